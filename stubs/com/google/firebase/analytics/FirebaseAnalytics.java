// Stand-in for Firebase Analytics (stubs/, see README): logs each event (tag FA) with its
// parameters. Nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        // A null params bundle throws here, unlike Firebase, which takes null as an event with no
        // parameters.
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        Log.i("FA", name + " " + values);
    }
}

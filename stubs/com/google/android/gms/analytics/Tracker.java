// Stand-in for Google Analytics' Tracker (stubs/, see README): logs each hit (tag GAv4) with its
// tracking id, unless the app has opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        if (!analytics.getAppOptOut()) {
            Log.i("GAv4", trackingId + " " + new TreeMap<>(hit));
        }
    }
}

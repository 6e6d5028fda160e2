/*
 * Keeps one process-wide set of analytics trackers, created lazily for each Target and cached in a
 * map. initialize must run before getInstance, and the instance holds the application context
 * rather than the context passed in.
 */
package com.zenderix.fakelocationpro;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum Target {
        APP,
        // Add more trackers here if you need, and update the code in #getTracker(Target) below
    }

    private static AnalyticsTrackers instance;

    /**
     * Must be called exactly once. A second call throws, and getInstance throws until the first
     * call has been made.
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Guarded by getTracker's lock, and each Target maps to at most one Tracker.
     */
    private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    private final Context appContext;

    private AnalyticsTrackers(Context context) {
        appContext = context.getApplicationContext();
    }

    public synchronized Tracker getTracker(Target target) {
        // The first request builds the tracker from the app_tracker XML config and stores it;
        // later requests return the same object.
        if (!trackers.containsKey(target)) {

            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
                    break;
                default:
                    // Only reached for a Target constant added to the enum without a matching case
                    // here.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }

            trackers.put(target, tracker);
        }

        return trackers.get(target);
    }
}

// Stand-in for Google Analytics' GoogleAnalytics (stubs/, see README): makes trackers from a
// tracker config XML and keeps the app-wide opt-out flag. No hit leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;
    private boolean appOptOut;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    /**
     * Package-private in this stub, unlike Google Analytics, where getAppOptOut is public.
     */
    boolean getAppOptOut() {
        return appOptOut;
    }

    /** Reads the string ga_trackingId of the config; a config that cannot be read gives none. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText();
                }
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Tracker(this, trackingId);
    }
}

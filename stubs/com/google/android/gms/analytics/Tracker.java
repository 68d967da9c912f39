// Stand-in for Google Analytics' Tracker: no analytics server is reachable here, so each hit is
// written to the log with its tracking id instead, unless dry run is set.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        if (!analytics.dryRun)
            Log.i("Analytics", trackingId + " " + hit);
    }
}

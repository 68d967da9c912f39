/*
 * Keeps Google Analytics trackers keyed by TrackerName, each created on first request from the
 * app_tracker XML config and reused afterwards. It can act as the Application with itself as
 * context, or be built around another context by callers that want only getContext or a tracker.
 */
package com.syvobex.easyemicalculator;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApplication extends Application {
    HashMap<TrackerName, Tracker> trackers = new HashMap<>();
    private Context context;

    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }

    public AnalyticsApplication() {
        this.context = this;
    }

    public AnalyticsApplication(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Synchronized, so two threads asking for the same name at once cannot both create and store a
     * tracker. Dry run is turned off, so hits are actually sent.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            analytics.setDryRun(false);
            Tracker t = analytics.newTracker(R.xml.app_tracker);
            trackers.put(trackerId, t);

        }
        return trackers.get(trackerId);
    }
}

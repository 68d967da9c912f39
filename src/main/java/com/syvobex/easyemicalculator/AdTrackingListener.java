package com.syvobex.easyemicalculator;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.h;
import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the ad view hidden until an ad loads. Load and open events are sent to analytics under "AD
 * ACTIONS" with the given category.
 */
class AdTrackingListener extends AdListener {
    private AnalyticsApplication analyticsApp;
    private AdView adView;
    private AdRequest adRequest;
    private String category;
    private Context context;

    AdTrackingListener(Context context, String category, AdView adView) {
        this.context = context;
        this.adView = adView;
        this.category = category;
        h.a(context);
        analyticsApp = new AnalyticsApplication(this.context);
    }

    // Ad loaded: show the ad view and report the event
    @Override
    public void a() {
        super.a();
        adView.setVisibility(View.VISIBLE);
        // Loads are tracked only for non-test devices. Opens are tracked for both kinds, labelled
        // with "Test" for test devices.
        if (!adRequest.isTestDevice(context)) {
            String action = adRequest.isTestDevice(context) ? "Test Ad Loaded" : "Ad Loaded";
            Tracker t = analyticsApp.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
            t.a(new com.google.android.gms.analytics.h.a().a("AD ACTIONS").b(category).c(action).a());
        }
    }

    // Ad opened in an overlay
    @Override
    public void b() {
        super.b();
        String action = adRequest.isTestDevice(context) ? "Test Ad Opened in Overlay" : "Ad Opened in Overlay";
        Tracker t = analyticsApp.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        t.a(new com.google.android.gms.analytics.h.a().a("AD ACTIONS").b(category).c(action).a(1L).a());
    }

    // Ad opened in another app
    @Override
    public void d() {
        super.d();
        String action = adRequest.isTestDevice(context) ? "Test Ad Opened in different App" : "Ad Opened in different App";
        Tracker t = analyticsApp.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        t.a(new com.google.android.gms.analytics.h.a().a("AD ACTIONS").b(category).c(action).a(1L).a());
    }

    /**
     * adRequest is created here, and every callback reads it without a null check, so loading must
     * go through this method.
     */
    void loadAd() {
        adRequest = new AdRequest.Builder().a();
        // Stays hidden until a() makes it visible on load.
        adView.setVisibility(View.GONE);
        adView.setAdListener(this);
        adView.loadAd(adRequest);
    }

    void destroy() {
        if (adView != null)
            adView.c();
    }
}

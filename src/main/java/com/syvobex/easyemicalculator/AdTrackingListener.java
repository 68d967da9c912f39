/*
 * Loads a banner into an AdView and reports its events to Google Analytics. The owner constructs
 * it, which initializes Mobile Ads and wraps the given context in an AnalyticsApplication. It then
 * calls loadAd, which hides the view, registers this listener and requests an ad. The callbacks
 * show the view and send events with category "AD ACTIONS", the constructor's category as action
 * and the event kind as label. adRequest is assigned in loadAd before the listener is registered,
 * so every callback can read it.
 */
package com.syvobex.easyemicalculator;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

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
        MobileAds.initialize(context);
        analyticsApp = new AnalyticsApplication(this.context);
    }

    // Ad loaded: show the ad view and report the event
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        adView.setVisibility(View.VISIBLE);
        // Only a request not flagged as a test device sends the loaded event, but the view is
        // shown either way.
        if (!adRequest.isTestDevice(context)) {
            String action = adRequest.isTestDevice(context) ? "Test Ad Loaded" : "Ad Loaded";
            Tracker t = analyticsApp.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder().setCategory("AD ACTIONS").setAction(category).setLabel(action).build());
        }
    }

    // Ad opened in an overlay
    @Override
    public void onAdOpened() {
        super.onAdOpened();
        String action = adRequest.isTestDevice(context) ? "Test Ad Opened in Overlay" : "Ad Opened in Overlay";
        Tracker t = analyticsApp.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        // setValue(1L) gives each open event a count of one, while the loaded event carries no
        // value.
        t.send(new HitBuilders.EventBuilder().setCategory("AD ACTIONS").setAction(category).setLabel(action).setValue(1L).build());
    }

    // Ad opened in another app
    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        String action = adRequest.isTestDevice(context) ? "Test Ad Opened in different App" : "Ad Opened in different App";
        Tracker t = analyticsApp.getTracker(AnalyticsApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("AD ACTIONS").setAction(category).setLabel(action).setValue(1L).build());
    }

    void loadAd() {
        // Each call builds a fresh request, and the callbacks later ask that request whether this
        // device is a test device.
        adRequest = new AdRequest.Builder().build();
        // Stays hidden until onAdLoaded() makes it visible on load.
        adView.setVisibility(View.GONE);
        adView.setAdListener(this);
        adView.loadAd(adRequest);
    }

    void destroy() {
        if (adView != null)
            adView.destroy();
    }
}

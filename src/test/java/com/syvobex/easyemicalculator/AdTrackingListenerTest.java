/*
 * Checks the banner on both the calculator and the chart screen. It must stay hidden until an ad
 * loads, then report load, open and leave events as log lines under the Analytics tag. hits()
 * reads those lines back in order.
 */
package com.syvobex.easyemicalculator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdTrackingListenerTest {

    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
            hits.add(item.msg);
        return hits;
    }

    /**
     * Takes an unstarted controller so the banner can be checked between create and resume. The
     * log is cleared first so hits from an earlier screen don't count.
     */
    private static void assertBannerTracked(ActivityController<? extends Activity> controller, String category) {
        ShadowLog.clear();
        View banner = controller.create().get().findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        controller.start().resume().visible();
        // Idling the main looper runs posted callbacks; only after that is the banner expected to
        // be visible.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        String hit = "UA-00000000-1 {category=AD ACTIONS, action=" + category + ", label=";
        // One click must add exactly two hits after the load hit, in this order: opened in
        // overlay, then left for another app, each with value 1.
        banner.performClick();
        assertEquals(Arrays.asList(hit + "Ad Loaded}", hit + "Ad Opened in Overlay, value=1}",
                hit + "Ad Opened in different App, value=1}"), hits());

        // After destroy, a click must add no hit, so the count stays at three.
        controller.pause().stop().destroy();
        banner.performClick();
        assertEquals(3, hits().size());
    }

    @Test
    public void bannerOnBothScreensShowsWhenLoadedAndReportsToTheTracker() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        assertBannerTracked(Robolectric.buildActivity(EMICalculatorActivity.class), "EmiCalc Activity Log");
        // The extras are typed as the chart screen reads them: double loan, float rate, and int
        // tenure in months.
        Intent chart = new Intent().putExtra("loan", 1200.0).putExtra("rate", 12f).putExtra("tenure", 2);
        assertBannerTracked(Robolectric.buildActivity(AmortizationChartActivity.class, chart), "AmortChartLog");
    }
}

/*
 * Robolectric tests of the About screen. start() takes the activity through create, start and
 * resume. Each test then reads its views or clicks its menu items through the activity's shadow,
 * which records started intents instead of launching them.
 */
package com.syvobex.easyemicalculator;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static About start() {
        return Robolectric.buildActivity(About.class).setup().get();
    }

    /**
     * Fails unless the view is tappable (its movement method is a LinkMovementMethod) and its text
     * holds exactly one URLSpan, then returns that span's target. The cast fails the test if the
     * text is not Spanned.
     */
    private static String linkOf(About about, int id) {
        TextView view = about.findViewById(id);
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        URLSpan[] links = ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class);
        assertEquals(1, links.length);
        return links[0].getURL();
    }

    @Test
    public void showsTappableLinksAndTheVersion() {
        About about = start();
        assertTrue(linkOf(about, R.id.tvPlayStoreLink).startsWith("https://play.google.com/store/apps/details?id="));
        assertTrue(linkOf(about, R.id.tvPrivacyPolicyLink).startsWith("https://"));
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void menuOpensMailDraftsAndUpReturns() {
        About about = start();
        // Each pair is a menu item and the string resource expected as the mail subject. Both
        // items must produce a SENDTO draft to the same mailto address, differing only in subject.
        int[][] items = {{R.id.action_request_feature, R.string.about_feature_request},
                {R.id.action_report_bug, R.string.about_bug_report}};
        for (int[] item : items) {
            shadowOf(about).clickMenuItem(item[0]);
            Intent mail = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto", mail.getData().getScheme());
            assertEquals("feedback@mail.example?subject=" + about.getString(item[1]), mail.getData().getSchemeSpecificPart());
        }
        // android.R.id.home is the Up arrow; clicking it must finish the screen rather than start
        // another.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}

// Stand-in for Google Analytics' GoogleAnalytics: no analytics server is reachable here. One per
// application; newTracker reads the tracking id from the given XML resource's string named
// "ga_trackingId".
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context applicationContext;
    boolean dryRun;

    private GoogleAnalytics(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A different application context replaces the stored instance in this stub, unlike Google
        // Analytics, which keeps a single instance for the whole process.
        if (instance == null || instance.applicationContext != applicationContext)
            instance = new GoogleAnalytics(applicationContext);
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Tracker newTracker(int configResId) {
        String trackingId = null;
        XmlResourceParser parser = applicationContext.getResources().getXml(configResId);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
                    trackingId = parser.nextText();
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable tracker configuration", e);
        } finally {
            parser.close();
        }
        return new Tracker(this, trackingId);
    }
}

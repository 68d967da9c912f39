// Stand-in for Google Mobile Ads' AdRequest: no ad server is reachable here. A request names the
// devices that are test devices; the builder that the app calls names none.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.util.Collections;
import java.util.Set;

public class AdRequest {
    private final Set<String> testDeviceIds;

    private AdRequest(Set<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /**
     * Always false here: unlike the real AdRequest.Builder, this Builder has no addTestDevice.
     */
    public boolean isTestDevice(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return testDeviceIds.contains(deviceId);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(Collections.<String>emptySet());
        }
    }
}

/* Stand-in for the ad SDK: only the members the reader calls. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }

    public static class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }

        /**
         * Empty here; the ad SDK may ask for permissions.
         */
        public void requestPermissionIfNecessary(Context context) {
        }
    }
}

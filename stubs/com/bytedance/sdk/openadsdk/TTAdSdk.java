/* Plain stand-in for TouTiao's ad SDK (not served in any registry here): starting it takes the config
 * and needs nothing from it. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    /**
     * Does nothing here, unlike the SDK, which starts up from the config.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}

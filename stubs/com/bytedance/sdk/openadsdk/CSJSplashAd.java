/* Plain stand-in for TouTiao's ad SDK (not served in any registry here). */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

public interface CSJSplashAd {
    void setSplashInteractionListener(TTNativeExpressAd.AdInteractionListener listener);

    void showSplashView(ViewGroup container);
}

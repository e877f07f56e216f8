/*
 * Marker base for interstitial adapters; adds nothing to ZYAGAdPlatformAdapter.
 */
package com.telnodex.zyadaggregate;

public abstract class ZYAGAdPlatformInterstitialAdapter extends ZYAGAdPlatformAdapter {
}

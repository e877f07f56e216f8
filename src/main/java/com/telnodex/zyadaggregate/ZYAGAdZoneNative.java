package com.telnodex.zyadaggregate;

public class ZYAGAdZoneNative extends ZYAGAdZone {
    /**
     * The loaded native ad, or null while none is ready.
     */
    public ZYAGAdPlatformNativeAdapter getNativeAd() {
        // The cast relies on every adapter of this zone being a native adapter.
        return isAdAvailable() ? (ZYAGAdPlatformNativeAdapter) _adapter : null;
    }
}

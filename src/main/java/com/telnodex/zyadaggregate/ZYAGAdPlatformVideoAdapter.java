/*
 * Marker base for video adapters; adds nothing to ZYAGAdPlatformAdapter.
 */
package com.telnodex.zyadaggregate;

public abstract class ZYAGAdPlatformVideoAdapter extends ZYAGAdPlatformAdapter {
}

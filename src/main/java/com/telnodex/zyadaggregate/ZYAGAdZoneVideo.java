package com.telnodex.zyadaggregate;

/**
 * A video zone loads the next ad once the shown one is done.
 */
public class ZYAGAdZoneVideo extends ZYAGAdZone {
    @Override
    protected void adDone() {
        // Reloads from the first platform, using the activity of the last load.
        loadAd(getActivity());
    }
}

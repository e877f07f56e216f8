package com.telnodex.zyadaggregate;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A native ad: the caller draws it from its title, description and images, displays it in its
 * own container, and calls complete when done with it.
 */
public abstract class ZYAGAdPlatformNativeAdapter extends ZYAGAdPlatformAdapter {
    /**
     * Needs the delegate that the zone sets at load time. The native zone's adDone does nothing,
     * so no reload follows.
     */
    public void complete() {
        getDelegate().onComplete(this);
    }

    public abstract void click();

    public abstract void display(ViewGroup containerRef);

    public abstract String getAdTitle();

    public abstract String getAdDescription();

    public abstract String getIconUrl();

    public abstract ArrayList<String> getImageUrls();
}

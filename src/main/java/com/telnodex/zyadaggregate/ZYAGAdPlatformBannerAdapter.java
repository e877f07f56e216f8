/*
 * Shared show logic for banner ads. Subclasses set bannerView once an ad loads; that field alone
 * decides availability, and showAd attaches it at the bottom of the activity's content.
 */
package com.telnodex.zyadaggregate;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner adapter fills bannerView; showing it puts that view at the bottom of the activity.
 */
public abstract class ZYAGAdPlatformBannerAdapter extends ZYAGAdPlatformAdapter {
    protected View bannerView;

    @Override
    public void showAd() {
        // A second show while the view is attached does nothing; adding a view that already has a
        // parent would throw.
        if (bannerView == null || bannerView.getParent() != null) return;
        getContainerActivity().addContentView(bannerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public boolean isAdAvailable() {
        return bannerView != null;
    }

    public abstract boolean autoRefreshStoppable();

    public abstract float minAutoRefreshInterval();
}

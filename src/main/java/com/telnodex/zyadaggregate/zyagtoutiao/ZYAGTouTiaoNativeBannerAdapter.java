/*
 * Turns a native ad into a banner. loadAd makes an empty FrameLayout, publishes it at once as
 * bannerView and requests one ad. When the ad arrives, a layout is inflated into that container
 * and filled with title, description, icon and a call-to-action button. bannerView also marks a
 * load in progress or done: loadAd returns early while it is set, and only onError clears it. The
 * button's text follows the ad's interaction type and, for download ads, the progress from
 * mDownloadListener, which reads the shared mCreativeButton field. The dislike image reports a
 * skip.
 */
package com.telnodex.zyadaggregate.zyagtoutiao;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;

import java.util.ArrayList;
import java.util.List;

public class ZYAGTouTiaoNativeBannerAdapter extends ZYAGAdPlatformBannerAdapter implements TTAdNative.NativeAdListener {

    private String TAG = "TouTiaoNativeBanner";
    /**
     * Created again on every load from the activity, and used only to fetch the icon image.
     */
    private AQuery mAQuery;
    /**
     * Made before the request so it can be exposed as bannerView while the ad is still loading.
     */
    private FrameLayout mBannerContainer;
    private TTAdNative mTTAdNative;
    /**
     * The button of the ad currently shown. The download listener changes its text, and a new
     * render replaces it.
     */
    private Button mCreativeButton;
    private ImageView imgDislike;

    /**
     * A non-null bannerView means a container from an earlier load is still in place, so a
     * repeated call returns without a new request until onError clears it.
     */
    @Override
    public void loadAd() {

        // 已有广告缓存
        if (this.bannerView != null) return;
        //step1:检测参数
        if (getConfig() == null
                || getConfig().appId == null
                || getConfig().appId.isEmpty()
                || getConfig().zoneId == null
                || getConfig().zoneId.isEmpty()) {
            // A missing config or a null or empty appId or zoneId reports AdZoneIdEmpty before any
            // container is made.
            getDelegate().onFailToReceiveAd(ZYAGTouTiaoNativeBannerAdapter.this
                    , ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // 创建广告容器
        this.mBannerContainer = new FrameLayout(this.getContainerActivity());
        mAQuery = new AQuery(this.getContainerActivity());

        //step2:创建TTAdNative对象,用于调用广告请求接口
        ZYAGAdPlatformTouTiao.instance().initSdk(getContainerActivity().getApplicationContext(), getConfig().appId);
        // Unlike the other adapters, this loader is built from the activity itself, not from the
        // application context.
        mTTAdNative = ZYAGAdPlatformTouTiao.instance().get().createAdNative(getContainerActivity());

        //step3:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().zoneId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(5)
                .setAdCount(1)
                .build();

        //step4:请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeAd(adSlot, this);

        // Assigned after the request is sent. The container stays empty until onNativeAdLoad fills
        // it.
        this.bannerView = mBannerContainer;
    }

    @Override
    public void unload() {
        // Only the loader is dropped; bannerView stays set, so the next loadAd still returns
        // early.
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
    }

    @Override
    public void onError(int code, String message) {
        Log.i(TAG, "onError: load error : " + code + ", " + message);
        // The empty container is dropped, so the banner is not available and loadAd can request again.
        this.bannerView = null;
        getDelegate().onFailToReceiveAd(ZYAGTouTiaoNativeBannerAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed,
                "load error : " + code + ", " + message);
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {

        // Only the first ad is rendered. If that entry is null, the method returns without telling
        // the delegate.
        TTNativeAd ad = ads.get(0);
        if (ad == null) {
            return;
        }
        View adView = LayoutInflater.from(this.getContainerActivity())
                .inflate(R.layout.activity_native_banner_wm, mBannerContainer, false);
        if (adView == null) return;

        // The old button reference is cleared before rendering; setAdData stores the new ad's
        // button.
        if (mCreativeButton != null) {
            mCreativeButton = null;
        }
        // The delegate is told about the ad before the view is attached and filled.
        getDelegate().onReceiveAd(this);

        // Clearing first keeps at most one ad layout in the container when a new ad arrives.
        mBannerContainer.removeAllViews();
        mBannerContainer.addView(adView);
        setAdData(adView, ad);
    }

    private void setAdData(View adView, TTNativeAd ad) {
        ((TextView) adView.findViewById(R.id.tv_native_ad_title)).setText(ad.getTitle());
        ((TextView) adView.findViewById(R.id.tv_native_ad_desc)).setText(ad.getDescription());
        // This must be looked up before bindCloseAction, which puts the click listener on this
        // view.
        imgDislike = adView.findViewById(R.id.img_native_dislike);
        bindCloseAction();
        final TTImage icon = ad.getIcon();
        // The icon is fetched through AQuery only when it is present and valid; otherwise the
        // inflated icon view is left as it is.
        if (icon != null && icon.isValid()) {
            ImageOptions options = new ImageOptions();
            mAQuery.id(adView.findViewById(R.id.iv_native_icon)).image(icon.getImageUrl(), options);
        }

        //可根据广告类型，为交互区域设置不同提示信息
        mCreativeButton = adView.findViewById(R.id.btn_native_creative);
        // Types 2 and 3 share one label and type 5 gets another. The download type shows the
        // button but leaves its text to mDownloadListener, and any other type hides the button.
        switch (ad.getInteractionType()) {
            case 2:
            case 3:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                ad.setActivityForDownloadApp(getContainerActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
                ad.setDownloadListener(mDownloadListener);
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
        }

        // 整个广告视图为点击区域，按钮为创意区域
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mCreativeButton);
        // The dislike view is passed in with the click areas. Both kinds of click report onClicked
        // to the delegate, while a show is only logged.
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, imgDislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad != null) {
                    getDelegate().onClicked(ZYAGTouTiaoNativeBannerAdapter.this);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    getDelegate().onClicked(ZYAGTouTiaoNativeBannerAdapter.this);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    Log.i(TAG, "广告" + ad.getTitle() + "展示");
                }
            }
        });
    }

    private void bindCloseAction() {

        imgDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the skip is reported; the banner view stays in the container.
                getDelegate().onSkipped(ZYAGTouTiaoNativeBannerAdapter.this);
            }
        });
    }

    /**
     * 下载监听
     */
    private final TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
        // Each callback changes only the text of the current button and does nothing when no
        // button is set.
        @Override
        public void onIdle() {
            if (mCreativeButton != null) {
                mCreativeButton.setText("开始下载");
            }
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                // A total of zero or less would divide by zero, so the text shows 0 instead.
                // Otherwise, for example, 512 of 2048 bytes gives 512*100/2048 = 25; multiplying
                // before dividing keeps whole percents in integer math.
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载中 percent: 0");
                } else {
                    mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                if (totalBytes <= 0L) {
                    mCreativeButton.setText("下载暂停 percent: 0");
                } else {
                    mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                }
            }
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("重新下载");
            }
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击安装");
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (mCreativeButton != null) {
                mCreativeButton.setText("点击打开");
            }
        }
    };

    @Override
    public boolean autoRefreshStoppable() {
        // Lets the aggregator stop this banner's automatic refresh.
        return true;
    }

    @Override
    public float minAutoRefreshInterval() {
        // The lower limit for the auto-refresh interval, returned as 30.0.
        return 30.0f;
    }

}

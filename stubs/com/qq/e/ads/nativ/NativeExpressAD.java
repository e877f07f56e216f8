/*
 * Plain stand-in for Tencent's ad SDK (GDT), which no registry here serves: a native express ad
 * request that always answers, on the main looper, with the asked number of ad views.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderSuccess(NativeExpressADView adView);

        void onRenderFail(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onNoAD(AdError adError);
    }

    private final Context context;
    private final ADSize adSize;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.listener = listener;
    }

    /**
     * Never calls onNoAD and always returns exactly count views, unlike GDT, which can fail.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<NativeExpressADView> adList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                adList.add(new NativeExpressADView(context, adSize, listener));
            }
            listener.onADLoaded(adList);
        });
    }
}

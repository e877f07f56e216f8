/*
 * Plain stand-in for Tencent's ad SDK (GDT), which no registry here serves: a native express ad
 * view holding a coloured "AD" view of the requested size; render() reports success and exposure
 * on the main looper.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xff3fbf7f);
        addView(ad, new LayoutParams(adSize.width, adSize.height));
    }

    /**
     * Never calls onRenderFail, unlike GDT, where rendering can fail.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        });
    }
}

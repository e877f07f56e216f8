/*
 * Skip-button countdown driven by a main-thread handler. timeStart sets remaining to maxTime and
 * posts tick. Each tick shows the number, decrements it and reposts itself one second later; at 0
 * it calls the end listener once and stops. With maxTime 3 and concatStr "s", it shows "3s", then
 * "2s", then "1s", and the listener runs about three seconds after the start. The setters return
 * this for chaining, and each background setter rebuilds the drawable.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A skip button that counts down from its max time in whole seconds, showing "<n><concatStr>" on
 * a rounded background, and calls its end listener at 0.
 */
public class CountdownView extends TextView {
    public enum BgStyle {
        FILL
    }

    public interface CountdownEndListener {
        void countdownEnd();
    }

    /**
     * Bound to the main looper, so ticks and setText run on the UI thread whichever thread started
     * the countdown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxTime;
    private int remaining;
    private String concatStr = "";
    private BgStyle bgStyle;
    private int bgColor;
    private int bgCorner;
    private CountdownEndListener endListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With maxTime 0, the listener runs at once and the text is left as it was.
            if (remaining <= 0) {
                if (endListener != null) endListener.countdownEnd();
                return;
            }
            setText(remaining + concatStr);
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView setMaxTime(int maxTime) {
        this.maxTime = maxTime;
        return this;
    }

    public CountdownView setConcatStr(String concatStr) {
        this.concatStr = concatStr;
        return this;
    }

    public CountdownView setBgStyle(BgStyle bgStyle) {
        this.bgStyle = bgStyle;
        updateBackground();
        return this;
    }

    public CountdownView setBgColor(int bgColor) {
        this.bgColor = bgColor;
        updateBackground();
        return this;
    }

    public CountdownView setBgCorner(int bgCorner) {
        this.bgCorner = bgCorner;
        updateBackground();
        return this;
    }

    public CountdownView setEndListener(CountdownEndListener endListener) {
        this.endListener = endListener;
        return this;
    }

    private void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(bgCorner);
        // Only FILL sets a colour; any other style leaves the rounded background unfilled.
        if (bgStyle == BgStyle.FILL) background.setColor(bgColor);
        setBackground(background);
    }

    public void timeStart() {
        // A pending tick is removed first so that a restart does not run two countdowns together.
        handler.removeCallbacks(tick);
        remaining = maxTime;
        handler.post(tick);
    }

    public void timeEnd() {
        // Stops the countdown without calling the end listener.
        handler.removeCallbacks(tick);
    }
}

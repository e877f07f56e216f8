/*
 * Lets each child keep its natural size and fits it by scaling. onMeasure takes whatever size the
 * parent offers and measures every child unconstrained. onLayout places each child at its measured
 * size, scales it about its top-left corner by the smaller of the two ratios, and offsets it so
 * the scaled child is centred.
 */
package com.telnodex.zyadaggregate.zyagtencent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays each child out at its own size and scales it to fit the layout, keeping its aspect ratio,
 * centred.
 */
public class ScaleLayout extends FrameLayout {
    public ScaleLayout(Context context) {
        super(context);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This layout's own size never depends on its children.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The floor of 1 avoids division by zero for a child that measured zero.
            int childWidth = Math.max(1, child.getMeasuredWidth());
            int childHeight = Math.max(1, child.getMeasuredHeight());
            // For a 1000x1000 layout and a 500x250 child, the ratios are 2 and 4, so scale is 2,
            // the child is drawn 1000x500, x is 0 and y is 250.
            float scale = Math.min((right - left) / (float) childWidth, (bottom - top) / (float) childHeight);
            int x = Math.round((right - left - childWidth * scale) / 2);
            int y = Math.round((bottom - top - childHeight * scale) / 2);
            // The pivot at the corner makes the scale grow from (x, y), which the centring above
            // assumes.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.layout(x, y, x + childWidth, y + childHeight);
        }
    }
}

/*
 * Forces a texture view into a 3:4 portrait shape by letting the parent pick the width and
 * deriving the height from it.
 */
package com.garreza.lalacamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureViewCustom extends TextureView {
    public TextureViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets current TextureView dimensions to 3:4
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is four thirds of the width with integer truncation, so 1080 gives 1440 and 1081
        // gives 1441; the incoming height spec is ignored.
        setMeasuredDimension(width, width * 4 / 3);
    }
}

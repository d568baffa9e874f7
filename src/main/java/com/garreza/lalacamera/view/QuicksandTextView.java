/*
 * Draws text in the Quicksand Medium font: every constructor calls the private setTypeface helper,
 * which loads the font file from the app's assets and applies it, so the font is set both for
 * views inflated from layouts and for ones built in code.
 */
package com.garreza.lalacamera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that just sets custom font
 */
@SuppressLint("AppCompatCustomView")
public class QuicksandTextView extends TextView {

    public QuicksandTextView(Context context) {
        super(context);
        setTypeface(context);
    }

    public QuicksandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public QuicksandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    private void setTypeface(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Medium.ttf"));
    }
}

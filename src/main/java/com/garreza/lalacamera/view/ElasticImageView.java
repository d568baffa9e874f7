/*
 * Image view that plays a brief shrink-and-return scale animation when a finger lifts, and only
 * then reports the click. setOnClickListener keeps the listener in this class, and
 * dispatchTouchEvent starts the animation on ACTION_UP; the animation's end callback calls the
 * listener. When the view is built with attributes, the scale and duration come from the
 * ElasticImageView styleable.
 */
package com.garreza.lalacamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import com.garreza.lalacamera.R;

/**
 * 点击时带弹性缩放效果的imageView
 */
public class ElasticImageView extends ImageView {

    private ImageView view;
    private OnClickListener clickListener;
    private float elasticScale = 0.9f;
    private int duration = 100;

    public ElasticImageView(Context context) {
        super(context);
        init();
    }

    public ElasticImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
        readAttributes(attr);
    }

    public ElasticImageView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        init();
        readAttributes(attr, style);
    }


    private void init() {
        view = this;
        // Being clickable makes ImageView consume DOWN, so the rest of the gesture, including the
        // UP that starts the animation, reaches this view.
        view.setClickable(true);
    }

    private void readAttributes(AttributeSet attr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.ElasticImageView);
        setTypeArray(typedArray);
    }

    private void readAttributes(AttributeSet attr, int style) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.ElasticImageView, style, 0);
        setTypeArray(typedArray);
    }

    private void notifyClick() {
        clickListener.onClick(this);
    }

    /**
     * The scale and the duration in ms. When an attribute is absent, the defaults of 0.9 and 100
     * stay.
     */
    private void setTypeArray(TypedArray a) {
        elasticScale = a.getFloat(R.styleable.ElasticImageView_scale, elasticScale);
        duration = a.getInt(R.styleable.ElasticImageView_duration, duration);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Requiring scaleX of exactly 1 skips starting a new animation while one is still running.
        // CycleInterpolator(0.5) maps progress t to sin(pi*t), so the scale goes from 1 to
        // elasticScale mid-way and back to 1 at the end. With the defaults it reaches 0.9 at 50
        // ms.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null && view.getScaleX() == 1) {
            ViewCompat.animate(view).setDuration(duration)
                    .scaleX(elasticScale).scaleY(elasticScale)
                    .setInterpolator(new CycleInterpolator(0.5f))
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            ElasticImageView.this.notifyClick();
                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }
                    })
                    .withLayer()
                    .start();
        }

        // Touch handling carries on in ImageView, whose own click listener is never set here, so
        // the listener runs only from the animation end.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept here rather than passed to super. Passing null turns the bounce
        // off, since dispatchTouchEvent requires a listener.
        clickListener = l;
    }
}

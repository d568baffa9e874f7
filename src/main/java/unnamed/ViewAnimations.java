/*
 * Static view animations built from TranslateAnimation and AlphaAnimation: slide-in and slide-out
 * moves, a fade-in, and two three-stage pass-across effects for a TextView. In the pass-across
 * effects, each stage's end listener starts the next stage, so the stages run strictly in order,
 * and the last one clears the animation and hides the view. All offsets are pixels relative to the
 * view's laid-out position.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class ViewAnimations {

    public static void slideUpIn(final View view) {
        // Starts one view-height below its place and moves up to it over 200 ms. A view whose
        // height is still 0 does not move.
        TranslateAnimation objSlide = new TranslateAnimation(0.0F, 0.0F, view.getHeight(), 0.0F);
        objSlide.setDuration(200L);
        objSlide.setFillAfter(true);
        view.startAnimation(objSlide);
        view.setVisibility(View.VISIBLE);
        objSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // fillAfter keeps the end transform until this clear, and the end transform is the
                // view's own layout position, so clearing causes no visible jump.
                view.clearAnimation();
            }
        });
    }

    public static void slideInRight(View view, int durationMillis) {
        // Always starts 1000 px right of its place, whatever the screen width, then decelerates to
        // rest.
        final TranslateAnimation animation = new TranslateAnimation(1000.0f, 0.0f, 0.0f, 0.0f);
        animation.setDuration(durationMillis);
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Slides the view down by its own height over 200 ms, then hides it and pops the back stack of
     * fragmentManager, which must not be null.
     */
    public static void slideDownOut(final View view, final FragmentManager fragmentManager) {
        // Ends one view-height below its place, and fillAfter holds it there until the end
        // listener runs.
        final TranslateAnimation objSlide = new TranslateAnimation(0.0F, 0.0F, 0.0F, view.getHeight());
        objSlide.setDuration(200L);
        objSlide.setFillAfter(true);
        view.startAnimation(objSlide);
        objSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // INVISIBLE keeps the view's layout space, unlike the GONE used by the pass-across
                // methods. The back stack is popped only after the slide finishes.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
                fragmentManager.popBackStack();
            }
        });
    }

    /**
     * Moves the view right to left across its place in three stages. It enters over 200 ms from
     * +2000 to +30, drifts from +30 to -30 over 800 ms, then leaves from -30 to -2000 over 200 ms
     * and becomes GONE, about 1.2 s in total.
     */
    public static void slideOutLeft(final TextView view) {
        view.setVisibility(View.VISIBLE);
        final TranslateAnimation slide1 = new TranslateAnimation(2000f, 30.0f, 0.0f, 0.0f);
        slide1.setDuration(200);
        final TranslateAnimation slide2 = new TranslateAnimation(30.0f, -30.0f, 0.0f, 0.0f);
        slide2.setInterpolator(new AccelerateInterpolator());
        // The middle stage accelerates, so the 60 px drift speeds up toward the exit stage.
        slide2.setDuration(800);
        final TranslateAnimation slide3 = new TranslateAnimation(-30f, -2000f, 0.0f, 0.0f);
        slide3.setDuration(200);
        slide1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Each listener is attached inside the previous stage's end callback, so a stage
                // starts only after the one before it has ended.
                slide2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        slide3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                // The view ends GONE and frees its layout space. A later call
                                // makes it VISIBLE again before the first stage.
                                view.clearAnimation();
                                view.setVisibility(View.GONE);
                            }
                        });
                        // Clears the finished stage before starting the next. The next stage
                        // starts at -30, where the drift stopped, so the motion stays continuous.
                        view.clearAnimation();
                        view.startAnimation(slide3);
                    }
                });
                view.clearAnimation();
                view.startAnimation(slide2);
            }
        });
        view.startAnimation(slide1);
    }

    /**
     * Fades from fully transparent to opaque over 500 ms. It does not change visibility, so a
     * hidden view stays hidden.
     */
    public static void fadeIn(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * Mirror of slideOutLeft: the view enters from 2000 px to the left, drifts from -30 to +30,
     * and leaves 2000 px to the right before becoming GONE.
     */
    public static void slideOutRight(final TextView view) {
        view.setVisibility(View.VISIBLE);
        final TranslateAnimation slide1 = new TranslateAnimation(-2000f, -30.0f, 0.0f, 0.0f);
        slide1.setDuration(200);
        final TranslateAnimation slide2 = new TranslateAnimation(-30.0f, 30.0f, 0.0f, 0.0f);
        slide2.setInterpolator(new AccelerateInterpolator());
        slide2.setDuration(800);
        final TranslateAnimation slide3 = new TranslateAnimation(30f, 2000f, 0.0f, 0.0f);
        slide3.setDuration(200);
        slide1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                slide2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        slide3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                view.clearAnimation();
                                view.setVisibility(View.GONE);
                            }
                        });
                        view.clearAnimation();
                        view.startAnimation(slide3);
                    }
                });
                view.clearAnimation();
                view.startAnimation(slide2);
            }
        });
        view.startAnimation(slide1);
    }


}

/*
 * Turns raw touches on a view into swipe, tap, double-tap and long-press callbacks. It is set as
 * the view's touch listener and forwards every event to a GestureDetector. The inner adapter
 * classifies each gesture and calls one of the empty hook methods, which subclasses override.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureHandler implements View.OnTouchListener {

	private GestureDetector detector;

	public GestureHandler(Context context) {
		this.detector = new GestureDetector(context, new GestureAdapter());
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onDoubleTap2(MotionEvent e) {
	}

	public void onLongPress2() {
	}
	
	public void onSingleTap(MotionEvent e) {}

	public void onSwipeUp() {}
	
	public void onSwipeDown() {}

	@Override 
	public boolean onTouch(View view, MotionEvent event) {
		
		return detector.onTouchEvent(event);
	}

	final class GestureAdapter extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown makes the detector keep tracking the gesture, which is
			// needed for the later fling and tap callbacks to arrive.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// The axis with the larger movement decides the direction, and both distance and
				// speed must exceed 100. A 150 px rightward drag at 80 px/s reports nothing.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							onSwipeDown();
						} else {
							onSwipeUp();
						}
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// The fling is always reported to the detector as not consumed, even after a swipe
			// hook ran.
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onDoubleTap2(e);
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			onLongPress2();
			super.onLongPress(e);
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onSingleTap(e);
			return super.onSingleTapUp(e);
		}

	}

}

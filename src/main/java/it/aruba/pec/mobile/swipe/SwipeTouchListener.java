/*
 * Touch listener that passes every event to a GestureDetector whose listener calls onSwipeLeft or
 * onSwipeRight.
 */
package it.aruba.pec.mobile.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    static String TAG = "OnSwipeTouchListener";
    private final GestureDetector detector;

    public SwipeTouchListener(Context context) {
        detector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    /**
     * These are empty hooks; subclasses override them to react to swipes.
     */
    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

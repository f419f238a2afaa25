/*
 * Classifies flings as horizontal swipes and forwards them to the owning SwipeTouchListener.
 * onDown keeps its own copy of the latest down event, so onFling can fall back on it when the
 * framework passes a null start event.
 */
package it.aruba.pec.mobile.swipe;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    protected MotionEvent lastDown = null;
    final SwipeTouchListener owner;

    SwipeGestureListener(SwipeTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (lastDown != null) {
            lastDown.recycle();
        }
        // The event is copied because the framework may recycle the one it passes in; the previous
        // copy is recycled first.
        lastDown = MotionEvent.obtain(e);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        if (e1 == null) {
            // Nel caso in cui e1 fosse nullo prova ad usare l'ultimo evento preso da un tocco sullo schermo
            Log.d(SwipeTouchListener.TAG,"onFling(): e1 è nullo");
            e1 = lastDown;
        }

        if (e1 == null || e2 == null) {
            // Se e1 o e2 vengono trovati nulli
            Log.d(SwipeTouchListener.TAG,"onFling(): e2 è nullo");
        } else {
            Log.d(SwipeTouchListener.TAG,"onFling(): e1 getX: " + e1.getX() + ", e2 getX: " + e2.getX());
            Log.d(SwipeTouchListener.TAG,"onFling(): e1 getY: " + e1.getY() + ", e2 getY: " + e2.getY());
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A swipe needs the horizontal move to exceed the vertical one, with both distance and
            // horizontal speed above 100: diffX -150, diffY 40 and velocityX -800 give
            // onSwipeLeft.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        owner.onSwipeRight();
                    } else {
                        owner.onSwipeLeft();
                    }
                    result = true;
                }
            }
        }
        return result;
    }

}

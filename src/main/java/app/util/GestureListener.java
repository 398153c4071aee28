/*
 * Added as an item touch listener, it feeds every intercepted touch event to the GestureDetector
 * held by the nested GestureHandler. The handler sorts flings and long presses and calls the empty
 * hooks that subclasses override. onInterceptTouchEvent returns false, so the listener only
 * observes: scrolling and item clicks work as usual and onTouchEvent is never called. Each fling
 * triggers two hooks, one fling name and one swipe name.
 */
package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Flings and long presses on a RecyclerView, reported to the subclass. The fling names follow the
 * direction the list would scroll (a finger moving down flings the list up), the swipe names follow
 * the finger. The RecyclerView still gets every touch.
 */
public abstract class GestureListener implements RecyclerView.OnItemTouchListener {
    public RecyclerView recyclerView;
    /**
     * Once this is null, onInterceptTouchEvent no longer feeds the detector.
     */
    public GestureHandler gestureHandler;

    public GestureListener(RecyclerView view) {
        recyclerView = view;
        gestureHandler = new GestureHandler(this, view);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureHandler != null) {
            gestureHandler.detector.onTouchEvent(e);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void onFlingUp() {
    }

    public void onFlingDown() {
    }

    public void onFlingHorizontal() {
    }

    public void onLongPress() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    /**
     * Detects the gestures on target and calls callback; both are cleared when the owner is torn
     * down, and then nothing is reported.
     */
    public static final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        public GestureListener callback;
        public View target;
        public final GestureDetector detector;

        public GestureHandler(GestureListener callback, View target) {
            this.callback = callback;
            this.target = target;
            // The detector calls back into this handler, so the two live together.
            detector = new GestureDetector(target.getContext(), this);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null when the detector missed the down event; such flings are neither
            // reported nor consumed.
            if (callback == null || target == null || e1 == null) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // The axis with the longer travel wins, and equal travel counts as vertical. Example:
            // dx -120 and dy 40 give onFlingHorizontal, then onSwipeLeft.
            if (Math.abs(dx) > Math.abs(dy)) {
                callback.onFlingHorizontal();
                if (dx < 0) {
                    callback.onSwipeLeft();
                } else {
                    callback.onSwipeRight();
                }
            } else if (dy < 0) {
                callback.onFlingDown();
                callback.onSwipeUp();
            } else {
                callback.onFlingUp();
                callback.onSwipeDown();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (callback != null && target != null) {
                callback.onLongPress();
            }
        }
    }
}

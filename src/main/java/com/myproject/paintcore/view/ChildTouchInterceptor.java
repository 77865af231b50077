/*
 * Lets a ColorSliderView inside a RecyclerView item receive drags, by stopping the RecyclerView
 * from intercepting a gesture that starts on one. On each ACTION_DOWN it finds the item under the
 * touch and tests that item's direct children. The result goes to
 * requestDisallowInterceptTouchEvent, so a touch anywhere else clears the flag again.
 */
package com.myproject.paintcore.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ChildTouchInterceptor implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        try {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                View view = rv.findChildViewUnder(e.getX(), e.getY());
                if (view instanceof ViewGroup) {
                    boolean touchInsideChild = false;
                    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        View child = ((ViewGroup) view).getChildAt(i);
                        Rect childRect = new Rect();
                        child.getHitRect(childRect);
                        // getHitRect is relative to the item, so the touch point is shifted into
                        // item coordinates by subtracting the item's position. Only direct
                        // children are tested.
                        if (childRect.contains((int) (e.getX() - view.getX()), (int) (e.getY() - view.getY())) && (child instanceof ColorSliderView)) {
                            touchInsideChild = true;
                            break;
                        }
                    }
                    rv.requestDisallowInterceptTouchEvent(touchInsideChild);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Returning false leaves every event, including this one, to the RecyclerView's own
        // handling.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

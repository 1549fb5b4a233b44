/*
 * Feeds the list's touch events through a GestureDetector and reports taps and long presses with
 * the child view under the finger and its adapter position. Taps are found in
 * onInterceptTouchEvent; long presses come from the detector's own callback.
 */
package com;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a child of the list into onItemClick, and a long press into onItemLongClick.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ItemTouchCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public ItemTouchCallback callback;
    public GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final ItemTouchCallback callback) {
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true when the finger
                // lifts at the end of a tap, which is when onItemClick fires.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The press point picks the child again, since the long press arrives apart from
                // any intercept call.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Events over empty space never reach the detector, because the child check short-circuits
        // first.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Taken, so a second listener on the same list does not run the tap again
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

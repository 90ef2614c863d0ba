/*
 * Every event the RecyclerView passes in, through either the intercept or the touch callback, goes
 * to one GestureDetector, and the listener never claims the gesture, so scrolling and child clicks
 * work as before. A completed single tap is mapped to the child under the finger and reported with
 * that child's ViewHolder.
 */
package com.dalbero.app.widget;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item taps for a RecyclerView: a single tap on a child calls onItemClick with its ViewHolder.
 */
public abstract class OnItemTouchListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = OnItemTouchListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                // Taps on empty space between or after items find no child and are dropped.
                if (child != null) {
                    onItemClick(OnItemTouchListener.this.recyclerView.getChildViewHolder(child));
                }
                return true;
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the events with the RecyclerView; the detector only watches them.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

/*
 * Turns touches on a RecyclerView into per-item tap and long-press callbacks. On every intercepted
 * event, onInterceptTouchEvent records the child view under the finger and its adapter position,
 * then feeds the event to a GestureDetector. The GestureListener callbacks read the recorded child
 * and report it to the OnItemClickListener, so they always see the child found for the latest
 * event. Touches over empty space record a null child and produce no callback.
 */
package com.zenderix.fakelocationpro.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Listener for onClick and onLongPress events on RecyclerView items
 */

@SuppressWarnings("WeakerAccess")
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    protected OnItemClickListener listener;
    private GestureDetector gestureDetector;
    /**
     * Rewritten on every intercepted event; null when no item lies under the touch.
     */
    private View childView;
    private int childPosition;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        childView = rv.findChildViewUnder(e.getX(), e.getY());
        childPosition = rv.getChildAdapterPosition(childView);
        // Interception is claimed only when a child is under the touch and the detector reports
        // the event as handled.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    protected class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes the detector report each down event as handled.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap on empty space is ignored.
            if (childView != null ) {
                listener.onItemClick(childView, childPosition);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (childView != null) {
                listener.onItemLongPress(childView, childPosition);
            }
        }
    }

    /**
     * Receivers get the tapped item's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongPress(View view, int position);
    }
}

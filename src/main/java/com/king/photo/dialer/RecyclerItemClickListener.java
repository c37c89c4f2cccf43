/*
 * Feeds touches over a row into a GestureDetector. onInterceptTouchEvent reports a click only when
 * the detector recognises a completed tap. A long press is reported from the detector's own
 * callback, with the row found under the press point.
 */
package com.king.photo.dialer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on RecyclerView rows with the row view and its adapter position.
 * A tap is consumed by the first listener that sees it, so it is reported once.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only on the up event of a tap, which is what lets onInterceptTouchEvent
                // tell a tap from a scroll or drag.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION, returned when the row has no current adapter position, is
                    // skipped.
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onItemLongClick(child, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The row check comes first, so touches between rows never reach the detector.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            int position = view.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
                // Returning true takes over the rest of the gesture from the RecyclerView and its
                // children.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

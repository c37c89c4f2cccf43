// Small stand-in for the unavailable BubbleNavigation library (com.gauravk.bubblenavigation.BubbleNavigationLinearView).
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar holding BubbleToggleView children; their order gives positions 0..n-1. The first
 * item starts active. A tap on another item makes it the only active one and tells the listener.
 */
public class BubbleNavigationLinearView extends LinearLayout {
    private final List<BubbleToggleView> items = new ArrayList<>();
    private BubbleNavigationChangeListener navigationChangeListener;
    private int currentActiveIndex;

    public BubbleNavigationLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BubbleToggleView) {
                final int position = items.size();
                items.add((BubbleToggleView) child);
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(position);
                    }
                });
            }
        }
        if (!items.isEmpty()) {
            items.get(0).setActive(true);
        }
    }

    private void select(int position) {
        if (position == currentActiveIndex) {
            return;
        }
        items.get(currentActiveIndex).setActive(false);
        items.get(position).setActive(true);
        currentActiveIndex = position;
        if (navigationChangeListener != null) {
            navigationChangeListener.onNavigationChanged(items.get(position), position);
        }
    }

    public void setNavigationChangeListener(BubbleNavigationChangeListener listener) {
        navigationChangeListener = listener;
    }

    /** Sets the badge of the item at position; null removes it. */
    public void setBadgeValue(int position, String value) {
        items.get(position).setBadgeValue(value);
    }
}

// Small stand-in for the unavailable BubbleNavigation library (com.gauravk.bubblenavigation.listener.BubbleNavigationChangeListener).
package com.gauravk.bubblenavigation.listener;

import android.view.View;

/**
 * Told when another item of the bar becomes the active one.
 */
public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}

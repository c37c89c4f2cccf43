// Small stand-in for the unavailable AVLoadingIndicatorView library (com.wang.avi.AVLoadingIndicatorView).
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator; the app only declares a field of this type.
 */
public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

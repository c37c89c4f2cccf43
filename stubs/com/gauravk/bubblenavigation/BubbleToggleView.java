// Small stand-in for the unavailable BubbleNavigation library (com.gauravk.bubblenavigation.BubbleToggleView).
package com.gauravk.bubblenavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One item of a BubbleNavigationLinearView: an icon (app:bt_icon) above a title (app:bt_title)
 * and a badge. The active item gets a tinted rounded background and coloured icon and title.
 */
public class BubbleToggleView extends LinearLayout {
    /**
     * The colours are fixed here. The library's BubbleToggleView takes them from attributes such
     * as app:bt_colorActive and app:bt_colorInactive.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#3F51B5");
    private static final int INACTIVE_COLOR = Color.parseColor("#757575");
    private static final int ACTIVE_BACKGROUND = Color.parseColor("#E3E7F8");

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView badgeView;
    private final GradientDrawable activeBackground;

    public BubbleToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);

        iconView = new ImageView(context);
        TypedArray icon = context.obtainStyledAttributes(attrs, new int[]{attrId(context, "bt_icon")});
        iconView.setImageDrawable(icon.getDrawable(0));
        icon.recycle();
        addView(iconView, new LayoutParams(dp(24), dp(24)));

        titleView = new TextView(context);
        TypedArray title = context.obtainStyledAttributes(attrs, new int[]{attrId(context, "bt_title")});
        titleView.setText(title.getString(0));
        title.recycle();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        badgeView = new TextView(context);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        activeBackground = new GradientDrawable();
        activeBackground.setColor(ACTIVE_BACKGROUND);
        activeBackground.setCornerRadius(dp(16));
        setActive(false);
    }

    /** Id of one of this view's attributes, looked up by name: the stand-in cannot see the app's R. */
    private static int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    void setActive(boolean active) {
        int color = active ? ACTIVE_COLOR : INACTIVE_COLOR;
        iconView.setColorFilter(color);
        titleView.setTextColor(color);
        setBackground(active ? activeBackground : null);
    }

    /** Shows the value as a badge; null hides the badge. */
    void setBadgeValue(String value) {
        badgeView.setText(value);
        badgeView.setVisibility(value == null ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

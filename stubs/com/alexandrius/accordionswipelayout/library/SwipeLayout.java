// Small stand-in for the unavailable accordion-swipe-layout library (com.alexandrius.accordionswipelayout.library.SwipeLayout).
package com.alexandrius.accordionswipelayout.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Row whose one XML child is the content. The drawables of app:rightItemIcons (an array) become
 * swipe items laid at the right edge behind the content; dragging the content to the left reveals
 * them, and a tap on item k reports onSwipeItemClick(false, k).
 */
public class SwipeLayout extends FrameLayout {
    private static final int ITEM_STATE_RIGHT_EXPAND = 1;
    private static final int ITEM_STATE_COLLAPSED = 2;

    public interface OnSwipeItemClickListener {
        void onSwipeItemClick(boolean isLeft, int index);
    }

    private final LinearLayout rightItems;
    private final int itemsWidth;
    private final int touchSlop;
    private View content;
    private OnSwipeItemClickListener onSwipeItemClickListener;
    private float downX, downY, downTranslation;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int itemWidth = (int) (64 * getResources().getDisplayMetrics().density + 0.5f);

        rightItems = new LinearLayout(context);
        rightItems.setOrientation(LinearLayout.HORIZONTAL);
        rightItems.setVisibility(INVISIBLE);

        // The attribute id is looked up by name: the stand-in cannot see the app's R class.
        int attrId = getResources().getIdentifier("rightItemIcons", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int arrayId = a.getResourceId(0, 0);
        a.recycle();
        // Only app:rightItemIcons is read here, so the row never has left items and isLeft is
        // always false. The library can also build left items, which is what the isLeft flag of
        // onSwipeItemClick reports.
        if (arrayId != 0) {
            TypedArray icons = getResources().obtainTypedArray(arrayId);
            for (int i = 0; i < icons.length(); i++) {
                final int index = i;
                ImageView item = new ImageView(context);
                item.setImageDrawable(icons.getDrawable(i));
                item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                item.setBackgroundColor(i % 2 == 0 ? Color.parseColor("#607D8B") : Color.parseColor("#455A64"));
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setItemState(ITEM_STATE_COLLAPSED, true);
                        if (onSwipeItemClickListener != null) {
                            onSwipeItemClickListener.onSwipeItemClick(false, index);
                        }
                    }
                });
                rightItems.addView(item, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            icons.recycle();
        }
        itemsWidth = itemWidth * rightItems.getChildCount();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // Behind the content, at the right edge.
        addView(rightItems, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        onSwipeItemClickListener = listener;
    }

    /**
     * ITEM_STATE_RIGHT_EXPAND (1) shows the right items; ITEM_STATE_COLLAPSED (2), or any other
     * state (this row has no left items), hides them.
     */
    public void setItemState(int state, boolean animated) {
        moveContent(state == ITEM_STATE_RIGHT_EXPAND ? -itemsWidth : 0, animated);
    }

    private void moveContent(float translation, boolean animated) {
        content.animate().cancel();
        if (translation != 0) {
            rightItems.setVisibility(VISIBLE);
        }
        if (animated) {
            content.animate().translationX(translation).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    hideItemsIfClosed();
                }
            }).start();
        } else {
            content.setTranslationX(translation);
            hideItemsIfClosed();
        }
    }

    private void hideItemsIfClosed() {
        if (content.getTranslationX() == 0) {
            rightItems.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(event)) {
                    float translation = downTranslation + event.getX() - downX;
                    content.setTranslationX(Math.max(-itemsWidth, Math.min(0, translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Open when dragged past half of the items; a tap on the open content closes it.
                boolean open = dragging && content.getTranslationX() < -itemsWidth / 2f;
                setItemState(open ? ITEM_STATE_RIGHT_EXPAND : ITEM_STATE_COLLAPSED, true);
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    private void startTouch(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downTranslation = content.getTranslationX();
        dragging = false;
    }

    /** A mainly horizontal move past the touch slop starts a drag of the content. */
    private boolean checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (itemsWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            content.animate().cancel();
            rightItems.setVisibility(VISIBLE);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }
}

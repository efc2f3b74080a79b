// Stand-in for EasySwipeMenuLayout (com.guanaj.easyswipemenulibrary), not served here: a layout holding a
// content view and menu views beside it; a horizontal swipe slides the content aside to show a menu.
// Children: when the layout XML names them with the res-auto attributes contentView / leftMenuView /
// rightMenuView those are used; otherwise the first match_parent-wide child is the content, children before
// it are the left menu and children after it the right menu.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class EasySwipeMenuLayout extends FrameLayout {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    /**
     * This stub fixes the open threshold at 0.3. The library reads it from the fraction attribute,
     * with 0.3 as the default, and this stub never reads that attribute.
     */
    private static final float OPEN_FRACTION = 0.3f;

    private final int contentId;
    private final int leftMenuId;
    private final int rightMenuId;
    private final int touchSlop;
    private final OverScroller scroller;

    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;

    private View content;
    private final List<View> leftMenus = new ArrayList<>();
    private final List<View> rightMenus = new ArrayList<>();

    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentId = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "contentView", 0);
        leftMenuId = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "leftMenuView", 0);
        rightMenuId = attrs == null ? 0 : attrs.getAttributeResourceValue(RES_AUTO, "rightMenuView", 0);
        if (attrs != null) {
            canLeftSwipe = attrs.getAttributeBooleanValue(RES_AUTO, "canLeftSwipe", true);
            canRightSwipe = attrs.getAttributeBooleanValue(RES_AUTO, "canRightSwipe", true);
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new OverScroller(context);
    }

    /** Swiping to the left shows the right menu. */
    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
        if (!canLeftSwipe && getScrollX() > 0) {
            resetStatus();
        }
    }

    /** Swiping to the right shows the left menu. */
    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
        if (!canRightSwipe && getScrollX() < 0) {
            resetStatus();
        }
    }

    /** Slides any open menu closed. */
    public void resetStatus() {
        smoothScrollTo(0);
    }

    private void findChildren() {
        content = null;
        leftMenus.clear();
        rightMenus.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentId != 0 && child.getId() == contentId) {
                content = child;
            } else if (leftMenuId != 0 && child.getId() == leftMenuId) {
                leftMenus.add(child);
            } else if (rightMenuId != 0 && child.getId() == rightMenuId) {
                rightMenus.add(child);
            } else if (content == null && contentId == 0 && child.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                content = child;
            } else if (content == null && contentId == 0) {
                leftMenus.add(child);
            } else {
                rightMenus.add(child);
            }
        }
        if (content == null && getChildCount() > 0) {
            content = getChildAt(0);
            leftMenus.remove(content);
            rightMenus.remove(content);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        findChildren();
        int w = right - left;
        int h = bottom - top;
        if (content != null) {
            content.layout(0, 0, w, h);
        }
        int x = 0;
        for (View menu : leftMenus) {
            int mw = menu.getMeasuredWidth();
            menu.layout(x - mw, 0, x, h);
            x -= mw;
        }
        x = w;
        for (View menu : rightMenus) {
            int mw = menu.getMeasuredWidth();
            menu.layout(x, 0, x + mw, h);
            x += mw;
        }
    }

    private int leftMenuWidth() {
        int sum = 0;
        for (View v : leftMenus) {
            sum += v.getMeasuredWidth();
        }
        return sum;
    }

    private int rightMenuWidth() {
        int sum = 0;
        for (View v : rightMenus) {
            sum += v.getMeasuredWidth();
        }
        return sum;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Each layout here opens and closes on its own. The library keeps the open layout in a
            // static cache and closes it when another layout is touched.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // With a menu open, a touch on the content closes it instead of reaching the content.
                float x = ev.getX() + getScrollX();
                return getScrollX() != 0 && x >= 0 && x <= getWidth();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (canLeftSwipe || canRightSwipe)) {
                    dragging = true;
                    lastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return canLeftSwipe || canRightSwipe || getScrollX() != 0;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    int min = canRightSwipe ? -leftMenuWidth() : 0;
                    int max = canLeftSwipe ? rightMenuWidth() : 0;
                    int target = (int) (getScrollX() - (ev.getX() - lastX));
                    scrollTo(Math.max(min, Math.min(max, target)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                } else if (getScrollX() != 0) {
                    resetStatus();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void settle() {
        int scrollX = getScrollX();
        int right = rightMenuWidth();
        int left = leftMenuWidth();
        if (scrollX > 0 && scrollX > right * OPEN_FRACTION) {
            smoothScrollTo(right);
        } else if (scrollX < 0 && -scrollX > left * OPEN_FRACTION) {
            smoothScrollTo(-left);
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int x) {
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}

/*
 * A ScrollView with a switch. When the switch is off, both touch handlers return false, so the
 * view neither takes gestures from its children nor scrolls by drag. Scrolling from code is not
 * affected.
 */
package com.dorsatix.android.extensions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose scrolling can be switched off; while off it ignores drags.
 */
public class LockableScrollView extends ScrollView {

    private boolean enableScrolling = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the switch off the view never intercepts, so children always get the full touch
        // stream.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false early skips the ScrollView's own drag handling entirely.
        return enableScrolling && super.onTouchEvent(ev);
    }
}

// Stand-in for Yandex MapKit (com.yandex.mapkit), not served here: keeps the camera and map objects
// in memory and draws no map; only the members the project calls.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yandex.mapkit.ScreenPoint;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapGestures;
import com.yandex.mapkit.map.MapWindow;

/**
 * A plain view with a flat background instead of map tiles. One-finger drags pan the camera
 * (reported to camera listeners as GESTURES), taps go to placemark tap listeners.
 */
public class MapView extends FrameLayout {
    private final MapWindow mapWindow;
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean started;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapWindow = new MapWindow(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE4));
        }
    }

    public Map getMap() {
        return mapWindow.getMap();
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    public int width() {
        return mapWindow.width();
    }

    public int height() {
        return mapWindow.height();
    }

    /**
     * This only sets a flag; MapKit's view starts and stops rendering on these calls.
     */
    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a single pointer is tracked: further fingers fall through to FrameLayout, so there
        // is no pinch zoom, rotation or tilt, unlike MapKit's view.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = getMap().isScrollGesturesEnabled();
                }
                if (dragging) {
                    pan(event.getX() - lastX, event.getY() - lastY, false);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    pan(event.getX() - lastX, event.getY() - lastY, true);
                } else {
                    float radius = 24 * getResources().getDisplayMetrics().density;
                    if (!MapGestures.tap(getMap(), event.getX(), event.getY(), radius)) {
                        performClick();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    pan(0f, 0f, true);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void pan(float dx, float dy, boolean finished) {
        CameraPosition camera = getMap().getCameraPosition();
        ScreenPoint newCentre = new ScreenPoint(width() / 2f - dx, height() / 2f - dy);
        CameraPosition moved = new CameraPosition(mapWindow.screenToWorld(newCentre),
                camera.getZoom(), camera.getAzimuth(), camera.getTilt());
        MapGestures.pan(getMap(), moved, finished);
    }
}

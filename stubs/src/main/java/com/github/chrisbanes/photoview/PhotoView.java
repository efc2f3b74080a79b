// Stand-in for PhotoView (com.github.chrisbanes.photoview), not served here: an ImageView that fits its
// picture in the view and lets the user zoom it (pinch, double tap) and pan it while zoomed.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;

    private float minimumScale = 1f;
    private Matrix baseMatrix;
    private Matrix zoomMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseMatrix = new Matrix();
        zoomMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(minimumScale, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomAround(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles only between 1.75 and the minimum, so at 1.75 this goes back to 1;
                // PhotoView's double tap steps from the minimum to 1.75, then to 3, then back to
                // the minimum.
                float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : minimumScale;
                animateScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /** Only matrix scaling is used; the picture is always fitted and centred first. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrices();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrices();
    }

    public float getMinimumScale() {
        return minimumScale;
    }

    public float getScale() {
        if (zoomMatrix == null) {
            return 1f;
        }
        float[] v = new float[9];
        zoomMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    public void setScale(float scale, boolean animate) {
        if (animate) {
            animateScale(scale, getWidth() / 2f, getHeight() / 2f);
        } else {
            zoomAround(scale / getScale(), getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        ViewParent parent = getParent();
        // Unlike PhotoView, which gives a drag back to the parent once a zoomed picture has been
        // panned to its edge, this stub keeps the parent from intercepting while the scale is
        // above the minimum or more than one finger is down.
        if (parent != null) {
            // While zoomed in, a drag pans the picture instead of scrolling a pager around it.
            parent.requestDisallowInterceptTouchEvent(getScale() > minimumScale + 0.01f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void animateScale(final float target, final float fx, final float fy) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> zoomAround((Float) a.getAnimatedValue() / getScale(), fx, fy));
        animator.start();
    }

    private void zoomAround(float factor, float fx, float fy) {
        zoomMatrix.postScale(factor, factor, fx, fy);
        applyMatrix();
    }

    private void resetMatrices() {
        if (baseMatrix == null) {
            return;
        }
        Drawable d = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom());
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the picture on screen: centred on an axis where it is smaller than the view, edge-bound where larger. */
    private void applyMatrix() {
        Matrix m = new Matrix(baseMatrix);
        m.postConcat(zoomMatrix);
        Drawable d = getDrawable();
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(r);
            float w = getWidth() - getPaddingLeft() - getPaddingRight();
            float h = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = r.width() <= w ? (w - r.width()) / 2 - r.left : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
            float dy = r.height() <= h ? (h - r.height()) / 2 - r.top : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
            zoomMatrix.postTranslate(dx, dy);
            m.postTranslate(dx, dy);
        }
        setImageMatrix(m);
    }
}

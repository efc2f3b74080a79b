/*
 * Adds an inflated layout as a full-screen panel window through the WindowManager and slides it in
 * and out vertically. All work is posted on a main-looper Handler. animateIn schedules the window
 * to be added after 100 ms and the slide-up after 200 ms, and animateOut slides the view down
 * after 200 ms, then hides and removes it. The PopupListener hears onViewReady just before the
 * added view's first draw, onOpened when the slide-in ends and onClose when the slide-out ends.
 */
package app.picker;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.dorsatix.android.medsestry.R;

/**
 * Helper controller class that takes care of opening/closing overlay view
 */
public class PopupOverlay {

    private Context context;
    private int layoutId;
    private WindowManager windowManager;
    private PopupListener listener;
    private Handler handler;
    private View overlayView;

    public PopupOverlay(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // The Handler uses the main looper, so the posted window and animation work runs on the UI
        // thread whichever thread calls animateIn or animateOut.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void showOverlay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The overlay is added only for an Activity context; otherwise nothing is added,
                // overlayView stays null and the slide-in in animateIn returns early.
                if (context instanceof Activity) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    overlayView = LayoutInflater.from(context).inflate(layoutId, null, true);

                    // The window fills the screen, uses a panel window type and, with
                    // FLAG_NOT_FOCUSABLE, does not take key focus; the TRANSLUCENT format allows
                    // see-through areas.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(MATCH_PARENT,
                            MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);

                    // If the forward-navigation soft input bit is not already set, a copy of the
                    // parameters gets the bit added and replaces the original.
                    if ((lp.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
                        WindowManager.LayoutParams nlp = new WindowManager.LayoutParams();
                        nlp.copyFrom(lp);
                        nlp.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
                        lp = nlp;
                    }

                    windowManager.addView(overlayView, lp);

                    // Close the overlay when the close area is clicked
                    overlayView.findViewById(R.id.close_overlay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            animateOut();
                        }
                    });

                    // The listener removes itself on its first call, so onViewReady runs once per
                    // added view, when the view has been measured and is about to draw; returning
                    // true lets that draw proceed.
                    overlayView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            overlayView.getViewTreeObserver().removeOnPreDrawListener(this);

                            if (listener != null) {
                                listener.onViewReady(overlayView);
                            }

                            return true;
                        }
                    });
                }
            }
        }, 100);
    }

    private void removeOverlay() {
        // A null window token means the view is no longer attached, and WindowManager.removeView
        // would throw for such a view, so removal is skipped.
        if (overlayView.getWindowToken() != null) {
            windowManager.removeView(overlayView);
        }
    }

    public void animateIn() {
        showOverlay();

        // The 200 ms delay lands after the 100 ms add, giving the view time to be laid out so
        // getHeight returns its real height; the slide starts one full height below and ends at 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overlayView == null) {
                    return;
                }

                ObjectAnimator anim = ObjectAnimator.ofFloat(
                        overlayView,
                        View.TRANSLATION_Y,
                        overlayView.getHeight(), 0);

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onOpened();
                        }
                    }
                });

                anim.start();
            }
        }, 200);
    }

    public void animateOut() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Slides from 0 down to the view's own height, the reverse of animateIn.
                ObjectAnimator anim = ObjectAnimator.ofFloat(
                        overlayView,
                        View.TRANSLATION_Y,
                        0, overlayView.getHeight());

                // When the animation ends, the view is hidden and onClose fires; only after that
                // is the window removed.
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        overlayView.setVisibility(View.GONE);

                        if (listener != null) {
                            listener.onClose();
                        }

                        removeOverlay();
                    }
                });

                anim.start();
            }
        }, 200);
    }

    public PopupOverlay setListener(PopupListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PopupListener {

        void onViewReady(View view);

        void onClose();

        void onOpened();
    }
}

/*
 * Static helpers that run 150-millisecond ValueAnimator transitions and write each frame's value
 * straight onto a view: alpha, width, margins, text size, and background, text or image colors.
 * Colors are blended channel by channel with ArgbEvaluator. Each call builds and starts its own
 * animator and keeps no handle to it, so two overlapping calls on one view both write to it until
 * each ends. Two further helpers make rows of one adapter view type fill the full width of a
 * staggered or plain RecyclerView grid.
 */
package app.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ViewAnimations {

    public static void animateAlpha(final View view, float alphaFrom, float alphaTo) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(alphaFrom, alphaTo);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                view.setAlpha(animatedValue);
            }
        });
        valueAnimator.start();
    }

    public static void animateBackgroundColor(final View view, int colorFrom, int colorTo) {
        // ArgbEvaluator blends alpha, red, green and blue separately, so both arguments must be
        // ARGB color values, not color resource ids.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ofObject with ArgbEvaluator yields a boxed Integer, which this cast unboxes.
                int animatedValue = (int)animator.getAnimatedValue();
                view.setBackgroundColor(animatedValue);
            }
        });
        colorAnimation.start();
    }

    public static void animateWidth(final View view, float originWidth, float newWidth) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(originWidth, newWidth);
        valueAnimator.setDuration(150);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The view must already have layout params, or this throws a NullPointerException
                // on the first frame. setLayoutParams then requests a new layout.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Math.round rounds half up, so a frame value of 150.5 gives a width of 151 px and
                // 150.4 gives 150 px.
                params.width = Math.round((float) animator.getAnimatedValue());
                view.setLayoutParams(params);
            }
        });
        valueAnimator.start();
    }



    public static void animateImageTint(final Context context, final Drawable drawableOrigin, final ImageView imageView,
                                        int colorFrom, int colorTo, final boolean persistent) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (int)animator.getAnimatedValue();
                // Every frame tints the same original drawable. With persistent, its color filter
                // is changed in place; otherwise a new mutated, tinted drawable is made and set on
                // each frame.
                imageView.setImageDrawable(tintDrawable(drawableOrigin, animatedValue, persistent));
                imageView.requestLayout();
            }
        });
        colorAnimation.start();
    }

    public static void animateLeftMargin(final View view, int marginLeftFrom, int marginLeftTo) {
        // The int margins are animated as floats, and the cast below truncates toward zero, so a
        // frame value of 12.9 becomes a 12 px margin.
        ValueAnimator marginAnimator = ValueAnimator.ofFloat(marginLeftFrom, marginLeftTo);
        marginAnimator.setDuration(150);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatedValue = (float) animator.getAnimatedValue();
                // If the params carry no margins, nothing is written, yet the animator still runs
                // for its full duration.
                if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.setMargins((int) animatedValue, layoutParams.topMargin,
                            layoutParams.rightMargin, layoutParams.bottomMargin);
                    // The params are edited in place and applied through requestLayout, without a
                    // call to setLayoutParams.
                    view.requestLayout();
                }
            }
        });
        marginAnimator.start();
    }

    public static void animateTextColor(final TextView textView, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(150);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int animatedValue = (int)animator.getAnimatedValue();
                textView.setTextColor(animatedValue);
            }
        });
        colorAnimation.start();
    }

    public static void animateTextSize(final TextView textView, float sizeFrom, float sizeTo) {
        ValueAnimator marginAnimator = ValueAnimator.ofFloat(sizeFrom, sizeTo);
        marginAnimator.setDuration(150);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatedValue = (float) animator.getAnimatedValue();
                // COMPLEX_UNIT_PX treats sizes as raw pixels, so callers must pass pixel values
                // rather than sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
            }
        });
        marginAnimator.start();
    }

    /**
     * Mirrors animateLeftMargin for the top margin and keeps the left, right and bottom margins as
     * they were.
     */
    public static void animateTopMargin(final View view, int marginTopFrom, int marginTopTo) {
        ValueAnimator marginAnimator = ValueAnimator.ofFloat(marginTopFrom, marginTopTo);
        marginAnimator.setDuration(150);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float animatedValue = (float) animator.getAnimatedValue();
                if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, (int) animatedValue,
                            layoutParams.rightMargin, layoutParams.bottomMargin);
                    view.requestLayout();
                }
            }
        });
        marginAnimator.start();
    }


    public static Drawable tintDrawable(final Drawable drawable, final int colorTo,
                                        final boolean persistent) {
        // With persistent, the drawable passed in is altered, so every view drawing that drawable
        // shows the tint. The other path tints a mutated wrapper, which leaves the original's
        // shared state alone.
        if (persistent) {
            // Tints the given drawable itself through a colour filter
            drawable.clearColorFilter();
            // SRC_IN keeps the drawable's own alpha and paints colorTo wherever the drawable is
            // not transparent.
            drawable.setColorFilter(colorTo, PorterDuff.Mode.SRC_IN);
            // Asks the drawable's callback to redraw it with the new filter.
            drawable.invalidateSelf();
        } else {
            Drawable mutateDrawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(mutateDrawable, colorTo);
            return mutateDrawable;
        }
        return drawable;
    }

    /** Rows of fullSpanType take the whole width of a staggered grid. */
    public static void startAnimation(RecyclerView.ViewHolder holder, RecyclerView.Adapter<?> adapter, int fullSpanType) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // getLayoutPosition gives the holder's position as of the latest layout pass. Holders of
        // other view types, or under other layout managers, are left unchanged.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                && adapter.getItemViewType(holder.getLayoutPosition()) == fullSpanType) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /** Rows of fullSpanType take the whole width of a grid; other rows keep the grid's span lookup. */
    public static void attach(RecyclerView recyclerView, final RecyclerView.Adapter<?> adapter, final int fullSpanType) {
        // Only a GridLayoutManager has a span lookup to wrap, so any other manager returns at once
        // with nothing changed.
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The previous lookup is captured once, so a second call to attach wraps this wrapper in
        // turn.
        final GridLayoutManager.SpanSizeLookup previous = manager.getSpanSizeLookup();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == fullSpanType) {
                    // With a span count of 3, for example, a full-span row gets 3 while other rows
                    // get the previous lookup's answer, or 1 when there is none.
                    return manager.getSpanCount();
                }
                return previous != null ? previous.getSpanSize(position) : 1;
            }
        });
    }
}

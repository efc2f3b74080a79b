/*
 * Provides a RecyclerView view holder that caches child views by id and offers chainable setters
 * for common widget properties. findViewCached is the single lookup path, and every setter and
 * setClickListener go through it. Setters that cast assume the matching widget type and throw
 * ClassCastException otherwise. setAdapter must run before any click reaches a view set up by
 * setClickListener, because the click handler and getDataPosition both read the adapter.
 */
package app.ui.holder;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Base ViewHolder class
 */

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps view ids to child views, filled lazily by findViewCached.
     */
    private final SparseArray<View> views;
    /**
     * Ids passed to setClickListener, kept in insertion order.
     */
    private final LinkedHashSet<Integer> clickIds;
    private final LinkedHashSet<Integer> childClickIds;
    private final HashSet<Integer> pendingIds;

    @Deprecated
    public View itemViewCompat;

    private BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        this.clickIds = new LinkedHashSet<>();
        this.childClickIds = new LinkedHashSet<>();
        this.pendingIds = new HashSet<>();
        this.itemViewCompat = view;
    }

    /**
     * Layout position without the adapter's header rows.
     */
    private int getDataPosition() {
        // Example: with 2 header rows, layout position 5 maps to data position 3, while a header
        // position such as 1 maps to 0.
        if (getLayoutPosition() >= adapter.getHeaderLayoutCount())
            return getLayoutPosition() - adapter.getHeaderLayoutCount();
        else
            return 0;
    }

    /**
     * Makes the child view clickable and forwards its clicks to the adapter's child click listener.
     */
    public BaseViewHolder setClickListener(final int viewId) {
        // The id is recorded even when no view with that id exists.
        this.clickIds.add(viewId);
        View view = findViewCached(viewId);
        if (view != null) {
            // The view is made clickable if needed so it takes clicks. The position is computed at
            // click time, so it follows the row if it moves.
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's child click listener is read on each click, so a listener set
                    // after binding still gets the event.
                    if (adapter.getOnItemChildClickListener() != null) {
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, view, getDataPosition());
                    }
                }
            });
        }
        return this;
    }

    public <T extends View> T findViewCached(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
        	// A missing id stores null, so later lookups for that id search the item view again.
        	view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong expected type only fails where the caller uses the
        // result.
        return (T) view;
    }

    protected BaseViewHolder setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public BaseViewHolder setAlpha2(int viewId, float value) {
        // setAlpha exists from HONEYCOMB (API 11) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findViewCached(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            findViewCached(viewId).startAnimation(alpha);
        }
        return this;
    }

    public BaseViewHolder setChecked2(int viewId, boolean checked) {
        View view = findViewCached(viewId);
        // View unable cast to Checkable
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // GONE removes the view from layout, unlike setInvisible, which keeps its space.
        findViewCached(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The view must be an ImageView, or the cast throws ClassCastException.
     */
    public BaseViewHolder setImageRes(int viewId, int resId) {
        ((ImageView) findViewCached(viewId)).setImageResource(resId);
        return this;
    }

    public BaseViewHolder setRating2(int viewId, float rating) {
        ((RatingBar) findViewCached(viewId)).setRating(rating);
        return this;
    }

    public BaseViewHolder setTextRes(int viewId, int textRes) {
        ((TextView) findViewCached(viewId)).setText(textRes);
        return this;
    }

    public BaseViewHolder setText2(int viewId, CharSequence text) {
        ((TextView) findViewCached(viewId)).setText(text);
        return this;
    }

    public BaseViewHolder setTextColor2(int viewId, int color) {
        ((TextView) findViewCached(viewId)).setTextColor(color);
        return this;
    }

    /**
     * True shows the view; false makes it INVISIBLE, so it keeps its space in the layout.
     */
    public BaseViewHolder setInvisible(int viewId, boolean visible) {
        findViewCached(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}

// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library.adapter.base), not served here:
// adapter whose items pick their layout by item type (MultiItemEntity.getItemType), each type
// registered with addItemType.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = layouts == null ? 0 : layouts.get(viewType, 0);
        // An item type that was never registered throws IllegalStateException in this stub; the
        // library does not check, so it maps the type to -404 and fails only when inflating that
        // id.
        if (layoutResId == 0) {
            throw new IllegalStateException("No layout registered for item type " + viewType
                    + " in " + getClass().getName());
        }
        return createBaseViewHolder(parent, layoutResId);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }
}

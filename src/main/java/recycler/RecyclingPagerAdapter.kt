/*
 * Reuses ViewPager page views instead of rebuilding them. instantiateItem takes a detached holder
 * from a single pool, or asks the subclass to create one, then attaches it, binds it and restores
 * any view state saved for that position. destroyItem only detaches the holder, which leaves it in
 * the pool for the next page. saveState bundles the per-position state of attached holders, and
 * restoreState reloads it so that later instantiateItem calls can apply it.
 */
package recycler

import android.os.Bundle
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import java.util.ConcurrentModificationException

abstract class RecyclingPagerAdapter<VH : RecyclingPagerAdapter.ViewHolder> : PagerAdapter() {
    companion object {
        private val STATE = RecyclingPagerAdapter::class.java.simpleName
    }

    private val recyclerPools = SparseArray<ViewHolderPool>()
    /**
     * Position-keyed view state. saveState adds entries, restoreState replaces the whole map, and
     * destroying a page never removes its entry.
     */
    private var savedStates = SparseArray<Parcelable>()

    override fun isViewFromObject(view: View, obj: Any): Boolean
            = obj is ViewHolder && obj.itemView === view

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // Only key 0 is ever used, so every page shares one pool, which is created on the first
        // call.
        var pool: ViewHolderPool? = recyclerPools[0]

        if (pool == null) {
            pool = ViewHolderPool(this)
            recyclerPools.put(0, pool)
        }

        val holder = pool.obtainHolder(parent, 0)
        holder.attachTo(parent, position)
        @Suppress("UNCHECKED_CAST")
        bindViewHolder(holder as VH, position)
        // Runs after binding, so saved widget state overrides the bound values; if there is no
        // entry for the position, nothing is restored.
        holder.restoreState(savedStates[poolKey(position)])

        return holder
    }

    private fun poolKey(position: Int) = position

    override fun destroyItem(parent: ViewGroup, position: Int, item: Any) {
        if (item is ViewHolder) {
            item.detachFrom(parent)
        }
    }

    override fun getCount(): Int = itemCount

    /**
     * Captures only the holders attached right now. For example, if pages 2 and 3 are attached,
     * their entries are rewritten and an older entry for page 0 is kept as it was.
     */
    override fun saveState(): Parcelable? {
        for (holder in attachedHolders()) {
            savedStates.put(poolKey(holder.position), holder.saveState())
        }

        val bundle = Bundle()
        bundle.putSparseParcelableArray(STATE, savedStates)

        return bundle
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        if (state != null && state is Bundle) {
            state.classLoader = loader

            // A Bundle without the key resets the map to empty, while a state that is not a Bundle
            // leaves the current map untouched.
            savedStates = if (state.containsKey(STATE)) {
                state.getSparseParcelableArray(STATE)!!
            } else {
                SparseArray()
            }
        }

        super.restoreState(state, loader)
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    abstract val itemCount: Int

    abstract fun createViewHolder(parent: ViewGroup, position: Int): VH

    abstract fun bindViewHolder(holder: VH, position: Int)

    private fun attachedHolders(): List<ViewHolder> {
        val result = ArrayList<ViewHolder>()

        val pools = recyclerPools
        val poolsCount = pools.size()

        for (i in 0 until poolsCount) {
            // The pool count is checked on each pass, so a change during collection throws rather
            // than reading shifted indices.
            if (poolsCount != pools.size()) {
                throw ConcurrentModificationException()
            }

            val key = pools.keyAt(i)

            for (holder in pools.valueAt(i).holders) {
                if (holder.isAttached) {
                    result.add(holder)
                }
            }
        }

        return result
    }

    private class ViewHolderPool(private val adapter: RecyclingPagerAdapter<*>) {

        val holders = ArrayList<ViewHolder>()

        /**
         * Reuses the first detached holder in list order, so the pool grows only to the largest
         * number of pages attached at one time.
         */
        fun obtainHolder(parent: ViewGroup, type: Int): ViewHolder {
            for (i in 0 until holders.size) {
                val item = holders[i]
                if (!item.isAttached) {
                    return item
                }
            }

            val holder = adapter.createViewHolder(parent, type)
            holders.add(holder)

            return holder
        }
    }

    abstract class ViewHolder(val itemView: View) {
        companion object {
            private val TAG = ViewHolder::class.java.simpleName
        }

        var position = 0

        var isAttached = false
            private set

        fun attachTo(parent: ViewGroup, position: Int) {
            isAttached = true
            this.position = position
            parent.addView(itemView)
        }

        fun detachFrom(parent: ViewGroup) {
            parent.removeView(itemView)
            isAttached = false
        }

        fun saveState(): Parcelable? {
            val savedState = SparseArray<Parcelable>()
            itemView.saveHierarchyState(savedState)

            val bundle = Bundle()
            bundle.putSparseParcelableArray(TAG, savedState)

            return bundle
        }

        fun restoreState(state: Parcelable?) {
            val savedState = extractSavedState(state)
            if (savedState != null) {
                itemView.restoreHierarchyState(savedState)
            }
        }

        /**
         * Gives null for a null state, a state that is not a Bundle, or a Bundle without the TAG
         * key; restoreState treats all of these as nothing to restore.
         */
        private fun extractSavedState(state: Parcelable?): SparseArray<Parcelable>? {
            if (state != null && state is Bundle && state.containsKey(TAG)) {
                return state.getSparseParcelableArray(TAG)
            }

            return null
        }
    }
}

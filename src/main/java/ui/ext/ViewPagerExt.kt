package ui.ext

import androidx.viewpager.widget.ViewPager

/**
 * @return the listener added to this pager
 */
fun ViewPager.addPageChangeListener(
    onPageScrolled: ((position: Int, positionOffset: Float, positionOffsetPixels: Int) -> Unit)? = null,
    onPageChanged: ((position: Int) -> Unit)? = null,
    onScrollStateChanged: ((state: Int) -> Unit)? = null
) = object : ViewPager.OnPageChangeListener {

    // Each callback forwards to its optional lambda, with e going to onPageChanged and d to
    // onScrollStateChanged. A null lambda ignores that event.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun e(position: Int) {
        onPageChanged?.invoke(position)
    }

    override fun d(state: Int) {
        onScrollStateChanged?.invoke(state)
    }
}.also {
    // The listener is registered through c before it is returned, so the caller holds the same
    // instance that was added.
    c(it)
}

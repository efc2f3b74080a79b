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

    // Each callback forwards to its optional lambda, with onPageSelected going to onPageChanged
    // and onPageScrollStateChanged to onScrollStateChanged. A null lambda ignores that event.
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        onPageScrolled?.invoke(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        onPageChanged?.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        onScrollStateChanged?.invoke(state)
    }
}.also {
    // The listener is registered through addOnPageChangeListener before it is returned, so the caller holds the same
    // instance that was added.
    addOnPageChangeListener(it)
}

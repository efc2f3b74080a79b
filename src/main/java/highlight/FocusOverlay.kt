/*
 * Holds the on-screen geometry of a highlighted target for a spotlight overlay. The constructor
 * measures the screen and, if a view is given, that view's centre, size and a radius derived from
 * its diagonal. setCircle and setRoundedRectangle replace the target with explicit coordinates.
 * The edge and radius getters return those bounds widened by extra * factor as floats.
 * positionTooltip uses the same edges to place a tooltip in the larger free space above or below
 * the target.
 */
package highlight

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout

class FocusOverlay(
    activity: Activity,
    focusShape: FocusShape,
    view: View?,
    scale: Double,
    fullScreen: Boolean,
) {

    private val screenWidth: Int
    private val screenHeight: Int

    var shape: FocusShape? = null
        private set
    var viewWidth: Int = 0
        private set
    var viewHeight: Int = 0
        private set
    var centerX: Int = 0
        private set
    var centerY: Int = 0
        private set
    private var radius: Int = 0
    var hasTarget = false
        private set

    init {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        // The status bar height is subtracted only when fullScreen is false, so screenHeight is
        // the height below the status bar.
        screenHeight = displayMetrics.heightPixels - if (fullScreen) 0 else getStatusBarHeight(activity)
        if (view != null) {
            // The window location includes the status bar, so centerY is moved up by its height to
            // match screenHeight's coordinates. That shift is skipped only for full-screen on
            // Lollipop or later.
            val statusBarHeight = if (fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                0 else getStatusBarHeight(activity)
            val location = IntArray(2)
            view.getLocationInWindow(location)
            viewWidth = view.width
            viewHeight = view.height
            shape = focusShape
            centerX = location[0] + viewWidth / 2
            centerY = location[1] + viewHeight / 2 - statusBarHeight
            val maxRadius = Math.hypot(view.width.toDouble(), view.height.toDouble())
                .toInt()
            // The radius is half the view's diagonal times scale; for a 300x400 view the diagonal
            // is 500, so scale 1.0 gives 250 and scale 1.2 gives 300.
            radius = (maxRadius / 2 * scale).toInt()
            hasTarget = true
        }
    }

    /**
     * Sizes and places [view] in the larger free space above or below the highlighted area.
     */
    fun positionTooltip(view: View) {
        // The free space is measured from the target's unpadded edges: with screenHeight 2000,
        // centerY 500 and viewHeight 200, the top edge is 400, topHeight is 400 and bottomHeight
        // is 1400, so the else branch runs.
        val topEdge = getTopEdge(0, 0.0)
        val topHeight = topEdge.toInt()
        val bottomHeight = screenHeight - getBottomEdge(0, 0.0).toInt()
        val params = view.layoutParams as RelativeLayout.LayoutParams
        if (topHeight > bottomHeight) {
            params.apply {
                // In the branch above the target, the bottom margin lifts the view's bottom to
                // centerY + radius from the top of the screen.
                bottomMargin = screenHeight - (centerY + radius)
                topMargin = 0
                height = topHeight
            }
        } else {
            params.apply {
                topMargin = centerY + radius
                bottomMargin = 0
                // Continuing the example, topMargin is 500 + radius and height is 2000 - 400 =
                // 1600.
                height = (screenHeight - topEdge).toInt()
            }
        }
        view.layoutParams = params
    }

    /**
     * Each edge uses integer half-sizes (viewWidth / 2, viewHeight / 2) and then adds or subtracts
     * extra * factor, so passing 0 as extra gives the unpadded bounds.
     */
    fun getScaledRadius(extra: Int, factor: Double) = (radius + extra * factor).toFloat()
    fun getBottomEdge(extra: Int, factor: Double) =
        (centerY + viewHeight / 2 + extra * factor).toFloat()

    fun getLeftEdge(extra: Int, factor: Double) =
        (centerX - viewWidth / 2 - extra * factor).toFloat()

    fun getRightEdge(extra: Int, factor: Double) =
        (centerX + viewWidth / 2 + extra * factor).toFloat()

    fun getTopEdge(extra: Int, factor: Double) =
        (centerY - viewHeight / 2 - extra * factor).toFloat()

    /**
     * Only the centre and radius change here; viewWidth and viewHeight keep their earlier values,
     * and the edge getters still use them.
     */
    fun setCircle(locationX: Int, locationY: Int, radius: Int) {
        this.centerX = locationX
        this.radius = radius
        this.centerY = locationY
        shape = FocusShape.CIRCLE
        hasTarget = true
    }

    /**
     * The radius is left unchanged here, and positionTooltip still uses it to place the tooltip.
     */
    fun setRoundedRectangle(locationX: Int, locationY: Int, width: Int, height: Int) {
        this.centerX = locationX
        this.centerY = locationY
        viewWidth = width
        viewHeight = height
        shape = FocusShape.ROUNDED_RECTANGLE
        hasTarget = true
    }

    companion object {
        fun getStatusBarHeight(context: Context): Int {
            val resources = context.resources
            // Looks up the platform's status_bar_height dimension by name; if the resource id is
            // 0, the height is taken as 0.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else 0
        }
    }
}

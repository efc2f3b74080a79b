/*
 * Offers Activity helpers that measure the screen height left below the status bar and open a web
 * page in a Custom Tab styled with the app's dark primary colour.
 */
package app.util2

import android.app.Activity
import android.content.res.Resources
import android.net.Uri

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.dorsatix.android.medsestry.R

fun Activity.getContentHeight(): Int {

    val screenHeight = Resources.getSystem().displayMetrics.heightPixels
    var statusBarHeight = 0
    // getIdentifier returns 0 when the system has no status_bar_height dimension, and the height
    // then stays 0.
    val statusBarResourseId = resources.getIdentifier("status_bar_height", "dimen", "android")
    if (statusBarResourseId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(statusBarResourseId)
    }

    val styledAttributes = theme.obtainStyledAttributes(intArrayOf(
        android.R.attr.actionBarSize
    ))
    val actionBarHeight = styledAttributes.getDimension(0, 0f).toInt()
    // The TypedArray has to be recycled after it is read, and it must not be used after that.
    styledAttributes.recycle()

    val navigationBarHeight = 0
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    }
    // A 2340 px screen with a 63 px status bar gives 2277.
    return (screenHeight - statusBarHeight)
}

fun Activity.openUrl(url: String) {
    // Adds the default share menu item, tints the toolbar with colorPrimaryDark and shows the page
    // title, then launches the tab from this activity.
    val builder = CustomTabsIntent.Builder()
        .apply {
            addDefaultShareMenuItem()
            setToolbarColor(ContextCompat.getColor(this@openUrl, R.color.colorPrimaryDark))
            setShowTitle(true)
        }
    builder.build().launchUrl(this, Uri.parse(url))
}

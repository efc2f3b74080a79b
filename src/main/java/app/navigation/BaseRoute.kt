/*
 * Subclasses only build the fragment. A non-null getTag replaces Cicerone's default screen key, so
 * routes that share a tag count as one screen.
 */
package app.navigation

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen

abstract class BaseRoute : SupportAppScreen() {

    open val screenName: String?
        get() = null

    open fun getTag(): String? = null

    abstract fun createFragment(): Fragment

    override fun getFragment(): Fragment = createFragment()

    override fun getScreenKey(): String = getTag() ?: super.getScreenKey()
}

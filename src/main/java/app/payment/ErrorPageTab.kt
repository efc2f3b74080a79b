/*
 * Navigation route that opens a ThreeDsErrorFragment with the given HTML placed in its arguments
 * under HTML_ERROR_EXTRA, identified by a fixed tag.
 */
package app.payment

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.BaseRoute
import app.util2.withArguments

class ErrorPageTab(private val html: String) : BaseRoute() {

    override fun getTag(): String = tag

    override fun createFragment(): Fragment {
        return ThreeDsErrorFragment().withArguments(
            Bundle().apply { putString(ThreeDsErrorFragment.HTML_ERROR_EXTRA, html) }
        )
    }

    companion object {
        private const val tag: String = "3ds_error_page"
    }
}

/*
 * Displays an HTML error page in a WebView, reading the markup from the fragment arguments under
 * HTML_ERROR_EXTRA as ErrorPageTab sets it.
 */
package app.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.fragment_3ds_error.*

class ThreeDsErrorFragment : AbsLoadingAndErrorFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_3ds_error, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments and the string are both required; if either is missing, the !! operator
        // throws.
        val errorHtml = arguments!!.getString(
            HTML_ERROR_EXTRA
        )!!
        threeDsErrorView.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null)
    }

    companion object {
        const val HTML_ERROR_EXTRA = "HTML_ERROR_EXTRA"
    }
}

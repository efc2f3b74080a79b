/*
 * Shows a provider's contract offer. It passes its arguments to the presenter and inflates the
 * layout. It starts loading only when the presenter is not already attached. The result is shown
 * as the toolbar title plus HTML content in a WebView.
 */
package app.offer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.resources.ResourceIds
import com.dorsatix.android.data.crabapi.response.ErrorResponse
import com.dorsatix.android.layers.AbsLoadingAndErrorFragment
import com.dorsatix.android.layers.toolbar.ThemeGoBackToolbar
import com.dorsatix.android.medsestry.R

class ProviderFragment: AbsLoadingAndErrorFragment(), ServiceOfferView {

    lateinit var mPresenter: ServiceOfferPresenter

    override fun showProgress() =
            showLoadingFrame()

    override fun hideProgress() =
            hideLoadingAndErrorFrame()

    override fun showError(error: ErrorResponse.Code) =
            showErrorFrame(error, error == ErrorResponse.Code.AUTH_ERROR, this::onRetryClick)

    private fun onRetryClick(view: View) =
            mPresenter.loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mPresenter must be assigned before this runs. Arguments are synced before inflation so
        // that loadData can read the provider id.
        mPresenter.syncArguments(this)
        return inflater.inflate(R.layout.fragment_service_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!mPresenter.isAttached())
            mPresenter.loadData()
    }

    override fun showContract(title: String, content: String) {
        view!!.findViewById<ThemeGoBackToolbar>(ResourceIds.toolbar).setTitle(title)
        view!!.findViewById<WebView>(ResourceIds.webView).loadData(content, "text/html", "UTF-8")
    }
}

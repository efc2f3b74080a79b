/*
 * newInstance stores the ACS address, MD and PaReq. onCreateView posts PaReq, MD and TermUrl as a
 * form to the ACS address in a WebView, and registers Bridge as the page object ThreeDs. The
 * catching script is injected at every page start and finish, so a form aimed at TERM_URL calls
 * back into Bridge instead of leaving the page. finish delivers the single outcome to the host
 * activity and closes the dialog; a page that still reaches TERM_URL counts as an error.
 */
package app.orderdetail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import app.util2.withArguments
import threeds.ThreeDsListener
import java.net.URLEncoder

/**
 * The issuer's 3-D Secure page: PaReq and MD are posted to the ACS address, and the form the bank
 * sends back to the term URL is caught in the page, so MD and PaRes reach the host activity's
 * ThreeDsListener instead of a server.
 */
class ThreeDsDialog : DialogFragment() {

    companion object {
        /**
         * Never loaded. It is sent as TermUrl so the bank's return form aims at it, and it is the
         * prefix that both the script and onPageStarted look for.
         */
        private const val TERM_URL = "https://localhost/three-ds/term"

        /**
         * Kotlin fills in $TERM_URL, so the script compares against the literal address. The
         * script wraps form.submit and listens for submit events in the capture phase. A form
         * whose action starts with TERM_URL is stopped, and its MD and PaRes values go to
         * ThreeDs.onResult, with null for any absent field. Other forms submit as usual.
         */
        private const val CATCH_TERM_FORM = """(function() {
  function grab(form) {
    if (!form || !form.action || form.action.indexOf('$TERM_URL') !== 0) return false;
    var md = form.elements['MD'], paRes = form.elements['PaRes'];
    ThreeDs.onResult(md ? md.value : null, paRes ? paRes.value : null);
    return true;
  }
  var submit = HTMLFormElement.prototype.submit;
  HTMLFormElement.prototype.submit = function() { if (!grab(this)) submit.call(this); };
  document.addEventListener('submit', function(e) { if (grab(e.target)) e.preventDefault(); }, true);
})();"""

        fun newInstance(acsUrl: String, md: String, paReq: String): ThreeDsDialog =
            ThreeDsDialog().withArguments(Bundle().apply {
                putString("ACS_URL_EXTRA", acsUrl)
                putString("MD_EXTRA", md)
                putString("PA_REQ_EXTRA", paReq)
            })
    }

    /**
     * The script may run twice on one page and add two submit listeners, so one submit can call
     * onResult twice; this flag lets only the first outcome through.
     */
    private var finished = false

    /**
     * If the host activity is not a ThreeDsListener, the outcome is dropped but the dialog still
     * closes. dismissAllowingStateLoss also works after the state is saved.
     */
    private fun finish(action: (ThreeDsListener) -> Unit) {
        if (finished) return
        finished = true
        (activity as? ThreeDsListener)?.let(action)
        dismissAllowingStateLoss()
    }

    private inner class Bridge {
        @JavascriptInterface
        fun onResult(md: String?, paRes: String?) {
            // JavaScript interface calls arrive on a WebView thread, so the result is moved to the
            // main thread first.
            Handler(Looper.getMainLooper()).post { finish { it.onThreeDsResult(md, paRes) } }
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Form-encoded POST body, e.g. a PaReq of a+b is sent as a%2Bb. A missing argument makes
        // URLEncoder throw.
        val body = "PaReq=" + URLEncoder.encode(args.getString("PA_REQ_EXTRA"), "UTF-8") +
            "&MD=" + URLEncoder.encode(args.getString("MD_EXTRA"), "UTF-8") +
            "&TermUrl=" + URLEncoder.encode(TERM_URL, "UTF-8")
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(Bridge(), "ThreeDs")
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    // Reaching TERM_URL means the script missed the form, so the load is stopped
                    // and reported as an error with no message.
                    if (url.startsWith(TERM_URL)) {
                        view.stopLoading()
                        finish { it.onThreeDsError(null) }
                        return
                    }
                    view.evaluateJavascript(CATCH_TERM_FORM, null)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // Injected again once the page has loaded, so the hook is also present in the
                    // finished document.
                    view.evaluateJavascript(CATCH_TERM_FORM, null)
                }
            }
            // The body goes out as UTF-8 bytes, which is Kotlin's toByteArray default.
            postUrl(args.getString("ACS_URL_EXTRA")!!, body.toByteArray())
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretched to full screen here because the dialog window exists by onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

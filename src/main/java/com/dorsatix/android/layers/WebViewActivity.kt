/*
 * Shows a web page in a WebView, with the toolbar title and the URL taken from intent extras and
 * JavaScript and DOM storage enabled. The toolbar button closes the screen. The back key first
 * steps back through the page history and closes the activity only when there is none.
 */
package com.dorsatix.android.layers

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dorsatix.android.medsestry.R
import kotlinx.android.synthetic.main.activity_webview.*

class WebViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Keys for the intent extras. URL_EXTRA is required, since a missing value makes onCreate
         * throw at the non-null assertion.
         */
        const val TITLE_EXTRA = "TITLE_EXTRA"
        const val URL_EXTRA = "URL_EXTRA"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        webViewBackTb.setOnClickListener { finish() }
        titleTb.title = intent.getStringExtra(TITLE_EXTRA)
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing URLs to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.loadUrl(intent.getStringExtra(URL_EXTRA)!!)
    }

    override fun onKeyDown(
            keyCode: Int,
            event: KeyEvent
    ): Boolean {
        // Back with page history goes back one page and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}

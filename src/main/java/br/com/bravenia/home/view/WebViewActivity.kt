package br.com.bravenia.home.view

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity

/**
 * Opens the premium offer behind the advertisement banner: the page at BASE_URL, signed in with the
 * JWT in TOKEN.
 */
class WebViewActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl("${intent.getStringExtra("BASE_URL")}?token=${intent.getStringExtra("TOKEN")}")
    }
}

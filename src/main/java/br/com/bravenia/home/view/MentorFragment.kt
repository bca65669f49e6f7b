/*
 * Opens a web page inside a WebView, using the title and link from this screen's navigation
 * arguments, and passes the page's file-upload requests to the system file picker. onViewCreated
 * sets up the WebView and a chrome client. When the page asks for files, the chrome client stores
 * the page's callback in fileCallback and starts the picker. The launcher registered with the
 * fragment answers that stored callback with the picked URI or null, then clears it. A separate
 * back button moves back through the WebView's own history.
 */
package br.com.bravenia.home.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import br.com.bravenia.core.view.setupActionBar
import br.com.bravenia.home.R

class MentorFragment : Fragment() {

    private val args by navArgs<MentorFragmentArgs>()
    /**
     * Holds at most one pending page callback. Each path answers it with a URI array or null and
     * then sets it to null, so a callback is never answered twice.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    // Launcher para abrir o seletor de arquivos
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only the intent's single data URI is read, and a missing URI is still answered with
            // null so the page's file input stops waiting.
            val uri = result.data?.data
            if (uri != null) {
                fileCallback?.onReceiveValue(arrayOf(uri))
            } else {
                fileCallback?.onReceiveValue(null)
            }
        } else {
            fileCallback?.onReceiveValue(null)
        }
        // Clearing the field after answering stops a later chooser request from answering this
        // same callback again.
        fileCallback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mentor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The action bar shows the "title" argument, and the page loaded below uses the "link"
        // argument.
        setupActionBar(args.title)

        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        requireView().findViewById<WebView>(R.id.mentor_webView).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.javaScriptCanOpenWindowsAutomatically = true
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.allowFileAccess = true
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.allowContentAccess = true
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.mediaPlaybackRequiresUserGesture = false
        requireView().findViewById<WebView>(R.id.mentor_webView).settings.userAgentString =
            "Chrome/141.0.7390.71"

        // 📂 Adiciona suporte a upload de arquivos
        requireView().findViewById<WebView>(R.id.mentor_webView).webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // An earlier request that is still pending is answered with null before it is
                // replaced, because WebView expects every callback it hands out to receive a
                // value.
                fileCallback?.onReceiveValue(null)
                fileCallback = filePathCallback

                val intent = fileChooserParams?.createIntent()
                fileChooserLauncher.launch(intent)
                // Returning true tells WebView that this code now owns filePathCallback and will
                // answer it.
                return true
            }
        }

        // Carrega a URL
        requireView().findViewById<WebView>(R.id.mentor_webView).loadUrl(args.link)

        // Botão voltar personalizado
        requireView().findViewById<TextView>(R.id.webview_back).setOnClickListener {
            // On the first page there is no history, so a tap does nothing.
            if (requireView().findViewById<WebView>(R.id.mentor_webView).canGoBack()) {
                requireView().findViewById<WebView>(R.id.mentor_webView).goBack()
            }
        }
    }
}

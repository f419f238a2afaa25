/*
 * Displays a web guide page in a WebView and closes itself when the page navigates back to its own
 * start address. onCreate takes the start URL from the launching intent's data or, if there is
 * none, from the guida_url string resource. Both shouldOverrideUrlLoading overloads compare later
 * navigations against that address. A progress bar stays up until onPageFinished. A boolean check
 * from isChimera gates both the initial load and the back-key handling, and its failure branch
 * logs "NO CONNECTION" and calls the view model's onNavigationEvent.
 */
package it.aruba.pec.mobile.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import it.aruba.pec.mobile.R

import o.LifecycleActivity
import o.blockingConnect
import o.enqueue
import o.isChimera

class Guida : AppCompatActivity() {

    companion object

    val TAG = "Guida"
    // URL passed in the launching intent; null means the default guide page is shown
    var dataUrl: String? = null
    private lateinit var viewModel: blockingConnect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary)))
        if (intent.data != null) {
            dataUrl = intent.data.toString()
        }
        // The view model comes from the factory returned by enqueue(). It is kept in a field
        // because the back-key handler also calls it.
        viewModel = ViewModelProvider(this, enqueue()).get(blockingConnect::class.java)
        // guidaLayout becomes visible only when the emitted value is true and the
        // LifecycleActivity check on that layout also returns true. A false value never hides it
        // again.
        viewModel.onMessageChannelReady().observe(this, Observer<Boolean> { value ->
            if (value && LifecycleActivity.onMessageChannelReady.extraCallback(this, findViewById<RelativeLayout>(R.id.guidaLayout))) {
                findViewById<RelativeLayout>(R.id.guidaLayout).visibility = View.VISIBLE
            }
        })
        // Only onPageFinished hides this, so it stays visible in the failure branch below, where
        // nothing is loaded.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.webView).settings.setGeolocationEnabled(true)
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            // This is the older string-based overload and follows the same rule as the
            // request-based one. loadUrl does not trigger this callback, so the start page itself
            // never closes the activity. Only a later navigation to the same address does, for
            // example a link on the guide pointing back to guida_url.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "url: $url", this@Guida)
                if (dataUrl == null) {
                    if (url == getString(R.string.guida_url)) {
                        finish()
                        return false
                    }
                } else {
                    if (url == dataUrl) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "url=data: $url", this@Guida)
                        finish()
                        return false
                    }
                }
                // The default returns false, which lets the WebView load the URL itself.
                return super.shouldOverrideUrlLoading(view, url)
            }

            // Same rule as the string overload, except that it also logs when the URL differs from
            // dataUrl.
            override fun shouldOverrideUrlLoading(
                    view: WebView, request: WebResourceRequest): Boolean {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "url: ${request.url}", this@Guida)
                if (dataUrl == null) {
                    if (request.url.toString() == getString(R.string.guida_url)) {
                        finish()
                        return false
                    }
                } else {
                    if (request.url.toString() == dataUrl) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "url=data: ${request.url}", this@Guida)
                        finish()
                        return false
                    }
                    else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "url!=data: ${request.url}", this@Guida)
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onPageFinished(view: WebView, url: String) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onPageFinished():  inside", this@Guida)
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }
        // The page loads only when this check passes; otherwise the WebView stays empty.
        if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            if (dataUrl == null) {
                findViewById<WebView>(R.id.webView).loadUrl(getString(R.string.guida_url))
            } else {
                findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
                isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "loadUrl($dataUrl:  inside", this)
                findViewById<WebView>(R.id.webView).loadUrl(dataUrl!!)
            }
        } else {
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "onCreate(): NO CONNECTION", this)
            viewModel.onNavigationEvent()

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // When the check fails, the key is reported as unhandled and no history step is taken.
            if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "onOptionsItemSelected(): NO CONNECTION", this)
                viewModel.onNavigationEvent()
                return false
            }
            // Steps back through the WebView history first, and closes the activity only when
            // there is none.
            if (findViewById<WebView>(R.id.webView).canGoBack()) {
                findViewById<WebView>(R.id.webView).goBack()
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Finishes directly rather than going through the default back handling.
     */
    override fun onBackPressed() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onBackPressed(): inside", this)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onActivityResult:  requestCode: $requestCode, resultCode: $resultCode", this)
        // The request code, not the result code, is compared with the back key code. A match
        // closes the activity before the superclass sees the result.
        if (requestCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}

package net.openid.appauth

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

@Suppress("DEPRECATION")
class AuthActivity : AppCompatActivity() {

    private var webView :WebView? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        // Get the URL to load from the intent
        val url:Uri? = intent.data
        val redirect_uri:String = url!!.getQueryParameter("redirect_uri")!!;

        // Only load pages of the whitelisted domains
        val scheme = url.scheme?.lowercase()
        if ((scheme != "https" && scheme != "http") || !isWhitelistedHost(url.host) || redirect_uri.isEmpty()) {
            finish()
            return
        }

        // Initialize WebView
        webView = findViewById(R.id.webview)

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.allowFileAccess = false

        // Add a WebViewClient to handle page navigation
        webView?.webViewClient = object : WebViewClient() {
            // Override the shouldOverrideUrlLoading method to handle the redirect URI
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url.toString().startsWith(redirect_uri)) {
                    // Handle the redirect URI
                    val result = Intent()
                    result.action = Intent.ACTION_VIEW
                    result.data = Uri.parse(url)
                    startActivity(result)
                    finish()
                    return true
                } else {
                    // Let the WebView handle other URLs
                    // Get the host from the URL
                    val host = Uri.parse(url).host ?: return true
                    // Check if the URL belongs to the whitelist (the provider's domains and the sign-in server)
                    when {
                        isWhitelistedHost(host) -> {
                            // Let the WebView handle the URL
                        }

                        else -> {
                            // Don't let the WebView handle the URL
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
                lateinit var url: Uri
                url = request.url
                if (url.toString().startsWith(redirect_uri)) {
                    // Handle the redirect URI
                    val result = Intent()
                    result.action = Intent.ACTION_VIEW
                    result.data = url
                    startActivity(result)
                    finish();
                    return true;
                } else {
                    // Let the WebView handle other URLs
                    // Get the host from the URL
                    val host = url.host ?: return true
                    // Check if the URL belongs to the whitelist (the provider's domains and the sign-in server)
                    when {
                        isWhitelistedHost(host) -> {
                            // Let the WebView handle the URL
                        }

                        else -> {
                            // Don't let the WebView handle the URL
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // Get the host from the URL
                val host = request.url.host ?: return WebResourceResponse(null, null, null)
                // Check if the URL belongs to the whitelist (the provider's domains and the sign-in server)
                return when {
                    isWhitelistedHost(host) -> {
                        // Let the WebView handle the URL
                        super.shouldInterceptRequest(view, request)
                    }
                    else -> {
                        // Don't let the WebView handle the URL
                        return WebResourceResponse(null, null, null)
                    }
                }
            }
        }

        // Load the URL into the WebView
        webView?.loadUrl(url.toString())
    }

    /** The host of the sign-in server of this build (R.string.auth_server_url), trusted like the provider's domains. */
    private fun serverHost(): String? = Uri.parse(getString(it.aruba.pec.mobile.R.string.auth_server_url)).host

    private fun isWhitelistedHost(host: String?): Boolean {
        if (host == null) return false
        if (host == serverHost()) return true
        val parts = host.split(".")
        if (parts.size < 2) return false
        val rootDomain = parts[parts.size - 2] + "." + parts[parts.size - 1]
        return when (rootDomain.lowercase()) {
            "google.com", "aruba.it", "gstatic.com", "google-analytics.com", "googleapis.com" -> true
            else -> false
        }
    }

    override fun finish() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        webView?.clearCache(true)
        webView?.clearHistory()
        webView?.clearFormData()
        super.finish();
    }

    override fun onBackPressed() {
        if(webView !== null) {
            if(webView!!.canGoBack()) {
                webView!!.goBack();
                return
            }
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if(webView !== null) {
                    if(webView!!.canGoBack()) {
                        webView!!.goBack();
                        return true;
                    }
                }
                finish();
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}

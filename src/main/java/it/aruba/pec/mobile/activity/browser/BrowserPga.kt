/*
 * Shows a web page in a WebView after POSTing an access token and a redirect path to it, both read
 * from the launching intent. onCreate clears cookies, sets up the WebView, checks the target host
 * with isAllowedHost and only then posts. AllowedDomainsClient applies the same check to each
 * later navigation. Back and Up first walk the WebView history and close the activity only when it
 * is empty, and finish wipes cookies, cache, history and form data.
 */
package it.aruba.pec.mobile.activity.browser

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.aruba.pec.mobile.ArubaPECMobileApplication
import it.aruba.pec.mobile.R

import java.net.URLEncoder
import java.util.Locale

/**
 * Decides whether a host may be loaded. Null is refused, and the host of the configured sign-on
 * URL is accepted ignoring case. Any other host is judged by its last two dot-separated labels.
 */
private fun isAllowedHost(host: String?): Boolean {
    if (host == null) {
        return false
    }
    // The provider's sign-on server is the one of the settings (R.string.pga_post_sso_url): its host is allowed.
    if (host.equals(Uri.parse(ArubaPECMobileApplication.getContext().getString(R.string.pga_post_sso_url)).host, ignoreCase = true)) {
        return true
    }
    val domainArray: List<String> = host.split(".")
    if (domainArray.size < 2) {
        return false
    }
    val domainFormatted = "${domainArray[domainArray.size - 2]}.${domainArray[domainArray.size - 1]}".lowercase(
        Locale.ROOT)
    return when (domainFormatted) {
        "aruba.it", "google.com", "google-analytics.com",
        "gstatic.com", "googleapis.com" -> true
        else -> false
    }
}

class BrowserPga : AppCompatActivity() {
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar must be installed as the action bar on the line above, otherwise
        // supportActionBar is null here and the !! throws.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val tv = findViewById<TextView>(R.id.toolbar_title)
        tv.setText(getString(R.string.title_privacy_policy_activity))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Cookies are dropped before the POST so the page is reached without cookies from an
        // earlier visit; flush writes the cleared store out.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()

        val uri = intent.getStringExtra("uri")
        val accessToken = intent.getStringExtra("accessToken")
        val redirectPath = intent.getStringExtra("redirectPath")
        webView = findViewById(R.id.web_view)
        webView?.settings?.setJavaScriptEnabled(true)
        webView?.settings?.setAllowFileAccess(false)
        webView?.setWebChromeClient(BrowserChromeClient())
        webView?.setWebViewClient(AllowedDomainsClient())
        // uri is required, since a missing extra makes uri!! throw. A host outside the allowed set
        // returns from let, so nothing is loaded and the WebView stays empty.
        webView?.let { view ->
            if (!isAllowedHost(Uri.parse(uri!!).host)) {
                return@let
            }
            // Every "Bearer " in the token is removed, so "Bearer abc" is sent as
            // access_token=abc. Both values are URL-encoded as UTF-8 to build a form-encoded body.
            val postData =
                "access_token=" + URLEncoder.encode(
                    accessToken?.replace(
                        "Bearer ",
                        ""
                    ), "UTF-8"
                ) + "&redirect_path=" + URLEncoder.encode(
                    redirectPath,
                    "UTF-8"
                )
            view.postUrl(uri!!, postData.toByteArray(Charsets.UTF_8))
        }
    }

    /**
     * Clearing here covers every close that goes through finish, including Up with no history;
     * clearCache(true) also removes disk-cached files.
     */
    override fun finish() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        webView?.clearCache(true)
        webView?.clearHistory()
        webView?.clearFormData()
        super.finish()
    }

    /**
     * Back steps through the WebView's own history first and leaves the activity only when there
     * is nothing to go back to.
     */
    override fun onBackPressed() {
        if (webView != null) {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    class BrowserChromeClient internal constructor() : WebChromeClient() {
        /**
         * Sends each JavaScript console message to the debug log under the tag BrowserPga and
         * keeps the default return value.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            Log.d(
                "BrowserPga",
                consoleMessage?.message().toString()
            )
            return super.onConsoleMessage(consoleMessage)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up behaves like Back but calls finish directly when there is no history.
        if (id == android.R.id.home) {
            if (webView != null && webView!!.canGoBack()) {
                webView?.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Only lets the WebView load pages whose second-level domain is in the allowed set.
    class AllowedDomainsClient internal constructor() : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest
        ): Boolean {
            val domain =  request.url.host
            // The default result is false, which lets the WebView load the URL itself; returning
            // true cancels navigation to any other host.
            if (isAllowedHost(domain)) {
                return super.shouldOverrideUrlLoading(view, request)
            } else {
                return true
            }
        }
    }
}

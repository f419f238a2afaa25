/*
 * Shows an invoice's HTML rendering in a WebView, loaded from one of two files in the app's
 * private files directory and switched by two toggle buttons. onCreate restores or reads the
 * attachment name and the selected view, sets up the WebView with FatturaWebViewClient and
 * JsBridge, then calls loadHtml for the chosen file. FatturaWebViewClient fetches each requested
 * resource through OkHttp. When a page finishes, it injects script that sends clicks on "link"
 * elements to JsBridge.postMessage. The name and selected view survive recreation through
 * onSaveInstanceState, and leaving through back deletes both HTML files.
 */
package it.aruba.pec.mobile.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import it.aruba.pec.mobile.R
import java.io.File
import android.net.Uri
import o.HtmlUtils
import o.LifecycleActivity
import o.`ListenerHolder$ListenerKey`
import o.blockingConnect
import o.buildMapEntrySerializer
import o.enqueue
import o.getFragment
import o.isChimera
import o.AttachmentFiles
import okhttp3.OkHttpClient
import okhttp3.Request

class FatturaDetails : AppCompatActivity() {

    private val tag_ = "FatturaDetails"

    private lateinit var noConnectionViewModel: blockingConnect

    /**
     * Used as the toolbar title and as the print job name; an empty value on first launch finishes
     * the activity.
     */
    private var attachmentName = ""
    /**
     * True means html_aruba.html is shown and false means html.html; it is saved under the key
     * "arubaButton" so the choice survives recreation.
     */
    private var arubaSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_fattura_details)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        val toolbar = findViewById<View>(R.id.toolbar2) as Toolbar
        setSupportActionBar(toolbar)
        val extras = intent

        // Restore state members from saved instance
        if (savedInstanceState != null) {      //rotazione
            attachmentName = savedInstanceState.getString("attachmentName")!!
            arubaSelected = savedInstanceState.getBoolean("arubaButton")
        } else {                               //primo avvio
            // A first launch always starts on html_aruba.html. Missing extras or an empty name
            // call finish() and show a generic error, but the rest of onCreate still runs to its
            // end.
            if (extras != null && extras.extras != null) {
                arubaSelected = true
                attachmentName = extras.extras!!.getString("attachmentName")!!
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onCreate(): attachmentName: $attachmentName", this)
                if (attachmentName.isEmpty()) {
                    finish()
                    Toast.makeText(this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show()
                }

            } else {
                finish()
                Toast.makeText(this, getString(R.string.generic_error), Toast.LENGTH_SHORT).show()
            }
        }

        // The view model's onNavigationEvent() is called by loadHtml and onOptionsItemSelected
        // whenever the check ICustomTabsCallback(this) returns false.
        noConnectionViewModel = ViewModelProvider(this, enqueue()).get(blockingConnect::class.java)
        // The layout is made visible only when the emitted value is true and
        // LifecycleActivity.onMessageChannelReady.extraCallback also returns true.
        val statusObserver = Observer<Boolean> {
            val layout = findViewById<View>(R.id.newFatturaDetailLayout)
            if (it && LifecycleActivity.onMessageChannelReady.extraCallback(FatturaDetails@this, layout) && layout != null) {
                layout.visibility = View.VISIBLE
            }
        }
        noConnectionViewModel.onMessageChannelReady().observe(this, statusObserver)
        val webSettings = findViewById<WebView>(R.id.webviewFattureDetails).settings
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = true
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.javaScriptEnabled = true
        // LOAD_NO_CACHE makes each load bypass the WebView cache, so switching views shows the
        // current file contents.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        val client = FatturaWebViewClient()
        findViewById<WebView>(R.id.webviewFattureDetails).webViewClient = client

        val actionBar = this.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar2).setNavigationOnClickListener { onBackPressed() }
        this.supportActionBar!!.title = attachmentName

        // The two buttons are always set to opposite selected states; the selected one gets white
        // text and the other gets the accent color.
        if (arubaSelected) {
            findViewById<Button>(R.id.buttonAruba).isSelected = arubaSelected
            findViewById<Button>(R.id.buttonSdi).isSelected = !findViewById<Button>(R.id.buttonAruba).isSelected
            findViewById<Button>(R.id.buttonAruba).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<Button>(R.id.buttonSdi).setTextColor(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorAccent))
            loadHtml("html_aruba.html")
        } else {
            findViewById<Button>(R.id.buttonSdi).isSelected = !arubaSelected
            findViewById<Button>(R.id.buttonAruba).isSelected = !findViewById<Button>(R.id.buttonSdi).isSelected
            findViewById<Button>(R.id.buttonSdi).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<Button>(R.id.buttonAruba).setTextColor(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorAccent))
            loadHtml("html.html")
        }

        // A click on the button that is already selected does nothing, so the page is not
        // reloaded. Otherwise the states swap, arubaSelected is updated so the choice is saved on
        // rotation, and the other file loads.
        findViewById<Button>(R.id.buttonAruba).setOnClickListener {
            if (!findViewById<Button>(R.id.buttonAruba).isSelected) {
                findViewById<Button>(R.id.buttonAruba).isSelected = !findViewById<Button>(R.id.buttonAruba).isSelected
                findViewById<Button>(R.id.buttonSdi).isSelected = !findViewById<Button>(R.id.buttonAruba).isSelected
                findViewById<Button>(R.id.buttonAruba).setTextColor(ContextCompat.getColor(this, R.color.white) )
                findViewById<Button>(R.id.buttonSdi).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                arubaSelected = true
                loadHtml("html_aruba.html")
            }
        }
        findViewById<Button>(R.id.buttonSdi).setOnClickListener {
            if (!findViewById<Button>(R.id.buttonSdi).isSelected) {
                findViewById<Button>(R.id.buttonSdi).isSelected = !findViewById<Button>(R.id.buttonSdi).isSelected
                findViewById<Button>(R.id.buttonAruba).isSelected = !findViewById<Button>(R.id.buttonSdi).isSelected
                findViewById<Button>(R.id.buttonSdi).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<Button>(R.id.buttonAruba).setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                arubaSelected = false
                loadHtml("html.html")
            }
        }
        // The name "AndroidInjection" must match the object that the script injected in
        // onPageFinished calls.
        findViewById<WebView>(R.id.webviewFattureDetails).addJavascriptInterface(JsBridge(), "AndroidInjection")
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onCreate(): attachmentName: $attachmentName", this)
        findViewById<WebView>(R.id.webviewFattureDetails).setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    override fun onResume() {
        super.onResume()
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onResume() onResume", this)
    }

    fun loadHtml(fileHtml: String) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "retrieveMessageDetails(): inside", this)
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent(tag_, "onOptionsItemSelected(): NO CONNECTION", this)
            noConnectionViewModel.onNavigationEvent()
            return
        }
        val html_aruba_path = "file://" + filesDir.absolutePath + "/"+ fileHtml
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "html_aruba_path: $html_aruba_path", this)
        findViewById<WebView>(R.id.webviewFattureDetails).loadUrl(html_aruba_path)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onSaveInstanceState(): ", this)
        //mappare al giusto id ciò che si vuole salvare quando avviene un rotazione
        savedInstanceState.putString("attachmentName", attachmentName)
        savedInstanceState.putBoolean("arubaButton", arubaSelected)
    }

    /**
     * Quando si torna indietro si eliminano i file HTML temporanei, poi viene invocato il metodo padre
     */
    override fun onBackPressed() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onBackPressed(): inside", this)
        // The toolbar navigation click also routes here, so both ways of leaving delete
        // html_aruba.html and html.html. File.delete() on a missing file just returns false.
        getFragment.extraCallback(this, "fatturaHtml", null)
        var filepathWrapper = filesDir.absolutePath + "/html_aruba.html"
        File(filepathWrapper).delete()
        filepathWrapper = filesDir.absolutePath + "/html.html"
        File(filepathWrapper).delete()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onCreateOptionsMenu() inside", this)
        menuInflater.inflate(R.menu.menu_dettagli_fatture, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        return true
    }

    /**
     * Un click sull'icona di stampa nella toolbar avvia la stampa del documento visualizzato
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The check runs before any item is handled, so printing is refused as well when it fails.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent(tag_, "onOptionsItemSelected(): NO CONNECTION", this)
            noConnectionViewModel.onNavigationEvent()
            return false
        }
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.print_document -> {
                isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "Request for print_document", this)
                try {
                    // attachmentName is passed as the name of the printed document.
                    HtmlUtils.print(findViewById<WebView>(R.id.webviewFattureDetails), this, attachmentName)
                } catch (exception: Exception) {
                    `ListenerHolder$ListenerKey`.onMessageChannelReady(exception)
                    isChimera.extraCallbackWithResult.onNavigationEvent(tag_, "Error(307): ${isChimera.extraCallbackWithResult.onNavigationEvent(exception)}", this)
                    buildMapEntrySerializer.extraCallbackWithResult(this, getString(R.string.not_loaded_error), Toast.LENGTH_LONG, R.style.ToastStyleError).extraCallback()
                }
                // Returns true even when printing failed, because the item was still handled.
                return true
            }
            else -> return false
        }
    }

    /**
     * Classe JS Bridge per ricevere il contenuto del link gestito nell'HTML
     */

    inner class JsBridge {

        /**
         * Called from the injected click handler, on a WebView background thread rather than the
         * main thread. url is the anchor's href or "not-found", and nameFile is the link's
         * innerHTML.
         */
        @JavascriptInterface
        fun postMessage(url: String, nameFile: String) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "json: $nameFile", this@FatturaDetails)
            AttachmentFiles.extraCallbackWithResult(this@FatturaDetails, Uri.parse(url), nameFile)
        }
    }

    /**
     * Classe per intercettare le richieste fatte ad HTML e far partire le rispettive web request dall'app
     */

    inner class FatturaWebViewClient : WebViewClient() {

        /**
         * Returning true in both overloads stops the WebView from navigating on its own, so link
         * clicks take effect only through the injected script.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "shouldOverrideUrlLoading(): Build.VERSION_CODES.N", this@FatturaDetails)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "shouldOverrideUrlLoading(): deprecation", this@FatturaDetails)
            return true
        }

        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "shouldInterceptRequest(2): ${request.url}", this@FatturaDetails)
            return fetchHtml(request.url.toString())
        }

        /**
         * Scarica la risorsa richiesta e la restituisce alla WebView; null in caso di errore.
         */
        private fun fetchHtml(url: String): WebResourceResponse? {
            try {
                // The synchronous call is acceptable here because shouldInterceptRequest runs off
                // the main thread.
                val client = OkHttpClient()
                // The trim predicate strips leading and trailing spaces and control characters, so
                // " a " becomes "a".
                val request = Request.Builder().url(url.trim { it <= ' ' }).addHeader("Content-Type", "text/html; charset=UTF-8").build()
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                // The charset comes from the response Content-Type. For example, "text/html;
                // charset=ISO-8859-1" gives "ISO-8859-1", while a missing charset falls back to
                // "utf-8". Any exception, including a null body, returns null.
                return WebResourceResponse(
                        AttachmentFiles.guessMimeType(url),
                        //the string type of encoding
                        response.body!!.contentType()?.charset()?.name() ?: "utf-8",
                        //return the stream from network
                        response.body!!.byteStream()
                )
            } catch (e: Exception) {
                isChimera.extraCallbackWithResult.onNavigationEvent(tag_, "Error(177): ${isChimera.extraCallbackWithResult.onNavigationEvent(e)}", this@FatturaDetails)
                return null
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onPageStarted():", this@FatturaDetails)
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Bridging: aggancia ai link dell'HTML un handler che passa url e testo del link al bridge JS.
         */
        override fun onPageFinished(view: WebView, url: String) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onPageFinished() called", this@FatturaDetails)
            super.onPageFinished(view, url)
            // For each element with class "link", the script adds a click listener. The listener
            // takes the href when the element is an anchor and "not-found" otherwise, then passes
            // that value with the element's innerHTML to AndroidInjection.postMessage.
            val jsCode = "javascript: var links = document.getElementsByClassName(\"link\"); [].forEach.call(links, function(link) {  link.addEventListener('click', function(event) {" +
                    "var tgt = event.currentTarget;" +
                    "var url = \"not-found\"; " +
                    "if (tgt instanceof HTMLAnchorElement) {" +
                    "url = tgt.getAttribute('href');" +
                    "}" +
                    "AndroidInjection.postMessage(url,tgt.innerHTML);}" +
                    ",false);});"
            // The script runs again after every finished page, because each load replaces the DOM
            // and drops the earlier listeners.
            view.loadUrl(jsCode)
            // Hides the progress bar that onCreate made visible, once the first page has finished.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }

        override fun onLoadResource(view: WebView, url: String) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(tag_, "onLoadResource() called: url: $url", this@FatturaDetails)
            super.onLoadResource(view, url)
        }
    }
}

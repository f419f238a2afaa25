/*
 * Displays content handed over in the launching intent. That is either the "disclaimer" extra,
 * shown as inline HTML or loaded as a URL, or else the intent's data URI. PageClient keeps
 * followed links inside the same WebView and hides the progress bar when a page finishes loading.
 */
package it.aruba.pec.mobile.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import it.aruba.pec.mobile.R;


public class WebViewActivity extends AppCompatActivity {

    private String logTag = "WebViewActivity";

    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary)));
            ab.setDisplayHomeAsUpEnabled(true);
        }

        WebView wv = (WebView) findViewById(R.id.webViewContent);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        wv.setWebViewClient(new PageClient());
        // Without extras nothing is loaded, not even the data URI, and the progress bar stays
        // visible.
        if (getIntent() == null || getIntent().getExtras() == null) return;
        String disclaimerString = getIntent().getExtras().getString("disclaimer");
        if (disclaimerString == null) {
            if (getIntent().getData() != null) {
                wv.loadUrl(getIntent().getData().toString());
            }
        } else {
            // A string containing neither "www" nor "http" is rendered as HTML, e.g.
            // "<p>Terms</p>". Anything containing either substring goes to loadUrl, including
            // markup that holds a link.
            if (!disclaimerString.contains("www") && !disclaimerString.contains("http")) {
                wv.loadDataWithBaseURL(null, disclaimerString, "text/html", "UTF-8", null);
            } else {
                wv.loadUrl(disclaimerString);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        //Check to see which item was being clicked and perform appropriate action
        if(item.getItemId() == android.R.id.home){
            // Up behaves like Back, returning to the previous screen instead of starting a new
            // activity.
            onBackPressed();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // INVISIBLE keeps the bar's layout space. Nothing shows the bar again on later page
            // loads.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}

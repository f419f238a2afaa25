package it.aruba.pec.mobile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows the HTML passed in the "disclaimer" intent extra.
 */
public class WebViewActivity extends SherlockFragmentActivity {
    private WebView webView;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        getSupportActionBar().setBackgroundDrawable(
		new ColorDrawable(Color.parseColor("#af161c")));
        webView = (WebView) findViewById(R.id.webView);

        String disc =getIntent().getStringExtra("disclaimer");

        // No base URL is set, so relative links or images in the disclaimer have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, disc, "text/html", "UTF-8", null);
    }
}

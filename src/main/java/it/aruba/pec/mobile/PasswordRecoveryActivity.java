/*
 * Shows the account password-reset web page in a WebView under a colored action bar, and closes
 * itself when that page navigates to the login page address, returning to the screen that opened
 * it.
 */
package it.aruba.pec.mobile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class PasswordRecoveryActivity extends SherlockFragmentActivity{

	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		this.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#af161c")));

		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("https://mail-admin.example/reset_password/index");
		// Overview mode with a wide viewport fits the page width to the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = false;
				if (url.equals("https://mail-admin.example/login/index")){
					finish();
				} else {
					// Any other link takes the default path, which lets this WebView load it.
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}	
			
		});
		
	}
}

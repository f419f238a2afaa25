package it.aruba.pec.mobile.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import it.aruba.pec.mobile.R;

import o.LifecycleActivity;
import o.blockingConnect;
import o.enqueue;
import o.isChimera;

/**
 * Password recovery page in a WebView. The screen closes itself when navigation reaches
 * url_recovery_green.
 */
public class PasswordRecoveryActivity extends AppCompatActivity {

	public RelativeLayout container;
	private ProgressBar progressBar;
    private blockingConnect connectionHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		progressBar = (ProgressBar) findViewById(R.id.progressBarWebView2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		Drawable d = null;
		ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
        	ColorDrawable colorDrawable = new ColorDrawable( ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary));
    		d = colorDrawable;
    		mActionBar.setBackgroundDrawable(d);
        }

        container = (RelativeLayout) findViewById(R.id.container_recovery);
        
        connectionHelper = new ViewModelProvider(this, new enqueue())
                .get(blockingConnect.class);
	    
	    // The isConnected value is ignored here. Only the LifecycleActivity check decides whether
	    // the container is shown.
	    Observer<Boolean> isConnectedObserver = isConnected -> {

				if (LifecycleActivity.onMessageChannelReady.extraCallback(PasswordRecoveryActivity.this, container)) {
					container.setVisibility(View.VISIBLE);
				}
		};
		connectionHelper.onMessageChannelReady().observe(this, isConnectedObserver);
		
		progressBar.setVisibility(View.VISIBLE);
	        
		WebView wv1=(WebView)findViewById(R.id.webView);

		wv1.getSettings().setLoadWithOverviewMode(true);
		wv1.getSettings().setUseWideViewPort(true);
		wv1.getSettings().setGeolocationEnabled(true);
		wv1.getSettings().setJavaScriptEnabled(true);

		// Both overloads are overridden because newer WebView versions call the WebResourceRequest
		// one and older ones the String one. Returning false after finish still lets the WebView
		// load that URL while the activity closes.
		wv1.setWebViewClient(new WebViewClient() {
			   @Override
			   public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				   isChimera.extraCallbackWithResult.ICustomTabsCallback("PasswordRecover", "url: " + url, PasswordRecoveryActivity.this);
			       if(url.equals(getString(R.string.url_recovery_green))){
			    	   finish();
			    	   return false;
			       }
			       return super.shouldOverrideUrlLoading(view, url);
			   }
			   
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			       isChimera.extraCallbackWithResult.ICustomTabsCallback("PasswordRecover", "url: " + request.getUrl(), PasswordRecoveryActivity.this);
			       if(request.getUrl().toString().equals(getString(R.string.url_recovery_green))){
			    	   finish();
			    	   return false;
			       }
			        
			       return super.shouldOverrideUrlLoading(view, request);
			    }
			   
			   @Override
			   public void onPageFinished(WebView view, String url) {
			      // The bar is shown once in onCreate and hidden after the first page finishes;
			      // later navigations do not show it again.
			      progressBar.setVisibility(View.GONE);
			      
			   }
		});
		
		// When offline, loadUrl is never called and the progress bar stays visible.
		if(!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)){
        	
        	isChimera.extraCallbackWithResult.onNavigationEvent("PasswordRecoveryA", "onOptionsItemSelected(): NO CONNECTION", PasswordRecoveryActivity.this);
        	connectionHelper.onNavigationEvent();
            return;
        }
		
		wv1.loadUrl(getString(R.string.link_recovery_green));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A result for request code 3 leaves this screen through onBackPressed.
            case 3:
                onBackPressed();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
	}

}

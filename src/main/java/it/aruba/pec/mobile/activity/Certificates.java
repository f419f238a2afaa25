package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.entity.Account;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.asActivity;
import o.blockingConnect;
import o.enqueue;
import o.getException;
import o.getFragment;
import androidx.lifecycle.ViewModelProvider;
import o.isChimera;
import androidx.lifecycle.Observer;
import o.onTrimMemory;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows the certificates of one message as HTML. The server reply comes back through
 * onMessageChannelReady under request code 23.
 */
public class Certificates extends AppCompatActivity implements onTrimMemory {

    private String idMessage;
    private String folderPath;
    private String html;

    private ApiKey apiKey;
    private JSONObject response;
    private int requestCode;
	private Account account;
    private String username;

	private blockingConnect connectionHelper;
	private ProgressDialog progressDialog=null,loadingDialog=null;
    private ScrollView scrollView;
    private boolean isReceived;
    private boolean isBda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isChimera.extraCallbackWithResult.ICustomTabsCallback("Certificates", "onCreate()",Certificates.this);

		setContentView(R.layout.certificates_layout);

        // If there are no extras, folderPath and idMessage stay null and both flags stay false, so
        // the menu still offers Cert-XML.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            folderPath = extras.getString("folderPath");
            idMessage = extras.getString("idMessage");
            isReceived = extras.getBoolean("isReceived");
            isBda = extras.getBoolean("isBda");
        }
        
        this.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_open_exit);
        
        scrollView = findViewById(R.id.scrollviewCerificati);
	       
        connectionHelper = new ViewModelProvider(this, new enqueue()).get(blockingConnect.class);
	    
	    // Each connection change hides the soft keyboard. The scroll view is shown only when
	    // connected and the LifecycleActivity check on it passes; it is never hidden again here.
	    Observer<Boolean> isConnectedObserver = isConnected -> {
	    		getWindow().setSoftInputMode (
	    				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				);

				if (isConnected && LifecycleActivity.onMessageChannelReady.extraCallback(Certificates.this, scrollView)) {
					scrollView.setVisibility(View.VISIBLE);
				}
		};
		connectionHelper.onMessageChannelReady().observe(this, isConnectedObserver);
	    
	    apiKey = new ApiKey(this);

	    // Without an account, or if reading it throws, the user goes back to SplashActivity with
	    // restartLogin. The return stops onCreate before the toolbar and loading dialog, so no
	    // request is sent.
	    try {
	    	account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
	    	if(account == null){
	    		Intent intent = new Intent(Certificates.this, SplashActivity.class);
		    	intent.putExtra("restartLogin", true);
	    		startActivity(intent);
	    		finish();
	    		return;
	    	}
			username = account.getUsername();
		}
	    catch (Exception e) {
	    	e.printStackTrace();
	    	ListenerHolder$ListenerKey.onMessageChannelReady(e);
	    	isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "Error(96): "+ isChimera.extraCallbackWithResult.onNavigationEvent(e), Certificates.this);
	    	Intent intent = new Intent(Certificates.this, SplashActivity.class);
	    	intent.putExtra("restartLogin", true);
    		startActivity(intent);
    		finish();
    		return;
		}
	    
	    Toolbar miniToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(miniToolbar);
        
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary));
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
	    
	    // The loading dialog is cancelable (last argument true). Only dismissDialogs closes it,
	    // and that runs from onMessageChannelReady and onNavigationEvent.
	    loadingDialog = ProgressDialog.show(Certificates.this, getString(R.string.label_loading_dialog), getString(R.string.label_please_wait), false, true);
		loadingDialog.show();

		loadCertificates();
	}
	
	/**
	 * Builds the certificates request for this message. It stores requestCode 23 so the reply is
	 * handled by case 23. When offline, connectionHelper takes over and no request is sent.
	 */
	public void loadCertificates(){
		
		try {
			JSONObject message = getException.ICustomTabsCallback(idMessage, "certificates", folderPath);
        	response = message;
            requestCode = 23;
            if(isChimera.extraCallbackWithResult.ICustomTabsCallback(Certificates.this)){
            	isChimera.extraCallbackWithResult.ICustomTabsCallback("Certificates", "verifySignature(): chiamo il server inviando la richiesta", Certificates.this);
                apiKey.ICustomTabsCallback(message, Certificates.this, requestCode, null);
            }
            else{
	        	isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "verifySignature(): NO CONNECTION: ", Certificates.this);
            	connectionHelper.onNavigationEvent();
            }
            
		} catch (Exception e) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			e.printStackTrace();
			isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "Error(130): "+ isChimera.extraCallbackWithResult.onNavigationEvent(e), Certificates.this);
			// The error notice appears only when this check passes; otherwise the failure is only
			// logged.
			if(IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Certificates.this)){
	    		OptionalPendingResult.onNavigationEvent(Certificates.this, getString(R.string.label_error), getString(R.string.label_error_try_again), R.drawable.ic_error_outline_white_24dp);
	    	}
		}
	}
	
	/**
	 * Renders the html received in case 23, with no base URL. Calling it before a reply arrives
	 * passes a null html.
	 */
	public void loadHtml(){
		
		WebView wvCertificati = (WebView)findViewById(R.id.webviewCerificati);
		wvCertificati.loadDataWithBaseURL(null, html,"text/html","UTF-8", null);
		
	}
	
	/**
	 * Item id 1 (Cert-XML) is offered for sent messages, and for received ones only when isBda is
	 * false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if(isReceived){
			if(!isBda){
				menu.add(1, 1, 1, "Cert-XML");
			}
		}
		else{
			menu.add(1, 1, 1, "Cert-XML");
		}
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// While offline every item is refused, home included, and false is returned.
		if(!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)){
        	
        	isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "onOptionsItemSelected($posizione): NO CONNECTION", Certificates.this);
        	connectionHelper.onNavigationEvent();
    		return false;
        }
		
		super.onOptionsItemSelected(item);
		
		// Id 1 is the Cert-XML item added in onCreateOptionsMenu.
		int posizione = item.getItemId();
        switch (posizione) {
	        case 1:
	        	Intent intent = new Intent(Certificates.this, CertXml.class);
	        	intent.putExtra("folderPath", folderPath);
	        	intent.putExtra("idMessage", idMessage);
	        	startActivity(intent);
	        	return true;
	        	
	        case android.R.id.home:
	        	finish();
	            return true;
        }
        return false;
		
	}

    public void dismissDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

	/**
	 * Always restarts login. The fromAccountList extra is only added when the check succeeds; a
	 * JSONException skips just that extra.
	 */
	private void restartLogin(){
		
		Intent intent = new Intent(Certificates.this, SplashActivity.class);
    	intent.putExtra("restartLogin", true);
		try{
	    	if (IStatusCallback$Stub$zaa.asBinder(Certificates.this)) {
	    		intent.putExtra("fromAccountList", true);
			}
	    }
	    catch(JSONException e){
	        e.printStackTrace();
	    }
		startActivity(intent);
		finish();
		
	}
	
	@Override
	public void onMessageChannelReady(JSONObject response, int requestCode, String fileName) {
		try {         
			
			// A missing "result" key throws JSONException and ends in the catch dialog. A false
			// result with the getFragment.onRelationshipValidationResult code restarts login and
			// returns before dismissDialogs.
			boolean result = response.getBoolean("result");
			if(!result){
				// optString gives an empty string when "error" is missing, so errorCode is never
				// null for equals.
				String errorCode = response.optString("error");
				asActivity.extraCallback.onNavigationEvent(requestCode, errorCode);
				if(errorCode.equals(getFragment.onRelationshipValidationResult)){
					restartLogin();
					return;
				}
			}
			
			switch (requestCode) {
            
				case 23:
					if (response.getBoolean("result")) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Certificates","Certificates retrieved",Certificates.this);

						JSONObject values = response.getJSONObject("values");
		            	html = values.getString("html");
		            	loadHtml();
					}
					else{
						String errorCode = response.optString("error");
						if(errorCode.equals(getFragment.onRelationshipValidationResult)){
							restartLogin();
						}
						else{
							// getString throws if "error-msg" is missing, which leads to the catch
							// dialog instead.
							String errorMsg = response.getString("error-msg");
			            	isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "errorMsg: "+errorMsg, Certificates.this);
			            	
			            	// Code "0550" passes the server's own message on. Any other code shows
			            	// a generic alert: OK closes this screen, Cancel keeps it open.
			            	if (errorCode.equals("0550")) {
					    		getFragment.extraCallbackWithResult(Certificates.this, errorMsg, R.style.ToastStyleError, 0);
							}
			            	else{
			            		AlertDialog.Builder alert = new AlertDialog.Builder(Certificates.this);
					    		alert.setCancelable(false)
								    	.setTitle(getString(R.string.label_error))
						            	.setMessage(getString(R.string.label_error_try_again))
						            	.setIcon(ContextCompat.getDrawable(Certificates.this, R.drawable.ic_error_outline_white_24dp))
						            	.setPositiveButton(getString(R.string.label_attachments_ok_button), (dialog, which) -> {
	                                        finish();
	                                    })
	                                    .setNegativeButton(getString(R.string.label_attachments_cancel_button), (dialog, which) -> {
	                                        dialog.dismiss();
	                                    });
					    		alert.show();
			            	}
						}
					}
					break;
                    
                    default:
                        break;
			}
		    // Runs for every reply that did not restart login, including unknown request codes.
		    dismissDialogs();
		} catch (Exception e) {
			e.printStackTrace();
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "Error(311): "+ isChimera.extraCallbackWithResult.onNavigationEvent(e), Certificates.this);
			dismissDialogs();
			// Skipped while finishing, since the dialog would need a live window. OK goes to
			// Folder, Cancel only closes. If show still throws, the getFragment notice is used
			// instead.
			if (!isFinishing()) {
	    		AlertDialog.Builder alert = new AlertDialog.Builder(Certificates.this);
	    		alert.setCancelable(false)
				    	.setTitle(getString(R.string.label_error))
		            	.setMessage(getString(R.string.label_error_try_again))
		            	.setIcon(ContextCompat.getDrawable(Certificates.this, R.drawable.ic_error_outline_white_24dp))
		            	.setPositiveButton(getString(R.string.label_attachments_ok_button), (dialog, which) -> {
                            finish();
                            Intent folder = new Intent(Certificates.this, Folder.class);
                            startActivity(folder);
                        })
                        .setNegativeButton(getString(R.string.label_attachments_cancel_button), (dialog, which) -> {
                            finish();
                        });
                try{
                    alert.show();
                }
                catch(Exception ex){
                    ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                    isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "Error(324): "+ isChimera.extraCallbackWithResult.onNavigationEvent(ex), Certificates.this);
                    getFragment.extraCallbackWithResult(Certificates.this, getString(R.string.label_error_try_again), R.style.ToastStyleError, 0);
                }
			}
		}
	}

	@Override
	public void onNavigationEvent(Object request, Integer errorCode) {
		// "NoConnectionError" is handed to connectionHelper with no dialog. Any other failure gets
		// the same OK→Folder, Cancel→close alert as the catch above.
		if(request instanceof String && request.equals("NoConnectionError")){
			
			connectionHelper.onNavigationEvent();
			return;
		}
		
		dismissDialogs();
		if(!isFinishing()){
    		AlertDialog.Builder alert = new AlertDialog.Builder(Certificates.this);
    		alert.setCancelable(false)
			    	.setTitle(getString(R.string.label_error))
	            	.setMessage(getString(R.string.label_error_try_again))
	            	.setIcon(ContextCompat.getDrawable(Certificates.this, R.drawable.ic_error_outline_white_24dp))
	            	.setPositiveButton(getString(R.string.label_attachments_ok_button), (dialog, which) -> {
                        finish();
                        Intent folder = new Intent(Certificates.this, Folder.class);
                        startActivity(folder);
                    })
                    .setNegativeButton(getString(R.string.label_attachments_cancel_button), (dialog, which) -> {
                        finish();
                    });
	            	try{
	            		alert.show();
	            	}
	            	catch(Exception ex){
	            		ListenerHolder$ListenerKey.onMessageChannelReady(ex);
	            		isChimera.extraCallbackWithResult.onNavigationEvent("Certificates", "Error(344): "+ isChimera.extraCallbackWithResult.onNavigationEvent(ex), Certificates.this);
	    				getFragment.extraCallbackWithResult(Certificates.this, getString(R.string.label_error_try_again), R.style.ToastStyleError, 0);
	            	}   		
	    		
	    	}
		
	}

	/**
	 * These callbacks are not used by this screen.
	 */
	@Override
	public void ICustomTabsCallback(Object request) {
		
	}

    @Override
    public void onNavigationEvent(Object request) {

    }

	@Override
	public void extraCallbackWithResult(Object request) {

	}
}

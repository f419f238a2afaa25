/*
 * Fetches and shows the cert-xml HTML for the Message passed in the intent under "msg-info".
 * onCreate decrypts the stored credentials, opens a progress dialog and sends a cert-xml request
 * through a JsonRequestLoader. That request and login both run through the support LoaderManager,
 * and handleLoaderResult tells their answers apart by loader id. When the cert-xml request fails
 * with FormatUtils.firstCode, the activity logs in with the saved credentials, stores the new
 * token in SessionState and repeats the request. Credentials are kept encrypted in the
 * "aruba_mobile_pec_pref" preferences with a CredentialCipher built from SessionState's keystore
 * password.
 */
package it.aruba.pec.mobile;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.utils.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CertXml extends SherlockFragmentActivity implements LoaderCallbacks {
	
	/**
	 * Shown by handleLoaderResult when a re-login starts, and null until then, which
	 * dismissDialogs allows for.
	 */
	private ProgressDialog loadingDialog = null;
	/**
	 * Shown in onCreate for the first cert-xml request and closed together with loadingDialog once
	 * a result is handled.
	 */
	private ProgressDialog initialDialog = null;
	
	private String bodyHtml;
	
	/**
	 * Decrypted in onCreate and used to log in again; on the first successful login they are
	 * encrypted back into preferences.
	 */
	private String username;
	private String password;
	
	public void displayHtml() {
		
		WebView htmlView = (WebView) findViewById(R.id.certBodyField);
		// A null base URL and UTF-8 encoding load bodyHtml as an in-memory page, so
		// handleLoaderResult must set it before this runs.
		htmlView.loadDataWithBaseURL(null, bodyHtml, "text/html", "UTF-8", null);
		
	}

	public void handleLoaderResult(Loader<JSONObject> source, JSONObject response) {
		try {
			
			// The loader id tells which request answered: 0 is the cert-xml request from
			// requestCertXml and 1 is the login from login.
			switch(source.getId()) {
		
			case 0:
				// A missing key or a null response throws here, and the catch then closes the
				// dialogs and shows a connection error.
				if(response.getBoolean("result")) {
					bodyHtml = response.getJSONObject("values").getString("html");
					// The wrapping div makes long unbroken text wrap inside the WebView instead of
					// widening the page.
					bodyHtml = "<div style=\"word-wrap:break-word\">" + bodyHtml + "</div>";
					displayHtml();
					break;
				} else {
					// on this error code log in again before retrying
					if(response.getString("error").equals(FormatUtils.firstCode)) {
						loadingDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title), "Caricamento");
						loadingDialog.show();
						login(username, password);
						return;
					}
					break;
				}
			case 1:
				if(response.getBoolean("result")) {
					
					// The new token replaces the one in SessionState, which requestCertXml reads
					// for the repeated request.
					SessionState.setToken(response.getString("authenticator"));
					
					SharedPreferences userLogin = getSharedPreferences("aruba_mobile_pec_pref", 0);
					SharedPreferences.Editor editor = userLogin.edit();
					
					// Credentials are encrypted and stored only while "saved" is false, which
					// makes this run once. The username and password fields keep the values read
					// in onCreate.
					if(!userLogin.getBoolean("saved", false)) {
						editor.putBoolean("saved", true);
						
						CredentialCipher cipher = new CredentialCipher(
								SessionState.getKeystorePassword());
						
						editor.putString("username", cipher.encrypt(username));
						editor.putString("password", cipher.encrypt(password));
						editor.commit();
						
					}
					
					// Repeats the original request with the new token; its answer comes back on
					// loader 0 and closes the dialogs.
					requestCertXml((Message) this.getIntent().getExtras().get("msg-info"));
					return;
				}
			}
			
			// This runs after every handled result that does not start a new request or login,
			// so the progress dialogs stay open while one is running.
			dismissDialogs();
			
		} catch(Exception e) {
			dismissDialogs();
			ErrorDialogs.show(CertXml.this,
					getString(R.string.error_title), 
					getString(R.string.error_connecting));
		}
	}
	
	/**
	 * Builds {type: "cert-xml", values: {authenticator, id, folder if any}} and runs it on loader
	 * 0; if building the request throws, a connection error is shown instead.
	 */
	public void requestCertXml(Message message) {
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("authenticator", SessionState.getToken());
			values.put("id", message.getId());
			
			request.put("type", "cert-xml");
			request.put("values", values);
			
			// values is already inside request, and JSONObject keeps the reference, so a folder
			// added here still appears in request.toString().
			if(message.getFolderPath() != null) {
				values.put("folder", message.getFolderPath());
			}
			
			Bundle data = new Bundle();
			data.putCharSequence("request", request.toString());
			// restartLoader drops any earlier loader 0, so each call sends a new request even if
			// one has already run.
			getSupportLoaderManager().restartLoader(0, data, this);
		} catch (Exception e) {
			ErrorDialogs.show(CertXml.this,
					getString(R.string.error_title),
					getString(R.string.error_connecting));
		}
	}
	
	/**
	 * Sends the credentials on loader 1, so the answer reaches the login branch of
	 * handleLoaderResult.
	 */
	public void login(String username, String password) {
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("username", username);
			values.put("password", password);
			
			request.put("type", "login");
			request.put("values", values);
			
			Bundle data = new Bundle();
			data.putCharSequence("request", request.toString());
			getSupportLoaderManager().restartLoader(1, data, this);
			
		} catch (Exception e) {
			ErrorDialogs.show(CertXml.this,
					getString(R.string.error_title),
					"Errore durante l'operazione di login.");
		}
	}
	
	public void dismissDialogs() {
		if(loadingDialog != null)
			loadingDialog.dismiss();
		if(initialDialog != null)
			initialDialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cert_xml_layout);
		this.overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));
		
		SharedPreferences userLogin = getSharedPreferences("aruba_mobile_pec_pref", 0);
		// Credentials are read and decrypted before the first request so that a later re-login can
		// use them.
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		
		username = userLogin.getString("username", null);
		password = userLogin.getString("password", null);
				
		username = cipher.decrypt(username);
		password = cipher.decrypt(password);
		
		initialDialog = ProgressDialog.show(CertXml.this,
				getString(R.string.progress_dialog_title), 
				"Caricamento");
		
		initialDialog.show();
		
		// The starting intent must carry the Message under "msg-info", the key that Certificates
		// fills.
		requestCertXml((Message) this.getIntent().getExtras().get("msg-info"));
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle data) {
		// Rebuilds the JSON request from the bundle string written by requestCertXml or login; if
		// it does not parse, null is returned as the loader.
		Loader<JSONObject> loader = null;
		
		try {
			JSONObject request = new JSONObject(data.getString("request"));
			loader = new JsonRequestLoader(this, request);
		} catch (JSONException e) {
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// Every loader result goes through handleLoaderResult, which dispatches on the loader id.
		handleLoaderResult(loader, (JSONObject) data);
	}

	@Override
	public void onLoaderReset(Loader arg0) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up button is handled: it closes the activity, and any other item returns false.
		super.onOptionsItemSelected(item);
		final boolean result;
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = false;
		}
		
		return result;
	}

}

/*
 * Fetches and shows the certificates HTML for the Message passed under "msg-info", and offers a
 * Cert-XML menu item that opens CertXml for the same message. Requests run on loader 0 and logins
 * on loader 1, both through JsonRequestLoader, and handleLoaderResult dispatches on that id. A
 * certificates request that fails with FormatUtils.firstCode starts a login with the credentials
 * decrypted in onCreate. A successful login saves the new token in SessionState, stores the
 * encrypted credentials once and repeats the request. A login that fails with that code is
 * reported in an error dialog.
 */
package it.aruba.pec.mobile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.utils.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Certificates extends SherlockFragmentActivity implements LoaderCallbacks {
	
	/**
	 * Shown when a re-login starts, and null until then, which dismissDialogs allows for.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Shown in onCreate while the first certificates request runs.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Kept from the intent so the options menu can choose its items and pass the same message to
	 * CertXml.
	 */
	private Message message;
	private String bodyHtml;
	private String username;
	private String password;

	public void displayHtml() {
		
		WebView htmlView = (WebView) findViewById(R.id.certificatesBodyField);
		// A null base URL and UTF-8 encoding load bodyHtml as an in-memory page.
		htmlView.loadDataWithBaseURL(null, bodyHtml, "text/html", "UTF-8", null);
		
	}
	
	public void handleLoaderResult(Loader<JSONObject> source, JSONObject response) {
		
		try {
			
			// Loader id 0 answers the certificates request and 1 answers the login request.
			switch(source.getId()) {
		
			case 0:
				if(response.getBoolean("result")) {
					// Unlike CertXml, the HTML is shown as received, with no wrapping element.
					bodyHtml = response.getJSONObject("values").getString("html");
					displayHtml();
				} else {
					// on this error code log in again before retrying
					if(response.getString("error").equals(FormatUtils.firstCode)) {
						dialog = ProgressDialog.show(Certificates.this, getString(R.string.progress_dialog_title), "Caricamento");
						dialog.show();
						login(username, password);
					}
				}
			
				break;
			case 1:
				if(response.getBoolean("result")) {
					
					// The new token replaces the one in SessionState, which requestCertificates
					// reads for the repeated request.
					SessionState.setToken(response.getString("authenticator"));
					
					SharedPreferences userLogin = getSharedPreferences("aruba_mobile_pec_pref", 0);
					SharedPreferences.Editor editor = userLogin.edit();
					
					// Credentials are encrypted and stored only while "saved" is false. The username
					// and password fields keep the plain values.
					if(!userLogin.getBoolean("saved", false)) {
						editor.putBoolean("saved", true);
						CredentialCipher cipher = new CredentialCipher(
								SessionState.getKeystorePassword());
						
						editor.putString("username", cipher.encrypt(username));
						editor.putString("password", cipher.encrypt(password));
						editor.commit();
						
					}
					requestCertificates((Message) this.getIntent().getExtras().get("msg-info"));
				} else {
					// Unlike case 0, a failed login that returns this error code is reported and
					// not sent again with the same credentials.
					if(response.getString("error").equals(FormatUtils.firstCode)) {
						ErrorDialogs.show(Certificates.this,
								getString(R.string.error_title),
								"Errore durante l'operazione di login.");
					}
				}
			}
			
			// No branch returns early as in CertXml, so this also runs right after a login or a
			// repeated request has only been started, not yet answered.
			dismissDialogs();
			
		} catch(Exception e) {
			dismissDialogs();
			ErrorDialogs.show(Certificates.this,
					getString(R.string.error_title), 
					getString(R.string.error_connecting));
		}
	}
	
	/**
	 * Builds {type: "certificates", values: {authenticator, id, folder if any}} and runs it on
	 * loader 0; if building the request throws, a connection error is shown.
	 */
	public void requestCertificates(Message message) { 
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("authenticator", SessionState.getToken());
			values.put("id", message.getId());
			
			request.put("type", "certificates");
			request.put("values", values);
			// values is already inside request, and JSONObject keeps the reference, so the folder
			// still appears in request.toString().
			if(message.getFolderPath() != null) {
				values.put("folder", message.getFolderPath());
			}
			
			Bundle data = new Bundle();
			data.putCharSequence("request", request.toString());
			// restartLoader drops any earlier loader 0, so each call sends a new request.
			getSupportLoaderManager().restartLoader(0, data, this);
		} catch (Exception e) {
			ErrorDialogs.show(Certificates.this,
					getString(R.string.error_title),
					getString(R.string.error_connecting));
		}
	}
	
	/**
	 * Runs on loader 1 so that the answer reaches the login branch of handleLoaderResult.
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
			ErrorDialogs.show(Certificates.this,
					getString(R.string.error_title),
					"Errore durante l'operazione di login.");
		}
	}
	
	public void dismissDialogs() {
		if(dialog != null)
			dialog.dismiss();
		
		if(progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificates_layout);
		this.overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);
		
		// Credentials are decrypted before the first request so that a later re-login can use
		// them.
		SharedPreferences userLogin = getSharedPreferences("aruba_mobile_pec_pref", 0);
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		
		username = userLogin.getString("username", null);
		password = userLogin.getString("password", null);
				
		username = cipher.decrypt(username);
		password = cipher.decrypt(password);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));
		
		progressDialog = ProgressDialog.show(Certificates.this,
				getString(R.string.progress_dialog_title), 
				"Caricamento");
		progressDialog.show();
		
		// Android builds the options menu after onCreate, so message must be set here for
		// onCreateOptionsMenu to read it.
		message = (Message) this.getIntent().getExtras().get("msg-info");
		requestCertificates(message);
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle data) {
		// Rebuilds the JSON request from the bundle string; if it does not parse, null is returned
		// as the loader.
		Loader loader = null;
		
		try {
			JSONObject request = new JSONObject(data.getString("request"));
			loader = new JsonRequestLoader(this, request);
		} catch (JSONException e) {
		}
		return loader;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Received messages are cast to MessageReceived and get no Cert-XML item when isBda() is
		// true, while other messages always get it.
		if(message.isReceived()) {
			if(!((MessageReceived) message).isBda()) {
				// Group 1, item id 1, order 1; onOptionsItemSelected matches the id 1 to open
				// CertXml.
				menu.add(1, 1, 1, "Cert-XML");					
			}				
		} else {
			menu.add(1, 1, 1, "Cert-XML");
		} 
		return true;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		handleLoaderResult(loader, (JSONObject) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		final boolean result;
		switch(item.getItemId()) {
		case 1:
			Intent i = new Intent(Certificates.this, CertXml.class);
			// Passed under "msg-info", the key CertXml reads in onCreate.
			i.putExtra("msg-info", message);
			startActivity(i);
			result = true;
			break;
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

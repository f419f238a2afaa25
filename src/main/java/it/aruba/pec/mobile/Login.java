/*
 * Runs the sign-in screen: onLoginClick checks that both fields are filled, locks the form and
 * hands the credentials to startLogin, which wraps them in a JSON login request and restarts
 * loader 0. onCreateLoader turns that request into a JsonRequestLoader, and its reply reaches
 * handleLoginResult through onLoadFinished. A successful reply stores the session token, saves
 * encrypted credentials the first time, and moves on to the folder screen, while any failure shows
 * a dialog and unlocks the form. The username and password fields carry the typed values from
 * onLoginClick into handleLoginResult, and onCreate pre-fills a saved username.
 */
package it.aruba.pec.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends SherlockFragmentActivity implements LoaderCallbacks<JSONObject> {

	/**
	 * Holds the typed username between onLoginClick and handleLoginResult; after a first
	 * successful login it is overwritten with its encrypted form, and so is password.
	 */
	private String username;
	private String password;
	private boolean passwordVisible;
	/**
	 * Stays true unless onCreate finds a saved username, so the user guide opens after login only
	 * on first use.
	 */
	private boolean showUserGuide = true;

	private void navigateToFolder() {
		openFolder(null);
	}

	/**
	 * Closes this screen first. Only when the intent lacks the fromSendMessage extra does it open
	 * Folder, passing alertMessage when non-null, and then UserGuide on top when showUserGuide
	 * holds; with the extra set, finishing alone returns to the caller.
	 */
	private void openFolder(String alertMessage) {
		finish();
		if (getIntent().getBooleanExtra("it.aruba.pec.mobile.fromSendMessage", false) == false){
			Intent i = new Intent(this, Folder.class);
			if (alertMessage != null) {
				i.putExtra("alert_message", alertMessage);
			}
			startActivity(i);
			
			if (showUserGuide) {
				i = new Intent(this, UserGuide.class);
				startActivity(i);
			}
			
		}
		
	}

	/**
	 * Handles three failure paths the same way: null data (no reply) and a JSONException each show
	 * an error dialog, result false shows the failed-login dialog, and each restores the login
	 * button, fields and eye button. A missing result or authenticator key throws JSONException
	 * and lands in the catch.
	 */
	public void handleLoginResult(Loader<JSONObject> loader, JSONObject data) {
		try {
			if (data != null) {
				if (data.getBoolean("result") == true) {
					SessionState
							.setToken(data.getString("authenticator"));
					// A popup key clears the token stored just above, so the session goes on with
					// a null token.
					if (data.has("popup")) {
						SessionState.setToken(null);
					}

					SharedPreferences prefs = this.getSharedPreferences(
							"aruba_mobile_pec_pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					// The saved flag limits storing to the first successful login; later logins
					// leave the stored values as they are.
					boolean usernameAndPasswordSaved = prefs.getBoolean("saved", false);
					if (!usernameAndPasswordSaved){
						editor.putBoolean("saved", true);
						// onCreate decrypts the stored username with a cipher built from the same
						// SessionState key.
						CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
						username = cipher.encrypt(username);
						password = cipher.encrypt(password);
						editor.putString("username", username);
						editor.putString("password", password);
						editor.commit();
					}
					
					// A warning in the reply becomes Folder's alert message.
					if (data.has("warning")) {
						openFolder(data.getString("warning"));
					} else {
						navigateToFolder();
					}
				} else {
					ErrorDialogs.show(this, getString(R.string.failed_login_title),
							getString(R.string.failed_login_message));
					((Button) findViewById(R.id.loginButton))
							.setVisibility(View.VISIBLE);
					((ProgressBar) findViewById(R.id.loginProgressBar))
							.setVisibility(View.GONE);
					((EditText) findViewById(R.id.username)).setEnabled(true);
					((EditText) findViewById(R.id.password)).setEnabled(true);
					((ImageButton) findViewById(R.id.showPasswordButton)).setEnabled(true);
				}
			} else {
				ErrorDialogs.show(this, getString(R.string.error_title),
						"Impossibile collegarsi al server");
				((Button) findViewById(R.id.loginButton))
						.setVisibility(View.VISIBLE);
				((ProgressBar) findViewById(R.id.loginProgressBar))
						.setVisibility(View.GONE);
				((EditText) findViewById(R.id.username)).setEnabled(true);
				((EditText) findViewById(R.id.password)).setEnabled(true);
				((ImageButton) findViewById(R.id.showPasswordButton)).setEnabled(true);
			}
		} catch (JSONException e) {
			ErrorDialogs.show(this, getString(R.string.error_title),
					getString(R.string.error_connecting));
			((Button) findViewById(R.id.loginButton))
					.setVisibility(View.VISIBLE);
			((ProgressBar) findViewById(R.id.loginProgressBar))
					.setVisibility(View.GONE);
			((EditText) findViewById(R.id.username)).setEnabled(true);
			((EditText) findViewById(R.id.password)).setEnabled(true);
			((ImageButton) findViewById(R.id.showPasswordButton)).setEnabled(true);
		}
	}

	/**
	 * Builds {type: login, values: {username, password, ostype, appversion}} and passes it as a
	 * string in the loader bundle. restartLoader drops any earlier load with id 0, so a repeated
	 * login sends a fresh request. Any failure here, such as missing package info, shows a generic
	 * error dialog.
	 */
	public void startLogin(String username, String password) {
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			values.put("username", username);
			values.put("password", password);
			values.put("ostype", "android");
			values.put("appversion", getPackageManager().getPackageInfo(
				getPackageName(), 0).versionName);
			request.put("type", "login");
			request.put("values", values);
			Bundle args = new Bundle();
			args.putCharSequence("request", request.toString());
			getSupportLoaderManager().restartLoader(0, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title), "errore");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		
		TextView passwordReminder = (TextView) findViewById(R.id.forgottenPassword);
		passwordReminder.setText("Password dimenticata?");
		passwordReminder.setClickable(true);
		passwordReminder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 Intent i = new Intent(Login.this,PasswordRecoveryActivity.class);
			     startActivity(i);
			}
		});
		
		SharedPreferences prefs = this.getSharedPreferences(
				"aruba_mobile_pec_pref", Context.MODE_PRIVATE);	
		
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		username = prefs.getString("username", null);
		// A saved username fills the field and turns off the user guide.
		if ( (username != null) && (username != "") ){
			username = cipher.decrypt(username);
			((EditText)findViewById(R.id.username)).setText(username);
			showUserGuide = false;
		}
		
		SessionState.setDebugMode(false);
		passwordVisible = false;
	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		Loader<JSONObject> loader = null;

		JSONObject request;
		try {
			// If the request string does not parse, the exception is swallowed and null is
			// returned as the loader.
			request = new JSONObject(args.getString("request"));
			loader = new JsonRequestLoader(this, request);
		} catch (JSONException e) {
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		handleLoginResult(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	/**
	 * An empty username is reported before an empty password; only when both are filled is the
	 * form locked and the request sent.
	 */
	public void onLoginClick(View view) {
		this.username = ((EditText) findViewById(R.id.username)).getText()
			.toString();
		this.password = ((EditText) findViewById(R.id.password)).getText()
			.toString();
		if (this.username.length() < 1) {
			ErrorDialogs.show(this, getString(R.string.no_username_title), getString(R.string.no_username));
		} else if (this.password.length() < 1) {
			ErrorDialogs.show(this, getString(R.string.no_password_title), getString(R.string.no_password));
		} else {
			((Button) view).setVisibility(View.GONE);
			((ProgressBar) findViewById(R.id.loginProgressBar))
					.setVisibility(View.VISIBLE);
			((EditText) findViewById(R.id.username)).setEnabled(false);
			((EditText) findViewById(R.id.password)).setEnabled(false);
			// Setting the flag to true makes the following toggle take its hiding branch, so the
			// password is masked while the request runs.
			passwordVisible = true;
			showHidePassword((ImageButton) findViewById(R.id.showPasswordButton));
			//nascondo l'occhio
			((ImageButton) findViewById(R.id.showPasswordButton)).setEnabled(false);

			startLogin(this.username, this.password);
		}
	}
	
	/**
	 * Toggles between masked and plain text, tinting the eye button while the text is shown, and
	 * restores the saved selection afterwards so the cursor stays where it was.
	 */
	public void showHidePassword(View view){
		EditText passwordText = (EditText) findViewById(R.id.password);
		int selectionStart = passwordText.getSelectionStart();
		int selectionEnd = passwordText.getSelectionEnd();
		if (passwordVisible){
			passwordText.setTransformationMethod(new PasswordTransformationMethod());
			passwordVisible = false;
			((ImageButton) view).setColorFilter(null);
		} else {
			passwordText.setTransformationMethod(null);
			passwordVisible = true;
			((ImageButton) view).setColorFilter(Color.argb(200, 0, 170, 255));
		}
		passwordText.setSelection(selectionStart, selectionEnd);
	}
}

/*
 * Loads mailbox details with an "info" request on loader 0, copies the reply into fields, and
 * showInfo writes them into the layout's TextViews. onLoadFinished routes every reply to
 * onLoaderResult, which switches on the loader id. When the reply carries the error code equal to
 * FormatUtils.firstCode, login sends the decrypted stored credentials on loader 1. A successful
 * login stores the new token in SessionState, saves the credentials encrypted only if the "saved"
 * flag is still unset, and calls loadInfo again. dismissDialogs closes whichever progress dialogs
 * are open.
 */
package it.aruba.pec.mobile;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.utils.FormatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends SherlockFragmentActivity implements
		LoaderManager.LoaderCallbacks {

	private String type;
	private String expireDate;
	/**
	 * One entry per element of the reply's "services" array.
	 */
	private ArrayList<String> services;
	private String state;
	private boolean onlyPec;
	private String antispam;
	private String maildirSize;
	/**
	 * Built as quota followed by quotax100 in parentheses: "500" and "10" give "500 (10)".
	 */
	private String quota;
	private ArrayList<String> lastLogins;
	/**
	 * An empty string hides the other-info layout in showInfo.
	 */
	private String otherInfo;
	/**
	 * Shown during a re-login; requestDialog covers the info request.
	 */
	private ProgressDialog progressDialog = null;
	private ProgressDialog requestDialog = null;
	private String username;
	private String password;

	/**
	 * Sends {"type":"info","values":{"authenticator":token}} on loader 0 with the token currently
	 * in SessionState.
	 */
	public void loadInfo() {
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("authenticator", SessionState.getToken());

			request.put("type", "info");
			request.put("values", values);

			Bundle args = new Bundle();
			args.putCharSequence("request", request.toString());

			requestDialog = ProgressDialog.show(this,
					getString(R.string.progress_dialog_title), "Caricamento");
			requestDialog.show();
			// restartLoader makes a repeated call run a new request under id 0 instead of reusing
			// the earlier result.
			getSupportLoaderManager().restartLoader(0, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title),
					getString(R.string.error_connecting));

		}

	}

	/**
	 * The loader id decides how the reply is read: 0 is info and 1 is login. Any exception closes
	 * the dialogs and shows the generic connection error.
	 */
	public void onLoaderResult(Loader<JSONObject> loader, JSONObject result) {

		try {

			// analizzo la risposta in base al caricatore che ha effettuato la
			// richiesta
			switch (loader.getId()) {

			case 0:
				if (result.getBoolean("result")) {

					JSONObject values = result.getJSONObject("values");
					// Each getString or getJSONArray throws if its key is missing, so an
					// incomplete reply goes straight to the catch and showInfo is never reached.
					this.type = values.getString("type");
					this.expireDate = values.getString("expire_date");
					JSONArray servicesJArray = values.getJSONArray("services");
					services = new ArrayList<String>();
					for (int i = 0; i < servicesJArray.length(); i++) {
						services.add(servicesJArray.getString((i)));
					}
					this.state = values.getString("state");
					this.onlyPec = values.getBoolean("only_pec");
					this.antispam = values.getString("antispam");
					this.maildirSize = values.getString("maildir_size");
					// The two values are joined as text, not added as numbers.
					this.quota = values.getString("quota") + " ("+values.getString("quotax100")+")";
					
					JSONArray lloJArray = values.getJSONArray("last_login");
					this.lastLogins = new ArrayList<String>();
					for (int i = 0; i < lloJArray.length(); i++) {
						this.lastLogins.add(lloJArray.getString((i)));
					}
					this.otherInfo = values.getString("other_info");
					showInfo();
				} else {
					// Only this error code starts a re-login; any other error shows the server's
					// "error-msg" text.
					if (result.getString("error").equals(
							FormatUtils.firstCode)) {
						progressDialog = ProgressDialog.show(this,
								getString(R.string.progress_dialog_title),
								"Caricamento");
						progressDialog.show();
						// The login reply comes back to this method as loader 1.
						login(username, password);
					} else {
						ErrorDialogs.show(this, getString(R.string.error_title),
								result.getString("error-msg"));
					}
				}
				break;

			// in caso di login riuscito ricarico le informazioni
			case 1:

				if (result.getBoolean("result")) {
					// The token is replaced first, so the repeated loadInfo sends the new one.
					SessionState.setToken(result.getString("authenticator"));
					SharedPreferences sp = getSharedPreferences(
							"aruba_mobile_pec_pref", MODE_PRIVATE);
					SharedPreferences.Editor spe = sp.edit();
					// Credentials are encrypted and saved only on the first successful login. The
					// fields keep the plain values.
					if (!sp.getBoolean("saved", false)) {
						// The flag is set in the same commit as the encrypted credentials, so
						// later logins write nothing.
						spe.putBoolean("saved", true);

						CredentialCipher cipher = new CredentialCipher(
								SessionState.getKeystorePassword());
						spe.putString("username", cipher.encrypt(username));
						spe.putString("password", cipher.encrypt(password));
						spe.commit();
					}

					// Starts loader 0 again; its reply is handled by case 0 above.
					loadInfo();
				} else {
					result.getInt("error");
					result.getString("error-msg");
				}
				break;
			}

			dismissDialogs();
		}
		// qualche errore avvenuto durante il parsing del JSONObject
		catch (Exception e) {
			dismissDialogs();

			ErrorDialogs.show(this, getString(R.string.error_title),
					getString(R.string.error_connecting));
		}

	}

	public void login(String username, String password) {
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("username", username);
			values.put("password", password);

			request.put("type", "login");
			request.put("values", values);

			Bundle args = new Bundle();
			args.putCharSequence("request", request.toString());

			// Id 1 keeps the login reply apart from the info reply on id 0.
			getSupportLoaderManager().restartLoader(1, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title),
					"Errore durante l'operazione di login.");
		}
	}

	/**
	 * Must run only after case 0 has filled every field, because services, lastLogins and
	 * otherInfo are null before that.
	 */
	public void showInfo() {
		TextView tv = (TextView) findViewById(R.id.type);
		tv.setText(this.type);

		tv = (TextView) findViewById(R.id.expire_date);
		tv.setText(this.expireDate);

		tv = (TextView) findViewById(R.id.services);
		// Entries are separated by newlines with none after the last: ["a","b"] gives "a\nb".
		String servicesString = "";
		for (int i = 0; i<this.services.size();i++){
			servicesString+=this.services.get(i);
			if (i != this.services.size()-1)
				servicesString+="\n";
		}
		tv.setText(servicesString);

		tv = (TextView) findViewById(R.id.state);
		tv.setText(this.state);

		// in base al risultato di onlyPec scelgo se mettere si oppure no
		if (this.onlyPec) {
			tv = (TextView) findViewById(R.id.only_pec);
			tv.setText("Si");
		} else {
			tv = (TextView) findViewById(R.id.only_pec);
			tv.setText("No");
		}

		tv = (TextView) findViewById(R.id.antispam);
		tv.setText(this.antispam);

		tv = (TextView) findViewById(R.id.maildir_size);
		tv.setText(this.maildirSize);

		tv = (TextView) findViewById(R.id.quota);
		tv.setText(this.quota);

		// setto gli ultimi login
		tv = (TextView) findViewById(R.id.last_login);
		// Here every entry, including the last, is followed by a newline: ["x","y"] gives
		// "x\ny\n".
		String llString = "";
		for (int i = 0; i<this.lastLogins.size();i++){
			llString+=this.lastLogins.get(i);
			llString+="\n";
			
		}
		tv.setText(llString);
		
		View ll = findViewById(R.id.other_info_layout);
		// The whole layout is hidden, not just the text, when the server sends an empty string.
		if (!this.otherInfo.isEmpty()) {
			ll.setVisibility(View.VISIBLE);
			tv = (TextView) findViewById(R.id.other_info);
			tv.setText(this.otherInfo);
		} else {
			ll.setVisibility(View.GONE);
		}

	}

	public void dismissDialogs() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (requestDialog != null) {
			requestDialog.dismiss();
		}
	}

	// activity creation
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);

		SharedPreferences userLogin = getSharedPreferences("aruba_mobile_pec_pref", 0);
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		// These plain values are used only if a re-login is needed.
		username = cipher.decrypt(userLogin.getString("username", null));
		password = cipher.decrypt(userLogin.getString("password", null));

		overridePendingTransition(R.anim.animation_right_to_left,
				R.anim.animation_left_to_right);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#af161c")));
		getSupportActionBar().setTitle("Informazioni casella");

		// The request starts as soon as the activity is created.
		loadInfo();

	}

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {

		JsonRequestLoader loader = null;

		try {
			// If the request string is not valid JSON, the exception is swallowed and a null
			// loader is returned.
			JSONObject message = new JSONObject(args.getString("request"));
			loader = new JsonRequestLoader(this, message);
		} catch (JSONException e) {
		}

		return loader;
	}

	// ricezione del risultato
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onLoaderResult(loader, (JSONObject) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Stays true only for the home item, which closes the screen.
		boolean result = true;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		default:
			result = false;
		}

		return result;
	}
}

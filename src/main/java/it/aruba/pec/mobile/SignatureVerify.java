/*
 * Fetches the signature-verification result for the Message passed in the intent extra "msg-info"
 * and shows the HTML it returns in a WebView. onCreate decrypts the stored credentials and calls
 * requestVerification, which sends the request on loader 0; onLoadFinished hands every reply to
 * onLoaderResult, which switches on the loader id. When loader 0 answers with the error code equal
 * to FormatUtils.firstCode, login sends a new request on loader 1; a successful login stores the
 * new token in SessionState and repeats the verification. The two progress dialogs opened along
 * the way are kept in fields so dismissDialogs can close either one.
 */
package it.aruba.pec.mobile;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.webkit.WebView;
import android.widget.LinearLayout;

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

public class SignatureVerify extends SherlockFragmentActivity implements
		LoaderManager.LoaderCallbacks {

	/**
	 * Filled from values.html of a successful loader 0 reply and rendered by loadBody.
	 */
	private String bodyHtml;
	/**
	 * Plain values decrypted in onCreate and reused by login whenever the session has to be
	 * renewed.
	 */
	private String username;
	private String password;
	/**
	 * Shown while a re-login runs.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Shown while the verification request runs.
	 */
	private ProgressDialog messageProgressDialog = null;

	public void loadBody() {
		WebView w = (WebView) findViewById(R.id.signatureBodyField);
		w.loadDataWithBaseURL(null, this.bodyHtml, "text/html", "UTF-8", null);
		w.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

	}

	/**
	 * The loader id decides how the reply is read: 0 is verification and 1 is login. Any exception
	 * here, including a JSONException for a missing key, closes the dialogs and shows the generic
	 * connection error.
	 */
	public void onLoaderResult(Loader<JSONObject> loader, JSONObject result) {

		try {

			// analizzo la risposta in base al caricatore che ha effettuato la
			// richiesta
			switch (loader.getId()) {

			case 0:
				if (result.getBoolean("result")) {

					JSONObject values = result.getJSONObject("values");
					this.bodyHtml = values.getString("html");
					loadBody();

				} else {
					// Only this one error code leads to a new login under its own progress dialog.
					if (result.getString("error").equals(
							FormatUtils.firstCode)) {
						progressDialog = ProgressDialog.show(this,
								getString(R.string.progress_dialog_title),
								"Caricamento");
						progressDialog.show();
						// The login reply comes back to this method as loader 1.
						login(username, password);
					} else {
						result.getString("error-msg");
					}
				}
				break;

			// in caso di login riuscito ripeto la richiesta di verifica
			case 1:

				if (result.getBoolean("result")) {
					// The token is replaced before the retry, so requestVerification sends it as
					// "authenticator".
					SessionState.setToken(result.getString("authenticator"));
					SharedPreferences sp = getSharedPreferences(
							"aruba_mobile_pec_pref", MODE_PRIVATE);
					SharedPreferences.Editor spe = sp.edit();
					// Credentials are encrypted and stored only on the first successful login,
					// guarded by the "saved" flag. The fields keep their plain
					// values.
					if (!sp.getBoolean("saved", false)) {
						spe.putBoolean("saved", true);
						CredentialCipher cipher = new CredentialCipher(
								SessionState.getKeystorePassword());
						spe.putString("username", cipher.encrypt(username));
						spe.putString("password", cipher.encrypt(password));
						spe.commit();
					}

					// The message is read from the intent again because it is not kept in a field.
					Message message = (Message) getIntent().getExtras().get(
							"msg-info");

					dismissDialogs();
					requestVerification(message);
					// Returning here skips the dismissDialogs call below, which would otherwise
					// close the dialog that requestVerification has just opened.
					return;
				} else {
					result.getInt("error");
					result.getString("error-msg");
				}
				break;
			}

			// Reached on every path except a successful login.
			dismissDialogs();
		}
		// qualche errore avvenuto durante il parsing del JSONObject
		catch (Exception e) {
			dismissDialogs();

			ErrorDialogs.show(this, getString(R.string.error_title),
					getString(R.string.error_connecting));
		}

	}

	/**
	 * Builds {"type":…, "values":{authenticator, id, folder}}, where folder is added only when the
	 * message has a folder path.
	 */
	public void requestVerification(Message item) {
		try {
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("authenticator", SessionState.getToken());
			values.put("id", item.getId());

			request.put("type", "signverifiy");
			request.put("values", values);
			if (item.getFolderPath() != null) {
				values.put("folder", item.getFolderPath());
			}

			Bundle args = new Bundle();
			args.putCharSequence("request", request.toString());

			messageProgressDialog = ProgressDialog.show(this,
					getString(R.string.progress_dialog_title), "Caricamento");
			messageProgressDialog.show();
			// restartLoader is used rather than initLoader, so a second call with new args starts
			// a fresh request under id 0 instead of returning the previous loader's data.
			getSupportLoaderManager().restartLoader(0, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title),
					getString(R.string.error_connecting));

		}

	}

	/**
	 * Id 1 lets onLoaderResult tell the login reply apart from the verification reply.
	 */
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

			getSupportLoaderManager().restartLoader(1, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title),
					"Errore durante l'operazione di login.");
		}
	}

	public void dismissDialogs() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (messageProgressDialog != null) {
			messageProgressDialog.dismiss();
		}
	}

	// activity creation
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature_verify_layout);
		SharedPreferences userLogin = getSharedPreferences("aruba_mobile_pec_pref", 0);
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		username = cipher.decrypt(userLogin.getString("username", null));
		password = cipher.decrypt(userLogin.getString("password", null));

		overridePendingTransition(R.anim.animation_right_to_left,
				R.anim.animation_left_to_right);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#af161c")));

		// Without any intent extras, getExtras() returns null and this line throws.
		Message message = (Message) getIntent().getExtras().get("msg-info");
		requestVerification(message);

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
		// Only the home item is handled; every other item returns false.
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

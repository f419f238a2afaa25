/*
 * Shows the mailbox details of the current account. On creation it reads the account, going back
 * to SplashActivity with restartLogin if that fails, then sets up the toolbar and a
 * connection-state observer and sends an "info" request with code 21 through the ApiKey client,
 * passing this activity. onMessageChannelReady handles the reply: it copies the "values" object
 * into the string fields, then populateFields copies those fields into the views. An
 * invalid-session error instead clears the dialogs and redirects to login. The action button runs
 * loadAccount, which reads the account off the main thread and returns to it for all UI work.
 */
package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.entity.Account;

import java.util.ArrayList;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.asActivity;
import o.blockingConnect;
import o.enqueue;
import androidx.appcompat.app.ActionBar;
import o.getException;
import o.getFragment;
import androidx.lifecycle.ViewModelProvider;
import o.isChimera;
import androidx.lifecycle.Observer;
import o.onTrimMemory;
import androidx.core.content.ContextCompat;
import o.zzx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends AppCompatActivity implements onTrimMemory  {
	private ProgressDialog loadingDialog = null;
	private ProgressDialog requestDialog = null;

	/**
	 * Set to 21 before each info request. The response handler checks its own requestCode
	 * parameter against the same literal, not against this field.
	 */
	private int requestCode;
	private LinearLayout loadingLayout;
	private Button actionButton;
	private LinearLayout contentLayout;
	private enqueue mApiClientOptions;
	private ApiKey apiClient;
	private blockingConnect connectionState;
	private Toolbar toolbar;
	private Account account;
	private String username;


	/**
	 * Filled only by a successful code-21 reply and read by populateFields. Until that reply
	 * arrives they are null.
	 */
	private String type, state, antispam, maildirSize, quota, expireDate, otherInfo;
	private ArrayList<String> services;
	private boolean onlyPec;
	private ArrayList<String> lastLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		apiClient = new ApiKey(this);

		try {
			account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
			// With no account, the user goes back to SplashActivity with restartLogin so login
			// runs again. finish and return stop the rest of onCreate from setting up views for a
			// missing account.
			if (account == null) {
				Intent mainscreen=new Intent(this, SplashActivity.class);
				mainscreen.putExtra("restartLogin", true);
				startActivity(mainscreen);
				finish();
				return;
			}
			username = account.getUsername();
		} catch (Exception e) {
			// Any failure while reading the account is reported and logged, then handled the same
			// way as a null account.
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			e.printStackTrace();
			isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "Error(83): "+isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
			// effettuo il riavvio delle credenziali
			Intent mainscreen=new Intent(this, SplashActivity.class);
			mainscreen.putExtra("restartLogin", true);
			startActivity(mainscreen);
			finish();
			return;
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// show the home button in the ActionBar
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorPrimary)));
			ab.setTitle(getString(R.string.pec_data_info));
		}

		loadingLayout = (LinearLayout)findViewById(R.id.loading_layout);

		mApiClientOptions = new enqueue();
		connectionState = new ViewModelProvider(this,mApiClientOptions).get(blockingConnect.class);
		// Each time the connection LiveData emits, the loading layout is made visible if the
		// helper accepts this activity and layout. The emitted value itself is ignored.
		Observer<Boolean> connectionStateObserver = status -> {
			if (LifecycleActivity.onMessageChannelReady.extraCallback(UserInfo.this, loadingLayout)) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		};
		connectionState.onMessageChannelReady().observe(this, connectionStateObserver);

		actionButton = (Button) findViewById(R.id.alert_action_button);

		contentLayout = (LinearLayout)findViewById(R.id.content_layout);

		// showContent uses contentLayout and actionButton, so this call must stay after both
		// findViewById lookups.
		showContent();

		requestInfo();
	}

	public void requestInfo() {
		try {
			// Starts from the base request object returned by the helper and adds type "info" with
			// an empty values object, e.g. {...,"type":"info","values":{}}.
			JSONObject request = getException.onMessageChannelReady();

			JSONObject optional_info = new JSONObject();

			request.put("type", "info");
			request.put("values", optional_info);

			Bundle mBundle = new Bundle();
			mBundle.putCharSequence("request", request.toString());


			requestDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_title));
			// Cancelable, so the back key can close the progress dialog early. Otherwise
			// dismissDialogs closes it when a reply is handled.
			requestDialog.setCancelable(true);
			requestDialog.show();

			requestCode = 21;
			// Sends only when the helper reports a connection. Otherwise it logs the request and
			// calls the connection view model observed in onCreate, and the progress dialog stays
			// open.
			if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("UserInfo", "getInfo(): chiamo il server inviando la richiesta: "+request, this);
				apiClient.ICustomTabsCallback(request, this, 21, null);
			} else {
				isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "getInfo(): NO CONNECTION: "+request, this);
				connectionState.onNavigationEvent();
			}
		} catch (Exception e) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "Error(123): "+isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			// A failure while building or sending the request shows the internal-error message
			// only when the helper check on this activity passes.
			if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
				OptionalPendingResult.onNavigationEvent(this, getString(R.string.FingerprintErrorTitle), getString(R.string.internal_error), R.drawable.ic_error_outline_black_24dp);
			}
		}
	}

	/**
	 * Must run only after a successful info reply, because services and otherInfo are dereferenced
	 * and would throw while still null.
	 */
	public void populateFields() {
		((TextView) findViewById(R.id.type)).setText(type);
		((TextView) findViewById(R.id.expire_date)).setText(expireDate);

		TextView servicesTV = (TextView) findViewById(R.id.services);
		StringBuilder sb = new StringBuilder();
		// Joins the services with newlines but adds none after the last one, so
		// ["PEC","Antivirus"] becomes "PEC\nAntivirus" and an empty list gives empty text.
		for (int i=0; i<services.size(); i++) {
			sb.append(services.get(i));
			if (i != services.size()-1) {
				sb.append("\n");
			}
		}
		servicesTV.setText(sb.toString());

		((TextView) findViewById(R.id.state)).setText(state);

		if (!onlyPec) {
			((TextView) findViewById(R.id.only_pec)).setText(getString(R.string.only_pec_false));
		} else {
			((TextView) findViewById(R.id.only_pec)).setText(getString(R.string.only_pec_true));
		}

		((TextView) findViewById(R.id.antispam)).setText(antispam);
		((TextView) findViewById(R.id.maildir_size)).setText(maildirSize);
		((TextView) findViewById(R.id.quota)).setText(quota);

		View otherInfoLayout = (View) findViewById(R.id.userInfoLayout);
		// An empty other_info hides the whole section instead of showing a blank row.
		if (!otherInfo.isEmpty()) {
			otherInfoLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.other_info)).setText(otherInfo);
		} else {
			otherInfoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The superclass result is ignored. The Up button opens Folder and finishes this activity,
		// and every other item reports false.
		super.onOptionsItemSelected(item);
		int id = item.getItemId();

		//Check to see which item was being clicked and perform appropriate action
		if(id == android.R.id.home){
			//Home button pressed
			Intent home=new Intent(this, Folder.class);
			startActivity(home);
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Either dialog may still be null, hence the checks. This runs for every handled reply and
	 * before redirects.
	 */
	public void dismissDialogs() {
		if (loadingDialog!=null) loadingDialog.dismiss();
		if (requestDialog!=null) requestDialog.dismiss();
	}

	/**
	 * Restarts login at SplashActivity and adds fromAccountList when the helper check on this
	 * activity returns true. finish removes this screen so Back does not return to it.
	 */
	private void redirectToLogin() {
		Intent mainscreen=new Intent(this, SplashActivity.class);
		mainscreen.putExtra("restartLogin", true);
		try {
			// JSONException is not declared by the callee
			if (false) {
				throw (JSONException) null;
			}
			if (IStatusCallback$Stub$zaa.asBinder(this)) {
				mainscreen.putExtra("fromAccountList", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(mainscreen);
		finish();
		return;
	}

	@Override
	public void onMessageChannelReady(JSONObject response, int requestCode, String callExternalName) {
		try {
			// Every failed reply is first passed with its code to the error helper; optString
			// yields an empty string if "error" is missing. The invalid-session code stops
			// handling here with a redirect.
			if (!response.getBoolean("result")) {
				String errorCode = response.optString("error");
				asActivity.extraCallback.onNavigationEvent(requestCode,errorCode);
				if (errorCode.equals(getFragment.onRelationshipValidationResult)) {
					dismissDialogs();
					redirectToLogin();
					return;
				}
			}
			// Replies with any other request code skip parsing and only dismiss the dialogs.
			if (requestCode == 21) {
				if (response.getBoolean("result")) {
					dismissDialogs();
					isChimera.extraCallbackWithResult.ICustomTabsCallback("UserInfo", "Signature verify retrieved", this);

					JSONObject mJsonObject = response.getJSONObject("values");

					// getString, getJSONArray and getBoolean throw on a missing or wrongly typed
					// key, so one absent field sends the whole reply to the catch block and no
					// field is shown.
					type = mJsonObject.getString("type");
					expireDate = mJsonObject.getString("expire_date");
					JSONArray jsonServices = mJsonObject.getJSONArray("services");
					services = new ArrayList<String>();
					for (int i=0; i<jsonServices.length(); i++) {
						services.add(jsonServices.getString(i));
					}
					state = mJsonObject.getString("state");
					onlyPec = mJsonObject.getBoolean("only_pec");
					antispam = mJsonObject.getString("antispam");
					maildirSize = mJsonObject.getString("maildir_size");
					// The quota is combined with its percentage; e.g. "2 GB" and "40%" give "2 GB
					// (40%)".
					quota = mJsonObject.getString("quota")+" ("+mJsonObject.getString("quotax100")+")";
					JSONArray jsonLastLogin = mJsonObject.getJSONArray("last_login");
					lastLogin = new ArrayList<String>();
					for (int i=0; i<jsonLastLogin.length(); i++) {
						lastLogin.add(jsonLastLogin.getString(i));
					}
					otherInfo = mJsonObject.getString("other_info");

					populateFields();
				} else {
					isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "UserInfo ERROR!", this);

					// Unlike optString above, getString here throws when "error" or "error-msg" is
					// missing, which leads to the catch dialog.
					String errorCode = response.getString("error");
					if (errorCode.equals(getFragment.onRelationshipValidationResult)) {
						isChimera.extraCallbackWithResult.onNavigationEvent("session not valid", "session not valid", this);
						redirectToLogin();
					} else {
						String errorMsg = response.getString("error-msg");

						isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "Error verifying signature - "+errorCode+" : "+errorMsg, this);
					}
				}
			}
			dismissDialogs();
		} catch (Exception e) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			e.printStackTrace();
			isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "Error(325): "+isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			dismissDialogs();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			alertDialog.setCancelable(false)
				.setMessage(getString(R.string.internal_error))
				.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_error_outline_black_24dp))
				.setPositiveButton(getString(R.string.undo_op), (dialog, id) -> {
					Intent mainscreen = new Intent(UserInfo.this, Folder.class);
					startActivity(mainscreen);
					finish();
				})
				.setNegativeButton(getString(R.string.ok), (dialog, id) -> {
					Intent mainscreen = new Intent(UserInfo.this, Folder.class);
					startActivity(mainscreen);
					finish();
				});
			if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
				alertDialog.show();
			}
		}
	}

	@Override
	public void ICustomTabsCallback(Object result) {

	}

	@Override
	public void onNavigationEvent(Object result, Integer requestCode) {
		isChimera.extraCallbackWithResult.onNavigationEvent("UserInfo", "Logged in failed!", this);
	}

	@Override
	public void onNavigationEvent(Object result) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("UserInfo", "onErrorOAuthToken(): success", this);
		contentLayout.setVisibility(View.GONE);
	}

	@Override
	public void extraCallbackWithResult(Object result) {

	}

	/**
	 * Makes the content visible and binds the action button to loadAccount, passing the
	 * longer-unlock-period text.
	 */
	public void showContent() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("UserInfo", "onSuccessOAuthToken(): success", this);

		contentLayout.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(v -> loadAccount(getString(R.string.longer_device_unlock_period)));
	}

	/**
	 * Reads the account on a new thread and posts every UI step back with runOnUiThread. A null
	 * account redirects to login; otherwise the username, passed through zzx, goes to the helper
	 * together with the lock-time text.
	 */
	private void loadAccount(String longerLockTime) {
		new Thread(() -> {
			try {
				// JSONException is not declared by the callee
				if (false) {
					throw (JSONException) null;
				}
				account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
			} catch (JSONException e) {
				e.printStackTrace();
				// On failure the thread ends without any change to the UI.
				return;
			}
			if (account == null) {
				runOnUiThread(this::redirectToLogin);
				return;
			}
			zzx usernameCrypt = new zzx(UserInfo.this);
			final String ciphredText = usernameCrypt.onNavigationEvent(account.getUsername());
			runOnUiThread(() -> LifecycleActivity.onMessageChannelReady.onNavigationEvent(UserInfo.this, longerLockTime, ciphredText, getString(R.string.alphanumeric_beyond_14)));
		}).start();
	}
}

/*
 * Shows a pushed login request for a PEC mailbox and lets the user approve or refuse it after
 * confirming the device credential. onCreate reads the PushMessage extra and checks the account
 * with PushSecurity. It then fills the detail views and wires both buttons to
 * requestDeviceCredential, which stores the choice in pendingAuthorize and opens the keyguard
 * confirmation. When that confirmation succeeds, onActivityResult passes the stored choice, the
 * message nonce and the username to AuthorizeViewmodel.authorize. observeResult then opens
 * Confirm2FA or offers a retry dialog.
 */
package it.aruba.pec.mobile.activity.auth2fa.push

import android.app.AlertDialog
import android.app.Dialog
import android.app.KeyguardManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.ErrorFingerprintActivity
import it.aruba.pec.mobile.activity.splash.SplashActivity
import o.isGooglePlayServicesAvailable

class AuthorizeWebmailActivity : AppCompatActivity() {

	companion object {

	}

	/**
	 * The answer picked before the credential screen opens, true to authorize and false to reject;
	 * onActivityResult reads it back, and onSaveInstanceState keeps it if the activity is
	 * recreated meanwhile.
	 */
	private var pendingAuthorize = false
	private lateinit var pushMessage: PushMessage
	private lateinit var viewModel: AuthorizeViewmodel
	/**
	 * Holds the progress dialog so observeResult can dismiss it when the view model posts a
	 * result.
	 */
	private var progressDialog: ProgressDialog? = null

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putBoolean("pendingAuthorize", pendingAuthorize)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Restored first so that a recreated activity still knows which button led to the
		// credential prompt.
		pendingAuthorize = savedInstanceState?.getBoolean("pendingAuthorize") ?: false

		// With no pushMessage extra the activity stops here, with no layout, view model or buttons
		// set up.
		pushMessage = intent.getParcelableExtra("pushMessage") ?: return
		isGooglePlayServicesAvailable.shown(pushMessage)

		// If the account is not enabled on this device, show an error
		if (!PushSecurity.isEnabled(this, pushMessage.username)) {
			// Returns before the view model and the buttons are set up, so only the close button
			// of the error layout is active.
			showUserError()
			return
		}

		setContentView(R.layout.activity_authorize_webmail)

		viewModel = ViewModelProvider(this).get(AuthorizeViewmodel::class.java)
		val activity = this
		// Results arrive through the view model's observable result, which keeps the outcome of a
		// request across activity recreation.
		viewModel.result.observe(this) { observeResult(activity, it) }

		//macroarea title
		if (pushMessage.title == null || pushMessage.title!!.isBlank()) {
			findViewById<TextView>(R.id.titleView).text = getString(R.string.text_authorize_login_text1)
		} else {
			findViewById<TextView>(R.id.titleView).text = pushMessage.title
		}

		//Casella Pec
		findViewById<TextView>(R.id.casellaPec).text = pushMessage.username

		//Dispositivo
		if (pushMessage.dispositivo == null) {
			findViewById<TextView>(R.id.dispositivo).visibility = View.GONE
			findViewById<TextView>(R.id.dispositivoLabel).visibility = View.GONE
		} else {
			findViewById<TextView>(R.id.dispositivo).text = pushMessage.dispositivo.toString()
		}

		//Nazione IP
		if (pushMessage.nazione == null) {
			findViewById<TextView>(R.id.nazioneIp).visibility = View.GONE
			findViewById<TextView>(R.id.nazioneIpLabel).visibility = View.GONE
		} else {
			findViewById<TextView>(R.id.nazioneIp).text = pushMessage.nazione.toString()
		}


		//IP
		if (pushMessage.ip == null) {
			findViewById<TextView>(R.id.indirizzoIp).visibility = View.GONE
			findViewById<TextView>(R.id.indirizzoIpLabel).visibility = View.GONE
		} else {
			findViewById<TextView>(R.id.indirizzoIp).text = pushMessage.ip.toString()
		}

		//Cod.op
		findViewById<TextView>(R.id.codOperazione).text = pushMessage.idLogin


		// Both buttons take the same credential path and differ only in the boolean passed on.
		findViewById<Button>(R.id.autorizza).setOnClickListener {
			onAuthorizeClicked(activity, it)
		}

		findViewById<Button>(R.id.rifiuta).setOnClickListener {
			onRejectClicked(activity, it)
		}
	}

	/**
	 * Handle result update
	 */
	private fun observeResult(activity: AuthorizeWebmailActivity, result: AuthorizeViewmodel.Result?) {
		// A null result means nothing has been posted yet, so it is ignored.
		if (result == null) return

		// Dismiss progress dialog
		activity.progressDialog?.dismiss()

		// On success the activity closes and Confirm2FA is told whether the request was
		// authorized; only a rejection also passes the username.
		if (result.isSuccessful) {
			activity.finish()
			if (result.isAuthorized) {
				val intent = Intent(activity, Confirm2FA::class.java)
				intent.putExtra("applicativo", activity.pushMessage.applicativo)
				intent.putExtra("authorize", true)
				activity.startActivity(intent)

			} else {
				val intent = Intent(activity, Confirm2FA::class.java)
				intent.putExtra("applicativo", activity.pushMessage.applicativo)
				intent.putExtra("username", activity.pushMessage.username)
				intent.putExtra("authorize", false)
				activity.startActivity(intent)
			}

		} else {
			// The original choice goes into the retry dialog, so a retry sends the same answer
			// again.
			activity.showRetryDialog(result.isAuthorized)
		}
	}

	/**
	 * Handle authorize button click
	 */
	private fun onAuthorizeClicked(activity: AuthorizeWebmailActivity, view: View) {
		activity.requestDeviceCredential(true)
	}

	/**
	 * Handle reject button click
	 */
	private fun onRejectClicked(activity: AuthorizeWebmailActivity, view: View) {
		activity.requestDeviceCredential(false)
	}

	/**
	 * Display a message to the user
	 */
	private fun showUserError() {
		// Update layout
		setContentView(R.layout.activity_authorize_webmail_user_error)

		// Update description text
		findViewById<TextView>(R.id.descrizione2).text = HtmlCompat.fromHtml(getString(R.string.text_authorize_error), HtmlCompat.FROM_HTML_MODE_LEGACY)

		// Handle close button click
		val activity = this
		findViewById<Button>(R.id.close).setOnClickListener {
			// Finish activity
			activity.finish()

			// Open splash activity if this is the task root
			if (activity.isTaskRoot) {
				val intent = Intent(activity, SplashActivity::class.java)
				intent.putExtra("RELAUNCH", true)
				activity.startActivity(intent)
			}

		}
	}

	/**
	 * Builds a full-screen translucent dialog from the error_retry_title layout, hiding the
	 * changelog and relabelling the update button as retry. Retry shows progress and asks for the
	 * credential again with the same choice; cancel closes the activity and restarts the splash
	 * screen when this was the task root.
	 */
	private fun showRetryDialog(autorizzaChecked: Boolean) {

		val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
		dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
		dialog.setContentView(R.layout.error_retry_title)

		dialog.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.logov2)
		dialog.findViewById<TextView>(R.id.titleView).setText(R.string.text_errore_title_dialog)
		dialog.findViewById<TextView>(R.id.titleView).setTextColor(ContextCompat.getColor(this, R.color.textSecomdary))
		dialog.findViewById<TextView>(R.id.titleView).setTypeface(Typeface.DEFAULT_BOLD)
		dialog.findViewById<TextView>(R.id.changelog).visibility = View.GONE
		dialog.findViewById<TextView>(R.id.toolbar_title).setText(R.string.button_title_retry)

		dialog.findViewById<Button>(R.id.update).setText(R.string.text_retry)

		val activity = this

		dialog.findViewById<Button>(R.id.update).setOnClickListener {
			dialog.dismiss()

			// onActivityResult dismisses this dialog and shows a fresh one if the credential is
			// confirmed.
			progressDialog = ProgressDialog.show(activity, activity.getString(R.string.text_title_progress_auth_2fa), activity.getString(R.string.text_auth_2fa_detail_progress))
			activity.requestDeviceCredential(autorizzaChecked)
		}

		dialog.findViewById<Button>(R.id.annulla).visibility = View.VISIBLE
		dialog.findViewById<Button>(R.id.annulla).setOnClickListener {
			dialog.dismiss()
			// Finish activity
			activity.finish()

			// Open splash activity if this is the task root
			if (activity.isTaskRoot) {
				val intent = Intent(activity, SplashActivity::class.java)
				intent.putExtra("RELAUNCH", true)
				activity.startActivity(intent)
			}
		}

		dialog.show()
	}

	/**
	 * Ask the user to confirm the device credentials before answering the request
	 */
	private fun requestDeviceCredential(authorize: Boolean) {
		// Handle authorization
		pendingAuthorize = authorize

		// Check device authorization
		val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
		// The keyguard returns a null intent when no secure lock screen is set, which sends the
		// flow to the error branch below.
		val intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.text_title_change_config), getString(R.string.text_description_change_config))

		// Check if keyguard is set
		if (intent != null) {
			// Start device authorization
			startActivityForResult(intent, 0x237)
		} else {

			// Update status
			PushSecurity.isEnabled(this)
			// When the keyguard reports no security, the stored securityEnabled flag is switched
			// off to match.
			if (!SecurityPrefs.isSecurityEnabled(keyguardManager)) {
				SecurityPrefs.set("securityEnabled", false)
			}

			// Show error message
			val builder = AlertDialog.Builder(this)
			builder.setTitle(R.string.error_dialog_title)
			builder.setMessage(R.string.error_sicurezza)
			val activity = this
			builder.setPositiveButton(R.string.error_dialog_button) { _, _ ->
				// Finish activity
				activity.finish()

				// Open splash activity if this is the task root
				if (activity.isTaskRoot) {
					val splash = Intent(activity, SplashActivity::class.java)
					splash.putExtra("RELAUNCH", true)
					activity.startActivity(splash)
				}
			}
			builder.show()
		}
	}

	/**
	 * Only request 0x237 is handled. On RESULT_OK the stored choice is sent to the view model
	 * under a new progress dialog.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Check activity result
		if (requestCode == 0x237 && resultCode == RESULT_OK) {

			// Show progress dialog
			progressDialog?.dismiss()
			progressDialog = ProgressDialog.show(
					/* context = */ this,
					/* title = */  getString(R.string.text_title_progress_auth_2fa),
					/* message = */ getString(R.string.text_auth_2fa_detail_progress)
			)

			// Perform authorization
			viewModel.authorize(this, pendingAuthorize, pushMessage.nonce, pushMessage.username)
		}

		// Any other result for this request, including cancellation, opens
		// ErrorFingerprintActivity and closes this screen without answering the request.
		if (requestCode == 0x237 && resultCode != RESULT_OK) {
			startActivity(Intent(this, ErrorFingerprintActivity::class.java))
			finish()
		}
	}

}

/*
 * Answers a pushed login request automatically once the device credential is confirmed, with no
 * layout of its own. onCreate launches the keyguard prompt with request code 1 only on first
 * creation, and finishes at once on a device without a secure lock. A confirmed credential leads
 * to Auto2faAuthorizeViewModel.authorize with the username and nonce. updateStatus finishes on
 * code 200 and otherwise opens ErrorRetryActivity under request code 2.
 */
package it.aruba.pec.mobile.activity.auth2fa.push

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import it.aruba.pec.mobile.R

class Auto2faAuthorizeActivity : AppCompatActivity() {

	companion object {

	}

	private lateinit var pushMessage: PushMessage
	private lateinit var viewModel: Auto2faAuthorizeViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Use device authorization
		val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
		val credentialIntent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.text_title_progress_auth_2fa), getString(R.string.text_auth_2fa_detail_progress))
		if (credentialIntent == null) {
			finish()
			return
		}
		if (savedInstanceState == null) {
			startActivityForResult(
					/* intent = */ credentialIntent,
					/* requestCode = */ 1
			)
		}

		// ViewModel
		val viewModel = ViewModelProvider(this).get(Auto2faAuthorizeViewModel::class.java)
		this.viewModel = viewModel
		viewModel.result.observe(this) { updateStatus(this, it) }

		// Get push notification
		pushMessage = intent.getParcelableExtra("pushMessage") ?: return
	}

	private fun updateStatus(activity: Auto2faAuthorizeActivity, code: Int?) {
		if (code == null) {
			return
		}

		// Handle status code
		when (code) {
			// Any status other than 200, including error codes, counts as a failure and opens the
			// retry screen.
			200 -> activity.finish()
			else -> {
				activity.showErrorRetry()
			}

		}
	}

	private fun showErrorRetry() {
		// Show retry screen
		startActivityForResult(Intent(this, ErrorRetryActivity::class.java), 2)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Check device authorization
		if (requestCode == 1 && resultCode == RESULT_OK) {
			viewModel.authorize(this, pushMessage.username, pushMessage.nonce)
		} else if (requestCode == 1) {
			finish()
		}

		// Authorize again after the retry screen
		if (requestCode == 2 && resultCode == 5) {
			// Result code 5 from ErrorRetryActivity is the retry signal.
			viewModel.authorize(this, pushMessage.username, pushMessage.nonce)
		}

		// Result code 0 is RESULT_CANCELED, so backing out of the retry screen closes this
		// activity too.
		if (requestCode == 2 && resultCode == 0) {
			finish()
		}
	}

}

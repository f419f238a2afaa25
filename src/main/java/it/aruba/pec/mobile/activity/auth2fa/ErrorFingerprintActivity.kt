/*
 * Shows an error screen with two buttons. One closes the screen and, if it was the last activity
 * in its task, restarts the app from the splash screen with a RELAUNCH extra. The other clears the
 * task's activity stack and opens the OTP user screen.
 */
package it.aruba.pec.mobile.activity.auth2fa

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.otp.OtpUserActivity
import it.aruba.pec.mobile.activity.splash.SplashActivity


class ErrorFingerprintActivity : AppCompatActivity() {

    companion object

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.error_fingerprint)
        findViewById<Button>(R.id.close).setOnClickListener { restartApp(it) }
        findViewById<Button>(R.id.generate).setOnClickListener{openOtpUser(it)}
    }
    private fun restartApp(view: View){
        finish()
        // finish() only requests closing, so isTaskRoot still reflects this activity. The splash
        // screen is started only when nothing would remain beneath it.
        if (isTaskRoot) {
            val intent = Intent(this, SplashActivity::class.java)
            intent.putExtra("RELAUNCH", true)
            startActivity(intent)
        }
    }
    private fun openOtpUser(view: View){
        // This closes this activity and those below it with the same affinity, so Back from the
        // OTP screen cannot return here.
        finishAffinity()

        startActivity(Intent(this, OtpUserActivity::class.java))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The superclass result is ignored, and only the up arrow is handled.
        super.onOptionsItemSelected(item)

        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            false
        }
    }


}

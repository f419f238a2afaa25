/*
 * Shows the outcome screen for a push two-factor login request, and the boolean "authorize" extra
 * chooses between a confirmed view and a refused view. The confirmed view closes itself after
 * three seconds. The refused view waits for one of two buttons. The timed close and the
 * "nessunaMinaccia" button both finish the activity and, if it was the task root, start
 * SplashActivity with "RELAUNCH" set to true. The "segnala" button finishes, passes the "username"
 * extra to zzx on a background thread and, only when that returns non-null, passes the result to
 * LifecycleActivity.onMessageChannelReady on the UI thread.
 */
package it.aruba.pec.mobile.activity.auth2fa.push

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.splash.SplashActivity

import o.LifecycleActivity
import o.zzx

class Confirm2FA : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm2_f)

        // A missing extra defaults to false, so the refused view is shown.
        if (intent.getBooleanExtra("authorize",false)) {
            findViewById<TextView>(R.id.confirmMessage).text = getString(R.string.confermato_message)
            findViewById<TextView>(R.id.rifiutatoDescrition).visibility = View.GONE
            findViewById<Button>(R.id.segnala).visibility = View.GONE
            findViewById<Button>(R.id.nessunaMinaccia).visibility = View.GONE
            // The callback runs on the main thread 3000 ms later, and isTaskRoot is still checked
            // after finish(), so a root activity is replaced by the splash screen rather than
            // leaving the task empty.
            Handler(Looper.getMainLooper()).postDelayed({
                finish()
                if (isTaskRoot) {
                    Intent(this, SplashActivity::class.java).also {
                        it.putExtra("RELAUNCH",true)
                        startActivity(it)
                    }
                }
            }, 3000)
        } else {
            findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_bullone_error)
            findViewById<ImageView>(R.id.logo).setColorFilter(Color.RED)
            findViewById< TextView>(R.id.confirmMessage).text = getString(R.string.rifiitato_message)
            findViewById<TextView>(R.id.confirmMessage).setTextColor(Color.RED)
            findViewById< TextView>(R.id.rifiutatoDescrition).text = getString(R.string.rifiutato_desc)
            findViewById<Button>(R.id.segnala).setOnClickListener {
                finish()
                // Only the navigation call is posted back to the UI thread, and a null result
                // skips it.
                Thread {
                    zzx(this).onNavigationEvent(intent.getStringExtra("username"))?.let { file ->
                        runOnUiThread {
                            LifecycleActivity.onMessageChannelReady
                                .onNavigationEvent(this, "/pec/security/loginhistory", file, getString(
                                        R.string.pga_post_sso_url))
                        }
                    }
                }.start()
            }

            findViewById<Button>(R.id.nessunaMinaccia).setOnClickListener {
                finish()
                if (isTaskRoot) {
                    Intent(this, SplashActivity::class.java).also {
                        it.putExtra("RELAUNCH",true)
                        startActivity(it)
                    }
                }
            }
        }
    }
}

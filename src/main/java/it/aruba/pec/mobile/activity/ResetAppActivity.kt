/*
 * Wipes the stored user choices and restarts the app from SplashActivity. The named preference
 * file is cleared through its editor and its XML file is deleted. SplashActivity is then started
 * with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes so it is not left in the back stack.
 */
package it.aruba.pec.mobile.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.splash.SplashActivity

import java.io.File

import o.isChimera

class ResetAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reset_app_activity)

        isChimera.extraCallbackWithResult.ICustomTabsCallback( "ResetAppActivity", "onCreate(): inside", this)

        val prefsName = getString(R.string.pref_name_scelta_utente)
        // the process keeps the loaded values in memory: they are cleared too, or a later write brings them back
        getSharedPreferences(prefsName, MODE_PRIVATE).edit().clear().commit()
        // delete returns false when the file is already gone, and that result is ignored.
        File(applicationInfo.dataDir + "/shared_prefs/" + prefsName + ".xml").delete()

        val intent = Intent(this, SplashActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

}

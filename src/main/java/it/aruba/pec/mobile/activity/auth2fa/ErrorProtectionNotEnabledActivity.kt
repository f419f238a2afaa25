/*
 * Reuses the mandatory_update layout, restyled to report that device protection is not enabled.
 * Its title, image and text are replaced, and its update button becomes a borderless link to
 * system settings. Tapping it opens the general settings or the security settings, depending on
 * the manufacturer, and then closes this screen. The up arrow closes the screen without opening
 * settings.
 */
package it.aruba.pec.mobile.activity.auth2fa

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import it.aruba.pec.mobile.R

import o.isChimera

class ErrorProtectionNotEnabledActivity : AppCompatActivity() {

    companion object

    public override fun onCreate(savedInstanceState: Bundle?) {
        // This is the activity itself, kept under a plain name for the ContextCompat colour
        // lookups below.
        val context: Context = this
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mandatory_update)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This colour comes from the helperslide module's resources, not this app's R.
        supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, it.aruba.pec.helperslide.R.color.colorPrimary)))
        supportActionBar?.title=getString(R.string.sotp2)
        findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.security_disabled)
        findViewById<TextView>(R.id.titleView).setText(R.string.sotp4)
        findViewById<TextView>(R.id.titleView).setTextColor(ContextCompat.getColor(context, R.color.cpb_red))
        findViewById<TextView>(R.id.titleView).typeface= Typeface.DEFAULT_BOLD
        findViewById<TextView>(R.id.changelog).setText(R.string.sotp3)
        findViewById<Button>(R.id.update).setText(R.string.go_to_settings)
        // Removing the background makes the button look like a text link, and the primary-colour
        // text set below keeps it visible.
        findViewById<Button>(R.id.update).background=null
        findViewById<Button>(R.id.update).setTextColor(ContextCompat.getColor(context, it.aruba.pec.helperslide.R.color.colorPrimary))
        findViewById<Button>(R.id.update).setOnClickListener { openSecuritySettings(it) }

    }
    private fun openSecuritySettings(view: View) {
        // A tag, a message and this activity are passed before any settings screen is started.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("ErrorActivity", "Request for impostazioni_generali", this)
        // Huawei and Asus devices get the general settings, all others the security settings
        if(Build.MANUFACTURER.lowercase().contains("huawei") || Build.MANUFACTURER.lowercase().contains("asus"))
            startActivity(Intent(Settings.ACTION_SETTINGS))
        else
            startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
        // Closing after the launch means returning from settings goes to whatever screen was below
        // this one, not back to this error.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // As on the fingerprint error screen, only the up arrow is handled here, and every other
        // item returns false.
        super.onOptionsItemSelected(item)

        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            false
        }
    }

}

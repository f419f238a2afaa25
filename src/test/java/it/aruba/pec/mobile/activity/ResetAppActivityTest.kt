package it.aruba.pec.mobile.activity

import android.content.Context
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResetAppActivityTest {

    /** The stored choices are deleted and the app starts again from the splash. */
    @Test
    fun resetDeletesTheStoredChoicesAndRestarts() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        val name = app.getString(R.string.pref_name_scelta_utente)
        app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("privacy", "true").commit()
        val file = File(app.applicationInfo.dataDir, "shared_prefs/$name.xml")
        assertTrue(file.exists())
        val reset = Robolectric.buildActivity(ResetAppActivity::class.java).setup().get()
        assertFalse(file.exists())
        assertEquals(null, app.getSharedPreferences(name, Context.MODE_PRIVATE).getString("privacy", null))
        assertEquals(SplashActivity::class.java.name, shadowOf(reset).nextStartedActivity.component!!.className)
        assertTrue(reset.isFinishing)
    }
}

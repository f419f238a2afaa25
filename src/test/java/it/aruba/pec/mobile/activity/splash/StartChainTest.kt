package it.aruba.pec.mobile.activity.splash

import android.app.AlertDialog
import android.content.DialogInterface
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.R
import o.getFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    /** The launcher runs its checks up to the privacy notice; accepted, it asks for sign-in. */
    @Test
    fun firstRunReachesThePrivacyNoticeThenSignIn() {
        AppHost().use { host ->
            val splash = host.launch()
            assertTrue(splash is SplashActivity)
            host.settle()
            val privacy = host.dialog() as AlertDialog
            assertEquals(splash.getString(R.string.privacy_title), shadowOf(privacy).title.toString())
            privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertEquals("true", getFragment.ICustomTabsCallback(splash, "privacy"))
            assertNotEquals(SplashActivity::class.java, host.current!!.javaClass)
        }
    }
}

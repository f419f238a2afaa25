package it.aruba.mobile.lorrovia

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import it.aruba.pec.mobile.activity.Folder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The in-app feedback campaign. */
@RunWith(RobolectricTestRunner::class)
class LorroviaHelperTest {

    private fun buttons(v: View): List<Button> = if (v is Button) listOf(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { buttons(g.getChildAt(it)) } } ?: emptyList()

    /** The mailbox starts the campaign; closing its form reaches Folder, which shows the outcome. */
    @Test
    fun campaignStartsAndItsCloseReachesFolder() {
        AppHost().use { host ->
            host.launch()
            host.settle()
            (host.dialog() as? android.app.AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
                ?: (host.dialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            host.settle()
            assertTrue(host.signIn("mario.rossi@pec.example", "Mario2026!"))
            while (host.dialog() != null) host.dialog()!!.cancel().also { host.settle(500) }
            (host.current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); host.settle() }
            val folder = host.current as Folder

            buttons(folder.window.decorView).single { it.text == "Chiudi" }.performClick()
            host.settle()
            assertEquals("Rating 0\nAbandoned page 0\nIs sent false", ShadowToast.getTextOfLatestToast())
            assertTrue(buttons(folder.window.decorView).none { it.text == "Chiudi" })
        }
    }
}

package it.aruba.pec.start

import android.app.AlertDialog
import android.content.DialogInterface
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.host.AppHost
import net.openid.appauth.AuthActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app in its host from the launcher against the stand-in
 * server, and prints each screen and dialog that it reaches, with a PNG of each under
 * target/screens. -Dstart.steps=N goes on N-1 times more, each time pressing the positive button
 * of the dialog on the screen (e.g. "Accetto" on the privacy notice; another dialog is closed with
 * back), Skip on the help tour, or, on the sign-in page,
 * signing in as -Dstart.user with -Dstart.password (users: stubs/mailboxes.json).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val steps = System.getProperty("start.steps", "1").toInt()
        AppHost().use { host ->
            host.launch()
            for (step in 1..steps) {
                if (step > 1) {
                    val dialog = host.dialog()
                    val user = System.getProperty("start.user")
                    if (dialog is AlertDialog) {
                        println("press: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                    } else if (dialog != null) {
                        println("back: closes the dialog")
                        dialog.cancel()
                    } else if (host.current is PagerActivity) {
                        val skip = host.current!!.findViewById<android.widget.Button>(it.aruba.pec.mobile.R.id.btn_skip)
                        println("press: " + skip.text)
                        skip.performClick()
                    } else if (host.current is AuthActivity && user != null) {
                        println("sign in: $user -> " + (if (host.signIn(user, System.getProperty("start.password", ""))) "accepted" else "refused"))
                    } else break
                }
                host.settle()
                val dialog = host.dialog()
                val title = (dialog as? AlertDialog)?.let { org.robolectric.Shadows.shadowOf(it).title }
                println("screen $step: " + host.current?.javaClass?.name + (if (dialog != null) "  dialog: $title" else ""))
                println("png: " + host.png("step$step").absolutePath)
            }
        }
    }
}

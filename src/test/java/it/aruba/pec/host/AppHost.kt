package it.aruba.pec.host

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.MailServer
import java.io.File
import java.time.Duration

/**
 * Plays the part of the system for the app under Robolectric: starts the launcher from the
 * manifest, starts each activity that the app asks for (pausing the one below it), hands results
 * back, and runs the main looper while the app's background threads work. The stand-in server of
 * stubs/ listens on the port that the app's settings name (127.0.0.1:8089).
 */
class AppHost : AutoCloseable {

    val app: android.app.Application = ApplicationProvider.getApplicationContext()
    val server: MailServer = MailServer.start(PORT)
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val stopped = HashSet<ActivityController<out Activity>>()

    val current: Activity? get() = stack.lastOrNull()?.get()

    init {
        // Android creates the manifest's content providers when the process starts; Robolectric
        // does it only when one is first asked for (ProcessLifecycleOwner's among them).
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack.lastOrNull()?.let { stop(it) }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(controller)
        return controller.get()
    }

    /** Runs the app for [millis] of its clock, following the activities that it starts and ends. */
    fun settle(millis: Long = 3000) {
        val end = System.currentTimeMillis() + millis
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component?.packageName == app.packageName) {
                start(next)
                quiet = 0
                continue
            }
            if (finishTop()) { quiet = 0; continue }
            Thread.sleep(20)
            quiet++
        }
    }

    private fun finishTop(): Boolean {
        val top = stack.lastOrNull() ?: return false
        if (!top.get().isFinishing) return false
        stack.removeAt(stack.size - 1)
        stop(top)
        top.destroy()
        stack.lastOrNull()?.let { if (!it.get().isFinishing && stopped.remove(it)) it.restart().resume() }
        return true
    }

    private fun stop(controller: ActivityController<out Activity>) {
        if (stopped.add(controller)) controller.pause().stop()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** A PNG of the current screen (or of the dialog over it) under target/screens. */
    fun png(name: String): File {
        val view: View = dialog()?.window?.decorView ?: current!!.window.decorView
        val width = view.width.takeIf { it > 0 } ?: 320
        val height = view.height.takeIf { it > 0 } ?: 470
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    override fun close() {
        stack.reversed().forEach { stop(it); it.destroy() }
        // ProcessLifecycleOwner is one for the JVM: let it see the app go to the background, so
        // that the next test's first screen brings it to the foreground again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        server.stop()
    }

    companion object {
        const val PORT = 8089
    }
}

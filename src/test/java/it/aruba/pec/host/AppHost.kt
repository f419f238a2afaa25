package it.aruba.pec.host

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentProvider
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.mobile.activity.Folder
import net.openid.appauth.AuthActivity
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.MailServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Plays the part of the system for the app under Robolectric: starts the launcher from the
 * manifest, starts each activity that the app asks for (pausing the one below it, resolving
 * implicit intents, bringing back an activity started again with CLEAR_TOP or singleTask), hands
 * results back to the caller, and runs the main looper while the app's background threads work.
 * The stand-in server of stubs/ listens on the port that the app's settings name (127.0.0.1:8089).
 */
class AppHost : AutoCloseable {

    val app: android.app.Application = ApplicationProvider.getApplicationContext()
    val server: MailServer = MailServer.start(PORT)

    /** An activity of the back stack; one under the top is made only when it comes to the top. */
    private class Entry(val intent: Intent, val caller: Activity?) {
        var made: ActivityController<out Activity>? = null
        val controller get() = made!!
    }

    private val stack = ArrayList<Entry>()
    private val stopped = HashSet<Entry>()

    val current: Activity? get() = stack.lastOrNull()?.made?.get()

    /** The intents that the app started for other apps (a viewer, a browser), oldest first. */
    val outside = ArrayList<Intent>()

    init {
        // each host is a new process, but FileProvider keeps the folders of the last test's one in a static cache
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Android creates the manifest's content providers when the process starts; Robolectric
        // does it only when one is first asked for (ProcessLifecycleOwner's among them).
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    fun start(intent: Intent): Activity {
        push(intent)
        return make(stack.last())
    }

    /** Puts the activity of [intent] on the back stack (or brings it back), without making it. */
    private fun push(intent: Intent) {
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        val existing = stack.lastOrNull { it.made?.get()?.javaClass?.name == info.name }
        if (existing != null && (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            while (stack.last() !== existing) {
                val above = stack.removeAt(stack.size - 1)
                above.made?.let { stop(above); it.destroy() }
            }
            existing.controller.newIntent(intent)
            return
        }
        val caller = current
        stack.lastOrNull()?.made?.let { stop(stack.last()) }
        stack.add(Entry(intent, caller))
    }

    /** Makes, or brings back to the front, the activity of [entry]. */
    private fun make(entry: Entry): Activity {
        val made = entry.made
        if (made == null) {
            val info = app.packageManager.resolveActivity(entry.intent, 0)!!.activityInfo
            @Suppress("UNCHECKED_CAST")
            entry.made = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, entry.intent).setup()
        } else if (stopped.remove(entry)) {
            made.restart().resume()
        } else {
            made.resume()
        }
        return entry.controller.get()
    }

    /**
     * Runs the app, following the activities that it starts and ends, until nothing has happened
     * for a second (the app's background threads and the server have answered), [millis] at most.
     */
    fun settle(millis: Long = 5000) {
        val end = System.currentTimeMillis() + millis
        var lastEvent = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastEvent < 1000) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle
            looper.idleFor(Duration.ofMillis(100))
            // Robolectric hands the started intents back newest first: they start in their order.
            val (started, elsewhere) = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
                .partition { app.packageManager.resolveActivity(it, 0)?.activityInfo?.packageName == app.packageName }
            outside += elsewhere
            if (started.isNotEmpty()) {
                // as on Android, only the last one started is made now
                started.forEach { push(it) }
                make(stack.last())
                lastEvent = System.currentTimeMillis()
                continue
            }
            if (finishTop() || busy) { lastEvent = System.currentTimeMillis(); continue }
            Thread.sleep(20)
        }
    }

    /** Ends an activity that has finished, wherever it stands; the one on top comes back. */
    private fun finishTop(): Boolean {
        val gone = stack.lastOrNull { it.made?.get()?.isFinishing == true } ?: return false
        val activity = gone.controller.get()
        val wasTop = gone === stack.last()
        stack.remove(gone)
        stop(gone)
        gone.controller.destroy()
        val result = shadowOf(activity)
        gone.caller?.takeIf { !it.isDestroyed }?.let { caller ->
            runCatching { shadowOf(caller).receiveResult(gone.intent, result.resultCode, result.resultIntent) }
        }
        if (wasTop) stack.lastOrNull()?.let { if (it.made?.get()?.isFinishing != true) make(it) }
        return true
    }

    private fun stop(entry: Entry) {
        if (stopped.add(entry)) entry.controller.pause().stop()
    }

    /** The current screen is made again, as when the device is turned. */
    fun recreate() {
        stack.last().controller.recreate()
        settle()
    }

    /** The system's back key on the current screen. */
    fun back() {
        current!!.onBackPressed()
        settle()
    }

    /**
     * Does on the server what the sign-in page of the current screen would do with these
     * credentials, and hands the page's redirect to the screen's WebView. Robolectric's WebView
     * loads no page. Returns false when the server refused the credentials (no redirect).
     */
    fun signIn(username: String, password: String): Boolean {
        val page = current!!
        val authorize = page.intent.data!!
        val form = authorize.queryParameterNames.joinToString("&") { "$it=" + enc(authorize.getQueryParameter(it)) } +
            "&username=" + enc(username) + "&password=" + enc(password)
        val connection = URL(authorize.buildUpon().clearQuery().build().toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write(form.toByteArray()) }
        val location = connection.getHeaderField("Location")
        connection.disconnect()
        if (connection.responseCode != 302 || location == null) return false
        val webView = page.findViewById<WebView>(page.resources.getIdentifier("webview", "id", app.packageName))
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, Uri.parse(location).toString())
        settle()
        return true
    }

    /** Signs in (mario.rossi by default), closes the first dialogs and the help tour: Folder on the Inbox. */
    fun toInbox(username: String = "mario.rossi@pec.example", password: String = "Mario2026!"): Folder {
        launch()
        settle()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(current is AuthActivity)
        assertTrue(signIn(username, password))
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
        (current as? PagerActivity)?.let { it.findViewById<View>(it.resources.getIdentifier("btn_skip", "id", it.packageName)).performClick(); settle() }
        while (dialog() != null) dialog()!!.cancel().also { settle(500) }
        if (current !is Folder) settle()
        return current as Folder
    }

    /** A request of the mailbox JSON API sent to the server directly, as another client would. */
    fun rpc(request: JSONObject): JSONObject {
        val connection = URL(server.baseUrl() + "/mobilepecrequest.json").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(request.toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText()).getJSONObject("values")
    }

    private fun enc(value: String?) = URLEncoder.encode(value ?: "", "UTF-8")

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
        stack.reversed().forEach { entry -> entry.made?.let { stop(entry); it.destroy() } }
        // ProcessLifecycleOwner is one for the JVM: let it see the app go to the background, so
        // that the next test's first screen brings it to the foreground again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // the users database is one for the JVM: the next test opens its own file
        it.aruba.mobile.loginManager.userDb.UsersDb.getInstance()?.close()
        server.stop()
    }

    companion object {
        const val PORT = 8089
    }
}

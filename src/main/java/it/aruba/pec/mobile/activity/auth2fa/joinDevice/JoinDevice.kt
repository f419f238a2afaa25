/*
 * Walks a signed-in account through joining this device to two-factor authentication, either by
 * scanning a QR code or by typing an activation code. Both paths end in confirmDeviceCredentials.
 * It stores the code in JoinDeviceViewModel and opens the system lock-screen confirmation. Only
 * when that returns RESULT_OK does onActivityResult read the code back and call joinDevice with
 * the account loaded in onCreate. The view model answers through two LiveData streams observed in
 * onCreate: one sets the device status text, the other closes the progress dialog and either
 * finishes with RESULT_DEVICE_JOINED or shows a rejection dialog.
 */
package it.aruba.pec.mobile.activity.auth2fa.joinDevice

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.app.KeyguardManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.snackbar.Snackbar

import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.entity.Account

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import o.`IStatusCallback$Stub`
import o.isChimera
import o.BarcodeScanner
import o.JoinDeviceViewModel
import o.LifecycleActivity
import o.zzx

/**
 * This activity manages the UI elements needed to join a device to a 2fa-enabled account through a pairing QRCode or pairing code.
 */
class JoinDevice : AppCompatActivity() {

    /**
     * Set in onCreate and read by the scan callback and onActivityResult; the link handler checks
     * isInitialized first because onCreate can return before assigning it.
     */
    private lateinit var account: Account
    /**
     * Created in onActivityResult while joinDevice runs and dismissed by the auth2Fa observer;
     * null until the first confirmed join attempt.
     */
    private var progressDialog: ProgressDialog? = null
    private lateinit var viewModel: JoinDeviceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_device)
        viewModel = ViewModelProvider(this).get(JoinDeviceViewModel::class.java)
        // A null name is passed to isChimera.extraCallbackWithResult.onNavigationEvent and is
        // still written to the status view, which leaves it empty.
        viewModel.deviceNameLiveData().observe(this, {
            if (it == null) {
                isChimera.extraCallbackWithResult.onNavigationEvent(javaClass.simpleName, "deviceName is null", this)
            }
            findViewById<TextView>(R.id.deviceStatus).text = it
        })
        // A null result is only reported. True finishes with RESULT_DEVICE_JOINED so the caller
        // can tell a join from a back press, and false shows the rejection dialog; both non-null
        // cases dismiss the progress dialog first.
        viewModel.auth2FaLiveData().observe(this, {
            if (it == null) {
                isChimera.extraCallbackWithResult.onNavigationEvent(javaClass.simpleName, "auth2FaLiveData: result null", this)
            }
            it?.let { isJoined ->
                progressDialog?.run { dismiss() }
                if (isJoined) {
                    Toast.makeText(this, getString(R.string.auth2fa_joinDeviceActivityDeviceJoined), Toast.LENGTH_SHORT).show()
                    isChimera.extraCallbackWithResult.ICustomTabsCallback(javaClass.simpleName, getString(R.string.auth2fa_joinDeviceActivityDeviceJoined), this)
                    setResult(RESULT_DEVICE_JOINED)
                    finish()
                } else {
                    showRejectedDialog()
                }
            }
        })

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@JoinDevice, it.aruba.pec.helperslide.R.color.colorPrimary)))
            title = getString(R.string.join_nuovo_dispositivo)
        }
        findViewById<TextView>(R.id.textDescrition).text =
            HtmlCompat.fromHtml(getString(R.string.text_descrizione_join), HtmlCompat.FROM_HTML_MODE_LEGACY)

        findViewById<TextView>(R.id.textDescritionBottom).text =
            HtmlCompat.fromHtml(getString(R.string.text_descrizione_join_bottom), HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Custom link handling for the bottom description: only the finger-up event is examined,
        // and the touch point is turned into a character offset to find the URLSpan under it.
        findViewById<TextView>(R.id.textDescritionBottom).movementMethod = object : LinkMovementMethod() {
            override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
                if (event.action != MotionEvent.ACTION_UP) return super.onTouchEvent(widget, buffer, event)
                var x = event.x.toInt()
                var y = event.y.toInt()
                // Moves the touch from view coordinates into text-layout coordinates, e.g. x = 120
                // with 16 px left padding and no scroll gives 104.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                // A zero-width range at off returns the spans covering that character; if several
                // match, only the first is used.
                val link = buffer.getSpans(off, off, URLSpan::class.java)
                if (link.isNotEmpty()) {
                    val url = link[0].getURL()
                    // Links starting with https keep the default LinkMovementMethod behaviour.
                    if (url.startsWith("https"))
                        return super.onTouchEvent(widget, buffer, event)
                    // This relative path is handled inside the app. The username goes to zzx on
                    // the IO dispatcher, and a non-null result is passed back on the UI thread to
                    // LifecycleActivity.onMessageChannelReady with two string resources.
                    if (url == "/pec/security/managedetails") {
                        if (this@JoinDevice::account.isInitialized) GlobalScope.launch(Dispatchers.IO) {
                            zzx(this@JoinDevice).onNavigationEvent(account.username)?.let { url ->
                                runOnUiThread { LifecycleActivity.onMessageChannelReady.onNavigationEvent(this@JoinDevice, getString(R.string.redirect_path_contatti_sicurezza), url, getString(R.string.pga_post_sso_url)) }
                            }
                        }
                        // Consumes the touch even when account is not set yet, so this path never
                        // reaches the default handler.
                        return true
                    }
                }
                return super.onTouchEvent(widget, buffer, event)
            }
        }

        // With no account returned, onCreate stops here: the buttons get no listeners and
        // viewModel.initialize is not called.
        account = `IStatusCallback$Stub`.onMessageChannelReady_3.onRelationshipValidationResult() ?: return
        findViewById<TextView>(R.id.user).text = account.username
        findViewById<TextView>(R.id.deviceStatus).text = getString(R.string.WAIT_DEVICE)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(javaClass.simpleName, "onCreate()", this)
        viewModel.initialize(this)
        findViewById<Button>(R.id.qrcode).setOnClickListener {
            startQrScan()
        }
        findViewById<Button>(R.id.insertCode).setOnClickListener {
            showActivationCodeDialog()
        }
    }

    private fun showActivationCodeDialog() {
        AlertDialog.Builder(this)
            .apply {
                setTitle(R.string.INSERISCI_CODICE_ATTIVAZIONE)
                val dialogView = LayoutInflater.from(this@JoinDevice).inflate(R.layout.activity_join_request_activationcode, null)
                setView(dialogView)
                // The real click handler is attached after show(), because getButton only returns
                // the button once the dialog is shown; this placeholder just makes the button
                // appear.
                setPositiveButton(R.string.ok) { _, _ -> }
                setNegativeButton(R.string.cancel, null)
                val alert = create()
                alert.show()
                // Blank codes leave the dialog open
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    val activationCode = dialogView.findViewById<EditText>(R.id.activationCode).text.toString()
                    if (activationCode.isNotBlank()) {
                        confirmDeviceCredentials(activationCode)
                        alert.dismiss()
                    }
                }
            }
    }

    /**
     * Without camera permission this asks for it instead of scanning; onRequestPermissionsResult
     * calls back here once permission is granted.
     */
    private fun startQrScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        } else {
            BarcodeScanner().scan(this) { response ->
                var invalidCode = false
                val splitString = response.split("|")
                if (splitString.size != 3) {
                    invalidCode = true
                } else {
                    val code = splitString[0]
                    val deviceType = splitString[1]
                    val username = splitString[2]

                    // Treated as invalid if the code is blank, the type is anything other than
                    // PUSH, or the username has no @.
                    if (code.isBlank() || deviceType != "PUSH" || !username.contains("@")) {
                        invalidCode = true
                    } else {
                        val splittedUsername = username.split("@")
                        val correctUsername: String
                        if (splittedUsername.size > 2) {
                            val indexOfArroba = username.indexOf("@", username.indexOf("@") + 1)
                            correctUsername = username.substring(startIndex = 0, endIndex = indexOfArroba)
                        } else {
                            correctUsername = username
                        }
                        // A well-formed code for another account gets the mismatch dialog rather
                        // than the invalid-code one.
                        if (correctUsername != account.username) {
                            showJoinErrorDialog()
                        } else {
                            confirmDeviceCredentials(code)
                        }
                    }
                }
                // Only format errors reach showDeviceError, whose retry button scans again.
                if (invalidCode) {
                    showDeviceError()
                }
            }
        }
    }

    /* start auth screen for confirm credential. If is unlock, request join device */
    private fun confirmDeviceCredentials(code: String) {
        (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).run {
            // KeyguardManager returns null here when no secure lock is set; then no confirmation
            // screen starts and no RC_SECURITY result arrives.
            createConfirmDeviceCredentialIntent(getString(R.string.sbloccaPinSpagna), getString(R.string.secondo_fattore))?.let {
                startActivityForResult(it, RC_SECURITY)
            }
            // Keeps the code in the view model so onActivityResult can read it back through
            // getDeviceName after the confirmation screen returns.
            viewModel.setPendingDeviceName(code)
        }
    }

    /**
     * Shown when the scanned username differs from the account; like the other error dialogs, it
     * first passes its title to isChimera.extraCallbackWithResult.onNavigationEvent.
     */
    private fun showJoinErrorDialog() {
        val errorMsg = getString(R.string.auth2fa_joinDeviceActivityErrorPopupTitle)
        isChimera.extraCallbackWithResult.onNavigationEvent(javaClass.simpleName, errorMsg, this)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.CODICE_ATTIVAZIONE)
            setMessage(R.string.ACTIVATION_CODE_MISMATCH)
            setPositiveButton(R.string.cancel, null)
            show()
        }
    }

    /**
     * Shown by the auth2Fa observer on a false result; the activity stays open so another code can
     * be tried.
     */
    private fun showRejectedDialog() {
        val errorMsg = getString(R.string.auth2fa_joinDeviceActivityErrorPopupTitle)
        isChimera.extraCallbackWithResult.onNavigationEvent(javaClass.simpleName, errorMsg, this)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.auth2fa_joinDeviceActivityErrorPopupTitle)
            setMessage(R.string.DEVICE_REJECTED)
            setPositiveButton(R.string.MESSAGES_ACCEPT, null)
            show()
        }
    }

    private fun showDeviceError() {
        val errorMsg = getString(R.string.auth2fa_joinDeviceActivityErrorPopupTitle)
        isChimera.extraCallbackWithResult.onNavigationEvent(javaClass.simpleName, errorMsg, this)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.CODICE_ATTIVAZIONE)
            setMessage(R.string.INVALID_DEVICE_CODE)
            // Retry reruns startQrScan, which checks the camera permission again before scanning.
            setPositiveButton(R.string.MESSAGE_NELLA_BOX_RISP_RETRY) { _, _ ->
                startQrScan()
            }
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    private fun requestCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // When the system suggests a rationale, the request waits until the user taps OK on an
        // indefinite Snackbar; otherwise it is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            findViewById<ViewGroup>(android.R.id.content)
                .also { viewGroup ->
                    Snackbar.make(viewGroup,
                        R.string.permessi_fotocamera_spiegazione_PER_LA_FOTOCAMERA,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok) {
                            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM)
                        }
                        .show()
                }
        } else {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != RC_HANDLE_CAMERA_PERM) return
        // An empty grantResults means the request was cancelled; only a grant restarts the scan,
        // and a denial does nothing more.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startQrScan()
        }
    }

    /**
     * The Up arrow closes the activity without setting a result; every other item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(javaClass.simpleName, "onActivityResult(): requestCode: $requestCode resultCode: $resultCode", this)
        // Only a confirmed credential continues the join; cancelling leaves the stored code
        // unused.
        if (requestCode == RC_SECURITY && resultCode == Activity.RESULT_OK) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(javaClass.simpleName, "onActivityResult(): requestCode: RC_SECURITY resultCode: RESULT_OK", this)
            progressDialog = ProgressDialog.show(this, getString(R.string.ok), getString(R.string.ATTENDENDI_ATTIVAZIONE_DEVICE))
            // Reads back the code saved by confirmDeviceCredentials and sends it to joinDevice
            // together with the account.
            val code = viewModel.getDeviceName()!!
            viewModel.joinDevice(this, account, code)
        }
    }

    companion object {
        /**
         * These codes tell this activity's results apart; RESULT_DEVICE_JOINED is the resultCode a
         * caller receives after a successful join.
         */
        const val RC_SECURITY = 567
        private const val RESULT_DEVICE_JOINED = 345
        private const val RC_HANDLE_CAMERA_PERM = 234
    }
}

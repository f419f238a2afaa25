/*
 * Runs a change-password screen for the logged-in account. A PasswordTextWatcher on each of the
 * three fields calls validatePassword on every edit, which fills a LifecycleFragment with messages
 * and boolean flags. afterTextChanged turns those into four requirement rows, field errors and the
 * enabled state of the submit button. It caches the old and new password only when nothing failed.
 * The button sends them through ChangePasswordResponseManager with this activity as the callback,
 * so the overridden callbacks either finish with RESULT_OK or show an error dialog. The
 * fromSplash, scadenzaPassword and popup flags come from the intent or saved state and change the
 * description text and what Back does.
 */
package it.aruba.pec.mobile.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import it.aruba.pec.helperslide.PagerActivity
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.entity.Account
import it.aruba.pec.mobile.https.retrofit.response.ErrorResponse
import it.aruba.pec.mobile.https.retrofit.response_managers.ChangePasswordResponseManager

import o.`IStatusCallback$Stub` as Stub
import o.`IStatusCallback$Stub$zaa` as zaa
import o.LifecycleActivity
import o.LifecycleFragment
import o.`ListenerHolder$ListenerKey` as ListenerKey
import o.OptionalPendingResult
import o.asActivity
import o.blockingConnect
import o.enqueue
import o.getFragment
import o.isChimera
import o.onTrimMemory

import org.json.JSONObject

/**
 * The activity also implements onTrimMemory, whose callbacks are the overrides below; it passes
 * itself as the listener when it submits the change.
 */
class ChangePassword : AppCompatActivity(),
    onTrimMemory {

    /**
     * Created at the end of onCreate with this activity as its argument.
     */
    lateinit var apiKey: o.ApiKey
    lateinit var context: Context
    // View model
    private lateinit var viewModelNoConnection: blockingConnect

    /**
     * Set in onCreate from the current account, and reloaded in the response callback if needed;
     * the submit click reads its username.
     */
    lateinit var loggedAccount: Account

    /**
     * True when opened from the splash screen; Back then asks for confirmation before closing
     * instead of simply going back.
     */
    private var fromSplash: Boolean = false

    /**
     * When true, the description shows the expired-password text, which takes precedence over the
     * fromSplash text.
     */
    private var scadenzaPassword: Boolean = false

    /**
     * When true and fromSplash is false, Back goes to Folder instead of the previous screen.
     */
    private var popup: Boolean = false

    val logTag = "ChangePassword"

    /**
     * Holds either the exit-confirmation dialog or the error dialog; onBackPressed dismisses a
     * showing one before replacing it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Button alpha captured from the layout before it is dimmed to 0.5, so enabling the button
     * restores the original look.
     */
    var defaultAlpha = 0F
        private set

    /**
     * The full-match rule: at least one digit, one lowercase letter, one uppercase letter and one
     * listed special character, with 8 to 256 characters all from the allowed set.
     */
    private val passwordRegex: String = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!#$\\[%&@(\\])*+,/.\\\\:;=?_{|}-])[0-9a-zA-Z!#$%&@()*+,./\\-:;=?\\[\\]_{|}\\\\]{8,256}" +
                "$"
    /**
     * Each no-… pattern matches only when the whole password lacks that character class, so a
     * match means the requirement is missing; for example "abcdefgh" matches noDigitRegex and
     * noUppercaseRegex.
     */
    private val noDigitRegex: String = "^[^0-9]+$"
    private val noLowercaseRegex: String = "^[^a-z]+$"
    private val noUppercaseRegex: String = "^[^A-Z]+$"
    private val noSpecialCharRegex: String = "^[^!#$\\[%&@(\\])*+,/.\\\\:;=?_{|}-]+$"
    /**
     * A negated class that matches runs of characters outside the allowed set; it is passed with
     * the password to a helper in validatePassword.
     */
    private val allowedCharsRegex: String = "[^0-9a-zA-Z!#$%&@()*+,.\\/\\-:;=?\\[\\]_{|}\\\\]+"

    /**
     * Filled only when afterTextChanged finds no failed check; the submit click sends these cached
     * values, not the live field text.
     */
    private var oldPassword: String = ""

    private var newPassword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Disabilitate la possibilità di fare screenshot nelle views dell'app
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // The layout must be set before any findViewById below, and before the toolbar is
        // installed as the action bar.
        setContentView(R.layout.change_password_activity)

        context = this

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.change_password_title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Saved state wins over intent extras, so the flags survive recreation even if the intent
        // would give other values.
        if(savedInstanceState != null) {
            fromSplash = savedInstanceState.getBoolean(FROM_SPLASH_KEY)
            scadenzaPassword = savedInstanceState.getBoolean(SCADENZA_PASSWORD_KEY)
            popup = savedInstanceState.getBoolean(POPUP_KEY)
        }
        else if (intent != null && intent.extras != null) {
            fromSplash = intent.extras!!.getBoolean(FROM_SPLASH_KEY)
            scadenzaPassword = intent.extras!!.getBoolean(SCADENZA_PASSWORD_KEY)
            popup = intent.extras!!.getBoolean(POPUP_KEY)

            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "onCreate(): $FROM_SPLASH_KEY: $fromSplash", context)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "onCreate(): $SCADENZA_PASSWORD_KEY: $scadenzaPassword", context)
        }

        val changePasswordViewModelFactory = enqueue()

        // The ViewModel is scoped to this activity, so the same instance is returned after
        // recreation.
        viewModelNoConnection = ViewModelProvider(this as ViewModelStoreOwner, changePasswordViewModelFactory).get(blockingConnect::class.java)

        viewModelNoConnection.onMessageChannelReady().observe(this, Observer<Boolean> {
            // The layout is shown only when the LiveData emits true and the LifecycleActivity
            // helper also returns true for this layout.
            if (it && LifecycleActivity.onMessageChannelReady.extraCallback(this, findViewById(R.id.changePasswordLayout))) {
                findViewById<RelativeLayout>(R.id.changePasswordLayout).visibility = View.VISIBLE
            }
        })

        if(fromSplash) {
            findViewById<TextView>(R.id.descrizione).text = getString(R.string.change_password_from_splash)
        }
        // Checked after fromSplash, so when both flags are set the expired-password text replaces
        // the splash text.
        if(scadenzaPassword) {
            findViewById<TextView>(R.id.descrizione).text = getString(R.string.change_password_expired)
        }

        // Each field gets its own watcher, but every one of them revalidates all three fields.
        findViewById<TextInputEditText>(R.id.textInputPasswordAttuale).addTextChangedListener(PasswordTextWatcher())
        findViewById<TextInputEditText>(R.id.textInputNuovaPassword).addTextChangedListener(PasswordTextWatcher())
        findViewById<TextInputEditText>(R.id.textInputConfermaPassword).addTextChangedListener(PasswordTextWatcher())

        // The alpha is read before the button is dimmed; the button starts disabled until the
        // watcher sees a fully valid input.
        defaultAlpha = findViewById<Button>(R.id.changePasswordButton).alpha
        findViewById<Button>(R.id.changePasswordButton).isEnabled = false
        findViewById<Button>(R.id.changePasswordButton).alpha = .5f


        // With no current account the activity finishes, but finish() only schedules closing, so
        // the rest of onCreate still runs.
        val account = Stub.onMessageChannelReady_3.onRelationshipValidationResult()
        if (account == null) {
            finish()
        } else {
            loggedAccount = account
        }

        apiKey = o.ApiKey(this)

    }

    /**
     * Stores the three flags under the same keys used for the intent extras, which onCreate reads
     * back first.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "onSaveInstanceState(): ", this)

        outState.putBoolean(FROM_SPLASH_KEY, fromSplash)
        outState.putBoolean(SCADENZA_PASSWORD_KEY, scadenzaPassword)
        outState.putBoolean(POPUP_KEY, popup)
    }

    /**
     * Listeners are set on every start; setting one again replaces the earlier listener.
     */
    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.forgottenPassword).setOnClickListener {
            startActivity(Intent(this, PasswordRecoveryActivity::class.java))
        }

        findViewById<Button>(R.id.changePasswordButton).setOnClickListener {
            Log.d(logTag, "changePasswordButton(): clicked")

            // The progress bar is hidden again by the error paths; the button is disabled so
            // repeated taps cannot send another request while one is pending.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            findViewById<Button>(R.id.changePasswordButton).isEnabled = false
            findViewById<Button>(R.id.changePasswordButton).alpha = .5f

            // Passes this activity twice, as the context and as the callback that receives the
            // result.
            ChangePasswordResponseManager.changePassword(this, loggedAccount.username, oldPassword, newPassword, this)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the connectivity check fails, every menu item, Home included, is refused and the
        // view model is notified instead.
        if(!isChimera.extraCallbackWithResult.ICustomTabsCallback(context)) {
            isChimera.extraCallbackWithResult.onNavigationEvent(logTag, "onOptionsItemSelected(): NO CONNECTION", context)
            viewModelNoConnection.onNavigationEvent()
            return false
        }

        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Chooses one of three behaviours: a confirmation dialog when fromSplash is set, Folder when
     * popup is set, otherwise the default back navigation.
     */
    override fun onBackPressed() {
        if (fromSplash) {
            try {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                val title = getString(R.string.exitMsgitle)
                val message = getString(R.string.exitMsg)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setIcon(R.drawable.ic_permission)
                builder.setCancelable(true)

                builder.setPositiveButton(R.string.label_ok) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }

                builder.setNegativeButton(getString(R.string.label_cancel)){ dialog, which ->
                    dialog.dismiss()
                }
                // Closes a dialog that is still showing before the field is overwritten, so no
                // shown dialog loses its last reference.
                alertDialog?.apply {
                    if (this.isShowing) {
                        this.dismiss()
                    }
                }
                alertDialog = builder.create()
                // The dialog is created in any case but shown only when this zaa check returns
                // true.
                if(zaa.`ICustomTabsCallback$Stub`(this)) {
                    alertDialog!!.show()
                }
            }
            catch (e : Exception) {
                ListenerKey.onMessageChannelReady(e)
                e.printStackTrace()
                isChimera.extraCallbackWithResult.onNavigationEvent(logTag, "Error(729): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this)
                finish()
            }
        }
        else if(popup) {
            navigateHome()
        }
        else {
            super.onBackPressed()
        }
    }

    /**
     * Resets all four requirement rows to the not-met colour and icon; afterTextChanged then marks
     * the rows that pass.
     */
    fun updateRequirementColors() {
        findViewById<TextView>(R.id.simboloTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
        findViewById<TextView>(R.id.simboloTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
        findViewById<TextView>(R.id.lunghezzaTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
        findViewById<TextView>(R.id.lunghezzaTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
        findViewById<TextView>(R.id.maiuscMinuscTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
        findViewById<TextView>(R.id.maiuscMinuscTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
        findViewById<TextView>(R.id.numeroTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
        findViewById<TextView>(R.id.numeroTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
    }

    /**
     * Reads and trims all three fields, where trimming drops leading and trailing characters up to
     * the space code, and records a message slot per field plus one boolean flag per check. Note
     * that afterTextChanged caches the untrimmed text for sending. Every call returns a new
     * LifecycleFragment, so no result carries over from an earlier edit.
     */
    private fun validatePassword(): LifecycleFragment {
        val activationMessages = LifecycleFragment()
        val passwordAttuale: CharSequence = findViewById<TextInputEditText>(R.id.textInputPasswordAttuale).text!!.trim { it <= ' ' }
        val nuovaPassword: CharSequence = findViewById<TextInputEditText>(R.id.textInputNuovaPassword).text!!.trim { it <= ' ' }
        val confermaPassword: CharSequence = findViewById<TextInputEditText>(R.id.textInputConfermaPassword).text!!.trim { it <= ' ' }
        val message_campo_obbligatoro = getString(R.string.inserisciNuovaPwd)
        // Each field's slot starts with its "required" message and is cleared to an empty string
        // below only if that field is non-empty.
        activationMessages.extraCallbackWithResult(message_campo_obbligatoro)

        val message_username_errato = getString(R.string.creaNuovaPassword)
        activationMessages.extraCallback(message_username_errato)

        val message_password_errata = getString(R.string.passwordNonConfermata)
        activationMessages.ICustomTabsCallback(message_password_errata)
        if(passwordAttuale.isNotEmpty()) {
            activationMessages.extraCallbackWithResult("")
        }
        if(nuovaPassword.isNotEmpty()) {
            activationMessages.extraCallback("")
        }
        if(confermaPassword.isNotEmpty()) {
            activationMessages.ICustomTabsCallback("")
        }

        // Equal current and new passwords put vecchiaPasswordIdenticaNuova into the same setter
        // used for the new-field message, replacing creaNuovaPassword or the empty string.
        if(passwordAttuale.isNotEmpty() && nuovaPassword.isNotEmpty() && passwordAttuale.toString() == nuovaPassword.toString()) {
            val message_password_uguali = getString(R.string.vecchiaPasswordIdenticaNuova)
            activationMessages.extraCallback(message_password_uguali)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): passwordAttuale == nuovaPassword ", context)
        }

        // Because && binds tighter than ||, this fires when both fields are filled and differ, or
        // when only the confirmation is filled; for example "Abc1!xyz" against "Abc1!xy" takes the
        // first branch.
        if(nuovaPassword.isNotEmpty() && confermaPassword.isNotEmpty() && nuovaPassword.toString() != confermaPassword.toString() ||
                confermaPassword.isNotEmpty() && nuovaPassword.isEmpty()) {
            val message_password_diverse = getString(R.string.passwordDiversaDaConferma)
            activationMessages.ICustomTabsCallback(message_password_diverse)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): nuovaPassword" +
                    "(" + nuovaPassword.length + ") != confermaPassword" +
                    "(" + confermaPassword.length + ")", context)
        }

        if(nuovaPassword.isNotEmpty()) {
            // The flag is true when the length falls outside 8..256; for example 7 characters
            // gives true and 8 gives false.
            activationMessages.ICustomTabsCallback(nuovaPassword.length !in 8..256)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): nuovaPassword.length " + nuovaPassword.length, context)
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo numero caratteri minimo: " + activationMessages.extraCallback(), context)
            // Each no-… regex returns true when the class is absent, so every flag set here means
            // "missing"; for "Abcdefg!" only the digit check matches and returns true.
            activationMessages.onNavigationEvent(Regex(noLowercaseRegex).matches(nuovaPassword) )
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo almeno una minuscola: " + activationMessages.onNavigationEvent(), context)
            activationMessages.extraCallbackWithResult(Regex(noUppercaseRegex).matches(nuovaPassword) )
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo almeno una maiuscola: " + activationMessages.onMessageChannelReady(), context)
            activationMessages.onMessageChannelReady(Regex(noDigitRegex).matches(nuovaPassword) )
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo almeno un numero: " + activationMessages.extraCallbackWithResult(), context)
            activationMessages.extraCallback(Regex(noSpecialCharRegex).matches(nuovaPassword) )
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo almeno un carattere speciale: " + activationMessages.ICustomTabsCallback(), context)
            activationMessages.`ICustomTabsCallback$Default`(Regex(passwordRegex).matches(nuovaPassword) )
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo generale : " + activationMessages.onPostMessage(), context)
            // Stores the helper's result for the password and allowedCharsRegex; afterTextChanged
            // treats a true value from the matching getter as a failure.
            activationMessages.`ICustomTabsCallback$Stub`(
                LifecycleActivity.onMessageChannelReady.extraCallbackWithResult(
                    nuovaPassword.toString(), allowedCharsRegex))
            isChimera.extraCallbackWithResult.ICustomTabsCallback(logTag, "validatePassword(): Controllo caratteri non ammessi : " + activationMessages.`ICustomTabsCallback$Stub`(), context)
        }
        else {
            // With an empty new password the same setters used for the length, digit, lowercase
            // and special-character checks are set to true, so those checks fail.
            activationMessages.ICustomTabsCallback(true)
            activationMessages.onMessageChannelReady(true)
            activationMessages.onNavigationEvent(true)
            activationMessages.extraCallback(true)
        }
        return activationMessages
    }


    /**
     * Marks the result as RESULT_OK for the caller and closes; the username argument plays no
     * part.
     */
    fun finishWithResult(username: String) {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Callback success
     */
    override fun onMessageChannelReady(response: JSONObject, requestID: Int, responseMediaType: String?) {
        try {
            if(response.has("result")) {
                if (!response.getBoolean("result")) {
                    if(response.has("error")) {
                        val errorMessage: String = response.optString("error")
                        // The error is passed to the asActivity handler with its request ID before
                        // this screen checks for its own case.
                        asActivity.extraCallback.onNavigationEvent(requestID, errorMessage)

                        if(errorMessage == getFragment.onRelationshipValidationResult) {
                            // Uses the cached account's username, otherwise reloads the current
                            // account; the !! throws when none exists, which the catch below
                            // handles.
                            val username: String = if(loggedAccount != null && loggedAccount.username != null) {
                                loggedAccount.username
                            }
                            else {
                                loggedAccount = Stub.onMessageChannelReady_3.onRelationshipValidationResult()!!
                                loggedAccount.username
                            }

                            // An empty username returns without finishing, leaving the screen as
                            // it is.
                            if(username.isNotEmpty()) {
                                finishWithResult(username)
                            }
                            return
                        }
                    }
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()

            // The recovery touches views, so it is posted to the main thread; if the error dialog
            // itself throws, a toast is shown and Back runs instead.
            runOnUiThread {
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                try {
                    OptionalPendingResult.onNavigationEvent(this, getString(R.string.error_title), getString(R.string.error_try_again), R.drawable.ic_error_outline_white_24dp)
                }
                catch (e: Exception) {
                    e.printStackTrace()
                    getFragment.extraCallbackWithResult(this, getString(R.string.error_try_again), R.style.ToastStyleError, 0)
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Starts Folder first, then PagerActivity only when zaa.extraCallbackWithResult(this) is true,
     * after setting it to false through the two-argument call; the screen then closes.
     */
    private fun navigateHome() {
        startActivity(Intent(this, Folder::class.java))
        if(zaa.extraCallbackWithResult(this)) {
            zaa.extraCallbackWithResult(this, false)
            startActivity(Intent(this, PagerActivity::class.java))
        }
        finish()
    }

    /**
     * Callback success
     */
    override fun extraCallbackWithResult(response: Any) {
        // Any success response closes the screen with RESULT_OK, whatever the response contains.
        finishWithResult(loggedAccount.username)
    }

    /**
     * Callback error
     */
    override fun onNavigationEvent(error: Any?, requestID: Int?) {
        // Only String errors are handled: all are logged, and "NoConnectionError" also triggers
        // the view model's no-connection path.
        if(error is String) {
            isChimera.extraCallbackWithResult.onNavigationEvent(logTag, "onError(): error : $error", this)
            if(error == "NoConnectionError") {
                viewModelNoConnection.onNavigationEvent()
            }
        }
    }


    /**
     * Turns an error of type ErrorResponse, String or Int into a dialog message; any other type
     * leaves the message empty. The button stays disabled except in the no-connection case, so
     * otherwise the user must edit a field for the watcher to enable it again.
     */
    override fun ICustomTabsCallback(error: Any) {
        findViewById<Button>(R.id.changePasswordButton).isEnabled = false
        findViewById<Button>(R.id.changePasswordButton).alpha = .5f

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        var stringMessage = ""

        val builder =
            StringBuilder()
        // Every built message starts with the header, ": " and a newline; the generic
        // errore_inatteso paths replace it entirely.
        builder.append(getString(R.string.change_password_error_header))
        builder.append(": ")
        builder.append("\n")

        if(error is ErrorResponse) {
            isChimera.extraCallbackWithResult.onNavigationEvent(logTag, "onErrorRetrofit(): is errorResponse", this)
            if (error.errors!!.isNotEmpty()) {
                // Only the first entry of errors is used; when its code equals userNotFound the
                // warning about the old password is shown instead of the server text.
                if(error.errors!![0].code == getString(R.string.userNotFound)) {
                    builder.append("\n")
                    builder.append(getString(R.string.vecchiaPasswordWarning))
                    stringMessage =
                        builder.toString()
                }
                else {
                    builder.append("\n")
                    builder.append(error.errors!![0].message.toString())
                    stringMessage =
                        builder.toString()
                }
            } else {
                stringMessage = getString(R.string.errore_inatteso)
            }
        }
        if(error is String) {
            isChimera.extraCallbackWithResult.onNavigationEvent(logTag, "onErrorRetrofit(): is String: $error", this)
            // The check is case-sensitive because ignoreCase is false; the server text is appended
            // as it is received.
            if(error.contains(getString(R.string.ultime12usate), false)) {
                builder.append(error)
                stringMessage =
                    builder.toString()
            }
            else if(error.contains(getString(R.string.no_connection), false)) {
                builder.append(getString(R.string.connessione_assente))
                stringMessage =
                    builder.toString()

                // No connection is the only error that enables the button again, since the same
                // input can simply be sent again.
                findViewById<Button>(R.id.changePasswordButton).isEnabled = true
                findViewById<Button>(R.id.changePasswordButton).alpha = defaultAlpha
            }
            else {
                stringMessage = getString(R.string.errore_inatteso)
            }
        }
        else if(error is Int) {
            isChimera.extraCallbackWithResult.onNavigationEvent(logTag, "onErrorRetrofit(): is Int", this)
            // For an Int error the message is just the code, for example "code: 500".
            stringMessage = "code: $error"
        }

        try {
            alertDialog = AlertDialog.Builder(this)
                .setTitle(R.string.change_password_title)
                .setMessage(stringMessage)
                .setIcon(R.drawable.ic_error_outline_white_24dp)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok) { dialog, which ->
                    dialog.dismiss()
                    // After OK, the message is also attached to the field it concerns:
                    // reused-password text to the new field, old-password warning to the current
                    // field.
                    if(stringMessage.contains(getString(R.string.ultime12usate), false)) {
                        findViewById<TextInputLayout>(R.id.password2TextLayout).error = getString(R.string.ultime12usate)
                    }
                    if(stringMessage.contains(getString(R.string.vecchiaPasswordWarning), false)) {
                        findViewById<TextInputLayout>(R.id.passwordTextLayout).error = getString(R.string.vecchiaPasswordWarning)
                    }
                }
                .create()

            // The plain message set on the builder is replaced by the HTML-parsed one, using
            // FROM_HTML_MODE_COMPACT on API 24 and later and the single-argument form earlier.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                alertDialog!!.setMessage(Html.fromHtml(stringMessage, Html.FROM_HTML_MODE_COMPACT))
            } else {
                alertDialog!!.setMessage(Html.fromHtml(stringMessage))
            }

            alertDialog!!.show()
        }
        catch (e: Exception) {
            e.printStackTrace()
            getFragment.extraCallbackWithResult(this, getString(R.string.change_password_generic_error), R.style.ToastStyleInfo, 0)
        }
    }

    override fun onNavigationEvent(error: Any) {
    }

    /**
     * Runs the whole validation after each edit; the before and on-change hooks are left empty.
     */
    private inner class PasswordTextWatcher : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            Log.d(logTag, "afterTextChanged(): text changed")
            val activationMessages = validatePassword()

            // Old errors are cleared first, so each pass shows only the errors of the current
            // input.
            findViewById<TextInputLayout>(R.id.passwordTextLayout).error = null
            findViewById<TextInputLayout>(R.id.password2TextLayout).error = null
            findViewById<TextInputLayout>(R.id.password3TextLayout).error = null
            updateRequirementColors()

            // complete counts met rows out of four; wrong collects any failure and alone decides
            // the button state.
            var complete = 0
            var wrong = false
            if(!activationMessages.extraCallback()) {
                findViewById<TextView>(R.id.lunghezzaTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_met))
                findViewById<TextView>(R.id.lunghezzaTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_met, 0, 0, 0)
                complete++
            } else {
                findViewById<TextView>(R.id.lunghezzaTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
                findViewById<TextView>(R.id.lunghezzaTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
                wrong = true
            }

            // The upper/lowercase row is met only when both flags are false.
            if (!activationMessages.onNavigationEvent() && !activationMessages.onMessageChannelReady()) {
                findViewById<TextView>(R.id.maiuscMinuscTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_met))
                findViewById<TextView>(R.id.maiuscMinuscTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_met, 0, 0, 0)
                complete++
            } else {
                findViewById<TextView>(R.id.maiuscMinuscTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
                findViewById<TextView>(R.id.maiuscMinuscTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
                wrong = true
            }

            if (!activationMessages.extraCallbackWithResult()) {
                findViewById<TextView>(R.id.numeroTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_met))
                findViewById<TextView>(R.id.numeroTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_met, 0, 0, 0)
                complete++
            } else {
                findViewById<TextView>(R.id.numeroTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
                findViewById<TextView>(R.id.numeroTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
                wrong = true
            }

            if (!activationMessages.ICustomTabsCallback()) {
                findViewById<TextView>(R.id.simboloTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_met))
                findViewById<TextView>(R.id.simboloTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_met, 0, 0, 0)
                complete++
            } else {
                findViewById<TextView>(R.id.simboloTextview).setTextColor(ContextCompat.getColor(context, R.color.password_requirement_not_met))
                findViewById<TextView>(R.id.simboloTextview).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_requirement_not_met, 0, 0, 0)
                wrong = true
            }

            // A true flag here adds the caratteriAmmessi message through the setter and blocks the
            // button.
            if(activationMessages.`ICustomTabsCallback$Stub`()) {
                activationMessages.extraCallback(getString(R.string.caratteriAmmessi))
                wrong = true
            }

            // The three string getters feed the current, new and confirmation field errors; any
            // non-empty string blocks the button.
            if(activationMessages.`ICustomTabsCallback$Default`().isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.passwordTextLayout).error = activationMessages.`ICustomTabsCallback$Default`()
                wrong = true
            }

            if(activationMessages.asBinder().isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.password2TextLayout).error = activationMessages.asBinder()
                wrong = true
            }

            if(activationMessages.onRelationshipValidationResult().isNotEmpty()) {
                findViewById<TextInputLayout>(R.id.password3TextLayout).error = activationMessages.onRelationshipValidationResult()
                wrong = true
            }

            // When asBinder() already holds vecchiaPasswordIdenticaNuova or caratteriAmmessi, the
            // generic requirements text is not written over the new-password error. For "abcdefgh"
            // only the length row passes, complete is 1, and the generic text is shown.
            if(activationMessages.asBinder() != getString(R.string.vecchiaPasswordIdenticaNuova) &&
                activationMessages.asBinder() != getString(R.string.caratteriAmmessi) && complete < 4) {
                val nuovaPassword = findViewById<TextInputEditText>(R.id.textInputNuovaPassword).text!!
                if(nuovaPassword.isNotEmpty()) {
                    findViewById<TextInputLayout>(R.id.password2TextLayout).error = getString(R.string.change_password_requirements)
                    wrong = true
                }
            }

            if(wrong) {
                findViewById<Button>(R.id.changePasswordButton).isEnabled = false
                findViewById<Button>(R.id.changePasswordButton).alpha = .5f
            }
            else {
                // The passwords are cached here untrimmed, and only on a fully valid pass, so a
                // later invalid edit keeps the last valid pair but disables the button.
                oldPassword = findViewById<TextInputEditText>(R.id.textInputPasswordAttuale).text.toString()
                newPassword = findViewById<TextInputEditText>(R.id.textInputNuovaPassword).text.toString()

                findViewById<Button>(R.id.changePasswordButton).isEnabled = true
                findViewById<Button>(R.id.changePasswordButton).alpha = defaultAlpha
            }
        }
    }

    /**
     * Keys shared by the intent extras and the saved instance state.
     */
    companion object {
        private const val FROM_SPLASH_KEY = "fromSplash"
        private const val SCADENZA_PASSWORD_KEY = "scadenzaPassword"
        private const val POPUP_KEY = "popup"
    }

}

package it.aruba.pec.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.messages.model.MoveMessageResponse;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.AttachmentDownload;
import o.Response;
import o.Result;
import o.MessageListFragment;
import androidx.appcompat.widget.AppCompatCheckBox;
import o.asActivity;
import o.await;
import o.blockingConnect;
import androidx.core.app.ActivityCompat;
import o.doExecute;
import o.enableAutoManage;
import o.enqueue;
import o.getChimeraLifecycleFragmentImpl;
import androidx.appcompat.app.ActionBar;
import o.getException;
import o.getFragment;
import androidx.core.text.HtmlCompat;
import com.google.android.material.snackbar.Snackbar;
import androidx.lifecycle.ViewModelProvider;
import o.isChimera;
import o.AttachmentFiles;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import o.onConnectionSuspended;
import o.onTrimMemory;
import androidx.core.content.ContextCompat;
import o.setFailedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MessageDetails class shows the content of a message. This class contains the webView that shows the content of the message and
 * its related information (e.g. header, attachments...).
 */
public class MessageDetails extends BasicActivity implements onTrimMemory, doExecute {

    //activity corrente
    public static Activity ICustomTabsCallback;
    //frame per splash
    private static View splashLayout;
    /**
     * Path segment read from the attachments_path_segment resource in onCreate; the
     * ATTACHMENT_LOADER branch puts it between a storage root and a file name with no separator of
     * its own, so the segment has to carry the slashes on both sides.
     */
    public static String extraCallbackWithResult_4 = "";
    /**
     * Static so the static alpha method can swap it with the splash view; each onCreate overwrites
     * it with the newest instance's layout.
     */
    private static LinearLayout mainLayout;
    /**
     * Full joined "name <email>" text of the non-cc recipients, built by
     * ICustomTabsService$Default and shown when the collapsed "N destinatari" label is expanded.
     */
    private String recipientsList;
    /**
     * Same as recipientsList but for recipients of type 1; expandCcsField and the cc label
     * listener toggle between it and the count text.
     */
    private String ccsList;
    private LinearLayout attachmentsLayout;
    private LocalBroadcastManager localBroadcastManager;
    private String cid;
    /**
     * Headers object of the last details answer that had one; an answer without headers leaves the
     * old value, which still drives msgId and the Folder statics.
     */
    private JSONObject headers;
    private TextView senderLabel;
    private ScrollView scrollView;
    private String msgInfo;
    private WebView webView;
    private String attachmentName;
    private TextView dateLabel;
    /**
     * Error code of the last failed details answer; while it is non-null
     * ICustomTabsCallback$Default will not open the reply or forward editor.
     */
    private String serverError;
    private ProgressBar progressBar;
    /**
     * The launching intent itself; the read id and the trash markers are put into it and it is
     * handed back with setResult on the closing paths.
     */
    private Intent resultIntent;
    //API manager
    private ApiKey apiManager;
    /**
     * Loaded once from assets in onCreate and applied to the sender, recipient, cc, date and
     * subject labels on every render.
     */
    private Typeface robotoFont;
    private TextView recipientLabel;
    private TextView ccTitleLabel;
    private LinearLayout ccLayout;
    private ProgressDialog progressDialog;
    /**
     * Server id of the shown message; taken from the intent in onCreate, replaced by the headers
     * id on non-notification answers, and used by every reload from slot 0.
     */
    private String msgId;
    /**
     * Direction tag from the intent; onRestart only reacts to "successiva" and "precedente".
     */
    private String swipeMsg;
    private TextView subjectLabel;
    private String username;
    private LinearLayout attachmentsContainer;
    private ImageView attachmentsIcon;
    /**
     * Filled with the single current message only when the trash item is chosen with a cid;
     * onRelationshipValidationResult reads its first element's id.
     */
    private ArrayList<Message> messagesToDelete;
    private Account loggedAccount;
    /**
     * Accumulates the raw body pages of one load; it is reset only when an answer for slot 0
     * arrives, so pages from a follow-up request are appended behind the earlier ones.
     */
    private StringBuilder tempMsg;
    // First slot of the last details request; a follow-up answer appends to tempMsg.
    private int requestedSlot;
    /**
     * Editor intent built after each complete load; for operations 3 and 4 it carries the reply or
     * forward type and ICustomTabsCallback$Default starts it.
     */
    private Intent sendMessageIntent;
    /**
     * The joined body as received, before any styling; the warning bar puts it back into the
     * message when the user asks for the original.
     */
    private String originalBody;
    private Manager manager;
    private LinearLayout securityLayout;
    /**
     * Styled and width-adjusted body; once non-null it also forces every later complete load
     * through the adapted-body branch.
     */
    private String adaptedBody;
    private LinearLayout warningLayout;
    private View ccSeparator;
    /**
     * View model whose onNavigationEvent is called on every missing-connection path and whose live
     * data reveals the scroll view again.
     */
    private blockingConnect connectionViewModel;
    private TextView label;
    private onConnectionSuspended sessionManager;
    private ImageView labelImage;
    /**
     * Loader id of the last request built in some of the request methods; it is passed to ApiKey
     * for the details and read/unread requests, while other requests pass literal ids.
     */
    private int currentLoader;
    /**
     * The shown message; it may come from the intent as a parcel, be created empty when only an id
     * is known, or be rebuilt from headers when the activity was opened from a notification.
     */
    private Message message;
    private LinearLayout imagesLayout;
    private AlertDialog alertDialog;
    private TextView securityText;
    /**
     * cache dell'applicazione
     */
    private Cache cache;
    /**
     * Folder path passed by the caller; onCreate hands it to IStatusCallback$Stub$zaa and logs it,
     * possibly as null.
     */
    private String oldCurrentFolderPath;
    /**
     * Last request sent by several methods; the invoice retry with cached true resends whatever
     * this field holds at that moment.
     */
    private JSONObject request;
    private ImageView ccArrow;
    /**
     * Cleared by every attachment click; when true the ATTACHMENT_LOADER branch passes the
     * downloaded file to AttachmentFiles instead of deleting temporaries and showing the
     * saved-path toast.
     */
    private boolean send;
    private TextView ccLabel;
    /**
     * Set for BDA messages, receipts, sent messages shown as receipts and subjects containing
     * "Fwd:"; it is passed as the last argument of the download request.
     */
    private boolean flagged;
    /**
     * Index of the attachment last asked for; the ATTACHMENT_LOADER branch reads the attachment at
     * this index when the answer arrives.
     */
    private int attachmentPosition;
    private TextView transformLabel;
    private ImageView recipientsArrow;
    /**
     * Target of the last download: a bare file name on API 29 and later, a full path in the public
     * Downloads folder before that.
     */
    String attachmentPath = null;
    /**
     * Rebuilt on every successful details answer; the attachment rows and their click listeners
     * index into it by position.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Tested in the details branch; when true the editor intent gets type MODIFY_AS_NEW and the
     * attachments, and the flag is cleared.
     */
    private boolean isModifyAsNew = false;
    //boolean utilizzato per sapere se l'utente ha richiesto di modificare la bozza
    private boolean isModifyDraft = false;
    /**
     * Number of non-cc recipients counted in the last render; values above 1 collapse the list
     * into a count label.
     */
    private int recipientsCount = 0;
    /**
     * Whether the recipient label currently shows the full list rather than the count; flipped by
     * expandRecipientsField.
     */
    boolean recipientsExpanded = false;
    /**
     * Whether the cc label currently shows the full list; both the cc label listener and
     * expandCcsField flip it.
     */
    boolean ccsExpanded = false;
    /**
     * Number of recipients of type 1 counted in the last render; it also gates the cc expand
     * handlers, which do nothing at 0 or 1.
     */
    private int ccsCount = 0;
    /**
     * From the "img-filter" value of the last details answer; it decides whether the show-images
     * bar is visible.
     */
    private boolean imgFilter = false;
    /**
     * Mode of the screen: the intent sets it, setLabel forces 2 for sent messages outside the
     * mode-1 case, and onRelationshipValidationResult sets 3; the log texts tie 1 to search, 2 to
     * receipts, 3 to reply and 4 to forward from a notification.
     */
    private int currentOperation = 0;
    /**
     * When true, the details branch rebuilds the message from the headers, keeps msgId unchanged,
     * and onCreateOptionsMenu shows the received-message menu.
     */
    private boolean fromNotification = false;
    /**
     * Set when an editor intent is prepared; onBackPressed then marks the current folder list not
     * updated and the folder list updated.
     */
    private boolean refreshFolder = false;
    /**
     * Set by the details branch when an adapted body was produced; it keeps the original/adapted
     * warning bar visible.
     */
    private boolean showOriginalMessage = false;
    /**
     * Toggled by the warning bar; true means the original body is shown, and it also blocks the
     * adapted-body branch on later loads unless adaptedBody is already set.
     */
    private boolean originalMessageClicked = false;
    /**
     * From the "mime_encrypted_archive" value; together with oletools it drives the security
     * banner, the dashed warning lines and the download warning dialog.
     */
    private boolean mimeEncryptedArchive = false;
    /**
     * From the "oletools" value of the last answer; missing values count as false through
     * optBoolean.
     */
    private boolean oletools = false;
    /**
     * Set once the images reload is asked and never cleared here; it keeps the adapted-body branch
     * off unless adaptedBody already exists.
     */
    private boolean imagesRequested = false;
    /**
     * Name of the attachment asked for last; empty until the first download, which is why the
     * first download skips the null-Uri reset in retrieveAttachment.
     */
    private String lastAttachmentName = "";

    /**
     * Accessor used by the inner WebViewClient to reach the private security banner layout.
     */
    static LinearLayout getSecurityLayout(MessageDetails details) {
        return details.securityLayout;
    }

    /**
     * Accessor used by the inner WebViewClient to reach the private security banner text.
     */
    static TextView getSecurityText(MessageDetails details) {
        return details.securityText;
    }

    /**
     * Sets the alpha of the message.
     *
     * @param alpha the value of the alpha.
     */
    public static void ICustomTabsCallback(float alpha) {
        // Uses the static ICustomTabsCallback instance, so it only works while an instance has
        // been published by onCreate and not yet cleared.
        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "setAlpha(): alpha: " + alpha, ICustomTabsCallback);
        // The splash view is looked up again on each call because it belongs to whichever instance
        // is currently published.
        splashLayout = ICustomTabsCallback.findViewById(R.id.splash_view);

        // Exact float comparison: only the literals 1.0 and 0.05 have an effect, any other alpha
        // only logs. 1.0 shows the message layout and hides the splash.
        if (alpha == 1.0F) {
            splashLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        // 0.05 hides the message layout behind the splash, and only when the splash view was
        // found.
        if (alpha == 0.05F) {
            if (splashLayout != null) {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "hideContentMessageDetail(): splashLayout.setVisibility(View.VISIBLE) ", ICustomTabsCallback);
                splashLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "hideContentMessageDetail(): splashLayout = null ", ICustomTabsCallback);
            }
        }
    }

    /**
     * This method is called when the activity is created. This method initializes some variables and asks
     * the content of the message.
     *
     * @param savedInstanceState data can be used during an activity restart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything else so the base activity is set up before views and state are
        // touched.
        super.onCreate(savedInstanceState);

        // Published first so the static alpha method and the identity check in
        // ICustomTabsCallback$Stub can find this instance.
        ICustomTabsCallback = this;

        // Passes a null Uri to AttachmentDownload on every creation, the same call
        // retrieveAttachment makes when a different attachment is chosen.
        AttachmentDownload.onMessageChannelReady.extraCallbackWithResult((Uri) null);

        // Used by the move and read/unread paths to broadcast list refreshes to other screens.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Writes null under the "fatturaHtml" key, which the invoice branch fills with the
        // server's html before opening FatturaDetails.
        getFragment.extraCallback(this, "fatturaHtml", null);
        //webview installata
        PackageInfo packageInfo = getFragment.asBinder(this);
        // Read before any path is built, because the ATTACHMENT_LOADER branch concatenates this
        // static segment into its temporary file paths.
        extraCallbackWithResult_4 = getString(R.string.attachments_path_segment);
        String ss;
        // Reads the "ShowMessageWebview" value; the checkbox in the dialog below writes false
        // under the same key, so ticking it suppresses this dialog next time.
        try {
            ss = getFragment.ICustomTabsCallback(MessageDetails.this, "ShowMessageWebview");
        } catch (SecurityException e) {
            e.printStackTrace();

            // A SecurityException while reading the setting is reported, logged, sends the user to
            // ResetAppActivity with CLEAR_TOP, and leaves ss null so the WebView check below still
            // runs.
            ListenerHolder$ListenerKey.onMessageChannelReady(e);

            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(212): " + dataAndHora, MessageDetails.this);
            Intent intent = new Intent(MessageDetails.this, ResetAppActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // ss null counts as not opted out, so the missing-WebView check still happens after
            // this failure.
            ss = null;
        }

        // The dialog is skipped only when the stored value is exactly "false"; null or any other
        // text keeps the check on.
        if (ss == null || !ss.equals("false")) {
            // A null PackageInfo from getFragment.asBinder is treated as no WebView installed, as
            // the log text states.
            if (packageInfo == null) {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "onCreate(): Nessuna webview installata!!", this);

                // Not cancelable, so the user has to choose close or continue.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_warning);
                builder.setTitle(getString(R.string.attention_title));

                // The checkbox is the dialog's custom view, shown together with the message text.
                AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
                checkBox.setText(getString(R.string.dont_show_again));
                // Any change of the box, checked or unchecked, stores false; the listener ignores
                // isChecked.
                checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> getFragment.extraCallback(MessageDetails.this, "ShowMessageWebview", Boolean.valueOf(false)));
                builder.setView(checkBox);

                builder.setMessage(getString(R.string.no_webview_installed));

                // Closing ends the activity and clears the static instance; continue just
                // dismisses and leaves the message screen running.
                builder.setPositiveButton(R.string.label_close, (dialog, which) -> {
                    dialog.cancel();
                    MessageDetails.this.finish();
                    ICustomTabsCallback = null;
                });

                builder.setNegativeButton(R.string.label_continue, (dialog, id) -> dialog.dismiss());

                //chiudo l'alertDialog se attivo.
                if (alertDialog != null && alertDialog.isShowing()) {
                    // Only one dialog is kept in alertDialog; an older one still showing is
                    // dismissed before it is replaced.
                    alertDialog.dismiss();
                }

                alertDialog = builder.create();
                alertDialog.show();
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): Trovata: " + packageInfo.packageName + ", version: " + packageInfo.versionName, this);
            }
        }

        // Everything from the layout to the listeners is in one try; a failure whose message
        // contains "webview" gets a closing dialog, any other a toast and finish.
        try {
            // Inflating a layout that holds a WebView fails when no WebView is usable; the catch
            // at the bottom looks for "webview" in that message.
            setContentView(R.layout.message_detail_layout);
            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
            // The toolbar's up arrow runs the same back logic as the system back key, including
            // setResult and the folder refresh flags.
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
            this.setTitle("");
            //splash
            splashLayout = findViewById(R.id.splash_view);
            // Static, so the latest onCreate decides which layout the static alpha method toggles.
            mainLayout = (LinearLayout) findViewById(R.id.message_main_layout);

            if (splashLayout == null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): splashLayout == null", this);
            }

            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): start", MessageDetails.this);

            // This Activity has been opened by an intent: retrieve the extra informations passed.
            Intent intent = getIntent();
            // Kept so extras added later, such as the read id, reach the caller through setResult.
            resultIntent = intent;
            Bundle extras = intent.getExtras();

            // Without extras the activity shows an error and calls finish, but finish only
            // schedules closing and execution continues below.
            if (extras != null) {
                fromNotification = extras.getBoolean("from_notification");

                // "msg-info" may hold three kinds of value: a String is kept as msgInfo and later
                // replaces msgId, while a MessageReceived or MessageSent parcel becomes the
                // message itself.
                if (extras.containsKey("msg-info")) {
                    if (extras.get("msg-info") instanceof String) {
                        msgInfo = extras.getString("msg-info");
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): msgInfo: " + msgInfo, MessageDetails.this);
                    } else if (extras.get("msg-info") instanceof MessageReceived) {
                        message = (Message) extras.getParcelable("msg-info");
                    } else if (extras.get("msg-info") instanceof MessageSent) {
                        message = (Message) extras.getParcelable("msg-info");
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): messageReceived: OK", MessageDetails.this);
                    }
                }

                // Missing keys leave swipeMsg and msgId null and currentOperation 0.
                swipeMsg = extras.getString("swipeMsg");
                msgId = extras.getString("msg-id");
                currentOperation = extras.getInt("currentOperation");
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): currentOperation: " + currentOperation, MessageDetails.this);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): msgId: " + msgId, MessageDetails.this);

                //recupero l'ultimo folder path
                oldCurrentFolderPath = extras.getString("currentFolderPath");
            } else {
                // The last argument 0 is the toast's duration parameter of
                // getFragment.extraCallbackWithResult; the info toast for deletion passes 1.
                getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                MessageDetails.this.finish();
                ICustomTabsCallback = null;
            }
            // getExtras returns null when the intent has no extras, so this line relies on the
            // extras check above having found some.
            intent.getExtras().remove("currentFolderPath");
            // Hands the folder path read above, possibly null, to IStatusCallback$Stub$zaa.
            IStatusCallback$Stub$zaa.onNavigationEvent(this, oldCurrentFolderPath);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): oldCurrentFolderPath: " + oldCurrentFolderPath + " stored in sharedPreference", this);

            scrollView = (ScrollView) findViewById(R.id.message_scroll_view);
            // The view model comes from a ViewModelProvider with the enqueue factory, so it is
            // scoped to this activity.
            this.connectionViewModel = new ViewModelProvider(this, new enqueue()).get(blockingConnect.class);
            // isSuccess is not read; every emitted value makes the scroll view visible again when
            // LifecycleActivity.onMessageChannelReady.extraCallback returns true for it.
            Observer<Boolean> connectionObserver = isSuccess -> {
                if (LifecycleActivity.onMessageChannelReady.extraCallback(MessageDetails.this, scrollView)) {
                    scrollView.setVisibility(View.VISIBLE);
                }
            };
            connectionViewModel.onMessageChannelReady().observe(MessageDetails.this, connectionObserver);

            labelImage = (ImageView) findViewById(R.id.badge_icon);
            // Rebuilt from Response.onMessageChannelReady(); retrieveMessageDetails builds it
            // again when it has to reload the account.
            sessionManager = new onConnectionSuspended(Response.onMessageChannelReady());

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            // Stays visible until the WebView reports the page finished or an error path hides it.
            progressBar.setVisibility(View.VISIBLE);

            //api manager
            apiManager = new ApiKey(MessageDetails.this);

            try {
                // A missing account or username is turned into an exception so the catch below
                // sends the user back to the splash login.
                loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                if (loggedAccount == null || loggedAccount.getUsername() == null) {
                    throw new Exception("loggedAccount o username = null");
                }
                username = loggedAccount.getUsername();

                if (extras != null) {
                    // The "fromNotification" key replaces the value read earlier from
                    // "from_notification"; if only the earlier key is present, getBoolean's
                    // default leaves fromNotification false.
                    cid = extras.getString("cid");
                    fromNotification = extras.getBoolean("fromNotification");
                }

                // A cid that differs from the logged username, compared ignoring case, means the
                // message belongs to another account: the app switches to it and treats the screen
                // as opened from a notification.
                if (cid != null && !username.equalsIgnoreCase(cid)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(username != cid): utenteLoggato: " + username + ", destinatario: " + cid, MessageDetails.this);
                    fromNotification = true;
                    //passo all'account destinatario del messaggio
                    IStatusCallback$Stub$zaa.ICustomTabsCallback(MessageDetails.this, cid);
                    // The account loaded by IStatusCallback$Stub$zaa.extraCallback for cid is
                    // passed to IStatusCallback$Stub.onMessageChannelReady_3, and loggedAccount is
                    // read back from it on the next line.
                    IStatusCallback$Stub.onMessageChannelReady_3.extraCallback(IStatusCallback$Stub$zaa.extraCallback(MessageDetails.this, cid));
                    loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                    // Sets the Folder.onPostMessage flag after the account switch.
                    Folder.onPostMessage = true;
                    // Later requests and the cache use the recipient account's name from here on.
                    username = cid;
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(username == cid): utenteLoggato: " + username + ", destinatario: " + cid, MessageDetails.this);
                }

                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(): username: " + username, MessageDetails.this);

            } catch (Exception ex) {
                // Any failure in the account step closes the screen and restarts the login flow;
                // the return below skips the rest of onCreate.
                ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                ex.printStackTrace();
                String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(391): " + dataAndHora, MessageDetails.this);
                MessageDetails.this.finish();
                ICustomTabsCallback = null;

                //torno alla pagina di login
                Intent loginIntent = new Intent(MessageDetails.this, SplashActivity.class);
                // The splash screen receives restartLogin true, the same extra used by
                // restartLogin() and warmup.
                loginIntent.putExtra("restartLogin", true);
                IStatusCallback$Stub$zaa.ICustomTabsCallback(MessageDetails.this, false);
                startActivity(loginIntent);
                return;
            }

            // Shared cache; it is bound to the account chosen above so cache flushes and list
            // updates target that account.
            cache = Cache.getInstance(MessageDetails.this);
            try {
                // loggedAccount may be the switched account; username is the fallback, which after
                // a switch equals cid.
                if (loggedAccount != null) {
                    cache.setUsername(loggedAccount.getUsername());
                } else {
                    cache.setUsername(username);
                }

            } catch (Exception ex) {
                ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(408): " + dataAndHora, MessageDetails.this);
                ex.printStackTrace();
            }

            //font type
            robotoFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

            //recupero l'id del messaggio
            if (msgInfo != null) {
                // The msg-info string has first priority; then the msg-id extra; then the id
                // inside the parcel.
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate():msginfo != null: " + msgInfo, MessageDetails.this);
                msgId = msgInfo;
            } else if (msgId != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(else): msgId != null: " + msgId, MessageDetails.this);
                // When only an id is known, an empty MessageReceived is created so the request
                // builder and later code have a message object.
                if (message == null) {
                    message = new MessageReceived();
                }
                // A known folder path other than getFragment.asInterface(this) is replaced by
                // Folder.ICustomTabsCallback; a null path stays null.
                if (message.getFolderPath() != null && !message.getFolderPath().equals(getFragment.asInterface(this))) {
                    message.setFolderPath(Folder.ICustomTabsCallback);
                }
                message.setId(msgId);
            } else {
                // With neither string given, the id comes from the parcel, when it has one.
                if (message != null && message.getId() != null) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreate(else): messageReceived != null", MessageDetails.this);
                    msgId = message.getId();
                }
            }
            // First page request: slots 0 to 19. The views used by the answer handler are looked
            // up below, after this call is issued.
            extraCallbackWithResult(msgId, 0, 20);

            // tempMsg is created after the request is sent; the details branch recreates it anyway
            // when the answer is for slot 0.
            tempMsg = new StringBuilder();

            // ccArrow is looked up again further down with the same id, so both lines give the
            // same view.
            ccArrow = (ImageView) findViewById(R.id.expand_cc_arrow);
            label = (TextView) findViewById(R.id.badge_text);
            imagesLayout = (LinearLayout) findViewById(R.id.show_images_layout);
            warningLayout = (LinearLayout) findViewById(R.id.show_original_layout);
            transformLabel = (TextView) findViewById(R.id.message_transform_text);
            senderLabel = (TextView) findViewById(R.id.message_sender);
            recipientLabel = (TextView) findViewById(R.id.message_recipients);
            recipientsArrow = (ImageView) findViewById(R.id.expand_recipients_arrow);
            ccLabel = (TextView) findViewById(R.id.cc_text);
            ccLayout = (LinearLayout) findViewById(R.id.message_cc_layout);
            ccArrow = (ImageView) findViewById(R.id.expand_cc_arrow);
            ccSeparator = findViewById(R.id.message_cc_separator);
            ccTitleLabel = (TextView) findViewById(R.id.message_cc_title);
            dateLabel = (TextView) findViewById(R.id.date_text);
            subjectLabel = (TextView) findViewById(R.id.subject_text);
            attachmentsLayout = (LinearLayout) findViewById(R.id.attachments_layout);
            attachmentsIcon = (ImageView) findViewById(R.id.image);
            attachmentsContainer = (LinearLayout) findViewById(R.id.message_attachments_container);
            securityLayout = (LinearLayout) findViewById(R.id.attachments_security_layout);
            securityText = (TextView) findViewById(R.id.attachments_security_text);
            // The images bar asks the server again through retrieveImages.
            imagesLayout.setOnClickListener(this::retrieveImages);

            //alterna il messaggio originale e quello adattato
            warningLayout.setOnClickListener(v -> {
                // Each tap swaps between the original and adapted body and relabels the bar with
                // the opposite action.
                originalMessageClicked = !originalMessageClicked;
                if (originalMessageClicked) {
                    transformLabel.setText(getString(R.string.show_adapted_message));
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "linearLayoutLayoutWarning.onClick(): messaggioOriginaleCliccked: " + originalMessageClicked, MessageDetails.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "linearLayoutLayoutWarning.onClick(): visualizzaMessaggioOriginale: " + showOriginalMessage, MessageDetails.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "linearLayoutLayoutWarning.onClick(): Body Originale: " + originalBody, MessageDetails.this);
                    // Both bodies come from the last complete load; if no adapted body was made,
                    // the adapted side is null.
                    message.setBody(originalBody);
                } else {
                    transformLabel.setText(getString(R.string.show_original_message));
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "linearLayoutLayoutWarning.onClick(): messaggioOriginaleCliccked: " + originalMessageClicked, MessageDetails.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "linearLayoutLayoutWarning.onClick(): visualizzaMessaggioOriginale: " + showOriginalMessage, MessageDetails.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "linearLayoutLayoutWarning.onClick(): Body Adattato: " + adaptedBody, MessageDetails.this);
                    message.setBody(adaptedBody);
                }
                // The image bar listener is also set in onCreate, before any toggle click.
                imagesLayout.setOnClickListener(this::retrieveImages);
                // Re-renders the whole message, which also resets the recipient counters and
                // reloads the WebView with the chosen body.
                ICustomTabsService$Default();
            });

            // Same toggle as expandCcsField: counts of 0 or 1 do nothing, otherwise the label
            // swaps between the joined cc list and "N destinatari".
            ccLabel.setOnClickListener(v -> {
                if (ccsCount <= 1) {
                    return;
                }
                if (!ccsExpanded) {
                    ccLabel.setText(ccsList);
                    ccArrow.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    ccArrow.setImageResource(R.drawable.ic_arrow_down);
                    // The collapsed text is the count plus the Italian word used everywhere else
                    // in this screen, for example "3 destinatari".
                    String currentList = ccsCount + " destinatari";
                    ccLabel.setText(currentList);
                }
                // The flag flips after the label change, so the first tap always expands.
                ccsExpanded = !ccsExpanded;
            });

        } catch (Exception ex) {
            // The exception is reported, then the message text decides between the WebView dialog
            // and the generic toast.
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(504): " + dataAndHora, MessageDetails.this);

            //l'app non ha trovato una webview installata nel dispositivo
            if (ex.getMessage() != null && ex.getMessage().contains("webview")) {
                // The dialog is not cancelable; its only button runs
                // ICustomTabsCallback$Stub(dialog, which), which finishes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_error_outline_white_24dp);
                builder.setTitle(getString(R.string.attention_title));
                builder.setMessage(getString(R.string.webview_error));
                // Method reference matching DialogInterface.OnClickListener.
                builder.setPositiveButton(R.string.label_close, this::ICustomTabsCallback$Stub);

                //chiudo l'alertDialog se attivo.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                alertDialog = builder.create();
                alertDialog.show();
            } else {
                // Any other failure closes the screen after a generic error toast.
                getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                this.finish();
                ICustomTabsCallback = null;
            }
        }
    }

    /**
     * Click handler for the WebView error dialog: closes it, finishes the activity and clears the
     * static instance.
     */
    public void ICustomTabsCallback$Stub(DialogInterface dialog, int which) {
        dialog.cancel();
        MessageDetails.this.finish();
        ICustomTabsCallback = null;
    }

    /**
     * Reports the device model through ListenerHolder$ListenerKey on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        ListenerHolder$ListenerKey.extraCallbackWithResult("Build.Model", Build.MODEL);

        // Only screens opened from a notification, or switched to another account, run the await
        // helper on resume.
        if (fromNotification) {
            new await(this, () -> null).onNavigationEvent();
        }
    }

    /**
     * Asks the message again to the server to show its images.
     *
     * @param v the clicked view.
     */
    private void retrieveImages(View v) {
        // Reloads the message with a different flag set for getException, answered under loader 11
        // so it goes through the details branch.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "recuperaImmagini():  inside", MessageDetails.this);

        progressBar.setVisibility(View.VISIBLE);
        // From now on the adapted-body branch is skipped unless an adapted body already exists, so
        // the reloaded page with images shows as received.
        imagesRequested = true;
        // The list is cleared at once; the details answer builds a new one from the server's
        // attachments array.
        attachments = new ArrayList<>();

        try {
            // The request asks slots 0 to 19, unlike a reload that continues from a later slot.
            final JSONObject request = getException.onNavigationEvent(this, message.getId(), 0, 20, false, message.getFolderPath(), false, false, true);
            // requestedSlot 0 makes the details branch restart tempMsg, so the new body replaces
            // the old one instead of being appended.
            requestedSlot = 0;
            // There is no connection check here, unlike the other request methods.
            apiManager.ICustomTabsCallback(request, MessageDetails.this, 11, message.getId());
        } catch (Exception ex) {
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2375): " + dataAndHora, MessageDetails.this);
            try {
                OptionalPendingResult.onNavigationEvent(this, getString(R.string.error_title), getString(R.string.generic_error_message), R.drawable.ic_error_outline_white_24dp);
            } catch (Exception ex2) {
                ListenerHolder$ListenerKey.onMessageChannelReady(ex2);
                ex.printStackTrace();
                String dataAndHora2 = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2381): " + dataAndHora2, MessageDetails.this);

                getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
            }
        }
    }

    @Override
    public void extraCallbackWithResult() {
        // Interface callback; it hands the delayed navigation to the UI thread.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "navToNextActitvity(): inside!", MessageDetails.this);
        // ICustomTabsCallback$Stub creates a Handler, which needs the UI thread's looper, so it is
        // posted with runOnUiThread.
        runOnUiThread(this::ICustomTabsCallback$Stub);
    }

    public void ICustomTabsCallback$Stub() {
        // Handler() binds to the looper of the current thread, here the UI thread. The 1200 ms
        // delay runs ICustomTabsCallback$Default while this is still the current, unfinished instance.
        Handler handler = new Handler();
        // The check runs after the delay, so an activity that was finished or replaced meanwhile
        // does nothing.
        handler.postDelayed(() -> {
            // Comparing with the static instance skips work when a newer MessageDetails has been
            // created during the delay.
            if (!isFinishing() && ICustomTabsCallback == MessageDetails.this) {
                ICustomTabsCallback$Default();
            }
        }, 1200L);
    }

    /**
     * Decides what happens after the delay: reload the message for ordinary views, or open the
     * prepared reply or forward editor.
     */
    public void ICustomTabsCallback$Default() {
        int operation = currentOperation;
        // Operations 3 and 4 are the reply and forward cases that end in the editor; every other
        // mode reloads or does nothing.
        if (operation != 3 && operation != 4) {
            // With the "securityEnabled" flag on, the content is shown and the message is
            // requested again from slot 0; with it off nothing is reloaded here.
            boolean securityEnabled = isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled");
            if (securityEnabled) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "navToNextActitvity(): calling retrieveMessageDetails()...", MessageDetails.this);
                // 1.0 hides the splash and shows the message layout before the new request is
                // issued.
                ICustomTabsCallback(1.0F);
                extraCallbackWithResult(msgId, 0, 20);
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "navToNextActitvity(): security not enabled", MessageDetails.this);
            }
        } else if (sendMessageIntent != null && serverError == null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "navToNextActitvity(): sendMessageIntent!= null", MessageDetails.this);
            startActivity(sendMessageIntent);
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "navToNextActitvity(): sendMessageIntent== null", MessageDetails.this);
        }
    }

    /**
     * This method is called when the activity is stopped and it does some clean up.
     */
    @Override
    public void onStop() {
        // Dialogs are dismissed on stop so they are not left attached to a hidden window.
        super.onStop();

        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onStop(): fatto!", MessageDetails.this);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        // The same IStatusCallback$Stub$zaa call with false is made on destroy and on most close
        // buttons.
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
    }

    @Override
    public void onBackPressed() {
        //reset dei blocchi
        MessageListFragment.extraCallback = false;
        // Logs that the loading block was cleared before leaving.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onBackPressed():loadingBlocked: false", MessageDetails.this);

        // A cid means the message was opened for a specific account, so the folder statics are
        // reset and the current folder list is marked not updated.
        if (cid != null) {
            Folder.onMessageChannelReady = 0;
            // Folder.ICustomTabsCallback names the current folder key; setUpdated(false) is set on
            // that cache list.
            cache.getMessageList(Folder.ICustomTabsCallback).setUpdated(false);
        }

        //api manager
        apiManager.ICustomTabsCallback(MessageDetails.this, getFragment.ICustomTabsCallback("MessageDetails"));

        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives resultIntent with any extras added on this screen.
        MessageDetails.this.setResult(RESULT_OK, resultIntent);
        // Set when an editor was prepared; the current folder list is marked not updated and the
        // folder list updated.
        if (refreshFolder) {
            //aggiorno i messaggi della cartella corrente
            cache = Cache.getInstance(MessageDetails.this);
            cache.getMessageList(Folder.ICustomTabsCallback).setUpdated(false);
            cache.setFolderListUpdated(true);
        }

        // Finishes the activity through the platform back handling.
        super.onBackPressed();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only logs.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onDetachedFromWindow(): fatto!", MessageDetails.this);
    }

    /**
     * This method is called when the activity is destroyed and it does some clean up.
     */
    @Override
    public void onDestroy() {
        // Calls the same IStatusCallback$Stub$zaa method with false as onStop does, so it is done
        // again when the activity is destroyed.
        super.onDestroy();

        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onDestroy(): fatto!", MessageDetails.this);
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
    }

    /**
     * This method adds anims effect between the swipe of two mail.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // swipeMsg may be null when the screen was not opened by swiping; then the default
        // transition is used.
        if (swipeMsg != null) {
            if (swipeMsg.equals("successiva")) {
                // "successiva" uses the open-enter then open-exit animations; "precedente" swaps
                // them so the movement runs the other way.
                overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
            } else if (swipeMsg.equals("precedente")) {
                overridePendingTransition(R.anim.activity_open_exit, R.anim.activity_open_enter);
            }
        }
    }

    /**
     * Displays the label of the message (received, receipt or sent state) and sets its click listener.
     *
     * @return whether the label has to be shown.
     */
    private boolean setLabel() {
        // Received messages and sent messages take separate paths: received ones open Certificates
        // on click, sent ones open Receipts.
        if (message.isReceived()) {
            // The folder sent to Certificates is chosen at click time: the receipts path in mode
            // 2, the inbox path when opened from a notification, otherwise the current folder.
            label.setOnClickListener(v -> {
                Intent mIntent = new Intent(v.getContext(), Certificates.class);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "setLabel(): fromNotification: " + fromNotification, MessageDetails.this);
                if (currentOperation == 2) {
                    message.setFolderPath(getString(R.string.receipts_folder_path));
                } else if (fromNotification) {
                    message.setFolderPath(getString(R.string.inbox_folder_path));
                } else {
                    // The chosen path is written into the message, so later requests also use it.
                    message.setFolderPath(Folder.ICustomTabsCallback);
                }
                mIntent.putExtra("folderPath", message.getFolderPath());
                mIntent.putExtra("idMessage", message.getId());
                mIntent.putExtra("isReceived", message.isReceived());
                // The cast is on the received path, where message has passed isReceived.
                mIntent.putExtra("isBda", ((MessageReceived) message).isBda());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "setLabel() start Certificates", MessageDetails.this);
                startActivity(mIntent);
            });

            // Ordinary received messages (not receipts, not in mode 2) get one of three label
            // styles and always return true.
            MessageReceived current = (MessageReceived) message;

            if (currentOperation != 2 && !current.isReceipt()) {
                // BDA wins over the other two styles and sets flagged, which the download request
                // receives.
                if (current.isBda() && currentOperation != 2) {
                    flagged = true;
                    setLabelStyle(R.drawable.ic_label_bda, R.color.label_text_ok, R.drawable.label_bg_ok);
                    return true;
                }
                // A plain received message that is neither BDA nor invoice gets the received
                // style.
                if (!current.isBda() && currentOperation != 2 && !current.isFattura()) {
                    setLabelStyle(R.drawable.ic_label_received, R.color.label_text_ok, R.drawable.label_bg_ok);
                    return true;
                }
                // Reached only for a non-BDA message whose isFattura holds; the invoice style is
                // applied and true is returned either way.
                if (message.isFattura()) {
                    setLabelStyle(R.drawable.ic_label_fattura, R.color.label_text_ok, R.drawable.label_bg_ok);
                }
                return true;
            }

            // Receipts and anything shown in receipts mode are flagged and get their label from
            // the receipt type.
            flagged = true;

            // Select which menu have to be displayed
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "setLabel() invalidateOptionsMenu(1): currentOperation: " + currentOperation, MessageDetails.this);
            // The options menu is rebuilt so onCreateOptionsMenu can pick the receipt menu for
            // this message.
            invalidateOptionsMenu();
            // Types 0 to 2 use the info colours, 3 to 8 the warning colours; any other type
            // returns false and hides the label.
            switch (current.getType()) {
                case 0:
                    setLabelStyle(R.drawable.ic_label_receipt_0, R.color.label_text_info, R.drawable.label_bg_info);
                    return true;
                case 1:
                    setLabelStyle(R.drawable.ic_label_receipt_1, R.color.label_text_info, R.drawable.label_bg_info);
                    return true;
                case 2:
                    setLabelStyle(R.drawable.ic_label_receipt_2, R.color.label_text_info, R.drawable.label_bg_info);
                    return true;
                case 3:
                    // Type 3 shares the warning colours with types 4 to 8 but has its own icon.
                    setLabelStyle(R.drawable.ic_label_receipt_3, R.color.label_text_warning, R.drawable.label_bg_warning);
                    return true;
                // Types 4 and 8 share one icon; types 5, 6 and 7 share another.
                case 4:
                case 8:
                    setLabelStyle(R.drawable.ic_label_receipt_4, R.color.label_text_warning, R.drawable.label_bg_warning);
                    return true;
                case 5:
                case 6:
                case 7:
                    setLabelStyle(R.drawable.ic_label_receipt_5, R.color.label_text_warning, R.drawable.label_bg_warning);
                    return true;
                default:
                    return false;
            }
        }

        // Sent messages open the Receipts screen for this id and folder when the label is tapped.
        label.setOnClickListener(view -> {
            Intent receiptIntent = new Intent(view.getContext(), Receipts.class);
            receiptIntent.putExtra("msg-id", message.getId());
            receiptIntent.putExtra("folder", message.getFolderPath());
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "SetOnClickListener() start Receipts", MessageDetails.this);
            startActivity(receiptIntent);
        });

        MessageSent current = (MessageSent) message;

        // In mode 1 a sent message gets no label at all: the method returns false before any style
        // is set.
        if (currentOperation == 1) {
            return false;
        }
        // Every other sent message switches the screen to mode 2, so the menu, the attachment
        // folder and the move dialog then use the receipts settings.
        currentOperation = 2;

        // Select which menu have to be displayed
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "setLabel() invalidateOptionsMenu(2)", MessageDetails.this);
        // Rebuilds the menu so it reflects the mode set just above.
        invalidateOptionsMenu();

        // The rdc value picks icon and colours: 0 pending text colour, 1 info, 2 to 4 warning;
        // other values hide the label.
        switch (current.getRdc()) {
            case 0:
                label.setText(getString(R.string.sent_message_label));
                setLabelStyle(R.drawable.ic_label_sent_0, R.color.label_text_pending, R.drawable.label_bg_ok);
                return true;
            case 1:
                label.setText(getString(R.string.sent_message_label));
                setLabelStyle(R.drawable.ic_label_sent_1, R.color.label_text_info, R.drawable.label_bg_info);
                return true;
            case 2:
                label.setText(getString(R.string.sent_message_label));
                setLabelStyle(R.drawable.ic_label_sent_2, R.color.label_text_warning, R.drawable.label_bg_warning);
                return true;
            case 3:
                label.setText(getString(R.string.sent_message_label));
                setLabelStyle(R.drawable.ic_label_sent_3, R.color.label_text_warning, R.drawable.label_bg_warning);
                return true;
            case 4:
                label.setText(getString(R.string.sent_message_label));
                setLabelStyle(R.drawable.ic_label_sent_4, R.color.label_text_warning, R.drawable.label_bg_warning);
                return true;
            // Unknown rdc values return false, and the caller then hides the label.
            default:
                return false;
        }
    }

    /**
     * Displays the label image and the label with the given colors and background.
     *
     * @param resource   the resource of the image to show.
     * @param textColor  the color of the label.
     * @param background the background of the label.
     */
    private void setLabelStyle(int resource, int textColor, int background) {
        // Icon, text colour and background are all resolved through ContextCompat, so resource ids
        // from the switch statements can be passed directly.
        labelImage.setImageDrawable(ContextCompat.getDrawable(this, resource));
        label.setTextColor(ContextCompat.getColor(this, textColor));

        // The background is a drawable resource, not a colour, and replaces the label's
        // background.
        Drawable labelBackground = ContextCompat.getDrawable(this, background);

        label.setBackground(labelBackground);
    }

    /**
     * Shows the informations about the message. This method is called when a message has loaded.
     */
    public void ICustomTabsService$Default() {
        // Nothing is rendered until a message with a sender exists; the first render usually
        // happens after the details answer.
        if (message != null && message.getSender() != null) {
            // Counters restart because this method also runs on each original/adapted toggle;
            // without the reset the count labels would grow with every tap.
            ccsCount = 0;
            recipientsCount = 0;

            // The images bar follows the "img-filter" value of the last answer.
            if (imgFilter) {
                imagesLayout.setVisibility(View.VISIBLE);
            } else {
                imagesLayout.setVisibility(View.GONE);
            }

            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "visualizeMessage(): visualizzaMessaggioOriginale: " + showOriginalMessage, MessageDetails.this);
            // The warning bar shows when an adapted body exists or the user is viewing the
            // original.
            if (!showOriginalMessage && !originalMessageClicked) {
                warningLayout.setVisibility(View.GONE);
            } else {
                warningLayout.setVisibility(View.VISIBLE);
            }

            //mittente
            senderLabel.setTypeface(robotoFont);
            // An empty sender name shows the e-mail alone; otherwise "name <email>".
            if (message.getSender().getName().length() == 0) {
                senderLabel.setText(message.getSender().getEmail());
            } else {
                String currentList = message.getSender().getName() + " <" + message.getSender().getEmail() + ">";
                senderLabel.setText(currentList);
            }
            //destinatari
            ArrayList<Recipient> recipients = message.getRecipients();
            // Builders stay null until a recipient of their kind is seen; a null builder later
            // means that list is empty.
            StringBuilder recipientBuilder = null;
            StringBuilder ccBuilder = null;

            // Each recipient goes to exactly one list by type: 1 to cc, anything else to the main
            // recipients.
            for (int i = 0; i < recipients.size(); i++) {
                Recipient current = recipients.get(i);

                // A null or empty name leaves only the e-mail, so entries look like "ab" or "Xy
                // <ab>".
                String currentStrName = current.getName();
                String currentList = current.getEmail();

                // Example: types 0, 1, 0 give recipientsCount 2 and ccsCount 1, so the recipient
                // label shows "2 destinatari" and the cc label shows the single entry.
                if (current.getType() == 1) {
                    ccsCount++;
                    if (currentStrName != null && currentStrName.length() > 0)
                        currentList = currentStrName + " <" + currentList + ">";

                    // Entries are joined with ", "; the first entry starts the builder.
                    if (ccBuilder == null) {
                        ccBuilder = new StringBuilder(currentList);
                    } else {
                        ccBuilder.append(", ");
                        ccBuilder.append(currentList);
                    }
                } else {
                    recipientsCount++;
                    if (currentStrName != null && currentStrName.length() > 0)
                        currentList = currentStrName + " <" + currentList + ">";

                    if (recipientBuilder == null) {
                        recipientBuilder = new StringBuilder(currentList);
                    } else {
                        recipientBuilder.append(", ");
                        recipientBuilder.append(currentList);
                    }
                }
            }
            // The stored list is replaced only when there were recipients, so an empty list keeps
            // the previous render's text.
            if (recipientBuilder != null) {
                recipientsList = recipientBuilder.toString();
            }

            // Same for cc: no cc entries leave ccsList from earlier.
            if (ccBuilder != null) {
                ccsList = ccBuilder.toString();
            }

            //visualizzo i destinatari
            recipientLabel.setTypeface(robotoFont);

            // More than one recipient shows the count and the expand arrow; exactly one shows the
            // entry; none leaves the label as it was.
            if (recipientsCount > 1) {
                recipientsArrow.setVisibility(View.VISIBLE);
                String currentList = recipientsCount + " destinatari";
                recipientLabel.setText(currentList);
            } else if (recipientBuilder != null) {
                recipientLabel.setText(recipientBuilder.toString());
            }

            //cc
            if (ccBuilder != null) {
                // The cc row becomes visible only when at least one cc exists and is not hidden
                // again by this method.
                ccLabel.setTypeface(robotoFont);
                // Same rule as recipients: above one the count with an arrow, otherwise the single
                // entry.
                if (ccsCount > 1) {
                    ccArrow.setVisibility(View.VISIBLE);
                    String currentList = ccsCount + " destinatari";
                    ccLabel.setText(currentList);
                } else {
                    ccLabel.setText(ccBuilder.toString());
                }
                // Layout, separator and title are shown together.
                ccLayout.setVisibility(View.VISIBLE);
                ccSeparator.setVisibility(View.VISIBLE);
                ccTitleLabel.setVisibility(View.VISIBLE);
            }

            //data del messaggio
            dateLabel.setTypeface(robotoFont);
            // getUnixDate is in seconds and DateFormat needs milliseconds, so it is multiplied by
            // 1000; for example 1.0E9 seconds becomes 1.0E12 ms. Date and time are joined by three
            // spaces.
            String messageDate = DateFormat.format("dd/MM/yyyy", (long) (message.getUnixDate() * 1000.0)).toString() + "   "
                    + DateFormat.format("kk:mm", (long) (message.getUnixDate() * 1000.0)).toString();
            dateLabel.setText(messageDate);

            //oggetto del messaggio
            subjectLabel.setTypeface(robotoFont);
            // An empty subject is shown as "(nessun oggetto)".
            subjectLabel.setText(message.getSubject().isEmpty() ? "(nessun oggetto)" : message.getSubject());

            // setLabel can change currentOperation and rebuild the menu, besides returning whether
            // the label shows.
            if (setLabel()) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }

            // Logs the whole body before loading it.
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Body da passare alla Webview: " + message.getBody(), MessageDetails.this);

            // A null base URL and "text/html" in UTF-8; when the page finishes, the WebViewClient
            // set in the details branch builds the attachment rows, so rows appear only after the
            // body loads.
            webView.loadDataWithBaseURL(null, message.getBody(), "text/html", "UTF-8", null);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", message.getBody(), MessageDetails.this);
        }
    }

    /**
     * Called when the message has been moved.
     *
     * @param folderName the name of the destination folder.
     * @param movedIds   the ids of the moved messages.
     * @param folderPath the path of the destination folder.
     */
    @Override
    public void ICustomTabsCallback(String folderName, ArrayList<String> movedIds, String folderPath) {
        // Outcome of a move: tells the user, updates the list behind this screen for the current
        // mode, and closes the screen.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onMessageMoved(): inside", MessageDetails.this);
        // The same Intent is used as the broadcast in mode 1 only.
        Intent intentResult = new Intent();

        //mostro il messaggio all'utente
        if (movedIds.size() > 1) {
            // More than one moved id uses the plural text; the folder name fills the format.
            // Duration 0 is Snackbar.LENGTH_LONG.
            Snackbar.make(findViewById(android.R.id.content), String.format(getString(R.string.messages_moved_to), folderName), 0).show();
        } else {
            Snackbar.make(findViewById(android.R.id.content), String.format(getString(R.string.message_moved_to), folderName), 0).show();
        }
        // Mode 0 updates the folder list fragment, mode 1 refreshes the search results through a
        // local broadcast, mode 2 only logs.
        int operation = currentOperation;
        // Each moved id is passed to the fragment from Folder.asBinder unless the screen came from
        // a notification or that static is null.
        if (operation == 0) {
            //elimino dalla cartella i messaggi spostati
            for (String str : movedIds) {
                // The checks run once per id, so a missing fragment skips all of them quietly.
                if (!fromNotification && Folder.asBinder != null) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onResume(): Folder.fragment notifyDataSetChanged", MessageDetails.this);

                    enableAutoManage myFragment = Folder.asBinder.extraCallback();
                    if (myFragment != null) {
                        // Called once per moved id.
                        myFragment.ICustomTabsCallback(str);
                    }
                }
            }
        } else if (operation == 2) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onMessageMoved(): RECEIPTS", MessageDetails.this);
        } else if (operation == 1) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onMessageMoved(): SEARCH", MessageDetails.this);

            // Action and extra that the search list listens for; the same pair is used after a
            // read/unread change in mode 1.
            intentResult.setAction("it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList");
            intentResult.putExtra("refreshSearchedMessageFolderList", true);

            //invio un broadcast per aggiornare la lista dei messaggi cercati
            localBroadcastManager.sendBroadcast(intentResult);
        }
        // The finish is posted 500 ms later on the UI thread, after the snackbar has been shown.
        runOnUiThread(() -> new Handler().postDelayed(MessageDetails.this::finish, 500L));
    }

    /**
     * Failed move: shows the error code in the title and a message chosen from the code.
     */
    @Override
    public void ICustomTabsCallback(MoveMessageResponse moveMessageResponse) {
        // A null error gives an empty message and a title formatted with the text "null".
        Integer error = moveMessageResponse.getError();
        String currentList;
        if (error != null) {
            // Known codes map to local strings, for example 3100 to move_error_invalid_folder; any
            // other code shows the server's own errorMsg.
            switch (error) {
                case 2000:
                    currentList = getString(R.string.move_error_invalid_id);
                    break;
                case 3000:
                    currentList = getString(R.string.move_error_missing_destination);
                    break;
                case 3100:
                    currentList = getString(R.string.move_error_invalid_folder);
                    break;
                case 3200:
                    currentList = getString(R.string.move_error_missing_message_id);
                    break;
                default:
                    currentList = moveMessageResponse.getErrorMsg();
                    break;
            }
        } else {
            // No error code means no text, but the dialog is still shown.
            currentList = "";
        }
        // The dialog only closes itself; the screen stays open.
        new AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.move_error_title), String.valueOf(moveMessageResponse.getError())))
                .setMessage(currentList)
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Returns to the login page.
     */
    private void restartLogin() {
        // Opens the splash screen in restart-login mode and closes this one.
        Intent myIntent = new Intent(MessageDetails.this, SplashActivity.class);
        // restartLogin true is the same extra used by the other login paths.
        myIntent.putExtra("restartLogin", true);

        try {
            // When IStatusCallback$Stub$zaa.asBinder returns true, "fromAccountList" is added to
            // the splash intent.
            if (IStatusCallback$Stub$zaa.asBinder(MessageDetails.this)) {
                myIntent.putExtra("fromAccountList", true);
            }
        } catch (Exception e) {
            // Runtime failures are rethrown to the caller; checked ones are only printed, and the
            // login screen still starts.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // JSONException
            e.printStackTrace();
        }

        // The start comes before finish, so the splash screen opens while this one closes.
        startActivity(myIntent);
        MessageDetails.this.finish();
    }

    @Override
    public void onMessageChannelReady(JSONObject response, int loaderId, String id) {
        // Every server answer for this screen arrives here with the loader id used in the request.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): response: " + response.toString(), MessageDetails.this);

        // The cache is fetched again so flushes below use the current singleton.
        cache = Cache.getInstance(this);

        // Answers arriving after the activity started finishing are ignored entirely.
        if (!isFinishing()) {
            //vale true se l'errore avviene durante il download di un allegato
            boolean attachmentLoader = false;
            // Any JSON error or runtime failure below lands in the catch at the bottom, which
            // shows an attachment error or a generic error.
            try {
                // A false result with the session-invalid code logs out at once, whatever the
                // loader; other errors are first passed to asActivity and then handled per loader
                // below.
                if (response.has("result") && !response.getBoolean("result")) {
                    String cm = response.optString("error");
                    asActivity.extraCallback.onNavigationEvent(loaderId, cm);
                    // getFragment.onRelationshipValidationResult holds the session-invalid code
                    // compared here and in every branch below.
                    if (cm.equals(getFragment.onRelationshipValidationResult)) {
                        //sessione non valida: faccio logout
                        restartLogin();
                        // Returning prevents the loader branches from working on an answer that
                        // needed a new login.
                        return;
                    }
                }

                //DELETE_LOADER
                if (loaderId == 3) {
                    // Delete answers (loader 3) from both delete methods come here.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(DELETE_LOADER): il server ha risposto con " + response.toString(), MessageDetails.this);

                    // A false result is not handled further in this branch beyond the generic
                    // check above.
                    if (response.getBoolean("result")) {
                        // The toast appears only in mode 3, which onRelationshipValidationResult
                        // sets before sending.
                        if (currentOperation == 3) {
                            getFragment.extraCallbackWithResult(this, getString(R.string.message_deleted), R.style.ToastStyleInfo, 1);
                        }
                        // The activity closes after a successful delete and drops the static
                        // instance.
                        this.finish();
                        ICustomTabsCallback = null;
                    }
                    // No other branch should see a delete answer.
                    return;
                }

                //fattura
                if (loaderId == 28) {
                    // Invoice answer (loader 28): the server's html is stored, written out through
                    // AttachmentFiles, and FatturaDetails opens with the clicked attachment's
                    // name.
                    if (response.getBoolean("result")) {
                        JSONObject values = response.getJSONObject("values");
                        // Without an "html" value nothing opens and no message is shown.
                        if (values.has("html")) {
                            // Stored under the key that onCreate cleared, so each screen starts
                            // without an old invoice.
                            getFragment.extraCallback(MessageDetails.this, "fatturaHtml", values.getString("html"));
                            AttachmentFiles.writeInvoiceHtml(MessageDetails.this, values);
                            // attachmentName was set by the invoice click just before the request.
                            Intent intent = new Intent(MessageDetails.this, FatturaDetails.class);
                            intent.putExtra("attachmentName", attachmentName);
                            startActivity(intent);
                        }
                    } else {
                        // Failure paths hide the spinner first, on the UI thread.
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                        // getString here requires an "error" value; without it the outer catch
                        // takes over.
                        String cm = response.getString("error");
                        if (cm.equals(getFragment.onRelationshipValidationResult)) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): response false -- SESSION_NOT_VALID", MessageDetails.this);
                            restartLogin();
                        } else {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(MESSAGE_DETAILS_LOADER): response false ", MessageDetails.this);
                            // Three error codes flush the current folder's cache; the details
                            // branch flushes on only the first of them.
                            if (cm.equals(getFragment.extraCallbackWithResult) || cm.equals(getFragment.ICustomTabsCallback) || cm.equals(getFragment.extraCallback)) {
                                cache.flush(Folder.ICustomTabsCallback);
                                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Server Response(SEND_MESSAGE_LOADER): " + getFragment.extraCallbackWithResult, MessageDetails.this);
                            }
                            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "server response: " + cm, MessageDetails.this);

                            // Like every dialog below, this one is shown only when
                            // IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub returns true for
                            // this activity.
                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                                // Dialogs must be built on the UI thread, which the answer may not
                                // run on.
                                runOnUiThread(() -> {
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setTitle(getString(R.string.error_title) + "! ");
                                        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning));
                                        builder.setMessage(getString(R.string.fattura_load_error));

                                        // Retry resends the last stored request through the cached
                                        // path without building a new one.
                                        builder.setPositiveButton(R.string.dialog_retry, (dialog, which) -> {
                                            dialog.cancel();
                                            //richiedo di nuovo la fattura
                                            extraCallback(null, null, null, null, true);
                                        });

                                        // Dismiss runs ICustomTabsCallback$Stub$Proxy(dialog,
                                        // which), which closes the screen.
                                        builder.setNegativeButton(R.string.label_dismiss, this::ICustomTabsCallback$Stub$Proxy);

                                        //chiudo l'alertDialog se attivo.
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }

                                        alertDialog = builder.create();
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                                        e.printStackTrace();
                                        String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(e);
                                        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1633): " + dataAndHora, MessageDetails.this);
                                        getFragment.extraCallbackWithResult(this, getString(R.string.message_load_error), R.style.ToastStyleError, 0);
                                    }
                                });
                            }
                        }
                    }

                    // A subject containing "Fwd:" sets flagged for later downloads; an empty
                    // subject skips the check.
                    if (!message.getSubject().isEmpty() && message.getSubject().contains("Fwd:")) {
                        flagged = true;
                    }
                    // The invoice answer never reaches the switch below.
                    return;
                }

                //MESSAGE_READ_AND_NOT
                if (loaderId == 31) {
                    // Read/unread answer (loader 31).
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_READ_AND_NOT", MessageDetails.this);
                    // On failure, the session-invalid code and getFragment.onMessageChannelReady
                    // both lead to login; any other code only shows a toast and keeps the screen.
                    if (!response.getBoolean("result")) {
                        // getString requires the "error" value; missing it goes to the outer
                        // catch.
                        String cm = response.getString("error");
                        if (!cm.equals(getFragment.onRelationshipValidationResult) && !cm.equals(getFragment.onMessageChannelReady)) {
                            getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                            return;
                        }
                        // Reached only for the two codes checked above.
                        restartLogin();
                        return;
                    }
                    // In mode 0 the folder list is told to refresh, in mode 1 the search list;
                    // other modes send an intent with no action.
                    Intent intentResult = new Intent();
                    // The extra "refreshMessageFolderListForMove" tells the receiver which refresh
                    // to run.
                    if (currentOperation == 0) {
                        intentResult.setAction("it.aruba.pec.mobile.refresh.folderList");
                        intentResult.putExtra("refreshMessageFolderListForMove", true);
                    } else if (currentOperation == 1) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_READ_AND_NOT: refreshSearchedMessageFolderList", MessageDetails.this);
                        intentResult.setAction("it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList");
                        intentResult.putExtra("refreshSearchedMessageFolderList", true);
                    }
                    //invio un broadcast per aggiornare la lista dei messaggi
                    localBroadcastManager.sendBroadcast(intentResult);
                    // After a successful change the screen closes through the back logic, so the
                    // result intent and folder flags are applied too.
                    onBackPressed();
                    return;
                }

                // Remaining answers are dispatched by loader id; every case ends with return.
                switch (loaderId) {
                    //MESSAGE_PLAIN_LOADER
                    case 10:
                        // The plain-message id is logged and then handled exactly like a details
                        // answer.
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): MESSAGE_PLAIN_LOADER", MessageDetails.this);
                        // fall through
                    //MESSAGE_DETAILS_LOADER
                    case 11: {
                        // Details answer (loader 11), also used by the images reload and the plain
                        // reload.
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER", MessageDetails.this);
                        // Only an answer for slot 0 starts a new body; follow-up pages keep what
                        // is already in tempMsg.
                        if (requestedSlot == 0) tempMsg = new StringBuilder();
                        // Counters restart before the message may be rebuilt and rendered.
                        ccsCount = 0;
                        recipientsCount = 0;
                        // A failed answer skips to the error handling of this case.
                        if (response.getBoolean("result")) {
                            // The WebView is looked up and configured on each successful answer,
                            // before the body is loaded.
                            webView = (WebView) findViewById(R.id.message_webview);
                            // Safe browsing is an API 26 setting, so older devices skip it.
                            if (Build.VERSION.SDK_INT >= 26) {
                                webView.getSettings().setSafeBrowsingEnabled(true);
                            }
                            // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                            webView.getSettings().setBuiltInZoomControls(true);
                            webView.getSettings().setDisplayZoomControls(false);
                            webView.getSettings().setLoadWithOverviewMode(true);
                            // TEXT_AUTOSIZING together with overview mode lets wide bodies fit the
                            // screen width.
                            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                            // The client opens links outside and builds the attachment rows when
                            // the page finishes.
                            webView.setWebViewClient(new MessageDetails.extraCallback());
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): response true", MessageDetails.this);

                            // "values" is required; "is-draft", "slot-number" and "img-filter"
                            // below are read with get and throw into the outer catch when missing,
                            // while the two security flags default to false.
                            JSONObject values = response.getJSONObject("values");
                            // The list is rebuilt for every answer, so a follow-up page replaces
                            // the attachments of the previous page.
                            attachments = new ArrayList<>();
                            if (requestedSlot == 0) tempMsg = new StringBuilder();
                            boolean isDraft = values.getBoolean("is-draft");
                            // slot-number is compared with requestedSlot + 20 below to decide
                            // whether another page is needed.
                            int slotNumber = values.getInt("slot-number");
                            imgFilter = values.getBoolean("img-filter");
                            mimeEncryptedArchive = values.optBoolean("mime_encrypted_archive");
                            oletools = values.optBoolean("oletools");
                            // Without a headers object the value from an earlier answer is kept.
                            if (values.has("headers")) {
                                headers = values.getJSONObject("headers");
                            }
                            // For a normal view the id in the headers becomes msgId; for
                            // notifications the id from the intent is kept.
                            if (headers != null) {
                                if (!fromNotification) {
                                    msgId = headers.getString("id");
                                }
                                // Folder statics are set to mark this message; onBackPressed
                                // resets Folder.onMessageChannelReady to 0 when a cid was given.
                                Folder.onMessageChannelReady = 1;
                                Folder.onTransact = msgId;
                            }
                            // Screens opened from a notification have no parcel, so the message is
                            // rebuilt from the headers of this answer.
                            if (fromNotification) {
                                //costruisco il messaggio dagli headers ricevuti
                                JSONObject msgHeaders = values.getJSONObject("headers");
                                // A present "msg-label" is used as the type and marks hasLabel; a
                                // null label falls back to "type" with hasLabel false.
                                int type;
                                boolean hasLabel;
                                if (msgHeaders.isNull("msg-label")) {
                                    type = msgHeaders.getInt("type");
                                    hasLabel = false;
                                } else {
                                    type = msgHeaders.getInt("msg-label");
                                    hasLabel = true;
                                }
                                // Null sender fields become empty strings, so the render falls
                                // back to the e-mail alone.
                                JSONObject senderObject = msgHeaders.getJSONObject("sender");
                                String senderName = senderObject.isNull("name") ? "" : senderObject.getString("name");
                                String senderEmail = senderObject.isNull("email") ? "" : senderObject.getString("email");
                                Sender sender = new Sender(senderEmail, senderName);
                                // Each recipient needs "email" and "type"; a JSON null name
                                // becomes "".
                                ArrayList<Recipient> recipients = new ArrayList<>();
                                JSONArray recipientsArray = msgHeaders.getJSONArray("recipients");
                                for (int i = 0; i < recipientsArray.length(); i++) {
                                    JSONObject recipientObject = recipientsArray.getJSONObject(i);
                                    recipients.add(new Recipient(recipientObject.getString("email"), recipientObject.get("name") == JSONObject.NULL ? "" : recipientObject.getString("name"), recipientObject.getInt("type")));
                                }
                                // The date is in seconds; 0 is shown as "-", any other value is
                                // formatted from seconds times 1000.
                                long unixDate = msgHeaders.getLong("date");
                                String date = msgHeaders.getLong("date") == 0L ? "-" : getFragment.ICustomTabsCallback(new Date(msgHeaders.getLong("date") * 1000L));
                                String subject = msgHeaders.getString("subject");
                                // "bda" is optional and counts as false when missing.
                                boolean bda = msgHeaders.has("bda") && msgHeaders.getBoolean("bda");
                                // The manager field keeps its previous value when the headers have
                                // no "manager".
                                if (msgHeaders.has("manager")) {
                                    JSONObject managerObject = msgHeaders.getJSONObject("manager");
                                    manager = new Manager(managerObject.getBoolean("certified"), managerObject.getString("name"));
                                }
                                boolean hasInvoice;
                                // "has-invoice" is parsed with Boolean.parseBoolean, so only
                                // "true" in any case gives true; "1" gives false.
                                if (msgHeaders.has("has-invoice")) {
                                    hasInvoice = Boolean.parseBoolean(msgHeaders.getString("has-invoice"));
                                } else {
                                    hasInvoice = false;
                                }
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): il messaggio contiene una fattura: " + hasInvoice, MessageDetails.this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): aggiungo in lista il messaggio ricevuto (id): " + msgHeaders.getString("id"), MessageDetails.this);
                                // The rebuilt message replaces the one from onCreate, including
                                // the folder path from getFragment.getDefaultImpl.
                                message = new MessageReceived(msgHeaders.getString("id"), true, bda, sender, recipients, date, unixDate, subject,
                                        getFragment.getDefaultImpl(this), manager, type, hasLabel, hasInvoice, "", "");
                            }

                            //allegati
                            JSONArray attachmentsArray = values.getJSONArray("attachments");
                            // Every entry needs "name", "id", "content-type" and "size"; a missing
                            // one throws into the outer catch.
                            for (int i = 0; i < attachmentsArray.length(); i++) {
                                JSONObject attachmentObject = attachmentsArray.getJSONObject(i);
                                String name = attachmentObject.getString("name");
                                String attachmentId = attachmentObject.getString("id");
                                // "is-invoice" is a string flag and defaults to "false" when
                                // absent.
                                String isInvoice;
                                if (attachmentObject.has("is-invoice")) {
                                    isInvoice = attachmentObject.getString("is-invoice");
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_DETAILS_LOADER: is-invoice: " + isInvoice, MessageDetails.this);
                                } else {
                                    isInvoice = "false";
                                }
                                String contentType = attachmentObject.getString("content-type");
                                int size = attachmentObject.getInt("size");
                                // The security flags count only when the value's text equals
                                // "true" exactly; missing values read as empty and give false.
                                boolean isMimeEncryptedArchive = attachmentObject.optString("is-mime_encrypted_archive").equals("true");
                                boolean isOletools = attachmentObject.optString("is-oletools").equals("true");
                                Attachment attachment;
                                // Draft answers create DRAFT attachments, all others RECEIVED.
                                if (isDraft) {
                                    attachment = new Attachment(Attachment.Type.DRAFT, contentType, name, size, attachmentId);
                                } else {
                                    attachment = new Attachment(Attachment.Type.RECEIVED, contentType, name, size, attachmentId);
                                }
                                attachment.setMimeEncryptedArchive(isMimeEncryptedArchive);
                                attachment.setOletools(isOletools);
                                attachment.setFattura(Boolean.parseBoolean(isInvoice));
                                attachments.add(attachment);
                            }
                            // The message's attachment list is the same object the rows and click
                            // listeners read by index.
                            message.setAttachments(attachments);
                            // The first open of an unread message marks it read locally; in mode 0
                            // its id goes into the result intent.
                            if (!message.isRead()) {
                                message.setRead(true);
                                if (currentOperation == 0) {
                                    resultIntent.putExtra("id", message.getId());
                                }
                            }

                            // A body longer than the slots asked so far is not shown from this
                            // answer. Its body is appended to tempMsg and the next 20 slots are
                            // asked. The body is styled and displayed only in the else branch,
                            // which runs when the answer's slot-number is within the slots asked.
                            // For example, slot-number 20 is shown at once, while 21 triggers the
                            // follow-up request for slots 20 to 39.
                            if (requestedSlot + 20 < slotNumber) {
                                // This page's body is stored and the next 20 slots are asked for;
                                // nothing is rendered until the final page.
                                tempMsg.append(values.getString("body"));
                                // The follow-up request sets requestedSlot to the new start before
                                // it is sent, so the next answer is compared against the right
                                // window.
                                extraCallbackWithResult(message.getId(), requestedSlot + 20, 20);
                            } else {
                                // Last page: the joined text becomes originalBody and may be
                                // restyled below.
                                tempMsg.append(values.getString("body"));
                                // Receives the style header and the body for the adapted versions.
                                StringBuilder styledBody = new StringBuilder();
                                originalBody = tempMsg.toString();
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Body Originale: " + originalBody, MessageDetails.this);
                                // Since && binds tighter than ||, adaptedBody != null alone is
                                // enough: once an adapted body exists every later load takes this
                                // branch. Otherwise a first load that is not clicked and not an
                                // images reload enters it when the body contains "<pre>", "width"
                                // or a <br> form.
                                if (!originalMessageClicked && !imagesRequested
                                        && (originalBody.contains("<pre>") || originalBody.contains("width")
                                        || originalBody.contains("<br>") || originalBody.contains("<br >")
                                        || originalBody.contains("<br />") || originalBody.contains("width"))
                                        || adaptedBody != null) {
                                    // The flag is set here and may be cleared again below for
                                    // plain-paragraph bodies.
                                    showOriginalMessage = true;
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_DETAILS_LOADER:: messaggioOriginaleCliccked: " + originalMessageClicked, MessageDetails.this);
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_DETAILS_LOADER:: visualizzaMessaggioOriginale: " + showOriginalMessage, MessageDetails.this);
                                    // Bodies with neither a newline nor an escaped quote are only
                                    // wrapped in a style header; others are unescaped and have
                                    // newlines turned into paragraphs.
                                    if (!tempMsg.toString().contains("\n") && !tempMsg.toString().contains("\\\"")) {
                                        // A body containing "<p><pre>" gets the pre style, so
                                        // preformatted text wraps instead of running past the
                                        // screen.
                                        if (tempMsg.toString().contains("<p><pre>")) {
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "else if(tempMsg.toString().contains(\"<p><pre>\"))", MessageDetails.this);
                                            String body = styledBody.append("<head><style>pre {    word-break: break-all;    white-space: normal;\t margin: 0 !important; padding: 1px; font-size: 13px;}</style></head>")
                                                    .append(tempMsg.toString()).toString();
                                            message.setBody(body);
                                        } else {
                                            // Other bodies get the paragraph style with word
                                            // breaking and a 13px font.
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "else", MessageDetails.this);
                                            StringBuilder body = styledBody.append("<head><style>p {    word-break: break-all;    white-space: normal;\t margin: 0 !important; padding: 1px; font-size: 13px;}</style></head>")
                                                    .append(tempMsg.toString());
                                            message.setBody(body.toString());
                                            // For these bodies the warning bar is hidden, unless
                                            // images were asked for.
                                            if (!imagesRequested) {
                                                showOriginalMessage = false;
                                            }
                                        }
                                    } else {
                                        // Example: tempMsg a\"b\nc becomes the style header
                                        // followed by a"b<p>c.
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "if(tempMsg.toString().contains(\"\\n\")||tempMsg.toString().contains(\"\\\\\\\"\")) ", MessageDetails.this);
                                        // The replacement turns each backslash-quote pair into a
                                        // plain quote before the newline step.
                                        String body = styledBody.append("<head><style>p {    word-break: break-all;    white-space: normal;\t margin: 0 !important; padding: 1px; font-size: 13px;}</style></head>")
                                                .append(tempMsg.toString().replace("\\\"", "\""))
                                                .toString();
                                        message.setBody(body.replaceAll("\n", "<p>"));
                                    }
                                    //adatto il body alla larghezza dello schermo
                                    adaptedBody = message.getBody();
                                    // Only opening "<pre>" tags are removed; closing tags stay.
                                    adaptedBody = adaptedBody.replace("<pre>", "");
                                    // The body is passed twice to getFragment.ICustomTabsCallback,
                                    // once with "width=\"" and once with "width:", and the result
                                    // replaces adaptedBody each time.
                                    adaptedBody = getFragment.ICustomTabsCallback(adaptedBody, "width=\"");
                                    adaptedBody = getFragment.ICustomTabsCallback(adaptedBody, "width:");
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_DETAILS_LOADER:: set BODY ADATTATO ", MessageDetails.this);
                                    // The adapted body is what the first render shows; the warning
                                    // bar can swap back to originalBody.
                                    message.setBody(adaptedBody);
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Body Adattato: " + adaptedBody, MessageDetails.this);
                                } else {
                                    // A body that needs no adaptation is shown exactly as joined,
                                    // and the warning bar stays hidden.
                                    message.setBody(originalBody);
                                    showOriginalMessage = false;
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(): MESSAGE_DETAILS_LOADER:: set BODY NORMALE ", MessageDetails.this);
                                }

                                // The result of getFragment.ICustomTabsCallback(message) is what
                                // goes into the editor intents below, each time with the unstyled
                                // tempMsg as its body.
                                Message messageCopy = getFragment.ICustomTabsCallback(message);
                                // Created on every complete load; only modes 3 and 4 are started
                                // from it by ICustomTabsCallback$Default.
                                sendMessageIntent = new Intent(this, SendMessage.class);
                                // For a draft edit the editor is opened and the activity
                                // finishes right away; the message is never rendered here.
                                // refreshFolder is set before finishing.
                                if (isModifyDraft) {
                                    // Draft editing, set by menu item 14, opens the editor with
                                    // type DRAFT.
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() + ", isModifyDraft ", MessageDetails.this);
                                    sendMessageIntent.putExtra("type", SendMessage.MessageType.DRAFT);
                                    // The editor gets the raw joined body, without the style
                                    // header added for display.
                                    messageCopy.setBody(tempMsg.toString());
                                    sendMessageIntent.putExtra("msg", (Parcelable) messageCopy);
                                    // refreshFolder is set before finish so the flag is already on
                                    // the closing activity.
                                    refreshFolder = true;
                                    startActivity(sendMessageIntent);
                                    finish();
                                    ICustomTabsCallback = null;
                                } else if (isModifyAsNew) {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() + ", isModifyAsNew ", MessageDetails.this);
                                    // Cleared at once so a later reload does not prepare the
                                    // editor again.
                                    isModifyAsNew = false;
                                    sendMessageIntent.putExtra("type", SendMessage.MessageType.MODIFY_AS_NEW);
                                    messageCopy.setBody(tempMsg.toString());
                                    sendMessageIntent.putExtra("msg", (Parcelable) messageCopy);
                                    // The current attachments list is added as a parcelable list.
                                    sendMessageIntent.putParcelableArrayListExtra("attachments", attachments);
                                    refreshFolder = true;
                                } else {
                                    // "notification" is the NotificationManager service name.
                                    NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
                                    // Mode 3 prepares a reply and mode 4 a forward; both first
                                    // cancel the notification that opened the screen.
                                    int operation = currentOperation;
                                    if (operation == 3) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() + ", NOTIFICATION_REPLY ", MessageDetails.this);
                                        // The notification id comes from the "notifyId" extra; a
                                        // missing key gives 0.
                                        if (notificationManager != null) {
                                            Bundle extras = getIntent().getExtras();
                                            if (extras != null) {
                                                notificationManager.cancel(extras.getInt("notifyId"));
                                            }
                                        }
                                        // Same body rule as the other editor types: the raw joined
                                        // text, not the styled one.
                                        sendMessageIntent.putExtra("type", SendMessage.MessageType.REPLY);
                                        messageCopy.setBody(tempMsg.toString());
                                        sendMessageIntent.putExtra("msg", (Parcelable) messageCopy);
                                        refreshFolder = true;
                                    } else if (operation == 4) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() + ", NOTIFICATION_FWD ", MessageDetails.this);
                                        if (notificationManager != null) {
                                            Bundle extras = getIntent().getExtras();
                                            if (extras != null) {
                                                notificationManager.cancel(extras.getInt("notifyId"));
                                            }
                                        }
                                        sendMessageIntent.putExtra("type", SendMessage.MessageType.FWD);
                                        messageCopy.setBody(tempMsg.toString());
                                        sendMessageIntent.putExtra("msg", (Parcelable) messageCopy);
                                        refreshFolder = true;
                                    }
                                    // The message is rendered in every non-draft case, including
                                    // reply and forward, before any editor opens.
                                    ICustomTabsService$Default();
                                    // Without the device security there is no unlock to wait
                                    // for: the reply or forward opens once the message is here.
                                    if ((operation == 3 || operation == 4) && !isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled")) {
                                        // With security off the delayed navigation starts here;
                                        // with it on the editor waits for whatever later calls the
                                        // navigation callback.
                                        extraCallbackWithResult();
                                    }
                                }
                                // Only logs.
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): ccsCount <-- 0", MessageDetails.this);
                            }
                        } else {
                            // Failed details answer: spinner hidden, code stored in serverError,
                            // login on session-invalid, otherwise an error dialog with retry.
                            runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                            // Storing the code also blocks the reply or forward editor in
                            // ICustomTabsCallback$Default.
                            serverError = response.getString("error");
                            // The session-invalid code leads to login without the dialog.
                            if (serverError.equals(getFragment.onRelationshipValidationResult)) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): response false -- SESSION_NOT_VALID", MessageDetails.this);
                                restartLogin();
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onSuccess(MESSAGE_DETAILS_LOADER): response false ", MessageDetails.this);
                                // Only the first of the codes listed in the invoice branch flushes
                                // the current folder's cache here.
                                if (serverError.equals(getFragment.extraCallbackWithResult)) {
                                    cache.flush(Folder.ICustomTabsCallback);
                                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Server Response(SEND_MESSAGE_LOADER): " + getFragment.extraCallbackWithResult, MessageDetails.this);
                                }
                                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "server response: " + serverError, MessageDetails.this);
                                // Shown only when the IStatusCallback$Stub$zaa check passes for
                                // this activity.
                                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                                    runOnUiThread(() -> {
                                        try {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                            builder.setTitle(getString(R.string.error_title) + "! ");
                                            builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning));
                                            builder.setMessage(getString(R.string.message_load_error));
                                            // Retry runs ICustomTabsCallback$Default(dialog,
                                            // which), which asks for the message again from slot
                                            // 0.
                                            builder.setPositiveButton(R.string.dialog_retry, this::ICustomTabsCallback$Default);
                                            // Dismiss closes the screen and clears the static
                                            // instance.
                                            builder.setNegativeButton(R.string.label_dismiss, (dialog, which) -> {
                                                dialog.cancel();
                                                IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
                                                finish();
                                                ICustomTabsCallback = null;
                                            });

                                            //chiudo l'alertDialog se attivo.
                                            if (alertDialog != null && alertDialog.isShowing()) {
                                                alertDialog.dismiss();
                                            }

                                            alertDialog = builder.create();
                                            alertDialog.show();
                                        } catch (Exception e) {
                                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
                                            e.printStackTrace();
                                            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(e);
                                            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1558): " + dataAndHora, MessageDetails.this);
                                            getFragment.extraCallbackWithResult(this, getString(R.string.message_load_error), R.style.ToastStyleError, 0);
                                        }
                                    });
                                }
                            }
                        }
                        // Whatever the result, a subject containing "Fwd:" sets flagged before
                        // returning.
                        Message current = message;
                        // The null checks let answers that arrive before a message exists pass
                        // without error.
                        if (current != null && current.getSubject() != null && message.getSubject().contains("Fwd:")) {
                            flagged = true;
                        }
                        return;
                    }
                    //SEND_MESSAGE_LOADER
                    case 12: {
                        // Answer to the draft save from updateVisuals, sent with loader 12.
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): SEND_MESSAGE_LOADER", MessageDetails.this);

                        // On success the cache for the Folder.asBinder() folder is flushed,
                        // AttachmentFiles is called, and the draft-saved dialog is shown.
                        if (response.getBoolean("result")) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): response true", MessageDetails.this);

                            // Flushed before the dialog, so the folder list reloads when the user
                            // goes back.
                            cache.flush(Folder.asBinder());
                            AttachmentFiles.ICustomTabsCallback(MessageDetails.this);

                            // The dialog method dismisses the progress dialog and shows a
                            // non-cancelable confirmation whose OK closes the screen.
                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                                runOnUiThread(MessageDetails.this::ICustomTabsCallback$Stub$Proxy);
                            }
                            return;
                        }
                        // A failed save with the session-invalid code goes straight to login.
                        if (response.getString("error").equals(getFragment.onRelationshipValidationResult)) {
                            restartLogin();
                            return;
                        }

                        // "error-msg" is required; without it the outer catch shows the generic
                        // error.
                        String cm = response.getString("error-msg");
                        // The menu is rebuilt on the UI thread so its items can be used again.
                        runOnUiThread(MessageDetails.this::invalidateOptionsMenu);

                        // Read into a local before the null check.
                        ProgressDialog dialog = progressDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Server Response(SEND_MESSAGE_LOADER): " + cm, MessageDetails.this);

                        // The check is made both before posting and inside the posted block, since
                        // the activity may change state in between.
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                            runOnUiThread(() -> {
                                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                                    try {
                                        OptionalPendingResult.onNavigationEvent(MessageDetails.this, getString(R.string.error_title), getString(R.string.error_try_again), R.drawable.ic_error_outline_white_24dp);
                                    } catch (Exception ex) {
                                        ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                                        String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                                        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1226): " + dataAndHora, MessageDetails.this);
                                        getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.error_try_again), R.style.ToastStyleError, 0);
                                    }
                                }
                            });
                        }
                        return;
                    }
                    //ATTACHMENT_LOADER
                    case 13: {
                        // Answer for a finished download, using the position stored by
                        // retrieveAttachment.
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): ATTACHMENT_LOADER", MessageDetails.this);
                        // Passes "allegato" with true to
                        // isChimera.extraCallbackWithResult.onNavigationEvent.
                        isChimera.extraCallbackWithResult.onNavigationEvent("allegato", Boolean.valueOf(true));
                        // From here on, exceptions are reported as attachment download errors by
                        // the outer catch.
                        attachmentLoader = true;

                        // "path" must be a string; another type throws ClassCastException into the
                        // outer catch.
                        String path = (String) response.get("path");
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): path: " + path, MessageDetails.this);
                        // The attachment is taken by position, so the list must still match the
                        // one the download was started from.
                        Attachment attachment = attachments.get(attachmentPosition);
                        String base64Path;
                        String jsonPath;
                        // From API 29 the temporary files sit under the app-specific external
                        // files directory, before that under the external storage root; both use
                        // the name's last path part.
                        if (Build.VERSION.SDK_INT >= 29) {
                            // Example: segment "/tmp/" and name "x/a.pdf" give <files
                            // dir>/tmp/a.pdf.base64 and <files dir>/tmp/download.json.
                            base64Path = getExternalFilesDir(null) + extraCallbackWithResult_4 + localFileName(attachment.getName()) + ".base64";
                            jsonPath = getExternalFilesDir(null) + extraCallbackWithResult_4 + "download.json";
                        } else {
                            base64Path = Environment.getExternalStorageDirectory() + extraCallbackWithResult_4 + localFileName(attachment.getName()) + ".base64";
                            jsonPath = Environment.getExternalStorageDirectory() + extraCallbackWithResult_4 + "download.json";
                        }
                        // The File for the received path is used only when the file is handed to
                        // AttachmentFiles.
                        File file = new File(path);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): response true", MessageDetails.this);
                        // When AttachmentFiles.onMessageChannelReady returns false for the name, a
                        // type-not-supported dialog is shown and the temporary files are left in
                        // place.
                        if (!AttachmentFiles.onMessageChannelReady(attachment.getName())) {
                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                                runOnUiThread(() -> {
                                    try {
                                        OptionalPendingResult.onNavigationEvent(MessageDetails.this, getString(R.string.error_title), getString(R.string.attachment_type_not_supported), R.drawable.ic_warning);
                                    } catch (Exception ex) {
                                        ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                                        ex.printStackTrace();
                                        String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                                        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1671): " + dataAndHora, MessageDetails.this);
                                        getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.attachment_type_not_supported), R.style.ToastStyleError, 0);
                                    }
                                });
                            }
                            return;
                        }
                        // When send is true, AttachmentFiles is called with the activity and then
                        // with the file, and this branch returns before the toast.
                        if (send) {
                            AttachmentFiles.onNavigationEvent(MessageDetails.this);
                            AttachmentFiles.extraCallbackWithResult(MessageDetails.this, file);
                            return;
                        }
                        //rimuovo i file temporanei
                        new File(base64Path).delete();
                        // Both temporary files are deleted before the confirmation; a failed
                        // delete is ignored.
                        new File(jsonPath).delete();

                        // Only the toast is inside this try; its failure is swallowed.
                        try {
                            // The toast names the Downloads folder used on each API level: the
                            // app's own on API 29 and later, the public one before.
                            if (Build.VERSION.SDK_INT >= 29) {
                                runOnUiThread(() -> getFragment.extraCallbackWithResult(MessageDetails.this,
                                        getString(R.string.attachment_saved_in) + " " + getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + localFileName(attachment.getName()),
                                        R.style.ToastStyleInfo, 0));
                            } else {
                                runOnUiThread(() -> getFragment.extraCallbackWithResult(MessageDetails.this,
                                        getString(R.string.attachment_saved_in) + " " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + localFileName(attachment.getName()),
                                        R.style.ToastStyleInfo, 0));
                            }
                        } catch (Exception ignored) {
                            // l'errore sul messaggio di conferma non viene segnalato
                        }
                        return;
                    }
                    // This case handles an error answer; it uses contains on the error text, so
                    // any code that includes the session-invalid text leads to login.
                    case 14: {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): response false", MessageDetails.this);
                        // "error" is required here.
                        String cm = response.getString("error");
                        if (cm.contains(getFragment.onRelationshipValidationResult)) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onLoadFinished(): SESSION_NOT_VALID", MessageDetails.this);
                            restartLogin();
                            return;
                        }
                        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "server response: " + cm, MessageDetails.this);
                        // Other errors show the attachment download error dialog.
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                            runOnUiThread(() -> {
                                try {
                                    OptionalPendingResult.onNavigationEvent(MessageDetails.this, getString(R.string.attachment_error_title), getString(R.string.attachment_download_error), R.drawable.ic_error_outline_white_24dp);
                                } catch (Exception ex) {
                                    ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                                    ex.printStackTrace();
                                    String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1713): " + dataAndHora, MessageDetails.this);
                                    getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.error_with_message, getString(R.string.attachment_download_error)), R.style.ToastStyleError, 0);
                                }
                            });
                        }
                        return;
                    }
                    // Any other loader id throws; the catch below shows the generic error dialog
                    // for it.
                    default:
                        throw new IllegalStateException("Unexpected value: " + loaderId);
                }

            } catch (Exception e) {
                // Any failure above ends here: logged, spinner hidden, then one of two dialogs.
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1808): " + dataAndHora, MessageDetails.this);
                // Posted to the UI thread because the answer may not arrive on it.
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));

                // Failures inside the ATTACHMENT_LOADER branch show the download error; all others
                // show the generic error.
                if (attachmentLoader) {
                    if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                        runOnUiThread(() -> {
                            try {
                                OptionalPendingResult.onNavigationEvent(MessageDetails.this, getString(R.string.attachment_error_title), getString(R.string.attachment_download_error), R.drawable.ic_error_outline_white_24dp);
                            } catch (Exception ex) {
                                ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                                ex.printStackTrace();
                                String dataAndHora2 = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1817): " + dataAndHora2, MessageDetails.this);
                                getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.error_with_message, getString(R.string.attachment_download_error)), R.style.ToastStyleError, 0);
                            }
                        });
                    }
                } else if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                    // Shown only when the IStatusCallback$Stub$zaa check passes; otherwise the
                    // failure is only logged.
                    runOnUiThread(() -> {
                        try {
                            OptionalPendingResult.onNavigationEvent(MessageDetails.this, getString(R.string.error_title), getString(R.string.generic_error_message), R.drawable.ic_error_outline_white_24dp);
                        } catch (Exception ex) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                            ex.printStackTrace();
                            String dataAndHora2 = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1830): " + dataAndHora2, MessageDetails.this);
                            getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the dialog that closes the activity after a sent message.
     */
    public void ICustomTabsCallback$Stub$Proxy() {
        // The progress dialog from the draft save is closed first.
        ProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        // If the dialog cannot be built, a toast with the saved-draft text is shown instead.
        try {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(MessageDetails.this);
            // Not cancelable: the only way out is OK, which closes the screen.
            alertbox.setCancelable(false);
            alertbox.setTitle(getString(R.string.draft_saved_title));
            alertbox.setMessage(getString(R.string.draft_saved_message));
            // OK finishes the activity, clears the static instance and calls
            // IStatusCallback$Stub$zaa with false.
            alertbox.setPositiveButton(R.string.label_ok, (dialogInterface, which) -> {
                dialogInterface.cancel();
                MessageDetails.this.finish();
                ICustomTabsCallback = null;
                IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
            });

            //chiudo l'alertDialog se attivo.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            alertDialog = alertbox.create();
            alertDialog.show();
        } catch (Exception ex) {
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            ex.printStackTrace();
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1200): " + dataAndHora, MessageDetails.this);
            // Uses the error toast style and duration value 1.
            getFragment.extraCallbackWithResult(this, getString(R.string.draft_saved_message), R.style.ToastStyleError, 1);
        }
    }

    /**
     * Retry button of the details error dialog.
     */
    public void ICustomTabsCallback$Default(DialogInterface dialog, int which) {
        // The dialog is cancelled before the new request, so the next answer can show a fresh
        // dialog.
        dialog.cancel();
        //richiedo di nuovo il messaggio
        extraCallbackWithResult(msgId, 0, 20);
    }

    /**
     * Dismiss button of the invoice error dialog: closes the screen.
     */
    public void ICustomTabsCallback$Stub$Proxy(DialogInterface dialog, int which) {
        dialog.cancel();
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
        MessageDetails.this.finish();
        ICustomTabsCallback = null;
    }

    /**
     * This method is called if the server does not respond
     *
     * @param value    the error.
     * @param loaderID the id of the loader that did not respond.
     */
    @Override
    public void onNavigationEvent(Object value, Integer loaderID) {
        // Only the exact string "NoConnectionError" asks the view model to rebuild the connection;
        // any other value just shows the dialogs below.
        if (value instanceof String && value.equals("NoConnectionError")) {
            //creo la connessione
            connectionViewModel.onNavigationEvent();
        }

        // Nothing is shown once the activity is finishing.
        if (!isFinishing()) {
            // The spinner is hidden for every loader.
            runOnUiThread(() -> progressBar.setVisibility(View.GONE));

            // Loader 14 gets the attachment error dialog that only closes itself; every other
            // loader gets the general error dialog.
            if (loaderID.intValue() != 14) {
                // Shown only when the IStatusCallback$Stub$zaa check passes for this activity.
                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                    runOnUiThread(() -> {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetails.this);
                            builder.setTitle(getString(R.string.error_title));
                            builder.setMessage(getString(R.string.error_try_again));
                            builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_24dp));

                            // OK opens the Folder screen and finishes this one.
                            builder.setPositiveButton(R.string.label_ok, (dialog, which) -> {
                                dialog.dismiss();
                                // A new Folder activity is started rather than returning with a
                                // result.
                                startActivity(new Intent(MessageDetails.this, Folder.class));
                                IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

                                MessageDetails.this.finish();
                                ICustomTabsCallback = null;
                            });

                            //chiudo l'alertDialog se attivo.
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }

                            alertDialog = builder.create();
                            alertDialog.show();
                        } catch (Exception ex) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                            ex.printStackTrace();
                            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1907): " + dataAndHora, MessageDetails.this);
                            getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.error_try_again), R.style.ToastStyleError, 0);
                        }
                    });
                }
            } else if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                // The attachment failure leaves the message screen open.
                runOnUiThread(() -> {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetails.this);
                        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_24dp));
                        builder.setTitle(getString(R.string.attachment_error_title));
                        builder.setMessage(getString(R.string.attachment_download_error));
                        // OK only dismisses.
                        builder.setPositiveButton(R.string.label_ok, (dialog, which) -> dialog.dismiss());

                        //chiudo l'alertDialog se attivo.
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                        alertDialog = builder.create();
                        alertDialog.show();
                    } catch (Exception ex) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                        ex.printStackTrace();
                        String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                        isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(1875): " + dataAndHora, MessageDetails.this);
                        getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.error_with_message, getString(R.string.attachment_download_error)), R.style.ToastStyleError, 0);
                    }
                });
            }
        }
    }

    /**
     * This method asks the fattura view to the server.
     *
     * @param name         the name of the file of the fattura.
     * @param idMessage    the id of the message.
     * @param attachmentId the id of the attachment.
     * @param folder       the folder.
     * @param cached       if it's true, the last request is sent again.
     */
    public void extraCallback(String name, String idMessage, String attachmentId, String folder, boolean cached) {
        // Invoice request, sent with loader 28; the answer is handled in the invoice branch of
        // onMessageChannelReady.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "visualizzaFattura(): inside", MessageDetails.this);

        // Without a connection the view model is asked to reconnect and nothing is sent.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "visualizzaFattura(LOGIN_LOADER): NO CONNECTION: ", MessageDetails.this);
            //creo la connessione
            connectionViewModel.onNavigationEvent();
        } else {
            // Failures while building or sending show a try-again toast when the
            // IStatusCallback$Stub$zaa check passes.
            try {
                // cached false builds a new request with "all" as its last argument and stores it
                // for retries; cached true resends the stored request as is.
                if (!cached) {
                    // Parameters are the attachment name, message id, attachment id and folder.
                    JSONObject request = getException.ICustomTabsCallback(name, idMessage, attachmentId, folder, "all");
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "visualizzaFattura(!cached): request: " + request.toString(), MessageDetails.this);
                    // Kept so the retry button of the invoice error dialog can resend it.
                    this.request = request;
                    currentLoader = 28;
                    apiManager.ICustomTabsCallback(request, MessageDetails.this, 28, message.getId());
                } else {
                    // On the cached path the name, id and folder arguments are ignored.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "visualizzaFattura(cached): request: " + request, MessageDetails.this);
                    // The message id from the current message is passed along, not the idMessage
                    // argument.
                    currentLoader = 28;
                    apiManager.ICustomTabsCallback(request, MessageDetails.this, 28, message.getId());
                }
            } catch (Exception ex) {
                ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                ex.printStackTrace();
                String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2010): " + dataAndHora, MessageDetails.this);

                // The toast is shown only when the IStatusCallback$Stub$zaa check passes for this
                // activity.
                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                    getFragment.extraCallbackWithResult(this, getString(R.string.error_try_again), R.style.ToastStyleError, 0);
                }
            }
        }
    }

    /**
     * This method asks the content of the message using the API.
     *
     * @param messageId the id of the message to retrieve.
     * @param start     the starting slot.
     * @param length    the number of slots to retrieve.
     */
    public void extraCallbackWithResult(String messageId, int start, int length) {
        // Builds and sends the details request for slots start to start+length-1, for example 0 to
        // 19 or 20 to 39.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrieveMessageDetails(): inside", MessageDetails.this);
        try {
            // The folder comes from the current message; with no message or no path the request
            // gets null.
            String folder = message != null && message.getFolderPath() != null ? message.getFolderPath() : null;

            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrieveMessageDetails(): inside", MessageDetails.this);
            // A lost account is fetched again; if none exists, or fetching fails, the login screen
            // opens and no request is sent.
            if (loggedAccount == null) {
                try {
                    // The session manager is rebuilt together with the account.
                    loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                    sessionManager = new onConnectionSuspended(Response.onMessageChannelReady());
                    // Null means no logged account at all, so the user is sent to the splash
                    // login.
                    if (loggedAccount == null) {
                        Intent myIntent = new Intent(MessageDetails.this, SplashActivity.class);
                        myIntent.putExtra("restartLogin", true);
                        startActivity(myIntent);
                        MessageDetails.this.finish();
                        return;
                    }
                    // The username is refreshed from the reloaded account.
                    username = loggedAccount.getUsername();
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrieveMessageDetails(): username: " + username, MessageDetails.this);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ListenerHolder$ListenerKey.onMessageChannelReady(ex);

                    String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2044): " + dataAndHora, MessageDetails.this);
                    Intent myIntent = new Intent(MessageDetails.this, SplashActivity.class);
                    myIntent.putExtra("restartLogin", true);
                    startActivity(myIntent);
                    MessageDetails.this.finish();
                    return;
                }
            }
            // Uses fromNotification and the folder from above; the last three flags differ from
            // the images and plain reloads.
            JSONObject request = getException.onNavigationEvent(this, messageId, start, length, fromNotification, folder, false, true, true);
            // Set before sending because the answer compares slot-number with requestedSlot + 20:
            // with start 20, an answer with slot-number 35 is the final page, while 41 asks for
            // slots 40 to 59.
            requestedSlot = start;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrieveMessageDetails(): request: " + request.toString(), MessageDetails.this);
            // Stored as the last request; the cached invoice retry resends this field.
            this.request = request;
            // currentLoader 11 is the id passed to ApiKey below.
            currentLoader = 11;

            // Without a connection requestedSlot is still set, but only the reconnect is started.
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrieveMessageDetails(): request: " + request.toString(), MessageDetails.this);
                apiManager.ICustomTabsCallback(request, MessageDetails.this, currentLoader, messageId);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "onSuccess(LOGIN_LOADER): NO CONNECTION: ", MessageDetails.this);
                //creo la connessione
                connectionViewModel.onNavigationEvent();
            }

        } catch (Exception ex) {
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            ex.printStackTrace();
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2063): " + dataAndHora, MessageDetails.this);

            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                getFragment.extraCallbackWithResult(this, getString(R.string.error_try_again), R.style.ToastStyleError, 0);
            }
        }
    }

    /**
     * This method requests the attachment to the server using the API.
     *
     * @param position the position of the attachment in the attachment list.
     */
    private void retrieveAttachment(int position) {
        // Stored first so the ATTACHMENT_LOADER branch can find which attachment the answer
        // belongs to.
        this.attachmentPosition = position;
        // Downloading a different attachment than last time first calls AttachmentDownload
        // with null. Both calls below happen before the bounds check.
        if (!lastAttachmentName.isEmpty() && !lastAttachmentName.equals(attachments.get(position).getName())) {
            // A null Uri is passed to AttachmentDownload only when a download of a different
            // attachment already happened.
            AttachmentDownload.onMessageChannelReady.extraCallbackWithResult((Uri) null);
        }
        // AttachmentDownload.onMessageChannelReady.extraCallbackWithResult() is called before
        // every download.
        AttachmentDownload.onMessageChannelReady.extraCallbackWithResult();
        // Remembered so the next download can tell whether the attachment changed.
        lastAttachmentName = attachments.get(position).getName();
        // The request is built only for a position inside a non-empty list; otherwise nothing is
        // sent.
        if (attachments != null && attachments.size() > 0 && position < attachments.size()) {
            try {
                // Mode 2 always uses the receipts folder; otherwise the message's trimmed path, or
                // getFragment.asInterface when it has none.
                String folder = currentOperation == 2 ? getString(R.string.receipts_folder_path)
                        : message.getFolderPath() != null ? message.getFolderPath().trim() : getFragment.asInterface(this);
                StringBuilder pathBuilder = new StringBuilder();
                // From API 29 only the file name is passed; before that the full path in the
                // public Downloads folder, for example <Downloads>/a.pdf for "x/a.pdf".
                if (Build.VERSION.SDK_INT >= 29) {
                    attachmentPath = localFileName(attachments.get(position).getName());
                } else {
                    attachmentPath = pathBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                            .append("/").append(localFileName(attachments.get(position).getName())).toString();
                }
                // The request holds the attachment name, message id, attachment id and folder.
                JSONObject request = getException.ICustomTabsCallback(attachments.get(position).getName(), message.getId(), attachments.get(position).getId(), folder);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrieveAttachment(): request: " + request, MessageDetails.this);
                // 24 is both stored and passed to the download call below.
                currentLoader = 24;
                this.request = request;
                // Without a connection the reconnect starts instead of the download.
                if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                    // The download call gets the target path, the expected size and the flagged
                    // value of this message.
                    apiManager.onMessageChannelReady(this.request, MessageDetails.this, 24, attachmentPath, attachments.get(position).getSize(), flagged);
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "retrieveAttachment($posizione): NO CONNECTION: $request", MessageDetails.this);
                    // Same reconnect as the other request methods.
                    connectionViewModel.onNavigationEvent();
                }
            } catch (Exception ex) {
                ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2100): " + dataAndHora, MessageDetails.this);
                ex.printStackTrace();
                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                    getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                }
            }
        }
    }

    /**
     * Returns the last path component of an attachment name, used as the local file name.
     */
    private static String localFileName(String name) {
        // Only the last path part is kept: "a/b/c.pdf" gives "c.pdf" and a plain "c.pdf" stays as
        // it is; backslashes are not separators on Android and stay in the name.
        return new File(name).getName();
    }

    /**
     * This method asks the plain message using the Web API.
     */
    private void retrievePlainMessage() {
        // Plain reload used by the draft-edit menu item; the answer comes back as loader 11, so
        // the details branch opens the draft editor.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrievePlainMsg()...", MessageDetails.this);
        // Cleared at once; the details answer builds the new list.
        attachments = new ArrayList<>();

        try {
            // Slots 0 to 19 with a different flag set than the normal details request.
            final JSONObject request = getException.onNavigationEvent(this, message.getId(), 0, 20, false, message.getFolderPath(), true, true, true);
            // requestedSlot 0 makes the answer start a new tempMsg, so the draft gets only the
            // reloaded body.
            requestedSlot = 0;

            // Without a connection only the reconnect runs and isModifyDraft stays set for a later
            // load.
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "retrievePlainMsg(): request: " + request.toString(), MessageDetails.this);
                // Sent with loader id 11, so the answer is handled by the details branch.
                apiManager.ICustomTabsCallback(request, MessageDetails.this, 11, message.getId());
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "retrievePlainMsg(): NO CONNECTION: ", MessageDetails.this);
                //creo la connessione
                connectionViewModel.onNavigationEvent();
            }

        } catch (Exception ex) {
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            ex.printStackTrace();
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2119): " + dataAndHora, MessageDetails.this);

            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
            }
        }
    }

    /**
     * Download gate: with storage permission granted the download starts at once; otherwise the
     * permission is asked, with an explanation when the system says one is due.
     */
    private void startPermissionManagerListener(final int position) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionManagerListener()", MessageDetails.this);

        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(MessageDetails.this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionManagerListener(): PERMISSION_GRANTED", MessageDetails.this);

            // AttachmentFiles.onNavigationEvent is called with the activity before the download
            // request is built.
            AttachmentFiles.onNavigationEvent(MessageDetails.this);
            // The position comes from the clicked row.
            retrieveAttachment(position);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(MessageDetails.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionManagerListener(): PERMISSION_DENIED  and .shouldShowRequestPermissionRationale", MessageDetails.this);

            //spiego all'utente perchè serve il permesso
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                try {
                    // OK on the explanation requests the permission with request code 0; the
                    // download itself is not started by this method.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetails.this)
                            .setTitle(R.string.storage_permission_title)
                            .setIcon(R.drawable.ic_permission)
                            .setMessage(R.string.storage_permission_rationale)
                            .setPositiveButton(android.R.string.ok, (dialog, id) ->
                                    ActivityCompat.requestPermissions(MessageDetails.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0));

                    //chiudo l'alertDialog se attivo.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                    alertDialog = builder.create();
                    alertDialog.show();
                } catch (Exception ex) {
                    ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                    ex.printStackTrace();
                    String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2155): " + dataAndHora, MessageDetails.this);
                    getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.storage_permission_rationale), R.style.ToastStyleWarning, 0);
                }
            }
        } else {
            // permission has not been granted yet. Request it directly.
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionManagerListener(): PERMISSION_DENIED  altrimenti", MessageDetails.this);

            // Same request code 0 as the explanation path.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
    }

    /**
     * Logs the mode and returns the result of super.onCreateOptionsMenu for this menu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onPrepareOptionsMenu(): currentOperation: " + currentOperation, MessageDetails.this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Picks one menu from the mode, the message kind and the folder it belongs to.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt whenever setLabel calls invalidateOptionsMenu, so a mode change made while
        // rendering is reflected here.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreateOptionsMenu(): currentOperation: " + currentOperation, MessageDetails.this);
        // Mode 2 and receipts always get the receipt menu, through the fall-through at the end.
        if (currentOperation != 2) {
            if (!(message instanceof MessageReceived) || !((MessageReceived) message).isReceipt()) {
                // Notification screens get the received-message menu regardless of folder.
                if (fromNotification) {
                    getMenuInflater().inflate(R.menu.menu_message_received, menu);
                    return true;
                }
                // The message's folder wins; the current folder static is the fallback only when
                // there is no message.
                String folderPath = null;
                if (message != null) {
                    folderPath = message.getFolderPath();
                } else if (Folder.ICustomTabsCallback != null) {
                    folderPath = Folder.ICustomTabsCallback;
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onCreateOptionsMenu(): folderPath: " + folderPath, MessageDetails.this);
                // The folder equal to getFragment.ICustomTabsCallback(this) gets the trash menu.
                if (folderPath != null && folderPath.contentEquals(getFragment.ICustomTabsCallback(this))) {
                    getMenuInflater().inflate(R.menu.menu_message_trash, menu);
                    return true;
                }
                // The folder equal to getFragment.extraCallback(this) gets only the "Modifica
                // Bozza" item, whose id 14 selects the draft-edit case in onOptionsItemSelected.
                if (folderPath != null && folderPath.contentEquals(getFragment.extraCallback(this))) {
                    // 9 is SHOW_AS_ACTION_IF_ROOM (1) combined with
                    // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW (8).
                    menu.add(1, 14, 1, "Modifica Bozza").setShowAsAction(9);
                    return true;
                }
                // Other folders: received messages get the receipt or received menu, everything
                // else, including a missing message, gets the other-message menu.
                if (message != null && message.isReceived()) {
                    if (((MessageReceived) message).isReceipt()) {
                        getMenuInflater().inflate(R.menu.menu_message_receipt, menu);
                    } else {
                        getMenuInflater().inflate(R.menu.menu_message_received, menu);
                    }
                } else {
                    // Sent messages and a missing message land here.
                    getMenuInflater().inflate(R.menu.menu_message_other, menu);
                }
                return true;
            }
        }
        // Reached for mode 2 or when the message is a receipt.
        getMenuInflater().inflate(R.menu.menu_message_receipt, menu);
        return true;
    }

    /**
     * Every item needs a connection; without one the reconnect starts and no item runs, not even
     * up navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false here also skips the superclass handling.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "onOptionsItemSelected($posizione): NO CONNECTION", MessageDetails.this);
            connectionViewModel.onNavigationEvent();
            return false;
        }
        // The superclass runs first; its return value is not used.
        super.onOptionsItemSelected(item);
        // Item ids 13 and 14 are numeric; the others come from the menu resources.
        switch (item.getItemId()) {
            // Saves the draft through updateVisuals.
            case 13:
                updateVisuals();
                return true;
            // The flag must be set before the reload, since the details branch reads it when the
            // answer arrives.
            case 14:
                isModifyDraft = true;
                retrievePlainMessage();
                return true;
            // Up navigation returns the result intent, as the back key does, but skips
            // onBackPressed's folder refresh logic.
            case android.R.id.home:
                setResult(RESULT_OK, resultIntent);
                finish();
                ICustomTabsCallback = null;
                return true;
            // Without a cid the caller is asked to move the message to the trash through the
            // result extras; with a cid this screen deletes it itself.
            case R.id.cestina:
                // The "cestina" and "idMsg" extras are added to resultIntent, which setResult
                // returns before finishing.
                if (cid == null) {
                    resultIntent.putExtra("cestina", "precedente");
                    resultIntent.putExtra("idMsg", message.getId());
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    ICustomTabsCallback = null;
                } else {
                    // The list holds only the current message.
                    messagesToDelete = new ArrayList<>();
                    messagesToDelete.add(message);
                    onRelationshipValidationResult();
                }
                return true;
            // Delete asks for confirmation first; the positive button runs onPostMessage.
            case R.id.elimina: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.attention_title));
                builder.setMessage(getString(R.string.delete_message_confirm));
                builder.setIcon(R.drawable.ic_warning);
                builder.setCancelable(true);
                // onPostMessage sends the delete request; its answer closes the screen on success.
                builder.setPositiveButton(R.string.label_delete, (dialog, which) -> onPostMessage());
                builder.setNegativeButton(getString(R.string.label_cancel), (dialog, which) -> dialog.dismiss());

                //chiudo l'alertDialog se attivo.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }

                alertDialog = builder.create();
                alertDialog.show();
                // break leads to the final return false even though the dialog was shown.
                break;
            }
            // Forward from the menu starts the editor directly with the message and its
            // attachments.
            case R.id.inoltra: {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Request for forward", MessageDetails.this);
                Intent intent = new Intent(this, SendMessage.class);
                intent.putExtra("type", SendMessage.MessageType.FWD);
                intent.putExtra("msg", (Parcelable) message);
                // The current attachments list goes along as parcelables.
                intent.putParcelableArrayListExtra("attachments", attachments);
                startActivity(intent);
                return true;
            }
            // Opens the folder chooser for this message.
            case R.id.move_to:
                postMessage();
                return true;
            // Toggles read state on the server; it needs a message id and a folder path and
            // otherwise does nothing.
            case R.id.read_unread: {
                // An empty message is created when only msgId is known.
                if (message == null) {
                    message = new MessageReceived();
                    if (msgId != null) {
                        message.setId(msgId);
                    }
                } else if (message.getId() == null) {
                    if (msgId != null) {
                        message.setId(msgId);
                    }
                }
                // Without an id no request is possible, and the item still returns true.
                if (message.getId() != null) {
                    ArrayList<String> idList = new ArrayList<>();
                    idList.add(message.getId());
                    // Without a folder path the request is skipped silently.
                    if (message.getFolderPath() != null) {
                        String folderPath = message.getFolderPath();
                        // Checks the account first; warmup returns no status, so the request below
                        // is still built if it had to send the user to login.
                        warmup();
                        try {
                            // The single id and folder are passed with false as the last flag.
                            JSONObject request = getException.extraCallbackWithResult(null, idList, folderPath, false);
                            // 31 is the loader id the read/unread branch of onMessageChannelReady
                            // checks for.
                            currentLoader = 31;
                            this.request = request;
                            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "onOptionsItemSelected(): request: " + request.toString(), MessageDetails.this);
                                apiManager.ICustomTabsCallback(request, MessageDetails.this, currentLoader, message.getId());
                            } else {
                                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "onOptionsItemSelected(): NO CONNECTION: ", MessageDetails.this);
                                connectionViewModel.onNavigationEvent();
                            }
                        } catch (Exception ex) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
                            ex.printStackTrace();
                            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2290): " + dataAndHora, MessageDetails.this);
                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                                getFragment.extraCallbackWithResult(this, getString(R.string.error_try_again), R.style.ToastStyleError, 0);
                            }
                        }
                    }
                }
                // The answer arrives later; on success that branch broadcasts a refresh and closes
                // the screen.
                return true;
            }
            // Opens the receipts list for this message.
            case R.id.ricevute: {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Request for receipts", MessageDetails.this);
                Intent intent = new Intent(this, Receipts.class);
                intent.putExtra("msg-id", message.getId());
                intent.putExtra("folder", message.getFolderPath());
                startActivity(intent);
                return true;
            }
            // Reply and reply-all pass only the message; forward also passes attachments.
            case R.id.rispondi: {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Request for reply", MessageDetails.this);
                Intent intent = new Intent(this, SendMessage.class);
                intent.putExtra("type", SendMessage.MessageType.REPLY);
                intent.putExtra("msg", (Parcelable) message);
                startActivity(intent);
                return true;
            }
            // Same as reply with the REPLY_TO_ALL type.
            case R.id.rispondi_tutti: {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "Request for reply to all", MessageDetails.this);
                Intent intent = new Intent(this, SendMessage.class);
                intent.putExtra("type", SendMessage.MessageType.REPLY_TO_ALL);
                intent.putExtra("msg", (Parcelable) message);
                startActivity(intent);
                return true;
            }
            default:
                break;
        }
        // Unknown items and the delete confirmation return false.
        return false;
    }

    /**
     * Shows the dialog to choose the folder where the message has to be moved.
     */
    public void postMessage() {
        // The chooser receives a one-element id list.
        ArrayList<String> idList = new ArrayList<>();
        idList.add(message.getId());
        String folder;
        // In mode 2 the source folder is getFragment.asInterface(this) instead of the message's
        // own path.
        if (currentOperation == 2) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "moveMessage(): RECEIPTS", MessageDetails.this);
            // Mode 2 uses the same fallback folder as retrieveAttachment and the invoice click
            // when the path is missing.
            folder = getFragment.asInterface(this);
        } else {
            folder = message.getFolderPath();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "moveMessage(): folder: " + folder, MessageDetails.this);
        }
        // The folder list static is filled from the cache when empty, so the chooser always gets a
        // list.
        if (Folder.ICustomTabsCallback$Default == null) {
            if (cache == null) {
                cache = Cache.getInstance(this);
            }
            Folder.ICustomTabsCallback$Default = cache.getFolderList();
        }
        // The folder list is passed through
        // isChimera.extraCallbackWithResult.onMessageChannelReady before reaching the dialog,
        // which is shown with the tag "FolderChooseDialog".
        setFailedResult.onMessageChannelReady((ArrayList) isChimera.extraCallbackWithResult.onMessageChannelReady(Folder.ICustomTabsCallback$Default, this),
                folder, idList, this).show(getSupportFragmentManager(), "FolderChooseDialog");
    }

    /**
     * Deletes the current message.
     */
    public void onPostMessage() {
        // Deletes only the current message, inside the current folder static.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "deleteMessage(): INSIDE...", MessageDetails.this);
        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "deleteMessage() ", MessageDetails.this);
            // The progress dialog can be cancelled by touching outside; the delete branch of
            // onMessageChannelReady does not close it.
            progressDialog = ProgressDialog.show(this, getString(R.string.deleting_title), getString(R.string.deleting_message), false, true);
            progressDialog.setCanceledOnTouchOutside(true);
            // Cancelling calls apiManager.ICustomTabsCallback with the "MessageDetails" tag, as
            // onBackPressed does.
            progressDialog.setOnCancelListener(dialog -> {
                dialog.dismiss();
                apiManager.ICustomTabsCallback(this, getFragment.ICustomTabsCallback("MessageDetails"));
            });
            ArrayList<Message> list = new ArrayList<>();
            list.add(message);
            // The request names Folder.ICustomTabsCallback, while onRelationshipValidationResult
            // uses getFragment.getDefaultImpl(this).
            request = getException.onMessageChannelReady(list, Folder.ICustomTabsCallback);
            // 3 is the loader id of the delete branch.
            currentLoader = 3;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                apiManager.ICustomTabsCallback(request, MessageDetails.this, 3, message.getId());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "deleteMessage(): chiamo il server inviando la seguente richiesta: " + request.toString(), MessageDetails.this);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "deleteMessage(): NO CONNECTION: ", MessageDetails.this);
                connectionViewModel.onNavigationEvent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2415): " + dataAndHora, MessageDetails.this);
            getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleWarning, 0);
        }
    }

    /**
     * Checks the logged account; if it's missing it returns to the login page.
     */
    public void warmup() {
        // Takes the current account, then Folder.ICustomTabsService as a fallback; if neither has
        // a username the screen closes and the login flow starts.
        try {
            // loggedAccount is overwritten even when the value is null, and then replaced by the
            // fallback.
            Account account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            loggedAccount = account;
            if (account == null || account.getUsername() == null) {
                // The fallback must also have a username, or the exception below is thrown.
                Account folderAccount = Folder.ICustomTabsService;
                loggedAccount = folderAccount;
                // The thrown exception is used only to reach the login path in the catch.
                if (folderAccount == null || folderAccount.getUsername() == null) {
                    throw new Exception("loggedAccount o username = null");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2460): " + dataAndHora, MessageDetails.this);
            // Finishes before the login starts, and calls IStatusCallback$Stub$zaa with false as
            // the close paths do.
            finish();
            ICustomTabsCallback = null;
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
            startActivity(intent);
        }
    }

    /**
     * Deletes the messages of the list to delete.
     */
    public void onRelationshipValidationResult() {
        // Deletes the messages in messagesToDelete, used for the trash action when a cid is set.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "deleteMessages(): INSIDE...", MessageDetails.this);
        // Mode 3 makes the delete answer show the "message deleted" toast before closing.
        currentOperation = 3;
        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "deleteMessages() ", MessageDetails.this);
            // The folder comes from getFragment.getDefaultImpl(this), the same call the
            // notification branch uses for the rebuilt message.
            JSONObject request = getException.onMessageChannelReady(messagesToDelete, getFragment.getDefaultImpl(this));
            this.request = request;
            currentLoader = 3;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                // The list must not be empty because the first element's id is passed with the
                // request.
                apiManager.ICustomTabsCallback(request, MessageDetails.this, 3, messagesToDelete.get(0).getId());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "deleteMessages(): chiamo il server inviando la seguente richiesta: " + request.toString(), MessageDetails.this);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "deleteMessages(): NO CONNECTION: ", MessageDetails.this);
                connectionViewModel.onNavigationEvent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2491): " + dataAndHora, MessageDetails.this);
            getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
        }
    }

    /**
     * Saves the message as a draft.
     */
    public void updateVisuals() {
        // Saves the current field contents as a draft: reads the to, cc, subject and body views,
        // builds a sendmessage request for "INBOX.Bozze" and sends it with loader 12.
        try {
            // The GET_ACCOUNTS check does not wait for an answer; the save continues either way.
            startPermissionGetAccountManagerListener();
            // The progress dialog is closed by the loader 12 answer or by the catch below.
            progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.saving_draft), false, true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(dialog -> {
                dialog.dismiss();
                apiManager.ICustomTabsCallback(this, getFragment.ICustomTabsCallback("MessageDetails"));
            });
            // The to field is split on commas; blank parts are skipped. Example: " Xy <ab>, cd"
            // gives {email "ab", name "Xy", type 0} and {email "cd", type 0}.
            String[] toRecipients = ((Result) findViewById(R.id.destinatariField)).getText().toString().split(",");
            JSONArray recipients = new JSONArray();
            // Each non-empty part becomes an object with email, name and type.
            for (String recipient : toRecipients) {
                if (recipient.trim().length() != 0) {
                    JSONObject recipientObject = new JSONObject();
                    recipientObject.put("email", extractEmail(recipient));
                    recipientObject.put("name", extractName(recipient));
                    // Type 0 marks a main recipient and type 1 a cc, matching the render that
                    // sends type 1 to the cc list.
                    recipientObject.put("type", 0);
                    recipients.put(recipientObject);
                }
            }
            // The cc field is split the same way and appended to the same array.
            for (String recipient : ((Result) findViewById(R.id.ccsField)).getText().toString().split(",")) {
                if (recipient.trim().length() != 0) {
                    JSONObject recipientObject = new JSONObject();
                    recipientObject.put("email", extractEmail(recipient));
                    recipientObject.put("name", extractName(recipient));
                    recipientObject.put("type", 1);
                    recipients.put(recipientObject);
                }
            }
            // Subject and body are sent as typed; nothing is trimmed.
            String subject = ((EditText) findViewById(R.id.subject)).getText().toString();
            String body = ((EditText) findViewById(R.id.bodyField)).getText().toString();
            JSONObject request;
            // Attachments with content are included only when the list is non-empty; otherwise
            // that argument is null.
            if (attachments != null && attachments.size() > 0) {
                JSONArray attachmentsArray = new JSONArray();
                for (int i = 0; i < attachments.size(); i++) {
                    Attachment attachment = attachments.get(i);
                    JSONObject attachmentObject = new JSONObject();
                    attachmentObject.put("name", attachment.getName());
                    attachmentObject.put("content-type", attachment.getContentType());
                    attachmentObject.put("size", attachment.getSize());
                    // The attachment content is sent inside the request.
                    attachmentObject.put("content", attachment.getContent());
                    attachmentsArray.put(attachmentObject);
                }
                // The target folder is fixed to "INBOX.Bozze" and the request type to
                // "sendmessage".
                request = getException.onMessageChannelReady(recipients, subject, null, null, body, "INBOX.Bozze", null, attachmentsArray, null, null, null, null, "sendmessage");
            } else {
                request = getException.onMessageChannelReady(recipients, subject, null, null, body, "INBOX.Bozze", null, null, null, null, null, null, "sendmessage");
            }
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(MessageDetails.this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "save_draft(): request: " + request.toString(), MessageDetails.this);
                // 12 is the loader id whose answer handles draft saves; no message id is passed.
                apiManager.ICustomTabsCallback(request, MessageDetails.this, 12, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "save_draft(): NO CONNECTION: ", MessageDetails.this);
                connectionViewModel.onNavigationEvent();
            }
        } catch (Exception ex) {
            // The dialog is dismissed in the catch; the menu is rebuilt and an error dialog or
            // toast follows.
            ListenerHolder$ListenerKey.onMessageChannelReady(ex);
            // progressDialog is the one created at the start of this method or, if it failed
            // before that, an older one.
            progressDialog.dismiss();
            String dataAndHora = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2573): " + dataAndHora, MessageDetails.this);
            runOnUiThread(this::invalidateOptionsMenu);
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(MessageDetails.this)) {
                try {
                    OptionalPendingResult.onNavigationEvent(this, getString(R.string.error_title), getString(R.string.generic_error_message), R.drawable.ic_error_outline_white_24dp);
                } catch (Exception ex2) {
                    ListenerHolder$ListenerKey.onMessageChannelReady(ex2);
                    ex2.printStackTrace();
                    String dataAndHora2 = isChimera.extraCallbackWithResult.onNavigationEvent(ex);
                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(2582): " + dataAndHora2, MessageDetails.this);
                    getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                }
            }
        }
    }

    /**
     * Requests GET_ACCOUNTS with request code 0 when not granted; the result is not awaited here.
     */
    private void startPermissionGetAccountManagerListener() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionGetAccountManagerListener()", MessageDetails.this);
        // 0 is PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.GET_ACCOUNTS") == 0) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionManagerListener(): PERMISSION_GRANTED", MessageDetails.this);
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "startPermissionManagerListener(): PERMISSION_DENIED  altrimenti", MessageDetails.this);
            // The same request code 0 as the storage permission request.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.GET_ACCOUNTS"}, 0);
        }
    }

    /**
     * Returns the e-mail address of a recipient written as "name &lt;email&gt;" or as a plain address.
     */
    private String extractEmail(String recipient) {
        // No "<" means the whole trimmed text is the address.
        int start = recipient.indexOf("<");
        // Example: " ab " gives "ab".
        if (start == -1) {
            return recipient.trim();
        }
        // A missing ">" takes the rest of the text. Example: "Xy <ab>" has "<" at 3 and ">" at 6,
        // so substring(4, 6) gives "ab".
        int end = recipient.indexOf(">");
        // Without ">" the end is the text length, so "Xy <ab" also gives "ab".
        int endIndex = end == -1 ? recipient.length() : end;
        // Skips past "<" so it is not part of the address.
        start++;
        return recipient.substring(start, endIndex).trim();
    }

    /**
     * Returns the name of a recipient written as "name &lt;email&gt;", or null if there is no name part.
     */
    private String extractName(String recipient) {
        // No "<" means there is no name part and null is returned, so JSONObject.put drops the
        // "name" key for that recipient.
        int indexOf = recipient.indexOf("<");
        // Example: "ab" returns null.
        if (indexOf == -1) {
            return null;
        }
        // Everything before "<" is the name; only space characters are stripped, tabs stay.
        // Example: "  Xy <ab>" gives "  Xy " and then "Xy".
        String name = recipient.substring(0, indexOf);
        //rimuovo gli spazi finali e iniziali
        int end = name.length();
        // Trailing spaces are removed first, so a name of only spaces becomes "".
        while (end > 0 && name.charAt(end - 1) == ' ') {
            end--;
        }
        // Then leading spaces, stopping at the trailing cut.
        int start = 0;
        while (start < end && name.charAt(start) == ' ') {
            start++;
        }
        return name.substring(start, end);
    }

    /**
     * Same toggle as the cc handlers, for the main recipients; the View argument is not used.
     */
    public void expandRecipientsField(View view) {
        // With 0 or 1 recipient there is no collapsed form, so the tap does nothing.
        if (recipientsCount <= 1) {
            return;
        }
        if (!recipientsExpanded) {
            recipientLabel.setText(recipientsList);
            recipientsArrow.setImageResource(R.drawable.ic_arrow_up);
        } else {
            recipientsArrow.setImageResource(R.drawable.ic_arrow_down);
            String currentList = recipientsCount + " destinatari";
            recipientLabel.setText(currentList);
        }
        recipientsExpanded = !recipientsExpanded;
    }

    /**
     * Same logic as the listener that onCreate sets on the cc label; both read and flip
     * ccsExpanded.
     */
    public void expandCcsField(View view) {
        if (ccsCount <= 1) {
            return;
        }
        if (!ccsExpanded) {
            ccLabel.setText(ccsList);
            ccArrow.setImageResource(R.drawable.ic_arrow_up);
        } else {
            ccArrow.setImageResource(R.drawable.ic_arrow_down);
            String currentList = ccsCount + " destinatari";
            ccLabel.setText(currentList);
        }
        ccsExpanded = !ccsExpanded;
    }

    /**
     * The four empty overrides take no action in this activity.
     */
    @Override
    public void ICustomTabsCallback(Object msg) {
    }

    @Override
    public void extraCallbackWithResult(Object msg) {
    }

    @Override
    protected void onNavigationEvent() {
    }

    @Override
    public void onNavigationEvent(Object msg) {
    }

    /**
     * Defines a {@link android.view.View.OnClickListener} to manage the clicks on the attachments view.
     */
    public class onNavigationEvent implements View.OnClickListener {

        /**
         * Set only for invoice clicks, just before the invoice request.
         */
        String folder;
        /**
         * Index into the attachments list at the time the rows were built.
         */
        int position;
        /**
         * True for the invoice link row, false for the ordinary attachment row.
         */
        boolean fattura;

        /**
         * Used for ordinary attachment rows.
         */
        onNavigationEvent(int position) {
            this.position = position;
        }

        /**
         * Used for the invoice link row added under an invoice attachment.
         */
        onNavigationEvent(int position, boolean fattura) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "OnAttachmentDownloadClickListener(): inside", MessageDetails.this);
            this.position = position;
            this.fattura = fattura;
        }

        /**
         * Called when the user clicks on an attachment: shows the fattura or downloads the attachment,
         * asking a confirmation when the security checks found something.
         *
         * @param v the clicked view.
         */
        @Override
        public void onClick(View v) {
            // Every click clears send, so the download answer goes to the saved-path toast rather
            // than to AttachmentFiles.
            send = false;
            // Invoice rows request the html view; ordinary rows download, with a warning first
            // when the security flags call for one.
            if (fattura) {
                // The invoice is requested only when the message itself is an invoice.
                if (message.isFattura()) {
                    // Same folder rule as retrieveAttachment, without the receipts-mode case.
                    if (message.getFolderPath() != null) {
                        folder = message.getFolderPath().trim();
                    } else {
                        folder = getFragment.asInterface(MessageDetails.this);
                    }
                    // Stored so FatturaDetails can receive the name when the answer arrives.
                    attachmentName = attachments.get(position).getName();
                    // cached false builds a fresh invoice request and stores it for retries.
                    MessageDetails.this.extraCallback(attachments.get(position).getName(), message.getId(), attachments.get(position).getId(), folder, false);
                }
            } else {
                // A stale position, for example after a reload with fewer attachments, is ignored.
                if (position >= attachments.size()) {
                    return;
                }
                // Checked in order, the first match wins. Example: both flags on the message and
                // an attachment with neither flag gives both_others; oletools on and this
                // attachment flagged gives macro.
                Attachment attachment = attachments.get(position);
                // Holds a string resource id, or null when no warning is needed.
                Integer messageDialog;
                // Both message flags set while this attachment has neither flag.
                if (mimeEncryptedArchive && oletools && !attachment.isMimeEncryptedArchive() && !attachment.isOletools()) {
                    messageDialog = R.string.attachment_security_both_others;
                } else if (oletools && attachment.isOletools()) {
                    messageDialog = R.string.attachment_security_macro;
                } else if (oletools && !attachment.isOletools()) {
                    messageDialog = R.string.attachment_security_macro_others;
                } else if (mimeEncryptedArchive && attachment.isMimeEncryptedArchive()) {
                    messageDialog = R.string.attachment_security_archive;
                } else if (mimeEncryptedArchive && !attachment.isMimeEncryptedArchive()) {
                    messageDialog = R.string.attachment_security_archive_others;
                } else {
                    messageDialog = null;
                }

                // Without a warning the download goes straight to the permission gate.
                if (messageDialog == null) {
                    startPermissionManagerListener(position);
                } else {
                    // A TextView built here is the dialog body.
                    TextView textView = new TextView(MessageDetails.this);
                    // Passes the view and the warning text to getChimeraLifecycleFragmentImpl;
                    // setText on the next line then replaces the text with the HTML-parsed
                    // resource.
                    getChimeraLifecycleFragmentImpl.onMessageChannelReady(textView, getString(messageDialog.intValue()));
                    // Flag 0 for HtmlCompat.fromHtml is FROM_HTML_MODE_LEGACY.
                    textView.setText(HtmlCompat.fromHtml(getString(messageDialog.intValue()), 0));

                    // 20dp is turned into pixels for the current density; at density 3.0 that is
                    // 60px on each side.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics());
                    textView.setPadding(padding, padding, padding, padding);
                    // 16sp text size, scaled with the user's font setting.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);

                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetails.this);
                    builder.setTitle(R.string.attachment_security_title);
                    builder.setView(textView);
                    // A null listener just closes the dialog on cancel.
                    builder.setNegativeButton(R.string.label_cancel, null);
                    // Downloading anyway goes through the same permission gate as an unwarned
                    // click.
                    builder.setPositiveButton(R.string.download_anyway, (dialog, which) -> startPermissionManagerListener(position));
                    builder.show();
                }
            }
        }
    }

    /**
     * Defines an implementation of {@link WebViewClient} that opens the links clicked in the view with
     * an external application and shows the attachments when the page is loaded.
     */
    public class extraCallback extends WebViewClient {

        /**
         * Used on API 24 and later, where WebView passes a request object.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "shouldOverrideUrlLoading(): Build.VERSION_CODES.N", MessageDetails.this);

            // Web links open in an outside app and are consumed; other schemes return false so the
            // WebView loads them itself.
            if (request.getUrl() != null && (request.getUrl().toString().startsWith("http://") || request.getUrl().toString().startsWith("https://"))) {
                try {
                    // ACTION_VIEW with the link's Uri hands it to whatever app handles web links.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                    view.getContext().startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {
                    // With no app for the link, a long error toast names the link and the page
                    // stays as it is.
                    isChimera.extraCallbackWithResult.onNavigationEvent("MessageDetails", "Error(973): " + isChimera.extraCallbackWithResult.onNavigationEvent(ex), MessageDetails.this);
                    getFragment.extraCallbackWithResult(MessageDetails.this, getString(R.string.no_app_to_open, request.getUrl().toString()), R.style.ToastStyleError, 1);
                }
                // true stops the WebView from loading the link in place.
                return true;
            }
            // Non-web schemes are left to the WebView.
            return false;
        }

        /**
         * Older string-based callback: web links open outside, mailto opens a compose screen, tel
         * opens the dialer, anything else loads inside the view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "shouldOverrideUrlLoading(): deprecation", MessageDetails.this);
            // A null url is consumed with no action.
            if (url != null) {
                Intent intentToStartActivity;
                // Each supported scheme maps to its own intent action with the url as data.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    intentToStartActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else if (url.startsWith("mailto:")) {
                    intentToStartActivity = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                } else if (url.startsWith("tel:")) {
                    intentToStartActivity = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                } else {
                    // Unknown schemes are loaded in the same view and the call returns early.
                    view.loadUrl(url);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("MessageDetails", "shouldOverrideUrlLoading(): else", MessageDetails.this);
                    return true;
                }

                view.getContext().startActivity(intentToStartActivity);
            }
            // This method always reports the url as handled.
            return true;
        }

        /**
         * Runs when a body load completes; it hides the spinner and builds the attachment rows
         * from the current list.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // The spinner may not exist yet if a page finishes very early, so it is checked.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // With no attachments nothing below is shown or rebuilt.
            if (attachments.size() > 0) {
                //avviso di sicurezza sugli allegati
                if (oletools || mimeEncryptedArchive) {
                    // The banner shows when either security flag is set on the message; its text
                    // is picked by attachment count.
                    getSecurityLayout(MessageDetails.this).setVisibility(View.VISIBLE);
                    // The quantity string is chosen by the number of attachments.
                    getChimeraLifecycleFragmentImpl.onMessageChannelReady(getSecurityText(MessageDetails.this),
                            getResources().getQuantityString(R.plurals.attachments_security_banner, attachments.size()));
                }
                // Section, icon and rows become visible together.
                attachmentsLayout.setVisibility(View.VISIBLE);

                // The clip icon scrolls to the bottom, where the attachment rows are.
                attachmentsIcon.setVisibility(View.VISIBLE);
                // fullScroll(FOCUS_DOWN) jumps to the end of the scroll view.
                attachmentsIcon.setOnClickListener(v -> scrollView.fullScroll(View.FOCUS_DOWN));
                // Old rows are removed first, because every reload or body toggle finishes a page
                // again and would otherwise add duplicates.
                attachmentsContainer.removeAllViews();

                // One row per attachment, plus an invoice row after each invoice attachment of an
                // invoice message.
                for (int index = 0; index < attachments.size(); index++) {
                    Attachment currentAttachment = attachments.get(index);

                    // Create a layout for each Attachment present in the Email.
                    LayoutInflater inflater = LayoutInflater.from(MessageDetails.this);
                    // Stays null unless an invoice row is needed.
                    View layoutFattura = null;
                    View layout;
                    // LayoutInflater.from is checked for null before use.
                    if (inflater != null) {
                        layout = inflater.inflate(R.layout.attachment, null);
                    } else {
                        layout = null;
                    }

                    // A null layout skips the row.
                    if (layout != null) {
                        // Set the details of the Attachment.
                        ((TextView) layout.findViewById(R.id.attachmentName)).setText(currentAttachment.getName());
                        ((TextView) layout.findViewById(R.id.attachmentSize)).setText(getFragment.ICustomTabsCallback(currentAttachment.getSize()));
                        ((ImageView) layout.findViewById(R.id.attachmentIcon)).setImageDrawable(ContextCompat.getDrawable(MessageDetails.this, R.drawable.ic_attachment));

                        // Dashed line rule: with one attachment either message flag marks it; with
                        // several only attachments carrying the matching flag are marked.
                        View lineDashed = layout.findViewById(R.id.attachmentWarningLine);

                        // Example: three attachments, oletools on the message and only the second
                        // isOletools gives a dashed line on the second row only.
                        if ((attachments.size() == 1 && (oletools || mimeEncryptedArchive))
                                || (attachments.size() > 1 && oletools && currentAttachment.isOletools())
                                || (attachments.size() > 1 && mimeEncryptedArchive && currentAttachment.isMimeEncryptedArchive())) {
                            lineDashed.setVisibility(View.VISIBLE);
                        } else {
                            lineDashed.setVisibility(View.GONE);
                        }

                        ((ImageButton) layout.findViewById(R.id.attachmentDownload)).setVisibility(View.VISIBLE);

                        // Set this layout to be clickable.
                        layout.setOnClickListener(new MessageDetails.onNavigationEvent(index));

                        // The row is added before its invoice row, so the link appears right under
                        // it.
                        attachmentsContainer.addView(layout);
                    }
                    // The invoice row needs both the message and this attachment to be invoices.
                    if (message != null && message.isFattura() && attachments.get(index).isFattura()) {
                        if (inflater != null) {
                            // Uses the same inflater; null skips the row.
                            layoutFattura = inflater.inflate(R.layout.attachment_fattura, null);
                        }
                        if (layoutFattura != null) {
                            // The link starts hidden in the layout and is made visible here.
                            TextView fatturaView = (TextView) layoutFattura.findViewById(R.id.fattura_link);
                            fatturaView.setVisibility(View.VISIBLE);
                            // The listener with fattura true requests the invoice view rather than
                            // a download.
                            fatturaView.setOnClickListener(new MessageDetails.onNavigationEvent(index, true));

                            // Added right after the attachment's own row.
                            attachmentsContainer.addView(layoutFattura);
                        }
                    }
                }
            }
        }
    }
}

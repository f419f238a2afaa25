package it.aruba.pec.mobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import kotlin.Unit;

import it.aruba.pec.dexguard.SecurityCheckerException;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.https.retrofit.response.BlackListExtensions;
import it.aruba.pec.mobile.https.retrofit.response_managers.BlackListResponseManager;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.users.Recipient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OnConnectionFailedListener;
import o.OptionalPendingResult;
import o.Releasable;
import o.Result;
import o.ResultCallback;
import o.asActivity;
import o.blockingConnect;
import o.buildCollectionSerializer;
import o.buildMapEntrySerializer;
import o.enqueue;
import o.getCallbackOrNull;
import o.getException;
import o.getFragment;
import o.getISO8601Format;
import o.getResult;
import o.immediatePendingResult;
import o.isChimera;
import o.AttachmentFiles;
import o.onTrimMemory;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage extends BasicActivity implements onTrimMemory {

	// request code dei permessi e delle activity
	private static final int ALLEGA_DALLA_TUA_RICERCA = 0;
	/**
	 * Permission request codes, each mapped back to a SendAction in onRequestPermissionsResult: 0
	 * to FROM_APP, 1 to OTHERS_SCHEME_CONTENT, 2 to OTHERS_SCHEME_FILE, 3 to
	 * SEND_WITH_ATTACHMENT_PREPARE and 4 to DRAFT_WITH_ATTACHMENT.
	 */
	private static final int ALLEGA_DAL_TUO_DISPOSITIVO = 1;
	private static final int OTHERS_SCHEME_FILE = 2;
	private static final int INVIA_MESSAGGIO = 3;
	private static final int SAVE_DRAFT = 4;
	/**
	 * Shares the value 3 with INVIA_MESSAGGIO. onRequestPermissionsResult runs the send branch for
	 * code 3 only when permissions[0] is WRITE_EXTERNAL_STORAGE, so a READ_CONTACTS answer under
	 * this code triggers nothing there.
	 */
	private static final int INSERT_CONTACT = 3;
	/**
	 * Activity request code for the chooser started in openFilePicker, matched in
	 * onActivityResult. It has the same value as the permission code ALLEGA_DALLA_TUA_RICERCA, but
	 * activity results and permission results arrive through different callbacks.
	 */
	private static final int INSERT_ATTACHMENT = 0;

	// codici delle risposte del server
	private static final int SEND_MESSAGE_LOADER = 12;
	/**
	 * Status codes received by onMessageChannelReady(JSONObject, int, String): 12 and 34 select
	 * the send and draft results, 13 and 14 the outcome of an attachment download. GET_ATTACHMENT
	 * is passed to apiKey.onMessageChannelReady with each download request in retrieveAttachment
	 * and has no case of its own in that switch.
	 */
	private static final int ATTACHMENT_LOADER = 13;
	private static final int ATTACHMENT_LOADER_ERROR = 14;
	private static final int GET_ATTACHMENT = 24;
	private static final int SAVE_DRAFT_LOADER = 34;

	/**
	 * Id of the draft being edited. fillFields sets it only for DRAFT, so for every other type it
	 * stays null; it is passed to each Releasable and immediatePendingResult that handleAction
	 * builds.
	 */
	private String draftId;
	/**
	 * Set by the first lambda passed in showMandatoryUpdate, the same one that adds the overlay.
	 * From then on onBackPressed skips the draft dialog and calls getFragment.onNavigationEvent
	 * instead of finishing.
	 */
	private boolean mandatoryUpdate;
	/**
	 * Progress dialog for send and draft actions. handleAction creates a new one only when none is
	 * showing, so a second call after a permission grant keeps the first. It is dismissed in
	 * onPause, onStop and onDestroy and on the send, draft and error result paths.
	 */
	private ProgressDialog pd = null;
    /**
     * Index of the attachment last requested by retrieveAttachment, after clamping. The
     * ATTACHMENT_LOADER branch of onMessageChannelReady reads it back to find the Attachment whose
     * name builds the .base64 path. Changing the list between request and response changes what
     * this index points at.
     */
    private int attachmentPosition;
    private LinearLayout ccsLayout;

    private LinearLayout toLayout;
    private RelativeLayout blockingLayout;

    /**
     * Id of the forwarded message, set only in the FWD case of fillFields.
     */
    private String messageId;
    /**
     * Id of the source message when it is edited as new, set only in the MODIFY_AS_NEW case.
     */
    private String replyId;
    private String accountUsername;
    /**
     * Value of the "shortcut" extra. While it is non-null, leaving the screen starts Folder and
     * finishes instead of going back. showShortcutToast sets it to null after its toast, which
     * also returns those exits to normal back navigation.
     */
    private String shortcut;
    /**
     * True after onSaveDraftClick starts a draft save, false after a send starts. When true,
     * onBackPressed finishes without asking about a draft.
     */
    private boolean isDraftSave;
    public int sdkVersion;
    private EditText subjectField;
    private EditText bodyField;
    private EditText ccsField;
	private EditText destinatariField;
	private Bundle extras;
	private AlertDialog alertDialog;
	private Cache cache;
	private ContentResolver cr;


	/**
	 * The last attachment request built by retrieveAttachment. Because it is static, every
	 * instance sees the same value.
	 */
	public static JSONObject jsonObject;
	private boolean attachmentError;
	private boolean isForward;
	private LinearLayout attachmentsListView;
	private LinearLayout attachmentsMainLayout;

	/**
	 * Whether the CC row is showing. Menu item 3 reads it to decide whether to show or hide the
	 * row and which title to put back.
	 */
	private boolean ccsShown = false;

	/**
	 * Enables the Send item in onCreateOptionsMenu and is passed to each Releasable. A failed send
	 * sets it back to true and calls invalidateOptionsMenu so the menu is rebuilt with Send
	 * enabled.
	 */
	private boolean sendEnable = true;
	/**
	 * Source message from the "msg" extra. fillFields and the download path of retrieveAttachment
	 * read it without a null check, so any non-NEW type, and any attachment not of type TOBESENT,
	 * needs it set.
	 */
	private Message mexToShare;
	/**
	 * Starts empty and is replaced in fillFields by the source message's recipients. Its size goes
	 * to every attachment check, so for a NEW or shared message the count is 0.
	 */
	private ArrayList<Recipient> recipients = new ArrayList<>();
	/**
	 * Makes the mandatory-update layout inflate and attach at most once per instance, even if
	 * showMandatoryUpdate runs again.
	 */
	private boolean updateShown = false;
	/**
	 * Quoted header plus the original body, joined with <br /> tags. The FWD, REPLY and
	 * REPLY_TO_ALL cases of fillFields build it, and it is passed to the send and draft objects;
	 * other types leave it null.
	 */
	private String strToReply;
	private ApiKey apiKey;
	private Menu optionsMenu;
	/**
	 * Forwarded attachments the user removed. AttachmentRemoveListener adds each removed FWD
	 * attachment here, and the list goes along with each send or draft save.
	 */
	private ArrayList<Attachment> fwdTempAtt;
	/**
	 * ViewModel obtained in onCreate. Its live data drives the blocking layout, and its
	 * onNavigationEvent() is called whenever an action is tried while the connectivity check
	 * fails.
	 */
	private blockingConnect connectionChecker;

	/**
	 * Uri of the first ClipData item of a share intent, set in onCreate. The OTHERS_SCHEME_CONTENT
	 * and OTHERS_SCHEME_FILE branches of handleAction read it, including when they run again after
	 * a permission grant.
	 */
	private Uri uri = null;
	/**
	 * Last Uri that attachFile added through its direct path; the same Uri arriving again straight
	 * after is ignored. If each add succeeds, picking A, A, B adds A once and B once, while A, B,
	 * A adds all three.
	 */
	private Uri lastUri = null;
	/**
	 * Static. onCreate overwrites it only when the intent has extras; otherwise the value left by
	 * an earlier screen stays. null means a share-intent start. validateEmail sets NEW after
	 * starting a send, and the draft paths set DRAFT.
	 */
	public static MessageType messageType;
	private Account loggedAccount;
	public int maxAttachments;

	public static File tempFile;
	/**
	 * Attachments to send, in the order their rows were appended to attachmentsListView. Rows find
	 * their entry with indexOf at click time, so removing one entry doesn't break the others.
	 * Because lookups use equals, two equal attachments both resolve to the first.
	 */
	private ArrayList<Attachment> progettiDaAllegare;
	/**
	 * Set at the start of onCreate and cleared at the end of onDestroy, so it is null whenever no
	 * instance is alive.
	 */
	public static Activity _instance;
	/**
	 * Filled from a string resource in onCreate and appended to the storage root to build every
	 * download path here. Code that builds those paths must run after some onCreate has set it.
	 */
	public static String FOLDER_PATH = "";

	@Override
	protected void onNavigationEvent() {}

	@Override
	public void onNavigationEvent(Object object) {}

	/**
	 * Failure callback of the blacklist lookup started in onActivityResult. A BlackListExtensions
	 * is handled exactly as on success. For a getResult: an error equal to
	 * getFragment.onRelationshipValidationResult sends the user to login; any other non-null error
	 * still attaches the file through the Uri the getResult carries; a null error does nothing.
	 */
	@Override
	public void ICustomTabsCallback(Object object) {

		if (object instanceof BlackListExtensions) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onErrorRetrofit(): instanceof BlackListExtensions()" , this);
			manageUrlPathForAttachment(object);
		}

		if (object instanceof getResult) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onErrorRetrofit(): instanceof ErrorBlacklist()" , this);

			String error = ((getResult) object).extraCallbackWithResult();

			if (error != null) {
				if (error.equals(getFragment.onRelationshipValidationResult)) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onErrorRetrofit(): SESSION_NOT_VALID", this);
					goToLogin();
				} else {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onErrorRetrofit(): BLACKLIST_ERROR", this);
					manageUrlPathForAttachment(object);
				}
			}
		}
	}


	/**
	 * Chooses the prefill in fillFields. NEW leaves the form empty; FWD quotes the message and
	 * carries its attachments; REPLY and REPLY_TO_ALL quote it and address the sender;
	 * MODIFY_AS_NEW and DRAFT copy its fields back into the form.
	 */
	public enum MessageType {
		NEW,
		FWD,
		REPLY,
		REPLY_TO_ALL,
		MODIFY_AS_NEW,
		DRAFT
	}

	/**
	 * Inputs to handleAction. The three WITHOUT_ATTACHMENT values start work without the storage
	 * permission check; the rest need WRITE_EXTERNAL_STORAGE. The PREPARE send variants build
	 * Releasable with mode "prepare", the plain ones with an empty mode.
	 */
	public enum SendAction {
		FROM_APP,
		OTHERS_SCHEME_CONTENT,
		OTHERS_SCHEME_FILE,
		SEND_WITH_ATTACHMENT_PREPARE,
		SEND_WITH_ATTACHMENT,
		DRAFT_WITH_ATTACHMENT,
		SEND_WITHOUT_ATTACHMENT,
		SEND_WITHOUT_ATTACHMENT_PREPARE,
		DRAFT_WITHOUT_ATTACHMENT
	}

	/**
	 * Success callback of the blacklist lookup. Only a BlackListExtensions result goes on to
	 * manageUrlPathForAttachment; anything else is just logged.
	 */
	@Override
	public void extraCallbackWithResult(Object object) {

		Object shenanigans = object;

		if (shenanigans instanceof BlackListExtensions) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onSuccessRetrofit(): instanceof BlackListExtensions()", this);
			manageUrlPathForAttachment(shenanigans);
	    } else {
	    	isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onSuccessRetrofit(): NOT instanceof BlackListExtensions()", this);
		}
	}

	/**
	 * Turns three kinds of input into a Uri to attach. A BlackListExtensions gives getUrlFile(), a
	 * getResult gives the Uri from its ICustomTabsCallback(), and anything else is cast straight
	 * to Uri, which is how onActivityResult passes the picker result. An object of any other type
	 * fails that cast with ClassCastException.
	 */
	private void manageUrlPathForAttachment(Object blackListExtensions) {

		if (blackListExtensions instanceof BlackListExtensions) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "manageUrlPathForAttachment: blackListExtensions instanceof BlackListExtensions", this);

			BlackListExtensions myBlacklist = (BlackListExtensions) blackListExtensions;
			Uri urlPath = myBlacklist.getUrlFile();
			String errorMessage = LifecycleActivity.onMessageChannelReady.extraCallbackWithResult(myBlacklist);
			// A null message from the check means the extension is accepted. A non-null one is
			// inserted into the error dialog text, and nothing is attached.
			if (errorMessage == null) {
				attachFile(urlPath);
			} else {
				OptionalPendingResult.ICustomTabsCallback(this, getString(R.string.activity_shared_title_attachment_error), getString(R.string.attachment_not_supported_error_with_extension, errorMessage));
			}

		} else if (blackListExtensions instanceof getResult) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "manageUrlPathForAttachment: blackListExtensions instanceof ErrorBlacklist", this);

			attachFile(((getResult) blackListExtensions).ICustomTabsCallback());

		} else {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "manageUrlPathForAttachment: else", this);

			attachFile((Uri) blackListExtensions);
		}
	}

	/**
	 * Sets up the form, then takes one of three start paths: prefill from a message for a non-NEW
	 * type, attach a shared file when there is no type, or a blank form for NEW. The account is
	 * resolved before anything reads accountUsername. On recreation the attachment list is
	 * restored from Cache at the very end, once the views exist.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // _instance is set first so it is available to other code for the rest of setup.
        SendMessage._instance = this;

		disableAutofill();

		// FOLDER_PATH is static and read by retrieveAttachment, the download handler and
		// onDestroy, so it is set before any of those can run.
		FOLDER_PATH = getString(R.string.folder_file_path);
		IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onCreate()", this);

        setContentView(R.layout.send_message_layout);

		try {
			extras = this.getIntent().getExtras();
		} catch (Exception e) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(172): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
		}

		if (extras != null) {

			// A missing "type" gives null here, which later sends onCreate down the share-intent
			// path.
			messageType = (MessageType) extras.get("type");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onCreate(): type: " + messageType, this);

			mexToShare = (Message) extras.get("msg");

            /* prendo i progetti non ancora inviati */
			progettiDaAllegare = Cache.getInstance(this).loadTemporanyAttachments(this);
			// Clearing right after loading means these cached attachments are consumed once and
			// can't be picked up again by a later screen.
			Cache.getInstance(this).clearTemporanyAttachmentsFromCache(this);

			shortcut = extras.getString("shortcut");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onCreate(): shortcut: " + shortcut, this);
		}

		// Tries the current account first and falls back to Folder.ICustomTabsService. If neither
		// has a username, the throw leads to SplashActivity with restartLogin. finish() doesn't
		// return from onCreate, so the rest of setup still runs with accountUsername left null.
		try {
			loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
			if (loggedAccount == null || loggedAccount.getUsername() == null) {
				loggedAccount = Folder.ICustomTabsService;
				if (loggedAccount == null || loggedAccount.getUsername() == null) {
					throw new Exception("loggedAccount o username = null");
				}
			}

            accountUsername = loggedAccount.getUsername();

		} catch (Exception e) {
			e.printStackTrace();
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(222): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			finish();
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra("restartLogin", true);
			IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
			startActivity(intent);

		}

		// Short toast naming the account, shown only when the screen was opened from a shortcut
		// and the account is known. showShortcutToast can show the long version later.
		if (accountUsername != null && shortcut != null) {
			buildMapEntrySerializer.extraCallbackWithResult(this, getString(R.string.shortcut_opened, getFragment.extraCallbackWithResult(this, accountUsername)), Toast.LENGTH_SHORT, R.style.ToastStyleInfo).extraCallback();
		}

		apiKey = new ApiKey(this);
        toLayout = findViewById(R.id.destinatariLayout);

		blockingLayout = (RelativeLayout) findViewById(R.id.rl_temporaryLayoutBlocked);

		sdkVersion = Build.VERSION.SDK_INT;
		maxAttachments = 10;

		cache = Cache.getInstance(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		cr = getContentResolver();
		ccsLayout = findViewById(R.id.ccsLayout);
		subjectField = findViewById(R.id.subject);
		bodyField = findViewById(R.id.bodyField);
		ccsField = findViewById(R.id.ccsField);

		ccsField.addTextChangedListener(new FieldTextWatcher(ccsField));

		destinatariField = findViewById(R.id.destinatariField);
        destinatariField.addTextChangedListener(new FieldTextWatcher(destinatariField));
		WebView webView = findViewById(R.id.webView);
		attachmentsListView = findViewById(R.id.attachmentsList);
		attachmentsMainLayout = (LinearLayout) findViewById(R.id.attachmentsLayout);

		// On a fresh start savedInstanceState is null, so the list is always replaced with an
		// empty one here. The attachments loaded from Cache above survive only when the activity
		// is being recreated.
		if (savedInstanceState == null || progettiDaAllegare == null) {
			progettiDaAllegare = new ArrayList<>();
		}
		fwdTempAtt = new ArrayList<>();

		// A ViewModelProvider scoped to this activity returns the same blockingConnect instance
		// across configuration changes.
		ViewModelProvider gac = new ViewModelProvider(this, new enqueue());
		this.connectionChecker = gac.get(blockingConnect.class);

		// Each emitted value hides the soft keyboard. When connected, and
		// LifecycleActivity.onMessageChannelReady.extraCallback approves, the blocking layout is
		// made visible. A false value doesn't hide it again here.
		Observer<Boolean> connectionObserver = connected -> {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			if (connected && LifecycleActivity.onMessageChannelReady.extraCallback(SendMessage.this, blockingLayout)) {
				blockingLayout.setVisibility(View.VISIBLE);
			}
		};
		connectionChecker.onMessageChannelReady().observe(this, connectionObserver);

		// VA DIETRO AL DESTINATARIO

		destinatariField.setOnEditorActionListener((v, actionId, event) -> {
			// actionId 5 is EditorInfo.IME_ACTION_NEXT. Moving on from the To field jumps straight
			// to the subject and asks for the soft keyboard there; other actions return false, so
			// the system handles them.
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "destinatariField.OnEditorActionListener(): actionId: " + actionId, SendMessage.this);
			boolean handled = false;
			if (actionId == 5) {

				subjectField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(subjectField, InputMethodManager.SHOW_IMPLICIT);
				}
				handled = true;
			}
			return handled;
		});


		// VA DIETRO ALL'OGGETTO

		ccsField.setOnEditorActionListener((v, actionId, event) -> {
			// Same rule as the To field: IME_ACTION_NEXT from CC moves focus to the subject.
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "ccsField.OnEditorActionListener(): actionId: " + actionId, SendMessage.this);
			boolean handled = false;
			if (actionId == 5) {

				subjectField.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(subjectField, InputMethodManager.SHOW_IMPLICIT);
				}
				handled = true;
			}
			return handled;
		});


		
		//Animation
		overridePendingTransition(R.anim.grow_from_topright,R.anim.shrink_to_topright);
		
		//ACTION BAR
		 Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	      // The toolbar becomes the action bar with an Up arrow, whose press arrives in
	      // onOptionsItemSelected as android.R.id.home.
	      setSupportActionBar(toolbar);
	      ActionBar actionBar = getSupportActionBar();
	      if (actionBar != null) {// enabling action bar app icon and behaving it as toggle button
	          actionBar.setDisplayHomeAsUpEnabled(true);
						actionBar.setTitle(getString(R.string.message_send_action_bar_title));
	          actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorAccent)));
	      }
	     
	      // Three start paths: a non-NEW type prefills from mexToShare, a null type looks for a
	      // shared file in the intent, and NEW shows an empty form without the quoted WebView.
	      if (messageType != null && messageType != MessageType.NEW) {

	    		// Alpha is 0, so in the quoting modes the body field is fully transparent.
	    		bodyField.setBackgroundColor(0x00ffffff);
	    	  try {
					fillFields();
				} catch (Exception e) {
					ListenerHolder$ListenerKey.onMessageChannelReady(e);
					e.printStackTrace();
					isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(299): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					// The fallback dialog is tried first; the screen closes only when even that
					// dialog can't be shown.
					try {
						OptionalPendingResult.ICustomTabsCallback(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.impossibile_visualizzare_messaggio), R.drawable.uniF06A);
					} catch (Exception e1) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e1);
						e1.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(304): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						finish();
					}
				}
	      } else if (messageType == null) {
	    	  try {
	    		  	Intent receivedIntent = null;
	    		  	// A share can arrive wrapped in an "AttachmentIntent" extra; when that is
	    		  	// absent, the activity's own intent is read.
	    		  	if (getIntent().getParcelableExtra("AttachmentIntent") != null){
	    		  		receivedIntent = getIntent().getParcelableExtra("AttachmentIntent");
					} else {
						receivedIntent = getIntent();
					}

					String action = null;

					if (receivedIntent != null) {
						action = receivedIntent.getAction();
					}

					// Only ACTION_SEND and ACTION_SEND_MULTIPLE are handled, and for both only the
					// first ClipData item is used, so any further files of a multiple share are
					// ignored.
					if (action != null && (action.compareTo(Intent.ACTION_SEND_MULTIPLE) == 0 || action.compareTo(Intent.ACTION_SEND) == 0)) {
							// gestiamo il case del condividi

						String scheme = receivedIntent.getScheme();

						// Share intents often carry no scheme of their own, so it is taken from
						// the first clip item's Uri, or from the intent's data Uri when the item
						// has none. In that last case the scheme gets set while this.uri stays
						// null.
						if (scheme == null) {

							ClipData clipData = receivedIntent.getClipData();
							if (clipData != null) {
								Uri uri = clipData.getItemAt(0).getUri();

								this.uri = uri;

								if (uri != null) {
									scheme = uri.getScheme();
								} else if (receivedIntent.getData() != null && receivedIntent.getData().getScheme() != null){
									scheme = receivedIntent.getData().getScheme();
								}
							}
						}

						if (scheme != null) {
							if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
								handleAction(SendAction.OTHERS_SCHEME_CONTENT,"");
							} else if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {
								/*Se un'uri inizia con file:// chiamo direttamente allega passando
								* questo parametro, mentre se arriva da content:// vado a salvare il
								* file temporaneo aprendo la stream*/
								handleAction(SendAction.OTHERS_SCHEME_FILE,"");
							}
						}
					}

				} catch (Exception e) {
	    		  	ListenerHolder$ListenerKey.onMessageChannelReady(e);
					e.printStackTrace();
					isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(345): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
						try {
							OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.intent_not_received), R.drawable.uniF06A);
						} catch (Exception e1) {
							ListenerHolder$ListenerKey.onMessageChannelReady(e1);
							e1.printStackTrace();
							isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(351): " + isChimera.extraCallbackWithResult.onNavigationEvent(e1), this);
							getFragment.extraCallbackWithResult(this, getString(R.string.allegato_non_inviabile), R.style.ToastStyleError,Toast.LENGTH_SHORT);
						}
					}
				}
	      } else {
	    	  	// NEW has nothing to quote, so the WebView is removed from the layout and the body
	    	  	// gets at least five lines.
	    	  	webView.setVisibility(View.GONE);
	    	  	bodyField.setMinLines(5);
	      }
		
		
		
		ImageView attachButton = (ImageView) findViewById(R.id.image);
		// Same effect as the Attach menu item: starts the FROM_APP flow in handleAction.
		attachButton.setOnClickListener(v -> {
			try {
				handleAction(SendAction.FROM_APP,"");
			} catch (Exception e) {
				ListenerHolder$ListenerKey.onMessageChannelReady(e);
				e.printStackTrace();
				isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(371): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			}
		});

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			try {
				Method method = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
				method.invoke(null);
			} catch (Exception e) {
				ListenerHolder$ListenerKey.onMessageChannelReady(e);
				e.printStackTrace();
				isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(387): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			}
		}

		// Recreation path. Saved attachments replace the list only when the cache holds some; the
		// cache is cleared either way; and the rows are rebuilt because the new views start empty.
		if (savedInstanceState != null) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onStart(): INSIDE", this);
			// Aggionrniamo i progetti da allegare che potrebbero non essere stati ancora caricati
			ArrayList<Attachment> salvati = Cache.getInstance(this).loadTemporanyAttachments(this);
			if (salvati != null && !salvati.isEmpty()) {
				progettiDaAllegare = salvati;
			}
			Cache.getInstance(this).clearTemporanyAttachmentsFromCache(this);
			insertAttachmentViews();
		}
			
			
	}


	/**
	 * The attachment list is not written into the Bundle. It goes to Cache here, and onCreate
	 * reads it back when savedInstanceState is non-null. A failed write is logged, and the rest of
	 * the state is still saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
        try {
            cache.saveTemporanyAttachments(this,progettiDaAllegare);
        } catch (IOException e) {
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(406): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
        }
		super.onSaveInstanceState(outState);
	}

	/**
	 * On Android O and later, excludes the whole window and its children from Autofill; earlier
	 * versions have no Autofill to disable.
	 */
	private void disableAutofill() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	    isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onStart(): INSIDE", this);
	}
	
	
	/**
	 * Runs a device check, then moves on to the mandatory update. isDeviceSecurityProblem becomes
	 * false only when both checker calls return; a SecurityCheckerException keeps its message so
	 * the kind of problem can be reported. Example: the message "isDeviceRooted" with
	 * RootedDeviceCheck unset reports "rooted_device", shows the warning, and its button then
	 * calls showMandatoryUpdate. Any other exception shows the warning with nothing reported.
	 */
	@Override
	public void extraCallbackWithResult() {

		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "navToNextActitvity()", this);

		String securityError = null;
		boolean isDeviceSecurityProblem = true;
		try {
			getISO8601Format checker = new getISO8601Format(this);
			checker.extraCallback();
			checker.onNavigationEvent();
			isDeviceSecurityProblem = false;
		} catch (SecurityCheckerException e) {
			securityError = e.getMessage();
		} catch (Exception e) {
			isDeviceSecurityProblem = true;
		}

		SharedPreferences accountPrefs = IStatusCallback$Stub.onMessageChannelReady_3.extraCallback();
		boolean rootedCheck = accountPrefs.getBoolean("RootedDeviceCheck", false);

		if (isDeviceSecurityProblem && !rootedCheck) {

			if (securityError != null && securityError.equals("isDeviceRooted")) {
				getCallbackOrNull.extraCallback(this, "rooted_device", null);

			}

			if (securityError != null && securityError.equals("isApplicationHooked")) {
				getCallbackOrNull.extraCallback(this, "hooked_device", null);
			}

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(R.string.jailbreak_rilevato);
			alertDialog.setMessage(R.string.messaggio_jailbreak);
			alertDialog.setPositiveButton(R.string.MISURE_DISABLE_TEXT, (dialog, which) -> showMandatoryUpdate());
			alertDialog.show();
			// The flag is stored as soon as the warning is shown, so later runs skip it even if
			// its button was never pressed.
			accountPrefs.edit().putBoolean("RootedDeviceCheck", true).apply();
		} else {
			showMandatoryUpdate();
		}
	}

	/**
	 * Adds the mandatory-update overlay at most once, and only when
	 * LifecycleActivity.onMessageChannelReady.extraCallback passes and
	 * OnConnectionFailedListener.onMessageChannelReady(this) returns false. Of the two lambdas
	 * passed on, the first adds the layout, hides the toolbar and sets mandatoryUpdate; the second
	 * shows the shortcut toast.
	 */
	private void showMandatoryUpdate() {
		if (LifecycleActivity.onMessageChannelReady.extraCallback(this, blockingLayout)) {
			if (!OnConnectionFailedListener.onMessageChannelReady(this)) {
				if (updateShown) {
					return;
				}
				updateShown = true;
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (inflater != null) {
					final View dialogLayout = inflater.inflate(R.layout.mandatory_update, null);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					if (dialogLayout != null) {
						dialogLayout.setLayoutParams(layoutParams);
						TextView t = (TextView) dialogLayout.findViewById(R.id.mandatoryUpdateMessage);
						Spanned sp = HtmlCompat.fromHtml(getString(R.string.android_version_mandatory_update), 0);
						t.setText(sp);

						// rootTmp is the first child of android.R.id.content, the root of
						// send_message_layout, so the overlay is added on top of the form inside
						// it.
						Class cls = SendMessage.class;
						ViewGroup parent = (ViewGroup) findViewById(android.R.id.content);
						ViewGroup rootTmp = (ViewGroup) parent.getChildAt(0);
						OnConnectionFailedListener.onMessageChannelReady(this, cls, R.mipmap.ic_launcher, "5.0.0-aruba", () -> {
							mandatoryUpdate = true;
							findViewById(R.id.toolbar).setVisibility(View.GONE);
							rootTmp.addView(dialogLayout);
							return dialogLayout;
						}, () -> {
							showShortcutToast();
							return Unit.INSTANCE;
						});
					}
				}
			}
		}
	}

	/**
	 * Shows the long shortcut toast once and then clears shortcut. From then on, exit paths that
	 * check shortcut go back normally instead of starting Folder.
	 */
	private void showShortcutToast() {

		String username = accountUsername;
		if (username != null && shortcut != null) {
			String userLabel = getFragment.extraCallbackWithResult(this, username);
			buildMapEntrySerializer.extraCallbackWithResult(this, getString(R.string.shortcut_opened, userLabel), Toast.LENGTH_LONG, R.style.ToastStyleInfo).extraCallback();
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "StyleableToast shortcut: lanciato!", this);
			// set shortcut svuotata
			shortcut = null;
		}
	}




	/**
	 * Dialogs are dismissed here so none outlives the visible screen. apiKey.ICustomTabsCallback
	 * is the same call the progress dialog's cancel listener makes, tagged for this screen.
	 */
	@Override
	public void onStop() {
		super.onStop();

		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onStop(): INSIDE", this);

		if(pd!= null && pd.isShowing()){
			pd.dismiss();
		}
		
		// The tag from getFragment.ICustomTabsCallback("SendMessage") matches the one used in the
		// cancel listener in handleAction.
		apiKey.ICustomTabsCallback(this, getFragment.ICustomTabsCallback("SendMessage"));
		
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}

    }
	@Override
	public void onResume() {
       isChimera.extraCallbackWithResult.ICustomTabsCallback("onResume", "onResume", this);
       super.onResume();
	   isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onResume(): INSIDE", this);
    }

	/**
	 * Central dispatcher for attaching, sending and saving. When the connectivity check fails, it
	 * only calls connectionChecker.onNavigationEvent(). Otherwise send and draft actions first get
	 * the progress dialog. The WITHOUT_ATTACHMENT actions then start at once; the others go ahead
	 * only with WRITE_EXTERNAL_STORAGE granted, and otherwise ask for it, with a rationale dialog
	 * when the system says one is due. Stream and attachment errors propagate, so callers wrap it
	 * in try/catch.
	 */
	public void handleAction(SendAction action, String destinationPath) throws Exception {

		SendAction forstoreint;

		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(" + action + ")", this);

		forstoreint = action;

		if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)){

			switch (forstoreint) {
				case SEND_WITHOUT_ATTACHMENT:
				case SEND_WITHOUT_ATTACHMENT_PREPARE:
				case DRAFT_WITHOUT_ATTACHMENT:
				case SEND_WITH_ATTACHMENT_PREPARE:
				case SEND_WITH_ATTACHMENT:
				case DRAFT_WITH_ATTACHMENT:
					// A dialog that is still showing is reused, which is what happens when
					// onRequestPermissionsResult calls this a second time for the same send. Draft
					// actions get the "saving draft" text, send actions the "sending" text.
					if (pd == null || !pd.isShowing()) {
						if (action == SendAction.DRAFT_WITH_ATTACHMENT || action == SendAction.DRAFT_WITHOUT_ATTACHMENT) {
							pd = ProgressDialog.show(this, getString(R.string.attendere), getString(R.string.salvataggio_bozza_in_corso));
						} else {
							pd = ProgressDialog.show(this, getString(R.string.attendere), getString(R.string.invio_messaggio_in_corso));
						}

						pd.setCanceledOnTouchOutside(true);

						// Cancelling by touching outside dismisses the dialog. Unless
						// destinationPath equals the exit string, it also calls
						// apiKey.ICustomTabsCallback, resets the requested orientation and clears
						// the keep-screen-on flag. With the exit string, it only sets the static
						// ApiKey.ICustomTabsCallback to false.
						pd.setOnCancelListener(dialogInterface -> {
							dialogInterface.dismiss();
							if (!destinationPath.equals(getString(R.string.exit))) {
								apiKey.ICustomTabsCallback(SendMessage.this, getFragment.ICustomTabsCallback("SendMessage"));
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
								getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							} else {
								ApiKey.ICustomTabsCallback = false;
							}
						});
					}
					break;
				default:
					break;
			}


			// These three read no attachments from storage, so they skip the permission check
			// entirely.
			if (action == SendAction.SEND_WITHOUT_ATTACHMENT
					|| action == SendAction.SEND_WITHOUT_ATTACHMENT_PREPARE
					|| action == SendAction.DRAFT_WITHOUT_ATTACHMENT) {

				if (action == SendAction.DRAFT_WITHOUT_ATTACHMENT) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(strToReply: " + strToReply + "): DRAFT_WITHOUT_PERMISSION_PREPARE", this);
					if (apiKey == null) {
						apiKey = new ApiKey(this);
					}
					// Draft save without attachments. immediatePendingResult gets the progress
					// dialog, the form fields, the attachment and removed-forward lists, the
					// account and the three ids, and execute() starts it. apiKey is rebuilt first
					// if it is null.
					new immediatePendingResult(SendMessage.this, pd, (ProgressBar) findViewById(R.id.progressBar), toLayout, destinatariField, progettiDaAllegare, ccsField, bodyField, mexToShare, fwdTempAtt, loggedAccount,
									apiKey, subjectField, messageId,
									strToReply, replyId,
									draftId).execute();
				} else{
					// PREPARE and plain sends build the same Releasable and differ only in the
					// first argument, "prepare" or empty.
					if (action == SendAction.SEND_WITHOUT_ATTACHMENT_PREPARE) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): SEND_WITHOUT_PERMISSION_PREPARE", this);
						new Releasable("prepare", this, pd, (ProgressBar) findViewById(R.id.progressBar), alertDialog, (Result) findViewById(R.id.ccsField), bodyField, apiKey, progettiDaAllegare, sendEnable,
								mexToShare, fwdTempAtt, loggedAccount, subjectField, destinatariField, messageId,
								strToReply, replyId,
								draftId).execute();
					}

					if (action == SendAction.SEND_WITHOUT_ATTACHMENT) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): SEND_WITHOUT_PERMISSION", this);
						new Releasable("", this, pd, (ProgressBar) findViewById(R.id.progressBar), alertDialog, (Result) findViewById(R.id.ccsField), bodyField, apiKey, progettiDaAllegare, sendEnable,
								mexToShare, fwdTempAtt, loggedAccount, subjectField, destinatariField, messageId,
								strToReply, replyId,
								draftId).execute();


					}
				}

			} else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

				// il permesso risulta già dato a runtime
				isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): PERMISSION_GRANTED", this);

				// AttachmentFiles.onNavigationEvent(this) runs before every action taken with the
				// permission granted.
				AttachmentFiles.onNavigationEvent(SendMessage.this);

				if (action == SendAction.FROM_APP) {

					openFilePicker();

				} else if (action == SendAction.OTHERS_SCHEME_CONTENT) {

					// fileNameOf cuts the display name down to its last path part, so
					// dir\sub\a.pdf becomes a.pdf. The file is placed under the app's external
					// files directory on Android Q and later, or the shared storage root before
					// that, joined by AttachmentFiles.ICustomTabsCallback.
					String nomeFile = fileNameOf(getFragment.ICustomTabsCallback(cr, this.uri));

					InputStream is = cr.openInputStream(this.uri); //Catturo l'input Stream
					String tempPath;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						tempPath = getExternalFilesDir(null) + AttachmentFiles.ICustomTabsCallback + nomeFile;
					} else {
						tempPath = Environment.getExternalStorageDirectory() + AttachmentFiles.ICustomTabsCallback + nomeFile;
					}
					// A null stream skips the write; the Attachment is built from tempPath either
					// way.
					if (is != null) {
						AttachmentFiles.extraCallbackWithResult(is, tempPath);
					}

					Attachment allegato = AttachmentFiles.onNavigationEvent(this, tempPath, null);

					if (progettiDaAllegare == null) {
						progettiDaAllegare = new ArrayList<>();
					}

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): PERMISSION_GRANTEd chiamo la isSizeAttachmentsOk()", this);
					// The check gets the new attachment, the current list and the recipient count.
					// On true the attachment is appended and its row drawn from the new last
					// index. On false the rejection for that recipient count is posted to the UI
					// thread and the list is left unchanged.
					if (LifecycleActivity.onMessageChannelReady.onNavigationEvent(allegato, progettiDaAllegare, recipients.size())) {
						progettiDaAllegare.add(allegato);
						// inseriamo l'allegato nella lista di progetti allegati
						insertAttachmentView((progettiDaAllegare.size() - 1));
					} else {
						runOnUiThread(() -> LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(recipients.size(), SendMessage.this));
					}


				} else if (action == SendAction.OTHERS_SCHEME_FILE) {

					if (uri != null && uri.getPath() != null) {

						Attachment allegato = AttachmentFiles.onNavigationEvent(this, this.uri.getPath(), null); //aggiungo come File direttamente

						if (progettiDaAllegare == null) {
							progettiDaAllegare = new ArrayList<>();
						}

						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): OTHERS_SCHEME_FILE chiamo la isSizeAttachmentsOk()", this);
						if (LifecycleActivity.onMessageChannelReady.onNavigationEvent(allegato, progettiDaAllegare, recipients.size())) {
							// inseriamo l'allegato nella lista di progetti allegati
							progettiDaAllegare.add(allegato);
							insertAttachmentView((progettiDaAllegare.size() - 1));
						} else {
							runOnUiThread(() -> LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(recipients.size(), SendMessage.this));
						}
					}

				} else if (action == SendAction.SEND_WITH_ATTACHMENT_PREPARE) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): SEND_WITH_ATTACHMENT_PREPARE", this);
					new Releasable("prepare", this, pd, (ProgressBar) findViewById(R.id.progressBar), alertDialog, (Result) findViewById(R.id.ccsField), bodyField, apiKey, progettiDaAllegare, sendEnable,
							mexToShare, fwdTempAtt, loggedAccount, subjectField, destinatariField, messageId,
							strToReply, replyId,
							draftId).execute();

				} else if (action == SendAction.SEND_WITH_ATTACHMENT) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): SEND_WITH_ATTACHMENT", this);
					new Releasable("", this, pd, (ProgressBar) findViewById(R.id.progressBar), alertDialog, (Result) findViewById(R.id.ccsField), bodyField, apiKey, progettiDaAllegare, sendEnable,
							mexToShare, fwdTempAtt, loggedAccount, subjectField, destinatariField, messageId,
							strToReply, replyId,
							draftId).execute();
				} else if (action == SendAction.DRAFT_WITH_ATTACHMENT) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(strToReply: " + strToReply + "): DRAFT_WITH_ATTACHMENT -- salvaBozza", this);
					if (apiKey == null) {
						apiKey = new ApiKey(this);
					}
					new immediatePendingResult(SendMessage.this, pd, (ProgressBar) findViewById(R.id.progressBar), toLayout, destinatariField, progettiDaAllegare, ccsField, bodyField, mexToShare, fwdTempAtt, loggedAccount,
									apiKey, subjectField, messageId,
									strToReply, replyId,
									draftId).execute();

				}

			} else {

                /* Controllo se l'utente ha già chiesto per questo permesso in qual caso gli viene spiegato il perchè */
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					// The rationale dialog asks again under the request code that matches the
					// action, so onRequestPermissionsResult can resume it. SEND_WITH_ATTACHMENT
					// and its PREPARE variant share code 3, so both resume as PREPARE.
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): PERMISSION_DENIED  and .shouldShowRequestPermissionRationale", this);


					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(SendMessage.this)
								.setTitle(R.string.permessi)
								.setMessage(R.string.permission_storage_for_attachments_denied)
								.setIcon(R.drawable.ic_permission)
								.setPositiveButton(android.R.string.ok, (dialog, which) -> {
									if (action == SendAction.FROM_APP) {
										ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALLEGA_DALLA_TUA_RICERCA);
									} else if (action == SendAction.OTHERS_SCHEME_FILE) {
										ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, OTHERS_SCHEME_FILE);
									} else if (action == SendAction.OTHERS_SCHEME_CONTENT) {
										ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALLEGA_DAL_TUO_DISPOSITIVO);
									} else if (action == SendAction.SEND_WITH_ATTACHMENT || action == SendAction.SEND_WITH_ATTACHMENT_PREPARE) {
										ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INVIA_MESSAGGIO);
									} else if (action == SendAction.DRAFT_WITH_ATTACHMENT) {
										ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_DRAFT);
									}
								});

						// Only one alert is kept at a time: any alert still showing is dismissed
						// before the field takes the new one. The same pattern repeats for every
						// dialog stored in alertDialog.
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						alertDialog = builder.create();
						alertDialog.show();

					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(594): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						getFragment.extraCallbackWithResult(this, getString(R.string.permission_storage_for_attachments_denied), R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
					}
				} else {

					// No rationale is due, so the system prompt appears straight away, using the
					// same action-to-code mapping as the rationale dialog.
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionStorageManagerListener(): PERMISSION_DENIED  altrimenti", this);

					if (action == SendAction.FROM_APP) {//invia da search
						ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALLEGA_DALLA_TUA_RICERCA);
					} else if (action == SendAction.OTHERS_SCHEME_FILE) {                    //invia da esterno FILE
						ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, OTHERS_SCHEME_FILE);
					} else if (action == SendAction.OTHERS_SCHEME_CONTENT) {                    //invia da esterno CONTENT
						ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALLEGA_DAL_TUO_DISPOSITIVO);
					} else if (action == SendAction.SEND_WITH_ATTACHMENT_PREPARE || action == SendAction.SEND_WITH_ATTACHMENT) { //invia
						ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INVIA_MESSAGGIO);
					} else if (action == SendAction.DRAFT_WITH_ATTACHMENT) { //salva
						ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_DRAFT);
					}
				}
			}
		} else {
			// With the check failing, nothing starts and no progress dialog is created; the
			// ViewModel is told so it can react.
			connectionChecker.onNavigationEvent();
		}
	}

	/**
	 * Resumes the action that asked for storage access. An empty grantResults, as when the request
	 * is interrupted, changes nothing. Codes 0, 1 and 2 rerun FROM_APP, OTHERS_SCHEME_CONTENT and
	 * OTHERS_SCHEME_FILE, or show a denial dialog. Codes 3 and 4 rerun the send or the draft save;
	 * on denial they close the progress dialog, reset the orientation, clear keep-screen-on and
	 * show a toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): requestCode: " + requestCode, this);

		if (grantResults.length > 0) {
			if (requestCode == ALLEGA_DALLA_TUA_RICERCA) {

				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permesso concesso a runtime, richiamo startPermissionStorageManagerListener per aprire il file picker
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_GRANTED", this);
					try {
						handleAction(SendAction.FROM_APP,"");
					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(631): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					}

				} else {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_DENIED start alertDialog", this);

					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setTitle(R.string.permessi)
								.setMessage(R.string.permission_storage_for_attachments_denied)
								.setIcon(R.drawable.ic_permission)
								.setPositiveButton(android.R.string.ok, (dialog, which) -> {
									dialog.dismiss();
								});

						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						alertDialog = builder.create();
						alertDialog.show();


					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(648): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						getFragment.extraCallbackWithResult(this, getString(R.string.permission_storage_for_attachments_denied), R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
					}


				}
			} else if (requestCode == OTHERS_SCHEME_FILE) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_GRANTED", this);
					try {
						handleAction(SendAction.OTHERS_SCHEME_FILE,"");
					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(661): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					}

				} else {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_DENIED start alertDialog", this);

					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setTitle(R.string.permessi)
								.setMessage(R.string.permission_storage_for_attachments_denied)
								.setIcon(R.drawable.ic_permission)
								.setPositiveButton(android.R.string.ok, (dialog, which) -> {
									dialog.dismiss();
								});

						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						alertDialog = builder.create();
						alertDialog.show();


					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(678): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						getFragment.extraCallbackWithResult(this, getString(R.string.permission_storage_for_attachments_denied), R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
					}


				}
			} else if (requestCode == ALLEGA_DAL_TUO_DISPOSITIVO) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_GRANTED", this);
					try {
						handleAction(SendAction.OTHERS_SCHEME_CONTENT,"");
					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(690): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					}

				} else {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_DENIED start alertDialog", this);

					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
								.setTitle(R.string.permessi)
								.setMessage(R.string.permission_storage_for_attachments_denied)
								.setIcon(R.drawable.ic_permission)
								.setPositiveButton(android.R.string.ok, (dialog, which) -> {
									dialog.dismiss();
								});

						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						alertDialog = builder.create();
						alertDialog.show();


					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(707): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						getFragment.extraCallbackWithResult(this, getString(R.string.permission_storage_for_attachments_denied), R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
					}


				}
			} else if ((requestCode == INVIA_MESSAGGIO || requestCode == SAVE_DRAFT)
					&& Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_GRANTED", this);
					try {
						// Example: code 4 granted calls handleAction(DRAFT_WITH_ATTACHMENT, ""),
						// and the progress dialog opened by the first call is reused. Code 3
						// always resumes as SEND_WITH_ATTACHMENT_PREPARE.
						handleAction(requestCode == SAVE_DRAFT ? SendAction.DRAFT_WITH_ATTACHMENT : SendAction.SEND_WITH_ATTACHMENT_PREPARE, "");
					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "onRequestPermissionsResult(): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

				} else {

					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onRequestPermissionsResult(): PERMISSION_DENIED", this);
					// The first handleAction call opened the progress dialog before the permission
					// prompt, so a denial has to close it here.
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					getFragment.extraCallbackWithResult(this, getString(R.string.permission_storage_for_attachments_denied), R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	// Richiede permesso per accedere a account visto questo permesso serve per accdere ai contatti
    private void requestContactsPermission() {

        // Asks for READ_CONTACTS under code 3 when it is missing. Nothing in this class acts on
        // the grant itself.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionGetAccountManagerListener()", this);

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionGetAccountManagerListener(): PERMISSION_GRANTED", this);
		} else {

			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "startPermissionGetAccountManagerListener(): PERMISSION_DENIED  altrimenti", this);

			ActivityCompat.requestPermissions(SendMessage.this, new String[]{Manifest.permission.READ_CONTACTS}, INSERT_CONTACT);
		}

    }

	/**
	 * Called from both onTextChanged and afterTextChanged. While the To field holds non-blank text
	 * and READ_CONTACTS is denied, each call asks for the permission again.
	 */
	private void requestContactsForRecipients() {

		if (!destinatariField.getText().toString().trim().isEmpty()) {
			if (ContextCompat.checkSelfPermission(SendMessage.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
				//Chiedi il permesso
				requestContactsPermission();
			}
		}


	}

	/**
	 * Same rule as requestContactsForRecipients, applied to the CC field.
	 */
	private void requestContactsForCc() {

		if (!ccsField.getText().toString().trim().isEmpty()) {
			if (ContextCompat.checkSelfPermission(SendMessage.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
				//Chiedi il permesso
				requestContactsPermission();
			}
		}
	}

	/**
	 * Builds one attachment row from the attachment layout, showing the name, formatted size and
	 * icon plus a remove button, and appends it to container. Clicking the row looks up the
	 * attachment's current index with indexOf, so the download or open still targets the right
	 * entry after earlier rows were removed. position is only logged. If no inflater is available,
	 * nothing is added.
	 */
	private void addAttachmentView(LinearLayout container, Attachment attachment, int position) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "addAttachmentView(" + position + ")", this);

		LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 0.0F);
		View separator = new View(this);
		separator.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
		separator.setLayoutParams(separatorParams);

		LinearLayout attachmentRow = new LinearLayout(this);
		attachmentRow.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
		rowParams.setMargins(0, 0, 0, 0);
		attachmentRow.setLayoutParams(rowParams);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View attachmentView = null;
		if (inflater != null) {
			attachmentView = inflater.inflate(R.layout.attachment, null);
		}

		if (attachmentView != null) {
			((TextView) attachmentView.findViewById(R.id.attachmentName)).setText(attachment.getName());
			((TextView) attachmentView.findViewById(R.id.attachmentSize)).setText(getFragment.ICustomTabsCallback(attachment.getSize()));
			((ImageView) attachmentView.findViewById(R.id.attachmentIcon)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_attachment));

			// The remove listener holds both the Attachment and its row, so removal takes out the
			// right view wherever it sits.
			ImageButton removeButton = (ImageButton) attachmentView.findViewById(R.id.removeAttachment);
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setImageResource(R.drawable.ic_remove_attachment);
			removeButton.setOnClickListener(new AttachmentRemoveListener(attachment, attachmentRow));

			attachmentRow.addView(attachmentView);
			// The index is taken at click time, not when the row is built.
			attachmentRow.setOnClickListener(v -> retrieveAttachment(progettiDaAllegare.indexOf(attachment)));
			container.addView(attachmentRow);
		}
	}
    
    /**
     * Opens the attachment at the index fixed when the listener was built. Unlike the row listener
     * in addAttachmentView, that index doesn't follow later removals.
     */
    class AttachmentPositionListener implements android.view.View.OnClickListener {
    	int position;
    	
    	AttachmentPositionListener(int position){
    		this.position = position;
		}
    	
    	@Override
    	public void onClick(View v) {
			retrieveAttachment(position);
    	}
    }



	/**
	 * Asks for confirmation before removing, in a dialog that back or outside taps can't dismiss.
	 * On yes with an empty list, it just clears every row and hides the section. Otherwise it
	 * finds the entry with indexOf, remembers FWD attachments in fwdTempAtt, and removes the row
	 * and the list entry together so they stay in step.
	 */
	public class AttachmentRemoveListener implements android.view.View.OnClickListener {
		Attachment allegato;
		View attachmentView;



		AttachmentRemoveListener(Attachment allegato, View attachmentView) {
			this.allegato = allegato;
			this.attachmentView = attachmentView;
		}

		@Override
		public void onClick(View v) {
			try {



				AlertDialog.Builder builder = new AlertDialog.Builder(SendMessage.this)
						.setCancelable(false)
						.setMessage(getString(R.string.remove_attachment))
						.setPositiveButton(R.string.yes, (dialog, which) -> {

							if (progettiDaAllegare.isEmpty()) {

								attachmentsListView.removeAllViews();


								attachmentsMainLayout.setVisibility(View.GONE);
							} else {

								// indexOf compares with equals. -1 means the entry is already
								// gone, and then neither the list nor the rows change.
								int index = progettiDaAllegare.indexOf(allegato);
								if (index > -1) {
									Attachment attachment;
									try {
										attachment = progettiDaAllegare.get(index);
									} catch (Exception e) {
										ListenerHolder$ListenerKey.onMessageChannelReady(e);
										isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(801): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), SendMessage.this);
										return;
									}
									if (attachment.getType() == Attachment.Type.FWD) {
										fwdTempAtt.add(attachment);
									}

									attachmentsListView.removeView(attachmentView);
									progettiDaAllegare.remove(index);

									if (progettiDaAllegare.isEmpty()) {
										attachmentsMainLayout.setVisibility(View.GONE);
									}
								}
							}
						})
						.setNegativeButton(R.string.no, (dialog, which) -> {

						});

				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				alertDialog = builder.create();
				alertDialog.show();


			} catch (Exception e) {
				ListenerHolder$ListenerKey.onMessageChannelReady(e);
				e.printStackTrace();
				isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(821): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), SendMessage.this);
				getFragment.extraCallbackWithResult(SendMessage.this, getString(R.string.allegato_non_inviabile), R.style.ToastStyleError, Toast.LENGTH_SHORT);

			}
		}
	}

	/**
	 * Routes text changes from the To and CC fields to their contact-permission checks, based on
	 * the id of the view it was built for; other views are ignored.
	 */
	class FieldTextWatcher implements TextWatcher {
		private final View view;

		private FieldTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			switch (view.getId()) {

				case R.id.destinatariField:
					requestContactsForRecipients();
					break;
				case R.id.ccsField:
					requestContactsForCc();
					break;
				default:
					break;

			}

		}

		@Override
		public void afterTextChanged(Editable s) {

			switch (view.getId()) {

				case R.id.destinatariField:
					requestContactsForRecipients();
					break;
				case R.id.ccsField:
					requestContactsForCc();
					break;
				default:
					break;

			}

		}
	}
    
    /**
     * Recupera contenuto dell'allegato tramite messageService service
     */
    private void retrieveAttachment(int posizione){
 			// Opens one attachment of the list; an empty list does nothing. Entries not of type
 			// TOBESENT come from the source message and are downloaded: the request JSON from
 			// getException.ICustomTabsCallback goes to apiKey.onMessageChannelReady with
 			// GET_ATTACHMENT and a target path, and the answer comes back to
 			// onMessageChannelReady. TOBESENT entries are local and open at once, from their Uri
 			// or else their path.
 			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "retrieveAttachment(): posizione: "+posizione, this);
    	
	    	attachmentPosition = posizione;
	    
	        /*Controlliamo se la dimensione della progettiDaAllegare è > 0*/
        Attachment allegatoDaScaricare;
	        
	        if(progettiDaAllegare.size() > 0 ){
	        	
	        	// An index equal to the size moves back by one, so 3 with three entries becomes 2.
	        	// attachmentPosition follows it so the download handler reads the same entry.
	        	if(posizione==progettiDaAllegare.size()){
	        		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "retrieveAttachment(): posizione: "+posizione+" == attachments.size(): "+progettiDaAllegare.size(), this);
	        		attachmentPosition--;
	        		--posizione;
	        		if(posizione<0){
	        			return;
	        		}
	        	}
	        	
	            /*Settiamo l'indice della progettiDaAllegare*/
	        	if(posizione>progettiDaAllegare.size()){
	        		// Indexes past the size are clamped to the last entry, so 5 with three entries
	        		// becomes 2.
	        		posizione = progettiDaAllegare.size()-1;
	        		attachmentPosition = posizione;
	        	}
	            
	            /*Recuperiamo l'attachment corrispondente all'indice*/
	            allegatoDaScaricare = progettiDaAllegare.get(posizione);

	        	if(allegatoDaScaricare.getType() != Attachment.Type.TOBESENT) {
 	            	/*Verifichiamo se l'attachment non è ancora stato scaricato*/
 	                try {
 	                    String account;
 	                	// The account value is the source message's trimmed folder path, or
 	                	// getFragment.asInterface(this) when the message has none.
 	                	if(mexToShare.getFolderPath() != null){
 	                        account = mexToShare.getFolderPath().trim();
 	                    } else {
 	                        //caso caricamento folder
							account = getFragment.asInterface(this);
 	                    }

 						String tmpPath;
 						// Download target: the attachment name cut down by fileNameOf, under
 						// FOLDER_PATH in the app's external files directory on Android Q and
 						// later, or the shared storage root before that.
 						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
 							tmpPath = getExternalFilesDir(null) + FOLDER_PATH + fileNameOf(progettiDaAllegare.get(posizione).getName());
 						} else {
 							tmpPath = Environment.getExternalStorageDirectory() + FOLDER_PATH + fileNameOf(progettiDaAllegare.get(posizione).getName());
 						}
 	                    //nome file da salvare

 						if (!mexToShare.getSubject().isEmpty()){
							// isForward becomes true when the subject contains "Fwd:" or the body
							// contains "-- Ricevuta di". Nothing in this class sets it back to
							// false, so once true it applies to every later download on this
							// screen. A null subject or body throws here and ends in the error
							// dialog below.
							if (mexToShare.getSubject().contains("Fwd:")){
								isForward = true;
							}
						}

						if (!mexToShare.getBody().isEmpty()){
							if (mexToShare.getBody().contains("-- Ricevuta di")){
								isForward = true;
							}
						}


                        // The request combines the attachment name, the message id, the attachment
                        // id and the account value.
                        jsonObject = getException.ICustomTabsCallback(allegatoDaScaricare.getName(), mexToShare.getId(), progettiDaAllegare.get(posizione).getId(), account);

                        // The connectivity check is repeated right before the request. If it
                        // fails, the ViewModel is notified and no request goes out.
                        if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "retrieveAttachment(): chiamo il server inviando la richiesta", this);
                            apiKey.onMessageChannelReady(jsonObject, this, GET_ATTACHMENT, tmpPath, allegatoDaScaricare.getSize(), isForward);
                        } else {
                            isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "retrieveAttachment(): NO CONNECTION: $request", this);
                            connectionChecker.onNavigationEvent();
                        }

 	                } catch (Exception e) {
 	                	ListenerHolder$ListenerKey.onMessageChannelReady(e);
 	                    e.printStackTrace();
 	                    isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(912): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

 	                    if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
 		                    try {
 								OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_scaricabile), R.drawable.uniF06A);
 							} catch (Exception e1) {
 								ListenerHolder$ListenerKey.onMessageChannelReady(e1);
 								e1.printStackTrace();
 								isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(918): " + isChimera.extraCallbackWithResult.onNavigationEvent(e1), this);
 								getFragment.extraCallbackWithResult(this, getString(R.string.allegato_non_scaricabile), R.style.ToastStyleError,Toast.LENGTH_SHORT);
 							}
 			            }
 	                }
	        	}else{

	        		// TOBESENT entries open locally; the Uri wins over the path when both are set.
	        		// The progress dialog is closed because no server call follows.
	        		String UriStr = allegatoDaScaricare.getUri();
					String pathStr = allegatoDaScaricare.getPath();
					if (UriStr != null) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "retrieveAttachment(): Uri != null", this);
						AttachmentFiles.extraCallbackWithResult(this, Uri.parse(UriStr), allegatoDaScaricare.getName());
					} else if (pathStr != null) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "retrieveAttachment(): Path != null", this);
						File file = new File(allegatoDaScaricare.getPath());
						AttachmentFiles.extraCallbackWithResult(this, file);
					}

					if (pd != null && pd.isShowing()){
		 				pd.dismiss();
					}
	        	}
	        }	        
	}


   
	// ------------------------------------------------------------------
	// --------------INIZIO METODO PER L'AGGIUNTA DEGLI ALLEGATI---------
	// ------------------------------------------------------------------
    
    public void insertAttachmentView(int i) {
		// i must be a valid index into progettiDaAllegare. The row is appended at the end of the
		// list view, and the attachment section is made visible.
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "insertAttachmentView("+i+"): ..." , this);
    	
    	addAttachmentView(attachmentsListView, progettiDaAllegare.get(i), i);
		attachmentsMainLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Appends a row for every entry without clearing the existing rows, so it expects an empty
     * container. The section stays hidden when the list is empty.
     */
    public void insertAttachmentViews() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "insertAttachmentsView(): size: "+progettiDaAllegare.size() , this);
		
        if (progettiDaAllegare.size() > 0)  {
            
            for(int i=0; i< progettiDaAllegare.size();i++){
                addAttachmentView(attachmentsListView,progettiDaAllegare.get(i),i);
            }
     
            attachmentsMainLayout.setVisibility(View.VISIBLE);
        }
    }
        
    // ------------------------------------------------------------------
	// ----------------FINE METODO PER L'AGGIUNTA DEGLI ALLEGATI---------
	// ------------------------------------------------------------------

	public void initRecipients(ArrayList<Recipient> recipients) {
		// Fills To and CC from the source recipients, after the attachment check accepts the
		// current list for that recipient count. Type 1 goes to CC, any other type to To. Each
		// entry is "Name <email>" when it has a name, else the bare email, joined with ", ".
		// Example: a To entry named N with email e1, an unnamed CC entry e2 and a To entry with an
		// empty name and email e3 give To "N <e1>, e3" and CC "e2".
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "inizializzaDestinatari(recipients.size(): "+recipients.size()+")", this);
		
		StringBuilder builderDestinatari = null;
		StringBuilder builderCC = null;
		
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "inizializzaDestinatari(): chiamo la isSizeAttachmentsOk()", this);
		// If the check rejects, no field is filled and only the rejection message is shown.
		if(LifecycleActivity.onMessageChannelReady.onNavigationEvent(null, progettiDaAllegare, recipients.size())){
			
			for (int i = 0; i < recipients.size(); i++) {

				Recipient recipient = recipients.get(i);

				if (recipient.getType() == 1) {
                        /* In questo caso il destinatario è in CC */
					String recipientName = recipient.getName();
					String recipientEmail = recipient.getEmail();
					String cc = recipientEmail;

					if (recipientName != null && recipientName.length() > 0) {
						cc = recipientName + " <" + recipientEmail + ">";
					}

					if (builderCC == null) {
						builderCC = new StringBuilder(cc);
					} else {
						builderCC.append(", ");
						builderCC.append(cc);
					}

				} else {
                        /* Il destinatario è in TO */
					String recipientName = recipient.getName();
					String recipientEmail = recipient.getEmail();
					String destinatario = recipientEmail;

					if (recipientName != null && recipientName.length() > 0) {
						destinatario = recipientName + " <" + recipientEmail + ">";
					}

					if (builderDestinatari == null) {
						builderDestinatari = new StringBuilder(destinatario);
					} else {
						builderDestinatari.append(", ");
						builderDestinatari.append(destinatario);
					}

				}


			}
			
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "inizializzaDestinatari(recipients.size(): "+recipients.size()+") destinatariField: "+builderDestinatari, this);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "inizializzaDestinatari(recipients.size(): "+recipients.size()+") ccsField: "+builderCC, this);
			
			// A field keeps its current text when no recipient goes to it.
			if(builderDestinatari != null){
				destinatariField.setText(builderDestinatari.toString());
			}
			
			if(builderCC != null){
				ccsField.setText(builderCC.toString());
			}
			
		} else {
			runOnUiThread(() -> LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(recipients.size(), SendMessage.this));
		}
	}
	
	/**
	 * Pre-fills the form from mexToShare according to messageType, and needs both set; onCreate
	 * calls it only for a non-null, non-NEW type. getUnixDate is in seconds and is multiplied by
	 * 1000 to give DateFormat milliseconds, so 2.5 becomes 2500 ms.
	 */
	public void fillFields() {


		String date = DateFormat.format("dd/MM/yyyy", (long) (mexToShare.getUnixDate() * 1000.0)).toString();
		String time = DateFormat.format("kk:mm", (long) (mexToShare.getUnixDate() * 1000.0)).toString();
		
		String tmpSubject, messageText;
		
		// recipients is replaced for every type, including forward and reply, which don't put them
		// in the form; the attachment checks then count them.
		recipients = mexToShare.getRecipients();
		
		switch (messageType) {
		
		case NEW:
			break;

			// Forward: the message's forwardable attachments replace the list and the subject gets
			// a prefix. The original is shown read-only in the WebView while strToReply keeps a
			// copy for the send. Focus goes to the empty To field.
			case FWD: {
				 isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "fillFields(FWD): ...", this);

				// Impostiamo i valori per la risposta nascosta dell'inoltro
				messageId = mexToShare.getId();

				progettiDaAllegare = mexToShare.getAttachmentsToFwd();

				tmpSubject = getString(R.string.forward) + " " + mexToShare.getSubject();
				subjectField.setText(tmpSubject);


				// messageText is for display: the quoted body sits in a word-wrapping div whose
				// style caps every element's width. strToReply carries the same header and body
				// without that wrapper.
				messageText = "Il giorno " + date + " alle ore " + time + ", "
						+ mexToShare.getSender().getName() + " ha scritto: " + "</br></br>"
						+ "<div style=\"word-wrap:break-word\"><style> * {max-width:100%} </style>"
							+ ((mexToShare.getBody() == null) ? "" : mexToShare.getBody())
							+ "</div>";

				strToReply = "Il giorno " + date + " alle ore " + time + ", "
						+ mexToShare.getSender().getName() + " ha scritto: " + "<br /><br />"
						+ ((mexToShare.getBody() != null) ? mexToShare.getBody() : "");

				if(progettiDaAllegare.size() > 0){
					insertAttachmentViews();
				}

				final String htmlContent = messageText;

				
				// The WebView load is posted with runOnUiThread. With a null base URL the HTML is
				// loaded as given in UTF-8, and setting a WebViewClient keeps link navigation
				// inside the WebView.
				runOnUiThread(() -> {
					WebView webView = (WebView) findViewById(R.id.webView);
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {

						}
					});

					webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);					
				});

				
				destinatariField.requestFocus();
				break;
			}
			// Reply: the original is quoted the same way as a forward, the sender's email goes
			// into To when present, and the cursor is placed at the start of the body.
			case REPLY: {
				
				isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "fillFields(REPLY): ...", this);
				
				tmpSubject = getString(R.string.reply)+" "+mexToShare.getSubject();
				subjectField.setText(tmpSubject);

				messageText = "Il giorno " + date + " alle ore " + time + ", " 
						+ mexToShare.getSender().getName() + " ha scritto: " + "</br></br>"
						+ "<div style=\"word-wrap:break-word\"><style> * {max-width:100%} </style>"
							+ ((mexToShare.getBody() == null) ? "" : mexToShare.getBody())
							+ "</div>";
				
				strToReply =  "Il giorno " + date + " alle ore " + time + ", "
						+ mexToShare.getSender().getName() + " ha scritto: "+ "<br /><br />"
						+ ((mexToShare.getBody() != null) ? mexToShare.getBody() : "");
				
				final String htmlContent = messageText;
				
				runOnUiThread(() -> {
					WebView webView = (WebView) findViewById(R.id.webView);
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {

						}
					});

					webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);					
				});
				
				bodyField.requestFocus();
				bodyField.setSelection(0);
				
				String mittenti = mexToShare.getSender().getEmail();	
				
				if (mittenti != null && mittenti.length() > 0) {
					destinatariField.setText(mittenti);
				}
				

				break;
			}

			// Reply to all: works like reply, and also puts every recipient except the logged-in
			// account into CC, which is then shown.
			case REPLY_TO_ALL:
			{
				 isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "fillFields(REPLY_TO_ALL): ...", this);

				tmpSubject = getString(R.string.reply)+" "+mexToShare.getSubject();
				subjectField.setText(tmpSubject);

				strToReply =  "Il giorno " + date + " alle ore " + time + ", "
							+ mexToShare.getSender().getName() + " ha scritto: "+ "<br /><br />"
							+ (mexToShare.getBody() == null ? "" : mexToShare.getBody());
				
				messageText = "Il giorno " + date + " alle ore " + time + ", " 
						+ mexToShare.getSender().getName() + " ha scritto: " +"</br></br>"
						+ "<div style=\"word-wrap:break-word\"><style> * {max-width:100%} </style>"
						+ ((mexToShare.getBody() != null) ? mexToShare.getBody() :"") + "</div>";
			
				final String htmlContent = messageText;
				
				runOnUiThread(() -> {
					WebView webView = (WebView) findViewById(R.id.webView);
					webView.setWebViewClient(new WebViewClient() {
						public void onPageFinished(WebView view, String url) {

						}
					});

					webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);					
				});
							
				bodyField.requestFocus();
				bodyField.setSelection(0);
				
				String mittenti = mexToShare.getSender().getEmail();
				
				if (mittenti != null && mittenti.length() > 0) {
					destinatariField.setText(mittenti);
				}
				
				//CC sempre visibili
				StringBuilder builder = null;
				
				// Skips the recipient whose email equals the account username exactly, so an
				// address differing only in case is kept. The builder starts at the first kept
				// entry even when entry 0 was skipped; for example [own account, N with e1, e2]
				// gives CC "N <e1>, e2".
				for (int i = 0; i < recipients.size(); i++) {
					Recipient rec = recipients.get(i);
					String recipientEmail = rec.getEmail();
					
					if(!recipientEmail.equals(loggedAccount.getUsername())){

						String recipientName = rec.getName();
						String destinatario = recipientEmail;
						
							if (recipientName != null && recipientName.length() > 0){
								destinatario = recipientName + " <" + recipientEmail + ">";
							}

							if (i != 0 && builder != null) {
								builder.append(", ");
								builder.append(destinatario);
							} else {
								builder = new StringBuilder(destinatario);
							}
							
					}	
				}
				// The CC row and its separator appear only when at least one recipient is left.
				if (builder != null && builder.length() > 0){				
					ccsField.setText(builder.toString());
					ccsLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.ccsSeparator).setVisibility(View.VISIBLE);	
				}


               break;
			}
			
			// Edit as new: keeps the original id in replyId, loads its editable attachments and
			// copies recipients, subject and body into the form.
			case MODIFY_AS_NEW: {
				 isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "fillFields(MODIFY_AS_NEW): ...", this);

				replyId = mexToShare.getId();

                progettiDaAllegare = mexToShare.getAttachmentsToEditAsNew();

				initRecipients(recipients);
				
				// Both branches of the ternary give back the same subject text.
				subjectField.setText(mexToShare.getSubject()
						.equals("") ? "" : mexToShare.getSubject());

				bodyField.setText(mexToShare.getBody());
					
				if(progettiDaAllegare.size() > 0)
					insertAttachmentViews();

				bodyField.requestFocus();
				
				break;
			}

		
			// Draft: keeps the draft id, which is passed on with the next send or save, and copies
			// the stored attachments, body, recipients and subject into the form.
			case DRAFT: {
				 isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "fillFields(DRAFT): ...", this);


				 draftId = mexToShare.getId();

				// vengono prima inseriti i progetti precedentemente allegati in fase di scrittura bozza
				progettiDaAllegare = mexToShare.getAttachmentsToDraft();
				
				bodyField.setText(mexToShare.getBody());

				initRecipients(recipients);
				
				subjectField.setText(mexToShare.getSubject());
					
				if(progettiDaAllegare.size() > 0)
					insertAttachmentViews();
				
				break;
			}
		}

	}

	// Apre il selettore dei file da allegare
	private void openFilePicker() {

		// Wraps the intent from buildCollectionSerializer.onMessageChannelReady() in a system
		// chooser; the pick returns to onActivityResult under INSERT_ATTACHMENT. If no app can
		// handle it, the failure is only logged.
		Intent intent = Intent.createChooser(buildCollectionSerializer.onMessageChannelReady(), getString(R.string.to_complete_action));

		try {
			startActivityForResult(intent, INSERT_ATTACHMENT);
		} catch (ActivityNotFoundException ex) {

			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1168): " + isChimera.extraCallbackWithResult.onNavigationEvent(ex), this);

		}
	}


	/**
	 * Only INSERT_ATTACHMENT with RESULT_OK is handled; a cancelled pick does nothing. The picked
	 * Uri goes to BlackListResponseManager.Companion.getBlackList with this activity as callback.
	 * When that returns false, the Uri is attached at once. When it returns true, this method
	 * stops, and extraCallbackWithResult(Object) or ICustomTabsCallback(Object) pass a result on
	 * to manageUrlPathForAttachment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*Verifico se l'utente ha inserito un allegato*/

        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onActivityResult(): inside", this);
		
		switch (requestCode) {

		case (INSERT_ATTACHMENT):
            isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onActivityResult(INSERT_ATTACHMENT): ...", this);
            
			if (resultCode == Activity.RESULT_OK) {

                if (data != null && data.getData() != null) {
                    Uri dataUri = data.getData();
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onActivityResult(INSERT_ATTACHMENT): getBlackList()...", this);
                    if (!BlackListResponseManager.Companion.getBlackList(this, data.getData(), this)) {
                        manageUrlPathForAttachment(dataUri);
                    }
                } else {
                    // RESULT_OK without a data Uri ends in the "cannot send attachment" dialog.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onActivityResult(INSERT_ATTACHMENT): uri nullo", this);
                    if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)){
                        OptionalPendingResult.onNavigationEvent(this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_inviabile), R.drawable.uniF06A);
                    }
                }

			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Attaches a picked or shared Uri; a null Uri does nothing.
     * buildCollectionSerializer.onNavigationEvent turns it into a local path. With a path, an
     * Attachment is built, checked against the list and recipient count, then appended with its
     * row, and lastUri remembers it. With no path, or if that step throws, the progress bar is
     * shown and the Uri, list and recipient count go to ResultCallback.onMessageChannelReady
     * instead.
     */
    private void attachFile(Uri uri) {

		// A repeat of the last attached Uri is ignored; see lastUri.
		if (lastUri == null || !lastUri.equals(uri)) {

			AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);

			if (progettiDaAllegare == null) {
                progettiDaAllegare = new ArrayList<Attachment>();
            }

            if (uri != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onActivityResult(INSERT_ATTACHMENT): uri: " + uri.toString(), this);

                Attachment a = null;

                String outputPath = null;
                attachmentError = false;
                try {
                    outputPath = buildCollectionSerializer.onNavigationEvent(this, uri);
                } catch (Exception e) {
                    ListenerHolder$ListenerKey.onMessageChannelReady(e);
                    e.printStackTrace();
                    isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1208): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                    attachmentError = true;
                }

                if (!attachmentError && outputPath != null) {
                    try {
                        a = AttachmentFiles.onNavigationEvent(this, outputPath, uri);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onActivityResult(INSERT_ATTACHMENT): chiamo la isSizeAttachmentsOk()", this);

                        if (LifecycleActivity.onMessageChannelReady.onNavigationEvent(a, progettiDaAllegare, recipients.size())) {
                            /*Aggiungiamo l'allegato alla lista degli allegati*/
                            progettiDaAllegare.add(a);
                            insertAttachmentView((progettiDaAllegare.size() - 1));
                            // lastUri moves only after a successful add, so a rejected file can be
                            // picked again straight away.
                            lastUri = uri;
                        } else {
                            LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(recipients.size(), SendMessage.this);
                        }
                    } catch (Exception e) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1220): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                        try {

                            errorDialog.setCancelable(false)
                                    .setTitle(R.string.errore)
                                    .setIcon(R.drawable.ic_alert_error);

                            // The message is set only when the Attachment was never built; a
                            // failure after that shows the dialog with a title and no message.
                            if (a == null) {
                                errorDialog.setMessage(getString(R.string.impossibile_collegare_allegato));
                            }
                            errorDialog.setPositiveButton(getString(R.string.continua), (dialog, which) -> dialog.dismiss());

                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            alertDialog = errorDialog.create();
                            alertDialog.show();
                        } catch (Exception ex) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
							ex.printStackTrace();
							isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1236): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                            getFragment.extraCallbackWithResult(this, getString(R.string.impossibile_collegare_allegato), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                        }

                    }
                } else {

                    findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                    ResultCallback.onMessageChannelReady.onMessageChannelReady(this, progettiDaAllegare, recipients.size(), uri);
                }
            }
        }
    }

	/*Questo metodo viene chiamato nel momento che premo il pulsante in un menu*/
	public void validateEmail(){

        // Runs when Send is tapped. It first locks the screen to its current orientation, and
        // every path that gives up or finishes resets it. An empty To field stops with a dialog.
        // Otherwise a missing subject, body or both brings a confirmation before sending; with
        // both present the send starts at once. Sending uses the PREPARE action, with or without
        // attachments depending on the list.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "validate_email(): ...", this);

        // SENSOR_LANDSCAPE and SENSOR_PORTRAIT still allow the device to flip within the current
        // orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    
    	if (destinatariField.getText().length() == 0) {

			if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)){
				try {
					OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.recipient_email_empty),getString(R.string.compila_destinatari), R.drawable.ic_alert_error);
				} catch (Exception e) {
					ListenerHolder$ListenerKey.onMessageChannelReady(e);
					e.printStackTrace();
					isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1271): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					getFragment.extraCallbackWithResult(this, getString(R.string.compila_destinatari), R.style.ToastStyleWarning,Toast.LENGTH_SHORT);
				}
			}

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    	} else {

            String message = null;

    		try {

				if (subjectField.getText().length() == 0 || bodyField.getText().length() == 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SendMessage.this);

                    // Example: subject "x" with an empty body fails the first two tests and gets
                    // the generic recipient_mail_warning dialog.
                    if (subjectField.getText().length() == 0 && bodyField.getText().length() == 0) {
                        //Scenario 2: in questo caso sia l'oggetto che il corpo del messageService risultano vuoti quindi gli viene mostrato un messaggio di warning
                        message = getString(R.string.recipient_subject_mail_text_empty_warning);
                        builder.setCancelable(false)
                                .setMessage(getString(R.string.recipient_subject_mail_text_empty_warning))
                                .setPositiveButton(getString(R.string.continua), (dialog, which) -> {
                                    try {
                                        if (progettiDaAllegare != null && progettiDaAllegare.size() > 0) {
                                            /* eseguiamo il controllo se vi sono allegati in lista */
                                            handleAction(SendAction.SEND_WITH_ATTACHMENT_PREPARE,"");

                                        } else {
                                            /*no allegati in lista*/
                                            handleAction(SendAction.SEND_WITHOUT_ATTACHMENT_PREPARE,"");
                                        }

                                        // Set only after handleAction returns without throwing, so
                                        // a failed start leaves the type and the draft flag as
                                        // they were.
                                        messageType = MessageType.NEW;
                                        isDraftSave = false;

                                    } catch (Exception e) {
                                    	ListenerHolder$ListenerKey.onMessageChannelReady(e);
					                    isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1296): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

										if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
											OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_inviabile), R.drawable.uniF06A);

										}
                                    }
                                })
                                .setNegativeButton(getString(R.string.annulla), (dialog, which) -> {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    dialog.dismiss();
                                });
                    } else if (subjectField.getText().length() == 0) {

                        message = getString(R.string.recipient_mail_subject_warning);
                        builder.setCancelable(false)
                                .setMessage(R.string.recipient_mail_subject_warning)
                                .setPositiveButton(getString(R.string.continua), (dialog, which) -> {
                                    try {
                                        if (progettiDaAllegare != null && progettiDaAllegare.size() > 0) {
                                            /* eseguiamo il controllo se vi sono allegati in lista */
                                            handleAction(SendAction.SEND_WITH_ATTACHMENT_PREPARE,"");

                                        } else {
                                            /*no allegati in lista*/
                                            handleAction(SendAction.SEND_WITHOUT_ATTACHMENT_PREPARE,"");
                                        }

                                        messageType = MessageType.NEW;
                                        isDraftSave = false;
                                    } catch (Exception e) {
                                    	ListenerHolder$ListenerKey.onMessageChannelReady(e);
					                    isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1321): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

										if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
											OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_inviabile), R.drawable.uniF06A);

										}
                                    }
                                })
                                .setNegativeButton(getString(R.string.annulla), this::restoreOrientation);

                    } else {
                        message = getString(R.string.recipient_mail_warning);
                        builder.setCancelable(false)
                                .setMessage(R.string.recipient_mail_warning)
                                .setPositiveButton(getString(R.string.continua), (dialog, which) -> {
                                    try {
                                        if (progettiDaAllegare != null && progettiDaAllegare.size() > 0) {
                                            /* eseguiamo il controllo se vi sono allegati in lista */
                                            handleAction(SendAction.SEND_WITH_ATTACHMENT_PREPARE,"");

                                        } else {
                                            /*no allegati in lista*/
                                            handleAction(SendAction.SEND_WITHOUT_ATTACHMENT_PREPARE,"");
                                        }

                                        messageType = MessageType.NEW;
                                        isDraftSave = false;
                                    } catch (Exception e) {
                                    	ListenerHolder$ListenerKey.onMessageChannelReady(e);
					                    isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1345): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

										if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
											OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_inviabile), R.drawable.uniF06A);

										}
                                    }
                                })
                                .setNegativeButton(getString(R.string.annulla), (dialog, which) -> {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                });

                    }

                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = builder.create();
                    alertDialog.show();

    			} else {

    				// Subject and body are both present, so no confirmation is needed.
    				try {
	    				if(progettiDaAllegare != null && progettiDaAllegare.size() > 0) {
	    					/* controllo se vi sono allegati in lista */
	                        handleAction(SendAction.SEND_WITH_ATTACHMENT_PREPARE,"");

	    				} else {
	    					/*no allegati in lista*/
	                        handleAction(SendAction.SEND_WITHOUT_ATTACHMENT_PREPARE,"");
	    				}
	    				
	    				messageType = MessageType.NEW;
	    				isDraftSave = false;
    				} catch (Exception e) {
    					ListenerHolder$ListenerKey.onMessageChannelReady(e);
    					isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1377): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
    					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    					if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
    						try {
    							OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_inviabile), R.drawable.uniF06A);
    						} catch (Exception e1) {
    							ListenerHolder$ListenerKey.onMessageChannelReady(e1);
    							e1.printStackTrace();
    							isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1386): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
    							getFragment.extraCallbackWithResult(this, getString(R.string.allegato_non_inviabile), R.style.ToastStyleError, Toast.LENGTH_SHORT);
    						}
    					}
    				}
    			}    				
			} catch (Exception e) {
				ListenerHolder$ListenerKey.onMessageChannelReady(e);
				e.printStackTrace();
				isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1364): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
				getFragment.extraCallbackWithResult(this, message, R.style.ToastStyleError,Toast.LENGTH_SHORT);

			}

    	}
    }

	/**
	 * Negative-button handler: resets the orientation locked by validateEmail and clears the
	 * keep-screen-on flag.
	 */
	public void restoreOrientation(DialogInterface dialog, int which) {

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}


	/*Se modifico o visulizzo una bozza, quando premo il pulsante indietro devo
	 * uscire dall'activity*/
	@Override
	public void onBackPressed() {

        // Resets orientation and clears keep-screen-on first. Then an unsaved form goes through
        // the draft dialog; with the mandatory update showing, control goes to
        // getFragment.onNavigationEvent; after a draft save the screen simply finishes.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "oBackPressed()", this);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if (!isDraftSave && !mandatoryUpdate) {
			showDraftDialogAndExit(true);	
		} else {
			if(mandatoryUpdate){
				isChimera.extraCallbackWithResult.ICustomTabsCallback("RESULT", "RESULT_RESET");
				getFragment.onNavigationEvent(this);
			} else {
				finish();
				super.onBackPressed();
			}
		}
	}

	/*Mostra il messaggio di uscita in caso di bozza e l'intero dialog in caso di input in corso*/
	private void showDraftDialogAndExit(boolean bla) {

		// Offers to save before leaving when isDraftToBeSaved says so. OK saves through
		// onSaveDraftClick. Exit goes to Folder when opened from a shortcut, and otherwise goes
		// back only when bla is true, so the Save draft menu path, which passes false, just closes
		// the dialog. With nothing to save it leaves at once: Folder for a shortcut, otherwise
		// finish for DRAFT, MODIFY_AS_NEW, REPLY or FWD, then the default back action.
		isChimera.extraCallbackWithResult.onNavigationEvent("SendMessageBack", true);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "showAlertDraftAndExit(): ...", this);

		if (isDraftToBeSaved()) {
			try {
                AlertDialog.Builder builder = new AlertDialog.Builder(SendMessage.this);
                builder.setTitle(getString(R.string.ci_siamo_quasi_scusa));
                builder.setMessage(getString(R.string.draft_to_save));
                builder.setIcon(R.drawable.ic_permission);
                builder.setPositiveButton(R.string.ok, this::onSaveDraftClick);
                builder.setNegativeButton(R.string.esci, (dialog, which) -> {
					dialog.dismiss();

					if(shortcut != null){
						startActivity(new Intent(this, Folder.class));
						finish();
					} else {
						if (bla){
							super.onBackPressed();
						}
					}
				});

                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = builder.create();
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1447): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                getFragment.extraCallbackWithResult(this, getString(R.string.allegato_non_inviabile), R.style.ToastStyleError,Toast.LENGTH_SHORT);

            }
		} else {
			
			// A screen opened from a shortcut returns to Folder rather than to whatever was behind
			// it.
			if(shortcut != null){
				startActivity(new Intent(this, Folder.class));
				finish();
			} else {

				if (messageType == MessageType.DRAFT
						|| messageType == MessageType.MODIFY_AS_NEW
						|| messageType == MessageType.REPLY
						|| messageType == MessageType.FWD) {
					finish();
				}

				super.onBackPressed();
			}
		}
	}

	/**
	 * Starts a draft save with or without attachments, then marks the screen as a saved DRAFT
	 * right away, before the server confirms. If the start throws, the error dialog appears and
	 * the flags stay unchanged.
	 */
	public void onSaveDraftClick(DialogInterface dlg, int whichButton) {
		try{
            isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "showAlertDraftAndExit(1639) chiamo startPermissionStorageManagerListener()", this);

			if (progettiDaAllegare != null && progettiDaAllegare.size() > 0) {
                // eseguiamo il controllo se vi sono allegati in lista

                handleAction(SendAction.DRAFT_WITH_ATTACHMENT,"");

            } else {
                // no allegati in lista
                handleAction(SendAction.DRAFT_WITHOUT_ATTACHMENT,"");
            }

			messageType = MessageType.DRAFT;
			isDraftSave = true;

        } catch (Exception e) {
			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1421): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			ListenerHolder$ListenerKey.onMessageChannelReady(e);

			if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)){
				OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.allegato_non_inviabile), R.drawable.uniF06A);
			}
        }

    }

	/*Elimina la bozza se i dati sono corretti*/
	private void deleteDraft() {
 		
		// Asks for confirmation. OK leaves the screen by the same route showDraftDialogAndExit
		// uses when nothing needs saving; Exit only closes the dialog.
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "delete_draft(): ...", this);
		
		try {
								
			AlertDialog.Builder builder = new AlertDialog.Builder(SendMessage.this);
			builder.setMessage(getString(R.string.draft_to_delete));
			builder.setPositiveButton(R.string.ok, (dialog, id) -> {
				
				dialog.cancel();
				
				if(shortcut != null){
					
					startActivity(new Intent(this, Folder.class));
					
					finish();
				} else {

					if (messageType == MessageType.DRAFT
							|| messageType == MessageType.MODIFY_AS_NEW
							|| messageType == MessageType.REPLY
							|| messageType == MessageType.FWD) {
						finish();
					}
					
					super.onBackPressed();
				}
					
			});
			builder.setNegativeButton(R.string.esci, (dialog, id) -> dialog.dismiss());

			if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = builder.create();
            alertDialog.show();

		} catch (Exception e) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			e.printStackTrace();
			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1493 " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			getFragment.extraCallbackWithResult(this, getString(R.string.allegato_non_inviabile), R.style.ToastStyleError,Toast.LENGTH_SHORT);

		}
	}
	
	
	/*
	 * In caso di successo dell'operazione di invio del messageService la response è un valore booleano "true".
	 * In caso di errore la response è un valore booleano false.
	 */
	@Override
	public void onMessageChannelReady(JSONObject response, int status, String queryId){

        // Handles server results by status code, and only while
        // IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub approves. A "result" of false is first
        // reported with its status and error, and a session error then goes to login. For codes 12
        // and 34, "result" must be present or getBoolean throws into the generic error handler. 13
        // opens the downloaded file, 14 reports a failed download, and other codes are ignored.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onSuccess(" + status + "): response: --> " + response.toString(), SendMessage.this);

		if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(SendMessage.this)){
					
			try {

                if (response.has("result")) {
                    boolean rsp = response.getBoolean("result");
                    if (!rsp) {
						String sessionState = response.optString("error");
						asActivity.extraCallback.onNavigationEvent(status, sessionState);
                        if (sessionState.equals(getFragment.onRelationshipValidationResult)) {
                            goToLogin();
                            return;
                        }
                    }
                }


                switch (status) {
                    case SEND_MESSAGE_LOADER:
                    case SAVE_DRAFT_LOADER:
                        // The progress dialog is closed before the outcome is examined, so both
                        // success dialogs and the failure path start without it.
                        if(pd != null) pd.dismiss();
                        if(response.getBoolean("result")){
                            if (status == SEND_MESSAGE_LOADER) {
                                /*Messaggio inviato correttamente*/
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onSuccess(SEND_MESSAGE_LOADER): result --> true, !isSaveDraft", this);

                                // A sent message changes the lists cached under these two keys, so
                                // both are flushed. The source folder is flushed too when it is
                                // the folder named by getFragment.extraCallback, and then the
                                // folder list is marked stale.
                                cache.flush(getFragment.onRelationshipValidationResult(SendMessage.this));
                                cache.flush(getFragment.ICustomTabsCallback$Default(this));

                                if(mexToShare != null && mexToShare.getFolderPath() != null && mexToShare.getFolderPath().contentEquals(getFragment.extraCallback(this))){
                                    cache.flush(getFragment.extraCallback(this));
                                    Cache.getInstance(this).setFolderListUpdated(false);
                                }

                                // The success dialog can't be cancelled. Its OK button resets
                                // orientation, clears keep-screen-on and leaves the screen; if the
                                // dialog can't be shown, a toast appears and the same exit runs.
                                runOnUiThread(() -> {

									try {

                                        AlertDialog.Builder dialog2 = new AlertDialog.Builder(SendMessage.this);
                                        dialog2.setCancelable(false);
                                        dialog2.setTitle(getString(R.string.message_send_succeeded));
                                        dialog2.setIcon(ContextCompat.getDrawable(SendMessage.this,R.drawable.ic_permission));
                                        dialog2.setMessage(getString(R.string.restore_message_box));
                                        dialog2.setPositiveButton(R.string.ok, (dialog1, which) -> {

											dialog1.cancel();

											setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
											getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

											if (pd != null) {
												pd.dismiss();
											}

											if (shortcut != null) {

												startActivity(new Intent(this, Folder.class));

												finish();
											} else {

												if (messageType == MessageType.DRAFT
														|| messageType == MessageType.MODIFY_AS_NEW
														|| messageType == MessageType.REPLY
														|| messageType == MessageType.FWD) {
													finish();
												}

												SendMessage.super.onBackPressed();
											}
										});
                                        
                                        if (alertDialog != null && alertDialog.isShowing()) {
                                            alertDialog.dismiss();
                                        }
                                        alertDialog = dialog2.create();
                                        alertDialog.show();

                                    } catch (Exception e) {
										ListenerHolder$ListenerKey.onMessageChannelReady(e);
										e.printStackTrace();
										isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1561): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

										getFragment.extraCallbackWithResult(this, getString(R.string.restore_message_box), R.style.ToastStyleInfo,Toast.LENGTH_SHORT);
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
										getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

										if(pd!= null)
											pd.dismiss();

										if(shortcut != null){

											startActivity(new Intent(this, Folder.class));

											finish();
										} else {

											if (messageType == MessageType.DRAFT
													|| messageType == MessageType.MODIFY_AS_NEW
													|| messageType == MessageType.REPLY
													|| messageType == MessageType.FWD) {
												finish();
											}

											SendMessage.super.onBackPressed();
										}
									}
                                });
											
                            } else {
                                /*Bozza salvata correttamente*/
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onSuccess(SEND_MESSAGE_LOADER): result --> true, isSaveDraft", this);
                                
                                // Draft saved: the folder list is marked stale,
                                // Folder.extraCallbackWithResult_4 is reset to 0, and the message
                                // list under getFragment.extraCallback is cleared.
                                cache = Cache.getInstance(this);
                                cache.setFolderListUpdated(false);
                                Folder.extraCallbackWithResult_4 = 0;

                                cache.clearMessageList(getFragment.extraCallback(this));

                                if (pd != null) pd.dismiss();

								runOnUiThread(() -> {

									try {
										AlertDialog.Builder dialog2 = new AlertDialog.Builder(SendMessage.this);
										dialog2.setCancelable(false);
										dialog2.setTitle(getString(R.string.successo));
										dialog2.setMessage(getString(R.string.bozza_salvata));
										// OK goes through restoreOrientationAndExit, which resets
										// orientation, clears keep-screen-on and performs the
										// default back action.
										dialog2.setPositiveButton(R.string.ok, this::restoreOrientationAndExit);

										if (alertDialog != null && alertDialog.isShowing()) {
											alertDialog.dismiss();
										}
										alertDialog = dialog2.create();
										alertDialog.show();

									} catch (Exception e) {
										ListenerHolder$ListenerKey.onMessageChannelReady(e);
										isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1612): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

										getFragment.extraCallbackWithResult(this, getString(R.string.bozza_salvata_toast), R.style.ToastStyleInfo,Toast.LENGTH_SHORT);
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
										getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
										SendMessage.super.onBackPressed();
									}
								});
                            }
                        } else {
                            /*Error: Messaggio non inviato corretamente*/
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onSuccess(SEND_MESSAGE_LOADER): result -->false", this);
                            
                            // On failure "error" must be present, and except for a session error
                            // "error-msg" as well; otherwise getString throws into the generic
                            // error handler.
                            String err = response.getString("error");
                            if(err.equals(getFragment.onRelationshipValidationResult)){

                                //sessione non valida
                                isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage","onSuccess(SEND_MESSAGE_LOADER): SESSION_NOT_VALID: "+err, this);
                                isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "session not valid", this);

                                goToLogin();
                                
                                
                             } else {
                                
                            	String error = response.getString("error-msg");
                            	isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage","onSuccess(SEND_MESSAGE_LOADER):  "+err+", "+error, this);
	                        	
	                            // Send is enabled again and the menu rebuilt so the user can
	                            // retry.
	                            sendEnable = true;
	                            invalidateOptionsMenu();
	                            
	                            if(pd!= null)
	                                pd.dismiss();
	                            
								if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)){
	                                runOnUiThread(() -> {
	                                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	                                	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	                                	if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
	                                		try {
	                                			OptionalPendingResult.onNavigationEvent(SendMessage.this, getString(R.string.ci_siamo_quasi_scusa), getString(R.string.error_message_resend), R.drawable.uniF06A);
	                                		} catch (Exception e) {
	                                			e.printStackTrace();
	                                			ListenerHolder$ListenerKey.onMessageChannelReady(e);
	                                			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1645): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
	                                			getFragment.extraCallbackWithResult(this, getString(R.string.error_message_resend), R.style.ToastStyleError, Toast.LENGTH_SHORT);
	                                		}
	                                	}
	                                });
	                            }                       	
                            }                       
                        }
                        break;

                    case ATTACHMENT_LOADER:
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onLoadFinished(): ATTACHMENT_LOADER", this);

                        // The response carries the downloaded file's path; the Attachment is
                        // chosen by attachmentPosition as retrieveAttachment left it.
                        String path = (String) response.get("path");
                        File filetemp = new File(path);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onLoadFinished(): response true", this);

                        Attachment attachment = progettiDaAllegare.get(attachmentPosition);

                        String pathJSON = null;
                        String pathPDFBase64 = null;
                        // Same storage-root choice as the download target built in
                        // retrieveAttachment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            pathJSON = getExternalFilesDir(null) + FOLDER_PATH + "download.json";
                            pathPDFBase64 = getExternalFilesDir(null) + FOLDER_PATH + fileNameOf(attachment.getName()) + ".base64";
                        } else {
                            pathJSON = Environment.getExternalStorageDirectory() + FOLDER_PATH + "download.json";
                            pathPDFBase64 = Environment.getExternalStorageDirectory() + FOLDER_PATH + fileNameOf(attachment.getName()) + ".base64";
                        }


                        // A name rejected by AttachmentFiles.onMessageChannelReady shows the
                        // unknown-extension dialog and stops, without opening the file or deleting
                        // the helper files.
                        if (!(AttachmentFiles.onMessageChannelReady(attachment.getName()))){

                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {

                                runOnUiThread(() -> {
                                    try {
                                        OptionalPendingResult.onNavigationEvent(SendMessage.this, "Attenzione", getString(R.string.estensione_sconosciuta), R.drawable.ic_alert_error);
                                    } catch (Exception e) {
                                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                                        e.printStackTrace();
                                        isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1671): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), SendMessage.this);
                                        getFragment.extraCallbackWithResult(SendMessage.this, getString(R.string.estensione_sconosciuta), R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
                                    }
                                });
                            }
                            return;
						}

                        // Before the file is opened, download.json and the .base64 file beside it
                        // are deleted. Example: the name report.pdf removes FOLDER_PATH +
                        // "report.pdf.base64" under the storage root.
                        AttachmentFiles.onNavigationEvent(this);
                        new File(pathJSON).delete();
                        new File(pathPDFBase64).delete();
                        
                        // Opens the downloaded file with the same
                        // AttachmentFiles.extraCallbackWithResult call that retrieveAttachment
                        // uses for local File attachments.
                        AttachmentFiles.extraCallbackWithResult(this, filetemp);
                        break;
                    case ATTACHMENT_LOADER_ERROR:
                    	// response false
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onLoadFinished(): response false", this);

                        // optString means a missing "error" doesn't throw. A session error
                        // anywhere in the text leads to login, any other error to showSendError.
                        String errorResponse = response.optString("error");

                    	if(errorResponse.contains(getFragment.onRelationshipValidationResult)){
							isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onLoadFinished(): SESSION_NOT_VALID", this);

							goToLogin();
							return;
                    	}

						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "server response: " + errorResponse, SendMessage.this);

						if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(SendMessage.this)) {
							runOnUiThread(this::showSendError);
						}
                        
                        break;
                	default:
                		break;
            	}
            } catch (Exception e) {
				// Any exception in the handlers above ends here: the progress dialog is closed,
				// sending is enabled again and a generic error dialog is shown.
				ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1783): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), SendMessage.this);

                if (pd != null) pd.dismiss();
	                
				sendEnable = true;
				invalidateOptionsMenu();
	                             
                if (pd != null) pd.dismiss();
		            
				if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(SendMessage.this)){
					try {
						OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.generic_message_error),getString(R.string.error_message_resend), R.drawable.uniF06A);
					} catch (Exception e1) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e1);
						e1.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1798): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
						getFragment.extraCallbackWithResult(this, getString(R.string.error_message_resend), R.style.ToastStyleError,Toast.LENGTH_SHORT);
					}
				}
	                	                
	        }

		}
			
	}

 	/**
 	 * Restarts login through SplashActivity, adding "fromAccountList" when
 	 * IStatusCallback$Stub$zaa.asBinder(this) is true. A JSONException there only leaves that
 	 * extra out. The screen finishes in every case, so an unsent form is dropped.
 	 */
 	private  void goToLogin(){

 		Intent intent = new Intent(this, SplashActivity.class);

        /*Informo il sistema che devo effettuare una login*/
		intent.putExtra("restartLogin", true);

		try {
			if (IStatusCallback$Stub$zaa.asBinder(this)) {
				intent.putExtra("fromAccountList", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		startActivity(intent);
        finish();
	}

 	/**
 	 * Positive handler of the draft-saved dialog: resets orientation, clears keep-screen-on and
 	 * performs the default back action.
 	 */
 	public void restoreOrientationAndExit(DialogInterface dialog, int which) {
 		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		
		dialog.dismiss();
		SendMessage.super.onBackPressed();
	}

	/**
	 * Download error dialog, with a toast as the fallback if the dialog can't be shown. Its caller
	 * posts it to the UI thread.
	 */
	public void showSendError(){
		try {
			OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.generic_message_error),getString(R.string.allegato_non_scaricabile), R.drawable.uniF06A);	
		} catch (Exception e) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			e.printStackTrace();
			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1699): "+ isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			getFragment.extraCallbackWithResult(this, getString(R.string.error_message_format, getString(R.string.allegato_non_scaricabile)), R.style.ToastStyleError,Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Error callback for requests. Only when IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub
	 * approves does it close the progress dialog and clear the keep-screen-on flag. The string
	 * "TimeoutError" gets the timeout dialog; other errors show nothing more here.
	 */
	@Override
	public void onNavigationEvent(Object error, Integer errorId) {
		
		if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(SendMessage.this)){
						
			if (pd != null) pd.dismiss();

			if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(SendMessage.this)) {
				
				runOnUiThread(this::clearWindowFlag);

				Object newError = error;

		        try {	       	
		        	if(newError instanceof String && error.equals("TimeoutError")){
		        		newError = getString(R.string.errore_connessione_timeout);

						runOnUiThread(() -> OptionalPendingResult.onNavigationEvent(SendMessage.this,getString(R.string.ci_siamo_quasi_scusa),getString(R.string.errore_connessione_timeout), R.drawable.uniF06A));
		        	}
		        	
		        } catch (Exception e) {
					ListenerHolder$ListenerKey.onMessageChannelReady(e);
					e.printStackTrace();
					isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1829): "+ isChimera.extraCallbackWithResult.onNavigationEvent(e), SendMessage.this);

					// A copy is needed because the lambda can capture only effectively final
					// values.
					Object finalNewError = newError;
					runOnUiThread(() -> {
						getFragment.extraCallbackWithResult(SendMessage.this, (String) finalNewError, R.style.ToastStyleError,Toast.LENGTH_SHORT);
					});
				}
	        }	    
		}
	}
	    
	/**
	 * Posted by onNavigationEvent(Object, Integer) through runOnUiThread.
	 */
	public void clearWindowFlag(){
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Keeps only the last path part of a name, and treats backslashes as separators too: a\b/c.txt
	 * becomes c.txt, and c.txt stays as it is. null stays null, which a caller concatenating it
	 * into a path turns into the text "null".
	 */
	private static String fileNameOf(String name) {
		if (name == null) {
			return null;
		}
		return new File(name.replace('\\', '/')).getName();
	}

	/**
	 * Adds four items with ids 1, 3, 4 and 5, in that order, so getItem(0) is Send and getItem(3)
	 * is Save draft.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onCreateOptionsMenu(): ...", this);

		menu.add(2, 1, 2, getString(R.string.MESSAGE_SEND_BUTTON)).setIcon(R.drawable.ic_send).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.add(3, 3, 3,getString(R.string.mostra_cc));
		menu.add(4, 4, 4,getString(R.string.allega));
		menu.add(5, 5, 5,getString(R.string.save_draft));

		menu.getItem(0).setEnabled(sendEnable);
		// The click listener returns true, which consumes the tap, so Send runs validateEmail here
		// and never reaches onOptionsItemSelected.
		menu.getItem(0).setOnMenuItemClickListener(item -> {

			validateEmail();
			return true;
		});
		// Save draft likewise consumes its tap and opens the draft dialog with bla false, so Exit
		// there only closes the dialog.
		menu.getItem(3).setOnMenuItemClickListener(item -> {

			showDraftDialogAndExit(false);
			return true;
		});
		
		optionsMenu = menu;
		return true;
	}

	/**
	 * Any messageType other than NEW counts as worth saving, including null for a shared file,
	 * even when the form is unchanged. For NEW, any text in subject, body, CC or To, or any
	 * attachment, is enough.
	 */
	private boolean isDraftToBeSaved() {
	
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "isDraftToBeSaved(): type: "+messageType, this);
		
		if(messageType != MessageType.NEW){
			return true;
		} else {
			
			boolean draft;
			
			boolean oggetto = ((EditText) findViewById(R.id.subject)).getText().length() > 0;
			boolean corpo = ((EditText) findViewById(R.id.bodyField)).getText().length() > 0;
			boolean ccs = ((EditText) findViewById(R.id.ccsField)).getText().length() > 0;
			boolean destinatari = ((EditText) findViewById(R.id.destinatariField)).getText().length() > 0;
			boolean allegati = (progettiDaAllegare != null && (!progettiDaAllegare.isEmpty()));
			
			if(oggetto || corpo || ccs || destinatari || allegati)
				draft = true;
			else
				draft = false;		
			
			return draft;		
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		
		isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onPrepareOptionsMenu(): ...", this);

		// Runs each time the menu is shown or invalidated, so Save draft is enabled only while
		// isDraftToBeSaved holds.
		if(!isDraftToBeSaved()){
			menu.findItem(5).setEnabled(false);
		}else{
			menu.findItem(5).setEnabled(true);
		}

		return true;
	}

	/**
	 * The connectivity check comes first, so when it fails every item, Up included, only notifies
	 * connectionChecker, and the method returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {

			isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "onOptionsItemSelected($posizione): NO CONNECTION", this);
			connectionChecker.onNavigationEvent();

		} else {
			super.onOptionsItemSelected(item);

			isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(" + item.getItemId() + "): ...", this);
			
			// Handle item selection
		    switch (item.getItemId()) {
				// Item 1 only logs here; its own listener already handles the tap.
				case 1:
					// Azione in caso di selezione dell'invio del messageService
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(SEND_MESSAGE): ...", this);
					return true;
				case android.R.id.home:

					// Azione in caso di selezione della home
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(android.R.id.home): ...", this);
					showDraftDialogAndExit(true);
					return true;
				// Toggles the CC row. The item is removed and added back with the same id and
				// order, so it keeps its place with the new title.
				case 3:
					// Azione in caso di mostra o chiudi CCS
					if (!ccsShown) {
						// mostro il layout con i ccs
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(CCS): ...", this);
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "Show ccs", this);

						ccsLayout.setVisibility(View.VISIBLE);
						findViewById(R.id.ccsSeparator).setVisibility(View.VISIBLE);
						optionsMenu.removeItem(3);
						optionsMenu.add(3, 3, 3,  "Nascondi CC");
						ccsShown = true;

					} else {
						// nascondo il layout con i ccs
						isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "Hide ccs", this);

						ccsLayout.setVisibility(View.GONE);
						findViewById(R.id.ccsSeparator).setVisibility(View.GONE);
						optionsMenu.removeItem(3);
						optionsMenu.add(3, 3, 3,  "Mostra CC");
						ccsShown = false;
					}

					return true;
				case 4:
					// Azione in caso di Allega
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(ATTACH): ...", this);
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(ATTACH): type: " + messageType, this);
					try {

						handleAction(SendAction.FROM_APP,"");
					} catch (Exception e) {
						ListenerHolder$ListenerKey.onMessageChannelReady(e);
						e.printStackTrace();
						isChimera.extraCallbackWithResult.onNavigationEvent("SendMessage", "Error(1929): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
					}

					return true;
				// Only sets the type; taps on this item are consumed by its listener from
				// onCreateOptionsMenu before reaching here.
				case 5:
					// Azione in caso di Salva Bozza
					messageType = MessageType.DRAFT;
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(SAVE_DRAFT): ...", this);
					messageType = MessageType.DRAFT;
					return true;
				case 6:
					// Azione in caso di Elimina bozza
					isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onOptionsItemSelected(DELETE_DRAFT): ...", this);
					deleteDraft();
					return true;
		    	default:
		    		return false;
		    	
		    }
			
		}
	    return false;
	}

	/**
	 * The progress dialog is closed, and the cache directory is passed to
	 * AttachmentFiles.extraCallback only when the activity is really ending, not during a
	 * configuration change, when onCreate rebuilds the attachment list.
	 */
	@Override
	public void onDestroy(){

		super.onDestroy();
        if(pd!= null && pd.isShowing())
            pd.dismiss();

        if(isChangingConfigurations() == false){
        	long size = AttachmentFiles.extraCallback(SendMessage.this.getCacheDir());
        	isChimera.extraCallbackWithResult.ICustomTabsCallback("SendMessage", "onDestroy(): ho cancellato tutti i file temporanei: "+ size, SendMessage.this);
		}
        
        File file = null;
        
        // Same storage-root choice as the download paths, so this is the same download.json the
        // download handler deletes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			file = new File(getExternalFilesDir(null) + FOLDER_PATH + "download.json");
		} else {
			file = new File(Environment.getExternalStorageDirectory() + FOLDER_PATH + "download.json");
		}
       
        
        if(file.exists())
        	file.delete();

        // Cleared last, after all cleanup that runs under this instance.
        _instance = null;
	}

    /**
     * The progress dialog is closed whenever the screen leaves the foreground.
     */
    @Override
    public void onPause(){
    	super.onPause();
		if(pd!= null && pd.isShowing()){
			pd.dismiss();
		}
    }
}

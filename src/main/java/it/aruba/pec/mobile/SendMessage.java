/*
 * Runs a message-compose screen that prefills the form from an incoming Message according to its
 * ComposeType, or imports a file shared through a SEND intent, and lets the user add more
 * attachments. The send and draft actions turn the form into a JSON request whose type is
 * "sendmessage" or "savedraft". When attachments reach 3000000 bytes, the request is written to
 * tmp.txt in the attachments folder and each file's base64 content is spliced into it, so the
 * loader uploads it from disk. Loader results return through handleLoaderResult, which reports the
 * outcome, logs in again and retries on an expired session, or saves a downloaded attachment. The
 * fields requestJson, attachmentFilePath, saveDraftPending, pendingAction, selectedAttachmentIndex
 * and sendEnabled carry state between these steps.
 */
package it.aruba.pec.mobile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ipaulpro.afilechooser.utils.FileUtils;

import it.aruba.pec.utils.FileSystemUtils;
import it.aruba.pec.utils.FormatUtils;
import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.attachment.Attachment;
import it.aruba.pec.mobile.attachment.AttachmentType;
import it.aruba.pec.mobile.autocomplete.ContactsAutoComplete;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.security.CredentialCipher;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.mobile.users.Recipient;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own loader callback, so every JsonRequestLoader it starts reports back
 * through onLoadFinished to handleLoaderResult, which switches on the loader id.
 */
@SuppressLint("NewApi")
public class SendMessage extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<JSONObject> {
	private static final String tag = "SendMessage";

	/**
	 * Loader ids that handleLoaderResult dispatches on; a new kind of request needs its own
	 * distinct id, or its result would be handled as one of these.
	 */
	private static final int SEND_MESSAGE_LOADER = 0;
	private static final int LOGIN_LOADER = 2;
	private static final int ATTACHMENT_LOADER = 7;

	/**
	 * Request code for the file chooser, matched in onActivityResult.
	 */
	private static final int INSERT_ATTACHMENT = 0;

	/**
	 * Shared cache whose folder entries are flushed after a successful send or draft save, so
	 * those folder lists are reloaded.
	 */
	private Cache cache;
	/**
	 * Holds the encrypted username and password; onCreate opens Login when either is missing, and
	 * login() decrypts both for the automatic re-login.
	 */
	private SharedPreferences prefs;
	/**
	 * Built in onCreate from the session's keystore password and used to decrypt the stored
	 * credentials.
	 */
	private CredentialCipher credentialStore;

	ProgressBar attachmentProgress;
	/**
	 * Dismissed after attachment downloads; downloadAttachment dismisses it without a null check
	 * for local files, so it must be assigned before that path runs.
	 */
	ProgressDialog progressDialog;

	/**
	 * Comes from the "type" extra. Null means the activity was opened by a share intent, NEW means
	 * a blank form, and every other value prefills the form from message.
	 */
	private ComposeType composeType;

	private Message message;
	/**
	 * fillFields2 sets at most one of the three server ids, and each request builder adds the
	 * matching id key. A non-null attachmentFilePath makes onCreateLoader read the request from
	 * that file instead of the args bundle.
	 */
	private String forwardedId, editAsNewId, draftId, attachmentFilePath;

	/**
	 * Holds the last request built by saveDraft, sendMessage or saveDraftWithLargeAttachment2;
	 * onCreateLoader clears it when it switches to the file-based request.
	 */
	JSONObject requestJson;

	/**
	 * Index into attachments for the last download request, kept so that the ATTACHMENT_LOADER
	 * result and a retry after re-login act on the same entry.
	 */
	private int selectedAttachmentIndex;
	/**
	 * attachments backs the rows shown under the form; entries of type FWD in removedAttachments
	 * are added to the "attachments-fwd-removed" array of outgoing requests.
	 */
	ArrayList<Attachment> attachments, removedAttachments;

	/**
	 * Kept from onCreateOptionsMenu so the CC toggle can replace its item's title later.
	 */
	private Menu menu;
	/**
	 * Wait dialog shown by the send item; cancelSending and handleLoaderResult close it when
	 * sending ends. It stays null until the first send.
	 */
	ProgressDialog loadingDialog = null;

	private EditText subjectEdit, bodyEdit, ccEdit, recipientsEdit;
	private LinearLayout recipientContainer, ccLayout;
	LinearLayout rootLayout;
	/**
	 * Both are set once in onCreate, bodyMinLines to 10.
	 */
	public int sdkVersion, bodyMinLines;
	/**
	 * Tracks the CC toggle so that menu item 3 switches between "Mostra CC" and "Nascondi CC".
	 */
	private boolean ccVisible = false;

	/**
	 * Read by onCreateOptionsMenu to enable the send item. It becomes false when sending starts or
	 * a valid TO address is processed, and true again on cancel or error, each time followed by
	 * supportInvalidateOptionsMenu so the menu is rebuilt.
	 */
	boolean sendEnabled = true;
	private boolean retryEnabled = true;
	private boolean busy = false;

	private boolean attachmentsLoaded = false;
	/**
	 * Set to "attachment" when a download fails on an expired session, so that the LOGIN_LOADER
	 * result retries the download instead of a send or draft save.
	 */
	private String pendingAction = null;
	/**
	 * saveDraftPending decides whether a SEND_MESSAGE_LOADER success is reported as a saved draft
	 * and whether a re-login retries a draft save or a send.
	 */
	private boolean draftSaved = false, saveDraftPending = false;

	/**
	 * Back asks whether to save a draft before leaving instead of closing at once.
	 */
	@Override
	public void onBackPressed() {
		confirmExitOrSaveDraft();
	}

	/** Returns the address part of "Name <address>", or the trimmed text when there is no '<'. */
	private String extractEmail(String address) {
		int start = address.indexOf("<");
		String email;
		if (start == -1) {
			email = address.trim();
		} else {
			// Without a closing '>' the rest of the string is taken, so "Ops <ops@host" still
			// yields ops@host. For "Ops <ops@host>", start is 4, end is 13 and substring(5, 13)
			// gives ops@host.
			int end = address.indexOf(">");
			if (end == -1) {
				end = address.length();
			}
			email = address.substring(start + 1, end).trim();
		}
		return email;
	}

	/** Returns the last path component of the given name, so that it names a file directly inside a folder. */
	private static String fileNameOf(String name) {
		// For example, "a/b/c.pdf" becomes "c.pdf", and a bare "c.pdf" is returned unchanged.
		return name == null ? null : new File(name).getName();
	}

	/** Closes the given stream, ignoring any error. */
	private static void closeQuietly(Closeable closeable) {
		// Used only on failure paths, where the caller then rethrows the original exception.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	/** Returns the name part of "Name <address>" without surrounding spaces, or null when there is no '<'. */
	private String extractName(String address) {
		int start = address.indexOf("<");
		String name;
		if (start == -1) {
			name = null;
		} else {
			name = address.substring(0, start);
			// The for loop trims trailing spaces by cutting name one character per step while end
			// walks left, and the while loop then drops leading spaces. For "  Ops  <ops@host>",
			// start is 7, name begins as "  Ops  " and ends as "Ops". When '<' comes first the
			// result is an empty string, not null. Only ' ' is trimmed, not tabs.
			int end = start - 1;
			for (; end > -1 && name.charAt(end) == ' '; name = name.substring(0, end), end--) {}
			while (name.length() > 0 && name.charAt(0) == ' ') {
				name = name.substring(1);
			}
		}
		return name;
	}

	/**
	 * Null counts as invalid. Otherwise the whole text must match Patterns.EMAIL_ADDRESS, so
	 * callers pass the address already stripped of its display name by extractEmail.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		Log.d(tag, "isValidEmail(): ...");
		return target == null ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * When READ_EXTERNAL_STORAGE is granted, it makes sure the attachments folder exists and opens
	 * the chooser. Otherwise it requests the permission with request code 0, first through an
	 * explanation dialog when the platform says a rationale should be shown.
	 */
	final void checkStoragePermission() {
		Log.d(tag, "startPermissionStorageManagerListener()");
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			Log.d(tag, "startPermissionStorageManagerListener(): PERMISSION_GRANTED");
			FileSystemUtils.createAttachmentsDirectory();

			openFileChooser();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Log.d(tag, "startPermissionStorageManagerListener(): PERMISSION_DENIED  "
					+ "and .shouldShowRequestPermissionRationale");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.permission_storage_title)
			.setMessage(R.string.permission_storage_msg)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(SendMessage.this,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
				}
			})
			.create()
			.show();
		} else {
			Log.d(tag, "startPermissionStorageManagerListener(): PERMISSION_DENIED  altrimenti");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
		}
	}

	/**
	 * Requests GET_ACCOUNTS with request code 0 when it is not granted; when it is granted the
	 * method only logs.
	 */
	private void requestAccountsPermission() {
		Log.d(tag, "startPermissionGetAccountManagerListener()");

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
				== PackageManager.PERMISSION_GRANTED)
		{
			Log.d(tag, "startPermissionGetAccountManagerListener(): PERMISSION_GRANTED");
		} else {
			Log.d(tag, "startPermissionGetAccountManagerListener(): PERMISSION_DENIED  altrimenti");
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
		}
	}

	/**
	 * Asks for GET_ACCOUNTS only when the TO field holds non-blank text, the device runs Android
	 * 6.0 (M) or later, where runtime permissions apply, and the permission is currently denied.
	 */
	final void requestAccountsPermissionForTo() {
		if (!recipientsEdit.getText().toString().trim().isEmpty()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
						== PackageManager.PERMISSION_DENIED) {
					requestAccountsPermission();
				}
			}
		}
	}

	/**
	 * Applies the same three checks as requestAccountsPermissionForTo to the CC field.
	 */
	final void requestAccountsPermissionForCc() {
		if (!ccEdit.getText().toString().trim().isEmpty()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
						== PackageManager.PERMISSION_DENIED) {
					requestAccountsPermission();
				}
			}
		}
	}

	/**
	 * Wraps the file picker's GET_CONTENT intent in a system chooser, and the result arrives in
	 * onActivityResult under INSERT_ATTACHMENT. If no app can handle it, the
	 * ActivityNotFoundException is swallowed and nothing happens.
	 */
	final void openFileChooser() {
		Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(),
				getString(R.string.chooser_title));

		try {
			startActivityForResult(intent, INSERT_ATTACHMENT);
		} catch (android.content.ActivityNotFoundException ex) {
		}
	}

	/**
	 * A second way to find a local path: it reads the provider's "_data" column and falls back to
	 * uri.getPath() when the query returns no cursor or the column value is null or empty. A
	 * missing column makes getColumnIndexOrThrow throw, which onActivityResult catches and logs.
	 */
	public String getFilePathFromUri(Uri uri) {
		String[] projection = {"_data"};
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		String path;
		if (cursor == null) {
			path = uri.getPath();
		} else {
			try {
				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			} finally {
				cursor.close();
			}
		}
		return path == null || path.isEmpty() ? uri.getPath() : path;
	}

	/**
	 * Turns a picked file into an Attachment, appends it to attachments and adds its row; any
	 * exception is logged and nothing is added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Attachment vAttachment = null;
		switch (requestCode) {
		case INSERT_ATTACHMENT:
			Log.d(tag, "onActivityResult(INSERT_ATTACHMENT): ...");

			if (resultCode == RESULT_OK) {
				if (data != null) {
					final Uri onActivityResultUri = data.getData();

					try {
						// URIs that contain that storage authority are passed to
						// DriveFileDownloadTask, and vAttachment stays null, so nothing is
						// appended here for them.
						if (onActivityResultUri.toString().contains("com.google.android.apps.docs.storage")) {
							new DriveFileDownloadTask(SendMessage.this).execute(onActivityResultUri);
						} else {
							// FileUtils.getPath resolves the path first; only when it returns null
							// is the "_data" query in getFilePathFromUri tried.
							String vFilePath = FileUtils.getPath(SendMessage.this, onActivityResultUri);
							if (vFilePath == null) {
								vFilePath = getFilePathFromUri(onActivityResultUri);
							}
							vAttachment = FileSystemUtils.createAttachmentFromPath(SendMessage.this,
									vFilePath);
						}
						if (attachments == null)
							attachments = new ArrayList<Attachment>();

						// The new entry is the last one, so size() - 1 is the index its row
						// receives, and the download listener gets the same index.
						if (vAttachment != null) {
							attachments.add(vAttachment);
							insertAttachmentView2(attachments.size() - 1);
						}
					} catch (Exception e) {
						Log.e("FileSelectorTestActivi", "File selecterror", e);
					}
				}
			}
			break;
		default:
			break;
		}

		// Passed to the superclass so fragments hosted by this activity still receive their own
		// results.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(tag, "onCreate()");

		setContentView(R.layout.send_message_layout);

		rootLayout = (LinearLayout)findViewById(R.id.LinearLayoutRoot);
		sdkVersion = Build.VERSION.SDK_INT;
		bodyMinLines = 10;

		// Application-wide cache instance, obtained with the application context so the activity
		// is not retained by it.
		cache = Cache.getInstance(this.getApplicationContext());

		// The keyboard starts hidden instead of popping up over the form.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		ccLayout = (LinearLayout) this.findViewById(R.id.ccLayout);

		subjectEdit = (EditText) this.findViewById(R.id.subject);
		bodyEdit = (EditText) this.findViewById(R.id.new_body);

		ccEdit = (EditText) this.findViewById(R.id.ccs);
		ccEdit.addTextChangedListener(new AddressTextWatcher(this, ccEdit));

		recipientsEdit = (EditText) this.findViewById(R.id.recipients);
		recipientsEdit.addTextChangedListener(new AddressTextWatcher(this,recipientsEdit));

		recipientContainer = (LinearLayout) this.findViewById(R.id.layout_destinatario_id);

		// Mode 0 is MODE_PRIVATE; handleLoaderResult reopens the same preferences file after a
		// login.
		prefs = this.getSharedPreferences("aruba_mobile_pec_pref", 0);
		credentialStore = new CredentialCipher(SessionState.getKeystorePassword());

		// Both lists start empty so later code can add entries without a null check; fillFields2
		// may replace attachments with the message's own list.
		attachments = new ArrayList<Attachment>();
		removedAttachments = new ArrayList<Attachment>();

		overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);

		// When either credential is missing, Login is started with a flag marking the call as
		// coming from here, and this activity keeps setting itself up underneath it.
		if (prefs.getString("username", null) == null || prefs.getString("password", null) == null) {
			Intent i = new Intent(this, Login.class);
			i.putExtra("it.aruba.pec.mobile.fromSendMessage", true);
			this.startActivity(i);
		}
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.getSupportActionBar().setTitle("Nuovo messaggio");
		this.getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));

		// The launching intent must carry extras, because getExtras() is dereferenced directly. A
		// missing "type" extra leaves composeType null, which selects the share-intent import
		// below.
		this.composeType = (ComposeType) this.getIntent().getExtras().get("type");
		this.message = (Message) this.getIntent().getExtras().get("msg");

		if (composeType != null && composeType != ComposeType.NEW) {
			// fully transparent white
			((EditText) findViewById(R.id.new_body)).setBackgroundColor(0x00FFFFFF);
			try {
				fillFields2();
			} catch (Exception e) {
				ErrorDialogs.showFatalError(this,getString(R.string.error_title),getString(R.string.error_0400));
			}
		} else if (composeType == null) {
			try {
				Intent vAttachmentIntent;
				// A caller may wrap the share intent in an "AttachmentIntent" extra; otherwise the
				// launching intent itself is inspected.
				if (getIntent().getParcelableExtra("AttachmentIntent") != null) {
					vAttachmentIntent = (Intent) getIntent().getParcelableExtra("AttachmentIntent");
				} else {
					vAttachmentIntent = getIntent();
				}
				String vAction = vAttachmentIntent.getAction();
				// Only SEND and SEND_MULTIPLE are handled, and in both cases a single URI is
				// imported. A null action throws and is caught below, importing nothing.
				if( (vAction.compareTo(Intent.ACTION_SEND_MULTIPLE) == 0) || (vAction.compareTo(Intent.ACTION_SEND) == 0)) {
					String vScheme = vAttachmentIntent.getScheme();
					ContentResolver cr = getContentResolver();
					Uri vFileUri = vAttachmentIntent.getData();
					// Shared files often arrive as ClipData with no data URI, which leaves the
					// scheme null; on API 16 and later the first clip item supplies the URI and
					// its scheme.
					if ((vScheme == null) && (Build.VERSION.SDK_INT >= 16)) {
						ClipData vClipData = vAttachmentIntent.getClipData();
						if (vClipData != null) {
							vFileUri = vClipData.getItemAt(0).getUri();
							vScheme = vFileUri.getScheme();
						}
					}
					// Content URIs are copied into the attachments folder under their display
					// name, stripped of any directory part by fileNameOf, so the Attachment points
					// at a local file. File URIs are used where they are.
					if (vScheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
						String vFileName = fileNameOf(FormatUtils.getDisplayName(cr, vFileUri));
						FileSystemUtils.createAttachmentsDirectory();
						InputStream vInputStream;
						vInputStream = cr.openInputStream(vFileUri);
						String vNewFilePath = Environment.getExternalStorageDirectory() +
								"/ArubaMobilePEC/attachments/" + vFileName;
						FileSystemUtils.copyStreamToFile(vInputStream,vNewFilePath);
						Attachment vAttachment = FileSystemUtils.createAttachmentFromPath(this, vNewFilePath);
						if (attachments == null)
							attachments = new ArrayList<Attachment>();
						attachments.add(vAttachment);
						insertAttachmentView2(attachments.size() - 1);
					}else if (vScheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {
						String vFileName = vFileUri.getLastPathSegment();
						Attachment vAttachment = FileSystemUtils.createAttachmentFromPath(this, vFileUri.getPath());
						if (attachments == null) {
							attachments = new ArrayList<Attachment>();
						}
						attachments.add(vAttachment);
						insertAttachmentView2(attachments.size() - 1);
					}
				}
			} catch (Exception e) {
				Log.e(tag, "onCreate(): allegato non importato", e);
			}
		} else {
			((WebView)findViewById(R.id.body)).setVisibility(View.GONE);
			((EditText)findViewById(R.id.new_body)).setMinLines(5);
		}

		final ImageView attachment = (ImageView) findViewById(R.id.attachment_icon);
		// The attachment icon takes the same route as menu item 4: a storage permission check on
		// Android 6.0 and later, and the chooser directly on older versions.
		attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(tag, "startAttachmentListener(): Clicked ...");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkStoragePermission();
				} else {
					openFileChooser();
				}
			}
		});
	}

	/**
	 * Takes a request from one of two sources: a pending attachmentFilePath, or the JSON text
	 * under "request" in args. When no file path is pending, args must carry that key; text that
	 * is not valid JSON makes the method return null.
	 */
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		JsonRequestLoader loader = null;
		if (attachmentFilePath != null) {
			loader = new JsonRequestLoader(this, attachmentFilePath);
			// Cleared at once so a later restartLoader, such as a download or a re-login, reads
			// its request from args instead of reusing the large-request file.
			attachmentFilePath = null;
			Log.d(tag, "onCreateLoader(): request(string)");
			requestJson = null;
		} else {
			JSONObject json = null;

			try {
				json = new JSONObject(args.getString("request"));

				Log.d(tag, "onCreateLoader(): request(jsonObject)");

				loader = new JsonRequestLoader(this, json);
			} catch (JSONException e) {
				e.printStackTrace();
				loader = null;
			}
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
		// Every loader started here is handled in handleLoaderResult.
		this.handleLoaderResult(loader, data);
	}

	/**
	 * No loader data is kept in fields, so there is nothing to release.
	 */
	@Override
	public void onLoaderReset(Loader<JSONObject> loader) {
	}

	/**
	 * Fills the form from message according to composeType and records which server id the next
	 * request refers to. getUnixDate() is in seconds and is multiplied by 1000 for milliseconds,
	 * so 1.5 becomes 1500.
	 */
	public void fillFields2() {
		String vRecipient, vCc;
		String vDate = DateFormat.format("dd/MM/yyyy", (long) (message.getUnixDate() * 1000.0)).toString();
		String vTime = DateFormat.format("kk:mm", (long) (message.getUnixDate() * 1000.0)).toString();
		ArrayList<Recipient> vRecipients = message.getRecipients();

		int vToCount = 0;
		int vCcCount = 0;
		vRecipient = null;
		vCc = null;
		String vBody;
		String vReplyToEmail;

		switch (composeType) {
		// Edit-as-new keeps subject, body and recipients, and the list from
		// getAttachmentsToEditAsNew replaces the empty list created in onCreate.
		case MODIFY_AS_NEW:
			Log.d(tag, "fillFields(MODIFY_AS_NEW): ...");
			this.editAsNewId = message.getId();
			this.attachments = message.getAttachmentsToEditAsNew();

			// recipients of type 1 go to CC, the others to TO
			for (int i = 0; i < vRecipients.size(); i++) {
				Recipient vCurrent = vRecipients.get(i);
				String vName = vCurrent.getName();
				String vMail = vCurrent.getEmail();
				// Named entries become "Name <mail>", the form that extractName and extractEmail
				// split again when sending. Two TO entries read, for example, "Ops <ops@host>,
				// other@host".
				if (vName != null && vName.length() > 0) {
					vMail = vName + " <" + vMail + ">";
				}
				if (vCurrent.getType() == 1) {
					vCcCount++;
					vCc = (vCc == null) ? vMail : vCc + ", " + vMail;
				} else {
					vToCount++;
					vRecipient = (vRecipient == null) ? vMail : vRecipient + ", " + vMail;
				}
			}

			recipientsEdit.setText(vRecipient);
			ccEdit.setText(vCc);
			subjectEdit.setText(message.getSubject().equals("") ? "" : message.getSubject());
			bodyEdit.setText(message.getBody());

			if (attachments.size() > 0)
				insertAttachmentsView2();

			bodyEdit.requestFocus();
			break;
		// Editing a draft records draftId so the request carries "id-draft". An empty subject is
		// shown as "(nessun oggetto)" in the field, and that text is what a later save or send
		// submits.
		case DRAFT:
			Log.d(tag, "fillFields(DRAFT): ...");
			this.draftId = message.getId();
			this.attachments = message.getAttachmentsToDraft();

			bodyEdit.setText(message.getBody());

			// recipients of type 1 go to CC, the others to TO
			for (int i = 0; i < vRecipients.size(); i++) {
				Recipient vCurrent = vRecipients.get(i);
				String vName = vCurrent.getName();
				String vMail = vCurrent.getEmail();
				if (vName != null && vName.length() > 0) {
					vMail = vName + " <" + vMail + ">";
				}
				if (vCurrent.getType() == 1) {
					vCcCount++;
					vCc = (vCc == null) ? vMail : vCc + ", " + vMail;
				} else {
					vToCount++;
					vRecipient = (vRecipient == null) ? vMail : vRecipient + ", " + vMail;
				}
			}

			recipientsEdit.setText(vRecipient);
			ccEdit.setText(vCc);
			subjectEdit.setText(message.getSubject().equals("") ? "(nessun oggetto)" : message.getSubject());

			if (attachments.size() > 0)
				insertAttachmentsView2();

			break;
		// A forward leaves the recipient fields empty, shows the quoted original in the WebView
		// and keeps new_body for the user's own text.
		case FWD:
			Log.d(tag, "fillFields(FWD): ...");

			this.forwardedId = message.getId();
			this.attachments = message.getAttachmentsToFwd();

			subjectEdit.setText(getString(R.string.fwd_pre) + ' ' + message.getSubject());

			// Builds the quote header plus the original HTML, with a null body treated as empty;
			// the inline style keeps wide content within the view width.
			vBody = "Il giorno " + vDate + " alle ore " + vTime + ", "
					+ message.getSender().getName() + " ha scritto: </br></br>"
					+ "<div style=\"word-wrap:break-word\">"
					+ "<style> * {max-width:100%} </style>"
					+ ( (message.getBody() == null) ? "" :  message.getBody())
					+ "</div>";

			if (attachments.size() > 0)
				insertAttachmentsView2();

			// init() runs immediately on this thread, looking up the WebView and making it
			// visible; only loadDataWithBaseURL is posted through runOnUiThread, which on the UI
			// thread runs it at once.
			runOnUiThread(new Runnable() {
				WebView vWebView;
				String vPrevMessage;

				public Runnable init (String pPrevMessage)  {
					vWebView = ((WebView) findViewById(R.id.body));
					vWebView.setVisibility(View.VISIBLE);
					vPrevMessage = pPrevMessage;
					return this;

				}
				@Override
				public void run() {
					vWebView.loadDataWithBaseURL(null, vPrevMessage, "text/html", "UTF-8", null);
				}
			}.init(vBody));

			recipientsEdit.requestFocus();
			break;
		// A reply puts only the sender's bare address in TO, without its display name, and leaves
		// CC empty.
		case REPLY:
			Log.d(tag, "fillFields(REPLY): ...");

			subjectEdit.setText(getString(R.string.re_pre) + ' ' + message.getSubject());

			vBody = "Il giorno " + vDate + " alle ore " + vTime + ", "
					+ message.getSender().getName() + " ha scritto: </br></br>"
					+ "<div style=\"word-wrap:break-word\">"
					+ "<style> * {max-width:100%} </style>"
					+ ( (message.getBody() == null) ? "" :  message.getBody())
					+ "</div>";

			runOnUiThread(new Runnable() {
				WebView vWebView;
				String vPrevMessage;

				public Runnable init (String pPrevMessage)  {
					vWebView = ((WebView) findViewById(R.id.body));
					vWebView.setVisibility(View.VISIBLE);
					vPrevMessage = pPrevMessage;
					return this;

				}
				@Override
				public void run() {
					vWebView.loadDataWithBaseURL(null, vPrevMessage, "text/html", "UTF-8", null);
				}
			}.init(vBody));

			bodyEdit.requestFocus();
			// The cursor goes to the start of the body so the reply is typed above the quoted
			// text.
			bodyEdit.setSelection(0);

			vReplyToEmail = message.getSender().getEmail();

			if (vReplyToEmail != null && vReplyToEmail.length() > 0) {
				recipientsEdit.setText(vReplyToEmail);
			}

			break;
		case REPLY_TO_ALL:
			Log.d(tag, "fillFields(REPLY_TO_ALL): ...");

			subjectEdit.setText(getString(R.string.re_pre) + ' ' + message.getSubject());

			vBody = "Il giorno " + vDate + " alle ore " + vTime + ", "
					+ message.getSender().getName() + " ha scritto: </br></br>"
					+ "<div style=\"word-wrap:break-word\">"
					+ "<style> * {max-width:100%} </style>"
					+ ( (message.getBody() == null) ? "" :  message.getBody())
					+ "</div>";

			runOnUiThread(new Runnable() {
				WebView vWebView;
				String vPrevMessage;

				public Runnable init (String pPrevMessage)  {
					vWebView = ((WebView) findViewById(R.id.body));
					vWebView.setVisibility(View.VISIBLE);
					vPrevMessage = pPrevMessage;
					return this;

				}
				@Override
				public void run() {
					vWebView.loadDataWithBaseURL(null, vPrevMessage, "text/html", "UTF-8", null);
				}
			}.init(vBody));

			bodyEdit.requestFocus();
			bodyEdit.setSelection(0);

			vReplyToEmail = message.getSender().getEmail();

			if (vReplyToEmail != null && vReplyToEmail.length() > 0) {
				recipientsEdit.setText(vReplyToEmail);
			}

			vRecipients = message.getRecipients();
			vCc = null;

			// every recipient except the logged-in user goes to CC
			for (int i = 0; i < vRecipients.size(); i++)
			{
				Recipient vUsername = vRecipients.get(i);

				// The logged-in user is found by comparing each address with the decrypted saved
				// username using equals, which is case-sensitive, so the user is left out of the
				// CC list of their own reply.
				if (vUsername.getEmail().equals(credentialStore.decrypt(prefs.getString("username", null)))) {
					continue;
				}

				String vName = vUsername.getName();
				String vMail = vUsername.getEmail();
				vReplyToEmail = vMail;
				if (vName != null && vName.length() > 0)
				{
					vReplyToEmail = vName + " <" + vMail + ">";
				}

				// Entries are joined with ", "; the first one kept starts the list, because vCc is
				// still null at that point.
				if (i != 0 && vCc != null) {
					vCc = vCc + ", " + vReplyToEmail;
				} else {
					vCc = vReplyToEmail;
				}
			}

			// The CC row is shown only when at least one other recipient is left.
			if (vCc != null && vCc.length() > 0) {
				ccEdit.setText(vCc);
				ccLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.ccRow).setVisibility(View.VISIBLE);
			}

			break;
		default:
			break;
		}

		// Replies keep message's body, because the request builders append it after the typed
		// text. Other types clear it, and none of the builder branches they reach reads it.
		if (composeType != ComposeType.REPLY && composeType != ComposeType.REPLY_TO_ALL) {
			message.setBody(null);
		}
	}

	/**
	 * Builds the "savedraft" request into requestJson. It returns draft_ok, an email_not_valid
	 * text naming the first bad address, or "alert" when building throws. Large attachments go
	 * through saveDraftWithLargeAttachment2 instead. saveDraftPending is set first, so the loader
	 * result is reported as a draft and a re-login retries the save.
	 */
	public String saveDraft() {
		Log.d(tag, "save_draft(): ...");
		String vMessageToDraft;

		if (isAnyAttachmentTooLarge()) {
			Log.d(tag, "save_draft(): la size degli attachments è maggiore o uguale di 3 mb");
			vMessageToDraft = saveDraftWithLargeAttachment2();
		} else {
			saveDraftPending = true;

			vMessageToDraft = "alert";

			String recipient, cc, subject, body;

			try {
				requestJson = new JSONObject();
				JSONObject json = new JSONObject();
				int recipientCount = 0;

				json.put("authenticator", SessionState.getToken());

				recipient = ((ContactsAutoComplete) findViewById(R.id.recipients)).getText().toString();
				// Each non-blank entry from FormatUtils.extractEmails must pass isValidEmail once
				// its display name is removed. Otherwise the method returns that entry's error
				// text at once, and requestJson is left only partly built.
				ArrayList<String> toList = FormatUtils.extractEmails(recipient);
				JSONArray recipients = new JSONArray();

				for (int i = 0; i < toList.size(); i++) {
					if (toList.get(i).trim().length() != 0){
						JSONObject to = new JSONObject();

						if (isValidEmail(extractEmail(toList.get(i)))) {
							// Each accepted TO address disables the send item and refreshes the
							// menu.
							sendEnabled = false;
							supportInvalidateOptionsMenu();
							to.put("email", extractEmail(toList.get(i)));
							to.put("name", extractName(toList.get(i)));
							// Type 0 marks a TO recipient and 1 a CC recipient, the same codes
							// fillFields2 reads back.
							to.put("type", 0);

							recipients.put(to);

							recipientCount += 1;
						} else {
							return String.format(getString(R.string.email_not_valid), extractEmail(toList.get(i)));
						}
					}
				}

				cc = ((ContactsAutoComplete) findViewById(R.id.ccs)).getText().toString();
				ArrayList<String> ccAddresses = FormatUtils.extractEmails(cc);
				for (int i = 0; i < ccAddresses.size(); i++) {
					if (ccAddresses.get(i).trim().length() != 0) {
						if (isValidEmail(extractEmail(ccAddresses.get(i)))) {

							JSONObject ccObj = new JSONObject();
							ccObj.put("email", extractEmail(ccAddresses.get(i)));
							ccObj.put("name", extractName(ccAddresses.get(i)));
							ccObj.put("type", 1);

							recipients.put(ccObj);

							recipientCount += 1;
						} else {
							// Only an invalid CC address also shows a toast before returning the
							// error text.
							Toast.makeText(this, extractEmail(ccAddresses.get(i)) + " non valido", Toast.LENGTH_SHORT).show();
							return String.format(getString(R.string.email_not_valid), extractEmail(ccAddresses.get(i)));
						}
					}
				}

				json.put("recipients", recipients);

				subject = ((EditText) findViewById(R.id.subject)).getText().toString();
				json.put("subject", subject);

				// For a forward the body is sent as typed, with newlines not converted, along with
				// the original's folder and its id under "id-fwd".
				if (this.forwardedId != null) {
					json.put("id-fwd", this.forwardedId);
					json.put("body", ((EditText) findViewById(R.id.new_body)).getText().toString());
					json.put("folder", message.getFolderPath());
				} else {
					if (this.editAsNewId != null)
						json.put("id-edit-as-new", this.editAsNewId);

					if (this.draftId != null)
						json.put("id-draft", this.draftId);

					body = ((EditText) findViewById(R.id.new_body)).getText().toString();
					// Newlines become HTML breaks, so "a\nb" is sent as "a<br />b".
					body = body.replaceAll("\\n", "<br />");

					if (composeType == ComposeType.FWD || composeType == ComposeType.REPLY || composeType == ComposeType.REPLY_TO_ALL) {
						json.put("folder", message.getFolderPath());

						String vOldBody = message.getBody();

						if (vOldBody == null || vOldBody.isEmpty()) {
							json.put("body", body);

						} else {
							// For replies the old HTML body follows the new text after two breaks;
							// an empty or null old body adds nothing.
							body += "</br></br>" + vOldBody;
							json.put("body", body);
						}
					} else {
						// Without a source folder, the draft is filed under "INBOX.Bozze".
						if (message != null && message.getFolderPath() != null) {
							json.put("folder", message.getFolderPath());
						}
						else {
							json.put("folder", "INBOX.Bozze");
						}
						json.put("body", body);
					}
				}

				// Attachments are grouped by type. FWD, EDITASNEW and DRAFT entries are sent as
				// server ids only, while TOBESENT entries carry name, content type, size and
				// inline content; other types are left out. FWD ids from the current list and from
				// removedAttachments go into the same "attachments-fwd-removed" array, and each
				// array is added only when it is non-empty.
				if (attachments != null && attachments.size() > 0) {
					JSONArray removedFwdAttachments, draftAttachments, attachmentsFlagEditAsNew, toBeSentAttachments;
					removedFwdAttachments = new JSONArray();
					draftAttachments = new JSONArray();
					attachmentsFlagEditAsNew = new JSONArray();
					toBeSentAttachments = new JSONArray();

					for (int i = 0; i < attachments.size(); i++) {
						Attachment vCurrentAttachment = attachments.get(i);

						if (vCurrentAttachment.getType() == AttachmentType.FWD) {
							removedFwdAttachments.put(vCurrentAttachment.getId());
						} else if (vCurrentAttachment.getType() == AttachmentType.EDITASNEW) {
							attachmentsFlagEditAsNew.put(vCurrentAttachment.getId());
						} else if (vCurrentAttachment.getType() == AttachmentType.DRAFT) {
							draftAttachments.put(vCurrentAttachment.getId());
						} else if (vCurrentAttachment.getType() == AttachmentType.TOBESENT) {
							JSONObject vCurrentItem = new JSONObject();
							vCurrentItem.put("name", vCurrentAttachment.getName());
							vCurrentItem.put("content-type", vCurrentAttachment.getContentType());
							vCurrentItem.put("size", vCurrentAttachment.getSize());
							vCurrentItem.put("content", vCurrentAttachment.getContent());
							toBeSentAttachments.put(vCurrentItem);
						}
					}

					for (int i = 0; i < removedAttachments.size(); i++) {
						Attachment vCurrentAttachment = removedAttachments.get(i);
						if (vCurrentAttachment.getType() == AttachmentType.FWD)
							removedFwdAttachments.put(vCurrentAttachment.getId());
					}

					if (removedFwdAttachments.length() > 0) {
						json.put("attachments-fwd-removed", removedFwdAttachments);
					}
					if (draftAttachments.length() > 0) {
						json.put("attachments-draft", draftAttachments);
					}
					if (attachmentsFlagEditAsNew.length() > 0) {
						json.put("attachments-edit-as-new", attachmentsFlagEditAsNew);
					}
					if (toBeSentAttachments.length() > 0) {
						json.put("attachments", toBeSentAttachments);
					}
				}

				// The envelope is {"type":"savedraft","values":{...}}, with every form field
				// inside values.
				requestJson.put("type", "savedraft");
				requestJson.put("values", json);

				vMessageToDraft = getString(R.string.draft_ok);
			} catch (Exception e) {
			}
		}
		return vMessageToDraft;
	}

	/**
	 * Needs a non-empty TO field; if it is empty, an error is shown and sending is re-enabled. If
	 * the subject or body is empty, it asks for confirmation with one of three messages before
	 * starting SendMessageTask, and cancelling calls cancelSending. The dialogs cannot be
	 * cancelled, so one of the two buttons must be chosen.
	 */
	public void validateAndSend() {
		Log.d(tag, "validate_email(): ...");
		String recipient = recipientsEdit.getText().toString();

		if (recipient.length() == 0) {
			ErrorDialogs.showError(this,getString(R.string.error_norec_title),getString(R.string.error_norec));
			cancelSending();
			return;
		}

		EditText subjectLayout = ((EditText) findViewById(R.id.subject));
		EditText bodyLayout = ((EditText) findViewById(R.id.new_body));
		if (subjectLayout.getText().length() == 0 || bodyLayout.getText().length() == 0) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

			if (subjectLayout.getText().length() == 0 && bodyLayout.getText().length() == 0) {
				AlertDialog bodyErrorDialog = alertBuilder.setCancelable(false)
						.setMessage(getString(R.string.error_nobody_nosubject))
						.setPositiveButton("Invia", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								new SendMessageTask(SendMessage.this).execute();
							}
						})
						.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								cancelSending();
							}
						})
						.create();
				bodyErrorDialog.show();
			} else if (subjectLayout.getText().length() == 0) {
				AlertDialog bodyErrorDialog = alertBuilder.setCancelable(false)
						.setMessage(R.string.error_nosubject)
						.setPositiveButton("Invia", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								new SendMessageTask(SendMessage.this).execute();
							}
						})
						.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								cancelSending();
							}
						})
						.create();
				bodyErrorDialog.show();
			} else {
				AlertDialog bodyErrorDialog = alertBuilder.setCancelable(false)
						.setMessage(R.string.error_nobody)
						.setPositiveButton("Invia", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								new SendMessageTask(SendMessage.this).execute();
							}
						})
						.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								cancelSending();
							}
						})
						.create();
				bodyErrorDialog.show();
			}
		} else {
			new SendMessageTask(this).execute();
		}
	}

	/**
	 * Undoes the start of a send: it re-enables the send item and closes the wait dialog if one
	 * was shown.
	 */
	private void cancelSending() {
		sendEnabled = true;
		supportInvalidateOptionsMenu();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Built the same way as saveDraft, but with type "sendmessage" and send_ok on success. A
	 * request with no source folder gets no "folder" key, unlike a draft, and saveDraftPending is
	 * not touched.
	 */
	public String sendMessage() {
		String vMessageToSend;
		Log.d(tag, "send_message(): ...");

		if (isAnyAttachmentTooLarge()) {
			Log.d(tag, "la size degli attachments è maggiore o uguale di 3 mb");
			vMessageToSend = sendMessageWithLargeAttachment2();
		} else {
			Log.d(tag, "la size degli attachments è minore di 3 mb");
			vMessageToSend = "alert";

			String recipient, cc, subject;

			try {
				requestJson = new JSONObject();
				JSONObject json = new JSONObject();
				int recipientCount = 0;

				json.put("authenticator", SessionState.getToken());

				recipient = ((ContactsAutoComplete) findViewById(R.id.recipients)).getText().toString();

				ArrayList<String> toList = FormatUtils.extractEmails(recipient);
				JSONArray recipients = new JSONArray();

				for (int i = 0; i < toList.size(); i++) {
					if (toList.get(i).trim().length() != 0) {
						JSONObject to = new JSONObject();

						if (isValidEmail(extractEmail(toList.get(i)))) {
							sendEnabled = false;
							supportInvalidateOptionsMenu();
							to.put("email", extractEmail(toList.get(i)));
							to.put("name", extractName(toList.get(i)));
							to.put("type", 0);

							recipients.put(to);

							recipientCount += 1;
						} else {
							return String.format(getString(R.string.email_not_valid), extractEmail(toList.get(i)));
						}

					}
				}

				cc = ((ContactsAutoComplete) findViewById(R.id.ccs)).getText().toString();

				ArrayList<String> ccAddresses = FormatUtils.extractEmails(cc);
				for (int i = 0; i < ccAddresses.size(); i++) {
					if(ccAddresses.get(i).trim().length() != 0) {
						if (isValidEmail(extractEmail(ccAddresses.get(i)))) {

							JSONObject ccObj = new JSONObject();
							ccObj.put("email", extractEmail(ccAddresses.get(i)));
							ccObj.put("name", extractName(ccAddresses.get(i)));
							ccObj.put("type", 1);

							recipients.put(ccObj);

							recipientCount += 1;
						} else {
							return String.format(getString(R.string.email_not_valid), extractEmail(ccAddresses.get(i)));
						}
					}
				}

				json.put("recipients", recipients);

				subject = ((EditText) findViewById(R.id.subject)).getText().toString();
				json.put("subject", subject);

				if (this.forwardedId != null) {
					json.put("id-fwd", this.forwardedId);
					json.put("body", ((EditText) findViewById(R.id.new_body)).getText().toString());
					json.put("folder", message.getFolderPath());
				} else {
					if (this.editAsNewId != null)
						json.put("id-edit-as-new", this.editAsNewId);

					if (this.draftId != null)
						json.put("id-draft", this.draftId);

					String vTextNewMessage = ((EditText) findViewById(R.id.new_body)).getText().toString();
					// The same newline-to-break conversion as in saveDraft is applied to the typed
					// text.
					String vBody = vTextNewMessage.replaceAll("\\n", "<br />");

					if (composeType == ComposeType.FWD || composeType == ComposeType.REPLY || composeType == ComposeType.REPLY_TO_ALL) {
						json.put("folder", message.getFolderPath());

						String vOldBody = message.getBody();
						if(vOldBody == null || vOldBody.isEmpty()) {
							json.put("body", vBody);
						} else {
							vBody += "</br></br>" + vOldBody;
							json.put("body", vBody);
						}
					} else {
						json.put("body", vBody);
					}
				}
				if (attachments != null && attachments.size() > 0) {
					JSONArray removedFwdAttachments, draftAttachments, attachmentsFlagEditAsNew, toBeSentAttachments;
					removedFwdAttachments = new JSONArray();
					draftAttachments = new JSONArray();
					attachmentsFlagEditAsNew = new JSONArray();
					toBeSentAttachments = new JSONArray();
					for (int i = 0; i < attachments.size(); i++) {
						Attachment vCurrentAttachment = attachments.get(i);

						if (vCurrentAttachment.getType() == AttachmentType.FWD) {
							removedFwdAttachments.put(vCurrentAttachment.getId());
						} else if (vCurrentAttachment.getType() == AttachmentType.EDITASNEW) {
							attachmentsFlagEditAsNew.put(vCurrentAttachment.getId());
						} else if (vCurrentAttachment.getType() == AttachmentType.DRAFT) {
							draftAttachments.put(vCurrentAttachment.getId());
						} else if (vCurrentAttachment.getType() == AttachmentType.TOBESENT) {
							JSONObject vCurrentItem = new JSONObject();
							vCurrentItem.put("name", vCurrentAttachment.getName());
							vCurrentItem.put("content-type", vCurrentAttachment.getContentType());
							vCurrentItem.put("size", vCurrentAttachment.getSize());
							vCurrentItem.put("content", vCurrentAttachment.getContent());
							toBeSentAttachments.put(vCurrentItem);
						}
					}

					for (int i = 0; i < removedAttachments.size(); i++) {
						Attachment vCurrentAttachment = removedAttachments.get(i);
						if (vCurrentAttachment.getType() == AttachmentType.FWD)
							removedFwdAttachments.put(vCurrentAttachment.getId());
					}

					if (removedFwdAttachments.length() > 0) {
						json.put("attachments-fwd-removed", removedFwdAttachments);
					}
					if (draftAttachments.length() > 0) {
						json.put("attachments-draft", draftAttachments);
					}
					if (attachmentsFlagEditAsNew.length() > 0) {
						json.put("attachments-edit-as-new", attachmentsFlagEditAsNew);
					}
					if (toBeSentAttachments.length() > 0) {
						json.put("attachments", toBeSentAttachments);
					}
				}
				// The envelope is {"type":"sendmessage","values":{...}}, stored in requestJson.
				requestJson.put("type", "sendmessage");
				requestJson.put("values", json);
				vMessageToSend = getString(R.string.send_ok);
			} catch (Exception e) {
				e.printStackTrace();
				vMessageToSend = "alert";
			}
		}
		return vMessageToSend;
	}

	/** True when one attachment, or all of them together, reach 3000000 bytes. */
	public boolean isAnyAttachmentTooLarge() {
		// With sizes 1200000 and 1900000, the first brings the total to 1200000. The second is
		// under the limit on its own but brings the total to 3100000, so the result is true.
		// attachments must not be null.
		boolean result = false;
		int vTotalSize = 0;
		for (Attachment attachment : attachments) {
			if (attachment.getSize() >= 3000000) {
				Log.d(tag, "isAnyFileGreater3mb(): size attachment: " + attachment.getSize());
				result = true;
				break;
			} else {
				vTotalSize += attachment.getSize();
				if (vTotalSize >= 3000000) {
					Log.d(tag, "isAnyFileGreater3mb(): size total attachments: " + vTotalSize);
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * The large-draft path builds the same "savedraft" request as saveDraft and stores it in
	 * requestJson. When any TOBESENT attachment is present, it also writes the request to tmp.txt,
	 * splices in each file's base64 content and points attachmentFilePath at that file so
	 * onCreateLoader uploads from it.
	 */
	public String saveDraftWithLargeAttachment2() {
		int index = 1;
		String vResultMessage;
		Log.d(tag, "saveDraftWithLargeAttachment()");
		saveDraftPending = true;

		try {
			String recipient, cc, subject;

			requestJson = new JSONObject();
			JSONObject requestJsonValues = new JSONObject();
			int recipientCount = 0;

			requestJsonValues.put("authenticator", SessionState.getToken());

			recipient = ((ContactsAutoComplete) findViewById(R.id.recipients)).getText().toString();
			// Here the TO text is split on '<', '>', space and comma, and only pieces containing
			// '@' are kept, which drops display names. "Ops <ops@host>, b@host" yields ops@host
			// and b@host, and extractName returns null for both.
			String[] toList = recipient.split("<|>| |,");
			ArrayList<String> addressList = new ArrayList<String>();
			for (int i = 0; i < toList.length; i++) {
				if (toList[i].contains("@")) {
					addressList.add(toList[i]);
				}
			}
			JSONArray recipients = new JSONArray();

			for (int i = 0; i < addressList.size(); i++) {
				if (addressList.get(i).trim().length() != 0) {

					JSONObject to = new JSONObject();

					if (isValidEmail(extractEmail(addressList.get(i)))) {
						sendEnabled = false;
						supportInvalidateOptionsMenu();

						to.put("email", extractEmail(addressList.get(i)));
						to.put("name", extractName(addressList.get(i)));
						to.put("type", 0);

						recipients.put(to);

						recipientCount += 1;
					} else {
						return String.format(getString(R.string.email_not_valid), extractEmail(addressList.get(i)));
					}
				}
			}

			cc = ((ContactsAutoComplete) findViewById(R.id.ccs)).getText().toString();
			ArrayList<String> vCcList = FormatUtils.extractEmails(cc);

			for (int i = 0; i < vCcList.size(); i++) {
				if (vCcList.get(i).trim().length() != 0) {
					if (isValidEmail(extractEmail(vCcList.get(i)))) {

						JSONObject ccObj = new JSONObject();
						ccObj.put("email", extractEmail(vCcList.get(i)));
						ccObj.put("name", extractName(vCcList.get(i)));
						ccObj.put("type", 1);

						recipients.put(ccObj);

						recipientCount += 1;
					} else {
						return String.format(getString(R.string.email_not_valid), extractEmail(vCcList.get(i)));
					}
				}
			}
			Log.d(tag, "saveDraftWithLargeAttachment(): NORMATIVA RISPETTATA");
			requestJsonValues.put("recipients", recipients);

			subject = ((EditText) findViewById(R.id.subject)).getText().toString();
			requestJsonValues.put("subject", subject);

			if (this.forwardedId != null) {
				requestJsonValues.put("id-fwd", this.forwardedId);
				requestJsonValues.put("body", ((EditText) findViewById(R.id.new_body)).getText().toString());
				requestJsonValues.put("folder", message.getFolderPath());
			} else {
				if (this.editAsNewId != null)
					requestJsonValues.put("id-edit-as-new", this.editAsNewId);

				if (this.draftId != null)
					requestJsonValues.put("id-draft", this.draftId);

				String vBody = ((EditText) findViewById(R.id.new_body)).getText().toString();
				vBody = vBody.replaceAll("\\n", "<br />");

				if (composeType == ComposeType.FWD || composeType == ComposeType.REPLY || composeType == ComposeType.REPLY_TO_ALL) {
					requestJsonValues.put("folder", message.getFolderPath());

					String vOldBody = message.getBody();
					if (vOldBody == null || vOldBody.isEmpty()) {
						requestJsonValues.put("body", vBody);
					} else {
						vBody += "</br></br>" + vOldBody;
						requestJsonValues.put("body", vBody);
					}
				} else {
					if (message != null && message.getFolderPath() != null) {
						requestJsonValues.put("folder", message.getFolderPath());
					} else {
						requestJsonValues.put("folder", "INBOX.Bozze");
					}
					requestJsonValues.put("body", vBody);
				}
			}
			// Set only by TOBESENT entries; without one, the request stays in requestJson alone
			// and draft_ok is returned.
			boolean vAtLeastGreaterAttachment = false;
			if (attachments != null && attachments.size() > 0) {

				JSONArray removedFwdAttachments, draftAttachments, attachmentsFlagEditAsNew, toBeSentAttachments;
				removedFwdAttachments = new JSONArray();
				draftAttachments = new JSONArray();
				attachmentsFlagEditAsNew = new JSONArray();
				toBeSentAttachments = new JSONArray();

				for (int i = 0; i < attachments.size(); i++) {
					Attachment vCurrentAttachment = attachments.get(i);

					if (vCurrentAttachment.getType() == AttachmentType.FWD) {
						removedFwdAttachments.put(vCurrentAttachment.getId());
					} else if (vCurrentAttachment.getType() == AttachmentType.EDITASNEW) {
						attachmentsFlagEditAsNew.put(vCurrentAttachment.getId());
					} else if (vCurrentAttachment.getType() == AttachmentType.DRAFT) {
						draftAttachments.put(vCurrentAttachment.getId());
					} else if (vCurrentAttachment.getType() == AttachmentType.TOBESENT) {
						// content is spliced in later from the base64 temp files
						JSONObject vCurrentItem = new JSONObject();
						vCurrentItem.put("name", vCurrentAttachment.getName());
						vCurrentItem.put("content-type", vCurrentAttachment.getContentType());
						vCurrentItem.put("size", vCurrentAttachment.getSize());
						vCurrentItem.put("content", "");
						toBeSentAttachments.put(vCurrentItem);
						vAtLeastGreaterAttachment = true;
					}
				}

				for (int i = 0; i < removedAttachments.size(); i++) {
					Attachment vCurrentAttachment = removedAttachments.get(i);
					if (vCurrentAttachment.getType() == AttachmentType.FWD)
						removedFwdAttachments.put(vCurrentAttachment.getId());
				}

				if (removedFwdAttachments.length() > 0) {
					requestJsonValues.put("attachments-fwd-removed", removedFwdAttachments);
				}
				if (draftAttachments.length() > 0) {
					requestJsonValues.put("attachments-draft", draftAttachments);
				}
				if (attachmentsFlagEditAsNew.length() > 0) {
					requestJsonValues.put("attachments-edit-as-new", attachmentsFlagEditAsNew);
				}
				if (toBeSentAttachments.length() > 0) {
					requestJsonValues.put("attachments", toBeSentAttachments);
				}
			}
			requestJson.put("type", "savedraft");
			requestJson.put("values", requestJsonValues);
			Log.d(tag, "saveDraftWithLargeAttachment(): json creato");
			if (vAtLeastGreaterAttachment) {
				try {
					File vTemp = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp.txt");
					Writer writer = new BufferedWriter(new FileWriter(vTemp));
					// Indented output puts each key on its own line, which assembleBase64Json
					// relies on to find an attachment's name, content-type, size and content
					// lines.
					writer.write(requestJson.toString(2));
					writer.close();
					Log.d(tag, "saveDraftWithLargeAttachment(): salvo il jsonObject su file");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Attachment i, counting from 1, is encoded to tmp<i>.txt and then merged into
				// tmp.txt by name. Each merge deletes the base64 file and replaces tmp.txt with
				// the merged copy.
				for (Attachment attachment : attachments) {
					encodeAttachment(attachment, index);
					assembleBase64Json(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp" + index + ".txt", attachment.getName());
					index++;
				}
				attachmentFilePath = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp.txt").getAbsolutePath();

				// This return value tells the caller that the large-attachment path is in use.
				vResultMessage = getString(R.string.draft_ok_greater_3mb);
			} else {
				vResultMessage = getString(R.string.draft_ok);
			}
		} catch (Exception e) {
			// Any exception, including the unchecked one from encodeAttachment, makes the method
			// return "alert".
			e.printStackTrace();
			vResultMessage = "alert";
		}
		return vResultMessage;
	}

	/**
	 * The large-send path builds the "sendmessage" request in a local object rather than
	 * requestJson, writes it indented to tmp.txt, embeds each attachment's base64 content and sets
	 * attachmentFilePath. It returns send_ok_greater_3mb, an email_not_valid text shown with a
	 * toast for a bad address, or "alert" when anything throws.
	 */
	public String sendMessageWithLargeAttachment2() {
		Log.d(tag, "sendMessageWithLargeAttachment()");

		String vMessageSendResponse = "alert";

		String recipient, cc, subject;

		try {
			JSONObject request = new JSONObject();
			JSONObject requestJsonValues = new JSONObject();
			int recipientCount = 0;

			requestJsonValues.put("authenticator", SessionState.getToken());

			recipient = ((ContactsAutoComplete) findViewById(R.id.recipients)).getText().toString();
			ArrayList<String> vRecipientList = FormatUtils.extractEmails(recipient);
			JSONArray recipients = new JSONArray();

			for (int i = 0; i < vRecipientList.size(); i++) {
				if (vRecipientList.get(i).trim().length() != 0) {

					JSONObject to = new JSONObject();

					if (isValidEmail(extractEmail(vRecipientList.get(i)))) {
						sendEnabled = false;
						supportInvalidateOptionsMenu();
						to.put("email", extractEmail(vRecipientList.get(i)));
						to.put("name", extractName(vRecipientList.get(i)));
						to.put("type", 0);

						recipients.put(to);
						recipientCount += 1;
					} else {
						Toast.makeText(this, extractEmail(vRecipientList.get(i)) + " non valido", Toast.LENGTH_SHORT).show();
						return getString(R.string.email_not_valid, extractEmail(vRecipientList.get(i)));
					}
				}
			}

			cc = ((ContactsAutoComplete) findViewById(R.id.ccs)).getText().toString();
			ArrayList<String> vCcList = FormatUtils.extractEmails(cc);

			for (int i = 0; i < vCcList.size(); i++) {
				if (vCcList.get(i).trim().length() != 0) {

					if (isValidEmail(extractEmail(vCcList.get(i)))) {

						JSONObject ccObj = new JSONObject();
						ccObj.put("email", extractEmail(vCcList.get(i)));
						ccObj.put("name", extractName(vCcList.get(i)));
						ccObj.put("type", 1);

						recipients.put(ccObj);
						recipientCount += 1;
					} else {
						Toast.makeText(this, extractEmail(vCcList.get(i)) + " non valido", Toast.LENGTH_SHORT).show();
						return getString(R.string.email_not_valid, extractEmail(vCcList.get(i)));
					}
				}
			}

			requestJsonValues.put("recipients", recipients);

			subject = ((EditText) findViewById(R.id.subject)).getText().toString();
			requestJsonValues.put("subject", subject);

			if (this.forwardedId != null) {
				requestJsonValues.put("id-fwd", this.forwardedId);
				requestJsonValues.put("body", ((EditText) findViewById(R.id.new_body)).getText().toString());
				requestJsonValues.put("folder", message.getFolderPath());
			} else {
				if (this.editAsNewId != null)
					requestJsonValues.put("id-edit-as-new", this.editAsNewId);

				if (this.draftId != null)
					requestJsonValues.put("id-draft", this.draftId);

				String vBody = ((EditText) findViewById(R.id.new_body)).getText().toString();
				vBody = vBody.replaceAll("\\n", "<br />");

				if (composeType == ComposeType.FWD || composeType == ComposeType.REPLY || composeType == ComposeType.REPLY_TO_ALL) {
					requestJsonValues.put("folder", message.getFolderPath());

					String vOldBody = message.getBody();
					if (vOldBody == null || vOldBody.isEmpty()) {
						requestJsonValues.put("body", vBody);
					} else {
						vBody += "</br></br>" + vOldBody;
						requestJsonValues.put("body", vBody);
					}
				} else {
					requestJsonValues.put("body", vBody);
				}
			}

			if (attachments != null && attachments.size() > 0) {
				JSONArray removedFwdAttachments, draftAttachments, attachmentsFlagEditAsNew, toBeSentAttachments;
				removedFwdAttachments = new JSONArray();
				draftAttachments = new JSONArray();
				attachmentsFlagEditAsNew = new JSONArray();
				toBeSentAttachments = new JSONArray();

				for (int i = 0; i < attachments.size(); i++) {
					Attachment vCurrentAttachment = attachments.get(i);

					if (vCurrentAttachment.getType() == AttachmentType.FWD) {
						removedFwdAttachments.put(vCurrentAttachment.getId());
					} else if (vCurrentAttachment.getType() == AttachmentType.EDITASNEW) {
						attachmentsFlagEditAsNew.put(vCurrentAttachment.getId());
					} else if (vCurrentAttachment.getType() == AttachmentType.DRAFT) {
						draftAttachments.put(vCurrentAttachment.getId());
					} else if (vCurrentAttachment.getType() == AttachmentType.TOBESENT) {
						// content is spliced in later from the base64 temp files
						JSONObject vCurrentItem = new JSONObject();
						vCurrentItem.put("name", vCurrentAttachment.getName());
						vCurrentItem.put("content-type", vCurrentAttachment.getContentType());
						vCurrentItem.put("size", vCurrentAttachment.getSize());
						vCurrentItem.put("content", "");
						toBeSentAttachments.put(vCurrentItem);
					}
				}
				for (int i = 0; i < removedAttachments.size(); i++) {
					Attachment vCurrentAttachment = removedAttachments.get(i);
					if (vCurrentAttachment.getType() == AttachmentType.FWD)
						removedFwdAttachments.put(vCurrentAttachment.getId());
				}
				if (removedFwdAttachments.length() > 0) {
					requestJsonValues.put("attachments-fwd-removed", removedFwdAttachments);
				}
				if (draftAttachments.length() > 0) {
					requestJsonValues.put("attachments-draft", draftAttachments);
				}
				if (attachmentsFlagEditAsNew.length() > 0) {
					requestJsonValues.put("attachments-edit-as-new", attachmentsFlagEditAsNew);
				}
				if (toBeSentAttachments.length() > 0) {
					requestJsonValues.put("attachments", toBeSentAttachments);
				}
			}
			request.put("type", "sendmessage");
			request.put("values", requestJsonValues);
			Writer writer = null;
			try {
				File vTemp = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp.txt");
				writer = new BufferedWriter(new FileWriter(vTemp));
				writer.write(request.toString(2));
				writer.close();
				Log.d(tag, "salvo il jsonObject su file");
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(writer);
				// The writer is closed and the exception rethrown, so the outer catch returns
				// "alert" and attachmentFilePath is left unchanged.
				throw e;
			}

			int index = 1;
			for (Attachment attachment : attachments) {
				encodeAttachment(attachment, index);
				assembleBase64Json(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp" + index + ".txt", attachment.getName());
				index++;
			}
			// From here on, onCreateLoader reads this file instead of the args bundle.
			attachmentFilePath = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp.txt").getAbsolutePath();
			vMessageSendResponse = getString(R.string.send_ok_greater_3mb);
		} catch (Exception e) {
		}
		return vMessageSendResponse;
	}

	/** Writes the attachment's content base64-encoded to attachments/tmp<index>.txt. */
	private void encodeAttachment(Attachment attachment, int index) {
		int read = 0;
		Log.d(tag, "addContentAttachmentToJson(): ...");
		FileInputStream input = null;
		Base64OutputStream base64Output = null;
		try {
			File source = new File(attachment.getPath());
			String tempName = "tmp" + index + ".txt";
			input = new FileInputStream(source);
			Log.d(tag, "addContentAttachmentToJson(): File Size:" + source.length());
			byte[] buffer = new byte[4096];
			FileOutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
					+ "/ArubaMobilePEC/attachments/" + tempName);
			base64Output = new Base64OutputStream(output, Base64.NO_WRAP);
			// read returns -1 at end of file; a zero-byte read writes nothing and the loop
			// continues.
			while (read != -1) {
				read = input.read(buffer);
				if (read > 0) {
					base64Output.write(buffer, 0, read);
					base64Output.flush();
				}
				base64Output.flush();
			}
			// Closing the Base64 stream writes any final padding and closes the file stream
			// beneath it.
			base64Output.close();
			input.close();
			Log.d(tag, "addContentAttachmentToJson(): Base64 salavto su FileSystem");
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(base64Output);
			closeQuietly(input);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies attachments/tmp.txt to attachments/tamp, appending the base64 file's content
	 * to the "content" entry of the attachment with the given name, then replaces tmp.txt with it.
	 */
	private void assembleBase64Json(String base64Path, String attachmentName) {
		int lineCount = 0;
		Log.d(tag, "assembleBase64toJsonFile(): ...");
		File base64File = new File(base64Path);
		File jsonFile = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp.txt");
		try {
			// tamp is opened in append mode, so it must not exist yet, or its old text would stay
			// in front of the new copy.
			FileWriter fileWriter = new FileWriter(Environment.getExternalStorageDirectory()
					+ "/ArubaMobilePEC/attachments/tamp", true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			PrintWriter printWriter = new PrintWriter(bufferedWriter);
			Scanner scanner = new Scanner(jsonFile);
			while (scanner.hasNextLine()) {
				String line = scanner.nextLine();
				printWriter.println(line);
				Log.d(tag, "addContentAttachmentToJson(): line: " + lineCount);
				lineCount++;
				if (line.trim().equals("\"name\": " + JSONObject.quote(attachmentName) + ",")) {
					Log.d(tag, "addContentAttachmentToJson(): trovata riga con nome: " + attachmentName);
					String contentTypeLine = scanner.nextLine();
					printWriter.println(contentTypeLine);
					Log.d(tag, "addContentAttachmentToJson(): line: " + contentTypeLine);
					String sizeLine = scanner.nextLine();
					printWriter.println(sizeLine);
					Log.d(tag, "addContentAttachmentToJson(): line: " + sizeLine);
					// A content line such as '"content": ""' loses its last quote to become
					// '"content": "', then the base64 text and a closing quote complete it as
					// '"content": "<base64>"'.
					String contentLine = scanner.nextLine();
					// drop the closing quote of the empty content value
					String contentPrefix = contentLine.substring(0, contentLine.length() - 1);
					Log.d(tag, "addContentAttachmentToJson(): line: " + contentPrefix);
					printWriter.print(contentPrefix);
					byte[] buffer = new byte[1024];
					FileInputStream input = new FileInputStream(base64File);
					while (true) {
						int read = input.read(buffer);
						if (read == -1) {
							break;
						}
						printWriter.print(new String(buffer, 0, read));
					}
					input.close();
					Log.d(tag, "addContentAttachmentToJson(): appeso base64...");
					// No newline follows, so the next copied line continues after the closing
					// quote, which JSON whitespace rules allow.
					printWriter.print("\"");
					Log.d(tag, "addContentAttachmentToJson(): line: \"");
				}
			}
			printWriter.close();
			scanner.close();
			// tmp.txt is deleted before the rename so the merged copy can take its name, and the
			// base64 file is no longer needed.
			jsonFile.delete();
			base64File.delete();
			new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tamp")
					.renameTo(new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/tmp.txt"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every entry directly inside the attachments folder, including files copied there
	 * from share intents, not only the tmp files. File.delete leaves any non-empty subfolder in
	 * place.
	 */
	public void deleteTempAttachments() {
		File vTempFolder = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/");
		File[] vTmpFiles = vTempFolder.listFiles();
		if (vTmpFiles != null) {
			for (File item : vTmpFiles) {
				item.delete();
			}
		}
	}

	/**
	 * Adds one row per attachment with its list index and shows the attachments title. Rows are
	 * appended, so calling it again on a filled area adds them a second time.
	 */
	public void insertAttachmentsView2() {
		Log.d(tag, "insertAttachmentsView(): ...");

		LinearLayout attachmentsArea = ((LinearLayout)findViewById(R.id.messageAttachments));

		if (attachments.size() > 0) {
			for (int attachCount = 0; attachCount < attachments.size(); attachCount++) {
				addAttachmentView(attachmentsArea, attachments.get(attachCount), attachCount);
			}
		}
		View attachmentsFieldTitleView;

		attachmentsFieldTitleView = findViewById(R.id.attachmentFieldTitle);
		attachmentsFieldTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds the row for one entry and shows the title; position must be a valid index into
	 * attachments, normally the entry just appended.
	 */
	public void insertAttachmentView2(int position) {
		Log.d(tag, "insertAttachmentView(): ...");

		LinearLayout attachmentsListContainer = (LinearLayout)findViewById(R.id.messageAttachments);

		addAttachmentView(attachmentsListContainer, attachments.get(position), position);

		findViewById(R.id.attachmentFieldTitle).setVisibility(View.VISIBLE);
	}

	/**
	 * Builds one row from the attachment layout showing the name and formatted size, with the
	 * download button turned into a remove button whose AttachmentRemoveListener receives the row.
	 * Tapping the row itself goes to AttachmentDownloadListener with the index fixed when the row
	 * is built.
	 */
	private void addAttachmentView(LinearLayout attachmentLinearLayout,
			Attachment attachment, int index) {
		LinearLayout.LayoutParams vSeparator = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 0.0f);
		View vLine = new View(this);
		vLine.setBackgroundColor(Color.parseColor("#af161c"));
		vLine.setLayoutParams(vSeparator);

		LinearLayout attachmentLL = new LinearLayout(this);
		attachmentLL.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams attachmentLL_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
				, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		attachmentLL_LP.setMargins(0, 0, 0, 0);
		attachmentLL.setLayoutParams(attachmentLL_LP);

		LayoutInflater vAttachmentinflater = (LayoutInflater)getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View attachmentView = vAttachmentinflater.inflate(R.layout.attachment,null);

		TextView attachmentName = (TextView)attachmentView.findViewById(R.id.attachment_title);
		attachmentName.setText(attachment.getName());

		TextView attachmentSize = (TextView)attachmentView.findViewById(R.id.attachment_size);
		attachmentSize.setText(FormatUtils.formatFileSize(attachment.getSize()));

		ImageButton attachmentdDnloadButton = (ImageButton)attachmentView.findViewById(R.id.downloadAttachment);
		attachmentdDnloadButton.setVisibility(View.VISIBLE);
		attachmentdDnloadButton.setImageResource(R.drawable.ic_action_remove);
		attachmentdDnloadButton.setOnClickListener(new AttachmentRemoveListener(this, attachment, attachmentLL));

		attachmentLL.addView(attachmentView);

		attachmentLL.setOnClickListener(new AttachmentDownloadListener(this, index));

		attachmentLinearLayout.addView(attachmentLL);
	}

	/**
	 * Attachments of any type except TOBESENT are fetched with an "attachment" request carrying
	 * the message id, the attachment id as "mime-id" and the folder, which defaults to
	 * "virtual.RECEIPTS". Local TOBESENT files are opened directly. selectedAttachmentIndex is
	 * stored first so the ATTACHMENT_LOADER result writes the right entry.
	 */
	private void downloadAttachment(final int index) {
		selectedAttachmentIndex = index;
		Attachment vAttachment = attachments.get(index);

		if (vAttachment.getType() != AttachmentType.TOBESENT) {
			try {
				JSONObject json = new JSONObject();
				JSONObject values = new JSONObject();

				values.put("authenticator", SessionState.getToken());

				values.put("name", attachments.get(index).getName());
				values.put("id", message.getId());
				values.put("mime-id", attachments.get(index).getId());

				if (message.getFolderPath() != null) {
					values.put("folder", message.getFolderPath().trim());
				} else {
					values.put("folder", "virtual.RECEIPTS");
				}

				json.put("type", "attachment");
				json.put("values", values);

				Bundle args = new Bundle();
				args.putCharSequence("request", json.toString());

				// restartLoader, unlike initLoader, runs a new request even when a loader with
				// this id already delivered data.
				this.getSupportLoaderManager().restartLoader(ATTACHMENT_LOADER, args, this);
			} catch (Exception e) {
				ErrorDialogs.showError(SendMessage.this,getString(R.string.error_title),
						getString(R.string.error_attachments));
			}
		} else {
			FileSystemUtils.openFile(this, new File(vAttachment.getPath()));
			progressDialog.dismiss();
		}
	}

	/**
	 * Logs in again with the stored credentials after decrypting them, through LOGIN_LOADER;
	 * handleLoaderResult then stores the new token and resumes the step that failed.
	 */
	private void login() {
		Log.d(tag, "Starting 'Login Procedure'");
		try {
			JSONObject loginJson = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("username", credentialStore.decrypt(prefs.getString("username", null)));
			values.put("password", credentialStore.decrypt(prefs.getString("password", null)));

			loginJson.put("type", "login");

			loginJson.put("values", values);

			Bundle args = new Bundle();
			args.putCharSequence("request", loginJson.toString());

			Log.d(tag, "request login");

			this.getSupportLoaderManager().restartLoader(LOGIN_LOADER, args, this);
		} catch (Exception e) {
			Log.e(tag, e.toString());

			ErrorDialogs.showError(SendMessage.this,getString(R.string.error_title),
					"Errore durante l'operazione di login.");
		}
	}

	/**
	 * Dispatches loader results by loader id. Any exception, such as a missing "result" key or a
	 * null json, closes both dialogs, re-enables sending and shows a connection error.
	 */
	public void handleLoaderResult(Loader<JSONObject> loader, JSONObject json) {
		try {
			switch (loader.getId()) {
			case SEND_MESSAGE_LOADER:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// On success the sent folders are flushed, a dialog that cannot be cancelled
				// closes the activity when confirmed, and the temporary attachment files are
				// deleted.
				if (json.getBoolean("result")) {
					if (saveDraftPending == false) {
						Log.d(tag, "onLoadFinished(SEND_MESSAGE_LOADER): result --> true"
								+ ", !isSaveDraft");

						cache.flush("virtual.MSG_OUT");
						cache.flush("INBOX.Inviata");

						// A message taken from "INBOX.Bozze" was a draft, so that folder is
						// flushed and the folder list is marked as out of date too.
						if (this.message != null && this.message.getFolderPath() != null
								&& this.message.getFolderPath().contentEquals("INBOX.Bozze")) {
							cache.flush("INBOX.Bozze");
							Cache.getInstance(getApplicationContext()).setFolderListUpdated(false);
						}

						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
						alertBuilder.setCancelable(false);
						alertBuilder.setTitle(getString(R.string.sent_title));
						alertBuilder.setMessage(getString(R.string.sent_message));
						alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								SendMessage.this.finish();
							}
						});
						AlertDialog vAlert = alertBuilder.create();
						vAlert.show();

						deleteTempAttachments();
					} else {
						Log.d(tag, "onLoadFinished(SEND_MESSAGE_LOADER): result --> true"
								+ ", isSaveDraft");

						Cache.getInstance(this.getApplicationContext()).setFolderListUpdated(false);
						saveDraftPending = false;
						cache.flush("INBOX.Bozze");

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
						alertBuilder.setCancelable(false);
						alertBuilder.setTitle(getString(R.string.draft_title));
						alertBuilder.setMessage(getString(R.string.draft_message));
						alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								SendMessage.this.finish();
							}
						});
						AlertDialog vAlert = alertBuilder.create();
						vAlert.show();

						deleteTempAttachments();
					}
				}
				else
				{
					String errorCode = json.getString("error");
					// An error equal to FormatUtils.firstCode is treated as an expired session.
					// pendingAction is cleared so that, after logging in again, saveDraftPending
					// chooses between a draft save and a send.
					if (errorCode.equals(FormatUtils.firstCode)) {
						Log.e(tag, "onLoadFinished(SEND_MESSAGE_LOADER): SESSION_NOT_VALID: " + errorCode);
						Log.e(tag, "session not valid");
						pendingAction = null;
						login();
					} else {
						Log.e(tag, "onLoadFinished(SEND_MESSAGE_LOADER): " + " " + errorCode);

						String errorMsg = json.getString("error-msg");

						sendEnabled = true;
						supportInvalidateOptionsMenu();

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						ErrorDialogs.showError(SendMessage.this,getString(R.string.error_title),getString(R.string.error_connecting));
					}
				}
				break;
			case LOGIN_LOADER:
				if (json.getBoolean("result")) {
					Log.d(tag, "onLoadFinished(LOGIN_LOADER): result --> true");

					// The new token goes to SessionState before any retry, because every request
					// builder reads the authenticator from there.
					SessionState.setToken(json.getString("authenticator"));

					SharedPreferences settings = getSharedPreferences("aruba_mobile_pec_pref",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();

					// The "saved" flag is set once, on the first successful login handled here.
					if (!settings.getBoolean("saved", false)) {
						editor.putBoolean("saved", true);
						CredentialCipher cryptor = new CredentialCipher(SessionState.getKeystorePassword());
						editor.commit();
					}

					// The retry chooses, in order: the pending download, then a draft save when
					// saveDraftPending is set, otherwise a send.
					if ("attachment".equals(pendingAction)) {
						pendingAction = null;
						downloadAttachment(selectedAttachmentIndex);
					} else if (saveDraftPending) {
						Log.d(tag, "LOGIN_LOADER (type: " + composeType + "): autologin-response"
								+ " -- riprovo a salvare la bozza");

						new SaveDraftTask(SendMessage.this).execute();
					} else {
						Log.d(tag, "LOGIN_LOADER (type: " + composeType + "): autologin-response"
								+ " -- riprovo ad inviare il messaggio");

						new SendMessageTask(SendMessage.this).execute();
					}
				} else {
					// A failed login only logs the error, re-enables sending and closes the wait
					// dialog, with no dialog shown.
					int errorCode = json.getInt("error");

					Log.e(tag, "onLoadFinished(LOGIN_LOADER): result --> false, " + "errorMsg: "
							+ json.getString("error-msg") + ", errorCode: " + errorCode);

					sendEnabled = true;
					supportInvalidateOptionsMenu();

					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				break;
			case ATTACHMENT_LOADER:
				if (progressDialog != null)
					progressDialog.dismiss();

				if (json.getBoolean("result")) {
					Log.d(tag, "onLoadFinished(ATTACHMENT_LOADER): result --> true");

					Attachment attachment = attachments.get(selectedAttachmentIndex);
					json = json.getJSONObject("values");

					// The content is decoded with flags 0, which is Base64.DEFAULT, so line breaks
					// inside the text are accepted.
					byte[] b = Base64.decode(json.getString("content").trim(), 0);

					// The file goes to the root of external storage under the attachment's bare
					// file name; opening with append set to false overwrites any file with the
					// same name.
					File dnloadFile = new File(Environment.getExternalStorageDirectory() + "/" + fileNameOf(attachment.getName()));

					FileOutputStream fosAttachment = new FileOutputStream(dnloadFile, false);
					fosAttachment.write(b);
					fosAttachment.flush();
					fosAttachment.close();

					Toast.makeText(this,
							getString(R.string.attachment_saved) + " " + dnloadFile.getPath(),
							Toast.LENGTH_SHORT).show();

					FileSystemUtils.openFile(this, dnloadFile);
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// An expired session records "attachment" as the pending action, so the
					// LOGIN_LOADER result repeats the download for selectedAttachmentIndex.
					if (json.getString("error").equals(FormatUtils.firstCode)) {
						Log.e(tag, "onLoadFinished(ATTACHMENT_LOADER): result --> false, SESSION_NOT_VALID");
						pendingAction = "attachment";
						login();
					} else {
						Log.e(tag, "onLoadFinished(ATTACHMENT_LOADER): result --> "
								+ "false, " + json.getString("error-msg"));
						ErrorDialogs.showError(SendMessage.this,getString(R.string.error_title),
								getString(R.string.error_attachmentsSendMessage));
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			sendEnabled = true;
			supportInvalidateOptionsMenu();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Log.e(tag, e.toString() + " AVVIO L'ALERT");
			ErrorDialogs.showError(SendMessage.this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}

	/**
	 * Adds four items with ids 1 (send), 3 (CC toggle), 4 (add attachment) and 5 (save draft).
	 * getItem works by position, so index 0 is send and index 3 is save draft. Those two have
	 * their own click listeners, while onOptionsItemSelected handles 3, 4 and home.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(2, 1, 2, "Invia")
		.setIcon(R.drawable.ic_action_send)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		menu.add(3, 3, 3, "Mostra CC");

		menu.add(4, 4, 4, "Aggiungi allegato");

		menu.add(5, 5, 5, "Salva bozza");

		menu.getItem(0).setEnabled(sendEnabled).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The send item disables itself and shows an indeterminate wait dialog
						// before validating; cancelSending or the loader result undo both.
						sendEnabled = false;
						supportInvalidateOptionsMenu();

						loadingDialog = ProgressDialog.show(
								SendMessage.this, "",
								getString(R.string.wait), true);

						validateAndSend();
						return true;
					}
				});

		// index 3 is the "Salva bozza" item
		menu.getItem(3).setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						new SaveDraftTask(SendMessage.this).execute();
						return true;
					}
				});

		// Stored for the CC toggle in onOptionsItemSelected.
		this.menu = menu;

		return true;
	}

	/**
	 * Runs after each supportInvalidateOptionsMenu call and enables "Salva bozza" (id 5) only
	 * while isDraftToBeSaved2 returns true.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		Log.d(tag, "onPrepareOptionsMenu(): ...");

		if (!isDraftToBeSaved2()) {
			menu.findItem(5).setEnabled(false);
		} else {
			menu.findItem(5).setEnabled(true);
		}

		return true;
	}

	/** A new message is worth saving only if something was typed or attached; other types always are. */
	private boolean isDraftToBeSaved2() {
		// For NEW, a form holding only a CC address returns true. A null composeType, as with a
		// share import, is not NEW, so it returns true as well.
		boolean result = true;
		Log.d(tag, "isDraftToBeSaved(): type: " + composeType);
		if (composeType == ComposeType.NEW) {
			result = (((EditText) findViewById(R.id.subject)).getText().length() > 0)
					|| (((EditText) findViewById(R.id.new_body)).getText().length() > 0)
					|| (((EditText) findViewById(R.id.ccs)).getText().length() > 0)
					|| (((EditText) findViewById(R.id.recipients)).getText().length() > 0)
					|| ((attachments != null) && (!attachments.isEmpty()));
		}
		return result;
	}

	/**
	 * When there is something to save, OK starts SaveDraftTask and the other button finishes
	 * without saving; otherwise the activity finishes at once. The dialog can be cancelled, so
	 * dismissing it keeps the user on the form.
	 */
	final void confirmExitOrSaveDraft() {
		Log.d(tag, "showAlertDraftAndExit(): ...");

		if (isDraftToBeSaved2()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.save_draft));

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					new SaveDraftTask(SendMessage.this).execute();
				}
			});
			builder.setNegativeButton(R.string.ko, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					SendMessage.this.finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			this.finish();
		}
	}

	private void confirmDeleteDraft() {
		Log.d(tag, "delete_draft(): ...");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.delete_draft));

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.ko, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item2) {
		boolean handled = true;
		// The superclass result is not used; handled is false only for ids not listed below.
		super.onOptionsItemSelected(item2);

		Log.d(tag, "onOptionsItemSelected(" + item2.getItemId() + "): ...");

		switch (item2.getItemId()) {
		case 1:
		case 5:
			// handled by the items' own click listeners
			break;
		// The title is changed by removing item 3 and adding it back with the same group, id and
		// order, so it keeps its place in the menu.
		case 3:
			if (!ccVisible) {
				ccLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.ccRow).setVisibility(View.VISIBLE);
				menu.removeItem(3);
				menu.add(3, 3, 3, "Nascondi CC");
				ccVisible = true;
			} else {
				ccLayout.setVisibility(View.GONE);
				findViewById(R.id.ccRow).setVisibility(View.GONE);
				menu.removeItem(3);
				menu.add(3, 3, 3, "Mostra CC");
				ccVisible = false;
			}
			break;
		// Same route as the attachment icon: a storage permission check on Android 6.0 and later,
		// and the chooser directly before that.
		case 4:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkStoragePermission();
			} else {
				openFileChooser();
			}
			break;
		case 6:
			confirmDeleteDraft();
			break;
		// The home arrow, enabled in onCreate, offers to save a draft just as back does.
		case android.R.id.home:
			confirmExitOrSaveDraft();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
}

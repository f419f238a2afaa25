/*
 * Shows one mail message fetched from a remote service, builds its body from several pages, and
 * lets the user download attachments, reply, forward, edit, or move to the message before or after
 * it. Each request is a JSON object stored in a Bundle and started on the support LoaderManager
 * under a fixed loader id. onLoadFinished hands every result to handleLoaderResult, which switches
 * on that id. Detail responses come in pages of 20 slots, and firstLoad, currentPage, slotNumber
 * and bodyBuilder carry state from page to page until the last page fills the screen. An invalid
 * session triggers login, and a successful login restarts the detail load from the launching
 * intent's extras.
 */
package it.aruba.pec.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.format.DateFormat;
import android.util.Base64InputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import it.aruba.pec.loaders.JsonEntityRequestLoader;
import it.aruba.pec.mobile.attachment.Attachment;
import it.aruba.pec.mobile.attachment.AttachmentType;
import it.aruba.pec.mobile.autocomplete.ContactsAutoComplete;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.entity.MessageEntity;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.mobile.swipe.SwipeTouchListener;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;
import it.aruba.pec.utils.FileSystemUtils;
import it.aruba.pec.utils.FormatUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives an untyped Loader and Object
 * and casts the result to MessageEntity before dispatching it.
 */
public class MessageDetails extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Read from "is-draft" on the first page of a detail response. It decides whether parsed
     * attachments get the DRAFT or the RECEIVED attachment type.
     */
    private boolean isDraft = false;
    /**
     * Set by the modify_as_new menu item before requestPlainMessage. The detail handler checks it
     * once the last page arrives, opens SendMessage in MODIFY_AS_NEW mode, and clears it.
     */
    private boolean isModifyAsNew = false;
    /**
     * Set by menu item 6 (the draft edit entry). When the last detail page arrives, the handler
     * opens SendMessage in DRAFT mode and finishes this activity instead of filling the fields.
     */
    private boolean isModifyDraft = false;
    private Typeface typeface;
    /**
     * Either taken from the intent's "msg-info" extra or built from the response headers when the
     * activity is opened with only "msg-id". Most handlers dereference it, so they rely on it
     * being set by then.
     */
    Message message;

    private ProgressBar loadingBar;
    /**
     * Holds the index of the attachment requested by downloadAttachment. The ATTACHMENT_LOADER
     * branch reads it back to find the matching Attachment.
     */
    private int attachmentIndex;

    /**
     * Full comma-separated "to" and "cc" lists built by fillFields. The expand handlers switch the
     * views between these strings and the "N destinatari" summary.
     */
    private String toRecipients;
    private String ccRecipients;
    private String recipientsText;
    private String ccText;

    private TextView recipientsView;
    private TextView ccsView;

    private View scroller;

    private ImageView recipientsIcon;
    private ImageView ccsIcon;

    /**
     * Holds the "swipeMsg" extra ("successivo" or "precedente"). onCreate and onRestart read it to
     * pick the transition animation.
     */
    private String swipeDirection;
    private ImageView prevButton;
    private ImageView nextButton;
    /**
     * True when the next detail response is the first page of a load. Only that page resets the
     * body buffer, parses flags, headers and attachments. The handler sets it back to true after
     * the last page so the next load starts clean.
     */
    private boolean firstLoad = true;

    /**
     * Plain-text credentials. onCreate decrypts them from preferences, and login sends them again
     * whenever the server reports an invalid session.
     */
    private String username;
    private String password;

	/**
	 * Number of 20-slot pages received so far in the current load. It is set to 1 on the first
	 * page and increased before each further page is requested.
	 */
	private int currentPage;
	/**
	 * Total slot count reported by the first page ("slot-number"). The load stops once currentPage
	 * * 20 reaches or passes it.
	 */
	private int slotNumber;
    /**
     * Collects the "body" of each page in order. The joined text becomes the message body only
     * after the last page arrives.
     */
    private StringBuilder bodyBuilder;

    /**
     * Counts of "to" and "cc" recipients computed by fillFields. A count above 1 shows the summary
     * text and enables the expand toggles.
     */
    private int toCount = 0;
    boolean toExpanded = false, ccExpanded = false;
    private int ccCount = 0;

	/**
	 * Mirrors the "img-filter" flag of the first page. When true, fillFields shows the images
	 * warning, from which retrieveImages can reload without the filter.
	 */
	private boolean imagesBlocked = false;
    
    private Folder parentFolder;
    private ProgressDialog progressDialog;

    /**
     * Comes from the "currentOperation" extra. Value 0 lets a newly read message put its id in the
     * result, 1 leaves sent messages without a status badge, 2 hides the menu and forces
     * receipt-style status, and 3 and 4 open a reply or forward after loading.
     */
    private int currentOperation = 0;

    /**
     * True while the message is identified only by a "msg-id" extra. It makes getMessageDetails
     * send id-type 1 with the "virtual.ALL" folder, and it is cleared once the first page's
     * headers have rebuilt the message.
     */
    private boolean fromNotification = false;
    
    /**
     * Shared result returned to the caller by every finishing path. It may hold "swipeMsg",
     * "idMsg", "cestina" and, for a message marked read during operation 0, "id".
     */
    Intent resultIntent = new Intent();
    /**
     * Inflates the custom action bar view holding the subject and the previous and next buttons.
     * In notification mode it can only run after the first response has built the message, since
     * it reads the subject.
     */
    private void setupActionBar(){
    	
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View v = inflater.inflate(R.layout.tab_bar_message_details, null);
    	
    	prevButton = (ImageButton) v.findViewById(R.id.swipePreviousMsg);
    	nextButton = (ImageButton) v.findViewById(R.id.swipeNextMsg);
    	
    	// Only on API level 10, the two button backgrounds get a colour filter. Other levels keep
    	// the drawables as they are.
    	if(Build.VERSION.SDK_INT == 10){
    		int color = 0xff7e0301;
    		prevButton.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    		nextButton.getBackground().setColorFilter(color,PorterDuff.Mode.SRC_IN);
    	}
    	
    	// Each navigation button does nothing while an attachment request is running. Otherwise it
    	// returns RESULT_OK with the direction word and the current id, so the caller can open the
    	// neighbouring message.
    	prevButton.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if(!attachmentLoading){
    				resultIntent.putExtra("swipeMsg", "precedente");
    				resultIntent.putExtra("idMsg", message.getId());
    				setResult(RESULT_OK,resultIntent);
    				finish();
    			}
    		}
    	});

    	nextButton.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			if(!attachmentLoading){
    				resultIntent.putExtra("swipeMsg", "successivo");
    				resultIntent.putExtra("idMsg", message.getId());
    				setResult(RESULT_OK, resultIntent);
    				finish();
    			}
    		}
    	});
    	
    	TextView tw = (TextView) v.findViewById(R.id.oggettoEmail);
    	// An empty subject is shown as the placeholder "(nessun oggetto)". getSubject must not be
    	// null here.
    	tw.setText( message.getSubject().isEmpty()? "(nessun oggetto)" : message.getSubject() );
    	getSupportActionBar().setDisplayShowCustomEnabled(true);    
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));
        getSupportActionBar().setIcon(R.drawable.actionbar_icon);
    	getSupportActionBar().setCustomView(v);
    	
    	
    	return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        swipeDirection = data.getString("swipeMsg");
        
        // The direction used for the previous message picks the enter animation: "successivo" and
        // "precedente" use different animation pairs, and any other value keeps the default
        // transition.
        if(swipeDirection!=null){
    		if(swipeDirection.equals("successivo")){
    			overridePendingTransition(R.anim.enter, R.anim.exit);
    			Log.d("MessageDetails","onCreate(): successivo");
    		}else if(swipeDirection.equals("precedente")){
    			overridePendingTransition(R.anim.animation_right_to_left,R.anim.animation_left_to_right);
    			Log.d("MessageDetails","onCreate(): precedente");
    		}
    	}
        
        
        setContentView(R.layout.message_details_layout);
        scroller = findViewById(R.id.messagesDetailsScroller);
        loadingBar = (ProgressBar) findViewById(R.id.pBLoadingEmail);

        // Swipes on the scroll area finish the activity just like the buttons, also blocked while
        // an attachment loads. A right swipe reports "successivo" and a left swipe reports
        // "precedente".
        scroller.setOnTouchListener(new SwipeTouchListener(this) {
		    @Override
		    public void onSwipeRight() {
		    	if(!attachmentLoading){
		    		Log.d("MessageDetails","messaggioPrecedente onClick(): email attuale id: "+message.getId());
			    	resultIntent.putExtra("swipeMsg", "successivo");
			    	resultIntent.putExtra("idMsg", message.getId());
			    	setResult(RESULT_OK, resultIntent);
					finish();
		    	}
            }
            @Override
            public void onSwipeLeft() {
            	if(!attachmentLoading){
            		Log.d("MessageDetails","messaggioSuccessivo onClick(): email attuale id: "+message.getId());
            		resultIntent.putExtra("swipeMsg", "precedente");
            		resultIntent.putExtra("idMsg", message.getId());
            		setResult(RESULT_OK, resultIntent);
            		finish();
            	}
            }
        });
      
        cache = Cache.getInstance(getApplicationContext());
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        currentOperation = data.getInt("currentOperation");

        bodyBuilder = new StringBuilder();
        // recupero username e password
        SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", android.content.Context.MODE_PRIVATE);

		// The stored credentials are encrypted with a key derived from the session keystore
		// password. prefs.getString returns null when nothing has been saved yet, and that null is
		// passed to decrypt.
		CredentialCipher creder = new CredentialCipher(SessionState.getKeystorePassword());

		username = prefs.getString("username", null);
		password = prefs.getString("password", null);

		username = creder.decrypt(username);
		password = creder.decrypt(password);

        ready = true;
        // With no "msg-info" extra, the id in "msg-id" is kept in messageId so the retry dialog
        // can reload it, and fromNotification switches getMessageDetails to its notification
        // parameters.
        if (!data.containsKey("msg-info")) {
        	String str = data.getString("msg-id");
        	messageId = str;
            fromNotification = true;
            getMessageDetails(str, 0, 20, true);
        } else {
        	fromNotification = false;
            message = (Message)data.get("msg-info");
            parentFolder = (Folder)data.get("father");
            setupActionBar();
            messageId = message.getId();
        	getMessageDetails(message.getId(), 0, 20, true);
        }

        // Looked up here too, because fillFields only assigns ccsIcon when there is more than one
        // cc recipient.
        ccsIcon = (ImageView) findViewById(R.id.expcoll_ccs_icon);
    }

    /**
     * Scans the response file line by line and decides on the first line that mentions "result"
     * together with "true" or "false". A line with "true" wins even if it also contains "false",
     * and a file with no such line yields false. The reader is closed in finally, even when
     * reading fails.
     */
    private boolean isResultTrue(String path) throws IOException {
    	boolean result = false;
        String line = null;
        File f = new File(path);

        BufferedReader reader = new BufferedReader(new FileReader(f));

		try {
			while ((line = reader.readLine()) != null) {
				if (line.contains("result") && line.contains("true")) {
					result = true;
					break;
				}
				else if (line.contains("result") && line.contains("false"))
					break;
			}
		} finally {
			reader.close();
		}

		return result;
    }

    /**
     * Returns the first line of the response file that contains both "result" and "false", so the
     * caller can search it for an error code. When no line matches, the loop ends on end of file
     * and null is returned.
     */
    private String findErrorLine(String path) throws IOException {
    	String line = null;
    	File f = new File(path);
    	Runtime.getRuntime().gc();

    	BufferedReader reader = new BufferedReader(new FileReader(f));

    	try {
    		while((line = reader.readLine()) != null) {
    			if (line.contains("result") && line.contains("false"))
    				break;
    		}
    	} finally {
    		reader.close();
    	}

		return line;
    }

    /**
     * Extracts the base64 payload from a JSON response file into attachments/<name>.base64 on
     * external storage and returns that path. StreamTokenizer yields quoted JSON strings through
     * sval, and only strings longer than 70 characters are written, concatenated with no
     * separator. A failed write or read is turned into a RuntimeException, which the loader
     * handler catches and reports as an attachment error.
     */
    private String trasformJsonFileToAttachmentFile(String pathJsonFile, String name) {
		Log.d("MessageDetails", "trasformJsonFileToAttachmentFile: pathJsonFile: " + pathJsonFile);
    	String pathFileAttach = Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/" + name + ".base64";
    	Runtime.getRuntime().gc();
		try{
			BufferedReader br = new BufferedReader(new FileReader(pathJsonFile));
			PrintWriter pw = null;
			try {
				StreamTokenizer st = new StreamTokenizer(br);
				pw = new PrintWriter(pathFileAttach);

				// only the long tokens carry the base64 content
				while ((st.nextToken() != -1)) {
					String sval = st.sval;
					if (sval != null && sval.length() > 70) {
						pw.print(sval);
					}
				}
				pw.flush();
				// PrintWriter swallows IOExceptions, so checkError is the only way to learn that
				// the write to storage failed.
				if (pw.checkError()) {
					throw new IOException("Unable to write " + pathFileAttach);
				}
			} finally {
				if (pw != null) {
					pw.close();
				}
				br.close();
			}
		}catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return pathFileAttach;
	}

    /**
     * Rejects names that escape the folder. Both paths are made canonical, so "../" parts and
     * symbolic links are resolved before the prefix test. For example, "report.pdf" passes, while
     * "../report.pdf" resolves to the parent and throws IOException. Appending the separator also
     * stops a sibling folder whose name merely starts with the same text from passing.
     */
    private static void ensureInsideFolder(File folder, String name) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = new File(folder, name).getCanonicalPath();
		if (!filePath.startsWith(folderPath + File.separator)) {
			throw new IOException("Invalid attachment name: " + name);
		}
	}

    /**
     * If write permission for external storage is already granted, it creates the attachments
     * directory and starts the download at once. Otherwise it only asks for the permission
     * (request code 0), showing an explanation dialog first when the platform says a rationale is
     * due, and does not start the download itself.
     */
    private void checkStoragePermission(final int index) {
		Log.d("MessageDetails", "startPermissionManagerListener()");
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			Log.d("MessageDetails", "startPermissionManagerListener(): PERMISSION_GRANTED");
			FileSystemUtils.createAttachmentsDirectory();
			downloadAttachment(index);
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				Log.d("MessageDetails", "startPermissionManagerListener(): PERMISSION_DENIED  and .shouldShowRequestPermissionRationale");

				// explain why the permission is needed, then request it again
				AlertDialog dialog = new AlertDialog.Builder(
						this)
						.setTitle(R.string.permission_write_storage_title)
						.setIcon(R.drawable.icon)
						.setMessage(
								R.string.permission_read_write_storage_msg)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

										ActivityCompat.requestPermissions(MessageDetails.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												0);
									}
								}).create();
				dialog.show();
			} else {
				Log.d("MessageDetails", "startPermissionManagerListener(): PERMISSION_DENIED  altrimenti");
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						0);
			}
		}
	}

    /**
     * Streams the base64 file through Base64InputStream with flags 0 and writes the decoded bytes
     * to fileName in chunks of up to 1536 bytes, so the whole attachment is never held in memory.
     * Any failure closes whichever streams were opened and is rethrown as a RuntimeException.
     */
    private void decodeBase64FileToFile(String pathFileBase64, String fileName) {

		Log.d("MessageDetails","decodeBase64FileToFile(): pathFileBase64: "+pathFileBase64);
		File base64file = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		byte[] chunkOfAttachment = new byte[1536];

		Base64InputStream base64InputStream;

		try
		{

			//  gets the base64file
			base64file = new File(pathFileBase64);
			//  the bytes of the file will be read from the InputStream
			fileInputStream = new FileInputStream(pathFileBase64);

			Log.d("SendMessage","decodeBase64FileToFile(): File Size:"+base64file.length());
			// creates the decoded file
			File decodedFile = new File(fileName);
			decodedFile.createNewFile();
			fileOutputStream = new FileOutputStream(decodedFile);
			base64InputStream = new Base64InputStream(fileInputStream,0);

			int readed;
			// read returns the number of decoded bytes put into the buffer, which can be fewer
			// than its length. Only that many bytes are written.
			while((readed=base64InputStream.read(chunkOfAttachment)) != -1)
			{
				fileOutputStream.write(chunkOfAttachment,0,readed);
				fileOutputStream.flush();
			}

			base64InputStream.close();
			fileOutputStream.close();
			fileInputStream.close();
			Log.d("SendMessage","addContentAttachmentToJson(): Base64 salavto su FileSystem in "+fileName);
		}catch(Exception e){
			e.printStackTrace();
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (IOException ignored) {
			}
			throw new RuntimeException(e);
		}

	}

    private String extractEmail(String sender) {
        int i1 = sender.indexOf("<");
        int len;
        String address;
        if (i1 == -1)
        	address = sender.trim();
        else {
            len = sender.indexOf(">");
            if (len == -1)
                len = sender.length();
            address = sender.substring(i1 + "<".length(), len).trim();
        }

        return address;
    }

    private String extractName(String sender) {
        int i1 = sender.indexOf("<");
        String name = null;

        if (i1 != -1) {
            name = sender.substring(0, i1);
            int len = i1 - 1;

            // len starts at the last index of the cut text and moves left while it sits on a
            // space, shortening name by one character each time, so only trailing spaces are
            // dropped.
            while (len > -1 && name.charAt(len) == ' ')
		        name = name.substring(0, len--);

            while (name.length() > 0 && name.charAt(0) == ' ')
            	name = name.substring(1);
        }

        return name;
    }

    /**
     * Attachments of the current message as parsed from the first detail page. Several request
     * methods replace it with an empty list before reloading, and download indices refer to
     * positions in it.
     */
    ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * True from downloadAttachment until the ATTACHMENT_LOADER result arrives. While it is set,
	 * the navigation buttons and swipes do nothing.
	 */
	boolean attachmentLoading = false;
	private boolean ready = true;

    /**
     * Sets the text, colour and click target of the status badge and returns whether any text was
     * set, which fillFields uses to show or hide the badge. Received messages link to Certificates
     * and sent messages to Receipts, both built from the current message.
     */
    private boolean bindMessageStatus() {

        boolean changed = false;

        TextView tw = (TextView) findViewById(R.id.bdaField);
        GradientDrawable bg = (GradientDrawable) tw.getBackground();

        if (message.isReceived()) {

            tw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent certif_intent = new Intent(v.getContext(), Certificates.class);
					certif_intent.putExtra("msg-info", message);
					startActivity(certif_intent);
				}
			});

            MessageReceived msgr = (MessageReceived)message;

            // imposto lo stato del messaggio in ricezione
            if (currentOperation == 2 || msgr.isReceipt()) {
            	switch (msgr.getType()) {
                case 0:
                    tw.setText(getResources().getString(R.string.accettazione));
                    bg.setColor(getResources().getColor(R.color.green));
                    changed = true;
                    break;
                case 1:
                    tw.setText(getResources().getString(R.string.presa_in_carico));
                    bg.setColor(getResources().getColor(R.color.green));
                    changed = true;
                    break;
                case 2:
                    tw.setText(getResources().getString(R.string.consegna));
                    bg.setColor(getResources().getColor(R.color.green));
                    changed = true;
                    break;
                case 3:
                    tw.setText(getResources().getString(R.string.non_acc));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 4:
                    tw.setText(getResources().getString(R.string.mancata_cons1));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 5:
                    tw.setText(getResources().getString(R.string.virus1));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 6:
                    tw.setText(getResources().getString(R.string.virus2));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 7:
                    tw.setText(getResources().getString(R.string.virus3));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 8:
                    tw.setText(getResources().getString(R.string.mancata_cons2));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                }
            	// messaggio normale in ricezione
            } else if (msgr.isBda() && currentOperation != 2) {
            	tw.setText(getResources().getString(R.string.BdA));
            	bg.setColor(getResources().getColor(R.color.grey));
            	changed = true;
            } else if (!msgr.isBda() && currentOperation != 2) {
            	tw.setText(getResources().getString(R.string.Bdt));
            	bg.setColor(getResources().getColor(R.color.green));
            	changed = true;
            }

        }
        else {
        	tw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent receipts_intent = new Intent(v.getContext(), Receipts.class);
					receipts_intent.putExtra("msg-id", message.getId());
					receipts_intent.putExtra("folder", message.getFolderPath());
					startActivity(receipts_intent);
				}
			});

            MessageSent msgs = (MessageSent)message;

            // For currentOperation 1 nothing is set, changed stays false and the badge is hidden.
            // Otherwise getRdc picks the text and colour, and values outside 0 to 4 also hide it.
            if (currentOperation == 1) {

            } else {
            	switch (msgs.getRdc()) {
                case 0:
                    tw.setText(getResources().getString(R.string.attesa));
                    bg.setColor(getResources().getColor(R.color.yellow));
                    changed = true;
                    break;
                case 1:
                    tw.setText(getResources().getString(R.string.completa));
                    bg.setColor(getResources().getColor(R.color.green));
                    changed = true;
                    break;
                case 2:
                    tw.setText(getResources().getString(R.string.incompleta));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 3:
                    tw.setText(getResources().getString(R.string.completa));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                case 4:
                    tw.setText(getResources().getString(R.string.attesa));
                    bg.setColor(getResources().getColor(R.color.red));
                    changed = true;
                    break;
                }
            }
        }

        return changed;
    }

    /**
     * Requests the current message again with "plain" set to true, first page only (offset 0, size
     * 20), through MESSAGE_PLAIN_LOADER. The handler treats that result like a detail page, and
     * the isModifyAsNew or isModifyDraft flags set before the call decide what happens after the
     * last page.
     */
    private void requestPlainMessage() {
	    Log.d("MessageDetails", "retrievePlainMsg()...");
	    // Cleared before the request because the plain response is parsed from scratch when
	    // firstLoad is true.
	    attachments = new ArrayList<Attachment>();

	    try {
		    JSONObject request = new JSONObject();
		    JSONObject values = new JSONObject();
		    values.put("authenticator", SessionState.getToken());
		    values.put("id", message.getId());
		    Log.d("MessageDetails", "retrievePlainMsg(): mr.id: " + message.getId());
		    values.put("offset", 0);
		    values.put("size", 20);
		    values.put("plain", true);
		    request.put("type", "messagedetail");
		    // A message without a folder path is looked up in "virtual.RECEIPTS". The same
		    // fallback appears in every request builder here.
		    if (message.getFolderPath() != null)
			    values.put("folder", message.getFolderPath().trim());
		    else
			    values.put("folder", "virtual.RECEIPTS");

		    request.put("values", values);
		    Bundle bundle = new Bundle();
		    bundle.putCharSequence("request", request.toString());
        bundle.putBoolean("responseString", false);
        // restartLoader discards any previous loader under this id, so a new request is always
        // sent instead of a cached result being delivered.
        getSupportLoaderManager().restartLoader(MESSAGE_PLAIN_LOADER, bundle, this);
        
		    }catch (Exception e) {
		    	ErrorDialogs.showError(MessageDetails.this, getString(R.string.error_title), getString(R.string.error_0400));
		    }
    }

    /**
     * Requests the account-list permission with request code 0 when it is missing. A granted
     * permission only produces a log line.
     */
    private void checkAccountsPermission() {
		Log.d("MessageDetails", "startPermissionGetAccountManagerListener()");
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.GET_ACCOUNTS)
				== PackageManager.PERMISSION_GRANTED) {
			Log.d("MessageDetails", "startPermissionManagerListener(): PERMISSION_GRANTED");

		} else {
			Log.d("MessageDetails", "startPermissionManagerListener(): PERMISSION_DENIED  altrimenti");
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.GET_ACCOUNTS},
					0);
		}
	}


	/**
	 * Fills the header views, the status badge and the HTML body from message, and must run after
	 * the last detail page has set the body. Attachment rows are built only when the WebView
	 * reports the page finished, so they appear below the body after it loads.
	 */
	public void fillFields() {

        if (imagesBlocked)
            findViewById(R.id.imagesWarning).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.imagesWarning).setVisibility(View.GONE);

	    TextView tv = (TextView) findViewById(R.id.messageSenderField);
	    tv.setTypeface(typeface);
	    // A sender with an empty name is shown as the bare address, otherwise as "name <email>".
	    // getName must not be null here.
	    if (message.getSender().getName().length() == 0)
			tv.setText(message.getSender().getEmail());
	    else {
	        tv.setText(message.getSender().getName() + " <" + message.getSender().getEmail() + ">");
	    }

	    // TODO: forse e' meglio implementare un StringBuilder
	    ArrayList<Recipient> r = message.getRecipients();
	    String to = null, cc = null;
	    toCount = 0;
	    ccCount = 0;

	    // Type 1 marks a cc recipient and any other type counts as "to". Named recipients become
	    // "name <email>", and entries are joined with ", ". For example, two type-0 recipients
	    // give toCount 2 and the list "A <a@x>, b@y".
	    for (int i = 0; i < r.size(); i++) {
	        Recipient recipient = r.get(i);
	        if (recipient.getType() == 1) {
	        	++ccCount;
	        	String name = recipient.getName();
		        String mail = recipient.getEmail();
		        if (name != null && name.length() > 0)
		        	mail = name + " <" + mail + ">";
	        	cc = cc != null ? cc + ", " + mail : mail;
	    	}
	    	else {
	    		++toCount;
	    		String name = recipient.getName();
		        String mail = recipient.getEmail();
		        if (name != null && name.length() > 0)
		        	mail = name + " <" + mail + ">";
	    		to = to != null ? to + ", " + mail : mail;
	    	}
	    }
	    
	    toRecipients = to;
	    ccRecipients = cc;
	    recipientsView = (TextView) findViewById(R.id.messageRecipientsField);
	    recipientsView.setTypeface(typeface);
	    // With more than one "to" recipient, only the count is shown, such as "3 destinatari", and
	    // the expand icon is made visible. expandRecipientsField then swaps in the full list.
	    if (toCount > 1) {
	    	recipientsIcon = (ImageView) findViewById(R.id.expcoll_recs_icon);
	    	recipientsIcon.setVisibility(View.VISIBLE);
	    	recipientsView.setText(toCount + " destinatari");
	    }
	    else
	    	recipientsView.setText(to);

	    // The cc row and its separator and title are made visible only when at least one cc
	    // recipient exists. They are not hidden again here, which matters when the same views are
	    // filled twice.
	    if (cc != null) {
	        ccsView = (TextView) findViewById(R.id.messageCcsField);
	        ccsView.setTypeface(typeface);
	        LinearLayout ll = (LinearLayout) findViewById(R.id.messageCcsFieldLL);

            if (ccCount > 1) {
                ccsIcon = (ImageView) findViewById(R.id.expcoll_ccs_icon);
                ccsIcon.setVisibility(View.VISIBLE);
                ccsView.setText(ccCount + " destinatari");
            } else
                ccsView.setText(cc);

            ll.setVisibility(View.VISIBLE);
            findViewById(R.id.messageCcsFieldSeparator).setVisibility(View.VISIBLE);
            findViewById(R.id.messageCcsFieldTitle).setVisibility(View.VISIBLE);
	    }

	    tv = (TextView) findViewById(R.id.messageDateField);
	    tv.setTypeface(typeface);
	    // getUnixDate is in seconds, so it is multiplied by 1000 to get milliseconds. For example,
	    // 1.5E9 becomes 1.5E12 ms. "kk" prints the hour in the 1 to 24 range.
	    tv.setText(DateFormat.format("dd/MM/yyyy", (long)(message.getUnixDate() * 1000.0)).toString() + "   " +
	        DateFormat.format("kk:mm", (long)(message.getUnixDate() * 1000.0)).toString());

	    tv = (TextView) findViewById(R.id.messageSubjectField);
	    tv.setTypeface(typeface);
	    tv.setText(message.getSubject().isEmpty() ? "(nessun oggetto)" : message.getSubject());

		tv = (TextView) findViewById(R.id.bdaField);

		if (bindMessageStatus())
			tv.setVisibility(View.VISIBLE);
		else
			tv.setVisibility(View.GONE);

		// Wrapping the body makes long words break and caps every element at the view width. Each
		// call wraps the current body again.
		message.setBody("<div style=\"word-wrap:break-word\">" +
				"<style> * {max-width:100%} </style>" +
				message.getBody() +
				"</div>");
		// The WebView must be touched on the UI thread, so the setup is posted through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView webView = (WebView) findViewById(R.id.messageBodyField);

				webView.setWebViewClient(new WebViewClient(){
					@Override
					public void onPageFinished(WebView view, String url){
						// Each attachment becomes a row in messageAttachments. The list is emptied
						// first so a reload does not duplicate rows. The download button and the
						// row get separate click listeners built with the same index i, which
						// later selects attachments.get(i).
						if(attachments.size()>0){
							findViewById(R.id.attachmentFieldTitle).setVisibility(View.VISIBLE);
							ImageView attachment_icon = (ImageView) findViewById(R.id.attachment_icon);
							attachment_icon.setVisibility(View.VISIBLE);
							attachment_icon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ScrollView scroll = (ScrollView) findViewById(R.id.messagesDetailsScroller);
									scroll.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});

							final LinearLayout afv = (LinearLayout) findViewById(R.id.messageAttachments);
							LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1, 0);
							afv.removeAllViews();

							for (int i = 0; i < attachments.size(); i++) {

								View sep = new View(MessageDetails.this);
								sep.setBackgroundColor(Color.parseColor("#af161c"));
								sep.setLayoutParams(separatorParams);

								final LinearLayout row = new LinearLayout(MessageDetails.this);
								row.setOrientation(LinearLayout.HORIZONTAL);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
								params.setMargins(0, 0, 0, 0);
								row.setLayoutParams(params);

								Attachment a = attachments.get(i);
								LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View item = li.inflate(R.layout.attachment, null);

								TextView tv = ((TextView)item.findViewById(R.id.attachment_title));
								tv.setText(a.getName());

								final TextView sv = ((TextView)item.findViewById(R.id.attachment_size));
								sv.setText(FormatUtils.formatFileSize(a.getSize()));

								final ImageButton button = (ImageButton)item.findViewById(R.id.downloadAttachment);
								button.setVisibility(View.VISIBLE);
								button.setOnClickListener(new DisableClickListener(MessageDetails.this, i));
								row.addView(item);

								row.setOnClickListener(new EnableClickListener(MessageDetails.this, i));

				            	afv.addView(row);
				            }
						}
					}
					@Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
						boolean result = false;
			            // Only http and https links are handed to an external ACTION_VIEW
			            // activity, and the method returns true to stop the WebView. Any other URL
			            // returns false and is loaded inside the WebView.
			            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
			                    view.getContext().startActivity(
			                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			                    result = true;
			            }
			            return result;
			        }
				});
				// A null base URL with text/html and UTF-8 renders the assembled body string
				// directly.
				webView.loadDataWithBaseURL(null,message.getBody(),"text/html","UTF-8",null);
			}
		});

	    loadingBar.setVisibility(View.GONE);

	}

    /* Messages */
    private static final int MESSAGE_DETAILS_LOADER = 0;
    /**
     * Loader ids used to tell results apart in handleLoaderResult. Each request kind reuses its
     * own id.
     */
    private static final int ATTACHMENT_LOADER = 1;
    private static final int LOGIN_LOADER = 3;
    private static final int MESSAGE_PLAIN_LOADER = 4;
    private static final int SEND_MESSAGE_LOADER = 6;

    /**
     * Id of the message being shown, kept so the error dialog's retry can reload from page 0 even
     * before message exists.
     */
    String messageId;
    
    /**
     * Set to false while a send is in progress and back to true when it fails.
     */
    private boolean optionsEnabled = true;

	/**
	 * Dispatches one loader result by loader id. Detail and plain pages build up the body,
	 * attachment results are decoded to storage, login results store the token and restart the
	 * detail load, and send results confirm or re-enable the form. Any exception is caught at the
	 * end and shown as an attachment error if it happened during an attachment result, otherwise
	 * as a connection error.
	 */
	public void handleLoaderResult(final Loader<MessageEntity> loader,
			final MessageEntity entity) {
		boolean attachmentRequest = false;
		try {
			JSONObject entityPayload = entity.getPayload();
		    switch(loader.getId()) {

		        case MESSAGE_PLAIN_LOADER:
		            Log.d("MessageDetails", "onLoadFinished(): MESSAGE_PLAIN_LOADER");
		            // the plain message is handled like the full details

		        case MESSAGE_DETAILS_LOADER: {
		        	Log.d("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER");
		        	if (entityPayload.getBoolean("result")) {
		        	
		        	Log.d("MessageDetails", "onLoadFinished(): response true");
		        	JSONObject response = entityPayload.getJSONObject("values");
		            // Only the first page carries the flags, headers and attachment list that are
		            // parsed here. Later pages of the same load only add body text.
		            if (firstLoad) {

		            	attachments = new ArrayList<Attachment>();

		    	        firstLoad = false;
		    	        bodyBuilder = new StringBuilder();

		    	        isDraft = response.getBoolean("is-draft");
		    	        slotNumber = response.getInt("slot-number");
		    	        // The mime id is kept for the rest of the activity, and getMessageDetails
		    	        // adds it as "mime_id" to every later detail request.
		    	        mimeId = response.getString("mime-id");
		    	        imagesBlocked = response.getBoolean("img-filter");

		    	        // In notification mode the message is rebuilt from the response headers,
		    	        // and only then can the action bar be set up. Clearing fromNotification
		    	        // makes later pages use id-type 0 and the message's own folder path.
		    	        if(fromNotification){
		    	        	
		    	        	fromNotification = false;
		    	        	JSONObject headers = response.getJSONObject("headers");
		    	        	message = new MessageReceived(headers.getString("id"),"virtual.ALL");
		    	        	
		    	        	JSONObject sender = headers.getJSONObject("sender");
		    	        	String name = sender.isNull("name") ? "" : sender.getString("name");
		    	        	String email = sender.isNull("email") ? "" : sender.getString("email");
		    	        	Sender s = new Sender(email, name);
		    	        	
		    	        	message.setSender(s);
		    	        	
		    	        	ArrayList<Recipient> recipients = new ArrayList<Recipient>();
		    	        	JSONArray recipList = headers.getJSONArray("recipients");
		    	        	
		    	        	for (int recip_index = 0; recip_index < recipList.length(); recip_index++) {
		    	        		
		    	        		JSONObject rec = recipList.getJSONObject(recip_index);
		    	        		
		    	        		recipients.add(new Recipient(rec.getString("email"), rec.isNull("name") ? "" : rec.getString("name"), rec.getInt("type")));
		    	        	}
		    	        	
		    	        	message.setRecipients(recipients);
		    	        	Long date = headers.getLong("date");
		    	        	// A date of 0 is shown as "-". Otherwise the seconds value is
		    	        	// multiplied by 1000 and formatted.
		    	        	String dateToDisplay = headers.getLong("date") == 0 ? "-" : FormatUtils.formatDate(new Date(headers.getLong("date") * 1000));
		    	        	message.setDateToDisplay(dateToDisplay);
		    	        	message.setUnixDate(date);
		    	        	String subject = headers.getString("subject");
		    	        	message.setSubject(subject);
		    	        	
		    	        	setupActionBar();
		    	        }
		
		    	        currentPage = 1;
		
		            	JSONArray attachs = response.getJSONArray("attachments");
		
		            	for (int a = 0; a < attachs.length(); a++) {
			            	JSONObject attach = attachs.getJSONObject(a);
			            	String name = attach.getString("name");
			            	String id = attach.getString("id");
			            	String mimetype = attach.getString("content-type");
			            	int size = attach.getInt("size");
		
                            if (isDraft)
                                attachments.add(new Attachment(AttachmentType.DRAFT, mimetype, name, size, id));
                            else
                                attachments.add(new Attachment(AttachmentType.RECEIVED, mimetype, name, size, id));
			            }
		
			            message.setAttachments(attachments);
		            }
		    
		            // A message seen as unread is marked read locally. Only during operation 0 is
		            // its id added to the result, so the caller can update its list.
		            if (!message.isRead()) {

                        message.setRead(true);

                        if (currentOperation == 0)
		            	resultIntent.putExtra("id", message.getId());
		            }
		    
		            // The next offset is currentPage * 20. For example, with slotNumber 45: after
		            // page 1 the offset is 20, which is below 45, so offset 20 is requested. After
		            // page 2 the offset is 40, so offset 40 is requested. After page 3, 60 is not
		            // below 45, so the three bodies are joined and the message is shown.
		            int rc = currentPage * 20;
		    
		            if (rc < slotNumber) {
		            	++currentPage;
			            bodyBuilder.append(response.getString("body"));
			            getMessageDetails(message.getId(), rc, 20, false);
		            } else {

		            	bodyBuilder.append(response.getString("body"));
		            	message.setBody(bodyBuilder.toString());
		            	
		            	// On the last page, a pending draft edit or modify-as-new takes priority
		            	// over filling the screen. The draft case also finishes this activity.
		            	if(isModifyDraft){
			                Log.d("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() +
			                    ", isModifyDraft ");
			                Intent draft_intent = new Intent(this, SendMessage.class);
			                draft_intent.putExtra("type", ComposeType.DRAFT);
			                draft_intent.putExtra("msg", message);
			                startActivity(draft_intent);
			                finish();
		            	}else if(isModifyAsNew){
			                Log.d("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() +
			                    ", isModifyAsNew ");
			                isModifyAsNew = false;
			                Intent modify_intent = new Intent(this, SendMessage.class);
			                modify_intent.putExtra("type", ComposeType.MODIFY_AS_NEW);
			                modify_intent.putExtra("msg", message);
			                startActivity(modify_intent);
		            	} 
		            	else {
		            		// Operations 3 and 4 cancel the notification named by the "notifyId"
		            		// extra and open a reply or forward compose screen. fillFields still
		            		// runs afterwards, so this screen is filled behind the compose screen.
		            		if (currentOperation == 3) {
			                Log.d("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() +
			                    ", NOTIFICATION_REPLY ");
			                
			                final NotificationManager mNotifyMgr =
				                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			                
			                Bundle bundle = getIntent().getExtras();
			                mNotifyMgr.cancel(bundle.getInt("notifyId"));
			    	        
			                Intent reply_intent = new Intent(this, SendMessage.class);
			                reply_intent.putExtra("type", ComposeType.REPLY);
			                reply_intent.putExtra("msg", message);
			                startActivity(reply_intent);
			                
		            		} 
		            		else if (currentOperation == 4) {
			                Log.d("MessageDetails", "onLoadFinished(): MESSAGE_DETAILS_LOADER: msg.getId(): " + message.getId() +
			                    ", NOTIFICATION_FWD ");
			                
			                final NotificationManager mNotifyMgr =
				                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			                
			                Bundle bundle = getIntent().getExtras();
			                mNotifyMgr.cancel(bundle.getInt("notifyId"));
			    	        
			                Intent fwd_intent = new Intent(this, SendMessage.class);
			                fwd_intent.putExtra("type", ComposeType.FWD);
			                fwd_intent.putExtra("msg", message);
			                startActivity(fwd_intent);
			                
			            	}
			                fillFields();
			            }
		            	
		            	// Reset so that the next load, such as retrieveImages or a plain request,
		            	// starts from page one with an empty buffer.
		            	firstLoad = true;
		            	bodyBuilder = new StringBuilder();
		            }
		        	}else {
		        		loadingBar.setVisibility(View.GONE);
		        		String errorCode = entityPayload.getString("error");
						// FormatUtils.firstCode triggers a silent login with the stored
						// credentials. The LOGIN_LOADER branch then restarts the detail load.
						if (errorCode.equals(FormatUtils.firstCode)) {
							Log.d("MessageDetails",
									"onLoadFinished(): response false -- SESSION_NOT_VALID");
							login(username, password);
						} 
						else {
							Log.d("MessageDetails",
									"onLoadFinished(): response false ");
							// For secondCode, the cache of Folder.currentFolder is flushed before
							// the generic error dialog is shown.
							if (errorCode.equals(FormatUtils.secondCode)) {
								cache.flush(Folder.currentFolder);
								Log.d("MessageDetails",
										"onLoadFinished(): NO_SUCH_MESSAGE ");
							}
							Log.e("MessageDetails",
									"server response: " + errorCode);

							AlertDialog.Builder builder = new AlertDialog.Builder(
									MessageDetails.this);
							builder.setTitle(getString(R.string.error_title)
									+ "! ");
							builder.setMessage(getString(R.string.error_0400));
							// Retry resets firstLoad and asks for page 0 of messageId again, so a
							// half-built body is started over. The negative button closes the
							// activity.
							builder.setPositiveButton(R.string.riprovaButton,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											dialog.cancel();

                                            firstLoad = true;
                                            getMessageDetails(messageId, 0,
                                                    20, true);
										}
									});
							builder.setNegativeButton(R.string.ko,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.cancel();
											finish();
										}

									});

							builder.create().show();
						}
						break;
					}
		        } break;
		
		        // The loading state is cleared first, so every outcome below, including a rejected
		        // file type, re-enables navigation. attachmentRequest makes the final catch show
		        // the attachment error text.
		        case ATTACHMENT_LOADER: {
		            Log.d("MessageDetails", "onLoadFinished(): ATTACHMENT_LOADER");
		            attachmentLoading = false;
		            loadingBar.setVisibility(View.GONE);
		            attachmentRequest = true;

					// For attachments, entity.getTitle() is used as the path of the response file,
					// and the result flag is read from that file.
					if (isResultTrue(entity.getTitle())) {

		            	Log.d("MessageDetails","onLoadFinished(): response true");

		            	Attachment attachment = attachments.get(attachmentIndex);
		            	// A rejected file name shows a warning and stops here. Nothing is written
		            	// to storage.
		            	if (!FileSystemUtils.verifyAttachment2(this, attachment.getName())) {
		            		ErrorDialogs.showError(MessageDetails.this, "Attenzione",
									"L'apertura di questo tipo di file è impedita perché potrebbe comportare rischi per la sicurezza del dispositivo.");
		            		break;
		            	}
                        String fileName;
		            	String path;

		            	File attachmentsDir = new File(Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments");
		            	// openAttachment picks the target: the private attachments folder for
		            	// opening, or the public Downloads folder for saving. Both the temporary
		            	// ".base64" name and the final name are checked before any file is
		            	// written.
		            	File targetDir = openAttachment ? attachmentsDir
		            			: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		            	ensureInsideFolder(attachmentsDir, attachment.getName() + ".base64");
		            	ensureInsideFolder(targetDir, attachment.getName());

		            	path = trasformJsonFileToAttachmentFile(entity.getTitle(), attachment.getName());


                        // In both branches, the JSON response file and the temporary base64 file
                        // are deleted once decoding has finished. Only the decoded file stays
                        // behind.
                        if (openAttachment) {
                            FileSystemUtils.createAttachmentsDirectory();

                            fileName = Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/" + attachment.getName();
                            File decodedFile = new File(fileName);

                            decodeBase64FileToFile(path, Environment.getExternalStorageDirectory() + "/ArubaMobilePEC/attachments/" + attachment.getName());

                            File ftmp = new File(entity.getTitle());
                            ftmp.delete();
                            ftmp = new File(path);
                            ftmp.delete();
                            FileSystemUtils.openFile(MessageDetails.this, decodedFile);
                        } else {
                            File decodedFile = new File(Environment.getExternalStoragePublicDirectory(
								Environment.DIRECTORY_DOWNLOADS) + "/" + attachment.getName());
						    decodeBase64FileToFile(path, Environment.getExternalStoragePublicDirectory(
						    	Environment.DIRECTORY_DOWNLOADS) + "/" + attachment.getName());
							File ftmp = new File(path);
							ftmp.delete();

                            ftmp = new File(entity.getTitle());
							ftmp.delete();

                            Toast.makeText(MessageDetails.this, getString(R.string.attachment_saved)+" "+
									Environment.getExternalStoragePublicDirectory(
							    	Environment.DIRECTORY_DOWNLOADS) + "/" + attachment.getName(), Toast.LENGTH_SHORT).show();
                        }
		            } else {
		            	Log.d("MessageDetails","onLoadFinished(): response false");

		            	loadingBar.setVisibility(View.GONE);

		            	String errorLine = findErrorLine(entity.getTitle());
						// On an invalid session the app only logs in again. The LOGIN_LOADER
						// branch reloads the message details, and the attachment request itself is
						// not repeated.
						if (errorLine.contains(FormatUtils.firstCode)) {
							Log.d("MessageDetails", "onLoadFinished(): SESSION_NOT_VALID");
							login(username, password);
						}
						else {
							Log.e("MessageDetails","server response: "+errorLine);
						}
					}


		        } break;
		
		        case LOGIN_LOADER: {
		            Log.d("MessageDetails", "onLoadFinished(): LOGIN_LOADER");
                    if (entityPayload.getBoolean("result")) {
                        Log.d("MessageDetails","onLoadFinished(): response true");
                        // The new token is stored in SessionState, and every request built after
                        // this call reads it from there.
                        SessionState.setToken(entityPayload.getString("authenticator"));
					
						SharedPreferences prefs = getSharedPreferences(
						    "aruba_mobile_pec_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
					
						// Credentials are encrypted and stored only the first time; the "saved"
						// flag prevents rewriting them. The username and password fields keep the
						// plain form.
						if (!prefs.getBoolean("saved", false)) {
						
							editor.putBoolean("saved", true);

							CredentialCipher creder = new CredentialCipher(SessionState.getKeystorePassword());

							String storedUsername = creder.encrypt(username);
							String storedPassword = creder.encrypt(password);
						
							editor.putString("username", storedUsername);
							editor.putString("password", storedPassword);
							editor.commit();
						}
					
                        // Repeats the two entry modes of onCreate using the same intent extras,
                        // and loads the message again from page 0.
                        Bundle bundle = getIntent().getExtras();
                        if (!bundle.containsKey("msg-info")) {
                        	String str = bundle.getString("msg-id");
                            fromNotification = true;
                            getMessageDetails(str, 0, 20, true);
                        } else {
                        	fromNotification = false;
                        	message = (Message)bundle.get("msg-info");
                        	parentFolder = (Folder)bundle.get("father");
                        	setupActionBar();
                        	getMessageDetails(message.getId(), 0, 20, true);
                        }
                    } else {
                        int error_code = entityPayload.getInt("error");
                        String error_message = entityPayload.getString("error-msg");
                    }
		        } break;
		
		        case SEND_MESSAGE_LOADER: {
		            Log.d("MessageDetails", "onLoadFinished(): SEND_MESSAGE_LOADER");

		            // On success the progress dialog is dismissed, the sent folder cache and the
		            // attachments directory are cleared, and a dialog that cannot be cancelled
		            // finishes the activity when confirmed.
		            if (entityPayload.getBoolean("result")) {
		                Log.d("MessageDetails","onLoadFinished(): response true");

		                if (progressDialog != null) {
		                	progressDialog.dismiss();
		                }
		                
		                /* elimino il contenuto della cartella cache */
		        		cache.flush(Folder.getSentFolderPath());
		        		FileSystemUtils.clearAttachmentsDirectory();
		                AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetails.this);
		                builder.setCancelable(false);
		                builder.setTitle(getString(R.string.sent_title));
		                builder.setMessage(getString(R.string.sent_message));
		                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                        finish();
		                    }
		                });
		                builder.create().show();
		            }
		            else {
		                String errorCode = entityPayload.getString("error");
		                // On an invalid session only a login is started, and a successful login
		                // reloads the message details rather than sending again. The progress
		                // dialog stays open on this path.
		                if (errorCode.equals(FormatUtils.firstCode)) {
		                	login(username, password);
		                	break;
						}
		                String error_message = entityPayload.getString("error-msg");

                        // On any other error the menu is re-enabled and the progress dialog
                        // closed. The error message is read but not shown.
                        optionsEnabled = true;
                        supportInvalidateOptionsMenu();

                        if (progressDialog != null) {
							progressDialog.dismiss();
						}
		            }
		        } break;
		    }
		    
	    } catch (Exception e) {
	        e.printStackTrace();
	        loadingBar.setVisibility(View.GONE);
            if (attachmentRequest)
							ErrorDialogs.showError(MessageDetails.this,
									getString(R.string.error_server),
									getString(R.string.error_attachments));
							else
							ErrorDialogs.showError(MessageDetails.this,
									getString(R.string.error_title),
									getString(R.string.error_connecting));
	    }
	}





    /* Requests */

    public void getMessageDetails(String mID, int offset, int size, boolean clicked) {
        // Builds one "messagedetail" request for size slots starting at offset. The clicked
        // argument does not enter the request.
        try {
            JSONObject request = new JSONObject();
            JSONObject values = new JSONObject();
            values.put("authenticator", SessionState.getToken());

            Log.d("MessageDetails", "getMessageDetails(): messageID: " + mID);

            // Angle brackets are stripped from the id, so "<abc@host>" is sent as "abc@host".
            values.put("id", mID.replace("<", "").replace(">", ""));
            values.put("offset", offset);
            values.put("size", size);
            request.put("type", "messagedetail");
            // The notification mode sends id-type 1, folder "virtual.ALL" and img-filter 1. The
            // normal mode sends id-type 0 and the message's trimmed folder path.
            if (fromNotification) {
            	Log.d("MessageDetails", "getMessageDetails(): FROM NOTIFICATION");
                values.put("id-type", 1);
                values.put("folder", "virtual.ALL");
                values.put("img-filter", 1);
            }
            else {
            	Log.d("MessageDetails", "getMessageDetails(): NORMAL VIEW");
                values.put("id-type", 0);
                if (message.getFolderPath() != null)
                    values.put("folder", message.getFolderPath().trim());
                else
                    values.put("folder", "virtual.RECEIPTS");
            }
            
            if(mimeId!=null){
            	values.put("mime_id", mimeId);
            }

            request.put("values", values);
            Bundle bundle = new Bundle();
            bundle.putCharSequence("request", request.toString());
            bundle.putBoolean("responseString", false);
            getSupportLoaderManager().restartLoader(MESSAGE_DETAILS_LOADER, bundle, this);
        } catch (Exception e) {
		    ErrorDialogs.showError(MessageDetails.this, getString(R.string.error_title),
		        getString(R.string.error_connecting));
        }
    }
    
    /**
     * Reloads the message from page 0 with "img-filter" false through the detail loader, so the
     * normal paging path runs again. It relies on firstLoad having been reset after the previous
     * load, so that flags and attachments are parsed again.
     */
    public void retrieveImages(View view){
    		attachments = new ArrayList<Attachment>();
	        try {
	            JSONObject request = new JSONObject();
	            JSONObject values = new JSONObject();
	            values.put("authenticator", SessionState.getToken());
	            values.put("id", message.getId());
	            values.put("offset", 0);
	            values.put("size", 20);
	            values.put("img-filter", false);

	            request.put("type", "messagedetail");

	            if (message.getFolderPath() != null)
	                values.put("folder", message.getFolderPath().trim());
	            else
	                values.put("folder", "virtual.RECEIPTS");

	            request.put("values", values);
	            Bundle bundle = new Bundle();
	            bundle.putCharSequence("request", request.toString());
	            bundle.putBoolean("responseString", false);
	            getSupportLoaderManager().restartLoader(MESSAGE_DETAILS_LOADER, bundle, this);
	        } catch (Exception e) {
	        	ErrorDialogs.showError(MessageDetails.this, getString(R.string.error_title),
							getString(R.string.error_attachments));
			}
    }

    /**
     * Read by the ATTACHMENT_LOADER branch when the result arrives, to decide between opening the
     * file and saving it to Downloads.
     */
    boolean openAttachment;
    /**
     * Starts an "attachment" request for attachments.get(index), identified by its name and its id
     * sent as "mime-id". It shows the loading bar and sets attachmentLoading, which the result
     * handler clears.
     */
    private void downloadAttachment(int index) {
    	
    	attachmentIndex = index;
    	loadingBar.setVisibility(View.VISIBLE);
    	attachmentLoading = true;
    	
        try {
            JSONObject request = new JSONObject();
            JSONObject values = new JSONObject();
            values.put("authenticator", SessionState.getToken());
            values.put("name", attachments.get(index).getName());
            values.put("id", message.getId());
            values.put("mime-id", attachments.get(index).getId());
            if (message.getFolderPath() != null)
                values.put("folder", message.getFolderPath().trim());
            else
                values.put("folder", "virtual.RECEIPTS");
            
            request.put("type", "attachment");
            request.put("values", values);

            Bundle bundle = new Bundle();
            bundle.putCharSequence("request", request.toString());
            // responseString is true here, and the handler reads the attachment response from the
            // file named by the entity's title rather than from its JSON payload.
            bundle.putBoolean("responseString", true);
            getSupportLoaderManager().restartLoader(ATTACHMENT_LOADER, bundle, this);
        } catch (Exception e) {
    	    ErrorDialogs.showError(MessageDetails.this, getString(R.string.error_title), getString(R.string.error_attachments));
        }
    }
    
    /**
     * Sends a "login" request with the given credentials through LOGIN_LOADER. The handler stores
     * the token and encrypts the credentials on first success.
     */
    public void login(String username, String password) {
        try {
            JSONObject request = new JSONObject();
            JSONObject values = new JSONObject();
            values.put("username", username);
            values.put("password", password);
            request.put("type", "login");
            request.put("values", values);

            Bundle bundle = new Bundle();
            bundle.putCharSequence("request", request.toString());
            bundle.putBoolean("responseString", false);
            getSupportLoaderManager().restartLoader(LOGIN_LOADER, bundle, this);
        } catch (Exception e) {
        	ErrorDialogs.showError(MessageDetails.this, getString(R.string.error_title),
							"Errore durante l'operazione di login.");
        }
    }
    
    /**
     * Reads the recipient, cc, subject and body fields from the layout and sends a "sendmessage"
     * request, showing a progress dialog and disabling options meanwhile. On Android M and later,
     * it first asks for the account permission if it is missing.
     */
    public void sendMessage() {
        try {
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkAccountsPermission();
			}

            progressDialog = ProgressDialog.show(MessageDetails.this, getString(R.string.progress_dialog_title),
                getString(R.string.is_sending_message));
            progressDialog.show();
            optionsEnabled = false;
            JSONObject request = new JSONObject();
            JSONObject values = new JSONObject();
            values.put("authenticator", SessionState.getToken());

            recipientsText = ((ContactsAutoComplete) findViewById(R.id.recipients)).getText().toString();
            // Recipients are split on commas and blank parts are skipped. For example, "A <a@x>,
            // b@y," gives two entries: email a@x with name "A", and email b@y with a null name.
            String[] recipients = recipientsText.split(",");
            JSONArray send_recipients = new JSONArray();

            for (int i = 0; i < recipients.length; i++) {
                if (recipients[i].trim().length() != 0) {
                    JSONObject recipient = new JSONObject();
                    recipient.put("email", extractEmail(recipients[i]));
                    recipient.put("name", extractName(recipients[i]));
                    recipient.put("type", 0);
                    send_recipients.put(recipient);
                }
            }

            ccText = ((ContactsAutoComplete) findViewById(R.id.ccs)).getText().toString();
            String[] ccs = ccText.split(",");

            for (int i = 0; i < ccs.length; i++) {
                if (ccs[i].trim().length() != 0) {
                    JSONObject cc = new JSONObject();
                    cc.put("email", extractEmail(ccs[i]));
                    cc.put("name", extractName(ccs[i]));
                    cc.put("type", 1);
                    send_recipients.put(cc);
                }
            }

            values.put("recipients", send_recipients);
            values.put("subject", ((EditText)findViewById(R.id.subject)).getText().toString());
            values.put("body", ((EditText)findViewById(R.id.new_body)).getText().toString());

            if (attachments != null && attachments.size() > 0) {
                JSONArray names = new JSONArray();
                JSONArray mime_types = new JSONArray();
                JSONArray sizes = new JSONArray();
                JSONArray contents = new JSONArray();

                for (int i = 0; i < attachments.size(); i++) {
                    Attachment a = attachments.get(i);
                    JSONObject attachment = new JSONObject();
                    attachment.put("name", a.getName());
                    attachment.put("content-type", a.getContentType());
                    attachment.put("size", a.getSize());
                    attachment.put("content", a.getContent());
                    mime_types.put(attachment);
                }
            }

            request.put("type", "sendmessage");
            request.put("values", values);
            Bundle bundle = new Bundle();
            bundle.putCharSequence("request", request.toString());
            bundle.putBoolean("responseString", false);
            // initLoader reuses an existing loader under the same id together with its old
            // arguments, so the loader is destroyed first to make sure this request is the one
            // sent.
            getSupportLoaderManager().destroyLoader(SEND_MESSAGE_LOADER);
            getSupportLoaderManager().initLoader(SEND_MESSAGE_LOADER, bundle, MessageDetails.this);

        } catch (Exception e) {
	        // Any failure while building the request closes the progress dialog, re-enables the
	        // menu and shows a connection error.
	        progressDialog.dismiss();
	        optionsEnabled = true;
	        supportInvalidateOptionsMenu();
				  ErrorDialogs.showError(MessageDetails.this, getString(R.string.error_title),
				  getString(R.string.error_connecting));
        }
    }

    /* Controllers */

    public void expandCcsField(View view) {
    	// Toggles between the full cc list and the "N destinatari" summary, and swaps the icon to
    	// match. It does nothing for one or no cc recipients, which also means ccsView is set
    	// whenever it runs.
    	if (ccCount > 1) {
    		if (!ccExpanded) {
    			ccsView.setText(ccRecipients);
    			ccsIcon.setImageResource(R.drawable.ic_action_collapse);
    		}
    		else {
    			ccsIcon.setImageResource(R.drawable.ic_action_expand);
    			ccsView.setText(ccCount + " destinatari");
    		}
    		ccExpanded = !ccExpanded;
    	}
    }
    
    /**
     * Same toggle for the "to" list. recipientsIcon is only assigned in fillFields when toCount is
     * above 1, which is exactly when this branch runs.
     */
    public void expandRecipientsField(View view) {
    	if (toCount > 1) {
    		if (!toExpanded) {
    			recipientsView.setText(toRecipients);
    			recipientsIcon.setImageResource(R.drawable.ic_action_collapse);
    		}
    		else {
    			recipientsIcon.setImageResource(R.drawable.ic_action_expand);
    			recipientsView.setText(toCount + " destinatari");
    		}
    		toExpanded = !toExpanded;
    	}
    }

     /* Navbar buttons */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
	    boolean result = true;
	        
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	    		setResult(RESULT_OK,resultIntent);
	            finish();
	            break;
	
            case R.id.forward: {
                Intent fwd_intent = new Intent(this, SendMessage.class);
                fwd_intent.putExtra("type", ComposeType.FWD);
                fwd_intent.putExtra("msg", message);
                startActivity(fwd_intent);
            } break;

            // Modify-as-new and draft editing do not open the compose screen here. They set a flag
            // and reload the plain message, and the detail handler opens SendMessage after the
            // last page.
            case R.id.modify_as_new: {
            	isModifyAsNew = true;
            	requestPlainMessage();
            } break;
            
            // The caller receives the "cestina" extra together with the message id in the result.
            case R.id.cestina:{
            	resultIntent.putExtra("cestina", "precedente");
	        	resultIntent.putExtra("idMsg", message.getId());
	        	setResult(RESULT_OK, resultIntent);
	        	finish();
	        } break;

	        case R.id.reply: {
                Intent reply_intent = new Intent(this, SendMessage.class);
                reply_intent.putExtra("type", ComposeType.REPLY);
                reply_intent.putExtra("msg", message);
                startActivity(reply_intent);
	        } break;

            case R.id.reply_to_all: {
                Intent reply_intent = new Intent(this, SendMessage.class);
                reply_intent.putExtra("type", ComposeType.REPLY_TO_ALL);
                reply_intent.putExtra("msg", message);
                startActivity(reply_intent);
            } break;
	        
	        case R.id.receipts: {
                Intent receipts_intent = new Intent(this, Receipts.class);
                receipts_intent.putExtra("msg-id", message.getId());
                receipts_intent.putExtra("folder", message.getFolderPath());
                startActivity(receipts_intent);
	        } break;
	            
	        // Item ids 5 and 6 are numeric. Id 6 is the draft edit entry added in
	        // onCreateOptionsMenu.
	        case 5: sendMessage(); break;
            case 6: {
            	isModifyDraft = true;
            	requestPlainMessage();
            } break;
	        
	        default: result = false;
	    }
	    
	    return result;
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (currentOperation != 2) {

	        if (fromNotification) {
	        	getSupportMenuInflater().inflate(R.menu.in_message_details, menu);
	        } else {

		        String path = message.getFolderPath();

		        if (path != null && path.contentEquals("INBOX.Bozze"))
		            menu.add(Menu.FIRST, 6, 1, "Modifica Bozza")
		                .setIcon(R.drawable.ic_action_edit)
		                .setShowAsAction(9);
		        else {
                    if (message.isReceived()) {
                        if (!((MessageReceived) message).isReceipt())
                            getSupportMenuInflater().inflate(R.menu.in_message_details, menu);
                    } else {
                        getSupportMenuInflater().inflate(R.menu.out_message_details, menu);
                    }
		        }
	        }
        }
		return true;
    }

    @Override
	public Loader<MessageEntity> onCreateLoader(int id, Bundle args) {

        JSONObject request;
        boolean responseString;
        Loader<MessageEntity> l = null;

        try {
            request = new JSONObject(args.getString("request"));
            responseString = args.getBoolean("responseString");
            l = new JsonEntityRequestLoader(MessageDetails.this, request, responseString);
        } catch (JSONException e) {
        }
			
		return l;
	}

    @Override
    public void onBackPressed(){
    	setResult(RESULT_OK,resultIntent);
    	finish();
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoaderResult(loader, (MessageEntity) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
    /**
     * Null until the first detail page supplies "mime-id". From then on getMessageDetails adds it
     * to every detail request.
     */
    private String mimeId = null;
    @Override
    protected void onRestart(){
    	super.onRestart();
    	if(swipeDirection!=null){
    		
    		if(swipeDirection.equals("successivo")){
    			overridePendingTransition(R.anim.animation_right_to_left,R.anim.animation_left_to_right);
    		}else if(swipeDirection.equals("precedente")){
    			overridePendingTransition(R.anim.animation_left_to_right,R.anim.animation_right_to_left);
    		}
    	}
    }

	/**
	 * Obtained in onCreate from Cache.getInstance. Folder caches are flushed after a
	 * NO_SUCH_MESSAGE error and after a successful send.
	 */
	private Cache cache;
}

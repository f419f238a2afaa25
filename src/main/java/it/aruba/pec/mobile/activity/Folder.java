/*
 * Runs the mailbox screen for the logged account. It builds the navigation drawer from the cached
 * folder list and keeps the message list fragment asBinder in step with the Cache held in
 * onExtraCallback. The lifecycle entry points (onCreate, onStart, and onResume through
 * ICustomTabsService$Default) choose between showing cached messages and asking the server. Folder
 * choices, broadcasts and retries end in ICustomTabsCallback(String,int,String) or
 * onMessageChannelReady(boolean), and their answers come back in
 * onMessageChannelReady(JSONObject,int,String). That callback rewrites the cached MessageList,
 * chains body previews through PendingResults$zaa and redraws through getActiveNotifications. The
 * operation code and the page number must be set before a request is sent, because the response
 * reads them to decide what to do.
 */
package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.SearchRecentSuggestions;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.github.wnameless.json.flattener.JsonFlattener;
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult;
import it.aruba.mobile.lorrovia.LorroviaHelper;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.EsitoContattiSicurezza;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse;
import it.aruba.pec.mobile.https.retrofit.response.NotificationCenterResponse;
import it.aruba.pec.mobile.https.retrofit.response_managers.NotificationResponeManager;
import it.aruba.pec.mobile.https.retrofit.response_managers.ContactResponseManager;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.messages.model.MoveMessageResponse;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import o.ApiKey;
import o.BaseImplementation;
import o.BaseImplementation$ResultHolder;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.PendingResults$zaa;
import o.MessageListFragment;
import o._findPrimitive;
import o.addApiIfAvailable;
import o.asActivity;
import o.asFragmentActivity;
import o.assignSerializer;
import o.blockingConnect;
import o.buildMapEntrySerializer;
import o.doExecute;
import o.enableAutoManage;
import o.getCallbackOrNull;
import o.getClientKey;
import o.getEndpointPackageName;
import o.getException;
import o.getFragment;
import o.getSerializedName;
import o.isChimera;
import o.isSupport;
import o.onActivityPostCreated;
import o.onTrimMemory;
import o.setFailedResult;
import o.zam;
import o.zaq;
import o.zzx;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the messages of the current folder, with a navigation drawer. Much of its state
 * is held in static fields, so that state outlives a single instance and carries over to the next
 * onCreate.
 *
 * Activity that shows the folders and messages of the logged account. The static fields belong to
 * the class, not to one instance, so their values survive when this activity is finished and
 * started again in the same process.
 *
 * Activity for folders and messages. Every server call follows the same order: build the JSON
 * request into ITrustedWebActivityService, record its type in getSmallIconBitmap, then send it
 * through onReceiveResult with that same type, or hand over to run when there is no connection.
 * The types used here are 1, 2, 3, 6, 7, 33 and 36. Much of the state is static, so it is shared
 * by every instance and survives the activity being recreated.
 *
 * Activity callback that applies each server response to the shared Cache and the folder screen.
 * The loaderId picks the branch, and the response must carry a boolean "result". Most state lives
 * in static fields, so it is shared by every instance and outlives a recreated activity.
 *
 * Activity for a folder's messages. It handles results from the message detail (1000), account
 * management (1001) and request 125, and hosts the action mode for selected messages.
 */
public class Folder extends BasicActivity implements onTrimMemory, NavigationView.OnNavigationItemSelectedListener,
		BaseImplementation, doExecute, getSerializedName {

	/**
	 * Static fields are shared by every instance of this activity and outlive its recreation while
	 * the process lives.
	 */
    // percorso della cartella corrente
    /**
     * percorso della cartella corrente
     **/
    /**
     * Path of the folder on screen, logged as currentFolderPath. It is null until the first folder
     * list arrives, which then sets it to the first folder.
     */
    //cartella correntemente aperta
	public static String ICustomTabsCallback;
    // lista delle cartelle
	public static ArrayList<FolderClass> ICustomTabsCallback$Default;
	/**
	 * True while the account list in the drawer header is closed. The profile card opens the list
	 * when this is true and closes it otherwise. ICustomTabsCallback$Stub$Proxy() sets it back to
	 * true and onRelationshipValidationResult() sets it to false.
	 */
	public static boolean ICustomTabsCallback$Stub = true;
	/**
	 * Index of the last checked message that onDestroyActionMode found while unchecking the cached
	 * list. It stays -1 until an action mode ends with at least one message checked.
	 */
	public static int ICustomTabsCallback$Stub$Proxy = -1;
    // account loggato
    /**
     * account dell'utente loggato
     **/
    //static account che contiene tutte le info del proprietario dell'account
	public static Account ICustomTabsService;
	/**
	 * The message list fragment. ICustomTabsService() always replaces it with a new instance, so
	 * code paths that only need a fragment to exist check it for null first and create it only
	 * then. Many methods dereference it directly, so they expect it to be set already.
	 */
	public static MessageListFragment asBinder;
	/**
	 * Set to the current instance in onCreate. When request 123 returns OK, onActivityResult
	 * finishes the instance held here before it starts a fresh Folder.
	 */
	public static Folder asInterface;
	/**
	 * Index in the folder list of the folder whose path equals
	 * getFragment.ICustomTabsCallback$Default(this). The folder-list response sets it, but only
	 * for folders that already had a cached message list. asBinder() reads the path at this index.
	 */
	public static int extraCallback;
    // pagina corrente
    /**
     * identifica la pagina da cui si stanno visualizzando messaggi
     **/
    /**
     * Page index logged as currPage. During operation 3 it is raised one page per response until
     * it reaches ITrustedWebActivityCallback$Default.
     */
    // rappresenta il numero di pagina attuale della vista
	public static int extraCallbackWithResult_4;
    /**
     * Cache memory
     */
	public static boolean extraCommand;
	/**
	 * Last visualized item of the list. A folder reload and an account switch reset it to 0. Op 2,
	 * deletes and selection copy the fragment's first visible position into it. It is also
	 * restored from the saved bundle and from the lastItemVisualized broadcast extra.
	 */
	public static int getDefaultImpl;
	/**
	 * Filled by IPostMessageService(). The search runs only while this is -1 and stops at the
	 * first folder whose path equals getFragment.ICustomTabsCallback$Default(this). Once an index
	 * is stored, later calls do not search again.
	 */
	public static int getInterfaceDescriptor = -1; // indice dell'array folders (oggetto folder) della cartella corrente
	/**
	 * Second toolbar (modal_toolbar), looked up only in the layout that has
	 * message_detail_container. If side-by-side mode is on but this is null, onCreateOptionsMenu
	 * restarts the activity.
	 */
	public static Toolbar mayLaunchUrl;
	/**
	 * Taken from the landscape.readMessage extra of every refresh broadcast. When true, the
	 * receiver rebuilds an empty detail pane. While it is true, ICustomTabsService$Default does
	 * not reload a stale list that already has an adapter.
	 */
	public static boolean newSession;
    // startNow
	public static boolean newSessionWithExtras;
    // operazione corrente
    /***
     * stabilisce l'operazione in corso sulla lista dei messaggi
     **/
	public static int onMessageChannelReady;
	/**
	 * Messages per page, computed in onCreate from the screen size and the row height. List
	 * requests send it, and the message response divides the server total by it to cap the page
	 * limit of op 3.
	 */
	public static int onNavigationEvent;
    // fromLogin
	public static boolean onPostMessage;
	/**
	 * Index of the folder whose trimmed path equals getFragment.onTransact(this), found by
	 * IPostMessageService(). It stays -1 until a match is found.
	 */
	public static int onRelationshipValidationResult = -1;
	public static String onTransact;
    // username dell'account loggato
    /**
     * username dell'account loggato
     **/
    //username dell'account
	public static String receiveFile;
	/**
	 * Whether selection checkboxes are shown. onNavigationEvent(int) toggles it and the end of the
	 * action mode clears it. It is saved as showCheckbox only when at least one message is
	 * selected.
	 */
	public static boolean requestPostMessageChannel;
	/**
	 * True when the last ICustomTabsService() found message_detail_container, which the log text
	 * calls tablet landscape. onPostMessage() exposes it to the menu, move and response code that
	 * treats list and detail as one screen.
	 */
	public static boolean setDefaultImpl;
	/**
	 * Receiver for the closeForm action, built in ITrustedWebActivityCallback$Default(). onStart
	 * registers it and onStop unregisters it, so it only runs while the activity is started.
	 */
	private BroadcastReceiver ComponentActivity;
    //Campi per la Navigation View
    //il navigation Drawer Menu
	protected NavigationView ICustomTabsService$Stub;
    //Popup per l'avviso
     // dialog mostrato all'utente
	private AlertDialog ICustomTabsService$Stub$Proxy;
	/**
	 * Progress bar for the news and contacts requests. It is shown when they are sent and hidden
	 * by their callbacks and by every message-list response.
	 */
	private ProgressBar INotificationSideChannel$Default;
	/**
	 * True while the contacts alert is open. It is saved across rotation as
	 * isDialogContatti2FAOpen and cleared by onStop and by the dialog buttons. While it is true,
	 * ICustomTabsService$Default does not open the alert a second time.
	 */
	private boolean INotificationSideChannel$Stub;
	/**
	 * Message picked for deletion from the detail view by extraCallback(String). After a
	 * successful delete response (type 3) it is passed to onMessageChannelReady(Message) and then
	 * cleared, so the step runs once.
	 */
	private Message INotificationSideChannel$Stub$Proxy;
	private RelativeLayout IPostMessageService$Default;
     //dove c'è il quota dell'email
	private TextView IPostMessageService$Stub;
	private TextView IPostMessageService$Stub$Proxy;
    /**
     * Messages a read, unread or delete request applied to. A delete response always clears it, so
     * the next selection starts empty.
     */
    //dove sono salvati i messaggi selezionati
	private ArrayList<Message> IResultReceiver;
     //int del numero dei messaggi selezionati in modalità multi selezione
	private int IResultReceiver$Default;
	/**
	 * The circletext layout inflated in onCreate. areNotificationsEnabled() writes the unread
	 * count into its to_be_read_number view.
	 */
	private View IResultReceiver$Stub;
    //Bundle extra: riceve i dati passati da altre Activity
    // Detail metadata
	private Bundle ITrustedWebActivityCallback;
	/**
	 * Contacts dialog created by onTransact(). The third button of the contacts alert dismisses it
	 * and drops the reference before creating a new one.
	 */
	private getClientKey ITrustedWebActivityCallback$Stub;
	/**
	 * Arrow icon in the drawer header. Its drawable shows whether the account list is open, and it
	 * is made non-clickable while ICustomTabsCallback(NavigationView) rebuilds the folder menu.
	 */
	private ImageView ITrustedWebActivityCallback$Stub$Proxy;
    /***
     * ultima richiesta inviata al server
     **/
	private JSONObject ITrustedWebActivityService;
	/**
	 * Compose button. It is hidden while the search item is expanded and shown again when the item
	 * collapses or the search field loses focus.
	 */
	private FloatingActionButton ITrustedWebActivityService$Default;
    /*contiene il nome della cartella che deve essere visualizzata al ritorno della rotation*/
    // cartella corrente per modalità tablet in landscape per la rotazione dello schermo
	private String ITrustedWebActivityService$Stub;
	/**
	 * Once-per-session guard for the news and contacts requests. ITrustedWebActivityCallback$Stub
	 * sets it before sending them, and the login branch of extraCallback(int) sets it back to
	 * false so a new session can send them again.
	 */
	private boolean ITrustedWebActivityService$Stub$Proxy;
	/**
	 * Set when more than one account is stored. Only then does the contacts alert get its third
	 * button, which opens the contacts dialog.
	 */
	private boolean IconCompatParcelizer;
	/**
	 * Drawer toggle bound to the toolbar. onCreate syncs it, and onPostCreate syncs it again
	 * unless the screen is in side-by-side mode.
	 */
	private ActionBarDrawerToggle RemoteActionCompatParcelizer;
	private SearchManager ResultReceiver$1;
	/**
	 * Search view taken from the toolbar menu. onSearchRequested stores the folder in its app
	 * search data.
	 */
	private SearchView ResultReceiver$MyRunnable;
	/**
	 * Receiver for the closeCampaign action, built in onExtraCallback(). It is registered in
	 * onStart and unregistered in onStop.
	 */
	private BroadcastReceiver access$001;
	/**
	 * Taken from assignSerializer.extraCallbackWithResult in onCreate.
	 * IPostMessageService$Stub$Proxy() configures it right after.
	 */
	private assignSerializer addContentView;
	/**
	 * Holder found under the LORROVIA_FRAGMENT tag in onCreate. The fragment returned by its
	 * onPostMessage() is what the overlay shows and what the two close handlers remove.
	 */
	private _findPrimitive cancel;
    // posizione a cui scrollare la lista dei messaggi
	private int cancelAll;
	/**
	 * True when the device reports a lock type other than "-". While it is true and send is false,
	 * the news request is held back.
	 */
	private boolean createFromParcel;
	/**
	 * refreshMessageFolderList flag of the last refresh broadcast. While it is true, a response
	 * for page 0 merges into the cached list instead of clearing it first.
	 */
	private boolean describeContents;
	/**
	 * Set by an account switch. extraCallback(int) with type 3 or 4 redraws and reloads only while
	 * this is true.
	 */
	private boolean getActiveNotifications;
    /**
     * tipo dell'ultima richiesta inviata al server
     **/
	private int getSmallIconBitmap;
	/**
	 * News dialog fragment. Each new one first dismisses the dialog of the previous one and drops
	 * it, and onStop dismisses it as well.
	 */
	private BaseImplementation$ResultHolder getSmallIconId;
    // username ricevuto da shortcut
	private String initViewTreeOwners;
    //cache dell'applicazione
	private Cache onExtraCallback;
	/**
	 * Request sender created in onCreate before extraCallback(1) runs there, because that call and
	 * every later send go through it.
	 */
	private ApiKey onReceiveResult;
	/**
	 * Drawer layout. An observer on run's onMessageChannelReady() makes it visible when
	 * LifecycleActivity's check on it passes.
	 */
	DrawerLayout postMessage;
    /**
     * gestisce l'assenza della connessione
     ***/
    // Controlli connessione
	private blockingConnect run;
    //prefisso della chiave per il refresh delle cartelle
	public String updateVisuals;
	public JSONObject validateRelationship = null;
    //il toolbar
	public Toolbar warmup;
	/**
	 * Receiver for the five refresh actions. onCreate registers it and only onDestroy unregisters
	 * it, so it also runs while the activity is stopped.
	 */
	private BroadcastReceiver write;
	/**
	 * Index of the next message whose body preview is wanted. Each list response sets it to 0 and
	 * then reads the real value back from the cache, and each preview response raises it by one.
	 */
	private int writeToParcel = 0;
	/**
	 * Index of the last preview actually requested. Comparing it with writeToParcel stops the same
	 * preview from being requested twice.
	 */
	private int read = -1;
	/**
	 * Current action mode, null when none. The first selection creates it through
	 * startSupportActionMode, and onDestroyActionMode sets it back to null.
	 */
	public ActionMode requestPostMessageChannelWithExtras = null;
	/**
	 * Blocking dialog shown while the inbox path is loaded from the server. List responses, errors
	 * and onStop dismiss it.
	 */
	private ProgressDialog INotificationSideChannel = null;
	/**
	 * Blocking dialog for op 4 on a folder that is not cached yet. It is closed when a list
	 * response or an error arrives.
	 */
	private ProgressDialog notify = null;
	public boolean ICustomTabsService$Default = false;
	/**
	 * Page limit for op 3. It starts as the static page number at the time the instance is
	 * created. A delete response (type 3) sets it to the current page, and a page-0 response
	 * lowers it to the number of full pages.
	 */
	private int ITrustedWebActivityCallback$Default = Folder.extraCallbackWithResult_4;
	/**
	 * Index of the folder whose trimmed path equals getFragment.onPostMessage(this), found by
	 * IPostMessageService(). It stays -1 until a match is found.
	 */
	private int ResultReceiver = -1;
	/**
	 * Set by op 1 and cleared by every list response that contains messages. While it is true, a
	 * preview response does not chain the next preview.
	 */
	private boolean ResultReceiver$MyResultReceiver = false;
	private boolean newArray = false;
	/**
	 * True while the account list is open. The resume part of extraCallback(int) does not start
	 * the inbox reload while the list is open.
	 */
	private boolean IPostMessageService = false;
	private boolean IResultReceiver$Stub$Proxy = false;
    // se true, non mostro il popup di invito alla sicurezza
	private boolean send = false;
	/**
	 * When false, the next onStart skips asBinder.extraCallbackWithResult(this) once and sets this
	 * back to true. It is set to false when the detail returns a scroll index.
	 */
	private boolean notifyNotificationWithChannel = true;
	/**
	 * Filter for the closeForm broadcast, used together with ComponentActivity in onStart and
	 * onStop.
	 */
	private final IntentFilter areNotificationsEnabled = new IntentFilter("com.lorrovia.closeForm");
	/**
	 * Filter for the closeCampaign broadcast, used together with access$001.
	 */
	private final IntentFilter cancelNotification = new IntentFilter("com.lorrovia.closeCampaign");
    /**
     * While false, every change of the hide-receipts switch resets the page to 0. When it is true,
     * the next change keeps the page and clears the flag.
     */
    private boolean skipPageReset;

	/**
	 * Static bridge that lets code holding a Folder run the private redraw
	 * getActiveNotifications().
	 */
	static void ICustomTabsCallback$Default(Folder folder) {
		folder.getActiveNotifications();
	}

	/**
	 * Gives the action-mode callback the stored alert, so it can dismiss the old one and show the
	 * new delete confirmation.
	 */
	static AlertDialog ICustomTabsCallback$Stub(Folder folder) {
		return folder.ICustomTabsService$Stub$Proxy;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Records that onCreate has run on this instance. onStart reads this flag before it
		// decides whether to recreate the fragment.
		this.IResultReceiver$Stub$Proxy = true;
		// Resets two stored keys at every creation: fatturaHtml to null and noPecReadToShow to
		// "true". The message response later sets noPecReadToShow to "false" when it opens an
		// empty detail.
		getFragment.extraCallback(this, "fatturaHtml", (String) null);
		getFragment.extraCallback(this, "noPecReadToShow", "true");
		// Sets the static asInterface to this instance. onActivityResult finishes whatever
		// instance it holds when a new Folder replaces it.
		asInterface = this;
		// Creates the closeForm and closeCampaign receivers. They must exist before onStart
		// registers them.
		ITrustedWebActivityCallback$Default();
		onExtraCallback();
		this.addContentView = assignSerializer.extraCallbackWithResult;
		// Configures addContentView with this activity and the fragment manager before the layout
		// is set.
		IPostMessageService$Stub$Proxy();
		// The feedback campaign of the app; its close comes back to the receivers of onStart.
		getLifecycle().addObserver(new LorroviaHelper(this, getSupportFragmentManager(), null));
		// A fragment still attached under this tag, for example after recreation, is put back into
		// the overlay and its close button is wired again.
		if (getSupportFragmentManager().findFragmentByTag("LORROVIA_FRAGMENT") != null) {
			this.cancel = (_findPrimitive) getSupportFragmentManager().findFragmentByTag("LORROVIA_FRAGMENT");
			ICustomTabsService$Stub$Proxy();
		}
		setContentView(R.layout.folder_layout);
		// The view model is scoped to this activity. Its onMessageChannelReady() live data drives
		// drawer visibility, and its onNavigationEvent() is called wherever a request cannot be
		// sent.
		this.run = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(blockingConnect.class);
		// Restores state saved by onSaveInstanceState: the news list, its page and the contacts
		// outcome go back into LifecycleActivity.onMessageChannelReady, then come the folder
		// paths, the scroll positions and the dialog flag.
		if (bundle != null) {
			LifecycleActivity.onMessageChannelReady.onNavigationEvent(bundle.getParcelableArrayList("listNews"));
			LifecycleActivity.onMessageChannelReady.onNavigationEvent(bundle.getInt("newsPageToRestore"));
			LifecycleActivity.onMessageChannelReady.ICustomTabsCallback((EsitoContattiSicurezza) bundle.getParcelable("esitoContattiSicurezza"));
			this.INotificationSideChannel$Stub = bundle.getBoolean("isDialogContatti2FAOpen");
			ICustomTabsCallback = bundle.getString("currentFolderPath");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(savedInstanceState): currentFolderPath: " + ICustomTabsCallback, this);
			this.ITrustedWebActivityService$Stub = bundle.getString("currentFolderPathForRotation");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(savedInstanceState): currentFolderPathForRotation: " + this.ITrustedWebActivityService$Stub, this);
			this.cancelAll = bundle.getInt("firstItemVisible", -1);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(savedInstanceState): firstItemVisible: " + this.cancelAll, this);
			getDefaultImpl = bundle.getInt("lastVisualizedItem", -1);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): lastVisualizedItem: " + getDefaultImpl, this);
			// Two static flags of MessageListFragment are set back to false on every restore.
			MessageListFragment.extraCallback = false;
			MessageListFragment.onMessageChannelReady = false;
			// showCheckbox is saved only when messages were selected, so the list and its counter
			// are restored only then. The counter takes the restored list size.
			requestPostMessageChannel = bundle.getBoolean("showCheckbox");
			if (requestPostMessageChannel) {
				this.IResultReceiver = bundle.getParcelableArrayList("messagesToBeDeleted");
				ArrayList<Message> arrayList = this.IResultReceiver;
				if (arrayList != null) {
					this.IResultReceiver$Default = arrayList.size();
				}
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): messageToBeDeletedCounter: " + this.IResultReceiver$Default, this);
			}
		}
		// Without a restored selection the list is replaced by a new empty one, so IResultReceiver
		// is not null after this point.
		if (this.IResultReceiver$Default == 0) {
			this.IResultReceiver = new ArrayList<>();
		}
		// Extras of the starting intent. onStart reads them again for a shortcut username, and the
		// detail helpers reuse them as fragment arguments.
		this.ITrustedWebActivityCallback = getIntent().getExtras();
		this.warmup = (Toolbar) findViewById(R.id.toolbar);
		this.INotificationSideChannel$Default = (ProgressBar) findViewById(R.id.folder_news_progress);
		setSupportActionBar(this.warmup);
		String string = null;
		String str = null;
		// Reading the two stored flags may throw SecurityException. In that case ResetAppActivity
		// is started, but onCreate continues with both values null.
		try {
			string = getFragment.ICustomTabsCallback(this, "mostraAttivaSicurezzaDispositivo");
			str = getFragment.ICustomTabsCallback(this, "clearCache");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): attivaSicurezzaStr: " + string, this);
		} catch (SecurityException e) {
			e.printStackTrace();
			isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(268): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
			Intent intent = new Intent(this, ResetAppActivity.class);
			intent.setFlags(67108864);
			startActivity(intent);
		}
		// send becomes true only for the exact string "true". In that case onStart does not show
		// the device-security prompt.
		if (string != null) {
			this.send = string.equals("true");
		}
		if (this.ITrustedWebActivityCallback != null) {
			// A switch of account (SplashActivity, GestisciAccount) has already set it.
			onPostMessage = onPostMessage || this.ITrustedWebActivityCallback.getBoolean("fromLogin");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "bundle.getBoolean(fromLogin): " + onPostMessage, this);
			// When the intent does not mark a login, the stored clearCache flag decides instead.
			// The flag is then written back as "false", so it takes effect only once.
			if (!onPostMessage) {
				if (str != null) {
					onPostMessage = str.equals("true");
				}
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Utils.loadPref(): fromLogin: " + onPostMessage, this);
				getFragment.extraCallback(this, "clearCache", "false");
			}
			// startNow is taken from the intent only when no folder is current yet, that is, on a
			// fresh start.
			if (ICustomTabsCallback == null) {
				newSessionWithExtras = this.ITrustedWebActivityCallback.getBoolean("startNow", false);
			}
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "bundle.getBoolean(startNow): " + newSessionWithExtras, this);
			// Both extras are removed so that later reads of getIntent(), including the restart
			// with startActivity(getIntent()), do not see them again.
			getIntent().removeExtra("startNow");
			getIntent().removeExtra("fromLogin");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): currentFolderPath: " + ICustomTabsCallback, this);
			// An explicit currentFolderPath in the intent overrides both the restored folder and
			// the static one.
			if (this.ITrustedWebActivityCallback.getString("currentFolderPath") != null) {
				ICustomTabsCallback = this.ITrustedWebActivityCallback.getString("currentFolderPath");
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(bundle): currentFolderPath: " + ICustomTabsCallback, this);
			}
			if (this.ITrustedWebActivityCallback.getString("username") != null) {
				this.updateVisuals = this.ITrustedWebActivityCallback.getString("username");
			}
		}
		IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
		// Publishes the account shortcuts. A failure only shows the generic error toast and does
		// not stop onCreate.
		try {
			warmup();
		} catch (Exception e2) {
			e2.printStackTrace();
			ListenerHolder$ListenerKey.onMessageChannelReady(e2);
			isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(313): " + isChimera.extraCallbackWithResult.onNavigationEvent(e2), this);
			getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
		}
		this.ResultReceiver$1 = (SearchManager) getSystemService("search");
		this.IResultReceiver$Stub = getLayoutInflater().inflate(R.layout.circletext, (ViewGroup) null);
		this.onReceiveResult = new ApiKey(this);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayShowTitleEnabled(false);
			supportActionBar.setDisplayShowHomeEnabled(true);
			supportActionBar.setDisplayUseLogoEnabled(true);
		}
		// Resets the last visualized item to 0 even when the restore above had set it.
		getDefaultImpl = 0;
		// Measures the display in pixels. Width and height, the height minus the action bar size
		// from the theme, are converted by getFragment.extraCallbackWithResult, and the row height
		// is divided by the display density.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Point point = new Point();
		point.x = displayMetrics.widthPixels;
		point.y = displayMetrics.heightPixels;
		TypedArray obtainStyledAttributes = getTheme().obtainStyledAttributes(new int[]{16843499});
		int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, -1);
		obtainStyledAttributes.recycle();
		float extraCallbackWithResult2 = getFragment.extraCallbackWithResult((float) point.x, this);
		float extraCallbackWithResult3 = getFragment.extraCallbackWithResult((float) (point.y - dimensionPixelSize), this);
		float dimension = getResources().getDimension(R.dimen.list_item_height) / getResources().getDisplayMetrics().density;
		isChimera.extraCallbackWithResult.ICustomTabsCallback("dp", dimension + "", this);
		// Page size: twice the number of rows fitting on the longer screen side
		onNavigationEvent = extraCallbackWithResult3 > extraCallbackWithResult2 ? (int) ((extraCallbackWithResult3 / dimension) * 2.0f) : (int) ((extraCallbackWithResult2 / dimension) * 2.0f);
		// Example: if the longer converted side is 640 and a row is 80, then 640 / 80 = 8 rows, so
		// the page size is 16 messages.
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): MESSAGE_PER_PAGE: " + onNavigationEvent, this);
		this.postMessage = (DrawerLayout) findViewById(R.id.drawerLayout);
		// The drawer layout is made visible only when run reports true and LifecycleActivity's
		// check on the drawer passes. A false value leaves the visibility unchanged.
		Observer<Boolean> observer = visible -> {
			if (visible && LifecycleActivity.onMessageChannelReady.extraCallback(this, this.postMessage)) {
				this.postMessage.setVisibility(0);
			}
		};
		this.run.onMessageChannelReady().observe(this, observer);
		// Ties the drawer to the toolbar. Every time the drawer opens, it sends a quota request
		// through newSession().
		this.RemoteActionCompatParcelizer = new ActionBarDrawerToggle(this, this.postMessage, this.warmup, R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDrawerClosed():inside", Folder.this);
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View view) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDrawerOpened(): inside", Folder.this);
				Folder.this.newSession();
				if (Folder.this.newArray) {
					Folder folder = Folder.this;
					folder.onNavigationEvent(folder.onExtraCallback.getFolderName(Folder.ICustomTabsCallback));
					Folder.this.newArray = false;
				}
				super.onDrawerOpened(view);
			}
		};
		this.postMessage.addDrawerListener(this.RemoteActionCompatParcelizer);
		this.RemoteActionCompatParcelizer.syncState();
		this.ICustomTabsService$Stub = (NavigationView) findViewById(R.id.account_list_drawer);
		this.ICustomTabsService$Stub.setNavigationItemSelectedListener(this);
		// Drawer takes half the screen width in landscape and on tablets in portrait
		if (getResources().getConfiguration().orientation == 2) {
			ViewGroup.LayoutParams layoutParams = this.ICustomTabsService$Stub.getLayoutParams();
			layoutParams.width = (int) (((float) displayMetrics.widthPixels) * 0.5f);
			this.ICustomTabsService$Stub.setLayoutParams(layoutParams);
		}
		if (getResources().getBoolean(R.bool.is_tablet) && getResources().getConfiguration().orientation == 1) {
			ViewGroup.LayoutParams layoutParams2 = this.ICustomTabsService$Stub.getLayoutParams();
			layoutParams2.width = (int) (((float) displayMetrics.widthPixels) * 0.5f);
			this.ICustomTabsService$Stub.setLayoutParams(layoutParams2);
		}
		View headerView = this.ICustomTabsService$Stub.getHeaderView(0);
		this.ITrustedWebActivityCallback$Stub$Proxy = (ImageView) headerView.findViewById(R.id.navIcon);
		this.IPostMessageService$Default = (RelativeLayout) headerView.findViewById(R.id.profileCard);
		this.IPostMessageService$Stub$Proxy = (TextView) headerView.findViewById(R.id.accountName);
		this.IPostMessageService$Stub = (TextView) headerView.findViewById(R.id.navQuota);
		this.ITrustedWebActivityCallback$Stub$Proxy.setClickable(false);
		// Toggles the account list. When ICustomTabsCallback$Stub is true the list is closed, so a
		// click opens it. Otherwise the click closes it and rebuilds the folder menu.
		this.IPostMessageService$Default.setOnClickListener(view -> {
			if (ICustomTabsCallback$Stub) {
				this.onRelationshipValidationResult();
			} else {
				this.asInterface();
			}
		});
		this.ITrustedWebActivityService$Default = (FloatingActionButton) findViewById(R.id.fab_compose);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): bringChildToFront(), requestLayout(), invalidate() Fatto", this);
		// Compose opens SendMessage as a new message and passes the current folder path.
		this.ITrustedWebActivityService$Default.setOnClickListener(view -> {
			Intent intent1 = new Intent(this, SendMessage.class);
			intent1.putExtra("type", SendMessage.MessageType.NEW);
			intent1.putExtra("folder", ICustomTabsCallback);
			startActivity(intent1);
		});
		// Loads the session in onCreate mode (type 1). A SecurityException resets the app and
		// returns before the refresh receiver is registered. Any other failure only shows a toast.
		try {
			extraCallback(1);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): dopo makeNewAccountSession ", this);
		} catch (Exception e3) {
			ListenerHolder$ListenerKey.onMessageChannelReady(e3);
			e3.printStackTrace();
			if (e3 instanceof SecurityException) {
				isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(268): " + isChimera.extraCallbackWithResult.onNavigationEvent(e3), this);
				Intent intent2 = new Intent(this, ResetAppActivity.class);
				intent2.setFlags(67108864);
				startActivity(intent2);
				return;
			}
			isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(594): " + isChimera.extraCallbackWithResult.onNavigationEvent(e3), this);
			getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
		}
		// The five local actions share one receiver. The extras, not the action, decide what the
		// receiver does.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("it.aruba.pec.mobile.gcm.refresh_inArrivo");
		intentFilter.addAction("it.aruba.pec.mobile.refresh.folderList");
		intentFilter.addAction("it.aruba.pec.mobile.tablet.landscape.readMessage");
		intentFilter.addAction("it.aruba.pec.mobile.refresh.refreshMessageFolderList");
		intentFilter.addAction("it.aruba.pec.mobile.refresh.folderListForMove");
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): prima mBroadcastReceiver ", this);
		this.write = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The branches are checked in order and only the first match acts: folder-list
				// refresh, message-list refresh, move notice, invalidation of the folder the logs
				// call the inbox, and last a stored refresh mark keyed by cid.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// landscape.readMessage is read from every broadcast, so a broadcast without
					// it sets newSession back to false.
					Folder.newSession = extras.getBoolean("landscape.readMessage", false);
					boolean booleanExtra = extras.getBoolean("folderList", false);
					Folder.this.describeContents = extras.getBoolean("refreshMessageFolderList", false);
					boolean booleanExtra2 = extras.getBoolean("refreshMessageFolderListForMove", false);
					String stringExtra = extras.getString("cid");
					// When lastItemVisualized is present, it overrides the last visualized item
					// before any branch runs.
					if (extras.containsKey("lastItemVisualized")) {
						Folder.getDefaultImpl = extras.getInt("lastItemVisualized");
					}
					if (Folder.newSession) {
						Folder.this.ITrustedWebActivityCallback$Stub$Proxy();
					}
					if (booleanExtra) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): BroadcastReceiver.onReceive(): refreshFolderList", Folder.this);
						Folder.this.updateVisuals();
					} else if (Folder.this.describeContents) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): BroadcastReceiver.onReceive(): refreshMessageFolderList", Folder.this);
						Folder.this.validateRelationship();
					} else if (booleanExtra2) {
						// A move notice shows a snackbar with the destination name, then refreshes
						// the folder list, the messages and the list view.
						String stringExtra2 = intent.getStringExtra("displayName");
						Snackbar.make((View) Folder.this.findViewById(16908290), String.format(Folder.this.getString(R.string.message_moved_to), new Object[]{stringExtra2}), 0).show();
						Folder.this.updateVisuals();
						Folder.this.validateRelationship();
						Folder.this.getActiveNotifications();
					} else if (Folder.ICustomTabsCallback == null || Folder.ICustomTabsCallback.equals(getFragment.onPostMessage(Folder.this))) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): BroadcastReceiver.onReceive(): currentFolderPath == INBOX_FOLDER", Folder.this);
						getFragment.ICustomTabsCallback$Stub = false;
						IStatusCallback$Stub$zaa.ICustomTabsCallback(Folder.this, false);
						Folder.this.onExtraCallback = Cache.getInstance(Folder.this);
						Folder.this.onExtraCallback.setFolderListUpdated(false);
						Folder.this.onExtraCallback.getMessageList(Folder.ICustomTabsCallback).setUpdated(false);
						Folder.this.ICustomTabsService$Default();
					} else if (stringExtra != null) {
						Folder.this.updateVisuals = stringExtra;
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): BroadcastReceiver.onReceive(): currentFolderPath != INBOX_FOLDER", Folder.this);
						getFragment.extraCallback(Folder.this, Folder.this.updateVisuals + "refresh_folder_and_messages", "true");
					}
				}
			}
		};
		// Registered through LocalBroadcastManager, so only broadcasts sent inside the app reach
		// it.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.write, intentFilter);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): dopo mBroadcastReceiver ", this);
	}

    /**
     * Returns the modal toolbar stored by the last ICustomTabsService() that found the
     * side-by-side layout.
     */
    public static Toolbar ICustomTabsCallback$Stub() {
        return mayLaunchUrl;
    }

    /**
     * Tells other code whether the last fragment setup found the side-by-side layout.
     */
    public static boolean onPostMessage() {
        return setDefaultImpl;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "attachBaseContext ", this);
        super.attachBaseContext(newBase);
        // Runs after the base context is attached, which is before onCreate.
        onActivityPostCreated.onMessageChannelReady(this);
    }

    /**
     * Aggiunge dinamicamente le shortcut degli account impostati.
     */
    private void warmup() {
        // Publishes one dynamic shortcut per stored account that has a username. Each shortcut
        // opens SplashActivity in a new task, with the username in the shortcut extra. The list
        // built here replaces the earlier dynamic shortcuts.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addAccountsShortcutDynamically ", this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            final ArrayList<ShortcutInfo> shortcutList = new ArrayList<>();
            HashMap<String, Account> shortcutAccount = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);
            // Starts at 1, so with a limit of 4 at most 3 shortcuts are added: already takes the
            // values 1, 2 and 3, and then 4 < 4 fails. When shortcutManager is null the limit
            // stays 0 and no shortcut is added.
            int already = 1;
            // Se ho più di un account abilito la proprietà "multipleAccounts"
            if (shortcutAccount.size() > 1) {
                // Set only when more than one account exists. Nothing in this method clears it.
                IconCompatParcelizer = true;
            }
            Iterator<Map.Entry<String, Account>> iterator = shortcutAccount.entrySet().iterator();
            int maxAccounts = 0;
            if (shortcutManager != null) {
                maxAccounts = shortcutManager.getMaxShortcutCountPerActivity();
            }
            while (iterator.hasNext()) {
                Map.Entry<String, Account> entry = iterator.next();
                if (already < maxAccounts) {
                    Intent intent1 = new Intent(this, SplashActivity.class);
                    intent1.putExtra("shortcut", entry.getValue().getUsername());
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.setAction("LOCATION_SHORTCUT");
                    String shortcutName = entry.getValue().getUsername();

                    // Accounts without a username are skipped and do not use up a slot.
                    if (shortcutName != null) {
                        // The map key becomes the shortcut id, so each stored key yields at most
                        // one shortcut.
                        shortcutList.add(new ShortcutInfo.Builder(this, entry.getKey().toString())
                                .setShortLabel(shortcutName)
                                .setIcon(Icon.createWithResource(this, R.drawable.ic_shortcut_account))
                                .setIntent(intent1)
                                .build());
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addAccountsShortcutDynamically(): added: " + entry.getValue().getUsername(), this);
                        // Aggiorno il contatore per gli account già "inseriti" nella shortcutList
                        already ++;
                    }
                }
            }
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addAccountsShortcutDynamically(): alreadyAdded: " + already, this);
            if (shortcutManager != null) {
                shortcutManager.setDynamicShortcuts(shortcutList);
            }
        }
    }

    /**
     * Metodo per la chiusura della lista degli account.
     */
    public void ICustomTabsCallback$Stub$Proxy() {
        // Closes the account list: it restores the closed arrow, updates both open/closed flags
        // and, when a list fragment is attached, clears its container views and removes it.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "changeArrow ", this);
        IPostMessageService = false;
        ITrustedWebActivityCallback$Stub$Proxy.setImageDrawable(getDrawable(R.drawable.ic_account_list_closed));
        ICustomTabsCallback$Stub = true;

        // The flags change even when no list fragment is attached; only the fragment removal
        // depends on the lookup.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AccountListFragmentTag");
        if (fragment != null) {
            FrameLayout container = (FrameLayout) ICustomTabsService$Stub.getHeaderView(0)
                    .findViewById(R.id.frame_layout_account_list);
            if (container != null) {
                container.removeAllViews();
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "FragmentListAccount rimosso", this);
            }
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Chiude la lista degli account e ripopola il menu di navigazione.
     */
    public void asInterface() {
        // Closes the list, then clears the drawer menu and rebuilds it from the folder list
        // through ICustomTabsCallback(NavigationView).
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "accountListArrowIsUp ", this);
        ICustomTabsCallback$Stub$Proxy();
        this.ICustomTabsService$Stub = findViewById(R.id.account_list_drawer);
        this.ICustomTabsService$Stub.getMenu().clear();
        ICustomTabsCallback(ICustomTabsService$Stub);
    }

    public void onRelationshipValidationResult() {
        // Opens the account list: it sets the open arrow and flags, clears the folder menu, and
        // places the list fragment from LifecycleActivity in frame_layout_account_list, sized with
        // the current header height.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "accountListArrowIsDown", this);
        IPostMessageService = true;
        ITrustedWebActivityCallback$Stub$Proxy.setImageDrawable(getDrawable(R.drawable.ic_account_list_open));
        ICustomTabsCallback$Stub = false;

        ICustomTabsService$Stub.getMenu().clear();

        View headerView = ICustomTabsService$Stub.getHeaderView(0);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "headerHeigth: " + headerView.getHeight(), this);
        // fragment con i dettagli degli account su cui basarsi per il popolamento della lista degli account
        LifecycleActivity.onMessageChannelReady.onMessageChannelReady(this, headerView.getHeight(), R.id.frame_layout_account_list, "AccountListFragmentTag");
    }

    /**
     * Metodo per gestire il cambio di account all'interno dell'applicazione.
     *
     * @param position la posizione dell'account scelto
     */
    @Override
    public void onMessageChannelReady(int position) {
        // Switches account: it marks the switch for extraCallback(int), resets the last visualized
        // item and closes the drawer before loading. The position argument is passed to
        // extraCallback(int) unchanged, as its type.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "changeAccount ", this);
        try {
            getActiveNotifications = true;
            getDefaultImpl = 0;
            postMessage.closeDrawers();
            extraCallback(position);
        } catch (Exception e) {
            e.printStackTrace();

            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            if (e instanceof SecurityException) {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(268): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                Intent intent = new Intent(this, ResetAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(694): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly. It asks for confirmation, and OK finishes the
        // current SplashActivity, if there is one, before calling
        // getFragment.onNavigationEvent(this).
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onBackPressed(): Inside ", this);
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = getString(R.string.exit_dialog_title);
            String desc = getString(R.string.exit_dialog_message);
            builder.setTitle(title);
            builder.setMessage(desc);
            builder.setIcon(R.drawable.ic_permission);
            builder.setCancelable(true);

            // CONFERMA
            builder.setPositiveButton(R.string.label_ok, (dialog, which) -> {
                dialog.dismiss();

                if (SplashActivity.Companion.getCurrentActivity() != null) {
                    SplashActivity.Companion.getCurrentActivity().finish();
                }

                getFragment.onNavigationEvent(this);
            });
            // ANNULLA
            builder.setNegativeButton(this.getString(R.string.label_cancel),
                    (dialog, which) -> dialog.dismiss());

            // Dismisses any stored alert already showing before this one replaces it.
            if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                ICustomTabsService$Stub$Proxy.dismiss();
            }
            ICustomTabsService$Stub$Proxy = builder.create();
            // The dialog is always built, but it is shown only when
            // IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this) is true.
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                ICustomTabsService$Stub$Proxy.show();
            }

        } catch (Exception e) {
            // If building the dialog fails, the screen exits as if OK had been pressed.
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder",
                    "Error(729): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (SplashActivity.Companion.getCurrentActivity() != null) {
                SplashActivity.Companion.getCurrentActivity().finish();
            }

            getFragment.onNavigationEvent(this);
        }
    }

    /**
     * Metodi per il salvataggio e il ripristino dell'activity durante la gestione
     * delle modifiche di orientamento.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Ripristino valori altrimenti persi nella rotazione
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(): INSIDE", this);

        // The platform calls this after onStart, so the folder path, scroll position and dialog
        // flag read here override what onCreate and onStart worked with.
        ICustomTabsCallback = savedInstanceState.getString("currentFolderPath");
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): currentFolderPath: " + ICustomTabsCallback, this);

        ITrustedWebActivityService$Stub = savedInstanceState.getString("currentFolderPathForRotation");
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);

        getDefaultImpl = savedInstanceState.getInt("lastVisualizedItem", -1);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): lastVisualizedItem: " + getDefaultImpl, this);

        // Marks restored state. getActiveNotifications clears the mark after the next redraw.
        extraCommand = true;

        cancelAll = savedInstanceState.getInt("firstItemVisible", -1);
        savedInstanceState.getParcelable("esitoContattiSicurezza");

        INotificationSideChannel$Stub = savedInstanceState.getBoolean("isDialogContatti2FAOpen");

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): firstItemVisible: " + cancelAll, this);

        // Rebuilds the folder menu and highlights the restored folder, looked up by its cached
        // name.
        ICustomTabsCallback(ICustomTabsService$Stub);

        onNavigationEvent(ICustomTabsCallback);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Salvataggio variabili per rotation
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): INSIDE", this);

        // Saves the current folder under both keys, so after a rotation
        // currentFolderPathForRotation equals the folder that was on screen.
        outState.putString("currentFolderPath", ICustomTabsCallback);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): currentFolderPath: " + ICustomTabsCallback, this);

        outState.putString("currentFolderPathForRotation", ICustomTabsCallback);

        // The news list, its page and the contacts outcome are saved from LifecycleActivity so
        // that onCreate can put them back.
        outState.putParcelableArrayList("listNews", LifecycleActivity.onMessageChannelReady.ICustomTabsCallback());
        outState.putParcelable("esitoContattiSicurezza", LifecycleActivity.onMessageChannelReady.extraCallbackWithResult());
        outState.putBoolean("isDialogContatti2FAOpen", INotificationSideChannel$Stub);
        outState.putInt("newsPageToRestore", LifecycleActivity.onMessageChannelReady.onNavigationEvent());

        // Scroll positions are saved only when the fragment and its layout manager exist.
        // Otherwise the restore falls back to -1 for both.
        if (asBinder != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) asBinder.onNavigationEvent().getLayoutManager();
            if (linearLayoutManager != null) {
                outState.putInt("lastVisualizedItem", linearLayoutManager.findLastVisibleItemPosition());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): findLastVisibleItemPosition: " + linearLayoutManager.findLastVisibleItemPosition(), this);
                outState.putInt("firstItemVisible", linearLayoutManager.findFirstVisibleItemPosition());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): findFirstVisibleItemPosition: " + linearLayoutManager.findFirstVisibleItemPosition(), this);
            }
        }

        // se la mode è aperta ed è valorizzato l'array dei messaggi da cancellare
        if (requestPostMessageChannel && IResultReceiver != null && IResultReceiver.size() > 0) {
            outState.putBoolean("showCheckbox", true);
            outState.putParcelableArrayList("messagesToBeDeleted", IResultReceiver);
        }

        super.onSaveInstanceState(outState);
    }

    public void ICustomTabsService() {
        // Creates a new MessageListFragment and puts it in folder_list_container in place of any
        // earlier one. Whether message_detail_container exists decides the mode given to the
        // fragment and the home-button setup.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initFolderFragment(): inside", this);

        ActionBar supportActionBar = getSupportActionBar();
        if (findViewById(R.id.message_detail_container) != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initFolderFragment(): tablet in modalit\u00e0 landscape", this);
            // The modal toolbar exists only in this layout.
            mayLaunchUrl = findViewById(R.id.modal_toolbar);
            // siamo in tablet modalità landscape
            setDefaultImpl = true;
            asBinder = new MessageListFragment();
            asBinder.ICustomTabsCallback(setDefaultImpl);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.folder_list_container, asBinder, "FolderFragmentTag")
                    .commit();
            if (supportActionBar != null) {
                supportActionBar.setHomeButtonEnabled(false);
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initFolderFragment(): smartphone o tablet portrait", this);
            // indico che non siamo in tablet modalità landscape
            setDefaultImpl = false;

            // smartphone o tablet modalita portrait
            if (supportActionBar != null) {
                supportActionBar.setHomeButtonEnabled(true);
            }
            asBinder = null;
            asBinder = new MessageListFragment();
            asBinder.ICustomTabsCallback(setDefaultImpl);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.folder_list_container, asBinder, "FolderFragmentTag")
                    .commit();
        }
    }

    @Override
    public void onStart() {
        // Registers the feedback receivers, schedules the scroll restore, reloads the logged
        // account, handles a shortcut username, may show the notifications and device-security
        // dialogs, and last reloads the session after a login or a shortcut.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): INSIDE",this);
        super.onStart();

        //REGISTRO I RECEIVERS
        LocalBroadcastManager.getInstance(this).registerReceiver(ComponentActivity, areNotificationsEnabled);
        LocalBroadcastManager.getInstance(this).registerReceiver(access$001, cancelNotification);

        // When the stored SendMessageBack flag is set, the list fragment is recreated and the flag
        // is set back to false, so this happens once.
        if (isChimera.extraCallbackWithResult.extraCallbackWithResult("SendMessageBack")) {
            ICustomTabsService();
            isChimera.extraCallbackWithResult.onNavigationEvent("SendMessageBack", Boolean.valueOf(false));
        }

        // After 250 ms, scrolling is enabled on the fragment unless a return from the detail
        // turned that off once, and the list scrolls to cancelAll when it is not -1.
        if(asBinder != null)
        {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (notifyNotificationWithChannel) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): chiamo la enableScorrimento()",Folder.this);
                        asBinder.extraCallbackWithResult(Folder.this);
                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): non chiamo la enableScorrimento()",Folder.this);
                        notifyNotificationWithChannel = true;
                    }

                    // se è impostata una posizione, scrollo
                    if (cancelAll != -1)
                    {
                        if (asBinder.onNavigationEvent() != null && asBinder.onNavigationEvent().getLayoutManager() != null)
                        {
                            LinearLayoutManager llm = (LinearLayoutManager) asBinder.onNavigationEvent().getLayoutManager();
                            llm.scrollToPositionWithOffset(cancelAll, 0);
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): scrollo la posizione RecycleView to " + cancelAll,Folder.this);
                        }
                        else
                        {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): non scrollo perchè o fragment, o recycleview o layoutManager sono nulli!!",Folder.this);
                        }
                    }
                }
            }, 250);
        }

        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

        try {
            // With no logged account the activity finishes and SplashActivity restarts the login.
            // An exception does the same and returns before any further step.
            ICustomTabsService = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);

            if (ICustomTabsService != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","isLoggedAccount(true): trovato Account dell'ultimo utente loggato:  " + ICustomTabsService.getUsername(),this);
                receiveFile = ICustomTabsService.getUsername();
            }
            else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","isLoggedAccount(false): nessun account trovato",this);
                finish();
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("restartLogin", true);
                startActivity(intent);
            }
        }
        catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(1039)" + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
            e.printStackTrace();
            finish();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            return;
        }

        // recupero dati da shortcuts
        if(ITrustedWebActivityCallback!=null) {
            initViewTreeOwners = ITrustedWebActivityCallback.getString("shortcut");
            ITrustedWebActivityCallback.remove("shortcut");
        }

        // se ho ricevuto parametri da shortcut
        if(initViewTreeOwners!=null) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): usernameFromShortcuts: " + initViewTreeOwners,this);

            // Stores the shortcut username, switches to that account, then clears the stored
            // shortcut value. onPostMessage is set, so the end of onStart reloads the session as
            // after a login.
            IStatusCallback$Stub$zaa.ICustomTabsCallback(this, initViewTreeOwners);
            try {
                // recupero l'account per lo username utilizzato
                IStatusCallback$Stub.onMessageChannelReady_3.extraCallback(IStatusCallback$Stub$zaa.extraCallback(this, initViewTreeOwners));
            } catch (JSONException e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(1039)" + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                e.printStackTrace();
                finish();
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("restartLogin", true);
                startActivity(intent);
                return;
            }
            IStatusCallback$Stub$zaa.onNavigationEvent((Context) this, (String) null);
            initViewTreeOwners = null;
            onPostMessage = true;
        }


        // avviso se le notifiche sono disabilitate
        ITrustedWebActivityService();

        if (!send) // visualizzo il popup di richiesta di impostazione di misure di sicurezza aggiuntive
        {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): mostraAttivaSicurezzaDispositivo: " + send,this);
            // A stored securityEnabled value of true means the prompt was accepted earlier, so no
            // further check is made.
            boolean switched = isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled");
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder",
                    "onStart(): switched: " + switched,this);
            if (!switched) // eseguo i controlli su quali protezioni siano state impostate sul device
            {
                // isSupport.onNavigationEvent returns "-" when no lock is reported. Any other
                // value shows the prompt, with the biometric text when the value equals the
                // lock_type_biometric label.
                String secureType = isSupport.onNavigationEvent(this);
                if (!secureType.equals("-")) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): i meccanismi di sicurezza sono abilitati dalle impostazioni del telefono ",this);
                    createFromParcel = true;
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                        String title = getString(R.string.security_popup_title);
                        String message = secureType.equals(getString(R.string.lock_type_biometric)) ?
                                getString(R.string.security_popup_message_biometric) : getString(R.string.security_popup_message_other);

                        alertDialogBuilder.setTitle(title);
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setIcon(R.drawable.ic_permission);
                        alertDialogBuilder.setCancelable(false);
                        // Accepting the prompt stores securityEnabled and the do-not-show flag,
                        // shows a toast, then sets startNow so ITrustedWebActivityCallback()
                        // starts the news step.
                        alertDialogBuilder.setPositiveButton(R.string.security_popup_activate, (dialog, which) -> {
                            dialog.dismiss();
                            isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", Boolean.valueOf(true));
                            getFragment.extraCallbackWithResult(Folder.this,
                                    getString(R.string.security_enabled_toast),
                                    R.style.ToastStyleInfo, 0);
                            send = true;
                            getFragment.extraCallback(Folder.this,
                                    "mostraAttivaSicurezzaDispositivo", String.valueOf(true));
                            newSessionWithExtras = true;
                            ITrustedWebActivityCallback();
                        });
                        // Declining uses ICustomTabsCallback$Stub$Proxy(DialogInterface,int),
                        // which also stops the prompt from coming back but stores securityEnabled
                        // as false.
                        alertDialogBuilder.setNegativeButton(getString(R.string.label_continue), this::ICustomTabsCallback$Stub$Proxy);

                        if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) // chiudo il dialog esistente
                            ICustomTabsService$Stub$Proxy.dismiss();
                        ICustomTabsService$Stub$Proxy = alertDialogBuilder.create();
                        ICustomTabsService$Stub$Proxy.show();

                    } catch (Exception e) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        e.printStackTrace();
                        isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(404): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                    }
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): i meccanismi di sicurezza non sono abilitati dalle impostazioni del telefono ",this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): secureType: " + secureType,this);
                    createFromParcel = false;
                }
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): l'utente ha già abilitato i controlli di sicurezza dalle impostazioni dell'app: " + createFromParcel,this);
            }
        }

        // se c'è stato il login oppure è stato premuto uno shortcut
        if(onPostMessage || initViewTreeOwners != null)
        {
            try
            {
                onPostMessage = true;
                extraCallback(1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                if (e instanceof SecurityException) {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(268): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                    Intent resetIntent = new Intent(this, ResetAppActivity.class);
                    resetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(resetIntent);
                    return;
                }
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(1062): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
            }
        }
        else
        {
            if(!IResultReceiver$Stub$Proxy)
                ICustomTabsService();
        }
    }

    /**
     * Negative button of the security prompt. It records the choice as not enabled, stops the
     * prompt from returning, and sets startNow right before calling ITrustedWebActivityCallback(),
     * so the news step always runs.
     */
    public void ICustomTabsCallback$Stub$Proxy(DialogInterface dialog, int which) {
        isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", Boolean.valueOf(false));
        dialog.dismiss();
        send = true;
        newSessionWithExtras = true;
        getFragment.extraCallback(Folder.this,"mostraAttivaSicurezzaDispositivo",String.valueOf(true));
        ITrustedWebActivityCallback();
    }

    private void ITrustedWebActivityService() {
        // Shows a plain information dialog on every onStart while addApiIfAvailable's check passes
        // and the system reports notifications disabled. This dialog is not stored in the dialog
        // field, so onStop does not dismiss it.
        if (addApiIfAvailable.onNavigationEvent.onMessageChannelReady(this)) {
            NotificationManagerCompat notificationsManager = NotificationManagerCompat.from(this);
            if (!notificationsManager.areNotificationsEnabled()) {
                getCallbackOrNull.extraCallback(this, "popup_notificheDisabilitate", null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.notifications_disabled_title));
                builder.setMessage(HtmlCompat.fromHtml(getString(R.string.notifications_disabled_message), 63));
                builder.setPositiveButton(R.string.notifications_disabled_ok, null);
                builder.show();
            }
        }
    }

    @Override
    public void onResume() {
        // Every resume goes through ICustomTabsService$Default(), which chooses between a cached
        // display and a reload.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onResume",this);
        super.onResume();
        ICustomTabsService$Default();
    }

    /**
     * Loads the account session. Types 1 and 4 run the initial part: account lookup, header texts,
     * cache wipe after a login, fragment creation, then either a loading state or a display from
     * the cache. Types 3 and 4 run the resume part. The cache path returns early, so type 4 then
     * skips the resume part.
     */
    public void extraCallback(final int type) throws IOException, JSONException {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession(fromLogin): " + onPostMessage, this);
        View view;
        if (type == 1 || type == 4) // fase di inizializzazione
        {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession(): type==ON_CREATE||type==ON_ALL", this);
            // The account comes from IStatusCallback$Stub.onMessageChannelReady_3, with
            // IStatusCallback$Stub$zaa.onPostMessage(this) as fallback. When both are null, the
            // activity hands over to SplashActivity.
            ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            if (ICustomTabsService == null) {
                ICustomTabsService = IStatusCallback$Stub$zaa.onPostMessage(this);
            }
            if (ICustomTabsService != null) {
                receiveFile = ICustomTabsService.getUsername();

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): loggedAccount.username: " + receiveFile, this);


                view = ICustomTabsService$Stub.getHeaderView(0);

                ITrustedWebActivityCallback$Stub$Proxy = view.findViewById(R.id.navIcon);

                IPostMessageService$Default = view.findViewById(R.id.profileCard);

                IPostMessageService$Stub$Proxy =  view.findViewById(R.id.accountName);
                if(IPostMessageService$Stub$Proxy != null) {
                    String deviceName = getFragment.extraCallbackWithResult(this, receiveFile);
                    IPostMessageService$Stub$Proxy.setText(deviceName);
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder","accountNameView è nullo", this);
                }


                // Shows the account's quota string. A quota response (type 33) updates this view
                // later.
                IPostMessageService$Stub = view.findViewById(R.id.navQuota);
                IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                // After a login, the message list of the inbox path and the folder list are
                // replaced by empty ones and saved before Cache.clearCache(). The folder paths are
                // dropped and startNow is set, so the decision below goes the server way.
                if (onPostMessage) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): fromLogin = true, CANCELLO TUTTA LA CACHE", this);
                    onExtraCallback = Cache.getInstance(this);
                    onExtraCallback.setMessageList(getFragment.onPostMessage(this), new MessageList());
                    onExtraCallback.saveMessages(getApplicationContext());
                    onExtraCallback.setFolderList(new ArrayList<FolderClass>());
                    onExtraCallback.saveFolder(getApplicationContext());
                    Cache.clearCache();
                    onPostMessage = false;
                    ICustomTabsCallback$Default = null;
                    ICustomTabsCallback = null;
                    ITrustedWebActivityService$Stub = null;
                    newSessionWithExtras = true;
                    // Also lets the news and contacts requests run again for the new session.
                    ITrustedWebActivityService$Stub$Proxy = false;
                }

                Intent intent = getIntent();
                // A warning passed as alert_message by extraCallbackWithResult(JSONObject) is
                // shown once as a toast and then removed from the intent.
                if (intent.hasExtra("alert_message")) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): alert_message:  " + intent.getStringExtra("alert_message"), this);
                    getFragment.extraCallbackWithResult(this,
                            intent.getStringExtra("alert_message"),
                            R.style.ToastStyleWarning, 0);
                    intent.removeExtra("alert_message");
                }
                // A new list fragment is created before the cache decisions below use asBinder.
                ICustomTabsService();
                onExtraCallback = Cache.getInstance(this);
                // Without a folder pending from a rotation, the account list is closed and the
                // folder menu rebuilt.
                if (ITrustedWebActivityService$Stub == null) {
                    asInterface();
                }

                if (ICustomTabsCallback == null) {
                    ICustomTabsCallback = getFragment.onPostMessage(this);
                }

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): startNow: " + newSessionWithExtras + ", currentOperation: " + onMessageChannelReady, this);

                // Goes the server way when no folder list is cached, startNow is set, or the
                // current operation is 1. Otherwise it works from the cache.
                if (!onExtraCallback.isFolderListCached() || newSessionWithExtras || onMessageChannelReady == 1) {

                    // Only the folder from getFragment.onPostMessage(this) gets the blocking
                    // progress dialog.
                    if (ICustomTabsCallback.equals(getFragment.onPostMessage(this)))
                    {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","1010: ACCESSO ALLA CASELLA: RECUPERO EMAIL... ",this);
                        INotificationSideChannel = ProgressDialog.show(Folder.this, getString(R.string.loading_title_accessing_inbox), getString(R.string.loading_message_recovering_email));
                        INotificationSideChannel.setCancelable(true);
                    }

                    // This branch sends nothing itself. The folder list stays empty until a
                    // folder-list response fills it.
                    ICustomTabsCallback$Default = new ArrayList<FolderClass>();
                } else {

                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "I dati sono già in cache", this);
                    // Cache path: it takes the saved folder list and, when no folder is current,
                    // uses that list's first entry.
                    ICustomTabsCallback$Default = onExtraCallback.getFolderList();

                    if (ICustomTabsCallback == null) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "currentFolderPath == null: -->imposto " + ICustomTabsCallback$Default.get(0).getFolder(), this);
                        ICustomTabsCallback = ICustomTabsCallback$Default.get(0).getFolder();
                    }

                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "chiamo visualizeFolderList()", this);

                    // With the folder's messages cached, it restores the folder's page, rebuilds
                    // the menu unless a rotation folder is pending (that folder is used up here
                    // instead), unchecks every message, redraws, and returns.
                    if (onExtraCallback.isCached(ICustomTabsCallback)) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "in cache è presente la currentFolderPath: " + ICustomTabsCallback, this);
                        extraCallbackWithResult_4 = onExtraCallback.getCurrentPage(ICustomTabsCallback);

                        if (ITrustedWebActivityService$Stub == null) {
                            ICustomTabsCallback(ICustomTabsService$Stub);
                        } else {
                            ITrustedWebActivityService$Stub = null;
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        for (int i = 0; i < onExtraCallback.getMessageList(ICustomTabsCallback).size(); i++) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).get(i).setChecked(false);
                        }
                        areNotificationsEnabled();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): chiamata la cache.getMessageList(" + ICustomTabsCallback + "), chiamo la visualizzaMessaggi()", this);

                        getActiveNotifications();
                        return;
                    }
                    else
                    {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "fragment.setIsLoading(true)", this);
                        // When the folder's messages are not cached, the fragment is put in its
                        // loading state until a response arrives.
                        asBinder.extraCallback(true);
                    }
                }
                // The rotation folder is used at most once per load.
                ITrustedWebActivityService$Stub = null;
            } else {
                finish();
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("restartLogin", true);
                startActivity(intent);
            }
        }


        if(type == 3 || type == 4) // fase di ripresa
        {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession(): type==ON_RESUME||type==ON_ALL", this);
            IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
            // The resume part acts only after an account switch and outside op 1. Otherwise it
            // only highlights the folder and handles a pending login wipe.
            if (getActiveNotifications && onMessageChannelReady != 1) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): getFolderList.size(): " + onExtraCallback.getFolderList().size(), this);

                getActiveNotifications();
                // The inbox path is reloaded together with the folders when its folder list is
                // stale and the account list is closed. Any other folder is reloaded with op 1
                // when its list is missing or stale.
                if (ICustomTabsCallback != null && ICustomTabsCallback.equals(getFragment.onPostMessage(this)) && !onExtraCallback.isFolderListUpdated() && !IPostMessageService) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): chiamo la getInboxMessagesAndFoldersList()", this);
                    onMessageChannelReady(ICustomTabsService.isNascondiRicevute());
                } else if (onExtraCallback.getMessageList(ICustomTabsCallback) == null || !onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated()){
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): chiamo la visualizzaMessaggi()", this);
                    ICustomTabsCallback(ICustomTabsCallback, 1, null);
                }
            }
            // Highlights the current folder's name in the drawer on every resume pass.
            onNavigationEvent(onExtraCallback.getFolderName(ICustomTabsCallback));

            // Same cache wipe as in the initial part, for a login flagged afterwards. If the wipe
            // fails, the activity restarts with its own intent.
            if (onPostMessage) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): fromLogin = true, CANCELLO TUTTA LA CACHE", this);
                try {
                    onExtraCallback = Cache.getInstance(this);
                    onExtraCallback.setMessageList(getFragment.onPostMessage(this), new MessageList());
                    onExtraCallback.saveMessages(getApplicationContext());
                    onExtraCallback.setFolderList(new ArrayList<FolderClass>());
                    onExtraCallback.saveFolder(getApplicationContext());
                    Cache.clearCache();
                    onPostMessage = false;
                    ICustomTabsCallback$Default = null;
                    newSessionWithExtras = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(993): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                    finish();
                    startActivity(getIntent());
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Undoes onStart: it unregisters the feedback receivers and dismisses both progress
        // dialogs, the stored alert and the news dialog. The refresh receiver stays registered
        // until onDestroy.
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(ComponentActivity);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(access$001);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): INSIDE", this);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): folderListPd: ...  ", this);

        if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): folderListPd: dismissed  ", this);
            INotificationSideChannel.dismiss();
        }
        if (notify != null && notify.isShowing()) {
            notify.dismiss();
        }

        if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
            ICustomTabsService$Stub$Proxy.dismiss();
        }

        if (asBinder != null) {
            asBinder.onNavigationEvent(false);
            asBinder.extraCallback(false);
        }

        if (getSmallIconId != null) {
            if (getSmallIconId.getDialog() != null && getSmallIconId.getDialog().isShowing()) {
                getSmallIconId.getDialog().dismiss();
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): dialog.getDialog() DISMISSED", this);
            }
            getSmallIconId = null;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): dialog = NULL", this);
        }

        // The contacts alert now counts as closed, so the next resume may open it again.
        INotificationSideChannel$Stub = false;
    }

    @Override
    public void onDestroy() {
        // The refresh receiver is unregistered only here. The field is then set to null, so a
        // second call does nothing.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDestroy(): INSIDE", this);

        if (write != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(write);
            write = null;
        }
        super.onDestroy();
    }

    /**
     * Quota request (type 33). It builds the request with getException.extraCallback(), records
     * its type, and sends it when the check passes. Errors are only reported, with no toast.
     */
    public void newSession() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getStatusOfLoggedAccount(): inside", this);
        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getStatusOfLoggedAccount():  ", this);
            ITrustedWebActivityService = getException.extraCallback();

            getSmallIconBitmap = 33;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getStatusOfLoggedAccount(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);

                onReceiveResult.ICustomTabsCallback(ITrustedWebActivityService, this, 33, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "getStatusOfLoggedAccount(): NO CONNECTION: ", this);
                run.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1512): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

        }
    }

    public void updateVisuals() {

        // Folder-list refresh (type 7). It first makes sure an account is loaded. If the lookup
        // throws, it hands over to SplashActivity and returns before anything is sent.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderList(): INSIDE", this);

        try {

            // Reloads the account when it is missing or has no username.
            if (ICustomTabsService == null || ICustomTabsService.getUsername() == null)
                ICustomTabsService = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);

            if (ICustomTabsService != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "isLoggedAccount(true): trovato Account dell'ultimo utente loggato:  " + ICustomTabsService.getUsername(), this);
                receiveFile = ICustomTabsService.getUsername();
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "isLoggedAccount(false): nessun account trovato", this);
                finish();
                Intent login = new Intent(this, SplashActivity.class);
                login.putExtra("restartLogin", true);
                startActivity(login);
            }
        } catch (Exception e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1538): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            finish();
            Intent login = new Intent(this, SplashActivity.class);
            login.putExtra("restartLogin", true);
            startActivity(login);

            return;
        }

        try {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderList()", this);
            // The request takes no arguments from this class. Its answer (loader 7) replaces the
            // folder list.
            ITrustedWebActivityService = getException.ICustomTabsCallback();

            getSmallIconBitmap = 7;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderList(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);

                onReceiveResult.ICustomTabsCallback(ITrustedWebActivityService, this, 7, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "updateFolderList(): NO CONNECTION: ", this);
                run.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1555): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(this, getString(R.string.alert_internal_error), R.style.ToastStyleError, 0);
        }
    }

    /**
     * Loads the inbox together with the folders (type 6). It picks the hide type, resets the page
     * when needed, requests the folder list, then sends the message-list request for the current
     * page.
     */
    public void onMessageChannelReady(boolean hideReceivedEmail) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): INSIDE currentFolderPath: " + ICustomTabsCallback + " currentOperation: " + onMessageChannelReady, this);

        int size = 4;

        try {
            ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1571): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            e.printStackTrace();
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            return;
        }
        // With no account, an empty Account replaces the null and nothing is sent.
        if (ICustomTabsService == null) {
            ICustomTabsService = new Account();
            return;
        }

        // Hide type: 3 when received messages are hidden, otherwise 4.
        if (hideReceivedEmail)
            size = 3;

        if (ICustomTabsCallback == null) {
            ICustomTabsCallback = getFragment.onPostMessage(this);
        }

        //in qualunque operazione faccio setMessageToBeUpdated(0)
        onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, 0);

        // For the folder from getFragment.extraCallback(this), the hide type is always 4, whatever
        // the account setting.
        if (ICustomTabsCallback.equals(getFragment.extraCallback(this))) {
            size = 4;
        }

        // Starts again from page 0 when the cached list is empty or the operation is 1 or 4. The
        // null check binds only to the size test, so ops 1 and 4 reset the page even when no list
        // is cached.
        if (onExtraCallback.getMessageList(ICustomTabsCallback) != null && onExtraCallback.getMessageList(ICustomTabsCallback).size() == 0 || onMessageChannelReady == 1 || onMessageChannelReady == 4) {
            extraCallbackWithResult_4 = 0;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): currPage: " + extraCallbackWithResult_4 + ", currentOperation: " + onMessageChannelReady, this);
        }

        // The folder list (type 7) is requested first. Both answers arrive through the same
        // response callback.
        updateVisuals();

        try {

            if (asBinder != null)
                asBinder.onNavigationEvent(true);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): chiamo makeMessageListParameter(): currPage:  " + extraCallbackWithResult_4, this);
            // The request carries the page, the page size, the hide type and the folder path.
            ITrustedWebActivityService = getException.extraCallbackWithResult(extraCallbackWithResult_4, onNavigationEvent, size, ICustomTabsCallback);

            getSmallIconBitmap = 6;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
                onReceiveResult.ICustomTabsCallback(ITrustedWebActivityService, this, 6, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "getInboxMessagesAndFoldersList(): NO CONNECTION: ", this);
                run.onNavigationEvent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1617): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(this, getString(R.string.alert_internal_error), R.style.ToastStyleError, 0);
        }
    }

    /**
     * aggiorna la lista  dei messaggi chiamando il server
     */
    public void validateRelationship() {

        // Refreshes the messages. It reloads the account, and returns to login when there is none.
        // Then the inbox path, an empty folder list or startNow goes through the inbox-and-folders
        // load, and any other folder through an op-1 folder load.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateMessages(): INSIDE", this);
        try {
            // keeps the checked catch below valid
            if (false) {
                throw (JSONException) null;
            }
            ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();

        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1634): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            e.printStackTrace();
            //torno al login
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            return;
        }

        if (ICustomTabsService == null) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "updateMessages(): errore chiamo la Login", this);
            //torno al login
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            return;
        }

        // Guarantees a non-null folder list for the isEmpty test below.
        if (ICustomTabsCallback$Default == null) {
            ICustomTabsCallback$Default = new ArrayList<>();

        }

        if ((ICustomTabsCallback != null && ICustomTabsCallback.equals(getFragment.onPostMessage(this))) || ICustomTabsCallback$Default.isEmpty() || newSessionWithExtras) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateMessages(): chiamo la getInboxMessagesAndFoldersList()", this);
            onMessageChannelReady(ICustomTabsService.isNascondiRicevute());
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateMessages(): chiamo la getFolderMessages()", this);
            ICustomTabsCallback(ICustomTabsCallback, 1, null);
        }
    }

    /**
     * viene chiamato all'inizio per recuperare la lista di messaggi di una cartella
     */
    public void ICustomTabsCallback(String path, int op, String timestamp) {

        // Loads one folder's messages. op sets the operation that the response reads: 1 refresh, 2
        // keep position with loading shown, 3 next page of a reload, 4 open a folder. asBinder
        // must already exist, because this first line reads it. A null timestamp is sent as the
        // text "null" by String.valueOf.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): op: " + op + ", lastaVisualizzedItem: " + getDefaultImpl + ", firstVisibleItem: " + asBinder.extraCallbackWithResult, this);

        switch (op) {
            case 1: {
                ResultReceiver$MyResultReceiver = true;
                getDefaultImpl = 0;

                onMessageChannelReady = 1;
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(UPDATE_OP): currentPage: " + extraCallbackWithResult_4 + ", listMessage.size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);
                // Op 1 also restarts preview updating at the first message.
                onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, 0);
            }
            break;
            case 2: {
                getDefaultImpl = asBinder.extraCallbackWithResult;
                onMessageChannelReady = 2;
                asBinder.extraCallback(true);
            }
            break;
            case 3: {
                onMessageChannelReady = 3;
            }
            break;
            case 4:
                getDefaultImpl = 0;
                onMessageChannelReady = 4;
                break;
        }

        // Any inbox progress dialog is closed here. Op 4 on an uncached folder shows its own
        // dialog instead.
        if (INotificationSideChannel != null && INotificationSideChannel.isShowing())
            INotificationSideChannel.dismiss();

        if (op == 4 && !onExtraCallback.isCached(ICustomTabsCallback)) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "1423: ACCESSO ALLA CASELLA: RECUPERO EMAIL... ", this);
            notify = ProgressDialog.show(this, getString(R.string.loading_title_accessing_inbox), getString(R.string.loading_message_recovering_email));
            notify.setCancelable(true);
        }

        try {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(aggiorno lista): ", this);

            int hideTypeOfEmails;

            // Hide type: 3 when received messages are hidden, otherwise 4. Unlike the inbox load,
            // no folder is exempt here.
            if (ICustomTabsService.isNascondiRicevute()) {
                hideTypeOfEmails = 3;
            } else {
                hideTypeOfEmails = 4;
            }

            // The two booleans tell whether the path starts with
            // getFragment.ICustomTabsCallback$Default(this) and whether it equals
            // getFragment.onRelationshipValidationResult(this).
            ITrustedWebActivityService = getException.onNavigationEvent(extraCallbackWithResult_4, onNavigationEvent, path.startsWith(getFragment.ICustomTabsCallback$Default(this)), path.equals(getFragment.onRelationshipValidationResult(this)), hideTypeOfEmails, path);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);

            // Paths starting with either getFragment path are sent as type 2 with the fragment put
            // in its loading states. All other paths are sent as type 1.
            if (path.startsWith(getFragment.ICustomTabsCallback$Default(this)) || path.startsWith(getFragment.onRelationshipValidationResult(this))) {
                getSmallIconBitmap = 2;

                asBinder.onNavigationEvent(true);
                asBinder.extraCallback(true);

                if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
                    onReceiveResult.ICustomTabsCallback(ITrustedWebActivityService, this, 2, String.valueOf(timestamp));
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "getFolderMessages(): NO CONNECTION: ", this);
                    run.onNavigationEvent();
                }
            } else {
                getSmallIconBitmap = 1;
                if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
                    onReceiveResult.ICustomTabsCallback(ITrustedWebActivityService, this, 1, String.valueOf(timestamp));
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "getFolderMessages(): NO CONNECTION: ", this);
                    run.onNavigationEvent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1731): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(this, getString(R.string.alert_internal_error), R.style.ToastStyleError, 0);
        }
    }

    /**
     * richiede al server la cancellazione dei messaggi selezionati
     */
    public void extraCallbackWithResult(boolean deleteAll, ArrayList<Message> selectedForCHecking) {

        // Delete request. It sets operation 3, which the response uses to show its toast. With
        // deleteAll false the selection is sent as type 3, with true the given list is sent as
        // type 36, and the recorded type is reused when sending.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessages(): INSIDE...", this);

        onMessageChannelReady = 3;

        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessages()", this);
            if (!deleteAll) {
                getSmallIconBitmap = 3;
                ITrustedWebActivityService = getException.onMessageChannelReady(IResultReceiver, ICustomTabsCallback);
            } else {
                getSmallIconBitmap = 36;
                ITrustedWebActivityService = getException.onMessageChannelReady(selectedForCHecking, ICustomTabsCallback);
            }

            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessages(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
                onReceiveResult.ICustomTabsCallback(ITrustedWebActivityService, this, getSmallIconBitmap, null);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "deleteMessages(): NO CONNECTION: ", this);
                run.onNavigationEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1761): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            buildMapEntrySerializer.extraCallbackWithResult(this, getString(R.string.alert_internal_error), 0, R.style.ToastStyleError).extraCallback();
        }
    }

    private void onNavigationEvent(String title) {
        // Highlights the drawer item matching the given text. The menu builder stores each folder
        // path in the condensed titles it compares against.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "selectItemNavigationViewWithoutTouch(): title: " + title, this);
        onNavigationEvent(ICustomTabsService$Stub.getMenu(), title);
    }

    private void onNavigationEvent(Menu menu, String title) {

        // Walks submenus recursively and touches only items whose action view is a TextView. The
        // match is checked and its counter painted in the accent colour. Every other item, except
        // the settings entry, is unchecked and given the primary text colour.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "selectMenuItem(menu): inside", this);

        for (int i = 0; i < menu.size(); i++) {

            if (menu.getItem(i).hasSubMenu()) {
                onNavigationEvent(menu.getItem(i).getSubMenu(), title);
            } else if (menu.getItem(i).getActionView() instanceof TextView) {

                TextView textView = (TextView) menu.getItem(i).getActionView();

                if (menu.getItem(i).getTitleCondensed().equals(title)) {
                    menu.getItem(i).setChecked(true);

                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorAccent));
                        menu.getItem(i).setActionView(textView);
                    }
                } else if (!menu.getItem(i).getTitleCondensed().equals(getString(R.string.menu_settings))) {
                    menu.getItem(i).setChecked(false);
                    if (textView != null) {
                        textView.setTextColor(ContextCompat.getColor(this, R.color.primaryTextColor));
                        menu.getItem(i).setActionView(textView);
                    }
                }
            }
        }
    }

    /**
     * Handles the landscape.readMessage broadcast. It makes sure a list fragment exists, refreshes
     * it, and replaces any detail with a new empty one in detail_messages_container.
     */
    private void ITrustedWebActivityCallback$Stub$Proxy(){
        if (asBinder == null) {
            ICustomTabsService();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setMessageReadForTabletLandscape(): initFolderFragment() : Completed!", this);
        }

        asBinder.setDefaultImpl();

        getEndpointPackageName detailFragment = (getEndpointPackageName) getSupportFragmentManager().findFragmentByTag("MessageDetailsFragmentTag");
        if (detailFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(detailFragment).commit();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setMessageReadForTabletLandscape(): oloFragment removed!!", this);
        }

        // The intent extras are reused as arguments. When the intent has none, the fragment gets
        // null arguments and no emptyDetail flag.
        ITrustedWebActivityCallback = getIntent().getExtras();
        if (ITrustedWebActivityCallback != null) {
            ITrustedWebActivityCallback.putBoolean("emptyDetail", true);
        }
        detailFragment = new getEndpointPackageName();
        detailFragment.setArguments(ITrustedWebActivityCallback);

        // Execute a transaction, replacing any existing fragment
        // with this one inside the frame.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.detail_messages_container, detailFragment, "MessageDetailsFragmentTag")
                .commit();
    }

    /*  *************************************************************************************************************
     *                                 MOSTRAMENTO DELLA LISTA MESSAGGI
     *  **************************************************************************************************************/
    private void getActiveNotifications() {
        // Redraws the list from the cache. It sets the toolbar title, makes sure the fragment
        // exists, hands it the folder's cached MessageList, shows the empty state when that list
        // is empty, and writes the current page back into the cache.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "-------------------------------- V I S U A L I Z Z A M E S S A G G I -------------------------", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(PRIMA): currentPage: " + extraCallbackWithResult_4 + ", listMessages.size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);

        // An empty or missing folder path falls back to the one from
        // getFragment.onPostMessage(this) before the title is looked up.
        if (ICustomTabsCallback == null || ICustomTabsCallback.isEmpty()) {
            ICustomTabsCallback = getFragment.onPostMessage(this);
        }

        warmup.setTitle(onExtraCallback.getFolderShortName(ICustomTabsCallback));
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(): settato il titolo nella toolbar: " + warmup.getTitle(), this);

        int i;
        for (i = 0; i < warmup.getChildCount(); i++) {
            if (warmup.getChildAt(i) instanceof TextView) {
                break;
            }
        }

        if (asBinder == null) {
            ICustomTabsService();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(): initFolderFragment() : Completed!", this);
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(): fragment not null ", this);
        asBinder.ICustomTabsCallback(this, onExtraCallback.getMessageList(ICustomTabsCallback), 0, setDefaultImpl, true);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(): fragment refreshMessages ok ", this);
        // Clears the restored-state mark set by onRestoreInstanceState.
        extraCommand = false;

        asBinder.setDefaultImpl();

        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() > 0) {
            asBinder.onMessageChannelReady(false);
        } else //readItemCount == 0
        {
            asBinder.onMessageChannelReady(true);
        }

        // Stores the page, so a later return to this folder resumes from it.
        onExtraCallback.setCurrentPage(ICustomTabsCallback, extraCallbackWithResult_4);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(): currPage: " + extraCallbackWithResult_4, this);
        asBinder.extraCallback(false);
        MessageListFragment.onMessageChannelReady = false;
    }

    /**
     * Shows the contacts alert when the outcome has a non-empty message. Update runs the contacts
     * update on a worker thread and then goes on to the news step. "Not now" clears the stored
     * outcome and also goes on to news. With several accounts, another button opens the contacts
     * dialog.
     */
    private void onNavigationEvent(EsitoContattiSicurezza esito) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "showContactCustomTab(): inside", this);
        if (esito != null && !esito.getAlertMessage().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.contacts_2fa_title));
            builder.setMessage(esito.getAlertMessage());
            builder.setIcon(R.drawable.ic_permission);
            builder.setCancelable(false);

            builder.setPositiveButton(R.string.contacts_2fa_update, (dialog, which) -> {
                dialog.dismiss();
                try {
                    // A JSONException while the account is reloaded leaves the dialog closed and
                    // does nothing else.
                    ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // The contacts update runs on a worker thread. A non-null return is the sign-on data
                // that opens the contacts page; opening it and clearing the stored result touch the UI,
                // so they are posted back with runOnUiThread.
                Thread contactsThread = new Thread(() -> {

                    zzx aggiornamentoContatti = new zzx(Folder.this);
                    String errore = aggiornamentoContatti.onNavigationEvent(ICustomTabsService.getUsername());
                    if (errore != null) {
                        runOnUiThread(() -> {

                            LifecycleActivity.onMessageChannelReady.onNavigationEvent (Folder.this, getString(R.string.redirect_path_contatti_sicurezza), errore, getString(R.string.pga_post_sso_url));
                            LifecycleActivity.onMessageChannelReady.ICustomTabsCallback ((EsitoContattiSicurezza) null);
                        });
                    }
                });
                contactsThread.start();


                INotificationSideChannel$Stub = false;
                ITrustedWebActivityCallback$Stub();
            });

            // The second button depends on the outcome's text. When it equals
            // contacts_2fa_not_now, the button dismisses the prompt. Otherwise the button exists
            // only when several accounts are stored.
            if (esito.getNegativeButtonMessage().equals(getString(R.string.contacts_2fa_not_now))) {
                builder.setNegativeButton(esito.getNegativeButtonMessage(), (dialog, which) -> {
                    LifecycleActivity.onMessageChannelReady.ICustomTabsCallback ((EsitoContattiSicurezza) null);
                    INotificationSideChannel$Stub = false;
                    dialog.dismiss();
                    ITrustedWebActivityCallback$Stub();
                });
            } else {
                if (IconCompatParcelizer) {
                    builder.setNegativeButton(esito.getNegativeButtonMessage(), (dialog, which) -> {
                        if (ITrustedWebActivityCallback$Stub != null) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews(): prima di ripristina il dialog...NON NULLO", this);
                            if (ITrustedWebActivityCallback$Stub.getDialog() != null) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews():  dialog.getDialog()...NON NULLO", this);
                                ITrustedWebActivityCallback$Stub.getDialog().dismiss();
                            }
                            ITrustedWebActivityCallback$Stub = null;
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews(): ripristino il dialog alla pagina " + LifecycleActivity.onMessageChannelReady.onNavigationEvent (), this);
                        onTransact();
                    });
                }
            }
            if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                ICustomTabsService$Stub$Proxy.dismiss();
            }
            ICustomTabsService$Stub$Proxy = builder.create();
            ICustomTabsService$Stub$Proxy.show();
            // Marks the alert as open, so resume and rotation do not show it a second time.
            INotificationSideChannel$Stub = true;
        }
    }

    /**
     * Replaces any contacts dialog under its tag with a new one from getClientKey and adds the
     * transaction to the back stack. When the factory returns null, nothing is shown.
     */
    void onTransact() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction manager = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("alertDialogContattiSicurezza2FA_show");
        if (prev != null) {
            manager.remove(prev);
        }
        manager.addToBackStack((String) null);
        ITrustedWebActivityCallback$Stub = new getClientKey().ICustomTabsCallback();
        if (ITrustedWebActivityCallback$Stub != null) {
            ITrustedWebActivityCallback$Stub.show(manager, "alertDialogContattiSicurezza2FA_show");
        }
    }

    /**
     * The news step runs only while startNow is set.
     */
    private void ITrustedWebActivityCallback() {
        if (newSessionWithExtras) {
            ITrustedWebActivityCallback$Stub();
        }

    }

    /**
     * With a stored news list that has items, it reopens the news dialog at the stored page and
     * clears startNow. An empty stored list does nothing. With no stored list, it sends the
     * notification-center and contacts requests, once per session.
     */
    private void ITrustedWebActivityCallback$Stub() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews(): startNow: " + newSessionWithExtras + " firstCheckForNews: " + ITrustedWebActivityService$Stub$Proxy, this);

        if (LifecycleActivity.onMessageChannelReady.ICustomTabsCallback() != null) {
            if (LifecycleActivity.onMessageChannelReady.ICustomTabsCallback().size() > 0) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews(): getListData.size > 0 ", this);
                if(getSmallIconId != null) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews(): prima di ripristina il dialog...NON NULLO", this);
                    if(getSmallIconId.getDialog()!= null) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews():  dialog.getDialog()...NON NULLO", this);
                        getSmallIconId.getDialog().dismiss();
                    }
                    getSmallIconId = null;
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "retrieveNews(): ripristino il dialog alla pagina " + LifecycleActivity.onMessageChannelReady.onNavigationEvent (), this);
                getSmallIconId = new BaseImplementation$ResultHolder()
                        .extraCallbackWithResult(LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(), LifecycleActivity.onMessageChannelReady.onNavigationEvent ());

                FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
                manager.add(getSmallIconId, "dialog_show");
                manager.commit();
                newSessionWithExtras = false;
            }
        } else  //(Aggiorna NEWS)
        {
            // The requests are sent only once per session, and only when the security prompt was
            // handled (send) or the device has no lock.
            if (!ITrustedWebActivityService$Stub$Proxy && (send || !createFromParcel)) {
                try {
                    // runOnUiThread keeps the view change on the main thread even when this is
                    // reached from another thread.
                    runOnUiThread(() -> INotificationSideChannel$Default.setVisibility(View.VISIBLE));
                } catch (Exception e) {
                }
                ITrustedWebActivityService$Stub$Proxy = true;
                NotificationResponeManager.Companion.notificationCenter(this, this);
                // the security contacts (onSuccess's retrieveContactInfo): incomplete ones come back as the 2FA prompt
                ContactResponseManager.Companion.contact2FA(this, this);
            }
        }
    }

    /**
     * Visualizza la lista delle cartelle nella navigation view
     */
    private void cancelNotification() {
        // Shows the folder list: it rebuilds the drawer menu, switches to the rotation folder in
        // side-by-side mode, sets the toolbar title and the highlight, and records the folder
        // indices.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizeFolderList(): INSIDE, currPage: " + extraCallbackWithResult_4, this);
        ICustomTabsCallback(ICustomTabsService$Stub);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "currenFolderPath: " + ICustomTabsCallback + ", currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizeFolderList(" + warmup.getTitle() + ")", this);

        // Only in side-by-side mode does a pending rotation folder become the current folder.
        if (ITrustedWebActivityService$Stub != null && onPostMessage()) {
            ICustomTabsCallback = ITrustedWebActivityService$Stub;

        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizeFolderList(): setto il titolo nella toolbar: " + onExtraCallback.getFolderShortName(ICustomTabsCallback), this);
        warmup.setTitle(onExtraCallback.getFolderShortName(ICustomTabsCallback));
        onNavigationEvent(onExtraCallback.getFolderName(ICustomTabsCallback));
        IPostMessageService();
    }

    /**
     * Funzione che inizializza la variabile onRelationshipValidationResult con l'indice
     * della cartella corrente (attiva). In questa maniera si conosce sempre
     * l'id della cartella corrente e in qualsiasi momento si può richiamare
     * l'oggetto FolderClass corrispondente a questo indice ottenendo così tutti i
     * dati relativi alla cartella corrente
     */
    private void IPostMessageService() {
        // Each of the three searches runs only while its index is -1 and stops at the first match.
        // The folder list must not be null here.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initIndex(): INSIDE", this);

        if (getInterfaceDescriptor == -1) {
            for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
                if (ICustomTabsCallback$Default.get(i).getFolder().equals(getFragment.ICustomTabsCallback$Default(this))) {
                    getInterfaceDescriptor = i;
                    break;
                }
            }
        }
        if (ResultReceiver == -1) {
            for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
                // These two comparisons trim the path first; the first search compares it
                // untrimmed.
                if (ICustomTabsCallback$Default.get(i).getFolder().trim().equals(getFragment.onPostMessage(this))) {
                    ResultReceiver = i;
                    break;
                }
            }
        }

        if (onRelationshipValidationResult == -1) {
            for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
                if (ICustomTabsCallback$Default.get(i).getFolder().trim().equals(getFragment.onTransact(this))) {
                    onRelationshipValidationResult = i;
                    break;
                }
            }
        }

    }

    /*  *************************************************************************************************************
     *                                  F U N Z I O N I       M E N U
     * **************************************************************************************************************
     */

    /**
     * Funzione che crea il menu della Activity Lista messaggi
     *
     * @param menu il menu da popolare
     * @return l'esito della creazione del menu
     */


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In side-by-side mode the modal toolbar gets the blank menu, and if that toolbar is
        // missing the activity restarts itself. Then come the toolbar menu, an item with id 5 for
        // mailbox info, and the search view setup.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreateOptionsMenu(): ", this);

        menu.clear();

        if (onPostMessage()) {
            if (ICustomTabsCallback$Stub() != null) {
                ICustomTabsCallback$Stub().getMenu().clear();
                ICustomTabsCallback$Stub().inflateMenu(R.menu.menu_blank);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreateOptionsMenu(): menu_blank modalit\u00e0 tablet", this);
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreateOptionsMenu(): SECONDA TOOLBAR NULLA (MODALIT\u00e0 TABLET LANDSCAPE)", this);
                finish();
                startActivity(new Intent(this, Folder.class));
            }
        }

        getMenuInflater().inflate(R.menu.folder_toolbar_menu, menu);
        menu.add(Menu.NONE, 5, Menu.NONE, R.string.info_casella);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        //getActionView returns View object, hence we cast as SearchView
        ResultReceiver$MyRunnable = (SearchView) searchItem.getActionView();

        try {
            // Part One: Connect the searchable Activity to the SearchView
            //SearchableInfo serve per permettere alla SearchView di applicare le configurazioni nell'avviamento della Search Activity
            SearchableInfo searchableInfo = ResultReceiver$1.getSearchableInfo(getComponentName());
            // Falls back to the Search activity's searchable info when this activity has none.
            if (searchableInfo != null) {
                ResultReceiver$MyRunnable.setSearchableInfo(searchableInfo);
            } else {
                SearchableInfo searchableInfo2 = ResultReceiver$1.getSearchableInfo(new ComponentName(this, Search.class));
                ResultReceiver$MyRunnable.setSearchableInfo(searchableInfo2);
            }
            //Part Two: Configure the search view
            ResultReceiver$MyRunnable.setIconifiedByDefault(false);    // Do not iconify the widget; expand it by default
            ResultReceiver$MyRunnable.setMaxWidth(Integer.MAX_VALUE);

            //customizzazioni della barra dopo il click
            EditText searchEditText = ResultReceiver$MyRunnable.findViewById(R.id.search_src_text);

            //impostazione del testo della searchbar
            searchEditText.setTextColor(ContextCompat.getColor(this, R.color.search_text_color));
            //colore dell'hint di testo
            searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.search_text_color));

            //listener per il click sull'oggetto
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "SearchEditText: onMenuItemActionCollapse()", Folder.this);
                    ITrustedWebActivityService$Default.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "SearchEditText: onMenuItemActionExpand()", Folder.this);
                    ITrustedWebActivityService$Default.setVisibility(View.GONE);
                    return true;
                }
            });

            //listener per la perdita del focus
            searchEditText.setOnFocusChangeListener((view, hasFocus) -> {
                // When the field loses focus, the keyboard is hidden and the compose button shown
                // again.
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "SearchEditText: setOnFocusChangeListener() not has focus", this);
                    ITrustedWebActivityService$Default.setVisibility(View.VISIBLE);
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "SearchEditText: setOnFocusChangeListener() has focus", this);
                }
            });

        } catch (Exception e) {
            // A failure leaves the search view partly configured, but the menu is still returned.
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1966): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Serve per intercettare gli eventi del tap sui menu
     *
     * @param pos la voce di menu selezionata
     * @return TRUE per permettere di completare la procedura, FALSE verrà ignorata
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem pos) {

        // Every toolbar tap first runs the check. When it fails nothing else runs and false is
        // returned, even for the home item.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onOptionsItemSelected($posizione): NO CONNECTION", this);
            run.onNavigationEvent();
            return false;

        } else {

            // The base method runs once here and runs again for the home item.
            super.onOptionsItemSelected(pos);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onOptionsItemSelected: tap on toolbar...", this);

            switch (pos.getItemId()) {
                case android.R.id.home: {
                    return super.onOptionsItemSelected(pos);
                }
                case R.id.action_search: {
                    onSearchRequested(pos);
                    return true;
                }
                // Id 4 is taken without any action. Id 5 opens UserInfo and finishes this screen.
                case 4: {
                    return true;
                }
                case 5: {
                    startActivity(new Intent(this, UserInfo.class));

                    finish();
                    return true;
                }

            }
            return false;
        }
    }

    /**
     * Funzione da lanciare al click su botton Search: imposta la cartella corrente nei dati della ricerca
     *
     * @param pos la voce di menu selezionata
     */
    public void onSearchRequested(MenuItem pos) {
        // Stores the folder from getFragment.getDefaultImpl(this) in the search view's app data,
        // so a search started from the view carries that folder.
        Bundle appData;
        appData = new Bundle();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSearchRequested(): inside", this);
        appData.putString("folder", getFragment.getDefaultImpl(this));

        ResultReceiver$MyRunnable.setAppSearchData(appData);
    }

    /**
     * Riavvia il login tramite la SplashActivity
     */
    private void IPostMessageService$Default() {
        // Restarts login through SplashActivity and finishes. fromAccountList is added when
        // IStatusCallback$Stub$zaa.asBinder(this) is true, and a JSONException only drops that
        // extra.
        Intent login = new Intent(this, SplashActivity.class);
        login.putExtra("restartLogin", true);
        try {
            if(IStatusCallback$Stub$zaa.asBinder(this))
                login.putExtra("fromAccountList",true);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        startActivity(login);
        finish();
    }

    /**
     * Handles the server responses of the folder list, message list, message body,
     * read state, quota and delete requests.
     */
    @Override
    public void onMessageChannelReady(JSONObject response, int loaderId, String messageId) {
        // Dispatches on loaderId, and only while the activity is not finishing, so answers
        // reaching a closing screen are dropped. A false result is reported through asActivity.
        // For the error equal to getFragment.onRelationshipValidationResult the user goes to
        // login. Other false results still run their branch, which reads result again.
        String targetMessageId = messageId;
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(): INSIDE, " + loaderId, this);

        // The cache may still be unset when a response arrives first.
        if (onExtraCallback == null) {
            onExtraCallback = Cache.getInstance(this);
        }

        if (!isFinishing()) {
            try {
                boolean result = response.getBoolean("result");
                if (!result) {
                    String stringError = response.optString("error");
                    asActivity.extraCallback
                            .onNavigationEvent(loaderId,
                                    stringError);

                    if (stringError.equals(getFragment.onRelationshipValidationResult)) {
                        IPostMessageService$Default();
                        return;
                    }
                }
                // 30 and 31 set read or unread on each selected message in the cached list, then
                // end the selection, redraw and refresh the folder list. When result is false they
                // end the selection and show the generic toast.
                if (loaderId == 30) { // MESSAGE_READ
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_READ): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        for (Message message : IResultReceiver) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(message.getId()).setRead(true);
                        }
                        getDefaultImpl();
                        getActiveNotifications();
                        this.updateVisuals();
                    } else {
                        getDefaultImpl();
                        getFragment.extraCallbackWithResult(this,
                                getString(R.string.generic_error_message),
                                R.style.ToastStyleError,
                                0);
                    }
                } else if (loaderId == 31) { // MESSAGE_NOT_READ
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_NOT_READ): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        for (Message message : IResultReceiver) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(message.getId()).setRead(false);
                        }
                        getDefaultImpl();
                        getActiveNotifications();
                        this.updateVisuals();
                    } else {
                        getDefaultImpl();
                        getFragment.extraCallbackWithResult(this,
                                getString(R.string.generic_error_message),
                                R.style.ToastStyleError,
                                0);
                    }
                } else if (loaderId == 33) { // GET_QUOTA
                    // Quota: getFragment.extraCallbackWithResult applies the response to the
                    // account before its quota string is shown. A false result shows the quota
                    // already held.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(GET_QUOTA): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        getFragment.extraCallbackWithResult(ICustomTabsService, response);
                        IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                    } else {
                        IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                    }
                } else if (loaderId == 40) { // MESSAGE_READ_RECYCLE
                    // 40 and 41 act on the single message id carried with the request, skip a
                    // message that is no longer cached, and refresh the folder list.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId) != null) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId).setRead(true);
                        }
                        this.updateVisuals();
                    }
                } else if (loaderId == 41) { // MESSAGE_NOT_READ_RECYCLE
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId) != null) {
                            onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(messageId).setRead(false);
                        }
                        this.updateVisuals();
                    }
                } else if (loaderId == 36) { // DELETE_LOADER_RECYCLE
                    // Type 36 calls deleteMessageFromFolder for the folder and redraws with the
                    // empty state when needed. While op is 3 it shows one toast and moves op to 5.
                    // In every case it then reloads the messages through validateRelationship.
                    if (response.getBoolean("result")) {
                        onExtraCallback.deleteMessageFromFolder(ICustomTabsCallback);
                        asBinder.setDefaultImpl();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER_RECYCLE): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() == 0) {
                            asBinder.onMessageChannelReady(true);
                        } else {
                            asBinder.onMessageChannelReady(false);
                        }
                    }
                    if (onMessageChannelReady == 3) {
                        onMessageChannelReady = 5;
                        // In the folder from getFragment.ICustomTabsCallback(this) the
                        // message_deleted text is used, and elsewhere the moved-to-trash text.
                        if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(this))) {
                            getFragment.extraCallbackWithResult(this,
                                    getString(R.string.message_deleted),
                                    R.style.ToastStyleInfo,
                                    0);
                        } else {
                            getFragment.extraCallbackWithResult(this,
                                    getString(R.string.message_moved_to_trash),
                                    R.style.ToastStyleInfo,
                                    0);
                        }
                    }

                    this.validateRelationship();
                } else if (loaderId == 3) { // DELETE_LOADER
                    // Type 3 flushes the folder from getFragment.ICustomTabsCallback(this),
                    // removes the selected messages from the cached list, redraws when any were
                    // removed, then runs a queued detail delete. The selection and the operation
                    // are reset at the end in every case.
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): il server ha risposto con " + response.toString(), this);
                    asBinder.extraCallback(false);
                    if (response.getBoolean("result")) {
                        onExtraCallback.flush(getFragment.ICustomTabsCallback(this));
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() == 0) {
                            asBinder.onMessageChannelReady(true);
                        } else {
                            asBinder.onMessageChannelReady(false);
                        }

                        // The current page becomes the limit that a later op-3 load checks
                        // against.
                        ITrustedWebActivityCallback$Default = extraCallbackWithResult_4;
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): currPage: " + extraCallbackWithResult_4, this);
                        onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, 0);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): messagesToBeDeleted:  " + IResultReceiver.size(), this);

                        // The total is read before removeDeletedMessages and written back after
                        // it, so the stored total is the value from before the local removal.
                        int totalMsg = onExtraCallback.getMessageList(ICustomTabsCallback).getTotalMessageNumber();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): totalMsg:  " + totalMsg, this);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): messagesToBeDeleted.size(): " + IResultReceiver.size(), this);

                        int deletedMessages = onExtraCallback.getMessageList(ICustomTabsCallback).removeDeletedMessages(IResultReceiver);
                        onExtraCallback.setTotalMessageNumber(ICustomTabsCallback, totalMsg);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): cache.messageList.size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);

                        // The fragment's first visible item becomes the last visualized item
                        // before the redraw.
                        if (deletedMessages > 0) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): sono stati cancellati " + deletedMessages + " messaggi", this);
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): lastVisualizedItem " + getDefaultImpl, this);
                            getDefaultImpl = asBinder.extraCallbackWithResult;
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(DELETE_LOADER): sono stati cancellati " + deletedMessages + " messaggi", this);
                            getActiveNotifications();
                        }
                        // A message queued from the detail view is deleted now that this delete
                        // has finished. The field is cleared, so this runs once.
                        if (INotificationSideChannel$Stub$Proxy != null) {
                            this.onMessageChannelReady(INotificationSideChannel$Stub$Proxy);
                            INotificationSideChannel$Stub$Proxy = null;
                        }
                    }
                    // Op 3 here means the delete was started from this screen. The toast tells
                    // apart a final delete, several moved messages and one moved message.
                    if (onMessageChannelReady == 3) {
                        if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(this))) {
                            getFragment.extraCallbackWithResult(this,
                                    getString(R.string.message_deleted),
                                    R.style.ToastStyleInfo,
                                    1);
                        } else if (IResultReceiver.size() > 1) {
                            getFragment.extraCallbackWithResult(this,
                                    getString(R.string.messages_moved_to_trash),
                                    R.style.ToastStyleInfo,
                                    1);
                        } else {
                            getFragment.extraCallbackWithResult(this,
                                    getString(R.string.message_moved_to_trash),
                                    R.style.ToastStyleInfo,
                                    1);
                        }
                    }
                    // Clearing here also empties the selection used by both delete paths.
                    IResultReceiver.clear();
                    IResultReceiver$Default = 0;
                    onMessageChannelReady = 0;
                } else if (loaderId == 4) { // FIRST_BODY_LOADER
                    // Preview answer. For the message the cache marks as next, it stores the body
                    // text and the attachment flag when the ids match, moves the preview index on,
                    // and refreshes that row. It then requests the next preview unless an op-1
                    // refresh is marked.
                    if (response.getBoolean("result")) {
                        JSONObject values = response.getJSONObject("values");
                        if (onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback) != null) {
                            Message messageToBeUpdated = onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback);
                            // Without a messageId, the pending message's own id is used, so the
                            // match below holds for that message.
                            if (messageId == null) {
                                targetMessageId = onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback).getId();
                            }
                            if (messageToBeUpdated != null && messageToBeUpdated.getId() != null
                                    && targetMessageId != null && messageToBeUpdated.getId().equals(targetMessageId)) {
                                String text = values.getString("text");
                                String hasAttachment = values.getString("has-attachment");
                                // the preview keeps at most 300 characters of the body
                                onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback)
                                        .setFlb(text.substring(0, Math.min(text.length(), 300)));
                                onExtraCallback.getMessageToBeUpdated(ICustomTabsCallback)
                                        .setAllegato(Boolean.parseBoolean(hasAttachment));
                            }
                        }
                        // The increment happens first: with index 0, the cache is told 1 and the
                        // field becomes 1.
                        onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, ++writeToParcel);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FIRST_BODY_LOADER): setMessageToBeUpdated(currentFolderPath, ++previewToBeUpdated): " + ICustomTabsCallback + ", " + writeToParcel + ", lastVisualizedItem: " + getDefaultImpl, this);
                        if (targetMessageId != null) {
                            asBinder.extraCallback(targetMessageId);
                        } else {
                            asBinder.setDefaultImpl();
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FIRST_BODY_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        // Chains only while the index is still inside a non-empty list and no op-1
                        // refresh is marked. read stops the same index from being asked for twice.
                        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() != 0
                                && writeToParcel < onExtraCallback.getMessageList(ICustomTabsCallback).size()
                                && !ResultReceiver$MyResultReceiver) {
                            if (writeToParcel != read) {
                                // load the preview of the next message
                                read = writeToParcel;
                                new PendingResults$zaa(false, this, getResources(), onReceiveResult,
                                        asBinder, onExtraCallback, ICustomTabsService,
                                        ICustomTabsCallback, writeToParcel, read, 0)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                // Returning here skips the save below. The last preview answer in
                                // the chain saves the messages.
                                return;
                            }
                        }
                        asBinder.extraCallbackWithResult(false);
                        onExtraCallback.saveMessages(this);
                    } else {
                        // A failed preview ends the fragment's preview state and closes the op-4
                        // dialog.
                        asBinder.extraCallbackWithResult(false);
                        if (notify != null) {
                            notify.dismiss();
                        }
                    }
                } else if (loaderId == 5 ||
                        loaderId == 7) { // FOLDER_LIST_LOADER o FOLDER_LIST_UPDATE_LOADER
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): il server ha risposto con " + response.toString(), this);
                    // Folder list: the folders array is combined with the virtual array by
                    // getFragment.extraCallback, falling back to the plain folders when that
                    // returns null. The result is then flattened with JsonFlattener, sorted, and
                    // turned into FolderClass entries.
                    if (response.getBoolean("result")) {
                        if (ICustomTabsCallback$Default != null) {
                            // The old list is emptied before parsing, so if parsing fails the
                            // static list stays empty until the next answer.
                            ICustomTabsCallback$Default.clear();
                        } else {
                            ICustomTabsCallback$Default = new ArrayList<FolderClass>();
                        }

                        JSONObject values = response.getJSONObject("values");

                        JSONArray fl = getFragment.extraCallback(
                                values.getJSONArray("folders"),
                                values.getJSONArray("virtual"), this);
                        if (fl == null) {
                            fl = values.getJSONArray("folders");
                        }

                        String flStr = asFragmentActivity.onNavigationEvent.extraCallbackWithResult(fl);
                        Map<String, Object> flJSon = JsonFlattener.flattenAsMap(flStr + "]");
                        Map<String, Object> flJSonSorted = asFragmentActivity.onNavigationEvent.extraCallbackWithResult(flJSon);
                        ICustomTabsCallback$Default = asFragmentActivity.onNavigationEvent.extraCallback(flJSonSorted);

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        // Every folder without a cached message list gets an empty MessageList.
                        // For folders that already have one, the index of the
                        // getFragment.ICustomTabsCallback$Default(this) folder goes into the
                        // static extraCallback.
                        for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
                            if (onExtraCallback.getMessageList(ICustomTabsCallback$Default.get(i).getFolder()) == null) {
                                onExtraCallback.setMessageList(ICustomTabsCallback$Default.get(i).getFolder(), new MessageList());
                            } else {
                                if (ICustomTabsCallback$Default.get(i).getFolder().equals(getFragment.ICustomTabsCallback$Default(this))) {
                                    extraCallback = i;
                                }
                            }
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): salvo in cache la folderList: ", this);
                        onExtraCallback.setFolderList(ICustomTabsCallback$Default);
                        onExtraCallback.saveFolder(this);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(): currentFolderPath: " + ICustomTabsCallback, this);
                        // On a first load with no folder, the first folder of the new list becomes
                        // current.
                        if (ICustomTabsCallback == null) {
                            ICustomTabsCallback = ICustomTabsCallback$Default.get(0).getFolder();
                        }
                        // Then the drawer is rebuilt, the unread badge updated, and news requested
                        // when startNow is set.
                        cancelNotification();
                        this.areNotificationsEnabled();
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(): chiamo la retrieveContactInfo() ", this);

                        ITrustedWebActivityCallback();
                    }
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2306: folderListPd: ...  ", this);
                    if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2308: folderListPd: dismissed  ", this);
                        INotificationSideChannel.dismiss();
                    }
                } else if (loaderId == 1 || loaderId == 2 || loaderId == 6) { // MESSAGES_LOADER o OUTBOX_LOADER
                    // A type-6 answer clears startNow.
                    if (loaderId == 6) {
                        newSessionWithExtras = false;
                    }
                    if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2308: folderListPd: dismissed  ", this);
                        INotificationSideChannel.dismiss();
                    }
                    // The preview index restarts at 0 and is read back from the cache further
                    // down.
                    writeToParcel = 0;
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): il server ha risposto con " + response.toString(), this);
                    if (response.getBoolean("result")) {
                        JSONObject values = response.getJSONObject("values");
                        int delta = 0;
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): currentOperation: " + onMessageChannelReady, this);
                        // For a refresh (1) or a delete reload (3), a changed unread count is
                        // taken as delta and the action mode is ended. Example: cached 2 and
                        // server 5 give delta 5, the new count itself; an equal count leaves delta
                        // at 0.
                        if ((onMessageChannelReady == 1 ||
                                onMessageChannelReady == 3) &&
                                values.has("to-be-read-number")) {
                            if (values.getInt("to-be-read-number") !=
                                    onExtraCallback.getToBeReadNumber(ICustomTabsCallback)) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): ci sono nuovi messaggi da leggere!", this);
                                delta = values.getInt("to-be-read-number");
                            }
                            if (requestPostMessageChannelWithExtras != null) {
                                requestPostMessageChannelWithExtras.finish();
                            }
                        }
                        // When the server reports zero messages while the cache still holds some,
                        // the detail is removed, the folder's list replaced by an empty list
                        // marked updated, the dialogs closed, and the empty screen drawn.
                        if (values.getInt("total-message-number") == 0
                                && onExtraCallback.getMessageList(ICustomTabsCallback).size() != 0) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): il numero di messaggi sul server è zero mentre la cache possiede ancora tutti i messaggi", this);
                            getEndpointPackageName fragOld =
                                    (getEndpointPackageName) getSupportFragmentManager()
                                            .findFragmentByTag("MessageDetailsFragmentTag");
                            if (fragOld != null) {
                                getSupportFragmentManager().beginTransaction()
                                        .remove(fragOld).commit();
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onClick(): oloFragment removed!!", this);
                            }

                            //clear cache
                            onExtraCallback.setMessageList(ICustomTabsCallback, new MessageList());
                            onExtraCallback.getMessageList(ICustomTabsCallback).setUpdated(true);
                            onExtraCallback.saveMessages(this);
                            if (INotificationSideChannel != null && INotificationSideChannel.isShowing()) {
                                INotificationSideChannel.dismiss();
                            }
                            if (notify != null) {
                                notify.dismiss();
                            }
                            getActiveNotifications();
                        } else {
                            int totalMessageNumber = values.getInt("total-message-number");
                            JSONArray msgArray = values.getJSONArray("messages");
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                            MessageList cacheMessageList = onExtraCallback.getMessageList(ICustomTabsCallback);
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): cache.messageList(" + ICustomTabsCallback + ") contains " + cacheMessageList.size() + " messages", this);
                            MessageList newMessageList;

                            // On page 0, without the refresh-broadcast flag, the cached list, its
                            // page, unread count and total are reset and a new MessageList takes
                            // the answer. Otherwise the answer is merged into the cached list
                            // itself.
                            if (extraCommand() == 0 && !describeContents) {
                                newMessageList = new MessageList(0, totalMessageNumber, delta, 0, false);
                                onExtraCallback.getMessageList(ICustomTabsCallback).clear();
                                onExtraCallback.setCurrentPage(ICustomTabsCallback, 0);
                                onExtraCallback.setToBeReadNumber(ICustomTabsCallback, delta);
                                onExtraCallback.clearMessageList(ICustomTabsCallback);
                                onExtraCallback.setTotalMessageNumber(ICustomTabsCallback, totalMessageNumber);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): getCurrPage() == 0) newMessageList.size(): " + newMessageList.size(), this);
                            } else {
                                newMessageList = cacheMessageList;
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): getCurrPage() != 0) newMessageList.size(): " + newMessageList.size(), this);
                            }
                            if (msgArray.length() != 0) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): messageArray.length() = " + msgArray.length(), this);
                                // These two are declared outside the loop, so a message without
                                // real_uid or real_mailbox keeps the values of the message before
                                // it.
                                String udid = "", mailbox = "";
                                for (int i = 0; i < msgArray.length(); i++) {

                                    JSONObject message = msgArray.getJSONObject(i);

                                    Message newMessage;

                                    int type;

                                    boolean hasLabel = false;
                                    // Outside the path from
                                    // getFragment.ICustomTabsCallback$Default(this), the type is
                                    // msg-label when present (with hasLabel true) and otherwise
                                    // the message type. Inside that path the type is -1.
                                    if (!ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this))) {
                                        if (!message.isNull("msg-label")) {
                                            type = message.getInt("msg-label");
                                            hasLabel = true;
                                        } else {
                                            type = message.getInt("type");
                                        }
                                    } else {
                                        type = -1;
                                    }
                                    String id = message.getString("id");

                                    // Unknown ids are built as new messages. Known ids are updated
                                    // in place and added to the new list when it lacks them.
                                    if (!cacheMessageList.contains(id)) {
                                        JSONObject jsonSender = message.getJSONObject("sender");
                                        String senderName =
                                                jsonSender.isNull("name") ? "" :
                                                        jsonSender.getString("name");
                                        String senderEmail =
                                                jsonSender.isNull("email") ? "" :
                                                        jsonSender.getString("email");
                                        Sender sender = new Sender(senderEmail, senderName);

                                        JSONArray recArray = message.getJSONArray("recipients");
                                        ArrayList<Recipient> recipients = new ArrayList<Recipient>();
                                        JSONObject rec;
                                        for (int k = 0; k < recArray.length(); k++) {
                                            rec = recArray.getJSONObject(k);

                                            String realName =
                                                    rec.isNull("name") ? "" :
                                                            rec.getString("name");
                                            recipients.add(new Recipient(rec
                                                    .getString("email"),
                                                    realName,
                                                    rec.getInt("type")));
                                        }

                                        // A date of 0 is shown as "-". Other dates are seconds and
                                        // are multiplied by 1000 for Date: a date of 1 becomes
                                        // 1000 ms after the epoch.
                                        String dateToDisplay = (message.getLong("date") == 0) ? "-" : getFragment.ICustomTabsCallback(new Date(message.getLong("date") * 1000));
                                        String oggetto = message.getString("subject");

                                        boolean letto = false;
                                        if (message.has("read") && message.getBoolean("read")) {
                                            letto = true;
                                        }

                                        // Type 0 builds a MessageReceived with bda, manager and
                                        // invoice flag. Any other type builds a MessageSent with
                                        // rdc and draft flag.
                                        if (message.getInt("type") == 0) {

                                            boolean bda = message.has("bda") && message.getBoolean("bda");
                                            Manager manager = null;
                                            if (message.has("manager")) {
                                                JSONObject managerJson = message.getJSONObject("manager");
                                                manager = new Manager(managerJson.getBoolean("certified"), managerJson.getString("name"));
                                            }

                                            // has-invoice is read as a string and parsed, so only
                                            // the text "true", in any case, counts as an invoice.
                                            boolean attachment =
                                                    message.has("has-invoice") ?
                                                            Boolean.parseBoolean(message.getString("has-invoice")) :
                                                            false;
                                            if (message.has("real_uid")) {
                                                udid = message.getString("real_uid");
                                            }

                                            if (message.has("real_mailbox")) {
                                                mailbox = message.getString("real_mailbox");
                                            }
                                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): aggiungo in lista il messaggio ricevuto (id): " + id, this);
                                            newMessage =
                                                    new MessageReceived(id, letto, bda, sender,
                                                            recipients, dateToDisplay,
                                                            message.getLong("date"), oggetto,
                                                            ICustomTabsCallback, manager, type,
                                                            hasLabel, attachment, udid, mailbox);
                                        } else {

                                            if (message.has("real_uid")) {
                                                udid = message.getString("real_uid");
                                            }

                                            if (message.has("real_mailbox")) {
                                                mailbox = message.getString("real_mailbox");
                                            }

                                            int rdc = -1;
                                            // rdc-expected is read only for paths starting with
                                            // either of the two getFragment paths. Otherwise rdc
                                            // stays -1.
                                            if ((ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this)) ||
                                                    ICustomTabsCallback.startsWith(getFragment.onRelationshipValidationResult(this))) &&
                                                    message.has("rdc-expected")) {
                                                rdc = message.getInt("rdc-expected");
                                            }

                                            boolean draft = message.has("is_draft") && message.getBoolean("is_draft");

                                            newMessage =
                                                    new MessageSent(id, letto, rdc,
                                                            sender, recipients, dateToDisplay,
                                                            message.getLong("date"), oggetto,
                                                            ICustomTabsCallback, draft, udid, mailbox);
                                        }

                                        newMessageList.put(newMessage);
                                    } else {
                                        Message messageToUpdate = cacheMessageList
                                                .getFromId(id);
                                        messageToUpdate
                                                .setRead(message.has("read") &&
                                                        message.getBoolean("read"));
                                        messageToUpdate
                                                .setFattura(message
                                                        .has("has-invoice") &&
                                                        message.getBoolean("has-invoice"));

                                        // For those paths a cached sent message takes the new
                                        // rdc-expected, which must then be present, because getInt
                                        // throws when the key is missing.
                                        if ((ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this)) ||
                                                ICustomTabsCallback.startsWith(getFragment.onRelationshipValidationResult(this))) &&
                                                !messageToUpdate.isReceived()) {
                                            ((MessageSent) messageToUpdate).setRdc(message.getInt("rdc-expected"));
                                        }

                                        String newDate = (message.getLong("date") == 0) ? "-" : getFragment.ICustomTabsCallback(new Date(message.getLong("date") * 1000));
                                        messageToUpdate.setDateToDisplay(newDate);
                                        if (!newMessageList.contains(id)) {
                                            newMessageList.put(messageToUpdate);
                                        }
                                    }
                                }
                                // With op 3 and the page below the limit, the page goes up by one
                                // and the folder is requested again with op 3. With op 3 at the
                                // limit, the limit drops to 0, the dialogs and the action mode
                                // close, and op becomes 5.
                                if (onMessageChannelReady == 3 &&
                                        extraCallbackWithResult_4 < ITrustedWebActivityCallback$Default) {
                                    extraCallbackWithResult_4++;
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): currPage++: " + extraCallbackWithResult_4, this);
                                    ICustomTabsCallback(ICustomTabsCallback, 3, null);
                                } else if (onMessageChannelReady == 3) {
                                    ITrustedWebActivityCallback$Default = 0;
                                    if (notify != null) {
                                        notify.dismiss();
                                    }
                                    if (requestPostMessageChannelWithExtras != null) {
                                        requestPostMessageChannelWithExtras.finish();
                                    }
                                    onMessageChannelReady = 5;
                                }
                                // Each answer with messages clears the op-1 mark that held back
                                // the preview chain.
                                ResultReceiver$MyResultReceiver = false;
                                if (onMessageChannelReady != 3) {
                                    if (notify != null) {
                                        notify.dismiss();
                                    }
                                }
                                // The list is marked updated before it is stored, so resume treats
                                // this folder as fresh.
                                newMessageList.setUpdated(true);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): AGGIORNO LA MESSAGE_LIST ", this);
                                // An empty result keeps the previous cached list when it had
                                // messages, and shows the empty state otherwise.
                                if (newMessageList.size() == 0) {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "NewMessageList vuota carico la vecchia copia dalla cache", this);
                                    if (cacheMessageList.size() == 0) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Copia in cache vuota...visualizzo il messaggio che non ci sono messaggi", this);
                                        asBinder.onMessageChannelReady(true);
                                    } else {
                                        onExtraCallback.setMessageList(ICustomTabsCallback, cacheMessageList);
                                        asBinder.onMessageChannelReady(false);
                                    }
                                } else {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "NewMessageList non vuota la carico in cache", this);
                                    onExtraCallback.setMessageList(ICustomTabsCallback, newMessageList);
                                }

                                // Only on page 0 is the server total stored. For op 3 the limit is
                                // then lowered to floor(total / page size). Example: 45 messages
                                // at 20 per page give 2, so a limit of 3 becomes 2.
                                if (extraCommand() == 0) {
                                    onExtraCallback.setTotalMessageNumber(
                                            ICustomTabsCallback,
                                            values.getInt("total-message-number"));
                                    if (onMessageChannelReady == 3) {
                                        double totalPagesDouble =
                                                Math.floor(
                                                        (((double) onExtraCallback
                                                                .getTotalMessageNumber(
                                                                        ICustomTabsCallback)) / onNavigationEvent));
                                        if (totalPagesDouble < ITrustedWebActivityCallback$Default) {
                                            ITrustedWebActivityCallback$Default = (int) totalPagesDouble;
                                        }
                                    }
                                }
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER):(currentFolderPath).size(), MESSAGE_PER_PAGE): " + onExtraCallback.getMessageList(ICustomTabsCallback).size() + ", " + onNavigationEvent + ", lastVisualizedItem: " + getDefaultImpl, this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la visualizzaMessaggi()", this);
                                // The redraw comes before the preview index is read back from the
                                // cache.
                                this.getActiveNotifications();
                                writeToParcel =
                                        onExtraCallback.getMessageToBeUpdatedIndex(ICustomTabsCallback);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): previewToBeUpdated: " + writeToParcel, this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): cache.getMessageList(" + ICustomTabsCallback + ").size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): indexRequestedMessage: " + read, this);
                                // Starts the preview chain when the index is inside the list and
                                // was not already requested, or when both values are 0, which lets
                                // a fresh list start again from its first message.
                                if (writeToParcel < onExtraCallback.getMessageList(ICustomTabsCallback).size()) {
                                    if (writeToParcel != read || writeToParcel == 0 &&
                                            read == 0) {
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la gestione delle beginning!", this);
                                        read = writeToParcel;
                                        if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                                            new PendingResults$zaa(false,
                                                    this, this.getResources(), this.onReceiveResult, asBinder, onExtraCallback,
                                                    ICustomTabsService, ICustomTabsCallback, writeToParcel,
                                                    read, 0)
                                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                            new Void[0]);

                                        } else {
                                            isChimera.extraCallbackWithResult.onNavigationEvent("Folder",
                                                    "onOptionsItemSelected($posizione): NO CONNECTION", this);
                                            run.onNavigationEvent();
                                            // When the check fails, it returns before the messages
                                            // are saved.
                                            return;
                                        }
                                    }
                                }

                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.saveMessages(" + ICustomTabsCallback + ")", this);
                                onExtraCallback.saveMessages(this);
                            } else {
                                // No messages on this page: the dialogs close, the empty state
                                // shows when nothing is held, and loading ends. In side-by-side
                                // mode the detail is replaced with an empty one in
                                // messageDetailContainer and noPecReadToShow is set to "false".
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): nessun messaggio presente per la pagina " + extraCallbackWithResult_4, this);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2352: folderListPd: ...  ", this);
                                if ((INotificationSideChannel != null) && INotificationSideChannel.isShowing()) {
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "2354: folderListPd: dismissed  ", this);
                                    INotificationSideChannel.dismiss();
                                }
                                if (notify != null) {
                                    notify.dismiss();
                                }
                                if (newMessageList.size() == 0) {
                                    // there are no messages so far
                                    asBinder.onMessageChannelReady(true);
                                }

                                asBinder.extraCallback(false);

                                if (onPostMessage()) {
                                    getEndpointPackageName oloFragment =
                                            (getEndpointPackageName) getSupportFragmentManager().findFragmentByTag("MessageDetailsFragmentTag");
                                    if (oloFragment != null) {
                                        // commitNow removes the old detail at once, before the new
                                        // one is added below.
                                        getSupportFragmentManager().beginTransaction().remove(oloFragment)
                                                .commitNow();
                                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onClick(first): oldFragment removed!!", this);
                                    }
                                    getFragment.extraCallback(this
                                            , "noPecReadToShow", "false");
                                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getView(): tablet-landscape, NON SONO STATI TROVATI MESSAGGI GIA' LETTI, START FRAGMENT VUOTO CON IMMAGINE", this);
                                    ITrustedWebActivityCallback = getIntent().getExtras();
                                    if (ITrustedWebActivityCallback != null) {
                                        ITrustedWebActivityCallback.putBoolean("emptyDetail", true);
                                    }
                                    getEndpointPackageName details = new getEndpointPackageName();
                                    details.setArguments(ITrustedWebActivityCallback);
                                    getSupportFragmentManager().beginTransaction()
                                            .setCustomAnimations(android.R.anim.fade_in,
                                                    android.R.anim.fade_out)
                                            .replace(R.id.messageDetailContainer,
                                                    details,
                                                    "MessageDetailsFragmentTag")
                                            .commit();
                                }
                            }
                            onMessageChannelReady = 0;
                            MessageListFragment.onMessageChannelReady = false;
                        }
                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): : response false: ...  ", this);
                        if ((INotificationSideChannel != null) && INotificationSideChannel.isShowing()) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): : folderListPd: dismissed  ", this);
                            INotificationSideChannel.dismiss();
                        }
                        if (notify != null) {
                            notify.dismiss();
                        }
                    }
                    // After any answer for these loaders, the fragment's state setters get false,
                    // the operation returns to 0, the fragment's ICustomTabsCallback$Stub$Proxy()
                    // runs, and the news progress bar is hidden.
                    if (ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this))
                            || ICustomTabsCallback.startsWith(getFragment.onRelationshipValidationResult(this))) {
                        asBinder.onNavigationEvent(false);
                        asBinder.extraCallback(false);
                    }
                    asBinder.extraCallback(false);
                    onMessageChannelReady = 0;
                    asBinder.onNavigationEvent(false);
                    asBinder.ICustomTabsCallback$Stub$Proxy();
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccess(MESSAGES_LOADER o OUTBOX_LOADER): : Chiamo la updateFolderList: ...  ", this);
                    this.INotificationSideChannel$Default.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception in a branch closes both progress dialogs. Except for preview
                // answers (4), it then shows a retry alert whose positive button runs
                // ICustomTabsService$Default() again, with the no-space text when the message
                // contains ENOSPC.
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(2672): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                if ((INotificationSideChannel != null) && INotificationSideChannel.isShowing()) {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onSuccess():  folderListPd: dismissed  ", this);
                    INotificationSideChannel.dismiss();
                }
                if (notify != null) {
                    notify.dismiss();
                }
                if (loaderId != 4) {
                    try {
                        String errorAlertMessage = getString(R.string.error_try_again);
                        if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                            errorAlertMessage = getString(R.string.error_no_space);
                        }
                        AlertDialog.Builder errorAlertBuilder = new AlertDialog.Builder(this);
                        errorAlertBuilder
                                .setCancelable(false)
                                .setTitle(getString(R.string.error_title))
                                .setMessage(errorAlertMessage)
                                .setIcon(ContextCompat.getDrawable(this,
                                        R.drawable.ic_error_outline_white_24dp))
                                .setPositiveButton(getString(R.string.dialog_retry),
                                        (dialog, which) -> ICustomTabsService$Default())
                                .setNegativeButton(getString(R.string.label_cancel),
                                        (dialog, which) -> dialog.dismiss());
                        if (ICustomTabsService$Stub$Proxy != null) {
                            if (ICustomTabsService$Stub$Proxy.isShowing()) {
                                ICustomTabsService$Stub$Proxy.dismiss();
                            }
                        }
                        ICustomTabsService$Stub$Proxy = errorAlertBuilder.create();
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                            ICustomTabsService$Stub$Proxy.show();
                        }
                    } catch (Exception exc) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        exc.printStackTrace();
                        isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(2701): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                        getFragment.extraCallbackWithResult(this,
                                getString(R.string.error_try_again),
                                R.style.ToastStyleError, 0);
                    }
                }
            }
        }
    }

    //listener che cattura gli errori della comunicazione con il web service
    @Override
    public void onNavigationEvent(Object object, Integer requestId) {
        // Error callback. Every error first clears the selection list. The string
        // NoConnectionError goes to run and stops there. Preview errors (4) are only recorded,
        // quota errors (33) show the current quota again, and all others stop the fragment's
        // loading and show a retry alert when the activity is not finishing.
        isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onError(): INSIDE who: " + requestId + " error: " + object.toString(), this);
        IResultReceiver.clear();

        //errore di connessione
        if (object instanceof String) {
            if (object.equals("NoConnectionError")) {
                run.onNavigationEvent();
                return;
            }
        }

        switch (requestId) {

            case 4:
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "FIRST_BODY_LOADER: " + object.toString(), this);
                break;

            case 33:
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onError(GET_QUOTA): il server ha risposto con " + object.toString(), this);
                IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                break;

            default:
                if (!isFinishing()) {
                    if (asBinder == null) {
                        ICustomTabsService();
                    }
                    asBinder.asBinder();
                    asBinder.onNavigationEvent(false);
                    asBinder.extraCallback(false);

                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onError(): else ", this);

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setCancelable(false)
                                .setTitle(getString(R.string.dialog_no_connectivity_retry_title))
                                .setTitle(getString(R.string.dialog_no_connectivity_retry_title))
                                .setMessage(getString(R.string.error_connection))
                                .setIcon(ContextCompat.getDrawable(this, R.drawable.error))
                                .setPositiveButton(getString(R.string.dialog_no_connectivity_retry_positive), this::ICustomTabsCallback$Stub)
                                .setNegativeButton(getString(R.string.dialog_close), (dialog, which) -> dialog.dismiss());

                        if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                            ICustomTabsService$Stub$Proxy.dismiss();
                        }

                        ICustomTabsService$Stub$Proxy = builder.create();
                        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                            ICustomTabsService$Stub$Proxy.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        isChimera.extraCallbackWithResult.onNavigationEvent(
                                "Folder",
                                "Error(2781): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                                this
                        );
                        getFragment.extraCallbackWithResult(
                                this,
                                getString(R.string.error_connection),
                                R.style.ErrorToastStyle,
                                0
                        );
                    }

                }

        }
    }

    /**
     * Retry button of the connection alert: it runs the resume logic again.
     */
    public void ICustomTabsCallback$Stub(DialogInterface dialogInterface, int i1) {
        ICustomTabsService$Default();
    }

    /**
     * Drawer selection. A title other than the toolbar's resets the page, and the grey label item
     * does nothing. The account is reloaded, or login restarts, then the drawer closes and all
     * items are reset before the chosen one is highlighted. Fixed entries open their screens; any
     * other item is a folder.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): INSIDE", this);

        // Example: tapping the folder already shown in the toolbar keeps its page, while any other
        // title starts at page 0.
        if (!item.getTitle().equals(warmup.getTitle())) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): item.getTitle(): " + item.getTitle() + ", toolbar.title: " + warmup.getTitle(), this);
            extraCallbackWithResult_4 = 0;
        }

        // in questo caso è una label grigia, tale per cui non deve accadere nulla
        // In this case is a grey label, such that nothing should happen
        if (item.getTitle().equals(getString(R.string.menu_label_blocco_contenuti))) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): " + item.getTitle(), this);
            return false;
        }

        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

        // recupero l'account corrente
        // get the current account
        try {
            ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
        } catch (Exception e) {
            isChimera.extraCallbackWithResult.onNavigationEvent(
                    "Folder",
                    "Error(2808): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),
                    this
            );
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            return false;
        }

        if (ICustomTabsService == null) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onNavigationItemSelected(2): errore chiamo la Login", this);

            Intent intent = new Intent(this, SplashActivity.class);
            intent.putExtra("restartLogin", true);
            startActivity(intent);
            finish();
            return false;
        }

        // prendo la referenza al menù laterale
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawerLayout);

        // e lo nascondo
        drawer.closeDrawer(GravityCompat.START);

        // Resetto tutti i menù in modo tale di evidenziare di rosso solo la voce scelta dall'utente
        extraCallback(ICustomTabsService$Stub.getMenu());

        drawer.refreshDrawableState();

        int id = item.getItemId();

        boolean checkedByMe = true;
        item.setChecked(checkedByMe);


        // evidenzio l'item selezionato
        if (item.getActionView() instanceof TextView) {

            TextView textview = (TextView) item.getActionView();

            if (textview != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected():   setto l'item " + item.getTitleCondensed() + " di rosso, textview.getText(): " + textview.getText(), this);
                textview.setTextColor(ContextCompat.getColor(this, it.aruba.pec.helperslide.R.color.colorAccent));
                item.setActionView(textview);
            }
        }

        int groupId = item.getGroupId();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(" + item.getTitleCondensed() + "): item.title: " + item.getTitle() + ", groupId " + groupId + ", item " + id + " selected", this);

        /*
          Prima di tutto rimuovo il fragment attivo dalla memoria
          First of all remove the active fragment from the memory
         */
        getEndpointPackageName oldFragment = (getEndpointPackageName) getSupportFragmentManager().findFragmentByTag("MessageDetailsFragmentTag");
        // Any open detail is removed first. In side-by-side mode an empty detail layout is then
        // inflated into content_frame_message_details.
        if (oldFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(" + ICustomTabsCallback + "): oldFragment removed!!", this);
            if (setDefaultImpl) {
                View rootView = getLayoutInflater().inflate(R.layout.message_detail_fragment_layout, null);
                FrameLayout mainFrameLayout = (FrameLayout) findViewById(R.id.content_frame_message_details);
                mainFrameLayout.addView(rootView);
            }
        }

        /*
          reinizializzo la ListView dei messaggi
          reset the ListView of mails
         */
        if (asBinder == null) {
            // A missing fragment is created and given the folder's cached list.
            ICustomTabsService();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): new MessageArrayAdapter(): currenOperation " + onMessageChannelReady, this);
            asBinder.ICustomTabsCallback(this, onExtraCallback.getMessageList(ICustomTabsCallback), 0, setDefaultImpl, true);
        }

        String inboxTitle = getFragment.ICustomTabsCallback$Default(this);

        if (!ICustomTabsCallback.equals(inboxTitle)) {
            getFragment.onRelationshipValidationResult(this);
        }

        asBinder.extraCallback(false);

        FragmentTransaction manager= getSupportFragmentManager().beginTransaction();

        // Saves the page for the folder that is still current, before the choice below may change
        // it.
        onExtraCallback.setCurrentPage(ICustomTabsCallback, extraCallbackWithResult_4);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): currPage: " + extraCallbackWithResult_4, this);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): item.title: " + item.getTitle() + " item.titleCondensed: " + item.getTitleCondensed() + " currenFolderPath: " + ICustomTabsCallback + ", currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);

        //controllo quale item del menu è stato scelto
        //check which item from the ones in the drawer menu has been chosen

        CharSequence text = item.getTitle();
        // Settings finishes this screen. Folder editing instead passes the folder list, the
        // toolbar title and the username, and keeps this screen.
        if (text.equals(getString(R.string.impostazioni_generali))) {

            item.setChecked(false);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for impostazioni_generali", this);

            Intent  intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

            finish();

        } else if (text.equals(getString(R.string.edit_folder))) {

            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("folders", ICustomTabsCallback$Default);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Chiamo Modifica Cartella: toolbar.title " + warmup.getTitle(), this);
            intent.putExtra("toolbar.title", warmup.getTitle());
            intent.putExtra("accountUsername", receiveFile);
            startActivity(intent);

        } else if (text.equals(getString(R.string.menu_titolo_aggiungi_contatti))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for add contacts", this);

            item.setChecked(false);

            // Opens the system editor for a new raw contact, with the work email type preset.
            Intent intentAddContacts = new Intent(Intent.ACTION_INSERT);
            intentAddContacts.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intentAddContacts.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            startActivity(intentAddContacts);

        } else if (text.equals(getString(R.string.menu_titolo_chiudi_ricerca_recente_ricerca))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for clear history", this);

            item.setChecked(false);
            try {
                // Asks before clearing the search history. Yes runs
                // ICustomTabsCallback$Default(DialogInterface,int).
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                        .setTitle(getString(R.string.clear_search_history_title))
                        .setMessage(getString(R.string.dialog_clear_search_history))
                        .setIcon(ContextCompat.getDrawable(this, R.drawable.info))
                        .setPositiveButton(getString(R.string.dialog_yes), this::ICustomTabsCallback$Default)
                        .setNegativeButton(getString(R.string.dialog_close), (dialog, which) -> dialog.dismiss());

                if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                    ICustomTabsService$Stub$Proxy.dismiss();
                }

                ICustomTabsService$Stub$Proxy = builder.create();

                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                    ICustomTabsService$Stub$Proxy.show();
                }
            } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                e.printStackTrace();
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(2918): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                getFragment.extraCallbackWithResult(this
                        , this.getString(R.string.deliver_error)
                        , R.style.ErrorToastStyle
                        , 0
                );
            }

            // Returns before the title and badge updates at the end, unlike most fixed entries.
            return true;

        } else if (text.equals(getString(R.string.help))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for help", this);

            item.setChecked(false);

            Intent intent = new Intent(this, Guida.class);
            startActivity(intent);

        } else if (text.equals(getString(R.string.titolo_lorrovia))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for help", this);

            item.setChecked(false);

            // mostro il fragment di Lorrovia
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame_message_folders, zaq.ICustomTabsCallback(), "LorroviaFragment")
                    .commitNowAllowingStateLoss();

            // The other fragment replaces content_frame_message_folders, allowing state loss, and
            // the method returns early.
            return true;
        } else if (text.equals(getString(R.string.titolo_esci))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for esci", this);

            // Exit goes through the same confirmation as the back key.
            onBackPressed();
        } else {

            // A folder item acts only when its path differs from the current folder. Its condensed
            // title holds the path set when the menu was built.
            if (!item.getTitleCondensed().equals(ICustomTabsCallback)) {

                ICustomTabsCallback = (String) item.getTitleCondensed();
                // The path is also stored as the rotation folder, so a recreation keeps it.
                ITrustedWebActivityService$Stub = ICustomTabsCallback;
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(3658):  currenFolderPath: " + ICustomTabsCallback + ", currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): cache.isCached(currentFolderPath): " + onExtraCallback.isCached(ICustomTabsCallback) + " cache.getMessageList(currentFolderPath).isUpdated(): " + onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated(), this);

                boolean value = false;

                String whatToDo = null;
                try {
                    // A refresh mark stored by the broadcast under this key forces an op-1 reload
                    // and is then reset. A SecurityException resets the app and leaves the mark
                    // unread, so the cache decision below runs.
                    whatToDo = getFragment.ICustomTabsCallback(this, updateVisuals + "refresh_folder_and_messages");
                } catch (SecurityException e) {
                    e.printStackTrace();
                    ListenerHolder$ListenerKey.onMessageChannelReady(e);
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(2946): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);

                    Intent intent = new Intent(this, ResetAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                if (whatToDo != null) {
                    value = whatToDo.equals("true");
                }

                if (updateVisuals != null && value) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(3661):  chiamata la cache.getMessageList(" + ICustomTabsCallback + "), chiamo la getFolderMessages()", this);
                    asBinder.onNavigationEvent(true);
                    ICustomTabsCallback(ICustomTabsCallback, 1, null);
                    getFragment.extraCallback(this, updateVisuals + "refresh_folder_and_messages", "false");
                } else {
                    //controllo se è cached
                    //check if it is cached

                    if (onExtraCallback.isCached(ICustomTabsCallback) && onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated()) {

                        // il dato è disponibile in cache
                        // the data is available in cache
                        getDefaultImpl = 0;

                        // prendo, se presente, la pagina attuale di visualizzazione
                        int pagina = onExtraCallback.getCurrentPage(ICustomTabsCallback);
                        extraCallbackWithResult_4 = pagina;
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): currPage: " + extraCallbackWithResult_4, this);

                        areNotificationsEnabled();

                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): msgList updated chiamo la visualizzaMessaggi()", this);

                        // visualizzo in lista i messaggi
                        // show the messages
                        getActiveNotifications();

                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "selectItem(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): msgList not updated chiamo la visualizzaMessaggi()", this);

                        getActiveNotifications();

                        //chiamo il web service per recuperare i messaggi
                        //call the web service to take the message list

                        ICustomTabsCallback(ICustomTabsCallback, 4, null);

                    }

                }
            }
        }

        if(manager!=null) {
            manager.commitNow();
        }

        // The title passed here is ignored by the setTitle override, which always uses the current
        // folder's short name.
        setTitle(item.getTitle());

        // Refreshes the unread badge and invalidates the options menu.
        areNotificationsEnabled();


        return true;

    }

    public void ICustomTabsCallback$Default(DialogInterface dialogInterface, int i1) {

        // Clears the saved search suggestions for the search_authority authority, opened with mode
        // 1, closes the dialog, and shows a success toast when the check passes.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                getString(R.string.search_authority),
                1);
        suggestions.clearHistory();

        dialogInterface.dismiss();

        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
            OptionalPendingResult.onNavigationEvent(this
                    , getString(R.string.deliver_ok)
                    , getString(R.string.search_purged)
                    , R.drawable.toast_ok
            );
        }
    }

    //metodo che resetta tutti i menu rendendo unselected quel che è stato unselezionato
    //method to reset all the menus making unviewed what is unviewed
    private void extraCallback(Menu menu) {

        // Unchecks every item and every first-level submenu item and paints their counters black.
        // Deeper submenu levels are not visited.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resetMenuItem(): INSIDE", this);

        for (int i = 0; i < menu.size(); ++i) {

            SubMenu subMenu = menu.getItem(i).getSubMenu();
            if (subMenu != null) {
                boolean unchecked = false;
                for (int j = 0; j < subMenu.size(); ++j) {
                    subMenu.getItem(j).setChecked(unchecked);

                    TextView textview = (TextView) subMenu.getItem(j).getActionView();
                    if (textview != null) {
                        textview.setTextColor(ContextCompat.getColor(this, R.color.black));
                        subMenu.getItem(j).setActionView(textview);
                    }
                }

            }

            boolean checkedByDefault = false;
            menu.getItem(i).setChecked(checkedByDefault);
            if (menu.getItem(i).getActionView() instanceof TextView) {

                TextView textView = (TextView) menu.getItem(i).getActionView();
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.black));
                }
                menu.getItem(i).setActionView(textView);
            }
        }

        ICustomTabsService$Stub.refreshDrawableState();
    }

    /**
     * <p>
     * Aggiunge un messaggio selezionato nella lista implementando, se necessario, la modalità multi selezione
     * Add a selected message to the list, implementing, if needed, the multiple selection mode
     *
     * @param m il message selezionato, se null non fa nulla
     *          the selected message, if null nothing happens
     */

    public void extraCallbackWithResult(Message m) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addSelectedMessage() ", this);

        if (m == null) return;

        // The first selection starts the action mode, and later ones reuse it.
        if (requestPostMessageChannelWithExtras == null) {
            requestPostMessageChannelWithExtras = startSupportActionMode(new Folder.onMessageChannelReady());
        }

        IResultReceiver.add(m);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "restorePrecSelectedMessage(): messagesToBeDeleted.size(): " + IResultReceiver.size(), this);

        // Example: after a second add the counter is 2 and the plural text is used; with 1 the
        // singular text is used.
        ++IResultReceiver$Default;
        if (IResultReceiver$Default > 1) {
            requestPostMessageChannelWithExtras.setTitle(IResultReceiver$Default + " " + getString(R.string.messaggi_selezionati));
        } else {
            requestPostMessageChannelWithExtras.setTitle(IResultReceiver$Default + " " + getString(R.string.messaggio_selezionato));
        }

        // Then the read or unread action is swapped to match the selection.
        newSessionWithExtras();
    }

    /**
     * il metodo ripristina la modalità multi selezione con il numero dei messaggi selezionati
     * the method restores the multiple selection mode with the number of selected messages
     */
    public void ICustomTabsService$Stub() {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "restorePrecSelectedMessage(): INSIDE", this);

        if (requestPostMessageChannelWithExtras == null) {
            requestPostMessageChannelWithExtras = startSupportActionMode(new Folder.onMessageChannelReady());
        }

        // The title uses the restored counter, not the list size.
        String messagiSelezionati = String.valueOf(IResultReceiver$Default) + " " + getString(R.string.messaggi_selezionati);
        String messaggioSelezionato = String.valueOf(IResultReceiver$Default) + " " + getString(R.string.messaggio_selezionato);

        if (IResultReceiver$Default > 1) {
            requestPostMessageChannelWithExtras.setTitle(messagiSelezionati);
        } else {
            requestPostMessageChannelWithExtras.setTitle(messaggioSelezionato);
        }

        newSessionWithExtras();
    }

    /**
     * Modifica dinamicamente il menu dell'istanza di ActionMode per una migliore UX
     * Dynamically change the menu of the istance of ActionMode for a better UX
     */

    public void newSessionWithExtras() {

        // Needs an action mode, since its menu is read without a null check. When
        // getFragment.extraCallback(selection) is true, id 6 is removed and id 7 added; otherwise
        // the reverse. The callback sends type 30 for id 6 and type 31 for id 7.
        if (getFragment.extraCallback(IResultReceiver)) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "rebuildActionModeMenu(): READ_MESSAGE", this);
            // tolgo la voce READ e mostro la voce NOT_READ_MESSAGE
            // remove the READ item and show the NOT_READ_MESSAGE item
            if (requestPostMessageChannelWithExtras.getMenu().findItem(6) != null) {
                requestPostMessageChannelWithExtras.getMenu().removeItem(6);
            }
            if (requestPostMessageChannelWithExtras.getMenu().findItem(7) == null) {
                requestPostMessageChannelWithExtras.getMenu().add(Menu.NONE, 7, Menu.NONE, "NOT_READ_MESSAGE")
                        .setIcon(R.drawable.ic_lens_black_24dp)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        } else {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "rebuildActionModeMenu(): NOT_READ_MESSAGE", this);
            // tolgo la voce NOT_READ_MESSAGE e mostro la voce READ
            // remove the NOT_READ_MESSAGE item and show the READ item
            if (requestPostMessageChannelWithExtras.getMenu().findItem(7) != null) {
                requestPostMessageChannelWithExtras.getMenu().removeItem(7);
            }
            if (requestPostMessageChannelWithExtras.getMenu().findItem(6) == null) {
                requestPostMessageChannelWithExtras.getMenu().add(Menu.NONE, 6, Menu.NONE, "READ")
                        .setIcon(R.drawable.ic_panorama_fish_eye_black_24dp)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

	public void onMessageChannelReady(Message message) {
		// Removes one selected message and lowers the counter. With an action mode, the menu is
		// rebuilt and the title updated, and reaching 0 ends the mode.
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "removeSelectedMessage(): INSIDE", this);
		if (requestPostMessageChannelWithExtras != null) {
			IResultReceiver.remove(message);
			IResultReceiver$Default--;
			newSessionWithExtras();
			// Example: from 2 selections, removing one leaves 1 and the singular title; removing
			// the last one ends the action mode.
			if (IResultReceiver$Default == 0) {
				if (requestPostMessageChannelWithExtras != null)
					requestPostMessageChannelWithExtras.finish();
			} else if (IResultReceiver$Default > 1)
				requestPostMessageChannelWithExtras.setTitle(IResultReceiver$Default + " " + getResources().getString(R.string.messaggi_selezionati));
			else
				requestPostMessageChannelWithExtras.setTitle(IResultReceiver$Default + " " + getResources().getString(R.string.messaggio_selezionato));
		} else {
			IResultReceiver.remove(message);
			IResultReceiver$Default--;
		}
	}

	/**
	 * Ends the selection when an action mode exists: the counter goes to 0 and the mode finishes.
	 * The list is kept only while the last request type is 3, so a running delete still has its
	 * messages when its answer arrives.
	 */
	public void getDefaultImpl() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "clearSelectedMessage ", this);
		if (requestPostMessageChannelWithExtras != null) {
			if (getSmallIconBitmap != 3)
				IResultReceiver.clear();
			IResultReceiver$Default = 0;
			requestPostMessageChannelWithExtras.finish();
		}
	}

	/**
	 * Called after messages were moved. It ends the selection, shows a snackbar (plural for more
	 * than one id), drops a leading parentless folder entry named like the
	 * getFragment.onPostMessage path, refreshes the folder list, then acts on the current
	 * operation: 0 updates the list, while 2 and 1 send refresh broadcasts.
	 */
	@Override
	public void ICustomTabsCallback(String destFolderName, ArrayList<String> idToMove, String otherFolder) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): inside, currentOperation: " + onMessageChannelReady, this);
		getDefaultImpl();
		Intent intent = new Intent();
		if (idToMove.size() > 1)
			Snackbar.make(findViewById(android.R.id.content), String.format((getString(R.string.messages_moved_to)), destFolderName), 0).show();
		else
			Snackbar.make(findViewById(android.R.id.content), String.format((getString(R.string.message_moved_to)), destFolderName), 0).show();

		if (ICustomTabsCallback$Default != null && !ICustomTabsCallback$Default.isEmpty()) {
			FolderClass fc = ICustomTabsCallback$Default.get(0);
			if (fc.getName().equals(getFragment.onPostMessage(this)) && fc.getFatherFolder() == null && fc.getFatherName() == null)
				ICustomTabsCallback$Default.remove(0);

		}
		updateVisuals();
		if (onMessageChannelReady == 0) { // CURRENT FOLDER

			// Each moved id is handed to the adapter from asBinder.extraCallback(). In
			// side-by-side mode the detail is then replaced with an empty one. Otherwise the empty
			// state follows the adapter's size.
			for (String s1 : idToMove) {
				enableAutoManage manage = null;
				if (asBinder != null) {
					manage = asBinder.extraCallback();
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved():  Folder.fragment notifyDataSetChanged", this);
					if (manage != null)
						manage.ICustomTabsCallback(s1);
				}
				if (onPostMessage()) {
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): position: " + s1 + ", idToMove.size(): " + idToMove.size(), this);
					Bundle emptyBundle = new Bundle();
					getEndpointPackageName oldFragment = (getEndpointPackageName)
							getSupportFragmentManager()
							.findFragmentByTag("MessageDetailsFragmentTag");
					if (oldFragment != null) {
						getSupportFragmentManager().beginTransaction().remove(oldFragment).commitNow();
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved():  oldFragment removed!!", this);
					}
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved():  tablet-landscape, IL MESG è IL PRIMO NON LETTO, START FRAGMENT", this);

					if (manage != null)
						manage.ICustomTabsCallback(false);
					isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "messageList.size()==0", this);
					emptyBundle.putBoolean("emptyDetail", true);
					getEndpointPackageName messageReady = new getEndpointPackageName();
					messageReady.setArguments(emptyBundle);

					getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
							.replace(R.id.details_mailbox, messageReady, "MessageDetailsFragmentTag")
							.commit();
				} else {
					if (manage != null) {
						if (manage.ICustomTabsCallback().size() == 0)
							Folder.asBinder.onMessageChannelReady(true);
						else
							Folder.asBinder.onMessageChannelReady(false);
					}
				}
			}

			// A failed save is only reported.
			try {
				onExtraCallback.saveMessages(this);
			} catch (Exception e) {
				isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("Error(3168): " + isChimera.extraCallbackWithResult.onNavigationEvent(e)), this);
				e.printStackTrace();
			}

		} else if (onMessageChannelReady == 2) { // RECEIPTS
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): RECEIPTS", this);
			// The receipts refresh is broadcast only in side-by-side mode. The search refresh
			// below is always broadcast.
			if (onPostMessage()) {
				intent.setAction("it.aruba.pec.mobile.refresh.refreshReceiptsList");
				intent.putExtra("refreshSearchedMessageFolderList", true);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		} else if (onMessageChannelReady == 1) { // SEARCH
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onMessageMoved(): SEARCH", this);
			intent.setAction("it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList");
			intent.putExtra("refreshSearchedMessageFolderList", true);

			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	@Override
	public void ICustomTabsCallback(MoveMessageResponse response) {
		// Known move error codes map to fixed texts, and other codes use the server's message. The
		// alert is shown even without an error code, with an empty message and the title formatted
		// with null.
		String errorMsg = "";
		Integer error = response.getError();
		if (error != null) {
			switch (error) {
				case 2000:
					errorMsg = getString(R.string.move_error_invalid_id);
					break;
				case 3000:
					errorMsg = getString(R.string.move_error_missing_destination);
					break;
				case 3200:
					errorMsg = getString(R.string.move_error_missing_message_id);
					break;
				case 3100:
					errorMsg = getString(R.string.move_error_invalid_folder);
					break;
				default:
					errorMsg = response.getErrorMsg();
			}
		}

		new AlertDialog.Builder(this)
				.setTitle(String.format(getString(R.string.move_error_title), response.getError()))
				.setMessage(errorMsg)
				.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss())
				.create().show();
	}

	/**
	 * Answer of the news and contacts requests. It always hides the news progress bar. A
	 * NotificationCenterResponse with data is stored and, when not empty, reopens the news dialog
	 * with page -1 and clears startNow. An EsitoContattiSicurezza is shown as the contacts alert
	 * on the main thread.
	 */
	@Override
	public void extraCallbackWithResult(Object result) {

		if (INotificationSideChannel$Default != null) {
			try {
				runOnUiThread(() -> INotificationSideChannel$Default.setVisibility(View.GONE));
			} catch (Exception e) {
				//Nothing to do here
			}

		}
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit(): NotificationCenterResponse INSIDE", this);
		if (result instanceof NotificationCenterResponse) {
			NotificationCenterResponse ncr = (NotificationCenterResponse) result;
			if (ncr.getData() != null) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit(): NotificationCenterResponse != null", this);

				// Copies the data into a new ArrayList before storing it.
				LifecycleActivity.onMessageChannelReady.onNavigationEvent(new ArrayList<DataNotificationCenterResponse>(ncr.getData()));
				if (LifecycleActivity.onMessageChannelReady.ICustomTabsCallback().size() > 0) {
					if (getSmallIconId != null) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit(): prima di ripristina il dialog...NON NULLO", this);
						if (getSmallIconId.getDialog() != null) {
							isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSuccessRetrofit():  dialog.getDialog()...NON NULLO", this);
							getSmallIconId.getDialog().dismiss();
						}
						getSmallIconId = null;
					}
					getSupportFragmentManager();
					getSmallIconId = new BaseImplementation$ResultHolder()
							.extraCallbackWithResult(LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(), -1);
					FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
					fm.add(getSmallIconId, "dialog_show");
					fm.commit();
					newSessionWithExtras = false;
				}
			}
		} else if (result instanceof EsitoContattiSicurezza) {
			try {
				runOnUiThread(() -> onNavigationEvent((EsitoContattiSicurezza) result));
			} catch (Exception e) {
				//Nothing to do here
			}
		}
	}

	@Override
	public void ICustomTabsCallback(Object o) {
		// Failure of those requests: the progress bar is hidden. A contactError string calls
		// ITrustedWebActivityCallback$Stub() again; since the requests already went out in this
		// session, that call can only reopen a stored news list.
		if (INotificationSideChannel$Default != null) {
			try {
				runOnUiThread(() -> INotificationSideChannel$Default.setVisibility(View.GONE));
			} catch (Exception e) {
				//Nothing to do here
			}
		}
		if (o instanceof String && o.equals("contactError"))
			ITrustedWebActivityCallback$Stub();
	}

	/**
	 * Read or unread request for the selection. For 40 and 41, the selection is replaced by the
	 * single cached message with msgUid2. The type is recorded before sending, and msgUid2 goes
	 * with the request to the response as messageId.
	 */
	public void ICustomTabsCallback(boolean moveOrDelete, int requestType, String msgUid2) {
		try {
			if ((requestType == 41) || (requestType == 40)) {
				IResultReceiver = new ArrayList<>();
				IResultReceiver.add(onExtraCallback.getMessageList(ICustomTabsCallback).getFromId(msgUid2));
			}
			JSONObject request = getException.extraCallbackWithResult(IResultReceiver, null, ICustomTabsCallback, moveOrDelete);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): request: " + request.toString(), this);
			this.getSmallIconBitmap = requestType;
			ITrustedWebActivityService = request;

			if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
				onReceiveResult.ICustomTabsCallback(request, this, this.getSmallIconBitmap, msgUid2);
			} else {
				isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("onActionItemClicked(): NO CONNECTION: "), this);
				run.onNavigationEvent();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ListenerHolder$ListenerKey.onMessageChannelReady(e);
			isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("Error(3343): " + isChimera.extraCallbackWithResult.onNavigationEvent(e)), this);
			getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
		}
	}

	/**
	 * Page getter used by the message answer; 0 means the first page.
	 */
	public int extraCommand() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", ("getCurrPage(): " + extraCallbackWithResult_4), this);
		return extraCallbackWithResult_4;
	}

	public void extraCallbackWithResult(int currentPage) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", ("setCurrPage(" + currentPage + "): " + Folder.extraCallbackWithResult_4), this);
		Folder.extraCallbackWithResult_4 = currentPage;
	}

	/**
	 * Shows the cached unread count of the current folder in the circletext view when it is above
	 * 0 and hides it otherwise, then invalidates the options menu so it is redrawn.
	 */
	private void areNotificationsEnabled() {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "showToBeReadNumber(): INSIDE", this);
		int toBeReadNumber = onExtraCallback.getToBeReadNumber(ICustomTabsCallback);
		TextView toBeReadNumberText = IResultReceiver$Stub.findViewById(R.id.to_be_read_number);
		if (toBeReadNumberText != null) {
			if (toBeReadNumber > 0) {
				toBeReadNumberText.setVisibility(View.VISIBLE);
				toBeReadNumberText.setText(String.valueOf(toBeReadNumber));
			} else {
				toBeReadNumberText.setVisibility(View.GONE);
			}
		} else
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "showToBeReadNumber(): toBeReadNumber is null", this);

		invalidateOptionsMenu();
	}

	/**
	 * Ignores s: the action bar always gets the short name of the current folder from the cache.
	 */
	@Override
	public void setTitle(CharSequence s) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setTitle(): " + s, this);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setTitle(): currentFolderPath: " + ICustomTabsCallback, this);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setTitle(): cache.getFolderName(currentFolderPath): " + onExtraCallback.getFolderName(ICustomTabsCallback), this);

		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null)
			supportActionBar.setTitle(onExtraCallback.getFolderShortName(ICustomTabsCallback));
	}

	/**
	 * Syncs the drawer toggle after restore, except in side-by-side mode.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onPostCreate(): INSIDE", this);
		super.onPostCreate(savedInstanceState);
		if (!setDefaultImpl)
			RemoteActionCompatParcelizer.syncState();
	}

	/**
	 * Long-press selection at a list position. It toggles checkbox mode, then checks the message
	 * at that position and adds it to the selection. A position past the end is clamped to the
	 * last message. A position equal to the size, or a clamp on an empty list, ends the selection.
	 */
	public void onNavigationEvent(int position) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "checkboxVisible(int posizione: " + position + "): firstVisibleItem: " + asBinder.extraCallbackWithResult, this);
		Folder.getDefaultImpl = asBinder.extraCallbackWithResult;
		requestPostMessageChannel = !requestPostMessageChannel;
		// Example: with 5 messages, position 7 becomes 4, and position 5 ends the selection.
		if (position > onExtraCallback.getMessageList(ICustomTabsCallback).size()) {
			position = onExtraCallback.getMessageList(ICustomTabsCallback).size() - 1;
			if (position == -1) {
				getDefaultImpl();
				return;
			}
		} else {
			if (position == onExtraCallback.getMessageList(ICustomTabsCallback).size()) {
				getDefaultImpl();
				return;
			}
		}
		onExtraCallback.getMessageList(ICustomTabsCallback).get(position).setChecked(true);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder",
				"checkboxVisible(): chiamata la cache.getMessageList(" + ICustomTabsCallback + "), chiamo la addSelectedMessage()", this);
		extraCallbackWithResult(onExtraCallback.getMessageList(ICustomTabsCallback).get(position));
		Folder.asBinder.setDefaultImpl();
	}

	/**
	 * Delete from the detail view. The message is looked up by id in the fragment's adapter and
	 * added to the selection. In the folder from getFragment.ICustomTabsCallback(this) a
	 * confirmation comes first; elsewhere the delete is sent at once.
	 */
	public void extraCallback(String msgUid) {
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessageFromMessageDetailsFragment ", this);
		enableAutoManage manage = Folder.asBinder.extraCallback();
		if (manage != null)
			INotificationSideChannel$Stub$Proxy = manage.ICustomTabsCallback().getFromId(msgUid);
		if (INotificationSideChannel$Stub$Proxy != null) {
			IResultReceiver.add(INotificationSideChannel$Stub$Proxy);
			IResultReceiver$Default++;
			Folder.asBinder.extraCallback(false);
			if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(this))) {
				try {
					AlertDialog.Builder confirmDialogBuilder = new AlertDialog.Builder(this);
					confirmDialogBuilder
							.setCancelable(false)
							.setTitle(getString(R.string.error_title))
							.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning))
							.setMessage(getString(IResultReceiver$Default > 1 ? R.string.delete_messages_confirm : R.string.delete_message_confirm))
							.setPositiveButton(R.string.delete_confirm_yes,
									(dialog, id) -> {
										extraCallbackWithResult(false, null);
									})
							.setNegativeButton(R.string.delete_confirm_no,
									(dialog, id) -> {

									}).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_warning));
					if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing())
						ICustomTabsService$Stub$Proxy.dismiss();
					ICustomTabsService$Stub$Proxy = confirmDialogBuilder.create();
					if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this))
						ICustomTabsService$Stub$Proxy.show();
				} catch (Exception e) {
					e.printStackTrace();
					ListenerHolder$ListenerKey.onMessageChannelReady(e);
					isChimera.extraCallbackWithResult.onNavigationEvent("Folder", ("Error(3477): " + isChimera.extraCallbackWithResult.onNavigationEvent(e)), this);
					getFragment.extraCallbackWithResult(this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
				}
			} else
				extraCallbackWithResult(false, null);
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK answer to request 123 runs three account calls with the current username,
        // ignores errors from the last one, and returns before any other handling.
        if (requestCode == 123 && resultCode != RESULT_OK) {
            addApiIfAvailable.onNavigationEvent.extraCallbackWithResult(this, ICustomTabsService.getUsername());
            IStatusCallback$Stub$zaa.onMessageChannelReady(this);
            try {
                IStatusCallback$Stub$zaa.extraCallbackWithResult(this, ICustomTabsService.getUsername());
            } catch (Exception e) {
                // errore ignorato
            }
            return;
        }
        // This branch does not return, so the logging and super.onActivityResult below still run.
        // If any step throws, the remaining steps are skipped and the login restarts through
        // SplashActivity.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // OK for 123: it finishes the stored instance, sets clearCache to "true" so the next
            // onCreate treats the start as a login, and starts Folder again with the intent from
            // extraCallbackWithResult(JSONObject).
            try {
                asInterface.finish();
                getFragment.extraCallback(this, "clearCache", "true");
                isChimera.extraCallbackWithResult.onNavigationEvent(this);
                getFragment.extraCallbackWithResult(ICustomTabsService, validateRelationship);
                startActivity(extraCallbackWithResult(validateRelationship));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(onActivityResult): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                Intent login = new Intent(this, SplashActivity.class);
                login.putExtra("restartLogin", true);
                startActivity(login);
                finish();
            }
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): INSIDE", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): firstItemVisible: " + cancelAll + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): requestCode: " + requestCode + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): resultCode: " + resultCode + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): output: " + data + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): AlertDialogContattiSicurezza2FA.classIsInitialized: " + getClientKey.ICustomTabsCallback, this);

        // A contacts dialog left showing from getClientKey is dismissed on any result.
        if (getClientKey.ICustomTabsCallback && getClientKey.onNavigationEvent.isShowing()) {
            getClientKey.onNavigationEvent.dismiss();
        }

        // ritorno dal dettaglio del messaggio
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // Without a fragment, the list is drawn first, which also creates the fragment.
            if (asBinder == null) {
                getActiveNotifications();
            }
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): requestCode == RESULT_FROM_DETAILS && resultCode == RESULT_OK", this);
            if (!data.hasExtra("id")) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ").size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size() + ") e saveMessages(): id: " + data.getStringExtra("id"), this);
            }
            // cestina asks to delete idMsg through the detail-delete path.
            if (data.hasExtra("cestina")) {
                extraCallback(data.getStringExtra("idMsg"));
            }
            if (data.hasExtra("Snackbar")) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityOnResult(): Snackbar!", this);
                String messageSnackbar = data.getStringExtra("Snackbar");
                if (messageSnackbar != null) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): messageSnackbar: " + messageSnackbar, this);
                    Snackbar.make(findViewById(android.R.id.content), messageSnackbar, 0).show();
                }
            }
            // A returned scroll index is applied by the next onStart, which then skips enabling
            // scrolling once.
            if (data.hasExtra("indexOfFirstItemVisible")) {
                cancelAll = data.getIntExtra("indexOfFirstItemVisible", 0);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): indexOfFirstItemVisible: " + cancelAll, this);
                notifyNotificationWithChannel = false;
            }
        } else if (requestCode == 1001) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): RESULT_FROM_GESTISCI_ACCOUNT", this);
        } else if (requestCode == 125) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): RESULT_ERROR_ON_GOOGLE_PLAY", this);
            ICustomTabsService$Default();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Path of the folder at index extraCallback. The folder list must be set and the index valid.
     */
    public static String asBinder() {
        return ICustomTabsCallback$Default.get(extraCallback).getFolder();
    }

    /**
     * Current folder path, exposed for other classes.
     */
    public static String ICustomTabsCallback$Default() {
        return ICustomTabsCallback;
    }

    /**
     * Prepara l'intent per riaprire Folder; in caso di SecurityException apre ResetAppActivity.
     */
    public Intent extraCallbackWithResult(JSONObject json) throws JSONException {
        Intent intent = new Intent(this, Folder.class);
        // startNow and the username reach onCreate of the new Folder. A warning becomes
        // alert_message, which extraCallback(int) shows as a toast.
        intent.putExtra("startNow", true);
        intent.putExtra("username", ICustomTabsService.getUsername());
        if (json != null && json.has("warning")) {
            intent.putExtra("alert_message", json.getString("warning"));
        }
        try {
            // When IStatusCallback$Stub$zaa.onNavigationEvent(this) returns 0, a flag is stored
            // true, the WebView version stored, and clearCache set. Otherwise a newer WebView
            // version sets clearCache, the flag becomes true only for negative values other than
            // -1 when the other check also passes, and the version is stored.
            if (IStatusCallback$Stub$zaa.onNavigationEvent(this) == 0) {
                IStatusCallback$Stub$zaa.extraCallbackWithResult(this, true);
                IStatusCallback$Stub$zaa.onMessageChannelReady(this, SplashActivity.Companion.getWebViewVersion());
                getFragment.extraCallback(this, "clearCache", "true");
            } else {
                if (SplashActivity.Companion.getWebViewVersion() > IStatusCallback$Stub$zaa.onNavigationEvent(this)) {
                    getFragment.extraCallback(this, "clearCache", Boolean.valueOf(true));
                }
                if (IStatusCallback$Stub$zaa.onNavigationEvent(this) < 0
                        && IStatusCallback$Stub$zaa.onNavigationEvent(this) != -1
                        && IStatusCallback$Stub$zaa.extraCallbackWithResult(this)) {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, true);
                } else {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, false);
                }
                IStatusCallback$Stub$zaa.onMessageChannelReady(this, SplashActivity.Companion.getWebViewVersion());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(prepareToFolderActivity): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            Intent resetIntent = new Intent(this, ResetAppActivity.class);
            resetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(resetIntent);
        }
        return intent;
    }

    private void ITrustedWebActivityCallback$Default() {
        // Undoes the Lorrovia fragment shown by ICustomTabsService$Stub$Proxy: it removes the
        // fragment and hides the same container view. Nothing happens while cancel is null.
        ComponentActivity = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Folder.this.cancel != null) {
                    Folder.this.getSupportFragmentManager().beginTransaction()
                            .remove(Folder.this.cancel.onPostMessage()).commitAllowingStateLoss();
                    Folder.this.findViewById(R.id.lorrovia_overlay).setVisibility(View.GONE);
                }
            }
        };
    }

    private void onExtraCallback() {
        // Builds the closeCampaign receiver. It reads feedbackResultCampaign as a FeedbackResult
        // and shows its rating, abandoned page index and sent state in a long toast.
        access$001 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FeedbackResult feedbackResult = (FeedbackResult) intent.getParcelableExtra("feedbackResultCampaign");
                String ratingText = "Rating " + feedbackResult.getRating() + "\n";
                String abandonedText = ratingText + "Abandoned page " + feedbackResult.getAbandonedPageIndex() + "\n";
                Toast.makeText(context, abandonedText + "Is sent " + feedbackResult.isSent(), Toast.LENGTH_LONG).show();
            }
        };
    }

    private void IPostMessageService$Stub$Proxy() {
        // Configures addContentView in three calls, in this order: this activity as context and
        // listener with a new zam, then false, then the fragment manager.
        addContentView.onNavigationEvent(this, null, new zam(), this);
        addContentView.extraCallback(false);
        addContentView.ICustomTabsCallback(getSupportFragmentManager());
    }

    private void ICustomTabsService$Stub$Proxy() {
        // The tag "LORROVIA_FRAGMENT" names the fragment. The container view shown here is hidden
        // again by the toolbar handler and the broadcast receiver.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lorrovia_container, cancel.onPostMessage(), "LORROVIA_FRAGMENT").commitAllowingStateLoss();
        findViewById(R.id.lorrovia_overlay).setVisibility(View.VISIBLE);
        // Then wires the overlay toolbar's close button.
        IPostMessageService$Stub();
    }

    private void IPostMessageService$Stub() {
        // The navigation button of the overlay toolbar removes the fragment, allowing state loss,
        // and hides the overlay. Without that toolbar, nothing is wired.
        Toolbar toolbar = (Toolbar) findViewById(R.id.lorrovia_toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> {
                getSupportFragmentManager().beginTransaction().remove(cancel.onPostMessage())
                        .commitAllowingStateLoss();
                findViewById(R.id.lorrovia_overlay).setVisibility(View.GONE);
            });
        }
    }

    /**
     * Interface methods this screen does not need; the bodies stay empty.
     */
    @Override
    public void extraCallback() {
    }

    @Override
    public void extraCallbackWithResult() {
    }

    @Override
    protected void onNavigationEvent() {
    }

    @Override
    public void onNavigationEvent(Object object) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Callback della action mode per i messaggi selezionati.
     */
    public class onMessageChannelReady implements ActionMode.Callback {

        /**
         * Instances are created only by the selection methods of Folder.
         */
        private onMessageChannelReady() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Every new mode gets Remove (id 2) and Move (id 10). Read or unread (6 or 7) is added
            // afterwards by newSessionWithExtras.
            menu.add(Menu.NONE, 2, 1, "Remove")
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(Menu.NONE, 10, 0, "Move message")
                    .setIcon(R.drawable.move_selector)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Delete (2) asks for confirmation only in the folder from
            // getFragment.ICustomTabsCallback(Folder.this), where yes sends the delete and ends
            // the mode. Elsewhere the delete is sent at once and the mode ends.
            switch (item.getItemId()) {
                case 2:
                    asBinder.extraCallback(false);
                    if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(Folder.this))) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Folder.this)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(Folder.this, R.drawable.ic_warning))
                                    .setTitle(getString(R.string.error_title))
                                    .setMessage(getString(IResultReceiver$Default > 1 ? R.string.delete_messages_confirm : R.string.delete_message_confirm))
                                    .setPositiveButton(R.string.delete_confirm_yes, (dialog, which) -> {
                                        Folder.this.extraCallbackWithResult(false, null);
                                        if (requestPostMessageChannelWithExtras != null)
                                            requestPostMessageChannelWithExtras.finish();
                                    })
                                    .setNegativeButton(R.string.delete_confirm_cancel, (dialog, which) -> {
                                    });

                            if (ICustomTabsCallback$Stub(Folder.this) != null && ICustomTabsCallback$Stub(Folder.this).isShowing())
                                ICustomTabsCallback$Stub(Folder.this).dismiss();

                            ICustomTabsService$Stub$Proxy = builder.create();

                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Folder.this))
                                ICustomTabsCallback$Stub(Folder.this).show();
                        } catch (Exception e) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
                            e.printStackTrace();
                            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(3264): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
                            getFragment.extraCallbackWithResult(Folder.this, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
                        }
                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): messagesToBeDeleted.size(): " + IResultReceiver.size(), Folder.this);
                        Folder.this.extraCallbackWithResult(false, null);
                        if (requestPostMessageChannelWithExtras != null)
                            requestPostMessageChannelWithExtras.finish();
                    }
                    break;

                case 6:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    // Marks the selection read as type 30. "1" is the messageId that the response
                    // receives.
                    Folder.this.ICustomTabsCallback(true, 30, "1");
                    break;

                case 7:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): NOT_READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): NOT_READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    Folder.this.ICustomTabsCallback(false, 31, "1");
                    break;

                case 10:
                    // Move: collects each selected message's real uid, takes the source mailbox
                    // from the first one, and opens a folder chooser listing the destinations from
                    // isChimera.extraCallbackWithResult.onMessageChannelReady.
                    List<String> MOVE_MESSAGE_ID = new ArrayList<>();
                    for (Message message : IResultReceiver) {
                        MOVE_MESSAGE_ID.add(message.getRealUid());
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): MOVE_MESSAGE_ID", Folder.this);
                    }
                    if (IResultReceiver != null && IResultReceiver.size() > 0) {
                        String mailboxOrigin = IResultReceiver.get(0).getRealMailbox();

                        ArrayList<String> mailBoxToMoveInto = (ArrayList<String>) isChimera.extraCallbackWithResult.onMessageChannelReady(ICustomTabsCallback$Default, Folder.this);

                        setFailedResult folderChooseDialog =
                                setFailedResult.onMessageChannelReady(mailBoxToMoveInto, mailboxOrigin, MOVE_MESSAGE_ID, Folder.this);

                        folderChooseDialog.show(getSupportFragmentManager(), "FolderChooseDialog");
                    }
                    break;

                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Ending the mode clears a getFragment flag, notifies the fragment, unchecks every
            // cached message while remembering the last checked index, clears the selection, and
            // turns checkbox mode off.
            getFragment.ICustomTabsCallback$Stub = false;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDestroyActionMode(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", Folder.this);

            if (asBinder != null)
                asBinder.onMessageChannelReady();

            for (int i = 0; i < onExtraCallback.getMessageList(ICustomTabsCallback).size(); i++)
                if (onExtraCallback.getMessageList(ICustomTabsCallback).get(i).isChecked()) {
                    ICustomTabsCallback$Stub$Proxy = i;
                    onExtraCallback.getMessageList(ICustomTabsCallback).get(i).setChecked(false);
                }

            Folder.this.getDefaultImpl();
            if (requestPostMessageChannelWithExtras != null)
                requestPostMessageChannelWithExtras = null;

            requestPostMessageChannel = false;
            ICustomTabsService$Default = false;

            asBinder.setDefaultImpl();
        }
    }

    /**
     * Resume logic, which the logs call resumeManual. It reloads the logged account, restores a
     * saved selection, chooses between cached display and reload for the current folder, reopens a
     * pending contacts alert, and wipes the cache after a login.
     */
    public void ICustomTabsService$Default() {
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

        if (onExtraCallback == null)
            onExtraCallback = Cache.getInstance(this);

        try {
            ICustomTabsService = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);
            if (ICustomTabsService != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): trovato Account dell'ultimo utente loggato:  " + ICustomTabsService.getUsername() , Folder.this);
                receiveFile = ICustomTabsService.getUsername();
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): nessun account trovato", this);
                finish();
                Intent i = new Intent(Folder.this, SplashActivity.class);
                i.putExtra("restartLogin", true);
                startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder",
                    "Error(1106): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);

            Intent i = new Intent(Folder.this, SplashActivity.class);
            i.putExtra("restartLogin", true);
            startActivity(i);
            finish();
            return;
        }

        // A selection restored from rotation is checked again by id, in the cache or, failing
        // that, in the fragment's adapter, then drawn, and the action mode title is restored.
        if (asBinder != null && asBinder.onNavigationEvent() != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): fragment.getAdapter(): non è vuoto: size: " + onExtraCallback.getFolderList().size() + ", cache.isFolderListUpdated(): " + onExtraCallback.isFolderListUpdated() + ", cache.getMessageList(currentFolderPath).isUpdated(): " + onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated(), Folder.this);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): cache.getMessageList(currentFolderPath).size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), Folder.this);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): showCheckbox: " + requestPostMessageChannel + ", messagesToBeDeleted: " + IResultReceiver + ", messageToBeDeletedCounter: " + IResultReceiver$Default, Folder.this);

            if (requestPostMessageChannel && IResultReceiver != null && IResultReceiver$Default > 0) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): selezionatiDaRimuovere: " + IResultReceiver$Default, Folder.this);
                for (Message daEliminare : IResultReceiver) {
                    int i = onExtraCallback.getMessageList(ICustomTabsCallback).getPosition(daEliminare.getId());
                    if (i == -1) {
                        if (asBinder.extraCallback() != null && asBinder.extraCallback().ICustomTabsCallback() != null) {
                            i = asBinder.extraCallback().ICustomTabsCallback().getPosition(daEliminare.getId());
                            if (i != -1)
                                onExtraCallback.getMessageList(ICustomTabsCallback).get(i).setChecked(true);
                        }
                    } else
                        onExtraCallback.getMessageList(ICustomTabsCallback).get(i).setChecked(true);
                }

                getActiveNotifications();

                ICustomTabsService$Stub();
            }
        }
        if (onExtraCallback != null) {
            if (ICustomTabsCallback != null) {
                if (onExtraCallback.getMessageList(ICustomTabsCallback) != null) {
                    // Without an adapter, the folder is marked stale, drawn from the cache and
                    // reloaded with op 1. With one, a stale list is reloaded unless newSession is
                    // set, and an updated list is only redrawn.
                    if (asBinder.extraCallback() == null) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Ho messaggi salvati in cache per la cartella " + ICustomTabsCallback + " && fragment.getAdapter() == null", Folder.this);
                        onExtraCallback.getMessageList(ICustomTabsCallback).setUpdated(false);
                        getActiveNotifications();
                        ICustomTabsCallback(ICustomTabsCallback, 1, null);
                    } else {
                        if (!onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated() && (!newSession)) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Ho messaggi salvati in cache per la cartella " + ICustomTabsCallback + " && fragment.getAdapter() != null && i messaggi in cache non sono aggiornati", Folder.this);
                            updateFolderAndMessages();
                        } else if (onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated()) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Ho messaggi salvati in cache per la cartella " + ICustomTabsCallback + " && fragment.getAdapter() != null && i messaggi in cache sono aggiornati", Folder.this);
                            getActiveNotifications();
                        }
                    }

                    // A stale folder list is refreshed separately from the messages.
                    if (!onExtraCallback.isFolderListUpdated())
                        updateVisuals();

                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Non Ho messaggi salvati in cache per la cartella " + ICustomTabsCallback, Folder.this);
                    updateFolderAndMessages();
                }
            } else {
                // With no current folder, the path from getFragment.onPostMessage(this) is used
                // and loaded.
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): currentFolderPath risulta nullo!", Folder.this);
                ICustomTabsCallback = getFragment.onPostMessage(this);
                updateFolderAndMessages();
            }

            // Highlights the folder by its cached name, or by the getFragment.onPostMessage path
            // when no name is cached.
            String folderName = onExtraCallback.getFolderName(ICustomTabsCallback);
            if (folderName != null)
                onNavigationEvent(folderName);
            else
                onNavigationEvent(getFragment.onPostMessage(this));

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onResume(): isDialogContatti2FAOpen: " + INotificationSideChannel$Stub + ", " +
                    "KotlinUtilities.Companion.getEsito(): " + LifecycleActivity.onMessageChannelReady.extraCallbackWithResult(), this);

            // The contacts alert reopens only when it is not already open, an outcome is stored,
            // and the getClientKey dialog is not initialised.
            if (!INotificationSideChannel$Stub && (LifecycleActivity.onMessageChannelReady.extraCallbackWithResult() != null) && (!getClientKey.ICustomTabsCallback))
                onNavigationEvent(LifecycleActivity.onMessageChannelReady.extraCallbackWithResult());
        }

        // Same login wipe as in extraCallback(int). If it fails, the activity restarts with its
        // own intent.
        if (onPostMessage) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): fromLogin = true, CANCELLO TUTTA LA CACHE", this);
            try {
                onExtraCallback = Cache.getInstance(this);
                onExtraCallback.setMessageList(getFragment.onPostMessage(this), new MessageList());
                onExtraCallback.saveMessages(getApplicationContext());
                onExtraCallback.setFolderList(new ArrayList<>());
                onExtraCallback.saveFolder(getApplicationContext());
                Cache.clearCache();
                onPostMessage = false;
                ICustomTabsCallback$Default = null;
            } catch (Exception e) {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder",
                        "Error(1202): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                finish();
                startActivity(getIntent());
            }
        }
    }

    private void updateFolderAndMessages() {
        // Paths starting with getFragment.ICustomTabsCallback$Default(this) load with op 1. All
        // others use the inbox-and-folders load with the account's hide setting.
        if (ICustomTabsCallback.startsWith(getFragment.ICustomTabsCallback$Default(this))) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderAndMessages(): chiamo la getFolderMessages()", this);
            ICustomTabsCallback(ICustomTabsCallback, 1, null);
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderAndMessages(): chiamo la getInboxMessagesAndFoldersList()", this);
            onMessageChannelReady(ICustomTabsService.isNascondiRicevute());
        }
    }

    private void ICustomTabsCallback(final NavigationView navigationView) {

        // Rebuilds the drawer menu. It closes any account list, takes the folder list from the
        // cache when empty, inflates the fixed menu with the hide-receipts switch, then adds the
        // folders: level 0 under the mailboxes submenu, deeper levels under one submenu per
        // parent, and the other options last.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: INSIDE: accountListOpened: " + IPostMessageService, Folder.this);

        if (getSupportFragmentManager().findFragmentByTag("AccountListFragmentTag") != null) {
            ICustomTabsCallback$Stub$Proxy();
        }

        if (ICustomTabsCallback$Default == null || ICustomTabsCallback$Default.size() == 0) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: folderList è nulla", Folder.this);
            onExtraCallback = Cache.getInstance(this);
            ICustomTabsCallback$Default = onExtraCallback.getFolderList();
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: folderList possiede " + ICustomTabsCallback$Default.size() + " elementi", Folder.this);
        // The arrow is disabled during the rebuild and enabled again at the end.
        ITrustedWebActivityCallback$Stub$Proxy.setClickable(false);

        final Menu menu = navigationView.getMenu();
        menu.clear();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: menu.size(): " + menu.size(), Folder.this);
        ICustomTabsService$Stub.inflateMenu(R.menu.hamburger_menu_main);

        MenuItem MenuSwitch = ICustomTabsService$Stub.getMenu().findItem(R.id.hamburger_menu_nascondi_ricevute);

        // The switch sits in the action view of hamburger_menu_nascondi_ricevute.
        Switch nascondiRicevuteSwitch = (Switch) MenuSwitch.getActionView().findViewById(R.id.switch_nascondi_ricevute);
        // The listener is set before setChecked below, so that call fires it whenever the state
        // changes. The comparison with the account setting then stops a reload, but the page is
        // still reset.
        nascondiRicevuteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Switch State = "+isChecked+ "loggedAccount.isNascondiRicevute(): "+ICustomTabsService.isNascondiRicevute(), Folder.this);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setOnCheckedChangeListener for nascondi ricevute", Folder.this);

            if (!skipPageReset)
                extraCallbackWithResult_4 = 0;
            else
                skipPageReset = false;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "nascondiRicevuteSwitch.setOnCheckedChangeListener currPage: " + extraCallbackWithResult_4, Folder.this);

            // A real change saves the account, marks the folder and message lists stale, and
            // reloads the current folder with op 1.
            if (isChecked != ICustomTabsService.isNascondiRicevute()) {
                ICustomTabsService.setNascondiRicevute(isChecked);
                try {
                    if (false) {
                        throw (JSONException) null;
                    }
                    IStatusCallback$Stub$zaa.onMessageChannelReady(Folder.this, ICustomTabsService);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1288): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
                    return;
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setOnCheckedChangeListener(): Nascondi Ricevute", this);

                getFragment.ICustomTabsCallback$Stub = false;
                IStatusCallback$Stub$zaa.ICustomTabsCallback(Folder.this, false);
                onExtraCallback = Cache.getInstance(Folder.this);
                onExtraCallback.setFolderListUpdated(false);
                onExtraCallback.folderMessageListUpdated(false);
                ICustomTabsCallback(ICustomTabsCallback, 1, null);
            }
        });

        if(ICustomTabsService != null) {
            nascondiRicevuteSwitch.setChecked(ICustomTabsService.isNascondiRicevute());
        } else {
            nascondiRicevuteSwitch.setChecked(false);
        }

        try {
            if (false) {
                throw (JSONException) null;
            }
            ICustomTabsService = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);
        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1310): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
            e.printStackTrace();
            Intent i = new Intent(this, SplashActivity.class);
            i.putExtra("restartLogin", true);
            startActivity(i);
            finish();
            return;
        }

        final int[] indexMenu = {0};
        // Subfolders are grouped by getFatherFolder(). A parent's submenu is created at its first
        // child and reused afterwards, titled with the inbox text when the parent name starts with
        // the getFragment.onPostMessage path at level 1.
        final SubMenu folders = menu.addSubMenu(getString(R.string.caselle));
        MenuItem ultimoItemAggiunto = null;
        int sizeLastSubMenu = -1;

        LinkedHashMap<String, SubMenu> folderSubMenusMap = new LinkedHashMap<>();// tutti i path delle cartelle con level >0 (sottocartelle), e il rispettivo subMenu ad cui vanno aggiunte il subMenu corrispondente
        for (FolderClass folderClass : ICustomTabsCallback$Default) {
            // Entries without a path are skipped.
            if (folderClass.getFolder() == null) {
                continue;
            }

            SubMenu subMenuCorrente;
            if (folderClass.getLevel() == 0) {
                // Level-0 items use the running index as id and order, so the first gets 0 and the
                // next 1.
                folders.add(R.id.caselle, indexMenu[0], indexMenu[0], folderClass.getName());
                MenuItem voceCartella = folders.getItem(indexMenu[0]);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(0): added  menuItem.getId(): " + voceCartella.getItemId(), Folder.this);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(0): ADDING... " + folderClass.getName()
                        + " pathCompleted: " + folderClass.getFolder(), Folder.this);
                // The path goes into the condensed title, which selection and highlighting compare
                // against.
                voceCartella.setTitleCondensed(folderClass.getFolder());

                // The shown title is passed through getFragment.onNavigationEvent with 30 before
                // display.
                voceCartella.setTitle(getFragment.onNavigationEvent(30, voceCartella.getTitle().toString()));


                View actionView = LayoutInflater.from(this).inflate(R.layout.menu_item_layout, null, false);
                TextView counter = actionView.findViewById(R.id.txtNotities);
                counter.setTextSize(14);
                // The unread counter shows only when it is above 0; null text leaves the badge
                // empty.
                counter.setText(folderClass.getToBeReadNumber() > 0 ? String.valueOf(folderClass.getToBeReadNumber()) : null);

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(0): added folder.getToBeReadNumber(): " + folderClass.getToBeReadNumber(), Folder.this);
                voceCartella.setActionView(counter);
                voceCartella.setIcon(asFragmentActivity.onNavigationEvent.extraCallback(folderClass.getFolder()));
                indexMenu[0]++;
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(): dopo indexMenu: " + indexMenu[0], Folder.this);
            } else {
                if (!folderSubMenusMap.containsKey(folderClass.getFatherFolder())) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(" + folderClass.getLevel() + "): subMenu NOT CONTAINS " + folderClass.getFatherFolder(), Folder.this);
                    if (folderClass.getFatherName().startsWith(getFragment.onPostMessage(this)) && (folderClass.getLevel() - 1 == 0))
                        subMenuCorrente = menu.addSubMenu(getString(R.string.inbox));
                    else
                        subMenuCorrente = menu.addSubMenu(folderClass.getFatherName());
                    folderSubMenusMap.put(folderClass.getFatherFolder(), subMenuCorrente);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(" + folderClass.getLevel() + "): subMenu SIZE: " + subMenuCorrente.size(), Folder.this);
                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(" + folderClass.getLevel() + "): ALREADY CONTAINS: " + folderClass.getFatherFolder() + " SIZE: " + folderSubMenusMap.get(folderClass.getFatherFolder()), Folder.this);
                    subMenuCorrente = folderSubMenusMap.get(folderClass.getFatherFolder());
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(" + folderClass.getLevel() + "): ALREADY CONTAINS: " + folderClass.getFatherFolder() + " SIZE AFTER: " + sizeLastSubMenu, Folder.this);
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(" + folderClass.getLevel() + "): ADDING: " + folderClass.getName(), Folder.this);
                if (subMenuCorrente != null) {
                    // Submenu items take the submenu's current size as id and order, so a parent's
                    // third child gets 2.
                    subMenuCorrente.add(R.id.caselle, subMenuCorrente.size(), subMenuCorrente.size(), folderClass.getName());
                    ultimoItemAggiunto = subMenuCorrente.getItem(subMenuCorrente.size() - 1);
                    sizeLastSubMenu = subMenuCorrente.size();
                }
                if (ultimoItemAggiunto != null) {
                    ultimoItemAggiunto.setTitleCondensed(folderClass.getFolder());
                }

                View actionView = LayoutInflater.from(this).inflate(R.layout.menu_item_layout, null, false);
                TextView counter = actionView.findViewById(R.id.txtNotities);
                counter.setTextSize(14);
                counter.setText(folderClass.getToBeReadNumber() > 0 ? String.valueOf(folderClass.getToBeReadNumber()) : null);

                if (ultimoItemAggiunto != null) {
                    ultimoItemAggiunto.setActionView(counter);
                    ultimoItemAggiunto.setIcon(asFragmentActivity.onNavigationEvent.extraCallback(folderClass.getFolder()));
                }
            }
        }

        addOtherOptionToHamburgerMenu(menu);
        ITrustedWebActivityCallback$Stub$Proxy.setClickable(true);
    }

    public void addOtherOptionToHamburgerMenu(Menu menu) {
       // Adds the other-options submenu: settings, contacts, help, contract conditions, a privacy
       // entry only when the CompanyName string equals one fixed value, and support channels, each
       // with its icon, then one last entry made from getFragment.extraCallback(this, false).
       isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addOtherOptionToHamburgerMenu ", this);
        SubMenu altreOpzioni = menu.addSubMenu(getString(R.string.altre_opzioni));

        int indexOtherMenu = 0;
        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.impostazioni));
        altreOpzioni.getItem(indexOtherMenu).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings));
        indexOtherMenu++;

        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.contatti));
        altreOpzioni.getItem(indexOtherMenu).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_contatti_nero));
        indexOtherMenu++;

        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.help));
        altreOpzioni.getItem(indexOtherMenu).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_help));
        indexOtherMenu++;

        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.condizioni_contrattuali));
        altreOpzioni.getItem(indexOtherMenu).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_policy));
        indexOtherMenu++;
        if ("ExampleCompany".equals(getString(R.string.CompanyName))) {
            altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.privacy_policy));
            altreOpzioni.getItem(indexOtherMenu).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_privacy_policy));
            indexOtherMenu++;
        }
        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.canali_assistenza));
        altreOpzioni.getItem(indexOtherMenu).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_phone));

        String pattern = getFragment.extraCallback(this, false);
        SpannableString ss2 = new SpannableString(pattern);
        int length = ss2.length();
        // The span covers the whole text and scales it to 70% of the normal size.
        ss2.setSpan(new RelativeSizeSpan(0.7f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        altreOpzioni.addSubMenu(ss2);

    }
}

package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.EsitoContattiSicurezza;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import java.util.ArrayList;

import o.ApiKey;
import o.BaseImplementation;
import o.BaseImplementation$ResultHolder;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o._findPrimitive;
import o.assignSerializer;
import o.blockingConnect;
import o.doExecute;
import o.enqueue;
import o.getClientKey;
import o.getDefaultImpl;
import o.getFragment;
import o.getSerializedName;
import o.hasNamespace;
import o.isAtLeast;
import o.isChimera;
import o.onActivityDestroyed;
import o.onActivityPreCreated;
import o.onExtraCallback;
import o.onTrimMemory;
import o.setDefaultImpl;
import org.json.JSONObject;

/**
 * Screen listing the messages of the current folder, with a navigation drawer. Much of its state
 * is held in static fields, so that state outlives a single instance and carries over to the next
 * onCreate.
 */
public class Folder extends BasicActivity implements onTrimMemory, NavigationView.extraCallback,
		BaseImplementation, doExecute, getSerializedName {

	public static String ICustomTabsCallback;
	public static ArrayList<FolderClass> ICustomTabsCallback$Default;
	public static boolean ICustomTabsCallback$Stub = true;
	public static int ICustomTabsCallback$Stub$Proxy = -1;
	public static Account ICustomTabsService;
	public static UnsupportedApiCallException asBinder;
	public static Folder asInterface;
	public static int extraCallback;
	public static int extraCallbackWithResult_4;
	public static boolean extraCommand;
	public static int getDefaultImpl;
	public static int getInterfaceDescriptor = -1;
	public static Toolbar mayLaunchUrl;
	public static boolean newSession;
	public static boolean newSessionWithExtras;
	public static int onMessageChannelReady;
	public static int onNavigationEvent;
	public static boolean onPostMessage;
	public static int onRelationshipValidationResult = -1;
	public static String onTransact;
	public static String receiveFile;
	public static boolean requestPostMessageChannel;
	public static boolean setDefaultImpl;
	private BroadcastReceiver ComponentActivity;
	protected NavigationView ICustomTabsService$Stub;
	private AlertDialog ICustomTabsService$Stub$Proxy;
	private ProgressBar INotificationSideChannel$Default;
	private boolean INotificationSideChannel$Stub;
	private Message INotificationSideChannel$Stub$Proxy;
	private RelativeLayout IPostMessageService$Default;
	private TextView IPostMessageService$Stub;
	private TextView IPostMessageService$Stub$Proxy;
	private ArrayList<Message> IResultReceiver;
	private int IResultReceiver$Default;
	private View IResultReceiver$Stub;
	private Bundle ITrustedWebActivityCallback;
	private getClientKey ITrustedWebActivityCallback$Stub;
	private ImageView ITrustedWebActivityCallback$Stub$Proxy;
	private JSONObject ITrustedWebActivityService;
	private FloatingActionButton ITrustedWebActivityService$Default;
	private String ITrustedWebActivityService$Stub;
	private boolean ITrustedWebActivityService$Stub$Proxy;
	private boolean IconCompatParcelizer;
	private setDefaultImpl RemoteActionCompatParcelizer;
	private SearchManager ResultReceiver$1;
	private SearchView ResultReceiver$MyRunnable;
	private BroadcastReceiver access$001;
	private assignSerializer addContentView;
	private _findPrimitive cancel;
	private int cancelAll;
	private boolean createFromParcel;
	private boolean describeContents;
	private boolean getActiveNotifications;
	private int getSmallIconBitmap;
	private BaseImplementation$ResultHolder getSmallIconId;
	private String initViewTreeOwners;
	private Cache onExtraCallback;
	private ApiKey onReceiveResult;
	DrawerLayout postMessage;
	private blockingConnect run;
	public String updateVisuals;
	public JSONObject validateRelationship;
	public Toolbar warmup;
	private BroadcastReceiver write;
	private int writeToParcel = 0;
	private int read = -1;
	public onExtraCallback requestPostMessageChannelWithExtras = null;
	private ProgressDialog INotificationSideChannel = null;
	private ProgressDialog notify = null;
	public boolean ICustomTabsService$Default = false;
	private int ITrustedWebActivityCallback$Default = Folder.extraCallbackWithResult_4;
	private int ResultReceiver = -1;
	private boolean ResultReceiver$MyResultReceiver = false;
	private boolean newArray = false;
	private boolean IPostMessageService = false;
	private boolean IResultReceiver$Stub$Proxy = false;
	private boolean send = false;
	private boolean notifyNotificationWithChannel = true;
	private final IntentFilter areNotificationsEnabled = new IntentFilter("com.lorrovia.closeForm");
	private final IntentFilter cancelNotification = new IntentFilter("com.lorrovia.closeCampaign");

	/**
	 * Static accessors give the anonymous classes and other callers access to private members of a
	 * given instance.
	 */
	static void ICustomTabsCallback$Default(Folder folder) {
		folder.getActiveNotifications();
	}

	static AlertDialog ICustomTabsCallback$Stub(Folder folder) {
		return folder.ICustomTabsService$Stub$Proxy;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.IResultReceiver$Stub$Proxy = true;
		getFragment.extraCallback(this, "fatturaHtml", (String) null);
		getFragment.extraCallback(this, "noPecReadToShow", "true");
		// Each onCreate overwrites this static reference, so it always points at the most recently
		// created instance.
		asInterface = this;
		ITrustedWebActivityCallback$Default();
		onExtraCallback();
		this.addContentView = assignSerializer.extraCallbackWithResult;
		IPostMessageService$Stub$Proxy();
		// A fragment kept by the fragment manager across recreation is looked up by tag and
		// reattached rather than created again.
		if (getSupportFragmentManager().findFragmentByTag("LORROVIA_FRAGMENT") != null) {
			this.cancel = (_findPrimitive) getSupportFragmentManager().findFragmentByTag("LORROVIA_FRAGMENT");
			ICustomTabsService$Stub$Proxy();
		}
		setContentView(R.layout.folder_layout);
		this.run = new isAtLeast(this, new enqueue()).ICustomTabsCallback(blockingConnect.class);
		// Non-null only when the activity is being recreated. In that case list, paging and dialog
		// state are restored before the views are set up.
		if (bundle != null) {
			LifecycleActivity.onMessageChannelReady.onNavigationEvent(bundle.getParcelableArrayList("listNews"));
			LifecycleActivity.onMessageChannelReady.onNavigationEvent(bundle.getInt("newsPageToRestore"));
			LifecycleActivity.onMessageChannelReady.ICustomTabsCallback((EsitoContattiSicurezza) bundle.getParcelable("esitoContattiSicurezza"));
			this.INotificationSideChannel$Stub = bundle.getBoolean("isDialogContatti2FAOpen");
			ICustomTabsCallback = bundle.getString("currentFolderPath");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(savedInstanceState): currentFolderPath: " + ICustomTabsCallback, this);
			this.ITrustedWebActivityService$Stub = bundle.getString("currentFolderPathForRotation");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(savedInstanceState): currentFolderPathForRotation: " + this.ITrustedWebActivityService$Stub, this);
			// Both positions fall back to -1 when the saved state lacks the key.
			this.cancelAll = bundle.getInt("firstItemVisible", -1);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(savedInstanceState): firstItemVisible: " + this.cancelAll, this);
			getDefaultImpl = bundle.getInt("lastVisualizedItem", -1);
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): lastVisualizedItem: " + getDefaultImpl, this);
			UnsupportedApiCallException.extraCallback = false;
			UnsupportedApiCallException.onMessageChannelReady = false;
			requestPostMessageChannel = bundle.getBoolean("showCheckbox");
			// The pending deletion selection is restored only if checkbox mode was on. A null list
			// leaves the counter at its previous value.
			if (requestPostMessageChannel) {
				this.IResultReceiver = bundle.getParcelableArrayList("messagesToBeDeleted");
				ArrayList<Message> arrayList = this.IResultReceiver;
				if (arrayList != null) {
					this.IResultReceiver$Default = arrayList.size();
				}
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): messageToBeDeletedCounter: " + this.IResultReceiver$Default, this);
			}
		}
		// Reached with a zero counter when nothing was restored or the restored list was empty or
		// null, so after this line the deletion list is never null.
		if (this.IResultReceiver$Default == 0) {
			this.IResultReceiver = new ArrayList<>();
		}
		this.ITrustedWebActivityCallback = getIntent().getExtras();
		this.warmup = (Toolbar) findViewById(2131362608);
		this.INotificationSideChannel$Default = (ProgressBar) findViewById(2131362124);
		setSupportActionBar(this.warmup);
		String string = null;
		String str = null;
		// If reading a preference throws SecurityException, the reset screen is started but
		// onCreate carries on with both strings still null.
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
		if (string != null) {
			// Only the exact string "true" enables this; a missing preference leaves it false.
			this.send = string.equals("true");
		}
		if (this.ITrustedWebActivityCallback != null) {
			onPostMessage = this.ITrustedWebActivityCallback.getBoolean("fromLogin");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "bundle.getBoolean(fromLogin): " + onPostMessage, this);
			// Without the fromLogin extra, the stored "clearCache" preference stands in for it. It
			// is then written back as "false", so the fallback applies only once.
			if (!onPostMessage) {
				if (str != null) {
					onPostMessage = str.equals("true");
				}
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Utils.loadPref(): fromLogin: " + onPostMessage, this);
				getFragment.extraCallback(this, "clearCache", "false");
			}
			// startNow is read only when no folder path was restored from saved state.
			if (ICustomTabsCallback == null) {
				newSessionWithExtras = this.ITrustedWebActivityCallback.getBoolean("startNow", false);
			}
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "bundle.getBoolean(startNow): " + newSessionWithExtras, this);
			// The two one-shot flags are removed so later reads of this activity's intent no
			// longer see them.
			getIntent().removeExtra("startNow");
			getIntent().removeExtra("fromLogin");
			isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): currentFolderPath: " + ICustomTabsCallback, this);
			// A folder path passed in the intent takes precedence over the one restored from saved
			// state.
			if (this.ITrustedWebActivityCallback.getString("currentFolderPath") != null) {
				ICustomTabsCallback = this.ITrustedWebActivityCallback.getString("currentFolderPath");
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(bundle): currentFolderPath: " + ICustomTabsCallback, this);
			}
			if (this.ITrustedWebActivityCallback.getString("username") != null) {
				this.updateVisuals = this.ITrustedWebActivityCallback.getString("username");
			}
		}
		IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
		// A failure here shows an error message, but the rest of onCreate still runs.
		try {
			warmup();
		} catch (Exception e2) {
			e2.printStackTrace();
			ListenerHolder$ListenerKey.onMessageChannelReady(e2);
			isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(313): " + isChimera.extraCallbackWithResult.onNavigationEvent(e2), this);
			getFragment.extraCallbackWithResult(this, getString(2131886448), 2131952396, 0);
		}
		// Fetched here for later use by the search view.
		this.ResultReceiver$1 = (SearchManager) getSystemService("search");
		this.IResultReceiver$Stub = getLayoutInflater().inflate(R.layout.circletext, (ViewGroup) null);
		this.onReceiveResult = new ApiKey(this);
		getDefaultImpl supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.ICustomTabsCallback$Default(false);
			supportActionBar.extraCallbackWithResult(true);
			supportActionBar.onNavigationEvent(true);
		}
		getDefaultImpl = 0;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Point point = new Point();
		point.x = displayMetrics.widthPixels;
		point.y = displayMetrics.heightPixels;
		TypedArray obtainStyledAttributes = getTheme().obtainStyledAttributes(new int[]{16843499});
		// If the attribute cannot be resolved this is -1, and subtracting it below adds one pixel
		// to the usable height.
		int dimensionPixelSize = obtainStyledAttributes.getDimensionPixelSize(0, -1);
		// The value is read before recycling because the TypedArray must not be used after
		// recycle().
		obtainStyledAttributes.recycle();
		float extraCallbackWithResult2 = getFragment.extraCallbackWithResult((float) point.x, this);
		float extraCallbackWithResult3 = getFragment.extraCallbackWithResult((float) (point.y - dimensionPixelSize), this);
		// Row height in dp: the pixel dimension divided by density, e.g. 168 px at density 2.0
		// gives 84. With a longer side of 672 this yields a page size of (672 / 84) * 2 = 16.
		float dimension = getResources().getDimension(2131165410) / getResources().getDisplayMetrics().density;
		isChimera.extraCallbackWithResult.ICustomTabsCallback("dp", dimension + "", this);
		// Page size: twice the number of rows fitting on the longer screen side
		onNavigationEvent = extraCallbackWithResult3 > extraCallbackWithResult2 ? (int) ((extraCallbackWithResult3 / dimension) * 2.0f) : (int) ((extraCallbackWithResult2 / dimension) * 2.0f);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): MESSAGE_PER_PAGE: " + onNavigationEvent, this);
		this.postMessage = (DrawerLayout) findViewById(2131362122);
		// The drawer is made visible only when the observed value is true and the check on the
		// drawer layout also passes.
		onActivityDestroyed<Boolean> observer = visible -> {
			if (visible && LifecycleActivity.onMessageChannelReady.extraCallback(this, this.postMessage)) {
				this.postMessage.setVisibility(0);
			}
		};
		this.run.onMessageChannelReady().onNavigationEvent(this, observer);
		this.RemoteActionCompatParcelizer = new setDefaultImpl(this, this.postMessage, this.warmup, 2131886405, 2131886404) {

			@Override
			public void onMessageChannelReady(View view) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDrawerClosed():inside", Folder.this);
				super.onMessageChannelReady(view);
			}

			@Override
			public void extraCallback(View view) {
				isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDrawerOpened(): inside", Folder.this);
				Folder.this.newSession();
				// A pending folder-name refresh is applied the first time the drawer opens, and
				// then the flag is cleared so it runs once.
				if (Folder.this.newArray) {
					Folder folder = Folder.this;
					folder.onNavigationEvent(folder.onExtraCallback.getFolderName(Folder.ICustomTabsCallback));
					Folder.this.newArray = false;
				}
				super.extraCallback(view);
			}
		};
		this.postMessage.onNavigationEvent(this.RemoteActionCompatParcelizer);
		this.RemoteActionCompatParcelizer.extraCallbackWithResult();
		this.ICustomTabsService$Stub = (NavigationView) findViewById(2131362325);
		this.ICustomTabsService$Stub.setNavigationItemSelectedListener(this);
		// Drawer takes half the screen width in landscape and on tablets in portrait
		if (getResources().getConfiguration().orientation == 2) {
			ViewGroup.LayoutParams layoutParams = this.ICustomTabsService$Stub.getLayoutParams();
			layoutParams.width = (int) (((float) displayMetrics.widthPixels) * 0.5f);
			this.ICustomTabsService$Stub.setLayoutParams(layoutParams);
		}
		if (getResources().getBoolean(2131034115) && getResources().getConfiguration().orientation == 1) {
			ViewGroup.LayoutParams layoutParams2 = this.ICustomTabsService$Stub.getLayoutParams();
			layoutParams2.width = (int) (((float) displayMetrics.widthPixels) * 0.5f);
			this.ICustomTabsService$Stub.setLayoutParams(layoutParams2);
		}
		View headerView = this.ICustomTabsService$Stub.ICustomTabsCallback(0);
		this.ITrustedWebActivityCallback$Stub$Proxy = (ImageView) headerView.findViewById(2131361909);
		this.IPostMessageService$Default = (RelativeLayout) headerView.findViewById(2131361865);
		this.IPostMessageService$Stub$Proxy = (TextView) headerView.findViewById(2131362087);
		this.IPostMessageService$Stub = (TextView) headerView.findViewById(2131362534);
		this.ITrustedWebActivityCallback$Stub$Proxy.setClickable(false);
		// The header click action depends on the static flag at the moment of the click, not at
		// the time it was registered.
		this.IPostMessageService$Default.setOnClickListener(view -> {
			if (ICustomTabsCallback$Stub) {
				this.onRelationshipValidationResult();
			} else {
				this.asInterface();
			}
		});
		this.ITrustedWebActivityService$Default = (FloatingActionButton) findViewById(2131362102);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): bringChildToFront(), requestLayout(), invalidate() Fatto", this);
		this.ITrustedWebActivityService$Default.setOnClickListener(view -> {
			Intent intent1 = new Intent(this, SendMessage.class);
			intent1.putExtra("type", SendMessage.extraCallbackWithResult.NEW);
			intent1.putExtra("folder", ICustomTabsCallback);
			startActivity(intent1);
		});
		// A SecurityException here opens the reset screen and returns early, so the broadcast
		// receiver below is never registered. Other exceptions only show an error and continue.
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
			getFragment.extraCallbackWithResult(this, getString(2131886448), 2131952396, 0);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("it.aruba.pec.mobile.gcm.refresh_inArrivo");
		intentFilter.addAction("it.aruba.pec.mobile.refresh.folderList");
		intentFilter.addAction("it.aruba.pec.mobile.tablet.landscape.readMessage");
		intentFilter.addAction("it.aruba.pec.mobile.refresh.refreshMessageFolderList");
		intentFilter.addAction("it.aruba.pec.mobile.refresh.folderListForMove");
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): prima mBroadcastReceiver ", this);
		// An intent without extras is ignored. The landscape read flag is handled on its own. The
		// refresh branches after it are exclusive and checked in this order: folder list, message
		// list, move, inbox, other account.
		this.write = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					Folder.newSession = extras.getBoolean("landscape.readMessage", false);
					boolean booleanExtra = extras.getBoolean("folderList", false);
					// Kept in a field rather than a local, so the value from the last broadcast
					// stays visible to the rest of the activity.
					Folder.this.describeContents = extras.getBoolean("refreshMessageFolderList", false);
					boolean booleanExtra2 = extras.getBoolean("refreshMessageFolderListForMove", false);
					String stringExtra = extras.getString("cid");
					// The stored position changes only when the key is present. A broadcast
					// without it leaves the previous value.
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
						String stringExtra2 = intent.getStringExtra("displayName");
						// Used after a move: reports the destination display name, then refreshes
						// the folder list, the message list and the notifications together.
						hasNamespace.ICustomTabsCallback((View) Folder.this.findViewById(16908290), String.format(Folder.this.getString(2131886607), new Object[]{stringExtra2}), 0).getDefaultImpl();
						Folder.this.updateVisuals();
						Folder.this.validateRelationship();
						Folder.this.getActiveNotifications();
					} else if (Folder.ICustomTabsCallback == null || Folder.ICustomTabsCallback.equals(getFragment.onPostMessage(Folder.this))) {
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): BroadcastReceiver.onReceive(): currentFolderPath == INBOX_FOLDER", Folder.this);
						getFragment.ICustomTabsCallback$Stub = false;
						IStatusCallback$Stub$zaa.ICustomTabsCallback(Folder.this, false);
						Folder.this.onExtraCallback = Cache.getInstance(Folder.this);
						Folder.this.onExtraCallback.setFolderListUpdated(false);
						// Marking the cached folder list and message list as not updated makes the
						// next load fetch them again instead of using the cache.
						Folder.this.onExtraCallback.getMessageList(Folder.ICustomTabsCallback).setUpdated(false);
						Folder.this.ICustomTabsService$Default();
					} else if (stringExtra != null) {
						Folder.this.updateVisuals = stringExtra;
						isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): BroadcastReceiver.onReceive(): currentFolderPath != INBOX_FOLDER", Folder.this);
						// For another account the refresh is deferred through a preference keyed
						// by the cid, e.g. cid "abc" gives the key
						// "abcrefresh_folder_and_messages".
						getFragment.extraCallback(Folder.this, Folder.this.updateVisuals + "refresh_folder_and_messages", "true");
					}
				}
			}
		};
		// Registered last, after every field that onReceive reads has been assigned. Broadcasts
		// sent before this point are not received.
		onActivityPreCreated.onNavigationEvent(this).onMessageChannelReady(this.write, intentFilter);
		isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreate(): dopo mBroadcastReceiver ", this);
	}
}

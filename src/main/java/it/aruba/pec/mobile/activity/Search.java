package it.aruba.pec.mobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.snackbar.Snackbar;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.messages.model.MoveMessageResponse;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import o.ApiKey;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.MessageListFragment;
import o.asActivity;
import o.blockingConnect;
import o.doExecute;
import o.enableAutoManage;
import o.enqueue;
import o.getEndpointPackageName;
import o.getException;
import o.getFragment;
import o.isChimera;
import o.onTrimMemory;
import o.setFailedResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends AppCompatActivity implements onTrimMemory,
        doExecute {
    public static MessageListFragment folderFragment;
    public static int currentPage;
    public static int totalMessages;
    public static boolean isLoading;
    private enqueue loginResponse;
    private blockingConnect connectionErrorHandler;
    private int pageSize = 0;
    private boolean tabletLandscape;
    static public Activity activeSearch;
    private String query = null;
    private ApiKey client;
    private Account account;
    private boolean isUpdating = false;
    private int positionIndex = 0;
    private int maxPage = currentPage;
    private int currentOperation = 0;
    private String username;
    private String searchId = null;
    private FrameLayout contentLayout;
    private JSONObject lastRequest;
    private int requestType;
    private MessageList messageList = new MessageList();
    private BroadcastReceiver mBroadcastReceiver;
    private ArrayList<Message> selectedMessages;
    private int selectedCount;
    private ActionMode actionMode;

    public boolean allSelected = false;
    private View detail_container;
    private ProgressDialog readProgress = null;
    private ProgressDialog progressDialog = null;
    private int messageId;
    public boolean checkedFlag = false;
    private int lastVisualizedItem = 0;
    public Bundle app_data;
    private Cache cache;
    private AlertDialog alertDialog;
    private int firstItemVisible;
    public int selectedIndex = 0;
    private Toolbar toolbar;


    @Override public void onCreate(Bundle savedInstanceState) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onCreate() inside", this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout_content);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        client = new ApiKey(this);
        account = Folder.ICustomTabsService;
        activeSearch = this;

        if (account == null) {
            try {
                account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            } catch (Exception e) {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(133): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                account = Folder.ICustomTabsService;
                goToSplash();
                return;
            }
        }

        contentLayout = findViewById(R.id.content_layout);

        detail_container = findViewById(R.id.search_root_layout);
        loginResponse = new enqueue();
        connectionErrorHandler = new ViewModelProvider(this,loginResponse)
                .get(blockingConnect.class);

        Observer<Boolean> noConnectionObserver = connectionAvailable -> {
            if (LifecycleActivity.onMessageChannelReady.extraCallback(this, detail_container)) {
                detail_container.setVisibility(View.VISIBLE);
            }
        };

        connectionErrorHandler.onMessageChannelReady().observe(this,
                noConnectionObserver);

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float dpWidth = metrics.widthPixels;
        float dpHeight = metrics.heightPixels;

        float width = getFragment.extraCallbackWithResult(dpWidth, this);
        float height = getFragment.extraCallbackWithResult(dpHeight, this);
        float itemHeight = getResources().getDimension(R.dimen.list_item_height);
        float density = getResources().getDisplayMetrics().density;
        float dpHeightItem = itemHeight / density;
        isChimera.extraCallbackWithResult.ICustomTabsCallback("dp", "" + dpHeightItem, this);
        pageSize = height > width ? (int) (2 * (height / dpHeightItem)) : (int) (2 * (width / dpHeightItem));

        selectedMessages = new ArrayList<>();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onCreate()", this);
        username = account.getUsername();
        initFolderFragment();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("it.aruba.pec.mobile.messageNotRead.tablet.landscape");
        intentFilter.addAction("it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList");

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onCreate(): prima mBroadcastReceiver ", this);

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                Bundle args = intent.getExtras();
                if (args != null) {
                    boolean refreshSearchedMessageFolderList = args.getBoolean("refreshSearchedMessageFolderList", false);
                    boolean tabletLandscape = args.getBoolean("tablet.landscape", false);

                    if (args.containsKey("lastItemVisualized")) lastVisualizedItem = intent.getExtras().getInt("lastItemVisualized");

                    if (refreshSearchedMessageFolderList) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "BroadcastReceiver.onReceive(): refreshSearchedMessageFolderList", Search.this);
                        initSearch();
                    }

                    if (args.containsKey("messageId")) {
                        messageId = intent.getExtras().getInt("messageId");
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "BroadcastReceiver.onReceive(): messageId: " + messageId, Search.this);
                    }

                    if (tabletLandscape) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "BroadcastReceiver.onReceive(): setNotReadMessageFromTabletLandscape", Search.this);
                        setNotReadMessageFromTabletLandscape();
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mBroadcastReceiver, intentFilter);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onCreate(): dopo mBroadcastReceiver ", this);
    }

    @Override public void onDestroy() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onDestroy(): menu_blank modalità tablet", this);
        super.onDestroy();
        MessageListFragment oldFragment = (MessageListFragment) getSupportFragmentManager().findFragmentByTag("FolderFragmentTag");
        if (oldFragment != null){
            getSupportFragmentManager().beginTransaction()
                    .remove(oldFragment).commitAllowingStateLoss();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onStop(): oldFragment removed!!", this);
        }
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (activeSearch == this) {
            activeSearch = null;
            folderFragment = null;
        }
    }

    @Override public void onStop() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onStop()", this);
        super.onStop();
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
    }

    @Override public void onStart() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onStart()", this);
        super.onStart();

        cache = Cache.getInstance(this);
        if (folderFragment != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onStart(): chiamo la enableScorrimento()", this);
            folderFragment.extraCallbackWithResult(this);
        }
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setNotReadMessageFromTabletLandscape() {
        if (folderFragment == null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "setNotReadMessageFromTabletLandscape(): fragment == null", this);
            initFolderFragment();
        }
        if (folderFragment != null) {
            enableAutoManage select = folderFragment.extraCallback();
            if (select != null) {
                select.ICustomTabsCallback$Default(messageId).setRead(false);
                select.ICustomTabsCallback$Default(messageId).setSelected(false);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "setNotReadMessageFromTabletLandscape(): messageId set to false", this);
            }

            Bundle args = getIntent().getExtras();
            if (args != null) {
                args.putBoolean("emptyDetail", true);
            }

            getEndpointPackageName emptyDetailction = new getEndpointPackageName();
            emptyDetailction.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.detail_container, emptyDetailction, "MessageDetailsFragmentTag")
                    .commitAllowingStateLoss();

            folderFragment.setDefaultImpl();
        }
    }

    public void visualizeMessages(boolean daServer) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizeMessages(): inside", this);
        if (folderFragment == null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search","visualizeMessages(): fragment == null", this);
            initFolderFragment();
        }
        folderFragment.ICustomTabsCallback$Stub$Proxy();

        if (daServer) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizeMessages(): daServer, messageList.size(): " + messageList.size(), this);

            folderFragment.ICustomTabsCallback(this, messageList, 1, tabletLandscape, true);
            folderFragment.setDefaultImpl();

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizeMessages(): refreshSearchedMessages and notifyData()!!", this);
            Folder.extraCommand = false;
            if (messageList.size() > 0) {
                folderFragment.onMessageChannelReady(false);
            } else {
                folderFragment.onMessageChannelReady(true);
            }
            cache.setCurrentPage(Folder.ICustomTabsCallback, currentPage);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizzaMessaggi(): currPage: " + currentPage, this);
            folderFragment.extraCallback(false);
            MessageListFragment.onMessageChannelReady = false;
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (currentOperation == 3) {
            if (selectedMessages.size() > 1) {
                getFragment.extraCallbackWithResult(Search.this, getString(R.string.messages_moved_to_trash), R.style.ToastStyleInfo, Toast.LENGTH_LONG);
            } else {
                getFragment.extraCallbackWithResult(Search.this, getString(R.string.message_moved_to_trash), R.style.ToastStyleInfo, Toast.LENGTH_LONG);
            }
        } else if (currentOperation == 4) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizzaMessaggi(): currentOperation NOP", this);
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizzaMessaggi(): currentOperation: " + currentOperation + " setSelection item: " + lastVisualizedItem, this);
            if (isUpdating) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "visualizzaMessaggi(): currentOperation: isUpdating", this);
                setIsLoading(false);
                isUpdating = false;
            }
        }

        folderFragment.extraCallback(false);
    }

    public void initSearch() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "initSearch():" , this);
        isLoading = false;
        setIsLoading(false);
        messageList.clear();
        positionIndex = 0;
        currentPage = 0;
        Intent intent = getIntent();
        query = null;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                    getString(R.string.search_suggestion_authority), SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
            suggestions.saveRecentQuery(query, null);
            app_data = intent.getBundleExtra(SearchManager.APP_DATA);
            if (app_data != null) {
                getSearchResult(app_data.getString("folder"), query, 0);
            }
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "initSearch(): " + query , this);


        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
        toolbar.setTitle("\"" + query + "\"");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void initFolderFragment() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "initFolderFragment(): " , this);
        ActionBar actionBar = getSupportActionBar();
        if (findViewById(R.id.detail_container_fullscreen) != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "initFolderFragment(): tablet in modalità landscape", this);

            setToolbar(findViewById(R.id.toolbar_tablet_landscape));

            tabletLandscape = true;
            folderFragment = new MessageListFragment();
            folderFragment.ICustomTabsCallback(tabletLandscape);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.master_container, folderFragment, "FolderFragmentTag")
                    .commitAllowingStateLoss();

            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "initFolderFragment(): smartphone o tablet portrait", this);
            tabletLandscape = false;

            if (actionBar != null) {
                actionBar.setHomeButtonEnabled(true);
            }
            folderFragment = null;
            folderFragment = new MessageListFragment();
            folderFragment.ICustomTabsCallback(tabletLandscape);

            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.master_container, folderFragment, "FolderFragmentTag")
                    .commitAllowingStateLoss();
        }
    }


    public void getSearchResult(String folder, String query, int currentOperation) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "getSearchResult():" , this);

        try {
            switch (currentOperation) {
            case 1:
                this.currentOperation = 1;
                positionIndex = 0;
                currentPage = 0;
                break;
            case 2:
                this.currentOperation = 2;
                isLoading = true;
                setIsLoading(true);
                break;
            case 3:
                this.currentOperation = 3;
                break;
            default:
                this.currentOperation = 0;
                break;
            }
            if (this.currentOperation != 2 && this.currentOperation != 1) {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(Search.this,
                            getString(R.string.loading_title),
                            getString(R.string.ricerca_in_corso), false, true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.setOnCancelListener(dialog -> {
                        dialog.dismiss();
                        client.ICustomTabsCallback(Search.this, getFragment.ICustomTabsCallback("Search"));
                        finish();
                        startActivity(new Intent(Search.this, Folder.class));
                    });
                }
            }

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "getSearchResult(): searchId: " + searchId , this);

            JSONObject request = getException.ICustomTabsCallback(currentPage, pageSize, query, folder, searchId);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "getSearchResult(): request: " + request , this);

            if (request != null) {
                lastRequest = request;
                requestType = 20;
                if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "getSearchResult(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString() , this);
                    client.ICustomTabsCallback(request, this, 20, null);
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Search", "getSearchResult(): NO CONNECTION: " , this);
                    connectionErrorHandler.onNavigationEvent();
                }
            } else {
                setIsLoading(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(434): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Search.this,
                    getString(R.string.errore_ricerca), R.style.ToastStyleError, Toast.LENGTH_SHORT);
        }
    }

    public void getFirstLinesOfBody(String messageID) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "getFirstLinesOfBody(): messageID: " + messageID, this);
        try {
            JSONObject request = getException.extraCallback(messageID, app_data.getString("folder"));
            lastRequest = request;
            requestType = 17;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "getFirstLinesOfBody(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString() , this);
                client.ICustomTabsCallback(request, this, 17, messageID);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "getFirstLinesOfBody(): NO CONNECTION: ", this);
                connectionErrorHandler.onNavigationEvent();
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(452): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "onOptionsItemSelected($posizione): NO CONNECTION" , this);
            connectionErrorHandler.onNavigationEvent();
            return false;
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onOptionsItemSelected(): inside" , this);
        super.onOptionsItemSelected(item);

        return false;
    }

    public boolean removeDeletedMessages() {
        boolean found = false;
        for (int i = 0; i < selectedMessages.size(); i++) {
            if (selectedMessages.get(i).getRealMailbox() != null &&
                    selectedMessages.get(i).getRealMailbox().equals(getFragment.ICustomTabsCallback(Search.this))) {
                selectedMessages.remove(i);
                i--;
                found = true;
            }
        }
        return found;
    }

    public void deleteMessages() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "deleteMessages(): INSIDE..." , this);
        currentOperation = 3;

        if (removeDeletedMessages()) {
            getFragment.extraCallbackWithResult(Search.this, getString(R.string.messaggi_cestino_ignorati),
                    R.style.ToastStyleWarning, Toast.LENGTH_SHORT);
        }
        try {
            if (selectedMessages.size() > 0) {
                progressDialog = ProgressDialog.show(Search.this,
                        getString(R.string.loading_title_accessing_inbox),
                        getString(R.string.eliminazione_in_corso), false, true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setOnCancelListener(dialog -> {
                    dialog.dismiss();
                    client.ICustomTabsCallback(Search.this, getFragment.ICustomTabsCallback("Search"));
                    finish();
                    startActivity(new Intent(Search.this, Folder.class));
                });

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "deleteMessages() ", this);
                JSONObject request = getException.onMessageChannelReady(selectedMessages, getFragment.getDefaultImpl(this));
                lastRequest = request;
                requestType = 18;
                if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "deleteMessages(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString() , this);
                    client.ICustomTabsCallback(request, this, 18, null);
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Search", "deleteMessages(): NO CONNECTION: " , this);
                    connectionErrorHandler.onNavigationEvent();
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search","deleteMessages(): chiamo il server inviando la seguente richiesta: " + request.toString() , this);
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(512): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Search.this, getString(R.string.error_try_again),
                    R.style.ToastStyleError, Toast.LENGTH_SHORT);
        }
    }

    public void deleteMessage(int posizone, Message m) {
        try {
            selectedMessages.add(m);
            JSONObject request = getException.onNavigationEvent(m.getRealUid(), m.getRealMailbox());
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "deleteMessage(): request: " + request.toString() , this);
            requestType = posizone;
            lastRequest = request;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "deleteMessage(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString() , this);
                client.ICustomTabsCallback(request, this, requestType, m.getRealUid());
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "deleteMessage(): NO CONNECTION: " , this);
                connectionErrorHandler.onNavigationEvent();
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(529): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Search.this, getString(R.string.generic_error_message),
                    R.style.ToastStyleError, Toast.LENGTH_SHORT);
        }
    }

    public void readMessage(boolean state, int posizone, Message m) {
        try {
            selectedMessages.add(m);
            JSONObject request = getException.onMessageChannelReady(m.getRealUid(), m.getRealMailbox(), state);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "readMessage(): request: " + request.toString() , this);
            requestType = posizone;
            lastRequest = request;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "readMessage(): chiamo il server inviando la seguente richiesta: " + lastRequest.toString() , this);
                client.ICustomTabsCallback(request, this, requestType, m.getRealUid());
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "readMessage(): NO CONNECTION: " , this);
                connectionErrorHandler.onNavigationEvent();
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(546): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Search.this, getString(R.string.generic_error_message),
                    R.style.ToastStyleError, Toast.LENGTH_SHORT);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActivityResult(): INSIDE", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActivityResult(): firstItemVisible: " + firstItemVisible + " " , this);
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle result = data.getExtras();
                    if (result != null) {
                        if (data.hasExtra("indexOfFirstItemVisible")) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActivityOnResult(): indexOfFirstItemVisible: " + result.getInt("indexOfFirstItemVisible") , this);
                            firstItemVisible = result.getInt("indexOfFirstItemVisible");
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActivityOnResult(): firstItemVisible: " + firstItemVisible , this);
                            lastVisualizedItem = firstItemVisible;
                        }
                    }
                }

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateActionMode() {
        if (getFragment.extraCallback(selectedMessages)) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onCreateActionMode(): READ_MESSAGE" , this);
            if (actionMode.getMenu().findItem(6) != null) {
                actionMode.getMenu().removeItem(6);
            }
            if (actionMode.getMenu().findItem(7) == null) {
                actionMode.getMenu().add(0, 7, 0, "NOT_READ_MESSAGE")
                        .setIcon(R.drawable.not_read_selector)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onCreateActionMode(): NOT_READ_MESSAGE" , this);
            if (actionMode.getMenu().findItem(7) != null) {
                actionMode.getMenu().removeItem(7);
            }
            if (actionMode.getMenu().findItem(6) == null) {
                actionMode.getMenu().add(0, 6, 0, "READ")
                        .setIcon(R.drawable.read_selector)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

    public void addSelectedMessage(Message m) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "addSelectedMessage() ", this);


        if (m == null) {
            return;
        }

        if (actionMode == null) {
            actionMode = startSupportActionMode(new ActionModeCallback());
        }

        selectedMessages.add(m);
        selectedCount++;
        if (selectedCount > 1) {
            actionMode.setTitle(selectedCount + " " + getString(R.string.messaggi_selezionati));
        } else {
            actionMode.setTitle(selectedCount + " " + getString(R.string.messaggio_selezionato));
        }
        updateActionMode();
    }

    public void removeSelectedMessage(Message m) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "removeSelectedMessage(): INSIDE" , this);
        if (actionMode != null) {
            selectedMessages.remove(m);
            selectedCount--;
            updateActionMode();
            if (selectedCount == 0) {
                if (actionMode != null) actionMode.finish();
            } else {
                if (selectedCount > 1) {
                    actionMode.setTitle(selectedCount + " " + getString(R.string.messaggi_selezionati));
                } else {
                    actionMode.setTitle(selectedCount + " " + getString(R.string.messaggio_selezionato));
                }
            }
        } else {
            selectedMessages.remove(m);
            selectedCount--;
        }

    }

    private void goToSplash(){
        Intent intent = new Intent(Search.this,
                SplashActivity.class);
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

    @Override public void onMessageChannelReady(JSONObject response, int who, String request) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(): inside" , this);
        try {
            if (!response.getBoolean("result")) {
                String error = response.optString("error");
                asActivity.extraCallback.onNavigationEvent(who, error);
                if (error.equals(getFragment.onRelationshipValidationResult)) {
                    goToSplash();
                    return;
                }
            }
            switch (who) {
            case 41: // MESSAGE_READ_RECYCLE, marked as not read
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search","onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + response.toString() , this);
                if (response.getBoolean("result")) {
                    for (Message m : selectedMessages) {
                        MessageList cached_list = cache.getMessageList(m.getRealMailbox());
                        if (cached_list != null) {
                            Message cached_message = cached_list.getFromId(m.getRealUid());
                            if (cached_message != null) {
                                cached_message.setRead(false);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio(" + m.getRealUid() + ") è stato settato a NOT_READ ", this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio non è stato trovato in cache ", this);
                            }
                        }
                    }
                }
                break;
            case 30: // MESSAGE_READ
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(MESSAGE_READ): il server ha risposto con " + response.toString() , this);
                if (response.getBoolean("result")) {
                    for (Message m : selectedMessages) {
                        messageList.getFromId(m.getId()).setRead(true);
                    }
                    clearSelectedMessages();
                    visualizeMessages(true);
                    updateFolderList();
                } else {
                    clearSelectedMessages();
                    getFragment.extraCallbackWithResult(this,
                            getString(R.string.generic_error_message), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                }
                break;
            case 40: // MESSAGE_READ_RECYCLE, marked as read
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search","onSuccess(MESSAGE_READ_RECYCLE): il server ha risposto con " + response.toString() , this);
                if (response.getBoolean("result")) {
                    for (Message m : selectedMessages) {
                        MessageList cached_list = cache.getMessageList(m.getRealMailbox());
                        if (cached_list != null) {
                            Message cached_message = cached_list.getFromId(m.getRealUid());
                            if (cached_message != null) {
                                cached_message.setRead(true);
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio(" + m.getRealUid() + ") è stato settato a READ ", this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(MESSAGE_READ_RECYCLE): il reale messaggio non è stato trovato in cache ", this);
                            }
                        }
                    }
                }
                break;
            case 31: // MESSAGE_NOT_READ
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(MESSAGE_NOT_READ): il server ha risposto con " + response.toString() , this);
                if (response.getBoolean("result")) {
                    for (Message m : selectedMessages) {
                        messageList.getFromId(m.getId()).setRead(false);
                    }
                    clearSelectedMessages();
                    visualizeMessages(true);
                    updateFolderList();
                } else {
                    clearSelectedMessages();
                    getFragment.extraCallbackWithResult(Search.this,
                            getString(R.string.generic_error_message), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                }
                break;
            case 36: // DELETE_LOADER_RECYCLE
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search","onSuccess(DELETE_LOADER_RECYCLE): il server ha risposto con " + response.toString() , this);
                folderFragment.setDefaultImpl();
                if (response.getBoolean("result")) {
                    for (Message m : selectedMessages) {
                        MessageList cached_list = cache.getMessageList(m.getRealMailbox());
                        if (cached_list != null) {
                            Message cached_message = cached_list.getFromId(m.getRealUid());
                            if (cached_message != null) {
                                cached_list.removeFromId(m.getRealUid());
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(DELETE_LOADER_RECYCLE): il reale messaggio(" + m.getRealUid() + ") è stato cancellato ", this);
                            } else {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(DELETE_LOADER_RECYCLE): il reale messaggio non è stato trovato in cache ", this);
                            }
                        }
                    }
                }
                break;
            case 18: // messages deleted: reload the search from the first page
                if (response.getBoolean("result")) {
                    maxPage = currentPage;
                    positionIndex = 0;
                    folderFragment.extraCallback().ICustomTabsCallback().clear();
                    messageList.clear();
                    currentPage = 0;
                    getSearchResult(app_data.getString("folder"), query, 3);
                    return;
                }
                if (response.getString("error").equals(getFragment.onRelationshipValidationResult)) {
                    goToSplash();
                    return;
                }
                deleteAllProgressDialog();
                if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                    AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(this);
                    errorDialogBuilder
                            .setCancelable(false)
                            .setTitle(getString(R.string.error_title))
                            .setMessage(getString(R.string.error_try_again))
                            .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_error_outline_white_24dp))
                            .setPositiveButton(R.string.dialog_ok, (dialog, which) -> finish())
                            .setNegativeButton(R.string.label_cancel, (dialog, which) -> finish());
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    alertDialog = errorDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            case 20: // SEARCH_INIT_LOADER
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(SEARCH_INIT_LOADER): " + response.toString(), this);
                isUpdating = true;
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(): isUpdating is true!!", this);
                if (response.getBoolean("result")){
                    JSONArray messages = new JSONArray();
                    JSONObject values = response.getJSONObject("values");
                    if (values != null) {
                        if (values.has("search-id")) {
                            searchId = values.getString("search-id");
                        }
                        if (values.has("messages")) {
                            messages = values.getJSONArray("messages");
                        }
                        if (values.has("total-message-number")) {
                            totalMessages = values.getInt("total-message-number");
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(): trovati " + totalMessages + " messaggi", this);
                        }
                        if (checkSearchCount()) return;
                        if (currentOperation == 3){
                            double refresh;
                            refresh = ((double) totalMessages / pageSize);
                            refresh = Math.floor(refresh);
                            if(refresh < maxPage){
                                maxPage = (int) refresh;
                            }
                        }
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(): PaginaRichiesta: " + currentPage + ", nuovi messaggi trovati: " + messages.length(), this);
                        if (getCurrentPage() == 0) {
                            messageList = new MessageList(0, totalMessages, 0, 0, true);
                        }
                        boolean isMessageSent = false;
                        String id = "";
                        String real_uid = "";
                        String real_mailbox = "";
                        
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject m = messages.getJSONObject(i);
                            real_uid = "";
                            real_mailbox = "";
                            boolean inSentFolder = app_data.getString("folder").contains(getResources().getString(R.string.cartella_inviata));
                            if (!inSentFolder) {
                                if (!m.isNull("msg-label")) {
                                    m.getInt("msg-label");
                                    isMessageSent = true;
                                } else {
                                    m.getInt("type");
                                    isMessageSent = false;
                                }
                            } else {
                                isMessageSent = false;
                            }
                            if (m.getInt("type") == 0) {
                                id = m.getString("id");
                                boolean read = m.getBoolean("read");
                                boolean bda = m.getBoolean("bda");
                                int label;
                                if (m.isNull("msg-label")) {
                                    label = m.getInt("type");
                                } else {
                                    label = m.getInt("msg-label");
                                    isMessageSent = true;
                                }
                                JSONObject mSender = m.getJSONObject("sender");
                                Sender sender;
                                if (!mSender.isNull("name")) {
                                    sender = new Sender(mSender.getString("email"), mSender.getString("name"));
                                } else {
                                    sender = new Sender(mSender.getString("email"), "");
                                }
                                ArrayList<Recipient> recipients = new ArrayList<Recipient>();
                                JSONArray jRecipients = m.getJSONArray("recipients");
                                for (int j = 0; j < jRecipients.length(); j++) {
                                    JSONObject to = jRecipients.getJSONObject(j);
                                    if (!to.isNull("name")) {
                                        recipients.add(new Recipient(to.getString("email"), to.getString("name"), to.getInt("type")));
                                    } else {
                                        recipients.add(new Recipient(to.getString("email"), "", to.getInt("type")));
                                    }
                                }
                                String date;
                                if (m.getLong("date") == 0) {
                                    date = "-";
                                } else {
                                    date = getFragment.ICustomTabsCallback(new Date(m.getLong("date") * 1000));
                                }
                                String subject = m.getString("subject");
                                JSONObject mm = m.getJSONObject("manager");
                                String hasInvoice = m.has("has-invoice") ?
                                        m.getString("has-invoice") :
                                        "false";

                                Manager manager = new Manager(mm.getBoolean("certified"), mm.getString("name"));
                                if (m.has("real_uid")) real_uid = m.getString("real_uid");
                                if (m.has("real_mailbox")) real_mailbox = m.getString("real_mailbox");
                                MessageReceived message = new MessageReceived(id, read, bda, sender, recipients,
                                        date, m.getLong("date"), subject, app_data.getString("folder"), manager, label, isMessageSent, Boolean.parseBoolean(hasInvoice),
                                        real_uid, real_mailbox);
                                messageList.put(message);
                            } else {
                                id = m.getString("id");
                                JSONObject mSender = m.getJSONObject("sender");
                                Sender sender;
                                if (!mSender.isNull("name")) {
                                    sender = new Sender(mSender.getString("email"), mSender.getString("name"));
                                } else {
                                    sender = new Sender(mSender.getString("email"), "");
                                }
                                ArrayList<Recipient> recipients = new ArrayList<Recipient>();
                                JSONArray jRecipients = m.getJSONArray("recipients");
                                for (int j = 0; j < jRecipients.length(); j++) {
                                    JSONObject to = jRecipients.getJSONObject(j);
                                    if (!to.isNull("name")) {
                                        recipients.add(new Recipient(to.getString("email"), to.getString("name"), to.getInt("type")));
                                    } else {
                                        recipients.add(new Recipient(to.getString("email"), "", to.getInt("type")));
                                    }
                                }
                                boolean read = m.getBoolean("read");
                                String date;
                                if (m.getLong("date") == 0) {
                                    date = "-";
                                } else {
                                    date = getFragment.ICustomTabsCallback(new Date(m.getLong("date") * 1000));
                                }
                                String subject = m.getString("subject");
                                if (m.has("real_uid")) real_uid = m.getString("real_uid");
                                if (m.has("real_mailbox")) real_mailbox = m.getString("real_mailbox");
                                MessageSent message = new MessageSent(id, read, -1, sender, recipients, date, m.getLong("date"), subject, app_data.getString("folder"), false, real_uid, real_mailbox);
                                messageList.put(message);
                            }
                        }
                        if (currentOperation == 3){
                            if (currentPage < maxPage) {
                                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(SEARCH_INIT_LOADER) currPage: " + currentPage, this);
                                currentPage++;
                                getSearchResult(app_data.getString("folder"), query, 3);
                            } else {
                                maxPage = 0;
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                if (actionMode != null)
                                    actionMode.finish();
                                currentOperation = 4;
                            }
                        }
                        if (messageList.size() != 0) {
                            getFirstLinesOfBody(messageList.get(positionIndex).getId());
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        visualizeMessages(true);
                    }
                }
                else {
                    if (response.getString("error").equals(getFragment.onRelationshipValidationResult)) {
                        goToSplash();
                        return;
                    }
                    String errMsg = response.getString("error-msg");
                    isChimera.extraCallbackWithResult.onNavigationEvent("Search", "onSuccess(who: " + who+ ") ERROR: " + errMsg, this);
                    deleteAllProgressDialog();
                    if (errMsg.contains(getString(R.string.ricerca_testo_non_valido))) {
                        getFragment.extraCallbackWithResult(this, getString(R.string.error_with_message, getString(R.string.ricerca_testo_non_valido)),
                                R.style.ToastStyleError, Toast.LENGTH_SHORT);
                    } else {
                        getFragment.extraCallbackWithResult(Search.this, getString(R.string.error_try_again), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                    }
                    folderFragment.extraCallback(false);
                }
                break;
            case 17: // FIRST_BODY_LOADER
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(FIRST_BODY_LOADER): inside", this);
                if (response.getBoolean("result")) {
                    JSONObject info = response.getJSONObject("values");
                    if (messageList != null && messageList.size() > 0) {
                        if (messageList.get(positionIndex) != null) {
                            String flb = info.getString("text");
                            String hasAttachment = info.getString("has-attachment");
                            messageList.get(positionIndex).setFlb(flb.substring(0, Math.min(flb.length(), 300)));
                            messageList.get(positionIndex).setAllegato(Boolean.parseBoolean(hasAttachment));
                        }
                        if (!tabletLandscape) {
                            if (folderFragment.extraCallback() != null) {
                                folderFragment.extraCallback().onPostMessage();
                            }
                        } else {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(FIRST_BODY_LOADER): local messageList.size(): " + messageList.size() , this);
                            folderFragment.extraCallback().onNavigationEvent(messageList);
                            folderFragment.setDefaultImpl();
                        }
                    }
                    if (currentOperation != 3) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    positionIndex++;
                    if (messageList.size() != 0) {
                        if (positionIndex <= messageList.size() - 1) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onSuccess(FIRST_BODY_LOADER): ((messageToBeUpdated + 1): " + (positionIndex + 1) + " <= (messageList.size() - 1): " + (messageList.size() - 1) , this);
                            getFirstLinesOfBody(messageList.get(positionIndex).getId());
                        }
                    }
                } else {
                    deleteAllProgressDialog();
                }
                break;
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1141): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (who != 17) {
                getFragment.extraCallbackWithResult(this,
                        getString(R.string.errore_ricerca), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                folderFragment.extraCallback(false);
            }
            deleteAllProgressDialog();
        }
    }


    private boolean checkSearchCount() {
        if (totalMessages > 0) {
            toolbar.setTitle(getString(R.string.risultati_ricerca, totalMessages, "\"" + query + "\" "));
        } else {
            toolbar.setTitle(getString(R.string.nessun_risultato, "\"" + query + "\" "));
            visualizeMessages(false);
            return true;
        }
        return false;
    }

    public void clearSelectedMessages() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "clearSelectedMessage ", this);
        if (actionMode != null) {
            selectedMessages.clear();
            selectedCount = 0;
            actionMode.finish();
        }
    }

    public void updateFolderList() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "updateFolderList(): INSIDE", this);

        try {
            account = IStatusCallback$Stub$zaa.ICustomTabsCallback(Search.this);
            if (account != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "isLoggedAccount(true): trovato Account dell'ultimo utente loggato:  " + account.getUsername(), this);
                username = account.getUsername();
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "isLoggedAccount(false): nessun account trovato", this);
                Search.this.finish();
                Intent loginIntent = new Intent(Search.this, SplashActivity.class);
                loginIntent.putExtra("restartLogin", true);
                startActivity(loginIntent);
            }
        } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1187): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                e.printStackTrace();
                Search.this.finish();
                Intent loginIntent = new Intent(Search.this, SplashActivity.class);
                loginIntent.putExtra("restartLogin", true);
                startActivity(loginIntent);
                return;
        }


        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "updateFolderList() ", this);
            JSONObject request = getException.ICustomTabsCallback();
            lastRequest = request;
            requestType = 7;
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "updateFolderList(LOGIN_LOADER): chiamo il server inviando la seguente richiesta: " + lastRequest.toString() , this);
                client.ICustomTabsCallback(request, this, 7, "");
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Search", "updateFolderList(): NO CONNECTION: " , this);
                connectionErrorHandler.onNavigationEvent();
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1205): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            getFragment.extraCallbackWithResult(Search.this, this.getString(R.string.generic_error_message), R.style.ToastStyleError, Toast.LENGTH_SHORT);
        }
    }

    @Override public void onNavigationEvent(Object error, Integer who) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onError(who: " + who + "): error: " + error.toString(), this);
        if (error instanceof String) {
            if (error.equals("NoConnectionError")) {
                connectionErrorHandler.onNavigationEvent();
            }
        } else {
            if (who == 17) {

            } else if (!isFinishing() && IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                getFragment.extraCallbackWithResult(this,
                        getString(R.string.error_try_again), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                deleteAllProgressDialog();
                folderFragment.extraCallback(false);
            }
        }
    }

    @Override public void ICustomTabsCallback(String response, ArrayList<String> receivers, String uids) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onMessageMoved(): inside", this);
        clearSelectedMessages();
        if (receivers.size() > 1) {
            Snackbar.make(findViewById(android.R.id.content),
                                                    String.format(getString(R.string.messages_moved_to), response),
                                                    Toast.LENGTH_SHORT).show();
        } else {
            Snackbar.make(findViewById(android.R.id.content),
                                                    String.format(getString(R.string.message_moved_to), response),
                                                    Toast.LENGTH_SHORT).show();
        }
        initSearch();

    }

    @Override public void ICustomTabsCallback(MoveMessageResponse response) {
        String text = "";
        if (response.getError() != null) {
            switch (response.getError()) {
                case 2000:
                    text = getString(R.string.move_error_invalid_id);
                    break;
                case 3000:
                    text = getString(R.string.move_error_missing_destination);
                    break;
                case 3100:
                    text = getString(R.string.move_error_invalid_folder);
                    break;
                case 3200:
                    text = getString(R.string.move_error_missing_message_id);
                    break;
                default:
                    text = response.getErrorMsg();
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(String.format(getString(R.string.move_error_title), String.valueOf(response.getError())))
                .setMessage(text)
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void setIsLoading(boolean state) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "setIsLoading(): inside", this);
        isLoading = state;

        if (contentLayout == null) {
            contentLayout = findViewById(R.id.content_layout);
        }

        if (contentLayout != null) {
            if (isLoading) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        }
        deleteAllProgressDialog();
        folderFragment.extraCallback(true);

    }

    public void deleteAllProgressDialog() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "deleteAllProgressDialog():" , this);
        if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
            if (readProgress != null && readProgress.isShowing()) {
                readProgress.dismiss();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void checkboxVisible(final int posizione) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "checkboxVisible():" , this);
        if (folderFragment.extraCallback() != null){
            if (posizione < folderFragment.extraCallback().ICustomTabsCallback().size()){
                allSelected = !allSelected;
                checkedFlag = !allSelected;
                folderFragment.extraCallback().ICustomTabsCallback().get(posizione).setChecked(true);
                addSelectedMessage(folderFragment.extraCallback().ICustomTabsCallback().get(posizione));
                folderFragment.extraCallback().onPostMessage();
            }
        }
        else {
            visualizeMessages(false);
            if (posizione < folderFragment.extraCallback().ICustomTabsCallback().size()){
                allSelected = !allSelected;
                checkedFlag = !allSelected;
                folderFragment.extraCallback().ICustomTabsCallback().get(posizione).setChecked(true);
                addSelectedMessage(folderFragment.extraCallback().ICustomTabsCallback().get(posizione));
                folderFragment.extraCallback().onPostMessage();
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        Search.currentPage = currentPage;
        if (currentPage == 0) {
            this.positionIndex = 0;
        }
    }

    @Override public void onResume() {
        super.onResume();
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);
        if (cache == null) cache = Cache.getInstance(Search.this);
        try {
            account = IStatusCallback$Stub$zaa.ICustomTabsCallback(Search.this);
            if (account != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "isLoggedAccount(true): trovato Account dell'ultimo utente loggato:  " + account.getUsername(), this);
                username = account.getUsername();
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "isLoggedAccount(false): nessun account trovato", this);
                Search.this.finish();
                Intent loginIntent = new Intent(Search.this, SplashActivity.class);
                loginIntent.putExtra("restartLogin", true);
                startActivity(loginIntent);
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1534): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            Search.this.finish();
            Intent loginIntent = new Intent(Search.this, SplashActivity.class);
            loginIntent.putExtra("restartLogin", true);
            startActivity(loginIntent);
            return;
        }

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onResume(): inside", this);

        if (folderFragment != null) {
            if (folderFragment.extraCallback() != null && folderFragment.extraCallback().extraCallback() != 0) {
                visualizeMessages(false);
                return;
            }
        }

        initSearch();
    }

    public void confirmDeleteMessage(String messageId) {
        enableAutoManage select = folderFragment.extraCallback();
        Message m = null;
        if (select != null) {
            m = select.ICustomTabsCallback().getFromId(messageId);
        }
        if (m != null) {
            final Message selected = m;
            selectedMessages.add(m);
            selectedCount++;
            folderFragment.extraCallback(false);
            if (Folder.ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(Search.this))) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Search.this);
                alertDialogBuilder
                        .setCancelable(false)
                        .setTitle(getString(R.string.error_title))
                        .setIcon(ContextCompat.getDrawable(Search.this, R.drawable.ic_warning))
                        .setMessage(getString(selectedCount > 1 ? R.string.delete_messages_confirm : R.string.delete_message_confirm))
                        .setPositiveButton(R.string.delete_confirm_yes, (dialog, which) -> {
                            deleteMessages();
                        })
                        .setNegativeButton(R.string.delete_confirm_cancel, (dialog, which) -> {
                            // if this button is clicked, close the dialog box
                            // and drop the message from the selection
                            selectedMessages.remove(selected);
                            selectedCount--;
                        })
                        .setIcon(ContextCompat.getDrawable(Search.this, R.drawable.ic_warning));
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                deleteMessages();
            }
        }
    }

    public void setLastVisualizedItem(int lastVisualizedItem) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "setLastVisualizedItem(): " + lastVisualizedItem, this);
        this.lastVisualizedItem = lastVisualizedItem;
    }

    @Override public void ICustomTabsCallback(Object o) {

    }

    @Override public void extraCallbackWithResult(Object o) {

    }

    @Override public void onNavigationEvent(Object o) {


    }


    public String getQuery() {
        return query;
    }

    public class ActionModeCallback implements ActionMode.Callback {

        private ActionModeCallback() {}

        @Override public void onDestroyActionMode(ActionMode actionMode) {
            getFragment.ICustomTabsCallback$Stub = false;
            enableAutoManage select = folderFragment.extraCallback();
            if (select != null) {
                for (int i = 0; i < select.ICustomTabsCallback().size(); i++) {
                    if (select.ICustomTabsCallback().get(i).isChecked()) {
                        selectedIndex = i;
                        select.ICustomTabsCallback().get(i).setChecked(false);
                    }
                }
            }
            selectedMessages.clear();
            selectedCount = 0;
            if (Search.this.actionMode != null) {
                Search.this.actionMode = null;
            }
            allSelected = false;
            checkedFlag = allSelected != allSelected;
            select = folderFragment.extraCallback();
            if (select != null) {
                select.onPostMessage();
            }
        }

        @Override public boolean onPrepareActionMode(final ActionMode actionMode, Menu menu) {
            return true;
        }

        @Override public boolean onCreateActionMode(final ActionMode actionMode, Menu menu) {
            menu.add(0, 10, 0, "Move message").setIcon(R.drawable.move_selector).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 2, 1, "Remove").setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            return true;
        }

        @Override public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            switch (item.getItemId()) {
                case 2:
                    setIsLoading(false);
                    if (Folder.ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(Search.this))) {
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Search.this);
                            alertDialogBuilder
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(Search.this, R.drawable.ic_warning))
                                    .setTitle(getString(R.string.error_title))
                                    .setMessage(selectedCount > 1 ? getString(R.string.delete_messages_confirm) : getString(R.string.delete_message_confirm))
                                    .setPositiveButton(R.string.delete_confirm_yes, (dialog, which) -> {
                                        deleteMessages();
                                        if (Search.this.actionMode != null) Search.this.actionMode.finish();
                                    })
                                    .setNegativeButton(R.string.delete_confirm_cancel, (dialog, which) -> {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                    }
                                    );
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } catch (Exception e) {
                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
                            e.printStackTrace();
                            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1316): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Search.this);
                            getFragment.extraCallbackWithResult(Search.this,
                                    getString(R.string.generic_error_message), R.style.ToastStyleError, Toast.LENGTH_SHORT);
                        }
                    } else {
                        deleteMessages();
                        if (Search.this.actionMode != null) Search.this.actionMode.finish();
                    }
                    break;
                case 6:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActionItemClicked(): READ_MESSAGE: setto come già letto il/i messaggio/i" , Search.this);
                    if (account == null){
                        try {
                            account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                        } catch (JSONException e) {
                            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1334): " + isChimera.extraCallbackWithResult.onNavigationEvent(e) , Search.this);
                            e.printStackTrace();
                            Intent loginIntent = new Intent(Search.this, SplashActivity.class);
                            loginIntent.putExtra("restartLogin", true);
                            startActivity(loginIntent);
                            finish();
                            return true;
                        }
                    }
                    try {
                        JSONObject request = getException.extraCallbackWithResult(selectedMessages, null, getFragment.getDefaultImpl(Search.this), true);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActionItemClicked(): request: " + request.toString() , Search.this);
                        requestType = 30;
                        lastRequest = request;
                        client.ICustomTabsCallback(request, Search.this, requestType, "1");
                    } catch (Exception e) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        e.printStackTrace();
                        isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1352): " + isChimera.extraCallbackWithResult.onNavigationEvent(e) , Search.this);
                        getFragment.extraCallbackWithResult(Search.this, getString(R.string.generic_error_message),
                                R.style.ToastStyleError, Toast.LENGTH_SHORT);
                    }
                    break;
                case 7:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActionItemClicked(): NOT_READ_MESSAGE: setto come già letto il/i messaggio/i" , Search.this);
                    if (account == null){
                        try {
                            account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                        } catch (JSONException e) {
                            isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1364): " + isChimera.extraCallbackWithResult.onNavigationEvent(e) , Search.this);
                            e.printStackTrace();
                            Intent loginIntent = new Intent(Search.this, SplashActivity.class);
                            loginIntent.putExtra("restartLogin", true);
                            startActivity(loginIntent);
                            finish();
                            return true;
                        }
                    }
                    try {
                        JSONObject request = getException.extraCallbackWithResult(selectedMessages, null, Folder.ICustomTabsCallback, false);
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Search", "onActionItemClicked(): request: " + request.toString() , Search.this);
                        requestType = 31;
                        lastRequest = request;
                        client.ICustomTabsCallback(request, Search.this, requestType, "1");
                    } catch (Exception e) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                        e.printStackTrace();
                        isChimera.extraCallbackWithResult.onNavigationEvent("Search", "Error(1383): " + isChimera.extraCallbackWithResult.onNavigationEvent(e) , Search.this);
                        getFragment.extraCallbackWithResult(Search.this, getString(R.string.generic_error_message),
                                R.style.ToastStyleError, Toast.LENGTH_SHORT);
                    }
                    break;
                case 10:
                    List<String> messageIDs = new ArrayList<>();
                    for (Message m : selectedMessages) {
                        messageIDs.add(m.getId());
                    }
                    String uid = selectedMessages.get(0).getFolderPath();
                    ArrayList f = (ArrayList) isChimera.extraCallbackWithResult.onMessageChannelReady(Folder.ICustomTabsCallback$Default, Search.this);
                    setFailedResult.onMessageChannelReady(f, uid, messageIDs, Search.this)
                            .show(getSupportFragmentManager(), "FolderChooseDialog");
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
}

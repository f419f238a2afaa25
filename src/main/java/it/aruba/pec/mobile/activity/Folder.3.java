package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.navigation.NavigationView;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.MessageList;

import java.io.IOException;
import java.util.ArrayList;
import o.BaseImplementation;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o.addApiIfAvailable;
import o.doExecute;
import o.getCallbackOrNull;
import o.getFragment;
import o.getSerializedName;
import o.getViewLifecycleOwner;
import o.isChimera;
import o.isSupport;
import o.onActivityPreCreated;
import o.onCreateDialog;
import o.onExtraCallback;
import o.onTrimMemory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that shows the folders and messages of the logged account. The static fields belong to
 * the class, not to one instance, so their values survive when this activity is finished and
 * started again in the same process.
 */
public class Folder extends BasicActivity implements onTrimMemory, NavigationView.extraCallback, BaseImplementation, doExecute, getSerializedName {

    // percorso della cartella corrente
    public static String ICustomTabsCallback;
    // lista delle cartelle
    public static ArrayList<FolderClass> ICustomTabsCallback$Default;
    public static int ICustomTabsCallback$Stub$Proxy = -1;
    // account loggato
    public static Account ICustomTabsService;
    public static UnsupportedApiCallException asBinder;
    public static Folder asInterface;
    public static int extraCallback;
    // pagina corrente
    public static int extraCallbackWithResult_4;
    // startNow
    public static boolean newSessionWithExtras;
    // operazione corrente
    public static int onMessageChannelReady;
    public static int onNavigationEvent;
    // fromLogin
    public static boolean onPostMessage;
    // username dell'account loggato
    public static String receiveFile;


    private BroadcastReceiver ComponentActivity;
    protected NavigationView ICustomTabsService$Stub;
    private AlertDialog ICustomTabsService$Stub$Proxy;
    private RelativeLayout IPostMessageService$Default;
    private TextView IPostMessageService$Stub;
    private TextView IPostMessageService$Stub$Proxy;
    //Bundle extra: riceve i dati passati da altre Activity
    private Bundle ITrustedWebActivityCallback;
    private ImageView ITrustedWebActivityCallback$Stub$Proxy;
    private JSONObject ITrustedWebActivityService;
    private String ITrustedWebActivityService$Stub;
    private boolean ITrustedWebActivityService$Stub$Proxy;
    private BroadcastReceiver access$001;
    // posizione a cui scrollare la lista dei messaggi
    private int cancelAll;
    private boolean createFromParcel;
    private boolean getActiveNotifications;
    // username ricevuto da shortcut
    private String initViewTreeOwners;
    private Cache onExtraCallback;
    private ProgressDialog INotificationSideChannel = null;
    public boolean ICustomTabsService$Default = false;
    private boolean IPostMessageService = false;
    private boolean IResultReceiver$Stub$Proxy = false;
    // se true, non mostro il popup di invito alla sicurezza
    private boolean send = false;
    /**
     * One-shot switch for the delayed task in onStart: when false, that task skips the asBinder
     * call once and sets it back to true.
     */
    private boolean notifyNotificationWithChannel = true;
    /**
     * Each receiver in onStart is registered with its own filter, so each one only gets its own
     * broadcast action.
     */
    private final IntentFilter areNotificationsEnabled = new IntentFilter("com.lorrovia.closeForm");
    private final IntentFilter cancelNotification = new IntentFilter("com.lorrovia.closeCampaign");



    @Override
    public void onStart() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): INSIDE",this);
        super.onStart();

        //REGISTRO I RECEIVERS
        onActivityPreCreated.onNavigationEvent(this).onMessageChannelReady(ComponentActivity, areNotificationsEnabled);
        onActivityPreCreated.onNavigationEvent(this).onMessageChannelReady(access$001, cancelNotification);

        // The "SendMessageBack" flag is used up here: the method runs once and the flag is set
        // back to false, so later starts do not repeat it.
        if (isChimera.extraCallbackWithResult.extraCallbackWithResult("SendMessageBack")) {
            ICustomTabsService();
            isChimera.extraCallbackWithResult.onNavigationEvent("SendMessageBack", Boolean.valueOf(false));
        }

        if(asBinder != null)
        {
            final Handler handler = new Handler();
            // Posted to a Handler on the thread running onStart, so it runs 250 ms later on that
            // thread, after onStart has returned. asBinder is a static field, so the task reads it
            // again when it runs.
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
                        // A cancelAll of -1 means no position is waiting. Otherwise the list moves
                        // only when the view and its layout manager both exist. The manager must
                        // be a LinearLayoutManager, or the cast throws.
                        if (asBinder.onNavigationEvent() != null && asBinder.onNavigationEvent().getLayoutManager() != null)
                        {
                            LinearLayoutManager llm = (LinearLayoutManager) asBinder.onNavigationEvent().getLayoutManager();
                            llm.onMessageChannelReady(cancelAll, 0);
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

        // With no stored account, or if the lookup throws, the activity finishes and
        // SplashActivity starts again with restartLogin=true. Only the catch returns at once.
        try {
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
            // getString returns null when the bundle has no "shortcut" entry, so the shortcut
            // block below is skipped.
            initViewTreeOwners = ITrustedWebActivityCallback.getString("shortcut");
        }

        // se ho ricevuto parametri da shortcut
        if(initViewTreeOwners!=null) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): usernameFromShortcuts: " + initViewTreeOwners,this);

            // A JSON error while loading the shortcut account is handled like a missing login.
            // After a load that works, the stored value and initViewTreeOwners are both set to
            // null, so one shortcut is handled only once.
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
        }


        // avviso se le notifiche sono disabilitate
        ITrustedWebActivityService();

        if (!send) // visualizzo il popup di richiesta di impostazione di misure di sicurezza aggiuntive
        {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): mostraAttivaSicurezzaDispositivo: " + send,this);
            // "securityEnabled" holds the user's earlier answer. When it is true, the popup is not
            // built.
            boolean switched = isChimera.extraCallbackWithResult.extraCallbackWithResult("securityEnabled");
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder",
                    "onStart(): switched: " + switched,this);
            if (!switched) // eseguo i controlli su quali protezioni siano state impostate sul device
            {
                String secureType = isSupport.onNavigationEvent(this);
                // "-" means the device has no security mechanism. That case only logs and sets
                // createFromParcel to false.
                if (!secureType.equals("-")) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onStart(): i meccanismi di sicurezza sono abilitati dalle impostazioni del telefono ",this);
                    createFromParcel = true;
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                        String title = getString(2131886756);
                        String message = secureType.equals(getString(2131886526)) ?
                                getString(2131886755) : getString(2131886754);

                        alertDialogBuilder.setTitle(title);
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setIcon(2131230977);
                        // The dialog cannot be cancelled, so it closes only through one of its two
                        // buttons. Both buttons set send and newSessionWithExtras and store
                        // "mostraAttivaSicurezzaDispositivo". They differ in the value written to
                        // "securityEnabled" and in the extra message.
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton(2131886237, (dialog, which) -> {
                            dialog.dismiss();
                            isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", Boolean.valueOf(true));
                            getFragment.extraCallbackWithResult(Folder.this,
                                    getString(2131886799),
                                    2131952401, 0);
                            send = true;
                            getFragment.extraCallback(Folder.this,
                                    "mostraAttivaSicurezzaDispositivo", String.valueOf(true));
                            newSessionWithExtras = true;
                            ITrustedWebActivityCallback();
                        });
                        alertDialogBuilder.setNegativeButton(getString(2131886520), this::ICustomTabsCallback$Stub$Proxy);

                        // A dialog from an earlier onStart that is still showing is dismissed
                        // before the field is replaced, so dialogs do not stack up.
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
                // Set to true before the type-1 call, so entering through a shortcut also wipes
                // the cached messages and folders.
                onPostMessage = true;
                extraCallback(1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                // A SecurityException sends the user to ResetAppActivity with CLEAR_TOP and stops
                // onStart. Any other error only shows a message, and the activity stays.
                if (e instanceof SecurityException) {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(268): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                    Intent resetIntent = new Intent(this, ResetAppActivity.class);
                    resetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(resetIntent);
                    return;
                }
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder","Error(1062): " + isChimera.extraCallbackWithResult.onNavigationEvent(e),this);
                getFragment.extraCallbackWithResult(this, getString(2131886448), 2131952396, 0);
            }
        }
        else
        {
            if(!IResultReceiver$Stub$Proxy)
                ICustomTabsService();
        }
    }

    /**
     * Negative button handler with the DialogInterface.OnClickListener shape. It stores
     * "securityEnabled" as false and then follows the same steps as the positive button.
     */
    public void ICustomTabsCallback$Stub$Proxy(DialogInterface dialog, int which) {
        isChimera.extraCallbackWithResult.onNavigationEvent("securityEnabled", Boolean.valueOf(false));
        dialog.dismiss();
        send = true;
        newSessionWithExtras = true;
        getFragment.extraCallback(Folder.this,"mostraAttivaSicurezzaDispositivo",String.valueOf(true));
        ITrustedWebActivityCallback();
    }

    /**
     * Runs on every onStart, so the notifications alert appears again each time as long as
     * notifications stay disabled. The positive button has no listener, so it only closes the
     * dialog.
     */
    private void ITrustedWebActivityService() {
        if (addApiIfAvailable.onNavigationEvent.onMessageChannelReady(this)) {
            onCreateDialog notificationsManager = onCreateDialog.ICustomTabsCallback(this);
            if (!notificationsManager.extraCallback()) {
                getCallbackOrNull.extraCallback(this, "popup_notificheDisabilitate", null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(2131886268));
                builder.setMessage(getViewLifecycleOwner.extraCallback(getString(2131886267), 63));
                builder.setPositiveButton(2131886316, null);
                builder.show();
            }
        }
    }

    @Override
    public void onResume() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","onResume",this);
        super.onResume();
        ICustomTabsService$Default();
    }

    /**
     * type 1 runs the setup part, 3 runs the resume part, and 4 runs both in that order. Any other
     * value does nothing. The setup part can return early when it shows a cached folder. Then the
     * resume part is skipped, even for type 4.
     */
    public void extraCallback(final int type) throws IOException {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession(fromLogin): " + onPostMessage, this);
        View view;
        if (type == 1 || type == 4) // fase di inizializzazione
        {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession(): type==ON_CREATE||type==ON_ALL", this);
            // The in-memory account is tried first, then the stored one. If both are null, the
            // login restarts through SplashActivity.
            ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            if (ICustomTabsService == null) {
                ICustomTabsService = IStatusCallback$Stub$zaa.onPostMessage(this);
            }
            if (ICustomTabsService != null) {
                receiveFile = ICustomTabsService.getUsername();

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): loggedAccount.username: " + receiveFile, this);


                view = ICustomTabsService$Stub.ICustomTabsCallback(0);

                ITrustedWebActivityCallback$Stub$Proxy = view.findViewById(R.id.navIcon);

                IPostMessageService$Default = view.findViewById(R.id.profileCard);

                IPostMessageService$Stub$Proxy =  view.findViewById(R.id.accountName);
                if(IPostMessageService$Stub$Proxy != null) {
                    String deviceName = getFragment.extraCallbackWithResult(this, receiveFile);
                    IPostMessageService$Stub$Proxy.setText(deviceName);
                } else {
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder","accountNameView è nullo", this);
                }


                IPostMessageService$Stub = view.findViewById(R.id.navQuota);
                IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                // After a login, the saved message and folder lists are overwritten with empty
                // ones before the in-memory cache is cleared. The current folder path and folder
                // list are reset to null. newSessionWithExtras forces the fetch branch below.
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
                    ITrustedWebActivityService$Stub$Proxy = false;
                }

                Intent intent = getIntent();
                // The extra is removed from the activity's own intent after it is shown, so a
                // later call that reads getIntent() does not show it again.
                if (intent.hasExtra("alert_message")) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): alert_message:  " + intent.getStringExtra("alert_message"), this);
                    getFragment.extraCallbackWithResult(this,
                            intent.getStringExtra("alert_message"),
                            2131952403, 0);
                    intent.removeExtra("alert_message");
                }
                ICustomTabsService();
                onExtraCallback = Cache.getInstance(this);
                if (ITrustedWebActivityService$Stub == null) {
                    asInterface();
                }

                // A null path from the login reset falls back to the path given by
                // getFragment.onPostMessage.
                if (ICustomTabsCallback == null) {
                    ICustomTabsCallback = getFragment.onPostMessage(this);
                }

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeNewAccountSession(): startNow: " + newSessionWithExtras + ", currentOperation: " + onMessageChannelReady, this);

                // New data is fetched when no folder list is cached, when a new session was asked
                // for, or when the current operation is 1. The progress dialog can be cancelled,
                // so the user can close it while the load continues.
                if (!onExtraCallback.isFolderListCached() || newSessionWithExtras || onMessageChannelReady == 1) {

                    if (ICustomTabsCallback.equals(getFragment.onPostMessage(this)))
                    {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","1010: ACCESSO ALLA CASELLA: RECUPERO EMAIL... ",this);
                        INotificationSideChannel = ProgressDialog.show(Folder.this, getString(2131886746), getString(2131886745));
                        INotificationSideChannel.setCancelable(true);
                    }

                    // The folder list stays empty while the fetch is running.
                    ICustomTabsCallback$Default = new ArrayList<FolderClass>();
                } else {

                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "I dati sono già in cache", this);
                    ICustomTabsCallback$Default = onExtraCallback.getFolderList();

                    // With no current folder, the first cached folder is used. An empty cached
                    // list would throw here, and the onStart caller would catch it.
                    if (ICustomTabsCallback == null) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "currentFolderPath == null: -->imposto " + ICustomTabsCallback$Default.get(0).getFolder(), this);
                        ICustomTabsCallback = ICustomTabsCallback$Default.get(0).getFolder();
                    }

                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "chiamo visualizeFolderList()", this);

                    // Cached folder: the saved page comes back, and every message is unchecked so
                    // an old selection does not carry over. The return skips the reset below and
                    // the whole resume part.
                    if (onExtraCallback.isCached(ICustomTabsCallback)) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "in cache è presente la currentFolderPath: " + ICustomTabsCallback, this);
                        extraCallbackWithResult_4 = onExtraCallback.getCurrentPage(ICustomTabsCallback);

                        // A non-null ITrustedWebActivityService$Stub skips this call one time and
                        // is then cleared.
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
                        asBinder.extraCallback(true);
                    }
                }
                // Reached whenever the folder was not shown from cache, so the value never carries
                // over into the next call.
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
            // The resume refresh is skipped while the current operation is 1.
            if (getActiveNotifications && onMessageChannelReady != 1) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): getFolderList.size(): " + onExtraCallback.getFolderList().size(), this);

                getActiveNotifications();
                // The inbox refresh runs only when the current path equals the path from
                // getFragment.onPostMessage, the folder list is not marked updated, and
                // IPostMessageService is false. Otherwise page 1 of the folder reloads when its
                // list is missing or not updated.
                if (ICustomTabsCallback != null && ICustomTabsCallback.equals(getFragment.onPostMessage(this)) && !onExtraCallback.isFolderListUpdated() && !IPostMessageService) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): chiamo la getInboxMessagesAndFoldersList()", this);
                    onMessageChannelReady(ICustomTabsService.isNascondiRicevute());
                } else if (onExtraCallback.getMessageList(ICustomTabsCallback) == null || !onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated()){
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder","makeNewAccountSession() onResume(): chiamo la visualizzaMessaggi()", this);
                    ICustomTabsCallback(ICustomTabsCallback, 1, null);
                }
            }
            // The folder name is set on every resume-type call, whether or not a refresh ran.
            onNavigationEvent(onExtraCallback.getFolderName(ICustomTabsCallback));

            // For type 4, the setup part has already set onPostMessage to false when an account
            // was found. So this wipe mostly runs for type 3. If the wipe fails, the activity
            // finishes and starts again with its own intent.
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

}

package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import java.util.ArrayList;

import o.ApiKey;
import o.BaseImplementation;
import o.BaseImplementation$ResultHolder;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o.blockingConnect;
import o.buildMapEntrySerializer;
import o.doExecute;
import o.getException;
import o.getFragment;
import o.getSerializedName;
import o.isChimera;
import o.onActivityPreCreated;
import o.onTrimMemory;
import o.onViewStateRestored;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for folders and messages. Every server call follows the same order: build the JSON
 * request into ITrustedWebActivityService, record its type in getSmallIconBitmap, then send it
 * through onReceiveResult with that same type, or hand over to run when there is no connection.
 * The types used here are 1, 2, 3, 6, 7, 33 and 36. Much of the state is static, so it is shared
 * by every instance and survives the activity being recreated.
 */
public class Folder extends BasicActivity implements onTrimMemory, NavigationView.extraCallback, BaseImplementation, doExecute, getSerializedName {
    /**
     * percorso della cartella corrente
     **/
    public static String ICustomTabsCallback;
    public static ArrayList<FolderClass> ICustomTabsCallback$Default;
    /**
     * account dell'utente loggato
     **/
    public static Account ICustomTabsService;
    public static UnsupportedApiCallException asBinder;
    public static int extraCallback;
    /**
     * identifica la pagina da cui si stanno visualizzando messaggi
     **/
    public static int extraCallbackWithResult_4;
    public static int getDefaultImpl;
    public static boolean newSession;
    public static boolean newSessionWithExtras;
    /***
     * stabilisce l'operazione in corso sulla lista dei messaggi
     **/
    public static int onMessageChannelReady;
    public static int onNavigationEvent;
    public static boolean onPostMessage;
    public static int onRelationshipValidationResult = -1;
    /**
     * username dell'account loggato
     **/
    public static String receiveFile;
    private BroadcastReceiver ComponentActivity;
    protected NavigationView ICustomTabsService$Stub;
    private AlertDialog ICustomTabsService$Stub$Proxy;
    private boolean INotificationSideChannel$Stub;
    private ArrayList<Message> IResultReceiver;
    /***
     * ultima richiesta inviata al server
     **/
    private JSONObject ITrustedWebActivityService;
    private BroadcastReceiver access$001;
    /**
     * tipo dell'ultima richiesta inviata al server
     **/
    private int getSmallIconBitmap;
    private BaseImplementation$ResultHolder getSmallIconId;
    private Cache onExtraCallback;
    private ApiKey onReceiveResult;
    /**
     * gestisce l'assenza della connessione
     ***/
    private blockingConnect run;
    public String updateVisuals;
    public JSONObject validateRelationship;
    private BroadcastReceiver write;
    private ProgressDialog INotificationSideChannel = null;
    private ProgressDialog notify = null;
    private boolean ResultReceiver$MyResultReceiver = false;

    @Override
    public void onStop() {
        super.onStop();

        // These two receivers are released on every stop. write is released only in onDestroy.
        onActivityPreCreated.onNavigationEvent(this).ICustomTabsCallback(ComponentActivity);
        onActivityPreCreated.onNavigationEvent(this).ICustomTabsCallback(access$001);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): INSIDE", this);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): folderListPd: ...  ", this);

        // Dialogs are dismissed on stop so that none stays attached to a window that is no longer
        // visible.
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
            // The holder is dropped even when its dialog was not showing, so it never outlives a
            // stop.
            getSmallIconId = null;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onStop(): dialog = NULL", this);
        }

        // This flag is cleared on every stop.
        INotificationSideChannel$Stub = false;
    }

    @Override
    public void onDestroy() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDestroy(): INSIDE", this);

        // write is set to null after release, so a repeated onDestroy does not release it twice.
        if (write != null) {
            onActivityPreCreated.onNavigationEvent(this).ICustomTabsCallback(write);
            write = null;
        }
        // The superclass runs last, after the receiver has been released.
        super.onDestroy();
    }

    public void newSession() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getStatusOfLoggedAccount(): inside", this);
        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getStatusOfLoggedAccount():  ", this);
            ITrustedWebActivityService = getException.extraCallback();

            // The type is recorded before the connectivity check, so it stays set even when the
            // call goes offline.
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

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderList(): INSIDE", this);

        try {

            // The account is reloaded when it is missing or has no username. receiveFile then
            // mirrors that username.
            if (ICustomTabsService == null || ICustomTabsService.getUsername() == null)
                ICustomTabsService = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);

            if (ICustomTabsService != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "isLoggedAccount(true): trovato Account dell'ultimo utente loggato:  " + ICustomTabsService.getUsername(), this);
                receiveFile = ICustomTabsService.getUsername();
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "isLoggedAccount(false): nessun account trovato", this);
                // With no account, the activity closes and SplashActivity is opened with
                // restartLogin set.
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

            // Returning here stops the folder-list request from going out after a failed account
            // lookup.
            return;
        }

        try {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderList()", this);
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
            getFragment.extraCallbackWithResult(this, getString(R.string.alert_internal_error), 2131952396, 0);
        }
    }

    public void onMessageChannelReady(boolean hideReceivedEmail) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): INSIDE currentFolderPath: " + ICustomTabsCallback + " currentOperation: " + onMessageChannelReady, this);

        // The default size is 4; it becomes 3 when received mail is hidden. For example, with
        // hideReceivedEmail true and the default folder, the size ends up 4, not 3, because the
        // path check below overrides it.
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
        // When no account is found, a blank Account is stored and no request is sent, so later
        // calls see a non-null account.
        if (ICustomTabsService == null) {
            ICustomTabsService = new Account();
            return;
        }

        if (hideReceivedEmail)
            size = 3;

        // A null path falls back to the folder from getFragment.onPostMessage before it is used as
        // a cache key.
        if (ICustomTabsCallback == null) {
            ICustomTabsCallback = getFragment.onPostMessage(this);
        }

        //in qualunque operazione faccio setMessageToBeUpdated(0)
        onExtraCallback.setMessageToBeUpdated(ICustomTabsCallback, 0);

        if (ICustomTabsCallback.equals(getFragment.extraCallback(this))) {
            size = 4;
        }

        // && binds tighter than ||, so the page resets to 0 when the cached list exists and is
        // empty, or when the operation is 1 or 4. A null cached list alone does not reset the
        // page.
        if (onExtraCallback.getMessageList(ICustomTabsCallback) != null && onExtraCallback.getMessageList(ICustomTabsCallback).size() == 0 || onMessageChannelReady == 1 || onMessageChannelReady == 4) {
            extraCallbackWithResult_4 = 0;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): currPage: " + extraCallbackWithResult_4 + ", currentOperation: " + onMessageChannelReady, this);
        }

        // updateVisuals sends its own request of type 7 and overwrites ITrustedWebActivityService
        // and getSmallIconBitmap. That is why the message-list request is built and typed only
        // after this call; moving it earlier would send the wrong request type.
        updateVisuals();

        try {

            if (asBinder != null)
                asBinder.onNavigationEvent(true);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getInboxMessagesAndFoldersList(): chiamo makeMessageListParameter(): currPage:  " + extraCallbackWithResult_4, this);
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
            getFragment.extraCallbackWithResult(this, getString(R.string.alert_internal_error), 2131952396, 0);
        }
    }

    /**
     * aggiorna la lista  dei messaggi chiamando il server
     */
    public void validateRelationship() {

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

        // The list is created empty here so the isEmpty check below cannot fail on null.
        if (ICustomTabsCallback$Default == null) {
            ICustomTabsCallback$Default = new ArrayList<>();

        }

        // A full reload of messages and folders runs when the current path is the one from
        // getFragment.onPostMessage, when no folders are known yet, or when newSessionWithExtras
        // is set. Otherwise only the current folder is refreshed with op 1.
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

        // Preconditions: asBinder, path and ICustomTabsService must be non-null, since this log
        // line, the startsWith calls and isNascondiRicevute dereference them.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): op: " + op + ", lastaVisualizzedItem: " + getDefaultImpl + ", firstVisibleItem: " + asBinder.extraCallbackWithResult, this);

        // Op 1 resets the scroll position and the update marker, op 2 keeps the first visible item
        // to resume paging, op 3 only records the operation, and op 4 resets the position. Any
        // other value leaves all of these unchanged.
        switch (op) {
            case 1: {
                ResultReceiver$MyResultReceiver = true;
                getDefaultImpl = 0;

                onMessageChannelReady = 1;
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(UPDATE_OP): currentPage: " + extraCallbackWithResult_4 + ", listMessage.size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);
                // This uses the current-folder field, not the path argument; the two differ when a
                // caller passes another path.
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

        if (INotificationSideChannel != null && INotificationSideChannel.isShowing())
            INotificationSideChannel.dismiss();

        // The loading dialog appears only for op 4 and only when the current folder has no cached
        // list. It is cancelable so it does not block the screen.
        if (op == 4 && !onExtraCallback.isCached(ICustomTabsCallback)) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "1423: ACCESSO ALLA CASELLA: RECUPERO EMAIL... ", this);
            notify = ProgressDialog.show(this, getString(R.string.loading_title_accessing_inbox), getString(R.string.loading_message_recovering_email));
            notify.setCancelable(true);
        }

        try {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(aggiorno lista): ", this);

            int hideTypeOfEmails;

            // This uses the same 3/4 convention as size in onMessageChannelReady(boolean).
            if (ICustomTabsService.isNascondiRicevute()) {
                hideTypeOfEmails = 3;
            } else {
                hideTypeOfEmails = 4;
            }

            ITrustedWebActivityService = getException.onNavigationEvent(extraCallbackWithResult_4, onNavigationEvent, path.startsWith(getFragment.ICustomTabsCallback$Default(this)), path.equals(getFragment.onRelationshipValidationResult(this)), hideTypeOfEmails, path);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);

            // Paths under either of the two getFragment prefixes are sent as type 2 with both
            // asBinder flags raised. All other paths are sent as type 1.
            if (path.startsWith(getFragment.ICustomTabsCallback$Default(this)) || path.startsWith(getFragment.onRelationshipValidationResult(this))) {
                getSmallIconBitmap = 2;

                asBinder.onNavigationEvent(true);
                asBinder.extraCallback(true);

                if (isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "getFolderMessages(): chiamo il server inviando la seguente richiesta: " + ITrustedWebActivityService.toString(), this);
                    // timestamp may be null, and String.valueOf then passes the four-character
                    // text "null", not a null reference.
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
            getFragment.extraCallbackWithResult(this, getString(R.string.alert_internal_error), 2131952396, 0);
        }
    }

    /**
     * richiede al server la cancellazione dei messaggi selezionati
     */
    public void extraCallbackWithResult(boolean deleteAll, ArrayList<Message> selectedForCHecking) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessages(): INSIDE...", this);

        // This is the same operation code that op 3 sets in ICustomTabsCallback(String, int,
        // String).
        onMessageChannelReady = 3;

        try {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "deleteMessages()", this);
            // When deleteAll is false, the request is built from the IResultReceiver field and the
            // argument list is not used. When it is true, the request is built from
            // selectedForCHecking. Type 3 or 36 records which case applied and is passed on below.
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
            buildMapEntrySerializer.extraCallbackWithResult(this, getString(R.string.alert_internal_error), 0, 2131952396).extraCallback();
        }
    }

    private void onNavigationEvent(String title) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "selectItemNavigationViewWithoutTouch(): title: " + title, this);
        onNavigationEvent(ICustomTabsService$Stub.getMenu(), title);
    }

    private void onNavigationEvent(Menu menu, String title) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "selectMenuItem(menu): inside", this);

        // The search recurses into submenus, so items at any depth are matched by condensed title.
        for (int i = 0; i < menu.size(); i++) {

            if (menu.getItem(i).hasSubMenu()) {
                onNavigationEvent(menu.getItem(i).getSubMenu(), title);
            } else if (menu.getItem(i).getActionView() instanceof TextView) {

                TextView textView = (TextView) menu.getItem(i).getActionView();

                if (menu.getItem(i).getTitleCondensed().equals(title)) {
                    menu.getItem(i).setChecked(true);

                    // The action view is set again after recoloring so the menu shows the new
                    // color.
                    if (textView != null) {
                        textView.setTextColor(onViewStateRestored.extraCallbackWithResult(this, it.aruba.pec.helperslide.R.color.colorAccent));
                        menu.getItem(i).setActionView(textView);
                    }
                } else if (!menu.getItem(i).getTitleCondensed().equals(getString(R.string.menu_settings))) {
                    menu.getItem(i).setChecked(false);
                    if (textView != null) {
                        textView.setTextColor(onViewStateRestored.extraCallbackWithResult(this, R.color.primaryTextColor));
                        menu.getItem(i).setActionView(textView);
                    }
                }
            }
        }
    }

}

package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.navigation.NavigationView;
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult;

import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import java.util.ArrayList;
import java.util.List;
import o.BaseImplementation;
import o.IStatusCallback$Stub$zaa;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o._findPrimitive;
import o.addApiIfAvailable;
import o.assignSerializer;
import o.doExecute;
import o.getClientKey;
import o.getFragment;
import o.getSerializedName;
import o.hasNamespace;
import o.isChimera;
import o.onExtraCallback;
import o.onTrimMemory;
import o.onViewStateRestored;
import o.setFailedResult;
import o.zam;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a folder's messages. It handles results from the message detail (1000), account
 * management (1001) and request 125, and hosts the action mode for selected messages.
 */
public class Folder extends BasicActivity
        implements onTrimMemory,
        NavigationView.extraCallback,
        BaseImplementation,
        doExecute,
        getSerializedName {

    public static int ICustomTabsCallback$Stub$Proxy = -1;
    public static String ICustomTabsCallback;
    public static boolean onPostMessage;
    public static int getDefaultImpl;
    public static Account ICustomTabsService;
    public static Folder asInterface;
    public static boolean ICustomTabsCallback$Stub = true;
    public static int extraCallback;
    public static UnsupportedApiCallException asBinder;
    public static ArrayList<FolderClass> ICustomTabsCallback$Default;
    public static int onMessageChannelReady;
    public JSONObject validateRelationship = null;
    public onExtraCallback requestPostMessageChannelWithExtras = null;
    public boolean ICustomTabsService$Default = false;
    public static int onNavigationEvent;
    public static boolean setDefaultImpl;
    private assignSerializer addContentView;
    private _findPrimitive cancel;
    private AlertDialog ICustomTabsService$Stub$Proxy;
    private int cancelAll;
    private TextView IPostMessageService$Stub;
    private int IResultReceiver$Default;
    private ArrayList<Message> IResultReceiver;
    private boolean getActiveNotifications;
    private Cache onExtraCallback;
    public static boolean requestPostMessageChannel;
    private int ITrustedWebActivityCallback$Default = Folder.extraCallbackWithResult_4;
    private boolean notifyNotificationWithChannel = true;
    private TextView IPostMessageService$Stub$Proxy;
    private BroadcastReceiver ComponentActivity;
    private BroadcastReceiver access$001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A failed result for request 123 returns early. The logging, the dialog dismissal and
        // super.onActivityResult are all skipped. Any exception from the second IStatusCallback
        // call is dropped.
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
        // If any step throws, the remaining steps are skipped, including finish().
        if (requestCode == 123 && resultCode == RESULT_OK) {
            try {
                // Closes the Folder instance held in the static field before this one relaunches
                // itself.
                asInterface.finish();
                getFragment.extraCallback(this, "clearCache", "true");
                isChimera.extraCallbackWithResult.onNavigationEvent(this);
                getFragment.extraCallbackWithResult(ICustomTabsService, validateRelationship);
                // validateRelationship may be null here; the intent builder adds "alert_message"
                // only for a non-null JSON object that has "warning".
                startActivity(extraCallbackWithResult(validateRelationship));
                finish();
            } catch (Exception e) {
                // errore ignorato
            }
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): INSIDE", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): firstItemVisible: " + cancelAll + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): requestCode: " + requestCode + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): resultCode: " + resultCode + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): output: " + data + " ", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): AlertDialogContattiSicurezza2FA.classIsInitialized: " + getClientKey.ICustomTabsCallback, this);

        // The flag is checked first, so the dialog field is only touched when the flag is set.
        if (getClientKey.ICustomTabsCallback && getClientKey.onNavigationEvent.isShowing()) {
            getClientKey.onNavigationEvent.dismiss();
        }

        // ritorno dal dettaglio del messaggio
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // Runs before any of the result extras are read.
            if (asBinder == null) {
                getActiveNotifications();
            }
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): requestCode == RESULT_FROM_DETAILS && resultCode == RESULT_OK", this);
            // This is logged only when "id" is absent, so the id printed in the message is null.
            if (!data.hasExtra("id")) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ").size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size() + ") e saveMessages(): id: " + data.getStringExtra("id"), this);
            }
            if (data.hasExtra("cestina")) {
                extraCallback(data.getStringExtra("idMsg"));
            }
            if (data.hasExtra("Snackbar")) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityOnResult(): Snackbar!", this);
                String messageSnackbar = data.getStringExtra("Snackbar");
                if (messageSnackbar != null) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActivityResult(): messageSnackbar: " + messageSnackbar, this);
                    hasNamespace.ICustomTabsCallback(findViewById(android.R.id.content), messageSnackbar, 0).getDefaultImpl();
                }
            }
            // The extra is read only when present, so the default 0 is never used. Clearing the
            // flag (initially true) records that a scroll position came back.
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
        // Reached on every path except the early return for a failed request 123.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires the static folder list to be set and extraCallback to be a valid index into it;
     * otherwise the get call throws.
     */
    public static String asBinder() {
        return ICustomTabsCallback$Default.get(extraCallback).getFolder();
    }

    public static String ICustomTabsCallback$Default() {
        return ICustomTabsCallback;
    }

    /**
     * Prepara l'intent per riaprire Folder; in caso di SecurityException apre ResetAppActivity.
     */
    public Intent extraCallbackWithResult(JSONObject json) throws JSONException {
        Intent intent = new Intent(this, Folder.class);
        intent.putExtra("startNow", true);
        intent.putExtra("username", ICustomTabsService.getUsername());
        if (json != null && json.has("warning")) {
            intent.putExtra("alert_message", json.getString("warning"));
        }
        try {
            // Both branches end by passing the SplashActivity value to onMessageChannelReady.
            // "clearCache" is always set when the stored value is 0. Otherwise it is set only when
            // the SplashActivity value is greater.
            if (IStatusCallback$Stub$zaa.onNavigationEvent(this) == 0) {
                IStatusCallback$Stub$zaa.extraCallbackWithResult(this, true);
                IStatusCallback$Stub$zaa.onMessageChannelReady(this, SplashActivity.onNavigationEvent.onNavigationEvent());
                getFragment.extraCallback(this, "clearCache", "true");
            } else {
                if (SplashActivity.onNavigationEvent.onNavigationEvent() > IStatusCallback$Stub$zaa.onNavigationEvent(this)) {
                    getFragment.extraCallback(this, "clearCache", Boolean.valueOf(true));
                }
                // The flag becomes true only for a negative value other than -1 when the extra
                // check also holds. For example, -2 with the check true gives true, and -1 gives
                // false.
                if (IStatusCallback$Stub$zaa.onNavigationEvent(this) < 0
                        && IStatusCallback$Stub$zaa.onNavigationEvent(this) != -1
                        && IStatusCallback$Stub$zaa.extraCallbackWithResult(this)) {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, true);
                } else {
                    IStatusCallback$Stub$zaa.extraCallbackWithResult(this, false);
                }
                IStatusCallback$Stub$zaa.onMessageChannelReady(this, SplashActivity.onNavigationEvent.onNavigationEvent());
            }
        } catch (SecurityException e) {
            // The intent is still returned after this, so the caller in onActivityResult starts
            // Folder as well as ResetAppActivity.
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
                    Folder.this.getSupportFragmentManager().onMessageChannelReady()
                            .ICustomTabsCallback(Folder.this.cancel.onPostMessage()).onMessageChannelReady();
                    Folder.this.findViewById(2131362141).setVisibility(View.GONE);
                }
            }
        };
    }

    private void onExtraCallback() {
        access$001 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FeedbackResult feedbackResult = (FeedbackResult) intent.getParcelableExtra("feedbackResultCampaign");
                // The toast reads "Rating 4\nAbandoned page 2\nIs sent true" for a rating of 4,
                // page index 2 and a sent result.
                String ratingText = "Rating " + feedbackResult.getRating() + "\n";
                String abandonedText = ratingText + "Abandoned page " + feedbackResult.getAbandonedPageIndex() + "\n";
                Toast.makeText(context, abandonedText + "Is sent " + feedbackResult.isSent(), Toast.LENGTH_LONG).show();
            }
        };
    }

    private void IPostMessageService$Stub$Proxy() {
        addContentView.onNavigationEvent(this, null, new zam(), this);
        addContentView.extraCallback(false);
        addContentView.ICustomTabsCallback(getSupportFragmentManager());
    }

    private void ICustomTabsService$Stub$Proxy() {
        // The tag "LORROVIA_FRAGMENT" names the fragment. The container view shown here is hidden
        // again by the toolbar handler and the broadcast receiver.
        getSupportFragmentManager().onMessageChannelReady()
                .extraCallback(2131362139, cancel.onPostMessage(), "LORROVIA_FRAGMENT").onMessageChannelReady();
        findViewById(2131362141).setVisibility(View.VISIBLE);
        IPostMessageService$Stub();
    }

    private void IPostMessageService$Stub() {
        Toolbar toolbar = (Toolbar) findViewById(2131362687);
        if (toolbar != null) {
            // Without a toolbar no handler is installed, and the fragment stays until the
            // broadcast receiver removes it.
            toolbar.setNavigationOnClickListener(view -> {
                getSupportFragmentManager().onMessageChannelReady().ICustomTabsCallback(cancel.onPostMessage())
                        .onMessageChannelReady();
                findViewById(2131362141).setVisibility(View.GONE);
            });
        }
    }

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
    public class onMessageChannelReady implements onExtraCallback.onNavigationEvent {

        private onMessageChannelReady() {
        }

        @Override
        public boolean extraCallbackWithResult(onExtraCallback actionMode, Menu menu) {
            // Ids 2 and 10 must match the cases in the item click switch. "Move message" has order
            // 0, so it is placed before "Remove".
            menu.add(Menu.NONE, 2, 1, "Remove")
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            menu.add(Menu.NONE, 10, 0, "Move message")
                    .setIcon(2131230992)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean ICustomTabsCallback(onExtraCallback mode, Menu menu) {
            return true;
        }


        @Override
        public boolean ICustomTabsCallback(onExtraCallback mode, MenuItem item) {
            switch (item.getItemId()) {
                case 2:
                    // When the current folder equals the value from
                    // getFragment.ICustomTabsCallback, deletion needs confirmation. Other folders
                    // delete at once.
                    asBinder.extraCallback(false);
                    if (ICustomTabsCallback.equals(getFragment.ICustomTabsCallback(Folder.this))) {
                        try {
                            // The dialog cannot be cancelled by back or outside taps. The message
                            // string depends on whether IResultReceiver$Default is above 1. The
                            // negative button only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Folder.this)
                                    .setCancelable(false)
                                    .setIcon(onViewStateRestored.onNavigationEvent(Folder.this, 2131231141))
                                    .setTitle(getString(2131886235))
                                    .setMessage(getString(IResultReceiver$Default > 1 ? 2131886595 : 2131886596))
                                    .setPositiveButton(2131886159, (dialog, which) -> {
                                        Folder.this.extraCallbackWithResult(false, null);
                                        if (requestPostMessageChannelWithExtras != null)
                                            requestPostMessageChannelWithExtras.ICustomTabsCallback();
                                    })
                                    .setNegativeButton(2131886139, (dialog, which) -> {
                                    });

                            // Any dialog still showing is dismissed before the field is replaced,
                            // so it cannot be left open without a reference.
                            if (ICustomTabsCallback$Stub(Folder.this) != null && ICustomTabsCallback$Stub(Folder.this).isShowing())
                                ICustomTabsCallback$Stub(Folder.this).dismiss();

                            ICustomTabsService$Stub$Proxy = builder.create();

                            // The new dialog is shown only when this IStatusCallback check holds;
                            // otherwise it is created but not shown.
                            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(Folder.this))
                                ICustomTabsCallback$Stub(Folder.this).show();
                        } catch (Exception e) {
                            // On failure the error is reported and logged, and a message is shown
                            // instead of the dialog.
                            ListenerHolder$ListenerKey.onMessageChannelReady(e);
                            e.printStackTrace();
                            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(3264): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
                            getFragment.extraCallbackWithResult(Folder.this, getString(2131886448), 2131952396, 0);
                        }
                    } else {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): messagesToBeDeleted.size(): " + IResultReceiver.size(), Folder.this);
                        Folder.this.extraCallbackWithResult(false, null);
                        if (requestPostMessageChannelWithExtras != null)
                            requestPostMessageChannelWithExtras.ICustomTabsCallback();
                    }
                    break;

                case 6:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    Folder.this.ICustomTabsCallback(true, 30, "1");
                    break;

                case 7:
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): NOT_READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): NOT_READ_MESSAGE: setto come già letto il/i messaggio/i" , Folder.this);
                    Folder.this.ICustomTabsCallback(false, 31, "1");
                    break;

                case 10:
                    List<String> MOVE_MESSAGE_ID = new ArrayList<>();
                    for (Message message : IResultReceiver) {
                        MOVE_MESSAGE_ID.add(message.getRealUid());
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onActionItemClicked(): MOVE_MESSAGE_ID", Folder.this);
                    }
                    // The origin mailbox is taken from the first selected message, so every
                    // selected message is moved as if it came from that mailbox.
                    if (IResultReceiver != null && IResultReceiver.size() > 0) {
                        String mailboxOrigin = IResultReceiver.get(0).getRealMailbox();

                        ArrayList<String> mailBoxToMoveInto = (ArrayList<String>) isChimera.extraCallbackWithResult.onMessageChannelReady(ICustomTabsCallback$Default, Folder.this);

                        setFailedResult folderChooseDialog =
                                setFailedResult.onMessageChannelReady(mailBoxToMoveInto, mailboxOrigin, MOVE_MESSAGE_ID, Folder.this);

                        folderChooseDialog.show(getSupportFragmentManager(), "FolderChooseDialog");
                    }
                    break;

                // Ids not listed here are reported as not handled.
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onNavigationEvent(onExtraCallback actionMode) {
            getFragment.ICustomTabsCallback$Stub = false;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onDestroyActionMode(): chiamo la cache.getMessageList(" + ICustomTabsCallback + ")", Folder.this);

            if (asBinder != null)
                asBinder.onMessageChannelReady();

            // Unchecks every checked message in the cached list of the current folder.
            // ICustomTabsCallback$Stub$Proxy ends as the index of the last checked one: with
            // checks at 2 and 5 it becomes 5. With none checked it keeps its previous value.
            for (int i = 0; i < onExtraCallback.getMessageList(ICustomTabsCallback).size(); i++)
                if (onExtraCallback.getMessageList(ICustomTabsCallback).get(i).isChecked()) {
                    ICustomTabsCallback$Stub$Proxy = i;
                    onExtraCallback.getMessageList(ICustomTabsCallback).get(i).setChecked(false);
                }

            Folder.this.getDefaultImpl();
            if (requestPostMessageChannelWithExtras != null)
                requestPostMessageChannelWithExtras = null;

            // Both selection flags are reset so the next action mode starts from a clean state.
            requestPostMessageChannel = false;
            ICustomTabsService$Default = false;

            asBinder.setDefaultImpl();
        }
    }

}

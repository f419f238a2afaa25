package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.ContactsContract;
import android.provider.SearchRecentSuggestions;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import java.util.ArrayList;
import o.BaseImplementation;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.ListenerHolder$ListenerKey;
import o.OptionalPendingResult;
import o.UnsupportedApiCallException;
import o.blockingConnect;
import o.doExecute;
import o.getEndpointPackageName;
import o.getFragment;
import o.getSerializedName;
import o.getSupportLoaderManager;
import o.isChimera;
import o.onExtraCallback;
import o.onTrimMemory;
import o.onViewStateRestored;
import o.zaq;

public class Folder extends BasicActivity implements onTrimMemory, NavigationView.extraCallback, BaseImplementation, doExecute, getSerializedName{

    //cartella correntemente aperta
    public static String ICustomTabsCallback;

    public static ArrayList<FolderClass> ICustomTabsCallback$Default;

    public static boolean ICustomTabsCallback$Stub = true;

    //static account che contiene tutte le info del proprietario dell'account
    public static Account ICustomTabsService;

    /**
     * Shared by all instances and created lazily wherever it is found null.
     */
    public static UnsupportedApiCallException asBinder;

    public static int extraCallback;

    // rappresenta il numero di pagina attuale della vista
    public static int extraCallbackWithResult_4;

    public static int getDefaultImpl;

    public static boolean newSessionWithExtras;

    public static int onMessageChannelReady;

    public static int onNavigationEvent;

    //username dell'account
    public static String receiveFile;

    public static boolean setDefaultImpl;

    //il navigation Drawer Menu
    protected NavigationView ICustomTabsService$Stub;

     // dialog mostrato all'utente
    private AlertDialog ICustomTabsService$Stub$Proxy;

     //dove c'è il quota dell'email
    private TextView IPostMessageService$Stub;

    //dove sono salvati i messaggi selezionati
    private ArrayList<Message> IResultReceiver;

     //int del numero dei messaggi selezionati in modalità multi selezione
    private int IResultReceiver$Default;

    /**
     * Kept alongside the current folder path and set with it each time a new folder is opened.
     */
    private String ITrustedWebActivityService$Stub;

    private boolean getActiveNotifications;

    //cache dell'applicazione
    private Cache onExtraCallback;

    private blockingConnect run;

    //prefisso della chiave per il refresh delle cartelle
    public String updateVisuals;

    //il toolbar
    public Toolbar warmup;

    /**
     * Null means no multi-selection action mode is active.
     */
    public onExtraCallback requestPostMessageChannelWithExtras = null;

    public boolean ICustomTabsService$Default = false;

    private final IntentFilter areNotificationsEnabled = new IntentFilter("com.lorrovia.closeForm");

    //listener che cattura gli errori della comunicazione con il web service
    @Override
    public void onNavigationEvent(Object object, Integer requestId) {
        // object must not be null, because toString() is called on it for logging before any
        // check.
        isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onError(): INSIDE who: " + requestId + " error: " + object.toString(), this);
        // Any error empties the selected-message list. The selection counter is kept separately
        // and is not reset here.
        IResultReceiver.clear();

        //errore di connessione
        if (object instanceof String) {
            // A "NoConnectionError" string ends handling here, before the request id is looked at.
            // So no per-request branch runs for it.
            if (object.equals("NoConnectionError")) {
                run.onNavigationEvent();
                return;
            }
        }

        // Request ids not listed here fall to the default branch and get the retry dialog. This
        // includes the forced-refresh request issued with id 1.
        switch (requestId) {

            case 4:
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "FIRST_BODY_LOADER: " + object.toString(), this);
                break;

            case 33:
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onError(GET_QUOTA): il server ha risposto con " + object.toString(), this);
                // Shows the quota text built from the stored account, so ICustomTabsService must
                // already be set when request 33 fails.
                IPostMessageService$Stub.setText(ICustomTabsService.quotaToString());
                break;

            default:
                // No dialog is built while the activity is finishing. A dialog needs a live window
                // to attach to.
                if (!isFinishing()) {
                    // asBinder is used right after, so it is created first when still null.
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
                                .setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.error))
                                .setPositiveButton(getString(R.string.dialog_no_connectivity_retry_positive), this::ICustomTabsCallback$Stub)
                                .setNegativeButton(getString(R.string.dialog_close), (dialog, which) -> dialog.dismiss());

                        // The old dialog is dismissed before its reference is overwritten.
                        // Otherwise it would stay on screen with nothing left to dismiss it.
                        if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                            ICustomTabsService$Stub$Proxy.dismiss();
                        }

                        ICustomTabsService$Stub$Proxy = builder.create();
                        // Every dialog and confirmation toast in this class is shown only when
                        // this same check passes.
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
     * Retry button of the connection dialog. Its signature matches DialogInterface.OnClickListener
     * so it can be passed as a method reference.
     */
    public void ICustomTabsCallback$Stub(DialogInterface dialogInterface, int i1) {
        ICustomTabsService$Default();
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): INSIDE", this);

        // The page number is reset only when a different entry than the one in the toolbar is
        // chosen. Re-selecting the current entry keeps the page.
        if (!item.getTitle().equals(warmup.getTitle())) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): item.getTitle(): " + item.getTitle() + ", toolbar.title: " + warmup.getTitle(), this);
            extraCallbackWithResult_4 = 0;
        }

        // in questo caso è una label grigia, tale per cui non deve accadere nulla
        // In this case is a grey label, such that nothing should happen
        if (item.getTitle().equals(getString(R.string.menu_label_blocco_contenuti))) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): " + item.getTitle(), this);
            // Returning false tells NavigationView not to show this entry as selected. It also
            // skips every step below.
            return false;
        }

        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

        // recupero l'account corrente
        // get the current account
        try {
            // The account is read again on every selection. A failure here or a null result sends
            // the user to the splash screen with "restartLogin" and closes this activity.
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
        drawer.onNavigationEvent(GravityCompat.START);

        // Resetto tutti i menù in modo tale di evidenziare di rosso solo la voce scelta dall'utente
        extraCallback(ICustomTabsService$Stub.getMenu());

        drawer.refreshDrawableState();

        int id = item.getItemId();

        boolean checkedByMe = true;
        // Entries that open another screen uncheck themselves again further down. Only folder
        // entries stay checked.
        item.setChecked(checkedByMe);


        // evidenzio l'item selezionato
        if (item.getActionView() instanceof TextView) {

            TextView textview = (TextView) item.getActionView();

            if (textview != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected():   setto l'item " + item.getTitleCondensed() + " di rosso, textview.getText(): " + textview.getText(), this);
                textview.setTextColor(onViewStateRestored.extraCallbackWithResult(this, it.aruba.pec.helperslide.R.color.colorAccent));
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
        if (oldFragment != null) {
            getSupportFragmentManager().onMessageChannelReady().ICustomTabsCallback(oldFragment).extraCallback();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(" + ICustomTabsCallback + "): oldFragment removed!!", this);
            // With setDefaultImpl set, a fresh detail layout is added to the frame after the old
            // fragment is removed.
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
            ICustomTabsService();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): new MessageArrayAdapter(): currenOperation " + onMessageChannelReady, this);
            asBinder.ICustomTabsCallback(this, onExtraCallback.getMessageList(ICustomTabsCallback), 0, setDefaultImpl, true);
        }

        String inboxTitle = getFragment.ICustomTabsCallback$Default(this);

        // ICustomTabsCallback must already hold a folder path here, since equals is called on it.
        if (!ICustomTabsCallback.equals(inboxTitle)) {
            getFragment.onRelationshipValidationResult(this);
        }

        asBinder.extraCallback(false);

        // manager is taken before the branches and used only after them. Branches that return
        // early (clear history, feedback form) never reach that call.
        getSupportLoaderManager manager= getSupportFragmentManager().onMessageChannelReady();

        // This runs before the current folder path is changed further down, so the page is stored
        // under the folder that was open until now. When the title check at the top reset the
        // page, that folder's stored page becomes 0.
        onExtraCallback.setCurrentPage(ICustomTabsCallback, extraCallbackWithResult_4);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): currPage: " + extraCallbackWithResult_4, this);

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): item.title: " + item.getTitle() + " item.titleCondensed: " + item.getTitleCondensed() + " currenFolderPath: " + ICustomTabsCallback + ", currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);

        //controllo quale item del menu è stato scelto
        //check which item from the ones in the drawer menu has been chosen

        CharSequence text = item.getTitle();
        // Entries are told apart by their localized titles, so each title must be unique in the
        // menu. Only the first matching branch runs.
        if (text.equals(getString(R.string.impostazioni_generali))) {

            item.setChecked(false);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for impostazioni_generali", this);

            Intent  intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

            finish();

        } else if (text.equals(getString(R.string.edit_folder))) {

            Intent intent = new Intent(this, EditActivity.class);
            // The list goes through the Serializable overload of putExtra, so every FolderClass
            // element must be serializable.
            intent.putExtra("folders", ICustomTabsCallback$Default);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Chiamo Modifica Cartella: toolbar.title " + warmup.getTitle(), this);
            intent.putExtra("toolbar.title", warmup.getTitle());
            intent.putExtra("accountUsername", receiveFile);
            startActivity(intent);

        } else if (text.equals(getString(R.string.menu_titolo_aggiungi_contatti))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for add contacts", this);

            item.setChecked(false);

            Intent intentAddContacts = new Intent(Intent.ACTION_INSERT);
            intentAddContacts.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            // Only the email type is preset. No address is filled in.
            intentAddContacts.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            startActivity(intentAddContacts);

        } else if (text.equals(getString(R.string.menu_titolo_chiudi_ricerca_recente_ricerca))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for clear history", this);

            item.setChecked(false);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                        .setTitle(getString(R.string.clear_search_history_title))
                        .setMessage(getString(R.string.dialog_clear_search_history))
                        .setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.info))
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

            // Returns before the shared tail, so the title is not changed and manager is not used
            // for this entry.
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
            getSupportFragmentManager().onMessageChannelReady()
                    .extraCallback(R.id.content_frame_message_folders, zaq.ICustomTabsCallback(), "LorroviaFragment")
                    .onNavigationEvent();

            // Returns early like clear history and leaves the toolbar title unchanged.
            return true;
        } else if (text.equals(getString(R.string.titolo_esci))) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Request for esci", this);

            onBackPressed();
        } else {

            // Any title not matched above is treated as a folder whose path is the condensed
            // title. Re-selecting the open folder reloads nothing but still runs the shared tail.
            if (!item.getTitleCondensed().equals(ICustomTabsCallback)) {

                // The cast requires the condensed title to be set as a String. Any other
                // CharSequence would throw ClassCastException.
                ICustomTabsCallback = (String) item.getTitleCondensed();
                // Both fields always take the new path together.
                ITrustedWebActivityService$Stub = ICustomTabsCallback;
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(3658):  currenFolderPath: " + ICustomTabsCallback + ", currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(): cache.isCached(currentFolderPath): " + onExtraCallback.isCached(ICustomTabsCallback) + " cache.getMessageList(currentFolderPath).isUpdated(): " + onExtraCallback.getMessageList(ICustomTabsCallback).isUpdated(), this);

                boolean value = false;

                String whatToDo = null;
                try {
                    // The preference key is the prefix plus a fixed suffix. With prefix "acc1_"
                    // the key is "acc1_refresh_folder_and_messages". With a null prefix, Java
                    // string concatenation gives "nullrefresh_folder_and_messages", and the forced
                    // refresh below is skipped anyway.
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
                    // Only the exact string "true" forces a refresh. A missing value or any other
                    // text counts as false.
                    value = whatToDo.equals("true");
                }

                if (updateVisuals != null && value) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onNavigationItemSelected(3661):  chiamata la cache.getMessageList(" + ICustomTabsCallback + "), chiamo la getFolderMessages()", this);
                    asBinder.onNavigationEvent(true);
                    ICustomTabsCallback(ICustomTabsCallback, 1, null);
                    // The flag is written back to "false" as soon as the request is issued, not
                    // when it succeeds. So one "true" forces exactly one refresh.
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

                        // On a cache hit this is also called again at the end of the method, so it
                        // runs twice.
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
            manager.ICustomTabsCallback();
        }

        setTitle(item.getTitle());

        areNotificationsEnabled();


        return true;

    }

    public void ICustomTabsCallback$Default(DialogInterface dialogInterface, int i1) {

        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                getString(R.string.search_authority),
                1);
        // The history is cleared before the dialog closes. The success toast is only shown when
        // the display check passes.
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

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resetMenuItem(): INSIDE", this);

        for (int i = 0; i < menu.size(); ++i) {

            SubMenu subMenu = menu.getItem(i).getSubMenu();
            if (subMenu != null) {
                boolean unchecked = false;
                for (int j = 0; j < subMenu.size(); ++j) {
                    subMenu.getItem(j).setChecked(unchecked);

                    TextView textview = (TextView) subMenu.getItem(j).getActionView();
                    if (textview != null) {
                        textview.setTextColor(onViewStateRestored.extraCallbackWithResult(this, R.color.black));
                        subMenu.getItem(j).setActionView(textview);
                    }
                }

            }

            boolean checkedByDefault = false;
            menu.getItem(i).setChecked(checkedByDefault);
            if (menu.getItem(i).getActionView() instanceof TextView) {

                TextView textView = (TextView) menu.getItem(i).getActionView();
                if (textView != null) {
                    textView.setTextColor(onViewStateRestored.extraCallbackWithResult(this, R.color.black));
                }
                menu.getItem(i).setActionView(textView);
            }
        }

        // Redraws the drawer so the black colours show at once.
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

        if (requestPostMessageChannelWithExtras == null) {
            // The action mode is started on the first selection and reused after that. It stays
            // non-null until cleared elsewhere.
            requestPostMessageChannelWithExtras = startSupportActionMode(new Folder.onMessageChannelReady());
        }

        IResultReceiver.add(m);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "restorePrecSelectedMessage(): messagesToBeDeleted.size(): " + IResultReceiver.size(), this);

        ++IResultReceiver$Default;
        // The counter picks the wording. With 1 the text is "1 " plus the singular string; with 2
        // it is "2 " plus the plural one.
        if (IResultReceiver$Default > 1) {
            requestPostMessageChannelWithExtras.onNavigationEvent(IResultReceiver$Default + " " + getString(R.string.messaggi_selezionati));
        } else {
            requestPostMessageChannelWithExtras.onNavigationEvent(IResultReceiver$Default + " " + getString(R.string.messaggio_selezionato));
        }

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

        String messagiSelezionati = String.valueOf(IResultReceiver$Default) + " " + getString(R.string.messaggi_selezionati);
        String messaggioSelezionato = String.valueOf(IResultReceiver$Default) + " " + getString(R.string.messaggio_selezionato);

        if (IResultReceiver$Default > 1) {
            requestPostMessageChannelWithExtras.onNavigationEvent(messagiSelezionati);
        } else {
            requestPostMessageChannelWithExtras.onNavigationEvent(messaggioSelezionato);
        }

        newSessionWithExtras();
    }

    /**
     * Modifica dinamicamente il menu dell'istanza di ActionMode per una migliore UX
     * Dynamically change the menu of the istance of ActionMode for a better UX
     */

    public void newSessionWithExtras() {

        if (getFragment.extraCallback(IResultReceiver)) {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "rebuildActionModeMenu(): READ_MESSAGE", this);
            // tolgo la voce READ e mostro la voce NOT_READ_MESSAGE
            // remove the READ item and show the NOT_READ_MESSAGE item
            if (requestPostMessageChannelWithExtras.onNavigationEvent().findItem(6) != null) {
                requestPostMessageChannelWithExtras.onNavigationEvent().removeItem(6);
            }
            if (requestPostMessageChannelWithExtras.onNavigationEvent().findItem(7) == null) {
                requestPostMessageChannelWithExtras.onNavigationEvent().add(Menu.NONE, 7, Menu.NONE, "NOT_READ_MESSAGE")
                        .setIcon(R.drawable.ic_lens_black_24dp)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

        } else {

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "rebuildActionModeMenu(): NOT_READ_MESSAGE", this);
            // tolgo la voce NOT_READ_MESSAGE e mostro la voce READ
            // remove the NOT_READ_MESSAGE item and show the READ item
            if (requestPostMessageChannelWithExtras.onNavigationEvent().findItem(7) != null) {
                requestPostMessageChannelWithExtras.onNavigationEvent().removeItem(7);
            }
            if (requestPostMessageChannelWithExtras.onNavigationEvent().findItem(6) == null) {
                requestPostMessageChannelWithExtras.onNavigationEvent().add(Menu.NONE, 6, Menu.NONE, "READ")
                        .setIcon(R.drawable.ic_panorama_fish_eye_black_24dp)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
    }

}

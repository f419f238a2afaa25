package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.EsitoContattiSicurezza;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.https.retrofit.response_managers.NotificationResponeManager;
import java.util.ArrayList;
import o.BaseImplementation;
import o.BaseImplementation$ResultHolder;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o.blockingConnect;
import o.doExecute;
import o.getClientKey;
import o.getEndpointPackageName;
import o.getFragment;
import o.getSerializedName;
import o.getSupportLoaderManager;
import o.isChimera;
import o.onExtraCallback;
import o.onTrimMemory;
import o.onViewStateRestored;
import o.zzx;
import org.json.JSONException;

public class Folder extends BasicActivity implements onTrimMemory, NavigationView.extraCallback, BaseImplementation, doExecute, getSerializedName {

    // Detail metadata
    private Bundle ITrustedWebActivityCallback;

    //Popup per l'avviso
    private AlertDialog ICustomTabsService$Stub$Proxy;
    //Campi per la Navigation View
    protected NavigationView ICustomTabsService$Stub;
    private ProgressBar INotificationSideChannel$Default;
    public Toolbar warmup;
    public static UnsupportedApiCallException asBinder;
    private FloatingActionButton ITrustedWebActivityService$Default;
    private ImageView ITrustedWebActivityCallback$Stub$Proxy;
    private SearchManager ResultReceiver$1;
    private SearchView ResultReceiver$MyRunnable;

    /**
     * Cache memory
     */
    public static boolean extraCommand;
    public static ArrayList<FolderClass> ICustomTabsCallback$Default;
    /**
     * -1 means the index has not been found yet.
     */
    public static int onRelationshipValidationResult = -1;
    public static int extraCallbackWithResult_4, extraCallback, onMessageChannelReady, onNavigationEvent;
    public static String ICustomTabsCallback, onTransact;

    private Cache onExtraCallback;
    private boolean IPostMessageService = false;
    private String ITrustedWebActivityService$Stub; // cartella corrente per modalità tablet in landscape per la rotazione dello schermo
    // Controlli connessione
    private blockingConnect run;

    public static int getInterfaceDescriptor = -1; // indice dell'array folders (oggetto folder) della cartella corrente

    /**
     * send, createFromParcel and ITrustedWebActivityService$Stub$Proxy together decide whether the
     * news request is sent.
     */
    private boolean getActiveNotifications, send = false, createFromParcel, ITrustedWebActivityService$Stub$Proxy;

    public static boolean setDefaultImpl, onPostMessage;
    public static Account ICustomTabsService;
    public static boolean ICustomTabsCallback$Stub = true, newSessionWithExtras;

    private getClientKey ITrustedWebActivityCallback$Stub;
    private boolean INotificationSideChannel$Stub, IconCompatParcelizer;
    private BaseImplementation$ResultHolder getSmallIconId;
    private RelativeLayout IPostMessageService$Default;
    private final IntentFilter cancelNotification = new IntentFilter("com.lorrovia.closeCampaign");

    private int ResultReceiver = -1;

    /**
     * Makes sure the static list fragment exists, removes any detail fragment tagged
     * "MessageDetailsFragmentTag" in its own transaction, then adds a fresh detail fragment under
     * the same tag. asBinder is created lazily here, so it must be non-null before
     * setDefaultImpl() below.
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
                    .onMessageChannelReady()
                    .ICustomTabsCallback(detailFragment).extraCallback();
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setMessageReadForTabletLandscape(): oloFragment removed!!", this);
        }

        // The new detail fragment gets this activity's intent extras with "emptyDetail" set to
        // true. If the intent has no extras, the arguments are null and the flag is never set.
        ITrustedWebActivityCallback = getIntent().getExtras();
        if (ITrustedWebActivityCallback != null) {
            ITrustedWebActivityCallback.putBoolean("emptyDetail", true);
        }
        detailFragment = new getEndpointPackageName();
        detailFragment.setArguments(ITrustedWebActivityCallback);

        // Execute a transaction, replacing any existing fragment
        // with this one inside the frame.
        getSupportFragmentManager()
                .onMessageChannelReady()
                .extraCallback(android.R.anim.fade_in, android.R.anim.fade_out)
                .extraCallback(R.id.detail_messages_container, detailFragment, "MessageDetailsFragmentTag")
                .extraCallback();
    }

    /*  *************************************************************************************************************
     *                                 MOSTRAMENTO DELLA LISTA MESSAGGI
     *  **************************************************************************************************************/
    private void getActiveNotifications() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "-------------------------------- V I S U A L I Z Z A M E S S A G G I -------------------------", this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(PRIMA): currentPage: " + extraCallbackWithResult_4 + ", listMessages.size(): " + onExtraCallback.getMessageList(ICustomTabsCallback).size(), this);

        // A null or empty current folder path falls back to the value from
        // getFragment.onPostMessage.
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
        extraCommand = false;

        asBinder.setDefaultImpl();

        // An empty list passes true and a non-empty list passes false.
        if (onExtraCallback.getMessageList(ICustomTabsCallback).size() > 0) {
            asBinder.onMessageChannelReady(false);
        } else //readItemCount == 0
        {
            asBinder.onMessageChannelReady(true);
        }

        // Stores the current page for this folder in the cache.
        onExtraCallback.setCurrentPage(ICustomTabsCallback, extraCallbackWithResult_4);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizzaMessaggi(): currPage: " + extraCallbackWithResult_4, this);
        asBinder.extraCallback(false);
        UnsupportedApiCallException.onMessageChannelReady = false;
    }


    /**
     * The dialog only appears when esito is non-null and its alert message is non-empty. It cannot
     * be cancelled, so a button is the only way to close it.
     */
    private void onNavigationEvent(EsitoContattiSicurezza esito) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "showContactCustomTab(): inside", this);
        if (esito != null && !esito.getAlertMessage().isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(2131886352));
            builder.setMessage(esito.getAlertMessage());
            builder.setIcon(2131230977);
            builder.setCancelable(false);

            builder.setPositiveButton(2131886356, (dialog, which) -> {
                dialog.dismiss();
                // If the account cannot be read, the listener returns early. The contacts thread
                // does not start, INotificationSideChannel$Stub keeps the true value set when the
                // dialog was shown, and ITrustedWebActivityCallback$Stub() is not called.
                try {
                    ICustomTabsService = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // The contacts update runs on a worker thread. A non-null return is treated as an
                // error text. Showing it and clearing the stored result touch the UI, so they are
                // posted back with runOnUiThread.
                Thread contactsThread = new Thread(() -> {

                    zzx aggiornamentoContatti = new zzx(Folder.this);
                    String errore = aggiornamentoContatti.onNavigationEvent(ICustomTabsService.getUsername());
                    if (errore != null) {
                        runOnUiThread(() -> {

                            LifecycleActivity.onMessageChannelReady.onNavigationEvent (Folder.this, getString(2131886773), errore, getString(2131886719));
                            LifecycleActivity.onMessageChannelReady.ICustomTabsCallback ((EsitoContattiSicurezza) null);
                        });
                    }
                });
                contactsThread.start();


                // This runs right after the thread starts and does not wait for the update to
                // finish.
                INotificationSideChannel$Stub = false;
                ITrustedWebActivityCallback$Stub();
            });

            // The negative button depends on its label. If it equals that string resource, it
            // clears the stored result and continues to ITrustedWebActivityCallback$Stub().
            // Otherwise a button is added only when IconCompatParcelizer is true, and it dismisses
            // any previous getClientKey dialog before reopening one through onTransact(). If
            // neither case applies, the dialog has only the positive button.
            if (esito.getNegativeButtonMessage().equals(getString(2131886671))) {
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
            // A previous alert that is still showing is dismissed, so only one is on screen and
            // the field always refers to the visible one.
            if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                ICustomTabsService$Stub$Proxy.dismiss();
            }
            ICustomTabsService$Stub$Proxy = builder.create();
            ICustomTabsService$Stub$Proxy.show();
            INotificationSideChannel$Stub = true;
        }
    }

    /**
     * Any fragment already tagged "alertDialogContattiSicurezza2FA_show" is removed before the new
     * dialog is shown under the same tag. The dialog is shown only if the factory call returned a
     * non-null instance.
     */
    void onTransact() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        getSupportLoaderManager manager = fragmentManager.onMessageChannelReady();
        Fragment prev = fragmentManager.findFragmentByTag("alertDialogContattiSicurezza2FA_show");
        if (prev != null) {
            manager.ICustomTabsCallback(prev);
        }
        manager.ICustomTabsCallback((String) null);
        ITrustedWebActivityCallback$Stub = new getClientKey().ICustomTabsCallback();
        if (ITrustedWebActivityCallback$Stub != null) {
            ITrustedWebActivityCallback$Stub.show(manager, "alertDialogContattiSicurezza2FA_show");
        }
    }



    private void ITrustedWebActivityCallback() {
        // Continues only when newSessionWithExtras is set. It is cleared once the dialog is shown.
        if (newSessionWithExtras) {
            ITrustedWebActivityCallback$Stub();
        }

    }

    /**
     * If LifecycleActivity holds a non-empty list, the old dialog is dismissed and a new one is
     * shown with the list and its page. newSessionWithExtras is cleared only in that case. A
     * non-null but empty list does nothing.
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

                getSupportLoaderManager manager = getSupportFragmentManager().onMessageChannelReady();
                manager.onNavigationEvent(getSmallIconId, "dialog_show");
                manager.extraCallback();
                newSessionWithExtras = false;
            }
        } else  //(Aggiorna NEWS)
        {
            // When the list is null, the news request is sent only if
            // ITrustedWebActivityService$Stub$Proxy is still false. The flag is set before the
            // call, so repeated calls do not send a second request. Nothing in this class resets
            // it.
            if (!ITrustedWebActivityService$Stub$Proxy && (send || !createFromParcel)) {
                try {
                    // runOnUiThread lets this method be called from any thread. Any exception from
                    // showing the progress bar is ignored, so the request still goes out.
                    runOnUiThread(() -> INotificationSideChannel$Default.setVisibility(View.VISIBLE));
                } catch (Exception e) {
                }
                ITrustedWebActivityService$Stub$Proxy = true;
                NotificationResponeManager.Companion.notificationCenter(this, this);
            }
        }
    }

    /**
     * Visualizza la lista delle cartelle nella navigation view
     */
    private void cancelNotification() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizeFolderList(): INSIDE, currPage: " + extraCallbackWithResult_4, this);
        ICustomTabsCallback(ICustomTabsService$Stub);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "currenFolderPath: " + ICustomTabsCallback + ", currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "visualizeFolderList(" + warmup.getTitle() + ")", this);

        // When a folder path was saved for rotation and onPostMessage() is true, it replaces the
        // current folder path before the title and index are set.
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
        // Each index is looked up only while it is -1, and the first matching folder wins. If
        // nothing matches, the index stays -1 and is retried on the next call.
        // ICustomTabsCallback$Default must be non-null here.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initIndex(): INSIDE", this);

        // This comparison uses the folder name as stored. The other two trim it first.
        if (getInterfaceDescriptor == -1) {
            for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
                if (ICustomTabsCallback$Default.get(i).getFolder().equals(getFragment.ICustomTabsCallback$Default(this))) {
                    getInterfaceDescriptor = i;
                    break;
                }
            }
        }
        // ResultReceiver is per instance, while the other two indices are static and survive into
        // new Folder instances.
        if (ResultReceiver == -1) {
            for (int i = 0; i < ICustomTabsCallback$Default.size(); i++) {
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
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreateOptionsMenu(): ", this);

        // The menu is cleared first so repeated calls do not stack duplicate items.
        menu.clear();

        // In onPostMessage() mode a missing second toolbar restarts this activity. If the toolbar
        // is present, its menu is cleared before being reloaded.
        if (onPostMessage()) {
            if (ICustomTabsCallback$Stub() != null) {
                ICustomTabsCallback$Stub().getMenu().clear();
                ICustomTabsCallback$Stub().extraCallbackWithResult(2131623946);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreateOptionsMenu(): menu_blank modalit\u00e0 tablet", this);
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onCreateOptionsMenu(): SECONDA TOOLBAR NULLA (MODALIT\u00e0 TABLET LANDSCAPE)", this);
                finish();
                startActivity(new Intent(this, Folder.class));
            }
        }

        getMenuInflater().inflate(2131623945, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        //getActionView returns View object, hence we cast as SearchView
        ResultReceiver$MyRunnable = (SearchView) searchItem.getActionView();

        try {
            // Part One: Connect the searchable Activity to the SearchView
            //SearchableInfo serve per permettere alla SearchView di applicare le configurazioni nell'avviamento della Search Activity
            SearchableInfo searchableInfo = ResultReceiver$1.getSearchableInfo(getComponentName());
            // If this activity has no searchable configuration, the one declared for Search is
            // used instead.
            if (searchableInfo != null) {
                ResultReceiver$MyRunnable.setSearchableInfo(searchableInfo);
            } else {
                SearchableInfo searchableInfo2 = ResultReceiver$1.getSearchableInfo(new ComponentName(this, Search.class));
                ResultReceiver$MyRunnable.setSearchableInfo(searchableInfo2);
            }
            //Part Two: Configure the search view
            ResultReceiver$MyRunnable.setIconifiedByDefault(false);    // Do not iconify the widget; expand it by default
            // Integer.MAX_VALUE removes the width cap, so the expanded field can fill the toolbar.
            ResultReceiver$MyRunnable.setMaxWidth(Integer.MAX_VALUE);

            //customizzazioni della barra dopo il click
            EditText searchEditText = ResultReceiver$MyRunnable.findViewById(R.id.search_src_text);

            //impostazione del testo della searchbar
            searchEditText.setTextColor(onViewStateRestored.extraCallbackWithResult(this, 2131099958));
            //colore dell'hint di testo
            searchEditText.setHintTextColor(onViewStateRestored.extraCallbackWithResult(this, 2131099958));

            //listener per il click sull'oggetto
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "SearchEditText: onMenuItemActionCollapse()", Folder.this);
                    // The floating button is hidden while search is expanded and shown again on
                    // collapse. Returning true lets the expand or collapse go ahead.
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
                // When focus is lost, the keyboard is hidden and the floating button is shown
                // again. imm may be null, so it is checked first.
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
            // Any failure while setting up search is reported. The menu is still returned without
            // the search configuration.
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

        // Without a connection, the connection handler runs and no item is handled, including
        // home.
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(this)) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "onOptionsItemSelected($posizione): NO CONNECTION", this);
            run.onNavigationEvent();
            return false;

        } else {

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
                // Items 4 and 5 are matched by literal id. Item 4 is consumed with no action. Item
                // 5 opens UserInfo and closes this activity.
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
        Bundle appData;
        appData = new Bundle();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSearchRequested(): inside", this);
        // The search activity receives the current folder under the "folder" key.
        appData.putString("folder", getFragment.getDefaultImpl(this));

        ResultReceiver$MyRunnable.setAppSearchData(appData);
    }


    /**
     * Riavvia il login tramite la SplashActivity
     */
    private void IPostMessageService$Default() {
        // Login restarts through SplashActivity with "restartLogin". "fromAccountList" is added
        // only when the check returns true. A JSONException leaves it out, but login still starts.
        // finish() keeps this activity off the back stack.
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


}

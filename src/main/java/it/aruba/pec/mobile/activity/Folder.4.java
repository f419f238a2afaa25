/*
 * Backs the main mailbox screen: it restores the session on resume, decides how to reload
 * messages, and rebuilds the navigation drawer menu. resumeManual first obtains the logged account
 * and sends the user back to SplashActivity with restartLogin set when there is none. It then
 * re-checks pending selections, picks between redrawing cached messages, reloading page 1 of a
 * folder, or a full inbox-and-folders refresh, sets the title, and wipes the stored cache after a
 * fresh login. addItemsRunTime builds drawer entries from the static folderList, which falls back
 * to the Cache singleton, and nests subfolders under their parent path before appending the fixed
 * options. Most state is static (currentFolderPath, currentPage, fragment, folderList,
 * loggedAccount, fromLogin), so it is shared by every instance and survives recreation.
 */
package it.aruba.pec.mobile.activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import o.BaseImplementation;
import o.IStatusCallback$Stub;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.MessageListFragment;
import o.asFragmentActivity;
import o.doExecute;
import o.getClientKey;
import o.getFragment;
import o.getSerializedName;
import o.isChimera;
import o.onTrimMemory;
import o.onViewStateRestored;
import org.json.JSONException;

public class Folder extends BasicActivity implements
                                          onTrimMemory,
                                          NavigationView.extraCallback,
                                          BaseImplementation,
        doExecute, getSerializedName {

    /**
     * Cache singleton for this activity, fetched lazily in resumeManual and fetched again before
     * several writes; makeOnResume reads it without a null check, so resumeManual must have set it
     * first.
     */
    private Cache cache;
    /**
     * Current page index; the hide-received switch listener resets it to 0 unless skipPageReset is
     * set.
     */
    public static int currentPage;
    public static int pageCount;
    /**
     * Shared message-list fragment; resumeManual checks its adapter to choose a reload path and
     * searches its list for selected messages that are missing from the cache.
     */
    public static MessageListFragment fragment;

    /**
     * Folder being shown; static so it survives recreation. When it is null, resumeManual falls
     * back to getFragment.onPostMessage(this), and updateFolderAndMessages branches on its prefix.
     */
    public static String currentFolderPath;
    /**
     * Selection mode; together with a non-empty messagesToBeDeleted it makes resumeManual restore
     * the checked state.
     */
    public static boolean showCheckbox = false;
    private boolean messagesShown;

    private int messagesToBeDeletedCounter; //serve per tener traccia del numero di messaggi selezionati da spostare/eliminare
    /**
     * Messages selected for move or delete; on resume they are matched by id, first against the
     * cached list and then against the fragment's list.
     */
    private ArrayList<Message> messagesToBeDeleted;
    /**
     * One-shot flag: when it is set, the next switch change keeps currentPage and clears the flag
     * instead of resetting the page.
     */
    private boolean skipPageReset;

    /**
     * Source of the drawer folder entries; when it is null or empty, addItemsRunTime reloads it
     * from the cache. It is set to null after the post-login wipe.
     */
    public static ArrayList<FolderClass> folderList;

    /**
     * When true, resumeManual does not refresh a stale cached message list through
     * updateFolderAndMessages.
     */
    public static boolean newSession;
    protected NavigationView navigationDrawerView;
    public static String lastUsername;

    /**
     * Account reloaded in resumeManual, makeOnResume and addItemsRunTime; its isNascondiRicevute
     * flag drives inbox loading and the switch state.
     */
    public static Account loggedAccount;

    /**
     * While true, resumeManual skips the checkContact2FA call.
     */
    private boolean isContactDialogOpen;

    public static int selectedItemIndex = -1;
    public static int folderIndex;
    public static int messageCount;
    /**
     * Set when arriving from login; at the end of resumeManual it causes the stored folder and
     * message lists to be wiped, and it is cleared only if the wipe succeeds.
     */
    public static boolean fromLogin;
    public static boolean refreshRequested;
    private int selectedMessagePosition;
    DrawerLayout drawerLayout;
    public String pendingFolderPath;
    public boolean resumed = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////// LIFE CYCLE /////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void resumeManual() {
        // Steps run in a fixed order: account lookup (aborting on failure), selection restore,
        // choice of load path, toolbar title, the 2FA contact check, and last the post-login cache
        // wipe. Because the wipe runs last, the loading steps above still work on the old cache.
        IStatusCallback$Stub$zaa.ICustomTabsCallback(this, false);

        // Obtains the singleton before any cache read below, because a recreated activity starts
        // with this field null.
        if (cache == null)
            cache = Cache.getInstance(this);

        try {
            loggedAccount = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);
            if (loggedAccount != null) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): trovato Account dell'ultimo utente loggato:  " + loggedAccount.getUsername() , Folder.this);
                lastUsername = loggedAccount.getUsername();
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): nessun account trovato", this);
                finish();
                Intent i = new Intent(Folder.this, SplashActivity.class);
                i.putExtra("restartLogin", true);
                startActivity(i);
                return;
            }
        } catch (Exception e) {
            // Any exception while loading the account is logged as error 1106 and ends the same
            // way as the no-account case.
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

        // Restores selection only when the fragment already has an adapter. Each pending message
        // is looked up by id in the cached list for currentFolderPath; when that returns -1, it is
        // looked up in the fragment's own list, and whichever entry is found is marked checked.
        if (fragment != null && fragment.onNavigationEvent() != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): fragment.getAdapter(): non è vuoto: size: " + cache.getFolderList().size() + ", cache.isFolderListUpdated(): " + cache.isFolderListUpdated() + ", cache.getMessageList(currentFolderPath).isUpdated(): " + cache.getMessageList(currentFolderPath).isUpdated(), Folder.this);
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): cache.getMessageList(currentFolderPath).size(): " + cache.getMessageList(currentFolderPath).size(), Folder.this);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): showCheckbox: " + showCheckbox + ", messagesToBeDeleted: " + messagesToBeDeleted + ", messageToBeDeletedCounter: " + messagesToBeDeletedCounter, Folder.this);

            if (showCheckbox && messagesToBeDeleted != null && messagesToBeDeletedCounter > 0) {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): selezionatiDaRimuovere: " + messagesToBeDeletedCounter, Folder.this);
                for (Message daEliminare : messagesToBeDeleted) {
                    int i = cache.getMessageList(currentFolderPath).getPosition(daEliminare.getId());
                    if (i == -1) {
                        if (fragment.extraCallback() != null && fragment.extraCallback().ICustomTabsCallback() != null) {
                            i = fragment.extraCallback().ICustomTabsCallback().getPosition(daEliminare.getId());
                            if (i != -1)
                                fragment.extraCallback().ICustomTabsCallback().get(i).setChecked(true);
                        }
                    } else
                        cache.getMessageList(currentFolderPath).get(i).setChecked(true);
                }

                // The list is redrawn after the checked flags are set, and refreshSelection runs
                // after the redraw.
                visualizzaMessaggi();

                refreshSelection();
            }
        }
        // Case choice for a known folder: a cached list but no adapter yet means show the cache
        // and reload page 1; an adapter plus a stale list outside a new session means a full
        // refresh; an adapter plus an up-to-date list means redraw only; no cached list at all
        // means a full refresh.
        if (cache != null) {
            if (currentFolderPath != null) {
                if (cache.getMessageList(currentFolderPath) != null) {
                    if (fragment.extraCallback() == null) {
                        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Ho messaggi salvati in cache per la cartella " + currentFolderPath + " && fragment.getAdapter() == null", Folder.this);
                        // Marks the cached list stale so that isUpdated() reads false for this
                        // folder while page 1 is reloaded.
                        cache.getMessageList(currentFolderPath).setUpdated(false);
                        visualizzaMessaggi();
                        loadMessages(currentFolderPath, 1, null);
                    } else {
                        // When the list is stale and newSession is true, neither branch matches,
                        // so nothing is reloaded or redrawn here.
                        if (!cache.getMessageList(currentFolderPath).isUpdated() && (!newSession)) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Ho messaggi salvati in cache per la cartella " + currentFolderPath + " && fragment.getAdapter() != null && i messaggi in cache non sono aggiornati", Folder.this);
                            updateFolderAndMessages();
                        } else if (cache.getMessageList(currentFolderPath).isUpdated()) {
                            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Ho messaggi salvati in cache per la cartella " + currentFolderPath + " && fragment.getAdapter() != null && i messaggi in cache sono aggiornati", Folder.this);
                            visualizzaMessaggi();
                        }
                    }

                    // The folder list is refreshed separately only on this branch; the other
                    // branches rely on updateFolderAndMessages.
                    if (!cache.isFolderListUpdated())
                        updateFolderList();

                } else {
                    isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): Non Ho messaggi salvati in cache per la cartella " + currentFolderPath, Folder.this);
                    updateFolderAndMessages();
                }
            } else {
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): currentFolderPath risulta nullo!", Folder.this);
                // Falls back to the default path, the same value used below for the title fallback
                // and in the post-login reset.
                currentFolderPath = getFragment.onPostMessage(this);
                updateFolderAndMessages();
            }

            // The title comes from the cached folder name; for a path the cache does not know, the
            // default path string is shown instead.
            String folderName = cache.getFolderName(currentFolderPath);
            if (folderName != null)
                setToolbarTitle(folderName);
            else
                setToolbarTitle(getFragment.onPostMessage(this));

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onResume(): isDialogContatti2FAOpen: " + isContactDialogOpen + ", " +
                    "KotlinUtilities.Companion.getEsito(): " + LifecycleActivity.onMessageChannelReady.extraCallbackWithResult(), this);

            // The 2FA contact check runs only when no contact dialog is open, a result is
            // available, and getClientKey.ICustomTabsCallback is false.
            if (!isContactDialogOpen && (LifecycleActivity.onMessageChannelReady.extraCallbackWithResult() != null) && (!getClientKey.ICustomTabsCallback))
                checkContact2FA(LifecycleActivity.onMessageChannelReady.extraCallbackWithResult());
        }

        if (fromLogin) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "resumeManual(): fromLogin = true, CANCELLO TUTTA LA CACHE", this);
            try {
                // Replaces the default folder's message list with an empty MessageList, saves it,
                // empties and saves the folder list, then clears the cache; setting folderList to
                // null makes the next drawer build reload it. On an exception fromLogin stays true
                // and the activity restarts with its own intent.
                cache = Cache.getInstance(this);
                cache.setMessageList(getFragment.onPostMessage(this), new MessageList());
                cache.saveMessages(getApplicationContext());
                cache.setFolderList(new ArrayList<>());
                cache.saveFolder(getApplicationContext());
                Cache.clearCache();
                fromLogin = false;
                folderList = null;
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

    /**
     * Unlike resumeManual, this runs checkContact2FA with none of the dialog, null or flag guards.
     */
    public void checkContact2FAWhenClickChiudiButton() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "checkContact2FAWhenClickChiudiButton(): inside", this);
        checkContact2FA(LifecycleActivity.onMessageChannelReady.extraCallbackWithResult());
    }

    /**
     * A path starting with the prefix from getFragment.ICustomTabsCallback$Default(this) reloads
     * only page 1 of that folder; any other path reloads inbox messages and the folder list
     * together, honoring the account's hide-received setting. Needs non-null currentFolderPath
     * and, on the second branch, a non-null loggedAccount.
     */
    private void updateFolderAndMessages() {
        if (currentFolderPath.startsWith(getFragment.ICustomTabsCallback$Default(this))) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderAndMessages(): chiamo la getFolderMessages()", this);
            loadMessages(currentFolderPath, 1, null);
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "updateFolderAndMessages(): chiamo la getInboxMessagesAndFoldersList()", this);
            getInboxMessagesAndFoldersList(loggedAccount.isNascondiRicevute());
        }
    }

    /**
     * Lighter resume: it loads the account only when the field is null (error 1226 leads back to
     * login). A stale folder list then triggers a full inbox-and-folders load; otherwise a missing
     * or stale list for the current folder is redrawn and page 1 is reloaded; otherwise nothing
     * happens.
     */
    public void makeOnResume() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "makeOnResume(): ", this);
        try {
        if(loggedAccount == null) {
                // la chiamata non dichiara JSONException: il throw fittizio rende valido il catch
                if (false) {
                    throw (JSONException) null;
                }
                loggedAccount = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            }
        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1226): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
            e.printStackTrace();
            Intent i = new Intent(Folder.this, SplashActivity.class);
            i.putExtra("restartLogin", true);
            startActivity(i);
            finish();
            return;
        }

        if (!cache.isFolderListUpdated()) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onResume(): chiamo la getInboxMessagesAndFoldersList()", this);
            getInboxMessagesAndFoldersList(loggedAccount.isNascondiRicevute());
        }
        else if (cache.getMessageList(currentFolderPath) == null || !cache.getMessageList(currentFolderPath).isUpdated()) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onResume(): chiamo la cache.getMessageList(" + currentFolderPath + ")", this);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onResume(): chiamo la visualizzaMessaggi()", this);
            visualizzaMessaggi();
                loadMessages(currentFolderPath, 1, null);
        }

    }
    private boolean accountListOpened = false;

    private ImageView menuIcon;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////// HAMBURGER MENU /////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void addItemsRunTime(final NavigationView navigationView) {

        // Rebuilds the whole drawer: it closes an open account-list fragment, ensures folderList,
        // clears and re-inflates the menu, wires the switch, reloads the account, adds folder
        // entries, then adds the fixed options.
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: INSIDE: accountListOpened: " + accountListOpened, Folder.this);

        if (getSupportFragmentManager().findFragmentByTag("AccountListFragmentTag") != null) {
            closeAccountList();
        }

        if (folderList == null || folderList.size() == 0) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: folderList è nulla", Folder.this);
            cache = Cache.getInstance(this);
            folderList = cache.getFolderList();
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: folderList possiede " + folderList.size() + " elementi", Folder.this);
        // The menu icon stays unclickable while the items are replaced and is re-enabled after the
        // fixed options are added.
        menuIcon.setClickable(false);

        final Menu menu = navigationView.getMenu();
        // Clearing before inflating hamburger_menu_main keeps repeated calls from duplicating
        // entries.
        menu.clear();
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime: menu.size(): " + menu.size(), Folder.this);
        navigationDrawerView.onNavigationEvent(R.menu.hamburger_menu_main);

        MenuItem MenuSwitch = navigationDrawerView.getMenu().findItem(R.id.hamburger_menu_nascondi_ricevute);

        Switch nascondiRicevuteSwitch = (Switch) MenuSwitch.getActionView().findViewById(R.id.switch_nascondi_ricevute);
        // The switch listener acts only when the new state differs from the stored account flag.
        // It then saves the account (on error 1288 it returns, leaving the in-memory flag already
        // changed), marks the folder list and message lists stale, and reloads page 1 of the
        // current folder.
        nascondiRicevuteSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "Switch State = "+isChecked+ "loggedAccount.isNascondiRicevute(): "+loggedAccount.isNascondiRicevute(), Folder.this);

            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setOnCheckedChangeListener for nascondi ricevute", Folder.this);

            if (!skipPageReset)
                currentPage = 0;
            else
                skipPageReset = false;
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "nascondiRicevuteSwitch.setOnCheckedChangeListener currPage: " + currentPage, Folder.this);

            if (isChecked != loggedAccount.isNascondiRicevute()) {
                loggedAccount.setNascondiRicevute(isChecked);
                try {
                    if (false) {
                        throw (JSONException) null;
                    }
                    IStatusCallback$Stub$zaa.onMessageChannelReady(Folder.this, loggedAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1288): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
                    return;
                }
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "setOnCheckedChangeListener(): Nascondi Ricevute", this);

                getFragment.ICustomTabsCallback$Stub = false;
                IStatusCallback$Stub$zaa.ICustomTabsCallback(Folder.this, false);
                cache = Cache.getInstance(Folder.this);
                cache.setFolderListUpdated(false);
                cache.folderMessageListUpdated(false);
                loadMessages(currentFolderPath, 1, null);
            }
        });

        // The initial state is set after the listener is attached. Example: switch unchecked and
        // account flag true, so setChecked(true) fires the listener; isChecked then equals the
        // stored flag, so only the page reset happens.
        if(loggedAccount != null) {
            nascondiRicevuteSwitch.setChecked(loggedAccount.isNascondiRicevute());
        } else {
            nascondiRicevuteSwitch.setChecked(false);
        }

        try {
            if (false) {
                throw (JSONException) null;
            }
            // The account is read again from storage here; a failure is logged as 1310 and returns
            // to login.
            loggedAccount = IStatusCallback$Stub$zaa.ICustomTabsCallback(this);
        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(1310): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), Folder.this);
            e.printStackTrace();
            Intent i = new Intent(this, SplashActivity.class);
            i.putExtra("restartLogin", true);
            startActivity(i);
            finish();
            return;
        }

        // Counts top-level folder items: each one is added with id and order equal to this
        // counter, then read back at that index.
        final int[] indexMenu = {0};
        final SubMenu folders = menu.addSubMenu(getString(R.string.caselle));
        MenuItem ultimoItemAggiunto = null;
        int sizeLastSubMenu = -1;

        // Example: P at level 0 with children P/A and P/B at level 1. P goes into the main list,
        // P/A creates a submenu keyed by P's path, and P/B reuses it. The submenu is titled with
        // the inbox string when the parent name starts with the default path and the child is at
        // level 1.
        LinkedHashMap<String, SubMenu> folderSubMenusMap = new LinkedHashMap<>();// tutti i path delle cartelle con level >0 (sottocartelle), e il rispettivo subMenu ad cui vanno aggiunte il subMenu corrispondente
        for (FolderClass folderClass : folderList) {
            // Entries without a folder path are skipped before the counter is advanced, so indexes
            // stay contiguous.
            if (folderClass.getFolder() == null) {
                continue;
            }

            SubMenu subMenuCorrente;
            if (folderClass.getLevel() == 0) {
                folders.add(R.id.caselle, indexMenu[0], indexMenu[0], folderClass.getName());
                MenuItem voceCartella = folders.getItem(indexMenu[0]);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(0): added  menuItem.getId(): " + voceCartella.getItemId(), Folder.this);
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(0): ADDING... " + folderClass.getName()
                        + " pathCompleted: " + folderClass.getFolder(), Folder.this);
                // The condensed title holds the full folder path rather than display text.
                voceCartella.setTitleCondensed(folderClass.getFolder());

                voceCartella.setTitle(getFragment.onNavigationEvent(30, voceCartella.getTitle().toString()));


                View actionView = LayoutInflater.from(this).inflate(R.layout.menu_item_layout, null, false);
                TextView counter = actionView.findViewById(R.id.txtNotities);
                counter.setTextSize(14);
                // The unread count is shown only when it is above 0; zero or less leaves the badge
                // empty.
                counter.setText(folderClass.getToBeReadNumber() > 0 ? String.valueOf(folderClass.getToBeReadNumber()) : null);

                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addItemsRunTime(0): added folder.getToBeReadNumber(): " + folderClass.getToBeReadNumber(), Folder.this);
                // The TextView itself is used as the action view, not the root of the inflated
                // layout.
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
                    // Id and order equal the submenu's current size, so a submenu holding 2 items
                    // gives the new child id 2, and it is read back at size-1.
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

        // Fixed options are appended after all folders, so they appear at the end of the drawer.
        addOtherOptionToHamburgerMenu(menu);
        menuIcon.setClickable(true);
    }

    public void addOtherOptionToHamburgerMenu(Menu menu) {
       isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addOtherOptionToHamburgerMenu ", this);
        // Options go in group R.id.caselle with sequential ids from 0 and order 0 each, so their
        // display order follows insertion.
        SubMenu altreOpzioni = menu.addSubMenu(getString(R.string.altre_opzioni));

        int indexOtherMenu = 0;
        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.impostazioni));
        altreOpzioni.getItem(indexOtherMenu).setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.ic_settings));
        indexOtherMenu++;

        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.contatti));
        altreOpzioni.getItem(indexOtherMenu).setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.ic_contatti_nero));
        indexOtherMenu++;

        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.help));
        altreOpzioni.getItem(indexOtherMenu).setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.ic_help));
        indexOtherMenu++;

        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.condizioni_contrattuali));
        altreOpzioni.getItem(indexOtherMenu).setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.ic_policy));
        indexOtherMenu++;
        // The privacy item is added only when the CompanyName resource equals a fixed value. When
        // it is added, the assistance-channels item gets id 5 instead of 4.
        if ("ExampleCompany".equals(getString(R.string.CompanyName))) {
            altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.privacy_policy));
            altreOpzioni.getItem(indexOtherMenu).setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.ic_privacy_policy));
            indexOtherMenu++;
        }
        altreOpzioni.add(R.id.caselle, indexOtherMenu, 0, getString(R.string.canali_assistenza));
        altreOpzioni.getItem(indexOtherMenu).setIcon(onViewStateRestored.onNavigationEvent(this, R.drawable.ic_phone));

        // The last entry is an empty submenu whose header is the text from
        // getFragment.extraCallback(this, false), shown at 70% size across its full length.
        String pattern = getFragment.extraCallback(this, false);
        SpannableString ss2 = new SpannableString(pattern);
        int length = ss2.length();
        ss2.setSpan(new RelativeSizeSpan(0.7f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        altreOpzioni.addSubMenu(ss2);

    }


}

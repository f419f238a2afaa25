package it.aruba.pec.mobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.navigation.NavigationView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.messages.Message;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import o.BaseImplementation;
import o.IStatusCallback$Stub$zaa;
import o.LifecycleActivity;
import o.ListenerHolder$ListenerKey;
import o.UnsupportedApiCallException;
import o.doExecute;
import o.getDefaultImpl;
import o.getFragment;
import o.getSerializedName;
import o.isChimera;
import o.onActivityPostCreated;
import o.onTrimMemory;

public class Folder extends BasicActivity implements
        onTrimMemory,
        NavigationView.extraCallback,
        BaseImplementation,
        doExecute,
        getSerializedName {

    /**
     * Static fields are shared by all instances and last across activity recreation within the
     * same process.
     */
    public static String ICustomTabsCallback;

    public static boolean ICustomTabsCallback$Stub = true;

    public static int ICustomTabsCallback$Stub$Proxy = -1;

    public static Account ICustomTabsService;

    public static UnsupportedApiCallException asBinder;

    public static Folder asInterface;

    public static int extraCallback;

    public static boolean extraCommand;

    public static int getDefaultImpl;

    public static Toolbar mayLaunchUrl;

    public static int onMessageChannelReady;

    public static int onNavigationEvent;

    public static boolean onPostMessage;

    public static int onRelationshipValidationResult = -1;

    public static boolean requestPostMessageChannel;

    public static boolean setDefaultImpl;

    protected NavigationView ICustomTabsService$Stub;

    private AlertDialog ICustomTabsService$Stub$Proxy;

    private boolean INotificationSideChannel$Stub;

    private ArrayList<Message> IResultReceiver;

    private ImageView ITrustedWebActivityCallback$Stub$Proxy;

    private String ITrustedWebActivityService$Stub; /*contiene il nome della cartella che deve essere visualizzata al ritorno della rotation*/

    private boolean IconCompatParcelizer;

    private int cancelAll;

    private boolean getActiveNotifications;

    DrawerLayout postMessage;

    public Toolbar warmup;

    private boolean IPostMessageService = false;

    public static Toolbar ICustomTabsCallback$Stub() {
        return mayLaunchUrl;
    }

    public static boolean onPostMessage() {
        return setDefaultImpl;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "attachBaseContext ", this);
        // This runs after super, so the base context is already attached.
        super.attachBaseContext(newBase);
        onActivityPostCreated.onMessageChannelReady(this);
    }


    /**
     * Aggiunge dinamicamente le shortcut degli account impostati.
     */
    private void warmup() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "addAccountsShortcutDynamically ", this);
        // ShortcutManager exists only from API 25 (N_MR1), so on older devices no shortcuts are
        // published and nothing else in this method runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            final ArrayList<ShortcutInfo> shortcutList = new ArrayList<>();
            HashMap<String, Account> shortcutAccount = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(this);
            int already = 1;
            // Se ho più di un account abilito la proprietà "multipleAccounts"
            if (shortcutAccount.size() > 1) {
                IconCompatParcelizer = true;
            }
            Iterator<Map.Entry<String, Account>> iterator = shortcutAccount.entrySet().iterator();
            int maxAccounts = 0;
            if (shortcutManager != null) {
                maxAccounts = shortcutManager.getMaxShortcutCountPerActivity();
            }
            while (iterator.hasNext()) {
                Map.Entry<String, Account> entry = iterator.next();
                // The counter starts at 1, so at most maxAccounts - 1 shortcuts are added. For
                // example, with a limit of 5, accounts are added while the counter is 1 to 4,
                // giving 4 shortcuts, and the final log prints 5. If the manager is null the limit
                // stays 0 and nothing is added.
                if (already < maxAccounts) {
                    Intent intent1 = new Intent(this, SplashActivity.class);
                    intent1.putExtra("shortcut", entry.getValue().getUsername());
                    // The shortcut clears the whole task and starts again from SplashActivity,
                    // which reads the username from the "shortcut" extra.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent1.setAction("LOCATION_SHORTCUT");
                    String shortcutName = entry.getValue().getUsername();

                    // An account with a null username is skipped and does not use up a slot, so a
                    // later account can still take it.
                    if (shortcutName != null) {
                        // The map key is the shortcut id, so each account keeps the same shortcut
                        // across calls instead of getting a duplicate.
                        shortcutList.add(new ShortcutInfo.Builder(this, entry.getKey().toString())
                                .setShortLabel(shortcutName)
                                .setIcon(Icon.createWithResource(this, 2131230806))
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
                // setDynamicShortcuts replaces the whole dynamic set, so accounts that are no
                // longer in the map lose their shortcut.
                shortcutManager.setDynamicShortcuts(shortcutList);
            }
        }
    }


    /**
     * Metodo per la chiusura della lista degli account.
     */
    public void ICustomTabsCallback$Stub$Proxy() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "changeArrow ", this);
        IPostMessageService = false;
        // Shows the closed-state arrow and sets the static flag that reports the account list as
        // closed.
        ITrustedWebActivityCallback$Stub$Proxy.setImageDrawable(getDrawable(2131230814));
        ICustomTabsCallback$Stub = true;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("AccountListFragmentTag");
        // Clean-up runs only if the account list fragment is present. Its container views are
        // cleared first, then the fragment itself is removed.
        if (fragment != null) {
            FrameLayout container = (FrameLayout) ICustomTabsService$Stub.ICustomTabsCallback(0)
                    .findViewById(R.id.frame_layout_account_list);
            if (container != null) {
                container.removeAllViews();
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "FragmentListAccount rimosso", this);
            }
            getSupportFragmentManager().onMessageChannelReady().ICustomTabsCallback(fragment).extraCallback();
        }
    }


    /**
     * Chiude la lista degli account e ripopola il menu di navigazione.
     */
    public void asInterface() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "accountListArrowIsUp ", this);
        ICustomTabsCallback$Stub$Proxy();
        // The drawer view is looked up again before its menu is cleared and filled in again.
        this.ICustomTabsService$Stub = findViewById(R.id.account_list_drawer);
        this.ICustomTabsService$Stub.getMenu().clear();
        ICustomTabsCallback(ICustomTabsService$Stub);
    }

    public void onRelationshipValidationResult() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "accountListArrowIsDown", this);
        IPostMessageService = true;
        ITrustedWebActivityCallback$Stub$Proxy.setImageDrawable(getDrawable(2131230816));
        ICustomTabsCallback$Stub = false;

        // The menu is cleared so that the account list fragment takes its place.
        ICustomTabsService$Stub.getMenu().clear();

        View headerView = ICustomTabsService$Stub.ICustomTabsCallback(0);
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
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "changeAccount ", this);
        try {
            getActiveNotifications = true;
            // Switching account resets the saved last visible item to 0, so the new account's list
            // starts from the top.
            getDefaultImpl = 0;
            postMessage.extraCallbackWithResult();
            extraCallback(position);
        } catch (Exception e) {
            e.printStackTrace();

            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            // A SecurityException sends the user to ResetAppActivity. Any other failure only shows
            // a message and stays on this screen.
            if (e instanceof SecurityException) {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(268): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                Intent intent = new Intent(this, ResetAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                isChimera.extraCallbackWithResult.onNavigationEvent("Folder", "Error(694): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
                getFragment.extraCallbackWithResult(this, getString(2131886448), 2131952396, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onBackPressed(): Inside ", this);
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String title = getString(2131886453);
            String desc = getString(2131886452);
            builder.setTitle(title);
            builder.setMessage(desc);
            builder.setIcon(2131230977);
            builder.setCancelable(true);

            // CONFERMA
            builder.setPositiveButton(2131886690, (dialog, which) -> {
                dialog.dismiss();

                // The splash activity is finished as well, if it is still alive, so it is not left
                // behind when the app exits.
                if (SplashActivity.onNavigationEvent.onMessageChannelReady() != null) {
                    SplashActivity.onNavigationEvent.onMessageChannelReady().finish();
                }

                getFragment.onNavigationEvent(this);
            });
            // ANNULLA
            builder.setNegativeButton(this.getString(2131886085),
                    (dialog, which) -> dialog.dismiss());

            // Any dialog already showing is dismissed before it is replaced, so repeated back
            // presses never stack dialogs.
            if (ICustomTabsService$Stub$Proxy != null && ICustomTabsService$Stub$Proxy.isShowing()) {
                ICustomTabsService$Stub$Proxy.dismiss();
            }
            ICustomTabsService$Stub$Proxy = builder.create();
            // The dialog is built every time but shown only when this check passes.
            if (IStatusCallback$Stub$zaa.ICustomTabsCallback$Stub(this)) {
                ICustomTabsService$Stub$Proxy.show();
            }

        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("Folder",
                    "Error(729): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), this);
            if (SplashActivity.onNavigationEvent.onMessageChannelReady() != null) {
                SplashActivity.onNavigationEvent.onMessageChannelReady().finish();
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

        // These fields are restored before super, and they are used right away below to rebuild
        // the navigation menu and reopen the saved folder.
        ICustomTabsCallback = savedInstanceState.getString("currentFolderPath");
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): currentFolderPath: " + ICustomTabsCallback, this);

        ITrustedWebActivityService$Stub = savedInstanceState.getString("currentFolderPathForRotation");
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): currentFolderPathForRotation: " + ITrustedWebActivityService$Stub, this);

        // A missing key gives -1, which means no saved position.
        getDefaultImpl = savedInstanceState.getInt("lastVisualizedItem", -1);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): lastVisualizedItem: " + getDefaultImpl, this);

        extraCommand = true;

        cancelAll = savedInstanceState.getInt("firstItemVisible", -1);
        savedInstanceState.getParcelable("esitoContattiSicurezza");

        INotificationSideChannel$Stub = savedInstanceState.getBoolean("isDialogContatti2FAOpen");

        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onRestoreInstanceState(savedInstanceState): firstItemVisible: " + cancelAll, this);

        // The navigation menu is rebuilt from the restored state before the saved folder is
        // reopened.
        ICustomTabsCallback(ICustomTabsService$Stub);

        onNavigationEvent(ICustomTabsCallback);

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Salvataggio variabili per rotation
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): INSIDE", this);

        outState.putString("currentFolderPath", ICustomTabsCallback);
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): currentFolderPath: " + ICustomTabsCallback, this);

        // Both keys are given the same value, the current folder path. The second one is read back
        // into a separate field on restore.
        outState.putString("currentFolderPathForRotation", ICustomTabsCallback);

        outState.putParcelableArrayList("listNews", LifecycleActivity.onMessageChannelReady.ICustomTabsCallback());
        outState.putParcelable("esitoContattiSicurezza", LifecycleActivity.onMessageChannelReady.extraCallbackWithResult());
        outState.putBoolean("isDialogContatti2FAOpen", INotificationSideChannel$Stub);
        outState.putInt("newsPageToRestore", LifecycleActivity.onMessageChannelReady.onNavigationEvent());

        // Scroll positions are saved only when the folder fragment and its layout manager exist.
        // Otherwise the keys are missing and restore falls back to -1.
        if (asBinder != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) asBinder.onNavigationEvent().getLayoutManager();
            if (linearLayoutManager != null) {
                outState.putInt("lastVisualizedItem", linearLayoutManager.ICustomTabsCallback$Stub());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): findLastVisibleItemPosition: " + linearLayoutManager.ICustomTabsCallback$Stub(), this);
                outState.putInt("firstItemVisible", linearLayoutManager.onPostMessage());
                isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "onSaveInstanceState(): findFirstVisibleItemPosition: " + linearLayoutManager.onPostMessage(), this);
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
        isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initFolderFragment(): inside", this);

        getDefaultImpl supportActionBar = getSupportActionBar();
        // The detail container exists only in the two-pane layout, and that is what picks
        // landscape tablet mode here.
        if (findViewById(R.id.message_detail_container) != null) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initFolderFragment(): tablet in modalit\u00e0 landscape", this);
            mayLaunchUrl = findViewById(R.id.modal_toolbar);
            // siamo in tablet modalità landscape
            setDefaultImpl = true;
            asBinder = new UnsupportedApiCallException();
            asBinder.ICustomTabsCallback(setDefaultImpl);

            // The folder fragment is replaced under a fixed tag so it can be found again later. A
            // new instance is created on every call.
            getSupportFragmentManager().onMessageChannelReady()
                    .extraCallback(android.R.anim.fade_in, android.R.anim.fade_out)
                    .extraCallback(2131362121, asBinder, "FolderFragmentTag")
                    .extraCallback();
            if (supportActionBar != null) {
                supportActionBar.onPostMessage(false);
                supportActionBar.ICustomTabsCallback(false);
            }
        } else {
            isChimera.extraCallbackWithResult.ICustomTabsCallback("Folder", "initFolderFragment(): smartphone o tablet portrait", this);
            // indico che non siamo in tablet modalità landscape
            setDefaultImpl = false;

            // smartphone o tablet modalita portrait
            if (supportActionBar != null) {
                supportActionBar.onPostMessage(true);
            }
            asBinder = null;
            asBinder = new UnsupportedApiCallException();
            asBinder.ICustomTabsCallback(setDefaultImpl);
            getSupportFragmentManager().onMessageChannelReady()
                    .extraCallback(android.R.anim.fade_in, android.R.anim.fade_out)
                    .extraCallback(2131362121, asBinder, "FolderFragmentTag")
                    .extraCallback();
        }
    }


}

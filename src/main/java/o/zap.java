package o;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceDataStore;
import androidx.preference.PreferenceFragmentCompat;

import org.json.JSONException;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.ChangePassword;
import it.aruba.pec.mobile.activity.Folder;
import it.aruba.pec.mobile.activity.gestisci_account.GestisciAccount;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Account;

/**
 * The settings of SettingsActivity (res/xml/settings_preferences.xml). Each setting is kept in the
 * store that the rest of the app reads it from:
 * <ul>
 * <li>{@link #KEY_SECURITY} "securityEnabled": the device-lock gate of the app, in the store of
 * {@link isChimera} (read by LifecycleActivity, SplashActivity, Folder and MessageDetails);</li>
 * <li>{@link #KEY_HIDE_RECEIPTS}: the "hide receipts" choice of the account in use
 * (Account.isNascondiRicevute, read by Folder's message lists), saved with the account;</li>
 * <li>{@link #KEY_WEBVIEW_WARNING} "ShowMessageWebview": the warning shown by MessageDetails when no
 * WebView is installed, in the user-choice store of {@link getFragment} ("false" = don't show).</li>
 * </ul>
 * The other entries open the system notification settings of the app, the account management and
 * the password change.
 */
public class zap extends PreferenceFragmentCompat {

    private static final String TAG = "SettingsFragment";

    public static final String KEY_SECURITY = "securityEnabled";
    public static final String KEY_HIDE_RECEIPTS = "nascondiRicevute";
    public static final String KEY_WEBVIEW_WARNING = "ShowMessageWebview";
    public static final String KEY_NOTIFICATIONS = "notifiche";
    public static final String KEY_MANAGE_ACCOUNTS = "gestisciAccount";
    public static final String KEY_CHANGE_PASSWORD = "cambiaPassword";

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // Set before the screen is inflated, so that each preference reads its first value here.
        getPreferenceManager().setPreferenceDataStore(new AppSettingsStore(requireContext().getApplicationContext()));
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);

        Preference notifications = findPreference(KEY_NOTIFICATIONS);
        if (notifications != null) {
            notifications.setOnPreferenceClickListener(preference -> {
                openNotificationSettings();
                return true;
            });
        }
        Preference manageAccounts = findPreference(KEY_MANAGE_ACCOUNTS);
        if (manageAccounts != null) {
            manageAccounts.setOnPreferenceClickListener(preference -> {
                Intent intent = new Intent(requireContext(), GestisciAccount.class);
                intent.putExtra("attivaIconaCestino", true);
                startActivity(intent);
                return true;
            });
        }
        Preference changePassword = findPreference(KEY_CHANGE_PASSWORD);
        if (changePassword != null) {
            changePassword.setOnPreferenceClickListener(preference -> {
                startActivity(new Intent(requireContext(), ChangePassword.class));
                return true;
            });
        }
        // Without an account in use there is no choice to show.
        Preference hideReceipts = findPreference(KEY_HIDE_RECEIPTS);
        if (hideReceipts != null && currentAccount(requireContext()) == null) {
            hideReceipts.setEnabled(false);
        }
    }

    private void openNotificationSettings() {
        Context context = requireContext();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "notification settings not available: " + e.getMessage(), context);
        }
    }

    /** The account in use: the last logged one, else the current one of the account store. */
    static Account currentAccount(Context context) {
        Account account = null;
        try {
            account = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
        } catch (JSONException e) {
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "account in use not readable: " + isChimera.extraCallbackWithResult.onNavigationEvent(e), context);
        }
        if (account == null) {
            account = IStatusCallback$Stub$zaa.onPostMessage(context);
        }
        return account;
    }

    /**
     * Routes each setting to its store (see the class comment).
     */
    static final class AppSettingsStore extends PreferenceDataStore {

        private final Context context;

        AppSettingsStore(Context context) {
            this.context = context;
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            switch (key) {
                case KEY_SECURITY:
                    return isChimera.extraCallbackWithResult.extraCallbackWithResult(key);
                case KEY_HIDE_RECEIPTS: {
                    Account account = currentAccount(context);
                    return account != null ? account.isNascondiRicevute() : defValue;
                }
                case KEY_WEBVIEW_WARNING: {
                    String value = getFragment.ICustomTabsCallback(context, key);
                    // Only "false" turns the warning off, as MessageDetails reads it.
                    return value == null ? defValue : !value.equals("false");
                }
                default:
                    return defValue;
            }
        }

        @Override
        public void putBoolean(String key, boolean value) {
            isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "putBoolean(): " + key + " = " + value, context);
            switch (key) {
                case KEY_SECURITY:
                    isChimera.extraCallbackWithResult.onNavigationEvent(key, value);
                    break;
                case KEY_HIDE_RECEIPTS:
                    saveHideReceipts(value);
                    break;
                case KEY_WEBVIEW_WARNING:
                    getFragment.extraCallback(context, key, value);
                    break;
                default:
                    break;
            }
        }

        /**
         * Saves the choice with the account in use, as Folder's drawer switch does, and marks the
         * cached lists stale so that the next list is loaded with the new filter.
         */
        private void saveHideReceipts(boolean value) {
            Account account = currentAccount(context);
            if (account == null || account.isNascondiRicevute() == value) {
                return;
            }
            account.setNascondiRicevute(value);
            IStatusCallback$Stub$zaa.onMessageChannelReady(context, account);
            IStatusCallback$Stub.onMessageChannelReady_3.extraCallback(account);
            if (Folder.ICustomTabsService != null && account.getUsername() != null
                    && account.getUsername().equals(Folder.ICustomTabsService.getUsername())) {
                Folder.ICustomTabsService.setNascondiRicevute(value);
            }
            Cache cache = Cache.getInstance(context);
            cache.setFolderListUpdated(false);
            cache.folderMessageListUpdated(false);
        }
    }
}

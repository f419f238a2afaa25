package o;

import it.aruba.pec.mobile.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.entity.Account;
import it.aruba.pec.mobile.entity.EsitoContattiSicurezza;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * AlertDialogContattiSicurezza2FA: with more than one account on the device, lets the user pick the
 * accounts whose 2FA security contacts are to be brought up to date, and opens their page (zzx) from a
 * worker thread. While it is on screen the host does not show its own 2FA contacts prompt again
 * (static ICustomTabsCallback) and can close it (static onNavigationEvent).
 */
public class getClientKey extends DialogFragment {

    /** The dialog is on screen. */
    public static boolean ICustomTabsCallback;
    /** The dialog on screen, or the last one shown. */
    public static Dialog onNavigationEvent;

    private final ArrayList<String> usernames = new ArrayList<>();
    private boolean[] checked = new boolean[0];

    /** This dialog for the accounts stored on the device, or null when there are none. */
    public getClientKey ICustomTabsCallback() {
        Context context = ArubaPECMobileApplication.getContext();
        if (context == null) {
            return null;
        }
        HashMap<String, Account> accounts;
        try {
            accounts = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(context);
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            return null;
        }
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account != null && account.getUsername() != null && !usernames.contains(account.getUsername())) {
                usernames.add(account.getUsername());
            }
        }
        if (usernames.isEmpty()) {
            return null;
        }
        checked = new boolean[usernames.size()];
        java.util.Arrays.fill(checked, true);
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (usernames.isEmpty()) {
            ICustomTabsCallback();
        }
        final Activity activity = requireActivity();
        String[] items = usernames.toArray(new String[0]);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.contacts_2fa_title))
                .setIcon(R.drawable.ic_permission)
                .setMultiChoiceItems(items, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(getString(R.string.contacts_2fa_update), (d, which) -> update(activity))
                .setNegativeButton(getString(it.aruba.pec.mobile.R.string.dialog_close), (d, which) -> d.dismiss())
                .create();
        setCancelable(false);
        ICustomTabsCallback = true;
        onNavigationEvent = dialog;
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        ICustomTabsCallback = false;
        super.onDismiss(dialog);
    }

    /**
     * Opens the security-contacts page of the provider's site for each checked account, signed on
     * with that account's token (zzx); the prompt is then closed for good.
     */
    private void update(final Activity activity) {
        final ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < usernames.size(); i++) {
            if (checked[i]) {
                selected.add(usernames.get(i));
            }
        }
        new Thread(() -> {
            for (String username : selected) {
                String signOn = new zzx(activity).onNavigationEvent(username);
                if (signOn != null) {
                    activity.runOnUiThread(() -> LifecycleActivity.onMessageChannelReady.onNavigationEvent(activity,
                            activity.getString(R.string.redirect_path_contatti_sicurezza), signOn, activity.getString(R.string.pga_post_sso_url)));
                }
            }
            activity.runOnUiThread(() -> LifecycleActivity.onMessageChannelReady.ICustomTabsCallback((EsitoContattiSicurezza) null));
        }).start();
    }
}

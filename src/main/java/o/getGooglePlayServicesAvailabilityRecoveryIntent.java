package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.gestisci_account.GestisciAccount;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.entity.Account;
import kotlin.Unit;

/**
 * The list of the accounts signed in on this device. It is shown in Folder's drawer header (the
 * account switcher) and in GestisciAccount.
 * <p>
 * Arguments: "attivaIconaCestino" (each row gets a trash icon that logs the account out through
 * {@link GestisciAccount#logoutProcedure(Account)}) and "headerHeight" (height of the drawer header
 * that hosts the list). A tap on another account tells the host (a {@link BaseImplementation})
 * and switches to that account: SplashActivity is started with the account as "shortcut", the way
 * the launcher shortcuts of the accounts open the app. In the drawer the list ends with the entry
 * that opens GestisciAccount (request 1001), in GestisciAccount with the sign-in of another mailbox.
 */
public class getGooglePlayServicesAvailabilityRecoveryIntent extends Fragment {

    private static final String TAG = "AccountListFragment";

    private final List<Account> accounts = new ArrayList<>();
    private AccountAdapter adapter;
    private boolean trashIcon;

    public getGooglePlayServicesAvailabilityRecoveryIntent() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_list, container, false);
        Bundle args = getArguments();
        trashIcon = args != null && args.getBoolean("attivaIconaCestino", false);
        int headerHeight = args != null ? args.getInt("headerHeight", 0) : 0;
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onCreateView(): attivaIconaCestino: " + trashIcon + ", headerHeight: " + headerHeight, getContext());

        RecyclerView list = view.findViewById(R.id.account_list_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AccountAdapter();
        list.setAdapter(adapter);

        TextView manage = view.findViewById(R.id.account_list_manage);
        if (trashIcon) {
            // In the account management the list ends with the sign-in of another mailbox, whose
            // outcome goes to GestisciAccount's onActivityResult.
            manage.setText(R.string.account_list_add);
            manage.setOnClickListener(v -> {
                Activity activity = getActivity();
                if (activity != null) {
                    new zzx(activity).extraCallback(null, (intent, requestCode) -> {
                        activity.startActivityForResult(intent, requestCode);
                        return Unit.INSTANCE;
                    });
                }
            });
        } else {
            manage.setVisibility(View.VISIBLE);
            manage.setOnClickListener(v -> {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, GestisciAccount.class);
                    intent.putExtra("attivaIconaCestino", true);
                    activity.startActivityForResult(intent, 1001);
                }
            });
        }
        loadAccounts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAccounts();
    }

    /**
     * The account of username was logged out: its row goes away (the list is read again from the
     * account store, where it is no longer).
     */
    public void onNavigationEvent(String username) {
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onNavigationEvent(): rimosso " + username, getContext());
        loadAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (username != null && username.equals(accounts.get(i).getUsername())) {
                accounts.remove(i);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadAccounts() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        accounts.clear();
        HashMap<String, Account> stored = IStatusCallback$Stub$zaa.ICustomTabsCallback$Default(context);
        List<String> usernames = new ArrayList<>(stored.keySet());
        Collections.sort(usernames);
        for (String username : usernames) {
            Account account = stored.get(username);
            if (account != null) {
                accounts.add(account);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Username of the account in use, or null. */
    private String currentUsername() {
        try {
            Account current = IStatusCallback$Stub.onMessageChannelReady_3.onRelationshipValidationResult();
            if (current != null) {
                return current.getUsername();
            }
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
        }
        Context context = getContext();
        Account stored = context != null ? IStatusCallback$Stub$zaa.onPostMessage(context) : null;
        return stored != null ? stored.getUsername() : null;
    }

    private void onAccountChosen(int position) {
        Activity activity = getActivity();
        if (activity == null || position < 0 || position >= accounts.size()) {
            return;
        }
        Account chosen = accounts.get(position);
        if (chosen.getUsername() == null || chosen.getUsername().equals(currentUsername())) {
            return;
        }
        if (activity instanceof BaseImplementation) {
            ((BaseImplementation) activity).onMessageChannelReady(position);
        }
        isChimera.extraCallbackWithResult.ICustomTabsCallback(TAG, "onAccountChosen(): " + chosen.getUsername(), activity);
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("shortcut", chosen.getUsername());
        // started from inside the app, no foreground event starts SplashActivity's chain: it starts it itself
        intent.putExtra("restartLogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private void onTrashTapped(int position) {
        Activity activity = getActivity();
        if (!(activity instanceof GestisciAccount) || position < 0 || position >= accounts.size()) {
            return;
        }
        final Account account = accounts.get(position);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.logout_account_title)
                .setMessage(getString(R.string.logout_account_message, account.getUsername()))
                .setPositiveButton(R.string.logout_account_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    ((GestisciAccount) activity).logoutProcedure(account);
                })
                .setNegativeButton(R.string.logout_account_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private final class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.Row> {

        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            Account account = accounts.get(position);
            String current = currentUsername();
            row.username.setText(account.getUsername());
            String quota = account.quotaToString();
            row.quota.setText(quota);
            row.quota.setVisibility(quota.isEmpty() ? View.GONE : View.VISIBLE);
            row.current.setVisibility(account.getUsername() != null && account.getUsername().equals(current) ? View.VISIBLE : View.INVISIBLE);
            row.delete.setVisibility(trashIcon ? View.VISIBLE : View.GONE);
            row.itemView.setOnClickListener(v -> onAccountChosen(row.getAdapterPosition()));
            row.delete.setOnClickListener(v -> onTrashTapped(row.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return accounts.size();
        }

        final class Row extends RecyclerView.ViewHolder {
            final TextView username;
            final TextView quota;
            final ImageView current;
            final ImageView delete;

            Row(View view) {
                super(view);
                username = view.findViewById(R.id.account_item_username);
                quota = view.findViewById(R.id.account_item_quota);
                current = view.findViewById(R.id.account_item_current);
                delete = view.findViewById(R.id.account_item_delete);
            }
        }
    }
}

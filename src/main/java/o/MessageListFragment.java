package o;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.Folder;
import it.aruba.pec.mobile.activity.Receipts;
import it.aruba.pec.mobile.activity.Search;
import it.aruba.pec.mobile.activity.messagedetail.vpager.MessageDetailViewPagerActivity;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;

/**
 * FolderFragment: the message list of Folder (list type 0), Search (1) and Receipts (2). Tapping a
 * message opens it (the detail pages, or the detail pane in the two-pane layout); a long press
 * starts the multiple selection on the host; scrolling to the end asks the host for the next page;
 * pulling down reloads the list.
 */
public class MessageListFragment extends Fragment {

    private static final int FOLDER = 0;
    private static final int SEARCH = 1;
    private static final int RECEIPTS = 2;

    /** Paging is blocked (loadingBlocked) while a message is open. */
    public static boolean extraCallback;
    /** A page is being loaded. */
    public static boolean onMessageChannelReady;
    /** The last page asked by scrolling. */
    public static int onNavigationEvent;

    /** Position of the first message visible. */
    public int extraCallbackWithResult;

    private Activity host;
    private MessageList messages;
    private int listType;
    private boolean twoPane;

    private enableAutoManage adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private TextView emptyText;
    private ProgressBar footer;

    private boolean loading;
    private boolean refreshing;
    private boolean empty;
    private boolean previews;
    private boolean pagingEnabled = true;

    /** The two-pane layout (tablet in landscape) shows the message beside the list. */
    public void ICustomTabsCallback(boolean tabletLandscape) {
        this.twoPane = tabletLandscape;
    }

    /**
     * Shows a list.
     *
     * @param host      the host activity (Folder, Search or Receipts)
     * @param messages  the messages to show
     * @param listType  0 folder, 1 search, 2 receipts
     * @param twoPane   tablet in landscape
     * @param scrollTop back to the first position when the list is new
     */
    public void ICustomTabsCallback(Activity host, MessageList messages, int listType, boolean twoPane, boolean scrollTop) {
        this.host = host;
        this.messages = messages == null ? new MessageList() : messages;
        this.listType = listType;
        this.twoPane = twoPane;
        if (adapter == null) {
            adapter = new enableAutoManage(this.messages, new Rows());
        } else {
            adapter.onNavigationEvent(this.messages);
        }
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            if (scrollTop) {
                recyclerView.scrollToPosition(0);
            }
        }
        empty = this.messages.size() == 0;
        applyState();
    }

    /** The list view, null until the fragment has its view. */
    public RecyclerView onNavigationEvent() {
        return recyclerView;
    }

    /** The adapter of the list, null until a list has been shown. */
    public enableAutoManage extraCallback() {
        return adapter;
    }

    /** Shows or hides the loading mark at the end of the list. */
    public void extraCallback(boolean loading) {
        this.loading = loading;
        applyState();
    }

    /** Redraws the row of this message (its preview arrived). */
    public void extraCallback(String id) {
        if (adapter == null || messages == null) {
            return;
        }
        int position = messages.getPosition(id);
        if (position != -1) {
            adapter.notifyItemChanged(position);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /** Turns on the paging by scrolling (enableScorrimento). */
    public void extraCallbackWithResult(Activity host) {
        if (this.host == null) {
            this.host = host;
        }
        pagingEnabled = true;
        extraCallback = false;
    }

    /** The previews of the rows are being loaded. */
    public void extraCallbackWithResult(boolean loadingPreviews) {
        this.previews = loadingPreviews;
        if (!loadingPreviews && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows or hides the reload mark at the top of the list. */
    public void onNavigationEvent(boolean refreshing) {
        this.refreshing = refreshing;
        applyState();
    }

    /** Shows the "no messages" text when the list is empty. */
    public void onMessageChannelReady(boolean empty) {
        this.empty = empty;
        applyState();
    }

    /** The multiple selection has ended: no row shows its check box any more. */
    public void onMessageChannelReady() {
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                Message m = messages.get(i);
                if (m != null) {
                    m.setChecked(false);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The list changed: redraw it. */
    public void setDefaultImpl() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (messages != null) {
            empty = messages.size() == 0;
        }
        applyState();
    }

    /** A request failed: the page being loaded is given up, so scrolling can ask it again. */
    public void asBinder() {
        if (onMessageChannelReady) {
            onMessageChannelReady = false;
            if (onNavigationEvent > 0) {
                onNavigationEvent--;
            }
        }
        loading = false;
        refreshing = false;
        applyState();
    }

    /** A page has arrived: the list may page again. */
    public void ICustomTabsCallback$Stub$Proxy() {
        onMessageChannelReady = false;
        refreshing = false;
        loading = false;
        applyState();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_fragment_layout, container, false);
        recyclerView = view.findViewById(R.id.recyclerMessages);
        swipe = view.findViewById(R.id.swipeRefreshMessages);
        emptyText = view.findViewById(R.id.emptyMessagesText);
        footer = view.findViewById(R.id.loadingMessagesFooter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (adapter == null) {
            adapter = new enableAutoManage(messages, new Rows());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                extraCallbackWithResult = layoutManager.findFirstVisibleItemPosition();
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        swipe.setOnRefreshListener(this::reload);
        applyState();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the list view stays reachable: the host reads its scroll position when it saves its state
        swipe = null;
        emptyText = null;
        footer = null;
    }

    private void applyState() {
        if (swipe != null) {
            swipe.setRefreshing(refreshing);
        }
        if (footer != null) {
            footer.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (emptyText != null) {
            emptyText.setVisibility(empty && !refreshing ? View.VISIBLE : View.GONE);
        }
    }

    private Activity host() {
        return host != null ? host : getActivity();
    }

    /** Total messages of the list on the server, as the host knows it. */
    private int total() {
        Activity a = host();
        if (a instanceof Receipts) {
            return ((Receipts) a).getTotalMessages();
        }
        if (a instanceof Search) {
            return Search.totalMessages;
        }
        return messages == null ? 0 : messages.getTotalMessageNumber();
    }

    /** The next page, when the end of the list is reached and more messages are on the server. */
    private void loadMore() {
        Activity a = host();
        if (!pagingEnabled || onMessageChannelReady || extraCallback || a == null || messages == null
                || messages.size() == 0 || messages.size() >= total()) {
            return;
        }
        onMessageChannelReady = true;
        loading = true;
        applyState();
        if (a instanceof Folder) {
            Folder folder = (Folder) a;
            folder.extraCallbackWithResult(folder.extraCommand() + 1);
            onNavigationEvent = folder.extraCommand();
            folder.ICustomTabsCallback(Folder.ICustomTabsCallback, 2, null);
        } else if (a instanceof Receipts) {
            Receipts receipts = (Receipts) a;
            receipts.setCurrentPage(receipts.getCurrentPage() + 1);
            onNavigationEvent = receipts.getCurrentPage();
            receipts.getMessages(null, null, 2);
        } else if (a instanceof Search) {
            Search search = (Search) a;
            search.setCurrentPage(search.getCurrentPage() + 1);
            onNavigationEvent = search.getCurrentPage();
            search.getSearchResult(searchFolder(search), search.getQuery(), 2);
        } else {
            onMessageChannelReady = false;
        }
    }

    /** Pull to refresh: the list is loaded again from its first page. */
    private void reload() {
        Activity a = host();
        refreshing = true;
        applyState();
        if (a instanceof Folder) {
            ((Folder) a).validateRelationship();
        } else if (a instanceof Receipts) {
            ((Receipts) a).getMessages(null, null, 1);
        } else if (a instanceof Search) {
            Search search = (Search) a;
            search.getSearchResult(searchFolder(search), search.getQuery(), 1);
        } else {
            refreshing = false;
            applyState();
        }
    }

    /** The folder the search runs in, as the search intent carries it. */
    private static String searchFolder(Search search) {
        Bundle appData = search.getIntent().getBundleExtra(SearchManager.APP_DATA);
        return appData == null ? null : appData.getString("folder");
    }

    /** What the rows do on the host. */
    private class Rows implements enableAutoManage.Rows {

        @Override
        public void open(int position, Message message) {
            Activity a = host();
            if (a == null || position < 0) {
                return;
            }
            if (twoPane && a instanceof FragmentActivity) {
                int container = detailContainer(a);
                if (container != 0) {
                    Bundle args = new Bundle();
                    args.putParcelable("msg-info", message);
                    args.putInt("currentOperation", listType);
                    args.putString("currentFolderPath", message.getFolderPath());
                    args.putBoolean("emptyDetail", false);
                    getEndpointPackageName detail = new getEndpointPackageName();
                    detail.setArguments(args);
                    ((FragmentActivity) a).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(container, detail, "MessageDetailsFragmentTag")
                            .commit();
                    if (adapter != null) {
                        adapter.setOpen(message.getId());
                    }
                    return;
                }
            }
            // paging waits until the user is back from the message
            extraCallback = true;
            Intent intent = new Intent(a, MessageDetailViewPagerActivity.class);
            intent.putExtra("msg-info", (Parcelable) message);
            intent.putExtra("currentOperation", listType);
            intent.putExtra("indexOfFirstItemVisible", extraCallbackWithResult);
            intent.putExtra("currentFolderPath", message.getFolderPath());
            a.startActivityForResult(intent, 1000);
        }

        @Override
        public void toggle(int position, Message message) {
            Activity a = host();
            boolean checked = !message.isChecked();
            message.setChecked(checked);
            if (a instanceof Folder) {
                if (checked) {
                    ((Folder) a).extraCallbackWithResult(message);
                } else {
                    ((Folder) a).onMessageChannelReady(message);
                }
            } else if (a instanceof Receipts) {
                if (checked) {
                    ((Receipts) a).addSelectedMessage(message);
                } else {
                    ((Receipts) a).removeSelectedMessage(message);
                }
            } else if (a instanceof Search) {
                if (checked) {
                    ((Search) a).addSelectedMessage(message);
                } else {
                    ((Search) a).removeSelectedMessage(message);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void longPress(int position, Message message) {
            Activity a = host();
            if (position < 0) {
                return;
            }
            if (a instanceof Folder) {
                ((Folder) a).onNavigationEvent(position);
            } else if (a instanceof Receipts) {
                ((Receipts) a).setItemChecked(position);
            } else if (a instanceof Search) {
                ((Search) a).checkboxVisible(position);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** The detail pane of the host's two-pane layout, 0 when it has none. */
    private static int detailContainer(Activity a) {
        int[] ids = {R.id.messageDetailContainer, R.id.details_mailbox, R.id.detail_messages_container, R.id.detail_container};
        for (int id : ids) {
            if (a.findViewById(id) != null) {
                return id;
            }
        }
        return 0;
    }
}

/*
 * Shows one folder's message list in a pull-to-refresh ListView inside a Folder activity, and the
 * Folder activity does the fetching. Pulling down asks the host to update the messages. Scrolling
 * to the bottom moves the host to the next page and asks for it when the cached total shows that
 * more messages exist. The host updates the view through setters for the adapter, the empty and
 * no-mail notices and the loading indicator, and their values are kept in fields so onCreateView
 * can reapply them to a new view. The loading flag blocks both paging and refresh while a load
 * runs.
 */
package it.aruba.pec.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.aruba.pec.mobile.adapters.MessageAdapter;
import it.aruba.pec.mobile.cache.Cache;

public class FolderFragment extends SherlockFragment {

	private View rootView;
	/**
	 * The hosting activity, set in onAttach; paging, refresh and fetch mode all go through it.
	 */
	Folder folder;
	Cache cache;
	/**
	 * noMailFlag and emptyFlag keep the last requested state so that onCreateView can restore it
	 * on a new view.
	 */
	private boolean noMailFlag;
	private boolean emptyFlag;
	private PullToRefreshListView listView = null;
	MessageAdapter adapter = null;
	/**
	 * Static, so calling setSkipRefresh on any instance affects pull-to-refresh in all of them.
	 */
	static boolean skipRefresh = false;
	/**
	 * Set in onScroll just before loadMore, as (current page + 1) times the number of visible
	 * rows.
	 */
	public int pendingOffset = 0;
	boolean loading = false;

	private void loadMore( AbsListView view ) {
		if (!loading) {
			// The page is moved forward before the fetch; while loading is true, the repeated
			// onScroll calls at the list end move it no further.
			folder.setCurrentPage(folder.getCurrentPage() + 1);
			folder.getFolderMessages2(Folder.getCurrentFolder(), 2);
		}
	}
	
	public PullToRefreshListView getListView() {
		return listView;
	}

	/**
	 * This can be called before the view exists; the adapter is then kept in the field and
	 * attached in onCreateView.
	 */
	public void setMessageAdapter(MessageAdapter adapter) {
		this.adapter = adapter;
		if (listView != null)
			listView.setAdapter(adapter);
	}

	/**
	 * Shares the noMessage view with setNoMailVisible, so the last call of either one decides the
	 * text and the visibility.
	 */
	public void setEmptyMessageVisible(boolean visible) {
		this.emptyFlag = visible;
		if (rootView != null) {
			TextView noMessageView = ((TextView)rootView.findViewById(R.id.noMessage));
			noMessageView.setText(getString(R.string.no_message));
			if (visible)
				noMessageView.setVisibility(View.VISIBLE);
			else 
				noMessageView.setVisibility(View.GONE);
		}
	}

	public void setNoMailVisible(boolean visible) {
		this.noMailFlag = visible;
		if (rootView != null) {
			TextView noMessageView = ((TextView)rootView.findViewById(R.id.noMessage));
			noMessageView.setText(getString(R.string.no_mail));
			if (visible)
				noMessageView.setVisibility(View.VISIBLE);
			else 
				noMessageView.setVisibility(View.GONE);
		}
	}
	
	public boolean isLoading(){
		return loading;
	}
	
	public void stopRefresh() {
		if (listView != null)
			listView.onRefreshComplete();
	}

	/**
	 * The flag changes only when a view exists; a call made before onCreateView has no effect, and
	 * onCreateView then shows the earlier value.
	 */
	public void setLoading(boolean visible) {
		if(rootView != null){
			loading = visible;
			if (visible)
				rootView.findViewById(R.id.isLoading).setVisibility(View.VISIBLE);
			else 
				rootView.findViewById(R.id.isLoading).setVisibility(View.GONE);
		}
	}
	
	public void notifyDataChanged(){
		// setMessageAdapter must have been called first, because adapter starts as null.
		adapter.notifyDataSetChanged();
	}

	public void setSkipRefresh(boolean skip) {
		skipRefresh = skip;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a Folder; with any other activity this cast throws.
		folder = (Folder) activity;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cache = Cache.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("FolderFragment", "onCreateView()");
		// The old view is kept and detached from its parent, since a View that has a parent cannot
		// be added again; it is reused if inflation fails.
		View view = rootView;
		if (rootView != null) {

			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		try {
			rootView = inflater.inflate(R.layout.inbox_layout, container, false);
		} catch (InflateException e) {
			/* inflation failed, keep the previous view */
			rootView = view;
		}
		listView=(PullToRefreshListView) rootView.findViewById(R.id.messagesList);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh is refused while a load runs or skipRefresh is set, and stopRefresh then
				// ends the pull indicator at once.
				if (!loading && !skipRefresh) {
					folder.updateMessages2();
				}
				else
					stopRefresh();
			}
		});
		
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				default:break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// reached the end of the list: load the next page if more messages exist
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// Paging only starts when the list holds at least one full page, still holds
					// fewer than the cached total for the folder, and fetch mode is not 3. Example:
					// with current page 2 and 10 visible rows, pendingOffset is 30.
					if (totalItemCount - 1 >= Folder.messagesPerPage
							&& totalItemCount - 1 < cache
									.getTotalMessageNumber(Folder
											.getCurrentFolder())
							&& folder.getFetchMode() != 3) {
						pendingOffset = (folder.getCurrentPage() + 1) * visibleItemCount;
						loadMore(view);
					}
				}

			}
		});

		// Attaches an adapter that setMessageAdapter received before this view existed.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		// Restores the flags that were set while no view existed. noMessage keeps its layout text
		// here unless the no-mail flag is set.
		if (emptyFlag)
			rootView.findViewById(R.id.noMessage).setVisibility(View.VISIBLE);
		else 
			rootView.findViewById(R.id.noMessage).setVisibility(View.GONE);
		// This also replaces the noMessage text with the no-mail string and shows it, even when
		// emptyFlag is false.
		if (noMailFlag)
			setNoMailVisible(true);

		// Restores the loading indicator from the flag kept by setLoading.
		if (loading)
			rootView.findViewById(R.id.isLoading).setVisibility(View.VISIBLE);
		else 
			rootView.findViewById(R.id.isLoading).setVisibility(View.GONE);

		return rootView;
	}
}

/*
 * An Android search screen that runs a paged text search over one mail folder through JSON
 * requests and shows the hits in a pull-to-refresh list. onCreate works out the page size and the
 * stored credentials, then handleIntent reads the query and folder and calls loadMessages. Each
 * response comes back through onLoadFinished into handleResponse, which switches on the loader id:
 * 0 for a search page, 1 for a delete, 3 for a login and 4 for a one-message preview. After each
 * page, previews are fetched one message at a time. After a delete, pages 0 to maxPage are fetched
 * again in sequence. The searchMode field is shared by these steps and decides how each page is
 * merged and which row is selected afterwards.
 */
package it.aruba.pec.mobile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.adapters.MessageAdapter;
import it.aruba.pec.mobile.crypto.CredentialCipher;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;
import it.aruba.pec.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends SherlockFragmentActivity implements
		LoaderCallbacks {
	/**
	 * Set only in handleIntent, from the search intent's app-data bundle; its "folder" string goes
	 * into every search, preview and delete request.
	 */
	Bundle appData;
	boolean loading;
	MessageAdapter adapter;
	ArrayList<Message> selectedMessages;
	int selectedCount;
	ActionMode actionMode;
	PullToRefreshListView listView;
	private String username, password;
	/**
	 * Stays 0 until onCreate derives it from the screen size.
	 */
	int messagesPerPage = 0;
	String query = null;
	/**
	 * Zero-based page number; page 0 starts a new search and later pages reuse searchId.
	 */
	int page = 0;
	boolean refreshing = false;
	/**
	 * Position in messages of the message whose preview the id-4 loader is fetching.
	 */
	private int messageIndex = 0;
	/**
	 * Last page to fetch again during a post-delete reload; set from page when the delete succeeds
	 * and lowered when the total shrinks.
	 */
	private int maxPage = page;
	int searchMode = 0;
	// 0 normal, 1 refreshing, 2 load more, 3 update messages, 4 cancel update - finish
	public int extraCount = 0;
	/**
	 * Returned by the page-0 response and sent with every later page request.
	 */
	private String searchId = null;
	private boolean refreshRequested = false;
	MessageList messages = new MessageList();
	/**
	 * Total hits reported on page 0; onScroll stops loading more once the list holds this many.
	 */
	int totalMessages = 0;
	public boolean selectionMode = false, selectionActive = false;
	private ProgressDialog loginDialog = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Row that updateList selects after rebuilding the list in modes 0 to 2; onScroll sets it to
	 * the first row of the page it requests.
	 */
	int scrollPosition = 0;
	public int selectionPosition = 0;
	private boolean listLoaded = false;
	
	/**
	 * Rebuilds the adapter from the whole messages list on every call, then restores a row
	 * according to searchMode.
	 */
	public void updateList() {
		listView.onRefreshComplete();
		adapter = new MessageAdapter(this, R.layout.mixed_message_item2, messages, 1);
		listView.setAdapter(adapter);
		listLoaded = true;
		
		// Mode 3 is still set here for each page before the last in a post-delete reload, so the
		// toast appears once per such page; the last page switches to mode 4.
		if(searchMode == 3) {
			Toast.makeText(this, getString(R.string.message_deleted), Toast.LENGTH_SHORT).show();
		} else if(searchMode == 4) {
			((ListView) listView.getRefreshableView()).setSelection(selectionPosition);
		} else {
			((ListView) listView.getRefreshableView()).setSelection(scrollPosition);
		}
		
		if(messages.size() == 0) {
			findViewById(R.id.noMessage).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.noMessage).setVisibility(View.GONE);
		}
		
		// setLoading(false) also closes any progress or login dialog.
		setLoading(false);
	}
	
	/**
	 * Flips selectionMode, sets selectionActive to its opposite, then checks the tapped row and
	 * adds it to the selection, which starts the action mode if needed.
	 */
	public void toggleSelection(int index) {
		selectionMode = !selectionMode;
		selectionActive = !selectionMode;
		messages.get(index).setChecked(true);
		addSelected(messages.get(index));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Any exception in any branch, such as a missing JSON key, shows the connection error and
	 * closes the dialogs.
	 */
	public void handleResponse(Loader<JSONObject> loader, JSONObject results) {
		try {
			switch (loader.getId()) {
			case 0:
				// Any id-0 response clears the pull-to-refresh flag; the result check that follows
				// runs in every case.
				if(refreshing) {
					refreshing = false;
				} if (results.getBoolean("result")) {
					// A pull-to-refresh replaces the list; other modes append, and mode 3 starts
					// from a list that was already cleared in the delete branch.
					if(searchMode == 1) {
						messages.clear();
					}
					JSONObject values = results.getJSONObject("values");
					// Only page 0 carries the total and the search id. In mode 3 the last page
					// becomes floor(total / perPage): with 85 hits and 40 per page it becomes 2.
					if(page == 0) {
						totalMessages = values.getInt("total-message-number");
						searchId = values.getString("search-id");
						if(searchMode == 3) {
							if(Math.floor((double)totalMessages / (double)messagesPerPage) < maxPage) {
								maxPage = (int) Math.floor((double)totalMessages / (double)messagesPerPage);
							}
						}
					}
					
					JSONArray messagesJson = values
							.getJSONArray("messages");
					JSONObject currentMessageJson;	
					for (int i = 0; i < messagesJson.length(); i++) {
						currentMessageJson = messagesJson.getJSONObject(i);
						boolean spm = false;
						int pmType = 0;
						// Outside the outbox folder the type comes from "msg-label" when present,
						// which also sets spm, and otherwise from "type".
						if (!appData.getString("folder").contains(
								getResources().getString(R.string.outbox_folder))) {
							if (currentMessageJson.isNull("msg-label")) {
								pmType = currentMessageJson.getInt("type");
							} else {
								pmType = currentMessageJson.getInt("msg-label");
								spm = true;
				
							}
						}
						// Type 0 builds a received message and reads its type again whatever the
						// folder; any other type builds a sent message.
						if (currentMessageJson.getInt("type") == 0) {
							String pmId = currentMessageJson.getString("id");
							boolean pmRead = currentMessageJson
									.getBoolean("read");
							boolean pmBda = currentMessageJson.getBoolean("bda");
							if (currentMessageJson.isNull("msg-label")) {
								pmType = currentMessageJson.getInt("type");
							} else {
								pmType = currentMessageJson.getInt("msg-label");
								spm = true;
				
							}
			
							JSONObject pmSender = currentMessageJson.getJSONObject("sender");
							Sender msgSender;
							if(!pmSender.isNull("name"))
								msgSender = new Sender(pmSender.getString("email"), pmSender.getString("name"));
							else
								msgSender = new Sender(pmSender.getString("email"), "");
			
							ArrayList<Recipient> pmRecipients = new ArrayList<>();
							JSONObject pmRecipient;
							JSONArray pmRecipientsJson = currentMessageJson
									.getJSONArray("recipients");
							for (int j = 0; j < pmRecipientsJson.length(); j++) {
								pmRecipient = pmRecipientsJson.getJSONObject(j);
								
								if(!pmRecipient.isNull("name"))
									pmRecipients.add(new Recipient(pmRecipient.getString("email"), pmRecipient.getString("name"), pmRecipient.getInt("type")));
								else
									pmRecipients.add(new Recipient(pmRecipient.getString("email"), "", pmRecipient.getInt("type")));
							}
			
							String pmDate = "";
							// Dates are in seconds and are scaled to milliseconds for Date; a date
							// of 0 shows "-".
							if(currentMessageJson.getLong("date") == 0) {
								pmDate = "-";
							} else {
								pmDate = FormatUtils.formatDate(new Date(
										currentMessageJson.getLong("date") * 1000));
							}
							String pmSubject = currentMessageJson.getString("subject");
			
							JSONObject managerValuesJson = currentMessageJson
									.getJSONObject("manager");
							Manager msgManager;
							msgManager = new Manager(
									managerValuesJson.getBoolean("certified"),
									managerValuesJson.getString("name"));
							messages.put(new MessageReceived(pmId, pmRead,
									pmBda, msgSender,
									pmRecipients, pmDate, currentMessageJson.getLong("date"), pmSubject, appData.getString("folder"),
									msgManager, pmType, spm));
						} else {
							String pmId = currentMessageJson.getString("id");
							JSONObject pmSender = currentMessageJson
									.getJSONObject("sender");
							Sender msgSender;
							if(!pmSender.isNull("name"))
								msgSender = new Sender(pmSender.getString("email"), pmSender.getString("name"));
							else
								msgSender = new Sender(pmSender.getString("email"), "");

							ArrayList<Recipient> pmRecipients = new ArrayList<>();
							JSONObject pmRecipient;
							JSONArray pmRecipientsJson = currentMessageJson
									.getJSONArray("recipients");
							for (int j = 0; j < pmRecipientsJson.length(); j++) {
								pmRecipient = pmRecipientsJson.getJSONObject(j);
								
								if(!pmRecipient.isNull("name"))
									pmRecipients.add(new Recipient(pmRecipient.getString("email"), pmRecipient.getString("name"), pmRecipient.getInt("type")));
								else
									pmRecipients.add(new Recipient(pmRecipient.getString("email"), "", pmRecipient.getInt("type")));
							}
							
							boolean pmRead = currentMessageJson
									.getBoolean("read");
							String pmDate = "";
							if(currentMessageJson.getLong("date") == 0) {
								pmDate = "-";
							} else {
								pmDate = FormatUtils.formatDate(new Date(
										currentMessageJson.getLong("date") * 1000));
							}
							String pmSubject = currentMessageJson.getString("subject");

							messages.put(new MessageSent(pmId, pmRead, -1,
									msgSender, pmRecipients, pmDate,
									currentMessageJson.getLong("date"), pmSubject, appData
											.getString("folder"), false));
						}
					}
					// In mode 3, each page triggers the next until maxPage is reached. The last
					// page resets maxPage, closes the dialog and action mode, and sets mode 4 so
					// that updateList selects selectionPosition.
					if(searchMode == 3) {
						if(page < maxPage) {
							page++;
							loadMessages(appData.getString("folder"), query, 3);
						} else {
							maxPage = 0;
							
							if(progressDialog != null) {
								progressDialog.dismiss();
							}
							if(actionMode != null) {
								actionMode.finish();
							}
							searchMode = 4;
						}
					}
					
					// Restarts the preview chain at messageIndex after each page and marks the
					// session not logged in until the chain ends.
					if(messages.size() != 0) {
						SessionState.setLoggedIn(false);
						loadMessage(messages.get(messageIndex).getId());
					}
					updateList();
				} else if (results.getString("error").equals(FormatUtils.firstCode)) {
					loginDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title), "Caricamento");
					loginDialog.show();
					login(username, password);
				} else {
					results.getString("error-msg");
					listView.onRefreshComplete();
					setLoading(false);
				}
				break;
			case 1:
				if (results.getBoolean("result")) {
					// Reloads every page that was listed before the delete. For example, with
					// pages 0 to 2 loaded, page is 2, so pages 0, 1 and 2 are fetched again in
					// mode 3.
					maxPage = page;
					messageIndex = 0;
					messages.clear();
					page = 0;
					
					loadMessages(appData.getString("folder"), query, 3);
		
				} else if (results.getString("error").equals(FormatUtils.firstCode)) {
					login(username, password);
				} else {
					results.getString("error-msg");
					dismissDialogs();
				}
				break;
			case 3:
				if (results.getBoolean("result")) {
					if (loginDialog != null) {
						loginDialog.dismiss();
					}
		
					// Stores the new token, saves the credentials when none are saved yet, then
					// restarts the search through handleIntent.
					SessionState.setToken(results.getString("authenticator"));
					SharedPreferences settings = (SharedPreferences) getSharedPreferences("aruba_mobile_pec_pref",
							Context.MODE_PRIVATE);
					Editor editor = settings.edit();
					// Credentials are written only the first time, guarded by the "saved" flag.
					// The fields keep the plain values.
					if (settings.getBoolean("saved", false) == false) {
						editor.putBoolean("saved", true);
						CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		
						editor.putString("username", cipher.encrypt(username));
						editor.putString("password", cipher.encrypt(password));
						editor.commit();
					}
					handleIntent();
				} else {
					results.getInt("error");
					results.getString("error-msg");
					dismissDialogs();
				}
				break;
			case 4:
				if (results.getBoolean("result")) {
					JSONObject values = results.getJSONObject("values");
					if (messages.get(messageIndex) != null) {
						String title = values.getString("text");
						// Keeps at most the first 300 characters of the preview text, so a
						// 450-character text is cut to 300.
						messages.get(messageIndex).setFlb(title.substring(0, Math.min(title.length(), 300)));
					}
					adapter.notifyDataSetChanged();
					if(searchMode != 3) {
						if(progressDialog != null) {
							progressDialog.dismiss();
						}
					}
					// Previews are fetched one message at a time until the list is done
					if(messages.size() != 0 && messageIndex + 1 <= messages.size() - 1) {
						messageIndex++;
						loadMessage(messages.get(messageIndex).getId());
					} else if(searchMode == 3) {
						if(searchMode == 3 && page == maxPage) {
							SessionState.setLoggedIn(true);
						}
					} else {
						if(searchMode != 3) {
							SessionState.setLoggedIn(true);
						}
					}
				} else {
					results.getInt("error");
					results.getString("error-msg");
					dismissDialogs();
				}
				break;
			}
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
			
			dismissDialogs();
		}
	}
	
	public void addSelected(Message msg) {
		// Starts the action mode lazily on the first selection; removeSelected sets it back to
		// null when the count drops to 0.
		if(actionMode == null)
			actionMode = this.startActionMode(new SearchActionModeCallback(this));
		selectedMessages.add(msg);
		selectedCount++;
		// Uses the plural label for two or more selected messages and the singular label
		// otherwise.
		if(selectedCount > 1)
			actionMode.setTitle(selectedCount + " " + this.getString(R.string.selected));
		else
			actionMode.setTitle(selectedCount + " " + this.getString(R.string.one_selected));
	}
	
	/**
	 * Builds a "beginning" request for one message; restarting loader 4 replaces any preview still
	 * pending.
	 */
	public void loadMessage(String id) {
		try {
			JSONObject req = new JSONObject();
			JSONObject details = new JSONObject();
			details.put("authenticator", SessionState.getToken());
			details.put("id", id);
			details.put("folder", appData.getString("folder"));
			req.put("type", "beginning");
			req.put("values", details);

			Bundle args = new Bundle();
			args.putCharSequence("request", req.toString());

			getSupportLoaderManager().restartLoader(4, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}
	
	/**
	 * Sends the credentials on loader 3; the reply is handled in the login branch of
	 * handleResponse.
	 */
	public void login(String u, String p) {
		try {
			JSONObject req = new JSONObject();
			JSONObject details = new JSONObject();
			details.put("username", u);
			details.put("password", p);
			req.put("type", "login");
			req.put("values", details);

			Bundle args = new Bundle();
			args.putCharSequence("request", req.toString());

			getSupportLoaderManager().restartLoader(3, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title), "Errore durante l'operazione di login.");
		}
	}
	
	public void loadMessages(String requestFolder, String query, int requestMode) {
		try {
			listLoaded = false;
			// Mode 1 stops the preview chain and resets it to page 0 and row 0. Mode 2 shows only
			// the inline loading bar. Mode 3 keeps the page the caller has set.
			switch(requestMode) {
				case 1:
					getSupportLoaderManager().destroyLoader(4);
					refreshRequested = true;
					searchMode = 1;
					messageIndex = 0;
					page = 0;
					break;
				case 2:
					searchMode = 2;
					loading = true;
					setLoading(loading);
					break;
				case 3:
					searchMode = 3;
					break;
				default:
					searchMode = 0;
			}
			// A blocking progress dialog is shown only for modes 0 and 3, and only while the field
			// is still null.
			if(searchMode != 2 && searchMode != 1 && progressDialog == null) {
				progressDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_title), "Caricamento");
				progressDialog.show();
			}
			JSONObject req = new JSONObject();
			JSONObject details = new JSONObject();
			details.put("authenticator", SessionState.getToken());
			details.put("page", page);
			details.put("message-per-page", messagesPerPage);
			// Page 0 sends "search-init" with the query and folder; later pages send
			// "search-request" with the saved searchId.
			if(page == 0) {
				req.put("type", "search-init");
				details.put("text", query);
				details.put("folder", requestFolder);
			}
			else {
				details.put("search-id", searchId);
				req.put("type", "search-request");
			}
				
			req.put("values", details);

			final Bundle args = new Bundle();
			args.putCharSequence("request", req.toString());
			
			// Restarting loader 0 replaces any search request still pending.
			getSupportLoaderManager().restartLoader(0, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}

	/**
	 * Also closes the dialogs, so even setLoading(true) in mode 2 closes an open progress dialog.
	 */
	public void setLoading(boolean b) {
		loading = b;
		
		if(b) {
			findViewById(R.id.isLoading).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.isLoading).setVisibility(View.GONE);
		}
		dismissDialogs();
	}
	
	/**
	 * Resets the list and paging, then starts a search only for an ACTION_SEARCH intent that
	 * carries app data. The title is set to the query, which is null for any other intent.
	 */
	public void handleIntent() {
		loading = false;
		setLoading(loading);
		messages.clear();
		messageIndex = 0;
		page = 0;
		Intent intent = getIntent();

		query = null;

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);

			// Adds the query to the recent-suggestions provider under the shown authority.
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
					"it.aruba.pec.mobile.contentprovider.SuggestionProvider", 1);
		    suggestions.saveRecentQuery(query, null);
			
			appData = intent.getBundleExtra(SearchManager.APP_DATA);
			if(appData != null) {
				loadMessages(appData.getString("folder"), query, 0);
			}
		}

		getSupportActionBar().setTitle(query);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));
	}
	
	/**
	 * Does nothing without an action mode. At zero selections it finishes the mode and sets it to
	 * null, so the next addSelected starts a new one.
	 */
	public void removeSelected(Message msg) {
		if(actionMode != null) {
			selectedMessages.remove(msg);
			selectedCount--;
			if(selectedCount == 0) {
				actionMode.finish();
				actionMode = null;
			} else if(selectedCount > 1) {
				actionMode.setTitle(selectedCount + " " + this.getString(R.string.selected));
			} else {
				actionMode.setTitle(selectedCount + " " + this.getString(R.string.one_selected));
			}
		}
	}
	
	/**
	 * Stops loaders 2 and 4 first so that no preview reply arrives during the delete; the reply is
	 * handled by the delete branch of handleResponse.
	 */
	public void deleteSelected() {
		getSupportLoaderManager().destroyLoader(2);
		getSupportLoaderManager().destroyLoader(4);
		try {
			JSONObject req = new JSONObject();
			JSONObject details = new JSONObject();
			JSONArray messageIdList = new JSONArray();
			for (int i = 0; i < selectedMessages.size(); i++) {
				messageIdList.put(selectedMessages.get(i).getId());
			}
			req.put("type", "deletemessage");
			req.put("values", details);
			details.put("authenticator", SessionState.getToken());
			details.put("id", messageIdList);
			details.put("folder", appData.getString("folder"));

			Bundle args = new Bundle();
			args.putCharSequence("request", req.toString());

			progressDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_login), getString(R.string.progress_dialog_messages_list));
			getSupportLoaderManager().restartLoader(1, args, this);
		} catch (Exception e) {
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}
	
	/**
	 * Dismisses whichever of the two dialogs has been created; the fields keep their references
	 * afterwards.
	 */
	public void dismissDialogs() {
		if(loginDialog != null) {
			loginDialog.dismiss();
		}
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inbox_layout);

		SessionState.setLoggedIn(false);
		
		// Uses getSize from Honeycomb MR2 on and the older getWidth and getHeight before that.
		Display display =  getWindowManager().getDefaultDisplay();
		Point size = new Point();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			display.getSize(size);
		else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		float screenWidth = size.x;
		float screenHeight = size.y;
		float screenWidthDp = FormatUtils.pxToDp(screenWidth, this);
		float screenHeightDp = FormatUtils.pxToDp(screenHeight, this);
		float itemHeightDp = getResources().getDimension(R.dimen.mixed_message_item_height) / getResources().getDisplayMetrics().density;
		// Page size: five times the number of items that fit along the longer screen side
		if(screenHeightDp > screenWidthDp) {
			messagesPerPage = ((int) ((screenHeightDp / itemHeightDp) * 5));
		} else {
			messagesPerPage = ((int) ((screenWidthDp / itemHeightDp) * 5));
		}
		selectedMessages = new ArrayList<>();
		
		SharedPreferences settings = (SharedPreferences) getSharedPreferences("aruba_mobile_pec_pref",
				Context.MODE_PRIVATE);
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());

		// Reads the credentials saved by the login branch and decrypts them with the keystore
		// password from SessionState.
		username = settings.getString("username", null);
		password = settings.getString("password", null);
		username = cipher.decrypt(username);
		password = cipher.decrypt(password);
		
		listView = (PullToRefreshListView) findViewById(R.id.messagesList);
		// Starts the first search before the refresh and scroll listeners are attached.
		handleIntent();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Flags the refresh; while a load is running, the gesture only closes the refresh
				// indicator.
				refreshing = true;
				if (!loading) {
					loadMessages(appData.getString("folder"), query, 1);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		
		listView.setOnScrollListener(
			new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(
						AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Load more only when the last row is visible, at least one full page is
					// listed, not all results are shown, no delete reload is running and no load
					// is active.
					if(firstVisibleItem + visibleItemCount == totalItemCount 
								&& totalItemCount - 1 >= messagesPerPage && totalItemCount - 1 < totalMessages
								&& searchMode != 3 && !loading) {
						// Computed before page++, so page 0 with 40 messages per page gives
						// position 40.
						scrollPosition = (page + 1) * messagesPerPage;
						page++;
						loadMessages(appData.getString("folder"), query, 2);
					}
				}
	        	@Override
	        	public void onScrollStateChanged(AbsListView view, int scrollState) {
	               switch (scrollState) {
						case SCROLL_STATE_IDLE:
	                       
	               }
	           }
	       }
	    );
	}
	
	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
		JsonRequestLoader loader = null;
		try {
			JSONObject request = new JSONObject(args.getString("request"));
			loader = new JsonRequestLoader(this, request);
		} catch (JSONException e) {
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object results) {
		// Every loader result is treated as a JSONObject and passed to handleResponse with the
		// loader, whose id selects the branch.
		handleResponse(loader, (JSONObject) results);
	}
	
	@Override
	public void onLoaderReset(Loader loader) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  super.onOptionsItemSelected(item);
	  boolean consumed = false;
	  switch (item.getItemId()) {
	    // The action-bar home button, enabled in handleIntent, closes the activity.
	    case android.R.id.home:
	      finish();
	      consumed = true;
	      break;
	    default:
	      break;
	  }
	  return consumed;
	}

	@Override
	protected void onStart() {
		super.onStart();
		SessionState.setLoggedIn(false);
		if (messages.size() != 0 && messageIndex < messages.size() && !refreshing) {
			getSupportLoaderManager().destroyLoader(4);
			if(messageIndex < messages.size()) {
				loadMessage(messages.get(messageIndex).getId());
			}
		} else if(searchMode != 3 || (searchMode == 3 && page == maxPage)) {
			SessionState.setLoggedIn(true);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}

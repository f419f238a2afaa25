/*
 * Shows a paged, pull-to-refresh list of receipts for the message and folder named in the intent
 * extras "msg-id" and "folder". Each server call is a JSON request run through a
 * JsonRequestLoader, and the loader id picks the branch of handleResponse: 0 is a list page, 1 a
 * delete, 3 a login and 4 one message's preview text. requestType records why the list was asked
 * for (1 refresh, 2 next page, 3 reload after delete) and steers how a page is merged and where
 * the list scrolls. After each list page, previews are fetched one message at a time, with each
 * detail response starting the next. When a response's error equals FormatUtils.firstCode, login
 * runs again with the stored credentials and pendingRequest is resent with the new authenticator.
 */
package it.aruba.pec.mobile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.adapters.MessageAdapter;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.security.CredentialCipher;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;
import it.aruba.pec.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receipts list Activity Class
 * 
 */
public class Receipts extends SherlockFragmentActivity implements LoaderCallbacks
{
	/**
	 * Checked by the refresh and scroll listeners so a new list request is not started over a
	 * running one; cleared once a list response has been shown.
	 */
	protected boolean loading;
	/**
	 * Last request sent, kept so it can be resent with a fresh authenticator after a re-login; set
	 * to null once resent, so a later login falls back to a full refresh.
	 */
	JSONObject pendingRequest;
	/**
	 * Loader id of the last non-login request, so that pendingRequest restarts on the loader whose
	 * handleResponse branch matches it.
	 */
	int loaderId;
	private String username,password;
	PullToRefreshListView messagesList;
	/**
	 * Kept in step with selectedCount by addSelected and removeSelected; deleteSelected sends
	 * these ids.
	 */
	ArrayList<Message> selectedMessages;
	int selectedCount;
	ActionMode actionMode;
	/**
	 * Read only from page 0 responses; once the list holds this many rows, scrolling stops asking
	 * for pages.
	 */
	int totalMessages;
	MessageAdapter adapter;
	/**
	 * Index of the message whose preview is fetched next; the detail chain moves it forward one
	 * row per response.
	 */
	private int currentIndex;
	
	
	/**
	 * Reason for the current list request: 1 refresh, 2 next page, 3 reload after delete; 0 until
	 * the first typed request.
	 */
	private int requestType = 0;
	public int lastPosition = -1;
	public boolean selectionMode = false;
	int page = 0;
	private ProgressDialog progressDialog = null;
	MessageList messages = new MessageList();
	int messagesPerPage = 0;
	/**
	 * Page reached before a delete; the reload after the delete compares page with it and it is
	 * lowered when the total shrank.
	 */
	private int lastPage = page;
	protected boolean refreshing = false;
	public boolean detailsHidden = false;
	/**
	 * Row selected after a rebuild when requestType is 4; otherwise scrollPosition is used.
	 */
	int topPosition = 0;
	int scrollPosition = 0;
	private boolean listReady = false;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_layout);
		overridePendingTransition(R.anim.animation_top_to_down, R.anim.animation_down_to_top);
		
		SharedPreferences settings = getSharedPreferences("aruba_mobile_pec_pref", MODE_PRIVATE);
		// Credentials are stored encrypted, so both values are decrypted here for use by login.
		CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());
		username = settings.getString("username", null);
		password = settings.getString("password", null);
		username = cipher.decrypt(username);
		password = cipher.decrypt(password);
		
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Ricevute");
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));
		
		selectedMessages = new ArrayList<Message>();
		
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		
		// Display.getSize exists only from API 13, so older devices read width and height
		// separately.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
		{			
			display.getSize(size); // This call is not available below Api Level 13!
		}	
		else
		{
			int width = display.getWidth();  // deprecated
			int height = display.getHeight();  // deprecated
			size.x = width;
			size.y = height;
		} 
		float width = size.x;
		float height = size.y;
		
		
		float dpWidth = FormatUtils.pxToDp(width, this);
		float dpHeight = FormatUtils.pxToDp(height, this);
		// number of rows of the list item height (in dp) that fit on the screen
		float rowCount = dpHeight / (getResources().getDimension(R.dimen.mixed_message_item_height)
				/ getResources().getDisplayMetrics().density);
		
		
		// Example: 640dp of screen and 72dp rows give rowCount 8.89, so one page asks for (int)
		// 9.89 = 9 messages.
		messagesPerPage = (int) (rowCount + 1);

		
		messagesList = (PullToRefreshListView) findViewById(R.id.messagesList);			
		// Type 0 matches no case in requestList, so page and requestType keep their defaults and
		// the progress dialog is shown.
		requestList((String) getIntent().getExtras().get("msg-id"),
				(String) getIntent().getExtras().get("folder"), 0);
		
		messagesList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() 
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				refreshing=true;
				// While a load runs, the pull gesture ends at once instead of queuing a second
				// request.
				if(!loading)
					requestList((String) getIntent().getExtras().get("msg-id"),
							(String) getIntent().getExtras().get("folder"), 1);
				else
					messagesList.onRefreshComplete();
			}
		});
		
		messagesList.setOnScrollListener(new OnScrollListener() 
		{			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				
				// Paging starts only once the list already holds a full page, so a short
				// first page never triggers loads on its own.
				if (totalItemCount-1>=messagesPerPage) 
				{		
					// Fires when the last row is visible and the list still holds fewer rows than
					// totalMessages.
					if((firstVisibleItem + visibleItemCount) >= totalItemCount && !loading && (totalItemCount-1)<totalMessages && !loading)
					{
						// Example: page 0 and first visible row 5 give scrollPosition 5 before
						// page becomes 1; requestList type 2 then restores it.
						scrollPosition = (page+1)*firstVisibleItem;
						page++;
						requestList((String) getIntent().getExtras().get("msg-id"),
							(String) getIntent().getExtras().get("folder"), 2);
					}
				}
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				switch (scrollState) 
				{
	                case OnScrollListener.SCROLL_STATE_IDLE:
	                	
	                    break;
				}
			}
		});
	}
	
	
	public void refreshMessages()
	{
		// A new adapter is built over messages on each call, which resets the scroll, so the row
		// selection below is applied afterwards.
		adapter = new MessageAdapter(this, R.layout.mixed_message_item2, messages, 2);								
		messagesList.setAdapter(adapter);
		messagesList.onRefreshComplete();
		listReady = true;
		
		if(requestType == 3)			
			Toast.makeText(this, getString(R.string.message_deleted), Toast.LENGTH_SHORT).show();
		else if(requestType == 4)
			((ListView) messagesList.getRefreshableView()).setSelection(topPosition);
		else
			((ListView) messagesList.getRefreshableView()).setSelection(scrollPosition);
		
		if (messages.size()==0) {setNoMessageVisible(true);}
		else setNoMessageVisible(false);
		setLoading(false);	
	}
	
	public void selectItem(int position)
	{
		// Each call flips selectionMode and sets detailsHidden to its opposite, then checks the
		// row and adds it to the selection.
		selectionMode = !selectionMode;		
		detailsHidden = !selectionMode;

		messages.get(position).setChecked(true);
		addSelected(messages.get(position));

		
		adapter.notifyDataSetChanged();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<JSONObject> onCreateLoader(int loaderId, Bundle args) 
	{
		try 
		{	
			// The login loader (3) leaves loaderId untouched so pendingRequest can be restarted on
			// the loader that failed.
			if(loaderId!=3) {this.loaderId = loaderId;}
			JSONObject request = new JSONObject(args.getString("request"));
			JsonRequestLoader loader = new JsonRequestLoader(this,request);
			return loader;
			
		} 
		catch (JSONException e) 
		{		
			// A request string that is not valid JSON yields no loader.
			return null;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader arg0, Object obj) 
	{
		handleResponse(arg0,(JSONObject) obj);		
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader arg0) 
	{
		
	}
	public void handleResponse(Loader<JSONObject> loader, JSONObject obj)
	{
		try
		{
			// The loader id matches the one passed to restartLoader by requestList (0),
			// deleteSelected (1), login (3) and loadMessageDetail (4).
			switch(loader.getId())
			{
				//listBox
				case 0:	
					
					if (refreshing) {refreshing = false;}
					
					if (obj.getBoolean("result"))
					{
														
						selectedMessages.clear();
						selectedCount = 0;
						if (actionMode!=null) {actionMode.finish();}
						if (progressDialog!=null) {progressDialog.dismiss();} 
						
						// A refresh replaces the list; other request types append the new page to
						// what is there.
						if(requestType == 1) 
						{
							currentIndex = 0;
							messages.clear();
						}
						
						JSONObject values = obj.getJSONObject("values");
						int toBeReadNumber = values.getInt("to-be-read-number");
	
						if(page==0)
						{
							totalMessages = values.getInt("total-message-number");			
							if(requestType==3)
							{
								// Example: 20 messages at 9 per page give floor 2.22 = 2; a
								// lastPage of 3 is lowered to 2.
								double normalizedLastPage = Math.floor((double) totalMessages / messagesPerPage);
								if(normalizedLastPage<lastPage) {lastPage = (int) normalizedLastPage;}
							}		
						}
						
						JSONArray messageArray = values.getJSONArray("messages");					
						
						// An empty page only updates the view and shows the no-message label; no
						// preview chain starts.
						if (messageArray.length() == 0)
						{
							refreshMessages();
							break;
						}
						for (int i = 0; i < messageArray.length(); i++)
						{
							
							JSONObject message = messageArray.getJSONObject(i);							
							
							String id = message.getString("id");
							boolean isRead = message.getBoolean("read");
							boolean bda = message.getBoolean("bda");	
							int type = message.getInt("type");
							
							ArrayList<Recipient> messageRecipients = null;
							Sender sender = null;
							
							if(!message.isNull("sender"))
							{
								JSONObject senderJson = message.getJSONObject("sender");							
								sender = new Sender(senderJson.getString("email"),
									senderJson.getString("name"));
							}
							
							if(!message.isNull("recipients"))
							{
								messageRecipients = new ArrayList<Recipient>();
								JSONArray recipients = message.getJSONArray("recipients");
								for(int j = 0; j < recipients.length(); j++)
								{
									JSONObject recipient = recipients.getJSONObject(j);
									
									messageRecipients.add(new Recipient(
											recipient.getString("email"),
											recipient.isNull("name") ? "" : recipient.getString("name"),
											recipient.getInt("type")) );
								}
							}
							String date ="-";
							// Dates come in seconds; 0 is shown as "-", anything else is
							// multiplied by 1000 for Date's milliseconds.
							if (message.getLong("date")==0)
							{
								date="-";
							}
							else
							{
								date = FormatUtils.formatDate(new Date(message.getLong("date")*1000));							
							}								
							String subject = message.getString("subject");
							String flb = null;
							Manager manager = null;
							
							if (!message.isNull("manager"))
							{
								JSONObject managerObj = message.getJSONObject("manager");								
								boolean signed = managerObj.getBoolean("certified");
								String managerName = managerObj.getString("name");								
								manager = new Manager(signed, managerName);
							}
							
							// The preview text starts as null and is filled later by the loader 4
							// branch.
							MessageReceived msg = new MessageReceived(id, isRead,bda, sender, messageRecipients, date,
									message.getLong("date"), subject, flb, manager, type, true);
							messages.put(msg);										
						}	
						
						// For a post-delete reload, another type 3 request is made while page is
						// below lastPage; otherwise lastPage goes back to 0.
						if(requestType==3)
						{
							if (page<lastPage)
							{
								page++;
								requestList((String) getIntent().getExtras().get("msg-id"),
										(String) getIntent().getExtras().get("folder"), 3);
							}
							else
							{						
								lastPage=0;
							}
						}
						
						// Starts the preview chain at currentIndex, which a refresh or delete
						// reload has set to 0.
						if (messages.size()!=0) {loadMessageDetail(messages.get(currentIndex).getId());}
						refreshMessages();
											
						refreshing = false;
						loading = false;
					}
					else
					{
						// An error equal to FormatUtils.firstCode triggers a new login whose
						// success resends pendingRequest.
						String errorCode = obj.getString("error");
						if (errorCode.equals(FormatUtils.firstCode))
						{
							login(username, password);
						}
						else
						{
							String errorMsg = obj.getString("error-msg");
						}
					}
					
					break;		
					
					//delete from list
				case 1:
					
					if (obj.getBoolean("result"))
					{
						
						// Records the page reached so the reload can go back as far as it.
						lastPage = page;
						
						currentIndex = 0;
						messages.clear();
						page=0;
						// Ending the action mode clears the visible selection before the list is
						// reloaded with type 3.
						if (actionMode!=null) {actionMode.finish();}
						
						requestList((String) getIntent().getExtras().get("msg-id"),
								(String) getIntent().getExtras().get("folder"), 3);
					}
					
					else
					{
						String errorCode = obj.getString("error");
						if (errorCode.equals(FormatUtils.firstCode))
						{
							login(username, password);
						}
						else
						{
							String errorMsg = obj.getString("error-msg");
						}
					}
					break;
					
					//userLogin
				case 3:
					if (obj.getBoolean("result"))
					{
						// The new token is used by every later request through
						// SessionState.getToken.
						SessionState.setToken((String) obj.getString("authenticator"));
						SharedPreferences settings = getSharedPreferences("aruba_mobile_pec_pref", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						
						//if SharedPreferences does not exists
				        if (!settings.getBoolean("saved", false))
				        {
				        	editor.putBoolean("saved", true);			        	
				        	
				        	CredentialCipher cipher = new CredentialCipher(SessionState.getKeystorePassword());				        			
				        	editor.putString("username", cipher.encrypt(username));
				        	editor.putString("password", cipher.encrypt(password));
				        	editor.commit();
				        }
				        
				        if (pendingRequest==null)
				        {					        
					        requestList((String) getIntent().getExtras().get("msg-id"),
									(String) getIntent().getExtras().get("folder"), 1);
				        }
				        else
				        {
				        	// Only the authenticator is swapped; the rest of the pending request
				        	// is sent unchanged on loaderId.
				        	JSONObject values = pendingRequest.getJSONObject("values");
				        	values.remove("authenticator");
				        	values.put("authenticator", SessionState.getToken());
				        	pendingRequest.remove("values");
				        	pendingRequest.put("values", values);
				        	Bundle bundle = new Bundle();
						    bundle.putCharSequence("request", pendingRequest.toString());						    
						    pendingRequest = null;
						    getSupportLoaderManager().restartLoader(loaderId, bundle, this);
				        }
					}
					else
					{						
						String errorCode = obj.getString("error");
						if (errorCode.equals(FormatUtils.firstCode))
						{
							login(username, password);
						}
						else
						{
							String errorMsg = obj.getString("error-msg");
							
						}
					}
					break;
					
					//listDetail
					case 4:
						if(obj.getBoolean("result")) 
						{
							JSONObject values = obj.getJSONObject("values");
							String flb = values.getString("text");
							// The preview is cut to at most 300 characters.
							messages.get(currentIndex).setFlb(flb.substring(0, Math.min(flb.length(), 300)));
							
							if (progressDialog!=null) {progressDialog.dismiss();} 
							// Example: with 3 messages and currentIndex 2 the chain stops; with
							// currentIndex 1 it moves to 2 and fetches that preview.
							if (messages.size()==0) {}
							else if (currentIndex+1>messages.size()-1) {}
							else
							{
								currentIndex++;							
								loadMessageDetail(messages.get(currentIndex).getId());
							}						
							adapter.notifyDataSetChanged();
						}
						else
						{
							String errorCode = obj.getString("error");
							if (errorCode.equals(FormatUtils.firstCode))
							{
								login(username, password);
							}
							else
							{
								String errorMsg = obj.getString("error-msg");								
								refreshMessages();								
							}
						}
						break;
			}
		}
		catch(Exception e)
		{
			// Failures of the preview loader are dropped without a dialog so the chain does not
			// interrupt the user; other loaders show a connection error.
			if(loader.getId()!=4)		
			ErrorDialogs.showError(this,
					getString(R.string.error_title),
					getString(R.string.error_connecting));
		}
	}
	
	
	public void addSelected(Message message)
	{
		// The action mode is started on the first selection and then reused; its title shows the
		// count with the singular or plural label.
		if (actionMode==null)
		{
			actionMode = startActionMode(new ReceiptsActionModeCallback(this));
		}			
		
		selectedMessages.add(message);
		selectedCount++;
		
		if (selectedCount > 1)	{actionMode.setTitle(selectedCount+" "+getString(R.string.selected));}
		else					{actionMode.setTitle(selectedCount+" "+getString(R.string.one_selected));}
	}
	
	public void loadMessageDetail(String id)
	{	
		try
		{
			
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("authenticator", SessionState.getToken());	
			
			values.put("id", id);
			request.put("type", "beginning");
			values.put("folder", "virtual.RECEIPTS");
			request.put("values", values);
			Bundle bundle = new Bundle();
		    bundle.putCharSequence("request", request.toString());
		    
		    // Stored so the preview request can be resent after a re-login; restarting loader 4
		    // also replaces any preview request still running.
		    pendingRequest = request;
		    
		    getSupportLoaderManager().restartLoader(4, bundle,this);
		}
		catch(Exception e)
		{
			ErrorDialogs.showError(this, getString(R.string.error_title), getString(R.string.error_connecting));
			
		}
	}
	
	public void login(String username, String password)
	{
		try
		{
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("username", username);
			values.put("password", password);
			request.put("type", "login");
			request.put("values", values);
			Bundle bundle = new Bundle();
		    bundle.putCharSequence("request", request.toString());
		    // Handled in the loader 3 branch, which saves the token and resends or refreshes.
		    getSupportLoaderManager().restartLoader(3, bundle, this);
		}
		catch(Exception e)
		{
			ErrorDialogs.showError(this,
					getString(R.string.error_title),
					"Errore durante l'operazione di login.");			
		}
	}
	
	public void requestList(String id, String folder, int type)
	{
		try
		{
			// type sets requestType; any other value, such as 0, keeps the previous requestType
			// and page.
			switch(type)
			{
				case 1:
					
					getSupportLoaderManager().destroyLoader(4);
					refreshing = true;
					requestType = 1;
					
					page = 0;
					currentIndex = 0;
		
					break;
					
				// The scroll listener has already moved page forward, so it is sent as is.
				case 2:
					((ListView) messagesList.getRefreshableView()).setSelection(scrollPosition);
					requestType = 2;
					
					break;
					
				case 3:
					
					requestType = 3;

					page = 0;
					currentIndex = 0;
		
					break;
			}	
			
			// Refreshes and paging rely on the list's own indicators; only other requests show a
			// blocking progress dialog.
			if (requestType != 2 && requestType != 1)
				progressDialog = ProgressDialog.show(this,
						getString(R.string.progress_dialog_title),
						"Caricamento");
			
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("authenticator", SessionState.getToken());
			
			values.put("id", id);
			values.put("folder", folder);
			values.put("page", page);
			values.put("message-per-page", messagesPerPage);
			request.put("type", "receiptlist");
			request.put("values", values);
			Bundle bundle = new Bundle();
		    bundle.putCharSequence("request", request.toString());
		    
		    pendingRequest = request;
		    
		    getSupportLoaderManager().restartLoader(0, bundle, this);
		    
		}
		catch(Exception e)
		{
			ErrorDialogs.showError(this,
					getString(R.string.error_title),
					getString(R.string.error_connecting));
		}
	}
	
	public void setNoMessageVisible(boolean visible)
	{
		if(visible)
			findViewById(R.id.noMessage).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.noMessage).setVisibility(View.GONE);
	}
	
	public void deleteSelected()
	{
		// The preview chain is stopped first so its responses do not touch the list while the
		// delete runs.
		getSupportLoaderManager().destroyLoader(2);
		getSupportLoaderManager().destroyLoader(4);	
		try 
		{
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("authenticator", SessionState.getToken());
			
			JSONArray idArray = new JSONArray();
			
			// The request carries every selected id in one array, and the loader 1 branch then
			// reloads the list.
			for(int i = 0; i < selectedMessages.size(); i++)
			{
				idArray.put(selectedMessages.get(i).getId());
			}
			values.put("id", idArray);
			values.put("folder", "virtual.RECEIPTS");
			
			request.put("type", "deletemessage");
			request.put("values", values);
			
			Bundle bundle = new Bundle();
		    bundle.putCharSequence("request", request.toString());	 
		    pendingRequest = request;
		    getSupportLoaderManager().restartLoader(1, bundle, this);     
 		}
		catch(Exception e)
		{
			ErrorDialogs.showError(this,
					getString(R.string.error_title),
					getString(R.string.error_connecting));
		}
	}
	
	public void removeSelected(Message message)
	{
		// Selections are only tracked while the action mode exists; reaching zero ends the mode,
		// otherwise the title is updated with the count.
		if(actionMode!=null)
		{
			selectedMessages.remove(message);
			selectedCount--;
			
			if(selectedCount==0)
			{
				if (actionMode!=null) {actionMode.finish();}
			}
			else if(selectedCount>1)	{actionMode.setTitle(selectedCount+" "+getString(R.string.selected));}
			else actionMode.setTitle(selectedCount+" "+getString(R.string.one_selected));
		}
	}
	
	public void setLoading(boolean loading)
	{
		this.loading = loading;
		if(loading)
			findViewById(R.id.isLoading).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.isLoading).setVisibility(View.GONE);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				finish();
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);
			
		super.onStart();			
		// Logged-in is cleared, then set again below unless the preview chain resumes or a
		// post-delete reload is still short of lastPage.
		SessionState.setLoggedIn(false);
		
		// When returning with a filled list and no refresh under way, the preview chain restarts
		// from currentIndex on a fresh loader.
		if (messages.size()!=0 && currentIndex<messages.size() && !refreshing)
		{
			getSupportLoaderManager().destroyLoader(4);
			if (currentIndex<messages.size())
			loadMessageDetail(messages.get(currentIndex).getId());
			
		}
		
		else if((requestType != 3) || ((requestType == 3) && (page==lastPage)))
		{
			SessionState.setLoggedIn(true);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
	}

}

package it.aruba.pec.mobile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import it.aruba.pec.loaders.JsonRequestLoader;
import it.aruba.pec.mobile.adapters.FolderAdapter;
import it.aruba.pec.mobile.adapters.MessageAdapter;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.ErrorDialogs;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.gcm.RegistrationIntentService;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.security.CredentialCipher;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;
import it.aruba.pec.utils.FormatUtils;
import it.aruba.pec.utils.FragmentUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity del singolo account utente, visualizza le cartelle ed i messaggi contenuti nelle stesse.
 */
@SuppressLint("NewApi")
public class Folder extends SherlockFragmentActivity implements LoaderCallbacks<JSONObject>, OnNavigationListener
{    
	// attributi comuni per Phone e Tablet
	
	public static ArrayList<FolderClass> folderList;
	/**
	 * Static, so the credentials outlive this activity instance. onCreate and restoreSession fill
	 * them from the preferences after decrypting, and loginProcedure2 sends them when the server
	 * asks for a new login.
	 */
	public static String username;
	public static String password;
	/**
	 * Both are set when a folder list arrives (loaders 0 and 8) by matching INBOX.Inviata and
	 * INBOX.Cestino. If no such folder is listed they keep their previous value, zero by default.
	 */
	private static int sentFolderIndex; // posizione della cartella "Inviata"
	private static int trashFolderIndex; // posizione della cartella "Cestino"
	/**
	 * Zero until onCreate computes it from the screen size; every message list request sends this
	 * value.
	 */
	public static int messagesPerPage = 0; // numero di messaggi per pagina
	/**
	 * Static, so the selected folder survives a restart of the activity, such as the one offered
	 * by the retry dialog. All loader handlers read and write the cache under this path, so it
	 * must match the folder whose request is in flight.
	 */
	public static String currentFolder = null;
	private static boolean firstLaunch = true;
	/**
	 * Static and searched only while it is -1, so the first folder list seen in the process fixes
	 * it. changeFolder2 reads folderList at this index, so it must be found before the switch
	 * button is used.
	 */
	public static int outboxFolderIndex = -1; // indice del menu a cui corrisponde la posta in uscita
	ArrayList<Message> selectedMessages; // lista dei messaggi attualmente selezionati
	int selectedCount; // il numero di messaggi selezionati
	private ProgressDialog logoutDialog; // progress dialog visualizzato in caso di logout
	private View unreadBadgeView; // badge con il conteggio dei messaggi non letti
	FolderAdapter folderAdapter;
	private LayoutInflater inflater;
	private View customActionView;
	private Button titleButton;
	private SharedPreferences preferences;
	/**
	 * Copied into every loader by onCreateLoader. The first-lines handler compares it with the
	 * message to be updated, so a reply for another message is not written into it.
	 */
	private String lastBodyMessageId; // id del messaggio di cui si richiedono le prime righe
	
	/** 
	 * Istanza della classe {@link Cache} che viene utilizzata in ogni momento del ciclo di vita dell'activity.
	 * Essa viene usata per recuperare, reinserire o eliminare elementi dalla cache.
	 */
	
	Cache cache;
	/**
	 * Set when a delete comes from the message details screen; it is removed from the selection
	 * once the server confirms the delete.
	 */
	private Message messageToDelete;
	
	/** Il menu delle opzioni. */
	
	public Menu optionsMenu;
	
	// attributi Phone
	
	DrawerLayout drawerLayout;
	/**
	 * The drawer fields stay null on tablets; their uses are guarded by isTablet or sit on paths
	 * tablets do not reach.
	 */
	ActionBarDrawerToggle drawerToggle; 
	ListView drawerListView;
	
	/** La richiesta al server attualmente in corso. */
	
	JSONObject pendingRequest; 
	/**
	 * Id of the last non-login loader started (see onCreateLoader). After a successful relogin,
	 * pendingRequest is resent on this id with the new token.
	 */
	int loaderId; // l'id corrente del Loader
	
	/** 
	 * Indica la direzione (next=successivo | previous=precedente) dell'animazione di swipe. 
	 */
	
	private String swipeDirection; // direzione dell'animazione di swipe
	
	/**
	 * Set only in onCreate: x from the display height and y from the width, both in dp, and z as
	 * the message row height in dp.
	 */
	private float x;
	private float y;
	private float z;
	
	/** La posizione corrente all'interno della lista di messaggi. */
	
	public int listPosition = 0; 
	
	/**
	 * 1 refresh, 2 next page, 3 reload after delete, 4 folder selection (see getFolderMessages2).
	 * The delete handler moves it to 5 after the last reloaded page, so visualizeMessages2
	 * restores savedPosition.
	 */
	private int fetchMode = 0;
	/**
	 * Index into the current folder's message list of the next message whose first body lines are
	 * fetched.
	 */
	private int messageIndex = 0;
	public ActionMode actionMode = null;
	private ProgressDialog loginDialog = null; // progress dialog visualizzato al caricamento della lista cartelle
	private ProgressDialog messagesDialog = null; // progress dialog visualizzato al caricamento dei messaggi
	private ProgressDialog deleteDialog = null;
	public FolderFragment folderFragment = null;
	
	// attributi Tablet
	
	/** Il menu utilizzato nei device tablet. */
	
	private FolderMenuFragment menuFragment = null; 
	public boolean checkboxMode = false; // invertito ad ogni attivazione della modalita' a checkbox
	public boolean pendingFolderRefresh = false;
	private String separator = "\t";
	/**
	 * currentPage is the page sent with the next message list request. lastPage is the last page
	 * to reload after a delete, and it is reset to 0 when that series ends.
	 */
	private int currentPage = 0;
	private int lastPage = currentPage;
	
	/** La cartella che verrà ripristinata al click del pulsante di switch. */
	
	String previousFolder = null;  // per salvare la cartella precedentemente visualizzata
	
	private int inboxFolderIndex = -1; // indice del menu a cui corrisponde la posta in entrata
	/**
	 * True from a pull-to-refresh until its message list reply is handled; while true, the
	 * first-lines handler does not chain the next request.
	 */
	private boolean refreshing = false;
	private boolean isTablet = false;
	/**
	 * Read only in fetch mode 5, that is after the reload that follows a delete.
	 */
	public int savedPosition = -1; // posizione a cui riportare lo scroll della lista dopo la cancellazione
	public int pendingPosition = -1;
	private int pendingIndex = -1; 
	
	/** 
	 * Restituisce il percorso della cartella corrente.
	 * 
	 * @return il percorso della cartella corrente
	 */
	
	public static String getCurrentFolder()
	{
		return currentFolder;
	}
	
	private static int indexOfFolder(String path)
	{
		for(int i = 0; i < folderList.size(); ++i)
		{
			if(folderList.get(i).getTotalPath().equals(path))
				return i;
		}
		return -1;
	}
	
	/** Disattiva sul server le notifiche del device attraverso il {@link Loader}. */

	private void unsetNotification2(String deviceId)
	{
		try
		{
			// On success the loader 7 handler removes the saved token and notification flag, then
			// calls logout2.
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("authenticator", SessionState.getToken());  
			values.put("deviceid", deviceId);
			request.put("type", "unsetnotify");
			request.put("values", values);
			
			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			pendingRequest = request;
			
			Log.d("Folder", "unsetNotification(): chiamo il server inviando la seguente richiesta: " + pendingRequest.optString("type"));
			getSupportLoaderManager().restartLoader(7, b , this);
		}
		catch (JSONException e)
		{
		}
	}
	
	/** Seleziona la cartella corrispondente alla voce di menu indicata. */

	final void selectItem2(int position)
	{
		// Stops replies for the old folder, because their handlers write into the cache under
		// Folder.currentFolder, which changes below.
		getSupportLoaderManager().destroyLoader(4); // termina il loading del first lines body
		getSupportLoaderManager().destroyLoader(1); // termina il loading dei messaggi in entrata
		getSupportLoaderManager().destroyLoader(2); // termina il loading dei messaggi in uscita
		folderFragment.setLoading(false);
		setFetchMode(4);
		
		// Positions count the header row added to the drawer list in onCreate, so the list index
		// is position - 1; position 0 stays 0.
		if(position > 0)
		{
			position--;
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Saves the page reached in the folder being left, so returning to it resumes from there.
		cache.setCurrentPage(currentFolder, currentPage);
		
		if(position != indexOfFolder(currentFolder)) // se e' stata selezionata un'altra cartella, aggiorna il contenuto della corrente 
		{
			currentFolder = Folder.folderList.get(position).getTotalPath();
			
			// An up-to-date cached list is shown without a request. Otherwise any stale list is
			// shown at once while page 0 is fetched in mode 4.
			if(cache.isCached(currentFolder) && cache.getMessageList(currentFolder).isUpdated())
			{
				listPosition = 0;
				currentPage = cache.getCurrentPage(currentFolder);
				refreshUnreadBadge();
				visualizeMessages2();
			}
			else
			{
				Log.d("Folder", "selectItem(): chiamo la cache.getMessageList(" + currentFolder + ")");
				if(!cache.getMessageList(currentFolder).isUpdated())
					visualizeMessages2();
				getFolderMessages2(Folder.folderList.get(position).getTotalPath(), 4);
			}
		}
		
		ft.commit();

		// setTitle ignores its argument and always shows the cached name of the current folder.
		setTitle(Folder.folderList.get(position).getName());
		refreshUnreadBadge();
		if(!isTablet)
		{
			drawerListView.setItemChecked(position, true);
			drawerLayout.closeDrawer(drawerListView);
		}
	}
	
	/**
	 * Valid only after a folder list has been received and sentFolderIndex set from it.
	 */
	public static String getSentFolderPath()
	{
		return folderList.get(sentFolderIndex).getTotalPath();
	}
	
	/** 
	 * Recupera i messaggi della cartella corrente attraverso il {@link Loader}; 
	 * alla risposta viene richiesta anche la lista delle cartelle. 
	 */

	private void getInboxMessagesAndFoldersList2()
	{
		// riporta a zero l'indice del messaggio da aggiornare nella cartella corrente
		cache.setMessageToBeUpdated(Folder.currentFolder, 0);
		
		// Sent on loader 9, whose handler always asks for the folder list afterwards. INBOX.Bozze
		// uses msg-type 2 and every other folder 0; the current page and page size are sent as
		// they stand.
		JSONObject request = new JSONObject();
		JSONObject values = new JSONObject();

		try
		{
			values.put("authenticator", SessionState.getToken());  
			values.put("page", currentPage);
			values.put("message-per-page", messagesPerPage);
			values.put("msg-type", Folder.currentFolder.equals("INBOX.Bozze") ? 2 : 0);
			values.put("folder", Folder.currentFolder);
			request.put("type", "messagelist");
			request.put("values", values);

			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			pendingRequest = request;
			
			Log.d("Folder", "getInboxMessagesAndFoldersList(): chiamo il server inviando la seguente richiesta: " + request.optString("type"));
			getSupportLoaderManager().restartLoader(9, b , this);
		}
		catch (JSONException e)
		{
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}
	
	/** Visualizza i messaggi della cartella corrente presenti in cache. */

	private void visualizeMessages2()
	{   
		Log.d("Folder", "visualizeMessage()");
		// Stores currentPage for this folder, so a later selectItem2 or changeFolder2 restores it.
		cache.setCurrentPage(currentFolder, currentPage);
		folderFragment.stopRefresh();
		titleButton.setText(cache.getFolderName(currentFolder));
		
		folderFragment.setMessageAdapter(new MessageAdapter(this, R.layout.mixed_message_item2, cache.getMessageList(currentFolder), 0));
		
		// While a delete reload runs, each page shows the toast in mode 3; the last page is shown
		// in mode 5 and scrolls to the position saved before the delete. Any other mode scrolls to
		// listPosition.
		if(fetchMode == 3)
		{
			Toast.makeText(this, getString(R.string.message_deleted), Toast.LENGTH_SHORT).show();
		}
		else if (fetchMode == 5)
		{
			if(folderFragment.getListView() != null)
				((ListView) folderFragment.getListView().getRefreshableView()).setSelection(savedPosition);
		}
		else
		{
			if(folderFragment.getListView() != null)
				((ListView) folderFragment.getListView().getRefreshableView()).setSelection(listPosition);
		}
		
		if(cache.getMessageList(currentFolder).size() == 0)
		{
			folderFragment.setEmptyMessageVisible(true);
		}
		else
			folderFragment.setEmptyMessageVisible(false);
			
		folderFragment.setLoading(false);
	}
	
	/** Visualizza le cartelle a partire da quelle recuperate dal {@link Loader}. */

	private void visualizeFolderList2()
	{
		if(! isTablet)
		{
			folderAdapter = new FolderAdapter(this, Folder.folderList);
			Log.d("Folder", "visualizeFolderList(): AGGIORNO IL MenuListAdapter CON: " + Folder.folderList);
			drawerListView.setAdapter(folderAdapter);
			drawerListView.setOnItemClickListener(new FolderItemClickListener(this));
		}
		else
		{
			menuFragment.setFolders(folderList);
		}
		titleButton.setText(cache.getFolderName(currentFolder));

		// The virtual folder indexes are searched once and then kept; the inbox match trims the
		// path first, the outbox match does not.
		if(outboxFolderIndex == -1)
		{
			for(int i = 0; i < Folder.folderList.size(); ++i)
			{
				if(Folder.folderList.get(i).getTotalPath().equals("virtual.MSG_OUT"))
				{
					outboxFolderIndex = i;
					break;
				}
			}
		}
		
		if(inboxFolderIndex == -1)
		{
			for(int i = 0; i < Folder.folderList.size(); ++i)
			{
				if(Folder.folderList.get(i).getTotalPath().trim().equals("virtual.MSG_IN"))
				{
					inboxFolderIndex = i;
					break;
				}
			}
		}
	}
	
	/** Termina la sessione attraverso il {@link Loader}. */

	private void logout2()
	{
		JSONObject request = new JSONObject();
		JSONObject values = new JSONObject();
		
		try
		{
			values.put("authenticator", SessionState.getToken());  
			request.put("type", "logout");
			request.put("values", values);

			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			pendingRequest = request;
			
			Log.d("Folder", "logout(): chiamo il server inviando la seguente richiesta: " + pendingRequest.optString("type"));
			logoutDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_delete_msg_title), getString(R.string.progress_dialog_logout_message));
			getSupportLoaderManager().restartLoader(6, b , this);
		}
		catch (JSONException e)
		{
		}
	}
	
	private void refreshUnreadBadge()
	{
		// Unread count of the current folder; zero or less hides the badge.
		int count = cache.getToBeReadNumber(currentFolder);
		
		if(count > 0)
		{
			// aggiorna il numero nel badge dei messaggi da leggere
			((TextView) unreadBadgeView.findViewById(R.id.toBeReadNumber)).setVisibility(View.VISIBLE);
			((TextView) unreadBadgeView.findViewById(R.id.toBeReadNumber)).setText(count + "");
		}
		else
		{
			((TextView) unreadBadgeView.findViewById(R.id.toBeReadNumber)).setVisibility(View.GONE);
		}
		
		// forza la chiamata a onCreateOptionsMenu()
		
		invalidateOptionsMenu(); 
	}
	
	/** Effettua lo switch tra la posta inviata e la cartella precedente. */

	private void changeFolder2()
	{
		getSupportLoaderManager().destroyLoader(4); // termina il loading del first lines body
		getSupportLoaderManager().destroyLoader(1); // termina il loading dei messaggi in entrata
		getSupportLoaderManager().destroyLoader(2); // termina il loading dei messaggi in uscita
		folderFragment.setLoading(false);
		setFetchMode(4);
		cache.setCurrentPage(currentFolder, currentPage);
		
		// From a sent folder, go back to the folder remembered earlier, or to the virtual inbox if
		// none was remembered or it was itself a sent folder. From any other folder, remember it
		// and open the virtual outbox. Both branches need the virtual folder indexes found by
		// visualizeFolderList2, since get(-1) throws.
		if(currentFolder.equals("INBOX.Inviata") || currentFolder.equals("virtual.MSG_OUT"))
		{
			if(previousFolder != null && ! previousFolder.equals("INBOX.Inviata") && ! previousFolder.equals("virtual.MSG_OUT"))
				currentFolder = previousFolder;
			else
				currentFolder = Folder.folderList.get(inboxFolderIndex).getTotalPath();
		}
		else
		{
			previousFolder = currentFolder;
			currentFolder = Folder.folderList.get(outboxFolderIndex).getTotalPath();
		}

		setTitle(cache.getFolderName(currentFolder));
		refreshUnreadBadge();
		
		// Three cases. Not cached: fetch page 0 behind the no-mail view. Cached but stale: show it
		// and refetch. Up to date: show it and resume the first-lines chain where it stopped.
		if(! cache.isCached(currentFolder))
		{
			folderFragment.setNoMailVisible(true);
			getFolderMessages2(currentFolder, 4);
		}
		else if(! cache.getMessageList(currentFolder).isUpdated())
		{
			Log.d("Folder", "changeFolder(): chiamata la cache.getMessageList(" + currentFolder + "), chiamo la visualizeMessas()");
			visualizeMessages2();
			getFolderMessages2(currentFolder, 4);
		}
		else
		{
			listPosition = 0;
			currentPage = cache.getCurrentPage(currentFolder);
			visualizeMessages2();
			messageIndex = cache.getMessageToBeUpdatedIndex(currentFolder);
			
			if(messageIndex < cache.getMessageList(currentFolder).size())
			{
				Log.d("Folder", "changeFolder(): chiamata la cache.getMessageList(" + currentFolder + "), chiamo la getFirstLinesOfBody()");
				// Cleared while the first-lines chain runs; the first-lines handler sets it back
				// to true when the chain ends.
				SessionState.setLoggedIn(false);
				getFirstLinesOfBody2(cache.getMessageToBeUpdated(currentFolder).getId());
			}
		}
		
		if(! isTablet)
			drawerLayout.closeDrawer(drawerListView);
	}
	
	/** 
	 * Gestisce l'operazione da svolgere.
	 * 
	 * @param  tappedIndex l'index della cartella a cui e' stato effettuato il tap
	 */
	
	public void handleMenuAction(int tappedIndex)
	{
		// Positions 0 and 3 are not folders. 0 is the drawer header, and with both virtual folders
		// listed first, list index 2 (position 3) is the Cartelle group node added by the folder
		// list handler.
		if(tappedIndex != 0 && tappedIndex != 3)
		{
			// Sent folders are never remembered, so changeFolder2 always has a non-sent folder to
			// return to.
			if(! currentFolder.equals("INBOX.Inviata") && ! currentFolder.equals("virtual.MSG_OUT"))
				previousFolder = currentFolder;
			selectItem2(tappedIndex);
		}
	}
	
	@Override
	public void onLoadFinished(Loader<JSONObject> loader, JSONObject data)
	{
		handleLoaderResult(loader, data);
	}
  
	/** 
	 * Gestisce il risultato dei Loader quando una richiesta viene completata dal server.
	 * 
	 * @param  loader il Loader su cui e' stata chiamata l'operazione
	 * @param  data il risultato della richiesta
	 */

	public void handleLoaderResult(Loader<JSONObject> loader, JSONObject data)
	{
		// Set by the message list handlers when the unread count differs from the cache, and
		// always by loader 9. When set, a folderslist request on loader 0 follows at the end.
		boolean wantToRefreshFolderList = false;
		
		try
		{
			// si assicura di non creare un loop di login tra la richiesta login e la seguente risposta
			
			if(loader.getId() != 5) 
			{
				// se la risposta contiene il codice d'errore FormatUtils.firstCode, ripete il login
				
				if(!data.getBoolean("result") && data.getString("error").equals(FormatUtils.firstCode))
				{
					// This only starts the login. The failed reply is still handled below, and the
					// request kept in pendingRequest is resent by the login handler.
					loginProcedure2(username, password);
				}
			}
			
			// gestione a seconda del tipo di Loader
			
			switch(loader.getId())
			{
				case 0: // aggiornamento della lista cartelle
				case 8: // lista cartelle
					
					Log.d("Folder", "onLoadFinished(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): il server ha risposto con " + data.toString());
					
					if(data.getBoolean("result"))
					{         
						// Rebuilt from scratch on every folder list reply.
						folderList.clear();

						// ottiene le cartelle virtuali e quelle dell'account
						
						JSONObject jsonObj = data.getJSONObject("values");
						JSONArray folders = jsonObj.getJSONArray("folders");
						FolderClass f;
						FolderClass toAdd;
						JSONArray messages = jsonObj.getJSONArray("virtual");
						int messageNumber = 0;
						int toBeReadNumber = 0;
						String folderName = "";
						JSONObject tmp;
						
						// Virtual folders go to the front: MSG_IN at index 0, MSG_OUT at index 1.
						// add(1, ...) needs one element already in place, which MSG_IN provides
						// when it is listed first.
						for(int i = 0; i < messages.length(); ++i)
						{
							tmp = messages.getJSONObject(i);
							messageNumber = tmp.getInt("message-number");
							toBeReadNumber = tmp.getInt("to-be-read-number");
							folderName = tmp.getString("name");
							
							if(folderName.equals("virtual.MSG_IN"))
							{
								toAdd = new FolderClass("Posta in Arrivo", messageNumber, "virtual.MSG_IN", 0, toBeReadNumber);
								folderList.add(0, toAdd); // la aggancia direttamente alla root
							}
							else if(folderName.equals("virtual.MSG_OUT"))
							{
								toAdd = new FolderClass("Posta Inviata", messageNumber, "virtual.MSG_OUT", 0, toBeReadNumber);
								folderList.add(1, toAdd); // la aggancia direttamente alla root
							}
						}

						// Group node placed after the virtual folders; its path is the literal
						// Cartelle and it is built here, not read from the reply.
						f = new FolderClass(getString(R.string.cartelleaccount), 0, "Cartelle", 0, 0); // simula il nodo "folder" della root principale
						folderList.add(f);
						
						for(int i = 0; i < folders.length(); ++i)
						{
							tmp = folders.getJSONObject(i);
							messageNumber = tmp.getInt("message-number");
							toBeReadNumber = tmp.getInt("to-be-read-number");
							folderName = tmp.getString("name");
							
							// Top-level folders use their name as the full path; subfolder paths
							// are built in addSubfolders.
							toAdd = new FolderClass(folderName, messageNumber, folderName, 0, toBeReadNumber);
							folderList.add(toAdd);
							
							// isNull covers both a missing children entry and a JSON null.
							if(!tmp.isNull("children"))
							{
								messages = tmp.getJSONArray("children");
								
								if(messages.length() > 0)
									addSubfolders(messages, toAdd); // richiamata ricorsivamente
							}
						}

						// ottiene dalla cache le cartelle con i rispettivi messaggi
						
						Log.d("Folder", "onLoadFinished(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");
						for(int i = 0; i < Folder.folderList.size(); ++i)
						{
							// Every folder, the group node included, gets an empty MessageList, so
							// later getMessageList calls on any listed path return a list.
							if(cache.getMessageList(Folder.folderList.get(i).getTotalPath()) == null)
								cache.setMessageList(Folder.folderList.get(i).getTotalPath(), new MessageList());
							
							if(Folder.folderList.get(i).getTotalPath().equals("INBOX.Inviata"))
								sentFolderIndex = i;
							
							if(Folder.folderList.get(i).getTotalPath().equals("INBOX.Cestino"))
								trashFolderIndex = i;
						}
						
						// salva la lista delle cartelle in cache
						
						Log.d("Folder", "onLoadFinished(FOLDER_LIST_UPDATE_LOADER o FOLDER_LIST_LOADER): salvo in cache la folderList: ");
						cache.setFolderList(Folder.folderList);
						cache.saveFolder(this);
						
						if(Folder.currentFolder == null)
							Folder.currentFolder = Folder.folderList.get(0).getTotalPath();
						visualizeFolderList2();
						refreshUnreadBadge();
					}

					// se era in corso un progress dialog, lo termina
					
					if(loginDialog != null)
						loginDialog.dismiss();
					
					break;
					
				case 1: // messaggi ARRIVATI
				case 2: // messaggi INVIATI
					
					// The first-lines chain restarts below from the index stored in the cache.
					messageIndex = 0;
					
					Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): il server ha risposto con " + data.toString());
				
					if(data.getBoolean("result"))
					{
						JSONObject jsonObj = data.getJSONObject("values");
						
						// Only a refresh (1) or the delete reload (3) compares unread counts and
						// closes the selection mode.
						if(fetchMode == 1 || fetchMode == 3)
						{
							// se rileva differenze tra il to-be-read-number locale e quelle in risposta del server, ottiene i dati aggiornati della folderList
							
							if(jsonObj.getInt("to-be-read-number") != cache.getToBeReadNumber(Folder.currentFolder))
								wantToRefreshFolderList = true;

							if(actionMode != null)
								actionMode.finish();
						}
						
						JSONArray messages = jsonObj.getJSONArray("messages");
						Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");  
						MessageList messageList = cache.getMessageList(Folder.currentFolder);
						// For pages after 0, tmpList is the cached list itself and new messages
						// are appended to it. For page 0, a new list keeps only the counters of
						// the old one, so messages no longer returned drop out. Either way, known
						// messages are reused from the old list and keep what was stored on them,
						// such as their first body lines.
						MessageList tmpList = messageList;

						// alla page 0 ricostruisce da zero la lista dei messaggi
						
						if(getCurrentPage() == 0)
							tmpList = new MessageList(messageList.getMessageToBeUpdatedIndex(), messageList.getTotalMessageNumber(), messageList.getToBeReadNumber(), messageList.getCurrentPage(), messageList.isUpdated());
						
						// An empty page still replaces the list below, so a page 0 reply with no
						// messages empties the folder.
						if(messages.length() == 0)
						{
							// se era in corso un progress dialog, lo termina
							
							if(loginDialog != null)
								loginDialog.dismiss();
							
							if(messagesDialog != null)
								messagesDialog.dismiss();
							
							if(deleteDialog != null)
								deleteDialog.dismiss();
						}
						else
						{
							for(int i = 0; i < messages.length(); i++)
							{
								JSONObject tmp = messages.getJSONObject(i);
								Message temp = null;
								int type = -1;
								boolean isMsgLabel = false;
								
								// Outside the virtual outbox the type comes from msg-label when
								// present (isMsgLabel true), otherwise from type; in the virtual
								// outbox it stays -1.
								if(! currentFolder.equals("virtual.MSG_OUT"))
								{
									if(tmp.isNull("msg-label"))
										type = tmp.getInt("type");
									else
									{
										type = tmp.getInt("msg-label");
										isMsgLabel = true;
									}
								}
								
								String id = tmp.getString("id");
								
								if(messageList.contains(id))
								{
									temp = messageList.getFromId(id);
									// A missing read flag counts as unread.
									temp.setRead(tmp.has("read") ? tmp.getBoolean("read") : false);

									// rdc-expected is read only for sent messages in the sent
									// folders; there the reply must carry it or getInt throws.
									if((currentFolder.equals("INBOX.Inviata") || currentFolder.equals("virtual.MSG_OUT")) && ! temp.isReceived())
										((MessageSent) temp).setRdc(tmp.getInt("rdc-expected"));
									
									String date = "";
									
									// The server date is in seconds and Date takes milliseconds,
									// so 1,000,000,000 s becomes 1,000,000,000,000 ms. A date of 0
									// shows as "-".
									if(tmp.getLong("date") == 0)
										date = "-";
									else
										date = FormatUtils.formatDate(new Date(tmp.getLong("date") * 1000));
									
									temp.setDateToDisplay(date);
									
									// Avoids a duplicate when the message is already in the list
									// being built, as on pages after 0, where tmpList is
									// messageList.
									if(!tmpList.contains(id))
										tmpList.put(temp);
								}
								else
								{
									JSONObject senderObj = tmp.getJSONObject("sender");
									// Sender email and name may be null and become empty strings;
									// a recipient needs an email, and only its name may be null.
									Sender s = new Sender(! senderObj.isNull("email") ? senderObj.getString("email") : "", ! senderObj.isNull("name") ? senderObj.getString("name") : "");
									JSONObject recipientObj = null;
									ArrayList<Recipient> recipients = new ArrayList<Recipient>();
									JSONArray recipientsArr = tmp.getJSONArray("recipients");
									
									for(int j = 0; j < recipientsArr.length(); ++j)
									{
										recipientObj = recipientsArr.getJSONObject(j);
										recipients.add(new Recipient(recipientObj.getString("email"), ! recipientObj.isNull("name") ? recipientObj.getString("name") : "",
												recipientObj.getInt("type")));
									}
									
									String date = "";
									
									if(tmp.getLong("date") == 0)
										date = "-";
									else
										date = FormatUtils.formatDate(new Date(tmp.getLong("date") * 1000));
									
									String subject = tmp.getString("subject");
									boolean read = tmp.has("read") ? tmp.getBoolean("read") : false;
									JSONObject managerObj = null;
									Manager s2 = null;
									
									// The raw type field picks the class even when msg-label
									// supplied the type passed in.
									if(tmp.getInt("type") == 0) // ricevuto
									{
										// bda defaults to false; manager is optional.
										boolean bda = tmp.has("bda") ? tmp.getBoolean("bda") : false;
										
										if(tmp.has("manager"))
										{
											managerObj = tmp.getJSONObject("manager");
											s2 = new Manager(managerObj.getBoolean("certified"), managerObj.getString("name"));
										}
										
										temp = new MessageReceived(id, read, bda, s, recipients, date, tmp.getLong("date"), subject, Folder.currentFolder, s2, type, isMsgLabel);
									}
									else
									{
										// Stays -1 outside the sent folders, where rdc-expected is
										// not read.
										int rdc = -1;
										
										if(currentFolder.equals("INBOX.Inviata") || currentFolder.equals("virtual.MSG_OUT"))
											rdc = tmp.getInt("rdc-expected");

										// The last argument flags messages listed in INBOX.Bozze.
										temp = new MessageSent(id, read, rdc, s, recipients, date, tmp.getLong("date"), subject, Folder.currentFolder, Folder.currentFolder.equals("INBOX.Bozze"));
									}
									
									tmpList.put(temp);
								}
							}
							
							// Delete reload: pages 0 to lastPage are fetched one after another,
							// each reply requesting the next page. For example, with lastPage 2
							// the replies for pages 0 and 1 request pages 1 and 2, and the reply
							// for page 2 ends the series with mode 5.
							if(fetchMode == 3)
							{
								if(currentPage < lastPage)
								{
									++currentPage;
									getFolderMessages2(currentFolder, 3); // ricarica la page successiva della serie
								}
								else
								{
									lastPage = 0;
									
									// se era in corso un progress dialog, lo termina
									
									if(messagesDialog != null)
										messagesDialog.dismiss();
									
									if(actionMode != null)
										actionMode.finish(); // esce dalla modalita' a cancellazione
								
									fetchMode = 5;
								} 
							}
							
							// Clears the flag set by a refresh, so the first-lines chain may
							// continue.
							refreshing = false;
							
							// After the last page fetchMode is 5, so this also closes the dialogs;
							// for earlier pages of the series they stay open.
							if(fetchMode != 3) 
							{
								// se era in corso un progress dialog, lo termina
								
								if(messagesDialog != null)
									messagesDialog.dismiss();
								
								if(deleteDialog != null)
									deleteDialog.dismiss();
							}
						}
						
						// salva in cache la lista aggiornata
						
						tmpList.setUpdated(true);
						cache.setMessageList(Folder.currentFolder, tmpList);
						
						if(getCurrentPage() == 0) //  aggiorna la cache solo al refetch della page 0
						{
							cache.setTotalMessageNumber(Folder.currentFolder, jsonObj.getInt("total-message-number"));
							
							// al fetch mode 3, limita l'ultima page da ricaricare in base al numero totale di messaggi
							
							if(fetchMode == 3)
							{
								// Caps lastPage at floor(total / per page). For example, 95
								// messages at 40 per page give floor(2.375) = 2, so a lastPage of
								// 3 becomes 2. With messagesPerPage 0 the quotient is infinite or
								// NaN and no cap applies.
								double tmp2 = Math.floor((double) cache.getTotalMessageNumber(Folder.currentFolder) / (double) messagesPerPage);
								
								if(tmp2 < lastPage)
									lastPage = (int) tmp2;
							}
						}
						
						// chiama la visualizeMessages
						
						visualizeMessages2();
						
						// controlla se necessario passare all'update di messaggio
						
						messageIndex = cache.getMessageToBeUpdatedIndex(Folder.currentFolder);
						Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");

						// Resumes the first-lines chain if the stored index is still inside the
						// list; the first-lines handler restores the logged-in flag when the chain
						// ends.
						if(messageIndex < cache.getMessageList(Folder.currentFolder).size())
						{
							SessionState.setLoggedIn(false);
							getFirstLinesOfBody2(cache.getMessageToBeUpdated(Folder.currentFolder).getId());
						}
		 
						Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.saveMessages(" + Folder.currentFolder + ")");
						// Saved even while the first-lines chain is still running; the chain saves
						// again when it ends.
						cache.saveMessages(this);
						
						if(wantToRefreshFolderList)
						{
							JSONObject request = new JSONObject();
							JSONObject values = new JSONObject();
							
							values.put("authenticator", SessionState.getToken());  
							request.put("type", "folderslist");
							request.put("values", values);
					
							Bundle b = new Bundle();
							b.putCharSequence("request", request.toString());
							pendingRequest = request;
							
							Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo il server inviando la seguente richiesta: " + request.optString("type") + ")");
							// The reply comes back on loader 0 and rebuilds the folder list the
							// same way as loader 8.
							getSupportLoaderManager().restartLoader(0, b , this);
						}
					}
					else
					{
						if(loginDialog != null)
							loginDialog.dismiss();
						
						if(messagesDialog != null)
							messagesDialog.dismiss();
						
						if(deleteDialog != null)
							deleteDialog.dismiss();
					}
					
					break;
					
				case 3:
					// cancellazione messaggi
					
					Log.d("Folder", "onLoadFinished(DELETE_LOADER): il server ha risposto con " + data.toString());
				
					if(data.getBoolean("result"))
					{
						// Needs trashFolderIndex from an earlier folder list reply.
						cache.flush(Folder.folderList.get(trashFolderIndex).getTotalPath());
						Log.d("Folder", "onLoadFinished(DELETE_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");
						
						if(cache.getMessageList(Folder.currentFolder).size() == 0)
							folderFragment.setEmptyMessageVisible(true);
						
						// Starts the reload series from page 0 up to the page shown before the
						// delete, capped later by the total from the page 0 reply.
						lastPage = currentPage;
						cache.setMessageToBeUpdated(Folder.currentFolder, 0);
						currentPage = 0;
						getFolderMessages2(Folder.currentFolder, 3);
						
						// A delete started from the details screen added one message to the
						// selection; it is taken out here.
						if(messageToDelete != null)
						{
							removeSelectedMessage(messageToDelete);
							messageToDelete = null;
						}
					}
					else
						if(deleteDialog != null)
							deleteDialog.dismiss();
					
					break;
					
				case 4:
					// first body lines
					
					Log.d("Folder", "onLoadFinished(FIRST_BODY_LOADER): il server ha risposto con " + data.toString());
					
					if(data.getBoolean("result"))
					{
						JSONObject jsonObj = data.getJSONObject("values");
						// The id stored on the loader by onCreateLoader, that is the message this
						// reply belongs to.
						String id = ((JsonRequestLoader) loader).getResult();
						
						// Keeps at most 300 characters: a 1,200-character text is cut to its first
						// 300, and shorter texts are kept whole.
						if(cache.getMessageToBeUpdated(Folder.currentFolder) != null && cache.getMessageToBeUpdated(Folder.currentFolder).getId().equals(id))
							cache.getMessageToBeUpdated(Folder.currentFolder).setFlb(jsonObj.getString("text").substring(0, Math.min(jsonObj.getString("text").length(), 300))); 
						// The index advances whether or not the id matched.
						messageIndex++;
						cache.setMessageToBeUpdated(Folder.currentFolder, messageIndex);
						folderFragment.notifyDataChanged();
						
						Log.d("Folder", "onLoadFinished(FIRST_BODY_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");
						
						// Chains one request per message until the list ends or a refresh starts.
						// At the end the list is saved and, unless a delete reload is still
						// between pages, the logged-in flag is set again.
						if(cache.getMessageList(Folder.currentFolder).size() != 0 && messageIndex < cache.getMessageList(Folder.currentFolder).size() && !refreshing)
						{
							getFirstLinesOfBody2(cache.getMessageList(Folder.currentFolder).get(messageIndex).getId());
						}
						else
						{
							folderFragment.setSkipRefresh(false);
							cache.saveMessages(this);
							
							if(fetchMode != 3 || (fetchMode == 3 && currentPage == lastPage)) 
								SessionState.setLoggedIn(true);
						}
					}
					else
					{
						// A failed reply ends the chain and frees the list refresh.
						folderFragment.setSkipRefresh(false);
						
						if(messagesDialog != null)
							messagesDialog.dismiss();
						
						if(deleteDialog != null)
							deleteDialog.dismiss();
					}
					
					break;
					
				case 5: //login 
					
					Log.d("Folder", "onLoadFinished(LOGIN_LOADER): il server ha risposto con result=" + data.optBoolean("result"));
					
					if(data.getBoolean("result"))
					{
						// The new authenticator replaces the old one before pendingRequest is
						// resent below.
						SessionState.setToken(data.getString("authenticator"));
						if(data.has("popup"))
						{   
							// A popup opens in WebViewActivity. When it is modal, the token is
							// dropped and this activity closes, so nothing else in the reply is
							// handled.
							Intent i = new Intent(this, WebViewActivity.class);
							JSONObject tmp = data.getJSONObject("popup"); 
							i.putExtra("disclaimer", tmp.getString("value"));
							startActivity(i);
							
							Log.i("ciao", "ciao");
							
							if(tmp.getBoolean("modal"))
							{
								SessionState.setToken(null);
								finish();
								return;
							}
						}

						// gestione della warning popup
						
						if(data.has("warning"))
						{
							// A warning shows the alert bar above the list; otherwise the bar is
							// hidden.
							showAlert(data.getString("warning"));
						}
						else
						{
							LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
							findViewById(R.id.alertLayout).setVisibility(View.GONE);
							p.setMargins(0, 0, 0, 0);
							findViewById(R.id.messagesListLayout).setLayoutParams(p);
						}
						
						SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						
						// Credentials are stored encrypted only while the saved flag is off. A
						// failed login clears the flag and logout removes it, so they are stored
						// again on the next success.
						if(! prefs.getBoolean("saved", false))
						{
							editor.putBoolean("saved", true);
							CredentialCipher cred = new CredentialCipher(SessionState.getKeystorePassword());
							editor.putString("username", cred.encrypt(username));
							editor.putString("password", cred.encrypt(password));
							editor.commit();
						}

						getSupportLoaderManager().destroyLoader(5);
						
						// With nothing to resend, the current folder's messages and then the
						// folder list are requested.
						if(pendingRequest == null)
						{
							getInboxMessagesAndFoldersList2();
							break;
						}
						
						// The stored request goes back to loaderId with only its authenticator
						// replaced; pendingRequest is cleared before the resend.
						JSONObject jsonObj = pendingRequest.getJSONObject("values");
						jsonObj.remove("authenticator");
						jsonObj.put("authenticator", SessionState.getToken());
						pendingRequest.remove("values");
						pendingRequest.put("values", jsonObj);
						Bundle b = new Bundle();
						b.putCharSequence("request", pendingRequest.toString());
						Log.d("Folder", "onLoadFinished(LOGIN_LOADER): chiamo il server inviando la seguente richiesta: " + pendingRequest.optString("type"));
						pendingRequest = null;
						getSupportLoaderManager().restartLoader(loaderId, b , this);
					}
					else
					{
						// A failed login clears the saved flag and returns to the Login screen.
						folderFragment.setLoading(false);
						data.getInt("error");
						data.getString("error-msg");
						
						if(messagesDialog != null)
							messagesDialog.dismiss();
						
						SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("saved", false);
						editor.commit();
						
						startActivity(new Intent(this, Login.class));
						finish();
					}
					
					break;
					
				case 6: //logout 
					
					Log.d("Folder", "onLoadFinished(LOGOUT_LOADER): il server ha risposto con " + data.toString());
					
					if(data.getBoolean("result"))
					{
						// Logout keeps the saved username but removes the password and the saved
						// flag, flushes the whole cache and opens the Login screen.
						SessionState.setToken(null);
						
						SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.remove("saved");
						editor.remove("password");
						editor.commit();
						
						setResult(RESULT_CANCELED);
						
						if(logoutDialog != null)
							logoutDialog.dismiss();
						
						cache.flushAll(this);
						finish();
						
						// richiama la maschera di login

						startActivity(new Intent(this, Login.class));
					}
					else
					{
						if(logoutDialog != null)
							logoutDialog.dismiss();
					}
					break;
					
				case 7: //unsetnotify 
					
					Log.d("Folder", "onLoadFinished(UNSET_NOTIFICATION_LOADER): il server ha risposto con " + data.toString());
					
					if(data.getBoolean("result"))
					{
						// Notifications are off on the server, so the local token and flag are
						// removed and the logout follows.
						SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.remove("tk");
						editor.remove("STTS");
						editor.commit();
						
						logout2();
					}
					else
					{
						// The firstCode error already started a new login at the top of this
						// method, so no error is shown for it.
						if(!data.getString("error").equals(FormatUtils.firstCode))
							ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
					}

					break;
				
				case 9:  // messaggi ARRIVATI, versione 2: al termine aggiorna anche la lista delle cartelle
					
					// Same handling as loaders 1 and 2, except that the folder list is always
					// requested afterwards.
					wantToRefreshFolderList = true;
					messageIndex = 0;
					
					Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): il server ha risposto con " + data.toString());
				
					if(data.getBoolean("result"))
					{
						JSONObject jsonObj = data.getJSONObject("values");
						
						if(fetchMode == 1 || fetchMode == 3)
						{
							// se rileva differenze tra il to-be-read-number locale e quelle in risposta del server, ottiene i dati aggiornati della folderList
							
							if(jsonObj.getInt("to-be-read-number") != cache.getToBeReadNumber(Folder.currentFolder))
								wantToRefreshFolderList = true;

							if(actionMode != null)
								actionMode.finish();
						}
						
						JSONArray messages = jsonObj.getJSONArray("messages");
						Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");  
						MessageList messageList = cache.getMessageList(Folder.currentFolder);
						MessageList tmpList = messageList;

						// alla page 0 ricostruisce da zero la lista dei messaggi
						
						if(getCurrentPage() == 0)
							tmpList = new MessageList(messageList.getMessageToBeUpdatedIndex(), messageList.getTotalMessageNumber(), messageList.getToBeReadNumber(), messageList.getCurrentPage(), messageList.isUpdated());
						
						if(messages.length() == 0)
						{
							// se era in corso un progress dialog, lo termina
							
							if(loginDialog != null)
								loginDialog.dismiss();
							
							if(messagesDialog != null)
								messagesDialog.dismiss();
							
							if(deleteDialog != null)
								deleteDialog.dismiss();
						}
						else
						{
							for(int i = 0; i < messages.length(); i++)
							{
								JSONObject tmp = messages.getJSONObject(i);
								Message temp = null;
								int type = -1;
								boolean isMsgLabel = false;
								
								if(! currentFolder.equals("virtual.MSG_OUT"))
								{
									if(tmp.isNull("msg-label"))
										type = tmp.getInt("type");
									else
									{
										type = tmp.getInt("msg-label");
										isMsgLabel = true;
									}
								}
								
								String id = tmp.getString("id");
								
								if(messageList.contains(id))
								{
									temp = messageList.getFromId(id);
									temp.setRead(tmp.has("read") ? tmp.getBoolean("read") : false);

									if((currentFolder.equals("INBOX.Inviata") || currentFolder.equals("virtual.MSG_OUT")) && ! temp.isReceived())
										((MessageSent) temp).setRdc(tmp.getInt("rdc-expected"));
									
									String date = "";
									
									if(tmp.getLong("date") == 0)
										date = "-";
									else
										date = FormatUtils.formatDate(new Date(tmp.getLong("date") * 1000));
									
									temp.setDateToDisplay(date);
									
									if(!tmpList.contains(id))
										tmpList.put(temp);
								}
								else
								{
									JSONObject senderObj = tmp.getJSONObject("sender");
									String name = senderObj.isNull("name") ? "" : senderObj.getString("name");
									String email = senderObj.isNull("email") ? "" : senderObj.getString("email");
									Sender s = new Sender(email, name);
									JSONObject recipientObj = null;
									ArrayList<Recipient> recipients = new ArrayList<Recipient>();
									JSONArray recipientsArr = tmp.getJSONArray("recipients");
									
									for(int j = 0; j < recipientsArr.length(); ++j)
									{
										recipientObj = recipientsArr.getJSONObject(j);
										
										String name2 = recipientObj.isNull("name") ? "" : recipientObj.getString("name");
										recipients.add(new Recipient(recipientObj.getString("email"), name2, recipientObj.getInt("type")));
									}

									String date = "";
									
									if(tmp.getLong("date") == 0)
										date = "-";
									else
										date = FormatUtils.formatDate(new Date(tmp.getLong("date") * 1000));
									
									String subject = tmp.getString("subject");
									boolean read = tmp.has("read") ? tmp.getBoolean("read") : false;
									Manager s2 = null;
									
									if(tmp.getInt("type") == 0) // ricevuto
									{
										boolean read2 = tmp.has("bda") ? tmp.getBoolean("bda") : false;
										
										if(tmp.has("manager"))
										{
											JSONObject managerObj = tmp.getJSONObject("manager");
											s2 = new Manager(managerObj.getBoolean("certified"), managerObj.getString("name"));
										}
										
										temp = new MessageReceived(id, read, read2, s, recipients, date, tmp.getLong("date"), subject, Folder.currentFolder, s2, type, isMsgLabel);
									}
									else
									{
										int rdc = -1;
										
										if(currentFolder.equals("INBOX.Inviata") || currentFolder.equals("virtual.MSG_OUT"))
											rdc = tmp.getInt("rdc-expected");

										temp = new MessageSent(id, read, rdc, s, recipients, date, tmp.getLong("date"), subject, Folder.currentFolder, Folder.currentFolder.equals("INBOX.Bozze"));
									}
									
									tmpList.put(temp);
								}
							}
							
							if(fetchMode == 3)
							{
								if(currentPage < lastPage)
								{
									++currentPage;
									getFolderMessages2(currentFolder, 3); // ricarica la page successiva della serie
								}
								else
								{
									lastPage = 0;
									
									// se era in corso un progress dialog, lo termina
									
									if(messagesDialog != null)
										messagesDialog.dismiss();
									
									if(actionMode != null)
										actionMode.finish(); // esce dalla modalita' a cancellazione
								
									fetchMode = 5;
								} 
							}
							
							refreshing = false;
							
							if(fetchMode != 3) 
							{
								// se era in corso un progress dialog, lo termina
								
								if(messagesDialog != null)
									messagesDialog.dismiss();
								
								if(deleteDialog != null)
									deleteDialog.dismiss();
							}
						}
						
						// salva in cache la lista aggiornata
						
						tmpList.setUpdated(true);
						cache.setMessageList(Folder.currentFolder, tmpList);
						
						if(getCurrentPage() == 0) //  aggiorna la cache solo al refetch della page 0
						{
							cache.setTotalMessageNumber(Folder.currentFolder, jsonObj.getInt("total-message-number"));
							
							// al fetch mode 3, limita l'ultima page da ricaricare in base al numero totale di messaggi
							
							if(fetchMode == 3)
							{
								double tmp2 = Math.floor((double) cache.getTotalMessageNumber(Folder.currentFolder) / (double) messagesPerPage);
								
								if(tmp2 < lastPage)
									lastPage = (int) tmp2;
							}
						}
						
						// chiama la visualizeMessages
						
						visualizeMessages2();
						
						// controlla se necessario passare all'update di messaggio
						
						messageIndex = cache.getMessageToBeUpdatedIndex(Folder.currentFolder);
						Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");

						if(messageIndex < cache.getMessageList(Folder.currentFolder).size())
						{
							SessionState.setLoggedIn(false);
							getFirstLinesOfBody2(cache.getMessageToBeUpdated(Folder.currentFolder).getId());
						}
		 
						Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo la cache.saveMessages(" + Folder.currentFolder + ")");
						cache.saveMessages(this);
						
						if(wantToRefreshFolderList)
						{
							JSONObject request = new JSONObject();
							JSONObject values = new JSONObject();
							
							values.put("authenticator", SessionState.getToken());  
							request.put("type", "folderslist");
							request.put("values", values);
					
							Bundle b = new Bundle();
							b.putCharSequence("request", request.toString());
							pendingRequest = request;
							
							Log.d("Folder", "onLoadFinished(MESSAGES_LOADER o OUTBOX_LOADER): chiamo il server inviando la seguente richiesta: " + request.optString("type") + ")");
							getSupportLoaderManager().restartLoader(0, b , this);
						}
					}
					else
					{
						if(loginDialog != null)
							loginDialog.dismiss();
						
						if(messagesDialog != null)
							messagesDialog.dismiss();
						
						if(deleteDialog != null)
							deleteDialog.dismiss();
					}
					
					break;
					
				default:
					break;
			}
		}
		catch(Exception e)
		{
			// Any exception, JSON parsing included, closes the open dialogs. Except for
			// first-lines replies, the user can restart this activity or close it; the static
			// currentFolder carries over to the new instance.
			e.printStackTrace();
			
			if(loginDialog != null)
				loginDialog.dismiss();
			
			if(messagesDialog != null)
				messagesDialog.dismiss();
			
			if(deleteDialog != null)
				deleteDialog.dismiss();
			
			if(logoutDialog != null)
				logoutDialog.dismiss();
			
			if(loader.getId() != 4)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(Folder.this);

				builder.setCancelable(false)
						.setMessage(getString(R.string.error_connecting))
						.setPositiveButton("Riprova", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								Folder.this.finish();
								Folder.this.startActivity(new Intent(Folder.this, Folder.class));
							}
						}).setNegativeButton("Annulla", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								Folder.this.finish();
							}
						});
				builder.show();	
			}
		}
	}

	/**
	 * Opens the selection action mode on the first selected message; the title shows the count,
	 * with the singular string for one. A null message is ignored.
	 */
	public void addSelectedMessage2(Message message)
	{
		if(message != null)
		{
			if(actionMode == null)
				actionMode = startActionMode(new FolderActionModeCallback(this));
			
			selectedMessages.add(message);
			++selectedCount;
			
			if(selectedCount > 1)
				actionMode.setTitle(selectedCount + " " + getString(R.string.selected));
			else
				actionMode.setTitle(selectedCount + " " + getString(R.string.one_selected));
		}
	}
	
	/** 
	 * Fa partire il processo che consente di prendere le prime righe del corpo dei messaggi.
	 * Tale operazione avviene in maniera asincrona all'utente.
	 * 
	 * @param  messageId l'id del messaggio da aggiornare
	 */

	public void getFirstLinesOfBody2(String messageId)
	{
		// Blocks the list refresh while a first-lines request is pending; it is released when the
		// chain ends or fails.
		folderFragment.setSkipRefresh(true);
		lastBodyMessageId = messageId;
		Log.d("Folder", "getFirstLinesOfBody(): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");
		
		// Messages that already have first lines are skipped without a request, by recursing on
		// the next index, one call per skipped message.
		if(cache.getMessageList(Folder.currentFolder).size() != 0 && cache.getMessageList(Folder.currentFolder).hasFlb(messageId))
		{
			++messageIndex;
			cache.getMessageList(Folder.currentFolder).setMessageToBeUpdated(messageIndex);

			if(messageIndex < cache.getMessageList(Folder.currentFolder).size())
			{
				getFirstLinesOfBody2(cache.getMessageList(Folder.currentFolder).get(messageIndex).getId());
			}
			else
			{
				folderFragment.setSkipRefresh(false);
				
				try
				{
					cache.saveMessages(this);
				} catch (IOException e) {}
				
				if(fetchMode != 3 || (fetchMode == 3 && currentPage == lastPage)) 
					SessionState.setLoggedIn(true);
			}
		}
		else
		{
			try
			{
				JSONObject request = new JSONObject();
				JSONObject values = new JSONObject();

				values.put("authenticator", SessionState.getToken());  
				values.put("id", messageId);
				values.put("folder", Folder.currentFolder);
				request.put("type", "beginning");
				request.put("values", values);

				Bundle b = new Bundle();
				b.putCharSequence("request", request.toString());
				// Also kept as pendingRequest, so an expired session resends it after the new
				// login.
				pendingRequest = request;
				
				Log.d("Folder", "getFirstLinesOfBody(): chiamo il server inviando la seguente richiesta: " + request.optString("type"));
				getSupportLoaderManager().restartLoader(4, b , this);
			}
			catch(Exception e)
			{
				folderFragment.setSkipRefresh(false);
				ErrorDialogs.show(Folder.this, getString(R.string.error_title), getString(R.string.error_connecting));
			}
		}
	}

	/** 
	 * Fa partire il processo che consente di recuperare i messaggi della cartella desiderata.
	 * 
	 * @param  folderPath il percorso folder della cartella a cui appartengono i messaggi da recuperare
	 * @param  type il tipo di operazione da svolgere sulla cartella
	 */

	public void getFolderMessages2(String folderPath, int type)
	{
		// smista a seconda del tipo di richiesta
		
		switch(type)
		{
			case 1: // aggiornamento messaggi
				
				// A refresh stops the first-lines chain, resets the update index to 0 and fetches
				// page 0.
				getSupportLoaderManager().destroyLoader(4);
				refreshing = true;
				listPosition = 0;
				fetchMode = 1;
				cache.setMessageToBeUpdated(Folder.currentFolder, 0);
				currentPage = 0;
				break;
				
			case 2: // caricamento della page successiva
				
				// Next page: the caller sets currentPage first through setCurrentPage, and
				// listPosition takes the list's pending offset.
				listPosition = folderFragment.pendingOffset;
				fetchMode = 2;
				folderFragment.setLoading(true);
				break;
				
			// Delete reload: page and position are set by the delete handler.
			case 3: // refresh per cancellazione
				fetchMode = 3;
				break;
				
			case 4: // selezione della cartella
				listPosition = 0;
				currentPage = 0;
				fetchMode = 4;
				break;
		}
		
		if(loginDialog != null)
			loginDialog.dismiss();
		
		// se necessario, mostra il progress dialog
		
		if(type == 4 && ! cache.isCached(Folder.currentFolder))
			messagesDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_login), getString(R.string.progress_dialog_messages_list));
		
		try
		{
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("authenticator", SessionState.getToken());  
			values.put("page", currentPage);
			values.put("message-per-page", messagesPerPage);

			// Sent folders use outmessagelist on loader 2 and all others use messagelist on loader
			// 1. msg-type is 0 for the virtual folders and 2 for the others.
			if(folderPath.equals("INBOX.Inviata") || folderPath.equals("virtual.MSG_OUT"))
			{
				request.put("type", "outmessagelist");
				values.put("folder", folderPath);
				
				if(folderPath.equals("virtual.MSG_OUT"))
					values.put("msg-type", 0);
				else
					values.put("msg-type", 2);
			}
			else
			{
				if(folderPath.equals("virtual.MSG_IN"))
					values.put("msg-type", 0);
				else
					values.put("msg-type", 2);

				values.put("folder", folderPath);
				request.put("type", "messagelist");
			}

			request.put("values", values);

			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			pendingRequest = request;

			Log.d("Folder", "getFolderMessages(): chiamo il server inviando la seguente richiesta: " + request.optString("type"));
			
			if(folderPath.equals("INBOX.Inviata") || folderPath.equals("virtual.MSG_OUT"))
				getSupportLoaderManager().restartLoader(2, b , this);
			else
				getSupportLoaderManager().restartLoader(1, b , this);
		}
		catch (Exception e)
		{
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}

	/** 
	 * Esegue l'auto-login dell'utente attraverso il {@link Loader}.
	 * 
	 * @param user lo username (solitamente l'indirizzo di PEC)
	 * @param pass la password 
	 */

	public void loginProcedure2(String user, String pass)
	{
		try
		{
			// Not kept in pendingRequest, so the request that failed stays there to be resent;
			// login (loader 5) also leaves loaderId untouched.
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();
			
			values.put("username", user);  
			values.put("password", pass);
			values.put("ostype", "android");
			values.put("appversion", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			request.put("type", "login");
			request.put("values", values);
	
			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			
			Log.d("Folder", "loginProcedure(): chiamo il server inviando la seguente richiesta: " + request.optString("type"));
			getSupportLoaderManager().restartLoader(5, b , this);
		}
		catch (Exception e)
		{
			ErrorDialogs.show(this, getString(R.string.error_title), "Errore durante l'operazione di login.");
		}
	}
	
	/** 
	 * Effettua una chiamata al server per ottenere la lista delle cartelle.
	 */

	public void requestFolderList()
	{
		try
		{
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("authenticator", SessionState.getToken());
			request.put("type", "folderslist");
			request.put("values", values);
			
			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			pendingRequest = request;
			// The loader 8 reply rebuilds the folder list and refreshes the badge.
			getSupportLoaderManager().restartLoader(8, b , this);
		}
		catch (Exception e)
		{
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}
	
	/** 
	 * Setta l'indice della page corrente.
	 * 
	 * @param  page il numero di page
	 */
	
	public void setCurrentPage(int page)
	{
		currentPage = page;
	}

	/** 
	 * Rimuove un messaggio dalla selezione corrente.
	 * 
	 * @param  message il {@link Message} da rimuovere
	 */

	public void removeSelectedMessage(Message message)
	{
		// Outside action mode, only the list and count change; inside it, reaching zero closes the
		// mode.
		if(actionMode != null)
		{
			selectedMessages.remove(message);
			--selectedCount;
			
			if(selectedCount == 0)
			{
				if(actionMode != null)
					actionMode.finish();
			}
			else
			{
				if(selectedCount > 1)
					actionMode.setTitle(selectedCount + " " + getString(R.string.selected));
				else
					actionMode.setTitle(selectedCount + " " + getString(R.string.one_selected));
			}
		}
		else
		{
			selectedMessages.remove(message);
			--selectedCount;
		}
	}
	
	/** 
	 * Elimina i messaggi selezionati dalla modalita' a cancellazione.
	 */

	public void deleteMessages2()
	{
		// Mode 3 must be set before the reply arrives, because the delete handler and the page
		// reloads depend on it.
		fetchMode = 3;
		getSupportLoaderManager().destroyLoader(2); // termina l'eventuale caricamento dei messaggi in uscita
		getSupportLoaderManager().destroyLoader(4); // termina l'eventuale caricamento del first lines body
		
		try
		{
			JSONObject request = new JSONObject();
			JSONObject values = new JSONObject();

			values.put("authenticator", SessionState.getToken());  
		
			JSONArray array = new JSONArray();  
			
			// All selected ids go in one request for the current folder.
			for(int i = 0; i < selectedMessages.size(); ++i)
			{
				array.put(selectedMessages.get(i).getId());
			}
			
			values.put("id", array);
			values.put("folder", Folder.currentFolder);
			request.put("type", "deletemessage");
			request.put("values", values);
			
			Bundle b = new Bundle();
			b.putCharSequence("request", request.toString());
			pendingRequest = request;
			Log.d("Folder", "deleteMessages(): chiamo il server inviando la seguente richiesta: " + request.optString("type"));
			
			getSupportLoaderManager().restartLoader(3, b , this);
		}
		catch (Exception e)
		{
			ErrorDialogs.show(this, getString(R.string.error_title), getString(R.string.error_connecting));
		}
	}
	
	/** 
	 * Setta la modalita' corrente.
	 * 
	 * @param  mode la modalita'
	 */
	
	public void setFetchMode(int mode)
	{
		fetchMode = mode;
	}
	
	/** 
	 * Gestisce la pull-to-refresh dell'utente.
	 */
	
	public void updateMessages2()
	{
		Log.d("Folder", "updateMessages()");
		// Stops the first-lines chain before refetching.
		getSupportLoaderManager().destroyLoader(4);
		folderFragment.setLoading(false);
	
		// se la lista delle cartelle e' vuota o non c'e' una cartella corrente, richiede i messaggi e la lista delle cartelle

		if(Folder.folderList.isEmpty() || currentFolder == null)
			getInboxMessagesAndFoldersList2();
		else
			getFolderMessages2(currentFolder, 1);
	}
	
	/** 
	 * Gestisce il long click, consentendo la selezione corrente dei messaggi.
	 * 
	 * @param  position la posizione del messaggio nella lista
	 * @see MessageAdapter
	 */

	public void toggleCheckbox(int position)
	{
		// checkboxMode flips on each call, while the tapped message is always checked and added to
		// the selection.
		checkboxMode = ! checkboxMode;
		cache.getMessageList(currentFolder).get(position).setChecked(true);
		Log.d("Folder", "checkboxVisible(): chiamata la cache.getMessageList(" + currentFolder + "), chiamo la addSelectedMessage()");
		addSelectedMessage2(cache.getMessageList(currentFolder).get(position));
		folderFragment.notifyDataChanged();
	}
	
	/** 
	 * Recupera le credenziali salvate ed effettua il logout, 
	 * disattivando prima le notifiche se abilitate.
	 */

	public void restoreSession()
	{
		// Credentials are decrypted first so a relogin is possible while logging out. With
		// notifications on (STTS), they are turned off on the server first, and the loader 7
		// handler then calls logout2.
		SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
		CredentialCipher cred = new CredentialCipher(SessionState.getKeystorePassword());
		username = prefs.getString("username", null);
		password = prefs.getString("password", null);
		username = cred.decrypt(username);
		password = cred.decrypt(password);

		if(prefs.getBoolean("STTS", false))
			unsetNotification2(prefs.getString("tk", null));
		else
			logout2();
	}
	
	/** 
	 * Restituisce l'indice della page corrente.
	 * 
	 * @return l'indice corrente
	 */

	public int getCurrentPage()
	{
		return currentPage;
	}
	
	/** 
	 * Restuituisce la modalita' corrente.
	 * 
	 * @return il valore della modalita'
	 */
	
	public int getFetchMode()
	{
		return fetchMode;
	}

	/** 
	 * Consente la gestione 'di ritorno' dalle altre activity.
	 * 
	 * @param requestCode il codice che rappresenta la richiesta in corso
	 * @param resultCode il codice che rappresenta il valore del risultato
	 * @param data il contenuto del risultato
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// consente di tornare dai dettagli del messaggio (request code 1000), dopo un eventuale cancellazione del messaggio
		
		if(requestCode == 1000 && resultCode == RESULT_OK && data != null)
		{
			Log.d("Folder", "onActivityResult(): requestCode == RESULT_FROM_DETAILS && resultCode == RESULT_OK");
			
			if(data.hasExtra("id"))
			{
				// The message opened in the details screen is marked read locally, and the folder
				// list is requested again to update unread counts.
				Log.d("Folder", "onActivityResult(): chiamo la cache.getMessageList(" + Folder.currentFolder + ") e saveMessages()");
				cache.getMessageList(Folder.currentFolder).getFromId(data.getStringExtra("id")).setRead(true);
				
				try
				{
					cache.saveMessages(this);
				} catch (IOException e) {}
				
				requestFolderList();
			}
			
			Message tmp = null;
			
			if(data.hasExtra("cestina"))
			{
				// effettua la cancellazione del messaggio
				
				String idMsg = data.getStringExtra("idMsg");
				// The message must be in the list shown by the fragment; otherwise nothing is
				// deleted.
				tmp = folderFragment.adapter.messages.getFromId(idMsg);
				this.messageToDelete = tmp;
				
				if(tmp != null)
				{
					selectedMessages.add(tmp);
					++selectedCount;
					folderFragment.setLoading(false);
					
					// Only in INBOX.Cestino is the user asked to confirm.
					if(Folder.currentFolder.equals("INBOX.Cestino"))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(Folder.this);
						builder.setCancelable(false).setMessage(getString(selectedCount > 1 ? R.string.message_deleted_alert_multiple : R.string.message_deleted_alert_single)).setPositiveButton("Si",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										deleteMessages2();
									}
								}).setNegativeButton("No", new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
									}
								});
						builder.show();
					}
					else
						deleteMessages2();
				}
			}
			
			// consente di effettuare lo swipe dello schermo
			
			if(data.hasExtra("swipeMsg"))
			{
				// ripristina la visione dei messaggi
				
				visualizeMessages2();
				// The list is refreshed, then the previous or next message of the shown list opens
				// with request code 1000, so its result comes back here.
				getFolderMessages2(currentFolder, 1);
				
				Log.d("Folder", "onActivityResult(): mostra il messaggio " + data.getStringExtra("swipeMsg") + " del messaggio: " + data.getStringExtra("idMsg"));
				String action = data.getStringExtra("swipeMsg");
				String idMsg = data.getStringExtra("idMsg");
				Message tmp2 = null;
				
				// Any action other than precedente counts as next.
				if(action.equals("precedente"))
					tmp2 = folderFragment.adapter.messages.getPreviousMessage(idMsg);
				else
					tmp2 = folderFragment.adapter.messages.getNextMessage(idMsg);
				
				if(tmp2 != null)
				{
					Intent i = new Intent(this, MessageDetails.class);
					i.putExtra("msg-info", tmp2);
					
					if(action.equals("successivo"))
					{
						overridePendingTransition(R.anim.animation_left_to_right, R.anim.animation_right_to_left);
						i.putExtra("swipeMsg", "successivo");
						swipeDirection = "successivo";
					}
					else
					{
						overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);
						i.putExtra("swipeMsg", "precedente");
						swipeDirection = "precedente";
					}
					
					startActivityForResult(i, 1000);
				}
			}
		}
		else
		{
			Log.d("Folder", "onActivityResult(): "+ requestCode + " != RESULT_FROM_DETAILS && " + resultCode + " != RESULT_OK");
		}
	}
   
	/** Inizializza l'activity. */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
			
		Log.d("Folder", "onCreate(): ");
		setContentView(R.layout.folder_layout);
		// Stays false until a first-lines chain completes.
		SessionState.setLoggedIn(false);
		
		// ottiene le credenziali salvate
		
		preferences = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
		
		// Credentials are kept encrypted in the preferences and decrypted here for relogins.
		CredentialCipher cred = new CredentialCipher(SessionState.getKeystorePassword());
		username = preferences.getString("username", null);
		password = preferences.getString("password", null);
		username = cred.decrypt(username);
		password = cred.decrypt(password);
		
		// effettua modifiche all'action bar e al layout del titolo
		
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#af161c")));
		unreadBadgeView = getLayoutInflater().inflate(R.layout.circletext, null);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		inflater = LayoutInflater.from(this);
		customActionView = inflater.inflate(R.layout.custom_action_layout, null);
		titleButton = (Button) customActionView.findViewById(R.id.title_text);
		getSupportActionBar().setCustomView(customActionView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		// a seconda della risoluzione del device, setta il numero di messaggi per pagina
		
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		
		// getSize needs API 13; older devices read width and height directly.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
			display.getSize(size);
		else 
		{
			size.x = display.getWidth();
			size.y = display.getHeight();
		}   
		
		// x takes the height and y the width; only the larger is used, so orientation does not
		// change the page size.
		y = size.x;
		x = size.y;

		y = FormatUtils.pxToDp(y, this);
		x = FormatUtils.pxToDp(x, this);
	 
		z = getResources().getDimension(R.dimen.mixed_message_item_height) / getResources().getDisplayMetrics().density;
		// Five screens' worth of rows per page: a 640 dp long side and 80 dp rows give 640 / 80 *
		// 5 = 40 messages.
		messagesPerPage = x > y ? (int) ((float) x / z * 5) : (int) ((float) y / z * 5);		
		getSupportActionBar().setIcon(R.drawable.actionbar_icon);
		
		// rileva il tipo di device su cui riprodurre l'applicazione
		
		// TABLET
		
		if(findViewById(R.id.isTabletLandscape) != null)
		{
			// The tablet layout is recognised by the presence of the isTabletLandscape view.
			// Tablets show folders in FolderMenuFragment instead of a drawer and have no home
			// button.
			isTablet = true;
			folderFragment = new FolderFragment();
			
			// aggiunge i fragment alle relative aree del layout
			
			FragmentUtils.insertOrReplaceFragment(this, folderFragment, "frags_list", R.id.frags_list, false);
			menuFragment = new FolderMenuFragment();
			FragmentUtils.insertOrReplaceFragment(this, menuFragment, "frags_menu", R.id.frags_menu, false);

			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
	
		// PHONE
		
		else
		{
			isTablet = false;
			
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerListView = (ListView) findViewById(R.id.listview_drawer);
			
			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	
			drawerToggle = new ActionBarDrawerToggle(
					this,                  /* host Activity */
					drawerLayout,         /* DrawerLayout object */
					R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
					R.string.drawer_open,  /* "open drawer" description for accessibility */
					R.string.drawer_close  /* "close drawer" description for accessibility */
					)
			{
				public void onDrawerClosed(View view) {
					getSupportActionBar().setTitle(cache.getFolderName(currentFolder));
					super.onDrawerClosed(view);
				}
	
				public void onDrawerOpened(View drawerView) {
					getSupportActionBar().setTitle("Cartelle");
					super.onDrawerOpened(drawerView);
				}
			};
			
			drawerLayout.setDrawerListener(drawerToggle);
	
			View header = getLayoutInflater().inflate(R.layout.listview_header_user, drawerListView, false);
			TextView textView = (TextView) header.findViewById(R.id.list_header_title);
			textView.setText(username);
			drawerListView.addHeaderView(header);
			header.findViewById(R.id.list_header_bar).setBackgroundColor(Color.parseColor("#af161c"));
			// On phones the list fragment comes from the layout instead of being added.
			folderFragment = (FolderFragment) getSupportFragmentManager().findFragmentById(R.id.folderFragment);
			
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		selectedMessages = new ArrayList<Message>();
		selectedCount = 0;
		cache = Cache.getInstance(getApplicationContext());
		
		// Defaults to the virtual inbox on the first start in the process; a value left by an
		// earlier instance is kept.
		if(Folder.currentFolder == null)
			Folder.currentFolder = "virtual.MSG_IN"; 
		
		// se ottiene correttamente la lista delle cartelle in cache, le visualizza
		
		if(cache.isFolderListCached())
		{
			// Cached folders and messages are shown at once; onResume refetches whatever the cache
			// marks as not updated.
			Folder.folderList = cache.getFolderList();
			
			if(Folder.currentFolder == null)
				Folder.currentFolder = Folder.folderList.get(0).getTotalPath();
			
			visualizeFolderList2();

			// se ottiene correttamente i messaggi in cache, li visualizza
			
			if(cache.isCached(Folder.currentFolder))
			{
				listPosition = 0;
				currentPage = cache.getCurrentPage(Folder.currentFolder);

				if(isTablet)
				{
					menuFragment.setFolders(Folder.folderList);
				}
				else
				{
					folderAdapter = new FolderAdapter(this, Folder.folderList);
					drawerListView.setAdapter(folderAdapter);
					drawerListView.setOnItemClickListener(new FolderItemClickListener(this));
				}
				
				Log.d("Folder", "onCreate(): chiamo la cache.getMessageList(" + Folder.currentFolder + ")");
				// Clears checkmarks left from an earlier selection, since selectedMessages starts
				// empty.
				for(int i = 0; i < cache.getMessageList(Folder.currentFolder).size(); ++i)
					cache.getMessageList(Folder.currentFolder).get(i).setChecked(false);

				refreshUnreadBadge();
				visualizeMessages2();
				// Returns early, so the alert_message extra below is handled only when the current
				// folder is not cached.
				return;
			}
			else
				// altrimenti mostra l'indicatore di caricamento
				
				folderFragment.setLoading(true);
		}
		else
		{
			// Without a cached folder list, a progress dialog covers the first fetch, which
			// onResume starts; the folder list handler dismisses it.
			loginDialog = ProgressDialog.show(this, getString(R.string.progress_dialog_login), getString(R.string.progress_dialog_folder_list));
			Folder.folderList = new ArrayList<FolderClass>();
		}
		
		// se presente, mostra il messaggio di avviso ricevuto
		
		Intent i = getIntent();
		
		if(i.hasExtra("alert_message"))
		{
			showAlert(i.getStringExtra("alert_message"));
			i.removeExtra("alert_message");
		}
	}
	
	/** 
	 * Mostra la warning popup.
	 */
	
	private void showAlert(String message)
	{
		// The list gets a 40 dp bottom margin while the alert bar is shown; closing the bar gives
		// it full size with no margin.
		final LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		findViewById(R.id.alertLayout).setVisibility(View.VISIBLE);
		ImageButton imageButtonRemove = (ImageButton) findViewById(R.id.imageButtonRemove);

		imageButtonRemove.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				findViewById(R.id.alertLayout).setVisibility(View.GONE);
				LayoutParams fullParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				fullParams.setMargins(0, 0, 0, 0);	
				findViewById(R.id.messagesListLayout).setLayoutParams(fullParams);
			}
		});
		
		TextView messageToAlert = (TextView) findViewById(R.id.alertMessage);
		messageToAlert.setText(message);
		p.setMargins(0, 0, 0, (int) (FormatUtils.dpToPx(40, this)));	
		findViewById(R.id.messagesListLayout).setLayoutParams(p);
	}
	
	/** 
	 * Crea il {@link Loader} opportuno a seconda del tipo di richiesta.
	 * 
	 * @param id il valore che rappresenta la richiesta inviata al backend
	 * @param data il bundle contenente la richiesta
	 */

	@Override
	public Loader<JSONObject> onCreateLoader(int id, Bundle data)
	{
		// Login (5) does not update loaderId, so after a relogin the stored request goes back to
		// the loader that failed.
		JsonRequestLoader loader = null;
		
		try
		{
			// memorizza il Loader corrente
			
			if(id != 5)
				loaderId = id;
			
			// Every loader gets lastBodyMessageId, but only first-lines replies read it. A
			// malformed request string yields a null loader.
			JSONObject request = new JSONObject(data.getString("request"));
			loader = new JsonRequestLoader(this, request);
			loader.setResult(lastBodyMessageId);
		}
		catch(JSONException e)
		{
			Log.e("error:", e.toString());
			loader = null;
		}
		
		return loader;
	}
	
	/** 
	 * Setta le opzioni relative al menu.
	 * 
	 * @param menu il menu da popolare
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Called again after each invalidateOptionsMenu, so the menu is cleared and rebuilt. Ids
		// 1, 4 and 5 are handled in onOptionsItemSelected; id 3 only carries the unread badge
		// view.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.inbox, menu);
		
		menu.add(1, 1, 2, "Search").setTitle("Cerca").setIcon(R.drawable.abs__ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		menu.add(2, 3, 1, "toBeReadNumber");
		MenuItem item2 = menu.findItem(3);
		item2.setActionView(unreadBadgeView);
		item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		menu.add(3, 4, 3, "write_mess").setIcon(R.drawable.ic_action_new_email).setTitle("Nuovo messaggio").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		menu.add(4, 5, 4, "info").setTitle("Info casella");
		
		optionsMenu = menu;
		return true;
	}
	
	@Override
	public void onLoaderReset(Loader<JSONObject> loader)
	{	
	}
	
	/** 
	 * Gestisce la selezione di una cartella dalla navigazione a discesa.
	 * 
	 * @param position la posizione del menu cliccata
	 * @param id l'id della risorsa corrispondente alla voce di menu
	 * @return false se e' in corso un caricamento, true altrimenti
	 */
	
	@Override
	public boolean onNavigationItemSelected(int position, long id)
	{
		boolean b = true;
		
		// While a list is loading, the selection is reverted and the change refused.
		if(folderFragment.isLoading())
		{
			getSupportActionBar().setSelectedNavigationItem(indexOfFolder(currentFolder));
			b = false;
		}
		else if(indexOfFolder(currentFolder) == position)
			;
		else
		{
			currentFolder = Folder.folderList.get(position).getTotalPath();
			((ListView) folderFragment.getListView().getRefreshableView()).clearChoices();
			
			if(! cache.isCached(currentFolder))
			{
				getFolderMessages2(currentFolder, 4);
			}
			else			
			{
				visualizeMessages2();
			}
		}

		return b;
	}
	
	/** 
	 * Gestisce la selezione delle opzioni relative al menu.
	 * 
	 * @param item la voce di menu che e' stata selezionata
	 * @return true se la voce e' stata gestita
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		boolean handled = true;
		
		switch (item.getItemId())
		{
			// Reached only on phones, where the home button is enabled; drawerLayout is null on
			// tablets.
			case android.R.id.home: 
				
				if(drawerLayout.isDrawerOpen(drawerListView))
				{
					drawerLayout.closeDrawer(drawerListView);
				}
				else
				{
					drawerLayout.openDrawer(drawerListView);
				}
				
				handled = super.onOptionsItemSelected(item);
				break;
			
			case 1: // cerca
				
				onSearchRequested();
				handled = true;
				break;
				
			case 4: // scrivi messaggio
				
				Intent i =  new Intent(this, SendMessage.class);
				i.putExtra("type", ComposeType.NEW);
				i.putExtra("folder", currentFolder);
				startActivity(i);
				break;
				
			case 5: // info casella
				
				startActivity(new Intent(this, UserInfo.class));
				break;
				
			case R.id.clear_history:
				
				// cancellazione della search history
				
				SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "it.aruba.pec.mobile.contentprovider.SuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
				suggestions.clearHistory();
				ErrorDialogs.show(this, getString(R.string.clear_history_title), getString(R.string.clear_history_message));
				break;
				
			case R.id.addContacts:
				
				// apre l'inserimento di un nuovo contatto con email di tipo lavoro
				
				Intent i2 = new Intent(Intent.ACTION_INSERT);
				
				// Opens the system contact editor with the email type preset to work.
				i2.setType(ContactsContract.RawContacts.CONTENT_TYPE);
				i2.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				startActivity(i2);
				
				break;
				
			case R.id.logout:
				
				// effettua il logout
				
				getSupportLoaderManager().destroyLoader(4); // termina il first lines body
				
				AlertDialog.Builder builder = new AlertDialog.Builder(Folder.this);
				builder.setCancelable(false).setMessage(getString(R.string.logout_confirmation)).setPositiveButton("Esci",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// Logs out after confirmation; the first-lines loader is already
								// stopped.
								restoreSession();
							}
						}).setNegativeButton("Annulla", null);
				builder.show();
				break;
				
			case R.id.help:
				
				startActivity(new Intent(this, UserGuide.class));
				
				break;
				
			default:
				handled = false;
				break;
		}
		
		return handled;
	}

	/** 
	 * Sincronizza lo stato del drawer dopo la creazione dell'activity (solo phone).
	 * 
	 * @param savedInstanceState lo stato salvato
	 */
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		
		if(! isTablet)
			drawerToggle.syncState();
	}
	
	/** 
	 * Effettua il resume della activity.
	 * Richiama l'update dei messaggi e delle cartelle.
	 */
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// in caso di cache non aggiornata, forza il refetch
		
		if(!cache.isFolderListUpdated())
		{
			// A stale folder list refetches the current folder's messages and then the folder list
			// (loader 9). Otherwise, only a stale message list is refetched, as a refresh.
			Log.d("Folder", "onResume(): chiamo la getInboxMessagesAndFoldersList()");
			getInboxMessagesAndFoldersList2();
		}
		else if(cache.getMessageList(currentFolder) == null || !cache.getMessageList(currentFolder).isUpdated())
		{
			Log.d("Folder", "onResume(): chiamo la cache.getMessageList(" + currentFolder + ")");

			if(cache.getMessageList(currentFolder) != null && !cache.getMessageList(currentFolder).isUpdated())
			{
				Log.d("Folder", "onResume(): chiamo la visualizeMessages()");

				visualizeMessages2();
			}
			
			getFolderMessages2(currentFolder, 1);
		}
	}
	
	/** 
	 * Setta il percorso da usare nella search.
	 * 
	 * @return sempre true
	 */

	@Override
	public boolean onSearchRequested()
	{
		Bundle appData = new Bundle();
		// Searches always use virtual.ALL, not the current folder.
		appData.putString("folder", "virtual.ALL");
		startSearch(null, false, appData, false);
		return true;
	}
	
	/** 
	 * Effettua l'avvio della activity.
	 * Si occupa di abilitare l'animazione di passaggio all'attivita'.
	 */
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// swipeDirection is set when a swipe opens another message and cleared below, so only the
		// first start after it uses the matching animation.
		if(swipeDirection != null)
		{
			Log.d("Folder", "onStart(): has extra");
			
			if(swipeDirection.equals("successivo"))
			{
				Log.d("Folder", "onStart(): has extra: " + "successivo");
				overridePendingTransition(R.anim.animation_left_to_right, R.anim.animation_right_to_left);
			}
			else if(swipeDirection.equals("precedente"))
			{
				Log.d("Folder", "onStart(): has extra: " + "precedente");
				overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);
			}
		}
		else
		{
			Log.d("Folder", "onStart(): not has extra");
			overridePendingTransition(R.anim.animation_right_to_left, R.anim.animation_left_to_right);
		}
		
		swipeDirection = null;
		SharedPreferences prefs = getSharedPreferences("aruba_mobile_pec_pref", Context.MODE_PRIVATE);
		// STTS is the notifications flag and tk the saved token; registerGcm starts a registration
		// unless both are present.
		boolean hasTk = prefs.getBoolean("STTS", false);
		String sender = prefs.getString("tk", null);
		
		// registra il device per il servizio di notifiche push
		
		registerGcm(sender, hasTk);
	}
	
	/** 
	 * Effettua lo stop dell'activity. 
	 */	
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void setTitle(CharSequence title)
	{
		// The argument is ignored; the title is always the cached name of the current folder.
		getSupportActionBar().setTitle(cache.getFolderName(currentFolder));
	}
	
	/** 
	 * Ascolta il click del pulsante per l'effettuazione dello switch tra le cartelle in posta in arrivo ed in uscita.
	 *
	 * @param v la vista che rapprenta lo switch
	 */
	
	public void switchClick(View v)
	{
		changeFolder2();
	}
	
	/** 
	 * Avvia la registrazione del device per GCM se non ancora registrato.
	 *
	 * @param senderId il token salvato
	 * @param hasStts true se l'utente ha abilitato le notifiche, false altrimenti
	 */
	
	private void registerGcm(String senderId, boolean hasStts)
	{
		// Registration starts when no token is saved or notifications are off; without Play
		// services, an error dialog is shown instead.
		if(senderId == null || senderId.isEmpty() || ! hasStts)
		{
			int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
			
			if(resp == ConnectionResult.SUCCESS) 
			{
				startService(new Intent(this, RegistrationIntentService.class));
			}
			else 
			{
				GooglePlayServicesUtil.getErrorDialog(resp, this, 125).show();
			}
		}
	}
	
	private void addSubfolders(JSONArray messages, FolderClass parent)
	{
		if(messages.length() == 0)
			return;
		
		FolderClass toAdd;
		JSONObject tmp;
		
		try
		{
			for(int i = 0; i < messages.length(); ++i)
			{	
				tmp = messages.getJSONObject(i);
				
				// Levels grow by one per nesting, except that children of INBOX stay at INBOX's
				// level. For example, INBOX at level 0 gives INBOX.Cestino at level 0 and
				// INBOX.Cestino.Old at level 1.
				String path = parent.getTotalPath() + "." + tmp.getString("name");
				int level = parent.getLevel() + 1;
				
				if(parent.getName().contentEquals("INBOX"))
					level--;
				
				toAdd = new FolderClass(tmp.getString("name"), tmp.getInt("message-number"), path, level, tmp.getInt("to-be-read-number"));
				folderList.add(toAdd);
				JSONArray children = tmp.getJSONArray("children");
				
				if(children.length() > 0)
				{
					addSubfolders(children, toAdd); // richiamata ricorsivamente
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
}

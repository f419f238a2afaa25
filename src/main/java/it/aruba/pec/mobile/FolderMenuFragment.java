package it.aruba.pec.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import it.aruba.pec.mobile.adapters.FolderAdapter;
import it.aruba.pec.mobile.folder.FolderClass;

import java.util.ArrayList;

/**
 * Classe relativa al menu laterale con tutte le operazioni gestite, visualizza le cartelle selezionabili
 */
public class FolderMenuFragment extends Fragment {
	/**
	 * Set in onAttach. The host activity must be a Folder, or the cast throws.
	 */
	private Folder folder;
	ArrayList<FolderClass> folders;
	ArrayList<Integer> selectedPositions;
	FolderAdapter adapter;
	View rootView;

	private void openFolder(int position) {
		folder.handleMenuAction(position);
	}

	/**
	 * Builds a new FolderAdapter each time. Both onCreateView and setFolders can call this.
	 */
	private void setupListView(View rootView) {
		ListView list = (ListView) rootView.findViewById(R.id.folderMenuList);
		//impostazione selezione singola utilizzo il drawable bg_key per il colore di sfondo
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setSelector(R.drawable.bg_key);
		//assegno al list il nuovo array list cartelle
		adapter = new FolderAdapter(folder, folders);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// riconosco la posizione dell'item cliccato e in su quello gestisco
			// il tutto
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				adapter.setSelectedPosition(position, view);
				openFolder(position);

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		folder = (Folder) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectedPositions = new ArrayList<Integer>();

	}

	// usato per fissare il layout xml relativo al menu
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across calls. A view can have only one parent, so it is detached first
		// in case inflation fails and it is reused.
		View oldView = rootView;

		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}

		try {
			rootView = inflater.inflate(R.layout.fr_menu, container, false);
		} catch (InflateException e) {
			rootView = oldView;
		}

		// gestione e associazione alla lista principale, quella con le cartelle
		ListView lv = (ListView) rootView.findViewById(R.id.folderMenuList);
		// view [nome username] nel menu
		View userHeader = inflater.inflate(
				R.layout.listview_header_user, lv,
				false);
		TextView title = (TextView) userHeader
				.findViewById(R.id.list_header_title);
		title.setText(Folder.username);
		title.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 12); 
		
		// The header takes list position 0, so positions passed to the click listener count it.
		lv.addHeaderView(userHeader);
		//se ho settato le cartelle setto il listview
		if (folders != null) {
			if (folders.size() > 0) {
				setupListView(rootView);
			}
			
		}
		
		return rootView;
	}

	//impostato l'array list delle cartelle
	public void setFolders(ArrayList<FolderClass> folders) {
		// Before the view exists the folders are only stored, and onCreateView uses them later.
		this.folders = folders;
		View rootView = getView();
		if (rootView != null) {
			setupListView(rootView);
		}
		
	}

}

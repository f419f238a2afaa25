package it.aruba.pec.mobile;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener relativo agli oggetti del menu di navigazione.
 */
class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final Folder folder;

	FolderItemClickListener(Folder folder) {
		this.folder = folder;
	}
	
	// riconosco la posizione dell'item cliccato e in base a quello gestisco il tutto
	public void onItemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		//selezione del nuovo elemento
		folder.folderAdapter.setSelectedPosition(position, view);
		//le posizioni 0 e 3 non aprono nessuna cartella
		if (position != 0 && position != 3) {
			// salvo la cartella corrente come ultima cartella, tranne se e' la cartella Inviata o 
			// la cartella dei messaggi in uscita
			if (!Folder.currentFolder.equals("INBOX.Inviata")
					&& !Folder.currentFolder.equals("virtual.MSG_OUT"))
				folder.lastFolder = Folder.currentFolder;

			// lastFolder is assigned before selectItem2, so it still names the folder being left.
			// The sent and outgoing folders are never recorded there.
			folder.selectItem2(position);
		}

	}
}

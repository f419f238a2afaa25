package it.aruba.pec.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Funzioni di rimozione delle mail tramite checkbox selezionabili raggruppate
 */
class FolderActionModeCallback implements ActionMode.Callback {
	final Folder folder;

	FolderActionModeCallback(Folder folder) {
		this.folder = folder;
	}
	
	/**
	 * Only the Remove item (Menu.FIRST + 1) is handled. True is returned for every item.
	 */
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		// azioni in base al menu item cliccato
		switch (item.getItemId()) {
		// se ho scelto di rimuovere il messaggio/i messaggi
		case Menu.FIRST + 1:
			// Checkboxes are turned off before deleting, in every folder.
			folder.checkboxMode = false;
			// nel cestino chiedo conferma con un AlertDialog
			if (Folder.currentFolder
					.equals("INBOX.Cestino")) {
				// Only in INBOX.Cestino is deletion confirmed first. The dialog text depends on
				// selectedCount. "No" does nothing and leaves the action mode open.
				AlertDialog.Builder deleteDialog = new AlertDialog.Builder(
						folder);
				deleteDialog
						.setCancelable(false)
						.setMessage(
								folder.getString(folder.selectedCount > 1 ? R.string.message_deleted_alert_multiple
										: R.string.message_deleted_alert_single))
						.setPositiveButton("Si",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface arg0,
											int arg1) {
										folder.deleteMessages2();

										// actionMode may already be null, because
										// onDestroyActionMode clears it.
										if (folder.actionMode != null) {
											folder.actionMode.finish();
										}

									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface arg0,
											int arg1) {

									}
								});
				deleteDialog.show();
			} else {
				folder.deleteMessages2();

				if (folder.actionMode != null) {
					folder.actionMode.finish();
				}
			}
			break;
		}

		return true;
	}

	//creo il menu con le opzioni aggiuntive
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST + 1, 1, "Remove")

				.setIcon(android.R.drawable.ic_menu_delete)

				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	//quando esco dalla modalità cancellazione
	public void onDestroyActionMode(ActionMode mode) {
		// salvo la posizione dell'ultimo messaggio selezionato e
		// deseleziono tutti i messaggi
		Log.d("Folder",
				"onDestroyActionMode(): chiamo la cache.getMessageList("
						+ Folder.currentFolder + ")");
		// Unchecks every message. savedPosition ends at the last checked index and is unchanged if
		// none was checked.
		for (int i = 0; i < folder.cache
				.getMessageList(Folder.currentFolder).size(); i++) {
			if (folder.cache.getMessageList(Folder.currentFolder)
					.get(i).isChecked()) {
				folder.savedPosition = i;
				folder.cache.getMessageList(Folder.currentFolder)
				.get(i).setChecked(false);
			}
		}
		// pulisco l'arrayList;
		folder.selectedMessages.clear();
		// Reset together with the list, so the next selection counts from zero.
		folder.selectedCount = 0;

		if (folder.actionMode != null) {
			folder.actionMode = null;
		}

			// The flags are cleared before refresh so the list redraws without checkboxes.
			folder.checkboxMode = false;
			folder.pendingFolderRefresh = false;
			folder.folderFragment.notifyDataChanged();

		
	}

	//callBack
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

}

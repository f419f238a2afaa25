/*
 * Action-mode callback for multi-selection on the Receipts screen. Creating the mode adds a single
 * Remove item, and a click on any item calls removeSelected. Ending the mode unchecks the rows,
 * clears the selected ids and the count, drops the action mode reference, clears actionModeActive
 * and refreshes the adapter.
 */
package it.aruba.pec.mobile;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

class ReceiptsActionModeCallback implements com.actionbarsherlock.view.ActionMode.Callback {
	final Receipts receipts;
    ReceiptsActionModeCallback(Receipts receipts) {
        this.receipts = receipts;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        receipts.removeSelected();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The item uses id 2 and order 1, but onActionItemClicked never checks the id.
        menu.add(0, 2, 1, "Remove").setIcon(android.R.drawable.ic_menu_delete)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // uncheck every selected row, remembering the last checked position
        for (int i=0; i < receipts.items.size(); i++) {
            if (receipts.items.get(i).isChecked()) {
                // After the loop this holds the highest checked index; for example, with rows 1
                // and 4 checked it ends as 4.
                receipts.lastCheckedPosition = i;
                
                receipts.items.get(i).setChecked(false);
            }
        }
        receipts.selectedIds.clear();
        receipts.selectedCount = 0;
        if (receipts.actionMode != null) {
            receipts.actionMode = null;
        }
        receipts.actionModeActive = false;
        // The adapter is refreshed so the list redraws the rows that were unchecked above.
        receipts.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}

/*
 * Action-mode callback for multi-selection on the Search screen. Creating the mode adds a single
 * Remove item, and a click on any item calls removeSelected. Ending the mode unchecks the rows,
 * clears the selected ids and the count, drops the action mode reference, clears both
 * actionModeActive and multiSelect, and refreshes the adapter.
 */
package it.aruba.pec.mobile;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

class SearchActionModeCallback implements com.actionbarsherlock.view.ActionMode.Callback {

	final Search search;
    SearchActionModeCallback(Search search) {
        this.search = search;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        search.removeSelected();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The item uses id 2 and order 1, but onActionItemClicked never checks the id.
        menu.add(0, 2, 1, "Remove").setIcon(
                android.R.drawable.ic_menu_delete).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // uncheck every selected row, remembering the last checked position
        for (int i=0; i < search.items.size(); i++) {
            if (search.items.get(i).isChecked()) {
                
                // After the loop this holds the highest checked index; for example, with rows 0
                // and 3 checked it ends as 3.
                search.lastCheckedPosition = i;
                
                search.items.get(i).setChecked(false);
            }
        }
        search.selectedIds.clear();
        search.selectedCount = 0;
        if (search.actionMode != null) {
            search.actionMode = null;
        }
        search.actionModeActive = false;
        // Unlike the Receipts callback, this one also ends multi-select mode.
        search.multiSelect = false;
        search.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }
}

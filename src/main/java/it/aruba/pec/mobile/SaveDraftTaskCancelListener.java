/*
 * OK handler of the draft validation dialog. It closes the dialog, sets sendEnabled back to true
 * and rebuilds the options menu.
 */
package it.aruba.pec.mobile;

import android.content.DialogInterface;

class SaveDraftTaskCancelListener implements DialogInterface.OnClickListener {
	final SaveDraftTask task;
	SaveDraftTaskCancelListener(SaveDraftTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		task.sendMessage.sendEnabled = true;
        task.sendMessage.supportInvalidateOptionsMenu();
	}
}

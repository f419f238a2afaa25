/*
 * OK handler of the no-file dialog. It closes the dialog, sets sendEnabled back to true and
 * rebuilds the options menu so the menu reflects that flag.
 */
package it.aruba.pec.mobile;

import android.content.DialogInterface;

class DriveFileDownloadTaskCancelListener implements DialogInterface.OnClickListener {
	final DriveFileDownloadTask task;
	DriveFileDownloadTaskCancelListener(DriveFileDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		task.sendMessage.sendEnabled = true;
        task.sendMessage.supportInvalidateOptionsMenu();
	}
}

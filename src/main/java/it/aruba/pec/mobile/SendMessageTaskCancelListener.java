/*
 * OK handler of the send validation dialog. It closes the dialog, sets sendEnabled back to true
 * and rebuilds the options menu.
 */
package it.aruba.pec.mobile;

import android.content.DialogInterface;

class SendMessageTaskCancelListener implements DialogInterface.OnClickListener {
		final SendMessageTask task;
		SendMessageTaskCancelListener(SendMessageTask task) {
			this.task = task;
		}
		@Override
	    public void onClick(DialogInterface dialog, int i) {
	        dialog.cancel();
	        task.sendMessage.sendEnabled = true;
	        task.sendMessage.supportInvalidateOptionsMenu();
	    }
	}

/*
 * Negative-button handler of the remove-attachment dialog. It does nothing, so both the attachment
 * and its row stay in place.
 */
package it.aruba.pec.mobile;

import android.content.DialogInterface;

class AttachmentRemoveCancelListener implements
	DialogInterface.OnClickListener {
		
		final AttachmentRemoveListener listener;
		
		AttachmentRemoveCancelListener(AttachmentRemoveListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
	}

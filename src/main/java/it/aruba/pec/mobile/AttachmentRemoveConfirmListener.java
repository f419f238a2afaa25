/*
 * Positive-button handler of the remove-attachment dialog. It reads the row view, the attachment
 * and SendMessage from the AttachmentRemoveListener that built it. It then takes the row out of
 * the layout and the attachment out of the list.
 */
package it.aruba.pec.mobile;

import android.content.DialogInterface;
import android.view.View;

import it.aruba.pec.mobile.attachment.Attachment;
import it.aruba.pec.mobile.attachment.AttachmentType;

class AttachmentRemoveConfirmListener implements
	DialogInterface.OnClickListener {
		
		final AttachmentRemoveListener listener;
		
		AttachmentRemoveConfirmListener(AttachmentRemoveListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The row is removed before the lookup, so it disappears even when the attachment is
			// no longer in the list and the method returns early.
			this.listener.attachmentsLayout.removeView(this.listener.attachmentView);
			int index = this.listener.sendMessage.attachments.indexOf(this.listener.attachment);
			if (index < 0) {
				return;
			}
			Attachment  removed = this.listener.sendMessage.attachments.get(index);
			// forwarded attachments are tracked so they can be excluded from the message
			if (removed.getType() == AttachmentType.FWD) {
			    this.listener.sendMessage.removedAttachments.add(removed);
			}
			
			this.listener.sendMessage.attachments.remove(index);
			// Once the last attachment is gone, the attachments title is hidden as well.
			if (this.listener.sendMessage.attachments.isEmpty()) {
				this.listener.sendMessage.findViewById(R.id.attachmentFieldTitle).setVisibility(View.GONE);
			}
		}
	}

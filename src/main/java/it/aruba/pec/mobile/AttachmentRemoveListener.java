/*
 * Click handler on an attachment row's remove control. It opens a yes/no dialog, and each button
 * gets a listener that reads this object's fields.
 */
package it.aruba.pec.mobile;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;

import it.aruba.pec.mobile.attachment.Attachment;

class AttachmentRemoveListener implements View.OnClickListener {
		final SendMessage sendMessage;
		LinearLayout attachmentsLayout;
		Attachment attachment;
		View attachmentView;
		
		public AttachmentRemoveListener(SendMessage sendMessage, Attachment a, View attachmentView) {
			this.sendMessage = sendMessage;
			// The layout is looked up once here, so the SendMessage content view must already hold
			// R.id.messageAttachments when this listener is built.
			this.attachmentsLayout = (LinearLayout) sendMessage.findViewById(R.id.messageAttachments);
			this.attachment = a;
			this.attachmentView = attachmentView;
		}

        @Override
        public void onClick(View view) {    
            AlertDialog.Builder builder = new AlertDialog.Builder(sendMessage);
            // Because setCancelable(false) is set, back does not dismiss the dialog; the user has
            // to pick Si or No.
            builder.setCancelable(false).setMessage(sendMessage.getString(R.string.delete_attachment))
            		.setPositiveButton("Si", new AttachmentRemoveConfirmListener(this))
                .setNegativeButton("No", new AttachmentRemoveCancelListener(this));
            builder.show();
        }

        
		
    }

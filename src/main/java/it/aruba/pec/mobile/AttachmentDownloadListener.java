/*
 * Click handler for one attachment row. It shows a progress dialog on the SendMessage screen,
 * stores it in that screen's progressDialog field, and then starts the download of the attachment
 * at its stored index.
 */
package it.aruba.pec.mobile;

import android.app.ProgressDialog;
import android.view.View;

class AttachmentDownloadListener implements View.OnClickListener {
    
    final SendMessage sendMessage;
    
    /**
     * Position in SendMessage's attachment list, fixed at construction.
     */
    int attachmentIndex;

    public AttachmentDownloadListener(
            SendMessage sendMessage, int index) {
        this.sendMessage = sendMessage;
        this.attachmentIndex = index;
    }

    @Override
    public void onClick(View view) {
        sendMessage.progressDialog = ProgressDialog.show(
        		sendMessage, sendMessage.getString(R.string.progress_dialog_title),
                "Scarico allegato");
        sendMessage.downloadAttachment(this.attachmentIndex);
    }

    
}

/*
 * Background task that turns a content Uri into an Attachment for the SendMessage screen.
 * onPreExecute shows the screen's progress bar. doInBackground builds the attachment from the
 * first Uri through FileSystemUtils. onPostExecute hides the bar and then does one of two things:
 * it appends the attachment and its row, or it shows a dialog saying no file was attached.
 */
package it.aruba.pec.mobile;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import it.aruba.pec.mobile.attachment.Attachment;
import it.aruba.pec.utils.FileSystemUtils;

class DriveFileDownloadTask extends AsyncTask<Uri, Void, Attachment> {

	    final SendMessage sendMessage;

	    DriveFileDownloadTask(SendMessage sendMessage) {
	        this.sendMessage = sendMessage;
	    }

	    @Override
	    protected Attachment doInBackground(Uri... params) {
	        return loadAttachment(params);
	    }

	    @Override
	    protected void onPreExecute() {
	        // The bar found here is kept on SendMessage so onAttachmentLoaded can hide it later.
	        sendMessage.progressBar = (ProgressBar) sendMessage.findViewById(R.id.pBLoadingSendEmail);
	        sendMessage.progressBar.setVisibility(View.VISIBLE);
	    }

	    protected Attachment loadAttachment(Uri ... params) {
	        // Only the first Uri is used, so execute must be given at least one.
	        Uri driveUri = params[0];
	        Attachment a = null;
	        try {
	            a = FileSystemUtils.createAttachmentFromUri(sendMessage, driveUri);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return a;
	    }

	    @Override
	    protected void onPostExecute(Attachment a) {
	        onAttachmentLoaded(a);
	    }

	    protected void onAttachmentLoaded(Attachment a) {
	        Log.d("SendMessage","ScaricaFileDaGoogleDrive.onPostExecute()");
	        sendMessage.progressBar.setVisibility(View.GONE);
	        if (a == null) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(sendMessage);
	            builder.setCancelable(false);
	            builder.setTitle(sendMessage.getString(R.string.not_file_attached_title));
	            builder.setMessage(sendMessage.getString(R.string.not_file_attached_msg));
	            builder.setPositiveButton(R.string.ok, new DriveFileDownloadTaskCancelListener(this));
	            builder.create().show();
	        } else {
	            sendMessage.attachments.add(a);
	            // The row is built for the last index, which is the position the attachment was
	            // just added at.
	            sendMessage.insertAttachmentView2(sendMessage.attachments.size()-1);
	        }
	    }

	}

/*
 * Saves the current message as a draft in three steps. On the UI thread it disables the root
 * layout and shows a progress bar. In the background, SendMessage.prepareDraft builds the draft
 * and returns a status string. Back on the UI thread, that string selects a connection error, a
 * validation dialog, or a restart of loader 0 with SendMessage as its callbacks and the prepared
 * JSON in the bundle.
 */
package it.aruba.pec.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import it.aruba.pec.mobile.ErrorDialogs;

class SaveDraftTask extends AsyncTask<Integer, Void, String> {
	    final SendMessage sendMessage;

	    SaveDraftTask(SendMessage sendMessage) {
	        this.sendMessage = sendMessage;
	    }

	    @Override
	    protected String doInBackground(Integer... args) {
	        return buildDraft(args);
	    }

	    @Override
	    protected void onPreExecute() {
	        sendMessage.rootLayout.setEnabled(false);
	        // Both branches leave a bar in sendMessage.progressBar, which showResult later hides.
	        // Only the first branch uses the bar declared in the layout.
	        if (sendMessage.sdkVersion >= sendMessage.bodyMinLines) {
	            Log.d("SendMessage","onCreate(): progressBar(1) inizializzata...");
	            sendMessage.progressBar = (ProgressBar) sendMessage.findViewById(R.id.pBLoadingSendEmail);
	        } else {
	            Log.d("SendMessage","onCreate(): progressBar(2) inizializzata...");
	            sendMessage.progressBar = new ProgressBar(sendMessage, null, android.R.attr.progressBarStyleSmall);
	        }
	        sendMessage.progressBar.setVisibility(View.VISIBLE);

	    }

	    protected String buildDraft(Integer ... args) {
	        // This runs off the UI thread, so prepareDraft is called from the background.
	        return sendMessage.prepareDraft();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        showResult(result);
	    }

	    protected void showResult(String result) {
	        sendMessage.rootLayout.setEnabled(true);
	        Log.d("SendMessage","SalvaBozza.onPostExecute(\""+result+"\"");
	        sendMessage.progressBar.setVisibility(View.GONE);

	        // result must not be null, since equals is called on it directly. For "alert", sending
	        // is re-enabled, the menu is rebuilt and the connection error is shown.
	        if (result.equals("alert")) {
	            sendMessage.sendEnabled=true;
	            sendMessage.supportInvalidateOptionsMenu();
	            ErrorDialogs.showError(sendMessage, sendMessage.getString(R.string.error_title), sendMessage.getString(R.string.error_connecting));
	        } else if (result.contains("non è valido")) {
	            // validation message: show it and stop saving
	            AlertDialog.Builder builder = new AlertDialog.Builder(sendMessage);
	            builder.setCancelable(false);
	            builder.setTitle(sendMessage.getString(R.string.svadraft_message_stop));
	            builder.setMessage(result);
	            builder.setPositiveButton(R.string.ok, new SaveDraftTaskCancelListener(this));
	            builder.create().show();
	        } else {
	            
	            // The dialog is stored in requestProgressDialog, and this task never dismisses it
	            // itself.
	            sendMessage.requestProgressDialog = ProgressDialog.show(sendMessage,
						sendMessage.getString(R.string.progress_dialog_draft_title),
						sendMessage.getString(R.string.progress_dialog_draft_message));
	            // Loader 0 is destroyed first so that initLoader builds a new loader with this
	            // bundle; otherwise an existing loader with the same id would be reused and the
	            // new arguments ignored.
	            sendMessage.getSupportLoaderManager().destroyLoader(0);
	            Bundle request = new Bundle();
	            // large drafts are saved without the request payload
	            if (!result.equals(sendMessage.getString(R.string.draft_ok_greater_3mb))) {
	                // For every success string other than the large-draft one, the JSON in
	                // requestJson goes under the "request" key, so prepareDraft must have filled
	                // requestJson.
	                request.putCharSequence("request", sendMessage.requestJson.toString());
	            }

	            sendMessage.getSupportLoaderManager().initLoader(0, request, sendMessage);
	        }
	    }

	}

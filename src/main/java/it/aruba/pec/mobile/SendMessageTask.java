/*
 * Sends the composed message in three steps. On the UI thread it blocks touches on the window and
 * shows a progress bar. In the background, SendMessage.prepareMessage builds the message and
 * returns a status string. Back on the UI thread, touches are restored and the string selects a
 * connection error, a validation dialog whose OK re-enables sending, or a restart of loader 0 with
 * SendMessage as its callbacks and the JSON request in the bundle.
 */
package it.aruba.pec.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import it.aruba.pec.mobile.ErrorDialogs;

class SendMessageTask extends AsyncTask<Integer, Void, String> {
	    final SendMessage sendMessage;

	    SendMessageTask(SendMessage sendMessage) {
	        this.sendMessage = sendMessage;
	    }

	    @Override
	    protected String doInBackground(Integer... args) {
	        return buildMessage(args);
	    }

	    @Override
	    protected void onPreExecute() {
	        // block touches on the window while the message is being prepared
	        sendMessage.getWindow().setFlags(LayoutParams.FLAG_NOT_TOUCHABLE, LayoutParams.FLAG_NOT_TOUCHABLE);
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

	    protected String buildMessage(Integer ... args) {
	        // This runs off the UI thread, so prepareMessage is called from the background.
	        return sendMessage.prepareMessage();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        showResult(result);
	    }

	    protected void showResult(String result) {
	        // Touches are restored first, so every result path, errors included, gives the window
	        // back to the user.
	        sendMessage.getWindow().clearFlags(LayoutParams.FLAG_NOT_TOUCHABLE);
	        Log.d("SendMessage","InviaMessaggio.onPostExecute(\""+result+"\"");
	        sendMessage.progressBar.setVisibility(View.GONE);
	        // result must not be null, since equals is called on it directly. For "alert", sending
	        // is re-enabled, the menu is rebuilt and the connection error is shown.
	        if (result.equals("alert")) {
	            sendMessage.sendEnabled=true;
	            sendMessage.supportInvalidateOptionsMenu();
	            ErrorDialogs.showError(sendMessage, sendMessage.getString(R.string.error_title), sendMessage.getString(R.string.error_connecting));
	        } else if (result.contains("non è valido")) {
	            // validation message: show it and stop sending
	            AlertDialog.Builder builder = new AlertDialog.Builder(sendMessage);
	            builder.setCancelable(false);
	            builder.setTitle(sendMessage.getString(R.string.sending_message_stop));
	            builder.setMessage(result);
	            builder.setPositiveButton(R.string.ok, new SendMessageTaskCancelListener(this));
	            builder.create().show();
	        } else { 
	            
	            // The dialog is stored in requestProgressDialog, and this task never dismisses it
	            // itself.
	            sendMessage.requestProgressDialog = ProgressDialog.show(sendMessage,
						sendMessage.getString(R.string.progress_dialog_send_title),
						sendMessage.getString(R.string.progress_dialog_send_message));
	            Log.d("SendMessage","send_message(): msg(jsonObject) ok, send to jsonRequestTask()...");
	            // Loader 0 is destroyed first so that initLoader builds a new loader with this
	            // bundle; otherwise an existing loader with the same id would be reused and the
	            // new arguments ignored.
	            sendMessage.getSupportLoaderManager().destroyLoader(0);
	            Bundle request = new Bundle();
	            // large messages are sent without the request payload
	            if (!result.equals(sendMessage.getString(R.string.send_ok_greater_3mb))) {
	                // For every success string other than the large-message one, the JSON in
	                // requestJson goes under the "request" key, so prepareMessage must have filled
	                // requestJson.
	                request.putCharSequence("request", sendMessage.requestJson.toString());
	            }

	            sendMessage.getSupportLoaderManager().initLoader(0, request, sendMessage);
	        }
	    }
	}

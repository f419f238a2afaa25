/*
 * Opens MessageDetails for the clicked message, passing the message as "msg-info" and the
 * adapter's mode as "currentOperation", with request code 1000 so the result returns to the
 * adapter's activity.
 */
package it.aruba.pec.mobile.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.aruba.pec.mobile.MessageDetails;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.messages.Message;

class MessageClickListener implements View.OnClickListener {
	final MessageAdapter owner;
	Message message;

	public MessageClickListener(MessageAdapter messageAdapter, Message msg) {
		this.owner = messageAdapter;
		this.message = msg;
	}

	public void onClick(View v) {
		TextView nameField = (TextView) v.findViewById(R.id.nameField);
		TextView dateField = (TextView) v.findViewById(R.id.dateField);
		TextView subField = (TextView) v.findViewById(R.id.subjectField);
		// Redraws the row in the regular and light fonts at once, dropping the bold unread look
		// before the details screen opens.
		nameField.setTypeface(owner.regularFont);
		dateField.setTypeface(owner.lightFont);
		subField.setTypeface(owner.lightFont);
		Intent messageDetails = new Intent(owner.activity, MessageDetails.class);
		messageDetails.putExtra("msg-info", message);
		messageDetails.putExtra("currentOperation", this.owner.mode);
		owner.activity.startActivityForResult(messageDetails,
				1000);
	}

}

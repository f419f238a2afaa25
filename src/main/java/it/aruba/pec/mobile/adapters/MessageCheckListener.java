/*
 * Keeps a message's checked flag and the owning activity's selection list in step when a row
 * checkbox changes, picking Folder, Search or Receipts from the adapter's mode. Each transition is
 * applied once.
 */
package it.aruba.pec.mobile.adapters;

import android.widget.CompoundButton;

import it.aruba.pec.mobile.Folder;
import it.aruba.pec.mobile.Receipts;
import it.aruba.pec.mobile.Search;
import it.aruba.pec.mobile.messages.Message;

class MessageCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MessageAdapter owner;
	Message message;

	public MessageCheckListener(MessageAdapter messageAdapter, Message message) {
		this.owner = messageAdapter;
		this.message = message;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A change to the state the message already has does nothing, so setChecked calls made
		// while binding a row never add or remove duplicates.
		if (isChecked) {
			if (!message.isChecked()) {
				message.setChecked(true);
				if (owner.mode == 0) {
					((Folder) owner.activity).addSelectedMessage2(message);
				} else if (owner.mode == 1) {
					((Search) owner.activity).addSelected(message);
				} else if (owner.mode == 2) {
					((Receipts) owner.activity).addSelected(message);
				}
			}
		} else {
			if (message.isChecked()) {
				message.setChecked(false);
				if (owner.mode == 0) {
					((Folder) owner.activity).removeSelectedMessage(message);
				} else if (owner.mode == 1) {
					((Search) owner.activity).removeSelected(message);
				} else if (owner.mode == 2) {
					((Receipts) owner.activity).removeSelected(message);
				}
			}
		}
	}
}

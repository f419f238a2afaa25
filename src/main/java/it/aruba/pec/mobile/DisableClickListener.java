package it.aruba.pec.mobile;

import android.view.View;

/**
 * Listener che al click disabilita l'elemento alla posizione data
 */
class DisableClickListener implements View.OnClickListener {

	final MessageDetails details;
	int position;

	public DisableClickListener(MessageDetails details, int position) {
		this.details = details;
		this.position = position;
	}

	//al click viene disabilitato
	public void onClick(View v) {
		// The flag is set on details as a whole. The stored position is what updateItem receives.
		details.enabled = false;
		MessageDetails.updateItem(details, this.position);
	}

}

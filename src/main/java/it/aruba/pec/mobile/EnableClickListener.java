package it.aruba.pec.mobile;

import android.view.View;

/**
 * Listener che al click abilita l'elemento alla posizione data
 */

class EnableClickListener implements View.OnClickListener {
	final MessageDetails details;
	int position;

	public EnableClickListener(MessageDetails details, int position) {
		this.details = details;
		this.position = position;
	}

	//al click viene abilitato
	public void onClick(View v) {
		// The flag is set on details as a whole. The stored position is what updateItem receives.
		details.enabled = true;
		MessageDetails.updateItem(details, this.position);
	}

}

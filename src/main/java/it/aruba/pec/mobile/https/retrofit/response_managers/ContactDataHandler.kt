package it.aruba.pec.mobile.https.retrofit.response_managers

import it.aruba.pec.mobile.entity.EsitoContattiSicurezza
import it.aruba.pec.mobile.https.retrofit.response.DataContactResponse
import o.onTrimMemory

/**
 * The outcome of the security-contacts check: when the e-mail or the mobile number of the 2FA
 * contacts is missing, the screen gets an EsitoContattiSicurezza asking to complete them;
 * otherwise the contacts themselves.
 */
object ContactDataHandler {

    fun handle(data: DataContactResponse?, listener: onTrimMemory) {
        if (data == null || data.mail.isNullOrBlank() || data.mobile.isNullOrBlank()) {
            listener.extraCallbackWithResult(EsitoContattiSicurezza(
                    negativeButtonMessage = "Non ora", // = R.string.contacts_2fa_not_now, which Folder compares it with
                    alertMessage = "Completa i contatti di sicurezza (e-mail e cellulare) della tua casella."))
        } else {
            listener.extraCallbackWithResult(data)
        }
    }
}

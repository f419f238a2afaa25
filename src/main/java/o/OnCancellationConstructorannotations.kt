package o

import android.app.Activity
import android.os.Bundle
import it.aruba.pec.mobile.R

/** Opens the PEC+ page of the mailbox given as "usermail" in the browser. */
class OnCancellationConstructorannotations : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val usermail = intent.getStringExtra("usermail") ?: ""
        BufferedChannelsendImpl1.extraCallback(this, getString(R.string.url_pec_plus) + android.net.Uri.encode(usermail))
        finish()
    }
}

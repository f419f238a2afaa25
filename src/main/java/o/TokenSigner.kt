package o

import android.content.Context
import android.util.Base64
import it.aruba.pec.mobile.entity.Account
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature

/**
 * Signs the change of the 2FA push token ("old|new") with the device key of the account, kept in
 * the Android key store under "2fa_<username>" when the device was joined to the account's 2FA.
 * Throws when the key is missing: the change is then not sent.
 */
class TokenSigner(private val context: Context, private val account: Account) {

    fun sign(oldToken: String, newToken: String): String {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val key = keyStore.getKey("2fa_" + account.username, null) as? PrivateKey
            ?: throw IllegalStateException("no device key for " + account.username)
        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(key)
        signature.update("$oldToken|$newToken".toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
    }
}

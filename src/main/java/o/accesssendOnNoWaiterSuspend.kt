package o

import android.content.Context
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.SecretKeySpec

/**
 * The key that protects the sign-in's stored data: an AES key kept in the sign-in settings, and
 * the cipher made from it for a new sign-in.
 */
object accesssendOnNoWaiterSuspend {

    private const val KEY = "storeKey"
    private const val IV = "storeIv"

    @Volatile
    private var cipher: Cipher? = null

    /** Forgets the cipher of a previous sign-in. */
    fun ICustomTabsCallback() {
        cipher = null
    }

    /** A cipher on the stored key (made first when missing, or when renew). */
    fun onActivityLayout(context: Context, settings: bufferOrRendezvousSend, renew: Boolean): Cipher {
        val prefs = settings.extraCallbackWithResult_4
        var encoded = prefs.getString(KEY, null)
        if (encoded == null || renew) {
            val generator = KeyGenerator.getInstance("AES")
            generator.init(256)
            encoded = Base64.encodeToString(generator.generateKey().encoded, Base64.NO_WRAP)
            prefs.edit().putString(KEY, encoded).apply()
        }
        val result = Cipher.getInstance("AES/GCM/NoPadding")
        result.init(Cipher.ENCRYPT_MODE, SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES"))
        return result
    }

    /** Keeps the cipher for the sign-in, with its IV in the settings. */
    fun ICustomTabsCallback(cipher: Cipher, settings: bufferOrRendezvousSend) {
        this.cipher = cipher
        settings.extraCallbackWithResult_4.edit().putString(IV, Base64.encodeToString(cipher.iv, Base64.NO_WRAP)).apply()
    }
}

package o

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.auth2fa.model.OtpData
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The rows of the OTP screen: each OTP account with its current one-time code, computed on the
 * device from the account's seed (base32): HOTP (RFC 4226) on the stored counter, TOTP (RFC 6238)
 * on the time step of stepSize milliseconds.
 */
class ErrorDialogFragment(private val context: Context, private val users: List<OtpData>) :
    RecyclerView.Adapter<ErrorDialogFragment.Row>() {

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val accountName: TextView = view.findViewById(R.id.otpAccountName)
        val code: TextView = view.findViewById(R.id.otpCode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(LayoutInflater.from(context).inflate(R.layout.row_otp_user, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val otp = users[position]
        holder.accountName.text = otp.accountName
        holder.code.text = code(otp, System.currentTimeMillis())
    }

    override fun getItemCount(): Int = users.size

    companion object {

        fun code(otp: OtpData, now: Long): String {
            val counter = if (otp.type.equals("HOTP", true)) otp.counter.toLong() else now / otp.stepSize
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(SecretKeySpec(base32(otp.seed), "HmacSHA1"))
            val hash = mac.doFinal(ByteArray(8) { (counter ushr (8 * (7 - it))).toByte() })
            val offset = hash[hash.size - 1].toInt() and 0x0f
            val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
                ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
            var modulo = 1L
            repeat(otp.digit) { modulo *= 10 }
            return (binary % modulo).toString().padStart(otp.digit, '0')
        }

        private fun base32(seed: String): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            var buffer = 0
            var bits = 0
            for (c in seed.uppercase().filter { it != '=' && !it.isWhitespace() }) {
                buffer = (buffer shl 5) or "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c)
                bits += 5
                if (bits >= 8) {
                    bits -= 8
                    out.write((buffer shr bits) and 0xff)
                }
            }
            return out.toByteArray()
        }
    }
}

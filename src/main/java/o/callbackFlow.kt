package o

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import it.aruba.pec.mobile.R

/** Binding of layout login_splash (the sign-in screen's splash). */
class callbackFlow(val extraCallback: View, val onActivityLayout: TextView) {
    companion object {
        fun ciJ_(inflater: LayoutInflater): callbackFlow {
            val view = inflater.inflate(R.layout.login_splash, null, false)
            return callbackFlow(view, view.findViewById(R.id.login_version))
        }
    }
}

package o

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import it.aruba.pec.mobile.R

/** Binding of layout security_dialog. */
class FlowKt__BuildersKtasFlowinlinedunsafeFlow1(
    val onActivityResized: View,
    val extraCallbackWithResult: TextView,
    val extraCallback: TextView,
    val ICustomTabsCallback: TextView,
    val onActivityLayout: CompoundButton
) {
    companion object {
        fun onActivityLayout(view: View) = FlowKt__BuildersKtasFlowinlinedunsafeFlow1(
            view, view.findViewById(R.id.security_title), view.findViewById(R.id.security_message),
            view.findViewById(R.id.security_close), view.findViewById(R.id.security_switch))
    }
}

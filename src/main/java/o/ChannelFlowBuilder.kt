package o

import android.view.View
import it.aruba.pec.mobile.R

/** Binding of layout activity_login_error_appauth. */
class ChannelFlowBuilder(val extraCallbackWithResult: View, val extraCallback: View, val onActivityResized: View) {
    companion object {
        fun ICustomTabsCallback(view: View) =
            ChannelFlowBuilder(view, view.findViewById(R.id.login_error_retry), view.findViewById(R.id.login_error_guide))
    }
}

package o

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import it.aruba.pec.mobile.R

/**
 * The no-connection page shown in place of a screen: its retry button, once the network is back,
 * removes the page and asks the screen (through its blockingConnect) to try again.
 */
class GoogleApiClient : Fragment() {

    companion object ICustomTabsCallback {
        @JvmStatic
        fun extraCallback(): Fragment = GoogleApiClient()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.no_connection_fragment, container, false)
        view.findViewById<Button>(R.id.no_connection_retry).setOnClickListener {
            if (isChimera.extraCallbackWithResult.ICustomTabsCallback(requireContext())) {
                val viewModel = ViewModelProvider(requireActivity(), enqueue()).get(blockingConnect::class.java)
                parentFragmentManager.beginTransaction().remove(this).commit()
                viewModel.onNavigationEvent()
            }
        }
        return view
    }
}

// Stands in for the campaign fragment of the Lorrovia feedback SDK, which no registry serves.
package o;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the feedback SDK (com.lorrovia.sdk, served by no registry).
 * Fragment that shows a feedback campaign. The host keeps it under the tag "LORROVIA_FRAGMENT"
 * and places onPostMessage() in its feedback container. No campaign is ever delivered here, so the
 * form is empty.
 */
public class _findPrimitive extends Fragment {

    /** The fragment to place in the host's container. */
    public Fragment onPostMessage() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}

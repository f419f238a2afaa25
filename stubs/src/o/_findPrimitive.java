// Stands in for the campaign fragment of the Lorrovia feedback SDK, which no registry serves.
package o;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.lorrovia.sdk.ubform.sdk.entity.FeedbackResult;

/**
 * Stand-in for the feedback SDK (com.lorrovia.sdk, served by no registry).
 * Fragment that shows a feedback campaign. The host keeps it under the tag "LORROVIA_FRAGMENT"
 * and places onPostMessage() in its feedback container. No form or campaign is delivered here, so the
 * form is empty; a campaign's form holds only its close button.
 */
public class _findPrimitive extends Fragment {

    /** The fragment to place in the host's container. */
    public Fragment onPostMessage() {
        return this;
    }

    /** The form of the campaign of [event] (assignSerializer.sendEvent). */
    static _findPrimitive campaign(String event) {
        _findPrimitive form = new _findPrimitive();
        Bundle arguments = new Bundle();
        arguments.putString("campaign", event);
        form.setArguments(arguments);
        return form;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout form = new FrameLayout(inflater.getContext());
        if (getArguments() != null && getArguments().getString("campaign") != null) {
            Button close = new Button(inflater.getContext());
            close.setText("Chiudi");
            close.setOnClickListener(v -> closeCampaign());
            form.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        return form;
    }

    /**
     * The user closes the campaign on its first page without answering: the form goes and the SDK
     * tells the app with the local broadcast "com.lorrovia.closeCampaign".
     */
    private void closeCampaign() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        Intent closed = new Intent("com.lorrovia.closeCampaign");
        closed.putExtra("feedbackResultCampaign", new FeedbackResult(0, 0, false));
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(closed);
    }
}

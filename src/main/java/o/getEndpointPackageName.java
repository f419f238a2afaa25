package o;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.messages.Message;

/**
 * The detail pane of the tablet layouts (Folder, Search): with "emptyDetail" it shows the empty pane,
 * otherwise the message passed as "msg-info" (with its "currentOperation"), as a page of the pager
 * does.
 */
public class getEndpointPackageName extends MessagePageFragment {

    private boolean isEmpty() {
        Bundle args = getArguments();
        return args == null || args.getBoolean("emptyDetail", false) || !(args.get("msg-info") instanceof Message);
    }

    @Nullable
    @Override
    protected Message findMessage(@Nullable Bundle args) {
        return args != null && args.get("msg-info") instanceof Message ? (Message) args.get("msg-info") : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isEmpty()) {
            return inflater.inflate(R.layout.message_detail_fragment_layout, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (isEmpty()) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }
}

package o;

import it.aruba.pec.mobile.messages.model.MoveMessageResponse;
import java.util.ArrayList;

/**
 * Callback of the move-to-folder dialog (setFailedResult), implemented by every screen that moves
 * messages: Folder, MessageDetails, MessageDetailViewPagerActivity, Receipts and Search.
 */
public interface doExecute {

    /**
     * The server moved the messages.
     *
     * @param destName   display name of the destination folder
     * @param movedIds   real uids of the moved messages
     * @param destFolder path of the destination folder
     */
    void ICustomTabsCallback(String destName, ArrayList<String> movedIds, String destFolder);

    /** The server refused the move: the response carries the error code and its text. */
    void ICustomTabsCallback(MoveMessageResponse response);
}

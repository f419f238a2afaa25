package o;

/**
 * Implemented by the screen that hosts the account list in its drawer header (Folder): the list
 * reports the account the user picked.
 */
public interface BaseImplementation {

    /** The account at this position of the account list was chosen. */
    void onMessageChannelReady(int position);
}

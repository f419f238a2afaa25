package o;

/**
 * Session manager of a screen, bound to the session clock. The screens create it and keep it; they
 * ask nothing of it yet.
 */
public class onConnectionSuspended {

    private final Response session;

    public onConnectionSuspended(Response session) {
        this.session = session;
    }
}

package o;

/**
 * The session clock: when the current session started. One per process.
 */
public final class Response {

    private static final Response INSTANCE = new Response();

    private final long startedAt = System.currentTimeMillis();

    private Response() {
    }

    public static Response onMessageChannelReady() {
        return INSTANCE;
    }
}

package o;

/**
 * Stand-in for the crash-reporting SDK's wrapper (not served here), as ListenerHolder$ListenerKey:
 * keys, messages and errors go to the log through it.
 */
public final class UnknownFieldException {

    private UnknownFieldException() {
    }

    public static void extraCallbackWithResult(String key, String value) {
        ListenerHolder$ListenerKey.extraCallbackWithResult(key, value);
    }

    public static void onActivityLayout(String key, boolean value) {
        ListenerHolder$ListenerKey.extraCallbackWithResult(key, String.valueOf(value));
    }

    public static void onActivityLayout(Throwable throwable) {
        ListenerHolder$ListenerKey.onMessageChannelReady(throwable);
    }

    public static void ICustomTabsCallback(String message) {
        ListenerHolder$ListenerKey.ICustomTabsCallback(message);
    }
}

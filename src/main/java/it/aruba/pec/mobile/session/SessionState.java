/*
 * Keeps session state process-wide in static fields: a logged-in flag that starts false, a token
 * that stays null until setToken, a debug flag, and the keystore password HttpHelper.createClient
 * uses to open its truststore.
 */
package it.aruba.pec.mobile.session;

public class SessionState {
    private static boolean debugMode;
    private static boolean loggedIn = false;
    private static String token;

    public static String getKeystorePassword() {
        return "KEYSTORE_PASSWORD";
    }

    public static void setToken(String token) {
        SessionState.token = token;
    }

    public static void setDebugMode(boolean debugMode) {
        SessionState.debugMode = debugMode;
    }

    public static String getToken() {
        return token;
    }

    public static void setLoggedIn(boolean loggedIn) {
        SessionState.loggedIn = loggedIn;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}

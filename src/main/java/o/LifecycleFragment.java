package o;

/**
 * The outcome of one check of the change-password form (ChangePassword.validatePassword): the
 * message of each of the three fields ("" when the field has none) and, for the new password, one
 * flag per rule. A rule flag is true when the rule FAILS (length outside 8..256, no lowercase, no
 * uppercase, no digit, no symbol, characters that are not allowed); the full-policy flag is true
 * when the whole policy regex matches.
 * <p>
 * The setters and the getters of the uppercase and digit rules cross over, as ChangePassword uses
 * them: {@link #extraCallbackWithResult(boolean)} sets and {@link #onMessageChannelReady()} reads
 * "no uppercase"; {@link #onMessageChannelReady(boolean)} sets and
 * {@link #extraCallbackWithResult()} reads "no digit".
 */
public class LifecycleFragment {

    private String currentPasswordMessage = "";
    private String newPasswordMessage = "";
    private String confirmPasswordMessage = "";

    private boolean lengthFails;
    private boolean noLowercase;
    private boolean noUppercase;
    private boolean noDigit;
    private boolean noSymbol;
    private boolean matchesPolicy;
    private boolean hasDisallowedChars;

    public LifecycleFragment() {
    }

    // ------------------------------------------------------------------ field messages

    /** Message of the current-password field. */
    public void extraCallbackWithResult(String message) {
        currentPasswordMessage = message;
    }

    /** Message of the new-password field. */
    public void extraCallback(String message) {
        newPasswordMessage = message;
    }

    /** Message of the confirmation field. */
    public void ICustomTabsCallback(String message) {
        confirmPasswordMessage = message;
    }

    public String ICustomTabsCallback$Default() {
        return currentPasswordMessage;
    }

    public String asBinder() {
        return newPasswordMessage;
    }

    public String onRelationshipValidationResult() {
        return confirmPasswordMessage;
    }

    // ------------------------------------------------------------------ rules of the new password

    /** The length is outside 8..256. */
    public void ICustomTabsCallback(boolean value) {
        lengthFails = value;
    }

    public boolean extraCallback() {
        return lengthFails;
    }

    /** No lowercase letter. */
    public void onNavigationEvent(boolean value) {
        noLowercase = value;
    }

    public boolean onNavigationEvent() {
        return noLowercase;
    }

    /** No uppercase letter (read with {@link #onMessageChannelReady()}). */
    public void extraCallbackWithResult(boolean value) {
        noUppercase = value;
    }

    public boolean onMessageChannelReady() {
        return noUppercase;
    }

    /** No digit (read with {@link #extraCallbackWithResult()}). */
    public void onMessageChannelReady(boolean value) {
        noDigit = value;
    }

    public boolean extraCallbackWithResult() {
        return noDigit;
    }

    /** No symbol of the allowed set. */
    public void extraCallback(boolean value) {
        noSymbol = value;
    }

    public boolean ICustomTabsCallback() {
        return noSymbol;
    }

    /** The whole policy regex matches. */
    public void ICustomTabsCallback$Default(boolean value) {
        matchesPolicy = value;
    }

    public boolean onPostMessage() {
        return matchesPolicy;
    }

    /** Some character is outside the allowed set. */
    public void ICustomTabsCallback$Stub(boolean value) {
        hasDisallowedChars = value;
    }

    public boolean ICustomTabsCallback$Stub() {
        return hasDisallowedChars;
    }
}

package o;

/**
 * What the info-answer handler (LifecycleActivity) leaves in its one-element out-parameter when it
 * has taken the navigation over (a notice with its own buttons): the caller then does not go on.
 */
public class setResult {
}

package o;

import android.app.Activity;
import android.app.AlertDialog;

import it.aruba.pec.mobile.R;

/**
 * Error dialogs: a title, a message, an icon and an OK button.
 */
public class OptionalPendingResult {

    private OptionalPendingResult() {
    }

    /** Shows the dialog; OK closes it. */
    public static void onNavigationEvent(Activity activity, String title, String message, int iconRes) {
        show(activity, title, message, iconRes, false);
    }

    /**
     * Shows the dialog of an error that leaves nothing to do on the screen (the message can't be
     * shown, the shared file can't be attached): OK closes the screen too. Default error icon.
     */
    public static void ICustomTabsCallback(Activity activity, String title, String message) {
        show(activity, title, message, android.R.drawable.ic_dialog_alert, true);
    }

    /** As {@link #ICustomTabsCallback(Activity, String, String)}, with the icon given. */
    public static void ICustomTabsCallback(Activity activity, String title, String message, int iconRes) {
        show(activity, title, message, iconRes, true);
    }

    private static void show(final Activity activity, final String title, final String message, final int iconRes, final boolean closeScreen) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.core_dialog_ok, (dialog, which) -> {
                        dialog.dismiss();
                        if (closeScreen) {
                            activity.finish();
                        }
                    });
            if (iconRes != 0) {
                builder.setIcon(iconRes);
            }
            builder.show();
        });
    }
}

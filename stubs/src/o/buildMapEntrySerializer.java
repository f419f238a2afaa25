// Stand-in for StyleableToast (io.github.muddz:styleabletoast), which Maven Central does not serve: a plain Toast.
package o;

import android.content.Context;
import android.widget.Toast;

/**
 * makeText(context, text, length, style).show() of the styled-toast library. The style resource
 * (ToastStyleInfo, ToastStyleError...) is accepted and not applied.
 */
public class buildMapEntrySerializer {

    private final Toast toast;

    private buildMapEntrySerializer(Toast toast) {
        this.toast = toast;
    }

    /** makeText: a toast of the text, for Toast.LENGTH_SHORT or LENGTH_LONG, in the given style. */
    public static buildMapEntrySerializer extraCallbackWithResult(Context context, String text, int length, int style) {
        return new buildMapEntrySerializer(Toast.makeText(context, text, length));
    }

    /** show */
    public void extraCallback() {
        toast.show();
    }
}

package o;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/**
 * Shows an HTML text in a TextView with its links clickable.
 */
public final class getChimeraLifecycleFragmentImpl {

    private getChimeraLifecycleFragmentImpl() {
    }

    public static void onMessageChannelReady(TextView textView, String html) {
        if (textView == null) {
            return;
        }
        textView.setText(HtmlCompat.fromHtml(html != null ? html : "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

package o;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.DialogFragment;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.https.retrofit.response.DataNotificationCenterResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * News of the notification center, shown one page at a time (title, text, optional link button),
 * with buttons to page back and forth. The page on screen is kept in LifecycleActivity so that the
 * host can show the dialog again at the same page after a rotation. Closing it empties the stored
 * list, so the news are not shown again in this session.
 */
public class BaseImplementation$ResultHolder extends DialogFragment {

    private ArrayList<DataNotificationCenterResponse> news = new ArrayList<>();
    private int page;

    /** This dialog for the news list, opened at page (a negative page opens the first). */
    public BaseImplementation$ResultHolder extraCallbackWithResult(List<DataNotificationCenterResponse> news, int page) {
        this.news = news == null ? new ArrayList<>() : new ArrayList<>(news);
        this.page = page < 0 || page >= this.news.size() ? 0 : page;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated by the system: the list and the page are where the host keeps them
        if (savedInstanceState != null && news.isEmpty() && LifecycleActivity.onMessageChannelReady.ICustomTabsCallback() != null) {
            extraCallbackWithResult(LifecycleActivity.onMessageChannelReady.ICustomTabsCallback(), LifecycleActivity.onMessageChannelReady.onNavigationEvent());
        }
        LifecycleActivity.onMessageChannelReady.onNavigationEvent(page);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                // a title from the start, else the dialog is built without its title area
                .setTitle(current() == null || current().getTitle() == null ? "" : current().getTitle())
                .setMessage("")
                .setCancelable(false)
                .setPositiveButton(R.string.news_next, null)
                .setNegativeButton(R.string.news_previous, null)
                .setNeutralButton(R.string.news_link, null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (page < news.size() - 1) {
                    page++;
                    show(dialog);
                } else {
                    close();
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (page > 0) {
                    page--;
                    show(dialog);
                }
            });
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                DataNotificationCenterResponse item = current();
                if (item != null && item.getButtonLink() != null && !item.getButtonLink().isEmpty()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getButtonLink())));
                    } catch (Exception e) {
                        ListenerHolder$ListenerKey.onMessageChannelReady(e);
                    }
                }
            });
            show(dialog);
        });
        return dialog;
    }

    private DataNotificationCenterResponse current() {
        return page >= 0 && page < news.size() ? news.get(page) : null;
    }

    private void show(AlertDialog dialog) {
        LifecycleActivity.onMessageChannelReady.onNavigationEvent(page);
        DataNotificationCenterResponse item = current();
        if (item == null) {
            close();
            return;
        }
        dialog.setTitle(item.getTitle() == null ? "" : item.getTitle());
        dialog.setMessage(HtmlCompat.fromHtml(item.getMessage() == null ? "" : item.getMessage(), HtmlCompat.FROM_HTML_MODE_COMPACT));

        Button next = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        next.setText(page < news.size() - 1 ? getString(R.string.news_next) : getString(R.string.dialog_close));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(page > 0 ? android.view.View.VISIBLE : android.view.View.GONE);

        Button link = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        boolean hasLink = item.getButtonLink() != null && !item.getButtonLink().isEmpty();
        link.setVisibility(hasLink ? android.view.View.VISIBLE : android.view.View.GONE);
        if (hasLink && item.getButtonText() != null && !item.getButtonText().isEmpty()) {
            link.setText(item.getButtonText());
        } else {
            link.setText(R.string.news_link);
        }
    }

    /** The news have been read: they are not shown again. */
    private void close() {
        LifecycleActivity.onMessageChannelReady.onNavigationEvent(new ArrayList<DataNotificationCenterResponse>());
        LifecycleActivity.onMessageChannelReady.onNavigationEvent(0);
        dismissAllowingStateLoss();
    }
}

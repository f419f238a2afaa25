package o;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.activity.Certificates;
import it.aruba.pec.mobile.activity.FatturaDetails;
import it.aruba.pec.mobile.activity.Folder;
import it.aruba.pec.mobile.activity.Receipts;
import it.aruba.pec.mobile.activity.Search;
import it.aruba.pec.mobile.activity.SendMessage;
import it.aruba.pec.mobile.activity.splash.SplashActivity;
import it.aruba.pec.mobile.cache.Cache;
import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.users.Recipient;

/**
 * One page of the message pager: the message at a position of the current list (folder, search or
 * receipts). It shows the header from the list entry, asks the server for the body and the
 * attachments (code 11, in slots of 20), downloads and opens an attachment (24, answered by 13/14)
 * and opens an invoice (28).
 */
public class MessagePageFragment extends Fragment implements onTrimMemory {

    private static final String TAG = "MessagePage";

    /** Builds the page for a position of the list of an operation (0 folder, 1 search, 2 receipts). */
    public static final Factory onMessageChannelReady_3 = new Factory();

    public static final class Factory {
        public MessagePageFragment onMessageChannelReady(int position, int operation, boolean dontCallDb, boolean hasMessage) {
            MessagePageFragment page = new MessagePageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putInt("currentOperation", operation);
            args.putBoolean("dontCallDb", dontCallDb);
            args.putBoolean("hasMessage", hasMessage);
            page.setArguments(args);
            return page;
        }
    }

    protected Message message;
    protected int currentOperation;

    private ApiKey apiKey;
    private final ArrayList<Attachment> attachments = new ArrayList<>();
    private final StringBuilder body = new StringBuilder();
    private int nextSlot;
    private boolean mimeEncryptedArchive;
    private boolean oletools;
    private int attachmentPosition = -1;
    private String attachmentName = "";

    private View root;
    private ProgressBar progressBar;
    private WebView webView;
    private TextView recipientLabel;
    private ImageView recipientsArrow;
    private String recipientsList;
    private int recipientsCount;
    private boolean recipientsExpanded;
    private boolean editDraft;
    private String originalBody;
    private String adaptedBody;
    private boolean originalClicked;
    private boolean imagesRequested;
    private boolean imgFilter;

    /**
     * The message this page shows: the entry at "position" in the list of the operation.
     */
    @Nullable
    protected Message findMessage(@Nullable Bundle args) {
        if (args == null) {
            return null;
        }
        int position = args.getInt("position", -1);
        try {
            switch (currentOperation) {
                case 0:
                    return Cache.getInstance(requireContext()).getMessageList(Folder.ICustomTabsCallback).get(position);
                case 2:
                    return Receipts.folderFragment.extraCallback().ICustomTabsCallback().get(position);
                default:
                    return Search.folderFragment.extraCallback().ICustomTabsCallback().get(position);
            }
        } catch (Exception e) {
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "findMessage(" + position + "): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), getContext());
            return null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The menu of the detail screen: by folder (trash, drafts), receipt and received or sent.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (message == null) {
            return;
        }
        String folderPath = message.getFolderPath();
        if (currentOperation == 2 || (message instanceof MessageReceived && ((MessageReceived) message).isReceipt())) {
            inflater.inflate(R.menu.menu_message_receipt, menu);
        } else if (folderPath != null && folderPath.contentEquals(getFragment.ICustomTabsCallback(requireContext()))) {
            inflater.inflate(R.menu.menu_message_trash, menu);
        } else if (folderPath != null && folderPath.contentEquals(getFragment.extraCallback(requireContext()))) {
            menu.add(1, 14, 1, "Modifica Bozza").setShowAsAction(9);
        } else if (message.isReceived()) {
            inflater.inflate(R.menu.menu_message_received, menu);
        } else {
            inflater.inflate(R.menu.menu_message_other, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Activity activity = requireActivity();
        if (message == null || !isChimera.extraCallbackWithResult.ICustomTabsCallback(activity)) {
            return false;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(message.getId());
        switch (item.getItemId()) {
            case 14:
                editDraft = true;
                requestBody(0);
                return true;
            case R.id.cestina:
                // the caller deletes it, as the result of the pager
                activity.getIntent().putExtra("cestina", "precedente");
                activity.getIntent().putExtra("idMsg", message.getId());
                activity.onBackPressed();
                return true;
            case R.id.elimina:
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.attention_title))
                        .setMessage(getString(R.string.delete_message_confirm))
                        .setIcon(R.drawable.ic_warning)
                        .setPositiveButton(R.string.label_delete, (dialog, which) -> send(deleteRequest(), 3))
                        .setNegativeButton(getString(R.string.label_cancel), (dialog, which) -> dialog.dismiss())
                        .show();
                return true;
            case R.id.inoltra:
                startActivity(new Intent(activity, SendMessage.class).putExtra("type", SendMessage.MessageType.FWD)
                        .putExtra("msg", (Parcelable) message).putParcelableArrayListExtra("attachments", attachments));
                return true;
            case R.id.move_to: {
                if (Folder.ICustomTabsCallback$Default == null) {
                    Folder.ICustomTabsCallback$Default = Cache.getInstance(activity).getFolderList();
                }
                String from = currentOperation == 2 ? getFragment.asInterface(activity) : message.getFolderPath();
                setFailedResult.onMessageChannelReady((ArrayList) isChimera.extraCallbackWithResult.onMessageChannelReady(Folder.ICustomTabsCallback$Default, activity),
                        from, ids, (doExecute) activity).show(getParentFragmentManager(), "FolderChooseDialog");
                return true;
            }
            case R.id.read_unread:
                try {
                    send(getException.extraCallbackWithResult(null, ids, message.getFolderPath(), false), 31);
                } catch (JSONException e) {
                    ListenerHolder$ListenerKey.onMessageChannelReady(e);
                }
                return true;
            case R.id.ricevute:
                startActivity(new Intent(activity, Receipts.class).putExtra("msg-id", message.getId()).putExtra("folder", message.getFolderPath()));
                return true;
            case R.id.rispondi:
            case R.id.rispondi_tutti:
                startActivity(new Intent(activity, SendMessage.class).putExtra("msg", (Parcelable) message).putExtra("type",
                        item.getItemId() == R.id.rispondi ? SendMessage.MessageType.REPLY : SendMessage.MessageType.REPLY_TO_ALL));
                return true;
            default:
                return false;
        }
    }

    private JSONObject deleteRequest() {
        ArrayList<Message> list = new ArrayList<>();
        list.add(message);
        try {
            return getException.onMessageChannelReady(list, message.getFolderPath());
        } catch (JSONException e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            return null;
        }
    }

    private void send(JSONObject request, int code) {
        if (request != null) {
            progressBar.setVisibility(View.VISIBLE);
            apiKey.ICustomTabsCallback(request, this, code, message.getId());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        currentOperation = args != null ? args.getInt("currentOperation", 0) : 0;
        root = inflater.inflate(R.layout.message_detail_layout, container, false);
        // The hosting screen has its own toolbar.
        root.findViewById(R.id.toolbar).setVisibility(View.GONE);
        root.findViewById(R.id.splash_view).setVisibility(View.GONE);
        progressBar = root.findViewById(R.id.progressBar);
        webView = root.findViewById(R.id.message_webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new LinkClient());
        recipientLabel = root.findViewById(R.id.message_recipients);
        recipientsArrow = root.findViewById(R.id.expand_recipients_arrow);
        View.OnClickListener expand = v -> expandRecipients();
        recipientLabel.setOnClickListener(expand);
        recipientsArrow.setOnClickListener(expand);
        ((View) recipientLabel.getParent()).setOnClickListener(expand);
        // switches between the original and the adapted body; the images bar asks the body again with its images
        root.findViewById(R.id.show_original_layout).setOnClickListener(v -> {
            originalClicked = !originalClicked;
            ((TextView) root.findViewById(R.id.message_transform_text)).setText(originalClicked ? R.string.show_adapted_message : R.string.show_original_message);
            showBody();
        });
        root.findViewById(R.id.show_images_layout).setOnClickListener(v -> {
            imagesRequested = true;
            attachments.clear();
            requestBody(0);
        });
        root.findViewById(R.id.message_cc_layout).setOnClickListener(null);
        root.findViewById(R.id.expand_cc_arrow).setOnClickListener(null);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiKey = new ApiKey(requireContext());
        message = findMessage(getArguments());
        if (message == null || message.getId() == null) {
            ((TextView) root.findViewById(R.id.subject_text)).setText(getString(R.string.message_load_error));
            return;
        }
        showHeader();
        requestBody(0);
        requireActivity().invalidateOptionsMenu();
    }

    private void showHeader() {
        TextView sender = root.findViewById(R.id.message_sender);
        if (message.getSender() != null) {
            String name = message.getSender().getName();
            sender.setText(name == null || name.isEmpty() ? message.getSender().getEmail()
                    : name + " <" + message.getSender().getEmail() + ">");
        }
        StringBuilder to = new StringBuilder();
        StringBuilder cc = new StringBuilder();
        int ccCount = 0;
        recipientsCount = 0;
        if (message.getRecipients() != null) {
            for (Recipient recipient : message.getRecipients()) {
                String entry = recipient.getName() != null && recipient.getName().length() > 0
                        ? recipient.getName() + " <" + recipient.getEmail() + ">" : recipient.getEmail();
                StringBuilder list = recipient.getType() == 1 ? cc : to;
                if (list.length() > 0) {
                    list.append(", ");
                }
                list.append(entry);
                if (recipient.getType() == 1) {
                    ccCount++;
                } else {
                    recipientsCount++;
                }
            }
        }
        recipientsList = to.toString();
        if (recipientsCount > 1) {
            recipientsArrow.setVisibility(View.VISIBLE);
            recipientLabel.setText(recipientsCount + " destinatari");
        } else {
            recipientLabel.setText(recipientsList);
        }
        if (ccCount > 0) {
            ((TextView) root.findViewById(R.id.cc_text)).setText(cc.toString());
            root.findViewById(R.id.message_cc_layout).setVisibility(View.VISIBLE);
            root.findViewById(R.id.message_cc_separator).setVisibility(View.VISIBLE);
            root.findViewById(R.id.message_cc_title).setVisibility(View.VISIBLE);
        }
        long millis = (long) (message.getUnixDate() * 1000.0);
        ((TextView) root.findViewById(R.id.date_text)).setText(DateFormat.format("dd/MM/yyyy", millis) + "   " + DateFormat.format("kk:mm", millis));
        String subject = message.getSubject();
        ((TextView) root.findViewById(R.id.subject_text)).setText(subject == null || subject.isEmpty() ? "(nessun oggetto)" : subject);
        showLabel();
    }

    /**
     * Received messages open their certificates from the label, sent ones their receipts.
     */
    private void showLabel() {
        TextView label = root.findViewById(R.id.badge_text);
        label.setVisibility(View.VISIBLE);
        if (message.isReceived()) {
            label.setText(getString(R.string.message_detail_received_label));
            label.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), Certificates.class);
                intent.putExtra("folderPath", folderOf(message));
                intent.putExtra("idMessage", message.getId());
                intent.putExtra("isReceived", true);
                intent.putExtra("isBda", message instanceof MessageReceived && ((MessageReceived) message).isBda());
                startActivity(intent);
            });
        } else {
            label.setText(getString(R.string.sent_message_label));
            label.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), Receipts.class);
                intent.putExtra("msg-id", message.getId());
                intent.putExtra("folder", message.getFolderPath());
                startActivity(intent);
            });
        }
    }

    private void expandRecipients() {
        if (recipientsCount <= 1) {
            return;
        }
        if (!recipientsExpanded) {
            recipientLabel.setText(recipientsList);
            recipientsArrow.setImageResource(R.drawable.ic_arrow_up);
        } else {
            recipientsArrow.setImageResource(R.drawable.ic_arrow_down);
            recipientLabel.setText(recipientsCount + " destinatari");
        }
        recipientsExpanded = !recipientsExpanded;
    }

    private String folderOf(Message msg) {
        if (currentOperation == 2) {
            return getString(R.string.receipts_folder_path);
        }
        return msg.getFolderPath() != null ? msg.getFolderPath().trim() : getFragment.asInterface(requireContext());
    }

    /**
     * Asks 20 slots of the body from the given one.
     */
    private void requestBody(int start) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(context)) {
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "requestBody(): NO CONNECTION", context);
            getFragment.extraCallbackWithResult(context, getString(R.string.error_connecting), R.style.ToastStyleError, 0);
            return;
        }
        try {
            if (start == 0) {
                body.setLength(0);
            }
            nextSlot = start + 20;
            progressBar.setVisibility(View.VISIBLE);
            JSONObject request = getException.onNavigationEvent(context, message.getId(), start, 20, false, folderOf(message), editDraft, !imagesRequested, true);
            apiKey.ICustomTabsCallback(request, this, 11, message.getId());
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "requestBody(): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), context);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageChannelReady(JSONObject response, int requestCode, String id) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!isAdded() || root == null) {
                return;
            }
            try {
                onAnswer(response, requestCode);
            } catch (Exception e) {
                ListenerHolder$ListenerKey.onMessageChannelReady(e);
                isChimera.extraCallbackWithResult.onNavigationEvent(TAG, "onSuccess(" + requestCode + "): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), activity);
                progressBar.setVisibility(View.GONE);
                getFragment.extraCallbackWithResult(activity, getString(R.string.error_try_again), R.style.ToastStyleError, 0);
            }
        });
    }

    private void onAnswer(JSONObject response, int requestCode) throws JSONException {
        Context context = requireContext();
        if (requestCode == 13) {
            openDownloaded(response.getString("path"));
            return;
        }
        if (requestCode == 14) {
            progressBar.setVisibility(View.GONE);
            String error = response.optString("error");
            if (error.contains(getFragment.onRelationshipValidationResult)) {
                restartLogin();
                return;
            }
            getFragment.extraCallbackWithResult(context, getString(R.string.attachment_download_error), R.style.ToastStyleError, 0);
            return;
        }
        if (response.has("result") && !response.getBoolean("result")) {
            progressBar.setVisibility(View.GONE);
            String error = response.optString("error");
            asActivity.extraCallback.onNavigationEvent(requestCode, error);
            if (error.equals(getFragment.onRelationshipValidationResult)) {
                restartLogin();
                return;
            }
            getFragment.extraCallbackWithResult(context, getString(requestCode == 28 ? R.string.fattura_load_error : R.string.message_load_error), R.style.ToastStyleError, 0);
            return;
        }
        if (requestCode == 11) {
            JSONObject values = response.getJSONObject("values");
            int slotNumber = values.optInt("slot-number", 0);
            body.append(values.optString("body"));
            mimeEncryptedArchive = values.optBoolean("mime_encrypted_archive");
            oletools = values.optBoolean("oletools");
            if (values.has("attachments") && attachments.isEmpty()) {
                readAttachments(values.getJSONArray("attachments"), values.optBoolean("is-draft"));
            }
            if (slotNumber > nextSlot) {
                requestBody(nextSlot);
                return;
            }
            progressBar.setVisibility(View.GONE);
            message.setRead(true);
            message.setBody(body.toString());
            imgFilter = values.optBoolean("img-filter");
            originalBody = body.toString();
            if (!originalClicked && !imagesRequested && (originalBody.contains("<pre>") || originalBody.contains("width") || originalBody.contains("<br"))
                    || adaptedBody != null) {
                // the body adapted to the width of the screen
                adaptedBody = "<head><style>p {    word-break: break-all;    white-space: normal;\t margin: 0 !important; padding: 1px; font-size: 13px;}</style></head>"
                        + getFragment.ICustomTabsCallback(getFragment.ICustomTabsCallback(originalBody.replace("<pre>", ""), "width=\""), "width:");
            }
            if (editDraft) {
                // the draft opens in the compose screen and this screen closes
                editDraft = false;
                startActivity(new Intent(context, SendMessage.class).putExtra("type", SendMessage.MessageType.DRAFT)
                        .putExtra("msg", (Parcelable) getFragment.ICustomTabsCallback(message)));
                requireActivity().onBackPressed();
                return;
            }
            showBody();
            showAttachments();
        } else if (requestCode == 3 || requestCode == 31) {
            progressBar.setVisibility(View.GONE);
            // the list this screen came from reloads, and the screen closes
            Intent refresh = new Intent(currentOperation == 1 ? "it.aruba.pec.mobile.refresh.refreshSearchedMessageFolderList" : "it.aruba.pec.mobile.refresh.folderList");
            refresh.putExtra(currentOperation == 1 ? "refreshSearchedMessageFolderList" : "refreshMessageFolderListForMove", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(refresh);
            requireActivity().onBackPressed();
        } else if (requestCode == 28) {
            progressBar.setVisibility(View.GONE);
            JSONObject values = response.getJSONObject("values");
            if (values.has("html")) {
                String html = values.getString("html");
                getFragment.extraCallback(context, "fatturaHtml", html);
                AttachmentFiles.writeInvoiceHtml(context, values);
                Intent intent = new Intent(context, FatturaDetails.class);
                intent.putExtra("attachmentName", attachmentName);
                startActivity(intent);
            }
        }
    }

    private void showBody() {
        root.findViewById(R.id.show_images_layout).setVisibility(imgFilter ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.show_original_layout).setVisibility(adaptedBody != null ? View.VISIBLE : View.GONE);
        webView.loadDataWithBaseURL(null, originalClicked || adaptedBody == null ? originalBody : adaptedBody, "text/html", "UTF-8", null);
    }

    private void readAttachments(JSONArray array, boolean isDraft) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Attachment attachment = new Attachment(isDraft ? Attachment.Type.DRAFT : Attachment.Type.RECEIVED,
                    item.getString("content-type"), item.getString("name"), item.getInt("size"), item.getString("id"));
            attachment.setMimeEncryptedArchive(item.optString("is-mime_encrypted_archive").equals("true"));
            attachment.setOletools(item.optString("is-oletools").equals("true"));
            attachment.setFattura(Boolean.parseBoolean(item.optString("is-invoice", "false")));
            attachments.add(attachment);
        }
        message.setAttachments(attachments);
    }

    private void showAttachments() {
        if (attachments.isEmpty()) {
            return;
        }
        Context context = requireContext();
        if (oletools || mimeEncryptedArchive) {
            root.findViewById(R.id.attachments_security_layout).setVisibility(View.VISIBLE);
            getChimeraLifecycleFragmentImpl.onMessageChannelReady(root.findViewById(R.id.attachments_security_text),
                    getResources().getQuantityString(R.plurals.attachments_security_banner, attachments.size()));
        }
        root.findViewById(R.id.attachments_layout).setVisibility(View.VISIBLE);
        root.findViewById(R.id.image).setVisibility(View.VISIBLE);
        LinearLayout container = root.findViewById(R.id.message_attachments_container);
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int index = 0; index < attachments.size(); index++) {
            Attachment attachment = attachments.get(index);
            View row = inflater.inflate(R.layout.attachment, container, false);
            ((TextView) row.findViewById(R.id.attachmentName)).setText(attachment.getName());
            ((TextView) row.findViewById(R.id.attachmentSize)).setText(getFragment.ICustomTabsCallback(attachment.getSize()));
            ((ImageView) row.findViewById(R.id.attachmentIcon)).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_attachment));
            boolean flaggedRow = (attachments.size() == 1 && (oletools || mimeEncryptedArchive))
                    || (oletools && attachment.isOletools()) || (mimeEncryptedArchive && attachment.isMimeEncryptedArchive());
            row.findViewById(R.id.attachmentWarningLine).setVisibility(flaggedRow ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.attachmentDownload).setVisibility(View.VISIBLE);
            final int position = index;
            row.setOnClickListener(v -> onAttachmentClick(position));
            container.addView(row);
            if (message.isFattura() && attachment.isFattura()) {
                View fatturaRow = inflater.inflate(R.layout.attachment_fattura, container, false);
                TextView link = fatturaRow.findViewById(R.id.fattura_link);
                link.setVisibility(View.VISIBLE);
                link.setOnClickListener(v -> requestInvoice(position));
                container.addView(fatturaRow);
            }
        }
    }

    /**
     * Warns first when the security analysis flagged the attachments, as the detail screen does.
     */
    private void onAttachmentClick(int position) {
        Attachment attachment = attachments.get(position);
        Integer warning;
        if (mimeEncryptedArchive && oletools && !attachment.isMimeEncryptedArchive() && !attachment.isOletools()) {
            warning = R.string.attachment_security_both_others;
        } else if (oletools && attachment.isOletools()) {
            warning = R.string.attachment_security_macro;
        } else if (oletools) {
            warning = R.string.attachment_security_macro_others;
        } else if (mimeEncryptedArchive && attachment.isMimeEncryptedArchive()) {
            warning = R.string.attachment_security_archive;
        } else if (mimeEncryptedArchive) {
            warning = R.string.attachment_security_archive_others;
        } else {
            warning = null;
        }
        if (warning == null) {
            download(position);
            return;
        }
        TextView text = new TextView(requireContext());
        getChimeraLifecycleFragmentImpl.onMessageChannelReady(text, getString(warning));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.attachment_security_title)
                .setView(text)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.download_anyway, (dialog, which) -> download(position))
                .show();
    }

    private void download(int position) {
        Activity activity = requireActivity();
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            return;
        }
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(activity)) {
            getFragment.extraCallbackWithResult(activity, getString(R.string.error_connecting), R.style.ToastStyleError, 0);
            return;
        }
        Attachment attachment = attachments.get(position);
        if (attachmentPosition != -1 && attachmentPosition != position) {
            AttachmentDownload.onMessageChannelReady.extraCallbackWithResult((Uri) null);
        }
        AttachmentDownload.onMessageChannelReady.extraCallbackWithResult();
        attachmentPosition = position;
        AttachmentFiles.onNavigationEvent(activity);
        String fileName = new File(attachment.getName()).getName();
        String path = Build.VERSION.SDK_INT >= 29 ? fileName
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName;
        try {
            JSONObject request = getException.ICustomTabsCallback(attachment.getName(), message.getId(), attachment.getId(), folderOf(message));
            progressBar.setVisibility(View.VISIBLE);
            apiKey.onMessageChannelReady(request, this, 24, path, attachment.getSize(), false);
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            getFragment.extraCallbackWithResult(activity, getString(R.string.generic_error_message), R.style.ToastStyleError, 0);
        }
    }

    private void openDownloaded(String path) {
        progressBar.setVisibility(View.GONE);
        Context context = requireContext();
        Attachment attachment = attachmentPosition >= 0 && attachmentPosition < attachments.size() ? attachments.get(attachmentPosition) : null;
        String name = attachment != null ? attachment.getName() : new File(path).getName();
        if (!AttachmentFiles.onMessageChannelReady(name)) {
            OptionalPendingResult.onNavigationEvent(requireActivity(), getString(R.string.error_title), getString(R.string.attachment_type_not_supported), R.drawable.ic_warning);
            return;
        }
        File file = new File(path);
        AttachmentDownload.onMessageChannelReady.extraCallbackWithResult(Uri.fromFile(file));
        AttachmentFiles.extraCallbackWithResult(context, file);
    }

    private void requestInvoice(int position) {
        Context context = requireContext();
        if (!isChimera.extraCallbackWithResult.ICustomTabsCallback(context)) {
            getFragment.extraCallbackWithResult(context, getString(R.string.error_connecting), R.style.ToastStyleError, 0);
            return;
        }
        Attachment attachment = attachments.get(position);
        attachmentName = attachment.getName();
        try {
            JSONObject request = getException.ICustomTabsCallback(attachment.getName(), message.getId(), attachment.getId(), folderOf(message), "all");
            progressBar.setVisibility(View.VISIBLE);
            apiKey.ICustomTabsCallback(request, this, 28, message.getId());
        } catch (Exception e) {
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            getFragment.extraCallbackWithResult(context, getString(R.string.fattura_load_error), R.style.ToastStyleError, 0);
        }
    }

    private void restartLogin() {
        Activity activity = getActivity();
        // the pager's other page may have already sent the sign-in back: one splash is enough
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("restartLogin", true);
        try {
            if (IStatusCallback$Stub$zaa.asBinder(activity)) {
                intent.putExtra("fromAccountList", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onNavigationEvent(Object error, Integer requestCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!isAdded() || root == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if ("NoConnectionError".equals(error)) {
                getFragment.extraCallbackWithResult(activity, getString(R.string.error_connecting), R.style.ToastStyleError, 0);
            } else {
                int text = requestCode != null && requestCode == 24 ? R.string.attachment_download_error : R.string.message_load_error;
                getFragment.extraCallbackWithResult(activity, getString(text), R.style.ToastStyleError, 0);
            }
        });
    }

    @Override
    public void ICustomTabsCallback(Object error) {
    }

    @Override
    public void extraCallbackWithResult(Object response) {
    }

    @Override
    public void onNavigationEvent(Object error) {
    }

    /**
     * Web links of the body open in another app; the rest load in place.
     */
    private final class LinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl() != null ? request.getUrl().toString() : null;
            if (url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mailto:") || url.startsWith("tel:"))) {
                try {
                    String action = url.startsWith("mailto:") ? Intent.ACTION_SENDTO : url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;
                    view.getContext().startActivity(new Intent(action, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    getFragment.extraCallbackWithResult(view.getContext(), getString(R.string.no_app_to_open, url), R.style.ToastStyleError, 1);
                }
                return true;
            }
            return false;
        }
    }
}

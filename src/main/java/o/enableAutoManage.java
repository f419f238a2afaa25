package o;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import it.aruba.pec.mobile.users.Recipient;

/**
 * Adapter of the message list (MessageListFragment): one row per message with sender (or
 * recipients, for sent mail), date, subject, the first lines of the body and an attachment mark;
 * unread messages in bold. Rows show a check box while at least one message is checked.
 */
public class enableAutoManage extends RecyclerView.Adapter<enableAutoManage.Row> {

    /** What a row does on the host. */
    interface Rows {
        void open(int position, Message message);

        void toggle(int position, Message message);

        void longPress(int position, Message message);
    }

    private MessageList messages;
    private final Rows rows;
    /** The message open in the detail pane (two-pane layout) is highlighted. */
    private boolean highlightOpen = true;
    private String openId;

    enableAutoManage(MessageList messages, Rows rows) {
        this.messages = messages == null ? new MessageList() : messages;
        this.rows = rows;
    }

    /** The list on screen. */
    public MessageList ICustomTabsCallback() {
        return messages;
    }

    /** The message at this position of the list. */
    public Message ICustomTabsCallback$Default(int position) {
        return messages.get(position);
    }

    /** Shows another list. */
    public void onNavigationEvent(MessageList messages) {
        this.messages = messages == null ? new MessageList() : messages;
    }

    /** Takes the message with this id off the list (moved or deleted elsewhere). */
    public void ICustomTabsCallback(String id) {
        int position = messages.getPosition(id);
        if (position != -1) {
            messages.removeFromId(id);
            notifyItemRemoved(position);
        }
    }

    /** Whether the message open in the detail pane stays highlighted; false clears it. */
    public void ICustomTabsCallback(boolean highlight) {
        highlightOpen = highlight;
        if (!highlight) {
            openId = null;
        }
        notifyDataSetChanged();
    }

    /** The list changed: redraw every row. */
    public void onPostMessage() {
        notifyDataSetChanged();
    }

    /** Number of messages on screen. */
    public int extraCallback() {
        return messages.size();
    }

    void setOpen(String id) {
        openId = id;
        notifyDataSetChanged();
    }

    /** True while at least one message is checked: the rows show their check box. */
    boolean selecting() {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i);
            if (m != null && m.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        Message message = messages.get(position);
        if (message == null) {
            return;
        }
        row.name.setText(who(message));
        row.date.setText(message.getDateToDisplay() == null ? "" : message.getDateToDisplay());
        row.subject.setText(message.getSubject() == null ? "" : message.getSubject());
        row.flb.setText(message.getFlb() == null ? "" : message.getFlb());
        row.flb.setVisibility(message.getFlb() == null || message.getFlb().isEmpty() ? View.GONE : View.VISIBLE);
        row.attachment.setVisibility(message.isAllegato() ? View.VISIBLE : View.GONE);

        int style = message.isRead() ? Typeface.NORMAL : Typeface.BOLD;
        row.name.setTypeface(null, style);
        row.subject.setTypeface(null, style);

        boolean selecting = selecting();
        row.checkbox.setOnCheckedChangeListener(null);
        row.checkbox.setVisibility(selecting ? View.VISIBLE : View.GONE);
        row.checkbox.setChecked(message.isChecked());
        row.checkbox.setOnClickListener(v -> rows.toggle(row.getAdapterPosition(), message));

        boolean open = highlightOpen && openId != null && openId.equals(message.getId());
        row.itemView.setBackgroundColor(message.isChecked() || open
                ? ContextCompat.getColor(row.itemView.getContext(), R.color.message_row_selected)
                : ContextCompat.getColor(row.itemView.getContext(), android.R.color.transparent));

        row.itemView.setOnClickListener(v -> {
            if (selecting()) {
                rows.toggle(row.getAdapterPosition(), message);
            } else {
                rows.open(row.getAdapterPosition(), message);
            }
        });
        row.itemView.setOnLongClickListener(v -> {
            if (selecting()) {
                rows.toggle(row.getAdapterPosition(), message);
            } else {
                rows.longPress(row.getAdapterPosition(), message);
            }
            return true;
        });
    }

    /** The sender of a received message; the recipients of a sent one. */
    private static String who(Message message) {
        if (!message.isReceived() && message.getRecipients() != null && !message.getRecipients().isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (Recipient recipient : message.getRecipients()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                String name = recipient.getName();
                names.append(name == null || name.isEmpty() ? recipient.getEmail() : name);
            }
            return names.toString();
        }
        if (message.getSender() == null) {
            return "";
        }
        String name = message.getSender().getName();
        return name == null || name.isEmpty() ? message.getSender().getEmail() : name;
    }

    static class Row extends RecyclerView.ViewHolder {
        final CheckBox checkbox;
        final TextView name;
        final TextView date;
        final TextView subject;
        final TextView flb;
        final ImageView attachment;

        Row(View view) {
            super(view);
            checkbox = view.findViewById(R.id.checkbox);
            name = view.findViewById(R.id.nameField);
            date = view.findViewById(R.id.dateField);
            subject = view.findViewById(R.id.subjectField);
            flb = view.findViewById(R.id.flb);
            attachment = view.findViewById(R.id.attachmentIcon);
        }
    }
}

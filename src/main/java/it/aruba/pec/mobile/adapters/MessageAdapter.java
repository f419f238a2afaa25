/*
 * Binds each Message of a MessageList to a recycled row, drawing received and sent messages
 * differently and attaching per-row listeners. The mode field (0, 1 or 2) decides whether the
 * activity is cast to Folder, Search or Receipts. That cast is used to read the activity's
 * selection flag and to forward long presses. MessageCheckListener and MessageClickListener read
 * the same mode, activity and fonts from the adapter. Because rows are reused, getView resets
 * text, fonts, colours and listeners that an earlier message may have left.
 */
package it.aruba.pec.mobile.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import it.aruba.pec.mobile.Folder;
import it.aruba.pec.mobile.MessageList;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.Receipts;
import it.aruba.pec.mobile.Search;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;
import it.aruba.pec.mobile.session.SessionState;
import it.aruba.pec.mobile.users.Recipient;

/**
 * Adapter class for folder content
 */
public class MessageAdapter extends ArrayAdapter {

	private int lastPosition;
	private boolean[] checkedStates;
	private int layoutResId;
	Typeface regularFont;
	private Typeface mediumFont;
	Typeface lightFont;
	public MessageList messages;
	private LayoutInflater inflater;
	/**
	 * Default name colours, captured from the first inflated row and reapplied on every bind, so a
	 * reused row that showed a draft in a fixed colour returns to normal.
	 */
	private ColorStateList nameColors;
	Activity activity;
	int mode = 0;

	// mode switch
	// default=0 - search=1 - receipts=2

	public MessageAdapter(Activity activity, int layoutResId,
			MessageList messages, int mode) {
		// Only the activity and layout go to the superclass; items come from messages, which
		// getCount and getItem read directly.
		super(activity, layoutResId);
		this.messages = messages;
		checkedStates = new boolean[this.messages.size()];
		this.layoutResId = layoutResId;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.mode = mode;

		// Loaded once per adapter and shared with MessageClickListener, which reuses them to
		// redraw a clicked row.
		regularFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Regular.ttf");
		mediumFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Medium.ttf");
		lightFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/RobotoLight.ttf");
	}

	public Message getMessage(int position) {
		return messages.get(position);
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; a recycled convertView keeps everything from its previous
		// message until reset below.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			if (nameColors == null) {
				nameColors = ((TextView) convertView.findViewById(R.id.nameField)).getTextColors();
			}
		}
		CheckBox checkBox = (CheckBox) convertView
				.findViewById(R.id.checkbox);

		TextView labelTxt = (TextView) convertView.findViewById(R.id.flb);

		// Cleared first and set again only when the message has an flb value.
		labelTxt.setText("");
		// In mode 0 the activity must be a Folder, in mode 1 a Search and in mode 2 a Receipts, or
		// these casts throw ClassCastException; any other mode leaves the checkbox visibility as
		// the reused row had it.
		if (mode == 0) {
			if (((Folder) activity).checkboxMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
		} else if (mode == 1) {
			if (((Search) activity).selectionMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
		} else if (mode == 2) {
			if (((Receipts) activity).selectionMode) {
				checkBox.setVisibility(View.VISIBLE);
			} else {
				checkBox.setVisibility(View.GONE);
			}
		}

		if (position >= lastPosition && SessionState.isLoggedIn()) {
		}
		lastPosition = position;
		convertView.findViewById(R.id.messageLayout).setBackgroundColor(
				Color.WHITE);
		TextView infoMessage = (TextView) convertView
				.findViewById(R.id.bdaInfoField);
		// The badge background is a GradientDrawable whose colour is changed in place below.
		GradientDrawable drawable = (GradientDrawable) infoMessage.getBackground();
		if (getMessage(position) instanceof MessageReceived) {
			/*
			 * Received message
			 */
			MessageReceived message = (MessageReceived) getMessage(position);
			TextView nameField = (TextView) convertView
					.findViewById(R.id.nameField);
			String from = message.getSender().getName();
			String fromEmail = message.getSender().getEmail();
			// Shows the sender's name, or the email when the name is empty. If both are empty, the
			// field is cleared.
			if (from.length() == 0 && fromEmail.length() > 0) {
				nameField.setText(message.getSender().getEmail());
			} else if (from.length() > 0) {
				nameField.setText(message.getSender().getName());
			} else {
				nameField.setText("");
			}
			nameField.setTextColor(nameColors);
			TextView dateField = (TextView) convertView
					.findViewById(R.id.dateField);
			dateField.setText(message.getDateToDisplay());
			TextView subjectField = (TextView) convertView
					.findViewById(R.id.subjectField);
			String subject = message.getSubject();
			if (subject.length() > 0) {
				subjectField.setText(subject);
			} else {
				subjectField.setText("");
			}

			nameField.setTypeface(regularFont);
			dateField.setTypeface(lightFont);
			subjectField.setTypeface(lightFont);

			// Unread received messages get a bold medium system font and a red date; the else
			// branch restores the normal fonts and colour so a reused row does not stay bold.
			if (!message.isRead()) {
				nameField.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
				dateField.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
				subjectField.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
				
				
				dateField.setTextColor(activity.getApplication()
						.getResources().getColor(R.color.red));
			} else {
				nameField.setTypeface(regularFont);
				dateField.setTypeface(lightFont);
				subjectField.setTypeface(lightFont);
				dateField.setTextColor(activity.getApplication()
						.getResources().getColor(R.color.textColor));
			}
			// In mode 2 every received message is treated as a receipt. Types 0 to 2 get a green
			// badge and types 3 to 8 a red one, each with its own string; any other type leaves
			// the badge text and colour as they were.
			if (mode == 2 || message.isReceipt()) { // message is a receipt
				
				switch (message.getType()) {
				case 0: // accettazione
					infoMessage.setText(activity.getResources().getString(
							R.string.accettazione));
					drawable.setColor(activity.getResources().getColor(R.color.green));
					break;
				case 1: // presa in carico
					infoMessage.setText(activity.getResources().getString(
							R.string.presa_in_carico));
					drawable.setColor(activity.getResources().getColor(R.color.green));
					break;
				case 2: // consegna
					infoMessage.setText(activity.getResources().getString(
							R.string.consegna));
					drawable.setColor(activity.getResources().getColor(R.color.green));
					break;
				case 3: // non accettazione
					infoMessage.setText(activity.getResources().getString(
							R.string.non_acc));
					drawable.setColor(activity.getResources().getColor(R.color.red));
					break;
				case 4: // mancata consegna
					infoMessage.setText(activity.getResources().getString(
							R.string.mancata_cons1));
					drawable.setColor(activity.getResources().getColor(R.color.red));
					break;
				case 5: // rilevazione virus 1
					infoMessage.setText(activity.getResources().getString(
							R.string.virus1));
					drawable.setColor(activity.getResources().getColor(R.color.red));
					break;
				case 6: // rilevazione virus 2
					infoMessage.setText(activity.getResources().getString(
							R.string.virus2));
					drawable.setColor(activity.getResources().getColor(R.color.red));
					break;
				case 7: // rilevazione virus 3
					infoMessage.setText(activity.getResources().getString(
							R.string.virus3));
					drawable.setColor(activity.getResources().getColor(R.color.red));
					break;
				case 8: // mancata consegna da servizi esterni
					infoMessage.setText(activity.getResources().getString(
							R.string.mancata_cons2));
					drawable.setColor(activity.getResources().getColor(R.color.red));
					break;
				}
			} else {
				// Reaching this branch already means mode is not 2, so only isBda decides: true
				// gives R.string.BdA on grey, false gives R.string.Bdt on green.
				if (message.isBda() && mode != 2) {
					infoMessage
							.setText(activity.getResources().getString(R.string.BdA));
					drawable.setColor(activity.getResources().getColor(R.color.grey));
				} else if (!message.isBda() && mode != 2) {
					infoMessage.setText(activity.getResources()
							.getString(R.string.Bdt));
					drawable.setColor(activity.getResources().getColor(R.color.green));
				}
			}
			String flb = message.getFlb();
			if (flb != null) {
				labelTxt.setTypeface(lightFont);
				labelTxt.setText(flb);
			}
			// The new listener is attached before setChecked, so syncing the box to
			// message.isChecked() reaches this row's message rather than the one the reused row
			// showed before. The listener ignores a state the message already has, so this sync
			// adds or removes nothing.
			checkBox.setOnCheckedChangeListener(new MessageCheckListener(
					MessageAdapter.this, message));
			checkBox.setChecked(message.isChecked());
			convertView.setClickable(true);
			// The position is kept as the tag and parsed back in onLongClick to tell the activity
			// which row was pressed.
			convertView.setTag(position);
			convertView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// A long press only starts selection when the activity is not already
							// selecting; returning false leaves the event unconsumed.
							if (mode == 0 && !((Folder) activity).checkboxMode) {
								((Folder) activity).toggleCheckbox(Integer
										.parseInt(v.getTag().toString()));
							}
							if (mode == 1 && !((Search) activity).selectionMode) {
								((Search) activity).toggleSelection(Integer
										.parseInt(v.getTag().toString()));
							}
							if (mode == 2
									&& !((Receipts) activity).selectionMode) {
								((Receipts) activity).selectItem(Integer
										.parseInt(v.getTag().toString()));
							}
							return false;
						}

					});
			convertView.setOnClickListener(new MessageClickListener(
					MessageAdapter.this, message));
			convertView.setOnCreateContextMenuListener(null);
		} else { // message is sent
			MessageSent message = (MessageSent) getMessage(position);
			// In mode 1 the badge is first set to white, and the switch below overrides it for the
			// listed rdc values.
			if (mode == 1) {
				drawable.setColor(activity.getResources().getColor(R.color.white));
			}
			// rdc -1 gives a blank badge on white, 0 R.string.attesa on yellow, 1
			// R.string.completa on green, 2 R.string.incompleta on red, and 3 and 4 reuse completa
			// and attesa on red; other values leave the badge unchanged.
			switch (message.getRdc()) {
			case -1:
				infoMessage.setText("");
				drawable.setColor(activity.getResources().getColor(R.color.white));
				break;
			case 0:
				infoMessage
						.setText(activity.getResources().getString(R.string.attesa));
				drawable.setColor(activity.getResources().getColor(R.color.yellow));
				break;
			case 1:
				infoMessage
						.setText(activity.getResources().getString(R.string.completa));
				drawable.setColor(activity.getResources().getColor(R.color.green));
				break;
			case 2:
				infoMessage.setText(activity.getResources()
						.getString(R.string.incompleta));
				drawable.setColor(activity.getResources().getColor(R.color.red));
				break;
			case 3:
				infoMessage
						.setText(activity.getResources().getString(R.string.completa));
				drawable.setColor(activity.getResources().getColor(R.color.red));
				break;
			case 4:
				infoMessage
						.setText(activity.getResources().getString(R.string.attesa));
				drawable.setColor(activity.getResources().getColor(R.color.red));
				break;
			}
			TextView nameField = (TextView) convertView
					.findViewById(R.id.nameField);
			// Restored first because the draft branch below replaces it with a fixed colour.
			nameField.setTextColor(nameColors);
			int nr = message.getRecipients().size();
			if (message.isDraft()) {
				nameField.setText(activity.getResources().getString(
						R.string.isdraft));
				nameField.setTextColor(Color.parseColor("#af161c"));
			} else if (nr > 0) {
				// Joins recipient labels with ", ", using each name or, when it is empty, the
				// email: a first recipient named Team and a second with an empty name and email E
				// give "Team, E".
				String to = ((Recipient) message.getRecipients().get(0)).getName().length() == 0 ? ((Recipient) message
						.getRecipients().get(0)).getEmail() : ((Recipient) message
						.getRecipients().get(0)).getName();
				for (int i = 1; i < nr; i++) {
					to = ((Recipient) message.getRecipients().get(i)).getName().length() == 0 ? to
							+ ", "
							+ ((Recipient) message.getRecipients().get(i)).getEmail()
							: to
									+ ", "
									+ ((Recipient) message.getRecipients().get(i)).getName();
				}
				nameField.setText(to);
			}

			TextView dateField = (TextView) convertView
					.findViewById(R.id.dateField);
			dateField.setText(message.getDateToDisplay());
			TextView subjectField = (TextView) convertView
					.findViewById(R.id.subjectField);
			if (message.getSubject().length() > 0) {
				subjectField.setText(message.getSubject());
			}

			nameField.setTypeface(regularFont);
			dateField.setTypeface(lightFont);
			subjectField.setTypeface(lightFont);

			dateField.setTextColor(activity.getApplication()
					.getResources().getColor(R.color.textColor));
			// Unread sent messages use the medium font, and the date keeps the normal colour.
			if (!message.isRead()) {
				nameField.setTypeface(mediumFont);
				dateField.setTypeface(mediumFont);
				subjectField.setTypeface(mediumFont);
			}

			String flb = message.getFlb();
			if (flb != null) {
				labelTxt.setTypeface(lightFont);
				labelTxt.setText(flb);
			}
			// Same listener order and position tag as in the received branch, for the same
			// reasons.
			checkBox.setOnCheckedChangeListener(new MessageCheckListener(
					MessageAdapter.this, message));
			checkBox.setChecked(message.isChecked());
			convertView.setClickable(true);
			convertView.setTag(position);			
			convertView
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							if (mode == 0 && !((Folder) activity).checkboxMode) {
								((Folder) activity).toggleCheckbox(Integer
										.parseInt(v.getTag().toString()));
							}
							if (mode == 1 && !((Search) activity).selectionMode) {
								((Search) activity).toggleSelection(Integer
										.parseInt(v.getTag().toString()));
							}
							if (mode == 2
									&& !((Receipts) activity).selectionMode) {
								((Receipts) activity).selectItem(Integer
										.parseInt(v.getTag().toString()));
							}
							return false;
						}

					});
			convertView.setOnClickListener(new MessageClickListener(
					MessageAdapter.this, message));
			convertView.setOnCreateContextMenuListener(null);
		}
		return convertView;
	}

}

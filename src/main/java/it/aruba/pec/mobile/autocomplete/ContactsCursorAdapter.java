/*
 * Fills an auto-complete dropdown from the contacts' e-mail rows. runQueryOnBackgroundThread
 * returns the rows whose display name or address starts with the typed text, unless a
 * FilterQueryProvider has been set. Every row is shown, and turned into text on selection, as
 * "name <address>" through formatContact. The query uses ContactsAutoComplete.PROJECTION, so the
 * column order formatContact relies on comes from that array.
 */
package it.aruba.pec.mobile.autocomplete;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

/** * This will filter the contacts based on Name and Email Address and display it in a list. */
public class ContactsCursorAdapter extends CursorAdapter implements Filterable {
    private final ContentResolver contentResolver;

    /**
     * Construct a ContactsCursorAdapter
     * @param context the context to attach to
     * @param c database cursor result
     */
    public ContactsCursorAdapter(Context context, Cursor c) {
        super(context, c);
        contentResolver = context.getContentResolver();
    }

    /**
     * Formats the current row as "name &lt;address&gt;".
     */
    public String formatContact(Cursor cursor){
        // Index 1 is DISPLAY_NAME and index 2 is the e-mail DATA column, following the order of
        // ContactsAutoComplete.PROJECTION. Reordering that array changes what this returns.
        return cursor.getString(1) + " <" + cursor.getString(2) + ">";
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.CursorAdapter#bindView(android.view.View,
     * android.content.Context, android.database.Cursor)
     */
    @Override public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(formatContact(cursor));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.CursorAdapter#convertToString(android.database.Cursor)
     */
    @Override public CharSequence convertToString(Cursor cursor) {
        // This string is what the text field receives when a suggestion is picked.
        // ContactsAutoComplete then adds its prefix and separator around it.
        return formatContact(cursor);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.CursorAdapter#newView(android.content.Context,
     * android.database.Cursor, android.view.ViewGroup)
     */
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false);
        // This uses the adapter's own cursor, not the one passed in. bindView sets the text again
        // from the cursor it receives.
        view.setText(formatContact(getCursor()));
        return view;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.CursorAdapter#runQueryOnBackgroundThread(java.lang.CharSequence
     * )
     */
    @Override @SuppressLint("DefaultLocale") public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Cursor cursor;
        // A provider set with setFilterQueryProvider takes over the whole query, so the selection
        // below is not used.
        if(getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        } else {
            StringBuilder buffer = null;
            String[] args = null;
            if(constraint != null) {
                // GLOB is case-sensitive, so both the column and the argument are upper-cased, and
                // the trailing "*" makes it a prefix match. For example "mar" becomes "MAR*",
                // which matches a display name or an address beginning with "Mar" or "mar".
                constraint = constraint.toString().trim();
                buffer = new StringBuilder();
                buffer.append("UPPER(");
                buffer.append(ContactsContract.Data.DISPLAY_NAME);
                buffer.append(") GLOB ?");
                buffer.append(" OR ");
                buffer.append("UPPER(");
                buffer.append(ContactsContract.CommonDataKinds.Email.DATA);
                buffer.append(") GLOB ?");
                args = new String[] {
                        constraint.toString().toUpperCase() + "*",
                        constraint.toString().toUpperCase() + "*"};
            }
            // With a null constraint, buffer and args stay null, so every e-mail row is returned.
            // Rows are ordered by the contacts' primary sort key.
            cursor = contentResolver.query(
                                           ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                           ContactsAutoComplete.PROJECTION, buffer == null ? null : buffer.toString(),
                                           args,
                                           ContactsContract.Contacts.SORT_KEY_PRIMARY);
        }
        return cursor;
    }
}

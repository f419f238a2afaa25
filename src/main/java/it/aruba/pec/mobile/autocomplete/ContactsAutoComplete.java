package it.aruba.pec.mobile.autocomplete;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An {@link AutoCompleteTextView} that completes e-mail addresses from the user's contacts,
 * keeping the addresses already entered separated by a configurable separator.
 */
public class ContactsAutoComplete extends AutoCompleteTextView {
    /**
     * Column order matters: ContactsCursorAdapter.formatContact reads index 1 as the display name
     * and index 2 as the address.
     */
    static final String[] PROJECTION = new String[] {
            ContactsContract.Data._ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.DATA};

    private String seperator = ", ";
    private String prefix = "";

    /**
     * Constructor used for inflation
     *
     * @param context  the application or activity context
     * @param attrs    the attributes from the layout
     */
    public ContactsAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AutoCompleteTextView applies a threshold of 1 when given 0 or less.
        setThreshold(0);
        setupAdapter();
    }

    /**
     * Constructor used for inflation
     *
     * @param context  the application or activity context
     * @param attrs    the attributes from the layout
     * @param defStyle the default style information
     */
    public ContactsAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setThreshold(0);
        setupAdapter();
    }

    /**
     * Construct a new auto complete text view
     *
     * @param context the application or activity context
     */
    public ContactsAutoComplete(Context context) {
        super(context);
        setThreshold(0);
        setupAdapter();
    }

    /**
     * Apply the adapter to the auto complete text view
     */
    private void setupAdapter() {
        ContactsCursorAdapter adapter = new ContactsCursorAdapter(getContext(), null);
        setAdapter(adapter);
    }

    /**
     * Get the character used as the separator between email addresses
     *
     * @return the separator used
     */
    public String getSeperator() {
        return seperator;
    }

    /**
     * Set the character used as the separator between addresses in the list
     *
     * @param seperator the separator to use
     */
    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    /*
     * (non-Javadoc)
	 * 
	 * @see android.widget.AutoCompleteTextView#performFiltering(java.lang.CharSequence,
	 * int)
	 */
    @Override protected void performFiltering(CharSequence constraint, int keyCode) {
        String filterString = constraint.toString().trim();
        int end = filterString.lastIndexOf(getSeperator());
        end = end < 0 ? 0 : end + getSeperator().length();
        prefix = filterString.substring(0, end);
        filterString = filterString.substring(end);
        // An empty filter, as when nothing follows the last separator, starts no query.
        if(!TextUtils.isEmpty(filterString)) {
            super.performFiltering(filterString, keyCode);
        }
    }

    /**
     * Adds the previously completed addresses back into the text view so that the new address can be added to it without deleting the previous addresses
     *
     * @param text the selected completion
     */
    @Override protected void replaceText(CharSequence text) {
        // prefix comes from the most recent performFiltering call. The trailing separator lets the
        // next address be typed straight away.
        super.replaceText(prefix + text + getSeperator());
    }

}

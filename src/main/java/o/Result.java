package o;

import android.content.Context;
import android.util.AttributeSet;

import it.aruba.pec.mobile.autocomplete.ContactsAutoComplete;

/**
 * The recipient field of the compose screen (To and Cc): an AutoCompleteTextView that completes
 * the e-mail addresses from the contacts, as "Name &lt;address&gt;, ", keeping the addresses already
 * typed (ContactsAutoComplete).
 */
public class Result extends ContactsAutoComplete {

    public Result(Context context) {
        super(context);
    }

    public Result(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Result(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

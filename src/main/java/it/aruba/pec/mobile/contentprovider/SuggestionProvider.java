/*
 * Content provider that records the app's recent search queries for suggestions, registered under
 * a fixed authority and storing only the query text.
 */
package it.aruba.pec.mobile.contentprovider;

import android.content.SearchRecentSuggestionsProvider;

public class SuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "it.aruba.pec.mobile.contentprovider.SuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}

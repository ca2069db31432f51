/*
 * Records recent search queries as suggestions, in query-only mode, under a fixed authority
 * string.
 */
package com.zalratra.imedicare.utility;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public SearchSuggestionProvider() {
        setupSuggestions("com.zalratra.imedicare.utility.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
    }
}

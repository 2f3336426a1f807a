package app.access;

import oe.p_2;

import zd.n_2;

public final class TextMatcher {

    /**
     * Only the source is lowercased, using the default locale. searchTerm passes through
     * unchanged, and isSearchTermLowerCase tells the callee its case.
     */
    public static boolean matches(String source,
                                  String sourceErrorMessage,
                                  String lowerSourceErrorMessage,
                                  String searchTerm,
                                  boolean isSearchTermLowerCase,
                                  int searchNumberLimit) {
        p_2.n(source, sourceErrorMessage);
        String lowerSource = source.toLowerCase();
        p_2.n(lowerSource, lowerSourceErrorMessage);
        return n_2.R(lowerSource, searchTerm, isSearchTermLowerCase, searchNumberLimit);
    }
}

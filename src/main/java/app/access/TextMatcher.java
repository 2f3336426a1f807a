package app.access;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class TextMatcher {

    /**
     * Only the source is lowercased, using the default locale. searchTerm passes through
     * unchanged; ignoreCase counts only when bit 2 of defaultsMask is clear.
     */
    public static boolean matches(String source,
                                  String sourceErrorMessage,
                                  String lowerSourceErrorMessage,
                                  String searchTerm,
                                  boolean ignoreCase,
                                  int defaultsMask) {
        Intrinsics.checkNotNullExpressionValue(source, sourceErrorMessage);
        String lowerSource = source.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerSource, lowerSourceErrorMessage);
        return StringsKt.contains(lowerSource, searchTerm, (defaultsMask & 2) == 0 && ignoreCase);
    }
}

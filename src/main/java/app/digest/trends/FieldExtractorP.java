/*
 * Maps a BookListViewModel to its isZoomMode field through one shared instance. Input of any other
 * type fails the cast.
 */
package app.digest.trends;

import app.arch.ValueMapper;
import app.booklist.BookListViewModel;

public final class FieldExtractorP implements ValueMapper {

    public static final FieldExtractorP INSTANCE = new FieldExtractorP();

    @Override
    public final Object apply(Object value) {
        return ((BookListViewModel) value).isZoomMode;
    }
}

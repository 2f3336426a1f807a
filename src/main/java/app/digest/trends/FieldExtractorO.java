/*
 * Maps a BookListViewModel to the value of its getLoadState method. Input of any other type fails
 * the cast with a ClassCastException.
 */
package app.digest.trends;

import app.arch.ValueMapper;
import app.booklist.BookListViewModel;

public final class FieldExtractorO implements ValueMapper {
    public static final FieldExtractorO FIRST = new FieldExtractorO(0);
    public static final FieldExtractorO SECOND = new FieldExtractorO(1);

    public FieldExtractorO(int i) {
    }

    @Override
    public Object apply(Object viewModel) {
        return ((BookListViewModel) viewModel).getLoadState();
    }
}

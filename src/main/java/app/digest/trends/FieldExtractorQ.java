/*
 * Maps a BookListViewModel to the value of getLibraryStatus through one shared stateless instance.
 * Input of any other type fails the cast.
 */
package app.digest.trends;

import app.arch.ValueMapper;
import app.booklist.BookListViewModel;

public final class FieldExtractorQ implements ValueMapper {

    public static final FieldExtractorQ INSTANCE = new FieldExtractorQ();

    @Override
    public final Object apply(Object viewModel) {
        return ((BookListViewModel) viewModel).getLibraryStatus();
    }
}

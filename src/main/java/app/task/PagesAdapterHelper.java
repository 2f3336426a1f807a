/*
 * Returns a reader's pages adapter, checking both the reader and its adapter with
 * PageHelper.requireNonNull before returning.
 */
package app.task;

import app.text3.PageHelper;

import com.caldenor.quadero.view.QuadeRo;

import reader.adapter.PageAdapter;

public final class PagesAdapterHelper {
    public static PageAdapter requirePagesAdapter(QuadeRo reader) {
        PageHelper.requireNonNull(reader);
        PageAdapter pagesAdapter = reader.getPagesAdapter();
        PageHelper.requireNonNull(pagesAdapter);
        return pagesAdapter;
    }
}

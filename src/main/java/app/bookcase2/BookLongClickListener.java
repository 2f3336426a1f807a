/*
 * Long-press handler for bookcase rows. Every branch returns true, so the press is always
 * consumed. Actions 0 and 1 both toggle the bookcase folder at the position, unless the display
 * helper says to ignore the touch. Any other action enters edit mode: it clears the folder
 * selection, selects the pressed book's folder bean and tells the list to redraw.
 */
package app.bookcase2;

import android.view.View;

import app.bookcase6.BookcaseFolderManager;
import app.text3.PageHelper;

public final class BookLongClickListener
        implements View.OnLongClickListener {

    /**
     * Set per row by the caller. Values 0 and 1 behave the same.
     */
    public final int action;

    public final com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment;

    public final int position;

    public BookLongClickListener(
            com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment,
            int position, int action) {
        this.action = action;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter fragment = this.fragment;
        int position = this.position;
        switch (this.action) {
            case 0: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                if (!fragment.displayHelper.shouldIgnoreTouch(fragment.context)) {
                    fragment.toggleBookcaseFolder(position);
                }
                return true;
            }
            case 1: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                if (!fragment.displayHelper.shouldIgnoreTouch(fragment.context)) {
                    fragment.toggleBookcaseFolder(position);
                }
                return true;
            }
            default: {
                PageHelper.requireNonNullParameter(fragment, "this$0");
                // Edit mode is entered only once. A long press while already editing, or at a
                // position past the end of books, changes nothing but is still consumed.
                if (!fragment.displayHelper.shouldIgnoreTouch(fragment.context) && !fragment.editMode && fragment.books.size() > position) {
                    fragment.editMode = true;
                    // Clearing first leaves the pressed book's folder as the only selected one.
                    BookcaseFolderManager.getInstance().clearFolders();
                    BookcaseFolderManager.getInstance().toggleFolder(fragment.books.get(position).getBookcaseFolderBean());
                    fragment.listener.notifyListChanged();
                }
                return true;
            }
        }
    }

}

/*
 * Handles a long press on a bookmarked thumbnail by opening the fragment's delete dialog. It hands
 * the dialog a DeleteThumbnailCallback carrying the row position and the page number as text.
 */
package app.reader.notes;

import android.content.Context;
import android.view.View;

public class ThumbnailLongClickListener implements View.OnLongClickListener {

        public final ReaderTocFragment.ThumbnailAdapter adapter;
        public final int page;
        public final int position;

        public ThumbnailLongClickListener(ReaderTocFragment.ThumbnailAdapter adapter, int position, int page) {
            this.adapter = adapter;
            this.position = position;
            this.page = page;
        }

        @Override
        public boolean onLongClick(View v) {
            Context context = v.getContext();
            // The page here is one-based, and its text form is what DeleteThumbnailCallback
            // compares with Annotation.owner.
            adapter.fragment.showDeleteDialog(context, new DeleteThumbnailCallback(adapter.fragment, context, position, String.valueOf(page)));
            return false;
        }

    }

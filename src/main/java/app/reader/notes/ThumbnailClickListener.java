/*
 * Handles a tap on a thumbnail. It first marks that page as selected and redraws the grid, then
 * returns the page index to the host activity as the "nowpage" extra with result code 0x8888 and
 * finishes that activity.
 */
package app.reader.notes;

import android.content.Intent;
import android.view.View;

public class ThumbnailClickListener implements View.OnClickListener {

        public final ReaderTocFragment.ThumbnailAdapter adapter;
        public final int page;
        public final int position;

        public ThumbnailClickListener(ReaderTocFragment.ThumbnailAdapter adapter, int position, int page) {
            this.adapter = adapter;
            this.position = position;
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            // The grid is rebound so the highlight moves to the tapped page before the activity
            // closes.
            adapter.selectedIndex = page;

            adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.putExtra("nowpage", page);
            // A detached fragment has no activity, so only the highlight changes.
            if (adapter.fragment.getActivity() == null) {
                return;
            }
            adapter.fragment.getActivity().setResult(0x8888, intent);
            adapter.fragment.getActivity().finish();
        }
    }

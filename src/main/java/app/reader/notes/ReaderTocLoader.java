/*
 * Loads a book's table of contents through the owning TocFragment's presenter on whichever thread
 * runs it, then posts the display step to the activity's UI thread. On the UI thread the static
 * preview flag takes precedence and shows the preview message. Otherwise the first value of the
 * loaded pair chooses the outcome: 0 shows a network toast and the empty message, 1 builds entries
 * from the loaded list, and any other value shows the loading state.
 */
package app.reader.notes;

import android.content.Context;
import android.widget.Toast;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import app.util.ViewUtils;
import app.bookmark.TocItem;
import androidx.core.util.Pair;

import java.util.ArrayList;

public class ReaderTocLoader implements Runnable {

    public final Context context;
    public final TocFragment owner;
    public final ElementDetail detail;
    public final int index;

    public ReaderTocLoader(TocFragment owner, Context context, ElementDetail detail, int index) {
        this.owner = owner;
        this.context = context;
        this.detail = detail;
        this.index = index;
    }

    @Override
    public void run() {

        // Without a presenter nothing is loaded or shown.
        if (this.owner.tocPresenter == null) return;

        Pair<Integer, ArrayList<TocItem>> pair = this.owner.tocPresenter.getPageBitmaps(context, detail);

        // With no activity there is no UI thread to post the result to, so the loaded data is
        // dropped.
        if (this.owner.getActivity() == null) return;

        this.owner.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // The fragment may have been removed between the load and this runnable, so its
                // views are left untouched.
                if (!owner.isAdded()) return;
                if (pair == null) return;

                int num = pair.first;
                ArrayList<TocItem> list = pair.second;

                if (BookInfoBean.preViewBook) {
                    owner.emptyMessage.setText(R.string.preview_toc);
                    ViewUtils.setVisibleOrGone(true, owner.emptyMessage);
                } else {
                    if (num == 0) {
                        Toast.makeText(context, owner.getString(R.string.neednetwork), Toast.LENGTH_SHORT).show();
                        ViewUtils.setVisibleOrGone(true, owner.emptyMessage);
                    } else if (num == 1) {
                        if (list.size() == 0) {
                            ViewUtils.setVisibleOrGone(true, owner.emptyMessage);
                            return;
                        }

                        ArrayList<TocFragment.TocEntry> entries = null;
                        // Entries are built only for this index, each at level 0; any other index
                        // leaves entries null and falls through to the empty message.
                        if (index == 69905) {  //目錄
                            entries = new ArrayList<>();
                            for (TocItem toc : list) {
                                int level = 0;
                                TocFragment.TocEntry e = owner.new TocEntry();
                                e.readerType = index;
                                e.level = level;
                                e.pageInfo = toc;
                                entries.add(e);
                            }
                        }

                        // 如果没有任何条目，直接显示 emptyMessage 并回传
                        if (entries == null || entries.isEmpty()) {
                            ViewUtils.setVisibleOrGone(true, owner.emptyMessage);
                            return;
                        }

                        // The selection is updated with the same entries before they are shown.
                        owner.updateSelectedIndex(index, entries);
                        owner.showEntries(false, entries);
                    }
                    else {
                        // 先顯示等待狀態
                        owner.showEntries(true, null);
                    }
                }

            }
        });
    }
}

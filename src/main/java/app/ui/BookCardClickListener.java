/*
 * Opens the detail page for a tapped card in a digest's book list. The card is found by the
 * position tag stored on the view, and its type picks the target activity. The product id, the
 * list type and an empty channel id go along as extras.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.network.beans.DigestBookCardBean;

import java.util.List;

import app.click.ViewTagUtils;

public class BookCardClickListener implements View.OnClickListener {
    public final DigestContentFragment.DigestContentAdapter adapter;
    /**
     * Entries are cast to DigestBookCardDetail on each click, so the list must hold only that
     * type.
     */
    public final List list;
    public final int bookListType;
    public BookCardClickListener(DigestContentFragment.DigestContentAdapter adapter, List list, int bookListType) {
        this.adapter = adapter;
        this.list = list;
        this.bookListType = bookListType;
    }



    @Override
    public void onClick(View view) {
        // The position comes from the view's tag, so tags and list must stay in step or get()
        // throws IndexOutOfBoundsException.
        final int position = ViewTagUtils.getTagPosition(view);
        DigestBookCardBean.DigestBookCardDetail digestBookCardDetail = (DigestBookCardBean.DigestBookCardDetail) this.list.get(position);
        DigestContentFragment fragment = adapter.fragment;
        int bookListType = this.bookListType;
        Activity activity = DigestContentFragment.currentActivity;
        Intent intent = new Intent();
        // 類型 6、7 為影音內容
        if (!"6".equals(String.valueOf(digestBookCardDetail.getType())) && !"7".equals(String.valueOf(digestBookCardDetail.getType()))) {
            // Any type other than 6 or 7, for example 2, opens the book detail page.
            intent.setClass(fragment.context, BookDetailActivity.class);
        } else {
            intent.setClass(fragment.context, MediaDetailActivity.class);
            // Media pages also receive the type as a string, for example "6".
            intent.putExtra("type", String.valueOf(digestBookCardDetail.getType()));
        }
        intent.putExtra("productId", digestBookCardDetail.getId());
        intent.putExtra("bookListType", bookListType);
        intent.putExtra("channelId", "");
        fragment.startActivity(intent);
    }
}

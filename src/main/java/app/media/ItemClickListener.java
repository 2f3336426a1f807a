/*
 * Holds an adapter, an item and its bound position, and on click passes the item and position to
 * whatever callback the adapter holds at that moment, doing nothing when there is none.
 */
package app.media;

import android.view.View;

import app.player.MediaShowInfo;

public class ItemClickListener implements View.OnClickListener {
    public final MediaShowInfo item;
    public final MediaInfoAdapter adapter;
    public final int position;
    public ItemClickListener(MediaInfoAdapter adapter, MediaShowInfo tempModel, int position) {
        this.adapter = adapter;
        this.item = tempModel;
        this.position = position;

    }
    @Override
    public void onClick(View v) {
        if(adapter.clickListener != null) {
            adapter.clickListener.invoke(item, position);
        }
    }
}

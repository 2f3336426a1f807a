/*
 * Binds a list of media entries to item views. Each bind sets the title, attaches a fresh
 * ItemClickListener to the cover and starts a Glide load. The adapter's public callback is read at
 * click time, not when the view is bound.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.MediaShowInfo;

import com.example.pubushow.R;


import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

/**
 * Shows each MediaShowInfo's title and cover; tapping the cover reports that item and its position.
 */
public class MediaInfoAdapter extends RecyclerView.Adapter<MediaInfoAdapter.MediaViewHolder> {

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;

        /**
         * The listener argument is not used; clicks are wired per bind in onBindViewHolder.
         */
        public MediaViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_media_title);
            cover = itemView.findViewById(R.id.media_cover);
        }

    }
    public ArrayList<MediaShowInfo> items = new ArrayList<>();
    public Function2<MediaShowInfo, Integer, kotlin.Unit> clickListener;

    public MediaInfoAdapter(ArrayList<MediaShowInfo> modelList, Context ctx, Function2<MediaShowInfo, Integer, kotlin.Unit> callback) {
        // The given list is stored as is, so later changes to it show up in the rows once the
        // adapter is notified.
        this.items = modelList;
        this.clickListener = callback;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_info_item,parent,false);
        // No listener is attached here, because the item and position are only known at bind time.
        MediaViewHolder holder=new MediaViewHolder(view, null);
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaShowInfo item = items.get(position);
        holder.title.setText(item.title);
        // The position is captured when the row is bound; if items move without a rebind, the
        // click reports the old index.
        holder.cover.setOnClickListener(new ItemClickListener(this, item, position));
        holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder =  com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(item.imageUrl);

        // The same drawable is used while the image loads and when it fails; centerCrop then
        // overrides the FIT_CENTER scale type set just above.
        int errpr_res_ic_description_black_24dp = R.drawable.default_pubushow_cover;
        requestBuilder
                .error(errpr_res_ic_description_black_24dp)
        .placeholder(errpr_res_ic_description_black_24dp)
        .centerCrop().into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the one layout, so there is a single view type.
        return 0;
    }
}

package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.pubushow.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Videos related to the one playing: title and cover per row. Tapping a row hands its media id
 * and type to callback (through ActionClickListener, which also sends the analytics event).
 */
public class RelatedVideoAdapter extends RecyclerView.Adapter<RelatedVideoAdapter.RelatedViewHolder> {

    public static class RelatedViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView cover;

        public RelatedViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_media_title);
            cover = itemView.findViewById(R.id.media_cover);
        }
    }

    public final Context context;
    /** The caller's list itself; later changes show after a notify call. */
    public final ArrayList<MediaModels.ImageModel> items;
    /** Receives the media id and type of the tapped video; may be null. */
    public final Function2<String, String, Unit> callback;

    public RelatedVideoAdapter(Context context, ArrayList<MediaModels.ImageModel> items, Function2<String, String, Unit> callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public RelatedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_info_item, parent, false);
        return new RelatedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RelatedViewHolder holder, int position) {
        MediaModels.ImageModel item = items.get(position);
        holder.title.setText(item.getTitle());
        Glide.with(holder.itemView.getContext()).load(item.getLargeCoverImageUrl())
                .placeholder(R.drawable.default_pubushow_cover)
                .error(R.drawable.default_pubushow_cover)
                .into(holder.cover);
        holder.itemView.setOnClickListener(new ActionClickListener(this, item.getTitle(), item.getMediaId(), item.getType()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Shows a grid of page thumbnails in one of two modes chosen by the toc type argument: 2222 lists
 * every page, and 1111 lists only pages that hold default-kind bookmarks from the book's
 * MarkStore. onCreate reads the arguments, and onCreateView turns them into ThumbnailItem lists.
 * loadThumbnails then starts ThumbnailLoadTask, which decodes the first thumbnail off the main
 * thread to learn its size and only afterwards installs the adapter and grid layout. The adapter
 * loads each image with Glide, highlights the current page, sends taps back to the host activity,
 * and in bookmark mode opens the inherited delete dialog on a long press.
 */
package app.reader.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.Annotation;
import app.bookmark.MarkStore;
import app.util.AppUtils;
import app.util.BitmapTool;
import app.util.DeviceUtils;
import app.util.ViewUtils;

import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.PICGridThumbActivity;
import com.caldenor.view.RecyclerViewEmptySupport;

import quadero.PreviewPresenter;
import quadero.ReaderPresenter;

import com.caldenor.quadero.PageStyle;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReaderTocFragment extends DeleteBookmarkFragment {

    /**
     * Only marks of this kind count as page bookmarks here, and DeleteThumbnailCallback removes
     * marks of the same kind.
     */
    public static final int defaultKind = 0;
    /**
     * This is set in onAttach only for the two known host activities; while it is null,
     * onBindViewHolder returns before filling any row.
     */
    public ReaderPresenter thumbSizer;

    /**
     * Decodes the image at bookPath only to measure it, and the adapter is created from those
     * dimensions. If decoding yields null, no adapter is set and the grid stays blank.
     */
    public class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

        public String bookPath;
        public int nowPage;
        public Context context;
        public int type;
        public BitmapTool renderer = new BitmapTool();
        public ArrayList<ThumbnailItem> items;

        public ThumbnailLoadTask(Context context, ArrayList<ThumbnailItem> items, String bPath, int nowPage, int type) {
            this.bookPath = bPath;
            this.nowPage = nowPage;
            this.context = context;
            this.items = items;
            this.type = type;
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            // A detached fragment has no context, and getResources would then fail, so decoding is
            // skipped.
            if (getContext() != null) {
                return renderer.loadBitmapFromFile(
                        getResources(),
                        bookPath,
                        PageStyle.SINGLE
                );
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            int width;
            int height;
            if (bm != null) {
                width = bm.getWidth();
                height = bm.getHeight();
                // The first thumbnail's width and height are applied to every cell through Glide's
                // override.
                ThumbnailAdapter adapter = new ThumbnailAdapter(context, items, width, height, nowPage);
                GridLayoutManager manager;
                recyclerView.setAdapter(adapter);
                // Large screens get four columns; every other screen gets three.
                boolean isFour = DeviceUtils.isXLarge(context);
                if (isFour) {
                    manager = new GridLayoutManager(context, 4);
                } else {
                    manager = new GridLayoutManager(context, 3);
                }
                recyclerView.setLayoutManager(manager);
                // In all-pages mode a list position equals a page index, so this scrolls a few
                // pages before the current one. For example, nowPage 10 gives position 7 on a
                // phone and 6 on a large screen, while early pages give 0.
                if (type == 2222) {
                    int s = 0;
                    if (!isFour && nowPage > 2) {
                        s = nowPage - 3;
                    }
                    if (isFour && nowPage > 4) {
                        s = nowPage - 4;
                    }
                    recyclerView.scrollToPosition(s);
                }
            }
        }
    }

    public class ThumbnailAdapter extends RecyclerView.Adapter {
        // Outer fragment, reached from the click listeners
        public final ReaderTocFragment fragment = ReaderTocFragment.this;
        /**
         * This holds a page index (ThumbnailItem.index), not an adapter position; binding compares
         * it with each item's index, and the click listener sets it.
         */
        public int selectedIndex;
        public int thumbWidth, thumbHeight;
        /**
         * This is the list built in onCreateView, and DeleteThumbnailCallback removes rows from it
         * directly.
         */
        public ArrayList<ThumbnailItem> items = new ArrayList<>();
        public Context context;

        public ThumbnailAdapter(Context context, ArrayList<ThumbnailItem> items, int thumbWidth, int thumbHeight, int nowPage) {
            this.items = items;
            this.thumbWidth = thumbWidth;
            this.thumbHeight = thumbHeight;
            this.selectedIndex = nowPage;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder) holder;
            String path = items.get(position).path;
            if (thumbSizer == null) {
                return;
            }
            // The cell height is derived from the screen width. On a large screen of width 1600
            // the height is 1600 - 200 = 1400; otherwise 150dp is added in landscape and 60dp in
            // portrait.
            int screenWidth = thumbSizer.getScreenWidth(context);
            if (DeviceUtils.isXLarge(context)) {
                int pad = (screenWidth / 8);
                thumbHolder.thumbZone.getLayoutParams().height = screenWidth - pad;
            } else {
                if (!DeviceUtils.isPortrait(context)) {
                    thumbHolder.thumbZone.getLayoutParams().height = screenWidth + (int) DeviceUtils.dpToPixelsFloat(context, 150.0F);
                } else {
                    thumbHolder.thumbZone.getLayoutParams().height = screenWidth + (int) DeviceUtils.dpToPixelsFloat(context, 60.0F);
                }
            }

            // Load the thumbnail file into the image view at the first page's size
            File file = new File(path);
            ImageView thumbImage = thumbHolder.thumbImage;
            if (thumbImage != null) {
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(context).asDrawable().load(file);
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> optionsRequest = request.fitCenter();
                optionsRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(
                        new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(false)));
                optionsRequest.override(thumbWidth, thumbHeight).into(thumbImage);
            }
            // Labels are one-based, so index 0 shows "1".
            int pageNum = items.get(position).index + 1;
            if (items.get(position).index == selectedIndex) {
                thumbHolder.pageLabel.setTextColor(ContextCompat.getColor(thumbHolder.itemView.getContext(), R.color.txt_orange));
                thumbHolder.thumbImage.setBackgroundColor(ContextCompat.getColor(thumbHolder.itemView.getContext(), R.color.txt_orange));
            } else {
                thumbHolder.pageLabel.setTextColor(ContextCompat.getColor(thumbHolder.itemView.getContext(), R.color.gray_666666));
                thumbHolder.thumbImage.setBackgroundColor(ContextCompat.getColor(thumbHolder.itemView.getContext(), R.color.gray_e6e6e6));
            }
            thumbHolder.pageLabel.setText(pageNum + "");
            int nowIndex = items.get(position).index;
            // The tap listener gets the zero-based index that is sent back to the host, while the
            // long-press listener gets the one-based number that matches a mark owner.
            thumbHolder.thumbImage.setOnClickListener(new ThumbnailClickListener(this, position, nowIndex));
            // Deleting by long press is offered only in bookmark mode, and the mode is fixed per
            // fragment instance, so recycled rows stay consistent.
            if (tocType == 1111) {
                thumbHolder.thumbImage.setOnLongClickListener(new ThumbnailLongClickListener(this, position, pageNum));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View group = LayoutInflater.from(context).inflate(R.layout.pic_grid_thumb_item, null);
            ThumbnailViewHolder viewHolder = new ThumbnailViewHolder(group);
            return viewHolder;
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public TextView pageLabel;
            public RelativeLayout thumbZone;

            public ThumbnailViewHolder(View v) {
                super(v);
                thumbImage = v.findViewById(R.id.pic_grid_thumb);
                pageLabel = v.findViewById(R.id.pic_grid_page);
                thumbZone = v.findViewById(R.id.rl_book_zone);
            }
        }
    }

    /**
     * index is the zero-based page index into the thumbs argument list, and path is the image file
     * for that page.
     */
    public class ThumbnailItem {
        public int index;
        public String path;
    }

    /**
     * Thumbnail file paths ordered by page, so position i is page i + 1.
     */
    public ArrayList<String> thumbs = new ArrayList<>();
    public int nowPage = -1;
    public ElementDetail book;
    public RecyclerViewEmptySupport recyclerView;
    /**
     * -1 means no mode was given, and onCreateView then returns the bare layout.
     */
    public int tocType = -1;
    public TextView emptyView;

    /**
     * Each call builds a new MarkStore keyed by the document id. Preview books get a "preView_"
     * prefix so their marks are kept apart; for example, id 42 gives "42" or "preView_42". Returns
     * null if the book or its id is null.
     */
    public final MarkStore getBookCache(ElementDetail bookInfo, Context context) {
        String documentID;
        if (bookInfo == null) {
            return null;
        }
        String pre = "";
        if (BookInfoBean.preViewBook) {
            pre = "preView_";
        }
        if (bookInfo.getDocumentId() == null) {
            return null;
        }
        documentID = pre + String.valueOf(bookInfo.getDocumentId());
        return new MarkStore(context, documentID);
    }

    /**
     * An empty list returns at once, so the task always has a first item to measure.
     */
    public final void loadThumbnails(ArrayList<ThumbnailItem> items, String pdfBookPath, int nowPage, int type) {
        if (items.isEmpty()) {
            return;
        }
        ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(getContext(), items, pdfBookPath, nowPage, type);
        try {
            // Running on the thread pool stops this task from queuing behind other AsyncTasks on
            // the default serial executor; if starting fails, the error is only printed and the
            // grid stays empty.
            thumbnailLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReaderTocActivity) {
            ReaderTocActivity activity = (ReaderTocActivity) context;
            thumbSizer = new PreviewPresenter(activity);
        }
        if (context instanceof PICGridThumbActivity) {
            PICGridThumbActivity activity = (PICGridThumbActivity) context;
            thumbSizer = new PreviewPresenter(activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults remain, including tocType -1, so nothing is shown.
        if (getArguments() == null) return;
        nowPage = getArguments().getInt("nowpage", -1);
        thumbs = getArguments().getStringArrayList("thumbs");
        book = (ElementDetail) getArguments().getSerializable("book");
        // A missing key reads as 0, which matches neither mode.
        tocType = getArguments().getInt("toc_type_key");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_grid, container, false);
        recyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.rv_pic_grid_thumb);
        emptyView = view.findViewById(R.id.tv_empty_msg);
        recyclerView.setEmptyView(emptyView);
        if (tocType == -1 || getContext() == null) {
            return view;
        }
        // With no page list there is nothing to show, so the empty message appears.
        if (thumbs == null) {
            updateEmptyMessage(true, tocType, getContext());
            return view;
        }
        boolean isEmpty = false;
        // Bookmarked pages only
        if (tocType == 1111) {
            Context context = getContext();
            ArrayList<ThumbnailItem> items;
            ElementDetail bookInfo = book;
            ArrayList<String> paths = thumbs;
            MarkStore model = getBookCache(bookInfo, context);
            List<Annotation> cks = null;
            if (model != null) {
                cks = model.loadMarks();
            }
            if (cks != null && !cks.isEmpty()) {
                ArrayList<Annotation> tmp = new ArrayList<>();
                for (Annotation ck : cks) {
                    // Marks of any other kind are ignored in this view.
                    if (ck.kind == defaultKind) {
                        tmp.add(ck);
                    }
                }
                items = new ArrayList<>();
                for (Annotation ann : tmp) {
                    // The owner is read as a one-based page number: owner "5" gives index 4 and
                    // thumbs.get(4). Owners that are not integers or fall outside the list are
                    // skipped.
                    if (AppUtils.isInteger(ann.owner)) {
                        int i = Integer.parseInt(ann.owner);
                        int ind = i - 1;
                        if (ind >= paths.size() || ind < 0) continue;
                        String s = paths.get(ind);
                        ThumbnailItem item = new ThumbnailItem();
                        item.index = ind;
                        item.path = s;
                        items.add(item);
                    }
                }
                // Marks come back in store order, so the items are sorted by page index for
                // display.
                Collections.sort(items, new ThumbnailOrderComparator(this));
            } else {
                items = null;
            }
            if (items == null || items.isEmpty()) {
                isEmpty = true;
            }
            updateEmptyMessage(isEmpty, tocType, getContext());
            if (isEmpty) {
                return view;
            }
            // The first listed page is the image measured for the cell size.
            ThumbnailItem first = items.get(0);
            loadThumbnails(items, first.path, nowPage, tocType);
        }
        // All pages
        if (tocType == 2222) {
            ArrayList<String> paths = thumbs;
            ArrayList<ThumbnailItem> items = new ArrayList<>();
            // Every page is listed, so an item's index equals its list position.
            for (int index = 0; index < paths.size(); index++) {
                String s = paths.get(index);
                ThumbnailItem item = new ThumbnailItem();
                item.index = index;
                item.path = s;
                items.add(item);
            }
            if (items.isEmpty()) {
                isEmpty = true;
            }
            updateEmptyMessage(isEmpty, tocType, getContext());
            if (isEmpty) {
                return view;
            }
            ThumbnailItem first = items.get(0);
            loadThumbnails(items, first.path, nowPage, tocType);
        }
        return view;
    }

    /**
     * Shows or hides the empty view; only bookmark mode gets a hint text, and the other modes
     * clear it.
     */
    public final void updateEmptyMessage(boolean isEmpty, int type, Context context) {
        ViewUtils.setVisibleOrGone(isEmpty, emptyView);
        if (type == 1111) {
            emptyView.setText(context.getResources().getString(R.string.UseBookmarkToRecord));
        } else if (type == 2222) {
            emptyView.setText("");
        } else {
            emptyView.setText("");
        }
    }
}

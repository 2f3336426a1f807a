/*
 * Builds the list of a book's bookmark notes and handwritten pages and shows it in a RecyclerView
 * whose rows jump to a page or ask to delete the entry. onCreate reads the preview flag, book,
 * per-page thumbnail paths and stroke scale from the arguments, and onAttach creates the presenter
 * only when the host is a ReaderTocActivity. onCreateView gathers strokes per page from the
 * presenter's InkStore, turns annotations into type 1 items and stroke pages into type 2 items,
 * sorts them and hands them to NoteAdapter. The adapter loads type 1 thumbnails with Glide and
 * builds type 2 previews in a PageBitmapTask that draws strokes over the page image.
 */
package app.reader.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.view.RecyclerViewEmptySupport;

import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.ViewUtils;
import app.util.BugReportLogger;
import app.ink.InkStore;
import app.ink.Stroke;
import app.bookmark.Annotation;
import androidx.core.util.Pair;
import quadero.ReaderPresenter;
import quadero.PreviewPresenter;
import dialog.ConfirmDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReaderNoteFragment extends Fragment {
    public RecyclerViewEmptySupport noteList;
    //目前展示的書籍
    public ElementDetail book;
    public TextView emptyMsg;
    public ImageView testImage;
    /**
     * Set from the thumbnail list size, so it assumes one thumbnail path per page and bounds the
     * page loop in onCreateView.
     */
    public int pageCount;
    public boolean isPreviewBook;
    public ReaderPresenter tocProvider;
    public AlertDialog deleteDialog;
    public ArrayList<String> thumbs;

    private static final String ARG_PREVIEW_BOOK = "is_preview_book";
    private static final String ARG_BOOK = "book";
    private static final String ARG_THUMBS = "thumbs";
    private static final String ARG_SCALE = "scale";
    /**
     * Passed to each stroke's buildPathAlt so the stroke paths are rebuilt at this scale before
     * PageBitmapTask draws them.
     */
    public float scale;

    public ReaderNoteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With any other host tocProvider stays null, so onCreateView returns the bare layout and
        // the adapter's bind step returns early.
        if (context instanceof ReaderTocActivity) {
            tocProvider = new PreviewPresenter((ReaderTocActivity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPreviewBook = getArguments().getBoolean(ARG_PREVIEW_BOOK);
            book = (ElementDetail) getArguments().getSerializable(ARG_BOOK);
            thumbs = getArguments().getStringArrayList(ARG_THUMBS);
            scale = getArguments().getFloat(ARG_SCALE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reader_note, container, false);

        noteList = (RecyclerViewEmptySupport) v.findViewById(R.id.recyclerview_note);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
        emptyMsg = (TextView) v.findViewById(R.id.tv_empty_msg);
        testImage = (ImageView) v.findViewById(R.id.iv_test);

        // Without a context, book or thumbnail list the layout is returned with no adapter and no
        // empty message set.
        if (getContext() == null || book == null || thumbs == null) return v;

        pageCount = thumbs.size();

        HashMap<Integer, ArrayList<Stroke>> strokes = new HashMap<>();
        Context context = getContext();
        int pg_count = pageCount;
        boolean isPreview = isPreviewBook;
        ElementDetail selectedBook = book;

        if (tocProvider == null) return v;

        // The presenter builds the ink store for this book; the preview flag is only passed
        // through to it.
        InkStore inkStore = tocProvider.createPageSpec(isPreview, context, selectedBook);

        // only pages that have handwriting get an entry
        for (int pgIndex = 0; pgIndex < pg_count; pgIndex++) {
            if (inkStore.hasPage(pgIndex)) {
                ArrayList<Stroke> pgListStroke;
                if (inkStore.hasPage(pgIndex)) {
                    // The page's strokes are copied into a new list, so appending the redo stack
                    // and the current stroke does not change the store's own per-page list.
                    pgListStroke = new ArrayList<>(inkStore.strokesByPage.get(pgIndex));
                    pgListStroke.addAll(inkStore.redoStack);
                    for (Stroke stroke : pgListStroke) {
                        // Each path is rebuilt at origin 0,0 with the fragment scale, which is the
                        // form PageBitmapTask later draws on its canvas.
                        stroke.buildPathAlt(0, 0, scale);
                    }
                    if (inkStore.currentStroke != null) {
                        inkStore.currentStroke.buildPathAlt(0, 0, scale);
                        pgListStroke.add(inkStore.currentStroke);
                    }
                } else {
                    pgListStroke = new ArrayList<>(inkStore.redoStack);
                    for (Stroke stroke : pgListStroke) {
                        stroke.buildPathAlt(0, 0, scale);
                    }
                    if (inkStore.currentStroke != null) {
                        inkStore.currentStroke.buildPathAlt(0, 0, scale);
                        pgListStroke.add(inkStore.currentStroke);
                    }
                }

                strokes.put(pgIndex, pgListStroke);
            }
        }

        ArrayList<Annotation> annotationList = tocProvider.buildChapterList(context, selectedBook);
        ArrayList<NoteItem> itemList = new ArrayList<>();
        for (Annotation a : annotationList) {
            NoteItem item = new NoteItem();
            // The page comes from the presenter's index for the annotation's owner and is shown as
            // the row's page number.
            item.page = tocProvider.getPathIndex(a.owner);
            item.type = 1;
            item.element = a;
            // The thumbnail index is page minus one, floored at 0: page 5 uses index 4, while page
            // 1 and page 0 both use index 0.
            item.path = thumbs.get(item.page - 1 <= 0 ? 0 : item.page - 1);
            itemList.add(item);
        }

        // A direction of "0" counts pages from the end of the book for handwriting items below;
        // bookmark items keep the presenter's page.
        boolean rtl = selectedBook.getDirection().equals("0");

        for (Object k : strokes.keySet()) {
            ArrayList<Stroke> arr = strokes.get(k);
            // A page that ends with an empty stroke list gets no item.
            if (!arr.isEmpty()) {
                NoteItem item = new NoteItem();
                item.type = 2;
                // The page is read from the first stroke, so every stroke in a list is taken to
                // share its page index.
                int i = arr.get(0).pageIndex;
                int pageCount = thumbs.size();

                // With 10 thumbnails and stroke page index 2, left-to-right gives page 3 and
                // right-to-left gives 10 - 2 = 8; an index of 10 or more in right-to-left gives 0.
                // The thumbnail then used is index 2 or 7.
                item.page = !rtl ? (i + 1) : (pageCount - i <= 0 ? 0 : pageCount - i);
                item.path = thumbs.get(item.page - 1 <= 0 ? 0 : item.page - 1);
                item.strokes = arr;
                itemList.add(item);
            }
        }

        // Sorting happens before the adapter is built, so adapter positions, and the position the
        // long-click listener stores, refer to this sorted order.
        Collections.sort(itemList, new ItemOrderComparator(this));

        if (noteList != null) {
            LinearLayoutManager linear = new LinearLayoutManager(getContext());
            linear.setOrientation(LinearLayoutManager.VERTICAL);

            noteList.setLayoutManager(linear);
            emptyMsg.setText(R.string.ReaderLongPressNotes);
            // When the list has no items the empty view shows the long-press hint instead.
            noteList.setEmptyView(emptyMsg);

            NoteAdapter noteAdapter = new NoteAdapter(context, itemList);
            noteList.setAdapter(noteAdapter);

        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Holds the adapter position (in the field named pageIndex), the book and the item type; type
     * 1 picks the note wording and any other type the handwriting wording.
     */
    public class NoteLongClickListener implements View.OnLongClickListener{
        public int pageIndex;
        public ElementDetail book;
        public int type;

        public NoteLongClickListener(int pageIndex, ElementDetail book, int type) {
            this.pageIndex = pageIndex;
            this.book = book;
            this.type = type;
        }

        @Override
        public boolean onLongClick(View v) {
            Context context = v.getContext();

            // 判斷當 deleteDialog 尚未出現前，才允許開啟新的刪除Dialog
            if (deleteDialog == null || !deleteDialog.isShowing()) {
                ConfirmDialogHelper confirmDialogHelper = new ConfirmDialogHelper(context);
                String cancelMessage, title;

                if (type == 1) {
                    cancelMessage = getString(R.string.SureToDeleteNote);
                    title = getString(R.string.DeleteNote);
                } else {
                    cancelMessage = getString(R.string.SureToDeleteHandwrite);
                    title = getString(R.string.DeleteHandwrite);
                }

                //顯示操作確認Dialog
                deleteDialog = confirmDialogHelper.showConfirmDialog(title,
                        cancelMessage,
                        context.getResources().getString(R.string.Cancel),
                        context.getResources().getString(R.string.Delete),
                        null,
                        new BookmarkConfirmCallback(ReaderNoteFragment.this, context, book, pageIndex));

            }

            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * Receives the 1-based page number shown in the row.
     */
    public class NoteClickListener implements View.OnClickListener{
        public int pageIndex;

        public NoteClickListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            // Converted to a 0-based page and floored at 0: page 7 sends 6, pages 1 and 0 both
            // send 0.
            returnIntent.putExtra("nowpage", (pageIndex - 1 <= 0) ? 0 : pageIndex - 1 );
            // The result code and the "nowpage" extra go back to the activity that started the
            // host, and finish closes the host so that result is delivered.
            getActivity().setResult(34952, returnIntent);
            getActivity().finish();
        }
    }
    public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

        public List<NoteItem> items;
        public Context context;

        public NoteAdapter(Context context, List<NoteItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The view type equals the item type (1 or 2), but onCreateViewHolder inflates the same
         * layout for both.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (items.isEmpty() || position < 0 || position >= items.size()) {
                return;
            }

            int pageNum = items.get(position).page;

            if (!(viewHolder instanceof NoteViewHolder)) {
                return;
            }

            if (tocProvider == null) return;

            NoteViewHolder vh = (NoteViewHolder) viewHolder;
            // A cancelled AsyncTask does not run onPostExecute, so a task started for this
            // holder's previous row cannot put its bitmap on the reused image view; cancel(false)
            // does not interrupt a decode already running.
            if (vh.pendingTask != null) {
                vh.pendingTask.cancel(false);
                vh.pendingTask = null;
            }

            // Extra-large screens size the page image from the presenter's two screen
            // measurements; other screens use a fixed 85 by 114 dp box.
            if (DeviceUtils.isXLarge(context)) {
                vh.pageImage.getLayoutParams().width = tocProvider.getScreenHeight(context);
                vh.pageImage.getLayoutParams().height = tocProvider.getStatusBarHeight(context);
            } else {
                vh.pageImage.getLayoutParams().width = (int) DeviceUtils.dpToPixelsFloat(context, 85);
                vh.pageImage.getLayoutParams().height = (int) DeviceUtils.dpToPixelsFloat(context, 114);
            }

            //type1的時候
            ViewUtils.setVisibleOrGone(items.get(position).type == 1, vh.contentView);

            if (items.get(position).type == 2) {
                // The task is stored on the holder before it starts so the next bind of this
                // holder can cancel it.
                PageBitmapTask pageBitmapTask = new PageBitmapTask(context, items.get(position).strokes, items.get(position).path, vh.pageImage);
                vh.pendingTask = pageBitmapTask;
                // If the executor refuses the task, the error is only printed and the row keeps
                // its title and page number with no preview.
                try {
                    pageBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //自由手寫內容,顯示"自由手寫"
                vh.titleView.setText(R.string.FreeHandWrite);
            }
            if (items.get(position).type == 1) {
                if (items.get(position).path != null) {
                    // Bookmark rows load the page thumbnail file directly; a null path leaves
                    // whatever image the reused view already had.
                    com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).load(new File(items.get(position).path)).into(vh.pageImage);
                }

                // A null or whitespace-only title shows as empty text.
                if (items.get(position).element.title == null || items.get(position).element.title.trim().isEmpty())  {
                    vh.titleView.setText("");
                } else {
                    vh.titleView.setText(items.get(position).element.title);
                }
                // A null or whitespace-only label shows the write-a-message prompt followed by
                // "...".
                if (items.get(position).element.label == null || items.get(position).element.label.trim().isEmpty()) {
                    vh.contentView.setText(context.getString(R.string.PleaseWriteDownYourMessage) + "...");
                } else {
                    vh.contentView.setText(items.get(position).element.label == null ? "" : items.get(position).element.label);
                }
            }

            //sets page number
            vh.pageNumView.setText("" + pageNum);

            //set on click listener
            vh.itemView.setOnClickListener(new NoteClickListener(pageNum));

            // The long-click listener gets the adapter position, not the page number that the
            // click listener gets.
            vh.itemView.setOnLongClickListener(new NoteLongClickListener(position, book, items.get(position).type));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder viewHolder = null;

            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.reader_note_item, viewGroup, false);
            viewHolder = new NoteViewHolder(v);

            return viewHolder;
        }

        public class NoteViewHolder extends RecyclerView.ViewHolder {

            public ImageView pageImage;
            public TextView titleView;
            public TextView contentView;
            public TextView pageNumView;
            /**
             * The type 2 preview task most recently started for this holder, cancelled when the
             * holder is bound again.
             */
            public PageBitmapTask pendingTask;

            public NoteViewHolder(View v) {
                super(v);
                pageImage = (ImageView) v.findViewById(R.id.iv_book_page);
                titleView = (TextView) v.findViewById(R.id.tv_note_title);
                contentView = (TextView) v.findViewById(R.id.tv_note_content);
                pageNumView = (TextView) v.findViewById(R.id.tv_note_page_num);
            }


        } // end of NoteViewHolder
    }

    public class NoteItem {
        public int type;    //1:書籤 2:手寫筆記
        public Annotation element;  //書籤資料
        public String path;  //顯示頁面path
        public ArrayList<Stroke> strokes;  //顯示手寫作為顯示頁面
        public int page;  //頁碼
    }

    /**
     * Decodes the page image and composes the stroke layer on a background thread, then sets the
     * result on the image view on the UI thread.
     */
    public class PageBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        public Context context;
        public ArrayList<Stroke> strokes;
        public String path;
        public ImageView imageView;

        public PageBitmapTask(Context context, ArrayList<Stroke> strokes, String path, ImageView imageView) {
            this.context = context;
            this.strokes = strokes;
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            Resources res = context.getResources();
            ArrayList<Stroke> strokesList = this.strokes;
            // The width and height read for the path size the stroke layer; a 0 in either skips
            // the stroke layer.
            Pair<Integer, Integer> pair = AppConstants.getImageSize(path);

            HashMap<Bitmap, ArrayList<Stroke>> hashMap = new HashMap<>();
            ArrayList<Stroke> strokes = new ArrayList<>();

            BugReportLogger.log("ReaderApp", "BitmapTool::FileToBitmap  Enter");
            File file = new File(this.path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap pageBitmap;
            // missing page image falls back to a downsampled blank page
            if (!file.exists()) {
                options.inSampleSize = 10;
                pageBitmap = BitmapFactory.decodeResource(res, R.drawable.white, options);
            } else {
                pageBitmap = BitmapFactory.decodeFile(this.path);
            }
            int width = pair.first;
            int height = pair.second;
            Bitmap strokeBitmap = null;

            if (width != 0 && height != 0) {
                // A transparent layer of that size receives every stroke path with its paint; an
                // empty or null stroke list drops the layer.
                strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(strokeBitmap);
                if (strokesList != null && !strokesList.isEmpty()) {
                    for (Stroke s : strokesList) {
                        canvas.drawPath(s.path, s.drawPaint);
                    }
                    canvas.drawBitmap(strokeBitmap, 0, 0, null);
                } else {
                    strokeBitmap = null;
                }
            }

            // The output has the decoded page bitmap's size and config; the page is drawn first
            // and the stroke layer on top at 0,0 without scaling, so any part of the layer beyond
            // the page bitmap is cut off.
            Bitmap bg = Bitmap.createBitmap(pageBitmap.getWidth(), pageBitmap.getHeight(), pageBitmap.getConfig());
            Canvas canvas = new Canvas(bg);
            canvas.drawBitmap(pageBitmap, 0, 0, null);
            if (strokeBitmap != null) {
                canvas.drawBitmap(strokeBitmap, 0, 0, null);
            }

            return bg;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Runs on the UI thread only when the task was not cancelled.
            imageView.setImageBitmap(bitmap);
        }
    }

}

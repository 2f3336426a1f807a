/*
 * Shows a book's table of contents as a list and hands the reader's choice back to the host
 * activity as an activity result. onCreate reads the current page, the displayed spread, the
 * reader type, the contents records and the book detail from the arguments, and reads the preview
 * limits from the activity's intent. onCreateView then picks a path by reader type: mode 139810
 * builds entries from the supplied records, and mode 69905 submits a loader to a single-thread
 * executor. Entries go through updateSelectedIndex and then showEntries, which installs a
 * TocAdapter that draws top-level or nested rows and attaches click listeners. The executor is
 * shut down in onDestroy.
 */
package app.reader.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.TocItem;
import app.model.ItemRecord;
import app.model.ItemRecordList;
import app.reader.bookmark.PageSpread;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.epubreader.book.OpfPosition;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.view.RecyclerViewEmptySupport;

import quadero.PreviewPresenter;
import quadero.ReaderPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TocFragment extends Fragment {

    public TocAdapter adapter;
    public RecyclerViewEmptySupport tocRecyclerView;
    public TextView emptyMessage;
    /**
     * Zero-based page index from the "nowpage" argument, or -1 when it is absent.
     * updateSelectedIndex compares page numbers against it, and a click overwrites it with the
     * listener's index before it is returned.
     */
    public int currentPage = -1;
    /**
     * Row that is highlighted and scrolled to. The adapter reads it on every bind, so it must be
     * set before showEntries installs the adapter.
     */
    public int selectedIndex = 0;
    /**
     * Stays at the field default 0 when there are no arguments, and is -1 when the argument is
     * missing. Neither value matches a case in onCreateView.
     */
    public int readerType;
    public ItemRecordList tocData;
    public ReaderTocActivity activity;
    /**
     * Created in onCreate, recreated by loadPDFTOC if it is missing or shut down, and shut down in
     * onDestroy.
     */
    public ExecutorService executor = null;
    public ReaderPresenter tocPresenter;
    /**
     * isPreview and previewMaxChapter come from the host intent. A row whose record total is at
     * least previewMaxChapter + 1 is locked. For example, with a limit of 3, totals of 4 and above
     * are locked.
     */
    public boolean isPreview = false;
    public int previewMaxChapter;
    public ElementDetail bookDetail;
    public ProgressBar progressBar;
    /**
     * Spread currently displayed. The page ids it holds for the left, right and centre positions
     * are matched against entry names to choose the selection.
     */
    public PageSpread chapterInfo;


    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host only when it is a ReaderTocActivity. Otherwise activity stays null and
        // onCreateView skips loading.
        if (context instanceof ReaderTocActivity) {
            activity = (ReaderTocActivity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow tries to stop a load that is still running by interrupting it, and drops
        // queued tasks, so no work continues after the fragment is gone.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the argument check, so the executor exists even when there are no
        // arguments.
        executor = Executors.newSingleThreadExecutor();

        // Without arguments every field keeps its declared default.
        if (getArguments() == null) {
            return;
        }
        currentPage = getArguments().getInt("nowpage", -1);

        PageSpread pageSpread = (PageSpread) getArguments().getSerializable("chapter");
        if (pageSpread != null) {
            this.chapterInfo = pageSpread;
        }

        readerType = getArguments().getInt("reader_type", -1);

        if (getArguments().getSerializable("EPUB_TOCDATA") != null) {
            tocData = (ItemRecordList) getArguments().getSerializable("EPUB_TOCDATA");
        }
        // The preview flags come from the host activity's intent, not from the fragment arguments.
        // A limit of 0 is used when the extra is absent.
        if (getActivity() != null) {
            isPreview = getActivity().getIntent().getBooleanExtra("EPUB_IS_PREVIEW", false);
            previewMaxChapter = getActivity().getIntent().getIntExtra("EPUB_PREVIEW_MAX_CHAPTER", 0);
        }

        if (getArguments().getSerializable("book_model") != null) {
            bookDetail = (ElementDetail) getArguments().getSerializable("book_model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reader_toc, container, false);

        tocRecyclerView = (RecyclerViewEmptySupport) view.findViewById(R.id.recyclerview_toc);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        emptyMessage = (TextView) view.findViewById(R.id.tv_empty_msg);
        emptyMessage.setText(R.string.pdf_nontoc);
        tocRecyclerView.setEmptyView(emptyMessage);

        // Loading needs a known reader type and an attached ReaderTocActivity. In every other case
        // only the empty message is shown.
        if (readerType != -1 && getActivity() != null && activity != null) {
            tocPresenter = new PreviewPresenter(activity);

            ReaderTocActivity act = this.activity;
            ElementDetail data = this.bookDetail;
            int type = this.readerType;
            ItemRecordList myTocData = this.tocData;
            switch (readerType) {
                // contents with link targets, passed in the arguments
                case 139810:
                    loadTOCResult(act, data, type, myTocData);
                    break;

                // page-numbered contents, loaded in the background
                case 69905:
                    loadPDFTOC(act, data, type);
                    break;

                default:
                    break;
            }

        } else {
            ViewUtils.setVisibleOrGone(true, emptyMessage);
        }

        return view;
    }

    /**
     * A null book detail shows the empty message at once. Otherwise a ReaderTocLoader gets this
     * fragment, the activity, the detail and the type, and runs on the worker thread.
     */
    private void loadPDFTOC(ReaderTocActivity act, ElementDetail data, int type) {
        if (data == null) {
            ViewUtils.setVisibleOrGone(true, emptyMessage);
            return;
        }

        // Submitting to a shut-down executor throws RejectedExecutionException, so a fresh
        // single-thread executor is made first.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(
                new ReaderTocLoader(TocFragment.this, act, data, type));
    }

    /**
     * A null record list goes straight to showEntries(true, null), which shows the empty message.
     * Otherwise each record becomes a TocEntry.
     */
    private void loadTOCResult(ReaderTocActivity act, ElementDetail data, int type, ItemRecordList myTocData) {
        ArrayList<TocEntry> items = null;

        if (myTocData == null) {
            showEntries(true, items);
        } else {
            ArrayList<ItemRecord> ll = myTocData.items;

            //parse local toc data
            if (type == 139810) {
                items = new ArrayList<>();

                for (ItemRecord item : ll) {
                    TocEntry entry = new TocEntry();
                    entry.readerType = type;
                    // Names containing "#" become level-1 rows, drawn with the sub-item layout.
                    // For example, "ch02.xhtml#s1" gives level 1 and "ch02.xhtml" gives level 0.
                    if (item.name.contains("#")) {
                        entry.level = 1;
                    } else {
                        entry.level = 0;
                    }

                    entry.tocItem = item;
                    // Records whose description is empty or only whitespace are left out, so every
                    // row shown has a title.
                    if (!item.description.isEmpty()) {
                        boolean toCItemEmpty = (item.description == null || item.description.trim().length() <= 0);
                        if (!toCItemEmpty) {
                            items.add(entry);
                        }
                    }
                }
            }
            // The selection is computed before the list is shown because showEntries scrolls to
            // selectedIndex.
            updateSelectedIndex(type, items);
            showEntries(false , items);
        }

    }

    /**
     * For mode 69905 the loop keeps the last entry whose one-based page minus one is at most
     * currentPage, and stops at the first entry past it, so pages are expected in ascending order.
     * For example, with pages "1", "5" and "9" and currentPage 6, the values 0 and 4 pass and 8
     * stops the loop, so the selection is 1.
     */
    public final void updateSelectedIndex(int type, ArrayList<TocEntry> items) {
        if (type == 69905) {
            int selectedIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                TocEntry m = items.get(i);
                if (Integer.valueOf(m.pageInfo.page)-1 <= currentPage) {
                    selectedIndex = i;
                } else {
                    break;
                }
            }
            this.selectedIndex = selectedIndex;
        } else if (type == 139810) {
            // For mode 139810 the selection is the first entry whose name contains the id of any
            // page in the displayed spread. With no match or no chapterInfo it stays 0.
            int selectedIndex = 0;
            for (int i = 0; i < items.size(); i++) {
                String name = items.get(i).tocItem.name;
                if (chapterInfo != null) {
                    String id_left = chapterInfo.pagesByPosition.get(OpfPosition.OPF_LEFT);
                    String id_right = chapterInfo.pagesByPosition.get(OpfPosition.OPF_RIGHT);
                    String id_center = chapterInfo.pagesByPosition.get(OpfPosition.OPF_CENTER);

                    if ((id_left != null && name.contains(id_left))
                            || (id_right != null && name.contains(id_right))
                            || (id_center != null && name.contains(id_center))) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Always hides the progress bar and shows the list. When result is true or the list is null,
     * the empty message is shown. Otherwise a new vertical layout manager and adapter are
     * installed and the list scrolls to selectedIndex.
     */
    public final void showEntries(boolean result, List<TocEntry> entryItems) {
        progressBar.setVisibility(View.GONE);
        tocRecyclerView.setVisibility(View.VISIBLE);
        if (result || entryItems == null) {
            ViewUtils.setVisibleOrGone(true, emptyMessage);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            tocRecyclerView.setLayoutManager(manager);
            adapter = new TocAdapter(entryItems);
            tocRecyclerView.setAdapter(adapter);
            tocRecyclerView.scrollToPosition(selectedIndex);
        }
    }


    /**
     * One row. pageInfo is read when readerType is 69905 and tocItem is read otherwise; the
     * preview check reads tocItem in both modes. level becomes the adapter's view type.
     */
    public class TocEntry {

        public int readerType;
        public TocItem pageInfo;
        public ItemRecord tocItem;
        public int level;
    }

    /**
     * View type 0 inflates the top-level row layout with an ItemViewHolder. Any other level
     * inflates the sub-item layout with a SubItemViewHolder.
     */
    public class TocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<TocEntry> entries;

        public TocAdapter(List<TocEntry> entries) {
            this.entries = entries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            if (viewType == 0) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.reader_toc_item, parent, false);
                return new ItemViewHolder(v);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.reader_toc_sub_item, parent, false);
                return new SubItemViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guards against positions outside the current list, which leaves the row unbound.
            if (entries.isEmpty() || position < 0 || position >= entries.size()) {
                return;
            }
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.title.setText(getTitle(entries.get(position)));

                // The page number appears only on mode 69905 rows and only when it is not empty.
                String pageNo = entries.get(position).readerType == 69905 ? entries.get(position).pageInfo.page : "";
                ViewUtils.setVisibleOrGone(!TextUtils.isEmpty(pageNo), viewHolder.pageNumber);
                viewHolder.pageNumber.setText(entries.get(position).readerType == 69905 ? entries.get(position).pageInfo.page : "");
                boolean isPositionSelected = (selectedIndex == position);

                if (isPositionSelected) {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.txt_orange));
                    viewHolder.pageNumber.setTextColor(getResources().getColor(R.color.txt_orange));
                } else {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.pageNumber.setTextColor(getResources().getColor(R.color.txt_newspaper_gray));
                }
                // The preview lock runs after the selection colouring, so a locked row is always
                // greyed out. Its click shows a toast instead of navigating.
                if (isPreview && previewMaxChapter + 1 <= entries.get(position).tocItem.total) {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    viewHolder.itemView.setOnClickListener(new PreviewClickListener());
                } else {
                    viewHolder.itemView.setOnClickListener(createClickListener(entries.get(position)));
                }
            }
            if (holder instanceof SubItemViewHolder) {
                SubItemViewHolder viewHolder = (SubItemViewHolder) holder;
                viewHolder.title.setText(getTitle(entries.get(position)));

                boolean selected = selectedIndex == position;

                // The selected sub-row gets orange text and the orange bullet icon; all others get
                // black or grey text and the grey bullet.
                if (selected) {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.txt_orange));
                    viewHolder.pageNumber.setTextColor(getResources().getColor(R.color.txt_orange));
                    viewHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_contents_point_orange));
                } else {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.black));
                    viewHolder.pageNumber.setTextColor(getResources().getColor(R.color.gray_7a7a7a));
                    viewHolder.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_contents_point_gray));
                }
                if (isPreview && previewMaxChapter + 1 <= entries.get(position).tocItem.total) {
                    viewHolder.title.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    viewHolder.itemView.setOnClickListener(new PreviewClickListener());
                } else {
                    viewHolder.itemView.setOnClickListener(createClickListener(entries.get(position)));
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each row's level picks its layout in onCreateViewHolder.
            return entries.get(position).level;
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }

        /**
         * Title comes from the page info in mode 69905 and from the record description otherwise.
         * A missing object or text gives an empty string.
         */
        public final String getTitle(TocEntry item) {
            if (item.readerType == 69905) {
                TocItem page = item.pageInfo;
                if (page == null) {
                    return "";
                }
                return page.title != null ? page.title : "";

            } else {
                ItemRecord toc = item.tocItem;
                if (toc == null) {
                    return "";
                }
                return toc.description != null ? toc.description : "";
            }
        }

        /**
         * In mode 69905 the one-based page string becomes a zero-based index. For example, "12"
         * gives 11 and "0" stays 0, while a null or non-integer page gives 0. Other modes pass the
         * record itself.
         */
        public final TocItemClickListener createClickListener(TocEntry item) {
            if (item.readerType == 69905) {
                int index = 0;
                final String pageNo = item.pageInfo.page;

                if (pageNo != null && AppUtils.isInteger(pageNo)) {
                    int pn = Integer.parseInt(pageNo);
                    index = (pn > 0) ? Integer.parseInt(pageNo) - 1 : Integer.parseInt(pageNo);
                }

                return new TocItemClickListener(index);

            } else {
                return new TocItemClickListener(item.tocItem);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public TextView pageNumber;

            public ItemViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_title);
                pageNumber = (TextView) itemView.findViewById(R.id.tv_page_number);
            }
        }

        public class SubItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView icon;
            public TextView title;
            public TextView pageNumber;

            public SubItemViewHolder(View v) {
                super(v);
                icon = (ImageView) v.findViewById(R.id.iv_sub_icon);
                title = (TextView) v.findViewById(R.id.tv_sub_title);
                pageNumber = (TextView) v.findViewById(R.id.tv_page_number);
            }

        }
    }

    /**
     * Replaces navigation for rows past the preview limit by showing the preview_toc message as a
     * toast.
     */
    public class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            ToastUtils.showToast(context, context.getString(R.string.preview_toc), 20);
        }
    }

    /**
     * Built either with a page index or with a record. The field not given by the constructor
     * keeps its default.
     */
    public class TocItemClickListener implements View.OnClickListener {

        public int position;
        public ItemRecord entry;

        public TocItemClickListener(int position) {
            this.position = position;
        }

        public TocItemClickListener(ItemRecord item) {
            this.entry = item;
        }

        @Override
        public void onClick(View v) {
            // Clicks before an adapter exists are ignored.
            if (adapter == null) {
                return;
            }

            // The clicked index becomes the current page, and the list is refreshed before the
            // result is set.
            currentPage = position;
            adapter.notifyDataSetChanged();
            Intent returnIntent = new Intent();

            // Mode 69905 returns the page index under "nowpage" with result code 39321. Other
            // modes return the record name under "innerLink" with result code 1. In both cases the
            // activity then finishes.
            if (readerType == 69905) {
                returnIntent.putExtra("nowpage", currentPage);
                getActivity().setResult(39321, returnIntent);

            } else {
                returnIntent.putExtra("innerLink", entry.name);
                getActivity().setResult(1, returnIntent);
            }
            getActivity().finish();
        }
    }

}

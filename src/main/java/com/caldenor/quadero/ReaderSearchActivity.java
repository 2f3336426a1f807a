/*
 * Lets the user search the open document for a keyword and pick a hit to jump to. The typed value
 * goes from the toolbar's search listener to the presenter's loadBookAsync, and results come back
 * through searchListener. ResultAdapter shows each hit as a snippet with the keyword highlighted.
 * Tapping a row returns a zero-based page index under "nowpage" with result code 13107 and closes
 * the screen. The reader type read from the intent decides whether rows show page numbers or
 * titles.
 */
package com.caldenor.quadero;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DataLoadCallback;
import app.ink.PageState;
import quadero.PreviewPresenter;
import quadero.ReaderPresenter;
import app.util.AppUtils;
import app.util.ToastUtils;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.base.BaseReaderActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.ReaderSearchListBean;
import com.caldenor.network.beans.ReaderSearchListDataBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.view.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

public class ReaderSearchActivity extends BaseReaderActivity {

    public ReaderPresenter presenter;
    public Context context;
    public BaseGlobalToolBar toolbar;
    public TextView resultCountView;
    public RecyclerViewEmptySupport resultList;
    public ProgressBar progressBar;
    public String documentId;
    public String keyword = "";
    public int readerType = -1;
    public ReaderSearchListBean searchResult;

    @Override
    public DataLoadCallback getPresenter() {
        return new PreviewPresenter(new PageState());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilds the adapter from the stored result so rows are bound again under the new
        // configuration; before a result is stored there is nothing to show.
        super.onConfigurationChanged(newConfig);

        if (searchResult == null) {
            return;
        }
        ResultAdapter adapter = new ResultAdapter(searchResult, readerType);
        resultList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reader_search);

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.activity_quadero_search);
        toolbar = (BaseGlobalToolBar) findViewById(R.id.title_bar);
        resultCountView = (TextView) findViewById(R.id.tv_search_result);
        resultList = (RecyclerViewEmptySupport) findViewById(R.id.rv_search_content);
        progressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

        presenter = new PreviewPresenter(new PageState());
        context = this;

        // The caller must supply a serialized ElementDetail under "book"; a missing
        // "reader_type_key" leaves readerType at -1, which matches neither mode, so both title and
        // page views stay visible and neither is filled.
        if (getIntent() != null) {
            ElementDetail bookData = (ElementDetail) getIntent().getSerializableExtra("book");
            documentId = bookData.getDocumentId();
            readerType = getIntent().getIntExtra("reader_type_key", -1);
        }

        toolbar.setTocBtnSearchBackMode(new BaseGlobalToolBar.OnSearchSubmitListener() {
            @Override
            public void onSearch(String value) {
                // Null or empty input and a missing document id end the search silently; non-empty
                // input that AppUtils.isBlank accepts gets a toast instead.
                if (presenter == null || documentId == null || value == null || value.isEmpty()) {
                    return;
                }
                if (AppUtils.isBlank(value)) {
                    ToastUtils.showToast(ReaderSearchActivity.this, ReaderSearchActivity.this.getString(R.string.PleaseWriteDownYourMessage), 1);
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // The keyword is kept for highlighting hits in the adapter; documentId must be
                // numeric, since Long.valueOf throws NumberFormatException otherwise.
                keyword = value;
                presenter.loadBookAsync((Long.valueOf(documentId)), value, searchListener);
            }
        });
        setStatusBarColorRes(R.color.app_status_toc_bar_orange);
    }

    /**
     * Set as an instance field initializer, so it exists before onCreate runs and the search
     * handler can pass it.
     */
    public ReaderPresenter.Callback searchListener = new SearchCallback(this);

    /** The search callback; the presenter reaches the searching screen through searchActivity. */
    public static class SearchCallback implements ReaderPresenter.Callback {
        public final ReaderSearchActivity searchActivity;

        public SearchCallback(ReaderSearchActivity searchActivity) {
            this.searchActivity = searchActivity;
        }
    }

    @Override
    public int getLayoutResId() {
        return 1;
    }

    public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public int mode;
        public List<ReaderSearchListDataBean> items;

        /**
         * The bean itself must be non-null; a null data list inside it gives zero rows.
         */
        public ResultAdapter(ReaderSearchListBean items, int readerType) {
            this.items = items.getData();
            mode = readerType;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (getItemCount() == 0) {
                return;
            }
            if (holder instanceof ResultViewHolder) {
                // Rows whose item is null stay as they were; rows without fragments get their
                // title or page number but no snippet and no click handler.
                if (items == null || items.get(position) == null) {
                    return;
                }
                ResultViewHolder vh = (ResultViewHolder) holder;
                // Mode 69905 fills the page number and 139810 fills the title with the item id;
                // any other mode fills neither.
                if (mode == 69905) {
                    vh.pageNumberView.setText("" + items.get(position).getPageNum());
                }
                if (mode == 139810) {
                    vh.titleView.setText("" + items.get(position).getId());
                }
                if ((items.get(position).getFragments()) == null) {
                    return;
                }
                // Passes the fragments and the em tags to presenter.filterPaths, then joins at
                // most three of the returned pieces, opened and closed with an ellipsis: A, B, C,
                // D gives "...ABC..." and a single A gives "...A...".
                ArrayList<String> paths = presenter.filterPaths(items.get(position).getFragments(),
                        "<em>", "</em>");
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < paths.size(); i++) {
                    if (i == 0) {
                        result.append("..." + paths.get(i));
                    } else {
                        result.append(paths.get(i));
                    }
                    if (i == paths.size() - 1 || i >= 2) {
                        result.append("...");
                    }
                    if (i >= 2) {
                        break;
                    }
                }

                // An empty piece list leaves the text empty, and it is still passed to
                // highlightText and set, replacing any earlier snippet on a reused row.
                String title = "";
                if (result.length() != 0) {
                    title = result.toString();
                }
                SpannableString resultWithHighlight = presenter.highlightText(title, keyword, context.getResources().getColor(R.color.txt_orange));
                vh.resultView.setText(resultWithHighlight);
                // The listener captures the position from bind time and checks the item again on
                // click.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (items == null || items.get(position) == null) {
                            return;
                        }
                        Intent i = new Intent();

                        // Converts the item's page number to a zero-based index, floored at 0:
                        // page 5 gives 4, page 1 or 0 gives 0.
                        i.putExtra("nowpage", items.get(position).getPageNum() - 1 <= 0 ? 0 : items.get(position).getPageNum() - 1);

                        setResult(13107, i);
                        finish();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reader_search_item, parent, false);
            return new ResultViewHolder(view);
        }

        public class ResultViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView resultView;
            public TextView pageNumberView;

            /**
             * Reads the adapter's mode when the holder is created, so the hiding below is applied
             * to each new holder of this adapter.
             */
            public ResultViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                resultView = (TextView) itemView.findViewById(R.id.tv_search_result);
                pageNumberView = (TextView) itemView.findViewById(R.id.tv_page_number);
                // reader type 69905 shows only page numbers, 139810 only titles
                if (mode == 69905) {
                    titleView.setVisibility(View.GONE);
                }
                if (mode == 139810) {
                    pageNumberView.setVisibility(View.GONE);
                }
            }
        }
    }

}

/*
 * Picture-reader screen that shows a grid of page thumbnails inside a table-of-contents fragment.
 * onCreate reads the thumbnail list, book and current page from the launching Intent, then titles
 * the toolbar with the book's title. It then passes the page and thumbnails to a ReaderTocFragment
 * placed in the grid container. Back simply closes the screen.
 */
package com.caldenor.quadero;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.base.BaseReaderActivity;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import app.util.FragmentTransactions;

import app.reader.notes.ReaderTocFragment;

import java.util.ArrayList;

import app.dialog.DataLoadCallback;

import quadero.PreviewPresenter;

import pdf.model.ReaderHost;
import pdf.model.ReaderView;

public class PICGridThumbActivity extends BaseReaderActivity implements ReaderHost, ReaderView {

    public ArrayList<String> thumbs=new ArrayList<>();
    public ElementDetail bookDetail;
    public BaseGlobalToolBar toolBar;
    public int nowPage;

    @Override
    public DataLoadCallback getPresenter() {
        // Builds a new PreviewPresenter on every call rather than returning a stored one.
        return new PreviewPresenter(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picgrid_thumb);
        setStatusBarColorRes(R.color.app_status_toc_bar_orange);
        toolBar=(BaseGlobalToolBar)findViewById(R.id.title_bar);
        Intent data = getIntent();
        // Expects extras "thumbs", "book" and "nowpage"; a missing page defaults to 0.
        thumbs = data.getStringArrayListExtra("thumbs");
        bookDetail = (ElementDetail) data.getSerializableExtra("book");
        nowPage = data.getIntExtra("nowpage", 0);
        // The "book" extra must be present, since its title is read directly.
        toolBar.setTocBtnBackMode(bookDetail.getTitle());
        int nowpage = nowPage;
        ArrayList<String> filename = thumbs;
        Fragment fragment = new ReaderTocFragment();
        Bundle args = new Bundle();
        // The fragment gets a fixed type value, the current page and the same thumbnail list this
        // activity received.
        args.putInt("toc_type_key", 2222);
        args.putInt("nowpage", nowpage);
        args.putSerializable("thumbs", filename);
        fragment.setArguments(args);
        // Swaps the fragment into fl_grid_content, replacing anything already shown there.
        FragmentTransactions.replaceFragment(R.id.fl_grid_content, fragment, this);
    }

    /** Reader type handed to the presenter: the picture reader's mode. */
    @Override
    public int getLayoutResId() {
        return getReaderMode();
    }

    @Override
    public int getReaderMode() {
        // Same reader mode value as QuadeRoPreviewActivity.
        return 2;
    }
}

/*
 * Hosts a tabbed screen of chapters, bookmarks and notes for a book whose data arrives as intent
 * extras in onCreate, with the chapter tab shown first. Each radio selection passes through
 * showTab to showFragment, which reuses a fragment already under the tab's tag or builds one whose
 * class and arguments depend on readerType, where 69905 selects a separate set. Between onCreate
 * and onDestroy the activity is a ReaderEventBus listener that pushes received notes into the EPUB
 * model. On back it returns that model with result 1001 or 1000.
 */
package com.caldenor.allreaders;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.reader.bookmark.Bookmark;
import app.reader.bookmark.PageSpread;

import app.reader.notes.ReaderNoteFragment;
import app.reader.notes.ReaderTocFragment;
import app.reader.notes.TocFragment;

import app.annotation.BookmarkListFragment;
import app.annotation.NoteListFragment;
import app.annotation.HtmlTocFragment;

import app.model.ItemRecordList;

import app.task2.ReaderHelper;

import app.dialog.DataLoadCallback;

import app.text3.PageHelper;

import app.util.DeviceUtils;
import app.util.FragmentTransactions;

import app.cache3.ObjectHolder;

import quadero.PreviewPresenter;

import pdf.model.ReaderHost;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.base.BaseReaderActivity;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.ReaderEventBus;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReaderTocActivity extends BaseReaderActivity implements ReaderHost, ReaderEventBus.NoteListener {

    public BaseGlobalToolBar toolBar;
    public static final int initialIndex = 0;
    public ElementDetail elementDetail;
    public ArrayList<String> thumbs;
    public int readerType;
    /**
     * -1 when the scale extra is absent; passed only to ReaderNoteFragment.
     */
    public float scale;
    /**
     * Page number from the nowpage extra, -1 when absent; forwarded only to TocFragment.
     */
    public int nowPage;
    public PageSpread chapter;
    /**
     * Set only from an EPubBook extra; while null, onNotesLoaded ignores notes and onBackPressed
     * sets no result.
     */
    public NAEpubbook epubBook = null;
    /**
     * Set only from the EPUB_BOOKMARKS extra, and passed unchanged, null if absent, to the note
     * and bookmark list fragments.
     */
    public ArrayList<Bookmark> bookmarks;
    public RadioGroup radioGroup;
    public ItemRecordList tocData;
    /**
     * Chooses result code 1001 over 1000 in onBackPressed.
     */
    public boolean modified = false;

    /**
     * Called through ReaderEventBus while registered; the notes go into the EPUB model via
     * setBookmarks, so they travel back in the result intent on back.
     */
    @Override
    public void onNotesLoaded(ArrayList<Bookmark> notes) {
        if (epubBook != null) {
            epubBook.setBookmarks(notes);
        }
    }

    /**
     * A new PreviewPresenter bound to this activity is created on each call.
     */
    @Override
    public DataLoadCallback getPresenter() {
        return new PreviewPresenter(this);
    }

      /**
       * Maps a checked radio id to its tab tag; an id matching none of the three buttons shows
       * nothing.
       */
      public final void showTab(int checkedId, FragmentActivity mActivity) {
        if (checkedId == R.id.rb_bookmarks) {
            showFragment("readergridfragment", mActivity);

        }
        if (checkedId == R.id.rb_chapters) {
            showFragment("readertocfragment", mActivity);

        }

        if (checkedId == R.id.rb_notes) {
            showFragment("readernotefragment", mActivity);

        }
    }
    /*show wanted fragment*/

    public final void showFragment(String fragmentTag, FragmentActivity mActivity) {


        // A fragment already registered under this tag skips all argument building below, so it
        // keeps the arguments it was first created with.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);


        if (fragment == null) {
            //if fragment can not find easily for attaching, create it is below:

            ArrayList<String> thumbs = this.thumbs;

            float scale = this.scale;
            ElementDetail book = this.elementDetail;
            boolean isPreviewBook = BookInfoBean.preViewBook;
            int nowPage = this.nowPage;
            PageSpread chapter = this.chapter;
            int reader_type = this.readerType;


            ArrayList<Bookmark> arrayList = this.bookmarks;

            // Every readerType other than 69905, including -1 from a missing reader_type_key
            // extra, takes this branch.
            if (reader_type != 69905) {

                if (fragmentTag.equals("readertocfragment")) {
                    ItemRecordList tocData = this.tocData;
                    // With an isweb extra the HTML TOC gets only the tocpath extra; otherwise
                    // TocFragment gets the fixed reader_type 139810 rather than readerType.
                    if (getIntent().hasExtra("isweb")) {

                        Bundle args = new Bundle();
                        args.putString("tocpath", getIntent().getStringExtra("tocpath"));

                        fragment = new HtmlTocFragment();
                        fragment.setArguments(args);
                    } else {

                        fragment = new TocFragment();
                        Bundle args = new Bundle();
                        args.putInt("reader_type", 139810);
                        args.putSerializable("chapter", chapter);
                        args.putInt("nowpage", nowPage);
                        args.putSerializable("EPUB_TOCDATA", tocData);
                        fragment.setArguments(args);

                    }


                } else if (fragmentTag.equals("readernotefragment")) {


                    // book is elementDetail, which must be non-null here since its ids are read
                    // before they are passed to the parameter checks.
                    String productId = book.getProductId();
                    String documentId = book.getDocumentId();
                    PageHelper.requireNonNullParameter(productId, "productId");
                    PageHelper.requireNonNullParameter(documentId, "documentId");
                    fragment = new NoteListFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("bookmark", arrayList);
                    int keyDefault = NoteListFragment.DEFAULT_INDEX;

                    args.putString("productId", productId);
                    args.putString("documentId", documentId);
                    fragment.setArguments(args);
                } else if (fragmentTag.equals("readergridfragment")) {

                    // Unlike the note list, the bookmark list also receives tocData, which is null
                    // when no EPUB_TOCDATA extra was given.
                    ItemRecordList tocData = this.tocData;

                    String productId = book.getProductId();
                    String documentId = book.getDocumentId();
                    PageHelper.requireNonNullParameter(productId, "productId");
                    PageHelper.requireNonNullParameter(documentId, "documentId");
                    fragment = new BookmarkListFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("bookmark", arrayList);
                    int keyDefault = BookmarkListFragment.DEFAULT_INDEX;

                    args.putString("productId", productId);
                    args.putString("documentId", documentId);
                    args.putSerializable("EPUB_TOCDATA", tocData);
                    fragment.setArguments(args);

                } else {
                    // Tags other than the three known ones leave fragment null.
                    fragment = null;
                }
            } else {

                if (fragmentTag.equals("readertocfragment")) {

                    fragment = new TocFragment();
                    Bundle bundle = new Bundle();
                    // In this branch the actual readerType is forwarded, with the whole book model
                    // instead of chapter and tocData.
                    bundle.putInt("reader_type", reader_type);
                    bundle.putSerializable("book_model", book);
                    bundle.putInt("nowpage", nowPage);
                    fragment.setArguments(bundle);

                } else if (fragmentTag.equals("readernotefragment")) {

                    fragment = new ReaderNoteFragment();
                    Bundle args = new Bundle();
                    // Read from the static BookInfoBean.preViewBook flag at call time, not from an
                    // extra.
                    args.putBoolean("is_preview_book", isPreviewBook);
                    args.putSerializable("book", book);
                    args.putSerializable("thumbs", thumbs);
                    args.putFloat("scale", scale);
                    fragment.setArguments(args);


                } else if (fragmentTag.equals("readergridfragment")) {


                    fragment = new ReaderTocFragment();
                    Bundle args = new Bundle();
                    args.putInt("toc_type_key", 1111);
                    args.putSerializable("thumbs", thumbs);
                    args.putSerializable("book", book);
                    fragment.setArguments(args);

                } else {

                    fragment = null;
                }

            }

        }


        String FRAGMENT_TAG = fragmentTag;
        FragmentActivity activity = mActivity;
        // Both reused and newly built fragments go through addFragment into fl_content, and the
        // tag passed here is the one findFragmentByTag looks up above.
        FragmentTransactions.addFragment(R.id.fl_content, fragment, FRAGMENT_TAG, activity);


    }

    @Override
    public void onBackPressed() {
        // The EPUB model is returned only when one was supplied; otherwise finish runs with no
        // result set.
        if (epubBook != null) {
            Intent intent = new Intent();
            intent.putExtra("EPubBook", epubBook);
            if (modified) {
                setResult(1001, intent);

            } else {
                setResult(1000, intent);

            }
        }
        finish();

    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reader_toc);
        toolBar = (BaseGlobalToolBar) findViewById(R.id.title_bar);
        setStatusBarColorRes(R.color.app_status_toc_bar_orange);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // On screens that are not extra-large the tab bar width follows orientation: any
        // non-portrait orientation gets screen width minus dpToPixelsFloat(120), so a 1920 px
        // screen where that returns 360 gives 1560 px, and portrait fills the parent. Extra-large
        // screens keep the layout's width.
        if (!DeviceUtils.isXLarge(this)) {
            if (DeviceUtils.getOrientation(this) != Configuration.ORIENTATION_PORTRAIT) {
                radioGroup.getLayoutParams().width = (int) ((float) (DeviceUtils.getScreenWidth(this)) - DeviceUtils.dpToPixelsFloat(this, 120f));
            } else {
                radioGroup.getLayoutParams().width =  ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorService mainThreadExecutor =
                Executors.newSingleThreadExecutor();
        new Handler();
        ExecutorService backgroundThreadExecutor = Executors.newSingleThreadExecutor();
        new ReaderHelper();
        if (getIntent() != null) {
            this.elementDetail = (ElementDetail) getIntent().getSerializableExtra("book");
            this.thumbs = getIntent().getStringArrayListExtra("thumbs");
            // Missing int and float extras default to -1.
            this.readerType = getIntent().getIntExtra("reader_type_key", -1);
            this.scale = getIntent().getFloatExtra("scale", -1);
            this.nowPage = getIntent().getIntExtra("nowpage", -1);
            this.chapter = (PageSpread) getIntent().getSerializableExtra("chapter");

            // These three extras are optional and guarded by hasExtra, so absent ones leave the
            // fields as initialised.
            if (getIntent().hasExtra("EPUB_TOCDATA")) {
                this.tocData = (ItemRecordList) getIntent().getSerializableExtra("EPUB_TOCDATA");
            }

            if (getIntent().hasExtra("EPubBook")) {
                this.epubBook = (NAEpubbook) getIntent().getSerializableExtra("EPubBook");
            }
            if (getIntent().hasExtra("EPUB_BOOKMARKS")) {
                this.bookmarks = (ArrayList<Bookmark>) getIntent().getSerializableExtra("EPUB_BOOKMARKS");
            }

        }

        // The title is set only when a book extra was supplied.
        if (this.elementDetail != null) {
            toolBar.setTocBtnBackMode(this.elementDetail.getTitle());
        }

       // showTab is called directly below because setting a listener does not fire it for the
       // initial selection.
       radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               showTab(checkedId, ReaderTocActivity.this);
           }
       });
        // show the chapter list tab by default
        showTab(R.id.rb_chapters, this);
        // Records a refresh-bookmark flag through ObjectHolder each time this screen is created.
        new ObjectHolder(this, 26).saveRefreshBookmark(true);
        // Paired with removal in onDestroy; without that removal the bus's listeners collection
        // would keep a reference to the destroyed activity.
        ReaderEventBus.getInstance().listeners.add(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReaderEventBus.getInstance().listeners.remove(this);
    }

    @Override
    public int getLayoutResId() {
        return 2;
    }
}

package com.caldenor.segpdf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.Annotation;
import app.bookmark.BookmarkFragment;
import app.bookmark.MarkItem;
import app.bookmark.MarkStore;
import app.bookmark.NoteFragment;

/**
 * Lists the bookmarks and the notes of a PDF ("SegPDF") or page-image ("JPG") book, as named by
 * the "fileType" extra. The book comes in "BookCaseModel", the page weights used to map a mark to
 * its page in "pageWeights". The marks live in the book's MarkStore ("preView_" + document id for
 * previews); a tapped mark returns its page in the "GoPage" result extra.
 */
public class NewPDFMarkActivity extends FragmentActivity {

    public ElementDetail elementDetail;
    public String fileType = "SegPDF";
    public ArrayList<MarkItem> pageWeights;
    public MarkStore markStore;
    /** Every mark of the book; the fragments save this list after removing one. */
    public ArrayList<Annotation> allMarks = new ArrayList<>();
    public ArrayList<Annotation> bookmarks = new ArrayList<>();
    public ArrayList<Annotation> notes = new ArrayList<>();

    private int contentId = View.generateViewId();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getInt("contentId", contentId);
        }
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        elementDetail = (ElementDetail) intent.getSerializableExtra("BookCaseModel");
        if (intent.getStringExtra("fileType") != null) {
            fileType = intent.getStringExtra("fileType");
        }
        pageWeights = (ArrayList<MarkItem>) intent.getSerializableExtra("pageWeights");
        if (elementDetail != null && elementDetail.getDocumentId() != null) {
            markStore = new MarkStore(this, (BookInfoBean.preViewBook ? "preView_" : "") + elementDetail.getDocumentId());
            List<Annotation> loaded = markStore.loadMarks();
            if (loaded != null) {
                allMarks.addAll(loaded);
            }
        }
        // kind 0 is a bookmark, every other kind a note
        for (Annotation mark : allMarks) {
            if (mark.kind == 0) {
                bookmarks.add(mark);
            } else {
                notes.add(mark);
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        Button bookmarkTab = new Button(this);
        bookmarkTab.setText(R.string.mark_list_bookmarks);
        Button noteTab = new Button(this);
        noteTab.setText(R.string.Note);
        tabs.addView(bookmarkTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        tabs.addView(noteTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(contentId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        bookmarkTab.setOnClickListener(v -> showList(new BookmarkFragment()));
        noteTab.setOnClickListener(v -> showList(new NoteFragment()));
        if (savedInstanceState == null) {
            showList(new BookmarkFragment());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("contentId", contentId);
    }

    private void showList(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(contentId, fragment).commit();
    }
}

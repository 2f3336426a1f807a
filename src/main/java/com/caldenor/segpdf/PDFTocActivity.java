package com.caldenor.segpdf;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;

import app.bookmark.MarkItem;
import app.bookmark.PdfTocFragment;

/**
 * Table of contents of a segmented PDF book: shows PdfTocFragment for the book of the "book"
 * extra, which marks the pages listed in the "pageMarks" extra.
 */
public class PDFTocActivity extends FragmentActivity {
    public ElementDetail elementDetail;
    public ArrayList<MarkItem> pageMarks;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment reads both fields in onAttach, so they are set before it is added.
        elementDetail = (ElementDetail) getIntent().getSerializableExtra("book");
        pageMarks = (ArrayList<MarkItem>) getIntent().getSerializableExtra("pageMarks");
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PdfTocFragment())
                    .commit();
        }
    }
}

/*
 * Header view that inflates comment_title into this LinearLayout and fills its cover, title and
 * author from a BookDetailBean. Both constructors run initView, so the child views exist before
 * setBook uses them. setBook always hides the subtitle and press lines.
 */
package com.caldenor.bookInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenor.library.R;
import com.caldenor.network.beans.BookDetailBean;

import app.util.BugReportLogger;
import app.util.ImageLoader;

// Header bar showing the book's cover, title and author.
public class CommentActionBar extends LinearLayout {

    public ImageView bookCover;
    public TextView subtitle;
    public TextView bookName;
    public TextView authorName;
    public TextView press;
    public Context context;

    public CommentActionBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Inflating with a null root drops the layout's own root parameters, so full width is set here
     * after the view is added.
     */
    public final void initView() {
        // add layout
        View v = LayoutInflater.from(context).inflate(R.layout.comment_title, null);
        this.addView(v);
        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        // These lookups search the child just added, so they must come after addView.
        bookCover = (ImageView) findViewById(R.id.item_imageView);
        subtitle = (TextView) findViewById(R.id.detail_subtitle);
        bookName = (TextView) findViewById(R.id.detail_bookName);
        authorName = (TextView) findViewById(R.id.detail_AuthorName);
        press = (TextView) findViewById(R.id.detail_press);
    }

    public void setBook(BookDetailBean bookModel) {
        subtitle.setVisibility(View.GONE);
        press.setVisibility(View.GONE);
        BugReportLogger.logWarning("CommentActionBar", "bookModel.getCoverImageUrl() = " + bookModel.getCoverImageUrl());
        // Needs a non-null URL; an empty one skips loading and leaves whatever the cover already
        // shows.
        if (bookModel.getCoverImageUrl().length() > 0) {
            ImageLoader.loadUrlWithPlaceholder(context, bookModel.getCoverImageUrl(),
					bookCover, R.drawable.bg_grey);
        }
        bookName.setText(bookModel.getTitle());
        // An empty author leaves the previous text in place, which matters if the bar is reused
        // for another book.
        if (bookModel.getAuthor().length() > 0) {
            authorName.setText(bookModel.getAuthor());
        }
    }

    public CommentActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}

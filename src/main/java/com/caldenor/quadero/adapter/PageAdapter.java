package com.caldenor.quadero.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.library.R;
import com.caldenor.quadero.PageStyle;
import com.caldenor.quadero.QuadeRoPreviewActivity;
import com.caldenor.quadero.view.QuadeRoPreviewImageView;

import app.ink.CanvasState;
import app.util.DeviceUtils;

import java.util.ArrayList;

import quadero.ReaderPresenter;

/**
 * The pages of the picture preview's horizontal list: one item per screen of the page style (a
 * page, or a two-page spread), each a QuadeRoPreviewImageView (R.id.jpgview) that the presenter
 * renders into and that draws the bookmark and note icons of its pages. The context must be the
 * QuadeRoPreviewActivity, whose presenter numbers the pages.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {
    public PageStyle pageType;
    public final View.OnClickListener itemListener;
    public final Context context;
    public final ArrayList<CanvasState> pages;
    public final String documentId;
    public final ReaderPresenter pageRenderer;

    public PageAdapter(PageStyle pageType, View.OnClickListener itemListener, Context context, ArrayList<CanvasState> pages, String documentId) {
        this.pageType = pageType;
        this.itemListener = itemListener;
        this.context = context;
        this.pages = pages;
        this.documentId = documentId;
        this.pageRenderer = ((QuadeRoPreviewActivity) context).presenter;
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pageRenderer.getPageOffset(pageType, pages.size());
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // Item width follows QuadeRoPreviewActivity.scrollToPage: 80% of the width in portrait;
        // in landscape 40% of the height for single pages and 80% for spreads.
        int width;
        if (DeviceUtils.getOrientation(ctx) == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (DeviceUtils.getScreenWidth(ctx) * 0.8);
        } else if (pageType == PageStyle.SINGLE) {
            width = (int) (DeviceUtils.getScreenHeight(ctx) * 0.4);
        } else {
            width = (int) (DeviceUtils.getScreenHeight(ctx) * 0.8);
        }
        FrameLayout item = new FrameLayout(ctx);
        item.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        QuadeRoPreviewImageView imageView = new QuadeRoPreviewImageView(ctx);
        imageView.setId(R.id.jpgview);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(item, imageView);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        QuadeRoPreviewImageView imageView = holder.imageView;
        // setPageInfo comes last: it redraws the view, which reads the page numbers with the marks.
        imageView.setMarkArray(pageRenderer.getBookmarks(context, documentId));
        imageView.setNoteArray(pageRenderer.getAnnotations(context, documentId));
        imageView.setPageInfo(pageRenderer.createPageCallback(position, pages.size()));
        holder.itemView.setOnClickListener(itemListener);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final QuadeRoPreviewImageView imageView;

        public PageHolder(View itemView, QuadeRoPreviewImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}

/*
 * Shows a scrolling row of tab titles bound to a ViewPager. setViewPager clears the row, registers
 * a PageListener on the pager and builds one bold TextView per adapter page, and a tap on a title
 * sets the pager's current item. While the pager scrolls, PageListener passes the position and
 * fractional offset to TabStrip, which redraws an accent-coloured underline blended between the
 * current and next tab. It also scrolls the row so the current tab sits titleOffset pixels from
 * the left edge.
 */
package com.caldenor.prisaria.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tab titles for a ViewPager: one title per page (from the adapter's page
 * titles), a tap selects the page, and an underline follows the pager while it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Sizes in dp or sp, turned into pixels by screen density; at density 2.0 the title offset is
     * 48 px and the underline 6 px.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private final TabStrip tabStrip;
    private final int titleOffset;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Pixel gap kept left of a selected tab other than the first, so part of the previous tab
        // stays visible.
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /** Binds the tabs to the pager; the tab row is rebuilt from its adapter. */
    public void setViewPager(ViewPager pager) {
        // Cleared first so titles from an earlier adapter do not remain.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        // Sides get half the padding: at density 2.0 that is 32 px above and below and 16 px left
        // and right.
        textView.setPadding(padding / 2, padding, padding / 2, padding);
        return textView;
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter the row stays empty, and the scroll callbacks then return early
        // because the child count is 0.
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTabView(getContext());
            tab.setText(adapter.getPageTitle(i));
            // Final copy for the click listener, since i keeps changing.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Weight 1 with fillViewport lets tabs narrower than the screen share the extra width
            // evenly.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Puts the underline under the pager's current page right away, without waiting for a
        // scroll.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) scrollToTab(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int count = tabStrip.getChildCount();
        // An index with no matching tab view is ignored.
        if (count == 0 || tabIndex < 0 || tabIndex >= count) return;
        View selected = tabStrip.getChildAt(tabIndex);
        int target = selected.getLeft() + positionOffset;
        // Tab 0 with no offset scrolls to exactly 0; for example, a tab at left 400 px with a 48
        // px offset scrolls to 352.
        if (tabIndex > 0 || positionOffset > 0) target -= titleOffset;
        scrollTo(target, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = tabStrip.getChildCount();
            if (count == 0 || position < 0 || position >= count) return;
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selected = tabStrip.getChildAt(position);
            // Part of the current tab's width already scrolled past: offset 0.5 on a 200 px tab
            // gives 100 px, so the row moves smoothly between tabs.
            int extraOffset = selected != null ? (int) (positionOffset * selected.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already moves the underline; only a
            // selection made while idle is applied here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
        }
    }

    /** The row of tab views; draws the selection underline under the current tab. */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so this is needed for the underline to be
            // drawn.
            setWillNotDraw(false);
            indicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
            TypedValue value = new TypedValue();
            // The theme's colorAccent value becomes the underline colour.
            context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
            indicatorPaint.setColor(value.data);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int childCount = getChildCount();
            if (childCount == 0 || selectedPosition >= childCount) return;
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // The last tab has no next tab, so its underline is not blended.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Linear blend: at offset 0.25, with the current left edge at 0 and the next at
                // 200, left becomes 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}

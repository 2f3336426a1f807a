/*
 * Keeps a menu layer behind a content layer and opens the menu by shifting the content's
 * translationX to the right, up to menuWidth (the view's width less behindOffset). Every movement
 * goes through applyTranslation, which clamps the shift and derives the menu's visibility and fade
 * from it. isMenuShowing reads that same translation. onInterceptTouchEvent records each down
 * point and decides when a horizontal drag starts; onTouchEvent then follows the finger and, on
 * release, slides to whichever side is nearer.
 */
package com.caldenor.view.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Side menu that lies behind the window content: the content (above) slides right to show the
 * menu (behind), leaving behindOffset pixels of the content visible. Touch mode above: 0 = drag
 * from the left edge, 1 = drag anywhere, 2 = no dragging.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** Called each time the menu has been opened. */
    public interface OnMenuOpenListener {
        void showMenuTooltips();
    }

    /** The sliding layer holding the content. Item 0 shows the menu, item 1 the content. */
    public class ViewAbove extends FrameLayout {
        public ViewAbove(Context context) {
            super(context);
        }

        public void setCurrentItem(int item, boolean smoothScroll) {
            // Item 0 shifts the content right by the full menu width; any other item slides it
            // back to 0.
            slideTo(item == 0 ? menuWidth() : 0, smoothScroll);
        }

        public int getCurrentItem() {
            return isMenuShowing() ? 0 : 1;
        }
    }

    public final FrameLayout viewBehind;
    public final ViewAbove viewAbove;
    public boolean actionbarOverlay;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean slidingEnabled = true;
    private OnMenuOpenListener openListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        viewBehind = new FrameLayout(context);
        viewAbove = new ViewAbove(context);
        // viewBehind is added first so viewAbove draws over it; the menu stays invisible until a
        // slide starts.
        addView(viewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(viewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewBehind.setVisibility(View.INVISIBLE);
    }

    public void setContent(View content) {
        viewAbove.removeAllViews();
        viewAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, viewBehind, false));
    }

    public void setMenu(View menu) {
        viewBehind.removeAllViews();
        viewBehind.addView(menu);
        updateMenuWidth();
    }

    /** Width in pixels of the content left visible while the menu shows. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        updateMenuWidth();
        // An open menu is snapped to the new width so the visible content strip matches the new
        // offset.
        if (isMenuShowing()) viewAbove.setTranslationX(menuWidth());
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    public void setOnOpenListener(OnMenuOpenListener listener) {
        openListener = listener;
    }

    public boolean isMenuShowing() {
        // Any shift above 0 counts as showing, including a part-open drag or a running slide.
        return viewAbove.getTranslationX() > 0;
    }

    public void showMenu() {
        viewAbove.setCurrentItem(0, true);
    }

    public void showContent() {
        viewAbove.setCurrentItem(1, true);
    }

    public void closeMenu() {
        showContent();
    }

    public void toggle() {
        if (isMenuShowing()) showContent();
        else showMenu();
    }

    private int menuWidth() {
        // Before the first layout getWidth() is 0, so the display width is used. Example: 1080 px
        // wide with an offset of 200 gives 880; an offset wider than the view gives 0.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - behindOffset);
    }

    private void updateMenuWidth() {
        for (int i = 0; i < viewBehind.getChildCount(); i++) {
            View child = viewBehind.getChildAt(i);
            // Each menu child is sized to the menu width so it ends where the visible content
            // strip begins.
            LayoutParams params = new LayoutParams(menuWidth(), LayoutParams.MATCH_PARENT);
            child.setLayoutParams(params);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMenuWidth();
        // After a size change, an open menu is kept fully open at the new width.
        if (isMenuShowing()) viewAbove.setTranslationX(menuWidth());
    }

    private void applyTranslation(float x) {
        // Shifts are kept within 0..menuWidth, so a drag cannot push the content off the left edge
        // or past the open point.
        float clamped = Math.max(0, Math.min(menuWidth(), x));
        viewAbove.setTranslationX(clamped);
        viewBehind.setVisibility(clamped > 0 ? View.VISIBLE : View.INVISIBLE);
        float open = menuWidth() == 0 ? 0 : clamped / menuWidth();
        // With fadeDegree 0.35, a half-open menu gets alpha 1 - 0.35 * 0.5 = 0.825 and a fully
        // open one gets 1.
        viewBehind.setAlpha(1 - fadeDegree * (1 - open));
    }

    private void slideTo(final int target, boolean smooth) {
        // Decided before the slide starts: during a drag only a drag that began fully closed
        // counts as opening, otherwise only a slide from a closed menu; the listener fires only
        // for those.
        final boolean opening = target > 0 && (dragging ? startTranslation == 0 : !isMenuShowing());
        // Made visible up front so the menu shows while the content slides back; the final
        // applyTranslation hides it again once the shift is 0.
        viewBehind.setVisibility(View.VISIBLE);
        // A slide still running is stopped so the new one starts from the current position.
        viewAbove.animate().cancel();
        if (smooth) {
            // animate() changes only translationX, so each frame is passed through
            // applyTranslation to keep the menu's visibility and fade in step.
            viewAbove.animate().translationX(target).setDuration(250)
                    .setUpdateListener(animation -> applyTranslation(viewAbove.getTranslationX()))
                    .withEndAction(() -> {
                        applyTranslation(target);
                        if (opening && openListener != null) openListener.showMenuTooltips();
                    }).start();
        } else {
            applyTranslation(target);
            if (opening && openListener != null) openListener.showMenuTooltips();
        }
    }

    private boolean canStartDrag(float x) {
        if (!slidingEnabled) return false;
        // With the menu open, drags start only on the content strip, at or right of its left edge.
        if (isMenuShowing()) return x >= viewAbove.getTranslationX();
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) return true;
        // Margin mode allows the left twentieth of the width plus the touch slop: 1080 px with a
        // slop of 24 gives 78 px. TOUCHMODE_NONE and any other value refuse.
        if (touchModeAbove == TOUCHMODE_MARGIN) return x <= getWidth() / 20f + touchSlop;
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = viewAbove.getTranslationX();
                dragging = false;
                // A tap on the visible content strip closes the open menu.
                return isMenuShowing() && downX >= startTranslation;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A drag starts once the finger has moved past the touch slop, more across than up
                // or down, from a point canStartDrag allows; from then on the children lose the
                // gesture.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && canStartDrag(downX)) {
                    dragging = true;
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down keeps the rest of the gesture here when the menu is open or
                // the touch lies in a drag zone.
                return isMenuShowing() || canStartDrag(ev.getX());
            case MotionEvent.ACTION_MOVE:
                // When no child took the gesture, later moves reach this method without passing
                // through the intercept check, so that check is run here to start the drag.
                if (!dragging) onInterceptTouchEvent(ev);
                if (dragging) applyTranslation(startTranslation + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release settles on the nearer side: with a menuWidth of 880, a shift of 500
                    // opens the menu and 400 closes it.
                    if (viewAbove.getTranslationX() > menuWidth() / 2f) showMenu();
                    else showContent();
                } else if (isMenuShowing()) {
                    showContent();
                }
                // Cleared only after the slide has begun, so slideTo can still see that the
                // gesture was a drag.
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}

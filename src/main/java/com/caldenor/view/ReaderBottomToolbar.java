/*
 * Draws a reader's bottom toolbar: a seek bar with a page label, two arrow icons for chapter
 * turns, a movable memory-point marker, and buttons that open a settings popup and a
 * text-appearance popup. onFinishInflate must run first because it binds every child view that the
 * other methods use. Setter methods only store listeners and reading state, and each popup is
 * built fresh from that state by createPopupView when its button is tapped. Opening a popup or
 * starting a chapter turn locks and greys the seek bar. dismissPopup, refreshSeekState and the
 * lifecycle callbacks unlock it again.
 */
package com.caldenor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.caldenor.prisaria.WebviewActivity;
import com.caldenor.epubreader.EpubReaderPreviewActivity;
import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.epubreader.view.EpubReaderSettingView;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ActionData;
import com.caldenor.quadero.view.QuadeRoSettingView;

import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.util.ViewUtils;

import app.seek.SeekBarMath;

import java.util.HashMap;
import java.util.Map;

import app.reader2.ToolbarListener;

import app.config.AppPaths;

import app.task2.ReaderHelper;

import app.crop.OperationPopupWindow;

import com.caldenor.quadero.PageStyle;

import androidx.core.util.Pair;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Toolbar view that owns both popups and the seek bar lock state, and forwards user input to the
 * listeners it is given.
 */
public class ReaderBottomToolbar extends RelativeLayout {

    /**
     * Child views bound in onFinishInflate; they stay null until inflation finishes.
     */
    public RelativeLayout layout;
    public ImageButton contentsButton, aaButton, settingButton, ttsButton;
    public ImageView seekbarLeftIcon, seekbarRightIcon, memoryPointIcon;
    public SeekBar leftSeekBar;
    public TextView pageText;
    /**
     * Receives only changes the user makes. While it is null, onProgressChanged returns early and
     * also skips the memory-point refresh.
     */
    public ProgressChangeListener seekBarListener;
    /**
     * Kept at 0, 1 or 2 by setReaderType. It picks the settings popup class in createPopupView and
     * is the type passed to dismissPopup for that popup.
     */
    public int readerType = 0;
    /**
     * Selects leftSeekBar in setIsLeftBook and swaps which tint property setIsLockSeekBar greys or
     * colours.
     */
    public boolean isLeftBook;
    /**
     * disabledColor greys the bar while it is locked; inactiveColor and activeColor tint the
     * progress and background parts while it is unlocked.
     */
    public int disabledColor = Color.parseColor("#999999");
    public int inactiveColor = Color.parseColor("#b7b7b7");
    public int activeColor = Color.parseColor("#FF8800");
    public ReaderHelper stringHelper = new ReaderHelper();

    /**
     * When set, setToolButtonStatus casts it to ToolbarListener, so any other implementation makes
     * that cast throw.
     */
    public ToolListener toolListener;

    public ReaderBottomToolbar(Context context) {
        super(context);
    }

    public ReaderBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderBottomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        // The toolbar layout is inflated into this view, and then every child is looked up by id.
        // The contents and TTS buttons get their listeners later, through their setters.
        super.onFinishInflate();
        inflate(getContext(), R.layout.reader_bottom_toolbar, this);
        layout = (RelativeLayout) findViewById(R.id.reader_bottom_toolbar);
        contentsButton = (ImageButton) findViewById(R.id.ib_reader_contents);
        aaButton = (ImageButton) findViewById(R.id.ib_reader_aa);
        settingButton = (ImageButton) findViewById(R.id.ib_reader_setting);
        ttsButton = (ImageButton) findViewById(R.id.ib_reader_tts);
        seekbarLeftIcon = (ImageView) findViewById(R.id.iv_seekbar_left);
        seekBar = (SeekBar) findViewById(R.id.reader_seekbar);
        seekbarRightIcon = (ImageView) findViewById(R.id.iv_seekbar_right);
        pageText = (TextView) findViewById(R.id.tv_page);
        memoryPointIcon = (ImageView) findViewById(R.id.iv_memory_point);
        leftSeekBar = (SeekBar) findViewById(R.id.reader_seekbar_left);

        aaButton.setOnClickListener(toolbarClickListener);
        settingButton.setOnClickListener(toolbarClickListener);
        // Only the default bar gets the change listener here; setIsLeftBook attaches it to
        // whichever bar becomes current.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Shared by both seek bars. It runs for programmatic changes too, so setProgress also
     * refreshes the marker, but only user drags reach seekBarListener.
     */
    public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBarListener == null) return;
            // Reads the progress of the current seekBar field rather than the callback argument.
            updateMemoryPointVisibility(ReaderBottomToolbar.this.seekBar.getProgress());

            if (fromUser) {
                seekBarListener.onProgressChange(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Converts a progress value into the thumb's pixel position inside the bar: X comes from
     * SeekBarMath.thumbPosition using the track width and left padding, and Y scales a height by
     * progress/max. Example: with h 20, a thumb 30 high (half 15), 7dp = 14px, progress 50, max
     * 100 and left padding 16, Y is (20+15+14)*50/100 + 16 = 24 + 16 = 40, using integer division.
     * It returns null before inflation.
     */
    public final Pair<Integer, Integer> getSeekBarPos(int progress) {
        if (seekBar == null) return null;

        int w = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int h = seekBar.getHeight() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        // A max of 0 is treated as 100, so the divisions below never divide by zero.
        int max = seekBar.getMax() == 0 ? 100 : seekBar.getMax();

        int posX = SeekBarMath.thumbPosition(w, progress, max, seekBar.getPaddingLeft());
        int posY = (h + (seekBar.getThumb().getBounds().height() / 2) + (int) DeviceUtils.dpToPixelsFloat(getContext(), 7.0f)) * (progress) / max + seekBar.getPaddingLeft();

        BugReportLogger.logVerbose("testPos", "getSeekBarPos progress " + progress + " max " + max);
        return new Pair<>(posX, posY);
    }

    /**
     * Hides the marker only when the thumb for this progress sits on exactly the same pixel pair
     * as globalFirstSeekBarPos. It shows the marker when the position differs or when no reference
     * has been saved yet.
     */
    private void updateMemoryPointVisibility(int progress) {

        if (memoryPointIcon != null) {
            Pair<Integer, Integer> seekBarPos = getSeekBarPos(progress);
            if (globalFirstSeekBarPos == null || seekBarPos == null || !seekBarPos.first.equals(globalFirstSeekBarPos.first) || !seekBarPos.second.equals(globalFirstSeekBarPos.second)) {
                memoryPointIcon.setVisibility(VISIBLE);
            } else {
                memoryPointIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Reused buffer that the layout callbacks fill with the seek bar's window coordinates.
     */
    public final int[] seekBarLocation = new int[2];

    /**
     * Places the memory-point marker at the given progress once layout has measured the views, and
     * saves that position as the reference. The marker stays visible only while the current
     * progress points somewhere else.
     */
    public void setIvMemoryPoint(OnClickListener ivClickListener, int progress) {
        //小圖記憶點
        memoryPointIcon.setOnClickListener(ivClickListener);

        //Icon update
        memoryPointIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs once per call; every call
                // registers a new one.
                memoryPointIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (memoryPointIcon == null) return;

                seekBar.getLocationInWindow(seekBarLocation);
                Pair<Integer, Integer> seekBarPos = getSeekBarPos(progress);
                if (seekBarPos == null) return;
                setGlobalFirstSeekBarPos(seekBarPos);
                // Centres the marker on the thumb. Example: posX 200 with a marker 24 wide gives
                // translationX 188; Y sits 1dp below the computed position.
                float shiftX = seekBarPos.first - (memoryPointIcon.getMeasuredWidth() / 2);
                float shiftY = seekBarPos.second + (int) DeviceUtils.dpToPixelsFloat(seekBar.getContext(), 1.0f);
                memoryPointIcon.setTranslationX(shiftX);
                memoryPointIcon.setTranslationY(shiftY);
                updateMemoryPointVisibility(getProgress());
            }
        });
    }

    /**
     * Uses the current progress as the reference, so right after layout the marker is hidden until
     * the thumb moves.
     */
    public void setIvMemoryPoint(OnClickListener ivClickListener) {
        //小圖記憶點
        memoryPointIcon.setOnClickListener(ivClickListener);

        //Icon update
        memoryPointIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                memoryPointIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (memoryPointIcon == null) return;

                seekBar.getLocationInWindow(seekBarLocation);
                BugReportLogger.logVerbose("testPos", "setIvMemoryPoint getProgress() " + getProgress());
                int progress = getProgress();
                Pair<Integer, Integer> seekBarPos = getSeekBarPos(getProgress());
                if (seekBarPos == null) return;
                setGlobalFirstSeekBarPos(seekBarPos);
                float shiftX = seekBarPos.first - (memoryPointIcon.getMeasuredWidth() / 2);
                float shiftY = seekBarPos.second + (int) DeviceUtils.dpToPixelsFloat(seekBar.getContext(), 1.0f);
                memoryPointIcon.setTranslationX(shiftX);
                memoryPointIcon.setTranslationY(shiftY);
                updateMemoryPointVisibility(getProgress());
            }
        });
    }

    /**
     * Reference pixel position of the memory point. It is null until the first layout callback
     * stores one, which keeps the marker visible.
     */
    public Pair<Integer, Integer> globalFirstSeekBarPos;

    public void setGlobalFirstSeekBarPos(Pair<Integer, Integer> seekBarPos) {
        this.globalFirstSeekBarPos = seekBarPos;
    }

    public void setFirstProgress(int percent) {
    }


    /**
     * Only types 1 and 2 reconfigure the buttons. Any other value falls back to 0 and leaves the
     * buttons untouched, and createPopupView builds no settings view for 0.
     */
    public void setReaderType(int type) {

        switch (type) {
            case 1:
                readerType = 1;
                updateChapterButtons(1);
                break;
            case 2:
                readerType = 2;
                updateChapterButtons(2);
                break;
            default:
                readerType = 0;
                break;
        }
    }

    /**
     * Type 2 shows the aa and TTS buttons and turns the arrow icons into chapter back/next images.
     * Every other type only hides the aa button and keeps the rest as it was.
     */
    public final void updateChapterButtons(int type) {
        if (type == 2) {
            aaButton.setVisibility(View.VISIBLE);
            ttsButton.setVisibility(View.VISIBLE);
            seekbarLeftIcon.setImageDrawable(getContext().getDrawable(R.drawable.chapter_back));
            setImageView36DP(seekbarLeftIcon);
            seekbarRightIcon.setImageDrawable(getContext().getDrawable(R.drawable.chapter_next));
            setImageView36DP(seekbarRightIcon);
        } else {
            aaButton.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the icon a 36dp box with 12dp padding on every side, which leaves a 12dp image area.
     * The new size applies at the next layout pass.
     */
    private void setImageView36DP(ImageView imageView36DP) {
        imageView36DP.getLayoutParams().width = (int) DeviceUtils.dpToPixelsFloat(getContext(), 36);
        imageView36DP.getLayoutParams().height = (int) DeviceUtils.dpToPixelsFloat(getContext(), 36);
        int twelve = (int) DeviceUtils.dpToPixelsFloat(getContext(), 12);
        imageView36DP.setPadding(twelve, twelve, twelve, twelve);
    }


    public void setSeekBarListener(ProgressChangeListener listener) {
        this.seekBarListener = listener;
    }

    /**
     * The bar every method acts on. It starts as the default bar from the layout, and
     * setIsLeftBook(true) points it at leftSeekBar.
     */
    public SeekBar seekBar;

    /**
     * Sets max to maxProgress-1, with a floor of 1. Example: 10 pages gives max 9 and positions 0
     * to 9, and 2 pages gives max 1. With exactly one page the bar is disabled and progress goes
     * to 0 in both directions. maxProgress 0 also yields max 1 but leaves the bar enabled.
     */
    public void setProgressRange(int minProgress, int maxProgress) {

        if (maxProgress == 1) {
            if (isLeftBook) {
                minProgress = maxProgress - 1;
            } else {
                minProgress = 0;
            }
            seekBar.setEnabled(false);
        }

        seekBar.setMax(maxProgress - 1 > 1 ? maxProgress - 1 : 1);
        seekBar.setProgress(minProgress);

    }

    /**
     * Shares seekbarLeftIcon with setChapterClickListener, so whichever setter runs last owns the
     * icon's click.
     */
    public void setSmallPreviewListener(OnClickListener listener) {
        if (seekbarLeftIcon == null) return;
        seekbarLeftIcon.setOnClickListener(listener);
    }

    /**
     * The toolbar must sit in an EpubReaderPreviewActivity, otherwise the cast throws. The activity flags
     * are set before the switch is tried and stay set even if the switch is refused.
     */
    public void setChapterClickListener(ChapterClickListener listener) {
        // A refused turn returns with the arrows and bar still usable. An accepted turn locks the
        // bar and dims both arrows until refreshSeekState or updateSeekArrows restores them.
        seekbarLeftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterClickListener handler = listener;
                EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) getContext();
                // ttsActive is the field the activity reads back as the turn direction
                activity.ttsActive = true;
                activity.chapterArrowUsed = true;
                activity.pendingChapterSwitch = true;
                if (!handler.requestNext(activity.context, true)) {
                    return;
                }
                setIsLockSeekBar(true);
                seekbarLeftIcon.setClickable(false);
                seekbarRightIcon.setClickable(false);
                setSeekArrowsEnabled(true);
            }
        });
        // Mirrors the left arrow with direction false, with the same refusal handling.
        seekbarRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChapterClickListener handler = listener;
                EpubReaderPreviewActivity activity = (EpubReaderPreviewActivity) getContext();
                // ttsActive is the field the activity reads back as the turn direction
                activity.ttsActive = false;
                activity.chapterArrowUsed = true;
                activity.pendingChapterSwitch = true;
                if (!handler.requestNext(activity.context, false)) {
                    return;
                }
                seekbarLeftIcon.setClickable(false);
                seekbarRightIcon.setClickable(false);
                setSeekArrowsEnabled(true);
                setIsLockSeekBar(true);
            }
        });
    }


    /**
     * Switches the button between its lock and unlock drawables and locks or unlocks the seek bar
     * at the same time. The bar therefore stays locked exactly as long as a popup marks its button
     * as open.
     */
    public final void setToolButtonStatus(boolean isLock, ImageView imageButton, int unLock, int lock) {
        if (toolListener != null) {
            ToolbarListener listener = (ToolbarListener) toolListener;
            // the scroller is only shown while a popup is open in landscape or on tablets
            if (DeviceUtils.getOrientation(listener.activity) != 2 && !DeviceUtils.isTablet(listener.activity)) {
                ViewUtils.setVisibleOrGone(false, listener.activity.scroller);
            } else {
                ViewUtils.setVisibleOrGone(isLock, listener.activity.scroller);
            }
        }

        setIsLockSeekBar(isLock);
        if (isLock) {
            imageButton.setImageDrawable(getContext().getDrawable(lock));
        } else {
            imageButton.setImageDrawable(getContext().getDrawable(unLock));
        }
    }


    /**
     * Shows one bar and hides the other, then reattaches the change listener and repaints the bar
     * unlocked with the colours for that direction.
     */
    public void setIsLeftBook(boolean isReverse) {
        this.isLeftBook = isReverse;

        if (isReverse) {
            leftSeekBar.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            this.seekBar = leftSeekBar;
        } else {
            leftSeekBar.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
        }
        setIsLockSeekBar(false);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * When unlocked, the default bar's background is tinted activeColor and the left bar's
     * progress is tinted activeColor. Locking greys exactly that orange part in each case and
     * swaps in the lock thumb. At API 21 and below a colour filter is used instead, and unlocking
     * clears it.
     */
    private void setIsLockSeekBar(boolean isLock) {
        int PROGRESS_TINT_LOCK = disabledColor;

        if (isLock) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (!isLeftBook) {
                    seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(PROGRESS_TINT_LOCK));
                } else {
                    seekBar.setProgressTintList(ColorStateList.valueOf(PROGRESS_TINT_LOCK));
                }
            } else {
                seekBar.getProgressDrawable().setColorFilter(PROGRESS_TINT_LOCK, PorterDuff.Mode.SRC_IN);
            }
            seekBar.setEnabled(false);
            seekBar.setThumb(getContext().getDrawable(R.drawable.seekbar_drawable_thumb_lock));

        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (!isLeftBook) {
                    seekBar.setProgressTintList(ColorStateList.valueOf(inactiveColor));
                    seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(activeColor));
                } else {
                    seekBar.setProgressTintList(ColorStateList.valueOf(activeColor));
                    seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(inactiveColor));
                }
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.getProgressDrawable().clearColorFilter();
            }
            seekBar.setEnabled(true);
            seekBar.setThumb(getContext().getDrawable(R.drawable.seekbar_drawable_thumb));
            seekBar.postInvalidate();
        }
    }

    /**
     * Open state uses the "_r" drawable, closed state the plain one; both go through
     * setToolButtonStatus so the bar lock follows.
     */
    private void setAaStatus(boolean status) {
        setToolButtonStatus(status, aaButton, R.drawable.reader_aa, R.drawable.reader_aa_r);
    }

    private void setSettingStatus(boolean status) {
        setToolButtonStatus(status, settingButton, R.drawable.reader_setting, R.drawable.reader_setting_r);
    }

    /**
     * Besides the click listener, it installs a touch listener that shows a pressed icon and
     * closes both popups when the finger lifts.
     */
    public void setReaderContentListener(OnClickListener listener) {
        if (contentsButton == null) return;
        contentsButton.setOnClickListener(listener);
        contentsButton.setOnTouchListener(contentsTouchListener);
    }

    public void setReaderTTSListener(OnClickListener listener) {
        if (ttsButton == null) {
            return;
        }
        ttsButton.setOnClickListener(listener);
    }

    public OnTouchListener contentsTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the button still receive the normal click after these icon and
            // popup changes.
            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {
                contentsButton.setImageDrawable(v.getResources().getDrawable(R.drawable.reader_contents));
                dismissPopup(settingPopup, readerType);
                // The aa popup is closed with type 3 so that its button icon is reset as well.
                dismissPopup(aaPopup, 3);
            } else {
                contentsButton.setImageDrawable(v.getResources().getDrawable(R.drawable.reader_contents_r));
            }
            return false;
        }
    };

    // EPUB
    public EpubReaderAaView.PageStyleListener pageColorStyleListener;
    /**
     * Reading state that is copied into a popup only when the popup is built. Changing it later
     * affects the next popup, not one already showing.
     */
    public EpubReaderAaView.TextSizeControl textSizeListener;
    public EpubReaderAaView.TextFontStyleListener aaListener;
    public EpubReaderSettingView.TranslationOptionListener settingListener;
    /**
     * Defaults used until setEpubReaderTextSetting and setEpubPageStyleType supply values.
     */
    public FontType fontType = FontType.SYSTEM_TEXT_FONT;
    public String fontName = "";
    public String pageStyle = "WHITE";
    public TranslationOption transferMode = TranslationOption.DONT_TRANSFER;
    /**
     * Passed to the popup constructors in createPopupView.
     */
    public boolean proxyTextFontHuakang;
    public boolean publishTextLangDisable;

    public void setEpubPageStyleType(String pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setEpubAaViewListener(EpubReaderAaView.PageStyleListener pageStylelistener,
                                      EpubReaderAaView.TextSizeControl textSizeControl) {
        this.pageColorStyleListener = pageStylelistener;
        this.textSizeListener = textSizeControl;
    }

    public void setEpubTextAaListener(EpubReaderAaView.TextFontStyleListener listener) {
        this.aaListener = listener;
    }

    public void setEpubTextSettingListener(EpubReaderSettingView.TranslationOptionListener listener) {
        this.settingListener = listener;
    }

    /**
     * Stores all three values together; they are read when createPopupView builds an EPUB settings
     * or aa view.
     */
    public void setEpubReaderTextSetting(String fontName, FontType fontType, TranslationOption transferMode) {
        this.fontType = fontType;
        this.fontName = fontName;
        this.transferMode = transferMode;
    }

    public void setProxyTextFontHUAKANGSetting(boolean proxyTextFontHuakang) {
        this.proxyTextFontHuakang = proxyTextFontHuakang;
    }

    public void setPublishTextLangDisable(boolean proxyTextFontHuakang) {
        this.publishTextLangDisable = proxyTextFontHuakang;
    }

    public ReaderLightView.LightChangeListener lightChangeListener;
    public void setLightChangeListener(ReaderLightView.LightChangeListener lightChangeListener) {
        this.lightChangeListener = lightChangeListener;
    }

    /**
     * Content view of the popup opened most recently; each open replaces it.
     */
    public View currentView;
    public OperationPopupWindow settingPopup, aaPopup;
    /**
     * Display mode handed to every popup constructor; it defaults to 1.
     */
    public int mode = 1;
    public QuadeRoSettingView.DoublePageListener doublePagesListener;
    public PageStyle pageStyleType = PageStyle.SINGLE;
    /**
     * Default callback that does nothing. Because it is non-null, settings popups always receive
     * it unless it is replaced.
     */
    public Function1<Boolean, Unit> adSwitchCallback = new Function1<Boolean, Unit>() {
        @Override
        public Unit invoke(Boolean isActive) {
            return Unit.INSTANCE;
        }
    };
    /**
     * Set by setTextEndSizeStatus and copied into each new aa popup.
     */
    public boolean mostSmallLimit = false, mostBigLimit = false;

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Marker type only; setToolButtonStatus needs the concrete ToolbarListener.
     */
    public interface ToolListener {
    }

    public void setToolListener(ToolListener listener) {
        this.toolListener = listener;
    }

    /**
     * Called with the raw bar progress, 0 to max, for user drags only.
     */
    public interface ProgressChangeListener {
        void onProgressChange(int progress);
    }

    /**
     * The arrow handlers pass the activity's context field and lock the toolbar only after a true
     * result.
     */
    public interface ChapterClickListener {
        /** Turns one chapter in the given direction; false when the turn is refused. */
        boolean requestNext(Context context, boolean direction);
    }

    /**
     * Replaces the default question handler. Settings popups get it only when it is non-null.
     */
    public void setAdxClickView(QuadeRoSettingView.AdxQuestionListener listener) {
        adQuestionClickView = listener;
    }

    public void setAdxSwitchClickView(Function1<Boolean, Unit> listener) {
    }

    private void setAdSwitchCallBack(Function1<Boolean, Unit> callback) {
        adSwitchCallback = callback;
    }

    /**
     * The aa button toggles: a tap while its popup shows just closes it. Otherwise it closes the
     * settings popup, builds a fresh type-3 view, configures it and shows it anchored to the
     * button. The setting button delegates to showSettingPopup, and any other id closes both
     * popups.
     */
    public OnClickListener toolbarClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_reader_aa) {
                if (dismissPopup(aaPopup, 3)) {
                    return;
                }

                dismissPopup(settingPopup, readerType);

                int[] location = new int[2];
                aaButton.getLocationOnScreen(location);

                int x = location[0];

                // A new popup object is made on each open; the previous one has already been
                // dismissed above.
                aaPopup = new OperationPopupWindow(v.getContext());

                // The click's context is cast to Activity, so the toolbar must live in an Activity
                // context or this throws.
                currentView = createPopupView(v.getContext(), (Activity) v.getContext(), 3, mode, lightChangeListener);
                if (currentView == null) return;


                // Snapshots the current toolbar state into locals before it is applied to the
                // view.
                String pageStyle = ReaderBottomToolbar.this.pageStyle;
                EpubReaderAaView.PageStyleListener pageColorListener = pageColorStyleListener;
                EpubReaderAaView.TextFontStyleListener textFontStyleListener = aaListener;
                EpubReaderAaView.TextSizeControl textSizeControl = textSizeListener;
                boolean mostSmallLimit = ReaderBottomToolbar.this.mostSmallLimit;
                boolean mostBigLimit = ReaderBottomToolbar.this.mostBigLimit;


                if (currentView instanceof EpubReaderAaView) {
                    ((EpubReaderAaView) currentView).setColorPageStyle(pageStyle);
                    ((EpubReaderAaView) currentView).setPageColorStyleListener(pageColorListener);
                    ((EpubReaderAaView) currentView).setTextSizeControlListener(textSizeControl);
                    ((EpubReaderAaView) currentView).setMostSmallLimit(mostSmallLimit);
                    ((EpubReaderAaView) currentView).setMostBigLimit(mostBigLimit);
                    ((EpubReaderAaView) currentView).setListener(textFontStyleListener);
                }

                layout.getMeasuredHeight();
                aaPopup.showAt(v, currentView);
                // Marks the aa button open and locks the seek bar while the popup shows.
                setAaStatus(true);

            } else if (v.getId() == R.id.ib_reader_setting) {
                showSettingPopup(false);
            } else {
                dismissPopup(settingPopup, readerType);
                dismissPopup(aaPopup, 3);
            }
        }
    };

    /**
     * With animate false it toggles: if the settings popup is showing, dismissPopup closes it and
     * nothing else happens. With animate true it always closes and rebuilds, so the popup picks up
     * the current state.
     */
    private void showSettingPopup(Boolean animate) {
        if (animate == true || !dismissPopup(settingPopup, readerType)) {
            dismissPopup(settingPopup, readerType);
            dismissPopup(aaPopup, 3);

            int[] location = new int[2];
            settingButton.getLocationOnScreen(location);

            int x = location[0];

            settingPopup = new OperationPopupWindow(settingButton.getContext());

            // The popup type follows readerType. Type 0 builds no view, so nothing shows and the
            // button stays unlocked.
            currentView = createPopupView(settingButton.getContext(), (Activity) settingButton.getContext(), readerType, mode, lightChangeListener);

            if (currentView != null) {

                QuadeRoSettingView.AdxQuestionListener questionListener = adQuestionClickView;
                PageStyle pageStyleValue = pageStyleType;
                QuadeRoSettingView.DoublePageListener doublePageListener = doublePagesListener;
                EpubReaderSettingView.TranslationOptionListener translationOptionListener = settingListener;
                Function1<Boolean, Unit> adCallBack = adSwitchCallback;

                // Each hook is applied by the actual view class, so only the setters that class
                // offers are called.
                if (currentView instanceof EpubReaderSettingView) {
                    ((EpubReaderSettingView) currentView).setListener(translationOptionListener);
                    if (questionListener != null) {
                        ((EpubReaderSettingView) currentView).setClickAdQuestionView(3, questionListener);
                    }
                    if (adCallBack != null) {
                        ((EpubReaderSettingView) currentView).setClickAdSwitchView(adCallBack);
                    }
                }

                if (currentView instanceof QuadeRoSettingView) {
                    ((QuadeRoSettingView) currentView).setDoublePagesListener(doublePageListener);
                    ((QuadeRoSettingView) currentView).setDoublePageButtonStatus(pageStyleValue);
                    if (questionListener != null) {
                        ((QuadeRoSettingView) currentView).setAdxQuestionClickView(questionListener);
                    }
                    if (adCallBack != null) {
                        ((QuadeRoSettingView) currentView).setClickAdSwitchView(adCallBack);
                    }
                }

                getMeasuredHeight();
                // Anchored to the setting button; the button is then switched to its open icon and
                // the bar locked.
                settingPopup.showAt(settingButton, currentView);
                setSettingStatus(true);
            }
        }
    }

    /**
     * Types 1 and 2 build settings views that receive the light change listener. Type 3 builds the
     * aa view from the stored font and translation state, and any other type returns null. The
     * readerType parameter shadows the field.
     */
    public final LinearLayout createPopupView(Context context, Activity activity, int readerType, int mode, ReaderLightView.LightChangeListener lightChangeListener) {
        switch (readerType) {
            case 1:
                return new QuadeRoSettingView(context, mode, lightChangeListener);
            case 2:
                return new EpubReaderSettingView(context, activity, mode, fontName, publishTextLangDisable, transferMode, lightChangeListener);
            case 3:
                return new EpubReaderAaView(context, fontType, fontName, transferMode, proxyTextFontHuakang, publishTextLangDisable);
        }
        return null;
    }

    /**
     * Returns true only when it actually closed a showing popup, which is what the toggle logic
     * relies on. On close it always resets the setting icon and unlocks the bar; types 2 and 3
     * also reset the aa icon.
     */
    public boolean dismissPopup(OperationPopupWindow popup, int readerType) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            setSettingStatus(false);
            if (readerType == 3 || readerType == 2) {
                setAaStatus(false);
            }
            if (readerType == 1) setSettingStatus(false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Type 1 flags the largest size as reached and type 2 the smallest, type 3 clears both, and
     * other values leave the flags unchanged. The flags reach only aa popups built afterwards.
     */
    public void setTextEndSizeStatus(int type) {
        switch (type) {
            case 1: {
                mostSmallLimit = false;
                mostBigLimit = true;
                break;
            }
            case 2: {
                mostSmallLimit = true;
                mostBigLimit = false;
                break;
            }
            case 3: {
                mostSmallLimit = false;
                mostBigLimit = false;
                break;
            }
        }
    }

    public void setDoublePagesListener(QuadeRoSettingView.DoublePageListener doublePageListener) {
        this.doublePagesListener = doublePageListener;
    }


    public int getProgress() {
        // Returns 0 before inflation, while seekBar is still null.
        if (seekBar == null) return 0;
        else return seekBar.getProgress();
    }

    /**
     * Clamps the current page to the total, so page 12 of 10 shows as 10/10. One document code
     * shows bare numbers and the other prefixes a formatted chapter string. Any other code sets
     * empty text.
     */
    public void setPagesText(int documentType, int ch, int currentPage, int allPageCount) {
        int currentPageNum = currentPage > allPageCount ? allPageCount : currentPage;
        Resources res = getResources();
        String pageNum = "";
        if (documentType == 69905) {
            // page numbers only
            pageNum = currentPageNum + "/" + allPageCount;
        } else if (documentType == 139810) {
            // chapter followed by page numbers
            String chapterText = String.format(res.getString(R.string.epub_chapter), ch);
            String pageNumText = String.format(res.getString(R.string.epub_page), currentPageNum + "/" + allPageCount);
            pageNum = chapterText + " " + pageNumText;
        }
        pageText.setText(pageNum);
    }

    /**
     * The argument is read as "lock the arrows": true dims both icons to alpha 100 of 255 and
     * makes them unclickable. False restores alpha 250 and clickability.
     */
    public final void setSeekArrowsEnabled(boolean enabled) {

        if (enabled) {
            seekbarLeftIcon.setAlpha(100);
            seekbarRightIcon.setAlpha(100);
            seekbarLeftIcon.setClickable(false);
            seekbarRightIcon.setClickable(false);
        } else {
            seekbarLeftIcon.setAlpha(250);
            seekbarRightIcon.setAlpha(250);
            seekbarLeftIcon.setClickable(true);
            seekbarRightIcon.setClickable(true);
        }
    }

    /**
     * Called after a chapter turn to release the arrows. The bar stays locked if either popup is
     * still showing and is unlocked otherwise.
     */
    public void refreshSeekState() {
        seekbarLeftIcon.setClickable(true);
        seekbarRightIcon.setClickable(true);
        setSeekArrowsEnabled(false);

        if (aaPopup != null && aaPopup.isShowing() || settingPopup != null && settingPopup.isShowing()) {
            setIsLockSeekBar(true);
        } else {
            setIsLockSeekBar(false);
        }
    }

    public void setPageStyle(PageStyle pageStyleValue) {
        pageStyleType = pageStyleValue;
    }

    /**
     * Inactive enables both arrows. When active, endSection disables only the right arrow and
     * otherwise only the left arrow is disabled. Both Boolean arguments are unboxed, so a null
     * argument throws.
     */
    public void updateSeekArrows(Boolean isActive, Boolean endSection) {
        if (!isActive) {
            seekbarLeftIcon.setClickable(true);
            seekbarRightIcon.setClickable(true);
            seekbarRightIcon.setAlpha(250);
            seekbarLeftIcon.setAlpha(250);
        } else {
            if (endSection) {
                seekbarRightIcon.setClickable(false);
                seekbarLeftIcon.setClickable(true);
                seekbarRightIcon.setAlpha(100);
                seekbarLeftIcon.setAlpha(250);
            } else {
                seekbarRightIcon.setClickable(true);
                seekbarLeftIcon.setClickable(false);
                seekbarRightIcon.setAlpha(250);
                seekbarLeftIcon.setAlpha(100);
            }
        }
    }

    /**
     * Default question handler: it starts WebviewActivity from the view's context with an
     * ActionData extra under the key "actionData" that holds a fixed page address.
     */
    public QuadeRoSettingView.AdxQuestionListener adQuestionClickView = new QuadeRoSettingView.AdxQuestionListener() {
        @Override
        public void onQuestionClick() {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("14CDC00548A4FD5FD7B40838B1A80453")
                    .addTestDevice("55F494EC1AEB763CBEDCA0C8E56359E0")
                    .addTestDevice("5AC152A0800CBCF651F53634C61C1795")
                    .addTestDevice("80E629C9432BE75D576182D5784BA597")
                    .addTestDevice("C76A1CA1725E822557DBEDF86A6CBA38")
                    .addTestDevice("172087B6F9418411D86EB433E1FFE660")
                    .addTestDevice("A3A7763CCF42AAC6BD27B4EA2ECB0465")
                    .addTestDevice("AA72F9A6C93BDF01DE65AA445059198C")
                    .addTestDevice("AD56F91D647C0A67537245E217DA8FF8")
                    .addTestDevice("220AB0C43D73E46AFC38D5C40EB18995")
                    .build();
            String flavorsName = AppPaths.FLAVORS_NAME;
            StringsKt.contains(flavorsName, "Production", false);
            Handler handler = new Handler();
            Map<String, String> params = new HashMap<>();

            Context context = getContext();
            Intent intent = new Intent();
            ActionData actionData = new ActionData();
            actionData.setUrl("https://www.store.example/campaign/game/gachaPoint.html");
            intent.putExtra("actionData", actionData);
            intent.setClass(context, WebviewActivity.class);
            context.startActivity(intent);
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (settingPopup != null) {
            settingPopup.dismiss();
            setSettingStatus(false);
        }
        if (aaPopup != null) {
            aaPopup.dismiss();
            setAaStatus(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (settingPopup != null) {
            settingPopup.dismiss();
            setSettingStatus(false);
        }
        if (aaPopup != null) {
            aaPopup.dismiss();
            setAaStatus(false);
        }
    }
}

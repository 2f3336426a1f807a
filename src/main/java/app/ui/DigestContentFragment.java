package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.beans.DigestArticleTagContentBean;
import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.DigestArticleListDetailActivity;
import com.caldenor.prisaria.DigestContentActivity;
import com.caldenor.prisaria.DigestContentSpotWebView;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.prisaria.view.DigestTTSPopUpView;
import com.caldenor.prisaria.view.DigestUnconnectView;
import com.caldenor.epubreader.epubReaderMVP.FontType;
import com.caldenor.epubreader.epubReaderMVP.TranslationOption;
import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.epubreader.view.EpubReaderSettingView;
import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.member.LoginType;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleBean;
import com.caldenor.network.beans.DigestArticleLocationsBean;
import com.caldenor.network.beans.DigestBookCardBean;
import com.caldenor.network.beans.DigestBookCardProductBean;
import com.caldenor.view.ReaderLightView;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.ArticleHelper;
import account.DigestArticleManager;
import account.PriceFormatter;
import elmetec.AdManager;
import elmetec.NoopCompletionListener;
import elmetec.TtsSettings;
import app.account.LoginManager;
import app.account.ReaderSettings;
import app.config.AppPaths;
import app.cover.CoverManager;
import app.crop.AppDialogBuilder;
import app.crop.OperationPopupWindow;
import app.data.DataHolder;
import app.data.MapUtils;
import app.digest.DigestArticleFragment;
import app.priviren.util.CallbackRegistry;
import app.callback.Callback;
import app.media.ProgressRunnable;
import app.network.CertificationPrefs;
import app.network.DigestPrefs;
import app.network.DomainProvider;
import app.network.PreferenceStore;
import app.player.MultiTaskRunnable;
import app.player.PrefUtil;
import app.preview.GalmeLixPresenter;
import app.sync.SyncHelper;
import app.text.StringBuilderUtil;
import app.text3.PageHelper;
import kotlin.text.StringsKt;
import androidx.core.util.Pair;
import app.util.AnalyticsTracker;
import app.util.AppUtilsKt;
import app.util.BitmapTool;
import app.util.BugReportLogger;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import app.util.ImageLoader;
import app.util.NetworkChecker;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class DigestContentFragment extends LazyFragment {

    public static final String ENV_PRODUCTION = "Production";

    private static final String IS_EDITOR_MODE = "isEditorMode";
    private static final String EDITOR_STATUS = "editorStatus";
    private static final String EDITOR_TIME = "editorTime";
    private static final String DIGEST_ID_KEY_FOR_EDITOR = "digest_id_key";
    private static final String HASH_USER_ID = "hashUserId";

    private static final int CATEGORY = 1;
    private static final int CONTENT_TXT = 2;
    private static final int ARTICLE_IMG = 3;
    private static final int ARTICLE_VIDEO = 4;
    private static final int CAPTION = 5;
    private static final int BLOCKQUOTE = 6;
    private static final int ASIDE = 7;
    private static final int LOCATION_TITLE = 8;
    private static final int HIDE = 9;
    private static final int LOCATION_INFO = 11;
    private static final int LAST_ITEM = 12;
    private static final int ITEM_AUDIO = 13;
    private static final int ADX_VIEW = 14;
    private static final int ADX_VIEW_LAST = 15;
    private static final int FOOTER = 16;
    private static final int BOOK_CARD = 17;
    private static final int SHARE_ARTICLE = 18;
    private static final int CONTENT = 0;

    private static final String LOCATION_INFO_TAG = "location_info";
    private static final String LAST_ITEM_TAG = "last_item";

    public static Activity currentActivity;
    public ImageView aaButton;
    public ImageView settingButton;
    public TextView headerTextView;
    public ImageView speechButton;
    public TextView footerTextView;
    public Button subscribeButton;
    public TextView hintTextView;
    public boolean isEditorMode;
    public TextView priceTextView;
    public String account;
    public ImageView closeImageView;
    public int externalPrice;
    public RelativeLayout toolbarLayout;
    public int subscriberPrice;
    public RelativeLayout bottomBarLayout;
    public DigestTTSPopUpView ttsPopUp;
    public RelativeLayout overlayLayout;
    public ArticleHelper linkHandler;
    public RelativeLayout digestContentLayout;
    public ArrayList<DigestArticleTagContentBean> tagContents;
    public ArrayList<DigestArticleTagContentBean> translatedContents;
    public int totalTime;
    public int totalDuration;
    public int viewMode;
    public boolean nestedScrollEnabled;
    public DataHolder mediaPlayerManager;
    public DigestPrefs digestViewCounter;
    public BitmapTool dataStore;
    public boolean contentLoaded;
    public Result<DigestArticleBean> articleResult;
    public LinkedHashMap<String, String> paragraphMap;
    public Result<DigestArticleBean> pendingResult;
    public String cacheKey;
    public DigestArticleTagContentBean currentTag;
    public ArrayList<DigestArticleTagContentBean> tagList;
    public RelativeLayout speechLayout;
    public String currentContent;
    public RelativeLayout hideContentLayout;
    public String currentTagName;
    public ImageView spotImage;
    /** Views of the spot dialog LocationSpan opens: name, address, remark, phone, image and its action rows. */
    public TextView pageNumText;
    public TextView timeText;
    public TextView wordCountText;
    public TextView titleText;
    public ImageView spotIcon;
    public RelativeLayout navigationLayout;
    public RelativeLayout phoneLayout;
    public RelativeLayout webLayout;
    public RecyclerView contentRecyclerView;
    public TextView fullSubscribeMoneyText;
    public boolean firstLocationFlag;
    public OperationPopupWindow settingPopup;
    public DigestArticleLocationsBean[] locations;
    public OperationPopupWindow aaPopup;
    public int firstLocationIndex;
    public OperationPopupWindow speechPopup;
    public TextToSpeech tts;
    public String cachedName;
    /** URL of the article XML that DigestContentLoader decrypts and parses. */
    public String readerKey;
    public RelativeLayout contentContainer;
    public ProgressBar progressBar;
    public DigestContentAdapter contentAdapter;
    public FrameLayout toolContainer;
    public DigestUnconnectView unconnectView;
    public SharedPreferences readRecordPrefs;
    public int retryCount;
    public String cachedContent;
    public int ttsMode;
    public String digestId = "XE7q4khpHE4WiH5qHNhOu";
    public boolean autoScrollFlag = false;
    public Integer readMinutes = 1;
    public int lastIndex = -1;
    public AdManager htmlParser = new AdManager();
    public DigestArticleManager bookCardLogic = new DigestArticleManager();
    public LinkedHashMap<Integer, Drawable> imageCache = new LinkedHashMap<>();
    public CallbackRegistry.OnMessageListener loginRefreshListener = new CallbackRegistry.OnMessageListener() {
        @Override
        public void onMessage(String event) {
            if (event.equals("digest")) {
                Activity activity = currentActivity;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DigestContentFragment fragment = DigestContentFragment.this;
                            new CertificationPrefs(fragment.context);
                            SharedPreferences prefs = CertificationPrefs.prefs;
                            // 認證成功的提示只顯示一次
                            if (!prefs.getBoolean("success", false)) {
                                new CertificationPrefs(fragment.context);
                                SharedPreferences editPrefs = CertificationPrefs.prefs;
                                editPrefs.edit().putBoolean("success", true).apply();
                                AppDialogBuilder builder = new AppDialogBuilder(fragment.context);
                                AlertDialog dialog = builder.create();
                                builder.setTitleText(fragment.context.getResources().getString(com.example.pubushow.R.string.GtDigest));
                                builder.setMessageText(fragment.context.getResources()
                                        .getString(com.example.pubushow.R.string.aptg_certification_success));
                                builder.setPositive(fragment.context.getString(com.caldenor.apt.priviren.R.string.OK),
                                        new DialogDismissListener(fragment, dialog));
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    });
                } else {
                    BugReportLogger.logDebug("Digest login refresh : ", "activity null");
                }
            } else if (event.equals("digest_fail")) {
                Activity activity = currentActivity;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DigestContentFragment fragment = DigestContentFragment.this;
                            new CertificationPrefs(fragment.context);
                            SharedPreferences prefs = CertificationPrefs.prefs;
                            // 認證失敗的提示只顯示一次
                            if (!prefs.getBoolean("fail", false)) {
                                new CertificationPrefs(fragment.context);
                                SharedPreferences editPrefs = CertificationPrefs.prefs;
                                editPrefs.edit().putBoolean("fail", true).apply();
                                AppDialogBuilder builder = new AppDialogBuilder(fragment.context);
                                AlertDialog dialog = builder.create();
                                builder.setTitleText(fragment.context.getResources().getString(com.example.pubushow.R.string.GtDigest));
                                builder.setMessageText(fragment.context.getResources()
                                        .getString(com.example.pubushow.R.string.aptg_certification_failed));
                                builder.setPositive(fragment.context.getString(com.caldenor.apt.priviren.R.string.OK),
                                        new DialogDismissListener(fragment, dialog));
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        }
                    });
                } else {
                    BugReportLogger.logDebug("Digest login refresh : ", "activity null");
                }
            } else if (event.equals("permission_set")) {
                initData();
            }
        }
    };
    public final Handler mainHandler = new Handler();
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public ArrayList<OperationPopupWindow> popupList = new ArrayList<>();
    public DigestTTSPopUpView.TTSTouchListener ttsPreviousListener = new DigestTTSPopUpView.TTSTouchListener() {
        @Override
        public void onNext() {
            logTtsAction(DigestContentFragment.this, context, "\u4e0b\u4e00\u6bb5");
            speedCode = 4;
            TextToSpeech speech = tts;
            if (speech != null && speech.isSpeaking()) {
                switchSpeakMode(DigestContentFragment.this, 4);
                if (!isLastParagraph(paragraphMap, paragraphIndex)) {
                    if (!paragraphMap.get(String.valueOf(paragraphIndex)).equals("")) {
                        int index = paragraphIndex;
                        if (index != 0) {
                            sendSpeechMessage(DigestContentFragment.this, 4, index);
                        }
                    }
                }
            }
        }

        @Override
        public void onPrevious() {
            logTtsAction(DigestContentFragment.this, context, "\u4e0a\u4e00\u6bb5");
            TextToSpeech speech = tts;
            if (speech != null && speech.isSpeaking()) {
                int index = paragraphIndex;
                if (index != 0) {
                    sendSpeechMessage(DigestContentFragment.this, 5, index);
                }
                switchSpeakMode(DigestContentFragment.this, 3);
            }
        }
    };
    public DigestTTSPopUpView.ButtonTTSListener ttsButtonListener = new DigestTTSPopUpView.ButtonTTSListener() {
        @Override
        public void onDoubleFast(boolean fromUser) {
            playbackSpeed = 2.0F;
            updateSpeedTime(DigestContentFragment.this, ttsPopUp, 2.0F);
            speedCode = 9;
            if (fromUser) {
                logTtsAction(DigestContentFragment.this, context, "1.5\u500d");
                switchSpeakMode(DigestContentFragment.this, 9);
            } else {
                TtsSettings.setTtsSpeechRate(context, playbackSpeed);
                switchSpeakMode(DigestContentFragment.this, 2);
            }
        }

        @Override
        public void onHalfFast(boolean fromUser) {
            playbackSpeed = 1.5F;
            updateSpeedTime(DigestContentFragment.this, ttsPopUp, 1.5F);
            speedCode = 8;
            if (fromUser) {
                logTtsAction(DigestContentFragment.this, context, "1.25\u500d");
                switchSpeakMode(DigestContentFragment.this, 8);
            } else {
                TtsSettings.setTtsSpeechRate(context, playbackSpeed);
                switchSpeakMode(DigestContentFragment.this, 2);
            }
        }

        @Override
        public void onHalfSlow(boolean fromUser) {
            playbackSpeed = 0.75F;
            updateSpeedTime(DigestContentFragment.this, ttsPopUp, 0.75F);
            speedCode = 6;
            if (fromUser) {
                logTtsAction(DigestContentFragment.this, context, "0.5\u500d");
                switchSpeakMode(DigestContentFragment.this, 6);
            } else {
                TtsSettings.setTtsSpeechRate(context, playbackSpeed);
                switchSpeakMode(DigestContentFragment.this, 2);
            }
        }

        @Override
        public void onNormal(boolean fromUser) {
            playbackSpeed = 1.0F;
            updateSpeedTime(DigestContentFragment.this, ttsPopUp, 1.0F);
            speedCode = 7;
            if (fromUser) {
                logTtsAction(DigestContentFragment.this, context, "\u6a19\u6e96\u901f\u5ea6");
                switchSpeakMode(DigestContentFragment.this, 7);
            } else {
                TtsSettings.setTtsSpeechRate(context, playbackSpeed);
                switchSpeakMode(DigestContentFragment.this, 2);
            }
        }

        @Override
        public void onPlay(boolean play) {
            if (play) {
                TextToSpeech speech = tts;
                if (speech != null) {
                    if (speech.isSpeaking()) {
                        logTtsAction(DigestContentFragment.this, context, "\u66ab\u505c");
                        switchSpeakMode(DigestContentFragment.this, 2);
                        updateToolbarIcons(false);
                    } else {
                        logTtsAction(DigestContentFragment.this, context, "\u64ad\u653e");
                        switchSpeakMode(DigestContentFragment.this, 1);
                        updateToolbarIcons(true);
                    }
                } else {
                    logTtsAction(DigestContentFragment.this, context, "\u64ad\u653e");
                    switchSpeakMode(DigestContentFragment.this, 1);
                    updateToolbarIcons(true);
                }
            } else {
                logTtsAction(DigestContentFragment.this, context, "\u66ab\u505c");
                switchSpeakMode(DigestContentFragment.this, 2);
                updateToolbarIcons(false);
            }
        }

        @Override
        public void onQuarterSLow(boolean fromUser) {
            playbackSpeed = 0.5F;
            speedCode = 5;
            updateSpeedTime(DigestContentFragment.this, ttsPopUp, 0.5F);
            if (fromUser) {
                logTtsAction(DigestContentFragment.this, context, "0.25\u500d");
                switchSpeakMode(DigestContentFragment.this, 5);
            } else {
                TtsSettings.setTtsSpeechRate(context, playbackSpeed);
                switchSpeakMode(DigestContentFragment.this, 2);
            }
        }
    };
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            int xPos = pos[0];
            PreferenceStore settingsStore = new PreferenceStore(view.getContext());
            // 如果tts開著，點Aa或設定時不重設按鈕
            TextToSpeech speech = tts;
            boolean isSetting = speech != null && speech.isSpeaking()
                    && (view.getId() == com.caldenor.apt.priviren.R.id.rlAa
                    || view.getId() == com.caldenor.library.R.id.rlSetting);
            if (!isSetting) {
                resetToolbarState();
            }
            String ownerId = "";
            switch (view.getId()) {
                case com.caldenor.apt.priviren.R.id.ivBack:
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        shutdownTts();
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case com.caldenor.apt.priviren.R.id.rlAa: {
                    if (tts != null && tts.isSpeaking()) {
                        return;
                    }

                    ViewUtils.setImageByFlag(aaButton, aaPopup == null || !aaPopup.isShowing(),
                            com.example.pubushow.R.drawable.reader_aa_r, com.example.pubushow.R.drawable.reader_aa);
                    TranslationOption option = ReaderSettings.transferModeForIndex(settingsStore.getTransferIndex());
                    FontType font = ReaderSettings.fontForIndex(settingsStore.getFontIndex());
                    String ownerID = articleResult != null && articleResult.isSuccess()
                            ? String.valueOf(articleResult.getResultBean().getOwnerId()) : ownerId;
                    EpubReaderAaView aaView = new EpubReaderAaView(view.getContext(), font, "zh-tw", option,
                            DomainProvider.getSetting(context, "huakang-font"), GalmeLixPresenter.isInFontList(ownerID));
                    aaView.setPageColorStyleListener(pageColorListener);

                    aaView.setListener(new AaSettingListener(view, xPos, aaView));

                    aaView.setColorPageStyle(settingsStore.getColorStyle());
                    // 依目前字級設定放大縮小按鈕的狀態
                    if (new SyncHelper().isMaxSize(context.getApplicationContext())) {
                        aaView.setTextEndSizeStatus(1);
                    } else if (new SyncHelper().isMinSize(context.getApplicationContext())) {
                        aaView.setTextEndSizeStatus(2);
                    }
                    aaView.setTextSizeControlListener(new AaTextSizeListener(aaView));
                    aaPopup = togglePopup(view, xPos, aaPopup, aaView);

                    break;
                }
                case com.caldenor.library.R.id.rlSetting: {
                    if (tts != null && tts.isSpeaking()) {
                        return;
                    }

                    ViewUtils.setImageByFlag(settingButton, settingPopup == null || !settingPopup.isShowing(),
                            com.example.pubushow.R.drawable.reader_setting_r,
                            com.example.pubushow.R.drawable.reader_setting);
                    TranslationOption option = ReaderSettings.transferModeForIndex(settingsStore.getTransferIndex());
                    EpubReaderSettingView readerSettingView;
                    if (articleResult != null && articleResult.isSuccess()) {
                        ownerId = String.valueOf(articleResult.getResultBean().getOwnerId());
                    }
                    ReaderLightView.LightChangeListener listener = lightListener;
                    int parentPage;
                    if (getActivity() != null && getActivity() instanceof DigestContentActivity) {
                        parentPage = 2;
                    } else {
                        parentPage = 1;
                    }
                    readerSettingView = new EpubReaderSettingView(view.getContext(), getActivity(), parentPage, "zh-tw",
                            GalmeLixPresenter.isInFontList(ownerId), option, listener);
                    readerSettingView.setListener(new ReaderSettingListener(view, xPos, readerSettingView));
                    readerSettingView.setClickAdSwitchView(new FavoriteToggleCallback(DigestContentFragment.this));
                    readerSettingView.setClickAdQuestionView(6, new SettingChangeListener(DigestContentFragment.this));

                    settingPopup = togglePopup(view, xPos, settingPopup, readerSettingView);
                    break;
                }
                case com.caldenor.apt.priviren.R.id.rlSpeech: {
                    ttsPopUp = new DigestTTSPopUpView(view.getContext());
                    ViewUtils.setImageByFlag(speechButton, speechPopup == null || !speechPopup.isShowing(),
                            com.caldenor.library.R.drawable.icon_digest_reader_speech_r,
                            com.caldenor.library.R.drawable.icon_digest_reader_speech);

                    speechPopup = togglePopup(view, xPos, speechPopup, ttsPopUp);
                    ttsPopUp.setTTSButtonListener(ttsButtonListener);
                    ttsPopUp.setTTSPreviousTouchListener(ttsPreviousListener);
                    TextToSpeech currentTts = tts;
                    if (currentTts != null) {
                        ttsPopUp.setIsPlaying(!currentTts.isSpeaking());
                    }

                    float curSpeed = TtsSettings.getTtsSpeechRate(context);
                    if (curSpeed == 1.0F) {
                        speedCode = 1;
                    } else if (curSpeed == 1.5F) {
                        speedCode = 8;
                    } else if (curSpeed == 2.0F) {
                        speedCode = 9;
                    } else if (curSpeed == 0.75F) {
                        speedCode = 6;
                    } else if (curSpeed == 0.5F) {
                        speedCode = 5;
                    }

                    updateSpeedTime(DigestContentFragment.this, ttsPopUp, curSpeed);
                    ttsPopUp.setCurrentSpeed(speedCode);

                    break;
                }
                default:
                    break;
            }
        }
    };
    public ReaderLightView.LightChangeListener lightListener = new ReaderLightView.LightChangeListener() {
        @Override
        public void onLightChanged(int light) {
            if (isResultInvalid()) {
                return;
            }

            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            tracker.trackBrightness(context, 3, articleResult.getResultBean().getCategoryName(),
                    articleResult.getResultBean().getTitle());
        }
    };
    public EpubReaderAaView.PageStyleListener pageColorListener = new EpubReaderAaView.PageStyleListener() {
        @Override
        public void onBlackSelected() {
            changePageColor(context, 20, "\u9ed1\u8272");
        }

        @Override
        public void onWhiteSelected() {
            changePageColor(context, 10, "\u767d\u8272");
        }

        @Override
        public void onBeigeSelected() {
            changePageColor(context, 30, "\u7c73\u8272");
        }

        public final void changePageColor(Context context, int colorStyle, String label) {
            String styleName;
            if (colorStyle != 10) {
                if (colorStyle == 20) {
                    styleName = "BLACK";
                } else if (colorStyle == 30) {
                    styleName = "BEIGE";
                } else {
                    styleName = "WHITE";
                }
            } else {
                styleName = "WHITE";
            }
            PreferenceStore settingsStore = new PreferenceStore(context);
            if (settingsStore.getColorStyle().equals(styleName)) {
                return;
            }
            if (!isResultInvalid()) {
                AnalyticsTracker.getInstance().trackPageColor(DigestContentFragment.this.context, 3,
                        articleResult.getResultBean().getCategoryName(), articleResult.getResultBean().getTitle(), label);
            }
            applyPageColor(colorStyle);
            settingsStore.setColorStyle(styleName);
        }
    };
    public int paragraphIndex = 0;
    public int speedCode = 0;
    public float playbackSpeed = 1.0F;
    public Handler speechHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nextIndex = 0;
            Integer payload = 1;
            switch (msg.what) {
                case 1:
                    autoScrollFlag = true;
                    if (!paragraphMap.get(String.valueOf(paragraphIndex)).equals("")) {
                        contentRecyclerView.getAdapter().notifyItemChanged(paragraphIndex, payload);
                    }
                    break;
                case 2: {
                    updateToolbarIcons(true);
                    int index = paragraphIndex;
                    if (index == 0) {
                        scrollToPosition(DigestContentFragment.this, index, 0);
                        break;
                    }
                    scrollToPosition(DigestContentFragment.this, index, 200);
                    break;
                }
                case 3:
                    if (speechPopup != null && speechPopup.isShowing()) {
                        DigestTTSPopUpView popUpView = ttsPopUp;
                        if (popUpView != null) {
                            popUpView.setIsPlaying(true);
                        }
                    }
                    autoScrollFlag = false;
                    updateToolbarIcons(false);
                    break;
                case 4:
                    autoScrollFlag = false;
                    contentRecyclerView.getAdapter().notifyItemChanged(paragraphIndex - 1, payload);
                    break;
                case 5: {
                    autoScrollFlag = false;
                    if (paragraphIndex == 0) {
                        contentRecyclerView.getAdapter().notifyItemChanged(paragraphIndex + 1, payload);
                        break;
                    }
                    // 先往前找到不是空白的段落，再往後找下一個不是空白的段落
                    int i = msg.arg1 - 1;
                    search: {
                        if (i != 0) {
                            for (; i > 0; i--) {
                                if (!paragraphMap.get(String.valueOf(i)).equals("")) {
                                    break search;
                                }
                            }
                        }
                        i = 0;
                    }
                    LinkedHashMap<String, String> map = paragraphMap;
                    while (true) {
                        i++;
                        if (i >= map.size()) {
                            break;
                        }
                        if (!map.get(String.valueOf(i)).equals("")) {
                            nextIndex = i;
                            break;
                        }
                    }
                    contentRecyclerView.getAdapter().notifyItemChanged(nextIndex, payload);
                    break;
                }
                case 6:
                    autoScrollFlag = false;
                    contentRecyclerView.getAdapter().notifyItemChanged(0, payload);
                    break;
                default:
                    break;
            }
        }
    };

    public static void addLocationItems(DigestContentFragment fragment, DigestArticleLocationsBean[] locations) {
        fragment.currentTagName = LOCATION_INFO_TAG;
        String title = fragment.currentContent = fragment.getString(com.caldenor.library.R.string.Places);
        fragment.addTextTag(fragment.currentTagName, title, null, false, fragment.tagList, null);
        for (int i = 0; i < locations.length; i++) {
            fragment.currentTagName = "location";
            DigestArticleLocationsBean spotData = locations[i];
            if (i == 0) {
                fragment.addLocationTag("location", spotData, fragment.tagList, true);
            } else {
                fragment.addLocationTag("location", spotData, fragment.tagList, fragment.firstLocationFlag);
            }
        }
    }

    public static void updateParagraphRecord(DigestContentFragment fragment, String paragraphKey, String paragraphValue) {
        if (fragment.readFileContent(paragraphKey) == null || fragment.retryCount == 0) {
            fragment.saveFileContent(fragment.context, paragraphValue, paragraphKey);
            fragment.saveParagraph(paragraphKey, paragraphValue);
        }

        if (fragment.readFileContent(paragraphKey) != null && !fragment.readFileContent(paragraphKey).contains(paragraphValue)) {
            fragment.saveParagraph(paragraphKey, paragraphValue);
        }

        if (fragment.retryCount >= 5) {
            if (fragment.readFileContent(paragraphKey) != null && fragment.readFileContent(paragraphKey).contains(paragraphValue)) {
                fragment.retryCount--;
            } else {
                fragment.retryCount++;
            }
        }
    }

    public static void setupAdapter(DigestContentFragment fragment, ArrayList tags, String savedId) {
        LinearLayoutManager contentLinearLayoutManager = new LinearLayoutManager(fragment.context, 1, false);
        fragment.contentRecyclerView.setNestedScrollingEnabled(fragment.nestedScrollEnabled);
        fragment.contentRecyclerView.setLayoutManager(contentLinearLayoutManager);
        PreferenceStore readerSettingsStore = new PreferenceStore(fragment.context);
        fragment.contentAdapter = fragment.new DigestContentAdapter(tags,
                ReaderSettings.transferModeForIndex(readerSettingsStore.getTransferIndex()), savedId);
        DigestArticleTagContentBean footerItem = new DigestArticleTagContentBean();
        footerItem.setTag(LAST_ITEM_TAG);
        tags.add(footerItem);

        fragment.contentRecyclerView.setAdapter(fragment.contentAdapter);
        String readerStyle = readerSettingsStore.getColorStyle();

        int storedColorStyle = 10;
        if (!readerStyle.contains("WHITE")) {
            if (readerStyle.contains("BEIGE")) {
                storedColorStyle = 30;
            } else if (readerStyle.contains("BLACK")) {
                storedColorStyle = 20;
            }
        }

        fragment.applyPageColor(storedColorStyle);

        fragment.progressBar.setVisibility(View.GONE);
        fragment.contentLoaded = true;
    }

    public static void sleepHalfSecond(DigestContentFragment fragment) {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void showToolbar(DigestContentFragment fragment, boolean show) {
        if (show) {
            fragment.toolContainer.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
        } else {
            ArrayList<OperationPopupWindow> popups = fragment.popupList;
            fragment.dismissPopups(popups);
            fragment.popupList = popups;
            fragment.resetToolbarState();
            fragment.toolContainer.animate().translationY(fragment.toolContainer.getHeight())
                    .setInterpolator(new DecelerateInterpolator(2.0F)).start();
        }
    }

    public static void logTtsAction(DigestContentFragment fragment, Context context, String label) {
        if (!fragment.isResultInvalid() && context != null) {
            AnalyticsTracker.getInstance().trackTts(context, 3, fragment.articleResult.getResultBean().getCategoryName(),
                    fragment.articleResult.getResultBean().getTitle(), label);
        }
    }

    public static void switchSpeakMode(DigestContentFragment fragment, int mode) {
        LinkedHashMap<String, String> map = fragment.paragraphMap;
        if (map == null) {
            BugReportLogger.writeLogFile(fragment.getContext(), "user", "speakArticleMode articleToRead == null");
        } else {
            switch (mode) {
                case 1:
                    fragment.ttsMode = 1;
                    if (fragment.paragraphIndex > map.size()) {
                        fragment.paragraphIndex = 0;
                    }
                    fragment.startSpeaking(1, fragment.playbackSpeed = TtsSettings.getTtsSpeechRate(fragment.context));
                    break;
                case 2:
                    fragment.ttsMode = 2;
                    fragment.stopTts();
                    break;
                case 3: {
                    fragment.ttsMode = 3;
                    fragment.stopTts();
                    LinkedHashMap<String, String> paragraphs = fragment.paragraphMap;
                    int index = fragment.paragraphIndex;
                    boolean atFirst;
                    if (paragraphs != null) {
                        int minKey = Integer.MAX_VALUE;
                        for (Map.Entry<String, String> entry : paragraphs.entrySet()) {
                            String key = entry.getKey();
                            if (AppUtils.isInteger(key)) {
                                int value = Integer.valueOf(key);
                                if (value < minKey) {
                                    minKey = value;
                                }
                            }
                        }
                        atFirst = minKey >= index;
                    } else {
                        atFirst = true;
                    }
                    if (atFirst) {
                        ToastUtils.showToast(fragment.context, fragment.getString(com.example.pubushow.R.string.FirstParagraph), 5);
                        fragment.paragraphIndex = 0;
                    } else {
                        fragment.paragraphIndex--;
                    }
                    fragment.startSpeaking(3, fragment.playbackSpeed);
                    break;
                }
                case 4:
                    fragment.ttsMode = 4;
                    fragment.stopTts();
                    if (fragment.isLastParagraph(fragment.paragraphMap, fragment.paragraphIndex)) {
                        fragment.paragraphIndex = 0;
                        ToastUtils.showToast(fragment.context, fragment.getString(com.example.pubushow.R.string.LastParagraph), 5);
                        fragment.ttsPopUp.setIsPlaying(true);
                        break;
                    }
                    fragment.paragraphIndex++;
                    fragment.startSpeaking(4, fragment.playbackSpeed);
                    break;
                case 5:
                    fragment.ttsMode = 5;
                    fragment.stopTts();
                    fragment.playbackSpeed = 0.5F;
                    TtsSettings.setTtsSpeechRate(fragment.context, 0.5F);
                    fragment.startSpeaking(5, fragment.playbackSpeed);
                    break;
                case 6:
                    fragment.ttsMode = 6;
                    fragment.stopTts();
                    fragment.playbackSpeed = 0.75F;
                    TtsSettings.setTtsSpeechRate(fragment.context, 0.75F);
                    fragment.startSpeaking(6, fragment.playbackSpeed);
                    break;
                case 7:
                    fragment.ttsMode = 7;
                    fragment.stopTts();
                    fragment.playbackSpeed = 1.0F;
                    TtsSettings.setTtsSpeechRate(fragment.context, 1.0F);
                    fragment.startSpeaking(7, fragment.playbackSpeed);
                    break;
                case 8:
                    fragment.ttsMode = 8;
                    fragment.stopTts();
                    fragment.playbackSpeed = 1.5F;
                    TtsSettings.setTtsSpeechRate(fragment.context, 1.5F);
                    fragment.startSpeaking(8, fragment.playbackSpeed);
                    break;
                case 9:
                    fragment.ttsMode = 9;
                    fragment.stopTts();
                    fragment.playbackSpeed = 2.0F;
                    TtsSettings.setTtsSpeechRate(fragment.context, 2.0F);
                    fragment.startSpeaking(9, fragment.playbackSpeed);
                    break;
                default:
                    break;
            }
        }
    }

    public static void sendSpeechMessage(DigestContentFragment fragment, int what, int arg1) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        fragment.speechHandler.sendMessage(message);
    }

    public static void updateSpeedTime(DigestContentFragment fragment, DigestTTSPopUpView ttsPopUpView, float speed) {
        // 以每秒念三個字估算剩餘時間
        float totalSeconds = fragment.totalDuration / (speed * 3.0F);
        int minutes = (int) (totalSeconds / 60.0F);
        int seconds = (int) (totalSeconds % 60.0F);
        String minuteText = minutes >= 10 ? String.valueOf(minutes) : String.valueOf("0" + minutes);
        String secondText = seconds >= 10 ? String.valueOf(seconds) : String.valueOf("0" + seconds);
        if (minutes > 59) {
            int hours = minutes / 60;
            int restMinutes = minutes % 60;
            ttsPopUpView.setTTSTime((hours >= 10 ? String.valueOf(hours) : String.valueOf("0" + hours)) + ":"
                    + (restMinutes >= 10 ? String.valueOf(restMinutes) : String.valueOf("0" + restMinutes)) + ":"
                    + secondText);
        } else {
            ttsPopUpView.setTTSTime(String.valueOf(minuteText + ":" + secondText));
        }
    }

    public static void logFontSizeChange(DigestContentFragment fragment, boolean larger) {
        if (!fragment.isResultInvalid()) {
            String label = larger ? "\u653e\u5927" : "\u7e2e\u5c0f";
            AnalyticsTracker.getInstance().trackFontSize(fragment.context, 3,
                    fragment.articleResult.getResultBean().getCategoryName(),
                    fragment.articleResult.getResultBean().getTitle(), label);
        }
    }

    public static void showTtsUnsupportedDialog(DigestContentFragment fragment) {
        AppDialogBuilder builder = new AppDialogBuilder(fragment.context);
        AlertDialog dialog = builder.create();
        builder.setTitleText("ReaderApp");
        builder.setMessageText(fragment.context.getString(com.example.pubushow.R.string.TTSUnsupported));
        builder.setPositive(fragment.context.getString(com.caldenor.apt.priviren.R.string.OK),
                new DialogDismissListener(fragment, dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void scrollToPosition(DigestContentFragment fragment, int position, int offset) {
        ((LinearLayoutManager) fragment.contentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
    }

    public static String getDigestId(DigestContentFragment digestContentFragment) {
        return digestContentFragment.digestId;
    }

    public static Integer setReadMinutes(DigestContentFragment digestContentFragment, Integer readMinutes) {
        digestContentFragment.readMinutes = readMinutes;
        return readMinutes;
    }

    public static void applyLinkSpans(DigestContentFragment fragment, TextView textView, TranslationOption transferOption,
            ArrayList tagItems, String text, int position, boolean clickable, boolean withBullet) {
        String item;
        if (withBullet) {
            item = "\uff65" + text;
        } else {
            item = text;
        }

        SpannableString ss = new SpannableString(item);
        int count;
        if (((DigestArticleTagContentBean) tagItems.get(position)).getMap() == null) {
            count = 1;
        } else {
            count = ((DigestArticleTagContentBean) tagItems.get(position)).getMap().size();
        }

        for (int i = 0; i < count; i++) {
            if (((DigestArticleTagContentBean) tagItems.get(position)).getMap() != null
                    && ((DigestArticleTagContentBean) tagItems.get(position)).isFromOrderList()) {
                String linkName = ((DigestArticleTagContentBean) tagItems.get(position)).getMap().get(i).second.toString();
                String linkText = ((DigestArticleTagContentBean) tagItems.get(position)).getMap().get(i).first.toString();
                String linkAddress = fragment.transferText(transferOption, linkText);
                kotlin.Pair<Integer, Integer> range = fragment.linkHandler.findTransferRange(item, linkAddress);
                int linkStart = range.getFirst();
                int linkEnd = range.getSecond();
                while (linkStart != -1) {
                    if (((DigestArticleTagContentBean) tagItems.get(position)).getContent().contains(linkText)) {
                        fragment.makeLinkSpan(linkName, linkStart, linkEnd, textView, ss, clickable);
                    }
                    linkStart = ((DigestArticleTagContentBean) tagItems.get(position)).getContent().indexOf(linkAddress, linkStart + 1);
                    linkEnd = linkAddress.length() + linkStart;
                }
            } else if (((DigestArticleTagContentBean) tagItems.get(position)).getMap() != null
                    && ((DigestArticleTagContentBean) tagItems.get(position)).getMap().get(i).first.toString()
                    .contains("href")) {
                String linkName = ((DigestArticleTagContentBean) tagItems.get(position)).getMap().get(i).second.toString();
                String linkText = ((DigestArticleTagContentBean) tagItems.get(position)).getMap().get(i + 1).second.toString();
                String linkAddress = fragment.transferText(transferOption, linkText);
                kotlin.Pair<Integer, Integer> range = fragment.linkHandler.findTransferRange(item, linkAddress);
                int linkStart = range.getFirst();
                int linkEnd = range.getSecond();
                while (linkStart != -1) {
                    if (((DigestArticleTagContentBean) tagItems.get(position)).getContent().contains(linkText)) {
                        fragment.makeLinkSpan(linkName, linkStart, linkEnd, textView, ss, clickable);
                    }
                    linkStart = ((DigestArticleTagContentBean) tagItems.get(position)).getContent().indexOf(linkAddress, linkStart + 1);
                    linkEnd = linkAddress.length() + linkStart;
                }
            }
        }

        textView.setText(ss);
    }

    public static String buildImageUrl(DigestContentFragment fragment, String url) {
        int length = url.length();
        String fullUrl = "";
        // 前10個字是S3的bucket名稱
        if (length > 10) {
            String bucket = url.subSequence(0, 10).toString();
            String host = "https://" + bucket + ".s3.amazonaws.com";
            if (url.contains(bucket)) {
                fullUrl = url.replace(bucket, host);
            }
        }
        return fullUrl;
    }

    public static String getCacheKey(DigestContentFragment digestContentFragment) {
        return digestContentFragment.cacheKey;
    }

    public static String setCacheKey(DigestContentFragment digestContentFragment, String cacheKey) {
        digestContentFragment.cacheKey = cacheKey;
        return cacheKey;
    }

    public static String cleanHtml(String source) {
        return stripHtml(source);
    }

    public static ArrayList getTagList(DigestContentFragment digestContentFragment) {
        return digestContentFragment.tagList;
    }

    public static ArrayList setTagList(DigestContentFragment digestContentFragment, ArrayList tagList) {
        digestContentFragment.tagList = tagList;
        return tagList;
    }

    public static DigestArticleTagContentBean getCurrentTag(DigestContentFragment digestContentFragment) {
        return digestContentFragment.currentTag;
    }

    public static DigestArticleTagContentBean setCurrentTag(DigestContentFragment digestContentFragment, DigestArticleTagContentBean currentTag) {
        digestContentFragment.currentTag = currentTag;
        return currentTag;
    }

    public static boolean isFirstLocation(DigestContentFragment digestContentFragment) {
        return digestContentFragment.firstLocationFlag;
    }

    public static boolean setFirstLocation(DigestContentFragment digestContentFragment, boolean firstLocationFlag) {
        digestContentFragment.firstLocationFlag = firstLocationFlag;
        return firstLocationFlag;
    }

    public static String stripHtml(String htmlContent) {
        if (htmlContent.indexOf("<html") >= 0) {
            return htmlContent.replace("\n", "").replace("\r", "").replace("   ", "").replace("> <", "><")
                    .replace(">  <", "><").replace("\u0007", "").replace("\ufeff", "");
        }
        return null;
    }

    public static String getTagName(DigestContentFragment digestContentFragment) {
        return digestContentFragment.currentTagName;
    }

    public static String setTagName(DigestContentFragment digestContentFragment, String currentTagName) {
        digestContentFragment.currentTagName = currentTagName;
        return currentTagName;
    }

    public static String getCurrentContent(DigestContentFragment digestContentFragment) {
        return digestContentFragment.currentContent;
    }

    public static String setCurrentContent(DigestContentFragment digestContentFragment, String currentContent) {
        digestContentFragment.currentContent = currentContent;
        return currentContent;
    }

    public static void appendTextTag(DigestContentFragment fragment, String tag, String content, ArrayList map,
            boolean firstTag, ArrayList tagArrayList, Result result) {
        fragment.addTextTag(tag, content, map, firstTag, tagArrayList, result);
    }

    public static void addTagItem(DigestContentFragment fragment, String tagName, String content, ArrayList infoArray,
            boolean firstTag, boolean isOrderList, ArrayList tagList) {
        fragment.currentTag = new DigestArticleTagContentBean();
        fragment.currentTag.setTag(tagName);
        fragment.currentTag.setContent(content);
        fragment.currentTag.setFirstTag(firstTag);
        fragment.currentTag.setMap(infoArray);
        fragment.currentTag.setFromOrderList(isOrderList);
        tagList.add(fragment.currentTag);
    }

    public static DigestArticleManager getBookCardLogic(DigestContentFragment digestContentFragment) {
        return digestContentFragment.bookCardLogic;
    }

    public static DigestArticleLocationsBean[] getLocations(DigestContentFragment digestContentFragment) {
        return digestContentFragment.locations;
    }

    public final void applyPageColor(int colorStyle) {
        RecyclerView recyclerView = contentRecyclerView;
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            return;
        }
        if (contentRecyclerView.getAdapter() instanceof DigestContentAdapter) {
            DigestContentAdapter adapter = (DigestContentAdapter) contentRecyclerView.getAdapter();
            adapter.textSize = colorStyle;
            adapter.notifyDataSetChanged();
        }

        String backgroundColor = "#e2cbb0";
        if (colorStyle != 10) {
            if (colorStyle != 20) {
                if (colorStyle == 30) {
                    new Handler();
                    if (!PageHelper.areEqual("BEIGE", "WHITE")) {
                        if (PageHelper.areEqual("BEIGE", "BLACK")) {
                            backgroundColor = "#000000";
                        } else if (!PageHelper.areEqual("BEIGE", "BEIGE")) {
                            backgroundColor = "#F6F6F6";
                        }
                    } else {
                        backgroundColor = "#F6F6F6";
                    }
                    int beigeContentColor = Color.parseColor(backgroundColor);
                    contentContainer.setBackgroundColor(beigeContentColor);
                }
            } else {
                new Handler();
                if (!PageHelper.areEqual("BLACK", "WHITE")) {
                    if (PageHelper.areEqual("BLACK", "BLACK")) {
                        backgroundColor = "#000000";
                    } else if (!PageHelper.areEqual("BLACK", "BEIGE")) {
                        backgroundColor = "#F6F6F6";
                    }
                } else {
                    backgroundColor = "#F6F6F6";
                }
                int blackContentColor = Color.parseColor(backgroundColor);
                contentContainer.setBackgroundColor(blackContentColor);
            }
        } else {
            new Handler();
            if (!PageHelper.areEqual("WHITE", "WHITE")) {
                if (PageHelper.areEqual("WHITE", "BLACK")) {
                    backgroundColor = "#000000";
                } else if (!PageHelper.areEqual("WHITE", "BEIGE")) {
                    backgroundColor = "#F6F6F6";
                }
            } else {
                backgroundColor = "#F6F6F6";
            }
            int whiteContentColor = Color.parseColor(backgroundColor);
            contentContainer.setBackgroundColor(whiteContentColor);
        }
    }

    public final void saveParagraph(String key, String value) {
        int count = retryCount;
        if (count <= 4) {
            count++;
            retryCount = count;
            readRecordPrefs.edit().putInt(account + "_" + "COUNT",
                    retryCount).apply();
            saveFileContent(context, value, key);
        }
    }

    public final boolean isLastParagraph(LinkedHashMap<String, String> map, int index) {
        if (map == null) {
            return true;
        }
        int maxKey = 0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (AppUtils.isInteger(key)) {
                int value = Integer.valueOf(key);
                if (value > maxKey) {
                    maxKey = value;
                }
            }
        }
        return maxKey < index;
    }

    public final boolean isResultInvalid() {
        Result<DigestArticleBean> result = articleResult;
        if (result == null) {
            return true;
        }

        if (result.getResultBean() == null) {
            return true;
        }

        return !articleResult.isSuccess();
    }

    public final OperationPopupWindow togglePopup(View anchor, int anchorX, OperationPopupWindow popup, View content) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return null;
        }
        // 同時只顯示一個彈出視窗
        ArrayList<OperationPopupWindow> popups = popupList;
        dismissPopups(popups);
        popupList = popups;

        OperationPopupWindow newPopup = new OperationPopupWindow(anchor.getContext());
        newPopup.showAt(anchor, content);
        popupList.add(newPopup);
        return newPopup;
    }

    public final ArrayList<OperationPopupWindow> dismissPopups(ArrayList<OperationPopupWindow> list) {
        if (list.isEmpty()) {
            return list;
        }
        for (OperationPopupWindow popup : list) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
        list.clear();
        return list;
    }

    public final String transferText(TranslationOption option, String text) {
        if (option == TranslationOption.TRANSFER_ZHS) {
            return PageHelper.getInstance().translateZH_S(text);
        }
        if (option == TranslationOption.TRANSFER_ZHT) {
            return PageHelper.getInstance().translateZH_T(text);
        }
        return text;
    }

    public void initData() {
        ExecutorService amountExecutor = Executors.newSingleThreadExecutor();
        amountExecutor.submit(new AmountLoadTask(this));
        amountExecutor.shutdown();

        linkHandler = new ArticleHelper();
        account = context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("account", "noAccount");
        readRecordPrefs = context.getSharedPreferences("read_record", Context.MODE_PRIVATE);

        // 取得編輯模式狀態
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            isEditorMode = intent.getBooleanExtra(IS_EDITOR_MODE, false);
            boolean editorStatus = intent.getBooleanExtra(EDITOR_STATUS, false);
            long editorTime = intent.getLongExtra(EDITOR_TIME, 0L);
            String digestIdKeyForEditor = intent.getStringExtra(DIGEST_ID_KEY_FOR_EDITOR);
            if (intent.getStringExtra(HASH_USER_ID) != null) {
                intent.getStringExtra(HASH_USER_ID);
            }

            // 編輯模式時顯示編輯狀態的View
            if (isEditorMode) {
                View editorInfoView = LayoutInflater.from(context)
                        .inflate(com.caldenor.apt.priviren.R.layout.digest_editor_status_view, null);
                toolContainer.removeAllViews();
                toolContainer.addView(editorInfoView);
                editorInfoView.setBackgroundColor(Color.parseColor("#f6f6f6"));
                bookCardLogic.showEditorStatus(editorInfoView, editorStatus, editorTime, digestIdKeyForEditor);
            }
        }

        retryCount = readRecordPrefs.getInt(account + "_" + "COUNT", 0);
        viewMode = linkHandler.getPermissionState(context);

        int setPosition = getArguments().getInt("position");
        String digestIdKey = getActivity().getIntent().getStringExtra("digest_id_key");
        Context appContext = context;
        fetchDigest(digestIdKey, appContext, setPosition, new DigestCallback(this, appContext));
    }

    public String readFileContent(String fileName) {
        try {
            FileInputStream inputStream = new ContextWrapper(context).openFileInput(fileName);
            StringBuffer buffer = new StringBuffer();
            byte[] bytes = new byte[1024];
            int read;
            while ((read = inputStream.read(bytes)) != -1) {
                buffer.append(new String(bytes, 0, read));
            }
            cachedContent = buffer.toString();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            cachedContent = null;
        }
        return cachedContent;
    }

    public void resetToolbarState() {
        ViewUtils.setImageByFlag(aaButton, false, com.example.pubushow.R.drawable.reader_aa_r,
                com.example.pubushow.R.drawable.reader_aa);
        ViewUtils.setImageByFlag(speechButton, false, com.caldenor.library.R.drawable.icon_digest_reader_speech_r,
                com.caldenor.library.R.drawable.icon_digest_reader_speech);
        ViewUtils.setImageByFlag(settingButton, false, com.example.pubushow.R.drawable.reader_setting_r,
                com.example.pubushow.R.drawable.reader_setting);
        TextToSpeech speech = tts;
        updateToolbarIcons(speech != null && speech.isSpeaking());
    }

    public final void addLocationTag(String tagName, DigestArticleLocationsBean digestArticleLocationsBean,
            ArrayList<DigestArticleTagContentBean> tagList, boolean isFirstLocation) {
        currentTag = new DigestArticleTagContentBean();
        currentTag.setTag(tagName);
        currentTag.setDigestArticleLocationsBean(digestArticleLocationsBean);
        currentTag.setFirstTag(isFirstLocation);
        tagList.add(currentTag);
    }

    public final void addTextTag(String tag, String content, ArrayList<Pair> map, boolean firstTag,
            ArrayList<DigestArticleTagContentBean> tagArrayList,
            Result<DigestBookCardProductBean> digestBookCardProductBeanResult) {
        currentTag = new DigestArticleTagContentBean();
        currentTag.setTag(tag);
        currentTag.setContent(content);
        currentTag.setFirstTag(firstTag);
        currentTag.setMap(map);
        currentTag.setDigestBookCardProductBean(digestBookCardProductBeanResult);
        tagArrayList.add(currentTag);
    }

    public final void updateToolbarIcons(boolean disabled) {
        ViewUtils.setImageByFlag(aaButton, disabled, com.caldenor.library.R.drawable.reader_aa_d,
                com.example.pubushow.R.drawable.reader_aa);
        ViewUtils.setImageByFlag(settingButton, disabled, com.caldenor.library.R.drawable.reader_setting_d,
                com.example.pubushow.R.drawable.reader_setting);
        ViewUtils.setImageByFlag(spotImage, disabled, com.caldenor.library.R.drawable.icon_digest_reader_spot_d,
                com.caldenor.apt.priviren.R.drawable.icon_digest_reader_spot);
    }

    public void shareArticle(String path) {
        if (!contentLoaded) {
            return;
        }
        Result<DigestArticleBean> result = articleResult;
        String description = "\u6ed1\u98fd\u8b80";
        String title;
        if (result != null && result.getResultBean() != null && cacheKey != null) {
            title = articleResult.getResultBean().getTitle();
            description = bookCardLogic.getShareTitle(cacheKey);
        } else {
            title = "\u6ed1\u98fd\u8b80";
        }
        BranchUniversalObject branchObject = new BranchUniversalObject();
        branchObject.setContentDescription(description);
        LinkProperties properties = new LinkProperties();
        String deepLink = "buffet-digest://" + path;
        properties.addControlParameter("$deeplink_path", deepLink);
        String shareTitle = title;
        String shareText = description;
        branchObject.generateShortUrl(hostActivity, properties, new io.branch.referral.Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, io.branch.referral.BranchError error) {
                Intent intent = new Intent();
                intent.setType("text/plain");
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.SUBJECT", shareTitle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                StringBuilder builder = new StringBuilder();
                builder.append(shareTitle);
                builder.append("\n\n");
                String text = shareText;
                builder.append(text.length() >= 120 ? text.substring(0, 120) + "..." : text).append("\n\n").append(url == null ? "" : url).append("\n");
                intent.putExtra("android.intent.extra.TEXT",
                        builder.append(String.format(getString(com.caldenor.library.R.string.ShareFromGt),
                        LoginManager.getInstance().accountInfo.displayName)).toString());
                startActivity(Intent.createChooser(intent, "Select App to Share"), new Bundle());
            }
        });
    }

    public void releaseMediaPlayers() {
        DataHolder manager = mediaPlayerManager;
        if (manager == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) manager.players).entrySet()) {
            int key = ((Number) entry.getKey()).intValue();
            if (((HashMap) manager.players).get(key) != null
                    && ((MediaPlayer) MapUtils.getValue(key, (HashMap) manager.players)).isPlaying()) {
                ((MediaPlayer) MapUtils.getValue(key, (HashMap) manager.players)).stop();
            }
        }
        DataHolder playerManager = mediaPlayerManager;
        if (!((HashMap) playerManager.players).isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) playerManager.players).entrySet()) {
                int key = ((Number) entry.getKey()).intValue();
                if (((HashMap) playerManager.players).get(key) != null) {
                    ((MediaPlayer) MapUtils.getValue(key, (HashMap) playerManager.players)).release();
                }
            }
            ((HashMap) playerManager.players).clear();
        }
        DataHolder taskManager = mediaPlayerManager;
        if (!((HashMap) taskManager.progressTasks).isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) taskManager.progressTasks).entrySet()) {
                taskManager.cancelCallback(((Number) entry.getKey()).intValue());
            }
            ((HashMap) taskManager.progressTasks).clear();
        }
    }

    public void shutdownTts() {
        try {
            TextToSpeech speech = tts;
            if (speech != null) {
                speech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReportLogger.writeLogFile(context, "user",
                    new StringBuilder("e ").append(e.getMessage()).toString());
        }
    }

    public final void startSpeaking(int ttsMode, float playbackSpeed) {
        new Thread(new TtsInitTask(this)).start();
    }

    public void fetchArticle(Context context, String articleID, int setPosition) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new ArticleLoadRunnable(this, articleID, context, setPosition));
        executor.shutdown();
    }

    public void fetchDigest(String sectionID, Context context, int setPosition, PlaybackCallback playbackCallback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new DigestIdLookupRunnable(this, context, setPosition, playbackCallback, sectionID));
        executor.shutdown();
    }

    public SpannableString makeLinkSpan(String link, int start, int end, TextView textView, SpannableString spannable,
            boolean clickable) {
        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = link;
                if (url != null && clickable) {
                    ArticleHelper helper = linkHandler;
                    Activity activity = getActivity();
                    Context appContext = context;
                    if (!StringsKt.contains(url, "https", false) && !StringsKt.contains(url, "http", false)) {
                        if (StringsKt.contains(url, "retail-book", false)) {
                            Intent intent = new Intent(activity, BookDetailActivity.class);
                            intent.putExtra("productId", url.subSequence(14, url.length()));
                            intent.putExtra("bookListType", 2);
                            intent.putExtra("channelId", "0");
                            intent.putExtra("isFromInlineTag", true);
                            activity.startActivity(intent);
                        } else if (StringsKt.contains(url, "buffet-book", false)) {
                            Intent intent = new Intent(activity, BookDetailActivity.class);
                            intent.putExtra("productId", url.subSequence(14, url.length()));
                            intent.putExtra("bookListType", 1);
                            intent.putExtra("channelId", "1");
                            intent.putExtra("isFromInlineTag", true);
                            activity.startActivity(intent);
                        } else if (StringsKt.contains(url, "pubuLibrary-book", false)) {
                            // 依帳號狀態決定開書、訂閱或登入
                            int accessState = helper.getPermissionState(appContext);
                            if (accessState != 1) {
                                if (accessState != 2) {
                                    if (accessState == 3) {
                                        Intent intent = new Intent();
                                        intent.setClass(activity, LoginActivity.class);
                                        activity.startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(appContext, SubscribeChannelActivity.class);
                                    appContext.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(activity, BookDetailActivity.class);
                                intent.putExtra("productId", url.subSequence(19, url.length()));
                                intent.putExtra("bookListType", 3);
                                intent.putExtra("channelId", "library");
                                intent.putExtra("isFromInlineTag", true);
                                activity.startActivity(intent);
                            }
                        } else if (StringsKt.contains(url, "buffet-digest", false)) {
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(new MultiTaskRunnable(url, helper, appContext));
                            executor.shutdown();
                        } else {
                            BugReportLogger.logInfo("Digest content click no response, Link\uff1a", url);
                            helper.openUrl(url, appContext);
                        }
                    } else {
                        helper.openUrl(url, appContext);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setUnderlineText(false);
            }
        };
        if (start != end) {
            spannable.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickable) {
                spannable.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(com.caldenor.library.R.color.orange)), start, end, 33);
            } else {
                spannable.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(com.example.pubushow.R.color.black)), start, end, 33);
            }
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return spannable;
    }

    public final void stopTts() {
        try {
            TextToSpeech speech = tts;
            if (speech != null) {
                speech.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReportLogger.writeLogFile(context, "user",
                    new StringBuilder("e ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        currentActivity = (Activity) context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ArrayList<OperationPopupWindow> popups = popupList;
        dismissPopups(popups);
        popupList = popups;
        resetToolbarState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_fragment, container, false);
        progressBar = (ProgressBar) view.findViewById(com.example.pubushow.R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        contentRecyclerView = (RecyclerView) view.findViewById(com.caldenor.apt.priviren.R.id.rvDigestContent);
        contentRecyclerView.addOnScrollListener(new ScrollDirectionListener(this));
        contentContainer = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.digest_content_view);
        aaButton = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.iv_aa);
        settingButton = (ImageView) view.findViewById(com.example.pubushow.R.id.iv_setting);
        speechButton = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.iv_speech);
        spotImage = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.ivSpot);
        fullSubscribeMoneyText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvFullSubscribeMoney);
        hideContentLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlHideContent);
        subscribeButton = (Button) view.findViewById(com.caldenor.apt.priviren.R.id.btSubscribeFullHide);
        digestContentLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlDigestContent);
        subscribeButton.setOnClickListener(new BillingClickListener(this));
        speechLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlSpeech);
        unconnectView = (DigestUnconnectView) view.findViewById(com.caldenor.apt.priviren.R.id.unconnect_view);
        toolContainer = (FrameLayout) view.findViewById(com.caldenor.apt.priviren.R.id.fl_tool_content);
        speechLayout.setOnClickListener(toolClickListener);
        ((RelativeLayout) view.findViewById(com.caldenor.library.R.id.rlSetting)).setOnClickListener(toolClickListener);
        ((RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlAa)).setOnClickListener(toolClickListener);
        if (getUserVisibleHint()) {
            initData();
        }
        mediaPlayerManager = new DataHolder(8);
        digestViewCounter = new DigestPrefs(context);
        CallbackRegistry registry = CallbackRegistry.getInstance();
        CallbackRegistry.OnMessageListener listener = loginRefreshListener;
        registry.messageListeners.add(listener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settingPopup = null;
        aaPopup = null;
        speechPopup = null;
        currentActivity = null;
        if (popupList.size() != 0) {
            popupList.clear();
        }
        shutdownTts();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallbackRegistry.getInstance().messageListeners.remove(loginRefreshListener);
        if (getActivity() == null) {
            return;
        }
        shutdownTts();
        releaseMediaPlayers();
        new CertificationPrefs(context);
        SharedPreferences prefs = CertificationPrefs.prefs;
        prefs.edit().putBoolean("success", false).apply();
        new CertificationPrefs(context);
        PrefUtil.putBooleanPref(CertificationPrefs.prefs, "fail", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        OperationPopupWindow aa = aaPopup;
        if (aa != null && aa.isShowing()) {
            aaPopup.dismiss();
        }
        OperationPopupWindow setting = settingPopup;
        if (setting != null && setting.isShowing()) {
            settingPopup.dismiss();
        }
        OperationPopupWindow speech = speechPopup;
        if (speech != null && speech.isShowing()) {
            speechPopup.dismiss();
        }
        if (popupList.size() != 0) {
            popupList.clear();
        }
    }

    public final void saveFileContent(Context context, String content, String fileName) {
        try {
            FileOutputStream outStream = new ContextWrapper(context).openFileOutput(fileName, 32768);
            if (readFileContent(fileName) != null) {
                if (readFileContent(fileName).contains(content)) {
                    outStream.close();
                    return;
                }
                outStream.write((content + ";").getBytes());
            } else {
                outStream.write((content + ";").getBytes());
            }
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            currentActivity = activity;
        }
    }

    public class DigestContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final DigestContentFragment fragment = DigestContentFragment.this;
        public ViewGroup bookLayout;
        public ArrayList<String> imageUrls = new ArrayList<>();
        public app.digest.DigestCategoryStore pageViewer = new app.digest.DigestCategoryStore(context, 11);
        public int textSize = 10;
        public TranslationOption colorStyle = TranslationOption.DONT_TRANSFER;
        public String articleLang = "";
        public ArrayList<DigestArticleTagContentBean> tagItems;
        public LayoutInflater inflater;
        public Typeface fontFace;

        public DigestContentAdapter(ArrayList<DigestArticleTagContentBean> tagItems, TranslationOption option, String lang) {
            this.tagItems = tagItems;
            this.articleLang = lang;
            inflater = LayoutInflater.from(context);

            try {
                // 有地點資訊時, 點地點圖示跳到第一個地點
                if (viewMode == 1) {
                    Result<DigestArticleBean> result = articleResult;
                    if (result != null && result.getResultBean().getLocations() != null
                            && articleResult.getResultBean().getLocations().length != 0) {
                        DigestArticleLocationsBean[] spots = articleResult.getResultBean().getLocations();
                        int i = 0;
                        if (spots[0].getName() != null) {
                            spotImage.setImageResource(com.caldenor.apt.priviren.R.drawable.icon_digest_reader_spot);
                            for (; i < this.tagItems.size(); i++) {
                                if (this.tagItems.get(i).getTag().equals("location") && this.tagItems.get(i).isFirstTag()) {
                                    firstLocationIndex = i;
                                }
                            }
                            spotImage.setOnClickListener(new ShareArticleClickListener(this));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            buildTextCache(option);
            FontType font = ReaderSettings.fontForIndex(new PreferenceStore(context).getFontIndex());
            Context appContext = context;
            Typeface typeface = Typeface.DEFAULT;
            this.fontFace = font == FontType.HUAKANG_TEXT_FONT ? Typeface.createFromAsset(
                    appContext.getAssets(), "DFPT_M3_170605.ttf") : typeface;
        }

        public static void openArticleList(DigestContentAdapter adapter, Context context, int id, int type, String keywords) {
            Intent intent = new Intent();
            intent.setClass(context, DigestArticleListDetailActivity.class);
            intent.putExtra("digeat_type_intent", type);
            intent.putExtra("productId_or_ownerId_bundle_key", id);
            intent.putExtra("keywords_intent_key", keywords);
            adapter.outerFragment().startActivity(intent);
        }

        public final void bindSpotHolder(SpotHolder spotItem, int position) {
            spotItem.nameText.setText(tagItems.get(position).getDigestArticleLocationsBean().getName());
            spotItem.addressText.setText(tagItems.get(position).getDigestArticleLocationsBean().getAddress());
            // phone
            if (tagItems.get(position).getDigestArticleLocationsBean().getPhone() != null) {
                spotItem.phoneText.setVisibility(View.VISIBLE);
                spotItem.phoneText.setText(tagItems.get(position).getDigestArticleLocationsBean().getPhone());
            } else {
                spotItem.phoneText.setVisibility(View.GONE);
            }
            //remark
            if (tagItems.get(position).getDigestArticleLocationsBean().getRemark() != null) {
                spotItem.remarkText.setVisibility(View.VISIBLE);
                spotItem.remarkText.setText(tagItems.get(position).getDigestArticleLocationsBean().getRemark());
            } else {
                spotItem.remarkText.setVisibility(View.GONE);
            }
            String logoImage = tagItems.get(position).getDigestArticleLocationsBean().getImage();
            ImageView spotImageView = spotItem.spotImageView;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new ImageDownloadTask(DigestContentFragment.this, logoImage, spotImageView));
            executor.shutdown();

            if (tagItems.get(position).getDigestArticleLocationsBean().getLocation() != null) {
                spotItem.navigationLayout.setVisibility(View.VISIBLE);
                spotItem.navigationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent it = new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://maps.google.com/maps?q="
                                    + tagItems.get(position).getDigestArticleLocationsBean().getLocation()));
                            startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                spotItem.navigationLayout.setVisibility(View.GONE);
            }

            if (tagItems.get(position).getDigestArticleLocationsBean().getPhone() != null) {
                spotItem.phoneLayout.setVisibility(View.VISIBLE);
                spotItem.phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("android.intent.action.DIAL",
                                Uri.parse(new StringBuilder("tel:")
                                .append(tagItems.get(position).getDigestArticleLocationsBean().getPhone()).toString()));
                        startActivity(intent);
                    }
                });
            } else {
                spotItem.phoneLayout.setVisibility(View.GONE);
            }

            if (tagItems.get(position).getDigestArticleLocationsBean().getWeb_site() != null) {
                spotItem.webLayout.setVisibility(View.VISIBLE);
                spotItem.webLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DigestContentSpotWebView.class);
                        intent.putExtra("SPOT_URL", tagItems.get(position).getDigestArticleLocationsBean().getWeb_site());
                        startActivity(intent);
                    }
                });
            } else {
                spotItem.webLayout.setVisibility(View.GONE);
            }
        }

        public final void setupSeekBar(int position, AudioHolder holder) {
            DataHolder manager = mediaPlayerManager;
            SeekBar seekBar = holder.seekBar;
            TextView timeText = holder.timeText;
            Callback onComplete = new Callback() {
                @Override
                public Object invoke() {
                    holder.playButton.setImageResource(com.example.pubushow.R.drawable.icon_digest_reader_play);
                    return kotlin.Unit.INSTANCE;
                }
            };
            if (((HashMap) manager.players).get(position) != null) {
                seekBar.setMax(((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).getDuration() / 1000);
                ((HashMap) manager.progressTasks).put(position, new ProgressRunnable(manager, position, seekBar, onComplete, timeText));
                ((Handler) manager.handler).postDelayed((Runnable) MapUtils.getValue(position, (HashMap) manager.progressTasks), 100L);
                HashMap tasks = (HashMap) manager.progressTasks;
                Integer key = position;
                Object task = ((HashMap) manager.progressTasks).get(position);
                tasks.put(key, task);
            }
        }

        @Override
        public int getItemCount() {
            return tagItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == CONTENT) {
                return CATEGORY;
            }
            if (tagItems.get(position).getTag().equals("img")) {
                return ARTICLE_IMG;
            }
            if (tagItems.get(position).getTag().startsWith("video")) {
                return ARTICLE_VIDEO;
            }
            if (tagItems.get(position).getTag().equals("caption")) {
                return CAPTION;
            }
            if (tagItems.get(position).getTag().startsWith("block_")) {
                return BLOCKQUOTE;
            }
            if (tagItems.get(position).getTag().contains("aside")) {
                return ASIDE;
            }
            if (tagItems.get(position).getTag().equals("location")) {
                return LOCATION_TITLE;
            }
            if (tagItems.get(position).getTag().equals("hide")) {
                return HIDE;
            }
            if (tagItems.get(position).getTag().equals(LOCATION_INFO_TAG)) {
                return LOCATION_INFO;
            }
            if (tagItems.get(position).getTag().equals(LAST_ITEM_TAG)) {
                return LAST_ITEM;
            }
            if (tagItems.get(position).getTag().startsWith("audiosrc")) {
                return ITEM_AUDIO;
            }
            if (tagItems.get(position).getTag().startsWith("adx") && position != getItemCount() - 2) {
                return ADX_VIEW;
            }
            if (tagItems.get(position).getTag().startsWith("adx") && position == getItemCount() - 2) {
                return ADX_VIEW_LAST;
            }
            if (tagItems.get(position).getTag().equals("footer")) {
                return FOOTER;
            }
            if (tagItems.get(position).getTag().equals("bookcard")) {
                return BOOK_CARD;
            }
            if (tagItems.get(position).getTag().equals("share_article")) {
                return SHARE_ARTICLE;
            }
            return CONTENT_TXT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeadHolder) {
                HeadHolder categoryItem = (HeadHolder) holder;
                setTransparentBackground(categoryItem.itemView);
                String transferValue = transferText(colorStyle, articleResult.getResultBean().getCategoryName());
                String hexColor = pageViewer.getCategoryColor(articleResult.getResultBean().getCategoryId());
                categoryItem.typeText.setBackgroundColor(Color.parseColor(hexColor));
                categoryItem.typeText.setText(transferValue);

                String readId = articleLang;
                SharedPreferences countPrefs = DigestPrefs.digestPrefs;
                Integer savedCount;
                if (countPrefs != null) {
                    savedCount = countPrefs.getInt("digest_view_count_list" + readId, 0);
                } else {
                    savedCount = 0;
                }
                int mSavedCount = savedCount;

                String saveId = articleLang;
                int mDbCount = articleResult.getResultBean().getUserCount();
                SharedPreferences savePrefs = DigestPrefs.digestPrefs;
                if (savePrefs != null) {
                    SharedPreferences.Editor editor = savePrefs.edit();
                    if (editor != null) {
                        SharedPreferences.Editor putEditor = editor.putInt("digest_view_count_article_" + saveId, mDbCount);
                        if (putEditor != null) {
                            putEditor.apply();
                        }
                    }
                }

                int shownCount = articleResult.getResultBean().getUserCount() > mSavedCount
                        ? articleResult.getResultBean().getUserCount() : mSavedCount;
                categoryItem.userCountText.setText(String.format(getString(com.caldenor.library.R.string.views),
                        Integer.valueOf(shownCount)));
                categoryItem.titleText.setTextColor(textSize != 20 ? Color.BLACK : Color.WHITE);
                categoryItem.titleText.setText(transferText(colorStyle, articleResult.getResultBean().getTitle()));
                double mCreateTime = articleResult.getResultBean().getStartTime();
                String mCreateTimeFormat = new SimpleDateFormat("yyyy/MM/dd").format(Double.valueOf(mCreateTime));
                categoryItem.authorDateText.setText(transferText(colorStyle, articleResult.getResultBean().getAuthor() + " ")
                        + getString(com.caldenor.library.R.string.PostedIn) + mCreateTimeFormat + "  "
                        + String.format(getString(com.caldenor.library.R.string.ReadTime), readMinutes.toString()));
                TextView productNameView = categoryItem.productNameText;
                String transferProductName = transferText(colorStyle, articleResult.getResultBean().getProductName());
                String countryCode = Locale.getDefault().getCountry().toUpperCase(Locale.US);
                productNameView.setText(!countryCode.equals("TW") && !countryCode.equals("CN")
                        ? " " + transferProductName : transferProductName);
                categoryItem.publisherText.setText(transferText(colorStyle, articleResult.getResultBean().getPublisher()));

                TextView productView = categoryItem.productNameText;
                TextView publisherView = categoryItem.publisherText;
                int ownerID = articleResult.getResultBean().getOwnerId();
                int productID = articleResult.getResultBean().getProductId();
                String ownerName = articleResult.getResultBean().getPublisher();
                String productName = articleResult.getResultBean().getProductName();
                productView.setOnClickListener(new ProductArticlesClickListener(this, productID, productName));
                publisherView.setOnClickListener(new PublisherArticlesClickListener(this, ownerID, ownerName));

                if (autoScrollFlag && paragraphIndex == 0) {
                    highlightView(categoryItem.itemView);
                }
            } else if (holder instanceof TextHolder) {
                TextHolder contentItem = (TextHolder) holder;
                TranslationOption option = colorStyle;
                contentItem.setIsRecyclable(false);
                setTransparentBackground(contentItem.contentText);
                if (autoScrollFlag && position == paragraphIndex) {
                    highlightView(contentItem.contentText);
                }
                contentItem.contentText.setTextColor(getTextColor(textSize));
                contentItem.contentText.setTypeface(fontFace);
                if (!tagItems.isEmpty() && tagItems.get(position) != null) {
                    if (tagItems.get(position).getTag() != null && tagItems.get(position).getTag().equals("p")) {
                        if (tagItems.get(position).getMap() == null) {
                            if (tagItems.size() > position && imageUrls.size() > position) {
                                TextView textView = contentItem.contentText;
                                String content = tagItems.get(position).getContent();
                                String mTagContent = imageUrls.get(position);
                                DigestArticleLocationsBean[] spots = locations;
                                if (spots != null && spots.length >= 1) {
                                    try {
                                        // 段落中有地點名稱時, 把地點名稱做成可點擊的文字
                                        boolean hasLocation = false;
                                        for (int i = 0; i <= spots.length - 1; i++) {
                                            String name = spots[i].getName();
                                            if (StringsKt.contains(content, name, false)) {
                                                hasLocation = true;
                                            }
                                        }
                                        if (hasLocation) {
                                            kotlin.Pair returnedOrderList = linkHandler.findSortedLocations(spots, content);
                                            ArrayList returnedLocationList = (ArrayList) returnedOrderList.getFirst();
                                            ArrayList returnedStartIndex = (ArrayList) returnedOrderList.getSecond();
                                            String transferedString = mTagContent.substring(0, ((Integer) returnedStartIndex.get(0)).intValue());
                                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(transferedString);
                                            if (returnedLocationList != null) {
                                                int i = 0;
                                                while (i < returnedLocationList.size()) {
                                                    String transferedLocationString = transferText(option,
                                                            ((DigestArticleLocationsBean) returnedLocationList.get(i)).getName());
                                                    int start = (Integer) returnedStartIndex.get(i);
                                                    int end = transferedLocationString.length() + start;
                                                    spannableStringBuilder.append(transferedLocationString);
                                                    if (start != end) {
                                                        spannableStringBuilder.setSpan(new LocationSpan(DigestContentFragment.this,
                                                                returnedLocationList, i), start, end, 0);
                                                    }
                                                    i++;
                                                    if (i < returnedLocationList.size()) {
                                                        int nextStart = (Integer) returnedStartIndex.get(i);
                                                        spannableStringBuilder.append(mTagContent.substring(end, nextStart));
                                                        if (++end != nextStart) {
                                                            spannableStringBuilder.setSpan(new ForegroundColorSpan(-16777216), end,
                                                                    nextStart, 0);
                                                        }
                                                        continue;
                                                    }
                                                    spannableStringBuilder.append(mTagContent.substring(end, mTagContent.length()));
                                                    end++;
                                                    if (end != mTagContent.length() && end < mTagContent.length()) {
                                                        spannableStringBuilder.setSpan(new ForegroundColorSpan(-16777216), end,
                                                                mTagContent.length(), 0);
                                                    }
                                                }
                                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                                                textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                                            }
                                        } else {
                                            textView.setText(mTagContent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    textView.setText(mTagContent);
                                }
                            }
                        } else if (tagItems.get(position).getMap() != null && tagItems.get(position).getMap().get(1) != null
                                && tagItems.get(position).getMap().get(1).second != null) {
                            String linkOfString = tagItems.get(position).getMap().get(1).second.toString();
                            if (!linkOfString.contains("retail-book") && !linkOfString.contains("buffet-book")
                                    && !linkOfString.contains("pubuLibrary-book")) {
                                applyLinkSpans(DigestContentFragment.this, contentItem.contentText, option, tagItems,
                                        imageUrls.get(position), position, true, false);
                            } else {
                                applyLinkSpans(DigestContentFragment.this, contentItem.contentText, option, tagItems,
                                        imageUrls.get(position), position, false, false);
                            }
                        }

                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true), context), 0, 0,
                                contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("h1")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(28);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true), context), context),
                                0, 0, contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("h2")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.2F);
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true), context), context),
                                0, 0, contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("h3")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        TextView boldView = contentItem.contentText;
                        boldView.setTypeface(boldView.getTypeface(), Typeface.BOLD);
                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.1F);
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true), context), context),
                                0, 0, contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("h4")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true), context), context),
                                0, 0, contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("strong")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        TextView boldView = contentItem.contentText;
                        boldView.setTypeface(boldView.getTypeface(), Typeface.BOLD);
                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true), context), context),
                                0, 0, contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("ol")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                        float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(0, AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, true) * 3, context), 0, 0,
                                contentItem, CONTENT_TXT, position);
                    } else if (tagItems.get(position).getTag().equals("li")) {
                        contentItem.contentText.setText(imageUrls.get(position));
                        float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                        float textFontSpacing = AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 8, 5), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        if (tagItems.get(position).isFirstTag()) {
                            setItemMargins(AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context),
                                    AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 2, 3), context),
                                    AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context), 0, contentItem,
                                    CONTENT_TXT, position);
                        } else {
                            setItemMargins(AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context), 0,
                                    AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context), 0, contentItem,
                                    CONTENT_TXT, position);
                        }
                    } else if (!tagItems.get(position).getTag().equals("ul_li") && !tagItems.get(position).getTag().equals("ul_href")
                            && !tagItems.get(position).getTag().equals("ul_#text")) {
                        contentItem.contentText.setVisibility(View.GONE);
                    } else {
                        int textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                        applyLinkSpans(DigestContentFragment.this, contentItem.contentText, option, tagItems,
                                imageUrls.get(position), position, true, true);
                        float textFontSpacing = AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 8, 5), context);
                        TextView textView = contentItem.contentText;
                        textView.setTextSize(textFontScale);
                        textView.setLineSpacing(textFontSpacing, 1.0F);
                        setItemMargins(20, AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 12), context),
                                AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context), 0, contentItem,
                                CONTENT_TXT, position);
                    }
                }
                contentItem.contentText.setLinkTextColor(-65536);
            } else if (holder instanceof ImageHolder) {
                ImageHolder imageItem = (ImageHolder) holder;
                String articleId = articleLang;
                // 圖片寬度設為螢幕寬度
                int fullWidth = DeviceUtils.getScreenWidth(imageItem.itemView.getContext());
                ViewGroup.LayoutParams matchParams = imageItem.photo.getLayoutParams();
                matchParams.width = fullWidth;
                matchParams.height = -2;
                imageItem.photo.setLayoutParams(matchParams);
                imageItem.photo.setMaxWidth(fullWidth);
                LinkedHashMap<Integer, Drawable> cache = imageCache;
                if (cache != null && cache.containsKey(position)) {
                    imageItem.photo.setImageDrawable(imageCache.get(position));
                } else {
                    String articleContent = tagItems.get(position).getContent();
                    if (!TextUtils.isEmpty(articleContent)) {
                        String transferedUrl = buildImageUrl(DigestContentFragment.this, articleContent);
                        String articleImage = transferedUrl.substring(transferedUrl.lastIndexOf("/") + 1);
                        String datafilePath = new StringBuilder().append(getActivity().getCacheDir().getPath())
                                .append(File.separator).append(articleId).append("_").append(articleImage).toString();
                        ImageView photo = imageItem.photo;
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.submit(new BitmapLoadTask(DigestContentFragment.this, datafilePath, articleId, transferedUrl,
                                position, photo));
                        executor.shutdown();
                    }
                }
            } else if (holder instanceof VideoHolder) {
                VideoHolder videoItem = (VideoHolder) holder;
                String videoPath = tagItems.get(position).getContent();
                if (!tagItems.get(position).getTag().equals("video_url")) {
                    if (tagItems.get(position).getTag().contains("src") && !TextUtils.isEmpty(videoPath)) {
                        String videoUrl = buildImageUrl(DigestContentFragment.this, tagItems.get(position).getContent());
                        String posterPath = "";
                        for (DigestArticleTagContentBean tag : tagItems) {
                            if (tag.getTag().contains("poster")) {
                                posterPath = tag.getContent();
                            }
                        }
                        if (!nestedScrollEnabled) {
                            setupVideoWebView(2, videoUrl, videoItem.webView);
                        }
                        if (!posterPath.isEmpty()) {
                            String posterUrl = buildImageUrl(DigestContentFragment.this, posterPath);
                            ImageView posterImage = videoItem.posterImage;
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(new ImageDownloadTask(DigestContentFragment.this, posterUrl, posterImage));
                            executor.shutdown();
                        }
                        videoItem.videoZone.setVisibility(View.VISIBLE);
                        videoItem.videoZone.setOnTouchListener(new OverlayTouchListener(this, videoItem));
                    }
                } else if (!nestedScrollEnabled) {
                    setupVideoWebView(3, videoPath, videoItem.webView);
                }
            } else if (holder instanceof CaptionHolder) {
                CaptionHolder captionItem = (CaptionHolder) holder;
                int mColorStyleForCaption = textSize;
                captionItem.captionText.setTypeface(fontFace);
                captionItem.captionText.setTextColor(getTextColor(mColorStyleForCaption));
                captionItem.captionText.setText(new StringBuilder("\u25b2 ").append(imageUrls.get(position)).toString());
                int textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 0.85F);
                captionItem.captionText.setTextSize(textFontScale);
                setItemMargins(0, AppUtilsKt.dpToPx(AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false) / 3, context), context),
                        0, 0, captionItem, CAPTION, position);
            } else if (holder instanceof BlockquoteHolder) {
                BlockquoteHolder blockItem = (BlockquoteHolder) holder;
                int mColorStyleForBlock = textSize;
                setTransparentBackground(blockItem.quoteLayout);
                if (autoScrollFlag && position == paragraphIndex) {
                    highlightView(blockItem.quoteLayout);
                }
                blockItem.quoteText.setTypeface(fontFace);
                blockItem.quoteText.setText(imageUrls.get(position));
                blockItem.quoteText.setTextColor(getTextColor(mColorStyleForBlock));
                blockItem.blockBar.setBackgroundColor(mColorStyleForBlock != 10
                        ? mColorStyleForBlock != 20 ? mColorStyleForBlock != 30 ? Color.parseColor("#333333")
                        : Color.parseColor("#d8d0bc") : Color.parseColor("#333333") : Color.parseColor("#dddddd"));
                float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                float textFontSpacing = AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 12), context);
                TextView textView = blockItem.quoteText;
                textView.setTextSize(textFontScale);
                textView.setLineSpacing(textFontSpacing, 1.0F);
                if (tagItems.get(position).isFirstTag()) {
                    setItemMargins(AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context),
                            AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 2, 3), context), 0, 0, blockItem, BLOCKQUOTE,
                            position);
                } else {
                    setItemMargins(AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 5, 6), context), 0, 0, 0, blockItem,
                            BLOCKQUOTE, position);
                }
            } else if (holder instanceof AsideHolder) {
                setupSeekBarAside((AsideHolder) holder, position, textSize, fontFace);
            } else if (holder instanceof SpotHolder) {
                bindSpotHolder((SpotHolder) holder, position);
            } else if (holder instanceof HideHolder) {
                bindHidePanel((HideHolder) holder, position);
            } else if (holder instanceof LocationInfoHolder) {
                bindLocationInfo((LocationInfoHolder) holder, position, textSize);
            } else if (holder instanceof AudioHolder) {
                bindAudioHolder((AudioHolder) holder, position);
            } else if (holder instanceof AdHolder) {
                updateAdVisibilityHolder((AdHolder) holder, articleResult);
            } else if (holder instanceof FooterHolder) {
                bindFooter((FooterHolder) holder, position, textSize, fontFace);
            } else if (holder instanceof BookCardHolder) {
                bindBookCard((BookCardHolder) holder, position);
            } else if (holder instanceof ShareArticleHolder) {
                ShareArticleHolder shareArticleItem = (ShareArticleHolder) holder;
                shareArticleItem.shareText.setText(imageUrls.get(position));
                shareArticleItem.shareText.setOnClickListener(new ShareArticleClickListener(this));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case CATEGORY:
                    return new HeadHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_head_item, parent, false));
                case CONTENT_TXT:
                    return new TextHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_text_item, parent, false));
                case ARTICLE_IMG:
                    return new ImageHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_image_item, parent, false));
                case ARTICLE_VIDEO:
                    return new VideoHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_video_item, parent, false));
                case CAPTION:
                    return new CaptionHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_caption_item, parent, false));
                case BLOCKQUOTE:
                    return new BlockquoteHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_blockquote_item,
                            parent, false));
                case ASIDE:
                    return new AsideHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_aside_item, parent, false));
                case LOCATION_TITLE:
                    return new SpotHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_spot_item, parent, false));
                case HIDE:
                    return new HideHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_hide_item, parent, false));
                case LOCATION_INFO:
                    return new LocationInfoHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_location_info_item,
                            parent, false));
                case LAST_ITEM:
                    return new LastItemHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_content_last_item, parent, false));
                case ITEM_AUDIO:
                    return new AudioHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_audio_item, parent, false));
                case ADX_VIEW:
                    return new AdHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_adx_item, parent, false), 1);
                case ADX_VIEW_LAST:
                    return new AdHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_adx_item, parent, false),
                            getItemCount() - 2);
                case FOOTER:
                    return new FooterHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_footer_item, parent, false));
                case BOOK_CARD:
                    return new BookCardHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_book_card_item, parent, false));
                case SHARE_ARTICLE:
                    return new ShareArticleHolder(inflater.inflate(com.caldenor.apt.priviren.R.layout.digest_share_article_item,
                            parent, false));
                default:
                    return null;
            }
        }

        public int getTextColor(int colorStyle) {
            if (colorStyle != 10) {
                if (colorStyle != 20) {
                    if (colorStyle != 30) {
                        return Color.parseColor("#999999");
                    }
                    return Color.parseColor("#3e2917");
                }
                return Color.parseColor("#999999");
            }
            return Color.parseColor("#000000");
        }

        public final void setupVideoWebView(int urlType, String url, WebView videoView) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
            WebSettings webSettings = videoView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            Integer zero = 0;
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAllowFileAccess(true);
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            DigestArticleManager.MediaItemData mediaItemData = new DigestArticleManager.MediaItemData(urlType, url, "", "",
                    new Pair<>(zero, zero));
            bookCardLogic.setupVideo(urlType == 3, videoView, DeviceUtils.getScreenWidth(context), mediaItemData, getActivity(),
                    decorView);
        }

        public void buildTextCache(TranslationOption transferOption) {
            colorStyle = transferOption;
            if (imageUrls.size() != 0) {
                imageUrls.clear();
            }
            for (DigestArticleTagContentBean current : tagItems) {
                String transferText = "";
                if (current != null && current.getContent() != null) {
                    if (transferOption == TranslationOption.TRANSFER_ZHS) {
                        transferText = PageHelper.getInstance().translateZH_S(current.getContent());
                    } else if (transferOption == TranslationOption.TRANSFER_ZHT) {
                        transferText = PageHelper.getInstance().translateZH_T(current.getContent());
                    } else {
                        transferText = current.getContent();
                    }
                }
                imageUrls.add(transferText);
            }
        }

        public final void setTransparentBackground(View view) {
            view.setBackgroundColor(context.getResources().getColor(com.example.pubushow.R.color.transparent));
        }

        public final void updateAdVisibilityHolder(AdHolder adItem, Result<DigestArticleBean> bean) {
            if (htmlParser.canShowBanner(adItem.itemView.getContext(), LoginManager.getInstance().accountInfo.memberLevel,
                    bean.getResultBean().getPublisher(), "", String.valueOf(bean.getResultBean().getCategoryId()))
                    && LoginManager.getInstance().hasLoginInfo(context)
                    && NetworkChecker.getInstance().isConnected(adItem.itemView.getContext())) {
                adItem.adContainer.setVisibility(View.VISIBLE);
                return;
            }
            adItem.adContainer.setVisibility(View.GONE);
        }

        public final void setupSeekBarAside(AsideHolder holder, int position, int colorStyleValue, Typeface fontFace) {
            setTransparentBackground(holder.asideLayout);

            holder.asideText.setTextColor(getTextColor(colorStyleValue));
            holder.asideText.setTypeface(fontFace);

            holder.headerText.setTextColor(getTextColor(colorStyleValue));
            holder.headerText.setTypeface(fontFace);

            holder.itemView.setBackgroundColor(colorStyleValue != 10
                    ? colorStyleValue != 20 ? colorStyleValue != 30 ? Color.parseColor("#262626") : Color.parseColor("#f8f4e8")
                    : Color.parseColor("#262626") : Color.parseColor("#e3e3e3"));

            holder.headerText.setText("");
            holder.headerText.setTypeface(holder.headerText.getTypeface(), Typeface.NORMAL);
            holder.asideText.setText("");
            holder.asideText.setTypeface(holder.headerText.getTypeface(), Typeface.NORMAL);
            if (tagItems.get(position).isFirstTag()) {
                if (tagItems.get(position).getTag().contains("h")) {
                    holder.asideText.setVisibility(View.GONE);
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(imageUrls.get(position));
                    holder.headerText.setTypeface(holder.headerText.getTypeface(), Typeface.BOLD);
                    float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                    float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                    holder.headerText.setTextSize(textFontScale);
                    holder.headerText.setLineSpacing(textFontSpacing, 1.0F);
                } else {
                    holder.asideText.setVisibility(View.VISIBLE);
                    holder.headerText.setVisibility(View.GONE);
                    holder.asideText.setText(imageUrls.get(position));
                    float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                    float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                    holder.asideText.setTextSize(textFontScale);
                    holder.asideText.setLineSpacing(textFontSpacing, 1.0F);
                }

                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!tagItems.get(position + 1).getTag().contains("aside")) {
                    params.setMargins(0, AppUtilsKt.dpToPx(16, context), 0, AppUtilsKt.dpToPx(16, context));
                } else {
                    params.setMargins(0, AppUtilsKt.dpToPx(16, context), 0, 0);
                }
                holder.asideText.setLayoutParams(params);
            } else if (tagItems.get(position).getTag().contains("aside_last")) {
                holder.headerText.setVisibility(View.GONE);
                holder.asideText.setVisibility(View.VISIBLE);
                holder.asideText.setText(imageUrls.get(position));
                float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                holder.asideText.setTextSize(textFontScale);
                holder.asideText.setLineSpacing(textFontSpacing, 1.0F);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, AppUtilsKt.dpToPx(16, context), 0, AppUtilsKt.dpToPx(16, context));
                holder.asideText.setLayoutParams(params);
            } else {
                holder.headerText.setVisibility(View.GONE);
                holder.asideText.setVisibility(View.VISIBLE);
                holder.asideText.setText(imageUrls.get(position));
                float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
                float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                holder.asideText.setTextSize(textFontScale);
                holder.asideText.setLineSpacing(textFontSpacing, 1.0F);
                ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, AppUtilsKt.dpToPx(16, context), 0, 0);
                holder.asideText.setLayoutParams(params);
            }
            if (autoScrollFlag && position == paragraphIndex) {
                highlightView(holder.asideLayout);
            }
        }

        public final void bindAudioHolder(AudioHolder holder, int position) {
            holder.seekBar.setTag(Integer.valueOf(position));
            ImageView playButton = holder.playButton;
            SeekBar seekBar = holder.seekBar;
            TextView timeText = holder.timeText;
            playButton.setImageResource(com.example.pubushow.R.drawable.icon_digest_reader_play);
            seekBar.setProgress(0);
            timeText.setText("00:00");
            String filePath = tagItems.get(position).getContent();

            if (tagItems.get(position).getTag().contains("src")) {
                holder.itemView.setVisibility(View.VISIBLE);
                if (mediaPlayerManager.isPlaying(position)) {
                    holder.playButton.setImageResource(com.example.pubushow.R.drawable.icon_digest_reader_pause);
                    setupSeekBar(position, holder);
                } else {
                    holder.seekBar.setProgress(0);
                }

                if (!TextUtils.isEmpty(filePath)) {
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mediaPlayerManager.isPlaying(position)) {
                                holder.playButton.setImageResource(com.example.pubushow.R.drawable.icon_digest_reader_play);
                                DataHolder manager = mediaPlayerManager;
                                if (((HashMap) manager.players).get(position) != null
                                        && ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).isPlaying()) {
                                    ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).pause();
                                }
                                mediaPlayerManager.cancelCallback(position);
                            } else {
                                holder.playButton.setImageResource(com.example.pubushow.R.drawable.icon_digest_reader_pause);
                                String audioUrl = buildImageUrl(outerFragment(), tagItems.get(position).getContent());
                                DataHolder manager = mediaPlayerManager;
                                // 已有暫停中的播放器就接著播, 否則建立新的播放器
                                if (((HashMap) manager.players).get(position) != null
                                        && !((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).isPlaying()) {
                                    int currentPosition = ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players))
                                            .getCurrentPosition();
                                    ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).seekTo(currentPosition);
                                    ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).start();
                                } else {
                                    try {
                                        MediaPlayer player = new MediaPlayer();
                                        manager.player = player;
                                        player.setAudioStreamType(3);
                                        ((MediaPlayer) manager.player).setOnCompletionListener(NoopCompletionListener.INSTANCE);
                                        ((MediaPlayer) manager.player).setDataSource(audioUrl);
                                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mp) {
                                                if (getView() == null) {
                                                    mp.release();
                                                    return;
                                                }
                                                mp.start();
                                                ((HashMap) manager.players).put(position, mp);
                                                setupSeekBar(position, holder);
                                            }
                                        });
                                        ((MediaPlayer) manager.player).prepareAsync();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                setupSeekBar(position, holder);
                            }
                            CoverManager.INSTANCE.setShown(context, true);
                        }
                    });
                    holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                            if (!fromUser) {
                                return;
                            }
                            DataHolder manager = mediaPlayerManager;
                            int seekProgress = bar.getProgress();
                            if (((HashMap) manager.players).get(position) != null) {
                                ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).pause();
                                ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).seekTo(seekProgress * 1000);
                                ((MediaPlayer) MapUtils.getValue(position, (HashMap) manager.players)).start();
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar bar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar bar) {
                        }
                    });
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        public final void bindBookCard(BookCardHolder cardHolder, int position) {
            DigestBookCardBean digestBookCardBean = bookCardLogic.parseBookCard(tagItems.get(position).getContent());
            if (digestBookCardBean.getData() != null && digestBookCardBean.getData().size() != 0) {
                // 商品數量相符時, 用查到的價格覆蓋書卡價格
                if (tagItems.get(position).getDigestBookCardProductBean() != null && digestBookCardBean.getData().size()
                        == tagItems.get(position).getDigestBookCardProductBean().getResultBean()
                        .getProducts().size()) {
                    ArrayList<DigestBookCardProductBean.ProductBean> products = tagItems.get(position)
                            .getDigestBookCardProductBean().getResultBean().getProducts();
                    int size = products.size();
                    for (int i = 0; i < size; i++) {
                        List<DigestBookCardBean.DigestBookCardDetail> data = digestBookCardBean.getData();
                        data.get(i).setPrice(products.get(i).getPrice());
                        List<DigestBookCardBean.DigestBookCardDetail> paperData = digestBookCardBean.getData();
                        paperData.get(i).setPaperPrice(products.get(i).getPaperPrice());
                    }
                }
                if (bookLayout != null) {
                    cardHolder.bookCardLayout.removeAllViews();
                }
                List<DigestBookCardBean.DigestBookCardDetail> transferData = digestBookCardBean.getData();
                if (transferData != null && transferData.size() > 0) {
                    int itemCount = 3;
                    int index = 0;
                    while (itemCount > 0) {
                        if (index < transferData.size()) {
                            DigestBookCardBean.DigestBookCardDetail cardInfo = transferData.get(index);
                            bookLayout = (ViewGroup) inflater.inflate(com.caldenor.apt.priviren.R.layout.ez_book, null);
                            ImageView imgBook = (ImageView) bookLayout.findViewById(com.caldenor.apt.priviren.R.id.imgBook);
                            ImageView imgEpub = (ImageView) bookLayout.findViewById(com.caldenor.apt.priviren.R.id.imgEpub);
                            TextView txtBookTitle = (TextView) bookLayout.findViewById(com.caldenor.apt.priviren.R.id.txtBookTitle);
                            TextView txtBookAction = (TextView) bookLayout.findViewById(com.caldenor.apt.priviren.R.id.txtBookAction);
                            TextView txtOriginPrice = (TextView) bookLayout.findViewById(com.caldenor.apt.priviren.R.id.txt_origin_price);
                            RelativeLayout rlBookZone = (RelativeLayout) bookLayout.findViewById(com.caldenor.apt.priviren.R.id.rlBookZone);
                            txtBookTitle.setText(cardInfo.getTitle());

                            int serviceType = cardInfo.getServiceType();
                            int actionType = 1;
                            if (serviceType != 0) {
                                if (serviceType != 1) {
                                    if (serviceType == 2) {
                                        actionType = 3;
                                    } else {
                                        actionType = 2;
                                    }
                                }
                            } else {
                                actionType = 2;
                            }

                            LinearLayout.LayoutParams parmBookCard = new LinearLayout.LayoutParams(MainApp.instance.contentWidth, -1);
                            parmBookCard.weight = 1.0F / 3;

                            RelativeLayout.LayoutParams parmImgBook = new RelativeLayout.LayoutParams(MainApp.instance.contentWidth,
                                    MainApp.instance.contentHeight);
                            parmImgBook.addRule(RelativeLayout.CENTER_HORIZONTAL);

                            imgBook.setLayoutParams(parmImgBook);

                            rlBookZone.getLayoutParams().width = MainApp.instance.contentWidth;

                            if (!hostActivity.isDestroyed()) {
                                int resourceId = !String.valueOf(cardInfo.getType()).equals("6")
                                        && !String.valueOf(cardInfo.getType()).equals("7")
                                        ? com.caldenor.library.R.drawable.default_book
                                        : com.caldenor.library.R.drawable.default_pubushow_cover;
                                ImageLoader.loadUrlWithPlaceholder(context, cardInfo.getCoverImageUrl(), imgBook, resourceId);
                            }
                            bookLayout.setLayoutParams(parmBookCard);
                            bookLayout.setTag("" + index);
                            bookLayout.setOnClickListener(new BookCardClickListener(this, transferData, actionType));

                            if (actionType == 2) {
                                txtBookAction.setText(cardInfo.getPrice() == 0
                                        ? getString(com.caldenor.library.R.string.actionFree)
                                        : new StringBuilder("$").append(String.valueOf(cardInfo.getPrice()))
                                        .toString());
                                PriceFormatter.bindPriceLabel(hostActivity, rlBookZone, txtOriginPrice, txtBookAction,
                                        String.valueOf(cardInfo.getPrice()), String.valueOf(cardInfo.getPaperPrice()));
                            } else {
                                if (cardInfo.getFileType().toLowerCase().equals("epub")) {
                                    imgEpub.setVisibility(View.VISIBLE);
                                }
                                txtBookAction.setText(com.caldenor.library.R.string.actionRead);
                            }

                            if (String.valueOf(cardInfo.getType()).equals("6")
                                    || String.valueOf(cardInfo.getType()).equals("7")) {
                                imgBook.getLayoutParams().width = MainApp.instance.contentWidth;
                                imgBook.getLayoutParams().height = MainApp.instance.contentWidth;
                                rlBookZone.getLayoutParams().width = MainApp.instance.contentWidth;
                                rlBookZone.requestLayout();
                            }

                            cardHolder.bookCardLayout.addView(bookLayout);
                        } else {
                            // 不足三本時補上看不見的佔位
                            ViewGroup emptyLayout = (ViewGroup) inflater.inflate(com.caldenor.apt.priviren.R.layout.ez_book, null);
                            emptyLayout.setVisibility(View.INVISIBLE);
                            LinearLayout.LayoutParams parmBookCard = new LinearLayout.LayoutParams(MainApp.instance.contentWidth, -1);
                            parmBookCard.weight = 1.0F / 3;
                            emptyLayout.setLayoutParams(parmBookCard);
                            cardHolder.bookCardLayout.addView(emptyLayout);
                        }

                        itemCount--;
                        index++;
                    }
                }
            }
        }

        public final void highlightView(View view) {
            view.setBackgroundColor(context.getResources().getColor(com.example.pubushow.R.color.tts_highlight));
        }

        public final void bindFooter(FooterHolder footerItem, int position, int colorStyleValue, Typeface fontFace) {
            if (autoScrollFlag && position == paragraphIndex) {
                highlightView(footerItem.footerText);
            }
            footerItem.footerText.setTextColor(getTextColor(colorStyleValue));
            footerItem.footerText.setTypeface(fontFace);
            if (tagItems.get(position).getTag().equals("footer")) {
                footerItem.footerText.setText(imageUrls.get(position));
                float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 0.85F);
                float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
                TextView textView = footerItem.footerText;
                textView.setTextSize(textFontScale);
                textView.setLineSpacing(textFontSpacing, 1.0F);
            }
        }

        public final void bindHidePanel(HideHolder hideHolder, int position) {
            sleepHalfSecond(DigestContentFragment.this);
            hideHolder.subscribeMoneyText.setText(String.format(context.getString(com.caldenor.library.R.string.txt_subscriber_price_6),
                    Integer.valueOf(subscriberPrice)) + " "
                    + String.format(getString(com.caldenor.library.R.string.gt_external_price), Integer.valueOf(externalPrice)));

            hideHolder.hideItemLayout.setVisibility(View.VISIBLE);

            if (position < tagList.size()) {
                String tag = tagList.get(position).getTag();
                if (!tag.equals("video") && !tag.equals("audio") && !tag.equals("img")) {
                    if (position >= 0 && position < tagList.size()) {
                        hideHolder.hideContentText.setText(tagList.get(position).getContent());
                    }
                } else {
                    int nextPosition = position + 1;
                    if (nextPosition >= 0 && nextPosition < tagList.size()) {
                        hideHolder.hideContentText.setText(tagList.get(nextPosition).getContent());
                    }
                }
            }

            hideHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginManager.getInstance().hasLoginInfo(context)
                            && LoginManager.getInstance().accountInfo.loginType != LoginType.MIN_4G
                            && LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
                        Intent intent = new Intent();
                        intent.setClass(context, GoogleInAppBillingActivity.class);
                        startActivity(intent);
                    } else {
                        BaseGlobalActivity.startPolicyCheck(context, getActivity(), false, null);
                        digestViewCounter.setHyperlink(true);
                    }
                }
            });
            tagList.size();
        }

        public final void bindLocationInfo(LocationInfoHolder locationInfoItem, int position, int colorStyleValue) {
            locationInfoItem.locationInfoText.setText(tagItems.get(position).getContent());
            locationInfoItem.locationInfoText.setTextColor(getTextColor(colorStyleValue));
            TextView boldView = locationInfoItem.locationInfoText;
            boldView.setTypeface(boldView.getTypeface(), Typeface.BOLD);
            float textFontScale = ReaderSettings.scaledPixels(context.getApplicationContext(), 1.0F);
            float textFontSpacing = AppUtilsKt.dpToPx(DensityUtils.getIconSizeDp(context, false), context);
            TextView textView = locationInfoItem.locationInfoText;
            textView.setTextSize(textFontScale);
            textView.setLineSpacing(textFontSpacing, 1.0F);
            setItemMargins(0, AppUtilsKt.dpToPx(ScaleUtils.scale(context, false, 2, 3), context), 0, 0, locationInfoItem,
                    LOCATION_INFO, position);
        }

        public final void setItemMargins(int left, int top, int right, int bottom, RecyclerView.ViewHolder holder,
                int viewHolder, int position) {
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ArrayList<DigestArticleTagContentBean> items = tagItems;
            int nextPosition = position + 1;
            // 下一個是aside時留下方間距
            if (items.get(nextPosition) != null && tagItems.get(nextPosition).getTag().contains("aside")) {
                params.setMargins(left, top, right, AppUtilsKt.dpToPx(16, context));
            } else {
                params.setMargins(left, top, right, bottom);
            }

            if (viewHolder == CONTENT_TXT) {
                ((TextHolder) holder).contentText.setLayoutParams(params);
            } else if (viewHolder == CAPTION) {
                ((CaptionHolder) holder).captionText.setLayoutParams(params);
            } else if (viewHolder == BLOCKQUOTE) {
                ((BlockquoteHolder) holder).quoteLayout.setLayoutParams(params);
            } else if (viewHolder == LOCATION_INFO) {
                ((LocationInfoHolder) holder).locationInfoText.setLayoutParams(params);
            } else if (viewHolder == ASIDE) {
                ((AsideHolder) holder).headerText.setLayoutParams(params);
            } else if (viewHolder == FOOTER) {
                ((FooterHolder) holder).footerText.setLayoutParams(params);
            }
        }

        private DigestContentFragment outerFragment() {
            return DigestContentFragment.this;
        }

        public class ShareArticleHolder extends RecyclerView.ViewHolder {
            public TextView shareText;

            public ShareArticleHolder(View view) {
                super(view);
                shareText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvShareArticleGainBuffet);
            }
        }

        public class BookCardHolder extends RecyclerView.ViewHolder {
            public LinearLayout bookCardLayout;

            public BookCardHolder(View view) {
                super(view);
                bookCardLayout = (LinearLayout) view.findViewById(com.caldenor.apt.priviren.R.id.llBookCard);
            }
        }

        public class FooterHolder extends RecyclerView.ViewHolder {
            public TextView footerText;

            public FooterHolder(View view) {
                super(view);
                footerText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvFooter);
            }
        }

        public class AudioHolder extends RecyclerView.ViewHolder {
            public ImageView playButton;
            public TextView timeText;
            public SeekBar seekBar;

            public AudioHolder(View view) {
                super(view);
                playButton = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.iv_audio_play);
                timeText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tv_audio_time);
                seekBar = (SeekBar) view.findViewById(com.caldenor.apt.priviren.R.id.audio_seekbar);
            }
        }

        public class LastItemHolder extends RecyclerView.ViewHolder {
            public LastItemHolder(View view) {
                super(view);
            }
        }

        public class HideHolder extends RecyclerView.ViewHolder {
            public RelativeLayout hideItemLayout;
            public TextView hideContentText;
            public TextView subscribeMoneyText;
            public Button subscribeButton;

            public HideHolder(View view) {
                super(view);
                hideItemLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlHideItem);
                hideContentText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvHideContent);
                subscribeMoneyText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvSubscribeMoney);
                subscribeButton = (Button) view.findViewById(com.caldenor.apt.priviren.R.id.btSubscribe);
            }
        }

        public class SpotHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView addressText;
            public TextView remarkText;
            public TextView phoneText;
            public ImageView spotImageView;
            public RelativeLayout navigationLayout;
            public RelativeLayout phoneLayout;
            public RelativeLayout webLayout;

            public SpotHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvSpotName);
                addressText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvSpotAddress);
                remarkText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvSpotRemark);
                phoneText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvSpotPhone);
                TextView locationInfoText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvLocationInfo);
                spotImageView = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.ivSpotImage);
                navigationLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlNavigation);
                phoneLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlPhone);
                webLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlWeb);
            }
        }

        public class LocationInfoHolder extends RecyclerView.ViewHolder {
            public TextView locationInfoText;

            public LocationInfoHolder(View view) {
                super(view);
                locationInfoText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvLocationInfo);
            }
        }

        public class AsideHolder extends RecyclerView.ViewHolder {
            public TextView headerText;
            public TextView asideText;
            public LinearLayout asideLayout;

            public AsideHolder(View view) {
                super(view);
                headerText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvH4);
                asideText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvAside);
                asideLayout = (LinearLayout) view.findViewById(com.caldenor.apt.priviren.R.id.llAside);
            }
        }

        public class BlockquoteHolder extends RecyclerView.ViewHolder {
            public TextView quoteText;
            public LinearLayout quoteLayout;
            public View blockBar;

            public BlockquoteHolder(View view) {
                super(view);
                quoteText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvBlockQuote);
                quoteLayout = (LinearLayout) view.findViewById(com.caldenor.apt.priviren.R.id.llBlockQuote);
                blockBar = view.findViewById(com.caldenor.apt.priviren.R.id.vwBlock);
            }
        }

        public class CaptionHolder extends RecyclerView.ViewHolder {
            public TextView captionText;

            public CaptionHolder(View view) {
                super(view);
                captionText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvCaption);
            }
        }

        public class VideoHolder extends RecyclerView.ViewHolder {
            public WebView webView;
            public FrameLayout videoZone;
            public ImageView posterImage;
            public ImageView playButton;

            public VideoHolder(View view) {
                super(view);
                webView = (WebView) view.findViewById(com.caldenor.apt.priviren.R.id.wvVideo);
                videoZone = (FrameLayout) view.findViewById(com.caldenor.apt.priviren.R.id.fl_video_zone);
                posterImage = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.iv_article);
                playButton = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.iv_video_play_button);
            }
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            public ImageView photo;

            public ImageHolder(View view) {
                super(view);
                photo = (ImageView) view.findViewById(com.caldenor.apt.priviren.R.id.ivArticlePhoto);
            }
        }

        public class TextHolder extends RecyclerView.ViewHolder {
            public TextView contentText;

            public TextHolder(View view) {
                super(view);
                contentText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvContent);
            }
        }

        public class AdHolder extends RecyclerView.ViewHolder {
            public RelativeLayout adContainer;

            public AdHolder(View view, int itemPosition) {
                super(view);
                ProgressBar loadingBar = (ProgressBar) view.findViewById(com.caldenor.apt.priviren.R.id.loadingProgressBar);
                adContainer = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rl_ad_view);
                Result<DigestArticleBean> bean = articleResult;
                if (bean.isSuccess() && LoginManager.getInstance().accountInfo != null) {
                    AdView adView = new AdView(view.getContext());
                    adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                    int lastAdPosition = getItemCount() - 2;
                    String testAdUnitId = "ca-app-pub-3940256099942544/6300978111";
                    if (itemPosition != lastAdPosition) {
                        String env = AppPaths.env;
                        adView.setAdUnitId(StringsKt.contains(env, ENV_PRODUCTION, false)
                                ? "ca-app-pub-0000000000000000/0000000001" : testAdUnitId);
                    } else {
                        String env = AppPaths.env;
                        adView.setAdUnitId(StringsKt.contains(env, ENV_PRODUCTION, false)
                                ? "ca-app-pub-0000000000000000/0000000002" : testAdUnitId);
                    }
                    adContainer.addView(adView);
                    htmlParser.loadBanner(adContainer, adView, LoginManager.getInstance().accountInfo.memberLevel,
                            bean.getResultBean().getPublisher(), "", String.valueOf(bean.getResultBean().getCategoryId()),
                            LoginManager.getInstance().hasLoginInfo(context));
                }
            }
        }

        public class HeadHolder extends RecyclerView.ViewHolder {
            public TextView typeText;
            public TextView userCountText;
            public TextView titleText;
            public TextView authorDateText;
            public TextView publisherText;
            public TextView productNameText;

            public HeadHolder(View view) {
                super(view);
                typeText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestType);
                userCountText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvListDigestUserCount);
                titleText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvArticleTitle);
                authorDateText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvAuthorDateReadingTime);
                publisherText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvPublisher);
                productNameText = (TextView) view.findViewById(com.caldenor.apt.priviren.R.id.tvProductName);
                RelativeLayout headTypeLayout = (RelativeLayout) view.findViewById(com.caldenor.apt.priviren.R.id.rlHeadType);
            }
        }
    }

    public class AaSettingListener implements EpubReaderAaView.TextFontStyleListener {
        public View anchorView;
        public EpubReaderAaView aaView;
        public PreferenceStore settingsStore;

        public AaSettingListener(View view, int xPos, EpubReaderAaView aaV) {
            anchorView = view;
            aaView = aaV;
            settingsStore = new PreferenceStore(context);
        }

        /**
         * 設定選到的字體樣式
         */
        @Override
        public void onTextFontStyleChanged(FontType fontType) {
            if (!isResultInvalid()) {
                AnalyticsTracker.getInstance().trackFontSetting(context, 3, articleResult.getResultBean().getCategoryName(),
                        articleResult.getResultBean().getTitle(), fontType);
            }
            DigestContentAdapter adapter = contentAdapter;
            Context viewContext = aaView.getContext();
            Typeface typeface = Typeface.DEFAULT;
            adapter.fontFace = fontType == FontType.HUAKANG_TEXT_FONT
                    ? Typeface.createFromAsset(viewContext.getAssets(), "DFPT_M3_170605.ttf") : typeface;
            contentAdapter.notifyDataSetChanged();
            settingsStore.setFontIndex(fontType.getCode());
        }
    }

    public class ReaderSettingListener implements EpubReaderSettingView.TranslationOptionListener {
        public View settingsAnchor;
        public PreferenceStore settingsStore;

        public ReaderSettingListener(View view, int xPos, EpubReaderSettingView readerSettingView) {
            settingsAnchor = view;
            settingsStore = new PreferenceStore(context);
        }

        @Override
        public void onOptionSelected(TranslationOption option) {
            if (!isResultInvalid()) {
                AnalyticsTracker.getInstance().trackTransferSetting(context, 3, articleResult.getResultBean().getCategoryName(),
                        articleResult.getResultBean().getTitle(), option);
            }

            settingsStore.setTransferIndex(option.getValue());
            DigestContentAdapter adapter = contentAdapter;
            if (adapter != null) {
                adapter.buildTextCache(option);
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    public class AaTextSizeListener implements EpubReaderAaView.TextSizeControl {
        public EpubReaderAaView aaTextView;

        public AaTextSizeListener(EpubReaderAaView aa) {
            aaTextView = aa;
            new PreferenceStore(aa.getContext());
        }

        @Override
        public boolean isSmallerEnabled() {
            // 放大字體
            new SyncHelper().enlargeText(context.getApplicationContext());

            logFontSizeChange(DigestContentFragment.this, true);

            refreshList();
            // 回傳是否到最大
            boolean isMaxSize = new SyncHelper().isMaxSize(context.getApplicationContext());
            if (isMaxSize) {
                aaTextView.setTextEndSizeStatus(1);
            }
            return isMaxSize;
        }

        @Override
        public boolean isBiggerEnabled() {
            // 縮小字體
            new SyncHelper().shrinkText(context.getApplicationContext());

            logFontSizeChange(DigestContentFragment.this, false);
            refreshList();
            // 回傳是否到最小
            boolean isMin = new SyncHelper().isMinSize(context.getApplicationContext());
            if (isMin) {
                aaTextView.setTextEndSizeStatus(2);
            }
            return isMin;
        }

        public final void refreshList() {
            RecyclerView recyclerView = contentRecyclerView;
            if (recyclerView != null && recyclerView.getAdapter() instanceof DigestContentAdapter) {
                ((DigestContentAdapter) contentRecyclerView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    public interface PlaybackCallback {
        void onResult(String result, int position);
    }

    // Instance forms of the static accessors above, as DigestContentLoader calls them.
    public String getTagName() { return getTagName(this); }
    public String setTagName(String currentTagName) { return setTagName(this, currentTagName); }
    public ArrayList getTagList() { return getTagList(this); }
    public ArrayList setTagList(ArrayList tagList) { return setTagList(this, tagList); }
    public boolean isFirstLocation() { return isFirstLocation(this); }
    public boolean setFirstLocation(boolean firstLocationFlag) { return setFirstLocation(this, firstLocationFlag); }
    public DigestArticleTagContentBean getCurrentTag() { return getCurrentTag(this); }
    public DigestArticleTagContentBean setCurrentTag(DigestArticleTagContentBean currentTag) { return setCurrentTag(this, currentTag); }
    public String getCacheKey() { return getCacheKey(this); }
    public String setCacheKey(String cacheKey) { return setCacheKey(this, cacheKey); }
    public String getDigestId() { return getDigestId(this); }
    public DigestArticleManager getBookCardLogic() { return getBookCardLogic(this); }
    public void setupAdapter(ArrayList tags, String savedId) { setupAdapter(this, tags, savedId); }
    public void updateParagraphRecord(String paragraphKey, String paragraphValue) { updateParagraphRecord(this, paragraphKey, paragraphValue); }
    public void sleepHalfSecond() { sleepHalfSecond(this); }
}

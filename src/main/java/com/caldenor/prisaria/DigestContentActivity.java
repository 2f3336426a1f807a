package com.caldenor.prisaria;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import account.DigestArticleManager;
import app.account.FacebookLoginHelper;
import app.network.DigestPrefs;
import app.player.ClickDispatcher4;
import app.prisaria.listeners.ActivityActionRunnable;
import app.prisaria.listeners.ContentCallbackAdapter;
import app.ui.DigestContentFragment;
import app.util.NetworkChecker;
import com.caldenor.beans.DigestListBean;
import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestTrendsBean;
import com.kosalgeek.android.caching.FileCacher;
import elmetec.AdManager;

import java.util.ArrayList;

/**
 * Full-screen host of one digest article (a DigestContentFragment, which reads "digest_id_key",
 * "digest_product_id" and "isEditorMode" from this intent), with the favourite toggle above it.
 */
public class DigestContentActivity extends FragmentActivity {

    /** Articles shared from this screen during the session. */
    public static int shareDigestCounter = 0;

    /** Told the outcome of the digest promotion request: its Result, or null on any failure. */
    public interface PromotionCallback {
        void onPromotionResult(Result result);
    }

    public ViewPager pager;
    /** Pages of the articles in digestList; null until setupViews has run. */
    public FragmentStatePagerAdapter pagerAdapter;
    /** The cached digest list (DigestListBean items) the pages are taken from. */
    public ArrayList digestList = new ArrayList();
    /** Set when the favourite state changed here; goBack then reports RESULT_OK. */
    public boolean dataChanged = false;
    public boolean needsRefresh = false;
    public boolean isEditorMode = false;
    public boolean editorStatus = false;
    public long editorTime = 0L;
    public String digestId;
    public String productId;
    public DigestTrendsBean.DataBean trendsItem;
    public Context appContext;
    public AdManager favoriteManager = new AdManager();
    public FacebookLoginHelper loginController;
    private View unconnectView;
    private View favoriteTooltip;
    private View shareTooltip;
    private RelativeLayout rlFavorite;
    private ImageView ivFavorite;

    /** Favourite toggle: the adapter flips the favourite state of the article shown. */
    public final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String digestId = getIntent().getStringExtra("digest_id_key");
            if (digestId != null) new ContentCallbackAdapter(DigestContentActivity.this, v).onResult(digestId, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        loginController = new FacebookLoginHelper(this);
        digestId = getIntent().getStringExtra("digest_id_key");
        productId = getIntent().getStringExtra("digest_product_id");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        unconnectView = getLayoutInflater().inflate(R.layout.digest_unconnect_bar, root, false);
        unconnectView.setVisibility(NetworkChecker.getInstance().isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
        root.addView(unconnectView);
        favoriteTooltip = buildTooltip(R.id.tooltip_favorite_gotit_button, R.id.tooltip_favoite_close);
        root.addView(favoriteTooltip);
        shareTooltip = buildTooltip(R.id.btTooltipShareGotIt, View.NO_ID);
        root.addView(shareTooltip);
        rlFavorite = new RelativeLayout(this);
        ivFavorite = new ImageView(this);
        ivFavorite.setImageResource(R.drawable.icon_map_favorite);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rlFavorite.addView(ivFavorite, iconParams);
        rlFavorite.setOnClickListener(onClickListener);
        root.addView(rlFavorite, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setupViews(1);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public RelativeLayout getRlFavorite() {
        return rlFavorite;
    }

    public ImageView getIvFavorite() {
        return ivFavorite;
    }

    public Context getHostContext() {
        return this;
    }

    public String getDigestId2() {
        return digestId;
    }

    public View getUnconnectView() {
        return unconnectView;
    }

    /** Builds the shared digest preferences (DigestPrefs.digestIdPrefs holds the current id). */
    public DigestPrefs getDigestPrefs() {
        return new DigestPrefs(this);
    }

    /** A hidden tooltip row whose "got it" and close views go to ClickDispatcher4. */
    private View buildTooltip(int gotItId, int closeId) {
        LinearLayout tooltip = new LinearLayout(this);
        tooltip.setVisibility(View.GONE);
        TextView gotIt = new TextView(this);
        gotIt.setId(gotItId);
        gotIt.setText(R.string.btn_ok);
        gotIt.setOnClickListener(new ClickDispatcher4(this));
        tooltip.addView(gotIt);
        if (closeId != View.NO_ID) {
            ImageView close = new ImageView(this);
            close.setId(closeId);
            close.setOnClickListener(new ClickDispatcher4(this));
            tooltip.addView(close);
        }
        return tooltip;
    }

    public void showFavoriteTooltip() {
        favoriteTooltip.setVisibility(View.VISIBLE);
    }

    /** key is the preference the tooltip is agreed under: "favorite_agreed" or "share_agreed". */
    public void hideTooltipFor(String key) {
        View tooltip = "favorite_agreed".equals(key) ? favoriteTooltip : shareTooltip;
        tooltip.setVisibility(View.GONE);
    }

    /** Stores the tooltip as agreed in the "tooltips" preferences, so it is not offered again. */
    public void saveTooltipAgreed(Context context, String key) {
        context.getSharedPreferences("tooltips", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }

    /**
     * The opened article ends here: the feed's cards (which set "digest_is_click" when they open one)
     * open articles again, and the favourites queued while reading go out, as the digest list screens
     * send them when they close.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDigestPrefs().setClicked(false);
        new DigestArticleManager().onFinish(this);
    }

    /** Leaves the screen; a changed favourite state is reported to the caller as RESULT_OK. */
    public void goBack() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /** The cached list of the digest ("DIGEST_ID_LIST" + digestId), or null when none is cached. */
    public static ArrayList loadCachedDigestList(DigestContentActivity activity, Context context, String digestId) {
        FileCacher cacher = new FileCacher(context, "DIGEST_ID_LIST" + digestId);
        if (!cacher.hasCache()) {
            return null;
        }
        try {
            return (ArrayList) cacher.readCache();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the digest's state for the pages and rebuilds the pager on the UI thread with one page
     * per article of digestList.
     */
    public void loadDigest(Context context, boolean isEditorMode, String digestId, String productId,
                           long editorTime, boolean editorStatus, DigestTrendsBean.DataBean trendsItem) {
        this.isEditorMode = isEditorMode;
        this.digestId = digestId;
        this.productId = productId;
        this.editorTime = editorTime;
        this.editorStatus = editorStatus;
        this.trendsItem = trendsItem;
        runOnUiThread(new ActivityActionRunnable(this, Math.max(digestList.size(), 1)));
    }

    /** Shows count article pages and turns to the one of digestId when digestList holds it. */
    public void setupViews(final int count) {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                DigestContentFragment fragment = new DigestContentFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return count;
            }
        };
        pager.setAdapter(pagerAdapter);
        for (int i = 0; i < digestList.size(); i++) {
            Object item = digestList.get(i);
            if (item instanceof DigestListBean && String.valueOf(((DigestListBean) item).getDigestId()).equals(digestId)) {
                pager.setCurrentItem(i);
                break;
            }
        }
    }
}

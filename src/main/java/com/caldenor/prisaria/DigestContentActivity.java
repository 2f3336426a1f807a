package com.caldenor.prisaria;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.prisaria.listeners.ContentCallbackAdapter;
import app.ui.DigestContentFragment;

/**
 * Full-screen host of one digest article (a DigestContentFragment, which reads "digest_id_key",
 * "digest_product_id" and "isEditorMode" from this intent), with the favourite toggle above it.
 */
public class DigestContentActivity extends FragmentActivity {

    /** Articles shared from this screen during the session. */
    public static int shareDigestCounter = 0;

    private ViewPager viewPager;
    private RelativeLayout rlFavorite;
    private ImageView ivFavorite;

    /** Favourite toggle: the adapter flips the favourite state of the article shown. */
    public final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String digestId = getIntent().getStringExtra("digest_id_key");
            if (digestId != null) new ContentCallbackAdapter(DigestContentActivity.this, v).onPlaybackEvent(digestId, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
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
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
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
                return 1;
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public RelativeLayout getRlFavorite() {
        return rlFavorite;
    }

    public ImageView getIvFavorite() {
        return ivFavorite;
    }
}

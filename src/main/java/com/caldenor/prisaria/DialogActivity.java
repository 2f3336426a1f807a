/*
 * Shows the address-edit fragment inside fl_content, in one of two frames chosen by
 * MainApp.instance.isXLargeScreen. Screens that are not extra large get a dialog theme-free full
 * screen with the global toolbar and a white content area. Extra-large screens get a dialog bar
 * with a title and a tinted close icon, gray content and a fixed height. The flag is read before
 * super.onCreate so the theme is applied before any view is built.
 */
package com.caldenor.prisaria;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.base.BaseGlobalToolBar;

import app.prisaria.listeners.DialogCloseListener;
import app.ui.AddressEditFragment;
import app.util.DeviceUtils;
import app.util.FragmentTransactions;

public class DialogActivity extends FragmentActivity {

    public FrameLayout fl_content;
    public RelativeLayout rl_pere, rl_all_content, rl_dialog_bar;
    public ImageView iv_close;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //設定對話框主題
        if(!MainApp.instance.isXLargeScreen) this.setTheme(R.style.AppThemePubu);
        // The theme above is set before this call and before setContentView, since a theme applied
        // after the views are inflated does not restyle them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        // vs_dialog_bar is used only on extra-large screens; the other branch replaces it with
        // vs_tool_bar before inflating.
        ViewStub vs_top_bar = (ViewStub) findViewById(R.id.vs_dialog_bar);

        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        rl_all_content = (RelativeLayout) findViewById(R.id.rl_all_content);

        //非平板
        if(!MainApp.instance.isXLargeScreen) {
            vs_top_bar = (ViewStub) findViewById(R.id.vs_tool_bar);
            vs_top_bar.inflate();
            BaseGlobalToolBar baseGlobalToolBar = (BaseGlobalToolBar)findViewById(com.example.pubushow.R.id.title_bar);
            baseGlobalToolBar.setBtnBackMode(getResources().getString(R.string.edit_shipping_address));

            rl_pere = (RelativeLayout) findViewById(R.id.rl_pubu_bar);

            // Places the content below the inflated toolbar so the two do not overlap.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_content.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, rl_pere.getId());
            fl_content.setLayoutParams(layoutParams);
            fl_content.setBackgroundColor(Color.WHITE);

            //平板
        }else {
            vs_top_bar.inflate();
            rl_dialog_bar = (RelativeLayout) findViewById(R.id.rl_dialog_bar);

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(getResources().getString(R.string.edit_shipping_address));

            iv_close = (ImageView) findViewById(R.id.iv_close);
            // MULTIPLY tints the close icon with a fixed colour while keeping its shape.
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(Color.parseColor("#969696"), PorterDuff.Mode.MULTIPLY);
            iv_close.setColorFilter(porterDuffColorFilter);
            // Clicking the close icon runs DialogCloseListener with this activity.
            iv_close.setOnClickListener(new DialogCloseListener(this));

            // Anchors the content below the dialog bar, just as the other branch anchors it below
            // the toolbar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_content.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, rl_dialog_bar.getId());
            fl_content.setLayoutParams(layoutParams);
            fl_content.setBackgroundColor(getResources().getColor(R.color.alert_bg_gray));

            // Converts 667dp to pixels, e.g. 667 × 2 = 1334 px at density 2. The height is written
            // into the existing params object before the first layout, without calling
            // setLayoutParams.
            int dialogShippingAddressHeight = (int) DeviceUtils.dpToPixelsFloat(this, 667.0F);
            ViewGroup.LayoutParams allContentParams = rl_all_content.getLayoutParams();
            allContentParams.height = dialogShippingAddressHeight;
        }

        // The fragment gets an empty Bundle as its arguments and is handed to FragmentTransactions
        // with fl_content as the container.
        AddressEditFragment addressEditFragment = new AddressEditFragment();
        Bundle bundle = new Bundle();
        addressEditFragment.setArguments(bundle);
        FragmentTransactions.replaceFragment(R.id.fl_content, addressEditFragment, this);
    }


}

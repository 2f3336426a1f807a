/*
 * A popup that hosts a caller-supplied layout above an anchor view, with a pointer arrow. The
 * constructor inflates the frame once and keeps its parts. showAt picks the width and background
 * by device class, replaces the frame content and measures it. It then places the window above the
 * anchor and shifts the arrow horizontally.
 */
package app.crop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.caldenor.library.R;

import app.util.DeviceUtils;

public class OperationPopupWindow extends PopupWindow {
    public View contentView;
    public Context context;
    public LinearLayout contentLayout;
    public LinearLayout contentFrame;
    public ImageView arrowView;

    public OperationPopupWindow(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_operation_popupwindow, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置 PopupWindow 宽高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(false);
        update();

        // A fully transparent background drawable, so only the inflated layout's own backgrounds
        // show.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentLayout = contentView.findViewById(R.id.ll_content);
        contentFrame = contentView.findViewById(R.id.fl_pop_content);
        arrowView = contentView.findViewById(R.id.arrow_down);
    }

    public void showAt(View anchor, View layout) {
        Context context = anchor.getContext();
        // Extra-large screens and landscape get a fixed 320dp width with a shaped white drawable;
        // otherwise the popup spans the screen width on plain white.
        if (DeviceUtils.isXLarge(context) || DeviceUtils.getOrientation(anchor.getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            setWidth((int) DeviceUtils.dpToPixelsFloat(context, 320));
            contentFrame.setBackground(anchor.getContext().getResources().getDrawable(R.drawable.popupwindow_shape_white));
        } else {
            setWidth(DeviceUtils.getScreenWidth(context));
            contentFrame.setBackground(null);
            contentFrame.setBackgroundColor(Color.WHITE);
        }
        // Every call replaces the content of contentFrame with the layout.
        contentFrame.removeAllViews();
        contentFrame.addView(layout);
        if (contentLayout != null) {
            // Measuring with UNSPECIFIED yields the content's natural height, which the y offset
            // below needs.
            contentLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);// 测量view的宽高，为在代码中获取宽高做准备
        } else {
            return;
        }
        if (contentLayout == null) {
            return;
        }
        arrowView.setVisibility(View.VISIBLE);
        int viewWidth = getWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);// 获取控件在屏幕中的位置
        int x;
        int y;
        if (DeviceUtils.isXLarge(context) || DeviceUtils.getOrientation(anchor.getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
            // With the anchor at x 500 and 100 wide, and a popup 640 wide: x = 500 - 320 + 50 =
            // 230, which centres the popup over the anchor at 550.
            x = (location[0] - viewWidth / 2) + anchor.getMeasuredWidth() / 2;// 在控件正上方显示
            // Anchor top 1200, content height 400, arrow height 30: y = 1200 - 400 + 10 = 810, so
            // the popup overlaps the anchor by a third of the arrow height.
            y = location[1] - contentLayout.getMeasuredHeight() + (arrowView.getMeasuredHeight() / 3);
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            // Puts the arrow at the popup's middle, which the x above aligned with the anchor's
            // centre.
            arrowView.setTranslationX(viewWidth / 2 - arrowView.getMeasuredWidth() / 2);
        } else {
            x = location[0];
            y = location[1] - contentLayout.getMeasuredHeight() + (arrowView.getMeasuredHeight() / 3);// 在控件正上方显示
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            // Arrow offset is the anchor's half width less half the arrow width, plus the anchor's
            // screen x; for an anchor at 100, 80 wide, with a 20-wide arrow: 40 - 10 + 100 = 130.
            arrowView.setTranslationX(anchor.getMeasuredWidth() / 2 - arrowView.getMeasuredWidth() / 2 + location[0]);
        }
    }

}

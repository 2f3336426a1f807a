/*
 * Shows toasts through one static Toast reference, so cancelToast and showToast act on whichever
 * toast was created last. The two arrow toasts inflate an image layout whose picture comes from
 * getArrowDrawable, which picks a Chinese, Japanese or default image by the device language.
 * showToast builds a centred text toast, enlarges its text and calls show repeatedly, with the
 * repeat count also choosing short or long duration.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenor.library.R;

/**
 * Toast的工具类
 *
 */
public class ToastUtils {

    /**
     * Replaced, without being cancelled, by each arrow toast; only showToast cancels the previous
     * one.
     */
    public static Toast toast;

    /**
     * 取消toast的显示
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * isRight picks the right or left image family. The first locale's language code is then
     * matched: codes containing zh or ja get their own image, and every other language gets the
     * _en image.
     */
    public static int getArrowDrawable(Activity activity, boolean isRight) {
        if (isRight) {
            // From API 24 the configuration holds a locale list and its first entry is used;
            // earlier releases read the single locale field.
            if (Build.VERSION.SDK_INT >= 24) {
            /*获取系统语言，如果是英文语言
            返回英文的提示的图片 start*/
                if (activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage().contains("zh"))
                    return R.drawable.right;
                else if (activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage().contains("ja"))
                    return R.drawable.right_jp;
                else
                    return R.drawable.right_en;
        /*end*/
            } else {
            /*获取系统语言，如果是英文语言
            返回英文的提示的图片 start*/
                if (activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage().contains("zh"))
                    return R.drawable.right;
                else if (activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage().contains("ja"))
                    return R.drawable.right_jp;
                else
                    return R.drawable.right_en;
        /*end*/
            }
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
            /*获取系统语言，如果是英文语言
            返回英文的提示的图片 start*/
                if (activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage().contains("zh"))
                    return R.drawable.left;
                else if (activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage().contains("ja"))
                    return R.drawable.left_jp;
                else
                    return R.drawable.left_en;
        /*end*/
            } else {
            /*获取系统语言，如果是英文语言
            返回英文的提示的图片 start*/
                if (activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage().contains("zh"))
                    return R.drawable.left;
                else if (activity.getApplicationContext().getResources().getConfiguration().locale.getLanguage().contains("ja"))
                    return R.drawable.left_jp;
                else
                    return R.drawable.left_en;
        /*end*/
            }
        }
    }

    /**
     * 显示右箭头Toast
     *
     * @param activity 目前页面的Context
     */
    public static void showRightArrowToast(Activity activity) {
        // The same width and height, read from dimension resources and truncated to int, size both
        // the image and the toast's root view.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.reader_introduction_page_width),
                (int) activity.getResources().getDimension(R.dimen.reader_introduction_page_height));

        // When r_imageView1 exists in the activity, inflate attaches the layout to it and returns
        // that parent; when it is absent, the new layout itself is returned.
        View toastView = activity.getLayoutInflater().inflate(R.layout.pdf_arow_r, (ViewGroup) activity.findViewById(R.id.r_imageView1));
        ImageView imageView = (ImageView) toastView.findViewById(R.id.imageView1);
        // The right-arrow toast takes the image family chosen with isRight false;
        // showLeftArrowToast passes true.
        imageView.setImageResource(getArrowDrawable(activity, false));
        imageView.setLayoutParams(layoutParams);

        toast = Toast.makeText(activity,
                activity.getResources().getString(R.string.pdfpageright), Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.setGravity(Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
        toast.getView().setLayoutParams(layoutParams);
        for (int i = 0; i < 3; i++)
            toast.show();
    }

    /**
     * 显示左箭头Toast
     *
     * @param activity 目前页面的Context
     */
    public static void showLeftArrowToast(Activity activity) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.reader_introduction_page_width),
                (int) activity.getResources().getDimension(R.dimen.reader_introduction_page_height));

        View toastView = activity.getLayoutInflater().inflate(R.layout.pdf_arow_l, (ViewGroup) activity.findViewById(R.id.r_imageView1));
        ImageView imageView = (ImageView) toastView.findViewById(R.id.imageView1);
        // Mirrors showRightArrowToast with the pdf_arow_l layout, the isRight true image family,
        // the left-page text and end-edge gravity.
        imageView.setImageResource(getArrowDrawable(activity, true));
        imageView.setLayoutParams(layoutParams);

        toast = Toast.makeText(activity,
                activity.getResources().getString(R.string.pdfpageleft), Toast.LENGTH_LONG);

        toast.setView(toastView);
        toast.setGravity(Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        toast.getView().setLayoutParams(layoutParams);
        for (int i = 0; i < 3; i++)
            toast.show();
    }

    /**
     * 显示Toast
     *
     * @param context       目前页面的Context
     * @param str           要顯示的String
     * @param showTotalTime Toast重複顯示的次數，大於10時使用長時間顯示
     * @return Toast
     */
    public static Toast showToast(Context context, String str, int showTotalTime) {

        // Cancelling first keeps an earlier toast from still showing while this one is queued.
        if (null != toast)
            toast.cancel();
        // A short toast is always made first and replaced by a long one above 10, e.g. 5 gives a
        // short toast shown 6 times, 11 a long one shown 12 times.
        toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        if (showTotalTime > 10) {
            toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);// 居中显示
        // With no view returned, the text size is left unchanged.
        if (toast.getView() != null) {
            LinearLayout linearLayout;
            RelativeLayout relativeLayout;
            TextView tv;
            // The root is taken to be a LinearLayout or a RelativeLayout whose first child is the
            // message text; any other root type makes the RelativeLayout cast throw.
            if (toast.getView() instanceof LinearLayout) {
                linearLayout = (LinearLayout) toast.getView();
                tv = (TextView) linearLayout.getChildAt(0);
            } else {
                relativeLayout = (RelativeLayout) toast.getView();
                tv = (TextView) relativeLayout.getChildAt(0);
            }
            // 18 scaled pixels, so the size follows the user's font scale.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        // The inclusive bound shows the toast showTotalTime + 1 times; a negative count shows
        // nothing.
        for (int ii = 0; ii <= showTotalTime; ++ii) {
            toast.show();
        }
        return toast;
    }

}

/*
 * Pop-up window that, at construction, inflates the TTS pop-up layout as its content, spans the
 * full width and wraps its height. It keeps references to the content container and the arrow
 * image found in that layout.
 */
package app.tts;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.caldenor.library.R;

public class TtsPopupWindow extends PopupWindow {
    public Context context;
    public View contentView;
    public LinearLayout popContent;
    public ImageView arrowImage;

    public TtsPopupWindow(Context context) {
        this.context = context;
        this.contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_epub_basic_tts_popupwindow, null);
        setContentView(this.contentView);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT size constants.
        setWidth(-1);
        setHeight(-2);
        setOutsideTouchable(false);
        update();
        // Colour 0 is fully transparent, so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(0));
        LinearLayout llContent = (LinearLayout) this.contentView.findViewById(R.id.ll_content);
        this.popContent = (LinearLayout) this.contentView.findViewById(R.id.fl_pop_content);
        this.arrowImage = (ImageView) this.contentView.findViewById(R.id.arrow_down);
    }
}

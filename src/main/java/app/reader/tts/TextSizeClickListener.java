package app.reader.tts;

import android.view.View;

import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.library.R;

/**
 * Click listener of the Aa panel's text size buttons: action 0 for the smaller button, 1 for the
 * bigger one. The control's isBiggerEnabled() shrinks the text and tells whether the smallest size
 * is reached; isSmallerEnabled() enlarges it and tells whether the largest size is reached.
 */
public final class TextSizeClickListener implements View.OnClickListener {

    public final EpubReaderAaView view;
    public final EpubReaderAaView.TextSizeControl listener;
    public final int action;

    public TextSizeClickListener(EpubReaderAaView view, EpubReaderAaView.TextSizeControl listener, int action) {
        this.view = view;
        this.listener = listener;
        this.action = action;
    }

    @Override
    public final void onClick(View clicked) {
        EpubReaderAaView aaView = this.view;
        switch (action) {
            case 0: {
                boolean atSmallest = listener.isBiggerEnabled();
                // Having shrunk, the text is no longer at the largest size, so the bigger button
                // works again.
                aaView.setMostBigLimit(false);
                aaView.findViewById(R.id.btn_text_bigger).setClickable(true);
                aaView.setMostSmallLimit(atSmallest);
                break;
            }
            default: {
                boolean atBiggest = listener.isSmallerEnabled();
                aaView.setMostSmallLimit(false);
                aaView.findViewById(R.id.btn_text_smaller).setClickable(true);
                aaView.setMostBigLimit(atBiggest);
                break;
            }
        }
    }
}

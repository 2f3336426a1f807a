/*
 * Forwards a theme radio choice to the page style listener given at construction.
 */
package app.reader.tts;

import android.widget.RadioGroup;

import app.text3.Checks;

import com.caldenor.epubreader.view.EpubReaderAaView;
import com.caldenor.library.R;

/**
 * A change event listener for a RadioGroup when toggling between themes (white, black, and beige)
 */
public final class ThemeChangeListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Fixed at construction; the same listener receives every change from the group.
     */
    public final EpubReaderAaView.PageStyleListener listener;


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        EpubReaderAaView.PageStyleListener listener = this.listener;
        int defaultValue = EpubReaderAaView.DEFAULT_VALUE;
        Checks.requireNonNullParameter(listener, "$listener");
        // Each of rb_white, rb_black and rb_beige calls its own listener method; any other id is
        // ignored and no listener method runs.
        if (checkedId == R.id.rb_white) {
            listener.onWhiteSelected();
        } else if (checkedId == R.id.rb_black) {
            listener.onBlackSelected();
        } else if (checkedId == R.id.rb_beige) {
            listener.onBeigeSelected();
        }
    }

    public ThemeChangeListener(EpubReaderAaView.PageStyleListener listener) {
        this.listener = listener;
    }
}

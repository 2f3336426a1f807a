/*
 * Scrolls the digest content list back to firstLocationIndex and places that item 400 pixels below
 * the top of the list.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollToTopClickListener implements View.OnClickListener {
        public final DigestContentFragment.DigestContentAdapter adapter;
        public ScrollToTopClickListener(DigestContentFragment.DigestContentAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // While text to speech is speaking the click is ignored, and with no TTS object the
            // scroll always happens. The layout manager must be a LinearLayoutManager for the
            // cast.
            if (adapter.fragment.tts != null) {
                if(!adapter.fragment.tts.isSpeaking()) {
                    int scrollPosition = adapter.fragment.firstLocationIndex;
                    ((LinearLayoutManager) adapter.fragment.contentRecyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(scrollPosition, 400);
                }
            } else {
                int scrollPosition = adapter.fragment.firstLocationIndex;
                ((LinearLayoutManager) adapter.fragment.contentRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(scrollPosition, 400);
            }
        }
    }

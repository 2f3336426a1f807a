package app.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollToTopClickListener implements View.OnClickListener {
        public final DigestContentFragment.DigestContentAdapter holder;
        public ScrollToTopClickListener(DigestContentFragment.DigestContentAdapter holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // No scroll happens while text-to-speech is speaking. Without a tts instance, every
            // click scrolls to firstLocationIndex.
            if (holder.fragment.tts != null) {
                if(!holder.fragment.tts.isSpeaking()) {
                    int scrollPosition = holder.fragment.firstLocationIndex;
                    ((LinearLayoutManager) holder.fragment.contentRecyclerView.getLayoutManager())
                            .scrollToPositionWithOffset(scrollPosition, 400);
                }
            } else {
                int scrollPosition = holder.fragment.firstLocationIndex;
                ((LinearLayoutManager) holder.fragment.contentRecyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(scrollPosition, 400);
            }
        }
    }

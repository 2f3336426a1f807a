/*
 * Touch handler shared by the TTS popup and a video control bar, with behaviour chosen by kind.
 * Kinds 0 and 1 forward to the static touch handlers on DigestTTSPopUpView. The control-bar
 * constructor fixes kind 2, which resets the bar's progress on every event.
 */
package com.caldenor.prisaria.view;

import android.view.MotionEvent;
import android.view.View;

import com.example.pubushow.BaseControlBar;

import app.player.ControlBarTask;

public final class ControlBarTouchListener implements View.OnTouchListener {
   public final int kind;
   public final Object target;
   
   public ControlBarTouchListener(DigestTTSPopUpView popUpView, int kind) {
      this.kind = kind;
      this.target = popUpView;
   }
   
   public ControlBarTouchListener(BaseControlBar baseControlBar) {
      this.kind = 2;
      this.target = baseControlBar;
   }
   
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch (this.kind) {
         // Reached by any kind other than 0 or 1, so the popup constructor must be given only
         // those two values or this cast fails.
         default:
            BaseControlBar baseControlBar = (BaseControlBar) this.target;
            baseControlBar.resetVideoProgress();
            // On release, a ControlBarTask with kind 1 is posted to run 3000 ms later; returning
            // false leaves the event to the view's own handling.
            if (event.getAction() == MotionEvent.ACTION_UP)
               baseControlBar.postDelayed(new ControlBarTask(baseControlBar, 1), 3000L);
            return false;
         case 1:
            return DigestTTSPopUpView.onActionBarTouch((DigestTTSPopUpView) this.target, view, event);
         // Kind 0 falls through to onTtsTouch.
         case 0:
      }
      return DigestTTSPopUpView.onTtsTouch((DigestTTSPopUpView) this.target, view, event);
   }
}

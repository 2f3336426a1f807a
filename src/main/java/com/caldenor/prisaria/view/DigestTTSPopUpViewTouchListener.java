/*
 * Touch handler that passes each event to one of two static handlers on DigestTTSPopUpView and
 * returns that handler's result as the consumed flag.
 */
package com.caldenor.prisaria.view;

import android.view.MotionEvent;
import android.view.View;

public final class DigestTTSPopUpViewTouchListener implements View.OnTouchListener {
   public final int kind;
   
   public final DigestTTSPopUpView popUpView;
   
   public DigestTTSPopUpViewTouchListener(DigestTTSPopUpView popUpView, int kind) {
      this.kind = kind;
      this.popUpView = popUpView;
   }
   
   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch (this.kind) {
         default:
            return DigestTTSPopUpView.onTtsTouch(this.popUpView, view, event);
         // Kind 0 goes to onActionBarTouch; any other kind goes to onTtsTouch.
         case 0:
      }
      return DigestTTSPopUpView.onActionBarTouch(this.popUpView, view, event);
   }
}

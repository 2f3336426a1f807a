package com.caldenor.prisaria.view;

import android.view.View;

/**
 * Forwards every click to BookcaseEditBar.onBarClick with its owner. kind is stored, but every
 * value takes the same path.
 */
public final class BookcaseEditBarClickListener implements View.OnClickListener {
   public final int kind;
   public final BookcaseEditBar owner;
   
   public BookcaseEditBarClickListener(BookcaseEditBar paramBookcaseEditBar, int paramInt) {
      this.kind = paramInt;
      this.owner = paramBookcaseEditBar;
   }
   
   @Override
   public final void onClick(View paramView) {
      switch (this.kind) {
         default:
            BookcaseEditBar.onBarClick(this.owner, paramView);
            return;
      }
   }
}

/*
 * Click handler that forwards each click, with the clicked view, to BookcaseEditBar.onBarClick for
 * its owning bar.
 */
package com.caldenor.prisaria.view;

import android.view.View;

public final class BookcaseEditBarClickListener implements View.OnClickListener {
   public final int kind;
   public final BookcaseEditBar owner;
   
   public BookcaseEditBarClickListener(BookcaseEditBar owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }
   
   @Override
   public final void onClick(View view) {
      // kind never changes the outcome, because the switch has only a default branch.
      switch (this.kind) {
         default:
            BookcaseEditBar.onBarClick(this.owner, view);
            return;
      }
   }
}

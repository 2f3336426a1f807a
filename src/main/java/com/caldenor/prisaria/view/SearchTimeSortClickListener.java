/*
 * Click handler for the search sort popup. Based on kind, it routes each click, with the popup's
 * option listener and the clicked view, to one of two static handlers on SearchTimeSortPopWindow.
 */
package com.caldenor.prisaria.view;

import android.view.View;

public final class SearchTimeSortClickListener implements View.OnClickListener {
   public final SearchTimeSortPopWindow.TimeOptionClickListener listener;
   
   public final int kind;
   
   public final SearchTimeSortPopWindow sortPopWindow;
   
   public SearchTimeSortClickListener(SearchTimeSortPopWindow sortPopWindow, SearchTimeSortPopWindow.TimeOptionClickListener listener, int kind) {
      this.kind = kind;
      this.sortPopWindow = sortPopWindow;
      this.listener = listener;
   }
   
   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         default:
            SearchTimeSortPopWindow.selectByTimeClick(this.sortPopWindow, this.listener, view);
            return;
         // Kind 0 falls through to the relevance handler; any other kind selects sorting by time.
         case 0:
      }
      SearchTimeSortPopWindow.selectRelevanceClick(this.sortPopWindow, this.listener, view);
   }
}

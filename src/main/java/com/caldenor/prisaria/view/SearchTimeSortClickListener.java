package com.caldenor.prisaria.view;

import android.view.View;

public final class SearchTimeSortClickListener implements View.OnClickListener {
   public final SearchTimeSortPopWindow.TimeOptionClickListener listener;
   
   public final int kind;
   
   public final SearchTimeSortPopWindow sortPopWindow;
   
   public SearchTimeSortClickListener(SearchTimeSortPopWindow paramSearchTimeSortPopWindow, SearchTimeSortPopWindow.TimeOptionClickListener paramTimeOptionClickListener, int paramInt) {
      this.kind = paramInt;
      this.sortPopWindow = paramSearchTimeSortPopWindow;
      this.listener = paramTimeOptionClickListener;
   }
   
   @Override
   public final void onClick(View paramView) {
      // kind 0 falls out of the switch to relevance sort; any other value sorts by time. Both get
      // the pop window and the option listener.
      switch (this.kind) {
         default:
            SearchTimeSortPopWindow.selectByTimeClick(this.sortPopWindow, this.listener, paramView);
            return;
         case 0:
      }
      SearchTimeSortPopWindow.selectRelevanceClick(this.sortPopWindow, this.listener, paramView);
   }
}

/*
 * Handles two toolbar buttons of the media detail screen, chosen by action. Action 0 finishes the
 * activity. Any other value opens a list with request code 100, so the result comes back to the
 * detail activity. That list is ReserveListActivity when the book list type is 8 and
 * ShoppingCartActivity otherwise.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.prisaria.ReserveListActivity;
import com.caldenor.prisaria.ShoppingCartActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarActionClick implements View.OnClickListener {

  public final int action;
  public final MediaDetailActivity activity;

  public ToolbarActionClick(MediaDetailActivity mediaDetailActivity, int action) {
    this.action = action;
    this.activity = mediaDetailActivity;
  }

  @Override
  public final void onClick(View view) {
    switch(this.action) {
      case 0:
        MediaDetailActivity mediaDetailActivity = this.activity;

        Intrinsics.checkNotNullParameter(mediaDetailActivity, "this$0");
        mediaDetailActivity.finish();
        return;
      default:

        MediaDetailActivity mediaDetailActivity1 = this.activity;
        Intrinsics.checkNotNullParameter(mediaDetailActivity1, "this$0");
        int bookListType = mediaDetailActivity1.getBookListType();
        // Example: action 1 with bookListType 8 opens ReserveListActivity, while action 1 with
        // type 3 opens ShoppingCartActivity.
        if (bookListType == 8) {
          Intent intent = new Intent();
          intent.setClass(mediaDetailActivity1, ReserveListActivity.class);
          mediaDetailActivity1.startActivityForResult(intent, 100);
        } else {
          mediaDetailActivity1.startActivityForResult(new Intent().setClass(mediaDetailActivity1, ShoppingCartActivity.class), 100);
        }
        return;
    }

  }
}

/*
 * Makes a view's click behave like the system back key by calling onBackPressed on the web view
 * activity.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.WebviewActivity;

public class WebviewBackClick implements View.OnClickListener {
  public final WebviewActivity activity;

  public WebviewBackClick(WebviewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onBackPressed();
  }
}

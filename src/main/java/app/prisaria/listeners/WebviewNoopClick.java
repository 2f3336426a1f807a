/*
 * Click listener with an empty body; its activity argument is ignored.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.WebviewActivity;

public class WebviewNoopClick implements View.OnClickListener {
  public WebviewNoopClick(WebviewActivity activity) {
  }

  @Override
  public void onClick(View v) {
  }
}

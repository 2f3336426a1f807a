/*
 * Click listener whose three shared instances, for modes 0, 1 and 2, all return without doing
 * anything when clicked.
 */
package app.player;

import android.view.View;


public final class PlaceholderClickListener
  implements View.OnClickListener
{
  public static final PlaceholderClickListener PLAYER_OPEN = new PlaceholderClickListener(0);
  public static final PlaceholderClickListener PLAYER_CLOSE = new PlaceholderClickListener(1);
  public static final PlaceholderClickListener PLAYER_DEFAULT = new PlaceholderClickListener(2);
  public final int mode;

  public PlaceholderClickListener(int mode) {
    this.mode = mode;
  }

  @Override
  public final void onClick(View view) {
    // Any mode other than 0 and 1 takes the default branch; every branch returns immediately.
    switch (this.mode) {
      case 0:
        {
          return;
        }
      case 1:
        return;
      default:
        {
          return;
        }
    }
  }
}

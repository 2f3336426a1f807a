package pdf.view;

import android.graphics.Bitmap;

/**
 * A rendered piece of a page. reset drops what was drawn, so the tile is rendered again before it
 * is shown.
 */
public class RenderTile {
	public Bitmap bitmap;
	public Page page;
	public boolean rendered;

	public void reset() {
		rendered = false;
		page = null;
	}
}

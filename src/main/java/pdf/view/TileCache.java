package pdf.view;

import java.util.ArrayList;

/**
 * Tiles out of use, kept so their bitmaps can be drawn into again instead of allocating new ones.
 */
public class TileCache {
	public final ArrayList<RenderTile> freeTiles = new ArrayList<>();

	public void recycle(RenderTile tile) {
		if (tile != null && !freeTiles.contains(tile)) {
			freeTiles.add(tile);
		}
	}
}

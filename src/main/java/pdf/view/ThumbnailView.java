/*
 * A PdfView with pinch zoom disabled (lock 5), whose reset also returns the scroller target to the
 * origin and whose resizeCache allocates the cache bitmap.
 */
package pdf.view;

import android.content.Context;
import android.graphics.Bitmap;

public class ThumbnailView extends PdfView{
	
	public interface Callback{ }
	
	public ThumbnailView(Context context, PdfListener callback){
		super(context, null, null);
		lock = 5;	//不可缩放
		
	}
	
	@Override
	public void reset(){
		if (cacheBitmap != null){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		
		scroller.setFinalX(0);
		scroller.setFinalY(0);
		scroller.computeScrollOffset();
	}
	
	@Override
	public void resizeCache(int width, int height) {
		// A zero size or lock 4 keeps the old bitmap and content size.
		if (width == 0 || height == 0 || lock == 4)
			return;
		
		if (cacheBitmap != null)
			cacheBitmap.recycle();
		
		cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		contentWidth = width;
		contentHeight = height;
	}
}

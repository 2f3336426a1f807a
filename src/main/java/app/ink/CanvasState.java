package app.ink;

import android.graphics.Bitmap;

import com.caldenor.quadero.view.JPGView;

import java.util.ArrayList;

/**
 * Mutable view state for one page; numbers start at zero and flags at false until callers set
 * them.
 */
public class CanvasState {
    public JPGView imageView;
    public Bitmap bitmap;
    public ArrayList<StrokeData> strokeRecords;
    public int pageQty = 0;
    public boolean dirty = false;
    public boolean selected = false;
    public boolean loaded = false;
    public boolean hidden = false;
    public float offsetX = 0;
    public float offsetY = 0;
    public int sampleSize = 0;


    public int pageNumber = 0;
    public String path;
    /** Page image without the "_pic" folder, when that folder exists. */
    public String picturePath;
    public String name;
    public float scaleX;
    public float scaleY;
    public boolean editing;
    /** The page numbers this view shows: the first alone, or both for a two-page spread. */
    public int firstPageNumber = 0;
    public int secondPageNumber = 0;
    public boolean isDoublePage;
    /** Width and height the page image is shown at; stroke paths scale by panX / the stroke's defaultWidth. */
    public float panX, panY;
}

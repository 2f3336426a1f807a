/*
 * Holds one stroke's raw points, colour, width and mode, and turns them into a drawable Path plus
 * a Region used for hit tests. addPoint grows the point list, keeping only two points for modes
 * other than INK and ERASER. buildPath or buildPathAlt must then run to create path, hitRegion,
 * bounds and drawPaint; path, hitRegion and drawPaint are null until then. Points stay unscaled,
 * and each build maps them with a scale and offset, so one stroke can be drawn at any zoom.
 */
package app.ink;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.ArrayList;

public class Stroke
{
    /**
     * color must be assigned before applyPaintStyle, which reads it. paint already exists because
     * field initializers run before the constructor body.
     */
    public Stroke(int argb, int strokeWidth,InkType inkType){
        mode = inkType;
        color = argb;
        this.strokeWidth = strokeWidth;
        applyPaintStyle(paint,1);
        tempPath.reset();
    }

    /**
     * Each point maps to (posX*amp+mx, posY*amp+my). For example, amp 2, mx 10 and my 5 turn (3,4)
     * into (16,13), and the first point's hitRegion and bounds become the square (6,3)-(26,23). No
     * points gives an empty path, region and bounds.
     */
    public void buildPath(float mx,float my,float amp) {
        path = new Path();
        path.reset();
        drawPaint = new Paint();
        hitRegion = new Region();
        applyPaintStyle(drawPaint, amp);
        bounds = new Rect();
        float lastx = 0, lasty = 0;
        for (int i = 0; i < points.size(); i++) {
            Point2 p = points.get(i);
            float cx = (p.posX * amp + mx);
            float cy = (p.posY * amp + my);

            if (i == 0) {
                path.moveTo(cx, cy);
                hitRegion.set(
                        (int) cx - 10,
                        (int) cy - 10,
                        (int) cx + 10,
                        (int) cy + 10);
                bounds.set(
                        (int) cx - 10,
                        (int) cy - 10,
                        (int) cx + 10,
                        (int) cy + 10);
            } else {
                // INK and ERASER curves use the previous point as control and end at the midpoint,
                // which smooths corners. The path therefore stops at the midpoint of the last two
                // points, not at the last point.
                float x2 = (cx + lastx) / 2;
                float y2 = (cy + lasty) / 2;
                if (mode == InkType.INK || mode == InkType.ERASER) {// painting pen mode
                    path.quadTo(lastx, lasty, x2, y2);
                    // union keeps a ±10 square around every point, so the hit area follows the
                    // whole freehand stroke.
                    hitRegion.union(new Rect(
                            (int)cx - 10,
                            (int)cy - 10,
                            (int)cx + 10,
                            (int)cy + 10));
                }else {
                    path.lineTo(cx,cy);
                    // set replaces the region, so a line's hit area is only the box spanned by its
                    // last segment, widened by 10 on each side. With the two points addPoint
                    // keeps, that is the whole line.
                    if(lastx<cx){
                        if(lasty<cy){
                            hitRegion.set((int)lastx-10,(int)lasty-10,(int)cx+10,(int)cy+10);
                        }else{
                            hitRegion.set((int)lastx-10,(int)cy-10,(int)cx+10,(int)lasty+10);
                        }
                    }else{
                        if(lasty<cy){
                            hitRegion.set((int)cx-10,(int)lasty-10,(int)lastx+10,(int)cy+10);
                        }else{
                            hitRegion.set((int)cx-10,(int)cy-10,(int)lastx+10,(int)lasty+10);
                        }
                    }
                }

                // bounds grows over every point's square in all modes, unlike the line hitRegion.
                bounds.union(
                        (int)cx - 10,
                        (int)cy - 10,
                        (int)cx + 10,
                        (int)cy + 10);
            }
            lastx = cx;
            lasty = cy;
        }
    }
    /**
     * Produces the same path, hitRegion, bounds and drawPaint as buildPath. Only the midpoint
     * division is written with float literals.
     */
    public void buildPathAlt(float mx,float my,float amp) {
        path = new Path();
        path.reset();
        drawPaint = new Paint();
        hitRegion = new Region();
        applyPaintStyle(drawPaint, amp);
        bounds = new Rect();
        float lastx = 0, lasty = 0;
        for (int i = 0; i < points.size(); i++) {
            Point2 p = points.get(i);
            float cx = p.posX * amp + mx;
            float cy = p.posY * amp + my;

            if (i == 0) {
                path.moveTo(cx, cy);
                hitRegion.set((int) cx - 10,
                        (int) cy - 10,
                        (int) cx + 10,
                        (int) cy + 10);
                bounds.set((int) cx - 10,
                        (int) cy - 10,
                        (int) cx + 10,
                        (int) cy + 10);
            } else {
                float x2 = (cx + lastx) / 2.0f;
                float y2 = (cy + lasty) / 2.0f;
                if (mode == InkType.INK || mode == InkType.ERASER) {// painting pen mode
                    path.quadTo(lastx, lasty, x2, y2);
                    hitRegion.union(new Rect((int)cx - 10,
                            (int)cy - 10,
                            (int)cx + 10,
                            (int)cy + 10));
                }else {
                    path.lineTo(cx,cy);
                    if(lastx<cx){
                        if(lasty<cy){
                            hitRegion.set((int)lastx-10,(int)lasty-10,(int)cx+10,(int)cy+10);
                        }else{
                            hitRegion.set((int)lastx-10,(int)cy-10,(int)cx+10,(int)lasty+10);
                        }
                    }else{
                        if(lasty<cy){
                            hitRegion.set((int)cx-10,(int)lasty-10,(int)lastx+10,(int)cy+10);
                        }else{
                            hitRegion.set((int)cx-10,(int)cy-10,(int)lastx+10,(int)lasty+10);
                        }
                    }
                }

                bounds.union((int)cx - 10,
                        (int)cy - 10,
                        (int)cx + 10,
                        (int)cy + 10);
            }
            lastx = cx;
            lasty = cy;
        }
    }
    /**
     * Points of INK and ERASER strokes accumulate without limit.
     */
    public void addPoint(Point2 point) {
        if(mode==InkType.INK||mode==InkType.ERASER) {
            points.add(point);
        }else{
            // a straight line keeps only its first point and the latest one
            if (points.size() >= 2) {
                // Removing index 1 shrinks the list. With two points, one pass removes the second
                // point before the new one is appended.
                for (int index = 1; index < points.size(); index++) {
                    points.remove(index);
                }

                points.add(point);
            }else{
                points.add(point);
            }

        }
    }
    /**
     * setAlpha runs after setColor, so it overrides the colour's own alpha with 140 of 255. Width
     * scales with amp: width 4 at amp 2.5 gives 10.
     */
    public final void applyPaintStyle(Paint paint,float amp)
    {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setAlpha(140);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth*amp);
        paint.setDither(true);
    }
    public Rect bounds = new Rect();
    public Region hitRegion;
    public ArrayList<Point2> points = new ArrayList<Point2>();
    public Paint drawPaint, paint = new Paint();
    public Path path;
    public int strokeWidth, color;
    public InkType mode = InkType.INK;
    /**
     * Set by InkStore.loadStrokes to the page key. No method here reads it.
     */
    public int pageIndex;
    public Path tempPath = new Path();
    /**
     * Saved and restored by InkStore with the stroke. The path builders do not read it.
     */
    public int defaultHeight;
    public int defaultWidth;
}

/*
 * Keeps ink strokes per page and stores them as one JSON object in SharedPreferences. The
 * constructor calls loadPreferences, which parses the stored string and lets loadStrokes rebuild
 * Stroke objects into strokesByPage. Strokes held in redoStack count as pending. undo and redo
 * move the last stroke between redoStack and undoStack, and eraseIntersecting drops strokes whose
 * hit regions overlap currentStroke. save appends the pending strokes to one page's list, clears
 * both stacks, rewrites that page's entry and commits the whole JSON string.
 */
package app.ink;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Region;

import app.util.BugReportLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InkStore {
    public InkStore(Context context, String fileName){
        this.context = context;
        this.inkName = fileName;
        loadPreferences();
    }

    /** For views without their own context: the application context holds the preferences. */
    public InkStore(String fileName){
        this(com.caldenor.prisaria.MainApp.instance, fileName);
    }

    /**
     * Clears both stacks for any index. It only swaps in an empty list when the page is already in
     * strokesByPage, and savedJson and the stored preferences stay unchanged until save runs.
     */
    public void resetPage(int pageIndex) {
        redoStack.clear();
        undoStack.clear();
        if(hasPage(pageIndex)) {
            ArrayList<Stroke> vals = new ArrayList<Stroke>();
            strokesByPage.put(pageIndex,vals);
        }
    }

    /**
     * Needs currentStroke with a built path and hitRegion. Region.op with INTERSECT is applied to a
     * copy of each tested stroke's hitRegion and returns true when the result is not empty.
     * idx-- after a removal keeps the next element from being skipped.
     */
    public void eraseIntersecting(int pageIndex) {
        Region intersectionRegion = new Region();
        intersectionRegion.setPath(currentStroke.path, currentStroke.hitRegion);
        // Remove strokes hit by the current stroke from the pending list and from the page
        for (int idx = 0; idx < redoStack.size(); ++idx) {
            boolean isIntersect = new Region(redoStack.get(idx).hitRegion).op(currentStroke.hitRegion, Region.Op.INTERSECT);
            BugReportLogger.logInfo("", "isIntersect = "+String.valueOf(isIntersect));
            if (isIntersect) {
                redoStack.remove(idx);
                idx--;
            }
        }
        // A page with no entry has nothing to erase. currentStroke is still reset, so the next
        // erase needs a freshly built stroke.
        if(!hasPage(pageIndex)){
            currentStroke = null;
            return;
        }
        ArrayList<Stroke> Strokes = strokesByPage.get(pageIndex);
        for (int idx = 0; idx < Strokes.size(); ++idx) {
            boolean isIntersect = new Region(Strokes.get(idx).hitRegion).op(currentStroke.hitRegion, Region.Op.INTERSECT);
            BugReportLogger.logInfo("", "isIntersect = "+String.valueOf(isIntersect));
            if (isIntersect) {
                Strokes.remove(idx);
                idx--;
            }
        }
        currentStroke = null;

    }

    /**
     * Example: with two strokes in redoStack and five stored for page 3, page 3 ends with seven
     * strokes and savedJson key "3" holds a seven-element array. Other page keys in savedJson are
     * left as they were.
     */
    public void save(int pageIndex) {
        try{
            // The copy is taken before redoStack is cleared, so the pending strokes survive the
            // clear.
            ArrayList<Stroke> stack = new ArrayList<Stroke>(redoStack);
            undoStack.clear();
            redoStack.clear();
            ArrayList<Stroke> Strokes = strokesByPage.get(pageIndex);
            // A page not yet in strokesByPage gets a new list, so saving works for pages that have
            // never been loaded.
            if(Strokes==null){
                Strokes = new ArrayList<Stroke>();
            }
            strokesByPage.put(pageIndex,Strokes);
            for(Stroke st:stack){
                Strokes.add(st);
            }

            JSONArray strokesJS = new JSONArray();
            for (Stroke stroke: Strokes) {
                JSONObject values = new JSONObject();
                int mycolor = stroke.color;
                int mywidth = stroke.strokeWidth;
                JSONArray coords = new JSONArray();
                for (Point2 point : stroke.points) {
                    JSONObject pos = new JSONObject();
                    pos.put("x",point.posX);
                    pos.put("y",point.posY);
                    coords.put(pos);
                }

                // Every mode other than INK is written as "LINE". loadStrokes maps "LINE" back to
                // LINE and any other text to INK.
                values.put("type",stroke.mode==InkType.INK?"INK":"LINE");
                values.put("defaultHeight",stroke.defaultHeight);
                values.put("defaultWidth",stroke.defaultWidth);
                values.put("inkColor",mycolor);
                values.put("inkWidth",mywidth);
                values.put("Coordinates",coords);
                strokesJS.put(values);
            }
            savedJson.put(""+pageIndex,strokesJS);
            prefs.edit().clear();
            // commit writes synchronously, and the string holds savedJson for all pages, not just
            // pageIndex.
            prefs.edit().putString(prefsKey, savedJson.toString()).commit();
            BugReportLogger.logInfo("", savedJson.toString());
        }catch(Exception ex){
            ex.printStackTrace();
            BugReportLogger.logException("", ex);
        }
    }

    /**
     * Moves the last stroke of undoStack to the end of redoStack, and does nothing when undoStack
     * is empty.
     */
    public void undo() {
        if (undoStack.size() <= 0)
            return;
        redoStack.add(undoStack.get(undoStack.size()-1));
        undoStack.remove(undoStack.size()-1);
    }

    /**
     * The reverse of undo: the last stroke of redoStack goes back to undoStack.
     */
    public void redo() {
        if (redoStack.size() <= 0)
            return;
        undoStack.add(redoStack.get(redoStack.size()-1));
        redoStack.remove(redoStack.size()-1);
    }

    /**
     * Replaces the list of each page key found in savedJson. Points are kept unscaled, so
     * buildPath must still run before a stroke has a path or hit region.
     */
    public final void loadStrokes(){
        Iterator<String> keys = savedJson.keys();
        while(keys.hasNext()){
            String key = keys.next();
            ArrayList<Stroke> Strokes = new ArrayList<Stroke>();
            try{
                JSONArray strokesJS = savedJson.getJSONArray(key);
                for(int index=0;index<strokesJS.length();++index){
                    JSONObject values = strokesJS.getJSONObject(index);
                    int mycoloe = values.getInt("inkColor");
                    int mywidth = values.getInt("inkWidth");

                    int defaultHeight = values.getInt("defaultHeight");
                    int defaultWidth = values.getInt("defaultWidth");
                    String type = values.getString("type");
                    InkType typeMode = InkType.INK;
                    if(type.equals("LINE")){
                        typeMode = InkType.LINE;
                    }
                    Stroke stroke = new Stroke(mycoloe,mywidth,typeMode);
                    stroke.defaultHeight = defaultHeight;
                    stroke.defaultWidth = defaultWidth;
                    JSONArray coords = values.getJSONArray("Coordinates");
                    for(int idn=0;idn<coords.length();++idn){
                        JSONObject jo = coords.getJSONObject(idn);
                        float x = (float) jo.getDouble("x");
                        float y = (float) jo.getDouble("y");
                        Point2 point = new Point2();
                        point.posX = x;
                        point.posY = y;
                        // pageIndex is set per point, so a stroke with an empty Coordinates array
                        // keeps pageIndex 0.
                        int pageIndex = Integer.valueOf(key);
                        stroke.pageIndex = pageIndex;
                        stroke.addPoint(point);
                    }
                    Strokes.add(stroke);

                }

                strokesByPage.put(Integer.valueOf(key),Strokes);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Resets all in-memory state first, so calling it again discards pending strokes and both
     * stacks. The preferences file name and the key inside it are both "INK_" plus inkName.
     */
    public final void loadPreferences() {
        this.strokesByPage = new HashMap<Integer, ArrayList<Stroke>>();
        this.redoStack = new ArrayList<Stroke>();
        this.undoStack = new ArrayList<Stroke>();

        this.prefsKey = "INK_" + inkName;
        this.prefs = this.context.getSharedPreferences(this.prefsKey, Context.MODE_PRIVATE);
        try {
            if (this.prefs.contains(prefsKey)) {
                String json = this.prefs.getString(this.prefsKey, "{}");
                this.savedJson = new JSONObject(json);
                loadStrokes();
            }
            else {
                this.savedJson = new JSONObject();

            }
        }
        catch (Exception e) {
            e.printStackTrace();
            this.savedJson = new JSONObject();
        }
    }


    public boolean canRedo()
    {
        return redoStack.size() > 0;
    }
    /**
     * True when the page has stored strokes, or when anything is pending in redoStack even if the
     * page has none. The pending list is not tied to a page index.
     */
    public boolean hasStrokes(int pageIndex){
        if(hasPage(pageIndex)) {
            if (strokesByPage.get(pageIndex).size() > 0 || redoStack.size() > 0)
                return true;
        }else{
            if(redoStack.size()>0)
                return true;
        }
        return false;
    }
    public boolean hasPage(int pageIndex){
        if (strokesByPage.containsKey(pageIndex))
            return true;
        return false;
    }
    public boolean canUndo()
    {
        return undoStack.size() > 0;
    }

    /**
     * Mirrors what save last wrote, with one key per page index as a decimal string.
     */
    public JSONObject savedJson;
    public Context context;
    public SharedPreferences prefs;
    public String inkName;
    public ArrayList<Stroke> undoStack, redoStack;
    public Map<Integer,ArrayList<Stroke>> strokesByPage;
    public Stroke currentStroke;
    public String prefsKey;



}

/*
 * Saves annotations to a named private SharedPreferences file and loads them back, using one group
 * of index-suffixed keys per annotation plus a count. loadMarks reads only part of what saveMarks
 * writes, and only for indexes below the stored count.
 */
package app.bookmark;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class MarkStore {
    public Context context;
    public String prefsName;

    public MarkStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Rebuilds each annotation from the text, modelid, marktype, handwitiing and page keys; a
     * missing marktype reads as -1 and missing strings as empty. With no saved count the list is
     * empty.
     */
    public List<Annotation> loadMarks() {
        List<Annotation> result = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            Annotation m = new Annotation(
                    prefs.getString("text" + i, ""),
                    prefs.getString("modelid" + i, ""),
                    prefs.getInt("marktype" + i, -1),
                    null, null,
                    prefs.getString("handwitiing" + i, ""),
                    null,
                    prefs.getString("page" + i, ""),
                    0, 0, 0, 0, 0, 0);
            result.add(m);
        }
        return result;
    }

    public void saveMarks(List<Annotation> marks) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Every put is committed on its own. Entries past the new count are not removed: after
        // three saves and then two, text2 stays in the file but loadMarks ignores it.
        for (int i = 0; i < marks.size(); i++) {
            Annotation m = marks.get(i);
            prefs.edit().putString("text" + i, m.title).commit();
            prefs.edit().putString("modelid" + i, m.key).commit();
            prefs.edit().putLong("creation" + i, m.createdDate.getTime()).commit();
            prefs.edit().putLong("modify" + i, -1L).commit();
            prefs.edit().putLong("access" + i, -1L).commit();
            prefs.edit().putInt("ac_count" + i, 0).commit();
            prefs.edit().putInt("marktype" + i, m.kind).commit();
            prefs.edit().putString("handwitiing" + i, m.label).commit();
            prefs.edit().putString("page" + i, m.owner).commit();
            String k = "isNoted_" + m.owner;
            // Only kind 3 writes its dirty flag, under a key built from the page owner rather than
            // the index, so marks on the same page share it.
            if (m.kind == 3) {
                prefs.edit().putBoolean(k, m.dirty).commit();
            }
        }

        // The count goes last, so a save that fails partway leaves the old count, and loads stay
        // within the old range.
        prefs.edit().putInt("count", marks.size()).commit();
    }
}

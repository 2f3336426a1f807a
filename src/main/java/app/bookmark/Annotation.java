/*
 * Holds one annotation on a document and tracks edits: it starts dirty, and each setter stores a
 * value only when it differs, stamping both edit dates and setting dirty again.
 */
package app.bookmark;

import android.graphics.Path;
import android.graphics.Point;

import java.util.Date;

public class Annotation
{
    public String title;
    public String owner;

    public final Date createdDate;      // Date of creation
    public Date updateDate;             // Date of last update

    public final int kind;
    public final String key;
    public String label;
    public Date editDate;

    /**
     * Nothing in this class clears it.
     */
    public boolean dirty;       // set when the label or title changes

    /**
     * Only title, owner, key, kind and label are stored; updateDate and editDate stay null until
     * the first real change.
     */
    public Annotation(String docTitle, String inkey, int kind, Point location, Point offset, String inlabel, Path link, String docHash,
               int color, int page, int lineno, int forecolor, int backcolor, int radius)
    {
        this.owner = docHash;
        this.title = docTitle;
        this.createdDate = new Date();

        this.kind = kind;
        this.key = inkey;
        this.dirty = true;
        this.label = inlabel;
    }

    public void setLabel(String newvalue)
    {
        // A null argument throws NullPointerException, and an equal value leaves the dates and
        // dirty untouched.
        if (!newvalue.equals(label))
        {
            updateDate = editDate = new Date();
            label = newvalue;
            dirty = true;
        }
    }

    public void setTitle(String newvalue)
    {
        // A stored null title is replaced by any non-null value.
        if (!newvalue.equals(title))
        {
            updateDate = editDate = new Date();
            title = newvalue;
            dirty = true;
        }
    }
}

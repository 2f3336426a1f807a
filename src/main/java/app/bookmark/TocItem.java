package app.bookmark;

/** TOC item model class */
public class TocItem
{
    public String title = "";
    /**
     * Kept as text; readers parse it as an integer.
     */
    public String page = "0";
}

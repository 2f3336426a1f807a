package app.trends;

/**
 * A trends list entry with its selection flag in edit mode.
 */
public class SelectableItem {
    public TrendItem trend;
    public boolean selected;
}

/*
 * Lets an implementer hand its ToolbarWidgetWrapper to callers.
 */
package app.bookcase4;

import androidx.appcompat.widget.ToolbarWidgetWrapper;

public interface ToolbarProvider {
    ToolbarWidgetWrapper getToolbarWrapper();
}

package app.bookcase4;

import androidx.appcompat.widget.k_2;

/**
 * Single accessor for the toolbar wrapper held by the implementing class.
 */
public interface ToolbarProvider {
    k_2 getToolbarWrapper();
}

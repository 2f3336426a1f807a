package app.player;

import com.caldenor.prisaria.MainApp;

/**
 * Width of one of several equal columns laid across the screen, after a fixed margin (in dp) is
 * taken off the screen width.
 */
public final class LayoutCalculator {

    private LayoutCalculator() {
    }

    public static int itemWidth(int marginDp, int screenWidth, int columns) {
        return (screenWidth - MainApp.dp(marginDp)) / columns;
    }

    public static int calculateItemWidth(int marginDp, int screenWidth, int columns) {
        return itemWidth(marginDp, screenWidth, columns);
    }

    public static int computeWidth(int marginDp, int screenWidth, int columns) {
        return itemWidth(marginDp, screenWidth, columns);
    }

    public static int scaleSize(int marginDp, int screenWidth, int columns) {
        return itemWidth(marginDp, screenWidth, columns);
    }
}

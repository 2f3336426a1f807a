package app.seek;

/**
 * Pixel arithmetic for seek bars.
 */
public class SeekBarMath {
    /**
     * The x position of the thumb for progress on a track of trackWidth pixels, shifted by offset
     * (the bar's left padding). progress 0 gives offset, progress max gives offset + trackWidth.
     */
    public static int thumbPosition(int trackWidth, int progress, int max, int offset) {
        return trackWidth * progress / max + offset;
    }
}

package app.player;

/**
 * Whether show media, subtitles and danmaku are fetched from the server (set) or taken from the
 * stored sample data (clear). Set by the screens that start a playback.
 */
public final class FlagHolder {
    public static boolean enabled;

    private FlagHolder() {
    }
}

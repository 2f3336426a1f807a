package c4;

import java.util.UUID;

public final class b_2 {
    public static final int a = i5.s_2.a < 23 ? 1020 : 6396;
    public static final UUID b = new UUID(0L, 0L);
    public static final UUID c = new UUID(1186680826959645954L, -5988876978535335093L);
    public static final UUID d = new UUID(-2129748144642739255L, 8654423357094679310L);
    public static final UUID e = new UUID(-1301668207276963122L, -6645017420763422227L);

    static {
        new UUID(-7348484286925749626L, -6083546864340672619L);
    }

    /**
     * Divides the time by 1000; the two special marker values pass through unchanged.
     */
    public static long b(long time) {
        // Integer division truncates toward zero: 1500 gives 1, and -1500 gives -1.
        return time != -9223372036854775807L && time != Long.MIN_VALUE ? time / 1000L : time;
    }

    /**
     * Multiplies the time by 1000; the two special marker values pass through unchanged.
     */
    public static long a(long time) {
        // Example: 2500 becomes 2500000. Magnitudes above Long.MAX_VALUE / 1000 wrap around
        // silently.
        return time != -9223372036854775807L && time != Long.MIN_VALUE ? time * 1000L : time;
    }
}

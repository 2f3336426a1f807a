package collections

/**
 * A class descriptor that also exposes its backing Java class.
 */
public interface TypedClass : xd.c_2 {

    /** Returns the corresponding Java class. */
    public val jClass: Class<*>
}

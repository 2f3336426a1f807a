package collections

/**
 * A class descriptor that also exposes its backing Java class.
 */
public interface TypedClass {

    /** Returns the corresponding Java class. */
    public val jClass: Class<*>
}

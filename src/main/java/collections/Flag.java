package collections;

/**
 * Mutable boolean shared between a method and the tasks it posts.
 */
public class Flag {
    public boolean value;
}

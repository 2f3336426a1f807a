package collections;

/**
 * Mutable int shared between a method and the tasks it posts.
 */
public class IntRef {
    public int value;
}

package collections;

/**
 * Mutable holder of one value, shared between a method and the callbacks it creates.
 */
public class ResultHolder<T> {

    public T value;

    public ResultHolder() {
    }
}

package app.arch;

/** Maps one value to another (e.g. a view model to one of its fields). */
public interface ValueMapper {
    Object apply(Object value);
}

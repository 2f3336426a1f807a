package model;

import java.util.ArrayList;
import java.util.List;

/** The dotted path of a field inside a document, as its segments (Firestore's FieldPath). */
public final class FieldPath {
    public final List<String> segments;

    public FieldPath(List<String> segments) {
        this.segments = new ArrayList<>(segments);
    }

    /** This path with segment appended. */
    public FieldPath append(String segment) {
        List<String> longer = new ArrayList<>(segments);
        longer.add(segment);
        return new FieldPath(longer);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FieldPath && segments.equals(((FieldPath) other).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", segments);
    }
}

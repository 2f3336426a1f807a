/*
 * A path value built from a copied list of segments, whose equality, hashing and
 * segment-by-segment ordering all go through that list.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * A slash-separated path of segments (Firestore's ResourcePath). Paths compare segment by
 * segment; a path that is a prefix of another sorts first.
 */
public final class ResourcePath implements Comparable<ResourcePath> {
    public final List<String> segments;

    private ResourcePath(List<String> segments) {
        this.segments = segments;
    }

    public static ResourcePath fromSegments(List<String> segments) {
        // The copy keeps later changes to the caller's list from reaching this path.
        return new ResourcePath(new ArrayList<>(segments));
    }

    @Override
    public int compareTo(ResourcePath other) {
        int length = Math.min(segments.size(), other.segments.size());
        for (int i = 0; i < length; i++) {
            // String.compareTo compares UTF-16 code units, so for example "B" sorts before "a".
            int comparison = segments.get(i).compareTo(other.segments.get(i));
            if (comparison != 0) {
                return comparison;
            }
        }
        // When all shared segments are equal, the shorter path sorts first, so a/b comes before
        // a/b/c.
        return Integer.compare(segments.size(), other.segments.size());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourcePath && segments.equals(((ResourcePath) other).segments);
    }

    @Override
    public int hashCode() {
        return segments.hashCode();
    }

    @Override
    public String toString() {
        return String.join("/", segments);
    }
}

package app.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.FieldPath;

/** The fields of a document as nested maps from name to value (Firestore's ObjectValue). */
public final class ObjectValue {
    public static final ObjectValue EMPTY = new ObjectValue(Collections.<String, Object>emptyMap());

    public final Map<String, Object> fields;

    public ObjectValue(Map<String, Object> fields) {
        this.fields = Collections.unmodifiableMap(fields);
    }

    /** The value at path, or null when a segment is missing or not a map. */
    public Object get(FieldPath path) {
        Object value = fields;
        for (String segment : path.segments) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(segment);
        }
        return value;
    }

    /** The paths of every leaf of these fields; an empty nested map counts as a leaf (getFieldMask). */
    public Set<FieldPath> fieldMask() {
        Set<FieldPath> mask = new HashSet<>();
        collectLeaves(fields, new FieldPath(Collections.<String>emptyList()), mask);
        return mask;
    }

    private static void collectLeaves(Map<?, ?> map, FieldPath prefix, Set<FieldPath> mask) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            FieldPath path = prefix.append((String) entry.getKey());
            if (entry.getValue() instanceof Map && !((Map<?, ?>) entry.getValue()).isEmpty()) {
                collectLeaves((Map<?, ?>) entry.getValue(), path, mask);
            } else {
                mask.add(path);
            }
        }
    }

    /** Builds a new ObjectValue from a base one; the base is never changed. */
    public static final class Builder {
        private final Map<String, Object> fields;

        public Builder(ObjectValue base) {
            fields = copy(base.fields);
        }

        /** Sets the value at path, creating the nested maps on the way (a non-map value on the way is replaced). */
        public Builder set(FieldPath path, Object value) {
            parentOf(path.segments, true).put(path.segments.get(path.segments.size() - 1), value);
            return this;
        }

        /** Removes the value at path, if present. */
        public Builder delete(FieldPath path) {
            Map<String, Object> parent = parentOf(path.segments, false);
            if (parent != null) {
                parent.remove(path.segments.get(path.segments.size() - 1));
            }
            return this;
        }

        public ObjectValue build() {
            return new ObjectValue(fields);
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> parentOf(List<String> segments, boolean create) {
            Map<String, Object> map = fields;
            for (String segment : segments.subList(0, segments.size() - 1)) {
                Object child = map.get(segment);
                if (!(child instanceof Map)) {
                    if (!create) {
                        return null;
                    }
                    child = new LinkedHashMap<String, Object>();
                    map.put(segment, child);
                }
                map = (Map<String, Object>) child;
            }
            return map;
        }

        private static Map<String, Object> copy(Map<String, Object> source) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : source.entrySet()) {
                Object value = entry.getValue();
                copy.put(entry.getKey(), value instanceof Map ? copy(castMap(value)) : value);
            }
            return copy;
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Object> castMap(Object value) {
            return (Map<String, Object>) value;
        }
    }
}

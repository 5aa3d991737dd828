// Stand-in for the Firebase Realtime Database service (not served here): the data at a
// place in the tree, taken when a listener is called.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    /** The snapshot below this one; path may hold several '/'-separated keys. */
    public DataSnapshot child(String path) {
        String childKey = key;
        Object node = value;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                childKey = part;
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            }
        }
        return new DataSnapshot(childKey, node);
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    /** The children in order (key order, or the query's order). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** The String, Boolean, Long, Double or Map (a copy) stored here; null when there is none. */
    @Nullable
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The value mapped onto valueType (a bean through its setters, unknown keys ignored). */
    @Nullable
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, valueType);
    }
}

// Stand-in for the Firebase Realtime Database service (not served here): a read of a node,
// optionally ordered by a child's value and cut to the last n children.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    private final String orderKey;
    private final int limit;

    Query(List<String> path, String orderKey, int limit) {
        this.path = path;
        this.orderKey = orderKey;
        this.limit = limit;
    }

    /** Children sorted by the value of their child key: those without it first, then false,
     *  true, numbers, strings and maps; equal values keep key order. */
    public Query orderByChild(String key) {
        return new Query(path, key, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(path, orderKey, limit);
    }

    /** Calls back once on the main thread, after this returns, with the data as it is then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    @SuppressWarnings("unchecked")
    private DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object value = FirebaseDatabase.getInstance().read(path);
        if (!(value instanceof Map) || (orderKey == null && limit <= 0)) {
            return new DataSnapshot(key, value);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderKey != null) {
            // a stable sort of children already in key order
            children.sort((a, b) -> compare(orderValue(a.getValue()), orderValue(b.getValue())));
        }
        if (limit > 0 && children.size() > limit) {
            children = children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result);
    }

    private Object orderValue(Object child) {
        return child instanceof Map ? ((Map<?, ?>) child).get(orderKey) : null;
    }

    private static int compare(Object x, Object y) {
        int c = Integer.compare(rank(x), rank(y));
        if (c != 0 || x == null) {
            return c;
        }
        if (x instanceof Boolean) {
            return ((Boolean) x).compareTo((Boolean) y);
        }
        if (x instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return x instanceof String ? ((String) x).compareTo((String) y) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}

// Stand-in for the Firebase Realtime Database service (not served here): a place in the tree
// that can be read (as a Query) and written.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    /** A reference below this one; path may hold several '/'-separated keys. */
    public DatabaseReference child(String path) {
        if (path == null || path.replace("/", "").isEmpty()) {
            throw new IllegalArgumentException("Invalid child path: '" + path + "'");
        }
        List<String> childPath = new ArrayList<>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(childPath);
    }

    /**
     * Replaces the value here with a String, Boolean, number, Map, ServerValue.TIMESTAMP or a bean
     * (stored as its public getters' non-null values); null removes it.
     */
    public Task<Void> setValue(@Nullable Object value) {
        FirebaseDatabase.getInstance().write(path, FirebaseDatabase.toTree(value));
        return Tasks.forResult(null);
    }
}

// Stand-in for Firebase Realtime Database (a server that can't be had here): a path in the tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The child at a relative path such as "a/b". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Delivers a snapshot of the node, read from the store, on the main thread; when the store
     * can't be read, the read is cancelled with an error instead. While offline, it waits for
     * goOnline().
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Runnable deliver = new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                try {
                    node = database.read(path);
                } catch (IllegalStateException e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), node));
            }
        };
        database.whenOnline(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(deliver);
            }
        });
    }

    /** Stores the object's public fields at this path; the task fails when the store can't be written. */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.write(path, value, source);
        return source.getTask();
    }
}

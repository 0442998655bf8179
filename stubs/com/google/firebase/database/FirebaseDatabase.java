// Stand-in for Firebase Realtime Database (a server that can't be had here). The server's store is
// the JSON file that the system property "firebase.database.file" names. Reads and writes go to
// that file; while offline, they wait until goOnline().
package com.google.firebase.database;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static FirebaseDatabase instance;
    private final Gson gson = new Gson();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean online = true;

    /**
     * Google Maps' Firebase throws IllegalStateException here until a FirebaseApp is initialized;
     * this stub needs no app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public void goOnline() {
        online = true;
        List<Runnable> tasks = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void goOffline() {
        online = false;
    }

    /** Runs a read or a write now, or at goOnline() while offline. */
    void whenOnline(Runnable task) {
        if (online) {
            task.run();
        } else {
            pending.add(task);
        }
    }

    /** The node at the path, or null when there is none. */
    JsonElement read(String path) {
        JsonElement node = load();
        for (String key : split(path)) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /**
     * The write runs on the calling thread before setValue returns, whereas Firebase writes in the
     * background. While offline it waits for goOnline(), whereas Firebase applies it locally at
     * once and only the task waits.
     */
    void write(final String path, final Object value, final TaskCompletionSource<Void> source) {
        Runnable write = new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject root = load();
                    JsonObject node = root;
                    String[] keys = split(path);
                    for (int i = 0; i < keys.length - 1; i++) {
                        if (!(node.get(keys[i]) instanceof JsonObject)) {
                            node.add(keys[i], new JsonObject());
                        }
                        node = node.getAsJsonObject(keys[i]);
                    }
                    node.add(keys[keys.length - 1], gson.toJsonTree(value));
                    store(root);
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        };
        whenOnline(write);
    }

    private static String[] split(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private JsonObject load() {
        String file = System.getProperty(FILE_PROPERTY);
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Can't read the database file " + file, e);
        }
    }

    private void store(JsonObject root) throws IOException {
        Files.write(new File(System.getProperty(FILE_PROPERTY)).toPath(), gson.toJson(root).getBytes(StandardCharsets.UTF_8));
    }
}

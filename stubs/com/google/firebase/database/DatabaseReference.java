// Stand-in for the Firebase Realtime Database client: a reference to a path in the
// in-memory database of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private static long lastPushMillis;
    private static int pushCounter;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, append(path, pathString));
    }

    public DatabaseReference push() {
        long millis = System.currentTimeMillis();
        int counter;
        synchronized (DatabaseReference.class) {
            if (millis > lastPushMillis) {
                lastPushMillis = millis;
                pushCounter = 0;
            } else if (++pushCounter > 999999) {
                lastPushMillis++;
                pushCounter = 0;
            }
            millis = lastPushMillis;
            counter = pushCounter;
        }
        // Keys are a dash, 13 millisecond digits and a 6-digit counter. Firebase push IDs are 20
        // characters with random parts.
        return child(String.format("-%013d%06d", millis, counter));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public void setValue(Object value) {
        write(Collections.singletonMap(path, value), null);
    }

    public void updateChildren(Map<String, Object> update) {
        updateChildren(update, null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(append(path, entry.getKey()), entry.getValue());
        }
        write(writes, listener);
    }

    public void removeValue() {
        setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    private void write(Map<List<String>, Object> writes, CompletionListener listener) {
        database.write(writes, this, listener);
    }

    private static List<String> append(List<String> base, String pathString) {
        List<String> result = new ArrayList<>(base);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }
}

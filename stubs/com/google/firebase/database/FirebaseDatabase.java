// Stand-in for the Firebase Realtime Database client: a small in-memory working replacement
// holding a tree of values at paths, with value listeners delivered on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<List<String>> deniedPaths = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A fresh, empty database for tests and tries: drops every value and every listener. */
    public synchronized void clear() {
        root = null;
        registrations.clear();
        deniedPaths.clear();
    }

    /** For tests and tries, like a security rule: writes at, above or under path fail with "Permission denied". */
    public synchronized void denyWrites(String path) {
        deniedPaths.add(Arrays.asList(path.split("/")));
    }

    synchronized void addListener(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration, plainCopy(get(path)));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).path.equals(path) && registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    /** Writes each value at its path (null removes), then notifies the listeners whose value changed. */
    synchronized void write(Map<List<String>, Object> writes, final DatabaseReference ref,
                            final DatabaseReference.CompletionListener completion) {
        // A denied write returns before anything changes or any listener fires, while the real
        // client applies a write locally at once, notifies listeners, and reverts with further
        // events once the server rejects it.
        for (List<String> denied : deniedPaths) {
            for (List<String> path : writes.keySet()) {
                if (related(denied, path)) {
                    complete(completion, new DatabaseError("Permission denied"), ref);
                    return;
                }
            }
        }
        List<Registration> affected = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            for (List<String> path : writes.keySet()) {
                if (related(registration.path, path)) {
                    affected.add(registration);
                    before.add(plainCopy(get(registration.path)));
                    break;
                }
            }
        }
        for (Map.Entry<List<String>, Object> entry : writes.entrySet()) {
            root = put(root, entry.getKey(), 0, treeCopy(entry.getValue()));
        }
        for (int i = 0; i < affected.size(); i++) {
            Object after = plainCopy(get(affected.get(i).path));
            Object old = before.get(i);
            if (after == null ? old != null : !after.equals(old)) {
                deliver(affected.get(i), after);
            }
        }
        complete(completion, null, ref);
    }

    private static void complete(final DatabaseReference.CompletionListener completion, final DatabaseError error,
                                 final DatabaseReference ref) {
        if (completion != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    completion.onComplete(error, ref);
                }
            });
        }
    }

    private void deliver(final Registration registration, Object value) {
        List<String> path = registration.path;
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean live;
                synchronized (FirebaseDatabase.this) {
                    live = registrations.contains(registration);
                }
                if (live) {
                    // Only onDataChange is ever called in this stub, while the real client calls
                    // onCancelled when a listener's read is refused.
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private Object get(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** Returns the node after writing value at path below it; empty object nodes become null. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        String segment = path.get(index);
        Object child = put(map.get(segment), path, index + 1, value);
        if (child == null) {
            map.remove(segment);
        } else {
            map.put(segment, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Deep copy of a given value into stored form: Maps become TreeMaps, empty ones and nulls vanish. */
    private static Object treeCopy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = treeCopy(entry.getValue());
            if (child != null) {
                copy.put(String.valueOf(entry.getKey()), child);
            }
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Deep copy of a stored node with object nodes as HashMaps. */
    static Object plainCopy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), plainCopy(entry.getValue()));
        }
        return copy;
    }
}

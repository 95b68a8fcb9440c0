// Stand-in for the Firebase Realtime Database client: an immutable copy of the value at a path
// in the in-memory database, taken at the time of a write.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = FirebaseDatabase.plainCopy(value);
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return FirebaseDatabase.plainCopy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(getValue());
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T result = constructor.newInstance();
            if (value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) value;
                // Only this class's own declared String, number and boolean fields are filled,
                // private ones included. Firebase maps public fields and getters/setters, and also
                // nested objects.
                for (Field field : valueType.getDeclaredFields()) {
                    Object fieldValue = map.get(field.getName());
                    if (fieldValue == null || Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    Object converted = convert(fieldValue, field.getType());
                    if (converted != null) {
                        field.setAccessible(true);
                        field.set(result, converted);
                    }
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + valueType.getName() + " from snapshot", e);
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            // Children come in plain string order of key. Firebase puts keys that parse as
            // integers first, in numeric order.
            for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    private static Object convert(Object v, Class<?> type) {
        if (type == String.class) {
            return String.valueOf(v);
        }
        if (type == int.class || type == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(String.valueOf(v).trim());
        }
        if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(String.valueOf(v).trim());
        }
        if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(String.valueOf(v).trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return v instanceof Boolean ? v : Boolean.valueOf(String.valueOf(v).trim());
        }
        return null;
    }
}

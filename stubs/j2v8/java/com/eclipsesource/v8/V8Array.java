/*
 * Keeps pushed strings in order; close empties it and flags it released.
 */
package com.eclipsesource.v8;

import java.util.ArrayList;

/**
 * Stand-in for J2V8's {@code com.eclipsesource.v8.V8Array} (the native V8 engine cannot load
 * here): the parameter list handed to {@link V8#executeStringFunction}; only the members the app
 * calls.
 */
public class V8Array {
    private final ArrayList<Object> items = new ArrayList<>();
    private boolean released;

    public V8Array(V8 v8) {
    }

    public V8Array push(String value) {
        items.add(value);
        return this;
    }

    public boolean isReleased() {
        return released;
    }

    public void close() {
        released = true;
        items.clear();
    }

    Object[] values() {
        return items.toArray();
    }
}

package com.google.gson.internal.a;

import com.google.gson.o;
import com.google.gson.p;

import java.io.IOException;

/**
 * Adapts a tree-style serializer/deserializer as a streaming type adapter. Since the
 * tree adapter may be serialization-only or deserialization-only, this class
 * has a facility to lookup a delegate type adapter on demand.
 */
public final class TreeTypeAdapter<T> extends o<T> {
    private final com.google.gson.n<T> serializer;
    private final com.google.gson.h<T> deserializer;
    private final com.google.gson.d gson;
    private final com.google.gson.b.a<T> typeToken;
    private final p skipPast;
    private final a context = new a();
    // created lazily on first use
    private o<T> delegate;

    public TreeTypeAdapter(com.google.gson.n<T> serializer, com.google.gson.h<T> deserializer,
                           com.google.gson.d gson, com.google.gson.b.a<T> typeToken, p skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    /**
     * The adapter is looked up once and cached in the field, so later calls reuse the same
     * instance.
     */
    private o<T> delegate() {
        o<T> d = delegate;
        return d != null
                ? d
                : (delegate = gson.a(skipPast, typeToken));
    }

    @Override
    public void a(com.google.gson.stream.b out, T value) throws IOException {
        // With no serializer, writing goes to the delegate, so a deserialization-only registration
        // can still write values.
        if (serializer == null) {
            delegate().a(out, value);
        } else if (value == null) {
            out.f();
        } else {
            com.google.gson.internal.g.a(serializer.a(value, typeToken.b(), context), out);
        }
    }

    @Override
    public T b(com.google.gson.stream.a reader) throws IOException {
        // With no deserializer, reading goes to the delegate, so a serialization-only registration
        // can still read values.
        if (deserializer == null) {
            return delegate().b(reader);
        }

        com.google.gson.i value = com.google.gson.internal.g.a(reader);
        // When j() is true for the parsed tree, null is returned without calling the deserializer.
        if (value.j()) {
            return null;
        }
        return deserializer.a(value, typeToken.b(), context);
    }

    private final class a implements com.google.gson.g, com.google.gson.m {
    }
}

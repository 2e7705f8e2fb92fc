/*
 * Lets a JsonSerializer and JsonDeserializer, which work on whole JsonElement trees, act as a
 * streaming TypeAdapter. Writing asks the serializer for a tree and streams it to the writer.
 * Reading first parses the next complete value into a tree and then hands it to the deserializer.
 * If either half is null, that direction goes to a delegate adapter fetched from Gson and cached.
 * The one context object gives both halves a way back into the same Gson for nested values.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Adapts a tree-style serializer/deserializer as a streaming type adapter. Since the
 * tree adapter may be serialization-only or deserialization-only, this class
 * has a facility to lookup a delegate type adapter on demand.
 */
public final class TreeTypeAdapter<T> extends TypeAdapter<T> {
    private final JsonSerializer<T> serializer;
    private final JsonDeserializer<T> deserializer;
    private final Gson gson;
    private final TypeToken<T> typeToken;
    /**
     * Handed to getDelegateAdapter so the lookup skips this factory and returns a later adapter
     * for the same type.
     */
    private final TypeAdapterFactory skipPast;
    private final GsonContextImpl context = new GsonContextImpl();
    // created lazily on first use
    private TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer, JsonDeserializer<T> deserializer,
                           Gson gson, TypeToken<T> typeToken, TypeAdapterFactory skipPast) {
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    /**
     * The cache is not synchronized, so threads that call this at the same time may each do the
     * lookup; whichever result is stored last is kept.
     */
    private TypeAdapter<T> delegate() {
        TypeAdapter<T> d = delegate;
        return d != null
                ? d
                : (delegate = gson.getDelegateAdapter(skipPast, typeToken));
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        // With no serializer the delegate handles every write, including null values.
        if (serializer == null) {
            delegate().write(out, value);
        } else if (value == null) {
            out.nullValue();
        } else {
            Streams.write(serializer.serialize(value, typeToken.getType(), context), out);
        }
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        if (deserializer == null) {
            return delegate().read(reader);
        }

        // The whole next value is read into memory before deserializing, even for large arrays or
        // objects.
        JsonElement value = Streams.parse(reader);
        // When isJsonNull() is true for the parsed tree, null is returned without calling the deserializer.
        if (value.isJsonNull()) {
            return null;
        }
        return deserializer.deserialize(value, typeToken.getType(), context);
    }

    /**
     * Passed to the serializer and deserializer so nested values go through the full Gson instance
     * and its registered adapters.
     */
    private final class GsonContextImpl implements JsonSerializationContext, JsonDeserializationContext {
        @Override
        public JsonElement serialize(Object src) {
            // With no type given, Gson uses the runtime class of src.
            return gson.toJsonTree(src);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        @Override
        public <R> R deserialize(JsonElement json, Type typeOfT) throws JsonParseException {
            return gson.fromJson(json, typeOfT);
        }
    }
}

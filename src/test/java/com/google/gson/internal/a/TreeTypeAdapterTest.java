/*
 * Checks TreeTypeAdapter in two setups: with a JsonSerializer and JsonDeserializer it writes and
 * reads through them, and their contexts handle nested values; with neither it falls back to a
 * delegate adapter. The adapter helper builds a Gson whose added factory returns the adapter under
 * test for Box, and passes that factory last so the delegate lookup skips it and reaches Gson's
 * reflective adapter, which the field names in the second test confirm.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TreeTypeAdapterTest {
    static class Inner {
        int n;
    }

    static class Box {
        String name;
        Inner inner;
    }

    /**
     * Counts deserializer calls; JUnit makes a new instance for each test method, so it starts at
     * 0.
     */
    private int deserializerCalls;

    @Test
    public void writesAndReadsThroughSerializerAndDeserializerWithWorkingContext() throws Exception {
        JsonSerializer<Box> serializer = (box, type, context) -> {
            JsonObject o = new JsonObject();
            o.addProperty("label", box.name);
            // context.serialize goes back through Gson, which writes Inner with its reflective
            // adapter as {"n":3}.
            o.add("in", context.serialize(box.inner));
            return o;
        };
        JsonDeserializer<Box> deserializer = (json, type, context) -> {
            deserializerCalls++;
            Box box = new Box();
            box.name = json.getAsJsonObject().get("label").getAsString();
            box.inner = context.deserialize(json.getAsJsonObject().get("in"), Inner.class);
            return box;
        };
        TypeAdapter<Box> adapter = adapter(serializer, deserializer);

        assertEquals("{\"label\":\"x\",\"in\":{\"n\":3}}", adapter.toJson(box("x", 3)));
        Box read = adapter.fromJson("{\"label\":\"y\",\"in\":{\"n\":4}}");
        assertEquals("y", read.name);
        assertEquals(4, read.inner.n);
        // JSON null yields null without calling the deserializer, which the count of 1 below
        // confirms.
        assertNull(adapter.fromJson("null"));
        assertEquals(1, deserializerCalls);
    }

    @Test
    public void withoutSerializerOrDeserializerUsesTheDelegate() throws Exception {
        TypeAdapter<Box> adapter = adapter(null, null);

        // The output uses the field names, not "label" and "in", so the delegate wrote it.
        assertEquals("{\"name\":\"x\",\"inner\":{\"n\":3}}", adapter.toJson(box("x", 3)));
        Box read = adapter.fromJson("{\"name\":\"y\",\"inner\":{\"n\":4}}");
        assertEquals("y", read.name);
        assertEquals(4, read.inner.n);
    }

    private static Box box(String name, int n) {
        Box box = new Box();
        box.name = name;
        box.inner = new Inner();
        box.inner.n = n;
        return box;
    }

    /** A Gson whose factory hands out the adapter for Box, as Gson does for registered tree adapters. */
    @SuppressWarnings("unchecked")
    private static TypeAdapter<Box> adapter(JsonSerializer<Box> serializer, JsonDeserializer<Box> deserializer) {
        // One-element array so the anonymous factory can return an adapter that is made only after
        // the Gson it belongs to.
        final TypeAdapter<?>[] made = new TypeAdapter<?>[1];
        TypeAdapterFactory factory = new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // Null for every other type leaves Inner and String to Gson's own factories.
                return type.getRawType() == Box.class ? (TypeAdapter<T>) made[0] : null;
            }
        };
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();
        made[0] = new TreeTypeAdapter<>(serializer, deserializer, gson, TypeToken.get(Box.class), factory);
        return (TypeAdapter<Box>) made[0];
    }
}

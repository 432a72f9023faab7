// Stand-in for Firebase's DataSnapshot: the JSON value at one path. A list's children are keyed
// "0", "1", ...; a missing child is an empty snapshot whose value is null. Gson maps the values.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value == null ? JsonNull.INSTANCE : value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                children.add(new DataSnapshot(array.get(i)));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        if (value.isJsonObject()) {
            return value.getAsJsonObject().size();
        }
        return value.isJsonArray() ? value.getAsJsonArray().size() : 0;
    }

    /**
     * Takes name as a single literal key, unlike Firebase, where a slash-separated relative path
     * reaches nested children.
     */
    public DataSnapshot child(String name) {
        JsonElement child = null;
        if (value.isJsonObject()) {
            child = value.getAsJsonObject().get(name);
        } else if (value.isJsonArray() && name.matches("\\d+")) {
            JsonArray array = value.getAsJsonArray();
            int index = Integer.parseInt(name);
            child = index < array.size() ? array.get(index) : null;
        }
        return new DataSnapshot(child);
    }

    public Object getValue() {
        return gson.fromJson(value, Object.class);
    }

    /**
     * Maps with Gson, unlike Firebase's own class mapper, which uses public fields and bean
     * getters and setters.
     */
    public <T> T getValue(Class<T> valueType) {
        return gson.fromJson(value, valueType);
    }
}

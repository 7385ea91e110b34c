package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Part of the API server stand-in: its data, one JSON tree merged from every seed/*.json (arrays
 * under the same key are joined, objects merged) and changed in memory by the calls.
 */
public class Db {
    public final JsonObject root = new JsonObject();

    Db(Path dir) throws IOException {
        try (Stream<Path> seeds = Files.list(dir)) {
            for (Path p : (Iterable<Path>) seeds.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(p)).getAsJsonObject().entrySet()) {
                    JsonElement old = root.get(e.getKey());
                    if (old != null && old.isJsonArray()) {
                        old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
                    } else if (old != null && old.isJsonObject()) {
                        e.getValue().getAsJsonObject().entrySet().forEach(m -> old.getAsJsonObject().add(m.getKey(), m.getValue()));
                    } else {
                        root.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    /** The array under key, created empty when missing. */
    public JsonArray list(String key) {
        if (!root.has(key)) root.add(key, new JsonArray());
        return root.getAsJsonArray(key);
    }

    /** The first object in list(key) whose field equals value (compared as text), or null. */
    public JsonObject find(String key, String field, Object value) {
        String v = value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
        for (JsonElement e : list(key)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && f.isJsonPrimitive() && f.getAsString().equals(v)) return e.getAsJsonObject();
        }
        return null;
    }
}

// Stand-in for the app's backend: the in-memory store, named tables of JSON objects loaded from the seed file.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    /** Loads the seed: a JSON object whose members are tables, each an array of row objects. */
    Store(String seed) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement row : t.getValue().getAsJsonArray()) {
                    table(t.getKey()).add(row.getAsJsonObject());
                }
            }
        }
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose field equals value (compared as text), or null. */
    JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && StandInServer.str(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field equals value (compared as text). */
    List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (StandInServer.str(row, field).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a row with the next free Id. */
    JsonObject insert(String table, JsonObject row) {
        int id = 0;
        for (JsonObject r : table(table)) {
            id = Math.max(id, r.get("Id").getAsInt());
        }
        row.addProperty("Id", id + 1);
        table(table).add(row);
        return row;
    }
}

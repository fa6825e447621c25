/*
 * Part of the kpbase stand-in (see KpbaseServer): the in-memory state, seeded from the data file
 * kpbase-data.json (stubs/kpbase/) and changed by the write requests; it holds the files it hands out.
 */
package com.custom.bill.kpbase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class State {
    /** The data file's top-level object: each key a list or an object of the back end's records. */
    public final JsonObject data;
    /** sessionID -> memberID of the members logged in. */
    public final Map<String, String> sessions = new HashMap<>();
    /** Uploaded files by the path that file/ul.json answers. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The SMS and e-mail codes sent last, by phone number or e-mail address. */
    public final Map<String, String> codes = new HashMap<>();
    private long nextId = 1000;

    State(JsonObject data) throws IOException {
        this.data = data;
        // the update files that the versions offer, kept beside the data file under their file names
        for (JsonElement v : list("versions")) {
            String path = URI.create(v.getAsJsonObject().get("fileURL").getAsString()).getPath();
            try (InputStream in = State.class.getResourceAsStream(path.substring(path.lastIndexOf('/')))) {
                files.put(path, in.readAllBytes());
            }
        }
        // the pictures that the data file's records point to (banners, product images, avatars), in base64
        if (data.has("images")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet()) {
                files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }
    }

    static State load() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/kpbase-data.json"), StandardCharsets.UTF_8)) {
            return new State(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The list under a top-level key of the data file, created empty when the file has none. */
    public JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** The first record of a list whose field equals the value, or null. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    public String newSession(String memberID) {
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, memberID);
        return s;
    }
}

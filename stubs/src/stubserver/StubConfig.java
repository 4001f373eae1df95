// Part of the stand-in for the app's backend, which can't be had here: the server's configuration data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Read-only view of stubs/server-config.json. The file is read once, when the server starts.
 */
final class StubConfig {

    /** System property naming the config file. */
    static final String CONFIG_PROPERTY = "stubserver.config";
    /** Default location, relative to the working directory. */
    static final String DEFAULT_PATH = "stubs/server-config.json";

    private final JsonObject root;

    private StubConfig(JsonObject root) {
        this.root = root;
    }

    /** Finds the file: system property {@value #CONFIG_PROPERTY}, else {@value #DEFAULT_PATH}. */
    static Path locate() {
        String prop = System.getProperty(CONFIG_PROPERTY);
        if (prop != null && !prop.trim().isEmpty()) {
            return Paths.get(prop.trim());
        }
        return Paths.get(DEFAULT_PATH);
    }

    static StubConfig load(Path path) {
        if (!Files.isRegularFile(path)) {
            throw new IllegalStateException("stub server config not found: " + path.toAbsolutePath()
                    + " (set -D" + CONFIG_PROPERTY + "=<file> or run from the project root)");
        }
        try {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(text);
            if (!parsed.isJsonObject()) {
                throw new IllegalStateException("stub server config is not a JSON object: " + path);
            }
            return new StubConfig(parsed.getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub server config " + path + ": " + e, e);
        }
    }

    JsonObject object(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    JsonArray array(String key) {
        JsonElement e = root.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    int integer(String key, int fallback) {
        return num(root, key, fallback);
    }

    /** String member of an object, or the fallback when absent or null. */
    static String str(JsonObject o, String key, String fallback) {
        if (o == null) {
            return fallback;
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Int member of an object, or the fallback when absent, null or not a number. */
    static int num(JsonObject o, String key, int fallback) {
        if (o == null) {
            return fallback;
        }
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }
}

// Stand-in of Minecraft's GsonHelper for the host (see README); not the real code.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.Reader;

public final class GsonHelper {
    private GsonHelper() {
    }

    /**
     * Names only the kind of element, where Minecraft's version also shows an abbreviated copy of
     * the value and tells a missing key from a JSON null.
     */
    private static String type(JsonElement e) {
        if (e == null || e.isJsonNull()) return "null";
        if (e.isJsonArray()) return "an array";
        if (e.isJsonObject()) return "an object";
        if (e.getAsJsonPrimitive().isNumber()) return "a number";
        if (e.getAsJsonPrimitive().isBoolean()) return "a boolean";
        return "a string";
    }

    private static JsonElement require(JsonObject json, String key, String expected) {
        JsonElement e = json.get(key);
        if (e == null) throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        return e;
    }

    public static String convertToString(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + type(e));
    }

    public static String getAsString(JsonObject json, String key) { return convertToString(require(json, key, "a string"), key); }

    public static String getAsString(JsonObject json, String key, String fallback) {
        return json.has(key) ? convertToString(json.get(key), key) : fallback;
    }

    public static boolean convertToBoolean(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive()) return e.getAsBoolean();
        throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + type(e));
    }

    public static boolean getAsBoolean(JsonObject json, String key) { return convertToBoolean(require(json, key, "a Boolean"), key); }

    public static boolean getAsBoolean(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? convertToBoolean(json.get(key), key) : fallback;
    }

    private static JsonElement number(JsonElement e, String name) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e;
        throw new JsonSyntaxException("Expected " + name + " to be a number, was " + type(e));
    }

    public static int convertToInt(JsonElement e, String name) { return number(e, name).getAsInt(); }

    public static int getAsInt(JsonObject json, String key) { return convertToInt(require(json, key, "an Int"), key); }

    public static int getAsInt(JsonObject json, String key, int fallback) { return json.has(key) ? convertToInt(json.get(key), key) : fallback; }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + type(e));
    }

    public static JsonArray convertToJsonArray(JsonElement e, String name) {
        if (e != null && e.isJsonArray()) return e.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + type(e));
    }

    public static JsonArray getAsJsonArray(JsonObject json, String key) { return convertToJsonArray(require(json, key, "a JsonArray"), key); }

    public static JsonArray getAsJsonArray(JsonObject json, String key, JsonArray fallback) {
        return json.has(key) ? convertToJsonArray(json.get(key), key) : fallback;
    }

    public static JsonObject parse(Reader reader) {
        // JsonParser.parseReader reads leniently, so text that Minecraft's strict parse rejects,
        // such as unquoted names, can get through here.
        JsonElement e = JsonParser.parseReader(reader);
        if (!e.isJsonObject()) throw new JsonParseException("Expected a JSON object, was " + type(e));
        return e.getAsJsonObject();
    }
}

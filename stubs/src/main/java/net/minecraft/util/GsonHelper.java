// Stand-in of Minecraft's GsonHelper for the host (see README); not the real code.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.Reader;
import java.io.StringReader;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static boolean isValidNode(JsonObject json, String key) { return json != null && json.get(key) != null && !json.get(key).isJsonNull(); }

    public static boolean isStringValue(JsonObject json, String key) {
        return isValidNode(json, key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isString();
    }

    public static boolean isNumberValue(JsonObject json, String key) {
        return isValidNode(json, key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isNumber();
    }

    public static boolean isBooleanValue(JsonObject json, String key) {
        return isValidNode(json, key) && json.get(key).isJsonPrimitive() && json.get(key).getAsJsonPrimitive().isBoolean();
    }

    public static boolean isArrayNode(JsonObject json, String key) { return isValidNode(json, key) && json.get(key).isJsonArray(); }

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

    public static long getAsLong(JsonObject json, String key, long fallback) { return json.has(key) ? number(json.get(key), key).getAsLong() : fallback; }

    public static float getAsFloat(JsonObject json, String key) { return number(require(json, key, "a Float"), key).getAsFloat(); }

    public static float getAsFloat(JsonObject json, String key, float fallback) { return json.has(key) ? number(json.get(key), key).getAsFloat() : fallback; }

    public static double getAsDouble(JsonObject json, String key) { return number(require(json, key, "a Double"), key).getAsDouble(); }

    public static double getAsDouble(JsonObject json, String key, double fallback) { return json.has(key) ? number(json.get(key), key).getAsDouble() : fallback; }

    public static JsonObject convertToJsonObject(JsonElement e, String name) {
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + type(e));
    }

    public static JsonObject getAsJsonObject(JsonObject json, String key) { return convertToJsonObject(require(json, key, "a JsonObject"), key); }

    public static JsonObject getAsJsonObject(JsonObject json, String key, JsonObject fallback) {
        return json.has(key) ? convertToJsonObject(json.get(key), key) : fallback;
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
        JsonElement e = JsonParser.parseReader(reader);
        if (!e.isJsonObject()) throw new JsonParseException("Expected a JSON object, was " + type(e));
        return e.getAsJsonObject();
    }

    public static JsonObject parse(String text) { return parse(new StringReader(text)); }
}

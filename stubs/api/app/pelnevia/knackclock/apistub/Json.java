/*
 * Stand-in for the app's PHP web API (not part of the app): a small builder for the JSON answers.
 * Status is the string "True" or "Failed", as the app compares it.
 */
package app.pelnevia.knackclock.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;

class Json {

    private final JsonObject mObject = new JsonObject();

    static Json obj() {
        return new Json();
    }

    static Json ok(String msg) {
        return new Json().put("status", "True").put("msg", msg);
    }

    static Json failed(String msg) {
        return new Json().put("status", "Failed").put("msg", msg);
    }

    static JsonArray array(List<Json> items) {
        JsonArray array = new JsonArray();
        for (Json item : items) {
            array.add(item.mObject);
        }
        return array;
    }

    Json put(String key, String value) {
        mObject.addProperty(key, value == null ? "" : value);
        return this;
    }

    Json put(String key, int value) {
        mObject.addProperty(key, value);
        return this;
    }

    Json put(String key, double value) {
        mObject.addProperty(key, value);
        return this;
    }

    Json put(String key, boolean value) {
        mObject.addProperty(key, value);
        return this;
    }

    Json put(String key, Json value) {
        mObject.add(key, value.mObject);
        return this;
    }

    Json put(String key, JsonElement value) {
        mObject.add(key, value == null ? JsonNull.INSTANCE : value);
        return this;
    }

    Json put(String key, List<Json> items) {
        mObject.add(key, array(items));
        return this;
    }

    @Override
    public String toString() {
        return mObject.toString();
    }
}

// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// The reply envelopes the app's models read: {success, message, item_count, items_total, items}.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Replies {

    private Replies() {
    }

    static JsonObject ok(JsonArray items) {
        return ok(items, items.size());
    }

    /** A successful reply; the message is empty because the app treats any message as a notice. */
    static JsonObject ok(JsonArray items, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "");
        o.addProperty("item_count", items.size());
        o.addProperty("items_total", total);
        o.add("items", items);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("item_count", 0);
        o.addProperty("items_total", 0);
        o.add("items", new JsonArray());
        return o;
    }

    static JsonArray of(JsonElement... elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) a.add(e);
        return a;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    /** A page section: type ("section", "tabs", "tab", "info_block"), title and its items. */
    static JsonObject section(String type, String title, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("subtitle", "");
        o.addProperty("bsp_only", 0);
        o.addProperty("premium_only", 0);
        o.addProperty("item_count", items.size());
        o.addProperty("items_total", items.size());
        o.add("items", items);
        return o;
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Base of the route groups: shared access to the catalogue, the state and the JSON views. */
abstract class Routes {
    final ShopData data;
    final ShopState state;
    final Views views;

    Routes(ShopData data, ShopState state, Views views) {
        this.data = data;
        this.state = state;
        this.views = views;
    }

    abstract void register(Router router);

    /** Numbers found in a JSON field that may be an array of ids, a single id, or "1,2,3". */
    static List<Integer> ids(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.addAll(ids(x));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            JsonElement id = Json.get(o, "offer_id");
            if (id == null) id = Json.get(o, "id");
            out.addAll(ids(id));
        } else {
            for (String s : e.getAsString().split(",")) {
                try {
                    if (!s.isBlank()) out.add((int) Double.parseDouble(s.trim()));
                } catch (NumberFormatException ignored) {
                    // Non-numeric entries are skipped.
                }
            }
        }
        return out;
    }

    /** The first array of numbers or of {id} objects anywhere at the top of a JSON body. */
    static List<Integer> firstIdList(JsonElement body) {
        if (body == null) return new ArrayList<>();
        if (body.isJsonArray()) return ids(body);
        if (body.isJsonObject()) {
            for (String key : body.getAsJsonObject().keySet()) {
                JsonElement v = body.getAsJsonObject().get(key);
                if (v.isJsonArray() && v.getAsJsonArray().size() > 0) return ids(v);
            }
        }
        return new ArrayList<>();
    }

    static JsonArray emptyArray() {
        return new JsonArray();
    }
}

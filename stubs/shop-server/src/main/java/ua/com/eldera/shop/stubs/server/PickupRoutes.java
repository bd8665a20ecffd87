// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's own shops (shop-data "delivery"."pickups", each naming its city by "city_mdm_id"): a city's shops with the
 * filters of their services, one shop by its id, and the shops offered by a promotion's registration form.
 */
final class PickupRoutes extends Routes {
    /** The one filter of the shops list: the services that the data gives its shops ("attributes"). */
    private static final String SERVICES = "attributes";

    PickupRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("GET /bali/v*/pickups/filters", this::filters);
        r.add("GET /bali/v*/pickups/for-promotions", this::forPromotions);
        r.add("GET /bali/v*/pickups/shop/{id}", this::shop);
        // The list of the shop's own shops, whose last segment is the shop's name.
        r.add("GET /bali/v*/pickups/{kind}", this::shops);
    }

    /**
     * The data's city of the mdm id or of the name (its title). A locality that the data doesn't hold, the app's own
     * default one among them, is the shop's home city ("delivery"."city"); a city named (by a link) that it doesn't hold
     * is none.
     */
    static JsonObject city(ShopData data, String mdmId, String name) {
        for (JsonElement e : data.array("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.str(c, "mdm_id", "").equals(mdmId) || Json.str(c, "title", "").equalsIgnoreCase(name)) return c;
        }
        return name == null || name.isEmpty() ? Json.objAt(data.object("delivery"), "city") : null;
    }

    /** The shops of the city of the mdm id (see {@link #city}), in the data's order. */
    static JsonArray cityShops(ShopData data, String mdmId) {
        return shopsOf(data, city(data, mdmId, null));
    }

    private static JsonArray shopsOf(ShopData data, JsonObject city) {
        JsonArray out = new JsonArray();
        if (city == null) return out;
        for (JsonElement e : Json.arrAt(data.object("delivery"), "pickups")) {
            if (Json.str(e.getAsJsonObject(), "city_mdm_id", "").equals(Json.str(city, "mdm_id", ""))) out.add(e);
        }
        return out;
    }

    private JsonObject requestedCity(Req r) {
        return city(data, r.param("city_mdm_id"), r.param("city_name"));
    }

    /** The shop as the app reads it (model ShopPickup). */
    private JsonObject view(Req r, JsonObject s) {
        JsonArray photos = new JsonArray();
        for (JsonElement p : Json.arrAt(s, "photos")) photos.add(r.baseUrl() + p.getAsString());
        JsonObject city = city(data, Json.str(s, "city_mdm_id", ""), null);
        return Json.obj("id", Json.str(s, "id", ""), "title", Json.str(s, "title", ""), "type", Json.str(s, "type", "shop"),
                "address", Json.str(s, "address", ""), "schedule", Json.str(s, "schedule", ""),
                "latitude", Json.dbl(s, "latitude", 0), "longitude", Json.dbl(s, "longitude", 0),
                "attributes", Json.arrAt(s, SERVICES), "description", Json.str(s, "description", ""), "photos", photos,
                "holiday_schedule", Json.arrAt(s, "holiday_schedule"), "autonomous", Json.bool(s, "autonomous", false),
                "city", cityView(city));
    }

    /** A city as the shops' answers name it: its mdm id and title. */
    private static JsonObject cityView(JsonObject city) {
        return Json.obj("id", Json.str(city, "mdm_id", ""), "title", Json.str(city, "title", ""));
    }

    /** Whether the shop offers one of the services asked for (none asked: every shop). */
    private static boolean offers(JsonObject shop, List<String> services) {
        if (services.isEmpty()) return true;
        for (JsonElement a : Json.arrAt(shop, SERVICES)) if (services.contains(Json.str(a.getAsJsonObject(), "id", ""))) return true;
        return false;
    }

    private Res shops(Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<String> services = r.list(SERVICES);
        for (JsonElement e : shopsOf(data, requestedCity(r))) {
            if (offers(e.getAsJsonObject(), services)) out.add(view(r, e.getAsJsonObject()));
        }
        return Res.xlList(out);
    }

    /** The city's shops' services with how many shops offer each, and the city (model ShopsFiltersResult). */
    private Res filters(Req r) {
        JsonObject city = requestedCity(r);
        Map<String, JsonObject> values = new LinkedHashMap<>();
        for (JsonElement e : shopsOf(data, city)) {
            for (JsonElement a : Json.arrAt(e.getAsJsonObject(), SERVICES)) {
                String id = Json.str(a.getAsJsonObject(), "id", "");
                JsonObject v = values.computeIfAbsent(id, k -> Json.obj("name", k, "title", Json.str(a.getAsJsonObject(), "title", ""), "count", 0));
                v.addProperty("count", Json.num(v, "count", 0) + 1);
            }
        }
        JsonArray filters = new JsonArray();
        if (!values.isEmpty()) filters.add(Json.obj("name", SERVICES, "title", "Services", "type", "checkbox", "values", Json.arr(values.values())));
        return Res.xl(Json.obj("filters", filters, "city", city == null ? JsonNull.INSTANCE : cityView(city)));
    }

    private Res shop(Req r) {
        for (JsonElement e : Json.arrAt(data.object("delivery"), "pickups")) {
            if (Json.str(e.getAsJsonObject(), "id", "").equals(r.var("id"))) return Res.xl(view(r, e.getAsJsonObject()));
        }
        return Res.xlError(3, "There is no shop " + r.var("id"));
    }

    /** For each pickup field of a promotion's form (types[]): the city's shops, by id and title. */
    private Res forPromotions(Req r) {
        JsonArray shops = new JsonArray();
        for (JsonElement e : cityShops(data, r.param("city_mdm_id"))) {
            shops.add(Json.obj("id", Json.str(e.getAsJsonObject(), "id", ""), "title", Json.str(e.getAsJsonObject(), "title", "")));
        }
        JsonObject out = new JsonObject();
        for (String field : r.list("types")) out.add(field, shops);
        return Res.xl(out);
    }
}

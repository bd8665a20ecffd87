// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The catalogue: sections, a section's goods with filters, sorting and pages, search with
 * suggestions, an offer and its characteristics, sellers, similar goods and banners. Filters are
 * sent as name=value1,value2 (producer, seller) and price=min-max; sort is rank (default), cheap,
 * expensive, novelty or action.
 */
final class CatalogRoutes extends Routes {
    static final int CATALOG_PAGE = 10;

    CatalogRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("GET /v*/catalog/{id}", this::catalog);
        r.add("GET /v*/catalog/{id}/offers", this::catalogOffers);
        r.add("GET /v*/catalog/{id}/filters", this::catalogFilters);
        r.add("GET /v*/search", this::search);
        r.add("GET /v*/search/suggestions", this::suggestions);
        r.add("GET /v*/search/top-phrases", q -> {
            List<JsonObject> phrases = new ArrayList<>();
            for (JsonElement e : data.array("top_phrases")) phrases.add(Json.obj("phrase", e.getAsString()));
            return Res.xl(Json.obj("records", phrases));
        });
        r.add("GET /v*/car-parts/modifications", this::carModifications);
        r.add("POST /v*/users/touch-vehicle", this::touchVehicle);
        r.add("GET /v*/offers", this::offer);
        r.add("POST /v*/users/expert", this::expertRequest);
        r.add("GET /v*/offers/{id}/characteristics", this::characteristics);
        r.add("GET /v*/offers/{id}/other-sellers", this::otherSellers);
        r.add("GET /v*/offers/{id}/kits", this::kits);
        r.add("GET /v*/offers/{offerId}/size-chart", this::sizeChart);
        r.add("GET /v*/offers/{offer_id}/pickups", this::offerPickups);
        r.add("GET /v*/seller", this::seller);
        r.add("GET /v*/seller/offers", this::sellerOffers);
        r.add("GET /rs/v*/seller/GetOffers", this::sellerOffersBase);
        r.add("GET /v*/recommendations/related", this::similar);
        r.add("GET /v*/{service}/producer/get_producer_offers", this::producerOffers);
        r.add("GET /v*/{service}/producer/get_producer_filters", this::producerFilters);
        r.add("GET /v*/recommendations/accessories", this::accessories);
        r.add("GET /v*/recommendations/best-products", this::bestProducts);
        r.add("GET /v*/recommendations/related-for-last-viewed", this::recentRecommendations);
        r.add("GET /v*/main/banners", this::mainBanners);
        r.add("GET /v*/marketing/category-banners", q -> Res.xlList(List.of()));
        r.add("GET /v*/marketing/header-banner", q -> Res.xlList(List.of()));
        r.add("GET /v*/marketing/banners", q -> Res.xl(Json.obj("splash_screens", emptyArray(), "start_dialogs", emptyArray(),
                "menu_banners", emptyArray(), "fat_menu_banners", emptyArray())));
        r.add("GET /v*/advertising/main", q -> Res.xl(Json.obj("total", 0, "records", emptyArray())));
        r.add("GET /v*/advertising/search", q -> Res.xl(Json.obj("total", 0, "records", emptyArray())));
        r.add("GET /v*/advertising/{id}", q -> Res.xl(Json.obj("total", 0, "records", emptyArray())));
        r.add("POST /v*/advertising/viewed", q -> Res.success());
        r.add("POST /v*/advertising/clicked", q -> Res.success());
        r.add("POST /v*/advertising/add-cart", q -> Res.success());
        r.add("POST /v*/advertising/add-wishlist", q -> Res.success());
        r.add("GET /v*/info-pages/{name}", this::infoPage);
        r.add("GET /v*/pages/{name}", this::page);
        r.add("GET /v*/menus/{name}", this::menu);
        // Trackers the app calls beside the shop's API; answered so that a client pointed here gets no error.
        r.add("GET /tags", q -> Res.empty(204));
        r.add("GET /postback.php", q -> Res.empty(204));
        r.add("GET /sc_service_info", q -> Res.json(200, new JsonObject()));
        r.add("GET /v*/support-contacts", q -> Res.xl(data.array("support_contacts")));
    }

    /** Reads section, text, filters and sort from the request parameters. */
    ShopData.Query query(Req r, int sectionId, String text) {
        ShopData.Query q = new ShopData.Query();
        q.sectionId = sectionId;
        q.text = text;
        q.sort = r.param("sort");
        ShopData.readFilters(r.params, q);
        // A parts section lists only the goods that fit the chosen car: its id (and year) or the car filter.
        JsonObject car = data.car(r.intParam("car_id", r.intParam("car", 0)));
        if (car != null) q.offerIds = new HashSet<>(ids(Json.get(car, "offer_ids")));
        if (car != null && r.param("car") != null) q.car = String.valueOf(Json.num(car, "id", 0));
        return q;
    }

    private JsonObject categoryInfo(ShopData.Section s, List<ShopData.Offer> scope) {
        JsonArray children = new JsonArray();
        for (ShopData.Section c : s.children) {
            int count = 0;
            Set<Integer> sub = data.subtree(c.id);
            for (ShopData.Offer o : scope) if (sub.contains(o.sectionId)) count++;
            children.add(Json.obj("id", c.id, "title", c.title, "image", JsonNull.INSTANCE, "href", views.sectionHref(c.id), "offers_count", count));
        }
        return Json.obj("href", views.sectionHref(s.id), "title", s.title, "mpath", views.mpath(s.id), "parent_id", s.parentId,
                "view", s.view, "sections", children);
    }

    /** Filters in the catalogue's shape (model Filter). */
    List<JsonObject> catalogFilterList(List<ShopData.Offer> scope, ShopData.Query q) {
        List<JsonObject> filters = new ArrayList<>();
        if (scope.isEmpty()) return filters;
        double min = Double.MAX_VALUE;
        double max = 0;
        for (ShopData.Offer o : scope) {
            min = Math.min(min, o.price);
            max = Math.max(max, o.price);
        }
        filters.add(Json.obj("title", "Price", "name", "price", "type", "slider", "collapsed", false, "values", JsonNull.INSTANCE,
                "unit", data.currency, "min", Math.floor(min), "max", Math.ceil(max) > Math.floor(min) ? Math.ceil(max) : Math.floor(min) + 1));
        List<JsonObject> producers = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : data.producerCounts(scope).entrySet()) {
            producers.add(Json.obj("title", e.getValue()[0], "value", e.getKey(), "offers_count", e.getValue()[1],
                    "is_chosen", q.producers.contains(e.getKey()), "hidden", false));
        }
        filters.add(Json.obj("title", "Producer", "name", "producer", "type", "checkbox", "collapsed", false, "values", producers,
                "unit", JsonNull.INSTANCE, "min", 0, "max", 0));
        List<JsonObject> sellers = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : data.sellerCounts(scope).entrySet()) {
            sellers.add(Json.obj("title", e.getValue()[0], "value", e.getKey(), "offers_count", e.getValue()[1],
                    "is_chosen", q.sellers.contains(e.getKey()), "hidden", false));
        }
        filters.add(Json.obj("title", "Seller", "name", "seller", "type", "seller", "collapsed", true, "values", sellers,
                "unit", JsonNull.INSTANCE, "min", 0, "max", 0));
        return filters;
    }

    /** Filters in the search and promotions' shape (GetPromoFiltersResult.Filter). */
    List<JsonObject> searchFilterList(List<ShopData.Offer> scope, ShopData.Query q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : catalogFilterList(scope, q)) {
            JsonArray values = new JsonArray();
            for (JsonElement e : Json.arrAt(f, "values")) {
                JsonObject v = e.getAsJsonObject();
                values.add(Json.obj("name", Json.str(v, "value", ""), "title", Json.str(v, "title", ""), "count", Json.str(v, "offers_count", "0"),
                        "selected", Json.bool(v, "is_chosen", false), "hidden", false));
            }
            boolean slider = "slider".equals(Json.str(f, "type", ""));
            out.add(Json.obj("name", Json.str(f, "name", ""), "title", Json.str(f, "title", ""), "type", Json.str(f, "type", ""),
                    "collapsed", Json.bool(f, "collapsed", false), "count", values.size(), "values", values,
                    "slider_data", slider ? Json.obj("unit", data.currency, "decimals", 0, "min", Json.str(f, "min", "0"), "max", Json.str(f, "max", "0")) : JsonNull.INSTANCE));
        }
        return out;
    }

    /** The filters the server applied (CatalogResult.SelectedFilter), named as the app sent them. */
    List<JsonObject> selected(ShopData.Query q) {
        List<JsonObject> out = new ArrayList<>();
        if (!q.producers.isEmpty()) out.add(selectedGroup("producer", q.producers, producerTitles()));
        if (!q.sellers.isEmpty()) {
            Map<String, String> titles = new LinkedHashMap<>();
            for (JsonObject s : data.sellers.values()) titles.put(Json.str(s, "name", ""), Json.str(s, "title", ""));
            out.add(selectedGroup("seller", q.sellers, titles));
        }
        if (q.priceMin != null || q.priceMax != null) {
            String v = (q.priceMin == null ? "" : fmt(q.priceMin)) + "-" + (q.priceMax == null ? "" : fmt(q.priceMax));
            out.add(Json.obj("name", "price", "value", v, "title", v.replace("-", " - ") + " " + data.currency, "is_slider", true, "children", JsonNull.INSTANCE));
        }
        if (q.car != null) {
            JsonObject car = data.car(Integer.parseInt(q.car));
            out.add(Json.obj("name", "car", "value", q.car, "title", carValue(car, "vendor") + " " + carValue(car, "model") + " " + carValue(car, "year"),
                    "is_slider", false, "children", JsonNull.INSTANCE));
        }
        return out;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private Map<String, String> producerTitles() {
        Map<String, String> t = new LinkedHashMap<>();
        for (ShopData.Offer o : data.offers.values()) t.put(o.producerName(), o.producer);
        return t;
    }

    private static JsonObject selectedGroup(String name, Set<String> values, Map<String, String> titles) {
        List<JsonObject> children = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (String v : values) {
            String title = titles.getOrDefault(v, v);
            shown.add(title);
            children.add(Json.obj("name", name, "value", v, "title", title));
        }
        return Json.obj("name", name, "value", String.join(",", values), "title", String.join(", ", shown), "is_slider", false, "children", children);
    }

    private static final Map<String, String> SORT_TITLES = Map.of("rank", "By rank", "cheap", "Cheap first",
            "expensive", "Expensive first", "novelty", "New", "action", "Discounts");

    private List<JsonObject> sorts(String chosen, String def) {
        return offeredSorts(chosen == null || chosen.isEmpty() ? def : chosen, "rank", "cheap", "expensive", "novelty", "action");
    }

    /** The sorts of the given names, in that order, the current one marked default. */
    static List<JsonObject> offeredSorts(String current, String... names) {
        List<JsonObject> out = new ArrayList<>();
        for (String name : names) out.add(Json.obj("name", name, "title", SORT_TITLES.get(name), "is_default", name.equals(current)));
        return out;
    }

    private Res catalog(Req r) {
        ShopData.Section s = data.sections.get(r.intVar("id"));
        if (s == null) return Res.xlError(3, "There is no section " + r.var("id"));
        ShopData.Query q = query(r, s.id, null);
        List<ShopData.Offer> scope = data.scope(q);
        List<ShopData.Offer> found = data.filter(scope, q);
        int page = Math.max(1, r.intParam("page", 1));
        int totalPages = Math.max(1, (found.size() + CATALOG_PAGE - 1) / CATALOG_PAGE);
        List<ShopData.Offer> shown = Views.slice(found, (page - 1) * CATALOG_PAGE, CATALOG_PAGE);
        JsonObject result = Json.obj("total", found.size(), "records", views.offers(r.baseUrl(), shown),
                "category_info", categoryInfo(s, scope), "content", JsonNull.INSTANCE, "total_pages", totalPages,
                "filters", catalogFilterList(scope, q), "selected", selected(q), "popups", views.popups(s.id, found),
                "analytics", Json.obj("list_name", "catalog", "section_id", String.valueOf(s.id)), "sort", sorts(q.sort, "rank"));
        return Res.xl(result);
    }

    private Res catalogOffers(Req r) {
        ShopData.Section s = data.sections.get(r.intVar("id"));
        if (s == null) return Res.xlError(3, "There is no section " + r.var("id"));
        ShopData.Query q = query(r, s.id, null);
        List<ShopData.Offer> scope = data.scope(q);
        List<ShopData.Offer> found = data.filter(scope, q);
        int page = Math.max(1, r.intParam("page", 1));
        int totalPages = Math.max(1, (found.size() + CATALOG_PAGE - 1) / CATALOG_PAGE);
        JsonObject info = categoryInfo(s, scope);
        JsonObject result = Json.obj("total", found.size(), "records", views.offers(r.baseUrl(), Views.slice(found, (page - 1) * CATALOG_PAGE, CATALOG_PAGE)),
                "href", Json.str(info, "href", ""), "title", s.title, "mpath", Json.str(info, "mpath", ""), "parent_id", s.parentId,
                "view", s.view, "sections", info.get("sections"), "total_pages", totalPages);
        return Res.xl(result);
    }

    private Res catalogFilters(Req r) {
        ShopData.Section s = data.sections.get(r.intVar("id"));
        if (s == null) return Res.xlError(3, "There is no section " + r.var("id"));
        ShopData.Query q = query(r, s.id, null);
        return Res.xl(Json.obj("selected", selected(q), "filters", catalogFilterList(data.scope(q), q)));
    }

    /** The search answer (SearchOffersResult) for a text, section and filters, paged by offset and limit. */
    JsonObject searchResult(Req r, ShopData.Query q, String text) {
        List<ShopData.Offer> scope = data.scope(q);
        ShopData.Query whole = new ShopData.Query();
        whole.text = q.text;
        whole.offerIds = q.offerIds;
        List<ShopData.Offer> allSections = data.scope(whole);
        List<ShopData.Offer> found = data.filter(scope, q);
        int limit = r.intParam("limit", 36);
        int offset = r.intParam("offset", (Math.max(1, r.intParam("page", 1)) - 1) * limit);
        int totalPages = Math.max(1, (found.size() + limit - 1) / Math.max(1, limit));
        Map<Integer, Integer> bySection = new LinkedHashMap<>();
        for (ShopData.Offer o : allSections) bySection.merge(o.sectionId, 1, Integer::sum);
        List<JsonObject> main = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : bySection.entrySet()) {
            ShopData.Section s = data.sections.get(e.getKey());
            main.add(Json.obj("name", String.valueOf(e.getKey()), "title", s == null ? "" : s.title, "hidden", false,
                    "count", String.valueOf(e.getValue()), "children", JsonNull.INSTANCE, "short_children", JsonNull.INSTANCE));
        }
        return Json.obj("total", found.size(), "page", offset / Math.max(1, limit) + 1, "total_pages", totalPages,
                "goods", views.offers(r.baseUrl(), Views.slice(found, offset, limit)),
                "popups", views.popups(q.sectionId, found),
                "sections", Json.obj("top", emptyArray(), "main", main), "filters", searchFilterList(scope, q),
                "selected", selected(q), "sort", sorts(q.sort, "relevance"), "text", text,
                "href", r.baseUrl() + "/search/?text=" + (text == null ? "" : text.replace(' ', '+')),
                "redirect_url", JsonNull.INSTANCE, "redirect_reason", JsonNull.INSTANCE, "content", JsonNull.INSTANCE,
                "wrong_phrase", JsonNull.INSTANCE, "analytics", Json.obj("list_name", "search"), "ads_info", JsonNull.INSTANCE);
    }

    private Res search(Req r) {
        String text = r.param("query", r.param("text", ""));
        ShopData.Query q = query(r, r.intParam("section_id", 0), text);
        return Res.xl(searchResult(r, q, text));
    }

    private Res suggestions(Req r) {
        String text = r.param("query", r.param("text", "")).trim();
        ShopData.Query q = new ShopData.Query();
        q.text = text;
        List<ShopData.Offer> found = text.isEmpty() ? List.of() : data.scope(q);
        List<JsonObject> words = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        String lower = text.toLowerCase(Locale.ROOT);
        for (ShopData.Offer o : data.offers.values()) {
            String producer = o.producer.toLowerCase(Locale.ROOT);
            if (!lower.isEmpty() && producer.startsWith(lower) && seen.add(producer)) {
                words.add(Json.obj("text", producer, "href", JsonNull.INSTANCE, "content", Json.obj("method", "Search", "text", producer, "section_id", -1)));
            }
        }
        // the sections whose title holds the text open themselves; the sections of the goods found search the text in them
        List<JsonObject> sections = new ArrayList<>();
        for (ShopData.Section s : data.sections.values()) {
            if (!lower.isEmpty() && s.title.toLowerCase(Locale.ROOT).contains(lower)) {
                sections.add(Json.obj("text", s.title, "href", views.sectionHref(s.id), "content", views.content("OffersSections", s.id, s.title)));
            }
        }
        List<JsonObject> sectionsSearches = new ArrayList<>();
        Set<Integer> sectionIds = new HashSet<>();
        for (ShopData.Offer o : found) {
            if (sectionIds.add(o.sectionId)) {
                ShopData.Section s = data.sections.get(o.sectionId);
                JsonObject content = views.content("Search", o.sectionId, s.title);
                content.addProperty("text", text);
                sectionsSearches.add(Json.obj("text", s.title, "href", views.sectionHref(s.id), "content", content));
            }
        }
        return Res.xl(Json.obj("text", text, "offers", views.offers(r.baseUrl(), Views.slice(found, 0, 5)),
                "words_additions", words, "sections", sections, "sections_searches", sectionsSearches,
                "fields_order", Json.arr("words_additions", "offers", "sections", "sections_searches")));
    }

    private Res offer(Req r) {
        int id = r.intParam("offer_id", -1);
        ShopData.Offer o = data.offer(id);
        if (o == null && r.intParam("group_id", -1) > 0) {
            for (ShopData.Offer x : data.offers.values()) {
                if (x.groupId == r.intParam("group_id", -1)) {
                    o = x;
                    break;
                }
            }
        }
        // the offer card's "not found" is code -1, as the app reads it (a scanned shop code of an unknown good)
        if (o == null) return Res.xlError(-1, "There is no offer " + id);
        List<JsonObject> group = new ArrayList<>();
        if (o.groupId > 0) {
            for (ShopData.Offer x : data.offers.values()) {
                if (x.groupId == o.groupId) group.add(Json.obj("id", x.id, "title", x.title, "price", x.price, "status", x.status));
            }
        }
        return Res.xl(Json.obj("record", views.offer(r.baseUrl(), o), "group", group,
                "characteristics", characteristicList(o)));
    }

    /** Call-back requests to the experts of the offers' sections, oldest first. */
    private final List<JsonObject> expertRequests = new ArrayList<>();

    /** A shopper asks the expert of the offer's section to call back: the request is kept and printed, as the shop hands it on. */
    private Res expertRequest(Req r) {
        JsonObject b = r.body();
        ShopData.Offer o = data.offer(Json.num(b, "offer_id", -1));
        if (o == null || views.expert(o) == null) return Res.xlError(3, "There is no expert for the offer " + Json.str(b, "offer_id", ""));
        String phone = ShopState.digits(Json.str(b, "phone", ""));
        if (phone.length() != 12) return Res.xlError(2, "Enter the phone number");
        expertRequests.add(Json.obj("offer_id", o.id, "phone", phone, "created", Json.date(System.currentTimeMillis())));
        System.out.println("[shop-server] Expert call-back to +" + phone + " about " + o.title);
        return Res.success();
    }

    private List<JsonObject> characteristicList(ShopData.Offer o) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < o.characteristics.size(); i++) out.add(views.characteristics(o, i, o.characteristics.get(i)));
        return out;
    }

    private static final String[] CAR_FIELDS = {"vendor", "model", "year", "modification"};
    private static final String[] CAR_FIELD_TITLES = {"Make", "Model", "Year", "Modification"};
    /** The cars that signed-in users keep (POST users/touch-vehicle), by account id: car_id and year. */
    private final Map<Integer, JsonObject> vehicles = new LinkedHashMap<>();

    /** A car's value of a field of the car screen: its modification is the car's own id. */
    private static String carValue(JsonObject car, String field) {
        return field.equals("modification") ? String.valueOf(Json.num(car, "id", 0)) : Json.str(car, field, "");
    }

    /**
     * The car screen of a parts section (model CarPartsModificationsResult): vendor, model, year and modification in
     * turn from the data's cars, each offered once the one before it is chosen (as sent, or all of the car_id's);
     * once one car is left, the car (with_car_id sections) or the car filter (with_filters sections).
     */
    private Res carModifications(Req r) {
        int sectionId = r.intParam("category_id", 0);
        JsonObject parts = data.object("car_parts");
        boolean byCarId = ids(Json.get(parts, "with_car_id")).contains(sectionId);
        if (!byCarId && !ids(Json.get(parts, "with_filters")).contains(sectionId)) return Res.xlError(3, "The section " + sectionId + " has no car");
        JsonObject chosen = data.car(r.intParam("car_id", 0));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement e : Json.arrAt(parts, "cars")) matching.add(e.getAsJsonObject());
        List<JsonObject> fields = new ArrayList<>();
        boolean enabled = true;
        for (int i = 0; i < CAR_FIELDS.length; i++) {
            String field = CAR_FIELDS[i];
            String picked = chosen != null ? carValue(chosen, field) : r.param(field, "");
            Map<String, String> values = new LinkedHashMap<>();
            for (JsonObject c : matching) {
                String title = field.equals("modification") ? Json.str(c, "engine", "") + ", " + Json.str(c, "body", "") : carValue(c, field);
                values.putIfAbsent(carValue(c, field), title);
            }
            if (!values.containsKey(picked)) picked = "";
            List<JsonObject> options = new ArrayList<>();
            for (Map.Entry<String, String> v : values.entrySet()) {
                options.add(Json.obj("name", v.getKey(), "title", v.getValue(), "title_front", JsonNull.INSTANCE, "title_back", JsonNull.INSTANCE));
            }
            fields.add(Json.obj("name", field, "title", CAR_FIELD_TITLES[i], "type", "Select", "group", "car", "enabled", enabled,
                    "required", true, "selected", picked.isEmpty() ? emptyArray() : Json.arr(picked), "values", options));
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject c : matching) if (!picked.isEmpty() && carValue(c, field).equals(picked)) next.add(c);
            matching = next;
            enabled = !picked.isEmpty();
        }
        JsonObject car = matching.size() == 1 ? matching.get(0) : null;
        String id = car == null ? "" : carValue(car, "modification");
        return Res.xl(Json.obj("is_completed", car != null, "fields", fields,
                "filters", car == null || byCarId ? emptyArray() : Json.arr(Json.obj("name", "car", "values", Json.arr(id))),
                "car", car == null || !byCarId ? JsonNull.INSTANCE : Json.obj("id", Json.num(car, "id", 0), "year", Json.num(car, "year", 0),
                        "manufacturer", Json.str(car, "vendor", ""), "modelLine", Json.str(car, "model", ""), "engine", Json.str(car, "engine", ""),
                        "body", Json.str(car, "body", ""), "drive", Json.str(car, "drive", ""), "compatible", JsonNull.INSTANCE)));
    }

    /** Keeps the signed-in user's car (car_id and year; car_id 0 forgets it). */
    private Res touchVehicle(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "Sign in to keep your car");
        int carId = r.intParam("car_id", 0);
        if (carId == 0) {
            vehicles.remove(a.id);
            return Res.success();
        }
        if (data.car(carId) == null) return Res.xlError(3, "There is no car " + carId);
        vehicles.put(a.id, Json.obj("car_id", carId, "year", r.intParam("year", 0)));
        return Res.success();
    }

    private Res characteristics(Req r) {
        ShopData.Offer o = data.offer(r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no offer " + r.var("id"));
        return Res.xlList(characteristicList(o));
    }

    private Res otherSellers(Req r) {
        ShopData.Offer o = data.offer(r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no offer " + r.var("id"));
        return Res.xl(Json.obj("main_offer", views.offer(r.baseUrl(), o), "offers", views.offers(r.baseUrl(), data.sellerOffersOf(o.id))));
    }

    /** The kits built on the offer (model OfferKitsResult.Kit): each unit offers one of its goods, one piece each. */
    private Res kits(Req r) {
        ShopData.Offer o = data.offer(r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no offer " + r.var("id"));
        List<JsonObject> kits = new ArrayList<>();
        for (JsonObject k : views.recordsOf("kits", o.id)) {
            int kitId = Json.num(k, "id", 0);
            List<JsonObject> units = new ArrayList<>();
            for (JsonElement u : Json.arrAt(k, "units")) {
                List<JsonObject> offers = views.offersById(r.baseUrl(), ids(u));
                for (JsonObject x : offers) x.addProperty("quantity", 1);
                units.add(Json.obj("id", kitId * 100 + units.size() + 1, "kit_id", kitId, "status", "active", "offers", offers));
            }
            kits.add(Json.obj("id", kitId, "base_offer", views.offer(r.baseUrl(), o), "is_show_full_discount", 1,
                    "name_for_block", Json.str(k, "title", ""), "status", "active", "units", units));
        }
        return Res.xl(Json.obj("simple_kits", emptyArray(), "kits", kits, "analytics", JsonNull.INSTANCE));
    }

    /**
     * The services offered with goods of the offer's section (model OfferService), each option priced: the cart's option
     * (OfferServiceView) shows `decimals` read as a number, with `raw` as its price before a markdown, so both hold the price.
     */
    List<JsonObject> services(ShopData.Offer o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("services")) {
            JsonObject s = e.getAsJsonObject();
            if (!ids(Json.get(s, "section_ids")).contains(o.sectionId)) continue;
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement i : Json.arrAt(s, "items")) {
                JsonObject item = i.getAsJsonObject();
                double price = Json.dbl(item, "price", 0);
                JsonObject cost = Json.obj("raw", price, "decimals", String.format(Locale.ROOT, "%.2f", price), "unit", data.currency, "string", (int) price + " " + data.currency);
                items.add(Json.obj("id", Json.num(item, "id", 0), "title", Json.str(item, "title", ""), "cost", Json.obj("primary", cost, "usd", cost),
                        "image", JsonNull.INSTANCE, "offer_id", Json.num(item, "offer_id", 0), "description", Json.str(s, "description", "")));
            }
            out.add(Json.obj("id", Json.num(s, "id", 0), "title", Json.str(s, "title", ""), "description", Json.str(s, "description", ""),
                    "allow_select_quantity", false, "items", items));
        }
        return out;
    }

    /** The size chart of the offer's section and producer (model SizeChartResult); code 3 when there is none. */
    private Res sizeChart(Req r) {
        ShopData.Offer o = data.offer(r.intVar("offerId"));
        JsonObject chart = o == null ? null : views.sizeChart(o);
        if (chart == null) return Res.xlError(3, "There is no size chart for the offer " + r.var("offerId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : Json.arrAt(chart, "rows")) {
            rows.add(Json.obj("id", rows.size() + 1, "size", row.getAsJsonArray().get(0).getAsString(), "values", row));
        }
        return Res.xl(Json.obj("title", Json.str(chart, "title", ""), "titles", Json.arrAt(chart, "titles"), "rows", rows,
                "measure_info", Json.obj("title", "How to measure", "content", Json.str(chart, "measure_info", ""))));
    }

    private Res offerPickups(Req r) {
        ShopData.Offer o = data.offer(r.intVar("offer_id"));
        if (o == null) return Res.xlError(3, "There is no offer " + r.var("offer_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrAt(data.object("delivery"), "pickups")) {
            JsonObject p = e.getAsJsonObject();
            out.add(Json.obj("id", Json.str(p, "id", ""), "title", Json.str(p, "title", ""), "address", Json.str(p, "address", ""),
                    "latitude", Json.dbl(p, "latitude", 0), "longitude", Json.dbl(p, "longitude", 0), "schedule", Json.str(p, "schedule", ""),
                    "delivery_time_text", o.available() ? "Today" : "Not available"));
        }
        return Res.xl(out);
    }

    private JsonObject sellerByRequest(Req r) {
        int id = r.intParam("id", -1);
        String name = r.param("name");
        for (Map.Entry<Integer, JsonObject> e : data.sellers.entrySet()) {
            if (e.getKey() == id || (name != null && name.equals(Json.str(e.getValue(), "name", null)))) return e.getValue();
        }
        return null;
    }

    private Res seller(Req r) {
        JsonObject s = sellerByRequest(r);
        if (s == null) return Res.xlError(3, "There is no such seller");
        return Res.xl(views.seller(Json.num(s, "id", 0)));
    }

    private JsonObject sellerOffersResult(Req r, JsonObject s) {
        ShopData.Query q = query(r, r.intParam("section_id", 0), null);
        q.sellers.add(Json.str(s, "name", ""));
        JsonObject result = searchResult(r, q, "");
        result.add("seller_info", Json.obj("name", Json.str(s, "name", ""), "title", Json.str(s, "title", ""),
                "logo", r.baseUrl() + "/img/sellers/" + Json.num(s, "id", 0) + ".png"));
        return result;
    }

    private Res sellerOffers(Req r) {
        JsonObject s = sellerByRequest(r);
        if (s == null) s = data.sellers.get(r.intParam("seller_id", -1));
        if (s == null) return Res.xlError(3, "There is no such seller");
        return Res.xl(sellerOffersResult(r, s));
    }

    private Res sellerOffersBase(Req r) {
        JsonObject s = sellerByRequest(r);
        if (s == null) return Res.baseError("not_found", "There is no such seller");
        return Res.base(sellerOffersResult(r, s));
    }

    /** Goods of the same section, nearest in price first. */
    List<ShopData.Offer> similarTo(ShopData.Offer o, int limit) {
        List<ShopData.Offer> out = new ArrayList<>();
        for (ShopData.Offer x : data.offers.values()) if (x.id != o.id && x.sectionId == o.sectionId && x.available()) out.add(x);
        out.sort((a, b) -> Double.compare(Math.abs(a.price - o.price), Math.abs(b.price - o.price)));
        return Views.slice(out, 0, limit);
    }

    private Res similar(Req r) {
        ShopData.Offer o = data.offer(r.intParam("offer_id", -1));
        if (o == null) return Res.xlError(3, "There is no offer " + r.param("offer_id"));
        List<ShopData.Offer> similar = new ArrayList<>(similarTo(o, 10));
        String sort = r.param("sort", "rank");
        ShopData.sortByPrice(similar, sort);
        List<JsonObject> offers = views.offers(r.baseUrl(), similar);
        return Res.xl(Json.obj("title", "Similar goods", "total", offers.size(), "records", offers, "offers", offers,
                "sort", offeredSorts(sort, "rank", "cheap", "expensive")));
    }

    /** A producer's goods (producer_name), filtered and sorted as the catalogue is, by offset and limit. */
    private Res producerOffers(Req r) {
        String producer = r.param("producer_name", "");
        ShopData.Query q = query(r, r.intParam("section_id", 0), null);
        List<ShopData.Offer> own = new ArrayList<>();
        for (ShopData.Offer o : data.filter(data.scope(q), q)) if (o.producerName().equalsIgnoreCase(producer)) own.add(o);
        if (own.isEmpty() && data.filter(data.scope(q), new ShopData.Query()).stream().noneMatch(o -> o.producerName().equalsIgnoreCase(producer))) {
            return retail("getProducerOffers", Res.xlErrorBody(3, "There is no producer " + producer));
        }
        int offset = r.intParam("offset", 0);
        int limit = r.intParam("limit", 36);
        List<ShopData.Offer> page = own.subList(Math.min(offset, own.size()), Math.min(offset + limit, own.size()));
        JsonObject result = Res.listResult(views.offers(r.baseUrl(), page), own.size());
        result.add("popups", views.popups(q.sectionId, page));
        return retail("getProducerOffers", Res.xlBody(result));
    }

    /** The sections holding a producer's goods and the sorts offered. */
    private Res producerFilters(Req r) {
        String producer = r.param("producer_name", "");
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (ShopData.Offer o : data.offers.values()) if (o.producerName().equalsIgnoreCase(producer)) counts.merge(o.sectionId, 1, Integer::sum);
        List<JsonObject> sections = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            ShopData.Section s = data.sections.get(e.getKey());
            sections.add(Json.obj("id", e.getKey(), "title", s == null ? "" : s.title, "count", e.getValue()));
        }
        List<JsonObject> sorts = offeredSorts("rank", "rank", "cheap", "expensive", "novelty");
        return retail("getProducerFilters", Res.xlBody(Json.obj("sections", sections, "filters", List.of(), "sort", sorts,
                "href", r.baseUrl() + "/producer/" + producer + "/", "logo", JsonNull.INSTANCE)));
    }

    /** The retail envelope {"response":{"methodName":xl}} around one answer. */
    private static Res retail(String method, JsonObject xl) {
        return Res.json(200, Json.obj("response", Json.obj(method, xl)));
    }

    private Res accessories(Req r) {
        ShopData.Offer o = data.offer(r.intParam("offer_id", -1));
        if (o == null) return Res.xlError(3, "There is no offer " + r.param("offer_id"));
        List<ShopData.Offer> acc = new ArrayList<>();
        if (o.sectionId == 11 || o.sectionId == 12) {
            for (ShopData.Offer x : data.offers.values()) if (x.sectionId == 13 && x.available()) acc.add(x);
        }
        List<JsonObject> offers = views.offers(r.baseUrl(), acc);
        JsonArray sections = new JsonArray();
        if (!acc.isEmpty()) sections.add(Json.obj("section_id", 13, "title", data.sections.get(13).title, "offers", offers));
        return Res.xl(Json.obj("all", offers, "records", sections));
    }

    private Res bestProducts(Req r) {
        List<ShopData.Offer> best = new ArrayList<>();
        for (ShopData.Offer o : data.offers.values()) if (o.available()) best.add(o);
        best.sort((a, b) -> Double.compare(views.rating(b.id) * 10 + b.discountPercent(), views.rating(a.id) * 10 + a.discountPercent()));
        int perPage = 10;
        int page = Math.max(1, r.intParam("page", 1));
        return Res.xl(Json.obj("title", "Best goods", "total", best.size(), "total_pages", (best.size() + perPage - 1) / perPage,
                "analytics", JsonNull.INSTANCE, "records", views.offers(r.baseUrl(), Views.slice(best, (page - 1) * perPage, perPage))));
    }

    private Res recentRecommendations(Req r) {
        ShopState.Bucket b = state.bucket(r);
        Set<ShopData.Offer> out = new java.util.LinkedHashSet<>();
        List<Integer> viewed = new ArrayList<>(b.viewed.keySet());
        java.util.Collections.reverse(viewed);
        for (Integer id : viewed) {
            ShopData.Offer o = data.offer(id);
            if (o != null) for (ShopData.Offer x : similarTo(o, 3)) if (!b.viewed.containsKey(x.id)) out.add(x);
        }
        return Res.xl(Json.obj("title", "Based on what you viewed", "records", views.offers(r.baseUrl(), Views.slice(new ArrayList<>(out), 0, 12))));
    }

    private Res mainBanners(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("banners")) {
            JsonObject b = e.getAsJsonObject();
            int id = Json.num(b, "id", 0);
            out.add(Json.obj("id", id, "title", Json.str(b, "title", ""), "url", JsonNull.INSTANCE, "entity", Json.str(b, "entity", ""),
                    "entity_id", Json.num(b, "entity_id", 0), "entity_name", Json.str(b, "entity_name", null), "entity_params", JsonNull.INSTANCE,
                    "image", r.baseUrl() + "/img/banners/" + id + "-big.png", "image_desktop", r.baseUrl() + "/img/banners/" + id + "-big.png"));
        }
        return Res.xlList(out);
    }

    private JsonObject infoPageData(String name) {
        for (JsonElement e : data.array("info_pages")) {
            if (Json.str(e.getAsJsonObject(), "name", "").equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    private Res infoPage(Req r) {
        JsonObject p = infoPageData(r.var("name"));
        if (p == null) return Res.xlError(3, "There is no page " + r.var("name"));
        return Res.xl(Json.obj("id", Json.num(p, "id", 0), "title", Json.str(p, "title", ""), "name", Json.str(p, "name", ""),
                "content", Json.str(p, "content", ""), "alternate_href", r.baseUrl() + "/pages/" + Json.str(p, "name", "") + "/"));
    }

    private Res page(Req r) {
        JsonObject p = infoPageData(r.var("name"));
        if (p == null) return Res.xlError(3, "There is no page " + r.var("name"));
        return Res.xl(Json.obj("title", Json.str(p, "title", ""), "href", r.baseUrl() + "/pages/" + Json.str(p, "name", "") + "/",
                "blocks", Json.arr(Json.obj("type", "html", "title", Json.str(p, "title", ""), "html", Json.str(p, "content", "")))));
    }

    private Res menu(Req r) {
        for (JsonElement e : data.array("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (!Json.str(m, "name", "").equals(r.var("name"))) continue;
            List<JsonObject> items = new ArrayList<>();
            int order = 1;
            for (JsonElement n : Json.arrAt(m, "pages")) {
                JsonObject p = infoPageData(n.getAsString());
                if (p != null) {
                    items.add(Json.obj("id", Json.num(p, "id", 0), "title", Json.str(p, "title", ""), "order", order++, "type", "info_page",
                            "entity", Json.str(p, "name", "")));
                }
            }
            return Res.xl(Json.obj("id", Json.num(m, "id", 0), "name", Json.str(m, "name", ""), "title", Json.str(m, "title", ""),
                    "description", Json.str(m, "description", ""), "items", items));
        }
        return Res.xlError(3, "There is no menu " + r.var("name"));
    }
}

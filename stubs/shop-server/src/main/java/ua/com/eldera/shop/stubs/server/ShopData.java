// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The catalogue, read once from shop-data.json: sections, goods, sellers, promotions and settings. */
final class ShopData {
    static final class Section {
        int id;
        String title;
        String name;
        /** How the section lists its goods: "default", or "fashion" (the producer's name over each good). */
        String view;
        int parentId;
        final List<Section> children = new ArrayList<>();
        /** The confirmations (an age check and the like) that the shop asks before the section's goods show. */
        JsonArray popups = new JsonArray();
    }

    static final class Offer {
        int id;
        String title;
        int sectionId;
        String producer;
        double price;
        double oldPrice;
        int sellerId;
        String status;
        int groupId;
        int images;
        String description;
        /** The EAN printed on the box; the search finds the good by it as the barcode scanner sends it. */
        String barcode;
        /** For another seller's offer of a catalogue good: that good's id (0 for the catalogue's own goods). */
        int mainOfferId;
        /** Sold before it comes in: bought with the page's Pre-order button; the cart notes it with its text. */
        boolean preorder;
        String preorderText;
        /** new, used or refurbished: the lists tag a good that isn't new. */
        String state;
        final List<String[]> characteristics = new ArrayList<>();
        /** The gifts that come with the good (id, offer_id of the gift's good, active: given unless another is chosen). */
        JsonArray gifts = new JsonArray();
        /** Whether the good's price cut in the cart comes by a coupon (the cart row's coupon note). */
        boolean coupon;

        boolean available() {
            return "available".equals(status);
        }

        int discountPercent() {
            return oldPrice > price ? (int) Math.round((oldPrice - price) * 100 / oldPrice) : 0;
        }

        String producerName() {
            return slug(producer);
        }
    }

    /** Search and filter input, as the catalogue, search and promotion screens send it. */
    static final class Query {
        String text;
        int sectionId;
        Set<Integer> offerIds;
        Set<String> producers = new LinkedHashSet<>();
        Set<String> sellers = new LinkedHashSet<>();
        Double priceMin;
        Double priceMax;
        String sort;
        /** The car filter of a with_filters parts section: the id of the chosen car, or null. */
        String car;
    }

    final JsonObject root;
    final String currency;
    final Map<Integer, Section> sections = new LinkedHashMap<>();
    final List<Section> rootSections = new ArrayList<>();
    final Map<Integer, Offer> offers = new LinkedHashMap<>();
    /** Other sellers' offers of catalogue goods (seller_offers): sold and shown on the good's page, not listed in the catalogue. */
    final Map<Integer, Offer> sellerOffers = new LinkedHashMap<>();
    /** The premium subscriptions' goods (premium.options' offer_id): bought through the cart and checkout, listed in no catalogue. */
    final Map<Integer, Offer> premiumGoods = new LinkedHashMap<>();
    final Map<Integer, JsonObject> sellers = new LinkedHashMap<>();
    final List<JsonObject> promotions = new ArrayList<>();

    ShopData(JsonObject root) {
        this.root = root;
        this.currency = Json.str(root, "currency", "UAH");
        for (JsonElement e : Json.arrAt(root, "sections")) readSection(e.getAsJsonObject(), 0, rootSections);
        Map<Integer, JsonObject> records = new LinkedHashMap<>();
        for (JsonElement e : Json.arrAt(root, "offers")) {
            Offer offer = readOffer(e.getAsJsonObject());
            records.put(offer.id, e.getAsJsonObject());
            offers.put(offer.id, offer);
        }
        // Another seller's offer is the good's record with that seller's id, price and status over it.
        for (JsonElement e : Json.arrAt(root, "seller_offers")) {
            JsonObject record = Json.copy(records.get(Json.num(e.getAsJsonObject(), "main_offer_id", 0)));
            e.getAsJsonObject().entrySet().forEach(kv -> record.add(kv.getKey(), kv.getValue()));
            Offer offer = readOffer(record);
            sellerOffers.put(offer.id, offer);
        }
        for (JsonElement e : Json.arrAt(object("premium"), "options")) {
            JsonObject option = e.getAsJsonObject();
            Offer offer = readOffer(Json.obj("id", Json.num(option, "offer_id", 0), "title", "Premium, " + Json.str(option, "title", ""),
                    "price", Json.dbl(option, "price", 0), "old_price", Json.dbl(option, "old_price", 0),
                    "description", Json.str(object("premium"), "rules", "")));
            premiumGoods.put(offer.id, offer);
        }
        for (JsonElement e : Json.arrAt(root, "sellers")) sellers.put(Json.num(e.getAsJsonObject(), "id", 0), e.getAsJsonObject());
        for (JsonElement e : Json.arrAt(root, "promotions")) promotions.add(e.getAsJsonObject());
    }

    private static Offer readOffer(JsonObject o) {
        Offer offer = new Offer();
        offer.id = Json.num(o, "id", 0);
        offer.title = Json.str(o, "title", "");
        offer.sectionId = Json.num(o, "section_id", 0);
        offer.producer = Json.str(o, "producer", "");
        offer.price = Json.dbl(o, "price", 0);
        offer.oldPrice = Json.dbl(o, "old_price", offer.price);
        offer.sellerId = Json.num(o, "seller_id", 1);
        offer.status = Json.str(o, "status", "available");
        offer.groupId = Json.num(o, "group_id", 0);
        offer.images = Math.max(1, Json.num(o, "images", 1));
        offer.description = Json.str(o, "description", "");
        offer.barcode = Json.str(o, "barcode", "");
        for (JsonElement c : Json.arrAt(o, "characteristics")) {
            JsonArray pair = c.getAsJsonArray();
            offer.characteristics.add(new String[]{pair.get(0).getAsString(), pair.get(1).getAsString()});
        }
        offer.mainOfferId = Json.num(o, "main_offer_id", 0);
        offer.gifts = Json.arrAt(o, "gifts");
        offer.coupon = Json.bool(o, "coupon", false);
        offer.preorder = Json.bool(o, "preorder", false);
        offer.preorderText = Json.str(o, "preorder_text", null);
        offer.state = Json.str(o, "state", "new");
        return offer;
    }

    static ShopData load(String path) throws IOException {
        InputStream in = path == null
                ? ShopData.class.getResourceAsStream("/shop-data.json")
                : new java.io.FileInputStream(path);
        if (in == null) throw new IOException("shop-data.json not found on the class path");
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ShopData(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    private void readSection(JsonObject o, int parentId, List<Section> into) {
        Section s = new Section();
        s.id = Json.num(o, "id", 0);
        s.title = Json.str(o, "title", "");
        s.name = Json.str(o, "name", slug(s.title));
        s.view = Json.str(o, "view", "default");
        s.parentId = parentId;
        s.popups = Json.arrAt(o, "popups");
        sections.put(s.id, s);
        into.add(s);
        for (JsonElement c : Json.arrAt(o, "children")) readSection(c.getAsJsonObject(), s.id, s.children);
    }

    static String slug(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    JsonArray array(String key) {
        return Json.arrAt(root, key);
    }

    JsonObject object(String key) {
        JsonObject o = Json.objAt(root, key);
        return o == null ? new JsonObject() : o;
    }

    Offer offer(int id) {
        return offers.containsKey(id) ? offers.get(id) : sellerOffers.containsKey(id) ? sellerOffers.get(id) : premiumGoods.get(id);
    }

    /** Other sellers' offers of the good. */
    List<Offer> sellerOffersOf(int offerId) {
        List<Offer> out = new ArrayList<>();
        for (Offer o : sellerOffers.values()) if (o.mainOfferId == offerId) out.add(o);
        return out;
    }

    /** The section and all sections below it. */
    Set<Integer> subtree(int sectionId) {
        Set<Integer> ids = new LinkedHashSet<>();
        Section s = sections.get(sectionId);
        if (s == null) return ids;
        List<Section> stack = new ArrayList<>(List.of(s));
        while (!stack.isEmpty()) {
            Section cur = stack.remove(stack.size() - 1);
            ids.add(cur.id);
            stack.addAll(cur.children);
        }
        return ids;
    }

    /** Root-first chain of sections down to the given one. */
    List<Section> path(int sectionId) {
        List<Section> chain = new ArrayList<>();
        Section s = sections.get(sectionId);
        while (s != null) {
            chain.add(0, s);
            s = sections.get(s.parentId);
        }
        return chain;
    }

    /** The car of the parts sections (car_parts.cars) with the id, or null. */
    JsonObject car(int id) {
        for (JsonElement e : Json.arrAt(object("car_parts"), "cars")) if (Json.num(e.getAsJsonObject(), "id", 0) == id) return e.getAsJsonObject();
        return null;
    }

    JsonObject promotion(int id, String name) {
        for (JsonObject p : promotions) {
            if (Json.num(p, "id", -1) == id || (name != null && name.equals(Json.str(p, "name", null)))) return p;
        }
        return null;
    }

    /** Goods matching the text, section and offer-id scope only, before the user's filters. */
    List<Offer> scope(Query q) {
        Set<Integer> inSections = q.sectionId > 0 ? subtree(q.sectionId) : null;
        String[] words = q.text == null ? new String[0] : q.text.toLowerCase(Locale.ROOT).trim().split("[^\\p{L}\\p{N}]+");
        List<Offer> out = new ArrayList<>();
        for (Offer o : offers.values()) {
            if (inSections != null && !inSections.contains(o.sectionId)) continue;
            if (q.offerIds != null && !q.offerIds.contains(o.id)) continue;
            if (!matches(o, words)) continue;
            out.add(o);
        }
        return out;
    }

    private boolean matches(Offer o, String[] words) {
        if (words.length == 0 || (words.length == 1 && words[0].isEmpty())) return true;
        Section s = sections.get(o.sectionId);
        String hay = (o.title + " " + o.producer + " " + (s == null ? "" : s.title) + " " + o.description + " " + o.barcode).toLowerCase(Locale.ROOT);
        String[] hayWords = hay.split("[^\\p{L}\\p{N}]+");
        // Each query word must start some word of the offer ("lapt" finds "laptops").
        for (String w : words) {
            String stem = w.length() > 4 ? w.substring(0, w.length() - 1) : w;
            boolean found = false;
            for (String h : hayWords) {
                if (h.startsWith(stem)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /** Sorts goods listed in rank order by price when asked (cheap, expensive); any other sort keeps the order. */
    static void sortByPrice(List<Offer> offers, String sort) {
        if (sort.equals("cheap")) offers.sort(Comparator.comparingDouble(o -> o.price));
        if (sort.equals("expensive")) offers.sort(Comparator.comparingDouble((Offer o) -> o.price).reversed());
    }

    /** Applies producer, seller and price filters and the sort to a scope. */
    List<Offer> filter(List<Offer> scope, Query q) {
        List<Offer> out = new ArrayList<>();
        for (Offer o : scope) {
            if (!q.producers.isEmpty() && !q.producers.contains(o.producerName())) continue;
            if (!q.sellers.isEmpty() && !q.sellers.contains(Json.str(sellers.get(o.sellerId), "name", ""))) continue;
            if (q.priceMin != null && o.price < q.priceMin) continue;
            if (q.priceMax != null && o.price > q.priceMax) continue;
            out.add(o);
        }
        Comparator<Offer> byAvailability = Comparator.comparing(o -> o.available() ? 0 : 1);
        Comparator<Offer> order;
        String sort = q.sort == null ? "" : q.sort;
        switch (sort) {
            case "cheap":
                order = Comparator.comparingDouble(o -> o.price);
                break;
            case "expensive":
                order = Comparator.comparingDouble((Offer o) -> o.price).reversed();
                break;
            case "novelty":
                order = Comparator.comparingInt((Offer o) -> o.id).reversed();
                break;
            case "action":
                order = Comparator.comparingInt(Offer::discountPercent).reversed();
                break;
            default:
                order = Comparator.comparingInt(o -> o.id);
        }
        out.sort(byAvailability.thenComparing(order));
        return out;
    }

    /** Producer values with counts among the scope, for the filter panel. */
    Map<String, Object[]> producerCounts(List<Offer> scope) {
        Map<String, Object[]> counts = new TreeMap<>();
        for (Offer o : scope) {
            Object[] c = counts.computeIfAbsent(o.producerName(), k -> new Object[]{o.producer, 0});
            c[1] = (Integer) c[1] + 1;
        }
        return counts;
    }

    Map<String, Object[]> sellerCounts(List<Offer> scope) {
        Map<String, Object[]> counts = new TreeMap<>();
        for (Offer o : scope) {
            JsonObject seller = sellers.get(o.sellerId);
            String name = Json.str(seller, "name", "");
            Object[] c = counts.computeIfAbsent(name, k -> new Object[]{Json.str(seller, "title", name), 0});
            c[1] = (Integer) c[1] + 1;
        }
        return counts;
    }

    /** Reads the filter parameters the app sends: name=value1,value2 and price=min-max. */
    static void readFilters(Map<String, List<String>> params, Query q) {
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String key = e.getKey().replace("[]", "");
            for (String raw : e.getValue()) {
                for (String v : raw.split(",")) {
                    if (v.isBlank()) continue;
                    if (key.equals("producer")) q.producers.add(v.trim());
                    else if (key.equals("seller")) q.sellers.add(v.trim());
                    else if (key.equals("price")) readRange(v.trim(), q);
                }
            }
        }
    }

    private static void readRange(String v, Query q) {
        String[] mm = v.split("-");
        try {
            if (mm.length > 0 && !mm[0].isBlank()) q.priceMin = Double.parseDouble(mm[0]);
            if (mm.length > 1 && !mm[1].isBlank()) q.priceMax = Double.parseDouble(mm[1]);
        } catch (NumberFormatException ignored) {
            // A malformed range is not applied.
        }
    }
}

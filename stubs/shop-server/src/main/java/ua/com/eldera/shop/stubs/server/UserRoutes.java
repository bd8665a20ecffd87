// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The caller's own lists: wishlists, comparison, recently viewed goods; reviews and questions;
 * personal offers (the notification centre); city and street suggestions for checkout.
 */
final class UserRoutes extends Routes {
    static final int COMMENTS_PAGE = 10;
    static final int VIEWED_MAX = 50;

    UserRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("GET /v*/wishlists", this::wishlists);
        r.add("POST /v*/wishlists", this::createWishlist);
        r.add("GET /v*/wishlists/shared/{hash}", this::sharedWishlist);
        r.add("GET /v*/wishlists/{id}", this::wishlist);
        r.add("PUT /v*/wishlists/{id}", this::editWishlist);
        r.add("PATCH /v*/wishlists/{id}", this::editWishlist);
        r.add("DELETE /v*/wishlists/{id}", this::deleteWishlist);
        r.add("POST /v*/wishlists/{id}/offer", this::addWishlistOffers);
        r.add("POST /v*/wishlists/{id}/offers", this::addWishlistOffers);
        r.add("DELETE /v*/wishlists/{id}/offers", this::deleteWishlistOffers);

        r.add("GET /v*/comparisons/user", q -> Res.xlList(comparisons(q)));
        r.add("POST /v*/comparisons/add", this::addComparison);
        r.add("POST /v*/comparisons/delete", this::deleteComparison);
        r.add("GET /v*/comparisons/compare", this::compare);

        r.add("POST /v*/viewed-goods/add", this::addViewed);
        r.add("POST /v*/viewed-goods/user-add", this::addViewed);
        r.add("POST /v*/viewed-goods/user-delete", this::deleteViewed);
        r.add("GET /v*/viewed-goods", q -> Res.xl(viewed(q)));

        r.add("GET /v*/comments/offer-comments", this::offerComments);
        r.add("GET /v*/comments/user-comments", this::userComments);
        r.add("GET /v*/comments/{id}", this::comment);
        r.add("POST /v*/comments/{id}/delete", this::deleteComment);

        r.add("GET /v*/personal-offers", this::personalOffers);

        r.add("GET /rs/v*/LocalitiesSuggest", q -> Res.baseList(localities(q.param("name", ""))));
        r.add("GET /v1/touch/rs/v*/LocalitiesSuggest", q -> Res.baseList(localities(q.param("name", ""))));
        r.add("GET /rs/v*/StreetsSuggest", q -> Res.baseList(streets(q.param("locality_mdm_id"), q.param("title", ""))));
        r.add("GET /v1/touch/rs/v*/StreetsSuggest", q -> Res.baseList(streets(q.param("locality_mdm_id"), q.param("title", ""))));
        r.add("GET /v*/locality/info", q -> Res.xl(Json.obj("city", firstLocality(q.param("city_id")))));
    }

    // ---------------------------------------------------------------- wishlists

    private Res wishlists(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (ShopState.Wishlist w : state.bucket(r).wishlists.values()) out.add(views.wishlist(r.baseUrl(), w, 1, false));
        return Res.xlList(out);
    }

    ShopState.Wishlist createWishlist(Req r, String title, boolean isDefault) {
        ShopState.Bucket b = state.bucket(r);
        ShopState.Wishlist w = new ShopState.Wishlist();
        w.id = state.nextWishlistId++;
        w.title = title;
        w.hash = state.token(8);
        w.isDefault = isDefault || b.wishlists.isEmpty();
        if (w.isDefault) b.wishlists.values().forEach(x -> x.isDefault = false);
        b.wishlists.put(w.id, w);
        return w;
    }

    /** The caller's default wishlist, created when the caller has none. */
    ShopState.Wishlist defaultWishlist(Req r) {
        for (ShopState.Wishlist w : state.bucket(r).wishlists.values()) if (w.isDefault) return w;
        return createWishlist(r, "My wishlist", true);
    }

    private Res createWishlist(Req r) {
        String title = r.param("title", Json.str(r.body(), "title", "")).trim();
        if (title.isEmpty()) return Res.xlError(2, "Enter the list's name");
        ShopState.Wishlist w = createWishlist(r, title, "1".equals(r.param("default", Json.str(r.body(), "default", "0"))));
        return Res.xl(views.wishlist(r.baseUrl(), w, 1, true));
    }

    private ShopState.Wishlist own(Req r) {
        return state.bucket(r).wishlists.get(r.intVar("id"));
    }

    private Res wishlist(Req r) {
        ShopState.Wishlist w = own(r);
        if (w == null) return Res.xlError(3, "There is no wishlist " + r.var("id"));
        return Res.xl(views.wishlist(r.baseUrl(), w, Math.max(1, r.intParam("page", 1)), true));
    }

    private Res sharedWishlist(Req r) {
        for (ShopState.Bucket b : state.buckets.values()) {
            for (ShopState.Wishlist w : b.wishlists.values()) {
                if (w.hash.equals(r.var("hash"))) return Res.xl(views.wishlist(r.baseUrl(), w, Math.max(1, r.intParam("page", 1)), true));
            }
        }
        return Res.xlError(3, "There is no such wishlist");
    }

    private Res editWishlist(Req r) {
        ShopState.Wishlist w = own(r);
        if (w == null) return Res.xlError(3, "There is no wishlist " + r.var("id"));
        String title = r.param("title", Json.str(r.body(), "title", w.title)).trim();
        if (title.isEmpty()) return Res.xlError(2, "Enter the list's name");
        w.title = title;
        if ("1".equals(r.param("default", Json.str(r.body(), "default", "0")))) {
            state.bucket(r).wishlists.values().forEach(x -> x.isDefault = false);
            w.isDefault = true;
        }
        return Res.xl(views.wishlist(r.baseUrl(), w, 1, true));
    }

    private Res deleteWishlist(Req r) {
        ShopState.Bucket b = state.bucket(r);
        ShopState.Wishlist w = b.wishlists.remove(r.intVar("id"));
        if (w == null) return Res.xlError(3, "There is no wishlist " + r.var("id"));
        if (w.isDefault && !b.wishlists.isEmpty()) b.wishlists.values().iterator().next().isDefault = true;
        return Res.xl(views.wishlist(r.baseUrl(), w, 1, false));
    }

    private List<Integer> offerIdsOf(Req r) {
        List<Integer> ids = r.ints("offers_ids");
        if (ids.isEmpty()) ids = r.ints("offer_ids");
        if (ids.isEmpty() && r.param("offer_id") != null) ids = r.ints("offer_id");
        if (ids.isEmpty() && r.json != null) {
            JsonElement id = r.json.isJsonObject() ? Json.get(r.json.getAsJsonObject(), "offer_id") : null;
            ids = id != null ? ids(id) : firstIdList(r.json);
        }
        return ids;
    }

    private Res addWishlistOffers(Req r) {
        ShopState.Wishlist w = own(r);
        if (w == null) return Res.xlError(3, "There is no wishlist " + r.var("id"));
        for (Integer id : offerIdsOf(r)) {
            if (data.offer(id) == null) return Res.xlError(3, "There is no offer " + id);
            if (!w.offerIds.contains(id)) w.offerIds.add(0, id);
            // The app's waitlist: {"offer_id", "wait"} marks or unmarks the good as waited for.
            JsonElement wait = r.json != null && r.json.isJsonObject() ? Json.get(r.json.getAsJsonObject(), "wait") : null;
            if (wait != null && wait.getAsBoolean()) w.waited.add(id);
            else if (wait != null) w.waited.remove(id);
        }
        return Res.xl(views.wishlist(r.baseUrl(), w, 1, true));
    }

    private Res deleteWishlistOffers(Req r) {
        ShopState.Wishlist w = own(r);
        if (w == null) return Res.xlError(3, "There is no wishlist " + r.var("id"));
        w.offerIds.removeAll(offerIdsOf(r));
        w.waited.retainAll(w.offerIds);
        return Res.xl(views.wishlist(r.baseUrl(), w, 1, true));
    }

    // ---------------------------------------------------------------- comparison

    List<JsonObject> comparisons(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : state.bucket(r).comparisons.entrySet()) {
            ShopData.Section s = data.sections.get(e.getKey());
            out.add(Json.obj("section_id", e.getKey(), "title", s == null ? "" : s.title, "offer_ids", e.getValue()));
        }
        return out;
    }

    private Res addComparison(Req r) {
        int id = r.intParam("offer_id", Json.num(r.body(), "offer_id", -1));
        ShopData.Offer o = data.offer(id);
        if (o == null) return Res.xlError(3, "There is no offer " + id);
        List<Integer> list = state.bucket(r).comparisons.computeIfAbsent(o.sectionId, k -> new ArrayList<>());
        if (!list.contains(id)) {
            if (list.size() >= 10) return Res.xlError(2, "At most 10 goods of one section can be compared");
            list.add(id);
        }
        return Res.xlList(comparisons(r));
    }

    private Res deleteComparison(Req r) {
        List<Integer> ids = offerIdsOf(r);
        Map<Integer, List<Integer>> c = state.bucket(r).comparisons;
        c.values().forEach(list -> list.removeAll(ids));
        c.values().removeIf(List::isEmpty);
        return Res.xlList(comparisons(r));
    }

    private Res compare(Req r) {
        int sectionId = r.intParam("section_id", 0);
        List<Integer> ids = r.ints("offer_ids");
        if (ids.isEmpty()) ids = state.bucket(r).comparisons.getOrDefault(sectionId, List.of());
        List<ShopData.Offer> offers = new ArrayList<>();
        for (Integer id : ids) if (data.offer(id) != null) offers.add(data.offer(id));
        Set<String> titles = new LinkedHashSet<>();
        for (ShopData.Offer o : offers) for (String[] c : o.characteristics) titles.add(c[0]);
        List<JsonObject> options = new ArrayList<>();
        for (String t : titles) {
            List<String> values = new ArrayList<>();
            for (ShopData.Offer o : offers) {
                String v = "—";
                for (String[] c : o.characteristics) if (c[0].equals(t)) v = c[1];
                values.add(v);
            }
            options.add(Json.obj("title", t, "same", new LinkedHashSet<>(values).size() <= 1, "values", values));
        }
        List<String> prices = new ArrayList<>();
        for (ShopData.Offer o : offers) prices.add((long) o.price + " " + data.currency);
        JsonArray groups = Json.arr(Json.obj("title", "Price", "options", Json.arr(Json.obj("title", "Price", "same", new LinkedHashSet<>(prices).size() <= 1, "values", prices))),
                Json.obj("title", "Characteristics", "options", options));
        StringBuilder idsText = new StringBuilder();
        for (ShopData.Offer o : offers) idsText.append(idsText.length() == 0 ? "" : ",").append(o.id);
        return Res.xl(Json.obj("href", r.baseUrl() + "/comparison/c" + sectionId + "/ids=" + idsText + "/",
                "products", views.offers(r.baseUrl(), offers), "option_groups", groups));
    }

    // ---------------------------------------------------------------- recently viewed

    /** Marks goods as viewed now; the newest stays last in insertion order. */
    void view(Req r, List<Integer> ids) {
        ShopState.Bucket b = state.bucket(r);
        long now = System.currentTimeMillis();
        for (Integer id : ids) {
            if (data.offer(id) == null) continue;
            b.viewed.remove(id);
            b.viewed.put(id, now++);
        }
        while (b.viewed.size() > VIEWED_MAX) b.viewed.remove(b.viewed.keySet().iterator().next());
    }

    List<Integer> viewedIds(Req r) {
        List<Integer> ids = new ArrayList<>(state.bucket(r).viewed.keySet());
        java.util.Collections.reverse(ids);
        return ids;
    }

    JsonObject viewed(Req r) {
        List<JsonObject> offers = views.offersById(r.baseUrl(), viewedIds(r));
        return Json.obj("title", "Recently viewed", "total", offers.size(), "records", offers);
    }

    private Res addViewed(Req r) {
        List<Integer> ids = new ArrayList<>();
        if (r.json != null && r.json.isJsonObject()) {
            for (String key : r.json.getAsJsonObject().keySet()) {
                JsonElement v = r.json.getAsJsonObject().get(key);
                if (!v.isJsonArray()) continue;
                // Items are {"id","section_id","viewed"}: the oldest first, so the newest ends last.
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : v.getAsJsonArray()) {
                    if (e.isJsonObject()) items.add(e.getAsJsonObject());
                    else ids.addAll(ids(e));
                }
                items.sort(Comparator.comparingLong(o -> (long) Json.dbl(o, "viewed", 0)));
                for (JsonObject o : items) ids.add(Json.num(o, "id", Json.num(o, "offer_id", 0)));
            }
        } else {
            ids.addAll(offerIdsOf(r));
        }
        view(r, ids);
        return Res.success();
    }

    private Res deleteViewed(Req r) {
        List<Integer> ids = offerIdsOf(r);
        if (ids.isEmpty()) ids = firstIdList(r.json);
        ids.forEach(state.bucket(r).viewed::remove);
        return Res.success();
    }

    // ---------------------------------------------------------------- comments

    List<JsonObject> sortedComments(int offerId, String type, String order) {
        List<JsonObject> list = new ArrayList<>(views.commentsOf(offerId, type));
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> Json.str(c, "created", "")).reversed();
        if (order != null && (order.contains("rating") || order.contains("useful") || order.contains("helpful"))) {
            list.sort(Comparator.comparingInt((JsonObject c) -> Json.num(c, "votes_up", 0) - Json.num(c, "votes_down", 0)).reversed().thenComparing(newest));
        } else if (order != null && order.contains("with_photo")) {
            list.sort(newest);
        } else {
            list.sort(newest);
        }
        return list;
    }

    private static String commentType(String type) {
        return type != null && type.toLowerCase(Locale.ROOT).startsWith("question") ? "question" : "comment";
    }

    private Res offerComments(Req r) {
        int offerId = r.intParam("offer_id", -1);
        if (data.offer(offerId) == null) return Res.xlError(3, "There is no offer " + offerId);
        String type = commentType(r.param("type", "comments"));
        List<JsonObject> all = sortedComments(offerId, type, r.param("order"));
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject c : Views.slice(all, (page - 1) * COMMENTS_PAGE, COMMENTS_PAGE)) shown.add(views.comment(r.baseUrl(), c));
        return Res.xl(Json.obj("total_comments", Json.obj("comment_count_comments", views.commentsOf(offerId, "comment").size(),
                        "question_count_comments", views.commentsOf(offerId, "question").size()),
                "total", all.size(), "total_pages", Math.max(1, (all.size() + COMMENTS_PAGE - 1) / COMMENTS_PAGE), "records", shown));
    }

    JsonObject findComment(int id) {
        for (JsonObject c : state.comments) if (Json.num(c, "id", -1) == id) return c;
        return null;
    }

    private Res comment(Req r) {
        JsonObject c = findComment(r.intVar("id"));
        if (c == null) return Res.xlError(3, "There is no comment " + r.var("id"));
        return Res.xl(views.comment(r.baseUrl(), c));
    }

    private Res deleteComment(Req r) {
        JsonObject c = findComment(r.intVar("id"));
        if (c == null || !state.principal(r).equals(Json.str(c, "principal", ""))) return Res.xlError(3, "This comment cannot be deleted");
        c.addProperty("status", "deleted");
        return Res.success();
    }

    private Res userComments(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        boolean onlyComments = r.intParam("only_comments", 0) == 1;
        Set<Integer> reviewed = new LinkedHashSet<>();
        for (JsonObject c : state.comments) {
            if (!state.principal(r).equals(Json.str(c, "principal", "")) || "deleted".equals(Json.str(c, "status", ""))) continue;
            if ("comment".equals(Json.str(c, "type", ""))) reviewed.add(Json.num(c, "offer_id", 0));
            mine.add(0, Json.obj("goods", views.offer(r.baseUrl(), data.offer(Json.num(c, "offer_id", 0))), "comment", views.comment(r.baseUrl(), c)));
        }
        // without only_comments: also the goods of the caller's received orders that they haven't reviewed yet, with no comment
        for (ShopState.Order o : state.orders.values()) {
            if (onlyComments || !state.principal(r).equals(o.principal) || !"complete".equals(o.status)) continue;
            for (int[] p : o.purchases) if (reviewed.add(p[0])) mine.add(0, Json.obj("goods", views.offer(r.baseUrl(), data.offer(p[0])), "comment", JsonNull.INSTANCE));
        }
        int page = Math.max(1, r.intParam("page", 1));
        return Res.xl(Json.obj("total_pages", Math.max(1, (mine.size() + COMMENTS_PAGE - 1) / COMMENTS_PAGE),
                "records", Views.slice(mine, (page - 1) * COMMENTS_PAGE, COMMENTS_PAGE)));
    }

    /** Adds a review, a question, or a reply (parent_comment_id) from the app's NewComment. */
    JsonObject addComment(Req r, JsonObject nc, List<String> errors) {
        int offerId = Json.num(nc, "offer_id", 0);
        ShopData.Offer o = data.offer(offerId);
        String text = Json.str(nc, "text", "").trim();
        int parent = Json.num(nc, "parent_comment_id", 0);
        String type = commentType(Json.str(nc, "type", "comment"));
        int mark = Json.num(nc, "mark", 0);
        if (o == null && parent == 0) errors.add("There is no offer " + offerId);
        List<String> videos = new ArrayList<>();
        for (JsonElement e : Json.arrAt(nc, "video_urls")) {
            String sourceId = Views.youtubeId(e.getAsString());
            if (sourceId == null) errors.add("The link is not a video: " + e.getAsString());
            else videos.add(sourceId);
        }
        // photos (sent next) or videos can stand in for the text
        if (text.isEmpty() && videos.isEmpty() && !Json.bool(nc, "has_more_attachments", false)) errors.add("Write the text");
        if (parent == 0 && "comment".equals(type) && (mark < 1 || mark > 5)) errors.add("Choose a mark from 1 to 5");
        if (!errors.isEmpty()) return null;
        ShopState.Account a = state.user(r);
        String name = Json.str(nc, "name", "").trim();
        if (name.isEmpty()) name = a == null ? "Guest" : a.firstName;
        String created = Json.date(System.currentTimeMillis());
        if (parent > 0) {
            JsonObject p = findComment(parent);
            if (p == null) {
                errors.add("There is no comment " + parent);
                return null;
            }
            JsonArray replies = p.has("replies") ? p.getAsJsonArray("replies") : new JsonArray();
            replies.add(Json.obj("id", state.nextCommentId++, "user", name, "text", text, "created", created, "vendor", false));
            p.add("replies", replies);
            return p;
        }
        JsonObject c = Json.obj("id", state.nextCommentId++, "offer_id", offerId, "type", type, "user", name, "mark", "comment".equals(type) ? mark : 0,
                "text", text, "positive", Json.str(nc, "dignity", Json.str(nc, "positive", "")), "negative", Json.str(nc, "shortcomings", Json.str(nc, "negative", "")),
                "created", created, "votes_up", 0, "votes_down", 0, "principal", state.principal(r), "from_customer", a != null, "status", "active");
        JsonArray kept = new JsonArray();
        for (String sourceId : videos) kept.add(Json.obj("id", state.nextAttachmentId++, "source_id", sourceId));
        c.add("videos", kept);
        state.comments.add(c);
        return c;
    }

    // ---------------------------------------------------------------- notifications

    private Res personalOffers(Req r) {
        ShopState.Bucket b = state.bucket(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("personal_offers")) {
            JsonObject p = e.getAsJsonObject();
            int id = Json.num(p, "id", 0);
            out.add(Json.obj("id", id, "title", Json.str(p, "title", ""), "description", Json.str(p, "description", ""),
                    "img", r.baseUrl() + "/img/personal/" + id + ".png", "is_read", b.readPersonalOffers.contains(id), "href", "",
                    "content", Json.get(p, "content"), "promo_code", Json.str(p, "promo_code", null), "was_interacted", false,
                    "campaign_name", JsonNull.INSTANCE, "campaign_id", JsonNull.INSTANCE, "date", Json.str(p, "date", ""), "action_name", JsonNull.INSTANCE));
        }
        int page = Math.max(1, r.intParam("page", 1));
        List<JsonObject> shown = Views.slice(out, (page - 1) * 20, 20);
        // Reading a page marks its offers as read.
        for (JsonObject p : shown) b.readPersonalOffers.add(Json.num(p, "id", 0));
        return Res.xl(Views.page(shown, out.size(), page, Math.max(1, (out.size() + 19) / 20)));
    }

    // ---------------------------------------------------------------- localities

    List<JsonObject> localities(String name) {
        String n = name.toLowerCase(Locale.ROOT).trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (n.isEmpty() || Json.str(c, "title", "").toLowerCase(Locale.ROOT).startsWith(n)) {
                out.add(Json.obj("mdm_id", Json.str(c, "mdm_id", ""), "title", Json.str(c, "title", ""), "district", JsonNull.INSTANCE,
                        "region", Json.str(c, "region", "")));
            }
        }
        return out;
    }

    private JsonObject firstLocality(String mdmId) {
        for (JsonObject c : localities("")) if (Json.str(c, "mdm_id", "").equals(mdmId)) return c;
        return localities("").get(0);
    }

    List<JsonObject> streets(String cityMdm, String title) {
        String t = title.toLowerCase(Locale.ROOT).trim();
        // A locality that the data doesn't hold (the app's default one) stands for the home city, as for the shops.
        if (cityMdm != null && !cityMdm.isEmpty()) cityMdm = Json.str(PickupRoutes.city(data, cityMdm, null), "mdm_id", cityMdm);
        List<JsonObject> out = new ArrayList<>();
        int id = 1;
        for (JsonElement e : data.array("streets")) {
            JsonObject s = e.getAsJsonObject();
            if (cityMdm != null && !cityMdm.isEmpty() && !cityMdm.equals(Json.str(s, "city", ""))) continue;
            if (!t.isEmpty() && !Json.str(s, "title", "").toLowerCase(Locale.ROOT).contains(t)) continue;
            out.add(Json.obj("id", id++, "locality_mdm_id", Json.str(s, "city", ""), "title", Json.str(s, "title", ""), "mdm_id", Json.str(s, "mdm_id", "")));
        }
        return out;
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the JSON shapes the app reads with its snake_case Gson setup (Offer, Section, Seller,
 * CartProduct, Order, Wishlist, Comment, Promotion...). Keys that the app's classes rename with
 * an annotation are written under that name.
 */
final class Views {
    private final ShopData data;
    private final ShopState state;

    Views(ShopData data, ShopState state) {
        this.data = data;
        this.state = state;
    }

    static String image(String base, int offerId, int n) {
        return base + "/img/offers/" + offerId + "/" + n + ".png";
    }

    JsonObject content(String method, int id, String title) {
        return Json.obj("id", id, "method", method, "section_id", id, "title", title == null ? "" : title,
                "redirected", 0, "request_params", JsonNull.INSTANCE);
    }

    String sectionHref(int id) {
        ShopData.Section s = data.sections.get(id);
        return "/" + (s == null ? "section" : s.name) + "/c" + id + "/";
    }

    String offerHref(ShopData.Offer o) {
        return "/" + ShopData.slug(o.title) + "/p" + o.id + "/";
    }

    String mpath(int sectionId) {
        StringBuilder b = new StringBuilder(".");
        for (ShopData.Section s : data.path(sectionId)) b.append(s.id).append('.');
        return b.toString();
    }

    JsonObject seller(int id) {
        JsonObject s = data.sellers.get(id);
        if (s == null) return Json.obj("id", id, "name", "", "title", "");
        int marks = Json.num(s, "marks_count", 0);
        return Json.obj("id", id, "owox_id", id, "name", Json.str(s, "name", ""), "title", Json.str(s, "title", ""),
                "description", Json.str(s, "description", ""), "mark_all_count", marks, "stars", Json.dbl(s, "stars", 0),
                "rank", id, "link", "/seller/" + Json.str(s, "name", "") + "/", "phone", Json.str(s, "phone", ""),
                "schedule", Json.str(s, "schedule", ""), "date_activation", Json.str(s, "date_activation", null),
                "is_reliable", id == 1, "allow_open", true, "is_show_feedback", 1,
                "marks_count", Json.obj("total", marks, "excellent", marks * 7 / 10, "good", marks * 2 / 10, "middle", marks / 20,
                        "bad", marks / 40, "worst", marks / 40),
                "ratings", Json.arr(Json.obj("title", "Overall", "30_days", Json.dbl(s, "stars", 0), "180_days", Json.dbl(s, "stars", 0),
                        "all", Json.dbl(s, "stars", 0))));
    }

    /** The seller as an offer names it: its card, without the seller page's marks and ratings (the app asks the seller page for those). */
    JsonObject offerSeller(int id) {
        JsonObject s = seller(id);
        s.remove("marks_count");
        s.remove("ratings");
        return s;
    }

    List<JsonObject> commentsOf(int offerId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : state.comments) {
            if (Json.num(c, "offer_id", 0) != offerId) continue;
            if (type != null && !type.equals(Json.str(c, "type", "comment"))) continue;
            if ("deleted".equals(Json.str(c, "status", ""))) continue;
            out.add(c);
        }
        return out;
    }

    double rating(int offerId) {
        double sum = 0;
        int n = 0;
        for (JsonObject c : commentsOf(offerId, "comment")) {
            int mark = Json.num(c, "mark", 0);
            if (mark > 0) {
                sum += mark;
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    /** The store's records under the key that belong to the offer: those naming it as offer_id, base_offer_id or in offer_ids. */
    List<JsonObject> recordsOf(String key, int offerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.array(key)) {
            JsonObject x = e.getAsJsonObject();
            boolean of = Json.num(x, "offer_id", 0) == offerId || Json.num(x, "base_offer_id", 0) == offerId;
            of |= Routes.ids(Json.get(x, "offer_ids")).contains(offerId);
            if (of) out.add(x);
        }
        return out;
    }

    JsonObject promotionOf(int offerId) {
        List<JsonObject> of = recordsOf("promotions", offerId);
        return of.isEmpty() ? null : of.get(0);
    }

    /** The offer's videos (model Video). */
    List<JsonObject> videos(int offerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : recordsOf("videos", offerId)) {
            String sourceId = Json.str(v, "source_id", "");
            out.add(Json.obj("id", Json.num(v, "id", 0), "title", Json.str(v, "title", ""), "source", Json.str(v, "source", "youtube"),
                    "source_id", sourceId, "href", "https://www.youtube.com/watch?v=" + sourceId,
                    "preview", "https://img.youtube.com/vi/" + sourceId + "/0.jpg"));
        }
        return out;
    }

    /** The offer's labels by kind (model Offer.Labels: primary, characteristics, promotion, loyalty). */
    JsonObject labels(String base, int offerId) {
        JsonObject labels = Json.obj("primary", new JsonArray(), "characteristics", new JsonArray(), "promotion", new JsonArray(),
                "loyalty", new JsonArray());
        for (JsonObject l : recordsOf("labels", offerId)) {
            int id = Json.num(l, "id", 0);
            Json.arrAt(labels, Json.str(l, "kind", "primary")).add(Json.obj("id", id, "title", Json.str(l, "title", ""),
                    "description", Json.str(l, "description", ""), "image", base + "/img/labels/" + id + ".png", "link", Json.str(l, "link", null)));
        }
        return labels;
    }

    /** The size chart of the offer's section and producer, or null. */
    JsonObject sizeChart(ShopData.Offer o) {
        for (JsonElement e : data.array("size_charts")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.num(c, "section_id", 0) == o.sectionId && o.producer.equals(Json.str(c, "producer", ""))) return c;
        }
        return null;
    }

    /** The offer as the catalogue, search, cart and offer page read it. */
    JsonObject offer(String base, ShopData.Offer o) {
        if (o == null) return null;
        ShopData.Section s = data.sections.get(o.sectionId);
        List<ShopData.Section> chain = data.path(o.sectionId);
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= o.images; i++) images.add(image(base, o.id, i));
        JsonArray crumbs = new JsonArray();
        for (ShopData.Section c : chain) {
            crumbs.add(Json.obj("title", c.title, "href", sectionHref(c.id), "content", content("OffersSections", c.id, c.title)));
        }
        int commentsCount = commentsOf(o.id, "comment").size();
        JsonObject promo = promotionOf(o.id);
        JsonObject json = Json.obj(
                "id", o.id, "code", o.id, "title", o.title,
                "price", o.price, "old_price", o.oldPrice, "price_ga", o.price,
                "percent_discount", o.discountPercent(), "currency", data.currency,
                "section_id", o.sectionId, "section_title", s == null ? "" : s.title,
                "producer_id", Math.abs(o.producer.hashCode() % 100000), "producer_title", o.producer, "producer_name", o.producerName(),
                "comments_count", commentsCount, "cart_min_quantity", 1, "rating", rating(o.id),
                "image", images.get(0), "images", images, "mpath", mpath(o.sectionId),
                "merchant_id", o.sellerId, "group_id", o.groupId, "root_name", chain.isEmpty() ? "" : chain.get(0).name,
                "status", o.status, "sell_status", o.available() ? "available" : o.status,
                "seller", offerSeller(o.sellerId), "state", o.state, "view", "default",
                "description", o.description, "full_description", "<p>" + o.description + "</p>",
                "href", data.root.has("site") ? Json.str(data.root, "site", "") + offerHref(o) : base + offerHref(o),
                "breadcrumbs", crumbs, "reviews_info", Json.obj("comments_count", commentsCount),
                "is_wait", false, "preorder", o.preorder, "preorder_text", o.preorderText, "forbid_buy", !o.available(), "article", "A-" + o.id);
        if (promo != null) json.add("promotion", promotion(base, promo));
        List<ShopData.Offer> others = data.sellerOffersOf(o.id);
        if (!others.isEmpty()) {
            json.add("other_sellers_offers", Json.arr(offers(base, others)));
            json.addProperty("other_sellers_offers_count", others.size());
            // the "from" price that lists show: only where another seller sells the good for less
            double from = others.stream().mapToDouble(x -> x.price).min().getAsDouble();
            if (from < o.price) json.addProperty("min_price", from);
        }
        json.add("video_presentations", Json.arr(videos(o.id)));
        json.add("labels", labels(base, o.id));
        JsonObject expert = expert(o);
        if (expert != null) json.add("expert", expert);
        JsonObject chart = sizeChart(o);
        if (chart != null) {
            json.addProperty("has_size_chart", true);
            json.addProperty("chart_id", Json.num(chart, "id", 0));
            json.addProperty("chart_category_id", o.sectionId);
        }
        ShopData.Offer firstGift = o.gifts.size() == 0 ? null : data.offer(Json.num(o.gifts.get(0).getAsJsonObject(), "offer_id", 0));
        if (firstGift != null) {
            json.add("gifts", gifts(base, o, defaultGift(o)));
            // the lists' gift card shows the first gift's good
            json.add("gift", Json.obj("goods_id", firstGift.id, "image", image(base, firstGift.id, 1), "promotion_title", firstGift.title,
                    "promotion_url", offerHref(firstGift), "promotion_content", content("Offer", firstGift.id, firstGift.title)));
        }
        return json;
    }

    /** The good's gift of the id (its data's gifts: id, offer_id, active), or null. */
    JsonObject giftRecord(ShopData.Offer o, int giftId) {
        for (JsonElement e : o == null ? new JsonArray() : o.gifts) if (Json.num(e.getAsJsonObject(), "id", 0) == giftId) return e.getAsJsonObject();
        return null;
    }

    /** The id of the gift that comes with the good unless another is chosen (the data's active one), 0 for none. */
    int defaultGift(ShopData.Offer o) {
        for (JsonElement e : o == null ? new JsonArray() : o.gifts) if (Json.bool(e.getAsJsonObject(), "active", false)) return Json.num(e.getAsJsonObject(), "id", 0);
        return 0;
    }

    /** The id of the good's gift that a purchase names ("gift": id and offer_id, as the app sends it), else [otherwise]. */
    int chosenGift(ShopData.Offer o, JsonObject purchase, int otherwise) {
        JsonObject g = Json.objAt(purchase, "gift");
        return o != null && g != null && giftRecord(o, Json.num(g, "id", 0)) != null ? Json.num(g, "id", 0) : otherwise;
    }

    /** A gift (model Offer.Gift): the gift's good, its price shown beside the nothing paid, and whether it comes with the good. */
    JsonObject gift(String base, JsonObject g, boolean active) {
        ShopData.Offer go = g == null ? null : data.offer(Json.num(g, "offer_id", 0));
        if (go == null) return null;
        return Json.obj("id", Json.num(g, "id", 0), "show_price", go.price, "show_price_cost", 0, "active", active,
                "offer", Json.obj("id", go.id, "title", go.title, "image", image(base, go.id, 1), "price", go.price, "old_price", go.oldPrice,
                        "currency", data.currency, "status", go.status));
    }

    /** The good's gifts, the one of the id active. */
    JsonArray gifts(String base, ShopData.Offer o, int activeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : o.gifts) {
            JsonObject g = gift(base, e.getAsJsonObject(), Json.num(e.getAsJsonObject(), "id", 0) == activeId);
            if (g != null) out.add(g);
        }
        return out;
    }

    /** The expert of the offer's section who takes call-back requests (the data file's experts), or null. */
    JsonObject expert(ShopData.Offer o) {
        for (JsonElement e : data.array("experts")) {
            JsonObject expert = e.getAsJsonObject().deepCopy();
            for (JsonElement id : Json.arrAt(expert, "section_ids")) {
                if (id.getAsInt() == o.sectionId) {
                    expert.remove("section_ids");
                    return expert;
                }
            }
        }
        return null;
    }

    List<JsonObject> offers(String base, Collection<ShopData.Offer> offers) {
        List<JsonObject> out = new ArrayList<>();
        for (ShopData.Offer o : offers) out.add(offer(base, o));
        return out;
    }

    List<JsonObject> offersById(String base, Collection<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : ids) {
            ShopData.Offer o = data.offer(id);
            if (o != null) out.add(offer(base, o));
        }
        return out;
    }

    /** A section with its sub-sections, as the menu reads it (model Section). */
    JsonObject section(ShopData.Section s, boolean withChildren) {
        JsonArray children = new JsonArray();
        if (withChildren) for (ShopData.Section c : s.children) children.add(section(c, true));
        return Json.obj("id", s.id, "title", s.title, "icon", JsonNull.INSTANCE, "mobile_icon", JsonNull.INSTANCE,
                "content", content("OffersSections", s.id, s.title), "href", sectionHref(s.id),
                "children", children, "popular", new JsonArray());
    }

    JsonObject characteristics(ShopData.Offer o, int index, String[] c) {
        return Json.obj("id", o.id * 100 + index, "title", c[0], "value", c[1], "description", JsonNull.INSTANCE,
                "type", "text", "values", Json.arr(Json.obj("title", c[1], "content", JsonNull.INSTANCE)));
    }

    JsonObject cost(double newValue, double oldValue) {
        int pct = oldValue > newValue ? (int) Math.round((oldValue - newValue) * 100 / oldValue) : 0;
        return Json.obj("discount_percent", pct, "new_value", newValue, "old_value", oldValue, "currency", data.currency);
    }

    /** The store's kit of the id built on the offer (the kits its page lists), or null. */
    JsonObject kitRecord(ShopData.Offer o, int kitId) {
        for (JsonObject k : recordsOf("kits", o.id)) if (Json.num(k, "id", 0) == kitId) return k;
        return null;
    }

    /** A cart line (model CartProduct); a kit's line is priced as its base good and its units' goods together. */
    JsonObject cartProduct(String base, ShopState.CartLine line) {
        ShopData.Offer o = data.offer(line.offerId);
        double price = o.price, oldPrice = o.oldPrice;
        JsonArray units = new JsonArray();
        for (JsonElement e : line.kitId > 0 && line.units != null && line.units.isJsonArray() ? line.units.getAsJsonArray() : new JsonArray()) {
            JsonObject u = e.getAsJsonObject();
            ShopData.Offer unitOffer = data.offer(Json.num(u, "offer_id", 0));
            if (unitOffer == null) continue;
            int quantity = Math.max(1, Json.num(u, "quantity", 1));
            price += unitOffer.price * quantity;
            oldPrice += unitOffer.oldPrice * quantity;
            JsonObject offer = offer(base, unitOffer);
            offer.addProperty("quantity", quantity);
            units.add(Json.obj("id", Json.num(u, "unit_id", 0), "kit_id", line.kitId, "offer", offer));
        }
        JsonObject json = Json.obj("purchase_id", line.purchaseId, "quantity", line.quantity, "offer", offer(base, o),
                "cost", cost(price * line.quantity, oldPrice * line.quantity));
        if (oldPrice > price) {
            json.add("discount", Json.obj("title", "Discount", "value", (oldPrice - price) * line.quantity, "coupon", o.coupon));
        }
        if (o.gifts.size() > 0) json.add("gifts", gifts(base, o, line.giftId));
        if (line.kitId > 0) {
            JsonObject kit = kitRecord(o, line.kitId);
            json.add("kit", Json.obj("id", line.kitId, "title", kit == null ? "" : Json.str(kit, "title", ""), "offer", offer(base, o), "units", units));
        }
        if (line.services != null && line.services.isJsonArray()) json.add("services", cartServices(line));
        return json;
    }

    /** The data file's option that a chosen service names (service_id and item_id, as the app sends them), or null. */
    JsonObject serviceItem(JsonObject chosen) {
        for (JsonElement se : data.array("services")) {
            if (Json.num(se.getAsJsonObject(), "id", 0) != Json.num(chosen, "service_id", 0)) continue;
            for (JsonElement ie : Json.arrAt(se.getAsJsonObject(), "items")) {
                if (Json.num(ie.getAsJsonObject(), "id", 0) == Json.num(chosen, "item_id", 0)) return ie.getAsJsonObject();
            }
        }
        return null;
    }

    /** The services chosen for a cart line (model CartProduct.Service), each priced by its option in the data file. */
    private JsonArray cartServices(ShopState.CartLine line) {
        JsonArray out = new JsonArray();
        for (JsonElement e : line.services.getAsJsonArray()) {
            JsonObject chosen = e.getAsJsonObject();
            JsonObject item = serviceItem(chosen);
            if (item == null) continue;
            int quantity = Math.max(1, Json.num(chosen, "quantity", 1));
            double price = Json.dbl(item, "price", 0);
            out.add(Json.obj("purchase_id", line.purchaseId, "quantity", quantity, "cost", cost(price * quantity, price * quantity),
                    "offer", Json.obj("id", Json.num(item, "offer_id", 0), "title", Json.str(item, "title", ""), "price", price),
                    "service_data", Json.obj("service_id", Json.num(chosen, "service_id", 0), "item_id", Json.num(item, "id", 0),
                            "allow_select_quantity", Json.bool(item, "allow_select_quantity", false))));
        }
        return out;
    }

    /** The whole cart (CartResult): available goods under "active", the rest under "inactive". */
    JsonObject cart(String base, List<ShopState.CartLine> lines, List<JsonObject> errors) {
        JsonArray active = new JsonArray();
        JsonArray inactive = new JsonArray();
        for (ShopState.CartLine l : lines) {
            ShopData.Offer o = data.offer(l.offerId);
            if (o == null) continue;
            (o.available() ? active : inactive).add(cartProduct(base, l));
        }
        return Json.obj("active", active, "inactive", inactive, "errors", Json.arr(errors));
    }

    JsonObject wishlist(String base, ShopState.Wishlist w, int page, boolean withOffers) {
        int perPage = 20;
        int totalPages = Math.max(1, (w.offerIds.size() + perPage - 1) / perPage);
        List<Integer> shown = new ArrayList<>();
        if (withOffers) {
            int from = Math.max(0, (page - 1) * perPage);
            for (int i = from; i < Math.min(w.offerIds.size(), from + perPage); i++) shown.add(w.offerIds.get(i));
        }
        return Json.obj("id", w.id, "title", w.title, "href", base + "/wishlist/" + w.hash + "/",
                "is_default", w.isDefault ? 1 : 0, "total_offers", w.offerIds.size(), "offers_ids", w.offerIds,
                "page", page, "total_pages", totalPages, "offers", waited(offersById(base, shown), w.waited));
    }

    /** The wishlist's goods with is_wait set on those its owner waits for. */
    private static List<JsonObject> waited(List<JsonObject> offers, Set<Integer> waited) {
        for (JsonObject o : offers) o.addProperty("is_wait", waited.contains(Json.num(o, "id", 0)));
        return offers;
    }

    /** A YouTube link's video id (11 characters: watch?v=, youtu.be/, embed/, v/, shorts/), or null for a link that is no video. */
    static String youtubeId(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:[^#\\s]*&)?v=|embed/|v/|shorts/)"
                + "|youtu\\.be/)([A-Za-z0-9_-]{11})(?![A-Za-z0-9_-])").matcher(url == null ? "" : url);
        return m.find() ? m.group(1) : null;
    }

    /** A video link as the app's Attachment, of the comment (0 before one keeps it); its preview is a picture of the stand-in's. */
    static JsonObject videoAttachment(String base, int id, int commentId, String commentType, String sourceId) {
        return Json.obj("id", id, "comment_id", commentId, "source", "youtube", "source_id", sourceId, "preview_image",
                base + "/img/videos/" + sourceId + ".png", "href", "https://www.youtube.com/watch?v=" + sourceId, "type", "video",
                "comment_type", commentType);
    }

    /** The comment's photos ("images", kept as paths under /img/) or video links ("video") as the app's Attachments. */
    static List<JsonObject> attachments(String base, JsonObject c, String kind) {
        List<JsonObject> out = new ArrayList<>();
        int id = Json.num(c, "id", 0);
        String type = Json.str(c, "type", "comment");
        for (JsonElement e : Json.arrAt(c, kind.equals("video") ? "videos" : "photos")) {
            JsonObject a = e.getAsJsonObject();
            String url = base + Json.str(a, "path", "");
            out.add(kind.equals("video") ? videoAttachment(base, Json.num(a, "id", 0), id, type, Json.str(a, "source_id", ""))
                    : Json.obj("id", Json.num(a, "id", 0), "comment_id", id, "source", null, "source_id", null, "preview_image", url,
                            "href", url, "type", "images", "comment_type", type));
        }
        return out;
    }

    /** The photos and videos of the offer's reviews and questions, those of the newest first. */
    List<JsonObject> commentsGallery(String base, int offerId) {
        List<JsonObject> comments = commentsOf(offerId, null);
        List<JsonObject> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            out.addAll(attachments(base, comments.get(i), "images"));
            out.addAll(attachments(base, comments.get(i), "video"));
        }
        return out;
    }

    JsonObject comment(String base, JsonObject c) {
        JsonArray replies = new JsonArray();
        for (JsonElement e : Json.arrAt(c, "replies")) {
            JsonObject r = e.getAsJsonObject();
            replies.add(Json.obj("id", Json.num(r, "id", 0), "text", Json.str(r, "text", ""), "created", Json.str(r, "created", ""),
                    "user_title", Json.str(r, "user", ""), "from_customer", false, "is_vendor_comment", Json.bool(r, "vendor", false)));
        }
        int offerId = Json.num(c, "offer_id", 0);
        return Json.obj("id", Json.num(c, "id", 0), "text", Json.str(c, "text", ""), "created", Json.str(c, "created", ""),
                "user_title", Json.str(c, "user", ""), "positive_vote_count", Json.num(c, "votes_up", 0),
                "negative_vote_count", Json.num(c, "votes_down", 0), "rating", Json.num(c, "votes_up", 0) - Json.num(c, "votes_down", 0),
                "mark", Json.num(c, "mark", 0), "positive", Json.str(c, "positive", ""), "negative", Json.str(c, "negative", ""),
                "from_customer", Json.bool(c, "from_customer", false), "is_vendor_comment", false,
                "images", attachments(base, c, "images"), "videos", attachments(base, c, "video"), "relations", new JsonArray(),
                "replies_count", replies.size(), "replies", replies, "type", Json.str(c, "type", "comment"),
                "parent_comment_id", Json.num(c, "parent_comment_id", 0), "status", Json.str(c, "status", "active"),
                "record_id", offerId, "allow_delete", c.has("principal"), "allow_reply", true,
                "href", "/p" + offerId + "/comments/#id=" + Json.num(c, "id", 0), "original_text", Json.str(c, "text", ""),
                "voting", Json.str(c, "voting", null));
    }

    JsonObject promotion(String base, JsonObject p) {
        int id = Json.num(p, "id", 0);
        JsonObject json = Json.obj("id", id, "status", Json.str(p, "status", "active"), "name", Json.str(p, "name", ""),
                "href", base + "/promotions/" + Json.str(p, "name", "") + "/", "title", Json.str(p, "title", ""),
                "description", Json.str(p, "description", ""), "period_start", Json.str(p, "period_start", null),
                "period_end", Json.str(p, "period_end", null), "image", base + "/img/promotions/" + id + ".png",
                "big_image", base + "/img/promotions/" + id + "-big.png", "with_photo_contest", false,
                "with_registration", Json.bool(p, "with_registration", false), "is_winner", false, "is_termless", false,
                "single_goods", false);
        if (Json.bool(p, "with_registration", false)) {
            json.add("registration_info", Json.obj("answer_title", "Thank you for taking part", "rules_of_conduct", "One entry per person.",
                    "fields", Json.arr(Json.obj("title", "Name", "type", "name", "name", "name"),
                            Json.obj("title", "E-mail", "type", "email", "name", "email"),
                            Json.obj("title", "Phone", "type", "phone", "name", "phone"),
                            Json.obj("title", "Order number", "type", "order", "name", "order"))));
            // the promotion's own fields of the data (a shop to choose, "with_pickups") follow the shop's four
            Json.objAt(json, "registration_info").getAsJsonArray("fields").addAll(Json.arrAt(p, "registration_fields"));
        }
        return json;
    }

    /**
     * The confirmations (age checks and the like) that an answer carries: the popups of the section it is for and the
     * sections above it, then of the sections of the goods it lists (on any of its pages), each once. A button that records the shopper's
     * answer (its user_detail) gets the time of this answer as its value, from which the app counts the popup's lifetime.
     */
    JsonArray popups(int sectionId, Collection<ShopData.Offer> listed) {
        Set<Integer> sections = new java.util.LinkedHashSet<>();
        for (ShopData.Section s : data.path(sectionId)) sections.add(s.id);
        for (ShopData.Offer o : listed) for (ShopData.Section s : data.path(o.sectionId)) sections.add(s.id);
        String now = java.time.ZonedDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
        Set<Integer> seen = new java.util.HashSet<>();
        JsonArray out = new JsonArray();
        for (int id : sections) {
            for (JsonElement e : data.sections.get(id).popups) {
                JsonObject popup = Json.copy(e.getAsJsonObject());
                if (!seen.add(Json.num(popup, "id", 0))) continue;
                for (JsonElement b : Json.arrAt(popup, "buttons")) {
                    JsonObject detail = Json.objAt(b.getAsJsonObject(), "user_detail");
                    if (detail != null && !detail.has("value")) detail.addProperty("value", now);
                }
                out.add(popup);
            }
        }
        return out;
    }

    /** An order as the orders list and the order page read it (model orders.Order). */
    JsonObject order(String base, ShopState.Order o) {
        JsonArray purchases = new JsonArray();
        for (int[] p : o.purchases) {
            ShopData.Offer offer = data.offer(p[0]);
            double price = o.prices.getOrDefault(p[0], offer == null ? 0 : offer.price);
            JsonObject ordered = offer(base, offer);
            if (ordered != null) ordered.addProperty("quantity", p[1]); // the order's count of the good, as editing the order takes it
            purchases.add(Json.obj("quantity", p[1], "offer", ordered,
                    "cost", Json.obj("cost", price * p[1], "cost_with_discount", price * p[1])));
        }
        // the gifts that came with the goods, free
        for (int[] g : o.gifts) {
            JsonObject gift = offer(base, data.offer(g[0]));
            if (gift == null) continue;
            gift.addProperty("is_gift", true);
            purchases.add(Json.obj("quantity", g[1], "offer", gift, "cost", Json.obj("cost", 0, "cost_with_discount", 0)));
        }
        JsonArray history = new JsonArray();
        for (Object[] h : o.history) {
            history.add(Json.obj("id", history.size() + 1, "status", h[0], "status_title", h[1], "status_color", "#3e77aa", "created", Json.date((Long) h[2])));
        }
        boolean canceled = "user_canceled".equals(o.status);
        JsonObject delivery = o.delivery.deepCopy();
        // the delivery's own cost: the raise to the floor that the order's delivery keeps shows apart, though the order pays both
        delivery.addProperty("cost_with_discount", o.deliveryCost - Json.dbl(Json.objAt(o.delivery, "raise_to_floor"), "cost_with_discount", 0));
        delivery.addProperty("currency", data.currency);
        // The app reads discount_cost as the sum to pay (its _ga copy for analytics) and order_price as the sum before discounts.
        return Json.obj("id", o.id, "created", Json.date(o.created), "order_price", o.cost + o.deliveryCost,
                "discount_cost", o.costWithDiscount + o.deliveryCost, "discount_cost_ga", o.costWithDiscount + o.deliveryCost,
                "currency", data.currency, "status", o.status, "status_title", o.statusTitle,
                "status_color", canceled ? "#f84147" : "#00a046", "can_cancel", "new".equals(o.status),
                "payment", o.payment, "delivery", delivery, "purchases", purchases, "status_history", history,
                "certificates", o.certificates, "additional_fields", o.additionalFields, "seller_id", 1, "merchant_id", 1, "ttn", o.ttn, "comment", o.comment == null ? "" : o.comment,
                "ttn_tracking_url", o.ttn.isEmpty() || !o.ttnTracking ? null : base + "/tracking/" + o.ttn,
                "warranty", "complete".equals(o.status) && !o.serialNumbers.isEmpty(), "receipt", !o.receipts.isEmpty(), "tracking", false,
                "service_review", "complete".equals(o.status) && o.serviceVote == null,
                "warranty_return", o.warrantyReturn, "warranty_service", o.warrantyService,
                "change_recipient", o.changeRecipient && open(o) ? CartRoutes.RECIPIENT_FIELDS.deepCopy() : null,
                "reserve", o.reserveUntil > 0 && open(o)
                        ? Json.obj("title", "The shop keeps the order until " + day(o.reserveUntil), "can_prolong", o.reserveProlongDays > 0) : null,
                "allow_complaint", o.allowComplaint, "order_help", o.orderHelp,
                "credit_agreement_url", o.creditAgreement ? base + "/documents/" + o.id + "/credit-agreement.pdf" : null,
                "show_online_pay_button", o.showOnlinePayButton && o.invoice == null && open(o), "editable", o.editable && ("new".equals(o.status) || "editing".equals(o.status)),
                "invoices_receipts", documents(base, o, "invoice", o.invoicesReceipts), "key", o.key,
                "invoice", o.invoice, "credit", o.credit, "queue_info", o.queueInfo, "queue_ticket", o.queueTicket);
    }

    /** Whether the order is still under way: neither cancelled nor received. */
    static boolean open(ShopState.Order o) {
        return !"user_canceled".equals(o.status) && !"complete".equals(o.status);
    }

    /** The day of the time as the shop writes it (31.12.2026). */
    static String day(long epochMillis) {
        return Json.date(epochMillis).substring(8, 10) + "." + Json.date(epochMillis).substring(5, 7) + "." + Json.date(epochMillis).substring(0, 4);
    }

    /** Links to the order's documents of a kind (receipt, invoice), one per title, as the app reads them. */
    static List<JsonObject> documents(String base, ShopState.Order o, String kind, List<String> titles) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 1; i <= titles.size(); i++) out.add(Json.obj("link", base + "/documents/" + o.id + "/" + kind + "-" + i + ".pdf"));
        return out;
    }

    static JsonObject page(Collection<?> records, int total, int page, int totalPages) {
        return Json.obj("total", total, "total_pages", totalPages, "current_page", page, "page", page, "records", Json.arr(records));
    }

    static <T> List<T> slice(List<T> all, int offset, int limit) {
        if (offset < 0) offset = 0;
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), limit <= 0 ? all.size() : offset + limit)));
    }

    static Map.Entry<Integer, Integer> pages(int total, int perPage) {
        return Map.entry(total, Math.max(1, (total + perPage - 1) / perPage));
    }
}

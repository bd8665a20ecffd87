// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The retail "method" calls: m[methodName]=[list items..., {params}, n1, n2] sent as query or
 * form fields to the retail address (any path: "/", "/android/", "/v1/touch/", "/index.php"...).
 * n1, n2 are offset and limit, or page and per-page, as each method uses them. The answer is
 * {"response":{"methodName0":{"code":0,"result":…,"error_message":""}}}; a refused call has a
 * non-zero code and a message.
 */
final class Rpc extends Routes {
    /** One call's input. */
    static final class Call {
        final List<JsonElement> items = new ArrayList<>();
        JsonObject params = new JsonObject();
        final List<Integer> numbers = new ArrayList<>();

        int n(int i, int def) {
            return i < numbers.size() ? numbers.get(i) : def;
        }
    }

    interface Method {
        JsonObject call(Req r, Call c) throws Exception;
    }

    private final Map<String, Method> methods = new HashMap<>();
    private final CatalogRoutes catalog;
    private final CartRoutes cart;
    private final UserRoutes user;
    private final PromoRoutes promo;
    private final SessionRoutes sessions;

    Rpc(ShopData data, ShopState state, Views views, CatalogRoutes catalog, CartRoutes cart, UserRoutes user, PromoRoutes promo,
        SessionRoutes sessions) {
        super(data, state, views);
        this.catalog = catalog;
        this.cart = cart;
        this.user = user;
        this.promo = promo;
        this.sessions = sessions;
        define();
    }

    @Override
    void register(Router router) {
        // Reached through handle(), not through the route table.
    }

    static Call parse(String raw) {
        Call c = new Call();
        if (raw == null || raw.isBlank()) return c;
        // a multipart body's text part carries the call as the app encoded it for a query
        if (raw.startsWith("%")) raw = java.net.URLDecoder.decode(raw, java.nio.charset.StandardCharsets.UTF_8);
        JsonElement e;
        try {
            e = JsonParser.parseString(raw);
        } catch (RuntimeException ex) {
            return c;
        }
        if (e.isJsonObject()) {
            c.params = e.getAsJsonObject();
        } else if (e.isJsonArray()) {
            boolean afterObject = false;
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonObject() && !afterObject && !looksLikeItem(x.getAsJsonObject())) {
                    c.params = x.getAsJsonObject();
                    afterObject = true;
                } else if (x.isJsonPrimitive() && x.getAsJsonPrimitive().isNumber()) {
                    c.numbers.add(x.getAsInt());
                } else {
                    c.items.add(x);
                }
            }
        }
        return c;
    }

    /** A list item such as a NewComment or a cart purchase, rather than the params object. */
    private static boolean looksLikeItem(JsonObject o) {
        return o.has("offer_id") && (o.has("text") || o.has("mark") || o.has("quantity"))
                || o.has("offerId") && (o.has("text") || o.has("quantity"));
    }

    Res handle(Req r) {
        JsonObject response = new JsonObject();
        Map<String, Integer> counters = new LinkedHashMap<>();
        for (String[] call : r.rpcCalls()) {
            String name = call[0];
            int index = counters.merge(name, 1, Integer::sum) - 1;
            Method m = methods.get(name);
            JsonObject item;
            try {
                item = m == null ? Res.xlErrorBody(3, "Unknown method " + name) : m.call(r, parse(call[1]));
            } catch (Exception e) {
                item = Res.xlErrorBody(500, "Server error: " + e);
            }
            response.add(name + index, item);
        }
        return Res.json(200, Json.obj("response", response));
    }

    private static JsonObject ok(Object result) {
        return Res.xlBody(result);
    }

    private static JsonObject list(List<?> records) {
        return Res.xlBody(Res.listResult(records, records.size()));
    }

    private static JsonObject fail(int code, String message) {
        return Res.xlErrorBody(code, message);
    }

    private static JsonObject auth() {
        return fail(3, "The user is not signed in");
    }

    /** A received order takes one shop review. */
    private static boolean reviewable(ShopState.Order o) {
        return "complete".equals(o.status) && o.serviceVote == null;
    }

    /** The marks a shop review offers (model ShopReview), from the data file. */
    private List<JsonObject> shopReviewMarks() {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonElement e : data.array("shop_review_marks")) marks.add(e.getAsJsonObject());
        return marks;
    }

    /** Why the feedback can't be taken (a department and its reason, the sender, a message, each field the reason asks), or null. */
    private String feedbackError(JsonObject f) {
        for (JsonElement d : data.array("feedback_departments")) {
            if (Json.num(d.getAsJsonObject(), "id", 0) != Json.num(f, "department_id", -1)) continue;
            for (JsonElement e : Json.arrAt(d.getAsJsonObject(), "reasons")) {
                JsonObject reason = e.getAsJsonObject();
                if (Json.num(reason, "id", 0) != Json.num(f, "reason_id", -1)) continue;
                if (Json.str(f, "fio", "").isBlank()) return "Enter your name";
                if (!Json.str(f, "contact", "").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Enter a valid e-mail";
                if (Json.str(f, "message", "").isBlank()) return "Enter the message";
                Map<String, String> given = new HashMap<>();
                for (JsonElement x : Json.arrAt(f, "custom_fields")) {
                    given.put(Json.str(x.getAsJsonObject(), "field_id", ""), Json.str(x.getAsJsonObject(), "value", ""));
                }
                for (JsonElement x : Json.arrAt(reason, "custom_fields")) {
                    JsonObject field = x.getAsJsonObject();
                    String value = given.getOrDefault(String.valueOf(Json.num(field, "id", 0)), "").trim();
                    if (value.isEmpty() && !Json.bool(field, "is_allow_empty", false)) return "Fill in " + Json.str(field, "title", "");
                    if (!value.isEmpty() && !Json.str(field, "pattern", "").isEmpty() && !value.matches(Json.str(field, "pattern", ""))) {
                        return Json.str(field, "pattern_description", "Check " + Json.str(field, "title", ""));
                    }
                }
                return null;
            }
            return "Choose a reason";
        }
        return "Choose a department";
    }

    private List<Integer> idsParam(Call c, String name) {
        List<Integer> ids = ids(Json.get(c.params, name));
        if (ids.isEmpty()) for (JsonElement e : c.items) ids.addAll(ids(e));
        return ids;
    }

    private void define() {
        // ------------------------------------------------------------ catalogue and home
        methods.put("getFatMenu", (r, c) -> {
            List<JsonObject> out = new ArrayList<>();
            for (ShopData.Section s : data.rootSections) out.add(views.section(s, true));
            return list(out);
        });
        methods.put("getConfigurations", (r, c) -> list(List.of(configurations(r))));
        methods.put("getPortalContent", (r, c) -> {
            int id = Json.num(c.params, "section_id", 0);
            ShopData.Section s = data.sections.get(id);
            if (s == null) return fail(3, "There is no section " + id);
            JsonArray groups = new JsonArray();
            for (ShopData.Section child : s.children) {
                groups.add(Json.obj("title", child.title, "status", "active", "href", views.sectionHref(child.id),
                        "content", views.content("OffersSections", child.id, child.title), "icon_type", "big",
                        "icon_href", r.baseUrl() + "/img/sections/" + child.id + "-big.png", "links", emptyArray()));
            }
            // the section's groups as the app reads them: a "block-sections" block of big tiles
            JsonObject portal = Json.obj("id", s.id, "status", "active", "title", s.title, "href", views.sectionHref(s.id),
                    "blocks", Json.arr(Json.obj("status", "active", "title", s.title, "type", "block-sections", "href", views.sectionHref(s.id),
                            "groups", groups)),
                    "banners", emptyArray(), "mpath", views.mpath(s.id));
            JsonObject result = Res.listResult(List.of(portal), 1);
            result.add("popups", views.popups(s.id, List.of()));
            return ok(result);
        });
        methods.put("getOffersInfo", (r, c) -> list(views.offersById(r.baseUrl(), idsParam(c, "offers_ids"))));
        methods.put("getOfferInfo", (r, c) -> {
            ShopData.Offer o = data.offer(Json.num(c.params, "offer_id", -1));
            return o == null ? fail(3, "There is no such offer") : list(List.of(views.offer(r.baseUrl(), o)));
        });
        Method similar = (r, c) -> {
            ShopData.Offer o = data.offer(Json.num(c.params, "offer_id", -1));
            return o == null ? fail(3, "There is no such offer") : list(views.offers(r.baseUrl(), catalog.similarTo(o, 10)));
        };
        methods.put("getRelatedByOffer", similar);
        methods.put("getSimilarsByOffer", similar);
        methods.put("getOfferRecommendations", similar);
        methods.put("getAccessoriesByOffer", (r, c) -> {
            List<ShopData.Offer> acc = new ArrayList<>();
            for (ShopData.Offer o : data.offers.values()) if (o.sectionId == 13 && o.available()) acc.add(o);
            return list(views.offers(r.baseUrl(), acc));
        });
        methods.put("getAccessoriesSectionsByOffer", (r, c) -> list(List.of()));
        methods.put("getKitGroupsByOfferId", (r, c) -> list(List.of()));
        methods.put("getServicesByOffer", (r, c) -> {
            ShopData.Offer o = data.offer(Json.num(c.params, "offer_id", -1));
            return o == null ? fail(3, "There is no such offer") : list(catalog.services(o));
        });
        methods.put("getVideosByOfferId", (r, c) -> list(views.videos(Json.num(c.params, "offer_id", -1))));
        methods.put("getVideoReviews", (r, c) -> list(List.of()));
        // The video's info as its link tells it (no call to the video site); a link that is no video is refused.
        methods.put("getVideoInfoByURL", (r, c) -> {
            String sourceId = Views.youtubeId(Json.str(c.params, "url", ""));
            return sourceId == null ? fail(2, "The link is not a video") : ok(Views.videoAttachment(r.baseUrl(), 0, 0, "comment", sourceId));
        });
        methods.put("getCharacteristicsByOffer", (r, c) -> {
            ShopData.Offer o = data.offer(Json.num(c.params, "offer_id", -1));
            if (o == null) return fail(3, "There is no such offer");
            List<JsonObject> out = new ArrayList<>();
            for (String[] ch : o.characteristics) out.add(Json.obj("title", ch[0], "value", ch[1], "description", JsonNull.INSTANCE));
            return list(out);
        });
        methods.put("getSellersOffersByOfferId", (r, c) -> {
            ShopData.Offer o = data.offer(Json.num(c.params, "offer_id", -1));
            return o == null ? fail(3, "There is no such offer") : list(List.of(views.offer(r.baseUrl(), o)));
        });
        methods.put("getBigBanners", (r, c) -> list(List.of()));
        methods.put("getPositionBanners", (r, c) -> list(List.of()));
        methods.put("getShopReviewPageInfo", (r, c) -> {
            if (state.user(r) == null) return auth();
            ShopState.Order o = cart.ownOrder(r, Json.num(c.params, "order_id", -1));
            if (o == null) return fail(3, "There is no such order");
            return list(reviewable(o) ? shopReviewMarks() : List.of());
        });
        methods.put("getInfoPages", (r, c) -> list(List.of()));
        // The shop's contact channels, or a seller's (its phone) when the seller is named.
        methods.put("getSupportContacts", (r, c) -> {
            String seller = Json.str(c.params, "seller", "");
            if (seller.isEmpty()) return list(data.array("support_contacts").asList());
            for (JsonObject s : data.sellers.values()) {
                if (!seller.equalsIgnoreCase(Json.str(s, "name", "")) && !seller.equalsIgnoreCase(Json.str(s, "title", ""))) continue;
                String phone = Json.str(s, "phone", "");
                return list(phone.isEmpty() ? List.of() : List.of(Json.obj("id", Json.num(s, "id", 0), "title", phone, "type", "phone",
                        "content", phone.replaceAll("\\D", ""), "logo", "")));
            }
            return fail(3, "There is no seller " + seller);
        });
        methods.put("getFeedbackReasons", (r, c) -> list(data.array("feedback_departments").asList()));
        methods.put("sendFeedback", (r, c) -> {
            JsonObject f = !c.items.isEmpty() && c.items.get(0).isJsonObject() ? c.items.get(0).getAsJsonObject() : c.params;
            String error = feedbackError(f);
            if (error != null) return fail(2, error);
            JsonObject kept = f.deepCopy();
            kept.addProperty("id", state.feedbacks.size() + 1);
            kept.addProperty("principal", state.principal(r));
            state.feedbacks.add(kept);
            return ok(Json.obj("id", Json.num(kept, "id", 0)));
        });
        methods.put("getPersonalBlocks", (r, c) -> ok(Json.obj("blocks", emptyArray())));

        // ------------------------------------------------------------ comments
        methods.put("getCommentsByOffer", (r, c) -> {
            int offerId = Json.num(c.params, "offer_id", -1);
            if (data.offer(offerId) == null) return fail(3, "There is no such offer");
            String type = Json.str(c.params, "type", "comment").startsWith("question") ? "question" : "comment";
            List<JsonObject> all = user.sortedComments(offerId, type, Json.str(c.params, "sort", Json.str(c.params, "order", null)));
            int page = Math.max(1, Json.num(c.params, "page", c.n(0, 1)));
            List<JsonObject> shown = new ArrayList<>();
            for (JsonObject x : Views.slice(all, (page - 1) * UserRoutes.COMMENTS_PAGE, UserRoutes.COMMENTS_PAGE)) shown.add(views.comment(r.baseUrl(), x));
            JsonObject result = Res.listResult(shown, all.size());
            result.add("total_comments", Json.obj("comment_count_comments", views.commentsOf(offerId, "comment").size(),
                    "question_count_comments", views.commentsOf(offerId, "question").size()));
            return ok(result);
        });
        methods.put("getCommentsByIds", (r, c) -> {
            List<JsonObject> out = new ArrayList<>();
            for (Integer id : idsParam(c, "ids")) {
                JsonObject x = user.findComment(id);
                if (x != null) out.add(views.comment(r.baseUrl(), x));
            }
            return list(out);
        });
        // n1, n2: the offset (the count the screen holds) and the page's size.
        methods.put("getOfferCommentsGallery", (r, c) -> {
            int offerId = Json.num(c.params, "offer_id", -1);
            if (data.offer(offerId) == null) return fail(3, "There is no such offer");
            List<JsonObject> all = views.commentsGallery(r.baseUrl(), offerId);
            return ok(Res.listResult(Views.slice(all, Json.num(c.params, "offset", c.n(0, 0)), Json.num(c.params, "limit", c.n(1, 36))), all.size()));
        });
        methods.put("getCommentsComplaintsReasons", (r, c) -> list(List.of(Json.obj("id", 1, "title", "Spam"), Json.obj("id", 2, "title", "Offensive"))));
        methods.put("addComment", (r, c) -> {
            JsonObject nc = !c.items.isEmpty() && c.items.get(0).isJsonObject() ? c.items.get(0).getAsJsonObject() : c.params;
            List<String> errors = new ArrayList<>();
            JsonObject added = user.addComment(r, nc, errors);
            return added == null ? fail(2, String.join("; ", errors)) : list(List.of(views.comment(r.baseUrl(), added)));
        });
        methods.put("addCommentVote", (r, c) -> {
            JsonObject x = user.findComment(Json.num(c.params, "comment_id", -1));
            if (x == null) return fail(3, "There is no such comment");
            String vote = Json.str(c.params, "vote", "");
            boolean up = vote.equals("positive") || vote.equals("1") || vote.equals("up") || vote.equals("plus");
            String key = up ? "votes_up" : "votes_down";
            x.addProperty(key, Json.num(x, key, 0) + 1);
            x.addProperty("voting", up ? "positive" : "negative");
            return list(List.of(views.comment(r.baseUrl(), x)));
        });
        methods.put("addCommentComplaint", (r, c) -> {
            JsonObject x = user.findComment(Json.num(c.params, "comment_id", -1));
            if (x == null) return fail(3, "There is no such comment");
            List<Integer> reasons = ids(c.params.get("complaint_reasons_ids"));
            if (reasons.isEmpty()) return fail(2, "Choose a reason");
            JsonArray complaints = Json.arrAt(x, "complaints");
            complaints.add(Json.obj("reasons", Json.arr(reasons), "text", Json.str(c.params, "complaint_text", ""), "principal", state.principal(r)));
            x.add("complaints", complaints);
            return list(List.of());
        });
        // The photos (multipart files) of the caller's own comment: kept in memory and served under /img/reviews/.
        methods.put("addCommentAttachments", (r, c) -> {
            JsonObject x = user.findComment(Json.num(c.params, "comment_id", -1));
            if (x == null || !state.principal(r).equals(Json.str(x, "principal", ""))) return fail(3, "There is no such comment of yours");
            JsonArray photos = Json.arrAt(x, "photos");
            for (Req.Upload f : r.files) {
                int id = state.nextAttachmentId++;
                String path = "/img/reviews/" + id + (f.type.contains("png") ? ".png" : ".jpg");
                state.uploads.put(path, f);
                photos.add(Json.obj("id", id, "path", path));
            }
            x.add("photos", photos);
            return ok(true);
        });
        methods.put("addOrderVote", (r, c) -> {
            if (state.user(r) == null) return auth();
            ShopState.Order o = cart.ownOrder(r, Json.num(c.params, "order_id", -1));
            if (o == null) return fail(3, "There is no such order");
            if (!reviewable(o)) return fail(3, "The order cannot be reviewed");
            String vote = Json.str(c.params, "vote", "");
            for (JsonObject mark : shopReviewMarks()) {
                if (!Json.str(mark, "value", "").equals(vote)) continue;
                // Every field of the chosen mark needs one of its values.
                for (JsonElement f : Json.arrAt(mark, "additional_fields")) {
                    String given = Json.str(c.params, Json.str(f.getAsJsonObject(), "name", ""), "");
                    boolean known = false;
                    for (JsonElement v : Json.arrAt(f.getAsJsonObject(), "values")) known |= Json.str(v.getAsJsonObject(), "value", "").equals(given);
                    if (!known) return fail(3, "Rate " + Json.str(f.getAsJsonObject(), "title", ""));
                }
                o.serviceVote = vote;
                o.serviceComment = Json.str(c.params, "comment", null);
                return ok(true);
            }
            return fail(3, "Unknown mark " + vote);
        });

        // ------------------------------------------------------------ user
        methods.put("getUserInfo", (r, c) -> {
            ShopState.Account a = state.user(r);
            return a == null ? auth() : list(List.of(sessions.sessionData(r, a)));
        });
        methods.put("getUserSubscribes", (r, c) -> {
            ShopState.Bucket b = state.bucket(r);
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement e : data.array("subscriptions")) {
                JsonObject s = e.getAsJsonObject();
                int id = Json.num(s, "id", 0);
                records.add(Json.obj("id", id, "title", Json.str(s, "title", ""), "description", Json.str(s, "description", ""),
                        "subscribed", !b.globallyUnsubscribed && !b.unsubscribed.contains(id)));
            }
            List<JsonObject> reasons = new ArrayList<>();
            for (JsonElement e : data.array("unsubscribe_reasons")) reasons.add(e.getAsJsonObject());
            return ok(Json.obj("subscribes", Json.arr(Json.obj("title", "Letters", "ask_for_reason", true, "records", records)),
                    "reasons", reasons, "global_unsubscribe", Json.obj("id", 0, "description", "Unsubscribe from everything",
                            "subscribed", !b.globallyUnsubscribed)));
        });
        methods.put("subscribeUser", (r, c) -> {
            if (state.user(r) == null) return auth();
            int id = Json.num(c.params, "id", -1);
            ShopState.Bucket b = state.bucket(r);
            if (id == 0) b.globallyUnsubscribed = false;
            else b.unsubscribed.remove(id);
            return ok(new JsonObject());
        });
        methods.put("unsubscribeUser", (r, c) -> {
            if (state.user(r) == null) return auth();
            int id = Json.num(c.params, "id", -1);
            ShopState.Bucket b = state.bucket(r);
            if (id == 0) b.globallyUnsubscribed = true;
            else b.unsubscribed.add(id);
            return ok(new JsonObject());
        });
        methods.put("changeUserPassword", (r, c) -> {
            ShopState.Account a = state.user(r);
            if (a == null) return auth();
            if (!a.password.equals(Json.str(c.params, "oldpassword", ""))) return fail(2, "The current password is wrong");
            String np = Json.str(c.params, "newpassword", "");
            if (np.length() < 6) return fail(2, "The password must have at least 6 characters");
            if (!np.equals(Json.str(c.params, "newpassword2", np))) return fail(2, "The passwords differ");
            a.password = np;
            return ok(Json.obj("changed", true, "refresh_token", r.session.refreshToken));
        });
        methods.put("checkUserPassword", (r, c) -> {
            ShopState.Account a = state.user(r);
            return a == null ? auth() : ok(Json.obj("valid", a.password.equals(Json.str(c.params, "password", ""))));
        });
        methods.put("retrieveForgottenPassword", (r, c) -> {
            ShopState.Account a = state.findAccount(Json.str(c.params, "login", ""));
            // Code 3 is what the app reads as "this account has no password" (one made by phone code).
            if (a == null) return fail(2, "There is no account with this login");
            if (a.password.isEmpty()) return fail(3, "This account has no password: sign in by a code");
            System.out.println("[shop-server] password reset letter for " + a.email);
            return ok(Json.obj("message", "We have sent the instructions to " + (a.email.isEmpty() ? "+" + a.phone : a.email)));
        });
        methods.put("resendConfirmUserEmail", (r, c) -> state.user(r) == null ? auth() : ok(Json.obj("message", "The letter was sent again")));
        methods.put("changeUserMail", (r, c) -> {
            ShopState.Account a = state.user(r);
            if (a == null) return auth();
            String email = Json.str(c.params, "email", "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(2, "The e-mail is not valid");
            ShopState.Account other = state.findAccount(email);
            if (other != null && other != a) return fail(2, "This e-mail belongs to another account");
            a.email = email;
            return ok(true);
        });
        methods.put("cancelUserMailChange", (r, c) -> state.user(r) == null ? auth() : ok(true));
        // Personal data: the title (names), e-mail, delivery addresses (added, made main) and personal details (sex, birthday,
        // language...) that the app sends are kept, the changed details answered; other fields are accepted.
        Method setUserInfo = (r, c) -> {
            ShopState.Account a = state.user(r);
            if (a == null) return auth();
            List<JsonObject> details = new ArrayList<>();
            String refused = sessions.keepDetails(a, c.params, details);
            if (refused != null) return fail(2, refused);
            JsonObject title = Json.objAt(c.params, "title");
            if (title != null) {
                a.firstName = Json.str(title, "first_name", a.firstName);
                a.lastName = Json.str(title, "last_name", a.lastName);
            }
            if (c.params.has("email")) {
                String email = Json.str(c.params, "email", "").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(2, "The e-mail is not valid");
                ShopState.Account other = state.findAccount(email);
                if (other != null && other != a) return fail(2, "This e-mail belongs to another account");
                a.email = email;
            }
            List<JsonObject> addresses = state.deliveryAddresses.computeIfAbsent(a.id, k -> new ArrayList<>());
            JsonObject address = Json.objAt(c.params, "address");
            if (address != null) {
                if (Json.str(address, "street_mdm_id", "").isEmpty() || Json.str(address, "house", "").isBlank()) return fail(2, "Choose the street and enter the house");
                String city = Json.str(address, "city_mdm_id", "");
                JsonObject x = address.deepCopy();
                x.addProperty("id", state.nextRecipientId++);
                x.addProperty("city_title", user.localities("").stream().filter(l -> Json.str(l, "mdm_id", "").equals(city))
                        .map(l -> Json.str(l, "title", "")).findFirst().orElse(""));
                x.addProperty("is_main", addresses.isEmpty());
                addresses.add(x);
            }
            JsonObject main = Json.objAt(c.params, "addresses");
            if (main != null && Json.bool(main, "is_main", false)) {
                int id = Json.num(main, "id", -1);
                if (addresses.stream().noneMatch(x -> Json.num(x, "id", 0) == id)) return fail(3, "There is no address " + id);
                addresses.forEach(x -> x.addProperty("is_main", Json.num(x, "id", 0) == id));
            }
            return ok(details);
        };
        methods.put("setUserInfo", setUserInfo);
        methods.put("addUserInfo", setUserInfo);
        methods.put("deleteUserInfo", (r, c) -> {
            ShopState.Account a = state.user(r);
            if (a == null) return auth();
            int addressId = Json.num(c.params, "address_id", -1);
            List<JsonObject> addresses = state.deliveryAddresses.getOrDefault(a.id, new ArrayList<>());
            if (addressId != -1 && !addresses.removeIf(x -> Json.num(x, "id", 0) == addressId)) return fail(3, "There is no address " + addressId);
            int phoneId = Json.num(c.params, "phone_id", -1);
            if (phoneId != -1 && !sessions.contactPhones(a).removeIf(x -> Json.num(x, "id", 0) == phoneId)) {
                return fail(3, "There is no phone " + phoneId + " besides the sign-in one");
            }
            // The main address goes to the first one left.
            if (!addresses.isEmpty() && addresses.stream().noneMatch(x -> Json.bool(x, "is_main", false))) addresses.get(0).addProperty("is_main", true);
            return ok(true);
        });
        methods.put("isUserExist", (r, c) -> ok(Json.obj("user_exist", state.findAccount(Json.str(c.params, "login", "")) != null)));
        methods.put("registerNotificationServiceToken", (r, c) -> ok(true));

        // ------------------------------------------------------------ promotions
        methods.put("getPromotions", (r, c) -> {
            // the promotions list: its filters as params; offset and count, when sent, give a page
            List<JsonObject> all = promo.promotionList(r, c.params);
            if (c.numbers.isEmpty()) return list(all);
            int count = c.numbers.size() < 2 ? all.size() : c.numbers.get(1);
            return ok(Res.listResult(Views.slice(all, c.numbers.get(0), count), all.size()));
        });
        methods.put("getPromotionsFilters", (r, c) -> ok(promo.promotionFilters()));
        methods.put("getPromotionInfo", (r, c) -> {
            JsonObject p = data.promotion(Json.num(c.params, "promotion_id", -1), Json.str(c.params, "promotion_name", null));
            return p == null ? fail(3, "There is no such promotion") : list(List.of(views.promotion(r.baseUrl(), p)));
        });
        methods.put("getPromoInfo", (r, c) -> {
            // the top promotions (discount pages): params, offset, count
            List<JsonObject> all = promo.promotionList(r);
            int offset = c.numbers.isEmpty() ? 0 : c.numbers.get(0);
            int count = c.numbers.size() < 2 ? all.size() : c.numbers.get(1);
            return ok(Res.listResult(Views.slice(all, offset, count), all.size()));
        });
        methods.put("getUserPromotions", (r, c) -> state.user(r) == null ? auth() : list(promo.userPromotions(r)));
        methods.put("confirmPL", (r, c) -> {
            if (state.user(r) == null) return auth();
            promo.confirmLoyalty(r);
            return ok(true);
        });
        methods.put("getPromotionItemsByParams", (r, c) -> {
            JsonObject p = data.promotion(Json.num(c.params, "promotion_id", -1), Json.str(c.params, "promotion_name", null));
            return p == null ? fail(3, "There is no such promotion") : ok(promo.promotionOffers(r, p, catalog));
        });

        // ------------------------------------------------------------ recently viewed
        methods.put("getRecentOffers", (r, c) -> list(views.offersById(r.baseUrl(), user.viewedIds(r))));
        methods.put("addRecentOffers", (r, c) -> {
            List<Integer> ids = idsParam(c, "offers_ids");
            java.util.Collections.reverse(ids);
            user.view(r, ids);
            return ok(true);
        });
        methods.put("deleteRecentOffers", (r, c) -> {
            idsParam(c, "offers_ids").forEach(state.bucket(r).viewed::remove);
            return ok(true);
        });

        // ------------------------------------------------------------ cart and orders (older calls)
        Method cartResult = (r, c) -> {
            JsonObject cartJson = views.cart(r.baseUrl(), state.bucket(r).cart, List.of());
            JsonArray records = new JsonArray();
            records.addAll(cartJson.getAsJsonArray("active"));
            records.addAll(cartJson.getAsJsonArray("inactive"));
            return ok(Json.obj("total", records.size(), "records", records, "errors", emptyArray()));
        };
        methods.put("getCart", cartResult);
        methods.put("getUserCart", cartResult);
        methods.put("addOfferToCart", (r, c) -> {
            JsonObject p = !c.items.isEmpty() && c.items.get(0).isJsonObject() ? c.items.get(0).getAsJsonObject() : c.params;
            JsonObject err = cart.addToCart(r, Json.num(p, "offer_id", -1), Json.num(p, "quantity", 1), null);
            return err == null ? cartResult.call(r, c) : fail(Json.num(err, "code", 1), Json.str(err, "message", ""));
        });
        methods.put("editOfferInCart", (r, c) -> {
            JsonObject p = !c.items.isEmpty() && c.items.get(0).isJsonObject() ? c.items.get(0).getAsJsonObject() : c.params;
            int offerId = Json.num(p, "offer_id", -1);
            int quantity = Json.num(p, "quantity", 1);
            List<ShopState.CartLine> lines = state.bucket(r).cart;
            lines.removeIf(l -> l.offerId == offerId && quantity <= 0);
            for (ShopState.CartLine l : lines) if (l.offerId == offerId) l.quantity = Math.min(CartRoutes.MAX_QUANTITY, quantity);
            return cartResult.call(r, c);
        });
        methods.put("deleteOfferFromCart", (r, c) -> {
            List<Integer> ids = idsParam(c, "offer_id");
            state.bucket(r).cart.removeIf(l -> ids.contains(l.offerId));
            return cartResult.call(r, c);
        });
        methods.put("getOrders", (r, c) -> {
            List<ShopState.Order> all = cart.ordersOf(r, null, null);
            List<JsonObject> shown = new ArrayList<>();
            int offset = c.n(0, 0);
            int limit = c.n(1, CartRoutes.ORDERS_PAGE);
            for (ShopState.Order o : Views.slice(all, offset, limit)) shown.add(views.order(r.baseUrl(), o));
            return ok(Res.listResult(shown, all.size()));
        });
        methods.put("getOrderInfoById", (r, c) -> {
            ShopState.Order o = cart.ownOrder(r, Json.num(c.params, "order_id", -1));
            return o == null ? fail(3, "There is no such order") : list(List.of(views.order(r.baseUrl(), o)));
        });
        methods.put("getWishlists", (r, c) -> {
            List<JsonObject> out = new ArrayList<>();
            for (ShopState.Wishlist w : state.bucket(r).wishlists.values()) out.add(views.wishlist(r.baseUrl(), w, 1, false));
            return list(out);
        });
    }

    /** The app's settings: sort options and the input patterns its forms check. */
    private JsonObject configurations(Req r) {
        JsonObject[] patterns = {
                pattern("email", "Enter a valid e-mail", "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"),
                pattern("login", "Enter an e-mail or a phone", "^([^@\\s]+@[^@\\s]+\\.[^@\\s]+|\\+?[0-9 ()-]{9,20})$"),
                pattern("password", "At least 6 characters", "^.{6,}$"),
                pattern("user_phone", "Enter a phone such as 380501234567", "^\\+?[0-9 ()-]{9,20}$"),
                pattern("user_title", "Letters only", "^[\\p{L}' -]{1,50}$"),
                pattern("user_name", "Letters only", "^[\\p{L}' -]{1,50}$"),
                pattern("fitsize_name", "Letters, digits and spaces", "^[\\p{L}0-9' -]{1,36}$"),
                pattern("postal_code", "Five digits", "^[0-9]{5}$"),
                pattern("order_certificate", "Letters and digits", "^[A-Za-z0-9-]{4,32}$"),
                pattern("parcel_number", "Digits", "^[0-9]{6,20}$"),
        };
        return Json.obj("catalog_sort", Json.arr(sort("rank", "By rank", true), sort("cheap", "Cheap first", false),
                        sort("expensive", "Expensive first", false), sort("novelty", "New", false), sort("action", "Discounts", false)),
                "promotions_sort", Json.arr(sort("date", "By date", true)),
                "patterns", Json.arr((Object[]) patterns), "checkout_patterns", Json.arr((Object[]) patterns),
                "comments_sort", Json.arr(sort("date", "Newest", true), sort("rating", "Most useful", false)),
                "questions_sort", Json.arr(sort("date", "Newest", true), sort("rating", "Most useful", false)),
                "app_version", Json.obj("android", Json.obj("recommended", "1.0", "supported", "1.0")),
                "program_loyalty_active", true, "recaptcha", Json.obj("web", r.baseUrl() + "/captcha"), "car_widget_categories", Json.obj("with_filters", Json.arrAt(data.object("car_parts"), "with_filters"),
                        "with_car_id", Json.arrAt(data.object("car_parts"), "with_car_id")),
                "promotion_types", Json.get(promo.promotionFilters(), "types"));
    }

    private static JsonObject pattern(String name, String message, String regex) {
        return Json.obj("name", name, "message", message, "pattern", regex, "patterns", JsonNull.INSTANCE);
    }

    private static JsonObject sort(String name, String title, boolean isDefault) {
        return Json.obj("name", name, "title", title, "is_default", isDefault);
    }
}

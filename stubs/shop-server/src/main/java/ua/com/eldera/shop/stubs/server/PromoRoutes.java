// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Promotions (list, a promotion's goods, registration), the bonus account (balance, history) and
 * the premium subscription (landing, subscribing, history). A premium order stays unpaid: payment
 * is the app's stand-in, which never pays.
 */
final class PromoRoutes extends Routes {
    private final Map<Integer, List<String>> registrations = new java.util.HashMap<>();
    /** Accounts that accepted the loyalty program's rules (confirmPL); the bonus screen asks the others to activate. */
    private final java.util.Set<Integer> loyaltyAccepted = new java.util.HashSet<>();

    PromoRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("GET /v*/promotions/get", this::promotions);
        r.add("GET /v*/promotions/{id}/offers", this::promotionOffers);
        r.add("POST /v*/promotions/register", this::registerContestant);
        r.add("GET /v*/program-loyalty/info", this::loyaltyInfo);
        r.add("GET /v*/program-loyalty/history", this::loyaltyHistory);
        r.add("GET /v*/premium/landing", this::premiumLanding);
        r.add("GET /v*/premium/subscriptions", this::premiumHistory);
        r.add("GET /v*/premium/partners", q -> Res.xl(Json.obj("records", emptyArray())));
        r.add("POST /v*/premium/partners-subscribe", q -> state.user(q) == null ? Res.unauthorized("Sign in for a partner's promo code") : Res.xl(Json.obj("success", true)));
        r.add("POST /v*/premium/activate-auto-renew", q -> autoRenew(q, true));
        r.add("POST /v*/premium/cancel-auto-renew", q -> autoRenew(q, false));
        r.add("POST /v*/checkout/create-premium", this::createPremium);
        r.add("GET /v*/promo/{name}/main", q -> promoPage(q, 0));
        r.add("GET /v*/promo/{name}/category/{id}", q -> promoPage(q, q.intVar("id")));
        r.add("GET /v*/promo/{name}/recommendations", this::promoRecommendations);
    }

    /** The goods of a promotion (by its name), sorted as asked: rank (as listed), cheap or expensive. */
    private List<ShopData.Offer> promoOffers(JsonObject promo, int sectionId, String sort) {
        List<ShopData.Offer> out = new ArrayList<>();
        for (Integer id : ids(Json.get(promo, "offer_ids"))) {
            ShopData.Offer o = data.offer(id);
            if (o != null && (sectionId == 0 || o.sectionId == sectionId)) out.add(o);
        }
        ShopData.sortByPrice(out, sort);
        return out;
    }

    /**
     * A promotion's page: the campaign, its goods grouped by section (the main page) or one
     * section's goods (a category page), the sorts offered. A category page narrows its goods by
     * the filters asked, as a catalogue section does, and lists the promotion's sections with
     * their goods' count and the filters of its goods.
     */
    private Res promoPage(Req r, int sectionId) {
        JsonObject promo = data.promotion(-1, r.var("name"));
        // 180: the promotion is over or gone (the app then leaves for the top promotions)
        if (promo == null) return Res.xlError(180, "The promotion " + r.var("name") + " is over");
        String sort = r.param("sort", "rank");
        List<ShopData.Offer> offers = promoOffers(promo, sectionId, sort);
        ShopData.Query q = catalog.query(r, sectionId, null);
        List<JsonObject> filters = catalog.searchFilterList(offers, q);
        offers.retainAll(data.filter(offers, q));
        JsonArray sections = new JsonArray();
        Map<Integer, Integer> counts = new java.util.LinkedHashMap<>();
        for (ShopData.Offer o : promoOffers(promo, 0, "rank")) counts.merge(o.sectionId, 1, Integer::sum);
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            ShopData.Section section = data.sections.get(e.getKey());
            sections.add(Json.obj("id", e.getKey(), "title", section == null ? "" : section.title, "count", String.valueOf(e.getValue())));
        }
        Map<Integer, List<JsonObject>> bySection = new java.util.LinkedHashMap<>();
        for (ShopData.Offer o : offers) {
            bySection.computeIfAbsent(o.sectionId, k -> new ArrayList<>()).addAll(promoPriced(views.offers(r.baseUrl(), List.of(o))));
        }
        List<JsonObject> records = new ArrayList<>();
        for (Map.Entry<Integer, List<JsonObject>> e : bySection.entrySet()) {
            ShopData.Section section = data.sections.get(e.getKey());
            records.add(Json.obj("section_id", e.getKey(), "section_title", section == null ? "" : section.title, "offers", e.getValue()));
        }
        List<JsonObject> sorts = CatalogRoutes.offeredSorts(sort, "rank", "cheap", "expensive");
        String name = Json.str(promo, "name", "");
        JsonObject campaign = Json.obj("name", name, "campaigns", name, "title", Json.str(promo, "title", ""),
                "period_start", Json.get(promo, "period_start"), "period_end", Json.get(promo, "period_end"),
                "description", Json.str(promo, "description", ""), "has_timer", Json.bool(promo, "has_timer", false),
                "timer_end", Json.str(promo, "timer_end", Json.str(promo, "period_end", null)));
        return Res.xl(Json.obj("promo_name", name, "href", r.baseUrl() + "/promo/" + name + "/", "campaign", campaign,
                "records", records, "total", offers.size(), "offers", promoPriced(views.offers(r.baseUrl(), offers)),
                "sort", sorts, "selected", Json.arr(catalog.selected(q)), "filters", sectionId == 0 ? emptyArray() : Json.arr(filters),
                "sections", sectionId == 0 ? JsonNull.INSTANCE : sections, "popups", views.popups(sectionId, offers)));
    }

    /** A promotion's goods sell at their current price during it (the page shows it as the promo price). */
    private static List<JsonObject> promoPriced(List<JsonObject> offers) {
        for (JsonObject o : offers) if (o.has("price")) o.add("promo_price", o.get("price"));
        return offers;
    }

    /** Goods of the promotion that are not among the ids already seen. */
    private Res promoRecommendations(Req r) {
        JsonObject promo = data.promotion(-1, r.var("name"));
        if (promo == null) return Res.xlError(3, "There is no promotion " + r.var("name"));
        List<Integer> seen = r.ints("ids");
        List<ShopData.Offer> out = new ArrayList<>();
        for (ShopData.Offer o : promoOffers(promo, 0, "rank")) if (!seen.contains(o.id)) out.add(o);
        return Res.xlList(views.offers(r.baseUrl(), out));
    }

    List<JsonObject> promotionList(Req r) {
        return promotionList(r, new JsonObject());
    }

    /**
     * The promotions that the list's filters leave: "types" (the promotion's status), "sections_ids"
     * and "producers_ids" (of its goods); a filter that is absent or empty leaves them all.
     */
    List<JsonObject> promotionList(Req r, JsonObject filters) {
        List<String> types = strings(Json.get(filters, "types"));
        List<Integer> sections = ids(Json.get(filters, "sections_ids"));
        List<String> producers = strings(Json.get(filters, "producers_ids"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : data.promotions) {
            if (!types.isEmpty() && !types.contains(Json.str(p, "status", "active"))) continue;
            boolean section = sections.isEmpty(), producer = producers.isEmpty();
            for (Integer id : ids(Json.get(p, "offer_ids"))) {
                ShopData.Offer o = data.offer(id);
                if (o == null) continue;
                section |= sections.contains(o.sectionId);
                producer |= producers.contains(o.producer);
            }
            if (section && producer) out.add(views.promotion(r.baseUrl(), p));
        }
        return out;
    }

    /** What the promotions list can be filtered by: the promotions' statuses, and the sections and producers of their goods. */
    JsonObject promotionFilters() {
        JsonArray types = new JsonArray(), sections = new JsonArray(), producers = new JsonArray();
        java.util.Set<Object> seen = new java.util.HashSet<>();
        for (JsonObject p : data.promotions) {
            String status = Json.str(p, "status", "active");
            if (seen.add("type:" + status)) {
                types.add(Json.obj("name", status, "title", Character.toUpperCase(status.charAt(0)) + status.substring(1)));
            }
            for (Integer id : ids(Json.get(p, "offer_ids"))) {
                ShopData.Offer o = data.offer(id);
                if (o == null) continue;
                ShopData.Section s = data.sections.get(o.sectionId);
                if (s != null && seen.add(s)) sections.add(Json.obj("id", s.id, "name", s.name, "title", s.title));
                if (o.producer != null && seen.add("producer:" + o.producer)) producers.add(Json.obj("id", o.producer, "title", o.producer));
            }
        }
        return Json.obj("types", types, "sections", sections, "producers", producers);
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.addAll(strings(x));
        else out.add(e.getAsString());
        return out;
    }

    /** The promotions list's filters as the app sends them (name=value1,value2): a promotion's status, its goods' sections and producers. */
    private static final String[][] LIST_FILTERS = {{"types", "Status"}, {"sections_ids", "Categories"}, {"producers_ids", "Producer"}};

    /**
     * The promotions that the chosen filters leave, with the filters in the catalogue's shape (a group is offered when
     * the promotions differ in it) and the chosen values, one a row, as the list reads them back.
     */
    private Res promotions(Req r) {
        JsonObject chosen = new JsonObject();
        for (String[] f : LIST_FILTERS) chosen.add(f[0], Json.arr(r.list(f[0])));
        List<JsonObject> all = promotionList(r, chosen);
        int page = Math.max(1, r.intParam("page", 1));
        int perPage = 20;
        JsonObject result = Views.page(Views.slice(all, (page - 1) * perPage, perPage), all.size(), page, Math.max(1, (all.size() + perPage - 1) / perPage));
        JsonObject offered = promotionFilters();
        JsonArray filters = new JsonArray(), selected = new JsonArray();
        for (String[] f : LIST_FILTERS) {
            JsonArray options = Json.arrAt(offered, f[0].replace("_ids", ""));
            List<String> picked = r.list(f[0]);
            JsonArray values = new JsonArray();
            for (JsonElement e : options) {
                JsonObject o = e.getAsJsonObject();
                String value = Json.str(o, o.has("id") ? "id" : "name", "");
                String title = Json.str(o, "title", value);
                values.add(Json.obj("title", title, "value", value, "offers_count", 0, "is_chosen", picked.contains(value), "hidden", false));
                if (picked.contains(value)) selected.add(Json.obj("name", f[0], "value", value, "title", title, "is_slider", false, "children", JsonNull.INSTANCE));
            }
            if (values.size() > 1) {
                filters.add(Json.obj("title", f[1], "name", f[0], "type", "checkbox", "collapsed", false, "values", values,
                        "unit", JsonNull.INSTANCE, "min", 0, "max", 0));
            }
        }
        result.add("filters", filters);
        result.add("selected", selected);
        return Res.xl(result);
    }

    /** A promotion's goods with the catalogue's filters, sort and pages. */
    JsonObject promotionOffers(Req r, JsonObject promo, CatalogRoutes catalog) {
        ShopData.Query q = catalog.query(r, r.intParam("section_id", 0), null);
        q.offerIds = new LinkedHashSet<>();
        for (JsonElement e : Json.arrAt(promo, "offer_ids")) q.offerIds.add(e.getAsInt());
        List<ShopData.Offer> scope = data.scope(q);
        List<ShopData.Offer> found = data.filter(scope, q);
        int page = Math.max(1, r.intParam("page", 1));
        int perPage = 20;
        java.util.Map<Integer, Integer> bySection = new java.util.LinkedHashMap<>();
        ShopData.Query whole = new ShopData.Query();
        whole.offerIds = q.offerIds;
        for (ShopData.Offer o : data.scope(whole)) bySection.merge(o.sectionId, 1, Integer::sum);
        JsonArray sections = new JsonArray();
        for (Map.Entry<Integer, Integer> e : bySection.entrySet()) {
            sections.add(Json.obj("id", e.getKey(), "title", data.sections.get(e.getKey()).title, "offers_count", e.getValue(),
                    "is_chosen", e.getKey() == q.sectionId, "children", emptyArray()));
        }
        JsonObject result = Views.page(views.offers(r.baseUrl(), Views.slice(found, (page - 1) * perPage, perPage)), found.size(), page,
                Math.max(1, (found.size() + perPage - 1) / perPage));
        result.add("sections", Json.obj("children", sections));
        result.add("filters", Json.arr(catalog.catalogFilterList(scope, q)));
        result.add("popups", views.popups(q.sectionId, Views.slice(found, (page - 1) * perPage, perPage)));
        result.add("selected", Json.arr(catalog.selected(q)));
        return result;
    }

    private CatalogRoutes catalog;

    void setCatalog(CatalogRoutes catalog) {
        this.catalog = catalog;
    }

    private Res promotionOffers(Req r) {
        JsonObject promo = data.promotion(r.intVar("id"), r.var("id"));
        if (promo == null) return Res.xlError(3, "There is no promotion " + r.var("id"));
        return Res.xl(promotionOffers(r, promo, catalog));
    }

    private Res registerContestant(Req r) {
        int id = r.intParam("promotions_id", -1);
        JsonObject promo = data.promotion(id, null);
        if (promo == null || !Json.bool(promo, "with_registration", false)) return Res.xlError(3, "This promotion has no registration");
        String email = r.param("email", "").trim();
        String phone = ShopState.digits(r.param("phone", ""));
        if (r.param("name", "").isBlank() || email.isEmpty() || phone.isEmpty()) return Res.xlError(2, "Fill in the name, e-mail and phone");
        // The promotion counts the caller's own orders only.
        ShopState.Order order = state.orders.get(r.intParam("order", -1));
        if (order == null || !order.principal.equals(state.principal(r))) return Res.xlError(5, "There is no order " + r.param("order", "") + " of yours");
        List<String> list = registrations.computeIfAbsent(id, k -> new ArrayList<>());
        if (list.contains(phone)) return Res.xlError(4, "This phone is already registered for the promotion");
        list.add(phone);
        return Res.success();
    }

    /** Promotions the signed-in user registered for, by phone. */
    List<JsonObject> userPromotions(Req r) {
        ShopState.Account a = state.user(r);
        List<JsonObject> out = new ArrayList<>();
        if (a == null) return out;
        for (JsonObject p : data.promotions) {
            if (registrations.getOrDefault(Json.num(p, "id", 0), List.of()).contains(a.phone)) out.add(views.promotion(r.baseUrl(), p));
        }
        return out;
    }

    /** The signed-in user accepts the loyalty program's rules: the card is activated. */
    void confirmLoyalty(Req r) {
        loyaltyAccepted.add(state.user(r).id);
    }

    private Res loyaltyInfo(Req r) {
        ShopState.Account a = state.user(r);
        JsonObject bonus = data.object("bonus");
        int inactive = 0;
        if (a != null) for (JsonObject h : a.bonusHistory) inactive += Json.num(h, "inactive_bonus", 0);
        List<JsonObject> faq = new ArrayList<>();
        for (JsonElement e : Json.arrAt(bonus, "faq")) {
            JsonObject f = e.getAsJsonObject();
            faq.add(Json.obj("title", Json.str(f, "title", ""), "content", Json.obj("method", "info_page", "title", Json.str(f, "title", ""), "text", Json.str(f, "text", ""))));
        }
        List<JsonObject> campaigns = new ArrayList<>();
        for (JsonElement e : Json.arrAt(bonus, "campaigns")) {
            JsonObject c = e.getAsJsonObject();
            campaigns.add(Json.obj("id", Json.num(c, "id", 0), "name", Json.str(c, "name", ""), "active_bonus", Json.num(c, "active_bonus", 0),
                    "image_light", r.baseUrl() + "/img/campaigns/" + Json.num(c, "id", 0) + ".png",
                    "image_dark", r.baseUrl() + "/img/campaigns/" + Json.num(c, "id", 0) + ".png",
                    "image_background_light", Json.str(c, "background_light", "#FFF3E0"), "image_background_dark", Json.str(c, "background_dark", "#3E2723")));
        }
        int balance = a == null ? 0 : a.bonus;
        // the balance's bonuses that expire soon (the account's expiring_bonus), as many as the balance still holds
        List<JsonObject> expiring = new ArrayList<>();
        int expiringAmount = 0;
        if (a != null) for (JsonElement e : a.expiringBonus) {
            int amount = Math.min(Json.num(e.getAsJsonObject(), "amount", 0), balance - expiringAmount);
            if (amount <= 0) continue;
            expiringAmount += amount;
            expiring.add(Json.obj("amount", amount, "date", Json.date(System.currentTimeMillis() + 86_400_000L * Json.num(e.getAsJsonObject(), "days_left", 0))));
        }
        return Res.xl(Json.obj("active", a != null, "info", Json.str(bonus, "info", ""), "offers_title", "Goods with extra bonuses",
                "offers_content", Json.copy(Json.objAt(bonus, "offers_content")),
                "loyalty_accepted", a != null && loyaltyAccepted.contains(a.id), "exist_verify_phones", a != null && !a.phone.isEmpty(), "in_black_list", false,
                "href", r.baseUrl() + "/loyalty/",
                "summary", Json.obj("total_amount", balance + inactive, "active_amount", balance, "total_inactive_amount", inactive,
                        "active_gold_amount", 0, "expiring_amount", expiringAmount),
                "lifecycle", Json.obj("active", balance > 0 ? Json.arr(Json.obj("amount", balance, "date", Json.date(System.currentTimeMillis() + 365L * 86_400_000L))) : emptyArray(),
                        "expired", expiring),
                "campaigns", campaigns, "faq", faq));
    }

    private Res loyaltyHistory(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "The user is not signed in");
        int page = Math.max(1, r.intParam("page", 1));
        int perPage = 20;
        List<JsonObject> all = a.bonusHistory;
        int totalPages = Math.max(1, (all.size() + perPage - 1) / perPage);
        return Res.xl(Json.obj("pagination", Json.obj("total", all.size()), "total_pages", totalPages, "total", all.size(),
                "records", Views.slice(all, (page - 1) * perPage, perPage)));
    }

    private JsonObject premiumOption(JsonObject o, ShopState.Account a) {
        JsonObject current = null;
        if (premiumOf(a) != null && List.of("active", "unpaid").contains(premiumStatus(a.premium)) && Json.num(a.premium, "option_id", -1) == Json.num(o, "id", -2)) {
            current = Json.obj("premium_id", Json.num(a.premium, "id", 0), "order_id", Json.num(a.premium, "order_id", 0),
                    "end_date", Json.str(a.premium, "end_date", null), "status", premiumStatus(a.premium), "is_trial", false,
                    "auto_renew", Json.bool(a.premium, "auto_renew", false));
        }
        return Json.obj("id", Json.num(o, "id", 0), "title", Json.str(o, "title", ""), "price", (long) Json.dbl(o, "price", 0),
                "old_price", (long) Json.dbl(o, "old_price", 0), "price_ga", Json.dbl(o, "price", 0), "currency", data.currency,
                "term_months", Json.num(o, "term_months", 1), "goods_id", Json.num(o, "offer_id", 0), "current_user_premium", current,
                "is_trial", false, "auto_renew", false, "basic_subscription", Json.num(o, "term_months", 1) == 1,
                "best_deal", Json.bool(o, "best_deal", false), "note", "", "subscription_terms", "https://shop.example/premium/terms/");
    }

    /** What a premium subscription gives: the landing's benefits, each subscription's too. */
    private List<JsonObject> premiumBenefits(Req r) {
        List<JsonObject> benefits = new ArrayList<>();
        for (JsonElement e : Json.arrAt(data.object("premium"), "benefits")) {
            JsonObject b = e.getAsJsonObject();
            benefits.add(Json.obj("id", Json.num(b, "id", 0), "title", Json.str(b, "title", ""), "description", Json.str(b, "description", ""),
                    "full_description", Json.str(b, "description", ""), "image", r.baseUrl() + "/img/premium/" + Json.num(b, "id", 0) + ".png"));
        }
        return benefits;
    }

    private Res premiumLanding(Req r) {
        JsonObject premium = data.object("premium");
        ShopState.Account a = state.user(r);
        List<JsonObject> options = new ArrayList<>();
        for (JsonElement e : Json.arrAt(premium, "options")) options.add(premiumOption(e.getAsJsonObject(), a));
        return Res.xl(Json.obj("options", premiumBenefits(r), "subscriptions", options, "official_rules", Json.str(premium, "rules", ""),
                "trial_block", JsonNull.INSTANCE, "href", r.baseUrl() + "/premium/"));
    }

    private Res premiumHistory(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "The user is not signed in");
        List<JsonObject> records = new ArrayList<>();
        if (premiumOf(a) != null) {
            records.add(Json.obj("id", Json.num(a.premium, "id", 0), "order_id", Json.num(a.premium, "order_id", 0), "premium_id", Json.num(a.premium, "id", 0),
                    "title", Json.str(a.premium, "title", ""), "term_months", Json.num(a.premium, "term_months", 1), "is_trial", false,
                    "auto_renewal", Json.bool(a.premium, "auto_renew", false), "start_date", Json.str(a.premium, "start_date", null), "end_date", Json.str(a.premium, "end_date", null),
                    "status", premiumStatus(a.premium), "show_auto_renewal", Json.bool(a.premium, "show_auto_renewal", false), "options", premiumBenefits(r)));
        }
        JsonObject result = Res.listResult(records, records.size());
        result.addProperty("official_rules", Json.str(data.object("premium"), "rules", ""));
        return Res.xl(result);
    }

    private Res autoRenew(Req r, boolean on) {
        ShopState.Account a = state.user(r);
        if (premiumOf(a) == null) return Res.xlError(3, "There is no subscription");
        a.premium.addProperty("auto_renew", on);
        return Res.success();
    }

    /** The subscription's status in its data; an active one whose end date has passed has expired. */
    private static String premiumStatus(JsonObject premium) {
        String status = Json.str(premium, "status", "unpaid"), end = Json.str(premium, "end_date", null);
        boolean ended = end != null && java.time.LocalDate.parse(end.substring(0, 10)).isBefore(java.time.LocalDate.now());
        return "active".equals(status) && ended ? "expired" : status;
    }

    /** The premium option whose goods are these, or null. */
    private JsonObject premiumOptionOf(int goodsId) {
        for (JsonElement e : Json.arrAt(data.object("premium"), "options")) {
            if (Json.num(e.getAsJsonObject(), "offer_id", -2) == goodsId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The option's subscription that the order buys: unpaid, as the payment stand-in never pays. */
    private static JsonObject subscription(JsonObject option, int orderId, boolean autoRenew) {
        return Json.obj("id", Json.num(option, "id", 0), "option_id", Json.num(option, "id", 0), "order_id", orderId,
                "title", Json.str(option, "title", ""), "term_months", Json.num(option, "term_months", 1), "status", "unpaid",
                "auto_renew", autoRenew);
    }

    /**
     * The account's subscription: the one create-premium made, else the one of its newest order of a subscription's goods
     * placed through the cart and checkout; unpaid, as the payment stand-in takes no payment.
     */
    private JsonObject premiumOf(ShopState.Account a) {
        if (a == null || a.premium != null) return a == null ? null : a.premium;
        List<ShopState.Order> orders = new ArrayList<>(state.orders.values());
        for (int i = orders.size() - 1; i >= 0; i--) {
            ShopState.Order o = orders.get(i);
            if (!o.principal.equals("u:" + a.id) || "user_canceled".equals(o.status)) continue;
            for (int[] p : o.purchases) {
                JsonObject option = premiumOptionOf(p[0]);
                if (option != null) return a.premium = subscription(option, o.id, false);
            }
        }
        return null;
    }

    /** Creates an unpaid premium order for the chosen option ("goods_id"). */
    private Res createPremium(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "Sign in to subscribe");
        JsonObject option = premiumOptionOf(Json.num(r.body(), "goods_id", -1));
        if (option == null) return Res.xlError(3, "There is no such subscription");
        int orderId = state.nextOrderId++;
        a.premium = subscription(option, orderId, Json.bool(r.body(), "auto_renewal", false));
        return Res.xl(Json.obj("status", "waiting_for_payment", "action", "redirect", "order_id", orderId, "invoice_id", orderId,
                "url", r.baseUrl() + "/pay/" + orderId + "/", "form_data", JsonNull.INSTANCE));
    }
}

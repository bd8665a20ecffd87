// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cart, checkout and orders. The cart belongs to the caller's session; totals, delivery cost,
 * promo codes and bonuses are computed at checkout; placing an order takes its goods out of the
 * cart and adds the order to the caller's list, where it can be read and cancelled.
 */
final class CartRoutes extends Routes {
    static final int ORDERS_PAGE = 12;
    static final int MAX_QUANTITY = 99;

    /** For the services offered with the cart's goods, as their offer pages list them. */
    private final CatalogRoutes catalog;

    /** For the wallet's saved cards, offered at the card payment. */
    ProfileRoutes profile;

    CartRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
        catalog = new CatalogRoutes(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("GET /v*/cart", q -> cartRes(q, List.of()));
        r.add("POST /v*/cart/add", this::add);
        r.add("POST /v*/cart/edit", this::edit);
        r.add("POST /v*/cart/delete", this::delete);
        r.add("POST /v*/cart/delete-gift", this::deleteGift);
        r.add("POST /v*/cart/services", this::services);
        r.add("POST /v*/cart/clear", q -> {
            state.bucket(q).cart.clear();
            return cartRes(q, List.of());
        });
        r.add("POST /v*/cart/calculate", this::calculateCart);
        r.add("POST /v*/cart/recommendations", this::recommendations);
        r.add("POST /v*/checkout/calculate", q -> Res.xl(calculate(q, q.body())));
        r.add("POST /v*/checkout/save", this::save);
        r.add("GET /v*/checkout/corporation-info", this::corporationInfo);
        r.add("GET /v*/checkout/nip-info", this::nipInfo);
        r.add("GET /v*/orders", this::orders);
        r.add("GET /v*/orders/typ", this::ordersTyp);
        r.add("GET /v*/orders/search-filters", q -> Res.xl(Json.obj("filters", Json.arr(Json.obj("name", "status", "title", "Status",
                "type", "checkbox", "values", Json.arr(Json.obj("title", "New", "value", "new"), Json.obj("title", "Canceled", "value", "user_canceled")))))));
        r.add("GET /v*/orders/{id}", this::order);
        r.add("POST /v*/orders/{id}/cancel", this::cancel);
        r.add("POST /v*/orders/{id}/prolong", this::prolong);
        r.add("GET /v*/orders/{id}/receipts", this::receipts);
        r.add("GET /documents/{id}/{name}", this::document);
        r.add("GET /tracking/{number}", this::tracking);
        r.add("POST /v*/orders/{id}/block", this::block);
        r.add("POST /v*/orders/{id}/unlock", this::unlock);
        r.add("GET /v*/main/orders", this::mainOrders);
        r.add("GET /v*/delivery/pickups", this::deliveryPickups);
        r.add("GET /pay/{id}", this::pay);
    }

    // ---------------------------------------------------------------- cart

    Res cartRes(Req r, List<JsonObject> errors) {
        return Res.xl(views.cart(r.baseUrl(), state.bucket(r).cart, errors));
    }

    private JsonObject purchase(Req r) {
        JsonObject b = r.body();
        if (r.json != null && r.json.isJsonArray() && r.json.getAsJsonArray().size() > 0) b = r.json.getAsJsonArray().get(0).getAsJsonObject();
        return b;
    }

    static JsonObject error(int offerId, int code, String message) {
        return Json.obj("id", offerId, "code", code, "message", message, "type", "Offer");
    }

    JsonObject addToCart(Req r, int offerId, int quantity, JsonElement services) {
        return addToCart(r, offerId, quantity, services, new JsonObject());
    }

    /** Adds the goods (or the kit the purchase names) to the caller's cart; returns an error entry when they cannot be bought. */
    JsonObject addToCart(Req r, int offerId, int quantity, JsonElement services, JsonObject purchase) {
        ShopData.Offer o = data.offer(offerId);
        if (o == null) return error(offerId, 3, "There is no such offer");
        if (!o.available()) return error(offerId, 1, "\"" + o.title + "\" cannot be bought now");
        int kitId = Json.num(purchase, "kit_id", 0);
        if (kitId > 0 && views.kitRecord(o, kitId) == null) return error(kitId, 3, "There is no such kit");
        List<ShopState.CartLine> cart = state.bucket(r).cart;
        for (ShopState.CartLine l : cart) {
            if (l.offerId == offerId && l.kitId == kitId) {
                l.quantity = Math.min(MAX_QUANTITY, l.quantity + Math.max(1, quantity));
                if (services != null && !services.isJsonNull()) l.services = services;
                l.giftId = views.chosenGift(o, purchase, l.giftId);
                return null;
            }
        }
        ShopState.CartLine line = new ShopState.CartLine();
        line.purchaseId = state.nextPurchaseId++;
        line.offerId = offerId;
        line.quantity = Math.min(MAX_QUANTITY, Math.max(1, quantity));
        line.services = services;
        keepKit(line, purchase);
        line.giftId = views.chosenGift(o, purchase, views.defaultGift(o));
        cart.add(line);
        return null;
    }

    /** The kit a purchase names, kept as the app sends it. */
    private static void keepKit(ShopState.CartLine line, JsonObject purchase) {
        line.kitId = Json.num(purchase, "kit_id", 0);
        line.units = Json.get(purchase, "units");
    }

    private ShopState.CartLine line(Req r, JsonObject p) {
        int purchaseId = Json.num(p, "purchase_id", 0);
        int offerId = Json.num(p, "offer_id", 0);
        int kitId = Json.num(p, "kit_id", 0);
        for (ShopState.CartLine l : state.bucket(r).cart) {
            if ((purchaseId > 0 && l.purchaseId == purchaseId) || (purchaseId <= 0 && l.offerId == offerId && l.kitId == kitId)) return l;
        }
        return null;
    }

    private Res add(Req r) {
        JsonObject p = purchase(r);
        JsonObject err = addToCart(r, Json.num(p, "offer_id", 0), Json.num(p, "quantity", 1), Json.get(p, "services"), p);
        return cartRes(r, err == null ? List.of() : List.of(err));
    }

    private Res edit(Req r) {
        JsonObject p = purchase(r);
        ShopState.CartLine l = line(r, p);
        if (l == null) return cartRes(r, List.of(error(Json.num(p, "offer_id", 0), 4, "These goods are not in the cart")));
        // A service's quantity: the edit names the service, and the good keeps its own quantity.
        if (Json.num(p, "service_id", 0) > 0) {
            for (JsonElement s : l.services != null && l.services.isJsonArray() ? l.services.getAsJsonArray() : new JsonArray()) {
                if (Json.num(s.getAsJsonObject(), "service_id", 0) == Json.num(p, "service_id", 0)) {
                    s.getAsJsonObject().addProperty("quantity", Math.min(MAX_QUANTITY, Math.max(1, Json.num(p, "quantity", 1))));
                }
            }
            return cartRes(r, List.of());
        }
        l.giftId = views.chosenGift(data.offer(l.offerId), p, l.giftId);
        int quantity = Json.num(p, "quantity", l.quantity);
        if (quantity <= 0) state.bucket(r).cart.remove(l);
        else l.quantity = Math.min(MAX_QUANTITY, quantity);
        return cartRes(r, quantity > MAX_QUANTITY ? List.of(error(l.offerId, 2, "At most " + MAX_QUANTITY + " pieces")) : List.of());
    }

    private Res delete(Req r) {
        JsonObject p = purchase(r);
        ShopState.CartLine l = line(r, p);
        if (l != null) state.bucket(r).cart.remove(l);
        return cartRes(r, List.of());
    }

    /** Takes the gift off the good the purchase names; the good stays in the cart. */
    private Res deleteGift(Req r) {
        ShopState.CartLine l = line(r, purchase(r));
        if (l != null) l.giftId = 0;
        return cartRes(r, List.of());
    }

    private Res services(Req r) {
        JsonObject p = purchase(r);
        ShopState.CartLine l = line(r, p);
        if (l != null) l.services = Json.get(p, "services");
        return cartRes(r, List.of());
    }

    /** Prices a list of purchases without storing them (the guest's local cart). */
    private Res calculateCart(Req r) {
        List<ShopState.CartLine> lines = new ArrayList<>();
        List<JsonObject> errors = new ArrayList<>();
        JsonArray items = r.json != null && r.json.isJsonArray() ? r.json.getAsJsonArray() : Json.arrAt(r.body(), "purchases");
        int n = 1;
        for (JsonElement e : items) {
            JsonObject p = e.getAsJsonObject();
            int offerId = Json.num(p, "offer_id", 0);
            if (data.offer(offerId) == null) {
                errors.add(error(offerId, 3, "There is no such offer"));
                continue;
            }
            ShopState.CartLine l = new ShopState.CartLine();
            l.purchaseId = Json.num(p, "purchase_id", n);
            l.offerId = offerId;
            l.quantity = Math.min(MAX_QUANTITY, Math.max(1, Json.num(p, "quantity", 1)));
            l.services = Json.get(p, "services");
            keepKit(l, p);
            l.giftId = views.chosenGift(data.offer(offerId), p, views.defaultGift(data.offer(offerId)));
            lines.add(l);
            n++;
        }
        return Res.xl(views.cart(r.baseUrl(), lines, errors));
    }

    private Res recommendations(Req r) {
        List<ShopData.Offer> acc = new ArrayList<>();
        JsonArray services = new JsonArray();
        boolean gadgets = false;
        // The goods the request names (a guest's cart is kept on the device), else the caller's cart.
        List<Integer> ids = ids(Json.get(r.body(), "offer_ids"));
        if (ids.isEmpty()) for (ShopState.CartLine l : state.bucket(r).cart) ids.add(l.offerId);
        for (int id : ids) {
            ShopData.Offer o = data.offer(id);
            gadgets |= o != null && (o.sectionId == 11 || o.sectionId == 12);
            List<JsonObject> offered = o == null ? List.of() : catalog.services(o);
            if (!offered.isEmpty()) services.add(Json.obj("offer_id", o.id, "title", o.title, "records", Json.arr(offered)));
        }
        if (gadgets) for (ShopData.Offer o : data.offers.values()) if (o.sectionId == 13 && o.available()) acc.add(o);
        return Res.xl(Json.obj("kits", emptyArray(), "simple_kits", emptyArray(), "accessories", views.offers(r.baseUrl(), acc),
                "services", services, "analytics", JsonNull.INSTANCE));
    }

    // ---------------------------------------------------------------- checkout

    /** The goods the checkout is about: those named in the request, else the caller's cart; [services] gets each good's chosen services. */
    private Map<Integer, Integer> checkoutGoods(Req r, JsonObject body, Map<Integer, JsonElement> services) {
        Map<Integer, Integer> goods = new LinkedHashMap<>();
        for (JsonElement oe : Json.arrAt(body, "orders")) {
            for (JsonElement pe : Json.arrAt(oe.getAsJsonObject(), "purchases")) {
                JsonObject p = pe.getAsJsonObject();
                // A kit is sent as its base good and its units' goods (the units' quantities already for the whole purchase).
                JsonObject kit = Json.objAt(p, "kit");
                int id = kit != null ? Json.num(kit, "offer_id", 0) : Json.num(Json.objAt(p, "offer"), "id", Json.num(p, "offer_id", 0));
                if (id > 0) goods.merge(id, Math.max(1, Json.num(p, "quantity", 1)), Integer::sum);
                if (id > 0 && Json.get(p, "services") != null) services.put(id, Json.get(p, "services"));
                if (kit != null) mergeUnits(goods, Json.get(kit, "units"), 1);
            }
        }
        if (goods.isEmpty() && !Json.bool(body, "editing", false)) {
            for (ShopState.CartLine l : state.bucket(r).cart) {
                ShopData.Offer o = data.offer(l.offerId);
                if (o != null && o.available()) goods.merge(l.offerId, l.quantity, Integer::sum);
                if (o != null && o.available() && l.services != null) services.put(l.offerId, l.services);
                if (o != null && o.available() && l.kitId > 0) mergeUnits(goods, l.units, l.quantity);
            }
        }
        return goods;
    }

    /** Adds a kit's units' goods (unit_id, offer_id, quantity as the app sends them), times the kits bought. */
    private static void mergeUnits(Map<Integer, Integer> goods, JsonElement units, int times) {
        if (units == null || !units.isJsonArray()) return;
        for (JsonElement u : units.getAsJsonArray()) {
            int id = Json.num(u.getAsJsonObject(), "offer_id", 0);
            if (id > 0) goods.merge(id, Math.max(1, Json.num(u.getAsJsonObject(), "quantity", 1)) * times, Integer::sum);
        }
    }

    /** The gift chosen with each good of the checkout: as the request's purchases name it, else as the caller's cart keeps it. */
    private Map<Integer, Integer> checkoutGifts(Req r, JsonObject body) {
        Map<Integer, Integer> gifts = new LinkedHashMap<>();
        boolean named = false;
        for (JsonElement oe : Json.arrAt(body, "orders")) {
            for (JsonElement pe : Json.arrAt(oe.getAsJsonObject(), "purchases")) {
                JsonObject p = pe.getAsJsonObject();
                ShopData.Offer o = data.offer(Json.num(Json.objAt(p, "offer"), "id", Json.num(p, "offer_id", 0)));
                named = true;
                if (o != null && views.chosenGift(o, p, 0) > 0) gifts.put(o.id, views.chosenGift(o, p, 0));
            }
        }
        if (!named) for (ShopState.CartLine l : state.bucket(r).cart) if (l.giftId > 0) gifts.put(l.offerId, l.giftId);
        return gifts;
    }

    /** The delivery and payment the request chose for an order key (defaults: pickup, cash). */
    private JsonObject chosen(JsonObject body, String key, String part) {
        for (JsonElement oe : Json.arrAt(body, "orders")) {
            JsonObject o = oe.getAsJsonObject();
            String k = Json.str(o, "key", "");
            if (k.isEmpty() || k.equals(key)) {
                JsonObject c = Json.objAt(o, part);
                if (c != null) return c;
            }
        }
        return new JsonObject();
    }

    /** The services chosen with a good (service_id, item_id, quantity), each priced by its option (model CheckoutCalculateResult's Purchase.Service). */
    private JsonArray checkoutServices(JsonElement chosen) {
        JsonArray out = new JsonArray();
        for (JsonElement e : chosen != null && chosen.isJsonArray() ? chosen.getAsJsonArray() : new JsonArray()) {
            JsonObject item = views.serviceItem(e.getAsJsonObject());
            if (item == null) continue;
            int quantity = Math.max(1, Json.num(e.getAsJsonObject(), "quantity", 1));
            double price = Json.dbl(item, "price", 0);
            out.add(Json.obj("id", Json.num(item, "offer_id", 0), "isAtp", true, "quantity", quantity,
                    "cost", Json.obj("price", price, "price_with_discount", price, "cost", price * quantity, "cost_with_discount", price * quantity,
                            "currency", data.currency),
                    "offer", Json.obj("id", Json.num(item, "offer_id", 0), "title", Json.str(item, "title", ""), "price", price),
                    "service_data", Json.obj("service_id", Json.num(e.getAsJsonObject(), "service_id", 0), "item_id", Json.num(item, "id", 0),
                            "allow_select_quantity", Json.bool(item, "allow_select_quantity", false))));
        }
        return out;
    }

    static final class Priced {
        String key;
        int sellerId;
        final Map<Integer, Integer> goods = new LinkedHashMap<>();
        /** The priced services chosen with each good. */
        final Map<Integer, JsonArray> services = new LinkedHashMap<>();
        double cost;
        double costWithDiscount;
        double delivery;
        int methodId;
        int paymentId;
        String pickupId;
        String cityMdm;
        JsonObject deliveryRequest;
        /** The gift certificates the order names, each with its status and the discount it gives. */
        final JsonArray certificates = new JsonArray();
        double certificatesDiscount;
    }

    /** Computes every sub-order (one per seller), coupons and bonuses. */
    private Object[] price(Req r, JsonObject body) {
        Map<Integer, Priced> bySeller = new LinkedHashMap<>();
        Map<Integer, JsonElement> chosen = new LinkedHashMap<>();
        // An order being edited keeps all its goods under its own key, whoever sells them.
        ShopState.Order edited = edited(r, body);
        for (Map.Entry<Integer, Integer> g : checkoutGoods(r, body, chosen).entrySet()) {
            ShopData.Offer o = data.offer(g.getKey());
            if (o == null || !o.available()) continue;
            Priced p = bySeller.computeIfAbsent(edited != null ? 0 : o.sellerId, k -> new Priced());
            p.sellerId = o.sellerId;
            p.key = edited != null ? edited.key : "seller-" + o.sellerId;
            p.goods.put(o.id, g.getValue());
            p.cost += o.oldPrice * g.getValue();
            p.costWithDiscount += o.price * g.getValue();
            // The good's services are paid for with it.
            p.services.put(o.id, checkoutServices(chosen.get(o.id)));
            for (JsonElement s : p.services.get(o.id)) {
                p.cost += Json.dbl(Json.objAt(s.getAsJsonObject(), "cost"), "cost", 0);
                p.costWithDiscount += Json.dbl(Json.objAt(s.getAsJsonObject(), "cost"), "cost", 0);
            }
        }
        JsonObject deliveryData = data.object("delivery");
        for (Priced p : bySeller.values()) {
            JsonObject d = chosen(body, p.key, "delivery");
            JsonObject pay = chosen(body, p.key, "payment");
            p.deliveryRequest = d;
            p.cityMdm = Json.str(firstOrder(body, p.key), "city_mdm_id", "");
            p.methodId = Json.num(d, "method_id", firstId(Json.arrAt(deliveryData, "methods")));
            p.paymentId = Json.num(pay, "id", firstId(Json.arrAt(deliveryData, "payments")));
            p.pickupId = Json.str(d, "pickup_id", null);
            // Pickup with no point chosen yet: the first point of the city is taken.
            JsonArray cityShops = PickupRoutes.cityShops(data, p.cityMdm);
            if (p.pickupId == null && byMethod(p, "pickup") && cityShops.size() > 0) {
                p.pickupId = Json.str(cityShops.get(0).getAsJsonObject(), "id", null);
            }
            for (JsonElement me : Json.arrAt(deliveryData, "methods")) {
                JsonObject m = me.getAsJsonObject();
                if (Json.num(m, "id", 0) == p.methodId) {
                    double free = Json.dbl(m, "free_from", 0);
                    p.delivery = free > 0 && p.costWithDiscount >= free ? 0 : Json.dbl(m, "cost", 0);
                }
            }
            p.delivery += raiseToFloorCost(data.sellers.get(p.sellerId), p);
        }
        double goodsTotal = 0;
        for (Priced p : bySeller.values()) goodsTotal += p.costWithDiscount;
        // Coupons: each known code whose minimum is met takes its discount off the goods.
        List<JsonObject> coupons = new ArrayList<>();
        double couponDiscount = 0;
        int couponId = 1;
        for (JsonElement ce : Json.arrAt(body, "coupons")) {
            String code = ce.getAsString().trim();
            if (code.isEmpty()) continue;
            JsonObject known = null;
            for (JsonElement pe : data.array("promo_codes")) {
                if (Json.str(pe.getAsJsonObject(), "code", "").equalsIgnoreCase(code)) known = pe.getAsJsonObject();
            }
            JsonObject c = Json.obj("id", couponId++, "title", code, "currency", data.currency);
            if (known == null) {
                c.addProperty("status", "error");
                c.addProperty("error", "The promo code " + code + " does not exist");
            } else if (goodsTotal < Json.dbl(known, "min_cost", 0)) {
                c.addProperty("status", "error");
                c.addProperty("error", "The promo code works for orders from " + (long) Json.dbl(known, "min_cost", 0) + " " + data.currency);
            } else if (couponDiscount > 0) {
                c.addProperty("status", "error");
                c.addProperty("error", "Only one promo code per order");
            } else {
                double d = known.has("percent") ? Math.round(goodsTotal * Json.dbl(known, "percent", 0)) / 100.0 : Json.dbl(known, "amount", 0);
                couponDiscount = Math.min(d, goodsTotal);
                c.addProperty("status", "active");
                c.addProperty("total_discount", couponDiscount);
                c.add("error", JsonNull.INSTANCE);
            }
            coupons.add(c);
        }
        ShopState.Account user = state.user(r);
        int bonusWanted = Json.num(Json.objAt(body, "bonuses"), "money", 0);
        int bonusUsed = user == null ? 0 : (int) Math.min(Math.min(bonusWanted, user.bonus), Math.floor(goodsTotal - couponDiscount));
        // Discounts are taken off the sub-orders in order.
        double left = couponDiscount + bonusUsed;
        for (Priced p : bySeller.values()) {
            double take = Math.min(left, p.costWithDiscount);
            p.costWithDiscount -= take;
            left -= take;
        }
        for (Priced p : bySeller.values()) applyCertificates(body, p);
        return new Object[]{new ArrayList<>(bySeller.values()), coupons, bonusUsed, couponDiscount};
    }

    @SuppressWarnings("unchecked")
    JsonObject calculate(Req r, JsonObject body) {
        Object[] priced = price(r, body);
        List<Priced> orders = (List<Priced>) priced[0];
        List<JsonObject> coupons = (List<JsonObject>) priced[1];
        int bonusUsed = (Integer) priced[2];
        JsonObject ordersJson = new JsonObject();
        Map<Integer, Integer> gifts = checkoutGifts(r, body);
        double cost = 0;
        double withDiscount = 0;
        double delivery = 0;
        JsonObject deliveryData = data.object("delivery");
        String cityMdm = Json.str(Json.objAt(deliveryData, "city"), "mdm_id", "");
        // The orders are priced for the city the request names.
        for (JsonElement oe : Json.arrAt(body, "orders")) {
            String requested = Json.str(oe.getAsJsonObject(), "city_mdm_id", "");
            if (!requested.isEmpty()) {
                cityMdm = requested;
                break;
            }
        }
        for (Priced p : orders) {
            cost += p.cost;
            withDiscount += p.costWithDiscount;
            delivery += p.delivery;
            JsonArray purchases = new JsonArray();
            for (Map.Entry<Integer, Integer> g : p.goods.entrySet()) {
                ShopData.Offer o = data.offer(g.getKey());
                double c = o.price * g.getValue();
                double old = o.oldPrice * g.getValue();
                purchases.add(Json.obj("id", o.id, "isAtp", true, "quantity", g.getValue(), "min_cart_quantity", 1, "max_cart_quantity", MAX_QUANTITY,
                        "cost", Json.obj("price", o.price, "price_with_discount", o.price, "cost", old, "cost_with_discount", c,
                                "currency", data.currency, "percent_discount", o.discountPercent(),
                                "discount_percent", o.discountPercent(), "new_value", c, "old_value", old),
                        "offer", views.offer(r.baseUrl(), o), "gift", views.gift(r.baseUrl(), views.giftRecord(o, gifts.getOrDefault(o.id, 0)), true),
                        "services", p.services.get(o.id).size() == 0 ? JsonNull.INSTANCE : p.services.get(o.id)));
            }
            JsonArray payments = new JsonArray();
            for (JsonElement pe : Json.arrAt(deliveryData, "payments")) {
                JsonObject pay = pe.getAsJsonObject();
                JsonObject payment = Json.obj("id", Json.num(pay, "id", 0), "type", Json.str(pay, "type", ""), "string_type", Json.str(pay, "type", ""),
                        "title", Json.str(pay, "title", ""), "need_email", false, "can_pay_with_token", false);
                offerSavedCards(r, pay, payment);
                payments.add(payment);
            }
            JsonArray deliveries = new JsonArray();
            int order = 1;
            for (JsonElement me : Json.arrAt(deliveryData, "methods")) {
                JsonObject m = me.getAsJsonObject();
                int id = Json.num(m, "id", 0);
                double free = Json.dbl(m, "free_from", 0);
                double mc = free > 0 && p.costWithDiscount >= free ? 0 : Json.dbl(m, "cost", 0);
                JsonObject pickups = new JsonObject();
                if ("pickup".equals(Json.str(m, "mdm_id", ""))) {
                    int po = 1;
                    for (JsonElement pk : PickupRoutes.cityShops(data, cityMdm)) {
                        JsonObject x = pk.getAsJsonObject();
                        pickups.add(Json.str(x, "id", ""), Json.obj("id", Json.str(x, "id", ""), "order", po++, "title", Json.str(x, "title", ""),
                                "address", Json.str(x, "address", ""), "latitude", Json.dbl(x, "latitude", 0), "longitude", Json.dbl(x, "longitude", 0),
                                "schedule", Json.str(x, "schedule", ""), "delivery_time_text", "Tomorrow",
                                "delivery_cost", Json.obj("cost", mc, "cost_with_discount", mc, "currency", data.currency)));
                    }
                }
                JsonObject service = Json.obj("id", id, "mdm_id", Json.str(m, "mdm_id", ""), "title", Json.str(m, "title", ""), "order", order,
                        "show_map", pickups.size() > 0, "warning_text", "", "delivery_time_text", "Tomorrow",
                        "delivery_cost", Json.obj("cost", mc, "cost_with_discount", mc, "currency", data.currency),
                        "pickups", pickups, "additional_fields", JsonNull.INSTANCE);
                courierExtras(data.sellers.get(p.sellerId), p, m, service);
                JsonObject services = new JsonObject();
                services.add(String.valueOf(id), service);
                deliveries.add(Json.obj("method", Json.obj("id", id, "mdm_id", Json.str(m, "mdm_id", ""), "title", Json.str(m, "title", ""), "order", order,
                        "delivery_cost", Json.obj("price", mc, "price_with_discount", mc, "cost", mc, "cost_with_discount", mc, "currency", data.currency),
                        "delivery_time_text", "Tomorrow"), "services", services));
                order++;
            }
            JsonObject seller = data.sellers.get(p.sellerId);
            ordersJson.add(p.key, Json.obj("key", p.key, "city_mdm_id", cityMdm, "allow_no_callback", true, "allow_comment", true,
                    "allow_another_recipient", true, "additional_fields", RECIPIENT_FIELDS.deepCopy(), "payments", payments, "messages", emptyArray(),
                    "deliveries", deliveries, "purchases", purchases,
                    "active_data", Json.obj("delivery", Json.obj("method_id", p.methodId, "service_id", p.methodId, "pickup_id", p.pickupId,
                            "address", Json.objAt(p.deliveryRequest, "address")),
                            "payment", Json.obj("id", p.paymentId)),
                    "certificates", emptyArray(), "max_certificates_count", 0, "adapter_order_info", "",
                    "total_cost", Json.obj("cost", p.cost, "cost_with_discount", p.costWithDiscount,
                            "total_cost_with_discount_and_delivery", p.costWithDiscount + p.delivery, "currency", data.currency),
                    "need_auth", false, "need_verified_phone", false, "available", true,
                    "seller", Json.obj("id", p.sellerId, "title", Json.str(seller, "title", ""), "work_schedule", Json.str(seller, "schedule", ""),
                            "link", "/seller/" + Json.str(seller, "name", "") + "/")));
            checkoutExtras(r, p, seller, ordersJson.getAsJsonObject(p.key));
        }
        ShopState.Account user = state.user(r);
        JsonObject userBonuses = new JsonObject();
        if (user != null) {
            userBonuses.add("money", Json.obj("enabled", user.bonus > 0, "available", user.bonus, "selected", bonusUsed,
                    "info", JsonNull.INSTANCE, "warning", JsonNull.INSTANCE));
        }
        Double raiseToFloor = raiseToFloorTotal(orders);
        return Json.obj("orders", ordersJson, "messages", emptyArray(),
                "total_cost", Json.obj("cost", cost, "cost_with_discount", withDiscount + certificatesDiscount(orders), "delivery_cost_with_discount", delivery - (raiseToFloor == null ? 0 : raiseToFloor),
                        "raise_to_floor_cost_with_discount", raiseToFloor, "certificates_discount", certificatesDiscount(orders), "currency", data.currency,
                        "cost_with_delivery", cost + delivery, "cost_with_delivery_and_discount", withDiscount + delivery),
                "coupons", coupons, "max_coupons_count", 1, "warning_text", orders.isEmpty() ? "The cart is empty" : "",
                "user_bonuses", userBonuses, "accept_terms", JsonNull.INSTANCE);
    }

    /** Places one order per seller from the checkout, takes the goods out of the cart. */
    @SuppressWarnings("unchecked")
    private Res save(Req r) {
        JsonObject body = r.body();
        Object[] priced = price(r, body);
        List<Priced> priceds = (List<Priced>) priced[0];
        if (priceds.isEmpty()) return Res.xlError(3, "There is nothing to order: the cart is empty");
        JsonObject contact = Json.objAt(body, "contact_info");
        if (contact == null || Json.str(contact, "phone", "").isBlank() || Json.str(contact, "name", "").isBlank()) {
            return Res.xlError(3, "Enter the recipient's name and phone");
        }
        long now = System.currentTimeMillis();
        ShopState.Order edited = edited(r, body);
        if (Json.bool(body, "editing", false) && (edited == null || !session(r).equals(edited.editingBy))) {
            return Res.xlError(1, "The order is being processed and cannot be changed");
        }
        // The same goods ordered again within ten minutes are refused (code 255) unless the request says the repeat is meant.
        if (!Json.bool(body, "duplicate", false) && edited == null) {
            for (ShopState.Order o : state.orders.values()) {
                if (!o.principal.equals(state.principal(r)) || "user_canceled".equals(o.status) || now - o.created > 600_000L) continue;
                Map<Integer, Integer> ordered = new LinkedHashMap<>();
                for (int[] p : o.purchases) ordered.put(p[0], p[1]);
                for (Priced p : priceds) if (p.goods.equals(ordered)) return Res.xlError(255, "This order has already been placed");
            }
        }
        String couponTitle = null;
        for (JsonObject c : (List<JsonObject>) priced[1]) if ("active".equals(Json.str(c, "status", ""))) couponTitle = Json.str(c, "title", null);
        int bonusUsed = (Integer) priced[2];
        ShopState.Account user = state.user(r);
        Map<Integer, Integer> gifts = checkoutGifts(r, body);
        JsonArray result = new JsonArray();
        JsonObject deliveryData = data.object("delivery");
        for (Priced p : priceds) {
            // An edited order keeps its number and takes the goods, delivery and payment it is saved with.
            ShopState.Order o = edited != null ? edited : new ShopState.Order();
            if (edited == null) {
                o.id = state.nextOrderId++;
                o.key = p.key;
                o.principal = state.principal(r);
                o.created = now;
            }
            o.purchases.clear();
            o.prices.clear();
            o.gifts.clear();
            o.invoice = null;
            o.credit = null;
            for (Map.Entry<Integer, Integer> g : p.goods.entrySet()) {
                o.purchases.add(new int[]{g.getKey(), g.getValue()});
                o.prices.put(g.getKey(), data.offer(g.getKey()).price);
                JsonObject gift = views.giftRecord(data.offer(g.getKey()), gifts.getOrDefault(g.getKey(), 0));
                if (gift != null) o.gifts.add(new int[]{Json.num(gift, "offer_id", 0), g.getValue()});
            }
            o.cost = p.cost;
            o.costWithDiscount = p.costWithDiscount;
            o.deliveryCost = p.delivery;
            o.coupon = couponTitle;
            o.contact = contact.deepCopy();
            o.comment = Json.str(firstOrder(body, p.key), "comment", "");
            o.delivery = deliveryJson(deliveryData, p, recipient(contact, Json.objAt(firstOrder(body, p.key), "additional_fields")));
            keepCourierChoice(o.delivery, p);
            for (JsonElement pe : Json.arrAt(deliveryData, "payments")) {
                JsonObject pay = pe.getAsJsonObject();
                if (Json.num(pay, "id", 0) == p.paymentId) {
                    o.payment = Json.obj("id", p.paymentId, "title", Json.str(pay, "title", ""), "type", Json.str(pay, "type", ""), "logo", "");
                }
            }
            if (edited == null) o.history.add(new Object[]{"new", "New", now});
            else unlockOrder(o);
            state.orders.put(o.id, o);
            if ("credit".equals(Json.str(o.payment, "type", ""))) {
                o.credit = Json.obj("id", o.id, "form_id", JsonNull.INSTANCE, "form_id_is_required", true,
                        "warning_text", "Fill in the credit application: the broker considers it before the order is sent");
            }
            o.certificates = appliedCertificates(p);
            o.additionalFields = companyDetails(firstOrder(body, p.key), data.sellers.get(p.sellerId));
            // A card of the wallet pays at once; a new card goes to the payment page.
            JsonObject savedCard = "card".equals(Json.str(o.payment, "type", "")) ? savedCard(r, Json.objAt(firstOrder(body, p.key), "card_token")) : null;
            if (savedCard != null) o.invoice = Json.obj("status", "paid", "status_title", "Paid", "title", "Paid by the card " + Json.str(savedCard, "mask", ""),
                    "show_repay_button", false, "id", o.id, "amount", o.costWithDiscount + o.deliveryCost, "currency", data.currency);
            boolean online = savedCard == null && "card".equals(Json.str(o.payment, "type", ""));
            if (online) {
                o.invoice = Json.obj("status", "unpaid", "status_title", "Not paid", "title", "Pay for the order online", "show_repay_button", true,
                        "id", o.id, "amount", o.costWithDiscount + o.deliveryCost, "currency", data.currency, "expire", Json.date(now + 86_400_000L * 2));
            }
            result.add(Json.obj("order_id", o.id, "key", o.key, "payment_type", Json.str(o.payment, "type", ""), "processing", online
                    ? Json.obj("status", "waiting_for_payment", "action", "redirect", "order_id", o.id, "invoice_id", o.id,
                    "url", r.baseUrl() + "/pay/" + o.id + "/", "form_data", JsonNull.INSTANCE)
                    : JsonNull.INSTANCE));
            if (user != null && edited == null) {
                int accrued = (int) Math.floor(o.costWithDiscount * Json.dbl(data.object("bonus"), "accrual_percent", 1) / 100);
                if (accrued > 0) {
                    user.bonusHistory.add(0, Json.obj("active_bonus", 0, "inactive_bonus", accrued, "paid_bonus", 0, "date", Json.date(now),
                            "description", "Bonuses for order " + o.id + " (credited after delivery)", "entity_id", String.valueOf(o.id),
                            "entity_method", "Orders", "title", "Order " + o.id, "type", 1));
                }
            }
        }
        if (user != null && bonusUsed > 0) {
            user.bonus -= bonusUsed;
            user.bonusHistory.add(0, Json.obj("active_bonus", 0, "inactive_bonus", 0, "paid_bonus", bonusUsed, "date", Json.date(now),
                    "description", "Paid with bonuses", "entity_id", "", "entity_method", "Orders", "title", "Payment", "type", 2));
        }
        // The ordered goods leave the cart.
        List<ShopState.CartLine> cart = state.bucket(r).cart;
        for (Priced p : priceds) if (edited == null) cart.removeIf(l -> p.goods.containsKey(l.offerId));
        return Res.xl(Json.obj("orders", result, "banner_text", thankYouBanner(priceds), "messages", emptyArray()));
    }

    /** The card payment service's stand-in: no payment is taken; it returns to the shop's end page with the order unpaid. */
    private Res pay(Req r) {
        ShopState.Order o = state.orders.get(r.intVar("id"));
        if (o == null) return Res.empty(404);
        return Res.redirect("https://shop.example/ua/pages/endpagemobile/?order_id=" + o.id + "&status=unpaid");
    }

    /** The recipient's fields that an order asks for (another person may receive it), by the ids the app sends their values under. */
    static final JsonArray RECIPIENT_FIELDS = Json.arr(
            Json.obj("id", 1_000_000_095, "name", "last_name", "title", "Last name", "required", true, "type", "text", "order", 1),
            Json.obj("id", 1_000_000_096, "name", "first_name", "title", "First name", "required", true, "type", "text", "order", 2),
            Json.obj("id", 1_000_000_097, "name", "recipient_phone", "title", "Phone", "required", true, "type", "phone", "order", 3));

    /** The contact with the recipient's name and phone the order names in its fields, where it names them. */
    private static JsonObject recipient(JsonObject contact, JsonObject fields) {
        JsonObject r = contact.deepCopy();
        String[][] keys = {{"1000000095", "surname"}, {"1000000096", "name"}, {"1000000097", "phone"}};
        for (String[] k : keys) if (!Json.str(fields, k[0], "").isEmpty()) r.addProperty(k[1], Json.str(fields, k[0], ""));
        return r;
    }

        private static JsonObject firstOrder(JsonObject body, String key) {
        for (JsonElement oe : Json.arrAt(body, "orders")) {
            JsonObject o = oe.getAsJsonObject();
            if (Json.str(o, "key", key).equals(key)) return o;
        }
        return new JsonObject();
    }

    private JsonObject deliveryJson(JsonObject deliveryData, Priced p, JsonObject contact) {
        JsonObject method = new JsonObject();
        for (JsonElement me : Json.arrAt(deliveryData, "methods")) if (Json.num(me.getAsJsonObject(), "id", 0) == p.methodId) method = me.getAsJsonObject();
        JsonObject pickup = null;
        for (JsonElement pk : Json.arrAt(deliveryData, "pickups")) {
            if (Json.str(pk.getAsJsonObject(), "id", "").equals(p.pickupId)) pickup = pk.getAsJsonObject();
        }
        if (pickup == null && byMethod(p, "pickup") && Json.arrAt(deliveryData, "pickups").size() > 0) {
            pickup = Json.arrAt(deliveryData, "pickups").get(0).getAsJsonObject();
        }
        JsonObject address = Json.objAt(p.deliveryRequest, "address");
        JsonObject city = Json.objAt(deliveryData, "city");
        for (JsonElement c : data.array("cities")) if (Json.str(c.getAsJsonObject(), "mdm_id", "").equals(p.cityMdm)) city = c.getAsJsonObject();
        String addressText = pickup != null ? Json.str(pickup, "address", "")
                : address == null ? "" : (Json.str(city, "title", "") + ", " + Json.str(address, "street", "") + ", " + Json.str(address, "house", "")
                + (Json.str(address, "flat", "").isEmpty() ? "" : ", apt. " + Json.str(address, "flat", "")));
        return Json.obj("city", Json.str(city, "title", ""), "city_mdm_id", Json.str(city, "mdm_id", ""),
                "street", address == null ? "" : Json.str(address, "street", ""), "house", address == null ? "" : Json.str(address, "house", ""),
                "flat", address == null ? "" : Json.str(address, "flat", ""),
                "delivery_method_id", p.methodId, "delivery_method_mdm_id", Json.str(method, "mdm_id", ""), "delivery_method_title", Json.str(method, "title", ""),
                "delivery_service_id", p.methodId, "delivery_service_mdm_id", Json.str(method, "mdm_id", ""), "delivery_service_title", Json.str(method, "title", ""),
                "address", addressText, "schedule", pickup == null ? "" : Json.str(pickup, "schedule", ""),
                "place_mdm_id", pickup == null ? JsonNull.INSTANCE : Json.str(pickup, "id", ""),
                "latitude", pickup == null ? JsonNull.INSTANCE : Json.dbl(pickup, "latitude", 0),
                "longitude", pickup == null ? JsonNull.INSTANCE : Json.dbl(pickup, "longitude", 0),
                "recipient_title", (Json.str(contact, "name", "") + " " + Json.str(contact, "surname", "")).trim(),
                "recipient_first_name", Json.str(contact, "name", ""), "recipient_last_name", Json.str(contact, "surname", ""),
                "phone", Json.str(contact, "phone", ""));
    }

    // ---------------------------------------------------------------- checkout: a company's payment, saved cards, certificates

    /** The company's fields that an order of a seller with `company_fields` asks for; its code looks the company up. */
    static final JsonArray COMPANY_FIELDS = Json.arr(
            Json.obj("id", 1_000_000_110, "name", "corporation_code", "title", "Company code", "required", false, "type", "Integer",
                    "pattern", "/^\\d{8}$/", "max_length", 8, "order", 4),
            Json.obj("id", 1_000_000_111, "name", "corporation_title", "title", "Company name", "required", false, "type", "text", "order", 5));

    /** The fields of a bank transfer (a seller's `bank_transfer`): the tax number looks up the name and address that follow. */
    static final JsonArray BANK_TRANSFER_FIELDS = Json.arr(
            Json.obj("id", 1_000_000_121, "name", "bank_transfer_corporation_inn", "title", "Tax number", "required", true, "type", "Integer",
                    "pattern", "/^\\d{10}$/", "max_length", 10, "order", 1),
            Json.obj("id", 1_000_000_122, "name", "bank_transfer_corporation_title", "title", "Company name", "required", true, "type", "text", "order", 2),
            Json.obj("id", 1_000_000_123, "name", "bank_transfer_full_street", "title", "Street and building", "required", true, "type", "text", "order", 3),
            Json.obj("id", 1_000_000_124, "name", "bank_transfer_city", "title", "City", "required", true, "type", "text", "order", 4),
            Json.obj("id", 1_000_000_125, "name", "bank_transfer_zip_code", "title", "Postal code", "required", true, "type", "text", "order", 5));

    /** The data file's company whose field (code or nip) is the code asked for, else null. */
    private JsonObject company(String field, String code) {
        for (JsonElement c : data.array("companies")) if (!code.isBlank() && Json.str(c.getAsJsonObject(), field, "").equals(code.trim())) return c.getAsJsonObject();
        return null;
    }

    /** A company by its registration code (model CorporationInfoResult). */
    private Res corporationInfo(Req r) {
        JsonObject c = company("code", r.param("code", ""));
        if (c == null) return Res.xlError(3, "No company with this code");
        return Res.xl(Json.obj("short_name", Json.str(c, "short_name", ""), "title", Json.str(c, "title", "")));
    }

    /** A company by its tax number, with its address (model NipInfoResult). */
    private Res nipInfo(Req r) {
        JsonObject c = company("nip", r.param("code", ""));
        if (c == null) return Res.xlError(3, "No company with this code");
        return Res.xl(Json.obj("corporation_inn", Json.str(c, "nip", ""), "corporation_title", Json.str(c, "title", ""),
                "full_street", Json.str(c, "full_street", ""), "city", Json.str(c, "city", ""), "zip_code", Json.str(c, "zip_code", "")));
    }

    /** The order's parts that its seller's data turns on: the company's fields, the bank transfer, gift certificates, the wallet's cards. */
    private void checkoutExtras(Req r, Priced p, JsonObject seller, JsonObject order) {
        if (Json.bool(seller, "company_fields", false)) Json.arrAt(order, "additional_fields").addAll(COMPANY_FIELDS.deepCopy());
        JsonObject transfer = Json.objAt(seller, "bank_transfer");
        if (transfer != null) {
            order.add("bank_transfer", Json.obj("id", Json.num(transfer, "id", 0), "name", "bank_transfer", "title", Json.str(transfer, "title", ""),
                    "type", "checkbox", "required", false, "description", Json.str(transfer, "description", ""),
                    "additional_fields", BANK_TRANSFER_FIELDS.deepCopy()));
        }
        if (seller != null && seller.has("checkout_messages")) order.add("messages", seller.get("checkout_messages").deepCopy());
        // The courier's time slot and raise to the floor chosen (or the first slot), as the order's active delivery.
        JsonObject active = Json.objAt(Json.objAt(order, "active_data"), "delivery");
        if (!courierSlots(seller, p).isEmpty()) active.addProperty("delivery_window_key", chosenSlot(seller, p)[0]);
        if (carriedUp(seller, p)) active.add("raise_to_floor", Json.obj("floor", Json.num(Json.objAt(p.deliveryRequest, "raise_to_floor"), "floor", 1),
                "lift", Json.bool(Json.objAt(p.deliveryRequest, "raise_to_floor"), "lift", false), "available", true));
        order.add("certificates", p.certificates);
        order.addProperty("max_certificates_count", Json.num(seller, "max_certificates_count", 0));
        List<JsonObject> cards = savedCards(r);
        boolean byToken = false;
        for (JsonElement pe : Json.arrAt(data.object("delivery"), "payments")) byToken |= Json.bool(pe.getAsJsonObject(), "pay_with_token", false);
        if (byToken && !cards.isEmpty()) {
            order.add("tranzzo", Json.obj("widget_token", Json.str(data.object("wallet"), "widget_token", ""), "cards", Json.arr(cards)));
        }
    }

    /** The thank-you page's banner: the first placed order's seller's `thank_you_banner`, else none. */
    private JsonElement thankYouBanner(List<Priced> placed) {
        for (Priced p : placed) if (Json.str(data.sellers.get(p.sellerId), "thank_you_banner", null) != null) return data.sellers.get(p.sellerId).get("thank_you_banner");
        return JsonNull.INSTANCE;
    }

    /** The seller of an order's goods. */
    private JsonObject sellerOf(ShopState.Order o) {
        ShopData.Offer offer = o.purchases.isEmpty() ? null : data.offer(o.purchases.get(0)[0]);
        return offer == null ? null : data.sellers.get(offer.sellerId);
    }

    /** Whether the order goes by the courier method. */
    private boolean byCourier(Priced p) {
        return byMethod(p, "courier");
    }

    /** Whether the order goes by the data's method of the mdm id (courier, pickup). */
    private boolean byMethod(Priced p, String mdmId) {
        for (JsonElement me : Json.arrAt(data.object("delivery"), "methods")) {
            if (Json.num(me.getAsJsonObject(), "id", 0) == p.methodId) return mdmId.equals(Json.str(me.getAsJsonObject(), "mdm_id", ""));
        }
        return false;
    }

    /** The id of the data's first delivery method or payment, which an order takes until it chooses one. */
    private static int firstId(JsonArray a) {
        return a.isEmpty() ? 0 : Json.num(a.get(0).getAsJsonObject(), "id", 0);
    }

    /**
     * The courier's time slots of a seller with `courier_times` (days ahead from tomorrow, the day's intervals), as the
     * checkout lists them (model Delivery.Service.DeliveryTime): each interval's key is its date and start.
     */
    private JsonArray courierSlots(JsonObject seller, Priced p) {
        JsonArray out = new JsonArray();
        JsonObject times = Json.objAt(seller, "courier_times");
        if (times == null) return out;
        java.time.LocalDate day = java.time.LocalDate.now();
        for (int d = 1; d <= Json.num(times, "days", 1); d++) {
            java.time.LocalDate date = day.plusDays(d);
            JsonArray intervals = new JsonArray();
            for (JsonElement i : Json.arrAt(times, "intervals")) {
                intervals.add(Json.obj("title", i.getAsString(), "delivery_window_key", date + "_" + i.getAsString().substring(0, 5)));
            }
            out.add(Json.obj("title", date.format(java.time.format.DateTimeFormatter.ofPattern("EEE, d MMM", Locale.ENGLISH)), "date", date.toString(),
                    "intervals", intervals));
        }
        return out;
    }

    /** The slot the order chose (its key, the day's title and the interval's), else the first one. */
    private String[] chosenSlot(JsonObject seller, Priced p) {
        String asked = Json.str(p.deliveryRequest, "delivery_window_key", "");
        String[] first = null;
        for (JsonElement de : courierSlots(seller, p)) {
            for (JsonElement ie : Json.arrAt(de.getAsJsonObject(), "intervals")) {
                String[] slot = {Json.str(ie.getAsJsonObject(), "delivery_window_key", ""), Json.str(de.getAsJsonObject(), "title", ""),
                        Json.str(ie.getAsJsonObject(), "title", ""), Json.str(de.getAsJsonObject(), "date", "")};
                if (first == null) first = slot;
                if (slot[0].equals(asked)) return slot;
            }
        }
        return first;
    }

    /** What raising the goods to the floor asked for costs, by a seller's `raise_to_floor` (per floor, or with a lift); 0 when not asked. */
    private double raiseToFloorCost(JsonObject seller, Priced p) {
        JsonObject price = Json.objAt(seller, "raise_to_floor");
        JsonObject asked = Json.objAt(p.deliveryRequest, "raise_to_floor");
        if (!carriedUp(seller, p)) return 0;
        return Json.bool(asked, "lift", false) ? Json.dbl(price, "lift_cost", 0) : Json.dbl(price, "cost_per_floor", 0) * Math.max(1, Json.num(asked, "floor", 1));
    }

    /** Whether the order's goods are carried up: asked for, by the courier of a seller that carries up (maybe for free). */
    private boolean carriedUp(JsonObject seller, Priced p) {
        return Json.objAt(seller, "raise_to_floor") != null && Json.objAt(p.deliveryRequest, "raise_to_floor") != null && byCourier(p);
    }

    /** What carrying the orders' goods up costs (0 when free); null when none is carried up (the checkout then shows no such row). */
    private Double raiseToFloorTotal(List<Priced> orders) {
        Double sum = null;
        for (Priced p : orders) if (carriedUp(data.sellers.get(p.sellerId), p)) sum = (sum == null ? 0 : sum) + raiseToFloorCost(data.sellers.get(p.sellerId), p);
        return sum;
    }

    /** The courier service of a seller that offers time slots and raise to the floor gets them: the chosen floor's price, else the lowest (a floor's or the lift's). */
    private void courierExtras(JsonObject seller, Priced p, JsonObject method, JsonObject service) {
        if (!"courier".equals(Json.str(method, "mdm_id", ""))) return;
        JsonArray slots = courierSlots(seller, p);
        if (!slots.isEmpty()) {
            service.add("delivery_times", slots);
            service.addProperty("default_delivery_window_key", chosenSlot(seller, p)[0]);
        }
        JsonObject price = Json.objAt(seller, "raise_to_floor");
        double asked = raiseToFloorCost(seller, p);
        if (price != null) service.add("raise_to_floor", Json.obj("cost_with_discount", carriedUp(seller, p) ? asked
                : Math.min(Json.dbl(price, "cost_per_floor", 0), Json.dbl(price, "lift_cost", 0))));
    }

    /** The courier's slot and the raise to the floor that a placed order keeps in its delivery (model Order.Delivery). */
    private void keepCourierChoice(JsonObject delivery, Priced p) {
        JsonObject seller = data.sellers.get(p.sellerId);
        if (!byCourier(p)) return;
        String[] slot = chosenSlot(seller, p);
        if (slot != null) delivery.add("delivery_window", Json.obj("title", slot[1], "date", slot[2]));
        JsonObject asked = Json.objAt(p.deliveryRequest, "raise_to_floor");
        double raiseCost = raiseToFloorCost(seller, p);
        if (carriedUp(seller, p)) delivery.add("raise_to_floor", Json.obj("floor", Json.num(asked, "floor", 1),
                "lift", Json.bool(asked, "lift", false), "cost_with_discount", raiseCost));
    }

    /** The wallet's cards of the signed-in shopper (none for a guest). */
    private List<JsonObject> savedCards(Req r) {
        ShopState.Account user = state.user(r);
        return user == null || profile == null ? List.of() : profile.walletCards(user);
    }

    /**
     * A payment that the data lets pay by a saved card (`pay_with_token`), for a shopper whose wallet holds cards: it pays by
     * token and its own entry under it lists the cards (model Payment's children, can_pay_with_token).
     */
    private void offerSavedCards(Req r, JsonObject pay, JsonObject payment) {
        if (!Json.bool(pay, "pay_with_token", false) || savedCards(r).isEmpty()) return;
        payment.addProperty("can_pay_with_token", true);
        payment.add("children", Json.arr(payment.deepCopy()));
    }

    /** The wallet's card that the order's card_token names, else null. */
    private JsonObject savedCard(Req r, JsonObject token) {
        for (JsonObject c : savedCards(r)) if (!Json.str(token, "token", "").isEmpty() && Json.str(c, "token", "").equals(Json.str(token, "token", ""))) return c;
        return null;
    }

    /** Gift certificates used on placed orders. */
    private final java.util.Set<String> usedCertificates = new java.util.HashSet<>();

    /**
     * Checks the certificates an order names against the data file's `certificates` (code, amount, and a phone that confirms
     * its use by a code sent to it), up to its seller's max_certificates_count, and takes each one's amount off the order.
     */
    private void applyCertificates(JsonObject body, Priced p) {
        int max = Json.num(data.sellers.get(p.sellerId), "max_certificates_count", 0);
        for (JsonElement ce : Json.arrAt(firstOrder(body, p.key), "certificates")) {
            if (p.certificates.size() >= max) break;
            JsonObject asked = ce.getAsJsonObject();
            String code = Json.str(asked, "title", "").trim();
            if (code.isEmpty()) continue;
            JsonObject known = null;
            for (JsonElement k : data.array("certificates")) if (Json.str(k.getAsJsonObject(), "code", "").equalsIgnoreCase(code)) known = k.getAsJsonObject();
            JsonObject c = Json.obj("title", code, "type", "certificate", "currency", data.currency, "discount", JsonNull.INSTANCE,
                    "phone", JsonNull.INSTANCE, "code", Json.str(asked, "code", null));
            String phone = Json.str(known, "phone", "");
            if (known == null) {
                c.addProperty("status", "error");
                c.addProperty("message", "There is no certificate " + code);
            } else if (usedCertificates.contains(Json.str(known, "code", ""))) {
                c.addProperty("status", "error");
                c.addProperty("message", "The certificate " + code + " has already been used");
            } else if (!phone.isEmpty() && !Json.str(asked, "code", "").equals(state.smsCodes.get(phone))) {
                // The certificate's owner confirms its use by the code sent to the certificate's phone.
                if (!state.smsCodes.containsKey(phone) || Json.str(asked, "code", "").isEmpty() && Json.str(asked, "status", "").isEmpty()) {
                    // No text message leaves this server. The four-digit code comes from a fresh
                    // token's hash modulo 10000, zero-padded (a remainder of 7 gives "0007"). The
                    // next line only writes it to standard output, where a tester reads it and
                    // sends it back as the certificate's code. A code already waiting for the
                    // phone is kept unless the request brings neither a code nor a status.
                    state.smsCodes.put(phone, String.format("%04d", Math.abs(state.token(2).hashCode()) % 10000));
                    System.out.println("[shop-server] SMS to +" + phone + ": code " + state.smsCodes.get(phone));
                }
                c.addProperty("status", "phone_verification");
                c.addProperty("phone", phone);
                c.addProperty("message", Json.str(asked, "code", "").isEmpty() ? "Enter the code sent to the certificate's phone" : "The code is wrong");
            } else {
                double discount = Math.min(Json.dbl(known, "amount", 0), p.costWithDiscount);
                p.costWithDiscount -= discount;
                p.certificatesDiscount += discount;
                c.addProperty("status", "success");
                c.addProperty("discount", discount);
                c.addProperty("message", "The certificate is applied");
            }
            p.certificates.add(c);
        }
    }

    private static double certificatesDiscount(List<Priced> orders) {
        double sum = 0;
        for (Priced p : orders) sum += p.certificatesDiscount;
        return sum;
    }

    /** The certificates that paid part of a placed order (model Order.Certificate); each is used up. */
    private JsonArray appliedCertificates(Priced p) {
        JsonArray out = new JsonArray();
        for (JsonElement ce : p.certificates) {
            JsonObject c = ce.getAsJsonObject();
            if (!"success".equals(Json.str(c, "status", ""))) continue;
            for (JsonElement k : data.array("certificates")) {
                if (Json.str(k.getAsJsonObject(), "code", "").equalsIgnoreCase(Json.str(c, "title", ""))) usedCertificates.add(Json.str(k.getAsJsonObject(), "code", ""));
            }
            out.add(Json.obj("id", out.size() + 1, "discount", Json.dbl(c, "discount", 0), "currency", data.currency, "is_apply", true));
        }
        return out;
    }

    /**
     * The company's details that the order's fields give (its code and name; with the bank transfer chosen, the transfer's
     * fields), as the order page lists them: id, title, value.
     */
    private static JsonArray companyDetails(JsonObject order, JsonObject seller) {
        JsonObject values = Json.objAt(order, "additional_fields");
        JsonArray fields = new JsonArray();
        if (Json.bool(seller, "company_fields", false)) fields.addAll(COMPANY_FIELDS);
        JsonObject transfer = Json.objAt(seller, "bank_transfer");
        if (transfer != null && "true".equals(Json.str(values, String.valueOf(Json.num(transfer, "id", 0)), ""))) fields.addAll(BANK_TRANSFER_FIELDS);
        JsonArray out = new JsonArray();
        for (JsonElement fe : fields) {
            JsonObject f = fe.getAsJsonObject();
            String value = Json.str(values, String.valueOf(Json.num(f, "id", 0)), "").trim();
            if (!value.isEmpty()) out.add(Json.obj("id", Json.num(f, "id", 0), "title", Json.str(f, "title", ""), "value", value));
        }
        return out;
    }

    // ---------------------------------------------------------------- orders

    /** The caller's orders, newest first, optionally narrowed by a text (id or goods title) and status. */
    List<ShopState.Order> ordersOf(Req r, String query, List<String> statuses) {
        String principal = state.principal(r);
        List<ShopState.Order> out = new ArrayList<>();
        for (ShopState.Order o : state.orders.values()) {
            if (!o.principal.equals(principal)) continue;
            if (statuses != null && !statuses.isEmpty() && !statuses.contains(o.status)) continue;
            if (query != null && !query.isBlank() && !matches(o, query)) continue;
            out.add(0, o);
        }
        return out;
    }

    private boolean matches(ShopState.Order o, String query) {
        String q = query.toLowerCase(Locale.ROOT).trim();
        if (String.valueOf(o.id).contains(q)) return true;
        for (int[] p : o.purchases) {
            ShopData.Offer offer = data.offer(p[0]);
            if (offer != null && offer.title.toLowerCase(Locale.ROOT).contains(q)) return true;
        }
        return false;
    }

    private Res orders(Req r) {
        List<ShopState.Order> all = ordersOf(r, r.param("query"), r.list("status"));
        int page = Math.max(1, r.intParam("page", 1));
        int limit = r.intParam("limit", ORDERS_PAGE);
        int offset = r.intParam("offset", (page - 1) * limit);
        List<JsonObject> shown = new ArrayList<>();
        for (ShopState.Order o : Views.slice(all, offset, limit)) shown.add(views.order(r.baseUrl(), o));
        return Res.xl(Json.obj("total", all.size(), "records", shown, "total_pages", Math.max(1, (all.size() + limit - 1) / limit),
                "search_available", true));
    }

    private Res ordersTyp(Req r) {
        List<JsonObject> shown = new ArrayList<>();
        boolean chats = false; // a seller of the orders answers its buyers in the chats
        for (Integer id : r.ints("ids")) {
            ShopState.Order o = state.orders.get(id);
            if (o != null && o.principal.equals(state.principal(r))) {
                shown.add(views.order(r.baseUrl(), o));
                chats |= Json.bool(sellerOf(o), "market_messages", false);
            }
        }
        return Res.xl(Json.obj("total", shown.size(), "records", shown, "typ_title", "Thank you for your order!",
                "typ_message", "We will call you to confirm it.", "show_market_messages", chats));
    }

    ShopState.Order ownOrder(Req r, int id) {
        ShopState.Order o = state.orders.get(id);
        return o != null && o.principal.equals(state.principal(r)) ? o : null;
    }

    private Res order(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        return Res.xl(views.order(r.baseUrl(), o));
    }

    /** Cancels an order that has not been shipped yet. */
    boolean cancelOrder(ShopState.Order o) {
        if (!"new".equals(o.status)) return false;
        o.status = "user_canceled";
        o.statusTitle = "Canceled";
        o.invoice = null; // nothing is left to pay for a cancelled order
        o.history.add(new Object[]{"user_canceled", "Canceled", System.currentTimeMillis()});
        return true;
    }

    private Res cancel(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        if (!cancelOrder(o)) return Res.xlError(1, "The order can no longer be cancelled");
        return Res.xl(Json.obj("is_canceled", true));
    }

    /** The own order the request edits (its `editing` and an order's order_id), or null. */
    private ShopState.Order edited(Req r, JsonObject body) {
        if (!Json.bool(body, "editing", false)) return null;
        for (JsonElement oe : Json.arrAt(body, "orders")) {
            ShopState.Order o = ownOrder(r, Json.num(oe.getAsJsonObject(), "order_id", 0));
            if (o != null) return o;
        }
        return null;
    }

    /** The caller's session (its refresh token stays the same when its access token is renewed). */
    private static String session(Req r) {
        return r.session == null ? "" : r.session.refreshToken;
    }

    /** Blocks an editable order for the caller's editing; one being edited from another session stays locked. */
    private Res block(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        boolean editable = o.editable && ("new".equals(o.status) || "editing".equals(o.status));
        if (!editable || (o.editingBy != null && !o.editingBy.equals(session(r)))) {
            return Res.xlError(1, "The order is being processed and cannot be changed");
        }
        if (o.editingBy == null) o.statusBeforeEditing = new String[]{o.status, o.statusTitle};
        o.editingBy = session(r);
        o.status = "editing";
        o.statusTitle = "Being edited";
        return Res.xl(new JsonObject());
    }

    /** Ends the editing of an order without changes: it goes back to the shop's processing. */
    private Res unlock(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        if (o.editingBy != null && !o.editingBy.equals(session(r))) return Res.xlError(1, "The order is being processed and cannot be changed");
        unlockOrder(o);
        return Res.xl(new JsonObject());
    }

    private static void unlockOrder(ShopState.Order o) {
        if (o.editingBy == null) return;
        o.editingBy = null;
        o.status = o.statusBeforeEditing[0];
        o.statusTitle = o.statusBeforeEditing[1];
    }

    /** Extends the order's reserve, once, by the days its data gives. */
    private Res prolong(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        if (o.reserveUntil == 0 || !Views.open(o)) return Res.xlError(1, "The order is not reserved");
        if (o.reserveProlongDays == 0) return Res.xlError(1, "The reserve has already been extended");
        o.reserveUntil += 86_400_000L * o.reserveProlongDays;
        o.reserveProlongDays = 0;
        return Res.xl(Json.obj("message", "The reserve is extended until " + Views.day(o.reserveUntil)));
    }

    private Res receipts(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        return Res.xlList(Views.documents(r.baseUrl(), o, "receipt", o.receipts));
    }

    /** One of the documents that an order's JSON links (a receipt, an invoice, the credit agreement), as a PDF. */
    private Res document(Req r) {
        ShopState.Order o = state.orders.get(r.intVar("id"));
        if (o == null) return Res.empty(404);
        String name = r.var("name");
        String title = o.creditAgreement && name.equals("credit-agreement.pdf") ? "Credit agreement" : null;
        for (int i = 1; i <= o.receipts.size(); i++) if (name.equals("receipt-" + i + ".pdf")) title = o.receipts.get(i - 1);
        for (int i = 1; i <= o.invoicesReceipts.size(); i++) if (name.equals("invoice-" + i + ".pdf")) title = o.invoicesReceipts.get(i - 1);
        if (title == null) return Res.empty(404);
        List<String> lines = new ArrayList<>(List.of(title, "Order " + o.id + " of " + Views.day(o.created)));
        for (int[] p : o.purchases) lines.add(data.offer(p[0]).title + " x " + p[1] + ": " + o.prices.get(p[0]) * p[1] + " " + data.currency);
        lines.add("Total: " + (o.costWithDiscount + o.deliveryCost) + " " + data.currency);
        return Res.image(OrderServiceRoutes.pdf(lines).getBytes(StandardCharsets.ISO_8859_1), "application/pdf");
    }

    /** The carrier's page of a waybill that an order's JSON links for tracking: the order's status. */
    private Res tracking(Req r) {
        for (ShopState.Order o : state.orders.values()) {
            if (o.ttnTracking && o.ttn.equals(r.var("number"))) {
                // No carrier is asked. The page is built here from the order alone and holds only
                // the waybill number and the order's current status title, so it follows any
                // status change made on this server.
                String page = "<html><body><h1>Waybill " + o.ttn + "</h1><p>" + o.statusTitle + "</p></body></html>";
                return Res.image(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        }
        return Res.empty(404);
    }

    private Res mainOrders(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (ShopState.Order o : Views.slice(ordersOf(r, null, null), 0, 5)) {
            List<JsonObject> purchases = new ArrayList<>();
            for (int[] p : o.purchases) purchases.add(Json.obj("id", p[0], "image", Views.image(r.baseUrl(), p[0], 1)));
            out.add(Json.obj("id", o.id, "cost", o.costWithDiscount + o.deliveryCost, "status_title", o.statusTitle,
                    "status_color", "user_canceled".equals(o.status) ? "#f84147" : "#00a046", "created", Json.date(o.created), "purchases", purchases));
        }
        return Res.xlList(out);
    }

    /** The pick-up shops within NEAR_KM of the caller's place, nearest first (where orders wait for their buyers). */
    private Res deliveryPickups(Req r) {
        double lat = Double.parseDouble(r.param("latitude", "0")), lng = Double.parseDouble(r.param("longitude", "0"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : Json.arrAt(data.object("delivery"), "pickups")) {
            JsonObject p = e.getAsJsonObject();
            if (km(lat, lng, Json.dbl(p, "latitude", 0), Json.dbl(p, "longitude", 0)) <= NEAR_KM) near.add(p);
        }
        near.sort(java.util.Comparator.comparingDouble(p -> km(lat, lng, Json.dbl(p, "latitude", 0), Json.dbl(p, "longitude", 0))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : near) {
            String address = Json.str(p, "address", "");
            int cut = address.lastIndexOf(", ");
            out.add(Json.obj("id", Json.num(p, "place_id", 0), "mdm_id", Json.str(p, "id", ""),
                    "street", cut < 0 ? address : address.substring(0, cut), "house", cut < 0 ? "" : address.substring(cut + 2),
                    "latitude", Json.dbl(p, "latitude", 0), "longitude", Json.dbl(p, "longitude", 0)));
        }
        return Res.xlList(out);
    }

    static final double NEAR_KM = 1.0;

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}

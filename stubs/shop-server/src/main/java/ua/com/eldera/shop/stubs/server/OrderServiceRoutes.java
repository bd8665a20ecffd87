// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What follows an order: queue numbers at the pick-up shop (for the caller's orders, for orders
 * found by the buyer's phone, and for parcels), paying an unpaid order again, warranty serial
 * numbers and warranty cards (a PDF), return and service requests (the form of an order that offers
 * them, and the requests sent), the producers' service centres, and the parcel service's parcels.
 * Queue numbers are issued once per order or parcel and kept.
 */
final class OrderServiceRoutes extends Routes {
    static final int PARCELS_PAGE = 10;
    static final long TICKET_TTL_MS = 30 * 60_000L;

    OrderServiceRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        // Registered before the orders routes of CartRoutes, whose "orders/{id}" would take these paths.
        r.add("GET /v*/orders/queue-tickets", this::queueTickets);
        r.add("GET /v*/orders/queue-tickets-by-phone", this::queueTicketsByPhone);
        r.add("GET /v*/orders/search", this::ordersByPhone);
        r.add("GET /v*/orders/{id}/queue-ticket", this::queueTicket);
        r.add("POST /v*/orders/{id}/re-pay", this::rePay);
        r.add("POST /v*/orders/{id}/change-recipient", this::changeRecipient);
        r.add("GET /v*/warranty/serial-numbers", this::serialNumbers);
        r.add("GET /v*/warranty/warranty-card", this::warrantyCard);
        r.add("GET /v*/warranty/{id}/{type}", this::warrantyForm);
        r.add("POST /v*/warranty/ticket", this::createWarrantyTicket);
        r.add("GET /v*/service-centers/producers-search", this::producers);
        r.add("GET /v*/service-centers/categories", this::categories);
        r.add("GET /v*/service-centers/cities", this::cities);
        r.add("GET /v*/service-centers/points", this::points);
        r.add("GET /v*/octopus/parcels", this::parcels);
        r.add("GET /v*/octopus/parcels/{id}", this::parcel);
        r.add("GET /v*/octopus/public-parcels/{number}", this::publicParcel);
        r.add("POST /v*/octopus/queue-ticket", this::parcelTicket);
    }

    // ---------------------------------------------------------------- queue tickets

    /** The ticket of an order or parcel waiting at a shop: issued on the first request, the same one after that. */
    private JsonObject issueTicket(JsonObject existing, String crmId, String clientName,
                                   String pickupId, boolean outside, String comment) {
        if (existing != null) return existing;
        int n = state.nextQueueNumber++;
        long now = System.currentTimeMillis();
        JsonObject pickup = ShopState.pickup(data, pickupId);
        return Json.obj("crm_order_id", crmId, "client_name", clientName, "barcode", "Q" + crmId,
                "message", outside ? "Wait in your car: the order will be brought to you" : "Wait for your number on the screen",
                "queue_number_title", "Your number", "queue_number", String.format(Locale.ROOT, "A%03d", n),
                "issue_place_title", "Pick-up point", "issue_place", Json.str(pickup, "title", ""),
                "created", Json.date(now), "expires_in", Json.date(now + TICKET_TTL_MS),
                "issue_window_number_title", "Window", "issue_window_number", String.valueOf(n % 4 + 1),
                "wish", outside && comment != null && !comment.isBlank() ? comment.trim() : JsonNull.INSTANCE);
    }

    private JsonObject ticketFor(ShopState.Order o, boolean outside, String comment) {
        o.queueTicket = issueTicket(o.queueTicket, String.valueOf(o.id),
                (Json.str(o.contact, "name", "") + " " + Json.str(o.contact, "surname", "")).trim(),
                Json.str(o.delivery, "place_mdm_id", ""), outside, comment);
        return o.queueTicket;
    }

    private Res queueTicket(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        if (o.queueInfo == null) return Res.xlError(191, "The shop issues no queue number for this order");
        return Res.xl(ticketFor(o, "true".equals(r.param("outside")), r.param("comment")));
    }

    private JsonObject groupTicket(ShopState.Order o, String number) {
        if (o == null) return Json.obj("order_id", 0, "number", number, "status", "error", "message", "There is no order " + number, "ticket", JsonNull.INSTANCE);
        if (o.queueInfo == null) {
            return Json.obj("order_id", o.id, "number", String.valueOf(o.id), "status", "error",
                    "message", "The shop issues no queue number for this order", "ticket", JsonNull.INSTANCE);
        }
        return Json.obj("order_id", o.id, "number", String.valueOf(o.id), "status", "ok", "message", "", "ticket", ticketFor(o, false, null));
    }

    private Res queueTickets(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : r.ints("ids")) out.add(groupTicket(ownOrder(r, id), String.valueOf(id)));
        return Res.xlList(out);
    }

    /** Orders waiting at a shop for the buyer with this phone (any account), optionally at one shop. */
    private List<ShopState.Order> waitingByPhone(String phone, String mdmId) {
        String digits = ShopState.digits(phone);
        List<ShopState.Order> out = new ArrayList<>();
        if (digits.length() < 9) return out;
        for (ShopState.Order o : state.orders.values()) {
            String own = ShopState.digits(Json.str(o.contact, "phone", ""));
            if (own.isEmpty() || !(own.endsWith(digits) || digits.endsWith(own))) continue;
            if ("user_canceled".equals(o.status) || "complete".equals(o.status)) continue;
            if (mdmId != null && !mdmId.isBlank() && !mdmId.equals(Json.str(o.delivery, "place_mdm_id", ""))) continue;
            out.add(o);
        }
        return out;
    }

    private Res ordersByPhone(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (ShopState.Order o : waitingByPhone(r.param("phone"), r.param("mdm_id"))) {
            JsonObject full = views.order(r.baseUrl(), o);
            out.add(Json.obj("id", o.id, "number", String.valueOf(o.id), "barcode", "Q" + o.id, "status", o.status,
                    "status_title", o.statusTitle, "created", Json.date(o.created),
                    "client_name", (Json.str(o.contact, "name", "") + " " + Json.str(o.contact, "surname", "")).trim(),
                    "order_price", o.costWithDiscount + o.deliveryCost,
                    "already_paid", o.invoice != null && "paid".equals(Json.str(o.invoice, "status", "")),
                    "currency", data.currency, "phone", Json.str(o.contact, "phone", ""),
                    "queue_ticket", o.queueTicket, "queue_info", o.queueInfo, "offers", full.get("purchases")));
        }
        return Res.xlList(out);
    }

    private Res queueTicketsByPhone(Req r) {
        List<ShopState.Order> waiting = waitingByPhone(r.param("phone"), r.param("mdm_id"));
        List<JsonObject> out = new ArrayList<>();
        for (String number : r.list("numbers")) {
            ShopState.Order found = null;
            for (ShopState.Order o : waiting) if (String.valueOf(o.id).equals(number)) found = o;
            out.add(groupTicket(found, number));
        }
        return Res.xlList(out);
    }

    // ---------------------------------------------------------------- paying again

    private Res rePay(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        boolean payable = o.showOnlinePayButton && o.invoice == null && Views.open(o);
        if (!payable && (o.invoice == null || !"unpaid".equals(Json.str(o.invoice, "status", "")))) {
            return Res.xlError(1, "The order needs no payment");
        }
        return Res.xl(Json.obj("status", "waiting_for_payment", "action", "redirect", "order_id", o.id, "invoice_id", o.id,
                "url", r.baseUrl() + "/pay/" + o.id + "/", "form_data", JsonNull.INSTANCE));
    }

    /**
     * A new recipient is confirmed by a code sent to the recipient's phone; with the right code it replaces the order's
     * contact and the recipient its page shows. Only while the order's data allows it and the order is under way.
     */
    private Res changeRecipient(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        if (!o.changeRecipient || !Views.open(o)) return Res.xlError(1, "The recipient of this order can no longer be changed");
        JsonObject b = r.body();
        String phone = ShopState.digits(Json.str(b, "recipient_phone", ""));
        if (phone.isEmpty() || Json.str(b, "first_name", "").isEmpty() || Json.str(b, "last_name", "").isEmpty()) {
            return Res.xlError(255, "Enter the recipient's name and phone");
        }
        String code = Json.str(b, "code", "");
        if (code.isEmpty()) {
            String sent = String.format("%04d", Math.abs(state.token(2).hashCode()) % 10000);
            state.smsCodes.put(phone, sent);
            System.out.println("[shop-server] SMS to +" + phone + ": code " + sent);
            return Res.xl(Json.obj("status", "waiting_for_code", "timer", 60));
        }
        if (!code.equals(state.smsCodes.get(phone))) return Res.xlError(177, "The code is wrong");
        state.smsCodes.remove(phone);
        o.contact.addProperty("name", Json.str(b, "first_name", ""));
        o.contact.addProperty("surname", Json.str(b, "last_name", ""));
        o.contact.addProperty("phone", phone);
        String second = Json.str(b, "second_name", "").trim(); // a middle name, if the form names one
        o.delivery.addProperty("recipient_title", (Json.str(b, "first_name", "") + (second.isEmpty() ? "" : " " + second) + " " + Json.str(b, "last_name", "")).trim());
        o.delivery.addProperty("recipient_first_name", Json.str(b, "first_name", ""));
        o.delivery.addProperty("recipient_last_name", Json.str(b, "last_name", ""));
        o.delivery.addProperty("recipient_second_name", second);
        o.delivery.addProperty("phone", phone);
        return Res.xl(Json.obj("status", "ok", "timer", JsonNull.INSTANCE));
    }

    // ---------------------------------------------------------------- warranty

    private ShopState.Order ownOrder(Req r, int id) {
        ShopState.Order o = state.orders.get(id);
        return o != null && o.principal.equals(state.principal(r)) ? o : null;
    }

    private Res serialNumbers(Req r) {
        ShopState.Order o = ownOrder(r, r.intParam("order_id", -1));
        if (o == null) return Res.xlError(3, "There is no order " + r.param("order_id"));
        boolean received = "complete".equals(o.status);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Integer offerId : r.ints("offer_ids")) {
            List<JsonObject> numbers = new ArrayList<>();
            for (String serial : o.serialNumbers.getOrDefault(offerId, List.of())) {
                numbers.add(Json.obj("serial_number", serial, "availability_warranty", received,
                        "message", received ? JsonNull.INSTANCE : "The warranty card is available once the order is received"));
            }
            out.put(String.valueOf(offerId), numbers);
        }
        return Res.xl(out);
    }

    private Res warrantyCard(Req r) {
        ShopState.Order o = ownOrder(r, r.intParam("order_id", -1));
        if (o == null) return Res.xlError(3, "There is no order " + r.param("order_id"));
        int offerId = r.intParam("offer_id", -1);
        String serial = r.param("serial_number", "");
        if (!"complete".equals(o.status) || !o.serialNumbers.getOrDefault(offerId, List.of()).contains(serial)) {
            return Res.xlError(3, "There is no warranty card for the serial number " + serial);
        }
        ShopData.Offer offer = data.offer(offerId);
        String pdf = pdf(List.of("Warranty card", "Order " + o.id + " of " + Json.date(o.created).substring(0, 10),
                "Goods: " + (offer == null ? String.valueOf(offerId) : offer.title), "Serial number: " + serial,
                "Warranty: 12 months from the day of purchase"));
        return Res.xl(Json.obj("data", Base64.getEncoder().encodeToString(pdf.getBytes(StandardCharsets.ISO_8859_1))));
    }

    // ---------------------------------------------------------------- return and service requests

    /** The data file's form of the type ("return", "service") when the order offers it, else null. */
    private JsonObject formFor(ShopState.Order o, String type) {
        boolean offered = "return".equals(type) ? o.warrantyReturn : "service".equals(type) && o.warrantyService;
        return offered ? Json.objAt(data.object("warranty_form"), type) : null;
    }

    /** The form of a return or service request: the buyer's and owner's fields, the type's reasons, decisions and ways to hand in, and one line per unit of the order's goods. */
    private Res warrantyForm(Req r) {
        ShopState.Order o = ownOrder(r, r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no order " + r.var("id"));
        JsonObject form = formFor(o, r.var("type"));
        if (form == null) return Res.xlError(1, "The order's goods can't be handed in for " + r.var("type"));
        List<JsonObject> products = new ArrayList<>();
        for (int[] p : o.purchases) {
            ShopData.Offer offer = data.offer(p[0]);
            List<String> serials = o.serialNumbers.getOrDefault(p[0], List.of());
            for (int i = 0; i < p[1]; i++) {
                products.add(Json.obj("id", p[0], "title", offer.title, "image", Views.image(r.baseUrl(), p[0], 1),
                        "serial_number", i < serials.size() ? serials.get(i) : null));
            }
        }
        JsonObject out = form.deepCopy();
        out.add("buyer_fields", Json.arrAt(data.object("warranty_form"), "buyer_fields"));
        out.add("owner_fields", Json.arrAt(data.object("warranty_form"), "owner_fields"));
        out.add("products", Json.arr(products));
        return Res.xl(out);
    }

    private int nextTicketNumber = 1;

    /** The entry of the list (reasons, decisions, deliveries) with the id, or null. */
    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) if (Json.num(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        return null;
    }

    /**
     * A return or service request: one ticket per good sent, each with its reason, decision and the buyer's fields, kept
     * among the account's service requests (newest first). The type is the form whose reasons hold the goods' reason.
     */
    private Res createWarrantyTicket(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to send a request");
        JsonObject b = r.body();
        ShopState.Order o = ownOrder(r, Json.num(b, "order_id", -1));
        if (o == null) return Res.xlError(3, "There is no order " + Json.str(b, "order_id", ""));
        JsonArray goods = Json.arrAt(b, "products");
        if (goods.isEmpty()) return Res.xlError(2, "Choose the goods");
        String type = null;
        for (String t : List.of("return", "service")) {
            JsonObject form = formFor(o, t);
            if (form != null && byId(Json.arrAt(form, "reasons"), Json.num(goods.get(0).getAsJsonObject(), "reason_id", -1)) != null) type = t;
        }
        if (type == null) return Res.xlError(2, "Choose the reason");
        JsonObject form = formFor(o, type);
        JsonObject delivery = byId(Json.arrAt(form, "deliveries"), Json.num(b, "delivery_id", -1));
        if (delivery == null) return Res.xlError(2, "Choose how to hand the goods in");
        List<JsonObject> fields = new ArrayList<>();
        for (JsonElement e : Json.arrAt(data.object("warranty_form"), "buyer_fields")) {
            JsonObject f = e.getAsJsonObject();
            String value = Json.str(Json.objAt(b, "buyer"), Json.str(f, "name", ""), "").trim();
            if (value.isEmpty() && Json.bool(f, "required", false)) return Res.xlError(2, "Fill in " + Json.str(f, "title", ""));
            fields.add(Json.obj("name", Json.str(f, "name", ""), "title", Json.str(f, "title", ""), "value", value));
        }
        List<JsonObject> tickets = new ArrayList<>();
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            ShopData.Offer offer = data.offer(Json.num(g, "id", -1));
            JsonObject reason = byId(Json.arrAt(form, "reasons"), Json.num(g, "reason_id", -1));
            JsonObject subReason = reason == null ? null : byId(Json.arrAt(reason, "sub_reasons"), Json.num(g, "sub_reason_id", -1));
            JsonObject decision = byId(Json.arrAt(form, "decisions"), Json.num(g, "decision_id", -1));
            JsonObject subDecision = decision == null ? null : byId(Json.arrAt(decision, "sub_decisions"), Json.num(g, "sub_decision_id", -1));
            if (offer == null || o.purchases.stream().noneMatch(p -> p[0] == offer.id)) return Res.xlError(2, "The order has no such goods");
            if (subReason == null || subDecision == null) return Res.xlError(2, "Choose the reason and what the shop should do");
            JsonObject shownReason = Json.obj("id", Json.num(reason, "id", 0), "title", Json.str(reason, "title", ""),
                    "comment_type", Json.str(reason, "comment_type", ""), "sub_reason", subReason);
            JsonObject shownDecision = Json.obj("id", Json.num(decision, "id", 0), "title", Json.str(decision, "title", ""),
                    "comment_type", Json.str(decision, "comment_type", ""), "sub_decision", subDecision);
            tickets.add(Json.obj("tracking_code", String.format(Locale.ROOT, "%s-%d-%d", "return".equals(type) ? "R" : "S", o.id, nextTicketNumber++),
                    "order_id", o.id, "type", type, "info_href", "",
                    "product", Json.obj("id", offer.id, "title", offer.title, "image", Views.image(r.baseUrl(), offer.id, 1)),
                    "product_serial_number", Json.str(g, "serial_number", ""), "status", Json.obj("title", "New"),
                    "created", Json.date(System.currentTimeMillis()), "reason", shownReason,
                    "sub_reason_comment", Json.str(g, "sub_reason_comment", ""), "decision", shownDecision,
                    "sub_decision_comment", Json.str(g, "sub_decision_comment", ""), "fields", fields, "delivery", delivery));
        }
        state.warrantyTickets.computeIfAbsent(a.id, k -> new ArrayList<>()).addAll(0, tickets);
        return Res.xlList(tickets);
    }

    /** A one-page PDF with the given lines of text. */
    static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        List<String> objects = List.of(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString();
    }

    // ---------------------------------------------------------------- service centres

    private JsonObject centres() {
        return data.object("service_centres");
    }

    private static boolean isProducer(JsonElement title, String producer) {
        String t = title.getAsString();
        return producer != null && (t.equalsIgnoreCase(producer) || ShopData.slug(t).equals(producer.toLowerCase(Locale.ROOT)));
    }

    /** The service points of a producer, narrowed by a category (-1: any) and a city (null: any). */
    private List<JsonObject> pointsOf(String producer, int category, String cityMdmId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrAt(centres(), "points")) {
            JsonObject p = e.getAsJsonObject();
            boolean byProducer = false;
            for (JsonElement t : Json.arrAt(p, "producers")) byProducer |= isProducer(t, producer);
            if (!byProducer) continue;
            if (category != -1 && !ids(Json.get(p, "categories")).contains(category)) continue;
            if (cityMdmId != null && !cityMdmId.equals(Json.str(p, "mdm_city_id", ""))) continue;
            out.add(p);
        }
        return out;
    }

    private Res producers(Req r) {
        String query = r.param("query", "").toLowerCase(Locale.ROOT).trim();
        Set<String> titles = new LinkedHashSet<>();
        for (JsonElement e : Json.arrAt(centres(), "points")) {
            for (JsonElement t : Json.arrAt(e.getAsJsonObject(), "producers")) {
                if (t.getAsString().toLowerCase(Locale.ROOT).contains(query)) titles.add(t.getAsString());
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (String t : titles) out.add(Json.obj("name", ShopData.slug(t), "title", t));
        out.sort((a, b) -> Json.str(a, "title", "").compareToIgnoreCase(Json.str(b, "title", "")));
        return Res.xl(out);
    }

    private Res categories(Req r) {
        Set<Integer> used = new LinkedHashSet<>();
        for (JsonObject p : pointsOf(r.param("producer"), -1, null)) used.addAll(ids(Json.get(p, "categories")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrAt(centres(), "categories")) {
            if (used.contains(Json.num(e.getAsJsonObject(), "id", 0))) out.add(e.getAsJsonObject());
        }
        return Res.xl(Json.obj("description", Json.str(centres(), "description", ""), "records", out));
    }

    private Res cities(Req r) {
        Set<String> used = new LinkedHashSet<>();
        for (JsonObject p : pointsOf(r.param("producer"), r.intParam("category", -1), null)) used.add(Json.str(p, "mdm_city_id", ""));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.arrAt(centres(), "cities")) {
            if (used.contains(Json.str(e.getAsJsonObject(), "mdm_city_id", ""))) out.add(e.getAsJsonObject());
        }
        return Res.xl(Json.obj("description", Json.str(centres(), "description", ""), "records", out));
    }

    private Res points(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : pointsOf(r.param("producer"), r.intParam("category", -1), r.param("mdm_city_id", ""))) {
            JsonObject shown = p.deepCopy();
            shown.remove("producers");
            shown.remove("categories");
            out.add(shown);
        }
        return Res.xl(out);
    }

    // ---------------------------------------------------------------- parcels

    private JsonObject parcelJson(ShopState.Parcel p, boolean fullInfo) {
        JsonObject j = p.json;
        long created = System.currentTimeMillis() - 86_400_000L * Json.num(j, "days_ago", 0);
        return Json.obj("id", Json.str(j, "id", ""), "visible_id", Json.str(j, "visible_id", ""),
                "status_title", Json.str(j, "status_title", ""), "status_color", Json.str(j, "status_color", "#3e77aa"),
                "description", Json.str(j, "description", ""), "has_paid", Json.bool(j, "has_paid", false),
                "delivery_payer", Json.str(j, "delivery_payer", ""), "cost", Json.dbl(j, "cost", 0),
                "shipping_cost", Json.dbl(j, "shipping_cost", 0), "insurance_cost", Json.dbl(j, "insurance_cost", 0),
                "departure_date", Json.date(created + 3_600_000L), "delivery_date", Json.date(created + 86_400_000L * 2),
                "expiration_date", Json.date(created + 86_400_000L * 7), "created_at", Json.date(created),
                "params", Json.objAt(j, "params"), "sender", Json.objAt(j, "sender"), "recipient", Json.objAt(j, "recipient"),
                "full_info", fullInfo, "commission", JsonNull.INSTANCE,
                "queue_info", p.queueInfo, "queue_ticket", p.queueTicket);
    }

    private ShopState.Parcel ownParcel(Req r, String id) {
        ShopState.Account user = state.user(r);
        ShopState.Parcel p = state.parcels.get(id);
        return p != null && user != null && p.accountId == user.id ? p : null;
    }

    private Res parcels(Req r) {
        ShopState.Account user = state.user(r);
        if (user == null) return Res.xlError(3, "Sign in to see your parcels");
        List<JsonObject> all = new ArrayList<>();
        for (ShopState.Parcel p : state.parcels.values()) if (p.accountId == user.id) all.add(parcelJson(p, false));
        int page = Math.max(1, r.intParam("page", 1));
        Map.Entry<Integer, Integer> pages = Views.pages(all.size(), PARCELS_PAGE);
        return Res.xl(Views.page(Views.slice(all, (page - 1) * PARCELS_PAGE, PARCELS_PAGE), all.size(), page, pages.getValue()));
    }

    private Res parcel(Req r) {
        ShopState.Parcel p = ownParcel(r, r.var("id"));
        if (p == null) return Res.xlError(3, "There is no parcel " + r.var("id"));
        return Res.xl(parcelJson(p, true));
    }

    private Res publicParcel(Req r) {
        for (ShopState.Parcel p : state.parcels.values()) {
            if (Json.str(p.json, "visible_id", "").equals(r.var("number"))) return Res.xl(parcelJson(p, false));
        }
        return Res.xlError(3, "There is no parcel with the number " + r.var("number"));
    }

    private Res parcelTicket(Req r) {
        ShopState.Parcel p = ownParcel(r, Json.str(r.body(), "id", ""));
        if (p == null) return Res.xlError(3, "There is no parcel " + Json.str(r.body(), "id", ""));
        if (p.queueInfo == null) return Res.xlError(191, "The shop issues no queue number for this parcel");
        JsonObject recipient = Json.objAt(p.json, "recipient");
        p.queueTicket = issueTicket(p.queueTicket, Json.str(p.json, "visible_id", ""),
                Json.str(recipient, "name", ""), Json.str(p.json, "pickup", ""), false, null);
        return Res.xl(p.queueTicket);
    }
}

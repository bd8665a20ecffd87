// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What changes while the server runs: accounts, sessions, and each caller's cart, wishlists,
 * comparison, recently viewed goods, orders, comments and subscriptions. A caller is a signed-in
 * user ("u:ID"), a guest session ("g:N"), or, for a call without any session, "anon".
 */
final class ShopState {
    static final class Account {
        int id;
        String email;
        String phone;
        String password;
        String firstName;
        String lastName;
        int bonus;
        final List<JsonObject> bonusHistory = new ArrayList<>();
        JsonObject premium;
        /** The account's personal details by record name: a chosen value's id, or a date {day, month, year}. */
        JsonObject details = new JsonObject();
        /** Bonuses of the balance that expire soon: {amount, days_left}. */
        JsonArray expiringBonus = new JsonArray();
    }

    static final class Session {
        String accessToken;
        String refreshToken;
        long expiresAt;
        int userId;
        String principal;
        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    static final class CartLine {
        int purchaseId;
        int offerId;
        int quantity;
        JsonElement services;
        int kitId; // a kit bought on its base good's page, with the units as the purchase names them (unit_id, offer_id, quantity)
        JsonElement units;
        int giftId; // the id of the good's gift (its data's gifts) that comes with it, 0 for none
    }

    static final class Wishlist {
        int id;
        String title;
        boolean isDefault;
        final List<Integer> offerIds = new ArrayList<>();
        final Set<Integer> waited = new HashSet<>(); // goods whose coming back on sale the owner waits for
        String hash;
    }

    static final class Order {
        int id;
        String key;
        String principal;
        long created;
        String status = "new";
        String statusTitle = "New";
        final List<int[]> purchases = new ArrayList<>(); // offer id, quantity
        final List<int[]> gifts = new ArrayList<>(); // the gifts' goods that come with the purchases: offer id, quantity
        final Map<Integer, Double> prices = new HashMap<>();
        double cost;
        double costWithDiscount;
        double deliveryCost; // with the raise to the floor, which its delivery names apart
        String coupon;
        JsonObject delivery = new JsonObject();
        JsonObject payment = new JsonObject();
        JsonObject contact = new JsonObject();
        String comment;
        final List<Object[]> history = new ArrayList<>(); // status, title, time
        JsonObject invoice;
        JsonObject credit; // set when the order is paid by credit: the broker's application it waits for
        JsonObject queueInfo; // set while the order waits at a shop that issues queue numbers
        JsonObject queueTicket;
        final Map<Integer, List<String>> serialNumbers = new HashMap<>(); // offer id -> serial numbers
        String serviceVote; // the shop review's mark, once the received order is reviewed
        String serviceComment;
        boolean warrantyReturn; // the order's goods can be returned, or handed in for service, through a request
        boolean warrantyService;
        boolean editable; // the shopper may change the order's goods, delivery and payment while it is new
        String editingBy; // the refresh token of the session that blocked the order for editing, while it is edited
        String[] statusBeforeEditing; // status and its title
        JsonArray certificates = new JsonArray(); // the gift certificates that paid part of it (model Order.Certificate)
        JsonArray additionalFields = new JsonArray(); // the company's details given at checkout: id, title, value
        boolean changeRecipient; // another recipient may still be named, confirmed by a code sent to the new one
        long reserveUntil; // the day the shop keeps the order until (0: no reserve)
        int reserveProlongDays; // the days one extension of the reserve adds (0: it can't be extended)
        String ttn = ""; // the carrier's waybill number
        boolean ttnTracking; // the carrier tracks the waybill on its page
        final List<String> receipts = new ArrayList<>(); // titles of the order's receipts
        final List<String> invoicesReceipts = new ArrayList<>(); // titles of its invoices and receipts
        boolean creditAgreement; // the credit agreement can be downloaded
        boolean allowComplaint; // a complaint about the order is accepted
        boolean orderHelp; // the order's page offers help
        boolean showOnlinePayButton; // the order, without an invoice yet, can be paid online
    }

    /** A parcel of the parcel service, sent or received by an account. */
    static final class Parcel {
        JsonObject json;
        int accountId;
        JsonObject queueInfo;
        JsonObject queueTicket;
    }

    /** One caller's own goods lists. */
    static final class Bucket {
        final List<CartLine> cart = new ArrayList<>();
        final Map<Integer, Wishlist> wishlists = new LinkedHashMap<>();
        final Map<Integer, List<Integer>> comparisons = new LinkedHashMap<>(); // section id -> offer ids
        final LinkedHashMap<Integer, Long> viewed = new LinkedHashMap<>(); // offer id -> time, oldest first
        final Set<Integer> unsubscribed = new LinkedHashSet<>();
        boolean globallyUnsubscribed;
        final Set<Integer> readPersonalOffers = new LinkedHashSet<>();
        String pushToken;
    }

    private final SecureRandom random = new SecureRandom();
    final Map<Integer, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> byAccess = new HashMap<>();
    final Map<String, Session> byRefresh = new HashMap<>();
    final Map<String, Session> byDevice = new HashMap<>();
    final Map<String, Bucket> buckets = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<String, Parcel> parcels = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> recipients = new HashMap<>(); // account id -> recipients
    final Map<Integer, List<JsonObject>> warrantyTickets = new HashMap<>(); // account id -> tickets, newest first
    final Map<Integer, List<JsonObject>> deliveryAddresses = new HashMap<>(); // account id -> delivery addresses
    final Map<Integer, Map<Integer, String>> systemDetails = new HashMap<>(); // account id -> user detail id -> value (a confirmation's time)
    final Map<Integer, List<JsonObject>> contactPhones = new HashMap<>(); // account id -> confirmed phones besides the sign-in one
    int nextPhoneId = 2; // the sign-in phone is 1
    int nextRecipientId = 1;
    final Map<Integer, List<JsonObject>> chats = new HashMap<>(); // account id -> marketplace chats
    int nextChatId = 1;
    int nextQueueNumber = 1;
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> feedbacks = new ArrayList<>(); // messages sent through the feedback form, oldest first
    final List<JsonObject> complaints = new ArrayList<>(); // complaints about goods and orders, oldest first
    /** The last one-time code "sent" to each phone; the server prints it instead of sending an SMS. */
    final Map<String, String> smsCodes = new HashMap<>();
    long tokenTtlSeconds = 3600;
    private int nextAccountId = 100;
    private int nextGuest = 1;
    int nextPurchaseId = 1;
    int nextWishlistId = 1;
    int nextOrderId = 700001;
    int nextCommentId = 1000;
    int nextAttachmentId = 1;
    /** The photos uploaded with comments, by their path under /img/. */
    final Map<String, Req.Upload> uploads = new HashMap<>();

    ShopState(ShopData data) {
        for (JsonElement e : data.array("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = new Account();
            acc.id = Json.num(a, "id", nextAccountId++);
            acc.email = Json.str(a, "email", "");
            acc.phone = digits(Json.str(a, "phone", ""));
            acc.password = Json.str(a, "password", "");
            acc.firstName = Json.str(a, "first_name", "");
            acc.lastName = Json.str(a, "last_name", "");
            acc.bonus = Json.num(a, "bonus", 0);
            if (Json.objAt(a, "details") != null) acc.details = Json.objAt(a, "details").deepCopy();
            acc.expiringBonus = Json.arrAt(a, "expiring_bonus").deepCopy();
            acc.premium = Json.copy(Json.objAt(a, "premium"));
            if (acc.bonus > 0) {
                acc.bonusHistory.add(Json.obj("active_bonus", acc.bonus, "date", Json.date(System.currentTimeMillis() - 86_400_000L * 30),
                        "description", "Welcome bonus", "entity_id", "", "entity_method", "", "title", "Welcome bonus",
                        "type", 1, "inactive_bonus", 0, "paid_bonus", 0));
            }
            accounts.put(acc.id, acc);
            nextAccountId = Math.max(nextAccountId, acc.id + 1);
        }
        for (JsonElement e : data.array("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            // a comment of the data written by one of its accounts is theirs, as one they add
            if (c.has("account_id")) c.addProperty("principal", "u:" + Json.num(c, "account_id", 0));
            comments.add(c);
        }
        for (JsonElement e : data.array("orders")) seedOrder(data, e.getAsJsonObject());
        for (JsonElement e : data.array("parcels")) {
            JsonObject p = e.getAsJsonObject();
            Parcel parcel = new Parcel();
            parcel.json = p.deepCopy();
            parcel.accountId = Json.num(p, "account_id", 0);
            parcel.queueInfo = queueInfo(data, Json.str(p, "pickup", ""), Json.objAt(p, "queue"));
            parcels.put(Json.str(p, "id", ""), parcel);
        }
    }

    /** An order of the data file, placed earlier by one of its accounts. */
    private void seedOrder(ShopData data, JsonObject e) {
        Order o = new Order();
        o.id = Json.num(e, "id", nextOrderId++);
        Account account = accounts.get(Json.num(e, "account_id", 0));
        o.principal = "u:" + Json.num(e, "account_id", 0);
        o.key = String.valueOf(o.id);
        o.created = System.currentTimeMillis() - 86_400_000L * Json.num(e, "days_ago", 0);
        o.status = Json.str(e, "status", "new");
        o.statusTitle = Json.str(e, "status_title", "New");
        for (JsonElement pe : Json.arrAt(e, "purchases")) {
            int offerId = pe.getAsJsonArray().get(0).getAsInt();
            int quantity = pe.getAsJsonArray().get(1).getAsInt();
            ShopData.Offer offer = data.offer(offerId);
            o.purchases.add(new int[]{offerId, quantity});
            o.prices.put(offerId, offer.price);
            o.cost += offer.price * quantity;
        }
        o.costWithDiscount = o.cost;
        JsonObject deliveryData = data.object("delivery");
        JsonObject pickup = pickup(data, Json.str(e, "pickup", ""));
        JsonObject city = Json.objAt(deliveryData, "city");
        String name = account == null ? "" : account.firstName;
        String surname = account == null ? "" : account.lastName;
        String phone = account == null ? "" : account.phone;
        o.contact = Json.obj("name", name, "surname", surname, "phone", phone);
        o.delivery = Json.obj("city", Json.str(city, "title", ""), "city_mdm_id", Json.str(city, "mdm_id", ""),
                "delivery_method_id", 1, "delivery_service_id", 1, "delivery_service_title", "Pickup from a shop",
                "address", Json.str(pickup, "address", ""), "schedule", Json.str(pickup, "schedule", ""),
                "place_id", Json.num(pickup, "place_id", 0), "place_mdm_id", Json.str(pickup, "id", ""),
                "latitude", Json.dbl(pickup, "latitude", 0), "longitude", Json.dbl(pickup, "longitude", 0),
                "recipient_title", (name + " " + surname).trim(), "recipient_first_name", name, "recipient_last_name", surname, "phone", phone);
        for (JsonElement pe : Json.arrAt(deliveryData, "payments")) {
            JsonObject pay = pe.getAsJsonObject();
            if (Json.num(pay, "id", 0) == Json.num(e, "payment_id", 1)) {
                o.payment = Json.obj("id", Json.num(pay, "id", 0), "title", Json.str(pay, "title", ""), "type", Json.str(pay, "type", ""), "logo", "");
            }
        }
        JsonObject invoice = Json.objAt(e, "invoice");
        if (invoice != null) {
            o.invoice = invoice.deepCopy();
            o.invoice.addProperty("id", o.id);
            o.invoice.addProperty("amount", o.cost);
            o.invoice.addProperty("currency", data.currency);
            o.invoice.addProperty("expire", Json.date(o.created + 86_400_000L * 2));
        }
        o.queueInfo = queueInfo(data, Json.str(e, "pickup", ""), Json.objAt(e, "queue"));
        JsonObject serials = Json.objAt(e, "serial_numbers");
        if (serials != null) {
            for (String offerId : serials.keySet()) {
                List<String> numbers = new ArrayList<>();
                for (JsonElement n : serials.getAsJsonArray(offerId)) numbers.add(n.getAsString());
                o.serialNumbers.put(Integer.parseInt(offerId), numbers);
            }
        }
        o.warrantyReturn = Json.bool(e, "warranty_return", false);
        o.warrantyService = Json.bool(e, "warranty_service", false);
        o.editable = Json.bool(e, "editable", false);
        o.changeRecipient = Json.bool(e, "change_recipient", false);
        JsonObject reserve = Json.objAt(e, "reserve");
        if (reserve != null) {
            o.reserveUntil = o.created + 86_400_000L * Json.num(reserve, "days", 0);
            o.reserveProlongDays = Json.num(reserve, "prolong_days", 0);
        }
        o.ttn = Json.str(e, "ttn", "");
        o.ttnTracking = Json.bool(e, "ttn_tracking", false);
        for (JsonElement t : Json.arrAt(e, "receipts")) o.receipts.add(t.getAsString());
        for (JsonElement t : Json.arrAt(e, "invoices_receipts")) o.invoicesReceipts.add(t.getAsString());
        o.creditAgreement = Json.bool(e, "credit_agreement", false);
        o.allowComplaint = Json.bool(e, "allow_complaint", false);
        o.orderHelp = Json.bool(e, "order_help", false);
        o.showOnlinePayButton = Json.bool(e, "show_online_pay_button", false);
        o.history.add(new Object[]{"new", "New", o.created});
        if (!"new".equals(o.status)) o.history.add(new Object[]{o.status, o.statusTitle, o.created + 3_600_000L});
        orders.put(o.id, o);
    }

    static JsonObject pickup(ShopData data, String id) {
        for (JsonElement pk : Json.arrAt(data.object("delivery"), "pickups")) {
            if (Json.str(pk.getAsJsonObject(), "id", "").equals(id)) return pk.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The queue of the shop where an order or parcel waits: its place and the radius that counts as "in the shop". */
    static JsonObject queueInfo(ShopData data, String pickupId, JsonObject queue) {
        if (queue == null) return null;
        JsonObject pickup = pickup(data, pickupId);
        return Json.obj("radius", Json.num(queue, "radius", 300), "latitude", Json.dbl(pickup, "latitude", 0),
                "longitude", Json.dbl(pickup, "longitude", 0), "enable_outside_queue", Json.bool(queue, "enable_outside_queue", false),
                "info_message", Json.str(queue, "info_message", ""));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    Account findAccount(String login) {
        if (login == null || login.isBlank()) return null;
        String l = login.trim().toLowerCase(Locale.ROOT);
        String d = digits(l);
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(l)) return a;
            if (!d.isEmpty() && !a.phone.isEmpty() && (a.phone.equals(d) || a.phone.endsWith(d) && d.length() >= 9)) return a;
        }
        return null;
    }

    Account register(String email, String phone, String password, String first, String last) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.email = email == null ? "" : email.trim();
        a.phone = digits(phone);
        a.password = password == null ? "" : password;
        a.firstName = first == null ? "" : first;
        a.lastName = last == null ? "" : last;
        accounts.put(a.id, a);
        return a;
    }

    /** A new session for a user (userId &gt; 0) or a new guest (userId 0). */
    Session newSession(int userId, String principal, String deviceId) {
        Session s = new Session();
        s.accessToken = token(16);
        s.refreshToken = token(20);
        s.expiresAt = System.currentTimeMillis() + tokenTtlSeconds * 1000;
        s.userId = userId;
        s.principal = principal != null ? principal : userId > 0 ? "u:" + userId : "g:" + nextGuest++;
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        if (deviceId != null && !deviceId.isEmpty()) byDevice.put(deviceId, s);
        return s;
    }

    /** A new access token for the same refresh token; the old access token stops working. */
    Session refresh(Session s, String deviceId) {
        byAccess.remove(s.accessToken);
        s.accessToken = token(16);
        s.expiresAt = System.currentTimeMillis() + tokenTtlSeconds * 1000;
        byAccess.put(s.accessToken, s);
        if (deviceId != null && !deviceId.isEmpty()) byDevice.put(deviceId, s);
        return s;
    }

    /** Outcome of reading the caller's credentials. */
    enum Auth { OK, NONE, INVALID, EXPIRED }

    /**
     * Finds the caller's session from "Authorization: Bearer TOKEN". The old retail calls append a
     * 10-character request signature to the token, so that form is accepted too. Without the
     * header, the session last issued to the same X-App-ID is used.
     */
    Auth resolve(Req r) {
        String h = r.authorization;
        if (h != null && !h.isBlank()) {
            String t = h.trim();
            int sp = t.indexOf(' ');
            if (sp > 0) t = t.substring(sp + 1).trim();
            Session s = byAccess.get(t);
            if (s == null && t.length() > 10) s = byAccess.get(t.substring(0, t.length() - 10));
            if (s == null) return Auth.INVALID;
            if (s.expired()) return Auth.EXPIRED;
            r.session = s;
            return Auth.OK;
        }
        if (r.appId != null) {
            Session s = byDevice.get(r.appId);
            if (s != null) {
                r.session = s;
                return Auth.OK;
            }
        }
        return Auth.NONE;
    }

    String principal(Req r) {
        return r.session == null ? "anon" : r.session.principal;
    }

    Bucket bucket(Req r) {
        return buckets.computeIfAbsent(principal(r), k -> new Bucket());
    }

    Account user(Req r) {
        return r.session == null || r.session.userId <= 0 ? null : accounts.get(r.session.userId);
    }

    /** Moves a guest's cart, comparison and viewed goods into the user's lists on sign-in. */
    void mergeGuest(String guestPrincipal, String userPrincipal) {
        if (guestPrincipal == null || guestPrincipal.equals(userPrincipal)) return;
        Bucket guest = buckets.get(guestPrincipal);
        if (guest == null) return;
        Bucket user = buckets.computeIfAbsent(userPrincipal, k -> new Bucket());
        for (CartLine g : guest.cart) {
            CartLine same = null;
            for (CartLine u : user.cart) if (u.offerId == g.offerId && u.kitId == g.kitId) same = u;
            if (same == null) user.cart.add(g);
            else same.quantity = Math.max(same.quantity, g.quantity);
        }
        guest.cart.clear();
        guest.comparisons.forEach((section, ids) -> {
            List<Integer> target = user.comparisons.computeIfAbsent(section, k -> new ArrayList<>());
            for (Integer id : ids) if (!target.contains(id)) target.add(id);
        });
        guest.viewed.forEach(user.viewed::putIfAbsent);
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes of the app's profile and offer-page calls that the other groups do not answer: the
 * account's recipients (kept per account), the wallet, fit profiles, complaints, warranty tickets,
 * and the offer page's side blocks (options, labels, gift, delivery and payment, postal code).
 */
final class ProfileRoutes extends Routes {

    ProfileRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("POST /v*/recipient/create", this::createRecipient);
        r.add("POST /v*/recipient/{id}/update", this::updateRecipient);
        r.add("POST /v*/recipient/{id}/delete", this::deleteRecipient);
        r.add("GET /v*/wallet", this::wallet);
        r.add("GET /v*/fit-profiles", q -> Res.xl(J.obj("records", List.of(), "max_records", 5)));
        r.add("GET /v*/complaint/reasons", q -> Res.xlList(List.of(J.obj("id", 1, "title", "Wrong information"),
                J.obj("id", 2, "title", "Offensive content"))));
        r.add("POST /v*/complaint/{type}", q -> Res.xl(J.obj("success", true)));
        r.add("GET /v*/warranty/tickets", this::warrantyTickets);
        r.add("POST /v*/warranty/ticket", this::createWarrantyTicket);
        r.add("GET /v*/offers/{id}/options", q -> Res.xl(J.obj("options", List.of())));
        r.add("GET /v*/offers/label-descriptions", q -> Res.xl(J.obj("features", List.of(), "loyalty", List.of())));
        r.add("GET /v*/marketing/gift-description", q -> Res.xl(J.obj("description", "")));
        r.add("GET /v*/marketing/offer-banner", q -> Res.xl(J.obj("content", JsonNull.INSTANCE, "image", JsonNull.INSTANCE)));
        r.add("GET /v*/offers/{id}/super-offer", q -> Res.xl(new JsonObject()));
        r.add("GET /v*/offers/{id}/delivery-payment-info", this::deliveryPaymentInfo);
        r.add("GET /v*/locality/postal-code", q -> Res.xl(J.obj("postal_code", postalCode(q.param("city_id", ""), q.param("house", "")))));
    }

    private List<JsonObject> recipients(ShopState.Account a) {
        return state.recipients.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    private Res createRecipient(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep recipients");
        JsonObject b = r.body();
        if (J.str(b, "first_name", "").isEmpty() || J.str(b, "last_name", "").isEmpty() || J.str(b, "phone", "").isEmpty()) {
            return Res.xlError(255, "Enter the recipient's name and phone");
        }
        JsonObject x = b.deepCopy();
        x.addProperty("id", state.nextRecipientId++);
        recipients(a).add(x);
        return Res.xl(J.obj("id", J.num(x, "id", 0)));
    }

    private Res updateRecipient(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep recipients");
        int id = r.intVar("id");
        List<JsonObject> list = recipients(a);
        for (int i = 0; i < list.size(); i++) {
            if (J.num(list.get(i), "id", -1) == id) {
                JsonObject x = r.body().deepCopy();
                x.addProperty("id", id);
                list.set(i, x);
                return Res.xl(J.obj("id", id));
            }
        }
        return Res.xlError(3, "There is no recipient " + id);
    }

    private Res deleteRecipient(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep recipients");
        int id = r.intVar("id");
        boolean removed = recipients(a).removeIf(x -> J.num(x, "id", -1) == id);
        return removed ? Res.xl(J.obj("id", id)) : Res.xlError(3, "There is no recipient " + id);
    }

    /** No card payments are offered by the stand-in, so the wallet is empty. */
    private Res wallet(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see the wallet");
        return Res.xl(J.obj("cards", List.of(), "login_phone", a.phone == null ? "" : a.phone,
                "need_verified_phone", false, "wallet_exist", false, "tranzo_config", JsonNull.INSTANCE, "banner", JsonNull.INSTANCE));
    }

    private Res warrantyTickets(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see warranty tickets");
        List<JsonObject> own = state.warrantyTickets.computeIfAbsent(a.id, k -> new ArrayList<>());
        int offset = r.intParam("offset", 0);
        List<JsonObject> page = own.subList(Math.min(offset, own.size()), own.size());
        return Res.xl(Res.listResult(page, own.size()));
    }

    private Res createWarrantyTicket(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to open a warranty ticket");
        JsonObject b = r.body();
        JsonObject t = J.obj("id", state.nextRecipientId++, "order_id", J.num(b, "order_id", 0), "status", "new",
                "status_title", "New", "created", System.currentTimeMillis() / 1000, "type", J.str(b, "type", ""));
        state.warrantyTickets.computeIfAbsent(a.id, k -> new ArrayList<>()).add(0, t);
        return Res.xlList(List.of(t));
    }

    /** Delivery by courier and pickup at a shop, paid in cash or by card, computed from the offer's price. */
    private Res deliveryPaymentInfo(Req r) {
        ShopData.Offer o = data.offer(r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no offer " + r.var("id"));
        long cost = r.intParam("cost", 0);
        double courier = cost >= 1000 ? 0 : 60;
        return Res.xl(J.obj(
                "deliveries", List.of(
                        J.obj("id", 1, "title", "Courier", "type", "courier", "cost", courier, "free", courier == 0),
                        J.obj("id", 2, "title", "Pickup at a shop", "type", "pickup", "cost", 0, "free", true)),
                "deliveries_lite", List.of(),
                "credits", List.of(),
                "payments", List.of(J.obj("id", 1, "title", "Cash on delivery"), J.obj("id", 2, "title", "Card online")),
                "warranty", JsonNull.INSTANCE,
                "credits_warning", ""));
    }

    /** A five-digit code derived from the city and house, the same for the same address. */
    private static String postalCode(String city, String house) {
        return String.format("%05d", Math.abs((city + "/" + house).hashCode()) % 100000);
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of the app's profile and offer-page calls that the other groups do not answer: the
 * account's recipients (kept per account), the wallet (its cards kept per account), fit profiles (kept per account, with their size
 * form, and the size of a good's chart that suits one), complaints, warranty tickets,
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
        r.add("POST /v*/wallet/verify-phone", this::walletVerifyPhone);
        r.add("POST /v*/wallet/add-card", this::walletAddCard);
        r.add("POST /v*/wallet/default-card", this::walletDefaultCard);
        r.add("POST /v*/wallet/delete-card", this::walletDeleteCard);
        r.add("GET /v*/wallet/cards", this::walletCards);
        r.add("POST /v*/wallet/delete-card/{id}", this::walletDeleteCardById);
        r.add("GET /v*/fit-profiles", this::fitProfiles);
        r.add("GET /v*/fit-profiles/form", q -> state.user(q) == null ? Res.unauthorized("Sign in to keep fit profiles") : Res.xl(fitForm(Map.of())));
        r.add("GET /v*/fit-profiles/{id}/form", this::fitProfileForm);
        r.add("GET /v*/fit-profiles/offer", this::offerFitSize);
        r.add("POST /v*/fit-profiles/create", this::createFitProfile);
        r.add("POST /v*/fit-profiles/{id}/update", this::updateFitProfile);
        r.add("POST /v*/fit-profiles/{id}/delete", this::deleteFitProfile);
        r.add("GET /v*/complaint/reasons", q -> Res.xlList(complaintReasons(q.param("type", ""))));
        r.add("POST /v*/complaint/{type}", this::complaint);
        r.add("GET /v*/warranty/tickets", this::warrantyTickets);
        r.add("GET /v*/offers/{id}/options", q -> Res.xl(Json.obj("options", List.of())));
        r.add("GET /v*/offers/label-descriptions", q -> Res.xl(Json.obj("features", List.of(), "loyalty", List.of())));
        r.add("GET /v*/marketing/gift-description", q -> Res.xl(Json.obj("description", Json.str(data.root, "gift_description", ""))));
        r.add("GET /v*/marketing/offer-banner", q -> Res.xl(Json.obj("content", JsonNull.INSTANCE, "image", JsonNull.INSTANCE)));
        r.add("GET /v*/offers/{id}/super-offer", q -> Res.xl(new JsonObject()));
        r.add("GET /v*/offers/{id}/delivery-payment-info", this::deliveryPaymentInfo);
        r.add("GET /v*/locality/postal-code", q -> Res.xl(Json.obj("postal_code", postalCode(q.param("city_id", ""), q.param("house", "")))));
    }

    /** The data's complaint reasons for a good ("offers") or an order ("orders"). */
    private List<JsonElement> complaintReasons(String type) {
        return Json.arrAt(data.object("complaint_reasons"), type).asList();
    }

    /** A complaint about a good or an order: kept with its reason, text and the caller's order that it names, if any. */
    private Res complaint(Req r) {
        if (state.user(r) == null) return Res.unauthorized("Sign in to send a complaint");
        JsonObject b = r.body();
        int reason = Json.num(b, "reason_id", -1);
        if (complaintReasons(r.var("type")).stream().noneMatch(x -> Json.num(x.getAsJsonObject(), "id", 0) == reason)) return Res.xlError(255, "Choose a reason");
        if (Json.str(b, "comment", "").isBlank()) return Res.xlError(255, "Describe what is wrong");
        ShopState.Order order = state.orders.get(Json.num(b, "order_id", 0));
        if (b.has("order_id") && (order == null || !order.principal.equals(state.principal(r)))) {
            return Res.xlError(255, "You have no such order");
        }
        if ("orders".equals(r.var("type")) && order != null && !order.allowComplaint) return Res.xlError(1, "Complaints about this order are not accepted");
        JsonObject kept = b.deepCopy();
        kept.addProperty("type", r.var("type"));
        kept.addProperty("principal", state.principal(r));
        state.complaints.add(kept);
        return Res.xl(Json.obj("success", true));
    }

    private List<JsonObject> recipients(ShopState.Account a) {
        return state.recipients.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    private Res createRecipient(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep recipients");
        JsonObject b = r.body();
        if (Json.str(b, "first_name", "").isEmpty() || Json.str(b, "last_name", "").isEmpty() || Json.str(b, "phone", "").isEmpty()) {
            return Res.xlError(255, "Enter the recipient's name and phone");
        }
        JsonObject x = b.deepCopy();
        x.addProperty("id", state.nextRecipientId++);
        x.addProperty("second_name", Json.str(x, "second_name", "")); // none saved: the shop answers it empty
        mainOnly(recipients(a), x);
        recipients(a).add(x);
        return Res.xl(Json.obj("id", Json.num(x, "id", 0)));
    }

    private Res updateRecipient(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep recipients");
        int id = r.intVar("id");
        List<JsonObject> list = recipients(a);
        for (int i = 0; i < list.size(); i++) {
            if (Json.num(list.get(i), "id", -1) == id) {
                JsonObject x = r.body().deepCopy();
                x.addProperty("id", id);
                x.addProperty("second_name", Json.str(x, "second_name", ""));
                mainOnly(list, x);
                list.set(i, x);
                return Res.xl(Json.obj("id", id));
            }
        }
        return Res.xlError(3, "There is no recipient " + id);
    }

    /** An account has one main recipient: one saved as main takes the mark from the others. */
    private static void mainOnly(List<JsonObject> recipients, JsonObject saved) {
        if (Json.bool(saved, "is_default", false)) recipients.forEach(o -> o.addProperty("is_default", false));
    }

    private Res deleteRecipient(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep recipients");
        int id = r.intVar("id");
        boolean removed = recipients(a).removeIf(x -> Json.num(x, "id", -1) == id);
        return removed ? Res.xl(Json.obj("id", id)) : Res.xlError(3, "There is no recipient " + id);
    }

    // ---------------------------------------------------------------- fit profiles

    static final int FIT_PROFILES_MAX = 5;
    /** The form's sizes, in cm: id, title, min, max, required (the required ones are the form's main part). */
    private static final Object[][] FIT_SIZES = {
            {1, "Height", 100, 220, true}, {2, "Bust", 60, 150, true}, {3, "Waist", 50, 150, true}, {4, "Hips", 60, 160, true},
            {5, "Inside leg", 50, 110, false}, {6, "Foot length", 15, 35, false}};

    /** A fit profile of an account: its name, whether it is the default, and the sizes filled in (id to value). */
    private static final class FitProfile {
        int id;
        String name;
        boolean isDefault;
        final Map<Integer, String> sizes = new LinkedHashMap<>();
    }

    private final Map<Integer, List<FitProfile>> fitProfiles = new HashMap<>();
    private int nextFitProfileId = 1;

    private List<FitProfile> fitProfilesOf(ShopState.Account a) {
        return fitProfiles.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    private FitProfile fitProfile(ShopState.Account a, int id) {
        for (FitProfile f : fitProfilesOf(a)) if (f.id == id) return f;
        return null;
    }

    private static JsonObject fitForm(Map<Integer, String> values) {
        List<JsonObject> main = new ArrayList<>();
        List<JsonObject> additional = new ArrayList<>();
        for (Object[] f : FIT_SIZES) ((Boolean) f[4] ? main : additional).add(fitSize(f, values.getOrDefault((Integer) f[0], "")));
        return Json.obj("main", main, "additional", additional);
    }

    /** One size of the form (model FitProfileFormSize) with its value; no suited range. */
    private static JsonObject fitSize(Object[] f, String value) {
        return Json.obj("id", f[0], "title", f[1], "value", value, "order", f[0], "type", "numeric",
                "unit", "cm", "min", f[2], "max", f[3], "pattern", "^[0-9]{1,3}([.,][0-9])?$",
                "pattern_description", "A number of centimetres from " + f[2] + " to " + f[3],
                "suited_min", JsonNull.INSTANCE, "suited_max", JsonNull.INSTANCE, "required", f[4]);
    }

    /** The account's fit profiles as lists show them (model FitProfile). */
    private List<JsonObject> fitProfileRecords(ShopState.Account a) {
        List<JsonObject> records = new ArrayList<>();
        for (FitProfile f : fitProfilesOf(a)) {
            records.add(Json.obj("id", f.id, "is_default", f.isDefault, "name", f.name, "total_sizes", FIT_SIZES.length, "filled_sizes", f.sizes.size()));
        }
        return records;
    }

    private Res fitProfiles(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep fit profiles");
        List<JsonObject> records = fitProfileRecords(a);
        return Res.xl(Json.obj("total", records.size(), "records", records, "max_records", FIT_PROFILES_MAX));
    }

    /**
     * Which size of a good's size chart suits a fit profile (model OfferFitSize): the profile asked for, else the default
     * one. The chart's fit_size_ids name the profile size that each of its columns measures (0: none); a row suits when
     * each of those sizes lies in the row's range ("170-180"), and its first column is the size's title. The answer is
     * the first row that holds all the sizes (bestSuited), else the one that holds most (partiallySuited), or notFound
     * with the sizes to fill in; size_title asks about that row alone.
     */
    private Res offerFitSize(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see which size fits you");
        JsonObject chart = null;
        for (JsonElement e : data.array("size_charts")) {
            JsonObject c = e.getAsJsonObject();
            if (Json.num(c, "id", 0) == r.intParam("chart_id", -1) && Json.num(c, "section_id", 0) == r.intParam("chart_category_id", -1)) chart = c;
        }
        if (chart == null) return Res.xlError(3, "There is no size chart " + r.param("chart_id", ""));
        FitProfile profile = fitProfile(a, r.intParam("profile_id", -1));
        for (FitProfile f : fitProfilesOf(a)) if (profile == null && f.isDefault) profile = f;
        List<Object[]> sizes = new ArrayList<>();
        List<Integer> columns = new ArrayList<>();
        JsonArray sizeIds = Json.arrAt(chart, "fit_size_ids");
        for (int c = 0; c < sizeIds.size(); c++) {
            for (Object[] f : FIT_SIZES) if ((Integer) f[0] == sizeIds.get(c).getAsInt()) {
                sizes.add(f);
                columns.add(c);
            }
        }
        List<String> missing = new ArrayList<>();
        for (Object[] f : sizes) if (profile == null || !profile.sizes.containsKey((Integer) f[0])) missing.add((String) f[1]);
        String sizeTitle = r.param("size_title");
        JsonArray best = null;
        int bestHeld = 0;
        for (JsonElement e : Json.arrAt(chart, "rows")) {
            JsonArray row = e.getAsJsonArray();
            if (sizeTitle != null && !sizeTitle.equalsIgnoreCase(row.get(0).getAsString())) continue;
            int held = 0;
            for (int i = 0; i < sizes.size() && missing.isEmpty(); i++) {
                if (inRange(profile.sizes.get((Integer) sizes.get(i)[0]), row.get(columns.get(i)).getAsString())) held++;
            }
            if (best == null || held > bestHeld) {
                best = row;
                bestHeld = held;
            }
        }
        String status = !missing.isEmpty() || bestHeld == 0 ? "notFound" : bestHeld == sizes.size() ? "bestSuited" : "partiallySuited";
        String message = !missing.isEmpty() ? "Fill in your sizes: " + String.join(", ", missing)
                : status.equals("bestSuited") ? "Your size" : status.equals("partiallySuited") ? "The size nearest to yours"
                : sizeTitle != null ? "Size " + sizeTitle + " does not fit your sizes" : "No size of this chart fits your sizes";
        boolean suited = !status.equals("notFound");
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < sizes.size(); i++) {
            Object[] f = sizes.get(i);
            JsonObject size = fitSize(f, profile == null ? "" : profile.sizes.getOrDefault((Integer) f[0], ""));
            double[] range = suited ? range(best.get(columns.get(i)).getAsString()) : null;
            if (range != null) {
                size.addProperty("suited_min", range[0]);
                size.addProperty("suited_max", range[1]);
            }
            out.add(size);
        }
        boolean showBody = sizes.stream().anyMatch(f -> (Integer) f[0] >= 2 && (Integer) f[0] <= 4);
        return Res.xl(Json.obj("fit_profiles", fitProfileRecords(a), "status", status, "status_message", message,
                "best_suited", Json.obj("size_title", suited ? best.get(0).getAsString() : null, "sizes", out),
                "show_body", showBody, "profile_id", profile == null ? null : profile.id));
    }

    /** A chart cell's range: "155-170", or one number for both ends; null when it holds none. */
    private static double[] range(String cell) {
        String[] ends = cell.split("-");
        try {
            double min = Double.parseDouble(ends[0].trim().replace(',', '.'));
            return new double[]{min, ends.length > 1 ? Double.parseDouble(ends[1].trim().replace(',', '.')) : min};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean inRange(String value, String cell) {
        double[] range = range(cell);
        double v = Double.parseDouble(value.replace(',', '.'));
        return range != null && v >= range[0] && v <= range[1];
    }

    private Res fitProfileForm(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep fit profiles");
        FitProfile f = fitProfile(a, r.intVar("id"));
        return f == null ? Res.xlError(3, "There is no fit profile " + r.var("id")) : Res.xl(fitForm(f.sizes));
    }

    /** Applies the request's name, default flag and sizes; returns what is wrong with them, or null. */
    private String applyFitProfile(ShopState.Account a, FitProfile f, JsonObject b) {
        String name = Json.str(b, "name", f.name);
        if (name == null || name.trim().isEmpty()) return "Enter the profile's name";
        Map<Integer, String> sizes = new LinkedHashMap<>(f.sizes);
        for (var e : Json.arrAt(b, "sizes")) {
            JsonObject size = e.getAsJsonObject();
            int id = Json.num(size, "id", 0);
            String value = Json.str(size, "value", "").trim().replace(',', '.');
            Object[] def = null;
            for (Object[] x : FIT_SIZES) if ((Integer) x[0] == id) def = x;
            if (def == null) return "There is no size " + id;
            if (value.isEmpty()) {
                sizes.remove(id);
                continue;
            }
            double v;
            try {
                v = Double.parseDouble(value);
            } catch (NumberFormatException ex) {
                return def[1] + ": enter a number";
            }
            if (v < (Integer) def[2] || v > (Integer) def[3]) return def[1] + " must be from " + def[2] + " to " + def[3];
            sizes.put(id, value);
        }
        f.name = name.trim();
        f.sizes.clear();
        f.sizes.putAll(sizes);
        if (Json.bool(b, "is_default", false)) {
            fitProfilesOf(a).forEach(x -> x.isDefault = false);
            f.isDefault = true;
        }
        return null;
    }

    private Res createFitProfile(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep fit profiles");
        List<FitProfile> own = fitProfilesOf(a);
        if (own.size() >= FIT_PROFILES_MAX) return Res.xlError(2, "At most " + FIT_PROFILES_MAX + " fit profiles");
        FitProfile f = new FitProfile();
        f.name = "";
        String error = applyFitProfile(a, f, r.body());
        if (error != null) return Res.xlError(2, error);
        f.id = nextFitProfileId++;
        if (own.isEmpty()) f.isDefault = true;
        own.add(f);
        return Res.xl(Json.obj("success", true, "id", f.id));
    }

    private Res updateFitProfile(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep fit profiles");
        FitProfile f = fitProfile(a, r.intVar("id"));
        if (f == null) return Res.xlError(3, "There is no fit profile " + r.var("id"));
        String error = applyFitProfile(a, f, r.body());
        return error != null ? Res.xlError(2, error) : Res.xl(Json.obj("success", true, "id", f.id));
    }

    private Res deleteFitProfile(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to keep fit profiles");
        List<FitProfile> own = fitProfilesOf(a);
        FitProfile f = fitProfile(a, r.intVar("id"));
        if (f == null) return Res.xlError(3, "There is no fit profile " + r.var("id"));
        own.remove(f);
        // The default goes to the first profile left.
        if (f.isDefault && !own.isEmpty()) own.get(0).isDefault = true;
        return Res.success();
    }

    // ---------------------------------------------------------------- wallet

    /** An account's wallet: whether its sign-in phone is confirmed for it, and its cards (model EvoCard). */
    private static final class Wallet {
        boolean phoneConfirmed;
        final List<JsonObject> cards = new ArrayList<>();
    }

    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private int nextCardId = 1;

    private Wallet walletOf(ShopState.Account a) {
        return wallets.computeIfAbsent(a.id, k -> new Wallet());
    }

    /** The account's saved cards, which the checkout offers at the card payment. */
    List<JsonObject> walletCards(ShopState.Account a) {
        return walletOf(a).cards;
    }

    private static JsonObject card(Wallet w, String id) {
        for (JsonObject c : w.cards) if (Json.str(c, "evo_card_id", "").equals(id)) return c;
        return null;
    }

    /**
     * The wallet (model WalletResult): its cards, the sign-in phone, whether that phone is still to be confirmed for it,
     * the card form's settings (the data file's wallet: widget_token, gateway, gateway_merchant_id) and its banner.
     */
    private Res wallet(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see the wallet");
        Wallet w = walletOf(a);
        JsonObject settings = data.object("wallet");
        JsonObject result = Res.listResult(w.cards, w.cards.size());
        result.addProperty("login_phone", a.phone == null ? "" : a.phone);
        result.addProperty("need_verified_phone", !w.phoneConfirmed);
        result.addProperty("wallet_exist", w.phoneConfirmed);
        result.add("tranzo_config", !settings.has("widget_token") ? JsonNull.INSTANCE : Json.obj("widget_token", Json.str(settings, "widget_token", ""),
                "gateway", Json.str(settings, "gateway", ""), "gateway_merchant_id", Json.str(settings, "gateway_merchant_id", "")));
        result.add("banner", settings.has("banner") ? settings.get("banner") : JsonNull.INSTANCE);
        return Res.xl(result);
    }

    /** The wallet's phone check, as the profile's: no code sends one to the sign-in phone, the right code confirms it. */
    private Res walletVerifyPhone(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see the wallet");
        if (a.phone == null || a.phone.isEmpty()) return Res.xl(Json.obj("status", "no_phone", "message", "Add a phone to your account first"));
        String code = r.param("code", "");
        if (code.isEmpty()) {
            String sent = String.format("%04d", Math.abs(state.token(2).hashCode()) % 10000);
            state.smsCodes.put(a.phone, sent);
            System.out.println("[shop-server] SMS to +" + a.phone + ": code " + sent);
            return Res.xl(Json.obj("status", "code_sent", "tries_left", 3, "next_try_after", 60, "message", ""));
        }
        if (!code.equals(state.smsCodes.get(a.phone))) return Res.xl(Json.obj("status", "invalid_code", "message", "The code is wrong"));
        state.smsCodes.remove(a.phone);
        walletOf(a).phoneConfirmed = true;
        return Res.xl(Json.obj("status", "confirm_check_phone_success", "message", "The phone is confirmed"));
    }

    /**
     * Keeps a card that the card form's service tokenized (token, mask "411111******1111", expires_at), once the phone is
     * confirmed; the first card is the default. An empty url says that no payment page follows (model WalletAddCardResult).
     */
    private Res walletAddCard(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to add a card");
        Wallet w = walletOf(a);
        if (!w.phoneConfirmed) return Res.xlError(1, "Confirm your phone to keep cards in the wallet");
        String token = r.param("token", "");
        String mask = r.param("mask", "");
        if (token.isEmpty() || !mask.matches("[0-9]{6}\\*{6}[0-9]{1,7}")) return Res.xlError(2, "The card's token or number is wrong");
        int bin = Integer.parseInt(mask.substring(0, 4));
        String system = mask.startsWith("4") ? "visa" : bin >= 5100 && bin < 5600 || bin >= 2221 && bin <= 2720 ? "mastercard" : null;
        w.cards.add(Json.obj("evo_card_id", String.valueOf(nextCardId++), "token", token, "mask", mask, "expires_at", r.param("expires_at", ""),
                "payment_system", system, "bank_title", null, "is_withdrawal_default", w.cards.isEmpty()));
        return Res.xl(Json.obj("url", ""));
    }

    /** Makes the card of the body's evo_card_id the wallet's default. */
    private Res walletDefaultCard(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to choose a card");
        Wallet w = walletOf(a);
        JsonObject card = card(w, Json.str(r.body(), "evo_card_id", ""));
        if (card == null) return Res.xlError(3, "There is no card " + Json.str(r.body(), "evo_card_id", ""));
        w.cards.forEach(c -> c.addProperty("is_withdrawal_default", c == card));
        return Res.success();
    }

    /** Removes a card of the wallet; the default goes to the first card left. */
    private boolean deleteCard(Wallet w, String id) {
        JsonObject card = card(w, id);
        if (card == null) return false;
        w.cards.remove(card);
        if (Json.bool(card, "is_withdrawal_default", false) && !w.cards.isEmpty()) w.cards.get(0).addProperty("is_withdrawal_default", true);
        return true;
    }

    private Res walletDeleteCard(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to delete a card");
        String id = Json.str(r.body(), "evo_card_id", "");
        return deleteCard(walletOf(a), id) ? Res.success() : Res.xlError(3, "There is no card " + id);
    }

    /** The wallet's cards as the first app's profile lists them (model CheckoutOrdersResult.Order.Tranzzo.Card). */
    private Res walletCards(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see your cards");
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject c : walletOf(a).cards) {
            cards.add(Json.obj("id", Json.str(c, "evo_card_id", ""), "mask", Json.str(c, "mask", ""), "type", Json.str(c, "payment_system", null),
                    "last_used", Json.bool(c, "is_withdrawal_default", false), "expires_at", Json.str(c, "expires_at", "")));
        }
        return Res.xlList(cards);
    }

    private Res walletDeleteCardById(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to delete a card");
        return deleteCard(walletOf(a), r.var("id")) ? Res.xl(Json.obj("deleted", true)) : Res.xlError(3, "There is no card " + r.var("id"));
    }

    private Res warrantyTickets(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to see warranty tickets");
        List<JsonObject> own = state.warrantyTickets.computeIfAbsent(a.id, k -> new ArrayList<>());
        int offset = r.intParam("offset", 0);
        List<JsonObject> page = own.subList(Math.min(offset, own.size()), own.size());
        return Res.xl(Res.listResult(page, own.size()));
    }

    /** Delivery by courier and pickup at a shop, paid in cash or by card, computed from the offer's price. */
    private Res deliveryPaymentInfo(Req r) {
        ShopData.Offer o = data.offer(r.intVar("id"));
        if (o == null) return Res.xlError(3, "There is no offer " + r.var("id"));
        long cost = r.intParam("cost", 0);
        double courier = cost >= 1000 ? 0 : 60;
        return Res.xl(Json.obj(
                "deliveries", List.of(
                        Json.obj("id", 1, "title", "Courier", "type", "courier", "cost", courier, "free", courier == 0),
                        Json.obj("id", 2, "title", "Pickup at a shop", "type", "pickup", "cost", 0, "free", true)),
                "deliveries_lite", List.of(),
                "credits", List.of(),
                "payments", List.of(Json.obj("id", 1, "title", "Cash on delivery"), Json.obj("id", 2, "title", "Card online")),
                "warranty", JsonNull.INSTANCE,
                "credits_warning", ""));
    }

    /** A five-digit code derived from the city and house, the same for the same address. */
    private static String postalCode(String city, String house) {
        return String.format("%05d", Math.abs((city + "/" + house).hashCode()) % 100000);
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sessions and accounts: the guest (device) token, refresh, sign-in with password or phone code,
 * sign-up, social sign-in and the networks linked to an account, the user's profile and counters.
 * Answers are {"code":0,"result":SessionResult}; a refused sign-in still has code 0 and tells why in result.status ("invalid_password",
 * "invalid_user", "user_already_registered", "invalid_code", "invalid_token"...), which is what the
 * app's sign-in screen reads. Repeated wrong passwords make an account ask for a captcha ("need_captcha"), solved on
 * the stand-in's captcha page.
 */
final class SessionRoutes extends Routes {
    SessionRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("POST /v*/oauth", this::deviceToken);
        r.add("POST /v*/oauth/refresh-token", this::refreshToken);
        r.add("POST /v*/oauth/sign-in", this::signIn);
        r.add("POST /v*/oauth/web-sign-in", this::signIn);
        r.add("POST /v*/oauth/web-email", this::signIn);
        r.add("POST /v*/oauth/sign-up", this::signUp);
        r.add("POST /v*/oauth/phone-check", this::phoneCheck);
        r.add("GET /captcha", this::captcha);
        r.add("POST /v*/oauth/social-sign-in", this::social);
        r.add("POST /v*/oauth/social", this::social);
        r.add("POST /v*/oauth/web-social", this::social);
        r.add("POST /v*/oauth/patch", this::social);
        r.add("POST /v*/social/bind", this::bindSocial);
        r.add("POST /v*/social/unbind", this::unbindSocial);
        r.add("POST /v*/oauth/accept-terms", this::acceptTerms);
        r.add("POST /v*/oauth/change-login-phone", this::changeLoginPhone);
        r.add("GET /v*/oauth/web-state", q -> Res.xl(Json.obj("enabled", false)));
        r.add("GET /v*/users/exists", q -> Res.xl(Json.obj("user-exist", state.findAccount(q.param("login")) != null)));
        r.add("GET /v*/session/fetch", this::profile);
        r.add("POST /v*/users/refresh-profile", this::profile);
        r.add("GET /get_session_data", this::profileRetail);
        r.add("GET /v*/users/counters", this::counters);
        r.add("GET /v*/users/delete-account-reasons", q -> Res.xl(Json.obj("records", Json.arr("I use another account", "I do not shop here any more"))));
        r.add("POST /v*/users/delete-account", this::deleteAccount);
        r.add("POST /v*/users/verify-phone", this::verifyPhone);
        r.add("POST /v*/users/check-verify-phone", this::checkVerifyPhone);
        r.add("POST /v*/users/add-detail", this::addDetail);
        r.add("POST /v*/users/touch-vehicle", q -> Res.xl(Json.obj("success", true)));
        r.add("POST /v*/push/token", this::pushToken);
        r.add("POST /v*/push/notification", q -> Res.success());
        r.add("POST /v*/tracking/rid", q -> Res.xl(Json.obj("success", true)));
    }

    private JsonObject ok(ShopState.Session s) {
        ShopState.Account a = state.accounts.get(s.userId);
        return Json.obj("status", "ok", "access_token", s.accessToken, "token_type", "Bearer",
                "expires_in", (s.expiresAt - System.currentTimeMillis()) / 1000, "refresh_token", s.userId == 0 ? "" : s.refreshToken,
                "username", a == null ? "" : a.email, "phone", a == null ? JsonNull.INSTANCE : a.phone,
                "user_id", s.userId, "message", "");
    }

    private static JsonObject status(String status, String field, String message) {
        return Json.obj("status", status, "field", field, "message", message);
    }

    /** A guest (anonymous) session has no refresh token: the app asks again here, keeping the device's guest. */
    private Res deviceToken(Req r) {
        ShopState.Session device = r.appId == null ? null : state.byDevice.get(r.appId);
        String guest = device != null && device.userId == 0 ? device.principal : null;
        return Res.xl(ok(state.newSession(0, guest, r.appId)));
    }

    private Res refreshToken(Req r) {
        String token = Json.str(r.body(), "refresh_token", null);
        ShopState.Session s = token == null ? null : state.byRefresh.get(token);
        if (s == null) return Res.xl(status("invalid_token", null, "The refresh token is unknown"));
        return Res.xl(ok(state.refresh(s, r.appId)));
    }

    /** Starts a session for the account and carries a guest's cart over to it. */
    private JsonObject signedIn(Req r, ShopState.Account a) {
        String guest = r.session != null && r.session.userId == 0 ? r.session.principal : null;
        if (guest == null && r.appId != null) {
            ShopState.Session device = state.byDevice.get(r.appId);
            if (device != null && device.userId == 0) guest = device.principal;
        }
        ShopState.Session s = state.newSession(a.id, null, r.appId);
        state.mergeGuest(guest, s.principal);
        return ok(s);
    }

    private JsonObject sendCode(String phone) {
        String code = String.format("%04d", Math.abs(state.token(2).hashCode()) % 10000);
        state.smsCodes.put(phone, code);
        // The code is only printed to the server's standard output and no SMS goes out, so a test
        // or a local run reads it from this log line to finish a phone sign-in, sign-up or phone
        // change.
        System.out.println("[shop-server] SMS to +" + phone + ": code " + code);
        return Json.obj("status", "code_sent", "phone", phone, "tries_left", 3, "retries_number", 3, "next_try_after", 60, "message", "");
    }

    private Res signIn(Req r) {
        JsonObject b = r.body();
        String login = Json.str(b, "login", null);
        if (login == null) login = Json.str(b, "username", null);
        if (login == null) login = Json.str(b, "email", null);
        String phone = ShopState.digits(Json.str(b, "phone", ""));
        String password = Json.str(b, "password", "");
        String code = Json.str(b, "code", "");
        ShopState.Account a = state.findAccount(login != null ? login : phone);
        if (!code.isEmpty()) {
            String key = !phone.isEmpty() ? phone : a == null ? "" : a.phone;
            if (a == null) a = state.findAccount(key);
            if (a == null) return Res.xl(status("invalid_user", "phone", "No account with this phone"));
            if (!code.equals(state.smsCodes.get(key))) return Res.xl(status("invalid_code", null, "The code is wrong"));
            state.smsCodes.remove(key);
            return Res.xl(signedIn(r, a));
        }
        if (a == null) return Res.xl(status("invalid_user", "login", "There is no account with this login"));
        if (password.isEmpty()) {
            if (a.phone.isEmpty()) return Res.xl(status("need_password", null, "Enter the password"));
            return Res.xl(sendCode(a.phone));
        }
        // After CAPTCHA_AFTER wrong passwords an account asks for a solved captcha with each try, until one signs in.
        String captcha = Json.str(b, "captcha_token", "");
        if (failedPasswords.getOrDefault(a.id, 0) >= CAPTCHA_AFTER && !captchaTokens.remove(captcha)) {
            return Res.xl(status("need_captcha", null, "Confirm that you are not a robot"));
        }
        if (!password.equals(a.password)) {
            failedPasswords.merge(a.id, 1, Integer::sum);
            return Res.xl(status("invalid_password", "password", "Wrong login or password"));
        }
        failedPasswords.remove(a.id);
        return Res.xl(signedIn(r, a));
    }

    static final int CAPTCHA_AFTER = 3;
    private final Map<Integer, Integer> failedPasswords = new HashMap<>();
    private final Set<String> captchaTokens = new HashSet<>();

    /**
     * Stand-in for the captcha service's page (the app opens it in a web view): it counts as solved at once and sends
     * the browser back to redirect_url with a one-use token, as the real page does when the user passes it.
     */
    private Res captcha(Req r) {
        String token = state.token(12);
        captchaTokens.add(token);
        String back = r.param("redirect_url", "https://blank.html");
        return Res.redirect(back + (back.contains("?") ? "&" : "?") + "g-recaptcha-response=" + token);
    }

    private Res signUp(Req r) {
        JsonObject b = r.body();
        String email = Json.str(b, "email", "").trim();
        String phone = ShopState.digits(Json.str(b, "phone", ""));
        String password = Json.str(b, "password", "");
        if (email.isEmpty() && phone.isEmpty()) return Res.xl(status("invalid_user", "email", "Enter an e-mail or a phone"));
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.xl(status("invalid_user", "email", "The e-mail is not valid"));
        if (!email.isEmpty() && state.findAccount(email) != null) {
            return Res.xl(status("user_already_registered", "email", "An account with this e-mail already exists"));
        }
        if (!phone.isEmpty() && state.findAccount(phone) != null) {
            return Res.xl(status("user_already_registered", "phone", "An account with this phone already exists"));
        }
        if (email.isEmpty() && password.isEmpty()) {
            // The app's phone sign-up has no password: the first call sends a code, the call with the code registers.
            String code = Json.str(b, "code", "");
            if (code.isEmpty()) return Res.xl(sendCode(phone));
            if (!code.equals(state.smsCodes.get(phone))) return Res.xl(status("invalid_code", null, "The code is wrong"));
            state.smsCodes.remove(phone);
            return Res.xl(signedIn(r, state.register("", phone, "", Json.str(b, "first_name", ""), Json.str(b, "last_name", ""))));
        }
        if (password.length() < 6) return Res.xl(status("weak_password", "password", "The password must have at least 6 characters"));
        ShopState.Account a = state.register(email, phone, password, Json.str(b, "first_name", ""), Json.str(b, "last_name", ""));
        return Res.xl(signedIn(r, a));
    }

    private Res phoneCheck(Req r) {
        String phone = ShopState.digits(Json.str(r.body(), "phone", ""));
        if (phone.isEmpty()) return Res.xl(status("invalid_user", "phone", "Enter a phone"));
        JsonObject sent = sendCode(phone);
        ShopState.Account a = state.findAccount(phone);
        // A known phone signs in by the code sent (or its password), a new one registers.
        sent.addProperty("registration", a == null);
        sent.addProperty("sms", a != null);
        sent.addProperty("password", a != null && !a.password.isEmpty());
        return Res.xl(sent);
    }

    static final String[] SOCIAL_NETWORKS = {"google", "facebook"};
    /**
     * Accounts linked to social identities. The networks' sign-in is not rebuilt: the token that the network's SDK hands
     * the app stands for the person (network:token), with no check at the network.
     */
    private final Map<String, Integer> socialLinks = new HashMap<>();

    /** Signs in the account linked to the identity; an unknown one makes a new account with the e-mail it asks for. */
    private Res social(Req r) {
        JsonObject b = r.body();
        String network = Json.str(b, "method", "");
        String token = Json.str(b, "provider", "");
        if (!List.of(SOCIAL_NETWORKS).contains(network) || token.isEmpty()) {
            return Res.xl(status("social_error", null, "Sign in through Google or Facebook"));
        }
        ShopState.Account a = state.accounts.get(socialLinks.getOrDefault(network + ":" + token, 0));
        if (a == null) {
            String email = Json.str(b, "email", "").trim();
            if (email.isEmpty()) return Res.xl(status("need_email", "email", "Enter the e-mail for your account"));
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Res.xl(status("invalid_user", "email", "The e-mail is not valid"));
            if (state.findAccount(email) != null) {
                return Res.xl(status("user_already_registered", "email", "An account with this e-mail already exists: sign in to it and link " + network + " in the profile"));
            }
            a = state.register(email, "", "", "", "");
            socialLinks.put(network + ":" + token, a.id);
        }
        return Res.xl(signedIn(r, a));
    }

    /** The account's link to each network (SessionData.social_accounts, and the accounts of a bind's answer). */
    private JsonArray socialAccounts(ShopState.Account a) {
        JsonArray out = new JsonArray();
        for (String network : SOCIAL_NETWORKS) out.add(Json.obj("social", network, "is_binded", linkedTo(a, network)));
        return out;
    }

    private boolean linkedTo(ShopState.Account a, String network) {
        return socialLinks.entrySet().stream().anyMatch(e -> e.getValue() == a.id && e.getKey().startsWith(network + ":"));
    }

    private JsonObject linkedAccounts(ShopState.Account a) {
        JsonObject accounts = new JsonObject();
        for (String network : SOCIAL_NETWORKS) accounts.add(network, linkedTo(a, network) ? new JsonObject() : JsonNull.INSTANCE);
        return Json.obj("accounts", accounts);
    }

    private Res bindSocial(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to link social networks");
        String network = Json.str(r.body(), "social", "");
        String token = Json.str(r.body(), "token", "");
        if (!List.of(SOCIAL_NETWORKS).contains(network) || token.isEmpty()) return Res.xlError(2, "Sign in through Google or Facebook");
        Integer other = socialLinks.get(network + ":" + token);
        if (other != null && other != a.id) return Res.xlError(2, "This " + network + " account is linked to another account");
        unlink(a, network);
        socialLinks.put(network + ":" + token, a.id);
        return Res.xl(linkedAccounts(a));
    }

    private Res unbindSocial(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to link social networks");
        unlink(a, Json.str(r.body(), "social", ""));
        return Res.xl(linkedAccounts(a));
    }

    private void unlink(ShopState.Account a, String network) {
        socialLinks.entrySet().removeIf(e -> e.getValue() == a.id && e.getKey().startsWith(network + ":"));
    }

    private Res acceptTerms(Req r) {
        if (r.session == null || r.session.userId == 0) return Res.xl(status("invalid_user", null, "Sign in first"));
        return Res.xl(ok(r.session));
    }

    private Res changeLoginPhone(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xl(status("invalid_user", null, "Sign in first"));
        String phone = ShopState.digits(Json.str(r.body(), "phone", ""));
        String code = Json.str(r.body(), "code", "");
        if (phone.isEmpty()) return Res.xl(status("invalid_user", "phone", "Enter a phone"));
        ShopState.Account other = state.findAccount(phone);
        if (other != null && other != a) return Res.xl(status("phone_already_registered", "phone", "This phone belongs to another account"));
        if (code.isEmpty()) return Res.xl(sendCode(phone));
        if (!code.equals(state.smsCodes.get(phone))) return Res.xl(status("invalid_code", null, "The code is wrong"));
        // The former sign-in phone stays among the account's confirmed phones.
        String former = a.phone;
        contactPhones(a).removeIf(p -> Json.str(p, "title", "").equals(phone));
        a.phone = phone;
        addContactPhone(a, former);
        return Res.xl(ok(r.session));
    }

    /** The account's confirmed phones besides the sign-in one. */
    List<JsonObject> contactPhones(ShopState.Account a) {
        return state.contactPhones.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    /** Keeps a confirmed phone besides the sign-in one (none twice). */
    private void addContactPhone(ShopState.Account a, String phone) {
        if (phone.isEmpty() || phone.equals(a.phone) || contactPhones(a).stream().anyMatch(p -> Json.str(p, "title", "").equals(phone))) return;
        contactPhones(a).add(Json.obj("id", state.nextPhoneId++, "title", phone, "is_confirmed", true, "is_auth", false));
    }

    private JsonArray phones(ShopState.Account a) {
        JsonArray out = new JsonArray();
        if (!a.phone.isEmpty()) out.add(Json.obj("id", 1, "title", a.phone, "is_confirmed", true, "is_auth", true));
        contactPhones(a).forEach(out::add);
        return out;
    }

    private JsonArray systemDetails(ShopState.Account a) {
        JsonArray out = new JsonArray();
        state.systemDetails.getOrDefault(a.id, Map.of()).forEach((id, value) -> out.add(Json.obj("user_detail_id", id, "value", value)));
        return out;
    }

    /** The signed-in user's profile (SessionData), with the user's lists. */
    JsonObject sessionData(Req r, ShopState.Account a) {
        ShopState.Bucket b = state.bucket(r);
        JsonArray comparisons = new JsonArray();
        for (Map.Entry<Integer, List<Integer>> e : b.comparisons.entrySet()) {
            ShopData.Section s = data.sections.get(e.getKey());
            comparisons.add(Json.obj("section_id", e.getKey(), "title", s == null ? "" : s.title, "offer_ids", e.getValue()));
        }
        JsonArray wishlists = new JsonArray();
        for (ShopState.Wishlist w : b.wishlists.values()) wishlists.add(views.wishlist(r.baseUrl(), w, 1, false));
        JsonObject cart = views.cart(r.baseUrl(), b.cart, List.of());
        cart.remove("errors");
        return Json.obj("id", a.id, "title", (a.firstName + " " + a.lastName).trim(), "first_name", a.firstName, "second_name", "",
                "last_name", a.lastName, "is_personal_info_confirmed", true, "email", a.email, "login", a.email.isEmpty() ? a.phone : a.email,
                "login_phone", a.phone, "confirmed", true, "email_status", "confirmed",
                "phones", phones(a),
                "program_loyalty", Json.obj("active", true, "is_member_pl", true, "contact_bonus_amount", a.bonus, "contact_bonus_charge", 0,
                        "gold_bonuses", 0, "exist_verify_phones", !a.phone.isEmpty(), "loyalty_accepted", true),
                "details", details(a), "fit_profiles", new JsonArray(), "delivery_addresses", state.deliveryAddresses.getOrDefault(a.id, List.of()),
                "comparisons", comparisons, "recipients", state.recipients.getOrDefault(a.id, List.of()), "wishlists", wishlists, "cart", cart,
                "system_details", systemDetails(a), "social_accounts", socialAccounts(a), "rid_token_exist", false,
                "default_pickup_id", JsonNull.INSTANCE, "vehicle", JsonNull.INSTANCE);
    }

    /**
     * The account's personal details (SessionData.details): the data's personal_details, each record with the account's
     * value, a chosen id of its values (selected_id) or, for a "Date" record, its date (day 0 while none is set).
     */
    private JsonArray details(ShopState.Account a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.array("personal_details")) {
            JsonObject detail = e.getAsJsonObject().deepCopy();
            for (JsonElement record : Json.arrAt(detail, "records")) withValue(record.getAsJsonObject(), a);
            out.add(detail);
        }
        return out;
    }

    private static void withValue(JsonObject record, ShopState.Account a) {
        JsonElement value = a.details.get(Json.str(record, "name", ""));
        if ("DateWithoutYear".equals(Json.str(record, "type", ""))) {
            record.add("date", value != null && value.isJsonObject() ? value.deepCopy() : Json.obj("day", 0, "month", 0, "year", 0));
            return;
        }
        int selected = value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
        record.addProperty("selected_id", selected);
        for (JsonElement v : Json.arrAt(record, "values")) v.getAsJsonObject().addProperty("selected", Json.num(v.getAsJsonObject(), "id", -1) == selected);
    }

    /**
     * Keeps the personal details that setUserInfo's params name by their record's name: one of the record's values by its
     * id, or a date (day, month, year) that is a past day. Adds the changed records, with their new values, to changed;
     * returns the shop's message when a value is refused, null when all are kept.
     */
    String keepDetails(ShopState.Account a, JsonObject params, List<JsonObject> changed) {
        for (JsonElement e : data.array("personal_details")) {
            for (JsonElement r : Json.arrAt(e.getAsJsonObject(), "records")) {
                JsonObject record = r.getAsJsonObject().deepCopy();
                String name = Json.str(record, "name", "");
                JsonElement value = params.get(name);
                if (value == null) continue;
                if ("DateWithoutYear".equals(Json.str(record, "type", ""))) {
                    JsonObject date = value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
                    try {
                        java.time.LocalDate day = java.time.LocalDate.of(Json.num(date, "year", 0), Json.num(date, "month", 0), Json.num(date, "day", 0));
                        if (!day.isBefore(java.time.LocalDate.now()) || day.getYear() < 1900) return "Choose a past date for " + Json.str(record, "title", name);
                    } catch (java.time.DateTimeException notADate) {
                        return "Choose a date for " + Json.str(record, "title", name);
                    }
                    a.details.add(name, Json.obj("day", Json.num(date, "day", 0), "month", Json.num(date, "month", 0), "year", Json.num(date, "year", 0)));
                } else {
                    int id = Json.num(params, name, -1);
                    boolean offered = false;
                    for (JsonElement v : Json.arrAt(record, "values")) offered |= Json.num(v.getAsJsonObject(), "id", -2) == id;
                    if (!offered) return "Choose one of the values of " + Json.str(record, "title", name);
                    a.details.addProperty(name, id);
                }
                withValue(record, a);
                changed.add(record);
            }
        }
        return null;
    }

    /** Keeps the shopper's answer to a confirmation (user_detail_id, value: when), which the profile's system_details give back. */
    private Res addDetail(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "The user is not signed in");
        JsonObject b = r.body();
        state.systemDetails.computeIfAbsent(a.id, k -> new LinkedHashMap<>()).put(Json.num(b, "user_detail_id", 0), Json.str(b, "value", ""));
        return Res.xl(Json.obj("success", true));
    }

    private Res profile(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "The user is not signed in");
        return Res.xl(sessionData(r, a));
    }

    private Res profileRetail(Req r) {
        ShopState.Account a = state.user(r);
        JsonObject item = a == null ? Res.xlErrorBody(3, "The user is not signed in") : Res.xlBody(sessionData(r, a));
        return Res.json(200, Json.obj("response", Json.obj("getSessionData0", item)));
    }

    private Res counters(Req r) {
        ShopState.Bucket b = state.bucket(r);
        int unread = 0;
        for (var e : data.array("personal_offers")) {
            if (!b.readPersonalOffers.contains(Json.num(e.getAsJsonObject(), "id", 0))) unread++;
        }
        return Res.xl(Json.obj("tracking_unread", 0, "messages_unread", 0, "personal_offers_unread", unread));
    }

    private Res deleteAccount(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.xlError(3, "The user is not signed in");
        state.accounts.remove(a.id);
        state.byAccess.values().removeIf(s -> s.userId == a.id);
        state.byRefresh.values().removeIf(s -> s.userId == a.id);
        state.byDevice.values().removeIf(s -> s.userId == a.id);
        return Res.success();
    }

    private Res verifyPhone(Req r) {
        String phone = ShopState.digits(r.param("phone_title", ""));
        ShopState.Account a = state.user(r);
        if (phone.isEmpty() && a != null) phone = a.phone;
        if (phone.isEmpty()) return Res.xlError(172, "Enter a phone");
        JsonObject sent = sendCode(phone);
        return Res.xl(Json.obj("phone", phone, "phone_id", 1, "message", "The code was sent", "retries_number", 3, "tries_left", 3,
                "next_try_after", Json.num(sent, "next_try_after", 60)));
    }

    private Res checkVerifyPhone(Req r) {
        String phone = ShopState.digits(r.param("phone_title", ""));
        ShopState.Account a = state.user(r);
        if (phone.isEmpty() && a != null) phone = a.phone;
        String code = r.param("verify_code", "");
        if (!code.equals(state.smsCodes.get(phone))) return Res.xlError(177, "The code is wrong");
        state.smsCodes.remove(phone);
        // A confirmed phone becomes the sign-in one of an account without it, else one of its other phones.
        if (a != null && a.phone.isEmpty()) a.phone = phone;
        else if (a != null) addContactPhone(a, phone);
        return Res.xl(Json.obj("phone", phone, "phone_id", 1, "message", "The phone is confirmed", "retries_number", 0, "tries_left", 0, "next_try_after", 0));
    }

    /**
     * The older OAuth form (POST with grant_type): answers {"access_token","token_type",
     * "expires_in","refresh_token"}, or 400 {"error":"invalid_grant"} when refused.
     */
    Res legacyToken(Req r) {
        String grant = r.param("grant_type", "");
        ShopState.Session s;
        if (grant.equals("password")) {
            String login = r.param("username", r.param("login", ""));
            ShopState.Account a = state.findAccount(login);
            if (a == null || !a.password.equals(r.param("password", ""))) {
                return Res.json(400, Json.obj("error", "invalid_grant", "error_description", "Wrong login or password"));
            }
            s = state.newSession(a.id, null, r.appId);
        } else if (grant.equals("refresh_token")) {
            s = state.byRefresh.get(r.param("refresh_token", ""));
            if (s == null) return Res.json(400, Json.obj("error", "invalid_grant", "error_description", "Unknown refresh token"));
            state.refresh(s, r.appId);
        } else if (grant.equals("client_credentials")) {
            s = state.newSession(0, null, r.appId);
        } else {
            return Res.json(400, Json.obj("error", "unsupported_grant_type", "error_description", "Sign-in through " + grant + " is not available"));
        }
        return Res.json(200, Json.obj("access_token", s.accessToken, "token_type", "bearer",
                "expires_in", (s.expiresAt - System.currentTimeMillis()) / 1000, "refresh_token", s.refreshToken));
    }

    private Res pushToken(Req r) {
        state.bucket(r).pushToken = r.param("token");
        return Res.success();
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The credit broker's application form (shop-data "credit_form"): the form the app draws, the
 * caller's application with the answers saved so far, and sending a complete application for an
 * order paid by credit.
 */
final class CreditRoutes extends Routes {
    private final Map<Integer, Application> applications = new HashMap<>();
    private int nextId = 1;

    static final class Application {
        int id;
        int accountId;
        final JsonObject answers = new JsonObject(); // block name -> {field name: value}
    }

    CreditRoutes(ShopData data, ShopState state, Views views) {
        super(data, state, views);
    }

    @Override
    void register(Router r) {
        r.add("GET /v*/credit/form", this::form);
        r.add("POST /v*/credit/create", this::create);
        r.add("POST /v*/credit/update", this::update);
        r.add("POST /v*/credit/save-form", this::saveForm);
    }

    private synchronized Application applicationOf(ShopState.Account a) {
        for (Application x : applications.values()) if (x.accountId == a.id) return x;
        return null;
    }

    private synchronized Res form(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to apply for credit");
        JsonObject def = data.object("credit_form");
        Application app = applicationOf(a);
        return Res.xl(Json.obj("warning_text", Json.str(def, "warning_text", ""), "form", Json.arrAt(def, "form"),
                "additional_info", app == null ? JsonNull.INSTANCE : info(app),
                "active_data", app == null ? JsonNull.INSTANCE : app.answers));
    }

    private synchronized Res create(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to apply for credit");
        Application app = applicationOf(a);
        if (app == null) {
            app = new Application();
            app.id = nextId++;
            app.accountId = a.id;
            applications.put(app.id, app);
        }
        store(app, r.body());
        return Res.xl(result(app));
    }

    private synchronized Res update(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to apply for credit");
        Application app = applications.get(Json.num(r.body(), "form_id", 0));
        if (app == null || app.accountId != a.id) return Res.xlError(3, "There is no such application");
        store(app, r.body());
        return Res.xl(result(app));
    }

    /** Links a complete application to the caller's order paid by credit. */
    private synchronized Res saveForm(Req r) {
        ShopState.Account a = state.user(r);
        if (a == null) return Res.unauthorized("Sign in to apply for credit");
        ShopState.Order o = state.orders.get(Json.num(r.body(), "order_id", 0));
        if (o == null || !o.principal.equals(state.principal(r)) || o.credit == null) {
            return Res.xlError(3, "There is no such order paid by credit");
        }
        Application app = applications.get(Json.num(r.body(), "form_id", 0));
        if (app == null || app.accountId != a.id) return Res.xlError(3, "There is no such application");
        if (!complete(app)) return Res.xlError(3, "Fill in the whole application first");
        o.credit.addProperty("form_id", app.id);
        o.credit.addProperty("warning_text", "The application is with the broker");
        return Res.success();
    }

    /** Keeps the answers the body gives for the form's fields; other keys are ignored. */
    private void store(Application app, JsonObject body) {
        for (JsonElement step : Json.arrAt(data.object("credit_form"), "form")) {
            for (JsonElement be : step.getAsJsonArray()) {
                JsonObject block = be.getAsJsonObject();
                String name = Json.str(block, "name", "");
                JsonObject given = Json.objAt(body, name);
                if (given == null) continue;
                JsonObject saved = Json.objAt(app.answers, name);
                if (saved == null) app.answers.add(name, saved = new JsonObject());
                for (JsonElement fe : Json.arrAt(block, "fields")) {
                    String field = Json.str(fe.getAsJsonObject(), "name", "");
                    JsonElement v = Json.get(given, field);
                    if (v != null && !v.isJsonNull()) saved.add(field, v);
                }
            }
        }
    }

    /** Every required field of the form has an answer. */
    private boolean complete(Application app) {
        for (JsonElement step : Json.arrAt(data.object("credit_form"), "form")) {
            for (JsonElement be : step.getAsJsonArray()) {
                JsonObject block = be.getAsJsonObject();
                JsonObject saved = Json.objAt(app.answers, Json.str(block, "name", ""));
                for (JsonElement fe : Json.arrAt(block, "fields")) {
                    JsonObject f = fe.getAsJsonObject();
                    if (Json.bool(f, "required", true) && (saved == null || Json.get(saved, Json.str(f, "name", "")) == null)) return false;
                }
            }
        }
        return true;
    }

    private JsonObject info(Application app) {
        return Json.obj("id", app.id, "is_complete", complete(app));
    }

    private JsonObject result(Application app) {
        return Json.obj("active_data", app.answers, "additional_info", info(app));
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * A response, and the envelopes the app parses:
 * <ul>
 * <li>"xl": {"code":0,"result":…,"error_message":""}; a list result is {"total":n,"records":[…]};
 * an error has a non-zero code and a message.</li>
 * <li>"base": {"error":"","method_name":"","result":…}; an error has a non-empty "error".</li>
 * <li>"retail": {"response":{"method0":xl,"method1":xl}} for the m[method] calls.</li>
 * </ul>
 */
final class Res {
    final int status;
    final byte[] body;
    final String contentType;
    /** Where a redirect sends the client; null for any other answer. */
    String location;

    private Res(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static Res redirect(String url) {
        Res res = new Res(302, new byte[0], "text/plain");
        res.location = url;
        return res;
    }

    static Res png(byte[] bytes) {
        return new Res(200, bytes, "image/png");
    }

    static Res image(byte[] bytes, String type) {
        return new Res(200, bytes, type);
    }

    static Res empty(int status) {
        return new Res(status, new byte[0], "text/plain");
    }

    static JsonObject xlBody(Object result) {
        return Json.obj("code", 0, "result", result, "error_message", "");
    }

    static JsonObject xlErrorBody(int code, String message) {
        return Json.obj("code", code, "result", JsonNull.INSTANCE, "error_message", message);
    }

    static JsonObject listResult(Collection<?> records, int total) {
        return Json.obj("total", total, "records", Json.arr(records));
    }

    static Res xl(Object result) {
        return json(200, xlBody(result));
    }

    static Res xlList(Collection<?> records) {
        return xl(listResult(records, records.size()));
    }

    static Res xlError(int code, String message) {
        return json(200, xlErrorBody(code, message));
    }

    static Res base(Object result) {
        return json(200, Json.obj("error", "", "method_name", "", "code", 0, "error_message", "", "result", result));
    }

    static Res baseList(Collection<?> records) {
        return base(listResult(records, records.size()));
    }

    static Res baseError(String error, String message) {
        return json(200, Json.obj("error", error, "method_name", "", "code", 1, "error_message", message, "result", JsonNull.INSTANCE));
    }

    static Res success() {
        return xl(Json.obj("success", true));
    }

    static Res unauthorized(String message) {
        return json(401, xlErrorBody(401, message));
    }

    static Res notFound(String method, String path) {
        return json(404, Json.obj("code", 404, "result", JsonNull.INSTANCE,
                "error_message", "Unknown endpoint: " + method + " " + path, "error", "not_found"));
    }
}

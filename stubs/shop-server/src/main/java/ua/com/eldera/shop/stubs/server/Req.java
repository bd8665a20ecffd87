// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: method, path, query and form parameters, JSON body, headers and path variables. */
final class Req {
    final String method;
    final String path;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, String> vars = new HashMap<>();
    final String host;
    final String authorization;
    final String appId;
    final String rawBody;
    /** The file parts of a multipart body, in their order. */
    final List<Upload> files = new ArrayList<>();
    JsonElement json;
    /** Set by {@link ShopState#resolve(Req)}: the caller's session, or null for an anonymous call. */
    ShopState.Session session;

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getRawPath();
        path = normalize(p);
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "127.0.0.1" : h;
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        appId = ex.getRequestHeaders().getFirst("X-App-ID");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        rawBody = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.contains("multipart/form-data")) {
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type, params, files);
        } else if (type != null && type.contains("json")) {
            json = parseJson(rawBody);
        } else if (!rawBody.isEmpty()) {
            // Form bodies (also the retail calls that send a pre-encoded string without a type).
            String trimmed = rawBody.trim();
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) json = parseJson(trimmed);
            else parseQuery(rawBody, params);
        }
    }

    static String normalize(String p) {
        if (p == null || p.isEmpty()) return "/";
        String s = p.replaceAll("/{2,}", "/");
        if (s.length() > 1 && s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s.startsWith("/") ? s : "/" + s;
    }

    private static JsonElement parseJson(String s) {
        try {
            return s.isBlank() ? null : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void parseQuery(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A file sent in a multipart body: its part's name, content type and bytes. */
    static final class Upload {
        final String name;
        final String type;
        final byte[] bytes;

        Upload(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /**
     * Reads the parts of a multipart body (given as ISO-8859-1, one char a byte): text parts as parameters, file parts as
     * "file:SIZE" parameters and as uploads with their bytes.
     */
    private static void parseMultipart(String body, String type, Map<String, List<String>> into, List<Upload> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!m.find()) continue;
            String name = m.group(1);
            if (head.contains("filename=")) {
                java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                files.add(new Upload(name, t.find() ? t.group(1).trim() : "application/octet-stream", value.getBytes(StandardCharsets.ISO_8859_1)));
                value = "file:" + value.length();
            } else {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            into.computeIfAbsent(name, x -> new ArrayList<>()).add(value);
        }
    }

    String param(String name) {
        List<String> v = params.get(name);
        if (v == null) v = params.get(name + "[]");
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** All values of a list parameter, sent as name[]=a&name[]=b or as name=a,b. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        List<String> v = params.get(name + "[]");
        if (v == null) v = params.get(name);
        if (v == null) return out;
        for (String s : v) {
            for (String part : s.split(",")) {
                if (!part.isBlank()) out.add(part.trim());
            }
        }
        return out;
    }

    List<Integer> ints(String name) {
        List<Integer> out = new ArrayList<>();
        for (String s : list(name)) {
            try {
                out.add((int) Double.parseDouble(s));
            } catch (NumberFormatException ignored) {
                // Non-numeric ids are skipped.
            }
        }
        return out;
    }

    String var(String name) {
        return vars.get(name);
    }

    int intVar(String name) {
        try {
            return Integer.parseInt(vars.get(name));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** JSON body as an object, or the form parameters as an object when there is no JSON body. */
    JsonObject body() {
        if (json != null && json.isJsonObject()) return json.getAsJsonObject();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        return o;
    }

    /** The retail method calls in this request: parameters named m[name] or m[name][i]. */
    List<String[]> rpcCalls() {
        List<String[]> calls = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("m[")) continue;
            int close = k.indexOf(']');
            if (close < 0) continue;
            String name = k.substring(2, close);
            for (String v : e.getValue()) calls.add(new String[]{name, v});
        }
        return calls;
    }

    String baseUrl() {
        return "http://" + host;
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Route table. A pattern is "METHOD /a/{var}/b"; METHOD may be "*". A segment "v*" matches any
 * API version segment ("v2", "v2.2", "v4"), because the app's interfaces call the same resource
 * under several versions (v2/search and v2.3/search, v2.4/checkout and v2.6.13/checkout).
 */
final class Router {
    interface Handler {
        Res handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String[] segments, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void add(String pattern, Handler handler) {
        int sp = pattern.indexOf(' ');
        String method = pattern.substring(0, sp);
        String path = Req.normalize(pattern.substring(sp + 1));
        routes.add(new Route(method, split(path), handler));
    }

    private static String[] split(String path) {
        return path.equals("/") ? new String[0] : path.substring(1).split("/");
    }

    /** Finds the handler for the request and fills its path variables, or returns null. */
    Handler find(Req r, String path) {
        String[] segs = split(path);
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equals(r.method)) continue;
            if (route.segments.length != segs.length) continue;
            boolean ok = true;
            java.util.Map<String, String> vars = new java.util.HashMap<>();
            for (int i = 0; i < segs.length && ok; i++) {
                String p = route.segments[i];
                String s = segs[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    vars.put(p.substring(1, p.length() - 1), decode(s));
                } else if (p.equals("v*")) {
                    ok = s.matches("v\\d+(\\.\\d+)*");
                } else {
                    ok = p.equals(s);
                }
            }
            if (ok) {
                r.vars.putAll(vars);
                return route.handler;
            }
        }
        return null;
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
    }
}

// Stand-in for the shop's HTTP API server, written for tests and local runs.
package ua.com.eldera.shop.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement of the shop's HTTP API, answering the calls the app makes from an
 * in-memory shop loaded from shop-data.json. It listens on 127.0.0.1 only.
 *
 * <p>Tests start it in-process: {@code ShopServer s = ShopServer.start(0); ... s.baseUrl() ...
 * s.stop();}. From the command line: {@code --port 8089} (default 8089), {@code --data FILE} (another
 * data file), {@code --token-ttl SECONDS} (lifetime of access tokens, default 3600).
 */
public final class ShopServer {
    private final HttpServer http;
    private final ExecutorService executor;
    final ShopData data;
    final ShopState state;
    private final Router router = new Router();
    private final Rpc rpc;
    private final SessionRoutes sessions;
    private volatile boolean quiet;

    private ShopServer(int port, ShopData data) throws IOException {
        this.data = data;
        this.state = new ShopState(data);
        Views views = new Views(data, state);
        this.sessions = new SessionRoutes(data, state, views);
        CatalogRoutes catalog = new CatalogRoutes(data, state, views);
        CartRoutes cart = new CartRoutes(data, state, views);
        UserRoutes user = new UserRoutes(data, state, views);
        PromoRoutes promo = new PromoRoutes(data, state, views);
        promo.setCatalog(catalog);
        OrderServiceRoutes orderService = new OrderServiceRoutes(data, state, views);
        ProfileRoutes profile = new ProfileRoutes(data, state, views);
        cart.profile = profile;
        MarketRoutes market = new MarketRoutes(data, state, views);
        CreditRoutes credit = new CreditRoutes(data, state, views);
        for (Routes group : List.of(sessions, catalog, orderService, cart, user, promo, profile, market, credit)) group.register(router);
        new PickupRoutes(data, state, views).register(router);
        this.rpc = new Rpc(data, state, views, catalog, cart, user, promo, sessions);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server with the bundled data on the given port (0 picks a free port). */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, ShopData.load(null));
    }

    /** Starts a server with the data of the given file (null for the bundled data). */
    public static ShopServer start(int port, String dataFile) throws IOException {
        return new ShopServer(port, ShopData.load(dataFile));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/", the address to give the app's API clients. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Lifetime of newly issued access tokens, so tests can make them expire quickly. */
    public void setTokenTtlSeconds(long seconds) {
        synchronized (state) {
            state.tokenTtlSeconds = seconds;
        }
    }

    /** The last one-time code "sent" to a phone (digits only), or null. */
    public String lastSmsCode(String phoneDigits) {
        synchronized (state) {
            return state.smsCodes.get(ShopState.digits(phoneDigits));
        }
    }

    /** Stops printing a line per request. */
    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Res res;
        try {
            if (!quiet) System.out.println("[shop-server] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            res = handle(ex);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, Res.xlErrorBody(500, "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
        if (res.body.length == 0) {
            ex.sendResponseHeaders(res.status, -1);
        } else {
            ex.sendResponseHeaders(res.status, res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private Res handle(HttpExchange ex) throws Exception {
        String rawPath = ex.getRequestURI().getPath();
        if (rawPath.startsWith("/img/")) {
            Req.Upload upload;
            synchronized (state) {
                upload = state.uploads.get(rawPath);
            }
            if (upload != null) return Res.image(upload.bytes, upload.type);
            return Res.png(Placeholder.png(rawPath, rawPath.contains("-big") ? 96 : 48));
        }
        Req r = new Req(ex);
        synchronized (state) {
            ShopState.Auth auth = state.resolve(r);
            boolean sessionCall = r.path.contains("/oauth") || r.param("grant_type") != null;
            if (!sessionCall && (auth == ShopState.Auth.INVALID || auth == ShopState.Auth.EXPIRED)) {
                return Res.unauthorized(auth == ShopState.Auth.EXPIRED ? "The access token has expired" : "The access token is unknown");
            }
            if (!r.rpcCalls().isEmpty()) return rpc.handle(r);
            if (r.method.equals("POST") && r.param("grant_type") != null) return sessions.legacyToken(r);
            List<String> tried = new ArrayList<>();
            String path = r.path;
            // Paths relative to a base address with a path of its own ("/android/...", "/goa/...")
            // are tried again without their first segments.
            for (int i = 0; i < 3; i++) {
                tried.add(path);
                Router.Handler h = router.find(r, path);
                if (h != null) return h.handle(r);
                int next = path.indexOf('/', 1);
                if (next < 0) break;
                path = path.substring(next);
            }
            return Res.notFound(r.method, r.path);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 8089;
        String dataFile = null;
        long ttl = -1;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--data":
                    dataFile = args[++i];
                    break;
                case "--token-ttl":
                    ttl = Long.parseLong(args[++i]);
                    break;
                default:
                    System.err.println("Unknown argument: " + args[i]);
                    System.err.println("Usage: ShopServer [--port 8089] [--data shop-data.json] [--token-ttl 3600]");
                    System.exit(2);
            }
        }
        ShopServer server = start(port, dataFile);
        if (ttl > 0) server.setTokenTtlSeconds(ttl);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[shop-server] listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}

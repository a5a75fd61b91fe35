// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// A small working replacement written from the app's callers: it keeps accounts and tokens in
// memory, serves the content of its data files (stubs/backend/data), searches and pages, stores
// media progress and push registrations, and serves the media files its data points at.
//
// Standalone:  BackendServer [port]   (default 8089, loopback only; prints the app's JVM options)
// In tests:    BackendServer s = BackendServer.start(0); ... s.apiBase() ... s.stop();
// The data directory is the system property backend.data, else stubs/backend/data.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    static final String API_PATH = "/mobileapp/";
    static final String SCRIPTURE_PATH = "/daily_devotional/get_scripture";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;
    private final Content content;
    private final Accounts accounts;
    private final MediaFiles files = new MediaFiles();
    private volatile boolean log;

    private BackendServer(int port, File dataDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(dataDir, "http://127.0.0.1:" + server.getAddress().getPort());
        content = new Content(store);
        accounts = new Accounts(store, content);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the default data directory. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Store.locateDataDir());
    }

    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's tp.api.base property. */
    public String apiBase() {
        return "http://127.0.0.1:" + port() + API_PATH;
    }

    /** The value for the app's tp.web.base property. */
    public String webBase() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The in-memory state (accounts, progress, push registrations) for checks from tests. */
    public Store store() {
        return store;
    }

    public BackendServer logRequests(boolean on) {
        log = on;
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final BackendServer s = start(port).logRequests(true);
        final CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            s.stop();
            stopped.countDown();
        }));
        System.out.println("REST API stand-in listening on " + s.webBase() + " (data: "
                + s.store.dataDir.getAbsolutePath() + ")");
        System.out.println("Pass to the app: -Dtp.api.base=" + s.apiBase() + " -Dtp.web.base=" + s.webBase());
        stopped.await();
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            Request r = new Request(exchange);
            if (r.path.startsWith("/media/") || r.path.startsWith("/image/")) {
                status = serveFile(exchange, r);
            } else if (!r.method.equals("POST")) {
                status = send(exchange, 405, Replies.fail("Only POST is supported."));
            } else if (r.path.equals(SCRIPTURE_PATH)) {
                status = send(exchange, 200, content.scripture(r));
            } else if (r.path.startsWith(API_PATH)) {
                JsonObject reply = route(r.path.substring(API_PATH.length()), r);
                status = reply == null
                        ? send(exchange, 404, Replies.fail("Unknown endpoint " + r.path + "."))
                        : send(exchange, 200, reply);
            } else {
                status = send(exchange, 404, Replies.fail("Unknown endpoint " + r.path + "."));
            }
            if (log) System.out.println(r.method + " " + r.path
                    + (r.field("latitude") == null ? "" : " at " + r.field("latitude") + "," + r.field("longitude"))
                    + (r.field("query") == null ? "" : " for \"" + r.field("query") + "\" in " + r.field("category", "all") + ", " + r.field("order_by", "newest"))
                    + " -> " + status);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, Replies.fail("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    /** The API endpoints; null for an unknown one. */
    private JsonObject route(String endpoint, Request r) {
        switch (endpoint) {
            // public client
            case "login": return accounts.login(r);
            case "profile/create-account": return accounts.createAccount(r);
            case "today":
            case "listen":
            case "watch":
                // A token that names no session (expired or revoked) is refused; no token is a guest.
                Store.Account user = store.accountForToken(r.token());
                if (r.token() != null && user == null) return Replies.fail(Accounts.SESSION_EXPIRED);
                return endpoint.equals("today") ? content.today(user)
                        : endpoint.equals("listen") ? content.listen(user) : content.watch(user);
            case "read": return content.read();
            case "read/article": return content.article(r, "article");
            case "read/news-item": return content.article(r, "news");
            case "read/devotion": return content.devotion(r);
            case "media": return content.media(r, store.accountForToken(r.token()));
            case "listen/series": return content.series(r, "radio_series", store.accountForToken(r.token()));
            case "watch/series": return content.series(r, "tv_series", store.accountForToken(r.token()));
            case "search": return content.search(r, store.accountForToken(r.token()));
            case "ads":
            case "ad": return content.ads(r);
            case "push-notifications": return content.notifications(r);
            case "register_notification_token": return accounts.registerNotificationToken(r);
            // auth client
            case "profile": return accounts.profile(r);
            case "profile/save-settings": return accounts.saveSettings(r);
            case "refresh-user-token": return accounts.refresh(r);
            case "media-progress": return accounts.mediaProgress(r);
            case "user-transactions": return accounts.transactions(r);
            case "profile/change-password": return accounts.changePassword(r);
            case "profile/forgot-password": return accounts.forgotPassword(r);
            default: return null;
        }
    }

    private int send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    /** GET/HEAD /media/<name>.wav|.mp3|.m3u8 (and its playlists, .vtt) and /image/<name>.png, with single byte ranges for players. */
    private int serveFile(HttpExchange exchange, Request r) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) {
            return send(exchange, 405, Replies.fail("Only GET is supported for files."));
        }
        String name = r.path.substring(r.path.indexOf('/', 1) + 1);
        byte[] data;
        String type;
        if (r.path.startsWith("/media/") && name.endsWith(".wav") && name.length() > 4) {
            data = files.wav(name);
            type = "audio/wav";
        } else if (r.path.startsWith("/media/") && name.endsWith(".mp3") && name.length() > 4) {
            data = files.mp3(name);
            type = "audio/mpeg";
        } else if (r.path.startsWith("/media/") && (name.endsWith(".m3u8") || name.endsWith(".vtt")) && name.indexOf('.') > 0) {
            data = files.hls(name);
            type = name.endsWith(".vtt") ? "text/vtt" : "application/vnd.apple.mpegurl";
        } else if (r.path.startsWith("/image/") && name.endsWith(".png") && name.length() > 4) {
            data = files.png(name);
            type = "image/png";
        } else {
            return send(exchange, 404, Replies.fail("No such file " + r.path + "."));
        }
        int from = 0;
        int to = data.length - 1;
        int status = 200;
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                if (parts[0].isEmpty()) {
                    from = Math.max(0, data.length - Integer.parseInt(parts[1]));
                } else {
                    from = Integer.parseInt(parts[0]);
                    if (!parts[1].isEmpty()) to = Math.min(to, Integer.parseInt(parts[1]));
                }
                if (from > to || from >= data.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    exchange.sendResponseHeaders(416, -1);
                    return 416;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            } catch (NumberFormatException e) {
                from = 0;
                to = data.length - 1;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (r.method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return status;
        }
        exchange.sendResponseHeaders(status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, length);
        }
        return status;
    }
}

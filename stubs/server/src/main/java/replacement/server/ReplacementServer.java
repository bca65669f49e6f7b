// Replacement server (a stand-in for the app's missing backend, not the product):
// HTTP layer on the JDK's HttpServer, the route table, and the public API used by the app's tests.
package replacement.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Unlike a real deployment, this server binds only to the loopback address and keeps all state in
 * memory behind one lock, so requests run one at a time. It also exposes Java methods (setPremium,
 * setCountry, setBilling, setTrackSeconds, reset and the readers) that tests call directly to
 * change or inspect that state.
 */
public final class ReplacementServer {
    static { System.setProperty("java.awt.headless", "true"); }

    private static final String JSON = "application/json; charset=utf-8";

    private interface Handler { Object handle(Store.Req r); }
    private record Route(String method, String[] segments, boolean open, Handler handler) {}

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);

    private ReplacementServer(int port) throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/catalog.json")) {
            if (in == null) throw new IOException("catalog.json not found on the classpath");
            store = new Store(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        defineRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ------------------------------------------------------------------ public API

    /** Starts the server on localhost:port (0 = any free port). */
    public static ReplacementServer start(int port) {
        try {
            return new ReplacementServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        if (stopped.getCount() == 0) return;
        http.stop(0);
        pool.shutdownNow();
        stopped.countDown();
    }

    /** The only way a user becomes premium (or stops being premium). */
    public void setPremium(String email, boolean premium) {
        synchronized (store) { store.setPremium(email, premium); }
    }

    /** The country the geo lookup reports for every caller (as if the device were there), e.g. "BR" or "US". */
    public void setCountry(String country) {
        synchronized (store) { store.country = country; }
    }

    /** The payment ways the billing settings offer: Play Billing and/or the web (Pagar.me) plans. */
    public void setBilling(boolean usePlayBilling, boolean usePagarme) {
        synchronized (store) { store.usePlayBilling = usePlayBilling; store.usePagarme = usePagarme; }
    }

    /** Test-only: every track's WAV file lasts this many seconds (until reset) instead of its seeded 1–2 s. */
    public void setTrackSeconds(int seconds) {
        synchronized (store) { store.trackSeconds(seconds); }
    }

    /** The ids of the courses a user has marked as favourite, in the order marked. */
    public List<Long> favoriteCourses(String email) {
        synchronized (store) { return List.copyOf(store.byEmail(email).favCourses); }
    }

    /** The e-mail addresses a password-reset mail went to, oldest first. */
    public List<String> passwordResets() {
        synchronized (store) { return List.copyOf(store.passwordResets); }
    }

    /** The push tokens the app has sent for a user: token to token type. */
    public Map<String, String> notificationTokens(String email) {
        synchronized (store) { return new LinkedHashMap<>(store.byEmail(email).notificationTokens); }
    }

    /** The marketing flows the app has reported for a user: flow title to the last flow index. */
    public Map<String, Long> notificationFlows(String email) {
        synchronized (store) { return new LinkedHashMap<>(store.byEmail(email).flows); }
    }

    /** Restores the seeded state: users, sessions, playlists, notes and progress as in catalog.json. */
    public void reset() {
        synchronized (store) { store.reset(); }
    }

    public static void main(String[] args) throws InterruptedException {
        String p = args.length > 0 && !args[0].isBlank() ? args[0].trim() : System.getProperty("server.port", "8089");
        ReplacementServer server = start(Integer.parseInt(p));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop, "replacement-server-shutdown"));
        System.out.println("Replacement server (stand-in backend) listening on http://localhost:" + server.port() + "/");
        server.stopped.await();
    }

    // ------------------------------------------------------------------ routes

    private void route(String spec, boolean open, Handler h) {
        String[] parts = spec.split(" ", 2);
        routes.add(new Route(parts[0], parts[1].substring(1).split("/"), open, h));
    }

    private void defineRoutes() {
        Store s = store;
        final boolean P = true, A = false;
        route("GET /ping", P, r -> Store.OK);
        route("GET /files/{name}", P, r -> {
            Store.Blob b = s.file(r.params.get(0));
            if (b == null) throw Store.notFound("Arquivo não encontrado.");
            return b;
        });
        // auth and user
        route("POST /v1/auth/login", P, s::login);
        route("POST /v1/auth/facebook", P, s::loginFacebook);
        route("POST /v1/auth/google", P, s::loginGoogle);
        route("POST /v1/auth/registration", P, s::register);
        route("POST /v1/auth/password/reset", P, s::passwordReset);
        route("GET /v1/auth/geoip", P, s::geoip);
        route("GET /v1/auth/user", A, s::getUser);
        route("PATCH /v1/auth/user", A, s::patchUser);
        route("PATCH /v1/auth/user/hours", A, s::userHours);
        route("POST /v1/auth/logout", A, s::logout);
        route("PATCH /v1/auth/user/remove", A, s::removeUser);
        route("POST /v1/auth/user/notification/token", A, s::notificationToken);
        route("GET /v1/auth/token/jwt", A, s::jwt);
        route("PATCH /v1/auth/user/notification/{flowTitle}/{flowIndex}", A, s::notificationFlow);
        // catalogue and progress
        route("GET /v1/page", A, s::pageList);
        route("GET /v1/progress/page/{id}", A, s::pageProgress);
        route("GET /v1/course/{id}", A, s::course);
        route("GET /v1/progress/course/{id}", A, s::courseProgress);
        route("GET /v1/module/{id}", A, s::module);
        route("GET /v1/module/{id}/track", A, s::modulePlayed);
        route("GET /v1/progress/module/{id}", A, s::moduleTrackProgress);
        route("POST /v1/module/{id}/completeProgress", A, r -> s.completeModule(r, true));
        route("POST /v1/module/{id}/uncompleteProgress", A, r -> s.completeModule(r, false));
        route("GET /v1/track", A, s::lastPlayed);
        route("GET /v1/track/{id}", A, s::track);
        route("POST /v1/track/{id}", A, s::trackPlayed);
        route("POST /v1/track/{id}/progress", A, s::trackProgress);
        // favourites
        route("GET /v1/favorite", A, s::favorites);
        route("GET /v1/progress/favorites", A, s::favoritesProgress);
        route("GET /v1/favorite/{id}", A, s::isFavorite);
        route("POST /v1/favorite/{id}", A, r -> s.favorite(r, true));
        route("DELETE /v1/favorite/{id}", A, r -> s.favorite(r, false));
        // playlists
        route("GET /v1/playlist", A, s::playlistList);
        route("POST /v1/playlist", A, s::createPlaylist);
        route("GET /v1/playlist/{id}", A, s::playlist);
        route("PUT /v1/playlist/{id}", A, s::updatePlaylist);
        route("PATCH /v1/playlist/{id}", A, s::playlistTracks);
        route("DELETE /v1/playlist/{id}", A, s::deletePlaylist);
        route("GET /v1/color", A, s::colorList);
        route("GET /v1/icon", A, s::iconList);
        // notes and remarks
        route("GET /v1/note", A, s::noteList);
        route("POST /v1/note", A, s::createNote);
        route("PUT /v1/note/{id}", A, s::editNote);
        route("DELETE /v1/note/{id}", A, s::deleteNote);
        route("POST /v1/note/{id}/remark", A, s::createRemark);
        route("PUT /v1/note/{id}/remark/{remarkId}", A, s::editRemark);
        route("DELETE /v1/note/{id}/remark/{remarkId}", A, s::deleteRemark);
        // search, mentors, interest fields, billing, ads
        route("GET /v1/search", A, s::search);
        route("GET /v1/mentor", A, s::mentorList);
        route("GET /v1/mentor/user", A, s::mentorFavorites);
        route("POST /v1/mentor/user/{id}", A, r -> s.mentorFavorite(r, true));
        route("DELETE /v1/mentor/user/{id}", A, r -> s.mentorFavorite(r, false));
        route("GET /v1/interestfield", P, s::interestFields);
        route("GET /v1/billing", P, s::billing);
        route("POST /v1/receipt/google", A, s::receipt);
        route("GET /v1/advertisement", A, s::advertisements);
        route("GET /v1/bannerAdvertisement", A, s::bannerAdvertisements);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) {
        try {
            Object result;
            try {
                String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
                String path = ex.getRequestURI().getRawPath();
                while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
                String[] segs = path.substring(1).split("/", -1);
                Route found = null;
                List<String> params = null;
                boolean pathKnown = false;
                for (Route rt : routes) {
                    List<String> p = match(rt.segments, segs);
                    if (p == null) continue;
                    pathKnown = true;
                    if (rt.method.equals(method)) { found = rt; params = p; break; }
                }
                if (found == null) throw new Store.ApiError(pathKnown ? 405 : 404, pathKnown ? "Método não permitido." : "Rota não encontrada.");
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                synchronized (store) {
                    Store.Req req = new Store.Req(method, query, params, body, token(ex));
                    store.begin(baseUrl(ex), req.token);
                    if (!found.open && store.me == null)
                        throw new Store.ApiError(401, "As credenciais de autenticação não foram fornecidas ou são inválidas.");
                    result = found.handler.handle(req);
                    if (!(result instanceof Store.Blob)) result = store.gson.toJson(result).getBytes(StandardCharsets.UTF_8);
                    store.me = null;
                }
            } catch (Store.ApiError e) {
                send(ex, e.status, JSON, error(e.getMessage()), true);
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, JSON, error("Erro inesperado no servidor."), true);
                return;
            }
            if (result instanceof Store.Blob b) sendFile(ex, b);
            else send(ex, 200, JSON, (byte[]) result, true);
        } catch (IOException ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private byte[] error(String message) {
        return store.gson.toJson(Map.of("message", message)).getBytes(StandardCharsets.UTF_8);
    }

    private static List<String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        List<String> params = new ArrayList<>();
        for (int i = 0; i < pattern.length; i++) {
            String seg = URLDecoder.decode(segs[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            if (pattern[i].startsWith("{")) {
                if (seg.isEmpty()) return null;
                params.add(seg);
            } else if (!pattern[i].equals(seg)) {
                return null;
            }
        }
        return params;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.putIfAbsent(k, v);
        }
        return q;
    }

    /** Accepts a bare key, "Token <key>" and "Bearer <key>". */
    private static String token(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null) return null;
        h = h.trim();
        String lower = h.toLowerCase(Locale.ROOT);
        if (lower.startsWith("token ")) h = h.substring(6).trim();
        else if (lower.startsWith("bearer ")) h = h.substring(7).trim();
        return h.isEmpty() ? null : h;
    }

    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isBlank() ? "localhost:" + port() : host.trim());
    }

    private static boolean acceptsGzip(HttpExchange ex) {
        String ae = ex.getRequestHeaders().getFirst("Accept-Encoding");
        return ae != null && ae.toLowerCase(Locale.ROOT).contains("gzip");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data, boolean mayGzip) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Vary", "Accept-Encoding");
        if (mayGzip && data.length > 0 && acceptsGzip(ex)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) { gz.write(data); }
            data = bos.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    /** Files support a single "Range: bytes=a-b" (for media seeking); ranged replies are not gzipped. */
    private static void sendFile(HttpExchange ex, Store.Blob b) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Cache-Control", "public, max-age=3600");
        String range = ex.getRequestHeaders().getFirst("Range");
        int len = b.data().length;
        if (range == null || !range.trim().startsWith("bytes=") || range.contains(",")) {
            send(ex, 200, b.type(), b.data(), true);
            return;
        }
        String spec = range.trim().substring(6).trim();
        int dash = spec.indexOf('-');
        long start, end;
        try {
            if (dash < 0) throw new NumberFormatException();
            String a = spec.substring(0, dash).trim(), z = spec.substring(dash + 1).trim();
            if (a.isEmpty()) { start = Math.max(0, len - Long.parseLong(z)); end = len - 1; }
            else { start = Long.parseLong(a); end = z.isEmpty() ? len - 1 : Math.min(Long.parseLong(z), len - 1); }
        } catch (NumberFormatException e) {
            start = -1; end = -1;
        }
        if (start < 0 || start >= len || end < start) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, JSON, "{\"message\":\"Intervalo inválido.\"}".getBytes(StandardCharsets.UTF_8), false);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        send(ex, 206, b.type(), Arrays.copyOfRange(b.data(), (int) start, (int) end + 1), false);
    }
}

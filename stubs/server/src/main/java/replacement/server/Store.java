// Replacement server (a stand-in for the app's missing backend, not the product):
// in-memory state, request handlers and the JSON views the app's Gson models expect.
package replacement.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the backend's data and logic. Every handler reads and writes maps in memory that
 * are seeded from catalog.json, so nothing is persisted and nothing is sent outside the process.
 */
final class Store {
    static final class ApiError extends RuntimeException {
        final int status;
        ApiError(int status, String message) { super(message, null, false, false); this.status = status; }
    }
    static ApiError bad(String m) { return new ApiError(400, m); }
    static ApiError forbidden(String m) { return new ApiError(403, m); }
    static ApiError notFound(String m) { return new ApiError(404, m); }

    /** A file to send as raw bytes. */
    record Blob(String name, String type, byte[] data) {}

    /** One parsed request. */
    static final class Req {
        final String method, token;
        final Map<String, String> query;
        final List<String> params;
        private final byte[] raw;
        private JsonObject body;

        Req(String method, Map<String, String> query, List<String> params, byte[] raw, String token) {
            this.method = method; this.query = query; this.params = params; this.raw = raw; this.token = token;
        }
        long id(int i) {
            try { return Long.parseLong(params.get(i)); } catch (NumberFormatException e) { throw notFound("Não encontrado."); }
        }
        JsonObject body() {
            if (body != null) return body;
            String s = new String(raw, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return body = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(s);
                if (!e.isJsonObject()) throw bad("O corpo da requisição deve ser um objeto JSON.");
                return body = e.getAsJsonObject();
            } catch (com.google.gson.JsonParseException e) {
                throw bad("JSON inválido.");
            }
        }
        boolean has(String k) { return body().has(k) && !body().get(k).isJsonNull(); }
        String str(String k, boolean required) {
            if (!has(k)) { if (required) throw bad("O campo " + k + " é obrigatório."); return null; }
            JsonElement e = body().get(k);
            if (!e.isJsonPrimitive()) throw bad("O campo " + k + " deve ser texto.");
            return e.getAsString();
        }
        Long lng(String k, boolean required) {
            if (!has(k)) { if (required) throw bad("O campo " + k + " é obrigatório."); return null; }
            try { return body().get(k).getAsJsonPrimitive().getAsBigDecimal().longValueExact(); }
            catch (RuntimeException e) { throw bad("O campo " + k + " deve ser um número inteiro."); }
        }
        boolean bool(String k, boolean dflt) {
            if (!has(k)) return dflt;
            JsonElement e = body().get(k);
            if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) throw bad("O campo " + k + " deve ser true ou false.");
            return e.getAsBoolean();
        }
        List<Long> longs(String k) {
            if (!has(k)) return null;
            if (!body().get(k).isJsonArray()) throw bad("O campo " + k + " deve ser uma lista.");
            List<Long> out = new ArrayList<>();
            for (JsonElement e : body().getAsJsonArray(k)) {
                try { out.add(e.getAsJsonPrimitive().getAsBigDecimal().longValueExact()); }
                catch (RuntimeException x) { throw bad("O campo " + k + " deve conter apenas números inteiros."); }
            }
            return out;
        }
        Long queryLong(String k) {
            String v = query.get(k);
            if (v == null || v.isEmpty()) return null;
            try { return Long.parseLong(v); } catch (NumberFormatException e) { throw bad("Parâmetro " + k + " inválido."); }
        }
    }

    static final class TrackState { long progress; boolean played; Instant lastPlayed; }

    static final class User {
        long pk;
        String email, fullName, phone, salt, passwordHash, googleSub, facebookId;
        List<Long> interestFields = new ArrayList<>();
        Long mainInterestField, receiptValidity;
        Instant created, planExpiration;
        boolean perpetual, featureAdvertisement;
        final Map<String, Integer> hours = new LinkedHashMap<>();
        final Map<String, String> notificationTokens = new LinkedHashMap<>();
        final Map<String, Long> flows = new LinkedHashMap<>();
        final Set<Long> favCourses = new LinkedHashSet<>(), favMentors = new LinkedHashSet<>();
        final Map<Long, TrackState> tracks = new HashMap<>();

        boolean premium() { return perpetual || (planExpiration != null && planExpiration.isAfter(Instant.now())); }
    }

    static final class Playlist {
        long id, owner, color;
        Long icon;
        String title;
        boolean isPublic, isFree;
        Instant created, modified;
        List<Long> tracks = new ArrayList<>();
    }

    static final class Remark { long id, note; String description; Instant created, updated; }

    static final class Note {
        long id, user, track, color, from, to;
        String hash;
        Instant created, updated;
        final List<Remark> remarks = new ArrayList<>();
    }

    static final Map<String, Object> OK = Map.of();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final byte[] jwtKey = new byte[32];

    // catalogue (read-only after construction)
    final Catalog cat;
    final Map<Long, Catalog.Color> colors = new LinkedHashMap<>();
    final Map<Long, Catalog.Icon> icons = new LinkedHashMap<>();
    final Map<Long, Catalog.Author> authors = new LinkedHashMap<>();
    final Map<Long, Catalog.Course> courses = new LinkedHashMap<>();
    final Map<Long, Catalog.Module> modules = new LinkedHashMap<>();
    final Map<Long, Catalog.Track> tracks = new LinkedHashMap<>();
    final Map<Long, Catalog.Page> pages = new LinkedHashMap<>();
    final Map<Long, Catalog.Mentor> mentors = new LinkedHashMap<>();
    final Map<Long, Catalog.InterestField> interests = new LinkedHashMap<>();
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, byte[]> fileCache = new ConcurrentHashMap<>();

    // mutable state (guarded by the server's lock on this object)
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new HashMap<>();
    final Map<Long, Playlist> playlists = new LinkedHashMap<>();
    final Map<Long, Note> notes = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> receipts = new LinkedHashMap<>();
    final List<String> passwordResets = new ArrayList<>();
    String country;
    boolean usePlayBilling, usePagarme;
    private long nextUser, nextPlaylist, nextNote, nextRemark;

    // per request
    String base = "http://localhost";
    User me;

    Store(String catalogJson) {
        random.nextBytes(jwtKey);
        cat = new Gson().fromJson(catalogJson, Catalog.class);
        cat.colors.forEach(c -> colors.put(c.id, c));
        cat.icons.forEach(i -> { icons.put(i.id, i); png("icon-" + i.id, null); });
        cat.authors.forEach(a -> { authors.put(a.id, a); png("author-" + a.id, null); });
        cat.courses.forEach(c -> courses.put(c.id, c));
        cat.modules.forEach(m -> { modules.put(m.id, m); if (m.image) png("module-" + m.id, colors.get(m.color).hex_value);
            for (String l : Arrays.asList(m.link1, m.link2, m.link3, m.link4)) page(l);
        });
        cat.tracks.forEach(t -> tracks.put(t.id, t));   // their WAV files: trackSeconds(0), from reset()
        cat.pages.forEach(p -> {
            pages.put(p.id, p);
            if (p.image) png("page-" + p.id, null);
            for (List<Catalog.Banner> l : List.of(p.banners, p.bannersFreeUsers, p.bannersFreemiumUsers))
                l.forEach(b -> { png("banner-" + b.id, null); page(b.link); });
        });
        cat.mentors.forEach(m -> { mentors.put(m.id, m); png("mentor-" + m.id, null); page(m.link); });
        cat.interestFields.forEach(i -> { interests.put(i.id, i); png("interest-" + i.id, null); });
        // Ad audio is a generated one-second tone at the ad's tone frequency, not a recorded file.
        cat.advertisements.forEach(a -> files.put("ad-" + a.id + ".wav", "wav:" + a.tone + ":1"));
        cat.bannerAdvertisements.forEach(b -> { png("bannerad-" + b.id, null); png("banneradbg-" + b.id, null); page(b.link); });
        // fail fast on a broken data file: bad dates or dangling references throw here
        for (Catalog.Course c : cat.courses) { Instant.parse(c.created); Objects.requireNonNull(authors.get(c.author), "author " + c.author); }
        for (Catalog.Module m : cat.modules) Objects.requireNonNull(courses.get(m.course), "course " + m.course);
        for (Catalog.Track t : cat.tracks) { Instant.parse(t.created); Objects.requireNonNull(modules.get(t.module), "module " + t.module); }
        for (Catalog.BannerAdvertisement b : cat.bannerAdvertisements) { Instant.parse(b.dataInicio); Instant.parse(b.dataFim); }
        reset();
    }

    private void png(String name, String hex) {
        files.put(name + ".png", "png:" + (hex != null ? Integer.parseInt(hex.substring(hex.length() - 6), 16) : Media.colorFor(name)));
    }

    private void page(String link) {
        if (link != null && link.startsWith("/files/") && link.endsWith(".html"))
            files.put(link.substring(7), "html:" + link.substring(7, link.length() - 5));
    }

    /** Raw bytes of a served file, or null if no such file. Thread-safe. */
    Blob file(String name) {
        String spec = files.get(name);
        if (spec == null) return null;
        String[] p = spec.split(":", 3);
        byte[] data = fileCache.computeIfAbsent(name, n -> switch (p[0]) {
            case "png" -> Media.png(Integer.parseInt(p[1]));
            case "wav" -> Media.wav(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            default -> Media.html(p[1]);
        });
        String type = switch (p[0]) { case "png" -> "image/png"; case "wav" -> "audio/wav"; default -> "text/html; charset=utf-8"; };
        return new Blob(name, type, data);
    }

    /** Every track's WAV file lasts [seconds], or its seeded 1–2 s when 0 (as each reset sets it). */
    void trackSeconds(int seconds) {
        // Generated track audio is a sine tone at the track's tone frequency. It lasts 1 s for
        // even ids and 2 s for odd ids, whatever duration the catalogue reports. Removing the
        // cached bytes makes the next download rebuild the file at the new length.
        cat.tracks.forEach(t -> { files.put("track-" + t.id + ".wav", "wav:" + t.tone + ":" + (seconds > 0 ? seconds : 1 + t.id % 2)); fileCache.remove("track-" + t.id + ".wav"); });
    }

    /**
     * State lives only in memory, so a restart or a call here drops every user, session, playlist,
     * note, receipt and recorded reset created since start, then reseeds from catalog.json.
     */
    void reset() {
        trackSeconds(0);
        users.clear(); sessions.clear(); playlists.clear(); notes.clear(); receipts.clear(); passwordResets.clear();
        nextUser = cat.firstUserPk; nextNote = 1; nextRemark = 1; nextPlaylist = 1;
        country = cat.geoip.defaultCountry; usePlayBilling = cat.billing.use_play_billing; usePagarme = cat.billing.use_pagarme;
        Catalog.DemoUser d = cat.demoUser;
        if (d != null) {
            User u = newUser(d.email, d.full_name);
            setPassword(u, d.password);
            u.phone = d.phone_number;
            u.interestFields = new ArrayList<>(d.interestFields);
            u.mainInterestField = d.mainInterestField;
            u.featureAdvertisement = d.featureAdvertisement;
            if (d.premium) setPremium(u, true);
        }
        for (Catalog.Playlist cp : cat.editorialPlaylists) {
            Playlist p = new Playlist();
            p.id = cp.id; p.owner = cat.editorial.pk; p.title = cp.title; p.color = cp.color; p.icon = cp.icon;
            p.isPublic = cp.isPublic; p.isFree = cp.isFree; p.tracks = new ArrayList<>(cp.tracks);
            p.created = Instant.parse(cp.created); p.modified = Instant.parse(cp.modified);
            playlists.put(p.id, p);
            nextPlaylist = Math.max(nextPlaylist, p.id + 1);
        }
        nextPlaylist = Math.max(nextPlaylist, 100);
        me = null;
    }

    void begin(String base, String token) {
        this.base = base;
        Long pk = token == null ? null : sessions.get(token);
        me = pk == null ? null : users.get(pk);
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }
    static Instant now() { return Instant.now().truncatedTo(ChronoUnit.MILLIS); }
    static String iso(Instant t) { return t == null ? null : t.toString(); }
    static String iso(String t) { return Instant.parse(t).toString(); }
    String url(String file) { return base + "/files/" + file; }
    String link(String l) { return l != null && l.startsWith("/") ? base + l : l; }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
    static String sha256(String s) {
        try { return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String fold(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
    static String normEmail(String e) {
        String s = e == null ? "" : e.trim().toLowerCase(Locale.ROOT);
        if (!s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("Informe um e-mail válido.");
        return s;
    }

    <T> T need(Map<Long, T> map, long id, String message) {
        T t = map.get(id);
        if (t == null) throw notFound(message);
        return t;
    }
    Catalog.Course courseOf(Req r) { return need(courses, r.id(0), "Curso não encontrado."); }
    Catalog.Module moduleOf(Req r) { return need(modules, r.id(0), "Módulo não encontrado."); }
    Catalog.Track trackOf(Req r) { return need(tracks, r.id(0), "Áudio não encontrado."); }
    List<Catalog.Module> modulesOf(long courseId) {
        return cat.modules.stream().filter(m -> m.course == courseId)
                .sorted(Comparator.comparingInt((Catalog.Module m) -> m.order).thenComparingLong(m -> m.id)).toList();
    }
    List<Catalog.Track> tracksOf(long moduleId) {
        return cat.tracks.stream().filter(t -> t.module == moduleId).toList();
    }
    TrackState state(long trackId) { return me.tracks.computeIfAbsent(trackId, k -> new TrackState()); }
    long progress(Catalog.Track t) {
        TrackState s = me == null ? null : me.tracks.get(t.id);
        return s == null ? 0 : Math.min(s.progress, t.duration);
    }
    boolean played(long trackId) {
        TrackState s = me == null ? null : me.tracks.get(trackId);
        return s != null && s.played;
    }
    long moduleDuration(long id) { return tracksOf(id).stream().mapToLong(t -> t.duration).sum(); }
    long moduleProgress(long id) { return tracksOf(id).stream().mapToLong(this::progress).sum(); }

    // ------------------------------------------------------------------ JSON views

    Map<String, Object> colorJ(long id) {
        Catalog.Color c = colors.get(id);
        return m("id", c.id, "hex_value", c.hex_value, "name", c.name);
    }
    Map<String, Object> iconJ(Long id) {
        if (id == null || !icons.containsKey(id)) return null;
        Catalog.Icon i = icons.get(id);
        return m("id", i.id, "image", url("icon-" + i.id + ".png"), "name", i.name);
    }
    Map<String, Object> authorJ(long id) {
        Catalog.Author a = authors.get(id);
        return m("id", a.id, "created", iso(a.created), "modified", iso(a.modified), "name", a.name, "image", url("author-" + a.id + ".png"));
    }
    Map<String, Object> courseLiteJ(Catalog.Course c) {
        long duration = modulesOf(c.id).stream().mapToLong(m -> moduleDuration(m.id)).sum();
        return m("id", c.id, "title", c.title, "created", iso(c.created), "modified", iso(c.modified), "author", authorJ(c.author), "duration", duration);
    }
    Map<String, Object> courseJ(Catalog.Course c) {
        return m("id", c.id, "title", c.title, "created", iso(c.created), "modified", iso(c.modified), "author", authorJ(c.author),
                "modules", modulesOf(c.id).stream().map(md -> moduleJ(md, false)).toList());
    }
    Map<String, Object> moduleJ(Catalog.Module md, boolean withTracks) {
        Map<String, Object> o = m("id", md.id, "name", md.name, "title", md.title, "description", md.description, "is_free", md.is_free,
                "color", colorJ(md.color), "order", md.order, "course", courseLiteJ(courses.get(md.course)),
                "link1", link(md.link1), "link2", link(md.link2), "link3", link(md.link3), "link4", link(md.link4), "podcastMode", md.podcastMode,
                "image", md.image ? url("module-" + md.id + ".png") : null);
        if (withTracks) {
            o.put("tracks", tracksOf(md.id).stream().map(t -> trackJ(t, "module")).toList());
        } else {
            o.put("duration", moduleDuration(md.id));
            o.put("userProgress", moduleProgress(md.id));
        }
        return o;
    }
    /** variant: "full" = Audio, "module" = AudioWhitModuleId, "module_id" = AudioWithoutModule. */
    Map<String, Object> trackJ(Catalog.Track t, String variant) {
        Map<String, Object> o = m("id", t.id, "title", t.title, "created", iso(t.created), "modified", iso(t.modified != null ? t.modified : t.created),
                "duration", t.duration, "subtitle", t.subtitle, "audio_file", url("track-" + t.id + ".wav"),
                "is_featured", t.is_featured, "featured_order", t.featured_order, "user_played", played(t.id));
        switch (variant) {
            case "full" -> { o.put("module", moduleJ(modules.get(t.module), false)); o.put("userProgress", progress(t)); }
            case "module" -> o.put("module", t.module);
            default -> o.put("module_id", t.module);
        }
        return o;
    }
    List<Object> bannersJ(List<Catalog.Banner> list) {
        return list.stream().sorted(Comparator.comparingInt(b -> b.order)).map(b -> (Object) m("id", b.id, "link", link(b.link),
                "image", url("banner-" + b.id + ".png"), "order", b.order, "freeUser", b.freeUser, "freemiumUser", b.freemiumUser,
                "courseId", b.courseId)).toList();
    }
    List<Catalog.Track> pageTracks(Catalog.Page p) {
        return p.courses.stream().filter(courses::containsKey).flatMap(c -> modulesOf(c).stream())
                .flatMap(md -> tracksOf(md.id).stream()).toList();
    }
    Map<String, Object> menuJ(Catalog.Page p) {
        List<Catalog.Track> all = pageTracks(p);
        return m("id", p.id, "title", p.title, "order", p.order, "banners", bannersJ(p.banners),
                "bannersFreeUsers", bannersJ(p.bannersFreeUsers), "bannersFreemiumUsers", bannersJ(p.bannersFreemiumUsers),
                "courses", p.courses.stream().filter(courses::containsKey).map(c -> courseJ(courses.get(c))).toList(),
                "featured", all.stream().filter(t -> t.is_featured).sorted(Comparator.comparingInt(t -> t.featured_order))
                        .map(t -> trackJ(t, "full")).toList(),
                "recent", all.stream().sorted(Comparator.comparing((Catalog.Track t) -> Instant.parse(t.created)).reversed())
                        .limit(5).map(t -> trackJ(t, "full")).toList(),
                "image", p.image ? url("page-" + p.id + ".png") : null);
    }
    Long menuOf(Long interestId) {
        Catalog.InterestField f = interestId == null ? null : interests.get(interestId);
        return f == null ? null : f.menuId;
    }
    Map<String, Object> userJ(User u) {
        boolean premium = u.premium();
        return m("pk", u.pk, "full_name", u.fullName, "username", u.email, "email", u.email, "premium", premium,
                "profile", m("phone_number", u.phone), "permissions", premium ? "subtitle" : "",
                // always a date (an expired one for free users): LoginFacebookUseCaseImpl takes it as non-null
                "planExpiration", iso(u.planExpiration != null ? u.planExpiration : u.created),
                "isPerpetual", u.perpetual, "interestFields", new ArrayList<>(u.interestFields),
                "mainInterestField", u.mainInterestField, "mainInterestFieldMenuId", menuOf(u.mainInterestField),
                "receiptValidity", u.receiptValidity, "featureAdvertisement", u.featureAdvertisement);
    }
    Map<String, Object> playlistJ(Playlist p) {
        User owner = users.get(p.owner);
        String ownerName = p.owner == cat.editorial.pk ? cat.editorial.name : owner != null ? owner.fullName : "";
        return m("id", p.id, "title", p.title, "owner", p.owner, "owner_name", ownerName, "color", colorJ(p.color),
                "icon", iconJ(p.icon), "public", p.isPublic, "created", iso(p.created), "modified", iso(p.modified), "isFree", p.isFree,
                "tracks", p.tracks.stream().filter(tracks::containsKey).map(t -> trackJ(tracks.get(t), "module_id")).toList());
    }
    Map<String, Object> remarkJ(Remark r) {
        return m("id", r.id, "noteId", r.note, "description", r.description, "createdAt", iso(r.created), "updatedAt", iso(r.updated));
    }
    Map<String, Object> noteJ(Note n) {
        return m("id", n.id, "userId", n.user, "trackId", n.track, "rangeFrom", n.from, "rangeTo", n.to, "hash", n.hash,
                "createdAt", iso(n.created), "updatedAt", iso(n.updated), "color", colorJ(n.color),
                "remarks", n.remarks.stream().map(this::remarkJ).toList(), "subtitle", tracks.get(n.track).subtitle);
    }
    Map<String, Object> progressJ(Catalog.Module md) { return m("moduleId", md.id, "progress", moduleProgress(md.id)); }

    // ------------------------------------------------------------------ users and sessions

    User newUser(String email, String name) {
        User u = new User();
        u.pk = nextUser++; u.email = email.toLowerCase(Locale.ROOT); u.fullName = name; u.created = now();
        u.featureAdvertisement = cat.newUsersGetAdvertisements;
        users.put(u.pk, u);
        return u;
    }
    void setPassword(User u, String pw) {
        byte[] s = new byte[16];
        random.nextBytes(s);
        u.salt = hex(s);
        u.passwordHash = sha256(u.salt + ":" + pw);
    }
    User byEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }
    String issue(User u) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        String key = hex(b);
        sessions.put(key, u.pk);
        return key;
    }
    void setPremium(User u, boolean premium) {
        u.perpetual = false;
        u.planExpiration = premium ? now().plus(365, ChronoUnit.DAYS) : now();
        u.receiptValidity = premium ? 365L : null;
    }
    void setPremium(String email, boolean premium) {
        User u = email == null ? null : byEmail(email);
        if (u == null) throw new IllegalArgumentException("No user with e-mail " + email);
        setPremium(u, premium);
    }

    private void applyInterests(Req r, User u, boolean replace) {
        List<Long> list = r.longs("interestFields");
        for (Long id : list == null ? List.<Long>of() : list) if (!interests.containsKey(id)) throw bad("Área de interesse inválida: " + id + ".");
        Long main = r.lng("mainInterestField", false);
        if (main != null && !interests.containsKey(main)) throw bad("Área de interesse inválida: " + main + ".");
        if (list != null || replace) u.interestFields = list == null ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(list));
        if (main != null || replace) u.mainInterestField = main;
    }

    Object login(Req r) {
        String email = r.str("email", true), pw = r.str("password", true);
        User u = byEmail(email);
        if (u == null || u.passwordHash == null || !u.passwordHash.equals(sha256(u.salt + ":" + pw)))
            throw bad("E-mail ou senha inválidos.");
        return m("key", issue(u), "isNewUser", false);
    }

    Object register(Req r) {
        String name = r.str("full_name", true).trim();
        if (name.isEmpty()) throw bad("Informe o nome completo.");
        String email = normEmail(r.str("email", true));
        String p1 = r.str("password1", true), p2 = r.str("password2", true);
        if (p1.length() < 6) throw bad("A senha deve ter pelo menos 6 caracteres.");
        if (!p1.equals(p2)) throw bad("As senhas não conferem.");
        if (byEmail(email) != null) throw bad("Já existe uma conta com este e-mail.");
        String phone = r.str("phone_number", false);
        User probe = new User();
        applyInterests(r, probe, true); // validate before creating anything
        User u = newUser(email, name);
        setPassword(u, p1);
        u.phone = phone == null || phone.isBlank() ? null : phone.trim();
        u.interestFields = probe.interestFields; u.mainInterestField = probe.mainInterestField;
        return m("key", issue(u), "isNewUser", true);
    }

    /** Google ID token: the payload is read but not verified (no traffic leaves localhost). */
    Object loginGoogle(Req r) {
        String token = r.str("google_token", true);
        String email, sub, name;
        try {
            JsonObject c = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            email = normEmail(c.get("email").getAsString());
            sub = c.has("sub") ? c.get("sub").getAsString() : email;
            name = c.has("name") ? c.get("name").getAsString() : email.substring(0, email.indexOf('@'));
        } catch (RuntimeException e) {
            throw bad("Token do Google inválido.");
        }
        User u = users.values().stream().filter(x -> sub.equals(x.googleSub)).findFirst().orElse(byEmail(email));
        return social(r, u, email, name, x -> x.googleSub = sub);
    }

    /** Facebook access token: it cannot be checked offline, so the token itself names the account. */
    Object loginFacebook(Req r) {
        String token = r.str("access_token", true).trim();
        if (token.isEmpty()) throw bad("Token do Facebook inválido.");
        String fb = sha256(token).substring(0, 16);
        User u = users.values().stream().filter(x -> fb.equals(x.facebookId)).findFirst().orElse(null);
        return social(r, u, "fb-" + fb + "@facebook.invalid", "Usuário Facebook", x -> x.facebookId = fb);
    }

    private Object social(Req r, User u, String email, String name, java.util.function.Consumer<User> link) {
        boolean created = u == null;
        User probe = new User();
        applyInterests(r, probe, false);
        if (created) u = newUser(email, name);
        link.accept(u);
        if (probe.interestFields != null && !probe.interestFields.isEmpty()) u.interestFields = probe.interestFields;
        if (probe.mainInterestField != null) u.mainInterestField = probe.mainInterestField;
        return m("key", issue(u), "isNewUser", created);
    }

    Object getUser(Req r) { return userJ(me); }

    Object patchUser(Req r) {
        if (r.body().size() == 0) return userJ(me);
        String name = r.str("full_name", false);
        if (name != null && name.isBlank()) throw bad("Informe o nome completo.");
        String phone = null;
        if (r.has("profile")) {
            JsonElement p = r.body().get("profile");
            if (!p.isJsonObject()) throw bad("O campo profile deve ser um objeto.");
            JsonElement ph = p.getAsJsonObject().get("phone_number");
            if (ph != null && !ph.isJsonNull() && !ph.isJsonPrimitive()) throw bad("O campo phone_number deve ser texto.");
            phone = ph == null || ph.isJsonNull() ? null : ph.getAsString().trim();
        }
        applyInterests(r, me, true);
        if (name != null) me.fullName = name.trim();
        me.phone = phone == null || phone.isEmpty() ? null : phone;
        return userJ(me);
    }

    Object userHours(Req r) {
        Map<String, Integer> h = new LinkedHashMap<>();
        for (String k : List.of("qtdHoursTraffic", "qtdHoursExercises", "qtdHoursHouse", "qtdHoursShower", "qtdHoursWaiting", "qtdHoursIdle")) {
            Long v = r.lng(k, false);
            if (v != null && (v < 0 || v > 24)) throw bad("O campo " + k + " deve estar entre 0 e 24.");
            h.put(k, v == null ? 0 : v.intValue());
        }
        me.hours.putAll(h);
        return OK;
    }

    Object logout(Req r) { sessions.remove(r.token); return OK; }

    Object removeUser(Req r) {
        long pk = me.pk;
        users.remove(pk);
        sessions.values().removeIf(v -> v == pk);
        playlists.values().removeIf(p -> p.owner == pk);
        notes.values().removeIf(n -> n.user == pk);
        me = null;
        return OK;
    }

    Object notificationToken(Req r) {
        String token = r.str("token", true).trim();
        if (token.isEmpty()) throw bad("O campo token é obrigatório.");
        String type = r.str("tokenType", false);
        me.notificationTokens.put(token, type == null ? "android" : type);
        return OK;
    }

    /**
     * No mail is sent. An address that has an account is only recorded for passwordResets(), and
     * an unknown address still gets OK.
     */
    Object passwordReset(Req r) {
        String email = normEmail(r.str("email", true));
        if (byEmail(email) != null) passwordResets.add(email);
        return OK;
    }

    Object jwt(Req r) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long t = Instant.now().getEpochSecond();
        String head = b64.encodeToString(gson.toJson(m("alg", "HS256", "typ", "JWT")).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> claims = m("sub", String.valueOf(me.pk), "iat", t, "exp", t + 600);
        if (r.query.get("source") != null) claims.put("src", r.query.get("source"));
        String body = b64.encodeToString(gson.toJson(claims).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            String sig = b64.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
            return m("token", head + "." + body + "." + sig);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Object notificationFlow(Req r) {
        String title = r.params.get(0).trim();
        if (title.isEmpty()) throw bad("Fluxo inválido.");
        try { me.flows.put(title, Long.parseLong(r.params.get(1))); }
        catch (NumberFormatException e) { throw bad("Índice do fluxo inválido."); }
        return OK;
    }

    /**
     * No address lookup happens here. Every caller gets the configured country, serialised by the
     * dispatcher as a bare JSON string.
     */
    Object geoip(Req r) { return country; }

    // ------------------------------------------------------------------ catalogue routes

    Object pageList(Req r) {
        return cat.pages.stream().sorted(Comparator.comparingInt((Catalog.Page p) -> p.order)).map(this::menuJ).toList();
    }
    Object pageProgress(Req r) {
        Catalog.Page p = need(pages, r.id(0), "Página não encontrada.");
        return p.courses.stream().filter(courses::containsKey).flatMap(c -> modulesOf(c).stream()).map(this::progressJ).toList();
    }
    Object course(Req r) { return courseJ(courseOf(r)); }
    Object courseProgress(Req r) { return modulesOf(courseOf(r).id).stream().map(this::progressJ).toList(); }
    Object module(Req r) { return moduleJ(moduleOf(r), true); }

    Object modulePlayed(Req r) {
        Catalog.Module md = moduleOf(r);
        boolean want = !"false".equalsIgnoreCase(r.query.getOrDefault("played", "true"));
        return tracksOf(md.id).stream().filter(t -> played(t.id) == want).map(t -> t.id).toList();
    }
    Object moduleTrackProgress(Req r) {
        Catalog.Module md = moduleOf(r);
        return tracksOf(md.id).stream().map(t -> m("trackId", t.id, "progress", progress(t))).toList();
    }
    Object completeModule(Req r, boolean done) {
        for (Catalog.Track t : tracksOf(moduleOf(r).id)) {
            TrackState s = state(t.id);
            s.progress = done ? t.duration : 0;
            s.played = done;
        }
        return OK;
    }

    Object track(Req r) { return trackJ(trackOf(r), "full"); }

    Object lastPlayed(Req r) {
        return me.tracks.entrySet().stream().filter(e -> e.getValue().lastPlayed != null && tracks.containsKey(e.getKey()))
                .sorted(Comparator.comparing((Map.Entry<Long, TrackState> e) -> e.getValue().lastPlayed).reversed())
                .limit(20).map(e -> m("track", trackJ(tracks.get(e.getKey()), "full"))).toList();
    }

    Object trackPlayed(Req r) {
        Catalog.Track t = trackOf(r);
        String v = r.query.get("played");
        if (!"true".equalsIgnoreCase(v) && !"false".equalsIgnoreCase(v)) throw bad("Parâmetro played deve ser true ou false.");
        TrackState s = state(t.id);
        s.played = Boolean.parseBoolean(v.toLowerCase(Locale.ROOT));
        if (s.played) s.lastPlayed = now();
        return OK;
    }

    Object trackProgress(Req r) {
        Catalog.Track t = trackOf(r);
        long p = r.lng("progress", true);
        TrackState s = state(t.id);
        s.progress = Math.max(0, Math.min(p, t.duration));
        s.lastPlayed = now();
        return OK;
    }

    // ------------------------------------------------------------------ favourites and mentors

    Object favorites(Req r) { return me.favCourses.stream().filter(courses::containsKey).map(c -> courseJ(courses.get(c))).toList(); }
    Object favoritesProgress(Req r) {
        return me.favCourses.stream().filter(courses::containsKey).flatMap(c -> modulesOf(c).stream()).map(this::progressJ).toList();
    }
    Object isFavorite(Req r) { return me.favCourses.contains(courseOf(r).id); }
    Object favorite(Req r, boolean add) {
        long id = courseOf(r).id;
        if (add) me.favCourses.add(id); else me.favCourses.remove(id);
        return OK;
    }

    Object mentorList(Req r) {
        return cat.mentors.stream().sorted(Comparator.comparing((Catalog.Mentor x) -> x.order == null ? Long.MAX_VALUE : x.order).thenComparingLong(x -> x.id))
                .map(x -> m("id", x.id, "title", x.title, "link", link(x.link), "image", url("mentor-" + x.id + ".png"), "isFree", x.isFree, "order", x.order))
                .toList();
    }
    Object mentorFavorites(Req r) { return new ArrayList<>(me.favMentors); }
    Object mentorFavorite(Req r, boolean add) {
        long id = need(mentors, r.id(0), "Mentor não encontrado.").id;
        if (add) me.favMentors.add(id); else me.favMentors.remove(id);
        return OK;
    }

    // ------------------------------------------------------------------ playlists

    Object colorList(Req r) {
        String palette = r.query.get("palette");
        if (palette != null && !palette.isEmpty() && cat.colors.stream().noneMatch(c -> c.palette.equalsIgnoreCase(palette)))
            throw bad("Paleta inválida: " + palette + ".");
        return cat.colors.stream().filter(c -> palette == null || palette.isEmpty() || c.palette.equalsIgnoreCase(palette)).map(c -> colorJ(c.id)).toList();
    }
    Object iconList(Req r) { return cat.icons.stream().map(i -> iconJ(i.id)).toList(); }

    Object playlistList(Req r) {
        boolean editorial = "true".equalsIgnoreCase(r.query.get("bravenia"));
        long owner = editorial ? cat.editorial.pk : me.pk;
        return playlists.values().stream().filter(p -> p.owner == owner).map(this::playlistJ).toList();
    }
    Playlist ownPlaylist(Req r) {
        Playlist p = need(playlists, r.id(0), "Playlist não encontrada.");
        if (p.owner != me.pk) throw forbidden("Você não tem permissão para alterar esta playlist.");
        return p;
    }
    Object playlist(Req r) {
        Playlist p = need(playlists, r.id(0), "Playlist não encontrada.");
        if (p.owner != me.pk && !p.isPublic && p.owner != cat.editorial.pk) throw forbidden("Você não tem permissão para ver esta playlist.");
        return playlistJ(p);
    }
    private void fillPlaylist(Req r, Playlist p) {
        String title = r.str("title", true).trim();
        if (title.isEmpty()) throw bad("Informe o título da playlist.");
        if (title.length() > 100) throw bad("O título deve ter no máximo 100 caracteres.");
        long color = r.lng("color", true);
        Catalog.Color c = colors.get(color);
        if (c == null || !c.palette.equalsIgnoreCase("Playlist")) throw bad("Cor inválida.");
        Long icon = r.lng("icon", false);
        if (icon != null && !icons.containsKey(icon)) throw bad("Ícone inválido.");
        boolean pub = r.bool("public", false);
        p.title = title; p.color = color; p.icon = icon; p.isPublic = pub; p.modified = now();
    }
    Object createPlaylist(Req r) {
        Playlist p = new Playlist();
        fillPlaylist(r, p);
        p.id = nextPlaylist++; p.owner = me.pk; p.isFree = true; p.created = p.modified;
        playlists.put(p.id, p);
        return playlistJ(p);
    }
    Object updatePlaylist(Req r) {
        Playlist p = ownPlaylist(r);
        fillPlaylist(r, p);
        return playlistJ(p);
    }
    Object deletePlaylist(Req r) { playlists.remove(ownPlaylist(r).id); return OK; }
    Object playlistTracks(Req r) {
        Playlist p = ownPlaylist(r);
        List<Long> ids = r.longs("track_ids");
        if (ids == null) throw bad("O campo track_ids é obrigatório.");
        for (Long id : ids) if (!tracks.containsKey(id)) throw bad("Áudio inválido: " + id + ".");
        p.tracks = new ArrayList<>(new LinkedHashSet<>(ids));
        p.modified = now();
        return OK;
    }

    // ------------------------------------------------------------------ notes and remarks

    Object noteList(Req r) {
        Long track = r.queryLong("trackId"), module = r.queryLong("moduleId");
        return notes.values().stream().filter(n -> n.user == me.pk)
                .filter(n -> track == null || n.track == track)
                .filter(n -> module == null || tracks.get(n.track).module == module)
                .map(this::noteJ).toList();
    }
    private void fillNote(Req r, Note n) {
        long color = r.lng("colorId", true), from = r.lng("rangeFrom", true), to = r.lng("rangeTo", true);
        String hash = r.str("hash", true).trim();
        Catalog.Color c = colors.get(color);
        if (c == null || !c.palette.equalsIgnoreCase("Note")) throw bad("Cor inválida.");
        if (from < 0 || to <= from) throw bad("Intervalo de seleção inválido.");
        if (hash.isEmpty()) throw bad("O campo hash é obrigatório.");
        n.color = color; n.from = from; n.to = to; n.hash = hash; n.updated = now();
    }
    Note ownNote(Req r) {
        Note n = need(notes, r.id(0), "Anotação não encontrada.");
        if (n.user != me.pk) throw forbidden("Você não tem permissão para acessar esta anotação.");
        return n;
    }
    Object createNote(Req r) {
        long track = r.lng("trackId", true);
        if (!tracks.containsKey(track)) throw bad("Áudio inválido: " + track + ".");
        Note n = new Note();
        fillNote(r, n);
        n.id = nextNote++; n.user = me.pk; n.track = track; n.created = n.updated;
        notes.put(n.id, n);
        return noteJ(n);
    }
    Object editNote(Req r) { Note n = ownNote(r); fillNote(r, n); return noteJ(n); }
    Object deleteNote(Req r) { notes.remove(ownNote(r).id); return OK; }

    private String remarkText(Req r) {
        String d = r.str("description", true).trim();
        if (d.isEmpty()) throw bad("Escreva o comentário.");
        if (d.length() > 5000) throw bad("O comentário deve ter no máximo 5000 caracteres.");
        return d;
    }
    Remark ownRemark(Req r, Note n) {
        long id = r.id(1);
        return n.remarks.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> notFound("Comentário não encontrado."));
    }
    Object createRemark(Req r) {
        Note n = ownNote(r);
        Remark x = new Remark();
        x.description = remarkText(r);
        x.id = nextRemark++; x.note = n.id; x.created = x.updated = now();
        n.remarks.add(x);
        return remarkJ(x);
    }
    Object editRemark(Req r) {
        Note n = ownNote(r);
        Remark x = ownRemark(r, n);
        x.description = remarkText(r);
        x.updated = now();
        return remarkJ(x);
    }
    Object deleteRemark(Req r) { Note n = ownNote(r); n.remarks.remove(ownRemark(r, n)); return OK; }

    // ------------------------------------------------------------------ search, ads, billing, receipts

    Object search(Req r) {
        String term = fold(r.query.getOrDefault("term", "")).trim();
        if (term.isEmpty()) return List.of(m("track", List.of(), "module", List.of(), "course", List.of()));
        return List.of(m(
                "track", cat.tracks.stream().filter(t -> fold(t.title).contains(term)).map(t -> trackJ(t, "full")).toList(),
                "module", cat.modules.stream().filter(x -> fold(x.name).contains(term) || fold(x.title).contains(term)).map(x -> moduleJ(x, false)).toList(),
                "course", cat.courses.stream().filter(c -> fold(c.title).contains(term)).map(this::courseJ).toList()));
    }

    Object interestFields(Req r) {
        return cat.interestFields.stream().sorted(Comparator.comparingLong(f -> f.order)).map(f -> m("id", f.id, "name", f.name, "menuId", f.menuId,
                "image", url("interest-" + f.id + ".png"), "order", f.order, "track", trackJ(tracks.get(f.track), "full"),
                "labelChargedManyTimes", f.labelChargedManyTimes, "labelLearnThat", f.labelLearnThat,
                "course", courseLiteJ(courses.get(f.course)))).toList();
    }
    Object advertisements(Req r) {
        return cat.advertisements.stream().map(a -> m("id", a.id, "title", a.title, "description", a.description,
                "duration", a.duration, "audio_file", url("ad-" + a.id + ".wav"))).toList();
    }
    Object bannerAdvertisements(Req r) {
        return cat.bannerAdvertisements.stream().map(b -> m("id", b.id, "dataInicio", iso(b.dataInicio), "dataFim", iso(b.dataFim),
                "free", b.free, "freemium", b.freemium, "monthly", b.monthly, "annual", b.annual,
                "backgroundImage", url("banneradbg-" + b.id + ".png"), "image", url("bannerad-" + b.id + ".png"),
                "link", link(b.link), "showInterval", b.showInterval)).toList();
    }
    Object billing(Req r) {
        Catalog.Billing b = cat.billing;
        return m("id", b.id, "use_play_billing", usePlayBilling, "use_pagarme", usePagarme);
    }

    /** Recorded (idempotent on purchaseToken) but never paid for: grants nothing. */
    Object receipt(Req r) {
        Map<String, Object> rec = new LinkedHashMap<>();
        for (String k : List.of("orderId", "packageName", "productId", "purchaseToken")) {
            String v = r.str(k, true);
            if (v.isBlank()) throw bad("O campo " + k + " é obrigatório.");
            rec.put(k, v);
        }
        rec.put("purchaseTime", r.lng("purchaseTime", false));
        rec.put("purchaseState", r.lng("purchaseState", false));
        rec.put("autoRenewing", r.bool("autoRenewing", false));
        rec.put("user", me.pk);
        rec.put("received", iso(now()));
        receipts.put((String) rec.get("purchaseToken"), rec);
        return userJ(me);
    }
}

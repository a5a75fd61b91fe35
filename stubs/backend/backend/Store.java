// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// The server's state: content loaded from the JSON data files, and the accounts, session tokens,
// media progress and push registrations kept in memory.
package backend;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Store {

    /** One account; seeded from data/accounts.json, created by profile/create-account. */
    static final class Account {
        String userId;
        String salutation;
        String firstName;
        String lastName;
        String gender;
        String email;
        String emailAddressId;
        String password;
        boolean bsp;
        String bspLabel;
        int accountConfirmed;
        boolean subscribedToDevo;
        Date created;
        List<Integer> library = new ArrayList<>();
    }

    /** A push token registration (register_notification_token). */
    public static final class Registration {
        public final String deviceId;
        public final String notificationToken;
        public final String preferredTime;
        public final String userId;

        Registration(String deviceId, String notificationToken, String preferredTime, String userId) {
            this.deviceId = deviceId;
            this.notificationToken = notificationToken;
            this.preferredTime = preferredTime;
            this.userId = userId;
        }
    }

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE = Pattern.compile(
            "^(today|now)\\s*(?:([+-]\\d+)([dhm]?))?(?:\\s+(\\d{1,2}):(\\d{2}))?$");

    final File dataDir;
    final String base;
    final Date loadedAt = new Date();

    // content
    final List<JsonObject> media = new ArrayList<>();
    final List<JsonObject> series = new ArrayList<>();
    final List<JsonObject> devotions = new ArrayList<>();
    final List<JsonObject> articles = new ArrayList<>();
    final Map<String, String> scriptures = new LinkedHashMap<>();
    final List<JsonObject> ads = new ArrayList<>();
    final List<JsonObject> infoBlocks = new ArrayList<>();
    final List<JsonObject> notifications = new ArrayList<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> benefits = new ArrayList<>();

    // state
    /** The takeover page the Today reply announces ("" = none); property backend.takeover. */
    public volatile String takeover = System.getProperty("backend.takeover", "");
    final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> sessionTokens = new HashMap<>();   // token -> user id
    private final Map<String, String> webTokens = new HashMap<>();       // web token -> user id
    private final Map<String, String> webTokenOfSession = new HashMap<>();
    private final Map<String, Map<String, Float>> progress = new HashMap<>(); // user -> media -> progress
    private final Map<String, Registration> registrations = new LinkedHashMap<>(); // device -> reg
    private final List<String> passwordResetRequests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 2000;
    private int nextEmailId = 6000;

    Store(File dataDir, String base) throws IOException {
        this.dataDir = dataDir;
        this.base = base;
        for (JsonElement e : array("media.json")) media.add(e.getAsJsonObject());
        for (JsonElement e : array("series.json")) series.add(e.getAsJsonObject());
        for (JsonElement e : array("devotions.json")) devotions.add(e.getAsJsonObject());
        for (JsonElement e : array("articles.json")) articles.add(e.getAsJsonObject());
        for (JsonElement e : array("ads.json")) ads.add(e.getAsJsonObject());
        for (JsonElement e : array("info_blocks.json")) infoBlocks.add(e.getAsJsonObject());
        for (JsonElement e : array("notifications.json")) notifications.add(e.getAsJsonObject());
        for (JsonElement e : array("transactions.json")) transactions.add(e.getAsJsonObject());
        for (JsonElement e : array("benefits.json")) benefits.add(e.getAsJsonObject());
        JsonObject passages = read("scriptures.json").getAsJsonObject().getAsJsonObject("passages");
        for (Map.Entry<String, JsonElement> e : passages.entrySet()) {
            scriptures.put(normalizeReference(e.getKey()), e.getValue().getAsString());
        }
        for (JsonElement e : read("accounts.json").getAsJsonObject().getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.userId = o.get("user_id").getAsString();
            a.salutation = stringOrNull(o, "salutation");
            a.firstName = stringOrNull(o, "first_name");
            a.lastName = stringOrNull(o, "last_name");
            a.gender = stringOrNull(o, "gender");
            a.email = stringOrNull(o, "email");
            a.emailAddressId = stringOrNull(o, "email_address_id");
            a.password = stringOrNull(o, "password");
            a.bsp = o.has("is_bsp") && o.get("is_bsp").getAsBoolean();
            a.bspLabel = stringOrNull(o, "bsp_label");
            a.accountConfirmed = o.has("account_confirmed") ? o.get("account_confirmed").getAsInt() : 1;
            a.subscribedToDevo = o.has("subscribe_to_devo") && o.get("subscribe_to_devo").getAsBoolean();
            a.created = date(o, "created");
            if (o.has("library")) {
                for (JsonElement id : o.getAsJsonArray("library")) a.library.add(id.getAsInt());
            }
            accounts.add(a);
        }
    }

    // ---- data files ----------------------------------------------------------------------------

    private JsonElement read(String name) throws IOException {
        File f = new File(dataDir, name);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        // Media and image URLs in the data point back at this server.
        text = text.replace("{base}", base);
        return JsonParser.parseString(text);
    }

    /** A data file's list; each file is an object with a leading "_comment" and its "items". */
    private JsonArray array(String name) throws IOException {
        return read(name).getAsJsonObject().getAsJsonArray("items");
    }

    /**
     * Finds the data directory: the system property backend.data, else stubs/backend/data found
     * from the working directory or from where these classes were loaded, walking up.
     */
    static File locateDataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // no code source: the working directory is the only start
        }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                File candidate = new File(d, "stubs/backend/data");
                if (new File(candidate, "media.json").isFile()) return candidate;
                if (new File(d, "data/media.json").isFile() && new File(d, "backend").isDirectory()) {
                    return new File(d, "data");
                }
            }
        }
        return new File("stubs/backend/data");
    }

    static String stringOrNull(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /**
     * Dates in the data are absolute ("yyyy-MM-dd HH:mm:ss") or relative to the server's start, so
     * the content stays current: "today-2 06:00" (two days ago at 06:00), "today+1 18:30",
     * "now-90m", "now+2h".
     */
    Date date(JsonObject o, String key) {
        String s = stringOrNull(o, key);
        if (s == null || s.isEmpty()) return null;
        Matcher m = RELATIVE.matcher(s.trim());
        if (m.matches()) {
            Calendar c = Calendar.getInstance();
            c.setTime(loadedAt);
            boolean today = m.group(1).equals("today");
            if (today) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
            }
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (m.group(2) != null) {
                int n = Integer.parseInt(m.group(2).replace("+", ""));
                String unit = m.group(3);
                if (unit == null || unit.isEmpty()) unit = today ? "d" : "m";
                if (unit.equals("d")) c.add(Calendar.DAY_OF_MONTH, n);
                else if (unit.equals("h")) c.add(Calendar.HOUR_OF_DAY, n);
                else c.add(Calendar.MINUTE, n);
            }
            if (m.group(4) != null) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
                c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            }
            return c.getTime();
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date in data: " + key + "=" + s);
        }
    }

    static String format(Date d) {
        return d == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(d);
    }

    /**
     * Scripture references compare without case, extra spaces or a space before the colon, so
     * "john 3 : 16" finds "John 3:16".
     */
    static String normalizeReference(String ref) {
        return ref.trim().replaceAll("\\s+", " ").replaceAll("\\s*:\\s*", ":").toLowerCase(Locale.US);
    }

    // ---- accounts and tokens -------------------------------------------------------------------

    synchronized Account accountByEmail(String email) {
        if (email == null) return null;
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    synchronized Account accountById(String userId) {
        for (Account a : accounts) {
            if (a.userId.equals(userId)) return a;
        }
        return null;
    }

    /** The account behind a session token, or null for an unknown or missing token. */
    synchronized Account accountForToken(String token) {
        if (token == null) return null;
        String userId = sessionTokens.get(token);
        return userId == null ? null : accountById(userId);
    }

    synchronized Account accountForWebToken(String webToken) {
        if (webToken == null) return null;
        String userId = webTokens.get(webToken);
        return userId == null ? null : accountById(userId);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Issues a session token and a web token; returns [sessionToken, webToken]. */
    synchronized String[] issueTokens(Account a) {
        String session = newToken();
        String web = newToken();
        sessionTokens.put(session, a.userId);
        webTokens.put(web, a.userId);
        webTokenOfSession.put(session, web);
        return new String[]{session, web};
    }

    /** Swaps a valid session token (and its web token) for new ones; null if the token is unknown. */
    synchronized String[] refresh(String token) {
        Account a = accountForToken(token);
        if (a == null) return null;
        revoke(token);
        return issueTokens(a);
    }

    /** Replaces only the session token, keeping the web token it was issued with. */
    synchronized String replaceSessionToken(String token) {
        Account a = accountForToken(token);
        if (a == null) return null;
        String web = webTokenOfSession.remove(token);
        sessionTokens.remove(token);
        String session = newToken();
        sessionTokens.put(session, a.userId);
        if (web != null) webTokenOfSession.put(session, web);
        return session;
    }

    synchronized void revoke(String token) {
        sessionTokens.remove(token);
        String web = webTokenOfSession.remove(token);
        if (web != null) webTokens.remove(web);
    }

    synchronized Account createAccount(String email, String password, String first, String last,
                                       boolean subscribe) {
        Account a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.emailAddressId = String.valueOf(nextEmailId++);
        a.email = email.trim();
        a.password = password;
        a.firstName = first;
        a.lastName = last;
        a.bsp = false;
        a.accountConfirmed = 0;
        a.subscribedToDevo = subscribe;
        a.created = new Date();
        accounts.add(a);
        return a;
    }

    synchronized void recordPasswordReset(String email) {
        passwordResetRequests.add(email);
    }

    /** Emails that asked for a password reset, in order (for tests). */
    public synchronized List<String> passwordResetRequests() {
        return new ArrayList<>(passwordResetRequests);
    }

    // ---- progress and registrations ------------------------------------------------------------

    synchronized void setProgress(String userId, String mediaId, float value) {
        Map<String, Float> m = progress.get(userId);
        if (m == null) {
            m = new HashMap<>();
            progress.put(userId, m);
        }
        m.put(mediaId, value);
    }

    synchronized Float progress(Account a, String mediaId) {
        if (a == null) return null;
        Map<String, Float> m = progress.get(a.userId);
        return m == null ? null : m.get(mediaId);
    }

    synchronized void register(Registration r) {
        registrations.put(r.deviceId, r);
    }

    /** The stored push registrations, one per device (for tests). */
    public synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations.values());
    }

    /** Stored progress of a user for a media id, by the user's email (for tests); null if none. */
    public synchronized Float progressOf(String email, String mediaId) {
        return progress(accountByEmail(email), mediaId);
    }

    // ---- content lookups -----------------------------------------------------------------------

    JsonObject mediaById(int id) {
        for (JsonObject m : media) if (id(m) == id) return m;
        return null;
    }

    JsonObject seriesById(int id) {
        for (JsonObject s : series) if (id(s) == id) return s;
        return null;
    }

    JsonObject devotionById(int id) {
        for (JsonObject d : devotions) if (id(d) == id) return d;
        return null;
    }

    JsonObject articleById(int id, String kind) {
        for (JsonObject a : articles) {
            if (id(a) == id && kind.equals(stringOrNull(a, "kind"))) return a;
        }
        return null;
    }
}

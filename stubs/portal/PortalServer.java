// Stand-in for the ISP's portal server that the app reaches at ApiUtils.BASE_URL (BASE_URL_IN / BASE_URL_OUT),
// which can't be had. It follows shared/API.md and keeps all its state in memory: users, tokens, balances,
// profiles, payments, vouchers, tickets and daily traffic. Every answer is computed from what was sent and
// what is stored. Profiles, extension packages and voucher pins come from stubs/portal/seed.json.
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PortalServer {
    private static final String USER_API = "/user/api/index.php/api/";
    private static final String LICENCE = "/admin/api/index.php/api/resources/login";
    private static final String SEED = "stubs/portal/seed.json";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PERIOD_DAYS = 30;

    private static class Pack {
        long id, price, traffic;
        String name, description;
    }

    private static class User {
        long id, balance, trafficLimit, trafficLeft; // trafficLimit: this period's allowance (profile + extensions)
        String username, name, email, mobile, password;
        Pack profile;
        LocalDateTime expiration;
        final Map<String, Long> daily = new HashMap<>();              // "yyyy-MM-dd" -> bytes
        final List<Map<String, Object>> payments = new ArrayList<>(); // rows as answered
    }

    private static class Ticket {
        long id;
        User owner;
        String subject, createdAt;
        int closed;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    /** An answer other than HTTP 200: {"status":code,"message"}. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Pack> profiles = new LinkedHashMap<>();
    private final Map<Long, Pack> extensions = new LinkedHashMap<>();
    private final Map<String, Long> vouchers = new HashMap<>(); // pin -> value
    private final Set<String> usedPins = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>(); // by username
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<InetAddress, User> lastSignIn = new HashMap<>();
    private final Map<Long, Ticket> tickets = new LinkedHashMap<>();
    private long nextUserId = 1, nextPaymentId = 1, nextTicketId = 1;
    private volatile HttpServer server;

    public PortalServer() {
        JsonObject seed;
        try {
            seed = gson.fromJson(Files.readString(Path.of(SEED)), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + SEED, e);
        }
        for (JsonElement e : seed.getAsJsonArray("profiles")) put(profiles, e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("extensions")) put(extensions, e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("vouchers").entrySet())
            vouchers.put(e.getKey(), e.getValue().getAsLong());
    }

    private static void put(Map<Long, Pack> into, JsonObject o) {
        Pack p = new Pack();
        p.id = o.get("id").getAsLong();
        p.name = o.get("name").getAsString();
        p.price = o.get("price").getAsLong();
        p.traffic = o.get("traffic").getAsLong();
        p.description = o.has("description") ? o.get("description").getAsString() : "";
        into.put(p.id, p);
    }

    public synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Not under the lock: HttpServer.stop waits for a handler that may be waiting for it. */
    public void stop() {
        HttpServer s = server;
        server = null;
        if (s != null) s.stop(0);
    }

    /** "http://127.0.0.1:PORT/", for ApiUtils.BASE_URL, BASE_URL_IN and BASE_URL_OUT. */
    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- the ISP's own side (never called by the app) ----

    /** A staff answer on a ticket; it carries manager_details, unlike the user's own messages. */
    public synchronized void staffReply(long ticketId, String message) {
        ticket(ticketId).messages.add(message(message,
                obj("id", 1, "username", "support", "name", "Tawasul Net support")));
    }

    public synchronized void closeTicket(long ticketId) {
        ticket(ticketId).closed = 1;
    }

    /** Adds a day's traffic (date "yyyy-MM-dd") to the user's usage and takes it from the traffic left. */
    public synchronized void meter(String username, String date, long bytes) {
        User u = users.get(username);
        if (u == null) throw new IllegalArgumentException("no user " + username);
        u.daily.merge(LocalDate.parse(date).toString(), bytes, Long::sum);
        u.trafficLeft = Math.max(0, u.trafficLeft - bytes);
    }

    private Ticket ticket(long id) {
        Ticket t = tickets.get(id);
        if (t == null) throw new IllegalArgumentException("no ticket " + id);
        return t;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            body = route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath());
        } catch (Fail f) {
            code = f.code;
            body = obj("status", f.code, "message", f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            body = obj("status", 500, "message", String.valueOf(e));
        }
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange ex, String method, String path) {
        if (path.equals(LICENCE)) throw new Fail(403, "licence refused");
        if (!path.startsWith(USER_API)) throw new Fail(404, "not found");
        String call = method + " " + path.substring(USER_API.length());
        switch (call) {
            case "POST auth/login": return login(ex, payload(ex));
            case "GET auth/autoLogin": return autoLogin(ex);
            case "POST register": return register(ex, payload(ex));
            case "GET user": return userInfo(auth(ex));
            case "GET service": return service(auth(ex));
            case "GET dashboard": return dashboard(auth(ex));
            case "POST traffic": return traffic(auth(ex), payload(ex));
            case "POST index/payment": return payments(auth(ex), payload(ex));
            case "GET packages": return packs(auth(ex), profiles);
            case "POST service": return changeService(auth(ex), payload(ex));
            case "POST redeem": return redeem(auth(ex), payload(ex));
            case "POST user/activate": return activate(auth(ex));
            case "GET packages/3": return packs(auth(ex), extensions);
            case "POST user/extend": return extend(auth(ex), payload(ex));
            case "GET ticket": return ticketList(auth(ex));
            case "POST ticket": return newTicket(auth(ex), payload(ex));
            default:
                if (call.matches("(GET|POST) ticket/\\d{1,18}")) {
                    User u = auth(ex);
                    Ticket t = tickets.get(Long.parseLong(call.substring(call.indexOf('/') + 1)));
                    if (t == null || t.owner != u) throw new Fail(404, "no such ticket");
                    return method.equals("GET") ? obj("data", obj("messages", t.messages)) : reply(t, payload(ex));
                }
                throw new Fail(404, "not found");
        }
    }

    private User auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("authorization");
        User u = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
        if (u == null) throw new Fail(401, "unauthenticated");
        return u;
    }

    /** The body {"payload":"<JSON object text>"}, its text parsed. */
    private JsonObject payload(HttpExchange ex) {
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement p = gson.fromJson(text, JsonObject.class).get("payload");
            return p.isJsonObject() ? p.getAsJsonObject() : gson.fromJson(p.getAsString(), JsonObject.class);
        } catch (IOException | RuntimeException e) {
            throw new Fail(400, "bad payload");
        }
    }

    // ---- calls ----

    private Object login(HttpExchange ex, JsonObject p) {
        User u = users.get(str(p, "username"));
        if (u == null || !u.password.equals(str(p, "password"))) throw new Fail(401, "wrong username or password");
        return signIn(ex, u);
    }

    private Object signIn(HttpExchange ex, User u) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), u);
        lastSignIn.put(ex.getRemoteAddress().getAddress(), u);
        return obj("status", 200, "token", token.toString());
    }

    private Object autoLogin(HttpExchange ex) {
        User u = lastSignIn.get(ex.getRemoteAddress().getAddress());
        return u == null ? obj("status", -1) : signIn(ex, u);
    }

    private Object register(HttpExchange ex, JsonObject p) {
        String username = str(p, "username"), password = str(p, "password");
        if (blank(username) || blank(password) || blank(str(p, "mobile")))
            return obj("status", 422, "message", "username, mobile and password are required");
        if (!password.equals(str(p, "confirm_password")))
            return obj("status", 422, "message", "the passwords do not match");
        if (users.containsKey(username)) return obj("status", -1, "message", "username already taken");
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.name = blank(str(p, "name")) ? username : str(p, "name");
        u.email = str(p, "email");
        u.mobile = str(p, "mobile");
        u.password = password;
        // A new user is on the seed's first profile, expiring now with no traffic: it must be paid (activate) first.
        u.profile = profiles.values().iterator().next();
        u.expiration = now();
        u.trafficLimit = u.profile.traffic;
        users.put(username, u);
        return signIn(ex, u);
    }

    private Object userInfo(User u) {
        return obj("data", obj("id", u.id, "username", u.username, "name", u.name, "balance", u.balance));
    }

    private Object service(User u) {
        boolean inTime = u.expiration.isAfter(now()), hasTraffic = u.trafficLeft > 0, active = inTime && hasTraffic;
        return obj("data", obj(
                "download_limit", u.profile.traffic,
                "profile_name", u.profile.name,
                "description", u.profile.description,
                "expiration", u.expiration.format(TIME),
                "profile_id", u.profile.id,
                "status", active, // online: the subscription is paid up and has traffic left
                "price", u.profile.price,
                "subscription_status", obj("status", active, "traffic", hasTraffic, "expiration", inTime, "uptime", active),
                "limits", obj("rx_bytes", u.trafficLeft, "tx_bytes", null, "rxtx_bytes", u.trafficLeft,
                        "uptime_seconds", secondsLeft(u)),
                "traffic_limit", u.trafficLimit));
    }

    private Object dashboard(User u) {
        long s = secondsLeft(u);
        return obj("data", obj(
                "remaining_days", (s + 86399) / 86400,
                "remaining_traffic", u.trafficLeft,
                "remaining_uptime", String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60),
                "balance", String.valueOf(u.balance),
                "unpaid_invoices", 0)); // renewals are paid up front from the balance, so nothing is left unpaid
    }

    private Object traffic(User u, JsonObject p) {
        Long year = num(p, "year"), month = num(p, "month");
        if (year == null || month == null || month < 1 || month > 12) throw new Fail(422, "month and year are required");
        YearMonth ym = YearMonth.of(year.intValue(), month.intValue());
        List<Long> total = new ArrayList<>(), zero = new ArrayList<>();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            total.add(u.daily.getOrDefault(ym.atDay(d).toString(), 0L));
            zero.add(0L);
        }
        // Metering counts one total a day: all of it is shown as download (rx), none as upload or free traffic.
        return obj("data", obj("rx", total, "tx", zero, "total", total, "total_real", total, "free_traffic", zero));
    }

    private Object payments(User u, JsonObject p) {
        long page = Math.max(1, orElse(num(p, "page"), 1L)), count = Math.max(1, orElse(num(p, "count"), 20L));
        List<Map<String, Object>> rows = new ArrayList<>(u.payments); // by id, ascending
        if (!"asc".equalsIgnoreCase(str(p, "direction"))) Collections.reverse(rows);
        int from = (int) Math.min(rows.size(), (page - 1) * count);
        return obj("data", rows.subList(from, (int) Math.min(rows.size(), from + count)));
    }

    private Object packs(User u, Map<Long, Pack> packs) {
        List<Object> rows = new ArrayList<>();
        for (Pack x : packs.values()) rows.add(obj("id", x.id, "name", x.name, "price", x.price));
        return obj("data", rows);
    }

    /** The new profile applies from now on (name, price, next renewal); the running period keeps its days and traffic. */
    private Object changeService(User u, JsonObject p) {
        Long id = num(p, "new_service");
        Pack np = id == null ? null : profiles.get(id);
        if (np == null) return obj("status", -1, "message", "unknown profile");
        if (np == u.profile) return obj("status", -1, "message", "this is already your profile");
        u.profile = np;
        pay(u, 0, "change_service");
        return obj("status", 200);
    }

    private Object redeem(User u, JsonObject p) {
        String pin = str(p, "pin");
        if (pin == null || !vouchers.containsKey(pin)) return obj("status", -1, "message", "unknown card number");
        if (!usedPins.add(pin)) return obj("status", -1, "message", "this card was already used");
        long value = vouchers.get(pin);
        u.balance += value;
        pay(u, value, "redeem");
        return obj("status", 200, "message", value + " added to the balance, now " + u.balance);
    }

    private Object activate(User u) {
        long price = u.profile.price;
        if (u.balance < price)
            return obj("status", -1, "message", "not enough balance: " + price + " needed, " + u.balance + " held");
        u.balance -= price;
        LocalDateTime now = now();
        u.expiration = (u.expiration.isAfter(now) ? u.expiration : now).plusDays(PERIOD_DAYS);
        u.trafficLimit = u.trafficLeft = u.profile.traffic;
        pay(u, -price, "activate");
        return obj("status", 200);
    }

    private Object extend(User u, JsonObject p) {
        Long id = num(p, "profile_id");
        Pack x = id == null ? null : extensions.get(id);
        if (x == null) return obj("status", -1, "message", "unknown package");
        if (u.balance < x.price)
            return obj("status", -1, "message", "not enough balance: " + x.price + " needed, " + u.balance + " held");
        u.balance -= x.price;
        u.trafficLeft += x.traffic;
        u.trafficLimit += x.traffic;
        pay(u, -x.price, "extend");
        return obj("status", 200);
    }

    private Object ticketList(User u) {
        List<Object> rows = new ArrayList<>();
        for (Ticket t : tickets.values())
            if (t.owner == u) rows.add(obj("id", t.id, "subject", t.subject, "closed", t.closed, "created_at", t.createdAt));
        return obj("data", rows);
    }

    private Object newTicket(User u, JsonObject p) {
        String subject = str(p, "subject"), message = str(p, "message");
        if (blank(subject) || blank(message)) return obj("status", -1, "message", "subject and message are required");
        Ticket t = new Ticket();
        t.id = nextTicketId++;
        t.owner = u;
        t.subject = subject;
        t.createdAt = now().format(TIME);
        t.messages.add(message(message, null));
        tickets.put(t.id, t);
        return obj("status", 200, "data", t.id);
    }

    private Object reply(Ticket t, JsonObject p) {
        String message = str(p, "message");
        if (t.closed == 1) return obj("status", -1, "message", "the ticket is closed");
        if (blank(message)) return obj("status", -1, "message", "empty message");
        t.messages.add(message(message, null));
        return obj("status", 200);
    }

    // ---- helpers ----

    private Map<String, Object> message(String text, Object managerDetails) {
        return obj("message", text, "created_at", now().format(TIME), "manager_details", managerDetails);
    }

    /** A payment row; amount is signed: + money in (redeem), - money taken (activate, extend), 0 (change of service). */
    private void pay(User u, long amount, String type) {
        u.payments.add(obj("id", nextPaymentId++, "amount", amount, "type", type, "created_at", now().format(TIME)));
    }

    private long secondsLeft(User u) {
        return Math.max(0, Duration.between(now(), u.expiration).getSeconds());
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Long num(JsonObject p, String key) {
        try {
            String s = str(p, key);
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long orElse(Long v, long dflt) {
        return v == null ? dflt : v;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}

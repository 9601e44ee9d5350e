/*
 * Stub API server standing in for the app's backend, which can't be reached from here; in memory,
 * nothing is written to disk. It answers the routes of the app's Retrofit interface ApiModel under
 * /v1 in the shapes the app's parsers read (HTTP 200 always, {"result":"OK",...} or
 * {"result":"ERROR","display":...,"code":...}, every value a string, booleans "1"/"0").
 * Authenticated calls name their user by the query parameter oauth_token.
 * State: accounts (email, password, token, linked Facebook/Foursquare, uploaded contacts),
 * follows, posts with likes and comments, saved places, notifications, and records of reports,
 * shares and invites. Places, cities, levels, badges and /system values come from places.json
 * (class path resource stubserver/places.json, else the file named by -Dstubserver.seed, else
 * stubs/server/stubserver/places.json under the working directory or one of its parents).
 * Images are solid-colour PNGs drawn at /v1/img/NAME.png; uploaded avatars are served back at
 * /v1/avatars/NAME. Use: StubApiServer.start(0).baseUrl(), or run main [port].
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubApiServer {

    static final String PREFIX = "/v1";
    static final int TIMELINE_PAGE = 10, NOTIFICATION_PAGE = 20;
    static final double AROUND_METERS = 50000;
    static final String[][] SEGMENTS = {{"Nearby", "#4caf50", "1000"}, {"Around town", "#2196f3", "10000"},
            {"Further away", "#9e9e9e", "20000000"}};

    // ---------------------------------------------------------------------------------- state
    static final class User {
        String id, token, email = "", password = "", first = "", last = "", gender = "", birthYear = "",
                cityId = "", city = "", region = "", country = "", website = "", bio = "", phone = "",
                avatar = "", deviceToken = "", fbId, fsqCode;
        final Map<String, String> settings = new LinkedHashMap<>();
        final Set<String> following = new LinkedHashSet<>();
        final List<String> saved = new ArrayList<>();            // place ids, oldest first
        final Map<String, String> savedFrom = new HashMap<>();   // place id -> post id it was saved from
        List<Contact> contacts;                                  // null until contacts were uploaded
        final Set<String> invited = new LinkedHashSet<>();
        Double lat, lng;
        User() { for (String k : new String[]{"pushLoved", "pushSaved", "pushFollowed", "pushCommented"}) settings.put(k, "1"); }
        String name() { return (first + " " + last).trim(); }
    }

    static final class Contact { String id, first = "", last = "", avatar; final List<String> emails = new ArrayList<>(), phones = new ArrayList<>(); }

    static final class Place { String id; JsonObject d; }

    static final class Post {
        String id, userId, placeId, text, bias; long time;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment { String id, userId, text; long time; }

    static final class Note {
        String id, userId, actorId, text, icon, destination, postId, placeId; long time; boolean read;
    }

    static final class ApiError extends RuntimeException {
        final String code;
        ApiError(String display, String code) { super(display); this.code = code; }
    }

    static final class Req {
        String method, base, contentType = "";
        String[] seg;
        Map<String, String> q = new HashMap<>(), f = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> partTypes = new HashMap<>();
        User caller;
        String q(String k) { String v = q.get(k); return v == null ? "" : v; }
        String f(String k) { String v = f.get(k); return v == null ? "" : v; }
        boolean has(String k) { return f.containsKey(k); }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, Place> places = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, String> avatarTypes = new HashMap<>();
    private final Map<String, byte[]> pngCache = new HashMap<>();
    /** What the app reported, shared or invited: {kind, userId, detail}. */
    final List<String[]> records = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastStamp;
    boolean verbose;

    private StubApiServer(int port) throws Exception {
        seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("places")) {
            Place p = new Place();
            p.id = nextId("place");
            p.d = e.getAsJsonObject().deepCopy();
            places.put(p.id, p);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-api"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on the loopback interface; port 0 takes a free port. */
    public static StubApiServer start(int port) {
        try {
            StubApiServer s = new StubApiServer(port);
            // Started from a daemon thread so the server's dispatcher thread is a daemon too and
            // does not keep a test JVM alive.
            Thread t = new Thread(s.http::start);
            t.setDaemon(true);
            t.start();
            t.join();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub API server could not start", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        StubApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.verbose = true;
        System.out.println(s.baseUrl());
        new CountDownLatch(1).await();
    }

    private static JsonObject loadSeed() throws Exception {
        InputStream in = StubApiServer.class.getResourceAsStream("places.json");
        if (in == null) {
            String path = System.getProperty("stubserver.seed");
            // Else looked for from the working directory upwards (tests may run in a subfolder).
            for (File dir = new File("").getAbsoluteFile(); path == null && dir != null; dir = dir.getParentFile())
                if (new File(dir, "stubs/server/stubserver/places.json").isFile()) path = new File(dir, "stubs/server/stubserver/places.json").getPath();
            if (path == null) throw new IllegalStateException("places.json not found: put it on the class path or set -Dstubserver.seed");
            in = Files.newInputStream(new File(path).toPath());
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------------------------- HTTP
    private void exchange(HttpExchange ex) {
        byte[] out;
        String type = "application/json; charset=utf-8";
        String path = ex.getRequestURI().getRawPath();
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + PREFIX;
            r.q = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            r.contentType = ct == null ? "" : ct;
            if (r.contentType.startsWith("application/x-www-form-urlencoded"))
                r.f = parseForm(new String(body, StandardCharsets.UTF_8));
            else if (r.contentType.startsWith("multipart/"))
                parseMultipart(r, body);
            String rest = path.startsWith(PREFIX + "/") ? path.substring(PREFIX.length() + 1) : null;
            if (rest != null && r.method.equals("GET") && rest.startsWith("img/")) {
                out = png(rest.substring(4).replaceAll("\\.png$", ""));
                type = "image/png";
            } else if (rest != null && r.method.equals("GET") && rest.startsWith("avatars/") && avatars.containsKey(rest.substring(8))) {
                out = avatars.get(rest.substring(8));
                type = avatarTypes.get(rest.substring(8));
            } else {
                JsonObject j;
                try {
                    if (rest == null) throw new ApiError("Unknown request", "404");
                    r.seg = rest.split("/");
                    synchronized (this) {
                        r.caller = byToken.get(r.q("oauth_token"));
                        j = route(r);
                    }
                } catch (ApiError e) {
                    j = error(e.getMessage(), e.code);
                } catch (RuntimeException e) {
                    j = error("Something went wrong, please try again", "500");
                    j.addProperty("error", e.toString());
                }
                out = j.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = error("Something went wrong, please try again", "500").toString().getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (type.startsWith("image") ? type : new String(out, StandardCharsets.UTF_8)));
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Splits a multipart body into parts by name (bytes kept as sent). */
    static void parseMultipart(Req r, byte[] body) {
        int bi = r.contentType.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = "--" + r.contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte, so indexes match
        int at = s.indexOf(boundary);
        while (at >= 0) {
            int headStart = at + boundary.length();
            if (s.startsWith("--", headStart)) break;
            int headEnd = s.indexOf("\r\n\r\n", headStart);
            int next = s.indexOf("\r\n" + boundary, headEnd < 0 ? headStart : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = s.substring(headStart, headEnd);
            String name = between(head, "name=\"", "\"");
            if (name != null) {
                r.parts.put(name, Arrays.copyOfRange(body, headEnd + 4, next));
                String pt = null;
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) pt = line.substring(13).trim();
                r.partTypes.put(name, pt == null ? "application/octet-stream" : pt);
                if (pt == null || pt.startsWith("text/")) r.f.put(name, new String(r.parts.get(name), StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    static String between(String s, String a, String b) {
        int i = s.indexOf(a);
        if (i < 0) return null;
        int j = s.indexOf(b, i + a.length());
        return j < 0 ? null : s.substring(i + a.length(), j);
    }

    /** A solid-colour square, its colour taken from the name. */
    private synchronized byte[] png(String name) throws Exception {
        byte[] cached = pngCache.get(name);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int h = name.hashCode(), rgb = (0x50 + (h & 0x7f)) << 16 | (0x50 + ((h >> 8) & 0x7f)) << 8 | (0x50 + ((h >> 16) & 0x7f));
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        pngCache.put(name, bos.toByteArray());
        return bos.toByteArray();
    }

    // ---------------------------------------------------------------------------------- routes
    private JsonObject route(Req r) {
        String[] s = r.seg;
        String exact = r.method + " " + String.join("/", s);
        switch (exact) {
            case "GET system": return ok(seed.getAsJsonObject("system").deepCopy());
            case "POST log": record("log", r, r.f("error") + " " + r.f("data")); return ok();
            case "POST track": record("track", r, r.f.toString()); return ok();
            case "GET cities/search": return citySearch(r);
            case "POST users/signin": return signIn(r);
            case "POST users/signup": return signUp(r);
            case "POST users/resetpassword": return resetPassword(r);
            case "POST users/facebookconnect": return publicConnect(r, "fb_id", "Facebook");
            case "POST users/foursquareconnect": return publicConnect(r, "code", "Foursquare");
            case "GET users/authenticate": {
                User me = me(r, "Your session has expired, please sign in again");
                setLocation(me, r.q("lat"), r.q("lng"));
                return ok("user", self(me, r));
            }
            case "POST threads/create": return createThread(r);
            case "GET places/bugsbunny": return bugsBunny(r);
            case "GET places/search": return placeSearch(r);
            case "POST places/fetch": return fetchPlace(r);
            default: break;
        }
        if (s.length < 2) throw new ApiError("Unknown request", "404");
        String id = s[1];
        String pattern = r.method + " " + s[0] + "/{}" + (s.length > 2 ? "/" + String.join("/", Arrays.copyOfRange(s, 2, s.length)) : "");
        switch (pattern) {
            case "GET users/{}": {
                User u = user(id);
                return ok("user", u == r.caller ? self(u, r) : user(u, r));
            }
            case "POST users/{}/update": return updateUser(r);
            case "POST users/{}/changepassword": {
                User me = me(r);
                if (!me.password.equals(r.f("old_password"))) throw new ApiError("Your current password is not correct", "13");
                if (r.f("new_password").isEmpty()) throw new ApiError("Please enter a new password", "14");
                me.password = r.f("new_password");
                return ok();
            }
            case "POST users/{}/uploadavatar": {
                User me = me(r);
                byte[] img = r.parts.get("avatar");
                if (img == null || img.length == 0) throw new ApiError("No image was received, please try again", "15");
                String name = me.id + "-" + nextId("avatar");
                avatars.put(name, img);
                avatarTypes.put(name, r.partTypes.getOrDefault("avatar", "image/jpeg"));
                me.avatar = name;
                return ok("user", self(me, r));
            }
            case "POST users/{}/follow": return follow(r, user(id));
            case "GET users/{}/followers": {
                User u = user(id);
                return ok("users", arr(users.values().stream().filter(x -> x.following.contains(u.id)).collect(Collectors.toList()), x -> user(x, r)));
            }
            case "GET users/{}/following": {
                User u = user(id);
                return ok("users", arr(u.following.stream().map(users::get).collect(Collectors.toList()), x -> user(x, r)));
            }
            case "GET users/{}/suggestionstofollow": return suggestions(r);
            case "GET users/{}/recommendations": return recommendations(r, user(id));
            case "GET users/{}/timeline": return timeline(r);
            case "GET users/{}/socialfriends": return socialFriends(r);
            case "POST users/{}/invitesocialfriends": {
                User me = me(r);
                JsonElement e = parseJson(r.f("socialfriends"));
                JsonArray ids = e != null && e.isJsonObject() && e.getAsJsonObject().has("socialfriends")
                        ? e.getAsJsonObject().getAsJsonArray("socialfriends") : new JsonArray();
                for (JsonElement x : ids) { me.invited.add(x.getAsString()); record("invite", r, x.getAsString()); }
                return ok("invited", ids.size());
            }
            case "POST users/{}/facebookconnect": return linkNetwork(r, "fb_id", "Facebook");
            case "POST users/{}/foursquareconnect": return linkNetwork(r, "code", "Foursquare");
            case "POST users/{}/contactsconnect": return contactsConnect(r);
            case "GET users/{}/foursquarecheck": {
                User me = me(r);
                return ok("isConnected", me.fsqCode != null, "firstName", me.first, "lastName", me.last, "user", self(me, r));
            }
            case "GET users/{}/foursquarelists": return foursquareLists(r);
            case "POST users/{}/foursquareimport": return foursquareImport(r);
            case "GET users/{}/unreadnotifications": return ok("unreadNotifications", unread(me(r)));
            case "GET users/{}/notifications": {
                User me = me(r);
                List<Note> mine = notes.stream().filter(n -> n.userId.equals(me.id)).sorted(NEWEST_NOTE).collect(Collectors.toList());
                return ok("notifications", arr(page(mine, n -> n.time, r.q("datetime"), NOTIFICATION_PAGE), n -> note(n, r)));
            }
            case "GET users/{}/savedplaces": return savedPlaces(r, user(id));
            case "GET posts/{}": return ok("post", post(post(id), r));
            case "GET posts/{}/comments": {
                Post p = post(id);
                return ok("comments", arr(p.comments, c -> comment(c, r)));
            }
            case "GET posts/{}/likes": {
                Post p = post(id);
                return ok("likes", arr(new ArrayList<>(p.likes), u -> o("user", user(users.get(u), r))));
            }
            case "POST posts/{}/addcomment": {
                User me = me(r);
                Post p = post(id);
                if (r.f("text").trim().isEmpty()) throw new ApiError("Please write a comment first", "20");
                Comment c = new Comment();
                c.id = nextId("comment"); c.userId = me.id; c.text = r.f("text").trim(); c.time = stamp();
                p.comments.add(c);
                notify(p.userId, me, "commented on your post about " + placeName(p) + ": \"" + c.text + "\"", "post", "post", p.id, p.placeId);
                return ok("comment", comment(c, r));
            }
            case "POST posts/{}/like": {
                User me = me(r);
                Post p = post(id);
                if (r.f("like").equals("1")) {
                    if (p.likes.add(me.id)) notify(p.userId, me, "liked your post about " + placeName(p), "post", "post", p.id, p.placeId);
                } else p.likes.remove(me.id);
                return ok("numOfLikes", p.likes.size(), "isLiked", p.likes.contains(me.id));
            }
            case "POST posts/{}/report": {
                me(r);
                post(id);
                record("report", r, id + " type=" + r.f("type"));
                return ok();
            }
            case "POST posts/{}/edit": {
                Post p = ownPost(r, id, "You can only edit your own posts");
                if (r.has("text")) {
                    if (r.f("text").trim().isEmpty()) throw new ApiError("Please write something about this place", "21");
                    p.text = r.f("text").trim();
                }
                if (r.has("bias")) p.bias = bias(r.f("bias"));
                return ok("post", post(p, r));
            }
            case "POST posts/{}/delete": {
                Post p = ownPost(r, id, "You can only delete your own posts");
                posts.remove(p.id);
                notes.removeIf(n -> p.id.equals(n.postId));
                return ok();
            }
            case "POST badges/{}/share": record("shareBadge", me(r), id + " as=" + r.f("shared_as")); return ok();
            case "POST level/{}/share": record("shareLevel", me(r), id + " as=" + r.f("shared_as")); return ok();
            case "GET places/{}": return ok("place", place(place(id), r, true));
            case "GET places/{}/posts": return placePosts(r, place(id));
            case "POST places/{}/save": return savePlace(r, place(id));
            case "POST notification/{}/engage": {
                User me = me(r);
                Note n = notes.stream().filter(x -> x.id.equals(id) && x.userId.equals(me.id)).findFirst()
                        .orElseThrow(() -> new ApiError("This notification no longer exists", "404"));
                n.read = true;
                record("engage", r, id + " type=" + r.f("type"));
                return ok();
            }
            default: throw new ApiError("Unknown request", "404");
        }
    }

    // ---------------------------------------------------------------------------------- accounts
    private JsonObject signIn(Req r) {
        String email = r.f("email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty() || r.f("password").isEmpty()) throw new ApiError("Please enter your email and password", "10");
        User u = byEmail(email);
        if (u == null) throw new ApiError("There is no account with this email address", "11");
        if (!u.password.equals(r.f("password"))) throw new ApiError("The password you entered is incorrect", "12");
        setLocation(u, r.f("lat"), r.f("lng"));
        r.caller = u;
        return ok("user", self(u, r));
    }

    private JsonObject signUp(Req r) {
        String email = r.f("email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty() || r.f("password").isEmpty()) throw new ApiError("Please enter your email and password", "10");
        if (!email.contains("@")) throw new ApiError("Please enter a valid email address", "16");
        if (byEmail(email) != null) throw new ApiError("An account with this email address already exists", "17");
        User u = newUser();
        u.email = email;
        u.password = r.f("password");
        u.first = r.f("first_name").trim();
        u.last = r.f("last_name").trim();
        u.phone = r.f("phone");
        setLocation(u, r.f("lat"), r.f("lng"));
        r.caller = u;
        return ok("user", self(u, r));
    }

    private JsonObject resetPassword(Req r) {
        String email = r.f("email").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) throw new ApiError("Please enter your email address", "10");
        User u = byEmail(email);
        if (u == null) throw new ApiError("There is no account with this email address", "11");
        record("resetpassword", u, email);
        return ok();
    }

    /**
     * The network account a sign-in value stands for: a Facebook id as it is; a Foursquare code
     * "ACCOUNT:ONE-TIME-PART" (as the Foursquare stand-in issues them) is traded for its ACCOUNT, as
     * the real server trades the code for the Foursquare user.
     */
    static String account(String value) {
        int colon = value.indexOf(':');
        return colon < 0 ? value : value.substring(0, colon);
    }

    /** Public /users/facebookconnect (key fb_id) and /users/foursquareconnect (key code): find or create. */
    private JsonObject publicConnect(Req r, String key, String network) {
        String ext = account(r.f(key));
        if (ext.isEmpty()) throw new ApiError(network + " login failed, please try again", "30");
        boolean fb = network.equals("Facebook");
        User u = users.values().stream().filter(x -> ext.equals(fb ? x.fbId : x.fsqCode)).findFirst().orElse(null);
        boolean created = u == null;
        if (created) {
            u = newUser();
            u.first = network;
            u.last = "user " + u.id;
            if (fb) u.fbId = ext; else u.fsqCode = ext;
        }
        setLocation(u, r.f("lat"), r.f("lng"));
        r.caller = u;
        return ok("user", self(u, r), "newUser", created);
    }

    /** Per-user /users/{id}/facebookconnect and /foursquareconnect: link, then list friends found. */
    private JsonObject linkNetwork(Req r, String key, String network) {
        User me = me(r);
        String ext = account(r.f(key));
        if (ext.isEmpty()) throw new ApiError(network + " connection failed, please try again", "30");
        boolean fb = network.equals("Facebook");
        for (User x : users.values())
            if (x != me && ext.equals(fb ? x.fbId : x.fsqCode))
                throw new ApiError("This " + network + " account is already linked to another user", "31");
        if (fb) me.fbId = ext; else me.fsqCode = ext;
        List<User> found = users.values().stream().filter(x -> x != me && (fb ? x.fbId : x.fsqCode) != null).collect(Collectors.toList());
        if (r.f("autofollow").equals("1")) for (User x : found) if (me.following.add(x.id)) notifyFollow(x, me);
        return ok("user", self(me, r), "friendsFound", friendsFound(found, r));
    }

    private JsonObject contactsConnect(Req r) {
        User me = me(r);
        List<Contact> contacts = new ArrayList<>();
        for (String v : r.f.values()) {
            JsonElement e = parseJson(v);
            if (e != null) collectContacts(e, contacts);
        }
        for (Contact c : contacts) if (c.id == null) c.id = "c" + me.id + "-" + nextId("contact");
        me.contacts = contacts;
        List<User> found = users.values().stream().filter(x -> x != me && inContacts(me, x)).collect(Collectors.toList());
        if (r.f("autofollow").equals("1")) for (User x : found) if (me.following.add(x.id)) notifyFollow(x, me);
        return ok("user", self(me, r), "friendsFound", friendsFound(found, r));
    }

    /**
     * Reads contacts from any JSON the app sends. The app's SocialContactsHandler sends the field
     * "contacts" = Gson text of its SocialContact list (contactId, firstName, lastName, avatar as
     * base64, source, phones[], emails[]). Any object holding an email or phone key (a string, a
     * list of strings, or a list of objects with value/address/number) counts as a contact.
     */
    static void collectContacts(JsonElement e, List<Contact> out) {
        if (e.isJsonArray()) { for (JsonElement x : e.getAsJsonArray()) collectContacts(x, out); return; }
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        Contact c = new Contact();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            String k = en.getKey().toLowerCase(Locale.ROOT);
            if (k.contains("mail")) strings(en.getValue(), c.emails);
            else if (k.contains("phone") || k.equals("number") || k.equals("numbers") || k.startsWith("tel")) strings(en.getValue(), c.phones);
        }
        if (c.emails.isEmpty() && c.phones.isEmpty()) {
            for (JsonElement x : o.asMap().values()) if (!x.isJsonPrimitive()) collectContacts(x, out);
            return;
        }
        c.id = str(o, "contactId", "contact_id", "id");
        c.avatar = str(o, "avatar", "avatarImage", "photo");       // base64 picture, as the app's SocialContact holds it
        c.first = orEmpty(str(o, "firstName", "first_name", "givenName"));
        c.last = orEmpty(str(o, "lastName", "last_name", "familyName"));
        String name = str(o, "name", "displayName", "display_name");
        if (c.first.isEmpty() && c.last.isEmpty() && name != null) {
            int sp = name.trim().indexOf(' ');
            c.first = sp < 0 ? name.trim() : name.trim().substring(0, sp);
            c.last = sp < 0 ? "" : name.trim().substring(sp + 1);
        }
        out.add(c);
    }

    static void strings(JsonElement e, List<String> out) {
        if (e.isJsonPrimitive()) { if (!e.getAsString().trim().isEmpty()) out.add(e.getAsString().trim()); }
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) strings(x, out);
        else if (e.isJsonObject()) {
            String v = str(e.getAsJsonObject(), "value", "address", "number", "email", "phone");
            if (v != null && !v.trim().isEmpty()) out.add(v.trim());
        }
    }

    static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && o.get(k).isJsonPrimitive()) return o.get(k).getAsString();
        return null;
    }

    /** Whether contact c is account x (same email, or same phone by its last 8 digits). */
    static boolean matches(Contact c, User x) {
        String p = digits(x.phone);
        return c.emails.stream().anyMatch(em -> !x.email.isEmpty() && em.equalsIgnoreCase(x.email))
                || c.phones.stream().anyMatch(ph -> p.length() >= 6 && tail(digits(ph)).equals(tail(p)));
    }

    static boolean inContacts(User owner, User x) {
        return owner.contacts != null && owner.contacts.stream().anyMatch(c -> matches(c, x));
    }

    static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }
    static String tail(String d) { return d.length() > 8 ? d.substring(d.length() - 8) : d; }

    private JsonObject socialFriends(Req r) {
        User me = me(r);
        String network = r.q("network");
        boolean onApp = r.q("is_galberio_user").equals("yes") || r.q("is_galberio_user").equals("1");
        JsonArray out = new JsonArray();
        if (network.equals("contacts") && me.contacts != null) {
            if (onApp) {
                for (User x : users.values()) if (x != me && inContacts(me, x)) out.add(socialFriend(x, r));
            } else {
                for (Contact c : me.contacts)
                    if (users.values().stream().noneMatch(x -> x != me && matches(c, x)))
                        out.add(o("socialfriendId", c.id, "firstName", c.first, "lastName", c.last, "avatarURL", "-", "avatarImage", c.avatar));
            }
        } else if ((network.equals("facebook") && me.fbId != null) || (network.equals("foursquare") && me.fsqCode != null)) {
            // Members: the app's users with that network linked; the others: the stand-in network's own people (seed networkFriends).
            if (onApp) for (User x : users.values())
                if (x != me && (network.equals("facebook") ? x.fbId : x.fsqCode) != null) out.add(socialFriend(x, r));
            if (!onApp) for (JsonElement e : seed.getAsJsonObject("networkFriends").getAsJsonArray(network)) {
                JsonObject p = e.getAsJsonObject();
                out.add(o("socialfriendId", s(p, "id"), "firstName", s(p, "firstName"), "lastName", s(p, "lastName"), "avatarURL", img(r, "friend-" + s(p, "id"))));
            }
        }
        return ok("socialfriends", out);
    }

    private JsonObject socialFriend(User x, Req r) {
        return o("socialfriendId", x.id, "firstName", x.first, "lastName", x.last, "avatarURL", avatarUrl(x, r));
    }

    private JsonObject updateUser(Req r) {
        User me = me(r);
        Map<String, String> f = r.f;
        if (f.containsKey("email")) {
            String email = r.f("email").trim().toLowerCase(Locale.ROOT);
            if (!email.contains("@")) throw new ApiError("Please enter a valid email address", "16");
            User other = byEmail(email);
            if (other != null && other != me) throw new ApiError("An account with this email address already exists", "17");
            me.email = email;
        }
        if (f.containsKey("first_name")) me.first = r.f("first_name").trim();
        if (f.containsKey("last_name")) me.last = r.f("last_name").trim();
        if (f.containsKey("bio")) me.bio = r.f("bio");
        if (f.containsKey("website")) me.website = r.f("website");
        if (f.containsKey("gender")) me.gender = r.f("gender");
        if (f.containsKey("birthyear")) me.birthYear = r.f("birthyear");
        if (f.containsKey("device_token")) me.deviceToken = r.f("device_token");
        if (f.containsKey("phone")) me.phone = r.f("phone");
        if (f.containsKey("city_id")) {
            JsonObject city = null;
            for (JsonElement c : seed.getAsJsonArray("cities"))
                if (c.getAsJsonObject().get("id").getAsString().equals(r.f("city_id"))) city = c.getAsJsonObject();
            if (city == null && !r.f("city_id").isEmpty()) throw new ApiError("Please choose your city from the list", "18");
            me.cityId = r.f("city_id");
            me.city = city == null ? "" : city.get("name").getAsString();
            me.region = city == null ? "" : city.get("regionName").getAsString();
            me.country = city == null ? "" : city.get("countryName").getAsString();
        }
        for (String k : new String[]{"loved", "saved", "followed", "commented"})
            if (f.containsKey("push_" + k)) me.settings.put("push" + Character.toUpperCase(k.charAt(0)) + k.substring(1), r.f("push_" + k).equals("1") ? "1" : "0");
        return ok("user", self(me, r));
    }

    private JsonObject follow(Req r, User target) {
        User me = me(r);
        if (r.f("follow").equals("1")) {
            if (target == me) throw new ApiError("You can't follow yourself", "40");
            if (me.following.add(target.id)) notifyFollow(target, me);
        } else me.following.remove(target.id);
        return ok("user", user(target, r));
    }

    private JsonObject suggestions(Req r) {
        User me = me(r);
        User similar = users.get(r.q("similar_to_user_id"));
        List<User> list = users.values().stream().filter(x -> x != me && x != similar && !me.following.contains(x.id)).collect(Collectors.toList());
        Function<User, Integer> rank = x -> (similar != null && similar.following.contains(x.id) ? 1000 : 0)
                + (x.following.contains(me.id) ? 500 : 0)
                + (int) me.following.stream().filter(f -> users.get(f).following.contains(x.id)).count() * 10
                + postsBy(x).size();
        list.sort((a, b) -> rank.apply(b) - rank.apply(a));
        JsonArray items = new JsonArray();
        for (User x : list.subList(0, Math.min(20, list.size()))) {
            int n = postsBy(x).size();
            String why = x.following.contains(me.id) ? "Follows you" : n + (n == 1 ? " post" : " posts");
            items.add(o("user", user(x, r), "description", why));
        }
        return ok("items", items);
    }

    // ---------------------------------------------------------------------------------- posts
    private JsonObject createThread(Req r) {
        User me = me(r);
        Place pl = places.get(r.f("place_id"));
        if (pl == null) throw new ApiError("Please choose a place first", "50");
        String text = r.f("text").trim();
        int min = Integer.parseInt(seed.getAsJsonObject("system").get("firstPostMinChars").getAsString());
        if (text.isEmpty()) throw new ApiError("Please write something about this place", "21");
        if (postsBy(me).isEmpty() && text.length() < min) throw new ApiError("Your first post needs at least " + min + " characters", "22");
        Post p = new Post();
        p.id = nextId("post"); p.userId = me.id; p.placeId = pl.id; p.text = text; p.bias = bias(r.f("bias")); p.time = stamp();
        posts.put(p.id, p);
        int count = postsBy(me).size();
        JsonObject rewards = new JsonObject();
        JsonArray badges = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("badges"))
            if (num(b, "minPosts") == count) badges.add(o("badge", badge(b.getAsJsonObject(), r)));
        if (badges.size() > 0) rewards.add("badges", badges);
        for (JsonElement l : seed.getAsJsonArray("levels"))
            if (num(l, "minPosts") == count && count > 0) rewards.add("level", level(l.getAsJsonObject(), r));
        JsonObject out = ok("post", post(p, r));
        if (rewards.size() > 0) out.add("rewards", rewards);
        return out;
    }

    private JsonObject recommendations(Req r, User u) {
        List<Post> list = postsBy(u);
        int limit = r.q("limit").matches("\\d+") ? Integer.parseInt(r.q("limit")) : list.size();
        List<Post> shown = list.subList(0, Math.min(limit, list.size()));
        String cursor = shown.size() < list.size() ? datetime(shown.get(shown.size() - 1).time) : "";
        return ok("posts", arr(shown, p -> post(p, r)), "cursor", cursor);
    }

    private JsonObject timeline(Req r) {
        User me = me(r);
        List<Post> list;
        if (r.q("mode").equals("around")) {
            if (!r.q("lat").isEmpty()) setLocation(me, r.q("lat"), r.q("lng"));
            list = newestPosts(p -> me.lat == null || distance(me.lat, me.lng, lat(places.get(p.placeId)), lng(places.get(p.placeId))) <= AROUND_METERS);
        } else {
            list = newestPosts(p -> p.userId.equals(me.id) || me.following.contains(p.userId));
        }
        return ok("items", arr(page(list, p -> p.time, r.q("datetime"), TIMELINE_PAGE), p -> o("type", "post", "item", post(p, r))));
    }

    private Post ownPost(Req r, String id, String notYours) {
        User me = me(r);
        Post p = post(id);
        if (!p.userId.equals(me.id)) throw new ApiError(notYours, "41");
        return p;
    }

    static String bias(String b) {
        if (!b.equals("1") && !b.equals("-1")) throw new ApiError("Please say whether you liked this place", "23");
        return b;
    }

    // ---------------------------------------------------------------------------------- places
    private JsonObject placePosts(Req r, Place pl) {
        Post from = null;
        if (r.caller != null && r.caller.saved.contains(pl.id)) from = posts.get(r.caller.savedFrom.get(pl.id));
        final Post skip = from;
        List<Post> list = newestPosts(p -> p.placeId.equals(pl.id) && p != skip);
        JsonObject out = ok("happyPosts", arr(list.stream().filter(p -> p.bias.equals("1")).collect(Collectors.toList()), p -> post(p, r)),
                "unhappyPosts", arr(list.stream().filter(p -> p.bias.equals("-1")).collect(Collectors.toList()), p -> post(p, r)));
        if (from != null) out.add("savedFromPost", post(from, r));
        return out;
    }

    private JsonObject savePlace(Req r, Place pl) {
        User me = me(r);
        if (r.f("save").equals("1")) {
            boolean was = me.saved.contains(pl.id);
            if (!was) me.saved.add(pl.id);
            Post from = posts.get(r.f("post_id"));
            if (!was && from != null && from.placeId.equals(pl.id)) {
                me.savedFrom.put(pl.id, from.id);
                notify(from.userId, me, "saved " + placeName(from) + " from your post", "save", "place", from.id, pl.id);
            }
        } else {
            me.saved.remove(pl.id);
            me.savedFrom.remove(pl.id);
        }
        return ok("isSaved", me.saved.contains(pl.id));
    }

    private JsonObject savedPlaces(Req r, User u) {
        List<Place> list = u.saved.stream().map(places::get).collect(Collectors.toList());
        Collections.reverse(list);
        if (u.lat != null) list.sort(Comparator.comparingDouble(p -> distance(u.lat, u.lng, lat(p), lng(p))));
        JsonArray segments = new JsonArray();
        for (String[] s : SEGMENTS) segments.add(o("title", s[0], "color", s[1], "maxDistance", s[2]));
        Set<String> categories = new LinkedHashSet<>();
        for (Place p : list) if (p.d.has("foursquareRootCategories")) for (JsonElement c : p.d.getAsJsonArray("foursquareRootCategories")) categories.add(c.getAsString());
        return ok("places", arr(list, p -> place(p, r, false)), "segments", segments,
                "categories", arr(new ArrayList<>(categories), com.google.gson.JsonPrimitive::new));
    }

    private JsonObject bugsBunny(Req r) {
        if (r.caller != null && !r.q("lat").isEmpty()) setLocation(r.caller, r.q("lat"), r.q("lng"));
        boolean fsq = r.q("type").equals("foursquare");
        List<JsonObject> scored = new ArrayList<>(), others = new ArrayList<>();
        for (Place p : matching(r.q("term"), r.q("lat"), r.q("lng"))) {
            if (fsq && !p.d.has("foursquareId")) continue;
            JsonObject item = o("place", place(p, r, false));
            List<Post> at = newestPosts(x -> x.placeId.equals(p.id));
            if (!fsq && !at.isEmpty()) {
                long happy = at.stream().filter(x -> x.bias.equals("1")).count();
                long score = Math.round(happy * 100.0 / at.size());
                item.addProperty("score", String.valueOf(score));
                item.addProperty("bias", score >= 50 ? "1" : "-1");
                scored.add(item);
            } else others.add(item);
        }
        // Scored places come best first, after one title entry: the app draws a scored first entry as the title.
        scored.sort(Comparator.comparingInt((JsonObject i) -> i.get("score").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        if (!scored.isEmpty()) items.add(o("score", scored.get(0).get("score"), "place", o("isSaved", false)));
        scored.forEach(items::add);
        others.forEach(items::add);
        return ok("items", items);
    }

    private JsonObject placeSearch(Req r) {
        if (r.caller != null && !r.q("lat").isEmpty()) setLocation(r.caller, r.q("lat"), r.q("lng"));
        Double la = parse(r.q("lat")), ln = parse(r.q("lng"));
        return ok("items", arr(matching(r.q("term"), r.q("lat"), r.q("lng")), p -> o("place", place(p, r, false),
                "distance", la == null || ln == null ? "" : distanceText(distance(la, ln, lat(p), lng(p))))));
    }

    /** Places whose name, address or category holds the term, nearest first when lat/lng are given. */
    private List<Place> matching(String term, String lat, String lng) {
        String t = term.trim().toLowerCase(Locale.ROOT);
        List<Place> list = places.values().stream().filter(p -> t.isEmpty()
                || (s(p.d, "name") + " " + s(p.d, "address") + " " + p.d.get("foursquareCategories")).toLowerCase(Locale.ROOT).contains(t))
                .collect(Collectors.toList());
        Double la = parse(lat), ln = parse(lng);
        if (la != null && ln != null) list.sort(Comparator.comparingDouble(p -> distance(la, ln, lat(p), lng(p))));
        return list;
    }

    private JsonObject fetchPlace(Req r) {
        me(r);
        String fsq = r.f("foursquare_id");
        Place found = places.values().stream().filter(p -> !fsq.isEmpty() && fsq.equals(s(p.d, "foursquareId"))).findFirst().orElse(null);
        if (found == null) {
            if (r.f("name").trim().isEmpty()) throw new ApiError("This place could not be found", "404");
            found = new Place();
            found.id = nextId("place");
            found.d = o("name", r.f("name").trim(), "address", r.f("address"), "latitude", r.f("lat"), "longitude", r.f("lng"),
                    "foursquareId", fsq.isEmpty() ? null : fsq);
            places.put(found.id, found);
        }
        return ok("place", place(found, r, false));
    }

    private JsonObject foursquareLists(Req r) {
        User me = me(r);
        Map<String, JsonArray> lists = new LinkedHashMap<>();
        if (me.fsqCode != null) for (Place p : places.values()) {
            if (!p.d.has("foursquareId")) continue;
            String root = first(p.d, "foursquareRootCategories");
            lists.computeIfAbsent(root.isEmpty() ? "Other" : root, k -> new JsonArray())
                    .add(o("name", s(p.d, "name"), "foursquareId", s(p.d, "foursquareId"), "address", s(p.d, "address"),
                            "category", first(p.d, "foursquareCategories")));
        }
        JsonArray out = new JsonArray();
        lists.forEach((name, venues) -> out.add(o("name", name, "venues", venues)));
        return ok("lists", out);
    }

    private JsonObject foursquareImport(Req r) {
        User me = me(r);
        if (me.fsqCode == null) throw new ApiError("Please connect your Foursquare account first", "32");
        List<Place> add = new ArrayList<>();
        if (r.f("type").equals("addAll")) {
            for (Place p : places.values()) if (p.d.has("foursquareId")) add.add(p);
        } else {
            Place p = places.values().stream().filter(x -> r.f("foursquare_id").equals(s(x.d, "foursquareId"))).findFirst()
                    .orElseThrow(() -> new ApiError("This Foursquare place could not be found", "404"));
            add.add(p);
        }
        int n = 0;
        for (Place p : add) if (!me.saved.contains(p.id)) { me.saved.add(p.id); n++; }
        return ok("imported", n);
    }

    private JsonObject citySearch(Req r) {
        String t = r.q("term").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("cities"))
            if (s(c.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(t)) out.add(c.deepCopy());
        return ok("cities", out);
    }

    // ---------------------------------------------------------------------------------- shapes
    private JsonObject self(User u, Req r) {
        JsonObject j = user(u, r);
        j.addProperty("token", u.token);
        return j;
    }

    /** The USER shape, with isFollowed (caller follows u) and isFollowing (u follows caller). */
    private JsonObject user(User u, Req r) {
        User v = r.caller;
        List<Post> own = postsBy(u);
        int n = own.size();
        JsonObject settings = new JsonObject();
        u.settings.forEach(settings::addProperty);
        JsonObject level = null, next = null;
        for (JsonElement l : seed.getAsJsonArray("levels")) {
            if (num(l, "minPosts") <= n) level = l.getAsJsonObject();
            else if (next == null) next = l.getAsJsonObject();
        }
        int progress = next == null ? 100 : (int) ((n - num(level, "minPosts")) * 100L / (num(next, "minPosts") - num(level, "minPosts")));
        JsonArray badges = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("badges"))
            if (num(b, "minPosts") <= n) badges.add(o("badge", badge(b.getAsJsonObject(), r)));
        return o("id", u.id,
                "friendlyURI", u.id,
                "unreadNotifications", u == v ? String.valueOf(unread(u)) : null,
                "numberOfThreads", n,
                // the app's only reader, the profile header, shows it on the counter that opens the following list
                "numberOfRecommendations", u.following.size(),
                "numberOfFollowers", users.values().stream().filter(x -> x.following.contains(u.id)).count(),
                "numberOfFollowing", u.following.size(),
                "isFacebookConnected", u.fbId != null,
                "isFoursquareConnected", u.fsqCode != null,
                "hasGivenContacts", u.contacts != null,
                "isFollowed", v != null && v.following.contains(u.id),
                "isFollowing", v != null && u.following.contains(v.id),
                "needsToUpdateContacts", false,
                "info", o("email", u.email, "firstName", u.first, "lastName", u.last, "avatar", avatarUrl(u, r),
                        "gender", u.gender, "birthYear", u.birthYear, "city", u.city, "cityId", u.cityId,
                        "website", u.website, "region", u.region, "country", u.country, "bio", u.bio),
                "settings", settings,
                "gamification", o("progress", progress, "level", level(level, r), "badges", badges));
    }

    private JsonObject level(JsonObject l, Req r) {
        JsonObject j = l.deepCopy();
        j.addProperty("imagePopupBig", img(r, "level-" + s(l, "id")));
        j.addProperty("galberioURL", r.base + "/u");
        return j;
    }

    private JsonObject badge(JsonObject b, Req r) {
        JsonObject j = b.deepCopy();
        j.addProperty("imageProfile", img(r, "badge-" + s(b, "id")));
        j.addProperty("imagePopupBig", img(r, "badge-" + s(b, "id") + "-big"));
        j.addProperty("galberioURL", r.base + "/u");
        return j;
    }

    /** The PLACE shape. Keys read by hasX() checks (foursquareId, yelpId, yelpRating, price, phone) are only sent with a value. */
    private JsonObject place(Place p, Req r, boolean withPost) {
        JsonObject j = new JsonObject();
        j.addProperty("id", p.id);
        for (String k : new String[]{"name", "address", "latitude", "longitude", "url", "foursquareRating"}) j.addProperty(k, s(p.d, k));
        for (String k : new String[]{"foursquareId", "yelpId", "yelpRating", "price", "phone"})
            if (!s(p.d, k).isEmpty()) j.addProperty(k, s(p.d, k));
        j.addProperty("foursquareNumberOfTips", p.d.has("foursquareNumberOfTips") ? s(p.d, "foursquareNumberOfTips") : "0");
        j.addProperty("yelpNumberOfReviews", p.d.has("yelpNumberOfReviews") ? s(p.d, "yelpNumberOfReviews") : "0");
        j.addProperty("foursquareURL", p.d.has("foursquareId") ? "https://foursquare.com/v/" + s(p.d, "foursquareId") : "");
        j.addProperty("yelpURL", p.d.has("yelpId") ? "https://www.yelp.com/biz/" + s(p.d, "yelpId") : "");
        j.addProperty("isSaved", r.caller != null && r.caller.saved.contains(p.id) ? "1" : "0");
        j.addProperty("inviteURL", r.base + "/places/" + p.id);
        j.addProperty("inviteText", "Have a look at " + s(p.d, "name") + " on Galberio:");
        JsonArray images = new JsonArray();
        if (p.d.has("images")) for (JsonElement e : p.d.getAsJsonArray("images"))
            images.add(e.getAsString().startsWith("http") ? e.getAsString() : img(r, e.getAsString()));
        j.add("images", images);
        for (String k : new String[]{"foursquareCategories", "foursquareRootCategories", "hours"})
            j.add(k, p.d.has(k) ? p.d.get(k).deepCopy() : new JsonArray());
        List<Post> happy = newestPosts(x -> x.placeId.equals(p.id) && x.bias.equals("1"));
        List<String> recommenders = happy.stream().map(x -> x.userId).distinct().collect(Collectors.toList());
        j.add("recommendedByUsersAvatars", arr(recommenders.subList(0, Math.min(5, recommenders.size())),
                id -> new com.google.gson.JsonPrimitive(avatarUrl(users.get(id), r))));
        j.addProperty("recommendedByUsersTotal", String.valueOf(recommenders.size()));
        if (withPost) {
            // The recommendation shown on the place: from someone the caller follows (or the caller), else the newest.
            User v = r.caller;
            Post shown = happy.stream().filter(x -> v != null && (x.userId.equals(v.id) || v.following.contains(x.userId))).findFirst()
                    .orElse(happy.isEmpty() ? null : happy.get(0));
            if (shown != null) j.add("post", post(shown, r));
        }
        return j;
    }

    /** The POST shape; threadId equals id since every thread holds exactly its first post. */
    private JsonObject post(Post p, Req r) {
        Place pl = places.get(p.placeId);
        User v = r.caller;
        List<String> likers = new ArrayList<>(p.likes);
        String likedBy = "";
        if (!likers.isEmpty()) {
            boolean mine = v != null && likers.remove(v.id);
            String firstName = mine ? "You" : users.get(likers.remove(0)).name();
            likedBy = "Liked by " + firstName + (likers.isEmpty() ? "" : " and " + likers.size() + (likers.size() == 1 ? " other" : " others"));
        }
        return o("id", p.id, "threadId", p.id, "datetime", datetime(p.time), "when", when(p.time), "text", p.text, "bias", p.bias,
                "numOfLikes", p.likes.size(), "numOfComments", p.comments.size(),
                "isLiked", v != null && p.likes.contains(v.id), "textForLikedBy", likedBy,
                "url", r.base + "/posts/" + p.id, "category", first(pl.d, "foursquareCategories"),
                "user", user(users.get(p.userId), r), "place", place(pl, r, false));
    }

    private JsonObject comment(Comment c, Req r) {
        return o("id", c.id, "text", c.text, "datetime", datetime(c.time), "when", when(c.time), "user", user(users.get(c.userId), r));
    }

    private JsonObject note(Note n, Req r) {
        User actor = users.get(n.actorId);
        JsonObject params = o("destination", n.destination, "icon", n.icon, "userId", n.actorId, "postId", n.postId,
                "placeId", n.placeId, "color", level(currentLevel(actor), r).get("color").getAsString());
        return o("id", n.id, "datetime", datetime(n.time), "when", when(n.time), "eventAvatar", avatarUrl(actor, r),
                "eventUsername", actor.name(), "eventText", n.text, "isRead", n.read, "eventParameters", params);
    }

    private JsonObject friendsFound(List<User> found, Req r) {
        return o("count", found.size(), "users", arr(found, x -> user(x, r)));
    }

    // ---------------------------------------------------------------------------------- helpers
    private User newUser() {
        User u = new User();
        u.id = nextId("user");
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        users.put(u.id, u);
        byToken.put(u.token, u);
        return u;
    }

    private User me(Req r) { return me(r, "Please sign in again"); }

    private User me(Req r, String display) {
        if (r.caller == null) throw new ApiError(display, "401");
        return r.caller;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new ApiError("This user does not exist", "404");
        return u;
    }

    private Post post(String id) {
        Post p = posts.get(id);
        if (p == null) throw new ApiError("This post no longer exists", "404");
        return p;
    }

    private Place place(String id) {
        Place p = places.get(id);
        if (p == null) throw new ApiError("This place does not exist", "404");
        return p;
    }

    private User byEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private List<Post> postsBy(User u) { return newestPosts(p -> p.userId.equals(u.id)); }

    private List<Post> newestPosts(Predicate<Post> keep) {
        List<Post> list = posts.values().stream().filter(keep).collect(Collectors.toList());
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    static final Comparator<Note> NEWEST_NOTE = (a, b) -> Long.compare(b.time, a.time);

    /** One page of a newest-first list: items strictly older than the datetime cursor ("" = first page). */
    private static <T> List<T> page(List<T> newestFirst, Function<T, Long> time, String cursor, int size) {
        Long before = cursor.isEmpty() ? null : parseDatetime(cursor);
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            if (out.size() == size) break;
            if (before == null || time.apply(t) < before) out.add(t);
        }
        return out;
    }

    private int unread(User u) { return (int) notes.stream().filter(n -> n.userId.equals(u.id) && !n.read).count(); }

    private void notify(String toUserId, User actor, String text, String icon, String destination, String postId, String placeId) {
        if (toUserId.equals(actor.id)) return;
        Note n = new Note();
        n.id = nextId("note"); n.userId = toUserId; n.actorId = actor.id; n.text = text; n.icon = icon;
        n.destination = destination; n.postId = postId; n.placeId = placeId; n.time = stamp();
        notes.add(n);
    }

    private void notifyFollow(User target, User actor) { notify(target.id, actor, "started following you", "user", "user", null, null); }

    private JsonObject currentLevel(User u) {
        int n = postsBy(u).size();
        JsonObject level = null;
        for (JsonElement l : seed.getAsJsonArray("levels")) if (num(l, "minPosts") <= n) level = l.getAsJsonObject();
        return level;
    }

    private String placeName(Post p) { return s(places.get(p.placeId).d, "name"); }

    private String avatarUrl(User u, Req r) {
        return u.avatar.isEmpty() ? img(r, "avatar-" + u.id) : r.base + "/avatars/" + u.avatar;
    }

    static String img(Req r, String name) { return r.base + "/img/" + name + ".png"; }

    private void record(String kind, Req r, String detail) { record(kind, r.caller, detail); }

    private void record(String kind, User u, String detail) { records.add(new String[]{kind, u == null ? "" : u.id, detail}); }

    private String nextId(String kind) { return String.valueOf(counters.merge(kind, 1, Integer::sum)); }

    /** Server time in whole seconds, strictly increasing, so datetime cursors never tie. */
    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
        return lastStamp;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String datetime(long t) { return format().format(new Date(t)); }

    static Long parseDatetime(String s) {
        try { return format().parse(s).getTime(); } catch (Exception e) { throw new ApiError("Invalid datetime", "60"); }
    }

    static String when(long t) {
        long s = Math.max(0, (System.currentTimeMillis() - t) / 1000);
        if (s < 60) return "now";
        if (s < 3600) return s / 60 + "m";
        if (s < 86400) return s / 3600 + "h";
        if (s < 7 * 86400) return s / 86400 + "d";
        return new SimpleDateFormat("MMM d", Locale.ENGLISH).format(new Date(t));
    }

    private void setLocation(User u, String lat, String lng) {
        Double la = parse(lat), ln = parse(lng);
        if (la != null && ln != null && (la != 0 || ln != 0)) { u.lat = la; u.lng = ln; }   // 0,0 = no fix yet
    }

    static Double parse(String s) {
        try { return s == null || s.isEmpty() ? null : Double.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    static double lat(Place p) { Double d = parse(s(p.d, "latitude")); return d == null ? 0 : d; }
    static double lng(Place p) { Double d = parse(s(p.d, "longitude")); return d == null ? 0 : d; }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double m) {
        return m < 1000 ? Math.round(m) + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000);
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    static String first(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() && o.getAsJsonArray(k).size() > 0 ? o.getAsJsonArray(k).get(0).getAsString() : "";
    }

    static int num(JsonElement o, String k) { return Integer.parseInt(s(o.getAsJsonObject(), k)); }

    static String orEmpty(String s) { return s == null ? "" : s; }

    static JsonElement parseJson(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() || e.isJsonArray() ? e : null;
        } catch (Exception ex) {
            return null;
        }
    }

    /** A JSON object from key/value pairs; null values are left out, booleans become "1"/"0", other values strings. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v ? "1" : "0");
            else j.addProperty(k, String.valueOf(v));
        }
        return j;
    }

    static <T> JsonArray arr(Collection<T> items, Function<T, JsonElement> fn) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(fn.apply(t));
        return a;
    }

    static JsonObject ok(Object... kv) {
        JsonObject j = new JsonObject();
        j.addProperty("result", "OK");
        o(kv).entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
        return j;
    }

    static JsonObject ok(JsonObject fields) {
        JsonObject j = ok();
        fields.entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
        return j;
    }

    static JsonObject error(String display, String code) {
        return o("result", "ERROR", "display", display, "error", display, "code", code);
    }
}

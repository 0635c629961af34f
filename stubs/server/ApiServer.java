// Stands in for the wedding API server that ServerConstants.apiHost names (API versions v3 and v4),
// for the photo upload target its upload requests hand out, for the image files its answers link
// to, and for the push API com.melviria.push.PushNetworkManager calls. State lives in memory while
// it runs, seeded from seed.json next to this file.
package server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melviria.wedsocial.net.ServerConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Start with {@link #start()}: it listens on a free localhost port over https (a self-signed
 * certificate for localhost, made with the JDK's keytool and trusted by this JVM) and points the
 * app's API host setting at itself. Image files are also served over plain http on a second port,
 * for the cover and hotel links the app prefixes with "http:". Errors carry the API's codes: v4
 * answers {"minor": n, "message": m}, v3 answers {"error_code_minor": n, "error_message": m}.
 * Push requests are checked against the partner's salt: checksum = lowercase hex SHA-256 of
 * path + payload + salt.
 */
public final class ApiServer {
    private static final ObjectMapper json = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
    private static final char[] storePassword = "stand-in".toCharArray();
    private static final String v4 = "/apis/v4", v3 = "/apis/v3";
    private static SSLContext trusted;

    private final HttpsServer https;
    private final HttpServer http;
    private final Map<String, Object> settings;
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final String uploadAccessKey = UUID.randomUUID().toString();
    private final byte[] uploadSecret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    /**
     * Starts a server with the seed data. It takes the port the API host setting already names
     * when that port is free (so an app that read the setting earlier still reaches it), else any
     * free port, and sets the setting to it.
     */
    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /**
     * Points the API host setting at a free localhost port unless it is set, for app parts that read
     * it before a server starts; start() then takes that port.
     */
    public static void pinHost() throws IOException {
        if (System.getProperty("wedsocial.api.host") == null) {
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty("wedsocial.api.host", "localhost:" + socket.getLocalPort());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ApiServer() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            Map<String, Object> seed = json.readValue(in != null ? in : new FileInputStream("stubs/server/seed.json"), Map.class);
            settings = (Map<String, Object>) seed.remove("settings");
            seed.remove("_about");
            for (Map.Entry<String, Object> table : seed.entrySet()) {
                tables.put(table.getKey(), (List<Map<String, Object>>) table.getValue());
            }
        }
        addRoutes();
        SSLContext ssl = trustedContext();
        String host = System.getProperty("wedsocial.api.host", "");
        int port = host.startsWith("localhost:") ? Integer.parseInt(host.substring(10)) : 0;
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        }
        https = server;
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/files/", this::handle);
        https.start();
        http.start();
        System.setProperty("wedsocial.api.host", "localhost:" + getPort());
        ServerConstants.apiHost = "localhost:" + getPort();
    }

    public int getPort() {
        return https.getAddress().getPort();
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    /**
     * The live rows of one table (guests, weddings, members, events, hotels, photos, comments,
     * likes, flags, notifications, exports, uploads, instagram, devices, opens), for checks.
     */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private void addRoutes() {
        on("POST", v4 + "/guests", (p, b, x) -> {
            String email = str(b, "email").toLowerCase();
            if (email.isEmpty()) return error(400, 40, "parameter email missing");
            Map<String, Object> guest = find("guests", "email", email);
            int status = guest == null ? 201 : 200;
            if (guest == null) guest = insert("guests", row("email", email));
            guest.put("first_name", str(b, "first_name"));
            guest.put("last_name", str(b, "last_name"));
            return reply(status, guestJson(guest));
        });
        on("POST", v4 + "/users", (p, b, x) -> {
            Map<String, Object> user = find("guests", "email", str(b, "email").toLowerCase());
            if (user == null || user.get("password") == null || !user.get("password").equals(b.get("password"))) {
                return error(401, 11, "email or password wrong");
            }
            return reply(200, guestJson(user));
        });
        on("PUT", v4 + "/guests/(\\d+)", (p, b, x) -> {
            Map<String, Object> guest = find("guests", "id", p[0]);
            if (guest == null) return error(404, 404, "no such guest");
            for (String key : new String[] {"push_likes", "push_comments"}) {
                if (b.containsKey(key)) guest.put(key, Boolean.valueOf(String.valueOf(b.get(key))));
            }
            return reply(200, guestJson(guest));
        });
        on("GET", v4 + "/guests/(\\d+)/weddings", (p, b, x) -> {
            if (find("guests", "id", p[0]) == null) return error(404, 404, "no such guest");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> member : all("members", "guest_id", p[0])) {
                list.add(weddingListJson(find("weddings", "id", member.get("wedding_id")), member));
            }
            return reply(200, list);
        });
        on("POST", v4 + "/guests/(\\d+)/weddings", (p, b, x) -> {
            String code = str(b, "wedding_url");
            if (find("guests", "id", p[0]) == null) return error(404, 404, "no such guest");
            if (!code.matches("[A-Za-z0-9]{1,100}")) return error(417, 508, "wedding code invalid");
            Map<String, Object> wedding = byCode(code);
            if (wedding == null) return error(417, 500, "no wedding with this code");
            if (Boolean.TRUE.equals(wedding.get("private"))) return error(417, 504, "wedding is private");
            if (wedding.get("password") != null && !wedding.get("password").equals(b.get("password"))) {
                return error(417, 501, "wedding password needed");
            }
            Map<String, Object> member = member(p[0], wedding.get("id"));
            if (member == null) member = insert("members", row("guest_id", id(p[0]), "wedding_id", wedding.get("id"), "admin", false));
            Map<String, Object> out = weddingJson(wedding);
            out.putAll(weddingListJson(wedding, member));
            return reply(200, out);
        });
        on("DELETE", v4 + "/guests/(\\d+)/weddings/(\\d+)", (p, b, x) -> {
            Map<String, Object> member = member(p[0], p[1]);
            if (member == null) return error(404, 404, "not a guest of this wedding");
            table("members").remove(member);
            return reply(200, row());
        });
        Handler setUrl = (p, b, x) -> {
            Map<String, Object> member = member(p[0], p[1]);
            if (member == null || !Boolean.TRUE.equals(member.get("admin"))) return error(403, 403, "only the couple sets the URL");
            String url = str(b, "url");
            if (!url.matches("[A-Za-z0-9]{1,100}")) return error(400, 508, "url invalid");
            Map<String, Object> other = byCode(url);
            if (other != null && !same(other.get("id"), p[1])) return error(409, 509, "url taken");
            find("weddings", "id", p[1]).put("code", url);
            return reply("POST".equals(x.getRequestMethod()) ? 201 : 200, row("url", url));
        };
        on("POST", v4 + "/guests/(\\d+)/weddings/(\\d+)/urls", setUrl);
        on("PUT", v4 + "/guests/(\\d+)/weddings/(\\d+)/urls", setUrl);
        on("POST", v4 + "/guests/(\\d+)/weddings/(\\d+)/photos/email", (p, b, x) -> {
            if (member(p[0], p[1]) == null) return error(403, 403, "not a guest of this wedding");
            if (!str(b, "email").contains("@")) return error(400, 40, "parameter email invalid");
            Map<String, Object> export = insert("exports", row("guest_id", id(p[0]), "wedding_id", id(p[1]), "email", str(b, "email"),
                    "photo_count", all("photos", "wedding_id", p[1]).size(), "created_at", now()));
            return reply(201, row("id", export.get("id")));
        });
        on("GET", v4 + "/weddings/(\\d+)", (p, b, x) -> {
            Map<String, Object> wedding = find("weddings", "id", p[0]);
            return wedding == null ? error(404, 404, "no such wedding") : reply(200, weddingJson(wedding));
        });
        on("GET", v4 + "/weddings/(\\d+)/photos", (p, b, x) -> {
            if (find("weddings", "id", p[0]) == null) return error(404, 404, "no such wedding");
            List<Map<String, Object>> photos = new ArrayList<>(all("photos", "wedding_id", p[0]));
            photos.removeIf(photo -> !all("flags", "photo_id", photo.get("id")).isEmpty());
            photos.sort((a, c) -> str(c, "time_posted").compareTo(str(a, "time_posted")));
            List<Object> feed = new ArrayList<>();
            for (Map<String, Object> photo : photos) feed.add(photoJson(photo));
            return reply(200, feed);
        });
        on("GET", v4 + "/photos/(\\d+)/comments", (p, b, x) -> {
            if (find("photos", "id", p[0]) == null) return error(404, 404, "no such photo");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> comment : all("comments", "photo_id", p[0])) {
                Map<String, Object> author = find("guests", "id", comment.get("posted_by_id"));
                list.add(row("id", comment.get("id"), "content", comment.get("content"), "posted_by_id", comment.get("posted_by_id"),
                        "first_name", author.get("first_name"), "last_name", author.get("last_name")));
            }
            return reply(200, list);
        });
        String photo = v4 + "/guests/(\\d+)/weddings/(\\d+)/photos/(\\d+)";
        on("POST", photo + "/comments", photoAction((g, w, ph, b) -> {
            if (str(b, "content").trim().isEmpty()) return error(400, 40, "parameter content missing");
            Map<String, Object> comment = insert("comments", row("photo_id", ph.get("id"), "posted_by_id", id(g), "content", str(b, "content")));
            notify(ph, g, "comment");
            return reply(201, row("id", comment.get("id"), "content", comment.get("content")));
        }));
        on("POST", photo + "/likes", photoAction((g, w, ph, b) -> {
            if (find("likes", "photo_id", ph.get("id"), "guest_id", g) != null) return error(409, 409, "already liked");
            insert("likes", row("photo_id", ph.get("id"), "guest_id", id(g)));
            notify(ph, g, "like");
            return reply(201, row("likes_count", all("likes", "photo_id", ph.get("id")).size()));
        }));
        on("DELETE", photo + "/likes", photoAction((g, w, ph, b) -> {
            Map<String, Object> like = find("likes", "photo_id", ph.get("id"), "guest_id", g);
            if (like == null) return error(404, 404, "not liked");
            table("likes").remove(like);
            return reply(200, row("likes_count", all("likes", "photo_id", ph.get("id")).size()));
        }));
        on("POST", photo + "/flags", photoAction((g, w, ph, b) -> {
            if (same(ph.get("posted_by_id"), g)) return error(400, 400, "own photo");
            if (find("flags", "photo_id", ph.get("id"), "guest_id", g) == null) insert("flags", row("photo_id", ph.get("id"), "guest_id", id(g)));
            return reply(201, row());
        }));
        on("DELETE", photo, photoAction((g, w, ph, b) -> {
            if (!same(ph.get("posted_by_id"), g) && !Boolean.TRUE.equals(member(g, w).get("admin"))) return error(403, 403, "not yours");
            table("photos").remove(ph);
            for (String t : new String[] {"comments", "likes", "flags"}) table(t).removeAll(all(t, "photo_id", ph.get("id")));
            return reply(200, row());
        }));
        on("GET", v4 + "/guests/(\\d+)/weddings/(\\d+)/notifications", (p, b, x) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> n : all("notifications", "guest_id", p[0], "wedding_id", p[1])) list.add(0, n.get("json"));
            return reply(200, list);
        });
        on("GET", v4 + "/guests/(\\d+)/weddings/(\\d+)/photos/new", (p, b, x) -> {
            if (member(p[0], p[1]) == null) return error(403, 403, "not a guest of this wedding");
            String posted = str(b, "time_posted");
            if (posted.isEmpty()) return error(400, 40, "parameter time_posted missing");
            String key = "photos/" + p[1] + "/" + p[0] + "-" + posted.replaceAll("\\D", "") + ".jpg";
            String policy = Base64.getEncoder().encodeToString(json.writeValueAsBytes(
                    row("key", key, "expires", System.currentTimeMillis() + 3600000L)));
            insert("uploads", row("guest_id", id(p[0]), "wedding_id", id(p[1]), "time_posted", posted, "key", key));
            return reply(200, row("url", "localhost:" + getPort() + "/uploads", "AWSAccessKeyId", uploadAccessKey, "key", key,
                    "policy", policy, "signature", sign(policy), "acl", "public-read", "filename", "photo.jpg"));
        });
        on("POST", "/uploads", (p, b, x) -> {
            Map<String, byte[]> form = multipart(b.get("raw"), x.getRequestHeaders().getFirst("Content-Type"));
            String policy = text(form.get("policy")), key = text(form.get("key"));
            if (!uploadAccessKey.equals(text(form.get("AWSAccessKeyId"))) || !sign(policy).equals(text(form.get("signature")))) {
                return reply(403, row("message", "upload not allowed"));
            }
            // The policy is only base64 JSON holding a key and an expiry in epoch milliseconds,
            // and only those two terms are checked here, unlike an S3 POST policy, which carries
            // an ISO 8601 expiration and a conditions list that every form field must meet.
            Map<?, ?> terms = json.readValue(Base64.getDecoder().decode(policy), Map.class);
            if (!key.equals(terms.get("key")) || ((Number) terms.get("expires")).longValue() < System.currentTimeMillis()) {
                return reply(403, row("message", "upload not allowed"));
            }
            if (form.get("file") == null) return reply(400, row("message", "file missing"));
            files.put(key, form.get("file"));
            // Without success_action_status this answers 201 with an empty body, unlike an S3
            // browser upload, which answers 204; a value in the field is used as given, where S3
            // falls back to 204 for anything but 200, 201 or 204, and a value that is not a number
            // ends in a 500 from handle.
            return reply(form.containsKey("success_action_status") ? Integer.parseInt(text(form.get("success_action_status"))) : 201, null);
        });
        on("POST", v4 + "/guests/(\\d+)/weddings/(\\d+)/photos", (p, b, x) -> {
            Map<String, Object> upload = find("uploads", "guest_id", p[0], "wedding_id", p[1], "time_posted", str(b, "time_posted"));
            if (upload == null || !files.containsKey(upload.get("key"))) return error(404, 404, "no finished upload");
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(files.get(upload.get("key"))));
            table("uploads").remove(upload);
            Map<String, Object> photoRow = insert("photos", row("wedding_id", id(p[1]), "posted_by_id", id(p[0]), "key", upload.get("key"),
                    "width", image != null ? image.getWidth() : 0, "height", image != null ? image.getHeight() : 0,
                    "time_posted", upload.get("time_posted") + "Z"));
            return reply(201, row("id", photoRow.get("id"), "e", "https:" + fileUrl((String) upload.get("key"), true)));
        });
        String network = v4 + "/guests/(\\d+)/weddings/(\\d+)/social_networks";
        on("POST", network, (p, b, x) -> {
            if (member(p[0], p[1]) == null) return error(403, 403, "not a guest of this wedding");
            if (str(b, "code").isEmpty()) return error(400, 40, "parameter code missing");
            table("instagram").removeAll(all("instagram", "wedding_id", p[1]));
            Map<String, Object> guest = find("guests", "id", p[0]);
            Map<String, Object> account = insert("instagram", row("wedding_id", id(p[1]),
                    "social_network_username", "ig_" + str(guest, "first_name").toLowerCase(), "hash_tag", "", "access_token_valid", true));
            return reply(201, row("instagram", instagramJson(account)));
        });
        on("PUT", network + "/(\\d+)", (p, b, x) -> {
            Map<String, Object> account = find("instagram", "id", p[2], "wedding_id", p[1]);
            if (account == null || member(p[0], p[1]) == null) return error(404, 404, "no such connection");
            if (b.containsKey("hash_tag")) account.put("hash_tag", str(b, "hash_tag"));
            if (b.containsKey("code")) account.put("access_token_valid", true);
            return reply(200, row("instagram", instagramJson(account)));
        });
        on("DELETE", network + "/(\\d+)", (p, b, x) -> {
            Map<String, Object> account = find("instagram", "id", p[2], "wedding_id", p[1]);
            if (account == null || member(p[0], p[1]) == null) return error(404, 404, "no such connection");
            table("instagram").remove(account);
            return reply(200, row());
        });
        on("POST", v3 + "/users", (p, b, x) -> {
            for (String key : new String[] {"email_address", "password_new", "first_name", "last_name"}) {
                if (str(b, key).isEmpty()) return error3(400, 40, "parameter " + key + " missing");
            }
            String email = str(b, "email_address").toLowerCase();
            Map<String, Object> user = find("guests", "email", email);
            if (user != null && user.get("password") != null) return error3(400, 41, "parameter email_address duplicate");
            if (user == null) user = insert("guests", row("email", email));
            user.putAll(row("password", str(b, "password_new"), "first_name", str(b, "first_name"), "last_name", str(b, "last_name")));
            Map<String, Object> wedding = insert("weddings", row("title", str(b, "first_name") + " " + str(b, "last_name")));
            insert("members", row("guest_id", user.get("id"), "wedding_id", wedding.get("id"), "admin", true));
            return reply(201, row("user_id", user.get("id")));
        });
        on("PUT", v3 + "/users/(\\d+)/wedding", (p, b, x) -> {
            Map<String, Object> member = find("members", "guest_id", p[0], "admin", true);
            if (member == null) return error3(404, 404, "no such user");
            if (!str(b, "wedding_date").matches("\\d{4}-\\d{2}-\\d{2}")) return error3(400, 40, "parameter wedding_date invalid");
            find("weddings", "id", member.get("wedding_id")).put("wedding_date", str(b, "wedding_date"));
            return reply(200, row("wedding_id", member.get("wedding_id"), "wedding_date", str(b, "wedding_date")));
        });
        String push = v4 + "/([^/]+)/push/([^/]+)";
        on("POST", push + "/push_devices", pushAction((p, data) -> {
            Map<String, Object> device = insert("devices", new LinkedHashMap<>(data));
            device.putAll(row("app_key", p[1], "active", true));
            return reply(201, row("id", device.get("id")));
        }));
        on("PUT", push + "/push_devices/(\\d+)", pushAction((p, data) -> {
            Map<String, Object> device = find("devices", "id", p[2], "app_key", p[1]);
            if (device == null) return reply(404, row("message", "no such device"));
            device.put("active", Boolean.TRUE.equals(data.get("active")));
            return reply(200, row("id", device.get("id"), "active", device.get("active")));
        }));
        on("POST", push + "/push_item_opens", pushAction((p, data) -> {
            if (find("devices", "id", data.get("push_device_id"), "app_key", p[1]) == null) return reply(404, row("message", "no such device"));
            return reply(201, row("id", insert("opens", new LinkedHashMap<>(data)).get("id")));
        }));
        on("GET", "/files/(.+)", (p, b, x) -> {
            byte[] bytes = files.get(p[0]);
            if (bytes == null && p[0].startsWith("seed/")) bytes = placeholderImage(p[0]);
            return bytes == null ? reply(404, row("message", "no such file")) : new Reply(200, bytes);
        });
    }

    // ---- JSON the app reads (net/converters/JsonToDao* and NetManager) ----

    private Map<String, Object> guestJson(Map<String, Object> guest) {
        return row("id", guest.get("id"), "email", guest.get("email"), "first_name", guest.get("first_name"), "last_name", guest.get("last_name"),
                "push_likes", !Boolean.FALSE.equals(guest.get("push_likes")), "push_comments", !Boolean.FALSE.equals(guest.get("push_comments")));
    }

    private Map<String, Object> weddingListJson(Map<String, Object> wedding, Map<String, Object> member) {
        Map<String, Object> out = row("wedding_id", wedding.get("id"), "title", wedding.get("title"), "code", wedding.get("code"),
                "password", wedding.get("password"), "admin", member.get("admin"), "wedding_date", wedding.get("wedding_date"));
        if (wedding.get("cover") != null) out.put("wedding_cover_image", row("thumbnail_600", fileUrl((String) wedding.get("cover"), false)));
        return out;
    }

    private Map<String, Object> weddingJson(Map<String, Object> wedding) {
        List<Object> events = new ArrayList<>(), hotels = new ArrayList<>();
        for (Map<String, Object> event : all("events", "wedding_id", wedding.get("id"))) {
            Map<String, Object> out = new LinkedHashMap<>(event);
            out.remove("wedding_id");
            Object image = out.remove("image");
            if (image != null) {
                String url = fileUrl((String) image, true);
                out.put("wedding_event_image", row("thumbnail_600", url, "thumbnail_800_ret", url, "thumbnail_1200", url));
            }
            events.add(out);
        }
        for (Map<String, Object> hotel : all("hotels", "wedding_id", wedding.get("id"))) {
            Map<String, Object> out = new LinkedHashMap<>(hotel);
            out.remove("wedding_id");
            Object image = out.remove("image");
            out.put("thumbnail", image != null ? fileUrl((String) image, false) : null);
            hotels.add(out);
        }
        Map<String, Object> out = row("wedding_id", wedding.get("id"), "title", wedding.get("title"), "code", wedding.get("code"),
                "website_url", wedding.get("website_url"), "wedding_date", wedding.get("wedding_date"), "wedding_events", events, "accommodations", hotels);
        Map<String, Object> account = find("instagram", "wedding_id", wedding.get("id"));
        if (account != null) out.put("instagram", instagramJson(account));
        return out;
    }

    private Map<String, Object> photoJson(Map<String, Object> photo) {
        Map<String, Object> poster = find("guests", "id", photo.get("posted_by_id"));
        String url = "https:" + fileUrl((String) photo.get("key"), true);
        Map<String, Object> out = row("id", photo.get("id"), "photo_type", 0, "posted_by_id", photo.get("posted_by_id"),
                "first_name", poster.get("first_name"), "last_name", poster.get("last_name"),
                "time_posted", photo.get("time_posted"), "comments_count", all("comments", "photo_id", photo.get("id")).size(),
                "likes_count", all("likes", "photo_id", photo.get("id")).size(),
                "photo", row("width", photo.get("width"), "height", photo.get("height"), "original", url,
                        "thumbnail_400", url, "thumbnail_600", url, "thumbnail_800_ret", url, "thumbnail_1200", url));
        if (photo.get("time_taken") != null) out.put("time_taken", photo.get("time_taken"));
        return out;
    }

    private Map<String, Object> instagramJson(Map<String, Object> account) {
        return row("id", account.get("id"), "social_network_username", account.get("social_network_username"),
                "hash_tag", account.get("hash_tag"), "access_token_valid", account.get("access_token_valid"));
    }

    /** A like or comment on someone else's photo tells the photo's owner. */
    private void notify(Map<String, Object> photo, String actorId, String type) {
        if (same(photo.get("posted_by_id"), actorId)) return;
        Map<String, Object> actor = find("guests", "id", actorId);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        insert("notifications", row("guest_id", photo.get("posted_by_id"), "wedding_id", photo.get("wedding_id"), "json",
                row("first_name", actor.get("first_name"), "last_name", actor.get("last_name"), "type", type,
                        "message", actor.get("first_name") + " " + ("like".equals(type) ? "liked" : "commented on") + " your photo",
                        "date_time", format.format(new Date()), "urls", row("thumbnail_800_ret", "https:" + fileUrl((String) photo.get("key"), true)))));
    }

    /**
     * A scheme-relative link to a file, on the https port or on the plain http port; the app puts
     * "https:" or "http:" in front of such links, depending on the field.
     */
    private String fileUrl(String key, boolean secure) {
        return "//localhost:" + (secure ? https : http).getAddress().getPort() + "/files/" + key;
    }

    private static byte[] placeholderImage(String key) throws IOException {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(key.hashCode() & 0xffffff));
        graphics.fillRect(0, 0, 300, 200);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- request plumbing ----

    private interface Handler {
        Reply on(String[] params, Map<String, Object> body, HttpExchange exchange) throws Exception;
    }

    private interface PhotoHandler {
        Reply on(String guestId, String weddingId, Map<String, Object> photo, Map<String, Object> body) throws Exception;
    }

    private interface PushHandler {
        Reply on(String[] params, Map<String, Object> payload) throws Exception;
    }

    private record Route(String method, Pattern path, Handler handler) {
    }

    private record Reply(int status, Object body) {
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    /** The guest must belong to the wedding and the photo to the wedding. */
    private Handler photoAction(PhotoHandler handler) {
        return (p, b, x) -> {
            if (member(p[0], p[1]) == null) return error(403, 403, "not a guest of this wedding");
            Map<String, Object> photo = find("photos", "id", p[2], "wedding_id", p[1]);
            return photo == null ? error(404, 404, "no such photo") : handler.on(p[0], p[1], photo, b);
        };
    }

    /** Opens the push envelope: a known partner key and a checksum made with its salt. */
    @SuppressWarnings("unchecked")
    private Handler pushAction(PushHandler handler) {
        return (p, b, x) -> {
            String salt = (String) ((Map<String, Object>) settings.get("push_partners")).get(p[0]);
            String payload = str(b, "payload");
            if (salt == null || !p[0].equals(b.get("partner_key"))) return reply(403, row("message", "unknown partner"));
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((x.getRequestURI().getPath() + payload + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte d : digest) hex.append(String.format("%02x", d));
            if (!hex.toString().equals(b.get("checksum"))) return reply(403, row("message", "checksum mismatch"));
            return handler.on(p, json.readValue(payload, Map.class));
        };
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply = reply(404, row("message", "no such path"));
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            for (Route route : routes) {
                Matcher matcher = route.path().matcher(path);
                if (!matcher.matches()) continue;
                if (!route.method().equals(exchange.getRequestMethod())) {
                    reply = reply(405, row("message", "method not allowed"));
                    continue;
                }
                if (path.startsWith(v3 + "/") && !Objects.equals(settings.get("api_key"), exchange.getRequestHeaders().getFirst("X-Api-Key"))) {
                    reply = error3(401, 10, "api key missing or wrong");
                    break;
                }
                String[] params = new String[matcher.groupCount()];
                for (int i = 0; i < params.length; i++) params[i] = matcher.group(i + 1);
                reply = route.handler().on(params, body(exchange, raw), exchange);
                break;
            }
        } catch (Exception e) {
            reply = reply(500, row("message", String.valueOf(e)));
        }
        byte[] bytes = reply.body() == null ? new byte[0] : reply.body() instanceof byte[] ? (byte[]) reply.body() : json.writeValueAsBytes(reply.body());
        exchange.getResponseHeaders().set("Content-Type", reply.body() instanceof byte[] ? "image/jpeg" : "application/json");
        exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** A JSON body, else the query parameters; the raw bytes ride along under "raw". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange exchange, byte[] raw) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> body = type.startsWith("application/json") && raw.length > 0 ? json.readValue(raw, Map.class) : new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        body.put("raw", raw);
        return body;
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(Object raw, String contentType) {
        byte[] body = (byte[]) raw;
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) return parts;
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, boundary, 0);
        pos = pos < 0 ? -1 : pos + boundary.length;
        while (pos >= 0 && pos + 1 < body.length && body[pos] == '\r') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int end = indexOf(body, delimiter, headersEnd + 4);
            if (headersEnd < 0 || end < 0) break;
            String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            if (name.find()) parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
            pos = end + delimiter.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The server's key and certificate for localhost, made once per JVM with keytool in a temporary
     * PKCS12 file; this JVM is then made to trust it: as the trust store for TLS contexts made later
     * (OkHttp makes its own), as the default context and for HttpsURLConnection.
     */
    private static synchronized SSLContext trustedContext() throws IOException {
        if (trusted != null) {
            return trusted;
        }
        try {
            File dir = Files.createTempDirectory("api-stand-in").toFile();
            File keys = new File(dir, "localhost.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "localhost",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.getPath(),
                    "-storepass", new String(storePassword), "-keypass", new String(storePassword)).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes());
            if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + output);
            KeyStore store = load(keys);
            store.setCertificateEntry("localhost-trusted", store.getCertificate("localhost"));
            try (FileOutputStream out = new FileOutputStream(keys)) {
                store.store(out, storePassword);
            }
            keys.deleteOnExit();
            dir.deleteOnExit();
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(store, storePassword);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            System.setProperty("javax.net.ssl.trustStore", keys.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(storePassword));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            trusted = context;
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, storePassword);
        }
        return store;
    }

    // ---- tables ----

    private Map<String, Object> find(String table, Object... keyValues) {
        List<Map<String, Object>> rows = all(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<Map<String, Object>> all(String table, Object... keyValues) {
        List<Map<String, Object>> rows = new ArrayList<>();
        outer:
        for (Map<String, Object> row : table(table)) {
            for (int i = 0; i < keyValues.length; i += 2) if (!same(row.get((String) keyValues[i]), keyValues[i + 1])) continue outer;
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> insert(String table, Map<String, Object> row) {
        long next = 1;
        for (Map<String, Object> existing : table(table)) next = Math.max(next, id(existing.get("id")) + 1);
        row.put("id", next);
        table(table).add(row);
        return row;
    }

    private Map<String, Object> member(Object guestId, Object weddingId) {
        return find("members", "guest_id", guestId, "wedding_id", weddingId);
    }

    private Map<String, Object> byCode(String code) {
        for (Map<String, Object> wedding : table("weddings")) if (code.equalsIgnoreCase(String.valueOf(wedding.get("code")))) return wedding;
        return null;
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static long id(Object value) {
        return value == null ? 0 : Long.parseLong(String.valueOf(value));
    }

    private static String str(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) row.put((String) keyValues[i], keyValues[i + 1]);
        return row;
    }

    private static Reply reply(int status, Object body) {
        return new Reply(status, body);
    }

    private static Reply error(int status, int minor, String message) {
        return reply(status, row("minor", minor, "message", message));
    }

    private static Reply error3(int status, int code, String message) {
        return reply(status, row("error_code_minor", code, "error_message", message));
    }
}

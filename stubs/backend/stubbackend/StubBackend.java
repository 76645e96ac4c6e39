/*
 * Stands in for the app's PHP backend, which can't be had here: every /eventapp/app/*.php endpoint the app
 * calls, the media folders, and the Facebook Graph "me" and WeChat OAuth calls of the sign-in flows.
 * One handler serves every host name (stubs/net/hosts points them all here) over https :443 and http :80.
 *
 * API for tests and runs:
 *  start()   starts both servers once (keystore: -Dstub.keystore, PKCS12, password changeit) and loads state;
 *            it also lets the JVM's https connections read Facebook Graph replies as Android's do (see there).
 *  reset()   reloads all state from the data file (-Dstub.data, default stubs/backend/data.json) and drops uploads.
 *  table(n)  copy of table n's rows (column -> String); tables as in data.json, e.g. users, posts, follows,
 *            post_votes, comments, comment_votes, shares, notifications, registrations, userevents, topics,
 *            tokens, contacts.
 *  file(n)   bytes of an uploaded or media file by name (names are what the tables hold), or null.
 *  setFacebookAccount(id, name, email), setWeChatAccount(openid, nickname): the account the sign-in
 *            stand-ins answer with (null id clears it); the data file's "facebook"/"wechat" rows by default.
 *  approveTopic(id), decideVip(userId, accepted): the admin panel's decisions, with their notifications.
 *  fail(endpoint, code): that endpoint (e.g. "teams.php") answers code with {"msg": ...} until reset(), as a
 *            server in trouble does; its state is left as it was.
 *  main()    starts it alone.
 * Requests: last path segment picks the endpoint; params from query + urlencoded or multipart body.
 * events.php?id carries no user: isregistered is for the user seen last (login or a userid/user_id param).
 */
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, List<Map<String, Object>>> db = new LinkedHashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, Integer> failing = new HashMap<>();
    private static File mediaDir;
    private static String current = "0";
    private static HttpsServer https;
    private static HttpServer http;
    // the request being answered (only touched while holding the class lock)
    private static Map<String, String> P;
    private static Map<String, Object[]> F;
    private static String me;

    public static synchronized void start() {
        if (https != null) return;
        try {
            reset();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubBackend::handle);
            // One thread a request, as a web server has: a client that stalls holds up no other.
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", StubBackend::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            // Android's HttpURLConnection reads the reply to a GET sent in chunked streaming mode, which the Facebook
            // SDK sets on every Graph request; the JVM's refuses without doOutput. So graph.facebook.com connections
            // get doOutput, which the JVM sends as a POST with an empty body, answered here as the GET.
            final URL defaultHttps = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
                    URL url = new URL(defaultHttps, u.toString());
                    URLConnection c = proxy == null ? url.openConnection() : url.openConnection(proxy);
                    c.setDoOutput(u.getHost().equals("graph.facebook.com"));
                    return c;
                }

                @Override
                protected int getDefaultPort() {
                    return 443;
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("stub backend failed to start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void reset() {
        File f = new File(System.getProperty("stub.data", "stubs/backend/data.json")).getAbsoluteFile();
        try {
            JsonObject o = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            db.clear();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                List<Map<String, Object>> rows = GSON.fromJson(e.getValue(), new TypeToken<List<Map<String, Object>>>() { }.getType());
                rows.replaceAll(LinkedHashMap::new);
                for (Map<String, Object> r : rows) r.replaceAll((k, v) -> v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : s(v));
                db.put(e.getKey(), rows);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub backend can't read " + f, e);
        }
        mediaDir = new File(f.getParentFile(), "media");
        uploads.clear();
        failing.clear();
        current = "0";
    }

    public static synchronized void fail(String endpoint, int code) {
        failing.put(endpoint, code);
    }

    public static synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(name)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    public static synchronized byte[] file(String name) {
        if (uploads.containsKey(name)) return uploads.get(name);
        File f = new File(mediaDir, name);
        try {
            return name.contains("/") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void setFacebookAccount(String id, String name, String email) {
        rows("facebook").clear();
        if (id != null) rows("facebook").add(obj("id", id, "name", name, "email", email));
    }

    public static synchronized void setWeChatAccount(String openid, String nickname) {
        rows("wechat").clear();
        if (openid != null) rows("wechat").add(obj("openid", openid, "nickname", nickname));
    }

    public static synchronized void approveTopic(String id) {
        Map<String, Object> t = find("topics", "id", id);
        t.put("status", "1");
        note(s(t.get("created_by")), "1", s(t.get("topic_title")), "Your topic " + t.get("topic_name") + " has been approved", null, id);
    }

    public static synchronized void decideVip(String userId, boolean accepted) {
        find("users", "id", userId).put("vip_status", accepted ? "1" : "2");
        note(userId, "1", accepted ? "Vip User" : "Vip User Reject",
                accepted ? "Your VIP request has been approved" : "Your VIP request has been rejected", null, "0");
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath();
            String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
            Map<String, String> p = new HashMap<>();
            Map<String, Object[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), p);
            Object res;
            synchronized (StubBackend.class) {
                if (failing.containsKey(name)) throw new HttpFailure(failing.get(name));
                P = p;
                F = files;
                res = name.endsWith(".php") ? api(name, ex.getRequestMethod()) : signIn(name);
            }
            if (name.equals("gview")) {
                type = "text/html; charset=utf-8";
                out = ("<html><body><a href=\"" + p.get("url") + "\">" + p.get("url") + "</a></body></html>").getBytes(StandardCharsets.UTF_8);
            } else if (res == null && (out = file(name)) != null) {
                type = mime(name);
            } else if (res == null) {
                code = 404;
                out = GSON.toJson(obj("msg", "Not found")).getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpFailure e) {
            code = e.code;
            out = GSON.toJson(obj("msg", "Server error " + code)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(obj("msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
        ex.close();
    }

    private static final class HttpFailure extends RuntimeException {
        final int code;

        HttpFailure(int code) {
            this.code = code;
        }
    }

    private static String mime(String n) {
        String e = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "pdf": return "application/pdf";
            case "mp4": return "video/mp4";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            default: return "application/octet-stream";
        }
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go to p, file parts (with a filename and content) to files as {filename, bytes}. */
    private static void multipart(byte[] b, String boundary, Map<String, String> p, Map<String, Object[]> files) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0 && i + d.length + 1 < b.length && b[i + d.length] != '-') {
            int start = i + d.length + 2, head = indexOf(b, crlf2, start), next = head < 0 ? -1 : indexOf(b, d, head + 4);
            if (next < 0) break;
            String h = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(h), fn = FILENAME.matcher(h);
            if (n.find()) {
                if (!fn.find()) p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                else if (data.length > 0) files.put(n.group(1), new Object[]{fn.group(1), data});
            }
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- sign-in stand-ins

    private static Object signIn(String name) {
        Map<String, Object> fb = rows("facebook").isEmpty() ? null : rows("facebook").get(0);
        Map<String, Object> wx = rows("wechat").isEmpty() ? null : rows("wechat").get(0);
        switch (name) {
            case "me":
                // The token sent with the request is never read in this stub, so any token gets
                // the configured account and error 190 comes only when no account is set, unlike
                // the Graph API, which rejects a missing or invalid access token with that error.
                // The fields parameter is ignored too: the same fixed set of fields comes back
                // every time, while the Graph API returns only id and name for /me unless other
                // fields are asked for.
                if (fb == null) return obj("error", obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190));
                return obj("id", fb.get("id"), "name", fb.get("name"), "email", fb.get("email"), "first_name", s(fb.get("name")).split(" ")[0],
                        "picture", obj("data", obj("url", "https://graph.facebook.com/eventapp/profile.png", "is_silhouette", false)));
            case "access_token":
                // Any non-empty code is accepted here, and appid and secret are never read, unlike
                // WeChat's OAuth access_token call, which checks the app's appid and secret along
                // with the code.
                if (wx == null || q("code").isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
                return obj("access_token", "wx-" + wx.get("openid"), "expires_in", 7200, "refresh_token", "wxr-" + wx.get("openid"),
                        "openid", wx.get("openid"), "scope", "snsapi_userinfo", "unionid", wx.get("openid"));
            case "userinfo":
                // Only the token is compared in this stub, and it is the fixed "wx-" plus openid
                // string that the access_token branch handed out.
                if (wx == null || !q("access_token").equals("wx-" + wx.get("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
                return obj("openid", wx.get("openid"), "nickname", wx.get("nickname"), "sex", 0, "language", "en", "city", "", "province", "",
                        "country", "", "headimgurl", "https://api.weixin.qq.com/eventapp/profile.png", "privilege", list(), "unionid", wx.get("openid"));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private static Object api(String name, String method) {
        me = q("userid").isEmpty() ? q("user_id") : q("userid");
        if (!me.isEmpty() && !me.equals("0")) current = me;
        Map<String, Object> u = find("users", "id", me), r;
        List<Object> out = new ArrayList<>();
        switch (name) {
            // ---- accounts
            case "login.php":
                u = null;
                for (Map<String, Object> x : rows("users"))
                    if ((q("username").equalsIgnoreCase(s(x.get("username"))) || q("username").equalsIgnoreCase(s(x.get("email"))))
                            && !q("password").isEmpty() && q("password").equals(x.get("password"))) u = x;
                if (u == null) return ok(false, "Invalid username or password");
                current = s(u.get("id"));
                return list(user(u, "Login successfully"));
            case "userdetails.php":
                if (q("email").isEmpty() || user(q("email")) != null) return ok(false, "This e-mail is already registered");
                r = insert("users", pick("name", "phone", "email", "password", "login_type", "groupId", "groupName", "hashsquare", "Pgene_id_unih", "Pgene_id_unie"));
                r.putAll(obj("username", q("email"), "profileimage", save("userfile"), "joindate", now().substring(0, 10),
                        "member_id", String.format("HL%05d", Integer.parseInt(s(r.get("id")))), "vip_status", "0"));
                if (q("login_type").isEmpty()) r.put("login_type", "normal");
                return ok(true, "Registered successfully");
            case "forget-password.php":
                return msg(user(q("username")) == null ? "No account is registered with this e-mail" : "Password reset instructions have been sent to your e-mail");
            case "reset-password.php":
                if (u == null || !q("oldpassword").equals(u.get("password")) || q("newpassword").isEmpty()) return ok(false, "Incorrect old password");
                u.put("password", q("newpassword"));
                return list(user(u, "Password changed successfully"));
            case "get-myprofile.php":
                return u == null ? ok(false, "User not found") : list(user(u, ""));
            case "edit-personal-userdetails.php":
                if (u == null) return msg("User not found");
                update(u, "name", "email", "phone");
                if (P.containsKey("email") && "normal".equals(u.get("login_type"))) u.put("username", q("email"));
                return msg("Profile updated successfully");
            case "edit-other-userdetails.php":
                u = find("users", "id", q("id"));
                if (u == null) return msg("User not found");
                update(u, "hashsquare", "Pgene_id_unih", "Pgene_id_unie");
                if (!"1".equals(u.get("vip_status"))) u.put("vip_status", "3");
                return msg("Your request has been sent for approval");
            case "edit-userdetails.php":
                if (u == null) return ok(false, "User not found");
                update(u, "name", "phone", "email", "groupId", "groupName");
                if (P.containsKey("email") && "normal".equals(u.get("login_type"))) u.put("username", q("email"));
                if (!save("userfile").isEmpty()) u.put("profileimage", save("userfile"));
                return list(user(u, "Profile updated successfully"));
            case "tokens.php":
                rows("tokens").removeIf(x -> q("devicetoken").equals(x.get("devicetoken")));
                insert("tokens", pick("userid", "devicetoken", "devicetype"));
                return ok(true, "Token saved");
            case "teams.php":
                return rows("teams");
            case "contact.php":
                insert("contacts", pick("userid", "message", "company", "address", "phone", "company_id", "groupName", "groupId")).put("date", now());
                return ok(true, "Message sent successfully");
            // ---- events, promotions, calendar
            case "events.php":
                if (q("id").isEmpty()) {
                    for (Map<String, Object> e : rows("events"))
                        out.add(obj("events", obj("eventid", e.get("id"), "id", e.get("id"), "eventname", e.get("eventname"),
                                "startdate", e.get("startdate"), "enddate", e.get("enddate"), "image", e.get("image"))));
                    return out;
                }
                if ((r = find("events", "id", q("id"))) == null) return ok(false, "Event not found");
                r = withImages(r);
                r.put("eventid", r.get("id"));
                List<Object> joined = new ArrayList<>();
                for (Map<String, Object> g : where("registrations", x -> q("id").equals(x.get("eventid")))) {
                    Map<String, Object> j = find("users", "id", s(g.get("userid")));
                    if (j != null) joined.add(obj("userid", j.get("id"), "name", j.get("name"), "profileimage", j.get("profileimage")));
                }
                r.put("joinedusers", joined);
                r.put("isregistered", !where("registrations", x -> q("id").equals(x.get("eventid")) && current.equals(x.get("userid"))).isEmpty());
                return list(obj("events", r));
            case "joinedusers.php": {
                Predicate<Map<String, Object>> mine = x -> me.equals(x.get("userid")) && q("eventid").equals(x.get("eventid"));
                if (find("events", "id", q("eventid")) == null) return ok(false, "Event not found");
                if ("del".equals(q("action")))
                    return rows("registrations").removeIf(mine) ? ok(true, "Registration cancelled") : ok(false, "You are not registered for this event");
                if (!where("registrations", mine).isEmpty()) return ok(false, "You are already registered for this event");
                insert("registrations", pick("userid", "eventid", "joindate"));
                return ok(true, "Registered successfully");
            }
            case "registeredevents.php":
                for (Map<String, Object> g : where("registrations", x -> me.equals(x.get("userid")))) {
                    Map<String, Object> e = find("events", "id", s(g.get("eventid")));
                    if (e != null) out.add(obj("events", obj("eventid", e.get("id"), "eventname", e.get("eventname"), "startdate", e.get("startdate"),
                            "enddate", e.get("enddate"), "image", e.get("image"), "joindate", g.get("joindate"))));
                }
                return out.isEmpty() ? ok(false, "No registered events") : out;
            case "promotion.php":
                if (q("id").isEmpty()) {
                    for (Map<String, Object> e : rows("promotions"))
                        out.add(obj("promotions", obj("promotionid", e.get("id"), "id", e.get("id"), "name", e.get("name"),
                                "startdate", e.get("startdate"), "enddate", e.get("enddate"), "image", e.get("image"))));
                    return out;
                }
                if ((r = find("promotions", "id", q("id"))) == null) return ok(false, "Promotion not found");
                r = withImages(r);
                r.put("promotionid", r.get("id"));
                return list(obj("promotions", r));
            case "user-events.php":
                if (method.equals("GET")) {
                    int y = Integer.parseInt(q("year")), m = Integer.parseInt(q("month"));
                    String from = String.format("%04d-%02d-01", y < 1900 ? y + 1900 : y, m), to = from.substring(0, 8) + "31";
                    for (Map<String, Object> e : where("userevents", x -> me.equals(x.get("userid")))) {
                        String start = s(e.get("eventdate")), end = s(e.get("enddate")).isEmpty() ? start : s(e.get("enddate"));
                        if (start.compareTo(to + "~") <= 0 && end.compareTo(from) >= 0) {
                            Map<String, Object> c = new LinkedHashMap<>(e);
                            c.put("endDate", end);
                            out.add(obj("userevents", c));
                        }
                    }
                    return out.isEmpty() ? ok(false, "No events found") : out;
                }
                if (q("title").isEmpty() || q("eventdate").isEmpty()) return ok(false, "Required all fields");
                insert("userevents", pick("userid", "title", "location", "eventdate", "enddate"));
                return ok(true, "Event added successfully");
            case "edit-userevents.php":
                if ((r = find("userevents", "id", q("usereventid"))) == null) return ok(false, "Event not found");
                if ("del".equals(q("action"))) {
                    rows("userevents").remove(r);
                    return ok(true, "Event deleted successfully");
                }
                update(r, "title", "location", "eventdate", "enddate");
                return ok(true, "Event updated successfully");
            // ---- files, education, announcements, links
            case "event-file.php":
                return attachments(rows("files"));
            case "files.php":
                return attachments(where("files", x -> q("foldername").equals(x.get("folder"))));
            case "folderlist.php":
                return rows("folders");
            case "education.php":
                return attachments(rows("education"));
            case "links.php":
                for (Map<String, Object> e : rows("links")) {
                    Map<String, Object> c = new LinkedHashMap<>(e);
                    c.put("link", e.get("url"));
                    out.add(c);
                }
                return out;
            case "announcement.php": {
                List<Map<String, Object>> a = q("latest").isEmpty() ? where("announcements", x -> q("foldername").equals(x.get("folder"))) : new ArrayList<>(rows("announcements"));
                a.sort(Comparator.comparing((Map<String, Object> x) -> s(x.get("entrydate"))).reversed());
                if (!q("latest").isEmpty()) a = a.subList(0, Math.min(a.size(), Integer.parseInt(q("latest"))));
                for (Map<String, Object> e : a) {
                    Map<String, Object> c = new LinkedHashMap<>(e);
                    c.put("announcement", new LinkedHashMap<>(e));
                    out.add(c);
                }
                return out;
            }
            case "internal-news.php":
                for (Map<String, Object> e : where("internal_news", x -> (s(x.get("userid")).isEmpty() || me.equals(x.get("userid"))) && has(x, "search_key", "newstitle", "message")))
                    out.add(obj("events", e));
                return out;
            // ---- news and home
            case "view_news_category.php":
                return obj("statuscode", "1", "data", rows("categories"));
            case "banners.php":
                return rows("banners");
            case "view_top_news.php":
                for (Map<String, Object> n : where("news", x -> "1".equals(x.get("top")))) out.add(obj("events", news(n)));
                return out;
            case "news.php":
            case "news_search.php":
                if (!q("id").isEmpty()) return (r = find("news", "id", q("id"))) == null ? ok(false, "News not found") : list(obj("events", news(r)));
                for (Map<String, Object> n : where("news", x -> name.equals("news_search.php") ? has(x, "search", "newstitle", "message")
                        : q("cate_id").isEmpty() || q("cate_id").equals("0") || q("cate_id").equals(x.get("cate_id"))))
                    out.add(obj("success", true, "events", news(n)));
                return out.isEmpty() ? ok(false, "No news found") : out;
            // ---- notifications
            case "notification-count.php":
                return list(obj("Notification_count", String.valueOf(where("notifications", x -> me.equals(x.get("user_id")) && "0".equals(x.get("read_status"))).size())));
            case "view-notification.php":
            case "view_user_notification.php":
                for (Map<String, Object> n : where("notifications", x -> me.equals(x.get("user_id")))) {
                    Map<String, Object> actor = find("users", "id", s(n.get("actor")));
                    out.add(0, name.startsWith("view_") ? obj("notification_id", n.get("id"), "title", n.get("type"), "description", n.get("des_eng"),
                            "read_status", n.get("read_status"), "date", n.get("date"))
                            : obj("Notification", obj("id", n.get("id"), "userimage", actor == null ? "" : actor.get("profileimage"), "des_eng", n.get("des_eng"),
                            "type", n.get("type"), "read_status", n.get("read_status"), "date", n.get("date"),
                            "Post Data", list(obj("id", n.get("post_id"), "topic_id", n.get("topic_id"), "post_type", n.get("post_type"), "posted_by", n.get("posted_by"))))));
                }
                return out;
            case "notification-status-update.php":
                for (Map<String, Object> n : where("notifications", x -> me.equals(x.get("user_id")) && q("id").equals(x.get("id")))) n.put("read_status", "1");
                return msg("Notification marked as read");
            // ---- forum
            case "view-topic.php": {
                Map<String, Object> data = obj("General", new ArrayList<>(), "Community", new ArrayList<>(), "Vip Community", new ArrayList<>());
                for (Map<String, Object> t : where("topics", x -> "1".equals(x.get("status")) && has(x, "search_key", "topic_name"))) {
                    @SuppressWarnings("unchecked") List<Object> l = (List<Object>) data.get(s(t.get("topic_title")));
                    if (l != null) l.add(topic(t));
                }
                return list(obj("Data", data));
            }
            case "add-topic.php":
                r = insert("topics", pick("topic_name", "topic_title", "description", "created_by"));
                r.putAll(obj("role", "User", "header_image", save("header_image"), "cover_image", save("cover_image"), "status", "0", "date", now()));
                return ok(true, "Your topic has been sent for approval");
            case "following-topic.php":
                if (rows("follows").removeIf(x -> me.equals(x.get("user_id")) && q("topic_id").equals(x.get("topic_id")))) return list(msg("Unfollowed  Successfully!"));
                insert("follows", pick("user_id", "topic_id"));
                return list(msg("Following  Successfully!"));
            case "view-post.php":
            case "view-topic-followers.php": {
                List<Map<String, Object>> ps = where("posts", x -> (name.equals("view-post.php") ? q("topic_id").equals(x.get("topic_id"))
                        : !where("follows", f -> me.equals(f.get("user_id")) && x.get("topic_id").equals(f.get("topic_id"))).isEmpty())
                        && has(x, "search_key", "post_title", "description"));
                for (Map<String, Object> x : ps) out.add(post(x));
                String key = q("sort_key").equals("like") ? "Likes" : q("sort_key").equals("comment") ? "Comment" : null;
                out.sort(Comparator.comparingInt(x -> key == null ? -Integer.parseInt(s(((Map<?, ?>) x).get("id"))) : -count(((Map<?, ?>) x).get(key))));
                return out;
            }
            case "view-particular-post.php":
                return (r = find("posts", "id", q("post_id"))) == null ? out : list(post(r));
            case "add-post.php": {
                Map<String, Object> t = find("topics", "id", q("topic_id")), poster = find("users", "id", q("posted_by"));
                if (t == null || poster == null) return msg("Topic not found");
                r = insert("posts", pick("topic_id", "post_title", "description", "post_type", "link", "posted_by"));
                r.putAll(obj("gallery", save("file[]"), "date", now()));
                if (s(r.get("post_type")).isEmpty()) r.put("post_type", "text");
                for (Map<String, Object> f : where("follows", x -> q("topic_id").equals(x.get("topic_id"))))
                    note(s(f.get("user_id")), q("posted_by"), "Add Post User", poster.get("name") + " added a new post in " + t.get("topic_name"), r, null);
                return msg("Post added successfully");
            }
            case "add-like.php":
            case "add-dislike.php":
                return list(list(obj("msg", vote("post_votes", "post_id", name.equals("add-like.php") ? "like" : "dislike"))));
            case "add-comment-like.php":
            case "add-comment-dislike.php":
                return obj("msg", vote("comment_votes", "comment_id", name.equals("add-comment-like.php") ? "like" : "dislike"));
            case "post-share.php":
                insert("shares", pick("user_id", "post_id", "topic_id", "posted_by")).put("date", now());
                return list(list(obj("msg", "Post shared successfully", "data", obj("share", where("shares", x -> q("post_id").equals(x.get("post_id"))).size()))));
            case "view-post-comment.php":
                for (Map<String, Object> c : where("comments", x -> q("post_id").equals(x.get("post_id")) && "0".equals(x.get("parent")))) {
                    List<Object> subs = new ArrayList<>();
                    for (Map<String, Object> sc : where("comments", x -> c.get("id").equals(x.get("parent")))) subs.add(comment(sc, "Sub comments Likes", "Sub comments Dislikes"));
                    Map<String, Object> o = comment(c, "Likes", "dislikes");
                    o.put("Sub comments", subs);
                    out.add(o);
                }
                return out;
            case "add-post-comment.php":
            case "add-post-single-comment.php": {
                Map<String, Object> p = find("posts", "id", q("post_id")), parent = find("comments", "id", q("comment_id"));
                boolean reply = name.equals("add-post-single-comment.php");
                if (u == null || p == null || q("comments").trim().isEmpty() || reply && parent == null) return ok(false, "Required all fields");
                r = insert("comments", pick("post_id", "user_id", "comments"));
                r.putAll(obj("topic_id", p.get("topic_id"), "posted_by", p.get("posted_by"), "parent", reply ? q("comment_id") : "0",
                        "post_type", p.get("post_type"), "date", now()));
                if (reply) note(s(parent.get("user_id")), me, "Add Post Single Comment", u.get("name") + " replied to your comment", p, null);
                else note(s(p.get("posted_by")), me, "Add Post Comment", u.get("name") + " commented on your post", p, null);
                return ok(true, reply ? "Reply added successfully" : "Comment added successfully");
            }
            case "delete-post-comment.php":
                if ((r = find("comments", "id", q("id"))) == null || !me.equals(r.get("user_id"))) return msg("Comment not found");
                rows("comments").removeIf(x -> q("id").equals(x.get("id")) || q("id").equals(x.get("parent")));
                rows("comment_votes").removeIf(x -> find("comments", "id", s(x.get("comment_id"))) == null);
                return msg("Comment deleted successfully");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- shapes

    private static Map<String, Object> user(Map<String, Object> u, String msg) {
        Map<String, Object> o = obj("success", true, "msg", msg, "userid", u.get("id"));
        o.putAll(u);
        o.remove("password");
        o.put("data", u.get("profileimage"));
        return o;
    }

    private static Map<String, Object> user(String login) {
        for (Map<String, Object> x : rows("users"))
            if (login.equalsIgnoreCase(s(x.get("username"))) || login.equalsIgnoreCase(s(x.get("email")))) return x;
        return null;
    }

    private static Map<String, Object> withImages(Map<String, Object> e) {
        Map<String, Object> c = new LinkedHashMap<>(e);
        List<Object> images = new ArrayList<>();
        for (String i : s(e.get("images")).split(",")) if (!i.isEmpty()) images.add(obj("image", i));
        c.put("images", images);
        return c;
    }

    private static List<Object> attachments(List<Map<String, Object>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : rows) {
            Map<String, Object> c = new LinkedHashMap<>(e);
            c.put("attachment", e.get("attachement"));
            out.add(c);
        }
        return out;
    }

    private static Map<String, Object> news(Map<String, Object> n) {
        Map<String, Object> c = new LinkedHashMap<>(n), cat = find("categories", "id", s(n.get("cate_id")));
        c.put("newsid", n.get("id"));
        c.put("category_name", cat == null ? "" : cat.get("cate_name"));
        return c;
    }

    private static Map<String, Object> topic(Map<String, Object> t) {
        Map<String, Object> c = new LinkedHashMap<>(t), by = find("users", "id", s(t.get("created_by")));
        Object id = t.get("id");
        int comments = 0;
        for (Map<String, Object> p : where("posts", x -> id.equals(x.get("topic_id")))) comments += where("comments", x -> p.get("id").equals(x.get("post_id"))).size();
        c.putAll(obj("username", by == null ? "Admin" : by.get("name"), "vip_status", by == null ? "0" : by.get("vip_status"),
                "follow_status", where("follows", x -> id.equals(x.get("topic_id")) && me.equals(x.get("user_id"))).isEmpty() ? 0 : 1,
                "total post", list(obj("post", where("posts", x -> id.equals(x.get("topic_id"))).size())),
                "total comments", list(obj("comments", comments)),
                "total followers", list(obj(" followers", where("follows", x -> id.equals(x.get("topic_id"))).size()))));
        return c;
    }

    private static Map<String, Object> post(Map<String, Object> p) {
        Map<String, Object> c = new LinkedHashMap<>(p), by = find("users", "id", s(p.get("posted_by")));
        Object id = p.get("id");
        c.putAll(obj("username", by == null ? "" : by.get("name"), "userimage", by == null ? "" : by.get("profileimage"),
                "vip_status", by == null ? "0" : by.get("vip_status"), "Vip status", by == null ? "0" : by.get("vip_status"),
                "image", s(p.get("gallery")).isEmpty() ? list() : list(obj("gallery", p.get("gallery"))),
                "Likes", list(obj("likes", votes("post_votes", "post_id", id, "like", null))),
                "Disikes", list(obj("dislikes", votes("post_votes", "post_id", id, "dislike", null))),
                "Comment", list(obj("comment", where("comments", x -> id.equals(x.get("post_id"))).size())),
                "Like status", votes("post_votes", "post_id", id, "like", me), "Dislike status", votes("post_votes", "post_id", id, "dislike", me),
                "share", where("shares", x -> id.equals(x.get("post_id"))).size()));
        return c;
    }

    private static Map<String, Object> comment(Map<String, Object> m, String likes, String dislikes) {
        Map<String, Object> c = new LinkedHashMap<>(m), by = find("users", "id", s(m.get("user_id")));
        Object id = m.get("id");
        c.putAll(obj("username", by == null ? "" : by.get("name"), "userimage", by == null ? "" : by.get("profileimage"),
                likes, list(obj("likes", votes("comment_votes", "comment_id", id, "like", null))),
                dislikes, list(obj("dislikes", votes("comment_votes", "comment_id", id, "dislike", null))),
                "Like status", votes("comment_votes", "comment_id", id, "like", me), "Dislike status", votes("comment_votes", "comment_id", id, "dislike", me)));
        return c;
    }

    private static int count(Object counts) {
        return (Integer) ((Map<?, ?>) ((List<?>) counts).get(0)).values().iterator().next();
    }

    private static int votes(String table, String key, Object id, String kind, String by) {
        return where(table, x -> id.equals(x.get(key)) && kind.equals(x.get("kind")) && (by == null || by.equals(x.get("user_id")))).size();
    }

    /** Toggles the caller's vote of this kind; a new vote replaces the opposite one. */
    private static String vote(String table, String key, String kind) {
        String id = q(key);
        if (rows(table).removeIf(x -> me.equals(x.get("user_id")) && id.equals(x.get(key)) && kind.equals(x.get("kind"))))
            return kind.equals("like") ? "Like removed" : "Dislike removed";
        rows(table).removeIf(x -> me.equals(x.get("user_id")) && id.equals(x.get(key)));
        insert(table, obj("user_id", me, key, id, "kind", kind));
        return kind.equals("like") ? "liked  Successfully!" : "Disliked  Successfully!";
    }

    private static void note(String to, String actor, String type, String text, Map<String, Object> post, String topic) {
        if (to.isEmpty() || to.equals(actor)) return;
        insert("notifications", obj("user_id", to, "actor", actor, "type", type, "des_eng", text,
                "post_id", post == null ? "0" : post.get("id"), "topic_id", post == null ? topic : post.get("topic_id"),
                "post_type", post == null ? "" : post.get("post_type"), "posted_by", post == null ? "0" : post.get("posted_by"),
                "read_status", "0", "date", now()));
    }

    // ---------------------------------------------------------------- storage helpers

    private static List<Map<String, Object>> rows(String t) {
        return db.computeIfAbsent(t, k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> where(String t, Predicate<Map<String, Object>> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows(t)) if (p.test(r)) out.add(r);
        return out;
    }

    private static Map<String, Object> find(String t, String key, String value) {
        List<Map<String, Object>> l = where(t, x -> value.equals(x.get(key)));
        return l.isEmpty() ? null : l.get(0);
    }

    private static Map<String, Object> insert(String t, Map<String, Object> r) {
        long id = 0;
        for (Map<String, Object> x : rows(t)) id = Math.max(id, Long.parseLong(s(x.get("id"))));
        Map<String, Object> row = obj("id", String.valueOf(id + 1));
        row.putAll(r);
        rows(t).add(row);
        return row;
    }

    /** Stores the uploaded part under a new name and returns it ("" when the request has no such part). */
    private static String save(String part) {
        Object[] f = F.get(part);
        if (f == null) return "";
        if (f.length == 2) {
            String n = "up" + (uploads.size() + 1) + "_" + ((String) f[0]).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(n, (byte[]) f[1]);
            F.put(part, f = new Object[]{n});
        }
        return (String) f[0];
    }

    private static void update(Map<String, Object> r, String... keys) {
        for (String k : keys) if (P.containsKey(k)) r.put(k, q(k));
    }

    private static Map<String, Object> pick(String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, q(k));
        return m;
    }

    /** Whether the row matches the request's search parameter in one of the columns (case-insensitive). */
    private static boolean has(Map<String, Object> r, String param, String... cols) {
        for (String c : cols) if (s(r.get(c)).toLowerCase().contains(q(param).toLowerCase())) return true;
        return false;
    }

    private static String q(String k) {
        return P.getOrDefault(k, "");
    }

    private static String s(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static List<Object> msg(String text) {
        return list(obj("msg", text));
    }

    private static List<Object> ok(boolean success, String text) {
        return list(obj("success", success, "msg", text));
    }
}

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the provider's servers, on a loopback port: the mailbox JSON API ({"type","values"}
 * posted to /mobilepecrequest.json), the REST calls (info, notification center, change password,
 * contacts, 2FA under /apigateway/api/v1/...) and the OAuth sign-in (/oauth/authorize, /oauth/token).
 * Plain Java 17 + org.json; the state lives in {@link Mailstore}. See "Server side" in protocol.md.
 */
public class MailServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path data;
    public volatile Mailstore store;

    private MailServer(int port, Path data) throws Exception {
        this.data = data;
        store = new Mailstore(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Serves on 127.0.0.1:port (0 = any free port) from stubs/mailboxes.json, or the file named by -Dstubs.data. */
    public static MailServer start(int port) throws Exception { return start(port, dataFile()); }

    public static MailServer start(int port, Path data) throws Exception { return new MailServer(port, data); }

    static Path dataFile() {
        String p = System.getProperty("stubs.data");
        if (p != null) return Path.of(p);
        for (Path c = Path.of("").toAbsolutePath(); c != null; c = c.getParent())
            if (Files.exists(c.resolve("stubs/mailboxes.json"))) return c.resolve("stubs/mailboxes.json");
        return Path.of("stubs/mailboxes.json");
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** Back to the state of the data file. */
    public void reset() throws Exception { store = new Mailstore(data); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        MailServer s = args.length > 1 ? start(Integer.parseInt(args[0]), Path.of(args[1])) : start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("MailServer on " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (Boolean.getBoolean("stubs.verbose")) System.err.println("stubs: " + ex.getRequestMethod() + " " + path + " " + body.substring(0, Math.min(200, body.length())));
            JSONObject json = body.trim().startsWith("{") ? new JSONObject(body) : null;
            if (path.equals("/sso/login") || path.startsWith("/pec/")) sso(ex, path, body); else
            if (path.startsWith("/oauth/") || path.startsWith("/.well-known/")) oauth(ex, path, body, q, auth);
            else if (path.endsWith("mobilepecrequest.json") || json != null && json.has("type") && json.has("values"))
                send(ex, 200, "application/json", rpc(json == null ? new JSONObject() : json, auth).toString());
            else rest(ex, path.toLowerCase(Locale.ROOT), json == null ? new JSONObject() : json, q, auth);
        } catch (Exception e) {
            e.printStackTrace();
            try { send(ex, 500, "application/json", error("INTERNAL", String.valueOf(e)).toString()); } catch (Exception ignored) { }
        }
    }

    /** Answers over 1 MB (a large attachment) come slowly, 16 KB every 10 ms; counted as they start and when the client hangs up. */
    public volatile int slowAnswers, cutOff;

    void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
        if (!head && b.length > 1 << 20) {
            slowAnswers++;
            try {
                for (int i = 0; i < b.length; i += 16384) {
                    ex.getResponseBody().write(b, i, Math.min(16384, b.length - i));
                    ex.getResponseBody().flush();
                    Thread.sleep(10);
                }
            } catch (IOException | InterruptedException e) {
                cutOff++;
            }
        } else if (!head && b.length > 0) ex.getResponseBody().write(b);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8); }

    // ---- the mailbox JSON API: {"type": T, "values": {...}} -> {"result", "error", "error-msg", "values"} ----

    JSONObject rpc(JSONObject req, String header) throws JSONException {
        String type = req.optString("type");
        JSONObject v = req.optJSONObject("values") != null ? req.optJSONObject("values") : new JSONObject();
        String token = v.has("authenticator") ? v.optString("authenticator") : v.has("access_token") ? v.optString("access_token") : header;
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        JSONObject out = new JSONObject().put("result", true);
        Mailstore s = store;
        try {
            JSONObject r;
            if (type.equals("login")) {
                if (v.has("username") && v.has("password")) token = s.login(v.getString("username"), v.getString("password"));
                Mailstore.User u = s.auth(token);
                out.put("authenticator", token);
                r = new JSONObject().put("authenticator", token).put("username", u.username).put("name", u.name);
            } else {
                Mailstore.User u = s.auth(token);
                String id = v.optString("id", null), folder = v.optString("folder", null);
                int page = v.optInt("page", 0), per = v.optInt("message-per-page", 20);
                r = switch (type) {
                    case "logout" -> { s.logout(token); yield new JSONObject(); }
                    case "folderslist", "folders" -> s.folders(u);
                    case "messagelist", "outmessagelist" -> s.list(u, folder, page, per, v.optBoolean("hide-receipts") || v.optInt("msg-type") == 3);
                    case "beginning" -> s.beginning(u, id);
                    case "messagedetail" -> s.detail(u, id, v.optInt("offset", 0), v.optInt("size", 0), v.optBoolean("plain", true), v.optBoolean("img-filter"), v.optBoolean("mark-read", true));
                    case "attachment" -> v.has("view") ? new JSONObject().put("html", s.invoice(u, id, v.optString("mime-id", null), v.optString("name")))
                            : s.attachment(u, id, v.optString("mime-id", v.optString("mime_id", null)), v.optString("name"));
                    case "invoice", "fattura", "viewinvoice" -> new JSONObject().put("html", s.invoice(u, id, v.optString("mime-id", v.optString("mime_id", null)), v.optString("name")));
                    case "sendmessage", "savedraft" -> s.send(u, v, type.equals("savedraft"));
                    case "deletemessage" -> new JSONObject().put("deleted", s.delete(u, ids(v)));
                    case "movemessage", "movemessages" -> new JSONObject().put("moved", s.move(u, v.optString("folder_from", null), v.optString("folder_to", null), ids(v)));
                    case "setflag", "setread", "markread", "read" -> new JSONObject().put("changed", s.setRead(u, ids(v), v.optBoolean("read", true)));
                    case "setunread", "markunread", "unread" -> new JSONObject().put("changed", s.setRead(u, ids(v), false));
                    case "search-init" -> s.searchInit(u, v.optString("text"), folder, page, per);
                    case "search-request" -> s.searchRequest(u, v.optString("search-id"), page, per);
                    case "receiptlist" -> s.receipts(u, id, page, per);
                    case "certificates" -> new JSONObject().put("html", s.certificates(u, id));
                    case "cert-xml" -> new JSONObject().put("html", s.certXml(u, id));
                    case "signverifiy", "signverify" -> new JSONObject().put("html", s.signVerify(u, id));
                    case "info", "quota", "mailboxinfo" -> {
                        JSONObject i = s.info(u);
                        if (i.getLong("used_bytes") * 10 > i.getLong("quota_bytes") * 9) out.put("warning", "La casella è quasi piena: " + i.getString("quotax100") + " dello spazio usato");
                        yield i;
                    }
                    case "createfolder" -> s.createFolder(u, folder);
                    case "movefolder" -> s.moveFolder(u, v.optString("folder_from", null), v.optString("folder_to", null));
                    case "deletefolder" -> s.deleteFolder(u, folder);
                    case "changepassword" -> { s.changePassword(u, v.optString("username"), v.optString("oldpassword"), v.optString("newpassword")); yield new JSONObject(); }
                    case "setnotify", "registerdevice" -> s.device(u, null, v.optString("deviceid", v.optString("token", null)), v);
                    case "unsetnotify", "unregisterdevice" -> s.device(u, v.optString("deviceid", v.optString("token", null)), null, null);
                    case "refreshdeviceid" -> s.device(u, v.optString("olddeviceid"), v.optString("newdeviceid"), null);
                    case "notificationcenter" -> new JSONObject().put("data", s.notices(v.optString("language", null)));
                    default -> throw new Mailstore.Fail("0400", "Richiesta sconosciuta: " + type);
                };
            }
            out.put("values", r);
        } catch (Mailstore.Fail f) {
            out.put("result", false).put("error", f.code).put("error-msg", f.getMessage()).put("values", new JSONObject());
        }
        return out;
    }

    static List<String> ids(JSONObject v) throws JSONException {
        List<String> l = new ArrayList<>();
        Object o = v.opt(v.has("id") ? "id" : "ids");
        if (o instanceof JSONArray a) for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        else if (o != null) l.add(o.toString());
        return l;
    }

    // ---- REST: {"data": ..., "errors": [], "meta": {...}}, errors with HTTP 4xx ----

    static JSONObject meta() throws JSONException { return new JSONObject().put("apiversion", "1.0").put("timestamp", System.currentTimeMillis()); }

    static JSONObject error(String code, String msg) throws JSONException {
        return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", msg).put("detailedMessage", msg))).put("meta", meta());
    }

    void rest(HttpExchange ex, String path, JSONObject b, Map<String, String> q, String auth) throws Exception {
        Mailstore s = store;
        String m = ex.getRequestMethod();
        try {
            Object data;
            if (path.contains("extendedauth/verification")) data = s.answer2fa(b);
            else {
                Mailstore.User u = s.auth(auth != null ? auth : q.get("access_token"));
                if (path.contains("extendedauth/request")) data = s.request2fa(u, b.optString("applicativo", null));
                else if (path.contains("extendedauth")) data = s.pending(u);
                else if (path.contains("activationcode")) data = s.activate(u, b.optString("activationCode", b.optString("code")));
                else if (path.contains("strongauth/management")) data = s.manage2fa(u, b);
                else if (path.contains("2fa")) data = m.equals("GET") ? s.status2fa(u) : s.set2fa(u, b.put("deactivate", b.optBoolean("deactivate") || "true".equals(q.get("deactivate"))));
                else if (path.contains("password")) { s.changePassword(u, b.optString("username"), b.optString("oldpassword"), b.optString("newpassword")); data = new JSONObject().put("result", "SUCCESS"); }
                else if (path.contains("alert")) {
                    if (!m.equals("GET")) s.alertSetting(u, Boolean.parseBoolean(b.optString("showAlertChangePassword", "true")));
                    data = new JSONObject().put("username", u.username).put("showAlertChangePassword", s.accountInfo(u).getBoolean("showAlertChangePassword"));
                } else if (path.contains("notification")) data = s.notices(lang(path, q));
                else if (path.contains("blacklist")) { send(ex, 200, "application/json", new JSONObject().put("result", true).put("values", new JSONObject().put("list", s.blacklist())).toString()); return; }
                else if (path.contains("contact")) data = s.contacts(u);
                else if (path.contains("info")) data = s.accountInfo(u);
                else if (path.contains("device") || path.contains("push")) {
                    String id = b.optString("deviceid", b.optString("token", q.get("deviceid")));
                    data = m.equals("DELETE") ? s.device(u, id, null, null) : s.device(u, b.optString("olddeviceid", null), id, b);
                } else { send(ex, 404, "application/json", error("NOT_FOUND", "Percorso sconosciuto: " + path).toString()); return; }
            }
            send(ex, 200, "application/json", new JSONObject().put("data", data).put("errors", new JSONArray()).put("meta", meta()).toString());
        } catch (Mailstore.Fail f) {
            send(ex, f.code.equals("0001") ? 401 : f.code.equals("0404") || f.code.endsWith("NOT_FOUND") ? 404 : 400, "application/json",
                    error(f.code.equals("0001") ? "SESSION_NOT_VALID" : f.code, f.getMessage()).toString());
        }
    }

    /** The language of a notification-center call: ?lang= / ?language= / ?languageCode=, or a two-letter path segment. */
    static String lang(String path, Map<String, String> q) {
        for (String k : List.of("lang", "language", "languageCode")) if (q.containsKey(k)) return q.get(k);
        for (String seg : path.split("/")) if (seg.matches("[a-z]{2}")) return seg;
        return null;
    }

    // ---- OAuth 2 / OpenID sign-in ----

    void oauth(HttpExchange ex, String path, String body, Map<String, String> q, String auth) throws Exception {
        Mailstore s = store;
        Map<String, String> f = new LinkedHashMap<>(q);
        if (body != null && !body.trim().startsWith("{")) f.putAll(form(body));
        switch (path) {
            case "/.well-known/openid-configuration" -> send(ex, 200, "application/json", new JSONObject().put("issuer", baseUrl())
                    .put("authorization_endpoint", baseUrl() + "/oauth/authorize").put("token_endpoint", baseUrl() + "/oauth/token")
                    .put("userinfo_endpoint", baseUrl() + "/oauth/userinfo").put("revocation_endpoint", baseUrl() + "/oauth/revoke")
                    .put("end_session_endpoint", baseUrl() + "/oauth/logout").put("jwks_uri", baseUrl() + "/oauth/jwks")
                    .put("response_types_supported", new JSONArray().put("code")).put("subject_types_supported", new JSONArray().put("public"))
                    .put("id_token_signing_alg_values_supported", new JSONArray().put("RS256"))
                    .put("code_challenge_methods_supported", new JSONArray().put("S256").put("plain")).toString());
            case "/oauth/jwks" -> send(ex, 200, "application/json", "{\"keys\":[]}");
            case "/oauth/authorize" -> {
                String redirect = f.getOrDefault("redirect_uri", "");
                if (!f.containsKey("username")) { send(ex, 200, "text/html", page(f, null)); return; }
                try {
                    String code = s.authorize(f.get("username"), f.getOrDefault("password", ""), redirect, f.get("code_challenge"), f.getOrDefault("code_challenge_method", "plain"));
                    ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code)
                            + (f.containsKey("state") ? "&state=" + enc(f.get("state")) : ""));
                    send(ex, 302, "text/html", "");
                } catch (Mailstore.Fail e) { send(ex, 200, "text/html", page(f, e.getMessage())); }
            }
            case "/oauth/token" -> {
                try { send(ex, 200, "application/json", s.grant(f).toString()); }
                catch (Mailstore.Fail e) { send(ex, 400, "application/json", new JSONObject().put("error", e.code.startsWith("0") ? "invalid_grant" : e.code).put("error_description", e.getMessage()).toString()); }
            }
            case "/oauth/userinfo" -> {
                try {
                    Mailstore.User u = s.auth(auth);
                    send(ex, 200, "application/json", new JSONObject().put("sub", u.username).put("email", u.username).put("name", u.name).put("preferred_username", u.username).toString());
                } catch (Mailstore.Fail e) { send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}"); }
            }
            case "/oauth/revoke" -> { s.revoke(f.getOrDefault("token", "")); send(ex, 200, "application/json", "{}"); }
            case "/oauth/logout" -> {
                s.revoke(f.getOrDefault("id_token_hint", ""));
                String back = f.get("post_logout_redirect_uri");
                if (back != null) { ex.getResponseHeaders().set("Location", back + (f.containsKey("state") ? (back.contains("?") ? "&" : "?") + "state=" + enc(f.get("state")) : "")); send(ex, 302, "text/html", ""); }
                else send(ex, 200, "text/html", "<html><body>Disconnesso</body></html>");
            }
            default -> send(ex, 404, "application/json", "{\"error\":\"not_found\"}");
        }
    }

    // ---- the provider's site: sign-on with the app's token (BrowserPga), then the page asked ----

    /**
     * POST /sso/login, form access_token ("username=..&access_token=..", or the bare token) and
     * redirect_path: 302 to that page with the session cookie. The pages under /pec/ show the
     * signed-on user; without the cookie, 401.
     */
    void sso(HttpExchange ex, String path, String body) throws Exception {
        try {
            if (path.equals("/sso/login")) {
                Map<String, String> f = form(body), t = form(f.get("access_token"));
                String token = t.getOrDefault("access_token", f.get("access_token")), page = f.getOrDefault("redirect_path", "/");
                Mailstore.User u = store.auth(token);
                if (t.containsKey("username") && !u.username.equalsIgnoreCase(t.get("username"))) throw new Mailstore.Fail("0001", "Sessione non valida");
                ex.getResponseHeaders().set("Set-Cookie", "sso=" + enc(token) + "; Path=/; HttpOnly");
                ex.getResponseHeaders().set("Location", page.startsWith("/") ? page : "/");
                send(ex, 302, "text/html", "");
            } else {
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                Mailstore.User u = store.auth(cookie == null ? null : form(cookie.replace("; ", "&")).get("sso"));
                send(ex, 200, "text/html", "<html><body><h2>" + Mailstore.esc(u.name) + "</h2><p>" + Mailstore.esc(u.username) + ": " + Mailstore.esc(path) + "</p></body></html>");
            }
        } catch (Mailstore.Fail e) { send(ex, 401, "text/html", "<html><body>Sessione non valida</body></html>"); }
    }

    /** The sign-in page: the AppAuth request's parameters ride along as hidden fields. */
    static String page(Map<String, String> f, String error) {
        StringBuilder h = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Accesso PEC</title></head><body><h2>Accedi alla tua casella PEC</h2>");
        if (error != null) h.append("<p id=\"error\" style=\"color:red\">").append(Mailstore.esc(error)).append("</p>");
        h.append("<form method=\"post\" action=\"/oauth/authorize\">");
        for (Map.Entry<String, String> e : f.entrySet())
            if (!e.getKey().equals("username") && !e.getKey().equals("password"))
                h.append("<input type=\"hidden\" name=\"").append(Mailstore.esc(e.getKey())).append("\" value=\"").append(Mailstore.esc(e.getValue())).append("\">");
        return h.append("<p>Nome utente <input name=\"username\" value=\"").append(Mailstore.esc(f.getOrDefault("login_hint", f.getOrDefault("username", ""))))
                .append("\"></p><p>Password <input type=\"password\" name=\"password\"></p><p><button type=\"submit\">Accedi</button></p></form></body></html>").toString();
    }
}

package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State of the stand-in mail server: accounts, sign-in codes and tokens, folders, messages with their
 * attachments, the certified-mail flow (acceptance and delivery receipts), 2FA and push registrations.
 * Loaded from stubs/mailboxes.json; every answer is computed from this state. All methods are
 * synchronized, the HTTP threads share one instance.
 */
public class Mailstore {
    public static final String INBOX = "INBOX", SENT = "INBOX.Inviata", DRAFTS = "INBOX.Bozze", TRASH = "INBOX.Cestino", SPAM = "INBOX.Spam";
    static final List<String> SYSTEM = List.of(INBOX, SENT, DRAFTS, TRASH, SPAM);
    /** Receipt labels (msg-label) as the app reads them: 0 acceptance, 2 delivery, 4 non-delivery. */
    static final int ACCEPTED = 0, DELIVERED = 2, NOT_DELIVERED = 4;
    static final String[] TIPO = {"accettazione", "presa-in-carico", "avvenuta-consegna", "non-accettazione", "errore-consegna"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy").withZone(ZoneOffset.UTC),
            HOUR = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneOffset.UTC);

    /** A failed request: code is the "error" the app reads ("0001" = session not valid). */
    public static class Fail extends RuntimeException {
        public final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static class Att { String id, name, type; byte[] data; }

    static class Msg {
        String id, folder, subject, body, msgId, ref;
        JSONObject from; JSONArray to = new JSONArray();
        long date; boolean read, draft, bda; int type; Integer label;
        List<Att> atts = new ArrayList<>();
    }

    static class User {
        String username, password, name, type, expire, mail, mobile, type2fa, deviceName, activationCode, seed;
        long quota; boolean status2fa, showAlert = true; LocalDate pwdChanged;
        List<String> oldPwds = new ArrayList<>(), services = new ArrayList<>(), logins = new ArrayList<>();
        TreeSet<String> folders = new TreeSet<>();
        Map<String, JSONObject> devices = new LinkedHashMap<>(), keys2fa = new LinkedHashMap<>();
    }

    record Session(String user, long expires) {}
    record Code(String user, String redirect, String challenge, String method, long expires) {}

    final String domain, manager;
    final Map<String, User> users = new LinkedHashMap<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, Session> tokens = new HashMap<>();
    final Map<String, String> refresh = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, List<String>> searches = new HashMap<>();
    final List<JSONObject> notices = new ArrayList<>(), approvals = new ArrayList<>();
    JSONArray blacklist = new JSONArray();
    long nextId = 1000;

    public Mailstore(Path data) throws Exception {
        JSONObject d = new JSONObject(Files.readString(data, StandardCharsets.UTF_8));
        domain = d.optString("domain", "pec.example");
        manager = d.optString("manager", "Gestore PEC di prova");
        JSONArray us = d.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject j = us.getJSONObject(i);
            User u = new User();
            u.username = j.getString("username").toLowerCase(Locale.ROOT);
            u.password = j.getString("password");
            u.name = j.optString("name", u.username);
            u.type = j.optString("type", "PEC Standard");
            u.expire = j.optString("expire", "31/12/2027");
            u.quota = j.optLong("quota", 1L << 30);
            u.mail = j.optString("mail", ""); u.mobile = j.optString("mobile", "");
            u.status2fa = j.optBoolean("status2fa"); u.type2fa = j.optString("type2fa", "PUSH");
            u.deviceName = j.optString("deviceName", "");
            u.activationCode = j.optString("activationCode", ""); u.seed = j.optString("seed", "JBSWY3DPEHPK3PXP");
            Object pc = j.opt("passwordChanged"); // a date, or days ago
            u.pwdChanged = pc instanceof Number n ? LocalDate.now().minusDays(n.longValue()) : pc != null ? LocalDate.parse(pc.toString()) : LocalDate.now();
            for (Object s : strings(j.optJSONArray("services"))) u.services.add((String) s);
            u.folders.addAll(SYSTEM);
            for (Object f : strings(j.optJSONArray("folders"))) addFolder(u, (String) f);
            users.put(u.username, u);
        }
        for (int i = 0; i < us.length(); i++) {
            JSONObject j = us.getJSONObject(i);
            User u = users.get(j.getString("username").toLowerCase(Locale.ROOT));
            JSONArray ms = j.optJSONArray("messages");
            for (int k = 0; ms != null && k < ms.length(); k++) {
                JSONObject m = ms.getJSONObject(k);
                Msg x = new Msg();
                x.folder = m.optString("folder", INBOX);
                addFolder(u, x.folder);
                x.type = x.folder.equals(SENT) || x.folder.equals(DRAFTS) ? 1 : 0;
                x.draft = x.folder.equals(DRAFTS);
                x.from = x.type == 1 ? person(u.username, u.name) : person(m.getString("from"), m.optString("fromName", ""));
                x.to = recipients(m.optJSONArray("to"), m.optJSONArray("cc"), x.type == 1 ? null : u);
                x.subject = m.optString("subject", ""); x.body = m.optString("body", "");
                x.date = Instant.parse(m.getString("date")).getEpochSecond();
                x.read = m.optBoolean("read", x.type == 1); x.bda = m.optBoolean("bda");
                JSONArray as = m.optJSONArray("attachments");
                for (int a = 0; as != null && a < as.length(); a++) {
                    JSONObject aj = as.getJSONObject(a);
                    byte[] bytes = aj.has("base64") ? Base64.getDecoder().decode(aj.getString("base64")) : aj.getString("text").getBytes(StandardCharsets.UTF_8);
                    attach(x, aj.getString("name"), aj.optString("content-type", "application/octet-stream"), bytes);
                }
                store(u, x);
                if (x.type == 1 && !x.draft) certify(u, x, false);
            }
        }
        JSONArray ns = d.optJSONArray("notifications");
        for (int i = 0; ns != null && i < ns.length(); i++) notices.add(ns.getJSONObject(i));
        if (d.has("blacklist")) blacklist = d.getJSONArray("blacklist");
        JSONArray ps = d.optJSONArray("approvals");
        for (int i = 0; ps != null && i < ps.length(); i++) approvals.add(ps.getJSONObject(i).put("state", "PENDING"));
    }

    // ---- accounts, sign-in and tokens ----

    User user(String name) { return name == null ? null : users.get(name.trim().toLowerCase(Locale.ROOT)); }

    User check(String username, String password) {
        User u = user(username);
        if (u == null || !u.password.equals(password)) throw new Fail("0002", "Username o password errati");
        return u;
    }

    /** Right password: the sign-in is recorded (last_login). */
    User signIn(String username, String password) {
        User u = check(username, password);
        u.logins.add(0, DAY.format(Instant.now()) + " " + HOUR.format(Instant.now()) + " - 127.0.0.1");
        return u;
    }

    public synchronized String login(String username, String password) { return newToken(signIn(username, password).username); }

    String newToken(String user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new Session(user, System.currentTimeMillis() + 3600_000L));
        return t;
    }

    /** The user of a token; a missing, unknown or expired token is "session not valid". */
    public synchronized User auth(String token) {
        if (token != null && token.startsWith("Bearer ")) token = token.substring(7);
        Session s = token == null ? null : tokens.get(token.trim());
        if (s == null || s.expires() < System.currentTimeMillis()) throw new Fail("0001", "Sessione non valida");
        return users.get(s.user());
    }

    public synchronized void logout(String token) { tokens.remove(token); }

    /** The sign-in page's outcome: an authorization code for a user who gives the right password. */
    public synchronized String authorize(String username, String password, String redirect, String challenge, String method) {
        User u = signIn(username, password);
        String c = UUID.randomUUID().toString().replace("-", "");
        codes.put(c, new Code(u.username, redirect, challenge, method, System.currentTimeMillis() + 600_000L));
        return c;
    }

    /** The token endpoint: grant_type authorization_code, refresh_token or password. */
    public synchronized JSONObject grant(Map<String, String> f) throws Exception {
        String grant = f.getOrDefault("grant_type", ""), user;
        switch (grant) {
            case "authorization_code" -> {
                Code c = codes.remove(f.getOrDefault("code", ""));
                if (c == null || c.expires() < System.currentTimeMillis()) throw new Fail("invalid_grant", "Codice non valido");
                if (c.redirect() != null && f.containsKey("redirect_uri") && !c.redirect().equals(f.get("redirect_uri")))
                    throw new Fail("invalid_grant", "redirect_uri diverso");
                if (c.challenge() != null && !c.challenge().isEmpty()) {
                    String v = f.getOrDefault("code_verifier", "");
                    String calc = "S256".equals(c.method()) ? Base64.getUrlEncoder().withoutPadding().encodeToString(
                            MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.US_ASCII))) : v;
                    if (!calc.equals(c.challenge())) throw new Fail("invalid_grant", "code_verifier errato");
                }
                user = c.user();
            }
            case "refresh_token" -> {
                user = refresh.get(f.getOrDefault("refresh_token", ""));
                if (user == null) throw new Fail("invalid_grant", "Refresh token non valido");
            }
            case "password" -> user = signIn(f.get("username"), f.get("password")).username;
            default -> throw new Fail("unsupported_grant_type", grant);
        }
        String rt = f.containsKey("refresh_token") && grant.equals("refresh_token") ? f.get("refresh_token") : UUID.randomUUID().toString();
        refresh.put(rt, user);
        return new JSONObject().put("access_token", newToken(user)).put("token_type", "Bearer").put("expires_in", 3600)
                .put("refresh_token", rt).put("scope", f.getOrDefault("scope", "openid")).put("username", user);
    }

    public synchronized void revoke(String token) { tokens.remove(token); refresh.remove(token); }

    // ---- folders ----

    void addFolder(User u, String path) {
        for (int i = path.indexOf('.'); i > 0; i = path.indexOf('.', i + 1)) u.folders.add(path.substring(0, i));
        u.folders.add(path);
    }

    List<Msg> in(User u, String folder) {
        List<Msg> r = new ArrayList<>();
        for (Msg m : msgs) if (owner(m).equals(u.username) && matches(m, folder)) r.add(m);
        r.sort((a, b) -> Long.compare(b.date, a.date));
        return r;
    }

    final Map<Msg, String> owners = new IdentityHashMap<>();
    String owner(Msg m) { return owners.get(m); }

    boolean matches(Msg m, String folder) {
        boolean live = !m.folder.equals(TRASH) && !m.folder.equals(SPAM);
        return switch (folder == null || folder.isEmpty() ? "virtual.ALL" : folder) {
            case "virtual.ALL" -> true;
            case "virtual.MSG_IN" -> live && m.type == 0 && m.label == null && !m.folder.equals(SENT) && !m.folder.equals(DRAFTS);
            case "virtual.MSG_OUT" -> m.type == 1 && !m.draft && m.folder.equals(SENT);
            case "virtual.RECEIPTS" -> live && m.label != null;
            default -> m.folder.equals(folder);
        };
    }

    public synchronized JSONObject folders(User u) throws JSONException {
        JSONArray top = new JSONArray();
        for (String f : u.folders) if (f.indexOf('.') < 0) top.put(folderNode(u, f, f));
        JSONArray virt = new JSONArray();
        for (String v : List.of("virtual.MSG_IN", "virtual.MSG_OUT")) virt.put(count(u, v, new JSONObject().put("name", v).put("folder", v).put("children", new JSONArray()).put("is-system-folder", 1)));
        return new JSONObject().put("folders", top).put("virtual", virt);
    }

    JSONObject folderNode(User u, String path, String name) throws JSONException {
        JSONArray ch = new JSONArray();
        for (String f : u.folders)
            if (f.startsWith(path + ".") && f.indexOf('.', path.length() + 1) < 0) ch.put(folderNode(u, f, f.substring(path.length() + 1)));
        return count(u, path, new JSONObject().put("name", name).put("folder", path).put("children", ch).put("is-system-folder", SYSTEM.contains(path) ? 1 : 0));
    }

    JSONObject count(User u, String folder, JSONObject o) throws JSONException {
        List<Msg> l = in(u, folder);
        return o.put("message-number", l.size()).put("to-be-read-number", l.stream().filter(m -> !m.read).count());
    }

    static final Pattern NAME = Pattern.compile("[^./\\\\*%\"]+");

    public synchronized JSONObject createFolder(User u, String path) throws JSONException {
        if (path == null || path.isEmpty() || !Arrays.stream(path.split("\\.", -1)).allMatch(s -> NAME.matcher(s).matches())) throw new Fail("2000", "Nome cartella non valido");
        if (u.folders.contains(path)) throw new Fail("3100", "La cartella esiste già");
        int dot = path.lastIndexOf('.');
        if (dot > 0 && !u.folders.contains(path.substring(0, dot))) throw new Fail("3000", "Cartella padre inesistente");
        u.folders.add(path);
        return folders(u);
    }

    public synchronized JSONObject moveFolder(User u, String from, String to) throws JSONException {
        if (from == null || !u.folders.contains(from)) throw new Fail("3200", "La cartella non esiste");
        if (SYSTEM.contains(from) || to == null || to.isEmpty() || to.startsWith(from + ".")) throw new Fail("2000", "Operazione non consentita");
        if (u.folders.contains(to)) throw new Fail("3100", "La cartella esiste già");
        int dot = to.lastIndexOf('.');
        if (dot > 0 && !u.folders.contains(to.substring(0, dot))) throw new Fail("3000", "Cartella padre inesistente");
        for (String f : new ArrayList<>(u.folders))
            if (f.equals(from) || f.startsWith(from + ".")) { u.folders.remove(f); u.folders.add(to + f.substring(from.length())); }
        for (Msg m : msgs)
            if (owner(m).equals(u.username) && (m.folder.equals(from) || m.folder.startsWith(from + "."))) m.folder = to + m.folder.substring(from.length());
        return folders(u);
    }

    public synchronized JSONObject deleteFolder(User u, String path) throws JSONException {
        if (path == null || !u.folders.contains(path)) throw new Fail("3200", "La cartella non esiste");
        if (SYSTEM.contains(path)) throw new Fail("2000", "Cartella di sistema");
        u.folders.removeIf(f -> f.equals(path) || f.startsWith(path + "."));
        for (Msg m : msgs) if (owner(m).equals(u.username) && !u.folders.contains(m.folder)) m.folder = TRASH;
        return folders(u);
    }

    // ---- messages ----

    static JSONObject person(String email, String name) {
        try { return new JSONObject().put("email", email).put("name", name); } catch (JSONException e) { throw new RuntimeException(e); }
    }

    JSONArray recipients(JSONArray to, JSONArray cc, User me) throws JSONException {
        JSONArray r = new JSONArray();
        if (to == null && me != null) r.put(person(me.username, me.name).put("type", 0));
        for (int t = 0; t < 2; t++) {
            JSONArray l = t == 0 ? to : cc;
            for (int i = 0; l != null && i < l.length(); i++) {
                Object o = l.get(i);
                JSONObject p = o instanceof JSONObject j ? person(j.getString("email"), j.optString("name", "")) : person(o.toString(), "");
                User known = user(p.getString("email"));
                if (known != null && p.getString("name").isEmpty()) p.put("name", known.name);
                r.put(p.put("type", o instanceof JSONObject j && j.has("type") ? j.getInt("type") : t));
            }
        }
        return r;
    }

    void attach(Msg m, String name, String type, byte[] data) {
        Att a = new Att();
        a.id = String.valueOf(m.atts.size() + 2); a.name = name; a.type = type; a.data = data;
        m.atts.add(a);
    }

    Msg store(User u, Msg m) {
        m.id = String.valueOf(nextId++);
        if (m.msgId == null) m.msgId = "<opec." + m.id + "." + Long.toHexString(m.date) + "@" + domain + ">";
        msgs.add(m); owners.put(m, u.username);
        return m;
    }

    public synchronized Msg find(User u, String id) {
        if (id != null) {
            String bare = id.replace("<", "").replace(">", "");
            for (Msg m : msgs)
                if (owner(m).equals(u.username) && (m.id.equals(id) || m.msgId.replace("<", "").replace(">", "").equals(bare))) return m;
        }
        throw new Fail("0404", "Messaggio non trovato");
    }

    boolean invoice(Msg m) {
        for (Att a : m.atts) if (new String(a.data, StandardCharsets.UTF_8).contains("FatturaElettronica")) return true;
        return false;
    }

    /** 0 waiting, 1 complete, 2 incomplete: from the receipts that came back for a sent message. */
    int rdc(Msg sent) {
        int ok = 0, ko = 0;
        for (Msg r : msgs) if (sent.id.equals(r.ref) && r.label != null) { if (r.label == DELIVERED) ok++; else if (r.label == NOT_DELIVERED) ko++; }
        return ko > 0 ? 2 : ok >= sent.to.length() ? 1 : 0;
    }

    String preview(Msg m) { String b = text(m.body).strip(); return b.substring(0, Math.min(300, b.length())); }

    JSONObject brief(Msg m) throws JSONException {
        return new JSONObject().put("id", m.id).put("date", m.date).put("subject", m.subject).put("sender", m.from)
                .put("recipients", m.to).put("read", m.read).put("type", m.type).put("msg-label", m.label == null ? JSONObject.NULL : m.label)
                .put("bda", m.bda).put("manager", new JSONObject().put("certified", !m.bda).put("name", manager))
                .put("has-attachment", !m.atts.isEmpty()).put("has-invoice", invoice(m)).put("real_uid", m.id).put("real_mailbox", m.folder)
                .put("rdc-expected", m.type == 1 ? rdc(m) : 0).put("is_draft", m.draft).put("preview", preview(m)).put("msg-id", m.msgId);
    }

    JSONObject page(List<Msg> l, int page, int per, JSONObject into) throws JSONException {
        if (per <= 0) per = 20;
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, page) * per; i < Math.min(l.size(), (Math.max(0, page) + 1) * per); i++) a.put(brief(l.get(i)));
        return into.put("messages", a).put("total-message-number", l.size()).put("to-be-read-number", l.stream().filter(m -> !m.read).count());
    }

    void folderExists(User u, String folder) {
        if (folder != null && !folder.isEmpty() && !folder.startsWith("virtual.") && !u.folders.contains(folder)) throw new Fail("0405", "Cartella inesistente");
    }

    public synchronized JSONObject list(User u, String folder, int page, int per, boolean hideReceipts) throws JSONException {
        folderExists(u, folder);
        List<Msg> l = in(u, folder);
        if (hideReceipts) l.removeIf(m -> m.label != null);
        return page(l, page, per, new JSONObject().put("folder", folder));
    }

    public synchronized JSONObject beginning(User u, String id) throws JSONException {
        Msg m = find(u, id);
        return new JSONObject().put("id", id).put("text", preview(m)).put("has-attachment", String.valueOf(!m.atts.isEmpty()));
    }

    /** The body in slots (lines): offset/size pick the slots, slot-number says how many there are. Reading marks it read. */
    public synchronized JSONObject detail(User u, String id, int offset, int size, boolean plain, boolean imgFilter, boolean markRead) throws JSONException {
        Msg m = find(u, id);
        if (markRead) m.read = true;
        // an HTML body goes as it is, or as its text when plain is asked; with img-filter its images are left
        // out, and the answer says so
        boolean html = m.body.matches("(?s).*<[a-zA-Z][^>]*>.*"), filtered = html && !plain && imgFilter && m.body.contains("<img");
        String src = html && plain ? text(m.body) : m.body;
        String[] lines = (filtered ? src.replaceAll("<img[^>]*>", "") : src).split("\n", -1);
        if (size <= 0) size = lines.length;
        int from = Math.min(Math.max(0, offset), lines.length), to = Math.min(lines.length, from + size);
        String[] part = Arrays.copyOfRange(lines, from, to);
        if (!plain && !html) for (int i = 0; i < part.length; i++) part[i] = esc(part[i]);
        String nl = plain || html ? "\n" : "<br>\n", body = String.join(nl, part) + (to < lines.length ? nl : "");
        JSONArray atts = new JSONArray();
        boolean macros = false;
        for (Att a : m.atts) {
            // the provider's analysis flags Office files that carry macros (oletools)
            boolean ole = a.name.toLowerCase(Locale.ROOT).matches(".*\\.(docm|xlsm|pptm)") || new String(a.data, StandardCharsets.ISO_8859_1).contains("vbaProject");
            macros |= ole;
            atts.put(new JSONObject().put("id", a.id).put("name", a.name).put("content-type", a.type).put("size", a.data.length)
                .put("is-invoice", String.valueOf(new String(a.data, StandardCharsets.UTF_8).contains("FatturaElettronica")))
                .put("is-oletools", String.valueOf(ole)).put("is-mime_encrypted_archive", "false"));
        }
        return new JSONObject().put("is-draft", m.draft).put("slot-number", lines.length).put("mime-id", "1").put("img-filter", filtered)
                .put("oletools", macros).put("mime_encrypted_archive", false)
                .put("headers", brief(m)).put("attachments", atts).put("body", body).put("offset", from).put("size", to - from).put("folder", m.folder);
    }

    Att att(Msg m, String mimeId, String name) {
        for (Att a : m.atts) if (a.id.equals(mimeId) || (mimeId == null || mimeId.isEmpty()) && a.name.equals(name)) return a;
        throw new Fail("0404", "Allegato non trovato");
    }

    public synchronized JSONObject attachment(User u, String id, String mimeId, String name) throws JSONException {
        Att a = att(find(u, id), mimeId, name);
        return new JSONObject().put("id", a.id).put("name", a.name).put("content-type", a.type).put("size", a.data.length)
                .put("content", Base64.getEncoder().encodeToString(a.data));
    }

    long size(Msg m) { long s = 512 + m.subject.length() + m.body.getBytes(StandardCharsets.UTF_8).length; for (Att a : m.atts) s += a.data.length; return s; }

    /** sendmessage / savedraft: builds the message from the request values, then delivers it or keeps it as a draft. */
    public synchronized JSONObject send(User u, JSONObject v, boolean draft) throws JSONException {
        Msg m = new Msg();
        m.from = person(u.username, u.name);
        m.to = recipients(v.optJSONArray("recipients"), null, null);
        if (!draft && m.to.length() == 0) throw new Fail("0300", "Nessun destinatario");
        for (int i = 0; i < m.to.length(); i++)
            if (!m.to.getJSONObject(i).getString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("0301", "Indirizzo non valido: " + m.to.getJSONObject(i).getString("email"));
        m.subject = v.optString("subject", ""); m.body = v.optString("body", "");
        m.date = Instant.now().getEpochSecond(); m.type = 1; m.read = true; m.draft = draft;
        m.folder = draft ? DRAFTS : SENT;
        carry(u, m, v.optString("id-fwd", null), v.optJSONArray("attachments-fwd-removed"), false);
        carry(u, m, v.optString("id-edit-as-new", null), v.optJSONArray("attachments-edit-as-new"), true);
        String draftId = v.optString("id-draft", null);
        carry(u, m, draftId, v.optJSONArray("attachments-draft"), true);
        JSONArray as = v.optJSONArray("attachments");
        for (int i = 0; as != null && i < as.length(); i++) {
            JSONObject a = as.getJSONObject(i);
            for (int k = 0; k < blacklist.length(); k++)
                if (a.getString("name").toLowerCase(Locale.ROOT).endsWith("." + blacklist.getJSONObject(k).optString("extension"))) throw new Fail("0560", "Allegato non consentito: " + a.getString("name"));
            attach(m, a.getString("name"), a.optString("content-type", "application/octet-stream"), Base64.getMimeDecoder().decode(a.optString("content", "")));
        }
        long used = size(m);
        for (Msg x : msgs) if (owner(x).equals(u.username)) used += size(x);
        if (used > u.quota) throw new Fail("0500", "Casella piena: spazio esaurito");
        if (draftId != null && !draftId.isEmpty() && find(u, draftId).draft) msgs.remove(find(u, draftId));
        store(u, m);
        if (!draft) certify(u, m, true);
        return new JSONObject().put("id", m.id).put("msg-id", m.msgId).put("folder", m.folder);
    }

    /** The text of an HTML body (the app sends its new lines as <br />, the quoted message after them). */
    static String text(String html) {
        return html.replaceAll("(?i)</?br\\s*/?>\\n?|</p>|</div>", "\n").replaceAll("(?is)<style.*?</style>|<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** Attachments taken from an earlier message: keep lists the ones to take (all if absent), or drop the removed ones. */
    void carry(User u, Msg m, String id, JSONArray list, boolean keep) throws JSONException {
        if (id == null || id.isEmpty()) return;
        Set<String> ids = new HashSet<>();
        for (int i = 0; list != null && i < list.length(); i++) ids.add(list.get(i) instanceof JSONObject j ? j.optString("id") : list.getString(i));
        for (Att a : find(u, id).atts)
            if (keep ? list == null || ids.contains(a.id) || ids.contains(a.name) : !ids.contains(a.id) && !ids.contains(a.name)) attach(m, a.name, a.type, a.data);
    }

    /** Certified mail: acceptance receipt, delivery into local mailboxes, then a delivery (or non-delivery) receipt per recipient. */
    void certify(User u, Msg sent, boolean deliver) throws JSONException {
        receipt(u, sent, ACCEPTED, "ACCETTAZIONE: ", null, "è stato accettato dal sistema ed inoltrato.");
        for (int i = 0; i < sent.to.length(); i++) {
            String to = sent.to.getJSONObject(i).getString("email");
            User dest = user(to);
            if (dest != null) {
                if (deliver) {
                    Msg c = new Msg();
                    c.folder = INBOX; c.from = sent.from; c.to = sent.to; c.subject = sent.subject; c.body = sent.body;
                    c.date = sent.date; c.msgId = sent.msgId; c.atts = sent.atts;
                    store(dest, c);
                }
                receipt(u, sent, DELIVERED, "CONSEGNA: ", to, "è stato consegnato nella casella di destinazione " + to + ".");
            } else
                receipt(u, sent, NOT_DELIVERED, "AVVISO DI MANCATA CONSEGNA: ", to, "non è stato consegnato al destinatario " + to + ": casella non raggiungibile.");
        }
    }

    void receipt(User u, Msg sent, int label, String prefix, String to, String outcome) throws JSONException {
        Msg r = new Msg();
        r.folder = INBOX; r.label = label; r.ref = sent.id; r.type = 0; r.read = !sentNow(sent);
        r.from = person("posta-certificata@" + domain, "Per conto di: " + u.username);
        r.to = new JSONArray().put(person(u.username, u.name).put("type", 0));
        r.subject = prefix + sent.subject; r.date = sent.date;
        r.body = "Ricevuta di " + TIPO[label].replace('-', ' ') + "\n\nIl giorno " + DAY.format(Instant.ofEpochSecond(sent.date)) + " alle ore "
                + HOUR.format(Instant.ofEpochSecond(sent.date)) + " (+0000) il messaggio\n\"" + sent.subject + "\" proveniente da \"" + u.username + "\"\n"
                + (to == null ? "ed indirizzato a: " + addresses(sent) + "\n" : "") + outcome + "\nIdentificativo messaggio: " + sent.msgId;
        store(u, r);
        attach(r, "daticert.xml", "application/xml", daticert(sent, label, to).getBytes(StandardCharsets.UTF_8));
    }

    boolean sentNow(Msg m) { return m.date > Instant.now().getEpochSecond() - 60; }

    String addresses(Msg m) throws JSONException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < m.to.length(); i++) b.append(i > 0 ? ", " : "").append(m.to.getJSONObject(i).getString("email"));
        return b.toString();
    }

    String daticert(Msg m, Integer label, String delivery) throws JSONException {
        Instant t = Instant.ofEpochSecond(m.date);
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < m.to.length(); i++) d.append("    <destinatari tipo=\"").append(user(m.to.getJSONObject(i).getString("email")) != null ? "certificato" : "esterno")
                .append("\">").append(esc(m.to.getJSONObject(i).getString("email"))).append("</destinatari>\n");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<postacert tipo=\"" + (label == null ? "posta-certificata" : TIPO[label]) + "\" errore=\""
                + (label != null && label == NOT_DELIVERED ? "no-dest" : "nessuno") + "\">\n  <intestazione>\n    <mittente>" + esc(m.from.getString("email")) + "</mittente>\n" + d
                + "    <risposte>" + esc(m.from.getString("email")) + "</risposte>\n    <oggetto>" + esc(m.subject) + "</oggetto>\n  </intestazione>\n  <dati>\n    <gestore-emittente>"
                + esc(manager) + "</gestore-emittente>\n    <data zona=\"+0000\">\n      <giorno>" + DAY.format(t) + "</giorno>\n      <ora>" + HOUR.format(t) + "</ora>\n    </data>\n    <identificativo>"
                + esc(m.msgId.replace("<", "").replace(">", "")) + "</identificativo>\n    <msgid>" + esc(m.msgId) + "</msgid>\n"
                + (delivery == null ? "" : "    <" + (label == DELIVERED ? "consegna" : "errore-esteso") + ">" + esc(delivery) + "</" + (label == DELIVERED ? "consegna" : "errore-esteso") + ">\n")
                + "  </dati>\n</postacert>\n";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    public synchronized int delete(User u, List<String> ids) {
        int n = 0;
        for (String id : ids) {
            Msg m = find(u, id);
            if (m.folder.equals(TRASH)) msgs.remove(m); else m.folder = TRASH;
            n++;
        }
        return n;
    }

    public synchronized int move(User u, String from, String to, List<String> ids) {
        if (ids == null || ids.isEmpty()) throw new Fail("3200", "Nessun messaggio indicato");
        if (to == null || to.isEmpty()) throw new Fail("3000", "Cartella di destinazione mancante");
        if (!u.folders.contains(to)) throw new Fail("3100", "Cartella di destinazione inesistente");
        List<Msg> l = new ArrayList<>();
        for (String id : ids) {
            Msg m;
            try { m = find(u, id); } catch (Fail f) { throw new Fail("2000", "Messaggio inesistente: " + id); }
            if (from != null && !from.isEmpty() && !matches(m, from)) throw new Fail("2000", "Il messaggio " + id + " non è in " + from);
            l.add(m);
        }
        for (Msg m : l) { m.folder = to; if (to.equals(DRAFTS)) m.draft = m.type == 1; }
        return l.size();
    }

    public synchronized int setRead(User u, List<String> ids, boolean read) {
        for (String id : ids) find(u, id).read = read;
        return ids.size();
    }

    public synchronized JSONObject searchInit(User u, String text, String folder, int page, int per) throws JSONException {
        folderExists(u, folder);
        String q = text == null ? "" : text.toLowerCase(Locale.ROOT).trim();
        List<String> ids = new ArrayList<>();
        for (Msg m : in(u, folder))
            if ((m.subject + "\n" + m.body + "\n" + m.from + "\n" + m.to).toLowerCase(Locale.ROOT).contains(q)) ids.add(m.id);
        String sid = "s" + (nextId++);
        searches.put(sid, ids);
        return searchRequest(u, sid, page, per);
    }

    public synchronized JSONObject searchRequest(User u, String sid, int page, int per) throws JSONException {
        List<String> ids = searches.get(sid);
        if (ids == null) throw new Fail("0406", "Ricerca scaduta");
        List<Msg> l = new ArrayList<>();
        for (String id : ids) for (Msg m : msgs) if (m.id.equals(id) && owner(m).equals(u.username)) l.add(m);
        return page(l, page, per, new JSONObject().put("search-id", sid));
    }

    public synchronized JSONObject receipts(User u, String id, int page, int per) throws JSONException {
        Msg sent = find(u, id);
        String key = sent.ref != null ? sent.ref : sent.id;
        List<Msg> l = new ArrayList<>();
        for (Msg m : in(u, "virtual.ALL")) if (key.equals(m.ref)) l.add(m);
        JSONObject r = page(l, page, per, new JSONObject().put("id", id).put("rdc-expected", rdc(find(u, key))));
        JSONArray a = r.getJSONArray("messages"); // in a receipt list "type" is the receipt kind
        for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("type", a.getJSONObject(i).getInt("msg-label"));
        return r;
    }

    public synchronized String certificates(User u, String id) throws JSONException {
        Msg m = find(u, id);
        LocalDate now = LocalDate.now();
        return "<html><body><h3>Certificato del gestore</h3><table>"
                + row("Titolare", "CN=" + manager + ", O=" + manager + ", C=IT") + row("Emesso da", "CN=" + manager + " CA, O=" + manager + ", C=IT")
                + row("Valido dal", now.minusYears(1).withDayOfYear(1).toString()) + row("Valido fino al", now.plusYears(2).withDayOfYear(1).toString())
                + row("Algoritmo", "SHA256withRSA") + row("Stato", "Firma del gestore verificata")
                + "</table><h3>Dati di certificazione</h3><table>" + row("Tipo", m.label == null ? "posta-certificata" : TIPO[m.label])
                + row("Mittente", m.from.getString("email")) + row("Destinatari", addresses(m)) + row("Oggetto", m.subject)
                + row("Data", DAY.format(Instant.ofEpochSecond(m.date)) + " " + HOUR.format(Instant.ofEpochSecond(m.date)) + " (+0000)")
                + row("Identificativo", m.msgId) + "</table></body></html>";
    }

    static String row(String k, String v) { return "<tr><td><b>" + esc(k) + "</b></td><td>" + esc(v) + "</td></tr>"; }

    public synchronized String certXml(User u, String id) throws JSONException {
        Msg m = find(u, id);
        for (Att a : m.atts) if (a.name.equals("daticert.xml")) return "<html><body><pre>" + esc(new String(a.data, StandardCharsets.UTF_8)) + "</pre></body></html>";
        return "<html><body><pre>" + esc(daticert(m, m.label, null)) + "</pre></body></html>";
    }

    public synchronized String signVerify(User u, String id) throws JSONException {
        Msg m = find(u, id);
        StringBuilder b = new StringBuilder("<html><body><h3>Verifica firma</h3><table>").append(row("Messaggio", m.subject))
                .append(row("Firma del gestore", m.bda ? "Assente (busta di anomalia)" : "Valida - " + manager));
        for (Att a : m.atts) if (a.name.toLowerCase(Locale.ROOT).endsWith(".p7m")) b.append(row(a.name, "Firma digitale presente"));
        return b.append("</table></body></html>").toString();
    }

    static String tag(String xml, String path) {
        String cur = xml;
        for (String t : path.split("/")) {
            Matcher x = Pattern.compile("<(?:\\w+:)?" + t + "\\b[^>]*>([\\s\\S]*?)</(?:\\w+:)?" + t + ">").matcher(cur);
            if (!x.find()) return "";
            cur = x.group(1);
        }
        return cur.trim();
    }

    /** The invoice (FatturaPA XML attachment) rendered as HTML. */
    public synchronized String invoice(User u, String id, String mimeId, String name) {
        Msg m = find(u, id);
        Att a = null;
        for (Att x : m.atts) if ((x.id.equals(mimeId) || x.name.equals(name)) && new String(x.data, StandardCharsets.UTF_8).contains("FatturaElettronica")) a = x;
        if (a == null) for (Att x : m.atts) if (new String(x.data, StandardCharsets.UTF_8).contains("FatturaElettronica")) a = x;
        if (a == null) throw new Fail("0404", "Nessuna fattura nel messaggio");
        String xml = new String(a.data, StandardCharsets.UTF_8);
        StringBuilder lines = new StringBuilder();
        Matcher l = Pattern.compile("<DettaglioLinee>([\\s\\S]*?)</DettaglioLinee>").matcher(xml);
        while (l.find()) lines.append("<tr><td>").append(esc(tag(l.group(1), "Descrizione"))).append("</td><td>").append(esc(tag(l.group(1), "Quantita")))
                .append("</td><td>").append(esc(tag(l.group(1), "PrezzoTotale"))).append("</td></tr>");
        return "<html><body><h2>Fattura " + esc(tag(xml, "DatiGeneraliDocumento/Numero")) + " del " + esc(tag(xml, "DatiGeneraliDocumento/Data")) + "</h2><table>"
                + row("Cedente/prestatore", tag(xml, "CedentePrestatore/Denominazione")) + row("Partita IVA", tag(xml, "CedentePrestatore/IdCodice"))
                + row("Cessionario/committente", tag(xml, "CessionarioCommittente/Denominazione")) + row("Documento", a.name)
                + "</table><table><tr><th>Descrizione</th><th>Quantità</th><th>Importo</th></tr>" + lines + "</table><p><b>Totale documento: "
                + esc(tag(xml, "ImportoTotaleDocumento")) + " " + esc(tag(xml, "Divisa")) + "</b></p></body></html>";
    }

    // ---- mailbox info, password, notices, 2FA, push ----

    public synchronized JSONObject info(User u) throws JSONException {
        long used = 0;
        for (Msg m : msgs) if (owner(m).equals(u.username)) used += size(m);
        return new JSONObject().put("username", u.username).put("name", u.name).put("type", u.type).put("expire_date", u.expire)
                .put("services", new JSONArray(u.services)).put("state", "Attiva").put("only_pec", !u.services.contains("Posta ordinaria"))
                .put("antispam", "Attivo").put("maildir_size", human(u.quota)).put("quota", human(used))
                .put("quotax100", String.format(Locale.ITALY, "%.2f%%", used * 100.0 / u.quota)).put("used_bytes", used).put("quota_bytes", u.quota)
                .put("last_login", new JSONArray(u.logins.subList(0, Math.min(5, u.logins.size())))).put("other_info", "Gestore: " + manager);
    }

    static String human(long b) {
        return b < 1024 ? b + " bytes" : b < 1 << 20 ? String.format(Locale.ITALY, "%.1f KB", b / 1024.0)
                : b < 1 << 30 ? String.format(Locale.ITALY, "%.1f MB", b / 1048576.0) : String.format(Locale.ITALY, "%.1f GB", b / 1073741824.0);
    }

    /** The REST info answer's data: password dates and alerts computed from the last change (valid 180 days). */
    public synchronized JSONObject accountInfo(User u) throws JSONException {
        LocalDate exp = u.pwdChanged.plusDays(180), now = LocalDate.now();
        return new JSONObject().put("username", u.username).put("status", "ACTIVE").put("serviceRoles", new JSONArray(u.services))
                .put("changeDatePassword", u.pwdChanged.toString()).put("expireDatePassword", exp.toString()).put("expiredPassword", now.isAfter(exp))
                .put("alertDateChangePassword", exp.minusDays(15).toString()).put("alertChangePassword", !now.isBefore(exp.minusDays(15)))
                .put("changePassword", now.isAfter(exp)).put("showAlertChangePassword", u.showAlert && !now.isBefore(exp.minusDays(15)));
    }

    public synchronized void changePassword(User u, String username, String old, String neu) {
        if (username != null && !username.isEmpty() && user(username) != u) throw new Fail("USER_NOT_FOUND", "Utente non trovato");
        if (!u.password.equals(old)) throw new Fail("OLD_PASSWORD_WRONG", "La password attuale non è corretta");
        if (neu == null || neu.length() < 8 || !neu.matches(".*\\d.*") || !neu.matches(".*[A-Za-z].*"))
            throw new Fail("PASSWORD_POLICY", "La nuova password deve avere almeno 8 caratteri, lettere e numeri");
        if (neu.equals(u.password) || u.oldPwds.contains(neu)) throw new Fail("PASSWORD_USED", "La password è tra le ultime 12 usate");
        u.oldPwds.add(0, u.password);
        if (u.oldPwds.size() > 11) u.oldPwds.remove(11);
        u.password = neu; u.pwdChanged = LocalDate.now();
    }

    public synchronized void alertSetting(User u, boolean show) { u.showAlert = show; }

    /** Notification-center entries in force today, for the language asked, by priority. */
    public synchronized JSONArray notices(String lang) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (JSONObject n : notices)
            if (n.optString("startDate", "").compareTo(today) <= 0 && n.optString("endDate", "9999").compareTo(today) >= 0
                    && (lang == null || n.optString("languageCode", lang).equalsIgnoreCase(lang))) l.add(n);
        l.sort(Comparator.comparingInt(n -> n.optInt("visualizationPriority")));
        return new JSONArray(l);
    }

    /** Attachment extensions the server refuses on sending ({extension, mimetype}). */
    public synchronized JSONArray blacklist() { return blacklist; }

    public synchronized JSONObject contacts(User u) throws JSONException {
        return new JSONObject().put("mail", u.mail).put("mailStatus", u.mail.isEmpty() ? "MISSING" : "VERIFIED").put("mobile", u.mobile)
                .put("mobileStatus", u.mobile.isEmpty() ? "MISSING" : "VERIFIED").put("accountCreationTs", u.pwdChanged.toString())
                .put("otpMailSentTs", JSONObject.NULL).put("otpMobileSentTs", JSONObject.NULL);
    }

    public synchronized JSONObject status2fa(User u) throws JSONException {
        return new JSONObject().put("status2fa", u.status2fa).put("type2fa", u.type2fa).put("deviceName", u.deviceName)
                .put("controllersHave2fa", false).put("deviceOs", "ANDROID").put("mailboxStatus2fa", u.status2fa);
    }

    /** POST contact/2fa: set the 2FA contacts, or deactivate 2FA on this device. */
    public synchronized JSONObject set2fa(User u, JSONObject b) throws JSONException {
        if (b.has("mail")) u.mail = b.getString("mail");
        if (b.has("mobile")) u.mobile = b.getString("mobile");
        if (b.has("deviceName")) u.deviceName = b.getString("deviceName");
        if (b.has("type2fa")) u.type2fa = b.getString("type2fa");
        if (b.has("status2fa")) u.status2fa = b.getBoolean("status2fa");
        if (b.optBoolean("deactivate") || "DEACTIVATE".equalsIgnoreCase(b.optString("action"))) { u.status2fa = false; u.deviceName = ""; u.keys2fa.clear(); }
        return status2fa(u);
    }

    /** Activation code check: gives the OTP seed and parameters, and turns 2FA on. */
    public synchronized JSONObject activate(User u, String code) throws JSONException {
        if (u.activationCode.isEmpty() || !u.activationCode.equals(code)) throw new Fail("ACTIVATION_CODE_MISMATCH", "Codice di attivazione errato");
        u.status2fa = true;
        return new JSONObject().put("confidentialData", u.seed).put("type", "TOTP").put("digit", 6).put("stepSize", 30000);
    }

    /** A pending 2FA approval (a web sign-in waiting for this device), as a push would carry it. */
    public synchronized JSONObject request2fa(User u, String app) throws JSONException {
        JSONObject a = new JSONObject().put("nonce", UUID.randomUUID().toString()).put("username", u.username).put("applicativo", app == null ? "Webmail" : app)
                .put("dispositivo", "Browser").put("nazione", "IT").put("ip", "127.0.0.1").put("idLogin", "L" + (nextId++)).put("state", "PENDING");
        approvals.add(a);
        return a;
    }

    public synchronized JSONArray pending(User u) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : approvals) if (a.optString("username").equals(u.username)) l.add(a);
        return new JSONArray(l);
    }

    /** Approve or reject a pending 2FA request by its nonce. */
    public synchronized JSONObject answer2fa(JSONObject b) throws JSONException {
        for (JSONObject a : approvals)
            if (a.optString("nonce").equals(b.optString("nonce")) && (!b.has("username") || a.optString("username").equalsIgnoreCase(b.optString("username")))) {
                if (!a.optString("state").equals("PENDING")) throw new Fail("ALREADY_ANSWERED", "Richiesta già gestita");
                Object ok = b.opt(b.has("authorize") ? "authorize" : b.has("authorized") ? "authorized" : "approved");
                return a.put("state", ok == null || Boolean.parseBoolean(ok.toString()) ? "AUTHORIZED" : "REJECTED");
            }
        throw new Fail("NONCE_NOT_FOUND", "Richiesta non trovata");
    }

    /** strongauth/management: the device's 2FA push key (data: [{key, value}]). */
    public synchronized JSONObject manage2fa(User u, JSONObject b) throws JSONException {
        JSONArray d = b.optJSONArray("data");
        for (int i = 0; d != null && i < d.length(); i++) u.keys2fa.put(d.getJSONObject(i).optString("key"), d.getJSONObject(i));
        if (b.has("type2fa")) u.type2fa = b.getString("type2fa");
        return new JSONObject().put("username", u.username).put("type2fa", u.type2fa).put("keys", u.keys2fa.size());
    }

    /** The push tokens registered for a user: the devices that get its new-mail pushes. */
    public synchronized Set<String> devices(String username) {
        User u = user(username);
        return u == null ? Set.of() : new LinkedHashSet<>(u.devices.keySet());
    }

    /** Push-token registration (setnotify), removal (unsetnotify, id null) and rotation (refreshdeviceid). */
    public synchronized JSONObject device(User u, String oldId, String id, JSONObject v) throws JSONException {
        JSONObject prev = oldId == null ? null : u.devices.remove(oldId);
        if (id != null && !id.isEmpty()) u.devices.put(id, v != null ? v : prev != null ? prev.put("deviceid", id) : new JSONObject().put("deviceid", id));
        return new JSONObject().put("devices", u.devices.size());
    }

    static List<Object> strings(JSONArray a) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.opt(i) instanceof String ? a.opt(i) : String.valueOf(a.opt(i)));
        return l;
    }
}

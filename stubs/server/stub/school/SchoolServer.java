// Stand-in for the school's server (the real one cannot be had), used by the tests and the README run.
// It speaks the wire protocol of library.md section 5: POST /api/ with "commandtype" (form or multipart,
// token inside the DES "extend" field) and POST /api/<cmd>/ for the news commands. Every answer is computed
// from SchoolState (seeded from stubs/data/school.json) and from earlier calls. JDK + Gson only.
package stub.school;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stub.Http;
import stub.school.SchoolState.Account;
import stub.school.SchoolState.Album;
import stub.school.SchoolState.App;
import stub.school.SchoolState.Article;
import stub.school.SchoolState.Child;
import stub.school.SchoolState.Comment;
import stub.school.SchoolState.Discussion;
import stub.school.SchoolState.Draw;
import stub.school.SchoolState.FamilyNumber;
import stub.school.SchoolState.Fav;
import stub.school.SchoolState.Feedback;
import stub.school.SchoolState.Msg;
import stub.school.SchoolState.Photo;
import stub.school.SchoolState.Topic;

public final class SchoolServer {

    public static final String SITE_ID = "1005100";
    static final int TOKEN_EXPIRED = -10000;
    private static final String[] LIST_KEYS = {"msglist", "groupList", "qqlist", "schoollist"};
    /** The seckill days of the app's 2014 lottery campaign (LotteryActivity), 12:00-12:10 each. */
    private static final List<String> SECKILL_DAYS = Arrays.asList("2014-09-30", "2014-10-31", "2014-11-30", "2014-12-31");
    private static final Gson GSON = new Gson();
    private static final Pattern NEWS_PATH = Pattern.compile("/api/([A-Za-z0-9_]+)/");

    /** One command: reads the call and fills the reply object; a refusal is thrown as Fail. */
    interface Command { void run(Call c, JsonObject out) throws Fail; }

    /** A refusal: answered as {"result": result, "desc": message}. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int result;
        Fail(String desc) { this(0, desc); }
        Fail(int result, String desc) { super(desc); this.result = result; }
    }

    /** The fields and uploaded files of one call, and the logged-in account for token commands. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();      // part name -> bytes
        final Map<String, String> fileNames = new HashMap<>();  // part name -> client file name
        Account me;

        String str(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }

        long num(String k, long def) throws Fail {
            String v = str(k);
            if (v.isEmpty()) return def;
            try { return Long.parseLong(v); } catch (NumberFormatException e) { throw new Fail(k + " 不是数字: " + v); }
        }

        int pageSize() throws Fail { long n = num("page_size", 25); return n <= 0 ? 25 : (int) Math.min(n, 200); }
    }

    private final SchoolState st;
    private final HttpServer http;
    private final Map<String, Command> commands = new HashMap<>();  // POST /api/ by commandtype
    private final Set<String> open = new HashSet<>();                // commandtypes that need no token
    private final Map<String, Command> news = new HashMap<>();       // POST /api/<cmd>/

    private SchoolServer(SchoolState st, HttpServer http) {
        this.st = st;
        this.http = http;
        register();
        http.createContext("/", this::handle);
        PlatformNotices.register(http);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from the data file. */
    public static SchoolServer start(int port) throws IOException {
        SchoolServer s = new SchoolServer(SchoolState.load(),
                Http.listen(port));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The host the client is configured with; ends in "/". */
    public String host() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        SchoolServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.host());
    }

    // ---- Java methods for tests ----

    /** The last verification code "sent by SMS" to username by getdentify, or null. */
    public String lastCode(String username) { synchronized (st) { return st.codes.get(username); } }

    /** Marks the operator services (phone book, safety) as paid or not for an account; no order is left pending. */
    public void setPaid(String username, boolean phone, boolean secure) {
        synchronized (st) {
            Account a = st.byUsername(username);
            if (a == null) throw new IllegalArgumentException("no account " + username);
            a.paidPhone = phone;
            a.paidSecure = secure;
            a.phonePending = a.securePending = false;
        }
    }

    /** Orders or cancels an account's home-school SMS service (order_status 0 or 1 in the contact lists). */
    public void setSmsOrdered(String username, boolean ordered) {
        synchronized (st) {
            Account a = st.byUsername(username);
            if (a == null) throw new IllegalArgumentException("no account " + username);
            a.order_status = ordered ? 0 : 1;
        }
    }

    /** Sets an account's password (tests put a changed one back). */
    public void setPassword(String username, String password) {
        synchronized (st) {
            Account a = st.byUsername(username);
            if (a == null) throw new IllegalArgumentException("no account " + username);
            a.password = password;
        }
    }

    /** Removes an account that a test registered (send_pwd type 1), so later tests see the seeded class. */
    public void removeAccount(String username) {
        synchronized (st) { st.accounts.removeIf(a -> a.username.equals(username)); }
    }

    /** Sets the app version the server offers in uploadversion. */
    public void setVersion(String version, boolean force) {
        synchronized (st) {
            st.app_version.version = version;
            st.app_version.force = force;
            st.app_version.updated_at = SchoolState.now();
        }
    }

    /** Publishes an article in a topic (news API); is_html5 "0" = native text, else an address. Returns its id. */
    public long addArticle(long topicId, String title, String time, String isHtml5, String content) {
        synchronized (st) {
            if (st.topic(topicId) == null) throw new IllegalArgumentException("no topic " + topicId);
            Article a = new Article();
            a.id = st.nextId();
            a.topic_id = topicId;
            a.title = title;
            a.time = time;
            a.is_html5 = isHtml5;
            a.content = content;
            st.articles.add(a);
            return a.id;
        }
    }

    /** Publishes a school news item of the class (the newest). Returns its id. */
    public long addSchoolNews(String name, String time, String content, String author) {
        synchronized (st) {
            SchoolState.SchoolNews n = new SchoolState.SchoolNews();
            n.news_id = st.nextId();
            n.news_name = name;
            n.insert_time = time;
            n.news_content = content;
            n.user_name = author;
            st.school_news.add(n);
            return n.news_id;
        }
    }

    /** The bytes uploaded under a picname/filename answered by an upload command, or null. */
    public byte[] uploaded(String name) { synchronized (st) { return st.uploads.get(name); } }

    /** The contents of all feedback received, oldest first. */
    public List<String> feedback() {
        synchronized (st) {
            List<String> r = new ArrayList<>();
            for (Feedback f : st.feedbacks) r.add(f.content);
            return r;
        }
    }

    /** DES as the client does it: key from system property stub.des.key; lowercase hex out. */
    public static String desEncrypt(String plain) {
        try {
            byte[] b = des(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) sb.append(String.format("%02x", x & 0xff));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String desDecrypt(String hex) throws GeneralSecurityException {
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) throw new GeneralSecurityException("not hex");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(des(Cipher.DECRYPT_MODE).doFinal(b), StandardCharsets.UTF_8);
    }

    private static Cipher des(int mode) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(System.getProperty("stub.des.key", "DES_KEY_PLACEHOLDER")
                .getBytes(StandardCharsets.UTF_8), 8);
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DES"));
        return c;
    }

    // ---- command table: the library's commands, then the app's own (app-core 5A) ----

    private void register() {
        open("login", this::login);
        open("getdentify", this::getDentify);
        open("send_pwd", this::sendPwd);
        open("uploadversion", this::uploadVersion);
        on("setpwd", this::setPwd);
        on("getuserinfo", this::getUserInfo);
        on("getgroupinfo", this::getGroupInfo);
        on("getschools", this::getSchools);
        on("getstudentinfo", this::getStudentInfo);
        on("sendmsg", this::sendMsg);
        on("receive_box", this::receiveBox);
        on("send_box", this::sendBox);
        on("fav_box", this::favBox);
        on("fav_msg", this::favMsg);
        on("cancelfav_msg", this::cancelFavMsg);
        on("getnoticenum", this::noticeNum);
        on("getclassdycamic", this::classDynamic);
        on("getalbums", this::albums);
        on("getalbumsdetail", this::albumDetail);
        on("getalbumcomment", this::albumComments);
        on("addalbumcomment", this::addAlbumComment);
        on("getdiscusslist", this::discussList);
        on("getdiscussdetail", this::discussDetail);
        on("getdiscusscommentlist", (c, o) -> discussComments(c, o, st.discussComments));
        on("getdiscussreforwardlist", (c, o) -> discussComments(c, o, st.reforwards));
        on("adddiscuss", this::addDiscuss);
        on("adddiscusscomment", this::addDiscussComment);
        on("deletediscuss", this::deleteDiscuss);
        on("discusspic", this::upload);
        on("send_photo", this::upload);
        on("uploadfile", this::upload);
        on("query_familiarity_number", this::familyNumbers);
        on("editteacherfamiliaritynumber", this::editFamilyNumber);
        on("teacher_p2p_dial", this::p2pDial);
        on("feedback", this::feedback);
        on("dentifylogin", this::dentifyLogin);
        on("addpraise", this::addPraise);
        on("getdiscusspraiselist", this::discussPraises);
        on("adddiscusspraise", this::addDiscussPraise);
        on("addclazzalbum", this::addAlbum);
        on("getclassworkcontact", this::classWorkContact);
        on("getcardrecord", this::cardRecord);
        on("getphonetime", this::phoneTime);
        on("orderphonebook", this::orderPhoneBook);
        on("opensafe", this::openSafe);
        on("getlottery", this::lottery);
        on("getmylottery", this::myLottery);
        on("getschoolnews", this::schoolNews);
        on("getschoolnewsdetail", this::schoolNewsDetail);
        on("getschooltimetable", this::timetable);
        on("getvideolist", (c, o) -> o.add("msglist", GSON.toJsonTree(reversed(st.videos))));
        on("getspecialapp", (c, o) -> apps(c, o, st.special_apps));
        on("getpopularapp", (c, o) -> apps(c, o, st.popular_apps));
        news.put("gettopiclist", this::topicList);
        news.put("gettopicinfolist", (c, o) -> articleList(c, o, false));
        news.put("gettopicinfolist_new", (c, o) -> articleList(c, o, true));
        news.put("getinfodetail", this::articleDetail);
        news.put("gethottopicinfolist", this::hotArticles);
    }

    /** A command that needs a valid token in "extend". */
    private void on(String cmd, Command c) { commands.put(cmd, c); }

    /** A command that needs no token. */
    private void open(String cmd, Command c) { commands.put(cmd, c); open.add(cmd); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/upload/")) {
            Http.bytes(ex, uploaded(path.substring("/upload/".length())));
            return;
        }
        JsonObject out = obj("result", 1, "desc", "成功");
        try {
            Matcher m = NEWS_PATH.matcher(path);
            if (!"POST".equals(ex.getRequestMethod())) throw new Fail("只接受 POST 请求");
            Call c = read(ex);
            synchronized (st) {
                if (path.equals("/api/")) {
                    String cmd = c.str("commandtype");
                    Command command = commands.get(cmd);
                    if (command == null) throw new Fail("未知的 commandtype: " + cmd);
                    if (!open.contains(cmd)) c.me = tokenAccount(c.str("extend"));
                    command.run(c, out);
                } else if (m.matches() && news.containsKey(m.group(1))) {
                    news.get(m.group(1)).run(c, out);
                } else {
                    throw new Fail("未知的地址: " + path);
                }
            }
        } catch (Fail f) {
            out = new JsonObject();
            out.addProperty("result", f.result);
            out.addProperty("desc", f.getMessage());
        } catch (RuntimeException | IOException e) {
            out = new JsonObject();
            out.addProperty("result", 0);
            out.addProperty("desc", "服务器内部错误: " + e);
        }
        for (String k : LIST_KEYS) if (!out.has(k)) out.add(k, new JsonArray());
        Http.json(ex, 200, out);
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        Http.read(ex, c.params, c.files, c.fileNames);
        return c;
    }

    /** The account of the token inside extend = DES("token,yyyyMMddHHmmss,random"). */
    private Account tokenAccount(String extend) throws Fail {
        if (extend.isEmpty()) throw new Fail(TOKEN_EXPIRED, "缺少 extend，请重新登录");
        String plain;
        try {
            plain = desDecrypt(extend);
        } catch (GeneralSecurityException e) {
            throw new Fail("extend 无法解密（DES 密钥不一致？）");
        }
        String token = plain.split(",", -1)[0].trim();
        if (token.isEmpty()) throw new Fail(TOKEN_EXPIRED, "未登录，请先登录");
        Account a = st.byToken(token);
        if (a == null) throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        return a;
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v == null) o.addProperty(k, "");
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** Newest-first items with id below maxId (0 = from the newest), at most size of them. */
    static <T> List<T> page(List<T> newestFirst, ToLongFunction<T> id, long maxId, int size) {
        List<T> r = new ArrayList<>();
        for (T t : newestFirst) {
            if (r.size() >= size) break;
            if (maxId <= 0 || id.applyAsLong(t) < maxId) r.add(t);
        }
        return r;
    }

    static <T> List<T> reversed(List<T> l) {
        List<T> r = new ArrayList<>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decryptParam(String hex, String what) throws Fail {
        try {
            return desDecrypt(hex);
        } catch (GeneralSecurityException e) {
            throw new Fail(what + "无法解密");
        }
    }

    private JsonObject clazzJson() {
        return obj("id", st.clazz.id, "name", st.clazz.name, "school", obj("id", st.school.id, "name", st.school.name,
                "type", st.school.type, "province_add", st.school.province, "city_name", st.school.city));
    }

    private void checkClazz(Call c) throws Fail {
        long id = c.num("clazz_id", 0);
        if (id != 0 && id != st.clazz.id) throw new Fail("班级不存在: " + id);
    }

    // ---- login, password, version ----

    private void login(Call c, JsonObject o) throws Fail {
        Account a = st.byUsername(c.str("username"));
        if (a == null || !md5(a.password).equalsIgnoreCase(c.str("password"))) throw new Fail("用户名或密码错误");
        JsonArray parentClazz = new JsonArray();
        int phone = a.paidPhone ? 1 : a.phonePending ? 0 : 3;  // the app's codes: 1 open, 0 pending, 3 not opened
        for (Child ch : a.children)
            parentClazz.add(obj("parentid", ch.id, "parentname", ch.name, "classid", st.clazz.id,
                    "clazzname", st.clazz.name, "is_open_phone", phone));
        put(o, "desc", "登录成功", "access_token", st.newToken(a), "expires_in", SchoolState.TOKEN_SECONDS,
                "id", a.id, "name", a.name, "type", a.type, "classid", st.clazz.id, "clazzname", st.clazz.name,
                "cityname", st.school.city, "tel", a.username, "grade", st.clazz.grade, "school", st.school.name,
                "is_open_secure", a.paidSecure ? 1 : 0, "is_open_phone", phone, "is_need_dentify", a.need_dentify ? 1 : 0,
                "parentclazz", parentClazz);
    }

    private void getDentify(Call c, JsonObject o) throws Fail {
        String username = c.str("username");
        if (username.isEmpty()) throw new Fail("请输入手机号码");
        st.codes.put(username, String.format("%06d", st.random.nextInt(1_000_000)));
        o.addProperty("desc", "验证码已发送");
    }

    /** type 1 registers a new number (usertype 1 teacher, else parent); otherwise resets a password. */
    private void sendPwd(Call c, JsonObject o) throws Fail {
        String username = c.str("username");
        Account a = st.byUsername(username);
        boolean register = "1".equals(c.str("type"));
        if (register && a != null) throw new Fail("该手机号已注册");
        if (!register && a == null) throw new Fail("用户不存在");
        String code = st.codes.get(username);
        if (code == null || !code.equals(c.str("dentify"))) throw new Fail("验证码错误");
        String hex = c.str("newpassword");
        if (register && hex.isEmpty()) throw new Fail("新密码不能为空");
        if (!hex.isEmpty()) {
            String pwd = decryptParam(hex, "新密码");
            if (pwd.isEmpty()) throw new Fail("新密码不能为空");
            if (register) {
                a = new Account();
                a.id = st.nextId();
                a.username = a.name = username;
                a.type = "1".equals(c.str("usertype")) ? 1 : 3;
                a.sex = "";
                st.accounts.add(a);
            }
            a.password = pwd;
        }
        st.codes.remove(username);
        o.addProperty("desc", register ? "注册成功" : hex.isEmpty() ? "密码已通过短信发送" : "密码已重置");
    }

    private void setPwd(Call c, JsonObject o) throws Fail {
        String old = decryptParam(c.str("original_pwd"), "原密码"), pwd = decryptParam(c.str("new_pwd"), "新密码");
        if (!old.equals(c.me.password)) throw new Fail("原密码错误");
        if (pwd.isEmpty()) throw new Fail("新密码不能为空");
        c.me.password = pwd;
        o.addProperty("desc", "密码已修改");
    }

    /** Client version: "version" field, else clientinfo as JSON {"version":..} or as a version string. */
    private static String clientVersion(Call c) {
        String v = c.str("version"), info = c.str("clientinfo");
        if (v.isEmpty() && info.startsWith("{")) {
            try {
                JsonObject j = JsonParser.parseString(info).getAsJsonObject();
                if (j.has("version")) v = j.get("version").getAsString();
            } catch (RuntimeException ignored) {
                // not JSON after all
            }
        }
        if (v.isEmpty()) {
            Matcher m = Pattern.compile("\\d+(\\.\\d+)+").matcher(info);
            while (m.find()) v = m.group();  // the last dotted number
        }
        return v.isEmpty() ? "0" : v;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private void uploadVersion(Call c, JsonObject o) {
        SchoolState.Version v = st.app_version;
        String client = clientVersion(c);
        boolean update = compareVersions(v.version, client) > 0;
        put(o, "desc", update ? "发现新版本 " + v.version : "已是最新版本", "update", update,
                "forceUpdate", update && v.force, "version", v.version, "url", v.url, "description", v.description,
                "summary", v.summary, "id", "1", "province", st.school.province, "created_by", st.school.name,
                "created_at", v.updated_at, "update_at", v.updated_at, "status", "1", "lastVersion", client);
    }

    // ---- user, contacts ----

    private void getUserInfo(Call c, JsonObject o) {
        Account a = c.me;
        JsonArray clazz = new JsonArray(), parentClazz = new JsonArray();
        if (a.teacher()) clazz.add(clazzJson());
        for (Child ch : a.children)
            parentClazz.add(obj("id", ch.id, "name", ch.name, "clazzname", st.clazz.name, "schoolname", st.school.name));
        put(o, "id", a.id, "name", a.name, "type", a.type, "province_add", st.school.province, "tel", a.username,
                "sex", a.sex, "login_name", a.username, "clazz", clazz, "parentClazz", parentClazz);
    }

    /** type 1 (job contacts) = the other teachers; otherwise the counterparts (teacher: parents, parent: teachers). */
    private void getGroupInfo(Call c, JsonObject o) throws Fail {
        long groupType = c.num("grouptype", 0), groupId = c.num("groupid", 0), schoolId = c.num("schoolid", 0);
        JsonArray groups = new JsonArray();
        if (!(groupType == 2 && groupId > 0 && groupId != st.clazz.id)
                && !(groupType == 3 && schoolId > 0 && schoolId != st.school.id)) {
            boolean job = c.num("type", 2) == 1;
            List<Account> people = job ? st.teachers(c.me) : st.counterparts(c.me);
            Account viewer = st.byAnyId(c.num("parentid", c.me.id));  // whose praises is_praise shows
            Set<Long> praised = st.praises.getOrDefault(viewer == null ? c.me.id : viewer.id, new HashSet<>());
            JsonArray members = new JsonArray();
            if (groupType != 1) {  // 1 = groups only
                for (Account a : people)
                    members.add(obj("id", a.id, "name", a.name, "province_add", st.school.province, "tel", a.username,
                            "type", a.type, "order_status", a.order_status, "order_des", orderDes(a),
                            "is_praise", praised.contains(a.id) ? 1 : 0, "head_image", "",
                            "phonebook_flag", a.paidPhone ? 1 : 0, "phone_show_flag", a.paidPhone ? 1 : 0));
            }
            // the teachers are the school's group: the app files contacts under their group id, so it differs from the class's
            groups.add(obj("group_id", job ? st.school.id : st.clazz.id, "group_name", job ? st.school.name : st.clazz.name,
                    "group_members_count", people.size(), "group_members", members));
        }
        o.add("groupList", groups);
    }

    private void getSchools(Call c, JsonObject o) {
        JsonArray list = new JsonArray();
        list.add(obj("id", st.school.id, "name", st.school.name, "clazz_count", 1));
        o.add("schoollist", list);
    }

    private void getStudentInfo(Call c, JsonObject o) throws Fail {
        long groupId = c.num("groupid", -1);
        JsonArray groups = new JsonArray();
        if (!(c.num("grouptype", 1) == 2 && groupId > 0 && groupId != st.clazz.id)) {
            JsonArray members = new JsonArray();
            for (Account a : st.accounts)
                for (Child ch : a.children)
                    members.add(obj("id", ch.id, "studentname", ch.name, "parent", a.name, "relation", ch.relation,
                            "tel", a.username, "order_status", a.order_status, "order_des", orderDes(a)));
            groups.add(obj("group_id", st.clazz.id, "group_name", st.clazz.name,
                    "group_members_count", members.size(), "group_members", members));
        }
        o.add("groupList", groups);
    }

    // ---- messages ----

    private void sendMsg(Call c, JsonObject o) throws Fail {
        String content = c.str("messagecontent");
        if (content.isEmpty()) throw new Fail("短信内容不能为空");
        Set<Long> to = new LinkedHashSet<>();
        for (String id : c.str("recivid").split(",")) {
            if (id.isBlank()) continue;
            Account a;
            try { a = st.byAnyId(Long.parseLong(id.trim())); } catch (NumberFormatException e) { a = null; }
            if (a == null) throw new Fail("接收人不存在: " + id);
            to.add(a.id);
        }
        for (String id : c.str("recivclassid").split(",")) {  // a whole class: all counterparts in it
            if (id.isBlank()) continue;
            if (!id.trim().equals(String.valueOf(st.clazz.id))) throw new Fail("班级不存在: " + id);
            for (Account a : st.counterparts(c.me)) to.add(a.id);
        }
        if (to.isEmpty()) throw new Fail("请选择接收人");
        int type = (int) c.num("msgtype", 2);
        if (type == 8 && !c.me.teacher()) type = 6;  // a parent's message (联系老师) is kept as a parent's reply, 6
        Msg m = st.addMsg(c.me, new ArrayList<>(to), type, content, null);
        put(o, "desc", "发送成功", "msg_id", m.id);
    }

    /** The student a message is about, seen by viewer: the viewer's child, else the sending parent's child. */
    private long studentId(Msg m, Account viewer) {
        Account parent = viewer.child() != null ? viewer : st.account(m.from);
        return parent != null && parent.child() != null ? parent.child().id : 0;
    }

    private static long boxMaxId(Call c) throws Fail { return c.num("id", c.num("msgid", 0)); }

    /** By query_type, month ("yyyyMM", empty = all) and keystring (in the content or the other side's name). */
    private static boolean wanted(Msg m, Call c, String otherName) throws Fail {
        long type = c.num("query_type", 0);
        String key = c.str("keystring"), month = c.str("month");
        return ofKind(m.type, type) && (month.isEmpty() || month(m.time).equals(month))
                && (key.isEmpty() || m.content.contains(key) || otherName.contains(key));
    }

    /**
     * Whether a message of msgtype t is of the box kind query_type q (RequestUtils): 1 job (1), 2 every
     * home-school kind, 3 notice (2), 4 comment (3, and the parents' replies 6), 5 grade (4),
     * 6 homework (10), 7 safety (平安, 7); 0 or less = all.
     */
    static boolean ofKind(int t, long q) {
        switch ((int) q) {
            case 1: return t == 1;
            case 2: return t != 1 && t != 7;
            case 3: return t == 2;
            case 4: return t == 3 || t == 6;
            case 5: return t == 4;
            case 6: return t == 10;
            case 7: return t == 7;
            default: return q <= 0;
        }
    }

    static String orderDes(Account a) { return a.order_status == 0 ? "已订购" : "未订购"; }

    /** "yyyy-MM-dd ..." -> "yyyyMM". */
    private static String month(String time) {
        return time.length() < 7 ? "" : time.substring(0, 4) + time.substring(5, 7);
    }

    private void receiveBox(Call c, JsonObject o) throws Fail {
        List<Msg> mine = new ArrayList<>();
        for (Msg m : reversed(st.msgs))
            if (m.to.contains(c.me.id) && wanted(m, c, st.nameOf(m.from))) mine.add(m);
        JsonArray list = new JsonArray();
        for (Msg m : page(mine, x -> x.id, boxMaxId(c), c.pageSize())) {
            m.unread.remove(c.me.id);
            list.add(obj("msg_id", m.id, "sendername", st.nameOf(m.from), "senderid", m.from, "content", m.content,
                    "student_id", studentId(m, c.me), "timestamp", m.time, "msg_type", m.type));
        }
        o.add("msglist", list);
    }

    private String receivers(Msg m) {
        List<String> names = new ArrayList<>();
        for (long id : m.to) names.add(st.nameOf(id));
        return String.join(",", names);
    }

    private void sendBox(Call c, JsonObject o) throws Fail {
        List<Msg> mine = new ArrayList<>();
        for (Msg m : reversed(st.msgs)) if (m.from == c.me.id && wanted(m, c, receivers(m))) mine.add(m);
        JsonArray list = new JsonArray();
        for (Msg m : page(mine, x -> x.id, boxMaxId(c), c.pageSize()))
            list.add(obj("msg_id", m.id, "receiver", receivers(m), "content", m.content, "timestamp", m.time,
                    "msg_type", m.type));
        o.add("msglist", list);
    }

    private void favBox(Call c, JsonObject o) throws Fail {
        List<Fav> mine = new ArrayList<>();
        for (Fav f : reversed(st.favs)) {
            Msg m = st.msg(f.msgId);
            if (f.owner == c.me.id && m != null && wanted(m, c, st.nameOf(m.from))) mine.add(f);
        }
        JsonArray list = new JsonArray();
        for (Fav f : page(mine, x -> x.msgId, boxMaxId(c), c.pageSize())) {
            Msg m = st.msg(f.msgId);
            list.add(obj("id", f.id, "msg_id", m.id, "sendername", st.nameOf(m.from), "senderid", m.from,
                    "msg_type", m.type, "content", m.content, "timestamp", m.time, "student_id", studentId(m, c.me)));
        }
        o.add("msglist", list);
    }

    private void favMsg(Call c, JsonObject o) throws Fail {
        Msg m = st.msg(c.num("msg_id", 0));
        if (m == null || (m.from != c.me.id && !m.to.contains(c.me.id))) throw new Fail("短信不存在");
        for (Fav f : st.favs) {
            if (f.owner == c.me.id && f.msgId == m.id) { o.addProperty("desc", "已收藏"); return; }
        }
        Fav f = new Fav();
        f.id = st.nextId();
        f.owner = c.me.id;
        f.msgId = m.id;
        st.favs.add(f);
        o.addProperty("desc", "收藏成功");
    }

    private void cancelFavMsg(Call c, JsonObject o) throws Fail {
        long id = c.num("msg_id", 0);
        if (!st.favs.removeIf(f -> f.owner == c.me.id && f.msgId == id)) throw new Fail("该短信未收藏");
        o.addProperty("desc", "已取消收藏");
    }

    private void noticeNum(Call c, JsonObject o) {
        String[] keys = {"", "jobmsg_count", "homemsg_count", "notice_count", "remark_count", "score_count",
                "homework_count", "safemsg_count"};
        int[] n = new int[keys.length];  // by box kind (query_type, see ofKind)
        for (Msg m : st.msgs)
            for (int q = 1; q < keys.length; q++) if (m.unread.contains(c.me.id) && ofKind(m.type, q)) n[q]++;
        for (int i = 1; i < keys.length; i++) o.addProperty(keys[i], n[i]);
    }

    // ---- class space: feed, albums ----

    private void classDynamic(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        JsonArray list = new JsonArray();
        for (Discussion d : page(reversed(st.discussions), x -> x.id, c.num("msgid", 0), c.pageSize()))
            list.add(obj("post_id", d.id, "source_id", String.valueOf(d.id), "feed_type", "discuss",
                    "update_time", d.time, "username", st.nameOf(d.author), "description", d.message,
                    "media_type", d.imgurl.isEmpty() ? "text" : "image", "scr", d.imgurl, "media_id", 0,
                    "owner_id", d.author, "userimage", ""));
        o.add("msglist", list);
    }

    private void albums(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        JsonArray list = new JsonArray();
        for (Album a : page(reversed(st.albums), x -> x.id, c.num("msgid", 0), c.pageSize()))
            list.add(obj("id", a.id, "name", a.name, "cover", a.cover));
        o.add("msglist", list);
    }

    private void albumDetail(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        Album a = st.album(c.num("aid", 0));
        if (a == null) throw new Fail("相册不存在");
        JsonArray list = new JsonArray();
        for (Photo p : page(reversed(a.photos), x -> x.id, c.num("msgid", 0), c.pageSize()))
            list.add(obj("id", p.id, "url", p.url));
        o.add("msglist", list);
    }

    private static JsonArray comments(List<Comment> newestFirst, Call c) throws Fail {
        JsonArray list = new JsonArray();
        for (Comment x : page(newestFirst, y -> y.id, c.num("msgid", 0), c.pageSize()))
            list.add(obj("id", x.id, "userid", x.userid, "username", x.username, "content", x.content, "time", x.time,
                    "userName", x.username, "message", x.content));  // the app reads discussion comments by these
        return list;
    }

    private void albumComments(Call c, JsonObject o) throws Fail {
        long photo = c.num("photo_id", 0);
        if (st.photo(photo) == null) throw new Fail("照片不存在");
        o.add("msglist", comments(reversed(st.comments(st.photoComments, photo)), c));
    }

    private void addAlbumComment(Call c, JsonObject o) throws Fail {
        long photo = c.num("photo_id", 0);
        if (st.photo(photo) == null) throw new Fail("照片不存在");
        if (c.str("content").isEmpty()) throw new Fail("评论内容不能为空");
        String name = c.str("username").isEmpty() ? c.me.name : c.str("username");
        st.comment(st.photoComments, photo, name, c.str("content"));
        o.addProperty("desc", "评论成功");
    }

    // ---- discussions ----

    private JsonObject discussJson(Discussion d) {
        JsonObject j = obj("id", String.valueOf(d.id), "message", d.message, "time", d.time,
                "userid", d.author, "userName", st.nameOf(d.author), "org", st.school.name, "clazz_name", st.clazz.name,
                "imgurl", d.imgurl, "userimage", "",
                "comment_count", st.comments(st.discussComments, d.id).size(),
                "forward_count", st.comments(st.reforwards, d.id).size());
        Discussion od = d.o_id > 0 ? st.discussion(d.o_id) : null;
        if (od != null)
            put(j, "o_id", String.valueOf(od.id), "o_message", od.message, "o_time", od.time,
                    "o_username", st.nameOf(od.author), "o_userid", od.author, "o_org", st.school.name,
                    "o_clazz_name", st.clazz.name, "o_imgurl", od.imgurl,
                    "o_comment_count", st.comments(st.discussComments, od.id).size(),
                    "o_forward_count", st.comments(st.reforwards, od.id).size());
        return j;
    }

    private Discussion discussionParam(Call c, String... keys) throws Fail {
        for (String k : keys) {
            if (c.str(k).isEmpty()) continue;
            Discussion d = st.discussion(c.num(k, 0));
            if (d == null) throw new Fail("该讨论不存在或已删除");
            return d;
        }
        throw new Fail("缺少讨论 id");
    }

    private void discussList(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        JsonArray list = new JsonArray();
        for (Discussion d : page(reversed(st.discussions), x -> x.id, c.num("msgid", 0), c.pageSize()))
            list.add(discussJson(d));
        o.add("msglist", list);
    }

    private void discussDetail(Call c, JsonObject o) throws Fail {
        for (Map.Entry<String, JsonElement> e : discussJson(discussionParam(c, "discuss_id", "id")).entrySet())
            o.add(e.getKey(), e.getValue());
    }

    private void discussComments(Call c, JsonObject o, Map<Long, List<Comment>> where) throws Fail {
        Discussion d = discussionParam(c, "id", "discussid", "discuss_id");
        o.add("msglist", comments(reversed(st.comments(where, d.id)), c));
    }

    private String picUrl(String picpath) {
        return st.uploads.containsKey(picpath) ? "http://127.0.0.1:" + port() + "/upload/" + picpath : picpath;
    }

    private void addDiscuss(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        String content = c.str("content"), pic = c.str("picpath");
        if (content.isEmpty() && pic.isEmpty()) throw new Fail("内容不能为空");
        Discussion d = new Discussion();
        d.o_id = c.num("o_id", 0);
        Discussion original = d.o_id > 0 ? st.discussion(d.o_id) : null;
        if (d.o_id > 0 && original == null) throw new Fail("原讨论不存在");
        d.id = st.nextId();
        d.author = c.me.id;
        d.message = content;
        d.time = SchoolState.now();
        d.imgurl = picUrl(pic);
        st.discussions.add(d);
        if (original != null) st.comment(st.reforwards, original.id, c.me.name, content);
        put(o, "desc", "发表成功", "id", String.valueOf(d.id));
    }

    /** forwardflag 1 also forwards the discussion (it then shows in the forward list). */
    private void addDiscussComment(Call c, JsonObject o) throws Fail {
        Discussion d = discussionParam(c, "id", "discussid");
        String content = c.str("content");
        if (content.isEmpty()) throw new Fail("评论内容不能为空");
        String name = c.str("username").isEmpty() ? c.me.name : c.str("username");
        st.comment(st.discussComments, d.id, name, content);
        if (c.str("forwardflag").equals("1")) st.comment(st.reforwards, d.id, name, content);
        o.addProperty("desc", "评论成功");
    }

    private void deleteDiscuss(Call c, JsonObject o) throws Fail {
        Discussion d = discussionParam(c, "id", "discuss_id");
        if (d.author != c.me.id) throw new Fail("只能删除自己发表的讨论");
        st.discussions.remove(d);
        st.discussComments.remove(d.id);
        st.reforwards.remove(d.id);
        o.addProperty("desc", "删除成功");
    }

    // ---- uploads (discusspic, send_photo, uploadfile) ----

    private void upload(Call c, JsonObject o) throws Fail {
        String part = c.files.containsKey("fileupload") ? "fileupload"
                : c.files.keySet().stream().findFirst().orElseThrow(() -> new Fail("没有上传文件（fileupload）"));
        String name = st.nextId() + "_" + c.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        st.uploads.put(name, c.files.get(part));
        Album album = st.album(c.num("aid", c.num("album_id", 0)));  // send_photo into an album
        if (album != null) {
            Photo p = new Photo();
            p.id = st.nextId();
            p.url = picUrl(name);
            album.photos.add(p);
        }
        put(o, "desc", "上传成功", "picname", name, "filename", name, "url", picUrl(name));
    }

    // ---- family numbers, dial, feedback ----

    private void familyNumbers(Call c, JsonObject o) {
        JsonArray list = new JsonArray();
        c.me.family.stream().sorted((a, b) -> Integer.compare(a.position, b.position))
                .forEach(f -> list.add(obj("relation", f.name, "dn", f.tel, "number", f.position)));
        o.add("qqlist", list);
    }

    /** type 0 = add or replace the number at position; type 1 = delete the number at position. */
    private void editFamilyNumber(Call c, JsonObject o) throws Fail {
        int position = (int) c.num("position", -1);
        if (position < 0) throw new Fail("缺少位置 position");
        long type = c.num("type", 0);
        boolean had = c.me.family.removeIf(f -> f.position == position);
        if (type == 1) {
            if (!had) throw new Fail("该位置没有亲情号码");
            o.addProperty("desc", "删除成功");
            return;
        }
        if (type != 0) throw new Fail("未知的 type: " + type);
        if (c.str("tel").isEmpty()) throw new Fail("请输入电话号码");
        FamilyNumber f = new FamilyNumber();
        f.position = position;
        f.name = c.str("name");
        f.tel = c.str("tel");
        c.me.family.add(f);
        o.addProperty("desc", "保存成功");
    }

    /** type 2 dials one of the caller's family numbers (tel); otherwise the parent of student studentid. */
    private void p2pDial(Call c, JsonObject o) throws Fail {
        if (c.num("type", 1) == 2) {
            for (FamilyNumber f : c.me.family)
                if (f.tel.equals(c.str("tel"))) { o.addProperty("desc", "正在为您接通" + f.name + " " + f.tel); return; }
            throw new Fail("不是您的亲情号码: " + c.str("tel"));
        }
        long student = c.num("studentid", 0);
        for (Account a : st.accounts)
            for (Child ch : a.children)
                if (ch.id == student) { o.addProperty("desc", "正在为您接通 " + ch.name + " 的家长"); return; }
        throw new Fail("学生不存在");
    }

    private void feedback(Call c, JsonObject o) throws Fail {
        if (c.str("content").isEmpty()) throw new Fail("反馈内容不能为空");
        Feedback f = new Feedback();
        f.account = c.me.id;
        f.userid = c.str("userid");
        f.content = c.str("content");
        f.time = SchoolState.now();
        st.feedbacks.add(f);
        o.addProperty("desc", "感谢您的反馈");
    }

    // ---- news (POST /api/<cmd>/, no token) ----

    private static void checkSite(Call c) throws Fail {
        if (!SITE_ID.equals(c.str("site_id"))) throw new Fail("未知的站点 site_id: " + c.str("site_id"));
    }

    /** 1-based page "pages" of size page_size. */
    private static <T> List<T> pageNo(List<T> all, Call c) throws Fail {
        int size = c.pageSize();
        long from = (Math.max(c.num("pages", 1), 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static JsonObject articleJson(Article a) {
        return obj("msg_id", a.id, "msg_title", a.title, "msg_time", a.time, "is_html5", a.is_html5, "msg_image", a.image);
    }

    private void topicList(Call c, JsonObject o) throws Fail {
        checkSite(c);
        List<Topic> found = new ArrayList<>();
        for (Topic t : st.topics) if (t.title.contains(c.str("keystring"))) found.add(t);
        JsonArray list = new JsonArray();
        for (Topic t : pageNo(found, c))
            list.add(obj("topic_id", t.id, "topic_title", t.title, "topic_desc", t.desc, "is_html5", t.is_html5));
        o.add("msglist", list);
    }

    /** The topic's articles, newest first; banner (gettopicinfolist_new) = only those with an image. */
    private void articleList(Call c, JsonObject o, boolean banner) throws Fail {
        checkSite(c);
        Topic t = st.topic(c.num("topic_id", 0));
        if (t == null) throw new Fail("栏目不存在: " + c.str("topic_id"));
        List<Article> found = new ArrayList<>();
        for (Article a : st.articles) if (a.topic_id == t.id && (!banner || !a.image.isEmpty())) found.add(a);
        found.sort((a, b) -> a.time.equals(b.time) ? Long.compare(b.id, a.id) : b.time.compareTo(a.time));
        JsonArray list = new JsonArray();
        for (Article a : pageNo(found, c)) list.add(articleJson(a));
        o.add("msglist", list);
    }

    private void articleDetail(Call c, JsonObject o) throws Fail {
        checkSite(c);
        Article a = st.article(c.num("msg_id", 0));
        if (a == null) throw new Fail("文章不存在: " + c.str("msg_id"));
        a.views++;
        put(o, "info_title", a.title, "info_time", a.time, "info_content", a.content, "is_html5", a.is_html5,
                "msg_image", a.image);
    }

    /** The most read articles (by getinfodetail calls), then the newest; at most 10. */
    private void hotArticles(Call c, JsonObject o) throws Fail {
        checkSite(c);
        List<Article> all = new ArrayList<>(st.articles);
        all.sort((a, b) -> a.views != b.views ? Integer.compare(b.views, a.views) : b.time.compareTo(a.time));
        JsonArray list = new JsonArray();
        for (Article a : all.subList(0, Math.min(10, all.size()))) list.add(articleJson(a));
        o.add("msglist", list);
    }

    // ---- the app's own commands (app-core 5A) ----

    /** The verification code getdentify last sent to username must match; it is used up. */
    private void useCode(String username, String code) throws Fail {
        String sent = st.codes.get(username);
        if (sent == null || !sent.equals(code)) throw new Fail("验证码错误");
        st.codes.remove(username);
    }

    /** The second factor after login (is_need_dentify). */
    private void dentifyLogin(Call c, JsonObject o) throws Fail {
        Account a = st.byUsername(c.str("username"));
        if (a == null) throw new Fail("用户不存在");
        if (a != c.me) throw new Fail("手机号码与登录帐户不符");
        useCode(a.username, c.str("dentify"));
        a.need_dentify = false;
        o.addProperty("desc", "验证成功");
    }

    /** A teacher praised by the caller (parentid: the parent or its child; teacherid). Once per teacher. */
    private void addPraise(Call c, JsonObject o) throws Fail {
        Account by = st.byAnyId(c.num("parentid", c.me.id)), teacher = st.account(c.num("teacherid", 0));
        if (by != c.me) throw new Fail("只能以自己的身份表扬");
        if (teacher == null || !teacher.teacher()) throw new Fail("老师不存在");
        if (!st.praises.computeIfAbsent(by.id, k -> new HashSet<>()).add(teacher.id)) throw new Fail("您已经表扬过这位老师了");
        o.addProperty("desc", "表扬成功，感谢您对" + teacher.name + "的肯定");
    }

    private void discussPraises(Call c, JsonObject o) throws Fail {
        Discussion d = discussionParam(c, "id", "discuss_id");
        o.add("msglist", comments(reversed(st.comments(st.discussPraises, d.id)), c));
    }

    private void addDiscussPraise(Call c, JsonObject o) throws Fail {
        Discussion d = discussionParam(c, "id", "discuss_id");
        long userid = c.num("userid", c.me.id);
        for (Comment p : st.comments(st.discussPraises, d.id)) if (p.userid == userid) throw new Fail("您已经赞过了");
        String name = c.str("username").isEmpty() ? c.me.name : c.str("username");
        st.comment(st.discussPraises, d.id, name, "").userid = userid;
        o.addProperty("desc", "点赞成功");
    }

    private void addAlbum(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        if (c.str("album_name").isEmpty()) throw new Fail("请输入相册名称");
        Album a = new Album();
        a.id = st.nextId();
        a.name = c.str("album_name");
        a.cover = "";
        st.albums.add(a);
        put(o, "desc", "相册创建成功", "id", a.id);
    }

    /** The caller's class-work contacts: one group, the class, with the caller's counterparts. */
    private void classWorkContact(Call c, JsonObject o) {
        JsonArray members = new JsonArray();
        List<Account> people = st.counterparts(c.me);
        for (Account a : people)
            members.add(obj("id", a.id, "remoteId", a.id, "name", a.name, "head_image", "", "role", a.type, "type", a.type));
        JsonArray groups = new JsonArray();
        groups.add(obj("group_id", st.clazz.id, "group_name", st.clazz.name, "group_members_count", people.size(),
                "group_members", members, "role", c.me.type, "type", 0, "classid", st.clazz.id, "desc", ""));
        put(o, "id", c.me.id, "remoteId", c.str("remoteId"), "name", c.me.name, "type", c.me.type, "contactlist", groups);
    }

    /** The caller's child (by studentname, else the first) swipes in month "time" (yyyyMM), by day. */
    private void cardRecord(Call c, JsonObject o) throws Fail {
        Child child = c.me.child();
        for (Child ch : c.me.children) if (ch.name.equals(c.str("studentname"))) child = ch;
        if (child == null) throw new Fail("没有可查询的学生");
        JsonArray days = new JsonArray();
        for (SchoolState.CardDay d : st.card_records) {
            if (d.student_id != child.id || !(c.str("time").isEmpty() || month(d.date).equals(c.str("time")))) continue;
            JsonArray items = new JsonArray();
            if (!d.in.isEmpty()) items.add(obj("recordtime", d.in, "flag", 0));
            if (!d.out.isEmpty()) items.add(obj("recordtime", d.out, "flag", 1));
            days.add(obj("recorddate", d.date, "recordItemlist", items));
        }
        o.add("recordlist", days);
    }

    /** Family-phone minutes of the account userid (or the caller); empty when it has no phone package. */
    private void phoneTime(Call c, JsonObject o) throws Fail {
        Account a = st.byAnyId(c.num("userid", c.me.id));
        if (a == null) throw new Fail("用户不存在");
        boolean has = a.phone_total > 0;
        put(o, "schoolname", st.school.name, "usedtime", has ? String.valueOf(a.phone_used) : "",
                "lefttime", has ? String.valueOf(Math.max(0, a.phone_total - a.phone_used)) : "");
    }

    /** A paid operator service: the order stays pending (the phone book stays closed) until setPaid. */
    private void orderPhoneBook(Call c, JsonObject o) throws Fail {
        useCode(c.me.username, c.str("dentify"));
        if (c.me.paidPhone) { o.addProperty("desc", "您已开通电话本业务"); return; }
        o.addProperty("desc", c.me.phonePending ? "电话本订购申请正在处理，等待运营商确认" : "电话本订购申请已提交，等待运营商确认");
        c.me.phonePending = true;
    }

    /** A paid operator service: answers "not opened, pending" (result 0) until setPaid. */
    private void openSafe(Call c, JsonObject o) throws Fail {
        Account a = st.byUsername(c.str("userdn"));
        if (a != c.me) throw new Fail("手机号码与登录帐户不符");
        useCode(a.username, c.str("dentify"));
        if (a.paidSecure) { o.addProperty("desc", "“安全”业务已开通"); return; }
        boolean again = a.securePending;
        a.securePending = true;
        throw new Fail(again ? "“安全”业务订购正在处理，待运营商确认，目前尚未开通" : "“安全”业务订购已提交，待运营商确认，目前尚未开通");
    }

    private static String shakeWindow(String hhmm) {
        for (String w : new String[] {"10", "15", "20"})
            if (hhmm.compareTo(w + ":00") >= 0 && hhmm.compareTo(w + ":30") <= 0) return w;
        return null;
    }

    private List<Draw> draws(long userid, int type, String timePrefix) {
        List<Draw> r = new ArrayList<>();
        for (Draw d : st.draws) if (d.userid == userid && d.type == type && d.time.startsWith(timePrefix)) r.add(d);
        return r;
    }

    private static boolean won(Draw d) { return d.detail != 99 && d.detail != 399; }

    /**
     * One draw for userid (a teacher, or a parent's child), by the server's clock and its record of draws:
     * lottery_type 1 login (once a day), 2 shake (in 10:00/15:00/20:00-:30, 3 per window, none after a win
     * that day), 3 seckill (the 2014 campaign days 12:00-12:10, 66 shakes that month, once a day).
     * A refused draw answers lottery_detial_type 100-102 with the reason in desc.
     */
    private void lottery(Call c, JsonObject o) throws Fail {
        Account a = st.byAnyId(c.num("userid", c.me.id));
        if (a == null) throw new Fail("用户不存在");
        long user = c.num("userid", c.me.id);
        int type = (int) c.num("lottery_type", 0);
        String now = SchoolState.now(), day = now.substring(0, 10), hhmm = now.substring(11, 16);
        int detail;
        String desc;
        if (type == 1) {
            if (!draws(user, 1, day).isEmpty()) { detail = 100; desc = "今天已经参加过登录抽奖了，明天再来吧"; }
            else { detail = st.random.nextInt(3) == 0 ? 11 : 99; desc = detail == 11 ? "恭喜您获得登录奖" : "谢谢参与"; }
        } else if (type == 2) {
            String w = shakeWindow(hhmm);
            int inWindow = 0;
            boolean wonToday = false;
            for (Draw d : draws(user, 2, day)) {
                if (w != null && w.equals(shakeWindow(d.time.substring(11, 16)))) inWindow++;
                wonToday |= won(d);
            }
            if (w == null) { detail = 101; desc = "现在不是摇奖时间（每天10:00、15:00、20:00起各30分钟）"; }
            else if (inWindow >= 3) { detail = 102; desc = "本时段的摇奖次数已用完"; }
            else if (wonToday) { detail = 100; desc = "您今天已经中过奖了"; }
            else { detail = st.random.nextInt(4) == 0 ? 1 + st.random.nextInt(10) : 99; desc = detail == 99 ? "很遗憾，没有摇中" : "恭喜您中奖了"; }
        } else if (type == 3) {
            if (!SECKILL_DAYS.contains(day) || hhmm.compareTo("12:00") < 0 || hhmm.compareTo("12:10") > 0) {
                detail = 100; desc = "秒杀活动不在进行中";
            } else if (draws(user, 2, day.substring(0, 7)).size() < 66) { detail = 102; desc = "本月摇奖满66次才能参加秒杀"; }
            else if (!draws(user, 3, day).isEmpty()) { detail = 101; desc = "您今天已经参加过秒杀了"; }
            else { detail = st.random.nextInt(5) == 0 ? 31 + st.random.nextInt(5) : 399; desc = detail == 399 ? "很遗憾，没有秒到" : "恭喜您秒杀成功"; }
        } else {
            throw new Fail("未知的抽奖类型: " + c.str("lottery_type"));
        }
        if (detail < 100 || detail == 399) {
            Draw d = new Draw();
            d.id = st.nextId();
            d.userid = user;
            d.type = type;
            d.detail = detail;
            d.time = now;
            st.draws.add(d);
        }
        put(o, "desc", desc, "lottery_type", type, "lottery_detial_type", detail,
                "lottery_shake_count", draws(user, 2, day.substring(0, 7)).size());
    }

    /** Prizes of userid in month lottery_time (yyyyMM), its shakes that month, and the praise campaign (1 元 a praise). */
    private void myLottery(Call c, JsonObject o) throws Fail {
        long user = c.num("userid", c.me.id);
        Account a = st.byAnyId(user);
        if (a == null) throw new Fail("用户不存在");
        String m = c.str("lottery_time");
        JsonArray list = new JsonArray();
        int shakes = 0;
        for (Draw d : reversed(st.draws)) {
            if (d.userid != user || !(m.isEmpty() || month(d.time).equals(m))) continue;
            if (d.type == 2) shakes++;
            if (won(d)) list.add(obj("lottery_id", d.id, "lottery_type", d.type, "lottery_detial_type", d.detail,
                    "get_lottery_time", d.time));
        }
        int praisedBy = 0;
        for (Set<Long> s : st.praises.values()) if (s.contains(a.id)) praisedBy++;
        put(o, "desc", "成功", "nums", list.size(), "praised_count", String.valueOf(praisedBy),
                "praised_money", String.valueOf(praisedBy), "is_praised", st.praises.getOrDefault(a.id, new HashSet<>()).isEmpty() ? 0 : 1,
                "lottery_shake_count", String.valueOf(shakes), "mylotterylist", list);
    }

    /** The class's news, newest first, below id news_id (0 = from the newest). */
    private void schoolNews(Call c, JsonObject o) throws Fail {
        long clazz = c.num("Clazz_id", 0);
        if (clazz != 0 && clazz != st.clazz.id) throw new Fail("班级不存在: " + clazz);
        JsonArray list = new JsonArray();
        for (SchoolState.SchoolNews n : page(reversed(st.school_news), x -> x.news_id, c.num("news_id", 0), c.pageSize()))
            list.add(obj("news_id", n.news_id, "news_name", n.news_name, "insert_time", n.insert_time, "user_name", n.user_name));
        o.add("msglist", list);
    }

    private void schoolNewsDetail(Call c, JsonObject o) throws Fail {
        long id = c.num("News_id", 0);
        for (SchoolState.SchoolNews n : st.school_news) {
            if (n.news_id != id) continue;
            JsonArray list = new JsonArray();
            list.add(GSON.toJsonTree(n));
            o.add("msglist", list);
            return;
        }
        throw new Fail("校闻不存在: " + c.str("News_id"));
    }

    /** The class timetable; a date (yyyy-MM-dd) keeps only that weekday's lessons. */
    private void timetable(Call c, JsonObject o) throws Fail {
        checkClazz(c);
        int weekday = 0;
        try {
            weekday = java.time.LocalDate.parse(c.str("date")).getDayOfWeek().getValue();
        } catch (RuntimeException ignored) {
            // no date: the whole week
        }
        JsonArray list = new JsonArray();
        for (SchoolState.Lesson l : st.timetable) if (weekday == 0 || l.weekday == weekday) list.add(GSON.toJsonTree(l));
        o.add("msglist", list);
    }

    private void apps(Call c, JsonObject o, List<App> apps) {
        JsonArray list = new JsonArray();
        for (App a : apps) if (a.province.isEmpty() || c.str("province").isEmpty() || a.province.equals(c.str("province")))
            list.add(GSON.toJsonTree(a));
        o.add("applist", list);
    }
}

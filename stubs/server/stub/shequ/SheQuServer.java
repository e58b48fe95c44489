// Stand-in for the community ("shequ") server (the real one cannot be had), used by the tests and the README run.
// URL scheme (the app's task.shequ.BaseSheQuApiRequestTask): <host>/shequ/<path> with the params in the query
// (GET) or a form / multipart body (POST), plus access_token (from oauth.token) on every path but oauth.token and
// the downloads. JSON answers; a refusal is {"result": 0, "desc": "..."} (HTTP 200). Accounts, school and class are
// read from stubs/data/school.json ("YN_" + username, plain password); the rest is seeded from stubs/data/shequ.json
// and then changed only by the calls. JDK + Gson only.
package stub.shequ;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Http;

public final class SheQuServer {

    static final String BASE = "/shequ/";
    static final String[] GRADES = {"", "小学一年级", "小学二年级", "小学三年级", "小学四年级", "小学五年级", "小学六年级",
            "初中一年级", "初中二年级", "初中三年级", "高中一年级", "高中二年级", "高中三年级", "小学", "初中", "高中"};
    static final String[] VERSIONS = {"", "人教版", "沪教版", "苏教版", "北师版"};
    private static final Pattern AVATAR = Pattern.compile(
            "(?:upload/header/(?:small|middle|big)/(\\d+)\\.jpg|avatar/(\\d+)/(?:small|middle|big))");

    // ---- state: school.json accounts + shequ.json seed (field names are the JSON keys) ----

    static final class School { long id; String name; int type; String province; String city; }
    static final class Clazz { long id; String name; }
    static final class Child { long id; String name; }
    static final class Account { long id; String username; String password; String name; int type; String sex;
        List<Child> children = new ArrayList<>(); }
    static final class SchoolSeed { School school; Clazz clazz; List<Account> accounts = new ArrayList<>(); }

    static final class Photo { long pid; String name; String description = ""; String url; String create_time; }
    static final class Comment { long id; long photo; long author; String text; String time; }
    static final class Album { long aid; long owner; String name; String description = ""; String create_time;
        List<Photo> photos = new ArrayList<>(); List<Comment> comments = new ArrayList<>(); }
    static final class DiskFile { long id; long owner; int folder_id; String file_name; String upload_time; String content; }
    static final class Res { long res_id; String res_name; String res_type; int type_id; String subject; String grade = "";
        String version = ""; String upload_time; String res_info = ""; String content = ""; transient int down_count, view_count; }
    static final class Post { long id; long owner; String message; String time; List<Comment> comments = new ArrayList<>(); }
    static final class Seed { List<Album> albums = new ArrayList<>(); List<DiskFile> files = new ArrayList<>();
        List<Res> resources = new ArrayList<>(); List<Post> shuoshuo = new ArrayList<>(); }

    /** A refusal, answered as {"result": 0, "desc": message}. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String desc) { super(desc); }
    }

    /** The params of one call, its uploaded files and the signed-in account. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Account me;

        String str(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }

        long num(String k, long def) throws Fail {
            String v = str(k);
            if (v.isEmpty()) return def;
            try { return Long.parseLong(v); } catch (NumberFormatException e) { throw new Fail(k + " 不是数字: " + v); }
        }
    }

    interface Handler { JsonElement run(Call c) throws Fail; }

    private final SchoolSeed school;
    private final Seed seed;
    private final HttpServer http;
    private final Map<String, Handler> paths = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();   // access_token -> account id
    private final Map<Long, byte[]> avatars = new HashMap<>();  // user id -> image bytes
    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;

    private SheQuServer(SchoolSeed school, Seed seed, HttpServer http) {
        this.school = school;
        this.seed = seed;
        this.http = http;
        for (Album a : seed.albums) for (Comment c : a.comments) c.id = ++seq;
        for (Post p : seed.shuoshuo) for (Comment c : p.comments) c.id = ++seq;
        paths.put("user.getInfo", c -> userJson(c.me));
        paths.put("user.uploadAvatar", this::uploadAvatar);
        paths.put("photo.getalbums", this::albums);
        paths.put("photo.get", this::photos);
        paths.put("photo.getComments", this::photoComments);
        paths.put("photo.addComment", this::addPhotoComment);
        paths.put("disk.getFiles", this::diskFiles);
        paths.put("resource.getList", this::resources);
        paths.put("resource.getInfo", this::resourceInfo);
        paths.put("shuoshuo.getList", this::posts);
        paths.put("shuoshuo.getComments", this::postComments);
        paths.put("shuoshuo.add", this::addPost);
        paths.put("shuoshuo.addComment", this::addPostComment);
        http.createContext(BASE, this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from the data files. */
    public static SheQuServer start(int port) throws IOException {
        Gson gson = new Gson();
        SchoolSeed school;
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.school.data", "stubs/data/school.json")),
                StandardCharsets.UTF_8)) { school = gson.fromJson(r, SchoolSeed.class); }
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.shequ.data", "stubs/data/shequ.json")),
                StandardCharsets.UTF_8)) { seed = gson.fromJson(r, Seed.class); }
        SheQuServer s = new SheQuServer(school, seed, Http.listen(port));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for ServerSettings' "school.shequ.host" (ends in "/"); it also serves avatars for "school.avatar.host". */
    public String host() { return "http://127.0.0.1:" + port() + BASE; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8082).host());
    }

    /** The avatar last uploaded for a user id (user.uploadAvatar), or null. */
    public synchronized byte[] avatar(long userId) { return avatars.get(userId); }

    /** Publishes a resource (type_id section, grade and version as in shequ.json); returns its res_id. */
    public synchronized long addResource(String name, String type, int typeId, String subject, String grade,
            String version, String content) {
        Res r = new Res();
        r.res_id = ++seq;
        r.res_name = name;
        r.res_type = type;
        r.type_id = typeId;
        r.subject = subject;
        r.grade = grade;
        r.version = version;
        r.upload_time = now();
        r.content = content;
        seed.resources.add(r);
        return r.res_id;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Call c = read(ex);
        JsonElement out;
        synchronized (this) {
            if (path.equals("disk.download") || path.equals("resource.download") || AVATAR.matcher(path).matches()) {
                Http.bytes(ex, download(path, c));
                return;
            }
            try {
                if (path.equals("oauth.token")) {
                    out = oauth(c);
                } else {
                    Handler h = paths.get(path);
                    if (h == null) throw new Fail("未知的接口: " + path);
                    Long id = tokens.get(c.str("access_token"));
                    if (id == null) throw new Fail("未登录或登录已失效，请重新登录");
                    c.me = account(id);
                    out = h.run(c);
                }
            } catch (Fail f) {
                out = obj("result", 0, "desc", f.getMessage());
            } catch (RuntimeException e) {
                out = obj("result", 0, "desc", "服务器内部错误: " + e);
            }
        }
        Http.json(ex, 200, out);
    }

    private static Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        Http.form(ex.getRequestURI().getRawQuery(), c.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = Http.boundary(ex);
        if (boundary != null) multipart(body, boundary, c);
        else Http.form(new String(body, StandardCharsets.UTF_8), c.params);
        return c;
    }

    /** Minimal multipart/form-data: parts with a filename are files, the others UTF-8 text fields. */
    private static void multipart(byte[] body, String boundary, Call c) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = Http.indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = Http.indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = Http.indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
                if (name.find()) {
                    if (head.contains("filename=")) c.files.put(name.group(1), data);
                    else c.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    // ---- helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** Newest-first items with id below lastId (0 = from the newest), at most size of them. */
    static <T> List<T> after(List<T> newestFirst, ToLongFunction<T> id, long lastId, long size) {
        List<T> r = new ArrayList<>();
        for (T t : newestFirst) if (r.size() < size && (lastId <= 0 || id.applyAsLong(t) < lastId)) r.add(t);
        return r;
    }

    /** Page "page" (1-based) of size items. */
    static <T> List<T> page(List<T> all, Call c, long size) throws Fail {
        long from = (Math.max(c.num("page", 1), 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    static <T> List<T> reversed(List<T> l) { List<T> r = new ArrayList<>(l); Collections.reverse(r); return r; }

    Account account(long id) {
        for (Account a : school.accounts) if (a.id == id) return a;
        return null;
    }

    /** An account by its id or, for a parent, the id of its child (the app keys parents by child id). */
    Account byAnyId(long id) {
        for (Account a : school.accounts) {
            if (a.id == id) return a;
            for (Child ch : a.children) if (ch.id == id) return a;
        }
        return null;
    }

    String avatarUrl(long id) { return avatars.containsKey(id) ? host() + "avatar/" + id + "/big" : ""; }

    JsonObject userJson(Account a) {
        JsonObject s = obj("id", school.school.id, "remote_id", school.school.id, "name", school.school.name,
                "type", school.school.type, "city_name", school.school.city, "school_path",
                school.school.province + "/" + school.school.city, "province_add", school.school.province);
        JsonArray clazz = new JsonArray();
        clazz.add(obj("id", school.clazz.id, "remote_id", school.clazz.id, "name", school.clazz.name, "type", 1,
                "available_space", 100, "display_order", 1, "template_id", 1, "school", s));
        return obj("id", a.id, "remote_id", a.id, "name", a.name, "nickname", a.name, "profile_url", avatarUrl(a.id),
                "type", a.type, "province_add", school.school.province, "sex", a.sex, "school", school.school.name,
                "classname", school.clazz.name, "clazz", clazz, "timestamp", now(), "tel", a.username);
    }

    JsonObject commentJson(Comment x) {
        Account a = account(x.author);
        return obj("comment_id", x.id, "text", x.text, "time", x.time, "user", a == null ? new JsonObject() : userJson(a));
    }

    Comment comment(Call c, String text) throws Fail {
        if (text.isEmpty()) throw new Fail("评论内容不能为空");
        Comment x = new Comment();
        x.id = ++seq;
        x.author = c.me.id;
        x.text = text;
        x.time = now();
        return x;
    }

    // ---- sign-in, user ----

    private JsonElement oauth(Call c) throws Fail {
        String user = c.str("username");
        for (Account a : school.accounts) {
            if (user.equals("YN_" + a.username) && a.password.equals(c.params.get("password"))) {
                String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                tokens.put(token, a.id);
                return obj("access_token", token, "expires_in", 86400);
            }
        }
        throw new Fail("用户名或密码错误");
    }

    private JsonElement uploadAvatar(Call c) throws Fail {
        byte[] file = c.files.get("fileupload");
        if (file == null || file.length == 0) throw new Fail("没有上传文件（fileupload）");
        long uid = c.num("createuserid", c.me.id);
        if (byAnyId(uid) != c.me) throw new Fail("不能修改他人的头像");
        avatars.put(uid, file);
        return obj("result", 1, "desc", "上传成功", "description", host() + "upload/header/small/" + uid + ".jpg");
    }

    private byte[] download(String path, Call c) {
        Matcher m = AVATAR.matcher(path);
        if (m.matches()) return avatars.get(Long.parseLong(m.group(1) != null ? m.group(1) : m.group(2)));
        if (path.equals("disk.download")) {
            for (DiskFile f : seed.files) if (String.valueOf(f.id).equals(c.str("id"))) return f.content.getBytes(StandardCharsets.UTF_8);
        } else {
            for (Res r : seed.resources) {
                if (String.valueOf(r.res_id).equals(c.str("res_id"))) { r.down_count++; return r.content.getBytes(StandardCharsets.UTF_8); }
            }
        }
        return null;
    }

    // ---- photo albums ----

    Album album(long aid) throws Fail {
        for (Album a : seed.albums) if (a.aid == aid) return a;
        throw new Fail("相册不存在");
    }

    Album albumOf(long pid) throws Fail {
        for (Album a : seed.albums) for (Photo p : a.photos) if (p.pid == pid) return a;
        throw new Fail("照片不存在");
    }

    int commentCount(Album a, long pid) { return (int) a.comments.stream().filter(x -> x.photo == pid).count(); }

    private JsonElement albums(Call c) throws Fail {
        long uid = c.num("uid", c.me.id);
        List<Album> mine = new ArrayList<>();
        for (Album a : reversed(seed.albums)) if (a.owner == uid) mine.add(a);
        JsonArray list = new JsonArray();
        for (Album a : page(mine, c, 20)) {
            String update = a.create_time, cover = "";
            for (Photo p : a.photos) { if (p.create_time.compareTo(update) > 0) update = p.create_time; if (cover.isEmpty()) cover = p.url; }
            list.add(obj("aid", a.aid, "uid", a.owner, "name", a.name, "description", a.description, "url", cover,
                    "create_time", a.create_time, "update_time", update, "size", a.photos.size(), "comment_count", a.comments.size()));
        }
        return list;
    }

    private JsonElement photos(Call c) throws Fail {
        Album a = album(c.num("aid", 0));
        List<String> pids = c.str("pids").isEmpty() ? null : Arrays.asList(c.str("pids").split("\\s*,\\s*"));
        List<Photo> found = new ArrayList<>();
        for (Photo p : a.photos) if (pids == null || pids.contains(String.valueOf(p.pid))) found.add(p);
        JsonArray list = new JsonArray();
        for (Photo p : page(found, c, 20))
            list.add(obj("pid", p.pid, "aid", a.aid, "uid", a.owner, "name", p.name, "description", p.description,
                    "url", p.url, "create_time", p.create_time, "comment_count", commentCount(a, p.pid)));
        return list;
    }

    private JsonElement photoComments(Call c) throws Fail {
        long pid = c.num("photo_id", 0);
        List<Comment> found = new ArrayList<>();
        for (Comment x : albumOf(pid).comments) if (x.photo == pid) found.add(x);
        JsonArray list = new JsonArray();
        for (Comment x : page(found, c, 20)) list.add(commentJson(x));
        return list;
    }

    private JsonElement addPhotoComment(Call c) throws Fail {
        long pid = c.num("photo_id", 0);
        Album a = albumOf(pid);
        Comment x = comment(c, c.str("content"));
        x.photo = pid;
        a.comments.add(x);
        return obj("result", 1, "desc", "评论成功", "comment_id", x.id);
    }

    // ---- net disk: the signed-in user's files of folder_id, newest first, after the row file_id ----

    private JsonElement diskFiles(Call c) throws Fail {
        long folder = c.num("folder_id", 0);
        List<DiskFile> mine = new ArrayList<>();
        for (DiskFile f : reversed(seed.files)) if (f.owner == c.me.id && f.folder_id == folder) mine.add(f);
        JsonArray list = new JsonArray();
        for (DiskFile f : after(mine, x -> x.id, c.num("file_id", 0), 20)) {
            int size = f.content.getBytes(StandardCharsets.UTF_8).length;
            list.add(obj("id", f.id, "file_id", f.id, "file_name", f.file_name, "upload_time", f.upload_time,
                    "file_url", host() + "disk.download?id=" + f.id,
                    "file_size", size < 1024 ? size + "B" : String.format("%.1fKB", size / 1024.0)));
        }
        return obj("result", 1, "desc", "成功", "obj", list);
    }

    // ---- resource cloud ----

    /** 13/14/15 are whole stages (primary 1-6, junior 7-9, senior 10-12); they match the grades inside them. */
    static boolean gradeMatches(String res, String wanted) {
        if (wanted.isEmpty() || wanted.equals("-1") || res.isEmpty() || res.equals(wanted)) return true;
        try {
            int r = Integer.parseInt(res), w = Integer.parseInt(wanted);
            return r == stage(w) || stage(r) == w;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static int stage(int grade) { return grade < 1 || grade > 12 ? grade : grade <= 6 ? 13 : grade <= 9 ? 14 : 15; }

    static String name(String[] names, String index) {
        try { return names[Integer.parseInt(index)]; } catch (RuntimeException e) { return ""; }
    }

    private JsonElement resources(Call c) throws Fail {
        List<Res> found = new ArrayList<>();
        for (Res r : seed.resources) {
            if ((c.str("type_id").isEmpty() || c.num("type_id", 0) == r.type_id)
                    && (c.str("subject_id").isEmpty() || c.str("subject_id").equals(r.subject))
                    && gradeMatches(r.grade, c.str("grade_id"))
                    && (c.str("version").isEmpty() || r.version.isEmpty() || c.str("version").equals(r.version))
                    && r.res_name.contains(c.str("keystring"))) found.add(r);
        }
        found.sort((a, b) -> Long.compare(b.res_id, a.res_id));
        long size = c.num("page_size", 25);
        JsonArray list = new JsonArray();
        for (Res r : after(found, x -> x.res_id, c.num("last_id", 0), size <= 0 ? 25 : size))
            list.add(obj("res_id", r.res_id, "res_name", r.res_name, "res_type", r.res_type));
        return obj("result", 1, "desc", "成功", "obj", list);
    }

    private JsonElement resourceInfo(Call c) throws Fail {
        long id = c.num("res_id", 0);
        for (Res r : seed.resources) {
            if (r.res_id != id) continue;
            r.view_count++;
            int size = r.content.getBytes(StandardCharsets.UTF_8).length;
            return obj("result", 1, "desc", "成功", "obj", obj("id", r.res_id, "res_id", r.res_id, "res_name", r.res_name,
                    "grade", name(GRADES, r.grade), "upload_time", r.upload_time, "res_info", r.res_info,
                    "version", name(VERSIONS, r.version), "res_url", host() + "resource.download?res_id=" + r.res_id,
                    "down_count", r.down_count, "subject", r.subject, "res_type", r.res_type,
                    "res_size", size < 1024 ? size + "B" : String.format("%.1fKB", size / 1024.0), "view_count", r.view_count));
        }
        throw new Fail("资源不存在");
    }

    // ---- ShuoShuo (talk posts) ----

    Post post(long id) throws Fail {
        for (Post p : seed.shuoshuo) if (p.id == id) return p;
        throw new Fail("说说不存在");
    }

    private JsonElement posts(Call c) throws Fail {
        long owner = c.num("user_id", c.me.id);
        List<Post> found = new ArrayList<>();
        for (Post p : reversed(seed.shuoshuo)) if (p.owner == owner) found.add(p);
        long count = c.num("count", 25);
        JsonArray list = new JsonArray();
        for (Post p : page(found, c, count <= 0 ? 25 : count)) {
            Account a = account(p.owner);
            list.add(obj("sender", a == null ? "" : a.name, "id", p.id, "time", p.time, "message", p.message,
                    "comment_count", p.comments.size()));
        }
        return list;
    }

    private JsonElement postComments(Call c) throws Fail {
        JsonArray list = new JsonArray();
        for (Comment x : page(post(c.num("id", 0)).comments, c, 20)) list.add(commentJson(x));
        return list;
    }

    private JsonElement addPost(Call c) throws Fail {
        if (c.str("content").isEmpty()) throw new Fail("内容不能为空");
        Post p = new Post();
        p.id = ++seq;
        p.owner = c.me.id;
        p.message = c.str("content");
        p.time = now();
        seed.shuoshuo.add(p);
        return obj("result", 1, "desc", "发表成功", "id", p.id);
    }

    private JsonElement addPostComment(Call c) throws Fail {
        Post p = post(c.num("id", 0));
        Comment x = comment(c, c.str("content"));
        p.comments.add(x);
        return obj("result", 1, "desc", "评论成功", "comment_id", x.id);
    }
}

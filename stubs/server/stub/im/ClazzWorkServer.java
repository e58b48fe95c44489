// Stand-in for the class-work API (the real server cannot be had), used by the tests and the README run.
// It gives the app its chat account (the token ImServer accepts), the chat groups and the attachment store.
// Accounts are the school accounts of stubs/data/school.json (ImData); state in memory. JDK + Gson only.
//
// Wire format (all under host() = http://127.0.0.1:<port>/clazzwork/, POST form or multipart, UTF-8 JSON answers):
//   POST login              userid (teacher: user id, parent: phone)
//        -> {"token": "<im token>", "user": {"id", "name", "type" (1 teacher, 2 parent),
//            "classes": [{"clazz": {"id", "remoteId", "name"}}]}}; an unknown userid -> {"token": ""}
//   POST group/list         token (+ userid, type, groupid, province, not needed)
//        -> {"code": 1, "value": "成功", "list": [{"group_id", "group_name", "group_members_count", "role", "desc",
//            "type": 1, "classid", "group_members": [{"id", "remoteId", "name", "head_image", "role", "type"}]}]}
//           a missing or unknown token -> {"code": 403, "value": "...", "list": []}
//   POST attachment/upload  multipart: file (the file), contentType ("picture" | "audio"), token
//        -> {"id", "type", "url"}; url serves the file back (GET attachment/<id>/<name>);
//           refused -> {"id": 0, "type": "", "url": "", "message": "..."}
// Tokens are kept for the whole JVM (ImServer checks them with userOf), so the two servers may start in any order.
package stub.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.Http;
import stub.im.ImData.Account;

public final class ClazzWorkServer {

    /** token -> user id, for every class-work server of this JVM. */
    private static final Map<String, Long> TOKENS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern FILE_PATH = Pattern.compile("/clazzwork/attachment/(\\d+)/[^/]*");

    private static final class Upload { String type; String name; byte[] bytes; }

    private final ImData data;
    private final HttpServer http;
    private final Map<Long, Upload> uploads = new HashMap<>();
    private long seq = 5000;

    private ClazzWorkServer(ImData data, HttpServer http) {
        this.data = data;
        this.http = http;
        http.createContext("/clazzwork/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static ClazzWorkServer start(int port) throws IOException {
        ClazzWorkServer s = new ClazzWorkServer(ImData.load(),
                Http.listen(port));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The class-work host the client is configured with (school.clazzwork.host); ends in "/". */
    public String host() { return "http://127.0.0.1:" + port() + "/clazzwork/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ClazzWorkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 6166);
        System.out.println(s.host());
    }

    // ---- for ImServer and tests ----

    /** The user id a token was issued to, or null. */
    static Long userOf(String token) { return token == null ? null : TOKENS.get(token); }

    /** Withdraws every token of an account (the chat server then answers its login with error 403). */
    public void revokeTokens(long userId) {
        for (Iterator<Long> it = TOKENS.values().iterator(); it.hasNext();) if (it.next() == userId) it.remove();
    }

    /** The bytes uploaded as attachment id, or null. */
    public synchronized byte[] upload(long id) { Upload u = uploads.get(id); return u == null ? null : u.bytes; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher file = FILE_PATH.matcher(path);
        if ("GET".equals(ex.getRequestMethod()) && file.matches()) {
            Upload u;
            synchronized (this) { u = uploads.get(Long.parseLong(file.group(1))); }
            if (u == null) {
                Http.reply(ex, 404, "text/plain", "no such attachment".getBytes(StandardCharsets.UTF_8));
            } else {
                Http.reply(ex, 200, "audio".equals(u.type) ? "audio/amr" : "image/jpeg", u.bytes);
            }
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            Http.reply(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        Http.read(ex, params, files, fileNames);
        JsonObject out;
        synchronized (this) {
            switch (path) {
            case "/clazzwork/login": out = login(params); break;
            case "/clazzwork/group/list": out = groups(params); break;
            case "/clazzwork/attachment/upload": out = upload(params, files, fileNames); break;
            default:
                Http.reply(ex, 404, "text/plain", ("unknown path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        Http.json(ex, 200, out);
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject out = new JsonObject();
        Account a = data.byLoginId(p.getOrDefault("userid", "").trim());
        if (a == null) {
            out.addProperty("token", "");
            return out;
        }
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, a.id);
        JsonObject user = new JsonObject();
        user.addProperty("id", a.id);
        user.addProperty("name", a.name);
        user.addProperty("type", a.clazzWorkType());
        JsonObject clazz = new JsonObject();
        clazz.addProperty("id", data.clazz.id);
        clazz.addProperty("remoteId", data.clazz.id);
        clazz.addProperty("name", data.clazz.name);
        JsonObject entry = new JsonObject();
        entry.add("clazz", clazz);
        JsonArray classes = new JsonArray();
        classes.add(entry);
        user.add("classes", classes);
        out.addProperty("token", token);
        out.add("user", user);
        return out;
    }

    private JsonObject groups(Map<String, String> p) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        Long me = userOf(p.get("token"));
        Account a = me == null ? null : data.account(me);
        if (a == null) {
            out.addProperty("code", 403);
            out.addProperty("value", "token 无效，请重新登录");
            out.add("list", list);
            return out;
        }
        JsonObject g = new JsonObject();
        g.addProperty("group_id", data.clazz.id);
        g.addProperty("group_name", data.clazz.name);
        g.addProperty("group_members_count", data.members().size());
        g.addProperty("role", a.clazzWorkType());
        g.addProperty("desc", data.extra.group_desc);
        g.addProperty("type", 1);
        g.addProperty("classid", data.clazz.id);
        JsonArray members = new JsonArray();
        for (Account m : data.members()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", m.id);
            c.addProperty("remoteId", m.id);
            c.addProperty("name", m.name);
            c.addProperty("head_image", "");
            c.addProperty("role", m.clazzWorkType());
            c.addProperty("type", m.clazzWorkType());
            members.add(c);
        }
        g.add("group_members", members);
        list.add(g);
        out.addProperty("code", 1);
        out.addProperty("value", "成功");
        out.add("list", list);
        return out;
    }

    private JsonObject upload(Map<String, String> p, Map<String, byte[]> files, Map<String, String> names) {
        JsonObject out = new JsonObject();
        String type = p.getOrDefault("contentType", "");
        String refusal = null;
        if (userOf(p.get("token")) == null) refusal = "token 无效，请重新登录";
        else if (!files.containsKey("file")) refusal = "缺少文件 file";
        else if (!type.equals("picture") && !type.equals("audio")) refusal = "contentType 只能是 picture 或 audio";
        if (refusal != null) {
            out.addProperty("id", 0);
            out.addProperty("type", "");
            out.addProperty("url", "");
            out.addProperty("message", refusal);
            return out;
        }
        String url = attach(type, names.get("file"), files.get("file"));
        out.addProperty("id", seq);
        out.addProperty("type", type);
        out.addProperty("url", url);
        return out;
    }

    /** Keeps bytes as an attachment of type ("picture" | "audio"), as an upload does; returns its url. */
    public synchronized String attach(String type, String fileName, byte[] bytes) {
        Upload u = new Upload();
        u.type = type;
        u.bytes = bytes;
        String name = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        u.name = name.isEmpty() ? "file" : name;
        long id = ++seq;
        uploads.put(id, u);
        return host() + "attachment/" + id + "/" + u.name;
    }
}

// Stand-in for the watch cloud of the child-watch module (the real one cannot be had), used by the tests and the README
// run. JDK HttpServer + Gson. Accounts are those of stubs/data/school.json (known by username, which is what the app
// sends as telNum: a teacher's tel, a parent's account name); devices from stubs/data/watch.json. State in memory.
//
// Wire format (what com.dallatro.Network.CSSManager sends): POST <host><method>, form UTF-8, with telNum, sign, ec_code
// (sign and ec_code are not checked) and the fields below. Reply {"code":1,"data":...} or {"code":0,"msg":"<text>"}
// (HTTP 200; an unknown method 404). Every device call needs the account to be the device's binder or a follower.
//   getDeviceList                       -> ["<dev_id>", ...] bound or followed by the account
//   getDeviceFile dev_id, name          -> the file's text ({"_bindCode","_deviceName","_headLocID","_deviceId"});
//                                          binding creates {"_bindCode","_deviceId"} under name = dev_id
//   saveDeviceFile dev_id, name, content   (overwrites)
//   getNoReadMsgNum dev_id              -> {"group_chat":n,"safe_alert":n} (the account's unread counts)
//   bindDevice code                     -> {"dev_id"}; a device bound by another account -> msg "已被其他人绑定！"
//   followDevice code                   -> {"account":<binder>,"id":<dev_id>}; a 4-digit code goes by "SMS" to the binder
//   checkSmsCode dev_id, account, code     (the account becomes a follower)
//   setDeviceAlias dev_id, alias           (the account's own alias on the device)
//   getFamilyMember dev_id              -> {"primary":<binder>,"local":<account>,"members":[{"id","alias"}...]} binder first
//   getNewGpsLoc dev_id                 -> P, the latest position;  getTokenGpsLoc dev_id, token -> P of that token
//   getGpsHistory dev_id                -> [P...] of the last 24 hours, oldest first
//   getDeviceLocInfo                    -> [P...] the latest position of each of the account's devices
//        P = {"token","time" (unix s),"lat","lot" (GCJ-02),"battery" (0-100),"addr"}, all strings
//   startLocWatch / startRecord / startEmergencyLoc dev_id   (commands to the watch, logged: commands())
//   getBonusNum dev_id -> n;  addBonus dev_id, num -> the new total
//   getStepStat dev_id, date (yyyy-MM-dd) -> {"ratio":"<% of other devices with fewer steps that day, -1 = none>",
//                                            "saved_steps":{"<date>":"<steps>"}}, or {"state":"0"} with no data
//   unbindDevice dev_id                    (the binder frees the device: members, files, zones, codes, counts go;
//                                          a follower only leaves)
//   getSafeZone dev_id                  -> [{"id","addr","alias","latitude","longitude","in_ts","out_ts","days","radius",
//                                          "safe_level"}...]
//   setSafeZone dev_id, action (0 add, 2 edit by id, 1 delete by id), id, addr, alias, latitude, longitude, in_ts,
//                                          out_ts, days, radius, safe_level
//   getDeviceMessage dev_id, last_id    -> {"items":[{"id","dev_id","title","cmd","token","ctime"}...],"last_id"}
//   getChatList dev_id, last_id         -> {"items":[{"id","user" ("0" = the watch),"nickname","content","ctime"}...],
//                                          "last_id"}
//        pages of 10, newest first; last_id "0" = the newest page; the answer's last_id = the cursor of the next older
//        page, "-1" = none; ctime "yyyy-MM-dd HH:mm:ss"
//   deleteMsgNum dev_id, type (group_chat | safe_alert)   (zeroes the account's count)
//   getAudio dev_id, token              -> the recording's bytes (audio/wav), or the JSON error
//   sendChat dev_id, nickname, content     (a family chat text; the other members' group_chat count +1)
// The watch's side: POST <host>report  dev_id (or code), lat, lot, battery, addr  -> {"token"} (no account).
//
// Pushes. The cloud's pushes reach the app through the platform's IM channel: a {"type":"secure",...,"notify_content"}
// frame (stub.im.ImServer.pushSecure(userId, title, message, mobile, notifyContent)), which ChatService hands to
// SchoolApp.startSecureServiceIfNeed, which starts com.dallatro.Service.MessageService with extra "msg" =
// notify_content, or, once it runs, broadcasts "com.dallatro.msg" with that extra. notify_content = Base64 (standard alphabet, padded, no line
// breaks) of the UTF-8 JSON {"cmd","title","token","dev_id","status","ctime" (unix s),"extras"}, all seven present:
//   normal_loc / urgent_loc: token = the position's token (urgent_loc makes MapActivity fetch it);
//   record, sos_record: token = the recording's token; other system cmds (low_bat, arrive, ...): token "";
//   group_chat (a member's text) / hello_record (the watch's voice, content = the recording's token):
//     extras = JSON text {"content","user" ("0" = the watch),"nickname","ctime" (yyyy-MM-dd HH:mm:ss)}; else extras "".
// The push* methods below make the watch act, keep what it produced (position, message, chat, recording, unread
// counts: safe_alert for system kinds, group_chat for chat) and return that notify_content for the test to deliver.
// Java API: start(port), host(), port(), stop(), main; report, pushNormal, pushSos, pushSystem, pushChat; smsCode,
// binder, members, file, chats, commands, unread, bonus, zones, setSteps.
package stub.watch;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import stub.Http;

public final class WatchCloudServer {

    static final String BASE = "/watch/";
    static final int PAGE = 10;
    static final Set<String> DEVICE_CALLS = new HashSet<>(Arrays.asList("getDeviceFile", "saveDeviceFile", "getNoReadMsgNum",
            "deleteMsgNum", "setDeviceAlias", "getFamilyMember", "getNewGpsLoc", "getTokenGpsLoc", "getGpsHistory", "startLocWatch",
            "startRecord", "startEmergencyLoc", "getBonusNum", "addBonus", "getStepStat", "unbindDevice", "getSafeZone",
            "setSafeZone", "getDeviceMessage", "getChatList", "sendChat"));
    static final String[] ZONE_KEYS = {"addr", "alias", "latitude", "longitude", "in_ts", "out_ts", "days", "radius", "safe_level"};

    // ---- seeds (field names are the JSON keys of school.json and watch.json) ----

    static final class Account { long id; String username; String name; }
    static final class SchoolSeed { List<Account> accounts = new ArrayList<>(); }
    static final class DeviceSeed {
        String id, code, name, head;
        long binder_id;
        Map<String, String> aliases = new LinkedHashMap<>();
        int bonus;
        List<List<Object>> steps = new ArrayList<>(), positions = new ArrayList<>(), messages = new ArrayList<>(),
                chats = new ArrayList<>();
        List<Map<String, String>> zones = new ArrayList<>();
    }
    static final class Seed { List<DeviceSeed> devices = new ArrayList<>(); }

    // ---- state ----

    static final class Position { String token; long time; double lat, lot; int battery; String addr; }
    static final class Msg { int id; String cmd, title, token; long time; }
    static final class Chat { int id; String user, nickname, content; long time; }
    static final class Device {
        String id, code, binder;                                            // binder: an account or null
        final Map<String, String> members = new LinkedHashMap<>();          // account -> alias; the binder first
        final Map<String, String> files = new HashMap<>();                  // name -> text
        final Map<String, String> smsCodes = new HashMap<>();               // account asking to follow -> code
        final Map<String, Integer> unread = new HashMap<>();                // account + "/" + kind -> count
        final Map<String, Integer> steps = new HashMap<>();                 // yyyy-MM-dd -> steps
        final List<Map<String, String>> zones = new ArrayList<>();
        final List<Position> positions = new ArrayList<>();                 // in report order
        final List<Msg> messages = new ArrayList<>();                       // ids ascending
        final List<Chat> chats = new ArrayList<>();                         // ids ascending
        final List<String> commands = new ArrayList<>();
        int bonus;
    }

    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg); }
    }

    private final Map<String, Account> accounts = new HashMap<>();          // username -> account
    private final Map<String, Device> devices = new LinkedHashMap<>();      // id -> device
    private final Map<String, byte[]> recordings = new HashMap<>();         // token -> wav
    private final HttpServer http;
    private final String run = Long.toString(System.currentTimeMillis(), 36);
    private final Random random = new Random();
    private int seq;

    private WatchCloudServer(SchoolSeed school, Seed seed, HttpServer http) {
        this.http = http;
        Map<Long, String> usernames = new HashMap<>();
        for (Account a : school.accounts) {
            accounts.put(a.username, a);
            usernames.put(a.id, a.username);
        }
        long now = now();
        for (DeviceSeed s : seed.devices) {
            Device d = new Device();
            d.id = s.id;
            d.code = s.code;
            d.bonus = s.bonus;
            devices.put(d.id, d);
            if (s.binder_id != 0) {
                d.binder = usernames.get(s.binder_id);
                d.members.put(d.binder, "");
                JsonObject file = new JsonObject();
                file.addProperty("_bindCode", d.code);
                file.addProperty("_deviceName", s.name == null ? "" : s.name);
                file.addProperty("_headLocID", s.head == null ? "" : s.head);
                file.addProperty("_deviceId", d.id);
                d.files.put(d.id, file.toString());
            }
            for (Map.Entry<String, String> e : s.aliases.entrySet()) d.members.put(usernames.get(Long.parseLong(e.getKey())), e.getValue());
            for (List<Object> st : s.steps) d.steps.put(day(num(st.get(0)).intValue()), num(st.get(1)).intValue());
            for (Map<String, String> z : s.zones) addZone(d, z);
            // positions, messages and chats in time order, so ids follow time
            List<Object[]> events = new ArrayList<>();
            for (List<Object> p : s.positions) events.add(new Object[]{"p", p});
            for (List<Object> m : s.messages) events.add(new Object[]{"m", m});
            for (List<Object> c : s.chats) events.add(new Object[]{"c", c});
            events.sort((a, b) -> Double.compare(num(((List<?>) b[1]).get(0)).doubleValue(), num(((List<?>) a[1]).get(0)).doubleValue()));
            for (Object[] ev : events) {
                List<?> v = (List<?>) ev[1];
                long at = now - num(v.get(0)).longValue() * 60;
                if (ev[0].equals("p")) {
                    Position p = addPosition(d, num(v.get(1)).doubleValue(), num(v.get(2)).doubleValue(), num(v.get(3)).intValue(), (String) v.get(4), at);
                    String cmd = (String) v.get(5);
                    if (!cmd.isEmpty()) addMsg(d, cmd, title(d, cmd, p.addr), p.token, at);
                } else if (ev[0].equals("m")) {
                    String cmd = (String) v.get(1);
                    addMsg(d, cmd, (String) v.get(2), isAudio(cmd) ? addRecording() : "", at);
                } else {
                    String from = String.valueOf(num(v.get(1)).longValue());
                    if (from.equals("0")) addChat(d, "0", null, addRecording(), at);
                    else addChat(d, usernames.get(Long.parseLong(from)), null, (String) v.get(2), at);
                }
            }
        }
        http.createContext(BASE, this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from the data files. */
    public static WatchCloudServer start(int port) throws IOException {
        Gson gson = new Gson();
        SchoolSeed school;
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.school.data", "stubs/data/school.json")),
                StandardCharsets.UTF_8)) { school = gson.fromJson(r, SchoolSeed.class); }
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.watch.data", "stubs/data/watch.json")),
                StandardCharsets.UTF_8)) { seed = gson.fromJson(r, Seed.class); }
        WatchCloudServer s = new WatchCloudServer(school, seed, Http.listen(port));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for ServerSettings' "watch.cloud.host" (ends in "/watch/"). */
    public String host() { return "http://127.0.0.1:" + port() + BASE; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8086).host());
    }

    // ---- Java API for tests ----

    /** The watch reports a position now (as POST report); returns its token. */
    public synchronized String report(String devId, double lat, double lot, int battery, String addr) {
        return addPosition(device(devId), lat, lot, battery, addr, now()).token;
    }

    /** The watch reports a position (normal_loc, as after startLocWatch); returns the push's notify_content. */
    public synchronized String pushNormal(String devId, double lat, double lot, int battery, String addr) {
        return pushLoc("normal_loc", devId, lat, lot, battery, addr);
    }

    /** The watch reports an urgent position (urgent_loc, as after startEmergencyLoc or SOS); returns the push. */
    public synchronized String pushSos(String devId, double lat, double lot, int battery, String addr) {
        return pushLoc("urgent_loc", devId, lat, lot, battery, addr);
    }

    /**
     * A system message without a position: record / sos_record (a new recording is its token), low_bat, arrive,
     * leave, unk_zone_stay, ... (token ""). title null = a default text. Returns the push.
     */
    public synchronized String pushSystem(String devId, String cmd, String title) {
        Device d = device(devId);
        Msg m = addMsg(d, cmd, title != null ? title : title(d, cmd, ""), isAudio(cmd) ? addRecording() : "", now());
        bumpAll(d, "safe_alert", null);
        return push(d, m.cmd, m.title, m.token, m.time, "");
    }

    /**
     * A family chat message: from "0" = the watch's voice message (hello_record, content ignored: a new recording),
     * else a member account's text (group_chat). Returns the push.
     */
    public synchronized String pushChat(String devId, String from, String content) {
        Device d = device(devId);
        boolean watch = from.equals("0");
        if (!watch && !d.members.containsKey(from)) throw new IllegalArgumentException(from + " is no member of " + devId);
        Chat c = addChat(d, from, null, watch ? addRecording() : content, now());
        bumpAll(d, "group_chat", watch ? null : from);
        JsonObject extras = new JsonObject();
        extras.addProperty("content", c.content);
        extras.addProperty("user", c.user);
        extras.addProperty("nickname", c.nickname);
        extras.addProperty("ctime", text(c.time));
        return push(d, watch ? "hello_record" : "group_chat", watch ? name(d) + "发来一条语音" : c.nickname + "：" + c.content,
                watch ? c.content : "", c.time, extras.toString());
    }

    /** The code the "SMS" carried to the binder when account asked to follow the device (id or code); null if none. */
    public synchronized String smsCode(String account, String device) { return device(device).smsCodes.get(account); }

    /** The binding account, or null. */
    public synchronized String binder(String device) { return device(device).binder; }

    /** account -> alias of every member, the binder first. */
    public synchronized Map<String, String> members(String device) { return new LinkedHashMap<>(device(device).members); }

    /** The device file named after the device id (what CSSManager reads and writes), or null. */
    public synchronized String file(String device) { Device d = device(device); return d.files.get(d.id); }

    /** The family chat, oldest first, as "nickname: content" (a voice message's content is its recording's token). */
    public synchronized List<String> chats(String device) {
        List<String> r = new ArrayList<>();
        for (Chat c : device(device).chats) r.add(c.nickname + ": " + c.content);
        return r;
    }

    /** The commands sent to the watch, oldest first: startLocWatch, startRecord, startEmergencyLoc. */
    public synchronized List<String> commands(String device) { return new ArrayList<>(device(device).commands); }

    /** The account's unread count of kind group_chat or safe_alert on the device. */
    public synchronized int unread(String account, String device, String kind) {
        return device(device).unread.getOrDefault(account + "/" + kind, 0);
    }

    public synchronized int bonus(String device) { return device(device).bonus; }

    public synchronized List<Map<String, String>> zones(String device) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> z : device(device).zones) r.add(new LinkedHashMap<>(z));
        return r;
    }

    /** The steps the watch counted on date (yyyy-MM-dd). */
    public synchronized void setSteps(String device, String date, int steps) { device(device).steps.put(date, steps); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> p = new HashMap<>();
        Http.form(ex.getRequestURI().getRawQuery(), p);
        Http.formBody(ex, p);
        int status = 200;
        JsonObject out;
        byte[] audio = null;
        synchronized (this) {
            try {
                if (method.equals("getAudio")) {
                    Device d = memberDevice(p);
                    String token = p.getOrDefault("token", "");
                    boolean his = false;
                    for (Msg m : d.messages) his |= m.token.equals(token);
                    for (Chat c : d.chats) his |= c.user.equals("0") && c.content.equals(token);
                    audio = his ? recordings.get(token) : null;
                    if (audio == null) throw new Fail("录音不存在！");
                    out = null;
                } else {
                    JsonElement data = call(method, p);
                    out = new JsonObject();
                    out.addProperty("code", 1);
                    out.add("data", data);
                }
            } catch (Fail f) {
                audio = null;
                out = new JsonObject();
                out.addProperty("code", 0);
                out.addProperty("msg", f.getMessage());
                if (f.getMessage().startsWith("未知的接口")) status = 404;
            }
        }
        byte[] body = audio != null ? audio : out.toString().getBytes(StandardCharsets.UTF_8);
        Http.reply(ex, status, audio != null ? "audio/wav" : Http.JSON, body);
    }

    private JsonElement call(String method, Map<String, String> p) throws Fail {
        switch (method) {
            case "report": return report(p);
            case "getDeviceList": {
                String me = user(p);
                JsonArray a = new JsonArray();
                for (Device d : devices.values()) if (d.members.containsKey(me)) a.add(d.id);
                return a;
            }
            case "getDeviceLocInfo": {
                String me = user(p);
                JsonArray a = new JsonArray();
                for (Device d : devices.values()) if (d.members.containsKey(me) && latest(d) != null) a.add(json(latest(d)));
                return a;
            }
            case "bindDevice": return bind(p);
            case "followDevice": return follow(p);
            case "checkSmsCode": return checkSmsCode(p);
            default: if (!DEVICE_CALLS.contains(method)) throw new Fail("未知的接口：" + method);
        }
        Device d = memberDevice(p);
        String me = user(p);
        switch (method) {
            case "getDeviceFile": {
                String f = d.files.get(p.getOrDefault("name", d.id));
                if (f == null) throw new Fail("文件不存在！");
                return new JsonPrimitive(f);
            }
            case "saveDeviceFile":
                d.files.put(p.getOrDefault("name", d.id), p.getOrDefault("content", ""));
                return JsonNull.INSTANCE;
            case "getNoReadMsgNum": {
                JsonObject o = new JsonObject();
                o.addProperty("group_chat", d.unread.getOrDefault(me + "/group_chat", 0));
                o.addProperty("safe_alert", d.unread.getOrDefault(me + "/safe_alert", 0));
                return o;
            }
            case "deleteMsgNum": {
                String kind = p.getOrDefault("type", "");
                if (!kind.equals("group_chat") && !kind.equals("safe_alert")) throw new Fail("未知的消息类型：" + kind);
                d.unread.remove(me + "/" + kind);
                return JsonNull.INSTANCE;
            }
            case "setDeviceAlias":
                d.members.put(me, p.getOrDefault("alias", ""));
                return JsonNull.INSTANCE;
            case "getFamilyMember": {
                JsonObject o = new JsonObject();
                o.addProperty("primary", d.binder);
                o.addProperty("local", me);
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> e : d.members.entrySet()) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", e.getKey());
                    m.addProperty("alias", e.getValue());
                    a.add(m);
                }
                o.add("members", a);
                return o;
            }
            case "getNewGpsLoc": {
                Position pos = latest(d);
                if (pos == null) throw new Fail("暂无设备位置信息！");
                return json(pos);
            }
            case "getTokenGpsLoc":
                for (Position pos : d.positions) if (pos.token.equals(p.get("token"))) return json(pos);
                throw new Fail("未找到该定位信息！");
            case "getGpsHistory": {
                List<Position> list = new ArrayList<>(d.positions);
                list.sort((a, b) -> Long.compare(a.time, b.time));
                JsonArray a = new JsonArray();
                for (Position pos : list) if (pos.time >= now() - 24 * 3600) a.add(json(pos));
                return a;
            }
            case "startLocWatch": case "startRecord": case "startEmergencyLoc":
                d.commands.add(method);
                return JsonNull.INSTANCE;
            case "getBonusNum": return new JsonPrimitive(d.bonus);
            case "addBonus": {
                int n;
                try { n = Integer.parseInt(p.getOrDefault("num", "")); } catch (NumberFormatException e) { throw new Fail("爱心数量错误！"); }
                if (n <= 0) throw new Fail("爱心数量错误！");
                d.bonus += n;
                return new JsonPrimitive(d.bonus);
            }
            case "getStepStat": return steps(d, p.getOrDefault("date", ""));
            case "unbindDevice":
                if (me.equals(d.binder)) {
                    d.binder = null;
                    d.members.clear();
                    d.files.clear();
                    d.smsCodes.clear();
                    d.unread.clear();
                    d.zones.clear();
                } else {
                    d.members.remove(me);
                    d.unread.remove(me + "/group_chat");
                    d.unread.remove(me + "/safe_alert");
                }
                return JsonNull.INSTANCE;
            case "getSafeZone": {
                JsonArray a = new JsonArray();
                for (Map<String, String> z : d.zones) {
                    JsonObject o = new JsonObject();
                    for (Map.Entry<String, String> e : z.entrySet()) o.addProperty(e.getKey(), e.getValue());
                    a.add(o);
                }
                return a;
            }
            case "setSafeZone": return setZone(d, p);
            case "getDeviceMessage": {
                List<JsonObject> items = new ArrayList<>();
                for (Msg m : d.messages) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(m.id));
                    o.addProperty("dev_id", d.id);
                    o.addProperty("title", m.title);
                    o.addProperty("cmd", m.cmd);
                    o.addProperty("token", m.token);
                    o.addProperty("ctime", text(m.time));
                    items.add(o);
                }
                return page(items, p.getOrDefault("last_id", "0"));
            }
            case "getChatList": {
                List<JsonObject> items = new ArrayList<>();
                for (Chat c : d.chats) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", String.valueOf(c.id));
                    o.addProperty("user", c.user);
                    o.addProperty("nickname", c.nickname);
                    o.addProperty("content", c.content);
                    o.addProperty("ctime", text(c.time));
                    items.add(o);
                }
                return page(items, p.getOrDefault("last_id", "0"));
            }
            case "sendChat": {
                String content = p.getOrDefault("content", "");
                if (content.isEmpty()) throw new Fail("消息不能为空！");
                String nick = p.getOrDefault("nickname", "");
                addChat(d, me, nick.isEmpty() ? null : nick, content, now());
                bumpAll(d, "group_chat", me);
                return JsonNull.INSTANCE;
            }
            default: throw new Fail("未知的接口：" + method);
        }
    }

    // ---- calls ----

    private String user(Map<String, String> p) throws Fail {
        String me = p.getOrDefault("telNum", "");
        if (!accounts.containsKey(me)) throw new Fail("用户不存在！");
        return me;
    }

    private Device memberDevice(Map<String, String> p) throws Fail {
        String me = user(p);
        Device d = devices.get(p.getOrDefault("dev_id", ""));
        if (d == null) throw new Fail("设备不存在！");
        if (!d.members.containsKey(me)) throw new Fail("您没有绑定或关注该设备！");
        return d;
    }

    private Device byCode(Map<String, String> p) throws Fail {
        for (Device d : devices.values()) if (d.code.equals(p.getOrDefault("code", ""))) return d;
        throw new Fail("设备不存在！");
    }

    private JsonElement bind(Map<String, String> p) throws Fail {
        String me = user(p);
        Device d = byCode(p);
        if (d.binder != null && !d.binder.equals(me)) throw new Fail("已被其他人绑定！");
        if (d.binder == null) {
            d.binder = me;
            d.members.put(me, "");
            JsonObject file = new JsonObject();
            file.addProperty("_bindCode", d.code);
            file.addProperty("_deviceId", d.id);
            d.files.put(d.id, file.toString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("dev_id", d.id);
        return o;
    }

    private JsonElement follow(Map<String, String> p) throws Fail {
        String me = user(p);
        Device d = byCode(p);
        if (d.binder == null) throw new Fail("该设备尚未绑定，请直接扫码绑定！");
        if (d.binder.equals(me)) throw new Fail("您已绑定该设备！");
        if (d.members.containsKey(me)) throw new Fail("您已关注该设备！");
        d.smsCodes.put(me, String.format("%04d", random.nextInt(10000)));
        JsonObject o = new JsonObject();
        o.addProperty("account", d.binder);
        o.addProperty("id", d.id);
        return o;
    }

    private JsonElement checkSmsCode(Map<String, String> p) throws Fail {
        String me = user(p);
        Device d = devices.get(p.getOrDefault("dev_id", ""));
        if (d == null) throw new Fail("设备不存在！");
        String code = d.smsCodes.get(me);
        if (code == null) throw new Fail("请先申请关注！");
        if (!code.equals(p.get("code")) || !p.getOrDefault("account", "").equals(d.binder)) throw new Fail("验证码错误！");
        d.smsCodes.remove(me);
        d.members.put(me, "");
        return JsonNull.INSTANCE;
    }

    private JsonElement report(Map<String, String> p) throws Fail {
        Device d = devices.get(p.getOrDefault("dev_id", ""));
        if (d == null) {
            for (Device x : devices.values()) if (x.code.equals(p.get("code"))) d = x;
        }
        if (d == null) throw new Fail("设备不存在！");
        Position pos;
        try {
            pos = addPosition(d, Double.parseDouble(p.getOrDefault("lat", "")), Double.parseDouble(p.getOrDefault("lot", "")),
                    Integer.parseInt(p.getOrDefault("battery", "")), p.getOrDefault("addr", ""), now());
        } catch (NumberFormatException e) {
            throw new Fail("位置格式错误：" + e.getMessage());
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", pos.token);
        return o;
    }

    private JsonElement steps(Device d, String date) {
        JsonObject o = new JsonObject();
        Integer mine = d.steps.get(date);
        if (mine == null) {
            o.addProperty("state", "0");
            return o;
        }
        int others = 0, fewer = 0;
        for (Device x : devices.values()) {
            Integer s = x.steps.get(date);
            if (x == d || s == null) continue;
            others++;
            if (s < mine) fewer++;
        }
        o.addProperty("ratio", String.valueOf(others == 0 ? -1 : fewer * 100 / others));
        JsonObject saved = new JsonObject();
        saved.addProperty(date, String.valueOf(mine));
        o.add("saved_steps", saved);
        return o;
    }

    private JsonElement setZone(Device d, Map<String, String> p) throws Fail {
        String action = p.getOrDefault("action", "");
        Map<String, String> zone = null;
        if (!action.equals("0")) {
            for (Map<String, String> z : d.zones) if (z.get("id").equals(p.get("id"))) zone = z;
            if (zone == null) throw new Fail("安全区不存在！");
        }
        switch (action) {
            case "1":
                d.zones.remove(zone);
                return JsonNull.INSTANCE;
            case "0": case "2":
                Map<String, String> fields = new HashMap<>();
                for (String k : ZONE_KEYS) {
                    String v = p.getOrDefault(k, "");
                    if (v.isEmpty()) throw new Fail("安全区信息不完整：" + k);
                    fields.put(k, v);
                }
                if (zone == null) addZone(d, fields);
                else zone.putAll(fields);
                return JsonNull.INSTANCE;
            default: throw new Fail("未知的操作：" + action);
        }
    }

    private static JsonObject page(List<JsonObject> items, String lastId) throws Fail {
        int before;
        try { before = Integer.parseInt(lastId); } catch (NumberFormatException e) { throw new Fail("last_id 错误：" + lastId); }
        JsonArray a = new JsonArray();
        int i = items.size() - 1;
        while (i >= 0 && before > 0 && Integer.parseInt(items.get(i).get("id").getAsString()) >= before) i--;
        for (; i >= 0 && a.size() < PAGE; i--) a.add(items.get(i));
        JsonObject o = new JsonObject();
        o.add("items", a);
        o.addProperty("last_id", i >= 0 ? a.get(a.size() - 1).getAsJsonObject().get("id").getAsString() : "-1");
        return o;
    }

    // ---- state helpers ----

    private Device device(String idOrCode) {
        Device d = devices.get(idOrCode);
        if (d == null) for (Device x : devices.values()) if (x.code.equals(idOrCode)) d = x;
        if (d == null) throw new IllegalArgumentException("no device " + idOrCode);
        return d;
    }

    private String token(String kind) { return kind + run + "_" + (++seq); }

    private Position addPosition(Device d, double lat, double lot, int battery, String addr, long time) {
        Position p = new Position();
        p.token = token("L");
        p.time = time;
        p.lat = lat;
        p.lot = lot;
        p.battery = battery;
        p.addr = addr;
        d.positions.add(p);
        return p;
    }

    private static Position latest(Device d) {
        Position r = null;
        for (Position p : d.positions) if (r == null || p.time >= r.time) r = p;
        return r;
    }

    private Msg addMsg(Device d, String cmd, String title, String token, long time) {
        Msg m = new Msg();
        m.id = ++seq;
        m.cmd = cmd;
        m.title = title;
        m.token = token;
        m.time = time;
        d.messages.add(m);
        return m;
    }

    /** nickname null = the member's alias (the account's name when it has none); the watch's: the child's name. */
    private Chat addChat(Device d, String user, String nickname, String content, long time) {
        Chat c = new Chat();
        c.id = ++seq;
        c.user = user;
        c.nickname = nickname != null ? nickname : user.equals("0") ? name(d) : alias(d, user);
        c.content = content;
        c.time = time;
        d.chats.add(c);
        return c;
    }

    private String alias(Device d, String account) {
        String a = d.members.get(account);
        return a != null && !a.isEmpty() ? a : accounts.containsKey(account) ? accounts.get(account).name : account;
    }

    private void addZone(Device d, Map<String, String> fields) {
        Map<String, String> z = new LinkedHashMap<>();
        z.put("id", String.valueOf(++seq));
        for (String k : ZONE_KEYS) z.put(k, fields.getOrDefault(k, ""));
        d.zones.add(z);
    }

    /** One more unread message of kind for every member but except. */
    private static void bumpAll(Device d, String kind, String except) {
        for (String m : d.members.keySet()) if (!m.equals(except)) d.unread.merge(m + "/" + kind, 1, Integer::sum);
    }

    private String pushLoc(String cmd, String devId, double lat, double lot, int battery, String addr) {
        Device d = device(devId);
        Position p = addPosition(d, lat, lot, battery, addr, now());
        Msg m = addMsg(d, cmd, title(d, cmd, addr), p.token, p.time);
        bumpAll(d, "safe_alert", null);
        return push(d, cmd, m.title, p.token, p.time, "");
    }

    private static String push(Device d, String cmd, String title, String token, long time, String extras) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        o.addProperty("title", title);
        o.addProperty("token", token);
        o.addProperty("dev_id", d.id);
        o.addProperty("status", "0");
        o.addProperty("ctime", String.valueOf(time));
        o.addProperty("extras", extras);
        return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private String addRecording() {
        String t = token("R");
        recordings.put(t, wav());
        return t;
    }

    private static boolean isAudio(String cmd) {
        return cmd.equals("record") || cmd.equals("sos_record") || cmd.equals("hello_record");
    }

    /** The child's name from the device file, or the device code. */
    private static String name(Device d) {
        String f = d.files.get(d.id);
        if (f != null) {
            JsonElement n = new Gson().fromJson(f, JsonObject.class).get("_deviceName");
            if (n != null && !n.getAsString().isEmpty()) return n.getAsString();
        }
        return d.code;
    }

    private static String title(Device d, String cmd, String addr) {
        String what;
        switch (cmd) {
            case "auto_loc": what = "自动定位"; break;
            case "normal_loc": what = "实时定位"; break;
            case "urgent_loc": what = "紧急定位"; break;
            case "record_loc": what = "录音前定位"; break;
            case "record": what = "远程监听录音"; break;
            case "sos_record": what = "SOS紧急录音"; break;
            case "low_bat": what = "手表电量低"; break;
            default: what = cmd;
        }
        return name(d) + what + (addr.isEmpty() ? "" : "：" + addr);
    }

    private JsonObject json(Position p) {
        JsonObject o = new JsonObject();
        o.addProperty("token", p.token);
        o.addProperty("time", String.valueOf(p.time));
        o.addProperty("lat", String.valueOf(p.lat));
        o.addProperty("lot", String.valueOf(p.lot));
        o.addProperty("battery", String.valueOf(p.battery));
        o.addProperty("addr", p.addr);
        return o;
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static String text(long unixSeconds) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(unixSeconds * 1000)); }

    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static Number num(Object o) { return (Number) o; }

    /** 0.4 s of a 440 Hz tone, 8 kHz 16-bit mono WAV. */
    private static byte[] wav() {
        int n = 3200;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        le(out, 36 + n * 2, 4);
        out.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        le(out, 16, 4); le(out, 1, 2); le(out, 1, 2); le(out, 8000, 4); le(out, 16000, 4); le(out, 2, 2); le(out, 16, 2);
        out.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        le(out, n * 2, 4);
        for (int i = 0; i < n; i++) le(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)), 2);
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((v >> (8 * i)) & 0xff);
    }
}

// Stand-in for the IM websocket server (the real one cannot be had), used by the tests and the README run.
// Java-WebSocket 1.3.9 server + Gson; accounts from stubs/data/school.json, extra seed from stubs/data/im.json
// (ImData); login tokens are the ones ClazzWorkServer issued. State (who is online, messages waiting for an
// offline account, heartbeat replies) in memory.
//
// Wire format (text frames, one JSON object each). Client -> server, key "action":
//   {"action":"login","token":"<class-work token>","from":"android"}
//       -> {"type":"auth-success"}, then {"type":"friends", ...}, then whatever waited for this account;
//          the account's contacts get {"type":"status","id":<id>,"status":1}. Bad token ->
//          {"type":"error","code":403,"message":"..."}.
//   {"action":"send","to":{"id":<account or group id>,"type":"person"|"group"},
//    "content_type":"txt"|"picture"|"audio"|"homework"|"notice","content":"..."}
//       -> every recipient (for a group: every member but the sender) gets
//          {"type":"message","from":{"id","name"},"content","content_type","group_id" (0 one-to-one),
//           "timestamp":<millis>}, at once or when it next logs in. Picture content is the uploaded url,
//          audio content "seconds,url".
//   {"action":"roster"} -> the friends frame again.   {"action":"hb"} -> counted (the answer to a server hb).
//   Anything else, or any action before login -> {"type":"error","code":400|401,"message":"..."}.
// Server -> client, key "type" (besides the answers above):
//   {"type":"friends","friends":[C...],"class_friends":[C...]} with C = {"id","name","type" (1 teacher, 3 parent),
//       "status" (1 online, 0 not),"group_id","group_name","avatar_url"}; friends = the people on the other side
//       (a teacher's parents, a parent's teachers) grouped as "老师"/"家长"; class_friends = everyone in the
//       class but the account itself, grouped by the class name.
//   {"type":"status","id":<account>,"status":1|0} when a contact comes online or goes offline.
//   {"type":"hb"} every 5 minutes to every logged-in connection (and on sendHeartbeat).
//   {"type":"yn_notice","msg","msgtype","msgid"}, {"type":"secure","title","message","mobile","notify_content",
//       "msgid"}, {"type":"train","msg","url","msgid"}: sent only by the Java methods below (tests).
// Java API: start(port), url(), port(), stop(), main; isOnline, sendAs, sendToGroupAs, pushNotice, pushSecure,
// pushTrain, sendHeartbeat, heartbeats, received.
package stub.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import stub.im.ImData.Account;
import stub.im.ImData.SeedMessage;

public final class ImServer extends WebSocketServer {

    private static final long HB_MINUTES = 5;

    private final ImData data;
    private final Map<WebSocket, Long> users = new HashMap<>();          // logged-in connection -> account
    private final Map<Long, List<String>> waiting = new HashMap<>();     // account -> frames kept while offline
    private final Map<Long, List<String>> received = new HashMap<>();    // account -> every frame addressed to it
    private final Map<Long, Integer> hbReplies = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-stub-hb");
        t.setDaemon(true);
        return t;
    });
    private volatile Exception startError;
    private int msgid = 100;

    private ImServer(InetSocketAddress address, ImData data) {
        super(address);
        this.data = data;
        setReuseAddr(true);
        for (SeedMessage m : data.extra.messages) {
            Account from = data.account(m.from);
            if (from != null) deliver(m.to, message(from, 0, m.content_type, m.content));
        }
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and waits until it listens. */
    public static ImServer start(int port) throws Exception {
        ImServer s = new ImServer(new InetSocketAddress("127.0.0.1", port), ImData.load());
        s.start();
        if (!s.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("IM stand-in did not start");
        if (s.startError != null) throw s.startError;
        s.timer.scheduleAtFixedRate(s::heartbeatAll, HB_MINUTES, HB_MINUTES, TimeUnit.MINUTES);
        return s;
    }

    public int port() { return getPort(); }

    /** The websocket address the client is configured with (school.im.url). */
    public String url() { return "ws://127.0.0.1:" + port() + "/im"; }

    @Override
    public void stop() {
        timer.shutdownNow();
        try {
            super.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        ImServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 6165);
        System.out.println(s.url());
    }

    // ---- Java methods for tests ----

    public synchronized boolean isOnline(long userId) { return users.containsValue(userId); }

    /** A one-to-one message from account fromId to account toId, as if fromId had sent it. */
    public synchronized void sendAs(long fromId, long toId, String contentType, String content) {
        deliver(toId, message(account(fromId), 0, contentType, content));
    }

    /** A group message from account fromId to every other member of groupId (the class). */
    public synchronized void sendToGroupAs(long fromId, long groupId, String contentType, String content) {
        Account from = account(fromId);
        if (groupId != data.clazz.id) throw new IllegalArgumentException("no group " + groupId);
        String frame = message(from, groupId, contentType, content);
        for (Account m : data.members()) if (m != from) deliver(m.id, frame);
    }

    /** A yn_notice push (a new school message; msgtype ends with 1, 2, 3 or 10); returns its msgid. */
    public synchronized int pushNotice(long userId, String msg, String msgtype) {
        JsonObject o = frame("yn_notice");
        o.addProperty("msg", msg);
        o.addProperty("msgtype", msgtype);
        o.addProperty("msgid", ++msgid);
        deliver(userId, o.toString());
        return msgid;
    }

    /** A secure push (safety service); notifyContent goes to the watch module. Returns its msgid. */
    public synchronized int pushSecure(long userId, String title, String message, String mobile, String notifyContent) {
        JsonObject o = frame("secure");
        o.addProperty("title", title);
        o.addProperty("message", message);
        o.addProperty("mobile", mobile);
        o.addProperty("notify_content", notifyContent);
        o.addProperty("msgid", ++msgid);
        deliver(userId, o.toString());
        return msgid;
    }

    /** A train push opening url. Returns its msgid. */
    public synchronized int pushTrain(long userId, String msg, String url) {
        JsonObject o = frame("train");
        o.addProperty("msg", msg);
        o.addProperty("url", url);
        o.addProperty("msgid", ++msgid);
        deliver(userId, o.toString());
        return msgid;
    }

    /** Sends {"type":"hb"} to every connection of userId; returns how many got it. */
    public synchronized int sendHeartbeat(long userId) {
        int n = 0;
        for (Map.Entry<WebSocket, Long> e : users.entrySet()) {
            if (e.getValue() == userId && e.getKey().isOpen()) {
                e.getKey().send(frame("hb").toString());
                n++;
            }
        }
        return n;
    }

    /** How many {"action":"hb"} answers userId has sent. */
    public synchronized int heartbeats(long userId) { return hbReplies.getOrDefault(userId, 0); }

    /** Every message/push frame addressed to userId so far (delivered or waiting), oldest first. */
    public synchronized List<String> received(long userId) {
        return new ArrayList<>(received.getOrDefault(userId, new ArrayList<>()));
    }

    // ---- websocket ----

    @Override
    public void onStart() { started.countDown(); }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Long id = users.remove(conn);
        if (id != null && !users.containsValue(id)) announce(data.account(id), 0);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        JsonObject in;
        try {
            in = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            conn.send(error(400, "无法解析的消息"));
            return;
        }
        String action = str(in, "action");
        if ("login".equals(action)) {
            login(conn, str(in, "token"));
            return;
        }
        Long me = users.get(conn);
        if (me == null) {
            conn.send(error(401, "请先登录"));
            return;
        }
        switch (action) {
        case "hb":
            hbReplies.merge(me, 1, Integer::sum);
            break;
        case "roster":
            conn.send(friends(data.account(me)));
            break;
        case "send":
            send(conn, data.account(me), in);
            break;
        default:
            conn.send(error(400, "不支持的操作: " + action));
        }
    }

    private void login(WebSocket conn, String token) {
        Long id = ClazzWorkServer.userOf(token);
        Account me = id == null ? null : data.account(id);
        if (me == null) {
            conn.send(error(403, "token 无效，请重新登录"));
            return;
        }
        boolean wasOnline = users.containsValue(me.id);
        users.put(conn, me.id);
        conn.send(frame("auth-success").toString());
        conn.send(friends(me));
        List<String> kept = waiting.remove(me.id);
        if (kept != null) for (String f : kept) conn.send(f);
        if (!wasOnline) announce(me, 1);
    }

    private void send(WebSocket conn, Account me, JsonObject in) {
        JsonObject to = in.has("to") && in.get("to").isJsonObject() ? in.getAsJsonObject("to") : new JsonObject();
        String contentType = str(in, "content_type"), content = str(in, "content");
        long toId;
        try {
            toId = to.get("id").getAsLong();
        } catch (RuntimeException e) {
            conn.send(error(400, "缺少接收者 to.id"));
            return;
        }
        if (contentType.isEmpty() || content.isEmpty()) {
            conn.send(error(400, "缺少 content_type 或 content"));
            return;
        }
        if ("group".equals(str(to, "type"))) {
            if (toId != data.clazz.id) {
                conn.send(error(404, "没有这个群组: " + toId));
                return;
            }
            String frame = message(me, toId, contentType, content);
            for (Account m : data.members()) if (m != me) deliver(m.id, frame);
        } else {
            if (data.account(toId) == null || toId == me.id) {
                conn.send(error(404, "没有这个联系人: " + toId));
                return;
            }
            deliver(toId, message(me, 0, contentType, content));
        }
    }

    // ---- frames ----

    /** Sends frame to every open connection of userId, or keeps it until userId logs in. */
    private void deliver(long userId, String frame) {
        received.computeIfAbsent(userId, k -> new ArrayList<>()).add(frame);
        boolean sent = false;
        for (Map.Entry<WebSocket, Long> e : users.entrySet()) {
            if (e.getValue() == userId && e.getKey().isOpen()) {
                e.getKey().send(frame);
                sent = true;
            }
        }
        if (!sent) waiting.computeIfAbsent(userId, k -> new ArrayList<>()).add(frame);
    }

    /** Tells the online members of the class that who came online (1) or went offline (0). */
    private void announce(Account who, int status) {
        JsonObject o = frame("status");
        o.addProperty("id", who.id);
        o.addProperty("status", status);
        for (Map.Entry<WebSocket, Long> e : users.entrySet()) {
            if (e.getValue() != who.id && e.getKey().isOpen()) e.getKey().send(o.toString());
        }
    }

    private void heartbeatAll() {
        synchronized (this) {
            for (WebSocket c : users.keySet()) if (c.isOpen()) c.send(frame("hb").toString());
        }
    }

    private String friends(Account me) {
        JsonObject o = frame("friends");
        JsonArray friends = new JsonArray(), classFriends = new JsonArray();
        List<Account> counterparts = data.counterparts(me);
        for (Account a : counterparts) friends.add(contact(a, a.teacher() ? "老师" : "家长"));
        for (Account a : data.members()) if (a != me) classFriends.add(contact(a, data.clazz.name));
        o.add("friends", friends);
        o.add("class_friends", classFriends);
        return o.toString();
    }

    private JsonObject contact(Account a, String groupName) {
        JsonObject c = new JsonObject();
        c.addProperty("id", a.id);
        c.addProperty("name", a.name);
        c.addProperty("type", a.type);
        c.addProperty("status", users.containsValue(a.id) ? 1 : 0);
        c.addProperty("group_id", data.clazz.id);
        c.addProperty("group_name", groupName);
        c.addProperty("avatar_url", "");
        return c;
    }

    private static String message(Account from, long groupId, String contentType, String content) {
        JsonObject o = frame("message");
        JsonObject f = new JsonObject();
        f.addProperty("id", from.id);
        f.addProperty("name", from.name);
        o.add("from", f);
        o.addProperty("content", content);
        o.addProperty("content_type", contentType);
        o.addProperty("group_id", groupId);
        o.addProperty("timestamp", System.currentTimeMillis());
        return o.toString();
    }

    private static JsonObject frame(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    private static String error(int code, String message) {
        JsonObject o = frame("error");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private Account account(long id) {
        Account a = data.account(id);
        if (a == null) throw new IllegalArgumentException("no account " + id);
        return a;
    }
}

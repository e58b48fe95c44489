// The school platform's notice endpoints for the child-watch module, on the school stand-in's HttpServer (register).
// What com.dallatro.Network.ServerMsgClient sends (POST, form UTF-8):
//   /rrt/safe/dev/bind    mobile, dev_id, code     (an account bound a watch; code = the watch's QR text)
//   /rrt/safe/dev/follow  mobile, dev_id           (an account follows a watch another one bound)
//   /rrt/safe/dev/unbind  mobile, dev_id           (an account unbound or stopped following a watch)
// Each notice is kept in memory, in arrival order, and answered {"code":1,"msg":"成功"}; a missing field is answered
// {"code":0,"msg":"..."} (the client keeps the notice and sends it again). mobile = the app's telNum for the watch
// module (a teacher's tel, a parent's account name).
// Java API: register(server), notices(), devices(mobile), clear().
package stub.school;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.Http;

public final class PlatformNotices {

    static final String BASE = "/rrt/safe/dev/";

    /** One notice as received. kind: bind, follow or unbind; code is "" unless bind. */
    public static final class Notice {
        public final String kind, mobile, devId, code;

        Notice(String kind, String mobile, String devId, String code) {
            this.kind = kind;
            this.mobile = mobile;
            this.devId = devId;
            this.code = code;
        }

        @Override
        public String toString() { return kind + " " + mobile + " " + devId + (code.isEmpty() ? "" : " " + code); }
    }

    private static final List<Notice> NOTICES = new ArrayList<>();

    private PlatformNotices() {}

    /** Adds the three endpoints to the school stand-in's server. */
    public static void register(HttpServer server) {
        for (String kind : new String[]{"bind", "follow", "unbind"}) server.createContext(BASE + kind, ex -> handle(kind, ex));
    }

    /** Every notice received, oldest first. */
    public static synchronized List<Notice> notices() { return new ArrayList<>(NOTICES); }

    /** The watches the platform holds for mobile after the notices so far (bind and follow add, unbind removes). */
    public static synchronized Set<String> devices(String mobile) {
        Set<String> r = new LinkedHashSet<>();
        for (Notice n : NOTICES) {
            if (!n.mobile.equals(mobile)) continue;
            if (n.kind.equals("unbind")) r.remove(n.devId);
            else r.add(n.devId);
        }
        return r;
    }

    public static synchronized void clear() { NOTICES.clear(); }

    private static void handle(String kind, HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Http.formBody(ex, p);
        JsonObject out = new JsonObject();
        int status = 200;
        String mobile = p.getOrDefault("mobile", ""), devId = p.getOrDefault("dev_id", ""), code = p.getOrDefault("code", "");
        if (!ex.getRequestURI().getPath().equals(BASE + kind)) {
            status = 404;
            out.addProperty("code", 0);
            out.addProperty("msg", "未知的接口");
        } else if (mobile.isEmpty() || devId.isEmpty() || (kind.equals("bind") && code.isEmpty())) {
            out.addProperty("code", 0);
            out.addProperty("msg", kind.equals("bind") ? "缺少 mobile、dev_id 或 code" : "缺少 mobile 或 dev_id");
        } else {
            synchronized (PlatformNotices.class) { NOTICES.add(new Notice(kind, mobile, devId, kind.equals("bind") ? code : "")); }
            out.addProperty("code", 1);
            out.addProperty("msg", "成功");
        }
        Http.json(ex, status, out);
    }
}

// Stand-in for the LBS (child location) server (the real one cannot be had), used by the tests and the README run.
// GET <host>getchildpositions?sig=..  and  GET <host>getpositions?sig=..  where sig = DES hex (as
// stub.school.SchoolServer.desDecrypt) of "<key>|<date>|<n>" or, for getpositions, also of "<key>" alone. key = a
// child's locator number (child_dn), the child's id, or its parent's username or id (school.json); date yyyy-M-d.
// getchildpositions answers the child's last n points of that day (oldest first), getpositions each matching child's
// last received point (of that day when a date is given): a JSON array of {child_name, child_id, longtitude, latitude,
// reportDate, createDate, child_dn}. A device reports with POST <host>report (dn, longitude, latitude[, reportDate]).
// Children's names and parents are read from stubs/data/school.json, locators and tracks from stubs/data/lbs.json.
package stub.lbs;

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
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.Http;
import stub.school.SchoolServer;

public final class LbsServer {

    static final String BASE = "/api/";

    // ---- seeds (field names are the JSON keys of school.json and lbs.json) ----

    static final class Child { long id; String name; }
    static final class Account { long id; String username; List<Child> children = new ArrayList<>(); }
    static final class SchoolSeed { List<Account> accounts = new ArrayList<>(); }
    static final class Track { int days_ago; List<List<Object>> points = new ArrayList<>(); }
    static final class Device { long child_id; String child_dn; List<Track> tracks = new ArrayList<>(); }
    static final class Seed { List<Device> devices = new ArrayList<>(); }

    /** One reported point. */
    static final class Position { Device device; double lng, lat; Date report, created; }

    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String desc) { super(desc); }
    }

    private final SchoolSeed school;
    private final Seed seed;
    private final HttpServer http;
    private final List<Position> positions = new ArrayList<>();  // in report order

    private LbsServer(SchoolSeed school, Seed seed, HttpServer http) throws IOException {
        this.school = school;
        this.seed = seed;
        this.http = http;
        Date seededAt = new Date();
        for (Device d : seed.devices) {
            for (Track t : d.tracks) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, -t.days_ago);
                String date = new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime());
                for (List<Object> p : t.points) {
                    try {
                        add(d, ((Number) p.get(1)).doubleValue(), ((Number) p.get(2)).doubleValue(),
                                fmt().parse(date + p.get(0)), seededAt);
                    } catch (ParseException e) {
                        throw new IOException("bad track point " + p, e);
                    }
                }
            }
        }
        http.createContext(BASE, this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from the data files. */
    public static LbsServer start(int port) throws IOException {
        Gson gson = new Gson();
        SchoolSeed school;
        Seed seed;
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.school.data", "stubs/data/school.json")),
                StandardCharsets.UTF_8)) { school = gson.fromJson(r, SchoolSeed.class); }
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.lbs.data", "stubs/data/lbs.json")),
                StandardCharsets.UTF_8)) { seed = gson.fromJson(r, Seed.class); }
        LbsServer s = new LbsServer(school, seed, Http.listen(port));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for ServerSettings' "school.lbs.host" (ends in "/api/"). */
    public String host() { return "http://127.0.0.1:" + port() + BASE; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8083).host());
    }

    /** Records a position now for the locator dn, as POST report does. */
    public synchronized void report(String dn, double longitude, double latitude) {
        Device d = device(dn);
        if (d == null) throw new IllegalArgumentException("no device " + dn);
        add(d, longitude, latitude, new Date(), new Date());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> params = new HashMap<>();
        Http.form(ex.getRequestURI().getRawQuery(), params);
        Http.formBody(ex, params);
        int status = 200;
        JsonElement out;
        synchronized (this) {
            try {
                switch (path) {
                    case "getchildpositions": out = query(params, true); break;
                    case "getpositions": out = query(params, false); break;
                    case "report": out = report(params); break;
                    default: status = 404; out = error("未知的接口: " + path);
                }
            } catch (Fail f) {
                status = 400;
                out = error(f.getMessage());
            }
        }
        Http.json(ex, status, out);
    }

    private static JsonObject error(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("desc", desc);
        return o;
    }

    private static SimpleDateFormat fmt() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); }

    // ---- state ----

    private void add(Device d, double lng, double lat, Date report, Date created) {
        Position p = new Position();
        p.device = d;
        p.lng = lng;
        p.lat = lat;
        p.report = report;
        p.created = created;
        positions.add(p);
    }

    private Device device(String dn) {
        for (Device d : seed.devices) if (d.child_dn.equals(dn)) return d;
        return null;
    }

    private Account parentOf(long childId) {
        for (Account a : school.accounts) for (Child c : a.children) if (c.id == childId) return a;
        return null;
    }

    private String childName(long childId) {
        Account a = parentOf(childId);
        if (a != null) for (Child c : a.children) if (c.id == childId) return c.name;
        return "";
    }

    /** The devices key names: its dn, its child's id, or the child's parent (username or id). */
    private List<Device> devices(String key) {
        List<Device> r = new ArrayList<>();
        for (Device d : seed.devices) {
            Account parent = parentOf(d.child_id);
            if (key.equals(d.child_dn) || key.equals(String.valueOf(d.child_id))
                    || (parent != null && (key.equals(parent.username) || key.equals(String.valueOf(parent.id))))) r.add(d);
        }
        return r;
    }

    // ---- calls ----

    /** history: the last n points of the day, oldest first; otherwise each device's last received point. */
    private JsonArray query(Map<String, String> params, boolean history) throws Fail {
        String plain;
        try {
            plain = SchoolServer.desDecrypt(params.getOrDefault("sig", ""));
        } catch (GeneralSecurityException e) {
            throw new Fail("sig 无法解密");
        }
        String[] parts = plain.split("\\|");
        String day = null;
        int n = 20;
        try {
            if (parts.length > 1) {
                SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
                in.setLenient(false);
                day = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(parts[1].trim()));
            }
            if (parts.length > 2) n = Integer.parseInt(parts[2].trim());
        } catch (ParseException | NumberFormatException e) {
            throw new Fail("sig 格式应为 号码|yyyy-MM-dd|条数: " + plain);
        }
        if (history && day == null) throw new Fail("缺少日期");
        JsonArray list = new JsonArray();
        for (Device d : devices(parts[0].trim())) {
            List<Position> found = new ArrayList<>();
            for (Position p : positions)
                if (p.device == d && (day == null || fmt().format(p.report).startsWith(day))) found.add(p);
            // history in time order; otherwise the last received point (ties: the latest report) comes last
            found.sort(history ? (a, b) -> a.report.compareTo(b.report)
                    : (a, b) -> a.created.equals(b.created) ? a.report.compareTo(b.report) : a.created.compareTo(b.created));
            int keep = history ? Math.max(n, 0) : 1;
            for (Position p : found.subList(Math.max(0, found.size() - keep), found.size())) {
                JsonObject o = new JsonObject();
                o.addProperty("child_name", childName(d.child_id));
                o.addProperty("child_id", String.valueOf(d.child_id));
                o.addProperty("longtitude", String.valueOf(p.lng));
                o.addProperty("latitude", String.valueOf(p.lat));
                o.addProperty("reportDate", fmt().format(p.report));
                o.addProperty("createDate", fmt().format(p.created));
                o.addProperty("child_dn", d.child_dn);
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject report(Map<String, String> params) throws Fail {
        Device d = device(params.getOrDefault("dn", ""));
        if (d == null) throw new Fail("未知的设备: " + params.get("dn"));
        try {
            double lng = Double.parseDouble(params.getOrDefault("longitude", "")), lat = Double.parseDouble(params.getOrDefault("latitude", ""));
            String at = params.getOrDefault("reportDate", "");
            add(d, lng, lat, at.isEmpty() ? new Date() : fmt().parse(at), new Date());
        } catch (NumberFormatException | ParseException e) {
            throw new Fail("位置格式错误: " + e.getMessage());
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("desc", "成功");
        return o;
    }
}

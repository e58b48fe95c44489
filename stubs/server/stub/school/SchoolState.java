// Stand-in for the school's server (the real one cannot be had), used by the tests and the README run.
// This class holds the server's state in memory: seeded from stubs/data/school.json (Gson reads the
// seed fields below), then changed only by the commands in SchoolServer and its test-only methods.
package stub.school;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SchoolState {

    static final long TOKEN_SECONDS = 86400;

    // ---- seed records (field names are the keys of school.json) ----

    static final class School { long id; String name; int type; String province; String city; }

    static final class Clazz { long id; String name; String grade; }

    static final class Child { long id; String name; String relation; }

    static final class FamilyNumber { int position; String name; String tel; }

    static final class Account {
        long id; String username; String password; String name; int type; String sex;
        int phone_total, phone_used;  // family-phone minutes of this month (0 total = no phone package)
        int order_status;  // the home-school SMS service: 0 ordered (the app's SmsContact.isOrdered), 1 not ordered
        boolean need_dentify;  // the operator asks for the SMS check at login until it is passed once
        List<Child> children = new ArrayList<>();
        List<FamilyNumber> family = new ArrayList<>();
        transient boolean paidPhone, paidSecure;
        transient boolean phonePending, securePending;  // orders sent, waiting for the operator

        boolean teacher() { return type == 1; }
        Child child() { return children.isEmpty() ? null : children.get(0); }
    }

    static final class Topic { long id; String title; String desc; String is_html5 = "0"; }

    static final class Article {
        long id; long topic_id; String title; String time; String is_html5 = "0"; String image = ""; String content = "";
        transient int views;
    }

    static final class Photo { long id; String url; }

    static final class Album { long id; String name; String cover; List<Photo> photos = new ArrayList<>(); }

    static final class Discussion {
        long id; long author; String message; String time; String imgurl = ""; long o_id;
    }

    /** Attendance card swipes of one school day: in (flag 0) and out (flag 1), "HH:mm:ss" or empty. */
    static final class CardDay { long student_id; String date; String in = ""; String out = ""; }

    /** School news; the field names are the reply keys. */
    static final class SchoolNews {
        long news_id; String news_name; String insert_time; String news_content = ""; String image_url = ""; String user_name = "";
    }

    static final class Video { long video_id; String video_name; String video_url; String image_url = ""; String insert_time; }

    static final class Lesson { int weekday; int section; String course_name; String teacher_name; }

    /** A special (province) or popular app; province "" = every province. */
    static final class App {
        String appid; String appname; String appicon = ""; String appurl = ""; String apppackagename = "";
        String androidpopwinurl = ""; String province = "";
    }

    /** A seeded message: "from" sends "content" of "type" to the accounts in "to". */
    static final class SeedMessage { long from; List<Long> to = new ArrayList<>(); int type = 2; String content; String time; }

    static final class Version { String version = "1.0.0"; boolean force; String url = ""; String description = ""; String summary = ""; String updated_at = ""; }

    School school;
    Clazz clazz;
    List<Account> accounts = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Album> albums = new ArrayList<>();
    List<Discussion> discussions = new ArrayList<>();
    List<SeedMessage> messages = new ArrayList<>();
    List<CardDay> card_records = new ArrayList<>();
    List<SchoolNews> school_news = new ArrayList<>();      // oldest first
    List<Video> videos = new ArrayList<>();                // oldest first
    List<Lesson> timetable = new ArrayList<>();
    List<App> special_apps = new ArrayList<>();
    List<App> popular_apps = new ArrayList<>();
    Version app_version = new Version();

    // ---- runtime state ----

    static final class Msg {
        long id; long from; List<Long> to; int type; String content; String time;
        Set<Long> unread;
    }

    static final class Fav { long id; long owner; long msgId; }

    static final class Comment { long id; long userid; String username; String content; String time; }

    /** One lottery draw (refused calls are not draws): type 1 login, 2 shake, 3 seckill; detail as answered. */
    static final class Draw { long id; long userid; int type; int detail; String time; }

    static final class Feedback { long account; String userid; String content; String time; }

    transient List<Msg> msgs;                       // oldest first
    transient List<Fav> favs;                       // oldest first
    transient Map<Long, List<Comment>> photoComments, discussComments, reforwards, discussPraises;
    transient Map<Long, Set<Long>> praises;          // praising account id -> praised teacher ids
    transient List<Draw> draws;                     // oldest first
    transient List<Feedback> feedbacks;
    transient Map<String, long[]> tokens;           // token -> {account id, expiry millis}
    transient Map<String, String> codes;            // username -> last verification code
    transient Map<String, byte[]> uploads;          // picname -> bytes
    transient long seq;
    transient SecureRandom random;

    static SchoolState load() throws IOException {
        Path path = Paths.get(System.getProperty("stub.school.data", "stubs/data/school.json"));
        SchoolState s;
        try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, SchoolState.class);
        }
        s.init();
        return s;
    }

    private void init() {
        msgs = new ArrayList<>();
        favs = new ArrayList<>();
        photoComments = new HashMap<>();
        discussComments = new HashMap<>();
        reforwards = new HashMap<>();
        discussPraises = new HashMap<>();
        praises = new HashMap<>();
        draws = new ArrayList<>();
        feedbacks = new ArrayList<>();
        tokens = new HashMap<>();
        codes = new HashMap<>();
        uploads = new HashMap<>();
        random = new SecureRandom();
        seq = 1000;
        for (Album a : albums) seq = Math.max(seq, Math.max(a.id, a.photos.stream().mapToLong(p -> p.id).max().orElse(0)));
        for (Discussion d : discussions) seq = Math.max(seq, d.id);
        for (SeedMessage m : messages) addMsg(account(m.from), m.to, m.type, m.content, m.time);
    }

    long nextId() { return ++seq; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- lookups ----

    Account account(long id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    Account byUsername(String username) {
        for (Account a : accounts) if (a.username.equals(username)) return a;
        return null;
    }

    /** An account by its own id or, for a parent, by the id of its child (the app keys parents by child id). */
    Account byAnyId(long id) {
        for (Account a : accounts) {
            if (a.id == id) return a;
            for (Child c : a.children) if (c.id == id) return a;
        }
        return null;
    }

    Account byToken(String token) {
        long[] t = token == null ? null : tokens.get(token);
        if (t == null) return null;
        if (System.currentTimeMillis() > t[1]) { tokens.remove(token); return null; }
        return account(t[0]);
    }

    String newToken(Account a) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, new long[] {a.id, System.currentTimeMillis() + TOKEN_SECONDS * 1000});
        return token;
    }

    /** The people an account talks to in the class: a teacher sees the parents, a parent the teachers. */
    List<Account> counterparts(Account me) {
        List<Account> r = new ArrayList<>();
        for (Account a : accounts) if (a != me && a.type != 0 && a.teacher() != me.teacher()) r.add(a);
        return r;
    }

    List<Account> teachers(Account except) {
        List<Account> r = new ArrayList<>();
        for (Account a : accounts) if (a != except && a.teacher()) r.add(a);
        return r;
    }

    Topic topic(long id) {
        for (Topic t : topics) if (t.id == id) return t;
        return null;
    }

    Article article(long id) {
        for (Article a : articles) if (a.id == id) return a;
        return null;
    }

    Album album(long id) {
        for (Album a : albums) if (a.id == id) return a;
        return null;
    }

    Photo photo(long id) {
        for (Album a : albums) for (Photo p : a.photos) if (p.id == id) return p;
        return null;
    }

    Discussion discussion(long id) {
        for (Discussion d : discussions) if (d.id == id) return d;
        return null;
    }

    Msg msg(long id) {
        for (Msg m : msgs) if (m.id == id) return m;
        return null;
    }

    String nameOf(long accountId) {
        Account a = account(accountId);
        return a == null ? "" : a.name;
    }

    // ---- changes ----

    Msg addMsg(Account from, List<Long> to, int type, String content, String time) {
        Msg m = new Msg();
        m.id = nextId();
        m.from = from.id;
        m.to = new ArrayList<>(to);
        m.type = type;
        m.content = content;
        m.time = time == null ? now() : time;
        m.unread = new LinkedHashSet<>(to);
        msgs.add(m);
        return m;
    }

    Comment comment(Map<Long, List<Comment>> where, long target, String username, String content) {
        Comment c = new Comment();
        c.id = nextId();
        c.username = username;
        c.content = content;
        c.time = now();
        where.computeIfAbsent(target, k -> new ArrayList<>()).add(c);
        return c;
    }

    List<Comment> comments(Map<Long, List<Comment>> where, long target) {
        return where.getOrDefault(target, new ArrayList<>());
    }
}

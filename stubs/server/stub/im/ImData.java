// Stand-in for the class-work/IM servers' data (the real servers cannot be had): the accounts, the
// school and the class of stubs/data/school.json, plus the extra chat seed of stubs/data/im.json.
// Read-only after loading; shared by ClazzWorkServer and ImServer.
package stub.im;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class ImData {

    // ---- school.json (the fields used here) ----

    static final class Clazz { long id; String name; }

    static final class Account {
        long id; String username; String name; int type;

        boolean teacher() { return type == 1; }
        /** The user id the class-work login takes: a teacher's id, a parent's phone (username), "" for the visitor. */
        String loginId() { return type == 0 ? "" : teacher() ? String.valueOf(id) : username; }
        /** The class-work user type: 1 teacher, 2 parent. */
        int clazzWorkType() { return teacher() ? 1 : 2; }
    }

    static final class School { Clazz clazz; List<Account> accounts = new ArrayList<>(); }

    // ---- im.json ----

    static final class SeedMessage { long from; long to; String content_type = "txt"; String content; }

    static final class Extra { String group_desc = ""; List<SeedMessage> messages = new ArrayList<>(); }

    final Clazz clazz;
    final List<Account> accounts;
    final Extra extra;

    private ImData(School school, Extra extra) {
        this.clazz = school.clazz;
        this.accounts = school.accounts;
        this.extra = extra;
    }

    static ImData load() throws IOException {
        return new ImData(read(System.getProperty("stub.school.data", "stubs/data/school.json"), School.class),
                read(System.getProperty("stub.im.data", "stubs/data/im.json"), Extra.class));
    }

    private static <T> T read(String path, Class<T> type) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        }
    }

    Account account(long id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    Account byLoginId(String userid) {
        for (Account a : accounts) if (a.loginId().equals(userid)) return a;
        return null;
    }

    /** Everyone in the (one) class: its teachers and the parents of its pupils. */
    List<Account> members() {
        List<Account> r = new ArrayList<>();
        for (Account a : accounts) if (a.type != 0) r.add(a);
        return r;
    }

    /** The people an account chats with as friends: a teacher's are the parents, a parent's the teachers. */
    List<Account> counterparts(Account me) {
        List<Account> r = new ArrayList<>();
        for (Account a : accounts) if (a != me && a.type != 0 && a.teacher() != me.teacher()) r.add(a);
        return r;
    }
}

// Stand-ins: the HTTP plumbing the stand-in servers share (JDK HttpServer): listening on 127.0.0.1, reading a
// form or multipart/form-data request, writing a reply. Used by the stand-in servers only. JDK + Gson only.
package stub;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Static helpers only; public because the servers live in sub-packages of stub. */
public final class Http {

    public static final String JSON = "application/json; charset=UTF-8";

    private Http() {}

    /** A server (not yet started) on 127.0.0.1:port (0 = any free port). */
    public static HttpServer listen(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    }

    /** Adds the fields of an application/x-www-form-urlencoded string (a query or a body; null = none). */
    public static void form(String s, Map<String, String> params) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Adds the fields of the request body, read as a UTF-8 form. */
    public static void formBody(HttpExchange ex, Map<String, String> params) throws IOException {
        form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
    }

    /** The boundary of a multipart/form-data request, or null for any other request. */
    public static String boundary(HttpExchange ex) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        return type.toLowerCase().startsWith("multipart/form-data") && b.find() ? b.group(1) : null;
    }

    /** Reads the request body: multipart/form-data (see multipart), otherwise a UTF-8 form into params. */
    public static void read(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files,
            Map<String, String> fileNames) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String boundary = boundary(ex);
        if (boundary != null) multipart(body, boundary, params, files, fileNames);
        else form(new String(body, StandardCharsets.UTF_8), params);
    }

    /** Minimal multipart/form-data: parts with a filename are files, the others UTF-8 text fields. */
    public static void multipart(byte[] body, String boundary, Map<String, String> params,
            Map<String, byte[]> files, Map<String, String> fileNames) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;  // skip the CRLF after the delimiter ("--" ends the body)
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] part = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name"), file = attr(head, "filename");
                if (name != null && file != null) {
                    files.put(name, part);
                    fileNames.put(name, file);
                } else if (name != null) {
                    params.put(name, new String(part, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** The quoted value of key="..." in a part's headers, or null. */
    public static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** The first index of needle in hay at or after from, or -1. */
    public static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Answers status with body as Content-Type type. */
    public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Answers status with out as UTF-8 JSON. */
    public static void json(HttpExchange ex, int status, JsonElement out) throws IOException {
        reply(ex, status, JSON, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers a download: 200 with the bytes (no Content-Type), or 404 without a body when b is null. */
    public static void bytes(HttpExchange ex, byte[] b) throws IOException {
        ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) { if (b != null) os.write(b); }
    }
}

// Stub server: one request reached as a proxy (absolute URI, original Host), its parsed body and its answer.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class Req {
    final HttpExchange ex;
    final String method, host, path;
    final Map<String, String> form = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : header("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = uri.getPath();
        if (uri.getRawQuery() != null) parseForm(uri.getRawQuery());
        // the body is read as sent: a "Content-Encoding: gzip" request header is not honoured
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            // Bodies of any other content type, JSON included, are read and then dropped, so their
            // fields never reach form.
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    String p(String key) {
        return form.get(key);
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    void reply(String name, String value) {
        ex.getResponseHeaders().set(name, value);
    }

    void json(int status, JSONObject o) throws IOException {
        send(status, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String type, byte[] body) throws IOException {
        reply("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        int i = s.indexOf(delim);
        while (i >= 0 && !s.startsWith("--", i + delim.length())) {
            int head = s.indexOf("\r\n", i) + 2, data = s.indexOf("\r\n\r\n", head) + 4, end = s.indexOf("\r\n" + delim, data);
            if (head < 2 || data < 4 || end < 0) return;
            String heads = s.substring(head, data), name = attr(heads, "name");
            byte[] part = Arrays.copyOfRange(body, data, end);
            if (attr(heads, "filename") != null) files.put(name, part);
            else form.put(name, new String(part, StandardCharsets.UTF_8));
            i = end + 2;
        }
    }

    private static String attr(String heads, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(heads);
        return m.find() ? m.group(1) : null;
    }
}

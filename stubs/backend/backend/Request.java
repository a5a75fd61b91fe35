// Stand-in for the app's REST API (the ministry's mobile backend), which cannot be reached here.
// One parsed HTTP request: path, headers, raw body and its form-urlencoded fields.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class Request {

    final String method;
    final String path;
    final String rawBody;
    private final HttpExchange exchange;
    private final Map<String, List<String>> fields = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        this.rawBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        parseForm(rawBody);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseForm(String body) {
        if (body == null || body.isEmpty()) return;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = fields.get(key);
            if (values == null) {
                values = new ArrayList<>();
                fields.put(key, values);
            }
            values.add(value);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** First value of a form field, or null when absent. */
    String field(String name) {
        List<String> values = fields.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String field(String name, String fallback) {
        String v = field(name);
        return v == null ? fallback : v;
    }

    /** Every value of a repeated field (e.g. groups[]). */
    List<String> fields(String name) {
        List<String> values = fields.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    Map<String, List<String>> allFields() {
        return fields;
    }

    int intField(String name, int fallback) {
        String v = field(name);
        if (v == null) return fallback;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    double doubleField(String name, double fallback) {
        String v = field(name);
        if (v == null) return fallback;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The session token: the form field user_token when given, otherwise the Authorization header
     * (the auth client sends "Bearer <token>" there; a raw token is taken too).
     */
    String token() {
        String t = field("user_token");
        if (t != null && !t.trim().isEmpty()) return t.trim();
        String h = header("Authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
        return h.isEmpty() ? null : h;
    }
}

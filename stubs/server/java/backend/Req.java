// Stand-in for the app's backend (HttpUtils.BASE_URL / IMG_BASE_URL): one request to it.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request to the backend stand-in: its fields (query string and form, any encoding), uploaded files in order, and the Host it was sent to. */
final class Req {
    final Map<String, String> p = new LinkedHashMap<>();
    final List<byte[]> files = new ArrayList<>();
    String host;

    /** A field, or null when it is missing, "" or "null". */
    String s(String k) {
        String v = p.get(k);
        return v == null || v.trim().isEmpty() || "null".equals(v.trim()) ? null : v.trim();
    }

    Integer n(String k) {
        try {
            return Integer.valueOf(s(k));
        } catch (RuntimeException e) {
            return null;
        }
    }

    int i(String k, int def) {
        Integer v = n(k);
        return v == null ? def : v;
    }

    /** The viewer: the userid field. */
    Integer uid() {
        return n("userid");
    }
}

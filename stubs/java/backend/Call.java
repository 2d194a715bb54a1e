// Stand-in for the app's backend, which cannot be had: one incoming call as the handlers see it.
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class Call {
    private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
    private static final Pattern BARE_AMPERSAND = Pattern.compile("&(?!(lt|gt|quot|apos|amp|#\\d+);)");

    public final BackendServer server;
    public final JSONObject state;
    /** The .asmx page called, as written in the URL. */
    public final String page;
    public final String method;
    /** The MRREQ XML as sent. */
    public final String request;
    /** NRSoapHeader values (empty for form calls). */
    public final String userId, password, version;
    private final Map<String, String> fields = new HashMap<>();
    /** False when the MRREQ has an unescaped "&", which an XML parser refuses. */
    public final boolean wellFormed;

    Call(BackendServer server, String page, String method, String request, String userId, String password, String version) {
        this.server = server;
        this.state = server.state;
        this.page = page;
        this.method = method;
        this.request = request;
        this.userId = userId.trim();
        this.password = unescape(password.trim());
        this.version = version.trim();
        this.wellFormed = !BARE_AMPERSAND.matcher(request).find();
        // Leaf elements in any order; the first of a name wins; values trimmed and unescaped.
        Matcher m = FIELD.matcher(request);
        while (m.find()) {
            fields.putIfAbsent(m.group(1), unescape(m.group(2).trim()));
        }
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** The value of MRREQ element {@code tag}, or "" when absent. */
    public String get(String tag) {
        return fields.getOrDefault(tag, "");
    }

    /** The calling member: by MOBILENO + SMSPWD, else by the header's UserID + Password; refused otherwise. */
    public JSONObject caller() {
        JSONObject m = server.find("members", "mobile", get("MOBILENO"));
        if (m != null && m.optString("pin").equals(get("SMSPWD"))) return m;
        m = server.find("members", "login", userId);
        if (m != null && m.optString("password").equals(password)) return m;
        throw new BackendServer.Refused("Invalid user. Please login again");
    }
}

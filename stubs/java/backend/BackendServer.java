// Stand-in for the app's backend, which cannot be had: a small working server on 127.0.0.1 that
// answers the app's SOAP 1.2 and form calls from in-memory state seeded from stubs/backend-seed.json,
// and serves home's banner slides as plain one-colour placeholders.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The core: HTTP, both call forms, parsing, reply wrapping, state loading and the method registry.
 * Each area's handlers live in their own class with {@code public static void register(BackendServer)},
 * named in the seed's "areas" list; the core calls each one at start.
 */
public class BackendServer {

    /** One backend method: computes the reply JSON from the call and the state. */
    public interface Method {
        JSONObject call(Call c) throws Exception;
    }

    /** Thrown by a handler to refuse a call: the reply becomes STCODE 1 with this message. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    private static final Set<String> PAGES =
            Set.of("service.asmx", "otherservice.asmx", "dmrservice.asmx", "appservice.asmx");
    private static final Pattern SOAP_METHOD = Pattern.compile("<(?:[\\w-]+:)?Body[^>]*>\\s*<(?:[\\w-]+:)?(\\w+)");

    /** The whole state: the seed as loaded, changed in place by the handlers. */
    public final JSONObject state;
    private final Map<String, Method> methods = new HashMap<>();
    private final HttpServer http;

    private BackendServer(int port) throws Exception {
        state = new JSONObject(Files.readString(Path.of(System.getProperty("backend.seed", "stubs/backend-seed.json"))));
        JSONArray areas = state.getJSONArray("areas");
        for (int i = 0; i < areas.length(); i++) {
            Class.forName(areas.getString(i)).getMethod("register", BackendServer.class).invoke(null, this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the seed loaded afresh. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    public static void main(String[] args) {
        BackendServer s = start(Integer.getInteger("backend.port", 8787));
        System.out.println("backend listening on http://127.0.0.1:" + s.port() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getPath().split("/");
        String last = seg.length > 0 ? seg[seg.length - 1] : "";
        if (ex.getRequestURI().getPath().contains("/Web/Images/Front/slider/")) {
            slide(ex, last);
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String out;
        String type;
        if (PAGES.contains(last.toLowerCase(Locale.ROOT))) {
            // SOAP 1.2: the method is the element inside soap:Body; sRequest holds the URL-encoded MRREQ.
            String method = match(SOAP_METHOD, body);
            Call c = new Call(this, last, method, URLDecoder.decode(tag(body, "sRequest"), StandardCharsets.UTF_8),
                    tag(body, "UserID"), tag(body, "Password"), tag(body, "Version"));
            // The JSON goes in raw: the app cuts it out from between the Result tags without unescaping.
            out = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
                    + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + dispatch(c) + "</" + method
                    + "Result></" + method + "Response></soap:Body></soap:Envelope>";
            type = "application/soap+xml; charset=utf-8";
        } else if (seg.length > 1 && seg[seg.length - 2].equalsIgnoreCase("service.asmx")) {
            // Form call: POST to service.asmx/METHOD with form field sRequest = raw MRREQ; bare JSON back.
            out = dispatch(new Call(this, seg[seg.length - 2], last, formField(body, "sRequest"), "", "", ""));
            type = "application/json; charset=utf-8";
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Home's banner slides, GET Web/Images/Front/slider/NAME.jpg: a placeholder JPEG of one colour picked from the name. */
    private static void slide(HttpExchange ex, String name) throws IOException {
        BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = new Random(name.hashCode()).nextInt(0x1000000);
        for (int i = 0; i < 640 * 200; i++) image.setRGB(i % 640, i / 640, rgb);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, jpeg.size());
        ex.getResponseBody().write(jpeg.toByteArray());
        ex.close();
    }

    private String dispatch(Call c) {
        try {
            Method m = methods.get(c.method);
            if (m == null) throw new Refused("Unknown method " + c.method);
            if (!c.wellFormed) throw new Refused("Request is not well-formed XML");
            return m.call(c).toString();
        } catch (Refused r) {
            return reply(1, r.getMessage()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return reply(1, "Server error: " + e.getMessage()).toString();
        }
    }

    private static String match(Pattern p, String s) {
        Matcher m = p.matcher(s);
        return m.find() ? m.group(1) : "";
    }

    private static String tag(String xml, String name) {
        return match(Pattern.compile("<" + name + ">([\\s\\S]*?)</" + name + ">"), xml);
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    // ---- helpers for the handlers ----

    /** {"STCODE":code,"STMSG":msg}; msg may be a text, a JSONObject or a JSONArray. */
    public static JSONObject reply(int code, Object msg) {
        try {
            return new JSONObject().put("STCODE", code).put("STMSG", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first entry of state list {@code list} whose {@code key} equals {@code value} (ignoring case), or null. */
    public JSONObject find(String list, String key, String value) {
        JSONArray a = state.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(key).equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    /** Next number of the named counter (kept in state "ids"), starting at 1. */
    public int nextId(String name) throws JSONException {
        JSONObject ids = state.optJSONObject("ids");
        if (ids == null) state.put("ids", ids = new JSONObject());
        int n = ids.optInt(name) + 1;
        ids.put(name, n);
        return n;
    }

    /** Amounts travel as text with two decimals, e.g. "5000.00". */
    public static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    /** For callers that cut {"MRRESP":{...}} from the reply: every answer, a refusal included, goes inside it. */
    public static Method mrresp(Method m) {
        return c -> {
            JSONObject r;
            try {
                r = m.call(c);
            } catch (Refused e) {
                r = reply(1, e.getMessage());
            }
            return new JSONObject().put("MRRESP", r);
        };
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A new OTP of {@code digits} digits; stands in for the SMS the real backend sends to {@code mobile}. */
    public static String otp(String mobile, int digits) {
        String otp = String.format("%0" + digits + "d", RANDOM.nextInt((int) Math.pow(10, digits)));
        System.out.println("[backend] SMS to " + mobile + ": your OTP is " + otp);
        return otp;
    }

    /** Checks the OTP kept under {@code key} in {@code holder} against the one given, and uses it up. */
    public static void checkOtp(JSONObject holder, String key, String given) {
        if (!holder.has(key)) throw new Refused("No OTP pending. Please request an OTP");
        if (!holder.optString(key).equals(given)) throw new Refused("Invalid OTP");
        holder.remove(key);
    }

    /** Current time as dd/MM/yyyy HH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(new Date());
    }
}

// Stand-in for the app's backend, which cannot be had: the core area's methods (login, OTP, logout,
// forgot password, enquiry, device id, balance, lists, notifications, click-to-call).
package backend;

import static backend.BackendServer.money;
import static backend.BackendServer.now;
import static backend.BackendServer.reply;

import java.security.SecureRandom;
import org.json.JSONArray;
import org.json.JSONObject;

public class CoreMethods {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer s) {
        s.register("DoLogin", CoreMethods::doLogin);
        s.register("ValidateOTP", CoreMethods::validateOtp);
        s.register("DoLogout", CoreMethods::doLogout);
        s.register("ForgotPassword", CoreMethods::forgotPassword);
        s.register("MembershipEnquiry", CoreMethods::membershipEnquiry);
        s.register("MapDeviceID", CoreMethods::mapDeviceId);
        s.register("GetBalance", CoreMethods::getBalance);
        s.register("GetStateList", c -> list(c, "states", new String[] {"STID", "STNM"}, "No state found"));
        s.register("GetServiceList", c -> list(c, "services", new String[] {
                "SERVICEID", "OPERATORID", "SERVICEMODE", "SERVICENAME", "SERVICETYPE", "SMSCODE", "LINK", "UB", "REMARKS"},
                "No service found"));
        s.register("GetNewsList", c -> list(c, "news", new String[] {"NEWSID", "NEWS"}, "No news found"));
        s.register("GetMemberList", CoreMethods::getMemberList);
        s.register("GetNotificationsList", CoreMethods::getNotificationsList);
        s.register("GetClickToCallCounter", CoreMethods::getClickToCallCounter);
        s.register("ClickToCallRequest", CoreMethods::clickToCallRequest);
    }

    /** The caller's copy of state list {@code name}, with only {@code keys}. */
    private static JSONObject list(Call c, String name, String[] keys, String none) throws Exception {
        c.caller();
        JSONArray all = c.state.getJSONArray(name);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) out.put(new JSONObject(all.getJSONObject(i), keys));
        return out.length() > 0 ? reply(0, out) : reply(1, none);
    }

    /** "regular|dmr" for a member with both wallets (WT 2), as the app splits it; else the regular balance. */
    static String balance(Call c, JSONObject m) throws Exception {
        String regular = money(m.getDouble("balance"));
        return m.optInt("wt", c.state.getJSONObject("company").getInt("WT")) == 2 ? regular + "|" + money(m.optDouble("dmrBalance", 0)) : regular;
    }

    static JSONObject doLogin(Call c) throws Exception {
        JSONObject m = c.server.find("members", "login", c.get("USERID"));
        if (m == null || !m.getString("password").equals(c.get("PWD"))) return reply(1, "Invalid User ID or Password");
        JSONObject co = c.state.getJSONObject("company");
        JSONObject parent = c.server.find("members", "memberId", m.optString("parent"));
        int logId = c.server.nextId("loginLog");
        c.state.getJSONArray("logins").put(new JSONObject().put("LOGINLOGID", logId).put("MEMBERID", m.getString("memberId"))
                .put("MODEL", c.get("MODEL")).put("OS", c.get("OS")).put("LAT", c.get("LAT")).put("LONG", c.get("LONG"))
                .put("LOGIN", now()).put("LOGOUT", ""));
        int otp = 0;
        if (m.optBoolean("otp")) {
            otp = 1;
            m.put("pendingOtp", String.format("%06d", RANDOM.nextInt(1_000_000)));
            System.out.println("[backend] OTP for " + m.getString("login") + " (" + m.getString("mobile") + "): " + m.getString("pendingOtp"));
        }
        JSONObject r = reply(0, "Login successful");
        r.put("MRIGHTS", m.getString("rights")).put("BAL", balance(c, m))
                .put("MEMBERCODE", m.getString("code")).put("FNAME", m.getString("fname")).put("LNAME", m.getString("lname"))
                .put("BDATE", m.getString("birthDate")).put("COMM", m.getString("commission")).put("CITY", m.getString("city"))
                .put("EMAIL", m.getString("email")).put("PATTERN", m.getString("pattern")).put("FIRM", m.getString("firm"))
                .put("ADD", m.getString("address")).put("MOBNO", m.getString("mobile")).put("SMSPWD", m.getString("pin"))
                .put("SMSTO", co.getString("SMSTO")).put("MEMBERTYPE", m.getString("type")).put("MEMBERID", m.getString("memberId"))
                .put("LOGINLOGID", String.valueOf(logId)).put("SMSPINREQ", m.getBoolean("smsPinRequired"))
                .put("CUNO", co.getString("CUNO")).put("CUEMAIL", co.getString("CUEMAIL")).put("CUSITE", co.getString("CUSITE"))
                .put("CUADD1", co.getString("CUADD1")).put("CUADD2", co.getString("CUADD2")).put("CUADD3", co.getString("CUADD3"))
                .put("CUCITY", co.getString("CUCITY")).put("CUSTATE", co.getString("CUSTATE"))
                .put("PARENTID", parent == null ? "0" : parent.getString("memberId"))
                .put("PARENTFIRM", parent == null ? "" : parent.getString("firm"))
                .put("RTLEVEL", co.getString("RTLEVEL")).put("CWT", co.getString("CWT")).put("CTI", co.getString("CTI"))
                .put("VER", co.getString("VER")).put("MVER", co.getString("MVER")).put("PATH", co.getString("PATH"))
                .put("PGS", co.getString("PGS")).put("OS", money(m.getDouble("outstanding")))
                .put("DOS", money(m.optDouble("dmrOutstanding", 0))).put("AN", m.getString("aadhaar")).put("PCN", m.getString("pan"))
                .put("STID", m.getInt("stateId")).put("PC", m.getString("pincode")).put("WT", m.optInt("wt", co.getInt("WT")))
                .put("CHN", co.getInt("CHN")).put("KYCS", m.getInt("kycStatus")).put("KYCM", m.getString("kycMsg"))
                .put("CTCS", m.getInt("clickToCall")).put("OTP", otp).put("DEVID", m.optString("deviceId"));
        return r;
    }

    static JSONObject validateOtp(Call c) throws Exception {
        JSONObject m = c.caller();
        if (!m.has("pendingOtp")) return reply(1, "No OTP pending. Please login again");
        if (!m.getString("pendingOtp").equals(c.get("OTP"))) return reply(1, "Invalid OTP");
        m.remove("pendingOtp");
        return reply(0, "OTP verified");
    }

    static JSONObject doLogout(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject log = c.server.find("logins", "LOGINLOGID", c.get("LOGINLOGID"));
        if (log == null || !log.getString("MEMBERID").equals(m.getString("memberId")) || !log.getString("LOGOUT").isEmpty()) {
            return reply(1, "Invalid login session");
        }
        log.put("LOGOUT", now());
        return reply(0, "Logout successful");
    }

    static JSONObject forgotPassword(Call c) throws Exception {
        JSONObject m = c.server.find("members", "mobile", c.get("MOBILENO"));
        if (m == null || !m.getString("pin").equals(c.get("SMSPWD"))) return reply(1, "Invalid Mobile No or SMS PIN");
        // Stands in for the SMS the real backend sends.
        System.out.println("[backend] SMS to " + m.getString("mobile") + ": your login id is " + m.getString("login")
                + " and your password is " + m.getString("password"));
        return reply(0, "Your login details have been sent to your registered mobile number");
    }

    static JSONObject membershipEnquiry(Call c) throws Exception {
        String mobile = c.get("MOBILE");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit mobile number");
        if (c.get("FIRM").isEmpty() || c.get("FNAME").isEmpty()) return reply(1, "Please enter firm and name");
        if (c.server.find("members", "mobile", mobile) != null) return reply(1, "This mobile number is already registered");
        if (c.server.find("enquiries", "MOBILE", mobile) != null) return reply(1, "An enquiry for this mobile number is already submitted");
        String id = "ENQ" + c.server.nextId("enquiry");
        JSONObject e = new JSONObject().put("ENQID", id).put("DATE", now());
        for (String k : new String[] {"MTYPE", "FIRM", "FNAME", "LNAME", "CITY", "MOBILE", "EMAIL", "REFMOBILE"}) e.put(k, c.get(k));
        c.state.getJSONArray("enquiries").put(e);
        return reply(0, "Enquiry submitted. Reference no " + id);
    }

    static JSONObject mapDeviceId(Call c) throws Exception {
        JSONObject m = c.caller();
        if (c.get("DEVID").isEmpty()) return reply(1, "Device id is required");
        m.put("deviceId", c.get("DEVID"));
        return reply(0, "Device mapped successfully");
    }

    static JSONObject getBalance(Call c) throws Exception {
        JSONObject m = c.caller();
        return reply(0, new JSONObject().put("BALANCE", balance(c, m)).put("OS", money(m.getDouble("outstanding"))));
    }

    static JSONObject getMemberList(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        JSONArray all = c.state.getJSONArray("members");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (!m.getString("parent").equals(id)) continue;
            out.put(new JSONObject().put("MEMBERID", m.getString("memberId")).put("MEMBERCODE", m.getString("code"))
                    .put("MEMBERNAME", m.getString("fname") + " " + m.getString("lname")).put("FIRMNAME", m.getString("firm"))
                    .put("MOBILENO", m.getString("mobile")).put("BALANCE", money(m.getDouble("balance")))
                    .put("DMRBAL", money(m.optDouble("dmrBalance", 0))).put("COMMISSION", m.getString("commission"))
                    .put("KYCS", String.valueOf(m.getInt("kycStatus"))).put("KYCM", m.getString("kycMsg")));
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No member found");
    }

    static JSONObject getNotificationsList(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        JSONArray all = c.state.getJSONArray("notifications");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            String to = n.optString("to");
            if (to.isEmpty() || to.equals(id)) out.put(new JSONObject(n, new String[] {"SMSID", "TEXT", "IMAGE", "IMGLINK"}));
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No notification found");
    }

    /** Requests this member made today; refuses when click-to-call is off or today's limit is used. */
    private static int callsLeft(Call c, JSONObject m) throws Exception {
        if (m.getInt("clickToCall") != 1) throw new BackendServer.Refused("Click to call is not enabled for your account");
        JSONArray all = c.state.getJSONArray("callRequests");
        int used = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("MEMBERID").equals(m.getString("memberId")) && r.getString("DATE").startsWith(now().substring(0, 10))) used++;
        }
        int left = c.state.getJSONObject("company").getInt("CTCLIMIT") - used;
        if (left <= 0) throw new BackendServer.Refused("You have used all your call requests for today");
        return left;
    }

    static JSONObject getClickToCallCounter(Call c) throws Exception {
        JSONObject m = c.caller();
        int left = callsLeft(c, m);
        return reply(0, "You have " + left + " call request(s) left today. Do you want our executive to call you on "
                + m.getString("mobile") + "?");
    }

    static JSONObject clickToCallRequest(Call c) throws Exception {
        JSONObject m = c.caller();
        callsLeft(c, m);
        String id = "CTC" + c.server.nextId("callRequest");
        c.state.getJSONArray("callRequests").put(new JSONObject().put("REQID", id).put("MEMBERID", m.getString("memberId"))
                .put("MOBILE", m.getString("mobile")).put("DATE", now()));
        return reply(0, "Call request " + id + " registered. Our executive will call you on " + m.getString("mobile") + " shortly");
    }
}

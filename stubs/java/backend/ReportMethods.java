// Stand-in for the app's backend, which cannot be had: the reports area's methods (transaction status
// and report, ledger, earnings, last top-up, AEPS report, discount matrix, top-up list, reversal and
// receive list, wallet-to-wallet, online top-up and e-commerce order reports).
package backend;

import static backend.BackendServer.money;
import static backend.CoreMethods.balance;
import static backend.BackendServer.mrresp;
import static backend.BackendServer.reply;

import backend.BackendServer.Refused;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportMethods {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    /** Status names by the code the screens send ("-1" = all; "" never matches). */
    private static final String[] TRN_STATUS = {"Pending", "Success", "Provider Fail", "System Fail", "Hold", "Refund", "Under Queue"};
    private static final String[] AEPS_STATUS = {"", "Success", "Reversed", "", "Pending"};
    private static final String[] TOPUP_STATUS = {"", "Accepted", "", "", "Pending", "", "", "", "", "Rejected"};
    private static final String[] PG_STATUS = {"", "Success", "Pending", "Failure"};
    private static final String[] TRN_KEYS = {"TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "OPRID",
            "SERVICETYPE", "SERVICEID", "RTDP", "RTDR", "OPRI", "SERVICENAME"};

    public static void register(BackendServer s) {
        s.register("GetTransactionStatus", ReportMethods::transactionStatus);
        s.register("GetTransactionReport", ReportMethods::transactionReport);
        s.register("GetMemberLedger", ReportMethods::memberLedger);
        s.register("GetEarningReport", ReportMethods::earningReport);
        s.register("GetLastTopupList", ReportMethods::lastTopupList);
        s.register("CommonTrnReport", ReportMethods::commonTrnReport);
        s.register("GetDiscountMatrix", ReportMethods::discountMatrix);
        s.register("GetTopupList", ReportMethods::topupList);
        s.register("TopupReverse", ReportMethods::topupReverse);
        s.register("GetTopupReceiveList", ReportMethods::topupReceiveList);
        s.register("GetM2MTransactionList", mrresp(ReportMethods::m2mTransactionList));
        s.register("RZPG_TransactionReport", mrresp(ReportMethods::pgTransactionReport));
        s.register("ECOM_OrderStatus", ReportMethods::orderStatus);
    }


    private static List<JSONObject> list(Call c, String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = c.state.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static JSONObject rows(JSONArray out, String none) {
        return out.length() > 0 ? reply(0, out) : reply(1, none);
    }

    /** The date part of "dd/MM/yyyy HH:mm:ss" or "d/M/yyyy". */
    private static LocalDate day(String text) {
        return LocalDate.parse(text.trim().split(" ")[0], DAY);
    }

    /** The request's date range; refused when a date is unreadable or the range runs backwards. */
    private static LocalDate[] range(Call c, String from, String to) {
        try {
            LocalDate f = day(c.get(from)), t = day(c.get(to));
            if (f.isAfter(t)) throw new Refused("From date must not be after to date");
            return new LocalDate[] {f, t};
        } catch (DateTimeParseException e) {
            throw new Refused("Please enter proper date");
        }
    }

    private static boolean within(LocalDate[] range, String date) {
        if (date.isEmpty()) return false;
        LocalDate d = day(date);
        return !d.isBefore(range[0]) && !d.isAfter(range[1]);
    }

    /** Whether status text {@code text} is the one code {@code code} names in {@code names} ("-1" or "" = any). */
    private static boolean status(String code, String text, String[] names) {
        if (code.isEmpty() || code.equals("-1")) return true;
        int i = Integer.parseInt(code);
        return i >= 0 && i < names.length && !names[i].isEmpty() && names[i].equalsIgnoreCase(text);
    }

    /** The member and every member below it. */
    private static Set<String> downline(Call c, JSONObject top) throws Exception {
        Set<String> ids = new HashSet<>(List.of(top.getString("memberId")));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject m : list(c, "members")) {
                if (ids.contains(m.optString("parent")) && ids.add(m.getString("memberId"))) grew = true;
            }
        }
        return ids;
    }

    /** The member below the caller that {@code code} names, or the caller when it is empty. */
    private static JSONObject member(Call c, JSONObject caller, String code) throws Exception {
        if (code.isEmpty()) return caller;
        JSONObject m = c.server.find("members", "code", code);
        if (m == null || m == caller || !downline(c, caller).contains(m.getString("memberId"))) throw new Refused("Invalid member code");
        return m;
    }

    private static String firm(Call c, String memberId) throws Exception {
        JSONObject m = c.server.find("members", "memberId", memberId);
        return m == null ? "Admin" : m.getString("firm");
    }

    static JSONObject transactionStatus(Call c) throws Exception {
        JSONObject me = c.caller();
        if (!me.getString("pin").equals(c.get("PWD"))) return reply(1, "Invalid SMS PIN");
        String no = c.get("TRNNO"), mobile = c.get("CNO");
        if (no.isEmpty() == mobile.isEmpty()) return reply(1, "Please enter transaction number or customer mobile");
        Set<String> ids = downline(c, me);
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "transactions")) {
            if (ids.contains(t.getString("MEMBERID"))
                    && (no.isEmpty() ? t.getString("CUSTOMERMOBILE").equals(mobile) : t.getString("TRNNO").equalsIgnoreCase(no))) {
                out.put(new JSONObject(t, TRN_KEYS));
            }
        }
        return rows(out, "Transaction Not Found");
    }

    /** The caller's and its members' transactions, or one member's (MEMBERCODE), by date and status. */
    static JSONObject transactionReport(Call c) throws Exception {
        JSONObject me = c.caller();
        LocalDate[] r = range(c, "FDT", "TDT");
        String code = c.get("MEMBERCODE");
        Set<String> ids = code.isEmpty() ? downline(c, me) : Set.of(member(c, me, code).getString("memberId"));
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "transactions")) {
            if (ids.contains(t.getString("MEMBERID")) && within(r, t.getString("TRNDATE"))
                    && status(c.get("STATUS"), t.getString("STATUSTEXT"), TRN_STATUS)) {
                out.put(new JSONObject(t, TRN_KEYS));
            }
        }
        return rows(out, "Transaction Not Found");
    }

    static JSONObject memberLedger(Call c) throws Exception {
        JSONObject m = member(c, c.caller(), c.get("MEMBERCODE"));
        LocalDate[] r = range(c, "FDT", "TDT");
        String wt = c.get("WT").isEmpty() ? "1" : c.get("WT");
        JSONArray out = new JSONArray();
        for (JSONObject e : list(c, "ledger")) {
            if (e.getString("MEMBERID").equals(m.getString("memberId")) && e.optString("WT", "1").equals(wt)
                    && within(r, e.getString("TRNDATE"))) {
                out.put(new JSONObject(e, new String[] {"TRNDATE", "PARTICULARS", "CRAMT", "DRAMT", "BALANCE"}));
            }
        }
        return rows(out, "No ledger entry found");
    }

    /** Successful transactions per service: own ones earn their RTDR, members' ones the caller's commission. */
    static JSONObject earningReport(Call c) throws Exception {
        JSONObject me = c.caller();
        LocalDate[] r = range(c, "FD", "TD");
        Set<String> ids = downline(c, me);
        double rate = me.getDouble("commission");
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JSONObject t : list(c, "transactions")) {
            if (!ids.contains(t.getString("MEMBERID")) || !within(r, t.getString("TRNDATE"))
                    || !"Success".equalsIgnoreCase(t.getString("STATUSTEXT"))) continue;
            double amount = t.getDouble("AMOUNT");
            double disc = t.getString("MEMBERID").equals(me.getString("memberId")) ? t.getDouble("RTDR") : amount * rate / 100;
            double[] s = sums.get(t.getString("SERVICEID"));
            if (s == null) sums.put(t.getString("SERVICEID"), s = new double[3]);
            names.put(t.getString("SERVICEID"), t.getString("SERVICENAME"));
            s[0]++;
            s[1] += amount;
            s[2] += disc;
        }
        JSONArray out = new JSONArray();
        double amount = 0, disc = 0;
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            double[] s = e.getValue();
            out.put(new JSONObject().put("SID", e.getKey()).put("SNAME", names.get(e.getKey())).put("TTRN", String.valueOf((int) s[0]))
                    .put("CHG", money(0)).put("DISC", money(s[2])).put("TAMT", money(s[1])));
            amount += s[1];
            disc += s[2];
        }
        JSONObject reply = rows(out, "No transaction found");
        return out.length() == 0 ? reply : reply.put("TAMT", money(amount)).put("TCHG", money(0)).put("TDISC", money(disc));
    }

    /** Each member directly below the caller (or the one MEMBERCODE names) with its newest accepted top-up. */
    static JSONObject lastTopupList(Call c) throws Exception {
        JSONObject me = c.caller();
        String code = c.get("MEMBERCODE");
        JSONArray out = new JSONArray();
        for (JSONObject m : list(c, "members")) {
            if (!m.optString("parent").equals(me.getString("memberId")) || !code.isEmpty() && !m.getString("code").equals(code)) continue;
            JSONObject last = null;
            for (JSONObject t : list(c, "topups")) {
                if (t.getString("TOID").equals(m.getString("memberId")) && "Accepted".equalsIgnoreCase(t.getString("STATUS"))
                        && (last == null || !day(t.getString("TOPUPDATE")).isBefore(day(last.getString("TOPUPDATE"))))) last = t;
            }
            out.put(new JSONObject().put("FIRMNAME", m.getString("firm")).put("MEMBERCODE", m.getString("code"))
                    .put("FIRSTNM", m.getString("fname")).put("MOBILENO", m.getString("mobile"))
                    .put("INATIVESINCE", last == null ? "No top-up yet"
                            : ChronoUnit.DAYS.between(day(last.getString("TOPUPDATE")), LocalDate.now()) + " days")
                    .put("TOPUPDATE", last == null ? "" : last.getString("TOPUPDATE"))
                    .put("TOPUPAMT", last == null ? money(0) : last.getString("TOPUPAMT"))
                    .put("TOPUPBY", last == null ? "" : firm(c, last.getString("FROMID")))
                    .put("MODE", last == null ? "" : last.getString("PAYMENTMODE"))
                    .put("BALANCE", money(m.getDouble("balance"))).put("DMRBAL", money(m.optDouble("dmrBalance", 0))));
        }
        return rows(out, "No member found");
    }

    /** AEPS (SERTYP 25) and Aadhaar pay (52) transactions of the caller and its members, or of one member (MEMBERCODE), with their bank, Aadhaar and account balance. */
    static JSONObject commonTrnReport(Call c) throws Exception {
        JSONObject me = c.caller();
        LocalDate[] r = range(c, "FDT", "TDT");
        String code = c.get("MEMBERCODE");
        Set<String> ids = code.isEmpty() ? downline(c, me) : Set.of(member(c, me, code).getString("memberId"));
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "transactions")) {
            if (!ids.contains(t.getString("MEMBERID")) || !t.getString("SERVICETYPE").equals(c.get("SERTYP"))
                    || !within(r, t.getString("TRNDATE")) || !status(c.get("STATUS"), t.getString("STATUSTEXT"), AEPS_STATUS)) continue;
            out.put(new JSONObject().put("TRNNO", t.getString("TRNNO")).put("TRNDATE", t.getString("TRNDATE"))
                    .put("CMN", t.getString("CUSTOMERMOBILE")).put("RRN", t.getString("OPRID")).put("BKNM", t.optString("BANK"))
                    .put("UDF2", "UID: " + t.optString("AADHAAR")).put("AMT", t.getString("AMOUNT"))
                    .put("UDF4", "ACC Bal: " + t.optString("ACBAL")).put("DP", t.getString("RTDP")).put("DR", t.getString("RTDR"))
                    .put("STATUSTEXT", t.getString("STATUSTEXT")).put("CHARGE", t.optString("CHARGE", money(0)))
                    .put("MODE", t.optString("MODE")));
        }
        return rows(out, "Transaction Not Found");
    }

    /** TYPE 0: every service at the caller's commission; 1 (money transfer) and 2 (AePS): the seeded slabs. */
    static JSONObject discountMatrix(Call c) throws Exception {
        JSONObject me = c.caller();
        String type = c.get("TYPE");
        JSONArray out = new JSONArray();
        if (type.equals("0")) {
            for (JSONObject s : list(c, "services")) {
                out.put(new JSONObject().put("SERVICENAME", s.getString("SERVICENAME")).put("DISCOUNT", me.getString("commission"))
                        .put("DISCOUNTTYPE", "%"));
            }
        } else {
            for (JSONObject d : list(c, "discountSlabs")) {
                if (d.getString("TYPE").equals(type)) out.put(new JSONObject(d, new String[] {"SERVICENAME", "DISCOUNT", "DISCOUNTTYPE"}));
            }
        }
        return rows(out, "No discount found");
    }

    /** Top-ups the caller made (to the member MEMBERCODE names, if any) in the date range. */
    static JSONObject topupList(Call c) throws Exception {
        JSONObject me = c.caller();
        LocalDate[] r = range(c, "FDT", "TDT");
        String to = c.get("MEMBERCODE").isEmpty() ? "" : member(c, me, c.get("MEMBERCODE")).getString("memberId");
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "topups")) {
            if (!t.getString("FROMID").equals(me.getString("memberId")) || !to.isEmpty() && !t.getString("TOID").equals(to)
                    || !within(r, t.getString("TOPUPDATE")) || t.getString("STATUS").matches("(?i)PENDING|Rejected")) continue;
            out.put(new JSONObject(t, new String[] {"ORDERID", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "WTN", "REMARKS"})
                    .put("FIRMNAME", firm(c, t.getString("TOID"))));
        }
        return rows(out, "No top-up found");
    }

    /** Takes an accepted top-up the caller made back from the member's wallet into the caller's. */
    static JSONObject topupReverse(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject t = c.server.find("topups", "ORDERID", c.get("OI"));
        if (t == null || !t.getString("FROMID").equals(me.getString("memberId"))) return reply(1, "Top-up not found");
        if (!"Accepted".equalsIgnoreCase(t.getString("STATUS"))) return reply(1, "This top-up is " + t.getString("STATUS") + " and cannot be reversed");
        if (c.get("REM").isEmpty()) return reply(1, "Enter Remarks");
        JSONObject m = c.server.find("members", "memberId", t.getString("TOID"));
        String wt = t.optString("WT", "1"), id = t.getString("ORDERID");
        double amount = t.getDouble("TOPUPAMT");
        TopupMethods.move(c, m, wt, -amount, "Topup " + id + " reversed by " + me.getString("firm") + ": " + c.get("REM"));
        TopupMethods.move(c, me, wt, amount, "Topup " + id + " reversed from " + m.getString("firm") + ": " + c.get("REM"));
        // A top-up on credit (no voucher) had raised what the member owes.
        if (!"1".equals(t.optString("GV"))) m.put("outstanding", Math.max(0, m.getDouble("outstanding") - amount));
        t.put("STATUS", "Refunded").put("REMARKS", c.get("REM"));
        return reply(0, "Topup " + id + " of Rs " + money(amount) + " reversed from " + m.getString("firm"))
                .put("BALANCE", balance(c, me)).put("DISCOUNT", me.getString("commission"))
                .put("OS", money(me.getDouble("outstanding")));
    }

    /** Top-ups and requests the caller (or the member MEMBERCODE names) received, by order date and status. */
    static JSONObject topupReceiveList(Call c) throws Exception {
        JSONObject m = member(c, c.caller(), c.get("MEMBERCODE"));
        LocalDate[] r = range(c, "FDT", "TDT");
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "topups")) {
            if (!t.getString("TOID").equals(m.getString("memberId")) || !within(r, t.getString("ORDERDATE"))
                    || !status(c.get("ST"), t.getString("STATUS"), TOPUP_STATUS)) continue;
            out.put(new JSONObject(t, new String[] {"ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT", "WTN", "STATUS", "REMARKS"})
                    .put("TOPUPBY", firm(c, t.getString("FROMID"))));
        }
        return rows(out, "No top-up found");
    }

    /** Wallet-to-wallet transfers from or to the caller: TYPE 1 in the date range, TYPE 0 the latest five. */
    static JSONObject m2mTransactionList(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        LocalDate[] r = "1".equals(c.get("TYPE")) ? range(c, "FDT", "TDT") : null;
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "m2mTransfers")) {
            if ((t.getString("FMID").equals(id) || t.getString("TMID").equals(id)) && (r == null || within(r, t.getString("TRNDTE")))) {
                out.put(new JSONObject(t, new String[] {"TRNID", "FMID", "TMID", "TRNDTE", "WTYPE", "ST", "AMT", "CHRGE", "CHRGEGST",
                        "NTAMT", "COMMISSION", "REMARKS", "FNAME", "TNAME"}));
            }
        }
        while (r == null && out.length() > 5) out.remove(0);
        return rows(out, "No transaction found");
    }

    /** The caller's online (payment gateway) top-ups by date and status. */
    static JSONObject pgTransactionReport(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        LocalDate[] r = range(c, "FDT", "TDT");
        JSONArray out = new JSONArray();
        for (JSONObject t : list(c, "pgTransactions")) {
            if (t.getString("MEMBERID").equals(id) && within(r, t.getString("TRNDT")) && status(c.get("ST"), t.getString("ST"), PG_STATUS)) {
                out.put(new JSONObject(t, new String[] {"TRNID", "TRNDT", "SERTYPE", "AMT", "TMODE", "ST", "TCHGP", "TCHGR", "ACHGP", "ACHGR"}));
            }
        }
        return rows(out, "Transaction Not Found");
    }

    /** The caller's e-commerce orders, by order id or by order date (all when neither is given). */
    static JSONObject orderStatus(Call c) throws Exception {
        String id = c.caller().getString("memberId"), order = c.get("ORDID"), date = c.get("ORDDATE");
        JSONArray out = new JSONArray();
        for (JSONObject o : list(c, "orders")) {
            if (o.getString("MEMBERID").equals(id) && (order.isEmpty() || o.getString("ORDID").equals(order))
                    && (date.isEmpty() || day(o.getString("ORDDATE")).equals(day(date)))) {
                out.put(new JSONObject(o, new String[] {"ORDID", "ORDDATE", "PRONM", "MRP", "DLRPRC", "SHPCHG", "QTY", "TAMT", "DISC", "STATUS"}));
            }
        }
        return rows(out, "No order found");
    }
}

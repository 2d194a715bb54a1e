// Stand-in for the app's backend, which cannot be had: the top-up and member area's methods (payment modes,
// banks, top-up requests and approvals, top-up transfer, member-to-member transfer, member debit, outstanding,
// registration, vouchers, KYC upload, own bank accounts).
//
// State lists it writes (created on first use):
//   "topups"       one row per top-up: a request (STATUS PENDING, then Accepted/Rejected) or a direct transfer
//                  (Accepted). Keys: ORDERID, FROMID (payer: approver or sender, "0" = admin), TOID (receiver),
//                  ORDERDATE, ORDERAMT, PAYMENTMODE, TOPUPDATE, TOPUPAMT, WT, WTN, STATUS, REMARKS, BANKNAME,
//                  ACNO, REFNO, FN, FT, FI, GV. The top-up list (FROMID = me) and receive list (TOID = me) read it.
//   "ledger"       MEMBERID, TRNDATE, PARTICULARS, CRAMT, DRAMT, BALANCE, WT: every balance move.
//   "m2mTransfers" GMTL rows: TRNID, FMID, TMID, TRNDTE, WTYPE, ST, AMT, CHRGE, CHRGEGST, NTAMT, COMMISSION,
//                  REMARKS, FNAME, TNAME.
//   "memberDebits" DEBITID, BYID, MEMBERID, DATE, AMOUNT, WT, REASON.
//   "vouchers"     VID, BYID, MEMBERID, VDATE, FIRMNAME, MCODE, AMOUNT, REMARKS.
//   "kycDocuments" MCODE, BYID, DATE, PAN, ACN, DLN, ECN, GST and each image with its extension.
//   "selfBanks"    MEMBERID, BNM, BRNM, ACNO, IFSC, ACNM, ACTY, UA, UPIID, AUTONO.
package backend;

import static backend.BackendServer.money;
import static backend.CoreMethods.balance;
import static backend.BackendServer.now;
import static backend.BackendServer.mrresp;
import static backend.BackendServer.reply;

import backend.BackendServer.Method;
import backend.BackendServer.Refused;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopupMethods {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer s) {
        s.register("GetPaymentMode", c -> rows(c, "paymentModes", new String[] {"ID", "NAME"}));
        s.register("GetBankList", TopupMethods::getBankList);
        s.register("TopupRequest", TopupMethods::topupRequest);
        s.register("GetTopupRequestList", TopupMethods::getTopupRequestList);
        s.register("GetTopupRequestReceipt", TopupMethods::getTopupRequestReceipt);
        s.register("TopupRequestAction", TopupMethods::topupRequestAction);
        s.register("GetMemberOutstanding", TopupMethods::getMemberOutstanding);
        s.register("TopupTransfer", TopupMethods::topupTransfer);
        s.register("GetM2MMemberList", mrresp(TopupMethods::getM2MMemberList));
        s.register("GetM2MChargeDetails", mrresp(TopupMethods::getM2MChargeDetails));
        s.register("M2MBalanceTransferReq", mrresp(TopupMethods::m2mTransfer));
        s.register("MemberDebit", TopupMethods::memberDebit);
        s.register("GetPatternList", c -> rows(c, "patterns", new String[] {"PATTERNID", "PATTERNNAME"}));
        s.register("GetGroupList", c -> rows(c, "groups", new String[] {"GROUPID", "GROUPNAME"}));
        s.register("GetMembershipSchemeList", c -> rows(c, "schemes", new String[] {"SCMID", "SCMNAME"}));
        s.register("MemberRegistration", TopupMethods::memberRegistration);
        s.register("VoucherEntry", TopupMethods::voucherEntry);
        s.register("GetVoucherReport", TopupMethods::getVoucherReport);
        s.register("MemberKYCUpload", mrresp(TopupMethods::memberKycUpload));
        s.register("AddMemberSelfBank", TopupMethods::addMemberSelfBank);
        s.register("GetMemberSelfBank", TopupMethods::getMemberSelfBank);
    }

    /** State list {@code name}, made empty on first use. */
    static JSONArray list(Call c, String name) throws Exception {
        if (!c.state.has(name)) c.state.put(name, new JSONArray());
        return c.state.getJSONArray(name);
    }

    private static JSONObject rows(Call c, String name, String[] keys) throws Exception {
        c.caller();
        JSONArray all = c.state.getJSONArray(name);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) out.put(new JSONObject(all.getJSONObject(i), keys));
        return out.length() > 0 ? reply(0, out) : reply(1, "No record found");
    }

    private static double amount(String text) {
        try {
            double a = Double.parseDouble(text);
            if (a > 0) return a;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Refused("Please enter a valid amount");
    }

    private static String walletKey(String wt) {
        return "2".equals(wt) ? "dmrBalance" : "balance";
    }

    /** What the member owes for top-ups into wallet {@code wt}: the regular or the DMR wallet's own outstanding. */
    private static String outstandingKey(String wt) {
        return "2".equals(wt) ? "dmrOutstanding" : "outstanding";
    }

    private static String walletName(String wt) {
        return "2".equals(wt) ? "DMR Wallet" : "Regular Wallet";
    }

    /** Adds {@code amount} (negative: takes it) to the member's wallet and writes the ledger row. */
    static void move(Call c, JSONObject m, String wt, double amount, String particulars) throws Exception {
        if (amount < 0 && m.optDouble(walletKey(wt), 0) < -amount) {
            throw new Refused("Insufficient balance in " + walletName(wt) + " of " + m.getString("firm"));
        }
        double bal = m.optDouble(walletKey(wt), 0) + amount;
        m.put(walletKey(wt), bal);
        list(c, "ledger").put(new JSONObject().put("MEMBERID", m.getString("memberId")).put("TRNDATE", now())
                .put("PARTICULARS", particulars).put("CRAMT", money(Math.max(amount, 0))).put("DRAMT", money(Math.max(-amount, 0)))
                .put("BALANCE", money(bal)).put("WT", "2".equals(wt) ? "2" : "1"));
    }

    /** The caller's child member with this code, or a refusal. */
    private static JSONObject child(Call c, JSONObject me, String code) {
        JSONObject m = c.server.find("members", "code", code);
        if (m == null || !m.optString("parent").equals(me.optString("memberId"))) throw new Refused("Member not found in your network");
        return m;
    }

    private static double sum(JSONArray a, String key, String value, String byKey, String by, String amountKey) {
        double s = 0;
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (r.optString(key).equals(value) && r.optString(byKey).equals(by)) s += r.optDouble(amountKey, 0);
        }
        return s;
    }

    // ---- top-up requests ----

    static JSONObject getBankList(Call c) throws Exception {
        JSONObject me = c.caller();
        String type = c.get("TYPE");
        JSONArray out = new JSONArray();
        if (type.equals("12")) {
            JSONArray all = c.state.getJSONArray("bankMaster");
            for (int i = 0; i < all.length(); i++) out.put(new JSONObject(all.getJSONObject(i), new String[] {"BANKID", "BANKNAME"}));
            return reply(0, out);
        }
        String owner;
        if (type.equals("2")) owner = me.optString("parent");
        else if (type.equals("3")) owner = "0";
        else return reply(1, "Invalid bank list type");
        out.put(new JSONObject().put("BANKID", "0").put("BANKNAME", "select").put("ACNO", ""));
        JSONArray all = c.state.getJSONArray("depositAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("owner").equals(owner)) {
                out.put(new JSONObject(b, new String[] {"BANKID", "BANKNAME", "ACNO", "ACNM", "BRNM", "IFSC", "ACTY"}));
            }
        }
        return out.length() > 1 ? reply(0, out) : reply(1, "No bank account found");
    }

    static JSONObject topupRequest(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject mode = c.server.find("paymentModes", "ID", c.get("PAYMODE"));
        if (mode == null) return reply(1, "Please select payment mode");
        double amt = amount(c.get("AMOUNT"));
        String to;
        if (c.get("OT").equals("1")) to = me.optString("parent");
        else if (c.get("OT").equals("2")) to = "0";
        else return reply(1, "Please select request person");
        if (to.isEmpty()) return reply(1, "You have no parent to request from");
        String bankName = "";
        if (!c.get("BID").isEmpty() && !c.get("BID").equals("0")) {
            JSONObject bank = c.server.find("depositAccounts", "BANKID", c.get("BID"));
            if (bank == null || !bank.getString("owner").equals(to)) return reply(1, "Please select bank");
            bankName = bank.getString("BANKNAME");
        }
        String id = String.valueOf(c.server.nextId("topup"));
        String wt = c.get("WT");
        list(c, "topups").put(new JSONObject().put("ORDERID", id).put("FROMID", to).put("TOID", me.getString("memberId"))
                .put("ORDERDATE", now()).put("ORDERAMT", money(amt)).put("PAYMENTMODE", mode.getString("NAME"))
                .put("TOPUPDATE", "").put("TOPUPAMT", money(0)).put("WT", wt).put("WTN", walletName(wt)).put("STATUS", "PENDING")
                .put("REMARKS", c.get("REM")).put("BANKNAME", bankName).put("ACNO", c.get("ACNO")).put("REFNO", c.get("REFNO"))
                .put("FN", c.get("FN")).put("FT", c.get("FT")).put("FI", c.get("FI")).put("GV", "0"));
        return reply(0, "Topup request " + id + " of Rs " + money(amt) + " sent to " + (to.equals("0") ? "Admin" : "your parent"));
    }

    static JSONObject getTopupRequestList(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        JSONArray all = list(c, "topups");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!t.getString("FROMID").equals(id) || !t.getString("STATUS").equals("PENDING")) continue;
            JSONObject m = c.server.find("members", "memberId", t.getString("TOID"));
            out.put(new JSONObject(t, new String[] {"ORDERID", "ORDERAMT", "BANKNAME", "PAYMENTMODE", "ORDERDATE", "WTN", "WT", "REFNO"})
                    .put("MEMBERCODE", m.getString("code")).put("FIRMNAME", m.getString("firm")).put("TOPUPAMT", t.getString("ORDERAMT"))
                    .put("DISCPER", "0.00").put("DISCRS", "0.00").put("FILE", t.getString("FI").isEmpty() ? 0 : 1));
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No pending topup request");
    }

    private static JSONObject request(Call c, String orderId) throws Exception {
        JSONObject t = c.server.find("topups", "ORDERID", orderId);
        if (t == null) throw new Refused("Request not found");
        return t;
    }

    static JSONObject getTopupRequestReceipt(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        JSONObject t = request(c, c.get("ORDID"));
        if (!t.getString("FROMID").equals(id) && !t.getString("TOID").equals(id)) return reply(1, "Request not found");
        if (t.getString("FI").isEmpty()) return reply(1, "No receipt uploaded for this request");
        return reply(0, new JSONObject().put("FN", t.getString("FN")).put("FT", "." + t.getString("FT")).put("FI", t.getString("FI")));
    }

    static JSONObject topupRequestAction(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject t = request(c, c.get("ORDERID"));
        if (!t.getString("FROMID").equals(me.getString("memberId")) || !t.getString("STATUS").equals("PENDING")) {
            return reply(1, "This request is not pending with you");
        }
        t.put("ACTIONREMARKS", c.get("REM"));
        if (c.get("ACTION").equals("2")) {
            t.put("STATUS", "Rejected").put("TOPUPDATE", now());
            return reply(0, "Request " + t.getString("ORDERID") + " rejected").put("BALANCE", balance(c, me));
        }
        if (!c.get("ACTION").equals("1")) return reply(1, "Invalid action");
        JSONObject requester = c.server.find("members", "memberId", t.getString("TOID"));
        double amt = t.getDouble("ORDERAMT");
        move(c, me, t.getString("WT"), -amt, "Topup to " + requester.getString("firm") + " against request " + t.getString("ORDERID"));
        move(c, requester, t.getString("WT"), amt, "Topup from " + me.getString("firm") + " against request " + t.getString("ORDERID"));
        t.put("STATUS", "Accepted").put("TOPUPDATE", now()).put("TOPUPAMT", money(amt));
        return reply(0, "Request " + t.getString("ORDERID") + " accepted. Rs " + money(amt) + " sent to " + requester.getString("firm"))
                .put("BALANCE", balance(c, me));
    }

    // ---- transfers, debit, outstanding ----

    static JSONObject getMemberOutstanding(Call c) throws Exception {
        JSONObject me = c.caller();
        String id = me.getString("memberId");
        String wt = c.get("WT");
        JSONArray all = c.state.getJSONArray("members");
        JSONArray out = new JSONArray(), every = list(c, "topups"), topups = new JSONArray(); // REFILL: the asked wallet's top-ups
        for (int i = 0; i < every.length(); i++) {
            if (walletKey(every.getJSONObject(i).optString("WT")).equals(walletKey(wt))) topups.put(every.get(i));
        }
        double total = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (!m.optString("parent").equals(id) || !c.get("MCODE").isEmpty() && !m.getString("code").equals(c.get("MCODE"))) continue;
            String mid = m.getString("memberId");
            total += m.optDouble(outstandingKey(wt), 0);
            out.put(new JSONObject().put("MEMBERID", mid).put("MEMBERCODE", m.getString("code")).put("FIRMNAME", m.getString("firm"))
                    .put("REFILL", money(sum(topups, "TOID", mid, "FROMID", id, "TOPUPAMT")))
                    .put("RECEIVED", money(sum(list(c, "vouchers"), "MEMBERID", mid, "BYID", id, "AMOUNT")))
                    .put("DEBIT", money(sum(list(c, "memberDebits"), "MEMBERID", mid, "BYID", id, "AMOUNT")))
                    .put("OUTSTANDING", money(m.optDouble(outstandingKey(wt), 0))).put("BALANCE", money(m.optDouble(walletKey(wt), 0)))
                    .put("DMRBAL", money(m.optDouble("dmrBalance", 0))));
        }
        return out.length() > 0 ? reply(0, out).put("TOTALOS", money(total)) : reply(1, "No member found");
    }

    static JSONObject topupTransfer(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject m = child(c, me, c.get("MEMBERCODE"));
        double amt = amount(c.get("AMOUNT"));
        String wt = c.get("WT");
        String id = String.valueOf(c.server.nextId("topup"));
        move(c, me, wt, -amt, "Topup " + id + " to " + m.getString("firm"));
        move(c, m, wt, amt, "Topup " + id + " from " + me.getString("firm"));
        boolean voucher = c.get("GV").equals("1");
        // A top-up on credit raises what the member owes; with a voucher the member paid for it at once.
        if (!voucher) m.put(outstandingKey(wt), m.optDouble(outstandingKey(wt), 0) + amt);
        else addVoucher(c, me, m, amt, "Paid against topup " + id);
        list(c, "topups").put(new JSONObject().put("ORDERID", id).put("FROMID", me.getString("memberId")).put("TOID", m.getString("memberId"))
                .put("ORDERDATE", now()).put("ORDERAMT", money(amt)).put("PAYMENTMODE", "Transfer").put("TOPUPDATE", now())
                .put("TOPUPAMT", money(amt)).put("WT", wt).put("WTN", walletName(wt)).put("STATUS", "Accepted")
                .put("REMARKS", c.get("REMARKS")).put("BANKNAME", "").put("ACNO", "").put("REFNO", "").put("FN", "").put("FT", "")
                .put("FI", "").put("GV", voucher ? "1" : "0"));
        return reply(0, "Topup of Rs " + money(amt) + " to " + m.getString("firm") + " successful. Order id " + id)
                .put("BALANCE", balance(c, me)).put("DISCOUNT", me.getString("commission"));
    }

    static JSONObject memberDebit(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject m = child(c, me, c.get("MEMBERCODE"));
        double amt = amount(c.get("AMOUNT"));
        if (c.get("REASON").isEmpty()) return reply(1, "Please enter reason");
        String wt = c.get("WT");
        String id = String.valueOf(c.server.nextId("memberDebit"));
        move(c, m, wt, -amt, "Debit " + id + " by " + me.getString("firm") + ": " + c.get("REASON"));
        move(c, me, wt, amt, "Debit " + id + " from " + m.getString("firm") + ": " + c.get("REASON"));
        m.put(outstandingKey(wt), Math.max(0, m.optDouble(outstandingKey(wt), 0) - amt));
        list(c, "memberDebits").put(new JSONObject().put("DEBITID", id).put("BYID", me.getString("memberId"))
                .put("MEMBERID", m.getString("memberId")).put("DATE", now()).put("AMOUNT", money(amt)).put("WT", wt)
                .put("REASON", c.get("REASON")));
        return reply(0, "Rs " + money(amt) + " debited from " + m.getString("firm") + ". Debit id " + id);
    }

    static JSONObject getM2MMemberList(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONArray all = c.state.getJSONArray("members");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m == me || !m.getString("type").equals(me.getString("type"))) continue;
            out.put(new JSONObject().put("MEMBERID", m.getString("memberId")).put("MEMBERCODE", m.getString("code"))
                    .put("FIRMNAME", m.getString("firm")).put("MEMBERNAME", m.getString("fname") + " " + m.getString("lname"))
                    .put("BALANCE", money(m.getDouble("balance"))).put("DMRBAL", money(m.optDouble("dmrBalance", 0)))
                    .put("COMMISSION", m.getString("commission")).put("PATTERN", m.getString("pattern"))
                    .put("MOBILENO", m.getString("mobile")).put("KYCS", String.valueOf(m.getInt("kycStatus"))).put("KYCM", m.getString("kycMsg")));
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No member found");
    }

    private static double m2mCharge(Call c, double amt) throws Exception {
        JSONObject rate = c.state.getJSONObject("m2mCharge");
        return Math.round(Math.max(rate.getDouble("MIN"), amt * rate.getDouble("PERCENT") / 100) * 100) / 100.0;
    }

    static JSONObject getM2MChargeDetails(Call c) throws Exception {
        c.caller();
        double amt = amount(c.get("SAMOUNT"));
        return reply(0, "Charge for Rs " + money(amt)).put("CHRGH", money(m2mCharge(c, amt)));
    }

    static JSONObject m2mTransfer(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject to = c.server.find("members", "code", c.get("MCODE"));
        if (to == null || to == me || !to.getString("type").equals(me.getString("type"))) return reply(1, "Member not found");
        double amt = amount(c.get("SAMOUNT"));
        double charge = m2mCharge(c, amt);
        if (!money(charge).equals(money(amount(c.get("CHRGH"))))) {
            return reply(1, "Charge has changed. Please try again");
        }
        String wt = c.get("WT");
        String id = "M2M" + c.server.nextId("m2m");
        move(c, me, wt, -(amt + charge), "Member transfer " + id + " to " + to.getString("firm") + " (charge " + money(charge) + ")");
        move(c, to, wt, amt, "Member transfer " + id + " from " + me.getString("firm"));
        list(c, "m2mTransfers").put(new JSONObject().put("TRNID", id).put("FMID", me.getString("memberId"))
                .put("TMID", to.getString("memberId")).put("TRNDTE", now()).put("WTYPE", walletName(wt)).put("ST", "Success")
                .put("AMT", money(amt)).put("CHRGE", money(charge)).put("CHRGEGST", money(0)).put("NTAMT", money(amt + charge))
                .put("COMMISSION", money(0)).put("REMARKS", c.get("REMARKS")).put("FNAME", me.getString("firm"))
                .put("TNAME", to.getString("firm")));
        return reply(0, "Rs " + money(amt) + " transferred to " + to.getString("firm") + ". Transaction id " + id)
                .put("BALANCE", balance(c, me)).put("DISCOUNT", me.getString("commission"))
                .put("OS", money(me.getDouble("outstanding")));
    }

    // ---- registration ----

    static JSONObject memberRegistration(Call c) throws Exception {
        JSONObject me = c.caller();
        int type = Integer.parseInt(me.getString("type")) + 1;
        if (type > c.state.getJSONObject("company").getInt("RTLEVEL")) return reply(1, "You are not allowed to register members");
        String mobile = c.get("MOBILE");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit mobile number");
        if (c.server.find("members", "mobile", mobile) != null) return reply(1, "This mobile number is already registered");
        if (c.get("FIRM").isEmpty() || c.get("FNAME").isEmpty()) return reply(1, "Please enter firm and name");
        JSONObject pattern = c.server.find("patterns", "PATTERNID", c.get("PATTERNID"));
        if (pattern == null || c.server.find("groups", "GROUPID", c.get("GROUPID")) == null) return reply(1, "Please select pattern and group");
        JSONArray all = c.state.getJSONArray("members");
        int id = 0;
        for (int i = 0; i < all.length(); i++) id = Math.max(id, Integer.parseInt(all.getJSONObject(i).getString("memberId")));
        id++;
        String password = String.format("%06d", RANDOM.nextInt(1_000_000));
        String pin = String.format("%04d", RANDOM.nextInt(10_000));
        String prefix = type == 2 ? "SD" : type == 3 ? "DT" : "RT";
        all.put(new JSONObject().put("memberId", String.valueOf(id)).put("code", prefix + id).put("login", mobile).put("password", password)
                .put("pin", pin).put("mobile", mobile).put("firm", c.get("FIRM")).put("fname", c.get("FNAME")).put("lname", c.get("LNAME"))
                .put("type", String.valueOf(type)).put("parent", me.getString("memberId"))
                .put("rights", c.state.getJSONObject("memberRights").getString(String.valueOf(type)))
                .put("balance", 0.0).put("dmrBalance", 0.0).put("outstanding", 0.0).put("commission", me.getString("commission"))
                .put("kycStatus", 0).put("kycMsg", "KYC Pending. Please upload your documents").put("otp", false)
                .put("smsPinRequired", true).put("clickToCall", 0).put("email", c.get("EMAIL")).put("birthDate", c.get("DOB"))
                .put("city", c.get("CTNM")).put("address", c.get("ADDRESS")).put("firmAddress", c.get("FIRMADD"))
                .put("pattern", pattern.getString("PATTERNNAME")).put("group", c.get("GROUPID")).put("scheme", c.get("SCMID"))
                .put("stateId", c.get("STID").isEmpty() ? 0 : Integer.parseInt(c.get("STID"))).put("pincode", c.get("PC"))
                .put("aadhaar", c.get("AADHARNO")).put("pan", c.get("PANNO")).put("deviceId", ""));
        // Stands in for the SMS the real backend sends.
        System.out.println("[backend] SMS to " + mobile + ": your login id is " + mobile + ", password " + password + ", SMS PIN " + pin);
        return reply(0, "Member " + prefix + id + " registered. Login details are sent to " + mobile);
    }

    // ---- vouchers ----

    private static void addVoucher(Call c, JSONObject me, JSONObject m, double amt, String remarks) throws Exception {
        list(c, "vouchers").put(new JSONObject().put("VID", String.valueOf(c.server.nextId("voucher"))).put("BYID", me.getString("memberId"))
                .put("MEMBERID", m.getString("memberId")).put("VDATE", now()).put("FIRMNAME", m.getString("firm"))
                .put("MCODE", m.getString("code")).put("AMOUNT", money(amt)).put("REMARKS", remarks));
    }

    static JSONObject voucherEntry(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject m = child(c, me, c.get("MCODE"));
        double amt = amount(c.get("AMOUNT"));
        addVoucher(c, me, m, amt, c.get("REMARKS"));
        m.put("outstanding", m.getDouble("outstanding") - amt);
        return reply(0, "Voucher of Rs " + money(amt) + " saved for " + m.getString("firm") + ". Outstanding now Rs "
                + money(m.getDouble("outstanding")));
    }

    private static long day(String date) {
        try {
            return new SimpleDateFormat("d/M/yyyy", Locale.ROOT).parse(date.trim().split(" ")[0]).getTime();
        } catch (ParseException e) {
            throw new Refused("Invalid date " + date);
        }
    }

    static JSONObject getVoucherReport(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        long from = day(c.get("FDATE")), to = day(c.get("TDATE"));
        JSONArray all = list(c, "vouchers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject v = all.getJSONObject(i);
            long d = day(v.getString("VDATE"));
            if (v.getString("BYID").equals(id) && d >= from && d <= to) {
                out.put(new JSONObject(v, new String[] {"VDATE", "FIRMNAME", "MCODE", "AMOUNT", "REMARKS"}));
            }
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No voucher found");
    }

    // ---- KYC, own bank accounts ----

    static JSONObject memberKycUpload(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject m = c.get("MCODE").equals(me.getString("code")) ? me : child(c, me, c.get("MCODE"));
        if (c.get("PAN").isEmpty() || c.get("PANI").isEmpty() || c.get("SHI").isEmpty()) return reply(1, "PAN and shop images are required");
        JSONObject doc = new JSONObject().put("MCODE", m.getString("code")).put("BYID", me.getString("memberId")).put("DATE", now());
        for (String k : new String[] {"PAN", "PANI", "PANE", "ACN", "ACI", "ACE", "ACBI", "ACBE", "DLN", "DLI", "DLE", "ECN", "ECI", "ECE",
                "GST", "GSTI", "GSTE", "SHI", "SHE"}) {
            doc.put(k, c.get(k));
        }
        list(c, "kycDocuments").put(doc);
        m.put("kycStatus", 2).put("kycMsg", "KYC documents submitted. Verification pending");
        return reply(0, "KYC documents of " + m.getString("firm") + " uploaded. Verification pending");
    }

    static JSONObject addMemberSelfBank(Call c) throws Exception {
        JSONObject me = c.caller();
        JSONObject bank = c.server.find("bankMaster", "BANKID", c.get("BKID"));
        if (bank == null) return reply(1, "Please select bank");
        if (c.get("ACNO").isEmpty() || c.get("IFSC").isEmpty() || c.get("ACNM").isEmpty()) return reply(1, "Please enter account details");
        JSONArray all = list(c, "selfBanks");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("MEMBERID").equals(me.getString("memberId")) && b.getString("ACNO").equals(c.get("ACNO"))) {
                return reply(1, "This account is already added");
            }
        }
        all.put(new JSONObject().put("MEMBERID", me.getString("memberId")).put("BNM", bank.getString("BANKNAME")).put("BRNM", c.get("BRNM"))
                .put("ACNO", c.get("ACNO")).put("IFSC", c.get("IFSC")).put("ACNM", c.get("ACNM")).put("ACTY", c.get("ACTP"))
                .put("UA", "0").put("UPIID", "").put("AUTONO", String.valueOf(c.server.nextId("selfBank"))));
        return reply(0, "Bank account added successfully");
    }

    static JSONObject getMemberSelfBank(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        JSONArray all = list(c, "selfBanks");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("MEMBERID").equals(id)) {
                out.put(new JSONObject(b, new String[] {"BNM", "BRNM", "ACNO", "IFSC", "ACNM", "ACTY", "UA", "UPIID", "AUTONO"}));
            }
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No bank account found");
    }
}

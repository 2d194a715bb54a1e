// Stand-in for the app's backend, which cannot be had: the EKO money-transfer area's methods
// (senders and their OTP, KYC, banks and account verification, recipients and their OTPs,
// transfers with the sender's OTP, report, enquiry and refund) on service.asmx.
package backend;

import static backend.BackendServer.money;
import static backend.CoreMethods.balance;
import static backend.BackendServer.now;
import static backend.BackendServer.reply;
import static backend.BackendServer.checkOtp;
import static backend.BackendServer.otp;
import static backend.BackendServer.mrresp;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

public class EkoMethods {
    private static final String[] RECP_KEYS = {"RNO", "RID", "RNM", "RMNO", "RBID", "RBNM", "RIFSC", "RACNO", "OVS", "IIS"};
    private static final String[] ROW_KEYS = {"TID", "TD", "CN", "CM", "RN", "RM", "BN", "AC", "AMT", "FEE", "CH", "ST", "REM", "STC"};

    public static void register(BackendServer s) throws Exception {
        // Seeded transfers carry no date: they are dated at start, so they fall in the screens' default day.
        JSONArray seeded = s.state.getJSONArray("ekoTransfers");
        for (int i = 0; i < seeded.length(); i++) seeded.getJSONObject(i).put("TD", now());
        s.register("EKO_CustomerLogin", mrresp(EkoMethods::customerLogin));
        s.register("EKO_CustomerEnroll", mrresp(EkoMethods::enroll));
        s.register("EKO_SubmitCOTP", mrresp(EkoMethods::submitSenderOtp));
        s.register("EKO_ResendCOTP", mrresp(EkoMethods::resendSenderOtp));
        s.register("EKO_GetIDTypeList", mrresp(c -> list(c, "ekoIdTypes")));
        s.register("EKO_KYCUpload", mrresp(EkoMethods::kycUpload));
        s.register("EKO_GetBankList", mrresp(c -> list(c, "ekoBanks")));
        s.register("EKO_VerifyRecipient", mrresp(EkoMethods::verifyAccount));
        s.register("EKO_AddRecipient", mrresp(EkoMethods::addRecipient));
        s.register("EKO_RecipientHVTEnroll", mrresp(c -> recipientOtp(c, "hvtOtp", "OTP sent to the sender's mobile to enrol the recipient")));
        s.register("EKO_ResendAROTP", mrresp(c -> recipientOtp(c, "hvtOtp", "OTP resent to the sender's mobile")));
        s.register("EKO_SubmitAROTP", mrresp(EkoMethods::submitRecipientOtp));
        s.register("EKO_DeleteRecipient", mrresp(c -> recipientOtp(c, "deleteOtp", "OTP sent to the sender's mobile to delete the recipient").put("ISOTP", 1)));
        s.register("EKO_ResendDROTP", mrresp(c -> recipientOtp(c, "deleteOtp", "OTP resent to the sender's mobile")));
        s.register("EKO_SubmitDROTP", mrresp(EkoMethods::submitDeleteOtp));
        s.register("EKO_GetTransactionCharge", mrresp(c -> reply(0, money(charge(c, amount(c))))));
        s.register("EKO_TransactionRequest", mrresp(EkoMethods::transactionRequest));
        s.register("EKO_TrnOTPSubmit", mrresp(EkoMethods::submitTransactionOtp));
        s.register("EKO_TrnOTPResend", mrresp(EkoMethods::resendTransactionOtp));
        s.register("EKO_TrnCancel", mrresp(EkoMethods::cancel));
        s.register("EKO_TransactionReport", mrresp(EkoMethods::report));
        s.register("EKO_TransactionInquiry", mrresp(EkoMethods::inquiry));
        s.register("EKO_ResendRefundOTP", mrresp(EkoMethods::refundOtp));
        s.register("EKO_TransactionRefund", mrresp(EkoMethods::refund));
    }

    private static BackendServer.Refused refused(String message) {
        return new BackendServer.Refused(message);
    }

    private static JSONObject list(Call c, String name) throws Exception {
        c.caller();
        return reply(0, c.state.getJSONArray(name));
    }

    private static JSONObject sender(Call c, String mobile) {
        JSONObject s = c.server.find("ekoSenders", "mobile", mobile);
        if (s == null) throw refused("Sender " + mobile + " is not registered");
        return s;
    }

    /** Sender CM, whose mobile OTP is done. */
    private static JSONObject verifiedSender(Call c) throws Exception {
        JSONObject s = sender(c, c.get("CM"));
        if (!s.getString("status").equals("0")) throw refused("Sender verification is pending");
        return s;
    }

    private static JSONObject recipient(JSONObject sender, String rno) throws Exception {
        JSONArray all = sender.getJSONArray("recipients");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("RNO").equals(rno)) return all.getJSONObject(i);
        }
        throw refused("Recipient not found");
    }

    /** The sender's recipients as the screens read them. */
    private static JSONArray recipients(JSONObject sender) throws Exception {
        JSONArray all = sender.getJSONArray("recipients");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) out.put(new JSONObject(all.getJSONObject(i), RECP_KEYS));
        return out;
    }

    // ---- senders ----

    static JSONObject customerLogin(Call c) throws Exception {
        c.caller();
        String mobile = c.get("CM");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit sender mobile number");
        JSONObject s = c.server.find("ekoSenders", "mobile", mobile);
        if (s == null) return reply(2, "Sender " + mobile + " is not registered. Please enroll the sender");
        // Each search opens a session; the charge and the transfer must name it.
        s.put("logId", "L" + c.server.nextId("ekoLogin"));
        return reply(0, new JSONObject().put("LOGID", s.getString("logId")).put("CNO", s.getString("CNO")).put("CMNO", mobile)
                .put("CNM", s.getString("name")).put("CST", s.getString("status")).put("CSTD", s.getString("statusDesc"))
                .put("REMAINING", money(s.getDouble("limit") - s.getDouble("used"))).put("CURR", "INR")
                .put("RVC", c.state.getJSONObject("eko").getString("RVC")).put("USED", money(s.getDouble("used")))
                .put("RECP", recipients(s)));
    }

    static JSONObject enroll(Call c) throws Exception {
        c.caller();
        String mobile = c.get("CM");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit sender mobile number");
        if (c.get("CN").isEmpty() || c.get("ADR").isEmpty() || !c.get("PC").matches("\\d{6}")) {
            return reply(1, "Please enter the sender's name, address and 6 digit pincode");
        }
        JSONObject s = c.server.find("ekoSenders", "mobile", mobile);
        if (s != null && s.getString("status").equals("0")) return reply(1, "Sender " + mobile + " is already registered");
        if (s == null) {
            s = new JSONObject().put("CNO", String.valueOf(c.server.nextId("ekoSender"))).put("mobile", mobile)
                    .put("limit", c.state.getJSONObject("eko").getDouble("LIMIT")).put("used", 0.0).put("recipients", new JSONArray());
            c.state.getJSONArray("ekoSenders").put(s);
        }
        s.put("name", c.get("CN")).put("address", c.get("ADR") + ", " + c.get("AR") + ", " + c.get("CI") + ", " + c.get("DS") + ", "
                + c.get("STN") + " " + c.get("PC")).put("dob", c.get("DOB")).put("status", "1").put("statusDesc", "OTP verification pending");
        if (c.get("KYC").equals("1")) keepKyc(c, s);
        s.put("ref", "REF" + c.server.nextId("ekoRef")).put("otp", otp(mobile, 6));
        return reply(0, "Sender " + c.get("CN") + " enrolled. Enter the OTP sent to " + mobile).put("REF", s.getString("ref"));
    }

    static JSONObject submitSenderOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        String ref = c.get("REF");
        if (!ref.isEmpty() && !ref.equals(s.optString("ref"))) return reply(1, "Invalid OTP reference");
        checkOtp(s, "otp", c.get("OTP"));
        s.put("status", "0").put("statusDesc", s.has("kyc") ? "Verified, KYC submitted" : "Verified");
        return reply(0, "Sender " + s.getString("mobile") + " verified");
    }

    static JSONObject resendSenderOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        if (s.getString("status").equals("0")) return reply(1, "Sender is already verified");
        s.put("otp", otp(s.getString("mobile"), 6));
        return reply(0, "OTP resent to " + s.getString("mobile")).put("REF", s.getString("ref"));
    }

    /** Keeps the KYC documents of the request with the sender. */
    private static void keepKyc(Call c, JSONObject s) throws Exception {
        if (c.server.find("ekoIdTypes", "IDC", c.get("IPID")) == null) throw refused("Please select the ID proof type");
        if (c.get("IPVAL").isEmpty()) throw refused("Please enter the ID proof number");
        if (c.get("PF1").isEmpty() && c.get("PF2").isEmpty()) throw refused("Please attach at least one proof");
        JSONObject kyc = new JSONObject().put("date", now());
        for (String k : new String[] {"IPID", "IPVAL", "UCN", "ANO", "PFN1", "PF1", "PFN2", "PF2", "CPN", "CPF", "AFN", "AF", "ABN", "AB", "FSN", "FS"}) {
            kyc.put(k, c.get(k));
        }
        s.put("kyc", kyc);
    }

    static JSONObject kycUpload(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        keepKyc(c, s);
        s.put("statusDesc", s.getString("status").equals("0") ? "Verified, KYC submitted" : "OTP verification pending, KYC submitted");
        return reply(0, "KYC documents of sender " + s.getString("mobile") + " uploaded");
    }

    // ---- recipients ----

    static JSONObject verifyAccount(Call c) throws Exception {
        c.caller();
        verifiedSender(c);
        JSONArray all = c.state.getJSONArray("ekoAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("BKID").equals(c.get("BKID")) && a.getString("ACNO").equals(c.get("ACNO"))) {
                return reply(0, "Account verified").put("RNM", a.getString("NAME")).put("IFSC", a.getString("IFSC"));
            }
        }
        return reply(1, "Account " + c.get("ACNO") + " not found at the bank");
    }

    static JSONObject addRecipient(Call c) throws Exception {
        c.caller();
        JSONObject s = verifiedSender(c);
        JSONObject bank = c.server.find("ekoBanks", "BKID", c.get("BKID"));
        if (bank == null) return reply(1, "Please select the bank");
        if (c.get("ACNO").isEmpty() || c.get("IFSC").isEmpty() || c.get("RNM").isEmpty() || !c.get("RMNO").matches("\\d{10}")) {
            return reply(1, "Please enter account number, IFSC, name and 10 digit mobile number");
        }
        JSONArray all = s.getJSONArray("recipients");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("RBID").equals(c.get("BKID")) && r.getString("RACNO").equals(c.get("ACNO"))) {
                return reply(1, "This account is already a recipient of the sender");
            }
        }
        String rno = String.valueOf(c.server.nextId("ekoRecipient"));
        JSONObject r = new JSONObject().put("RNO", rno).put("RID", rno).put("RNM", c.get("RNM")).put("RMNO", c.get("RMNO"))
                .put("RBID", c.get("BKID")).put("RBNM", bank.getString("BKNM")).put("RIFSC", c.get("IFSC")).put("RACNO", c.get("ACNO"))
                .put("OVS", 0).put("IIS", 0);
        // A high value recipient is enrolled only with the sender's OTP.
        if (c.get("HVT").equals("1")) r.put("hvtOtp", otp(s.getString("mobile"), 6));
        all.put(r);
        return reply(0, recipients(s));
    }

    /** Sends the sender an OTP, kept under {@code key}, for recipient RNO. */
    private static JSONObject recipientOtp(Call c, String key, String text) throws Exception {
        c.caller();
        JSONObject s = verifiedSender(c);
        JSONObject r = recipient(s, c.get("RNO"));
        if (key.equals("hvtOtp") && r.getInt("OVS") == 1) return reply(1, "Recipient is already enrolled");
        r.put(key, otp(s.getString("mobile"), 6));
        return reply(0, text);
    }

    static JSONObject submitRecipientOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = verifiedSender(c);
        JSONObject r = recipient(s, c.get("RNO"));
        checkOtp(r, "hvtOtp", c.get("OTP"));
        r.put("OVS", 1);
        return reply(0, recipients(s));
    }

    static JSONObject submitDeleteOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = verifiedSender(c);
        checkOtp(recipient(s, c.get("RNO")), "deleteOtp", c.get("OTP"));
        JSONArray all = s.getJSONArray("recipients");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("RNO").equals(c.get("RNO"))) all.remove(i);
        }
        return reply(0, recipients(s));
    }

    // ---- transfers ----

    private static double amount(Call c) {
        try {
            double amount = Double.parseDouble(c.get("AMT"));
            if (amount > 0) return amount;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw refused("Please enter a valid amount");
    }

    /** The charge of sending {@code amount} from sender CM to recipient RNO in session LOGID: 1 percent, at least the minimum. */
    private static double charge(Call c, double amount) throws Exception {
        c.caller();
        JSONObject s = verifiedSender(c);
        recipient(s, c.get("RNO"));
        if (!c.get("LOGID").equals(s.optString("logId"))) throw refused("Sender session expired. Please search the sender again");
        double remaining = s.getDouble("limit") - s.getDouble("used");
        if (amount > remaining) throw refused("Amount is above the sender's remaining limit of " + money(remaining));
        JSONObject eko = c.state.getJSONObject("eko");
        return Math.max(eko.getDouble("MINCHARGE"), Math.round(amount * eko.getDouble("CHARGE")) / 100.0);
    }

    static JSONObject transactionRequest(Call c) throws Exception {
        JSONObject m = c.caller();
        double amount = amount(c);
        double fee = charge(c, amount);
        if (m.getDouble("balance") < amount + fee) return reply(1, "Insufficient balance");
        JSONObject s = verifiedSender(c);
        JSONObject r = recipient(s, c.get("RNO"));
        String tid = "EKO" + c.server.nextId("ekoTransfer");
        c.state.getJSONArray("ekoTransfers").put(new JSONObject().put("TID", tid).put("member", m.getString("memberId")).put("TD", now())
                .put("CN", s.getString("name")).put("CM", s.getString("mobile")).put("RN", r.getString("RNM")).put("RM", r.getString("RMNO"))
                .put("BN", r.getString("RBNM")).put("AC", r.getString("RACNO")).put("AMT", money(amount)).put("FEE", money(fee))
                .put("CH", c.get("CHN")).put("ST", "Initiated").put("STC", 0).put("REM", "Waiting for the sender's OTP")
                .put("otp", otp(s.getString("mobile"), 6)));
        // Code 5: the OTP step; the text's third $-part is the transfer the OTP calls name.
        return reply(5, "Enter the OTP sent to the sender's mobile " + s.getString("mobile") + "$" + s.getString("mobile") + "$" + tid);
    }

    /** Transfer {@code tid} of the calling member, in state {@code status}. */
    private static JSONObject transfer(Call c, JSONObject m, String tid, String status) throws Exception {
        JSONObject t = c.server.find("ekoTransfers", "TID", tid);
        if (t == null || !t.getString("member").equals(m.getString("memberId"))) throw refused("Transaction " + tid + " not found");
        if (!t.getString("ST").equals(status)) throw refused("Transaction " + tid + " is " + t.getString("ST"));
        return t;
    }

    static JSONObject submitTransactionOtp(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject t = transfer(c, m, c.get("MID"), "Initiated");
        JSONObject s = sender(c, t.getString("CM"));
        double amount = t.getDouble("AMT");
        double total = amount + t.getDouble("FEE");
        if (m.getDouble("balance") < total) return reply(1, "Insufficient balance");
        if (amount > s.getDouble("limit") - s.getDouble("used")) return reply(1, "Amount is above the sender's remaining limit");
        checkOtp(t, "otp", c.get("OTP"));
        m.put("balance", m.getDouble("balance") - total);
        s.put("used", s.getDouble("used") + amount);
        t.put("ST", "Success").put("STC", 1).put("REM", "Sent by " + t.getString("CH") + ", UTR " + (100000000L + c.server.nextId("ekoUtr")));
        return reply(0, "Transaction " + t.getString("TID") + " successful: " + t.getString("AMT") + " sent to " + t.getString("RN"))
                .put("REMAINING", money(s.getDouble("limit") - s.getDouble("used"))).put("USED", money(s.getDouble("used")))
                .put("BALANCE", balance(c, m)).put("DISCOUNT", m.getString("commission"))
                .put("OS", money(m.getDouble("outstanding")));
    }

    static JSONObject resendTransactionOtp(Call c) throws Exception {
        JSONObject t = transfer(c, c.caller(), c.get("MID"), "Initiated");
        t.put("otp", otp(t.getString("CM"), 6));
        return reply(0, "OTP resent to the sender's mobile " + t.getString("CM"));
    }

    static JSONObject cancel(Call c) throws Exception {
        JSONObject t = transfer(c, c.caller(), c.get("MID"), "Initiated");
        t.remove("otp");
        t.put("ST", "Cancelled").put("STC", 2).put("REM", "Cancelled before the OTP");
        return reply(0, "Transaction " + t.getString("TID") + " cancelled");
    }

    // ---- report, enquiry, refund ----

    static JSONObject report(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        DateTimeFormatter asked = DateTimeFormatter.ofPattern("d/M/yyyy");
        DateTimeFormatter kept = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        String tid = c.get("TRNID");
        int st = c.get("ST").isEmpty() ? -1 : Integer.parseInt(c.get("ST"));
        LocalDate from = tid.isEmpty() ? LocalDate.parse(c.get("FDT"), asked) : LocalDate.MIN;
        LocalDate to = tid.isEmpty() ? LocalDate.parse(c.get("TDT"), asked) : LocalDate.MAX;
        JSONArray all = c.state.getJSONArray("ekoTransfers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            LocalDate day = LocalDate.parse(t.getString("TD").substring(0, 10), kept);
            if (t.getString("member").equals(id) && (tid.isEmpty() || t.getString("TID").equalsIgnoreCase(tid))
                    && !day.isBefore(from) && !day.isAfter(to) && (st < 0 || t.getInt("STC") == st)
                    && (c.get("SMN").isEmpty() || t.getString("CM").equals(c.get("SMN")))
                    && (c.get("RMN").isEmpty() || t.getString("RM").equals(c.get("RMN")))) {
                out.put(new JSONObject(t, ROW_KEYS));
            }
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No transaction found");
    }

    static JSONObject inquiry(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject t = c.server.find("ekoTransfers", "TID", c.get("TID"));
        if (t == null || !t.getString("member").equals(m.getString("memberId"))) return reply(1, "Transaction " + c.get("TID") + " not found");
        return reply(0, "Transaction " + t.getString("TID") + " is " + t.getString("ST") + ". " + t.getString("REM"));
    }

    static JSONObject refundOtp(Call c) throws Exception {
        JSONObject t = transfer(c, c.caller(), c.get("TID"), "Failed");
        t.put("refundOtp", otp(t.getString("CM"), 6));
        return reply(0, "Refund OTP sent to the sender's mobile " + t.getString("CM"));
    }

    static JSONObject refund(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject t = transfer(c, m, c.get("TID"), "Failed");
        checkOtp(t, "refundOtp", c.get("OTP"));
        double amount = t.getDouble("AMT");
        JSONObject s = sender(c, t.getString("CM"));
        // The transfer did not go through: the amount and its charge return to the member, the limit to the sender.
        m.put("balance", m.getDouble("balance") + amount + t.getDouble("FEE"));
        s.put("used", Math.max(0, s.getDouble("used") - amount));
        t.put("ST", "Refunded").put("STC", 3).put("REM", "Refunded to the retailer's wallet");
        return reply(0, "Refund of transaction " + t.getString("TID") + " done: " + money(amount + t.getDouble("FEE")) + " credited to your wallet");
    }
}

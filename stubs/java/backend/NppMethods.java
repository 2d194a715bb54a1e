// Stand-in for the app's backend, which cannot be had: the NPP money-transfer area's methods
// (gateways, senders, beneficiaries, transfers, report, refund) on DMRService.asmx.
package backend;

import static backend.BackendServer.money;
import static backend.CoreMethods.balance;
import static backend.BackendServer.now;
import static backend.BackendServer.reply;
import static backend.BackendServer.checkOtp;
import static backend.BackendServer.otp;
import static backend.BackendServer.mrresp;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;
import push.PushService;

public class NppMethods {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] RECP_KEYS = {"RNO", "RID", "RNM", "RMNO", "RBNM", "RIFSC", "RACNO", "ASTATUS", "VERIFY"};
    private static final String[] STATUS = {"", "SUCCESS", "FAILED", "FAILED", "Hold", "Refund Pending", "Under Queue", "Refunded"};

    public static void register(BackendServer s) throws Exception {
        // Seeded transfers carry no date: they are dated at start, so they fall in the screens' recent days.
        JSONArray seeded = s.state.getJSONArray("nppTransfers");
        for (int i = 0; i < seeded.length(); i++) seeded.getJSONObject(i).put("TD", now());
        s.register("NPP_BankGatewayList", mrresp(c -> {
            c.caller();
            return reply(0, c.state.getJSONArray("nppGateways"));
        }));
        s.register("NPP_CustomerLogin", NppMethods::customerLogin);
        s.register("NPP_ResendCOTP", NppMethods::resendCustomerOtp);
        s.register("NPP_VerifyCustomer", NppMethods::verifyCustomer);
        s.register("NPP_CustomerEnroll", NppMethods::enroll);
        s.register("NPP_CustomerEKYC", mrresp(NppMethods::ekyc));
        s.register("NPP_GetBankList", c -> {
            c.caller();
            return reply(0, c.state.getJSONArray("nppBanks"));
        });
        s.register("DMR_SearchBeneficiary", NppMethods::searchBeneficiary);
        s.register("NPP_GenerateOTP", mrresp(NppMethods::generateOtp));
        s.register("NPP_VerifyBeneficiary", mrresp(NppMethods::verifyBeneficiary));
        s.register("NPP_AddBeneficiary", NppMethods::addBeneficiary);
        s.register("NPP_ResendROTP", c -> resendBeneficiaryOtp(c, "pending", 6));
        s.register("NPP_SubmitABOTP", NppMethods::submitAddOtp);
        s.register("NPP_DeleteBeneficiary", NppMethods::deleteBeneficiary);
        s.register("NPP_ResendDBOTP", c -> resendBeneficiaryOtp(c, "active", 4));
        s.register("NPP_SubmitDBOTP", NppMethods::submitDeleteOtp);
        s.register("NPP_GetTransactionCharge", NppMethods::transactionCharge);
        s.register("NPP_TransactionRequest", NppMethods::transactionRequest);
        s.register("NPP_TransactionReport", NppMethods::transactionReport);
        s.register("NPP_ResendRTOTP", NppMethods::resendRefundOtp);
        s.register("NPP_SubmitRTOTP", NppMethods::submitRefundOtp);
    }


    private static BackendServer.Refused refused(String message) {
        return new BackendServer.Refused(message);
    }

    /** The caller, after checking the request names a known bank gateway (BNKPP). */
    private static JSONObject caller(Call c) throws Exception {
        JSONObject m = c.caller();
        if (c.server.find("nppGateways", "APIGN", c.get("BNKPP")) == null) throw refused("Please select a bank gateway");
        return m;
    }

    private static JSONObject sender(Call c, String mobile) {
        JSONObject s = c.server.find("nppSenders", "mobile", mobile);
        if (s == null) throw refused("Sender " + mobile + " is not registered");
        return s;
    }

    /** A registered sender whose mobile OTP and eKYC are done. */
    private static JSONObject activeSender(Call c) throws Exception {
        JSONObject s = sender(c, c.get("CM"));
        if (!s.getBoolean("verified") || !s.getBoolean("kyc")) throw refused("Sender verification is pending");
        return s;
    }

    /** The sender's beneficiary RNO in this status (the DMRCMN area keeps its senders the same way). */
    static JSONObject beneficiary(JSONObject sender, String rno, String status) throws Exception {
        JSONArray all = sender.getJSONArray("beneficiaries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("RNO").equals(rno) && b.getString("status").equals(status)) return b;
        }
        throw refused("Beneficiary not found");
    }

    /** The sender's active beneficiaries as the screens read them (RECP rows). */
    private static JSONArray recipients(JSONObject sender) throws Exception {
        JSONArray all = sender.getJSONArray("beneficiaries");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("status").equals("active")) out.put(new JSONObject(b, RECP_KEYS));
        }
        return out;
    }

    // ---- senders ----

    static JSONObject customerLogin(Call c) throws Exception {
        caller(c);
        String mobile = c.get("CM");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit sender mobile number");
        JSONObject s = c.server.find("nppSenders", "mobile", mobile);
        if (s == null) return reply(2, "Sender not registered. Please register the sender");
        if (!s.getBoolean("verified")) return reply(3, "Sender mobile number is not verified");
        if (!s.getBoolean("kyc")) return reply(4, "Sender eKYC is pending");
        JSONObject limits = c.state.getJSONObject("npp");
        JSONObject card = new JSONObject(limits, new String[] {"RVC", "NEFT", "IMPS", "LOCATION", "IMAXAMT", "IMIXAMT", "NMAXAMT", "NMIXAMT", "SPLITAMT"});
        card.put("CNM", s.getString("fname") + " " + s.getString("lname")).put("CMNO", mobile)
                .put("LIMIT", money(s.getDouble("limit") - s.getDouble("used"))).put("RECP", recipients(s));
        return reply(0, card);
    }

    static JSONObject resendCustomerOtp(Call c) throws Exception {
        caller(c);
        JSONObject s = sender(c, c.get("CM"));
        if (s.getBoolean("verified")) return reply(1, "Sender mobile number is already verified");
        s.put("otp", otp(s.getString("mobile"), 6));
        return reply(0, "OTP sent to " + s.getString("mobile"));
    }

    static JSONObject verifyCustomer(Call c) throws Exception {
        caller(c);
        JSONObject s = sender(c, c.get("CM"));
        checkOtp(s, "otp", c.get("OTP"));
        s.put("verified", true);
        return reply(0, "Sender mobile number verified");
    }

    static JSONObject enroll(Call c) throws Exception {
        caller(c);
        String mobile = c.get("CUSTOMERNO");
        if (!mobile.matches("\\d{10}") || !c.get("MOBILE").matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit mobile number");
        if (c.get("FNAME").isEmpty() || c.get("LNAME").isEmpty()) return reply(1, "Please enter first and last name");
        if (c.server.find("states", "STNM", c.get("STATE")) == null) return reply(1, "Please select a valid state");
        if (!c.get("PC").matches("\\d{6}")) return reply(1, "Please enter a valid 6 digit pincode");
        JSONObject s = c.server.find("nppSenders", "mobile", mobile);
        if (s == null) {
            s = new JSONObject().put("mobile", mobile).put("verified", false).put("kyc", false)
                    .put("limit", c.state.getJSONObject("npp").getDouble("monthlyLimit")).put("used", 0.0)
                    .put("beneficiaries", new JSONArray()).put("verifiedAccounts", new JSONArray());
            c.state.getJSONArray("nppSenders").put(s);
        }
        for (String k : new String[] {"FNAME", "LNAME", "AD1", "AD2", "AD3", "STATE", "PC", "CITY"}) s.put(k.toLowerCase(Locale.ROOT), c.get(k));
        s.put("contact", c.get("MOBILE"));
        if (s.getBoolean("verified")) return reply(0, "Sender details updated").put("OTPREQ", 0);
        s.put("otp", otp(mobile, 6));
        return reply(0, "Sender registered. OTP sent to " + mobile).put("OTPREQ", 1);
    }

    static JSONObject ekyc(Call c) throws Exception {
        caller(c);
        JSONObject s = sender(c, c.get("CUSTOMERNO"));
        if (!c.get("ADRNO").matches("\\d{12}")) return reply(1, "Please enter a valid 12 digit Aadhaar number");
        String pid = new String(Base64.getDecoder().decode(c.get("PID")), StandardCharsets.UTF_8);
        if (!pid.matches("(?s).*<Resp[^>]*errCode=\"0\".*")) return reply(1, "Biometric data is not valid. Please capture again");
        s.put("kyc", true).put("aadhaar", c.get("ADRNO")).put("kycType", c.get("KYCTYP"));
        return reply(0, "Sender eKYC completed");
    }

    // ---- beneficiaries ----

    static JSONObject searchBeneficiary(Call c) throws Exception {
        c.caller();
        if (!c.get("CTN").equals("NPP_Beneficiary")) return reply(1, "No beneficiary found");
        JSONObject s = sender(c, c.get("CM"));
        JSONArray all = s.getJSONArray("beneficiaries");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("status").equals("pending") || !b.getString("RACNO").startsWith(c.get("AN"))) continue;
            out.put(new JSONObject().put("BN", b.getString("RNM")).put("BKN", b.getString("RBNM")).put("ACN", b.getString("RACNO"))
                    .put("IFS", b.getString("RIFSC")).put("VER", b.getInt("VERIFY") == 1 ? "Yes" : "No"));
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No beneficiary found");
    }

    static JSONObject generateOtp(Call c) throws Exception {
        caller(c);
        JSONObject s = sender(c, c.get("CUSTOMERNO"));
        String ref = "NVR" + c.server.nextId("nppVerifyRef");
        s.put("verifyRef", ref).put("verifyOtp", otp(s.getString("mobile"), 6));
        return reply(0, "OTP sent to " + s.getString("mobile")).put("OTPREF", ref);
    }

    /** Asks the beneficiary's bank for the account holder's name; the verify charge (RVC) is debited. */
    static JSONObject verifyBeneficiary(Call c) throws Exception {
        JSONObject m = caller(c);
        JSONObject s = activeSender(c);
        if (!s.optString("verifyRef").equals(c.get("OTPREF"))) return reply(1, "Invalid OTP reference");
        checkOtp(s, "verifyOtp", c.get("OTP"));
        JSONObject bank = c.server.find("nppBanks", "BANKID", c.get("BKID"));
        if (bank == null || bank.getString("ACCVERIFY").equals("0")) return reply(1, "Account verification is not available for this bank");
        JSONObject account = null;
        JSONArray accounts = c.state.getJSONArray("nppAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (a.getString("BANKID").equals(c.get("BKID")) && a.getString("ACNO").equals(c.get("ACNO"))) account = a;
        }
        if (account == null) return reply(1, "Account " + c.get("ACNO") + " not found at " + bank.getString("BANKNAME"));
        double charge = Double.parseDouble(c.state.getJSONObject("npp").getString("RVC"));
        if (m.getDouble("balance") < charge) return reply(1, "Insufficient balance");
        m.put("balance", m.getDouble("balance") - charge);
        s.getJSONArray("verifiedAccounts").put(c.get("BKID") + ":" + c.get("ACNO"));
        return reply(0, "Account verified. Rs " + money(charge) + " charged").put("RNM", account.getString("NAME"));
    }

    static JSONObject addBeneficiary(Call c) throws Exception {
        caller(c);
        JSONObject s = activeSender(c);
        JSONObject bank = c.server.find("nppBanks", "BANKID", c.get("BKID"));
        if (bank == null) return reply(1, "Please select a bank");
        if (!c.get("ACNO").matches("\\d{6,18}")) return reply(1, "Please enter a valid account number");
        if (!c.get("IFSC").matches("[A-Za-z]{4}0[A-Za-z0-9]{6}")) return reply(1, "Please enter a valid IFSC code");
        if (!c.get("RMNO").matches("\\d{10}") || c.get("RNM").isEmpty()) return reply(1, "Please enter beneficiary name and mobile number");
        JSONArray all = s.getJSONArray("beneficiaries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b.getString("status").equals("active") && b.getString("BKID").equals(c.get("BKID")) && b.getString("RACNO").equals(c.get("ACNO"))) {
                return reply(1, "This account is already a beneficiary of the sender");
            }
        }
        int count = 0;
        JSONArray senders = c.state.getJSONArray("nppSenders");
        for (int i = 0; i < senders.length(); i++) count += senders.getJSONObject(i).getJSONArray("beneficiaries").length();
        String rno = String.valueOf(count + 1);
        boolean verified = false;
        JSONArray accounts = s.getJSONArray("verifiedAccounts");
        for (int i = 0; i < accounts.length(); i++) verified |= accounts.getString(i).equals(c.get("BKID") + ":" + c.get("ACNO"));
        all.put(new JSONObject().put("RNO", rno).put("RID", "NPR" + rno).put("RNM", c.get("RNM")).put("RMNO", c.get("RMNO"))
                .put("BKID", c.get("BKID")).put("RBNM", bank.getString("BANKNAME")).put("RIFSC", c.get("IFSC").toUpperCase())
                .put("RACNO", c.get("ACNO")).put("ASTATUS", 0).put("VERIFY", verified ? 1 : 0).put("status", "pending")
                .put("otp", otp(s.getString("mobile"), 6)));
        return reply(0, "OTP sent to " + s.getString("mobile")).put("OTPREQ", 1).put("RNO", rno);
    }

    /** A new OTP for the sender's beneficiary RNO in {@code status} (adding: pending; deleting: active). */
    static JSONObject resendBeneficiaryOtp(Call c, String status, int digits) throws Exception {
        caller(c);
        JSONObject s = activeSender(c);
        beneficiary(s, c.get("RNO"), status).put("otp", otp(s.getString("mobile"), digits));
        return reply(0, "OTP sent to " + s.getString("mobile"));
    }

    static JSONObject submitAddOtp(Call c) throws Exception {
        caller(c);
        JSONObject s = activeSender(c);
        JSONObject b = beneficiary(s, c.get("RNO"), "pending");
        checkOtp(b, "otp", c.get("OTP"));
        b.put("status", "active");
        return reply(0, recipients(s)).put("OTPREQ", 0);
    }

    static JSONObject deleteBeneficiary(Call c) throws Exception {
        caller(c);
        JSONObject s = activeSender(c);
        beneficiary(s, c.get("RNO"), "active").put("otp", otp(s.getString("mobile"), 4));
        return reply(0, "OTP sent to " + s.getString("mobile")).put("OTPREQ", 1);
    }

    static JSONObject submitDeleteOtp(Call c) throws Exception {
        caller(c);
        JSONObject s = activeSender(c);
        JSONObject b = beneficiary(s, c.get("RNO"), "active");
        checkOtp(b, "otp", c.get("OTP"));
        b.put("status", "deleted");
        return reply(0, "Beneficiary " + b.getString("RNM") + " deleted");
    }

    // ---- transfers ----

    /** Checks a transfer part against the mode's limits, the sender's monthly limit and the retailer's balance; returns its charge. */
    private static double charge(Call c, JSONObject m, JSONObject s, double amount) throws Exception {
        JSONObject npp = c.state.getJSONObject("npp");
        String mode = c.get("MODE").equals("2") ? "N" : "I";
        if (amount < npp.getDouble(mode + "MIXAMT")) throw refused("Minimum amount is Rs " + money(npp.getDouble(mode + "MIXAMT")));
        if (amount > npp.getDouble(mode + "MAXAMT")) throw refused("Maximum amount per transaction is Rs " + money(npp.getDouble(mode + "MAXAMT")));
        if (amount > s.getDouble("limit") - s.getDouble("used")) {
            throw refused("Amount exceeds the sender's available limit of Rs " + money(s.getDouble("limit") - s.getDouble("used")));
        }
        double fee = Math.max(npp.getDouble("minCharge"), Math.round(amount * npp.getDouble("chargePercent")) / 100.0);
        if (m.getDouble("balance") < amount + fee) throw refused("Insufficient balance");
        return fee;
    }

    static JSONObject transactionCharge(Call c) throws Exception {
        JSONObject m = caller(c);
        JSONObject s = activeSender(c);
        JSONObject b = beneficiary(s, c.get("RNO"), "active");
        double amount = Double.parseDouble(c.get("AMT"));
        double fee = charge(c, m, s, amount);
        String ref = "NTO" + c.server.nextId("nppTransferRef");
        s.put("transfer", new JSONObject().put("OTPREF", ref).put("RNO", b.getString("RNO")).put("AMT", amount)
                .put("otp", otp(s.getString("mobile"), 6)));
        return reply(0, money(fee)).put("OTPREF", ref);
    }

    /** Sends one part: debits amount and charge, keeps the record in its batch, and pushes the result to the device. */
    static JSONObject transactionRequest(Call c) throws Exception {
        JSONObject m = caller(c);
        JSONObject s = activeSender(c);
        JSONObject b = beneficiary(s, c.get("RNO"), "active");
        double amount = Double.parseDouble(c.get("AMT"));
        JSONObject pending = s.optJSONObject("transfer");
        if (pending == null || !pending.getString("OTPREF").equals(c.get("OTPREF")) || !pending.getString("RNO").equals(b.getString("RNO"))
                || pending.getDouble("AMT") != amount) {
            return reply(1, "Invalid OTP reference. Please send the OTP again");
        }
        checkOtp(pending, "otp", c.get("OTP"));
        double fee = charge(c, m, s, amount);
        JSONArray transfers = c.state.getJSONArray("nppTransfers");
        int batch = Integer.parseInt(c.get("BATCHNO"));
        if (batch == 0) {
            batch = c.server.nextId("nppBatch");
            c.state.getJSONArray("nppBatches").put(new JSONObject().put("BNO", batch).put("MEMBERID", m.getString("memberId"))
                    .put("CM", s.getString("mobile")).put("RNO", b.getString("RNO")).put("BAMT", Double.parseDouble(c.get("BAMT"))));
        }
        JSONObject open = c.server.find("nppBatches", "BNO", String.valueOf(batch));
        if (open == null || !open.getString("MEMBERID").equals(m.getString("memberId")) || !open.getString("CM").equals(s.getString("mobile"))
                || !open.getString("RNO").equals(b.getString("RNO"))) {
            return reply(1, "Invalid batch number");
        }
        double sent = 0;
        for (int i = 0; i < transfers.length(); i++) {
            if (transfers.getJSONObject(i).optInt("BNO") == batch) sent += transfers.getJSONObject(i).getDouble("AMT");
        }
        if (sent + amount > open.getDouble("BAMT")) return reply(1, "The parts exceed the amount of the transfer");
        s.remove("transfer");
        m.put("balance", m.getDouble("balance") - amount - fee);
        s.put("used", s.getDouble("used") + amount);
        // The member's earning on the transfer, at the commission rate, as a recharge's RTDR.
        double earned = Math.round(amount * Double.parseDouble(m.getString("commission"))) / 100.0;
        String tid = "NPT" + (transfers.length() + 1);
        String utr = String.valueOf(400000000000L + RANDOM.nextInt(1_000_000_000));
        transfers.put(new JSONObject().put("TID", tid).put("MEMBERID", m.getString("memberId")).put("TD", now())
                .put("CN", s.getString("fname") + " " + s.getString("lname")).put("CM", s.getString("mobile")).put("RNO", Integer.parseInt(b.getString("RNO")))
                .put("RN", b.getString("RNM")).put("RM", b.getString("RMNO")).put("BN", b.getString("RBNM")).put("AC", b.getString("RACNO"))
                .put("AMT", money(amount)).put("FEE", money(fee)).put("UTR", utr).put("CH", c.get("MODE").equals("2") ? "NEFT" : "IMPS")
                .put("ST", 1).put("REM", "").put("RTDR", money(earned)).put("BNO", batch));
        String text = "Rs " + money(amount) + " sent to " + b.getString("RNM") + " A/c " + b.getString("RACNO") + ", UTR " + utr;
        PushService.send(text);
        return reply(0, "Transaction successful. " + text).put("BALANCE", balance(c, m))
                .put("DISCOUNT", m.getString("commission")).put("BATCHNO", String.valueOf(batch));
    }

    static JSONObject transactionReport(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(c.get("FDT"), DateTimeFormatter.ofPattern("d/M/yyyy"));
            to = LocalDate.parse(c.get("TDT"), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (Exception e) {
            return reply(1, "Please enter valid dates");
        }
        int status = Integer.parseInt(c.get("ST").isEmpty() ? "-1" : c.get("ST"));
        JSONArray all = c.state.getJSONArray("nppTransfers");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject t = all.getJSONObject(i);
            LocalDate day = LocalDate.parse(t.getString("TD").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (!t.getString("MEMBERID").equals(id) || day.isBefore(from) || day.isAfter(to) || (status != -1 && t.getInt("ST") != status)
                    || !t.getString("CM").startsWith(c.get("SMN")) || !t.getString("RM").startsWith(c.get("RMN"))
                    || !t.getString("TID").startsWith(c.get("TRNID"))) {
                continue;
            }
            JSONObject row = new JSONObject(t, new String[] {"TID", "TD", "CN", "CM", "RN", "RM", "BN", "AC", "AMT", "UTR", "FEE", "CH", "REM", "RNO", "RTDR"});
            row.put("STC", STATUS[t.getInt("ST")]);
            if (t.has("BNO")) {
                double bamt = 0;
                double bfee = 0;
                StringBuilder butr = new StringBuilder();
                for (int j = 0; j < all.length(); j++) {
                    JSONObject p = all.getJSONObject(j);
                    if (p.optInt("BNO") != t.getInt("BNO")) continue;
                    bamt += p.getDouble("AMT");
                    bfee += p.getDouble("FEE");
                    butr.append(butr.length() > 0 ? "," : "").append(p.getString("UTR"));
                }
                row.put("BNO", t.getInt("BNO")).put("BAMT", money(bamt)).put("BFEE", money(bfee)).put("BTID", "NPB" + t.getInt("BNO"))
                        .put("BUTR", butr.toString()).put("BST", STATUS[t.getInt("ST")]);
            }
            out.put(row);
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No record found");
    }

    // ---- refund (a transfer the bank returned: status 5) ----

    private static JSONObject refundable(Call c, JSONObject m) {
        JSONObject t = c.server.find("nppTransfers", "TID", c.get("TID"));
        if (t == null || !t.optString("MEMBERID").equals(m.optString("memberId")) || t.optInt("ST") != 5) throw refused("Transaction is not in refund status");
        return t;
    }

    static JSONObject resendRefundOtp(Call c) throws Exception {
        JSONObject t = refundable(c, c.caller());
        t.put("otp", otp(t.getString("CM"), 6));
        return reply(0, "Refund OTP sent to sender " + t.getString("CM"));
    }

    /** Refunds the transfer with the sender's OTP: amount and charge go back to the retailer, the amount back to the sender's limit. */
    static JSONObject submitRefundOtp(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject t = refundable(c, m);
        checkOtp(t, "otp", c.get("OTP"));
        double amount = t.getDouble("AMT") + t.getDouble("FEE");
        m.put("balance", m.getDouble("balance") + amount);
        JSONObject s = c.server.find("nppSenders", "mobile", t.getString("CM"));
        if (s != null) s.put("used", Math.max(0, s.getDouble("used") - t.getDouble("AMT")));
        t.put("ST", 7).put("REM", "Refunded on " + now());
        return reply(0, "Rs " + money(amount) + " refunded for " + t.getString("TID"));
    }
}

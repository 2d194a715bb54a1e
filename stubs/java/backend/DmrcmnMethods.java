// Stand-in for the app's backend, which cannot be had: the DMRCMN money-transfer area's methods
// (bank gateways, senders with their OTPs, Aadhaar, PAN and eKYC, banks and account verification,
// beneficiaries with their OTPs, transfers and split batches, report, refund) on AppService.asmx,
// and its old-beneficiary search on DMRService.asmx.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class DmrcmnMethods {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] RECP_KEYS = {"RNO", "RID", "RNM", "RMNO", "RBNM", "RIFSC", "RACNO", "ASTATUS"};
    private static final String[] LIMIT_KEYS = {"RVC", "IMPS", "NEFT", "LOCATION", "IMAXAMT", "IMIXAMT", "NMAXAMT", "NMIXAMT", "SPLITAMT"};
    private static final String[] ROW_KEYS = {"TID", "TD", "CN", "CM", "RN", "RM", "BN", "AC", "AMT", "UTR", "FEE", "CH", "ST", "REM", "RNO"};

    public static void register(BackendServer s) throws Exception {
        // Seeded transfers carry no date: they are dated at start, so they fall in the report's default day.
        JSONArray seeded = s.state.getJSONArray("dmrcmnTransfers");
        for (int i = 0; i < seeded.length(); i++) seeded.getJSONObject(i).put("TD", now());
        s.register("DMRCMN_BankGatewayList", mrresp(c -> list(c, "dmrcmnGateways")));
        s.register("DMRCMN_GetBankList", mrresp(c -> list(c, "dmrcmnBanks")));
        s.register("DMRCMN_CustomerLogin", mrresp(DmrcmnMethods::customerLogin));
        s.register("DMRCMN_CustomerEnroll", mrresp(DmrcmnMethods::enroll));
        s.register("DMRCMN_ResendCOTP", mrresp(DmrcmnMethods::resendSenderOtp));
        s.register("DMRCMN_SubmitCOTP", mrresp(DmrcmnMethods::submitSenderOtp));
        s.register("DMRCMN_SubmitLoginOTP", mrresp(DmrcmnMethods::submitLoginOtp));
        s.register("DMRCMN_GenerateAadhaarOTP", mrresp(DmrcmnMethods::generateAadhaarOtp));
        s.register("DMRCMN_ResendAadhaarOTP", mrresp(DmrcmnMethods::resendAadhaarOtp));
        s.register("DMRCMN_ValidateAadhaarOTP", mrresp(DmrcmnMethods::validateAadhaarOtp));
        s.register("DMRCMN_PANCardKYC", mrresp(DmrcmnMethods::panKyc));
        s.register("DMRCMN_CustomerEKYC", mrresp(DmrcmnMethods::ekyc));
        s.register("DMRCMN_GenerateOTP", mrresp(DmrcmnMethods::generateOtp));
        s.register("DMRCMN_VerifyBeneficiary", mrresp(DmrcmnMethods::verifyBeneficiary));
        s.register("DMRCMN_AddBeneficiary", mrresp(DmrcmnMethods::addBeneficiary));
        s.register("DMRCMN_ResendABOTP", mrresp(c -> beneficiaryOtp(c, "pending", false)));
        s.register("DMRCMN_SubmitABOTP", mrresp(DmrcmnMethods::submitAddOtp));
        s.register("DMRCMN_DeleteBeneficiary", mrresp(c -> beneficiaryOtp(c, "active", false).put("OTPREQ", 1)));
        s.register("DMRCMN_ResendDBOTP", mrresp(c -> beneficiaryOtp(c, "active", true)));
        s.register("DMRCMN_SubmitDBOTP", mrresp(DmrcmnMethods::submitDeleteOtp));
        s.register("DMRCMN_GetTransactionCharge", mrresp(DmrcmnMethods::transactionCharge));
        s.register("DMRCMN_TransactionRequest", mrresp(DmrcmnMethods::transactionRequest));
        s.register("DMRCMN_TransactionReport", mrresp(DmrcmnMethods::report));
        s.register("DMRCMN_ResendRTOTP", mrresp(DmrcmnMethods::resendRefundOtp));
        s.register("DMRCMN_SubmitRTOTP", mrresp(DmrcmnMethods::refund));
        // The NPP area (listed before this one) registers DMR_SearchBeneficiary too: CTN names whose list is searched.
        BackendServer.Method search = mrresp(DmrcmnMethods::searchBeneficiary);
        s.register("DMR_SearchBeneficiary", c -> c.get("CTN").equals("DMRCMN_Beneficiary") ? search.call(c) : NppMethods.searchBeneficiary(c));
    }

    private static BackendServer.Refused refused(String message) {
        return new BackendServer.Refused(message);
    }

    private static JSONObject list(Call c, String name) throws Exception {
        c.caller();
        return reply(0, c.state.getJSONArray(name));
    }

    private static JSONObject sender(Call c, String mobile) {
        JSONObject s = c.server.find("dmrcmnSenders", "mobile", mobile);
        if (s == null) throw refused("Sender " + mobile + " is not registered");
        return s;
    }

    /** A registered sender whose mobile OTP and eKYC are done. */
    private static JSONObject activeSender(Call c, String mobile) throws Exception {
        JSONObject s = sender(c, mobile);
        if (!s.getBoolean("verified") || !s.getBoolean("kyc")) throw refused("Sender verification is pending");
        return s;
    }

    /** The sender's active beneficiaries as the screens read them. */
    private static JSONArray recipients(JSONObject sender) throws Exception {
        JSONArray all = sender.getJSONArray("beneficiaries");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("status").equals("active")) out.put(new JSONObject(all.getJSONObject(i), RECP_KEYS));
        }
        return out;
    }

    /** The logged-in sender's details: limits, remaining monthly limit and beneficiaries. */
    private static JSONObject card(Call c, JSONObject s) throws Exception {
        return new JSONObject(c.state.getJSONObject("dmrcmn"), LIMIT_KEYS).put("CNO", s.getInt("CNO")).put("CMNO", s.getString("mobile"))
                .put("CNM", s.getString("fname") + " " + s.getString("lname")).put("LIMIT", money(s.getDouble("limit") - s.getDouble("used")))
                .put("RECP", recipients(s));
    }

    /** A new OTP with its reference for sender {@code s}; a transfer or a verification sent with KYCTYPE 2 names both. */
    private static String otpRef(Call c, JSONObject s) throws Exception {
        String ref = "DMO" + c.server.nextId("dmrcmnOtpRef");
        s.put("otpRef", new JSONObject().put("OTPREF", ref).put("otp", otp(s.getString("mobile"), 6)));
        return ref;
    }

    private static void checkOtpRef(Call c, JSONObject s) throws Exception {
        JSONObject p = s.optJSONObject("otpRef");
        if (p == null || !p.getString("OTPREF").equals(c.get("OTPREF"))) throw refused("Invalid OTP reference. Please send the OTP again");
        checkOtp(p, "otp", c.get("OTP"));
        s.remove("otpRef");
    }

    // ---- senders ----

    static JSONObject customerLogin(Call c) throws Exception {
        c.caller();
        String mobile = c.get("CM");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit sender mobile number");
        JSONObject s = c.server.find("dmrcmnSenders", "mobile", mobile);
        if (s == null) return reply(2, "Sender " + mobile + " is not registered. Please register the sender");
        if (!s.getBoolean("verified")) return reply(3, "Sender mobile number " + mobile + " is not verified");
        if (!s.getBoolean("kyc")) return reply(4, "Sender eKYC is pending");
        // A PPI sender confirms every login with an OTP sent to the sender's mobile.
        if (s.getBoolean("loginOtp")) {
            s.put("loginCode", otp(mobile, 6));
            return reply(5, "OTP sent to " + mobile);
        }
        return reply(0, card(c, s));
    }

    static JSONObject enroll(Call c) throws Exception {
        c.caller();
        String mobile = c.get("CUSTOMERNO");
        if (!mobile.matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit sender mobile number");
        if (c.get("FNAME").isEmpty() || c.get("LNAME").isEmpty()) return reply(1, "Please enter first and last name");
        if (!c.get("PC").matches("\\d{6}")) return reply(1, "Please enter a valid 6 digit pincode");
        if (c.server.find("states", "STNM", c.get("STATE")) == null) return reply(1, "Please select a valid state");
        JSONObject s = c.server.find("dmrcmnSenders", "mobile", mobile);
        if (s != null && s.getBoolean("verified")) return reply(1, "Sender " + mobile + " is already registered");
        if (s == null) {
            s = new JSONObject().put("CNO", c.server.nextId("dmrcmnSender")).put("mobile", mobile).put("verified", false).put("kyc", false)
                    .put("loginOtp", false).put("aadhaar", "").put("pan", "").put("limit", c.state.getJSONObject("dmrcmn").getDouble("monthlyLimit"))
                    .put("used", 0.0).put("verifiedAccounts", new JSONArray()).put("beneficiaries", new JSONArray());
            c.state.getJSONArray("dmrcmnSenders").put(s);
        }
        for (String k : new String[] {"FNAME", "LNAME", "AD1", "AD2", "AD3", "PC", "CITY", "STATE", "CANO"}) s.put(k.toLowerCase(), c.get(k));
        s.put("otp", otp(mobile, 6));
        return reply(0, "Sender registered. OTP sent to " + mobile).put("OTPREQ", 1);
    }

    static JSONObject resendSenderOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        if (s.getBoolean("verified")) return reply(1, "Sender mobile number is already verified");
        s.put("otp", otp(s.getString("mobile"), 6));
        return reply(0, "OTP sent to " + s.getString("mobile")).put("OTP", s.getString("otp"));
    }

    static JSONObject submitSenderOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        checkOtp(s, "otp", c.get("OTP"));
        s.put("verified", true);
        return reply(0, "Sender mobile number " + s.getString("mobile") + " verified");
    }

    /** The login OTP; a sender without a verified Aadhaar (6) or PAN (7) is sent to that step first. */
    static JSONObject submitLoginOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        checkOtp(s, "loginCode", c.get("OTP"));
        if (s.getString("aadhaar").isEmpty()) return reply(6, "Sender Aadhaar verification is pending");
        if (s.getString("pan").isEmpty()) return reply(7, "Sender PAN verification is pending");
        return reply(0, card(c, s));
    }

    static JSONObject generateAadhaarOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        if (!c.get("ADNO").matches("\\d{12}")) return reply(1, "Please enter a valid 12 digit Aadhaar number");
        s.put("aadhaarNo", c.get("ADNO")).put("aadhaarOtp", otp(s.getString("mobile"), 6));
        return reply(0, "OTP sent to the mobile number linked with Aadhaar");
    }

    static JSONObject resendAadhaarOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        if (!s.has("aadhaarNo")) return reply(1, "Please enter the Aadhaar number first");
        s.put("aadhaarOtp", otp(s.getString("mobile"), 6));
        return reply(0, "OTP resent to the mobile number linked with Aadhaar");
    }

    static JSONObject validateAadhaarOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        checkOtp(s, "aadhaarOtp", c.get("OTP"));
        s.put("aadhaar", s.remove("aadhaarNo"));
        return reply(0, "Aadhaar verified");
    }

    static JSONObject panKyc(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CM"));
        String pan = c.get("PNNO").toUpperCase();
        if (!pan.matches("[A-Z]{5}\\d{4}[A-Z]")) return reply(1, "Please enter a valid PAN");
        s.put("pan", pan);
        return reply(0, "PAN verified");
    }

    /** eKYC with the sender's Aadhaar number and the device's PID block (Base64 of the PID XML, errCode 0). */
    static JSONObject ekyc(Call c) throws Exception {
        c.caller();
        JSONObject s = sender(c, c.get("CUSTOMERNO"));
        if (!c.get("ADRNO").matches("\\d{12}")) return reply(1, "Please enter a valid 12 digit Aadhaar number");
        if (c.get("KYCTYP").isEmpty() || c.get("KYCTYP").equals("0")) return reply(1, "Please select the KYC type");
        String pid;
        try {
            pid = new String(Base64.getDecoder().decode(c.get("PID")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            pid = "";
        }
        if (!pid.matches("(?s).*<Resp[^>]*errCode=\"0\".*")) return reply(1, "Biometric data is not valid. Please capture again");
        s.put("kyc", true).put("aadhaar", c.get("ADRNO")).put("kycType", c.get("KYCTYP"));
        return reply(0, "Sender eKYC completed");
    }

    // ---- beneficiaries ----

    static JSONObject generateOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = activeSender(c, c.get("CUSTOMERNO"));
        return reply(0, "OTP sent to " + s.getString("mobile")).put("OTPREF", otpRef(c, s)).put("OTPREQ", 1);
    }

    /** Asks the beneficiary's bank for the account holder's name; the verify charge (RVC) is debited. */
    static JSONObject verifyBeneficiary(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        if (c.get("KYCTYPE").equals("2")) checkOtpRef(c, s);
        JSONObject bank = c.server.find("dmrcmnBanks", "BANKID", c.get("BKID"));
        if (bank == null || bank.getInt("ACCVERIFY") == 0) return reply(1, "Account verification is not available for this bank");
        JSONObject account = account(c, c.get("BKID"), c.get("ACNO"));
        if (account == null) return reply(1, "Account " + c.get("ACNO") + " not found at " + bank.getString("BANKNAME"));
        double charge = Double.parseDouble(c.state.getJSONObject("dmrcmn").getString("RVC"));
        if (m.getDouble("balance") < charge) return reply(1, "Insufficient balance");
        m.put("balance", m.getDouble("balance") - charge);
        s.getJSONArray("verifiedAccounts").put(c.get("BKID") + ":" + c.get("ACNO"));
        return reply(0, "Account verified: " + account.getString("NAME") + ". Rs " + money(charge) + " charged").put("RNM", account.getString("NAME"));
    }

    private static JSONObject account(Call c, String bankId, String acno) throws Exception {
        JSONArray all = c.state.getJSONArray("dmrcmnAccounts");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("BANKID").equals(bankId) && a.getString("ACNO").equals(acno)) return a;
        }
        return null;
    }

    static JSONObject addBeneficiary(Call c) throws Exception {
        c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        JSONObject bank = c.server.find("dmrcmnBanks", "BANKID", c.get("BKID"));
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
        String rno = String.valueOf(c.server.nextId("dmrcmnBeneficiary"));
        boolean verified = false;
        JSONArray accounts = s.getJSONArray("verifiedAccounts");
        for (int i = 0; i < accounts.length(); i++) verified |= accounts.getString(i).equals(c.get("BKID") + ":" + c.get("ACNO"));
        all.put(new JSONObject().put("RNO", rno).put("RID", "DMB" + rno).put("RNM", c.get("RNM")).put("RMNO", c.get("RMNO"))
                .put("BKID", c.get("BKID")).put("RBNM", bank.getString("BANKNAME")).put("RIFSC", c.get("IFSC").toUpperCase())
                .put("RACNO", c.get("ACNO")).put("ASTATUS", verified ? 1 : 0).put("status", "pending").put("otp", otp(s.getString("mobile"), 6)));
        return reply(0, "OTP sent to " + s.getString("mobile")).put("OTPREQ", 1).put("RNO", rno);
    }

    /** A new OTP to the sender for beneficiary RNO in {@code status} (adding: pending; deleting: active), in the reply too when {@code echo}. */
    static JSONObject beneficiaryOtp(Call c, String status, boolean echo) throws Exception {
        c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        String otp = otp(s.getString("mobile"), 6);
        NppMethods.beneficiary(s, c.get("RNO"), status).put("otp", otp);
        JSONObject r = reply(0, "OTP sent to " + s.getString("mobile"));
        return echo ? r.put("OTP", otp) : r;
    }

    static JSONObject submitAddOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        JSONObject b = NppMethods.beneficiary(s, c.get("RNO"), "pending");
        checkOtp(b, "otp", c.get("OTP"));
        b.put("status", "active");
        return reply(0, recipients(s));
    }

    static JSONObject submitDeleteOtp(Call c) throws Exception {
        c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        JSONObject b = NppMethods.beneficiary(s, c.get("RNO"), "active");
        checkOtp(b, "otp", c.get("OTP"));
        b.put("status", "deleted");
        return reply(0, recipients(s));
    }

    /** The beneficiaries any sender has had at account AN, with their last transfer date. */
    static JSONObject searchBeneficiary(Call c) throws Exception {
        c.caller();
        JSONArray senders = c.state.getJSONArray("dmrcmnSenders");
        JSONArray transfers = c.state.getJSONArray("dmrcmnTransfers");
        JSONArray out = new JSONArray();
        for (int i = 0; i < senders.length(); i++) {
            JSONArray all = senders.getJSONObject(i).getJSONArray("beneficiaries");
            for (int j = 0; j < all.length(); j++) {
                JSONObject b = all.getJSONObject(j);
                if (b.getString("status").equals("pending") || !b.getString("RACNO").equals(c.get("AN"))) continue;
                String last = "";
                for (int k = 0; k < transfers.length(); k++) {
                    if (transfers.getJSONObject(k).getString("AC").equals(b.getString("RACNO"))) last = transfers.getJSONObject(k).getString("TD");
                }
                out.put(new JSONObject().put("BN", b.getString("RNM")).put("BKN", b.getString("RBNM")).put("IFS", b.getString("RIFSC"))
                        .put("ACN", b.getString("RACNO")).put("VER", b.getInt("ASTATUS") == 1 ? "Yes" : "No").put("LTD", last));
            }
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No beneficiary found for account " + c.get("AN"));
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

    /** Checks one transfer in {@code mode} (1 IMPS, 2 NEFT) against its limits, the sender's remaining limit and the balance; returns its charge. */
    private static double charge(Call c, JSONObject m, JSONObject s, double amount, String mode) throws Exception {
        if (c.get("SPTP").equals("2") && c.server.find("dmrcmnGateways", "APIGN", c.get("BNKPP")) == null) throw refused("Please select a bank gateway");
        JSONObject d = c.state.getJSONObject("dmrcmn");
        String p = mode.equals("2") ? "N" : "I";
        if (amount < d.getDouble(p + "MIXAMT")) throw refused("Minimum amount is Rs " + money(d.getDouble(p + "MIXAMT")));
        if (amount > d.getDouble(p + "MAXAMT")) throw refused("Maximum amount per transaction is Rs " + money(d.getDouble(p + "MAXAMT")));
        double remaining = s.getDouble("limit") - s.getDouble("used");
        if (amount > remaining) throw refused("Amount exceeds the sender's available limit of Rs " + money(remaining));
        double fee = Math.max(d.getDouble("minCharge"), Math.round(amount * d.getDouble("chargePercent")) / 100.0);
        if (m.getDouble("balance") < amount + fee) throw refused("Insufficient balance");
        return fee;
    }

    /** The charge of a transfer, and a new OTP for it (a transfer sent with KYCTYPE 2 names it). */
    static JSONObject transactionCharge(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        NppMethods.beneficiary(s, c.get("RNO"), "active");
        double fee = charge(c, m, s, amount(c), c.get("MODE"));
        return reply(0, money(fee)).put("OTPREF", otpRef(c, s));
    }

    /**
     * Sends one transfer, or one part of a split batch (BAMT given; BATCHNO 0 opens the batch): debits amount and charge from
     * the member and the amount from the sender's limit. A bank that returns it (closed account) leaves it failed, pending refund.
     */
    static JSONObject transactionRequest(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject s = activeSender(c, c.get("CM"));
        JSONObject b = NppMethods.beneficiary(s, c.get("RNO"), "active");
        double amount = amount(c);
        double fee = charge(c, m, s, amount, c.get("TTYP"));
        if (c.get("KYCTYPE").equals("2")) checkOtpRef(c, s);
        JSONArray all = c.state.getJSONArray("dmrcmnTransfers");
        int batch = 0;
        if (!c.get("BAMT").isEmpty()) {
            batch = Integer.parseInt(c.get("BATCHNO").isEmpty() ? "0" : c.get("BATCHNO"));
            double sent = 0;
            for (int i = 0; batch != 0 && i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.optInt("BNO") != batch) continue;
                if (!t.getString("MEMBERID").equals(m.getString("memberId")) || !t.getString("CM").equals(s.getString("mobile"))
                        || t.getLong("RNO") != Long.parseLong(b.getString("RNO"))) {
                    return reply(1, "Invalid batch number");
                }
                sent += t.getDouble("AMT");
            }
            if (sent + amount > Double.parseDouble(c.get("BAMT"))) return reply(1, "The parts exceed the amount of the transfer");
            if (batch == 0) batch = c.server.nextId("dmrcmnBatch");
        }
        m.put("balance", m.getDouble("balance") - amount - fee);
        s.put("used", s.getDouble("used") + amount);
        JSONObject account = account(c, b.getString("BKID"), b.getString("RACNO"));
        boolean returned = account != null && account.optBoolean("closed");
        String tid = "DMC" + c.server.nextId("dmrcmnTransfer");
        String utr = returned ? "" : String.valueOf(400000000000L + RANDOM.nextInt(1_000_000_000));
        JSONObject t = new JSONObject().put("TID", tid).put("MEMBERID", m.getString("memberId")).put("TD", now())
                .put("CN", s.getString("fname") + " " + s.getString("lname")).put("CM", s.getString("mobile")).put("RNO", Long.parseLong(b.getString("RNO")))
                .put("RN", b.getString("RNM")).put("RM", b.getString("RMNO")).put("BN", b.getString("RBNM")).put("AC", b.getString("RACNO"))
                .put("AMT", money(amount)).put("FEE", money(fee)).put("UTR", utr).put("CH", c.get("TTYP").equals("2") ? "NEFT" : "IMPS")
                .put("STC", returned ? 3 : 1).put("ST", returned ? "Failed" : "Success")
                .put("REM", returned ? "Returned by the beneficiary bank (account closed). Refund pending" : "");
        if (batch != 0) t.put("BNO", batch);
        all.put(t);
        if (returned) {
            t.put("refundOtp", otp(s.getString("mobile"), 6));
            return reply(1, "Transaction " + tid + " failed: the beneficiary bank returned it (account closed). Refund it with the sender's OTP");
        }
        return reply(0, "Transaction " + tid + " successful: Rs " + money(amount) + " sent to " + b.getString("RNM") + ", UTR " + utr)
                .put("BALANCE", balance(c, m)).put("DISCOUNT", m.getString("commission"))
                .put("OS", money(m.getDouble("outstanding"))).put("LIMIT", money(s.getDouble("limit") - s.getDouble("used")))
                .put("BATCHNO", String.valueOf(batch));
    }

    /** The member's transfers from FDT to TDT (d/M/yyyy), newest first, by status code ST (-1 all) and the other filters given. */
    static JSONObject report(Call c) throws Exception {
        String id = c.caller().getString("memberId");
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(c.get("FDT"), DateTimeFormatter.ofPattern("d/M/yyyy"));
            to = LocalDate.parse(c.get("TDT"), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (Exception e) {
            return reply(1, "Please enter valid dates");
        }
        if (from.isAfter(to)) return reply(1, "From date is after the to date");
        int status = c.get("ST").isEmpty() ? -1 : Integer.parseInt(c.get("ST"));
        JSONArray all = c.state.getJSONArray("dmrcmnTransfers");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject t = all.getJSONObject(i);
            LocalDate day = LocalDate.parse(t.getString("TD").substring(0, 10), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
            if (!t.getString("MEMBERID").equals(id) || day.isBefore(from) || day.isAfter(to) || (status != -1 && t.getInt("STC") != status)
                    || !t.getString("CM").startsWith(c.get("SMN")) || !t.getString("RM").startsWith(c.get("RMN"))
                    || !t.getString("TID").startsWith(c.get("TRNID")) || !t.getString("AC").startsWith(c.get("ACNO"))) {
                continue;
            }
            JSONObject row = new JSONObject(t, ROW_KEYS);
            if (t.has("BNO")) {
                double bamt = 0;
                StringBuilder butr = new StringBuilder();
                for (int j = 0; j < all.length(); j++) {
                    JSONObject p = all.getJSONObject(j);
                    if (p.optInt("BNO") != t.getInt("BNO")) continue;
                    bamt += p.getDouble("AMT");
                    butr.append(butr.length() > 0 ? "," : "").append(p.getString("UTR"));
                }
                row.put("BNO", String.valueOf(t.getInt("BNO"))).put("BTID", "DMB" + t.getInt("BNO")).put("BAMT", money(bamt)).put("BUTR", butr.toString());
            }
            out.put(row);
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No transaction found");
    }

    // ---- refund (a transfer the bank returned: STC 3) ----

    private static JSONObject refundable(Call c, JSONObject m) {
        JSONObject t = c.server.find("dmrcmnTransfers", "TID", c.get("TID"));
        if (t == null || !t.optString("MEMBERID").equals(m.optString("memberId")) || t.optInt("STC") != 3) {
            throw refused("Transaction " + c.get("TID") + " is not pending refund");
        }
        return t;
    }

    static JSONObject resendRefundOtp(Call c) throws Exception {
        JSONObject t = refundable(c, c.caller());
        t.put("refundOtp", otp(t.getString("CM"), 6));
        return reply(0, "Refund OTP sent to the sender's mobile " + t.getString("CM"));
    }

    /** With the sender's OTP: amount and charge go back to the member, the amount back to the sender's limit. */
    static JSONObject refund(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject t = refundable(c, m);
        checkOtp(t, "refundOtp", c.get("OTP"));
        double total = t.getDouble("AMT") + t.getDouble("FEE");
        m.put("balance", m.getDouble("balance") + total);
        JSONObject s = sender(c, t.getString("CM"));
        s.put("used", Math.max(0, s.getDouble("used") - t.getDouble("AMT")));
        t.put("STC", 2).put("ST", "Refunded").put("REM", "Refunded to the retailer's wallet on " + now());
        return reply(0, "Rs " + money(total) + " refunded to your wallet for transaction " + t.getString("TID"));
    }
}

// Stand-in for the app's backend, which cannot be had: the add money (UPI QR), online top-up, support
// (complaints), profile (password, SMS pin, profile) and e-commerce (products, purchase) methods.
// The reports area lists what these keep: "pgTransactions" (RZPG_TransactionReport) and "orders" (ECOM_OrderStatus).
package backend;

import static backend.BackendServer.money;
import static backend.BackendServer.now;
import static backend.BackendServer.mrresp;
import static backend.BackendServer.reply;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the wallet's request names through BackendServer: register binds each name to a handler,
 * and wraps the two gateway handlers and the purchase handler in mrresp. Every handler starts from
 * c.caller(), the member record, and reads request fields with c.get. It answers through reply,
 * with 0 and a payload on success or 1 and a message on failure. New records go into the shared
 * c.state arrays pgTransactions, complaints and orders, under ids from c.server.nextId. Password,
 * pin, profile and balance changes are written into the member object itself. A top-up order made
 * by pgTransaction stays Pending until pgStatusUpdate finds it by ORDID for the same member and
 * sets it to Failure.
 */
public class WalletMethods {
    private static final String[] COMPLAINT = {"COMPLAINTID", "COMPLAINTDATE", "COMPLAINTTYPE", "DESCRIPTION", "STATUS", "REPLY"};
    private static final String[] PRODUCT = {"PROID", "PRONM", "MRP", "DLRPRC", "SHPCHG", "DISC", "DESC", "TFN"};

    public static void register(BackendServer s) {
        s.register("GetPYUQRCode", WalletMethods::upiQrCode);
        s.register("GetQRCode", WalletMethods::upiQrCode);
        s.register("RPPG_Transaction", mrresp(WalletMethods::pgTransaction));
        s.register("RPPG_TransactionStatusUpdate", mrresp(WalletMethods::pgStatusUpdate));
        s.register("ComplaintRegister", WalletMethods::complaintRegister);
        s.register("GetComplaintStatus", WalletMethods::complaintStatus);
        s.register("ChangePassword", WalletMethods::changePassword);
        s.register("ChangeSMSPin", WalletMethods::changeSmsPin);
        s.register("UpdateProfile", WalletMethods::updateProfile);
        s.register("ECOM_GetProductList", c -> {
            c.caller();
            JSONArray all = c.state.getJSONArray("products");
            JSONArray out = new JSONArray();
            for (int i = 0; i < all.length(); i++) out.put(new JSONObject(all.getJSONObject(i), PRODUCT));
            return out.length() > 0 ? reply(0, out) : reply(1, "No product found");
        });
        s.register("ECOM_GetProductImage", WalletMethods::productImage);
        s.register("ECOM_ProductBuy", mrresp(WalletMethods::productBuy));
    }


    private static String png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** A date as d/M/yyyy, from "17/12/2025 10:15:00" or "17/12/2025 " alike. */
    private static String day(String date) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy", Locale.ROOT);
        return f.format(f.parse(date.trim()));
    }

    /** The member's UPI link (payee, name, the member's code as reference) and its QR image; "$$" stands for "&". */
    static JSONObject upiQrCode(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject pay = c.state.getJSONObject("payments");
        String link = "upi://pay?pa=" + pay.getString("UPIVPA") + "&pn="
                + URLEncoder.encode(pay.getString("MERCHANT"), StandardCharsets.UTF_8).replace("+", "%20")
                + "&tr=" + m.getString("code") + "&cu=INR";
        BitMatrix qr = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 256, 256);
        BufferedImage img = new BufferedImage(qr.getWidth(), qr.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < qr.getWidth(); x++) {
            for (int y = 0; y < qr.getHeight(); y++) img.setRGB(x, y, qr.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        return reply(0, new JSONObject().put("UPI", link.replace("&", "$$")).put("QRC", png(img)));
    }

    /** Creates the gateway order for the amount plus the charge (in paise for Checkout) and keeps it pending. */
    static JSONObject pgTransaction(Call c) throws Exception {
        JSONObject m = c.caller();
        double amount;
        try {
            amount = Double.parseDouble(c.get("TOPUPAMT"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) return reply(1, "Please enter a valid amount");
        if (!c.get("WTYPE").matches("[12]")) return reply(1, "Please select a wallet");
        JSONObject pay = c.state.getJSONObject("payments");
        double charge = Math.round(amount * pay.getDouble("PGCHARGE")) / 100.0;
        int n = c.server.nextId("pgOrder");
        String orderId = "order_SI" + String.format("%08d", n);
        c.state.getJSONArray("pgTransactions").put(new JSONObject().put("TRNID", "PG" + n).put("ORDID", orderId)
                .put("MEMBERID", m.getString("memberId")).put("TRNDT", now()).put("SERTYPE", "Add Money")
                .put("AMT", money(amount)).put("TMODE", "Razorpay").put("ST", "Pending").put("WT", c.get("WTYPE"))
                .put("REM", c.get("REM")).put("TCHGP", money(pay.getDouble("PGCHARGE"))).put("TCHGR", money(charge))
                .put("ACHGP", "0.00").put("ACHGR", "0.00"));
        return reply(0, new JSONObject().put("KEYID", pay.getString("PGKEYID")).put("AMT", String.valueOf(Math.round((amount + charge) * 100)))
                .put("CHG", money(charge)).put("CUR", "INR").put("ORDID", orderId).put("MRNM", pay.getString("MERCHANT"))
                .put("DESC", "Wallet top-up " + m.getString("code")).put("PRFNM", m.getString("fname") + " " + m.getString("lname"))
                .put("PRFEML", m.getString("email")).put("PRFCNT", m.getString("mobile")).put("NTADD", m.getString("address"))
                .put("THCOL", "#3F51B5").put("IMGURL", "").put("CBURL", ""));
    }

    /**
     * The gateway's answer for an order. No payment service is reachable, so no payment can be verified:
     * the order is recorded as failed with the gateway's reason and the balance stays.
     */
    static JSONObject pgStatusUpdate(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject answer = new JSONObject(c.get("RESPARA"));
        JSONObject error = answer.optJSONObject("error");
        String orderId = error != null ? error.optString("order_id") : answer.optString("razorpay_order_id");
        JSONObject order = c.server.find("pgTransactions", "ORDID", orderId);
        if (order == null || !order.getString("MEMBERID").equals(m.getString("memberId"))) return reply(1, "Order not found");
        if (!order.getString("ST").equals("Pending")) return reply(1, "Order " + orderId + " is already " + order.getString("ST"));
        String reason = error != null ? error.optString("description") : "the payment could not be verified";
        order.put("ST", "Failure").put("REASON", reason);
        return reply(1, "Payment failed: " + reason + ". Your balance is unchanged");
    }

    static JSONObject complaintRegister(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONArray types = c.state.getJSONArray("complaintTypes");
        int type = c.get("CTYPE").matches("\\d+") ? Integer.parseInt(c.get("CTYPE")) : -1;
        if (type < 0 || type >= types.length()) return reply(1, "Please select complaint type");
        if (c.get("CDTL").isEmpty()) return reply(1, "Please enter the complaint details");
        String id = String.valueOf(c.server.nextId("complaint"));
        c.state.getJSONArray("complaints").put(new JSONObject().put("COMPLAINTID", id).put("MEMBERID", m.getString("memberId"))
                .put("COMPLAINTDATE", now()).put("COMPLAINTTYPE", types.getString(type)).put("DESCRIPTION", c.get("CDTL"))
                .put("STATUS", "Open").put("REPLY", ""));
        return reply(0, "Complaint registered. Your complaint id is " + id);
    }

    /** The caller's complaints with this id, or of this day, or all when both are empty. */
    static JSONObject complaintStatus(Call c) throws Exception {
        String member = c.caller().getString("memberId");
        JSONArray all = c.state.getJSONArray("complaints");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject k = all.getJSONObject(i);
            if (!k.getString("MEMBERID").equals(member)) continue;
            if (!c.get("CID").isEmpty() && !c.get("CID").equals(k.getString("COMPLAINTID"))) continue;
            if (!c.get("CDATE").isEmpty() && !day(c.get("CDATE")).equals(day(k.getString("COMPLAINTDATE")))) continue;
            out.put(new JSONObject(k, COMPLAINT));
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "No complaint found");
    }

    static JSONObject changePassword(Call c) throws Exception {
        JSONObject m = c.caller();
        if (!m.getString("password").equals(c.get("OLDPWD"))) return reply(1, "Old password is incorrect");
        String password = c.get("NEWPWD");
        if (password.length() < 4 || password.matches(".*['\" ].*")) {
            return reply(1, "The new password needs at least 4 characters, without quotes or spaces");
        }
        m.put("password", password);
        return reply(0, "Password changed successfully");
    }

    static JSONObject changeSmsPin(Call c) throws Exception {
        JSONObject m = c.caller();
        if (!m.getString("pin").equals(c.get("OLDPIN"))) return reply(1, "Old SMS pin is incorrect");
        if (!c.get("NEWPIN").matches("\\d{4}")) return reply(1, "The new SMS pin must be 4 digits");
        m.put("pin", c.get("NEWPIN"));
        return reply(0, "SMS pin changed successfully");
    }

    static JSONObject updateProfile(Call c) throws Exception {
        JSONObject m = c.caller();
        if (c.get("FNAME").isEmpty() || c.get("LNAME").isEmpty()) return reply(1, "Please enter first and last name");
        if (!c.get("PC").matches("\\d{6}")) return reply(1, "Please enter a 6 digit pincode");
        m.put("fname", c.get("FNAME")).put("lname", c.get("LNAME")).put("address", c.get("ADD")).put("city", c.get("CITY"))
                .put("pincode", c.get("PC"));
        return reply(0, "Profile updated successfully");
    }

    /** The product's thumbnail: a PNG in a colour of its own. */
    static JSONObject productImage(Call c) throws Exception {
        c.caller();
        JSONObject p = c.server.find("products", "PROID", c.get("PROID"));
        if (p == null) return reply(1, "Product not found");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, p.getString("PRONM").hashCode() & 0xFFFFFF);
        }
        return reply(0, new JSONObject().put("TFN", p.getString("TFN")).put("TI", png(img)));
    }

    /** Orders QTY of a product for a customer, paid from the caller's wallet: (MRP - discount + shipping) each. */
    static JSONObject productBuy(Call c) throws Exception {
        JSONObject m = c.caller();
        JSONObject p = c.server.find("products", "PROID", c.get("PROID"));
        if (p == null) return reply(1, "Product not found");
        int qty = c.get("QTY").matches("\\d{1,4}") ? Integer.parseInt(c.get("QTY")) : 0;
        if (qty < 1) return reply(1, "Please enter a quantity");
        if (c.get("CNAME").isEmpty() || c.get("CADD").isEmpty()) return reply(1, "Please enter the customer name and address");
        if (!c.get("CMOB").matches("\\d{10}")) return reply(1, "Please enter a valid 10 digit mobile number");
        double total = (p.getDouble("MRP") - p.getDouble("DISC") + p.getDouble("SHPCHG")) * qty;
        if (total > m.getDouble("balance")) return reply(1, "Insufficient balance");
        m.put("balance", m.getDouble("balance") - total);
        int id = c.server.nextId("ecomOrder");
        JSONObject order = new JSONObject(p, new String[] {"PROID", "PRONM", "MRP", "DLRPRC", "SHPCHG", "DISC"})
                .put("ORDID", id).put("MEMBERID", m.getString("memberId")).put("ORDDATE", now()).put("QTY", String.valueOf(qty))
                .put("TAMT", money(total)).put("STATUS", "Ordered");
        for (String k : new String[] {"OFOR", "CNAME", "CMOB", "CEMAIL", "CADD", "CSADD"}) order.put(k, c.get(k));
        c.state.getJSONArray("orders").put(order);
        return reply(0, "Order " + id + " placed. " + money(total) + " is debited from your wallet");
    }
}

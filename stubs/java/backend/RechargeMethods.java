// Stand-in for the app's backend, which cannot be had: the recharge area's methods (prepaid, DTH and
// bill payment, DTH activation, offers and plans, operator logos, bill fetch, the outside service's access key).
package backend;

import static backend.BackendServer.money;
import static backend.CoreMethods.balance;
import static backend.BackendServer.now;
import static backend.BackendServer.reply;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeMethods {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer s) {
        s.register("MobileRecharge", c -> pay(c, service(c, c.get("OPCODE")), c.get("CMOBNO")));
        s.register("DTHRecharge", c -> pay(c, dth(c, c.get("OPCODE")), c.get("CID")));
        s.register("GetServiceLogo", c -> reply(0, new JSONObject().put("LOGO", byId(c, c.get("SID")).optString("LOGO", "MA=="))));
        s.register("GetPrepaidROffer_Dynamic", RechargeMethods::offers);
        s.register("GetSimplePlan", RechargeMethods::planPage);
        s.register("GetDTHSimplePlan", RechargeMethods::planPage);
        s.register("UB_GetMasterList", RechargeMethods::bill);
        s.register("GetDTHActivationDetails", RechargeMethods::activationDetails);
        s.register("DTHActivation", RechargeMethods::activation);
        s.register("NWLA_GetAccessKey", RechargeMethods::accessKey);
    }

    private static JSONObject service(Call c, String smsCode) {
        c.caller();
        JSONObject s = c.server.find("services", "SMSCODE", smsCode);
        if (s == null) throw new BackendServer.Refused("Invalid operator");
        return s;
    }

    private static JSONObject dth(Call c, String smsCode) throws Exception {
        JSONObject s = service(c, smsCode);
        if (!s.getString("SERVICETYPE").equals("2")) throw new BackendServer.Refused("Not a DTH operator");
        return s;
    }

    private static JSONObject byId(Call c, String id) {
        c.caller();
        JSONObject s = c.server.find("services", "SERVICEID", id);
        if (s == null) throw new BackendServer.Refused("Invalid operator");
        return s;
    }

    /** The plans of one operator (state "plans"), refused when it has none. */
    private static JSONArray plans(Call c, JSONObject service) throws Exception {
        JSONArray all = c.state.getJSONArray("plans");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (p.getString("SERVICEID").equals(service.getString("SERVICEID"))) out.put(new JSONObject(p, new String[] {"RS", "DESC"}));
        }
        if (out.length() == 0) throw new BackendServer.Refused("No plans found for " + service.getString("SERVICENAME"));
        return out;
    }

    /**
     * A recharge or bill payment: the member pays the amount less his discount (his commission per cent);
     * the payment is kept in "transactions" and "ledger" and, for a fetched bill, marks that bill paid.
     */
    static JSONObject pay(Call c, JSONObject service, String customer) throws Exception {
        JSONObject m = c.caller();
        String type = service.getString("SERVICETYPE");
        if ((type.equals("1") || type.equals("3")) ? !customer.matches("\\d{10}") : customer.isEmpty()) {
            return reply(1, "Invalid customer number");
        }
        double amount;
        try {
            amount = Double.parseDouble(c.get("AMT"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return reply(1, "Invalid amount");
        if (c.get("STV").equals("1")) {
            JSONArray offers = plans(c, service);
            boolean found = false;
            for (int i = 0; i < offers.length(); i++) found |= offers.getJSONObject(i).getDouble("RS") == amount;
            if (!found) return reply(1, "No scheme of Rs " + money(amount) + " for " + service.getString("SERVICENAME"));
        }
        double rate = Double.parseDouble(m.getString("commission"));
        double discount = Math.round(amount * rate) / 100.0;
        double balance = m.getDouble("balance");
        if (balance < amount - discount) return reply(1, "Insufficient balance");
        m.put("balance", balance - amount + discount);
        JSONArray trns = c.state.getJSONArray("transactions");
        String trnNo = "TRN" + (trns.length() + 1);
        c.state.getJSONArray("ledger").put(new JSONObject().put("MEMBERID", m.getString("memberId")).put("WT", "1").put("TRNDATE", now())
                .put("PARTICULARS", "Recharge " + trnNo + " " + service.getString("SERVICENAME") + " " + customer)
                .put("CRAMT", money(0)).put("DRAMT", money(amount - discount)).put("BALANCE", money(m.getDouble("balance"))));
        trns.put(new JSONObject().put("TRNNO", trnNo).put("MEMBERID", m.getString("memberId")).put("TRNDATE", now())
                .put("CUSTOMERMOBILE", customer).put("AMOUNT", money(amount)).put("STATUSTEXT", "Success")
                .put("OPRID", "OP" + (1000 + trns.length())).put("SERVICETYPE", type).put("SERVICEID", service.getString("SERVICEID"))
                .put("SERVICENAME", service.getString("SERVICENAME")).put("RTDP", money(rate)).put("RTDR", money(discount))
                .put("OPRI", c.get("STV").equals("1") ? "Scheme" : ""));
        JSONObject bill = openBill(c, service, customer);
        if (bill != null) bill.put("PAIDBY", trnNo);
        JSONObject r = reply(0, service.getString("SERVICENAME") + " payment of Rs " + money(amount) + " for " + customer
                + " is successful. Transaction no " + trnNo);
        return r.put("BALANCE", balance(c, m)).put("DISCOUNT", money(discount));
    }

    private static JSONObject openBill(Call c, JSONObject service, String customer) throws Exception {
        JSONArray bills = c.state.getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject b = bills.getJSONObject(i);
            if (b.getString("SERVICEID").equals(service.getString("SERVICEID")) && b.getString("CID").equals(customer)
                    && !b.has("PAIDBY")) return b;
        }
        return null;
    }

    static JSONObject offers(Call c) throws Exception {
        JSONObject s = byId(c, c.get("SERID"));
        if (!c.get("MOBILE").matches("\\d{10}")) return reply(1, "Invalid mobile number");
        return reply(0, plans(c, s));
    }

    /** The operator's plans as an HTML table, base64 (the screens show it in a WebView). */
    static JSONObject planPage(Call c) throws Exception {
        JSONObject s = byId(c, c.get("SERID"));
        JSONArray plans = plans(c, s);
        StringBuilder html = new StringBuilder("<html><body><h3>" + s.getString("SERVICENAME")
                + " plans</h3><table border=\"1\"><tr><th>Amount</th><th>Details</th></tr>");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject p = plans.getJSONObject(i);
            html.append("<tr><td>Rs ").append(p.getString("RS")).append("</td><td>").append(p.getString("DESC")).append("</td></tr>");
        }
        html.append("</table></body></html>");
        return reply(0, Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The unpaid bill of a customer number as amount options {AMTNAME, AMTVALUE}. */
    static JSONObject bill(Call c) throws Exception {
        JSONObject b = openBill(c, byId(c, c.get("SERID")), c.get("CID"));
        return b == null ? reply(1, "No bill due for " + c.get("CID")) : reply(0, b.getJSONArray("ITEMS"));
    }

    static JSONObject activationDetails(Call c) throws Exception {
        JSONObject s = byId(c, c.get("SERID"));
        JSONArray all = c.state.getJSONArray("dthActivation");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("SERVICEID").equals(s.getString("SERVICEID"))) out.put(o);
        }
        return out.length() > 0 ? reply(0, out) : reply(1, "Activation is not available for " + s.getString("SERVICENAME"));
    }

    /** A new DTH connection for a customer: an offered connection/box/language, paid like a recharge. */
    static JSONObject activation(Call c) throws Exception {
        JSONObject s = dth(c, c.get("OPCODE"));
        if (c.get("CNAME").isEmpty() || c.get("CADD").isEmpty() || !c.get("CMOBNO").matches("\\d{10}")) {
            return reply(1, "Please give the customer's name, address and 10 digit mobile number");
        }
        JSONArray all = c.state.getJSONArray("dthActivation");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("SERVICEID").equals(s.getString("SERVICEID")) && o.getString("CONNID").equals(c.get("CONNID"))
                    && o.getString("BOXID").equals(c.get("BOXID")) && o.getString("LANGID").equals(c.get("LANGID"))) {
                return pay(c, s, c.get("CMOBNO"));
            }
        }
        return reply(1, "Please select a connection offered by " + s.getString("SERVICENAME"));
    }

    /** A session and access key for the outside service provider's screen, kept in "accessKeys". */
    static JSONObject accessKey(Call c) throws Exception {
        JSONObject m = c.caller();
        String session = "S" + c.server.nextId("accessKey");
        String key = String.format("%016x", RANDOM.nextLong());
        c.state.getJSONArray("accessKeys").put(new JSONObject().put("SESSIONID", session).put("ACCESSKEY", key)
                .put("MEMBERID", m.getString("memberId")).put("DID", c.get("DID")).put("ISSUED", now()));
        return reply(0, "Access key issued").put("SESSIONID", session).put("ACCESSKEY", key).put("ACCESSTO", "300");
    }
}

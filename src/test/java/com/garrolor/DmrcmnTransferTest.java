package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.GetSet.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** DMRCMN money transfer (com.solritra.dmrcmnmoneytransfer) from the home and report tiles. */
@RunWith(RobolectricTestRunner.class)
public class DmrcmnTransferTest extends AppTest {

    /** Clicks the row of a tile list whose item_text reads {@code label}, binding it through the list's adapter. */
    protected static void clickRow(Activity screen, int listId, String label) {
        await(() -> {
            RecyclerView list = screen.findViewById(listId);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(row, i);
                if (((TextView) row.itemView.findViewById(R.id.item_text)).getText().toString().equals(label)) return row.itemView.performClick();
            }
            return false;
        });
    }

    /** The hub from the home tile; {@code sptp} stands for what another caller of the hub would hand over (the tile hands "17"). */
    protected static DMRCMMoneyTransferHome hub(String sptp) {
        HomeActivity home = loginAs("retail", "rt1234");
        clickRow(home, R.id.rv_transfermoney, home.getString(R.string.mtransfer2));
        Intent hub = awaitNextScreen(home);
        if (sptp != null) hub.putExtra("SPTP", sptp);
        return open(hub);
    }

    /** The hub's send screen, with the sender's mobile submitted. */
    protected static DMRCMNBMTSend send(DMRCMMoneyTransferHome hub, String sender) {
        DMRCMNBMTSend.selectAPIGId = 0; // static: a fresh process starts with no gateway
        hub.findViewById(R.id.layout_sendmoney).performClick();
        DMRCMNBMTSend send = open(awaitNextScreen(hub));
        ((EditText) send.findViewById(R.id.senderMob)).setText(sender);
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    /** The newest showing dialog holding view {@code id}. */
    protected static Dialog dialogWith(int id) {
        Dialog[] d = new Dialog[1];
        await(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0 && d[0] == null; i--) {
                if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) d[0] = all.get(i);
            }
            return d[0] != null;
        });
        return d[0];
    }

    /** The first view under {@code v} that is a {@code type} whose text contains {@code part}. */
    protected static TextView find(View v, Class<?> type, String part) {
        if (type.isInstance(v) && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), type, part);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits for a showing dialog with a text containing {@code part}, then presses its button {@code button}. */
    protected static void answer(String part, String button) {
        Dialog[] d = new Dialog[1];
        await(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) {
                if (x.isShowing() && find(x.getWindow().getDecorView(), TextView.class, part) != null) d[0] = x;
            }
            return d[0] != null;
        });
        find(d[0].getWindow().getDecorView(), Button.class, button).performClick();
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    protected JSONObject sender(String mobile) {
        return server.find("dmrcmnSenders", "mobile", mobile);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void moneyTransfer2TileOpensTheHubAndTheReportTileTheReport() {
        HomeActivity home = loginAs("retail", "rt1234");
        clickRow(home, R.id.rv_transfermoney, home.getString(R.string.mtransfer2));
        DMRCMMoneyTransferHome hub = open(awaitNextScreen(home));
        assertEquals("17", Constants.SPTP);
        assertEquals(home.getString(R.string.mtransfer2), ((TextView) hub.findViewById(R.id.hometitle)).getText().toString());
        String[] next = new String[3];
        int[] tiles = {R.id.layout_sendmoney, R.id.layout_reort, R.id.layout_refund};
        for (int i = 0; i < 3; i++) {
            hub.findViewById(tiles[i]).performClick();
            next[i] = awaitNextScreen(hub).getComponent().getClassName();
        }
        assertEquals(DMRCMNBMTSend.class.getName(), next[0]);
        assertEquals(DMRCMNMTReport.class.getName(), next[1]);
        assertEquals(DMRCMNBMTRefund.class.getName(), next[2]);

        Constants.SPTP = "0";
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        clickRow(home, R.id.rv_reportlist, home.getString(R.string.mt_report_2));
        DMRCMNMTReport report = open(awaitNextScreen(home));
        assertEquals("17", Constants.SPTP);
        assertFalse(report.isFinishing());
    }

    @Test
    public void senderLoginShowsLimitAndBeneficiariesOrAsksTheMobileOtp() {
        DMRCMMoneyTransferHome hub = hub(null);
        DMRCMNBMTSend send = send(hub, "9700000011");
        await(() -> text(send, R.id.sender_name).equals("Ravi Kumar"));
        assertEquals("23800.00", text(send, R.id.sender_limit));
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Not verified: the screen asks the OTP, which the automatic resend fills in.
        DMRCMNBMTSend unverified = send(hub, "9700000012");
        answer("9700000012 is not verified", "OK");
        await(() -> ((EditText) unverified.findViewById(R.id.senderOTP)).getText().toString().equals(sender("9700000012").optString("otp")));
        unverified.findViewById(R.id.btnSubmit).performClick();
        await(() -> text(unverified, R.id.sender_name).equals("Neha Shinde"));
        assertTrue(sender("9700000012").optBoolean("verified"));
    }

    @Test
    public void enrolledSenderIsVerifiedWithTheResentOtpForTheEnrolledMobile() {
        DMRCMNBMTSend send = send(hub(null), "9700000088");
        answer("9700000088 is not registered", "OK");
        Dialog form = dialogWith(R.id.bottomDialog_register);
        assertEquals("9700000088", ((EditText) form.findViewById(R.id.SenderMob)).getText().toString());
        type(form, R.id.SenderMob, "9700000099");
        type(form, R.id.SenderFName, "Kavita");
        type(form, R.id.SenderLName, "Rane");
        form.findViewById(R.id.bottomDialog_register).performClick();
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        type(otp, R.id.benOTP, "12345");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        answer("Invalid OTP", "OK");
        // The resent OTP lands in the dialog and is checked for the mobile just enrolled.
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        await(() -> ((EditText) otp.findViewById(R.id.benOTP)).getText().toString().equals(sender("9700000099").optString("otp", "-")));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        dialogWith(R.id.submitBtn); // verified, the login goes on to the sender's eKYC
        assertTrue(sender("9700000099").optBoolean("verified"));
        assertEquals("Kavita", sender("9700000099").optString("fname"));
        assertEquals(null, sender("9700000088"));
    }

    /** Types {@code value} into field {@code id} of the newest dialog holding it, submits with {@code button}, and returns that dialog. */
    protected static Dialog submit(int id, String value, int button) {
        Dialog d = dialogWith(id);
        type(d, id, value);
        d.findViewById(button).performClick();
        return d;
    }

    @Test
    public void loginOtpLeadsThroughAadhaarOtpAndPanToTheSender() {
        DMRCMNBMTSend send = send(hub(null), "9700000015");
        dialogWith(R.id.benOTP);
        Dialog login = submit(R.id.benOTP, sender("9700000015").optString("loginCode"), R.id.bottomDialog_submit);
        await(() -> !login.isShowing());
        submit(R.id.et_aadhaar_no, "1234", R.id.btn_submit);
        answer("valid 12 digit Aadhaar", "OK");
        Dialog aadhaar = submit(R.id.et_aadhaar_no, "123412341234", R.id.btn_submit);
        await(() -> !aadhaar.isShowing());
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        String first = sender("9700000015").optString("aadhaarOtp");
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        await(() -> !sender("9700000015").optString("aadhaarOtp").equals(first));
        submit(R.id.benOTP, first, R.id.bottomDialog_submit);
        answer("Invalid OTP", "OK");
        submit(R.id.benOTP, sender("9700000015").optString("aadhaarOtp"), R.id.bottomDialog_submit);
        await(() -> !otp.isShowing());
        submit(R.id.et_pan_no, "ABC12", R.id.btn_submit);
        answer("valid PAN", "OK");
        Dialog pan = submit(R.id.et_pan_no, "ABCDE5555F", R.id.btn_submit);
        await(() -> !pan.isShowing());
        // The sender's login asks its OTP again; then the sender is shown.
        await(() -> sender("9700000015").has("loginCode"));
        submit(R.id.benOTP, sender("9700000015").optString("loginCode"), R.id.bottomDialog_submit);
        await(() -> text(send, R.id.sender_name).equals("Sanjay Pawar"));
        assertEquals("123412341234", sender("9700000015").optString("aadhaar"));
        assertEquals("ABCDE5555F", sender("9700000015").optString("pan"));
    }

    /** The app the screen's next request for a result resolves to (a chooser offers its inner intent) runs, and its answer goes back. */
    protected static void device(Activity screen) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        Intent asked = next[0].intent;
        Intent inner = Intent.ACTION_CHOOSER.equals(asked.getAction()) ? asked.getParcelableExtra(Intent.EXTRA_INTENT) : asked;
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(inner, 0);
        Activity answered = open(new Intent(inner).setClassName(app.activityInfo.packageName, app.activityInfo.name));
        shadowOf(screen).receiveResult(asked, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    @Test
    public void ekycWithTheFingerprintDeviceLetsTheSenderIn() {
        DMRCMNBMTSend send = send(hub(null), "9700000013");
        Dialog kyc = dialogWith(R.id.submitBtn);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        answer("Please Select Device Type", "OK");
        ((Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(1);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        device(send); // the device's info
        device(send); // its capture
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        type(kyc, R.id.edt_aadhaarcard_no, "567856785678");
        kyc.findViewById(R.id.submitBtn).performClick();
        await(() -> text(send, R.id.sender_name).equals("Amit Jadhav"));
        JSONObject s = sender("9700000013");
        assertTrue(s.optBoolean("kyc"));
        assertEquals("567856785678", s.optString("aadhaar"));
        assertEquals("2", s.optString("kycType"));
    }
}

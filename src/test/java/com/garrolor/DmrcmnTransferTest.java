/*
 * Robolectric tests drive the DMRCMN money-transfer screens from a logged-in retail home screen.
 * They click tiles and rows, fill dialogs and press their buttons, then check both the screens and
 * the JSON records that `server` holds for senders, beneficiaries, transfers and the member's
 * balance. The helpers at the top find rows, dialogs and buttons by id or by text. Each test
 * chains `hub`, `send`, `loggedIn` and `sendTo` to reach a state before asserting. Two static
 * values are shared across screens: `DMRCMNBMTSend.selectAPIGId` is reset before every send screen
 * opens, and `Constants.SPTP` is checked after the tiles set it. The balance figures trace from
 * 5000.0, as the transfer test's 5000 − 1000 − 10 = 3990 shows.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.solritra.dmrcmnmoneytransfer.DMRCMNAddRecipient;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTRefund;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport;
import com.solritra.dmrcmnmoneytransfer.DMRCMNReportList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** DMRCMN money transfer (com.solritra.dmrcmnmoneytransfer) from the home and report tiles. */
@RunWith(RobolectricTestRunner.class)
public class DmrcmnTransferTest extends AppTest {

    /** Clicks the row of a tile list whose item_text reads {@code label}, binding it through the list's adapter. */
    protected static void clickRow(Activity screen, int listId, String label) {
        // Each adapter position is bound into a freshly created holder instead of being read from
        // laid-out children, so rows that are off screen are matched too. The lambda returns false
        // while the list or its adapter is still null, so the wait continues until the list
        // exists.
        await(() -> {
            RecyclerView list = screen.findViewById(listId);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(row, i);
                // The wait's result is `performClick`'s return value, so a matching row that has
                // no click listener keeps the wait going.
                if (((TextView) row.itemView.findViewById(R.id.item_text)).getText().toString().equals(label)) return row.itemView.performClick();
            }
            return false;
        });
    }

    /** The hub from the home tile; {@code sptp} stands for what another caller of the hub would hand over (the tile hands "17"). */
    protected static DMRCMMoneyTransferHome hub(String sptp) {
        HomeActivity home = loginAs("retail", "rt1234");
        clickRow(home, R.id.rv_transfermoney, home.getString(R.string.mtransfer2));
        // The next started intent is captured unopened, so an extra can be added before the hub is
        // created from it.
        Intent hub = awaitNextScreen(home);
        // The extra overrides whatever the tile put in the intent; passing null leaves the tile's
        // intent unchanged.
        if (sptp != null) hub.putExtra("SPTP", sptp);
        return open(hub);
    }

    /** The hub's send screen, with the sender's mobile submitted. */
    protected static DMRCMNBMTSend send(DMRCMMoneyTransferHome hub, String sender) {
        DMRCMNBMTSend.selectAPIGId = 0; // static: a fresh process starts with no gateway
        hub.findViewById(R.id.layout_sendmoney).performClick();
        DMRCMNBMTSend send = open(awaitNextScreen(hub));
        ((EditText) send.findViewById(R.id.senderMob)).setText(sender);
        // Nothing waits here for the login's answer; each caller waits for the sender name, a
        // dialog or an OTP prompt itself.
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    /** The newest showing dialog holding view {@code id}. */
    protected static Dialog dialogWith(int id) {
        // A one-element array lets the lambda store the dialog it finds, because locals captured
        // by a lambda must be effectively final.
        Dialog[] d = new Dialog[1];
        await(() -> {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            // Walking backward from the end finds the most recently shown match first, and the
            // loop stops as soon as one is stored.
            for (int i = all.size() - 1; i >= 0 && d[0] == null; i--) {
                if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) d[0] = all.get(i);
            }
            return d[0] != null;
        });
        return d[0];
    }

    /** The first view under {@code v} that is a {@code type} whose text contains {@code part}. */
    protected static TextView find(View v, Class<?> type, String part) {
        // The search is depth-first and pre-order: a matching parent wins over its children, and
        // earlier children win over later ones. The cast assumes `type` is `TextView` or a
        // subclass such as `Button`.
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
                // Unlike `dialogWith`, this loop keeps overwriting `d[0]`, so the last matching
                // dialog in the shown-dialogs list is the one answered.
                if (x.isShowing() && find(x.getWindow().getDecorView(), TextView.class, part) != null) d[0] = x;
            }
            return d[0] != null;
        });
        // The button is looked up only inside the dialog just found, and is matched by a text that
        // contains `button`.
        find(d[0].getWindow().getDecorView(), Button.class, button).performClick();
    }

    protected static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    protected JSONObject sender(String mobile) {
        // The record is keyed by mobile. Tests read it with the `opt*` getters, so a missing key
        // gives a default value, and a mobile without a record gives null (checked in the
        // enrolment test).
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
        // Opening the hub from the tile leaves the shared `Constants.SPTP` at "17".
        assertEquals("17", Constants.SPTP);
        assertEquals(home.getString(R.string.mtransfer2), ((TextView) hub.findViewById(R.id.hometitle)).getText().toString());
        String[] next = new String[3];
        int[] tiles = {R.id.layout_sendmoney, R.id.layout_reort, R.id.layout_refund};
        for (int i = 0; i < 3; i++) {
            // Each click's intent is only read and never opened, so the hub stays the current
            // screen for the next tile.
            hub.findViewById(tiles[i]).performClick();
            next[i] = awaitNextScreen(hub).getComponent().getClassName();
        }
        assertEquals(DMRCMNBMTSend.class.getName(), next[0]);
        assertEquals(DMRCMNMTReport.class.getName(), next[1]);
        assertEquals(DMRCMNBMTRefund.class.getName(), next[2]);

        // SPTP is cleared first, so the later "17" proves that the report tile sets it itself and
        // does not inherit it from the hub run.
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
        // Seeded sender 9700000011 logs in straight away; the check below expects a remaining
        // limit of 23800.00 and two beneficiaries.
        await(() -> text(send, R.id.sender_name).equals("Ravi Kumar"));
        assertEquals("23800.00", text(send, R.id.sender_limit));
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Not verified: the screen asks the OTP, which the automatic resend fills in.
        DMRCMNBMTSend unverified = send(hub, "9700000012");
        // The not-verified prompt must be dismissed before the OTP field is filled with the `otp`
        // the server stored for this mobile.
        answer("9700000012 is not verified", "OK");
        await(() -> ((EditText) unverified.findViewById(R.id.senderOTP)).getText().toString().equals(sender("9700000012").optString("otp")));
        // The second submit sends the filled OTP. The sender's name appearing, and the record
        // flipping to verified, show that the login completed.
        unverified.findViewById(R.id.btnSubmit).performClick();
        await(() -> text(unverified, R.id.sender_name).equals("Neha Shinde"));
        assertTrue(sender("9700000012").optBoolean("verified"));
    }

    @Test
    public void enrolledSenderIsVerifiedWithTheResentOtpForTheEnrolledMobile() {
        DMRCMNBMTSend send = send(hub(null), "9700000088");
        answer("9700000088 is not registered", "OK");
        Dialog form = dialogWith(R.id.bottomDialog_register);
        // The registration form comes prefilled with the mobile whose login failed.
        assertEquals("9700000088", ((EditText) form.findViewById(R.id.SenderMob)).getText().toString());
        // The mobile is changed before registering, so the record is created under 9700000099 and
        // none exists under 9700000088 (asserted at the end).
        type(form, R.id.SenderMob, "9700000099");
        type(form, R.id.SenderFName, "Kavita");
        type(form, R.id.SenderLName, "Rane");
        form.findViewById(R.id.bottomDialog_register).performClick();
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        // "12345" is expected to differ from the server's OTP, which produces the Invalid OTP
        // prompt.
        type(otp, R.id.benOTP, "12345");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        answer("Invalid OTP", "OK");
        // The resent OTP lands in the dialog and is checked for the mobile just enrolled.
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        // The default "-" keeps the wait false while the record has no `otp`; a default of ""
        // would match the still-empty field at once.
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
        // Waiting for the login OTP dialog first makes sure `submit` types into that dialog and
        // not into one shown earlier.
        dialogWith(R.id.benOTP);
        Dialog login = submit(R.id.benOTP, sender("9700000015").optString("loginCode"), R.id.bottomDialog_submit);
        // The login dialog must close before the Aadhaar dialog is looked up, because both flows
        // use dialogs that share ids.
        await(() -> !login.isShowing());
        // Four digits are refused by the 12-digit check. The dialog stays open, so the valid
        // number is typed into the same one.
        submit(R.id.et_aadhaar_no, "1234", R.id.btn_submit);
        answer("valid 12 digit Aadhaar", "OK");
        Dialog aadhaar = submit(R.id.et_aadhaar_no, "123412341234", R.id.btn_submit);
        await(() -> !aadhaar.isShowing());
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        // The first Aadhaar OTP is kept. Once the resend has changed the server's value,
        // submitting the old code must give Invalid OTP.
        String first = sender("9700000015").optString("aadhaarOtp");
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        await(() -> !sender("9700000015").optString("aadhaarOtp").equals(first));
        submit(R.id.benOTP, first, R.id.bottomDialog_submit);
        answer("Invalid OTP", "OK");
        submit(R.id.benOTP, sender("9700000015").optString("aadhaarOtp"), R.id.bottomDialog_submit);
        await(() -> !otp.isShowing());
        // "ABC12" is too short for a PAN; "ABCDE5555F" has the five-letters, four-digits,
        // one-letter shape and is accepted.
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

    @Test
    public void ekycWithTheFingerprintDeviceLetsTheSenderIn() {
        DMRCMNBMTSend send = send(hub(null), "9700000013");
        Dialog kyc = dialogWith(R.id.submitBtn);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // A capture tried before a device type is chosen brings up this prompt. Spinner position 1
        // then picks a device, and the capture is tried again.
        answer("Please Select Device Type", "OK");
        ((Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(1);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        capture(send); // the device's info
        capture(send); // its capture
        // The done icon shows only after both the device-info capture and the capture itself have
        // returned.
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        type(kyc, R.id.edt_aadhaarcard_no, "567856785678");
        kyc.findViewById(R.id.submitBtn).performClick();
        await(() -> text(send, R.id.sender_name).equals("Amit Jadhav"));
        JSONObject s = sender("9700000013");
        assertTrue(s.optBoolean("kyc"));
        assertEquals("567856785678", s.optString("aadhaar"));
        // A fingerprint eKYC is stored with `kycType` "2"; the face test below expects "3".
        assertEquals("2", s.optString("kycType"));
    }

    @Test
    public void ekycByFaceLetsTheSenderIn() {
        DMRCMNBMTSend send = send(hub(null), "9700000013");
        Dialog kyc = dialogWith(R.id.submitBtn);
        ((Spinner) kyc.findViewById(R.id.kyc_status)).setSelection(3);
        // Idling the looper lets the spinner's selection callback run before the face capture is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        kyc.findViewById(R.id.ll_capture_face).performClick();
        capture(send); // the face RD app
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_face).getVisibility());
        type(kyc, R.id.edt_aadhaarcard_no, "567856785678");
        kyc.findViewById(R.id.submitBtn).performClick();
        await(() -> text(send, R.id.sender_name).equals("Amit Jadhav"));
        assertEquals("3", sender("9700000013").optString("kycType"));
    }

    /** Row {@code pos} of a list, bound through its adapter. */
    protected static View row(RecyclerView list, int pos) {
        // A new holder is bound at `pos`, so the returned view is detached from the list; clicks
        // on it still run the adapter's listeners for that position.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(pos));
        list.getAdapter().bindViewHolder(row, pos);
        return row.itemView;
    }

    /** Sender 9700000011's beneficiary at account {@code acno}. */
    protected JSONObject beneficiary(String acno) {
        // Only sender 9700000011's beneficiaries are searched, matching on `RACNO`; the method
        // returns null when no account matches.
        JSONArray all = sender("9700000011").optJSONArray("beneficiaries");
        for (int i = 0; i < all.length(); i++) if (all.optJSONObject(i).optString("RACNO").equals(acno)) return all.optJSONObject(i);
        return null;
    }

    protected static DMRCMNBMTSend loggedIn(DMRCMMoneyTransferHome hub, String sender) {
        DMRCMNBMTSend send = send(hub, sender);
        // Any non-empty name shows that the login finished, so this helper works for any sender
        // that logs in without prompts.
        await(() -> text(send, R.id.sender_name).length() > 0);
        return send;
    }

    @Test
    public void oldBeneficiaryIsFoundVerifiedAndAddedWithItsOtp() {
        DMRCMNBMTSend send = loggedIn(hub(null), "9700000011");
        send.findViewById(R.id.btn_add).performClick();
        Intent addScreen = awaitNextScreen(send);
        DMRCMNAddRecipient add = open(addScreen);
        // The bank list must be loaded before the old-beneficiary lookup is used.
        await(() -> ((AutoCompleteTextView) add.findViewById(R.id.autoCompleteBank)).getAdapter() != null);
        add.findViewById(R.id.btnoldbeneficiary).performClick();
        submit(R.id.acno, "40007654321", R.id.btnSubmit);
        View found = row(dialogWith(R.id.benlist_lv).findViewById(R.id.benlist_lv), 0);
        assertEquals("ANAND GOKHALE", ((TextView) found.findViewById(R.id.txtBeneficiaryName)).getText().toString());
        found.findViewById(R.id.btnadd).performClick();
        // Adding the found beneficiary fills the form, including its IFSC.
        assertEquals("KONK0000456", text(add, R.id.ifsc));

        ((EditText) add.findViewById(R.id.rec_name)).setText("");
        add.findViewById(R.id.btnVerify).performClick();
        answer("Account verified: ANAND GOKHALE", "OK");
        assertEquals("ANAND GOKHALE", text(add, R.id.rec_name));
        // Verification charges the member: 5000 − 4997 = 3.00.
        assertEquals(4997.0, balance(), 0.001);

        add.findViewById(R.id.btnSubmit).performClick();
        Dialog otp = dialogWith(R.id.resendOTPTxt);
        submit(R.id.benOTP, "12345", R.id.bottomDialog_submit);
        answer("Invalid OTP", "OK");
        otp.findViewById(R.id.resendOTPTxt).performClick();
        // The resend link disables itself once used. Waiting for that makes sure the OTP read next
        // from the server is the resent one.
        await(() -> !otp.findViewById(R.id.resendOTPTxt).isEnabled());
        submit(R.id.benOTP, beneficiary("40007654321").optString("otp"), R.id.bottomDialog_submit);
        answer("Beneficiary added successfully", "OK");
        assertTrue(add.isFinishing());
        assertEquals("active", beneficiary("40007654321").optString("status"));
        assertEquals(1, beneficiary("40007654321").optInt("ASTATUS"));
        // The result that the add screen finished with is passed to the send screen here, which
        // refreshes its list: two seeded rows plus the new one make 3.
        shadowOf(send).receiveResult(addScreen, shadowOf(add).getResultCode(), null);
        assertEquals(3, ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void beneficiaryIsDeletedWithTheResentOtp() {
        DMRCMNBMTSend send = loggedIn(hub(null), "9700000011");
        // Row 0 is PRIYA NAIK at account 40001234567, the record checked below.
        beneficiaryRow(send, 0).findViewById(R.id.deleteButton).performClick();
        answer("Are you sure you want to delete PRIYA NAIK?", "Yes");
        Dialog otp = dialogWith(R.id.resendDBOTPTxt);
        otp.findViewById(R.id.resendDBOTPTxt).performClick();
        await(() -> ((EditText) otp.findViewById(R.id.benOTP)).getText().toString().equals(beneficiary("40001234567").optString("otp")));
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        answer("Beneficiary Deleted Successfully", "OK");
        assertEquals("deleted", beneficiary("40001234567").optString("status"));
        // After the delete, the list drops from two rows to one.
        assertEquals(1, ((RecyclerView) send.findViewById(R.id.recycler_view_recycler_view)).getAdapter().getItemCount());
    }

    /** Row {@code pos} of the sender's beneficiary list, as the list shows it (its buttons act on the row shown). */
    protected static View beneficiaryRow(DMRCMNBMTSend send, int pos) {
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // Scrolling first lays out position `pos`, so `rowAt` can return the row that is actually
        // on screen instead of a detached binding.
        list.scrollToPosition(pos);
        return NppTransferTest.rowAt(list, pos);
    }

    /** From the sender's list, the send sheet of beneficiary {@code pos} with the amount and SMS pin sent. */
    protected static Dialog sendTo(DMRCMNBMTSend send, int pos, String amount, String pin) {
        beneficiaryRow(send, pos).findViewById(R.id.sendButton).performClick();
        Dialog sheet = dialogWith(R.id.bottomDialog_send);
        type(sheet, R.id.send_amount, amount);
        type(sheet, R.id.smsPin, pin);
        // The send is pressed without waiting; callers answer whatever prompts follow.
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        return sheet;
    }

    protected double balance() {
        // The balance belongs to the member "retail", the login every test here uses.
        return server.find("members", "login", "retail").optDouble("balance");
    }

    @Test
    public void transferIsChargedConfirmedAndDebitedThenReported() {
        DMRCMNBMTSend send = loggedIn(hub(null), "9700000011");
        // 2500 is above the 2000.00 per-transaction maximum, so the sheet stays open and is
        // retyped below.
        Dialog sheet = sendTo(send, 0, "2500", "3333");
        answer("Maximum amount per transaction is Rs 2000.00", "OK");
        type(sheet, R.id.send_amount, "1000");
        // Pin "1111" is wrong, which brings the SMS-pin prompt; "3333" is the pin that passes.
        type(sheet, R.id.smsPin, "1111");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        answer("Kindly Check SMS Pin", "OK");
        type(sheet, R.id.smsPin, "3333");
        sheet.findViewById(R.id.radioNEFT).performClick(); // IMPS was checked for the beneficiary
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // A 1000 transfer is quoted a charge of 10.00 and must be confirmed with Yes.
        answer("Charge : 10.00", "Yes");
        answer("successful: Rs 1000.00 sent to PRIYA NAIK", "OK");
        JSONArray all = server.state.optJSONArray("dmrcmnTransfers");
        assertEquals("NEFT", all.optJSONObject(all.length() - 1).optString("CH"));
        // 5000 − 1000 − 10 = 3990.0.
        assertEquals(3990.0, balance(), 0.001);
        // The sender's `used` goes from 1200 to 2200, and the remaining limit shown goes from
        // 23800.00 to 22800.00.
        assertEquals(2200.0, sender("9700000011").optDouble("used"), 0.001);
        assertEquals("22800.00", text(send, R.id.sender_limit));
        // The app's shared balance singleton is updated from the same answer.
        assertEquals("3990.00", CommonGeSe.GeSe.INSTANCE.getBal());

        // After success the send screen opens the report screen, which starts the list and
        // finishes itself.
        DMRCMNMTReport report = open(awaitNextScreen(send));
        DMRCMNReportList list = open(awaitNextScreen(report));
        assertTrue(report.isFinishing());
        View newest = row(list.findViewById(R.id.rv_reports), 0);
        // Row 0 is the newest transfer.
        assertEquals("PRIYA NAIK (9700000021)", ((TextView) newest.findViewById(R.id.mt_rec_name)).getText().toString());
        assertEquals("Success", ((TextView) newest.findViewById(R.id.mt_status)).getText().toString());
    }

    /** The device knows where it is: the app's own location lookup fills the coordinates a split transfer needs. */
    protected static void deviceLocation() {
        // Location permissions are granted first so the app's lookup may read a fix. Every
        // provider then reports the same coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (String provider : lm.getAllProviders()) {
            Location l = new Location(provider);
            l.setLatitude(18.52);
            l.setLongitude(73.85);
            l.setAccuracy(12);
            shadowOf(lm).simulateLocation(l);
        }
    }

    @Test
    public void withSptp2TheGatewayIsChosenAndTheAmountSentInSplitParts() {
        deviceLocation();
        // SPTP "2" replaces the tile's value, and with it the send screen offers a choice of
        // gateway before the login.
        DMRCMNBMTSend send = send(hub("2"), "9700000014");
        Spinner gateways = send.findViewById(R.id.Sp_Banklist);
        await(() -> gateways.getAdapter() != null && gateways.getAdapter().getCount() == 2);
        gateways.setSelection(1);
        // The chosen gateway is kept in a static field on the send screen.
        await(() -> DMRCMNBMTSend.sAPIbankname.equals("DMG2"));
        // The login OTP is asked only after a gateway has been selected.
        dialogWith(R.id.benOTP);
        submit(R.id.benOTP, sender("9700000014").optString("loginCode"), R.id.bottomDialog_submit);
        await(() -> text(send, R.id.sender_name).equals("Pooja Deshpande"));

        // The limits came with the login OTP's answer: 3000 goes as 2000 and 1000, each with its own OTP.
        sendTo(send, 0, "3000", "3333");
        Dialog split = dialogWith(R.id.rvlist_sendotp);
        RecyclerView parts = split.findViewById(R.id.rvlist_sendotp);
        // 3000 is split into two parts, of 2000 and 1000.
        assertEquals(2, parts.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            int part = i;
            // `row` rebinds the part on each call, so each read of the charge, and the OTP typing,
            // works on a fresh view that reflects the adapter's current state.
            row(parts, part).findViewById(R.id.btn_sendotp).performClick();
            await(() -> sender("9700000014").has("otpRef") && ((TextView) row(parts, part).findViewById(R.id.txt_charge)).getText().length() > 0);
            View active = row(parts, part);
            ((EditText) active.findViewById(R.id.edt_otp)).setText(sender("9700000014").optJSONObject("otpRef").optString("otp"));
            active.findViewById(R.id.btn_transfer).performClick();
            // Waiting for `otpRef` to be cleared keeps the next part from reading the OTP that was
            // just used.
            await(() -> !sender("9700000014").has("otpRef"));
        }
        await(() -> ((Button) split.findViewById(R.id.btn_cancel)).getText().toString().equals("Done"));
        // The two parts cost 2000 + 20 and 1000 + 10, which leaves 1970.
        assertEquals(5000.0 - 2000 - 20 - 1000 - 10, balance(), 0.001);
        JSONArray all = server.state.optJSONArray("dmrcmnTransfers");
        JSONObject first = all.optJSONObject(all.length() - 2), second = all.optJSONObject(all.length() - 1);
        assertEquals("2000.00", first.optString("AMT"));
        assertEquals("1000.00", second.optString("AMT"));
        // Both parts carry the same `BNO`.
        assertEquals(first.optInt("BNO"), second.optInt("BNO"));
    }

    /** Picks {@code days} from today in the date picker that the field {@code id} opens. */
    protected static void pickDate(Activity a, int id, int days) {
        a.findViewById(id).performClick();
        // `Calendar.add` rolls over month and year: on the 1st, −1 gives the last day of the
        // previous month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The field's click is expected to have shown a `DatePickerDialog` as the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's button answers through a handler
    }

    @Test
    public void reportChecksTheRangeFiltersByStatusAndSharesAReceipt() {
        HomeActivity home = loginAs("retail", "rt1234");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        clickRow(home, R.id.rv_reportlist, home.getString(R.string.mt_report_2));
        DMRCMNMTReport report = open(awaitNextScreen(home));
        // A to-date set one day back is refused with "Please enter proper date".
        pickDate(report, R.id.setTrnTodate, -1);
        report.findViewById(R.id.btn_trnreport).performClick();
        answer("Please enter proper date", "Ok");
        pickDate(report, R.id.setTrnTodate, 0);
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(4); // Refund
        report.findViewById(R.id.btn_trnreport).performClick();
        answer("No transaction found", "OK");
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(2); // Success
        report.findViewById(R.id.btn_trnreport).performClick();
        DMRCMNReportList list = open(awaitNextScreen(report));
        RecyclerView rows = list.findViewById(R.id.rv_reports);
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).findViewById(R.id.iv_share).performClick();
        // Sharing starts a chooser; the receipt intent travels in its `EXTRA_INTENT`.
        Intent receipt = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String slip = receipt.getStringExtra(Intent.EXTRA_TEXT);
        // The slip itself is the assertion message, so a failure shows the whole receipt text.
        assertTrue(slip, slip.contains("Trn ID: DMC901") && slip.contains("Bank Ref No: 412345678901") && slip.contains("Total: 1212.0"));
    }

    @Test
    public void transferTheBankReturnsIsRefundedWithTheSendersOtp() {
        DMRCMMoneyTransferHome hub = hub(null);
        // Beneficiary 1's bank returns the transfer; its 500 is still debited together with the 10
        // charge.
        sendTo(loggedIn(hub, "9700000011"), 1, "500", "3333");
        answer("Charge : 10.00", "Yes");
        answer("the beneficiary bank returned it", "OK");
        // 5000 − 500 − 10 = 4490.
        assertEquals(4490.0, balance(), 0.001);

        hub.findViewById(R.id.layout_refund).performClick();
        DMRCMNBMTRefund refund = open(awaitNextScreen(hub));
        ViewPager pager = refund.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        // Page 0 is built directly through the adapter, giving a card that can be clicked without
        // a layout pass.
        View card = (View) pager.getAdapter().instantiateItem(pager, 0);
        String tid = ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString();
        JSONObject t = server.find("dmrcmnTransfers", "TID", tid);
        // A returned transfer has `STC` 3, which makes it eligible for a refund.
        assertEquals(3, t.optInt("STC"));
        // The pre-resend OTP is kept so it can be shown to fail once the resend has replaced it.
        String first = t.optString("refundOtp");
        card.findViewById(R.id.otp_resend).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Refund OTP sent"));
        ((EditText) card.findViewById(R.id.edit_otp)).setText(first);
        card.findViewById(R.id.loading_btn).performClick();
        answer("Invalid OTP", "OK");
        ((EditText) card.findViewById(R.id.edit_otp)).setText(t.optString("refundOtp"));
        card.findViewById(R.id.loading_btn).performClick();
        // The 510 refunded is the 500 amount plus its 10 charge, which brings the balance back to
        // 5000 and `used` back to 1200.
        answer("Rs 510.00 refunded to your wallet for transaction " + tid, "OK");
        assertEquals(5000.0, balance(), 0.001);
        assertEquals("Refunded", t.optString("ST"));
        assertEquals(1200.0, sender("9700000011").optDouble("used"), 0.001);
        answer("No transaction found", "OK"); // the list is asked again: nothing is left to refund
    }
}

/*
 * Robolectric tests drive the EKO money-transfer screens, starting from the Money Transfer tile in
 * the home screen's top row. They check screen text as well as the JSON records `server` holds
 * under `ekoSenders`, `ekoTransfers` and `members`. The helpers reach the module's home, tap its
 * grid tiles, find its dialog fragments by the tag "dialog", and press the positive button of
 * message dialogs. Most tests act on the seeded sender `SENDER`, whose `used` is 1500 and whose
 * limit shows 23500.00. The member's balance starts at 5000, which the cancelled-transfer test
 * expects unchanged.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.GetSet.CommonGeSe;
import com.prinefen.MoneyTransferAddKYCDetail;
import com.prinefen.MoneyTransferAddRecepient;
import com.prinefen.MoneyTransferRefund;
import com.prinefen.MoneyTransferRegistration;
import com.prinefen.MoneyTransferReport;
import com.prinefen.MoneyTransferSend;
import com.prinefen.MoneyTransferSendConfirm;
import com.prinefen.MoneyTransferSendDetail;
import com.prinefen.MoneyTransferSendSuccess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** EKO money transfer (com.prinefen) from the home screen's top tile through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EkoTransferTest extends AppTest {
    /**
     * The seeded sender with two recipients: one already enabled for high value, and RNO 902 not
     * yet enabled.
     */
    private static final String SENDER = "9800000011";

    /** The module's home, from the Money Transfer tile of the home screen's top row. */
    protected static EkoMTHome ekoHome() {
        HomeActivity home = loginAs("retail", "rt1234");
        View[] row = new View[1];
        // The assignment inside the condition keeps the tile once it is found; the wait covers the
        // top row not being laid out yet.
        await(() -> (row[0] = topTile(home, home.getString(R.string.mtransfer))) != null);
        row[0].performClick();
        return open(awaitNextScreen(home));
    }

    protected static View topTile(Activity home, String label) {
        RecyclerView top = home.findViewById(R.id.rv_topicon);
        // Only laid-out children are searched, so a tile scrolled out of view is not found.
        for (int i = 0; top != null && i < top.getChildCount(); i++) {
            View row = top.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(label)) return row;
        }
        return null;
    }

    /** Taps the grid tile {@code label} of the module's home. */
    protected static void tap(EkoMTHome eko, String label) {
        GridView grid = eko.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are compared to the label with `equals`. The loop does not stop, so every
            // matching item is clicked, each through a freshly built view.
            if (grid.getAdapter().getItem(i).equals(label)) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
    }

    /** The dialog of the activity's shown dialog fragment (the module tags them all "dialog"). */
    @SuppressWarnings("deprecation")
    protected static Dialog fragmentDialog(Activity a) {
        Dialog[] d = new Dialog[1];
        await(() -> {
            // Pending transactions are run first, so a fragment just committed can be found by its
            // tag.
            a.getFragmentManager().executePendingTransactions();
            DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
            // The wait also requires the fragment's dialog to exist and be showing.
            return f != null && (d[0] = f.getDialog()) != null && d[0].isShowing();
        });
        return d[0];
    }

    protected static MoneyTransferSend findSender(EkoMTHome eko, String mobile) {
        tap(eko, "Send Money");
        // The Send Money tile asks for the mobile in a dialog fragment; submitting it opens the
        // sender screen.
        Dialog d = fragmentDialog(eko);
        ((EditText) d.findViewById(R.id.m_mobileno)).setText(mobile);
        d.findViewById(R.id.btn_submit).performClick();
        return open(awaitNextScreen(eko));
    }

    protected static void type(Dialog d, String otp) {
        ((EditText) d.findViewById(R.id.otp)).setText(otp);
        d.findViewById(R.id.btnVerify).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a message dialog whose text contains {@code part}, then presses its positive button. */
    protected static void awaitAndOk(String part) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only dialogs that have the standard `android.R.id.message` view count; any other
            // latest dialog keeps the wait going.
            TextView m = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return m != null && m.getText().toString().contains(part);
        });
        Dialog d = ShadowDialog.getLatestDialog();
        // Both framework and AppCompat alert dialogs are handled; a dialog of any other type would
        // fail the cast.
        if (d instanceof android.app.AlertDialog) ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    protected static void awaitToast(String part) {
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    /** The seeded sender's recipient RNO, or the one at account {@code acno} when the RNO is null. */
    protected JSONObject recipient(String rno, String acno) {
        JSONArray all = server.find("ekoSenders", "mobile", SENDER).optJSONArray("recipients");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.optJSONObject(i);
            // A missing field reads as "", which never equals null, so passing null for one
            // argument matches on the other alone.
            if (r.optString("RNO").equals(rno) || r.optString("RACNO").equals(acno)) return r;
        }
        return null;
    }

    protected JSONObject lastTransfer() {
        JSONArray all = server.state.optJSONArray("ekoTransfers");
        // The last element is the newest transfer.
        return all.optJSONObject(all.length() - 1);
    }

    protected double balance() {
        return server.find("members", "login", "retail").optDouble("balance");
    }

    /** The device knows where it is, so the app's own location code fills the coordinates a transfer sends. */
    protected static void deviceLocation() {
        // The media-image and notification permissions are granted along with location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(18.52);
            l.setLongitude(73.85);
            l.setAccuracy(12);
            // Each provider is enabled before its fix is set, so lookups through any of the three
            // see the same coordinates.
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).simulateLocation(l);
        }
    }

    /** From the sender's list, the detail screen of a transfer to the first recipient. */
    protected static MoneyTransferSendDetail sendTo(MoneyTransferSend send) {
        ListView list = send.findViewById(R.id.list_recepients);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The first recipient's send button is taken from a view the adapter builds, so clicking
        // it runs the row's listener.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnSend).performClick();
        return open(awaitNextScreen(send));
    }

    protected static void amount(MoneyTransferSendDetail detail, String amount, String pin) {
        ((EditText) detail.findViewById(R.id.amount)).setText(amount);
        ((EditText) detail.findViewById(R.id.smspin)).setText(pin);
        ((android.widget.RadioButton) detail.findViewById(R.id.radio2)).setChecked(true);
        detail.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void senderSearchShowsLimitsAndRecipientsOrOpensEnrolment() {
        EkoMTHome eko = ekoHome();
        MoneyTransferSend send = findSender(eko, SENDER);
        await(() -> text(send, R.id.cust_name).length() > 0);
        assertEquals("Anil Sharma", text(send, R.id.cust_name));
        // 25000 minus the 1500 used gives 23500.00, and the BC limit shows 1500.00.
        assertEquals("23500.00", text(send, R.id.valLimit));
        assertEquals("1500.00", text(send, R.id.valBcLimit));
        assertEquals("Verified", text(send, R.id.valStatus));
        assertEquals(2, ((ListView) send.findViewById(R.id.list_recepients)).getAdapter().getCount());

        MoneyTransferSend unknown = findSender(eko, "9800000099");
        awaitAndOk("9800000099 is not registered");
        // Dismissing the not-registered message sends the user on to registration.
        assertEquals(MoneyTransferRegistration.class.getName(), awaitNextScreen(unknown).getComponent().getClassName());
    }

    @Test
    public void enrolledSenderIsVerifiedWithTheResentOtp() {
        EkoMTHome eko = ekoHome();
        tap(eko, "Sender Enroll");
        MoneyTransferRegistration reg = open(awaitNextScreen(eko));
        await(() -> ((Spinner) reg.findViewById(R.id.senderState)).getCount() > 0); // the states have come
        ((EditText) reg.findViewById(R.id.cust_mobno)).setText("9800000055");
        ((EditText) reg.findViewById(R.id.cust_name)).setText("Sunita Rao");
        reg.findViewById(R.id.btnSubmit).performClick();
        awaitAndOk("Enter the OTP sent to 9800000055");
        JSONObject sender = server.find("ekoSenders", "mobile", "9800000055");
        // Right after enrolment, before any OTP, the record's `status` is "1".
        assertEquals("1", sender.optString("status"));

        Dialog otp = fragmentDialog(reg);
        // The first OTP goes stale once the resend replaces it, and must be refused.
        String first = sender.optString("otp");
        otp.findViewById(R.id.resend_otp).performClick();
        awaitToast("OTP Sent Successfully");
        type(otp, first);
        awaitAndOk("Invalid OTP");
        // The record is read again, so the resent OTP is the one submitted.
        type(otp, sender.optString("otp"));
        MoneyTransferSend send = open(awaitNextScreen(reg));
        await(() -> text(send, R.id.cust_name).length() > 0);
        assertEquals("Sunita Rao", text(send, R.id.cust_name));
        // A newly enrolled sender has the full 25000.00 limit.
        assertEquals("25000.00", text(send, R.id.valLimit));
        assertEquals("Verified", text(send, R.id.valStatus));
    }

    @Test
    public void kycUploadKeepsTheSendersProof() {
        EkoMTHome eko = ekoHome();
        tap(eko, "Upload KYC");
        MoneyTransferAddKYCDetail kyc = open(awaitNextScreen(eko));
        Spinner proof = kyc.findViewById(R.id.spinner_proof);
        await(() -> proof.getAdapter() != null && proof.getAdapter().getCount() == 5);
        ((EditText) kyc.findViewById(R.id.edit_mobno)).setText(SENDER);
        kyc.findViewById(R.id.btn_Submit).performClick();
        // The checks run in order: the confirm tick, then the ID number, then at least one chosen
        // proof.
        awaitAndOk("Please Tick Confirm Verified");
        ((CheckBox) kyc.findViewById(R.id.mtransferConfirm)).setChecked(true);
        kyc.findViewById(R.id.btn_Submit).performClick();
        awaitAndOk(kyc.getString(R.string.plsenteridno));
        ((EditText) kyc.findViewById(R.id.edit_proofvalue)).setText("ABCDE1234F");
        kyc.findViewById(R.id.btn_Submit).performClick();
        awaitAndOk("Please Select at least one Proof");

        proof.setSelection(1);
        kyc.findViewById(R.id.proof_1).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(kyc).getNextStartedActivityForResult();
        // The picture comes back as a `Bitmap` in the "data" extra; the upload stores it as jpeg.
        shadowOf(kyc).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        kyc.findViewById(R.id.btn_Submit).performClick();
        awaitAndOk("KYC documents of sender " + SENDER + " uploaded");
        JSONObject doc = server.find("ekoSenders", "mobile", SENDER).optJSONObject("kyc");
        assertEquals("1", doc.optString("IPID"));
        assertEquals("ABCDE1234F", doc.optString("IPVAL"));
        assertEquals("jpeg", doc.optString("PFN1"));
        assertTrue(doc.optString("PF1").length() > 0);
    }

    @Test
    public void addedRecipientIsVerifiedAndEnrolledWithItsOtp() {
        MoneyTransferSend send = findSender(ekoHome(), SENDER);
        await(() -> text(send, R.id.cust_name).length() > 0);
        send.findViewById(R.id.add_recepient).performClick();
        Intent addScreen = awaitNextScreen(send);
        MoneyTransferAddRecepient add = open(addScreen);
        AutoCompleteTextView bank = add.findViewById(R.id.autoCompleteBank);
        await(() -> bank.getAdapter() != null);
        bank.requestFocus();
        bank.setText("Dec");
        // "Dec" narrows the bank list to one entry.
        await(() -> bank.getAdapter().getCount() == 1);
        bank.showDropDown();
        // The drop-down lays out its rows in the next frames.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        bank.onCommitCompletion(new CompletionInfo(0, 0, "Deccan Cooperative Bank"));
        // Choosing the bank fills its IFSC.
        assertEquals("DCBK0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());

        ((EditText) add.findViewById(R.id.acno)).setText("111122223333");
        add.findViewById(R.id.btnVerify).performClick();
        awaitAndOk("111122223333 not found at the bank");
        ((EditText) add.findViewById(R.id.acno)).setText("555566667777");
        add.findViewById(R.id.btnVerify).performClick();
        await(() -> text(add, R.id.rec_name).equals("Rahul Deshmukh"));
        // Account verification replaces the bank's IFSC with the branch code returned with the
        // account.
        assertEquals("DCBK0000456", text(add, R.id.ifsc));

        ((EditText) add.findViewById(R.id.rec_mobno)).setText("9822222222");
        ((CheckBox) add.findViewById(R.id.chk_hvt)).setChecked(true);
        add.findViewById(R.id.btnSubmit).performClick();
        Dialog otp = fragmentDialog(add);
        type(otp, recipient(null, "555566667777").optString("hvtOtp"));
        await(add::isFinishing);
        assertEquals(1, recipient(null, "555566667777").optInt("OVS"));
        // The add screen's result is passed to the sender screen, which reloads: two seeded rows
        // plus the new one make 3.
        shadowOf(send).receiveResult(addScreen, shadowOf(add).getResultCode(), null);
        assertEquals(3, ((ListView) send.findViewById(R.id.list_recepients)).getAdapter().getCount());
    }

    @Test
    public void secondRecipientIsEnrolledForHighValueThenDeletedWithOtps() {
        MoneyTransferSend send = findSender(ekoHome(), SENDER);
        ListView list = send.findViewById(R.id.list_recepients);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter rows = list.getAdapter();
        // The first recipient has no high-value button, while the second, RNO 902, does.
        assertEquals(View.GONE, rows.getView(0, null, list).findViewById(R.id.hvt_recepient).getVisibility());
        rows.getView(1, null, list).findViewById(R.id.hvt_recepient).performClick();
        Dialog hvt = fragmentDialog(send);
        type(hvt, recipient("902", null).optString("hvtOtp"));
        // Both the server flag and the dialog closing are awaited, so the row is checked only
        // after the list has refreshed.
        await(() -> recipient("902", null).optInt("OVS") == 1 && !hvt.isShowing());
        assertEquals(View.GONE, rows.getView(1, null, list).findViewById(R.id.hvt_recepient).getVisibility());

        rows.getView(1, null, list).findViewById(R.id.cancel_recepient).performClick();
        awaitAndOk("Are you sure you want to delete this?");
        Dialog delete = fragmentDialog(send);
        String first = recipient("902", null).optString("deleteOtp");
        delete.findViewById(R.id.resend_otp).performClick();
        awaitToast("OTP resent");
        // The resend replaces `deleteOtp`, so only the new value will pass.
        assertTrue(!recipient("902", null).optString("deleteOtp").equals(first));
        type(delete, recipient("902", null).optString("deleteOtp"));
        // `rows` is the same adapter read before the delete, so its count reflects the refreshed
        // list.
        await(() -> rows.getCount() == 1);
        assertEquals("Meena Joshi", ((TextView) rows.getView(0, null, list).findViewById(R.id.recepient_name)).getText().toString());
        assertEquals(null, recipient("902", null));
    }

    @Test
    public void transferWithTheSendersOtpDebitsTheMemberAndShowsTheSuccessPage() {
        deviceLocation();
        MoneyTransferSendDetail detail = sendTo(findSender(ekoHome(), SENDER));
        amount(detail, "30000", "3333");
        // 30000 is above the 23500.00 remaining.
        awaitAndOk("above the sender's remaining limit of 23500.00");
        amount(detail, "2000", "1234");
        // Pin "1234" is wrong; "3333" passes.
        awaitAndOk(detail.getString(R.string.pinentercorrect));
        amount(detail, "2000", "3333");
        MoneyTransferSendConfirm confirm = open(awaitNextScreen(detail));
        // A 2000 IMPS transfer is quoted a charge of 20.00.
        assertEquals("20.00", text(confirm, R.id.trn_charge));
        assertEquals("IMPS", text(confirm, R.id.txt_trnmode));

        confirm.findViewById(R.id.btn_send).performClick();
        // The OTP entry appears only after the send is pressed.
        await(() -> confirm.findViewById(R.id.container_otp).getVisibility() == View.VISIBLE);
        JSONObject t = lastTransfer();
        String first = t.optString("otp");
        confirm.findViewById(R.id.btn_otp_resend).performClick();
        awaitAndOk("OTP resent");
        assertTrue(!t.optString("otp").equals(first));
        ((EditText) confirm.findViewById(R.id.et_otp)).setText(t.optString("otp"));
        confirm.findViewById(R.id.btn_otp_submit).performClick();
        awaitAndOk("Transaction " + t.optString("TID") + " successful");
        MoneyTransferSendSuccess success = open(awaitNextScreen(confirm));
        assertTrue(text(success, R.id.tv_PaySuccessDetail).endsWith(t.optString("TID")));
        assertEquals("2000", text(success, R.id.tv_PaySuccessAmount));
        // 5000 − 2000 − 20 = 2980, and `used` rises from 1500 to 3500.
        assertEquals(2980.0, balance(), 0.001);
        assertEquals("2980.00", CommonGeSe.GeSe.INSTANCE.getBal());
        assertEquals(3500.0, server.find("ekoSenders", "mobile", SENDER).optDouble("used"), 0.001);
    }

    @Test
    public void transferRefusesAWrongOtpAndIsCancelled() {
        deviceLocation();
        MoneyTransferSendDetail detail = sendTo(findSender(ekoHome(), SENDER));
        amount(detail, "500", "3333");
        MoneyTransferSendConfirm confirm = open(awaitNextScreen(detail));
        confirm.findViewById(R.id.btn_send).performClick();
        await(() -> confirm.findViewById(R.id.container_otp).getVisibility() == View.VISIBLE);
        JSONObject t = lastTransfer();
        ((EditText) confirm.findViewById(R.id.et_otp)).setText(t.optString("otp").equals("111111") ? "222222" : "111111");
        confirm.findViewById(R.id.btn_otp_submit).performClick();
        awaitAndOk("Invalid OTP");
        confirm.findViewById(R.id.btn_trn_cancel).performClick();
        awaitAndOk("Transaction " + t.optString("TID") + " cancelled");
        await(confirm::isFinishing);
        assertEquals("Cancelled", t.optString("ST"));
        // Cancelling leaves the member's balance at 5000.
        assertEquals(5000.0, balance(), 0.001);
    }

    @Test
    public void reportListsTransfersEnquiresAndSharesTheReceipt() {
        EkoMTHome eko = ekoHome();
        tap(eko, "Enquiry");
        MoneyTransferReport enquiry = open(awaitNextScreen(eko));
        // Enquiry and Report open the same activity class; only the title tells them apart.
        assertEquals("Enquiry", enquiry.getSupportActionBar().getTitle().toString());
        tap(eko, "Report");
        MoneyTransferReport report = open(awaitNextScreen(eko));
        assertEquals(report.getString(R.string.mt_report), report.getSupportActionBar().getTitle().toString());

        // The submit menu item loads the transfers, giving a single card for EKO901.
        shadowOf(report).clickMenuItem(R.id.action_submit);
        ViewPager cards = report.findViewById(R.id.viewPager);
        await(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("EKO901", ((TextView) card.findViewById(R.id.mt_trnid)).getText().toString());
        card.findViewById(R.id.loading_btn).performClick();
        awaitAndOk("Transaction EKO901 is Failed. Beneficiary bank did not respond");
        card.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing starts a chooser whose `EXTRA_INTENT` carries the receipt text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Trn Id : EKO901"));
    }

    @Test
    public void failedTransferIsRefundedWithItsOtp() {
        EkoMTHome eko = ekoHome();
        tap(eko, "Refund");
        MoneyTransferRefund refund = open(awaitNextScreen(eko));
        ((EditText) refund.findViewById(R.id.mtTrnId)).setText("EKO901");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        ViewPager cards = refund.findViewById(R.id.viewPager);
        await(() -> cards.getChildCount() == 1);
        View card = cards.getChildAt(0);
        JSONObject t = server.find("ekoTransfers", "TID", "EKO901");
        card.findViewById(R.id.otp_resend).performClick();
        awaitToast("OTP Sent Successfully");
        // The resend does not fill the OTP field; it is typed below from the record.
        assertEquals("", ((EditText) card.findViewById(R.id.edit_otp)).getText().toString());
        ((EditText) card.findViewById(R.id.edit_otp)).setText(t.optString("refundOtp"));
        card.findViewById(R.id.loading_btn).performClick();
        // 1515.00 comes back, bringing the balance from 5000 to 6515, and `used` drops from 1500
        // to 0.
        awaitToast("1515.00 credited to your wallet");
        assertEquals("Refunded", t.optString("ST"));
        assertEquals(6515.0, balance(), 0.001);
        assertEquals(0.0, server.find("ekoSenders", "mobile", SENDER).optDouble("used"), 0.001);
    }
}

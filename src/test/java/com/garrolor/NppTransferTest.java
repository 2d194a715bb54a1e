/*
 * Drives the NPP money-transfer screens of com.sybevo under Robolectric, checking results against
 * the records held in server. The path runs from the home tile through sender login, OTP, eKYC and
 * registration, beneficiary search, add and delete, split transfers, and the transfer report and
 * refund lists. Static helpers find rows by their shown text, open screens from started intents
 * and type OTPs read from server records. They also hand a finished screen's result back to its
 * caller, so each test reads as a path through the UI. PageEngine replaces the WebView engine, so
 * that receipts loaded as text finish loading and print into a file the test can read back.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolor.Adapter.AdapterReport;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norvalia.GetSet.CommonGeSe;
import com.nornenix.adpter.HomePageAdapter;
import com.sybevo.NPPAddBeneficiary;
import com.sybevo.NPPRegistration;
import com.sybevo.NPPTrnRefund;
import com.sybevo.NPPTrnReport;
import com.sybevo.SendMoney;
import com.sybevo.adapter.AdapterSearchBeneficiary;
import com.sybevo.adapter.NPPBeneficiaryView;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/** NPP money transfer (com.sybevo) from the home tile through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NppTransferTest.PageEngine.class)
public class NppTransferTest extends AppTest {

    /**
     * Stands in for the WebView engine, which Robolectric lacks: a page loaded from text finishes at
     * once, and its print adapter writes the page as one document (the receipt's PDF and print job).
     */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        /**
         * The success callbacks run before the load is recorded, so a page client sees the page
         * finish as soon as the screen loads text.
         */
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            // A page loaded with no base URL reports about:blank, as the engine does.
            super.loadDataWithBaseURL(baseUrl == null ? "about:blank" : baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            // The adapter snapshots the last text loaded when it is created, so a page must
            // already be loaded. It writes that text's UTF-8 bytes, not a rendered page.
            byte[] page = getLastLoadDataWithBaseURL().data.getBytes(StandardCharsets.UTF_8);
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes now, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                    // Reports a single page and a changed layout, which lets the print framework
                    // go on to onWrite.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel, WriteResultCallback callback) {
                    try {
                        // Written through Robolectric's file behind the descriptor (its raw descriptor is closed to tests).
                        RandomAccessFile file = ReflectionHelpers.callInstanceMethod(Shadow.extract(out), "getFile");
                        file.write(page);
                        // The whole text is written whatever range was asked for, and those same
                        // pages are reported as written.
                        callback.onWriteFinished(pages);
                    } catch (Exception e) {
                        // Any failure, including the reflective lookup of the file, is reported as
                        // a failed write with the exception's message.
                        callback.onWriteFailed(e.getMessage());
                    }
                }
            };
        }
    }

    /** Whether {@code v} or a view inside it shows the text {@code label}. */
    protected static boolean shows(View v, String label) {
        // A text view matches only while shown and only on exact equality. Its own text decides
        // and nothing below it is searched.
        if (v instanceof TextView) return v.isShown() && ((TextView) v).getText().toString().equals(label);
        // The loop runs only for view groups, searching children depth first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), label)) return true;
        }
        return false;
    }

    /** The row showing {@code label} in a tile list (RecyclerView) run by {@code adapter}; null when none shows. */
    protected static View tile(View v, Class<?> adapter, String label) {
        // Plain views hold no list and so no row.
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            // Inside a RecyclerView whose adapter is of the given class, each direct child is a
            // row and is returned whole when it shows the label. Any other group is searched
            // recursively. For example, tile(decor, HomePageAdapter.class, label) descends until
            // it meets the home list and ignores the same text elsewhere.
            View found = v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())
                    ? (shows(g.getChildAt(i), label) ? g.getChildAt(i) : null) : tile(g.getChildAt(i), adapter, label);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Logs in as the retailer and clicks the money-transfer tile. It returns only after the bank
     * spinner has an adapter, which the tests take as the screen being ready.
     */
    protected static SendMoney openSendMoney() {
        HomeActivity home = loginAs("retail", "rt1234");
        View[] row = new View[1];
        // The decor view is searched again on each check, since the home list may not be laid out
        // at first.
        await(() -> (row[0] = tile(home.getWindow().getDecorView(), HomePageAdapter.class, home.getString(R.string.mtransfer))) != null);
        row[0].performClick();
        SendMoney send = open(awaitNextScreen(home));
        await(() -> ((Spinner) send.findViewById(R.id.Sp_Banklist)).getAdapter() != null);
        return send;
    }

    /** SendMoney with the sender logged in and the sender card showing. */
    protected static SendMoney senderCard(String mobile) {
        SendMoney send = openSendMoney();
        // Only the mobile is typed; no button is pressed before the card is awaited.
        typeSender(send, mobile);
        await(() -> send.findViewById(R.id.CVSenderDetails).isShown());
        return send;
    }

    protected static View beneficiaryRow(SendMoney send, String name) {
        View[] row = new View[1];
        // Waits for a row showing this name in the beneficiary list, then returns that row.
        await(() -> (row[0] = tile(send.findViewById(R.id.rv_recparraylist), NPPBeneficiaryView.class, name)) != null);
        return row[0];
    }

    /** Opens the pay dialog of a beneficiary and submits amount and SMS pin (IMPS is preselected). */
    protected static Dialog pay(SendMoney send, String name, String amount, String pin) {
        // The row click opens the pay dialog, read back as the latest dialog.
        beneficiaryRow(send, name).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.recepient_amt)).setText(amount);
        ((EditText) pay.findViewById(R.id.pPin)).setText(pin);
        pay.findViewById(R.id.btnsumbit).performClick();
        // Returns whatever dialog is latest after submit: the split dialog on success or a message
        // on refusal.
        return ShadowDialog.getLatestDialog();
    }

    /** Row {@code i} of a list, once laid out. */
    protected static View rowAt(RecyclerView list, int i) {
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        // Waits until the position has a bound holder, which it lacks until the list lays it out.
        await(() -> (h[0] = list.findViewHolderForAdapterPosition(i)) != null);
        return h[0].itemView;
    }

    protected JSONObject beneficiary(String mobile, String rno) throws Exception {
        org.json.JSONArray all = sender(mobile).getJSONArray("beneficiaries");
        // Matches on RNO among the sender's stored beneficiaries and returns the first match, or
        // null when none has it.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("RNO").equals(rno)) return all.getJSONObject(i);
        return null;
    }

    /** The screen a Reports-tab tile starts. */
    protected static Intent reportTile(HomeActivity home, int label) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        // Switches to the Reports tab first, then waits for the report tile with this label and
        // returns the intent its click starts.
        View[] row = new View[1];
        await(() -> (row[0] = tile(home.getWindow().getDecorView(), AdapterReport.class, home.getString(label))) != null);
        row[0].performClick();
        return awaitNextScreen(home);
    }

    /** Whether a dialog with this message has shown. */
    protected static boolean shown(String message) {
        // Every dialog shown so far is checked, not only the latest, since a later dialog may have
        // replaced the one sought.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (m != null && m.getText().toString().equals(message)) return true;
        }
        return false;
    }

    /** The intent a chooser that {@code screen} started offers. */
    protected static Intent chosen(Activity screen) {
        Intent[] next = new Intent[1];
        // Started activities are consumed one by one until a chooser appears, and the intent
        // wrapped inside it is returned.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null && Intent.ACTION_CHOOSER.equals(next[0].getAction()));
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static void typeSender(SendMoney send, String mobile) {
        ((EditText) send.findViewById(R.id.pCustomermobile)).setText(mobile);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Ids of the six OTP boxes in digit order; submitOtp puts one digit in each, so an OTP may
     * have at most six digits.
     */
    protected static final int[] OTP = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};

    /** The OTP sheet once it shows. */
    protected static Dialog awaitSheet() {
        // The sheet must be both a BottomSheetDialog and showing before it is returned.
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Types {@code otp} into the sheet's boxes, one digit each, and submits it. */
    protected static void submitOtp(Dialog sheet, String otp) {
        // Digit i goes to box OTP[i], then the sheet's submit button is pressed.
        for (int i = 0; i < otp.length(); i++) ((EditText) sheet.findViewById(OTP[i])).setText(otp.substring(i, i + 1));
        sheet.findViewById(R.id.btn_comsumbit).performClick();
    }

    protected static String wrong(String otp) {
        // Gives a code of the same length that differs from otp in its first digit: 1234 becomes
        // 2234, and 5678 becomes 1678.
        return otp.startsWith("1") ? otp.replaceFirst("1", "2") : "1" + otp.substring(1);
    }

    /** A sender as the stand-in keeps it. */
    protected JSONObject sender(String mobile) {
        // Looks the sender up by mobile among the nppSenders records.
        return server.find("nppSenders", "mobile", mobile);
    }

    /** Hands the result of a screen that finished back to the screen that started it. */
    protected static void returnTo(Activity caller, Intent started, Activity done) {
        // Waits until the finished screen is finishing, then delivers its result code and intent
        // to the caller against the intent that started it.
        await(done::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Fills the sender registration form; returns the screen. */
    protected static NPPRegistration register(Intent started) {
        NPPRegistration reg = open(started);
        // Ids and values pair by index; all seven fields are filled before the register button is
        // pressed.
        int[] ids = {R.id.fname, R.id.lname, R.id.SenderAddr1, R.id.SenderAddr2, R.id.SenderAddr3, R.id.city, R.id.pincode};
        String[] values = {"Nisha", "Rao", "12 Hill Road", "Camp", "Pune", "Pune", "411001"};
        for (int i = 0; i < ids.length; i++) ((EditText) reg.findViewById(ids[i])).setText(values[i]);
        reg.findViewById(R.id.btnRegister).performClick();
        return reg;
    }

    @Test
    public void senderLoginShowsLimitAndBeneficiaries() {
        SendMoney send = openSendMoney();
        // The bank spinner must hold two entries.
        assertEquals(2, ((Spinner) send.findViewById(R.id.Sp_Banklist)).getAdapter().getCount());
        typeSender(send, "9800000011");
        await(() -> send.findViewById(R.id.CVSenderDetails).isShown());
        assertEquals("Meera Joshi", text(send, R.id.sender_name));
        assertEquals("23500.00", text(send, R.id.sender_limit));
        RecyclerView list = send.findViewById(R.id.rv_recparraylist);
        assertEquals(1, list.getAdapter().getItemCount());
        // Keeps the first adapter so the wait below can tell when a repeated CustomerLogin has
        // replaced it. The count must stay at one rather than double.
        RecyclerView.Adapter<?> first = list.getAdapter();
        send.CustomerLogin("9800000011");
        await(() -> list.getAdapter() != first);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pendingSenderIsVerifiedWithTheOtpItWasSent() throws Exception {
        SendMoney send = openSendMoney();
        typeSender(send, "9800000012");
        // A pending sender gets the OTP sheet instead of the sender card.
        Dialog sheet = awaitSheet();
        // The OTP is read from the sender's record on the server.
        String otp = sender("9800000012").getString("otp");
        submitOtp(sheet, wrong(otp));
        assertEquals("Invalid OTP", awaitMessage());
        submitOtp(sheet, otp);
        await(() -> send.findViewById(R.id.CVSenderDetails).isShown());
        assertEquals("Kiran Pawar", text(send, R.id.sender_name));
        // This sender has no beneficiaries, so the empty-list notice must show.
        assertTrue(send.findViewById(R.id.txt_nobeneficirylist).isShown());
    }

    @Test
    public void senderEkycWithAFingerprintCaptureEndsInTheSenderCard() throws Exception {
        SendMoney send = openSendMoney();
        typeSender(send, "9800000013");
        // The eKYC dialog is recognised by its kyc_status view.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.kyc_status) != null);
        Dialog kyc = ShadowDialog.getLatestDialog();
        ((EditText) kyc.findViewById(R.id.edt_aadhaarcard_no)).setText("123412341234");
        Spinner device = kyc.findViewById(R.id.npp_serviceOption);
        await(device::isShown);
        // Selects the second device without animation. Idling the main looper lets the selection
        // take effect before the capture row is clicked.
        device.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // capture is called twice before the done mark must show.
        capture(send);
        capture(send);
        assertTrue(kyc.findViewById(R.id.iv_done_finger).isShown());
        kyc.findViewById(R.id.submitBtn).performClick();
        // Submitting eKYC must mark the sender kyc on the server and start registration.
        Intent started = awaitNextScreen(send);
        assertTrue(sender("9800000013").getBoolean("kyc"));
        NPPRegistration reg = register(started);
        assertEquals("Sender details updated", awaitMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The registration result goes back to SendMoney, which must then show the card with the
        // registered name.
        returnTo(send, started, reg);
        await(() -> send.findViewById(R.id.CVSenderDetails).isShown());
        assertEquals("Nisha Rao", text(send, R.id.sender_name));
    }

    @Test
    public void newSenderRegistersWithItsOtpAndGoesOnToEkyc() throws Exception {
        SendMoney send = openSendMoney();
        typeSender(send, "9800000099");
        // An unknown mobile goes straight to the registration screen.
        Intent started = awaitNextScreen(send);
        NPPRegistration reg = register(started);
        // After registration, the OTP sheet must appear for the new sender.
        Dialog sheet = awaitSheet();
        submitOtp(sheet, sender("9800000099").getString("otp"));
        returnTo(send, started, reg);
        // Once the result is returned, the next dialog is the eKYC one.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.kyc_status) != null);
        JSONObject s = sender("9800000099");
        assertEquals("Nisha", s.getString("fname"));
        assertTrue(s.getBoolean("verified"));
    }

    @Test
    public void beneficiaryFromTheSearchIsVerifiedAndAddedWithItsOtp() throws Exception {
        SendMoney send = senderCard("9800000011");
        send.findViewById(R.id.btnaddbeneficiary).performClick();
        Intent started = awaitNextScreen(send);
        NPPAddBeneficiary add = open(started);
        AutoCompleteTextView bank = add.findViewById(R.id.select_bank);
        await(() -> bank.getAdapter() != null);
        // Typing HD must narrow the bank list to one entry.
        bank.setText("HD");
        await(() -> bank.getAdapter().getCount() == 1);
        // Submitting before a bank is chosen is refused with the select-bank prompt.
        add.findViewById(R.id.btnsumbit).performClick();
        assertEquals(add.getString(R.string.plsselectbank), awaitMessage());
        add.findViewById(R.id.btnSearch).performClick();
        View[] row = new View[1];
        // The search results show in a dialog, so the row is looked up in that dialog's window, in
        // the AdapterSearchBeneficiary list.
        await(() -> (row[0] = tile(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AdapterSearchBeneficiary.class, "VIJAY DESAI")) != null);
        row[0].performClick();
        // Picking a search result fills the bank field with its bank.
        assertEquals("HDFC BANK", bank.getText().toString());
        ((EditText) add.findViewById(R.id.recepient_name)).setText("");
        ((EditText) add.findViewById(R.id.recepient_mobile)).setText("9800000022");
        // The name is cleared before verify, so the name shown afterwards can only have come from
        // the verification.
        add.findViewById(R.id.btnVerify).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_otp) != null);
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_otp)).setText(sender("9800000011").getString("verifyOtp"));
        // The verification OTP is read from the sender's verifyOtp field.
        verify.findViewById(R.id.tv_kyc_submit).performClick();
        await(() -> !verify.isShowing());
        assertEquals("VIJAY DESAI", text(add, R.id.recepient_name));
        // The verification charge is taken from the retailer's server balance, which must read
        // 4997.0 afterwards.
        assertEquals(4997.0, server.find("members", "login", "retail").getDouble("balance"), 0.001);
        add.findViewById(R.id.btnsumbit).performClick();
        Dialog sheet = awaitSheet();
        // The added beneficiary has RNO 4 on the server, and its own OTP confirms the add.
        submitOtp(sheet, beneficiary("9800000011", "4").getString("otp"));
        returnTo(send, started, add);
        // After the result is returned, the list must grow to two rows.
        await(() -> ((RecyclerView) send.findViewById(R.id.rv_recparraylist)).getAdapter().getItemCount() == 2);
        assertEquals(1, beneficiary("9800000011", "4").getInt("VERIFY"));
    }

    @Test
    public void splitTransferSendsEachPartWithItsChargeThenShowsTheReport() throws Exception {
        SendMoney send = senderCard("9800000011");
        // Paying 3000 opens a split dialog listing two parts.
        Dialog split = pay(send, "ASHA KULKARNI", "3000", "3333");
        RecyclerView parts = split.findViewById(R.id.rvlist_sendotp);
        assertEquals(2, parts.getAdapter().getItemCount());
        // Expected charge of each part, in row order.
        String[] charges = {"20.00", "10.00"};
        for (int i = 0; i < 2; i++) {
            int n = i;
            // Each part goes through its own steps in turn: request the OTP, wait for its box,
            // type the transfer OTP and transfer.
            rowAt(parts, n).findViewById(R.id.btn_sendotp).performClick();
            await(() -> rowAt(parts, n).findViewById(R.id.edt_otp).isShown());
            assertEquals(charges[n], ((TextView) rowAt(parts, n).findViewById(R.id.txt_charge)).getText().toString());
            ((EditText) rowAt(parts, n).findViewById(R.id.edt_otp)).setText(sender("9800000011").getJSONObject("transfer").getString("otp"));
            rowAt(parts, n).findViewById(R.id.btn_transfer).performClick();
            // The first part is 2000 and the second 1000, together the 3000 paid.
            String amount = n == 0 ? "Rs 2000.00 sent" : "Rs 1000.00 sent";
            await(() -> ((TextView) rowAt(parts, n).findViewById(R.id.txt_msg)).getText().toString().startsWith(amount));
            // No dialog stays up after a part succeeds; its result is shown in the row.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Starting from the 5000.00 the retailer has at login, 3000 sent plus 20.00 and 10.00 in
        // charges leaves 1970.00.
        assertEquals("1970.00", CommonGeSe.GeSe.INSTANCE.getBal());
        // Submit on the split dialog starts the transfer report.
        split.findViewById(R.id.btnSubmit).performClick();
        NPPTrnReport report = open(awaitNextScreen(send));
        await(() -> ((RecyclerView) report.findViewById(R.id.rv_rpt)).getAdapter() != null);
        assertEquals(3, ((RecyclerView) report.findViewById(R.id.rv_rpt)).getAdapter().getItemCount());
        // the latest part's earning: 2.50% of Rs 1000
        assertEquals("25.00", ((TextView) rowAt(report.findViewById(R.id.rv_rpt), 0).findViewById(R.id.earn)).getText().toString());
    }

    @Test
    public void beneficiaryIsDeletedWithItsOtp() throws Exception {
        SendMoney send = senderCard("9800000011");
        // The delete button asks for confirmation with a platform AlertDialog before the OTP
        // sheet.
        beneficiaryRow(send, "ASHA KULKARNI").findViewById(R.id.deleteButton).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog sheet = awaitSheet();
        // A wrong OTP is refused first; the right one then empties the list.
        submitOtp(sheet, wrong(beneficiary("9800000011", "1").getString("otp")));
        assertEquals("Invalid OTP", awaitMessage());
        submitOtp(sheet, beneficiary("9800000011", "1").getString("otp"));
        await(() -> ((RecyclerView) send.findViewById(R.id.rv_recparraylist)).getAdapter().getItemCount() == 0);
        // The server keeps the beneficiary with status deleted instead of dropping it, so
        // beneficiary still finds it.
        assertEquals("deleted", beneficiary("9800000011", "1").getString("status"));
    }

    @Test
    public void transferRefusesAnUnreadableAmountAWrongSmsPinAndAnAmountAboveTheSendersLimit() {
        SendMoney send = senderCard("9800000014");
        // A lone dot is not a readable amount.
        pay(send, "ANIL SHINDE", ".", "3333");
        assertEquals(send.getString(R.string.plsentercrectamnt), awaitMessage());
        // A valid amount with pin 1234 is refused, where the other tests pass with 3333.
        pay(send, "ANIL SHINDE", "1000", "1234");
        assertEquals(send.getString(R.string.pinentercorrect), awaitMessage());
        Dialog split = pay(send, "ANIL SHINDE", "1000", "3333");
        // The sender's limit is checked only when a part's OTP is requested, not when the amount
        // is submitted.
        rowAt(split.findViewById(R.id.rvlist_sendotp), 0).findViewById(R.id.btn_sendotp).performClick();
        assertEquals("Amount exceeds the sender's available limit of Rs 500.00", awaitMessage());
    }

    @Test
    public void senderMobileMustHaveTenDigitsAndRegistrationNeedsAFirstName() {
        SendMoney send = openSendMoney();
        // The current latest dialog is kept to show that nine digits open nothing new.
        Dialog before = ShadowDialog.getLatestDialog();
        typeSender(send, "980000009");
        // Idling the main looper lets any reaction to the text change run; none may open a dialog
        // or leave the mobile card.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == before && send.findViewById(R.id.CVSenderno).isShown());
        // Ten digits of an unknown sender open registration.
        typeSender(send, "9800000098");
        NPPRegistration reg = open(awaitNextScreen(send));
        // An empty registration form is refused first for the missing first name.
        reg.findViewById(R.id.btnRegister).performClick();
        assertEquals(reg.getString(R.string.plsenterfname), awaitMessage());
    }

    @Test
    public void reportRowIsSharedPrintedAndSharedAsPdf() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        NPPTrnReport report = open(reportTile(home, R.string.mt_report));
        RecyclerView rows = report.findViewById(R.id.rv_rpt);
        await(() -> rows.getAdapter() != null);
        View row = rowAt(rows, 0);
        // The first row must be transfer NPT1 in status Refund Pending.
        assertEquals("NPT1", ((TextView) row.findViewById(R.id.trnid)).getText().toString());
        assertEquals("Refund Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());
        row.findViewById(R.id.iv_share).performClick();
        // The share icon must offer the row as text through a chooser.
        assertTrue(chosen(report).getStringExtra(Intent.EXTRA_TEXT).contains("Trn ID: NPT1"));
        // The wait is for the latest dialog to close once printing is done.
        row.findViewById(R.id.btnsumbit).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The PDF share goes through the print adapter, so the file holds the page text PageEngine
        // wrote. That is why HTML markers such as >IMPS< can be searched in it.
        row.findViewById(R.id.btn_share).performClick();
        Intent pdf = chosen(report);
        assertEquals("application/pdf", pdf.getType());
        Uri file = pdf.getParcelableExtra(Intent.EXTRA_STREAM);
        String receipt = new String(report.getContentResolver().openInputStream(file).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(receipt.contains("NPT1") && receipt.contains("1500.00") && receipt.contains(">IMPS<"));
    }

    @Test
    public void refundPendingTransferIsRefundedWithTheSendersOtp() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        NPPTrnRefund refund = open(reportTile(home, R.string.mt_refund));
        RecyclerView rows = refund.findViewById(R.id.rv_rpt);
        // Exactly one transfer must be listed for refund.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = rowAt(rows, 0);
        // Asks for the refund OTP; the confirming message names the sender's mobile.
        row.findViewById(R.id.resendOTPTxt).performClick();
        await(() -> shown("Refund OTP sent to sender 9800000011"));
        ((EditText) row.findViewById(R.id.edt_otp)).setText(server.find("nppTransfers", "TID", "NPT1").getString("otp"));
        // The OTP typed was read from transfer NPT1's record on the server.
        row.findViewById(R.id.btnsumbit).performClick();
        // The refunded row leaves the list, which then shows its empty-data notice.
        await(() -> refund.findViewById(R.id.tvnodata).isShown());
        assertTrue(shown("Rs 1515.00 refunded for NPT1"));
        // 6515.0 is the starting 5000.0 plus the 1515.00 refunded.
        assertEquals(6515.0, server.find("members", "login", "retail").getDouble("balance"), 0.001);
    }
}

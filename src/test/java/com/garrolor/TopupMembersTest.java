/*
 * Exercises member and money flows from home tiles and drawer rows: top-up requests to the parent
 * and their approval or rejection, direct top-ups and debits of child members, member-to-member
 * transfers, the member list, registration, vouchers, KYC upload and own bank accounts. The view
 * helpers get rows by binding fresh view holders, find tiles by their label text anywhere in
 * home's container, and resolve the drawer's implicit intents through the package manager. Dialogs
 * are found by waiting for one whose message holds a given text; pickImage and galleryAnswers
 * answer the image chooser with a small generated JPEG and, when asked, run the cropper. Results
 * are checked in the server state through member and last, and in the balance string CommonGeSe
 * holds.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.GetSet.CommonGeSe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** Top-up requests and approvals, top-up and member transfers, member list, debit, registration, vouchers, KYC, own banks. */
@RunWith(RobolectricTestRunner.class)
public class TopupMembersTest extends AppTest {

    /** Row {@code pos} of a list as its adapter draws it, listeners included (rows off screen are never laid out here). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(RecyclerView rv, int pos) {
        // A holder is created and bound outside the list's layout, so rows past the visible area
        // are reachable and the click listeners set during binding are attached. The holder is
        // never added to the list.
        RecyclerView.Adapter a = rv.getAdapter();
        // The holder is created for the row's own view type, so adapters with several row layouts
        // bind correctly.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    /** Picks a spinner entry as a tap in its drop-down does: the selection, then the selection listener. */
    static void select(Spinner s, int pos) {
        // The selection is set without animation, and the listener is then called by hand so that
        // the screen reacts as it would to a tap. The spinner must have a listener, or this throws
        // NullPointerException.
        s.setSelection(pos, false);
        s.getOnItemSelectedListener().onItemSelected(s, s.getAdapter().getView(pos, null, s), pos, pos);
    }

    static View tileRow(View v, String label) {
        // A RecyclerView with an adapter is searched by binding each row and checking its texts.
        // One without an adapter falls through to the ViewGroup branch, which walks its children.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            for (int i = 0; i < ((RecyclerView) v).getAdapter().getItemCount(); i++) {
                View row = row((RecyclerView) v, i);
                if (LoginHomeTest.texts(row).contains(label)) return row;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth-first and returns the first row whose texts include the
                // label; null means no tile in this subtree carries it.
                View r = tileRow(((ViewGroup) v).getChildAt(i), label);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Taps the home tile with this label and opens the screen it starts. */
    static <T extends Activity> T tile(HomeActivity home, int label) {
        // The one-element array lets the lambda hand the found row out. The search is retried
        // because home fills its container only after its loads.
        View[] row = new View[1];
        await(() -> (row[0] = tileRow(home.findViewById(R.id.container), home.getString(label))) != null);
        row[0].performClick();
        return open(awaitNextScreen(home));
    }

    /** Taps the drawer row with this label and opens the screen its implicit action resolves to. */
    static <T extends Activity> T drawer(Activity screen, int label) {
        LoginHomeTest.drawerRow(screen, label);
        // The drawer row starts an intent with no component. The package manager resolves it, and
        // a null next intent or a null resolution throws NullPointerException.
        Intent next = shadowOf(screen).getNextStartedActivity();
        next.setComponent(screen.getPackageManager().resolveActivity(next, 0).getComponentInfo().getComponentName());
        return open(next);
    }

    /**
     * The latest dialog is polled until its standard message view contains part. Arrays carry the
     * dialog and the view out of the lambda, so a timeout can report the last text that was seen.
     */
    static Dialog dialogWith(String part) {
        Dialog[] d = new Dialog[1];
        TextView[] m = new TextView[1];
        try {
            await(() -> {
                d[0] = ShadowDialog.getLatestDialog();
                m[0] = d[0] == null ? null : d[0].findViewById(android.R.id.message);
                return m[0] != null && m[0].getText().toString().contains(part);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no message with \"" + part + "\"; the latest: " + (m[0] == null ? null : m[0].getText()));
        }
        return d[0];
    }

    static String message(String part) {
        // Returns the whole message, not just the part that was matched.
        return ((TextView) dialogWith(part).findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the positive button of the dialog whose message holds {@code part}. */
    static void confirm(String part) {
        Dialog d = dialogWith(part);
        // Both the androidx and the framework AlertDialog are handled; any other dialog type fails
        // the cast.
        Button b = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
        b.performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Types into a member/bank box and taps the first suggestion in its drop-down. */
    static void pick(AutoCompleteTextView box, String text) {
        box.setText(text);
        // Setting the text starts the filtering, and the count is polled until at least one
        // suggestion exists.
        await(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        box.showDropDown();
        // The drop-down's list exists only after showDropDown, and it is taken from the private
        // mPopup field by reflection.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        // Position 0 is clicked, so the typed text has to make the wanted entry the first
        // suggestion.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    JSONObject member(String login) {
        return server.find("members", "login", login);
    }

    JSONObject last(String name) {
        // The last element of the named array is returned. A missing array throws
        // NullPointerException, and an empty array gives null.
        JSONArray a = server.state.optJSONArray(name);
        return a.optJSONObject(a.length() - 1);
    }

    /** Answers the gallery with a picture file; when asked, the cropper then runs on it and its crop action is tapped. */
    static void galleryAnswers(Activity host, boolean crop) throws Exception {
        // Each call writes a new 20 by 20 JPEG into the cache directory; the nanoTime in the name
        // keeps repeated picks within one test apart.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowActivity sa = shadowOf(host);
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // Waits until the screen has asked for a result, then answers that same intent with
        // RESULT_OK and the file's Uri.
        await(() -> (asked[0] = sa.getNextStartedActivityForResult()) != null);
        sa.receiveResult(asked[0].intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        if (crop) {
            // When cropping, the screen makes a second request for a result, which is the
            // cropper's intent; it is opened as a real activity.
            await(() -> (asked[0] = sa.getNextStartedActivityForResult()) != null);
            CropImageActivity cropper = open(asked[0].intent);
            CropImageView view = cropper.findViewById(R.id.cropImageView);
            await(() -> view.getWholeImageRect() != null); // the picture shows
            shadowOf(cropper).clickMenuItem(R.id.crop_image_menu_crop);
            await(cropper::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode()); // the cropper cut the picture
            // The cropper's result code and intent are handed back to the screen as the answer to
            // its second request.
            sa.receiveResult(asked[0].intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        }
    }

    static void pickImage(Activity host, View image, boolean crop) throws Exception {
        // Granting both permissions in advance keeps a permission prompt from coming before the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        image.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Item 1 of the chooser is the choice that galleryAnswers then answers as the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        galleryAnswers(host, crop);
    }

    /** Picks this wallet (0 regular, 1 DMR) in the wallet choice and waits for the member's figures in it. */
    static void wallet(int item) {
        // The choice is read from the latest alert dialog, so the wallet dialog must be the one
        // most recently shown.
        android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(item);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the latest dialog is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the lookup's progress dialog closed
    }

    // ---- a top-up request to the parent, approved from the parent's list ----

    @Test
    public void topupRequestWithBankAndReceiptReachesTheParentWhoApprovesIt() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_support);
        // The support tab builds the request form after the tab switch, so both the spinner and
        // its adapter are waited for.
        await(() -> home.findViewById(R.id.paymentOption) != null
                && ((Spinner) home.findViewById(R.id.paymentOption)).getAdapter() != null);
        Spinner modes = home.findViewById(R.id.paymentOption);
        // The form offers 4 payment modes.
        assertEquals(4, modes.getAdapter().getCount());
        select(modes, 2); // Bank Deposit: a bank and a receipt
        Spinner banks = home.findViewById(R.id.bankOption);
        // Choosing a bank mode loads 2 bank entries, and index 1 is then set.
        await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        banks.setSelection(1);
        type(home, R.id.amount, "1500");
        type(home, R.id.edt_RefNo, "UTR778");
        type(home, R.id.remarks, "deposited at branch");
        type(home, R.id.et_smspin, "3333");
        pickImage(home, home.findViewById(R.id.receipt_image), false);
        home.findViewById(R.id.buttonSubmit).performClick();
        confirm("Request To : Parent");
        message("Topup request 1");
        // The first request is stored as order 1, from member 1002, with the mode, bank and
        // reference that were entered.
        JSONObject first = server.find("topups", "ORDERID", "1");
        assertEquals("Bank Deposit", first.getString("PAYMENTMODE"));
        assertEquals("1002", first.getString("FROMID"));
        assertEquals("City Co-op Bank", first.getString("BANKNAME"));
        assertEquals("UTR778", first.getString("REFNO"));
        // FI holds the receipt picture, so a non-empty value shows the picked image was sent.
        assertTrue(first.getString("FI").length() > 0);

        // the next request still goes to the parent, with the mode picked
        select(modes, 1);
        type(home, R.id.amount, "200");
        type(home, R.id.remarks, "cash");
        type(home, R.id.et_smspin, "3333");
        home.findViewById(R.id.buttonSubmit).performClick();
        confirm("Request To : Parent");
        message("Topup request 2");
        assertEquals("1002", server.find("topups", "ORDERID", "2").getString("FROMID"));
        assertEquals("Cash", server.find("topups", "ORDERID", "2").getString("PAYMENTMODE"));

        // Changing the distributor's record before it logs in gives the approver both wallets,
        // with 6000 in DMR.
        member("dist").put("wt", 2).put("dmrBalance", 6000.0); // the approver has both wallets
        HomeActivity dist = loginAs("dist", "dt1234");
        TopupRequestList requests = tile(dist, R.string.lbl_topuprequestlist);
        ExpandableListView exp = requests.findViewById(R.id.exp_list);
        // Each pending request is one group, so there are 2 groups here.
        await(() -> exp.getExpandableListAdapter() != null && exp.getExpandableListAdapter().getGroupCount() == 2);
        View row = exp.getExpandableListAdapter().getChildView(0, 0, true, null, exp);
        row.findViewById(R.id.download_receipt).performClick();
        // The receipt button opens a dialog showing the picture.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.imageview) != null);
        row.findViewById(R.id.btntopup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        // Approving order 1 moves 1500: the retailer goes from 5000 + 1500 = 6500 and the
        // distributor from 20000 - 1500 = 18500.
        await(() -> member("retail").optDouble("balance") == 6500.0);
        assertEquals(18500.0, member("dist").getDouble("balance"), 0);
        // The balance string joins the regular and the DMR balance with a bar, 18500.00 and
        // 6000.00.
        await(() -> "18500.00|6000.00".equals(CommonGeSe.GeSe.INSTANCE.getBal()));
        // After the approval the request leaves the list, and one group remains.
        await(() -> exp.getExpandableListAdapter().getGroupCount() == 1);
    }

    @Test
    public void requestFormChecksAndTheApproverRejects() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_support);
        await(() -> home.findViewById(R.id.paymentOption) != null
                && ((Spinner) home.findViewById(R.id.paymentOption)).getAdapter() != null);
        select(home.findViewById(R.id.paymentOption), 1);
        home.findViewById(R.id.buttonSubmit).performClick();
        // Submitting with no amount shows exactly the plsenteramnt message.
        assertEquals(home.getString(R.string.plsenteramnt), message(home.getString(R.string.plsenteramnt)));
        type(home, R.id.amount, "700");
        type(home, R.id.remarks, "cash");
        type(home, R.id.et_smspin, "1234");
        home.findViewById(R.id.buttonSubmit).performClick();
        // A wrong PIN is refused on the form, before any confirmation.
        message(home.getString(R.string.pinentercorrect));
        type(home, R.id.et_smspin, "3333");
        home.findViewById(R.id.buttonSubmit).performClick();
        confirm("Topup Amount : 700");
        message("Topup request 1");

        TopupRequestList requests = tile(loginAs("dist", "dt1234"), R.string.lbl_topuprequestlist);
        ExpandableListView exp = requests.findViewById(R.id.exp_list);
        await(() -> exp.getExpandableListAdapter() != null && exp.getExpandableListAdapter().getGroupCount() == 1);
        View request = exp.getExpandableListAdapter().getChildView(0, 0, true, null, exp);
        request.findViewById(R.id.btntopup).performClick();
        // Cancelling the decision dialog leaves the request in the list, so its button can be
        // tapped again.
        ShadowDialog.getLatestDialog().cancel(); // the approver opens the request again before deciding
        request.findViewById(R.id.btntopup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnReject).performClick();
        // Rejecting sets STATUS to Rejected, and the retailer's balance stays 5000.
        await(() -> "Rejected".equals(server.find("topups", "ORDERID", "1").optString("STATUS")));
        assertEquals(5000.0, member("retail").getDouble("balance"), 0);
    }

    // ---- top up a child member ----

    @Test
    public void distributorTopsUpAChildMember() throws Exception {
        TopupTransfer screen = tile(loginAs("dist", "dt1234"), R.string.lbl_topuptransfer);
        pick(screen.findViewById(R.id.autoCompleteTextView1), "Ravi");
        // Picking a member fills in its current balance, 5000.00, which is waited for before
        // typing.
        await(() -> "5000.00".equals(((TextView) screen.findViewById(R.id.topup_bal1)).getText().toString()));
        type(screen, R.id.topup_amnt, "500");
        type(screen, R.id.smspin, "2222");
        type(screen, R.id.edt_remarks, "weekly stock");
        screen.findViewById(R.id.topup_button).performClick();
        confirm("MCode : RT1003");
        message("Topup of Rs 500.00 to Ravi Mobile Shop successful");
        // Paying 500 gives 20000 - 500 = 19500 for the distributor and 5000 + 500 = 5500 for the
        // member, whose outstanding rises to 500.
        assertEquals(19500.0, member("dist").getDouble("balance"), 0);
        assertEquals(5500.0, member("retail").getDouble("balance"), 0);
        assertEquals(500.0, member("retail").getDouble("outstanding"), 0);
        // The stored top-up of a direct transfer has Transfer as its payment mode.
        assertEquals("Transfer", last("topups").optString("PAYMENTMODE"));
    }

    @Test
    public void topupChecksTheAmountAndPinAndTheServerRefusesAboveTheBalance() throws Exception {
        TopupTransfer screen = tile(loginAs("dist", "dt1234"), R.string.lbl_topuptransfer);
        pick(screen.findViewById(R.id.autoCompleteTextView1), "Ravi");
        await(() -> "5000.00".equals(((TextView) screen.findViewById(R.id.topup_bal1)).getText().toString()));
        screen.findViewById(R.id.topup_button).performClick();
        // An empty amount is refused on the screen itself.
        message(screen.getString(R.string.plsenteramnt));
        type(screen, R.id.topup_amnt, "25000");
        type(screen, R.id.smspin, "1111");
        screen.findViewById(R.id.topup_button).performClick();
        // A wrong PIN is refused before the confirmation dialog shows.
        message(screen.getString(R.string.pinentercorrect));
        type(screen, R.id.smspin, "2222");
        screen.findViewById(R.id.topup_button).performClick();
        // 25000 passes the screen's checks and the confirmation. The server refuses it because it
        // is above the distributor's regular balance of 20000, which stays unchanged.
        confirm("Amount : 25000.0");
        message("Insufficient balance in Regular Wallet of Dinesh Traders");
        assertEquals(20000.0, member("dist").getDouble("balance"), 0);
    }

    @Test
    public void twoWalletTopupCancelledAsksForTheWalletAgainThenPaysFromDmr() throws Exception {
        member("dist").put("wt", 2).put("dmrBalance", 6000.0);
        TopupTransfer screen = tile(loginAs("dist", "dt1234"), R.string.lbl_topuptransfer);
        pick(screen.findViewById(R.id.autoCompleteTextView1), "Ravi");
        // After the member is picked, the wallet choice is shown and item 1 selects the DMR
        // wallet.
        wallet(1);
        type(screen, R.id.topup_amnt, "500");
        type(screen, R.id.smspin, "2222");
        screen.findViewById(R.id.topup_button).performClick();
        android.app.AlertDialog sure = (android.app.AlertDialog) dialogWith("DMR Balance");
        // Pressing the negative button of the DMR confirmation cancels the top-up.
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !sure.isShowing());
        screen.findViewById(R.id.topup_button).performClick();
        // After the cancel, the next submit asks for a wallet, so the earlier choice no longer
        // holds.
        message(screen.getString(R.string.selectWallet)); // not a confirmation under the DMR label that pays from the regular wallet
        // Picking the member again brings the wallet choice back. The amount and PIN typed earlier
        // are not typed again before the next submit.
        pick(screen.findViewById(R.id.autoCompleteTextView1), "Ravi");
        wallet(1);
        screen.findViewById(R.id.topup_button).performClick();
        confirm("DMR Balance");
        message("Topup of Rs 500.00 to Ravi Mobile Shop successful");
        // The payment comes from DMR: 6000 - 500 = 5500, while the regular 20000 stays as it was.
        assertEquals(5500.0, member("dist").getDouble("dmrBalance"), 0);
        assertEquals(20000.0, member("dist").getDouble("balance"), 0);
    }

    // ---- member-to-member transfer ----

    @Test
    public void retailerTransfersToAnotherMemberPayingTheCharge() throws Exception {
        com.garrolor.w2w.W2WRTMemberList list = tile(loginAs("retail", "rt1234"), R.string.member_transfer);
        type(list, R.id.edt_search, "900000");
        list.findViewById(R.id.btn_verify).performClick();
        // A six-digit number is refused as an invalid mobile number.
        message("Please enter valid mobile no.");
        RecyclerView rows = list.findViewById(R.id.recyclerViewMember);
        await(() -> rows.getAdapter() != null);
        type(list, R.id.edt_search, "9000000004");
        list.findViewById(R.id.btn_verify).performClick();
        // A ten-digit number that matches one member shows the list with that one row.
        await(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 1);
        row(rows, 0).findViewById(R.id.topup_btn).performClick();
        TopupTransfer screen = open(awaitNextScreen(list));
        // The row's button opens the transfer screen with that member's code filled in.
        assertEquals("RT1004", ((TextView) screen.findViewById(R.id.topup_mcode)).getText().toString());
        type(screen, R.id.topup_amnt, "100");
        type(screen, R.id.smspin, "3333");
        screen.findViewById(R.id.topup_button).performClick();
        confirm("Are you sure you want to proceed");
        message("Rs 100.00 transferred to Om Communication");
        // The sender pays the amount plus a 5.00 charge: 5000 - 100 - 5 = 4895. The receiving
        // member's balance ends at 1100.
        assertEquals(4895.0, member("retail").getDouble("balance"), 0);
        assertEquals(1100.0, member("retailotp").getDouble("balance"), 0);
        assertEquals("5.00", last("m2mTransfers").optString("CHRGE"));
        // With a single wallet the balance string is just the one figure.
        assertEquals("4895.00", CommonGeSe.GeSe.INSTANCE.getBal());
    }

    // ---- member list and search ----

    @Test
    public void memberListShowsTheChildrenSearchesAndTopsUpFromARow() throws Exception {
        MemberList screen = tile(loginAs("dist", "dt1234"), R.string.lbl_memberlist);
        RecyclerView rv = screen.findViewById(R.id.rv_memberlist);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        type(screen, R.id.edt_search, "Ravi M");
        // Searching filters the list down to the one child whose name matches.
        await(() -> rv.getAdapter().getItemCount() == 1);
        View ravi = row(rv, 0);
        assertTrue(LoginHomeTest.texts(ravi).contains(": RT1003"));
        ravi.findViewById(R.id.topup_btn).performClick();
        // The row's top-up button opens TopupTransfer with that member filled in and its balance
        // loaded.
        TopupTransfer topup = open(awaitNextScreen(screen));
        await(() -> "5000.00".equals(((TextView) topup.findViewById(R.id.topup_bal1)).getText().toString()));
        assertEquals("RT1003", ((TextView) topup.findViewById(R.id.topup_mcode)).getText().toString());
    }

    // ---- member debit ----

    @Test
    public void distributorDebitsAChildMember() throws Exception {
        Memberdebit screen = tile(loginAs("dist", "dt1234"), R.string.lbl_memberdebit);
        pick(screen.findViewById(R.id.autoCompleteTextView1), "Ravi");
        await(() -> "5000.00".equals(((TextView) screen.findViewById(R.id.topup_bal1)).getText().toString()));
        // After the pick the box holds the firm name.
        assertEquals("Ravi Mobile Shop", ((TextView) screen.findViewById(R.id.autoCompleteTextView1)).getText().toString());
        type(screen, R.id.topup_amnt, "200");
        type(screen, R.id.reason, "excess topup");
        type(screen, R.id.smspin, "2222");
        // another firm typed over the pick, not picked: refused, not debited from the picked member
        type(screen, R.id.autoCompleteTextView1, "Om Communication");
        screen.findViewById(R.id.memberdebit_button).performClick();
        message("Firm name is not Valid");
        assertEquals(0, server.state.getJSONArray("memberDebits").length());
        pick(screen.findViewById(R.id.autoCompleteTextView1), "Ravi");
        // Picking again shows topup_layout2, which is waited for before submitting.
        await(() -> screen.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.memberdebit_button).performClick();
        confirm("MCode : RT1003\nFirm : Ravi Mobile Shop\n");
        message("Rs 200.00 debited from Ravi Mobile Shop");
        // A debit of 200 moves it the other way: 5000 - 200 = 4800 for the member and 20000 + 200
        // = 20200 for the distributor.
        assertEquals(4800.0, member("retail").getDouble("balance"), 0);
        assertEquals(20200.0, member("dist").getDouble("balance"), 0);
        assertEquals("excess topup", last("memberDebits").getString("REASON"));
    }

    // ---- registration ----

    @Test
    public void distributorRegistersAMemberWhoCanThenLogIn() throws Exception {
        RegistrationActivity screen = tile(loginAs("dist", "dt1234"), R.string.lbl_registration);
        // The scheme field shows once the form's own loads have finished, and typing waits for
        // that.
        await(() -> screen.findViewById(R.id.sScheme).getVisibility() == View.VISIBLE);
        type(screen, R.id.firm, "Laxmi Telecom");
        type(screen, R.id.fname, "Laxmi");
        type(screen, R.id.lname, "Rao");
        ((TextView) screen.findViewById(R.id.edt_rgcity)).setText("Satara");
        type(screen, R.id.pincode, "415001");
        type(screen, R.id.mobile, "90000000");
        type(screen, com.nornenix.R.id.aadharno, "123412341234");
        type(screen, R.id.edt_firm_address, "Main Road, Satara");
        type(screen, R.id.edt_home_address, "Shivaji Nagar, Satara");
        type(screen, R.id.et_dob, "05/03/1995");
        type(screen, R.id.email, "laxmi@example.com");
        screen.findViewById(R.id.btnRegister).performClick();
        // An eight-digit mobile number is refused with the mobilelength message.
        message(screen.getString(R.string.mobilelength));
        type(screen, R.id.mobile, "9000000011");
        screen.findViewById(R.id.btnRegister).performClick();
        confirm("registered");
        // The member list grows from 2 to 3 once the new member is registered.
        await(() -> screen.GetMemeberList(screen).size() == 3);
        JSONObject added = server.find("members", "mobile", "9000000011");
        // The new member's parent is the distributor, 1002, and its type is stored as 4.
        assertEquals("1002", added.getString("parent"));
        assertEquals("4", added.getString("type"));

        // The password stored by the server lets the new member log in, and its firm name then
        // shows in CommonGeSe.
        loginAs("9000000011", added.getString("password"));
        assertEquals("Laxmi Telecom", CommonGeSe.GeSe.INSTANCE.getFirm());
    }

    @Test
    public void registrationWithNoStateToPickAsksForAState() throws Exception {
        // The states array is emptied before login, so the form has no state to offer.
        server.state.put("states", new JSONArray()); // the server has no states to offer
        RegistrationActivity screen = tile(loginAs("dist", "dt1234"), R.string.lbl_registration);
        await(() -> screen.findViewById(R.id.sScheme).getVisibility() == View.VISIBLE);
        int[] ids = {R.id.firm, R.id.fname, R.id.lname, R.id.edt_rgcity, R.id.pincode, R.id.mobile, com.nornenix.R.id.aadharno,
                R.id.edt_firm_address, R.id.edt_home_address, R.id.et_dob};
        String[] values = {"Laxmi Telecom", "Laxmi", "Rao", "Satara", "415001", "9000000011", "123412341234",
                "Main Road, Satara", "Shivaji Nagar, Satara", "05/03/1995"};
        // Every other required field is filled in, so the state is the only thing left missing.
        for (int i = 0; i < ids.length; i++) ((TextView) screen.findViewById(ids[i])).setText(values[i]);
        screen.findViewById(R.id.btnRegister).performClick();
        message("Please Select State");
        // After the refusal, no member with this mobile number exists.
        assertEquals(null, server.find("members", "mobile", "9000000011"));
    }

    // ---- vouchers ----

    @Test
    public void voucherIsEnteredThenListedInTheSummary() throws Exception {
        VoucherEntry entry = tile(loginAs("dist", "dt1234"), R.string.lbl_voucherentry);
        entry.findViewById(R.id.btn_sumbit).performClick();
        // Submitting with no member is refused before any other field is checked.
        message("Please select member");
        pick(entry.findViewById(R.id.member_autocomplete), "Ravi");
        type(entry, R.id.amount, "300");
        type(entry, R.id.remarks, "cash received");
        type(entry, R.id.pPin, "2222");
        entry.findViewById(R.id.btn_sumbit).performClick();
        message("Voucher of Rs 300.00 saved for Ravi Mobile Shop");
        // The voucher takes 300 off the member's outstanding, leaving -300.
        assertEquals(-300.0, member("retail").getDouble("outstanding"), 0);

        entry.onBackPressed();
        // Going back from the entry screen starts home, and the summary tile is tapped from there.
        VoucherReportsInput report = tile(open(awaitNextScreen(entry)), R.string.lbl_vouchersummy);
        report.findViewById(R.id.btn_search).performClick();
        ListView rows = report.findViewById(R.id.listTrnReport);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The summary lists the one voucher, with its amount in the item text.
        assertTrue(rows.getAdapter().getItem(0).toString().contains("Amount : 300.00"));
    }

    // ---- KYC upload for a child member ----

    @Test
    public void kycDocumentsOfAChildAreUploadedFromTheDrawer() throws Exception {
        KYCUploadActivity kyc = drawer(loginAs("dist", "dt1234"), R.string.txt_kyc);
        // This radio button chooses the member type that the member box then searches.
        kyc.findViewById(R.id.rdbRTL).performClick();
        pick(kyc.findViewById(R.id.autoCompleteMember), "Om Comm");
        type(kyc, R.id.pancard_no, "ABCDE1004F");
        type(kyc, R.id.aadharno, "999988887777");
        kyc.findViewById(R.id.submit_button).performClick();
        // Submitting with no PAN image is refused.
        message("Please Select Pan Card Image");
        // Each of the two images goes through the gallery and then the cropper.
        pickImage(kyc, kyc.findViewById(R.id.proof_pancard_image), true);
        pickImage(kyc, kyc.findViewById(R.id.proof_shop_image), true);
        kyc.findViewById(R.id.submit_button).performClick();
        message("KYC documents of Om Communication uploaded");
        // The upload sets the member's kycStatus to 2 and stores one document, with both images
        // non-empty.
        assertEquals(2, member("retailotp").getInt("kycStatus"));
        JSONObject doc = last("kycDocuments");
        assertEquals("RT1004", doc.getString("MCODE"));
        assertTrue(doc.getString("PANI").length() > 0 && doc.getString("SHI").length() > 0);
        // the uploaded ID images are not sent again with the next entry
        type(kyc, R.id.pancard_no, "ABCDE1004F");
        type(kyc, R.id.aadharno, "999988887777");
        // The images from the previous upload are not kept, so a second entry without new images
        // is refused and no second document is stored.
        kyc.findViewById(R.id.submit_button).performClick();
        message("Please Select Pan Card Image");
        assertEquals(1, server.state.getJSONArray("kycDocuments").length());
    }

    // ---- own bank accounts ----

    @Test
    public void ownBankAccountIsAddedThenListedFromTheDrawer() throws Exception {
        SelfBank add = drawer(loginAs("retail", "rt1234"), R.string.txt_selfbank);
        add.findViewById(R.id.submit).performClick();
        // Submitting with no bank picked is refused.
        message("Please Select Bank");
        // The bank is picked by typing part of its name and taking the first suggestion.
        pick(add.findViewById(R.id.bankList), "State");
        type(add, R.id.branch, "Camp");
        type(add, R.id.accno, "112233445566");
        type(add, R.id.accnm, "Ravi Kumar");
        type(add, R.id.ifsc, "SBIN0000456");
        type(add, R.id.acc_type, "Savings");
        add.findViewById(R.id.submit).performClick();
        message("Bank account added successfully");

        // The list screen is opened from the add screen's own drawer.
        SelfBanklist banks = drawer(add, R.string.txt_selfbanklist);
        RecyclerView rv = banks.findViewById(R.id.bankList_lv);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // The one bank row includes the new account number.
        assertTrue(LoginHomeTest.texts(row(rv, 0)).toString().contains("112233445566"));
    }
}

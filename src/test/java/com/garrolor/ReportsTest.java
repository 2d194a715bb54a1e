/*
 * Drives the home screen's reports tab end to end under Robolectric. Each test logs in as the
 * retailer or the distributor, taps a report tile, fills in the screen's date range, member or
 * status filters, and checks the rows the screen shows against the records in the server state.
 * The helpers are called in a fixed order: tap selects the reports tab and clicks the labelled
 * tile, tile opens the screen that click started, the pickers then work on that open screen's
 * dialogs and drop-downs, and awaitRows or expectMessage waits for the answer. Some tests also
 * change server.state before logging in to set up a case, or read balances from it afterwards.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolor.Adapter.AepsreportAdapter;
import com.garrolor.Adapter.AutoCompleteAdapter2;
import com.garrolor.ecommerce.EcommReportInput;
import com.garrolor.w2w.W2WTransReport;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

/** The reports tab's jobs for a retailer and a distributor, through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTest {

    /**
     * Runs the tasks queued on the main looper, so that clicks, tab switches and dialog shows
     * posted there have taken effect before the next step reads the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the distributor and waits until home has stored its member list (the member pickers read it). */
    private static HomeActivity distributor() {
        HomeActivity home = loginAs("dist", "dt1234");
        // The member pickers read the list GetList returns, so without this wait pickMember could
        // find no suggestions and fail with "no member".
        await(() -> home.GetList(home, "").size() > 0);
        return home;
    }

    /** Row {@code i} of a list, laid out tall enough to hold every row. */
    private static View row(RecyclerView rv, int i) {
        // The list is measured and laid out at 1080 by 9000 pixels so that its rows get bound.
        // findViewHolderForAdapterPosition returns a holder only for a laid-out row, so a shorter
        // height would leave later rows without one and itemView would throw NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static int rows(RecyclerView rv) {
        // A list whose adapter is not yet attached counts as zero rows, so awaitRows can poll
        // before the screen's load has finished.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the reports tab's tile {@code label}. */
    private static void tap(HomeActivity home, String label) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        // The tab switch is applied through posted work, so the looper is idled before
        // rv_reportlist is looked up.
        idle();
        RecyclerView tiles = home.findViewById(R.id.rv_reportlist);
        // Tiles are matched on their item_text label. The first match is clicked, and an
        // AssertionError names the label when no tile carries it.
        for (int i = 0; i < rows(tiles); i++) {
            View tile = row(tiles, i);
            if (text(tile, R.id.item_text).equals(label)) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + label);
    }

    private static <T extends Activity> T tile(HomeActivity home, String label) {
        // The click has to come first: awaitNextScreen waits for the screen that home starts after
        // it.
        tap(home, label);
        return open(awaitNextScreen(home));
    }

    /** Back from a report to the reports tab. */
    private static HomeActivity back(Activity report) {
        // Pressing back on a report is expected to start the next screen. That screen is opened
        // and used as HomeActivity, so a report that only finishes on back would fail here.
        report.onBackPressed();
        return open(awaitNextScreen(report));
    }

    private static String message() {
        // Returns null when there is no dialog, or when the latest dialog has no standard message
        // view, as with a date picker.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? null : m.getText().toString();
    }

    private static void expectMessage(String text) {
        // Waits for an exact match with the whole message text.
        try {
            await(() -> text.equals(message()));
        } catch (AssertionError e) {
            // On a timeout the message is read once more, so the failure reports both the expected
            // and the actual text.
            assertEquals(text, message());
        }
    }

    private static void pickDate(int year, int month, int day) {
        // The latest dialog has to be a DatePickerDialog, or the cast fails. The month argument is
        // zero-based, as in Calendar, so 0 is the first month.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        // Pressing the positive button fires the screen's date-set listener. Idling then lets any
        // picker that listener shows become the latest dialog.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks 1/1/2025 to 31/1/2025 in the screen's date range picker (the seeded records are of that month). */
    private static void pickJanuary2025(Activity a) {
        // Picking the range only after the progress dialog is gone makes sure the dialogs pickDate
        // finds are the range pickers, not the load's own dialog.
        await(() -> ((BaseActivity) a).getProgressdialog() == null || !((BaseActivity) a).getProgressdialog().isShowing()); // its opening load is in
        a.findViewById(R.id.calendar_date_display).performClick();
        idle();
        pickDate(2025, 0, 1);
        // This second call reads the latest dialog again, so by now the screen must be showing its
        // picker for the end of the range.
        pickDate(2025, 0, 31);
    }

    /** Types the member's name into the member picker and taps the suggestion with that code. */
    private static void pickMember(Activity a, String name, String code) {
        AutoCompleteTextView v = a.findViewById(R.id.member_autocomplete);
        // The cast ties this helper to screens whose member box uses AutoCompleteAdapter2.
        AutoCompleteAdapter2 suggestions = (AutoCompleteAdapter2) v.getAdapter();
        // Setting the text starts the adapter's filtering, which is why the count is polled
        // instead of read at once.
        v.setText(name);
        await(() -> suggestions.getCount() > 0);
        for (int i = 0; i < suggestions.getCount(); i++) {
            // Matching on getAmcode rather than on the typed name picks the intended member even
            // when several suggestions share part of a name.
            if (suggestions.getItem(i).getAmcode().equals(code)) {
                // The item-click listener is called directly with a null parent, so the screen's
                // listener must not read its parent argument.
                v.getOnItemClickListener().onItemClick(null, v, i, i);
                return;
            }
        }
        throw new AssertionError("no member " + code);
    }

    /** Chooses {@code label} in the status list the screen's trStatus opens. */
    private static void pickStatus(Activity a, String label) {
        // No idle follows the click, so the status dialog must already be shown by the time
        // performClick returns.
        a.findViewById(R.id.trStatus).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.product_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item view from the adapter is cast to TextView, so the list rows have to be
            // bare text views. performItemClick with that view fires the list's item-click
            // listener just as a tap would.
            View item = list.getAdapter().getView(i, null, list);
            if (((TextView) item).getText().toString().equals(label)) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no status " + label);
    }

    private static RecyclerView awaitRows(Activity a, int id, int count) {
        RecyclerView rv = a.findViewById(id);
        // Waits for the exact count: a list with more rows than expected keeps waiting and times
        // out too.
        await(() -> rows(rv) == count);
        return rv;
    }

    private double balance(String login) throws Exception {
        // Reads the stored balance from the server state, not from any screen, so it checks what
        // the transaction actually wrote.
        return server.find("members", "login", login).getDouble("balance");
    }

    @Test
    public void distributorFindsAMembersTransactionByCustomerMobileAndPrintsItsReceipt() throws Exception {
        // Searching by customer mobile alone, with no transaction number, is the case that leads
        // to the result list.
        NewTransactionstatus status = tile(distributor(), "Transaction Status");
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("9800000001");
        status.findViewById(R.id.btn_trnstatus).performClick();
        // The search starts Transactionstatus, and its list is expected to hold the one matching
        // record straight away.
        Transactionstatus found = open(awaitNextScreen(status));
        RecyclerView rv = found.findViewById(R.id.rv_ComplaintStatus);
        assertEquals(1, rows(rv));
        View row = row(rv, 0);
        assertEquals("TRN1", text(row, R.id.trnid));
        assertEquals("199.00", text(row, R.id.Amount));

        row.findViewById(R.id.btnsumbit).performClick();
        // The receipt page lives in BaseActivity's private mWebView field and is read by
        // reflection. Renaming that field makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field f = BaseActivity.class.getDeclaredField("mWebView");
        f.setAccessible(true);
        WebView page = (WebView) f.get(found);
        // getLastLoadDataWithBaseURL returns the HTML most recently passed to loadDataWithBaseURL,
        // which is the receipt the row's button built.
        String receipt = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(receipt.contains("PAYMENT RECEIPT") && receipt.contains("TRN1") && receipt.contains("9800000001"));
        // Once the page has loaded it goes to the print manager (the test machine has no print service).
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
    }

    @Test
    public void transactionStatusNeedsExactlyOneKnownNumberOrMobile() {
        // Filling in both the number and the mobile is refused with plsenterone, so the screen
        // wants exactly one of the two.
        NewTransactionstatus status = tile(loginAs("retail", "rt1234"), "Transaction Status");
        ((EditText) status.findViewById(R.id.trnno)).setText("TRN1");
        ((EditText) status.findViewById(R.id.trn_custMob)).setText("9800000001");
        status.findViewById(R.id.btn_trnstatus).performClick();
        expectMessage(status.getString(R.string.plsenterone));

        ((EditText) status.findViewById(R.id.trn_custMob)).setText("");
        ((EditText) status.findViewById(R.id.trnno)).setText("TRN99");
        // With only an unknown number entered, the request reaches the server and its not-found
        // answer shows as a message.
        status.findViewById(R.id.btn_trnstatus).performClick();
        expectMessage("Transaction Not Found");
    }

    /** The fragment of the transaction report's page {@code position}, once it shows. */
    private static View page(TransactionReport report, int position) {
        // Searches the attached fragments for the one whose "position" argument matches and whose
        // view exists. requireArguments throws IllegalStateException for a fragment without
        // arguments, so every fragment in this manager must carry them.
        Supplier<View> find = () -> {
            for (Fragment f : report.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.requireArguments().getInt("position") == position) return f.getView();
            }
            return null;
        };
        // The pager creates its page fragments on its own schedule, so the lookup is retried until
        // the page shows.
        await(() -> find.get() != null);
        return find.get();
    }

    @Test
    public void retailerSeesItsTransactionsByServiceTab() {
        TransactionReport report = tile(loginAs("retail", "rt1234"), "Transaction Report");
        pickJanuary2025(report);
        // Page 0 holds every service, with 2 rows for the month, and page 1 holds a single
        // service's 1 row.
        RecyclerView all = page(report, 0).findViewById(R.id.rv_ComplaintStatus);
        await(() -> rows(all) == 2);
        RecyclerView mobile = page(report, 1).findViewById(R.id.rv_ComplaintStatus);
        await(() -> rows(mobile) == 1);
        assertEquals("Skyline Mobile", text(row(mobile, 0), R.id.sernm));

        ((androidx.viewpager.widget.ViewPager) report.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling lets the switch to page 2 settle before that page's fragment is looked up.
        idle();
        // Page 2's service has no records in the range, so its empty text shows and its list is
        // hidden.
        assertEquals(View.VISIBLE, page(report, 2).findViewById(R.id.tvnoservuce).getVisibility());
        assertEquals(View.GONE, page(report, 2).findViewById(R.id.rv_ComplaintStatus).getVisibility());
    }

    @Test
    public void distributorReportsAMembersTransactionsByStatusAndSeesWhenThereAreNone() {
        NewTransactionReport report = tile(distributor(), "Transaction Report");
        pickJanuary2025(report);
        // With no member chosen, the distributor's list shows 2 rows for the range.
        awaitRows(report, R.id.rv_rpt, 2);

        pickMember(report, "Om Communication", "RT1004");
        TextView none = report.findViewById(R.id.tvnoservuce);
        // A member with no transactions hides the list and shows the empty text instead.
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("Transaction Not Found", none.getText().toString());

        pickMember(report, "Ravi Mobile Shop", "RT1003");
        pickStatus(report, "Success");
        RecyclerView rv = report.findViewById(R.id.rv_rpt);
        // The list was hidden by the previous empty result, so the wait checks that it is visible
        // again as well as its row count.
        await(() -> rv.getVisibility() == View.VISIBLE && rows(rv) == 2);
        // With the Success filter the member has 2 rows, and TRN2 is the second of them.
        assertEquals("TRN2", text(row(rv, 1), R.id.trnid));
    }

    @Test
    public void distributorSeesItsOwnLedgerAndAMembersLedger() {
        MyLedger own = tile(distributor(), "My Ledger");
        pickJanuary2025(own);
        // The distributor's own ledger has one row for the range, a debit of 2000.00 for the
        // top-up.
        RecyclerView rv = awaitRows(own, R.id.rv_rpt, 1);
        assertEquals("Topup 901 to Ravi Mobile Shop", text(row(rv, 0), R.id.perticular));
        assertEquals("2000.00", text(row(rv, 0), R.id.txt_dr));

        MyLedger member = tile(back(own), "Member Ledger");
        // The member ledger opens by asking for a member, before any range or member has been
        // picked.
        expectMessage(member.getString(R.string.plsselectmtype));
        pickJanuary2025(member);
        pickMember(member, "Ravi Mobile Shop", "RT1003");
        // The chosen member's ledger has 4 rows. The first row's running balance is 2502.00 and
        // the fourth row's is 5000.00, which fixes the order the rows are shown in.
        rv = awaitRows(member, R.id.rv_rpt, 4);
        assertEquals("2502.00", text(row(rv, 0), R.id.txt_balance));
        assertEquals("5000.00", text(row(rv, 3), R.id.txt_balance));
    }

    @Test
    public void retailerSeesEarningsPerServiceAndPrintsAnAepsReceiptThatADistributorNarrowsToAMember() {
        EarningsReport earnings = tile(loginAs("retail", "rt1234"), "Earning Report");
        // The earnings screen shows this message on opening, before any range has been picked.
        expectMessage("No transaction found");
        pickJanuary2025(earnings);
        RecyclerView rv = awaitRows(earnings, R.id.rv_rpt, 2);
        assertEquals("Skyline Mobile", text(row(rv, 0), R.id.sernm));
        // The totals sit outside the list: the amount total is 1199.00 and the discount total is
        // 7.98 over the 2 service rows.
        assertEquals("1199.00", ((TextView) earnings.findViewById(R.id.totamt)).getText().toString());
        assertEquals("7.98", ((TextView) earnings.findViewById(R.id.totdisc)).getText().toString());

        AepsReportActivity aeps = tile(back(earnings), "AEPS Report");
        pickJanuary2025(aeps);
        rv = awaitRows(aeps, R.id.rv_ets, 1);
        View row = row(rv, 0);
        // The Aadhaar number is shown masked down to its last four digits.
        assertEquals("XXXXXXXX4321", text(row, R.id.aadharno));
        assertEquals("15000.00", text(row, R.id.abbal));
        row.findViewById(R.id.btnsumbit).performClick();
        // The AEPS receipt page belongs to the adapter, not to the activity, so it is read through
        // getMWebView.
        String receipt = shadowOf(((AepsreportAdapter) rv.getAdapter()).getMWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(receipt.contains("TRN2") && receipt.contains("RRN5001"));

        // A fresh distributor login starts from home again, and its AEPS report first lists 1 row
        // for the range before the member filter narrows it.
        AepsReportActivity byMember = tile(distributor(), "AEPS Report");
        pickJanuary2025(byMember);
        awaitRows(byMember, R.id.rv_ets, 1);
        pickMember(byMember, "Om Communication", "RT1004");
        // Narrowing to a member with no AEPS records gives a message rather than an empty list.
        expectMessage("Transaction Not Found");
    }

    @Test
    public void distributorSeesEachMembersLastTopup() {
        LastTopupActivity last = tile(distributor(), "Last Top-up");
        // One row per child member; both children appear, whether or not they have received a
        // top-up.
        RecyclerView rv = awaitRows(last, R.id.recyclerview, 2);
        assertEquals("Ravi Mobile Shop", text(row(rv, 0), R.id.firmname));
        assertEquals("2000.00", text(row(rv, 0), R.id.topupamt));
        assertEquals("Dinesh Traders", text(row(rv, 0), R.id.topupby));
        // The second child has never received a top-up, so its status line says so instead of
        // showing an amount.
        assertEquals("No top-up yet", text(row(rv, 1), R.id.status));
    }

    @Test
    public void discountMatrixShowsTheChosenType() throws Exception {
        DiscountMatrix matrix = tile(loginAs("retail", "rt1234"), "Discount Matrix");
        // The expected row count comes from the services array in the server state, so a change to
        // that array changes what the test expects.
        RecyclerView rv = awaitRows(matrix, R.id.rv_rpt, server.state.getJSONArray("services").length());
        assertEquals("2.50%", text(row(rv, 0), R.id.discount));

        matrix.findViewById(R.id.trStatus).performClick();
        idle();
        // The type chooser is a dialog list. Item 1 opens a new DiscountMatrix screen, with 2
        // charge rows.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        DiscountMatrix transfer = open(awaitNextScreen(matrix));
        rv = awaitRows(transfer, R.id.rv_rpt, 2);
        assertEquals("IMPS up to 1000", text(row(rv, 0), R.id.service_name));
        assertEquals("5.00 Rs", text(row(rv, 0), R.id.charge));
    }

    @Test
    public void distributorReversesATopupAndTheMembersReceiveListShowsItRefunded() throws Exception {
        TopupList list = tile(distributor(), "Top-up List");
        pickJanuary2025(list);
        // The distributor's list for the range holds the single top-up that can be reversed.
        View row = row(awaitRows(list, R.id.rvrpt, 1), 0);
        ((EditText) row.findViewById(R.id.edtRemarks)).setText("Sent to wrong shop");
        row.findViewById(R.id.btnReverse).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expectMessage("Topup 901 of Rs 2000.00 reversed from Ravi Mobile Shop");
        // The 2000.00 top-up goes back from the retailer to the distributor: 20000 + 2000 = 22000
        // for the distributor and 5000 - 2000 = 3000 for the retailer.
        assertEquals(22000.0, balance("dist"), 0.001);
        assertEquals(3000.0, balance("retail"), 0.001);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the result dialog makes the list start home, which is opened next.
        idle();
        TopupReciveList received = tile(open(awaitNextScreen(list)), "Top-up Receive List");
        pickJanuary2025(received);
        pickMember(received, "Ravi Mobile Shop", "RT1003");
        RecyclerView rv = awaitRows(received, R.id.rv_rptlist, 1);
        // The received list now shows the top-up as Refunded, together with the remarks typed at
        // the reversal.
        assertEquals("Refunded", text(row(rv, 0), R.id.trnstatus));
        assertEquals("Sent to wrong shop", text(row(rv, 0), R.id.remarks));
    }

    @Test
    public void aReversedTopupCannotBeReversedAgain() throws Exception {
        // The top-up is marked Refunded in the server state before login, so the screen loads it
        // as already reversed.
        server.find("topups", "ORDERID", "901").put("STATUS", "Refunded");
        TopupList list = tile(distributor(), "Top-up List");
        pickJanuary2025(list);
        View row = row(awaitRows(list, R.id.rvrpt, 1), 0);
        row.findViewById(R.id.btnReverse).performClick();
        // Empty remarks are refused by the screen itself, with no confirmation dialog.
        expectMessage("Enter Remarks");
        ((EditText) row.findViewById(R.id.edtRemarks)).setText("Again");
        row.findViewById(R.id.btnReverse).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        expectMessage("This top-up is Refunded and cannot be reversed");
        // After the server refuses, the retailer's balance is still the seeded 5000.
        assertEquals(5000.0, balance("retail"), 0.001);
    }

    @Test
    public void retailerFiltersTheTopupsItReceivedByStatus() {
        TopupReciveList received = tile(loginAs("retail", "rt1234"), "Top-up Receive List");
        pickJanuary2025(received);
        // The retailer sees the one top-up it received, from the distributor, as Accepted.
        RecyclerView rv = awaitRows(received, R.id.rv_rptlist, 1);
        assertEquals("Dinesh Traders", text(row(rv, 0), R.id.topupby));
        assertEquals("Accepted", text(row(rv, 0), R.id.trnstatus));

        pickStatus(received, "Pending");
        TextView none = received.findViewById(R.id.tvnoservuce);
        // No received top-up is Pending, so the empty text replaces the list.
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No top-up found", none.getText().toString());
    }

    /** Home's Outstanding tile, wallet {@code item} of its choice (0 regular, 1 DMR): the outstanding screen. */
    private static MemberOutstanding outstanding(HomeActivity home, int item) {
        // The Outstanding tile opens a wallet choice dialog rather than a screen.
        tap(home, "Outstanding");
        AlertDialog wallets = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list item records the choice, and the positive button then starts the
        // outstanding screen.
        wallets.getListView().performItemClick(wallets.getListView().getAdapter().getView(item, null, wallets.getListView()), item, item);
        wallets.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return open(awaitNextScreen(home));
    }

    @Test
    public void distributorChoosesAWalletAndSeesItsMembersOutstanding() throws Exception {
        // With WT set to 2 in the company record before login, the wallet choice offers the DMR
        // wallet.
        server.state.getJSONObject("company").put("WT", 2);
        MemberOutstanding outstanding = outstanding(distributor(), 1);
        // The DMR item sets the selected wallet to 2.
        assertEquals(2, BaseActivity.Constvalue.INSTANCE.getSelectedWallet());
        RecyclerView rv = awaitRows(outstanding, R.id.rv_rpt, 2);
        assertEquals("Ravi Mobile Shop", text(row(rv, 0), R.id.firmname));
        assertEquals("Refill: 0.00", text(row(rv, 0), R.id.txt_recharge)); // the top-up was to the regular wallet
        // The DMR wallet's total outstanding is 250.00, while its refill column is 0.00.
        assertEquals("250.00", ((TextView) outstanding.findViewById(R.id.txt_ttloutstanding)).getText().toString());

        // back on home, the regular wallet: its own rows only
        outstanding.onBackPressed();
        // Back on home the tile asks for a wallet again, and item 0 shows the regular wallet's
        // figures.
        outstanding = outstanding(open(awaitNextScreen(outstanding)), 0);
        rv = awaitRows(outstanding, R.id.rv_rpt, 2);
        assertEquals("Refill: 2000.00", text(row(rv, 0), R.id.txt_recharge));
        // In the regular wallet the 2000.00 top-up shows as refill, and the total outstanding is
        // 0.00.
        assertEquals("0.00", ((TextView) outstanding.findViewById(R.id.txt_ttloutstanding)).getText().toString());
    }

    @Test
    public void retailerSeesItsWalletToWalletTransfers() {
        W2WTransReport report = tile(loginAs("retail", "rt1234"), "W2W Transaction Report");
        // Only the from date is picked here, and the report is submitted with that date.
        report.findViewById(R.id.tv_from_date).performClick();
        pickDate(2025, 0, 1);
        report.findViewById(R.id.btn_submit).performClick();
        RecyclerView rv = awaitRows(report, R.id.rv_w2w_report, 1);
        // The row shows the receiving member as name, a hyphen, then the number.
        assertEquals("Om Communication-1004", text(row(rv, 0), R.id.tv_to_mid));
    }

    @Test
    public void retailerSeesItsOnlineTopupsAndItsOrders() {
        HomeActivity home = loginAs("retail", "rt1234");
        RazrPayReportInput input = tile(home, "Online Top-up Report");
        input.findViewById(R.id.setTrnFromdate).performClick();
        pickDate(2025, 0, 1);
        input.findViewById(R.id.btn_trnreport).performClick();
        // The report opens as a separate result screen after the input screen submits.
        RazrpayStatusReport pg = open(awaitNextScreen(input));
        RecyclerView rv = pg.findViewById(R.id.listTrnReport);
        // The row count is read without waiting, so the result screen must have its rows when it
        // opens.
        assertEquals(1, rows(rv));
        assertEquals("PG901", text(row(rv, 0), R.id.tv_trnid));

        // A second login gives a fresh home, and its Product Status tile is tapped from there.
        EcommReportInput orders = tile(loginAs("retail", "rt1234"), "Product Status");
        ((EditText) orders.findViewById(R.id.order_id)).setText("501");
        orders.findViewById(R.id.btn_search).performClick();
        rv = awaitRows(orders, R.id.rv_productlist, 1);
        // The order row shows the product name with its quantity.
        assertEquals("Mobile Charger x 1", text(row(rv, 0), R.id.product_name));
    }

    @Test
    public void orderStatusRefusesADateAfterToday() throws Exception {
        EcommReportInput orders = tile(loginAs("retail", "rt1234"), "Product Status");
        orders.findViewById(R.id.order_date).performClick();
        // Tomorrow comes from the current calendar. Its MONTH field is zero-based, which is what
        // pickDate passes on to updateDate.
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        pickDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DATE));
        orders.findViewById(R.id.btn_search).performClick();
        // Any date after today is refused with this message when the search is tapped.
        expectMessage("Please enter proper date");
    }
}

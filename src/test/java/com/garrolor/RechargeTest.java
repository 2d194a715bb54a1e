/*
 * Drives the retailer's recharge, bill payment, DTH activation and outside-service flows end to
 * end under Robolectric, tapping the home tiles, operator lists and forms and then checking what
 * the test server recorded. The helpers build on each other: home() logs in, tile() and operator()
 * walk from a home tile to the operator's screen, and type(), submitAndConfirm() and after() fill
 * a form and read back the dialog message. Results are checked against the server's JSON state
 * (the members balance and the transactions array) and the CommonGeSe singleton. Each screen is
 * reached by waiting for the intent the previous screen launched and then opening it.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.GetSet.CommonGeSe;
import com.nornenix.NPHomePage;
import com.nornenix.adpter.HomePageAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Recharge and bill payment jobs from the retailer's home tiles, through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppTest {
    /**
     * Set on every call to home(), so operator() and the tests that call home() all read the same
     * logged-in screen.
     */
    private HomeActivity home;

    /** Logs in as the retailer and waits until GetServiceList has filled the local operator table. */
    private HomeActivity home() {
        // The wait that follows matters because the tiles and operator lists are filled from the
        // same local table; tapping before GetServiceList has answered would find no operators.
        home = loginAs("retail", "rt1234");
        await(() -> new HomePageAdapter(home, null).getUtilityServices(home, "1").size() > 0);
        return home;
    }

    /** Row {@code i} of a RecyclerView, bound by its adapter. */
    protected static View row(RecyclerView rv, int i) {
        // The view holder is created and bound straight through the adapter, so a row exists even
        // when the RecyclerView has never been laid out; the click listeners set during binding
        // come along with it.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(i));
        rv.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    /** Whether {@code text} shows in the view tree, lists laid out tall enough to hold every row. */
    protected static boolean shows(View v, String text) {
        // A match is an exact, whole-text comparison, so a view showing the text with anything
        // around it does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        // A RecyclerView creates no child views until it is measured and laid out; forcing 1080 by
        // 9000 pixels makes room for all the rows before the children are searched.
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 9000);
        }
        // The loop condition also checks the view type, so a plain leaf view ends the search with
        // no children visited.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Clicks the row of a RecyclerView whose item_text reads {@code label}; false when there is none. */
    protected static boolean tap(RecyclerView rv, String label) {
        // A null adapter counts as no rows and gives false, and the first row whose text matches
        // is the one clicked.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(label)) return row.performClick();
        }
        return false;
    }

    /** Clicks the home tile labelled {@code label}, in whichever tile grid holds it, and opens the next screen. */
    protected static <T extends Activity> T tile(HomeActivity home, String label) {
        // The grids are tried in this order and the first one holding the label wins, so a label
        // appearing in two grids opens the one from the earlier grid.
        for (int id : new int[] {R.id.rv_recharge, R.id.rv_paybill, R.id.rv_otherutility, R.id.rv_transfermoney}) {
            // tap() returns false for a grid with no matching row, so only a real click moves on
            // to wait for the screen the home page starts.
            if (tap(home.findViewById(id), label)) return open(awaitNextScreen(home));
        }
        throw new AssertionError("no tile " + label);
    }

    /** From a home tile through the operator list to the operator's screen. */
    private <T extends Activity> T operator(String tile, String operator) {
        // The list screen's own intent is awaited before the operator row is tapped, so the list
        // has its rows.
        OperatorListPage list = tile(home(), tile);
        assertTrue(tap(list.findViewById(R.id.rv_operator), operator));
        return open(awaitNextScreen(list));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the next dialog that {@code action} brings up. */
    private static String after(Runnable action) {
        // The dialog showing before the action is kept so the wait below can tell a new dialog
        // from one already open; otherwise an earlier message could be read as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // Running the main looper's pending work lets any click handlers or posted callbacks show
        // their dialog before the wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> ShadowDialog.getLatestDialog() != before);
        return awaitMessage();
    }

    /** Presses CONFIRM on the confirmation dialog; the server's answer is returned. */
    private static String confirm() {
        // Assumes the latest dialog is the AlertDialog the form's submit just showed; its positive
        // button sends the request and after() returns the server's reply dialog.
        return after(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    private static String submitAndConfirm(Activity a) {
        // The button id is spelled as in the layout.
        a.findViewById(R.id.btn_sumbit).performClick();
        return confirm();
    }

    private JSONObject lastTransaction() throws Exception {
        // Takes the last entry of the server's transactions array; getJSONObject throws when the
        // array is empty, so a test that expected a record fails there rather than reading a stale
        // one.
        JSONArray t = server.state.getJSONArray("transactions");
        return t.getJSONObject(t.length() - 1);
    }

    private double balance() throws Exception {
        return server.find("members", "login", "retail").getDouble("balance");
    }

    private static String webPage(Dialog d) {
        // The plans page is loaded into the WebView as Base64 data, so it is decoded back to UTF-8
        // text before the tests search it.
        String data = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadData().data;
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void prepaidTileListsItsOperatorsAndBackFromTheOperatorReturnsToTheList() {
        // The three rows counted next are the operators the server offers under the Prepaid tile.
        OperatorListPage list = tile(home(), "Prepaid");
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rv_operator)).getAdapter().getItemCount());
        assertTrue(tap(list.findViewById(R.id.rv_operator), "Orbit Telecom"));
        Prepaid prepaid = open(awaitNextScreen(list));
        assertEquals("Orbit Telecom", text(prepaid, R.id.txtoprName));
        assertNotNull(((ImageView) prepaid.findViewById(R.id.oprImage)).getDrawable()); // the logo, by Picasso with its provider's context

        prepaid.findViewById(R.id.img_backarrow).performClick();
        // Going back from an operator restarts the list screen and passes service type "1" again,
        // so the list reloads the same operators.
        Intent back = awaitNextScreen(prepaid);
        assertEquals(OperatorListPage.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("sertype"));
    }

    @Test
    public void prepaidRechargeDebitsTheMemberAndIsRecorded() throws Exception {
        // Five thousand less the 100 recharged, plus the 2.50 commission asserted below, gives the
        // 4902.5 balance, and the singleton holds the same figures as two-decimal strings.
        Prepaid p = operator("Prepaid", "Skyline Mobile");
        type(p, R.id.pCustomermobile, "9800012345");
        type(p, R.id.pAmount, "100");
        type(p, R.id.pPin, "3333");
        assertTrue(submitAndConfirm(p).contains("successful"));

        assertEquals(4902.5, balance(), 0.001);
        assertEquals("4902.50", CommonGeSe.GeSe.INSTANCE.getBal());
        assertEquals("2.50", CommonGeSe.GeSe.INSTANCE.getCommision());
        JSONObject t = lastTransaction();
        assertEquals("9800012345", t.getString("CUSTOMERMOBILE"));
        assertEquals("1", t.getString("SERVICEID"));
        assertEquals("100.00", t.getString("AMOUNT"));
        assertEquals("1003", t.getString("MEMBERID"));
        // The number field is cleared after a successful recharge, so a second submit would need
        // the number typed again.
        assertEquals("", text(p, R.id.pCustomermobile));
    }

    @Test
    public void prepaidRefusesAShortNumberAZeroAmountAWrongPinAndTooLittleBalance() throws Exception {
        Prepaid p = operator("Prepaid", "Skyline Mobile");
        // The count is taken first so the last step can show the refused recharge added no
        // transaction.
        int recorded = server.state.getJSONArray("transactions").length();
        // The first three refusals come from the form itself: each shows its message without a
        // confirmation dialog, so awaitMessage is called directly.
        type(p, R.id.pCustomermobile, "98000");
        type(p, R.id.pAmount, "100");
        p.findViewById(R.id.btn_sumbit).performClick();
        assertEquals(p.getString(R.string.plsenterdigitmobno), awaitMessage());

        type(p, R.id.pCustomermobile, "9800012345");
        type(p, R.id.pAmount, "0");
        p.findViewById(R.id.btn_sumbit).performClick();
        assertEquals(p.getString(R.string.plsentercrectamnt), awaitMessage());

        type(p, R.id.pAmount, "100");
        type(p, R.id.pPin, "1234");
        p.findViewById(R.id.btn_sumbit).performClick();
        assertEquals(p.getString(R.string.pinentercorrect), awaitMessage());

        // Only the balance check goes to the server: 6000 is more than the 5000 balance, the
        // confirmed request is refused, and balance and transaction count are left unchanged.
        type(p, R.id.pAmount, "6000");
        type(p, R.id.pPin, "3333");
        assertEquals("Insufficient balance", submitAndConfirm(p));
        assertEquals(5000.0, balance(), 0.001);
        assertEquals(recorded, server.state.getJSONArray("transactions").length());
    }

    @Test
    public void anOfferTappedFillsTheAmount() {
        Prepaid p = operator("Prepaid", "Skyline Mobile");
        type(p, R.id.pCustomermobile, "9800012345");
        // The offers need the customer number typed first; the list that opens in a dialog is
        // awaited by its view id.
        p.findViewById(R.id.btnRoffer).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.product_listview) != null);
        ListView offers = ShadowDialog.getLatestDialog().findViewById(R.id.product_listview);
        assertEquals(2, offers.getAdapter().getCount());
        // Clicking the second of the two offers copies its amount, 299, into the amount field.
        offers.performItemClick(offers.getAdapter().getView(1, null, offers), 1, 1);
        assertEquals("299", text(p, R.id.pAmount));
    }

    @Test
    public void prepaidAndDthPlanPagesShowTheOperatorsPlans() {
        Prepaid p = operator("Prepaid", "Skyline Mobile");
        type(p, R.id.pCustomermobile, "9800012345");
        // The prepaid plans open in a WebView dialog; the wait only checks that such a dialog
        // exists.
        p.findViewById(R.id.viewPlans).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
        assertTrue(webPage(ShadowDialog.getLatestDialog()).contains("1.5GB/day, unlimited calls, 28 days"));

        DTH d = operator("DTH", "StarView DTH");
        type(d, R.id.pCustomermobile, "1234567890");
        d.findViewById(R.id.btnRoffer).performClick();
        // The DTH page is awaited until its content names StarView DTH, so the earlier prepaid
        // dialog, still the latest while the request runs, cannot satisfy the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null
                && webPage(ShadowDialog.getLatestDialog()).contains("StarView DTH"));
        assertTrue(webPage(ShadowDialog.getLatestDialog()).contains("Family pack"));
    }

    @Test
    public void pickingAnotherOperatorSendsTheRechargeForIt() throws Exception {
        Prepaid p = operator("Prepaid", "Skyline Mobile");
        // The radio group for the recharge type stays hidden until an operator is picked from this
        // screen's own list.
        assertEquals(View.GONE, p.findViewById(R.id.radioGroup1).getVisibility());
        p.findViewById(R.id.imglayout).performClick();
        assertTrue(tap(ShadowDialog.getLatestDialog().findViewById(R.id.rv_operator), "Orbit Telecom"));
        assertEquals("Orbit Telecom", text(p, R.id.txtoprName));
        assertEquals(View.VISIBLE, p.findViewById(R.id.radioGroup1).getVisibility());
        // The picked operator's logo is fetched (GetServiceLogo) and kept where the screen looks for it next time.
        File logo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                CommonGeSe.GeSe.INSTANCE.getApp_name() + "/2.jpg");
        // The file is named after the picked operator's service id, 2, the same SERVICEID the
        // recorded transaction carries below.
        await(logo::exists);

        p.findViewById(R.id.rd_scheme).performClick();
        type(p, R.id.pCustomermobile, "9800012345");
        type(p, R.id.pAmount, "479");
        type(p, R.id.pPin, "3333");
        // With a picked operator the submit shows a message naming that operator first; confirm()
        // then sends the request and returns the reply.
        p.findViewById(R.id.btn_sumbit).performClick();
        assertTrue(awaitMessage().startsWith("Operator :Orbit Telecom"));
        assertTrue(confirm().contains("successful"));
        assertEquals("2", lastTransaction().getString("SERVICEID"));
        // The Scheme radio button chosen earlier is sent as OPRI.
        assertEquals("Scheme", lastTransaction().getString("OPRI"));
    }

    @Test
    public void dthRechargeRefusesAnAmountBeyondRangeThenDebitsTheMemberAndIsRecorded() throws Exception {
        DTH d = operator("DTH", "SunDish DTH");
        type(d, R.id.pCustomermobile, "5550001111");
        // An eleven-digit amount is refused by the form before anything is sent.
        type(d, R.id.pAmount, "99999999999");
        d.findViewById(R.id.btn_sumbit).performClick();
        assertEquals(d.getString(R.string.plsentercrectamnt), awaitMessage());

        type(d, R.id.pAmount, "300");
        type(d, R.id.pPin, "3333");
        assertTrue(submitAndConfirm(d).contains("successful"));
        // Five thousand less 300 plus 7.50 commission gives 4707.5.
        assertEquals(4707.5, balance(), 0.001);
        assertEquals("4707.50", CommonGeSe.GeSe.INSTANCE.getBal());
        assertEquals("12", lastTransaction().getString("SERVICEID"));
        assertEquals("5550001111", lastTransaction().getString("CUSTOMERMOBILE"));
    }

    @Test
    public void postpaidBillIsFetchedPaidAndThenNoLongerDue() throws Exception {
        Postpaid p = operator("Postpaid", "Skyline Postpaid");
        // Fetching a bill checks the number's length first, just as the prepaid form does.
        type(p, R.id.pCustomermobile, "98000");
        p.findViewById(R.id.btnfetchbill).performClick();
        assertEquals(p.getString(R.string.plsenterdigitmobno), awaitMessage());

        type(p, R.id.pCustomermobile, "9800000021");
        p.findViewById(R.id.btnfetchbill).performClick();
        RecyclerView items = p.findViewById(R.id.recyclerview);
        // The bill rows arrive after the fetch returns; the adapter being set marks that point.
        await(() -> items.getAdapter() != null);
        row(items, 0).performClick();
        // Tapping the bill row copies its 499.00 into the amount field.
        assertEquals("499.00", text(p, R.id.pAmount));
        type(p, R.id.pPin, "3333");
        assertTrue(submitAndConfirm(p).contains("successful"));
        // Five thousand less 499 plus 12.48 commission gives 4513.48.
        assertEquals(4513.48, balance(), 0.001);
        assertEquals("3", lastTransaction().getString("SERVICETYPE"));

        type(p, R.id.pCustomermobile, "9800000021");
        // After payment the server answers a fresh fetch for the same number that no bill is due,
        // shown as a dialog, so after() is used to tell it from the earlier one.
        assertEquals("No bill due for 9800000021", after(() -> p.findViewById(R.id.btnfetchbill).performClick()));
    }

    @Test
    public void electricityBillOptionsAddUpAndThePaymentShowsInTheTransactionReport() throws Exception {
        UtilityDetails u = operator("Electricity", "State Power Board");
        type(u, R.id.pCustomermobile, "100200300");
        u.findViewById(R.id.btnfetchbill).performClick();
        RecyclerView items = u.findViewById(R.id.recyclerview);
        await(() -> items.getAdapter() != null);
        row(items, 0).performClick();
        // Both bill rows are tapped and the amount field shows their total, 875.00, which is also
        // the amount recorded.
        row(items, 1).performClick();
        assertEquals("875.00", text(u, R.id.pAmount));
        type(u, R.id.pPin, "3333");
        assertTrue(submitAndConfirm(u).contains("successful"));
        JSONObject t = lastTransaction();
        assertEquals("4", t.getString("SERVICETYPE"));
        assertEquals("100200300", t.getString("CUSTOMERMOBILE"));
        assertEquals("875.00", t.getString("AMOUNT"));

        // Back to home, then the reports tab's transaction report lists the payment.
        u.findViewById(R.id.img_backarrow).performClick();
        OperatorListPage list = open(awaitNextScreen(u));
        list.findViewById(R.id.img_backarrow).performClick();
        HomeActivity h = open(awaitNextScreen(list));
        homeTiles(h, R.string.prepaid); // back on home's page
        ((BottomNavigationView) h.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(h.findViewById(R.id.rv_reportlist), h.getString(R.string.trn_report)));
        Activity report = open(awaitNextScreen(h));
        String trnNo = t.getString("TRNNO");
        // The report loads asynchronously; it passes only once the payment's transaction number
        // appears anywhere in its view tree.
        await(() -> shows(report.getWindow().getDecorView(), trnNo));
    }

    @Test
    public void eachBillTileListsItsOperatorsThatOpenTheBillForm() {
        // Pairs of home tile label and one operator expected under it; each operator is expected
        // to open the shared bill form showing its name.
        String[][] tiles = {{"Gas Bill", "City Gas"}, {"Water Bill", "Municipal Water"}, {"LPG Booking", "HomeFlame LPG"},
                {"Broadband", "FiberNet Broadband"}, {"Insurance", "SecureLife Insurance"}, {"FASTag", "Highway FASTag"},
                {"Loan EMI", "EasyFin Loan"}, {"Landline", "CityTel Landline"}, {"Internet Bill", "SwiftNet Internet"}};
        // One home screen serves every tile in the loop; after each form opens the next tile is
        // still tapped on this home screen.
        HomeActivity h = home();
        for (String[] t : tiles) {
            OperatorListPage list = tile(h, t[0]);
            // The operator name is the failure message, so a missing operator is named in the
            // report.
            assertTrue(t[1], tap(list.findViewById(R.id.rv_operator), t[1]));
            UtilityDetails form = open(awaitNextScreen(list));
            assertEquals(t[1], text(form, R.id.txtoprName));
        }
    }

    @Test
    public void dthActivationBooksAnOfferedConnection() throws Exception {
        DTHActivation a = tile(home(), "DTH Activation");

        ((Spinner) a.findViewById(R.id.sp_operator)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Spinner connection = a.findViewById(R.id.sp_connection);
        await(() -> connection.getAdapter() != null && connection.getAdapter().getCount() == 2);
        connection.setSelection(1);
        type(a, R.id.cust_name, "Asha Rao");
        type(a, R.id.mobile, "9811122233");
        type(a, R.id.edt_home_address, "5 Hill Road, Pune");
        type(a, R.id.pAmount, "1500");
        type(a, R.id.pPin, "3333");
        a.findViewById(R.id.btn_sumbit).performClick();
        assertTrue(awaitMessage().contains("successful"));
        // Five thousand less 1500 plus 37.50 commission gives 3537.5.
        assertEquals(3537.5, balance(), 0.001);
        assertEquals("9811122233", lastTransaction().getString("CUSTOMERMOBILE"));
    }

    @Test
    public void liveServiceAepsAndCardBillTilesOpenTheOutsideServiceWithAFreshAccessKey() throws Exception {
        // The property points the outside service at the test server; it is cleared in finally so
        // later tests do not inherit it.
        System.setProperty("outside.service.url", "http://127.0.0.1:" + server.port() + "/NPWAPI/");
        try {
            HomeActivity h = home();
            // Pairs of tile label and the service type the outside page is expected to show; Live
            // Service shows the literal text null.
            String[][] tiles = {{"Live Service", "null"}, {"AEPS", "6"}, {"Credit Card Bill", "47"}};
            for (int i = 0; i < tiles.length; i++) {
                NPHomePage outside = tile(h, tiles[i][0]);
                // The i-th access key is matched to the i-th tile, so this holds only while each
                // tile opened creates exactly one key, in order.
                JSONObject key = server.state.getJSONArray("accessKeys").getJSONObject(i);
                // The outside page shows a single TextView as the first child of its content view,
                // and the check reads its whole text.
                String shown = ((TextView) ((ViewGroup) outside.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
                assertTrue(shown, shown.contains("Service type: " + tiles[i][1] + "\nSession: " + key.getString("SESSIONID")
                        + "\nAccess key: " + key.getString("ACCESSKEY") + "\nURL: http://127.0.0.1:" + server.port() + "/NPWAPI/"));
            }
        } finally {
            System.clearProperty("outside.service.url");
        }
    }
}

/*
 * Drives the app's login and home screens under Robolectric: the start screen, login with and
 * without OTP, remember-me, forgot password, the sign-up enquiry, home's tiles, slides, drawer and
 * bottom tabs, and logout. Each test begins with inherited helpers such as loginAs or startApp and
 * then clicks real views. It then waits with await on conditions over views, dialogs, the shared
 * CommonGeSe.GeSe.INSTANCE state or the JSON records held in server. Tests read those records to
 * type the right values, such as a pending OTP. They also write to them, such as a balance or the
 * company's MVER, to steer what the app receives next.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.nornenix.adpter.HomePageAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Start, login, forgot password, sign-up enquiry, home, notifications, click to call and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest extends AppTest {

    @Test
    public void retailerLogsInToAHomeWithItsTilesHeaderAndSyncedTables() {
        HomeActivity home = loginAs("retail", "rt1234");
        assertEquals("Ravi Mobile Shop", ((TextView) home.findViewById(R.id.header_userName)).getText().toString());
        assertEquals("₹5000.00", ((TextView) home.findViewById(R.id.tv_balance)).getText().toString());
        // The label passed to homeTiles belongs to this member's tile set. The registration tile
        // must be absent for a retailer, the reverse of the distributor case below.
        List<String> tiles = homeTiles(home, R.string.prepaid);
        assertFalse(tiles.contains(home.getString(R.string.lbl_registration)));
        // start-up sync: operators of the prepaid service type are in the local table
        await(() -> new HomePageAdapter(home, new ArrayList<>()).getUtilityServices(home, "1").size() == 3);
        // A showing platform AlertDialog at this point would be the version prompt, which the last
        // test provokes by raising MVER.
        assertFalse("no update dialog for the current version", ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // the banner slideshow: five slides from the stand-in, and it turns (every 7 s)
        ViewPager slider = home.findViewById(R.id.viewpager);
        // The slide count is checked only once the pager is visible, in the same wait, so both
        // must hold together.
        await(() -> slider.getVisibility() == View.VISIBLE && slider.getAdapter().getCount() == 5);
        // The pager starts at item 0, so reaching item 1 without any click shows that the
        // slideshow advances on its own.
        await(() -> slider.getCurrentItem() == 1);
    }

    @Test
    public void distributorAndSuperDistributorSeeTheirMemberTiles() {
        HomeActivity home = loginAs("dist", "dt1234");
        // The tile list is fetched by the member-list label, a tile a retailer's home does not
        // carry.
        List<String> tiles = homeTiles(home, R.string.lbl_memberlist);
        assertTrue(tiles.contains(home.getString(R.string.lbl_registration)));
        assertFalse(tiles.contains(home.getString(R.string.prepaid)));
        // Opens the local database with the same name and version the app reads from CommonGeSe,
        // so the count below reads the table the start-up sync filled.
        DatabaseHelper db = new DatabaseHelper(home, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        // The child-user table must reach two rows for this distributor.
        await(() -> db.getRecordList(db.getSqtable_ChildUserInfo()).getCount() == 2);

        // log out and in as another member in one run: home's start-up sync runs for the new member
        drawerRow(home, R.string.logout);
        // Home must be finishing before the next login starts, so the super distributor's home is
        // a fresh activity.
        await(home::isFinishing);
        HomeActivity sd = loginAs("superdist", "sd1234");
        assertFalse(homeTiles(sd, R.string.lbl_topuptransfer).contains(sd.getString(R.string.prepaid)));
        // GetList is called with an empty string. The wait holds once the list includes the member
        // with this mobile, which only the new member's sync can supply.
        await(() -> sd.GetList(sd, "").stream().anyMatch(m -> m.getAmob().equals("9000000002")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // typeLogin only enters the credentials and presses login, so the server's refusal can be
        // read from the message it shows.
        typeLogin("retail", "wrong1");
        assertEquals("Invalid User ID or Password", awaitMessage());
    }

    @Test
    public void loginOtpIsCheckedBeforeHomeOpens() throws Exception {
        Loginactivity login = typeLogin("retailotp", "rt5678");
        // This member needs an OTP, so a dialog with the first OTP box appears instead of home.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.otp1) != null);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // The expected OTP is read from the member's pendingOtp record, not fixed in the test.
        String otp = server.find("members", "login", "retailotp").getString("pendingOtp");
        // Picks a code that cannot equal the real one: 000000, unless the real one is 000000, then
        // 111111.
        String wrong = otp.equals("000000") ? "111111" : "000000";
        // Each box takes one digit, in the order of the OTP array: digit i goes to OTP[i].
        for (int i = 0; i < 6; i++) ((EditText) sheet.findViewById(OTP[i])).setText(wrong.substring(i, i + 1));
        sheet.findViewById(R.id.btn_comsumbit).performClick();
        assertEquals("Invalid OTP", awaitMessage());
        for (int i = 0; i < 6; i++) ((EditText) sheet.findViewById(OTP[i])).setText(otp.substring(i, i + 1));
        sheet.findViewById(R.id.btn_comsumbit).performClick();
        // After the correct code, the next screen started from login must be home.
        assertEquals(HomeActivity.class.getName(), awaitNextScreen(login).getComponent().getClassName());
    }

    /**
     * Box ids of the six-digit OTP dialog, indexed by digit position.
     */
    static final int[] OTP = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6};

    @Test
    public void rememberMeFillsTheFieldsNextTimeAndTheDeviceIdIsMapped() throws Exception {
        Loginactivity login = startApp();
        ((EditText) login.findViewById(R.id.edt_username)).setText("retail");
        ((EditText) login.findViewById(R.id.edt_password)).setText("rt1234");
        // chkRem is clicked before login, so the saved fields must come from that login.
        login.findViewById(R.id.chkRem).performClick();
        login.findViewById(R.id.btn_login).performClick();
        awaitNextScreen(login);

        // A fresh start of the login screen must come up with the saved user id and password
        // already filled.
        Loginactivity again = startApp();
        assertEquals("retail", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("rt1234", ((EditText) again.findViewById(R.id.edt_password)).getText().toString());
        again.findViewById(R.id.btn_login).performClick();
        awaitNextScreen(again);
        // the token fetched at the first login is mapped at the next one
        JSONObject member = server.find("members", "login", "retail");
        // deviceId stays empty on the server until a later login sends the token fetched at the
        // first one.
        await(() -> !member.optString("deviceId").isEmpty());
    }

    @Test
    public void forgotPasswordChecksItsFieldsThenAsksTheServer() {
        Loginactivity login = startApp();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd forgot = open(shadowOf(login).getNextStartedActivity());
        ((EditText) forgot.findViewById(R.id.mobileno)).setText("90000");
        // Five digits fail the screen's own mobile check, which answers with its prompt string.
        forgot.findViewById(R.id.btn_forgot).performClick();
        assertEquals(forgot.getString(R.string.plsenterdigitmobno), awaitMessage());
        ((EditText) forgot.findViewById(R.id.mobileno)).setText("9000000003");
        ((EditText) forgot.findViewById(R.id.smspin)).setText("9999");
        // A valid ten-digit mobile with pin 9999 gets a reply other than the mobile prompt, and
        // the screen stays open.
        forgot.findViewById(R.id.btn_forgot).performClick();
        // awaitMessage is read repeatedly until the reply differs from the earlier prompt.
        await(() -> !awaitMessage().equals(forgot.getString(R.string.plsenterdigitmobno)));
        assertFalse(forgot.isFinishing());
        ((EditText) forgot.findViewById(R.id.smspin)).setText("3333");
        // With pin 3333 the request succeeds. Its AppCompat AlertDialog's positive button closes
        // the screen.
        forgot.findViewById(R.id.btn_forgot).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(forgot::isFinishing);
    }

    @Test
    public void notificationsListWhatTheServerHolds() {
        HomeActivity home = loginAs("retail", "rt1234");
        home.findViewById(R.id.img_notification).performClick();
        // The bell starts the list screen, which the test then opens from the started intent.
        NotificationList list = open(awaitNextScreen(home));
        RecyclerView rv = list.findViewById(R.id.list_notification);
        // The list must end up with exactly one entry.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void balanceRefreshClickToCallAndLogout() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        // The new balance is written on the server only, so the app can learn it only through the
        // refresh button.
        server.find("members", "login", "retail").put("balance", 4321.5);
        home.findViewById(R.id.img_bal).performClick();
        // 4321.5 must be kept in the shared state with two decimals, as 4321.50.
        await(() -> "4321.50".equals(CommonGeSe.GeSe.INSTANCE.getBal()));

        // The click-to-call row asks for confirmation first. Confirming must add exactly one
        // record to callRequests.
        drawerRow(home, R.string.txt_clicktocall);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.state.optJSONArray("callRequests").length() == 1);

        drawerRow(home, R.string.logout);
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        // Logout starts login through the action com.garrolor.Loginactivity rather than an
        // explicit class. The next line resolves that action through the package manager to check
        // which activity answers it.
        await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null && "com.garrolor.Loginactivity".equals(next[0].getAction()));
        assertEquals(Loginactivity.class.getName(), home.getPackageManager().resolveActivity(next[0], 0).activityInfo.name);
        assertTrue(home.isFinishing());
        // The first login record gains a LOGOUT value once the server has recorded the logout.
        await(() -> !server.state.optJSONArray("logins").optJSONObject(0).optString("LOGOUT").isEmpty());
    }

    @Test
    public void bottomNavigationOpensTheReportsAndSupportTabs() {
        HomeActivity home = loginAs("retail", "rt1234");
        BottomNavigationView nav = home.findViewById(R.id.bottomNavigation);
        // Waits for both the slides and the news text before leaving home, since returning to home
        // rebuilds it from them.
        await(() -> home.findViewById(R.id.viewpager).getVisibility() == View.VISIBLE // the slides are in
                && CommonGeSe.GeSe.INSTANCE.getStmsg().contains("Welcome")); // and the news
        nav.setSelectedItemId(R.id.nav_reports);
        // The reports tab shows the transaction-report label. The support tab must not, which is
        // how the switch is detected.
        await(() -> texts(home.findViewById(R.id.container)).contains(home.getString(R.string.trn_report)));
        nav.setSelectedItemId(R.id.nav_support);
        await(() -> !texts(home.findViewById(R.id.container)).contains(home.getString(R.string.trn_report)));
        // home again: its slider is built from the slides fetched at login, and shows; the news is on its line
        nav.setSelectedItemId(R.id.nav_home);
        // Back on home, text containing Welcome must be in the container again.
        await(() -> texts(home.findViewById(R.id.container)).stream().anyMatch(t -> t.contains("Welcome")));
        ViewPager slider = home.findViewById(R.id.viewpager);
        // The rebuilt slider must still have the five slides loaded at login.
        assertEquals(5, slider.getAdapter().getCount());
        assertEquals(View.VISIBLE, slider.getVisibility());
    }

    @Test
    public void signUpEnquiryIsStoredOnceByTheServer() throws Exception {
        Loginactivity login = startApp();
        login.findViewById(R.id.btn_signup).performClick();
        Enquiry enquiry = open(shadowOf(login).getNextStartedActivity());
        // An empty form is refused first for the missing member type.
        enquiry.findViewById(R.id.btnSubmit).performClick();
        assertEquals(enquiry.getString(R.string.plsselectmtype), awaitMessage());
        ((TextView) enquiry.findViewById(R.id.enquiry_mtype)).setText("Retailer");
        // Parallel arrays: each field id gets the value at the same index.
        int[] fields = {R.id.firm, R.id.fname, R.id.lname, R.id.mobile, R.id.city};
        String[] values = {"Asha Stores", "Asha", "Rao", "9000000055", "Pune"};
        for (int i = 0; i < fields.length; i++) ((EditText) enquiry.findViewById(fields[i])).setText(values[i]);
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // Exactly one enquiry is stored, and its FIRM is the firm that was typed.
        await(() -> server.state.optJSONArray("enquiries").length() == 1);
        assertEquals("Asha Stores", server.state.getJSONArray("enquiries").getJSONObject(0).getString("FIRM"));
        await(() -> awaitMessage().startsWith("Thank you"));
        // Cast to the AppCompat dialog to reach its positive button.
        androidx.appcompat.app.AlertDialog thanks = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !thanks.isShowing());

        // the form is cleared: sent again without a member type, it asks for one
        for (int i = 0; i < fields.length; i++) ((EditText) enquiry.findViewById(fields[i])).setText(values[i]);
        // The fields are refilled but the member type is not, so the prompt shows only if the type
        // was cleared after the first submit.
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // The thanks dialog stays the latest until a new one appears. Waiting for a different
        // dialog keeps awaitMessage from reading the old text.
        await(() -> ShadowDialog.getLatestDialog() != thanks);
        assertEquals(enquiry.getString(R.string.plsselectmtype), awaitMessage());
        ((TextView) enquiry.findViewById(R.id.enquiry_mtype)).setText("Retailer");
        enquiry.findViewById(R.id.btnSubmit).performClick();
        // With the type set again, the same data is answered with a message containing already,
        // and the stored count stays at one.
        await(() -> awaitMessage().contains("already"));
        assertEquals(1, server.state.getJSONArray("enquiries").length());
    }

    @Test
    public void aMandatoryVersionOnTheServerBlocksHomeWithTheUpdateDialog() throws Exception {
        // Raises the company's mandatory version to 6.0, above the app's own version, before
        // logging in.
        server.state.getJSONObject("company").put("MVER", "6.0");
        HomeActivity home = loginAs("retail", "rt1234");
        await(() -> "Please Update Application. It's Mandatory".equals(awaitMessage()));
        // Home stays open behind the blocking message instead of finishing.
        assertFalse(home.isFinishing());
    }
}

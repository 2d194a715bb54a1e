/*
 * Drives the app's wallet, add-money, online top-up, support, password, SMS PIN, profile, share,
 * rate and e-commerce screens under Robolectric, logging in through the shared test base and then
 * clicking views as a user would. The helpers find views by their exact text by walking the view
 * tree, scroll recycler lists further on each retry until a label appears, and resolve or pick out
 * the intents the app starts. Each test edits the fake server's member records before or after
 * acting, then checks the result both on screen and in the server's state. Tests that log in again
 * expect changes made earlier in the same test to still be on the server.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolor.fragment.AddMoneyFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvalia.GetSet.CommonGeSe;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Wallet, add money, online top-up, support, profile, share and rate, and e-commerce jobs. */
@RunWith(RobolectricTestRunner.class)
public class WalletSupportTest extends AppTest {

    /** Taps the tile (or row) showing this label inside the screen's part {@code id}, scrolling to it as a person does. */
    static void tap(Activity screen, int id, String label) {
        // found and scrolled are one-element arrays so the lambda handed to await can write to
        // them, since locals a lambda captures must be effectively final.
        View[] found = new View[1];
        int[] scrolled = {0};
        await(() -> {
            // The lookup restarts from the root part each time because scrolling a RecyclerView
            // rebinds its row views. Each miss scrolls one position further, so rows lower in the
            // list come into view one step at a time.
            if ((found[0] = withText(screen.findViewById(id), label)) != null) return true;
            scroll(screen.findViewById(id), scrolled[0]++);
            return false;
        });
        // The matched view is often a plain TextView inside a tile, so the loop climbs to the
        // nearest ancestor that has a click listener and clicks that tile or row.
        View v = found[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Scrolls every RecyclerView in the subtree to position, clamped to the last item. For
     * example, with 5 items and position 9 it calls scrollToPosition(4), so later retries stay at
     * the end of the list.
     */
    static void scroll(View view, int position) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(Math.min(position, ((RecyclerView) view).getAdapter().getItemCount() - 1));
        }
        // The loop also recurses into the children of a RecyclerView, so lists nested inside rows
        // are scrolled as well.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i), position);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the label.
     * Partial matches don't count, and EditTexts and Buttons also match because they are
     * TextViews. A null view yields null, because instanceof is false for null.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = withText(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** The screen an implicit action of the app opens, resolved through the manifest's intent-filters. */
    static <T extends Activity> T openAction(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // the next one.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // resolveActivity matches the intent's action, categories and data against the manifest's
        // intent-filters. A null result means no screen declares that action.
        ResolveInfo screen = from.getPackageManager().resolveActivity(next[0], 0);
        assertNotNull("no activity for " + next[0].getAction(), screen);
        // Copies the intent, keeping its extras, and gives it an explicit class so open starts
        // exactly the resolved screen.
        return open(new Intent(next[0]).setClassName(screen.activityInfo.packageName, screen.activityInfo.name));
    }

    /** What the app last handed to Android's chooser (pay with, share with). */
    static Intent chosen(Activity from) {
        Intent next;
        // Pops started intents and discards any that are not chooser intents. The chooser must
        // already have been started, because this loop does not wait. The intent the app really
        // built is wrapped in the chooser's EXTRA_INTENT.
        do next = shadowOf(from).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(next.getAction()));
        return next.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The id must name a TextView or a subclass; otherwise the cast throws.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void walletShowsBalanceAndOutstandingAndRefreshes() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        // Tapping the balance opens the wallet panel. The refresh button appearing marks the panel
        // as ready.
        home.findViewById(R.id.tv_balance).performClick();
        await(() -> home.findViewById(R.id.refreshbal) != null);
        // The balance shows with a rupee sign and two decimals, while the outstanding amount shows
        // only two decimals and no sign.
        assertEquals("₹5000.00", text(home, R.id.txt_balance));
        assertEquals("0.00", text(home, R.id.txt_os));
        // The DMR row stays hidden for this member. The last test sets wt to 2 and sees it shown.
        assertEquals(View.GONE, home.findViewById(R.id.lldmr_bal).getVisibility());
        // The server changes after login, so only the refresh shows the new values: 4200.75
        // becomes "₹4200.75" and 150.0 becomes "150.00".
        server.find("members", "login", "retail").put("balance", 4200.75).put("outstanding", 150.0);
        home.findViewById(R.id.refreshbal).performClick();
        await(() -> text(home, R.id.txt_balance).equals("₹4200.75"));
        assertEquals("150.00", text(home, R.id.txt_os));
    }

    @Test
    public void addMoneyShowsTheMembersUpiQrCodeToPaySaveAndShare() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        // a device with its storage mounted, whose user allows the app to read it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points the public directory at the external storage root so the download has somewhere
        // to write.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(home, R.id.container, home.getString(R.string.txt_addmoney));
        AddMoneyFragment[] shown = new AddMoneyFragment[1];
        // Waits for both the fragment and a non-empty base64 image, since the QR image can arrive
        // after the fragment shows. Assigning shown inside the condition keeps the exact instance
        // that passed.
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddMoneyFragment
                && !(shown[0] = (AddMoneyFragment) home.getSupportFragmentManager().findFragmentById(R.id.container)).getBase64().isEmpty());
        AddMoneyFragment page = shown[0];
        Drawable image0 = ((ImageView) home.findViewById(R.id.iv_qrcode)).getDrawable();
        assertEquals(256, ((BitmapDrawable) image0).getBitmap().getWidth());
        // the image the app shows is a real QR code of the link it pays with
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(page.getBase64())));
        // getRGB packs ARGB pixels row by row with the image width as scan size, the layout
        // RGBLuminanceSource reads.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded QR text must equal the fragment's link exactly, and that link must start
        // with the payee address and carry RT1003 in its tr parameter.
        assertEquals(page.getStrupi(), qr);
        assertTrue(qr, qr.startsWith("upi://pay?pa=garrolorpay@examplebank&") && qr.contains("&tr=RT1003&"));

        home.findViewById(R.id.btnupipayment).performClick();
        // The pay button goes through the chooser, and the wrapped intent carries the same link as
        // its data URI.
        Intent pay = chosen(home);
        assertEquals(Uri.parse(qr), pay.getData());
        home.findViewById(R.id.btndownload).performClick();
        assertEquals("Download Completed Please Check IN Filemeanger", awaitMessage());
        // The download has to produce a non-empty file before share is tried, because the share
        // uses that file.
        assertTrue(page.getSharefile().length() > 0);
        home.findViewById(R.id.btnshare).performClick();
        Intent share = chosen(home);
        // The shared file goes out as a content URI, not a file-path URI.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // the page's top-up request comes back to it
        home.findViewById(R.id.btn_topup).performClick();
        // Back from the top-up request screen starts a home screen again, which must land on the
        // add-money page.
        Activity request = open(awaitNextScreen(home));
        request.onBackPressed();
        HomeActivity back = open(awaitNextScreen(request));
        await(() -> back.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AddMoneyFragment);
        back.findViewById(R.id.btn_onlinetopup).performClick();
        // The online top-up button is checked only by the class its intent targets; the screen is
        // not opened here.
        assertEquals(RazorPayPGActivity.class.getName(), awaitNextScreen(back).getComponent().getClassName());
    }

    @Test
    public void onlineTopupIsRecordedUnpaidAndTheBalanceStays() throws Exception {
        // With wt at 2, the top-up screen offers the DMR wallet and the recorded transaction
        // carries WT "2".
        server.find("members", "login", "retail").put("wt", 2);
        HomeActivity home = loginAs("retail", "rt1234");
        tap(home, R.id.rv_topicon, home.getString(R.string.onlinetopup));
        RazorPayPGActivity topup = open(awaitNextScreen(home));
        // An amount of 0 is rejected in the same way as an empty one, with "Enter Amount".
        type(topup, R.id.et_amount, "0");
        topup.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Amount", awaitMessage());
        type(topup, R.id.et_amount, "500");
        topup.findViewById(R.id.rd_dmr).performClick();
        topup.findViewById(R.id.btnSubmit).performClick();
        // Submitting a valid amount first shows a confirmation dialog that names the chosen wallet
        // and the amount.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_errormsg) != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.txt_errormsg)).getText().toString().contains("Wallet : DMR\nAmount : 500"));
        // OK starts the payment, which fails in this build, and the failure is still written to
        // the server's pgTransactions.
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals("Payment failed: No payment service in this build; nothing was paid. Your balance is unchanged", awaitMessage());
        JSONArray pg = server.state.getJSONArray("pgTransactions");
        assertEquals("Failure", pg.getJSONObject(pg.length() - 1).getString("ST"));
        // The amount is stored formatted to two decimals, "500.00", although "500" was typed.
        assertEquals("500.00", pg.getJSONObject(pg.length() - 1).getString("AMT"));
        assertEquals("2", pg.getJSONObject(pg.length() - 1).getString("WT"));
        // The failed payment leaves the balance at 5000 both on the server and in the app's cached
        // "balance|dmr balance" pair.
        assertEquals(5000.0, server.find("members", "login", "retail").getDouble("balance"), 0);
        assertEquals("5000.00|0.00", CommonGeSe.GeSe.INSTANCE.getBal()); // both wallets as they were
    }

    @Test
    public void supportShowsCareDetailsTakesComplaintsListsThemAndTheBankDetails() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        LoginHomeTest.drawerRow(home, R.string.nav_support);
        // The drawer row starts an implicit action, and openAction resolves it through the
        // manifest to SupportActivity.
        SupportActivity support = openAction(home);
        assertEquals("9000000099", text(support, R.id.tv_CUmobile));

        support.findViewById(R.id.ll_compentry).performClick();
        ComplaintRegister entry = open(awaitNextScreen(support));
        // An empty submit asks for a complaint first.
        entry.findViewById(R.id.btn_comsumbit).performClick();
        assertEquals(entry.getString(R.string.plsslctcmplnt), awaitMessage());
        type(entry, R.id.compdtls, "Recharge of 199 not credited");
        // PIN 1234 is wrong and 3333 is accepted, the same PIN the next test uses as the old SMS
        // PIN.
        type(entry, R.id.ePin, "1234");
        entry.findViewById(R.id.btn_comsumbit).performClick();
        assertEquals(entry.getString(R.string.pinentercorrect), awaitMessage());
        type(entry, R.id.ePin, "3333");
        entry.findViewById(R.id.btn_comsumbit).performClick();
        // This is the first complaint in the server state, so it gets id 1.
        assertEquals("Complaint registered. Your complaint id is 1", awaitMessage());

        support.findViewById(R.id.ll_compstatus).performClick();
        ComplaintStatus status = open(awaitNextScreen(support));
        status.findViewById(R.id.btn_sumbit).performClick();
        // A status search needs either an id or a date.
        assertEquals("Please fill any one from Complaint ID  OR Complaint Date ", awaitMessage());
        type(status, R.id.complaint_id, "7");
        status.findViewById(R.id.btn_sumbit).performClick();
        assertEquals("No complaint found", awaitMessage());
        type(status, R.id.complaint_id, "1");
        status.findViewById(R.id.btn_sumbit).performClick();
        // A found id opens a report whose single row holds the typed complaint text.
        ComplaintStatusReport report = open(awaitNextScreen(status));
        RecyclerView rows = report.findViewById(R.id.rv_ComplaintStatus);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(LoginHomeTest.texts(rows).contains("Recharge of 199 not credited"));

        support.findViewById(R.id.ll_bankdetail).performClick();
        BankdetailActivity banks = open(awaitNextScreen(support));
        // The bank list loads after the screen opens, so the test waits for at least one row.
        await(() -> ((RecyclerView) banks.findViewById(R.id.bankList_lv)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        HomeActivity home = loginAs("retail", "rt1234");
        LoginHomeTest.drawerRow(home, R.string.change_pwd);
        ChangePassword change = openAction(home);
        type(change, R.id.edt_oldpwd, "wrong1");
        type(change, R.id.edt_newpwd, "new123");
        type(change, R.id.edt_confirmpwd, "new124");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals("The new value and its confirmation differ", awaitMessage());
        type(change, R.id.edt_confirmpwd, "new123");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals("Old password is incorrect", awaitMessage());
        type(change, R.id.edt_oldpwd, "rt1234");
        type(change, R.id.edt_newpwd, "new123");
        type(change, R.id.edt_confirmpwd, "new123");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals("Password changed successfully", awaitMessage());

        // After the change, the old password no longer logs in and the new one does.
        typeLogin("retail", "rt1234");
        assertEquals("Invalid User ID or Password", awaitMessage());
        loginAs("retail", "new123");
    }

    @Test
    public void changedSmsPinAndEditedProfileComeBackAtTheNextLogin() {
        HomeActivity home = loginAs("retail", "rt1234");
        LoginHomeTest.drawerRow(home, R.string.change_smspin);
        ChangeSMSPin pin = openAction(home);
        // A wrong old PIN is rejected before anything changes. 3333 then succeeds.
        type(pin, R.id.edt_oldpwd, "9999");
        type(pin, R.id.edt_newpwd, "5555");
        type(pin, R.id.edt_confirmpwd, "5555");
        pin.findViewById(R.id.btn_submit).performClick();
        assertEquals("Old SMS pin is incorrect", awaitMessage());
        type(pin, R.id.edt_oldpwd, "3333");
        type(pin, R.id.edt_newpwd, "5555");
        type(pin, R.id.edt_confirmpwd, "5555");
        pin.findViewById(R.id.btn_submit).performClick();
        assertEquals("SMS pin changed successfully", awaitMessage());

        home.findViewById(R.id.btneditprfile).performClick();
        EditProfile profile = openAction(home);
        assertEquals("Pune", text(profile, R.id.edt_rgcity));
        // A 4-digit pincode is rejected, because exactly 6 digits are required.
        type(profile, R.id.pincode, "4110");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter a 6 digit pincode", awaitMessage());
        type(profile, R.id.pincode, "400001");
        type(profile, R.id.edt_rgcity, "Mumbai");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("Profile updated successfully", awaitMessage());

        // A fresh login loads the saved PIN, city and pincode into the shared CommonGeSe
        // singleton, which proves the server stored them.
        loginAs("retail", "rt1234");
        assertEquals("5555", CommonGeSe.GeSe.INSTANCE.getSmspwd());
        assertEquals("Mumbai", CommonGeSe.GeSe.INSTANCE.getFirmCity());
        assertEquals("400001", CommonGeSe.GeSe.INSTANCE.getPincode());
    }

    @Test
    public void drawerSharesTheAppAndOpensItsStorePage() {
        HomeActivity home = loginAs("retail", "rt1234");
        LoginHomeTest.drawerRow(home, R.string.txt_shareus);
        Intent share = chosen(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garrolor", share.getStringExtra(Intent.EXTRA_TEXT));
        LoginHomeTest.drawerRow(home, R.string.txt_rateus);
        // Rate us starts a market URI directly rather than through a chooser.
        assertEquals(Uri.parse("market://details?id=com.garrolor"), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void productIsBoughtFromTheWalletAndShowsInTheOrderStatus() throws Exception {
        HomeActivity home = loginAs("retail", "rt1234");
        tap(home, R.id.container, home.getString(R.string.ecommerce));
        EcommBasePage shop = open(awaitNextScreen(home));
        RecyclerView products = shop.findViewById(R.id.rv_productlist);
        // Waits until both products on the server are listed before tapping one.
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 2);
        tap(shop, R.id.rv_productlist, "Thermal Receipt Printer");
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog shows the total unformatted, as "2350.0".
        assertEquals("2350.0", ((TextView) details.findViewById(R.id.txt_totalamt)).getText().toString());
        details.findViewById(R.id.btnbynow).performClick();
        Activity buy = open(awaitNextScreen(shop));
        type(buy, R.id.edt_cname, "Asha Rao");
        // A 5-digit mobile number is rejected, because 10 digits are required.
        type(buy, R.id.edt_cmob, "98200");
        type(buy, R.id.edt_cadd, "Shop 4 & 5, Hill Road, Pune");
        buy.findViewById(R.id.btnbynow).performClick();
        assertEquals("Please enter a valid 10 digit mobile number", awaitMessage());
        type(buy, R.id.edt_cmob, "9820012345");
        buy.findViewById(R.id.btnbynow).performClick();
        assertEquals("Order 1 placed. 2350.00 is debited from your wallet", awaitMessage());
        // 5000 minus 2350 leaves a balance of 2650.
        assertEquals(2650.0, server.find("members", "login", "retail").getDouble("balance"), 0);
        assertEquals("Shop 4 & 5, Hill Road, Pune", server.find("orders", "ORDID", "1").getString("CADD"));

        // Logs in again and switches the bottom navigation to reports, where the product status
        // tile is.
        HomeActivity again = loginAs("retail", "rt1234");
        ((BottomNavigationView) again.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_reports);
        tap(again, R.id.container, again.getString(R.string.txt_productstatus));
        Activity orders = open(awaitNextScreen(again));
        type(orders, R.id.order_id, "1");
        orders.findViewById(R.id.btn_search).performClick();
        RecyclerView rows = orders.findViewById(R.id.rv_productlist);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The order found by id 1 shows the status "Ordered".
        assertTrue(LoginHomeTest.texts(rows).contains("Ordered"));
    }

    @Test
    public void walletSplitsTheRegularAndDmrBalances() throws Exception {
        // wt 2 makes the member a two-wallet account, and dmrBalance sets the second wallet.
        server.find("members", "login", "retail").put("wt", 2).put("dmrBalance", 750.0);
        HomeActivity home = loginAs("retail", "rt1234");
        home.findViewById(R.id.tv_balance).performClick();
        await(() -> home.findViewById(R.id.refreshbal) != null);
        assertEquals("₹5000.00", text(home, R.id.txt_balance));
        assertEquals("₹ 750.00", text(home, R.id.txt_dmrbal));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lldmr_bal).getVisibility());
    }
}

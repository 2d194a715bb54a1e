package com.garrolor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import java.util.List;
import java.util.ArrayList;
import android.widget.ListView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import rdservice.RDServiceStandIn;

/**
 * Base of the job tests: the backend stand-in on 127.0.0.1 for each test, the app pointed at it,
 * and the steps every job starts with (log in, wait for the server's answer on the main looper).
 */
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        CommonGeSe.GeSe.INSTANCE.setApp_url("http://127.0.0.1:" + server.port() + "/mrechargewsa/");
        System.setProperty("banner.url", "http://127.0.0.1:" + server.port() + "/");
        // As on a device: storage is mounted, and the providers that the manifest declares are created at the app's start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.app.Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>()); // a new app: its own shared folders
        ReflectionHelpers.setStaticField(com.canhub.cropper.BitmapUtils.class, "mMaxTextureSize", 4096); // no EGL here: the cropper gets a typical GPU's largest texture size
        try {
            for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // Each test is a fresh start of the app: the once-per-process start-up sync runs again.
        BaseActivity.Constvalue.INSTANCE.setRequired(true);
        BaseActivity.Constvalue.INSTANCE.setRequired1(true);
        BaseActivity.Constvalue.INSTANCE.setReqirebanner(true);
        BaseActivity.Constvalue.INSTANCE.setSelectedWallet(1);
        // The phone's capture apps: the RD service stand-in under a fingerprint device's package
        // (the first of R.array.RDservicePackage) and under the face RD app's.
        installApp("com.mantra.rdservice", "in.gov.uidai.rdservice.fp.INFO", "in.gov.uidai.rdservice.fp.CAPTURE");
        installApp("in.gov.uidai.facerd", "in.gov.uidai.rdservice.face.CAPTURE");
    }

    static void installApp(String pkg, String... actions) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName app = new ComponentName(pkg, RDServiceStandIn.class.getName());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(app, filter);
    }

    /** The app on this host that the screen's next request for a result resolves to (a chooser offers its inner intent) runs, and its answer goes back. */
    protected static void capture(Activity screen) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        Intent asked = next[0].intent;
        Intent inner = Intent.ACTION_CHOOSER.equals(asked.getAction()) ? asked.getParcelableExtra(Intent.EXTRA_INTENT) : asked;
        ResolveInfo app = screen.getPackageManager().resolveActivity(inner, 0);
        Activity answered = open(new Intent(inner).setClassName(app.activityInfo.packageName, app.activityInfo.name));
        shadowOf(screen).receiveResult(asked, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    @After
    public void stopBackend() {
        // The app's calls still on the wire get their answers in this test, not as errors in the next one.
        okhttp3.OkHttpClient client = ReflectionHelpers.getStaticField(com.androidnetworking.common.ANRequest.class, "DEFAULT_CLIENT");
        await(() -> client.dispatcher().runningCallsCount() == 0);
        server.stop();
    }

    /** Runs the main looper until {@code done} holds (the app's network replies arrive there). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen of this app that the activity started, waiting for it. */
    protected static Intent awaitNextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app at its launcher and goes on to the login screen, through the splash on a first run. */
    protected static Loginactivity startApp() {
        Activity screen = Robolectric.buildActivity(SplashScreenVsibilty.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            screen = open(next);
            screen.findViewById(R.id.btn_splash).performClick();
            next = shadowOf(screen).getNextStartedActivity();
        }
        return open(next);
    }

    /** Logs in from the app's start; the login screen is returned. */
    protected static Loginactivity typeLogin(String userId, String password) {
        Loginactivity login = startApp();
        ((EditText) login.findViewById(R.id.edt_username)).setText(userId);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and returns home once its start-up sync has stored a member's children (the member pickers read them). */
    protected static HomeActivity loginAs(String userId, String password) {
        HomeActivity home = open(awaitNextScreen(typeLogin(userId, password)));
        if (!CommonGeSe.GeSe.INSTANCE.getMembertype().equals(CommonGeSe.GeSe.INSTANCE.getRTLevel())) {
            await(() -> home.GetList(home, "").size() > 0);
        }
        return home;
    }

    /** The message of the newest dialog, once one shows that is not the progress dialog. */
    protected static String awaitMessage() {
        String[] text = new String[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : d.findViewById(android.R.id.message);
            return m != null && (text[0] = m.getText().toString()) != null;
        });
        assertNotNull(text[0]);
        return text[0];
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The home tiles, once the first tiles show. */
    static List<String> homeTiles(HomeActivity home) {
        return homeTiles(home, R.string.mtransfer);
    }

    /** The home tiles, once the tile with this label shows. */
    static List<String> homeTiles(HomeActivity home, int label) {
        await(() -> texts(home.findViewById(R.id.container)).contains(home.getString(label)));
        return texts(home.findViewById(R.id.container));
    }

    /** Clicks the drawer row with this label, as a person does. */
    static void drawerRow(Activity screen, int label) {
        ListView list = screen.findViewById(R.id.drawer_list);
        String wanted = screen.getString(label);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(wanted)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + wanted);
    }

}

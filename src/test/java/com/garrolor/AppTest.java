package com.garrolor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import java.util.List;
import java.util.ArrayList;
import android.widget.ListView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.norvalia.BaseActivity;
import com.squareup.picasso.Picasso;
import com.norvalia.GetSet.CommonGeSe;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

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
        // As on a device: storage is mounted, and Picasso has the context its own provider would give it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException setByAnEarlierTest) {
            // one per process
        }
        // Each test is a fresh start of the app: the once-per-process start-up sync runs again.
        BaseActivity.Constvalue.INSTANCE.setRequired(true);
        BaseActivity.Constvalue.INSTANCE.setRequired1(true);
        BaseActivity.Constvalue.INSTANCE.setSelectedWallet(1);
    }

    @After
    public void stopBackend() {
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

/*
 * Checks the start path with plain Robolectric activity builds, without the logged-in helpers the
 * other tests use. The launcher is built twice around a splash tap: the first build must route to
 * the splash screen and the second, after the tap, straight to login while finishing itself, so
 * the three builds have to run in this order. The login test taps the login button with bad input
 * and reads the message of the latest dialog each time.
 */
package com.garrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start path: launcher routing, the splash screen and the login screen's own checks. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    static String nextScreen(Activity activity) {
        // getNextStartedActivity takes the next started intent off the activity's queue, so a
        // second call will not see the same intent again. null means the activity has started
        // nothing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static String latestDialogMessage() {
        // The latest dialog has to exist and have a standard message view; otherwise this throws
        // NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launcherOpensSplashOnFirstRunThenLoginOnceTheSplashRowIsStored() {
        Activity launcher = Robolectric.buildActivity(SplashScreenVsibilty.class).setup().get();
        // On a first run the launcher starts the splash screen.
        assertEquals(SplashActivity.class.getName(), nextScreen(launcher));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_splash).performClick();
        // The splash button leads on to login, and the state it leaves behind decides where the
        // next launcher build goes.
        assertEquals(Loginactivity.class.getName(), nextScreen(splash));

        Activity again = Robolectric.buildActivity(SplashScreenVsibilty.class).setup().get();
        assertEquals(Loginactivity.class.getName(), nextScreen(again));
        // Once that state is present, the launcher goes straight to login and finishes itself.
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginRefusesAnEmptyUserIdAndAPasswordWithABlank() {
        Loginactivity login = Robolectric.buildActivity(Loginactivity.class).setup().get();
        Button loginButton = login.findViewById(R.id.btn_login);

        loginButton.performClick();
        // An empty user id is refused before the password is checked.
        assertEquals(login.getString(R.string.plsenteruseid), latestDialogMessage());

        ((EditText) login.findViewById(R.id.edt_username)).setText("retail");
        ((EditText) login.findViewById(R.id.edt_password)).setText("rt 1234");
        // The first message dialog is dismissed before the second tap, so the message read
        // afterwards comes from that tap.
        ShadowDialog.getLatestDialog().dismiss();
        loginButton.performClick();
        // A password that contains a blank is refused with pwd_errormsg.
        assertEquals(login.getString(R.string.pwd_errormsg), latestDialogMessage());
    }
}

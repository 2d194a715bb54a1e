package com.garrolor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvalia.GetSet.CommonGeSe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest extends AppTest {

    @Test
    public void retailerLogsInAndSeesHome() {
        HomeActivity home = loginAs("retail", "rt1234");
        assertEquals("Ravi Mobile Shop", CommonGeSe.GeSe.INSTANCE.getFirm());
        assertEquals("5000.00", CommonGeSe.GeSe.INSTANCE.getBal());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        typeLogin("retail", "wrong1");
        assertEquals("Invalid User ID or Password", awaitMessage());
    }
}

/*
 * Checks that init reports "initialized" to the game as its first answer and that login() shows a
 * dialog offering both the account and the phone choice.
 */
package com.welretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class WelretiaSDKTest extends SdkTestBase {

    @Test
    public void initReportsToTheGameAndLoginOpensTheChoice() {
        start(params());
        assertEquals("initialized", received.get(0));

        // Without TestMode, login() opens the choice dialog directly.
        WelretiaSDK.getInstance().login();
        assertTrue(dialog().isShowing());
        assertEquals(View.VISIBLE, view("login_account").getVisibility());
        assertEquals(View.VISIBLE, view("login_phone").getVisibility());
    }
}

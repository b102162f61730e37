package com.talrotia.delta_asia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.LoginDialog;

import app.core.TradeSession;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;

/**
 * The login popup's "Remember login ID": ticked at a login, the next popup (after the logout) shows
 * the id; unticked, the next popup's id field is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberLoginIdTest {

    @Test
    public void rememberLoginIdTickedKeepsTheIdForTheNextPopupAndUntickedForgetsIt() throws Exception {
        Activity main = TradeSession.start();
        for (boolean remember : new boolean[]{true, false}) {
            LoginDialog.show(main);
            CheckBox box = LoginDialog.loginDialog.findViewById(ViewIds.remember_cb);
            if (box.isChecked() != remember) {
                box.performClick();
            }
            ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
            ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
            LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
            Activity before = main;
            TradeSession.await(() -> LibraryFacade.isLoginOn() && shadowOf(before).peekNextStartedActivity() != null, 20);
            TradeSession.next(main);
            main = TradeSession.logout();

            LoginDialog.show(main);
            assertEquals(remember ? "DEMO1" : "", ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).getText().toString());
            LoginDialog.loginDialog.dismiss();
        }
    }
}

package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.LibUiUtils;

import account.AccountHolder;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;

/** The trade login, first login, logout and session timeout, and the version check, against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {

    @Test
    public void startChecksTheVersionWithTheGateway() throws Exception {
        TradeSession.start();
        assertTrue(VersionChecker.isHadCheckVersion());
        assertEquals("RTN00000", VersionChecker.returnCode);
    }

    @Test
    public void demoClientLogsInAndOutThroughTheLoginDialog() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        assertEquals("DEMO1", TradeLoginManager.tfaLoginResponse.getUserId());
        assertEquals("C100001", AccountHolder.getCurrent().getSelectedAccount().getClientId());
        assertEquals(TradeLoginManager.sessionId, AccountHolder.getCurrent().getSessionId());

        LoginDialog.show(main);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(ViewIds.sure).performClick();
        TradeSession.await(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null, 10);
        TradeSession.next(main);
        assertFalse(LibraryFacade.isLoginOn());
        assertNull(AccountHolder.getCurrent());
    }

    /** A client flagged for first login in clients.txt is told to change the password, and Change now opens the form. */
    @Test
    public void firstLoginLeadsToThePasswordChange() throws Exception {
        MainActivity main = TradeSession.start();
        TradeSession.typeLogin(main, "DEMO3", "Demo2468");
        Dialog expired = TradeSession.awaitDialog(main.getString(StringIds.login_password_message_expired), 10);
        TradeSession.click(expired, main.getString(StringIds.login_password_button_change_now));
        assertTrue(TradeSession.awaitDialog(main.getString(StringIds.change_login_pwd) + "[DEMO3]", 5).isShowing());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheFormIsOpenAgain() throws Exception {
        TradeSession.typeLogin(TradeSession.start(), "DEMO1", "Demo0000");
        Dialog refused = TradeSession.awaitDialog("Invalid login ID or password", 10);
        assertTrue(refused.isShowing());
        TradeSession.await(() -> LoginDialog.loginDialog.findViewById(ViewIds.login).isEnabled(), 5);
        assertFalse(LibraryFacade.isLoginOn());
        assertTrue(LoginDialog.loginDialog.isShowing());
    }
}

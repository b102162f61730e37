package com.talrotia.delta_asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.openTab;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.mq.basefragments.Screens;

import app.resources3.ViewIds;

/**
 * The web pages of a user who has not logged in. The ad banners of the news tab and the
 * More menu. And the rule the account pages rest on: without a trade session
 * the WebView page gets no URL and asks for the login. A class apart from WebPagesTest, as the
 * app keeps its login state in statics that a logged-in test leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPromptTest {

    @Test
    public void cashTabLoggedOutLoadsNoPageAndAsksForTheLogin() throws Exception {
        MainActivity main = openTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // the account pages need the session: no URL, the login prompt instead, and a tap on it logs in
        assertEquals(null, shadowOf((WebView) main.findViewById(ViewIds.webview)).getLastLoadedUrl());
        View prompt = main.findViewById(ViewIds.please_login_first_tv);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginDialog.loginDialog != null && LoginDialog.loginDialog.isShowing());
        // its links to reset the password, to open an account and to call customer service show their text
        assertTrue(Screens.texts(LoginDialog.loginDialog.getWindow().getDecorView()).contains("reset_password_tv=Forgot password\nopen_account=Open an account\ncall_cs=Call customer service\n"));
    }


    @Test
    public void bannersOfTheNewsTabAndTheMoreMenuShowTheBrokersAdPages() throws Exception {
        MainActivity main = openTab(ModuleManager.NEWS);
        String banner = shadowOf((WebView) main.findViewById(ViewIds.webview_ad)).getLastLoadedUrl();
        assertEquals(DeltaAsiaWebViewUrl.Advertisement.INFO.getUrl(), banner);
        assertTrue(WebPagesTest.served(banner).contains("<title>News banner</title>"));

        main.showMorePop(false);
        shadowOf(Looper.getMainLooper()).idle();
        View menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String more = shadowOf((WebView) menu.findViewById(ViewIds.menu_webview)).getLastLoadedUrl();
        assertEquals(DeltaAsiaWebViewUrl.Advertisement.MORE.getUrl(), more);
        assertTrue(WebPagesTest.served(more).contains("<title>More banner</title>"));
    }

}

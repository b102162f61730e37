package com.talrotia.delta_asia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.started;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.library.android.ModuleManager;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.mq.setting.SettingHelper;

import app.core.VersionChecker;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * Opening an account: the app's landing link opens the login popup (which offers to open an
 * account); the account-opening tab is the broker's web page, in the user's language.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    @Test
    public void landingLinkOpensTheLoginPopupAndTabOneTheAccountOpeningPage() throws Exception {
        // A fresh start is logged out (an earlier test in this JVM may have logged in).
        LibUiUtils.useDynamicToken = false;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.talrotia.deltaasia://landing?page=login"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StandIns.quoteServer();
        StandIns.tradeGateway();
        Welcome welcome = Robolectric.buildActivity(Welcome.class, link).setup().get();
        // Welcome hands over after 300 ms; the version check's reply waits for the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(welcome, MainActivity.class)).setup().get();
        await(VersionChecker::isHadCheckVersion, 10);

        assertTrue(LoginDialog.loginDialog != null && LoginDialog.loginDialog.isShowing());
        // The popup's "open account" link selects tab 1, the account-opening page.
        LoginDialog.loginDialog.findViewById(ViewIds.open_account).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ModuleManager.curMenuId);

        DeltaAsiaWebViewFragment page = find(main.getSupportFragmentManager());
        assertNotNull(page);
        // The page in the app's language (the web pages' code of the language setting).
        assertEquals("https://accopen.brokerage-portal.example/accopen/i/home?lang="
                        + SettingHelper.getLanguageForWebview().toLowerCase(Locale.ROOT),
                shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void landingLinkWithAPercentSignInAValueStillOpensTheLoginPopup() throws Exception {
        LibUiUtils.useDynamicToken = false;
        // A campaign value "50%", escaped in the link; the query the app reads holds it unescaped.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.talrotia.deltaasia://landing?page=login&promo=50%25"));
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StandIns.quoteServer();
        StandIns.tradeGateway();
        Welcome welcome = Robolectric.buildActivity(Welcome.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Robolectric.buildActivity(MainActivity.class, started(welcome, MainActivity.class)).setup().get();
        await(VersionChecker::isHadCheckVersion, 10);

        assertTrue(LoginDialog.loginDialog != null && LoginDialog.loginDialog.isShowing());
    }

    private static DeltaAsiaWebViewFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DeltaAsiaWebViewFragment && f.isVisible()) {
                return (DeltaAsiaWebViewFragment) f;
            }
            DeltaAsiaWebViewFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}

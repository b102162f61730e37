package com.talrotia.android.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.mq.basefragments.Screens;

import account.RootChecker;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The checks at the start: a rooted device is turned away by the launcher screen, and an
 * app the gateway no longer supports is sent to the store once the main screen is up; and the
 * full-page ad that the main screen shows at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {

    /** A root manager installed: the splash says so, never opens the main screen, and its one button exits. */
    @Test
    public void rootedDeviceIsTurnedAwayAtTheStart() {
        installPackage("com.topjohnwu.magisk");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(welcome).getNextStartedActivity());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(welcome.getString(StringIds.root_device_not_supported),
                ((TextView) dialog.findViewById(ViewIds.info)).getText().toString());
        dialog.findViewById(ViewIds.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * An app older than the gateway's oldest supported version (stubs/standin/trade/clients.txt): once the
     * main screen is up it says an update is required, and Update opens the app's store page and exits.
     */
    @Test
    public void tooOldAppIsSentToTheStoreOnceTheMainScreenIsUp() throws Exception {
        StandIns.tradeGateway();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionName = "0.9.0";
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 1000 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(StringIds.com_talrotia_checkversion_N), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("market://details?id=" + app), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Logged out, the main screen shows the full-page ad once the app has fetched its page from the web-page stand-in. */
    @Test
    public void fullPageAdShowsOnceTheMainScreenIsUp() throws Exception {
        StandIns.otherServers();
        Welcome.isStartupEnabled = true; // as in a new process: an earlier test of this JVM may have had its start
        MainActivity main = Screens.launchApp();
        Screens.await(() -> main.getCrazyAdPopup() != null && main.getCrazyAdPopup().isShowing(), 10);
        assertEquals(DeltaAsiaWebViewUrl.Advertisement.FULL_PAGE.getUrl(),
                shadowOf((WebView) main.getCrazyAdPopup().findViewById(ViewIds.crazy_ad_wv)).getLastLoadedUrl());
    }

    /** Each sign of root counts by itself: a build signed with test keys, a root manager app. */
    @Test
    public void eachSignOfRootCounts() {
        ShadowBuild.setTags("release-keys");
        assertFalse(RootChecker.isDeviceRooted(RuntimeEnvironment.getApplication()));
        ShadowBuild.setTags("test-keys");
        assertTrue(RootChecker.isDeviceRooted(RuntimeEnvironment.getApplication()));
        ShadowBuild.setTags("release-keys");
        installPackage("eu.chainfire.supersu");
        assertTrue(RootChecker.isDeviceRooted(RuntimeEnvironment.getApplication()));
    }

    private static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

package com.talrotia.mq.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.started;
import static com.talrotia.library.mq.basefragments.Screens.texts;
import static com.talrotia.library.mq.basefragments.Screens.textColour;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.firebase.provider.FirebaseInitProvider;
import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.android.iq.Welcome;
import com.talrotia.delta_asia.DeltaAsiaWebViewUrl;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LoginManager;
import com.talrotia.library.components.MoreMenuDialog;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.personalcenter.PersonalCenterActivity;

import app.core.TradeLoginManager;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import standin.StandIns;
import app.resources3.StyleIds;

/**
 * Settings as the user reaches them: the More menu's settings button opens the personal centre,
 * whose settings row opens the settings screen. What is chosen there is saved, and read back by
 * the code that uses it when the app starts again (InitHelper's SettingHelper.initSetupParams and
 * AppUtil's SettingHelper.initLan).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void englishChosenInSettingsRestartsTheScreenInEnglishAndStaysAfterARestart() throws Exception {
        MainActivity main = startMain();
        SettingActivity settings = openSettings(main);
        try {
            settings.findViewById(ViewIds.setting_lan_en).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(settings.isFinishing());
            Intent again = started(settings, SettingActivity.class);
            SettingActivity english = Robolectric.buildActivity(SettingActivity.class, again).setup().get();
            assertEquals(Locale.ENGLISH, english.getResources().getConfiguration().getLocales().get(0));
            // The chosen language stands out in colour from the others.
            int chosen = textColour(english.findViewById(ViewIds.setting_lan_en)), other = textColour(english.findViewById(ViewIds.setting_lan_tc));
            assertNotEquals(chosen, other);
            assertEquals(other, textColour(english.findViewById(ViewIds.setting_lan_sc)));

            // The next start reads the saved choice; the pages and servers are then asked in English.
            SettingLibHelper.globalLan = SettingLibHelper.TC;
            SettingHelper.initSetupParams(RuntimeEnvironment.getApplication());
            assertEquals(SettingLibHelper.ENG, SettingLibHelper.globalLan);
            assertEquals("eng", SettingLibHelper.getLang());
            assertTrue(DeltaAsiaWebViewUrl.Content.OPEN_ACCOUNT.getUrl().endsWith("?lang=en"));
        } finally {
            SettingHelper.getSetupPref().edit().putInt("language", SettingLibHelper.TC).commit();
            SettingLibHelper.changeLanOnly(RuntimeEnvironment.getApplication(), SettingLibHelper.TC);
        }
    }

    @Test
    public void themeAndUpDownColoursChosenInSettingsAreUsedAfterARestart() throws Exception {
        MainActivity main = startMain();
        SettingActivity settings = openSettings(main);
        try {
            // The rows carry their labels, the titles of the pages they open.
            assertTrue(texts(settings).containsAll(List.of(settings.getString(StringIds.com_talrotia_setting_bg_color),
                    settings.getString(StringIds.com_talrotia_setting_updown_color), settings.getString(StringIds.com_talrotia_setting_lan_en))));
            assertTrue(texts(settings).containsAll(List.of("Watchlist grid", "Step button position")));
            settings.findViewById(ViewIds.setting_theme_color_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each option names its colour.
            assertTrue(texts(settings).containsAll(List.of("White", "Red", "Dark", "Follow system")));
            settings.findViewById(ViewIds.setting_bg1_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The theme change puts a fresh settings page in place: back to the list, then the colours.
            settings.findViewById(ViewIds.setting_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            settings.findViewById(ViewIds.setting_updown_color_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(settings).containsAll(List.of("Red for rises", "Green for falls", "Green for rises", "Red for falls")));
            settings.findViewById(ViewIds.red_down_layout).performClick();

            SettingHelper.bgColor = 2;
            SettingLibHelper.upDownColor = 0;
            SettingHelper.initSetupParams(RuntimeEnvironment.getApplication());
            SettingHelper.initLan(RuntimeEnvironment.getApplication());
            // White ("classic") theme on the next screen; a rise is drawn in the "down" colour.
            SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(StyleIds.Theme_Classic, (int) ReflectionHelpers.callInstanceMethod(next, "getThemeResId"));
            assertEquals(2, AppUtil.getUpDownColor("+1.5%", 1, 2, 0));
            assertEquals(1, AppUtil.getUpDownColor("-0.3", 1, 2, 0));
        } finally {
            SettingHelper.changeThemeFromSetting(2);
            SettingHelper.changeUpdownColor(0);
            SettingHelper.getSetupPref().edit().putBoolean("Follow System", false).commit();
        }
    }

    @Test
    public void backFromAnOptionShowsTheSettingsListAgainWithItsBackArrow() throws Exception {
        SettingActivity settings = openSettings(startMain());
        settings.findViewById(ViewIds.setting_mygroup_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.findViewById(ViewIds.setting_main).isShown());
        settings.findViewById(ViewIds.setting_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.findViewById(ViewIds.setting_main).isShown());
        assertTrue(settings.findViewById(ViewIds.setting_back).isShown());
    }

    @Test
    public void sessionTimeoutIsKeptOnlyWhenTheGatewayAcceptsIt() throws Exception {
        StandIns.quoteServer();
        StandIns.tradeGateway();
        MainActivity main = startMain();
        if (!LibraryFacade.isLoginOn()) {
            LoginDialog.show(main);
            ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
            ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
            LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
            await(LibraryFacade::isLoginOn, 20);
        }
        PersonalCenterActivity center = openPersonalCenter(main);
        assertTrue(texts(center).contains(center.getString(StringIds.com_talrotia_center_timeout)));
        center.findViewById(ViewIds.center_timeout_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(center).containsAll(List.of("15 minutes", "30 minutes", "45 minutes")));
        String session = TradeLoginManager.getValue("sessionId");
        try {
            center.findViewById(ViewIds.fourtyfivemin_layout).performClick();
            await(() -> SettingHelper.timeout == 45, 10);
            assertEquals(45, SettingHelper.getSetupPref().getInt("sessionTimeout", 0));
            assertEquals(45, LoginManager.getQuoteTimeOut());

            // A session the gateway no longer knows: the choice is refused and the old one stays.
            TradeLoginManager.loginParams.put("sessionId", "EXPIRED");
            center.findViewById(ViewIds.fifteenmin_layout).performClick();
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(45, SettingHelper.timeout);
            SettingHelper.initSetupParams(RuntimeEnvironment.getApplication());
            assertEquals(45, LoginManager.getQuoteTimeOut());
        } finally {
            TradeLoginManager.loginParams.put("sessionId", session);
            SettingHelper.timeout = SettingHelper.TIMEOUT_ARRAY[1];
            SettingHelper.getSetupPref().edit().putInt("sessionTimeout", SettingHelper.timeout).commit();
            LoginManager.setQuoteTimeOut(SettingHelper.timeout);
        }
    }

    @Test
    public void userGuideOpenedAgainAfterTheBackKeyStartsFromItsFirstPage() throws Exception {
        PersonalCenterActivity center = openPersonalCenter(startMain());
        center.findViewById(ViewIds.center_guide_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(ViewIds.next).performClick();
        guide.findViewById(ViewIds.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) guide.findViewById(ViewIds.userGuideViewpager)).getCurrentItem());
        // Left with the back key, then opened again: "next" goes from the first page to the second.
        guide.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        center.findViewById(ViewIds.center_guide_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(ViewIds.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) guide.findViewById(ViewIds.userGuideViewpager)).getCurrentItem());
    }

    private static SettingActivity openSettings(MainActivity main) {
        PersonalCenterActivity center = openPersonalCenter(main);
        center.findViewById(ViewIds.center_setting_layout).performClick();
        Intent intent = started(center, SettingActivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static PersonalCenterActivity openPersonalCenter(MainActivity main) {
        main.findViewById(ViewIds.menu_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MoreMenuDialog && dialog.isShowing()) {
                dialog.findViewById(ViewIds.setting).performClick();
            }
        }
        Intent intent = started(main, PersonalCenterActivity.class);
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return center;
    }

    private static MainActivity startMain() throws Exception {
        // This test's application's settings (the field may still hold an earlier test's ones).
        SettingHelper.setupPref = RuntimeEnvironment.getApplication().getSharedPreferences("prefSetting", Context.MODE_PRIVATE);
        // the host starts the manifest's providers with the app (Robolectric does not): FirebaseApp's
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.talrotia.deltaasia.firebaseinitprovider");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, launch).setup().get();
        // Welcome hands over after 300 ms; the version check's reply waits for the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = started(welcome, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}

package com.talrotia.android.iq.tfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.mq.basefragments.Screens;
import com.talrotia.mq.setting.SettingHelper;
import com.talrotia.personalcenter.PersonalCenterActivity;

import app.core.TradeLoginManager;
import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import app.tfa.TfaEmailRegisterFragment;
import app.tfa.TfaHelper;
import app.tfa.TfaSetupFragment;

/**
 * A client whose account asks for a second factor (DEMO2, tfa NR on the gateway stand-in)
 * logs in and is sent to the 2FA registration, gets the registration code by email (the
 * stand-in's mailbox), registers this device and finishes the login with a TOTP of the new key;
 * then revokes the registration on the account page (which leaves the gateway's DEMO2 as it was).
 */
@RunWith(RobolectricTestRunner.class)
public class TfaRegistrationTest {

    @Test
    public void clientRegistersATotpDeviceAtLoginAndRevokesIt() throws Exception {
        MainActivity main = TradeSession.start();
        TFARegistration tfa = loginAndOpenRegistration(main);
        tfa.findViewById(ViewIds.tfa_activateNow).performClick();
        await(() -> tfa.currentFragment instanceof TfaEmailRegisterFragment && tfa.currentFragment.getView() != null, 10);
        TfaEmailRegisterFragment email = (TfaEmailRegisterFragment) tfa.currentFragment;
        assertEquals("d****@mail.example", ((TextView) email.getView().findViewById(ViewIds.tfa_reg_email)).getText().toString());

        // a wrong code is refused by the gateway, and the user stays on the code step
        sendCodeAndConfirm(email);
        ((EditText) email.getView().findViewById(ViewIds.tfa_email_pinEditText)).setText("000000".equals(mailedCode()) ? "111111" : "000000");
        email.getView().findViewById(ViewIds.tfa_reg_go_reg).performClick();
        Dialog refused = awaitDialog(10);
        assertTrue(text(refused).contains("Invalid registration code"));
        ((AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(tfa.currentFragment instanceof TfaEmailRegisterFragment);

        ((EditText) email.getView().findViewById(ViewIds.tfa_email_pinEditText)).setText(mailedCode());
        email.getView().findViewById(ViewIds.tfa_reg_go_reg).performClick();
        await(() -> tfa.currentFragment instanceof TfaSetupFragment && tfa.currentFragment.getView() != null, 10);
        assertFalse(TfaHelper.getDataFromTFASharedPreferences(tfa, "AfterEncryptMobileSecurityKey").isEmpty());
        // the final card: its title, text and button
        assertTrue(Screens.texts(tfa.currentFragment.getView()).contains("tfa_setup_lastStep_title=Setup complete\ntfa_setup_lastStep_content="
                + tfa.getString(StringIds.tfa_reg_success_content) + "\ntfa_setup_goToLogin=Continue\n"));

        // the setup step proves the new key with a TOTP, which completes the login
        tfa.currentFragment.getView().findViewById(ViewIds.tfa_setup_goToLogin).performClick();
        await(tfa::isFinishing, 10);
        assertEquals(1235, shadowOf(tfa).getResultCode());
        assertEquals("NR", shadowOf(tfa).getResultIntent().getStringExtra("tfaStatus"));
        await(LibraryFacade::isLoginOn, 20);
        assertEquals("DEMO2", TradeLoginManager.tfaLoginResponse.getUserId());

        // the account page revokes the registration, after two confirmations
        main.jumpToAccount();
        Intent account = null;
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (PersonalCenterActivity.class.getName().equals(next.getComponent().getClassName())) {
                account = next;
            }
        }
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, account).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        center.findViewById(ViewIds.cancel_fa_reg_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirm).performClick();
        // the app drops the device's key once the gateway has revoked the registration
        await(() -> TfaHelper.getDataFromTFASharedPreferences(center, "AfterEncryptMobileSecurityKey") == null, 10);
    }

    @Test
    public void registrationPageIsWhiteUnderTheWhiteBackgroundSetting() throws Exception {
        MainActivity main = TradeSession.start();
        // Settings, Background, White (what BgColorFragment's first option stores)
        SettingHelper.changeThemeFromSetting(0);
        try {
            TFARegistration tfa = loginAndOpenRegistration(main);
            assertEquals(Color.WHITE, ((ColorDrawable) tfa.findViewById(ViewIds.tfa_register_root).getBackground()).getColor());
        } finally {
            SettingHelper.changeThemeFromSetting(2);
        }
    }

    static TFARegistration loginAndOpenRegistration(MainActivity main) throws Exception {
        TradeSession.typeLogin(main, "DEMO2", "Demo5678");
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && TFARegistration.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 20);
        assertEquals("NR", started[0].getStringExtra("tfaStatus"));
        return Robolectric.buildActivity(TFARegistration.class, started[0]).setup().get();
    }

    static void sendCodeAndConfirm(TfaEmailRegisterFragment email) throws Exception {
        email.getView().findViewById(ViewIds.tfa_reg_email_sendNow).performClick();
        Dialog sent = awaitDialog(10);
        assertTrue(text(sent).contains("d****@mail.example"));
        ((AlertDialog) sent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(email.isFirstStep);
    }

    /** The last registration code the gateway mailed to DEMO2 (the user reads the email). */
    static String mailedCode() throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:18090/d/mailbox").openStream()) {
            Matcher m = Pattern.compile("demo2@mail.example: TOTP registration code \\w+-(\\d{6})").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String code = null;
            while (m.find()) {
                code = m.group(1);
            }
            return code;
        }
    }

    static String text(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static Dialog awaitDialog(int seconds) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        Dialog[] shown = new Dialog[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d != before && d.isShowing()) {
                shown[0] = d;
            }
            return shown[0] != null;
        }, seconds);
        return shown[0];
    }
}

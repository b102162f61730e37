package com.talrotia.android.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.trade.FAActivity;
import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.mq.basefragments.Screens;
import com.telletro.biometric.r2fas.uap.DaonUtil;
import com.telletro.biometric.r2fas.uap.util.ServiceKeyUtil;
import com.telletro.biometric.r2fas.uap.util.SharedPreferencesHelper;

import app.core.TradeLoginManager;
import app.core.TradeSession;
import app.resources3.ViewIds;
import app.talrotia.request.LibraryFacade;
import standin.StandIns;

/**
 * The FIDO registration and the quick login: a client binds this device for biometric sign-in on
 * the FIDO screen (the gateway checks login id, password and passcode; the FIDO service registers
 * the key of the app's silent authenticator), then approves from this device, through the
 * quick-login screen that the push opens, a login that waits on another device. The FIDO SDK
 * keeps its state for the process, so the whole flow runs in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginAuthenticationTest {

    @Test
    public void deviceRegisteredOnTheFidoScreenApprovesALoginWaitingElsewhere() throws Exception {
        FAActivity fa = register("DEMO1", "Demo1234", "246810");
        String srvUserId = SharedPreferencesHelper.getServiceUserIdList(fa).get(0);
        assertEquals("DEMO1", DaonUtil.getUsersDisplayName(fa, srvUserId));
        assertEquals(fa.getString(R.string.fa_step).replace("[content]", fa.getString(R.string.fa_step_complete)),
                ((TextView) fa.findViewById(R.id.step_title)).getText().toString());

        // nothing waits for approval: the FIDO service answers LOGIN_NONE
        QuickLoginAuthenticationActivity quick = open(srvUserId);
        assertEquals(fa.getString(R.string.fa_web_login_fail, ""), message(confirmAndWait(quick)));
        assertEquals(fa.getString(R.string.error_msg_text_no_login_pending_for_auth), closeError(quick));

        // a service user id that this device did not register is refused before any request
        quick = open("SU0000");
        assertEquals(fa.getString(R.string.fa_web_login_fail, ""), message(confirmAndWait(quick)));
        assertEquals(fa.getString(R.string.error_msg_text_no_service_user_id), closeError(quick));

        // a registration that this device keeps but the FIDO service does not know: the broker's
        // TelleTro check refuses it before the quick login starts
        SharedPreferencesHelper.addServiceUserData(ServiceKeyUtil.getSecuritiesServiceKey(), "SU9999", "DEMO9", fa);
        quick = open("SU9999");
        assertEquals(fa.getString(R.string.fa_web_login_fail, ""), message(confirmAndWait(quick)));
        assertEquals("", closeError(quick));

        // a login of DEMO1 waits on another device: this device's key approves it
        post("startLogin", "{\"srvUserIds\":[\"" + srvUserId + "\"]}");
        quick = open(srvUserId);
        Dialog approved = confirmAndWait(quick);
        assertEquals(fa.getString(R.string.fa_web_login_success), message(approved));
        ((AlertDialog) approved).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
    }

    /**
     * Logs the client in, opens the FIDO screen from My account's account-security list (its
     * biometric row) and runs the screen's two steps; returns it on its success step.
     */
    static FAActivity register(String loginId, String password, String passcode) throws Exception {
        StandIns.otherServers();
        TradeLoginManager.tfaTag = "2fa:18443";
        signPackage();
        Activity main = TradeSession.login(loginId, password);
        AppUtil.startCommonAct(10026);
        FAActivity fa = (FAActivity) tapRow(tapRow(TradeSession.next(main), 2), 2);
        // the form's labels, hints and button
        assertTrue(Screens.texts(fa.getWindow().getDecorView()).contains("tv_username=Login ID\ntv_first_pw=Password\nbtn_submit_1=Next\n")
                && ((EditText) fa.findViewById(R.id.et_first_pw)).getHint().equals(fa.getString(R.string.login_message_tfa_password)));
        // a login id that the broker's check refuses ends on the error step, which leads back to
        // the form
        ((EditText) fa.findViewById(R.id.et_username)).setText("DEMO-1");
        ((EditText) fa.findViewById(R.id.et_first_pw)).setText(password);
        fa.findViewById(R.id.btn_submit_1).performClick();
        await(() -> fa.findViewById(R.id.result_im).getVisibility() == View.VISIBLE, 20);
        assertEquals(fa.getString(R.string.fa_step).replace("[content]", fa.getString(R.string.fa_step_error)),
                ((TextView) fa.findViewById(R.id.step_title)).getText().toString());
        fa.findViewById(R.id.btn_submit_3).performClick();
        ((EditText) fa.findViewById(R.id.et_username)).setText(loginId);
        ((EditText) fa.findViewById(R.id.et_first_pw)).setText(password);
        ((EditText) fa.findViewById(R.id.et_otp)).setText("123456");
        fa.findViewById(R.id.btn_submit_1).performClick();
        await(() -> fa.findViewById(R.id.step_2_ll_1).getVisibility() == View.VISIBLE
                || fa.findViewById(R.id.result_im).getVisibility() == View.VISIBLE, 20);
        assertEquals(View.VISIBLE, fa.findViewById(R.id.step_2_ll_1).getVisibility());

        // a wrong passcode may be tried again: the gateway's message shows under the input
        ((EditText) fa.findViewById(R.id.et_step_2)).setText("000000");
        fa.findViewById(R.id.btn_submit_2).performClick();
        TextView error = fa.findViewById(R.id.et_step_2_error);
        await(() -> error.getVisibility() == View.VISIBLE, 10);
        assertEquals("Invalid passcode", error.getText().toString());

        ((EditText) fa.findViewById(R.id.et_step_2)).setText(passcode);
        fa.findViewById(R.id.btn_submit_2).performClick();
        await(() -> fa.findViewById(R.id.result_im).getVisibility() == View.VISIBLE, 30);
        assertTrue(DaonUtil.hasServiceUsers(fa, loginId));
        assertEquals("This device is registered for biometric login.", ((TextView) fa.findViewById(R.id.tv_step_info)).getText().toString());
        return fa;
    }

    /** Taps a row of the list page (MoreItemFragment) that the activity shows; returns the screen it opens. */
    static Activity tapRow(Activity page, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(ViewIds.more_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return TradeSession.next(page);
    }

    /**
     * The host's record of the app's signing certificate, from which the FIDO client computes its
     * facet ID (any certificate does: the stand-ins' TLS one).
     */
    static void signPackage() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/standin-tls.p12")) {
            store.load(in, "changeit".toCharArray());
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new Signature[]{new Signature(store.getCertificate("standin").getEncoded())};
    }

    /** The quick-login screen as the push opens it, while the app is in front. */
    static QuickLoginAuthenticationActivity open(String srvUserId) {
        Intent intent = new Intent("com.telletro.biometric.r2fas.uap.intent.action.QUICK_LOGIN_AUTH");
        intent.putExtra("srvUserId", srvUserId);
        QuickLoginAuthenticationActivity quick = Robolectric.buildActivity(QuickLoginAuthenticationActivity.class, intent).setup().get();
        LibraryFacade.setCurActivity(quick);
        return quick;
    }

    /** Answers Yes to the quick-login prompt and returns the dialog that ends the flow. */
    static Dialog confirmAndWait(QuickLoginAuthenticationActivity quick) throws Exception {
        Dialog[] prompt = new Dialog[1];
        await(() -> (prompt[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && prompt[0].isShowing(), 10);
        ((AlertDialog) prompt[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog[] end = new Dialog[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != prompt[0] && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                end[0] = d;
            }
            return end[0] != null;
        }, 20);
        return end[0];
    }

    /** Presses OK on the error dialog; the screen ends with code 10010 and the error's text. */
    static String closeError(QuickLoginAuthenticationActivity quick) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quick.isFinishing());
        assertEquals(10010, shadowOf(quick).getResultCode());
        return shadowOf(quick).getResultIntent().getStringExtra("OUT_ERROR_MESSAGE");
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A call to the FIDO service as another device's login makes it (JSON POST over TLS). */
    static String post(String api, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://2fa:18443/r2fas/public/api/v1/" + api).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls the main looper until the condition holds; the FIDO SDK's own screens that the app
     * starts meanwhile are brought up, as the host would.
     */
    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.qualevik.")) {
                try {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            Thread.sleep(50);
        }
    }
}

package app.pricealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.await;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talrotia.android.iq.LoginDialog;
import com.talrotia.android.iq.MainActivity;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.mq.basefragments.CommonActivity;

import app.alerts.AlertItem;
import app.core.VersionChecker;
import app.talrotia.request.LibraryFacade;
import app.resources3.StringIds;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * The price-alert page (CommonActivity 9992, as the price push and the notification centre
 * open it) against the message server's AddPriceAlert and SearchPriceAlert.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceAlertTest {

    @Test
    public void alertAddedInTheEditPopupIsListedFromTheServer() throws Exception {
        StandIns.otherServers();
        StandIns.tradeGateway();
        logIn(launchApp());
        AppUtil.startCommonAct(9992);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PriceAlertFragment alerts = (PriceAlertFragment) LibUiUtils.primaryFragment;
        System.out.println("uid " + LibUiUtils.uid + " primary " + alerts);

        // the edit icon, then "add": the popup with the code box and the price fields
        page.findViewById(ViewIds.edit).performClick();
        AlertEditFragment edit = alerts.editFragment;
        edit.getView().findViewById(ViewIds.add_alert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pad = popup.getContentView();
        ((EditText) pad.findViewById(ViewIds.code_edittext)).setText("700");
        ((EditText) pad.findViewById(ViewIds.bid)).setText("300");
        ((EditText) pad.findViewById(ViewIds.volume)).setText("2000");
        pad.findViewById(ViewIds.add).performClick();

        // the server keeps one alert a field; the page reloads them into the edit list
        await(() -> edit.adapter.getmList().size() == 2, 10);
        List<AlertItem> listed = edit.adapter.getmList();
        assertEquals("700", listed.get(0).getCode());
        assertEquals("53", listed.get(0).getAlerttype());
        assertEquals("300.000", listed.get(0).getValue());
        assertEquals("38", listed.get(1).getAlerttype());
        assertEquals("2000", listed.get(1).getValue());
        assertEquals(2, AlertManager.getCurMonitorCount());
    }

    @Test
    public void addPopupRefusesAMissingOrInvalidCodeAndAnAlertWithoutValues() throws Exception {
        StandIns.otherServers();
        StandIns.tradeGateway();
        launchApp();
        AppUtil.startCommonAct(9992);
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(ViewIds.edit).performClick();
        AlertEditFragment edit = ((PriceAlertFragment) LibUiUtils.primaryFragment).editFragment;
        edit.getView().findViewById(ViewIds.add_alert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pad = popup.getContentView();
        EditText code = pad.findViewById(ViewIds.code_edittext);
        TextView remark = pad.findViewById(ViewIds.remark1);

        pad.findViewById(ViewIds.add).performClick();
        assertEquals(LibUiUtils.getString(StringIds.com_talrotia_code_empty), remark.getText().toString());
        code.setText("123456");
        pad.findViewById(ViewIds.add).performClick();
        assertEquals(LibUiUtils.getString(StringIds.com_talrotia_price_valid), remark.getText().toString());
        code.setText("700");
        pad.findViewById(ViewIds.add).performClick();
        assertEquals(LibUiUtils.getString(StringIds.com_talrotia_price_valid_value), remark.getText().toString());
        // nothing was sent: the popup stays open and the list empty
        assertTrue(popup.isShowing());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, edit.adapter.getmList().size());
    }

    static void logIn(MainActivity main) throws Exception {
        await(VersionChecker::isHadCheckVersion, 10);
        LoginDialog.show(main);
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.username)).setText("DEMO1");
        ((EditText) LoginDialog.loginDialog.findViewById(ViewIds.password)).setText("Demo1234");
        LoginDialog.loginDialog.findViewById(ViewIds.login).performClick();
        await(LibraryFacade::isLoginOn, 20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.talrotia.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.talrotia.library.mq.basefragments.Screens.launchApp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.android.iq.MainActivity;

import app.resources3.StringIds;
import app.resources3.ViewIds;
import standin.StandIns;

/**
 * Customer service. The More menu's hotline row lists the Hong Kong and Macau hotlines;
 * choosing one opens the dialler with that number.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void hotlineRowOfTheMoreMenuDialsTheHongKongHotline() throws Exception {
        StandIns.otherServers();
        MainActivity main = launchApp();
        main.showMorePop(false);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.phone_call_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog hotlines = ShadowDialog.getLatestDialog();
        String hk = main.getString(StringIds.phone_call) + " " + main.getString(StringIds.com_talrotia_phonenumber_hk_no_brackets);
        TextView option = withText(hotlines.getWindow().getDecorView(), hk);
        assertNotNull(hk, option);
        assertNotNull(withText(hotlines.getWindow().getDecorView(),
                main.getString(StringIds.phone_call) + " " + main.getString(StringIds.com_talrotia_phonenumber_mo_no_brackets)));
        option.performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(StringIds.com_talrotia_phonenumber_hk_no_region), dial.getDataString());
    }

    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.talrotia.mq.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.components.TransTextView;

import app.core.TradeSession;
import app.resources3.StringIds;
import app.resources3.ViewIds;

/**
 * The change-password page (1013301, from the More menu's password row) refuses a wrong
 * old password and changes the password at the gateway stand-in, with which the next login then
 * works.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void passwordIsChangedOnlyWithTheRightOldPassword() throws Exception {
        Activity main = TradeSession.login("DEMO1", "Demo1234");
        ChangePasswordFragment page = open(main);
        // the page's buttons show their words
        assertEquals(LibUiUtils.getString(StringIds.confirm), ((TransTextView) page.getView().findViewById(ViewIds.confirm)).getText());
        assertEquals(LibUiUtils.getString(StringIds.cancel), ((TransTextView) page.getView().findViewById(ViewIds.cancel)).getText());
        Dialog refused = submit(page, "Demo9999", "Demo4321", StringIds.pwd_incorrect);
        TradeSession.click(refused, LibUiUtils.getString(StringIds.confirm));
        TradeSession.click(submit(page, "Demo1234", "Demo4321", StringIds.change_success), LibUiUtils.getString(StringIds.confirm));
        assertTrue(page.getActivity().isFinishing());

        // the next login takes the new password; the old one is set again for the other tests
        main = TradeSession.login("DEMO1", "Demo4321");
        submit(open(main), "Demo4321", "Demo1234", StringIds.change_success);
    }

    static ChangePasswordFragment open(Activity main) {
        main.findViewById(ViewIds.menu_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.repwd_layout).performClick();
        FragmentActivity activity = (FragmentActivity) TradeSession.next(main);
        return find(activity.getSupportFragmentManager().getFragments());
    }

    static Dialog submit(ChangePasswordFragment page, String oldPassword, String newPassword, int answer) throws Exception {
        ((EditText) page.getView().findViewById(ViewIds.old_pwd)).setText(oldPassword);
        ((EditText) page.getView().findViewById(ViewIds.new_pwd)).setText(newPassword);
        ((EditText) page.getView().findViewById(ViewIds.confirm_new_pwd)).setText(newPassword);
        page.getView().findViewById(ViewIds.confirm).performClick();
        return TradeSession.awaitDialog(LibUiUtils.getString(answer), 10);
    }

    static ChangePasswordFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof ChangePasswordFragment) {
                return (ChangePasswordFragment) f;
            }
            ChangePasswordFragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}

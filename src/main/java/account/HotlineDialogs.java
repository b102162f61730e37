/*
 * Builds list-style message dialogs that offer two hotline dial buttons and a cancel button. Each
 * dial button dismisses the dialog and then opens the phone dialer with a number read from string
 * resources. Each public dialog method creates the dialog first, because the button actions
 * capture it in order to dismiss it. It then passes a filler lambda to buildOptions and hands the
 * resulting list to setButtons before calling show. The deprecated no-argument variants take the
 * activity from AuxiliaryUtil.getCurActivity() rather than from the caller.
 */
package account;

import app.resources3.StringIds;
import com.talrotia.library.android.util.LibUiUtils;
import callback.ResultCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.talrotia.library.external.utils.AuxiliaryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for hotline dialog helpers
 */
public abstract class HotlineDialogs {

    /**
     * Helper method to handle phone call actions
     */
    public static void firePhoneCallIntent(Context context, String phoneNo) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        // The "tel:" scheme is what makes the dialer accept the data URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
        // Any Context may be passed, including a non-Activity one, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Dismisses before dialing so the dialog is not left open behind the dialer. The dialed value
     * comes from the "_no_region" resource, while the button label shows the "_no_brackets"
     * variant.
     */
    private static void dialHkHotline(com.talrotia.library.components.MessageDialog builder, Activity activity) {
        builder.dismiss();
        firePhoneCallIntent(activity, activity.getString(StringIds.com_talrotia_phonenumber_hk_no_region));
    }

    private static void dialMoHotline(com.talrotia.library.components.MessageDialog builder, Activity activity) {
        builder.dismiss();
        firePhoneCallIntent(activity, activity.getString(StringIds.com_talrotia_phonenumber_mo_no_region));
    }

    private static void addHotlineOptions(Activity activity, com.talrotia.library.components.MessageDialog builder, List<com.talrotia.library.components.MessageDialog.Button> list) {
        // Each label is the phone_call text, a space, and the number. List order sets the
        // on-screen order: first number, second number, cancel.
        list.add(new com.talrotia.library.components.MessageDialog.Button(activity.getString(StringIds.phone_call) + " " + activity.getString(StringIds.com_talrotia_phonenumber_hk_no_brackets), () -> dialHkHotline(builder, activity)));
        list.add(new com.talrotia.library.components.MessageDialog.Button(activity.getString(StringIds.phone_call) + " " + activity.getString(StringIds.com_talrotia_phonenumber_mo_no_brackets), () -> dialMoHotline(builder, activity)));
        // Cancel only dismisses; it starts no intent.
        list.add(new com.talrotia.library.components.MessageDialog.Button(activity.getString(StringIds.cancel), builder::dismiss));
    }

    /**
     * Performs the same dismiss-then-dial steps as dialHkHotline, for the buttons of the "please
     * call" dialog.
     */
    private static void dialHkPleaseCall(com.talrotia.library.components.MessageDialog builder, Activity activity) {
        builder.dismiss();
        firePhoneCallIntent(activity, activity.getString(StringIds.com_talrotia_phonenumber_hk_no_region));
    }

    private static void dialMoPleaseCall(com.talrotia.library.components.MessageDialog builder, Activity activity) {
        builder.dismiss();
        firePhoneCallIntent(activity, activity.getString(StringIds.com_talrotia_phonenumber_mo_no_region));
    }

    private static void addPleaseCallOptions(Activity activity, com.talrotia.library.components.MessageDialog builder, List<com.talrotia.library.components.MessageDialog.Button> list) {
        list.add(new com.talrotia.library.components.MessageDialog.Button(activity.getString(StringIds.phone_call) + " " + activity.getString(StringIds.com_talrotia_phonenumber_hk_no_brackets), () -> dialHkPleaseCall(builder, activity)));
        list.add(new com.talrotia.library.components.MessageDialog.Button(activity.getString(StringIds.phone_call) + " " + activity.getString(StringIds.com_talrotia_phonenumber_mo_no_brackets), () -> dialMoPleaseCall(builder, activity)));
        list.add(new com.talrotia.library.components.MessageDialog.Button(activity.getString(StringIds.cancel), builder::dismiss));
    }

    /**
     * Creates an empty list, lets the callback append to it, and returns it. A callback that adds
     * nothing yields an empty button list.
     */
    private static List<com.talrotia.library.components.MessageDialog.Button> buildOptions(ResultCallback<List<com.talrotia.library.components.MessageDialog.Button>> factory) {
        List<com.talrotia.library.components.MessageDialog.Button> list = new ArrayList<>();
        factory.accept(list);
        return list;
    }

    @Deprecated
    public static void showDialogBox_CSHotlineInfo() {
        // Depends on AuxiliaryUtil.getCurActivity() returning a live activity, since getString and
        // the dialog both use it.
        showDialogBox_CSHotlineInfo(AuxiliaryUtil.getCurActivity());
    }

    @Deprecated
    public static void showDialogBox_PleaseCallCSHotline() {
        showDialogBox_PleaseCallCSHotline(AuxiliaryUtil.getCurActivity());
    }

    public static void showDialogBox_CSHotlineInfo(Activity activity) {
        // Declared final because the button lambdas built below capture it. They run only when a
        // button is clicked, which is after show().
        final com.talrotia.library.components.MessageDialog builder = new com.talrotia.library.components.MessageDialog(activity, com.talrotia.library.components.MessageDialog.Type.LIST);
        builder.setTitle(activity.getString(StringIds.phone_hotline));
        builder.setButtons(buildOptions(options -> addHotlineOptions(activity, builder, (options))));
        builder.show();
    }

    public static void showDialogBox_PleaseCallCSHotline(Activity activity) {
        com.talrotia.library.components.MessageDialog builder = new com.talrotia.library.components.MessageDialog(activity, com.talrotia.library.components.MessageDialog.Type.LIST);
        builder.setTitle(activity.getString(StringIds.tfa_common_callcs_title));
        // The content text and the number are joined with no separator, so any spacing has to come
        // from the resource strings themselves.
        builder.setMessage(activity.getString(StringIds.tfa_common_callcs_content) + activity.getString(StringIds.com_talrotia_phonenumber_no_brackets));
        builder.setButtons(buildOptions(options -> addPleaseCallOptions(activity, builder, (options))));
        builder.show();
    }
}

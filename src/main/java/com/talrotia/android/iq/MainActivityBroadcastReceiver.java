/*
 * Receives push-notification broadcasts and turns them into dialogs or screens on whatever
 * activity AuxiliaryUtil reports as current. Intent extras carry the message, title, user id,
 * category, link type and link; the category and link type are parsed into the two enums, which
 * fall back to None for empty or unknown text. A push whose user id has a display name asks
 * whether to log that user in, passing the id to the FaLoginListener. Any other push picks a
 * promotion or account screen by category: the screen opens at once when logged in, or AppUtil
 * flags it as pending and the login pop-up is shown.
 */
package com.talrotia.android.iq;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import app.talrotia.request.Logger;
import app.talrotia.request.LibraryFacade;
import com.talrotia.library.mq.bs.BSWebDetailActivity;
import com.telletro.biometric.r2fas.uap.DaonUtil;
import com.telletro.biometric.r2fas.uap.util.CommonUtil;

public class MainActivityBroadcastReceiver extends BroadcastReceiver{
    /**
     * May be null; the yes button then just closes the dialog.
     */
    private FaLoginListener faLoginListener;
    public enum BSPushCategory {
        /**
         * None holds the empty string and is the fallback for any text that matches no other
         * constant.
         */
        PROMOTION("PROMOTION"), ACCOUNT("ACCOUNT"), None("");
        public final String category;

        BSPushCategory(String category) {
            this.category = category;
        }

        /**
         * Matches the stored text without regard to case: "promotion" gives PROMOTION, while
         * "news" or null gives None. The empty check returns first, so the loop never compares
         * against None's own empty text.
         */
        public static BSPushCategory getBSCategory(String category ){
            if(TextUtils.isEmpty(category))
                return None;
            for (BSPushCategory bSCategory : values()) {
                if (category.equalsIgnoreCase(bSCategory.category)) {
                    return bSCategory;
                }
            }
            return None;
        }
    }

    public enum BSPushLinkType {
        EXTERNAL("EXTERNAL"), INTERNAL("INTERNAL"), None("");
        public final String linkType;

        BSPushLinkType(String linkType) {
            this.linkType = linkType;
        }
        /**
         * Follows the same rule as getBSCategory. Empty, null or unknown text maps to None, which
         * later sends a link down the browser branch.
         */
        public static BSPushLinkType getBSLinkType(String linkType ){
            if(TextUtils.isEmpty(linkType))
                return None;
            for (BSPushLinkType bsLinkType : values()) {
                if (linkType.equalsIgnoreCase(bsLinkType.linkType)) {
                    return bsLinkType;
                }
            }
            return None;
        }
    }

    public MainActivityBroadcastReceiver(FaLoginListener faLoginListener){
        this.faLoginListener = faLoginListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored. Putting the constant first also copes with a null action.
        if( "com.telletro.biometric.r2fas.uap.intent.action.FCM_NOTIFICATION".equals(intent.getAction()) ){
            final String notificationMsg = intent.getStringExtra("OUT_FCM_NOTIFICATION_MESSAGE");
            String title = intent.getStringExtra("OUT_FCM_NOTIFICATION_TITLE");
            final String userId = intent.getStringExtra("OUT_FCM_USERID");
            final BSPushCategory bsCategory = BSPushCategory.getBSCategory(intent.getStringExtra("OUT_FCM_CATEGORY"));
            final BSPushLinkType bsLinkType = BSPushLinkType.getBSLinkType(intent.getStringExtra("OUT_FCM_LINK_TYPE"));
            final String link = intent.getStringExtra("OUT_FCM_LINK");
            // Defaults to false when the extra is absent.
            boolean isGetFromBackground = intent.getBooleanExtra("isGetFromBackground",false);

            // If CommonUtil.isBlank reports the message blank, nothing further happens.
            if (!CommonUtil.isBlank(notificationMsg)) {
                Log.d("auth_log", "Received from broadcast: " + notificationMsg);

                try {

                    // The display name is looked up even when userId is empty. An empty id or an
                    // empty name sends the push down the general path below instead of to the
                    // login prompt.
                    String userName = DaonUtil.getUsersDisplayName(AuxiliaryUtil.getCurActivity(), userId);
                    if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName)){
                        // Gen_BS_PUSH
                        if(bsCategory == BSPushCategory.PROMOTION && !Welcome.isPushNotification && !isGetFromBackground)
                        {
                            // The silent path is taken only for a PROMOTION push that arrives
                            // while Welcome.isPushNotification is false and not from background.
                            // It skips the dialog and goes straight to the promotion screen.
                            Logger.d("Gen_BS_PUSH","No need display popup ");
                            // The Handler uses the looper of the thread running onReceive and
                            // fires after 500 ms. The current activity is read again when it
                            // fires, and a null activity drops the action.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AuxiliaryUtil.getCurActivity() != null) {
                                        if (LibraryFacade.isLoginOn()) {
                                            AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_title_promotion_message);
                                            // Uses the same code and title as the dialog's
                                            // promotion branch below.
                                            AppUtil.startCommonAct(9994);
                                        } else {
                                            // Records the promotion as pending in AppUtil instead
                                            // of opening the screen, then shows the login pop-up.
                                            AppUtil.pendingPromotionMessage = true;
                                            LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                                        }
                                    }
                                }
                            }, 500);


                        }else {
                            Logger.d("Gen_BS_PUSH","Display popup ");
                            // Builds on the activity that is current at this moment. The title can
                            // be null if its extra was missing.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AuxiliaryUtil.getCurActivity());
                            alertDialogBuilder.setTitle(title)
                                    .setMessage(notificationMsg)
                                    .setPositiveButton(AuxiliaryUtil.getString(R.string.got_it), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Login state is checked when the button is pressed,
                                            // not when the push arrived. A None category matches
                                            // neither branch, so the button then only closes the
                                            // dialog.
                                            if (LibraryFacade.isLoginOn()) {
                                                if (bsCategory == BSPushCategory.PROMOTION) {
                                                    AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_title_promotion_message);
                                                    AppUtil.startCommonAct(9994);
                                                } else if (bsCategory == BSPushCategory.ACCOUNT) {
                                                    AppUtil.pendingTitle = AuxiliaryUtil.getString(R.string.com_talrotia_account_message);
                                                    AppUtil.startCommonAct(9993);
                                                }
                                            } else {
                                                if (bsCategory == BSPushCategory.PROMOTION) {
                                                    AppUtil.pendingPromotionMessage = true;
                                                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                                                } else if (bsCategory == BSPushCategory.ACCOUNT) {
                                                    AppUtil.pendingAccountMessage = true;
                                                    LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
                                                }
                                            }
                                        }
                                    });
                            // The second button is added only when the link is non-empty and there
                            // is a current activity.
                            if (!TextUtils.isEmpty(link) && AuxiliaryUtil.getCurActivity() != null) {
                                alertDialogBuilder.setNegativeButton(AuxiliaryUtil.getString(R.string.inquiry), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only INTERNAL opens the in-app web screen, with 8900 as
                                        // the request code. EXTERNAL and None both send the parsed
                                        // link to ACTION_VIEW.
                                        if (bsLinkType == BSPushLinkType.INTERNAL && AuxiliaryUtil.getCurActivity() != null) {
                                            Intent intent = new Intent(AuxiliaryUtil.getCurActivity(), BSWebDetailActivity.class);
                                            intent.putExtra("url", link);
                                            AuxiliaryUtil.getCurActivity().startActivityForResult(intent, 8900);
                                        }else {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                            AuxiliaryUtil.getCurActivity().startActivity(browserIntent);
                                        }
                                    }
                                });
                            }
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                            // Reset after the dialog is shown. A later PROMOTION push with
                            // isGetFromBackground false then takes the silent path, unless the
                            // flag is set again elsewhere.
                            Welcome.isPushNotification = false;
                        }
                                
                    }else {
                        // Known user: the display name fills the fa_inapp_web string.
                        String msg = AuxiliaryUtil.getString(com.talrotia.deltaasia.R.string.fa_inapp_web, userName);

                        // Not cancelable, so the user has to choose yes or no. The no button has a
                        // null listener and only closes the dialog.
                        new AlertDialog.Builder(AuxiliaryUtil.getCurActivity())
                                .setTitle(R.string.login_error_title)
                                .setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(
                                        AuxiliaryUtil.getString(com.qualevik.fidosdklib.R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // faLogin receives the raw userId from the intent,
                                                // not the display name.
                                                if (faLoginListener != null) {
                                                    faLoginListener.faLogin(userId);
                                                }

                                            }
                                        })
                                .setNegativeButton(
                                        AuxiliaryUtil.getString(com.qualevik.fidosdklib.R.string.no),
                                        null)
                                .create()
                                .show();
                    }

                } catch (Exception e) {
                    // An exception from looking up the name or building and showing the dialogs is
                    // printed and logged, then swallowed, so onReceive returns normally.
                    e.printStackTrace();
                    Logger.e("error", e.toString());
                }
            }



        }
    }

    /**
     * Called with the push's user id when the user answers yes to the login prompt.
     */
    public interface FaLoginListener {
        void faLogin(String id);
    }

}

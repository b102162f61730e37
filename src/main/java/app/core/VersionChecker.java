/*
 * Asks a gateway for the status of the installed app version. Depending on the code returned, it
 * stores the code in shared preferences and shows an optional-update, required-update or blocking
 * dialog. checkVersion reads the version name and sends the request. On a success or error answer
 * it calls finishCheck, which saves the code and shows the dialog once checkPending is clear.
 * Transport failures only reset the checked flag and show nothing. Results live in static fields,
 * so getCheckVersionErrorMsg, isHadCheckVersion and getVersionName reflect the latest check.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talrotia.android.iq.MyApplication;
import com.talrotia.android.iq.trade.api.BasicGatewayResponse;
import com.talrotia.android.iq.trade.api.GatewayResponse;
import com.talrotia.library.android.mq.chart.ChartActivity;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.volley.VolleyError;

import app.talrotia.request.LibraryFacade;
import gateway.ApiRequestCallbacks;
import app.resources3.StringIds;
import app.session.CheckVersionParams;
import app.session.CheckVersionRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class VersionChecker {
    public static final boolean skipCheck = false;

    /**
     * While true, the dialog is deferred and showVersionDialog polls this flag every 500 ms.
     */
    public static boolean checkPending;

    /**
     * Last code stored from a gateway answer. It starts as RTN00000, which showDialogForCode
     * treats as needing no dialog.
     */
    public static String returnCode = "RTN00000";

    //version name
    private static String versionName;
    private static SharedPreferences prefs;

    /**
     * True once an answer is accepted as final. Network and bad-response failures set it back to
     * false.
     */
    private static boolean checked = false;

    static void setChecked(boolean b) {
        checked = b;
    }

    static void launchStore(Activity activity) {
        launchStoreChooser(activity);
    }

    public static void checkVersion() {
        try {
            // If the package lookup fails, a fixed fallback version name is sent instead.
            versionName = AuxiliaryUtil.getGlobalContext().getPackageManager().getPackageInfo(AuxiliaryUtil.getGlobalContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "3.0.3";
        }

        boolean skipCheck = VersionChecker.skipCheck;
        if (skipCheck) {
            setChecked(true);
            return;
        }
        prefs = AuxiliaryUtil.getGlobalContext().getSharedPreferences(
                "VersionTokenTradeDay", Context.MODE_PRIVATE);

        // When login is off, the trade login state is reset and the trade base URL is reloaded
        // from resources before the request goes out.
        boolean isLoginOn = LibraryFacade.isLoginOn();
        if (!isLoginOn) {
            TradeLoginManager.pendingAuth = false;
            TradeLoginManager.registered = false;
            TradeLoginManager.tradeBaseUrl = AuxiliaryUtil.getString(StringIds.trade_url);
        }


        CheckVersionRequest.getInstance().request(new ApiRequestCallbacks.GatewayCallback() {
            public void onSuccess(BasicGatewayResponse response) {
                // A success with an empty return code keeps the previous returnCode and leaves
                // checked unchanged, but still runs finishCheck.
                String returnString = response.getReturnCode();
                if (!TextUtils.isEmpty(returnString)) {
                    returnCode = returnString;
                    setChecked(true);
                }

                finishCheck();
            }

            @Override
            public void onSuccess(GatewayResponse response) {
                // The GatewayResponse overloads cast and delegate to the BasicGatewayResponse
                // handlers, so both paths share one mapping.
                onSuccess((BasicGatewayResponse) response);
            }

            @Override
            public void onError(GatewayResponse response, String code) {
                onError((BasicGatewayResponse) response, code);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or malformed-response failures only clear checked: no code is saved and
                // no dialog is shown.
                setChecked(false);
            }

            @Override
            public void onBadServerResponse() {
                setChecked(false);
            }

            public void onError(BasicGatewayResponse response, String message) {
                String errorCode = response.getErrorCode();
                // This local shadows the static field, which is why each branch writes
                // VersionChecker.returnCode explicitly.
                String returnCode = response.getReturnCode();
                // Only RTN00006, RTN00000 and an empty return code mark the check done. RTN00005,
                // RTN00008 and RTN00009 store the code but leave checked as it was. RTN00005 is
                // read from the error code. The RTN00006, RTN00000, RTN00008 and RTN00009 branches
                // need an empty error code. Any other combination keeps the previous returnCode,
                // and finishCheck runs in every case.
                if (errorCode.equals("RTN00005")) {
                    VersionChecker.returnCode = "RTN00005";
                } else if ("".equals(errorCode) && returnCode != null && returnCode.equals("RTN00006")) {
                    VersionChecker.returnCode = "RTN00006";
                    VersionChecker.setChecked(true);
                } else if ("".equals(errorCode) && returnCode != null && returnCode.equals("RTN00000")) {
                    VersionChecker.returnCode = "RTN00000";
                    VersionChecker.setChecked(true);
                } else if ("".equals(errorCode) && returnCode != null && returnCode.equals("RTN00008")) {
                    VersionChecker.returnCode = "RTN00008";
                } else if ("".equals(errorCode) && returnCode != null && returnCode.equals("RTN00009")) {
                    VersionChecker.returnCode = "RTN00009";
                } else if ("".equals(returnCode)) {
                    VersionChecker.returnCode = returnCode;
                    VersionChecker.setChecked(true);
                }
                finishCheck();
            }

        }, new CheckVersionParams("ANP", versionName));
    }

    static void finishCheck() {
        showVersionDialog();
    }

    static boolean hasPlayStore(Activity activity) {
        return isPlayStoreInstalled(activity);
    }


    /**
     * Opens a chooser limited to known app stores showing this app's store page.
     */
    private static void launchStoreChooser(Activity activity){
        // Targets this app's own package id through the market URI scheme, then asks the package
        // manager which activities can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        if (list.isEmpty()) {
            return;
        }
        List<Intent> intentsList = new ArrayList<>();
        for (ResolveInfo info : list) {
            Intent newInt = new Intent(intent);
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            // Only handlers from a fixed list of store packages are kept. Each copy is pinned to
            // its package with setPackage, so the chooser offers that store directly.
            switch (packageName) {
                case "com.android.vending":
                case "com.qihoo.appstore":
                case "com.baidu.appsearch":
                case "com.huawei.appmarket":
                case "com.tencent.android.qqdownloader":
                case "com.xiaomi.shop":
                    newInt.setPackage(activityInfo.packageName);
                    intentsList.add(newInt);
                    break;
            }

        }
        // The first kept intent becomes the chooser's main target and the rest are added through
        // EXTRA_INITIAL_INTENTS, so each kept store appears once.
        Intent chooser = Intent.createChooser(intentsList.remove(0), activity.getResources().getString(StringIds.com_talrotia_filter_market));

        if (chooser == null) {
            return;
        }
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentsList.toArray(new Parcelable[]{}));

        activity.startActivity(chooser);
    }

    private static void showVersionDialog() {
        // Any non-empty code is saved. An empty one, from the last onError branch, skips the save
        // and later matches no dialog branch.
        boolean isTradeDayChanged = !TextUtils.isEmpty(returnCode);
        if (isTradeDayChanged)
            saveVersionInfo(prefs, returnCode, versionName);



        // Waits in 500 ms steps until MainActivity clears checkPending. The answer comes on the
        // main thread, which MainActivity needs to start: the wait is posted, not slept.
        if (checkPending) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (checkPending) {
                        handler.postDelayed(this, 500);
                    } else {
                        // returnCode is read only when polling ends, so a code stored by a later
                        // check replaces the one current when polling began.
                        showDialogForCode(AuxiliaryUtil.getCurActivity(), returnCode);
                    }
                }
            }, 500);

        } else {
            showDialogForCode(AuxiliaryUtil.getCurActivity(), returnCode);
        }
    }

    public static String getCheckVersionErrorMsg() {
        // RTN00005, RTN00008 and RTN00009 get their own strings. Every other code, including
        // RTN00006 and RTN00000, gets the network-error string. The chosen message is passed with
        // API code 10001 to appendApiCode.
        String message;
        switch (returnCode) {
            case "RTN00005":
                message = AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_N);
                break;
            case "RTN00008":
                message = AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_termination);
                break;
            case "RTN00009":
                message = AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_os);
                break;
            default:
                message = AuxiliaryUtil.getString(StringIds.com_talrotia_net_error);
                break;
        }
        return ApiRequestCallbacks.GatewayCallback.appendApiCode(message, "10001");
    }

    public static String getVersionName() {
        return versionName;
    }


    private static void showDialogForCode(Activity activity, String code) {
        // No dialog appears while login is on, while a terminal dialog is already showing, or for
        // RTN00000. Codes other than the four below also show nothing.
        if (LibraryFacade.isLoginOn() || LibraryFacade.isShowingTerminalDialog() || "RTN00000".equals(code))
            return;
        if ("RTN00006".equals(code)) {
            showOptionalUpdateDialog(activity);
        } else if ("RTN00005".equals(code)) {
            showUpdateRequiredDialog(activity);
        } else if ("RTN00008".equals(code)) {
            showBlockingDialog(activity, AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_termination));
        } else if ("RTN00009".equals(code)) {
            showBlockingDialog(activity, AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_os));
        }
    }

    private static boolean isPlayStoreInstalled(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        // Scans every installed package for the platform store package name, stopping at the first
        // match.
        List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        boolean isInstalled = false;
        for (int i = 0; i < installedPackages.size(); ++i) {
            PackageInfo packageInfo = installedPackages.get(i);
            if (packageInfo.packageName.equals("com.android.vending")) {
                //存在该包名
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    public static boolean isHadCheckVersion() {
        return checked;
    }

    private static void openStoreAndExit(Activity activity, DialogInterface dialog, int which) {
        try {
            // Opens the store page of a fixed app id. If starting the market URI throws, the https
            // store page is opened instead.
            Uri uri = Uri.parse("market://details?id=com.talrotia.deltaasia");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.talrotia.deltaasia"));
            activity.startActivity(i);
        } finally {
            // Runs after either branch, even one that threw, so the activity finishes and the
            // process is killed after every tap on the update button.
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private static void showBlockingDialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the only way out is the close button, which ends the app instead of
        // just dismissing.
        builder.setTitle(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_title)).setMessage(msg).setCancelable(false)
                .setPositiveButton(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A chart activity is finished directly. Then exitPending is set and the
                        // main activity is finished when one exists.
                        if(activity instanceof ChartActivity){
                            activity.finish();
                        }
                        MyApplication.exitPending = true;
                        if (AuxiliaryUtil.getMainActivity() != null) {
                            AuxiliaryUtil.getMainActivity().finish();
                        }
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private static void showUpdateRequiredDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable and with only the update button, which always leads to openStoreAndExit,
        // so the app cannot be used past this dialog.
        builder.setTitle(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_title)).setMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_N)).setCancelable(false)
                .setPositiveButton(AuxiliaryUtil.getString(StringIds.com_talrotia_update), (dialog, which) -> openStoreAndExit(activity, dialog, which));
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    private static void showOptionalUpdateDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_title)).setMessage(AuxiliaryUtil.getString(StringIds.com_talrotia_checkversion_D)).setCancelable(false)
                .setPositiveButton(AuxiliaryUtil.getString(StringIds.com_talrotia_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the platform store installed, confirm only closes the dialog.
                        // Otherwise the store chooser opens and this activity finishes, and any
                        // exception from either step is swallowed.
                        boolean hasPlayStore = hasPlayStore(activity);
                        if (hasPlayStore) {
                            try {
                                launchStore(activity);
                                activity.finish();
                            } catch (Exception ignored) {
                            }

                        }
                    }
                })
                .setNegativeButton(AuxiliaryUtil.getString(StringIds.com_talrotia_cancel), new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog, so the user keeps the current version.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();
    }



    private static void saveVersionInfo(SharedPreferences item, String returnCode, String versionName) {
        if (item != null) {
            SharedPreferences.Editor editor = item.edit();
            // Stores the save day as an eight-digit yyyyMMdd string, the code under the key
            // versionCode, and the version name. apply writes asynchronously.
            editor.putString("updateTime", StringUtil.getSimpleDateFormat("yyyyMMdd").format(new Date()));
            editor.putString("versionCode", returnCode);
            editor.putString("versionName", versionName);
            editor.apply();
        }
    }

}

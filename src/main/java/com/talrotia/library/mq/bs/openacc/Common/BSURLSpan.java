package com.talrotia.library.mq.bs.openacc.Common;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Browser;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talrotia.deltaasia.R;
import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.component.TalrotiaCustomToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class BSURLSpan extends URLSpan {
    private static List<String> schemes = Arrays.asList("whatsapp://", "mailto:", "weixin://", "bsgroup://");
    public BSURLSpan(String url) {
        super(url);
    }

    private void openLandingPage(Context context, int landingPageId){
        AppUtil.pendingTitle = getLandingTitle(context, landingPageId);
        AppUtil.startCommonAct(landingPageId);
    }

    private String getLandingTitle(Context context, int landingPageId){
        // Only three ids have titles; any other id gets an empty title, yet its screen is still
        // opened.
        if (landingPageId == 10011) {
            return context.getString(R.string.com_talrotia_about_us);
        } else if (landingPageId == 10012) {
            return context.getString(R.string.com_talrotia_branch_phone_address);
        } else if (landingPageId == 10066) {
            return context.getString(R.string.com_talrotia_deposit_way);
        }else {
            return "";
        }
    }

    @Override
    public void onClick(View view){
        String link = getURL();
        for (final String scheme : BSURLSpan.schemes) {
            if (link.contains("bsgroup://landing/")) {
                try {
                    // A non-numeric remainder such as "10012/x" makes parseInt throw; the
                    // exception is dropped and the tap does nothing.
                    int landingPageId = Integer.parseInt(link.replace("bsgroup://landing/", ""));
                    openLandingPage(view.getContext(), landingPageId);
                } catch (Exception e) {
                }
                return;
            } else if (link.contains(scheme)) {
                try {
                    final Uri uri = Uri.parse(getURL());
                    final Context context = view.getContext();
                    if ("weixin://".equals(scheme)) {
                        // Installed names are lower-cased before comparing, so the package name
                        // from resources only matches if it is written in lower case.
                        if (isPackageInstalled(context, AuxiliaryUtil.getString(R.string.weixin_package_name))) {
                            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("label", AuxiliaryUtil.getString(R.string.weixin_copy_msg));
                            if (myClipboard != null) {
                                myClipboard.setPrimaryClip(myClip);
                            }
                            new TalrotiaCustomToast(LibUiUtils.appContext).setText(AuxiliaryUtil.getString(R.string.weixin_copy_msg_toast)).setDuration(Toast.LENGTH_LONG).show();
                            // The Handler uses the looper of the clicking thread; the URI opens
                            // 2000 ms after the toast, and only when the package check passed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openUri(uri, context);
                                }
                            }, 2000);//wait time 2s
                        } else {
                            new TalrotiaCustomToast(LibUiUtils.appContext).setText(AuxiliaryUtil.getString(R.string.weixin_install_msg)).setDuration(Toast.LENGTH_LONG).show();
                        }
                    } else {
                        openUri(uri, context);
                    }
                } catch (ActivityNotFoundException activityNotFound) {
                    Log.w("URLSpan", "Actvity was not found for intent, " + link);
                }
                return;
            }
        }
        // Reached only when no scheme matched, for example an https URL; -1 is passed as the page
        // id for this detail screen.
        AppUtil.pendingTitle = view.getContext().getString(R.string.com_talrotia_detail);
        BSUrlHolder.url = getURL();
        AppUtil.startCommonAct(-1);
    }
    /**
     * Walks the whole installed list; a null list counts as not installed.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i=0; i < packages.size(); i++) {
                if (packages.get(i).packageName.toLowerCase(Locale.ENGLISH).equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openUri(final Uri uri, final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        context.startActivity(intent);
    }
}

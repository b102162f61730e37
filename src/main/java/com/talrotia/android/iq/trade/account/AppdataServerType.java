/*
 * Picks one of two app-data base URLs: getCurrent returns CN when LibUiUtils reports a CN server
 * and HK otherwise, and getUrl resolves that constant's string resource through the given Context.
 */
package com.talrotia.android.iq.trade.account;

import android.content.Context;

import com.talrotia.library.android.util.LibUiUtils;

import app.resources3.StringIds;

public enum AppdataServerType {
    HK(StringIds.appdata_url),
    CN(StringIds.appdata_cn_url),
    ;

    int urlResId;

    AppdataServerType(int urlResId) {
        this.urlResId = urlResId;
    }

    public static AppdataServerType getCurrent() {
        return LibUiUtils.isCNServer() ? AppdataServerType.CN : AppdataServerType.HK;
    }

    public String getUrl(Context ctx) {
        return ctx.getString(urlResId);
    }

}

/*
 * Tells a screen when the 108 data for a set of codes is ready. It registers the observer on a
 * LiveData keyed by the code array's string form. If every code is already in LibUiUtils.codeSet,
 * the LiveData fires at once. Otherwise the missing codes are requested, and a callback fires it
 * once all are present. Membership in codeSet is the only readiness test; Bmp108Manager removes
 * codes from it when it reloads.
 */
package com.talrotia.library.android.util;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import account.QuoteLiveDataStore;
import app.talrotia.url.RequestApi;
import app.resources.StringIds;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.volley.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Quote108Helper {
    static boolean checkCodesCached(String[] codesArr, List tempList) {
        return checkCodesCachedInternal(codesArr, tempList);
    }

    /**
     * Returns true only if every code is in codeSet; a null array counts as ready. A given list is
     * refilled with the array and then loses each present code, leaving the missing ones. Example:
     * ["A","B"] with only A present returns false and leaves ["B"].
     */
    private static boolean checkCodesCachedInternal(String[] codesArr, List codesToQuery) {
        if (codesArr == null) {
            return true;
        }
        boolean isSame = true;
        if (codesToQuery != null) {
            codesToQuery.clear();
            List<String> asList = Arrays.asList(codesArr);
            codesToQuery.addAll(asList);
        }
        for (String code : codesArr) {
            if (!LibUiUtils.codeSet.contains(code)) {
                isSame = false;
            } else {
                if (codesToQuery != null) {
                    codesToQuery.remove(code);
                }
            }
        }
        return isSame;
    }

    /**
     * @param lifecycleOwner 用来自动解除监听，防止泄漏
     */
    public static void usage108Data(LifecycleOwner lifecycleOwner, final String[] codesArr, Observer bmpObserver) {
        // Any null argument returns without registering anything.
        if (codesArr == null || bmpObserver == null || lifecycleOwner == null) {
            return;
        }
        // Arrays.toString gives a key such as "[A, B]", so equal arrays share one LiveData; the
        // key is also the value sent to observers.
        final String key = Arrays.toString(codesArr);
        //对象注册
        QuoteLiveDataStore.get().with(key).observe(lifecycleOwner, bmpObserver);
        final List codesToQuery = new ArrayList();
        final boolean isAllCached = checkCodesCachedInternal(codesArr, codesToQuery);
        if (isAllCached) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                QuoteLiveDataStore.get().with(key).setValue(key);
            } else {
                QuoteLiveDataStore.get().with(key).postValue(key);
            }
        } else {
            final DataChecker[] iMyCallback = new DataChecker[1];
            // Rechecks codeSet without touching any list and notifies only once all codes are
            // present; every response calls it, so a later response can notify again.
            iMyCallback[0] = new DataChecker() {
                @Override
                public void checkData() {
                    boolean allCached = checkCodesCached(codesArr, null);
                    if (allCached) {
                        //发通知
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            QuoteLiveDataStore.get().with(key).setValue(key);
                        } else {
                            QuoteLiveDataStore.get().with(key).postValue(key);
                        }
                    }
                }
            };
            //indexJson 单独请求
            if (codesToQuery.contains("indexJson")) {
                codesToQuery.remove("indexJson");
                String url = LibUiUtils.getString(StringIds.com_talrotia_index_json);
                RequestCommand.send4StringData(
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (!StringUtil.isEmpty(response)) {
                                    Bmp108Manager.getBmpBrokerSender().finishInitBrokerNames("indexJson", response, true);
                                    //回调
                                    iMyCallback[0].checkData();
                                }
                            }
                        }, null, url, null);
            }
            if (codesToQuery.size() > 0) {
                String hk = "";
                String us = "";
                for (Object temp : codesToQuery) {
                    String codeTemp = (String) temp;
                    // "_US" marks a US code and is stripped before sending.
                    if (codeTemp.contains("_US")) {
                        // US codes are joined like the HK codes, each ending with a comma,
                        // e.g. "1,5,".
                        us += codeTemp.replace("_US", "") + ",";
                    } else {
                        // HK codes are joined with a trailing comma, e.g. "1,5,".
                        hk += codeTemp + ",";
                    }
                }
                // At most one request per market, both sharing the same callback.
                if (!TextUtils.isEmpty(hk)) {
                    //一次请求指定codes
                    RequestApi.request108Data(iMyCallback[0], hk);
                }
                if (!TextUtils.isEmpty(us)) {
                    //一次请求指定codes
                    RequestApi.requestUS108Data(iMyCallback[0], us);
                }
            }
        }
    }

    public interface DataChecker {
        void checkData();
    }

    public interface BmpObserver extends Observer {
    }

}

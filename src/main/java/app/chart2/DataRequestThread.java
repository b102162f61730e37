/*
 * Makes sure the data that the fragment's symbols need is loaded, then posts PostLoadTask on the
 * fragment's handler. Symbols not yet in LibUiUtils.codeSet, plus fixed codes for any empty
 * "today" field in ChartDataUtil, are gathered into comma-terminated lists. Each list is requested
 * once. The thread then polls every 500 ms until the fragment reports the symbols ready. If the
 * fragment is paused before that happens, nothing is posted.
 */
package app.chart2;

import android.os.Bundle;
import android.text.TextUtils;

import app.chart.data.ChartDataUtil;
import app.talrotia.url.RequestApi;
import com.talrotia.library.android.util.Bmp108Manager;
import com.talrotia.library.android.util.LibUiUtils;

class DataRequestThread extends Thread {

    final ChartFragment fragment;
    final Bundle bundle;

    DataRequestThread(ChartFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        boolean ready = true;
        String[] symbols = ChartFragment.getSymbols(fragment);
        String hkSymbols = "";
        String usSymbols = "";
        boolean indexJson = true;
        // The "indexJson" entry triggers the index JSON request instead of joining a list. A
        // symbol containing "_US" goes to the US list with that text removed, and any other symbol
        // goes to hkSymbols. For example, "A" and "B_US" give "A," and "B,".
        for (String s : symbols) {
            if (!LibUiUtils.codeSet.contains(s)) {
                ready = false;
                if ("indexJson".equals(s)) {
                    indexJson = false;
                } else if (s.contains("_US")) {
                    usSymbols += s.replace("_US", "") + ",";
                } else {
                    hkSymbols += s + ",";
                }
            }
        }
        if (TextUtils.isEmpty(ChartDataUtil.todayHk)) {
            hkSymbols += "17,";
            ready = false;
        }
        if (TextUtils.isEmpty(ChartDataUtil.todaySh)) {
            hkSymbols += "65,";
            ready = false;
        }
        if (TextUtils.isEmpty(ChartDataUtil.todaySz)) {
            hkSymbols += "75,";
            ready = false;
        }
        if (TextUtils.isEmpty(ChartDataUtil.todayUs)) {
            usSymbols += "87_US".replace("_US", "") + ",";
            ready = false;
        }
        if (!ready) {
            if (!TextUtils.isEmpty(hkSymbols)) {
                RequestApi.request108Data(null, hkSymbols);
            }
            if (!TextUtils.isEmpty(usSymbols)) {
                RequestApi.requestUS108Data(null, usSymbols);
            }
            if (!indexJson) {
                Bmp108Manager.getBmpBrokerSender().requestIndexJsonData();
            }
            // Readiness is read back from the fragment rather than from the local flag. An
            // interrupt only prints its trace, and polling goes on.
            ready = ChartFragment.isSymbolsReady(fragment);
            while (!ready && !ChartFragment.isPaused(fragment)) {
                try {
                    Thread.sleep(500L);
                    ready = ChartFragment.isSymbolsReady(fragment);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
        if (ready) {
            fragment.handler.post(new PostLoadTask(this));
        }
    }
}

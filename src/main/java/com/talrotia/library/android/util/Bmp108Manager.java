/*
 * Loads "108" quote reference data at startup and keeps it current. A login request and two
 * quote-list requests, one on commonListPath and one on usCommonListPath, are sent and their
 * results awaited. The returned HK/SH/SZ and US trading dates are then compared with those saved
 * in preferences, and per-code data is loaded from a SharedPreferences cache or fetched in
 * batches. All state is static and shared: the login, HK and US state flags set by response
 * callbacks, the collectCount bit mask sent to a HandlerInterface as progress, the sameTradeDay
 * LiveData, and a Timer that reruns the trading-day check. initBmpBrokerNameSender must have run
 * before code loading, and initNetData blocks its caller while it polls.
 */
package com.talrotia.library.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import account.ConnectionUtils;
import app.talrotia.url.ApiUrls;
import app.talrotia.url.RequestApi;
import app.cache.QuoteMapCache;
import app.chart.data.ChartDataUtil;
import app.talrotia.widget.Quote108Loader;
import app.protocol.ProtocolDispatcher;
import app.talrotia.request.TimeResponseListener;
import app.resources.StringIds;
import app.stock2.StockCodeCache;

import com.talrotia.library.android.interfaces.HandlerInterface;
import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.external.BaseLibFragment;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Bmp108Manager {
    /**
     * Bit mask of finished startup steps, sent through sendMessage: InitHelper sets 0x1 after
     * component setup, awaitBmpReady sets 0x2 after the trading-day check, and a login reply sets
     * 0x4.
     */
    static int collectCount = 0;
    /**
     * Created together with bmpBrokerSender by initBmpBrokerNameSender, which hands the loader to
     * this dispatcher as its broker-name sender.
     */
    private static ProtocolDispatcher bmpProcess;
    private static Quote108Loader bmpBrokerSender;
    //108数据本地缓存
    private static String dataPrefName = "108Data";
    /**
     * Opened lazily on the first read or write of 108 data; keys are codes and values are the
     * cached content.
     */
    private static SharedPreferences dataPref;
    private static String tempPrefName = "108DataTemp"; // data8
    /**
     * Receives only code "8" (through write108Data) and is not cleared by clearDataPref.
     */
    private static SharedPreferences tempPref;

    //是否同一交易日
    private static final MutableLiveData sameTradeDay = new MutableLiveData() {
        @Override
        public Boolean getValue() {
            return Boolean.TRUE.equals(super.getValue());
        }

        @Override
        public void setValue(Object value) {
            // Routes raw LiveData calls to the Boolean overload so they get the same filtering; a
            // non-Boolean argument throws ClassCastException.
            setValue((Boolean) value);
        }

        public void setValue(Boolean value) {
            Boolean originValue = (Boolean) super.getValue();
            if (value == null) {
                return;
            }
            // The identity test covers the same boxed instance; the equals test then covers a
            // distinct Boolean object holding the same value.
            if (originValue == value) {
                return;
            }
            if (value.equals(originValue)) {
                return;
            }
            super.setValue(value);
        }
    };

    //登录情况
    private static int loginState;//-1尚未执行，0失败，1成功
    //hk情况
    private static int hkState;//-1尚未执行，0失败，1成功
    //us情况
    private static int usState;//-1尚未执行，0失败，1成功
    //定时器
    private static Timer timer108 = null;
    //刷新间隔
    public static long refreshInterval = 60 * 60 * 1000;
    //回调接口
    private static HandlerInterface handlerInterface;

    /**
     * Package-private setters used by the response callbacks; awaitBmpReady polls the values they
     * set.
     */
    static void setLoginState(int loginState) {
        Bmp108Manager.loginState = loginState;
    }

    static void setHkState(int hkState) {
        Bmp108Manager.hkState = hkState;
    }

    static void setUsState(int usState) {
        Bmp108Manager.usState = usState;
    }

    /**
     * Shares the class lock with scheduleTradeDayTimer, so a cancel cannot interleave with a new
     * schedule; a cancelled Timer cannot be reused, hence the reset to null.
     */
    public static synchronized void cancelBmp108Timer() {
        if (timer108 != null) {
            timer108.cancel();
            timer108 = null;
        }
    }

    /**
     * requestBmpQuotes nulls the four ChartDataUtil date fields, so updateTradingDays waits for
     * fresh values; returns {HK/A-share same day, US same day}.
     */
    public static boolean[] checkTradeDayInThread() {
        requestBmpQuotes(null, null, false);
        return updateTradingDays();
    }

    private static boolean[] updateTradingDays() {
        //取出最晚打开的市场的todayXX
        long nowMs = System.currentTimeMillis();
        // Spins without sleeping for up to 10,000 ms until all four date strings are non-empty; on
        // timeout it goes on with whatever values are set.
        while (System.currentTimeMillis() - nowMs <= 10000) {
            if (!TextUtils.isEmpty(ChartDataUtil.todayHk) && !TextUtils.isEmpty(ChartDataUtil.todaySh) && !TextUtils.isEmpty(ChartDataUtil.todaySz) && !TextUtils.isEmpty(ChartDataUtil.todayUs)) {
                break;
            }
        }
        int todayHk = StringUtil.parseToInt(ChartDataUtil.todayHk);
        int todaySh = StringUtil.parseToInt(ChartDataUtil.todaySh);
        int todaySz = StringUtil.parseToInt(ChartDataUtil.todaySz);
        // Keeps the largest of the HK, SH and SZ dates. Example: HK 5, SH 7, SZ 6: 5 > 7 fails,
        // then 7 > 6 picks 7.
        todayHk = todayHk > todaySh ? (Math.max(todayHk, todaySz)) : (todaySh > todaySz ? todaySh : todaySz);//港股当天日期
        int preTradeDay = LibUiUtils.getPref().getInt("lastTradingDay", -1);
        boolean isSameTradeDayHk;
        // A missing saved value reads as -1, so the first check after install is never a match; on
        // a mismatch the new day is stored for the next check unless it is -1.
        if (preTradeDay != -1 && preTradeDay == todayHk) {
            isSameTradeDayHk = true;
        } else {
            isSameTradeDayHk = false;
            if (todayHk != -1) {
                SharedPreferences.Editor editor = LibUiUtils.getPref().edit();
                editor.putInt("lastTradingDay", todayHk);
                editor.apply();
            }
        }
        int todayUs = StringUtil.parseToInt(ChartDataUtil.todayUs);//美股当天日期
        int preTradeDayUs = LibUiUtils.getPref().getInt("lastTradingDayUS", -1);
        boolean isSameTradeDayUs;
        if (preTradeDayUs != -1 && preTradeDayUs == todayUs) {
            isSameTradeDayUs = true;
        } else {
            isSameTradeDayUs = false;
            if (todayUs != -1) {
                SharedPreferences.Editor editor = LibUiUtils.getPref().edit();
                editor.putInt("lastTradingDayUS", todayUs);
                editor.apply();
            }
        }
        // Only an HK/A-share day change resets QuoteMapCache; a US change alone does not.
        if (!isSameTradeDayHk) {
            //交易日变更，清空本地数据
            QuoteMapCache.resetMap();
        }
        // LiveData.setValue is only allowed on the main thread; postValue hands the update over
        // when this runs on the timer thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sameTradeDay.setValue(isSameTradeDayHk);
        } else {
            sameTradeDay.postValue(isSameTradeDayHk);
        }
        return new boolean[]{isSameTradeDayHk, isSameTradeDayUs};
    }

    /**
     * Removes only key "8"; other cached codes stay. Does nothing if the store has not been opened
     * yet.
     */
    private static void clearDataPref() {
        if (dataPref != null) {
            dataPref.edit().remove("8").apply();
        }
    }

    /**
     * The first run happens after delay, then repeats every refreshInterval as read when
     * scheduling. Each run checks trading days on the Timer thread, then posts the result to the
     * main looper. start108Timer cancels an earlier timer first; calling this directly replaces
     * the reference without cancelling it.
     */
    private static synchronized void scheduleTradeDayTimer(long delay) {
        timer108 = new Timer();
        timer108.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                boolean[] booleans = checkTradeDayInThread();
                //切换到主线程
                new Handler(LibUiUtils.appContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Event 3 when dynamic tokens are in use, else 2;
                        // handleFromBackgroundInMain decides what each event does.
                        handleFromBackgroundInMain(LibUiUtils.useDynamicToken ? 3 : 2, booleans[0], booleans[1]);
                    }
                });
            }
        }, delay, refreshInterval);
    }

    /**
     * usQuickLogin chooses the retrying senders over the no-retry ones; null listeners are passed
     * when no result is awaited.
     */
    private static void requestBmpQuotes(TimeResponseListener hkListener, TimeResponseListener usListener, boolean usQuickLogin) {
        StockCodeCache.clearTradingList();
        ChartDataUtil.todayHk = null;
        ChartDataUtil.todaySh = null;
        ChartDataUtil.todaySz = null;
        ChartDataUtil.todayUs = null;
        if (usQuickLogin) {
            RequestCommand.sendQuoteRequestBmp(hkListener, ApiUrls.commonListPath, "17,65,75", "");
            RequestCommand.sendQuoteRequestBmp(usListener, ApiUrls.usCommonListPath, "87", "");
        } else {
            RequestCommand.sendQuoteRequestBmpNoRetry(hkListener, ApiUrls.commonListPath, "17,65,75", "");
            RequestCommand.sendQuoteRequestBmpNoRetry(usListener, ApiUrls.usCommonListPath, "87", "");
        }
    }

    /**
     * Creates the loader on first use, so callers need not call initBmpBrokerNameSender first;
     * getBmpProcess does no such setup.
     */
    public static Quote108Loader getBmpBrokerSender() {
        initBmpBrokerNameSender();
        return bmpBrokerSender;
    }

    public static ProtocolDispatcher getBmpProcess() {
        return bmpProcess;
    }

    private static void loadBmpAfterTradeDay(int appLaunchMode, boolean isTodayHkSame, boolean isTodayUsSame) {
        loadBmpCodes(isTodayHkSame, isTodayUsSame);
    }

    public static void handleFromBackgroundInMain(int happenEvent, boolean isTodayHkSame, boolean isTodaySsSame) {
        // When both days match, only event 3 acts: if LoginManager.serverFlag is set, it is
        // cleared, logout runs, and message 13 goes to uiHandler after 1000 ms.
        if (isTodayHkSame && isTodaySsSame) {
            if (happenEvent == 3) {
                if (LoginManager.serverFlag) {
                    LoginManager.serverFlag = false;
                    LoginManager.goToLogout();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LibUiUtils.uiHandler.sendEmptyMessage(13);
                        }
                    }, 1000);
                }
            }
        } else {
            // On a day change, event 2 logs in again, reloads codes and refreshes the current
            // page; 3 logs out; 4 drops the connection and caches. Any other event value does
            // nothing.
            switch (happenEvent) {
                case 2:
                    loginBmp();
                    //bmp请求
                    loadBmpCodes(isTodayHkSame, isTodaySsSame);
                    if (!LibUiUtils.useDynamicToken) {
                        BaseLibFragment primaryFragment = LibUiUtils.primaryFragment;
                        if (primaryFragment != null) {
                            primaryFragment.refreshBmpDataForCurPage();
                        }
                    }
                    break;
                case 3:
                    LoginManager.goToLogout();
                    break;
                case 4:
                    LibUiUtils.connectionClosed = true;
                    // 关闭连接
                    new Thread() {
                        public void run() {
                            super.run();
                            ConnectionUtils.closeTcpConnection();
                        }
                    }.start();
                    // Each market's caches are cleared only if that market's day changed.
                    if (!isTodayHkSame) {
                        reloadHkCodes();
                    }
                    if (!isTodaySsSame) {
                        reloadUsCodes();
                    }
                    LibUiUtils.token = null;
                    break;
            }
        }

    }

    /**
     * On the same day, only codes without cached content are requested: "indexJson" goes through
     * requestIndexJsonData and the rest go in groups of 10 to commonListPath. On a new day, caches
     * are cleared and the loader requests the full HK/A-share code list.
     */
    private static void loadHkCodes(boolean isTodayHkSame, List hkCodes) {
        if (isTodayHkSame) {
            new ArrayList().clear();
            List hkTemp = filterUncachedCodes(hkCodes, bmpBrokerSender);
            if (hkTemp == null || hkTemp.size() == 0) {
                return;
            }
            if (hkTemp.contains("indexJson")) {
                hkTemp.remove("indexJson");
                bmpBrokerSender.requestIndexJsonData();
            }
            requestInBatches(hkTemp, 10, ApiUrls.commonListPath);
        } else {
            reloadHkCodes();
            bmpBrokerSender.requestHKAShareCodes();
        }
    }

    public static void initBmpBrokerNameSender() {
        // Rebuilds both objects if either is null, so the dispatcher is always wired to the
        // current loader.
        if (bmpBrokerSender == null || bmpProcess == null) {
            bmpBrokerSender = new Quote108Loader();
            bmpProcess = new ProtocolDispatcher(0);
            bmpProcess.initMap();
            bmpProcess.setBrokerNameSender(bmpBrokerSender);
        }
    }

    /**
     * The login request is asynchronous; awaitBmpReady then blocks until login and both quote
     * lists have answered.
     */
    public static void initNetData() {
        //登录的请求
        loginBmp();
        //日期的请求校验，需要一段时间，为耗时操作
        awaitBmpReady();
    }

    /**
     * The passed loader only supplies the code lists; caching and requests in
     * loadHkCodes/loadUsCodes use the static bmpBrokerSender.
     */
    public static void initSs108DataInThread(Quote108Loader bmpBrokerSender) {
        boolean[] booleans = checkTradeDayInThread();
        loadSs108Codes(booleans[0], booleans[1], bmpBrokerSender);
    }

    public static MutableLiveData isSameTradeDay() {
        return sameTradeDay;
    }

    /**
     * Same flow as loadHkCodes for US codes: "MS_IB" is fetched through requestMSIBMap and the
     * rest go to usCommonListPath, with "_US" already stripped by filterUncachedCodes.
     */
    private static void loadUsCodes(boolean isTodaySsSame, List usCodes) {
        if (isTodaySsSame) {
            new ArrayList().clear();
            List usTemp = filterUncachedCodes(usCodes, bmpBrokerSender);
            if (usTemp == null || usTemp.size() == 0) {
                return;
            }
            if (usTemp.contains("MS_IB")) {
                usTemp.remove("MS_IB");
                bmpBrokerSender.requestMSIBMap();
            }
            requestInBatches(usTemp, 10, ApiUrls.usCommonListPath);
        } else {
            reloadUsCodes();
            bmpBrokerSender.requestAllUSCodes();
        }
    }

    private static void awaitBmpReady() {
        // loginState is not reset here; loginBmp sets it to -1 before this runs from initNetData.
        hkState = -1;
        usState = -1;
        TimeResponseListener hkListener = new TimeResponseListener() {
            @Override
            public void errorResponse() {
                setHkState(0);
            }

            @Override
            public void handleTime(String[] timeStr) {
                setHkState(1);
            }
        };
        TimeResponseListener usListener = new TimeResponseListener() {
            @Override
            public void errorResponse() {
                setUsState(0);
            }

            @Override
            public void handleTime(String[] timeStr) {
                setUsState(1);
            }
        };
        requestBmpQuotes(hkListener, usListener, true);
        // Polls every 100 ms. The loading path is reached only when all three states are 1. Once
        // none is -1 but at least one is 0, it retries and returns without loading. Example: login
        // 1, HK 0, US 1 takes the retry branch.
        while (true) {
            if ((loginState == 1 && hkState == 1 && usState == 1)) {
                break;
            }
            if (loginState == -1 || hkState == -1 || usState == -1) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                if (LibUiUtils.getmRetry() != null) {
                    LibUiUtils.getmRetry().retry();
                }
                // Keeps only bits 0x1 and 0x8 and clears the trading-day and login bits; e.g. 0x7
                // becomes 0x1.
                collectCount &= 9;
                sendMessage(collectCount);
                return;
            }
        }
        boolean[] booleans = updateTradingDays();
        int appLaunchMode;
        // The hourly timer starts only without auto-login; the auto-login path sets quoteFlag
        // instead.
        if (LoginManager.isAutoLogin()) {
            appLaunchMode = 1;
        } else {
            appLaunchMode = 0;
            //定时3600
            start108Timer(refreshInterval);
        }
        if (appLaunchMode == 1) {
            LoginManager.quoteFlag = true;
        }
        // Marks the trading-day step done before code loading begins.
        collectCount |= 0x2;
        sendMessage(collectCount);
        loadBmpAfterTradeDay(appLaunchMode, booleans[0], booleans[1]);
    }

    private static void loadBmpCodes(boolean isTodayHkSame, boolean isTodaySsSame) {
        initBmpBrokerNameSender();
        // false selects the HK/A-share code list, true the US list.
        loadHkCodes(isTodayHkSame, bmpBrokerSender.getBmp108Codes(false));
        loadUsCodes(isTodaySsSame, bmpBrokerSender.getBmp108Codes(true));
    }

    static void loginBmp() {
        // Reset to -1 so awaitBmpReady keeps waiting until this request answers.
        loginState = -1;
        String url = LibUiUtils.getString(StringIds.com_talrotia_login_bmp) + "?uid=YOUR_UID&pwd=YOUR_PASSWORD";
        RequestCommand.send4StringData(
                new Response.Listener<String>() {//接收
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String valid = (String) jsonObject.get("valid");
                            if ("Y".equals(valid)) {
                                // The token is stored only when "valid" is "Y".
                                LibUiUtils.defaultToken = (String) jsonObject.get("token");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any successful HTTP reply sets bit 0x4 and loginState 1, even with
                        // malformed JSON or "valid" not "Y"; only a Volley error sets 0.
                        collectCount |= 0x4;
                        sendMessage(collectCount);
                        setLoginState(1);
                    }
                },
                new Response.ErrorListener() {//接收
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setLoginState(0);
                    }
                }, url, null);
    }

    private static void loadSs108Codes(boolean isTodayHkSame, boolean isTodaySsSame, Quote108Loader bmpBrokerSender) {
        if (bmpBrokerSender == null) {
            return;
        }
        // Index 0 holds HK/A-share codes, index 1 US codes.
        List<String>[] ss108Codes = bmpBrokerSender.getSs108Codes();
        loadHkCodes(isTodayHkSame, ss108Codes[0]);
        loadUsCodes(isTodaySsSame, ss108Codes[1]);
        // On an HK day change, code "5" is also requested, with no callback.
        if (!isTodayHkSame) {
            RequestApi.request108Data(null, "5");
        }
    }

    /**
     * Needs LibUiUtils.appContext, which InitHelper.init sets; a null result counts as uncached.
     */
    private static String read108Data(String code) {
        if (dataPref == null) {
            dataPref = LibUiUtils.appContext.getSharedPreferences(dataPrefName, Context.MODE_PRIVATE);
        }
        if (dataPref == null) {
            return null;
        }
        return dataPref.getString(code, null);
    }

    /**
     * 过滤出本地没有108缓存数据的code
     */
    private static List filterUncachedCodes(List hkCodes, Quote108Loader bmpBrokerSender) {
        if (hkCodes == null || hkCodes.size() == 0) {
            return null;
        }
        int size = hkCodes.size();
        List retList = new ArrayList();
        for (int i = 0; i < size; i++) {
            String origin = (String) hkCodes.get(i);
            String content = read108Data(origin);
            if (!StringUtil.isEmpty(content)) {
                if (bmpBrokerSender != null) {
                    bmpBrokerSender.finishInitBrokerNames(origin, content, false);
                }
            } else {
                if (origin.endsWith("_US")) {
                    origin = origin.replace("_US", "");
                }
                retList.add(origin);
            }
        }
        return retList;
    }

    /**
     * Clears key "8" and the HK-side stock cache, then removes these codes and "5" from
     * LibUiUtils.codeSet, so Quote108Helper treats them as not loaded.
     */
    private static void reloadHkCodes() {
        clearDataPref();
        StockCodeCache.clearForLoginOrLoginOut(false);
        List<String> hk108Codes = bmpBrokerSender.getBmp108Codes(false);
        //默认添加指数5
        hk108Codes.add("5");
        removeLoadedCodes(hk108Codes);
    }

    /**
     * US counterpart of reloadHkCodes; it leaves the 108 data store untouched.
     */
    private static void reloadUsCodes() {
        StockCodeCache.clearForLoginOrLoginOut(true);
        List<String> us108Codes = bmpBrokerSender.getBmp108Codes(true);
        removeLoadedCodes(us108Codes);
    }

    public static String read108DataTemp(String code) {
        if (tempPref == null) {
            tempPref = LibUiUtils.appContext.getSharedPreferences(tempPrefName, Context.MODE_PRIVATE);
        }
        if (tempPref == null) {
            return null;
        }
        return tempPref.getString(code, null);
    }

    /**
     * Removes through the iterator so codeSet can be changed while it is walked without
     * ConcurrentModificationException.
     */
    private static void removeLoadedCodes(List codes) {
        Iterator iterator = LibUiUtils.codeSet.iterator();
        while (iterator.hasNext()) {
            String code = (String) iterator.next();
            if (codes.contains(code)) {
                iterator.remove();
            }
        }
    }

    /**
     * Messages are dropped while no handler is registered, so register one before startup to see
     * every progress mask.
     */
    public static void sendMessage(int message) {
        if (handlerInterface != null) {
            handlerInterface.handleMessage(message);
        }
    }

    public static void setCollectCount(int collectCount) {
        Bmp108Manager.collectCount = collectCount;
    }

    public static void setHandlerInterface(HandlerInterface handlerInterface) {
        Bmp108Manager.handlerInterface = handlerInterface;
    }

    /**
     * Cancels first so only one refresh timer runs at a time.
     */
    public static void start108Timer(long delay) {
        Bmp108Manager.cancelBmp108Timer();
        scheduleTradeDayTimer(delay);
    }

    /**
     * 按limit个一组分批请求
     */
    private static void requestInBatches(List codes, int limit, String url) {
        if (codes != null && codes.size() > 0) {
            int codeSublist = codes.size() / limit;
            int remainder = codes.size() % limit;
            int size = codes.size();
            int max = remainder == 0 ? codeSublist : codeSublist + 1;
            for (int i = 1; i <= max; i++) {
                int start = (i - 1) * limit;
                int end = i * limit;
                end = end >= size ? size : end;
                List sublist = codes.subList(start, end);
                if (sublist != null && sublist.size() > 0) {
                    RequestCommand.sendQuoteRequestBmpNoRetry(null, url, StringUtil.convertToString(sublist), "");
                }
            }
        }

    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    private static boolean writeTemp108Data(String code, String content) {
        if (tempPref == null) {
            tempPref = LibUiUtils.appContext.getSharedPreferences(tempPrefName, Context.MODE_PRIVATE);
        }
        if (tempPref == null) {
            return false;
        }
        SharedPreferences.Editor editor = tempPref.edit();
        editor.putString(code, content);
        return editor.commit();
    }

    /**
     * Code "8" is written to both stores; the return value reflects only the main store's commit.
     */
    public static boolean write108Data(String code, String content) {
        if (dataPref == null) {
            dataPref = LibUiUtils.appContext.getSharedPreferences(dataPrefName, Context.MODE_PRIVATE);
        }
        if (dataPref == null) {
            return false;
        }
        if ("8".equals(code)) {
            writeTemp108Data(code, content);
        }
        SharedPreferences.Editor editor = dataPref.edit();
        editor.putString(code, content);
        return editor.commit();
    }
}

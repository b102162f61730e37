/*
 * Tracks this app's network traffic per connection type by sampling the per-UID byte counters and
 * adding the differences into shared preferences. The static initializer stores the current send
 * and receive counters as a baseline. Each handleDataUsage call adds the bytes since the stored
 * baseline to the wifi or mobile totals and moves the baseline forward. A timer started by
 * calculateTrafficData calls it every five minutes with the active network type, and the service
 * hands itself to bound clients through MyTrafficBinder. getTrafficDataFromFile reads the totals
 * back, and resetTrafficData zeroes them and rebases the counters.
 */
package com.talrotia.mq.setting;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Keep;

import app.talrotia.request.Logger;
import com.talrotia.library.android.util.LibUiUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * @ClassName: TrafficStatsService 
 * @Description: 获取用户流量
 */
@SuppressLint("HandlerLeak") 
public class TrafficStatsService extends Service {

    /**
     * Every onBind caller gets this one binder, which hands out the service instance so clients
     * can call calculateTrafficData.
     */
    private MyTrafficBinder binder = new MyTrafficBinder();
    private Timer timer;
    
    /**
     * Set once in the static block; it is -1 when the package lookup fails.
     */
    private static int uid;
    
    private static ConnectivityManager connectivityManager;
    private static SharedPreferences prefs;
    
    /**
     * Holds the last type passed to handleDataUsage. It is -1 until the first call, so an early
     * no-argument call moves the baseline but adds to neither the wifi nor the mobile totals.
     */
    private static int networkType;
    
    static{
    	//获取ConnectivityManager对象
        connectivityManager = (ConnectivityManager) LibUiUtils.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取应用程序的UID，全局的通过UID来标识
        uid = getAppUid(LibUiUtils.appContext);
        prefs = SettingHelper.getSetupPref();
        //记录下开始记录数据的起点值
        Editor edit = prefs.edit();
        //从手机开机到现在的发送数据
        long historySendData = TrafficStats.getUidTxBytes(uid);
        // Runs once, when the class is first loaded, so the baseline is the counter value at that
        // moment; traffic from before class load is left out of the wifi and mobile totals.
        edit.putLong("historyTotalSendData", historySendData);
        long hisotryReceivedData = TrafficStats.getUidRxBytes(uid);
        edit.putLong("historyTotalReceivedData", hisotryReceivedData);
        edit.commit();
        networkType = -1;
    }
    
    /** 
     * @Title: getConnectivityManager 
     * @Description: 获取ConnectivityManager对象
     * @return ConnectivityManager
     */
    static ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }
    
    /** 
     * @Title: getAppUid 
     * @Description: 获取应用程序的UID
     * @return 大于等于0，失败返回-1
     */
    private static int getAppUid(Context context) {
        String pkgName = context.getPackageName();
        PackageManager pkgManager = context.getPackageManager();
        try {
            // GET_ACTIVITIES only adds activity details to the result; the uid field is the only
            // part read.
            ApplicationInfo applicationInfo = pkgManager.getApplicationInfo(
                    pkgName, PackageManager.GET_ACTIVITIES);
            return applicationInfo.uid;
        } catch (NameNotFoundException e) {
            return -1;
        }
    }
    
    @Keep
    public static HashMap<String, Long> getTrafficDataFromFile(){
    	   HashMap<String, Long> aTrafficDataFromFile;
    	    aTrafficDataFromFile = new HashMap<String, Long>();
    	    if (prefs == null) {
                prefs = SettingHelper.getSetupPref();
            }
    	    aTrafficDataFromFile.put("wifiSendData",        prefs.getLong("wifiSendData", 0));
    	    aTrafficDataFromFile.put("wifiReceivedData",    prefs.getLong("wifiReceivedData", 0));
    	    aTrafficDataFromFile.put("mobileSendData",      prefs.getLong("mobileSendData", 0));
    	    aTrafficDataFromFile.put("mobileReceivedData",  prefs.getLong("mobileReceivedData", 0));
    	    // resetTime defaults to -1 when no reset has been stored, while the byte totals
    	    // default to 0.
    	    aTrafficDataFromFile.put("resetTime",  prefs.getLong("resetTime",  -1L));
    	    return aTrafficDataFromFile;
    }
    
    /** 
     * @Title: handleDataUsage 
     * @Description: 处理数据
     */
    @Keep
    synchronized public static void handleDataUsage(){
    	// Reuses the type from the most recent timer tick or explicit call.
    	handleDataUsage(networkType);
    }
    
    @Keep
    public class MyTrafficBinder extends Binder {
        public TrafficStatsService getService() {
            return TrafficStatsService.this;
        }
    }
    
    /** 
     * @Title: calculateTrafficData 
     * @Description: 计算流量数据
     */
    @Keep
    public void calculateTrafficData() {
        timer = new Timer();
        // The first tick runs at once, then every 600*500 = 300000 ms, which is five minutes, on
        // the Timer's background thread. handleDataUsage is static synchronized, so ticks are
        // serialized with other callers.
        timer.schedule(new TimerTask() {
            @Override  
            public void run() {  
            	// With no active network the tick is only logged and the baseline stays where it
            	// was, so that interval's bytes are counted on the next connected tick.
            	if(getConnectivityManager().getActiveNetworkInfo()!=null){
            		handleDataUsage(getConnectivityManager().getActiveNetworkInfo().getType());
            	}else{
            		Logger.debug("TrafficStatsService", "no network");
            	}
            } 
        }, 0, 600*500);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder; //返回MyTrafficBinder对象给服务绑定者进行操作
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer is assigned only in calculateTrafficData, so that method must have run before the
        // service is destroyed.
        timer.cancel();
        timer = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

	/**
	 *  @param netWorkType 网络类型
	 */
    synchronized public static void handleDataUsage(int netWorkType) {
    	// The type is stored first so that the no-argument overload reuses it later.
    	networkType  = netWorkType;
    	if (prefs == null) {
            prefs = SettingHelper.getSetupPref();
        }
        Editor edit = prefs.edit();

        //记录这段时间内的发送数据
        long newSendData =  0L;
        long lastSendData = prefs.getLong("historyTotalSendData", 0L);
        long currSendData = TrafficStats.getUidTxBytes(uid);
        // This is the change since the stored baseline: a baseline of 10000 and a counter of 12500
        // give 2500 bytes. The stored value lastSendData+newSendData equals currSendData, so the
        // baseline moves up to the current counter.
        newSendData       = (currSendData-lastSendData);
        edit.putLong("historyTotalSendData",lastSendData+newSendData);
        
        //记录这段时间内的接收数据
        long newReceivedData = 0L;
        long lastReceivedData = prefs.getLong("historyTotalReceivedData", 0L);
        long currReceivedData = TrafficStats.getUidRxBytes(uid);
        newReceivedData = (currReceivedData-lastReceivedData);
        edit.putLong("historyTotalReceivedData",lastReceivedData+newReceivedData);
        
        // Network types other than wifi and mobile still move the baseline, so their bytes go into
        // neither total.
        if (networkType == ConnectivityManager.TYPE_WIFI) { //wifi network
            //此方法得到的是从手机开机到现在得到的总流量统计值,所以要用历史总流量值加上这段时间所用的流量值
            edit.putLong("wifiSendData",  prefs.getLong("wifiSendData", 0)+newSendData);
            edit.putLong("wifiReceivedData", prefs.getLong("wifiReceivedData", 0)+newReceivedData);
        } else if (networkType == ConnectivityManager.TYPE_MOBILE){ //mobile network  
        	edit.putLong("mobileSendData", prefs.getLong("mobileSendData", 0)+newSendData);
        	edit.putLong("mobileReceivedData",  prefs.getLong("mobileReceivedData", 0)+newReceivedData);
        }
        // commit writes synchronously, so the new baseline is saved before the next tick reads it.
        edit.commit();
    }
    
    @Keep
    public static void resetTrafficData() {
    	if (prefs == null) {
            prefs = SettingHelper.getSetupPref();
        }
    	Editor prefsEdit = prefs.edit();
    	prefsEdit.putLong("wifiSendData", 0L);
    	prefsEdit.putLong("wifiReceivedData", 0L);
    	prefsEdit.putLong("mobileSendData", 0L);
        prefsEdit.putLong("mobileReceivedData", 0L);
        // Rebasing to the current counters makes the next handleDataUsage count only traffic after
        // the reset.
        long historySendData = TrafficStats.getUidTxBytes(uid);
        prefsEdit.putLong("historyTotalSendData", historySendData);
        long hisotryReceivedData = TrafficStats.getUidRxBytes(uid);
        prefsEdit.putLong("historyTotalReceivedData", hisotryReceivedData);
    	// The reset time is wall-clock milliseconds, which getTrafficDataFromFile returns under
    	// the key resetTime.
    	prefsEdit.putLong("resetTime", System.currentTimeMillis());
    	prefsEdit.commit();
    }
    
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

}

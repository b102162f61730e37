/*
 * Watches heartbeat messages on a connection and, once enough timer ticks pass without one, asks
 * the TcpConnector to clear its connection. getInstance keeps two lazily built monitors: one for
 * id 1 and one shared by every other id. process takes the time from field 1 of each message,
 * formats it, and lowers the counter; resetCounter starts a daemon Timer whose task raises the
 * counter each interval. Heartbeats and ticks therefore race on counter, and stopCounting cancels
 * the timer, so resetCounter must be called again after a forced reconnect.
 */
package heartbeat;

import app.protocol.ProtocolProcessor;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import quote.net.TcpConnector;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class HeartbeatMonitor extends ProtocolProcessor {
    /**
     * HH:mm text of the latest heartbeat time, set by updateTime.
     */
    String lastTimeText;
    /**
     * -1 is the healthy baseline; starting there, missed ticks give 0, 1, 2, 3, so the reconnect
     * fires on the fourth tick in a row without a heartbeat.
     */
    int counter = -1;
    /**
     * Period between ticks in milliseconds once the first 3000 ms delay has passed.
     */
    long intervalMillis = 15000;
    TcpConnector connectController;
    private static HeartbeatMonitor defaultInstance, secondInstance;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private HeartbeatMonitor() {
    }

    /**
     * Treats msg as milliseconds since the epoch for Timestamp; when it fails to parse, every
     * field of struct is printed to stderr with its index and the shown time is left as it was.
     */
    private void updateTime(String msg, Vector struct) {
        int i = 0;
        try {
            long unixTime = Long.parseLong(msg);
            Timestamp stamp = new Timestamp(unixTime);
            DateFormat dateFormat = StringUtil.getSimpleDateFormat("HH:mm");
            DateFormat detailedDateFormat = StringUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm");
            lastTimeText = dateFormat.format(stamp);
            LibUiUtils.setTime(detailedDateFormat.format(stamp));
        } catch (NumberFormatException nfe) {
            for (; i < struct.size(); i++) {
                System.err.println(i + " : " + struct.get(i));
            }
        }
    }

    boolean firstHeartbeat = true;

    /**
     * For example, getInstance(0) and getInstance(5) return the same default monitor, while
     * getInstance(1) returns the second one.
     */
    public static HeartbeatMonitor getInstance(int instId) {
        if(instId == 1){
            if(secondInstance == null){
                secondInstance = new HeartbeatMonitor();
            }
            return secondInstance;
        }
        if(defaultInstance == null){
            defaultInstance = new HeartbeatMonitor();
        }
        return defaultInstance;
    }

    /**
     * Runs on the timer thread when the tick limit is reached; without a controller, it only logs.
     */
    public void doWhenNoData() {
        System.err.println("Reconnect by cant receiving heartbeat!");
        if(connectController != null){
            connectController.clearOldConnection();
        }
    }

    @Override
    public synchronized void process(Vector struct) {
        this.readHeader(struct);
        setNetworkIndicator(0);
        String time = null;
        try {
            // A time is taken only when the message has at least two fields, and field 1 is cast
            // to String.
            if (struct != null && struct.size() > 1) {
                time = (String) struct.get(1);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("heartbeat : struct.size < 1");
        }
        if (time != null) {
            updateTime(time, struct);
            // The first heartbeat after a reset only sets the baseline, while later ones count
            // down through receiveHeartBeat.
            if (firstHeartbeat) {
                counter = -1;
                setNetworkIndicator(0);
                firstHeartbeat = false;
            } else {
                receiveHeartBeat();
            }
        }
    }

    public synchronized void receiveHeartBeat() {
        // Floored at -1, so a burst of heartbeats cannot bank credit against later missed ticks;
        // for example, 2 becomes 1, and -1 stays -1.
        counter = Math.max(counter - 1, -1);
    }

    public synchronized void resetCounter() {
        counter = -1;
        firstHeartbeat = true;
        setNetworkIndicator(0);
        // Cancels any running task first so that only one ticking task is active; stopCounting
        // also nulls timer, so a new Timer is built below.
        stopCounting();

        if(timer == null){
            // A daemon Timer thread does not keep the JVM alive by itself.
            timer = new Timer(true);
        }
        // each tick raises the counter and each heartbeat lowers it; three ticks without a heartbeat force a reconnect
        timerTask = new TimerTask() {
            @Override
            public void run() {
                int count = 0;
                synchronized (this) {
                    count = ++counter;
                }
                if (count <= 0) {
                    setNetworkIndicator(0);
                    return;
                }
                if (count >= 3) {
                    setNetworkIndicator(2);
                    // Also sets the flag so that the next heartbeat re-baselines instead of
                    // counting down, and stops ticking until resetCounter is called again.
                    firstHeartbeat = true;
                    stopCounting();
                    doWhenNoData();
                    return;
                }
                // Counts 1 and 2 are the warning range, where the connector is asked to notify
                // about the heartbeat.
                setNetworkIndicator(1);
            }
        };
        timer.scheduleAtFixedRate(timerTask, 3000, intervalMillis);
    }

    /**
     * Resets only the count; firstHeartbeat and the timer are left untouched, and this method is
     * not synchronized.
     */
    public void resetCounterNum(){
        counter = -1;
    }

    /**
     * Asks the connection controller to notify about the heartbeat when type is 1.
     */
    public void setNetworkIndicator(int type) {
        // Only type 1 has an effect; types 0 and 2 leave the connector untouched.
        if (type == 1) {
            if(connectController!=null)
                connectController.setNeedNotifyHb(true);
        }
    }

    public void setTCPConnectController(TcpConnector controller){
        this.connectController = controller;
    }

    /**
     * To stop the heartbeat counting thread
     */
    public synchronized void stopCounting() {
        // A cancelled Timer cannot be scheduled again, which is why both references are cleared
        // below.
        counter = -1;

        if(timerTask != null)
            timerTask.cancel();
        if(timer!= null)
            timer.cancel();

        timerTask = null;
        timer = null;
    }
}

package gateway;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Body of a trade gateway request. The gateway reads the body by position, so each subclass lists
 * its values in toRequestParameterArray in the order the endpoint expects; most put the timestamp
 * first and end with clientInfo and clientDetail.
 */
public abstract class BaseGatewayParams {

    /**
     * Device that sends the request, e.g. "samsung SM-G990B".
     */
    protected String clientInfo = Build.MANUFACTURER + " " + Build.MODEL;

    /**
     * Platform of that device, e.g. "Android 14 (API 34)".
     */
    protected String clientDetail = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";

    /**
     * Request time as yyyyMMddHHmmss, the format the gateway uses for its own dates.
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public abstract String[] toRequestParameterArray();
}

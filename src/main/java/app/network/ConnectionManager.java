/*
 * Keeps one connector and dispatcher pair per market in static fields and routes each lifecycle
 * call to the pair picked by sourceType: 1 picks US, and any other value picks HK. initController
 * builds and links each pair once, and only when the configuration check passes. initConnection,
 * clearConnection and stopHeartbeatTimer then act on that pair and do nothing when its fields are
 * null. destory also nulls both fields, which lets a later initController build the pair again.
 */
package app.network;

import com.talrotia.library.android.util.ConfigurationUtils;

import app.protocol.ProtocolDispatcher;
import quote.net.TcpConnector;

/**
 * This class is used as a controller to control all the connections.
 */
public abstract class ConnectionManager {
    /**
     * Shared across the whole process; each market's connector and dispatcher are set together in
     * initController and nulled together in destory.
     */
    public static TcpConnector hkConnectController;
    public static TcpConnector usConnectController;
    public static ProtocolDispatcher hkProcessController;
    public static ProtocolDispatcher usProcessController;

    /**
     * Creates the HK (0) and US (1) controllers when they don't exist yet and the quote type is SS.
     */
    public static void initController() {
        // Both fields must be null, so a half-set pair is never rebuilt; the connector and
        // dispatcher are linked to each other before initMap runs.
        if (hkProcessController == null && hkConnectController == null && ConfigurationUtils.isHkQuoteTypeSs()) {
            hkProcessController = new ProtocolDispatcher(0);
            hkConnectController = new TcpConnector(0);
            hkConnectController.setProcessController(hkProcessController);
            hkProcessController.setTCPConnectController(hkConnectController);
            hkProcessController.initMap();

        }
        if (usProcessController == null && usConnectController == null && ConfigurationUtils.isUSQuoteTypeSs()) {
            usProcessController = new ProtocolDispatcher(1);
            usConnectController = new TcpConnector(1);
            usConnectController.setProcessController(usProcessController);
            usProcessController.setTCPConnectController(usConnectController);
            usProcessController.initMap();
        }

    }


    /**
     * This method is used to start the connection.
     */
    public static boolean initConnection(int sourceType) {
        // Stays false when the chosen pair was never created; sourceType 0, or any value but 1,
        // goes to HK.
        boolean isConnected = false;
        if (sourceType == 1) {
            if (usConnectController != null && usProcessController != null) {
                isConnected = usConnectController.initConnection();
            }
        } else {
            if (hkConnectController != null && hkProcessController != null) {
                isConnected = hkConnectController.initConnection();
            }
        }
        return isConnected;
    }



    /**
     * Unlike destory, this leaves both fields set, so the same pair can be used again by
     * initConnection without initController.
     */
    public static void clearConnection(int sourceType) {
        if (sourceType == 1) {
            if (usConnectController != null) {
                usConnectController.clearOldConnection();
            }
        } else {
            if (hkConnectController != null) {
                hkConnectController.clearOldConnection();
            }
        }

    }

    public static void destory(int sourceType) {
        if (sourceType == 1) {
            if (usConnectController != null) {
                usConnectController.clearOldConnection();
            }
            // Nulled even when the connector was already null, so the next initController call
            // rebuilds this pair.
            usConnectController = null;
            usProcessController = null;
        } else {
            if (hkConnectController != null) {
                hkConnectController.clearOldConnection();
            }
            hkConnectController = null;
            hkProcessController = null;
        }

    }



    public static void stopHeartbeatTimer(int sourceType) {
        if (sourceType == 1) {
            if (usProcessController != null && usProcessController.getHeartBeatProcessor() != null) {
                usProcessController.getHeartBeatProcessor().stopCounting();
            }
        } else {
            if (hkProcessController != null && hkProcessController.getHeartBeatProcessor() != null) {
                hkProcessController.getHeartBeatProcessor().stopCounting();
            }
        }
    }


}

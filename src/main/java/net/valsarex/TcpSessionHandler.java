/*
 * Handles protocol messages by reading the header and then checking the first character of the
 * message's second field; a match with CODE_1_ALT prints a reconnect notice to standard error.
 */
package net.valsarex;

import java.util.Vector;

import app.protocol.ProtocolProcessor;
import quote.net.TcpConnector;

public class TcpSessionHandler extends ProtocolProcessor {
    TcpConnector tcpConnectController;

    @Override
    public void process(Vector<String> message) {
        readHeader(message);
        // Needs at least two elements and a non-empty second field; otherwise get or substring
        // throws.
        String code = message.get(1).substring(0, 1);
        if (code.equals(CODE_1_ALT)) {
            System.err.println("EveryDay Reconnect...");
        }
    }

    public void setTCPConnectController(TcpConnector proxy) {
        this.tcpConnectController = proxy;
    }
}

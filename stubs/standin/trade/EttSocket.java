/*
 * Part of the trade gateway stand-in (standin.trade.TradeGateway): stands in for the gateway's ETT
 * WebSocket that app/core/TradeConnection opens (ett_domain_url). The server side of RFC 6455 with
 * JDK sockets only, text frames: it answers resumeSession {sessionId (the decrypted ettSessionId),
 * loginId, deviceId} and heartbeat {sessionId} with returnCode "0" (or "-3" for an unknown
 * session), and pushes totpAuth {returnCode "0"} when another device approves the login.
 */
package standin.trade;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class EttSocket extends Thread {
    static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    static final AtomicInteger msgRef = new AtomicInteger();

    final TradeGateway gateway;
    final ServerSocket server;

    EttSocket(TradeGateway gateway, InetAddress address, int port) throws IOException {
        this.gateway = gateway;
        this.server = new ServerSocket(port, 50, address);
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Socket socket = server.accept();
                Connection c = new Connection(socket);
                new Thread(c::serve).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends the approval of a login to the socket its session resumed on, if any is open. */
    static void pushTotpAuth(TradeGateway g, TradeGateway.Session s) {
        if (s.socket != null && s.pendingPush) {
            s.pendingPush = false;
            s.socket.send("{\"msgType\":\"totpAuth\",\"msgRef\":\"" + msgRef.incrementAndGet() + "\",\"returnCode\":\"0\",\"returnMsg\":\"\"}");
        }
    }

    class Connection {
        final Socket socket;
        OutputStream out;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                String key = null;
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                        key = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                if (key == null) {
                    out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    return;
                }
                String accept = TradeGateway.b64(MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
                synchronized (this) {
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                ByteArrayOutputStream message = new ByteArrayOutputStream();
                while (true) {
                    int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
                    long len = b1 & 0x7f;
                    if (len == 126) {
                        len = in.readUnsignedShort();
                    } else if (len == 127) {
                        len = in.readLong();
                    }
                    byte[] mask = new byte[4];
                    if ((b1 & 0x80) != 0) {
                        in.readFully(mask);
                    }
                    byte[] payload = new byte[(int) len];
                    in.readFully(payload);
                    for (int i = 0; i < payload.length; i++) {
                        payload[i] ^= mask[i % 4];
                    }
                    int opcode = b0 & 0x0f;
                    if (opcode == 8) {
                        frame(8, payload);
                        return;
                    } else if (opcode == 9) {
                        frame(10, payload);
                    } else if (opcode == 1 || opcode == 0) {
                        message.write(payload);
                        if ((b0 & 0x80) != 0) {
                            onText(message.toString(StandardCharsets.UTF_8.name()));
                            message.reset();
                        }
                    }
                }
            } catch (Exception e) {
                // the peer went away
            } finally {
                synchronized (gateway) {
                    for (TradeGateway.Session s : gateway.sessions.values()) {
                        if (s.socket == this) {
                            s.socket = null;
                        }
                    }
                }
            }
        }

        void onText(String text) {
            System.out.println("[ws] <- " + text);
            Map<String, String> msg = TradeGateway.Json.readFlat(text);
            String type = msg.getOrDefault("msgType", ""), id = msg.getOrDefault("sessionId", "");
            synchronized (gateway) {
                TradeGateway.Session session = null;
                for (TradeGateway.Session s : gateway.sessions.values()) {
                    if (s.ettId.equals(id) || s.id.equals(id)) {
                        session = gateway.live(s.id);
                    }
                }
                if (type.equals("resumeSession") && session != null) {
                    session.socket = this;
                }
                if (type.equals("resumeSession") || type.equals("heartbeat")) {
                    send("{\"msgType\":\"" + type + "\",\"msgRef\":\"" + msg.getOrDefault("msgRef", "") + "\",\"returnCode\":\""
                            + (session == null ? "-3" : "0") + "\",\"returnMsg\":\"\"}");
                }
                if (type.equals("resumeSession") && session != null) {
                    pushTotpAuth(gateway, session);
                }
            }
        }

        void send(String text) {
            System.out.println("[ws] -> " + text);
            try {
                frame(1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                close();
            }
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xff);
                }
            }
            out.write(payload);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    static String readLine(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}

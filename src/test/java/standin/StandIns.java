package standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Paths;

/**
 * Starts the server stand-ins of stubs/ for a test: each in its own JVM from the project folder,
 * on 127.0.0.1, its log in target/; they end with the test's JVM. One that already answers on its
 * port (started by hand, or earlier in this JVM) is used as it is. The quote server goes first, as
 * it takes port 443 for the US stream when it can.
 */
public final class StandIns {

    private StandIns() {
    }

    public static void quoteServer() throws Exception {
        start("standin.quote.QuoteServer", 18080);
    }

    public static void tradeGateway() throws Exception {
        start("standin.trade.TradeGateway", 18090);
    }

    /** News on 18100, the message server on 18101, web pages on 18102, FIDO and pages on TLS 18443. */
    public static void otherServers() throws Exception {
        quoteServer();
        start("standin.other.Servers", 18100);
    }

    private static synchronized void start(String mainClass, int port) throws Exception {
        if (open(port)) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        Process process = new ProcessBuilder(java, "-cp", "target/classes", mainClass, String.valueOf(port))
                .redirectErrorStream(true)
                .redirectOutput(new File("target", mainClass.substring(mainClass.lastIndexOf('.') + 1) + ".log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }));
        for (int i = 0; i < 100 && !open(port); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException(mainClass + " ended with " + process.exitValue());
            }
            Thread.sleep(100);
        }
        Thread.sleep(300);
    }

    private static boolean open(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

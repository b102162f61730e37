/*
 * Starts the stand-ins for the app's remaining remote parties, which can't be had here, on
 * 127.0.0.1: the news server (News, port P), the message server (Messages, P+1), the broker's web
 * pages that the WebViews open (P+2, and over TLS), and the FIDO sign-in service (Fido, over TLS on
 * P+343 and 443 of 127.0.0.2, the address of the hosts of stubs/standin/quote/hosts.txt, as the quote
 * stand-in holds 127.0.0.1:443); on the TLS ports it passes the broker API's /i/ (security info) on to
 * the trade gateway stand-in.
 * The TLS key is made once with the JDK's keytool into target/standin-tls.p12 (password changeit);
 * a client trusts it with -Djavax.net.ssl.trustStore=target/standin-tls.p12.
 * Start: java -cp target/classes standin.other.Servers [P, default 18100], from the project dir.
 */
package standin.other;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servers {

    static final String PASSWORD = "changeit";
    /** The names the TLS key answers for: the FIDO host (TradeLoginManager.tfaTag), the web hosts and the API host. */
    static final String NAMES = "dns:2fa,dns:localhost,dns:www.brokerage-site.example,dns:accopen.brokerage-portal.example,"
            + "dns:hktrade.brokerage-portal.example,dns:ift9.trade-uat.example,dns:wealth.fund-platform.example,"
            + "dns:wealth-uat.fund-platform.example,dns:api.broker.example,ip:127.0.0.1";

    /** The web pages: {path ending, title, line}. */
    static final List<String[]> PAGES = new ArrayList<>();

    static String[] page(Http.Request r) {
        String path = r.host.replaceFirst(":.*", "") + URLDecoder.decode(r.path, StandardCharsets.UTF_8);
        for (String[] p : PAGES) {
            if (path.endsWith(p[0])) {
                String code = r.get("code").isEmpty() ? "" : " (" + r.get("code") + ")";
                return new String[]{"200 OK", "text/html; charset=UTF-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                        + p[1] + "</title></head><body><h1>" + p[1] + code + "</h1><p>" + p[2] + "</p></body></html>\n"};
            }
        }
        return null;
    }

    /** Passes a request of the broker's API host (/i/, the security info) on to the trade gateway stand-in
     *  (-Dother.tradePort, 18090) and its reply back. */
    static String[] trade(Http.Request r) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("other.tradePort", 18090) + r.path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(r.body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{c.getResponseCode() + " " + c.getResponseMessage(), c.getContentType(), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    static ServerSocket plain(int port) throws IOException {
        return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** The TLS context of the stand-ins' key, made with keytool when the key store is not there yet. */
    static SSLContext tls(File store) throws Exception {
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=stand-in", "-validity", "3650", "-ext", "SAN=" + NAMES, "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        int base = args.length > 0 ? Integer.parseInt(args[0]) : 18100;
        int tlsPort = Integer.getInteger("other.tlsPort", base + 343);
        int tlsHostPort = Integer.getInteger("other.tlsHostPort", 443);
        InetAddress webHost = InetAddress.getByName(System.getProperty("other.webHost", "127.0.0.2"));
        String home = System.getProperty("other.home", ".");
        for (String line : Files.readAllLines(Paths.get(home, "stubs/standin/other/web.txt"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) PAGES.add(line.split("\\|", 3));
        }
        News news = new News(Paths.get(home, "stubs/standin/other/news.txt"));
        Messages messages = new Messages();
        Fido fido = new Fido(Paths.get(home, "stubs/standin/trade/clients.txt"));
        // TLS, before the news port that the tests wait for: the FIDO service under /r2fas/, the API host's /i/ (trade gateway), any other path a web page
        Http.Handler secure = r -> r.path.startsWith("/r2fas/") ? fido.answer(r) : r.host.startsWith("api.broker.example") && r.path.startsWith("/i/") ? trade(r) : page(r);
        SSLContext ctx = tls(Paths.get(home).resolve(System.getProperty("other.keystore", "target/standin-tls.p12")).toFile());
        for (int port : tlsHostPort > 0 && tlsHostPort != tlsPort ? new int[]{tlsPort, tlsHostPort} : new int[]{tlsPort}) {
            try {
                Http.serve(ctx.getServerSocketFactory().createServerSocket(port, 50, webHost), secure);
                System.out.println("FIDO and web-page stand-in: TLS on " + webHost.getHostAddress() + ":" + port);
            } catch (IOException e) {
                System.out.println("FIDO and web-page stand-in: TLS port " + port + " not open: " + e.getMessage());
            }
        }
        Http.serve(plain(base), news);
        System.out.println("news stand-in: HTTP on 127.0.0.1:" + base + " (" + news.articles.size() + " articles)");
        Http.serve(plain(base + 1), messages);
        System.out.println("message stand-in: HTTP on 127.0.0.1:" + (base + 1));
        Http.serve(plain(base + 2), Servers::page);
        System.out.println("web-page stand-in: HTTP on 127.0.0.1:" + (base + 2) + " (" + PAGES.size() + " pages)");
    }
}

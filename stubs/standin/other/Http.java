/*
 * Small HTTP/1.1 reader shared by the stand-ins of standin.other (news, message server, FIDO sign-in
 * service, web pages). A plain socket reader, as standin.quote.QuoteServer uses: the app's OkHttp
 * sends query characters such as '|' raw, which com.sun.net.httpserver refuses. JDK only.
 */
package standin.other;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class Http {

    /** One request as read from the socket. */
    static class Request {
        String method = "GET";
        String path = "/";
        String query = "";
        String host = "";
        String body = "";
        Map<String, String> params = new LinkedHashMap<>();

        String get(String name) {
            return params.getOrDefault(name, "");
        }
    }

    /** {status, content type, body} */
    interface Handler {
        String[] answer(Request r) throws Exception;
    }

    static final ExecutorService POOL = Executors.newCachedThreadPool();

    static String[] json(String body) {
        return new String[]{"200 OK", "application/json; charset=UTF-8", body};
    }

    static String[] notFound() {
        return new String[]{"404 Not Found", "text/plain; charset=UTF-8", "not here\n"};
    }

    /** Serves each accepted connection on the pool: one exchange, then the connection closes. */
    static void serve(ServerSocket server, Handler handler) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    POOL.execute(() -> exchange(s, handler));
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.start();
    }

    static void exchange(Socket s, Handler handler) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            Request r = new Request();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            r.method = line[0];
            String target = line[1];
            int length = 0;
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                String name = i > 0 ? h.substring(0, i).trim().toLowerCase() : "";
                if (name.equals("host")) r.host = h.substring(i + 1).trim();
                if (name.equals("content-length")) length = Integer.parseInt(h.substring(i + 1).trim());
            }
            r.body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            r.query = q < 0 ? "" : target.substring(q + 1);
            addParams(r.params, r.query);
            if (!r.body.startsWith("{") && !r.body.startsWith("[")) addParams(r.params, r.body);
            System.out.println(r.method + " " + r.host + target);
            String[] out;
            try {
                out = handler.answer(r);
            } catch (Exception e) {
                e.printStackTrace();
                out = new String[]{"500 Internal Server Error", "text/plain", ""};
            }
            if (out == null) out = notFound();
            byte[] body = out[2].getBytes(out[1].startsWith("image/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + out[0] + "\r\nContent-Type: " + out[1] + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n";
            OutputStream o = s.getOutputStream();
            o.write(head.getBytes(StandardCharsets.ISO_8859_1));
            o.write(body);
            o.flush();
        } catch (IOException | RuntimeException e) {
            // a dropped or malformed request: nothing to answer
        }
    }

    /** "a=b&c=d" into the map (decoded); a part without '=' is kept under "noKey", as the app's form does. */
    static void addParams(Map<String, String> map, String s) {
        if (s == null || s.isEmpty()) return;
        for (String part : s.split("&")) {
            int i = part.indexOf('=');
            if (i < 0) {
                map.put("noKey", decode(part));
            } else {
                map.put(decode(part.substring(0, i)), decode(part.substring(i + 1)));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    /** A JSON string literal. */
    static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** A JSON object of string values from key, value pairs. */
    static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(str(kv[i])).append(':').append(str(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    /** The string value of "name" in a flat JSON object, or "" (enough for the app's request bodies). */
    static String field(String json, String name) {
        int i = json.indexOf("\"" + name + "\"");
        if (i < 0) return "";
        i = json.indexOf(':', i) + 1;
        while (i < json.length() && json.charAt(i) == ' ') i++;
        if (i >= json.length() || json.charAt(i) != '"') return "";
        StringBuilder sb = new StringBuilder();
        for (int j = i + 1; j < json.length(); j++) {
            char c = json.charAt(j);
            if (c == '\\' && j + 1 < json.length()) {
                char n = json.charAt(++j);
                if (n == 'u') {
                    sb.append((char) Integer.parseInt(json.substring(j + 1, j + 5), 16));
                    j += 4;
                } else sb.append(n == 'n' ? '\n' : n);
            } else if (c == '"') {
                break;
            } else sb.append(c);
        }
        return sb.toString();
    }
}

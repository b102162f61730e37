/*
 * Stand-in for the app's market-data servers, which can't be had here: the quote logins (login_bmp,
 * the UMS login, verify, session and quote-count calls), the SSIP look-ups, the *.php list and sort
 * endpoints, the chart-data servlets, the trade, money-flow and broker servlets (TransServer), and the TCP
 * streaming link that quote/net/ReceiveThread reads.
 * It runs on 127.0.0.1 only and serves what stubs/standin/quote/quotes.csv holds. News requests to the
 * content hosts (news_*.php, /apps/etnetapp/) are passed on to the news stand-in, standin.other.Servers.
 * Start: java -cp target/classes standin.quote.QuoteServer [httpPort], from the project dir.
 */
package standin.quote;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QuoteServer {
    static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");
    static final ZoneId NY = ZoneId.of("America/New_York");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
    static final Pattern CLAUSE = Pattern.compile("(\\w+)(>=|<=|!=|=|>|<)(.*)");

    /** One instrument of the data file: its kind, its market (HK or US) and its field values. */
    static class Quote {
        String kind;
        String market;
        final Map<String, String> fields = new LinkedHashMap<>();
    }

    /** A rank subscription of one link (commands 3, 6, 22 and the other sort commands). */
    static class Sort {
        String cmd, id, sortFid, category, order, filters, codes;
        int from, size;
        String last = "";
    }

    final Map<String, Quote> quotes = new LinkedHashMap<>();
    final List<String> columns = new ArrayList<>();
    final List<String[]> brokers = new ArrayList<>();
    final List<String[]> industries = new ArrayList<>();
    final List<String[]> sectors = new ArrayList<>();
    final List<String[]> ahPairs = new ArrayList<>();
    final List<String[]> duals = new ArrayList<>();
    final Map<String, String> indexMembers = new LinkedHashMap<>();
    final List<String> modules = new ArrayList<>();
    final Map<String, String[]> cbbcs = new LinkedHashMap<>();
    final Set<String> tokens = ConcurrentHashMap.newKeySet();
    final List<Link> links = new CopyOnWriteArrayList<>();
    final Random random = new Random();
    final SecretKeySpec key;
    final int streamPort;

    QuoteServer(String home, int streamPort) throws Exception {
        this.streamPort = streamPort;
        for (String line : Files.readAllLines(Paths.get(home, "stubs/standin/quote/quotes.csv"), StandardCharsets.UTF_8)) {
            String[] p = line.split(",", -1);
            if (p[0].equals("modules")) {
                modules.addAll(Arrays.asList(p).subList(1, p.length));
            } else if (p[0].equals("fields")) {
                columns.addAll(Arrays.asList(p).subList(1, p.length));
            } else if (p[0].equals("broker")) {
                brokers.add(Arrays.copyOfRange(p, 1, p.length));
            } else if (p[0].equals("industry")) {
                industries.add(Arrays.copyOfRange(p, 1, p.length));
            } else if (p[0].equals("cbbc")) {
                cbbcs.put(p[1], Arrays.copyOfRange(p, 2, p.length));
            } else if (p[0].equals("sector")) {
                sectors.add(Arrays.copyOfRange(p, 1, p.length));
            } else if (p[0].equals("ah")) {
                ahPairs.add(Arrays.copyOfRange(p, 1, p.length));
            } else if (p[0].equals("index")) {
                indexMembers.put(p[1], p[2]);
            } else if (p[0].equals("dual")) {
                duals.add(Arrays.copyOfRange(p, 1, p.length));
            } else if (p[0].equals("rate")) {
                // An exchange rate: a row of its own (market FX, in no list) whose 106 is "buy|sell".
                Quote q = new Quote();
                q.kind = "RATE";
                q.market = "FX";
                for (String c : columns) q.fields.put(c, "");
                q.fields.put("1", p[1]);
                q.fields.put("106", p[2] + "|" + p[3]);
                quotes.put(p[1], q);
            } else if (p[0].equals("quote")) {
                Quote q = new Quote();
                q.kind = p[1];
                q.market = p[2];
                for (int i = 0; i < columns.size(); i++) {
                    q.fields.put(columns.get(i), i + 3 < p.length ? p[i + 3] : "");
                }
                quotes.put(q.fields.get("1"), q);
            }
        }
        // The app encrypts the UMS token with the SHA-256 of its ett_domain_key string: read it
        // from the app's own resources so both ends hold the same key.
        String xml = new String(Files.readAllBytes(Paths.get(home, "src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string name=\"ett_domain_key\">(.*?)</string>").matcher(xml);
        String keyText = m.find() ? m.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                .replace("\\'", "'").replace("\\\"", "\"") : "";
        key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    // ---- values ----

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static String fmt(double d, int scale) {
        return Double.isNaN(d) ? "" : BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** A field of a quote: held ones as held, 40/36/153 (change, change %) computed from 34 and 49. */
    String value(Quote q, String fid) {
        if (q.kind.equals("IND")) return q.fields.getOrDefault(fid, "");
        if (q.kind.equals("QUOTA")) return quotaValue(q, fid);
        if (fid.equals("90") || fid.equals("91")) return adrValue(q, fid);
        if (q.kind.equals("MKT")) return marketValue(q, fid);
        double last = num(q.fields.get("34")), prev = num(q.fields.get("49"));
        switch (fid) {
            case "40":
                return fmt(last - prev, 3);
            case "36":
            case "153":
                return prev > 0 ? fmt((last - prev) * 100 / prev, 3) : "";
            case "231":
                return issuer(q, "4");
            case "16":
                // A warrant's or CBBC's 16 is its type (CALL, PUT, BULL, BEAR); the column holds its underlying.
                return q.kind.contains("_") ? q.kind.replaceAll(".*_", "") : q.fields.getOrDefault("16", "");
            case "292":
                return q.kind.equals("FUT") ? futuresState() : "";
            case "83":
            case "88":
            case "400":
            case "119":
            case "120":
            case "482":
                return depth(q, fid);
            case "9":
            case "10":
                // The month's high / low: those of the chart's last 21 daily bars.
                return highLow(q, fid.equals("9"), 21);
            case "11":
            case "12":
                // The 52-week high / low: columns 95 / 96, or those of the chart's last 250 daily bars.
                String year = q.fields.getOrDefault(fid.equals("11") ? "95" : "96", "");
                return year.isEmpty() ? highLow(q, fid.equals("11"), 250) : year;
            case "235":
                // The turnover that the rank pages sort on: the turnover (37) of the row.
                return q.fields.getOrDefault("37", "");
            case "28":
                // A CBBC's call price: the call level of its cbbc row.
                return cbbcs.containsKey(q.fields.get("1")) ? cbbcs.get(q.fields.get("1"))[0] : "";
            case "5":
            case "6":
            case "7":
            case "8":
                // The 10/20/50/250-day moving averages: the mean close of the chart's last daily bars.
                return sma(q, new int[]{10, 20, 50, 250}[Integer.parseInt(fid) - 5]);
            case "461":
            case "462":
            case "463":
            case "464":
                // The change % over the last 5/15/30/60 minutes: the last price against the close of
                // the chart's minute bar that many minutes back.
                int minutes = new int[]{5, 15, 30, 60}[Integer.parseInt(fid) - 461];
                List<String> bars = Double.isNaN(last) ? List.of() : chart(Map.of("code", q.fields.get("1"), "minType", "1", "limit", "" + (minutes + 1)));
                double then = bars.size() > minutes ? num(bars.get(0).split(",")[4]) : Double.NaN;
                return then > 0 ? fmt((last - then) * 100 / then, 3) : "";
            case "559":
                // The premium % of an RMB counter: its price at the RMB rate's buy side (106) against
                // its HKD counter's price.
                for (String[] d : duals) {
                    Quote hkd = find(d[1]), rate = find("RMB");
                    if (!d[2].equals(q.fields.get("1")) || hkd == null || rate == null) continue;
                    double hk = num(hkd.fields.get("34")), rmb = num(rate.fields.get("106").split("\\|")[0]);
                    return hk > 0 ? fmt((last * rmb - hk) * 100 / hk, 3) : "";
                }
                return "";
            case "419":
                // The short-sell turnover (78) in % of the turnover (37).
                return num(q.fields.get("37")) > 0 ? fmt(num(q.fields.get("78")) * 100 / num(q.fields.get("37")), 3) : "";
            case "227":
                // The time of the short-sell figures of an HK stock: now.
                return q.market.equals("HK") && q.kind.matches("STK|ETF") ? ZonedDateTime.now(HK).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) : "";
            case "86":
                return spread(q);
            case "409":
                // A future's premium: its last price less its underlying index's.
                Quote und = q.kind.equals("FUT") ? find(q.fields.get("16")) : null;
                return und == null ? "" : fmt(last - num(und.fields.get("34")), 2);
            default:
                String v = q.fields.get(fid);
                return v == null ? "" : v;
        }
    }

    /** A stock's spread "down|up": the ticks below and above its last price in its spread type's (201)
     *  "7" price-spread table, "type:upperBound spread|..." ('$' between types); a price on a bound
     *  steps down by its band's tick and up by the next band's, one above every bound by the last tick. */
    String spread(Quote q) {
        double last = num(q.fields.get("34"));
        String type = q.fields.getOrDefault("201", "");
        if (type.isEmpty() || Double.isNaN(last)) return "";
        for (String table : ref108("7", false).split("\\$")) {
            if (!table.startsWith(type + ":")) continue;
            String down = null, up = null, tick = "";
            for (String band : table.substring(type.length() + 1).split("[|&]")) {
                String[] b = band.split(" ");
                tick = b[1];
                if (down == null && last <= num(b[0])) down = tick;
                if (up == null && last < num(b[0])) up = tick;
            }
            return (down == null ? tick : down) + "|" + (up == null ? tick : up);
        }
        return "";
    }

    /** The highest high or lowest low of a quote's last daily bars (the chart's, minType 100). */
    String highLow(Quote q, boolean high, int days) {
        double v = Double.NaN;
        for (String bar : chart(Map.of("code", q.fields.get("1"), "minType", "100", "limit", "" + days))) {
            double x = num(bar.split(",")[high ? 2 : 3]);
            if (Double.isNaN(v) || (high ? x > v : x < v)) v = x;
        }
        return fmt(v, num(q.fields.get("34")) < 1 ? 3 : 2);
    }

    /** The mean close of a quote's last daily bars (the chart's, minType 100). */
    String sma(Quote q, int days) {
        double sum = 0;
        List<String> bars = chart(Map.of("code", q.fields.get("1"), "minType", "100", "limit", "" + days));
        for (String bar : bars) sum += num(bar.split(",")[4]);
        return bars.isEmpty() ? "" : fmt(sum / bars.size(), num(q.fields.get("34")) < 1 ? 3 : 2);
    }

    /** The whole market's row (MKT, HSIS.AOI): 37 / 38 the sums of the HK stocks' turnover / volume, 455 / 456 of
     *  their "ask AM|bid AM|ask PM|bid PM" turnover of all trades (455) / block trades (400); MAIN, the main board, the same. */
    String marketValue(Quote market, String fid) {
        if (fid.matches("160|78|419|227")) {
            // The breadth and short selling that fh_hkMarketAnalysis.php sends, as the stream asks them.
            List<String> rows = list("/fh_hkMarketAnalysis.php", false, Map.of("code", "HSIS.AOI"));
            return rows.get(rows.size() - 1).split(",")[Arrays.asList(rows.get(rows.size() - 2).split(",")).indexOf(fid)];
        }
        if (!fid.matches("37|38|455|456")) return market.fields.getOrDefault(fid, "");
        long[] sum = new long[fid.startsWith("45") ? 4 : 1];
        for (Quote q : select(false, null, null, Set.of("STK"))) {
            String[] f = (fid.equals("456") ? value(q, "400") : q.fields.getOrDefault(fid, "")).split("\\|");
            for (int i = 0; i < sum.length && f.length == sum.length; i++) sum[i] += (long) Math.max(0, num(f[i]));
        }
        List<String> out = new ArrayList<>();
        for (long x : sum) out.add("" + x);
        return String.join("|", out);
    }

    /** A Stock Connect quota row: a balance (GLOBAL.?DL) is its daily quota (?DQ) less the buy
     *  turnover (HSIS.?BT) plus the sell turnover (HSIS.?ST) of the same link, in 37. */
    String quotaValue(Quote q, String fid) {
        String code = q.fields.get("1");
        if (!fid.equals("37") || !code.endsWith("DL")) return q.fields.getOrDefault(fid, "");
        char link = code.charAt(code.length() - 3);
        double dq = 0, bt = 0, st = 0;
        for (Quote x : quotes.values()) {
            String c = x.fields.get("1");
            if (!x.kind.equals("QUOTA") || c.charAt(c.length() - 3) != link) continue;
            if (c.endsWith("DQ")) dq = num(x.fields.get("37"));
            if (c.endsWith("BT")) bt = num(x.fields.get("37"));
            if (c.endsWith("ST")) st = num(x.fields.get("37"));
        }
        return fmt(dq - bt + st, 0);
    }

    /** The ADR page's fields of an HK stock, from the ADR row whose 16 is that stock: 90 the ADR's
     *  previous close, 91 its change %. */
    String adrValue(Quote q, String fid) {
        for (Quote adr : quotes.values()) {
            if (adr.kind.equals("ADR") && q.fields.get("1").equals(adr.fields.get("16"))) return value(adr, fid.equals("90") ? "49" : "36");
        }
        return "";
    }

    static String csv(String v) {
        return v.contains(",") || v.contains("\"") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
    }

    String row(String code, Quote q, List<String> fids) {
        StringBuilder sb = new StringBuilder(csv(code));
        for (String f : fids) {
            sb.append(',').append(csv(value(q, f)));
        }
        return sb.toString();
    }

    Quote find(String code) {
        Quote q = quotes.get(code);
        // The app names HK codes without their leading zeros ("700" for 00700).
        if (q == null && code.matches("\\d{1,4}")) q = quotes.get(String.format("%05d", Integer.parseInt(code)));
        // A future by its contract code (HSI.2612) is the row of its type and month digit: HSI1 this month, HSI2 the next...
        for (int i = 0; q == null && i < 9 && code.matches("[A-Z]+\\.\\d{4}"); i++) {
            if (code.endsWith("." + LocalDate.now(HK).plusMonths(i).format(DateTimeFormatter.ofPattern("yyMM")))) q = quotes.get(code.replaceAll("\\..*", "") + (i + 1));
        }
        if (q == null && code.equals("MAIN")) q = quotes.get("HSIS.AOI"); // the main board's figures: the market's
        if (q == null && code.endsWith("_Pre")) return preDay(code);
        return q != null || !code.startsWith("US.") ? q : quotes.get(code.substring(3));
    }

    /** A code's previous trading day ("HSI.2612_Pre", the futures records' top row), from its row and its daily bars
     *  (the chart's, minType 100): 34 its previous close (49); 41 / 42 / 49 the previous day's bar's high / low / open,
     *  scaled so that its close is that close; 38 the row's volume times that bar's volume over today's; a future's 16
     *  its underlying's previous day, so that 40 and 409 are that day's change and premium. */
    Quote preDay(String code) {
        Quote q = find(code.substring(0, code.length() - 4)), pre = new Quote();
        List<String> bars = q == null ? List.of() : chart(Map.of("code", q.fields.get("1"), "minType", "100", "limit", "2"));
        if (bars.size() < 2 || Double.isNaN(num(q.fields.get("49")))) return null;
        String[] b = bars.get(0).split(",");
        double close = num(q.fields.get("49")), r = close / num(b[4]);
        int scale = close < 1 ? 3 : 2;
        pre.kind = q.kind;
        pre.market = q.market;
        pre.fields.put("1", code);
        pre.fields.put("34", q.fields.get("49"));
        pre.fields.put("41", fmt(num(b[2]) * r, scale));
        pre.fields.put("42", fmt(num(b[3]) * r, scale));
        pre.fields.put("49", fmt(num(b[1]) * r, scale));
        pre.fields.put("38", fmt(num(q.fields.get("38")) * num(b[5]) / num(bars.get(1).split(",")[5]), 0));
        if (q.kind.equals("FUT")) pre.fields.put("16", q.fields.get("16") + "_Pre");
        return pre;
    }

    /** Weekdays around today in the market's zone, as the 108 trading-day rows carry them: epoch ms
     *  joined by '|', 20 days back, today (the latest weekday), 5 days ahead. */
    static String tradingDays(ZoneId zone) {
        LocalDate d = LocalDate.now(zone);
        while (d.getDayOfWeek().getValue() > 5) d = d.minusDays(1);
        List<String> days = new ArrayList<>();
        for (LocalDate x = d; days.size() < 21; x = x.minusDays(1)) {
            if (x.getDayOfWeek().getValue() <= 5) days.add(0, "" + x.atTime(12, 0).atZone(zone).toInstant().toEpochMilli());
        }
        for (LocalDate x = d.plusDays(1); days.size() < 26; x = x.plusDays(1)) {
            if (x.getDayOfWeek().getValue() <= 5) days.add("" + x.atTime(12, 0).atZone(zone).toInstant().toEpochMilli());
        }
        return String.join("|", days);
    }

    /** The "108" reference data of a code (HK) or a "458" code (US) that this server holds, or null. */
    String ref108(String code, boolean us) {
        if (us) {
            return code.equals("87") ? tradingDays(NY) : code.equals("90") ? usIndustries() : null;
        }
        switch (code) {
            case "17":
            case "65":
            case "75":
                return tradingDays(HK);
            case "7":
                // The price-spread table (tick sizes) of HK stocks, type 0: "upper bound spread" bands.
                return "0:0.25 0.001|0.5 0.005|10 0.01|20 0.02|100 0.05|200 0.1|500 0.2|1000 0.5|2000 1|5000 2|9995 5";
            case "18":
                // Trading hours "vendor,type,amOpen,amClose,cutOff,pmOpen,pmClose" (the chart's time axis).
                return "MDF,DEFAULT,930,1200,1230,1300,1600|HSIL,DEFAULT,930,1200,1230,1300,1600|PRS,DEFAULT,915,1200,1240,1300,1630";
            case "37":
                // Contract months of each future "HSI:HSI.2612|HSI.2701|...$...": this month and the next three.
                List<String> futs = new ArrayList<>();
                for (Quote q : futures().values()) {
                    String type = futureType(q);
                    List<String> months = new ArrayList<>();
                    for (int i = 0; i < 4; i++) months.add(type + "." + LocalDate.now(HK).plusMonths(i).format(DateTimeFormatter.ofPattern("yyMM")));
                    futs.add(type + ":" + String.join("|", months));
                }
                return String.join("$", futs);
            case "39":
            case "41": {
                // 41: the futures of each underlying index "HSI:HSI|MHI$..." (the app prefixes "HSIS."); 39: the after-hours
                // pairs "dayCode|afterHoursCode|underlying#..." (this data has no after-hours contracts:
                // each future's type is paired with its spot-month code).
                Map<String, List<String>> byIdx = new LinkedHashMap<>();
                List<String> pairs = new ArrayList<>();
                for (Quote q : futures().values()) {
                    String type = futureType(q);
                    byIdx.computeIfAbsent(q.fields.get("16").replaceAll("^HSIS\\.", ""), k -> new ArrayList<>()).add(type);
                    pairs.add(type + "|" + q.fields.get("1") + "|" + q.fields.get("16"));
                }
                List<String> groups = new ArrayList<>();
                byIdx.forEach((k, v) -> groups.add(k + ":" + String.join("|", v)));
                return code.equals("41") ? String.join("$", groups) : String.join("#", pairs);
            }
            case "43":
                // Index lists "43:subType@level=pos|code|tc|sc|en,...#subType@...": the indices, and
                // the futures by their month-less code (HSI for HSI1), which the futures page lists.
                List<String> idx = new ArrayList<>(), fut = new ArrayList<>(), depth = new ArrayList<>(), com = new ArrayList<>(), fx = new ArrayList<>();
                Collection<Quote> types = futures().values();
                for (Quote q : quotes.values()) {
                    String names = "|" + q.fields.get("2") + "|" + q.fields.get("3") + "|" + q.fields.get("4");
                    if (q.kind.equals("IDX")) idx.add((idx.size() + 1) + "|" + q.fields.get("1") + names);
                    if (types.contains(q)) fut.add((fut.size() + 1) + "|" + futureType(q) + names);
                    // The depth tab's list, whose spinner takes the positions ending in 0.
                    if (types.contains(q)) depth.add((depth.size() + 1) + "0|" + futureType(q) + names);
                    // The global page's commodity and forex lists.
                    if (q.kind.equals("COM")) com.add((com.size() + 1) + "|" + q.fields.get("1") + names);
                    if (q.kind.equals("FX")) fx.add((fx.size() + 1) + "|" + q.fields.get("1") + names);
                }
                return "43:HK@1=" + String.join(",", idx) + "#FuturesQuote@1=" + String.join(",", fut)
                        + "#FuturesPriceDepth@1=" + String.join(",", depth)
                        + (com.isEmpty() ? "" : "#CommodityList@1=" + String.join(",", com)) + (fx.isEmpty() ? "" : "#ForexList@1=" + String.join(",", fx));
            case "77":
                // The industries "code,tc,sc,en|...".
                List<String> inds = new ArrayList<>();
                for (String[] i : industries) inds.add(String.join(",", Arrays.asList(i).subList(0, 4)));
                return inds.isEmpty() ? null : String.join("|", inds);
            case "81":
            case "4":
            case "104":
            case "40":
            case "9":
            case "19":
                return refLists(code);
            case "5":
                List<String> groups = new ArrayList<>();
                for (String[] b : brokers) groups.add(String.join(",", b));
                return String.join("|", groups);
            case "8":
                // Each underlying with its warrants and CBBCs: "und,code CALL,code BULL|...".
                Map<String, StringBuilder> byUnd = new LinkedHashMap<>();
                for (Quote q : quotes.values()) {
                    String und = q.fields.get("16");
                    if (q.kind.startsWith("WAR_") || q.kind.startsWith("CBBC_")) {
                        byUnd.computeIfAbsent(und, u -> new StringBuilder(u)).append(',').append(q.fields.get("1"))
                                .append(' ').append(q.kind.substring(q.kind.indexOf('_') + 1));
                    }
                }
                return byUnd.isEmpty() ? null : String.join("|", byUnd.values());
            case "29":
                // The issuers of the warrants and CBBCs "code,simp. Chinese,trad. Chinese&&...", read from their names.
                Set<String> issuers = new LinkedHashSet<>();
                for (Quote q : quotes.values()) {
                    if (!issuer(q, "4").isEmpty()) issuers.add(issuer(q, "4") + "," + issuer(q, "3") + "," + issuer(q, "2"));
                }
                return issuers.isEmpty() ? null : String.join("&&", issuers);
            default:
                return null;
        }
    }

    /** A warrant's or CBBC's issuer, as its name (field 2, 3 or 4) gives it: the English "TENCENT JP@EC2706A"
     *  the letters before "@" (JP), the Chinese "騰訊摩通六七購A" the two after the underlying's two (摩通); else "". */
    static String issuer(Quote q, String fid) {
        if (!q.kind.startsWith("WAR_") && !q.kind.startsWith("CBBC_")) return "";
        String name = q.fields.get(fid);
        return fid.equals("4") ? name.replaceAll(".*?(\\w+)@.*", "$1") : name.substring(2, 4);
    }

    /** A contract's type: its code less the month digit (HSI for HSI1, HSI2). */
    static String futureType(Quote q) {
        return q.fields.get("1").replaceAll("\\d$", "");
    }

    /** The futures by their type, each type once with its first row (its spot month). */
    Map<String, Quote> futures() {
        Map<String, Quote> out = new LinkedHashMap<>();
        for (Quote q : quotes.values()) if (q.kind.equals("FUT")) out.putIfAbsent(futureType(q), q);
        return out;
    }

    /** Reference lists of the market pages: 81 the hot sectors "level,en,tc,sc,codes|...", 4 the
     *  A+H pairs "hCode,aCode,exchange|...", 9 the HK stocks that have an ADR "code|...", 19 the
     *  ETFs "code|...", 104 / 40 the dual counters of the dual rows. */
    String refLists(String code) {
        List<String> out = new ArrayList<>();
        if (code.equals("81")) for (String[] s : sectors) out.add(String.join(",", s));
        if (code.equals("4")) for (String[] a : ahPairs) out.add(String.join(",", a));
        // 104 the HKD-RMB dual counters, 40 the dual tranche dual counters: "hkdCode|HKD|rmbCode|RMB#..."
        for (String[] d : duals) if (d[0].equals(code)) out.add(d[1] + "|HKD|" + d[2] + "|RMB");
        if (code.equals("104") || code.equals("40")) return out.isEmpty() ? null : String.join("#", out);
        for (Quote q : quotes.values()) {
            if (code.equals("9") && q.kind.equals("ADR")) out.add(q.fields.get("16"));
            if (code.equals("19") && q.kind.equals("ETF")) out.add(q.fields.get("1"));
        }
        return out.isEmpty() ? null : String.join("|", out);
    }

    /** The "90" reference data of the US industries: "code,English|...". */
    String usIndustries() {
        List<String> out = new ArrayList<>();
        for (Quote i : industryQuotes()) if (i.market.equals("US")) out.add(i.fields.get("1") + "," + i.fields.get("4"));
        return out.isEmpty() ? null : String.join("|", out);
    }

    /** Instruments of a market that pass a filter such as "(451=NYSE|451=NASDAQ|153>=0)": "=" clauses on
     *  the same field are alternatives, a bound (28>=25000,28<=25200) and clauses on different fields must all hold. */
    List<Quote> select(boolean us, String codes, String filters, Set<String> kinds) {
        List<Quote> out = new ArrayList<>();
        if (codes != null && !codes.isEmpty()) {
            for (String c : codes.split("[|,]")) {
                Quote q = find(c);
                if (q != null) out.add(q);
            }
        } else if (kinds.contains("IND")) {
            for (Quote q : industryQuotes()) if (q.market.equals(us ? "US" : "HK")) out.add(q);
        } else {
            for (Quote q : quotes.values()) {
                // The A-share boards name their exchange (SH, SZ) among the kinds.
                if (q.market.equals(us ? "US" : "HK") && kinds.contains(q.kind) || kinds.contains(q.market)) out.add(q);
            }
        }
        Map<String, List<String[]>> byField = new HashMap<>();
        if (filters != null) {
            for (String c : filters.replace("(", "").replace(")", "").split("[|&,]")) {
                Matcher m = CLAUSE.matcher(c.trim());
                if (m.matches()) byField.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(new String[]{m.group(2), m.group(3)});
            }
        }
        out.removeIf(q -> {
            for (Map.Entry<String, List<String[]>> e : byField.entrySet()) {
                boolean any = false, eq = false;
                for (String[] c : e.getValue()) {
                    boolean ok = test(value(q, e.getKey()), c[0], c[1]);
                    if (!ok && !c[0].equals("=")) return true;
                    eq |= c[0].equals("=");
                    any |= ok && c[0].equals("=");
                }
                if (eq && !any) return true;
            }
            return false;
        });
        return out;
    }

    /** The industries of the data file as quotes: 153 the mean change % of their member stocks,
     *  901/902 the member that is up most / down most. */
    List<Quote> industryQuotes() {
        List<Quote> out = new ArrayList<>();
        for (String[] i : industries) {
            Quote ind = new Quote();
            ind.kind = "IND";
            ind.market = find(i[4].split(" ")[0]).market;
            ind.fields.put("1", i[0]);
            ind.fields.put("2", i[1]);
            ind.fields.put("3", i[2]);
            ind.fields.put("4", i[3]);
            double sum = 0;
            Quote best = null, worst = null;
            String[] members = i[4].split(" ");
            for (String m : members) {
                Quote q = find(m);
                double c = num(value(q, "36"));
                sum += c;
                if (best == null || c > num(value(best, "36"))) best = q;
                if (worst == null || c < num(value(worst, "36"))) worst = q;
            }
            ind.fields.put("153", fmt(sum / members.length, 3));
            ind.fields.put("901", best.fields.get("1"));
            ind.fields.put("902", worst.fields.get("1"));
            // A US industry carries the exchange (451) of its first stock, which the US filters ask for.
            if (ind.market.equals("US")) ind.fields.put("451", find(members[0]).fields.get("451"));
            out.add(ind);
        }
        return out;
    }

    static boolean test(String v, String op, String want) {
        double a = num(v), b = num(want);
        int cmp = Double.isNaN(a) || Double.isNaN(b) ? v.compareTo(want) : Double.compare(a, b);
        switch (op) {
            case ">=": return cmp >= 0;
            case "<=": return cmp <= 0;
            case ">": return cmp > 0;
            case "<": return cmp < 0;
            case "!=": return cmp != 0;
            default: return cmp == 0;
        }
    }

    /** Sorts on a field, A ascending and anything else descending, values that are no number last
     *  (among themselves by their text: a code or a name). */
    List<Quote> rank(List<Quote> list, String fid, String order) {
        Comparator<Quote> byValue = (a, b) -> Double.isNaN(num(value(a, fid))) || Double.isNaN(num(value(b, fid)))
                ? String.valueOf(value(a, fid)).compareTo(String.valueOf(value(b, fid))) : Double.compare(num(value(a, fid)), num(value(b, fid)));
        if (!"A".equals(order)) byValue = byValue.reversed();
        Comparator<Quote> c = Comparator.comparing((Quote q) -> Double.isNaN(num(value(q, fid)))).thenComparing(byValue);
        List<Quote> out = new ArrayList<>(list);
        out.sort(c);
        return out;
    }

    static Set<String> kindsOf(String path) {
        String p = path.toLowerCase();
        if (p.contains("warr")) return Set.of("WAR_CALL", "WAR_PUT");
        if (p.contains("cbbc")) return Set.of("CBBC_BULL", "CBBC_BEAR");
        if (p.contains("fut")) return Set.of("FUT");
        if (p.contains("idx") || p.contains("index")) return Set.of("IDX");
        if (p.contains("etf")) return Set.of("ETF");
        if (p.contains("adr")) return Set.of("ADR");
        return Set.of("STK");
    }

    // ---- HTTP ----

    static Map<String, String> params(String... parts) {
        Map<String, String> map = new HashMap<>();
        for (String part : parts) {
            if (part == null) continue;
            for (String kv : part.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) map.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Answers one HTTP request: {content type, body}, or null when no such endpoint is here. */
    String[] answer(String path, Map<String, String> p, String host) {
        boolean us = path.startsWith("/us") || host.startsWith("quoteseus") || "US".equals(p.get("market"));
        String json = null;
        List<String> lines = null;
        String text = null;
        if (path.endsWith("/bmp_login.jsp")) {
            String uid = p.getOrDefault("uid", "");
            json = uid.isEmpty() ? "{\"valid\":\"N\"}" : "{\"valid\":\"Y\",\"token\":\"" + issueToken() + "\"}";
        } else if (path.startsWith("/ums/login")) {
            json = umsLogin(p.getOrDefault("token", ""));
        } else if (path.equals("/ums/verifyCompany")) {
            json = "{\"company\":\"" + esc(p.getOrDefault("company", "")) + "\",\"status\":\"F\",\"mobile\":\"F\"}";
        } else if (path.equals("/ums/verifySession")) {
            json = "{\"status\":\"T\",\"Userid\":\"" + esc(p.getOrDefault("Userid", "")) + "\",\"sessionTimeout\":\""
                    + esc(p.getOrDefault("sessionTimeout", "")) + "\"}";
        } else if (path.equals("/ums/quoteCount")) {
            long n = links.stream().filter(l -> l.loggedIn).count();
            lines = new ArrayList<>(times(false, 3));
            lines.addAll(List.of("*****", "content", "*****", "content", "quotecount", "" + n));
        } else if (path.endsWith("/SSIPServlet")) {
            text = "127.0.0.1:" + streamPort;
        } else if (path.endsWith("/SSIPServletUS")) {
            text = "127.0.0.1";
        } else if (path.endsWith("/autocomplete.php")) {
            // The stock search (BrokerAutoFormatter): the market's instruments whose code or a name
            // holds q, as [{code, mscode, namech, nameen}].
            String q = p.getOrDefault("q", "").toUpperCase().replaceFirst("^0+(?=\\d)", "");
            StringBuilder sb = new StringBuilder("[");
            for (Quote x : quotes.values()) {
                String code = x.fields.get("1"), names = (x.fields.get("2") + "|" + x.fields.get("3") + "|" + x.fields.get("4")).toUpperCase();
                if (!x.market.equals("US".equals(p.get("exchange")) ? "US" : "HK") || q.isEmpty() || !(code.contains(q) || names.contains(q))) continue;
                sb.append(sb.length() > 1 ? "," : "").append("{\"code\":\"").append(code).append("\",\"mscode\":\"").append(x.market.equals("US") ? "US." + code : code)
                        .append("\",\"namech\":\"").append(esc(x.fields.get("SC".equals(p.get("lang")) ? "3" : "2")))
                        .append("\",\"nameen\":\"").append(esc(x.fields.get("4"))).append("\"}");
            }
            json = sb.append(']').toString();
        } else if (path.endsWith("/popularity_list.php")) {
            // The most searched HK stocks, here those of the highest turnover (37).
            StringBuilder sb = new StringBuilder();
            for (Quote q : rank(select(false, null, null, Set.of("STK")), "37", "D")) {
                sb.append(sb.length() > 0 ? "," : "").append("{\"code\":\"").append(q.fields.get("1")).append("\",\"nameeng\":\"")
                        .append(esc(q.fields.get("4"))).append("\",\"namesc\":\"").append(esc(q.fields.get("3")))
                        .append("\",\"nametc\":\"").append(esc(q.fields.get("2"))).append("\"}");
            }
            json = "{\"stock\":[" + sb + "],\"timestamp\":\"" + times(false, 1).get(0) + "\"}";
        } else if (path.endsWith("index.json")) {
            json = indexJson();
        } else if (path.endsWith("ms_ib_code.json")) {
            // Each US stock's MS code (US.AAPL, as the app names its US codes) and its bare code, to its IB code.
            StringBuilder sb = new StringBuilder("{");
            for (Quote q : quotes.values()) {
                if (!q.market.equals("US")) continue;
                for (String ms : List.of("US." + q.fields.get("1"), q.fields.get("1"))) {
                    sb.append(sb.length() > 1 ? "," : "").append('"').append(ms).append("\":\"").append(q.fields.get("1")).append('"');
                }
            }
            json = sb.append('}').toString();
        } else if (path.contains("/selector/")) {
            lines = new ArrayList<>();
            for (String code : List.of("5", "8", "17", "65", "75")) {
                String ref = ref108(code, false);
                if (ref == null) continue;
                // A block: "content", two time rows, the field-id row, the code's row, "*****".
                lines.add("content");
                lines.addAll(times(false, 2));
                lines.addAll(List.of("1,108", csv(code) + "," + csv(ref), "*****"));
            }
        } else if (path.endsWith("/MoneyFlowServlet")) {
            lines = moneyFlow(p);
        } else if (path.endsWith("/TransSummaryServlet")) {
            lines = transSummary(p);
        } else if (path.endsWith("/TransRecordServlet") || path.endsWith("/TransExServlet")) {
            lines = transRecords(p);
        } else if (path.endsWith("/BrokerServlet")) {
            lines = brokerTrades(p);
        } else if (path.toLowerCase().endsWith("cbbcoutstandingdistribution.php") || path.endsWith("/quoteWholeDayTrans.php")
                || path.endsWith("/capitalFlow.php") || path.endsWith("/quoteTransTurnover.php") || path.endsWith("/mkt_WholeDayTrans.php")) {
            // The CBBC distribution of an underlying (482), a stock's buy/sell split of the day, all
            // and block trades (88, 400; the market's 455, 456), with its turnover and volume on the capital-flow tab and
            // its turnover on the turnover page.
            List<String> fids = List.of(path.endsWith("Distribution.php") ? "482" : path.endsWith("mkt_WholeDayTrans.php") ? "455,456" : path.endsWith("Trans.php") ? "88,400"
                    : path.endsWith("Turnover.php") ? "37,88" : "37,38,88,400");
            lines = times(us, 2);
            lines.add("1," + fids.get(0));
            for (String c : p.getOrDefault("code", "").split("[|,]")) {
                Quote q = find(c);
                if (q != null) lines.add(row(c, q, Arrays.asList(fids.get(0).split(","))));
            }
        } else if (path.endsWith("/QuotaServlet")) {
            lines = quotaHistory(p);
        } else if (path.endsWith("/FutServlet") && p.containsKey("intervalsScreen")) {
            lines = futRecords(p);
        } else if ("VOL".equals(p.get("col")) && p.getOrDefault("code", "").matches("(.*\\.)?[SZHK]DQ")) {
            lines = quotaChart(p.get("code"));
        } else if (p.containsKey("minType")) {
            lines = chart(p);
        } else if (p.containsKey("sortFieldID")) {
            lines = sortList(path, us, p);
        } else if (path.endsWith(".php") && !path.contains("/news_")) {
            lines = list(path, us, p);
        }
        if (path.contains("/PortfolioServer/servlet/")) lines = Portfolio.answer(path, p, tokens);
        if (json != null) return new String[]{"application/json; charset=UTF-8", json};
        if (lines != null) return new String[]{"text/plain; charset=UTF-8", String.join("\n", lines) + "\n"};
        return text == null ? null : new String[]{"text/plain; charset=UTF-8", text};
    }

    /** One HTTP/1.1 exchange, then the connection closes. A plain socket reader, as the app's
     *  OkHttp sends query characters such as '|' raw, which com.sun.net.httpserver refuses. */
    void serveHttp(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            String host = "";
            int length = 0;
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                String name = i > 0 ? h.substring(0, i).trim().toLowerCase() : "";
                if (name.equals("host")) host = h.substring(i + 1).trim();
                if (name.equals("content-length")) length = Integer.parseInt(h.substring(i + 1).trim());
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String target = request.length > 1 ? request[1] : "/";
            System.out.println(request[0] + " " + host + target + (body.isEmpty() ? "" : " [" + body + "]")); // the log: what was asked
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            if (path.contains("/news_") || path.startsWith("/apps/etnetapp/") || path.startsWith("/apps/tq/")
                    || path.endsWith("/upcomingipo.php") && (target.contains("type=prelisting") || target.contains("type=listed"))
                    || path.endsWith("/dividend.php") || path.endsWith("/compdividend.php") || path.endsWith("/SearchSystemMessageServlet")
                    || path.endsWith("/us_market_dividend.php") || path.endsWith("/us_quote_dividend.php")
                    || path.matches("/MessageManager/(Search|Mobile|Delete)PortfolioServlet")) {
                forward(s, request[0], target, host, body, 0);
                return;
            }
            // the stock screener's page (ApiUrls.mobileIndexUrl), for a token that this server issued: the web-page stand-in's
            if (path.equals("/mobile/index.html") && tokens.contains(params(q < 0 ? null : target.substring(q + 1)).getOrDefault("token", ""))) {
                forward(s, request[0], target, host, body, 2);
                return;
            }
            String[] r;
            try {
                r = answer(path, params(q < 0 ? null : target.substring(q + 1), body), host);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new String[]{"500", null};
            }
            byte[] out = r == null || r[1] == null ? new byte[0] : r[1].getBytes(StandardCharsets.UTF_8);
            String status = r == null ? "404 Not Found" : r[1] == null ? "500 Internal Server Error" : "200 OK";
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + (r != null && r[1] != null ? r[0] : "text/plain")
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
            OutputStream o = s.getOutputStream();
            o.write(head.getBytes(StandardCharsets.ISO_8859_1));
            o.write(out);
            o.flush();
        } catch (IOException | RuntimeException e) {
            // a dropped or malformed request: nothing to answer
        }
    }

    /** Passes a news request of the content hosts on to the news stand-in (standin.other.Servers,
     *  -Dquote.newsPort, 18100; its web pages at offset 2) and its reply back, as this server holds their port 80. */
    static void forward(Socket s, String method, String target, String host, String body, int offset) throws IOException {
        try (Socket news = new Socket(InetAddress.getByName("127.0.0.1"), Integer.getInteger("quote.newsPort", 18100) + offset)) {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            news.getOutputStream().write((method + " " + target + " HTTP/1.1\r\nHost: " + host + "\r\nContent-Length: "
                    + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            news.getOutputStream().write(b);
            news.getInputStream().transferTo(s.getOutputStream());
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    String issueToken() {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.add(t);
        return t;
    }

    /** The UMS quote login: the token is "userId=..&channel=..&timestamp=.." encrypted as the app
     *  does it (AES/CBC/PKCS5, zero IV, Base64, URL-encoded once more by the form post). */
    String umsLogin(String token) {
        Map<String, String> t;
        try {
            while (token.contains("%")) token = decode(token);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));
            t = params(new String(c.doFinal(Base64.getDecoder().decode(token.replace(' ', '+'))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return "[{\"error\":\"token can't be decrypted\"}]";
        }
        String user = t.getOrDefault("userId", "");
        if (user.isEmpty()) return "[{\"error\":\"no userId\"}]";
        StringBuilder mods = new StringBuilder();
        for (String m : modules) mods.append(mods.length() > 0 ? "," : "").append("\\\"").append(m).append("\\\"");
        String ssip = "127.0.0.1:" + streamPort;
        return "[{\"token\":\"" + issueToken() + "\",\"productid\":\"[{\\\"module\\\":[" + mods + "]}]\",\"userid\":\""
                + esc(user) + "\",\"timestamp\":\"" + esc(t.getOrDefault("timestamp", "")) + "\",\"hk.ssip\":\"" + ssip
                + "\",\"cn.ssip\":\"" + ssip + "\",\"China\":\"N\"}]";
    }

    String indexJson() {
        StringBuilder lang = new StringBuilder();
        String[] keys = {"tc", "sc", "eng"};
        String[] names = {"2", "3", "4"};
        for (int i = 0; i < 3; i++) {
            StringBuilder items = new StringBuilder();
            List<Quote> list = new ArrayList<>(select(false, null, null, Set.of("MKT"))); // the whole market's row first
            list.addAll(select(false, null, null, Set.of("IDX")));
            for (Quote q : list) {
                String n = esc(q.fields.get(names[i]));
                items.append(items.length() > 0 ? "," : "").append("{\"code\":\"").append(q.fields.get("1")).append("\",\"name\":\"")
                        .append(n).append("\",\"longName\":\"").append(n).append("\",\"header\":\"").append(n)
                        .append("\",\"hasDetail\":\"Y\",\"realtime\":\"Y\"}");
            }
            lang.append(i > 0 ? "," : "").append('"').append(keys[i]).append("\":{\"local\":{\"items\":[").append(items)
                    .append("]},\"china\":{\"items\":[]},\"global\":{\"items\":[]}}");
        }
        return "[{" + lang + "}]";
    }

    static List<String> times(boolean us, int n) {
        String now = ZonedDateTime.now(us ? NY : HK).format(TIME);
        return new ArrayList<>(Collections.nCopies(n, now));
    }

    /** A list endpoint: time rows, the field-id row, one CSV row per code. commonList.php carries the
     *  108/458 reference data; the others quote the asked codes, or the market's instruments of the
     *  kind the path names. */
    List<String> list(String path, boolean us, Map<String, String> p) {
        List<String> lines = times(us, path.endsWith("/indexes.php") ? 8 : 2);
        String codes = p.getOrDefault("code", "");
        if (path.endsWith("/commonList.php")) {
            String fid = us ? "458" : "108";
            lines.add("1," + fid);
            for (String c : codes.split(",")) {
                String ref = ref108(c, us);
                if (ref != null) lines.add(csv(c) + "," + csv(ref));
            }
            return lines;
        }
        if (path.endsWith("/fh_hkMarketAnalysis.php")) {
            // The market's breadth (HSIS.AOI, all stocks; MAIN, the main board): 160 counts the HK
            // stocks "up|unchanged|down|not traded", 37/38 sum their turnover and volume.
            long[] n = new long[4];
            long turnover = 0, volume = 0;
            for (Quote q : select(false, null, null, Set.of("STK"))) {
                double change = num(value(q, "40"));
                n[num(q.fields.get("38")) > 0 ? change > 0 ? 0 : change == 0 ? 1 : 2 : 3]++;
                turnover += (long) Math.max(0, num(q.fields.get("37")));
                volume += (long) Math.max(0, num(q.fields.get("38")));
            }
            lines.add("1,160,37,38,78,419,227,455");
            for (String c : codes.split(",")) {
                if (c.equals("HSIS.AOI") || c.equals("MAIN")) lines.add(c + "," + n[0] + "|" + n[1] + "|" + n[2] + "|" + n[3] + "," + turnover + "," + volume + "," + shortSell(turnover));
            }
            return lines;
        }
        if (path.endsWith("/futMarketStatus.php")) {
            // 292, the futures market's state: 1 in the after-hours session (17:15-03:00 HK), else 0.
            lines.add("1,292");
            for (String c : codes.split(",")) lines.add(csv(c) + "," + futuresState());
            return lines;
        }
        // quota.php's second time row holds the update times of HK, SH and SZ.
        if (path.endsWith("/quota.php")) lines.set(1, String.join(",", Collections.nCopies(3, lines.get(1))));
        String asked = p.getOrDefault("fields", p.getOrDefault("customFields", ""));
        List<String> fids = new ArrayList<>();
        if (!asked.isEmpty()) {
            fids.addAll(Arrays.asList(asked.split("[,|]")));
        } else {
            for (String c : columns) if (!c.equals("1")) fids.add(c);
            fids.addAll(List.of("40", "36"));
            // a stock's quote carries its broker queue, the 10/20/50/250-day averages, the month's and 52-week
            // high/low, its short-sell ratio and time and its spread
            if (path.endsWith("/quoteStk.php")) fids.addAll(List.of("83", "5", "6", "7", "8", "9", "10", "11", "12", "419", "227", "86"));
            if (path.endsWith("/cht_quote.php")) fids.addAll(List.of("9", "10", "11", "12")); // the chart's month and 52-week high/low
            if (path.endsWith("/mkt_intervalExpand.php")) fids.addAll(List.of("461", "462", "463", "464")); // the interval gains
            if (path.endsWith("/mkt_exchange.php")) fids.add("106"); // an exchange rate's "buy|sell"
            if (path.endsWith("/mkt_dtdc.php")) fids.add("559"); // an RMB counter's premium
            if (path.endsWith("/futureDaily.php")) fids.add("409"); // the futures records' premium (today's and the previous day's)
        }
        fids.remove("1");
        lines.add("1," + String.join(",", fids));
        for (Quote q : select(us, codes, p.get("filters"), kindsOf(path))) {
            String code = q.fields.get("1");
            for (String c : codes.split("[|,]")) if (find(c) == q) code = c; // as the app asked it
            lines.add(row(code, q, fids));
        }
        return lines;
    }

    /** The market's short selling and capital flow for fh_hkMarketAnalysis.php: 78 the short-sell
     *  turnover of the HK stocks, 419 its % of their turnover, 227 the time of the figures, 455 the
     *  sums of their "ask AM|bid AM|ask PM|bid PM" turnover. */
    String shortSell(long turnover) {
        double shortSell = 0;
        double[] flow = new double[4];
        for (Quote q : select(false, null, null, Set.of("STK"))) {
            shortSell += Math.max(0, num(q.fields.get("78")));
            String[] f = q.fields.getOrDefault("455", "").split("\\|");
            for (int i = 0; i < 4 && f.length == 4; i++) flow[i] += num(f[i]);
        }
        String time = ZonedDateTime.now(HK).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return (long) shortSell + "," + (turnover > 0 ? fmt(shortSell * 100 / turnover, 3) : "") + "," + time + ","
                + (long) flow[0] + "|" + (long) flow[1] + "|" + (long) flow[2] + "|" + (long) flow[3];
    }

    /** The kinds that a sort's category asks for: 7 (HK) and 18 (US) industries, 3 warrants, 2 CBBCs,
     *  1 stocks (the HK boards), 4 ETFs, 15 REITs, 9 and 11 the A shares of Shanghai and Shenzhen,
     *  US.<exchange> and any other the stocks; with no category, those of the path. */
    static Set<String> kindsOf(String category, Set<String> byPath) {
        if (category == null) return byPath;
        switch (category) {
            case "7":
            case "18": return Set.of("IND");
            case "9": return Set.of("SH");
            case "11": return Set.of("SZ");
            case "3": return Set.of("WAR_CALL", "WAR_PUT");
            case "2": return Set.of("CBBC_BULL", "CBBC_BEAR");
            case "16": return Set.of("LIP"); // the leveraged and inverse products
            case "1": return Set.of("STK");
            case "4": return Set.of("ETF");
            case "15": return Set.of("REIT");
            default: return category.startsWith("US.") ? Set.of("STK") : byPath;
        }
    }

    /** A US sort's category "US.NYSE" keeps the stocks of that exchange (451) only (an index's, "US.DJI30", its members). */
    List<Quote> onExchange(String category, List<Quote> list) {
        if (category != null && category.startsWith("US.") && !indexMembers.containsKey(category)) list.removeIf(q -> !category.substring(3).equals(q.fields.get("451")));
        return list;
    }

    /** An industry's page sorts with its code as the category: the member stocks of that industry
     *  "code,code"; a US index's page (US.DJI30) its members; else the codes given. */
    String members(String category, String codes) {
        for (String[] i : industries) if (i[0].equals(category)) return i[4].replace(' ', ',');
        if (indexMembers.containsKey(category)) return indexMembers.get(category).replace(' ', ',');
        return codes;
    }

    /** A sort of the warrants/CBBCs of an underlying (category; here "16=CALL|PUT|BULL|BEAR" is their type),
     *  over HTTP or the link: {codes, filters}, the codes those warrants and the type filters dropped; else as given. */
    String[] ofUnderlying(String category, String codes, String filters) {
        Quote und = category == null ? null : find(category);
        if (und == null || filters == null || !filters.contains("16=")) return new String[]{codes, filters};
        List<String> of = new ArrayList<>();
        for (Quote q : quotes.values()) {
            if (und.fields.get("1").equals(q.fields.get("16")) && filters.contains("16=" + q.kind.replaceAll(".*_", ""))) of.add(q.fields.get("1"));
        }
        return new String[]{of.isEmpty() ? "-" : String.join(",", of), filters.replaceAll("16=\\w+", "")};
    }

    /** commonSort.php and the other sort lists: row 2 is the sorted codes, or, with customFields,
     *  the field-id row followed by one row per code. */
    List<String> sortList(String path, boolean us, Map<String, String> p) {
        // Category 7 ranks the industries, any other the instruments of the kind the path names.
        String[] of = ofUnderlying(p.get("category"), p.get("customCodes"), p.get("filters"));
        List<Quote> ranked = rank(onExchange(p.get("category"), select(us, members(p.get("category"), of[0]), of[1], kindsOf(p.get("category"), kindsOf(path)))),
                p.getOrDefault("sortFieldID", "36"), p.get("sort"));
        int from = (int) Math.max(0, num(p.getOrDefault("from", "0")));
        int size = (int) Math.max(0, num(p.getOrDefault("size", "20")));
        List<Quote> page = ranked.subList(Math.min(from, ranked.size()), Math.min(from + size, ranked.size()));
        List<String> lines = times(us, 2);
        // commonIndustrySort.php always answers with the industries' fields (the US industry pages read 153/901/902).
        String custom = p.getOrDefault("customFields", "");
        if (custom.isEmpty() && path.endsWith("/commonIndustrySort.php")) custom = "153,901,902";
        String asked = p.getOrDefault("customCodes", "");
        if (custom.isEmpty()) {
            List<String> codes = new ArrayList<>();
            for (Quote q : page) codes.add(asAsked(q, asked));
            lines.add(String.join(",", codes));
        } else {
            List<String> fids = new ArrayList<>(Arrays.asList(custom.split(",")));
            lines.add("1," + String.join(",", fids));
            for (Quote q : page) lines.add(row(asAsked(q, asked), q, fids));
        }
        return lines;
    }

    /** A quote's code as the app asked it among the codes given (700 or 00700, AAPL or US.AAPL), else its own. */
    String asAsked(Quote q, String asked) {
        String code = q.fields.get("1");
        for (String c : asked.split("[|,]")) if (!c.isEmpty() && find(c) == q) code = c;
        return code;
    }

    /** The Stock Connect quota history (QuotaServlet): one row "epochMs,<col values>" per trading day
     *  (minType 100) or month (102), oldest first, for the columns "SDQ|SDL|SBT|...|HKTURNOVER" that
     *  the page asks. xDQ/xDL/xBT/xST are the quota rows of link x, xTT their buy plus sell, the
     *  "all" columns (xABT, xAST, xATT) the same, HK/SH/SZTURNOVER the turnover (37) of that market's
     *  stocks. The data file holds one day: each past day or month carries its figures. */
    List<String> quotaHistory(Map<String, String> p) {
        boolean monthly = "102".equals(p.get("minType"));
        int limit = (int) Math.max(1, Math.min(60, num(p.getOrDefault("limit", "10"))));
        List<String> row = new ArrayList<>();
        for (String col : p.getOrDefault("col", "").split("\\|")) {
            if (col.isEmpty()) continue;
            if (col.endsWith("TURNOVER")) {
                String market = col.substring(0, 2);
                long sum = 0;
                for (Quote q : quotes.values()) {
                    if ((q.kind.equals("STK") || q.kind.equals("ASHR")) && q.market.equals(market)) sum += (long) Math.max(0, num(q.fields.get("37")));
                }
                row.add("" + sum);
                continue;
            }
            String link = col.substring(0, 1), what = col.substring(col.length() - 2);
            String bt = quotaOf(link, "BT"), st = quotaOf(link, "ST");
            row.add(what.equals("TT") ? fmt(num(bt) + num(st), 0) : what.equals("BT") ? bt : what.equals("ST") ? st : quotaOf(link, what));
        }
        List<String> lines = new ArrayList<>();
        LocalDate d = LocalDate.now(HK);
        while (lines.size() < limit) {
            if (monthly || d.getDayOfWeek().getValue() <= 5) {
                lines.add(0, d.atTime(16, 0).atZone(HK).toInstant().toEpochMilli() + "," + String.join(",", row));
            }
            d = monthly ? d.minusMonths(1) : d.minusDays(1);
        }
        return lines;
    }

    /** The quota page's chart of a Connect link's daily quota (CSI.HDQ, SZSE.KDQ, and SDQ, ZDQ, which
     *  the app asks without their HSIS. prefix):
     *  "epochMs,used" per 5 minutes of the latest trading day's session up to now, the link's buy
     *  less sell turnover spread evenly over the day's 66 bars. */
    List<String> quotaChart(String code) {
        String link = code.substring(code.length() - 3, code.length() - 2);
        long perBar = (long) ((num(quotaOf(link, "BT")) - num(quotaOf(link, "ST"))) / 66);
        ZonedDateTime now = ZonedDateTime.now(HK);
        LocalDate day = now.toLocalDate().minusDays(now.toLocalTime().isBefore(LocalTime.of(9, 35)) ? 1 : 0);
        while (day.getDayOfWeek().getValue() > 5) day = day.minusDays(1);
        List<String> lines = new ArrayList<>();
        for (ZonedDateTime t = day.atTime(9, 30).atZone(HK); t.toLocalTime().isBefore(LocalTime.of(16, 0)) && !t.isAfter(now); t = t.plusMinutes(5)) {
            if (inSession(t, false)) lines.add(t.toInstant().toEpochMilli() + "," + perBar);
        }
        return lines;
    }

    /** The 37 of the quota row of a Connect link (S, Z, H, K) that ends in what (DQ, DL, BT, ST); 0 where
     *  the row or its figure is missing, as the quota page reads every column of a history row. */
    String quotaOf(String link, String what) {
        for (Quote q : quotes.values()) {
            if (!q.kind.equals("QUOTA") || !q.fields.get("1").endsWith("." + link + what)) continue;
            String figure = value(q, "37");
            return figure.isEmpty() ? "0" : figure;
        }
        return "0";
    }

    /** Chart bars "epochMs,open,high,low,close,volume", oldest first, ending at the last price: minType
     *  1-60 are minute bars in trading hours, 100/103 days, 101/104 weeks, 102/105 months. */
    List<String> chart(Map<String, String> p) {
        Quote q = find(p.getOrDefault("code", ""));
        // The index servlet is asked for HK indices without their prefix (HSI for HSIS.HSI).
        if (q == null) q = find("HSIS." + p.getOrDefault("code", ""));
        List<String> lines = new ArrayList<>();
        if (q == null) return lines;
        boolean us = q.market.equals("US");
        ZoneId zone = us ? NY : HK;
        int type = (int) num(p.getOrDefault("minType", "1"));
        int limit = (int) Math.min(500, Math.max(1, num(p.getOrDefault("limit", "100"))));
        List<ZonedDateTime> stamps = new ArrayList<>();
        ZonedDateTime now = ZonedDateTime.now(zone).withSecond(0).withNano(0), t = now;
        if (type < 100) {
            t = t.withMinute(t.getMinute() / type * type);
            for (int i = 0; stamps.size() < limit && i < 200000; i++, t = t.minusMinutes(type)) {
                if (inSession(t, us)) stamps.add(0, t);
            }
        } else {
            int unit = (type - 100) % 3;
            for (int i = 0; stamps.size() < limit && i < 20000; i++, t = t.minusDays(1)) {
                boolean weekday = t.getDayOfWeek().getValue() <= 5;
                if (weekday && (unit == 0 || (unit == 1 && t.getDayOfWeek() == DayOfWeek.FRIDAY)
                        || (unit == 2 && t.plusDays(1).getMonthValue() != t.getMonthValue()) || i == 0)) {
                    ZonedDateTime close = t.with(LocalTime.of(16, 0));
                    stamps.add(0, close.isAfter(now) ? now : close);
                }
            }
        }
        // A walk seeded by the code and bar type, run backwards from the last price.
        Random walk = new Random(q.fields.get("1").hashCode() * 31L + type);
        double close = num(q.fields.get("34")), vol = Math.max(1, num(q.fields.get("38")) / 200);
        int scale = close < 1 ? 3 : 2;
        String[] bars = new String[stamps.size()];
        for (int i = stamps.size() - 1; i >= 0; i--) {
            double open = close * (1 + walk.nextGaussian() * (type < 100 ? 0.002 : 0.012));
            double high = Math.max(open, close) * (1 + walk.nextDouble() * 0.002);
            double low = Math.min(open, close) * (1 - walk.nextDouble() * 0.002);
            bars[i] = stamps.get(i).toInstant().toEpochMilli() + "," + fmt(open, scale) + "," + fmt(high, scale) + ","
                    + fmt(low, scale) + "," + fmt(close, scale) + "," + (long) (vol * (0.5 + walk.nextDouble()));
            close = open;
        }
        lines.addAll(Arrays.asList(bars));
        return lines;
    }

    // ---- a stock's depth, broker queue, trades and money flow (computed from the rows above) ----

    /** 83 the broker queue "A|level|brokers#B|level|brokers" (the broker groups' member ids dealt to
     *  four levels a side, turned by the stock's place in the file), 119 the futures' best
     *  "askQty|bidQty", 120 five futures depth levels "price|qty|A or B|level#...", 88 / 400 the day's
     *  "askAM|bidAM|askPM|bidPM" turnover of all / block trades (the money flow's today row), 482 the CBBC distribution of
     *  an underlying "callLevel:BULL|outstanding|equivalent shares$..." from the cbbc rows. */
    String depth(Quote q, String fid) {
        if (fid.equals("88") || fid.equals("400")) {
            if (!q.kind.equals("STK")) return "";
            String[] f = flows(List.of(q), 1).get(0).split(",");
            int b = fid.equals("88") ? 1 : 6;
            return f[b + 1] + "|" + f[b] + "|" + f[b + 3] + "|" + f[b + 2];
        }
        if (fid.equals("482")) {
            List<String> out = new ArrayList<>();
            cbbcs.forEach((code, c) -> {
                Quote x = quotes.get(code);
                if (x != null && q.fields.get("1").equals(x.fields.get("16"))) {
                    out.add(c[0] + ":" + x.kind.replaceAll(".*_", "") + "|" + c[1] + "|" + fmt(num(c[1]) / num(c[2]), 0));
                }
            });
            return String.join("$", out);
        }
        double ask = num(q.fields.get("52")), bid = num(q.fields.get("53")), vol = num(q.fields.get("38"));
        if (Double.isNaN(ask) || Double.isNaN(bid)) return "";
        if (fid.equals("83")) {
            if (!q.kind.equals("STK") || brokers.isEmpty()) return "";
            int turn = new ArrayList<>(quotes.keySet()).indexOf(q.fields.get("1")), n = brokers.size();
            List<String> out = new ArrayList<>();
            for (String side : List.of("A", "B")) {
                for (int i = 0; i < 4; i++) {
                    String[] g = brokers.get(((side.equals("A") ? i : n - 1 - i) + turn) % n);
                    out.add(side + "|" + i + "|" + g[g.length - 1].replace(' ', ','));
                }
            }
            return String.join("#", out);
        }
        if (!q.kind.equals("FUT")) return "";
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            long qty = Math.max(1, Math.round(vol / 2000 / (i + 2)));
            if (fid.equals("119")) return qty + "|" + qty;
            out.add(fmt(ask + i, 0) + "|" + qty + "|A|" + i);
            out.add(fmt(bid - i, 0) + "|" + qty + "|B|" + i);
        }
        return String.join("#", out);
    }

    /** The instruments whose flows a code stands for: its own row, or all HK stocks for the market
     *  (HSIS.AOI). */
    List<Quote> flowQuotes(String code) {
        Quote q = find(code);
        if (q == null) q = find("HSIS." + code);
        return q != null && !q.kind.equals("MKT") ? List.of(q) : code.equals("HSIS.AOI") ? select(false, null, null, Set.of("STK")) : List.of();
    }

    /** 292, the futures market's state: 1 in the after-hours session (17:15-03:00 HK), else 0. */
    static String futuresState() {
        LocalTime t = LocalTime.now(HK);
        return t.isAfter(LocalTime.of(17, 15)) || t.isBefore(LocalTime.of(3, 0)) ? "1" : "0";
    }

    /** Money flow of the last days, newest first, summed over the given instruments, in the 12 columns
     *  that MoneyFlowParser reads: "epochMs,amBuy,amSell,pmBuy,pmSell,netFlow,blockAmBuy,blockAmSell,
     *  blockPmBuy,blockPmSell,blockNetFlow,turnover". Today's turnover is the row's 37; the days
     *  before vary about it. The buy share follows the day bar's move, a third is in block trades. */
    List<String> flows(List<Quote> list, int days) {
        double[][] sum = new double[days][12];
        for (Quote q : list) {
            List<String> bars = chart(Map.of("code", q.fields.get("1"), "minType", "100", "limit", "" + days));
            Random r = new Random(q.fields.get("1").hashCode());
            for (int d = 0; d < days && d < bars.size(); d++) {
                String[] b = bars.get(bars.size() - 1 - d).split(",");
                double open = num(b[1]), close = num(b[4]);
                double t = Math.max(0, num(q.fields.get("37"))) * (d == 0 ? 1 : 0.6 + 0.8 * r.nextDouble());
                double buy = Math.max(0.25, Math.min(0.75, 0.5 + (close - open) / open * 20)), am = 0.4 + 0.2 * r.nextDouble();
                double[] v = {t * buy * am, t * (1 - buy) * am, t * buy * (1 - am), t * (1 - buy) * (1 - am)};
                sum[d][0] = num(b[0]);
                for (int i = 0; i < 4; i++) {
                    sum[d][1 + i] += v[i];
                    sum[d][6 + i] += v[i] / 3;
                }
                sum[d][11] += t;
            }
        }
        List<String> out = new ArrayList<>();
        for (double[] d : sum) {
            if (d[0] == 0) continue;
            d[5] = d[1] + d[3] - d[2] - d[4];
            d[10] = d[6] + d[8] - d[7] - d[9];
            StringBuilder sb = new StringBuilder();
            for (double x : d) sb.append(sb.length() > 0 ? "," : "").append(fmt(x, 0));
            out.add(sb.toString());
        }
        return out;
    }

    /** FutServlet's futures records (intervalsScreen; its other asks are the chart's): a contract's 15-minute bars of its latest trading day, oldest first,
     *  "epochMs,open,high,low,close,volume,index,premium": index the close of its underlying (16) in that bar,
     *  premium its close less that. */
    List<String> futRecords(Map<String, String> p) {
        Quote q = find(p.getOrDefault("code", ""));
        List<String> lines = new ArrayList<>();
        if (q == null || !q.kind.equals("FUT")) return lines;
        Map<String, String> index = new HashMap<>();
        for (String b : chart(Map.of("code", q.fields.get("16"), "minType", "15", "limit", "100"))) index.put(b.split(",")[0], b.split(",")[4]);
        LocalDate day = null;
        List<String> bars = chart(Map.of("code", q.fields.get("1"), "minType", "15", "limit", "100"));
        for (int i = bars.size() - 1; i >= 0; i--) {
            String[] b = bars.get(i).split(",");
            LocalDate d = java.time.Instant.ofEpochMilli(Long.parseLong(b[0])).atZone(HK).toLocalDate();
            if (day == null) day = d;
            if (!d.equals(day)) break;
            String idx = index.getOrDefault(b[0], "");
            lines.add(0, bars.get(i) + "," + idx + "," + (idx.isEmpty() ? "" : fmt(num(b[4]) - num(idx), 2)));
        }
        return lines;
    }

    /** MoneyFlowServlet: the daily money flow of a code (minType 100), limit days. */
    List<String> moneyFlow(Map<String, String> p) {
        List<Quote> list = flowQuotes(p.getOrDefault("code", ""));
        return list.isEmpty() ? new ArrayList<>() : flows(list, (int) Math.min(100, Math.max(1, num(p.getOrDefault("limit", "20")))));
    }

    /** The trades of the code's latest trading day: one a minute bar of today, at its close, bought at
     *  the ask (A) when the bar went up, else sold at the bid (B): {HHmmss, A|B, volume, price}. */
    List<String[]> trades(Quote q) {
        List<String> bars = chart(Map.of("code", q.fields.get("1"), "minType", "1", "limit", "400"));
        ZoneId zone = q.market.equals("US") ? NY : HK;
        List<String[]> out = new ArrayList<>();
        LocalDate day = null;
        for (int i = bars.size() - 1; i >= 0; i--) {
            String[] b = bars.get(i).split(",");
            ZonedDateTime t = java.time.Instant.ofEpochMilli(Long.parseLong(b[0])).atZone(zone);
            if (day == null) day = t.toLocalDate();
            if (!t.toLocalDate().equals(day)) break;
            out.add(0, new String[]{t.format(DateTimeFormatter.ofPattern("HHmmss")), num(b[4]) >= num(b[1]) ? "A" : "B", b[5], b[4]});
        }
        return out;
    }

    /** TransSummaryServlet: the day's volume at each traded price "code,price,automatched,non-automatched"
     *  (all of this data's trades are automatched), the limit prices of most volume, highest price first. */
    List<String> transSummary(Map<String, String> p) {
        Quote q = find(p.getOrDefault("code", ""));
        List<String> lines = new ArrayList<>();
        if (q == null) return lines;
        Map<String, long[]> byPrice = new HashMap<>();
        for (String[] t : trades(q)) byPrice.computeIfAbsent(t[3], k -> new long[2])[0] += Long.parseLong(t[2]);
        List<String> prices = new ArrayList<>(byPrice.keySet());
        prices.sort(Comparator.comparingLong((String k) -> -(byPrice.get(k)[0] + byPrice.get(k)[1])));
        prices = new ArrayList<>(prices.subList(0, Math.min(prices.size(), (int) Math.max(1, num(p.getOrDefault("limit", "1000"))))));
        prices.sort(Comparator.comparingDouble((String k) -> -num(k)));
        for (String k : prices) lines.add(csv(p.get("code")) + "," + k + "," + byPrice.get(k)[0] + "," + byPrice.get(k)[1]);
        return lines;
    }

    /** TransRecordServlet (the app's trans_record_url) and TransExServlet: the day's trades "code,HHmmss,transNo,type,
     *  A|B,volume,price", numbered from 1, oldest first: the limit trades before transNo, or the latest. */
    List<String> transRecords(Map<String, String> p) {
        Quote q = find(p.getOrDefault("code", ""));
        List<String> lines = new ArrayList<>();
        if (q == null) return lines;
        List<String[]> all = trades(q);
        int end = (int) Math.min(all.size(), p.containsKey("transNo") ? Math.max(0, num(p.get("transNo")) - 1) : all.size());
        for (int i = Math.max(0, end - (int) Math.max(1, num(p.getOrDefault("limit", "20")))); i < end; i++) {
            String[] t = all.get(i);
            lines.add(csv(p.get("code")) + "," + t[0] + "," + (i + 1) + ",," + t[1] + "," + t[2] + "," + t[3]);
        }
        return lines;
    }

    /** BrokerServlet: a stock's day dealt among the broker groups by its broker queue (83): at ask
     *  level i a group sells volume/2 * (4 - i)/10 shares at the ask (52), at bid level i it buys alike at
     *  the bid (53). brokerType 2/3/4 and a stock's code list its groups, 9/6/7 (stockType=stk) and a
     *  group's code its HK stocks: 2/9 "code,turnover,tradedShares,sellShares,buyShares,sellTurnover,
     *  buyTurnover,differTurnover,differShare,average,yyyyMMdd", 3/6 the net buyers, 4/7 the net sellers
     *  "code,flow,turnover,tradedShares,average,shareRate,turnRate,yyyyMMdd,differShare", largest first. */
    List<String> brokerTrades(Map<String, String> p) {
        String code = p.getOrDefault("code", ""), type = p.getOrDefault("brokerType", "");
        boolean byStock = p.containsKey("stockType");
        String day = LocalDate.now(HK).format(DateTimeFormatter.BASIC_ISO_DATE);
        List<Object[]> rows = new ArrayList<>();
        for (Quote q : byStock ? select(false, null, null, Set.of("STK")) : Collections.singletonList(find(code))) {
            if (q == null) continue;
            double vol = num(q.fields.get("38")), ask = num(q.fields.get("52")), bid = num(q.fields.get("53"));
            Map<String, double[]> deal = new LinkedHashMap<>();
            for (String level : depth(q, "83").split("#")) {
                String[] l = level.split("\\|");
                if (l.length < 3) continue;
                for (String[] g : brokers) {
                    if (Arrays.asList(g[g.length - 1].split(" ")).contains(l[2].split(",")[0])) {
                        deal.computeIfAbsent(g[0], k -> new double[2])[l[0].equals("A") ? 0 : 1] += Math.round(vol / 2 * (4 - num(l[1])) / 10);
                    }
                }
            }
            deal.forEach((g, d) -> {
                if (byStock && !g.equals(code)) return;
                double sellT = d[0] * ask, buyT = d[1] * bid, t = sellT + buyT, flow = type.matches("[47]") ? sellT - buyT : buyT - sellT;
                if (t > 0 && (type.matches("[29]") || flow > 0)) rows.add(new Object[]{type.matches("[29]") ? t : flow, (byStock ? q.fields.get("1") : g) + ","
                        + (type.matches("[29]") ? fmt(t, 0) + "," + fmt(d[0] + d[1], 0) + "," + fmt(d[0], 0) + "," + fmt(d[1], 0) + "," + fmt(sellT, 0) + ","
                        + fmt(buyT, 0) + "," + fmt(buyT - sellT, 0) + "," + fmt(d[1] - d[0], 0) + "," + fmt(t / (d[0] + d[1]), 3) + "," + day
                        : fmt(flow, 0) + "," + fmt(t, 0) + "," + fmt(d[0] + d[1], 0) + "," + fmt(t / (d[0] + d[1]), 3) + ","
                        + fmt((d[0] + d[1]) * 100 / vol, 2) + "," + fmt(t * 100 / num(q.fields.get("37")), 2) + "," + day + "," + fmt(d[1] - d[0], 0))});
            });
        }
        rows.sort(Comparator.comparingDouble(r -> -(double) r[0]));
        List<String> lines = new ArrayList<>();
        for (Object[] r : rows) lines.add((String) r[1]);
        return lines;
    }

    static boolean inSession(ZonedDateTime t, boolean us) {
        if (t.getDayOfWeek().getValue() > 5) return false;
        int hm = t.getHour() * 100 + t.getMinute();
        return us ? hm >= 930 && hm < 1600 : (hm >= 930 && hm < 1200) || (hm >= 1300 && hm < 1600);
    }

    // ---- TCP streaming ----

    /** One streaming socket. Client lines: "-1,<cmd>,<n>,..."; server frames: a header line
     *  "<bodyBytes>,<type>,<sub>,<extra>" then the UTF-8 body. */
    class Link extends Thread {
        final Socket socket;
        final boolean us;
        final OutputStream out;
        volatile boolean loggedIn;
        final Map<String, Set<String>> subs = new ConcurrentHashMap<>();
        final Map<String, Sort> sorts = new ConcurrentHashMap<>();

        Link(Socket socket, boolean us) throws IOException {
            this.socket = socket;
            this.us = us;
            this.out = socket.getOutputStream();
        }

        synchronized void send(String type, String sub, String extra, List<String> body) {
            byte[] b = String.join("\n", body).getBytes(StandardCharsets.UTF_8);
            try {
                out.write((b.length + "," + type + "," + sub + "," + extra + "\n").getBytes(StandardCharsets.UTF_8));
                out.write(b);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            links.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1))) {
                String line;
                while ((line = in.readLine()) != null) {
                    command(line.split(",", -1));
                }
            } catch (IOException ignored) {
            }
            close();
        }

        void command(String[] p) {
            if (p.length < 4) return;
            String cmd = p[1], n = p[2];
            if (cmd.equals("8")) {
                // "-1,8,<n>,1,<token>": only a token this server issued logs in.
                loggedIn = p.length > 4 && tokens.contains(p[4].trim());
                if (!loggedIn) {
                    close();
                    return;
                }
                send("8", n, "", List.of("1"));
            } else if (!loggedIn) {
                close();
            } else if (cmd.equals("1") || cmd.equals("9")) {
                String mode = p[3];
                List<String> codes = p.length > 4 ? Arrays.asList(p[4].split("\\|")) : List.of();
                List<String> fids = new ArrayList<>();
                if (p.length > 5 && !p[5].isEmpty()) fids.addAll(Arrays.asList(p[5].split("\\|")));
                else fids.addAll(List.of("34", "40", "36"));
                fids.remove("1");
                if (mode.equals("3")) {
                    for (String c : codes) {
                        Set<String> s = subs.get(c);
                        if (s != null && s.removeAll(fids) && s.isEmpty()) subs.remove(c);
                    }
                    return;
                }
                List<String> body = new ArrayList<>();
                body.add("1," + String.join(",", fids));
                List<Quote> industryRows = null;
                for (String c : codes) {
                    Quote q = find(c);
                    // An industry (a code of the industries' ranking) is its row as industryQuotes() computes it for HTTP,
                    // computed once a reply.
                    if (q == null) for (Quote i : industryRows == null ? (industryRows = industryQuotes()) : industryRows) if (i.fields.get("1").equals(c)) q = i;
                    // The futures market's state (292) is asked of a future's type (HSI): its spot month's row.
                    if (q == null && quotes.containsKey(c + "1") && quotes.get(c + "1").kind.equals("FUT")) q = quotes.get(c + "1");
                    if (q != null) body.add(row(c, q, fids));
                    // Mode 1 is a snapshot only; any other mode streams the fields from now on.
                    if (!mode.equals("1")) subs.computeIfAbsent(c, k -> ConcurrentHashMap.newKeySet()).addAll(fids);
                }
                send("1", n, "", body);
            } else if (p[3].equals("3")) {
                sorts.remove(n);
            } else if (p.length >= 12) {
                // "-1,<cmd>,<id>,<type>,<sortFid>,<category>,<A|D>,<from>,<size>,,<filters>,<codes>"
                Sort s = new Sort();
                s.cmd = cmd;
                s.id = n;
                s.sortFid = p[4];
                s.category = p[5];
                s.order = p[6];
                s.from = (int) Math.max(0, num(p[7]));
                s.size = (int) Math.max(0, num(p[8]));
                s.filters = p[10];
                s.codes = p[11];
                pushSort(s, true);
                if (!p[3].equals("1")) sorts.put(n, s);
            }
        }

        /** Sends the rank list of a sort subscription: header sub = its id, extra = the list size,
         *  body = the codes of the asked page; after the first time only when the order changed. */
        void pushSort(Sort s, boolean always) {
            Set<String> kinds = kindsOf(s.category, Set.of("STK", "WAR_CALL", "WAR_PUT", "CBBC_BULL", "CBBC_BEAR"));
            String[] of = ofUnderlying(s.category, s.codes, s.filters);
            List<Quote> ranked = rank(onExchange(s.category, select(us, members(s.category, of[0]), of[1], kinds)), s.sortFid, s.order);
            List<String> codes = new ArrayList<>();
            for (int i = s.from; i < Math.min(ranked.size(), s.from + s.size); i++) codes.add(asAsked(ranked.get(i), s.codes));
            String list = String.join(",", codes);
            if (always || !list.equals(s.last)) {
                s.last = list;
                // The line ends in a newline, so an empty page reaches the app as no line (its empty list), not as one blank code.
                send(s.cmd, s.id, "" + ranked.size(), List.of(list + "\n"));
            }
        }

        void moved(String code) {
            Set<String> fids = subs.get(code);
            if (fids != null && !fids.isEmpty()) {
                List<String> f = new ArrayList<>(fids);
                send("1", "", "", List.of("1," + String.join(",", f), row(code, find(code), f)));
            }
            for (Sort s : sorts.values()) pushSort(s, false);
        }
    }

    void accept(ServerSocket server, boolean us) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Link link = new Link(s, us);
                    links.add(link);
                    link.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.start();
    }

    /** Moves the price of one instrument by up to half a percent, with its high, low, volume,
     *  turnover and ask/bid, and pushes it to the links that stream it. Only instruments that a
     *  link streams move, so a screen that polls sees the data file's values as they are. */
    void tick() {
        List<Quote> streamed = new ArrayList<>();
        for (Link l : links) {
            for (String c : l.loggedIn ? l.subs.keySet() : Set.<String>of()) {
                if (quotes.containsKey(c) && !streamed.contains(quotes.get(c))) streamed.add(quotes.get(c));
            }
        }
        if (streamed.isEmpty()) return;
        Quote q = streamed.get(random.nextInt(streamed.size()));
        String code = q.fields.get("1");
        synchronized (this) {
            double last = num(q.fields.get("34"));
            int scale = last < 1 ? 3 : q.kind.equals("FUT") ? 0 : 2;
            double step = Math.max(Math.pow(10, -scale), Math.abs(last * 0.005 * random.nextGaussian()));
            double moved = Math.max(Math.pow(10, -scale), last + (random.nextBoolean() ? step : -step));
            String now = fmt(moved, scale);
            q.fields.put("34", now);
            if (moved > num(q.fields.get("41"))) q.fields.put("41", now);
            if (moved < num(q.fields.get("42"))) q.fields.put("42", now);
            if (!q.fields.get("52").isEmpty()) {
                q.fields.put("52", fmt(moved + Math.pow(10, -scale), scale));
                q.fields.put("53", now);
            }
            if (!q.fields.get("38").isEmpty()) {
                long lots = 1 + random.nextInt(50);
                long vol = (long) num(q.fields.get("38")) + lots * 100;
                q.fields.put("38", "" + vol);
                if (!q.fields.get("37").isEmpty()) q.fields.put("37", "" + (long) (num(q.fields.get("37")) + lots * 100 * moved));
            }
        }
        // The market's figures (HSIS.AOI, and MAIN the main board's) move with its stocks.
        List<String> pushed = q.market.equals("HK") && q.kind.equals("STK") ? List.of(code, "HSIS.AOI", "MAIN")
                : q.kind.equals("MKT") ? List.of(code, "MAIN") : List.of(code);
        for (Link l : links) {
            for (String c : pushed) if (l.loggedIn) l.moved(c);
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int streamPort = Integer.getInteger("quote.streamPort", httpPort + 1);
        int usPort = Integer.getInteger("quote.usPort", 443);
        int hostPort = Integer.getInteger("quote.hostPort", 80);
        QuoteServer qs = new QuoteServer(System.getProperty("quote.home", "."), streamPort);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        ExecutorService pool = Executors.newCachedThreadPool();
        // httpPort serves the URL strings of the app's resources; hostPort (80) the hosts that its
        // code names (market-data.example, *.quotes.example), mapped to 127.0.0.1 by hosts.txt.
        for (int port : new LinkedHashSet<>(List.of(httpPort, hostPort))) {
            if (port <= 0) continue;
            try {
                ServerSocket http = new ServerSocket(port, 50, local);
                new Thread(() -> {
                    while (true) {
                        try {
                            Socket s = http.accept();
                            pool.execute(() -> qs.serveHttp(s));
                        } catch (IOException e) {
                            return;
                        }
                    }
                }).start();
                System.out.println("quote stand-in: HTTP on 127.0.0.1:" + port);
            } catch (IOException e) {
                System.out.println("quote stand-in: HTTP port " + port + " not open: " + e.getMessage());
            }
        }
        qs.accept(new ServerSocket(streamPort, 50, local), false);
        System.out.println("quote stand-in: HK stream on 127.0.0.1:" + streamPort);
        try {
            qs.accept(new ServerSocket(usPort, 50, local), true);
            System.out.println("quote stand-in: US stream on 127.0.0.1:" + usPort);
        } catch (IOException e) {
            System.out.println("quote stand-in: US stream port " + usPort + " not open: " + e.getMessage());
        }
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        // Heartbeats (type 0, body = server time) every 5 s, well inside the app's 33 s limit.
        timer.scheduleAtFixedRate(() -> {
            for (Link l : qs.links) {
                if (l.loggedIn) l.send("0", "", "", List.of("" + System.currentTimeMillis()));
            }
        }, 5, 5, TimeUnit.SECONDS);
        timer.scheduleAtFixedRate(() -> {
            try {
                qs.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 2000, Integer.getInteger("quote.tickMs", 2000), TimeUnit.MILLISECONDS);
    }
}

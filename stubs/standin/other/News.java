/*
 * Stand-in for the app's news server, which can't be had here: the news_*.php lists, article,
 * related news and collections on the content host (ApiUrls.news*Url, reached through the quote
 * stand-in's port 80, which passes /news_ and /apps/ on to this one), the news search of the
 * cl_url_news_search_* strings, the commentators' list (ApiUrls.expertInfoUrl) and the Features tab
 * (ApiUrls.tqDataUrl). It serves the articles of stubs/standin/other/news.txt, filtered and paged as
 * the request asks, in the JSON that app.news.NewsResponseParser, app.news2.NewsResponse and
 * news.FeatureNewsFragment read; and the IPO pre-listing and
 * listed lists, the dividend calendars, one stock's dividends and the system messages of
 * stubs/standin/other/calendar.txt (upcomingipo.php, dividend.php, compdividend.php, us_market_dividend.php,
 * us_quote_dividend.php, and the message
 * server's SearchSystemMessageServlet, which the app asks on port 80); and the message server's news
 * watchlist of each user (Search/Mobile/DeletePortfolioServlet, also asked on port 80), kept in memory.
 */
package standin.other;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

class News implements Http.Handler {

    static class Article {
        String newsId, refId, category, date, topic, headline, content;
        List<String> languages, sections, codes;
    }

    /** The tag a search result shows (NewsResponse.NewsRow datatypeText), by the article's first section. */
    static final Map<String, String> TAGS = Map.of("COMMENTARY", "Commentary", "RUMOURS", "Rumours", "NEWSRESREPORT", "Broker report");

    final List<Article> articles = new ArrayList<>();
    /** The rows of calendar.txt: the IPO pre-listing and the dividend calendars. */
    final List<String[]> calendar = new ArrayList<>();
    /** uid -> the codes of the user's news watchlist, newest first. */
    final Map<String, List<String>> watchlists = new LinkedHashMap<>();

    News(Path file) throws Exception {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", 10);
            Article a = new Article();
            a.newsId = f[0];
            a.refId = f[1];
            a.languages = Arrays.asList(f[2].split(","));
            a.sections = Arrays.asList(f[3].split(","));
            a.category = f[4];
            a.date = f[5];
            a.codes = f[6].isEmpty() ? List.of() : Arrays.asList(f[6].split(","));
            a.topic = f[7];
            a.headline = f[8];
            a.content = f[9];
            articles.add(a);
        }
        for (String line : Files.readAllLines(file.resolveSibling("calendar.txt"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) calendar.add(line.split("\\|", -1));
        }
        // newest first, as the lists page backwards from the last row's date and id
        articles.sort(Comparator.comparing((Article a) -> a.date + "_" + a.newsId).reversed());
    }

    /** "HK.00700", "00700" and "700" are one code. */
    static String code(String c) {
        c = c.substring(c.indexOf('.') + 1).trim();
        return c.matches("\\d+") ? String.valueOf(Long.parseLong(c)) : c.toUpperCase();
    }

    boolean hasCode(Article a, String codes) {
        for (String c : codes.split("[,|]")) {
            if (c.isBlank()) continue;
            for (String mine : a.codes) {
                if (code(mine).equals(code(c))) return true;
            }
        }
        return false;
    }

    @Override
    public String[] answer(Http.Request r) throws Exception {
        String p = r.path;
        String lang = r.get("lang").isEmpty() ? "TC" : r.get("lang").toUpperCase();
        if (p.endsWith("/news_detail.php")) return detail(r.get("refId"), lang);
        if (p.endsWith("/news_share.php")) return page(r.get("refId"));
        if (p.endsWith("/get_expert_info.php")) return Http.json(authors(lang));
        if (p.endsWith("/get_data.php")) return features(r, lang.equals("ENG") ? "EN" : lang);
        if (p.startsWith("/apps/tq/img/")) return picture();
        if (p.endsWith("/upcomingipo.php") && r.get("type").equals("prelisting")) {
            return Http.json("{\"prelisting\":[" + rows("prelisting", "hkexid", "namechi", "nameeng", "board", "nature",
                    "firstpostingdate", "latestpostingdate", "liststatus") + "],\"remark\":\"\"}");
        }
        if (p.endsWith("/upcomingipo.php") && r.get("type").equals("listed")) {
            // IpoFormatter.formatListedIpo; accchg, the change since listing, from the list price and the last (nominal)
            List<String> out = new ArrayList<>();
            for (String[] f : calendar) {
                if (!f[0].equals("listed")) continue;
                String accchg = String.format(Locale.ROOT, "%.2f%%", (Double.parseDouble(f[10]) / Double.parseDouble(f[5]) - 1) * 100);
                out.add(Http.obj("code", f[1], "namechi", f[2], "nameeng", f[3], "offerprice", f[4], "listprice", f[5], "listdate", f[6],
                        "openlistdate", f[7], "oversubscribtionrate", f[8], "onelotsuccessrate", f[9], "nominal", f[10], "changepct", f[11],
                        "accchg", accchg));
            }
            return Http.json("{\"listed\":[" + String.join(",", out) + "],\"remark\":\"\"}");
        }
        if (p.endsWith("/us_market_dividend.php")) {
            // the US tab of the dividend calendar: one page of the usdividend rows
            return Http.json("{\"pageno\":\"1\",\"noofpage\":\"1\",\"content\":[" + rows("usdividend", "code", "name", "anndate",
                    "particulars", "exdate", "recorddate", "paydate") + "]}");
        }
        if (p.endsWith("/us_quote_dividend.php")) {
            // DividendFormatter.formatDividendPersonalUS: the usdividend rows of the asked code, under its name
            String name = "";
            List<String> out = new ArrayList<>();
            for (String[] f : calendar) {
                if (!f[0].equals("usdividend") || !code(f[1]).equals(code(r.get("code")))) continue;
                name = f[2];
                out.add(Http.obj("anndate", f[3], "particulars", f[4], "exdate", f[5], "recorddate", f[6], "paydate", f[7]));
            }
            return Http.json("{\"code\":" + Http.str(r.get("code")) + ",\"name\":" + Http.str(name) + ",\"content\":[" + String.join(",", out) + "]}");
        }
        if (p.endsWith("/compdividend.php")) {
            // DividendFormatter.formatDividendPersonal: the dividend rows of the asked code, under its names
            String[] names = {"", ""};
            List<String> out = new ArrayList<>();
            for (String[] f : calendar) {
                if (!f[0].equals("dividend") || !code(f[1]).equals(code(r.get("code")))) continue;
                names = new String[]{f[2], f[3]};
                out.add(Http.obj("releasedate", f[4], "finyear", f[5], "particulars", f[6], "exdate", f[7], "bkclsfrm", f[8],
                        "bkclsto", f[9], "payabledate", f[10]));
            }
            return Http.json("{\"code\":" + Http.str(r.get("code")) + ",\"namechi\":" + Http.str(names[0]) + ",\"nameeng\":"
                    + Http.str(names[1]) + ",\"content\":[" + String.join(",", out) + "]}");
        }
        if (p.matches(".*/(Search|Mobile|Delete)PortfolioServlet")) {
            // Watchlist news and its Edit screen: add (Mobile) or delete codes "700,5" of the uid's list, or
            // list it as StockMessageParser reads it ({"resultCode", "totalCount", "result":[{"stock"}]}).
            if (r.get("uid").isEmpty()) return Http.json("{\"resultCode\":\"-1\"}");
            List<String> out = new ArrayList<>();
            synchronized (watchlists) {
                List<String> mine = watchlists.computeIfAbsent(r.get("uid"), k -> new ArrayList<>());
                for (String c : r.get("stock").split(",")) {
                    if (c.isBlank()) continue;
                    mine.remove(code(c));
                    if (p.endsWith("/MobilePortfolioServlet")) mine.add(0, code(c));
                }
                for (String c : mine) out.add(Http.obj("stock", c));
            }
            if (!p.endsWith("/SearchPortfolioServlet")) return Http.json("{\"resultCode\":\"0\"}");
            return Http.json("{\"resultCode\":\"0\",\"totalCount\":\"" + out.size() + "\",\"result\":[" + String.join(",", out) + "]}");
        }
        if (p.endsWith("/SearchSystemMessageServlet")) {
            // {"result":[{date, typeId, msgTC|msgSC|msgEng: {msg, lang}}]} of the asked types (NewsResponseParser.formatNotification)
            List<String> types = Arrays.asList(r.get("messageTypeID").split("\\|"));
            String key = r.get("lang").equalsIgnoreCase("en") ? "msgEng" : r.get("lang").equalsIgnoreCase("sc") ? "msgSC" : "msgTC";
            List<String> out = new ArrayList<>();
            for (String[] f : calendar) {
                if (f[0].equals("message") && types.contains(f[2])) {
                    out.add("{\"date\":" + Http.str(f[1]) + ",\"typeId\":" + Http.str(f[2]) + "," + Http.str(key) + ":"
                            + Http.obj("msg", f[3], "lang", r.get("lang").toUpperCase()) + "}");
                }
            }
            return Http.json("{\"resultCode\":\"0\",\"result\":[" + String.join(",", out) + "]}");
        }
        if (p.endsWith("/dividend.php")) {
            // one page holds the whole calendar (DividendFormatter.formatDividendNewsest)
            return Http.json("{\"pageno\":\"1\",\"noofpage\":\"1\",\"content\":[" + rows("dividend", "code", "namechi",
                    "nameeng", "anndate", "finyear", "particulars", "exdate", "bclsdatefrom", "bclsdatelo", "paydate") + "]}");
        }
        List<Article> found = new ArrayList<>();
        String section = r.get("section");
        List<String> keys = Arrays.asList(r.get("refid_lang").split("\\|"));
        for (Article a : articles) {
            if (!a.languages.contains(lang) && !p.endsWith("/news_multilang.php") && !p.endsWith("/news_search.php")) continue;
            if (a.sections.contains("FEATURE")) continue; // the Features tab's, served by features()
            boolean ok;
            if (p.endsWith("/news_marking.php")) {
                ok = a.sections.contains(r.get("markid"));
            } else if (p.endsWith("/news_multilang.php")) {
                ok = a.languages.stream().anyMatch(l -> keys.contains(a.refId + "_" + l));
            } else if (p.endsWith("/news_search.php")) {
                String type = r.get("type").toUpperCase();
                String word = r.get("keyword").isEmpty() ? r.get("noKey") : r.get("keyword");
                ok = (type.isEmpty() || type.equals("ALL") ? !a.sections.contains("NEWSRESREPORT")
                        : type.equals("COMMENTARY") ? a.sections.contains("COMMENTARY")
                        : type.equals("RUMOURS") ? a.sections.contains("RUMOURS") : a.sections.contains("REALTIME"))
                        && (a.headline + " " + a.content).toLowerCase().contains(word.toLowerCase());
            } else if (section.startsWith("COM_")) {
                ok = a.sections.contains("COMMENTARY") && a.topic.startsWith(r.get("topicprefix"));
            } else if (section.equals("REALTIME")) {
                ok = a.sections.contains("REALTIME")
                        && (r.get("pseudocategory").isEmpty() || a.category.equals(r.get("pseudocategory")));
            } else if (section.equals("RUMOURS") || section.equals("NEWSRESREPORT")) {
                ok = a.sections.contains(section) && a.topic.startsWith(r.get("topicprefix"));
            } else if (section.equals("NEWSL30D14")) {
                ok = !a.sections.contains("NEWSRESREPORT") && a.topic.startsWith(r.get("topicprefix"));
            } else if (section.equals("PORTFOLIO") || section.equals("RELATED")) {
                ok = !a.sections.contains("NEWSRESREPORT") && hasCode(a, r.get("relatedcode"));
            } else {
                ok = false;
            }
            if (ok && !before(a, r.get("newsdate_newsid_to"))) ok = false;
            if (ok) found.add(a);
        }
        int limit = r.get("limitno").matches("\\d+") ? Integer.parseInt(r.get("limitno")) : 20;
        List<String> rows = new ArrayList<>();
        for (Article a : found.subList(0, Math.min(limit, found.size()))) {
            if (p.endsWith("/news_multilang.php")) {
                for (String l : a.languages) {
                    if (keys.contains(a.refId + "_" + l)) rows.add(row(a, l));
                }
            } else {
                rows.add(row(a, p.endsWith("/news_search.php") ? (a.languages.contains(lang) ? lang : a.languages.get(0)) : lang));
            }
        }
        String list = "[" + String.join(",", rows) + "]";
        if (p.endsWith("/news_search.php")) return Http.json("{\"succeed\":\"true\",\"msg\":\"\",\"rows\":" + list + "}");
        if (p.contains("/news_")) return Http.json("{\"rows\":" + list + "}");
        return null;
    }

    /** The calendar rows of one kind as JSON objects with the given keys. */
    String rows(String kind, String... keys) {
        List<String> out = new ArrayList<>();
        for (String[] f : calendar) {
            if (!f[0].equals(kind)) continue;
            String[] kv = new String[keys.length * 2];
            for (int i = 0; i < keys.length; i++) {
                kv[2 * i] = keys[i];
                kv[2 * i + 1] = i + 1 < f.length ? f[i + 1] : "";
            }
            out.add(Http.obj(kv));
        }
        return String.join(",", out);
    }

    /** true when the article comes before the paging position "date_newsId" (or there is none). */
    static boolean before(Article a, String to) {
        int i = to.lastIndexOf('_');
        if (to.isEmpty() || i < 0) return true;
        String date = to.substring(0, i);
        String mine = a.date.substring(0, Math.min(date.length(), a.date.length()));
        int c = mine.compareTo(date);
        return c < 0 || c == 0 && a.newsId.compareTo(to.substring(i + 1)) < 0;
    }

    String row(Article a, String lang) {
        StringBuilder sb = new StringBuilder(Http.obj("newsID", a.newsId, "refID", a.refId, "headline", a.headline,
                "topic", a.topic, "newsDate", a.date, "language", lang, "packageCd", "IQ", "contentReady", "Y",
                "BreakingNews", "N", "datatype", a.sections.get(0), "datatypeText", TAGS.getOrDefault(a.sections.get(0), "News"),
                "relCategory", a.sections.contains("NEWSRESREPORT") ? "" : a.category));
        sb.setLength(sb.length() - 1);
        sb.append(",\"relProducts\":[")
                .append(a.codes.stream().map(c -> Http.obj("code", c)).collect(Collectors.joining(","))).append(']');
        if (a.sections.contains("NEWSRESREPORT")) {
            String[] f = (a.category + ";;;").split(";", -1);
            sb.append(",\"relResReport\":[").append(a.codes.stream().map(c -> Http.obj("code", c, "resFirmName", f[0],
                    "rating", f[1], "ratingVal", f[2], "targetPrice", f[3])).collect(Collectors.joining(","))).append(']');
        }
        return sb.append('}').toString();
    }

    Article find(String refId) {
        for (Article a : articles) {
            if (a.refId.equals(refId)) return a;
        }
        return null;
    }

    String[] detail(String refId, String lang) {
        Article a = find(refId);
        if (a == null) return Http.json("{}");
        String html = "<p>" + a.content.replace("\\n", "</p><p>") + "</p>";
        return Http.json(Http.obj("refId", a.refId, "oldNewsId", a.newsId, "newsID", a.newsId, "language",
                a.languages.contains(lang) ? lang : a.languages.get(0), "headline", a.headline, "topic", a.topic,
                "newsDate", a.date, "content", html));
    }

    /** The page a shared link or a commentator's article opens. */
    String[] page(String refId) {
        Article a = find(refId);
        if (a == null) return null;
        return new String[]{"200 OK", "text/html; charset=UTF-8", "<html><head><title>" + a.headline
                + "</title></head><body><h1>" + a.headline + "</h1><p>" + a.content.replace("\\n", "</p><p>")
                + "</p></body></html>\n"};
    }

    /** [{"sc"|"tc": [{<group>: [{author, title, share_url, image}]}]}] (NewsResponseParser.formatNewsAuthors): one entry per
     *  commentator (topic "<column>－<commentator>"), under the group of the article's category, for the asked language. */
    String authors(String lang) {
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        for (Article a : articles) {
            if (!a.sections.contains("COMMENTARY") || !a.languages.contains(lang)) continue;
            String[] name = a.topic.split("－", 2);
            groups.computeIfAbsent(a.category, k -> new LinkedHashMap<>()).putIfAbsent(a.topic, Http.obj("author", name[1], "title", name[0],
                    "share_url", "http://mcontent.quotes.example/content/trade/news_share.php?refId=" + a.refId, "image", ""));
        }
        List<String> out = new ArrayList<>();
        groups.forEach((k, v) -> out.add("{" + Http.str(k) + ":[" + String.join(",", v.values()) + "]}"));
        return "[{" + Http.str(lang.toLowerCase()) + ":[" + String.join(",", out) + "]}]";
    }

    /** get_data.php, the Features tab (FeatureNewsFragment, NewsContentFragment2): the FEATURE articles, category the topic's
     *  alias and topic its name; topic_menu {name, alias}, topic_latest (newest first, limit) and topic_catlist (one alias)
     *  rows {newsid, hl, timestamp, cattitle, images (picture())}, and topic_detail (one newsid) with its content. */
    String[] features(Http.Request r, String lang) {
        String type = r.get("type");
        Map<String, String> menu = new LinkedHashMap<>();
        List<String> rows = new ArrayList<>();
        int limit = r.get("limit").matches("\\d+") ? Integer.parseInt(r.get("limit")) : Integer.MAX_VALUE;
        for (Article a : articles) {
            if (!a.sections.contains("FEATURE") || !a.languages.contains(lang)) continue;
            menu.putIfAbsent(a.category, Http.obj("name", a.topic, "alias", a.category));
            if (type.equals("topic_latest") && rows.size() < limit || type.equals("topic_catlist") && a.category.equals(r.get("alias"))) {
                rows.add(Http.obj("newsid", a.newsId, "hl", a.headline, "timestamp", a.date.substring(0, 10), "cattitle", a.topic,
                        "images", "http://www.quotes.example/apps/tq/img/" + a.newsId + ".png"));
            } else if (type.equals("topic_detail") && a.newsId.equals(r.get("newsid"))) {
                rows.add(Http.obj("newsid", a.newsId, "hl", a.headline, "timestamp", a.date.substring(0, 10), "cattitle", a.topic,
                        "content", "<p>" + a.content.replace("\\n", "</p><p>") + "</p>"));
            }
        }
        if (type.equals("topic_menu")) return Http.json("{\"topic_menu\":[" + String.join(",", menu.values()) + "]}");
        return type.startsWith("topic_") ? Http.json("{" + Http.str(type) + ":[" + String.join(",", rows) + "]}") : null;
    }

    /** A feature's picture (its row's images): a plain grey placeholder PNG, its bytes carried as ISO-8859-1 (Http). */
    static String[] picture() throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(90, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 90; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, 0x9E9E9E);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new String[]{"200 OK", "image/png", out.toString(StandardCharsets.ISO_8859_1)};
    }
}

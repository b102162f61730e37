/*
 * Stand-in for the portfolio servlets of the app's quote host (iq6.quotes.example
 * /HttpServer/PortfolioServer/servlet/...), which can't be had here: PortfolioMemberList,
 * AddPortfolioMember, DelPortfolioMember and UpdatePortfolioMember, as app.talrotia.url.RequestApi
 * sends them (GET, cpcode/ccode/... plus token and uid) and app.news.SyncFormatter reads them.
 * Kept in memory per user (uid): the groups (cpcode) and, per group, its codes with their holdings
 * and order numbers. QuoteServer's HTTP dispatch hands these paths here.
 */
package standin.quote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Portfolio {

    /** The most codes a group holds (the app's own limit, WatchlistManager.isPortfolioFull). */
    static final int MAX = 50;

    /** One code of a group: holding shares, average price, fee, date, remarks, order number. */
    static final class Member {
        final String code;
        String shares = "", price = "", fee = "", date = "", remarks = "";
        int order;

        Member(String code) {
            this.code = code;
        }
    }

    /** uid -> group number -> code -> member. */
    static final Map<String, Map<String, Map<String, Member>>> users = new ConcurrentHashMap<>();

    private Portfolio() {
    }

    /** The reply lines for one portfolio request, or null for a path that is no portfolio servlet. */
    static List<String> answer(String path, Map<String, String> p, Set<String> tokens) {
        String uid = p.getOrDefault("uid", "");
        boolean known = !uid.isEmpty() && tokens.contains(p.getOrDefault("token", ""));
        List<String> lines = new ArrayList<>();
        synchronized (users) {
            Map<String, Map<String, Member>> groups = users.computeIfAbsent(uid, u -> new ConcurrentHashMap<>());
            if (path.endsWith("/PortfolioMemberList")) {
                // "code,shares,price,fee,date,remarks,order", the highest order number first.
                if (!known) return List.of("false");
                List<Member> members = new ArrayList<>(group(groups, p.get("cpcode")).values());
                members.sort(Comparator.comparingInt((Member m) -> m.order).reversed());
                for (Member m : members) {
                    lines.add(m.code + "," + m.shares + "," + m.price + "," + m.fee + "," + m.date + "," + m.remarks + "," + m.order);
                }
                return lines;
            }
            boolean done;
            if (!known) {
                done = false;
            } else if (path.endsWith("/AddPortfolioMember")) {
                // A new code goes on top (the highest order number); one already there, or a full
                // group, is refused.
                Map<String, Member> group = group(groups, p.get("cpcode"));
                String code = p.getOrDefault("ccode", "");
                done = !code.isEmpty() && !group.containsKey(code) && group.size() < MAX;
                if (done) {
                    Member m = new Member(code);
                    m.order = group.values().stream().mapToInt(x -> x.order + 1).max().orElse(0);
                    hold(m, p);
                    group.put(code, m);
                }
            } else if (path.endsWith("/DelPortfolioMember")) {
                done = group(groups, p.get("cpcode")).remove(p.getOrDefault("ccode", "")) != null;
            } else if (path.endsWith("/UpdatePortfolioMember")) {
                done = p.containsKey("corderno") ? reorder(groups, p) : update(groups, p);
            } else {
                return null;
            }
            lines.add(String.valueOf(done));
        }
        return lines;
    }

    static Map<String, Member> group(Map<String, Map<String, Member>> groups, String cpcode) {
        return groups.computeIfAbsent(cpcode == null ? "" : cpcode, g -> new LinkedHashMap<>());
    }

    static void hold(Member m, Map<String, String> p) {
        m.shares = p.getOrDefault("choldingshares", "");
        m.price = p.getOrDefault("cavgprice", "");
        m.fee = p.getOrDefault("chandingfee", "");
        m.date = p.getOrDefault("yyyyMMdd", "");
    }

    /** One code's holding: the code must be in the group. */
    static boolean update(Map<String, Map<String, Member>> groups, Map<String, String> p) {
        Member m = group(groups, p.get("cpcode")).get(p.getOrDefault("ccode", ""));
        if (m != null) hold(m, p);
        return m != null;
    }

    /** The order form: cpcode, ccode and corderno lists of one length, each code in its group;
     *  all are set, or none. */
    static boolean reorder(Map<String, Map<String, Member>> groups, Map<String, String> p) {
        String[] g = p.getOrDefault("cpcode", "").split(",", -1);
        String[] c = p.getOrDefault("ccode", "").split(",", -1);
        String[] o = p.getOrDefault("corderno", "").split(",", -1);
        if (g.length != c.length || c.length != o.length) return false;
        if (c.length == 1 && c[0].isEmpty()) return true; // an empty list: nothing to order
        int[] orders = new int[o.length];
        for (int i = 0; i < c.length; i++) {
            if (!group(groups, g[i]).containsKey(c[i]) || !o[i].matches("\\d+")) return false;
            orders[i] = Integer.parseInt(o[i]);
        }
        for (int i = 0; i < c.length; i++) {
            group(groups, g[i]).get(c[i]).order = orders[i];
        }
        return true;
    }
}

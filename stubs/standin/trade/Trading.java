/*
 * Part of the trade gateway stand-in (standin.trade.TradeGateway), which stands in for the broker's
 * trade gateway: account info, dashboard, portfolio, order book, trade book and history, security
 * info, new/modify/cancel order, algo orders, maximum quantity and IPO subscription. Orders fill
 * at once when their price reaches the security's reference price (market and auction orders
 * always do), else they queue; a fill moves the account's cash and positions.
 */
package standin.trade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.trade.TradeGateway.Account;
import standin.trade.TradeGateway.Algo;
import standin.trade.TradeGateway.Fill;
import standin.trade.TradeGateway.Order;
import standin.trade.TradeGateway.Position;
import standin.trade.TradeGateway.Sec;
import standin.trade.TradeGateway.Session;
import standin.trade.TradeGateway.User;

import static standin.trade.TradeGateway.arg;
import static standin.trade.TradeGateway.error;
import static standin.trade.TradeGateway.now;
import static standin.trade.TradeGateway.num;
import static standin.trade.TradeGateway.ok;

final class Trading {
    private Trading() {
    }

    static final List<String> ENDPOINTS = Arrays.asList("AccountInfo", "DashBoard", "Portfolio", "ClientPortfolio", "OrderBook",
            "TradeBook", "TradeHistory", "SecInfo", "NewOrder", "ModifyOrder", "CancelOrder", "NewAlgoOrder", "AlgoOrderBook",
            "CancelAlgoOrder", "MaxQty", "GetMaxQty", "IPOEnquiry", "IPOApplications", "SubscribeIPO");

    /** Plain calls name the session first, the others after the timestamp. */
    static Object dispatch(TradeGateway g, String endpoint, String[] p) {
        if (!ENDPOINTS.contains(endpoint)) {
            return null;
        }
        boolean plain = TradeGateway.PLAIN.contains(endpoint);
        Session s = g.live(arg(p, plain ? 0 : 1));
        if (s == null) {
            return Login.expired();
        }
        if (!s.authorized) {
            return Login.notAuthorized();
        }
        User u = g.users.get(s.user);
        checkAlgos(g);
        switch (endpoint) {
            case "AccountInfo": return accountInfo(g, u, arg(p, 2), arg(p, 3));
            case "DashBoard": return dashboard(g, u);
            case "Portfolio": return portfolio(g, u, null, arg(p, 2), arg(p, 3), arg(p, 4));
            case "ClientPortfolio": return portfolio(g, u, arg(p, 1), "", "", "N");
            case "OrderBook": return orderBook(g, u, arg(p, 2), arg(p, 3));
            case "TradeBook": return trades(g, u, now("yyyyMMdd"), now("yyyyMMdd"), "", "", "1", "9999");
            case "TradeHistory": return trades(g, u, arg(p, 2), arg(p, 3), arg(p, 5), arg(p, 6), arg(p, 7), arg(p, 8));
            case "SecInfo": return secInfo(g, arg(p, 2));
            case "NewOrder": return newOrder(g, u, p);
            case "ModifyOrder": return modifyOrder(g, u, p);
            case "CancelOrder": return cancelOrder(g, u, p);
            case "NewAlgoOrder": return newAlgoOrder(g, u, p);
            case "AlgoOrderBook": return algoOrderBook(g, u);
            case "CancelAlgoOrder": return cancelAlgoOrder(g, u, arg(p, 2));
            case "MaxQty": return maxQty(g, u, arg(p, 2), arg(p, 3), arg(p, 4), arg(p, 5), arg(p, 7), arg(p, 12), "quantity");
            case "GetMaxQty": return maxQty(g, u, arg(p, 5), arg(p, 2), arg(p, 3), arg(p, 1), arg(p, 4), "", "max_qty");
            case "IPOEnquiry": return ipoEnquiry(g);
            case "IPOApplications": return ipoApplications(g, u);
            case "SubscribeIPO": return subscribeIpo(g, u, arg(p, 2), arg(p, 3), arg(p, 4));
            default: return null;
        }
    }

    static Account account(TradeGateway g, User u, String accId) {
        Account a = g.accounts.get(accId);
        if (a == null && accId.isEmpty() && !g.accountsOf(u).isEmpty()) {
            a = g.accountsOf(u).get(0);
        }
        return a != null && a.clientId.equals(u.clientId) ? a : null;
    }

    static double marketValue(TradeGateway g, Account a, String ccy) {
        double sum = 0;
        for (Position pos : a.positions.values()) {
            Sec s = g.sec(pos.exch, pos.sec);
            if (s != null && (ccy == null || s.ccy.equals(ccy))) {
                sum += pos.qty * s.ref * (ccy == null ? g.rate(s.ccy) : 1);
            }
        }
        return sum;
    }

    static Map<String, Object> accountRow(TradeGateway g, Account a, String ccy, double cash, double hold, double mv) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("clientId", a.clientId);
        r.put("accId", a.accId);
        r.put("accType", a.accType);
        r.put("ccy", ccy);
        r.put("depositAmt", 0.0);
        r.put("currentBal", cash);
        r.put("currentBalAdj", 0.0);
        r.put("purchasePower", cash - hold);
        r.put("tradingLimit", 0.0);
        r.put("marketValue", mv);
        r.put("marginValue", 0.0);
        r.put("usedMargin", 0.0);
        r.put("creditLimit", 0.0);
        r.put("cashT0", cash);
        r.put("cashT1", cash);
        r.put("cashT2", cash);
        r.put("holdFund", hold);
        r.put("ipoHoldFund", 0.0);
        r.put("aggHoldFund", hold);
        r.put("canSettle", "Y");
        r.put("availBal", cash - hold);
        r.put("ledgerBal", cash);
        r.put("withdrawalAmt", cash - hold);
        r.put("maxWithdrawalAmt", cash - hold);
        r.put("cashBal", cash);
        return r;
    }

    /** AccountInfoParams: timestamp, sessionId, clientId, consolidateCcy. One row per currency and one "ALL" row in HKD. */
    static Object accountInfo(TradeGateway g, User u, String clientId, String consolidate) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account a : g.accountsOf(u)) {
            double allCash = 0, allHold = 0;
            for (String ccy : g.rates.keySet()) {
                double cash = a.cash.getOrDefault(ccy, 0.0), hold = g.held(a, ccy);
                rows.add(accountRow(g, a, ccy, cash, hold, marketValue(g, a, ccy)));
                allCash += cash * g.rate(ccy);
                allHold += hold * g.rate(ccy);
            }
            if (consolidate.isEmpty() || "ALL".equals(consolidate)) {
                Map<String, Object> all = accountRow(g, a, "ALL", allCash, allHold, marketValue(g, a, null));
                for (String ccy : new String[]{"HKD", "CNY", "USD"}) {
                    all.put("cashBal" + ccy, a.cash.getOrDefault(ccy, 0.0));
                }
                rows.add(all);
            }
        }
        Map<String, Object> rates = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : g.rates.entrySet()) {
            rates.put(e.getKey() + ":HKD", e.getValue());
        }
        Map<String, Object> r = ok();
        r.put("accounts", rows);
        r.put("exRate", rates);
        return r;
    }

    /** Net assets in HKD, cash per currency and stock value per market (DashboardResponse). */
    static Object dashboard(TradeGateway g, User u) {
        Map<String, Double> cash = new LinkedHashMap<>(), markets = new LinkedHashMap<>();
        for (Account a : g.accountsOf(u)) {
            a.cash.forEach((ccy, v) -> cash.merge(ccy, v, Double::sum));
            for (Position pos : a.positions.values()) {
                Sec s = g.sec(pos.exch, pos.sec);
                if (s != null) {
                    markets.merge(pos.exch.equals("HKG") ? "HK" : pos.exch, pos.qty * s.ref * g.rate(s.ccy), Double::sum);
                }
            }
        }
        double cashHkd = 0, stockHkd = 0;
        List<Object> cashList = new ArrayList<>(), mvList = new ArrayList<>(), combine = new ArrayList<>();
        for (Map.Entry<String, Double> e : cash.entrySet()) {
            cashHkd += e.getValue() * g.rate(e.getKey());
            cashList.add(map("ledgerCashBalCcy", e.getKey(), "ledgerCashBalValue", String.format("%.6f", e.getValue())));
        }
        for (double v : markets.values()) {
            stockHkd += v;
        }
        for (Map.Entry<String, Double> e : markets.entrySet()) {
            mvList.add(map("stockMarketValueMarket", e.getKey(), "stockMarketValueValue", String.format("%.6f", e.getValue())));
            combine.add(map("market", e.getKey(), "combineType", "DELAY", "combineNetAsset", String.format("%.6f", cashHkd + e.getValue()),
                    "combineStockMarketValueAmount", String.format("%.6f", e.getValue()), "combineTodayProfitAndLoss", "0.000000"));
        }
        Map<String, Object> r = ok();
        r.put("ccyOnlyList", map("ledgerCashBalList", cashList, "stockMarketValueList", mvList));
        r.put("combineList", combine);
        r.put("netAssetValue", String.format("%.6f", cashHkd + stockHkd));
        r.put("netAssetccy", "HKD");
        return r;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** PortfolioParams: timestamp, sessionId, exchangeId, stockCode, onHandOnly; or the plain holding call for one account. */
    static Object portfolio(TradeGateway g, User u, String accId, String exch, String code, String onHandOnly) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account a : g.accountsOf(u)) {
            if (accId != null && !accId.isEmpty() && !a.accId.equals(accId)) {
                continue;
            }
            Map<String, Position> all = new LinkedHashMap<>(a.positions);
            if (!"Y".equals(onHandOnly)) {
                for (Order o : g.orders) {
                    if (o.accId.equals(a.accId) && o.status.equals("Q") && o.side.equals("B") && !all.containsKey(o.exch + ":" + o.sec)) {
                        Position empty = new Position();
                        empty.exch = o.exch;
                        empty.sec = o.sec;
                        all.put(o.exch + ":" + o.sec, empty);
                    }
                }
            }
            Sec wanted = code.isEmpty() ? null : g.sec(exch, code);
            String wantedId = wanted != null ? wanted.id : code;
            for (Position pos : all.values()) {
                Sec s = g.sec(pos.exch, pos.sec);
                if (!exch.isEmpty() && !exch.equals(pos.exch) || !code.isEmpty() && !pos.sec.equals(wantedId)) {
                    continue;
                }
                long osBuy = 0;
                for (Order o : g.orders) {
                    if (o.accId.equals(a.accId) && o.status.equals("Q") && o.side.equals("B") && o.exch.equals(pos.exch) && o.sec.equals(pos.sec)) {
                        osBuy += o.qty - o.fillQty;
                    }
                }
                long osSell = g.heldQty(a, pos.exch, pos.sec, null);
                rows.add(map("clientId", a.clientId, "accId", a.accId, "accType", a.accType, "ccy", s == null ? "" : s.ccy,
                        "exchangeId", pos.exch, "secId", pos.sec, "onHandQty", pos.qty, "sellableQty", pos.qty - osSell,
                        "osBuyExchQty", osBuy, "osBuyPendQty", 0, "osSellExchQty", osSell, "osSellPendQty", 0, "cost", pos.cost));
            }
        }
        Map<String, Object> r = ok();
        r.put("portfolios", rows);
        return r;
    }

    static Map<String, Object> orderRow(TradeGateway g, Order o) {
        Account a = g.accounts.get(o.accId);
        return map("exchangeId", o.exch, "origOrderId", o.id, "secId", o.sec, "orderSide", o.side, "orderType", o.type,
                "origOrderType", o.type, "ccy", o.ccy, "price", String.valueOf(o.price), "qty", o.qty, "fillQty", o.fillQty,
                "osQty", o.status.equals("Q") ? o.qty - o.fillQty : 0, "orderTime", Long.parseLong(o.orderTime),
                "brokerComment", o.comment, "rejectReason", "", "status", o.status, "lastUpdateTime", Long.parseLong(o.lastUpdate),
                "clientId", a.clientId, "accId", a.accId, "accType", a.accType, "requestType", o.requestType,
                "requestStatus", "Acpt", "goodtillDate", o.gtd, "gtdFlag", o.gtd == null ? "N" : "Y", "systemCancelFlag", "N",
                "settleCcy", o.settleCcy, "instructionSeq", 0);
    }

    /** OrderBookParams: timestamp, sessionId, fromOrderId (orders from this id on), osOrderId (this order only). */
    static Object orderBook(TradeGateway g, User u, String fromId, String onlyId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : g.orders) {
            if (g.accounts.get(o.accId).clientId.equals(u.clientId) && (fromId.isEmpty() || o.id.compareTo(fromId) >= 0)
                    && (onlyId.isEmpty() || o.id.equals(onlyId))) {
                rows.add(orderRow(g, o));
            }
        }
        Map<String, Object> r = ok();
        r.put("orders", rows);
        return r;
    }

    /** TradeBook (today) and TradeHistoryParams: timestamp, sessionId, from, to, clientId, exchange, secId, page, pageSize, sort. */
    static Object trades(TradeGateway g, User u, String from, String to, String exch, String secId, String page, String pageSize) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = g.fills.size() - 1; i >= 0; i--) {
            Fill f = g.fills.get(i);
            Account a = g.accounts.get(f.accId);
            String day = f.time.substring(0, 8);
            if (a.clientId.equals(u.clientId) && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                    && (exch.isEmpty() || exch.equals(f.exch)) && (secId.isEmpty() || secId.equals(f.sec))) {
                rows.add(map("clientId", a.clientId, "accId", a.accId, "accType", a.accType, "exchangeId", f.exch, "secId", f.sec,
                        "orderSide", f.side, "fillPrice", f.price, "fillQty", f.qty, "fillTime", f.time, "exchFillTime", f.time,
                        "origOrderId", f.orderId, "ccy", f.ccy, "tradeRef", f.ref, "brokerId", "", "counterBrokerId", "",
                        "cancel", "N", "transferFlag", "N", "transferParentFlag", "N", "bookInFlag", "N"));
            }
        }
        if (rows.isEmpty()) {
            return error("RTN00004", "No records");
        }
        int size = Math.max(1, (int) num(pageSize, 9999)), first = (Math.max(1, (int) num(page, 1)) - 1) * size;
        Map<String, Object> r = ok();
        r.put("trades", new ArrayList<>(rows.subList(Math.min(first, rows.size()), Math.min(first + size, rows.size()))));
        r.put("totalPage", (rows.size() + size - 1) / size);
        return r;
    }

    /** Securities by "EXCH:ID" or plain id, comma-separated; all of them when none is named. */
    static Object secInfo(TradeGateway g, String list) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sec s : g.secs.values()) {
            boolean wanted = list.isEmpty();
            for (String item : list.split(",")) {
                wanted |= item.equals(s.id) || item.equals(s.exch + ":" + s.id) || item.equals(s.exch + "." + s.id);
            }
            if (wanted) {
                rows.add(map("exchangeId", s.exch, "secId", s.id, "currency", s.ccy, "name", s.name, "tcName", s.name, "scName", s.name,
                        "lotSize", s.lot, "spreadType", s.exch.equals("HKG") ? 1 : 0, "prevClose", s.ref, "nominal", s.ref,
                        "ccyUnit", 1, "lastUpdateTime", now("yyyyMMddHHmmss")));
            }
        }
        Map<String, Object> r = ok();
        r.put("securities", rows);
        return r;
    }

    /** SecInfoApi's form (/i/sec/info): s the "exchange.secId" list, d the authToken of a live, authorized session. */
    static Object secInfoForm(TradeGateway g, String form) {
        Map<String, String> f = new LinkedHashMap<>();
        for (String part : form.split("&")) {
            f.put(part.replaceFirst("=.*", ""), TradeGateway.decode(part.substring(part.indexOf('=') + 1)));
        }
        Session s = null;
        for (Session live : g.sessions.values()) {
            if (live.authToken != null && live.authToken.equals(f.get("d"))) {
                s = live;
            }
        }
        if (s == null || g.live(s.id) == null) {
            return Login.expired();
        }
        if (!s.authorized) {
            return Login.notAuthorized();
        }
        // an empty list names no security (the encrypted SecInfo answers all for it)
        Map<String, Object> none = ok();
        none.put("securities", new ArrayList<>());
        return f.getOrDefault("s", "").isEmpty() ? none : secInfo(g, f.get("s"));
    }

    static boolean marketOrder(String type) {
        return "M".equals(type) || "A".equals(type);
    }

    /** Checks an order of qty at price against the lot size, the cash and the holding; null when it may go. */
    static Map<String, Object> check(TradeGateway g, Account a, Sec s, String side, double price, long qty, String payCcy, Order replaced) {
        if (qty <= 0 || qty % s.lot != 0) {
            return error("RTN00001", "The quantity must be a multiple of the lot size " + s.lot);
        }
        if (price <= 0) {
            return error("RTN00001", "Invalid price");
        }
        if ("B".equals(side)) {
            double free = a.cash.getOrDefault(payCcy, 0.0) - g.held(a, payCcy);
            if (replaced != null) {
                free += (replaced.qty - replaced.fillQty) * replaced.price * g.rate(replaced.ccy) / g.rate(payCcy);
            }
            if (qty * price * g.rate(s.ccy) / g.rate(payCcy) > free + 1e-6) {
                return error("RTN00001", "Insufficient purchasing power");
            }
        } else if ("S".equals(side)) {
            Position pos = a.positions.get(s.exch + ":" + s.id);
            if (pos == null || qty > pos.qty - g.heldQty(a, s.exch, s.id, replaced)) {
                return error("RTN00001", "Insufficient sellable quantity");
            }
        } else {
            return error("RTN00001", "Invalid order side");
        }
        return null;
    }

    /** Fills what the order may fill at the reference price: all of it when its price reaches that price. */
    static void match(TradeGateway g, Order o) {
        Sec s = g.sec(o.exch, o.sec);
        boolean crosses = marketOrder(o.type) || ("B".equals(o.side) ? o.price >= s.ref : o.price <= s.ref);
        if (!o.status.equals("Q") || !crosses) {
            return;
        }
        long qty = o.qty - o.fillQty;
        Account a = g.accounts.get(o.accId);
        double amount = qty * s.ref * g.rate(o.ccy) / g.rate(o.settleCcy);
        Position pos = a.positions.get(o.exch + ":" + o.sec);
        if ("B".equals(o.side)) {
            a.cash.merge(o.settleCcy, -amount, Double::sum);
            if (pos == null) {
                pos = new Position();
                pos.exch = o.exch;
                pos.sec = o.sec;
                a.positions.put(o.exch + ":" + o.sec, pos);
            }
            pos.cost = (pos.qty * pos.cost + qty * s.ref) / (pos.qty + qty);
            pos.qty += qty;
        } else {
            a.cash.merge(o.settleCcy, amount, Double::sum);
            pos.qty -= qty;
            if (pos.qty == 0) {
                a.positions.remove(o.exch + ":" + o.sec);
            }
        }
        Fill f = new Fill();
        f.accId = o.accId; f.exch = o.exch; f.sec = o.sec; f.side = o.side; f.orderId = o.id; f.ccy = o.ccy;
        f.time = now("yyyyMMddHHmmss"); f.price = s.ref; f.qty = qty; f.ref = "T" + (++g.fillSeq);
        g.fills.add(f);
        o.fillQty = o.qty;
        o.status = "F";
        o.lastUpdate = f.time;
    }

    /** Places an order after its checks: the order, or the error reply. */
    static Object place(TradeGateway g, Account a, Sec s, String side, String type, String priceText, long qty, String comment,
                        String gtd, String settleCcy) {
        double price = marketOrder(type) && num(priceText, 0) <= 0 ? s.ref : num(priceText, 0);
        String payCcy = g.rates.containsKey(settleCcy) ? settleCcy : s.ccy;
        Map<String, Object> problem = check(g, a, s, side, price, qty, payCcy, null);
        if (problem != null) {
            return problem;
        }
        Order o = new Order();
        o.id = now("yyyyMMdd") + String.format("01%06d", ++g.orderSeq);
        o.accId = a.accId; o.exch = s.exch; o.sec = s.id; o.side = side; o.type = type; o.ccy = s.ccy; o.settleCcy = payCcy;
        o.comment = comment; o.gtd = gtd != null && gtd.matches("\\d{8}") ? gtd : null; o.price = price; o.qty = qty;
        o.status = "Q"; o.requestType = "A_NEW"; o.orderTime = now("yyyyMMddHHmmss"); o.lastUpdate = o.orderTime;
        g.orders.add(o);
        match(g, o);
        return o;
    }

    static Map<String, Object> orderReply(TradeGateway g, Order o) {
        Map<String, Object> r = ok();
        r.put("exchangeId", o.exch);
        r.put("origOrderId", o.id);
        r.put("considerationAmount", o.qty * o.price);
        r.put("exRate", g.rate(o.ccy));
        r.put("ccAvailable", "N");
        return r;
    }

    /** NewOrderParams: timestamp, sessionId, clientId, accountId, accountType, exchange, stockCode, side, orderType, price, quantity, brokerComment, considerationWarning, toCC, goodTillDate, settleCcy. */
    static Object newOrder(TradeGateway g, User u, String[] p) {
        Account a = account(g, u, arg(p, 3));
        Sec s = g.sec(arg(p, 5), arg(p, 6));
        if (a == null || s == null) {
            return error("RTN00001", a == null ? "Unknown account" : "Unknown security " + arg(p, 5) + " " + arg(p, 6));
        }
        Object placed = place(g, a, s, arg(p, 7), arg(p, 8), arg(p, 9), (long) num(arg(p, 10), 0), arg(p, 11), arg(p, 14), arg(p, 15));
        return placed instanceof Order ? orderReply(g, (Order) placed) : placed;
    }

    static Order findOrder(TradeGateway g, User u, String id) {
        for (Order o : g.orders) {
            if (o.id.equals(id) && g.accounts.get(o.accId).clientId.equals(u.clientId)) {
                return o;
            }
        }
        return null;
    }

    /** ModifyOrderParams: timestamp, sessionId, exchangeId, origOrderId, price, quantity, brokerComment, considerationWarning, toCC. */
    static Object modifyOrder(TradeGateway g, User u, String[] p) {
        Order o = findOrder(g, u, arg(p, 3));
        if (o == null || !o.status.equals("Q")) {
            return error("RTN00001", o == null ? "Order not found" : "The order can no longer be modified");
        }
        Sec s = g.sec(o.exch, o.sec);
        double price = num(arg(p, 4), o.price);
        long qty = (long) num(arg(p, 5), o.qty);
        if (qty < o.fillQty) {
            return error("RTN00001", "The quantity is below the filled quantity");
        }
        Map<String, Object> problem = qty == o.fillQty ? null : check(g, g.accounts.get(o.accId), s, o.side, price, qty - o.fillQty, o.settleCcy, o);
        if (problem != null) {
            return problem;
        }
        o.price = price;
        o.qty = qty;
        o.requestType = "A_MOD";
        o.lastUpdate = now("yyyyMMddHHmmss");
        if (o.qty == o.fillQty) {
            o.status = "F";
        }
        match(g, o);
        return orderReply(g, o);
    }

    /** CancelOrderParams: timestamp, sessionId, exchangeId, origOrderId, brokerComment. */
    static Object cancelOrder(TradeGateway g, User u, String[] p) {
        Order o = findOrder(g, u, arg(p, 3));
        if (o == null || !o.status.equals("Q")) {
            return error("RTN00001", o == null ? "Order not found" : "The order can no longer be cancelled");
        }
        o.status = "CN";
        o.requestType = "A_CNL";
        o.lastUpdate = now("yyyyMMddHHmmss");
        Map<String, Object> r = ok();
        r.put("exchangeId", o.exch);
        r.put("origOrderId", o.id);
        return r;
    }

    static Map<String, Object> instruction(Algo algo, String side, String orderType, String price, String qty, String condType,
                                           String condPrice, String stopLoss, String time) {
        return map("instructionSeq", algo.seq + "-" + (algo.instructions.size() + 1), "lastUpdateTime", algo.orderTime,
                "conditionStatus", "W", "errorCode", "", "orderType", orderType, "orderSide", side, "tradeClass", "",
                "orderPrice", price, "orderQty", qty, "confirmFlag", "N", "allOrNothing", "N", "brokerComment", "",
                "conditionType", condType, "conditionPrice", condPrice, "conditionIsStopLoss", stopLoss, "conditionTimeToSend", time);
    }

    /**
     * NewAlgoOrderParams: timestamp, sessionId, clientId, accId, accType, exchangeId, secId, price, qty,
     * algo type (1 OCO, 3 stop loss/gain, 5 time to send), side, orderType, stopPrice, isStopLoss,
     * timeToSend, takeProfitOrderPrice, takeProfitTriggerPrice, stopLossTriggerPrice, stopLossOrderPrice.
     * Conditions: UT = the price rises to, DT = falls to, TT = the time is reached, 4 = stop loss/gain
     * (AlgoOrderBookResponse): the price falls to it when isStopLoss is Y, rises to it when N.
     */
    static Object newAlgoOrder(TradeGateway g, User u, String[] p) {
        Account a = account(g, u, arg(p, 3));
        Sec s = g.sec(arg(p, 5), arg(p, 6));
        if (a == null || s == null) {
            return error("RTN00001", a == null ? "Unknown account" : "Unknown security");
        }
        String side = arg(p, 10), type = arg(p, 9), qty = arg(p, 8);
        double price = s.ref;
        for (int i : new int[]{18, 15, 7}) {
            price = num(arg(p, i), 0) > 0 ? num(arg(p, i), 0) : price;
        }
        Map<String, Object> problem = check(g, a, s, side, price, (long) num(qty, 0), s.ccy, null);
        if (problem != null) {
            return problem;
        }
        Algo algo = new Algo();
        algo.seq = String.valueOf(++g.algoSeq);
        algo.accId = a.accId; algo.exch = s.exch; algo.sec = s.id; algo.type = type; algo.status = "E";
        algo.orderTime = now("yyyyMMddHHmmss"); algo.lastUpdate = algo.orderTime;
        boolean sell = "S".equals(side);
        if ("1".equals(type)) {
            algo.instructions.add(instruction(algo, side, arg(p, 11), arg(p, 15), qty, sell ? "UT" : "DT", arg(p, 16), "N", ""));
            algo.instructions.add(instruction(algo, side, arg(p, 11), arg(p, 18), qty, sell ? "DT" : "UT", arg(p, 17), "Y", ""));
        } else if ("3".equals(type)) {
            algo.instructions.add(instruction(algo, side, arg(p, 11), arg(p, 7), qty, "4", arg(p, 12), arg(p, 13), ""));
        } else if ("5".equals(type)) {
            algo.instructions.add(instruction(algo, side, arg(p, 11), arg(p, 7), qty, "TT", "", "N", arg(p, 14)));
        } else {
            return error("RTN00001", "Unknown algo order type " + type);
        }
        g.algos.add(algo);
        checkAlgos(g);
        return ok();
    }

    /** Places the order of the first waiting instruction whose condition holds at the reference price or time. */
    static void checkAlgos(TradeGateway g) {
        for (Algo algo : g.algos) {
            if (!"E".equals(algo.status)) {
                continue;
            }
            Sec s = g.sec(algo.exch, algo.sec);
            for (Map<String, Object> in : algo.instructions) {
                String cond = (String) in.get("conditionType"), time = (String) in.get("conditionTimeToSend");
                double level = num((String) in.get("conditionPrice"), Double.NaN);
                boolean due = "4".equals(cond) ? ("Y".equals(in.get("conditionIsStopLoss")) ? s.ref <= level : s.ref >= level)
                        : "UT".equals(cond) ? s.ref >= level : "DT".equals(cond) ? s.ref <= level
                        : !time.isEmpty() && now("yyyyMMddHHmmss".substring(14 - Math.min(14, time.length()))).compareTo(time) >= 0;
                if (!due) {
                    continue;
                }
                Object placed = place(g, g.accounts.get(algo.accId), s, (String) in.get("orderSide"), (String) in.get("orderType"),
                        (String) in.get("orderPrice"), (long) num((String) in.get("orderQty"), 0), "", null, null);
                algo.lastUpdate = now("yyyyMMddHHmmss");
                for (Map<String, Object> other : algo.instructions) {
                    other.put("conditionStatus", other == in ? (placed instanceof Order ? "S" : "F") : "R");
                    other.put("lastUpdateTime", algo.lastUpdate);
                }
                if (!(placed instanceof Order)) {
                    in.put("errorCode", ((Map<?, ?>) placed).get("errorCode"));
                }
                algo.status = "T";
                break;
            }
        }
    }

    static Object algoOrderBook(TradeGateway g, User u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Algo algo : g.algos) {
            Account a = g.accounts.get(algo.accId);
            if (a.clientId.equals(u.clientId)) {
                rows.add(map("instructionSeq", algo.seq, "secId", algo.sec, "exchangeId", algo.exch, "algoOrderType", algo.type,
                        "algoOrderStatus", algo.status, "lastUpdateTime", algo.lastUpdate, "orderTime", algo.orderTime,
                        "requestUserId", u.loginId, "clientId", a.clientId, "accountId", a.accId, "accType", a.accType,
                        "instructions", algo.instructions));
            }
        }
        Map<String, Object> r = ok();
        r.put("algoOrders", rows);
        return r;
    }

    /** CancelAlgoOrderParams: timestamp, sessionId, instructionSeq. */
    static Object cancelAlgoOrder(TradeGateway g, User u, String seq) {
        for (Algo algo : g.algos) {
            if (algo.seq.equals(seq) && g.accounts.get(algo.accId).clientId.equals(u.clientId)) {
                if (!"E".equals(algo.status)) {
                    return error("RTN00001", "The algo order can no longer be cancelled");
                }
                algo.status = "C";
                algo.lastUpdate = now("yyyyMMddHHmmss");
                for (Map<String, Object> in : algo.instructions) {
                    in.put("conditionStatus", "C");
                }
                return ok();
            }
        }
        return error("RTN00001", "Algo order not found");
    }

    /** The largest quantity, in whole lots, that the cash buys or the holding sells (plus a modified order's own share). */
    static Object maxQty(TradeGateway g, User u, String accId, String exch, String code, String side, String priceText, String orderId, String field) {
        Account a = account(g, u, accId);
        Sec s = g.sec("HK".equals(exch) ? "HKG" : exch, code);
        if (a == null || s == null) {
            return error("RTN00001", a == null ? "Unknown account" : "Unknown security");
        }
        Order own = orderId.isEmpty() ? null : findOrder(g, u, orderId);
        long max;
        if ("S".equals(side)) {
            Position pos = a.positions.get(s.exch + ":" + s.id);
            max = pos == null ? 0 : pos.qty - g.heldQty(a, s.exch, s.id, own);
        } else {
            double price = num(priceText, s.ref) > 0 ? num(priceText, s.ref) : s.ref;
            double free = a.cash.getOrDefault(s.ccy, 0.0) - g.held(a, s.ccy) + (own == null ? 0 : (own.qty - own.fillQty) * own.price);
            max = (long) Math.floor(free / price / s.lot) * s.lot;
        }
        Map<String, Object> r = ok();
        r.put(field, String.valueOf(Math.max(0, max)));
        return r;
    }

    static Map<String, Object> ipoRow(TradeGateway.Ipo i) {
        return map("ipoId", i.id, "stockCode", i.code, "stockNameEn", i.name, "stockNameTw", i.name, "stockNameCn", i.name,
                "stockCcy", i.ccy, "boardLot", String.format("%.6f", (double) i.lot), "offerPriceHigher", String.format("%.6f", i.price),
                "offerPriceLower", String.format("%.6f", i.price), "offerPriceFinal", "", "startTime", i.start + "000000",
                "closeTime", i.close + "000000", "cashCutoffTime", i.close + "000000", "marginCutoffTime", i.close + "000000",
                "listingDate", i.listing + "000000", "allowSubscribe", "Y", "handlingFee", "0.000000", "handlingFeeCcy", i.ccy,
                "isPostponed", "", "isMarginUse", "");
    }

    /** IPOs by today's date: futureIPO before their start, currentIPO while open, closeIPO after. */
    static Object ipoEnquiry(TradeGateway g) {
        String today = now("yyyyMMdd");
        List<Object> future = new ArrayList<>(), current = new ArrayList<>(), closed = new ArrayList<>();
        for (TradeGateway.Ipo i : g.ipos) {
            (today.compareTo(i.start) < 0 ? future : today.compareTo(i.close) <= 0 ? current : closed).add(ipoRow(i));
        }
        Map<String, Object> r = ok();
        r.put("closeIPO", closed);
        r.put("currentIPO", current);
        r.put("futureIPO", future);
        return r;
    }

    static Object ipoApplications(TradeGateway g, User u) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> app : g.ipoApps) {
            if (u.clientId.equals(g.accounts.get(app.get("accId")).clientId)) {
                rows.add(app);
            }
        }
        Map<String, Object> r = ok();
        r.put("appList", rows);
        return r;
    }

    /** timestamp, sessionId, accountId, ipoId, quantity: applies for an open IPO; the cost is held until allotment. */
    static Object subscribeIpo(TradeGateway g, User u, String accId, String ipoId, String qtyText) {
        Account a = account(g, u, accId);
        TradeGateway.Ipo ipo = null;
        for (TradeGateway.Ipo i : g.ipos) {
            ipo = i.id.equals(ipoId) ? i : ipo;
        }
        String today = now("yyyyMMdd");
        long qty = (long) num(qtyText, 0);
        if (a == null || ipo == null || today.compareTo(ipo.start) < 0 || today.compareTo(ipo.close) > 0) {
            return error("RTN00401", "The IPO is not open for subscription");
        }
        if (qty <= 0 || qty % ipo.lot != 0) {
            return error("RTN00407", "The quantity must be a multiple of the lot size " + ipo.lot);
        }
        double cost = qty * ipo.price;
        if (cost > a.cash.getOrDefault(ipo.ccy, 0.0) - g.held(a, ipo.ccy)) {
            return error("RTN00001", "Insufficient purchasing power");
        }
        g.ipoApps.add(map("accId", a.accId, "appRefID", "F" + now("yyyyMMdd") + (g.ipoApps.size() + 1), "ipoId", ipo.id,
                "stockCode", ipo.code, "stockNameEn", ipo.name, "stockNameTw", ipo.name, "stockNameCn", ipo.name, "stockCcy", ipo.ccy,
                "appQty", String.format("%.6f", (double) qty), "appCost", String.format("%.6f", cost), "depositAmt", String.format("%.6f", cost),
                "appStatus", "P", "allowAppCancel", "N", "isMargin", "N", "listingDate", ipo.listing + "000000",
                "submissionDate", now("yyyyMMddHHmmss")));
        return ok();
    }
}

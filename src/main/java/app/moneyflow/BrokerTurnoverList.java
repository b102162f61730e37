package app.moneyflow;

import java.util.ArrayList;

/**
 * The brokers' turnover rows of one stock, in the server's order.
 */
public class BrokerTurnoverList extends ArrayList<BrokerTurnoverItem> {
}

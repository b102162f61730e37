package app.moneyflow;

import java.util.ArrayList;

/**
 * The stocks' turnover rows of one broker, in the server's order.
 */
public class StockTurnoverList extends ArrayList<StockTurnoverItem> {
}

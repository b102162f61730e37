package app.moneyflow;

import java.util.ArrayList;

/**
 * The rows of a money-flow list, in the server's order.
 */
public class FlowList extends ArrayList<FlowItem> {
}

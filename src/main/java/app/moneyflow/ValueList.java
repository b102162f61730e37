package app.moneyflow;

import java.util.ArrayList;

/**
 * The numbers of an analysis list, all lines' fields in order.
 */
public class ValueList extends ArrayList<Double> {
}

/*
 * Joins stock symbols into one comma-separated string of their market-with-code forms, such as
 * "SHA.600000,700". An empty iterable yields an empty string.
 */
package app.stock;

import gateway.BaseGatewayParams;

import java.util.Iterator;

public abstract class StockListFormatter extends BaseGatewayParams {
    public static String createdFormattedStockList(Iterable<StockSymbol> stockSymbols) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<StockSymbol> stockSymbolIterator = stockSymbols.iterator();

        while (stockSymbolIterator.hasNext()) {
            stringBuilder.append(stockSymbolIterator.next().toMarketWithStockCodeString());
            // The comma is added only when another symbol follows, so there is never a trailing
            // comma.
            if (stockSymbolIterator.hasNext()) {
                stringBuilder.append(',');
            }
        }

        return stringBuilder.toString();
    }
}

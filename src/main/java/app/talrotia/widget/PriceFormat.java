/*
 * Rounds a price to two decimals: 0.004 formats as "0.00" and becomes 0.01, 0.996 formats as
 * "1.00" and becomes 0.99, while exact 0 and 1 pass through.
 */
package app.talrotia.widget;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class PriceFormat {
    /**
     * Locale.US fixes '.' as the separator so parseDouble can read the text back.
     */
    static DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    static DecimalFormat df2 = new DecimalFormat("00000");

    public static double format(double price) {
        double result = 0.0d;
        if (price != 0.0d) {
            if (price == 1.0d) {
                return 1.0d;
            }
            String tickSize = df.format(price);
            if (tickSize.equals("0.00")) {
                result = 0.01d;
            } else if (tickSize.equals("1.00")) {
                result = 0.99d;
            } else {
                result = Double.parseDouble(tickSize);
            }
        }
        return result;
    }
}

/*
 * Converts comma-separated money-flow rows into MarketFlow objects, one per input string. The
 * single-string format splits the row with StringUtil.buildCsvArray and assigns twelve columns by
 * position. The list form calls it for each row in order.
 */
package app.news;

import app.talrotia.model.MarketFlow;

import com.talrotia.library.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MoneyFlowParser {

    /**
     * The output has exactly one entry per input string, in the same order, because the single-row
     * format always returns an object.
     */
    public static List<MarketFlow> format(List<String> list) {
        List<MarketFlow> result = new ArrayList<>();
        for (String s : list) {
            result.add(format(s));
        }
        return result;
    }

    public static MarketFlow format(String s) {
        MarketFlow mf = new MarketFlow();
        // Any exception, such as a row with fewer than twelve columns, is printed and the
        // MarketFlow is returned with only the fields set before the failure.
        try {

            String[] ele = StringUtil.buildCsvArray(s);
            /**
             * timeStamp, cashAmBuy, cashAmSell, cashPmBuy, cashPmSell,
             *  cash, blockAmBuy, blockAmSell, blockPmBuy, blockPmSell,
             *  blockCash, turnOver
             */
            mf.setTime(StringUtil.parseToLong(ele[0]));
            mf.setAmBuy(StringUtil.parseDouble(ele[1]));
            mf.setAmSell(StringUtil.parseDouble(ele[2]));
            mf.setPmBuy(StringUtil.parseDouble(ele[3]));
            mf.setPmSell(StringUtil.parseDouble(ele[4]));
            mf.setCashFlow(StringUtil.parseDouble(ele[5]));
            mf.setBlockAmBuy(StringUtil.parseDouble(ele[6]));
            mf.setBlockAmSell(StringUtil.parseDouble(ele[7]));
            mf.setBlockPmBuy(StringUtil.parseDouble(ele[8]));
            mf.setBlockPmSell(StringUtil.parseDouble(ele[9]));
            mf.setBlockCashFlow(StringUtil.parseDouble(ele[10]));
            mf.setTurnOver(StringUtil.parseDouble(ele[11]));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mf;
    }
}

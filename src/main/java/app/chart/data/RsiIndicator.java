/*
 * Computes an RSI line and an optional moving average of it from closing prices. Both are stored
 * in a reused two-slot array, which TiIndicator.Format reads together with the "Rsi" and "RSma"
 * names.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.SriParameter;

import java.util.ArrayList;
import java.util.List;

public class RsiIndicator extends TiIndicator
{
    private ArrayList[] tiLists;
    private String[] subNames;
    public SriParameter para;

    public RsiIndicator(SriParameter para)
    {
        this.tiLists = new ArrayList[2];
        this.subNames = new String[]{"Rsi", "RSma"};
        this.para = para;
    }

    @Override
    public List[] GetTIdata()
    {
        // The open list must also exist and hold at least one entry, although only the close list
        // is passed to the calculation.
        if (para == null || originalData == null || originalData.getCloseList() == null || originalData.getOpenList() == null || originalData.getOpenList().size() < 1)
            return null;
        // The period, show flag and SMA day are read before the labels are rewritten and are
        // passed to calculateRsi unchanged.
        int day = para.getDay();
        boolean isSma = para.getShowSma();
        int smaDay = para.getSmaDay();

        para.RemovePara("Rsi");
        // Labels are rebuilt on each call; a day of 14 and an SMA day of 9 give "14 RSI" and
        // "9-SMA".
        para.setPara("Rsi", ((para.getDay()) + " RSI"), "Rsi");
        para.setPara("Rsi", smaDay + "-SMA", "RSma");
        List<Double> close = originalData.getCloseList();
        ArrayList<Double> rsi = new ArrayList<Double>();
        ArrayList<Double> rsiSMA = new ArrayList<Double>();
        // On failure the lists are cleared, so no previous pass's lines are returned.
        tiLists[0] = null;
        tiLists[1] = null;
        if (TiCalculator.calculateRsi(close, rsi,rsiSMA, isSma,day, smaDay))
        {
            tiLists[0] = rsi;
            tiLists[1] = rsiSMA;
        }
        return tiLists;
    }

    @Override
    public String[] getSubTiName()
    {
        String[] names = para.getSubTiName();
        if (names != null && names.length > 0)
        {
            subNames = names;
        }
        return subNames;
    }

    @Override
    public TiParameter getBasicPara()
    {
        return this.para;
    }
}

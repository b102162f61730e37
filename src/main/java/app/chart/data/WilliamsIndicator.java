/*
 * Computes a Williams' %R line from high, low and close prices, with an optional moving average of
 * it. It fills a reused two-slot array that TiIndicator.Format names "Will" and "WSma" by default.
 * GetTIdata rewrites the "Will" parameter labels before running TiCalculator.calculateWilliam.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.WillianParameter;

import java.util.ArrayList;
import java.util.List;

public class WilliamsIndicator extends TiIndicator
{
    private ArrayList[] tiLists;
    private String[] subNames;
    public WillianParameter para;

    public WilliamsIndicator(WillianParameter para)
    {
        this.tiLists = new ArrayList[2];
        this.subNames = new String[]{"Will", "WSma"};
        this.para = para;
    }

    @Override
    public TiParameter getBasicPara()
    {
        return this.para;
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
    public ArrayList[] GetTIdata()
    {
        // High and low must both exist and have equal length; the close list is passed on without
        // a check.
        if (para == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getHighList().size() != originalData.getLowList().size())
            return null;
        int n_diff = para.getN_diff();
        int smaDay = para.getSmaDay();
        boolean isShowSma = para.getShowSma();

        para.RemovePara("Will");
        // A period of 14 and an SMA day of 10 give the labels "14 Williams' %R:" and "10-SMA:".
        para.setPara("Will", para.getN_diff() + " Williams' %R:", "Will");
        para.setPara("Will", smaDay + "-SMA:", "WSma");
        List<Double> high = originalData.getHighList();
        List<Double> low = originalData.getLowList();
        List<Double> close = originalData.getCloseList();
        ArrayList<Double> will = new ArrayList<Double>();
        ArrayList<Double> wSMA = new ArrayList<Double>();
        tiLists[0] = null;
        tiLists[1] = null;
        if (TiCalculator.calculateWilliam(high, low, close, will, wSMA, n_diff, smaDay, isShowSma))
        {
            tiLists[0] = will;

            // The average slot is filled only when the show flag is set; otherwise it is cleared
            // whatever wSMA holds.
            if (para.getShowSma())
            {
                tiLists[1] = wSMA;
            }
            else
            {
                tiLists[1] = null;
            }
        }
        return tiLists;
    }
}

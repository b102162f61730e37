/*
 * Computes stochastic %K and %D lines from high, low and close prices, in either a fast or a slow
 * form chosen by the parameter's type. GetTIdata relabels the "Stc" parameter entries and runs the
 * matching TiCalculator routine. It fills a reused two-slot array that TiIndicator.Format pairs
 * with the "%K" and "%D" names.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.StcParameter;

import java.util.ArrayList;
import java.util.List;

public class StcIndicator extends TiIndicator
{
    private ArrayList[] tiLists;
    private String[] subNames;
    public StcParameter para;

    public StcIndicator(StcParameter para)
    {
        this.tiLists = new ArrayList[2];
        this.subNames = new String[]{"%K", "%D"};
        this.para = para;
    }

    @Override
    public List[] GetTIdata()
    {
        // Returns null when the parameter or any of the three price lists is missing.
        if (para == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getCloseList() == null)
            return null;
        para.RemovePara("Stc");
        List<Double> close = originalData.getCloseList();
        List<Double> high = originalData.getHighList();
        List<Double> low = originalData.getLowList();
        ArrayList<Double> K = new ArrayList<Double>();
        ArrayList<Double> D = new ArrayList<Double>();
        ArrayList<Double> thirdDay = new ArrayList<Double>();
        tiLists[0] = null;
        tiLists[1] = null;

        // Type 1 selects the fast form; any other value, including 0, takes the slow branch.
        if (para.getType() == 1)
        {
            // A getpKDay() of 5 yields the label "5%K", while the fast calculation itself is given
            // getKDay() and getDDay().
            para.setPara("Stc", para.getpKDay() + "%K", "%K");
            para.setPara("Stc", para.getpDDay() + "%D", "%D");
            para.setPara("Stc", "STC", "");

            if (TiCalculator.calculateSto(close, high, low, K, D, para.getKDay(), para.getDDay()))
            {
                tiLists[0] = K;
                tiLists[1] = D;
            }
        }
        else
        {
            para.setPara("Stc", para.getpKDay() + "%SK", "%K");
            para.setPara("Stc", para.getpDDay() + "%SD", "%D");
            para.setPara("Stc", "STC(Slow)", "");
            // The slow routine fills three lists. Its first output K is not shown; the second and
            // third become the "%K" and "%D" slots.
            if (TiCalculator.calculateStoSlow(close, high, low, K, D, thirdDay, para.getpKDay(), para.getpDDay()))
            {
                tiLists[0] = D;
                tiLists[1] = thirdDay;
            }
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

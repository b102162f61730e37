/*
 * Base for every indicator: subclasses supply their value lists, line names and parameter, and
 * Format turns each list into a time-keyed line in a TiResult. setOringalData must be called
 * before Format, because Format reads the time list from the price data directly.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;

import java.util.List;

import chartmodel.TiLine;
import chartmodel.TiResult;
import timodel.TiValue;

public abstract class TiIndicator
{
    public abstract List[] GetTIdata();

    private boolean isEnable = true;

    public abstract String[] getSubTiName();

    public abstract TiParameter getBasicPara();

    public PriceData originalData = null;//held the original data, will be used by all ti indicator

    public void setOringalData(PriceData data)
    {
        this.originalData = data;
    }

    public TiResult Format()
    {
        // GetTIdata runs first, so its label changes to the parameter are made before getSubTiName
        // reads the names.
        List[] lst = this.GetTIdata();
        TiParameter para = getBasicPara();
        String[] subNames = getSubTiName();
        TiResult tiResult = new TiResult();
        List<String> colHis = originalData.getTimeList();
        int max = lst != null ? lst.length : 0;
        // Only as many lines are built as there are both lists and names. Five lists with two
        // names give two lines, and a null on either side gives none.
        max = subNames != null ? ((max > subNames.length) ? subNames.length : max) : 0;

        for (int i = 0; i < max; i++)
        {
            fillTiMap(lst[i], colHis, tiResult, subNames[i], isEnable);
        }
        return tiResult;

    }

    /**
     * Matches values to times from the newest end. Three values over five times put value 2 at
     * time 4, value 1 at time 3 and value 0 at time 2, leaving the first two times without a
     * point. Leading values beyond the length of the time list are dropped.
     */
    private static void fillTiMap(List mainValue,
                                  List<String> majorHis, TiResult result,
                                  String subTiName, boolean isActive)
    {
        TiLine workValueMap = new TiLine();
        int maxMajorIndex = majorHis != null ? majorHis.size() - 1 : -1;
        if (mainValue != null && maxMajorIndex >= 0)
        {// align values to times from the end backwards

            int valueIndex = mainValue.size() - 1;
            int majorIndex = majorHis.size() - 1;
            for (; valueIndex >= 0 && majorIndex >= 0; valueIndex--, majorIndex--)
            {
                TiValue vv = new TiValue();
                vv.setValue((Double)(mainValue.get(valueIndex)));

                workValueMap.getTiLineMap().put(majorHis.get(majorIndex), vv);
            }

        }
        // an empty line is stored as null

        if (workValueMap.getTiLineMap().size() >= 1)
        {
            result.getChartTiMap().put(subTiName, workValueMap);
        }
        else
        {
            result.getChartTiMap().put(subTiName, null);
        }

        // The raw list is kept under the name even when it produced no points, but a null list
        // adds nothing here.
        if (mainValue != null)
        {
            result.getChartTiList().put(subTiName, mainValue);
        }
    }
}

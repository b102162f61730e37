/*
 * Turns the volume series into a Double line and, optionally, a moving average of it, using
 * TiCalculator.calculateVol. Both are kept in a reused two-slot array, named "Vol" and "VAvg" by
 * default, for TiIndicator.Format.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.VolParameter;

import java.util.ArrayList;
import java.util.List;

public class VolIndicator extends TiIndicator
{
    private ArrayList[] tiLists;
    private String[] subNames;
    public VolParameter para;

    public VolIndicator(VolParameter para)
    {
        this.tiLists = new ArrayList[2];
        this.subNames = new String[]{"Vol", "VAvg"};
        this.para = para;
    }

    @Override
    public List[] GetTIdata()
    {
        // Only the volume list is checked; the period, show flag and SMA day come from the
        // parameter afterwards.
        if (para == null || originalData == null || originalData.getVolumeList() == null)
            return null;
        para.RemovePara("Vol");
        int day = para.getDay();
        boolean isSma = para.getShowSma();
        int smaDay = para.getSmaDay();

        // The volume label is fixed text; an SMA day of 20 labels the average "20-SMA".
        para.setPara("Vol", "Vol:", "Vol");
        para.setPara("Vol", smaDay + "-SMA", "VAvg");

        List<Long> volume = originalData.getVolumeList();
        ArrayList<Double> vol = new ArrayList<Double>();
        ArrayList<Double> volSMA = new ArrayList<Double>();


        boolean isSmaCal = TiCalculator.calculateVol(volume, vol, volSMA, isSma, day, smaDay);
        // The volume line is replaced even when the average fails; slot 1 is then cleared.
        tiLists[0] = vol;

        if (isSmaCal)
        {
            tiLists[1] = volSMA;

        }
        else
        {
            tiLists[1] = null;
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

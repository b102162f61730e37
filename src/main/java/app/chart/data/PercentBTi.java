/*
 * Computes the Bollinger %B series from the inherited originalData and returns it as one output.
 * GetTIdata checks high and low, registers the "%B" label, and lets TiCalculator.calculateBB fill
 * five lists, of which it keeps only percentBand. getSubTiName lets the parameter override the
 * "%B" default.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.PBParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>PercentBTi</code>: Bollinger %B Indicator
 */
public class PercentBTi extends TiIndicator {
	/**
	 * Same reused array on every call, so earlier results are overwritten in place.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[1];
	/* TI parameter... */
	public PBParameter parameter;

	private String[] subTiNames = {"%B"};

	/**
	 * <code>PercentBTi</code> : Bollinger %B Indicator Constructor
	 *
	 * @param parameter PBParameter
	 */
	public PercentBTi(PBParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // Null is returned when high or low is missing or their lengths differ; the close list is
        // not checked here.
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getHighList().size() != originalData.getLowList().size())
            return null;
        parameter.RemovePara("PB");
        parameter.setPara("PB", "%B:", "%B");

        int LoopBack = parameter.getBollDays();
        double NoOfStddev = parameter.getNoStdDev();
        List<Double> highList = originalData.getHighList();
        List<Double> lowList = originalData.getLowList();
        List<Double> closeList = originalData.getCloseList();
        ArrayList<Double> lBand = new ArrayList<>();
        ArrayList<Double> uBand = new ArrayList<>();
        ArrayList<Double> percentBand = new ArrayList<>();
        ArrayList<Double> bandWidth = new ArrayList<>();
        ArrayList<Double> midBand = new ArrayList<>();

        // The same calculation as the band and width indicators; only the third output list is
        // kept below.
        TiCalculator.calculateBB(highList, lowList, closeList, LoopBack, NoOfStddev,
                lBand, uBand, percentBand, bandWidth, midBand);
        tiOutputs[0] = percentBand;
        return tiOutputs;
    }

    @Override
    public TiParameter getBasicPara() {

        return parameter;
    }

	@Override
	public String[] getSubTiName() {
		// A non-empty name array from the parameter replaces and caches the default.
		String[] name = parameter.getSubTiName();
		if(null != name && name.length > 0){
			subTiNames = name;
		}
		return subTiNames;
	}
}

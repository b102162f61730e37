/*
 * Computes the Bollinger band width series from the inherited originalData and returns it as a
 * one-line TI output. GetTIdata checks the input, registers the "BW" label on the parameter, and
 * lets TiCalculator.calculateBB fill five empty lists, of which it keeps only the band width.
 * getSubTiName prefers the parameter's own line names.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BWParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>BandWidthTi</code>: Bollinger Band Width Indicator
 */
public class BandWidthTi extends TiIndicator {
	/**
	 * One array is reused on every call, so each GetTIdata result is this same instance with slot
	 * 0 replaced, and a caller still holding an earlier result sees the new list.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[1];
	/* TI parameter... */
	public BWParameter parameter;

	private String[] subTiNames = {"BW"};

	/**
	 * <code>BandWidthTi</code> : Bollinger Band Width Indicator Constructor
	 *
	 * @param parameter BWParameter
	 */
	public BandWidthTi(BWParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // No computation happens when high or low is missing or the two differ in length; for
        // example, 100 highs with 99 lows returns null.
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getHighList().size() != originalData.getLowList().size())
            return null;
        parameter.RemovePara("BW");
		parameter.setPara("BW", "Band Width:", "BW");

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

        // calculateBB fills all five lists in one pass; the lower, upper, %B and middle lists are
        // discarded here.
        TiCalculator.calculateBB(highList, lowList, closeList, LoopBack, NoOfStddev,
                lBand, uBand, percentBand, bandWidth, midBand);
        tiOutputs[0] = bandWidth;
        return tiOutputs;
    }

    @Override
    public TiParameter getBasicPara() {

        return parameter;
    }

	@Override
	public String[] getSubTiName() {
		// Names from the parameter replace the cached field only when they are non-null and
		// non-empty; otherwise the default or last accepted names are returned. The parameter must
		// be non-null here.
		String[] name = parameter.getSubTiName();
		if(null != name && name.length > 0){
			subTiNames = name;
		}
		return subTiNames;
	}
}

/*
 * Computes Bollinger Bands from the inherited originalData and returns the lower, middle and upper
 * lines as three outputs. GetTIdata checks the input, registers one label per line under the "BB"
 * key, and lets TiCalculator.calculateBB fill five empty lists, of which it keeps three. The width
 * and %B lists it also fills are dropped, and getSubTiName lets the parameter override the line
 * names.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.BBollParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>BollingerBandsTi</code>: Bollinger Bands Indicator
 */
public class BollingerBandsTi extends TiIndicator {
	/**
	 * Shared across calls: every result is this same three-slot array, overwritten by the next
	 * GetTIdata.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[3];
	/* TI parameter... */
	public BBollParameter parameter;

	private String[] subTiNames = {"Lower", "Middle", "Upper"};

	/**
	 * <code>BollingerBandsTi</code> : Bollinger Band Indicator Constructor
	 *
	 * @param parameter BBollParameter
	 */
	public BollingerBandsTi(BBollParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // Null is returned before any label work when high or low is absent or their sizes differ.
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getHighList().size() != originalData.getLowList().size())
            return null;
        // RemovePara with the "BB" key runs before the three setPara calls; keep that order when
        // adding labels.
        parameter.RemovePara("BB");
        parameter.setPara("BB", "Upper BB:", "Upper");
        parameter.setPara("BB", "Middle BB:", "Middle");
        parameter.setPara("BB", "Lower BB:", "Lower");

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

        TiCalculator.calculateBB(highList, lowList, closeList, LoopBack, NoOfStddev,
                lBand, uBand, percentBand, bandWidth, midBand);
        // Slot order lower, middle, upper matches the default subTiNames, so changing one requires
        // changing the other.
        tiOutputs[0] = lBand;
        tiOutputs[1] = midBand;
        tiOutputs[2] = uBand;
        return tiOutputs;
    }

    @Override
    public TiParameter getBasicPara() {

        return parameter;
    }

	@Override
	public String[] getSubTiName() {
		// Parameter names win only if non-empty, and they are cached in subTiNames for later
		// calls.
		String[] name = parameter.getSubTiName();
		if(null != name && name.length > 0){
			subTiNames = name;
		}
		return subTiNames;
	}
}

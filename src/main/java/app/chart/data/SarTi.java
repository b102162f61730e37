/*
 * Computes the Parabolic SAR line from high and low prices. GetTIdata checks that both lists exist
 * with equal lengths and registers the "Sar" label. It passes the parameter's maximum and minimum
 * speeds, the two lists, an empty output list and the bar count to TiCalculator.calculateSAR, then
 * returns the one filled list.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.SarParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>SarTi</code> : Parabolic SAR Indicator
 */
public class SarTi extends TiIndicator {
	/**
	 * Single output slot, reused and overwritten on each call.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[1];
	/* TI parameter... */
	public SarParameter parameter;

	private String[] subTiNames = {"Sar"};

	/**
	 * <code>SarTi</code> : Parabolic SAR Constructor
	 * 
	 * @param parameter SarParameter
	 */
	public SarTi(SarParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // The equal-length check guarantees that the count taken from the highs below also fits
        // the lows.
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getHighList().size() != originalData.getLowList().size())
            return null;
        parameter.RemovePara("Sar");
        parameter.setPara("Sar","SAR:","Sar");

        // The maximum speed is passed before the minimum in the calculator call.
        double dMaxValue = parameter.getMaxSpeed();
        double dMinValue = parameter.getMinSpeed();

        List<Double> highList = originalData.getHighList();
        List<Double> lowList = originalData.getLowList();
        ArrayList<Double> Alpha = new ArrayList<>();

        // The number of bars to process comes from the high list; for 250 bars it is 250.
        int ilen = highList.size();
        TiCalculator.calculateSAR(dMaxValue, dMinValue, highList, lowList, Alpha, ilen);
        tiOutputs[0] = Alpha;
        return tiOutputs;
    }

    @Override
    public TiParameter getBasicPara() {

        return parameter;
    }

	@Override
	public String[] getSubTiName() {
		String[] name = parameter.getSubTiName();
		if (null != name && name.length > 0) {
			subTiNames = name;
		}
		return subTiNames;
	}
}

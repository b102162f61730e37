/*
 * Computes the Directional Movement Index lines from close, high and low prices. GetTIdata checks
 * that all three lists exist, then registers labels under the "Dmi" key. It hands four empty lists
 * and the day interval to TiCalculator.calculateDmi and returns +DI, -DI and ADX, plus ADXR only
 * when the parameter asks for it. getSubTiName lets the parameter override the four default names.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.DmiParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>DmiTi</code> : Directional Movement Index
 */
public class DmiTi extends TiIndicator {
	/**
	 * Four slots, reused across calls; slot 3 may be null, depending on the ADXR flag.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[4];
	/* TI Parameter... */
	public DmiParameter parameter;

	private String[] tiSubNames = {"+DI", "-DI", "ADX", "ADXR"};
	/**
	 * <code>DmiTi</code> : Directional Movement Index indicator Constructor
	 *
	 * @param parameter DmiParameter
	 * 
	 */
	public DmiTi(DmiParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // Only null lists are rejected here; unlike the Bollinger indicators, list lengths are not
        // compared.
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getCloseList() == null)
            return null;
        parameter.RemovePara("Dmi");
		parameter.setPara("Dmi", "+DI:", "+DI");
		parameter.setPara("Dmi", "-DI:", "-DI");
		parameter.setPara("Dmi", "ADX:", "ADX");
		// The ADXR label is registered only when it is shown, keeping the labels in step with the
		// outputs below.
		if (parameter.getShowADXR())
			parameter.setPara("Dmi", "ADXR:", "ADXR");
		// This is a title label with an empty third argument; for an interval of 14 it reads "14
		// DMI".
		parameter.setPara("Dmi", parameter.getDayInterval() + " DMI", "");

        List<Double> closeList = originalData.getCloseList();
        List<Double> highList = originalData.getHighList();
        List<Double> lowList = originalData.getLowList();
        ArrayList<Double> dipList = new ArrayList<>();
        ArrayList<Double> dimList = new ArrayList<>();
        ArrayList<Double> ADXList = new ArrayList<>();
        ArrayList<Double> ADXRList = new ArrayList<>();

        // The arguments come in the order close, high, low, which differs from the order used by
        // calculateBB.
        TiCalculator.calculateDmi(closeList, highList, lowList, dipList, dimList, ADXList,
                ADXRList, parameter.getDayInterval());

        tiOutputs[0] = dipList;
        tiOutputs[1] = dimList;
        tiOutputs[2] = ADXList;
        // When ADXR is hidden, slot 3 is cleared rather than left over from an earlier call, so
        // consumers must handle a null slot.
        if (parameter.getShowADXR())
            tiOutputs[3] = ADXRList;
        else
            tiOutputs[3] = null;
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
			tiSubNames = name;
		}
		return tiSubNames;
	}
}

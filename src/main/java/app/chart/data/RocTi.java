/*
 * Computes rate of change and its average from close prices. GetTIdata requires only the close
 * list, registers a "Roc" label with the interval, and passes two empty lists and the interval to
 * TiCalculator.calculateRoc. Both lists are stored whatever the calculation does, because its
 * return value is ignored.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.RocParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>RocTi</code>: Rate of Change
 */
public class RocTi extends TiIndicator {
	/**
	 * Two reused slots, holding ROC and then its average, in the same order as subTiNames.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[2];
	/* TI parameter... */
	public RocParameter parameter;
	private String[] subTiNames = {"Roc", "RAvg"};
	/**
	 * <code>RocTi</code> : Rate of Change Constructor
	 * 
	 * @param parameter
	 *            RocParameter
	 * 
	 */
	public RocTi(RocParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // High and low may be null; only the close list is checked.
        if (parameter == null || originalData == null || originalData.getCloseList() == null)
            return null;

        parameter.RemovePara("Roc");
        // For an interval of 12 the label reads "12 ROC".
        parameter.setPara("Roc", parameter.getDayInterval() + " ROC", "Roc");

        List<Double> closeList = originalData.getCloseList();
        ArrayList<Double> arrListROC = new ArrayList<>();
        ArrayList<Double> arrListROCAverage = new ArrayList<>();

        // Any result flag is ignored, so the lists are stored even if left empty.
        TiCalculator.calculateRoc(closeList, arrListROC, arrListROCAverage,
                parameter.getDayInterval());
        tiOutputs[0] = arrListROC;
        tiOutputs[1] = arrListROCAverage;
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

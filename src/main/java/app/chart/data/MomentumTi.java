/*
 * Computes momentum and its moving average from close prices alone. GetTIdata requires only the
 * close list, registers one "Mom" label, and passes two empty lists and the day interval to
 * TiCalculator.calculateMom. Outputs are replaced only when that call returns true.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.MomParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>MomentumTi</code>: Momentum
 */
public class MomentumTi extends TiIndicator {
	/**
	 * Two reused slots, holding momentum first and its average second, in line with subTiNames.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[2];
	/* TI parameter... */
	public MomParameter parameter;

	private String[] subTiNames = {"Mom", "mAvg"};

	/**
	 * <code>MomentumTi</code> : Momentum Constructor
	 * 
	 * @param parameter MomParameter
	 * 
	 */
	public MomentumTi(MomParameter parameter) {
        this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // Only the close list is required; high and low may be null.
        if (parameter == null || originalData == null || originalData.getCloseList() == null)
            return null;

        parameter.RemovePara("Mom");
        // The label carries the interval; for example, 10 gives "10 MOM".
        parameter.setPara("Mom", parameter.getDayInterval() + " MOM", "Mom");

        List<Double> closeList = originalData.getCloseList();
        ArrayList<Double> arrListMom = new ArrayList<>();
        ArrayList<Double> arrListMomAverage = new ArrayList<>();

        // On false, the previous outputs, or nulls, are returned unchanged.
        if (TiCalculator.calculateMom(closeList, arrListMom, arrListMomAverage,
                parameter.getDayInterval())) {
            tiOutputs[0] = arrListMom;
            tiOutputs[1] = arrListMomAverage;
        }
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

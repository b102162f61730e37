/*
 * Computes the KDJ stochastic lines from close, high and low prices. GetTIdata checks the input,
 * clears and registers the "KDJ" labels, and passes three empty lists plus the RSV, K and D day
 * counts to TiCalculator.calculateKDJ. It stores the K, D and J lists only when that call
 * succeeds. getSubTiName lets the parameter override the "K", "D", "J" names.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.KDJParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>KdjTi</code> : Stochastic Indicator KDJ
 */
public class KdjTi extends TiIndicator {
	/**
	 * The same array is returned from every call, and slots are replaced only on success.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[3];
	/* TI parameter... */
	public KDJParameter parameter;

	private String[] subTiNames = {"K", "D", "J"};

	/**
	 * <code>KdjTi</code> : Stochastic Indicator KDJ Constructor
	 * 
	 * @param parameter KDJParameter
	 * 
	 */
	public KdjTi(KDJParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getCloseList() == null)
            return null;
        // Removal happens before the lists are gathered, while the labels are set afterwards, so
        // the "KDJ" key is empty briefly within this call.
        parameter.RemovePara("KDJ");

        List<Double> closeList = originalData.getCloseList();
        List<Double> highList = originalData.getHighList();
        List<Double> lowList = originalData.getLowList();
        ArrayList<Double> List1 = new ArrayList<>();
        ArrayList<Double> List2 = new ArrayList<>();
        ArrayList<Double> List3 = new ArrayList<>();

        // Each label is prefixed by a different day count; for example, with rsvDay 9, kDay 3 and
        // dDay 3 they read "9K", "3D" and "3J".
        parameter.setPara("KDJ", parameter.getRsvDay() + "K", "K");
        parameter.setPara("KDJ", parameter.getkDay() + "D", "D");
        parameter.setPara("KDJ", parameter.getdDay() + "J", "J");
        parameter.setPara("KDJ", "KDJ", "");


        // When the calculation reports failure, tiOutputs keeps whatever the last successful call
        // stored, or nulls on the first call.
        if (TiCalculator.calculateKDJ(closeList, highList, lowList,
                List1, List2, List3, parameter.getRsvDay(),
                parameter.getkDay(), parameter.getdDay())) {
            tiOutputs[0] = List1;
            tiOutputs[1] = List2;
            tiOutputs[2] = List3;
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

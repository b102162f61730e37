/*
 * Computes MACD lines from the close prices and returns four outputs: two MACD lines, their
 * difference and a zero line. GetTIdata checks that close, high and low exist, registers labels
 * under the "Macd" key, and passes four empty lists and the three period settings to
 * TiCalculator.calculateMacd. Outputs are replaced only when that call returns true, and
 * getSubTiName lets the parameter rename the lines.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.MacdParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>MacdTi</code>: Moving Average Convergence and Divergence
 */
public class MacdTi extends TiIndicator {
	/**
	 * Reused four-slot output array, overwritten only on a successful calculation.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[4];
	/* TI parameter... */
	public MacdParameter parameter;

	/**
	 * "Zero" has a default name, but GetTIdata registers no label for it.
	 */
	private String[] subTiNames = {"MACD1", "MACD2", "Diff", "Zero"};

	/**
	 * <code>MacdTi</code> : Moving Average Convergence and Divergence
	 * Constructor
	 *
	 * @param parameter MacdParameter
	 */
	public MacdTi(MacdParameter parameter) {
        this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getCloseList() == null)
            return null;

        parameter.RemovePara("Macd");
		parameter.setPara("Macd", "MACD1:", "MACD1");
		parameter.setPara("Macd", "MACD2:", "MACD2");
		parameter.setPara("Macd", "Diff:", "Diff");
		// The title label joins the three periods; for example, 12, 26 and 9 give "12&26/9 MACD".
		parameter.setPara("Macd", parameter.getMacd1() + "&" + parameter.getMacd2() + "/"+ parameter.getDiff() + " MACD","");

        List<Double> closeList = originalData.getCloseList();
        // The high and low lists are fetched but not passed on; only closeList reaches the
        // calculator.
        List<Double> highList = originalData.getHighList();
        List<Double> lowList = originalData.getLowList();
        ArrayList<Double> arrListMacd1 = new ArrayList<>();
        ArrayList<Double> arrListMacd2 = new ArrayList<>();
        ArrayList<Double> arrListMacdDiff = new ArrayList<>();
        ArrayList<Double> arrListMacdZero = new ArrayList<>();

        // The period arguments follow the order getMacd1, getMacd2, getDiff, matching the label
        // above.
        if (TiCalculator.calculateMacd(closeList, arrListMacd1, arrListMacd2, arrListMacdDiff,
                arrListMacdZero, parameter.getMacd1(), parameter.getMacd2(),
                parameter.getDiff())) {
            tiOutputs[0] = arrListMacd1;
            tiOutputs[1] = arrListMacd2;
            tiOutputs[2] = arrListMacdDiff;
            tiOutputs[3] = arrListMacdZero;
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

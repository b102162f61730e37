/*
 * Computes On Balance Volume, optionally weighted, from close, high, low and volume lists.
 * GetTIdata checks the input, registers an "Obv" label whose text marks the weighted mode, and
 * passes the lists and the weighting flag to TiCalculator.calculateObv. It stores the single
 * output only when that call succeeds.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.ObvParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>ObvTi</code>: On Balance Volume
 */
public class ObvTi extends TiIndicator {
	/**
	 * Single reused slot, left unchanged when the calculation reports false.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[1];
	/* TI parameter... */
	public ObvParameter parameter;
	private String[] subTiNames = {"Obv"};

	/**
	 * <code>ObvTi</code> : On Balance Volume Indicator
	 * 
	 * @param parameter ObvParameter
	 */
	public ObvTi(ObvParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // At least one open value is required, although the open list itself is never passed on;
        // high, low and volume are not null-checked here.
        if (parameter == null || originalData == null || originalData.getCloseList() == null || originalData.getOpenList() == null || originalData.getOpenList().size() < 1)
            return null;

        // With weighting on, the label reads "OBV(Weighted)"; otherwise it reads "OBV".
        String sWeighted = "";
        if (parameter.getbWc()) {
            sWeighted = "(Weighted)";
        }
        parameter.RemovePara("Obv");
        parameter.setPara("Obv", "OBV" + sWeighted, "Obv");

        boolean isWeighted = parameter.getbWc();
        List<Double> closeList = originalData.getCloseList();
        List<Double> highList = originalData.getHighList();
        List<Double> lowList = originalData.getLowList();
        // Volumes are Long values, unlike the Double price lists.
        List<Long> volList = originalData.getVolumeList();
        ArrayList<Double> Obv = new ArrayList<>();

        if (TiCalculator.calculateObv(closeList, highList, lowList, volList, Obv,
                isWeighted)) {
            tiOutputs[0] = Obv;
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

/*
 * Computes envelope lines around the close prices and returns them as three outputs. GetTIdata
 * checks the input and registers a title and three line labels under the "Env" key. It passes the
 * close list, three empty lists and the parameter's getEma and getEnv values to
 * TiCalculator.calculateEnv. Outputs are stored only when that call reports data.
 */
package app.chart.data;

import com.talrotia.library.chart.ui.ti.TiParameter;
import com.talrotia.library.chart.ui.ti.parameter.EnvParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>EnvelopeTi</code> : Envelope
 */
public class EnvelopeTi extends TiIndicator {
	/**
	 * Reused between calls; it is not cleared when a computation yields nothing.
	 */
	private ArrayList<Double>[] tiOutputs = new ArrayList[3];
	/* TI Parameter... */
	public EnvParameter parameter;

	private String[] tiSubNames = {"Upper BB", "Middle BB", "Lower BB"};

	/**
	 * <code>EnvelopeTi</code> : Envelope
	 * 
	 * @param parameter
	 *            EnvParameter
	 */
	public EnvelopeTi(EnvParameter parameter) {
		this.parameter = parameter;
	}

    @Override
    public List<Double>[] GetTIdata() {
        // High and low must exist, although only the close list is passed to the calculator.
        if (parameter == null || originalData == null || originalData.getHighList() == null || originalData.getLowList() == null || originalData.getCloseList() == null)
            return null;
        parameter.RemovePara("Env");
        parameter.setPara("Env", "Envelopes ", "");
		parameter.setPara("Env", "Upper BB:", "Upper BB");
		parameter.setPara("Env", "Middle BB:", "Middle BB");
		parameter.setPara("Env", "Lower BB:", "Lower BB");

        List<Double> closeList = originalData.getCloseList();
        ArrayList<Double> Alpha = new ArrayList<>();
        ArrayList<Double> Beta2 = new ArrayList<>();
        ArrayList<Double> Beta1 = new ArrayList<>();

        // The calculator fills Alpha, Beta2 and Beta1 in that argument order, and they map to
        // upper, middle and lower below.
        boolean isHaveData = TiCalculator.calculateEnv(closeList, Alpha, Beta2, Beta1,
                parameter.getEma(), parameter.getEnv());
        // On false the array is still returned, holding the previous call's lists or nulls on the
        // first call.
        if (isHaveData) {
            tiOutputs[0] = Alpha;
            tiOutputs[1] = Beta2;
            tiOutputs[2] = Beta1;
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
			tiSubNames = name;
		}
		return tiSubNames;
	}
}

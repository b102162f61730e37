/*
 * Parses warrant data into a WarrantSummary. Entries are '$'-separated, each
 * "callPrice:type|outstanding|equivalentShare[|outstandingPercent|quantity]". Each entry becomes a
 * new Warrant that is passed to ws.update. Blank or null input returns null.
 */
package app.formatter;

import android.text.TextUtils;

import app.talrotia.model.Warrant;
import app.talrotia.model.WarrantSummary;
import app.talrotia.request.Logger;

import com.talrotia.library.android.util.StringUtil;

import java.util.List;

public class ChartFormatter extends BaseFormatter {

	private ChartFormatter() {

	}

	private static ChartFormatter instance;

	public static ChartFormatter getInstance() {
		if (instance == null) {
			instance = new ChartFormatter();
		}
		return instance;
	}

	String data;

	@Override
	public Object formatString(String result) {
		data = this.data;
		if (null == result) {
			return null;
		}
		if (result.trim().equals(""))
			return null;
		Logger.i("chart", "data:"+result);
		String[] warrants = result.split("\\$");
		String[] f = null;
		Warrant w = null;
		WarrantSummary ws = new WarrantSummary();
		for (String warrant : warrants) {
			w = new Warrant();
			f = warrant.split("\\:");
			// An entry is skipped unless it has exactly one ':', which splits it into the call
			// price and the detail fields.
			if (f == null || f.length != 2)
				continue;
			// An empty call price stays null, so the warrant is still built without it.
			w.setCallPrice(TextUtils.isEmpty(f[0]) ? null : Double.valueOf(StringUtil.parseDouble(f[0])));

			String[] ff = f[1].split("\\|");
			// With fewer than three detail fields only the call price is set, but the warrant is
			// still passed to update below.
			if (ff != null && ff.length > 2) {
				w.setType(ff[0]);
				// split never yields null elements, so empty fields are left unset instead.
				w.setOutstanding(TextUtils.isEmpty(ff[1]) ? null : Double.valueOf(ff[1]));
				w.setEquivalentShare(TextUtils.isEmpty(ff[2]) ? null : Double.valueOf(ff[2]));
				// Percent and quantity are read only when there are at least five fields, so with
				// exactly four, ff[3] is ignored.
				if (ff.length > 4) {
					w.setOutstandingPercent(TextUtils.isEmpty(ff[3]) ? null : Double.valueOf(ff[3]));
					w.setQuantity(TextUtils.isEmpty(ff[4]) ? null : Double.valueOf(ff[4]));
				}
			}
			ws.update(w);
		}
		return ws;
	}

	@Override
	public Object formatList(List resultList) {
		return null;
	}
}

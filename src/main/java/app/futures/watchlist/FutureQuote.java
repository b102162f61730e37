/*
 * Holds one futures contract's latest quote as display-ready strings, plus depth, bid/ask and
 * index figures. Setting the code, by constructor or setCode, fixes the decimal places through
 * FutureUtils.getFutureDP and finds the month position. upDate then merges a QuoteStruct's field
 * map for the same code, formatting each field present with those decimals and leaving absent
 * fields unchanged.
 */
package app.futures.watchlist;

import app.talrotia.model.AskBidQuote;
import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.LevelMap;
import app.talrotia.model.PriceLevel;
import app.resources3.StringIds;

import android.text.TextUtils;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.storage.struct.QuoteStruct;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FutureQuote {
	private LevelMap depthMap;
	private String code, high, low, open, close, vol, tick, volTick, prvVol, gol, nol, prem, premName, nominal, chg, shortCode, ask, bid;
	private String chgPer;
	private Double indexNominal = null, indexClose = null;
	private int digit;
	private IndicatorHistory vts;
	private AskBidQuote bidAskData;
	/**
	 * Stays true unless the two-argument constructor sets it; it chooses labels, previous-close
	 * rules and whether the controller loads an index line.
	 */
	private boolean tCode = true;
	private int monthIndex = -1; // index of quote in the month Array
	private String underlyCode;

	/**
	 * Splits at '.', looks up the month list for the part before it and stores the position of the
	 * part after it, or -1 if absent; "ABC.X" looks up "ABC" and searches for "X". With an empty
	 * code, no map or no list, monthIndex keeps its prior value. A code that has a list must
	 * contain a '.'.
	 */
	public void calculateMonthIndex(String code) {
		if (!TextUtils.isEmpty(code) && LibUiUtils.getFutureMap() != null) {
			String[] strs = code.split("\\.");
			List<String> monthList = (List<String>) LibUiUtils.getFutureMap().get(strs[0]);
			if (monthList != null) {
				monthIndex = monthList.indexOf(strs[1]);
			}
		}
	}

	public FutureQuote() {

	}

	public FutureQuote(boolean tcode, String code) {
		tCode = tcode;
		this.code = code;
		digit = FutureUtils.getFutureDP(code);
		calculateMonthIndex(code);
	}

	public String getAsk() {
		return ask;
	}

	public String getBid() {
		return bid;
	}

	public String getChg() {
		return chg;
	}

	public String getChgPer() {
		return chgPer;
	}

	public String getClose() {
		return close;
	}

	public String getCode() {
		return code;
	}

	public int getDigit() {
		return digit;
	}

	public LevelMap getFutureDepthMap() {
		return depthMap;
	}

	public String getGol() {
		return gol;
	}

	public String getHigh() {
		return high;
	}

	public Double getIndexClose() {
		return indexClose;
	}

	public Double getIndexNominal() {
		return indexNominal;
	}

	public String getLow() {
		return low;
	}

	public int getMonthIndex() {
		return monthIndex;
	}

	public String getNol() {
		return nol;
	}

	public String getNominal() {
		return nominal;
	}

	public String getOpen() {
		return open;
	}

	public String getPrem() {
		return prem;
	}

	public String getPremName() {
		return premName;
	}

	public String getPrvVol() {
		return prvVol;
	}

	public String getShortCode() {
		return shortCode;
	}

	public String getTick() {
		return tick;
	}

	public String getUnderlyCode() {
		return underlyCode;
	}

	public String getVol() {
		return vol;
	}

	public String getVolTick() {
		return volTick;
	}

	public IndicatorHistory getVts() {
		return vts;
	}

	public boolean isTCode() {
		return tCode;
	}

	public void setCode(String code) {
		this.code = code;
		digit = FutureUtils.getFutureDP(code);
		calculateMonthIndex(code);
	}

	public void setIndexClose(Double indexClose) {
		this.indexClose = indexClose;
	}

	public void setIndexNominal(Double indexNominal) {
		this.indexNominal = indexNominal;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public void setUnderlyCode(String underlyCode) {
		this.underlyCode = underlyCode;
	}

	@Override
	public String toString() {
		return code + "   nominal:" + nominal + "   chg" + ":" + chg;
	}

	public void upDate(QuoteStruct quoteStruct) {
		// Updates for other codes are ignored; the struct's code must not be null.
		if (quoteStruct != null && quoteStruct.getCode().equals(code)) {
			Map map = quoteStruct.getFieldValueMap();
			if (map.containsKey("422")) {
				vts = (IndicatorHistory) map.get("422");
			}
			// A null value becomes an empty bid/ask object; because this key is read first, bid
			// and ask below are formatted with it.
			if (map.containsKey("119")) {
				bidAskData = map.get("119") == null ? new AskBidQuote() : (AskBidQuote) map.get("119");
			}
			if (map.containsKey("53")) {
				String bid = map.get("53") == null ? "" : ("" + map.get("53"));
				this.bid = bid;
				this.bid = FutureUtils.formatBidAsk(bid, bidAskData == null ? null : bidAskData.getBid(), quoteStruct.getCode());
			}
			if (map.containsKey("52")) {
				String ask = map.get("52") == null ? "" : ("" + map.get("52"));
				this.ask = ask;
				this.ask = FutureUtils.formatBidAsk(ask, bidAskData == null ? null : bidAskData.getAsk(), quoteStruct.getCode());
			}
			if (map.containsKey("34")) {
				nominal = StringUtil.formatRoundNumber(map.get("34"), digit);
			}
			if (map.containsKey("409")) {
				// A null premium becomes an empty string. The label follows the sign of the parsed
				// value, and an empty or unparsable premium counts as 0 and gets the neutral
				// label.
				prem = map.get("409") == null ? "" : StringUtil.formatRoundNumber(map.get("409"), digit, true);
				double doubleValue = StringUtil.parseDouble(prem, 0);

				if (doubleValue > 0) {
					premName = LibUiUtils.getString(StringIds.com_talrotia_future_water_high);
				} else if (doubleValue < 0) {
					premName = LibUiUtils.getString(StringIds.com_talrotia_future_water_low);
				} else {
					premName = LibUiUtils.getString(StringIds.com_talrotia_future_water_premium);
				}
			}
			if (map.containsKey("40")) {
				chg = StringUtil.formateChg(map.get("40"), digit, true);
			}

			if (map.containsKey("36")) {
				chgPer = StringUtil.formatChgPer(map.get("36"), 2, true);
			}
			if (map.containsKey("54")) {
				open = StringUtil.formatRoundNumber(map.get("54"), digit);
			}
			if (map.containsKey("41")) {
				high = StringUtil.formatRoundNumber(map.get("41"), digit);
			}
			if (map.containsKey("42")) {
				low = StringUtil.formatRoundNumber(map.get("42"), digit);
			}

			if (map.containsKey("49")) {
				close = StringUtil.formatRoundNumber(map.get("49"), digit);
			}
			// volTick is vol divided by tick to 3 places, recomputed when either changes, provided
			// both are set and tick is not 0; for example, vol 1200 and tick 400 give 3.
			if (map.containsKey("38")) {
				vol = StringUtil.formatRoundNumber(map.get("38"), 0);
				if (!TextUtils.isEmpty(tick) && !TextUtils.isEmpty(vol)) {
					if (Double.parseDouble(tick) != 0)
						volTick = StringUtil.formatRoundNumber(Double.parseDouble(vol) / Double.parseDouble(tick), 3);
				}
			}
			if (map.containsKey("39")) {
				tick = StringUtil.formatRoundNumber(map.get("39"), 0);
				if (!TextUtils.isEmpty(tick) && !TextUtils.isEmpty(vol)) {
					if (Double.parseDouble(tick) != 0)
						volTick = StringUtil.formatRoundNumber(Double.parseDouble(vol) / Double.parseDouble(tick), 3);
				}
			}
			if (map.containsKey("123")) {
				prvVol = StringUtil.formatRoundNumber(map.get("123"), 0);
			}
			if (map.containsKey("125")) {
				gol = StringUtil.formatRoundNumber(map.get("125"), 0);
			}
			if (map.containsKey("126")) {
				nol = StringUtil.formatRoundNumber(map.get("126"), 0);
			}
			// A null depth value ends the update; since depth is the last field handled, nothing
			// else is skipped.
			if (map.containsKey("120")) {
				if (map.get("120") == null)
					return;
				LevelMap lv = (LevelMap) map.get("120");
				// The first depth map is kept as given. Later ones overwrite price levels key by
				// key, so levels missing from an update stay from before.
				if (depthMap == null) {
					depthMap = lv;
				} else {
					Set<String> set = lv.getMap().keySet();
					Iterator it = set.iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						depthMap.getMap().put(key, (PriceLevel) lv.getMap().get(key));
					}
				}
			}
		}
	}
}

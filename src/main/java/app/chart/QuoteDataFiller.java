/*
 * Copies quote fields from a map keyed by numeric field-id strings into a PorDataStruct,
 * formatting each value as a display string. There are two fillers: a general one, and an HK one
 * that uses three decimals for prices and a different set of extra fields. Both set the code
 * first. They then touch only the fields whose keys are present, so repeated calls on the same
 * struct layer partial updates. A separate helper picks a limit-up or limit-down icon from the
 * user's up/down colour setting.
 */
package app.chart;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.storage.PorDataStruct;
import app.resources3.AttrIds;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.mq.quote.cnapp.QuoteUtils;

import java.util.Map;

/**
 * Class for data filler
 */
public abstract class QuoteDataFiller {
      

	// A-share view mode from the settings (SettingHelper) and the market of a pending industry page (MarketTabFragment)
	public static int lastRequestType;
	public static int lastRequestCode;
	
	/**
	 * Does nothing for a null or empty status or the literal "null". Status 1 shows an up-limit
	 * icon and status 2 a down-limit icon. Any other number leaves the image unchanged.
	 */
	public static void checkLimitUpAndDown(String limitStatus, ImageView imgView) {
		try {
			if (limitStatus != null && !"".equals(limitStatus)&&! "null".equals(limitStatus)) {
				// Attributes are resolved against the current activity's theme. The array order
				// fixes the indices 0 to 3 read below.
				TypedArray imgArray = LibUiUtils.currentActivity.obtainStyledAttributes(new int[] { 
						AttrIds.com_talrotia_red_up_limit,
						AttrIds.com_talrotia_red_down_limit,
						AttrIds.com_talrotia_green_up_limit,
						AttrIds.com_talrotia_green_down_limit});
				Drawable redUpLimit = imgArray.getDrawable(0);
				Drawable redDownLimit = imgArray.getDrawable(1);
				Drawable greenUpLimit = imgArray.getDrawable(2);
				Drawable greenDownLimit = imgArray.getDrawable(3);
				// Recycling invalidates the TypedArray, so all four drawables must be fetched
				// before this call.
				imgArray.recycle();
				// For example, "1" with RED_UP set shows the red up icon, and "1" otherwise shows
				// the green one.
				if (Integer.parseInt(limitStatus) == 1) {
					if(SettingLibHelper.upDownColor==SettingLibHelper.RED_UP){
						imgView.setImageDrawable(redUpLimit);
					}else{
						imgView.setImageDrawable(greenUpLimit);
					}
				} else if (Integer.parseInt(limitStatus) == 2) {
					// The down icon uses the opposite colour to the up convention: green when red
					// means up, red otherwise.
					if(SettingLibHelper.upDownColor==SettingLibHelper.RED_UP){
						imgView.setImageDrawable(greenDownLimit);
					}else{
						imgView.setImageDrawable(redDownLimit);
					}
				}
			}
		} catch (Exception e) {
			// Parse errors on a non-numeric status, and any failure to resolve the theme, are
			// printed and swallowed, leaving the view unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * set return code data
	 * @param defaultCode - default code
	 * @param data - portfolio data structure
	 * @param result - data map
	 */
	public static void setReturnCodeData(String defaultCode, PorDataStruct data, Map<String, Object> result) {
		// The code is set unconditionally. Each later field is written only when its key exists in
		// the map, so absent keys keep whatever the struct already held.
		data.setCode(defaultCode);
		if (result.containsKey("315")) {
			data.setAshareEvent(QuoteUtils.getAEventFromMap(result));
		}
		// Any one of the three name keys triggers the update. Missing keys reach processCodeName
		// as null, because Map.get returns null for them.
		if (result.containsKey("2") || result.containsKey("3") || result.containsKey("4")) {
			data.setName(LibUiUtils.processCodeName(result.get("2"), result.get("3"), result.get("4")));
		}
		if (result.containsKey("9")) {
			// Where a null check is present, a key mapped to null clears the field to an empty
			// string instead of formatting.
			data.setMthHigh(result.get("9") == null ? "" : StringUtil.formatRoundNumber(result.get("9"), 2));
		}
		if (result.containsKey("10")) {
			data.setMthLow(result.get("10") == null ? "" : StringUtil.formatRoundNumber(result.get("10"), 2));
		}
		if (result.containsKey("11")) {
			data.setWkHigh52(result.get("11") == null ? "" :StringUtil.formatRoundNumber(result.get("11"), 2));
		}
		if (result.containsKey("12")) {
			data.setWkLow52(result.get("12") == null ? "" :StringUtil.formatRoundNumber(result.get("12"), 2));
		}
		if (result.containsKey("34")) {
			data.setNominal(StringUtil.formatStockNominal(result.get("34"), 2));
		}
		if (result.containsKey("40")) {
			data.setChg(StringUtil.formateChg(result.get("40"), 2, true));
		}
		if (result.containsKey("36")) {
			data.setChgPercent(StringUtil.formatChgPer(result.get("36"), 2, true));
		}
		if (result.containsKey("327")) {
			data.setLimitState(QuoteUtils.getStringFromMap(result, "327"));
		}
		if(result.containsKey("37")){
			// Keys 37 and 38 must hold Long values, and keys 18 and 43 Double values. Any other
			// type throws ClassCastException out of this method, since nothing here catches it.
			data.setTurnover(result.get("37") == null ? "" :StringUtil.formatNumberToStringWithSuffix((Long)result.get("37"), 2));
		}
		if (result.containsKey("41")) {
			data.setHigh(result.get("41") == null ? "" :StringUtil.formatRoundNumber(result.get("41"), 2));
		}
		if (result.containsKey("42")) {
			data.setLow(result.get("42") == null ? "" :StringUtil.formatRoundNumber(result.get("42"), 2));
		}
		if(result.containsKey("55")){
			// The percent sign is appended only when formatting yields a non-empty string, so an
			// empty result stays empty instead of becoming "%".
			String yield = StringUtil.formatRoundNumber(result.get("55"), 2, false);
			data.setYield((!TextUtils.isEmpty(yield)? (yield + "%"): yield ));
		}
		if(result.containsKey("18")){
			// Unlike the neighbouring fields, key 18 has no null check, so a null value is passed
			// straight to the formatter.
			data.setMktCap(StringUtil.formatNumberToStringWithSuffix((Double)result.get("18"), 2));
		}
         if(result.containsKey("43")){
			data.setPeRatio(result.get("43") == null ?
					"" :StringUtil.formatNumberToStringWithSuffix((Double)result.get("43"), 2));
		}
		if(result.containsKey("38")){
			data.setVolume(result.get("38") == null ? "" :StringUtil.formatNumberToStringWithSuffix((Long) result.get("38"), 2));
		}
		if(result.containsKey("319")){
			data.setCodeType(QuoteUtils.getStringFromMap(result, "319"));
		}
		if(result.containsKey("286")){
			// String concatenation turns a null value into the text "null", not an empty string.
			data.setSuspend(result.get("286")+"");
		}
		if(result.containsKey("422")){
			IndicatorHistory vcm = (IndicatorHistory) result.get("422");
			if(vcm !=null){
				// The flag is true when either the afternoon or the morning indicator is set. Both
				// sub-objects must be non-null, because only the history object itself is checked.
				data.setVcmIndicator(vcm.getAfternoonIndicator().isIndicator()|| vcm.getMoringIndicator().isIndicator());
			}
		}
		if(result.containsKey("54")){
			data.setOpen( StringUtil.formatStockNominal(result.get("54"), 2));
		}
		if(result.containsKey("49")){
			data.setPrvClose( StringUtil.formatStockNominal(result.get("49"), 2));
		}
		if(result.containsKey("438")){
			data.setSzProInvester(QuoteUtils.getStringFromMap(result, "438"));
		}
	}

	/**
	 * set HK return code data
	 * @param defaultCode - default code
	 * @param data - portfolio data structure
	 * @param result - data map
	 */
	public static void setReturnCodeDataForHK(String defaultCode, PorDataStruct data, Map<String, Object> result) {
		// This HK variant skips keys 315, 327, 18, 54 and 438, reads 223, 217 and 437 instead, and
		// formats prices at three decimals.
		data.setCode(defaultCode);
		if (result.containsKey("223")) {
			// Event and date values are stored as their plain string form, with no number
			// formatting.
			data.setEvent(result.get("223") == null ? "" :""+ result.get("223"));
		}
		if (result.containsKey("217")) {
			data.setHk_ip_date(result.get("217") == null ? "" : ""+result.get("217"));
		}
		if (result.containsKey("2") || result.containsKey("3") || result.containsKey("4")) {
			data.setName(LibUiUtils.processCodeName(result.get("2"), result.get("3"), result.get("4")));
		}
		if (result.containsKey("9")) {
			data.setMthHigh(result.get("9") == null ? "" : StringUtil.formatRoundNumber(result.get("9"), 2));
		}
		if (result.containsKey("10")) {
			data.setMthLow(result.get("10") == null ? "" : StringUtil.formatRoundNumber(result.get("10"), 2));
		}
		if (result.containsKey("11")) {
			data.setWkHigh52(result.get("11") == null ? "" :StringUtil.formatRoundNumber(result.get("11"), 2));
		}
		if (result.containsKey("12")) {
			data.setWkLow52(result.get("12") == null ? "" :StringUtil.formatRoundNumber(result.get("12"), 2));
		}
		if (result.containsKey("49")) {
			// Previous close, nominal, change, high and low use three decimals here, against two
			// in the general filler.
			data.setPrvClose(StringUtil.formatStockNominal(result.get("49"),3));
		}
		if (result.containsKey("34")) {
			data.setNominal(StringUtil.formatStockNominal(result.get("34"), 3));
		}
		if (result.containsKey("40")) {
			data.setChg(StringUtil.formateChg(result.get("40"), 3, true));
		}
		if (result.containsKey("36")) {
			// The change percentage stays at two decimals in both fillers.
			data.setChgPercent(StringUtil.formatChgPer(result.get("36"), 2, true));
		}

		if(result.containsKey("37")){
			data.setTurnover(result.get("37") == null ? "" :StringUtil.formatNumberToStringWithSuffix((Long)result.get("37"), 2));
		}
		if (result.containsKey("41")) {
			data.setHigh(result.get("41") == null ? "" :StringUtil.formatRoundNumber(result.get("41"), 3));
		}
		if (result.containsKey("42")) {
			data.setLow(result.get("42") == null ? "" :StringUtil.formatRoundNumber(result.get("42"), 3));
		}
		if(result.containsKey("55")){
			String yield = StringUtil.formatRoundNumber(result.get("55"), 2, false);
			data.setYield((!TextUtils.isEmpty(yield)? (yield + "%"): yield ));
		}
         if(result.containsKey("43")){
			data.setPeRatio(result.get("43") == null ?
					"" :StringUtil.formatNumberToStringWithSuffix((Double)result.get("43"), 2));
		}
		if(result.containsKey("38")){
			data.setVolume(result.get("38") == null ? "" :StringUtil.formatNumberToStringWithSuffix((Long)result.get("38"), 2));
		}
		if(result.containsKey("319")){
			data.setCodeType(QuoteUtils.getStringFromMap(result, "319"));
		}
		if(result.containsKey("286")){
			data.setSuspend(result.get("286")+"");
		}
		if(result.containsKey("422")){
			IndicatorHistory vcm = (IndicatorHistory) result.get("422");
			if(vcm !=null){
				data.setVcmIndicator(vcm.getAfternoonIndicator().isIndicator()|| vcm.getMoringIndicator().isIndicator());
			}
		}
		if(result.containsKey("437")){
			// Only this variant reads key 437, storing it through a setter separate from the one
			// used for key 319.
			data.setCodeType4SZ_HK(QuoteUtils.getStringFromMap(result, "437"));
		}
	}
}

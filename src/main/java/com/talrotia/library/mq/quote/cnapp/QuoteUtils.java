/*
 * Static helpers and shared state for the quote screens. The pager state lives in public static
 * fields that other screens read and write: the code list, the current index and the real-time
 * flags. One lazily created RtData caches data for the code being shown. The formatting methods
 * turn raw feed strings into display text: dates, US prices and changes, A-share and HK event
 * reminders. The UI helpers pick rise and fall colours from the user's colour setting, choose
 * which codes of a scrolling list to request, and lay out the buy/sell bar, the pie chart, the
 * short-sell popup and the indicator row. Most UI helpers read theme attributes from
 * LibUiUtils.currentActivity, so an activity must be current when they run.
 */
package com.talrotia.library.mq.quote.cnapp;

import app.talrotia.model.IndicatorHistory;
import app.talrotia.model.PercentQuote;
import app.talrotia.model.TradingIndicator;
import app.talrotia.request.LibraryFacade;
import app.talrotia.request.Logger;
import app.resources3.AttrIds;
import app.resources3.ColorIds;
import app.resources3.LayoutIds;
import app.resources3.StringIds;
import app.resources3.ViewIds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrotia.library.android.util.AppUtil;
import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.components.PieChatView;
import com.talrotia.library.components.TransTextView;
import com.talrotia.library.external.struct.ClientPortfolioStruct;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * quote page util
 *
 */
public abstract class QuoteUtils {
	/**
	 * The date parsers and printers are shared static SimpleDateFormat instances. SimpleDateFormat
	 * is not thread-safe, so the format methods should stay on one thread. dateTimeFormat and
	 * slashDateTimeFormat hold the same pattern but serve different methods (formatTime and
	 * formatTime4).
	 */
	private static SimpleDateFormat dateTimeFormat				= StringUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm");		// source format
	private static SimpleDateFormat isoDateTimeFormat			= StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm");		// ISO8601
	private static SimpleDateFormat slashDateTimeFormat			= StringUtil.getSimpleDateFormat("dd/MM/yyyy HH:mm");
	private static SimpleDateFormat shortDateTimeFormat			= StringUtil.getSimpleDateFormat("MM-dd HH:mm"); // MM-DD HH:MM
	private static SimpleDateFormat dateFormat					= StringUtil.getSimpleDateFormat("dd/MM/yyyy");				// source format
	private static SimpleDateFormat isoDateFormat				= StringUtil.getSimpleDateFormat("yyyy-MM-dd");				// ISO8601
	private static SimpleDateFormat slashDateFormat				= StringUtil.getSimpleDateFormat("yyyy/MM/dd");
	/**
	 * Marker that getEventHK returns when a listing date is today in HK. getReminderHk(String,
	 * boolean) checks for it before any other parsing.
	 */
	private static String hkIpoCode								= "HK_IPO";
	/**
	 * Codes the quote pager steps through. InitQuoteData refills the list and sets quoteIndex to
	 * the position of the searched code, or to -1 when the code is absent or the search-code path
	 * is taken.
	 */
	public static List quoteCodes	= new ArrayList();
	public static int quoteIndex										= -1;
	public static boolean isRtEnabled									= false;
	/**
	 * configNeedRt always sets these two flags together to the same value.
	 */
	public static boolean isNeedRtMenu									= false;
	public static boolean isNeedRt										= false;
	public static boolean isRtMode = false;
	public static String lastCode;
	/**
	 * Created on first use by getRtData, then reused; RtData.setCode clears it when the code
	 * changes.
	 */
	private static RtData rtData;
	public static boolean isTradeOpened = false;
	public static String lastText;
	// Industry code handed to the industry list that opens next (read while isRtMode is set).
	public static String refreshTimeText;
	// Level-2 code handed over by the login dialog; the quote pager opens it once and clears it.
	public static String eventCode;
	// Whether the quote detail's extra field block is expanded; shared by all quote pages.
	public static boolean isFieldExpanded = false;

	/**
	 * An empty searchCode returns at once and leaves quoteCodes and quoteIndex untouched.
	 * Otherwise the list is always cleared first. For example, codeList [A, B, C] with searchCode
	 * B gives quoteIndex 1; a code missing from the list gives -1.
	 */
	public static void InitQuoteData(List<String> codeList,String searchCode){
		if(TextUtils.isEmpty(searchCode)) {
			return;
		}
		quoteCodes.clear();
		// A code without a market dot goes to the search-code path only while the HK quote type is
		// RT and the user count is not "0". In that case the list stays empty and the index is -1.
		if(!searchCode.contains(".") && ConfigurationUtils.isHkQuoteTypeRT() && !"0".equals(LibUiUtils.getUserCount())){
			LibUiUtils.setSearchCode(searchCode);
			quoteIndex = -1;
		}else{
			if(codeList != null)
				quoteCodes.addAll(codeList);
			quoteIndex = quoteCodes.indexOf(searchCode);
		}
	}
	/**
	 * A null or empty string gives 0; any other string goes to StringUtil.parseDouble.
	 */
	public static double checkData(String x){
		double out = 0;
		if(!TextUtils.isEmpty(x))
			out = StringUtil.parseDouble(x);
		return out;
	}
	/**
	 * Returns true only when all three strings are non-empty, the short-sell turnover exceeds the
	 * short-sell shares, turnOverDollar is above 20 and the turnover is above 20000000. For
	 * example, turnover 25000000, shares 1000000 and dollar turnover 30 give true. The text colour
	 * is set even when the result is false.
	 */
	public static boolean checkHighShortSellTrigger(TransTextView section,String shortSellTurnover, String shortSellShares, String turnOverDollar) {
		boolean out = false;
		if (!TextUtils.isEmpty(shortSellTurnover) && !TextUtils.isEmpty(shortSellShares) && !TextUtils.isEmpty(turnOverDollar)) {
			double turnover = StringUtil.parseDouble(shortSellTurnover);
			double shares = StringUtil.parseDouble(shortSellShares);
			double dollarTurnover = StringUtil.parseDouble(turnOverDollar);
			if (turnover > shares && dollarTurnover > 20 && turnover > 20000000) {
				out = true;
			}
		}
		if(section !=null){
			int color = LibUiUtils.getColor(ColorIds.com_talrotia_red);
			// When the trigger is off, the colour comes from the theme's quote data text
			// attribute, with -1 as fallback if the theme lacks it.
			if(!out){
				TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{AttrIds.com_talrotia_quote_data_text});
				color = a.getColor(0, -1);
				a.recycle();
			}
			section.setTextColor(color);
		}
		return out;
	}
	/**
	 * if it is cn rt mode
	 * @param enable
	 */
	public static void configNeedRt(boolean enable){
		// Acts only when the current code type is 0; for any other type both flags keep their old
		// values. A user count of "0" forces both flags off even if enable is true.
		if(LibUiUtils.getCurrentCodeType() == 0){
			isNeedRtMenu = enable && (!"0".equals(LibUiUtils.getUserCount()));
			isNeedRt = isNeedRtMenu;
			Logger.e("devuser","configNeedRt isNeedRtMenu:" + isNeedRtMenu);
		}
	}
	/**
	 * convert StringArray to list
	 * @param codes
	 * @return
	 */
	public static List<String> convertArrayToList(String[] codes) {
		// A null array gives null, not an empty list. The result is a Vector holding the elements
		// in array order.
		if(codes==null){
			return null;
		}

		Vector<String> support = new Vector<String>();
		for (String s : codes) {
			support.add(s);
		}
		return support;
	}
	/**
	 * convert a string to list split by spliter
	 * @param content
	 * @param spliter
	 * @return
	 */
	public static List<String> convertStringToList(String content,String spliter) {
		List<String> reqList = new ArrayList<String>();
		if (!TextUtils.isEmpty(content)) {
			// String.split takes a regular expression, so separators such as "|" or "." must be
			// escaped by the caller. Trailing empty pieces are dropped. Null or empty content
			// gives an empty list.
			String[] reqCodes = content.split(spliter);
			for (String s : reqCodes) {
				reqList.add(s);
			}
		}
		return reqList;
	}
	/**
	 * convert list to a string of csv
	 * @param list
	 * @return
	 */
	public static String convertToCsvString(List<String> list) {
		// Each element is appended with a trailing comma and the last comma is cut off, so [a, b]
		// gives "a,b" and an empty list gives "". A null list throws NullPointerException in the
		// loop.
		String result = "";
		for (String str : list) {
			result += str + ",";
		}
		if (!TextUtils.isEmpty(result) && result.endsWith(","))
			result = result.substring(0, result.length() - 1);
		return result;
	}
	/**
	 * convert list to a string of csv
	 * @param list
	 * @return
	 */
	public static String convertToCsvString(String[] list) {
		return TextUtils.join(",",list);
	}
	/**
	 * convert a list to a pipe-separated string
	 * @param list
	 * @return
	 */
	public static String convertToStringWithSome(List<String> list) {
		// Same scheme as the comma version, with "|" as separator: [a, b] gives "a|b".
		String result = "";
		for (String str : list) {
			result += str + "|";
		}
		if (!TextUtils.isEmpty(result) && result.endsWith("|"))
			result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * strip the market prefix before the dot,<br>
	 * or pad a code without prefix to 5 digits
	 * @param code
	 * @return
	 */
	public static String formatCodeByRealCode(String code) {
		if(code == null)
			return "";

		// Only the part after the first dot is kept, so "SH.600000" gives "600000". A code without
		// a dot goes through StringUtil.formatCode with length 5.
		if(code.contains(".")) {
			code = code.substring(code.indexOf(".") + 1);
		}else {
			code = StringUtil.formatCode(code, 5);
		}
		return code;
	}
	/**
	 * Converts yyyy/MM/dd to yyyy-MM-dd. Empty input gives "--". Text that fails to parse is
	 * returned unchanged.
	 */
	public static String formatDividendTime(String x) {
		if(StringUtil.isEmpty(x)) return "--";
		try {
			Date d = slashDateFormat.parse(x);
			x = isoDateFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return x;
	}
	public static String formatInlineWarrPrice(double price) {
		String result;
		// The number of decimals passed to formatRoundNumber drops as the price grows: 3 below
		// 100, 2 from 100 to below 1000, and 0 above that. Negative prices give "".
		if (price < 0) {
			result = "";
		} else if (price < 100) {
			result = StringUtil.formatRoundNumber(price, 3);
		} else if (price < 1000) {
			result = StringUtil.formatRoundNumber(price, 2);
		} else {
			result = StringUtil.formatRoundNumber(price, 0);
		}
		return result;
	}
	/**
	 * format to ISO8601 format
	 * @param x
	 */
	public static String formatTime(String x) {
		// Converts dd/MM/yyyy HH:mm to yyyy-MM-dd HH:mm. Empty input gives "", and text that fails
		// to parse is returned as it came.
		if(StringUtil.isEmpty(x)) return "";
		try {
			Date d = dateTimeFormat.parse(x);
			x = isoDateTimeFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return x;
	}
	/**
	 * Converts dd/MM/yyyy to yyyy-MM-dd. Empty input gives "--", and text that fails to parse is
	 * returned unchanged.
	 */
	public static String formatTime2(String x) {
		if(StringUtil.isEmpty(x)) return "--";
		try {
			Date d = dateFormat.parse(x);
			x = isoDateFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return x;
	}
	/**
	 * Converts dd/MM/yyyy HH:mm to MM-dd HH:mm, dropping the year. Empty input gives "".
	 */
	public static String formatTime4(String x) {
		if(StringUtil.isEmpty(x)) return "";
		try {
			Date d = slashDateTimeFormat.parse(x);
			x = shortDateTimeFormat.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return x;
	}
	/**
	 * The sign is split off before the magnitude goes to formatUsPrice. Negatives keep "-", a
	 * magnitude above 0 gets "+", and zero gets no sign. For example, "-1.5" gives "-" followed by
	 * formatUsPrice("1.5").
	 */
	public static String formatUsChg(Object value) {
		String result = "";
		if (value != null) {
			String x = value.toString();
			boolean neg = x.startsWith("-");
			if (neg) {
				x = x.substring(1);
			}
			result = neg ? "-" : StringUtil.parseDouble(x, 0) > 0 ? "+" : "";
			result += formatUsPrice(x);
		}
		return result;
	}
	public static String formatUsField(Object value) {
		String result = "";
		if (value != null) {
			String x = value.toString();
			result = StringUtil.parseDouble(x) < 100000 ? StringUtil.formatRoundNumber(x, 2) : StringUtil.formatRoundNumber(x, 0);
		}

		return result;
	}
	public static String formatUsPrice(Object value) {
		String result = "";
		if (value != null) {
			try{
				// BigDecimal.toPlainString removes any exponent, so "1E-5" becomes "0.00001". A
				// value that is not numeric is returned as its plain toString.
				result = new BigDecimal(value.toString()).toPlainString();
			}catch(Exception e){
				e.printStackTrace();
				return value.toString();
			}
			double parseDouble = StringUtil.parseDouble(result);
			// Below 100, a value with up to two decimals, or with no decimal point, is rounded
			// with precision 3. Longer fractions keep at least four decimals and lose trailing
			// zeros: "1.234500" gives "1.2345". If no non-zero digit follows the fourth decimal,
			// the plain string is kept as it is.
			if (parseDouble < 100) {
				int i = result.indexOf(".");
				if (i > 0 && result.length() - i < 4) {
					result = StringUtil.formatRoundNumber(result, 3);
				} else {
					if (i > 0) {
						for (int j = result.length(); j > i + 4; j--) {
							if (result.charAt(j - 1) != '0') {
								return result.substring(0, j);
							}
						}
					} else {
						result = StringUtil.formatRoundNumber(result, 3);
					}
				}

			} else {
				// From 100 up, a value at or above 100000 gets 0 decimals and anything lower gets
				// precision 3.
				if (parseDouble >= 100000) {
					result = StringUtil.formatRoundNumber(result, 0);
				} else {
					result = StringUtil.formatRoundNumber(result, 3);
				}
			}
		}
		return result;
	}
	public static String formatUsQuoteChg(Object value) {
		String result = "";
		if (value != null) {
			String x = value.toString();
			boolean neg = x.startsWith("-");
			if (neg) {
				x = x.substring(1);
			}
			// Uses the same sign rule as formatUsChg, but formats the magnitude through
			// formatUsQuotePrice.
			result = neg ? "-" : StringUtil.parseDouble(x, 0) > 0 ? "+" : "";
			result += formatUsQuotePrice(x);
		}
		return result;
	}
	public static String formatUsQuotePrice(Object value) {
		String result = "";
		if (value != null) {
			try{
				result = new BigDecimal(value.toString()).toPlainString();
			}catch(Exception e){
				e.printStackTrace();
				return value.toString();
			}
			// Values below 1 get precision 3 and all others get 2. Non-numeric input has already
			// been returned unchanged by the catch above.
			result = StringUtil.parseDouble(result) < 1 ? StringUtil.formatRoundNumber(result, 3) : StringUtil.formatRoundNumber(result, 2);
		}
		return result;
	}
	public static String getAEventFromMap(Map<String, Object> map){
		// Reads key "315" and removes one trailing '2' if present, so "XR2" gives "XR". A missing
		// key gives "".
		String out = getStringFromMap(map, "315");
		if(out.length()>0 && out.charAt(out.length()-1) == '2'){
			out = out.substring(0, out.length()-1);
		}
		return out;
	}
	/**
	 * remarks[1] holds comma-separated times in HK, SH, SZ order. A single entry is formatted whatever
	 * the country is. A country other than HK, SH or SZ yields "".
	 */
	public static String getAllRefreshTime(String[] remarks,String country) {
		if (remarks != null) {
			String timeList = remarks[1];
			if (timeList != null) {
				// An empty string splits into one empty element and so comes back as "". Only
				// strings made of commas alone produce zero elements. With two or more entries,
				// country must be non-null, and "SZ" needs at least three entries.
				String[] times = timeList.split(",");
				if (times.length == 0) {
					return "";
				} else if (times.length == 1) {
					return formatTime(times[0]);
				} else {
					String out = "";
					if (country.equals("HK")) {
						out = times[0];
					}else if (country.equals("SH")) {
						out = times[1];
					}else if (country.equals("SZ")) {
						out = times[2];
					}
					return formatTime(out);
				}
			}
		}
		return "";
	}
	public static int getColorByUpDown(Number chg){
		// Reads the up, down and unchanged colours from the theme. A rise gets the up colour under
		// RED_UP and the down colour under GREEN_UP; a fall gets the reverse. Zero change, or any
		// other colour setting, keeps the unchanged colour. A null chg throws.
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
				AttrIds.com_talrotia_list_price_up
				,AttrIds.com_talrotia_list_price_down
				,AttrIds.com_talrotia_list_price_unchange
		});
		int up = a.getColor(0, -1);
		int down = a.getColor(1, -1);
		int unchange = a.getColor(2, -1);
		a.recycle();
		int out = unchange;
		if(chg.doubleValue()>0){
			if(SettingLibHelper.upDownColor == SettingLibHelper.RED_UP){
				out = up;
			}else if(SettingLibHelper.upDownColor == SettingLibHelper.GREEN_UP){
				out = down;
			}
		}else if(chg.doubleValue()<0){
			if(SettingLibHelper.upDownColor == SettingLibHelper.RED_UP){
				out = down;
			}else if(SettingLibHelper.upDownColor == SettingLibHelper.GREEN_UP){
				out = up;
			}
		}
		return out;
	}
	/**
	 * get currency from target map
	 * @param data
	 * @param fid
	 * @return
	 */
	public static String getCurrencyFromMap(Map<String, Object> data,String fid){
		// Removes every literal "()" from the value. A null map, or a value that is not a String,
		// throws inside the try and yields "".
		String out = "";
		try{
			if(data.get(fid)!=null)
				out = ((String) data.get(fid)).replace("()", "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return out;
	}
	public static String getEventHK(String type, String date) {
		String out = type;
		if (!TextUtils.isEmpty(date)) {
			// The date comes as MM/dd/yyyy and is printed again as yyyyMMdd to compare with
			// LibUiUtils.getToday_HK(). If parsing fails, the raw date is compared instead. A
			// match returns hkIpoCode; anything else returns type unchanged.
			SimpleDateFormat format = StringUtil.getSimpleDateFormat("MM/dd/yyyy");
			try {
				Date d = format.parse(date);
				format.applyPattern("yyyyMMdd");
				date = format.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(date.equals(LibUiUtils.getToday_HK())){
				out = hkIpoCode;
			}
		}
		return out;
	}
	/**
	 * Maps A-share status codes to reminder text. The four ST variants share one string, and
	 * unknown codes give "". XR, XD and DR are prefixed with "diviend|" so callers can split a
	 * dividend marker from the text.
	 */
	public static String getEventReminder(String x) {
		if(TextUtils.isEmpty(x)) return "";
		boolean isDiviend = false;
		String result = "";
		if (x.equals("N")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_new_listing);
		} else if (x.equals("XR")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_ex_date1);
			isDiviend = true;
		} else if (x.equals("XD")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_ex_date2);
			isDiviend = true;
		} else if (x.equals("DR")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_ex_date3);
			isDiviend = true;
		} else if (x.equals("PT")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_transfer);
		} else if (x.equals("S*ST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk);
		} else if (x.equals("SST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk);
		} else if (x.equals("*ST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk);
		} else if (x.equals("ST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk);
		} else if (x.equals("S")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_reforming);
		} else if (x.equals("NST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_new_risk);
		} else if (x.equals("退市")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_delisting);
		}
		return isDiviend?"diviend|"+result:result;
	}
	/**
	 * Same table as getEventReminder, using the short strings; any code added to one should be
	 * added to the other.
	 */
	public static String getEventReminderShort(String x) {
		if(TextUtils.isEmpty(x)) return "";
		boolean isDiviend = false;
		String result = "";
		if (x.equals("N")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_new_listing_short);
		} else if (x.equals("XR")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_ex_date1_short);
			isDiviend = true;
		} else if (x.equals("XD")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_ex_date2_short);
			isDiviend = true;
		} else if (x.equals("DR")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_ex_date3_short);
			isDiviend = true;
		} else if (x.equals("PT")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_transfer_short);
		} else if (x.equals("S*ST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk_short);
		} else if (x.equals("SST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk_short);
		} else if (x.equals("*ST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk_short);
		} else if (x.equals("ST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_risk_short);
		} else if (x.equals("S")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_reforming_short);
		} else if (x.equals("NST")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_new_risk_short);
		} else if (x.equals("退市")) {
			result = LibUiUtils.getString(StringIds.com_talrotia_reminder_delisting_short);
		}
		return isDiviend?"diviend|"+result:result;
	}
	/**
	 * get refreshTime according to source array
	 * @param remarks (remarks[1] holds the comma-separated update dates of HK, SH and SZ)
	 * @return
	 */
	public static String getLatestRefreshTime(String[] remarks,String country){
		// Picks the market whose date in remarks[1] (order HK, SH, SZ) is newest. HK wins unless
		// it is older than SH or SZ; otherwise SZ wins if it is newer than SH, and SH wins ties.
		// Example: HK one day older than SH and SZ, which are equal, gives SH. Missing remarks,
		// fewer than three dates or a bad date are caught, and the given country, or "HK" when
		// empty, is kept.
		Date[] dates=new Date[3];
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		try {
			country = StringUtil.isEmpty(country)?"HK":country;
			String timeList = remarks[1];
			String[] times=timeList.split(",");
			dates[0]=sdf.parse(times[0]);
			dates[1]=sdf.parse(times[1]);
			dates[2]=sdf.parse(times[2]);
			if (dates[0].getTime()-dates[1].getTime()<0||dates[0].getTime()-dates[2].getTime()<0) {
				if (dates[1].getTime()-dates[2].getTime()<0) {
					country = "SZ";
				}else{
					country = "SH";
				}
			}else{
				country = "HK";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getAllRefreshTime(remarks,country);
	}
	public static String getNominalText(String x,String defVal){
		String out = "";
		// Null or empty x gives defVal, or "" when defVal is null as well.
		if(TextUtils.isEmpty(x)){
			out = defVal==null ? "" : defVal;
		}else{
			out = x;
		}
		return out;
	}
	public static int[] getPieChartColors(){
		// The colours are read in attribute order sell_bg1, sell_bg2, buy_bg2, buy_bg1. Under
		// RED_UP the array is returned reversed, giving buy_bg1, buy_bg2, sell_bg2, sell_bg1.
		// updateBuySellPieChart colours label i with element i.
		TypedArray a = LibUiUtils.currentActivity.obtainStyledAttributes(new int[]{
				AttrIds.com_talrotia_sell_bg1,
				AttrIds.com_talrotia_sell_bg2,
				AttrIds.com_talrotia_buy_bg2,
				AttrIds.com_talrotia_buy_bg1,
		});
		int aGREEN = a.getColor(0, -1);
		int LIGHT_GREEN = a.getColor(1, -1);
		int LIGHT_RED = a.getColor(2, -1);
		int RED = a.getColor(3, -1);
		a.recycle();
		return SettingLibHelper.upDownColor==SettingLibHelper.RED_UP ? new int[]{RED,LIGHT_RED,LIGHT_GREEN,aGREEN} : new int[]{aGREEN,LIGHT_GREEN,LIGHT_RED,RED};
	}
	public static String getRemiderAShare(String x,boolean isShort){
		return isShort?getEventReminderShort(x):getEventReminder(x);
	}
	/**
	 * Input has the form days|id|time and must split into exactly three parts. Otherwise days and
	 * id stay at 100, and the result is null rather than "". A real 100 in either field is treated
	 * the same as a missing one. Non-numeric parts throw NumberFormatException, which is not
	 * caught here. For example, "5|3|x" gives 5, the day unit, the dividend text, all prefixed
	 * with "diviend|".
	 */
	public static String getReminderHk(String x) {
		if(TextUtils.isEmpty(x)) return "";
		Resources res = LibUiUtils.resources;
		int days=100;
		int id=100;
		if (x != null && !x.equals("")) {
			String[] idAndDays = x.split("\\|");// [days],[id],[time]
			if (idAndDays.length == 3) {
				String s;
				s = idAndDays[0];
				if (s != null && !s.equals("")) {
					days = Integer.valueOf(idAndDays[0]).intValue();
				}
				s = idAndDays[1];
				if (s != null && !s.equals("")) {
					id = Integer.valueOf(idAndDays[1]).intValue();
				}
			}
		}
		String event = null;
		switch (id) {
			case 1:
				event = res.getString(StringIds.com_talrotia_reminder_exdate);
				break;
			case 2:
				event = res.getString(StringIds.com_talrotia_reminder_paydate);
				break;
			case 3:
				event = res.getString(StringIds.com_talrotia_reminder_dividend);
				break;
			case 4:
				event = res.getString(StringIds.com_talrotia_reminder_results);
				break;
		}

		String result = null;
		if ((days != 100) && (id != 100)) {
			// Two or more days always give a count with the event name; in English the unit is
			// padded with spaces. For 1, 0 or negative days, only certain ids have a text, and
			// every other id gives null.
			if (days >= 2) {
				String day = res.getString(StringIds.com_talrotia_reminder_day_unit);
				if(SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
					day = " "+day+" ";
				}
				result = days + day + event;
			}else if (days == 1) {
				if (id == 1) {
					result = res.getString(StringIds.com_talrotia_reminder_next_exdate);
				} else if (id == 4) {
					result = res.getString(StringIds.com_talrotia_reminder_next_results);
				}
			} else if (days == 0) {
				if (id == 1) {
					result = res.getString(StringIds.com_talrotia_reminder_today_exdate);
				} else if (id == 4) {
					result = res.getString(StringIds.com_talrotia_reminder_today_results);
				} else if (id == 2) {
					result = res.getString(StringIds.com_talrotia_reminder_today_payable);
				}
			} else if (days < 0) {
				if (id == 4) {
					result = res.getString(StringIds.com_talrotia_reminder_lastest_results);
				} else if (id == 3) {
					result = res.getString(StringIds.com_talrotia_reminder_lastest_dividen);
				}
			}
			if(id==3 && result != null){
				result = "diviend|"+result;
			}
		}
		return result;
	}
	/**
	 * Only the id field is used. The result is null when the input does not split into three parts
	 * or the id is not 1 to 4.
	 */
	public static String getReminderHKShort(String x) {
		if(TextUtils.isEmpty(x)) return "";
		Resources res = LibUiUtils.resources;
		int id=100;
		if (x != null && !x.equals("")) {
			String[] idAndDays = x.split("\\|");// [days],[id],[time]
			if (idAndDays.length == 3) {
				String s = idAndDays[1];
				if (s != null && !s.equals("")) {
					id = Integer.valueOf(idAndDays[1]).intValue();
				}
			}
		}
		String result = null;
		switch (id) {
			case 1:
				result = res.getString(StringIds.com_talrotia_reminder_exdate);
				break;
			case 2:
				result = res.getString(StringIds.com_talrotia_reminder_paydate);
				break;
			case 3:
				result = res.getString(StringIds.com_talrotia_reminder_dividend);
				break;
			case 4:
				result = res.getString(StringIds.com_talrotia_reminder_results);
				break;
		}
		return result;
	}
	public static String getReminderHk(String hkCode, boolean isShort) {
		// The IPO marker from getEventHK is tested first. Every other value is treated as a
		// days|id|time string.
		if (hkIpoCode.equals(hkCode)) {
			return LibUiUtils.getString(isShort ? StringIds.com_talrotia_reminder_new_ipo_short : StringIds.com_talrotia_reminder_new_ipo);
		} else {
			return isShort ? getReminderHKShort(hkCode) : getReminderHk(hkCode);
		}
	}
	public static RtData getRtData(){
		if(rtData == null)
			rtData = new RtData();
		return rtData;
	}
	public static String getShortSellDate(String x){
		String out = "";
		// Input is yyyy-MM-dd HH:mm:ss. Hours before 13 give " (" + AM text + ")", otherwise "
		// (dd/MM)" with zero padding, e.g. " (05/03)". Text that fails to parse gives "".
		SimpleDateFormat df = StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d = df.parse(x);
			int hours = d.getHours();
			int month = d.getMonth()+1;
			int day = d.getDate();
			String monthS = month<10 ? "0"+month : String.valueOf(month);
            String dayS = day<10 ? "0"+day : String.valueOf(day);
            out = hours<13 ? " ("+LibUiUtils.getString(StringIds.com_talrotia_fid_am)+")" : " ("+dayS+"/"+monthS+")";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return out;
	}
	/**
	 * A null map or a missing key gives "". Any other value is returned through toString.
	 */
	public static String getStringFromMap(Map<String, Object> data,String key){
		String out = "";
		try{
			if(data.get(key)!=null)
				out = data.get(key).toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return out;
	}
	/**
	 * codes around the visible rows of the list, or all codes when they fit into the cache
	 * @param list
	 * stock list
	 * @param codes
	 * @param cacheCount
	 * optional cache size
	 * @return
	 */
	public static List<String> getTempListWithCache(AbsListView list,List<String> codes,int... cacheCount){
		// Null codes give an empty list, but a null list view returns codes itself, the same
		// instance. The cache defaults to 50, or 20 unless the update type is BMP or HAND; an
		// explicit cacheCount overrides both. If all codes fit the cache, all are copied.
		List<String> tempList = new ArrayList<String>();
		if(codes == null)
			return tempList;
		if(list==null){
			return codes;
		}
		int cache = 50;
		if (cacheCount != null && cacheCount.length > 0)
			cache = cacheCount[0];
		else {
			int updateType = SettingLibHelper.updateType;
			if (updateType != SettingLibHelper.BMP && updateType != SettingLibHelper.HAND)
				cache = 20;
		}
		int codeSize = codes.size();
		if(codeSize<=cache) {
            tempList.addAll(codes);
        } else {
            int fvp = list.getFirstVisiblePosition();
            int lvp = list.getLastVisiblePosition();
            // When the list is not laid out (lvp -1), shows a single row or sits at the top, only
            // the first 18 codes are taken.
            if(lvp==-1|| fvp == lvp || fvp == 0){
                if(codeSize>18) {
                    tempList.addAll(codes.subList(0, 18));
                } else {
                    tempList.addAll(codes.subList(0, codeSize));
                }
            } else {
                // Otherwise the window is the visible rows plus two on each side, clamped to the
                // list. For example, 100 codes with rows 10 to 20 visible give codes 8 to 22,
                // which is 15 entries.
                int startIndex = fvp + -2 > 0?fvp + -2:0;
                int endIndex = lvp + 2 < codeSize - 1?lvp + 2:codeSize -1;
                if (codeSize > endIndex && startIndex < endIndex) {
                    tempList.addAll(codes.subList(startIndex, endIndex+1));
                } else if(codeSize<=endIndex && startIndex < codeSize){
                    tempList.addAll(codes.subList(startIndex, codeSize));
                }
            }
        }
		return tempList;
	}
	public static List<String> getTempListWithScreenCache(AbsListView list,List<String> codes,int... cacheCount){
		List<String> tempList = new ArrayList<String>();
		// Unlike getTempListWithCache, a null list view gives an empty result here. The same cache
		// rules apply.
		if(codes != null && list != null){
			int cache = 50;
			if(cacheCount!=null && cacheCount.length>0)
				cache = cacheCount[0];
			else{
				int updateType = SettingLibHelper.updateType;
				if(updateType!=SettingLibHelper.BMP && updateType != SettingLibHelper.HAND)
					cache = 20;
			}
			if(codes.size()<=cache)
				tempList.addAll(codes);
			else{
				int fvp = list.getFirstVisiblePosition();
				// The window runs from ten rows above the first visible row to twenty rows below
				// it, end exclusive. For example, first visible row 5 gives codes 0 to 24, and row
				// 50 with 60 codes gives 40 to 59.
				int fromIndex = (fvp-10)>0 ? (fvp-10) : 0;
				int endIndex = (fvp+20<codes.size()) ? fvp+20 : codes.size();
				tempList.addAll(codes.subList(fromIndex, endIndex));
			}
		}
		return tempList;
	}
	/**
	 * open new order window
	 * @param item
	 * @param price
	 */
	public static void openNewOrderWindow(String item, double price, String originalCode) {
		// NEED_JUMPTO is 3 for SH. and SZ. codes, 1 for US. codes and 0 otherwise. originalCode
		// must be non-null for these checks. When logged in, the extras go to
		// AppUtil.notificationBundle and request code 2001 starts at once. Otherwise they are
		// stored in AppUtil together with needCommonAct and request code 2001, the code becomes
		// the search code, and the login pop-up opens.
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putString("STOCK_CODE",originalCode);
		extras.putString("BID_ASK", item);
		extras.putBoolean("SET_NOMINAL_PRICE", false);
		extras.putDouble("PRICE", price);
		extras.putInt("QTY", 0);
		extras.putString("ORDER_ACTION","N");
		extras.putInt("SRC",2001);
		if(originalCode.startsWith("SH.") || originalCode.startsWith("SZ."))
			extras.putInt("NEED_JUMPTO", 3);
		else if(originalCode.startsWith("US."))
			extras.putInt("NEED_JUMPTO", 1);
		else
			extras.putInt("NEED_JUMPTO", 0);
		intent.putExtras(extras);
		AppUtil.pendingTitle = LibUiUtils.getString(StringIds.com_talrotia_trade);
		if(LibraryFacade.isLoginOn()){
			AppUtil.notificationBundle = extras;
			AppUtil.startCommonAct(2001);
		}else{
			// lv2Code is added only when the order starts from the quote pager, and only on the
			// login path.
			if (LibUiUtils.primaryFragment instanceof QuotePagerFragment)
				extras.putString("lv2Code", originalCode);
			AppUtil.notificationExtras = extras;
			AppUtil.needCommonAct = true;
			AppUtil.placeOrderTitle = AuxiliaryUtil.getString(StringIds.com_talrotia_trade);
			AppUtil.commonActRequestCode = 2001;
			LibUiUtils.setSearchCode(originalCode);
			LibraryFacade.getWindowHandleInterface().showLoginOrLogoutPop(AuxiliaryUtil.getCurActivity());
		}
	}
	/**
	 * use HashSet to removeDuplicate
	 * @param list
	 * @return
	 */
	public static List<String> removeDuplicate(List<String> list){
		// Keeps the first occurrence of each value in order, so [A, B, A, C] gives [A, B, C]. The
		// list passed in is rewritten in place and returned, so it must be modifiable.
		HashSet<String> h = new HashSet<String>(list.size());
		List<String> tempList=new ArrayList<String>(list.size());
		for (String string : list) {
			if (h.add(string)) {
				tempList.add(string);
			}
		}
		list.clear();
		list.addAll(tempList);
		return list;
	}
	/**
	 * show popupwindow of high shortsell
	 * @param backGround
	 * @param pop
	 * @return
	 */
	public static PopupWindow showHighShortSellPopup(View backGround,PopupWindow pop){
		// The popup is built only when pop is null, so callers must keep the returned instance and
		// pass it back. Each later call toggles it: dismiss if showing, otherwise show centred
		// over backGround.
		if(pop==null){
			pop = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LayoutInflater inflater=LayoutInflater.from(LibUiUtils.currentActivity);
			View view = inflater.inflate(LayoutIds.com_talrotia_quote_high_shortsell, null);
			final PopupWindow popup = pop;
			View contentLayout = (LinearLayout) view.findViewById(ViewIds.main_linearlayout);
			TextView tv1 = (TextView) view.findViewById(ViewIds.tv1);
			TextView tv2 = (TextView) view.findViewById(ViewIds.tv2);
			TextView tv3 = (TextView) view.findViewById(ViewIds.tv3);
			LibUiUtils.setTextSize(tv1, 15);
			LibUiUtils.setTextSize(tv2, 15);
			LibUiUtils.setTextSize(tv3, 15);
			pop.setContentView(view);
			pop.setFocusable(true);
			// A background drawable is set next to setFocusable(true), which lets the popup handle
			// outside touches and the back key.
			pop.setBackgroundDrawable(new BitmapDrawable());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			// setOnClickListener(null) still makes the content clickable, so taps inside it are
			// consumed. Only taps on the surrounding backdrop reach the dismiss listener.
			contentLayout.setOnClickListener(null);
		}
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(backGround, Gravity.CENTER, 0, 0);
		}
		return pop;
	}
	@SuppressLint("NewApi")
    public static void updateBuySellBarStruct(final TransTextView[] texts,final PercentQuote percent,final LinearLayout parentLayout) {
		if(texts.length<4) return;
		if (percent != null) {
			LibUiUtils.setBackgroundDrawable(parentLayout, null);
			final double [] rates = new double[4];
			// Each share is the bid or ask portion times its split, placed in display order: block
			// buy, private buy, private sell, block sell.
			double blockBuy = percent.getBidPer() * percent.getBidAMPer();
			double privateBuy = percent.getBidPer() * percent.getBidPMPer();
			double blockSell = percent.getAskPer() * percent.getAskAMPer();
			double privateSell = percent.getAskPer() * percent.getAskPMPer();
			rates[0] = blockBuy;
			rates[1] = privateBuy;
			rates[2] = privateSell;
			rates[3] = blockSell;
			if (rates[0] == 0 && rates[1] == 0 && rates[2] == 0 && rates[3] == 0) {
				for (TransTextView view : texts) {
					LibUiUtils.reSizeView(view, LayoutParams.WRAP_CONTENT, 16);
					view.setText("");
				}
			} else {
				for (int i = 0; i < 4; i++) {
					// Labels show the raw share rounded half up to whole percent. A share that
					// rounds to 0 shows no label.
					int num = (int) (rates[i] * 100 + 0.5);
					texts[i].setText(num > 0 ? num + "%" : "");
				}
				// small shares are shown at a minimum of 10%, the rest share what remains
				double i = 0;
				double j = 1;
				// Width shares: below 0.005 become 0, shares from 0.005 to 0.1 are fixed at 0.1
				// and take that from j, and larger ones add to i. Each larger share is then scaled
				// by j/i. For example, 0.5, 0.3, 0.15, 0.05 become about 0.474, 0.284, 0.142 and
				// 0.1, which sum to 1.
				for (int x = 0; x < 4; x++) {
					if (rates[x] < 0.005) {
						rates[x] = 0;
					} else if (rates[x] >= 0.005 && rates[x] <= 0.1) {
						rates[x] = 0.1;
						j -= 0.1;
					} else {
						i += rates[x];
					}
				}
				for (int x = 0; x < 4; x++) {
					if (rates[x] > 0.1) {
						rates[x] = rates[x] * j / i;
					}
				}
				int parentWidth = parentLayout.getMeasuredWidth();
				// If the parent has not been measured yet, a one-shot pre-draw listener applies
				// the widths. The listener removes itself and returns false, which cancels that
				// frame so it is redrawn with the new widths.
				if (parentWidth > 0) {
					for (int k = 0; k < rates.length; k++) {
						int width = (int) (rates[k] * parentWidth);
						texts[k].setWidth(width, LayoutParams.MATCH_PARENT);
					}
				} else {
					parentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							final int parentWidth = parentLayout.getMeasuredWidth();
							for (int j =0; j<rates.length;j++) {
								int width = (int)(rates[j]*parentWidth);
								texts[j].setWidth(width, LayoutParams.MATCH_PARENT);
							}
							parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
							return false;
						}
					});
				}

			}
		} else {
			for (TransTextView view : texts) {
				LibUiUtils.reSizeView(view, LayoutParams.WRAP_CONTENT, 16);
				view.setText("");
			}
		}
    }
	public static void updateBuySellPieChart(PieChatView pieChatView,double[] data,TransTextView[] params){
		// Needs exactly four values. LinkedHashMap keeps insertion order, so the slices follow
		// data order: block sell, private sell, private buy, block buy. Labels are set only when
		// exactly four are given, each coloured by the same index of getPieChartColors. Any other
		// data clears the labels and the chart.
		if(data!=null && data.length==4) {
			LinkedHashMap<String, Double> pieDataMap = new LinkedHashMap<String, Double>();
			if(params!=null && params.length==4){
				int[] color = getPieChartColors();
				for(int i=0;i<4;i++){
					params[i].setText(StringUtil.formatNumberToStringWithSuffix(data[i],2));
					params[i].setTextColor(color[i]);
				}
			}
			pieDataMap.put(LibUiUtils.getString(StringIds.com_talrotia_quote_block_sell_s), data[0]);
			pieDataMap.put(LibUiUtils.getString(StringIds.com_talrotia_quote_private_sell_s), data[1]);
			pieDataMap.put(LibUiUtils.getString(StringIds.com_talrotia_quote_private_buy_s), data[2]);
			pieDataMap.put(LibUiUtils.getString(StringIds.com_talrotia_quote_block_buy_s), data[3]);
			pieChatView.setDataMap(pieDataMap);
			pieChatView.startDraw(1500);
		}else{
			if(params!=null && params.length==4){
				for(int i=0;i<4;i++){
					params[i].setText("");
				}
			}
			pieChatView.clear();
		}
	}
	public static void updateVcmStruct(IndicatorHistory vcmStruct, LinearLayout titleView, LinearLayout contentView) {
        // Both containers are cleared first, so a null history leaves them empty. contentView is
        // never filled here.
        titleView.removeAllViews();
        contentView.removeAllViews();
		if(vcmStruct==null) return;
        List<TradingIndicator> records = vcmStruct.getAllRecord();
        if(records != null && records.size() > 0) {
        	// Reverses the list returned by getAllRecord in place. Then only the first record
        	// flagged as an indicator is inflated into titleView, with its close button hidden.
        	Collections.reverse(records);
        	// only the latest indicator record is shown
        	for(TradingIndicator ti:records){
        		if(!ti.isIndicator()){
        			continue;
        		}
        		LayoutInflater inflater = LayoutInflater.from(LibUiUtils.currentActivity);
        		View vcmView = inflater.inflate(LayoutIds.vcm_line_item, null);
        		ImageView vcmClose = (ImageView)vcmView.findViewById(ViewIds.vcm_close);
        		vcmClose.setVisibility(View.GONE);
        		TextView vcmTime = (TextView)vcmView.findViewById(ViewIds.vcm_time);
        		TextView vcmRefPrice = (TextView)vcmView.findViewById(ViewIds.vcm_ref_price);
        		TextView vcmBidAsk = (TextView)vcmView.findViewById(ViewIds.bid_ask_range);
        		vcmTime.setText(LibUiUtils.getLow_High(ti.getStartTime(),ti.getEndTime()));
        		vcmRefPrice.setText(ti.getRefPrice());
        		vcmBidAsk.setText(LibUiUtils.getLow_HighCASPOS(ti.getLowPrice(), ti.getUpperPrice()));
        		titleView.addView(vcmView);
        		break;
			}
        }
	}
	/**
	 * Cache tied to one code: setCode resets every field except code itself and maxValue. map is
	 * cleared, never replaced, so references from getMap stay the same object but lose their
	 * contents on a code change.
	 */
	public static class RtData {
		private String code;
		private boolean isRT;
		private double maxValue;
		private HashMap map = new HashMap();
		private ClientPortfolioStruct clientPortfolio;
		private List fiveTopTurnoverData;
		private ArrayList dividendData;
		
		private void reset() {
			this.clientPortfolio = null;
			this.isRT = false;
			this.map.clear();
			this.dividendData = null;
			this.fiveTopTurnoverData = null;
		}
		
		public String getCode() {
			return this.code;
		}
		
		public ArrayList<HashMap<String, Object>> getDividendData() {
			return this.dividendData;
		}
		
		public List<String[]> getFiveTopTurnoverData() {
			return this.fiveTopTurnoverData;
		}
		public HashMap<String,Object> getMap() {
			return this.map;
		}

		/**
		 * Returns the maximum stored together with the top five turnover data. reset leaves it as
		 * it was.
		 */
		public double getmMaxValue() {
			return this.maxValue;
		}
		
		public boolean isRT() {
			return this.isRT;
		}
		
		public void setCode(String code) {
			reset();
			this.code = code;
		}
		
		public void setCps(ClientPortfolioStruct clientPortfolio) {
			this.clientPortfolio = clientPortfolio;
		}
		
		public void setDividendData(ArrayList<HashMap<String, Object>> data) {
			this.dividendData = data;
		}
		
		public void setFiveTopTurnoverData(List<String[]> data, double maxVal) {
			this.fiveTopTurnoverData = data;
			this.maxValue = maxVal;
		}

		public void setIsRT(boolean isRT) {
			this.isRT = isRT;
		}
		
	}
}

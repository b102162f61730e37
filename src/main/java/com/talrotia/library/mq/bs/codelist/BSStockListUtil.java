/*
 * Keeps process-wide tables of stock codes for HK, SH, SZ, US and IPO plus a CCOG set, keyed as
 * "<exchange>:<code>", and turns the app's own code forms ("SH.", "SZ.", "A.", "US.", bare digits)
 * into those keys for membership checks. It also parses a pre-IPO product XML into a new map keyed
 * by product id. The static maps are only read and handed out here; the getters return the shared
 * instances themselves, so changes made through them are seen by every later check.
 */
package com.talrotia.library.mq.bs.codelist;

import android.text.TextUtils;
import android.util.Log;

import app.marginable.MarginableStock;

import com.talrotia.library.android.util.StringUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class BSStockListUtil {

	private static LinkedHashMap hkMarginableStockMap = new LinkedHashMap<String, MarginableStock>();
	private static LinkedHashMap shMarginableStockMap = new LinkedHashMap<String, MarginableStock>();
	private static LinkedHashMap szMarginableStockMap = new LinkedHashMap<String, MarginableStock>();
	private static LinkedHashMap usMarginableStockMap = new LinkedHashMap<String, MarginableStock>();
	private static LinkedHashMap ipoMarginableStockMap = new LinkedHashMap<String, MarginableStock>();
	/**
	 * One map holds CCOG codes for both Shanghai ("SH-A:") and Shenzhen ("SZ-A:"), plus any other
	 * code stored as is.
	 */
	private static LinkedHashMap ccogMap = new LinkedHashMap<String, MarginableStock>();

	private static Document parseXml(String xml) {
		Document document;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Refusing DOCTYPE declarations keeps external entities out of the parse; if the
			// parser rejects the feature, parsing still goes ahead without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			// On any parse error the message is logged and null is returned instead of a document.
			document = builder.parse(is);
		} catch (Exception e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
		return document;
	}

	public static HashMap<String, MarginableStock> format_BSpreIPO_xml_to_Map(String xml) {
		Log.d("TCP_IPO","request = "+xml);
		HashMap<String, MarginableStock> ipoMap = new HashMap<String, MarginableStock>();
		// Null, empty, and this exact empty-products document all skip parsing and give an empty
		// map. Each call builds a new map and leaves the static maps untouched.
		if (!TextUtils.isEmpty(xml) && !"<?xml version=\"1.0\" encoding=\"UTF-8\"?><products></products>".equals(xml)) {
			try {
				Document doc = parseXml(xml);
				// getElementsByTagName searches all descendants, so product elements at any depth
				// are read, and for each field only the first match inside the product is used.
				NodeList nodeList = doc.getElementsByTagName("product");
				for (int i = 0; i < nodeList.getLength(); i++) {
					MarginableStock tcpRequest = new MarginableStock();
					Node productNode = nodeList.item(i);
					if (productNode.getNodeType() == Node.ELEMENT_NODE) {
						Element productElement = (Element) productNode;
						// A product without a product_id element is skipped entirely. A missing
						// optional field is simply not set.
						if (productElement.getElementsByTagName("product_id").getLength() > 0 && productElement.getElementsByTagName("product_id").item(0) != null) {
							if (productElement.getElementsByTagName("product_id").getLength() > 0 && productElement.getElementsByTagName("product_id").item(0) != null) {
								tcpRequest.setProduct_id(productElement.getElementsByTagName("product_id").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("product_name").getLength() > 0 && productElement.getElementsByTagName("product_name").item(0) != null) {
								tcpRequest.setProduct_name(productElement.getElementsByTagName("product_name").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("exchange_code").getLength() > 0 && productElement.getElementsByTagName("exchange_code").item(0) != null) {
								tcpRequest.setExchange_code(productElement.getElementsByTagName("exchange_code").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("product_code").getLength() > 0 && productElement.getElementsByTagName("product_code").item(0) != null) {
								tcpRequest.setProduct_code(productElement.getElementsByTagName("product_code").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("product_name_gb").getLength() > 0 && productElement.getElementsByTagName("product_name_gb").item(0) != null) {
								tcpRequest.setProduct_name_gb(productElement.getElementsByTagName("product_name_gb").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("product_name_big5").getLength() > 0 && productElement.getElementsByTagName("product_name_big5").item(0) != null) {
								tcpRequest.setProduct_name_big5(productElement.getElementsByTagName("product_name_big5").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("product_name_eng").getLength() > 0 && productElement.getElementsByTagName("product_name_eng").item(0) != null) {
								tcpRequest.setProduct_name_eng(productElement.getElementsByTagName("product_name_eng").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("margin_ratio").getLength() > 0 && productElement.getElementsByTagName("margin_ratio").item(0) != null) {
								tcpRequest.setMargin_ratio(productElement.getElementsByTagName("margin_ratio").item(0).getTextContent());
							}
							if (productElement.getElementsByTagName("deposit_ratio").getLength() > 0 && productElement.getElementsByTagName("deposit_ratio").item(0) != null) {
								tcpRequest.setDeposit_ratio(productElement.getElementsByTagName("deposit_ratio").item(0).getTextContent());
							}
							// Entries are keyed by getProduct_id(), so a later product with the
							// same id replaces an earlier one.
							ipoMap.put(tcpRequest.getProduct_id(), tcpRequest);
						}
					}
				}
			} catch (Exception e) {
				Log.d("popup_error", e.getMessage());
			}

		}
		return ipoMap;
	}

	public enum exchangeCode {
		//港交所
		HK("HKG"),
		//上海
		SH("SH-A"),
		//深圳
		SZ("SZ-A"),
		//美国
		US("US"),
		//IPO
		IPO("PRE-IPO");

		/**
		 * This is the prefix placed before ":" in every map key, for example "HKG" gives keys such
		 * as "HKG:<code>".
		 */
		public String exchange_code;

		exchangeCode(String exchange_code) {
			this.exchange_code = exchange_code;
		}
	}

	public static boolean isMarginable(String input_code) {
		if (TextUtils.isEmpty(input_code)) {
			return false;
		}
		String code = "";
		// "SH.600000" becomes "SH-A:600000" and is checked against the Shanghai map; the SZ branch
		// works the same way with "SZ-A:".
		if (input_code.startsWith("SH")) {
			code = input_code.replace("SH.", exchangeCode.SH.exchange_code + ":");
			return shMarginableStockMap.containsKey(code);
		} else if (input_code.startsWith("SZ")) {
			code = input_code.replace("SZ.", exchangeCode.SZ.exchange_code + ":");
			return szMarginableStockMap.containsKey(code);
		} else if (StringUtil.isNumeric(input_code)) {
			// All-digit input is treated as a Hong Kong code: it goes through
			// StringUtil.formatCode with width 5 and then gets the "HKG:" prefix.
			code = StringUtil.formatCode(input_code, 5);
			code = exchangeCode.HK.exchange_code + ":" + code;
			return hkMarginableStockMap.containsKey(code);
		} else {
			// Everything else is treated as US: "US.AAPL" becomes "US:AAPL". Input without "US."
			// is looked up unchanged.
			code = input_code.replace("US.", exchangeCode.US.exchange_code + ":");
			return usMarginableStockMap.containsKey(code);
		}
	}

	public static boolean isCCOG(String input_code) {
		if (TextUtils.isEmpty(input_code)) {
			return false;
		}

		// An "A." code is mapped by its first digit: "A.600519" becomes "SH.600519" and then
		// "SH-A:600519", while "A.000001" becomes "SZ.000001" and then "SZ-A:000001".
		if(input_code.startsWith("A.")) {
			String tempStr = input_code.replace("A.", "");
			input_code = tempStr.startsWith("6") ? "SH." + tempStr : "SZ." + tempStr;
		}

		if(input_code.startsWith("SH")) {
			String code = input_code.replace("SH.", exchangeCode.SH.exchange_code + ":");
			return ccogMap.containsKey(code);
		} else if(input_code.startsWith("SZ")) {
			String code = input_code.replace("SZ.", exchangeCode.SZ.exchange_code + ":");
			return ccogMap.containsKey(code);
		} else {
			// Codes that are neither SH nor SZ are looked up in the CCOG map exactly as given.
			return ccogMap.containsKey(input_code);
		}
	}

	public static LinkedHashMap<String, MarginableStock> getCCOGMap() {
		return ccogMap;
	}

	/**
	 * Returns the CCOG map key when one matches, otherwise the input, possibly rewritten from "A."
	 * to "SH." or "SZ.". Null or empty input is returned unchanged.
	 */
	public static String getBSCCOGCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return code;
		}

		if(code.startsWith("A.")) {
			String tempStr = code.replace("A.", "");
			code = tempStr.startsWith("6") ? "SH." + tempStr : "SZ." + tempStr;
		}

		if(code.startsWith("SH")) {
			String shCode = code.replace("SH.", exchangeCode.SH.exchange_code + ":");
			// For example, "SH.600519" returns "SH-A:600519" only if that key is in the CCOG map;
			// otherwise it returns "SH.600519".
			return ccogMap.containsKey(shCode) ? shCode : code;
		} else if(code.startsWith("SZ")) {
			String sz_code = code.replace("SZ.", exchangeCode.SZ.exchange_code + ":");
			return ccogMap.containsKey(sz_code) ? sz_code : code;
		}
		return code;
	}

	public static LinkedHashMap<String, MarginableStock> getMarginableStockMap_hk() {
		return hkMarginableStockMap;
	}
	public static LinkedHashMap<String, MarginableStock> getMarginableStockMap_sh() {
		return shMarginableStockMap;
	}
	public static LinkedHashMap<String, MarginableStock> getMarginableStockMap_sz() {
		return szMarginableStockMap;
	}
	public static LinkedHashMap<String, MarginableStock> getMarginableStockMap_us() {
		return usMarginableStockMap;
	}
	public static LinkedHashMap<String, MarginableStock> getMarginableStockMap_ipo() {
		return ipoMarginableStockMap;
	}
}

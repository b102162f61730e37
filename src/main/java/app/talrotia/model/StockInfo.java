/*
 * Holds a stock code, nameCh, nameEn and globalExchangeCode. getName chooses between the two names
 * by the language setting each time it is called and falls back to the other name when the
 * preferred one is null or empty.
 */
package app.talrotia.model;

import com.talrotia.library.external.utils.SettingLibHelper;

public class StockInfo {
	String code; // 股票代码
	String nameCh; // 股票中文名称
	String nameEn; // 股票英文名称
	String globalExchangeCode;

	public StockInfo(String code, String gec, String tcName, String scName,	String enName) {
		this.code = code;
		this.globalExchangeCode = gec;
		// Chooses between tcName and scName as the Chinese name by the language setting at
		// construction time.
		if (SettingLibHelper.checkLan(SettingLibHelper.TC))
			nameCh = tcName;
		else
			nameCh = scName;
		this.nameEn = enName;
	}

	/**
	 * Stores nameCh as given, with no language check, and leaves globalExchangeCode null.
	 */
	public StockInfo(String code, String nameCh, String nameEn) {
		super();
		this.code = code;
		this.nameCh = nameCh;
		this.nameEn = nameEn;
	}

	public String getCode() {
		return code;
	}

	public String getGlobalExchangeCode() {
		return globalExchangeCode;
	}

	/**
	 * Under TC or SC it prefers nameCh, and under ENG it prefers nameEn. Any other setting returns
	 * nameEn with no fallback. For example, TC with nameCh "" and nameEn "ABC" returns "ABC", and
	 * if both names are empty it returns the second one.
	 */
	public String getName() {
		String name = "";
		if (SettingLibHelper.checkLan(SettingLibHelper.TC)) {
			name = nameCh;
			if (name == null || name.equals(""))
				name = nameEn;
		} else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
			name = nameCh;
			if (name == null || name.equals(""))
				name = nameEn;
		} else if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
			name = nameEn;
			if (name == null || name.equals(""))
				name = nameCh;
		} else {
			name = nameEn;
		}
		return name;
	}

	public String toString() {
		return "StockStruct [code=" + code + ", namech=" + nameCh
				+ ", nameen=" + nameEn + "]";
	}
}

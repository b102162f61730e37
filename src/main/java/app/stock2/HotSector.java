/*
 * Holds a hot sector's level, its names in three forms and an array of codes, and picks the name
 * to show from the current language setting.
 */
package app.stock2;

import com.talrotia.library.external.utils.SettingLibHelper;

public class HotSector {
	String level;
	String enName;
	String tcName;
	String scName;
	String[] sCodes;
	
	public String getEnName() {
		return enName;
	}
	
	public String getLevel() {
		return level;
	}
	
	/**
	 * Checks the SC setting first and then ENG, and any other setting falls back to tcName, so
	 * when neither check passes the TC name is returned even if it is null.
	 */
	public String getName() {
    if(SettingLibHelper.checkLan(SettingLibHelper.SC))
       return this.getScName();
    else if(SettingLibHelper.checkLan(SettingLibHelper.ENG))
     return this.getEnName();

		return this.getTcName();
	}
	
	public String[] getS_Codes() {
		return sCodes;
	}

	public String getScName() {
		return scName;
	}

	public String getTcName() {
		return tcName;
	}
	
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
	public void setS_Codes(String[] sCodes) {
		this.sCodes = sCodes;
	}

	public void setScName(String scName) {
		this.scName = scName;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}

    @Override
    public String toString() {

        String text  = "level = "+this.getLevel();
               text += ", enName = "+this.getEnName();
               text += ", tcName = "+this.getTcName();
               text += ", scName = "+this.getScName();
        return text;
    }
}

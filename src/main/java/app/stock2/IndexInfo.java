/*
 * Describes an index entry with a code, a level, a sort position and names, and each full name of
 * the form "code - name" is split into a short name and a display code. Entries sort by their
 * position parsed as an integer, are equal by code alone, and return a name or full name chosen
 * from the current language setting.
 */
package app.stock2;

import com.talrotia.library.external.utils.SettingLibHelper;

public class IndexInfo implements Comparable<Object>{
    String level ;
    //代码
    String code ;
    String enName = "";
    String tcName ;
    String scName ;
    String position ; //排序
    String fullEnName = null ;
    String fullTcName = null;
    String fullScName = null;
    Integer underlyingStockCode = 0;
    String displayCode = "";
    
	/**
	 * A position that is null or not an integer counts as 0, so "3" against "abc" compares as 3 to
	 * 0 and sorts after it. other must be an IndexInfo, or the cast throws ClassCastException.
	 */
	@Override
	public int compareTo(Object other) {
		IndexInfo indexInfo = (IndexInfo)other;
		Integer x = 0;
		try {
			x =  Integer.parseInt(position);
        } catch (Exception e) {
        }
		
		Integer y = 0;
		try {
			y =  Integer.parseInt(indexInfo.getPosition());
        } catch (Exception e) {
        }
		
		return x.compareTo(y);
		
	}
	
	@Override
	public boolean equals(Object obj) {
		// Only code is compared, and two null codes are equal.
		return (obj instanceof IndexInfo)
				&& (code == null ? ((IndexInfo)obj).code == null : code.equals(((IndexInfo)obj).code));
	}
	

    public String getCode() {
        return code;
    }

    public String getDisplayCode()
    {
        return this.displayCode;
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Checks SC, then TC, then ENG and returns an empty string when none matches; the field it
     * picks may still be null.
     */
    public String getFullName() {
    	if (SettingLibHelper.checkLan(SettingLibHelper.SC)) 
            return this.fullScName;
        else if (SettingLibHelper.checkLan(SettingLibHelper.TC))
            return this.fullTcName;
        else if (SettingLibHelper.checkLan(SettingLibHelper.ENG))
            return this.fullEnName;
    	return "";
    }

    public String getLevel() {
        return level;
    }

    /**
     * Starts from enName and replaces it first with a non-empty TC name and then with a non-empty
     * SC name, so SC wins when both checks pass and an empty local name keeps the English one.
     */
    public String getName() {
    	String name = getEnName();
        if(SettingLibHelper.checkLan(SettingLibHelper.TC)){
        	String str = getTcName();
            if(str != null&&str.length()>0){
            	name = str;                
            }
        }
        if(SettingLibHelper.checkLan(SettingLibHelper.SC)){
        	String str = getScName();
            if(str != null&&str.length()>0){
            	name = str;                
            }
    	}
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getScName() {
        return scName;
    }

    public String getTcName() {
        return tcName;
    }


	public void setCode(String code) {
        this.code = code;
    }

    /**
     * "A1 - Some Index" gives enName "Some Index" and sets displayCode to "A1" only if displayCode
     * is still empty. With no separator the whole string becomes enName, and beyond two parts only
     * the second is kept.
     */
    public void setFullEnName(String str) {
    	fullEnName = str;
    	enName = str;
    	if(str != null){
    		String[] split = str.split(" - ");
    		if(split.length >= 2){
    			enName = split[1];
    			if(displayCode == null || displayCode.length() < 1)
    				displayCode = split[0];
    		}
    	}
    }

    public void setFullScName(String name) {
    	fullScName = name;
    	scName = name;
    	if(name != null){
    		String[] split = name.split(" - ");
    		if(split.length >= 2){
    			scName = split[1];
    			if(displayCode == null || displayCode.length() < 1)
    				displayCode = split[0];
    		}
    	}
    }

    public void setFullTcName(String name) {
    	fullTcName = name;
    	tcName = name;
    	if(name != null){
    		String[] split = name.split(" - ");
    		if(split.length >= 2){
    			tcName = split[1];
    			if(displayCode == null || displayCode.length() < 1)
    				displayCode = split[0];
    		}
    	}
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public String toString()
    {
        String text = "level: " + this.level + " ,code: " + this.code + " ,enName: " + this.enName + " ,tcName: " + this.tcName + " ,scName: " + this.scName + " ,position: " + this.position + " ,SpererateString:  - " + " ,fullEnName: "+this.fullEnName + " ,fullTcName: "+this.fullTcName+ " ,fullScName: "+this.fullScName + " ,underlyingStockCode: "+this.underlyingStockCode;
        return text + "\n";
    }
}

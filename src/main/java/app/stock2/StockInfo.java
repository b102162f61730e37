/*
 * Holds a stock's names and ranking values. Setting a TC, SC or EN name also stores two stripped
 * copies: one with a few separators removed and one with a longer list of symbols removed.
 */
package app.stock2;

public class StockInfo {
	
	private int type = -1;
    private String tcName;
    private String scName;
    private String enName;
    private String pyName;
    
    private int rank = -1;
    private int weight = -1;
    private int order = -1;
    private int priority = -1;
    
    private String noSpecialSymbolTcName;
    private String noSpecialSymbolEnName;
    private String noSpecialSymbolScName;
    
    
    private String tcNameNoSymbols;
    private String enNameNoSymbols;
    private String scNameNoSymbols;
    
    /**
     * The list is split on commas, so each piece is removed as a literal string and a comma itself
     * is never removed. For example, "Co.(A)" becomes "CoA".
     */
    public String removeAllSymbol(String name){
    	String str = "/,*,+,-, ,.,!,@,#,%,^,&,（,）,<,>,?,：,“,‘,{,},_,',﹒,(,),\"";
    	String[] split = str.split(",");
    	for (String string : split) {
			name = name.replace(string, "");
		}
    	return name;
    }
    
    /**
     * Removes the short list in the same way, so "A-B.C" becomes "ABC".
     */
    public String removeNotNeedSymbol(String name){
    	String str = "/,*,+,-, , ,.";

    	String[] split = str.split(",");
    	for (String string : split) {
			name = name.replace(string, "");
		}
    	return name;
    }
    
    
	/**
	 * The name must not be null, because both strip methods call replace on it.
	 */
	public void setEnName(String enName) {
		this.enName = enName;
		setNoSpecialSymbolEnName(removeNotNeedSymbol(enName));
		this.enNameNoSymbols = removeAllSymbol(enName);
	}
	public void setNoSpecialSymbolEnName(String noSpecialSymbolEnName) {
		this.noSpecialSymbolEnName = noSpecialSymbolEnName;
	}
	public void setNoSpecialSymbolScName(String noSpecialSymbolScName) {
		this.noSpecialSymbolScName = noSpecialSymbolScName;
	}
	public void setNoSpecialSymbolTcName(String noSpecialSymbolTcName) {
		this.noSpecialSymbolTcName = noSpecialSymbolTcName;
	}
	public void setPyName(String pyName) {
		this.pyName = pyName;
	}
	public void setScName(String scName) {
		this.scName = scName;
		setNoSpecialSymbolScName(removeNotNeedSymbol(scName) );
		this.scNameNoSymbols = removeAllSymbol(scName);
	}
	
	public void setTcName(String tcName) {
		this.tcName = tcName;
		setNoSpecialSymbolTcName(removeNotNeedSymbol(tcName));
		this.tcNameNoSymbols = removeAllSymbol(tcName);
	}
	public void setType(int type) {
		this.type = type;
	}
    
}

/*
 * Wraps a String array that setMemo stores by reference, without copying it.
 */
package app.talrotia.model;

public class Memo {
	private String[] memo;
	
	public void setMemo(String[] memo) {
		this.memo = memo;
	}
	
}

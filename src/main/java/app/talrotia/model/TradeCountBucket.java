/*
 * Holds up, count, down and noTrv as nullable Long values. getNo and setNo read and write the
 * count field.
 */
package app.talrotia.model;

public class TradeCountBucket {

	private Long up;// 升市成交笔数
	private Long count;// 平市成交笔数
	private Long down;// 跌市成交笔数
	private Long noTrv;

	public Long getDown() {
		return down;
	}

	public Long getNo() {
		return count;
	}

	public Long getNoTrv() {
		return noTrv;
	}

	public Long getUp() {
		return up;
	}

	public void setDown(Long down) {
		this.down = down;
	}

	public void setNo(Long no) {
		this.count = no;
	}

	public void setNoTrv(Long noTrv) {
		this.noTrv = noTrv;
	}

	public void setUp(Long up) {
		this.up = up;
	}

	@Override
	public String toString() {
		String temp = "";
		// Labels count as no in the output, and any field left unset prints as the literal null.
		temp += "up=" + this.up + ";";
		temp += "no=" + this.count + ";";
		temp += "down=" + this.down;
		temp += "noTrv=" + this.noTrv;
		return temp;
	}

}

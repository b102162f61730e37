/*
 * Pairs a field key, fixed at construction, with a mutable string value and a snapshot flag that
 * starts false.
 */
package app.talrotia.model;

//盘面字段数据结构
public class FieldValue {
	// (类型 key), field: 字段类型 value: 取值
	private String field;
	/**
	 * Stays null until setValue is called, because the constructor sets only the field key.
	 */
	private String value;
	private boolean snapshot = false;

	public FieldValue(String field) {
		this.field = field;
	}

	public String getField() {
		return this.field;
	}

	public String getValue() {
		return this.value;
	}

	public boolean isSnapshot() {
		return this.snapshot;
	}

	public void setSnapshot(boolean flag) {
		this.snapshot = flag;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

/*
 * Base for protocol processors: readHeader splits a header into type, name, subType and extra,
 * readLine splits a data line into fields, and subclasses implement process.
 */
package app.protocol;

import java.util.Vector;

public abstract class ProtocolProcessor {
	public static String CODE_0 = "0";
	public static String CODE_1 = "1";
	public static String CODE_2 = "2";
	public static String CODE_1_ALT = "1";
	/** 类型，名称，* */
	protected String type, name, subType, extra;
	/** FLAG在字符串数组中的位置* */
	protected int flagIndex = -1;

	/**
	 * 读取头信息
	 * 
	 * @param pVector
	 *            头信息
	 */
	public void readHeader(Vector<String> pVector) {
		if (pVector == null || pVector.size() == 0)
			return;
		// 获取头信息
		String[] headerStrs = new StringBuilder(pVector.get(0)).replace(pVector.get(0).length() - 1, pVector.get(0).length(), " ").toString().trim().split(",");
		type = headerStrs[0];
		name = headerStrs[1];
		if (headerStrs.length > 2)
			subType = headerStrs[2];
		else
			subType = "";
		if (headerStrs.length > 3)
			extra = headerStrs[3];
		else
			extra = "";
	}

	/**
	 * 每行的内容
	 */
	public Vector<String> readLine(String line) {
		String[] tempItem = line.split(",");
		Vector<String> totalStrs = new Vector<String>(tempItem.length);
		for (int i = 0, len = tempItem.length; i < len; i++) {
			// flagIndex ends at the last field equal to "1", e.g. "a,1,b,1" gives 3, and keeps its
			// earlier value when the line has none.
			if (tempItem[i].equals("1")) {
				flagIndex = i;
			}
			totalStrs.add(tempItem[i]);
		}
		return totalStrs;
	}

	/**
	 * 归类
	 */
	public abstract void process(Vector<String> pVector);
}

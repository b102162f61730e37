/*
 * Splits each comma-separated line into a map of seven named fields.
 */
package app.news;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Sync Data formatter
 * 
 *
 */
public abstract class SyncFormatter {
	/**
	 * 
	 * Sync Data formatter
	 * 
	 */
	public static ArrayList<HashMap<String, String>> format4Sync(ArrayList<String> lineData) {
		// Null input yields null rather than an empty list.
		if (lineData == null) {
			return null;
		}
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (String line : lineData) {
			HashMap<String, String> map = new HashMap<String, String>();
			String[] lines = line.split(",");
			// Short lines are skipped and fields after the seventh are ignored; split drops
			// trailing empty strings, so "a,b,c,d,e,f," gives six parts and is skipped.
			if(lines.length<7) {
				continue;
			}
			map.put("code", lines[0]);    
			map.put("shrHld", lines[1]);
			map.put("priceAvg", lines[2]);
			map.put("handingfee", lines[3]);
			map.put("date",lines[4]);
			map.put("remarks", lines[5]);
			map.put("corderNO", lines[6]);
			data.add(map);
		}
		return data;
	}
}

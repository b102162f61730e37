/*
 * Turns dividend JSON replies into a positional ArrayList: two header strings, then a list holding
 * one map per "content" element, each map copying every key and value of that element. The three
 * methods differ only in which two headers they read. On a JSONException the partly filled list is
 * returned, so callers can't count on three entries.
 */
package app.news;

import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Dividend Formatter
 * 
 *
 */
public class DividendFormatter {
    /**
     * 
     * Dividend Formatter
     * 
     */
    public ArrayList<Object> formatDividendNewsest(String str){
        // Layout on success: index 0 pageno, 1 noofpage, 2 the list of row maps.
        ArrayList<Object> result = new ArrayList<Object>();
        ArrayList<HashMap<String,Object>> resultList = new ArrayList<HashMap<String,Object>>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			result.add(jsonObj.getString("pageno"));
			result.add(jsonObj.getString("noofpage"));
			JSONArray jsonAry = jsonObj.getJSONArray("content");
			for(int i=0;i<jsonAry.length();i++){
				HashMap<String,Object> dataInfoMap = new HashMap<String,Object>();
				JSONObject jsonObject = jsonAry.getJSONObject(i);
				// Values are copied as JSON returns them, so numbers keep their JSON type and
				// nested objects or arrays stay JSONObject or JSONArray.
				Iterator<String> keys = jsonObject.keys();
				while( keys.hasNext() ){
					String key = (String)keys.next();
					dataInfoMap.put(key, jsonObject.get(key));
				}
				resultList.add(dataInfoMap);
			}
			// The row list is appended only after every element parses; any earlier failure leaves
			// result with fewer than three entries.
			result.add(resultList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return result;
    }
    /**
     * 
     * Dividend Formatter
     * 
     */
    public ArrayList<Object> formatDividendPersonal(String str){
        ArrayList<Object> result = new ArrayList<Object>();
        ArrayList<HashMap<String,Object>> resultList = new ArrayList<HashMap<String,Object>>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			result.add(jsonObj.getString("code"));
			// English prefers nameeng and falls back to namechi when it is empty; other languages
			// do the reverse. Both keys must exist, since getString throws on a missing one.
			if(SettingLibHelper.checkLan(SettingLibHelper.ENG))
				result.add(StringUtil.isEmpty(jsonObj.getString("nameeng"))?
										jsonObj.getString("namechi"):jsonObj.getString("nameeng"));
			else
				result.add(StringUtil.isEmpty(jsonObj.getString("namechi"))?
										jsonObj.getString("nameeng"):jsonObj.getString("namechi"));
			JSONArray jsonAry = jsonObj.getJSONArray("content");
			for(int i=0;i<jsonAry.length();i++){
				HashMap<String,Object> dataInfoMap = new HashMap<String,Object>();
				JSONObject jsonObject = jsonAry.getJSONObject(i);
				Iterator<String> keys = jsonObject.keys();
				while( keys.hasNext() ){
					String key = (String)keys.next();
					dataInfoMap.put(key, jsonObject.get(key));
				}
				resultList.add(dataInfoMap);
			}
			result.add(resultList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return result;
    }


	/**
	 * Same layout as the personal variant, but the name is read from a single "name" field with no
	 * language choice.
	 */
	public ArrayList<Object> formatDividendPersonalUS(String str){
		ArrayList<Object> result = new ArrayList<Object>();
		ArrayList<HashMap<String,Object>> resultList = new ArrayList<HashMap<String,Object>>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			result.add(jsonObj.getString("code"));
			result.add(jsonObj.getString("name"));
			JSONArray jsonAry = jsonObj.getJSONArray("content");
			for(int i=0;i<jsonAry.length();i++){
				HashMap<String,Object> dataInfoMap = new HashMap<String,Object>();
				JSONObject jsonObject = jsonAry.getJSONObject(i);
				Iterator<String> keys = jsonObject.keys();
				while( keys.hasNext() ){
					String key = (String)keys.next();
					dataInfoMap.put(key, jsonObject.get(key));
				}
				resultList.add(dataInfoMap);
			}
			result.add(resultList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}

/*
 * Parses JSON replies for message add, delete, modify and search calls into a status code, a flat
 * map of string fields, or a map holding a list of per-message maps. Each method is independent:
 * null or empty input returns null, or -1 for the delete parser. A JSONException is printed and
 * whatever the map already holds is returned, so a reply missing a later field yields a partial
 * map rather than null.
 */
package app.news;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageResponseParser {

    public HashMap<String, String> formatAddMsges(String data) {
        // The map is created before any field is read, so if "totalCount" is missing the result
        // holds only "resultCode".
        if (data == null || data.equals("")) return null;
        JSONObject jsonObject = null;
        HashMap<String, String> map = null;
        try {
            jsonObject = new JSONObject(data);
            map = new HashMap<String, String>();
            map.put("resultCode", jsonObject.getString("resultCode"));
            map.put("totalCount", jsonObject.getString("totalCount"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns resultCode as an int, or -1 when the input is null or empty, the field is missing,
     * or its text is not an integer. For example, "abc" raises NumberFormatException, which is
     * caught, so the result is -1.
     */
    public int formatDelMsg(String data) {
        if (data == null || data.equals("")) return -1;
        JSONObject jsonObject = null;
        int code = -1;
        try {
            jsonObject = new JSONObject(data);
            code = Integer.valueOf(jsonObject.getString("resultCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Same partial-map behaviour as formatAddMsges, for "resultCode", "result" and "time" in that
     * order.
     */
    public HashMap<String, String> formatModifyMsges(String data) {
        if (data == null || data.equals("")) return null;
        JSONObject jsonObject = null;
        HashMap<String, String> map = null;
        try {
            jsonObject = new JSONObject(data);
            map = new HashMap<String, String>();
            map.put("resultCode", jsonObject.getString("resultCode"));
            map.put("result", jsonObject.getString("result"));
            map.put("time", jsonObject.getString("time"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The result map holds "resultCode" and, under "list", one map per element of the "result"
     * array, with the element's keys and raw JSON values copied unchanged.
     */
    public HashMap<String, Object> formatSearchMsges(String data) {
        if (data == null || data.equals("")) return null;
        JSONObject jsonObject = null;
        HashMap<String, Object> map = null;
        try {
            jsonObject = new JSONObject(data);
            map = new HashMap<String, Object>();
            map.put("resultCode", jsonObject.getString("resultCode"));
            JSONArray array = jsonObject.getJSONArray("result");
            ArrayList list = new ArrayList<HashMap<String, Object>>();
            map.put("list", list);

            for (int index = 0; index < array.length(); index++) {
                JSONObject content = array.getJSONObject(index);
                Iterator<String> itr = array.getJSONObject(index).keys();
                HashMap<String, Object> msgDetail = new HashMap<String, Object>();
                // Each detail map is added to the list before it is filled, so a failure part-way
                // through a row leaves that row's partial map in the result.
                list.add(msgDetail);
                while (itr.hasNext()) {
                    String key = itr.next();
                    msgDetail.put(key, content.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}

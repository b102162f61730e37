package app.news;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Turns the upcoming-IPO replies into the rows the IPO lists show. A reply is a JSON object with a
 * "remark" and one array named after its type ("listing" or "listed", as "prelisting" for
 * PreListingResponse); each array entry becomes a map of its fields as text, a JSON null as "".
 */
public abstract class IpoFormatter {

    public static ArrayList<HashMap<String, Object>> formatListingIpo(String response) {
        return formatRows(response, "listing");
    }

    public static ArrayList<HashMap<String, Object>> formatListedIpo(String response) {
        return formatRows(response, "listed");
    }

    /** An unreadable reply gives an empty list. */
    private static ArrayList<HashMap<String, Object>> formatRows(String response, String type) {
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray items = new JSONObject(response).optJSONArray(type);
            if (items == null) {
                return rows;
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                HashMap<String, Object> row = new HashMap<String, Object>();
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    row.put(key, item.isNull(key) ? "" : item.optString(key));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }
}

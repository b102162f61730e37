/*
 * Turns JSON array text into a map of the first element's top-level keys and string values. For
 * [{"user":"a","region":"b"},{"x":"y"}] it returns {user=a, region=b} and ignores the second
 * object.
 */
package app.talrotia.request;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginResultParser {
    public static HashMap<String, String> formatLoginResult2(String result) {
        HashMap<String,String> values = new HashMap();
        JSONArray loginDate = null;
        try {
            loginDate = new JSONArray(result);
            JSONObject jObject = loginDate.getJSONObject(0);
            Iterator<String> it = jObject.keys();

            while(it.hasNext()){
                String key = it.next();
                String value = jObject.getString(key);

                values.put(key, value);
            }
        } catch (JSONException e) {
            // Bad JSON, an empty array, or a first element that is not an object is printed here.
            // The map is still returned, either empty or holding the keys read before the failure.
            e.printStackTrace();
        }
     return values;
    }
}

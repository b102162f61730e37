/*
 * Builds a stock autocomplete search URL from a typed key, a market type and the app language,
 * sends it as a string request, and parses the JSON array reply into StockInfo entries kept in the
 * static vector stocks. The response listener clears that vector, refills it and hands the vector
 * itself, with the original key, to the callback. A later response therefore clears and refills
 * the same contents an earlier caller received. When the trace logger applies, a running call
 * number pairs each logged request with its logged response.
 */
package app.news;

import app.api.trace.CountedApiLogger;
import app.config2.DebugSettings;
import app.talrotia.model.StockInfo;
import app.talrotia.request.Logger;
import app.resources.StringIds;

import android.text.TextUtils;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Stock information autocomplete helper.
 * This class will search for the possible stock according to input date retrieve from server.
 *
 */
public abstract class BrokerAutoFormatter {
    /** Autocomplete result. */
    protected static Vector stocks = new Vector<StockInfo>();

    /**
     * Returns nothing; results arrive only through callback from the response listener. type picks
     * the exchange parameter: 0, 1 and 2 map to fixed values, and any other value sends an empty
     * exchange.
     */
    public static void formatter(final String key,final int type,final StockCallback callback) {
        /*
         * type=0 HK 1 US 2 AS2
		 */
        String url_broker_autocomplete = LibUiUtils.getString(StringIds.com_talrotia_broker_autocomplete_serach);


        String param_type;
        switch (type) {
            case 0:
                param_type = "HK";
                break;
            case 1:
                // Type 1 carries an extra query parameter inside the exchange value, giving
                // "exchange=US&uscode=IB"; the same type later reads "mscode" instead of "code"
                // from each reply element.
                param_type = "US&uscode=IB";
                break;
            case 2:
                param_type = "AS2";
                break;
            default:
                param_type = "";
        }
        String param_lang = "TC";

        // result unused
        if (!SettingLibHelper.checkLan(SettingLibHelper.TC)) {
            SettingLibHelper.checkLan(SettingLibHelper.ENG);
        }
        // Only an SC or ENG setting switches the parameter to SC; every other language keeps TC.
        if ( SettingLibHelper.checkLan(SettingLibHelper.SC) || SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
            param_lang = "SC";
        }
		// Example: with TC, type 0 and key "0700", the query becomes
		// "?lang=TC&exchange=HK&q=0700".
		String url = url_broker_autocomplete + "?";
		url += "lang=" + param_lang;
		url += "&exchange=" + param_type;
		String encodedKey;
		try {
			// Encoding keeps spaces and non-ASCII input valid in the query; a space, for instance,
			// becomes "+".
			encodedKey = URLEncoder.encode(key, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			encodedKey = null;
		}
		url += "&q=" + encodedKey;


		CountedApiLogger traceLogger = DebugSettings.mockConfigC;
		// The count is -1 when tracing is off; it is captured as final so the listener can log the
		// matching response number.
		final int responseCount = traceLogger.isApplicable() ? traceLogger.incrementAndGetCallCount():-1;
		if(traceLogger.isApplicable()){
			Logger.debug(traceLogger.logTag, "//---------------------------(BrokerAutoFormatter: send4StringData)---------------------------//");
            Logger.debug(traceLogger.logTag,"---> Request #"+ responseCount);
            Logger.debug(traceLogger.logTag,"URL: "+ url);
		}

        RequestCommand.send4StringData(new Response.Listener<String>() {
                                           @Override
                                           public void onResponse(String response) {
                                               // Clearing first means a null reply leaves the
                                               // vector empty, while a JSONException partway
                                               // through keeps the entries added before it; the
                                               // callback still runs in both cases.
                                               stocks.clear();
                                               if (response != null) {
                                                   // keep only the JSON array part of the response
                                                   int start = response.indexOf("["), end = response.lastIndexOf("]");
                                                   // Anything outside the outermost brackets is
                                                   // dropped, so "cb([...]);" becomes "[...]"; without
                                                   // such a pair the whole text is parsed as is.
                                                   if (start >= 0 && end > start) {
                                                       response = response.substring(start, end +1);
                                                   }
                                                   try {
                                                       JSONArray autoCompleteArray = new JSONArray(response);
                                                       for(int i=0;i<autoCompleteArray.length();i++){
                                                           // Each element must be a JSON object, and getString
                                                           // throws if a name field is absent, which ends the
                                                           // loop at that element.
                                                           JSONObject autoCompleObj = (JSONObject) autoCompleteArray.get(i);
                                                           StockInfo stockInfo;
                                                           if(type==1) {
                                                               stockInfo = new StockInfo(autoCompleObj.getString("mscode"),
                                                                       autoCompleObj.getString("namech"), autoCompleObj.getString("nameen"));
                                                           }else{
                                                               stockInfo = new StockInfo(autoCompleObj.getString("code"),
                                                                       autoCompleObj.getString("namech"), autoCompleObj.getString("nameen"));
                                                           }
                                                           stocks.add(stockInfo);
                                                       }
                                                   } catch (JSONException e) {
                                                       e.printStackTrace();
                                                   }

                                               }
                                               // With a null callback the response only updates the
                                               // static vector.
                                               if (callback != null) {
												   CountedApiLogger traceLogger = DebugSettings.mockConfigC;
												   if(traceLogger.isApplicable()) {
													   Logger.debug(traceLogger.logTag, "<--- Response #"+ responseCount);
													   Logger.debug(traceLogger.logTag,"Key: " + key);
													   List<String> stockNames = new ArrayList<>();
													   // The cast is needed because the field is declared
													   // as a raw Vector.
													   for(StockInfo info : (Vector<StockInfo>) stocks){
														   stockNames.add(info.getName());
													   }
													   Logger.debug(traceLogger.logTag, "Stock name list: " + TextUtils.join(",", stockNames));
													   Logger.debug(traceLogger.logTag, "//--------------------------------------------------------------------------------------------//");
												   }
												   // The key this request was built from is passed back
												   // so the caller can tell which input the list
												   // answers.
												   callback.stockCallBack(stocks, key);
                                             }

                                           }
                                       }

                ,new Response.ErrorListener() {
                    // Failures are swallowed here, so the callback is not called for a failed
                    // request.
                    @Override
                    public void onErrorResponse(VolleyError error) {   }
                }, url, "");



    }
    /**
     * Receives the shared result vector and the searched key.
     */
    public interface StockCallback{
        void stockCallBack(Vector<StockInfo> data, String key);
    }
}

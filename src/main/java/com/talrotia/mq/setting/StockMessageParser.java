/*
 * Turns JSON response strings into HashMaps. One method keeps only the resultCode of a response;
 * the other also pulls out totalCount and the list of non-empty stock values when resultCode is
 * "0". Both return null when the input is null, empty or does not parse as a JSON object, and the
 * two methods share no state.
 */
package com.talrotia.mq.setting;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: StockMessageParser 
 * @Description: 解析获取到股票信息的数据
 */
public class StockMessageParser {

    /** 
     * @Title: formatAddMsges 
     * @Description: 解析返回数据中的resultCode
     */
    public HashMap<String,String> formatAddMsges(String jsonMsges){
        // Stays null unless the string parses as a JSON object; if parsing works but resultCode is
        // missing, the caught JSONException leaves an empty map to be returned.
        HashMap<String,String> jsonTypeAndIds = null;
        if(jsonMsges != null && !jsonMsges.equals("")){
            
            try {
                
                JSONObject json =new JSONObject(jsonMsges);
                
                jsonTypeAndIds=new HashMap<String,String>();
                //接受返回的resultCode存到MAP里
                jsonTypeAndIds.put("resultCode", json.getString("resultCode"));
            } catch (JSONException e) {
                //解析失败执行的代码  
                e.printStackTrace();  
            } 
        }
        return jsonTypeAndIds;
    }
    
    /** 
     * @Title: formatSelectMsges 
     * @Description: 解析获取自选股数据
     */
    public HashMap<String,Object> formatSelectMsges(String jsonMsges){
        
        // Follows the same null-or-map rule as formatAddMsges, so callers must check for null
        // before reading any key.
        HashMap<String,Object> jsonTypeAndIds = null;
        if(jsonMsges != null && !jsonMsges.equals("")){
            JSONArray jsonArray = null;
            int arrayLen = 0;
            try {
                JSONObject json =new JSONObject(jsonMsges);
                jsonTypeAndIds=new HashMap<String,Object>();
                //接受返回的resultCode存到MAP里
                jsonTypeAndIds.put("resultCode", json.getString("resultCode"));
                // Only resultCode "0" stores totalCount and the array; any other code leaves
                // jsonArray null, so the map holds just resultCode.
                if(json.getString("resultCode").equals("0")){
                    jsonTypeAndIds.put("totalCount", json.getString("totalCount"));
                    jsonArray = json.getJSONArray("result");
                    arrayLen = jsonArray.length();
                }else if(json.getString("resultCode").equals("-1")){
                    
                }
                
                // This inner try keeps per-element failures apart: a non-object element or a
                // missing stock key ends the loop before result is put, while the resultCode and
                // totalCount already stored are kept.
                try {
                    if(jsonArray != null){
                        ArrayList<String> stockcodes = new ArrayList<String>();
                        JSONObject jsonObject;
                        String stockcode="";
                        for (int i = 0; i < arrayLen ; i++) {
                            
                            jsonObject = (JSONObject) jsonArray.get(i);
                            
                            stockcode = jsonObject.getString("stock").toString();
                            // Empty stock strings are skipped, so for result
                            // [{"stock":"X"},{"stock":""}] the list holds only "X" while
                            // totalCount still reports the server's own count.
                            if(!stockcode.equals("")){
                                stockcodes.add(jsonObject.getString("stock").toString());
                            }
                        }
                        jsonTypeAndIds.put("result", stockcodes);
                    }
                    
                } catch (Exception e) {
                    //重写异常,不作处理
                }
            } catch (JSONException e1) {
                //解析失败执行的代码  
                e1.printStackTrace();  
            }
            
            
        }
        return jsonTypeAndIds;
    }
}

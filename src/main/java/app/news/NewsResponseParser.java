/*
 * Turns news-service JSON text into the maps, lists and model objects the news screens use. Most
 * methods walk a top-level array, usually "rows", and copy each element's fields into a HashMap
 * under lower-cased keys. They then rewrite a few fields: newsDate is reparsed and reformatted,
 * and nested arrays such as relProducts and relResReport become lists of string maps. The
 * list-building methods append to caller-owned collections, namely a day list, a day-to-rows map
 * and a flat row list, so repeated calls for successive pages keep growing the same grouping.
 * Every method catches JSONException and prints it, keeping whatever was built before the failure.
 */
package app.news;

import android.text.TextUtils;

import model.NewsArticle;
import app.news.model.NewsMessage;

import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.android.util.StringUtil;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import account.NewsCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsResponseParser {

    /**
     * The url argument is parsed directly as JSON text. Each object in "rows" becomes one map, and
     * objects with no keys are dropped.
     */
    public static ArrayList<HashMap<String, Object>> getHeadline(String url) {
        ArrayList<HashMap<String, Object>> contentlist = new ArrayList<HashMap<String, Object>>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(url);
            JSONArray arrayobject = (JSONArray) jsonObject.get("rows");
            for (int i = 0; i < arrayobject.length(); i++) {
                jsonObject = arrayobject.getJSONObject(i);
                Iterator<String> itr = jsonObject.keys();
                HashMap<String, Object> contentEntry = new HashMap<String, Object>();
                while (itr.hasNext()) {
                    String key = itr.next();
                    // Keys are stored lower-cased, so "newsDate" first lands under "newsdate" with
                    // its raw value. The branch below then overwrites that same slot.
                    contentEntry.put(key.toLowerCase(), jsonObject.get(key));
                    if ("newsDate".equals(key)) {
                        // The value is parsed with a seconds pattern, then the same formatter is
                        // switched to a minutes pattern and reused for output, so the seconds are
                        // dropped. If parsing fails, the raw value put above stays.
                        DateFormat dateFormat = StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = dateFormat.parse(jsonObject.get(key).toString());
                            ((SimpleDateFormat) dateFormat).applyPattern("yyyy-MM-dd HH:mm");
                            contentEntry.put("newsdate", dateFormat.format(date));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (contentEntry.size() > 0) {
                    contentlist.add(contentEntry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentlist;
    }
    //format broker news related information.
    public static HashMap<String, Object> formatBrokerNewsList(String url,
                                                               List<String> timestamplist,
                                                               Map<String, ArrayList<HashMap<String, Object>>> timestampContentMap,
                                                               List<HashMap<String, Object>> contentlistmap,
                                                               List<String> relatedCodes) {
        // Appends each row that has a newsDate to the caller's collections: contentlistmap
        // receives rows in order, timestamplist receives each day once, and timestampContentMap
        // maps a day to its rows. Rows without newsDate are parsed but not kept. The return value
        // is the last map in contentlistmap, which can come from an earlier call if this one added
        // nothing, or is an empty map when contentlistmap is empty.
        JSONObject jsonObject = null;
        JSONArray arrayobject = null;
        HashMap<String, Object> finalContent = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(url);
            arrayobject = (JSONArray) jsonObject.get("rows");
            int size = arrayobject.length();
            // exist is declared outside the row loop, but it is refreshed whenever a row sets
            // timestamp, and it is only read for such rows.
            boolean exist = false;
            for (int i = 0; i < size; i++) {
                HashMap<String, Object> contentEntry = new HashMap<String, Object>();
                jsonObject = (JSONObject) arrayobject.get(i);
                Iterator<String> itr = jsonObject.keys();
                String timestamp = null;
                while (itr.hasNext()) {
                    String key = itr.next();
                    contentEntry.put(key.toLowerCase(), jsonObject.get(key));
                    if ("relProducts".equals(key)) {//related stock codes.
                        ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
                        JSONArray relProductList = (JSONArray) jsonObject.get(key);
                        if (relProductList.length() > 0) {
                            for (int m = 0; m < relProductList.length(); m++) {
                                JSONObject para = relProductList.getJSONObject(m);
                                HashMap<String, Object> mapnew = new HashMap<String, Object>();
                                Iterator<String> itr2 = para.keys();
                                while (itr2.hasNext()) {
                                    String key2 = itr2.next();
                                    String value = para.getString(key2);
                                    mapnew.put(key2.toLowerCase(), value);
                                }
                                datalist.add(mapnew);
                            }
                        }
                        // relProducts is always replaced by a list of maps with lower-cased keys
                        // and string values. An empty array becomes an empty list.
                        contentEntry.put(key.toLowerCase(), datalist);
                    }
                    if ("relCategory".equals(key)) {//related category.
                        contentEntry.put(key.toLowerCase(), jsonObject.get(key).toString());
                    }
                    if ("relResReport".equals(key)) {//related reports; their stock codes are collected too.
                        ArrayList<HashMap<String, Object>> relproducts = new ArrayList<HashMap<String, Object>>();
                        JSONArray array = (JSONArray) jsonObject.get(key);
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject para = array.getJSONObject(j);
                                HashMap<String, Object> mapnew = new HashMap<String, Object>();
                                Iterator<String> itr2 = para.keys();
                                while (itr2.hasNext()) {
                                    String key2 = itr2.next();
                                    String value = para.getString(key2);
                                    mapnew.put(key2.toLowerCase(), value);
                                    if ("code".equals(key2)) {
                                        value = para.getString(key2);
                                        // A code is collected only if it is non-empty, not "0",
                                        // and its unprefixed text is not already in relatedCodes.
                                        // A checkCodevalid result of 1 adds "SH." before the code,
                                        // 2 adds "SZ.", and any other result adds the code bare;
                                        // for example, type 2 with code C adds "SZ.C".
                                        if (!StringUtil.isEmpty(value) && !"0".equals(value) && !relatedCodes.contains(value)) {
                                            int type = LibUiUtils.checkCodevalid(value);
                                            switch (type) {
                                                case 1:
                                                    value = "SH." + value;
                                                    break;
                                                case 2:
                                                    value = "SZ." + value;
                                                    break;
                                            }
                                            relatedCodes.add(value);
                                        }
                                    }
                                }
                                relproducts.add(mapnew);
                            }
                            // The raw relResReport value is replaced only when the array is
                            // non-empty. An empty array keeps the JSONArray stored by the generic
                            // put above.
                            contentEntry.put(key.toLowerCase(), relproducts);
                        }
                    }
                    if ("newsDate".equals(key)) {
                        // Parsing and formatting use the same seconds pattern here, so newsdate
                        // keeps full seconds instead of being cut to minutes as in the other
                        // parsers. A parse failure leaves the raw value.
                        DateFormat dateFormat = StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = dateFormat.parse(jsonObject.get(key).toString());
                            contentEntry.put("newsdate", dateFormat.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        timestamp = jsonObject.getString(key);
                        // The day key is the raw newsDate text before its first space, so the
                        // value must contain a space. Because timestamplist belongs to the caller,
                        // a day seen on an earlier page counts as existing.
                        timestamp = timestamp.substring(0, timestamp.indexOf(" "));
                        if (!timestamplist.contains(timestamp)) {
                            timestamplist.add(timestamp);
                            exist = false;
                        } else {
                            exist = true;
                        }
                    }
                }
                ArrayList<HashMap<String, Object>> contentlist;
                // A day first seen now starts a fresh list, while a known day reuses its list from
                // timestampContentMap, so rows from later pages append to the same day.
                if (!exist) {
                    contentlist = new ArrayList<HashMap<String, Object>>();
                } else {
                    contentlist = timestampContentMap.get(timestamp);
                }
                if (timestamp != null) {
                    contentlist.add(contentEntry);
                    timestampContentMap.put(timestamp, contentlist);
                    contentlistmap.add(contentEntry);
                }
            }
            if (contentlistmap.size() > 0) {
                finalContent = contentlistmap.get(contentlistmap.size() - 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalContent;
    }

    /**
     * Uses the same day grouping and return value as formatBrokerNewsList, without the
     * related-product or code handling. It also keeps the raw newsDate under "newsdate2" and
     * shortens "newsdate" to minutes.
     */
    public static HashMap<String, Object> formatNewsList(String url,
                                                         List<String> timestamplist,
                                                         Map<String, ArrayList<HashMap<String, Object>>> timestampContentMap,
                                                         List<HashMap<String, Object>> contentlistmap) {
        JSONObject jsonObject = null;
        JSONArray arrayobject = null;
        HashMap<String, Object> finalContent = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(url);
            arrayobject = (JSONArray) jsonObject.get("rows");
            int size = arrayobject.length();
            boolean exist = false;
            HashMap<String, Object> contentEntry = null;
            // Declared outside the loop, but reassigned for every row before it is used.
            ArrayList<HashMap<String, Object>> contentlist = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < size; i++) {
                contentEntry = new HashMap<String, Object>();
                jsonObject = (JSONObject) arrayobject.get(i);
                Iterator<String> itr = jsonObject.keys();
                String timestamp = null;
                while (itr.hasNext()) {
                    String key = itr.next();
                    contentEntry.put(key.toLowerCase(), jsonObject.get(key));
                    if ("newsDate".equals(key)) {
                        DateFormat dateFormat = StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = dateFormat.parse(jsonObject.get(key).toString());
                            // newsdate2 is written only after the parse succeeds, so a row with an
                            // unparsable date keeps just the raw "newsdate".
                            contentEntry.put("newsdate2", jsonObject.get(key).toString());
                            ((SimpleDateFormat) dateFormat).applyPattern("yyyy-MM-dd HH:mm");
                            contentEntry.put("newsdate", dateFormat.format(date));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        timestamp = jsonObject.getString(key);
                        // The day part is the text before the first space, as in
                        // formatBrokerNewsList. Rows with no newsDate are left out of all three
                        // collections.
                        timestamp = timestamp.substring(0, timestamp.indexOf(" "));
                        if (!timestamplist.contains(timestamp)) {
                            timestamplist.add(timestamp);
                            exist = false;
                        } else {
                            exist = true;
                        }
                    }
                }
                if (!exist) {
                    contentlist = new ArrayList<HashMap<String, Object>>();
                } else {
                    contentlist = timestampContentMap.get(timestamp);
                }
                if (timestamp != null) {
                    contentlist.add(contentEntry);
                    timestampContentMap.put(timestamp, contentlist);
                    contentlistmap.add(contentEntry);
                }
            }
            if (contentlistmap.size() > 0) {
                finalContent = contentlistmap.get(contentlistmap.size() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finalContent;
    }

    /**
     * Groups feature topics by their full raw "timestamp" value, without cutting it to a day. It
     * reads "topic_latest" when isLatest is true and "topic_catlist" otherwise. Grouping works by
     * adjacency: one list is kept open and is stored when a row brings a timestamp not yet in
     * timestamplist.
     */
    public static void formatFeatureNewsList(String url, List<String> timestamplist,
                                             Map<String, ArrayList<HashMap<String, Object>>> timestampContentMap,
                                             List<HashMap<String, Object>> contentlistmap, boolean isLatest) {
        JSONObject jsonObject = null;
        JSONArray arrayobject = null;
        try {
            jsonObject = new JSONObject(url);
            if (isLatest)
                arrayobject = (JSONArray) jsonObject.get("topic_latest");
            else
                arrayobject = (JSONArray) jsonObject.get("topic_catlist");
            int size = arrayobject.length();
            boolean exist = false;
            HashMap<String, Object> contentEntry = null;
            ArrayList<HashMap<String, Object>> contentlist = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < size; i++) {
                contentEntry = new HashMap<String, Object>();
                jsonObject = (JSONObject) arrayobject.get(i);
                Iterator<String> itr = jsonObject.keys();
                String timestamp = null;
                while (itr.hasNext()) {
                    String key = itr.next();
                    contentEntry.put(key.toLowerCase(), jsonObject.get(key));
                    if ("timestamp".equals(key)) {
                        timestamp = jsonObject.getString(key);
                        // A timestamp already in timestamplist, including one from an earlier
                        // call, sets exist, and the row simply joins the currently open list.
                        if (!timestamplist.contains(timestamp)) {
                            timestamplist.add(timestamp);
                            exist = false;
                        } else {
                            exist = true;
                        }
                    }
                }
                // For a row after the first that brings a new timestamp, the open list belongs to
                // the previous new timestamp, which is now second-to-last in timestamplist. The
                // list is stored there and a new one is opened. Example with timestamps A, A, B:
                // rows 0 and 1 fill one list; row 2 stores [r0, r1] under A and opens [r2]; the
                // last-row branch then stores [r2] under B. Row 0 never triggers this step because
                // no list is open yet.
                if (!exist && i != 0) {
                    timestampContentMap.put(timestamplist.get(timestamplist.size() - 2), contentlist);
                    contentlist = new ArrayList<HashMap<String, Object>>();
                }
                contentlist.add(contentEntry);
                // The final row closes the open list under its own timestamp, since no later row
                // will trigger the store above.
                if (i == size - 1) {
                    timestampContentMap.put(timestamp, contentlist);
                }
                contentlistmap.add(contentEntry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first element of "topic_detail" is copied, with keys lower-cased. Null input gives
     * null, and an empty array gives an empty map.
     */
    public static HashMap<String, Object> getFeatureContent(String url) {
        if (url == null) return null;
        JSONObject jsonObject = null;
        JSONArray arrayobject = null;
        HashMap<String, Object> content = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(url);
            arrayobject = (JSONArray) jsonObject.get("topic_detail");
            if (arrayobject.length() > 0) {
                jsonObject = arrayobject.getJSONObject(0);
                Iterator<String> itr = jsonObject.keys();
                while (itr.hasNext()) {
                    String key = itr.next();
                    content.put(key.toLowerCase(), jsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Parses "rows" like getHeadline, adds relResReport, relProducts and relCategory handling, and
     * indexes each row by "refid_language". The result is then rebuilt in the order of the
     * pipe-separated keys returned by NewsCache.getCollectionsStr.
     */
    public static ArrayList<HashMap<String, Object>> getHeadlineOnly4Collection(String url) {
        ArrayList<HashMap<String, Object>> contentlist = new ArrayList<HashMap<String, Object>>();
        JSONObject jsonObject = null;
        HashMap<String, Object> content = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(url);
            JSONArray arrayobject = (JSONArray) jsonObject.get("rows");
            for (int i = 0; i < arrayobject.length(); i++) {
                jsonObject = arrayobject.getJSONObject(i);
                Iterator<String> itr = jsonObject.keys();
                HashMap<String, Object> contentEntry = null;
                while (itr.hasNext()) {
                    if (contentEntry == null) {
                        contentEntry = new HashMap<String, Object>();
                    }
                    String key = itr.next();
                    contentEntry.put(key.toLowerCase(), jsonObject.get(key));
                    if ("newsDate".equals(key)) {
                        DateFormat dateFormat = StringUtil.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = dateFormat.parse(jsonObject.get(key).toString());
                            ((SimpleDateFormat) dateFormat).applyPattern("yyyy-MM-dd HH:mm");
                            contentEntry.put("newsdate", dateFormat.format(date));

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // relResReport and relProducts become lists of string maps, as in
                    // formatBrokerNewsList, but no codes are collected. An empty relResReport
                    // keeps its raw JSONArray.
                    if ("relResReport".equals(key)) {
                        ArrayList<HashMap<String, Object>> contentlist1 = new ArrayList<HashMap<String, Object>>();
                        JSONArray array = (JSONArray) jsonObject.get(key);
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject para = array.getJSONObject(j);
                                HashMap<String, Object> mapnew = new HashMap<String, Object>();
                                Iterator<String> itr2 = para.keys();
                                while (itr2.hasNext()) {
                                    String key2 = itr2.next();
                                    String value = para.getString(key2);
                                    mapnew.put(key2.toLowerCase(), value);
                                }
                                contentlist1.add(mapnew);
                            }
                            contentEntry.put(key.toLowerCase(), contentlist1);
                        }
                    }
                    if ("relProducts".equals(key)) {//related stock codes.
                        ArrayList<HashMap<String, Object>> datalist = new ArrayList<HashMap<String, Object>>();
                        JSONArray relProductList = (JSONArray) jsonObject.get(key);
                        if (relProductList.length() > 0) {
                            for (int m = 0; m < relProductList.length(); m++) {
                                JSONObject para = relProductList.getJSONObject(m);
                                HashMap<String, Object> mapnew = new HashMap<String, Object>();
                                Iterator<String> itr2 = para.keys();
                                while (itr2.hasNext()) {
                                    String key2 = itr2.next();
                                    String value = para.getString(key2);
                                    mapnew.put(key2.toLowerCase(), value);
                                }
                                datalist.add(mapnew);
                            }
                        }
                        contentEntry.put(key.toLowerCase(), datalist);
                    }
                    if ("relCategory".equals(key)) {//related category.
                        contentEntry.put(key.toLowerCase(), jsonObject.get(key).toString());
                    }
                }
                // Only an exactly empty headline, refid or language excludes a row. The index key
                // joins refid and language with "_"; for example, refid R and language L give
                // "R_L".
                if (!"".equals(contentEntry.get("headline")) && !"".equals(contentEntry.get("refid")) && !"".equals(contentEntry.get("language"))) {
                    contentlist.add(contentEntry);
                    content.put(contentEntry.get("refid") + "_" + contentEntry.get("language"), contentEntry);
                }
            }
            // The list built above is cleared and refilled only from the collection keys, so rows
            // not named there are dropped and the order follows the collection string. A key with
            // no matching row adds null. If a JSONException stops parsing earlier, this clear is
            // skipped and the list keeps the rows added so far.
            contentlist.clear();
            String collections = NewsCache.getCollectionsStr();
            // The pipe is escaped because split takes a regex. Empty segments, from leading or
            // doubled separators, are skipped below.
            String[] collectionsArray = collections.split("\\|");
            for (String key : collectionsArray) {
                if (key.length() > 0) {
                    HashMap<String, Object> mapnew = (HashMap<String, Object>) content.get(key);
                    contentlist.add(mapnew);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contentlist;
    }

    /**
     * Expects a JSON array of objects, each mapping an author name to an array of objects that map
     * a news type to an array of articles. Each author's entry is written into the passed map,
     * which is also the return value.
     */
    public static Map<String, Map<String, Object>> formatNewsAuthors(Map<String, Map<String, Object>> entry, String json) {
        // Null or empty input returns null and leaves entry unchanged.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray arrayobject = null;
        JSONObject jsonObject = null;
        try {
            arrayobject = new JSONArray(json);
            int length = arrayobject.length();
            for (int i = 0; i < length; i++) {
                jsonObject = arrayobject.getJSONObject(i);
                Iterator<String> itr = jsonObject.keys();
                while (itr.hasNext()) {
                    String authorName = itr.next();
                    JSONArray jsonArray2 = jsonObject.getJSONArray(authorName);
                    int jsonArray2Length = jsonArray2.length();
                    Map<String, Object> subEntry = new HashMap<String, Object>();
                    Map<String, NewsArticle> newsArticleEntry = new HashMap<String, NewsArticle>();
                    Map<String, List<NewsArticle>> typeEntry = new HashMap<String, List<NewsArticle>>();
                    List<String> typeList = new ArrayList<String>();
                    // Only an author with at least one group gets the allAuthorsKey, typeKey and
                    // listKey entries. Otherwise an empty subEntry is stored. A later object with
                    // the same author name replaces the earlier entry.
                    if (jsonArray2.length() > 0) {
                        for (int m = 0; m < jsonArray2Length; m++) {
                            JSONObject para = jsonArray2.getJSONObject(m);
                            Iterator<String> itr2 = para.keys();
                            while (itr2.hasNext()) {
                                String news_type = itr2.next();
                                JSONArray jsonArray3 = para.getJSONArray(news_type);
                                List<NewsArticle> articleList = new ArrayList<NewsArticle>();
                                for (int n = 0; n < jsonArray3.length(); n++) {
                                    JSONObject item = jsonArray3.getJSONObject(n);
                                    String title = item.getString("author");
                                    String content = item.getString("title");
                                    // The lookup key is the item's "title" value, then
                                    // NewsCache.dashSeparator, then its "author" value. Two items
                                    // with the same key keep the later one in newsArticleEntry,
                                    // but both stay in articleList.
                                    String key = content + NewsCache.dashSeparator + title;
                                    String url = item.getString("share_url");
                                    String icon = item.getString("image");
                                    // The item's "author" value is passed as the first constructor
                                    // argument and its "title" value as the second, matching the
                                    // local variable names above.
                                    NewsArticle newsArticle = new NewsArticle(title, content, icon, news_type, key, url);
                                    articleList.add(newsArticle);
                                    newsArticleEntry.put(key, newsArticle);
                                }
                                // typeList records the type names in the order they are read,
                                // alongside the type-to-articles map.
                                typeList.add(news_type);
                                typeEntry.put(news_type, articleList);
                            }
                        }
                        subEntry.put(NewsCache.allAuthorsKey, newsArticleEntry);
                        subEntry.put(NewsCache.typeKey, typeEntry);
                        subEntry.put(NewsCache.listKey, typeList);
                    }
                    entry.put(authorName, subEntry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Copies a flat JSON object into a map with lower-cased keys and values read through
     * getString. Null input gives null, and bad JSON gives whatever was copied before the failure.
     */
    public static HashMap<String, Object> getJsonObject(String json) {
        if (json == null) return null;

        JSONObject jsonObject = null;
        HashMap<String, Object> content = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(json);
            Iterator<String> itr = jsonObject.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                String value = jsonObject.getString(key);
                content.put(key.toLowerCase(), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The message text comes from msgEng when checkLan(ENG) holds, msgSC when checkLan(SC) holds, and
     * msgTC otherwise. Messages are grouped by the day part of "date", using the same
     * close-on-new-day scheme as formatFeatureNewsList.
     */
    public static void formatNotification(String json,
                                          List<String> timestampList,
                                          Map<String, List<NewsMessage>> msgsEntry) {
        JSONObject jsonObject = null;
        JSONArray arrayobject = null;
        String identifier = null;
        // The language object is chosen once and used for every message. A message without that
        // object throws JSONException, which ends the loop for all remaining messages.
        if (SettingLibHelper.checkLan(SettingLibHelper.ENG)) {
            identifier = "msgEng";
        } else if (SettingLibHelper.checkLan(SettingLibHelper.SC)) {
            identifier = "msgSC";
        } else {
            identifier = "msgTC";
        }
        try {
            jsonObject = new JSONObject(json);
            arrayobject = jsonObject.getJSONArray("result");
            int size = arrayobject.length();
            boolean exist = false;

            // newsMsgs is the open group. It is stored into msgsEntry when a new day begins, and
            // again after the last message.
            ArrayList<NewsMessage> newsMsgs = new ArrayList<NewsMessage>();
            for (int i = 0; i < size; i++) {
                NewsMessage msg = new NewsMessage();
                msg.setDate(arrayobject.getJSONObject(i).getString("date"));
                String timestamp = null;
                // A message with an empty date gets no day key, joins the open group, and leaves
                // exist at its previous value.
                if (!TextUtils.isEmpty(msg.getDate())) {
                    timestamp = msg.getDate();
                    timestamp = timestamp.substring(0, timestamp.indexOf(" "));
                    if (!timestampList.contains(timestamp)) {
                        timestampList.add(timestamp);
                        exist = false;
                    } else {
                        exist = true;
                    }
                }
                msg.setTypeId(arrayobject.getJSONObject(i).getString("typeId"));
                msg.setMsg(arrayobject.getJSONObject(i).getJSONObject(identifier).getString("msg"));

                // refId and lang are optional inside the language object and are set only when
                // present.
                if (arrayobject.getJSONObject(i).getJSONObject(identifier).has("refId"))
                    msg.setRefid(arrayobject.getJSONObject(i).getJSONObject(identifier).getString("refId"));

                if (arrayobject.getJSONObject(i).getJSONObject(identifier).has("lang"))
                    msg.setLang(arrayobject.getJSONObject(i).getJSONObject(identifier).getString("lang"));

                if (!exist && i != 0) {

                    // A group is closed only once at least two days are known. The second-to-last
                    // entry of timestampList is the day the open group belongs to, as in
                    // formatFeatureNewsList.
                    if (timestampList.size() - 2 >= 0 && timestampList.size() > timestampList.size() - 2)
                        msgsEntry.put(timestampList.get(timestampList.size() - 2), newsMsgs);
                    newsMsgs = new ArrayList<NewsMessage>();
                }
                newsMsgs.add(msg);

                // The last message stores the open group under its own day, or under the last
                // known day when it had no date.
                if (i == size - 1) {
                    if (timestamp != null) {
                        msgsEntry.put(timestamp, newsMsgs);
                    } else if (timestampList.size() >= 1)
                        msgsEntry.put(timestampList.get(timestampList.size() - 1), newsMsgs);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

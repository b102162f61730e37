/*
 * Holds process-wide static state for news screens. This covers font sizes derived from a level
 * index and per-language commentary author data. That data is cached in SharedPreferences keyed by
 * trade day and also kept in memory. The file also has helpers for disk caching, hashing, date
 * trimming, sharing and ad placeholder insertion. Author data flows from checkTradeDay to
 * loadCommentaryAuthors, which either reuses stored JSON or requests it. The JSON is parsed by
 * NewsResponseParser into langAuthorsMap, and loadAuthorMapsForLang then copies the current
 * language's three structures into the fields read by the getters. Preference and disk access need
 * LibUiUtils.appContext to be set beforehand.
 */
package account;

import app.news.NewsResponseParser;
import app.resources.StringIds;
import app.chart.data.ChartDataUtil;
import app.talrotia.url.RequestApi;
import com.talrotia.library.android.util.LibUiUtils;
import model.NewsArticle;
import cache.DiskCache;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.talrotia.library.android.util.ConfigurationUtils;
import com.talrotia.library.external.utils.AuxiliaryUtil;
import com.talrotia.library.external.utils.SettingLibHelper;
import com.talrotia.library.volley.Response;
import com.talrotia.library.volley.VolleyError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public abstract class NewsCache {
    /**
     * Index into the four size arrays below, valid from 0 to 4. The default of 2 selects the
     * middle entries, and setLevel must run for a change to take effect.
     */
    public static int levelIndex = 2;
    /**
     * Drives only lineSpace in setLevel, separately from levelIndex.
     */
    public static int textLevel = 2;
    /**
     * All four size arrays have five entries, one per level from 0 to 4, and each is read at
     * levelIndex.
     */
    private static int[] headLineSizes = {14, 16, 20, 24, 28};
    private static int[] dateSizes = {12, 14, 14, 16, 18};

    private static int[] contentSizes = {9, 16, 20, 24, 28};

    private static int[] featureFontSizes = {32, 40, 50, 60, 70};



    public static int selectedTypeIndex = -1;
    /**
     * These sizes start at the level-2 values. lineSpace starts at 1.25 until setLevel recomputes
     * it.
     */
    private static int headLineSize = 20;
    private static int dateSize = 14;
    private static int contentSize = 20;
    private static int featureFontSize = 40;
    private static float lineSpace = 1.25f;

    private static SharedPreferences newsPrefs;
    private static String currentHeadline;
    private static String currentShareText;
    /**
     * Resolved once, when the class is first loaded, so string resources must be reachable by
     * then.
     */
    public static final String rumorShareText = AuxiliaryUtil.getString(StringIds.com_talrotia_news_rumor_share);
    /**
     * My Collections
     */
    public static String collectionsStr = "";

    /**
     * Base of the public news pages that shared links open, e.g. shareBaseUrl +
     * "rumours_detail.php?newsid=123&page=1".
     */
    public static String shareBaseUrl = "http://mcontent.quotes.example/content/trade/";

    /**
     * After loadAuthorMapsForLang runs, this field and the next two refer to the same objects
     * stored inside langAuthorsMap, not to copies. Clearing them therefore also empties the cached
     * per-language entry.
     */
    private static Map<String, List<NewsArticle>> newsTypeAuthorsMap = new HashMap<>();
    private static List<String> newsTypeList = new ArrayList<>();
    private static Map<String, NewsArticle> newsAllAuthorsMap = new HashMap<>();
    /**
     * The outer key is a language code ("sc" or "tc"). Each inner map holds values under
     * allAuthorsKey, typeKey and listKey.
     */
    private static Map<String,Map<String, Object>> langAuthorsMap = new HashMap<>();
    private static String simplifiedLangKey = "sc";
    private static String traditionalLangKey = "tc";
    public static String allAuthorsKey = "all";
    public static String typeKey = "type";
    public static String listKey = "key";
    public static String dashSeparator = "－";
    private static String newsPrefName = "news_commentary_json";
    private static Map<String, String> commentaryCache = new HashMap<>();
    private static int langFlag = 1;

    static void clearAuthorCache() {
        deleteAuthorCache();
    }


    /**
     * Adds two placeholder rows, {"AD":"AD1"} and {"AD":"AD2"}, across all lists together. A
     * single counter runs over every item in newsTypeList order. AD1 goes after the 2nd item
     * overall and AD2 goes after the 4th, and each list is replaced by its widened copy.
     */
    public static void addAdTag(List<String> newsTypeList, Map<String,ArrayList<HashMap<String,Object>>> newsTypeAuthorsMap) {
        // An ad mode of 0 means no placeholders are added.
        if (ConfigurationUtils.getCurrentAdMode() == 0) {
            return;
        }

        int count = 0;
        // Records which list received AD1. If AD2 falls in the same list, its index must skip the
        // row already inserted.
        int listAdCount = -1;
        for (int i = 0;i < newsTypeList.size();i++) {
            String listKey = newsTypeList.get(i);
            ArrayList<HashMap<String,Object>> list = newsTypeAuthorsMap.get(listKey);
            ArrayList<HashMap<String,Object>> temp = new ArrayList<HashMap<String, Object>>(list);
            for (int j = 0;j < list.size();j++) {
                if (count == 1) {
                    HashMap<String,Object> itemMap = new HashMap<>();
                    itemMap.put("AD", "AD1");
                    // Insertion goes into the copy, so j still walks the unmodified original.
                    // Example: with lists A=[a0] and B=[b0,b1,b2], AD1 lands at index 1 of B.
                    temp.add(j+1, itemMap);
                    listAdCount = i;
                }
                if (count == 3) {
                    HashMap<String,Object> itemMap = new HashMap<>();
                    itemMap.put("AD", "AD2");
                    if (listAdCount == i) {
                        // Continuing that example, count 3 is b2 at j=2, in the same list, so AD2
                        // goes to index 4. The result is [b0,AD1,b1,b2,AD2].
                        temp.add(j+2, itemMap);
                    } else temp.add(j+1, itemMap);
                }
                count++;
            }
            newsTypeAuthorsMap.put(listKey,temp);
        }

    }
    static void refreshAuthorMaps() {
        loadAuthorMapsForLang();
    }

    private static String bytesToHex(byte[] hash) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending. For example, byte -1
            // becomes 255 and then "ff".
            String f = Integer.toHexString(hash[i] & 0xFF);
            // Pads single-digit values, so 5 gives "05" and every byte takes exactly two
            // characters.
            if (f.length() == 1) {
                sb.append('0');
            }

            sb.append(f);
        }
        return sb.toString();
    }


    /**
     * The trade day is the cache key, so stored author JSON is reused only when it was saved for
     * this same day.
     */
    public static void checkTradeDay() {
        if(TextUtils.isEmpty(ChartDataUtil.todayHk)){
            ChartDataUtil.todayHk = LibUiUtils.getToday_HK();
        }
        loadCommentaryAuthors(ChartDataUtil.todayHk);
    }

    /**
     * Because of the aliasing noted on newsTypeAuthorsMap, this also empties the current
     * language's entry in langAuthorsMap.
     */
    public static void clearNewsList() {
        newsAllAuthorsMap.clear();
        newsTypeAuthorsMap.clear();
        newsTypeList.clear();
    }

    private static void loadCommentaryAuthors(final String tradeDay) {
        try {
            // Any language other than SC uses the "tc" key. Each language gets its own pair of
            // preference keys, for example "newsAuthorsData_sc" and "tradeDay_sc".
            final String langKey = (SettingLibHelper.globalLan == SettingLibHelper.SC ? simplifiedLangKey : traditionalLangKey);
            final String authorsKey = "newsAuthorsData_" + langKey;
            final String dayKey = "tradeDay_" + langKey;
            String oldTradeDay = getNewsPref().getString(dayKey, null);
            if (!TextUtils.isEmpty(oldTradeDay) && oldTradeDay.equals(tradeDay)) {//same trade day
                String oldData = getNewsPref().getString(authorsKey, null);
                if (!TextUtils.isEmpty(oldData)) {//old data is exist
                    // getLangAuthorsMap creates the map when it is absent, so the following branch
                    // proceeds with a non-null map.
                    if (getLangAuthorsMap() != null) {
                        Map<String, Object> current = getLangAuthorsMap().get(langKey);
                        // If memory already holds a non-empty "all" map for this language, the
                        // fields are republished and no request is made.
                        if (current != null && current.size() > 0) {
                            Map<String, String> all = (Map<String, String>) current.get(allAuthorsKey);
                            if (all != null && all.size() > 0) {
                                loadAuthorMapsForLang();
                                return;
                            }
                        }
                    } else {
                        prefetchOtherLangAuthors(langKey, tradeDay);
                        return;
                    }
                    // Otherwise the stored JSON is parsed into memory, and if that yields the
                    // language entry, the network is skipped for the current language.
                    NewsResponseParser.formatNewsAuthors(getLangAuthorsMap(), oldData);
                    Map<String, Object> current = getLangAuthorsMap().get(langKey);
                    if (current != null && current.size() > 0) {
                        loadAuthorMapsForLang();
                        prefetchOtherLangAuthors(langKey, tradeDay);
                        return;
                    }
                    // Stored JSON that parses to nothing for this language is deleted. The code
                    // then falls through to a fresh request.
                    SharedPreferences.Editor editor = getNewsPref().edit();
                    editor.remove(authorsKey);
                    editor.remove(dayKey);
                    editor.apply();
                }
            }
        RequestApi.requesCommentaryAuthor(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The response counts as valid only if some object in the top-level array has this
				// language's key mapped to a non-empty array. Malformed JSON leaves it false.
				boolean isValidData = false;
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONArray ja = new JSONArray(response);
						int jsize = ja.length();
						for (int i = 0; i < jsize; i++) {
							JSONObject jobj = ja.getJSONObject(i);
							Iterator<String> it = jobj.keys();
							while (it.hasNext()) {
								String mKey = it.next();
								if (langKey.equals(mKey)) {
									JSONArray aJson = jobj.getJSONArray(mKey);
									if (aJson != null && aJson.length() > 0) {
										isValidData = true;
										break;
									}
								}
							}
							if (isValidData) {
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (isValidData) {
					SharedPreferences.Editor editor = getNewsPref().edit();
					// On valid data, the author disk cache is wiped and the raw response is stored
					// with the trade day. formatNewsAuthors then discards all in-memory author
					// data before reparsing, so the result replaces the old data instead of
					// merging with it.
					clearAuthorCache();
					editor.putString(authorsKey, response);
					editor.putString(dayKey, tradeDay);
					editor.apply();
					formatNewsAuthors(response);
					refreshAuthorMaps();
				}
				else {
					// An empty or invalid response falls back to stored JSON, unless memory
					// already holds this language. Stored JSON that parses to nothing is removed.
					String oldData = getNewsPref().getString(authorsKey, null);
					if (!TextUtils.isEmpty(oldData)) {
						if (getLangAuthorsMap() != null) {
							Map<String, Object> current = getLangAuthorsMap().get(langKey);
							if (current != null && current.size() > 0) {
								return;
							}
						}
						NewsResponseParser.formatNewsAuthors(getLangAuthorsMap(), oldData);
						Map<String, Object> current = getLangAuthorsMap().get(langKey);
						if (current != null && current.size() > 0) {
							refreshAuthorMaps();
						}
						else {
							SharedPreferences.Editor editor = getNewsPref().edit();
							editor.remove(authorsKey);
							editor.remove(dayKey);
							editor.apply();
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request uses the same fallback as an invalid response.
				String oldData = getNewsPref().getString(authorsKey, null);
				if (!TextUtils.isEmpty(oldData)) {
					if (getLangAuthorsMap() != null) {
						Map<String, Object> current = getLangAuthorsMap().get(langKey);
						if (current != null && current.size() > 0) {
							return;
						}
					}
					NewsResponseParser.formatNewsAuthors(getLangAuthorsMap(), oldData);
					Map<String, Object> current = getLangAuthorsMap().get(langKey);
                    if (current != null && current.size() > 0) {
						refreshAuthorMaps();
					}
					else {
						SharedPreferences.Editor editor = getNewsPref().edit();
						editor.remove(authorsKey);
						editor.remove(dayKey);
						editor.apply();
					}
				}
			}
		});
            // The request above is asynchronous, so prefetching the other language starts without
            // waiting for its result.
            prefetchOtherLangAuthors(langKey, tradeDay);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * For each language other than currentLang, requests and stores the raw response unless
     * non-empty data for the same trade day is already stored. The response is stored without the
     * validity check used for the current language, and errors are ignored.
     */
    private static void prefetchOtherLangAuthors(String currentLang, final String tradeDay) {
        String[] langKeys = {traditionalLangKey, simplifiedLangKey};
        for (int i = 0; i < langKeys.length; i++) {
            final String langKey = langKeys[i];
            if (langKey.equals(currentLang)) {
                continue;
            }
            final String authorsKey = "newsAuthorsData_" + langKey;
            final String dayKey = "tradeDay_" + langKey;
            String oldTradeDay = getNewsPref().getString(dayKey, null);
            if (!TextUtils.isEmpty(oldTradeDay) && oldTradeDay.equals(tradeDay)) {
                String oldData = getNewsPref().getString(authorsKey, null);
                if (!TextUtils.isEmpty(oldData)) {
                    continue;
                }
            }
            RequestApi.requesCommentaryAuthor(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        SharedPreferences.Editor editor = getNewsPref().edit();
                        editor.putString(authorsKey, response);
                        editor.putString(dayKey, tradeDay);
                        editor.apply();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        }
    }

    public static String encode(final String str) {
        String url = str;
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c". If encoding throws, the input is
            // returned unchanged.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static void deleteAuthorCache() {
        final DiskCache mDiskLruCache = openAuthorDiskCache();
        try {
            // Any exception here is printed and ignored, including one from a cache that failed to
            // open.
            mDiskLruCache.delete();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void formatNewsAuthors(String jsonData) {
        // Everything is cleared first, so the parse rebuilds langAuthorsMap from this JSON alone.
        // The published fields stay empty until loadAuthorMapsForLang runs.
        getLangAuthorsMap().clear();
        newsTypeAuthorsMap.clear();
        newsAllAuthorsMap.clear();
        newsTypeList.clear();
        NewsResponseParser.formatNewsAuthors(getLangAuthorsMap(), jsonData);
    }

    /**
     * Converts HTML news content to plain text.
     */
    public static String formatNewsContnet(final String content) {
        // Drops tags and decodes entities, so "<b>A &amp; B</b>" gives "A & B".
        return Html.fromHtml(content).toString();
    }

    public static String formatTime(String ivc_modi_date_time) {
        if (TextUtils.isEmpty(ivc_modi_date_time))
            return ivc_modi_date_time;
        try {
            // Assumes "dd/MM/yyyy" at fixed positions and reorders it to "yyyy-MM-dd". An input
            // shorter than 10 characters throws, is caught, and is returned unchanged.
            if (ivc_modi_date_time.contains("/")) {
                String day = ivc_modi_date_time.substring(0, 2);
                String month = ivc_modi_date_time.substring(3, 5);
                String year = ivc_modi_date_time.substring(6, 10);
                ivc_modi_date_time = year + "-" + month + "-" + day;
            }
            else if (ivc_modi_date_time.contains("-")) {
                // Keeps at most the first 10 characters, which cuts "yyyy-MM-dd HH:mm:ss" down to
                // its date part. An input containing neither '/' nor '-' is returned as given.
                int i = Math.min(ivc_modi_date_time.length(), 10);
                ivc_modi_date_time = ivc_modi_date_time.substring(0, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ivc_modi_date_time;
    }

    private static void loadAuthorMapsForLang() {
        try {
            if (getLangAuthorsMap() == null) {
                return;
            }
            String langKey = (SettingLibHelper.globalLan == SettingLibHelper.SC ? NewsCache.simplifiedLangKey : NewsCache.traditionalLangKey);
            Map<String, Object> current = getLangAuthorsMap().get(langKey);
            // Fields are republished only when the language entry is non-empty. Otherwise the
            // previous values stay, whichever language they belonged to.
            if (current != null && current.size() > 0) {
                newsAllAuthorsMap = (Map<String, NewsArticle>) current.get(allAuthorsKey);
                newsTypeAuthorsMap = (Map<String, List<NewsArticle>>) current.get(typeKey);
                newsTypeList = (List<String>) current.get(listKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Used as the disk cache version. If the package is not found, 1 is returned.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static void getCollection() {
        // Refreshes the cached string that getCollectionsStr returns, defaulting to "" when
        // nothing is stored.
        collectionsStr = LibUiUtils.appContext.getSharedPreferences("myCollectedNews", Context.MODE_PRIVATE).getString(LibUiUtils.newsIdKey, "");
    }

    public static String getCollectionsStr() {
        return collectionsStr;
    }

    public static int getContentSize() {
        return contentSize;
    }

    public static int getDateSize() {
        return dateSize;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        // External cache is preferred when storage is mounted or built in, and internal cache is
        // used otherwise. The name is appended as a subdirectory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else if (context.getCacheDir() != null) {
                cachePath = context.getCacheDir().getPath();
            }
        } else if (context.getCacheDir() != null) {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public static int getFeatureFontSize() {
        return featureFontSize;
    }

    public static int getHeadLineSize() {
        return headLineSize;
    }

    public static Bitmap getImageFromDisk(DiskCache mDiskLruCache, String uri) {
        if (mDiskLruCache == null)
            return null;
        try {
            // A missing key gives a null snapshot and so a null result. Data that is not an image
            // also decodes to null.
            DiskCache.Snapshot snapShot = mDiskLruCache.get(uri);
            if (snapShot != null) {
                InputStream is = snapShot.getInputStream(0);
                return BitmapFactory.decodeStream(is);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, Map<String, Object>> getLangAuthorsMap() {
        if (langAuthorsMap == null) {
            langAuthorsMap = new HashMap<>();
        }
        return langAuthorsMap;
    }

    public static float getLineSpace() {
        return lineSpace;
    }

    public static Map<String, NewsArticle> getNewsAllAuthorsMap() {
        return newsAllAuthorsMap;
    }

    public static SharedPreferences getNewsPref() {
        if (newsPrefs != null) {
            return newsPrefs;
        }
        // Opened once, then reused for every later call.
        newsPrefs = LibUiUtils.appContext.getSharedPreferences(newsPrefName, Context.MODE_PRIVATE);
        return newsPrefs;
    }

    public static Map<String, List<NewsArticle>> getNewsTypeAuthorsMap() {
        return newsTypeAuthorsMap;
    }

    public static List<String> getNewsTypeList() {
        return newsTypeList;
    }

    private static DiskCache openAuthorDiskCache() {
        DiskCache tmpDiskLruCache = null;
        try {
            File diskCacheDir = getDiskCacheDir(LibUiUtils.appContext, "author");
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();

            }
            // Opens the "author" directory with one value per entry and a 10 MB limit (10485760
            // bytes). It returns null if the open fails.
            tmpDiskLruCache = DiskCache.open(diskCacheDir, getAppVersion(LibUiUtils.appContext), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tmpDiskLruCache;
    }

    /**
     * A hashing method that changes a string (like a URL) into a hash suitable
     * for using as a disk filename.
     *
     * @param key The key used to store the file
     * @return A unique, predictable string for a specific key
     */
    public static String hashKeyForDisk(final String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset. The MD5 digest is 16 bytes, which
            // makes a 32-character hex name.
            mDigest.update(key.getBytes());
            cacheKey = bytesToHex(mDigest.digest());
        } catch (final NoSuchAlgorithmException e) {
            // This fallback gives a decimal hashCode, which is shorter and collides more readily
            // than the hex digest.
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public static boolean saveData(final byte[] bytes, final OutputStream outputStream) {
        OutputStream out = null;
        try {
            // The 8 KB buffer wraps the caller's stream. Closing it below flushes the buffer and
            // also closes the given stream.
            out = new BufferedOutputStream(outputStream, 8 * 1024);
            out.write(bytes);
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The level to fontSize, 0:smallest 1:smaller 2: middle 3:large 4:larger
     */
    public static void setLevel() {
        try {
            headLineSize = headLineSizes[levelIndex];
            dateSize = dateSizes[levelIndex];
            contentSize = contentSizes[levelIndex];
            featureFontSize = featureFontSizes[levelIndex];
            // The middle textLevel of 2 gives 1.5. Each step adds or removes 0.25, so 0 gives 1.0
            // and 4 gives 2.0.
            lineSpace = 1.5f + ((textLevel - 2) / 4.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享
     */
    public static boolean showShareInterface(Context context, View view, HashMap<String, Object> map, String currentTitle, String shareText) {
        // currentTitle only gates sharing; it is not part of the shared text.
        if (map == null || TextUtils.isEmpty(currentTitle))
            return false;
        // The "hl" key is preferred and "headline" is the fallback. When both are absent the
        // headline is "".
        currentHeadline = map.get("hl") == null ? "" : map.get("hl").toString();
        if (TextUtils.isEmpty(currentHeadline)) {
            currentHeadline = map.get("headline") == null ? "" : map.get("headline").toString();
        }
        currentShareText = shareText;
        // A null shareText starts no chooser but still returns true.
        if (shareText != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, currentHeadline + "\n" + currentShareText);
            // Starts from LibUiUtils.currentActivity rather than from the context parameter.
            LibUiUtils.currentActivity.startActivity(Intent.createChooser(intent, "Share via"));
        }
        return true;

    }

    /**
     * Works in place on a single list. Iterating over a copy keeps i tied to the original
     * positions while the list grows.
     */
    public static void addAdTag(ArrayList<HashMap<String, Object>> list) {

        if (list == null){
            return;
        }

        if (ConfigurationUtils.getCurrentAdMode() == 0) {
            return;
        }
        ArrayList<HashMap<String,Object>> temp = new ArrayList<HashMap<String, Object>>(list);

        for (int i = 0;i < temp.size();i++) {
            if (i == 1) {
                HashMap<String,Object> itemMap = new HashMap<>();
                itemMap.put("AD", "AD1");
                // For [a0..a4], AD1 goes to index 2, giving [a0,a1,AD1,a2,a3,a4].
                list.add(i+1, itemMap);
            }
            if (i == 3) {
                HashMap<String,Object> itemMap = new HashMap<>();
                itemMap.put("AD", "AD2");
                // i+2 accounts for the earlier AD1 shift, so AD2 goes to index 5, after a3:
                // [a0,a1,AD1,a2,a3,AD2,a4]. Lists shorter than 4 never get AD2.
                list.add(i+2, itemMap);
            }
        }
    }

}

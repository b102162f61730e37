/*
 * Loads three property files into static maps of string keys to string arrays and hands them out.
 * The constructor and initForNoLogin load them eagerly after the HTTP address setup, while
 * getFormatterMap loads them lazily on first use.
 */
package app.network;

import android.content.Context;

import app.field.FieldIds;

import java.util.Map;

import account.ConnectionUtils;
import app.talrotia.widget.PropertiesLoader;
import app.stock2.StockCodeCache;

public class FormatterConfig {

    private static Map<String, String[]> formatterMap = null;
    private static Map<String, String[]> formatterUsMap = null;
    private static Map<String, String[]> specialFieldMap = null;

    public FormatterConfig(Context context) {
        new StockCodeCache().active();
        FormatterConfig.initForNoLogin(context);
    }

    private static void loadConfigMaps() {
        formatterMap = PropertiesLoader.construct(PropertiesLoader.readValues("formatter.properties"));
        formatterUsMap = PropertiesLoader.construct(PropertiesLoader.readValues("formatter_us.properties"));
        specialFieldMap = PropertiesLoader.construct(PropertiesLoader.readValues("specialfield.properties"));
        FieldIds.getInstance();
    }

    /**
     * Either null check reloads all three maps, not just the one asked for; isUS picks
     * formatter_us.properties over formatter.properties.
     */
    public static Map<String, String[]> getFormatterMap(boolean isUS) {
        if (isUS) {
            if (formatterUsMap == null) {
                loadConfigMaps();
            }
            return formatterUsMap;
        } else {
            if (formatterMap == null) {
                loadConfigMaps();
            }
            return formatterMap;
        }
    }

    /**
     * Not lazy: returns null until loadConfigMaps has run through the constructor, initForNoLogin
     * or getFormatterMap.
     */
    public static Map<String, String[]> getSpecialFieldMap() {
        return specialFieldMap;
    }

    public static void initForNoLogin(Context context) {
        ConnectionUtils.initHttpIP();
        loadConfigMaps();
    }
}

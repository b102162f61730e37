/*
 * Reads key-value configuration from classpath resources under config/ and can split each value
 * into a comma-separated array. readValues copies the loaded properties into a HashMap, and
 * construct turns that map into one array per key.
 */
package app.talrotia.widget;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class PropertiesLoader {
    public static Map<String, String[]> construct(Map<String, String> map) {
        Map<String, String[]> result = new HashMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.split drops trailing empty parts, so "a,b," becomes ["a","b"] while "a,,b"
            // keeps the empty middle entry.
            result.put(entry.getKey(), entry.getValue().split(","));
        }
        return result;
    }

    public static Map<String, String> readValues(String fileLoc) {
        Properties p = new Properties();
        Map<String, String> result = new HashMap();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(PropertiesLoader.class.getClassLoader().getResourceAsStream("config/" + fileLoc));
            p.load(in);
            for (Object key : p.keySet()) {
                result.put((String) key, p.getProperty((String) key));
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th2) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th2;
        }
        return result;
    }
}

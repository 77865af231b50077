/*
 * Copies every entry of one JSON object into another, turning Date values into text in the pattern
 * yyyyMMdd HH:mm:ss with the China locale and the default time zone. Arrays are rebuilt one level
 * deep with their Date items converted; any other value, nested objects included, is put into the
 * target unchanged, and existing keys in the target are overwritten.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替换日期类型
 */
public class JsonDateCopier {
    public static void copyDates(JSONObject s, JSONObject t) throws JSONException {
        Iterator<String> it = s.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = s.get(key);
            if (value instanceof Date) {
                t.put(key, new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA).format((Date) value));
            }else if (value instanceof JSONArray) {
                JSONArray array = new JSONArray();
                JSONArray s0 = (JSONArray) value;
                Object item;
                for (int i = 0; i < s0.length(); i++) {
                    item = s0.get(i);
                    if (item instanceof Date) {
                        array.put(new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA).format((Date) item));
                    }else {
                        array.put(item);
                    }
                }
                t.put(key, array);
            }
            else t.put(key, value);
        }
    }
}

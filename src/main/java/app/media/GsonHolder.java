/*
 * Creates one shared Gson on first request and returns it afterwards.
 */
package app.media;

import com.google.gson.Gson;

public class GsonHolder {
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}

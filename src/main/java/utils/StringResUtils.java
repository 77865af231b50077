package utils;

import android.content.Context;

/**
 * Looks up string resources by name.
 */
public class StringResUtils {

    /** The string resource of that name, or the name itself when there is none. */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}

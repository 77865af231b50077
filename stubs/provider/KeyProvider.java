package provider;

import android.content.Context;

/**
 * Stands in for the key provider of the maker's TikTok share module: the app gives its TikTok
 * client key through it.
 */
public abstract class KeyProvider {
    public abstract String getAppKey(Context context);
}

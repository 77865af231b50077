/*
 * Supplies KeyProvider with one fixed app key and ignores the context.
 */
package app.paint2;

import android.content.Context;

import provider.KeyProvider;

public class AppKeyProvider extends KeyProvider {
    @Override
    public String getAppKey(Context context) {
        return "awul9iw5azxqewyx";
    }
}

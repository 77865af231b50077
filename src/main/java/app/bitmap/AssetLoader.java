package app.bitmap;

import com.dorratro.app.base.BaseApplication;

/**
 * Reads the app's resources.
 */
public class AssetLoader {

    /** The colour value of a colour resource. */
    public static int getColor(int colorId) {
        return BaseApplication.cur().getResources().getColor(colorId);
    }
}

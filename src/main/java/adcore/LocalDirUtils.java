package adcore;

import com.dorratro.app.base.BaseApplication;

import java.io.File;

/**
 * The folder where the files of online API ads (videos, cover and icon images) are downloaded.
 */
public class LocalDirUtils {
    private static final String DIR = "apiads";

    /** The folder, made if needed; null when it can't be made. */
    public static String getLocatDirPath() {
        File dir = new File(BaseApplication.cur().getCacheDir(), DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}

package apifiles;

import com.dorratro.app.base.BaseApplication;

import java.io.File;

/**
 * Folders of the ad API's unpacked packages, under the app's files folder.
 */
public class DocumentHelper {

    /** The folder of a package; made when create is true. */
    public static String getDocumentPath(String name, boolean create) {
        File dir = new File(BaseApplication.cur().getFilesDir(), name);
        if (create && !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

package apifiles;

/**
 * Names of the ad API's files on the device.
 */
public class ApiFileConstants {
    /** The API config package: its config.json (the offline ads) and their video and image files. */
    public static final String API_CONFIG_ZIP_NAME = "apiconfig";
    /** The config file inside the API config package. */
    public static final String API_CONFIG_FILE_NAME = "config.json";
}

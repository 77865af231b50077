package platform;

/**
 * Turns the JSON of a community-server request into its ENCODE_DATA value; the same encoding as the
 * catalogue requests (crypto.ParamHelper).
 */
public class ParamHelper {

    public static String convert(String json) {
        return crypto.ParamHelper.encrypt(json);
    }
}

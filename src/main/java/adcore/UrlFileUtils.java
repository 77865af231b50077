package adcore;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local file names of downloaded ad files: the same url always gives the same name, so a file already
 * downloaded is found again.
 */
public class UrlFileUtils {

    /** The MD5 of the url in hex, with the suffix (e.g. ".mp4"). */
    public static String getUrlFileName(String url, String suffix) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(String.valueOf(url).hashCode());
        }
        return name + suffix;
    }
}

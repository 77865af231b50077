package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the JSON of a request for the ENCODE_DATA field both servers read: Base64 (no line breaks)
 * of its UTF-8 bytes. The server decodes it the same way; the request carries no secret.
 */
public class ParamHelper {

    public static String encrypt(String json) {
        if (json == null) {
            return null;
        }
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

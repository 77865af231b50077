package platform;

/**
 * Turns the encrypted data of a community-server answer into its JSON text, with the AES key and IV
 * of the app's config; the same decryption as the catalogue answers (crypto.UrlHelper).
 */
public class UrlHelper {

    public static String format(String data, String key, String iv) {
        return crypto.UrlHelper.decrypt(data, key, iv);
    }
}

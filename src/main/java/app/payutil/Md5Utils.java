package app.payutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers for hex-encoded message digests; md5Hex always returns 32 lowercase hex
 * characters.
 */
public abstract class  Md5Utils {
	
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
        'f' };
	
	
	public static String md5Hex(byte[] bytes) {
		return hashToHex("MD5", bytes);
	}
	
	
    /**
     * Hashes the data using the given message digest algorithm and returns the
     * hash as a lowercase hex string.
     */
    private static String hashToHex (String algorithm, byte[] data) {
    	
    	char[] l_encode = hashToChars(algorithm, data);

    	return new String(l_encode);
    }


    /**
     * Converts the first 16 bytes of digest data into 32 hex characters.
     */
    private static char[] toHexChars(byte[] digest) {
        // Fixed at 32 characters, which covers exactly the 16 bytes of an MD5 digest. A shorter
        // digest would index past its end and a longer one would be truncated.
        int digestLength = 32;
        char[] resultCharArray = new char[digestLength];
        int index = 0;
        for (int i = 0; i < digestLength; i += 2) {
            // A byte widens with its sign, so the & 0x0f masks keep each nibble in 0..15. For
            // example, byte 0xAB (-85) gives 'a' then 'b'.
            int value = digest[index];
            resultCharArray[i] = HEX_DIGITS[(value >>> 4) & 0x0f];
            resultCharArray[i + 1] = HEX_DIGITS[value & 0x0f];
            index++;
        }

        return resultCharArray;
    }

    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
        	// Turns the checked exception into an unchecked one. Every Java platform must provide
        	// MD5, so md5Hex does not reach this.
        	throw new IllegalStateException(
                "Could not find MessageDigest with algorithm \"" 
                + algorithm + "\"", e);
        }
    }
    
    private static char[] hashToChars(String algorithm, byte[] data) {
    	return toHexChars(digest2(algorithm, data));
    }
    
    /**
    * Hashes the data using the given message digest algorithm and returns a
    * byte array containing the hash.
    */
    private static byte[] digest2(String algorithm, byte[] data) {
        MessageDigest digest = getMessageDigest(algorithm);

        return digest.digest(data);
    }

}

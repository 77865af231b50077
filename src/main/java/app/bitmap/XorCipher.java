/*
 * XORs each byte with a repeating key built from the UTF-8 bytes of a fixed 34-character string,
 * cycled by index mod 34. XOR undoes itself, so applying xorBytes twice returns the input.
 */
package app.bitmap;

import java.nio.charset.StandardCharsets;

public class XorCipher {

    public static byte[] xorBytes(byte[] key) {
        byte[] res = new byte[key.length];
        for (int index = 0; index < res.length; index++) {
            res[index] = (byte) (key[index] ^ "PLACEHOLDER_XOR_KEY_PLACEHOLDER_XX".getBytes(StandardCharsets.UTF_8)[index % 34]);
        }
        return res;
    }
    public static byte[] decrypt(byte[] decipher){
        byte[] data = xorBytes(decipher);
        return data;
    }


}

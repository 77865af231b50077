/*
 * Holds the AES/GCM cipher setup and the Base64-to-text decryption step. createCipher builds a
 * cipher with a 128-bit tag from an IV and key, and decrypt streams Base64-decoded bytes through
 * an already initialized cipher and returns them as UTF-8 text. AesGcmEncryptor calls createCipher
 * in encrypt mode, so decrypt needs a cipher made in DECRYPT_MODE with the same key and IV.
 */
package crypto;

import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public final class AesGcmCodec {
    /**
     * Decodes the Base64 input, decrypts it with the given cipher and
     * returns the cleartext as UTF-8.
     *
     * @param cipher initialized cipher
     * @param str Base64 encoded ciphertext
     * @return cleartext
     */
    public static String decrypt(
            Cipher cipher,
            String str)
            throws IOException {
        // DEFAULT also accepts the line breaks that encodeToString with DEFAULT inserts.
        byte[] cipherText = Base64.decode(str,Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(cipherText);
        CipherInputStream cis = new CipherInputStream(bais, cipher);
        // The decrypted length is not known in advance, so bytes are collected in a list and
        // copied into an array afterwards.
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cis.read()) != -1) {
            byte b = (byte)nextByte;
            values.add(b);
        }
        byte[] bytes = new byte[values.size()];
        for(int i = 0;i < bytes.length;i++) {
            byte b = (Byte)values.get(i);
            bytes[i] = (byte)b;
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return new String(bytes, "UTF-8");
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static Cipher createCipher(
            int mode,
            byte[] iv,
            SecretKey secretKey) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException
            , InvalidAlgorithmParameterException {
        // A 128-bit tag adds 16 bytes to the ciphertext on encryption.
        int TAG_BIT_LENGTH = 128;
        final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE, and decryption must use the IV that
        // encryption used.
        cipher.init(mode, secretKey,new GCMParameterSpec(TAG_BIT_LENGTH, iv));
        return cipher;
    }
}

/*
 * Encrypts text with a fresh random 12-byte IV on each call and returns a Pair whose first value
 * is the Base64 IV and whose second is the Base64 ciphertext. To decrypt, a caller decodes the IV,
 * passes it with the same key to AesGcmCodec.createCipher in decrypt mode, and hands the
 * ciphertext string to AesGcmCodec.decrypt.
 */
package crypto;

import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * 用于加密.
 */
public final class AesGcmEncryptor {

    /**
     * Encrypts the UTF-8 bytes of the text with AES/GCM and returns the Base64 IV and the Base64 ciphertext.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Pair encrypt(SecretKey secretKey, String plaintext)
            throws IOException, InvalidAlgorithmParameterException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // 12 bytes is the standard GCM IV length.
        int GCM_IV_LENGTH = 12;
        // GCM requires that an IV never repeats under one key, so each call draws a new one.
        final byte[] iv = new SecureRandom().generateSeed(GCM_IV_LENGTH);
        final Cipher cipher = AesGcmCodec.createCipher(Cipher.ENCRYPT_MODE, iv, secretKey);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CipherOutputStream cos = new CipherOutputStream(baos,cipher);
        cos.write(plaintext.getBytes("UTF-8"));
        // Closing the stream finishes the cipher and appends the 16-byte tag, so it must come
        // before toByteArray.
        cos.close();
        // For example, 5 plaintext bytes give 21 bytes here: 5 of ciphertext plus 16 of tag.
        byte[] encryInfo = baos.toByteArray();
        baos.close();
        final String base64EIv = Base64.encodeToString(iv, Base64.DEFAULT);
        final String base64CT = Base64.encodeToString(encryInfo, Base64.DEFAULT);

        return new Pair<>(base64EIv, base64CT);
    }

}

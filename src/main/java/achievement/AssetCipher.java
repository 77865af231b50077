/*
 * Reads app assets that are stored XOR-scrambled, undoing the XOR with a repeating key as the
 * bytes are read. The singleton's constructor first reads a config asset into valueMap,
 * unscrambled with a fixed seed. That map supplies the secret key, which in turn names and
 * unscrambles an info asset loaded into pathMap. pathMap redirects a game asset path to its stored
 * asset name, so every reader calls mapPath before opening an asset. Bitmaps, text and copied
 * files all pass through xorWithKey one buffer at a time, with the key index restarting at each
 * buffer's first byte.
 */
package achievement;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.paint.debug.Logger2;
import com.google.gson.Gson;
import com.dorratro.app.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class AssetCipher {
    private static AssetCipher instance;
    /**
     * Maps a game asset path to its stored asset name. It is filled by loadInfo and stays empty
     * when the info asset can't be read.
     */
    public HashMap<String, String> pathMap = new HashMap<>();
    /**
     * Config values filled by loadConfig; getSecretKey reads its "key2" entry, so the key is null
     * until the config has loaded.
     */
    public HashMap<String, String> valueMap = new HashMap<>();

    private AssetCipher() {
        // The order matters: loadInfo needs the key that loadConfig puts in valueMap.
        loadConfig();
        loadInfo();
    }

    public static AssetCipher getInstance() {
        if (instance == null) {
            synchronized (AssetCipher.class) {
                if (instance == null) {
                    instance = new AssetCipher();
                }
            }
        }
        return instance;
    }

    private String getSeedPrefix() {
        return "asdf";
    }

    private String getSeedSuffix() {
        return "ghjk";
    }

    /**
     * The same seed both names the config asset and serves as its XOR key.
     */
    private String getConfigSeed() {
        return getSeedPrefix() + getSeedSuffix();
    }

    private String getSecretKey() {
        return getValue("key2");
    }

    private String getInfoCipherKey() {
        return getSecretKey();
    }

    /**
     * Always true, so loadEncryptedBitmap always takes the unscrambling branch.
     */
    public boolean needsDecryption() {
        return true;
    }

    /**
     * Writes the unscrambled bytes of the mapped asset to targetPath, creating parent folders
     * first; FileOutputStream truncates, so any earlier contents are replaced.
     */
    public void copyAssetToFile(String assetPath, String targetPath) throws Exception {
        File targetFile = new File(targetPath);
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            String actualPath = mapPath(assetPath);
            inputStream = BaseApplication.cur().getAssets().open(actualPath);
            outputStream = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                // The XOR runs over the whole buffer, but only the first length bytes are written,
                // so leftovers from an earlier, longer read never reach the file.
                byte[] decryptedBuffer = xorWithSecretKey(buffer);
                outputStream.write(decryptedBuffer, 0, length);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    public String getValue(String key) {
        return valueMap.get(key);
    }

    /**
     * Builds a stored asset name as the key's first two characters, an underscore, then the
     * absolute hash of prefix+key; key must have at least two characters.
     */
    public String buildFileName(String prefix, String key) {
        return key.substring(0, 2) + "_" + Math.abs((prefix + key).hashCode());
    }

    /**
     * Falls back to the given path when there is no mapping or the mapping is empty, so unmapped
     * assets open under their own name.
     */
    public String mapPath(String gameAssetPath) {
        String result = pathMap.get(gameAssetPath);
        if (TextUtils.isEmpty(result)) {
            return gameAssetPath;
        }
        return result;
    }

    public boolean hasMappedPath(String gameAssetPath) {
        String result = pathMap.get(gameAssetPath);
        return !TextUtils.isEmpty(result);
    }

    /**
     * Returns null when the asset can't be opened or decoded, or when memory runs out; the errors
     * are logged or printed, never thrown.
     */
    public Bitmap loadEncryptedBitmap(Context context, String assetPath) {
        Bitmap bitmap = null;

        try {
            if (context == null) {
                context = BaseApplication.cur().getMainAct();
            }

            // Strips the file URL prefix, like the one on paths built by EffectStore and
            // OutlineStore, because AssetManager.open takes a path relative to assets.
            String normalizedPath = assetPath.replaceAll("file:///android_asset/", "");
            String actualPath = mapPath(normalizedPath);
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = assetManager.open(actualPath);

            if (needsDecryption()) {
                Logger2.log("miwen", "loadDataWithRedirects:  需要解密");
                // decryptStream reads every byte and closes the asset stream, so the bitmap is
                // decoded from an in-memory copy.
                byte[] decryptedBytes = decryptStream(inputStream);
                inputStream = new ByteArrayInputStream(decryptedBytes);
            } else {
                Logger2.log("miwen", "loadDataWithRedirects: 不需要解密");
            }

            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Logger2.log("miwen", " loadDataWithRedirects deal with local decode encode pic to bit map: " + e.getMessage());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Callers pass the unmapped game path; the stored name is looked up here before reading with
     * the given key.
     */
    public String readAssetDecrypted(Context context, String assetPath, String key) {
        String actualPath = mapPath(assetPath);
        return readAssetText(context, actualPath, key);
    }

    /**
     * Opens path exactly as given, XORs each 1024-byte chunk with key and decodes it with the
     * platform charset. On failure it returns whatever text was built so far, or "" if nothing
     * was.
     */
    public String readAssetText(Context context, String path, String key) {
        StringBuilder sb = new StringBuilder();
        try {
            if (context == null) {
                context = BaseApplication.cur().getMainAct();
            }

            InputStream inputStream = context.getAssets().open(path);
            byte[] buffer = new byte[1024];
            int length = 0;

            while ((length = inputStream.read(buffer)) > 0) {
                byte[] decryptedBuffer = xorWithKey(buffer, key);
                sb.append(new String(decryptedBuffer, 0, length));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public String readEncryptedAsset(Context context, String fileName) {
        // Uses the key from the config. loadInfo calls this only after checking that the key is
        // present.
        return readAssetDecrypted(context, fileName, getSecretKey());
    }

    /**
     * Text of an asset given by its game path: a mapped (obscured) asset is read through
     * readEncryptedAsset, any other is read as plain UTF-8 text. Returns "" when it can't be read.
     */
    public String readAssetPath(Context context, String assetPath) {
        if (hasMappedPath(assetPath)) {
            return readEncryptedAsset(context, assetPath);
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            if (context == null) {
                context = BaseApplication.cur();
            }
            inputStream = context.getAssets().open(assetPath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            Logger2.log("miwen", "readAssetPath " + assetPath + ": " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }

    public void loadConfig() {
        // Runs only while valueMap is empty, so calling it again after a successful load does
        // nothing.
        if (valueMap.isEmpty()) {
            String configPath = buildFileName("myconfig", getConfigSeed());
            configPath += ".json";
            String configJson = readAssetText(null, configPath, getConfigSeed());
            Gson gson = new Gson();
            HashMap<String, String> map = gson.fromJson(configJson, HashMap.class);
            // A missing config asset reads as "", which Gson turns into null: the map stays empty.
            if (map != null) {
                valueMap = map;
            }
        }
    }

    public void loadInfo() {
        // Without the config there is no key, hence no info file to look for.
        if (pathMap.isEmpty() && !TextUtils.isEmpty(getInfoCipherKey())) {
            String infoPath = buildFileName("info", getInfoCipherKey());
            infoPath += ".json";
            // pathMap is still empty here, so mapPath leaves infoPath unchanged and the info asset
            // opens under its built name.
            String infoJson = readEncryptedAsset(null, infoPath);
            Gson gson = new Gson();
            HashMap<String, String> map = gson.fromJson(infoJson, HashMap.class);
            if (map != null) {
                pathMap = map;
            }
        }
    }

    public byte[] decryptStream(InputStream inputStream) throws IOException {
        return readDecryptedStream(inputStream, getSecretKey());
    }

    /**
     * Reads the whole stream into memory in 2048-byte chunks, XORing each chunk from key index 0.
     * The stream is closed even when a read fails.
     */
    public byte[] readDecryptedStream(InputStream inputStream, String key) throws IOException {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int length = 0;

            while ((length = inputStream.read(buffer)) > 0) {
                byte[] decryptedBuffer = xorWithKey(buffer, key);
                outputStream.write(decryptedBuffer, 0, length);
            }

            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public byte[] xorWithSecretKey(byte[] buffer) {
        return xorWithKey(buffer, getSecretKey());
    }

    /**
     * XORs in place and returns the same array, so applying it twice restores the input. Byte i
     * uses key byte i mod key length; with a three-character ASCII key, bytes 0 to 5 use key bytes
     * 0, 1, 2, 0, 1, 2.
     */
    public byte[] xorWithKey(byte[] buffer, String key) {
        int bufferLen = buffer.length;
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        int keyLen = key.length();

        for (int i = 0; i < bufferLen; ++i) {
            int keyIndex = i % keyLen;
            buffer[i] ^= keyBytes[keyIndex];
        }

        return buffer;
    }

    // Plain JPEG, PNG and ZIP headers are treated as not encrypted.
    public boolean isEncrypted(byte[] fileData) {
        // Joins the first two bytes as signed decimal numbers into one string, so fileData needs
        // at least two bytes.
        String jpgHeader = "" + (int) fileData[0] + (int) fileData[1];
        return !"255216".equals(jpgHeader)
                && !"13780".equals(jpgHeader)
                && !"8075".equals(jpgHeader);
    }
}

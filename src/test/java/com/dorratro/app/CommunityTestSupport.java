package com.dorratro.app;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.network2.ApiManager;
import backend.BackendServer;

/**
 * The community tests' backend stand-in, with a fresh community client (ApiManager, base URL read from the
 * config asset) for each started app.
 */
public final class CommunityTestSupport {
    private CommunityTestSupport() {
    }

    public static BackendServer startCommunity() throws Exception {
        return AppTestSupport.startBackend();
    }

    /** The app started as AppTestSupport.startMain does, its community requests (from 1.5 s on) going to the server. */
    public static MainNavActivity startMain() throws Exception {
        MainNavActivity activity = AppTestSupport.launch();
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppTestSupport.idle(3500);
        return activity;
    }

    /** Logs the device in on the server as the app does; answers the user with its token. */
    public static String login(BackendServer backend, String device) throws Exception {
        return post(backend, null, "usercustom/appLogin", "{\"openid\":\"" + device + "\",\"device_id\":\"" + device + "\"}");
    }

    /** A request as the app makes it (another user's, by its token), answered with the decrypted data. */
    public static String post(BackendServer backend, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty(token == null ? "without_token" : "token", token == null ? "1" : token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            String data = json == null ? "" : Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            out.write(("{\"ENCODE_DATA\":\"" + data + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        String data = body.replaceAll(".*\"data\":\"([^\"]*)\".*", "$1");
        if (data.isEmpty()) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("communityAesKey1".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("1234567890123456".getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}

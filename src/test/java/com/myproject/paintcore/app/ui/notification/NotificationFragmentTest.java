package com.myproject.paintcore.app.ui.notification;

import static com.dorratro.app.AppTestSupport.idle;
import static com.dorratro.app.AppTestSupport.nav;
import static com.dorratro.app.AppTestSupport.shown;
import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UnreadCount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.media.NavRouter;
import app.network2.ResultCallback;
import app.network2.WorkRepository;
import backend.BackendServer;
import game.sdk.bridge.SdkHelper;

/** My notifications from the community server: the start shows the unread badge, the screen lists them, clearing empties them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {
    private BackendServer backend;
    private static int port;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void notificationsShowAndClearingEmptiesTheUnreadCount() throws Exception {
        backend = startCommunity();
        port = backend.getPort();
        startMain();
        // Ben follows this device's user; the app is started again
        String me = login(SdkHelper.getDeviceId()).replaceAll(".*\"user_id\":(\\d+).*", "$1");
        String ben = login("seed-ben").replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        post(ben, "freecolor/follow/create", "{\"user_id\":" + me + "}");
        MainNavActivity activity = startMain();
        TextView badge = activity.findViewById(R.id.my_work_msg_tv);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        NavRouter.navigateToNotification();
        idle();
        assertEquals(R.id.zyNotificationFragment, nav(activity).getCurrentDestination().getId());
        Fragment notifications = shown(activity);
        RecyclerView list = notifications.getView().findViewById(R.id.follow_rv);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Ben", ((TextView) list.getChildAt(0).findViewById(R.id.search_nickname_tv)).getText().toString());

        notifications.getView().findViewById(R.id.top_del_iv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_tv).performClick();
        waitUntil(() -> backend.communityRequests().toString().contains("freecolor/notification/clear"));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        UnreadCount[] unread = new UnreadCount[1];
        WorkRepository.getInstance().getYWNew(new ResultCallback<UnreadCount>() {
            @Override
            public void onResult(UnreadCount count) {
                unread[0] = count;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitUntil(() -> unread[0] != null);
        assertEquals(0, unread[0].un_read_num);
    }

    private static String login(String device) throws Exception {
        return call("POST", null, "usercustom/appLogin", "{\"openid\":\"" + device + "\",\"device_id\":\"" + device + "\"}");
    }

    private static String post(String token, String path, String json) throws Exception {
        return call("POST", token, path, json);
    }

    /** A request as the app makes it, answered with the decrypted data. */
    private static String call(String method, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/" + path).openConnection();
        c.setRequestMethod(method);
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

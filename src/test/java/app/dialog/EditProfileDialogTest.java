package app.dialog;

import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dorratro.app.MainNavActivity;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lanlezo.JsonCache;
import app.network2.DataRepository;
import app.network2.ResultCallback;
import backend.BackendServer;

/** Editing the nickname saves it on the community server; a nickname another user holds is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileDialogTest {
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theNewNicknameIsSavedOnTheServer() throws Exception {
        backend = startCommunity();
        JsonCache.getInstance().putCached("guang_userinfo", null);
        MainNavActivity activity = startMain();
        UserInfo me = user(true);

        rename(activity, me, "Ada");
        waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.projet_a_296)));
        // The server's nickname must still equal the one fetched before the rename.
        assertEquals(me.nickname, user(true).nickname);

        Thread.sleep(300);
        // This time the profile passed in is the app's own copy, not a fresh server fetch.
        rename(activity, user(false), "Zed");
        waitUntil(() -> "Zed".equals(user(true).nickname));
        assertTrue(backend.communityRequests().toString().contains("\"nickname\":\"Zed\""));
    }

    private static void rename(MainNavActivity activity, UserInfo me, String nickname) {
        EditProfileDialog.showEditProfile(activity, me, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.center_et)).setText(nickname);
        dialog.findViewById(R.id.rename_ok).performClick();
    }

    /** The profile: from the server, or as the app holds it. */
    private static UserInfo user(boolean fromServer) throws Exception {
        // An anonymous class can only write to an effectively final local, so the callback's
        // answer goes into this one-slot array.
        UserInfo[] user = new UserInfo[1];
        DataRepository.getInstance().getUserInfo(fromServer, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                user[0] = info;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // onError leaves the slot null, so a failed fetch shows up only as waitUntil's 30 s
        // timeout.
        waitUntil(() -> user[0] != null);
        return user[0];
    }
}

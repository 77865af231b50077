package com.dorratro.app;

import static com.dorratro.app.CommunityTestSupport.startCommunity;
import static com.dorratro.app.CommunityTestSupport.startMain;
import static com.dorratro.app.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.myproject.paintcore.main.data.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import achievement.FlameManager;
import app.lanlezo.JsonCache;
import app.network2.DataRepository;
import backend.BackendServer;

/** The start logs in by device on the community server and fetches the profile; the diamond ledger syncs. */
@RunWith(RobolectricTestRunner.class)
public class CommunityLoginTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = startCommunity();
        JsonCache.getInstance().putCached("guang_userinfo", null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startLogsInByDeviceAndSyncsTheLedger() throws Exception {
        // a token the server never gave: the first request is refused (401), a device login follows and the
        // request is sent once more
        JsonCache.getInstance().putVariantValue(null, "guang_userinfo", "{\"token\":\"stale\",\"nickname\":\"old\"}");
        FlameManager.getInstance().setDiamondCount(70);
        startMain();
        waitUntil(() -> count(backend, "freecolor/notification/getUnReadNum") == 2);
        assertTrue(count(backend, "usercustom/appLogin") >= 1);

        // the profile from the server; the local 70 diamonds are more than its 0, so they are synced up
        UserInfo[] user = new UserInfo[1];
        DataRepository.getInstance().getUserInfo(true, new app.network2.ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                user[0] = info;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitUntil(() -> user[0] != null && backend.communityRequests().toString().contains("syncUserScore"));
        assertTrue(user[0].nickname.startsWith("Painter"));
        assertEquals(50, user[0].reward_coins_limit);
        user[0] = null;
        DataRepository.getInstance().getUserInfo(true, new app.network2.ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                user[0] = info;
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitUntil(() -> user[0] != null);
        assertEquals(70, user[0].coins_num);
        assertEquals(70, FlameManager.getInstance().getDiamondCount());
    }

    private static int count(BackendServer backend, String path) {
        int n = 0;
        for (String request : backend.communityRequests()) {
            n += request.startsWith(path + " ") ? 1 : 0;
        }
        return n;
    }
}

/*
 * Wraps the asynchronous ApiManager calls in a process-wide singleton that turns raw JSON replies
 * into beans and caches the user profile, reward config and reported-item list. Cached values live
 * in two layers of JsonCache under the same key: an object layer read with getCached and a string
 * layer read with getVariantValue, which is parsed and promoted into the object layer on a miss.
 * Most wrappers report to a ResultCallback with the same codes: -10 when the reply is empty or
 * null, -100 when parsing throws, and the server's own code otherwise. fetchUserInfo also
 * reconciles the server coin balance with FlameManager's local diamond count and posts
 * UserInfoChanged on the AppEventBus.
 */
package app.network2;

import game.sdk.bridge.ErrorCallback;

import android.text.TextUtils;

import com.miribex.tada.material.MaterialInfo;
import com.google.gson.reflect.TypeToken;
import com.myproject.paintcore.main.data.bean.NotificationList;
import com.myproject.paintcore.main.data.bean.FollowList;
import com.myproject.paintcore.main.data.bean.RewardConfig;
import com.myproject.paintcore.main.data.bean.UnreadCount;
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.main.data.bean.WorkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import achievement.FlameManager;

import app.lanlezo.JsonCache;

import bus.AppEventBus;

import events.UserInfoChanged;

import app.media.GsonHolder;
import util.PrefHelper;

import org.json.JSONObject;

public class DataRepository {
    /**
     * Lazy holder idiom: the JVM builds INSTANCE once, on the first getInstance call, and class
     * initialisation makes that step thread-safe without locking.
     */
    private static final class InstanceHolder {
        public static final DataRepository INSTANCE = new DataRepository();
    }

    /**
     * Each key names both the object-layer entry and the string-layer entry in JsonCache, so both
     * layers must be written together to stay in step.
     */
    private static final String KEY_USER = "guang_userinfo";
    private static final String KEY_REPORT = "guang_jubaoList";
    private static final String KEY_SYSCONF = "guang_getSysConf";

    public static DataRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DataRepository() {
    }

    /**
     * Sends the profile update synchronously through ApiManager, then patches the cached UserInfo
     * with whatever "avatar" and "nickname" the returned map holds, and returns the map unchanged.
     * A null map skips the patch. If neither cache layer holds a user, getUserInfo goes to the
     * network and the patch runs only when that reply arrives, possibly after this method has
     * returned.
     */
    public Map<String, String> mergeProfile(String userId, String avatarUrl, String nickname) {
        Map<String, String> map = ApiManager.getInstance().updateProfile(userId, avatarUrl, nickname);
        if (null != map) {
            // needNet is false, so a cached profile is patched at once, in the caller's thread;
            // only a full cache miss defers the patch to a network callback.
            getUserInfo(false, new ResultCallback<UserInfo>() {
                @Override
                public void onResult(UserInfo info) {
                    if (null != info) {
                        String avatar = map.get("avatar");
                        String userName = map.get("nickname");
                        // Empty or missing values keep the cached field, so a reply that changes
                        // only the nickname does not blank the avatar.
                        if (!TextUtils.isEmpty(avatar)) {
                            info.avatar = avatar;
                        }
                        if (!TextUtils.isEmpty(userName)) {
                            info.nickname = userName;
                        }
                        // Both layers are rewritten; the string layer gets the re-serialised
                        // patched object, so a later cold start reads the new avatar and nickname.
                        JsonCache.getInstance().putCached(KEY_USER, info);
                        JsonCache.getInstance().putVariantValue(null, KEY_USER, GsonHolder.getGson().toJson(info));
                    }
                }

                // A failed profile read leaves the cache untouched; the map is still returned to
                // the caller.
                @Override
                public void onError(int code, String error) {

                }
            });
        }

        return map;
    }

    /**
     * Fetches another user's profile and hands it to the listener without caching it, unlike
     * getUserInfo, which caches the signed-in user.
     */
    public void fetchUserProfile(String ownUserId, String isLogin, ResultCallback<UserInfo> listener) {
        ApiManager.getInstance().fetchThirdUserInfo(ownUserId, isLogin, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        UserInfo info = GsonHolder.getGson().fromJson(result, new TypeToken<UserInfo>() {
                        }.getType());
                        if (null != info) {
                            // Copies the numeric user_id into the text id field, so user_id 42
                            // gives id "42"; a null parse result skips this and reaches the
                            // listener as null.
                            info.id = info.user_id + "";
                        }
                        if (null != listener) {
                            listener.onResult(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is empty");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Parses the reply with parseItemList, so each WorkItem arrives with its sources list already
     * built from params_json.
     */
    public void fetchItemListByKey(String userId, ResultCallback<List<WorkItem>> listener) {
        ApiManager.getInstance().fetchFollowerList(userId, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // parseItemList throws when the reply lacks a "data" field or holds
                        // malformed JSON; the catch below turns that into code -100.
                        List<WorkItem> array = parseItemList(result);
                        if (null != listener) {
                            listener.onResult(array);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is empty");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Same parsing and error path as fetchItemListByKey; page, limit, keyword, userId and type are
     * passed through unchanged.
     */
    public void searchItemList(int page, int limit, String keyword, String userId, String type, ResultCallback<List<WorkItem>> listener) {
        ApiManager.getInstance().fetchSquareTaskList(page, limit, keyword, userId, type, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        List<WorkItem> array = parseItemList(result);
                        if (null != listener) {
                            listener.onResult(array);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }

                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Forwards the arguments unchanged; the caller's ErrorCallback receives the raw reply string
     * or error.
     */
    public void loadPageById(long pageId, int targetNum, ErrorCallback listener) {
        ApiManager.getInstance().addCoinsTask(pageId, targetNum, listener);
    }

    /**
     * Parses the reply straight into UnreadCount; Gson returns null for a blank-only body, and
     * that null reaches the listener as a result, not as an error.
     */
    public void fetchAppInfo(ResultCallback<UnreadCount> listener) {
        ApiManager.getInstance().fetchUnReadNum(new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        UnreadCount res = GsonHolder.getGson().fromJson(result, new TypeToken<UnreadCount>() {
                        }.getType());
                        if (null != listener) {
                            listener.onResult(res);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is empty");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * The reply body is ignored: any success is reported as the constant 1, so callers can only
     * tell success from failure.
     */
    public void checkIn(ResultCallback<Integer> listener) {
        ApiManager.getInstance().clearNotifications(new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (null != listener) {
                    listener.onResult(1);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Unlike fetchUserFollowList, this marks every returned user as followed before delivery, so
     * list rows can show the follow state without checking each user.
     */
    public void fetchFollowList(int page, int limit, ResultCallback<FollowList> listener) {
        ApiManager.getInstance().fetchFansList(page, limit, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        FollowList list = GsonHolder.getGson().fromJson(result, new TypeToken<FollowList>() {
                        }.getType());
                        // Both the list and its inner list may be null after parsing; either case
                        // skips the marking, and the possibly null list is still delivered.
                        if (null != list && null != list.list) {
                            for (UserInfo info : list.list) {
                                info.is_follow = 1;
                            }
                        }
                        if (null != listener) {
                            listener.onResult(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Parses the reply as a FollowList without touching is_follow, so each entry keeps whatever
     * value the server sent.
     */
    public void fetchUserFollowList(int page, int limit, ResultCallback<FollowList> listener) {
        ApiManager.getInstance().fetchSysConf(page, limit, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        FollowList list = GsonHolder.getGson().fromJson(result, new TypeToken<FollowList>() {
                        }.getType());
                        if (null != listener) {
                            listener.onResult(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }


    /**
     * Parses the reply into a NotificationList; a null parse result is delivered as a result, not
     * as an error.
     */
    public void fetchConfigList(int page, int limit, ResultCallback<NotificationList> listener) {
        ApiManager.getInstance().fetchMyStarList(page, limit, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        NotificationList list = GsonHolder.getGson().fromJson(result, new TypeToken<NotificationList>() {
                        }.getType());
                        if (null != listener) {
                            listener.onResult(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Forwards to ApiManager with no parsing; isUnlike and the listener pass through unchanged.
     */
    public void sendRecord(long itemId, int isUnlike, ErrorCallback listener) {
        ApiManager.getInstance().zanSquareTask(itemId, isUnlike, listener);
    }

    /**
     * Resolves the signed-in user from the cheapest source: the object layer, then the string
     * layer, then the network. needNet true skips both caches and always calls fetchUserInfo.
     */
    public void getUserInfo(boolean needNet, ResultCallback<UserInfo> listener) {
        if (needNet) {
            fetchUserInfo(listener);
            return;
        }
        UserInfo info = (UserInfo) JsonCache.getInstance().getCached(KEY_USER);
        if (null != info) {
            if (null != listener) {
                listener.onResult(info);
            }
        } else {
            // Object-layer miss: the stored string is parsed and promoted so later calls take the
            // fast path.
            String cache = JsonCache.getInstance().getVariantValue(null, KEY_USER);
            if (!TextUtils.isEmpty(cache)) {
                // toUserInfo returns null on bad JSON, so a corrupt stored string puts null in the
                // object layer and hands null to the listener; the background refresh below then
                // gets a chance to replace it.
                info = toUserInfo(cache);
                JsonCache.getInstance().putCached(KEY_USER, info);
                if (null != listener) {
                    listener.onResult(info);
                }
                // Stale-while-revalidate: the listener already has the stored copy, so the refresh
                // passes a null listener and only updates the caches, posts UserInfoChanged and
                // reconciles coins.
                fetchUserInfo(null);
            } else {
                // Nothing cached in either layer, so the listener waits for the network reply.
                fetchUserInfo(listener);
            }
        }
    }

    /**
     * On success only the object-layer count changes; the string layer keeps the old follow_count
     * until the next fetchUserInfo rewrites it. The listener gets the constant 200 whatever the
     * body says.
     */
    public void followUser(String followUserId, ResultCallback<Integer> listener) {
        ApiManager.getInstance().createFollow(followUserId, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfo info = (UserInfo) JsonCache.getInstance().getCached(KEY_USER);
                if (null != info) {
                    info.follow_count++;
                }
                if (null != listener) {
                    listener.onResult(200);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    public void unfollowUser(String followUserId, ResultCallback<Integer> listener) {
        ApiManager.getInstance().cancelFollow(followUserId, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                UserInfo info = (UserInfo) JsonCache.getInstance().getCached(KEY_USER);
                if (null != info) {
                    // Clamped at zero, so an unfollow while the cached count is 0 leaves it at 0
                    // rather than -1.
                    if (info.follow_count > 0) {
                        info.follow_count--;
                    }
                }
                if (null != listener) {
                    listener.onResult(200);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Fetches a single item and builds its sources from params_json through parseItemWithSources.
     */
    public void fetchItem(long pkId, String photoId, ResultCallback<WorkItem> listener) {
        ApiManager.getInstance().fetchSquareTaskDetail(pkId, photoId, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        WorkItem item = parseItemWithSources(result);
                        if (null != listener) {
                            listener.onResult(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }

            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Adds the id once: a repeat report of the same id leaves the list unchanged, but the list is
     * written to the string layer either way.
     */
    public void addReport(long marketItemId) {
        // getReportList returns the very list held in the object layer, so the add below also
        // updates that cached list in place; only the string layer needs an explicit write.
        List<Long> reportList = getReportList();
        // The long argument is boxed to Long, so contains compares by value through Long.equals.
        if (!reportList.contains(marketItemId)) {
            reportList.add(marketItemId);
        }
        JsonCache.getInstance().putVariantValue(null, KEY_REPORT, GsonHolder.getGson().toJson(reportList));
    }

    /**
     * Never returns null: an empty or unparsable stored string yields a new empty list, which is
     * cached so every later caller shares and mutates the same instance.
     */
    public List<Long> getReportList() {
        // Unchecked cast; the object layer holds whatever was last put under KEY_REPORT, which in
        // this class is always a List of Long.
        List<Long> reportList = (List<Long>) JsonCache.getInstance().getCached(KEY_REPORT);
        if (null == reportList) {
            String localValue = JsonCache.getInstance().getVariantValue(null, KEY_REPORT);
            if (!TextUtils.isEmpty(localValue)) {
                reportList = parseLongList(localValue);
            }
            if (null == reportList) {
                reportList = new ArrayList<Long>();
            }
            JsonCache.getInstance().putCached(KEY_REPORT, reportList);
        }
        return reportList;
    }

    /**
     * Returns null instead of throwing on bad JSON, leaving getReportList to fall back to an empty
     * list.
     */
    private List<Long> parseLongList(String json) {
        try {
            List<Long> result = GsonHolder.getGson().fromJson(json, new TypeToken<List<Long>>() {
            }.getType());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Unlike toUserInfo, parse errors propagate, so each caller supplies its own catch and the
     * -100 error code.
     */
    private RewardConfig toSysConf(String json) throws Exception {
        RewardConfig list = GsonHolder.getGson().fromJson(json, RewardConfig.class);
        return list;
    }

    /**
     * Only a null reply counts as a failure here; an empty string is passed to the listener as a
     * success. The second ApiManager argument is always null from this path.
     */
    public void loadItem(int page, ErrorCallback listener) {
        ApiManager.getInstance().releaseTask(page, null, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Same null-only check as loadItem, wrapped around submitCoinsOrder with the same null second
     * argument.
     */
    public void loadItemList(int page, ErrorCallback listener) {
        ApiManager.getInstance().submitCoinsOrder(page, null, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    if (null != listener) {
                        listener.onSuccess(result);
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Flattens the sources of every returned item into one list in reply order; items with null
     * sources add nothing, so a reply with no params_json on any item yields an empty list.
     */
    public void fetchSources(int page, int limit, ResultCallback<List<MaterialInfo>> listener) {
        ApiManager.getInstance().fetchMyTasksList(page, limit, new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        List<WorkItem> array = parseItemList(result);
                        List<MaterialInfo> list = new ArrayList<>();
                        for (WorkItem item : array) {
                            if (null != item.sources) {
                                list.addAll(item.sources);
                            }
                        }
                        if (null != listener) {
                            listener.onResult(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }

                } else {
                    if (null != listener) {
                        listener.onError(-10, "Result is null");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Forwards to ApiManager unchanged; the caller's ErrorCallback receives the raw reply.
     */
    public void fetchRecord(long state, int uuid, ErrorCallback listener) {
        ApiManager.getInstance().starSquareTask(state, uuid, listener);
    }

    /**
     * The object layer always wins, even with needNet true; needNet only decides, on a miss,
     * whether to skip the string layer and go straight to the network.
     */
    public void fetchConf(boolean needNet, ResultCallback<RewardConfig> listener) {
        RewardConfig conf = (RewardConfig) JsonCache.getInstance().getCached(KEY_SYSCONF);
        if (null != conf) {
            if (null != listener) {
                listener.onResult(conf);
            }
        } else {
            if (needNet) {
                fetchConfig(KEY_SYSCONF, listener);
            } else {
                String cache = JsonCache.getInstance().getVariantValue(null, KEY_SYSCONF);
                if (!TextUtils.isEmpty(cache)) {
                    try {
                        // toSysConf may return null for a blank-only string; that null is cached
                        // and delivered as a result.
                        conf = toSysConf(cache);
                        JsonCache.getInstance().putCached(KEY_SYSCONF, conf);
                        if (null != listener) {
                            listener.onResult(conf);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    // With no stored string, the network is the only source left.
                    fetchConfig(KEY_SYSCONF, listener);
                }
            }
        }
    }

    /**
     * Runs synchronously and may throw, so it must not be called on a thread that cannot block.
     * needNet true logs in with the device and stores both the parsed user and the raw reply;
     * false reads the object layer, then the string layer. It returns null when no source yields a
     * UserInfo.
     */
    public String getToken(boolean needNet) throws Exception {
        if (needNet) {
            String result = ApiManager.getInstance().loginWithDevice();
            if (!TextUtils.isEmpty(result)) {
                UserInfo info = toUserInfo(result);
                if (null != info) {
                    JsonCache.getInstance().putCached(KEY_USER, info);

                    // The raw login reply is stored as is, so the string layer holds exactly what
                    // the server sent.
                    JsonCache.getInstance().putVariantValue(null, KEY_USER, result);
                    return info.token;
                }
            }
        } else {
            UserInfo info = (UserInfo) JsonCache.getInstance().getCached(KEY_USER);
            if (null != info) {
                return info.token;
            } else {
                String cache = JsonCache.getInstance().getVariantValue(null, KEY_USER);
                if (!TextUtils.isEmpty(cache)) {
                    // The parsed copy is only read for its token; this branch writes nothing to
                    // the object layer.
                    info = toUserInfo(cache);
                    if (null != info) {
                        return info.token;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Loads the config from the network, falling back to the string stored under key when the
     * reply is empty. A non-null parse is written to both layers; a null parse is still delivered
     * but not cached.
     */
    private void fetchConfig(String key, ResultCallback<RewardConfig> listener) {
        ApiManager.getInstance().fetchSysConfAsync(new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                String res = result;
                if (TextUtils.isEmpty(res)) {
                    // With an empty reply and nothing stored, res stays empty and the listener
                    // gets -10 below.
                    res = JsonCache.getInstance().getVariantValue(null, key);
                }
                if (!TextUtils.isEmpty(res)) {
                    try {
                        RewardConfig conf = toSysConf(res);
                        if (null != conf) {
                            JsonCache.getInstance().putCached(key, conf);
                            JsonCache.getInstance().putVariantValue(null, key, res);
                        }
                        if (null != listener) {
                            listener.onResult(conf);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(-100, "Json to object is error");
                        }
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Json is empty");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Loads the signed-in user; an empty reply falls back to the stored string, so an offline
     * refresh reuses the last good copy. A parsed user updates both layers, is announced on the
     * event bus and has its coin balance reconciled before the listener sees it. An unparsable
     * body gives the listener null rather than an error.
     */
    private void fetchUserInfo(ResultCallback<UserInfo> listener) {
        ApiManager.getInstance().fetchUserInfo(new ErrorCallback() {
            @Override
            public void onSuccess(String result) {
                String res = result;
                if (TextUtils.isEmpty(res)) {
                    res = JsonCache.getInstance().getVariantValue(null, KEY_USER);
                }
                if (!TextUtils.isEmpty(res)) {
                    UserInfo info = toUserInfo(res);
                    if (null != info) {
                        JsonCache.getInstance().putCached(KEY_USER, info);

                        // The raw string stored here still carries the server's coins_num; coin
                        // changes made below reach only the object in the object layer and the
                        // listener.
                        JsonCache.getInstance().putVariantValue(null, KEY_USER, res);
                        UserInfoChanged changed = new UserInfoChanged(info);
                        // The event is posted before the coin fields below are adjusted, so
                        // subscribers that read coins_num at once may see the server figure.
                        AppEventBus.getInstance().post(changed);
                        int localNum = FlameManager.getInstance().getDiamondCount();
                        int netNum = info.coins_num;
                        // Local balance ahead, e.g. local 120 and server 100: the user object is
                        // raised to 120 and 120 is sent to the server. A successful sync clears
                        // the pending deduction counter; a failed one leaves it for the next
                        // refresh.
                        if (localNum > netNum) {
//                            需要同步本地多的给服务器
                            info.coins_num = localNum;
                            ApiManager.getInstance().syncUserScore(localNum, null, new ErrorCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (null != result) {
                                        PrefHelper.putInt("needSyncNetMinusNum", 0);
                                    }
                                }

                                @Override
                                public void onError(int code, String error) {

                                }
                            });
                        }else if(netNum>localNum){

                            // needSyncNetMinusNum holds a deduction that has not yet reached the
                            // server.
                            int needMinusNum = (int)PrefHelper.getValue("needSyncNetMinusNum",0);
                            if(needMinusNum>0){
                                int afterMinusNum = netNum-needMinusNum;
                                // The deduction is applied to the server figure but never below
                                // the local balance: server 100, local 60, pending 30 gives
                                // max(70, 60) = 70; pending 50 gives max(50, 60) = 60. The local
                                // store is set before the sync is sent.
                                int finalNum = Math.max(afterMinusNum,localNum);
                                info.coins_num = finalNum;
                                FlameManager.getInstance().setDiamondCount(finalNum);
//                                设置玩后再开始同步
                                ApiManager.getInstance().syncUserScore(finalNum, null, new ErrorCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // The counter is cleared only when the sync returns a
                                        // non-null reply; an error keeps it so the deduction is
                                        // tried again.
                                        if (null != result) {
                                            PrefHelper.putInt("needSyncNetMinusNum", 0);
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String error) {

                                    }
                                });
                            }else{
//                                需要同步服务器的余额给本地
                                FlameManager.getInstance().setDiamondCount(netNum);
                            }

                        }
                    }
                    // Equal balances skip every branch above. The listener receives info even when
                    // parsing failed and it is null.
                    if (null != listener) {
                        listener.onResult(info);
                    }
                } else {
                    if (null != listener) {
                        listener.onError(-10, "Json is empty");
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (null != listener) {
                    listener.onError(code, error);
                }
            }
        });
    }

    /**
     * Returns null instead of throwing. A null Gson result, as from a blank-only string, throws on
     * the field access below and is caught the same way.
     */
    private UserInfo toUserInfo(String json) {
        try {
            UserInfo info = GsonHolder.getGson().fromJson(json, UserInfo.class);
            // Floors the limit at 5: a parsed 0 or 3 becomes 5, while 8 stays 8.
            if (info.reward_coins_limit <= 5) {
                info.reward_coins_limit = 5;
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects a JSON object whose "data" field holds the array of items; a missing field makes
     * getString throw, which callers report as -100.
     */
    private List<WorkItem> parseItemList(String json) throws Exception {
        JSONObject obj = new JSONObject(json);
        String content = obj.getString("data");
        List<WorkItem> list = GsonHolder.getGson().fromJson(content, new TypeToken<List<WorkItem>>() {
        }.getType());

        List<WorkItem> realList = new ArrayList<>();
        for (WorkItem item : list) {
            String paramsJson = item.params_json;
            // An item with no params_json keeps whatever sources Gson gave it; only a non-empty
            // string replaces the list.
            if (!TextUtils.isEmpty(paramsJson)) {
                ArrayList<MaterialInfo> tmp = GsonHolder.getGson().fromJson(paramsJson, new TypeToken<ArrayList<MaterialInfo>>() {
                }.getType());
                if (null != tmp) {
                    item.sources = new ArrayList<>();
                    for (MaterialInfo materialInfo : tmp) {
                        // Null entries in the params array are dropped, so sources never holds
                        // null, e.g. [a, null, b] gives [a, b].
                        if (null != materialInfo) {
                            item.sources.add(materialInfo);
                        }
                    }
                }
            }
            // Every item is kept, whether or not its sources parsed, so the result has as many
            // entries as the "data" array.
            realList.add(item);
        }
        return realList;
    }

    /**
     * Parses the whole reply as one WorkItem, without the "data" wrapper parseItemList expects,
     * then builds sources by the same rules. A null parse throws on the field read, which
     * fetchItem turns into -100.
     */
    private WorkItem parseItemWithSources(String json) throws Exception {
        WorkItem list = GsonHolder.getGson().fromJson(json, new TypeToken<WorkItem>() {
        }.getType());
        String paramsJson = list.params_json;
        if (!TextUtils.isEmpty(paramsJson)) {
            ArrayList<MaterialInfo> tmp = GsonHolder.getGson().fromJson(paramsJson, new TypeToken<ArrayList<MaterialInfo>>() {
            }.getType());
            if (null != tmp) {
                list.sources = new ArrayList<>();
                for (MaterialInfo materialInfo : tmp) {
                    if (null != materialInfo) {
                        list.sources.add(materialInfo);
                    }
                }
            }
        }
        return list;
    }
}

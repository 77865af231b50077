/*
 * Holds the mutable state of one artwork, shared with ArtworkDetailHolder: fixed ids and URLs,
 * plus follow, like and reward values that the screen updates in place. checkFollowing resolves
 * the isFollowing flag, either from the constructor or by matching the signed-in profile to the
 * author, and caches a true result. loadDetail fetches the work item by id.
 */
package artwork;

import app.network2.WorkRepository;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.main.data.bean.WorkItem;
import game.sdk.bridge.ResultCallback;

public class ArtworkInfo {
    public final long workId;
    public final long userId;
    public final String title;
    public final String coverUrl;
    public final String largeUrl;
    public int followStatus;
    /**
     * Set to 1 while a follow or unfollow request is pending and back to 0 when it ends.
     */
    public int followBusy;
    public boolean isFollowing;
    public int fansCount;
    public int isLiked;
    public int zanNum;
    public int isRewarded;
    public int coinsNum;
    private MaterialInfo cover;

    public ArtworkInfo(long workId, long userId, String title, String coverUrl, int followStatus, String largeUrl, boolean isFollowing) {
        this.workId = workId;
        this.userId = userId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.largeUrl = largeUrl;
        this.followStatus = followStatus;
        this.isFollowing = isFollowing;
    }

    /**
     * A true flag answers at once without a request. A false result is never cached, so each call
     * queries the profile again. A null profile reports false.
     */
    public void checkFollowing(final ResultCallback<Boolean> callback) {
        if (this.isFollowing) {
            if (callback != null) {
                callback.onResult(true);
                return;
            }
            return;
        }

        // Compares the signed-in profile id with the author's id
        WorkRepository.getInstance().queryUserInfo(false, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo profile) {
                // Compares against userId as a decimal string, so userId 42 matches a profile id
                // of "42".
                if (profile != null && profile.id.equals("" + userId)) {
                    isFollowing = true;
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    public void setCover(MaterialInfo cover) {
        this.cover = cover;
    }

    public void loadDetail(ResultCallback<WorkItem> callback) {
        WorkRepository.getInstance().getItem(workId, callback);
    }

    public MaterialInfo getCover() {
        return this.cover;
    }
}

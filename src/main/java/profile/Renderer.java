/*
 * Keeps a header in step with one shared user record. onAttached wires the back and follow buttons
 * and draws once, and resume overwrites the record from a profile fetch. A follow toggle sets busy
 * while its request runs. All drawing goes through bind, which reads the record, fans and busy,
 * and draws nothing while detached.
 */
package profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.UserInfo;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import app.elmefen.AttachableView;
import app.media.NavRouter;
import app.network2.ResultCallback;
import app.network2.WorkRepository;
import app.paint.debug.Logger2;
import app.bitmap.StringFormatter;
import follow.FollowCallback;

/**
 * The header of another user's page (FollowFragment): avatar, nickname, fans and the follow
 * button. The user comes from the arguments and is refreshed from the server on resume; a follow
 * goes straight to the server, an unfollow asks first (NavRouter.followUserAfterLogin).
 */
public class Renderer extends AttachableView<View> {
    private final PaintListener user;
    /**
     * The fan count, which stays -1 until a profile fetch answers; while it is negative the count
     * text is blank.
     */
    private int fans = -1;
    /**
     * True while a follow or unfollow request is running; it shows the progress bar and makes
     * follow taps do nothing.
     */
    private boolean busy;

    public Renderer(PaintListener user) {
        this.user = user;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                onBackPressed();
            }
        });
        View.OnClickListener follow = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both follow buttons share this listener; toggleFollow picks the direction from
                // isFollow.
                if (AppUtils.isActionDebounced() || busy) return;
                toggleFollow();
            }
        };
        findView(R.id.search_follow_tv).setOnClickListener(follow);
        findView(R.id.search_followed_tv).setOnClickListener(follow);
        bind();
    }

    /** Fetches the user again: counts and follow state as the server holds them. */
    public void resume() {
        WorkRepository.getInstance().loadUserProfile(user.userId, null, new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo info) {
                if (info == null) return;
                user.avatar = info.avatar;
                user.nickname = info.nickname;
                user.isFollow = info.is_follow;
                fans = info.fans_count;
                bind();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void onBackPressed() {
        PaintActions.navigateUpMain();
    }

    private void toggleFollow() {
        // For an unfollow, only a result of 1 clears the follow and lowers the count; if the count
        // is unknown, -1 becomes -2 and still shows blank.
        if (user.isFollow == 1) {
            NavRouter.followUserAfterLogin(user.userId, new FollowCallback() {
                @Override
                public void onStart() {
                    busy = true;
                    bind();
                }

                @Override
                public void onFinish(int result) {
                    busy = false;
                    if (result == 1) {
                        user.isFollow = 0;
                        fans--;
                    }
                    bind();
                }
            });
        } else {
            // busy is set before the request, so further taps are ignored until it answers.
            busy = true;
            bind();
            WorkRepository.getInstance().focWork(user.userId, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer result) {
                    busy = false;
                    user.isFollow = 1;
                    // Only a known count is raised, for example 12 becomes 13; -1 stays unknown.
                    if (fans >= 0) fans++;
                    bind();
                }

                @Override
                public void onError(int code, String msg) {
                    // On error the follow state is left as it was.
                    busy = false;
                    bind();
                    Logger2.showToast(BaseApplication.cur(), R.string.projet_a_513);
                }
            });
        }
    }

    private void bind() {
        // Callbacks that land after detach change the fields but draw nothing.
        if (!isAttached()) return;
        ImageLoader.loadImageSimple((ImageView) findView(R.id.des_cover_icon_iv), user.avatar);
        ((TextView) findView(R.id.des_cover_icon_tv)).setText(user.nickname);
        ((TextView) findView(R.id.des_cover_fans_tv)).setText(fans < 0 ? ""
                : StringFormatter.getFormattedStringResource(R.string.projet_a_531, StringFormatter.formatCount(fans)));
        findView(R.id.search_follow_pb).setVisibility(busy ? View.VISIBLE : View.GONE);
        // When idle, the follow background and label show only when not following, and the
        // followed label only when following; INVISIBLE keeps the button's space while busy.
        findView(R.id.search_follow_bg).setVisibility(!busy && user.isFollow != 1 ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.search_follow_tv).setVisibility(!busy && user.isFollow != 1 ? View.VISIBLE : View.INVISIBLE);
        findView(R.id.search_followed_tv).setVisibility(!busy && user.isFollow == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}

/*
 * Drives an artwork detail screen: onAttached finds the views, then loadData starts two requests
 * that fill the ArtworkInfo this holder shares with its callbacks. The ownership check decides
 * whether the report button and the author header with follow controls appear, then enables "draw
 * same" and binds the cover. The detail request fills the cover, like, reward, fan and follow
 * state. Like, reward and follow clicks update both the views and the shared ArtworkInfo, then
 * post an ItemUpdate snapshot on the app event bus. onAttached must run before loadData, since
 * every bind method uses view fields that only onAttached sets.
 */
package artwork;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import achievement.VideoAdManager;
import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import app.bitmap.PopupUtils;
import app.bitmap.StringFormatter;
import app.elmefen.AttachableView;
import app.media.NavRouter;
import app.network2.WorkRepository;
import app.paint.debug.Logger2;
import bus.AppEventBus;
import follow.FollowCallback;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.main.data.bean.WorkItem;
import event.ItemUpdate;
import game.sdk.bridge.ResultCallback;

import java.util.ArrayList;

public class ArtworkDetailHolder extends AttachableView<View> {
    private ArtworkInfo info;
    private final Handler uiHandler;
    private TextView titleText;
    private ImageView iconImage;
    private TextView fansText;
    private TextView followText;
    private TextView followedText;
    private TextView rewardText;
    private TextView zanText;
    private View coverCard;
    private ImageView coverImage;
    private View moreView;
    private View followProgress;
    private View followBg;
    private View drawSameView;
    private View mineGroup;

    /**
     * The ArtworkInfo is not copied: the click callbacks change its fields in place, and every
     * later ItemUpdate is built from them.
     */
    public ArtworkDetailHolder(ArtworkInfo info, Handler uiHandler) {
        this.info = info;
        this.uiHandler = uiHandler;
    }

    /**
     * Called only when the ownership check reports false or null. The listener gets this holder so
     * the report popup's confirm button can call checkAccess.
     */
    private void showMoreButton() {
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new ReportMenuListener(this));
    }

    /**
     * The followed label and the progress bar start invisible until updateFollowVisibility chooses
     * which state to show.
     */
    private void findFollowViews() {
        followBg = findView(R.id.search_follow_bg);
        followText = (TextView) findView(R.id.search_follow_tv);
        followedText = (TextView) findView(R.id.search_followed_tv);
        followedText.setVisibility(View.INVISIBLE);
        followProgress = findView(R.id.search_follow_pb);
        followProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * For wallpaper materials the card's height is taken from its width at 2048:2720, and its
     * width is set to 75% of the parent. For example, a 1000px parent gives 750 × 996px. Other
     * covers keep the layout from the XML. Both branches load the same largeUrl, and each call
     * replaces the tap listener.
     */
    private void bindCover(MaterialInfo cover) {
        if (cover != null && PaintActions.isWallpaperItem(cover)) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) coverCard.getLayoutParams();
            layoutParams.dimensionRatio = "h,2048:2720";
            layoutParams.matchConstraintPercentWidth = 0.75F;
            coverCard.setLayoutParams(layoutParams);
            ImageLoader.loadCenterCrop(coverImage, info.largeUrl);
        } else {
            ImageLoader.loadCenterCrop(coverImage, info.largeUrl);
        }

        coverImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every click handler in this class returns early when AppUtils reports the action
                // as debounced, so a double tap acts only once.
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                NavRouter.showNoticeDialog(info.largeUrl, false);
            }
        });
    }

    /**
     * Loads the author icon from coverUrl at 132 × 132. Tapping it opens the other user's page
     * with the user id as a decimal string, the title and the current follow status.
     */
    private void bindHeader() {
        ImageView icon = iconImage;
        String coverUrl = info.coverUrl;
        Integer size = Integer.valueOf(132);
        ImageLoader.loadResized(icon, coverUrl, size, size);
        titleText.setText(info.title);
        iconImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                NavRouter.navigateToOtherUser(
                        "" + info.userId, info.coverUrl, info.title, info.followStatus);
            }
        });
    }

    /**
     * The button stays hidden until the ownership check finishes and showSameDraw gives it a
     * listener.
     */
    private void hideSameDraw() {
        drawSameView = findView(R.id.des_draw_same);
        drawSameView.setVisibility(View.GONE);
    }

    /**
     * The button is hidden by default; only showMoreButton reveals it and attaches the report
     * menu.
     */
    private void findMoreView() {
        moreView = findView(R.id.iv_more);
        moreView.setVisibility(View.GONE);
    }

    /**
     * Despite its name, this posts a full snapshot: follow status, like flag and count, and reward
     * flag and coins. Every like, reward and follow update calls it after changing info.
     */
    private void sendFollow() {
        ItemUpdate update = new ItemUpdate(
                this.info.workId,
                this.info.followStatus,
                this.info.isLiked,
                this.info.zanNum,
                this.info.isRewarded,
                this.info.coinsNum);
        AppEventBus.getDefault().post(update);
    }

    /**
     * Reached from the report popup's confirm button. A non-null count from queryCount navigates
     * up to the main screen; a null result leaves the screen as it is.
     */
    private void checkAccess() {
        NavRouter.queryCount(info.workId, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer integer) {
                if (integer != null) {
                    PaintActions.navigateUpMain();
                }
            }
        });
    }

    private void findIconViews() {
        iconImage = (ImageView) findView(R.id.des_cover_icon_iv);
        titleText = (TextView) findView(R.id.des_cover_icon_tv);
    }

    /**
     * The tag holds the raw count because the text is formatted. A click flips the selection and
     * moves the count by one: tag 10, unselected, becomes selected with 11. The view and info
     * change before sendWorkStatus is called, and no callback is passed to it.
     */
    private void bindLike(int isLiked, int zanNum) {
        info.isLiked = isLiked;
        info.zanNum = zanNum;
        zanText.setSelected(isLiked == 1);
        zanText.setText(StringFormatter.formatCount(zanNum));
        zanText.setTag(Integer.valueOf(zanNum));
        zanText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                boolean selected = !zanText.isSelected();
                zanText.setSelected(selected);

                int count = ((Integer) zanText.getTag()).intValue();
                if (selected) {
                    count++;
                } else {
                    count--;
                }

                zanText.setText(StringFormatter.formatCount(count));
                zanText.setTag(Integer.valueOf(count));
                info.isLiked = selected ? 1 : 0;
                info.zanNum = count;
                sendFollow();

                boolean isLiked = selected;
                WorkRepository.getInstance().sendWorkStatus(info.workId, isLiked, null);
            }
        });
    }

    private void findFansText() {
        fansText = (TextView) findView(R.id.des_cover_fans_tv);
    }

    /**
     * followBusy == 1 blocks a second request while one is pending. Status 1 (followed) goes
     * through followUserAfterLogin. That path sets busy only in onStart, and in onFinish it drops
     * to unfollowed and removes one fan only when the callback reports 1. Any other status marks
     * busy at once and calls focWork: success counts one more fan, and an error keeps the status
     * and shows a toast. Every completion clears busy and skips all work once the holder is
     * detached.
     */
    private void toggleFollow() {
        if (this.info.followBusy == 1) {
            return;
        }

        final int status = this.info.followStatus;
        if (status == 1) {
            NavRouter.followUserAfterLogin("" + this.info.userId, new FollowCallback() {
                public void onStart() {
                    info.followBusy = 1;
                    updateFollowVisibility(info.followBusy, info.followStatus);
                }

                public void onFinish(int followStatus) {
                    if (!isAttached()) {
                        return;
                    }
                    if (followStatus == 1) {
                        info.followStatus = 0;
                        info.fansCount--;
                    }

                    info.followBusy = 0;
                    bindFans(info.fansCount);
                    sendFollow();
                    updateFollowVisibility(info.followBusy, info.followStatus);
                }
            });
        } else {
            this.info.followBusy = 1;
            updateFollowVisibility(this.info.followBusy, status);

            WorkRepository.getInstance().focWork("" + this.info.userId, new app.network2.ResultCallback<Integer>() {
                public void onResult(Integer result) {
                    if (!isAttached()) {
                        return;
                    }
                    info.followStatus = 1;
                    info.followBusy = 0;
                    info.fansCount++;
                    bindFans(info.fansCount);
                    sendFollow();
                    updateFollowVisibility(info.followBusy, info.followStatus);
                }

                public void onError(int code, String msg) {
                    if (!isAttached()) {
                        return;
                    }
                    info.followBusy = 0;
                    updateFollowVisibility(info.followBusy, info.followStatus);
                    Logger2.showToast(BaseApplication.cur(), R.string.projet_a_513);
                }
            });
        }
    }

    /**
     * The click sends the current selection as 1 or 0. A non-null result marks the work rewarded
     * and adds the returned amount to the tagged total: tag 50 with result 5 shows 55. A null
     * result changes nothing.
     */
    private void bindReward(int isRewarded, int coinsNum) {
        info.isRewarded = isRewarded;
        info.coinsNum = coinsNum;
        rewardText.setSelected(isRewarded == 1);
        rewardText.setText(StringFormatter.formatCount(coinsNum));
        rewardText.setTag(Integer.valueOf(coinsNum));
        rewardText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                boolean selected = rewardText.isSelected();
                NavRouter.submitLike(info.workId, selected ? 1 : 0, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        if (integer != null) {
                            rewardText.setSelected(true);
                            int total = ((Integer) rewardText.getTag()).intValue()
                                    + integer.intValue();
                            rewardText.setText(StringFormatter.formatCount(total));
                            rewardText.setTag(Integer.valueOf(total));
                            info.isRewarded = 1;
                            info.coinsNum = total;
                            sendFollow();
                        }
                    }
                });
            }
        });
    }

    private void findRewardViews() {
        rewardText = (TextView) findView(R.id.des_cover_diam);
        zanText = (TextView) findView(R.id.des_cover_zan);
    }

    private void findCoverViews() {
        coverCard = findView(R.id.cover_card);
        coverImage = (ImageView) findView(R.id.cover_iv);
    }

    private void showSameDraw() {
        drawSameView.setVisibility(View.VISIBLE);
        drawSameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }

                MaterialInfo cover = info.getCover();
                if (cover == null) {
                    return;
                }

                NavRouter.checkAccessAndOpen(info.getCover(), "ZySquareImageDes");
            }
        });
    }

    /**
     * When info.isFollowing is true the follow views are not touched, because loadData hides
     * mineGroup in that case. A busy state shows only the progress bar. Otherwise the progress bar
     * is GONE and either the followed label or the follow button with its background is shown.
     */
    private void updateFollowVisibility(int followBusy, int followStatus) {
        if (info.isFollowing) {
            return;
        }

        if (followBusy == 1) {
            followProgress.setVisibility(View.VISIBLE);
            followBg.setVisibility(View.INVISIBLE);
            followText.setVisibility(View.INVISIBLE);
            followedText.setVisibility(View.INVISIBLE);
        } else {
            followProgress.setVisibility(View.GONE);
            if (followStatus == 1) {
                followBg.setVisibility(View.INVISIBLE);
                followText.setVisibility(View.INVISIBLE);
                followedText.setVisibility(View.VISIBLE);
            } else {
                followBg.setVisibility(View.VISIBLE);
                followText.setVisibility(View.VISIBLE);
                followedText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Negative counts display as 0. For example, after an unfollow from 0, info.fansCount stays at
     * -1 but the text shows 0.
     */
    private void bindFans(int fansCount) {
        String fans = StringFormatter.formatCount(fansCount < 0 ? 0 : fansCount);
        fansText.setText(StringFormatter.getFormattedStringResource(R.string.projet_a_531, fans));
    }

    /**
     * Both labels use a 1000 ms window instead of the shared debounce; toggleFollow then picks
     * follow or unfollow from the current status.
     */
    public void bindFollowClicks() {
        followText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!AppUtils.isCalledWithin(1000)) {
                    toggleFollow();
                }
            }
        });
        followedText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!AppUtils.isCalledWithin(1000)) {
                    toggleFollow();
                }
            }
        });
    }

    /**
     * hideSameDraw and findMoreView must run here, because showSameDraw and showMoreButton later
     * use the fields they assign without looking the views up again.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                onBackClicked();
            }
        });
        mineGroup = findView(R.id.square_des_mine_g);
        findMoreView();
        findCoverViews();
        findIconViews();
        hideSameDraw();
        findFollowViews();
        findFansText();
        findRewardViews();
    }

    public void loadData() {
        // The two requests run at the same time, and either may finish first. If this one wins,
        // the cover is still null and the image loads with the default layout until the detail
        // request sets the cover and binds it again.
        info.checkFollowing(new ResultCallback<Boolean>() {
            public void onResult(Boolean isFollowing) {
                if (!isAttached()) {
                    return;
                }

                // A null answer is treated the same as "not the author".
                if (isFollowing == null || !isFollowing) {
                    showMoreButton();
                }

                // Reads the cached flag, which checkFollowing sets before it reports true, so it
                // agrees with the callback's argument.
                if (info.isFollowing) {
                    mineGroup.setVisibility(View.GONE);
                } else {
                    mineGroup.setVisibility(View.VISIBLE);
                    bindHeader();
                    bindFollowClicks();
                    updateFollowVisibility(0, info.followStatus);
                }

                showSameDraw();
                bindCover(info.getCover());
            }
        });

        info.loadDetail(new ResultCallback<WorkItem>() {
            public void onResult(WorkItem workItem) {
                if (!isAttached()) {
                    return;
                }

                // A failed detail load shows a toast and leaves whatever the ownership callback
                // already bound.
                if (workItem == null) {
                    Logger2.showToast(BaseApplication.cur(), R.string.ColorInLoadingFail);
                    return;
                }

                // Only the first source becomes the cover; an empty or missing list keeps the
                // previous cover.
                ArrayList<MaterialInfo> sources = workItem.sources;
                if (sources != null && !sources.isEmpty()) {
                    info.setCover(workItem.sources.get(0));
                    bindCover(info.getCover());
                }

                // Server values overwrite the follow and fan state. Busy is passed as 0 because no
                // follow request can have finished yet.
                info.followStatus = workItem.is_follow;
                info.fansCount = workItem.fans_count;
                bindLike(workItem.is_like, workItem.zan_num);
                bindReward(workItem.is_reward, workItem.coins_num);
                bindFans(info.fansCount);
                updateFollowVisibility(0, info.followStatus);
            }
        });
    }

    /**
     * Navigates up first, then asks the ad manager for an interstitial under the "artworkPageBack"
     * placement key.
     */
    public void onBackClicked() {
        PaintActions.navigateUpMain();
        VideoAdManager.getInstance().showInterstitial("artworkPageBack");
    }

    /**
     * Every click inflates a fresh popup and replaces popupWindow, so both buttons always dismiss
     * the popup that is currently showing.
     */
    public class ReportMenuListener implements View.OnClickListener {
        public final ArtworkDetailHolder holder;
        private PopupWindow popupWindow;

        public ReportMenuListener(ArtworkDetailHolder holder) {
            this.holder = holder;
        }

        public void onClick(View v) {
            if (AppUtils.isActionDebounced()) {
                return;
            }

            View view = View.inflate(BaseApplication.cur(), R.layout.kj1992114591, null);
            view.findViewById(R.id.jubao_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    popupWindow.dismiss();
                    holder.checkAccess();
                }
            });
            view.findViewById(R.id.jubao_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    popupWindow.dismiss();
                }
            });
            // Anchored above the more button. The reference is kept so the confirm and cancel
            // handlers can dismiss it.
            popupWindow = PopupUtils.showPopupAboveView(moreView, view);
        }
    }
}

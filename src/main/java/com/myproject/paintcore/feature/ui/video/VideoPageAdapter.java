/*
 * Binds each WorkItem in a list to a page view holding a video player, a cover image, author info
 * and like, reward, collect and do-same buttons. bind stores the item in each button's tag, and
 * the click handlers read it back, change the item's fields in place, then call the repository or
 * router. When a page attaches to the window, checkGuide reads the saved progress under
 * "videoGuidDone" and walks the user through a chain of guide overlays, each step saving the next
 * value and ending at 4 after the final overlay. The host fragment's back handling waits on that
 * same stored value.
 */
package com.myproject.paintcore.feature.ui.video;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import app.bitmap.AppUtils;
import app.bitmap.ImageLoader;
import app.bitmap.MmkvStore;
import app.bitmap.StringFormatter;
import app.colors.ColorRecordStore;
import app.media.NavRouter;
import app.network2.WorkRepository;

import com.dorratro.app.base.BaseApplication;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.app.view.GuideView;
import com.myproject.paintcore.main.data.bean.WorkItem;

import java.util.ArrayList;
import java.util.List;

public class VideoPageAdapter extends RecyclerView.Adapter<VideoPageAdapter.ViewHolder> {

    /**
     * Holders are reused across positions, so every per-item value (tags, selection states, texts,
     * mediaItem) is reset in bind rather than set once in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements Player.Listener {

        public PlayerView playerView;
        // 加载遮罩视图
        public final View loadingView;
        public final ImageView coverView;
        // 头像
        private final ImageView avatarView;
        // 昵称
        private final TextView nicknameView;
        // 点赞
        private final ImageView likeView;
        // 点赞数
        private final TextView likeCountView;
        // 钻石
        private final ImageView rewardView;
        // 打赏数
        private final TextView rewardCountView;
        // 收藏
        private final ImageView collectView;
        // 相同
        private final ImageView sameView;
        /**
         * Rebuilt from the current item's video URL on every bind, so it matches the bound
         * position.
         */
        public MediaItem mediaItem;

        public ViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_view);
            loadingView = itemView.findViewById(R.id.player_loading);
            coverView = itemView.findViewById(R.id.player_cover_iv);
            // Controls are enabled but are not popped up automatically on playback changes; a tap
            // on the player brings them up instead.
            playerView.setUseController(true);
            playerView.setControllerAutoShow(false);

            // 头像
            avatarView = itemView.findViewById(R.id.des_cover_icon_iv);
            // 昵称
            nicknameView = itemView.findViewById(R.id.des_cover_icon_tv);
            // 点赞
            likeView = itemView.findViewById(R.id.des_cover_zan_iv);
            // 点赞数
            likeCountView = itemView.findViewById(R.id.des_cover_zan_tv);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same debounce check guards all four buttons: when AppUtils reports the
                    // action as debounced, the tap is dropped before any state changes.
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    toggleLike(likeView, likeCountView);
                }
            });
            // 钻石
            rewardView = itemView.findViewById(R.id.des_cover_diam_iv);
            // 打赏数
            rewardCountView = itemView.findViewById(R.id.des_cover_diam_tv);
            rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    submitReward(rewardView, rewardCountView);
                }
            });
            collectView = itemView.findViewById(R.id.video_shoucang_iv);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    toggleCollect(collectView);
                }
            });
            sameView = itemView.findViewById(R.id.video_do_same);
            sameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isActionDebounced()) {
                        return;
                    }
                    doSame(sameView);
                }
            });
        }

        /**
         * Unlike like and collect, the reward state changes only after the request answers. A
         * non-null count marks the button selected, sets is_reward to 1 and adds the count to
         * coins_num. For example, 10 coins plus a returned 5 shows formatCount(15). A null answer
         * leaves both the view and the item unchanged.
         */
        private void submitReward(ImageView view, TextView textView) {
            WorkItem workItem = (WorkItem) view.getTag();
            NavRouter.submitLike(workItem.task_id, workItem.is_reward, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer rewardCount) {
                    if (rewardCount != null) {
                        view.setSelected(true);
                        workItem.is_reward = 1;
                        workItem.coins_num += rewardCount;
                        textView.setText(StringFormatter.formatCount(workItem.coins_num));
                    }
                }
            });
        }

        private void doSame(ImageView view) {
            // A null or empty record list shows a message and stays on the page; any recorded
            // drawing sends the user to the share step.
            ArrayList<DrawRecord> records = ColorRecordStore.getInstance().getRecords();
            // 没有记录时给出提示
            if (records == null || records.isEmpty()) {
                Logger2.show(BaseApplication.cur(), R.string.projet_a_294);
            } else {
                // 跳转到分享步骤
                NavRouter.navigateToShareStep();
            }
        }

        /** Playing: the cover gives way to the video. */
        public void onPlaybackStarted() {
            // The cover was loaded from the same video URL in bind and stays over the player until
            // this call.
            coverView.setVisibility(View.GONE);
        }

        /** Paused by the user: the frame stays shown. */
        public void onPlaybackPaused() {
        }

        public void onCleared() {

        }

        public void onRecycled() {

        }

        public void onDetached() {

        }

        /**
         * Saves code + 1 before showing, so arriving from step 2 with code 3 stores 4, the first
         * value above 3 that the host fragment's back handler accepts. The overlay is added
         * straight into itemView, which must therefore be a ViewGroup, and a delayed post on that
         * view removes it after 2000 ms.
         */
        private void showFinalGuide(int code) {
            SdkHelper.reportViewClick("videoPage", "CommunityLead4");
            // 保存引导完成
            MmkvStore.saveData("videoGuidDone", code + 1);
            // 最后一步的引导视图
            View guideView = View.inflate(BaseApplication.cur().getMainAct(), R.layout.kj0911155863, null);
            ViewGroup aroundGuide = (ViewGroup) itemView;
            aroundGuide.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 在两秒之后移除全包围的引导视图
            aroundGuide.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aroundGuide.removeView(guideView);
                }
            }, 2000);
        }

        /**
         * Flips the selected state locally first, mirrors it into is_collect and then sends it. No
         * callback is passed, so nothing here changes the UI again based on the request.
         */
        private void toggleCollect(ImageView view) {
            WorkItem workItem = (WorkItem) view.getTag();
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            workItem.is_collect = selected ? 1 : 0;
            WorkRepository.getInstance().zsWork(workItem, selected, null);
        }

        /**
         * Updates the item and the shown count before the request is sent: unliking at 12 gives
         * 11, and liking again gives 12. The new state goes out for the item's task id with no
         * callback.
         */
        private void toggleLike(ImageView view, TextView textView) {
            WorkItem workItem = (WorkItem) view.getTag();
            boolean selected = !view.isSelected();
            view.setSelected(selected);
            workItem.is_like = selected ? 1 : 0;
            if (selected) {
                workItem.zan_num++;
            } else {
                workItem.zan_num--;
            }
            // 更新显示
            textView.setText(StringFormatter.formatCount(workItem.zan_num));
            WorkRepository.getInstance().sendWorkStatus(workItem.task_id, selected, null);
        }

        /**
         * Each button's tag is set to this same WorkItem object from the adapter list. The click
         * handlers therefore change the list's element itself, and a later bind of that position
         * shows the changed counts and states. Handlers cast the tag without a check, so bind has
         * to run before any click.
         */
        public void bind(WorkItem workItem) {
            ImageLoader.loadWithFade(coverView, workItem.video_url, null, null);
            mediaItem = MediaItem.fromUri(workItem.video_url);
            // 加载头像
            ImageLoader.loadResized(avatarView, workItem.user_avatar, 132, 132);
            nicknameView.setText(workItem.user_nickname);
            // 点赞
            likeView.setSelected(workItem.is_like == 1);
            likeView.setTag(workItem);
            // 点赞数
            likeCountView.setText(StringFormatter.formatCount(workItem.zan_num));
            // 打赏钻石
            rewardView.setSelected(workItem.is_reward == 1);
            rewardView.setTag(workItem);
            // 打赏数
            rewardCountView.setText(StringFormatter.formatCount(workItem.coins_num));
            // 收藏
            collectView.setSelected(workItem.is_collect == 1);
            collectView.setTag(workItem);

            sameView.setTag(workItem);
        }

        /**
         * Inflates the bubble text and anchors a circular highlight of 24 dp radius on targetView,
         * with the bubble below it offset by -20 dp and -70 dp. The guide is built neither
         * cancelable nor auto-dismissing. The button handler below is what hides it and hands code
         * to the callback, which picks the next step.
         */
        public void showGuide(int code, View targetView, int strId, int btnId, ResultCallback<Integer> callback) {
            // 引导视图
            View strView = View.inflate(BaseApplication.cur().getMainAct(), R.layout.kj01122237667, null);
            GuideView guide = new GuideView.Builder(BaseApplication.cur().getMainAct()).setTargetView(targetView).setCustomView(strView).setDirection(GuideView.Direction.BOTTOM).setCancelable(false).setOffset(DensityUtils.dpToPx(BaseApplication.cur().getMainAct(), -20), DensityUtils.dpToPx(BaseApplication.cur().getMainAct(), -70)).setShape(GuideView.MyShape.CIRCULAR).setAutoDismiss(false).setRadius(DensityUtils.dpToPx(BaseApplication.cur().getMainAct(), 24)).build().show();
            TextView textView1 = strView.findViewById(R.id.video_guide_tv);
            textView1.setText(strId);
            TextView textView = strView.findViewById(R.id.video_guide_btn);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 隐藏
                    guide.hide();

                    callback.onResult(code);

                }
            });
        }

        // 根据已完成的引导进度展示引导
        public void checkGuide() {
            // Runs on every attach, but progress is saved only when a step's button is tapped, so
            // a user who scrolls away at step 1 sees step 1 again on the next page. Values 0 to 2
            // show a step, 3 shows the final overlay, and 4 or more shows nothing. A negative
            // value reaches showGuideStep and matches none of its branches.
            int code = (int) MmkvStore.getData("videoGuidDone", 0);
            if (code <= 2) {
                showGuideStep(code);
            } else if (code == 3) {
                showFinalGuide(code);
            }
        }

        public void showGuideStep(int code) {
            // Steps 0, 1 and 2 point at the reward, collect and do-same buttons, in that order.
            // Each callback adds one to the code it is handed, so tapping step 0's button shows
            // step 1 and stores 1. Step 2's button stores 3 and goes on to the final overlay,
            // which stores 4.
            if (code == 0) {
                // 上报埋点
                SdkHelper.reportViewClick("videoPage", "CommunityLead1");
                showGuide(code, rewardView, R.string.projet_a_265, R.string.projet_str_80038, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer code2) {
                        code2++;
                        int nextCode = code2;
                        showGuideStep(nextCode);
                        // 已完成的引导进度
                        MmkvStore.saveData("videoGuidDone", nextCode);
                    }
                });
            } else if (code == 1) {
                SdkHelper.reportViewClick("videoPage", "CommunityLead2");
                showGuide(code, collectView, R.string.projet_a_266, R.string.projet_str_80038, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer code2) {
                        code2++;
                        showGuideStep(code2);
                        // 已完成的引导进度
                        MmkvStore.saveData("videoGuidDone", code2);
                    }
                });
            } else if (code == 2) {
                SdkHelper.reportViewClick("videoPage", "CommunityLead3");
                showGuide(code, sameView, R.string.projet_a_267, R.string.projet_a_269, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer code2) {
                        code2++;
                        // 已完成的引导进度
                        MmkvStore.saveData("videoGuidDone", code2);
                        showFinalGuide(code2);
                    }
                });
            }
        }
    }

    /**
     * Held by reference, not copied, so the caller's list and this adapter share the same WorkItem
     * objects and the same size.
     */
    private List<WorkItem> items;

    public VideoPageAdapter(List<WorkItem> workItems) {
        this.items = workItems;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Called each time a page enters the window, so the guide appears on whichever page is
        // being shown.
        holder.checkGuide();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kj01408392472, parent, false);
        return new ViewHolder(itemView);
    }
}

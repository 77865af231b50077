/*
 * Routes requests either to Navigation Component destinations or to dialogs, and takes the host
 * for both from BaseApplication.cur().getMainAct(). Navigation methods pack arguments into a
 * Bundle, find the controller for nav_host_fragment and navigate by action id; most catch any
 * exception, print it and return false or nothing. Dialog methods construct or open a dialog and
 * hand the caller's callback to it. The unlock flows (checkUnlockThenOpen, checkAccessAndOpen)
 * branch on a source's unlock type, its pushDay and the ad, diamond and unlock stores. They end in
 * openSource, or in PaintActions.navigateWithArgs, or in an AppEventBus post.
 */
package app.media;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.google.gson.Gson;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.main.data.bean.UserInfo;
import com.myproject.paintcore.main.data.bean.WorkItem;
import com.myproject.paintcore.creation.ui.share.model.ShareItemData;

import app.dialog.AvatarCropDialog;
import app.dialog.BigImageDialog;
import app.dialog.CanvasSelectDialog;
import app.dialog.ConfirmDialog2;
import app.dialog.DonateDialog;
import app.dialog.EditProfileDialog;
import app.dialog.GuideDialog;
import app.dialog.LeaveConfirmDialog;
import app.dialog.PushSquareDialog;
import app.dialog.ReportDialog;
import app.dialog.ShareDialog;
import app.dialog.ShareDialog2;
import app.dialog.UnlockDiamondDialog;
import app.dialog.UnlockDialog;
import app.dialog.UnlockDialog3;
import app.dialog.UnlockDialog4;
import app.dialog.VideoSubtitleDialog;
import app.dialog.VideoUploadDialog;
import app.network2.WorkRepository;
import app.lanlezo.MaterialApi;
import app.colors.ColorRecordStore;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.paint.debug.Logger2;
import achievement.FlameManager;
import achievement.UnlockStore;
import achievement.VideoAdManager;
import toast.ToastHelper;
import bus.AppEventBus;
import config.ConfigModel;
import game.sdk.bridge.ResultCallback;

import app.media.GsonHolder;
import follow.FollowCallback;

import java.util.ArrayList;

public class NavRouter {

    /**
     * Opens the report dialog for the work id; the dialog, not this method, decides when the
     * callback fires and with what Integer.
     */
    public static void queryCount(long workId, ResultCallback<Integer> callback) {
        ReportDialog.showReport(BaseApplication.cur().getMainAct(), workId, callback);
    }

    /**
     * The isVideo flag picks the dialog: true opens the subtitle video dialog and false opens the
     * big-image dialog, and both receive the same url.
     */
    public static void showNoticeDialog(String url, boolean isVideo) {
        if (isVideo) {
            new VideoSubtitleDialog(BaseApplication.cur().getMainAct(), url).show();
        } else {
            new BigImageDialog(BaseApplication.cur().getMainAct(), url).show();
        }
    }

    /**
     * Shows the guide dialog and returns true without condition, so the return value says nothing
     * about whether the dialog appeared.
     */
    public static boolean showLoadingDialog() {
        new GuideDialog(BaseApplication.cur().getMainAct()).show();
        return true;
    }

    /**
     * Bundles the author and cover data for the square detail screen; the keys must match what the
     * destination reads, and isAnimAvatar is stored under "hidFollow".
     */
    public static void navigateToSquareDetail(
            long taskId,
            long userId,
            String userNickname,
            String userAvatar,
            int isFollow,
            String originCoverImg,
            boolean isAnimAvatar,
            @Nullable MaterialInfo sourceBean
    ) {

        // Any failure is printed and dropped, and the caller gets no signal. This includes a missing main
        // activity, a missing nav host, or an action unknown from the
        // current destination.
        try {
            // A fresh Bundle is built for each call, so no arguments carry over from an earlier
            // navigation.
            Bundle args = new Bundle();
            args.putLong("task_id", taskId);
            args.putLong("user_id", userId);
            args.putString("user_nickname", userNickname);
            args.putInt("is_follow", isFollow);
            args.putString("user_avatar", userAvatar);
            args.putString("origin_cover_img", originCoverImg);
            args.putBoolean("hidFollow", isAnimAvatar);
            // A null source leaves the "sourceBean" key absent rather than stored as null.
            if (sourceBean != null) {
                args.putSerializable("sourceBean", sourceBean);
            }

            // The controller is looked up again on every call, so navigation follows whatever
            // graph the main activity's nav host holds right now.
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZySquareDes, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Navigates to another user's screen. A null or empty userId returns before any work is done;
     * later failures are printed and swallowed.
     */
    public static void navigateToOtherUser(String userId, String avatar, String nickname, int isFollow) {

        try {
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("userId", userId);
            args.putString("avatar", avatar);
            args.putString("nickname", nickname);
            args.putInt("is_follow", isFollow);

            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyOtherUser, args);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serialises the whole list to JSON with the shared Gson, so the destination has to parse
     * dataListJson back; returns true only if lookup and navigate did not throw.
     */
    public static boolean navigateToShareSuccess(ArrayList<MaterialInfo> dataList) {

        try {
            Bundle args = new Bundle();
            Gson gson = GsonHolder.getGson();
            args.putString("dataListJson", gson.toJson(dataList));

            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyShareSuccess, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * gID is the only argument; returns false when the controller lookup or the navigate call
     * throws.
     */
    public static boolean navigateToAlbumDetail(int gID) {

        try {


            Bundle args = new Bundle();
            args.putInt("gID", gID);
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyAlbumDes, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Performs no check of its own and only passes the user and callback to the edit-profile
     * dialog.
     */
    public static void checkLoginThen(UserInfo user, ResultCallback<UserInfo> resultCallback) {
        EditProfileDialog.showEditProfile(BaseApplication.cur().getMainAct(), user, resultCallback);
    }

    /**
     * Uses a fixed action id and delegates to navigateWithSource, which bundles the source and
     * colorUid and swallows navigation failures.
     */
    public static void navigateToFinish(String colorUid, MaterialInfo sourceItemEntity) {
        int actionId = R.id.action_zycolorin_to_zyfinish;
        navigateWithSource(colorUid, sourceItemEntity, actionId);


    }

    public static boolean navigateToShareStep() {
        try {
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            // Passes a null bundle, so the destination receives no arguments.
            navController.navigate(R.id.action_global_toZyShareStep, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows ShareDialog2 when AppConfig.isIFeatureOff() is true and ShareDialog otherwise, with
     * the same four arguments; always returns true.
     */
    public static boolean showUnlockDialog(String colorUid, MaterialInfo sourceBean, String lastUIName) {
        if (AppConfig.isIFeatureOff()) {
            new ShareDialog2(BaseApplication.cur().getMainAct(), colorUid, sourceBean, lastUIName).show();
        } else {
            new ShareDialog(BaseApplication.cur().getMainAct(), colorUid, sourceBean, lastUIName).show();
        }
        return true;
    }


    /**
     * With no draw records for the source, it creates a random record and passes that record's id
     * as uiType into the unlock flow. With records present, it reports true and opens canvas
     * selection.
     */
    public static void unlockOrNavigate(MaterialInfo currentSource, String lastUIName, ResultCallback<Boolean> resultCallback) {

        ArrayList<DrawRecord> recordList = ColorRecordStore.getInstance().getRecordsFor(currentSource);

        // A null list and an empty list are handled the same way.
        if (recordList == null || recordList.isEmpty()) {
            DrawRecord recordData = ColorRecordStore.getInstance().createRandomRecord(currentSource);
            checkUnlockThenOpen(recordData.id, currentSource, "zy_unlock", lastUIName, false, R.id.action_global_toZyColorIn, R.id.action_global_toZyFinish, resultCallback);
        } else {
            // The callback fires before the dialog opens, so the caller gets true whatever the
            // user then picks in the dialog.
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }

            CanvasSelectDialog.open(BaseApplication.cur().getMainAct(), currentSource);

        }
    }

    /**
     * Shows the push-square dialog and leaves it to report through the given callback.
     */
    public static void requestPermission(ResultCallback<Boolean> pushResultCallback) {
        PushSquareDialog.showDialog(BaseApplication.cur().getMainAct(), pushResultCallback);
    }


    /**
     * Opens the avatar crop dialog for this record; the String result comes from that dialog.
     */
    public static void requestShareCode(DrawRecord recordData, ResultCallback<String> callback) {

        AvatarCropDialog.showAvatarDialog(BaseApplication.cur().getMainAct(), recordData, callback);
    }


    /**
     * Stores mediaType as the only argument; returns true only when navigation completes without
     * throwing.
     */
    public static boolean navigateToTougao(String mediaType) {
        try {
            Bundle args = new Bundle();
            args.putString("mediaType", mediaType);
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyTougao, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Stores type under "uiType" for the follow screen; returns false on any lookup or navigate
     * failure.
     */
    public static boolean navigateToFollow(String type) {
        try {
            Bundle args = new Bundle();
            args.putString("uiType", type);
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyFollow, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Opens the donate dialog with the target id and type, and the dialog reports the Integer
     * result.
     */
    public static void submitLike(long targetId, int type, ResultCallback<Integer> callback) {
        DonateDialog.showDonate(BaseApplication.cur().getMainAct(), targetId, type, callback);
    }

    /**
     * The Bundle is built outside the try, so only controller lookup and navigate failures are
     * caught. An actionId that the current destination cannot resolve throws inside the try, and
     * the call quietly does nothing.
     */
    public static void navigateWithSource(String uuid, MaterialInfo sourceItemEntity, int actionId) {
        Bundle bundle = new Bundle();
        // The source is stored even when null, unlike navigateToSquareDetail, which omits the key.
        bundle.putSerializable("sourceItemEntity", sourceItemEntity);
        bundle.putString("colorUid", uuid);
        try {
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);

            navController.navigate(actionId, bundle);
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Makes the same ShareDialog2 or ShareDialog choice as showUnlockDialog, but with the
     * activity-only constructors.
     */
    public static boolean showShareDialog() {
        if (AppConfig.isIFeatureOff()) {
            new ShareDialog2(BaseApplication.cur().getMainAct()).show();
        } else {
            new ShareDialog(BaseApplication.cur().getMainAct()).show();
        }
        return true;
    }

    /**
     * Routes a work item by content: a non-empty video_url opens the square video screen with the
     * whole WorkItem serialised, and any other item goes to navigateToSquareDetail.
     */
    public static void openTaskDetail(String scene, boolean isAnimAvatar, WorkItem taskInfo) {
        // TextUtils.isEmpty treats both null and "" as no video.
        boolean isVideo = !TextUtils.isEmpty(taskInfo.video_url);
        if (isVideo) {

            try {
                Bundle args = new Bundle();
                args.putSerializable("taskInfo", taskInfo);
                args.putString("scene", scene);

                NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
                navController.navigate(R.id.action_global_toZySquareVideo, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only sources.get(0) is forwarded, so a task with three sources opens detail for the
            // first; a null or empty list does nothing at all.
            if (taskInfo.sources != null && !taskInfo.sources.isEmpty()) {
                MaterialInfo firstSource = taskInfo.sources.get(0);
                navigateToSquareDetail(taskInfo.task_id, taskInfo.user_id, taskInfo.user_nickname, taskInfo.user_avatar, taskInfo.is_follow, taskInfo.origin_cover_img, isAnimAvatar, firstSource);

            }
        }
    }

    /**
     * Only opens the video upload dialog; no navigation happens here.
     */
    public static void openCamera() {
        VideoUploadDialog.open(BaseApplication.cur().getMainAct());
    }

    /**
     * Builds the draw-step bundle with five keys and navigates by a caller-chosen actionId;
     * returns false on any exception from lookup or navigate.
     */
    public static boolean navigateToDrawStep(String colorUid, MaterialInfo sourceItemEntity, String lastUIName, boolean isRedraw, boolean isVideoAdLock, int actionId) {
        try {


            Bundle args = new Bundle();
            args.putString("colorUid", colorUid);
            args.putSerializable("sourceItemEntity", sourceItemEntity);
            args.putString("lastUIName", lastUIName);
            args.putBoolean("isRedraw", isRedraw);
            args.putBoolean("isVideoAdLock", isVideoAdLock);
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(actionId, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unpacks a ConfigModel field by field into navigateToDrawStep and returns its result.
     * ConfigModel is the same type that checkUnlockThenOpen posts on AppEventBus after a video
     * unlock.
     */
    public static boolean navigateFromArgs(ConfigModel model) {

        MaterialInfo sourceItemEntity = model.source;
        String lastUIName = model.lastUIName;
        boolean isRedraw = model.isRedraw;
        boolean isVideoUnLock = model.isVideoAdLock;
        int actionType = model.actionId;
        boolean isDrawStep = navigateToDrawStep(model.colorUid, sourceItemEntity, lastUIName, isRedraw, isVideoUnLock, actionType);

        return isDrawStep;

    }


    /**
     * Reports a sourceClick event, then branches on VideoAdManager.isAdBlocked. When ads are not
     * blocked the video flow runs: result 1 unlocks the source, reports true and posts a
     * ConfigModel instead of navigating, and result 2 shows a failure toast. Any other result does
     * nothing, and the caller's callback never fires on that path.
     */
    public static void checkUnlockThenOpen(String uiType, MaterialInfo source, String event, String lastUIName, boolean isVideoUnLock, int actionType, int actionType2, ResultCallback<Boolean> resultCallback) {
        GameEvents.reportElementUse(source, "sourceClick");

        // The id is compared as a String in every store call here, so String.valueOf(source.id)
        // keeps the keys consistent.
        if (!VideoAdManager.getInstance().isAdBlocked(String.valueOf(source.id), source.unlockType)) {
            VideoAdManager.getInstance().handleVideoClick(source, (Activity) BaseApplication.cur().getMainAct(), event, "1", String.valueOf(source.getId()), new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer result) {
                    if (result == 1) {
                        VideoAdManager.getInstance().unlockVideo(String.valueOf(source.id));
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                        // This branch does not navigate by itself; it only posts the event with
                        // uiType, the current time, the source, lastUIName, isVideoUnLock, true
                        // and actionType.
                        AppEventBus.getInstance().post(new ConfigModel(uiType, System.currentTimeMillis(), source, lastUIName, isVideoUnLock, true, actionType));

                    } else if (result == 2) {
                        // A failed video shows a toast but leaves resultCallback uncalled.
                        ToastHelper.getInstance().showToast(BaseApplication.cur().getMainAct().getResources().getString(R.string.videoAdFail));
                    }
                }
            });
        } else {
            // Diamond path for unlock type 3 when the source is not yet diamond-unlocked. Owning
            // at least unlockNumber diamonds opens UnlockDialog (5 owned against 5 needed
            // qualifies). Any smaller count reports false, opens the top-up screen and shows the
            // projet_str_insufficient toast.
            if (source.getUnlockType() == 3 && !FlameManager.getInstance().isDiamondUnlocked(String.valueOf(source.id))) {
                if (FlameManager.getInstance().getDiamondCount() >= source.getUnlockNumber()) {
                    UnlockDialog unlockDialog = new UnlockDialog(BaseApplication.cur().getMainAct(), source);
                    unlockDialog.show();
                    // The callback is attached after show(). Only a true result reports true and
                    // navigates; false leaves the caller's callback uncalled.
                    unlockDialog.setUnlockCallback(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            if (result) {

                                if (resultCallback != null) {
                                    resultCallback.onResult(true);
                                }
                                // The fourth argument is false here, while the ad path posts true
                                // in the matching ConfigModel position.
                                PaintActions.navigateWithArgs(source, lastUIName, isVideoUnLock, false, actionType);

                            }
                        }
                    });
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                    PaintActions.navigateToDiamondTopUp();
                    AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                }
            } else {
                // Every other blocked case, either a non-diamond type or a source already
                // diamond-unlocked, reports true and navigates straight away.
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
                PaintActions.navigateWithArgs(source, lastUIName, isVideoUnLock, false, actionType);

            }
        }

    }

    /**
     * Handles UnlockDialog3's result in checkAccessAndOpen. isVip receives isFeatureOpen, which is
     * true for unlock types other than 2 and 3. On true, it opens the source directly when isVip
     * is set; otherwise it chains UnlockDialog4 with a ProceedCallback. False ends the flow.
     */
    static class UnlockResultCallback implements ResultCallback<Boolean> {
        private final boolean isVip;

        private final MaterialInfo source;

        private final String lastUIName;

        public UnlockResultCallback(boolean isVip, MaterialInfo source, String lastUIName) {
            this.isVip = isVip;
            this.source = source;
            this.lastUIName = lastUIName;
        }

        @Override
        public void onResult(Boolean result) {
            if (result) {
                if (isVip) {
                    openSource(source, lastUIName);
                } else {
                    UnlockDialog4.showUnlock(BaseApplication.cur().getMainAct(), source, new ProceedCallback(this));
                }

            }
        }
    }

    /**
     * Reads source and lastUIName from the wrapped UnlockResultCallback, so both dialogs in the
     * chain act on the same source; the source opens only on a true result.
     */
    static class ProceedCallback implements ResultCallback<Boolean> {
        private final UnlockResultCallback resultCallback;

        public ProceedCallback(UnlockResultCallback resultCallback) {
            this.resultCallback = resultCallback;
        }

        @Override
        public void onResult(Boolean result) {
            MaterialInfo source = resultCallback.source;
            String lastUIName = resultCallback.lastUIName;
            if (result) {
                openSource(source, lastUIName);
            }
        }

    }

    /**
     * Common end of the unlock flows. A source with no draw records, null or empty, goes straight
     * to the colouring screen with both flags false; a source that has records opens the canvas
     * selection dialog instead.
     */
    public static void openSource(MaterialInfo source, String lastUIName) {
        ArrayList<DrawRecord> recordList = ColorRecordStore.getInstance().getRecordsFor(source);

        if (recordList == null || recordList.isEmpty()) {
            PaintActions.navigateWithArgs(source, lastUIName, false, false, R.id.action_global_toZyColorIn);
        } else {
            CanvasSelectDialog.open(BaseApplication.cur().getMainAct(), source);

        }
    }

    /**
     * Compares a source's pushDay with today's day number from MaterialApi. Once pushDay <= today,
     * only the ad and diamond state matters. Before that, an existing diamond or video unlock and
     * then the UnlockStore decide which dialog, if any, comes before openSource.
     */
    public static void checkAccessAndOpen(MaterialInfo source, String lastUIName) {

        int endDay = source.pushDay;
        // The day number is computed freshly on each call from the application context.
        int today = MaterialApi.getInstance().computeDayNo(BaseApplication.cur());

        // With pushDay 120, today 121 enters this branch, while today 118 takes the else branch.
        if (endDay <= today) {

            boolean isAdBlocked = VideoAdManager.getInstance().isAdBlocked(String.valueOf(source.id), source.unlockType);

            boolean shouldShowDiamondDialog = false;

            // Net effect: the dialog shows when ads are not blocked, or when they are blocked and
            // the source is type 3 and not yet diamond-unlocked. For example, blocked type 2 gives
            // false and the source opens directly.
            if (isAdBlocked && source.getUnlockType() == 3 && !FlameManager.getInstance().isDiamondUnlocked(String.valueOf(source.id))) {
                shouldShowDiamondDialog = true;
            } else

                shouldShowDiamondDialog = !isAdBlocked;

            if (shouldShowDiamondDialog) {

                UnlockDiamondDialog diamondDialog = new UnlockDiamondDialog(BaseApplication.cur().getMainAct(), source);
                diamondDialog.show();
                // Attached after show(); only a true result reaches openSource, and false does
                // nothing.
                diamondDialog.setResultCallback(new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            openSource(source, lastUIName);
                        }
                    }
                });


            } else {
                openSource(source, lastUIName);

            }
        } else {

            boolean todayUnlocked;

            // Type 3 checks the diamond unlock and type 2 checks the video unlock; every other
            // type counts as not unlocked and falls through to the UnlockStore check.
            if (source.getUnlockType() == 3) {
                todayUnlocked = FlameManager.getInstance().isDiamondUnlocked(String.valueOf(source.id));
            } else if (source.getUnlockType() == 2) {
                todayUnlocked = VideoAdManager.getInstance().isVideoUnlocked(String.valueOf(source.id));
            } else {
                todayUnlocked = false;
            }

            if (todayUnlocked) {

                // An existing unlock skips every dialog.
                openSource(source, lastUIName);
            } else {
                // 全局封印状态
                boolean globalUnlocked = UnlockStore.getInstance().isUnlockedOrFree(source.id + "");

                if (globalUnlocked) {
                    // True for every unlock type except 2 and 3: type 1 opens directly, while
                    // types 2 and 3 still pass through UnlockDialog4 first.
                    boolean isFeatureOpen = !(source.getUnlockType() == 3 || source.getUnlockType() == 2);

                    if (isFeatureOpen) {

                        openSource(source, lastUIName);
                    } else {
                        UnlockDialog4.showUnlock(BaseApplication.cur().getMainAct(), source, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                if (result) {
                                    openSource(source, lastUIName);
                                }
                            }
                        });

                    }
                } else {
                    // When the source is not in UnlockStore, UnlockDialog3 is shown first; its
                    // result goes to UnlockResultCallback, which for types 2 and 3 chains
                    // UnlockDialog4 before opening.
                    UnlockDialog3 unlockDialog3 = new UnlockDialog3(BaseApplication.cur().getMainAct(), source);

                    unlockDialog3.show();

                    boolean isFeatureOpen = !(source.getUnlockType() == 3 || source.getUnlockType() == 2);
                    // The callback is set after show(), as with the other dialogs in this class.
                    unlockDialog3.setResultCallback(new UnlockResultCallback(isFeatureOpen, source, lastUIName));
                }
            }
        }
    }

    public static void navigateBack() {
        try {
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            // Moves to the parent destination and ignores the returned boolean; only lookup
            // failures are printed.
            navController.navigateUp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void navigateToNotification() {

        try {
            // Passes an empty bundle rather than null, unlike navigateToShareStep.
            Bundle args = new Bundle();
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyNotification, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation first, and the follow request is sent only after a confirmation. On
     * success the callback gets onFinish(1); on error it gets onFinish(0) and the projet_a_522
     * message is shown. A declined dialog fires no callback.
     */
    public static void followUserAfterLogin(String userId, FollowCallback callback) {
        ConfirmDialog2.showConfirm(BaseApplication.cur().getMainAct(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Checks for null before unboxing, so a null result counts as declined.
                if (result != null && result) {
                    if (callback != null) {
                        callback.onStart();
                    }
                    // Written fully qualified because this class imports the bridge ResultCallback
                    // under the same simple name.
                    WorkRepository.getInstance().ubf(userId, new app.network2.ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer result) {
                            if (callback != null) {
                                callback.onFinish(1);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (callback != null) {
                                callback.onFinish(0);
                            }
                            // The message is shown after onFinish(0), so the caller can reset its
                            // state before the user sees the message.
                            Logger2.showMessage(BaseApplication.cur(), R.string.projet_a_522);

                        }
                    });

                }
            }
        });
    }

    /**
     * Uses the same JSON-in-bundle pattern as navigateToShareSuccess but returns no result;
     * failures are only printed.
     */
    public static void navigateToShareDiy(ArrayList<ShareItemData> dataList) {

        try {
            Bundle args = new Bundle();
            Gson gson = GsonHolder.getGson();
            args.putString("dataListJson", gson.toJson(dataList));
            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyShareDiy, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like navigateToShareStep but adds colorUid, the source and lastUIName; returns true
     * only if navigation did not throw.
     */
    public static boolean navigateToShareStepWithSource(String colorUid, MaterialInfo sourceItemEntity, String lastUIName) {
        try {
            Bundle args = new Bundle();
            args.putString("colorUid", colorUid);
            args.putSerializable("sourceItemEntity", sourceItemEntity);
            args.putString("lastUIName", lastUIName);

            NavController navController = Navigation.findNavController(BaseApplication.cur().getMainAct(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_global_toZyShareStep, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the leave-confirm dialog and lets it report the Boolean through resultCallback.
     */
    public static void requireRealName(ResultCallback<Boolean> resultCallback) {
        LeaveConfirmDialog.showLeaveConfirm(BaseApplication.cur().getMainAct(), resultCallback);
    }
}

/*
 * Drives the page shown after a drawing is finished. onAttached sizes the cover and wires the
 * back, avatar and publish buttons. startPage shows the share card once StateCache no longer marks
 * the draft's progress file as disabled, polling every 500 ms until then, and times the watermark
 * ad. The share card binds the cover preview and the share, save, continue and delete buttons.
 * Publishing runs through a permission check, an optional profile load and login check, then the
 * upload. The ShareContext and the Handler are shared by all of these steps, and the delayed and
 * network callbacks check isAttached before touching views.
 */
package finish.page;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.view.WatermarkItemView;
import com.myproject.paintcore.main.data.bean.UserInfo;

import app.media.MediaConfig;
import app.media.NavRouter;

import app.dialog.ConfirmDialog;

import app.network2.WorkRepository;

import app.lanlezo.MaterialApi;
import app.lanlezo.TaskExecutors;

import app.elmefen.AttachableView;

import achievement.StateCache;
import achievement.VideoAdManager;
import achievement.WatermarkManager;

import app.bitmap.AnimUtils;
import app.bitmap.AppUtils;
import app.bitmap.FeatureFlags;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;

import app.colors.ColorRecordStore;

import app.paint.debug.Logger2;

public class FinishPagePresenter extends AttachableView<View>{

    /**
     * Disabled in onAttached, and only filled with data and made visible in showShareCard.
     */
    private WatermarkItemView coverView;
    private final Handler handler;
    /**
     * Hidden on attach, then shown by startPage from 2 s to 12 s unless the user is watermark
     * free.
     */
    private View watermarkAd;//水印 广告
    /**
     * Assigned in bindPublishButton; publishWork and its callback change its label and enabled
     * state.
     */
    private TextView pushSquare;//推送到广场
    private View pushSquareBg;
    private ShareContext context;
    /**
     * Runnables posted on this handler change view visibility, so it must deliver them on the UI
     * thread.
     */
    public FinishPagePresenter(ShareContext scontext, Handler handler) {
        this.context = scontext;
        this.handler = handler;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button handler on this page first drops taps rejected by
                // AppUtils.isActionDebounced.
                if (AppUtils.isActionDebounced())return;
                PaintActions.navigateUpMain();
                VideoAdManager.getInstance().
                        showInterstitial("zyFinishBack");

            }
        });

        coverView= (WatermarkItemView) findView(R.id.cover_iv);
        coverView.setEnabled(false);

        // For wallpapers the height follows the width at 2048:2720, so a 700 px wide cover becomes
        // about 930 px tall, and the width is requested as 70% of the parent.
        if(PaintActions.isWallpaperItem(context.project)){
            //如果是壁纸 修改一下宽高比
            ConstraintLayout.LayoutParams lps=  (ConstraintLayout.LayoutParams)coverView.getLayoutParams();
            lps.dimensionRatio="h,2048:2720";
            lps.matchConstraintPercentWidth=0.7f;
            coverView.setLayoutParams(lps);
        }

        watermarkAd= findView(R.id.watermark_ad_forever);
        watermarkAd.setVisibility(View.GONE);

        // The share, save, continue and delete buttons are not bound here but in showShareCard, so
        // they only respond once the card is shown.
        bindDiamondView();
        bindAvatarClick();
        bindPublishButton();
    }

    /**
     * Must run after onAttached, because both branches touch views found there.
     */
    public void startPage(){

        // Builds the path of the draft's progress file under the project's zip directory; this
        // path is the key polled in StateCache.
        String path2= PathManager.rightProgressPath( PathManager.zipDirPath(""+context.project.id),context.draft.id);
        if( !StateCache.getInstance().isDisabled(path2)){
            showShareCard();
        }else{
             pollUntilSaved(path2);
        }
        // Timeline: at 2000 ms the ad appears, and 10000 ms later it is hidden, each step skipped
        // if the page has detached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAttached()) return ;

                if ( ! WatermarkManager.getInstance().isWatermarkFree()){
                    getWatermarkAd(FinishPagePresenter.this).setVisibility(View.VISIBLE);
                    getHandler(FinishPagePresenter.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isAttached())
                                getWatermarkAd(FinishPagePresenter.this).setVisibility(View.GONE);
                        }
                    },10000);
                }

            }
        },2000);
        // 展示水印 10秒
    }

    /**
     * Re-posts itself every 500 ms with no retry cap until isDisabled(key) turns false;
     * showShareCard then returns early if the page has detached in the meantime.
     */
    public void pollUntilSaved(final String key){
        // 每 500 毫秒检查一次，直到可以展示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean flag= StateCache.getInstance().isDisabled(key);
                if(!flag){
                    showResultFor(FinishPagePresenter.this);
                } else{
                    pollUntilSaved(key);
                }
            }
        },500);
    }

    /**
     * The network call runs on TaskExecutors' upload thread. The toast is posted to the main
     * thread, and only when the call returns non-null.
     */
    private void showTip(final String tips){
        // 后台请求，成功后在主线程提示
        TaskExecutors.getInstance().executeUpFile(new Runnable() {
            @Override
            public void run() {
                if(WorkRepository.getInstance()
                        .modifyUser(tips,null,null) !=null){
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            Logger2.showToast(BaseApplication.cur(), R.string.projet_a_230 );
                        }
                    });
                }

            }
        });
    }

    /**
     * Stops if the query returns null or the page has detached; otherwise NavRouter.checkLoginThen
     * is given the user, and its callback starts publishing while the page is still attached.
     */
    private void loadUserProfile(){
        WorkRepository.getInstance().queryUserInfo(false,new ResultCallback<UserInfo>() {
            @Override
            public void onResult(UserInfo result) {
                if(result!=null){
                    if(isAttached()){
                        NavRouter.checkLoginThen(result, new ResultCallback<UserInfo>() {
                            @Override
                            public void onResult(UserInfo result) {
                                if(isAttached()){
                                    startPublish(FinishPagePresenter.this);
                                }

                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * Start of the publish flow from the publish button. When permission is granted and the page
     * is attached, it publishes directly if WorkRepository reports the user was already modified,
     * and loads the profile first otherwise. The callback must pass a non-null Boolean, since it
     * is unboxed here.
     */
    private void checkPublishPermission(){
        NavRouter.requestPermission(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if(result && isAttached()){
                    //可以 发布
                    if( WorkRepository.getInstance().hadModifyUser()){
                        startPublish(FinishPagePresenter.this);
                    }else
                        startLoadProfile(FinishPagePresenter.this);
                }
            }
        });
    }

    private void publishWork(){
        Long lastUpdated = MediaConfig.lastUpdateTime;
        DrawRecord draft = context.draft;
        MaterialInfo project = context.project;
        // Publishing is refused within 60000 ms of MediaConfig.lastUpdateTime. For example, 30 s
        // after the last update this only shows a toast. A null time lets it through.
        if((lastUpdated!=null && System.currentTimeMillis()-lastUpdated<=60000)){
            Logger2.showToast(BaseApplication.cur(),R.string.projet_a_236);
            return ;
        }

        // The button is disabled and relabelled before the upload so repeated taps cannot start a
        // second one.
        pushSquare.setEnabled(false);
        pushSquare.setText(R.string.projet_a_231);
        WorkRepository.getInstance().fbWk(draft, project, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if(!isAttached()){
                    return;
                }
                // On success the button stays disabled with a done label, and on failure it is
                // re-enabled so the user can retry; the Boolean is unboxed, so it must not be
                // null.
                if(result){
                    //彩涂纪录的推送次数
                    int days = MaterialApi.getInstance().computeDayNo(BaseApplication.cur());
                    ColorRecordStore.getInstance().incrementSquarePushTimes(days);
                    getPushSquare(FinishPagePresenter.this).setEnabled(false);
                    getPushSquare(FinishPagePresenter.this).setText(R.string.projet_a_238);
                } else {
                    //上传失败 ,可以重来
                    getPushSquare(FinishPagePresenter.this).setEnabled(true);
                    getPushSquare(FinishPagePresenter.this).setText(R.string.projet_a_232);
                }
            }
        });

    }

    /**
     * These static forwarders are how the anonymous callbacks reach this instance's private fields
     * and methods; each one only delegates to the given instance.
     */
    public static ShareContext getContext(FinishPagePresenter instance) {
        return instance.context;
    }

    public static Handler getHandler(FinishPagePresenter instance) {
        return instance.handler;
    }

    public static View getWatermarkAd(FinishPagePresenter instance) {
        return instance.watermarkAd;
    }

    public static TextView getPushSquare(FinishPagePresenter instance) {
        return instance.pushSquare;
    }

    public static void startCheckPublish(FinishPagePresenter instance) {
        instance.checkPublishPermission();
    }

    public static void startLoadProfile(FinishPagePresenter instance) {
        instance.loadUserProfile();
    }

    public static void startPublish(FinishPagePresenter instance) {
        instance.publishWork();
    }

    public static void showResultFor(FinishPagePresenter instance) {
        instance.showShareCard();
    }

    public static void applyTip(FinishPagePresenter instance, String tips) {
        instance.showTip(tips);
    }

    /**
     * The animation starts at alpha 0, so the target blinks out first even if it was already
     * visible, then fades in over 200 ms.
     */
    public void fadeIn(View target) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", 0f, 1f);
        anim.setDuration(200);
        anim.start();
    }

    /**
     * The click listener goes on the background view, while pushSquare is only the label that
     * publishWork updates.
     */
    private void bindPublishButton(){
        pushSquareBg = findView(R.id.iv_push_square_bg);
        pushSquare=(TextView) findView(R.id.iv_push_square);

        pushSquareBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isActionDebounced()) return ;
                SdkHelper.reportViewClick("zyFinishPage",  "Publish");
                startCheckPublish(FinishPagePresenter.this);
            }
        });
    }
    private void bindContinueButton(){
        View cont=  findView(R.id.iv_continue);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isActionDebounced()) return ;

                // Leaves the finish page first, then opens the drawing step for the same material
                // under the context's name, then requests an interstitial.
                PaintActions.navigateUpMain();
                SdkHelper.reportViewClick( "zyFinishPage",  "editor");
                NavRouter.navigateToDrawStep(
                        FinishPagePresenter.getContext(FinishPagePresenter.this).name,
                        context.project,"zyFinishPage",false,false,R.id.action_global_toZyColorIn);

                //插屏
                VideoAdManager.getInstance().
                        showInterstitial("finishModify");

            }
        });
    }


    /**
     * Returns without effect if any part of the context is missing or the page has detached. Each
     * call sets the click listeners again, replacing the earlier ones.
     */
    private void showShareCard(){

        if(context==null ||context.project==null ||context.draft==null)return;

        if(!isAttached()) return;
        fadeIn(coverView);

        coverView.setVisibility(View.VISIBLE);
        coverView.bindData(context.project,context.draft,null,null);
        coverView.setupWatermark(context.project);

        View share = findView(R.id.iv_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isActionDebounced()) return ;

                // With share rewards on, the first tap opens the unlock dialog and records that it
                // was shown, and later taps go straight to the share step. With rewards off, the
                // project and draft are shared directly. The click is reported in every case.
                if(FeatureFlags.isShareRewardEnabled()){
                    if( ColorRecordStore.getInstance().isShareDesShownInFinishPage()){
                            NavRouter.navigateToShareStepWithSource(FinishPagePresenter.this.context.name, context.project, "zyFinishPage");
                    }else{
                            NavRouter.showUnlockDialog( FinishPagePresenter.this.context.name, context.project,"zyFinishPage");
                            ColorRecordStore.getInstance().markShareDesShownInFinishPage();
                    }
                }else{
                            PaintActions.shareQuick(context.project, context.draft);
                }
                SdkHelper.reportViewClick(  "zyFinishPage","finishShare");
            }
        });



        // The wobble hint runs only while the stored guidShared flag is false, and the flag is
        // saved right after starting, so it plays a single time per store.
        Boolean shared = (Boolean) MmkvStore.getData("guidShared",false);

        if(!shared) {

            Animator animator = AnimUtils.createWobbleAnimator(share, 1, 1.05f, 3f, 3, 3000);
            animator.start();
            MmkvStore.saveData("guidShared",true );

        }

        findView(R.id.iv_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isActionDebounced()) return ;

                SdkHelper.reportViewClick( "zyFinishPage",   "save");
                //保存图片
                PaintActions.saveImageToGallery(context.project, context.draft);
            }
        });


        bindContinueButton();
        bindDeleteButton();
    }

    /**
     * The +100 reward text and icon show only when share rewards are on and no TikTok share has
     * succeeded yet; the logo keeps its layout visibility in the enabled branch.
     */
    private void bindDiamondView(){

        View logo = findView(R.id.share_diam_logo);
        View icon = findView(R.id.share_diam_iv);
        TextView text = (TextView) findView(R.id.share_diam_tv);

        if(FeatureFlags.isShareRewardEnabled()) {
            text.setText("+100");

            if(ColorRecordStore.getInstance().isTiktokShareSuccess()) {
                    icon.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
            }else{
                icon.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
            }
        }else{
            logo.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Asks NavRouter for a share code for the draft, and hands any non-empty result to showTip,
     * which sends it through WorkRepository.modifyUser.
     */
    private void bindAvatarClick(){
        View searchView= findView(R.id.iv_avatar);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isActionDebounced()) return ;

                SdkHelper.reportViewClick( "zyFinishPage",  "setAvatar");


                NavRouter.requestShareCode(FinishPagePresenter.this.context.draft, new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        if( !TextUtils.isEmpty(result)){
                            applyTip(FinishPagePresenter.this,result);
                        }

                    }
                });
            }
        });
    }
    /**
     * Opens a confirmation dialog under the tag del_canvas_dialog.
     */
    private void  bindDeleteButton(){
        View delete = findView(R.id.iv_del);
        //删除提示，并且删除后 应该跳到合适的位置。
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isActionDebounced()) return ;
                final int desText = R.string.projet_str_10035
                        ;
                final String tag="del_canvas_dialog";

                ConfirmDialog.showPicker(BaseApplication.cur().getMainAct(),tag,
                        R.string.project_str_delete, desText, new ResultCallback<Boolean>() {
                            // Deletion runs whenever ConfirmDialog invokes this callback, whatever
                            // Boolean it passes: the draft record is removed from
                            // ColorRecordStore, then the page navigates up to main.
                            @Override
                            public void onResult(Boolean result) {
                                //do delete
                                ColorRecordStore.getInstance().deleteRecord(FinishPagePresenter.this.context.draft);
                                PaintActions.navigateUpMain();
                            }
                        });
            }
        });
    }
}

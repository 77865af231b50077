/*
 * Shows a full-screen share dialog. It contains a title with an inline icon, a button that shares
 * a cached title image, a button that continues to a share step, a tap target for a guide video,
 * and a pager of three sample videos. The continue button forwards the stored URL, material and
 * source tag, or just closes when no URL was given. Video URLs are looked up from AssetCipher by
 * key when the dialog is built or tapped. Anonymous listeners reach the private actions through
 * public static forwarding methods.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import achievement.AssetCipher;
import app.bitmap.AppUtils;
import app.bitmap.BitmapUtils;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.bitmap.ShareHelper;
import app.bitmap.StringFormatter;
import app.lanlezo.TaskExecutors;
import app.media.NavRouter;
import app.dialog3.BaseDialog;
import achievement.LocalizedImages;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.view.ZoomPageTransformer;
import com.myproject.paintcore.app.adapter.ViewPagerAdapter;
import com.myproject.paintcore.app.adapter.VideoShareAdapter.VideoItem;
import game.sdk.bridge.SdkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog2 extends BaseDialog {
    /**
     * All three fields stay null with the one-argument constructor, which sends the continue
     * button down the plain close path.
     */
    private String shareUrl;
    private MaterialInfo videoInfo;
    private String sourceTag;

    public ShareDialog2(@NonNull Context context) {
        super(context);
    }

    public ShareDialog2(@NonNull Context context, String shareUrl, MaterialInfo videoInfo, String tag) {
        super(context);
        this.shareUrl = shareUrl;
        this.videoInfo = videoInfo;
        this.sourceTag = tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj1227340974);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // A color value of 0 is fully transparent, so the layout's own background is what shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(1024, 1024);
        SdkHelper.reportUiOpen("shareEventPage");
        // All three setup steps call findViewById, so they must follow setContentView.
        setupButtons();
        setupVideoPager();
        bindTopVideoClick();
    }

    private void bindTopVideoClick() {
        findViewById(R.id.share_top_video_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                // The guide URL is fetched on every tap, and the video dialog is built on the main
                // activity rather than on this dialog.
                String url = AssetCipher.getInstance().getValue("guideVideoUrl_FY");
                new VideoSubtitleDialog(BaseApplication.cur().getMainAct(), url, true).show();
            }
        });
    }

    private void setupButtons() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                dismiss();
            }
        });
        TextView titleTv = findViewById(R.id.share_top_tv_2);
        // The title resource goes through buildTitleWithIcon, so a '#' in it is drawn as an icon.
        titleTv.setText(buildTitleWithIcon(R.string.projet_a_287));
        findViewById(R.id.share_top_iv_down).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                SdkHelper.reportViewClick(
                        "shareInfoDes", "shareFriend");
                shareCover(ShareDialog2.this);

            }

        });
        //\u8df3转
        findViewById(R.id.share_des_bottom_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                SdkHelper.reportViewClick(
                        "shareInfoDes", "shareStart");
                // With a URL, the dialog navigates with the URL, material and tag. Without one,
                // closeDialog dismisses and opens the share step with no arguments.
                if (shareUrl != null) {
                    submitShareStatic(ShareDialog2.this, shareUrl, videoInfo, sourceTag);
                } else {
                    dismissFromStatic(ShareDialog2.this);
                }
            }
        });
    }

    private void setupVideoPager() {
        // Each URL becomes a VideoItem's first argument and is read back as coverUrl both for the
        // thumbnail and for the preview. The titles and counts beside them are fixed strings shown
        // as written.
        final String videoUrl1 = AssetCipher.getInstance().getValue("shareVideoUrl_FY_1");
        final String videoUrl2 = AssetCipher.getInstance().getValue("shareVideoUrl_FY_2");
        final String videoUrl3 = AssetCipher.getInstance().getValue("shareVideoUrl_FY_3");
        List<VideoItem> videoList = new ArrayList<>();
        videoList.add(new VideoItem(videoUrl1, "yane01_", " 72.2k"));
        videoList.add(new VideoItem(videoUrl2, "ihavereturned...", "77"));
        videoList.add(new VideoItem(videoUrl3, "@angl_flawless", "115"));
        final ViewPager viewPager = findViewById(R.id.share_bottom_vp);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i += 1) {
            final VideoItem item = videoList.get(i);
            // Pages are inflated from the main activity with a null parent and no attach, so none
            // is placed in a hierarchy here.
            View itemView = LayoutInflater.from(BaseApplication.cur().getMainAct()).inflate(R.layout.kj1721802599, null, false);
            // The page index is stored as the tag so the click handler can compare it with the
            // pager's current item.
            itemView.setTag(i);
            views.add(itemView);
            ImageView cover = itemView.findViewById(R.id.share_des_video_cover);
            TextView name = itemView.findViewById(R.id.share_des_video_name);
            TextView zan = itemView.findViewById(R.id.share_des_video_zan);
            ImageLoader.loadWithFadeTimeout(cover, item.coverUrl, null, null);
            name.setText(item.title);
            zan.setText(item.zanCount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) v.getTag();
                    // A tap on the centred page opens its preview; a tap on any other page only
                    // scrolls there. For example, with page 1 current, tapping page 0 calls
                    // setCurrentItem(0).
                    if (viewPager.getCurrentItem() == index) {
                        onPreviewTapped(ShareDialog2.this, item);
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // A limit of 3 on each side keeps all three pages created, so the zoom transformer always
        // has its neighbours.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ZoomPageTransformer());
        // Starts on the middle page of three without animation, so a side page shows on each side.
        viewPager.setCurrentItem(1, false);
    }

    private void showPreview(VideoItem item) {
        // The preview dialog receives the item's URL with false; the guide video tap passes true.
        new VideoSubtitleDialog(BaseApplication.cur().getMainAct(), item.coverUrl, false).show();
    }

    private void saveAndShareCover() {
        // A previously saved share image is reused at once. Otherwise it is generated on a
        // background executor.
        final String path = PathManager.shareImagePath();
        if (new File(path).exists()) {
            ShareHelper.shareImage(BaseApplication.cur().getMainAct(), path);
            return;
        }
        TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = LocalizedImages.getInstance().getTitleBitmap();
                // If no title bitmap is available, nothing is saved or shared and no message
                // appears.
                if (bitmap == null) return;
                BitmapUtils.saveBitmapPng(bitmap, path);
                // The image is saved on the background thread first; the share itself is then
                // posted to the main thread, where activity calls belong.
                PaintActions.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareHelper.shareImage(BaseApplication.cur().getMainAct(), path);
                    }
                });
            }
        });
    }

    private void submitShare(String url, MaterialInfo info, String source) {
        // The dialog closes before navigating, so the next screen is not covered by it.
        dismiss();
        NavRouter.navigateToShareStepWithSource(url, info, source);
    }

    private void closeDialog() {
        dismiss();
        NavRouter.navigateToShareStep();
    }

    // 用图标替换文本中的 "#"
    private SpannableStringBuilder buildTitleWithIcon(int text) {
        // The resource is formatted with the value 100. Only the first '#' is replaced, e.g. "Tap
        // # now" shows the icon where '#' was. Any later '#' remains text, and a title without '#'
        // is returned unchanged.
        String title = StringFormatter.getFormattedResource(text, 100);
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        int index = ssb.toString().indexOf("#");
        if (index < 0) return ssb;
        // The span covers exactly the one '#' character, from index to index + 1.
        ssb.setSpan(new ImageSpan(BaseApplication.cur(), R.mipmap.kj0592567762), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }


    //代理模式

    public static void shareCover(ShareDialog2 dialog) {
        // Static forwarders like this one call the private instance method on the given dialog.
        dialog.saveAndShareCover();
    }

    public static void onPreviewTapped(ShareDialog2 dialog, VideoItem item) {
        dialog.showPreview(item);
    }

    public static void submitShareStatic(ShareDialog2 dialog, String url, MaterialInfo info, String source) {
        dialog.submitShare(url, info, source);
    }

    public static String getShareUrl(ShareDialog2 dialog) {
        // These getters expose constructor arguments and return null for a dialog built with the
        // one-argument constructor.
        return dialog.shareUrl;
    }

    public static MaterialInfo getVideoInfo(ShareDialog2 dialog) {
        return dialog.videoInfo;
    }

    public static String getSourceTag(ShareDialog2 dialog) {
        return dialog.sourceTag;
    }

    public static void dismissFromStatic(ShareDialog2 dialog) {
        dialog.closeDialog();
    }
}

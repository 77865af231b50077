/*
 * Shows a full-screen share guide with three actions: share an image, watch a guide video, or
 * continue to the share step. The share action saves a title bitmap once to
 * PathManager.shareImagePath() on a background executor, then hands the file to ShareHelper on the
 * main thread; later taps reuse the saved file. The submit button routes through NavRouter, either
 * with or without the text, product and pageSource from the four-argument constructor. Which route
 * it takes depends on whether text is null.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.AssetCipher;
import achievement.LocalizedImages;
import app.bitmap.AppUtils;
import app.bitmap.BitmapUtils;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.bitmap.ShareHelper;
import app.bitmap.StringFormatter;
import app.lanlezo.TaskExecutors;
import app.dialog3.BaseDialog;
import app.media.NavRouter;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import game.sdk.bridge.SdkHelper;

import java.io.File;

public class ShareDialog extends BaseDialog {


    private String pageSource; //外部调用传入
    private MaterialInfo product;
    private String text;

    /**
     * Loads the formatted string and places an ImageSpan of a mipmap over the first '#', so that
     * character is drawn as the image. If the string has no '#', indexOf gives -1 and setSpan
     * throws; setupViews catches this.
     */
    private SpannableStringBuilder buildSpannedText(int resId) {
        String s0 = StringFormatter.getFormattedResource(resId, 100);
        SpannableStringBuilder spannedString = new SpannableStringBuilder(s0);
        int index = spannedString.toString().indexOf("#");
        ImageSpan imageSpan = new ImageSpan(BaseApplication.cur(), R.mipmap.kj0592567762);
        spannedString.setSpan(imageSpan, index, index + "#".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannedString;
    }

    private void saveAndShareScreenshot() {
        String path = PathManager.shareImagePath();
        File picFile = new File(path);
        // The existence check makes the file a cache: once it is saved, it is not redrawn here,
        // even if the title bitmap later changes.
        if (!picFile.exists()) {/*没有保存过分享截图*/
            TaskExecutors.getInstance().executeColorInDeep(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread. A null bitmap ends the attempt with nothing saved
                    // or shared, so the next tap tries again.
                    Bitmap bitmap = LocalizedImages.getInstance().getTitleBitmap();
                    if (bitmap == null) return;
                    BitmapUtils.saveBitmapPng(bitmap, path);
                    // Posted back to the main thread only after saveBitmapPng has returned, so the
                    // share starts once the PNG has been written.
                    PaintActions.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ShareHelper.shareImage(BaseApplication.cur().getMainAct(), path);
                        }
                    });
                }
            });

        } else {
            ShareHelper.shareImage(BaseApplication.cur().getMainAct(), path);
        }
    }


    //关闭分享弹窗，直接进入分享解锁素材界面
    private void dismissAndContinue() {
        dismiss();
        NavRouter.navigateToShareStep();
    }

    //关闭分享弹窗，直接进入分享解锁素材界面
    private void dismissAndUnlock(String text, MaterialInfo product, String pageSource) {
        // Dismisses first, then passes the constructor values on unchanged, even when product or
        // pageSource is null.
        dismiss();
        NavRouter.navigateToShareStepWithSource(text, product, pageSource);
    }

    /**
     * 分享引导视频
     */
    private void setupVideoButton() {
        View videoLayer = findViewById(R.id.share_top_video_iv);
        videoLayer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                // Reads the video URL from AssetCipher by key on each tap and shows it in a
                // VideoSubtitleDialog attached to the main activity rather than to this dialog's
                // context.
                String videoUrl = AssetCipher.getInstance().getValue("guideVideoUrl_FY");
                new VideoSubtitleDialog(BaseApplication.cur().getMainAct(), videoUrl, true).show();
            }
        });
    }

    private void setupViews() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                ShareDialog.this.dismiss();
            }
        });
        TextView textView1 = (TextView) findViewById(R.id.share_top_tv_2);
        TextView textView2 = (TextView) findViewById(R.id.share_step_3_tv);
        // Both strings are built before either setText call, so an exception from the second one
        // leaves both views with their layout text.
        try {
            SpannableStringBuilder sb1 = this.buildSpannedText(R.string.projet_a_287);
            SpannableStringBuilder sb2 = this.buildSpannedText(R.string.projet_a_292);
            textView1.setText(sb1);
            textView2.setText(sb2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.share_top_iv_down).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                SdkHelper.reportViewClick("shareInfoDes", "shareFriend");
                ShareDialog.this.saveAndShareScreenshot();
            }
        });
        findViewById(R.id.share_des_bottom_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                SdkHelper.reportViewClick("shareInfoDes", "shareStart");
                // The choice rests on text alone. A four-argument construction with a null text
                // still takes the plain path, and product and pageSource are then ignored.
                if (text != null) {
                    dismissAndUnlock(text, product, pageSource);
                } else {
                    ShareDialog.this.dismissAndContinue();
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kj1226417453);
        // Unlike the feedback and guide dialogs, outside taps close this one.
        this.setCanceledOnTouchOutside(true);

        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(-1, -1);
        window.setGravity(17);
        window.setFlags(1024, 1024);
        SdkHelper.reportUiOpen("shareEventPage");
        // Both setup calls only need the content view that was set above.
        this.setupViews();
        this.setupVideoButton();
    }

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    public ShareDialog(@NonNull Context context, String text, MaterialInfo product, String pageSource) {
        super(context);
        this.text = text;
        this.product = product;
        this.pageSource = pageSource;
    }
}

/*
 * Lets the user crop part of a drawing record. The record is drawn into a cover view, and a crop
 * overlay marks a rectangle on it. Confirming renders just that rectangle of the cover into a
 * bitmap and writes it as a PNG on a background task. After that the dialog closes on the main
 * thread and the caller's callback gets the saved path. The layout must be set in onCreate before
 * initViews looks up the views. The back view only dismisses and never reaches the callback.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.myproject.paintcore.R;
import com.myproject.paintcore.model.DrawRecord;
import com.myproject.paintcore.view.CropOverlayView;
import com.myproject.paintcore.view.CoverStackView;

import app.dialog3.BaseDialog;
import app.bitmap.AppUtils;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.lanlezo.TaskExecutors;
import app.bitmap.BitmapUtils;
import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

public class AvatarCropDialog extends BaseDialog {
    /**
     * Supplies both the material that decides the cover's aspect ratio and the data bound into the
     * cover view.
     */
    private final DrawRecord avatarItem;
    private ResultCallback<String> resultCallback;
    private CoverStackView coverView;
    private CropOverlayView clipView;

    public AvatarCropDialog(@NonNull Context context, DrawRecord avatarItem) {
        super(context);
        this.avatarItem = avatarItem;
    }

    public static void showAvatarDialog(Context context, DrawRecord item, ResultCallback<String> callback) {
        AvatarCropDialog dialog = new AvatarCropDialog(context, item);
        dialog.setResultCallback(callback);
        dialog.show();
    }

    private void initViews() {

        findViewById(R.id.avatar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                dismiss();
            }
        });

        RelativeLayout coverLayout = findViewById(R.id.avatar_cover_rl);
        coverView = findViewById(R.id.avatar_cover_iv);
        clipView = findViewById(R.id.avatar_clip_iv);

        // Wallpaper materials force the cover container's ratio. The "h," prefix makes
        // ConstraintLayout derive height from width, so a width of 1024 px gives a height of 1360
        // px.
        if (PaintActions.isWallpaperItem(avatarItem.materialEntity)) {
            ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) coverLayout.getLayoutParams();
            clp.dimensionRatio = "h,2048:2720";
            coverLayout.setLayoutParams(clp);
        }
        coverView.bindData(avatarItem.materialEntity, avatarItem, null, null);


        findViewById(R.id.avatar_clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isActionDebounced()) {
                    return;
                }
                confirmCrop(AvatarCropDialog.this);
            }
        });
    }

    public void setResultCallback(ResultCallback<String> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * The rect must be in the view's own coordinates, because shifting the canvas by minus left
     * and top puts the rect's corner at the bitmap origin. For example, a rect of (100, 200, 400,
     * 500) gives a 300 by 300 bitmap holding the view's pixels from x 100 to 400 and y 200 to 500.
     * Returns null for a null argument or when creating the bitmap throws, for instance on a zero
     * size or running out of memory.
     */
    public static Bitmap captureView(View view, RectF rectF) {
        Bitmap bitmap = null;
        if (rectF != null && view != null) {
            try {
                bitmap = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float transx = -rectF.left;
                float transy = -rectF.top;
                canvas.translate(transx, transy);
                view.draw(canvas);
            } catch (Exception | OutOfMemoryError exception) {
                exception.printStackTrace();
            }
        }
        return bitmap;
    }

    private void cropAndSave() {
        // The capture runs on the calling thread while the views are live. If it yields null, the
        // dialog simply stays open.
        Bitmap bitmap = captureView(coverView, clipView.getRectF());
        if (bitmap == null) {
            return;
        }
        // The path is fixed before the task starts, so the file written and the path handed back
        // are the same.
        String savePath = PathManager.upPhotoPath();
        TaskExecutors.getInstance().executeUpFile(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.saveBitmapPng(bitmap, savePath);
                // Dismissing and the callback run on the main thread, and only after the PNG write
                // has returned.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (getResultCallback(AvatarCropDialog.this) != null) {
                            getResultCallback(AvatarCropDialog.this).onResult(savePath);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setDialogAnimation(Window window) {
        window.setWindowAnimations(R.style.dialog_in_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kj807735286);
        // Outside taps do not close this dialog.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        SdkHelper.reportUiOpen("make_avatar");
        initViews();
    }

    public static ResultCallback getResultCallback(AvatarCropDialog dialog) {
        return dialog.resultCallback;
    }

    public static void confirmCrop(AvatarCropDialog dialog) {
        dialog.cropAndSave();
    }
}

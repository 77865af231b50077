/*
 * Offers to unlock one MaterialInfo for diamonds, showing the cost and a preview image. On a
 * button tap it either spends the diamonds and records the unlock, or sends the user to the top-up
 * screen. unlockCallback receives true after a purchase and false when the balance is too low; the
 * close button dismisses without calling it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import achievement.LanleZoManager;
import achievement.FlameManager;
import achievement.StoryProgressManager;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.dialog3.BaseDialog;
import game.sdk.bridge.ResultCallback;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;

public class UnlockDialog extends BaseDialog {
    private MaterialInfo product;
    private ImageView normalImage;
    private ImageView wallpaperImage;
    private LinearLayout buttonLayout;
    private ImageView closeButton;
    public ResultCallback<Boolean> unlockCallback;

    public UnlockDialog(@NonNull Context context, MaterialInfo product) {
        // Uses a no-title light dialog theme instead of the full-screen window setup used by the
        // other dialogs.
        super(context, R.style.Theme_Light_NoTitle_Dialog);
        this.product = product;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kj0715646032);

        GameEvents.reportUiOpen(product, "window_zy_diam_unlock", "");

        this.normalImage = (ImageView) this.findViewById(R.id.iv_content_normal);
        this.wallpaperImage = (ImageView) this.findViewById(R.id.iv_content_wallpaper);

        TextView tvDiam = (TextView) this.findViewById(R.id.diamond_tv);
        // product is dereferenced here, so the constructor needs a non-null product.
        tvDiam.setText(String.valueOf(this.product.getUnlockNumber()));
        this.buttonLayout = (LinearLayout) this.findViewById(R.id.ll_button);
        this.closeButton = (ImageView) this.findViewById(R.id.iv_dialog_close);
        this.buttonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int totalDiamond = FlameManager.getInstance().getDiamondCount();
                // A balance equal to the cost is enough. With a cost of 30, a balance of 30
                // unlocks and leaves 0, while a balance of 29 goes to top-up.
                if (totalDiamond >= product.getUnlockNumber()) {
                    // Reported before spending, so the event carries the balance as it was before
                    // the purchase.
                    GameEvents.reportItemCostDetailed(product, 101, product.getUnlockNumber(), totalDiamond, "ziyou_pic");
                    FlameManager.getInstance().spendDiamonds(product.getUnlockNumber());
                    // Materials that belong to a group are unlocked through story progress. All
                    // others are recorded as diamond unlocks keyed by the id converted to a
                    // string.
                    if (LanleZoManager.getInstance().getGroupOfMaterial(product.getId()) != null) {
                        StoryProgressManager.getInstance().markSourceUnlocked(product);
                    } else {
                        FlameManager.getInstance().markDiamondUnlocked("" + product.getId());
                    }
                    // In both branches, dismiss comes before the callback, so the caller runs with
                    // the dialog already closed.
                    UnlockDialog.this.dismiss();
                    if (unlockCallback != null) {
                        unlockCallback.onResult(true);
                    }
                } else {
                    UnlockDialog.this.dismiss();
                    PaintActions.navigateToDiamondTopUp();
                    AppUtils.showToastRes(BaseApplication.cur(), R.string.projet_str_insufficient);
                    if (unlockCallback != null) {
                        unlockCallback.onResult(false);
                    }
                }

            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UnlockDialog.this.dismiss();
            }
        });
        if (this.product != null) {
            // Only one of the two image views is shown: the wallpaper view for wallpaper items and
            // the normal view otherwise. The image is loaded into the visible one.
            if (PaintActions.isWallpaperItem(this.product)) {
                this.normalImage.setVisibility(View.GONE);
                this.wallpaperImage.setVisibility(View.VISIBLE);
                PaintActions.loadSourceImage(this.product, this.wallpaperImage);
            } else {
                this.normalImage.setVisibility(View.VISIBLE);
                this.wallpaperImage.setVisibility(View.GONE);
                PaintActions.loadSourceImage(this.product, this.normalImage);
            }
        }
    }

    public void setUnlockCallback(ResultCallback<Boolean> unlockCallback) {
        this.unlockCallback = unlockCallback;
    }
}

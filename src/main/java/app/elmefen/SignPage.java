/*
 * Builds the sign-and-share screen for one material item. onAttached looks up the cover, decal,
 * watermark, name-input and share views and wires their listeners; refreshCover then fills either
 * the wallpaper layout or the regular cover layout for the item. Typing a name mirrors it into the
 * sign text and toggles its underline. Each share button calls saveSign, which reads that sign
 * text to choose how the item is saved and shared. The item, user key and share text are fixed at
 * construction.
 */
package app.elmefen;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.ImageLoader;
import app.bitmap.PaintActions;

import achievement.DecalManager;
import achievement.DecorJsonCache;
import achievement.FlameManager2;
import achievement.LocalizedImages;
import achievement.WatermarkManager;

import app.dialog3.WatermarkDialog;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.decal.PaintMaterials;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.widget.DecalView;

import game.sdk.bridge.ResultCallback;

/**
 * 签名层：分享按钮、签名输入、封面与贴花图、水印。
 */
public class SignPage extends AttachableView<View> {
    /**
     * Views are looked up in onAttached, so refreshCover and saveSign must not run before it.
     */
    private final MaterialInfo item;
    private final String shareText;
    /**
     * Passed to every PaintActions save or share call made from saveSign.
     */
    private final String userKey;

    /**
     * Handed to shareWithList as the view to share once a name has been entered.
     */
    private View signView;
    private TextView signText;
    private View signLine;
    private AppCompatEditText nameInput;
    /**
     * Decal view for the regular layout; refreshCover loads decal data into one of the two decal
     * views and hides the other, and saveSign sends that view's data with the share.
     */
    private DecalView colorDecal;
    private DecalView colorDecalWallpaper;
    private ImageView coverFlame;
    private View coverCard;
    private ImageView coverImage;
    private ImageView flameWallpaper;
    private View coverWallpaperCard;
    private ImageView coverImageWallpaper;
    private View coverTopSpace;

    public SignPage(MaterialInfo item, String userKey, String shareText) {
        this.item = item;
        this.userKey = userKey;
        this.shareText = shareText;
    }

    /**
     * Left empty without calling super, so any resume work in the base class is skipped for this
     * page.
     */
    @Override
    public void onResumeHook() {
    }

    @Override
    public void onAttached() {
        super.onAttached();

        coverTopSpace = findView(R.id.cover_top_height);
        coverFlame = (ImageView) findView(R.id.org_cover_flame);
        coverCard = findView(R.id.org_cover_cv);
        coverImage = (ImageView) findView(R.id.org_cover_iv);
        flameWallpaper = (ImageView) findView(R.id.org_cover_flame_wallpaper);
        coverWallpaperCard = findView(R.id.org_cover_cv_wallpaper);
        coverImageWallpaper = (ImageView) findView(R.id.org_cover_iv_wallpaper);

        colorDecal = (DecalView) findView(R.id.color_finish_decal);
        // Both decal views are disabled right after lookup, before refreshCover loads any data
        // into them.
        colorDecal.setEnabled(false);
        colorDecalWallpaper = (DecalView) findView(R.id.color_finish_decal_wallpaper);
        colorDecalWallpaper.setEnabled(false);

        View closeIv = findView(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaintActions.navigateUpMain();
            }
        });

        // bindNameInput assigns signText, which saveSign reads, so it has to run here before any
        // share button can be clicked.
        initWatermark();
        bindNameInput();
        bindShareButtons();
    }

    /**
     * Requires onAttached to have run, since every view used here is looked up there. The
     * wallpaper and regular branches mirror each other: each hides the other layout's decal, loads
     * this item's decal if DecalManager has one, toggles the matching cover views and loads the
     * local image found from the item id.
     */
    public void refreshCover(Handler mainHandler) {
        BeautifyItem beautifyItem = FlameManager2.getInstance().getCompletedFlame(item.getId());
        if (PaintActions.isWallpaperItem(item)) {
            colorDecal.setVisibility(View.GONE);
            PaintMaterials def = DecalManager.getInstance().getDecalById(item.getId());
            if (def != null) {
                colorDecalWallpaper.loadPaintData(def);
            }
            coverTopSpace.setVisibility(View.GONE);
            coverCard.setVisibility(View.GONE);
            coverImage.setVisibility(View.GONE);
            coverImageWallpaper.setVisibility(View.VISIBLE);
            coverWallpaperCard.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSimple(coverImageWallpaper, PaintActions.resolveLocalPath(item.getId() + ""));
            // The completed flame is compared by reference with the default flame; a flame image
            // is drawn only when they differ, so a default flame leaves flameWallpaper untouched.
            if (FlameManager2.getInstance().getCompletedFlame(item.getId()) != FlameManager2.getInstance().getDefaultFlame()) {
                DecorJsonCache.getInstance().showImageView(flameWallpaper, beautifyItem.getBigPathWallpaper());
            }
        } else {
            colorDecalWallpaper.setVisibility(View.GONE);
            PaintMaterials def = DecalManager.getInstance().getDecalById(item.getId());
            if (def != null) {
                colorDecal.loadPaintData(def);
            }
            coverTopSpace.setVisibility(View.VISIBLE);
            coverCard.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
            coverImageWallpaper.setVisibility(View.GONE);
            coverWallpaperCard.setVisibility(View.GONE);
            ImageLoader.loadImageSimple(coverImage, PaintActions.resolveLocalPath(item.getId() + ""));
            // Same rule as the wallpaper branch, but it uses the regular big-path image and
            // coverFlame.
            if (FlameManager2.getInstance().getCompletedFlame(item.getId()) != FlameManager2.getInstance().getDefaultFlame()) {
                DecorJsonCache.getInstance().showImageView(coverFlame,beautifyItem.getBigPath());
            }
        }
    }

    /**
     * The watermark shows only when the item is non-null, the app is in free trial and the item's
     * id is not marked watermark-free; in every other case it is hidden and gets no click
     * listener.
     */
    public void initWatermark() {
        ImageView iv = (ImageView) findView(R.id.iv_watermark);
        LocalizedImages.getInstance().setWatermarkImage(iv);
        if (item != null && AppUtils.isFreeTrial() && !WatermarkManager.getInstance().isWatermarkFreeFor("" + item.getId())) {
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WatermarkDialog dia = new WatermarkDialog(BaseApplication.cur().getMainAct(),
                            item);
                    dia.setCancelCallback(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            // The icon is hidden only when the dialog's cancel callback reports
                            // true; any other result leaves it visible.
                            if (result) {
                                iv.setVisibility(View.GONE);
                            }
                        }
                    });
                    dia.setSuccessCallback(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            PaintActions.noop();
                        }
                    });
                    dia.show();
                }
            });
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    private void bindNameInput() {
        signView = findView(R.id.view_sign);
        signText = (TextView) findView(R.id.tv_sign);
        signLine = findView(R.id.line_sign);
        nameInput = (AppCompatEditText) findView(R.id.write_name_tv);

        // Only afterTextChanged does any work. It reads the whole field rather than the edited
        // span, so the sign text always matches the input exactly.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setSignText(nameInput.getText().toString());
            }
        });

        findView(R.id.sign_del_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty fires the watcher above, so the sign text and its
                // underline are cleared as well.
                nameInput.setText("");
            }
        });
    }

    /**
     * The "others" button passes a null channel, while the FB and INS buttons pass "FB" and "INS".
     * When AppConfig.isSourceEnabled() is true, those two buttons are hidden and get no click
     * listener.
     */
    private void bindShareButtons() {
        findView(R.id.sign_share_others).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameEvents.reportElementUse(item, "otherShare");
                saveSign(null);
            }
        });

        View fbShare = findView(R.id.sign_share_fb);
        // The FB and INS blocks check the same flag separately, so the two buttons are always
        // shown or hidden together.
        if (AppConfig.isSourceEnabled()) {
            fbShare.setVisibility(View.GONE);
        } else {
            fbShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameEvents.reportElementUse(item, "fbShare");
                    saveSign("FB");
                }
            });
        }
        View insShare = findView(R.id.sign_share_ins);
        if (AppConfig.isSourceEnabled()) {
            insShare.setVisibility(View.GONE);
        } else {
            insShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameEvents.reportElementUse(item, "insShare");
                    saveSign("INS");
                }
            });
        }
    }

    private void setSignText(String name) {
        signText.setText(name);
        if (TextUtils.isEmpty(name)) {
            // INVISIBLE rather than GONE keeps the underline's space in the layout, so the sign
            // area does not shift while a name is typed or cleared.
            signLine.setVisibility(View.INVISIBLE);
        } else {
            signLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The wallpaper check picks which decal view's data goes with the share, matching the view
     * refreshCover filled. In the branch without a name, no view is passed and the channel string
     * is forwarded; shareWithList takes signView but receives no channel.
     */
    private void saveSign(String toSn) {
        // 未签名时直接分享到指定渠道，已签名时带上签名视图
        if (TextUtils.isEmpty(signText.getText().toString())) {
            if (PaintActions.isWallpaperItem(item)) {
                PaintActions.saveAndShare(userKey, item, null, toSn,
                        colorDecal != null ? colorDecalWallpaper.getData() : null);
            } else {
                PaintActions.saveAndShare(userKey, item, null, toSn,
                        colorDecal != null ? colorDecal.getData() : null);
            }
        } else {
            if (PaintActions.isWallpaperItem(item)) {
                PaintActions.shareWithList(userKey, item, signView,
                        colorDecal != null ? colorDecalWallpaper.getData() : null);
            } else {
                PaintActions.shareWithList(userKey, item, signView,
                        colorDecal != null ? colorDecal.getData() : null);
            }
        }
    }
}

/*
 * Builds and runs a page around an AnimatedPaintView that replays a colored picture. Its controls
 * share or save the image or a playback video, set the picture as home or lock wallpaper, delete
 * or redraw the work, place flame images and decals through a picker panel, and offer watermark
 * removal. onAttached binds every field in a fixed order, and the click handlers and animations
 * assume those fields are set. The revertLottie tag ("isMax" or "isMin") is shared state recording
 * whether the canvas is full size or shrunk, and the shrink/expand, flame, video and control paths
 * all read it. Video export always calls prepareVideo before playback and restoreAfterVideo on the
 * main thread once playback ends.
 */
package app.elmefen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.bean.decal.PaintMaterials;
import com.myproject.paintcore.bean.beautify.BeautifyItem;
import com.myproject.paintcore.widget.DecalView;
import com.myproject.paintcore.olaidg.FlamePickerPanel;

import java.io.File;

import achievement.AssetCipher;
import achievement.ColorCreationManager;
import achievement.ColorUserStore;
import achievement.DecalManager;
import achievement.DecorJsonCache;
import achievement.FlameManager2;
import achievement.LocalizedImages;
import achievement.UserColorHolder;
import achievement.VideoAdManager;
import achievement.WatermarkManager;

import app.bitmap.AppUtils;
import app.bitmap.BitmapUtils2;
import app.bitmap.GameEvents;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;

import app.paint.debug.DensityUtils;
import app.paint.render.AnimatedPaintView;
import app.paint.render.Releasable;

import app.callback.ChoiceCallback;
import app.callback.PanelListener;
import app.stroke.PaintStroke;
import game.sdk.bridge.ResultCallback;

import app.dialog3.ChoiceDialog;
import app.dialog3.WatermarkDialog;

public class ElmeFenPage extends AttachableView<View> {

    private final MaterialInfo project;
    private final String colorPath;
    private final String source;
    /**
     * Used two ways: the paint view gets the flag mode >= 1, and playAfterDelay treats 0 (animate
     * when locked, enable drawing when not) apart from every other value (reset when locked,
     * nothing otherwise).
     */
    private final int mode;

    private AnimatedPaintView colorView;
    private View playButton;
    private ChoiceDialog deleteDialog;
    private View finishBar;
    private RelativeLayout canvasLayout;
    /**
     * Tracks whether the slide-in controls are currently shown; it starts false because initBar,
     * initPlay, initClose and initDelete hide those views, and the canvas tap toggle reads it to
     * pick hide or show.
     */
    private boolean barVisible = false;
    /**
     * Re-entry guard for setWallpaper, so a second request while one is running is dropped rather
     * than decoded again.
     */
    private boolean wallpaperBusy = false;
    private ImageView flameImage;
    private DecalView decalView;
    private LottieAnimationView revertLottie;
    private ImageView watermarkView;
    private View flameIcon;
    private ChoiceDialog redrawDialog;
    private ChoiceDialog moreDialog;
    View rootView;
    private View videoBuildingText;
    private View flameLayout;
    private FlamePickerPanel flamePanel;
    private AnimatorSet panelAnimator;
    LottieAnimationView flameLottie;
    View deleteButton;
    private FrameLayout beautifyLayout;
    View closeButton;
    /**
     * True between the paint view's flush and release callbacks; while set, a canvas tap resets
     * the paint view instead of toggling the controls.
     */
    private boolean transitioning = false;
    /**
     * Holds the watermark's visibility from prepareVideo so restoreAfterVideo can put back exactly
     * what was there, VISIBLE or GONE.
     */
    private int watermarkVisibilityBeforeVideo = View.GONE;

    public ElmeFenPage(MaterialInfo project, String colorPath, String source, int mode) {
        this.project = project;
        this.colorPath = colorPath;
        this.source = source;
        this.mode = mode;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        this.rootView = findView(R.id.parent_cl);
        initCanvas();
        initButtons();
        initFlameViews();
        initWatermark();
        initRedraw();
        initRevert();
        initVideoText();
        initDecal();
        initCanvasClicks();
    }

    // ── Full-screen canvas click toggles controls ──

    void initCanvasClicks() {
        // Shared by the canvas and the root view, so a tap on either one either interrupts
        // playback or toggles the controls.
        View.OnClickListener toggle = v -> {
            // Every click handler in this class begins with the same two guards: a global
            // debounce, then a check that drops clicks on views faded to zero alpha.
            if (AppUtils.isActionDebounced()) return;
            // Needed because views such as closeButton and deleteButton are faded to alpha 0 while
            // still laid out, and they must not react then.
            if (v.getAlpha() <= 0) return;
            // During a transition (flush seen, release not yet seen) the tap resets the paint
            // view; the controls are left as they are.
            if (transitioning && colorView != null) {
                colorView.reset();
            } else if (barVisible) {
                hideControls();
            } else {
                showControls();
            }
        };
        canvasLayout.setOnClickListener(toggle);
        rootView.setOnClickListener(toggle);
    }

    // ── Wallpaper ──

    private void showMoreMenu() {
        // Without a main activity no dialog can be shown, so the menu quietly does nothing.
        Context ctx = BaseApplication.cur().getMainAct();
        if (ctx == null) return;

        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ctx);
        Resources res = ctx.getResources();
        builder.addColoredItem(res.getString(R.string.projet_str_10039), R.color.project_str_text12, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                if (moreDialog != null) moreDialog.dismiss();
                // false selects FLAG_SYSTEM on API 24 and above, setting the home-screen
                // wallpaper.
                setWallpaper(false);
            }
        });
        builder.addColoredItem(res.getString(R.string.projet_str_10038), R.color.project_str_text12, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                if (moreDialog != null) moreDialog.dismiss();
                // true selects FLAG_LOCK on API 24 and above; older devices fall through to plain
                // setBitmap in setWallpaper.
                setWallpaper(true);
            }
        });
        // Kept in a field so each item's listener can dismiss the dialog before acting.
        moreDialog = builder.build();
        moreDialog.show();
    }

    private void setWallpaper(boolean isLock) {
        // The flag is raised here and lowered at the end, after the catch, so it is cleared
        // whether the wallpaper call succeeds or throws.
        if (wallpaperBusy) return;
        wallpaperBusy = true;
        try {
            WallpaperManager wm = (WallpaperManager) BaseApplication.cur().getMainAct().getSystemService(Context.WALLPAPER_SERVICE);
            if (wm != null) {
                // Decodes the picture stored at the path derived from colorPath; any exception
                // from decoding or from the manager is caught below.
                Bitmap wallpaperBitmap = BitmapUtils2.decodeFile(PathManager.orgPath(colorPath), false);
                // The setBitmap overload taking a crop rect, a backup flag and a target flag
                // exists only from API 24, so older versions use the single-argument form. The
                // rect spans the full bitmap, e.g. 0,0 to 1080,1920 for a 1080x1920 image.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (isLock) {
                        wm.setBitmap(wallpaperBitmap, new Rect(0, 0, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight()), true, WallpaperManager.FLAG_LOCK);
                    } else {
                        wm.setBitmap(wallpaperBitmap, new Rect(0, 0, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight()), true, WallpaperManager.FLAG_SYSTEM);
                    }
                } else {
                    wm.setBitmap(wallpaperBitmap);
                }
            }
            // The toast appears after any run that did not throw, including the case where no
            // WallpaperManager was returned.
            AppUtils.showToast(BaseApplication.cur(), BaseApplication.cur().getString(R.string.projet_str_10042));
        } catch (Exception e) {
            e.printStackTrace();
        }
        wallpaperBusy = false;
    }

    // ── Buttons: continue, share, wallpaper, save, play, close, delete ──

    private void initButtons() {
        // Each init binds its view and listener; initBar must run before any showControls or
        // hideControls call, because both skip their work while finishBar is null.
        initBar();
        initContinue();
        initShare();
        initWallpaper();
        initSave();
        initPlay();
        initClose();
        initDelete();
    }

    void initBar() {
        finishBar = findView(R.id.finish_bar);
        // The bar starts hidden and only showControls makes it visible again.
        finishBar.setVisibility(View.GONE);
    }

    void initContinue() {
        findView(R.id.continue_iv).setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            if (v.getAlpha() <= 0) return;
            // Navigates up first; the interstitial is requested afterwards for every source except
            // "color_in", and a null source also gets the interstitial because the constant is the
            // receiver of equals.
            PaintActions.navigateUpFrom(v);
            if (!"color_in".equals(source)) {
                VideoAdManager.getInstance().showInterstitial("numberContinue");
            }
        });
    }

    void initShare() {
        View share = findView(R.id.share_ll);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                // The video path is worked out from colorPath on each click, so the popup's check
                // on whether the file exists is always current.
                final String videoPath = PathManager.saveVideoPath(colorPath);
                File file = new File(videoPath);
                ChoiceCallback callback = new ChoiceCallback() {
                    @Override
                    public void onChoice(int result) {
                        // Choice 0 shares the picture; any other value takes the video branch.
                        if (result == 0) {
                            //share picture
                            PaintActions.navigateToShare("coloring_finish_wallpaper", colorPath, project);
                        } else {
                            //share
                            GameEvents.reportElementUse(project, "share_video_action");
                            // An existing video file is shared right away; otherwise playback is
                            // run first and the share waits for it to end.
                            if (file.exists()) {
                                PaintActions.shareToSystem(file.getPath());
                                GameEvents.reportElementUse(project, "share_video_success");
                            } else {
                                // prepareVideo hides the controls, watermark and flame layout and
                                // disables taps before playback starts; restoreAfterVideo in onEnd
                                // undoes this.
                                prepareVideo();
                                colorView.startPlayback(new PaintStroke() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onEnd() {
                                        // onEnd may arrive off the UI thread, so restoring views
                                        // and starting the share are posted to the main thread.
                                        PaintActions.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                restoreAfterVideo();
                                                PaintActions.shareToSystem(file.getPath());
                                                GameEvents.reportElementUse(project, "share_video_success");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        }
                    }
                };

                // The popup is anchored to the tapped view and told whether a saved video already
                // exists.
                PaintActions.showPopupChoice(v, file.exists(), callback);
            }
        });
    }

    void initWallpaper() {
        View wallpaper = findView(R.id.wallpaper_iv);
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                showMoreMenu();
            }
        });
    }

    void initSave() {
        View save = findView(R.id.save_ll);
        // Computed once at init; this is safe to cache because colorPath is final.
        final String imgPath = PathManager.orgPath(colorPath);
        save.setOnClickListener(new SaveClickListener(save, imgPath));
    }

    void initPlay() {
        playButton = findView(R.id.play_iv);
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                // Hidden before the restart, so it cannot be tapped again mid-animation; the paint
                // view's release callback shows it again.
                playButton.setVisibility(View.GONE);
                colorView.restartAnimation();
            }
        });
    }

    void initClose() {
        closeButton = findView(R.id.close_iv);
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                // Navigates from the page's root view, not from the tapped button.
                PaintActions.navigateUpFrom(getView());
            }
        });
    }

    void initDelete() {
        deleteButton = findView(R.id.delete_iv);
        // Hidden at start; showControls reveals it, and shrinkCanvas fades it to alpha 0 so that
        // it ignores clicks while the canvas is shrunk.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                showDeleteDialog();
            }
        });
    }

    // ── Flame & Beautify panels ──

    void initFlameViews() {
        beautifyLayout = (FrameLayout) findView(R.id.color_finish_beautify_fl);
        flameLayout = findView(R.id.color_finish_flam_fl);
        flameImage = (ImageView) findView(R.id.color_finish_flame);
        flameImage.setVisibility(View.GONE);

        flameLottie = (LottieAnimationView) findView(R.id.finish_f_main_btn_flame_lottie);
        // The Lottie JSON is read through AssetCipher, then the animation starts playing while the
        // view is still GONE, ready for showControls to reveal it.
        String json = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "lottie/flame_tip.json");
        flameLottie.setAnimationFromJson(json, "flame_tip");
        flameLottie.setVisibility(View.GONE);
        flameLottie.playAnimation();

        flameIcon = findView(R.id.finish_f_flame_iv);
        View flameBtn = findView(R.id.finish_f_main_btn_flame);
        flameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                // With the canvas at full size, opening the panel first shrinks the canvas and
                // flips the revert tag to "isMin".
                if ("isMax".equals(revertLottie.getTag())) {
                    setFlameExpanded(true);
                }
                // The panel is created once, on first use, and reused afterwards, so its listener
                // and result callback are registered only a single time.
                if (flamePanel == null) {
                    flamePanel = new FlamePickerPanel(project);
                    flamePanel.setPanelListener(new PanelListener() {
                        @Override
                        public void onClearAll() {
                            decalView.clearAll();
                        }

                        @Override
                        public void onSelectionCleared() {
                            decalView.clearSelection();
                        }

                        @Override
                        public void onDecalPreviewed(BeautifyItem item) {
                            // Compared by identity with the default flame instance. Any other item
                            // shows its wallpaper image at 760 by 1320; the default item hides the
                            // image and drops its bitmap.
                            if (item != FlameManager2.getInstance().getDefaultFlame()) {
                                flameImage.setVisibility(View.VISIBLE);
                                DecorJsonCache.getInstance().displayImageSized(flameImage, item.getBigPathWallpaper(), 760, 1320);
                            } else {
                                flameImage.setVisibility(View.GONE);
                                flameImage.setImageBitmap(null);
                            }
                        }

                        @Override
                        public void onDecalSelected(BeautifyItem decal) {
                            // Each selected decal is added to the decal view at scale 1.0.
                            decalView.addDecalScaled(project, decal, 1.0f);
                        }

                        @Override
                        public void onDismiss() {
                            // 确保播放状态正确恢复
                            if (isAttached()) {
                                // Guarded by isAttached because the panel can be dismissed after
                                // the page has detached, when these views should not be animated.
                                animatePlayControls(true);
                            }
                        }
                    });
                    flamePanel.setResultCallback(new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean flameResult) {
                            // Whatever value the panel reports, including false or null, the page
                            // navigates up to the main screen.
                            PaintActions.navigateUpMain();
                        }
                    });
                }
                // The panel is placed into beautifyLayout; consumeBack relies on that layout
                // having children while the panel is open.
                flamePanel.showInLayout(beautifyLayout);

                // 隐藏播放控制栏
                animatePlayControls(false);
            }
        });
    }

    // Shrinks the canvas while the flame panel is open and restores it otherwise
    private void setFlameExpanded(boolean expanded) {
        // The opposite mapping to setCanvasExpanded: true shrinks the canvas and sets the tag to
        // "isMin", false expands it and sets "isMax".
        if (expanded) {
            shrinkCanvas();
        } else {
            expandCanvas();
        }
        setRevertState(!expanded);
    }

    // ── Dialogs: redraw, delete ──

    private void showDeleteDialog() {
        // Like the other dialogs, it does nothing when there is no main activity.
        Context ctx = BaseApplication.cur().getMainAct();
        if (ctx == null) return;
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ctx);
        Resources res = ctx.getResources();
        builder.addItem(res.getString(R.string.project_str_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                if (deleteDialog != null) deleteDialog.dismiss();
                // Order matters: the item is marked, removed from the current user's done list,
                // and only then does the page leave.
                PaintActions.markItemPainted(project);
                ColorUserStore.getInstance().removeDoneItem(
                        UserColorHolder.getInstance().getUserColorInfo().userId, project);
                leave();
            }
        });
        builder.setMessage(res.getString(R.string.delete_color));
        deleteDialog = builder.build();
        deleteDialog.show();
    }

    /** Leaves the page after its work was deleted. */
    void leave() {
        // Goes straight to the main screen rather than up one level, since the deleted work has no
        // page to return to.
        PaintActions.navigateUpMain();
    }

    private void showRedrawDialog() {
        Context ctx = BaseApplication.cur().getMainAct();
        if (ctx == null) return;
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ctx);
        Resources res = ctx.getResources();
        builder.addItem(res.getString(R.string.text_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                if (redrawDialog != null) redrawDialog.dismiss();
                // Marks the item, then navigates with the project and source through the given
                // action id; the two boolean flags are passed through unchanged.
                PaintActions.markItemPainted(project);
                PaintActions.navigateWithArgs(project, source, true, false,
                        R.id.action_Nemgarfhsinifrepapllawt_to_colorIn);
            }
        });
        builder.setMessage(res.getString(R.string.re_color));
        redrawDialog = builder.build();
        redrawDialog.show();
    }

    // ── Lifecycle ──

    @Override
    public void onResumeHook() {
        // On resume the paint view's session is paused instead of resumed, so playback restarts
        // only through later calls such as lock or playAfterDelay.
        if (colorView != null) colorView.pauseSession();
    }

    // ── Canvas ──

    public void initCanvas() {
        canvasLayout = (RelativeLayout) findView(R.id.color_finish_gl_rl);
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The saved paint progress is looked up by the current user id and the project id
        // converted to a string.
        PaintProgressRecord state = ColorCreationManager.getInstance().getPaintState(
                UserColorHolder.getInstance().getUserColorInfo().userId, project.id + "");
        // The paint view is built with the main activity, the flag mode >= 1, the project id
        // string, the project property, colorPath and the saved state.
        colorView = new AnimatedPaintView(BaseApplication.cur().getMainAct(), mode >= 1, 0,
                project.id + "", project.getProperty(), colorPath, state, new Releasable() {
            @Override
            public void release() {
                // release ends a transition: playback taps toggle controls again, the play button
                // reappears, and controls slide back in only while the canvas is full size.
                transitioning = false;
                playButton.setVisibility(View.VISIBLE);
                if ("isMax".equals(revertLottie.getTag())) {
                    showControls();
                }
            }

            @Override
            public void flush() {
                // flush starts a transition; the controls are slid out only while the canvas is
                // full size, matching release.
                transitioning = true;
                if ("isMax".equals(revertLottie.getTag())) {
                    hideControls();
                }
            }
        });
        // Index 0 puts the paint view beneath the other children of canvasLayout, so any overlays
        // inside it draw on top.
        canvasLayout.addView(colorView, 0, p);
    }

    /**
     * Does nothing until initCanvas has created colorView. Each call posts its own delayed
     * runnable, so repeated calls repeat the start work.
     */
    public void playAfterDelay(Handler handler) {
        if (colorView != null) {
            BeautifyItem completedFlame = FlameManager2.getInstance().getCompletedFlame(project.getId());
            // The completed flame is compared by identity with the default; only a non-default one
            // is loaded into flameImage, and that image's visibility is left unchanged here.
            if (completedFlame != FlameManager2.getInstance().getDefaultFlame()) {
                DecorJsonCache.getInstance().displayImageSized(flameImage, completedFlame.getBigPathWallpaper(), 760, 1320);
            }
            canvasLayout.setVisibility(View.VISIBLE);
            // Runs 500 ms after the canvas is made visible. For example, mode 0 while locked
            // starts the animation and the flame pulse; mode 2 while locked resets and pulses;
            // mode 0 while unlocked only enables drawing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLocked()) {
                        if (mode == 0) {
                            colorView.startAnimation();
                        } else {
                            colorView.reset();
                        }
                        startFlamePulse();
                    } else {
                        if (mode == 0) {
                            colorView.enableDrawing();
                        }
                    }
                }
            }, 500);
        }
    }

    // ── UI Animations ──

    public void startFlamePulse() {
        // One 3000 ms cycle grows the flame icon to 1.2 and back, repeating forever. The set is
        // cancelled when the icon leaves the window and started again when it returns, and each
        // call starts another one.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(flameIcon, "scaleX", 1.0f, 1.2f, 1.0f);
        shrinkX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(flameIcon, "scaleY", 1.0f, 1.2f, 1.0f);
        shrinkY.setRepeatCount(ObjectAnimator.INFINITE);
        set.play(shrinkX).with(shrinkY);
        set.setDuration(3000);
        set.start();
        flameIcon.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                set.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                set.cancel();
            }
        });
    }

    public void hideControls() {
        barVisible = false;
        // barVisible is updated before this null check, so the flag flips even when the views are
        // not bound yet and no animation runs.
        if (closeButton == null || finishBar == null || deleteButton == null || playButton == null) return;

        playButton.setVisibility(View.GONE);

        // 300 dp converted to pixels, e.g. 900 px at density 3. The bottom views slide down by
        // that amount and the two top buttons slide up by the same amount.
        float off = DensityUtils.dpToPx(BaseApplication.cur(), 300);
        ObjectAnimator barAnim = ObjectAnimator.ofFloat(finishBar, "translationY", 0.0f, off);
        ObjectAnimator flameAnim = ObjectAnimator.ofFloat(flameLottie, "translationY", 0.0f, off);
        ObjectAnimator revertAnim = ObjectAnimator.ofFloat(revertLottie, "translationY", 0.0f, off);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(closeButton, "translationY", 0.0f, -off);
        ObjectAnimator topAnim2 = ObjectAnimator.ofFloat(deleteButton, "translationY", 0.0f, -off);
        AnimatorSet set = new AnimatorSet();
        // All five views move together over 600 ms; the views keep their visibility and only leave
        // the screen through translation.
        set.playTogether(barAnim, topAnim, topAnim2, flameAnim, revertAnim);
        set.setDuration(600);
        set.start();
    }

    public void showControls() {
        // The flag is set before the null check, as in hideControls. Views are made VISIBLE before
        // animating because initially several are GONE.
        barVisible = true;
        if (closeButton == null || finishBar == null || deleteButton == null || playButton == null) return;

        finishBar.setVisibility(View.VISIBLE);
        flameLottie.setVisibility(View.VISIBLE);
        revertLottie.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);

        float off = DensityUtils.dpToPx(BaseApplication.cur(), 300);
        // Each animation starts from the fully hidden offset whatever the current translation is,
        // so calling this while already shown snaps the views off-screen and slides them back in.
        ObjectAnimator barAnim = ObjectAnimator.ofFloat(finishBar, "translationY", off, 0.0f);
        ObjectAnimator flameAnim = ObjectAnimator.ofFloat(flameLottie, "translationY", off, 0.0f);
        ObjectAnimator revertAnim = ObjectAnimator.ofFloat(revertLottie, "translationY", off, 0.0f);
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(closeButton, "translationY", -off, 0.0f);
        ObjectAnimator topAnim2 = ObjectAnimator.ofFloat(deleteButton, "translationY", -off, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(barAnim, topAnim, topAnim2, flameAnim, revertAnim);
        set.setDuration(600);
        set.start();
    }

    // ── Watermark ──

    public void initWatermark() {
        watermarkView = (ImageView) findView(R.id.iv_watermark);
        LocalizedImages.getInstance().setWatermarkImage(watermarkView);
        // The watermark is shown only for a non-null project in free-trial mode that is not marked
        // watermark-free for its id; all other cases hide it.
        if (project != null && AppUtils.isFreeTrial()) {
            if (!WatermarkManager.getInstance().isWatermarkFreeFor(project.getId()+"")) {
                watermarkView.setVisibility(View.VISIBLE);
                watermarkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtils.isActionDebounced()) return;
                        if (v.getAlpha() <= 0) return;
                        WatermarkDialog wd = new WatermarkDialog(
                                BaseApplication.cur().getMainAct(), project);
                        // Only a true result hides the watermark; false leaves it visible and
                        // tappable.
                        wd.setCancelCallback(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean value) {
                                if (value) {
                                    watermarkView.setVisibility(View.GONE);
                                }
                            }
                        });
                        wd.setSuccessCallback(new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean value) {
                                PaintActions.noop();
                            }
                        });
                        wd.show();
                    }
                });
            } else {
                watermarkView.setVisibility(View.GONE);
            }
        } else {
            watermarkView.setVisibility(View.GONE);
        }
    }

    // ── Canvas expand/shrink animations ──

    public void shrinkCanvasAway() {
        // Scales the canvas to half size and lifts it by 0.5 × 0.5 × 0.7 of its height, e.g. -350
        // px for a 2000 px tall layout. It leaves panelAnimator, the flame views and the buttons
        // alone, so video recording can shrink the canvas alone.
        float moveY = -(canvasLayout.getHeight() * 0.5f * 0.5f * 0.7f);
        AnimatorSet set = new AnimatorSet();
        AnimatorSet.Builder b = set.play(ObjectAnimator.ofFloat(canvasLayout, "scaleX", 1.0f, 0.5f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "scaleY", 1.0f, 0.5f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "translationY", 0, moveY));
        set.setDuration(500);
        set.start();
    }

    public void shrinkCanvas() {
        // The panel animation shrinks the canvas, fades in the flame image, shrinks and lifts the
        // flame layout by the same moveY, fades the delete button, lifts the play button and moves
        // the watermark, all together over 500 ms.
        panelAnimator = new AnimatorSet();
        int pw = canvasLayout.getWidth();
        // Quarter of the height, e.g. 500 for a 2000 px layout, giving moveY = -350.
        float ph = canvasLayout.getHeight() * 0.5f * 0.5f;
        float moveY = -(ph * 0.7f);
        AnimatorSet.Builder b = panelAnimator.play(ObjectAnimator.ofFloat(canvasLayout, "scaleX", 1.0f, 0.5f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "scaleY", 1.0f, 0.5f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "translationY", 0, moveY));
        // The alpha is set to 0 before the view is made visible, so the fade-in starts from
        // nothing instead of flashing the full image.
        flameImage.setAlpha(0.0f);
        flameImage.setVisibility(View.VISIBLE);
        b.with(ObjectAnimator.ofFloat(flameImage, "alpha", 0.0f, 1.0f));
        // The flame layout gets its own scale, 0.535 rather than 0.5, but the same vertical shift
        // as the canvas.
        b.with(ObjectAnimator.ofFloat(flameLayout, "scaleX", 1.0f, 0.535f));
        b.with(ObjectAnimator.ofFloat(flameLayout, "scaleY", 1.0f, 0.535f));
        b.with(ObjectAnimator.ofFloat(flameLayout, "translationY", 0, moveY));
        // Fading to alpha 0 also disables the delete button, because its click handler ignores
        // alpha 0.
        b.with(ObjectAnimator.ofFloat(deleteButton, "alpha", 1f, 0f));
        b.with(ObjectAnimator.ofFloat(playButton, "translationY", 0, moveY));
        float wx = watermarkView.getX();
        float wy = watermarkView.getY();
        // Quarter of the canvas width corrected for any width beyond the screen, e.g. pw 1080 on a
        // 1080 screen gives 270, and pw 1200 on a 1080 screen gives 300 - 60 = 240. Subtracting wx
        // gives a translation that lands the watermark's x there.
        float moveX = pw * 0.5f * 0.5f - (pw - AppUtils.getScreenWidth(BaseApplication.cur())) / 2.0f;
        b.with(ObjectAnimator.ofFloat(watermarkView, "translationX", 0, moveX - wx));
        // ph - -moveY equals ph + moveY, e.g. 500 - 350 = 150, so starting from zero translation
        // the watermark's top lands at y 150.
        b.with(ObjectAnimator.ofFloat(watermarkView, "translationY", 0, ph - -moveY - wy));
        panelAnimator.setDuration(500);
        panelAnimator.start();
    }

    public void restoreCanvas() {
        AnimatorSet set = new AnimatorSet();
        // Starts from the current scale and translation, so it returns smoothly from
        // shrinkCanvasAway or from a partly run shrink.
        AnimatorSet.Builder b = set.play(ObjectAnimator.ofFloat(canvasLayout, "scaleX", canvasLayout.getScaleX(), 1.0f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "scaleY", canvasLayout.getScaleX(), 1.0f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "translationY", canvasLayout.getTranslationY(), 0.0f));
        set.setDuration(500);
        set.start();
    }

    // ── Canvas expand/shrink (user-initiated via revert button) ──

    public void setCanvasExpanded(boolean expanded) {
        // true expands the canvas and sets the tag to "isMax"; false shrinks it and sets "isMin".
        if (expanded) {
            expandCanvas();
        } else {
            shrinkCanvas();
        }
        setRevertState(expanded);
    }

    public void expandCanvas() {
        panelAnimator = new AnimatorSet();
        // Every animation starts from the view's current value, so a shrink cut short midway still
        // returns to exactly 1.0 and 0.
        AnimatorSet.Builder b = panelAnimator.play(ObjectAnimator.ofFloat(canvasLayout, "scaleX", canvasLayout.getScaleX(), 1.0f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "scaleY", canvasLayout.getScaleX(), 1.0f));
        b.with(ObjectAnimator.ofFloat(canvasLayout, "translationY", canvasLayout.getTranslationY(), 0.0f));
        // The flame image fades out but stays VISIBLE at alpha 0.
        b.with(ObjectAnimator.ofFloat(flameImage, "alpha", 1.0f, 0.0f));
        b.with(ObjectAnimator.ofFloat(flameLayout, "scaleX", flameLayout.getScaleX(), 1.0f));
        b.with(ObjectAnimator.ofFloat(flameLayout, "scaleY", flameLayout.getScaleY(), 1.0f));
        b.with(ObjectAnimator.ofFloat(flameLayout, "translationY", flameLayout.getTranslationY(), 0.0f));
        b.with(ObjectAnimator.ofFloat(deleteButton, "alpha", 0f, 1f));
        b.with(ObjectAnimator.ofFloat(playButton, "translationY", playButton.getTranslationY(), 0.0f));
        b.with(ObjectAnimator.ofFloat(watermarkView, "translationX", watermarkView.getTranslationX(), 0.0f));
        b.with(ObjectAnimator.ofFloat(watermarkView, "translationY", watermarkView.getTranslationY(), 0.0f));
        panelAnimator.setDuration(500);
        panelAnimator.start();
    }

    // ── Video recording state ──

    public void prepareVideo() {
        // Disabled views swallow taps without running their click listeners, so the canvas toggle
        // cannot fire while the video is built.
        canvasLayout.setEnabled(false);
        rootView.setEnabled(false);
        videoBuildingText.setVisibility(View.VISIBLE);
        // The current visibility is saved before hiding, so it is restored exactly after the
        // video.
        watermarkVisibilityBeforeVideo = watermarkView.getVisibility();
        watermarkView.setVisibility(View.GONE);
        flameLayout.setVisibility(View.GONE);
        // Only a full-size canvas is shrunk for recording; when it is already shrunk ("isMin") it
        // stays where the panel animation left it.
        if (!"isMin".equals(revertLottie.getTag())) {
            shrinkCanvasAway();
        }
        // hideControls also hides the play button, so nothing overlays the playback while it
        // records.
        hideControls();
    }

    public void restoreAfterVideo() {
        canvasLayout.setEnabled(true);
        rootView.setEnabled(true);
        videoBuildingText.setVisibility(View.GONE);
        // Restores the visibility saved in prepareVideo; calling this without a prior prepareVideo
        // would apply the default GONE.
        watermarkView.setVisibility(watermarkVisibilityBeforeVideo);
        flameLayout.setVisibility(View.VISIBLE);
        // Same tag check as prepareVideo, so restoreCanvas runs only when shrinkCanvasAway did.
        if (!"isMin".equals(revertLottie.getTag())) {
            restoreCanvas();
        }
        showControls();
    }

    public void initVideoText() {
        videoBuildingText = findView(R.id.video_building_tv);
    }

    // ── Decal ──

    void initDecal() {
        // Loads decals saved for this project id; when none exist, the view is left as laid out.
        decalView = (DecalView) findView(R.id.color_finish_decal);
        PaintMaterials decalData = DecalManager.getInstance().getDecalById(project.getId());
        if (decalData != null) {
            decalView.loadPaintData(decalData);
        }
    }

    public void initRedraw() {
        View redrawBtn = findView(R.id.finish_f_main_btn_redraw);
        redrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                // The redraw only starts after the user confirms in the dialog.
                if (v.getAlpha() <= 0) return;
                showRedrawDialog();
            }
        });
    }

    public void initRevert() {
        revertLottie = (LottieAnimationView) findView(R.id.projet_str_revert);
        revertLottie.setVisibility(View.GONE);
        // The toggle's Lottie JSON is read through AssetCipher like the flame tip's. The view
        // begins at "isMax", plays at 1.5× speed once per toggle, and stays still until
        // setRevertState runs.
        String json2 = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "lottie/big_or_small.json");
        revertLottie.setAnimationFromJson(json2, "big_or_small");
        revertLottie.setTag("isMax");
        revertLottie.setSpeed(1.5f);
        revertLottie.setRepeatCount(0);
        revertLottie.cancelAnimation();
        revertLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isActionDebounced()) return;
                if (v.getAlpha() <= 0) return;
                // Taps act only while the page is attached and isLocked() is true; otherwise the
                // toggle does nothing.
                if (isAttached() && isLocked()) {
                    // The tag is read before setCanvasExpanded flips it: "isMin" expands, and
                    // "isMax" or any other tag shrinks.
                    boolean isMin = "isMin".equals(revertLottie.getTag());
                    setCanvasExpanded(isMin);
                }
            }
        });
    }

    public void setRevertState(boolean expanded) {
        // Idempotent per target: the tag check returns early when the state is already set, so no
        // animation replays.
        if (expanded) {
            if ("isMax".equals(revertLottie.getTag())) return;
            revertLottie.setTag("isMax");
            // A running animation just reverses direction and heads back from its current frame
            // instead of jumping.
            if (revertLottie.isAnimating()) {
                revertLottie.reverseAnimationSpeed();
            } else {
                // When idle, speed is forced positive and play starts from progress 0, running
                // forward to 1 for the expanded state.
                if (revertLottie.getSpeed() < 0.0f) {
                    revertLottie.reverseAnimationSpeed();
                }
                revertLottie.setProgress(0.0f);
                revertLottie.playAnimation();
            }
        } else {
            if ("isMin".equals(revertLottie.getTag())) return;
            revertLottie.setTag("isMin");
            if (revertLottie.isAnimating()) {
                revertLottie.reverseAnimationSpeed();
            } else {
                // Mirror of the expanded case: speed is forced negative and play starts at
                // progress 1, running back to 0.
                if (revertLottie.getSpeed() > 0.0f) {
                    revertLottie.reverseAnimationSpeed();
                }
                revertLottie.setProgress(1.0f);
                revertLottie.playAnimation();
            }
        }
    }

    // ── State transitions ──

    @Override
    public void lock() {
        super.lock();
        // On lock, the paint view animates only if it is already active and has been created.
        if (colorView != null && colorView.active) {
            colorView.startAnimation();
        }
    }

    @Override
    public void unlock() {
        super.unlock();
        // On unlock, the decals are saved through DecalManager.
        DecalManager.getInstance().saveDecals();
    }

    public boolean consumeBack() {
        // Consumes back only while the panel is open, meaning beautifyLayout has children and the
        // panel exists; otherwise it returns false so the caller handles back.
        if (beautifyLayout != null && beautifyLayout.getChildCount() > 0 && flamePanel != null) {
            flamePanel.dismiss();
            return true;
        }
        return false;
    }

    private void animatePlayControls(boolean show) {
        // Fades the revert toggle in or out over 200 ms and switches the play button's visibility
        // at once.
        if (show) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(revertLottie, "alpha", 0f, 1f);
            alpha.setDuration(200);
            alpha.start();
            playButton.setVisibility(View.VISIBLE);
            // Close is shown or hidden through alpha alone, so at 0 it stays laid out but its
            // handler ignores taps.
            closeButton.setAlpha(1f);
        } else {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(revertLottie, "alpha", 1f, 0f);
            alpha.setDuration(200);
            alpha.start();
            playButton.setVisibility(View.GONE);
            closeButton.setAlpha(0f);
        }
    }

    // ── Inner callback classes ──

    private class SaveClickListener implements View.OnClickListener {
        /**
         * The image path and anchor view are captured when the listener is built; the video path
         * is recomputed on each click.
         */
        private final String imgPath;
        private final View save;

        public SaveClickListener(View save, String imgPath) {
            this.save = save;
            this.imgPath = imgPath;
        }

        @Override
        public void onClick(View v) {
            if (AppUtils.isActionDebounced()) return;
            if (v.getAlpha() <= 0) return;
            final String videoPath = PathManager.saveVideoPath(colorPath);
            File file = new File(videoPath);
            // The choice holds this listener so the image branch can read its imgPath.
            ChoiceCallback callback = new VideoSaveChoice(this, file);
            PaintActions.showPopupChoice(save, file.exists(), callback);
        }
    }

    /**
     * Handles the save popup: 0 saves the image, any other value saves the video, building it by
     * playback first when no file exists.
     */
    private class VideoSaveChoice implements ChoiceCallback {
        private final SaveClickListener savePath;
        private final File file;

        public VideoSaveChoice(SaveClickListener savePath, File file) {
            this.savePath = savePath;
            this.file = file;
        }

        @Override
        public void onChoice(int result) {
            if (result == 0) {
                GameEvents.reportElementUse(project, "coloring_finish_conserve");
                // Decal data goes along with the image when the decal view exists, null otherwise.
                PaintActions.saveImageAsync(savePath.imgPath, project, decalView != null ? decalView.getData() : null);
            } else {
                GameEvents.reportElementUse(project, "save_video_action");
                if (file.exists()) {
                    PaintActions.saveVideoToGallery(file.getPath(), project);
                } else {
                    // Same sequence as sharing: prepare the views, play back, and save from the
                    // end callback.
                    prepareVideo();
                    colorView.startPlayback(new VideoExportCallback(this));
                }
            }
        }
    }

    /**
     * Only onEnd acts; start and cancel are ignored, so a cancelled playback leaves the
     * prepareVideo state in place.
     */
    private class VideoExportCallback implements PaintStroke {
        private final VideoSaveChoice paintStroke;

        public VideoExportCallback(VideoSaveChoice path) {
            paintStroke = path;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onEnd() {
            // Posted to the main thread because restoreAfterVideo touches views.
            PaintActions.runOnMainThread(new VideoShareRunnable(this));
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Reaches the target file through the chain of holders: this runnable, then the export
     * callback, then the save choice that owns the file.
     */
    private class VideoShareRunnable implements Runnable {
        private final VideoExportCallback videoStroke;

        public VideoShareRunnable(VideoExportCallback stroke) {
            videoStroke = stroke;
        }

        @Override
        public void run() {
            // Views are restored before the gallery save starts, matching the order used for
            // sharing.
            restoreAfterVideo();
            PaintActions.saveVideoToGallery(videoStroke.paintStroke.file.getPath(), project);
        }
    }
}

/*
 * Drives a coloring screen. onAttached binds views and click handlers, then setupPainter creates a
 * BrushController whose canvas callbacks send strokes and area taps back to this page. A tap
 * either fills an area or, while pageData.loaded is true, shows a sampled-color preview; the
 * free-color dialog's close and the bar's ok and cancel buttons switch that state, storing and
 * restoring the painter mode through pageData.cacheCount. Each fill, stroke, undo or clear changes
 * playRecord.drawCount, sets the FlagStore flag for the record id and queues work on the shared
 * handler. saveDrawing checks and clears that flag.
 */
package app.brush;

import game.sdk.bridge.ResultCallback;
import game.sdk.bridge.SdkHelper;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorratro.app.base.BaseApplication;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.myproject.paintcore.R;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.app.adapter.StampAdapter;
import com.myproject.paintcore.model.ColorGroupBean;
import com.myproject.paintcore.model.ParticleTemplate;
import com.myproject.paintcore.model.ToolItem;
import com.myproject.paintcore.view.ColorPaletteView;
import com.myproject.paintcore.view.EyedropperView;
import com.myproject.paintcore.view.ProgressSliderView;

import achievement.VideoAdManager;
import app.elmefen.AttachableView;
import app.colors.ColorPickerManager;
import app.colors.ColorRecordStore;
import app.colors.FlagStore;
import app.colors.PenCatalog;
import app.colors.SoundEffectManager;
import app.bitmap.AppConfig;
import app.bitmap.AppUtils;
import app.bitmap.GameEvents;
import app.bitmap.MmkvStore;
import app.bitmap.PaintActions;
import app.bitmap.PopupUtils;
import app.dialog.ColorPickerDialog;
import app.dialog.ConfirmDialog;
import app.dialog.PenSelectDialog;
import listener.CanvasCallback;
import app.media.MediaConfig;
import app.media.NavRouter;
import app.paint.debug.DensityUtils;
import app.paint.debug.Logger2;

import java.util.ArrayList;

public class ColoringPage extends AttachableView<View> {

    /**
     * Holds the level's item, play record, timer, current template and stamp, plus the loaded and
     * cacheCount fields that carry the color-sampling state between the dialog, the bar buttons
     * and the tap callback.
     */
    private final ColorLevel pageData;
    /**
     * All delayed work runs through this handler: button refreshes, record saves, navigation after
     * a save and the preview show and hide.
     */
    private final Handler handler;

    private View loadingBar;
    private View toolBar;
    private View bottomBar;
    private CardView pickColorCard;
    private CardView resultColorCard;
    private ProgressBar progressBar;
    private ImageView loadingCover;
    private ValueAnimator progressAnimator;
    private EyedropperView xiguangColorView;
    private ProgressSliderView project;
    private ColorPaletteView colorPalette;
    private BrushController painter;

    private ImageView youqitongButton;
    private ImageView penButton;
    private ImageView earButton;
    private ImageView stampButton;

    private ImageView undoButton;
    private ImageView deleteButton;

    /**
     * Only ever set to true, so startLoadingAnimation runs its animator once per page instance.
     */
    private boolean animating = false;
    /**
     * Only ever set to true, so the brushSize click is reported for the first slider change only.
     */
    private boolean coloring = false;

    public ColoringPage(ColorLevel data, Handler handler) {
        this.pageData = data;
        this.handler = handler;
    }

    /**
     * The init order matters. initBrushSlider must come before initToolButtons, because
     * updateToolSelection changes the slider's visibility. initXiguangBar assigns toolBar and
     * bottomBar, which the color dialog's onClose later uses. The painter is still null here, so
     * updateButtons starts with undo disabled.
     */
    @Override
    public void onAttached() {
        super.onAttached();
        initLoadingViews();
        initBrushSlider();
        initTopButtons();
        initPalette();
        initToolButtons();
        initColorPick();
        initXiguangBar();
    }

    private void initLoadingViews() {
        loadingBar = findView(R.id.zy_loading_bar);
        loadingCover = findView(R.id.projet_str_loading_cover);
        progressBar = findView(R.id.projet_str_loading_pbar);
        TextView tv = findView(R.id.projet_str_auto_tv);
        // Shows "From " plus the author, or clears the text when the author is empty or null.
        if (!TextUtils.isEmpty(pageData.item.author)) {
            tv.setText("From " + pageData.item.author);
        } else {
            tv.setText("");
        }
    }

    private void initTopButtons() {
        View backBtn = findView(R.id.zy_back_iv);
        View saveBtn = findView(R.id.zy_save_iv);
        backBtn.setOnClickListener(v -> {
            // Each button checks the shared debounce first, so quick repeated taps are ignored.
            if (AppUtils.isActionDebounced()) return;
            onBackClicked();
        });
        saveBtn.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            // The completion is reported with the play time before saving starts, so it is sent
            // even if the page detaches before the delayed navigation.
            GameEvents.reportGameComplete(pageData.item, pageData.accumulatePlayTime());
            saveProject();
        });
        undoButton = findView(R.id.zy_undo_iv);
        undoButton.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            undo();
        });
        deleteButton = findView(R.id.zy_del_iv);
        deleteButton.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            confirmClear();
        });
        View guideBtn = findView(R.id.zy_quest_iv);
        guideBtn.setOnClickListener(view -> {
            if (AppUtils.isActionDebounced()) return;
            NavRouter.showLoadingDialog();
        });
        // The buttons are set just above, so the first refresh can read drawCount. With painter
        // still null, undo shows as disabled.
        updateButtons();
    }

    private void initPalette() {
        colorPalette = findView(R.id.plat);
        // Picking a palette color hides the free-color card, which only applyColor shows, so only
        // one source appears active at a time.
        colorPalette.setOnColorItemClickListener(colorInfo -> {
            pickColorCard.setVisibility(View.GONE);
            if (painter != null) {
                painter.applyColorIfReady();
            }
        });
    }

    private void initToolButtons() {
        youqitongButton = findView(R.id.zy_youqitong);
        youqitongButton.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            GameEvents.reportElementUse(pageData.item, "youqitong");
            if (painter != null) {
                // Mode 1 matches the youqitong icon in updateToolSelection, which also hides the
                // brush slider for this tool.
                painter.setMode(1);
                updateToolSelection(1);
            }
        });
        penButton = findView(R.id.zy_pen);
        penButton.setVisibility(View.VISIBLE);
        penButton.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            GameEvents.reportElementUse(pageData.item, "huabi");
            // The dialog opens on the current template. The chosen one is stored in pageData, so
            // the stroke sounds that read getDatabase().soundRes use the new pen.
            PenSelectDialog.open(BaseApplication.cur().getMainAct(), pageData.getDatabase(), (index, template) -> {
                if (painter != null) {
                    pageData.setDatabase(template);
                    painter.applyNormalParams(template);
                    updateToolSelection(0);
                    resetBrushProgress();
                }
            });
        });
        earButton = findView(R.id.zy_ear);
        earButton.setOnClickListener(v -> {
            if (painter != null) {
                // The ear template comes from the catalog on every click, and the slider is reset
                // to 0.5 as it is for the pen and stamp tools.
                ParticleTemplate earTemplate = PenCatalog.getInstance().createEar();
                painter.applySolidParams(earTemplate);
                updateToolSelection(2);
                resetBrushProgress();
            }
        });
        stampButton = findView(R.id.zy_stamp);
        stampButton.setOnClickListener(v -> {
            if (painter != null) {
                showStampPicker();
            }
        });
        // Uses the same AppConfig default that onReady passes to painter.setMode, so the
        // highlighted icon matches the painter's first mode.
        updateToolSelection(AppConfig.getDefaultOne());
    }

    private void showStampPicker() {
        GameEvents.reportUiOpen(pageData.item, "stampBox", "");
        View contentView = View.inflate(BaseApplication.cur(), R.layout.kj2008383169, null);
        // The popup opens at once, before the stamps arrive. The grid is filled later, when
        // loadStamps calls back.
        PopupWindow popupWindow = PopupUtils.showPopupAboveView(stampButton, contentView);
        pageData.loadStamps(new ResultCallback<ArrayList<ToolItem>>() {
            @Override
            public void onResult(ArrayList<ToolItem> result) {
                updateToolSelection(3);
                resetBrushProgress();
                // A stamp chosen earlier is applied again as soon as the stamp tool is selected.
                // If none was chosen, the painter keeps its previous parameters until the user
                // picks one.
                if (pageData.currentStamp != null) {
                    ParticleTemplate stampTemplate = PenCatalog.getInstance().createStamp(pageData.currentStamp);
                    painter.applyModeThreeParams(stampTemplate);
                }
                RecyclerView rv = contentView.findViewById(R.id.stamp_rv);
                // Lays the stamps out four per row, top to bottom.
                rv.setLayoutManager(new GridLayoutManager(BaseApplication.cur(), 4, RecyclerView.VERTICAL, false));
                StampAdapter adapter = new StampAdapter(result);
                rv.setAdapter(adapter);
                adapter.setListener(new ResultCallback<ToolItem>() {
                    @Override
                    public void onResult(ToolItem result1) {
                        // Tapping the stamp that is already current closes the popup. Tapping
                        // another one switches to it and leaves the popup open for more browsing.
                        if (result1 == pageData.currentStamp) {
                            popupWindow.dismiss();
                        }
                        pageData.currentStamp = result1;
                        ParticleTemplate stampTemplate = PenCatalog.getInstance().createStamp(result1);
                        painter.applyModeThreeParams(stampTemplate);
                        // This pending value is flushed by onStrokeStart, and only while the
                        // painter is in mode three.
                        GameEvents.putPendingValue("stampBox", "clickStamp");
                    }
                });
            }
        });
    }

    private void initColorPick() {
        ImageView freeColorBtn = findView(R.id.zy_free_color);
        pickColorCard = findView(R.id.zy_pick_color);
        pickColorCard.setVisibility(View.GONE);
        freeColorBtn.setOnClickListener(v -> {
            if (AppUtils.isActionDebounced()) return;
            GameEvents.reportElementUse(pageData.item, "colorPick");
            ColorPickerDialog.showColorPicker(new ColorPickerDialog.Callback2() {
                @Override
                public void onColorPicked(int color) {
                    applyColor(color);
                }

                @Override
                public void onClose() {
                    // Closing the dialog enters sampling mode. The current painter mode is stored,
                    // mode 1 is set, taps become previews because loaded is true, and the tool bar
                    // is swapped for the sampling bar.
                    pageData.cacheCount = painter.getMode();
                    painter.setMode(1);
                    pageData.loaded = true;
                    pickColorCard.setVisibility(View.GONE);
                    toolBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    private void initXiguangBar() {
        // Looks up the same card that initColorPick already found, so both lookups give the same
        // field value.
        pickColorCard = findView(R.id.zy_pick_color);
        xiguangColorView = findView(R.id.zy_xiguang_color_view);
        xiguangColorView.setVisibility(View.GONE);
        toolBar = findView(R.id.tool_bar_g);
        bottomBar = findView(R.id.xiguang_bar_g);
        bottomBar.setVisibility(View.GONE);
        resultColorCard = findView(R.id.xiguang_result_color_cv);
        View okBtn = findView(R.id.xiguang_bar_ok);
        View cancelBtn = findView(R.id.xiguang_bar_close);
        // Cancel leaves sampling mode by restoring the stored mode and the tool bar, and applies
        // no color.
        cancelBtn.setOnClickListener(view -> {
            if (AppUtils.isActionDebounced()) return;
            pageData.loaded = false;
            painter.setMode(pageData.cacheCount);
            toolBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        });
        okBtn.setOnClickListener(view -> {
            if (AppUtils.isActionDebounced()) return;
            pageData.loaded = false;
            painter.setMode(pageData.cacheCount);
            toolBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            // OK also applies MediaConfig.whiteColor when it is set, through the same applyColor
            // path used by the dialog.
            Integer pickedColor = MediaConfig.whiteColor;
            if (pickedColor != null) {
                applyColor(pickedColor);
            }
        });
    }

    private void initBrushSlider() {
        project = findView(R.id.zy_color_pan_scale);
        project.setProgressCallback(new ResultCallback<Float>() {
            @Override
            public void onResult(Float result) {
                if (!coloring) {
                    SdkHelper.reportViewClick("coloring", "brushSize");
                }
                coloring = true;
                if (painter != null) {
                    // The slider value goes to the painter unchanged. Before setupPainter it is
                    // dropped, and nothing re-applies it later.
                    painter.setBrushScale(result);
                }
            }
        });
    }

    /**
     * Fills the tapped area only when the color manager has a current item. Otherwise the tap has
     * no effect, and neither drawCount nor the save flag changes.
     */
    public void paintWithColorInfo(BrushItem brush, AreaInfo colorInfo, float x, float y) {
        ColorGroupBean.ColorInfoItemBean colorPickItem = ColorPickerManager.getInstance().getCurrentColorItem();
        if (colorPickItem != null) {
            brush.setAreaColor(colorInfo);
            FlagStore.getInstance().enable(pageData.playRecord.id);
            painter.startColorAnimation(colorPickItem, colorInfo, x, y);
            pageData.playRecord.drawCount++;
            // Waits 100 ms so the button refresh and the record save run after the color animation
            // has been started.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateButtons();
                    ColorRecordStore.getInstance().saveRecords();
                }
            }, 100);
        }
    }

    public void setupPainter() {
        // Returns without creating a painter if the view is not attached. Every null check on
        // painter in this class depends on this.
        if (!isAttached()) return;
        painter = new BrushController();
        painter.setContainer(findView(R.id.zy_gl_fl));
        painter.init(pageData, new CanvasCallback() {
            private long lastSoundTime = 0;

            @Override
            public void onScale(float x, boolean flag) {
            }

            @Override
            public void onReady() {
                // Once the canvas is ready, the play timer starts, the start event is reported and
                // the stored pen template and default mode are applied, in that order.
                showGuideIfNeeded();
                pageData.startPlayTimer();
                GameEvents.reportGameStart(pageData.item);
                painter.applyNormalParams(pageData.getDatabase());
                painter.setMode(AppConfig.getDefaultOne());
            }

            @Override
            public void onStrokeEnd() {
                Logger2.log("painttrace onTumoEnd");
                // Stops the looping stroke sound started in onStrokeStart for the same template.
                if (PaintActions.isBeepEnabled()) {
                    ParticleTemplate template = pageData.getDatabase();
                    SoundEffectManager.getInstance().stopRaw(template.soundRes);
                }
            }

            @Override
            public void onTouch(float x, float y) {
            }

            @Override
            public void onAreaTap(BrushItem brush, AreaInfo colorInfo, int col, int row, float x, float y) {
                if (isAttached() && painter != null) {
                    // in eyedropper mode a tap samples the color instead of filling the area
                    if (pageData.loaded) {
                        showColorPreview(brush, colorInfo, col, row, x, y);
                    } else {
                        // A fill flushes any pending ColorPick value before painting. A preview
                        // tap does not flush it.
                        GameEvents.flushPendingValue("ColorPick");
                        paintWithColorInfo(brush, colorInfo, x, y);
                    }
                }
            }

            @Override
            public void onMove(float dx, float dy, float zoomDelta, float dist) {
                if (PaintActions.isBeepEnabled()) {
                    // The four arguments fill distance's x, y, endX and endY slots, giving
                    // sqrt((dx−zoomDelta)² + (dy−dist)²)/100, capped at 0.5. For example, dx=30,
                    // dy=40 and the others 0 give 50/100 = 0.5, and dx=80, dy=60 give 1.0, which
                    // is capped to 0.5.
                    float speed = (float) (distance(dx, dy, zoomDelta, dist) / 100.0);
                    speed = Math.min(speed, 0.5f);
                    ParticleTemplate template = pageData.getDatabase();
                    SoundEffectManager.getInstance().adjustVolume(template.soundRes, speed);
                }
            }

            public double distance(float x, float y, float endX, float endY) {
                float dx = x - endX;
                float dy = y - endY;
                return Math.sqrt(Math.abs(dx * dx + dy * dy));
            }

            @Override
            public void onStrokeStart() {
                GameEvents.flushPendingValue("ColorPick");
                if (painter.isModeThree()) {
                    GameEvents.flushPendingValue("stampBox");
                }
                pageData.playRecord.updateTime = System.currentTimeMillis();
                // The first stroke of a session adds the play record to the store. Later strokes
                // only save the records again.
                if (!pageData.playRecord.hadDrawed) {
                    pageData.playRecord.hadDrawed = true;
                    ColorRecordStore.getInstance().addRecord(pageData.item.id, pageData.playRecord);
                } else {
                    ColorRecordStore.getInstance().saveRecords();
                }
                // Sets the flag that saveDrawing needs before it calls painter.onResume.
                FlagStore.getInstance().enable(pageData.playRecord.id);
                pageData.playRecord.drawCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateButtons();
                        ColorRecordStore.getInstance().saveRecords();
                    }
                }, 100);
                if (PaintActions.isBeepEnabled()) {
                    // Throttles the sound by start time. With a start at 1000 ms, a start at 1150
                    // ms is silent and keeps lastSoundTime at 1000, while a start at 1250 ms (250
                    // > 200) plays and becomes the new reference.
                    if (System.currentTimeMillis() - lastSoundTime > 200) {
                        lastSoundTime = System.currentTimeMillis();
                        ParticleTemplate template = pageData.getDatabase();
                        // The sound is started at volume 0 with the looping flag set, and onMove
                        // then raises the volume according to movement.
                        SoundEffectManager.getInstance().playRawAsync(template.soundRes, 0f, true);
                    }
                }
            }
        });
    }

    @Override
    public void onDetached() {
        super.onDetached();
        if (painter != null) {
            painter.releaseBrush();
        }
        // Turns off the free-color pick mode that applyColor turned on, so it does not carry over
        // after the page is gone.
        ColorPickerManager.getInstance().setColorPickMode(false);
    }

    public void onBackClicked() {
        Log.d("painttrace", "actionSave Back");
        saveDrawing();
        // Navigation waits 200 ms after saveDrawing and is skipped if the page has detached by
        // then. The interstitial is shown only when showReviewOnce returns false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    PaintActions.navigateUpMain();
                    if (!AppUtils.showReviewOnce()) {
                        VideoAdManager.getInstance().showInterstitial("zyColorBack");
                    }
                }
            }
        }, 200);
    }

    public void saveDrawing() {
        Log.d("painttrace", "actionSave1");
        if (painter == null) {
            return;
        }
        // The FlagStore flag works as a change marker. Without a change since the last save this
        // returns early, and clearing the flag means repeated calls reach painter.onResume only
        // once per set of changes.
        if (!FlagStore.getInstance().isEnabled(pageData.playRecord.id)) {
            return;
        }
        FlagStore.getInstance().disable(pageData.playRecord.id);
        Log.d("painttrace", "actionSave2");
        painter.onResume();
    }

    @Override
    public void lock() {
        super.lock();
        // The play timer runs only for downloaded levels. It starts on lock and stops on unlock,
        // and onReady also starts it when the canvas is ready.
        if (pageData.downloaded) {
            pageData.startPlayTimer();
        }
    }

    @Override
    public void unlock() {
        super.unlock();
        if (pageData.downloaded) {
            pageData.stopPlayTimer();
        }
        Log.d("painttrace", "actionSave onPause");
        // Saving on unlock depends on an AppConfig switch. It still goes through saveDrawing's
        // change-flag check.
        if (AppConfig.isOpenGLSaveOnPause()) {
            saveDrawing();
        }
    }

    public void resetBrushProgress() {
        // Called after each pen, ear or stamp selection, so every tool change puts the slider back
        // at 0.5.
        project.setProgress(0.5f);
    }

    public void hideLoading() {
        if (!isAttached()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
    }

    public void showGuideIfNeeded() {
        if (SdkHelper.isOldUser()) {
            return;
        }
        // Reads the guide level saved in MmkvStore, defaulting to 0. The guide dialog opens only
        // for users who are not old users and whose level is 0 or less.
        Integer level = (Integer) MmkvStore.getData("zyGuidDoneLevel", 0);
        if (level <= 0) {
            NavRouter.showLoadingDialog();
        }
    }

    public void updateToolSelection(int mode) {
        // First sets all four icons to their plain image, then highlights one. An unknown mode
        // leaves none highlighted and the slider visibility unchanged.
        youqitongButton.setImageResource(R.mipmap.kj0863303221);
        penButton.setImageResource(R.mipmap.kj097539756);
        earButton.setImageResource(R.mipmap.kj790609068);
        stampButton.setImageResource(R.mipmap.kj0942137379);
        if (mode == 1) {
            youqitongButton.setImageResource(R.mipmap.kj985585821);
            project.setVisibility(View.GONE);
        } else if (mode == 0) {
            penButton.setImageResource(R.mipmap.kj1751349286);
            project.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            earButton.setImageResource(R.mipmap.kj01655469186);
            project.setVisibility(View.VISIBLE);
        } else if (mode == 3) {
            stampButton.setImageResource(R.mipmap.kj906751663);
            project.setVisibility(View.VISIBLE);
        }
    }

    public void updateButtons() {
        // Clear is enabled once drawCount is nonzero. Undo depends on the painter having more than
        // one stroke, so it stays off until setupPainter has run.
        if (pageData.playRecord.drawCount == 0) {
            deleteButton.setImageResource(R.mipmap.kj0901152733);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setImageResource(R.mipmap.kj335025871);
            deleteButton.setEnabled(true);
        }
        if (painter == null || !painter.hasMultipleStrokes()) {
            undoButton.setImageResource(R.mipmap.kj0975303980);
            undoButton.setEnabled(false);
        } else {
            undoButton.setImageResource(R.mipmap.kj01475884682);
            undoButton.setEnabled(true);
        }
    }

    private void undo() {
        if (!isAttached()) {
            return;
        }
        if (painter == null) {
            return;
        }
        // Undo needs an attached page, a painter, a play record and more than one stroke. Only
        // then is the change flag set, clearEngine called and drawCount lowered by one.
        if (pageData.playRecord == null || (!painter.hasMultipleStrokes())) {
            return;
        }
        FlagStore.getInstance().enable(pageData.playRecord.id);
        painter.clearEngine();
        pageData.playRecord.drawCount--;
        ColorRecordStore.getInstance().saveRecords();
        // The refresh waits 200 ms and is skipped if the page has detached, because updateButtons
        // reads the button views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    updateButtons();
                }
            }
        }, 200);
    }

    private void confirmClear() {
        // Shows the confirmation only when something has been drawn, so an empty canvas never
        // opens the dialog.
        if (pageData.playRecord == null || (pageData.playRecord.drawCount <= 0)) {
            return;
        }
        ConfirmDialog.showConfirm(BaseApplication.cur().getMainAct(), new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                clearAll();
            }
        });
    }

    private void clearAll() {
        if (!isAttached()) {
            return;
        }
        if (painter == null) {
            return;
        }
        if (pageData.playRecord == null) {
            return;
        }
        // Setting drawCount to 0 before the delayed refresh means updateButtons then disables the
        // clear button.
        pageData.playRecord.drawCount = 0;
        FlagStore.getInstance().enable(pageData.playRecord.id);
        // Clearing marks the record as changed and calls painter.onPause. The button refresh and
        // record save follow 100 ms later.
        painter.onPause();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateButtons();
                ColorRecordStore.getInstance().saveRecords();
            }
        }, 100);
    }

    private void saveProject() {
        Log.d("painttrace", "actionSave Save");
        saveDrawing();
        // Waits 300 ms after saveDrawing before opening the finish screen with the record id, and
        // does nothing if the page has detached by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAttached()) {
                    return;
                }
                AppUtils.showReviewOnce();
                NavRouter.navigateToFinish(pageData.playRecord.id, pageData.item);
            }
        }, 300);
    }

    public void loadCoverImage() {
        // Converts 12 dp to pixels for this device, so every corner of the cover has the same
        // rounding.
        int cornerRadius = DensityUtils.dpToPx(BaseApplication.cur(), 12.0f);
        PaintActions.loadMaterialImage(
                pageData.item,
                pageData.item.getSourceImg(),
                loadingCover,
                new GranularRoundedCorners(
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius
                )
        );
    }

    public void showColorPreview(BrushItem brush, AreaInfo colorInfo, int col, int row, float x, float y) {
        if (xiguangColorView == null) {
            return;
        }
        // Passes the tap position to the painter before the preview is shown.
        if (painter != null) {
            painter.onTouchMove(x, y);
        }
        // Shows the preview 100 ms after the tap and hides it at 1000 ms. Each tap schedules its
        // own hide, so with a second tap at 600 ms, its preview appears at 700 ms and the first
        // tap's timer hides it at 1000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                xiguangColorView.setVisibility(View.VISIBLE);
                Integer pickedColor = MediaConfig.whiteColor;
                if (pickedColor != null) {
                    xiguangColorView.updatePicker(pickedColor, col, row);
                    resultColorCard.setCardBackgroundColor(pickedColor);
                }
            }
        }, 100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    xiguangColorView.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    public void startLoadingAnimation() {
        if (animating) {
            return;
        }
        animating = true;
        // Counts from 1 to 100 over 2000 ms, slowing toward the end. The bar is updated only while
        // the page is attached and the bar is visible.
        progressAnimator = ValueAnimator.ofInt(1, 100);
        progressAnimator.setDuration(2000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                if (isAttached() && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setProgress(progress);
                }
            }
        });
        progressAnimator.start();
    }

    public void applyColor(int color) {
        ColorPickerManager.getInstance().setColorPickMode(true);
        // The color value itself is passed as the pick index. The card shows the same color, and
        // the painter applies it only if it is ready.
        ColorPickerManager.getInstance().setPickIndex(color);
        pickColorCard.setCardBackgroundColor(color);
        pickColorCard.setVisibility(View.VISIBLE);
        if (painter != null) {
            painter.applyColorIfReady();
        }
    }
}

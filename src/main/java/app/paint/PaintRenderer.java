/*
 * Renders a paint-by-area canvas through OpenGL ES and keeps the pan, zoom and fill state that
 * touch handling and animations change. onSurfaceCreated builds every shader helper and splits the
 * session's color list into batches of 20. onSurfaceChanged must then supply the size before the
 * first onDrawFrame creates the two offscreen buffers. Each frame paints at most one color batch,
 * plus any queued area fill, into frontBuffer, repaints backBuffer when flagged, then composites
 * both with the grid, text, particle and outline layers through a view matrix built from offsetX,
 * offsetY and zoom. A fill, from fillArea or pickArea, queues the color for the next frame, drops
 * the area from the session, marks backBuffer for a repaint and saves progress.
 */
package app.paint;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.dorratro.app.MainNavActivity;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.NumberMarker;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.sergorps.evresr.SaveManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import achievement.ActivityHelperManager;
import achievement.EffectStore;
import achievement.OutlineStore;
import app.paint.debug.Logger2;
import app.particles.ParticleEffect;

/**
 * 负责 OpenGL ES 渲染逻辑和触摸交互的管理。
 * 实现 Renderer 接口，负责渲染循环、资源初始化、多批次绘制管理和用户交互处理。
 */
public class PaintRenderer implements GLSurfaceView.Renderer {

    // ==================== 常量定义 ====================
    private static final float CLEAR_COLOR = 1.0f;

    // ==================== 基础依赖 ====================
    private final Context context;
    /**
     * The session being painted; most public methods return early when it is null or already
     * released.
     */
    private final PaintSession project;

    // ==================== 触摸交互相关 ====================
    private float lastTouchX = 0.0f, lastTouchY = 0.0f;
    /**
     * Surface width divided by height, set in updateViewport; with aspect it converts y offsets
     * between the scaled form used by getScaledOffset and animateView and the raw offsetY.
     */
    private float viewScale = 1.0f;
    /**
     * Project width2 divided by height2, set in updateViewport; panByDrag picks its drag factor by
     * whether this is below 1.
     */
    private float aspect;
    /**
     * panX and panY copy the offsets only while minZoom is above PaintView.zoomInThreshold.
     * minZoom follows zoom above that threshold and falls back to focusZoom below it.
     */
    private float panX = 0.0f, panY = 0.0f, minZoom = PaintView.focusZoom;

    // ==================== 坐标变换矩阵 ====================
    private float[] viewMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Passed to the offscreen passes so the buffers are filled in canvas space, independent of the
     * current pan and zoom.
     */
    private final float[] identityMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * viewBounds and clipBounds hold the canvas corners (-1, 1) and (1, -1) after the view
     * transform. uvBounds holds the visible left and top edges as fractions of the canvas, and
     * screenToUv holds the visible right and bottom edges.
     */
    private float[] clipBounds, viewBounds, uvBounds, screenToUv;
    private float offsetX = 0.0f, offsetY = 0.0f;
    private float zoom = PaintView.minZoom;
    /**
     * Created in onSurfaceCreated, so updateViewport and updateMatrices need that call to have
     * happened first.
     */
    private MatrixStack camera;
    /**
     * A separate matrix for touch mapping, so screenToWorld and panByDelta leave the camera's
     * push/pop state alone; it holds only scale and translate, with no projection.
     */
    private ModelMatrix matrixStack;

    // ==================== 渲染管线渲染器 ====================
    private TextureHolder pipelineController;
    private OriginalRenderer scaleController;
    private MosaicRenderer strokeLayer;
    private BackgroundRenderer brushLayer;
    private SdfTextRenderer shadowRenderer;
    private MaskWhiteEffect sprite;
    private MosaicEffect baseRenderer;
    private OutlineEffect overlay;
    private LineEffect gridRenderer;
    private LineRenderer detector;
    private ParticleEffect touchListener;

    // ==================== 帧缓冲 ====================
    private int viewWidth;
    private int viewHeight;
    /**
     * backBuffer is created with a true flag and frontBuffer with false. Both are created on the
     * first frame, after onSurfaceChanged has stored viewWidth and viewHeight.
     */
    private GlFrameBuffer backBuffer;
    private GlFrameBuffer frontBuffer;
    private boolean firstFrame = true;

    // ==================== 渲染状态标记 ====================
    private float[] clearColor = {0, 0, 0, 0};
    private boolean needsAreaDraw = false;
    /**
     * Starts true so the first frame paints backBuffer; set again by commitArea, setSelectedIds,
     * setBrush and markRedraw.
     */
    private boolean needsRedraw = true;
    private boolean showOverlay = false;
    private boolean hasTexture = false;
    private boolean hasSelection = false;
    private boolean hasZoomedIn;
    private boolean dirtyScale = false;
    /**
     * Keeps the particle layer drawing on every frame after a touch until clearPendingTouch resets
     * it.
     */
    private boolean pendingTouch = false;
    /**
     * The view saved by rememberView, against which hasZoomChanged compares.
     */
    private float savedX, savedY, savedScale;

    // ==================== 绘制模式 ====================
    private int drawMode = 0;
    private float drawProgress = 0.0f;
    /**
     * Passed to the composite pass each frame; all zeros means no selection.
     */
    private float[] selectionColor = {0.0f, 0.0f, 0.0f, 0.0f};

    // ==================== 颜色绘制状态 ====================
    private int currentColorIndex = 0;
    /**
     * Exclusive end indices of each color batch; for 45 colors this is [20, 40, 45], and one batch
     * is drawn per frame.
     */
    private int[] batchBoundaries;
    /**
     * Reused per color so the batch loop does not allocate one array per color.
     */
    private float[] tempColor;

    // ==================== 选中区域管理 ====================
    public List<AreaInfo> selectedAreas = new ArrayList<>();

    /**
     * Only plain state is set here; every GL object waits for onSurfaceCreated because it needs a
     * live context.
     */
    public PaintRenderer(Context context, PaintSession item) {
        this.context = context;
        project = item;
        matrixStack = new ModelMatrix();
        hasZoomedIn = item.isLoaded();
    }

    /**
     * 从选中列表移除区域，提交区域并应用其颜色
     */
    private void completeArea(float animDuration, AreaInfo area,
                              float x, float y, StrokeListener listener) {
        // Removes the area from selectedAreas straight after addSelectedArea put it there, so the
        // list does not keep it once the fill finishes. The commit runs before the color is
        // applied and saved.
        selectedAreas.remove(area);
        commitArea(area);
        applyAreaColor(area);
    }

    /**
     * 查找遮罩图中指定坐标处的区域
     */
    private AreaInfo findAreaAt(PaintSession item, int x, int y) {
        // Rejects coordinates on or beyond the mask edges, so row 0 and column 0 are never matched
        // either.
        if (item == null || item.loadMask() == null) {
            return null;
        }
        if (x <= 0 || y <= 0 || x >= item.loadMask().getWidth() || y >= item.loadMask().getHeight()) {
            return null;
        }
        int pixel = item.loadMask().getPixel(x, y);
        // A zero pixel marks mask space that belongs to no area.
        if (pixel == 0) {
            return null;
        }
        // The first selected item whose ARGB equals the mask pixel wins, so the mask encodes each
        // area by its color.
        for (AreaInfo area : item.getSelectedItems()) {
            if (pixel == area.getAreaColorARGB()) {
                return area;
            }
        }
        return null;
    }

    /**
     * 添加新选中的区域
     */
    private void addSelectedArea(float x, float y, AreaInfo area,
                                  StrokeListener listener) {
        // With an outer radius, animDuration is the tap's pixel distance to (outX, outY) plus the
        // radius, divided by the area width and increased by 10%. With w = h = 1000, a tap at
        // (0.5, 0.5), out point (300, 400) and radius 100, that is (223.6 + 100) / 1000 × 1.1 ≈
        // 0.356. Without a radius it falls back to 1.415.
        float animDuration;
        selectedAreas.add(area);
        if (area.getOutRadius() > 0) {
            int distX = Math.abs((int) (x * area.getW()) - area.getOutX());
            int distY = Math.abs((int) (y * area.getH()) - area.getOutY());
            double dist = Math.sqrt(distX * distX + distY * distY) + area.getOutRadius();
            double outerDist = (float) (dist / area.getW());
            animDuration = (float) (outerDist + (0.1 * outerDist));
        } else {
            animDuration = 1.415f;
        }
        completeArea(animDuration, area, x, y, listener);
    }

    /**
     * 应用区域颜色并保存
     */
    private void applyAreaColor(AreaInfo area) {
        if (area == null || area.areaColor == null) {
            return;
        }
        // A zero ARGB is treated as not yet computed and is built from areaColor, read in the
        // order r, g, b, a at indices 0 to 3.
        if (area.areaColorARGB == 0) {
            area.setAreaColorARGB(Color.argb(area.areaColor[3], area.areaColor[0],
                    area.areaColor[1], area.areaColor[2]));
        }
        saveArea(area);
    }

    /**
     * 从会话中移除选中的区域
     */
    private void removeAreaFromSession(AreaInfo area) {
        if (project == null || project.released) return;
        project.removeItem(area);
    }

    /**
     * 保存区域的填色进度
     */
    private void saveArea(AreaInfo area) {
        // Saving needs the main activity, cast to MainNavActivity. The color count sent with the
        // area's geometry and color is 0 when the session has no color list.
        if (project == null || BaseApplication.cur().getMainAct() == null) {
            return;
        }
        MainNavActivity activity = (MainNavActivity) BaseApplication.cur().getMainAct();
        SaveManager helper = ActivityHelperManager.getInstance().getHelper();
        int colorCount = 0;
        if (project.getColors() != null) {
            colorCount = project.getColors().size();
        }
        helper.saveProgress(activity, area.h, area.w, area.outRadius, area.outX,
                area.outY, area.getAreaColorARGB(), project.resourceKey, colorCount);
    }

    // ==================== 资源管理器 ====================
    public void onTextureLoaded(MosaicItem effect) {
        // hasTexture stays false when the effect carries the store's "none" uid, which stops
        // onDrawFrame from drawing particles.
        if (touchListener != null) {
            hasTexture = !EffectStore.getInstance().isNoneUid(effect.getUId());
            touchListener.setTexture(effect);
        }
    }

    /**
     * 执行填充区域操作
     * @param area 要填充的区域对象
     * @param x X 坐标
     * @param y Y 坐标
     * @param listener 监听器
     */
    public void fillArea(AreaInfo area, float x, float y, StrokeListener listener) {
        // Order matters: the listener gets the screen point and the press first. setAreaColor
        // queues the fill for the next frame, and addSelectedArea then commits and saves it. The x
        // and y values are converted to fractions of the surface and multiplied by its pixel size.
        if (project == null || project.released) return;
        if (listener != null) {
            float[] screenCoords = TextureUtils.toScreenCoords(x, y);
            listener.onDrawCommand((int) (screenCoords[0] * viewWidth),
                    (int) (screenCoords[1] * viewHeight), zoom);
        }
        if (listener != null) {
            listener.onPointDown(area.getIdentify(), x, y);
        }
        setAreaColor(area);
        addSelectedArea(x, y, area, listener);
        if (listener != null) {
            // Unlike pickArea, onSelect here receives the area's own position divided by its width
            // and height rather than the tap point.
            listener.onSelect(area.groupId, area.getIdentify(),
                    area.getX() / (area.getW() * 1.0f),
                    area.getY() / (area.getH() * 1.0f),
                    area.getOriginColor());
        }
    }

    /**
     * 标记刷新，并用当前缩放和可见范围更新文字图层
     */
    public void redrawLayers(List<NumberMarker> list) {
        // The flag is set even when the text layer is skipped because updateMatrices has not yet
        // produced the visible bounds, which only happens once a frame has run.
        dirtyFlag = true;
        if (shadowRenderer != null) {
            if (uvBounds == null || screenToUv == null) return;
            shadowRenderer.update(true, list, getZoom(), uvBounds, screenToUv);
        }
    }

    /**
     * 开始绘制模式
     */
    public void beginDrawMode() {
        drawMode = 1;
        drawProgress = 0.0f;
    }

    /**
     * 判断是否有区域被选中
     */
    public boolean hasSelectionFlag() {
        return hasSelection;
    }

    private boolean dirtyFlag = true;

    /**
     * 检查视图状态是否改变
     */
    public boolean hasZoomChanged() {
        // Below PaintView.tapZoom the view never counts as changed. Above it, any difference from
        // the values saved by rememberView does.
        if (zoom < PaintView.tapZoom) {
            return false;
        }
        return savedX != offsetX || savedY != offsetY || savedScale != zoom;
    }

    public void selectArea(AreaInfo area) {
        // A null area leaves the previous selection untouched. The color comes from the area's
        // ARGB, with alpha forced to 1.
        if (area != null) {
            hasSelection = true;
            selectionColor = new float[4];
            int color = area.getAreaColorARGB();
            selectionColor[0] = Color.red(color) / 255.0f;
            selectionColor[1] = Color.green(color) / 255.0f;
            selectionColor[2] = Color.blue(color) / 255.0f;
            selectionColor[3] = 1.0f;
        }
    }

    public void setProgress(float progress) {
        drawProgress = progress;
    }

    /**
     * 缩放偏移量插值，带边界检测
     */
    public void interpolateView(float progress, float startXOffset, float startYOffset,
                                 float endXOffset, float endYOffset, float startZoom, float endZoom) {
        // Offsets are interpolated linearly and clamped to [-1, 1], but zoom is not clamped. With
        // progress 0.5, start 0 and end 1, offsetX becomes 0.5. Unlike interpolateOffset, offsetY
        // is not divided by viewScale / aspect.
        offsetX = startXOffset + (endXOffset - startXOffset) * progress;
        offsetY = startYOffset + (endYOffset - startYOffset) * progress;
        if (offsetX > 1.0f) offsetX = 1.0f;
        if (offsetY > 1.0f) offsetY = 1.0f;
        if (offsetX < -1.0f) offsetX = -1.0f;
        if (offsetY < -1.0f) offsetY = -1.0f;
        zoom = startZoom + (endZoom - startZoom) * progress;
    }

    // ==================== 触摸交互管理 ====================
    public void clearPendingTouch() {
        pendingTouch = false;
    }

    public void endDrawMode() {
        drawMode = 0;
        drawProgress = 0.0f;
    }

    /**
     * 根据窗口尺寸调整渲染视图匹配项目宽高比
     */
    public void updateViewport(int screenW, int screenH) {
        // The ortho box keeps the canvas at the project's proportions. On a 1080×1920 surface
        // (viewAspect 0.5625) with a square project (projectAspect 1), the portrait branch gives y
        // a range of ±1.778, so the canvas fills the width. The eye at z = 3.8 lies inside the
        // near and far range of 3 to 7.
        if (project == null || project.released) return;
        float projectAspect = (float) project.getWidth2() / (float) project.getHeight2();
        aspect = projectAspect;
        viewScale = (float) screenW / (float) screenH;
        float viewAspect = viewScale;
        if (screenW > screenH) {
            if (projectAspect > viewAspect) {
                camera.setOrtho(-viewAspect / projectAspect, viewAspect / projectAspect, -1.0f, 1.0f, 3.0f, 7.0f);
            } else {
                camera.setOrtho(-viewAspect / projectAspect, viewAspect / projectAspect, -1.0f, 1.0f, 3.0f, 7.0f);
            }
        } else if (projectAspect > viewAspect) {
            camera.setOrtho(-1.0f, 1.0f, (-1.0f / viewAspect) * projectAspect, (1.0f / viewAspect) * projectAspect, 3.0f, 7.0f);
        } else {
            camera.setOrtho(-1.0f, 1.0f, -projectAspect / viewAspect, projectAspect / viewAspect, 3.0f, 7.0f);
        }
        camera.setLookAt(0.0f, 0.0f, 3.8f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    public float getZoom() {
        return zoom;
    }

    public float[] getPanOffset() {
        return new float[]{panX, panY};
    }

    public float[] getScaledOffset() {
        // Multiplying by viewScale / aspect reverses the division that animateView and
        // interpolateOffset apply to offsetY.
        return new float[]{offsetX, offsetY * (viewScale / aspect)};
    }

    public void clearSelection() {
        hasSelection = false;
        selectionColor = new float[]{0, 0, 0, 0};
    }

    public int getBatchIndex() {
        return currentColorIndex;
    }

    /**
     * 更新模型-视图-投影 (MVP) 矩阵
     */
    public void updateMatrices() {
        // push and pop stop the scale and translate from piling up on the camera across frames;
        // only the product is kept in viewMatrix.
        camera.push();
        camera.scale(zoom, zoom, zoom);
        camera.translate(offsetX, offsetY, 0.0f);
        viewMatrix = camera.getMvpMatrix();
        viewBounds = new float[]{-1.0f, 1.0f, 0.0f, 1.0f};
        clipBounds = new float[]{1.0f, -1.0f, 0.0f, 1.0f};
        Matrix.multiplyMV(viewBounds, 0, viewMatrix, 0, viewBounds, 0);
        Matrix.multiplyMV(clipBounds, 0, viewMatrix, 0, clipBounds, 0);
        camera.pop();
        uvBounds = new float[]{Math.max(viewBounds[0], -1.0f), Math.min(viewBounds[1], 1.0f)};
        screenToUv = new float[]{Math.min(clipBounds[0], 1.0f), Math.max(clipBounds[1], -1.0f)};
        // Each visible edge becomes a fraction of the transformed canvas width or height. If the
        // corners land at x = -2 and x = 2, the visible left edge -1 gives (−1 + 2) / 4 = 0.25 and
        // the right edge 1 gives 0.75.
        uvBounds[0] = (uvBounds[0] - viewBounds[0]) / (clipBounds[0] - viewBounds[0]);
        uvBounds[1] = (uvBounds[1] - viewBounds[1]) / (clipBounds[1] - viewBounds[1]);
        screenToUv[0] = (screenToUv[0] - viewBounds[0]) / (clipBounds[0] - viewBounds[0]);
        screenToUv[1] = (screenToUv[1] - viewBounds[1]) / (clipBounds[1] - viewBounds[1]);
    }

    // ==================== 视图变换操作 ====================
    public void setZoom(float zoom2) {
        // minZoom follows zoom only above PaintView.zoomInThreshold; at or below it, minZoom
        // resets to focusZoom.
        zoom = zoom2;
        if (zoom2 > PaintView.zoomInThreshold) {
            minZoom = zoom2;
        } else {
            minZoom = PaintView.focusZoom;
        }
    }

    /**
     * 缩放拖动偏移，通过屏幕坐标计算世界坐标
     */
    public void panByDelta(float zoom2, float touchX, float touchY) {
        // Maps the touch through the new scale and the current offset, then shifts the offset by
        // the gap to lastTouchX/Y divided by zoom2. lastTouchX/Y are set by screenToWorld and
        // reset to 0 by animateView. No clamping is done here, unlike the other pan methods.
        matrixStack.setIdentity();
        matrixStack.scale(zoom2, zoom2, zoom2);
        matrixStack.translate(offsetX, offsetY, 0.0f);
        float[] screenPos = {touchX, touchY, 0.0f, 1.0f};
        Matrix.multiplyMV(screenPos, 0, matrixStack.getMatrix(), 0, screenPos, 0);
        float dx = (screenPos[0] - lastTouchX) / zoom2;
        float dy = (screenPos[1] - lastTouchY) / zoom2;
        offsetX -= dx;
        offsetY -= dy;
        zoom = zoom2;
        if (zoom2 > PaintView.zoomInThreshold) {
            minZoom = zoom2;
        } else {
            minZoom = PaintView.focusZoom;
        }
    }

    /**
     * 在点击位置周围逐圈搜索区域，找到未选中的区域则填充
     */
    public void pickArea(int screenX, int screenY, float worldX, float worldY, StrokeListener listener) {
        if (project == null || project.released) return;
        // worldX and worldY are fractions of the canvas and are scaled to mask pixels.
        int resultX = (int) (project.getWidth2() * worldX);
        int resultY = (int) (project.getHeight2() * worldY);
        // Fewer rings are searched when zoomed in: zoom 2 gives 25 rings and zoom 0.5 gives 100.
        // Above zoom 50 the count is 0 and nothing is probed.
        int searchDepth = (int) (50f / getZoom());
        AreaInfo foundArea = null;
        // Ring n probes the columns at x ± n over y from −n to n, then the rows at y ± n. The
        // first hit stops both loops. Probing starts one pixel out, so the tapped pixel itself is
        // not checked.
        for (int depth = 0; depth < searchDepth; depth++) {
            int step = depth + 1;
            int startOff = -step;
            for (int dx = startOff; dx <= step; dx++) {
                int probeX = resultX + step;
                int probeY = resultY + dx;
                foundArea = findAreaAt(project, probeX, probeY);
                if (foundArea == null) {
                    probeX = resultX + startOff;
                    probeY = resultY + dx;
                    foundArea = findAreaAt(project, probeX, probeY);
                }
                if (foundArea != null) {
                    resultX = probeX;
                    resultY = probeY;
                    break;
                }
            }
            if (foundArea != null) {
                break;
            }
            for (int dx2 = startOff; dx2 <= step; dx2++) {
                int probeX = resultX + dx2;
                int probeY = resultY + step;
                foundArea = findAreaAt(project, probeX, probeY);
                if (foundArea == null) {
                    probeX = resultX + dx2;
                    probeY = resultY + startOff;
                    foundArea = findAreaAt(project, probeX, probeY);
                }
                if (foundArea != null) {
                    resultX = probeX;
                    resultY = probeY;
                    break;
                }
            }
            if (foundArea != null) {
                break;
            }
        }
        if (foundArea != null) {
            AreaInfo result = foundArea;
            // Returns early, with no callbacks, if the found area is already in selectedAreas.
            if (selectedAreas == null) {
                selectedAreas = new ArrayList<>();
            }
            if (selectedAreas.contains(result)) {
                return;
            }
            if (listener != null) {
                listener.onDrawCommand(screenX, screenY, zoom);
            }
            if (listener != null) {
                listener.onPointDown(result.getIdentify(), worldX, worldY);
            }
            setAreaColor(result);
            addSelectedArea(worldX, worldY, result, listener);
            if (listener != null) {
                // Unlike fillArea, onSelect receives the tap's canvas fractions.
                listener.onSelect(result.groupId, result.getIdentify(), worldX, worldY, result.getOriginColor());
            }
        }
    }

    /**
     * 处理触摸按下事件
     */
    public void onTouchDown(float x, float y, int[] colors, float sizeFactor) {
        if (touchListener != null) {
            // Particles keep drawing each frame after this until clearPendingTouch is called.
            pendingTouch = true;
            touchListener.emit(x, y, colors, sizeFactor);
        }
    }

    /**
     * 动画偏移插值（带Y轴纵横比调整）
     */
    public void animateView(float progress, float startXOffset, float startYOffset,
                            float endXOffset, float endYOffset) {
        offsetX = startXOffset + (endXOffset - startXOffset) * progress;
        // offsetY is divided by viewScale / aspect, reversing getScaledOffset. The reset of
        // lastTouchX/Y below makes the next panByDelta measure from the origin.
        offsetY = (startYOffset + (endYOffset - startYOffset) * progress) / (viewScale / aspect);
        if (offsetX > 1.0f) offsetX = 1.0f;
        if (offsetY > 1.0f) offsetY = 1.0f;
        if (offsetX < -1.0f) offsetX = -1.0f;
        if (offsetY < -1.0f) offsetY = -1.0f;
        lastTouchX = 0.0f;
        lastTouchY = 0.0f;
        if (minZoom > PaintView.zoomInThreshold) {
            panX = offsetX;
            panY = offsetY;
        }
    }

    public void onTouchUp(float x, float y, int[] colors, float sizeFactor) {
        if (touchListener != null) {
            // Same flagging as onTouchDown, but triggers the particle burst.
            pendingTouch = true;
            touchListener.burst(x, y, colors, sizeFactor);
        }
    }

    public void saveSnapshot() {
        // Does nothing when there is no main activity.
        if (project != null && BaseApplication.cur().getMainAct() != null) {
            MainNavActivity activity = (MainNavActivity) BaseApplication.cur().getMainAct();
            ActivityHelperManager.getInstance().getHelper().saveProgressNow(activity, project.pageId);
        }
    }

    /**
     * 提交区域处理并标记需要重绘
     */
    public void commitArea(AreaInfo area) {
        // Needs strokeLayer, so it must run after onSurfaceCreated. Reloading the colors after the
        // session drops the area, followed by needsRedraw, makes the next frame repaint backBuffer
        // without it.
        removeAreaFromSession(area);
        strokeLayer.initColors();
        needsRedraw = true;
    }

    /**
     * 线性插值偏移（带纵横比调整）
     */
    public void interpolateOffset(float progress, float startXOffset, float startYOffset,
                                   float endXOffset, float endYOffset, float startZoom, float endZoom) {
        offsetX = startXOffset + (endXOffset - startXOffset) * progress;
        // Same as animateView's aspect-corrected offset, but also interpolates zoom and leaves
        // lastTouchX/Y and panX/Y unchanged.
        offsetY = (startYOffset + (endYOffset - startYOffset) * progress) / (viewScale / aspect);
        if (offsetX > 1.0f) offsetX = 1.0f;
        if (offsetY > 1.0f) offsetY = 1.0f;
        if (offsetX < -1.0f) offsetX = -1.0f;
        if (offsetY < -1.0f) offsetY = -1.0f;
        zoom = startZoom + (endZoom - startZoom) * progress;
    }

    /**
     * 渲染一帧图像，根据渲染循环绘制画面
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // The clear uses the color set before it, so
        // the white set on the next line applies from the following frame on.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(CLEAR_COLOR, CLEAR_COLOR, CLEAR_COLOR, CLEAR_COLOR);
        // Paints the background into the default framebuffer before any composite pass.
        brushLayer.draw(null);
        // Must run before the passes below, because they and the text layer read viewMatrix and
        // the bounds it sets.
        updateMatrices();
        // Buffers are sized from onSurfaceChanged and built while the GL context is current.
        // onSurfaceCreated sets them to null, so a new context gets new buffers.
        if (firstFrame) {
            firstFrame = false;
            if (frontBuffer == null) {
                frontBuffer = new GlFrameBuffer();
                frontBuffer.create(viewWidth, viewHeight, false);
            }
            if (backBuffer == null) {
                backBuffer = new GlFrameBuffer();
                backBuffer.create(viewWidth, viewHeight, true);
            }
        }
        int batchStart;
        // One batch per frame. With [20, 40, 45], frame 0 draws colors 0–19, frame 1 draws 20–39
        // and frame 2 draws 40–44, after which the index passes the end. The index only advances
        // while the list is non-empty.
        if (batchBoundaries != null && currentColorIndex < batchBoundaries.length) {
            List<Integer> colors = project.getColors();
            if (!colors.isEmpty()) {
                if (currentColorIndex > 0) {
                    batchStart = batchBoundaries[currentColorIndex - 1];
                } else {
                    batchStart = 0;
                }
                // The min keeps the loop inside the list if it has shrunk below the batch bound.
                int batchEnd = Math.min(batchBoundaries[currentColorIndex], colors.size());
                frontBuffer.bind();
                GLES20.glEnable(GLES20.GL_BLEND);
                // This is
                // premultiplied-alpha blending. frontBuffer is not cleared here, so each batch and
                // each area fill lands on top of earlier ones.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                for (int i = batchStart; i < batchEnd; i++) {
                    Integer colorValue = colors.get(i);
                    if (tempColor == null) {
                        tempColor = new float[]{
                                Color.red(colorValue) / 255.0f, Color.green(colorValue) / 255.0f,
                                Color.blue(colorValue) / 255.0f, Color.alpha(colorValue) / 255.0f};
                    } else {
                        tempColor[0] = Color.red(colorValue) / 255.0f;
                        tempColor[1] = Color.green(colorValue) / 255.0f;
                        tempColor[2] = Color.blue(colorValue) / 255.0f;
                        tempColor[3] = Color.alpha(colorValue) / 255.0f;
                    }
                    // Runs a full-canvas mask pass per color, in canvas space, so each color's
                    // areas build up in frontBuffer.
                    sprite.draw(identityMatrix, pipelineController.getPrimaryTexture(),
                            pipelineController.getSecondaryTexture(), tempColor);
                }
                GLES20.glEnable(GLES20.GL_BLEND);
                frontBuffer.unbind();
                currentColorIndex++;
            }
        }
        // Draws the fill color that setAreaColor queued, once, on top of frontBuffer's earlier
        // contents.
        if (needsAreaDraw) {
            needsAreaDraw = false;
            frontBuffer.bind();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            sprite.draw(identityMatrix, pipelineController.getPrimaryTexture(),
                    pipelineController.getSecondaryTexture(), clearColor);
            GLES20.glEnable(GLES20.GL_BLEND);
            frontBuffer.unbind();
        }
        // Clears nothing first: backBuffer gets the background and then the mosaic layer, which
        // reflects the session's current selection and mask.
        if (needsRedraw) {
            needsRedraw = false;
            backBuffer.bind();
            brushLayer.draw(null);
            GLES20.glEnable(GLES20.GL_BLEND);
            // This is straight-alpha
            // blending.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            strokeLayer.draw(identityMatrix, pipelineController.getPrimaryTexture());
            GLES20.glEnable(GLES20.GL_BLEND);
            backBuffer.unbind();
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Composites both offscreen buffers through the view matrix, with selectionColor picking
        // the highlighted selection.
        baseRenderer.draw(viewMatrix, frontBuffer.getTextureId(), backBuffer.getTextureId(),
                pipelineController.getPrimaryTexture(), selectionColor);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        gridRenderer.draw(viewMatrix, drawMode, drawProgress, pipelineController.getPrimaryTexture());
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Uses the visible edge fractions from updateMatrices, so the text layer only covers the
        // visible part of the canvas.
        shadowRenderer.draw(viewMatrix, uvBounds, screenToUv);
        if (dirtyFlag) {
            dirtyFlag = false;
        }
        if (dirtyScale) {
            dirtyScale = false;
        }
        // Particles need both a pending touch and an effect other than "none".
        if (pendingTouch && touchListener != null && hasTexture) {
            touchListener.draw(viewMatrix);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        if (showOverlay) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The outline pass receives the current zoom and the zoom thresholds to decide how it
            // draws.
            overlay.draw(viewMatrix, getZoom(), PaintView.zoomAnimThreshold, PaintView.focusZoom);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Logger2.log("devtag", "Ednerlgtbdr onSurfaceChanged");
        // The size is stored for the offscreen buffers created on the first frame, and
        // updateViewport then fits the projection to it.
        viewWidth = w;
        viewHeight = h;
        GLES20.glViewport(0, 0, w, h);
        updateViewport(w, h);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eGLConfig) {
        Logger2.log("devtag", "Ednerlgtbdr onSurfaceCreated");
        // Rebuilds every GL helper and resets all frame state, because each one holds objects tied
        // to the newly created context.
        camera = new MatrixStack();
        overlay = new OutlineEffect(context, project);
        overlay.init();
        pipelineController = new TextureHolder(project);
        pipelineController.upload();
        scaleController = new OriginalRenderer(context, project);
        scaleController.initShader();
        brushLayer = new BackgroundRenderer(context, project);
        brushLayer.initShader();
        gridRenderer = new LineEffect(context, project);
        gridRenderer.init();
        detector = new LineRenderer(context, project);
        detector.initShader();
        sprite = new MaskWhiteEffect(context, project);
        sprite.init();
        baseRenderer = new MosaicEffect(context, project);
        baseRenderer.init();
        strokeLayer = new MosaicRenderer(context, project);
        strokeLayer.initShader();
        shadowRenderer = new SdfTextRenderer(context, project);
        shadowRenderer.createProgram();
        touchListener = new ParticleEffect();
        touchListener.start();
        firstFrame = true;
        frontBuffer = null;
        backBuffer = null;
        clearColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        needsAreaDraw = false;
        needsRedraw = true;
        // The outline and particle layers start enabled only when their stores have a real
        // selection.
        showOverlay = !OutlineStore.getInstance().isNoneSelected();
        hasTexture = !EffectStore.getInstance().isNoneSelected();
        dirtyFlag = true;
        dirtyScale = false;
        pendingTouch = false;
        drawMode = 0;
        drawProgress = 0.0f;
        hasSelection = false;
        selectionColor = new float[]{0, 0, 0, 0};
        currentColorIndex = 0;
        List<Integer> colors = project.getColors();
        if (colors.isEmpty()) {
            batchBoundaries = null;
            return;
        }
        // 45 colors gives 2 full batches and a remainder of 5, so the bounds are [20, 40, 45]. 40
        // colors gives [20, 40], and 7 colors gives the single bound [7].
        int completeBatches = colors.size() / 20;
        int remaining = colors.size() % 20;
        if (completeBatches == 0) {
            batchBoundaries = new int[]{colors.size()};
            return;
        }
        int totalBatches = completeBatches + (remaining == 0 ? 0 : 1);
        batchBoundaries = new int[totalBatches];
        for (int i = 0; i < totalBatches; i++) {
            if (i == totalBatches - 1) {
                batchBoundaries[i] = colors.size();
            } else {
                batchBoundaries[i] = (i + 1) * 20;
            }
        }
    }

    public void panByDrag(float deltaX, float deltaY) {
        // The x delta is scaled by viewScale / aspect, doubled for projects narrower than tall and
        // quadrupled otherwise, then divided by zoom. For deltaX 0.1, viewScale 0.5625, aspect 1
        // and zoom 2 that is 0.1 × 0.5625 × 4 / 2 = 0.1125.
        if (aspect < 1.0f) {
            offsetX += ((deltaX * viewScale) / aspect) * 2.0f / zoom;
            offsetY += (deltaY * 2.0f) / zoom;
        } else {
            offsetX += ((deltaX * viewScale) / aspect) * 4.0f / zoom;
            offsetY += (deltaY * 4.0f) / zoom;
        }
        if (offsetX > 1.0f) offsetX = 1.0f;
        if (offsetY > 1.0f) offsetY = 1.0f;
        if (offsetX < -1.0f) offsetX = -1.0f;
        if (offsetY < -1.0f) offsetY = -1.0f;
        if (minZoom > PaintView.zoomInThreshold) {
            panX = offsetX;
            panY = offsetY;
        }
    }

    public void setSelectedIds(ArrayList<Integer> ids) {
        // Skipped before onSurfaceCreated has built strokeLayer; otherwise it updates the session
        // and queues a backBuffer repaint.
        if (project == null || project.released || strokeLayer == null) return;
        project.updateSelection(ids);
        strokeLayer.initColors();
        needsRedraw = true;
    }

    public float[] getOffset() {
        return new float[]{offsetX, offsetY};
    }

    public void setAreaColor(AreaInfo selectedArea) {
        // Components go from 0–255 to 0–1, and the fill is queued for the next frame's frontBuffer
        // pass.
        clearColor = new float[]{(float) selectedArea.getAreaColor()[0] / 255.0f,
                (float) selectedArea.getAreaColor()[1] / 255.0f,
                (float) selectedArea.getAreaColor()[2] / 255.0f,
                (float) selectedArea.getAreaColor()[3] / 255.0f};
        needsAreaDraw = true;
    }

    public void setBrush(MosaicItem mask) {
        // Ignored before the surface exists; otherwise the new mask takes effect on the next
        // backBuffer repaint.
        if (strokeLayer != null) {
            needsRedraw = true;
            strokeLayer.setMask(mask);
        }
    }

    public float[] screenToWorld(float screenX, float screenY) {
        // The point is stored for the next panByDelta. It is then placed between the transformed
        // canvas corners: at zoom 1 with no offset, screenX 0 maps to 0.5, and screenY 0.5 maps to
        // (0.5 − 1) / (−2) = 0.25 because y runs downward.
        lastTouchX = screenX;
        lastTouchY = screenY;
        matrixStack.setIdentity();
        matrixStack.scale(zoom, zoom, zoom);
        matrixStack.translate(offsetX, offsetY, 0.0f);
        float[] minScreen = {-1.0f, 1.0f, 0.0f, 1.0f};
        float[] maxScreen = {1.0f, -1.0f, 0.0f, 1.0f};
        Matrix.multiplyMV(minScreen, 0, matrixStack.getMatrix(), 0, minScreen, 0);
        Matrix.multiplyMV(maxScreen, 0, matrixStack.getMatrix(), 0, maxScreen, 0);
        return TextureUtils.toClipSpace((screenX - minScreen[0]) / (maxScreen[0] - minScreen[0]),
                (screenY - minScreen[1]) / (maxScreen[1] - minScreen[1]));
    }

    public float[] worldToUv(float worldX, float worldY) {
        // Uses the bounds from the last updateMatrices and returns null before the first frame or
        // for a point outside the canvas; otherwise it gives the fraction across the canvas.
        if (clipBounds == null || viewBounds == null) {
            return null;
        }
        if (worldX > clipBounds[0] || worldX < viewBounds[0]) {
            return null;
        }
        if (worldY > viewBounds[1] || worldY < clipBounds[1]) {
            return null;
        }
        return new float[]{
                (worldX - viewBounds[0]) / (clipBounds[0] - viewBounds[0]),
                (worldY - viewBounds[1]) / (clipBounds[1] - viewBounds[1])};
    }

    public void rememberView() {
        // Saves the view only when it changed at or above tapZoom, and flags dirtyScale.
        if (hasZoomChanged()) {
            savedX = offsetX;
            savedY = offsetY;
            savedScale = zoom;
            dirtyScale = true;
        }
    }

    public void markRedraw() {
        needsRedraw = true;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public int[] getPageOffsets() {
        // Returns the live batch array rather than a copy; it is null when the session has no
        // colors.
        return batchBoundaries;
    }
}

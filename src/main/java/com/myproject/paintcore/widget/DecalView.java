/*
 * Lets the user place, move, scale, rotate and delete bitmap decals drawn over the view, each
 * positioned by its own Matrix. The decals list is also the z-order: onDraw paints it from first
 * to last, and selecting a decal swaps it to the end so it draws on top. On ACTION_DOWN,
 * onTouchEvent chooses a mode using the inherited gesture fields: the selected decal's scale
 * handle rotates and scales, its delete handle removes it on ACTION_UP, its body drags it, and a
 * second finger pinch-scales it. After every matrix change, the values are copied into the decal's
 * MatrixData, which is the same object held in the paintData lists registered with DecalManager.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;
import com.miribex.tada.material.MaterialInfo;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.decal.PaintMaterials;
import com.myproject.paintcore.bean.decal.MatrixData;
import com.myproject.paintcore.bean.beautify.BeautifyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import achievement.DecalManager;
import achievement.DecorJsonCache;

import app.bitmap.AppUtils;

public class DecalView extends TouchBaseView {


    /**
     * 贴花数据
     */
    private List<DecalItem> decals = new ArrayList<>();
    /**
     * 贴花与矩阵对应的数据
     */
    private PaintMaterials paintData;

    /**
     * Hit radius in px (20dp) around the decal's first mapped corner, where the delete icon is
     * drawn.
     */
    private int deleteHandleRadius;
    /**
     * Hit radius in px (20dp) around the fourth mapped corner, where the scale icon is drawn.
     */
    private int rotateHandleRadius;
    /**
     * 贴花关键位置点的边框绘制使用
     */
    private Paint outlinePaint;
    /**
     * 边框大小
     */
    private int outlineWidth;
    /**
     * Paint for every bitmap draw; filtering smooths decals that are scaled or rotated.
     */
    private Paint borderPaint;

    /**
     * 默认缩放
     */
    private static final float DEFAULT_SCALE = 0.8F;
    /**
     * Index of the decal the current gesture transforms, or -1 when none; MOVE checks it before
     * writing a matrix.
     */
    public int activeIndex = 0;
    /**
     * Set together with activeIndex when a second finger goes down.
     */
    public int pressedIndex = 0;
    /**
     * Index of the selected decal whose delete handle was hit on ACTION_DOWN, or -1; ACTION_UP
     * removes that decal.
     */
    public int deleteHitIndex = 0;
    /**
     * Index of the selected decal whose scale handle was hit on ACTION_DOWN, or -1; it also stops
     * ACTION_UP from treating the gesture as a click.
     */
    public int scaleHitIndex = 0;
    /**
     * Where the current gesture went down, in view coordinates; a drag moves the decal by the
     * offset from here.
     */
    public float touchDownMotionX;
    public float touchDownMotionY;
    /**
     * True when the current gesture's ACTION_DOWN selected a decal that was not selected before.
     */
    private boolean selectedOnDown;

    public DecalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DecalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 删除坐标点图标及旋转缩放坐标点图标
     */
    private Bitmap deleteIcon, scaleIcon;


    /**
     * Converts sizes from dp once; the two icons are later drawn centred on the corners whose hit
     * radius they mark.
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        outlineWidth = DensityUtils.dpToPx(context, 1.2f);
        rotateHandleRadius = deleteHandleRadius = DensityUtils.dpToPx(context, 20f);

        deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.kj631084804);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.kj737920802);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(outlineWidth);
        outlinePaint.setColor(Color.WHITE);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);//缩放的图片美化滤镜
    }

    /**
     * Sum-of-distances test. The threshold is the sum for a point at a corner of a boxW by boxH
     * rectangle: 0 + w + h + √(w²+h²). For a square of side 100, S ≈ 341.4, and the square's centre
     * sums to about 282.8, so it passes. Both the top and the left edge lengths are measured.
     */
    private boolean isInsideDecal(DecalItem decal, float tx, float ty) {
        float x1, y1, x2, y2, x3, y3, x4, y4;
        float x, y;//触摸点坐标
        x = tx;
        y = ty;

        // Corners arrive as top-left, top-right, bottom-left, bottom-right of the bitmap after
        // mapping, so A-B is the top edge, A-C the left edge and D is opposite A.
        float[] decalPos = getDecalPoints(decal);

        //图片的四个顶点A B C D
        x1 = decalPos[0];
        y1 = decalPos[1];
        x2 = decalPos[2];
        y2 = decalPos[3];
        x3 = decalPos[4];
        y3 = decalPos[5];
        x4 = decalPos[6];
        y4 = decalPos[7];

        //图片的宽度
        float boxW = (float) Math.sqrt((Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2)));
        float boxH = (float) Math.sqrt((Math.pow((x1 - x3), 2) + Math.pow((y1 - y3), 2)));
        //根据到四个顶点的距离之和判断触摸点是否在矩形内
        double S = boxW + boxH + Math.sqrt(boxW * boxW + boxH * boxH);
        double S1 = Math.sqrt(Math.pow((x - x1), 2) + Math.pow((y - y1), 2));
        double S2 = Math.sqrt(Math.pow((x - x2), 2) + Math.pow((y - y2), 2));
        double S3 = Math.sqrt(Math.pow((x - x3), 2) + Math.pow((y - y3), 2));
        double S4 = Math.sqrt(Math.pow((x - x4), 2) + Math.pow((y - y4), 2));


        // The sum is convex, so the accepted area is the whole rectangle plus a thin band beyond
        // it: for the 100 square, a point 5 above the middle of the top edge sums ≈333.1 and
        // passes, and at 10 above it sums ≈343.6 and fails.
        return S >= S1 + S2 + S3 + S4;
    }

    /**
     * Called for a click; tapping the already selected topmost decal selects the lowest decal also
     * under the finger. With [A,B,C] all hit and C selected, A is chosen and swapped to the end,
     * giving [C,B,A]. The returned index is the position before that swap.
     */
    private int selectDecalAt(float x, float y) {
        int selectedIndex = -1;
        int secondSelectedIndex = -1;
        // 从上往下依次查找看点击的哪个贴花
        boolean isHitSelect = false;
        for (int i = decals.size() - 1; i >= 0; i--) {
            final DecalItem item = decals.get(i);
            if (isInsideDecal(item, x, y)) {
                if (selectedIndex == -1) {
                    isHitSelect = item.selected;
                    selectedIndex = i;
                } else {
                    secondSelectedIndex = i;
                }
            }
        }

        // 取消所有选择
        for (int i = decals.size() - 1; i >= 0; i--) {
            final DecalItem item = decals.get(i);
            item.selected = false;
        }

        // 选中命中的贴花，最上层已选中时切换到下层命中的贴花
        if (selectedIndex != -1) {
            if (secondSelectedIndex != -1 && isHitSelect) {
                selectedIndex = secondSelectedIndex;
            }
            final DecalItem item = decals.get(selectedIndex);
            item.selected = true;
            Collections.swap(decals, decals.size() - 1, selectedIndex);
        }
        return selectedIndex;
    }

    /***
     * 是否在旋转缩放坐标点范围内
     * @param decal item
     * @param x 触摸坐标x位置
     * @param y 触摸坐标y位置
     * @return bool
     */
    private boolean isNearScaleHandle(DecalItem decal, float x, float y) {
        // Distance is truncated to int before the strict comparison, so a touch 19.9px away counts
        // as 19.
        float[] decalPos = getDecalPoints(decal);
        float srcTransX = decalPos[6];
        float srcTransY = decalPos[7];
        int disToScaleHandle = (int) Math.sqrt(Math.pow((x - srcTransX), 2) +
                Math.pow((y - srcTransY), 2));
        return disToScaleHandle < rotateHandleRadius;
    }

    /**
     * Returns the first selected decal from the bottom; the selecting methods leave at most one
     * selected.
     */
    private int findSelectedIndex() {
        for (int i = 0; i < decals.size(); i++) {
            if (decals.get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 查找旋转缩放坐标点集合中的位置
     * @param x x
     * @param y y
     * @return int
     */
    private int findScaleHandleIndex(float x, float y) {
        // Only selected decals are tested, so handles of unselected decals never react.
        for (int i = decals.size() - 1; i >= 0; i--) {
            DecalItem item = decals.get(i);
            if (item.selected && isNearScaleHandle(item, x, y)) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 查找删除坐标点集合对应的位置
     * @param x x
     * @param y y
     * @return int
     */
    private int findDeleteHandleIndex(float x, float y) {
        for (int i = decals.size() - 1; i >= 0; i--) {
            DecalItem item = decals.get(i);
            if (item.selected && isNearDeleteHandle(item, x, y)) {
                return i;
            }
        }
        return -1;
    }

    /***
     * 判断是否在删除坐标点集合中
     * @param decal item
     * @param x x
     * @param y y
     * @return bool
     */
    private boolean isNearDeleteHandle(DecalItem decal, float x, float y) {
        float[] decalPos = getDecalPoints(decal);
        float srcTransX = decalPos[0];
        float srcTransY = decalPos[1];
        int disToDeleteHandle = (int) Math.sqrt(Math.pow((x - srcTransX), 2) +
                Math.pow((y - srcTransY), 2));
        return disToDeleteHandle < deleteHandleRadius;
    }

    /**
     * One placed decal: matrix maps bitmap pixels to view pixels, matrixData is the stored copy
     * shared with paintData, and baseWidth/baseHeight give the view size the matrix was built for.
     */
    public static class DecalItem {
        public Matrix matrix;//移动缩放旋转用的矩阵
        public Bitmap bitmap;//贴花对应的图片

        public MatrixData matrixData;
        public String decalId;
        public boolean selected; //贴花是否被选择
        public int baseWidth;//矩阵对应的视图宽度
        public int baseHeight;//矩阵对应的视图高度


        public DecalItem(String decalId, MatrixData matrixData) {
            this.decalId = decalId;
            this.matrixData = matrixData;
        }

        /**
         * After this call the item has no bitmap or matrix and can no longer be drawn or
         * hit-tested.
         */
        public void recycle() {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (matrix != null) {
                matrix.reset();
                matrix = null;
            }
        }
    }

    /**
     * 根据当前View大小重新调整贴花映射
     */
    public static void rescaleDecal(DecalItem decal, float[] valuesMatrix, int stampWidth, int stampHeight) {
        // The net effect is a scale about the origin: both the translation and the linear part are
        // multiplied by the size ratio. If the width goes from 1000 to 500, a decal at x=400 moves
        // to 200 and is drawn at half size. baseWidth and baseHeight must be nonzero, or the
        // factor is infinite.
        if (decal.baseWidth != stampWidth || decal.baseHeight != stampHeight) {
            float scaleX = stampWidth * 1.0f / (decal.baseWidth * 1.0f);
            float scaleY = stampHeight * 1.0f / (decal.baseHeight * 1.0f);
            decal.matrix.getValues(valuesMatrix);
            decal.matrix.postTranslate(-valuesMatrix[Matrix.MTRANS_X], -valuesMatrix[Matrix.MTRANS_Y]);
            decal.matrix.postScale(scaleX, scaleY);
            decal.matrix.postTranslate(valuesMatrix[Matrix.MTRANS_X], valuesMatrix[Matrix.MTRANS_Y]);
            decal.matrix.postTranslate(
                    valuesMatrix[Matrix.MTRANS_X] * (scaleX - 1),
                    valuesMatrix[Matrix.MTRANS_Y] * (scaleY - 1));
            decal.baseWidth = stampWidth;
            decal.baseHeight = stampHeight;
        }
    }

    // 选中触摸点所在的最上层图层，并将其移到最上层
    private int selectTopmostAt(float x, float y) {
        int selected = -1;
        for (int i = decals.size() - 1; i >= 0; i--) {
            final DecalItem item = decals.get(i);
            if (isInsideDecal(item, x, y)) {
                selected = i;
                break;
            }
        }
        // 未选中任何图层，保持选中上一次图层
        if (selected == -1) {
            for (int i = decals.size() - 1; i >= 0; i--) {
                final DecalItem item = decals.get(i);
                if (item.selected) {
                    selected = i;
                    break;
                }
            }
        } else {
            // 选中某一图层
            for (int i = decals.size() - 1; i >= 0; i--) {
                final DecalItem item = decals.get(i);
                if (i == selected) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
        }


        if (selected != -1) {
            Collections.swap(decals, decals.size() - 1, selected);
            selected = decals.size() - 1;
        }
        return selected;
    }

    // 计算图层位置映射
    public float[] mapCorners(Bitmap bitmap, Matrix matrix) {
        // Corner order is (0,0), (w,0), (0,h), (w,h); every hit test and drawing step indexes
        // pairs in this order.
        float[] points = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * Unregisters the shared data and drops it, so the next addDecal starts a fresh
     * PaintMaterials.
     */
    public void clearAll() {
        decals.clear();
        invalidate();
        DecalManager.getInstance().removeDecal(paintData);
        paintData = null;
    }

    // 添加贴花
    public void addDecal(MaterialInfo paint, BeautifyItem decal) {

       addDecalScaled(paint, decal, DEFAULT_SCALE);
    }

    /**
     * Sizes up to 16 pass, so the list can reach 17 decals before the toast appears. The decal and
     * its MatrixData are appended to the paintData lists together, keeping them parallel by index.
     */
    public void addDecalScaled(MaterialInfo paint, BeautifyItem decal, float scale) {


        if (decals.size() > 16) {
            AppUtils.showToastRes(BaseApplication.cur(),
                    R.string.projet_str_10058);
            return;
        }

        if (paintData == null) {
            paintData = new PaintMaterials();
            paintData.setPaintId(paint.getId());
            paintData.setMatrixs(new ArrayList<>());
            paintData.setDecals(new ArrayList<>());
        }

        paintData.getDecals().add(decal);
        MatrixData matrixData = new MatrixData();
        paintData.getMatrixs().add(matrixData);

        Bitmap bitmap = DecorJsonCache.getInstance().loadBitmap(decal.getBigPath());

        for (final DecalItem item : decals) {
            item.selected = false;
        }

        final DecalItem paintLayer = new DecalItem(decal.getUId(), matrixData);
        paintLayer.selected = true;
        paintLayer.bitmap = bitmap;
        paintLayer.baseWidth = getWidth();
        paintLayer.baseHeight = getHeight();

        if (paintLayer.matrix == null) {
            paintLayer.matrix = new Matrix();
        }

        // Centres the bitmap, then scales it about the view centre. For a 1000×1000 view and a
        // 400px bitmap, dx=300, and at scale 0.8 the left edge moves to 500+(300−500)·0.8=340,
        // giving a 320px-wide decal.
        float dx = (getWidth() - paintLayer.bitmap.getWidth()) / 2.0f;
        float dy = (getHeight() - paintLayer.bitmap.getHeight()) / 2.0f;

        paintLayer.matrix.postTranslate(dx, dy);
        paintLayer.matrix.postScale(scale, scale, getWidth() / 2.0f, getHeight() / 2.0f);

        decals.add(paintLayer);

        // Saves the view size with the values so rescaleDecal can adapt them after the size
        // changes.
        matrixData.setW(paintLayer.baseWidth);
        matrixData.setH(paintLayer.baseHeight);
        float[] values = new float[9];
        paintLayer.matrix.getValues(values);
        matrixData.setValues(values);

        DecalManager.getInstance().addDecal(paintData);

        // 图层发生变化需要更新界面和渲染
        invalidate();
    }


    // 加载图层信息
    public boolean loadPaintData(PaintMaterials paintData) {


        // The two lists pair up by index, so they must be non-empty and of equal length; otherwise
        // the data is unregistered and nothing is loaded.
        if (paintData == null || paintData.getDecals() == null || paintData.getDecals().isEmpty()
            || paintData.getMatrixs() == null || paintData.getMatrixs().isEmpty()
            || paintData.getMatrixs().size() != paintData.getDecals().size()
        ) {
            DecalManager.getInstance().removeDecal(paintData);
            return false;
        }


        List<BeautifyItem> beautifyItemList = paintData.getDecals();
        List<MatrixData> matrixDataList = paintData.getMatrixs();

        this.paintData = paintData;


        // Replaces the current list; all loaded decals start unselected.
        decals = new ArrayList<>();
        for (int i = 0; i < beautifyItemList.size(); i++) {
            BeautifyItem beautifyItem = beautifyItemList.get(i);
            MatrixData matrixData = matrixDataList.get(i);

            final DecalItem paintLayer = new DecalItem(beautifyItem.getUId(), matrixData);
            paintLayer.selected = false;
            paintLayer.bitmap = DecorJsonCache.getInstance().loadBitmap(beautifyItem.getBigPath());

            // 矩阵重绘需要用到旧的界面宽高
            paintLayer.baseWidth = matrixData.getW();
            paintLayer.baseHeight = matrixData.getH();

            if (paintLayer.matrix == null) {
                paintLayer.matrix = new Matrix();
                paintLayer.matrix.setValues(matrixData.getValues());
            }

            decals.add(paintLayer);
        }

        return true;
    }

    // 获取图层数据
    public List<DecalItem> getData() {
        // Returns the live list, so callers see and affect the view's own z-order.
        return decals;
    }

    /**
     * Reused by rescaleDecal on every draw, so no array is allocated per frame.
     */
    public float[] scratchValues = new float[9];
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 按当前视图大小调整贴花矩阵后绘制
        for (DecalItem decal : decals) {
            rescaleDecal(decal, scratchValues, getWidth(), getHeight());
            float[] pos = getDecalPoints(decal);
            float x1 = pos[0];
            float y1 = pos[1];
            float x2 = pos[2];
            float y2 = pos[3];
            float x3 = pos[4];
            float y3 = pos[5];
            float x4 = pos[6];
            float y4 = pos[7];
            // Outline edges follow A-B, B-D, D-C, C-A, because the corner order is top-left,
            // top-right, bottom-left, bottom-right; a disabled view shows no outline or handles.
            if (decal.selected && isEnabled()) {
                canvas.drawLine(x1, y1, x2, y2, outlinePaint);
                canvas.drawLine(x2, y2, x4, y4, outlinePaint);
                canvas.drawLine(x4, y4, x3, y3, outlinePaint);
                canvas.drawLine(x3, y3, x1, y1, outlinePaint);
                canvas.drawBitmap(deleteIcon, x1 - deleteIcon.getWidth() / 2f, y1 - deleteIcon.getHeight() / 2f, borderPaint);
                canvas.drawBitmap(scaleIcon, x4 - scaleIcon.getWidth() / 2f, y4 - scaleIcon.getHeight() / 2f, borderPaint);
            }
            canvas.drawBitmap(decal.bitmap, decal.matrix, borderPaint);
        }

    }

    public float[] getDecalPoints(DecalItem decal) {
        return mapCorners(decal.bitmap, decal.matrix);
    }

    public void clearSelection() {
        for (final DecalItem item : decals) {
            item.selected = false;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        if (decals.isEmpty()) {
            return false;
        }


        switch (event.getActionMasked()) {

            // Scale handle takes priority over delete handle, and both take priority over the
            // decal body.
            case MotionEvent.ACTION_DOWN: {
                recordTouchDown(event);
                touchDownMotionX = event.getX();
                touchDownMotionY = event.getY();
                selectedOnDown = false;
                // 只有在点到被选中的贴图及周围的时候，才有删除或者变更
                scaleHitIndex = findScaleHandleIndex(touchDownMotionX, touchDownMotionY);
                deleteHitIndex = findDeleteHandleIndex(touchDownMotionX, touchDownMotionY);

                if (scaleHitIndex != -1) {
                    activeIndex = scaleHitIndex;
                    savedMatrix.set(decals.get(activeIndex).matrix);
                    // 旋转缩放
                    pointerState = 3;
                    float[] points = getDecalPoints(decals.get(activeIndex));
                    // scale keeps the starting finger distance from the decal centre and
                    // accumulatedScale the starting angle from angleTo; MOVE applies the ratio and
                    // the difference of these.
                    midPoint = midpointFromMatrixValues(points);
                    scale = distanceToPoint(midPoint, event);
                    accumulatedScale = angleTo(midPoint, event);
                } else if (deleteHitIndex != -1) {
                    // No transform during a delete gesture; removal waits for ACTION_UP.
                    activeIndex = -1;

                } else {
                    int previousIndex = findSelectedIndex();
                    DecalItem previous = previousIndex != -1 ? decals.get(previousIndex) : null;
                    activeIndex = selectTopmostAt(touchDownMotionX, touchDownMotionY);
                    // ACTION_UP reads this to skip click handling, so the tap that first selects a
                    // decal does not immediately switch to a lower one.
                    selectedOnDown = activeIndex != -1 && decals.get(activeIndex) != previous;
                    // 点击空白区域，无需处理逻辑
                    if (activeIndex == -1) {
                        invalidate();
                        // Returning false here means this view receives no further events of the
                        // gesture.
                        return false;
                    }
                    savedMatrix.set(decals.get(activeIndex).matrix);
                    // 拖动
                    pointerState = 1;
                }

                invalidate();
                break;
            }


            case MotionEvent.ACTION_POINTER_DOWN: {
                // Clears a pending delete, so a gesture that adds a finger never deletes on
                // ACTION_UP.
                deleteHitIndex = -1;
                scaleHitIndex = -1;
                activeIndex = findSelectedIndex();
                pressedIndex = findSelectedIndex();
                if (activeIndex != -1 &&
                        pressedIndex == activeIndex &&
                        deleteHitIndex == -1) {
                    savedMatrix.set(decals.get(activeIndex).matrix);
                    // 双指缩放
                    pointerState = 2;
                }
                // Starting finger distance and centre; pinch scaling is relative to these.
                scale = pointerDistance(event);
                midPoint = midpoint(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Each mode rebuilds from savedMatrix, so transforms are measured from the gesture
                // start and do not accumulate; pinching from 200px to 300px applies 1.5 to the
                // saved matrix.
                if (!isStillTap(event)) {
                    if (pointerState == 2) {
                        transformMatrix.set(savedMatrix);
                        float newDist = pointerDistance(event);
                        // The local scale shadows the field; this.scale is the starting distance.
                        float scale = newDist / this.scale;
                        transformMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        if(activeIndex != -1) {
                            decals.get(activeIndex).matrix.set(transformMatrix);
                            syncMatrixValues(decals.get(activeIndex));
                        }
                        invalidate();
                    } else if (pointerState == 1) {
                        transformMatrix.set(savedMatrix);
                        float dx = event.getX() - touchDownMotionX;
                        float dy = event.getY() - touchDownMotionY;
                        transformMatrix.postTranslate(dx, dy);
                        if(activeIndex != -1) {
                            decals.get(activeIndex).matrix.set(transformMatrix);
                            syncMatrixValues(decals.get(activeIndex));
                        }
                        invalidate();
                    } else if (pointerState == 3) {
                        transformMatrix.set(savedMatrix);
                        float newRad = angleTo(midPoint, event);
                        // The difference of angles from angleTo is passed to postRotate, which
                        // takes degrees.
                        float rotDelta = newRad - accumulatedScale;

                        float newDist = distanceToPoint(midPoint, event);
                        float scale = newDist / this.scale;
                        transformMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        transformMatrix.postRotate(rotDelta, midPoint.x, midPoint.y);

                        if(activeIndex != -1) {
                            decals.get(activeIndex).matrix.set(transformMatrix);
                            syncMatrixValues(decals.get(activeIndex));
                        }

                        invalidate();
                    }
                }
                break;
            }


            case MotionEvent.ACTION_POINTER_UP: {
                // Ends the transform; the remaining finger does nothing until a new ACTION_DOWN.
                pointerState = 0;
                break;
            }

            case MotionEvent.ACTION_UP: {
                pointerState = 0;
                if (deleteHitIndex != -1) {
                    // Drops the entry from paintData, then takes it out of the list and frees its
                    // bitmap.
                    DecalItem item = decals.get(deleteHitIndex);
                    removeDecal(item);
                    decals.remove(deleteHitIndex).recycle();
                } else if (scaleHitIndex == -1 && isClick() && !selectedOnDown) {
                    // A plain tap on an already selected area can switch to a decal lying under
                    // it.
                    this.selectDecalAt(getTouchDownXForClick(), getTouchDownYForClick());
                }
                invalidate();
                break;
            }
        }
        return true;
    }

    /**
     * Fills the array returned by matrixData.getValues() in place; it must be a 9-element array.
     */
    public void syncMatrixValues(DecalItem item) {
        item.matrix.getValues(item.matrixData.getValues());
    }

    // 删除贴花
    public void removeDecal(DecalItem item){

        if(paintData != null) {
            ArrayList<MatrixData> matrixDataList = paintData.getMatrixs();
            if(matrixDataList != null) {
                int posData = matrixDataList.indexOf(item.matrixData);
                if(posData >= 0 && posData <= paintData.getDecals().size() - 1) {
                    paintData.getDecals().remove(posData);
                }
                paintData.getMatrixs().remove(item.matrixData);
            }
        }
    }

}

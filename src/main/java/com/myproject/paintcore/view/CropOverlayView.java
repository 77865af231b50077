/*
 * Draws a crop overlay: a square frame with a rule-of-thirds grid, four corner handle bitmaps, and
 * a dim layer outside the frame. On a press, onTouchEvent decides between moving (the press is
 * inside the rectangle) and scaling (the press is near a corner). Later move events pass their
 * deltas to moveCrop or scaleCrop, which keep the rectangle inside the view and above the minimum
 * size, then invalidate. Until the first drag, updatePaths recentres a cropSize square on every
 * draw, and onLayout caps that size to the view width. getRectF hands out the live rectangle that
 * all of these methods share.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.R;

public class CropOverlayView extends View {

    enum SCALETYPE {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
    }

    /**
     * cropSize is the side of the default centred square and is capped in onLayout. minCropSize is
     * the smallest side that scaling may leave.
     */
    private int cropSize, minCropSize,
            lineWidth, handleSize, frameStrokeWidth;

    /**
     * moving is set when a press lands inside the rectangle, and scaling when it lands near a
     * corner. Once userAdjusted is true, updatePaths stops recentring the rectangle.
     */
    private boolean moving = false, userAdjusted = false, scaling = false;
    private float lastX, lastY;

    private int viewHeight = 0, viewWidth = 0;

    private Path gridPath, borderPath;
    private Paint gridPaint, framePaint, bitmapPaint;

    private SCALETYPE activeHandle;

    private Bitmap topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle;
    private RectF cropRect;

    private void init() {
        this.cropSize = DensityUtils.dp2px(getContext(), 220);
        this.minCropSize = DensityUtils.dp2px(getContext(), 68);
        this.lineWidth = DensityUtils.dp2px(getContext(), 0.5f);
        this.frameStrokeWidth = DensityUtils.dp2px(getContext(), 1f);

        topLeftHandle = BitmapFactory.decodeResource(BaseApplication.cur().getResources(), R.mipmap.ic_crop_top_left);
        topRightHandle = BitmapFactory.decodeResource(BaseApplication.cur().getResources(), R.mipmap.ic_crop_top_right);
        bottomLeftHandle = BitmapFactory.decodeResource(BaseApplication.cur().getResources(), R.mipmap.ic_crop_bottom_left);
        bottomRightHandle = BitmapFactory.decodeResource(BaseApplication.cur().getResources(), R.mipmap.ic_crop_bottom_right);
        // handleSize is the top-left bitmap's width. It serves as both width and height when
        // placing every handle, and it sets the hit radius.
        handleSize = topLeftHandle.getWidth();

        this.gridPath = new Path();
        this.borderPath = new Path();

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(this.lineWidth);
        gridPaint.setColor(Color.parseColor("#80FFFFFF"));


        framePaint = new Paint();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(this.frameStrokeWidth);
        framePaint.setColor(Color.WHITE);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        cropRect = new RectF();
    }

    private void updatePaths() {
        // Until the user drags, each draw recentres a cropSize square. For example, in a 1080 by
        // 1920 view with cropSize 660, the rectangle spans 210..870 horizontally and 630..1290
        // vertically. After the first drag, cropRect is left as the gestures set it.
        float cropLeft = userAdjusted ? cropRect.left : (viewWidth - cropSize) / 2f;
        float cropTop = userAdjusted ? cropRect.top : (viewHeight - cropSize) / 2f;
        if (!userAdjusted) {
            cropRect.set(cropLeft, cropTop, cropLeft + cropSize, cropTop + cropSize);
        }

        // Border path
        borderPath.reset();
        borderPath.moveTo(cropRect.left, cropRect.top);
        borderPath.lineTo(cropRect.right, cropTop + lineWidth);
        borderPath.lineTo(cropRect.right, cropRect.bottom);
        borderPath.lineTo(cropLeft + lineWidth, cropRect.bottom);
        borderPath.lineTo(cropLeft + lineWidth, cropTop + lineWidth);

        // Grid path
        float gridStepX = cropRect.width() / 3f;
        // The vertical and horizontal grid lines split the rectangle into thirds in each
        // direction, and the vertical lines start a lineWidth below the top edge.
        float gridStepY = cropRect.height() / 3f;
        gridPath.reset();
        gridPath.moveTo(cropLeft + gridStepX, cropTop + lineWidth);
        gridPath.lineTo(cropLeft + gridStepX, cropRect.bottom);
        gridPath.moveTo(cropLeft + gridStepX * 2, cropTop + lineWidth);
        gridPath.lineTo(cropLeft + gridStepX * 2, cropRect.bottom);
        gridPath.moveTo(cropLeft, cropTop + gridStepY);
        gridPath.lineTo(cropRect.right, cropTop + gridStepY);
        gridPath.moveTo(cropRect.right, cropTop + gridStepY * 2);
        gridPath.lineTo(cropLeft, cropTop + gridStepY * 2);
    }

    public void moveCrop(float dx, float dy) {
        // 计算裁剪区域新的左上角坐标
        float newLeft = cropRect.left + dx;
        float newTop = cropRect.top + dy;

        // Each edge is clamped so the rectangle keeps its size and stays in the view. With a view
        // width of 1000 and a rectangle width of 300, a new left of 750 becomes 700 and −20
        // becomes 0.
        if (newLeft < 0) newLeft = 0;
        if (newTop < 0) newTop = 0;
        if (cropRect.width() + newLeft > viewWidth) newLeft = viewWidth - cropRect.width();
        if (cropRect.height() + newTop > viewHeight) newTop = viewHeight - cropRect.height();

        // 更新裁剪区域的位置
        cropRect.set(newLeft, newTop, newLeft + cropRect.width(), newTop + cropRect.height());
        invalidate(); // 重绘视图
    }

    /**
     * Corners are tested in the order bottom-right, top-right, top-left, bottom-left, so where the
     * radii overlap on a small rectangle the earlier corner wins. Null means the press is not near
     * any corner.
     */
    public SCALETYPE findHandleAt(float x, float y) {
        if (isWithinHandleRadius(x, y, cropRect.right, cropRect.bottom)) {
            return SCALETYPE.BOTTOM_RIGHT;
        } else if (isWithinHandleRadius(x, y, cropRect.right, cropRect.top)) {
            return SCALETYPE.TOP_RIGHT;
        } else if (isWithinHandleRadius(x, y, cropRect.left, cropRect.top)) {
            return SCALETYPE.TOP_LEFT;
        } else if (isWithinHandleRadius(x, y, cropRect.left, cropRect.bottom)) {
            return SCALETYPE.BOTTOM_LEFT;
        }
        return null;
    }


    // 缩放裁剪区域
    public void scaleCrop(float dx, float dy) {
        if (activeHandle == null) return;
        // Takes the smaller of the two deltas and the sign of dx, so both moving edges shift by
        // the same amount and the rectangle stays square. Example: dx = −12 and dy = 5 give 5,
        // made −5, so with the bottom-right handle the right and bottom edges each move in by 5.
        float moveSize = Math.min(Math.abs(dx), Math.abs(dy));
        if (activeHandle == SCALETYPE.BOTTOM_RIGHT) {
            if (dx < 0) moveSize = -moveSize;
            float rx = cropRect.right + moveSize;
            float ry = cropRect.bottom + moveSize;
            // A step that would leave the view or drop below minCropSize is dropped whole rather
            // than clamped. The caller still updates lastX and lastY, so that part of the drag is
            // lost.
            if (rx > viewWidth || ry > viewHeight) return;
            if (rx - cropRect.left < minCropSize) return;
            if (ry - cropRect.top < minCropSize) return;
            cropRect.set(cropRect.left, cropRect.top, rx, ry);
            invalidate();

        } else if (activeHandle == SCALETYPE.BOTTOM_LEFT) {
            // For the bottom-left handle, dragging left moves the left edge out and the bottom
            // edge down, growing the square. Dragging right shrinks it.
            float bottomDelta;
            if (dx < 0) {
                bottomDelta = moveSize;
                moveSize = -moveSize;
            } else {
                bottomDelta = -moveSize;
            }
            float lx = cropRect.left + moveSize;
            float ry = cropRect.bottom + bottomDelta;
            if (lx < 0 || ry > viewHeight) return;
            if (cropRect.right - lx < minCropSize) return;
            if (ry - cropRect.top < minCropSize) return;
            cropRect.set(lx, cropRect.top, cropRect.right, ry);
            invalidate();

        } else if (activeHandle == SCALETYPE.TOP_LEFT) {
            // For the top-left handle, dragging left moves both the left and top edges outward.
            if (dx < 0) moveSize = -moveSize;
            float lx = cropRect.left + moveSize;
            float ty = cropRect.top + moveSize;
            if (lx < 0 || ty < 0) return;
            if (cropRect.right - lx < minCropSize) return;
            if (cropRect.bottom - ty < minCropSize) return;
            cropRect.set(lx, ty, cropRect.right, cropRect.bottom);
            invalidate();

        } else if (activeHandle == SCALETYPE.TOP_RIGHT) {
            // For the top-right handle, dragging left moves the right edge in and the top edge
            // down, shrinking the square. Dragging right grows it.
            float topDelta;
            if (dx < 0) {
                topDelta = moveSize;
                moveSize = -moveSize;
            } else {
                topDelta = -moveSize;
            }
            float rx = cropRect.right + moveSize;
            float ty = cropRect.top + topDelta;
            if (rx > viewWidth || ty < 0) return;
            if (rx - cropRect.left < minCropSize) return;
            if (cropRect.bottom - ty < minCropSize) return;
            cropRect.set(cropRect.left, ty, rx, cropRect.bottom);
            invalidate();
        }
    }


    // 触点与角点的距离不超过手柄图片的对角线长度
    public boolean isWithinHandleRadius(float x1, float y1, float x2, float y2) {
        float dx = Math.abs(x2 - x1);
        float dy = Math.abs(y2 - y1);
        // The hit area is a circle around the corner. For example, a handleSize of 40 gives a
        // radius of about 56.6, which reaches outside the rectangle as well as over the handle
        // drawn inside the corner.
        double distance = Math.sqrt(dx * dx + dy * dy);
        double threshold = Math.sqrt(handleSize * handleSize + handleSize * handleSize);
        return distance <= threshold;
    }


    public void drawHandles(Canvas canvas) {
        // Draw the handles (bitmap drawables)
        canvas.drawBitmap(topLeftHandle, cropRect.left, cropRect.top, bitmapPaint);
        // Each handle is drawn inside the rectangle, aligned to its own corner.
        canvas.drawBitmap(topRightHandle, cropRect.right - handleSize, cropRect.top, bitmapPaint);
        canvas.drawBitmap(bottomLeftHandle, cropRect.left, cropRect.bottom - handleSize, bitmapPaint);
        canvas.drawBitmap(bottomRightHandle, cropRect.right - handleSize, cropRect.bottom - handleSize, bitmapPaint);

    }

    public RectF getRectF() {
        // This is the rectangle field itself, so any change made through it alters what is drawn
        // and hit-tested.
        return cropRect;
    }

    public void drawFrame(Canvas canvas) {
        canvas.drawPath(borderPath, framePaint);
        canvas.drawPath(gridPath, gridPaint);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // The paths are rebuilt first because the rectangle may have moved or changed size since
        // the last frame.
        updatePaths();
        drawFrame(canvas);
        drawHandles(canvas);
        // Exclude the crop area and dim the rest with semi-transparent black
        canvas.clipPath(borderPath, Region.Op.DIFFERENCE);
        canvas.drawColor(Color.parseColor("#80000000"));
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
        viewWidth = getWidth();
        // Runs on every layout but takes the minimum, so cropSize can only shrink, never grow
        // back.
        cropSize = Math.min(viewWidth - DensityUtils.dp2px(getContext(), 30), cropSize);
    }


    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CropOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();

                // A press inside the rectangle and near a corner sets both flags. Scaling then
                // takes precedence, because the move branch requires !scaling.
                if (cropRect.contains(lastX, lastY)) {
                    moving = true;
                }

                activeHandle = findHandleAt(lastX, lastY);
                if (activeHandle != null) {
                    scaling = true;
                }

                // Returning true on ACTION_DOWN keeps the following move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:

                if (moving && !scaling) {
                    userAdjusted = true;
                    float currentX = event.getX();
                    float currentY = event.getY();

                    // Deltas are measured from the previous event, not from the press, so each
                    // move applies only the increment since the last one.
                    float dx = currentX - lastX;
                    float dy = currentY - lastY;

                    moveCrop(dx, dy);

                    // 更新上一次触摸位置
                    lastX = currentX;
                    lastY = currentY;
                }

                if (scaling) {
                    userAdjusted = true;
                    float currentX = event.getX();
                    float currentY = event.getY();

                    float dx = currentX - lastX;
                    float dy = currentY - lastY;

                    scaleCrop(dx, dy);

                    // 更新上一次触摸位置
                    lastX = currentX;
                    lastY = currentY;
                }

                return true;
            // ACTION_UP and ACTION_CANCEL reset the gesture state. Other actions fall
            // through to the superclass.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing these flags ends the gesture. userAdjusted stays true, so the rectangle
                // is not recentred.
                moving = false;
                scaling = false;
                activeHandle = null;
                return true;
        }
        return super.onTouchEvent(event);
    }


}

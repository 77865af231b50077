/*
 * Draws a loupe-style picker at a point: a thick ring in the picked color framed by two thin gray
 * rings, plus the dropper icon. updatePicker stores the color and center and asks for a redraw,
 * and onDraw draws everything around that center. The icon bitmap is recycled when the view leaves
 * the window, and getIconStraw decodes it again when it is next needed.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;

import com.myproject.paintcore.R;

public class EyedropperView extends View {
    private Paint strokePaint;
    /**
     * Starts at 0, a fully transparent color, so the main ring is invisible until updatePicker is
     * first called.
     */
    private int pickedColor;

    private float primaryStrokeWidth;
    private float magnifierRadius;
    private float ringStrokeWidth;
    private float outerRingRadius;
    private float thinStrokeWidth;

    /**
     * 内边框半径
     */
    private float innerRingRadius;

    private float centerX;
    private float centerY;

    /**
     * 滴管图片
     */
    private Bitmap iconBitmap;

    public EyedropperView(Context context) {
        super(context);
        init(context);
    }

    public EyedropperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EyedropperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // 初始化画笔
        strokePaint = new Paint();
        // Only the starting color; onDraw sets the color again before each ring, because one paint
        // is shared by all of them.
        strokePaint.setColor(Color.RED);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        float strokeWidthDp = 20; // 中间大圆粗细
        // The 20dp ring on a 40dp radius covers 30dp to 50dp from the center, so the gray rings at
        // 30dp and 50dp trace its inner and outer edges.
        float outerRadiusDp = 40; // 中间大圆半径
        float strokeWidthDp2 = 3; // 最外层的灰色圆圈粗细
        float innerRadiusDp3 = 50; // 最外层的灰色圆圈半径
        float outerStrokeWidthDp = 2;// 内层的灰色圆圈粗细
        float innerRadiusDp4 = 30; // 内层的灰色圆圈半径
        primaryStrokeWidth = DensityUtils.dpToPx(context, strokeWidthDp);
        magnifierRadius = DensityUtils.dpToPx(context, outerRadiusDp);
        ringStrokeWidth = DensityUtils.dpToPx(context, strokeWidthDp2);
        outerRingRadius = DensityUtils.dpToPx(context, innerRadiusDp3);
        thinStrokeWidth = DensityUtils.dpToPx(context, outerStrokeWidthDp);
        innerRingRadius = DensityUtils.dpToPx(context, innerRadiusDp4);
        iconBitmap = getIconStraw();
    }

    public Bitmap getIconStraw() {
        // Decodes again after onDetachedFromWindow has recycled the bitmap, so the view can be
        // attached again and still draw its icon.
        if (iconBitmap == null || iconBitmap.isRecycled()) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.kj1671320310);
        }
        return iconBitmap;
    }

    /**
     * 定义一个公共方法用于更新Eyedropper的状态
     *
     * @param colorValue 图片对应颜色
     * @param x          当前点击位置坐标
     * @param y          当前点击位置坐标
     */
    public void updatePicker(int colorValue, float x, float y) {
        pickedColor = colorValue;
        strokePaint.setColor(colorValue);

        centerX = x;
        centerY = y;

        // 触发重绘
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        strokePaint.setColor(pickedColor);
        strokePaint.setStrokeWidth(primaryStrokeWidth);
        canvas.drawCircle(centerX, centerY, magnifierRadius, strokePaint);

        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(ringStrokeWidth);
        canvas.drawCircle(centerX, centerY, outerRingRadius, strokePaint);

        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(thinStrokeWidth);
        canvas.drawCircle(centerX, centerY, innerRingRadius, strokePaint);

        // The icon's bottom-left corner sits on the picked point, since its top is placed one
        // bitmap height above centerY.
        canvas.drawBitmap(getIconStraw(), centerX, centerY - getIconStraw().getHeight(), strokePaint);
    }
}

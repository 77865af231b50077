/*
 * Draws a horizontal colour slider: a thin rounded track filled with a three-stop gradient (black,
 * a middle colour, white) and a round thumb. onLayout sizes the track and builds the shader, then
 * onDraw paints the track and the thumb on top. Each touch moves the thumb, blends the colour at
 * that position and reports it to the ThemeApplier listener. setColor2 replaces the middle stop,
 * makes it the selection and recentres the thumb.
 */
package com.myproject.paintcore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.paint.debug.DensityUtils;

import com.dorratro.app.base.BaseApplication;

import player.widget.ThemeApplier;

public class ColorSliderView extends View {

    private Paint shadowPaint;
    private Paint trackPaint;
    private Paint thumbPaint;

    private float cornerRadius;
    private float thumbWidth;
    private float thumbHeight;

    private Shader shader;
    /**
     * Thumb centre in view pixels; touches and centring overwrite it.
     */
    private int thumbX = 0;
    /**
     * While true, the next drawThumb puts the thumb at the track midpoint and clears the flag, so
     * centring can wait until the track has been laid out.
     */
    private boolean centreThumb = true;
    private final RectF trackRect = new RectF();

    private int touchY;
    /**
     * Stops at positions 0, 0.5 and 1; setColor2 replaces index 1, and the listener receives that
     * value.
     */
    private final int[] gradientColors = new int[]{Color.BLACK, Color.RED, Color.WHITE};

    /**
     * Starts as 0, which is transparent, until a touch or setColor2 sets it.
     */
    private int selectedColor = 0;
    private ThemeApplier colorChangedListener;

    public ColorSliderView(Context context) {
        super(context);
        init();
    }

    public ColorSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true); // 添加可点击功能

        cornerRadius = DensityUtils.dpToPx(BaseApplication.cur(),3.0F);
        thumbWidth = DensityUtils.dpToPx(BaseApplication.cur(),18.0F);
        thumbHeight = DensityUtils.dpToPx(BaseApplication.cur(),18.0F);
        // Paint for drawing shadow
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.WHITE);
        // 2px blur offset by 1px down and right; the same paint rings the thumb and backs the
        // track.
        shadowPaint.setShadowLayer(2.0f, 1.0f, 1.0f, 0xFF888888);

        // Paint for drawing track
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 滑块画笔
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(selectedColor); // 设置默认颜色

        // Drawing shadow layers on shapes needs software rendering on hardware-accelerated Android
        // versions before API 28; the layer paint is skipped in the layout editor.
        setLayerType(LAYER_TYPE_SOFTWARE, isInEditMode() ? null : trackPaint);
    }

    private void drawThumb(Canvas canvas) {
                 // 默认居中
        if (centreThumb) {
            // For a track spanning 20..220, the thumb centre becomes 120.
            thumbX = (int)  (trackRect.left + (trackRect.width() * 0.5));
            centreThumb = false;
        }
        float halfThumbWidth = thumbWidth / 2;
        float halfThumbHeight = thumbHeight / 2;

        // 计算拇指的顶部Y坐标，使其垂直居中
        float thumbY = getHeight() / 2f - halfThumbHeight;
        // 限制拇指位置，不移出轨道边界
        float clampedX = Math.max(trackRect.left - halfThumbWidth,
                Math.min(thumbX - halfThumbWidth,
                        trackRect.right - halfThumbWidth));

        // 平移画布到拇指位置
        canvas.translate(clampedX, thumbY);

        // Refreshed on every draw so the thumb shows the latest selection.
        thumbPaint.setColor(selectedColor);
        // 绘制带阴影的外圈
        canvas.drawOval(0, 0,
                thumbWidth,
                thumbHeight, shadowPaint);

        // 绘制内圈的当前颜色
        canvas.drawOval(
                4, 4,
                thumbWidth - 4,
                thumbHeight - 4, thumbPaint);

        // 恢复画布位置
        canvas.translate(-clampedX, -thumbY);
    }
    private void updateShader() {
        float[] gradientPosition = new float[]{0, 0.5f, 1};
        // Runs from the track's top-left to its bottom-right; because the track is only 6dp tall,
        // the gradient is effectively horizontal.
        shader = new LinearGradient(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom,
                gradientColors, gradientPosition, Shader.TileMode.CLAMP);
        trackPaint.setShader(shader);
    }

    // 更新颜色方法
    public void updateColorFromTouch(int x, int y) {
        // 获取渐变条的边界
        float leftBound = trackRect.left;
        float rightBound = trackRect.right;

        // 限制触摸位置在有效范围内
        x = (int) Math.max(leftBound, Math.min(x, rightBound));

        // 计算触摸位置相对于渐变条的比例
        float progress = 1f / trackRect.width() * (x - leftBound);

        // 根据比例计算颜色
        if (progress > 0.5) {
            // 在中间和右边之间
            float localProgress = (progress - 0.5f) * 2; // 映射到 0-1
            selectedColor = interpolateColor(gradientColors[1], gradientColors[2], localProgress);
        } else {
            // 在左边和中间之间
            float localProgress = progress * 2; // 映射到 0-1
            selectedColor = interpolateColor(gradientColors[0], gradientColors[1], localProgress);
        }
        // 通知颜色变化
        notifyColorChanged(selectedColor);
    }

    // 颜色插值函数
    public int interpolateColor(int color1, int color2, float ratio) {
        // Alpha is forced opaque and each channel is blended linearly and truncated; red to white
        // at 0.5 gives (255, 127, 127).
        int a = 255;
        int r = (int) (Color.red(color1) * (1 - ratio) + Color.red(color2) * ratio);
        int g = (int) (Color.green(color1) * (1 - ratio) + Color.green(color2) * ratio);
        int b = (int) (Color.blue(color1) * (1 - ratio) + Color.blue(color2) * ratio);
        return Color.argb(a, r, g, b);
    }

    // 通知颜色变化
    public void notifyColorChanged(int color) {
        if (colorChangedListener != null) {
            // Passes this view, the current middle stop and the picked colour.
            colorChangedListener.apply(this,gradientColors[1], color);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn only once a shader exists, which is after the first changed layout or
        // a setColor2 call.
        if (shader != null) {
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, shadowPaint);
            canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        }
        drawThumb(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 轨道垂直居中，高度为两倍圆角半径
        this.trackRect.set(
                getPaddingLeft(),
                (bottom - top) / 2.0f - cornerRadius,
                right - left - getPaddingRight(),
                (bottom - top) / 2.0f + cornerRadius);

        // The shader is rebuilt only when the bounds change; otherwise setColor2 rebuilds it.
        if(changed){
            updateShader();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Each touch event, whether down, move or up, moves the thumb and recomputes the
            // colour; returning true keeps the rest of the gesture coming here.
            thumbX = (int) event.getX();
            centreThumb = false;
            touchY = (int) event.getY();
            updateColorFromTouch(thumbX, touchY);
            invalidate();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * 设置颜色变化监听器
     */
    public void setOnColorChangedListener(ThemeApplier listener) {
        this.colorChangedListener = listener;
    }

    /**
     * The new middle colour becomes the selection, matching the track centre where the thumb is
     * placed; the listener is not notified. Setting centreThumb as well recentres the thumb on the
     * next draw if the track was not yet laid out.
     */
    public void setColor2(int selectedColor, boolean flag) {
        // 更新渐变的颜色
        this.gradientColors[1] = selectedColor;

        // 更新当前选中的颜色
        this.selectedColor = selectedColor;

        // 更新着色器
        updateShader();

        // 重置滑块位置
        this.thumbX = (int)  (trackRect.left + (trackRect.width() * 0.5f));
        this.centreThumb = true;

        // 重新绘制
        invalidate();
    }
}

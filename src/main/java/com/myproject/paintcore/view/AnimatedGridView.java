/*
 * Draws a grid of rounded cells that fill the view and share one horizontal three-stop gradient
 * whose middle stop and colour sweep back and forth. onSizeChanged derives cell width, cell height
 * and row count from the view size, the gap, the column count and the ratio, and onDraw lays the
 * cells out from those values. An endless animator starts on attach or when the view becomes
 * visible, and stops on detach or when it is hidden. Each frame it rewrites the middle entries of
 * the shared colour and stop arrays, puts a new shader on the paint and invalidates.
 */
package com.myproject.paintcore.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paint.debug.DensityUtils;

/**
 * 带渐变动画的圆角格子视图
 */
public class AnimatedGridView extends View {
    private Paint paint;
    private ValueAnimator animator;
    private float cellSize;  // 格子间距
    private float cornerRadius;  // 圆角半径
    public int startColor = Color.parseColor("#FFFFFF"), endColor = Color.parseColor("#CCCCCC"), edgeColor = Color.parseColor("#FFFFFF");
    /**
     * Entries 0 and 2 hold the colour values present when the object was built, so later writes to
     * startColor or edgeColor don't reach them; only entry 1 is recomputed each frame, from the
     * current startColor and endColor.
     */
    public final int[] gradientColors = new int[]{startColor, endColor, edgeColor};
    public final float[] gradientStops = new float[]{0f, 0.5f, 1f};

    private int gridCount; //列数
    private int rowCount; //行数

    private float cellWidth, cellHeight, aspectRatio = 1.7f; //实际渲染的边宽/高

    public AnimatedGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AnimatedGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Both helpers check isRunning, so repeated attach and visibility callbacks neither restart a
     * running animation nor cancel a stopped one.
     */
    private void startAnimator() {
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    private void stopAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator.removeAllListeners();
        }
    }

    private void initView(Context mContext, @Nullable AttributeSet attrs) {
        aspectRatio = 1.7f;
        gridCount = 2;
        paint = new Paint();
        cellSize = DensityUtils.dp2px(getContext(), 15);
        cornerRadius = DensityUtils.dp2px(getContext(), 8);


        // The value runs from 0 to 2 and the listener folds it into a triangle wave. For example,
        // 0.4 gives a middle stop of 0.4, and 1.6 gives 2 − 1.6 = 0.4 again, so the band runs out
        // and back over each 2 second cycle with no jump at the repeat.
        animator = ValueAnimator.ofFloat(0f, 2f);

        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                gradientStops[1] = value > 1f ? 2f - value : value;

                if (value > 1f) {
                    // The same folded fraction drives the middle colour, so at a stop of 0.5 it
                    // lies halfway between startColor and endColor.
                    int midColor = (int) new ArgbEvaluator().evaluate(2f - value, startColor, endColor);
                    gradientColors[1] = midColor;
                } else {
                    int midColor = (int) new ArgbEvaluator().evaluate(value, startColor, endColor);
                    gradientColors[1] = midColor;
                }

                // A new shader is built each frame from the updated arrays and spans x from 0 to
                // the current width, so every cell samples one gradient laid across the whole
                // view.
                LinearGradient gradient = new LinearGradient(0f, 0, getWidth(), 0, gradientColors, gradientStops, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                invalidate();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimator();
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnimator(); // 停止动画
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int j = 0; j < rowCount; j++) {
            // Row j takes a band of gap plus cell height, and each cell begins one gap below the
            // top of its band, so the rows are separated by cellSize.
            float top = j * (cellSize + cellHeight);
            float bottom = top + cellSize + cellHeight;
            for (int i = 0; i < gridCount; i++) {
                float cellLeft = cellSize + i * (cellWidth + cellSize);
                float cellTop = top + cellSize;
                canvas.drawRoundRect(cellLeft, cellTop, cellLeft + cellWidth, bottom, cornerRadius, cornerRadius, paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.gridCount == 0) this.gridCount = 2;
        // Example: w = 330, cellSize = 10 and gridCount = 2 give cells (330 − 30) / 2 = 150 wide
        // and 255 high at ratio 1.7. With h = 800 the row count is (int)(800 / 265) + 1 = 4, and
        // the extra row covers the remainder at the bottom.
        cellWidth = (w - (gridCount + 1) * cellSize) / gridCount;
        cellHeight = cellWidth * aspectRatio;
        rowCount = (int) (h / (cellSize + cellHeight)) + 1;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startAnimator();
        } else {
            stopAnimator();
        }
    }

    //设置列数，为0时使用2
    public void setGridCount(int gridCount) {
        // The new column count is only used when onSizeChanged next recomputes the cell sizes.
        this.gridCount = gridCount;
        if (this.gridCount == 0) this.gridCount = 2;
    }

    //设置单个格子高宽的实际比例，预设1.7
    public void setHw(float ratio) {
        // Like the column count, the ratio is read only in onSizeChanged.
        this.aspectRatio = ratio;
    }
}

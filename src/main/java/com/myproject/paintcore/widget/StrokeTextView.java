/*
 * onLayout turns each laid-out line of text into glyph outlines collected in one Path, and onDraw
 * strokes that path after the normal text is drawn, with the glyph interiors clipped out. Text
 * changes request a new layout so the path follows the text. setStrokeWidth only changes the
 * paint, because the path does not depend on the width.
 */
package com.myproject.paintcore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Draws a pink outline outside the glyphs of its text, line by line.
 */
public class StrokeTextView extends AppCompatTextView {
    /**
     * The stroke paint and the glyph path are shared between onLayout, which fills the path, and
     * onDraw, which draws it.
     */
    private final Paint strokePaint = new Paint();
    private final Path strokePath = new Path();

    private float strokeWidth = 10f;

    public StrokeTextView(Context context) {
        super(context);
        initStroke();
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStroke();
    }

    private void initStroke() {
        // 配置描边画笔
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#FE90A8"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeWidth > 0) {
            canvas.save();
            // Both branches exclude the glyph area: clipOutPath exists from API 26, and older
            // versions use clipPath with DIFFERENCE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                canvas.clipPath(strokePath, Region.Op.DIFFERENCE);
            } else {
                canvas.clipOutPath(strokePath);
            }
            // The stroke is centred on the glyph edges and its inner half is clipped, so a width
            // of 10 leaves 5 px showing outside the letters.
            canvas.drawPath(strokePath, strokePaint);
            canvas.restore();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // 重新计算文本路径
        strokePath.reset();
        Path linePath = new Path();
        for (int line = 0; line < getLayout().getLineCount(); line++) {
            // getLineLeft already accounts for alignment; padding is added because the layout's
            // coordinates start inside it.
            final float x = getLayout().getLineLeft(line) + getPaddingLeft();
            final float y = getLayout().getLineBaseline(line) + getPaddingTop();
            linePath.reset();
            // Outlines use the view's plain paint and the line's character range, so each line's
            // glyphs sit on that line's baseline.
            getPaint().getTextPath(getText().toString(), getLayout().getLineStart(line), getLayout().getLineEnd(line), x, y, linePath);
            strokePath.addPath(linePath);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A view of fixed size gets no layout pass for new text; this one rebuilds the path.
        requestLayout();
    }

    public void setStrokeWidth(Float width){
        this.strokeWidth = width;
        // The path is kept as it is; only the paint changes before the redraw.
        strokePaint.setStrokeWidth(width);
        invalidate();
    }
}

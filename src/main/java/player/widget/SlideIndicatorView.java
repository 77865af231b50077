/*
 * Draws one filled rounded rectangle that is full view height with a corner radius of half that
 * height. The location value places it: 0 centres it, 1 puts it against the right edge and 2
 * against the left edge. rectWidth widens it beyond a height-wide square on its open side or
 * sides.
 */
package player.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class SlideIndicatorView extends View {
    /**
     * Other values skip every case in onDraw, so rectBounds keeps its last bounds, which are all
     * zero on a fresh view.
     */
    private int location = 0;

    private Paint paint;
    private RectF rectBounds;
    private int color;
    private float rectWidth;

    public SlideIndicatorView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectBounds = new RectF();
        paint.setColor(color);
    }

    public int getLocation() {
        return location;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (location) {
            case 0:
                // Example: width 200, height 40 and rectWidth 10 give left 70 and right 130, a
                // pill centred at 100.
                rectBounds.left = getWidth() / 2 - getHeight() / 2 - rectWidth;
                rectBounds.right = getWidth() / 2 + getHeight() / 2 + rectWidth;
                rectBounds.top = 0;
                rectBounds.bottom = getHeight();
                break;
            case 1:
                rectBounds.left = getWidth() - getHeight() - rectWidth;
                rectBounds.right = getWidth();
                rectBounds.top = 0;
                rectBounds.bottom = getHeight();
                break;
            case 2:
                rectBounds.left = 0;
                rectBounds.right = getHeight() + rectWidth;
                rectBounds.top = 0;
                rectBounds.bottom = getHeight();
                break;
        }
        canvas.drawRoundRect(rectBounds, getHeight() / 2, getHeight() / 2, paint);
    }

    /**
     * Takes effect on the next redraw; only setRectWidth requests one.
     */
    public void setLocation(int location) {
        this.location = location;
    }

    public float getRectWidth() {
        return rectWidth;
    }

    public void setRectWidth(float rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public SlideIndicatorView(Context context, int location, int color) {
        this(context);
        this.location = location;
        this.color = color;
        // The paint is rebuilt because the chained constructor created it while color was still 0.
        initPaint();
    }
}

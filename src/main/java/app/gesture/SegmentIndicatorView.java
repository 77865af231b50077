/*
 * Draws a single rounded pill whose ends are semicircles, sized from the view's height plus an
 * extra width and placed by location at the center, right edge or left edge. setRectWidth stores
 * the extra width and redraws, while setLocation only stores the value for the next draw.
 */
package app.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class SegmentIndicatorView extends View {
    private static final String TAG = SegmentIndicatorView.class.getSimpleName();
    private int location = 0;
    private Paint paint;
    private float rectWidth;
    private int color;
    private RectF rect;
    
    public int getLocation() {
        return location;
    }
    
    public float getRectWidth() {
        return rectWidth;
    }
    
    public SegmentIndicatorView(Context context, int location, int color){
        super(context);
        this.location = location;
        this.color = color;
        initPaint();
    }
    
    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        paint.setColor(color);
    }
    
    /**
     * Prepares paint and rect for onDraw with the default color.
     */
    public SegmentIndicatorView(Context context) {
        super(context);
        initPaint();
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 0: centered, 1: aligned to the right edge, 2: aligned to the left edge
        switch (location) {
            case 0:
                // The centered pill is height + 2 * rectWidth wide. Width 300, height 40 and
                // rectWidth 20 give left 110 and right 190. Width and height are halved with
                // integer division before rectWidth is applied.
                rect.left = getWidth() / 2 - getHeight() / 2 - rectWidth;
                rect.right = getWidth() / 2 + getHeight() / 2 + rectWidth;
                rect.top = 0f;
                rect.bottom = getHeight();
                break;
            case 2:
                // Edge pills are height + rectWidth wide and sit flush with their edge.
                rect.left = 0;
                rect.right = getHeight() + rectWidth;
                rect.top = 0f;
                rect.bottom = getHeight();
                break;
            case 1:
                rect.left = getWidth() - getHeight() - rectWidth;
                rect.right = getWidth();
                rect.top = 0f;
                rect.bottom = getHeight();
                break;
        }
        // A radius of half the height rounds the short ends fully. A location outside 0 to 2
        // leaves rect as it was after the last draw.
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
    }
    public void setLocation(int location) {
        // Not followed by invalidate, so the new location shows on the next draw.
        this.location = location;
    }
    
    public void setRectWidth(float w) {
        rectWidth = w;
        invalidate();
    }
}

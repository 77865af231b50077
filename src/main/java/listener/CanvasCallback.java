package listener;

import com.myproject.paintcore.model.AreaInfo;

import app.brush.BrushItem;

/**
 * Events of the free-brush canvas (render.CanvasController / PaintGLView) to its page.
 */
public interface CanvasCallback {
    void onScale(float scale, boolean zoomed);

    void onReady();

    void onStrokeEnd();

    void onTouch(float dx, float dy);

    void onAreaTap(BrushItem brush, AreaInfo area, int col, int row, float x, float y);

    void onMove(float lastX, float lastY, float x, float y);

    void onStrokeStart();
}

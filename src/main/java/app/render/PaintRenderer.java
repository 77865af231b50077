/*
 * Drives one GLSurfaceView. It owns a MatrixStack camera and three layers. onSurfaceCreated
 * creates the camera and the layers on the GL thread, and onSurfaceChanged sets the viewport and
 * an orthographic projection. Each frame clears the buffers, applies the background renderer with
 * a null matrix and computes the model-view-projection matrix from zoom, pan and offset. It then
 * draws the mosaic layer and, on top of it, the line overlay, both with alpha blending.
 * setPaintSource calls made before the surface exists are dropped, because mosaicRenderer is still
 * null.
 */
package app.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import app.paint.BackgroundRenderer;
import app.paint.MatrixStack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PaintRenderer implements GLSurfaceView.Renderer {
    private BackgroundRenderer backgroundRenderer;
    private MosaicRenderer mosaicRenderer;
    private LineOverlayRenderer lineOverlay;
    
    /**
     * Identity matrix, used until the first drawScene replaces it.
     */
    private float[] mvpMatrix = {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private int viewWidth;
    private int viewHeight;
    private float aspect = 1.0f;
    private float zoom = 1.2f;
    private float panX = 0.0f;
    private float panY = 0.0f;
    private float offsetX = 0.0f;
    private float offsetY = -0.2f;
    private MatrixStack camera;

    public void adjustProjection(int width, int height) {
        // Float division, so a height of 0 yields Infinity instead of throwing.
        float ratio = (float) width / height;
        aspect = ratio;

        // The longer side spans ±ratio or ±1/ratio and the shorter side spans ±1. For 1080×1920,
        // ratio is 0.5625, so x spans ±1 and y spans about ±1.778. In each branch both inner cases
        // give identical bounds.
        if (width > height) {
            if (1.0f > ratio) {
                camera.setOrtho(-ratio * 1.0f, ratio * 1.0f, -1.0f, 1.0f, 3.0f, 7.0f);
            } else {
                camera.setOrtho(-ratio / 1.0f, ratio / 1.0f, -1.0f, 1.0f, 3.0f, 7.0f);
            }
        } else {
            if (1.0f > ratio) {
                camera.setOrtho(-1.0f, 1.0f, -1.0f / ratio * 1.0f, 1.0f / ratio * 1.0f, 3.0f, 7.0f);
            } else {
                camera.setOrtho(-1.0f, 1.0f, -1.0f / ratio, 1.0f / ratio, 3.0f, 7.0f);
            }
        }
        // The eye sits at z=3.8 looking at the origin, so the z=0 plane lies inside the 3 to 7
        // near/far range.
        camera.setLookAt(0.0f, 0.0f, 3.8f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    public void setPaintSource(MosaicItem mosaicItem) {
        if (mosaicRenderer != null) {
            this.mosaicRenderer.setPaintSource(mosaicItem);
        }
    }

    // Scales around the pan point, then applies the fixed offset.
    public void drawScene() {
        camera.push();
        camera.translate(aspect * panX * 4.0f, panX * 4.0f, 0.0f);
        camera.scale(zoom, zoom, zoom);
        camera.translate((-panX * aspect * 4.0f) / zoom, (-panX * 4.0f) / zoom, 0.0f);
        // The offset is applied after the scale, so with zoom 1.2 an offsetY of -0.2 moves the
        // scene by -0.24 in view units.
        camera.translate(offsetX, offsetY, 0.0f);
        mvpMatrix = camera.getMvpMatrix();
        // Popping restores the camera, so these transforms do not pile up from frame to frame.
        camera.pop();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // This sets the color used by the next frame's clear, not the one just done.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        backgroundRenderer.applyMatrix(null);
        drawScene();
        // Blending is on only around the two layers that need source alpha.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mosaicRenderer.draw(mvpMatrix);
        lineOverlay.draw(mvpMatrix);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        adjustProjection(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL objects can only be made here, on the GL thread with a current context. The method
        // runs again after context loss, which rebuilds every layer.
        camera = new MatrixStack();
        backgroundRenderer = new BackgroundRenderer(BaseApplication.cur(), null);
        backgroundRenderer.initShader();
        
        mosaicRenderer = new MosaicRenderer();
        mosaicRenderer.initProgram();
        
        lineOverlay = new LineOverlayRenderer();
        lineOverlay.initLineOverlay();
    }
}

/*
 * A GLSurfaceView configured for GLES 2 that renders with PaintRenderer only when asked. When the
 * view is created, the main_bg color is shown as its background. After 300 ms that background
 * fades to transparent over 500 ms so the GL content shows. setPaintSource forwards the item to
 * the renderer and requests a frame, since nothing is drawn otherwise.
 */
package app.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

public class PaintSurfaceView extends GLSurfaceView {
    private PaintRenderer renderer;
    private int backgroundColor;

    public PaintSurfaceView(Context context) {
        super(context);
        configure(context);
    }

    public PaintSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    private void configure(Context context) {
        setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.OPAQUE);
        backgroundColor = context.getResources().getColor(R.color.main_bg);
        setBackgroundColor(backgroundColor);
        setZOrderOnTop(false);
        renderer = new PaintRenderer();
        setRenderer(renderer);
        // Frames are drawn only after requestRender or a surface change.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // The Handler is tied to the looper of the thread constructing the view, so the fade
        // starts on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PaintSurfaceView.this.fadeBackground();
            }
        }, 300L);
    }

    // Fades the placeholder background out so the GL content shows through.
    private void fadeBackground() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(500L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // Alpha falls linearly as the animation advances. For example, progress 0.4 gives
                // (1 - 0.4) × 255 = 153.
                int fadedColor = Color.argb((int) ((1.0f - progress) * 255.0f), Color.red(getBackgroundColor(PaintSurfaceView.this)), Color.green(getBackgroundColor(PaintSurfaceView.this)), Color.blue(getBackgroundColor(PaintSurfaceView.this)));
                if (progress >= 1.0f) {
                    // The last step clears the red, green and blue channels too, not just alpha.
                    setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else {
                    setBackgroundColor(fadedColor);
                }
            }
        });
        valueAnimator.start();
    }

    public static void startFade(PaintSurfaceView paintSurfaceView) {
        paintSurfaceView.fadeBackground();
    }

    public static int getBackgroundColor(PaintSurfaceView paintSurfaceView) {
        return paintSurfaceView.backgroundColor;
    }

    public void setPaintSource(MosaicItem mosaicItem) {
        renderer.setPaintSource(mosaicItem);
        // A render request is needed because the renderer only flags the change. The texture
        // reload itself happens inside the next frame's draw.
        requestRender();
    }
}

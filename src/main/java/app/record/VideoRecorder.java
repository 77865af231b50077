/*
 * Runs one recording session. start builds the encoder, an EGL context sharing the renderer's, and
 * a window surface on the encoder input. Each capture switches to that surface, draws
 * sourceTexture over the whole frame, stamps and swaps the frame, drains output, then restores the
 * EGL state that was current before. Calls must come on the shared context's GL thread in this
 * order: addStroke and setSourceTexture, then start, then capture repeatedly, then stop, which
 * reports onEnd or onCancel to the stroke.
 */
package app.record;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;

import java.io.File;

import app.paint.debug.Logger2;
import app.paint.render.FboVideoProgram;
import app.stroke.PaintStroke;
import encoder.EglCore;
import encoder.FrameRenderer;
import encoder.MediaEncoder;

/**
 * Records the finish replay to MP4 on the renderer's GL thread: each capture draws the source
 * texture (shared with the renderer's context) into the encoder's input surface, then gives the
 * renderer its own surface back.
 */
public class VideoRecorder {

    /**
     * Settings fixed for one recording; sharedContext must be the renderer's context so that its
     * textures can be read here.
     */
    public static class Config {
        final String outputPath;
        final int width;
        final int height;
        final int bitRate;
        final int frameRate;
        final EGLContext sharedContext;

        public Config(String outputPath, int width, int height, int bitRate, int frameRate, EGLContext sharedContext) {
            this.outputPath = outputPath;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
            this.sharedContext = sharedContext;
        }
    }

    /**
     * Column-major identity matrix, so drawFrame maps the texture onto the frame with no
     * transform.
     */
    private static final float[] IDENTITY = {1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f};

    private Config config;
    private PaintStroke stroke;
    private MediaEncoder encoder;
    private EglCore eglCore;
    private FrameRenderer surface;
    private FboVideoProgram program;
    private int sourceTexture;
    private long frameIndex;
    private boolean ending;

    public void addStroke(PaintStroke stroke) {
        this.stroke = stroke;
    }

    public void setSourceTexture(int textureId) {
        sourceTexture = textureId;
    }

    public void start(Config config) {
        this.config = config;
        frameIndex = 0;
        ending = false;
        try {
            encoder = new MediaEncoder(config.width, config.height, config.bitRate, config.frameRate, new File(config.outputPath));
            // Sharing the given context is what lets sourceTexture, which the renderer created, be
            // sampled on the encoder's context.
            eglCore = new EglCore(config.sharedContext, 0);
            surface = new FrameRenderer(eglCore, encoder.getInputSurface(), true);
            if (stroke != null) {
                stroke.onStart();
            }
        } catch (Exception e) {
            Logger2.log("VideoRecorder", "start failed: " + e);
            // After a failure every field is cleared, so capture returns at once and isFinished
            // reports true.
            release();
        }
    }

    /**
     * Encodes one frame. ending is true once the replay has drawn its last area; the recording may
     * then be stopped.
     */
    public void capture(boolean ending) {
        if (surface == null) return;
        this.ending = ending;
        // The renderer's current display, surfaces and context are saved so they can be made
        // current again once the frame is encoded.
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLContext context = EGL14.eglGetCurrentContext();
        surface.makeCurrent();
        // Built on the first capture of each recording, while the encoder surface is current;
        // release drops it.
        if (program == null) {
            program = new FboVideoProgram(BaseApplication.cur());
            program.initShader();
        }
        GLES20.glViewport(0, 0, config.width, config.height);
        program.drawFrame(IDENTITY, sourceTexture, 0, 1f);
        // Timestamps are in nanoseconds from the frame count, multiplied before dividing to keep
        // precision: at 30 fps frame 3 gets 100000000, which is 0.1 s.
        surface.setPresentationTime(frameIndex++ * 1000000000L / config.frameRate);
        surface.swapBuffers();
        encoder.drainEncoder(false);
        // Without this restore the renderer would keep drawing into the encoder surface.
        EGL14.eglMakeCurrent(display, draw, read, context);
    }

    public boolean isFinished() {
        return ending || surface == null;
    }

    /** Closes the file and tells the stroke it is written. */
    public void stop() {
        // The file counts as written only when at least one frame was captured; otherwise the
        // stroke is cancelled.
        boolean written = encoder != null && frameIndex > 0;
        if (encoder != null) {
            encoder.drainEncoder(true);
        }
        release();
        if (stroke != null) {
            if (written) {
                stroke.onEnd();
            } else {
                stroke.onCancel();
            }
            stroke = null;
        }
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        program = null;
    }
}

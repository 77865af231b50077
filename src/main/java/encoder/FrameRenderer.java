/*
 * Wraps an EGL window surface, made from an EglCore's display and config, around a given Surface.
 * For each frame the caller runs makeCurrent, draws, sets the presentation time, then swaps
 * buffers. releaseSurface decides whether release also frees the underlying Surface or leaves it
 * to its owner.
 */
package encoder;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over the encoder's input surface: what is drawn while it is current goes
 * to the encoder at each swap, stamped with the presentation time set before.
 */
public class FrameRenderer {
    private final EglCore eglCore;
    private final boolean releaseSurface;
    private Surface surface;
    private EGLSurface eglSurface;

    public FrameRenderer(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = EGL14.eglCreateWindowSurface(eglCore.display, eglCore.config, surface, new int[]{EGL14.EGL_NONE}, 0);
        // Creation failure throws at once, so a constructed renderer always holds a usable
        // surface.
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("no EGL window surface");
        }
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.display, eglSurface, eglSurface, eglCore.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * The timestamp is attached to the next swapped frame, so it must be set before swapBuffers.
     */
    public void setPresentationTime(long nanos) {
        EGLExt.eglPresentationTimeANDROID(eglCore.display, eglSurface, nanos);
    }

    public void swapBuffers() {
        EGL14.eglSwapBuffers(eglCore.display, eglSurface);
    }

    public void release() {
        EGL14.eglDestroySurface(eglCore.display, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        // With releaseSurface false the Surface stays valid and its owner must release it.
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}

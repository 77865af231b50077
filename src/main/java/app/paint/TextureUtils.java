package app.paint;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.paint.debug.Logger2;
import render.GlHelper;

/**
 * GL helpers of the number engine (shaders, bitmap textures) and its coordinate maps: picture
 * fractions 0..1 (y down) against GL space -1..1 (y up).
 */
public class TextureUtils {

    /** Returns the shader id, or 0 when it does not compile. */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger2.log("TextureUtils", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Uploads the bitmap into a new linear, edge-clamped texture and returns its id; without a
     * usable bitmap the texture stays empty.
     */
    public static int loadTexture(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return GlHelper.createTexture(bitmap);
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        return ids[0];
    }

    /** Replaces the contents of texture id with the bitmap. */
    public static void updateTexture(int id, Bitmap bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlHelper.uploadBitmap(id, bitmap);
    }

    public static float toRenderX(float x) {
        return GlHelper.toClipX(x);
    }

    public static float toRenderY(float y) {
        return GlHelper.toClipY(y);
    }

    /** Picture (or screen) fractions to GL space: (0.25, 0.25) gives (-0.5, 0.5). */
    public static float[] toClipSpace(float x, float y) {
        return GlHelper.toClip(x, y);
    }

    /** The inverse of toClipSpace. */
    public static float[] toScreenCoords(float x, float y) {
        return new float[]{x / 2f + 0.5f, 0.5f - y / 2f};
    }
}

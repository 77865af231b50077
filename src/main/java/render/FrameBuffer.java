/*
 * Wraps an off-screen render target. create makes an RGBA texture of the given size and attaches
 * it as the colour buffer of a new framebuffer. After that, bind sends drawing into that texture
 * and unbind goes back to the default framebuffer, while getTextureId hands the texture to draws
 * that sample it. Every call needs a current GL context.
 */
package render;

import android.opengl.GLES20;

public class FrameBuffer {
    public int width=0;
    public int height=0;

    private int framebufferId=0;
    /**
     * This stays null until create runs, so calling getTextureId earlier throws
     * NullPointerException when the value is unboxed.
     */
    private Integer textureId;

    private int createTexture(int w, int h, int format){
        int[] textureIds=new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId=textureIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Nearest filtering copies texels without blending, so the texture reads back exactly as
        // it was drawn.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);//缩放模式
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);//环绕模式
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Null data only reserves w×h pixels of storage, and the contents stay undefined until
        // something is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, w, h, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
        return textureId;
    }

    public boolean create(int w,int h){
        width=w;
        height=h;
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        framebufferId=frameBuffers[0];
        textureId=createTexture(width,height,GLES20.GL_RGBA);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

        // Resets both bindings to 0 so that later draws go to the screen and not into this
        // texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return true;
    }

    public void bind(){
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public void unbind(){
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,0);
    }

    public int getTextureId(){
        return textureId;
    }
}

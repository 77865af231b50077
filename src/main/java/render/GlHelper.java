/*
 * Static GL utilities shared by the renderers: compiling shaders, creating textures from bitmaps
 * and uploading to them, reading pixels back out of a texture, and mapping between screen pixels,
 * 0–1 coordinates with y pointing down, and clip space with y pointing up. The texture helpers
 * bind their texture, work on it, then bind 0. readFramebufferBitmap builds its own framebuffer,
 * tears it down afterwards, and restores whichever framebuffer was bound before.
 */
package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class GlHelper {

    public static int compileShader(int type,String shaderCode){
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] status=new int[1];
        GLES20.glGetShaderiv(shader,GLES20.GL_COMPILE_STATUS, status, 0);
        int compileStatus=status[0];
        return shader;
    }

    /**
     * Replaces the texture's whole level-0 image with the bitmap's pixels and size, and keeps the
     * texture's filter and wrap settings.
     */
    public static void uploadBitmap(int texureId,Bitmap bitmap){
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Uses linear filtering for smoothly scaled images, whereas createNearestTexture keeps hard
     * pixel edges.
     */
    public static int createTexture(Bitmap bitmap){
        int[] textureIds=new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId=textureIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    /**
     * Reads the region (x, y, w, h) of textureId, whose size is texWidth×texHeight. x and y follow
     * the GL convention and count from the bottom-left corner. Returns null when the bitmap cannot
     * be allocated.
     */
    public static Bitmap readFramebufferBitmap(int textureId,int texWidth,int texHeight,int x,int y,int w,int h){
        IntBuffer lastFrameBufferBindingReference = IntBuffer.wrap(new int[1]);
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, lastFrameBufferBindingReference);
        int[] frameBuffers=new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        int frameBufferId=frameBuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        int[] renderbuffers=new int[1];
        GLES20.glGenRenderbuffers(1,renderbuffers,0);
        int mRenderbuffer=renderbuffers[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderbuffer);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, texWidth, texHeight);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mRenderbuffer);

        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);

        // Four bytes per RGBA pixel: a 1×1 read needs 4 bytes and a 1080×1920 read needs
        // 8,294,400.
        ByteBuffer pixelBuffer=ByteBuffer.allocateDirect(w*h*4);
        ((Buffer) pixelBuffer).position(0);
        GLES20.glReadPixels(x, y,w,h,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,pixelBuffer);
        ((Buffer) pixelBuffer).rewind();
        try{
            Bitmap result=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(pixelBuffer);
            return result;
        }
        catch (OutOfMemoryError ex){
            return null;
        }
        finally {
            GLES20.glDeleteRenderbuffers(1, IntBuffer.wrap(renderbuffers));
            GLES20.glDeleteFramebuffers(1, IntBuffer.wrap(frameBuffers));
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lastFrameBufferBindingReference.get(0));
        }
    }

    /**
     * Turns a clip point into fractions across the rectangle, with x measured from topLeft's edge
     * and y from its top edge. The result goes into pointCache and is returned, so nothing is
     * allocated. For topLeft (-1,1), bottomRight (1,-1) and clip (0,0.5) the result is (0.5,0.25).
     * Returns null when either corner is null or the point is outside; points on the edges count
     * as inside.
     */
    public static float[] interpolateQuad(float clipX,float clipY,float[] topLeft,float[] bottomRight,float[] pointCache){
        if(bottomRight==null||topLeft==null)
            return null;
        if(clipX>bottomRight[0]||clipX<topLeft[0]||clipY>topLeft[1]||clipY<bottomRight[1])
            return null;
        pointCache[0]=(clipX-topLeft[0])/(bottomRight[0]-topLeft[0]);
        pointCache[1]=(clipY-topLeft[1])/(bottomRight[1]-topLeft[1]);
        return pointCache;
    }

    /**
     * Maps a pixel to clip space. screenX 540 of width 1080 gives (0.5-0.5)*2 = 0, and screenY 0
     * gives +1, because pixel y grows downward while clip y grows upward. Returns null for a zero
     * width or height.
     */
    public static float[] screenToQuad(float screenX,float screenY,int screenWidth,int screenHeight,float[] topLeft,float[] bottomRight, float[] pointCache){//pixel坐标系下
        if(screenWidth==0||screenHeight==0)
            return null;
        float clipX=(screenX/(1f*screenWidth)-0.5f)*2f;
        float clipY=(-(screenY/(1f*screenHeight))+0.5f)*2;

        float[] result=interpolateQuad(clipX,clipY,topLeft,bottomRight,pointCache);
        if(result==null)
            return null;

        return result;
    }

    public static int createNearestTexture(Bitmap bitmap){
        int[] textureIds=new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId=textureIds[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_NEAREST);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    /**
     * Maps 0–1 coordinates with y pointing down to clip space, so (0,0) becomes (-1,1) and (1,1)
     * becomes (1,-1). toClipX and toClipY do one axis each.
     */
    public static float[] toClip(float x, float y){
        return new float[]{(x-0.5f)*2, (-y+0.5f)*2 };
    }

    public static float toClipX(float x){
        return (x-0.5f)*2;
    }

    public static float toClipY(float y){
        return (-y+0.5f)*2;
    }
}

/*
 * Masks a base texture with a second texture on unit 1. That mask is either a PNG template decoded
 * once from the path PathManager derives from maskPath, or a mask texture passed in for each draw.
 * initShader links the program, caches uniform locations and uploads the template, so it must run
 * on the GL thread before drawMask. drawMask picks the mask source from its isReverse flag, tells
 * the shader which one it received, and sets a mode uniform from maskMode.
 */
package app.paint.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;

import app.bitmap.BitmapUtils2;
import app.bitmap.PaintActions;
import app.bitmap.PathManager;
import app.paint.ShaderProgram;
import app.paint.TextureUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import achievement.AssetCipher;

/**
 * 使用SVG模板纹理做遮罩的着色器程序
 */

public class SvgMaskProgram extends ShaderProgram {
    private final String maskMode;
    private final String maskPath;

    private int svgTextureLocation;
    private int orgTextureLocation;
    private int combineMaskLocation;
    private int manheLocation;

    /**
     * Stays 0 if the template PNG cannot be decoded, and then the non-reverse path binds texture 0
     * on unit 1.
     */
    private int svgTexture;//存储模板

    public SvgMaskProgram(Context context, String path, String maskMode) {
        super(context);
        this.maskPath = path;
        this.maskMode = maskMode;
    }

    public void resize(GL10 gl, int w, int h) {

    }

    public void initShader(GL10 gl, EGLConfig config) {
        String vertexCode = null;
        String fragmentCode = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/new_projet_str_video_svg_f.fsh");

        super.linkProgram(vertexCode, fragmentCode);


        svgTextureLocation = GLES20.glGetUniformLocation(programId, "fTextureSvg");
        orgTextureLocation = GLES20.glGetUniformLocation(programId, "fTextureOrg");
        combineMaskLocation = GLES20.glGetUniformLocation(programId, "isCombineMask");

        // The bitmap is recycled right after loadTexture, so its memory is freed once the texture
        // has been created.
        Bitmap svg = BitmapUtils2.decodeFile(PathManager.svgPngPath(maskPath), false);
        if (svg != null && !svg.isRecycled()) {
            svgTexture = TextureUtils.loadTexture(svg);
            svg.recycle();
        }

        manheLocation = GLES20.glGetUniformLocation(programId, "isManhe");
    }

    public void drawMask(float[] matrix, int baseTexture, int combineMask, boolean isReverse) {
        super.applyMatrix(matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, baseTexture);
        GLES20.glUniform1i(orgTextureLocation, 0);  // baseTexture
        // isReverse decides what unit 1 holds: the caller's combineMask when true, the stored
        // template otherwise. The isCombineMask uniform is set from the same flag so the shader
        // knows which one it got; the renderer passes source.fromAssets here.
        if (isReverse) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, combineMask);
            GLES20.glUniform1i(svgTextureLocation, 1);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, svgTexture);
            GLES20.glUniform1i(svgTextureLocation, 1);
        }

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2,
                GLES20.GL_FLOAT, false,
                8, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glVertexAttribPointer(texCoordLocation, 2,
                GLES20.GL_FLOAT, false,
                8, texCoordBuffer);


        // maskMode is tested on every draw, so the isManhe uniform is 1 only when
        // PaintActions.isMystery accepts it.
        if (PaintActions.isMystery(maskMode)) {
            GLES20.glUniform1i(manheLocation, 1);
        } else {
            GLES20.glUniform1i(manheLocation, 0);
        }


        //是否使用传入的遮罩纹理
        GLES20.glUniform1i(combineMaskLocation, isReverse ? 1 : 0);
        // Four vertices as a triangle strip form the two triangles of the quad, drawn with
        // whatever blend state the caller has set.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}

/*
 * Blends three textures (white, mosaic and mask) on a full-screen quad, together with a mask
 * color, through the mid fragment shader. init links the program and caches three sampler
 * locations and one color location. draw must come after init. It binds white, mosaic and mask to
 * units 0, 1 and 2. It sets clamping and nearest filtering on the mask only, uploads the color and
 * draws a four-vertex triangle strip.
 */
package app.paint;

import android.content.Context;
import android.opengl.GLES20;

import achievement.AssetCipher;

public class MosaicEffect extends ShaderProgram {
   private int fTextureMosaicLocation;
   private int fTextureMaskLocation;
   private int fTextureWhiteLocation;
   private int tipMaskColorLocation;

   public MosaicEffect(Context context, PaintSession session) {
      super(context, session, FULL_TEXCOORDS);
   }

   /**
    * The three texture ids go to units 0, 1 and 2 in argument order: white, mosaic, mask.
    */
   public void draw(float[] mvpMatrix, int whiteTexture, int mosaicTexture, int maskTexture, float[] maskColor) {
      super.applyMatrix(mvpMatrix);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, whiteTexture);
      GLES20.glUniform1i(this.fTextureWhiteLocation, 0);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mosaicTexture);
      GLES20.glUniform1i(this.fTextureMosaicLocation, 1);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
      // Texture parameters apply to the texture bound on the active unit, so they are set only
      // after the mask is bound on unit 2. The white and mosaic textures keep whatever parameters
      // they already had.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
      GLES20.glUniform1i(this.fTextureMaskLocation, 2);
      GLES20.glEnableVertexAttribArray(this.positionLocation);
      GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 8, this.vertexBuffer);
      GLES20.glEnableVertexAttribArray(this.texCoordLocation);
      GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
      // maskColor is read from index 0 as one vec4, so it needs at least four floats.
      GLES20.glUniform4fv(this.tipMaskColorLocation, 1, maskColor, 0);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      // Unit 2 is active at this point, so this unbinds only the mask, and units 0 and 1 keep
      // their textures.
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glDisableVertexAttribArray(this.positionLocation);
      GLES20.glDisableVertexAttribArray(this.texCoordLocation);
      GLES20.glBindTexture(36197, 0);
      GLES20.glUseProgram(0);
   }

   public void init() {
      super.linkProgram(AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid_fbo_v.vsh"), AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid.fsh"));
      this.fTextureWhiteLocation = GLES20.glGetUniformLocation(this.programId, "fTextureWhite");
      this.fTextureMosaicLocation = GLES20.glGetUniformLocation(this.programId, "fTextureMosaic");
      this.fTextureMaskLocation = GLES20.glGetUniformLocation(this.programId, "fTextureMask");
      this.tipMaskColorLocation = GLES20.glGetUniformLocation(this.programId, "tipMaskColor");
   }
}

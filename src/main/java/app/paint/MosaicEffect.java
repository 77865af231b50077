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
    * Texture units: 0 white, 1 mosaic, 2 mask. maskColor must hold at least four floats. Ends with
    * no program in use.
    */
   public void draw(float[] mvpMatrix, int whiteTexture, int mosaicTexture, int maskTexture, float[] maskColor) {
      super.applyMatrix(mvpMatrix);
      GLES20.glActiveTexture(33984);
      GLES20.glBindTexture(3553, whiteTexture);
      GLES20.glUniform1i(this.fTextureWhiteLocation, 0);
      GLES20.glActiveTexture(33985);
      GLES20.glBindTexture(3553, mosaicTexture);
      GLES20.glUniform1i(this.fTextureMosaicLocation, 1);
      GLES20.glActiveTexture(33986);
      GLES20.glBindTexture(3553, maskTexture);
      // Only the mask is clamped and sampled nearest, so its texel values reach the shader
      // unblended. These settings persist on maskTexture.
      GLES20.glTexParameteri(3553, 10242, 33071);
      GLES20.glTexParameteri(3553, 10243, 33071);
      GLES20.glTexParameteri(3553, 10241, 9728);
      GLES20.glTexParameteri(3553, 10240, 9728);
      GLES20.glUniform1i(this.fTextureMaskLocation, 2);
      GLES20.glEnableVertexAttribArray(this.positionLocation);
      GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 8, this.vertexBuffer);
      GLES20.glEnableVertexAttribArray(this.texCoordLocation);
      GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 8, this.texCoordBuffer);
      GLES20.glUniform4fv(this.tipMaskColorLocation, 1, maskColor, 0);
      GLES20.glDrawArrays(5, 0, 4);
      GLES20.glBindTexture(3553, 0);
      GLES20.glDisableVertexAttribArray(this.positionLocation);
      GLES20.glDisableVertexAttribArray(this.texCoordLocation);
      GLES20.glBindTexture(36197, 0);
      GLES20.glUseProgram(0);
   }

   public void init() {
      // Shares its vertex shader with MaskWhiteEffect. A uniform name missing from the fragment
      // shader gives location -1, and setting it is silently ignored.
      super.linkProgram(AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid_fbo_v.vsh"), AssetCipher.getInstance().readEncryptedAsset(this.context, "shader/new_color_gl_mid.fsh"));
      this.fTextureWhiteLocation = GLES20.glGetUniformLocation(this.programId, "fTextureWhite");
      this.fTextureMosaicLocation = GLES20.glGetUniformLocation(this.programId, "fTextureMosaic");
      this.fTextureMaskLocation = GLES20.glGetUniformLocation(this.programId, "fTextureMask");
      this.tipMaskColorLocation = GLES20.glGetUniformLocation(this.programId, "tipMaskColor");
   }
}

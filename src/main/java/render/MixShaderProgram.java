/*
 * A shader program that blends four textures. Its fragment shader is read from an encrypted asset,
 * and its vertex shader is the default one that ShaderProgram loads. initUniforms must run on the
 * GL thread with a current context before draw, because it compiles and links the program and
 * looks up the uniform locations that draw writes. draw binds the background, foreground, mask and
 * puzzle textures to units 0 to 3, sets colour and scale uniforms from the owning BrushItem, and
 * draws the full-screen quad from the inherited buffers.
 */
package render;

import android.opengl.GLES20;

import achievement.AssetCipher;
import app.brush.BrushItem;

import com.dorratro.app.base.BaseApplication;

public class MixShaderProgram extends ShaderProgram {
	private int texHandle;
	private int useImageHandle;
	private int owhHandle;
	private int curColorHandle;
	private int textureFboBGHanle;
	private int textureFboFGHanle;
	private int selectMaskColorHandle;
	private int puzzleTexHandle;

	public MixShaderProgram(BrushItem owner) {
		super(owner);
	}

	// 从资源读取片元着色器
	private String loadFragmentShader() {
		return AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/"+ "zy_new_tumo_mix.fsh");
	}

	public void initUniforms() {
		// Passing null makes initProgram fall back to the fbo_v.vsh vertex shader.
		super.initProgram(null,loadFragmentShader());

		texHandle = GLES20.glGetUniformLocation(programId, "uTextureMask");
		textureFboBGHanle = GLES20.glGetUniformLocation(programId, "textureFboBG");
		textureFboFGHanle = GLES20.glGetUniformLocation(programId, "textureFboFG");
		puzzleTexHandle = GLES20.glGetUniformLocation(programId, "uTexturePuzzle");
		curColorHandle = GLES20.glGetUniformLocation(programId, "curColor");
		selectMaskColorHandle = GLES20.glGetUniformLocation(programId, "uSelectMaskColor");
		useImageHandle = GLES20.glGetUniformLocation(programId, "useImage");
		owhHandle = GLES20.glGetUniformLocation(programId, "owh");

	}

	public void draw(float[] matrix, int textureID, int textureFboBG,int textureFBOFg, int textureIDpuzzle, float[] curColor) {
		// applyMatrix makes this program current, and that has to happen first because glUniform
		// calls act on the current program.
		super.applyMatrix(matrix);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureFboBG);
		// A sampler uniform takes the texture unit index, here 0, not the texture ID.
		GLES20.glUniform1i(textureFboBGHanle, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureFBOFg);
		GLES20.glUniform1i(textureFboFGHanle, 1);


		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
		GLES20.glUniform1i(texHandle, 2);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIDpuzzle);
		GLES20.glUniform1i(puzzleTexHandle, 3);

		// colorRgba supplies four floats for the vec4 mask colour.
		GLES20.glUniform4fv(selectMaskColorHandle, 1, owner.colorRgba, 0);
		GLES20.glUniform3f(curColorHandle, curColor[0], curColor[1], curColor[2]);

		// In mode two useImage is always 0; otherwise it is 1 only when the owner has a custom
		// colour.
		if (owner.isModeTwo()) {
			GLES20.glUniform1f(useImageHandle, 0f);
		} else {
			GLES20.glUniform1f(useImageHandle, owner.hasCustomColor() ? 1f : 0f);
		}

		GLES20.glUniform1f(owhHandle, owner.getScale());


		GLES20.glEnableVertexAttribArray(positionHandle);
		// The stride of 8 bytes is 2 floats of 4 bytes each per vertex.
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

		GLES20.glEnableVertexAttribArray(coordHandle);
		GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

		// Four vertices in strip order make two triangles that cover the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		// This unbinds only the active unit, which is still TEXTURE3.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(coordHandle);

		// Leaves no program current, so the next draw must call applyMatrix again.
		GLES20.glUseProgram(0);
	}

}

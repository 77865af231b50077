package recorder;

import android.content.Context;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;

import achievement.AssetCipher;

import app.paint.ShaderProgram;

/**
 * Draws one texture as a four-vertex triangle strip from the inherited vertex and
 * texture-coordinate buffers.
 */
public class DrawFilter extends ShaderProgram {// 继承自 ShaderProgram，使用自定义的着色器程序

    private int orgTextureLocation;// 主纹理采样器 uniform 位置

    /**
     * Passing this leaves vertices where the buffers put them, so size and position come only from
     * the caller's glViewport.
     */
    public final float[] identityMatrix = { // 4×4 单位矩阵，用于不变换几何体
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,// 对角线全 1，其余 0，保持图元原样
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f,
    };


    /**
     * Initializes a new DrawFilter.
     *
     * @param context passed to the ShaderProgram.
     */
    public DrawFilter(Context context) {// 构造函数，接受 Context
        super(context);// 调用 ShaderProgram 的构造函数
    }

    /**
     * Draws a texture into the current viewport.
     *
     * @param mvpMatrix matrix controlling transformation.
     * @param texture1 the texture to draw
     */
    public void drawTexture(float[] mvpMatrix, int texture1) {// 实际绘制一张纹理到当前 FBO

        super.applyMatrix(mvpMatrix);// 上传 MVP 矩阵

        // 设置主纹理单元 0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 );// 激活纹理单元 0
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture1);// 绑定主纹理 texture1 到当前激活单元
        GLES20.glUniform1i(orgTextureLocation, 0);// 将采样器 uniform 设为单元 0（主纹理）


        // Define vertices buffer
        GLES20.glEnableVertexAttribArray(positionLocation);// 启用顶点属性数组（positionLocation）
        // A stride of 2 * 4 bytes means two packed floats per vertex.
        GLES20.glVertexAttribPointer(
                positionLocation,// 属性位置
                2,// 分量数
                GLES20.GL_FLOAT,// 数据类型
                false,// 不需要归一化
                2 * 4,// 步长
                vertexBuffer);// 顶点数据缓冲区

        // Define texture coordinates
        GLES20.glEnableVertexAttribArray(texCoordLocation);// 启用纹理坐标属性数组
        GLES20.glVertexAttribPointer(
                texCoordLocation,// 属性位置
                2,// 分量数
                GLES20.GL_FLOAT,// 数据类型
                false,// 不需要归一化
                2 * 4,// 步长
                texCoordBuffer);// 纹理坐标缓冲区

        // 绘制四边形（TRIANGLE_STRIP 4 个顶点）
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);// 绘制四边形，4 个顶点以三角形带形式绘制

        // 解绑
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);// 解绑纹理
        GLES20.glDisableVertexAttribArray(positionLocation);// 禁用顶点属性数组
        GLES20.glDisableVertexAttribArray(texCoordLocation);// 禁用纹理坐标属性数组

        // No program is left bound after each draw.
        GLES20.glUseProgram(0);// 恢复默认程序（可选）
    }


    /**
     * Initializes the GL(ES) shaders.
     */
    public void initShaders() {
        // Needs a current GL context on the calling thread. Shader sources are decrypted from
        // assets before linking.
        super.linkProgram(
                AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(),"shader/new_color_gl_mid_fbo_v.vsh"
                ),
                AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(),"shader/new_color_gl_org.fsh"));// 链接着色器


        // GL returns -1 if the shader has no fTextureOrg uniform, and glUniform1i with -1 does
        // nothing.
        orgTextureLocation = GLES20.glGetUniformLocation(programId,"fTextureOrg");// 获取 fTextureOrg uniform 位置
    }
}

/*
 * Builds the particle GL program from two shader sources read from assets, and caches its uniform
 * and attribute locations for ParticleBatch. It owns one texture whose image comes from a
 * MosaicItem. setTexture only records the item; the next render call loads it into the same
 * texture id, then binds it to unit 0 along with the matrix uniform. Every GL call here needs a
 * current GL context on the calling thread.
 */
package app.particles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import app.paint.TextureUtils;

import achievement.AssetCipher;
import achievement.EffectStore;

import app.bitmap.BitmapUtils2;

public class ParticleShader {
    private final int program;
    private final int positionLocation;
    private final int colorLocation;
    private final int directionLocation;
    private final int startTimeLocation;
    private final int lifeTimeLocation;
    
    private final int sizeLocation;
    private final int angleLocation;
    private final int matrixLocation;
    private final int timeLocation;
    private final int textureUnitLocation;
    private final int textureId;
    
    private MosaicItem texture;
    private boolean dirty;

    public ParticleShader(Context context) {
        String vertexShader = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/particle_v.vsh");
        
        String fragmentShader = AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur(), "shader/particle_f.fsh");
        
        
        int vertex = TextureUtils.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = TextureUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        // On link failure the program is deleted and a RuntimeException carries the info log, so
        // construction never yields an unlinked program.
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }

        // Locations are looked up by the shader's variable names; GL returns -1 for a name that
        // the linked program lacks or does not use.
        matrixLocation = GLES20.glGetUniformLocation(program, "u_Matrix");
        timeLocation = GLES20.glGetUniformLocation(program, "u_Time");
        positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        colorLocation = GLES20.glGetAttribLocation(program, "a_Color");
        directionLocation = GLES20.glGetAttribLocation(program, "a_DirectionVector");
        startTimeLocation = GLES20.glGetAttribLocation(program, "a_ParticleStartTime");
        
        lifeTimeLocation = GLES20.glGetAttribLocation(program, "a_ParticleLifeTime");
        sizeLocation = GLES20.glGetAttribLocation(program, "a_ParticleSize");
        angleLocation = GLES20.glGetAttribLocation(program, "a_ParticleAngle");
        textureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        // texture is still null at this point, so the initial image is EffectStore's currently
        // selected item.
        textureId = createTexture();
    }

    public int getLifeTimeLocation() {
        return lifeTimeLocation;
    }

    public int getColorLocation() {
        return colorLocation;
    }

    public void setTime(float elapsedSeconds) {
        GLES20.glUniform1f(timeLocation, elapsedSeconds);
    }

    public int getDirectionLocation() {
        return directionLocation;
    }

    public int getStartTimeLocation() {
        return startTimeLocation;
    }

    public int getAngleLocation() {
        return angleLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }
    
    public void loadTexture() {
        // Falls back to the selected item when none was set.
        if(texture == null)
            texture = EffectStore.getInstance().getSelectedItem();
        
        Bitmap bitmap = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), texture.getSrcPath());
        // A missing or recycled bitmap leaves the previous image in place; otherwise the existing
        // texture id is reused.
        if (bitmap != null && !bitmap.isRecycled()) {
            TextureUtils.updateTexture(textureId, bitmap);
        }
    }

    public void setTexture(MosaicItem texture) {
        this.texture = texture;
        // The load is deferred to render, where this program's context is in use.
        dirty = true;
    }

    public int createTexture() {
        if (texture == null) {
            texture = EffectStore.getInstance().getSelectedItem();
            
        }
        final Bitmap bitmap = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), texture.getSrcPath());
        int tekst = TextureUtils.loadTexture(bitmap);
        return tekst;
    }

    public int getSizeLocation() {
        return sizeLocation;
    }

    public void render(float[] mvpMatrix) {
        // set the current program to be used by the graphics pipeline
        GLES20.glUseProgram(program);

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);

        // The flag is cleared before loading, so a load that fails is not retried every frame.
        if (dirty) {
            dirty = false;
            loadTexture();
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The sampler reads unit 0, which matches the unit activated above.
        GLES20.glUniform1i(textureUnitLocation, 0);
    }
}

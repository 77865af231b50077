/*
 * Animates expanding click ripples over a selected area by drawing one quad per active ripple with
 * a shader that reads a mask texture and an image texture. addRipple records start and end times,
 * turns the selection bounds into a normalised rectangle and picks a radius that reaches its
 * farthest corner. draw then sends each ripple's progress, radius and rectangle, along with the
 * owner's colours, as uniforms. A ripple whose end time has passed is drawn once more at full
 * progress and then removed after the loop. init must run before draw.
 */
package render;

import android.opengl.GLES20;

import achievement.AssetCipher;
import app.brush.BrushItem;
import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.model.AreaInfo;
import com.myproject.paintcore.model.ClickAnimationBean;

import java.util.concurrent.CopyOnWriteArrayList;

public class RippleRenderer extends ShaderProgram {

    private int imageLocation;
    private int maskLocation;
    private int rectLocation;
    private int pulseLocation;
    private int radiusLocation;
    private int centerLocation;
    private int sizeLocation;
    private int colorCountLocation;
    private int colorsLocation;
    private int useImageLocation;
    private int maskColorLocation;
    /**
     * draw iterates over a snapshot of this list, so ripples added or removed during a frame do
     * not disturb the loop.
     */
    public CopyOnWriteArrayList<ClickAnimationBean> ripples = new CopyOnWriteArrayList<>();
    /**
     * Scratch list for ripples that ended during the current draw; it is emptied at the end of
     * that draw.
     */
    public CopyOnWriteArrayList<ClickAnimationBean> finishedRipples = new CopyOnWriteArrayList<>();

    public RippleRenderer(BrushItem layer) {
        super(layer);
    }

    private String loadShaderSource() {
        return AssetCipher.getInstance().readEncryptedAsset(BaseApplication.cur().getMainAct(), "glsl/zy_new_mid_f.fsh");
    }

    // Draws one ripple; returns true once its lifetime has ended.
    private boolean drawRipple(ClickAnimationBean ripple) {
        // These defaults apply to a ripple already past its end: full progress and a fixed radius
        // of 2.0 instead of its computed r.
        double progress = 1.0;
        double radius = 2.0;
        boolean finished = true;
        boolean atTail = ripple.endTime <= System.currentTimeMillis();
        if (!atTail) {
            finished = false;
            // Linear progress from 0 to 1. For example, start 1000, end 1500 and now 1250 give 250
            // / 500 = 0.5.
            progress = (System.currentTimeMillis() - ripple.startTime) / ((ripple.endTime - ripple.startTime) * 1.0);
            radius = ripple.r;
        }

        GLES20.glUniform1f(useImageLocation, owner.hasCustomColor() ? 1.0F : 0.0F);
        GLES20.glUniform4fv(maskColorLocation, 1, owner.colorRgba, 0);
        // Sends four vec4 values, so owner.childColors must hold at least 16 floats.
        GLES20.glUniform4fv(colorsLocation, 4, owner.childColors, 0);
        GLES20.glUniform1i(colorCountLocation, owner.colorCount);
        GLES20.glUniform4fv(rectLocation, 1, ripple.rect, 0);
        GLES20.glUniform2fv(centerLocation, 1, ripple.centerPoint, 0);
        GLES20.glUniform1f(radiusLocation, (float) radius);
        GLES20.glUniform1f(pulseLocation, (float) progress);
        GLES20.glUniform1f(sizeLocation, owner.getScale());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        return finished;
    }

    public double distance(float x1, float y1, float x2, float y2) {
        float dX = x1 - x2;
        float dY = y1 - y2;
        return Math.sqrt(dX * dX + dY * dY);
    }

    public void draw(float[] projection, int maskTextureId, int imageTextureId) {
        if (!this.ripples.isEmpty()) {
            super.applyMatrix(projection);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The mask goes to texture unit 0 and the image to unit 1, and the sampler uniforms
            // are set to match.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
            GLES20.glUniform1i(this.maskLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTextureId);
            GLES20.glUniform1i(this.imageLocation, 1);
            GLES20.glEnableVertexAttribArray(super.positionHandle);
            GLES20.glVertexAttribPointer(super.positionHandle, 2, GLES20.GL_FLOAT, false, 8, super.vertexBuffer);
            GLES20.glEnableVertexAttribArray(super.coordHandle);
            GLES20.glVertexAttribPointer(super.coordHandle, 2, GLES20.GL_FLOAT, false, 8, super.texCoordBuffer);
            for (ClickAnimationBean ripple : ripples) {
                if (drawRipple(ripple)) {
                    finishedRipples.add(ripple);
                }
            }
            GLES20.glDisableVertexAttribArray(super.positionHandle);
            GLES20.glDisableVertexAttribArray(super.coordHandle);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glUseProgram(0);
            // Finished ripples are removed only after every ripple has been drawn for this frame.
            if (!finishedRipples.isEmpty()) {
                ripples.removeAll(finishedRipples);
                finishedRipples.clear();
            }
        }
    }

    public void addRipple(ClickAnimationBean ripple) {
        AreaInfo selectItemBean = ripple.selectItemBean;
        ripple.startTime = System.currentTimeMillis();
        ripple.endTime = ripple.startTime + ripple.duration;
        // Dividing the selection bounds by the area's width and height gives 0–1 coordinates; a w
        // or h of 0 makes these values Infinity or NaN.
        float cLTX = selectItemBean.lx / (selectItemBean.w * 1.0f);
        float cLTY = selectItemBean.ly / (selectItemBean.h * 1.0f);
        float cRBX = selectItemBean.rx / (selectItemBean.w * 1.0f);
        float cRBY = selectItemBean.ry / (selectItemBean.h * 1.0f);
        ripple.rect = new float[]{cLTX, cLTY, cRBX, cRBY};
        float cX = ripple.centerPoint[0];
        float cY = ripple.centerPoint[1];
        // The radius is the largest distance from centerPoint to any of the four corners, so at
        // full size the circle covers the whole rectangle. For example, rect (0,0)-(1,1) with
        // centre (0.25,0.25) gives sqrt(0.75²+0.75²) ≈ 1.06. centerPoint is used as given, so it
        // must already be in the same 0–1 space.
        ripple.r = Math.max(Math.max(Math.max(this.distance(cLTX, cLTY, cX, cY), this.distance(cRBX, cRBY, cX, cY)), this.distance(cRBX, cLTY, cX, cY)), this.distance(cLTX, cRBY, cX, cY));
        this.ripples.add(ripple);
    }

    public boolean isEmpty() {
        return ripples.isEmpty();
    }

    public void clear() {
        if (ripples != null) ripples.clear();
    }

    /**
     * Must run before draw. A uniform name missing from the shader leaves its location at -1, and
     * GL ignores uniform calls made with -1.
     */
    public void init() {
        super.initProgram(null, loadShaderSource());
        this.maskLocation = GLES20.glGetUniformLocation(super.programId, "uTextureMask");
        this.imageLocation = GLES20.glGetUniformLocation(super.programId, "uTextureImage");
        this.useImageLocation = GLES20.glGetUniformLocation(super.programId, "useImage");
        this.maskColorLocation = GLES20.glGetUniformLocation(super.programId, "uMaskColor");
        this.colorsLocation = GLES20.glGetUniformLocation(super.programId, "uColors");
        this.colorCountLocation = GLES20.glGetUniformLocation(super.programId, "colorCount");
        this.rectLocation = GLES20.glGetUniformLocation(super.programId, "rect");
        this.centerLocation = GLES20.glGetUniformLocation(super.programId, "cPoint");
        this.radiusLocation = GLES20.glGetUniformLocation(super.programId, "cR");
        this.pulseLocation = GLES20.glGetUniformLocation(super.programId, "p");
        this.sizeLocation = GLES20.glGetUniformLocation(super.programId, "owh");
    }
}

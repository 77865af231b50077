/*
 * Drives a point-sprite burst effect. start creates the shader and a 20-particle batch and fixes
 * the clock origin. burst and emit convert screen coordinates and 0-255 colors and hand particles
 * to a one-shot emitter. draw sets the matrix, texture and time uniforms, then draws the batch.
 * burst and emit do nothing before start, while draw requires it.
 */
package app.particles;

import com.dorratro.app.base.BaseApplication;
import com.myproject.paintcore.bean.mosaic.MosaicItem;

import app.paint.TextureUtils;
import geometry.Direction;
import geometry.Vector3;

public class ParticleEffect {
    private ParticleShader shader;
    private ParticleBatch batch;
    private long startNanos;
    public float elapsedSeconds;

    public void reset() {
    }

    public void start() {
        startNanos = System.nanoTime();
        shader = new ParticleShader(BaseApplication.cur().getMainAct());
        batch = new ParticleBatch(20, startNanos);
    }

    public void burst(float x, float y, int[] color, float lifeTime) {
        if (batch == null)
            return;
        Direction cannonDirection = new Direction(0.2f, 0.2f, 0);
        // Scales 0-255 channels to 0-1, so 255 becomes 1.0, with alpha fixed at 1.
        float[] clr = new float[]{color[0] / 255.0f, color[1] / 255.0f, color[2] / 255.0f, 1f};
        // transform las posiciones para el render
        x = TextureUtils.toRenderX(x);
        y = TextureUtils.toRenderY(y);
        ParticleEmitter emitter = new ParticleEmitter(new Vector3(x, y, 0), clr, 360, 1.0f); // positivo -> antihorario
        // Seconds since start, on the same clock that draw passes as u_Time; this local shadows
        // the public field, which only draw updates.
        float elapsedSeconds = (System.nanoTime() - startNanos) / 1000000000.0f;

        emitter.setColors("#b88bff", "#ffed59", "#ffba76", "#ff6969");
        emitter.emit(batch, cannonDirection, elapsedSeconds, 8, lifeTime, 80.0f);
    }

    public void setTexture(MosaicItem texture) {
        if (shader != null)
            shader.setTexture(texture);
    }

    /**
     * Debuxamos o efecto.
     */
    public void draw(float[] viewProjectionMatrix) {
        elapsedSeconds = (System.nanoTime() - startNanos) / 1000000000.0f;
        // render makes the program current first, which the uniform call that follows needs.
        shader.render(viewProjectionMatrix);
        shader.setTime(elapsedSeconds);
        batch.bindAttributes(shader);
        batch.draw();
    }

    public void emit(float x, float y, int[] color, float lifeTime) {
        // Emits six particles of size 60; burst uses eight of size 80, a slower speed and its own
        // palette.
        emitParticles(x, y, color, lifeTime, 6, 60);
    }

    public void emitParticles(float x, float y, int[] color, float lifeTime, int particles, float size) {

        if (batch == null)
            return;
        Direction cannonDirection = new Direction(0.1f, 0.1f, 0);
        float[] clr = new float[]{color[0] / 255.0f, color[1] / 255.0f, color[2] / 255.0f, 1f};
        // transform las posiciones para el render
        x = TextureUtils.toRenderX(x);
        y = TextureUtils.toRenderY(y);
        ParticleEmitter emitter = new ParticleEmitter(new Vector3(x, y, 0), clr, 360, 1.2f); // positivo -> antihorario
        float elapsedSeconds = (System.nanoTime() - startNanos) / 1000000000.0f;


        emitter.emit(batch, cannonDirection, elapsedSeconds, particles, lifeTime, size);
    }


}

/*
 * Keeps a brush layer's drawing history as a list of offscreen framebuffers, each holding one
 * composited step, and renders each new step from the newest one. pushFrame adds steps with ripple
 * effects, and pushAndRender adds steps that mix particles with colour and mask. Both grow the
 * list up to layer.mode entries, taking buffers from recycled first, and once the list is full
 * they reuse the oldest buffer as the newest. Each change to frames copies its size into
 * layer.strokeCount. setSize and buildFrames must come first, and the texture ids stay
 * Integer.MIN_VALUE until reloadTextures loads them.
 */
package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import app.brush.BrushItem;
import app.draw.ParticleEmitter;
import app.bitmap.BitmapUtils2;
import com.dorratro.app.base.BaseApplication;

import java.util.ArrayList;

public class TrailLayer {
    private final BrushItem layer;
    private String texturePath;
    private int stepCount;
    private int frameSteps;

    private int width;
    private int height;
    /**
     * Integer.MIN_VALUE marks a texture that has not been created; it is replaced only when a
     * usable bitmap loads.
     */
    private int frameTextureId = Integer.MIN_VALUE;

    private int primaryTextureId = Integer.MIN_VALUE;
    private int secondTextureId = Integer.MIN_VALUE;
    /**
     * Identity matrix passed to every renderer, so all quads are drawn untransformed.
     */
    private final float[] modelMatrix = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    private int maskTextureId = Integer.MIN_VALUE;

    /**
     * Created by buildFrames; drawWithMask binds it without a null check, so buildFrames must run
     * first.
     */
    public FrameBuffer contentTarget;
    public FrameBuffer offscreenTarget;
    /**
     * Framebuffers taken out of frames and kept for reuse before any new one is allocated.
     */
    public ArrayList<FrameBuffer> recycled = new ArrayList<>();
    public ArrayList<FrameBuffer> frames = new ArrayList<>();
    /**
     * Index of the current child colour in computeColor, not an index into frames.
     */
    public int currentFrame = 0;
    public float[] currentColor = new float[]{1.0F, 1.0F, 1.0F, 1.0F};

    public TrailLayer(BrushItem layer) {
        // One blend from a colour to the next spans this many computeColor calls.
        frameSteps = 50;
        this.layer = layer;
    }

    private void loadPrimaryTexture() {
        // Skipped when the layer is missing or paused; after upload the bitmap is released through
        // the layer.
        if (layer != null) {
            if (!layer.paused) {
                if (layer.hasImageFile() && layer.loadBaseImage() != null && !layer.loadBaseImage().isRecycled()) {
                    primaryTextureId = GlHelper.createTexture(layer.loadBaseImage());
                    layer.recycleBitmap();
                }
            }
        }
    }

    // Blends between consecutive child colours, advancing one colour every frameSteps calls.
    private float[] computeColor() {
        // Mode two returns the layer's own array, not currentColor.
        if (layer.isModeTwo()) {
            return layer.defaultColor;
        }
        int colorCount = layer.colorCount;
        // With one colour or none, the first RGB values are copied without blending.
        if (colorCount <= 1) {
            currentColor[0] = layer.childColors[0];
            currentColor[1] = layer.childColors[1];
            currentColor[2] = layer.childColors[2];
            return currentColor;
        }
        // These guards keep the step counter within 0..frameSteps and the colour index inside the
        // palette, for example after colorCount shrinks.
        if (stepCount <= 0) stepCount = 0;
        if (stepCount == Integer.MAX_VALUE) stepCount = 0;
        if (currentFrame >= colorCount) currentFrame = 0;
        int currentIndex = currentFrame;
        int nextIndex = currentIndex + 1;
        if (nextIndex >= colorCount) nextIndex = 0;
        float fraction;
        // With frameSteps 50, step 25 gives a fraction of 0.5. Step 50 gives 1.0, resets the
        // counter and advances currentFrame, so the next call blends the following pair at 1/50.
        if (stepCount == frameSteps) {
            stepCount = 0;
            fraction = 1.0F;
        } else {
            fraction = stepCount / (1.0F * frameSteps);
        }
        // childColors is packed as RGBA with a stride of 4, and only RGB is blended;
        // currentColor's alpha is never written, so it stays 1.0.
        currentColor[0] = layer.childColors[currentIndex * 4 + 0] * (1.0F - fraction) + layer.childColors[nextIndex * 4 + 0] * fraction;
        currentColor[1] = layer.childColors[currentIndex * 4 + 1] * (1.0F - fraction) + layer.childColors[nextIndex * 4 + 1] * fraction;
        currentColor[2] = layer.childColors[currentIndex * 4 + 2] * (1.0F - fraction) + layer.childColors[nextIndex * 4 + 2] * fraction;
        if (fraction == 1.0F) currentFrame++;
        stepCount++;
        return currentColor;
    }

    private void loadSecondTexture() {
        if (layer != null) {
            if (!layer.paused) {
                if (layer.hasMaskSource() && layer.loadMask() != null && !layer.loadMask().isRecycled()) {
                    secondTextureId = GlHelper.createTexture(layer.loadMask());
                    layer.recycleMask();
                }
            }
        }
    }

    /**
     * Does not recycle the source bitmap here.
     */
    private void loadFrameTexture() {
        if (layer != null) {
            if (!layer.paused) {
                if (layer.hasResource()) {
                    Bitmap image = layer.loadImage();
                    if (image != null && !image.isRecycled()) {
                        frameTextureId = GlHelper.createNearestTexture(image);
                    }
                }
            }
        }
    }

    /**
     * Stores the path so updateTexturePath reloads only when it changes. Each call creates a new
     * texture and recycles the asset bitmap.
     */
    public void loadMaskTexture() {
        texturePath = layer.shapePath;
        Bitmap maskTexture = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), layer.shapePath);
        if (maskTexture != null && !maskTexture.isRecycled()) {
            maskTextureId = GlHelper.createTexture(maskTexture);
            maskTexture.recycle();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Starts the history with one cleared frame. When the layer has a mask source, the second
     * texture is drawn onto it with fboModel set to 0.0. Then contentTarget is allocated and
     * cleared. Only frames is emptied; recycled keeps its buffers.
     */
    public void buildFrames(BackgroundDrawer drawer, TextureRenderer renderer) {
        frames.clear();
        FrameBuffer first = new FrameBuffer();
        first.create(width, height);
        first.bind();
        drawer.drawDefault(null);
        if (layer.hasMaskSource()) {
            renderer.draw(modelMatrix, getSecondTextureId(), 0.0F);
        }

        first.unbind();
        frames.add(first);
        layer.strokeCount = frames.size();
        contentTarget = new FrameBuffer();
        contentTarget.create(width, height);
        contentTarget.bind();
        drawer.drawDefault(null);
        contentTarget.unbind();
    }

    public void recycleLastFrame() {
        // Never removes the last remaining frame; the removed buffer goes to recycled for the next
        // push.
        if (frames.size() > 1) {
            recycled.add(frames.remove(frames.size() - 1));
            layer.strokeCount = frames.size();
        }
    }

    /**
     * Draws the ripples directly into the newest frame with alpha blending, and does nothing when
     * there are no frames.
     */
    public void drawTop(BackgroundDrawer drawer, TextureRenderer textureRenderer, RippleRenderer rippleRenderer) {
        if (!frames.isEmpty()) {
            FrameBuffer lastFrame = frames.get(frames.size() - 1);
            lastFrame.bind();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            rippleRenderer.draw(modelMatrix, getFrameTextureId(), getMaskTextureId());
            GLES20.glDisable(GLES20.GL_BLEND);
            lastFrame.unbind();
        }
    }

    /**
     * The first pass clears offscreenTarget and renders the particles into it, giving the emitter
     * the surface and layer aspect ratios. The second pass clears target, copies the newest frame
     * into it, and lets the mixer combine the frame texture, the newest frame, the particle layer,
     * the mask and the current colour. Each call advances computeColor by one step.
     */
    public void renderFrame(FrameBuffer target, BackgroundDrawer drawer, TextureRenderer textureRenderer, MixShaderProgram mixer, ParticleEmitter particleEmitter) {
        if (!frames.isEmpty()) {
            if (offscreenTarget == null) {
                offscreenTarget = new FrameBuffer();
                offscreenTarget.create(width, height);
            }
            offscreenTarget.bind();
            drawer.drawDefault(null);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquationSeparate(32774, 32774);
            GLES20.glBlendFuncSeparate(770, 771, 1, 771);
            particleEmitter.render(modelMatrix, width / (1.0F * height), layer.width / (1.0F * layer.height));
            GLES20.glDisable(GLES20.GL_BLEND);
            offscreenTarget.unbind();
            FrameBuffer lastFrame = frames.get(frames.size() - 1);
            target.bind();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            drawer.drawDefault(null);
            textureRenderer.draw(modelMatrix, lastFrame.getTextureId(), 1.0F);
            mixer.draw(modelMatrix, getFrameTextureId(), lastFrame.getTextureId(), offscreenTarget.getTextureId(), getMaskTextureId(), computeColor());
            GLES20.glDisable(GLES20.GL_BLEND);
            target.unbind();
        }
    }

    public void pushAndRender(BackgroundDrawer drawer, TextureRenderer renderer, MixShaderProgram mixer, ParticleEmitter particleEmitter) {
        FrameBuffer frame;
        // Below capacity, the new step goes into a recycled or new buffer appended at the end. At
        // capacity, the oldest buffer is redrawn from the newest and moved to the end: with mode 3
        // and [A, B, C], A is redrawn from C and the list becomes [B, C, A]. With frames empty and
        // mode 0 or less, frames.get(0) throws.
        if (frames.size() < layer.mode) {
            if (!recycled.isEmpty()) {
                frame = recycled.remove(0);
            } else {
                frame = new FrameBuffer();
                frame.create(width, height);
            }
            renderFrame(frame, drawer, renderer, mixer, particleEmitter);
            frames.add(frame);
        } else {
            frame = frames.get(0);
            renderFrame(frame, drawer, renderer, mixer, particleEmitter);
            frames.remove(frame);
            frames.add(frame);
        }
        layer.strokeCount = frames.size();
    }

    /**
     * Edits the given frame in place. It is first copied into contentTarget so the mixer reads the
     * copy while colorFrame is the bound target. colorFrame is not cleared, so the mix lands on
     * its existing content.
     */
    public void drawWithMask(FrameBuffer colorFrame, BackgroundDrawer drawer, TextureRenderer renderer, MixShaderProgram mixer, ParticleEmitter particleEmitter) {
        if (!frames.isEmpty()) {
            if (offscreenTarget == null) {
                offscreenTarget = new FrameBuffer();
                offscreenTarget.create(width, height);
            }
            contentTarget.bind();
            drawer.drawDefault(null);
            renderer.draw(modelMatrix, colorFrame.getTextureId(), 1.0F);
            contentTarget.unbind();
            offscreenTarget.bind();
            drawer.drawDefault(null);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquationSeparate(32774, 32774);
            GLES20.glBlendFuncSeparate(770, 771, 1, 771);
            particleEmitter.render(modelMatrix, width / (1.0F * height), layer.width / (1.0F * layer.height));
            GLES20.glDisable(GLES20.GL_BLEND);
            offscreenTarget.unbind();
            colorFrame.bind();
            mixer.draw(modelMatrix, getFrameTextureId(), contentTarget.getTextureId(), offscreenTarget.getTextureId(), getMaskTextureId(), computeColor());
            colorFrame.unbind();
        }
    }

    /**
     * Returns 0 when there is no frame.
     */
    public int getTopFrameId() {
        return frames.isEmpty() ? 0 : frames.get(frames.size() - 1).getTextureId();
    }

    /**
     * Drops references to every buffer and resets the stroke count to 0.
     */
    public void clear() {
        recycled.clear();
        frames.clear();
        layer.strokeCount = 0;
    }

    /**
     * Clears the contents of every frame, moves them all into recycled (discarding what recycled
     * held) and keeps only the first as the single frame. Throws IndexOutOfBoundsException when
     * frames is empty.
     */
    public void rotateFrames(BackgroundDrawer backgroundDrawer) {
        for (FrameBuffer frame : frames) {
            frame.bind();
            backgroundDrawer.drawDefault(null);
            frame.unbind();
        }
        recycled.clear();
        recycled.addAll(frames);
        frames.clear();
        frames.add(recycled.remove(0));
        layer.strokeCount = frames.size();
    }

    /**
     * Clears target, copies the newest frame into it and draws the ripples on top with alpha
     * blending.
     */
    public void drawSimple(FrameBuffer target, BackgroundDrawer backgroundDrawer, TextureRenderer textureRenderer, RippleRenderer rippleRenderer) {
        if (!frames.isEmpty()) {
            target.bind();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            backgroundDrawer.drawDefault(null);
            FrameBuffer lastFrame = frames.get(frames.size() - 1);
            textureRenderer.draw(modelMatrix, lastFrame.getTextureId(), 1.0F);
            rippleRenderer.draw(modelMatrix, getFrameTextureId(), getMaskTextureId());
            GLES20.glDisable(GLES20.GL_BLEND);
            target.unbind();
        }
    }

    /**
     * Follows the same ring-buffer rules as pushAndRender, but each step is produced by
     * drawSimple.
     */
    public void pushFrame(BackgroundDrawer backgroundDrawer, TextureRenderer textureRenderer, RippleRenderer rippleRenderer) {
        FrameBuffer frame;
        if (frames.size() < layer.mode) {
            if (!recycled.isEmpty()) {
                frame = recycled.remove(0);
            } else {
                frame = new FrameBuffer();
                frame.create(width, height);
            }
            drawSimple(frame, backgroundDrawer, textureRenderer, rippleRenderer);
            frames.add(frame);
        } else {
            frame = frames.get(0);
            drawSimple(frame, backgroundDrawer, textureRenderer, rippleRenderer);
            frames.remove(frame);
            frames.add(frame);
        }
        layer.strokeCount = frames.size();
    }

    public void drawLast(BackgroundDrawer backgroundDrawer, TextureRenderer textureRenderer, MixShaderProgram mixShaderProgram, ParticleEmitter particleEmitter) {
        if (!frames.isEmpty()) {
            FrameBuffer lastFrame = frames.get(frames.size() - 1);
            drawWithMask(lastFrame, backgroundDrawer, textureRenderer, mixShaderProgram, particleEmitter);
        }
    }

    public int getMaskTextureId() {
        return maskTextureId;
    }

    /**
     * Draws with the caller's projection into whatever target is currently bound, not into a frame
     * of its own.
     */
    public void drawWithColor(float[] projection, TextureRenderer textureRenderer) {
        if (!frames.isEmpty()) {
            textureRenderer.draw(projection, frames.get(frames.size() - 1).getTextureId(), 1.0F);
        }
    }

    public int getSecondTextureId() {
        return secondTextureId;
    }

    public int getFrameTextureId() {
        return frameTextureId;
    }

    /**
     * Reloads only for a non-empty path that differs from the last one. It uploads into the
     * existing mask texture, so loadMaskTexture must have created it first.
     */
    public void updateTexturePath() {
        String path = layer.shapePath;
        if (!TextUtils.isEmpty(path)) {
            if (!path.equals(texturePath)) {
                texturePath = path;
                Bitmap maskTexture = BitmapUtils2.loadBitmapFromAsset(BaseApplication.cur(), path);
                if (maskTexture != null && !maskTexture.isRecycled()) {
                    GlHelper.uploadBitmap(maskTextureId, maskTexture);
                    maskTexture.recycle();
                }
            }
        }
    }

    /**
     * The first three loaders do nothing while the layer is paused, but the mask texture is always
     * created again.
     */
    public void reloadTextures() {
        loadFrameTexture();
        loadPrimaryTexture();
        loadSecondTexture();
        loadMaskTexture();
    }
}

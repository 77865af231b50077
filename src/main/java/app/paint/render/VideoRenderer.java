/*
 * Shows a video texture either directly or through a composite pass with two area colours, a mask
 * and particles, and can record the composited result. onSurfaceCreated builds the camera, loads
 * the texture source and sets up the four shader programs. onSurfaceChanged sets the viewport and
 * fits the projection to the video's aspect ratio. In composite mode each frame updates
 * frameBuffer, composes source, colours, mask and particles into prevFrameBuffer with alpha
 * blending, then draws that buffer on screen with the camera transform. Public setters change
 * mode, colours, progress and recording state, which the next frame reads.
 */
package app.paint.render;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.myproject.paintcore.model.AreaInfo;

import app.bitmap.AppConfig;
import app.bitmap.PathManager;
import app.paint.GlFrameBuffer;
import app.paint.MatrixStack;
import app.paint.debug.Logger2;
import app.particles.ParticleEffect;
import app.record.VideoRecorder;
import app.stroke.PaintStroke;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer {

    private final TextureSource source;
    private final RoundVideoFilter frameProgram;
    private final MaskedBlendFilter blendProgram;
    private final SvgMaskProgram maskProgram;
    private FboVideoProgram fboProgram;
    private ParticleEffect overlay;
    private VideoRecorder recorder;
    private GlFrameBuffer prevFrameBuffer;
    private GlFrameBuffer frameBuffer;
    private int viewportWidth, viewportHeight;
    private int videoWidth, videoHeight;//视频原始宽和高
    /**
     * Created in onSurfaceCreated; updateCamera and updateProjection use it, so frames can only be
     * drawn after that callback.
     */
    private MatrixStack camera; // 视角
    private float[] areaColor1 = new float[]{0f, 0f, 0f, 0f};
    private float[] areaColor2 = new float[]{0f, 0f, 0f, 0f};
    private float[] transform = new float[]{
            1.0f, 0f, 0f, 0f,
            0f, 1.0f, 0f, 0f,
            0f, 0f, 1.0f, 0f,
            0f, 0f, 0f, 1.0f
    };//最终绘制矩阵
    /**
     * Used for all offscreen passes, so they fill the buffer without the camera's scale and
     * offset.
     */
    private final float[] IDENTITY = new float[]{
            1.0f, 0f, 0f, 0f,
            0f, 1.0f, 0f, 0f,
            0f, 0f, 1.0f, 0f,
            0f, 0f, 0f, 1.0f
    };

    private final boolean recordingEnabled; // 是否录制视频开关
    private final String outputPath; // 视频保存路径
    private final int sourceTexture; // 视频原图

    private float offsetX = 0;
    private float offsetY = 0;
    private float scale = 1.0f; // 视频默认处理缩放
    private boolean overlayPending = false; // 粒子特效是否等待
    /**
     * Passed to recorder.capture on every recording frame; requestCapture sets it and only
     * onSurfaceCreated clears it.
     */
    private boolean captureRequested = false;

    public boolean directDraw = false; // 是否直接绘制原始视频 true 不绘制转胶卷和合成
    /**
     * updateRecording reads 1 as start, 2 as capturing and 3 as waiting to stop, and returns it to
     * 0.
     */
    public int recordState = 0; // 不录制
    public float intensity = 0.0f; // 自动进度
    public boolean flipY = false; // 是否使用自动进度

    public VideoRenderer(Context context, String maskPath, String path, int sourceTexture, boolean directDraw) {
        this.sourceTexture = sourceTexture;
        this.directDraw = directDraw;
        source = new TextureSource(maskPath);
        frameProgram = new RoundVideoFilter(context, maskPath);
        blendProgram = new MaskedBlendFilter(context, maskPath);
        maskProgram = new SvgMaskProgram(context, maskPath, path);
        fboProgram = new FboVideoProgram(context);
        overlay = new ParticleEffect();
        recordingEnabled = AppConfig.isOpenRecordMp4();
        outputPath = PathManager.saveVideoPath(maskPath);
    }

    /**
     * 绘制处理视频
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        // 更新矩阵
        updateCamera();
        // In direct mode only the source is drawn, with the identity matrix, so the transform
        // computed above is not applied.
        if (directDraw) {
            // 直接绘制原视频，画面不转胶卷
            frameProgram.drawFrame(IDENTITY, sourceTexture, source.getTextureId());
        } else {
            // Both buffers take the viewport size at the first composite frame. onSurfaceChanged
            // does not resize them; only clearColors and onSurfaceCreated drop them so they are rebuilt.
            if (prevFrameBuffer == null) {
                prevFrameBuffer = new GlFrameBuffer();
                prevFrameBuffer.create(viewportWidth, viewportHeight, true);
            }


            if (frameBuffer == null) {
                //初始化frameBuffer
                frameBuffer = new GlFrameBuffer();
                frameBuffer.create(viewportWidth, viewportHeight, true);

                frameBuffer.bind();
                // The first pass seeds frameBuffer with texture -1 and flag 0. Later frames pass
                // frameBuffer's own texture with flag 1, so each touch pass takes the previous
                // content as input.
                blendProgram.drawTouch(IDENTITY, -1, 0, areaColor1, areaColor2, source.getMaskId(), source.fromAssets);
                frameBuffer.unbind();

            } else {
                frameBuffer.bind();
                blendProgram.drawTouch(IDENTITY, frameBuffer.getTextureId(), 1, areaColor1, areaColor2, source.getMaskId(), source.fromAssets);
                frameBuffer.unbind();
            }

            // The composite is built offscreen at viewport size. It is then shown on screen and,
            // while recording, also used as the recorder's source texture.
            prevFrameBuffer.bind();//bind prevFrame
            //draw source
            frameProgram.drawFrame(IDENTITY, sourceTexture, source.getTextureId());

            //绘制当前笔迹
            GLES20.glEnable(GLES20.GL_BLEND);
            // Alpha blending lays the colour pass, mask and particles over the source frame drawn
            // first.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            //draw curframe
            blendProgram.drawTouch(IDENTITY, frameBuffer.getTextureId(), 1, areaColor1, areaColor2, source.getMaskId(), source.fromAssets);
            //draw mask
            maskProgram.drawMask(IDENTITY, source.getTextureId(), source.getMaskId(), source.fromAssets);

            //draw overlay
            if (overlayPending) {
                // 如果等待的粒子特效，绘制粒子特效
                overlay.draw(transform);
            }
            GLES20.glDisable(GLES20.GL_BLEND);


            prevFrameBuffer.unbind();

            // Only this draw uses transform, so scale and offset move the finished composite on
            // screen.
            fboProgram.drawFrame(transform, prevFrameBuffer.getTextureId(), flipY ? 1 : 0, intensity);

            if (recordingEnabled) {
                updateRecording();
            }
        }
    }

    private void updateRecording() {
        if (recorder == null) return;
        if (recordState == 3) {
            //record finished
            if (recorder.isFinished()) {
                // State 3 ends only once the recorder reports it has finished; until then every
                // frame checks again.
                recorder.stop();
                recordState = 0;
            }
        } else if (recordState == 1) {
            //ready to record

            if (videoWidth < 0) return;
            // Width is capped at 720 and height is scaled to match, rounded down to an even
            // number. A 1000x1333 video gives 720x958, since 1333*720/1000 = 959 and 959/2*2 =
            // 958; videos 720 or less wide keep their size.
            final int width = Math.min(videoWidth, 720);
            final int height = videoWidth > 720 ? (videoHeight * 720 / videoWidth) / 2 * 2 : videoHeight;
            VideoRecorder.Config config = new VideoRecorder.Config(outputPath, width, height,
                    1000000, 30, EGL14.eglGetCurrentContext());
            //start record
            recorder.start(config);
            // prevFrameBuffer exists here because recording runs only after the composite pass has
            // created it.
            recorder.setSourceTexture(prevFrameBuffer.getTextureId());
            recordState = 2;
        } else if (recordState == 2) {
            recorder.capture(captureRequested);
        }
    }

    /**
     * 设置更新矩阵
     */
    public void updateCamera() {
        // push and pop wrap the scale and translate, so the stored projection and view stay
        // unchanged and offsets do not build up from frame to frame.
        camera.push();
        camera.scale(scale, scale, scale);
        camera.translate(offsetX, offsetY, 0f);
        transform = camera.getMvpMatrix();
        camera.pop();
    }

    /**
     * 设置自动进度
     */
    public void setIntensity(float value) {
        intensity = value;
    }

    /**
     * 设置颜色B
     */
    public void setColorB(AreaInfo info) {
        // Setting either colour leaves direct mode, so the next frame composites.
        directDraw = false;
        if (areaColor2 == null) {
            areaColor2 = new float[]{info.getAreaColor()[0] / 255f, info.getAreaColor()[1] / 255f, info.getAreaColor()[2] / 255f, info.getAreaColor()[3] / 255f};
        } else {
            // Channels arrive as 0-255 and are stored as 0-1 in the same array that drawTouch
            // reads; for example (255, 128, 0, 255) becomes (1.0, about 0.502, 0.0, 1.0).
            areaColor2[0] = info.getAreaColor()[0] / 255f;
            areaColor2[1] = info.getAreaColor()[1] / 255f;
            areaColor2[2] = info.getAreaColor()[2] / 255f;
            areaColor2[3] = info.getAreaColor()[3] / 255f;
        }
    }

    /**
     * 添加粒子特效
     */
    public void addOverlay(float contentWidth, float contentHeight, int[] colors,
                           float fRadiusMax, int fRadiusMin, float fSize) {
        if (overlay != null) {
            // The flag keeps particles drawn on every composite frame until clearOverlay or
            // onSurfaceCreated resets it.
            overlayPending = true;
            overlay.emitParticles(contentWidth, contentHeight, colors, fRadiusMax, fRadiusMin, fSize);
        }
    }

    public void updateProjection(int width, int height) {
        final float scale = 1;
        // One axis stays at ±1 and the other is scaled by the two aspect ratios. A 1080x1920
        // surface showing a 1080x1920 video takes the last branch, with y at ±(0.5625/0.5625) =
        // ±1.
        float video_ratio = (float) source.getSize().getWidth() / source.getSize().getHeight();
        float surface_ratio = (float) width / height;
        if (width > height) {
            if (video_ratio > surface_ratio) {
                camera.setOrtho(-surface_ratio / video_ratio, surface_ratio / video_ratio,
                        -scale, scale, 3, 7);
            } else {
                camera.setOrtho(-surface_ratio / video_ratio, surface_ratio / video_ratio,
                        -scale, scale, 3, 7);
            }
        } else {
            if (video_ratio > surface_ratio) {
                camera.setOrtho(-scale, scale,
                        -scale / surface_ratio * video_ratio, scale / surface_ratio * video_ratio,
                        3, 7);
            } else {
                camera.setOrtho(-scale, scale,
                        -video_ratio / surface_ratio, video_ratio / surface_ratio,
                        3, 7);
            }
        }
        // The eye sits at z 3.8, between the near plane at 3 and the far plane at 7, so the quad
        // at z 0 is inside the view volume.
        camera.setLookAt(0, 0, 3.8f,
                0, 0, 0, 0, 1, 0);
    }

    public void setRecordState(int state) {
        this.recordState = state;
    }

    public void submitFrame(PaintStroke stroke) {
        if (recorder != null) {
            recorder.addStroke(stroke);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        camera = new MatrixStack();

        // A newly created surface gets fresh GL objects here on the GL thread. The frame buffers
        // and transient flags are reset, and onDrawFrame rebuilds the buffers at the current
        // viewport size.
        source.load();
        frameProgram.initProgram();
        blendProgram.initLocations(gl, config);
        maskProgram.initShader(gl, config);
        fboProgram.initShader();
        overlay.start();

        if (recordingEnabled) {
            recorder = new VideoRecorder();
        }

        prevFrameBuffer = null;
        frameBuffer = null;
        overlayPending = false;
        captureRequested = false;
        intensity = 0.0f;
        flipY = false;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        // 根据图片比率 进行拉伸或者缩放 实际上是修改 transform 最终传递给shader 的matrix
        GLES20.glViewport(0, 0, width, height);
        frameProgram.onSurfaceChanged(gl, width, height);
        blendProgram.onSurfaceChanged(gl, width, height);
        maskProgram.resize(gl, width, height);
        fboProgram.resize(gl, width, height);
        // Projection and scale are fitted only when the source reports a size; otherwise the
        // projection stays unset.
        if (source.getSize() != null) {
            //fit screen
            updateProjection(width, height);
            videoWidth = source.getSize().getWidth();
            videoHeight = source.getSize().getHeight();

            if (width != height && width != 0 && videoWidth != 0 && videoHeight != 0) {
                // scale is the surface height divided by the video height fitted to the surface
                // width. A 1080x2160 surface with a 1080x1920 video gives 2160 /
                // ((1080/1080)*1920) = 1.125. Square surfaces, zero width and zero video sizes
                // keep the previous scale.
                scale = height / ((width / (videoWidth * 1f)) * videoHeight);
                Logger2.debug("render_debug", "scale:" + scale);
            }


        }
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }


    public void setColorA(AreaInfo info) {// 设置颜色A
        directDraw = false;
        if (areaColor1 == null) {
            areaColor1 = new float[]{info.getAreaColor()[0] / 255f, info.getAreaColor()[1] / 255f, info.getAreaColor()[2] / 255f, info.getAreaColor()[3] / 255f};
        } else {
            areaColor1[0] = info.getAreaColor()[0] / 255f;
            areaColor1[1] = info.getAreaColor()[1] / 255f;
            areaColor1[2] = info.getAreaColor()[2] / 255f;
            areaColor1[3] = info.getAreaColor()[3] / 255f;
        }
    }

    /**
     * Returns to direct drawing. The buffers are destroyed and set to null, so the next composite
     * frame creates them fresh and reseeds frameBuffer.
     */
    public void clearColors() {
        directDraw = true;
        if (prevFrameBuffer != null) {
            prevFrameBuffer.destroy();
        }
        if (frameBuffer != null) {
            frameBuffer.destroy();
        }
        prevFrameBuffer = null;
        frameBuffer = null;
        areaColor1 = new float[]{0, 0, 0, 0};
        areaColor2 = new float[]{0, 0, 0, 0};
    }


    public void clearOverlay() {
        overlayPending = false;
    }

    public void requestCapture() {
        this.captureRequested = true;
    }

    public void release() {
        if (prevFrameBuffer != null) {
            prevFrameBuffer.destroy();
        }
        if (frameBuffer != null ) {
            frameBuffer.destroy();
        }
        if (recordingEnabled && recorder != null) {
            recorder.release();
        }
        if(overlay != null) {
            overlay.reset();
        }
    }
}

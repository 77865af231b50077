/*
 * Renders a queue of VideoFrame descriptions into an encoded video file on its own handler thread.
 * start2 queues a start message. Handling it builds the encoder, an EGL window surface on the
 * encoder's input surface and a DrawFilter, then schedules drawFrame every 16 ms. Each drawFrame
 * works from the head of the config's frame list. It uploads background, subtitle and overlay
 * textures only when that head entry changes, blends them, stamps a presentation time from
 * frameIndex and swaps. When the list empties, the encoder is drained to end of stream. stop
 * queues a finish step, which deletes output that never reached the end, and then quits the
 * thread.
 */
package recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.dorratro.app.base.BaseApplication;

import app.bitmap.BitmapUtils2;

import app.paint.TextureUtils;

import achievement.LocalizedImages;

import encoder.EglCore;
import encoder.FrameRenderer;
import encoder.MediaEncoder;

import frame.VideoFrame;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Graba un video renderizando los frames con OpenGL en un hilo propio.
 */

public class VideoRecorder{

    /**
     * Set to false by prepare and back to true by stopRecording once end of stream is drained.
     * While true, drawFrame and the render loop do nothing. While false, finishRecording deletes
     * the output file.
     */
    private boolean finished = true;

    /**
     * Settings for one recording. The frames list is the caller's own list object, and drawFrame
     * removes entries from its head, so that list empties as recording proceeds.
     */
    public static class EncoderConfig {
        public final String outputPath;                   // Ruta del archivo de salida
        public final ArrayList<VideoFrame> frames;        // Lista de frames a renderizar
        public final int width;                           // Ancho del video
        public final int height;                          // Alto del video
        public final int bitRate;                        // Tasa de bits
        public final int frameRate;                       // FPS del video
        public final  EGLContext eglContext;              // Contexto OpenGL

        public EncoderConfig(String outputPath, ArrayList<VideoFrame> frames, int width, int height, int bitRate, int frameRate, EGLContext eglContext) {
            this.outputPath = outputPath;
            this.frames = frames;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.frameRate = frameRate;
            this.eglContext = eglContext;
        }

        /**
         * Leaves out frameRate and the frame list.
         */
        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitRate + " to '" + outputPath + "' ctxt=" + eglContext;
        }
    }

    /**
     * Runs every recorder message on the handler thread's looper. The recorder is held weakly, so
     * messages that arrive after it has been collected are dropped.
     */
    public static class RecorderHandler extends Handler {
        private WeakReference<VideoRecorder> recorderRef;

        public RecorderHandler(VideoRecorder recorder, Looper looper) {
            super(looper);
            recorderRef = new WeakReference<>(recorder);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoRecorder recorder = recorderRef.get();
            if (recorder == null) {
                return;
            }
            int what = msg.what;
            Object obj = msg.obj;
            if (what == MSG_START) {
                recorder.prepare((EncoderConfig) obj);
            } else if (what == MSG_QUIT) {
                // Quitting discards messages still queued, including the pending 16 ms render
                // runnable. Clearing handlerThread makes the next start2 create a fresh thread and
                // handler.
                Looper.myLooper().quit();
                recorder.handlerThread = null;
                recorder.recording = false;
            } else if (what == MSG_RENDER) {
                recorder.drawFrame();
            } else if (what == MSG_FINISH) {
                recorder.finishRecording();
            }
        }
    }

    private static final int MSG_START = 0;             // Iniciar grabación

    private static final int MSG_QUIT = 2;              // Cerrar hilo

    private static final int MSG_RENDER = 3;            // Renderizar un frame

    private static final int MSG_FINISH = 5;       // Finalizar grabación

    private HandlerThread handlerThread;        // Hilo donde se encola la grabación

    /**
     * Volatile so that writes made on the handler thread are seen by start2 on its caller's
     * thread. While this is true, start2 ignores calls.
     */
    public volatile boolean recording;

    /**
     * Drives each presentation time. It is also compared with the head entry's endFrameIndex to
     * decide when that entry leaves the list.
     */
    public int frameIndex = 0;                  // Número de frames ya renderizados

    private Handler handler;                    // Handler principal para comunicación interna

    /**
     * A long, so frameIndex * nanosPerSecond is computed in 64-bit arithmetic rather than
     * overflowing an int.
     */
    public final long nanosPerSecond = 1000000000;

    private Callback2 mListener;                   // Listener para eventos de progreso.

    private MediaEncoder mEncoder;

    private FrameRenderer mFullScreen;

    private EncoderConfig mConfig;

    private EglCore mEglCore;


    /**
     * GL texture names for the three layers, null when a layer has nothing to show. They are
     * reloaded only when the head frame entry changes.
     */
    private Integer backgroundTexture ;
    private Integer overlayTexture ;
    private Integer subtitleTexture ;


    /**
     * Pixel sizes of the bitmaps last uploaded, used for aspect ratios and overlay placement. The
     * defaults of 1 give a 1:1 ratio, so a white fallback background with no subtitle ever loaded
     * fills a square as wide as the output.
     */
    private int overlayWidth=1;
    private int overlayHeight=1;

    private int backgroundWidth=1;
    private int backgroundHeight=1;

    private int subtitleWidth=1;
    private int subtitleHeight=1;


    /**
     * currentPath is the text last turned into the overlay texture. fromBitMap says the overlay
     * came from a frame's overlayBitmap. lastFrame is the entry whose textures are loaded,
     * compared by reference.
     */
    private String currentPath;
    private boolean fromBitMap=false;
    private VideoFrame lastFrame;

    /**
     * Inicia la grabación.
     */
    public void start2(EncoderConfig config) {
        // Calls are ignored while recording. The handler thread is created on demand and reused
        // by later recordings until stop quits it.
        if (recording)
                return;
        // onStart runs on the caller's thread, before the start message is queued.
        if (mListener != null) {
            mListener.onStart();
        }
        this.recording = true;
        if (handlerThread == null) {
            this.handlerThread = new HandlerThread("ShareVideoRecord");
            handlerThread.start();
            this.handler = new RecorderHandler(this, handlerThread.getLooper());
        }
        // prepare runs later on the handler thread, so start2 returns before the encoder exists.
        handler.sendMessage(handler.obtainMessage(MSG_START, config));
    }


    /**
     * Created and used only on the handler thread, where the EGL surface is current.
     */
    private DrawFilter mFilter;


    /**
     * Builds the pipeline on the handler thread. The EglCore shares config.eglContext, and the
     * FrameRenderer draws onto the encoder's input surface, so each swap hands one frame to the
     * encoder.
     */
    private void prepare(EncoderConfig config) {
        finished = false;
        mConfig = config;
        try {
            mEncoder = new MediaEncoder(
                    config.width, config.height,
                    config.bitRate, config.frameRate, new File(config.outputPath
            ));
            mEglCore = new EglCore(config.eglContext, 1);
            mFullScreen = new FrameRenderer(mEglCore, mEncoder.getInputSurface(), true);
            mFullScreen.makeCurrent(); // Asegurarse de que el contexto EGL esté activo antes de crear el filtro


            mFilter = new DrawFilter(BaseApplication.cur().getMainAct()); // Importante: crear el DrawFilter en el mismo hilo que la EGLSurface.
            mFilter.initShaders();


            // Self-rescheduling render loop: each run draws one frame and reposts itself 16 ms
            // later, stopping once recording is false or finished is true. Timestamps come from
            // frameIndex, so this tick rate does not set the output frame rate.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!recording || finished)
                        return;
                    drawFrame();
                    handler.postDelayed(this, 16);
                }
            }, 16);



        } catch (Exception e) {
            // Tears down the partly built pipeline through finishRecording. Because finished is
            // still false, this deletes any output file and then calls onFinished.
            VideoRecorder.this.logError(e);
            finishRecording();
            recording = false;
        }
    }

    public void logError(Exception e) {
        e.printStackTrace();
    }

    /**
     * Deletes the name only when present; callers then set the field to null themselves.
     */
    private void deleteTexture(Integer texture) {
        if (texture != null) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }


    /**
     * Composites and submits one output frame. It runs on the handler thread, from the render loop
     * or from MSG_RENDER.
     */
    private void drawFrame() {


        try {
            if (finished) {
                return;
            }
            // An empty list means every entry is done. stopRecording then drains to end of stream
            // and sets finished, which halts the render loop.
            if (mConfig.frames.isEmpty()) {
                stopRecording();
                return;
            }
            final VideoFrame currentFrame = mConfig.frames.get(0);

            // The entry is removed when frameIndex reaches its endFrameIndex, yet it is still
            // drawn this one time. For example, with endFrameIndex 30 it is shown through index
            // 30, and index 31 uses the next entry.
            if (frameIndex == currentFrame.endFrameIndex) {
                mConfig.frames.remove(currentFrame);

            }


            // Called before each new frame is submitted; only finishRecording and stopRecording
            // pass true.
            mEncoder.drainEncoder(false);

            mFullScreen.makeCurrent();

            GLES20.glViewport(0, 0, mConfig.width, mConfig.height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);


             // Textures are rebuilt only when the head entry changes, so an entry spanning many
             // frames is decoded and uploaded once.
             if (currentFrame!=lastFrame){

                // Decoded with argument 2, whereas the image path below uses 1. A missing path or
                // a failed decode removes the subtitle layer.
                if (!TextUtils.isEmpty(currentFrame.subtitlePath)) {
                    Bitmap bitmap = BitmapUtils2.decodeSampled(currentFrame.subtitlePath, 2, false);
                    if (bitmap != null) {
                        subtitleWidth = bitmap.getWidth();
                        subtitleHeight = bitmap.getHeight();
                        if (subtitleTexture != null) {
                            GLES20.glDeleteTextures(1, new int[]{subtitleTexture}, 0);
                        }
                        subtitleTexture = TextureUtils.loadTexture(bitmap);
                        bitmap.recycle();
                    } else {
                        deleteTexture(subtitleTexture);
                        subtitleTexture = null;
                    }
                } else {
                    deleteTexture(subtitleTexture);
                    subtitleTexture = null;
                }


                // With no image path and no title image, the background comes from backgroundPath
                // or is cleared. Otherwise the title bitmap or imagePath is used, and if that load
                // fails the previous background texture is kept.
                if (TextUtils.isEmpty(currentFrame.imagePath) && !currentFrame.useTitleImage) {
                    if (!TextUtils.isEmpty(currentFrame.backgroundPath)) {

                        Bitmap bitmap = BitmapUtils2.decodeSampled(currentFrame.backgroundPath,2,false);
                        if (bitmap != null) {

                            backgroundWidth = bitmap.getWidth();
                            backgroundHeight = bitmap.getHeight();


                            if (backgroundTexture != null) {
                                GLES20.glDeleteTextures(1, new int[]{backgroundTexture},0);
                            }
                            backgroundTexture = TextureUtils.loadTexture(bitmap);

                            bitmap.recycle();
                        } else {
                            deleteTexture(backgroundTexture);
                            backgroundTexture = null;
                        }


                    } else {
                        deleteTexture(backgroundTexture);
                        backgroundTexture = null;
                    }
                } else {
                    Bitmap bitmap = null;
                    if (currentFrame.useTitleImage) {

                        bitmap = LocalizedImages.getInstance().getTitleBitmap();
                    } else {
                        bitmap = BitmapUtils2.decodeSampled(currentFrame.imagePath, 1, false);
                    }

                    if (bitmap == null) {
                    } else {
                        if (backgroundTexture != null) {
                            GLES20.glDeleteTextures(1, new int[]{backgroundTexture}, 0);
                        }
                        backgroundTexture = TextureUtils.loadTexture(bitmap);

                        backgroundWidth = bitmap.getWidth();
                        backgroundHeight = bitmap.getHeight();

                        bitmap.recycle();
                    }
                }



                // currentPath holds the text whose texture is shown. A new frame repeating that
                // text keeps it, unless the frame brings an overlay bitmap.
                if (!TextUtils.isEmpty(currentFrame.text) && !currentFrame.text.equals(currentPath)) {
                    currentPath = currentFrame.text;
                    // Text is rendered at 66 px bold. Because fromBitMap is false, the drawing
                    // step below places it near the top.
                    Bitmap bitmap = createTextBitmap(currentFrame.text,currentFrame.textColor,null,66);
                    if (bitmap != null) {
                        overlayWidth = bitmap.getWidth();
                        overlayHeight = bitmap.getHeight();
                        if (overlayTexture != null) {
                            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
                        }
                        overlayTexture = TextureUtils.loadTexture(bitmap);
                        bitmap.recycle();
                        fromBitMap = false;
                    } else {
                        overlayTexture = null;
                    }

                } else {
                    // The overlay bitmap is recycled and cleared on its frame after upload, so it
                    // is used only once. Clearing currentPath makes a later frame with the earlier
                    // text rebuild that text.
                    if (currentFrame.overlayBitmap != null && !currentFrame.overlayBitmap.isRecycled()) {
                        overlayWidth = currentFrame.overlayBitmap.getWidth();
                        overlayHeight = currentFrame.overlayBitmap.getHeight();
                        deleteTexture(overlayTexture);
                        overlayTexture = TextureUtils.loadTexture(currentFrame.overlayBitmap);
                        currentFrame.overlayBitmap.recycle();
                        currentFrame.overlayBitmap = null;
                        fromBitMap = true;
                        currentPath = null;
                    } else if (TextUtils.isEmpty(currentFrame.text)) {
                        currentPath = null;
                        overlayTexture = null;
                    }
                }

                 lastFrame = currentFrame;

                 // Called once per distinct entry, after its textures are loaded and before it is
                 // drawn.
                 if (mListener!=null){
                     mListener.onFrameRendered(currentFrame);
                 }


            }





            // A white 1x1 texture stretched over the background viewport. Its aspect ratio comes
            // from the last recorded subtitle size, or 1:1 if no subtitle was ever loaded.
            if (backgroundTexture == null) {
                Bitmap bitmap = createColorBitmap("#FFFFFF");
                backgroundWidth = subtitleWidth;
                backgroundHeight = subtitleHeight;
                backgroundTexture = TextureUtils.loadTexture(bitmap);
                bitmap.recycle();
            }
            // The background fills the output width, with its height scaled by the aspect ratio
            // and centred vertically. For a 720x1280 output, a 1080x1920 bitmap gives height 1280
            // and yOffset 0, while a 1920x1080 bitmap gives height 405 and yOffset 437.
            int height = (int) (mConfig.width * (backgroundHeight / (1.0f * backgroundWidth)));
            int yOffset = (mConfig.height - height) / 2;
            GLES20.glViewport(0, yOffset, mConfig.width, height);// 背景图

            // Source-alpha blending lets transparent subtitle and overlay pixels show the layers
            // beneath. Layers are drawn in the order background, subtitle, overlay.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);


            mFilter.drawTexture(mFilter.identityMatrix, backgroundTexture);




            if (subtitleTexture != null) {
                // Uses the same full-width, vertically centred placement as the background. The
                // local variable shadows the field, hence this.subtitleHeight.
                int subtitleHeight = (int) (mConfig.width * (this.subtitleHeight / (1.0f * subtitleWidth)));
                int subtitleYOffset = (mConfig.height - subtitleHeight) / 2;
                GLES20.glViewport(0, subtitleYOffset, mConfig.width, subtitleHeight);// 字幕
                mFilter.drawTexture(mFilter.identityMatrix, subtitleTexture);

            }


            if (overlayTexture != null) {

                // Overlays are drawn at their bitmap's pixel size, centred horizontally. Viewport
                // y counts from the bottom, so a bitmap overlay starts at mid-height and extends
                // upward. Text sits with its top 100 px below the top edge: for example, height
                // 1280 and overlay height 86 give y 1094.
                if (fromBitMap){

                    GLES20.glViewport(mConfig.width / 2 - overlayWidth / 2,
                            mConfig.height / 2,
                            this.overlayWidth, this.overlayHeight);
                }else {

                    GLES20.glViewport(mConfig.width / 2 - overlayWidth / 2,
                            mConfig.height -overlayHeight - 100,
                            overlayWidth, overlayHeight);
                }

                mFilter.drawTexture(mFilter.identityMatrix, overlayTexture);// 自定义标题或常规标题

            }
            GLES20.glDisable(GLES20.GL_BLEND);
            // The presentation time comes from frameIndex, not the clock, so the output plays at
            // frameRate however fast frames are rendered. swapBuffers then submits the frame to
            // the encoder's surface.
            mFullScreen.setPresentationTime(frameTimeNanos(frameIndex));
            mFullScreen.swapBuffers();


            frameIndex++;

            if (mListener!=null) {
                // Receives the count after the increment, which is the number of frames submitted
                // so far.
                mListener.onProgress(frameIndex);
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finishRecording();
            recording = false;
        }catch (Exception e) {
            e.printStackTrace();
            finishRecording();
            recording = false;
        }
    }




    /**
     * Dibuja un texto en un bitmap.
     * @param tmpPath el texto a dibujar
     * @param tmpColor el color del texto, rojo si está vacío
     * @param bgColor el color de fondo, transparente si está vacío
     * @param textSize el tamaño del texto en px
     * @return el bitmap con el texto
     */
    public Bitmap createTextBitmap(String tmpPath, String tmpColor,String bgColor, int textSize) {

        TextPaint textPaint =  new TextPaint(Paint.ANTI_ALIAS_FLAG);// 抗锯齿
        if (TextUtils.isEmpty(tmpColor)) {
            textPaint.setColor(Color.parseColor("#FF0000"));// 文字颜色
        } else {
            textPaint.setColor(Color.parseColor(tmpColor));
        }
        textPaint.setTextSize(textSize);// 字号 px
        textPaint.setFakeBoldText(true);// 设置加粗
        textPaint.setTextAlign(Paint.Align.LEFT);// 左对齐
        // The bitmap is the text's measured bounds plus 20 px on each axis, and the text is drawn
        // 10 px in from the left. Color.parseColor throws IllegalArgumentException for a colour
        // string it cannot parse.
        Rect rect = new Rect();
        textPaint.getTextBounds(tmpPath, 0, tmpPath.length(), rect);// 测量文字宽高
        int padding = 20;// 内边距 px
        float width = rect.width() + padding;// 总宽度 px
        float height = rect.height() + padding;// 总高度 px
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();// 获取字体度量
        // Centres the font's ascent-to-descent span vertically. For example, with height 90,
        // ascent -61 and descent 16, the baseline is 45 + 38.5 - 16 = 67.5.
        float baseline = height / 2 + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;// 计算居中基线
       // Sizes are truncated to int. Empty text still yields a 20x20 bitmap, which stays
       // transparent unless bgColor fills it.
       Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
       Canvas canvas = new Canvas(bitmap);

       if (!TextUtils.isEmpty(bgColor)){
           canvas.drawColor(Color.parseColor(bgColor));
       }

       canvas.drawText(tmpPath, padding / 2, baseline, textPaint);// 绘制文字
       canvas.save();
       canvas.restore();
       return bitmap;

    }


    /**
     * Converts a frame index to nanoseconds at the configured rate: index 45 at 30 fps gives 45 *
     * 1,000,000,000 / 30 = 1,500,000,000. A frameRate of 0 throws ArithmeticException.
     */
    public long frameTimeNanos(int frameIndex) {
        return (frameIndex * nanosPerSecond) /  mConfig.frameRate;
    }


    /**
     * Queues the finish message before the quit message, so finishRecording runs before the looper
     * stops. Does nothing if start2 was never called.
     */
    public void stop() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_FINISH));
            handler.sendMessage(handler.obtainMessage(MSG_QUIT));

        }
    }

    /**
     * Each teardown group has its own try block, so one failure does not skip the rest. Textures
     * are deleted before the window surface and the EGL core are released.
     */
    private void release() {

        try {
            mEncoder.release();
        } catch (Exception e) {
            logError(e);
        }

        try {
            if (backgroundTexture != null) {
                GLES20.glDeleteTextures(1, new int[]{backgroundTexture},0);
            }
            if (overlayTexture != null) {
                GLES20.glDeleteTextures(1, new int[]{overlayTexture},0);
            }
            if (subtitleTexture != null) {
                GLES20.glDeleteTextures(1, new int[]{subtitleTexture},0);
            }

            if (mFullScreen!=null){
                mFullScreen.release();
                mFullScreen = null;
            }


        } catch (Exception e) {
            logError(e);
        }




        try {
            Log.d("tracelog5","recoder_release3");
            if (mEglCore!=null){
                mEglCore.release();
                mEglCore = null;
            }

        } catch (Exception e4) {
            logError(e4);
        }

    }





    /**
     * Drains with true, then, even if draining threw, deletes the output when end of stream was
     * never reached, releases resources and calls onFinished.
     */
    private void finishRecording() {

        try {
            mEncoder.drainEncoder(true);
        } catch (Exception e) {
            logError(e);
        } finally {

            File outFile = new File(mConfig.outputPath);
            // Check whether the compose is succeeded or not.
            if (!finished && outFile.exists()) {
                outFile.delete();
            }
            release();

            if (mListener != null) {
                mListener.onFinished();
            }
        }
    }

    /**
     * Normal end after the last entry. finished is set only once the drain succeeds, and recording
     * stays true until stop's quit message, so start2 keeps ignoring calls until then.
     */
    private void stopRecording() {

        try {
            mEncoder.drainEncoder(true);
            finished = true;
            if (mListener != null) {
                mListener.onEnd();
            }
        } catch (Exception e) {
            logError(e);
            recording = false;
        } finally {
            release();
        }
    }





    /**
     * Este metodo sirve para crear un bitmap a partir de un color
     * @param color el color a parsear
     * @return el bitmap de 1x1
     */
    public Bitmap createColorBitmap(String color) {
        // A single-colour pixel that becomes a flat fill when stretched over a viewport; drawFrame
        // uses it for the white background fallback.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(color));
        canvas.save();
        canvas.restore();
        return bitmap;

    }


    /**
     * May be null; each notification site checks for null first.
     */
    public void setListener(Callback2 l) {
        mListener = l;
    }


    /**
     * onStart fires on the thread calling start2, and the other callbacks run on the handler
     * thread. onEnd follows a complete encode, while onFinished follows finishRecording, including
     * after errors.
     */
    public interface Callback2 {

        void onStart();

        @WorkerThread
        void onProgress(int frameCount);

        @WorkerThread
        void onEnd();

        @WorkerThread
        void onFinished();

        @WorkerThread
        void onFrameRendered(VideoFrame currentFrame);


    }

}

/*
 * GLSurfaceView that replays a session's painted areas through VideoRenderer, pacing them with a
 * Handler. Every renderer call is posted with queueEvent so that it runs on the GL thread, and
 * each step ends with requestRender because the view draws only when dirty. startPlayback feeds
 * one area per tick with an intensity tied to progress, then runs a 3-second ramp that finishes
 * recording. startAnimation feeds two areas per tick as touch overlays with a fade and reports to
 * the Releasable listener through flush and release. The handler, session and busy flag are
 * shared, so starting one sequence cancels pending ticks of the other.
 */
package app.paint.render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.PaintProgressRecord;
import com.myproject.paintcore.model.AreaInfo;

import app.stroke.PaintStroke;

/**
 * 使用 VideoRenderer 绘制的 GLSurfaceView。
 * <p>
 * 通过主线程 Handler 按间隔从会话中取出绘制项并提交给渲染器，
 * 同时驱动背景淡出、覆盖层清理和强度渐变等动画。
 */
public class AnimatedPaintView extends GLSurfaceView {
    // ===== 画笔会话封装（状态） =====================================
    private PaintSession session;
    /**
     * Built in setupGl; apart from release in pauseSession, it is used only inside queueEvent
     * runnables.
     */
    private VideoRenderer renderer;
    /**
     * Created lazily by whichever sequence starts first. Every start removes all pending callbacks
     * on it, which also cancels ticks left by another sequence.
     */
    private Handler mainHandler;

    private int frameCounter = 0;

    /**
     * True from startAnimation until that run completes, is paused or is reset. It makes
     * restartAnimation skip, and it makes pauseSession release the listener only for a run in
     * progress.
     */
    private boolean busy = false;  // 控制是否正在进行动画
    private ValueAnimator fadeAnimator;//动画
    private final boolean useAlpha;
    private final Releasable listener;
    private final int mode;

    // 提供外部可读写的激活标记
    public boolean active = false;

    public AnimatedPaintView(Context context, boolean useAlpha, int mode, String categoryKey,
                             String identify, String category, PaintProgressRecord item, Releasable listener) {
        super(context);
        this.mode = mode;
        this.useAlpha = useAlpha;

        this.listener = listener;

        // 创建会话
        session = new PaintSession(categoryKey, identify, category, item);

        // setupGl reads session.category and session.fileName, so the session must be built before
        // it.
        setupGl(context);
    }



    /**
     * One playback step. It returns true once the session is finished or empty; otherwise it takes
     * the next area and queues its drawing. Because the empty check comes before the take, the
     * tick after the last area reports done, so 3 areas take 4 ticks.
     */
    private boolean isDone() {
        // 會話已收尾，直接判定完成
        if (session.finished) {
            return true;
        }
        // 無可用作業，判定完成
        if (session.isEmpty()) {
            return true;
        }

        // 還有作業時取出下一筆
        final AreaInfo cur1 = session.takeNext();


        // 在 GL 執行緒內提交繪製
        if (cur1 != null) {
            // The * 1.0f forces float division; without it every coordinate below getW() or getH()
            // would truncate to 0.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                        // 我们使用归一化维度，因为原始项目宽度/高度是像素。

                    renderer.addOverlay(cur1.getX() / (cur1.getW() * 1.0f),
                            cur1.getY() / (cur1.getH() * 1.0f),
                            cur1.getOriginColor(),0.6f ,1,100);

                    // Intensity is progress scaled to 0..0.8. With 10 areas, after the fourth take
                    // progress is 0.4 and intensity 0.32; startTimerLoop later carries it from 0.8
                    // to 1.0.
                    renderer.setColorA(cur1);
                    // 強度隨進度變化
                    renderer.setIntensity(session.progress()*0.8f);



                }
            });
        }

        // 會話尚未整體完成
        requestRender();
        return false;
    }


    private Runnable clearTask;

    /**
     * Step for startAnimation. It uses the same done test as isDone but consumes up to two areas
     * per tick: the first becomes a touch overlay with colour A, the second only sets colour B.
     * For example, 7 areas are used up in 4 ticks and the fifth tick reports done.
     */
    private boolean isFinishedStatic() {

        // 會話已收尾，直接判定完成
        if (session.finished) {
            return true;
        }
        // 無可用作業，判定完成
        if (session.isEmpty()) {
            return true;
        }

        // 還有作業時取出下一筆
        final AreaInfo cur1 = session.takeNext();

        // 提交觸控並在 GL 執行緒內寫入顏色
        if (cur1 != null) {
            // queueTouch also restarts the fade with 0.6 as its duration, so the overlay clears
            // 600 ms after the most recent touch.
            queueTouch(cur1.getX() / (cur1.getW() * 1.0f),
                    cur1.getY() / (cur1.getH() * 1.0f),
                    cur1.getOriginColor(),
                    0.6f);

            queueEvent(new Runnable() {
                @Override
                public void run() {


                    renderer.setColorA(cur1);
                }
            });
        }

        // 取出第二筆
        final AreaInfo cur2 = session.takeNext();


        // 在 GL 執行緒內寫入第二筆顏色
        if (cur2 != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {

                    // 第二筆顏色寫入渲染器的B通道
                    renderer.setColorB(cur2);
                }
            });
        }

        // 會話尚未整體完成
        requestRender();
        return false;
    }


    private void startFadeAnimation(float progress) {
        // 如果已有动画运行中：取消并清理监听，避免回调残留
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }

        // 创建线性0→1的数值动画，时长按参数（秒）换算为毫秒
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The argument is a duration in seconds, for example 0.6 becomes 600 ms, not a progress
        // fraction.
        fadeAnimator.setDuration((long) (progress * 1000));

        // 动画更新监听：到达终点时清理叠加层
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The overlay is cleared on the update where the animated value reaches 1, that
                // is, at the end of the fade.
                if (value >= 1f) {
                    // 动画结束：移除覆盖层
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            renderer.clearOverlay();
                        }
                    });
                }
                // 请求重绘
                requestRender();
            }
        });

        // 启动动画
        fadeAnimator.start();
    }


    private void fadeToBackground() {
        // Uncovers the GL content by fading the view background from opaque grey (244, 244, 244)
        // to transparent over 500 ms; halfway through, alpha is 255 * 0.5 = 127.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                int alpha = (int) (255 * (1 - animValue));
                int color = Color.argb(alpha, 244, 244, 244);
                if (animValue >= 1f) {
                    setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else {
                    setBackgroundColor(color);
                }

            }
        });
        animator.start();
    }

    private void startTimerLoop() {
        // Final phase after playback: intensity is set to 0.8 and a capture is requested, then a
        // 3000 ms ramp in 33 ms steps raises intensity to 1.0 and ends with record state 3 and Y
        // flipping turned off.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setIntensity(0.8f);
                renderer.requestCapture();
            }
        });
        requestRender();

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        } else {
            // Removing every pending message here also drops the playback task that called this
            // method; that task does not repost itself after finishing anyway.
            mainHandler.removeCallbacksAndMessages(null);
        }
        animationTask = new Runnable() {
            private final float totalDuration = 3000;
            private final float frameDelay = 33; // 33 ms ~ 30 FPS

            private float elapsed = 0;


            @Override
            public void run() {

                // elapsed grows by 33 before each check, so runs at 33 through 2970 ms update the
                // intensity (90 updates), and the 91st run, at 3003 ms, ends the ramp without
                // rescheduling.
                elapsed += frameDelay;
                if (elapsed >= totalDuration) {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {

                            renderer.setRecordState(3);
                            renderer.setFlipY(false);
                        }
                    });
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // 強度從 0.8 漸變到 1.0
                            renderer.setIntensity(0.8f + ((elapsed / totalDuration) * 0.2f));
                        }
                    });

                    mainHandler.postDelayed(this, (long) (frameDelay));
                }
                requestRender();
            }
        };
        mainHandler.post(animationTask);
    }


    private Runnable animationTask;

    private void setupGl(Context context) {
        // GLES 2.0 context with an RGBA8888 colour buffer, 16-bit depth and no stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.OPAQUE);
        setBackgroundColor(context.getResources().getColor(R.color.main_bg));
        setZOrderOnTop(false);
        renderer = new VideoRenderer(context, session.category, session.fileName, mode, useAlpha);
        setRenderer(renderer);
        // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which is why every
        // step in this class ends with it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // new Handler() binds to the constructing thread's looper; the background fade starts 300
        // ms after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeToBackground();
            }
        }, 300);

    }


    public void startPlayback(final PaintStroke strokes) {
        // Refills the queue from the session's cached list, so playback always starts from the
        // first painted area.
        session.resetItems();
        int itemCount = session.count();
        // With nothing to replay, no renderer setup or ticking happens.
        if (itemCount <= 0) return;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.clearOverlay();


                renderer.submitFrame(strokes);
                renderer.clearColors();
                renderer.setRecordState(1) ;
                renderer.setFlipY(true);
                renderer.setIntensity(0.0f);
            }
        });
        requestRender();

        // Total playback time is one area per 1/30 s, but never under 2 s, spread evenly over the
        // areas. For example, 30 areas give 1000 ms, raised to 2000 ms, which is 66 ms per area;
        // 120 areas give 4000 ms, which is 33 ms per area.
        float playerRelayTimeMs = itemCount * (1000f / 30f);
        if (playerRelayTimeMs < 2000f) playerRelayTimeMs = 2000f;
        final float finalPlayerRelayTimeMs = playerRelayTimeMs;
        final int finalItemCount = itemCount;

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        } else {
            mainHandler.removeCallbacksAndMessages(null);
        }
        animationTask = new Runnable() {
            @Override
            public void run() {
                if (isDone()) {
                    startTimerLoop();
                } else {
                    mainHandler.postDelayed(this, (long) (finalPlayerRelayTimeMs / finalItemCount));
                }
            }
        };
        mainHandler.post(animationTask);
    }

    public void startAnimation() {
        // active stays false until enableDrawing sets it; busy marks the run until it completes,
        // is paused or is reset.
        active = false;
        busy = true;


        if (mainHandler == null) {
            // Unlike the playback path, a fresh handler here uses the calling thread's looper
            // rather than the main one.
            mainHandler = new Handler(Looper.myLooper());
        } else {
            mainHandler.removeCallbacksAndMessages(null);
        }
        int total = session.count();
        // An empty session still makes the same flush and release pair a full run produces, and
        // clears busy.
        if (total <= 0) {
            listener.flush();
            frameCounter++;
            listener.release();
            busy = false;
            return;
        }

        // 計算實際延遲：在 40 ms 與 120 ms 之間自適應調整
        // 目標是在 5 秒內完成動畫
        int interval = Math.min(Math.max(5000 / total, 40), 120);

        // 通知監聽器
        this.listener.flush();

        // 啟動模擬觸控的 UI 執行緒重複動作
        clearTask = new Runnable() {
            @Override
            public void run() {
                // Tick spacing from the interval above: 20 areas give 5000 / 20 = 250, capped at
                // 120 ms; 80 give 62 ms; 200 give 25, raised to 40 ms. Since each tick takes two
                // areas, 80 areas finish in about 40 ticks.
                if (isFinishedStatic()) {
                    // 完成時移除輪詢動作
                    mainHandler.removeCallbacks(clearTask);
                    requestRender();
                    frameCounter++;
                    listener.release();
                    busy = false;
                    return;
                }
                // 重新排程下一次輪詢執行
                mainHandler.postDelayed(this, interval);
            }
        };
        // 首次立即執行輪詢動作
        mainHandler.post(clearTask);
    }

    public void pauseSession() {
        // 会话已收尾时不重复释放渲染器
        if (session.finished) {
            return;
        }
        session.markFinished();
        onPause();
        // 停止所有调度并释放渲染器
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // The listener is released only when a startAnimation run was still in progress, matching
        // its earlier flush.
        if (busy) {
            listener.release();
            busy = false;
        }
        if (renderer != null) {
            renderer.release();
        }
    }

    public void queueTouch(final float x, final float y, final int[] col, final float intensity) {
        // Public entry: queues one overlay at normalised x and y with the given colour, then
        // restarts the fade so that the overlay clears intensity seconds later.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                {


                    if (renderer != null) {
                        renderer.addOverlay(x, y, col, intensity, 1,100);

                    }

                }
            }

        });
        startFadeAnimation(intensity);

    }

    public void enableDrawing() {
        active = true;
    }


    public void restartAnimation() {
        // The clear below is queued before startAnimation posts its first tick, so it reaches the
        // GL thread before any new colours.
        if (busy) return;// 正在绘制中，跳过
        // 重置队列并再次开始绘制周期。
        session.resetItems();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.clearColors();
            }
        });
        startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void reset() {
        // Unlike pauseSession, this keeps the renderer and leaves finished untouched, so a later
        // start still works; it releases the listener even when no run was active.
        busy = false;

        // Render and session state
        session.resetItems();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.clearColors();
            }
        });
        requestRender();

        // 通知监听器释放
        if (listener != null) {
            listener.release();
        }
    }



}

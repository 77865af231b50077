/*
 * Shows a paint document in an OpenGL ES 2 surface and turns touch input into pan, fling,
 * pinch-zoom and tap-to-pick actions on a PaintRenderer. The UI thread tracks touch state and
 * zoomLevel. Renderer work such as touch frames, texture loads and stroke redraws is handed to the
 * render thread through queueEvent, and visual changes end in requestRender because the surface
 * only redraws on demand. Camera moves go through animateTo, which blocks touch while it runs and,
 * when it finishes, syncs zoomLevel and calls settleAfterDelay so the renderer can remember the
 * settled view. Stroke commits rebuild paints from the PaintSession and redraw them on the GL
 * thread unless the session has been released.
 */
package app.paint;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import game.sdk.bridge.ResultCallback;
import app.gesture.PinchGestureDetector;
import com.myproject.paintcore.R;
import com.myproject.paintcore.bean.mosaic.MosaicItem;
import com.myproject.paintcore.model.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class PaintView extends GLSurfaceView {
    private PaintRenderer renderer;
    /**
     * panX and panY hold the pinch anchor in world coordinates, set once per pinch in
     * onScaleBegin; gestureStartZoom is the zoom that each pinch scales from.
     */
    private float panX, panY, gestureStartZoom = 1f;
    private ValueAnimator zoomAnimator, flingAnimator, strokeAnimator;
    /**
     * Touch-state codes compared against touchState: 0 idle, 1 one finger down, 2 a second finger
     * down; only the value 2 routes events to the pinch detector.
     */
    private int idleState = 0, singleTouchState = 1, multiTouchState = 2, touchState = 0;
    /**
     * Initialised from the static minZoom before the constructor body runs, so it takes the value
     * minZoom held at that moment (0.9 on first use); pinches and finished animations overwrite
     * it.
     */
    private float zoomLevel = minZoom;
    /**
     * animating is true while animateTo runs and makes onTouchEvent drop input; flinging stays
     * true from onFling until the fling animation ends or is too slow to start; tapPending lets a
     * tap pick only if no second finger was lifted since the down.
     */
    private boolean multiTouch = false, gameOver, commitOnUp = false, flinging, tapPending = false, animating = false;
    private PinchGestureDetector pinchDetector;
    private GestureDetector gestureDetector;
    /**
     * Static tuning values shared by every PaintView; minZoom is rewritten by each constructor, so
     * it applies to all instances at once. flingFriction also serves as the end zoom of the intro
     * animation.
     */
    public static float flingFriction = 0.98f, zoomAnimThreshold = 3f, overZoomLimit = 7f,
            tapZoom = 3f, zoomInThreshold = 1.1f, focusZoom = 4f, minZoom = 0.9f, maxZoom = 8f;


    private PaintSession document;
    private StrokeListener paintListener;

    public PaintView(Context context, PaintSession document, StrokeListener paintListener) {
        super(context);
        // Portrait documents may zoom out further, to 0.7 instead of 0.9; this is written before
        // setup so the clamps and resets below use it.
        if (document.isPortrait()) {
            minZoom = 0.7f;
        } else
            minZoom = 0.9f;
        setup(context, document, paintListener);
    }


    private void setup(Context context, PaintSession document, StrokeListener listener) {
        this.document = document;
        this.paintListener = listener;
        // The client version and config chooser must be set before setRenderer; the config asks
        // for 8 bits per RGBA channel, a 16-bit depth buffer and no stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.OPAQUE);
        // This background covers the surface until playFadeIn makes it transparent.
        setBackgroundColor(context.getResources().getColor(R.color.main_bg));

        setZOrderOnTop(false);

        // The renderer shares the same PaintSession, so stroke commits and renders read one
        // document.
        renderer = new PaintRenderer(context, document);
        setRenderer(renderer);

        pinchDetector = new PinchGestureDetector(context, new ScaleHandler());
        pinchDetector.setDoubleTapEnabled(false);
        pinchDetector.setDoubleTapEnabled(false);

        // Double tap and long press are turned off, so single taps and scrolls are the only
        // discrete gestures reported.
        gestureDetector = new GestureDetector(context, new PaintView.GestureHandler());
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);

        // Must follow setRenderer; from here on the surface draws only when requestRender is
        // called, which is why nearly every change below ends in invalidateView.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        playFadeIn();
        {
            // After the intro animation, keep redrawing while remaining pages are pending, else notify at once
            animateViewport(800L, 0f, 0f, 0f, 0f, .3f, flingFriction, new Runnable() {
                @Override
                public void run() {
                    boolean called = false;
                    if (renderer != null) {
                        int[] pageOffsets = renderer.getPageOffsets();
                        int batchIndex = renderer.getBatchIndex();
                        if (pageOffsets != null && pageOffsets.length > 0) {
                            // Pages not yet processed; the wait scales with the time per processed
                            // page. With 10 offsets and batchIndex 4: extra 6, 500/4 = 125, 6 ×
                            // 125 + 200 = 950 ms of continuous redraw before onPointUp.
                            int extra = pageOffsets.length - batchIndex;
                            if (extra > 0) {
                                int frames = (int) (extra * (500f / (batchIndex * 1f)) + 200);
                                animateLinearFor(frames);
                                called = true;
                            }
                        }
                    }
                    // With no pages pending, the listener is told at once that the intro has
                    // finished; otherwise animateLinearFor reports it when its redraw loop ends.
                    if (!called && listener != null) {
                        listener.onPointUp();
                    }
                }
            });
        }
    }

    /**
     * Leaves the renderer's draw mode and schedules one frame so the change shows; resetView is
     * the counterpart that re-enters draw mode.
     */
    public void flushRender() {
        renderer.endDrawMode();
        requestRender();
    }


    /**
     * Waits 300 ms, then over 500 ms fades the light grey background from alpha 255 to 0, ending
     * on a fully transparent colour so the GL content shows unobscured.
     */
    private void playFadeIn() {
        ValueAnimator alphaAnimation = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimation.setStartDelay(300);
        alphaAnimation.setDuration(500);
        alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateView();
                float animatedValue = (float) animation.getAnimatedValue();
                int alpha = (int) (255f * (1f - animatedValue));
                int color = Color.argb(alpha, 244, 244, 244);
                if (animatedValue >= 1f) {
                    setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else {
                    setBackgroundColor(color);
                }
            }
        });
        alphaAnimation.start();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // While a camera animation or the end-of-game state is active, every touch is ignored;
        // returning false also means later events of that gesture are not delivered here.
        if (animating) return false;
        if (gameOver) return false;

        // DOWN and UP use getAction because they always concern the first pointer; pointer events
        // need getActionMasked, since their action code carries the pointer index.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchState = singleTouchState;
            multiTouch = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            touchState = multiTouchState;
            multiTouch = true;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // Lifting any second finger ends the pinch: the state returns to idle so remaining
            // moves go to the gesture detector, the pending tap is dropped so the lift is not read
            // as a pick, and strokes are committed for the new view.
            touchState = idleState;
            multiTouch = false;
            tapPending = false;
            commitStrokes();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // commitOnUp is consumed once per gesture and reset here.
            onGestureEnd(commitOnUp);
            commitOnUp = false;
        }

        // During a pinch only the scale detector sees events, so no scroll or fling fires from two
        // fingers.
        if (touchState == multiTouchState) {
            pinchDetector.onTouchEvent(event);
            return true;
        }

        if (!multiTouch) {
            return gestureDetector.onTouchEvent(event);
        }
        return true;
    }


    public class GestureHandler implements GestureDetector.OnGestureListener {

        public boolean onDown(MotionEvent event) {
            // Arms the tap; onTouchEvent clears it if a second finger lifts before the up.
            tapPending = true;
            return true;
        }


        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Marked before startFling so onGestureEnd, which runs on the same ACTION_UP, skips
            // its settle step and leaves commit and settle to the fling's end.
            PaintView.this.flinging = true;
            if (PaintView.this.renderer != null) {
                // The fling starts from the renderer's current scaled offset.
                float[] offset = PaintView.this.renderer.getScaledOffset();
                PaintView.this.startFling(offset[0], offset[1], velocityX, velocityY);
            }
            return false;
        }


        public void onLongPress(MotionEvent event) {
        }


        public boolean onSingleTapUp(MotionEvent event) {
            // Picks only when no pinch interrupted this touch since onDown.
            if (tapPending) {
                final int tapx = (int) event.getX();
                final int tapy = (int) event.getY();
                pickAt(tapx, tapy);
            }
            tapPending = false;
            return true;
        }


        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are previous minus current position, so X is negated to
            // follow the finger, while Y keeps its sign because GL y points up and screen y points
            // down.
            moveTo(-distanceX, distanceY);
            return true;
        }


        public void onShowPress(MotionEvent e1) {

        }

    }

    /**
     * Converts the pixel delta into a fraction of the view size before panning; a 100 px drag
     * across a 1000 px wide view pans by 0.1. The listener still receives the raw delta.
     */
    private void moveTo(final float dx, final float dy) {
        renderer.panByDrag(dx / getWidth(), dy / getHeight());
        invalidateView();

        if (paintListener != null) {
            paintListener.onPointMove(dx, dy);
        }
    }


    /**
     * Pinch clamps allow up to maxZoom 8, and anything above overZoomLimit 7 snaps back to 7 with
     * a 150 ms animation at the current offset. Returns true when it started a snap, so
     * onGestureEnd leaves settling to the animation's end.
     */
    public boolean resetOverZoom() {
        if (zoomLevel > overZoomLimit) {
            if (renderer != null) {
                float[] oxy = renderer.getScaledOffset();
                float zoom = renderer.getZoom();
                float ozt = overZoomLimit;
                renderer.setZoom(ozt);
                animateViewport(150, oxy[0], oxy[1], oxy[0], oxy[1], zoom, ozt, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            return true;
        }
        return false;
    }


    public class ScaleHandler implements PinchGestureDetector.PinchListener {

        @Override
        public boolean onScaleBegin(PinchGestureDetector detector) {
            // The pinch focus is normalised to 0..1 of the view, converted to clip space, then to
            // world coordinates, and kept as the anchor the zoom pivots around for this whole
            // pinch.
            final float[] cenxyt = TextureUtils.toClipSpace(((detector.getFocusX() / (float) PaintView.this.getWidth()) * 1f),
                    (detector.getFocusY() / (float) PaintView.this.getHeight()) * 1f);
            PaintView.this.panX = cenxyt[0];
            PaintView.this.panY = cenxyt[1];
            float[] xyt = PaintView.this.renderer.screenToWorld(PaintView.this.panX, PaintView.this.panY);
            PaintView.this.panX = xyt[0];
            PaintView.this.panY = xyt[1];
            return true;
        }

        @Override
        public void onScaleEnd(PinchGestureDetector detector) {
            // Stores the reached zoom so the next pinch multiplies from it instead of from the
            // previous start.
            PaintView.this.gestureStartZoom = PaintView.this.zoomLevel;
        }

        @Override
        public boolean onScale(PinchGestureDetector detector) {
            // With gestureStartZoom 2 and a scale factor of 1.5 the zoom becomes 3; a factor of 5
            // would give 10, clamped to maxZoom 8, and the floor is minZoom.
            PaintView.this.zoomLevel = PaintView.this.gestureStartZoom * detector.getScaleFactor();
            if (PaintView.this.zoomLevel < minZoom) PaintView.this.zoomLevel = minZoom;
            else if (PaintView.this.zoomLevel > maxZoom) PaintView.this.zoomLevel = maxZoom;
            PaintView.this.applyViewport(PaintView.this.panX, PaintView.this.panY);
            return false;
        }
    }

    public void startFling(float p_startX, float p_startY, float p_velocityX, float p_velocityY) {
        // Pixel-per-second velocities become view sizes per second; if both axes are under one
        // view per second, no fling runs and flinging is cleared.
        float velocityX = p_velocityX / (getWidth() * 1f), velocityY = p_velocityY / (getHeight() * 1f);
        if (Math.abs(velocityX) < 1f && Math.abs(velocityY) < 1f) {
            flinging = false;
            return;
        }

        float t = 0.1f;
        // The duration tier depends on the faster axis: both under 2 gives 0.1 s, both under 3
        // gives 0.2 s, otherwise 0.3 s.
        if (Math.abs(velocityX) < 2f && Math.abs(velocityY) < 2f) {
            t = 0.1f;
        } else if (Math.abs(velocityX) < 3f && Math.abs(velocityY) < 3f) {
            t = 0.2f;
        } else {
            t = 0.3f;
        }

        // The travel distance shrinks with zoom and is damped by 1.5, and y is negated for GL's
        // upward axis. At width 1000 and 2500 px/s on x only, v = 2.5, t = 0.2, and at zoom 2 dx =
        // 2.5 × 0.2 / 2 / 1.5 ≈ 0.167.
        float dx = (velocityX * t) / zoomLevel, dy = (-velocityY * t) / zoomLevel;
        dx /= 1.5f;
        dy /= 1.5f;
        dx += p_startX;
        dy += p_startY;
        final float startX = p_startX;
        final float startY = p_startY;
        final float targetX = dx;
        final float targetY = dy;

        // A fling already in progress is cancelled so two animators never drive the view at once.
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator.removeAllListeners();
        }
        flingAnimator = ValueAnimator.ofFloat(0, 1);
        flingAnimator.setDuration((long) (t * 1000));
        flingAnimator.setInterpolator(new DecelerateInterpolator());
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                renderer.animateView(fraction, startX, startY, targetX, targetY);
                // At the end of the fling the flag clears before commitStrokes and
                // settleAfterDelay, so the delayed remember step is not skipped.
                if (fraction >= 1f) {
                    flinging = false;
                    commitStrokes();
                    settleAfterDelay();
                }
                invalidateView();
            }
        });
        flingAnimator.start();
    }


    /**
     * Only when the renderer reports a zoom change and the session is live, it waits 50 ms; if a
     * new fling began in the meantime it does nothing, otherwise it has the renderer remember the
     * view on the GL thread.
     */
    public void settleAfterDelay() {
        if (renderer != null) {
            if (document != null) {
                if (!document.released) {
                    if (renderer.hasZoomChanged()) {
                        long delay = 50;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!flinging) {
                                    queueEvent(new Runnable() {
                                        @Override
                                        public void run() {
                                            renderer.rememberView();
                                        }
                                    });
                                    invalidateView();
                                }
                            }
                        }, delay);
                    }
                }
            }
        }
    }


    /**
     * Replays a recorded frame: the renderer's touch-down runs on the GL thread, and a p-second
     * redraw loop keeps the surface updating until it clears the pending touch.
     */
    public void applyStrokeFrame(float tdx, float tdy, int[] pointerIds, float p) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) renderer.onTouchDown(tdx, tdy, pointerIds, p);
            }
        });
        startZoomAnimation(p);
    }

    /**
     * Same as applyStrokeFrame but feeds the renderer's touch-up path.
     */
    public void applyScrollFrame(float tdx, float tdy, int[] pointerIds, float p) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) renderer.onTouchUp(tdx, tdy, pointerIds, p);
            }
        });
        startZoomAnimation(p);
    }


    /**
     * Replaces any running loop; for p = 0.5 it redraws every frame for 500 ms. The 0.9999 test
     * tolerates the final float value falling just short of 1.
     */
    private void startZoomAnimation(float p) {
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            zoomAnimator.removeAllListeners();
            zoomAnimator.cancel();
        }
        zoomAnimator = ValueAnimator.ofFloat(0f, 1f);
        zoomAnimator.setDuration((long) (p * 1000));
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                if (val >= 0.9999) {
                    renderer.clearPendingTouch();
                }
                invalidateView();


            }
        });
        zoomAnimator.start();

    }


    private void pickAt(final int tapX, final int tapY) {
        // Screen pixels to clip space (-1..1, y up)
        float ssx = (((float) tapX / (float) getWidth() * 1f) - 0.5f) * 2f;
        float ssy = (((-(float) tapY / (float) getHeight() * 1f) + 0.5f) * 2f);
        float[] uv = renderer.worldToUv(ssx, ssy);
        // A null result means the tap maps to no point on the artwork, and nothing is picked.
        if (uv == null) return;
        float u = uv[0], v = uv[1];
        // Picking runs on the UI thread with the listener; only the redraw flag is set on the GL
        // thread.
        renderer.pickArea(tapX, tapY, u, v, paintListener);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.markRedraw();
                renderer.markRedraw();
            }
        });

        invalidateView();
    }


    public void selectStrokeAt(AreaInfo stroke, float x, float y) {
        final int w = this.getWidth(), h = this.getHeight();
        // Treats y as a fraction of a w-tall square centred in the view and converts it to a
        // fraction of the full height. With w 1000 and h 2000, y 0.5 gives (500 + 500) / 2000 =
        // 0.5 and y 0 gives 0.25. x is used unchanged.
        final float uvy = (y * w + (h - w) * 0.5f) / h;
        final float[] ps = TextureUtils.toClipSpace(x, uvy);
        float u = ps[0], v = ps[1];
        renderer.fillArea(stroke, u, v, paintListener);
        invalidateView();
    }


    private void invalidateView() {
        // For GLSurfaceView: Tells the system to wake up and call onDrawFrame once
        requestRender();
    }


    public void resetView() {
        // Draw mode is re-entered right away, not after the 300 ms animation ends.
        animateToDefault();
        renderer.beginDrawMode();
    }


    private void applyViewport(float cenX, float cenY) {
        // Applies the current zoomLevel around the pinch anchor; the listener's flag is true once
        // zoom reaches zoomInThreshold 1.1.
        renderer.panByDelta(zoomLevel, cenX, cenY);
        invalidateView();
        if (paintListener != null) {
            paintListener.onZoomChanged(zoomLevel, zoomLevel >= zoomInThreshold);
        }
    }


    public void zoomToStroke(final long t, final AreaInfo stroke, final float cenX, final float cenY) {
        // Starts the highlight blink first so it runs while the camera moves.
        startStrokeAnimation(stroke);
        final float[] xyt = TextureUtils.toClipSpace(cenX, cenY);
        final float tox = xyt[0], toy = xyt[1];
        final float[] oxyt = renderer.getOffset();

        final float oz = renderer.getZoom();

        // Never zooms out to focus: at zoom 2 it animates to focusZoom 4, at zoom 6 it stays at 6.
        // The offset target is the negated clip position, moving that point to the centre.
        float zoomTo = renderer.getZoom() > focusZoom ? oz : focusZoom;
        animateTo(true, t, oxyt[0], oxyt[1], -tox, -toy, oz, zoomTo, new Runnable() {
            @Override
            public void run() {
                if (PaintView.this.paintListener != null) {
                    PaintView.this.paintListener.onZoomChanged(PaintView.this.renderer.getZoom(), PaintView.this.renderer.getZoom() >= zoomInThreshold);
                }
                PaintView.this.commitStrokes();
            }
        });
    }


    public void animateToDefaultThen(Runnable runnable) {
        float[] oxyt = renderer.getOffset();
        float oz = renderer.getZoom();
        // Committed before moving, then animates over one second to offset 0,0 and the fixed zoom
        // 0.9, which is not minZoom.
        commitStrokes();
        animateTo(true, 1000L, oxyt[0], oxyt[1], 0, 0, oz, 0.9f, runnable);
    }


    public void fitToScreen(final ResultCallback<Float> callback) {
        if (renderer != null) {
            // Animates from the scaled offset to the renderer's pan offset and its own minimum
            // zoom; the callback receives the zoom after the move.
            final float[] ozxyt = renderer.getScaledOffset();
            final float[] zxyt = renderer.getPanOffset();
            final float currentZoom = renderer.getZoom(), oz = renderer.getMinZoom();
            animateTo(true, 300L, ozxyt[0], ozxyt[1], zxyt[0], zxyt[1], currentZoom, oz, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(renderer.getZoom());
                    }
                    commitStrokes();
                }
            });
        }
    }

    public void resetZoom(final ResultCallback<Float> callback) {
        if (renderer != null) {
            final float[] ozxyt = renderer.getScaledOffset();
            // Unlike fitToScreen, this uses offset mode and this view's static minZoom, ending at
            // offset 0,0.
            final float currentZoom = renderer.getZoom(), oz = minZoom;
            animateViewport(300L, ozxyt[0], ozxyt[1], 0f, 0f, currentZoom, oz, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(renderer.getZoom());
                    }
                    commitStrokes();
                }
            });
        }
    }

    public void animateToDefault() {
        float[] oxyt = renderer.getOffset();
        // View-mode animation back to offset 0,0 and minZoom over 300 ms, then the listener gets
        // the final zoom and whether it is at least 1.1.
        float oz = renderer.getZoom(), zt = minZoom, ox = 0f, oy = 0f;
        animateTo(true, 300L, oxyt[0], oxyt[1], ox, oy, oz, zt, new Runnable() {
            @Override
            public void run() {
                if (paintListener != null)
                    paintListener.onZoomChanged(renderer.getZoom(), renderer.getZoom() >= zoomInThreshold);
            }
        });
    }


    /**
     * Blinks the area: each 1400 ms cycle repeats 10 more times after a 500 ms start delay, about
     * 15.9 s in all. Because of the decelerate curve, val reaches 0.5 at roughly 29 % of a cycle,
     * so the area is selected about 410 ms and cleared about 990 ms per cycle.
     */
    private void startStrokeAnimation(AreaInfo stroke) {
        cancelStrokeAnimation();
        strokeAnimator = ValueAnimator.ofFloat(0f, 1f);
        strokeAnimator.setDuration(1400);
        strokeAnimator.setStartDelay(500);
        strokeAnimator.setRepeatCount(10);
        strokeAnimator.setInterpolator(new DecelerateInterpolator());
        strokeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                invalidateView();

                // Blink: select during the first half of each cycle, clear during the second
                if (val < 0.5f) {
                    // The flag check means select and clear are called once per half-cycle, not on
                    // every frame.
                    if (!renderer.hasSelectionFlag()) {
                        renderer.selectArea(stroke);
                        invalidateView();
                    }
                } else if (renderer.hasSelectionFlag()) {
                    renderer.clearSelection();
                    invalidateView();
                }
            }
        });
        strokeAnimator.start();
    }

    public void cancelStrokeAnimation() {
        if (strokeAnimator != null && strokeAnimator.isStarted()) {
            strokeAnimator.cancel();
        }
        if (renderer != null) {
            // Clears the highlight even if the blink was stopped while the area was selected.
            renderer.clearSelection();
        }
    }


    public void saveAndPause() {
        // Pauses the GL thread first; the released flag makes the session release happen once,
        // with the end-of-game state passed along.
        onPause();
        if (document != null) {
            if (!document.released) {
                document.release(gameOver);
            }
        }
    }


    public void setGameOver(boolean b) {
        gameOver = b;
    }


    public void refreshRenderer(boolean enabled) {
        if (renderer != null) {
            // Only saves a renderer snapshot; the enabled argument is not read.
            renderer.saveSnapshot();
        }
    }


    public void focusStroke(AreaInfo stroke, float cenX, float cenY) {
        long t = 300L;
        zoomToStroke(t, stroke, cenX, cenY);
    }

    /**
     * Order matters: a forced commit comes first, an over-zoom snap-back or a running fling then
     * takes over settling at its own end, and only otherwise does settling run here.
     */
    private void onGestureEnd(boolean forcibly) {
        if (forcibly) {
            commitStrokes();
        }
        if (resetOverZoom()) return;
        if (flinging) return;
        settleAfterDelay();
    }

    public void commitStrokes() {
        if (renderer != null && document != null && !document.released) {
            // The stroke list is copied before it goes to the GL thread, so the renderer works on
            // its own list while the UI thread carries on. A null list means nothing is redrawn
            // and no frame is requested.
            List strokes = document.buildPaints(null);
            if (strokes != null) {
                final ArrayList arrayList = new ArrayList<>(strokes);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        renderer.redrawLayers(arrayList);
                    }
                });
                invalidateView();
            }
        }
    }

    public void setLayers(ArrayList<Integer> layerIds) {
        // Stopping the blink clears its selection before the new ids are applied, so the blink
        // cannot restore an old highlight.
        cancelStrokeAnimation();
        renderer.setSelectedIds(layerIds);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.markRedraw();
            }
        });
        invalidateView();
    }


    public void applyEffect(MosaicItem ret) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Handed to the GL thread through queueEvent rather than called on the UI thread.
                renderer.onTextureLoaded(ret);
            }
        });
        invalidateView();
    }

    public void setBrush(MosaicItem item) {
        // The brush is set on the UI thread; only the redraw mark runs on the GL thread.
        renderer.setBrush(item);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.markRedraw();
            }
        });
        invalidateView();
    }


    public void animateTo(final boolean viewMode,
                          final long t,
                          final float fromX, final float fromY, final float toX, final float toY,
                          final float fromZoom, final float toZoom, final Runnable endRunnable) {
        // When start and end match, nothing animates: endRunnable runs t ms later through a
        // Handler on the calling thread, and zoomLevel and the animating flag stay unchanged.
        if (fromX == toX && fromY == toY && fromZoom == toZoom) {
            if (endRunnable != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endRunnable.run();
                    }
                }, t);
            }
            return;
        }
        // A request made during another camera animation is dropped; its endRunnable runs at once
        // so callers still get their completion.
        if (animating) {
            if (endRunnable != null)
                endRunnable.run();
            return;
        }
        animating = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(t);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                // viewMode chooses the renderer's interpolateView path; animateViewport passes
                // false for interpolateOffset.
                if (viewMode) {
                    renderer.interpolateView(val, fromX, fromY, toX, toY, fromZoom, toZoom);
                } else {
                    renderer.interpolateOffset(val, fromX, fromY, toX, toY, fromZoom, toZoom);
                }

                if (val >= 1f) {
                    // At the end, touch is re-enabled and both zoom fields take the target, so the
                    // next pinch scales from where the animation stopped; endRunnable runs before
                    // settleAfterDelay.
                    animating = false;
                    zoomLevel = toZoom;
                    gestureStartZoom = toZoom;
                    if (endRunnable != null) {
                        endRunnable.run();
                    }
                    settleAfterDelay();
                }
                invalidateView();

            }
        });
        valueAnimator.start();
    }

    public void animateViewport(final long t,
                                final float fromX, final float fromY,
                                final float toX, final float toY,
                                final float fromZoom, final float toZoom,
                                final Runnable endRunnable) {
        // Offset-mode shortcut for animateTo.
        animateTo(false, t, fromX, fromY, toX, toY, fromZoom, toZoom, endRunnable);
    }

    /**
     * Redraws every frame for iter milliseconds at a linear rate, then tells the listener
     * onPointUp once the value reaches 1.
     */
    private void animateLinearFor(int iter) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(iter);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateView();
                if (((float) animation.getAnimatedValue()) >= 1f && paintListener != null) {
                    paintListener.onPointUp();
                }
            }
        });
        animator.start();
    }

    public void setStrokeWidth(float f) {
        // The width value reaches the renderer through setProgress on the UI thread, followed by
        // one redraw.
        renderer.setProgress(f);
        invalidateView();
    }
}

/*
 * Turns touch input on a GL surface view into canvas panning, pinch zoom, fling, tap and brush
 * strokes, drives a renderer with the results, and reports them to a callback. onTouchEvent2 sets
 * a state: one finger down means drag, a second finger means pinch, and a finger lifting means
 * idle. It then sends the event to the matching gesture listeners, which call the private pan,
 * scale, tap and stroke helpers. Drawing work runs on the GL thread through queueEvent and is
 * always followed by requestRender, because the view only redraws when dirty. Scale, base scale,
 * pivot, tap-zoom and animating flags are shared by the listeners and by the static accessors at
 * the end.
 */
package render;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;

import app.brush.BrushItem;
import app.paint.debug.Logger2;
import listener.CanvasCallback;
import com.myproject.paintcore.model.AreaInfo;

/**
 * Holds one view, renderer and selected brush layer; the constructor must assign the view before
 * initView configures it.
 */
public class CanvasController {
    public BrushItem selectedLayer;
    public CanvasCallback listener;
    public SceneRenderer renderer;
    /**
     * Upper clamp applied to pinch zoom in ScaleListener.onScale.
     */
    public static float maxScale = 8f;
    /**
     * Zoom at or above this value is reported to the listener as zoomed in (true in onScale).
     */
    public static float zoomThreshold = 1.1f;
    /**
     * Zoom that the opening animation in initView ends at.
     */
    public static float initialScale = 1.0f;
    /**
     * Lower pinch clamp; static, so the constructor's choice of 0.9 or 1 applies to every
     * instance.
     */
    public static float minScale = 1.0f;
    /**
     * State codes for currentState; onTouchEvent2 chooses which gesture detectors get each event
     * from them.
     */
    private int idleState = 0;
    private int dragState = 1;
    private int pinchState = 2;
    private int currentState = idleState;
    private PaintGLView view;
    private ScaleGestureDetector pinchDetector;
    private GestureDetector gestureDetector;
    private GestureDetector rotateDetector;
    /**
     * Current zoom; pinch gestures and finished transform animations overwrite it.
     */
    private float scale = minScale;
    /**
     * Zoom committed at the end of the last pinch or animation; onScale multiplies it by the pinch
     * factor.
     */
    private float baseScale = 1.0f;
    /**
     * Pinch focus in the renderer's base coordinates, computed once per pinch in onScaleBegin.
     */
    private float pivotX, pivotY;
    /**
     * Set on touch down in mode one; makes the next single tap go to handleTap instead of starting
     * a stroke.
     */
    private boolean zoomOnTap = false;
    private boolean locked = false;
    /**
     * True while animateTransform runs; onTouchEvent2 ignores all touches then.
     */
    private boolean animating = false;
    /**
     * Kept so that a new fling can cancel the one still running.
     */
    private ValueAnimator flingAnimator;

    /**
     * Pixel deltas become fractions of the view size before reaching the renderer, e.g. dx 540 on
     * a 1080-wide view pans by 0.5; the listener still gets the raw pixels.
     */
    private void panBy(float dx, float dy) {
        renderer.panBy(dx / view.getWidth(), dy / view.getHeight());
        requestRender();

        if (listener != null) {
            listener.onTouch(dx, dy);
        }
    }

    /**
     * Parameters are in Y, X order and go to the renderer in that same order.
     */
    private void scaleAt(float pivotY, float pivotX) {
        renderer.setScale(scale, pivotY, pivotX);
        requestRender();

        if (listener != null) {
            listener.onScale(scale, scale >= zoomThreshold);
        }
    }

    public void setZoomOnTap(boolean zoomOnTap) {
        this.zoomOnTap = zoomOnTap;
    }

    /**
     * Queues requestSave on the GL thread, where the renderer's GL state lives, then asks for a
     * frame.
     */
    public void resetView() {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.requestSave();
                }
            }
        });
        requestRender();
    }

    public ScaleGestureDetector getScaleGestureDetector() {
        return pinchDetector;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Velocities in pixels per second are divided by the view size, giving view widths or heights
     * per second, and a value under 1 on both axes starts no fling.
     */
    public void fling(float transX, float tranY, float offsetX, float offsetY) {
        offsetX = offsetX / (view.getWidth() * 1.f);
        offsetY = offsetY / (view.getHeight() * 1.f);
        if (Math.abs(offsetX) < 1 && Math.abs(offsetY) < 1) {
            return;
        }
        // Faster flings run longer: both axes under 2 gives 0.1 s, both under 3 gives 0.2 s, else
        // 0.3 s. For example 2160 px/s on a 1080-wide view is 2.0, which gives 0.2 s.
        float flingTime;
        if (Math.abs(offsetX) < 2 && Math.abs(offsetY) < 2) {
            flingTime = 0.1f;
        } else if (Math.abs(offsetX) < 3 && Math.abs(offsetY) < 3) {
            flingTime = 0.2f;
        } else {
            flingTime = 0.3f;
        }
        // Pan distance shrinks with zoom; with offsetX 2.0, 0.2 s and scale 2 the target is
        // 2*0.2/2/1.5 ≈ 0.133 past transX. Y is negated because screen y grows downward and the
        // renderer's y grows upward.
        final float targetX = offsetX * flingTime / scale / 1.5f + transX;
        final float targetY = -offsetY * flingTime / scale / 1.5f + tranY;
        // Stops an earlier fling and removes its listeners so two animators never move the pan at
        // once.
        if (flingAnimator != null) {
            flingAnimator.cancel();
            flingAnimator.removeAllListeners();
        }
        flingAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // Seconds to milliseconds, so the 0.1, 0.2 and 0.3 s tiers become 100, 200 and 300 ms.
        flingAnimator.setDuration((long) (flingTime * 1000));
        flingAnimator.setInterpolator(new DecelerateInterpolator());
        flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                renderer.animatePan(t, transX,
                        tranY, targetX, targetY);
                requestRender();
            }
        });
        flingAnimator.start();
    }

    /**
     * After a 300 ms delay, fades the view background from the given colour at full alpha to
     * transparent over 500 ms, showing the GL surface below.
     */
    private void flashBackground(final int color) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final ValueAnimator colorAnimation = ValueAnimator.ofFloat(0f, 1f);
        colorAnimation.setStartDelay(300);
        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                requestRender();
                float t = (float) animator.getAnimatedValue();
                // Alpha goes from 255 at t=0 to 0 at t=1, e.g. 127 at t=0.5.
                int blendO = (int) (255 * (1f - t));
                int a = Color.argb(blendO, r, g, b);
                // The last frame sets fully transparent black instead of a zero-alpha version of
                // the colour.
                if (t >= 1.0) {
                    getView(CanvasController.this).setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else {
                    getView(CanvasController.this).setBackgroundColor(a);
                }
            }

        });
        colorAnimation.start();
    }

    public void requestRender() {
        view.requestRender();
    }

    /**
     * Starts a stroke only when the point (lastX, lastY) lands on a coloured area of the selected
     * layer; that area is made the current colour, and then a full redraw plus a stroke segment to
     * (currentX, currentY) is queued.
     */
    private void moveLayer(final float tj, final float tj1, final float lastX, final float lastY, final float currentX, final float currentY) {
        // screen position to normalized device coordinates (-1..1, y up)
        final float x1 = ((lastX / (view.getWidth() * 1.0f)) - 0.5f) * 2;
        // Y is flipped: the top edge (0) maps to 1 and the bottom edge (height) to -1; the view
        // centre maps to (0, 0).
        final float y1 = ((-(lastY / (view.getHeight() * 1.0f))) + 0.5f) * 2;
        // A null result means no canvas point was found, and nothing is drawn.
        final float[] pos = renderer.toCanvasCoord(x1, y1);
        if (pos == null) return;
        final float contentX = pos[0], contentY = pos[1];
        if (selectedLayer != null && !selectedLayer.paused) {
            // Canvas coordinates are multiplied by the layer size to get the pixel in the layer
            // image used for the hit test.
            AreaInfo selAreaInfo = hitTest(selectedLayer, (int) (selectedLayer.width * contentX), (int) (selectedLayer.height * contentY));
            if (selAreaInfo == null)
                return;
            selectedLayer.setAreaColor(selAreaInfo);
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (renderer != null) {
                        renderer.requestFullRedraw();
                        // Brush size is currentScale*sizeScale*radius divided by the square root
                        // of the zoom, so radius 20 at zoom 4 with both scales 1 draws at 10.
                        renderer.drawStroke(tj, tj1, lastX, lastY, currentX, currentY,
                                (float) (selectedLayer.currentScale * selectedLayer.sizeScale * selectedLayer.radius / Math.sqrt(renderer.getZoom())),
                                getView(CanvasController.this).getWidth(), getView(CanvasController.this).getHeight());
                    }
                }
            });
            requestRender();
        }
    }

    /**
     * Converts the tap to clip space the same way as moveLayer, then hands both the raw pixel
     * position and the canvas position to renderTo.
     */
    private void handleTap(int x, int y) {
        final float x1 = ((x / (view.getWidth() * 1.0f)) - 0.5f) * 2;
        final float y1 = ((-(y / (view.getHeight() * 1.0f))) + 0.5f) * 2;
        final float[] pos = renderer.toCanvasCoord(x1, y1);
        if (pos == null) return;

        float px = pos[0], py = pos[1];
        renderTo(selectedLayer, x, y, px, py, listener);
    }

    public int getActionState() {
        return currentState;
    }

    /**
     * Continues a stroke that is already going: no hit test, only a partial redraw and one segment
     * from (x, y) to (x1, y1), with the same zoom-scaled brush size as moveLayer.
     */
    private void dispatchDrag(final float ty, final float tx, final float x, final float y, final float x1, final float y1) {
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.requestPartialRedraw();
                    renderer.drawStroke(ty, tx, x, y, x1, y1,
                            (float) (selectedLayer.currentScale * selectedLayer.sizeScale * selectedLayer.radius / Math.sqrt(renderer.getZoom())),
                            getView(CanvasController.this).getWidth(), getView(CanvasController.this).getHeight());
                }
            }
        });
        requestRender();
    }

    public void initView(Context context, BrushItem painter, final CanvasCallback listener) {
        selectedLayer = painter;
        this.listener = listener;
        // OpenGL ES 2 context with 8-bit RGBA and no depth or stencil buffer, on an opaque
        // surface.
        view.setEGLContextClientVersion(2);
        view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        view.getHolder().setFormat(PixelFormat.OPAQUE);
        // The view starts painted in the brush's background colour; flashBackground below fades
        // this away.
        view.setBackgroundColor(painter.getBackgroundColor());

        view.setZOrderOnTop(false);
        // The renderer must exist before setRenderer, and GLSurfaceView accepts setRenderMode only
        // after setRenderer.
        renderer = view.createFilter(painter);
        view.setRenderer(renderer);

        // Quick scale is off, so only a two-finger pinch zooms.
        pinchDetector = new ScaleGestureDetector(context, new ScaleListener());
        pinchDetector.setQuickScaleEnabled(false);
        // gestureDetector handles panning and flings, with double tap and long press turned off.
        gestureDetector = new GestureDetector(context, new FlingListener());
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);
        // rotateDetector feeds ScrollListener, which turns one-finger drags and taps into strokes.
        rotateDetector = new GestureDetector(context, new ScrollListener());
        rotateDetector.setIsLongpressEnabled(false);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        flashBackground(painter.getBackgroundColor());
        // Opening animation: zoom from 0.3 to initialScale over 800 ms with no pan, then onReady.
        // Touches are ignored until it ends because animating is true.
        animateTo(800, 0, 0, 0, 0, 0.3f, initialScale, new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onReady();
            }
        });
    }

    /**
     * Null or paused layers are ignored; otherwise the view does the work.
     */
    public void renderTo(BrushItem pd, int x, int y, float px, float py, final CanvasCallback listener2) {
        if (pd != null) {
            if (pd.paused)
                return;
            view.renderTo(pd, x, y, px, py, listener2);
        }
    }

    /**
     * Returns the first item whose ARGB colour equals the layer image pixel at (x, y), or null.
     */
    public AreaInfo hitTest(BrushItem pd, int x, int y) {
        Bitmap image = pd.loadImage();
        if (image == null) {
            return null;
        } else {
            // Only strictly positive coordinates inside the image pass, so row 0 and column 0 give
            // null.
            if ((x > 0 && y > 0)
                    && (x < image.getWidth() && y < image.getHeight())) {
                int colorPixel = image.getPixel(x, y);
                // A pixel of 0 (transparent black) belongs to no area.
                if (colorPixel == 0) {
                    return null;
                }
                for (AreaInfo pc : pd.loadItems()) {
                    if (colorPixel == pc.getAreaColorARGB()) {
                        return pc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the transform with isFullView false, so the renderer's scaled pan-zoom variant is used.
     */
    public void animateTo(long duration, final float startY, final float startX, final float endY, final float endX,
                          final float zoomStart, final float zoomEnd, final Runnable onFinish) {
        animateTransform(false, duration, startY, startX, endY, endX, zoomStart, zoomEnd, onFinish);
    }

    public void animateTransform(boolean isFullView, long duration, final float startY, final float startX,
                                 final float endY, final float endX,
                                 final float zoomStart, final float zoomEnd, final Runnable onFinish) {
        // With nothing to change, no animator runs; onFinish is still posted after the same
        // duration on a Handler of the calling thread's looper, so callers see the same timing.
        if (startY == endY && startX == endX && zoomStart == zoomEnd) {
            if (onFinish != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onFinish.run();
                    }
                }, duration);
            }
            return;
        }
        // A second request during a running animation is dropped, but its onFinish runs at once so
        // callers waiting on it still continue.
        if (animating) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        animating = true;
        final boolean recover = isFullView;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                if (recover) {
                    renderer.animatePanZoom(t, startY, startX,
                            endY, endX, zoomStart, zoomEnd);
                } else {
                    renderer.animatePanZoomScaled(t, startY, startX,
                            endY, endX, zoomStart, zoomEnd);
                }
                // DecelerateInterpolator ends exactly at 1.0, so this final frame clears the flag,
                // commits zoomEnd as both scale and base scale, and calls onFinish.
                if (t >= 1.0) {
                    animating = false;
                    scale = zoomEnd;
                    baseScale = zoomEnd;
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
                requestRender();
            }
        });
        animator.start();
    }

    /**
     * Builds strokes from single-finger input; lastX/lastY null marks that the next scroll starts
     * a new stroke.
     */
    public class ScrollListener implements GestureDetector.OnGestureListener {
        public Float lastX = null, lastY = null;

        @Override
        public boolean onDown(MotionEvent e) {
            Logger2.debug("jdoe onDown");
            // In mode one a touch-down arms tap zoom, so the following tap goes to handleTap.
            if (selectedLayer.isModeOne())
                setTapZoom(CanvasController.this, true);
            lastX = null;
            lastY = null;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Logger2.debug("onShowPress");
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            Logger2.debug("jdoe onSingleTapUp");
            // Tap zoom sends the tap to handleTap; otherwise the tap is a one-point stroke at the
            // touch position followed by onStrokeStart. Either way the flag is cleared.
            if (isTapZoom(CanvasController.this)) {
                handleTap((int) e.getX(), (int) e.getY());
            } else {
                moveLayer(e.getX(), e.getY(), e.getX(), e.getY(), e.getX(), e.getY());
                if (listener != null && selectedLayer != null) {
                    listener.onStrokeStart();
                }
            }
            setTapZoom(CanvasController.this, false);
            lastX = null;
            lastY = null;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger2.debug("onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, final MotionEvent e2, float dx, float dy) {
            // Modes one and three draw no strokes from dragging.
            if (selectedLayer.isModeOne())
                return false;
            if (selectedLayer.isModeThree())
                return false;
            // First scroll of a gesture: the stroke begins at the down position e1, so the hit
            // test uses where the finger first touched.
            if (lastX == null) {
                Logger2.debug("jdoe onScroll lastX == null");
                lastX = e1.getX();
                lastY = e1.getY();
                moveLayer(e1.getX(), e1.getY(), lastX, lastY, e2.getX(), e2.getY());

                if (listener != null && selectedLayer != null) {
                    listener.onStrokeStart();
                }
            } else {
                // Later scrolls draw from the previous point to the current one and report the
                // move.
                dispatchDrag(e1.getX(), e1.getY(), lastX, lastY, e2.getX(), e2.getY());

                if (listener != null) {
                    listener.onMove(lastX, lastY, e2.getX(), e2.getY());
                }
            }
            // The current point becomes the start of the next segment.
            lastX = e2.getX();
            lastY = e2.getY();
            return true;
        }
    }

    public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Focus pixels are turned into fractions of the view, then into clip space, then into
            // base coordinates, so the pivot stays fixed while the pan changes.
            float dx = detector.getFocusX();
            float dy = detector.getFocusY();
            float x = dx / (getView(CanvasController.this).getWidth() * 1.0f);
            float y = dy / (getView(CanvasController.this).getHeight() * 1.0f);
            final float[] position3 = GlHelper.toClip(x, y);
            pivotX = position3[1];
            pivotY = position3[0];
            final float[] position2 = renderer.screenToBaseCoord(pivotY, pivotX);
            pivotX = position2[1];
            pivotY = position2[0];
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Because onScale returns false, the detector keeps accumulating and getScaleFactor
            // measures change since the pinch began, so this product is the total zoom. Example:
            // base 2 with factor 5 gives 10, clamped to 8.
            scale = baseScale * detector.getScaleFactor();
            if (scale < minScale) {
                scale = minScale;
            } else if (scale > maxScale) {
                scale = maxScale;
            }
            scaleAt(pivotY, pivotX);
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Commits the pinch so the next pinch starts from this zoom.
            baseScale = scale;
        }
    }

    /**
     * Pans and flings the view; it gets events during a pinch and, in mode one, during one-finger
     * drags.
     */
    public class FlingListener implements GestureDetector.OnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, final MotionEvent e2, float dx, float dy) {
            // Scroll distances are previous minus current; negating x makes content follow the
            // finger, and y keeps its sign because renderer y points up.
            panView(CanvasController.this, -dx, dy);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
            if (renderer != null) {
                // The fling starts from the renderer's current pan.
                float[] position = renderer.getPan();
                fling(position[0], position[1], velocityX, velocityY);
            }
            return false;
        }
    }

    /**
     * Returning false while animating or locked drops the whole gesture; otherwise true keeps the
     * stream of events coming.
     */
    public boolean onTouchEvent2(MotionEvent event) {
        if (isAnimating()) {
            return false;
        } else if (isLocked()) {
            return false;
        }

        // First finger means drag, a second finger means pinch, and lifting any extra finger means
        // idle and cancels tap zoom; idle sends events to no detector until the next first-finger
        // down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentState = dragState;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            currentState = pinchState;
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            currentState = idleState;
            setZoomOnTap(false);
            Logger2.debug("jdoe ACTION_POINTER_UP 1");
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the last finger ends the stroke, whatever the gesture was.
            Logger2.debug("jdoe ACTION_UP1");
            if (listener != null && selectedLayer != null) {
                Logger2.debug("jdoe ACTION_UP2");
                listener.onStrokeEnd();
            }
        }
        // Pinch events go to the zoom and pan detectors; drag events go to the stroke detector
        // and, in mode one, also to the pan detector.
        if (getActionState() == pinchState) {
            getScaleGestureDetector().onTouchEvent(event);
            getGestureDetector().onTouchEvent(event);
        } else {
            if (currentState == dragState) {
                rotateDetector.onTouchEvent(event);
                if (selectedLayer.isModeOne())
                    getGestureDetector().onTouchEvent(event);
            }
        }
        return true;
    }

    /**
     * Static accessors give callers holding an instance the private state and helpers; each setter
     * returns the value it stored.
     */
    public static float getScale(CanvasController instance) {
        return instance.scale;
    }

    public static float getPivotY(CanvasController instance) {
        return instance.pivotY;
    }

    public static float setPivotX(CanvasController instance, float pivotx) {
        return instance.pivotX = pivotx;
    }

    public static float setPivotY(CanvasController instance, float pivoty) {
        return instance.pivotY = pivoty;
    }

    public static boolean isTapZoom(CanvasController instance) {
        return instance.zoomOnTap;
    }

    public static boolean setAnimating(CanvasController instance, boolean animating) {
        return instance.animating = animating;
    }

    /**
     * Takes pixel deltas; panBy turns them into view fractions.
     */
    public static void panView(CanvasController instance, float x, float y) {
        instance.panBy(x, y);
    }

    public static void applyScale(CanvasController instance, float pivotY, float pivotX) {
        instance.scaleAt(pivotY, pivotX);
    }

    /**
     * Continues a stroke without a hit test, like dispatchDrag.
     */
    public static void dragTo(CanvasController instance, float ty, float tx, float lastX, float lastY, float currentX, float currentY) {
        instance.dispatchDrag(ty, tx, lastX, lastY, currentX, currentY);
    }

    public static void tapAt(CanvasController instance, int x, int y) {
        instance.handleTap(x, y);
    }

    public static float setScale(CanvasController instance, float scale) {
        return instance.scale = scale;
    }

    public static float setBaseScale(CanvasController instance, float scale) {
        return instance.baseScale = scale;
    }

    public static float getBaseScale(CanvasController instance) {
        return instance.baseScale;
    }

    /**
     * Starts a stroke with a hit test and full redraw, like moveLayer.
     */
    public static void startLayerDrag(CanvasController instance, float ty, float tx, float lastX, float lastY, float currentX, float currentY) {
        instance.moveLayer(ty, tx, lastX, lastY, currentX, currentY);
    }

    public static float getPivotX(CanvasController instance) {
        return instance.pivotX;
    }

    public static boolean setTapZoom(CanvasController instance, boolean flag) {
        return instance.zoomOnTap = flag;
    }

    public static PaintGLView getView(CanvasController instance) {
        return instance.view;
    }

    /**
     * Tall brushes allow zooming out to 0.9; this runs after the field initialisers, so scale
     * keeps the earlier minScale until the opening animation sets it.
     */
    public CanvasController(Context context, PaintGLView view, BrushItem painter, CanvasCallback callback) {
        this.view = view;
        if (painter.isTall())
            CanvasController.minScale = 0.9f;
        else
            CanvasController.minScale = 1;
        initView(context, painter, callback);
    }
}

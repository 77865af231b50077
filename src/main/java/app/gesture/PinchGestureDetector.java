/*
 * Turns MotionEvents into scale callbacks, either from a two-finger pinch or from a single pointer
 * dragged vertically after a double tap or while the stylus primary button is held. onTouchEvent
 * computes a focal point and a span for each event, decides when to begin, continue or end a
 * scale, and reports through PinchListener. getScaleFactor and the focus getters are meant to be
 * read inside those callbacks. The mode field selects the single-pointer path: anchorX and anchorY
 * fix the focus, the span is measured vertically from the anchor, and the mode returns to none
 * when the stream or the button press ends.
 */
package app.gesture;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PinchGestureDetector {
    
    /**
     * In mode none the focus is the pointers' centroid; the other two modes anchor on the
     * double-tap point or on the point where the button was pressed.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DOUBLE_TAP = 1;
    private static final int MODE_BUTTON_HELD = 2;
    private final PinchListener listener;
    private int mode = MODE_NONE;
    private int minSpan;
    private int touchSlop;
    private final Context context;
    private float anchorX, anchorY;
    
    public interface PinchListener {
        boolean onScale(PinchGestureDetector detector);
        
        boolean onScaleBegin(PinchGestureDetector detector);
        
        void onScaleEnd(PinchGestureDetector detector);
    }
    
    private boolean isGestureActive() {
        return mode != MODE_NONE;
    }
    
    /**
     * In an anchored mode the factor is 1 plus or minus half the relative change in span. Example:
     * startSpan 200 and span 240, with the pointer below the anchor, gives 1 + 0.5 * 0.2 = 1.1. In
     * two-finger mode it is the plain ratio span / startSpan.
     */
    public float getScaleFactor() {
        if (isGestureActive()) {
            // Single-pointer mode: the vertical drag direction decides zooming in or out
            boolean shouldScaleUp = (movingDown && span < startSpan) || (!movingDown && span > startSpan);
            float sensitivity = 0.5f;
            float scaleOffset = sensitivity * Math.abs(1 - (span / startSpan));
            float scaleFactor;
            // A start span within the touch slop gives no zoom, so drags that begin right at the
            // anchor do not scale.
            if (startSpan <= touchSlop) {
                scaleFactor = 1.0f;
            } else if (shouldScaleUp) {
                scaleFactor = 1 + scaleOffset;
            } else {
                scaleFactor = 1 - scaleOffset;
            }
            return scaleFactor;
        } else {
            return startSpan > 0 ? span / startSpan : 1.0f;
        }
    }
    
    private boolean scaling;
    private boolean doubleTapEnabled;
    private float focusX;
    private float focusY;
    private boolean scalingEnabled;
    private long eventTime;
    private long lastEventTime;
    private float spanX;
    private float spanY;
    private float span;
    private float lastSpanX;
    private float lastSpanY;
    private float lastSpan;
    private float startSpan;
    private boolean movingDown;
    
    private GestureDetector gestureDetector;
    
    public void setScalingEnabled(boolean enabled) {
        // Only gates entry into the stylus-button mode; two-finger pinches and double taps ignore
        // it.
        scalingEnabled = enabled;
    }
    
    public PinchGestureDetector(Context context, PinchListener listener) {
        this(context, listener, null);
    }
    
    public PinchGestureDetector(Context context, PinchListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        // Twice the platform touch slop, in pixels; also the span an anchored gesture must reach
        // before scaling begins.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        // Minimum two-finger span, in pixels, for a pinch to begin or continue.
        minSpan = 100;
        
        this.handler = handler;
        final int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        // Double-tap detection needs a target SDK above JELLY_BEAN_MR2, and the stylus-button mode
        // needs one above LOLLIPOP_MR1.
        if (targetSdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setDoubleTapEnabled(true);
        }
        if (targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setScalingEnabled(true);
        }
    }
    
    public float getFocusX() {
        return focusX;
    }
    
    public float getFocusY() {
        return focusY;
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        final int evAction = event.getActionMasked();
        final boolean streamComplete;
        
        eventTime = event.getEventTime();
        // Forward the event to check for double tap gesture
        if (doubleTapEnabled) {
            // Forwarded before the reset below. On an ACTION_DOWN with no scale in progress the
            // mode is kept, so a double tap recognized here carries into the stream it starts.
            gestureDetector.onTouchEvent(event);
        }
        final int pointerCount = event.getPointerCount();
        final int buttonState = event.getButtonState();
        boolean stylusButtonDown = (buttonState & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
        // Releasing the stylus button ends the button mode even while the pointer stays down.
        final boolean manualPinchComplete =
        mode == MODE_BUTTON_HELD && !stylusButtonDown;
        
        streamComplete = evAction == MotionEvent.ACTION_UP ||
        evAction == MotionEvent.ACTION_CANCEL || manualPinchComplete;
        
        if (evAction == MotionEvent.ACTION_DOWN || streamComplete) {
            // Reset any scale in progress with the listener.
            // If it's an ACTION_DOWN we're beginning a new event stream.
            if (scaling) {
                listener.onScaleEnd(this);
                scaling = false;
                lastSpan = 0;
                mode = MODE_NONE;
            } else if (isGestureActive() && streamComplete) {
                scaling = false;
                lastSpan = 0;
                mode = MODE_NONE;
            }
            // ACTION_UP, ACTION_CANCEL and a released button stop processing here, after any scale
            // in progress has been ended.
            if (streamComplete) {
                return true;
            }
        }
        // Button mode starts only on an event where no scale or anchored mode is active and the
        // button is down; the press point becomes the anchor.
        if (!scaling && scalingEnabled && !isGestureActive() && !streamComplete &&
        stylusButtonDown) {
            anchorX = event.getX();
            anchorY = event.getY();
            mode = MODE_BUTTON_HELD;
            lastSpan = 0;
        }
        
        final boolean configChange =
        evAction == MotionEvent.ACTION_DOWN || evAction == MotionEvent.ACTION_POINTER_UP ||
        evAction == MotionEvent.ACTION_POINTER_DOWN || manualPinchComplete;
        
        final boolean pointerUp = evAction == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        
        // Determine focal point
        float sumX = 0, sumY = 0;
        // On ACTION_POINTER_UP the lifting pointer is still in the event but is skipped, so the
        // divisor leaves it out.
        final int div = pointerUp ? pointerCount - 1 : pointerCount;
        final float focusX;
        final float focusY;
        if (isGestureActive()) {
            focusX = anchorX;
            focusY = anchorY;
            // movingDown is true when the pointer is above the anchor (smaller y); getScaleFactor
            // pairs it with the span change to choose the direction.
            if (event.getY() < focusY) {
                movingDown = true;
            } else {
                movingDown = false;
            }
        } else {
            for (int i = 0; i < pointerCount; i++) {
                // Skip pointer index that's being popped off
                if (skipIndex == i) {
                    continue;
                }
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            focusX = sumX / div;
            focusY = sumY / div;
        }
        
        // Determine average deviation from focal point
        float devSumX = 0, devSumY = 0;
        for (int i = 0; i < pointerCount; i++) {
            // Skip pointer index that's being popped off
            if (skipIndex == i) {
                continue;
            }
            
            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }
        // Doubling the mean deviation approximates the distance between two fingers. Pointers at
        // x=100 and x=300 give focus 200, a deviation sum of 200 and div 2, so devX = 200.
        final float devX = devSumX / div * 2;
        final float devY = devSumY / div * 2;
        
        final float span;
        // Anchored modes use only the vertical distance, while two fingers use the diagonal of
        // both deviations.
        if (isGestureActive()) {
            span = devY;
        } else {
            span = (float)Math.hypot(devX, devY);
        }
        
        final boolean wasScaling = scaling;
        
        // Dispatch begin/end events as needed.
        // If the configuration changes, notify the app to reset its current state by ending
        // a scale operation if it was in progress.
        this.focusX = focusX;
        this.focusY = focusY;
        if(!isGestureActive()){
            // A pinch ends when the fingers come closer than minSpan or the pointer set changes.
            // Anchored modes skip this check and end only through the stream reset above.
            if (scaling && (span < minSpan || configChange)) {
                listener.onScaleEnd(this);
                scaling = false;
                lastSpan = span;
            }
        }
        
        // A changed pointer set makes the current span the new baseline, so adding or lifting a
        // finger does not register as a sudden scale.
        if (configChange) {
            lastSpanX = this.spanX = devX;
            lastSpanY = this.spanY = devY;
            this.span = span;
            lastSpan = this.startSpan = span;
        }
        // Only consider a scale in progress if the distance between the touch points is
        // over a threshold.
        final int spanSlop = isGestureActive() ? touchSlop : minSpan;
        // A scale begins once the span clears its threshold and has moved more than touchSlop from
        // lastSpan, or right after a scale that ended in this same event.
        if (!scaling && span >= spanSlop && (wasScaling || Math.abs(span - lastSpan) > touchSlop)) {
            lastSpanX = this.spanX = devX;
            lastSpanY = this.spanY = devY;
            this.span = span;
            this.startSpan = span;
            
            lastEventTime = eventTime;
            
            // The listener decides whether the scale starts; returning false keeps scaling off,
            // and the check repeats on later events.
            scaling = listener.onScaleBegin(this);
        }
        
        if (evAction == MotionEvent.ACTION_MOVE) {
            spanX = devX;
            spanY = devY;
            this.span = span;
            
            boolean updatePrev = true;
            
            if(scaling){
                // When onScale returns false the previous values are kept, so the next factor is
                // measured from the older baseline.
                updatePrev = listener.onScale(this);
            }
            if (updatePrev) {
                lastSpanX = spanX;
                lastSpanY = spanY;
                startSpan = this.span;
                lastEventTime = eventTime;
            }
        }
        
        return true;
    }
    
    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
        // The GestureDetector is created once; disabling later only stops events from being
        // forwarded to it.
        if(doubleTapEnabled && gestureDetector == null){
            GestureDetector.SimpleOnGestureListener singleListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    PinchGestureDetector.this.anchorX = event.getX();
                    PinchGestureDetector.this.anchorY = event.getY();
                    mode = MODE_DOUBLE_TAP;
                    return true;
                }
            };
            gestureDetector = new GestureDetector(context, singleListener, handler);
        }
    }
    
    private final Handler handler;
}

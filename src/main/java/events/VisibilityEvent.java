package events;

/**
 * Posted by the legacy main pager: true when it is showing, false when it stops.
 */
public class VisibilityEvent {
    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}

package event;

/**
 * Posted when an achievement reward was claimed.
 */
public class ProgressEvent {
    public final int type;

    public ProgressEvent(int type) {
        this.type = type;
    }
}

package events;

/**
 * Posted by DelayedAction when the colouring page's idle timer runs out; ColoringFragment then tries
 * the floating tip with eventType as the count and eventValue as the reward mode.
 */
public class ReportEvent {
    public int eventType;
    public int eventValue;

    public ReportEvent(int eventType, int eventValue) {
        this.eventType = eventType;
        this.eventValue = eventValue;
    }
}

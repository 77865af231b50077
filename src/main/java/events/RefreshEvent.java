package events;

/**
 * Asks the main activity to select the Explore tab; library pages refresh on it too.
 */
public class RefreshEvent {

    public RefreshEvent() {
    }
}

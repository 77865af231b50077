package event;

/**
 * Posted when the achievements' claimable state changes: whether any reward is left to claim.
 */
public class ActionEvent {
    public final boolean show;

    public ActionEvent(boolean show) {
        this.show = show;
    }
}

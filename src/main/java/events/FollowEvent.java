package events;

/**
 * Posted by WorkRepository after a follow (state 1) or unfollow (state 0) of a user succeeded.
 */
public class FollowEvent {
    public final String userId;
    public final int state;

    public FollowEvent(String userId, int state) {
        this.userId = userId;
        this.state = state;
    }
}

package event;

/**
 * Posted by the artwork detail after a follow, like or reward changed, so feeds holding the same
 * work (FeedDataSource.updateItemStatus) show the new state.
 */
public class ItemUpdate {
    public final long taskId;
    public final int follow;
    public final int like;
    public final int zanNum;
    public final int reward;
    public final int coinsNum;

    public ItemUpdate(long taskId, int follow, int like, int zanNum, int reward, int coinsNum) {
        this.taskId = taskId;
        this.follow = follow;
        this.like = like;
        this.zanNum = zanNum;
        this.reward = reward;
        this.coinsNum = coinsNum;
    }
}

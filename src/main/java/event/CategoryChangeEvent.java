package event;

/**
 * Posted when the saved progress image of a picture changed; workId is the picture id as a
 * decimal string.
 */
public class CategoryChangeEvent {
    public String workId;

    public CategoryChangeEvent(String workId) {
        this.workId = workId;
    }
}

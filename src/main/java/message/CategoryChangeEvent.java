package message;

/**
 * Posted when a picture of a list changed; position is the picture id as a decimal string.
 */
public class CategoryChangeEvent {
    public String position;

    public CategoryChangeEvent(String position) {
        this.position = position;
    }
}

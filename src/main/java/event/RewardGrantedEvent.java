package event;

/**
 * Posted by RewardBoxDialog after the back reward has been added.
 */
public class RewardGrantedEvent {

    public RewardGrantedEvent() {
    }
}

package events;

/**
 * Asks the main activity to switch tab: 20 the gallery, 21 the library, 10 the Zy library.
 */
public class StateEvent {

    public int state;

    public StateEvent(int state) {
        this.state = state;
    }
}

package event;

/**
 * A bus message with no content of its own.
 */
public class SimpleEvent {
}

package events;

/**
 * Tells the My screen that a work was finished, so it reloads the achievements.
 */
public class FinishWorkExtEvent {
}

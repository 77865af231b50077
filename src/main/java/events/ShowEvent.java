package events;

/**
 * Posted by VideoAdManager when too many ads were shown; MainNavActivity then offers the
 * "too many ads" dialog.
 */
public class ShowEvent {
}

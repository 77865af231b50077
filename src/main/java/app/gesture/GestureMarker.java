/*
 * Declares no members, so implementing it adds no behavior.
 */
package app.gesture;

public interface GestureMarker {
}

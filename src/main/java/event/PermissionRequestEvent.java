package event;

/**
 * Posted by PaintActions when it has asked for the storage permission.
 */
public class PermissionRequestEvent {

    public PermissionRequestEvent() {
    }
}

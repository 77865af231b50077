package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: the default EventBus under the accessor names its callers use.
 */
public final class AppEventBus {

    private AppEventBus() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static EventBus get() {
        return EventBus.getDefault();
    }
}

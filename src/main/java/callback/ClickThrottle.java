package callback;

/**
 * Hears a click on an item that carries three values.
 */
public interface ClickThrottle<A, B, C> {
    void onItemClick(A first, B second, C third);
}

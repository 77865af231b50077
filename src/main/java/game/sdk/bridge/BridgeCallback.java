package game.sdk.bridge;

/**
 * A result callback handed across the bridge, e.g. to a dialog that reports back when it closes.
 */
public interface BridgeCallback<T> extends ResultCallback<T> {
}

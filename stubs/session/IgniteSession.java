// Stands in for Digital Turbine Ignite's session state that the One DT authenticator fills: the listener
// of the connection, the error flag, the parsed One DT and the store of the raw one.
package session;

import java.util.concurrent.atomic.AtomicBoolean;

import ignite.OneDtEntity;
import listener.IgniteListener;

public class IgniteSession {
    public IgniteListener igniteListener;
    public final AtomicBoolean oneDtError = new AtomicBoolean(false);
    public OneDtEntity oneDtEntity;
    public final OneDtStore oneDtStore = new OneDtStore();
}

// Stands in for Digital Turbine Ignite's manager of the Ignite connection: holds the One DT entity the
// authenticator gives it.
package ignite;

import listener.IgniteListener;

public class IgniteManager implements IgniteListener {
    public OneDtEntity oneDtEntity;
}

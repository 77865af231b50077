// Stands in for Digital Turbine Ignite's listener of the Ignite connection (an internal SDK type the One DT
// authenticator talks to; IgniteManager is the one there is).
package listener;

public interface IgniteListener {
}

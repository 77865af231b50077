// Stands in for Digital Turbine Ignite's obfuscated com.digitalturbine.ignite.authenticator.callbacks.b_2
// (no public name known; kept as the code names it): the service-side callback that carries the One DT
// result to the authenticator it is made for. No Ignite service here, so it is never called back.
package com.digitalturbine.ignite.authenticator.callbacks;

public class b_2 {
    public b_2(Object authenticator) {
    }
}

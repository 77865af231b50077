// Stands in for Digital Turbine Ignite's obfuscated com.digitalturbine.ignite.authenticator.events.c_2
// (no public name known; kept as the code names it): error codes of the authenticator; e() gives the
// code reported with an error event.
package com.digitalturbine.ignite.authenticator.events;

public enum c_2 {
    ONE_DT_EMPTY_ENTITY(1);

    private final int code;

    c_2(int code) {
        this.code = code;
    }

    public int e() {
        return code;
    }
}

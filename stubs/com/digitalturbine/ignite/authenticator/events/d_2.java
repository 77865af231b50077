// Stands in for Digital Turbine Ignite's obfuscated com.digitalturbine.ignite.authenticator.events.d_2
// (no public name known; kept as the code names it): names of the events the authenticator reports.
package com.digitalturbine.ignite.authenticator.events;

public enum d_2 {
    RAW_ONE_DT_ERROR
}

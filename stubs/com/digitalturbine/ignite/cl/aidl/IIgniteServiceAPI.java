// Stands in for Digital Turbine Ignite's com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI, the AIDL
// interface of the Ignite service on the device. No Ignite service here: nothing implements it.
package com.digitalturbine.ignite.cl.aidl;

public interface IIgniteServiceAPI {
}

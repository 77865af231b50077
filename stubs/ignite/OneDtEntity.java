// Stands in for Digital Turbine Ignite's parsed One DT (the device token the Ignite service hands out).
// The stand-in keeps the token as it came.
package ignite;

public class OneDtEntity {
    public final String value;

    public OneDtEntity(String value) {
        this.value = value;
    }
}

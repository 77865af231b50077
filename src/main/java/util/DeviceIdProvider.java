package util;

/**
 * Advertising ids of the device. The Google advertising id comes from Google Play services, which
 * are not part of this build, so it is "" (no id, as on a device without Play services).
 */
public class DeviceIdProvider {
    private static DeviceIdProvider instance;

    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    public String getGaid() {
        return "";
    }
}

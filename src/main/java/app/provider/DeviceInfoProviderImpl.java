package app.provider;

import com.common.route.deviceinfo.DeviceInfoProvider;

/**
 * Device information service bound in the route table; the contract asks nothing of it here.
 */
public final class DeviceInfoProviderImpl implements DeviceInfoProvider {
}

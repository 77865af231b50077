// Stands in for the maker's platform SDK route contract com.common.route.deviceinfo.DeviceInfoProvider
// (device information). No member of it is called.
package com.common.route.deviceinfo;

import provider.PaintListener;

public interface DeviceInfoProvider extends PaintListener {
}

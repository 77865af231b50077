// Stands in for the maker's platform SDK route contract com.common.route.logcat.LogcatProvider (logcat
// capture). No member of it is called.
package com.common.route.logcat;

import provider.PaintListener;

public interface LogcatProvider extends PaintListener {
}

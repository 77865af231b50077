// Stands in for the maker's platform SDK route contract com.common.route.statistic.bugly.BuglyProvider
// (Bugly crash reports). No member of it is called.
package com.common.route.statistic.bugly;

import provider.PaintListener;

public interface BuglyProvider extends PaintListener {
}

// Stands in for the maker's platform SDK route contract com.common.route.statistic.af.AppsFlyerProvider
// (AppsFlyer statistics). No member of it is called.
package com.common.route.statistic.af;

import provider.PaintListener;

public interface AppsFlyerProvider extends PaintListener {
}

// Stands in for the maker's platform SDK route contract com.common.route.ads.AdsManagerProvider: the ad manager
// service (bound to com.adv.core.AdsManagerImp in the route table). No member of it is called.
package com.common.route.ads;

import provider.PaintListener;

public interface AdsManagerProvider extends PaintListener {
}

// Stands in for FIVE (LINE Ads) com.five_corp.ad.FiveAdCustomLayoutEventListener: events of a
// custom-layout ad.
package com.five_corp.ad;

public interface FiveAdCustomLayoutEventListener {
    void onRemove(FiveAdCustomLayout ad);
}

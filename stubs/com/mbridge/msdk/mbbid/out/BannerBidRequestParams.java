// Stands in for the Mintegral SDK (com.mbridge.msdk.mbbid.out.BannerBidRequestParams): what a banner bid is for.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String placementId;
    final String unitId;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}

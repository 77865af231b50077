// Stands in for Bigo Ads' sg.bigo.ads.api.AdBid: the bid an ad carries in client-side bidding.
package sg.bigo.ads.api;

public interface AdBid {
    double getPrice();

    void notifyWin(double secPrice, String secBidder);

    void notifyLoss(double firstPrice, String firstBidder, int lossReason);
}

// Stands in for the ad mediation core of the maker's platform SDK: the bid server's answer for one S2S adapter
// (price, the ad markup to load, the win and loss notice urls).
package bid;

import com.facebook.biddingkit.bidbean.BidMediaBean;

public class BidResult {
    private final String bidId;
    private final double price;
    private final String payLoad;
    private final String nurl;
    private final String lurl;
    private final BidMediaBean bidMediaBean;

    public BidResult(String bidId, double price, String payLoad, String nurl, String lurl, BidMediaBean bidMediaBean) {
        this.bidId = bidId;
        this.price = price;
        this.payLoad = payLoad;
        this.nurl = nurl;
        this.lurl = lurl;
        this.bidMediaBean = bidMediaBean;
    }

    public String getBidId() {
        return bidId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public BidMediaBean getBidMediaBean() {
        return bidMediaBean;
    }
}
